/*
 * Adds only a cached instance to IpayRequest and overrides no reply handling, so the superclass
 * decides the tag and message the listener gets.
 */
package requests;

import android.content.Context;

import app.recharge.IpayRequest;

/**
 * Activates a beneficiary with the OTP sent for it; done, the reply is "TXN".
 */
public class BeneficiaryOtpVerifyRequestManager extends IpayRequest {

    /**
     * Made by the first getInstance and shared after that.
     */
    public static BeneficiaryOtpVerifyRequestManager instance;

    public BeneficiaryOtpVerifyRequestManager(Context context) {
        super(context);
    }

    public static BeneficiaryOtpVerifyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryOtpVerifyRequestManager(context);
        }
        return instance;
    }
}
