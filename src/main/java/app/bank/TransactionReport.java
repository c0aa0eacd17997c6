/*
 * Holds one row of a transaction report as plain String fields, with a setter for each field and a
 * getter for each except reportId. Amount and date are text too, so no number or date handling
 * happens here.
 */
package app.bank;

public class TransactionReport {
    /**
     * reportId can be set but has no getter, so it is read only through the public field.
     */
    public String reportId;
    public String date;
    public String accountNumber;
    public String status;
    /**
     * Kept as a String, so any sums or comparisons must parse it first; a non-numeric value is not
     * rejected here.
     */
    public String amount;
    public String message;
    public String mobile;
    public String mode;
    public String bankName;
    public String ifsc;
    public String utr;

    public String getDate() {
        return date;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMode() {
        return mode;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getUtr() {
        return utr;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }
}
