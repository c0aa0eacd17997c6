/*
 * Static lists shared by the plan screens. Each starts empty, so a screen that reads one before
 * any load finds an empty list rather than null.
 */
package cache;

import java.util.ArrayList;
import java.util.List;

import models.CircleItem;
import models.DataPlan;
import models.OperatorEntry;
import plans.PlanItem2;

/** The plan screens' lists: the plan service's operators and circles, the plans last loaded. */
public final class AppCache {

    private AppCache() {
    }

    public static List<OperatorEntry> operatorEntries = new ArrayList<>();
    public static List<OperatorEntry> operators = new ArrayList<>();
    public static List<CircleItem> circles = new ArrayList<>();
    /** Mobile plans and offers. */
    public static List<DataPlan> dataPlans = new ArrayList<>();
    /** DTH plans. */
    public static List<PlanItem2> plans = new ArrayList<>();
}
