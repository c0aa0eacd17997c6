/*
 * Read-only summary for one user and period: opening and closing balances and the totals added,
 * transferred, recharged, refunded, earned and charged.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A wallet's report figures between two dates. Read from the reply by Gson, field by field. */
public class ReportBean implements Serializable {

    private String user;
    /**
     * All figures are strings; nothing here checks that opening plus movements equals closing, so
     * any such check needs each value parsed.
     */
    private String openingbal;
    private String closingbalance;
    private String addbalance;
    private String baltransfer;
    private String totalrecharge;
    private String addoldrefund;
    private String commission;
    /**
     * Null if never filled, since no default is set.
     */
    private String surcharge;

    public String getUser() {
        return user;
    }

    public String getOpeningbal() {
        return openingbal;
    }

    public String getClosingbalance() {
        return closingbalance;
    }

    public String getAddbalance() {
        return addbalance;
    }

    public String getBaltransfer() {
        return baltransfer;
    }

    public String getTotalrecharge() {
        return totalrecharge;
    }

    public String getAddoldrefund() {
        return addoldrefund;
    }

    public String getCommission() {
        return commission;
    }

    public String getSurcharge() {
        return surcharge;
    }
}
