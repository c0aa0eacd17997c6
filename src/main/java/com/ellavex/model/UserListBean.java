/*
 * Mutable record of one down-line user: userid, login name, display name and two balances, all
 * strings that start null.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A down-line user and balances. */
public class UserListBean implements Serializable {

    /**
     * Kept apart from username; nothing here keeps the two in step.
     */
    private String userid;
    private String username;
    private String name;
    /**
     * balance and dmrbalance are separate strings, each parsed on its own; nothing here sums or
     * compares them.
     */
    private String balance;
    private String dmrbalance;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public void setDmrbalance(String dmrbalance) {
        this.dmrbalance = dmrbalance;
    }
}
