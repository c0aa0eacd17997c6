/*
 * Read-only record of id, title, message and time; with no setters or constructor, values come
 * only from reflective filling and otherwise stay null.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A notification the backend holds for the agent. */
public class NotificationBean implements Serializable {

    private String id;
    private String title;
    private String message;
    private String timestamp;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
