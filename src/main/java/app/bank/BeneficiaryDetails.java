/*
 * Holds one beneficiary record for Gson, each String field bound by @SerializedName to its JSON
 * key and marked with @Expose; unlike BankDetails it does not extend BaseSerializable.
 */
package app.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryDetails {

    /**
     * The key id maps to beneficiaryId, which is reached through getBeneficiaryId and
     * setBeneficiaryId.
     */
    @Expose
    @SerializedName("id")
    public String beneficiaryId;

    @Expose
    @SerializedName("name")
    public String beneficiaryName;

    /**
     * mobile, imps and the three last_success fields have setters only, so reads go through the
     * public fields.
     */
    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("account")
    public String account;

    @Expose
    @SerializedName("bank")
    public String bank;

    @Expose
    @SerializedName("ifsc")
    public String ifsc;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("imps")
    public String imps;

    /**
     * Kept as a String, so no date parsing happens here.
     */
    @Expose
    @SerializedName("last_success_date")
    public String lastSuccessDate;

    @Expose
    @SerializedName("last_success_name")
    public String lastSuccessName;

    @Expose
    @SerializedName("last_success_imps")
    public String lastSuccessImps;


    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getStatus() {
        return status;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * setName writes beneficiaryName, matching the JSON key name rather than the field name.
     */
    public void setName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
