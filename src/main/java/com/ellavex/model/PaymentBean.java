/*
 * Mutable ledger row: an id, credit and debit amounts, the balance after it, a summary and a time,
 * all strings that start null.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A wallet ledger entry. */
public class PaymentBean implements Serializable {

    private String id;
    /**
     * credit and debit are separate strings; nothing here ensures only one is filled, so callers
     * check both.
     */
    private String credit;
    private String debit;
    /**
     * Parse before comparing, since as text 9 sorts after 10.
     */
    private String balance;
    private String summary;
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
