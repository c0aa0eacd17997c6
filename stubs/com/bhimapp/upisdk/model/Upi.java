package com.bhimapp.upisdk.model;

import java.io.Serializable;

/** Stand-in for the UPI payment SDK's payment details: payee, amount, note and ids. */
public class Upi implements Serializable {

    private String vpa;
    private String name;
    private String amount;
    private String description;
    private String organizationId;
    private String merchantId;
    private String merchantStoreId;
    private String merchantTerminalId;
    private TRANSACTION_MODE mode;
    private String txnId;
    private String txnRefId;

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantStoreId() {
        return merchantStoreId;
    }

    public String getMerchantTerminalId() {
        return merchantTerminalId;
    }

    public void setMode(TRANSACTION_MODE mode) {
        this.mode = mode;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setTxnRefId(String txnRefId) {
        this.txnRefId = txnRefId;
    }
}
