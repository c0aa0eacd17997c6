/*
 * Only onAction needs implementing. The three defaults pass their arguments through unchanged, so
 * an implementation that overrides one of them stops that name from reaching onAction.
 */
package listener;

/**
 * Told that a list's data changed and it should load again, with up to three values that say
 * what happened. Callers use two names; both come to {@link #onAction}.
 */
public interface ActionListener {

    void onAction(String type, String status, String value);

    default void onRefresh(String type, String status, String value) {
        onAction(type, status, value);
    }

    // Money transfer through Clare.
    default void reload(String type, String status, String value) {
        onAction(type, status, value);
    }

    // Wallet screens.
    default void onReload(String type, String status, String value) {
        onAction(type, status, value);
    }
}
