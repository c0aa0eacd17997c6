/*
 * Overrides no reply handling of IpayRequest, so the superclass's answer decides what the listener
 * receives; it adds only a cached instance.
 */
package requests;

import android.content.Context;

import app.recharge.IpayRequest;

/**
 * Confirms a beneficiary's deletion with its OTP and the deletion's reference; done, the reply
 * is "TXN".
 */
public class OtpReferenceVerifyRequestManager extends IpayRequest {

    /**
     * Made on the first getInstance and shared after that.
     */
    public static OtpReferenceVerifyRequestManager instance;

    public OtpReferenceVerifyRequestManager(Context context) {
        super(context);
    }

    public static OtpReferenceVerifyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OtpReferenceVerifyRequestManager(context);
        }
        return instance;
    }
}
