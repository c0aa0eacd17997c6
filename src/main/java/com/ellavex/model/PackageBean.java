/*
 * Pairs a package id with its display name as plain strings, each null until its setter runs.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A package a new user can be given. */
public class PackageBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
