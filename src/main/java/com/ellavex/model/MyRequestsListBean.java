/*
 * Mutable record of one payment request made by the agent: its prid, amount, mode, type, status,
 * details and time, each a string with getter and setter, null until set.
 */
package com.ellavex.model;

import java.io.Serializable;

/** One of the agent's own payment requests. */
public class MyRequestsListBean implements Serializable {
    private String prid;
    /**
     * A string; parse it before any arithmetic, since nothing here checks that it is numeric.
     */
    private String amt;
    private String paymentmode;
    private String type;
    /**
     * Free text; the set of statuses is not fixed by this class.
     */
    private String status;
    private String paymentinfo;
    /**
     * Stored as received; no date parsing or format is applied.
     */
    private String timestamp;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
