package com.bhimapp.upisdk.model;

/**
 * Stand-in for the UPI payment SDK's payment result, as the UPI app answered it (status, message,
 * its transaction id) and as it is posted back to the backend with the order.
 */
public class TransactionResponse {

    private final String status;
    private final String message;
    private String txnId;
    private String orderId;
    private String format;
    private String amt;
    private String generatedUri;

    public TransactionResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setGeneratedUri(String generatedUri) {
        this.generatedUri = generatedUri;
    }

    @Override
    public String toString() {
        return "TransactionResponse{" + status + ", " + message + ", " + txnId + ", " + orderId + ", " + amt + "}";
    }
}
