package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import java.util.List;

import config.AppConstants;
import models.DataPlan;

/**
 * The rows of mobile plans or offers. Tapping one hands its amount to the screen that asked for
 * plans ({@link AppConstants#inputListener}) and closes the plan screen.
 */
public class DataPlanAdapter extends RecyclerView.Adapter<DataPlanAdapter.PlanHolder> {

    private final Context context;
    private final List<DataPlan> plans;

    public DataPlanAdapter(Context context, List<DataPlan> plans, String type) {
        this.context = context;
        this.plans = plans;
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView amount, validity, description;

        PlanHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.plan_amount);
            validity = view.findViewById(R.id.plan_validity);
            description = view.findViewById(R.id.plan_desc);
        }
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        DataPlan plan = plans.get(position);
        holder.amount.setText(AppConstants.CURRENCY + plan.getRs());
        holder.validity.setText(plan.getValidity());
        holder.description.setText(plan.getDesc());
        holder.itemView.setOnClickListener(v -> {
            if (AppConstants.inputListener != null) {
                AppConstants.inputListener.setAmount(plan.getRs(), plan.getType(), plan.getDesc());
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
