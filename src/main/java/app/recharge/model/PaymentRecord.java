/*
 * Carries one payment entry as eight public string fields, each with its own getter and setter. No
 * field has an initial value, so any field left unset reads as null.
 */
package app.recharge.model;

import com.ellavex.model.BaseSerializable;

public class PaymentRecord extends BaseSerializable {

    public String accountNo;
    public String bank;
    public String ifsc;
    public String branch;
    public String status;
    /**
     * The amount is text: nothing here parses or range-checks it, so "" or "abc" is stored as
     * given.
     */
    public String amount;
    /**
     * The timestamp is stored in whatever text form the setter receives, with no parsing.
     */
    public String timestamp;
    public String remarks;

    public String getAccountNo() {
        return accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getBranch() {
        return branch;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
