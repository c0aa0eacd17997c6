/*
 * Pairs a mode id with the mode's display text; both strings start null and change only through
 * the setters.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A payment mode. */
public class PaymentModeBean implements Serializable {

    private String id;
    private String paymentmode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }
}
