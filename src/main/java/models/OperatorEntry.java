/*
 * A mutable holder whose paired accessors share one field. getOperator and getOperatorName both
 * read operator, getCode and getOperatorCode both read code, and setSimple and setSimpleName both
 * write simple. Either name of a pair therefore sees what the other wrote, and the last write
 * wins.
 */
package models;

/**
 * An operator of the plan service (the session's plan-operator list): its name and code there,
 * its codes for plans ("simple") and offers ("roffer"), and for DTH its customer-info key and
 * plan name. Screens read and write the name and code under two names each.
 */
public class OperatorEntry {

    private String id;
    /**
     * Backs both the operator and the operatorName accessors.
     */
    private String operator;
    /**
     * Backs both the code and the operatorCode accessors.
     */
    private String code;
    /**
     * Written by either setSimple or setSimpleName, and read back through getSimple.
     */
    private String simple;
    private String roffer;
    /**
     * Like plan, this stays null unless a caller sets it.
     */
    private String customerInfo;
    private String plan;

    public void setId(String id) {
        this.id = id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorName() {
        return operator;
    }

    public void setOperatorName(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOperatorCode() {
        return code;
    }

    public void setOperatorCode(String code) {
        this.code = code;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setSimpleName(String simple) {
        this.simple = simple;
    }

    public String getRoffer() {
        return roffer;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
