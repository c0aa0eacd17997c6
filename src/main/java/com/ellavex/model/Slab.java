/*
 * Read-only slab whose min and max are strings, so checking whether an amount falls in range needs
 * both parsed; a text compare puts 500 after 1000.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A commission slab: the amount range it covers and its commission. */
public class Slab implements Serializable {

    private String min;
    private String max;
    private String commission;
    private boolean ispercent;

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getCommission() {
        return commission;
    }

    public boolean getIspercent() {
        return ispercent;
    }
}
