/*
 * Read-only pair of strings with no setters; usemainwallet is text, not a boolean, so its meaning
 * depends on how callers compare it.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A service type of the operator list and whether it pays from the main wallet. */
public class ProviderTypeBean implements Serializable {

    private String providertype;
    private String usemainwallet;

    public String getProvidertype() {
        return providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }
}
