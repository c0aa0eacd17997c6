/*
 * Pairs a user's login name with a display name, both plain strings that stay null until set.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A user below the agent. */
public class DownLineUserBean implements Serializable {

    private String username;
    private String name;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
