/*
 * Holds one bank account record as seventeen public string fields, each initialised to "", so a
 * field that is never set reads as "" rather than null. Every field has a setter, and only seven
 * have getters; the rest are read straight from the public fields.
 */
package app.recharge.model;

import com.ellavex.model.BaseSerializable;

public class BankDetails extends BaseSerializable {

    public String accountName = "";
    public String phone = "";
    public String branchName = "";
    public String city = "";
    public String state = "";
    public String remarks = "";
    public String address = "";
    /**
     * Kept as text, so a value with leading zeros such as "004" stays exactly as given.
     */
    public String pincode = "";
    public String email = "";
    public String holderName = "";
    public String nominee = "";
    public String bank = "";
    public String relation = "";
    public String accountType = "";
    /**
     * The account number is text, so leading zeros survive and no length or digit check happens
     * here.
     */
    public String accountNo = "";
    public String ifsc = "";
    public String micrCode = "";

    /**
     * Returns the stored value as it is, which is "" until a setter runs.
     */
    public String getHolderName() {
        return holderName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    /**
     * Setters store the argument unchanged, with no trimming or checking. A null argument replaces
     * the "" default, so later reads return null.
     */
    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setMicrCode(String micrCode) {
        this.micrCode = micrCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setNominee(String nominee) {
        this.nominee = nominee;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
