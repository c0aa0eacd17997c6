/*
 * Turns each PlanItem2 into a PlanAdapter row. The one-month price is the amount, the plan name
 * plus the other period prices form the validity line, and the plan name is reported as the type.
 */
package adapters;

import android.content.Context;

import java.util.List;

import adapter.PlanAdapter;
import config.AppConstants;
import plans.PlanItem2;

/**
 * The rows of DTH plans with their prices by period. Tapping one hands the monthly price to the
 * screen that asked for plans ({@link AppConstants#inputListener}) and closes the plan screen.
 */
public class TopUpPlanAdapter extends PlanAdapter<PlanItem2> {

    public TopUpPlanAdapter(Context context, List<PlanItem2> plans, String type) {
        super(context, plans);
    }

    @Override
    protected String[] row(PlanItem2 plan) {
        // The embedded newline shows the name above one line of three-month, six-month and
        // one-year prices, each with the currency prefix.
        return new String[]{plan.getOneMonth(), plan.getPlanName() + "\n3 M " + AppConstants.CURRENCY + plan.getThreeMonths()
                + " · 6 M " + AppConstants.CURRENCY + plan.getSixMonths() + " · 1 Y " + AppConstants.CURRENCY + plan.getOneYear(),
                plan.getDesc(), plan.getPlanName()};
    }
}
