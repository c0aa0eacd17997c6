/*
 * Carries one account enquiry's values as plain strings, each set and read through its own setter
 * and getter with no checks or conversion. Nothing ties the fields together: name is stored apart
 * from firstName, middleName and lastName and is not built from them. Every field starts null
 * until it is set.
 */
package model;

import java.io.Serializable;

/** A sender's account enquiry. */
public class AccountDetails implements Serializable {

    /**
     * The class is Serializable with no declared serialVersionUID, so the stream ID is computed
     * from the class's shape. Adding, removing or retyping a field makes copies written earlier
     * unreadable.
     */
    private String transactionRefNo;
    private String queryRefNo;
    private String productCode;
    /**
     * A whole name, held separately from the three parts below; setting one leaves the others as
     * they were.
     */
    private String name;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    /**
     * The enquiry's own mobile number, stored as set with no check on length or digits.
     */
    private String mobile;
    private String email;
    private String address1;
    private String address2;
    private String motherMaidenName;
    private String city;
    private String state;
    private String pinCode;
    /**
     * No date format is checked here; the string is stored exactly as set.
     */
    private String dateOfBirth;
    /**
     * Stored as given; this class neither interprets nor compares the status.
     */
    private String transactionStatus;
    /**
     * Kept as text, so any arithmetic on the limit needs the caller to parse it; a null or
     * non-numeric value is passed on unchecked.
     */
    private String availLimit;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public String getQueryRefNo() {
        return queryRefNo;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getMotherMaidenName() {
        return motherMaidenName;
    }

    public void setMotherMaidenName(String motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getAvailLimit() {
        return availLimit;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }
}
