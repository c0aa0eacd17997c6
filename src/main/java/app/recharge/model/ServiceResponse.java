/*
 * Holds the reply to a service call as seven public string fields, all null until set. Each field
 * has a setter, but only code and status have getters, so the other fields are read directly.
 */
package app.recharge.model;

import com.ellavex.model.BaseSerializable;

public class ServiceResponse extends BaseSerializable {

    public String code;
    public String status;
    public String name;
    public String message;
    public String remark;
    /**
     * Text, so a value such as "007" keeps its leading zeros.
     */
    public String referenceNo;
    public String timestamp;

    public String getCode() {
        return code;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
