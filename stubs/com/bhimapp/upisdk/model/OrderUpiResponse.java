package com.bhimapp.upisdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the UPI payment SDK's order reply: the order, the hash that proves it came from
 * the backend, the address the result goes back to, and the UPI intent's parameters.
 */
public class OrderUpiResponse implements Serializable {

    /** The UPI intent's parameters: the payee VPAs to choose from, the payee's name and the note. */
    public static class IntentParams implements Serializable {
        private List<String> pa;
        private String pn;
        private String tn;

        public List<String> getPa() {
            return pa;
        }

        public String getPn() {
            return pn;
        }

        public String getTn() {
            return tn;
        }
    }

    private String statusCode;
    private String status;
    private String orderId;
    private String hash;
    private String callback;
    private IntentParams intentParams;
    private String apiToken;
    private List<String> allowedApiAppList;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getHash() {
        return hash;
    }

    /** The address the payment's result is posted to. */
    public String getCallback() {
        return callback;
    }

    public IntentParams getIntentParams() {
        return intentParams;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }

    @Override
    public String toString() {
        return "OrderUpiResponse{" + statusCode + ", " + status + ", " + orderId + "}";
    }
}
