/*
 * Same shape as FieldOneContent: three strings with getters only, so each object keeps whatever
 * values were filled in reflectively.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A choice of an operator's second extra field: the operator code, the label shown and the value sent. */
public class FieldTwoContent implements Serializable {

    private String id;
    private String name;
    private String value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
