/*
 * Immutable once built: the constructor takes all five values and only getters follow, so a
 * changed plan means building a new object.
 */
package models;

/** A mobile plan or offer: amount, description, validity, date of its last change, category. */
public class DataPlan {

    private final String rs;
    private final String desc;
    private final String validity;
    private final String lastUpdate;
    private final String type;

    /**
     * All five arguments are positional strings. A swapped pair still compiles, so keep the order
     * rs, desc, validity, lastUpdate, type.
     */
    public DataPlan(String rs, String desc, String validity, String lastUpdate, String type) {
        this.rs = rs;
        this.desc = desc;
        this.validity = validity;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidity() {
        return validity;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getType() {
        return type;
    }
}
