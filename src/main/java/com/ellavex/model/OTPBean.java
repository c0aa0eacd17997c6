/*
 * A single mutable string holder; the class is not Serializable, so it cannot travel as a
 * Serializable extra.
 */
package com.ellavex.model;

/** The sign-in OTP as it came to the device, which the OTP screen fills in; null until then. */
public class OTPBean {

    private String otp;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
