/*
 * An immutable holder fixed by its eight-argument constructor. Every price is a string exactly as
 * given, so a duration without a price holds whatever text or null the caller passed.
 */
package plans;

/**
 * A DTH plan or add-on pack: its price for one, three and six months and a year, description,
 * name, date of its last change and kind ("Plan" or "Add-On Pack").
 */
public class PlanItem2 {

    private final String oneMonth;
    private final String threeMonths;
    private final String sixMonths;
    private final String oneYear;
    private final String desc;
    private final String planName;
    private final String lastUpdate;
    private final String type;

    /**
     * The four prices come first, in order of duration, followed by the description, name, last
     * change and kind. All are Strings, so an order slip still compiles.
     */
    public PlanItem2(String oneMonth, String threeMonths, String sixMonths, String oneYear, String desc,
                     String planName, String lastUpdate, String type) {
        this.oneMonth = oneMonth;
        this.threeMonths = threeMonths;
        this.sixMonths = sixMonths;
        this.oneYear = oneYear;
        this.desc = desc;
        this.planName = planName;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getOneMonth() {
        return oneMonth;
    }

    public String getThreeMonths() {
        return threeMonths;
    }

    public String getSixMonths() {
        return sixMonths;
    }

    public String getOneYear() {
        return oneYear;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlanName() {
        return planName;
    }

    public String getType() {
        return type;
    }
}
