/*
 * Mutable record of one past transaction: ids, operator name, mn, amount, deduction, resulting
 * balance, status, summary, time and two refund markers. Every field is a string with its own
 * getter and setter, null until set, so callers format and compare the text themselves.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A transaction of the agent's history. */
public class HistoryBean implements Serializable {

    private String tranid;
    private String optranid;
    private String opname;
    private String mn;
    /**
     * amt, deduction and balance are strings, so comparing or summing them needs parsing; a text
     * compare orders 100 before 20.
     */
    private String amt;
    private String deduction;
    private String balance;
    /**
     * Plain text; no set of allowed statuses is enforced here.
     */
    private String status;
    private String summary;
    private String timestamp;
    /**
     * Both refund markers are strings rather than booleans, so the values that mean yes and no
     * come from the data, not from this class.
     */
    private String isrefundrequest;
    private String isrefundprocessed;

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsrefundrequest() {
        return isrefundrequest;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }
}
