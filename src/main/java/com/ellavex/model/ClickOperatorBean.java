/*
 * Describes one operator: its identity and service type, the number field's length and type rules,
 * the amount limits, the setup of two extra form fields and a bill-fetch flag. Only the identity
 * fields have setters; the rest can be filled only reflectively, such as by deserialization, and
 * keep their defaults otherwise.
 */
package com.ellavex.model;

import java.io.Serializable;

/** An operator of the operator list: its service type, the number and amount rules and the extra fields its payment form shows. */
public class ClickOperatorBean implements Serializable {

    private String providercode;
    private String providername;
    private String providericon;
    private String providersmscode;
    private String providertype;
    /**
     * A string rather than a boolean, so callers must compare its text to decide whether the
     * operator is enabled.
     */
    private String isenabled;
    private String mnlabel;
    /**
     * Primitive ints default to 0 when never filled, so an unfilled length reads as 0 rather than
     * as absent, and callers cannot tell the two apart.
     */
    private int mnlengthmin;
    private int mnlengthmax;
    private String mndatatype;
    private String amtlabel;
    /**
     * Also primitive: if the data omits both, minamt and maxamt read 0 and 0, the same as a real
     * limit of zero.
     */
    private int minamt;
    private int maxamt;
    private String showfield1;
    private String field1type;
    private String field1label;
    private String field1datatype;
    /**
     * Primitive boolean, false unless filled, so an omitted flag reads as not mandatory.
     */
    private boolean field1ismandatory;
    private String showfield2;
    private String field2type;
    private String field2label;
    private String field2datatype;
    private boolean field2ismandatory;
    /**
     * Reads false when never filled, the same as an explicit false.
     */
    private boolean enablefetchbill;
    /**
     * Held as a single string, not as a list of AmtContent; turning it into amounts is left to the
     * caller.
     */
    private String amtcontent;

    public String getProvidercode() {
        return providercode;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidericon() {
        return providericon;
    }

    public String getProvidersmscode() {
        return providersmscode;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public int getMnlengthmin() {
        return mnlengthmin;
    }

    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public int getMinamt() {
        return minamt;
    }

    public int getMaxamt() {
        return maxamt;
    }

    public String getShowfield1() {
        return showfield1;
    }

    public String getField1type() {
        return field1type;
    }

    public String getField1label() {
        return field1label;
    }

    public String getField1datatype() {
        return field1datatype;
    }

    public boolean isField1ismandatory() {
        return field1ismandatory;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public String getField2type() {
        return field2type;
    }

    public String getField2label() {
        return field2label;
    }

    public String getField2datatype() {
        return field2datatype;
    }

    public boolean isField2ismandatory() {
        return field2ismandatory;
    }

    public boolean isEnablefetchbill() {
        return enablefetchbill;
    }

    public String getAmtcontent() {
        return amtcontent;
    }

    /**
     * Setters exist only for the identity and type fields below; the number, amount and
     * extra-field settings have none.
     */
    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }
}
