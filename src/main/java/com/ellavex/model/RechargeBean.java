/*
 * Mutable record of one recharge outcome: reqid, status, remark, balance after it, mn, field1 and
 * ec, all strings null until set.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A recharge as the backend recorded it. */
public class RechargeBean implements Serializable {

    private String reqid;
    /**
     * Plain text; no fixed list of statuses is enforced, so callers compare strings.
     */
    private String status;
    private String remark;
    /**
     * A string, so a caller showing or comparing it parses the text first and handles null.
     */
    private String balance;
    private String mn;
    private String field1;
    /**
     * Kept exactly as received; this class gives it no meaning.
     */
    private String ec;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }
}
