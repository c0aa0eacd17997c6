/*
 * One provider's commission data: a single value with a percent flag, plus a slab flag, a count
 * and a list; nothing here checks which of these is filled.
 */
package com.ellavex.model;

import java.io.Serializable;
import java.util.List;

/** A provider's commission: an amount or a percentage, or slabs by amount range. */
public class DataOuter implements Serializable {

    private String providername;
    private String commission;
    private boolean ispercent;
    private boolean isslab;
    /**
     * Kept separately from slab, so it can differ from that list's size.
     */
    private int slabcount;
    private List<Slab> slab;

    public String getProvidername() {
        return providername;
    }

    public String getCommission() {
        return commission;
    }

    public boolean ispercent() {
        return ispercent;
    }

    public boolean isslab() {
        return isslab;
    }

    public int getSlabcount() {
        return slabcount;
    }

    public List<Slab> getSlab() {
        return slab;
    }
}
