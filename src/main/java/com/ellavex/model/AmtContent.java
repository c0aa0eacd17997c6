/*
 * Holds a label and an amount as plain strings, both null until their setters run.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A fixed amount an operator offers: the label shown and the amount. */
public class AmtContent implements Serializable {

    private String name;
    /**
     * Text, not a number, so callers parse it before any arithmetic.
     */
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
