/*
 * Groups a provider type's commission rows; all members are read-only and can be filled only
 * reflectively.
 */
package com.ellavex.model;

import java.io.Serializable;
import java.util.List;

/**
 * One provider type of the commission list: its name, icon text, how many providers it has, and
 * the provider rows, which the list reads from a running offset (see DataOuter).
 */
public class CommissionBean implements Serializable {

    private String providertype;
    private String icon;
    private int providerscount;
    /**
     * getData returns this same list, not a copy, so changes made through it show wherever the
     * bean is held; nothing ties its size to providerscount.
     */
    private List<DataOuter> data;

    public String getProvidertype() {
        return providertype;
    }

    public String getIcon() {
        return icon;
    }

    public int getProviderscount() {
        return providerscount;
    }

    public List<DataOuter> getData() {
        return data;
    }
}
