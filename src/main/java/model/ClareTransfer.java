/*
 * A plain holder with one getter and one setter per field and no checks on any value. The amount
 * and cost stay text, so any arithmetic or formatting happens wherever they are read. Being
 * Serializable, a whole transfer can travel as a single object, for example as one extra between
 * screens.
 */
package model;

import java.io.Serializable;

/** A Clare transfer of a customer: its beneficiary's account, amount and cost, bank reference, status and time. */
public class ClareTransfer implements Serializable {

    private String accountName;
    private String accountNumber;
    private String ifsc;
    /**
     * The amount and cost are strings exactly as set. Nothing here checks that they hold numbers,
     * and each field stays null until its setter is called.
     */
    private String amt;
    private String cost;
    /**
     * The bank reference is stored as given, with no check on its format or length.
     */
    private String rrn;
    private String status;
    private String timestamp;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
