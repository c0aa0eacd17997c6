/*
 * Holds one name and value pair as plain text; both stay null until set, and the getters return
 * exactly what was last stored.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A named value of a fetched bill. */
public class AddInfo implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
