/*
 * Holds one beneficiary's values once and exposes them under several sets of getter names, so each
 * money-transfer flow can read the fields by the names its lists use. The extra getters are
 * read-only aliases of the same fields, with no alias setters. A value set through setName
 * therefore shows up in getNickname and getAccountName alike. Only beneficiaryMobile and upiHandle
 * are new fields beside the aliases.
 */
package model;

import java.io.Serializable;

/** A money-transfer beneficiary of a sender. */
public class Beneficiary implements Serializable {

    /**
     * Read by getBeneficiaryCode, getId and getBeneficiaryId alike, so all three always agree.
     */
    private String beneficiaryCode;
    private String name;
    private String bankName;
    private String bankBranch;
    private String bankCity;
    private String bankIfscode;
    private String bankAccountNumber;
    private String beneficiaryType;
    private String status;
    /**
     * Also returned by getTransactionRefNo; there is no field or setter under that name.
     */
    private String orgTransRefNum;
    /**
     * With no declared serialVersionUID, adding or removing any field, including those in the
     * alias sections, changes the computed stream ID and makes earlier serialized copies
     * unreadable.
     */
    private String orgAckNo;

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgTransRefNum() {
        return orgTransRefNum;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    public String getOrgAckNo() {
        return orgAckNo;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }

    // Money transfer through RBL: the list's names for the fields above, and the mobile.
    private String beneficiaryMobile;

    public String getNickname() {
        return name;
    }

    public String getBank() {
        return bankName;
    }

    public String getIfsc() {
        return bankIfscode;
    }

    public String getAccountNumber() {
        return bankAccountNumber;
    }

    /** The reference of the registration whose OTP confirms this beneficiary. */
    public String getTransactionRefNo() {
        return orgTransRefNum;
    }

    public String getBeneficiaryMobile() {
        return beneficiaryMobile;
    }

    public void setBeneficiaryMobile(String beneficiaryMobile) {
        this.beneficiaryMobile = beneficiaryMobile;
    }

    // Money transfer through Clare and SP: their names for the fields above, and the UPI handle.
    private String upiHandle = "";

    public String getId() {
        return beneficiaryCode;
    }

    public String getBeneficiaryId() {
        return beneficiaryCode;
    }

    public String getAccountName() {
        return name;
    }

    public String getBankname() {
        return bankName;
    }

    /**
     * The same value as getBeneficiaryMobile, read from the field above, not a separate number.
     */
    public String getMobile() {
        return beneficiaryMobile;
    }

    /**
     * Starts as an empty string rather than null, unlike every other field, so a caller reading it
     * before any set gets a non-null value.
     */
    public String getUpiHandle() {
        return upiHandle;
    }

    public void setUpiHandle(String upiHandle) {
        this.upiHandle = upiHandle;
    }
}
