/*
 * An immutable pair fixed at construction. getLabel and getName return the same text, and the icon
 * is kept as a plain int.
 */
package models;

/** A spinner row of the plan screens: its text and its icon. */
public class SpinnerItem {

    private final String label;
    private final int icon;

    public SpinnerItem(String label, int icon) {
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public int getIcon() {
        return icon;
    }
}
