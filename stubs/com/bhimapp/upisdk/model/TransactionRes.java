package com.bhimapp.upisdk.model;

/**
 * Stand-in for the UPI payment SDK's final result of a payment: the backend's answer to the
 * posted result, or FAILED with the reason where it couldn't be posted.
 */
public class TransactionRes {

    private String statuscode;
    private String status;
    private String orderId;

    public TransactionRes(String status, String orderId) {
        this.statuscode = "FAILED";
        this.status = status;
        this.orderId = orderId;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionRes{" + statuscode + ", " + status + ", " + orderId + "}";
    }
}
