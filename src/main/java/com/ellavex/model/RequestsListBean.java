/*
 * Mutable record of one payment request from a down-line user: prid, user name and display name,
 * amount, mode and its id, type, bank, account number and time. Each is a string with getter and
 * setter, null until set.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A pending payment request of a down-line user. */
public class RequestsListBean implements Serializable {
    private String prid;
    private String username;
    private String name;
    /**
     * Text; parse before arithmetic and guard against null.
     */
    private String amt;
    /**
     * paymentmode and paymentmodeid are kept apart; nothing here keeps the text in step with the
     * id, so code that edits one must update the other.
     */
    private String paymentmode;
    private String paymentmodeid;
    private String type;
    private String bank;
    /**
     * A string, which keeps leading zeros and any length.
     */
    private String accountnumber;
    private String timestamp;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
