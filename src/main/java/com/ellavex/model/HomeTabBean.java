/*
 * Immutable tile description set once in the constructor; the class is not Serializable, so it
 * cannot be sent as a Serializable extra.
 */
package com.ellavex.model;

/** A tile of the home and the services menu: the id its click opens, its icon, its label and tag. */
public class HomeTabBean {

    private final int id;
    /**
     * id and icon are primitive ints, so zero is a legal value here and nothing marks one as
     * unset.
     */
    private final int icon;
    private final String name;
    private final String tag;

    public HomeTabBean(int id, int icon, String name, String tag) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
