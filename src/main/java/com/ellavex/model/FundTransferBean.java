/*
 * Plain record of one outgoing transfer: the receiving user's id, user name and first name, the
 * payment mode and details, credit, debit, balance and time. All members are strings with matching
 * getters and setters, null until set.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A fund transfer to a down-line user. */
public class FundTransferBean implements Serializable {

    private String tranid;
    private String userId;
    /**
     * userId, userName and firstName are three separate strings; nothing here keeps them
     * consistent with each other.
     */
    private String userName;
    private String firstName;
    private String paymentMode;
    private String paymentinfo;
    /**
     * The upper-case field names carry into the accessor names getCREDIT and getDEBIT, so code
     * that matches members by name must keep that case.
     */
    private String CREDIT;
    private String DEBIT;
    /**
     * Stored as received text; any totals need parsing and a null check.
     */
    private String balance;
    private String timestamp;

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getCREDIT() {
        return CREDIT;
    }

    public void setCREDIT(String CREDIT) {
        this.CREDIT = CREDIT;
    }

    public String getDEBIT() {
        return DEBIT;
    }

    public void setDEBIT(String DEBIT) {
        this.DEBIT = DEBIT;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
