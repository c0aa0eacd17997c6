/*
 * Holds a message and its type as plain strings, both null until set; nothing limits which types
 * may appear.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A notice for the agent. */
public class NoticeBean implements Serializable {

    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
