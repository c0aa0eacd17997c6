/*
 * Hands over the whole history row, leaving the screen to decide what to do.
 */
package listener;

import com.ellavex.model.HistoryBean;

/**
 * Told by a list screen's adapter that a row asks for an action (the history screens load their
 * list again for the current dates).
 */
public interface ActionListener2 {

    void onAction(HistoryBean item);
}
