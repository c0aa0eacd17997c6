/*
 * Public fields are read and written directly; the getters only return the same fields, and name
 * has none.
 */
package com.ellavex.model;

/** One of the agent's money-transfer limits: its name, the amount left and whether it is in use ("1"). */
public class LimitBean extends BaseSerializable {

    public String name;
    public String amount;
    public String status;

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
