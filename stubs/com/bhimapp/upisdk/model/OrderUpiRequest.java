package com.bhimapp.upisdk.model;

import java.util.List;

/**
 * Stand-in for the UPI payment SDK's order request (the SDK can't be had here): what the app asks
 * an order for. Its getters are the order's form fields, by the name after "get".
 */
public class OrderUpiRequest {

    private String apiToken;
    private String amt;
    private String type;
    private String format;
    private String domainName;
    private List<String> allowedApiAppList;

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** The address of the backend that takes the order. */
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /** The UPI apps the payment may open, by package name. */
    public List<String> getAllowedApiAppList() {
        return allowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }
}
