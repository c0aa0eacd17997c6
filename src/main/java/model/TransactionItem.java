/*
 * A plain holder for one row of a sender's transfer history, with a getter and setter per field.
 * Every value is a string, including the amount and the timestamp, and nothing here validates or
 * converts them. A field that was never set reads back as null. Being Serializable, a whole row
 * can be handed on as a single object.
 */
package model;

import java.io.Serializable;

/** One money transfer of a sender, as its history lists it. */
public class TransactionItem implements Serializable {
    private String tranId;
    private String remitterId;
    /**
     * Set separately from tranId. A row that has no refund leaves it at whatever its filler
     * passed, or null if it was never set.
     */
    private String refundId;
    /**
     * The amount is text, so comparing or summing rows means parsing it first; here it is neither
     * parsed nor range-checked.
     */
    private String amount;
    private String transferType;
    private String accountNumber;
    private String bankName;
    private String ifsc;
    private String status;
    /**
     * The timestamp is kept as the raw string, so any sorting or display format is decided by the
     * code that reads it.
     */
    private String timestamp;

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getRemitterId() {
        return remitterId;
    }

    public void setRemitterId(String remitterId) {
        this.remitterId = remitterId;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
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
