/*
 * Describes limits for one transfer mode, with defaults that hold until set: name "IMPS", minimum
 * and maximum "0", and empty messages.
 */
package app.bank;

import com.ellavex.model.BaseSerializable;

public class TransferLimit extends BaseSerializable {
    public String name = "IMPS";
    /**
     * Minimum and maximum are Strings defaulting to "0", so an instance that is never set reads as
     * a 0 to 0 range.
     */
    public String minAmount = "0";
    public String maxAmount = "0";
    public String displayMessage = "";
    public String validationMessage = "";

    /**
     * Accessor names differ from the field names, for example getMaxamt returns maxAmount, so
     * callers must use these spellings.
     */
    public String getDisplaymessage() {
        return displayMessage;
    }

    public String getMaxamt() {
        return maxAmount;
    }

    public String getMinamt() {
        return minAmount;
    }

    public String getName() {
        return name;
    }

    public String getValidationmessage() {
        return validationMessage;
    }

    public void setDisplaymessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setMaxamt(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinamt(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidationmessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    // Money transfer through Clare: the modes a transfer may take ("IMPS,NEFT", …) and those a
    // beneficiary may be added by ("BANK,UPI"), "" for none.
    public String allowedModes = "";
    public String supportedModes = "";

    /**
     * Returned as stored: the comma-joined text, or "" when there are none.
     */
    public String getAllowedModes() {
        return allowedModes;
    }

    public String getSupportedModes() {
        return supportedModes;
    }
}
