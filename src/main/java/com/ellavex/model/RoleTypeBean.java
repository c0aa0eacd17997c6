/*
 * Immutable pair set once by the constructor; the fields are final and there are no setters, so a
 * role cannot change after creation.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A kind of user the agent may create: its role code and the name shown. */
public class RoleTypeBean implements Serializable {
    private final String role;
    private final String rolename;

    public RoleTypeBean(String role, String rolename) {
        this.role = role;
        this.rolename = rolename;
    }

    public String getRole() {
        return role;
    }

    public String getRolename() {
        return rolename;
    }
}
