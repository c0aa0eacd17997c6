/*
 * Public string fields with no accessors, so callers read and write them directly and each stays
 * null until assigned.
 */
package com.ellavex.model;

/**
 * A row of the settlement list: one of the agent's bank accounts (type "ACCOUNT"), which can take a
 * settlement, or a settlement paid into one (type "SETTLEMENT") with its amount, status and time.
 */
public class SettlementBean extends BaseSerializable {

    public String id;
    public String type;
    public String bank;
    public String accountNumber;
    public String ifsc;
    /**
     * Text; parse before arithmetic.
     */
    public String amount;
    public String status;
    public String timestamp;
}
