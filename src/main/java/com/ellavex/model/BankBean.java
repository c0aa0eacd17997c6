/*
 * Carries one account's bank name, holder name, number, branch and ifsc as plain strings, each
 * null until set; nothing here checks format or length.
 */
package com.ellavex.model;

import java.io.Serializable;

/** One of the company's bank accounts, into which agents pay to load their wallet. */
public class BankBean implements Serializable {

    /**
     * The accessors are named getmId and setmId after the field as it stands, so code or tools
     * that derive property names from accessors see it under that spelling.
     */
    private String mId;
    private String bankname;
    private String accountname;
    /**
     * As a string it keeps any leading zeros that a numeric type would drop.
     */
    private String accountnumber;
    private String branchname;
    private String ifsc;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
