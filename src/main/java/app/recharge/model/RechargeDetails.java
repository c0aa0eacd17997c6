/*
 * Holds the details of one recharge as six public string fields that start as null. Every field
 * has a setter, but amount, reference and remarks have no getter and are read through the fields.
 */
package app.recharge.model;

import com.ellavex.model.BaseSerializable;

public class RechargeDetails extends BaseSerializable {

    public String name;
    public String number;
    public String type;
    /**
     * Kept as text and never parsed here.
     */
    public String amount;
    public String reference;
    public String remarks;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
