/*
 * Read-only row with ids, provider, mn, amount, status and time as strings, and no setters or
 * constructor.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A transaction found by the transaction search. Read from the reply by Gson, field by field. */
public class TransactionBean implements Serializable {

    /**
     * tranid, reqid and optranid are three separate ids; nothing here ties them together, and any
     * may be null.
     */
    private String tranid;
    private String reqid;
    private String optranid;
    private String providername;
    private String mn;
    /**
     * Text, so parse it before arithmetic.
     */
    private String amt;
    private String status;
    private String timestamp;

    public String getTranid() {
        return tranid;
    }

    public String getReqid() {
        return reqid;
    }

    public String getOptranid() {
        return optranid;
    }

    public String getProvidername() {
        return providername;
    }

    public String getMn() {
        return mn;
    }

    public String getAmt() {
        return amt;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
