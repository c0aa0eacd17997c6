/*
 * Maps each DataPlan to the four strings PlanAdapter shows and hands on when a row is tapped. The
 * binding and click handling all come from the base class.
 */
package adapter;

import android.content.Context;

import java.util.List;

import config.AppConstants;
import models.DataPlan;

/**
 * The rows of mobile plans or offers. Tapping one hands its amount to the screen that asked for
 * plans ({@link AppConstants#inputListener}) and closes the plan screen.
 */
public class DataPlanAdapter extends PlanAdapter<DataPlan> {

    public DataPlanAdapter(Context context, List<DataPlan> plans, String type) {
        super(context, plans);
    }

    @Override
    protected String[] row(DataPlan plan) {
        // Index 0 becomes the shown and reported amount, index 2 the description, and index 3 the
        // reported type.
        return new String[]{plan.getRs(), plan.getValidity(), plan.getDesc(), plan.getType()};
    }
}
