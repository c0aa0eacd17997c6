/*
 * Holds one bank's details for Gson. Each String field is bound by @SerializedName to its JSON key
 * and marked with @Expose, which matters when Gson is set to include only exposed fields. Every
 * value is text, flags such as imps_enabled and is_down included, so callers compare strings
 * rather than booleans.
 */
package app.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ellavex.model.BaseSerializable;

public class BankDetails extends BaseSerializable {
    @Expose
    @SerializedName("bank_name")
    public String bankName;

    /**
     * impsEnabled, neftEnabled, aepsEnabled, bankSortName, bankIin and isDown have setters but no
     * getters here, so other code reads them through the public fields.
     */
    @Expose
    @SerializedName("imps_enabled")
    public String impsEnabled;

    @Expose
    @SerializedName("neft_enabled")
    public String neftEnabled;

    @Expose
    @SerializedName("aeps_enabled")
    public String aepsEnabled;

    @Expose
    @SerializedName("bank_sort_name")
    public String bankSortName;

    @Expose
    @SerializedName("branch_ifsc")
    public String branchIfsc;

    @Expose
    @SerializedName("ifsc_alias")
    public String ifscAlias;

    @Expose
    @SerializedName("bank_iin")
    public String bankIin;

    @Expose
    @SerializedName("is_down")
    public String isDown;

    /**
     * The keys ifscrequired and isverificationavailable are lower-case with no underscores, unlike
     * the other keys. Gson matches the name exactly, so they must stay as written.
     */
    @Expose
    @SerializedName("ifscrequired")
    public String ifscRequired;

    @Expose
    @SerializedName("isverificationavailable")
    public String isVerificationAvailable;

    /**
     * The JSON key id maps to bankId, which is reached through getId and setId rather than through
     * methods named after the field.
     */
    @Expose
    @SerializedName("id")
    public String bankId;

    public String getBankName() {
        return bankName;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }

    public String getIfscAlias() {
        return ifscAlias;
    }

    public String getIfscRequired() {
        return ifscRequired;
    }

    public String getIsVerificationAvailable() {
        return isVerificationAvailable;
    }

    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public void setIfscRequired(String ifscRequired) {
        this.ifscRequired = ifscRequired;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public void setIsVerificationAvailable(String isVerificationAvailable) {
        this.isVerificationAvailable = isVerificationAvailable;
    }

    public void setNeftEnabled(String neftEnabled) {
        this.neftEnabled = neftEnabled;
    }

    public String getId() {
        return bankId;
    }

    public void setId(String bankId) {
        this.bankId = bankId;
    }
}
