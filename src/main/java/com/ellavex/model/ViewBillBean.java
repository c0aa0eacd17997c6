/*
 * Mutable record of one fetched bill: the response and its message, the customer, bill number,
 * date and period, due date, amount and maximum amount, and two payment flags. Every field is a
 * string with getter and setter, null until set.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A fetched bill. */
public class ViewBillBean implements Serializable {

    /**
     * Kept as text alongside the bill fields; this class does not clear or check the bill fields
     * based on it.
     */
    private String response;
    private String statusMessage;
    private String customername;
    private String billnumber;
    /**
     * Dates and the period stay as received text; no parsing or format is applied.
     */
    private String billdate;
    private String billperiod;
    private String dueDate;
    /**
     * billAmount and maxBillAmount are strings, so comparing them needs parsing; as text, 900
     * would rank above 1200.
     */
    private String billAmount;
    private String maxBillAmount;
    /**
     * Both payment flags are strings, not booleans, so their true and false spellings come from
     * the data and callers compare text.
     */
    private String acceptPayment;
    private String acceptPartPay;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getBilldate() {
        return billdate;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public String getBillperiod() {
        return billperiod;
    }

    public void setBillperiod(String billperiod) {
        this.billperiod = billperiod;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }
}
