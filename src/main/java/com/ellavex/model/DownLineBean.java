/*
 * Read-only view of one transaction row of a down-line user: ids, provider, amounts, status and
 * time, all as strings.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A transaction of a down-line user. Read from the reply by Gson, field by field. */
public class DownLineBean implements Serializable {

    private String uname;
    private String tranid;
    private String reqid;
    private String optranid;
    private String providername;
    private String providertype;
    private String mn;
    /**
     * amt and amountcharged are both strings, so any difference or total between them needs
     * parsing first, and a null in either reaches callers as is.
     */
    private String amt;
    private String amountcharged;
    private String status;
    /**
     * Kept as the text received; no date type or parsing is applied here.
     */
    private String timestamp;

    public String getUname() {
        return uname;
    }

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

    public String getProvidertype() {
        return providertype;
    }

    public String getMn() {
        return mn;
    }

    public String getAmt() {
        return amt;
    }

    public String getAmountcharged() {
        return amountcharged;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
