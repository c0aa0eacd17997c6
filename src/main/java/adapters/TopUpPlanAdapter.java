package adapters;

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
import plans.PlanItem2;

/**
 * The rows of DTH plans with their prices by period. Tapping one hands the monthly price to the
 * screen that asked for plans ({@link AppConstants#inputListener}) and closes the plan screen.
 */
public class TopUpPlanAdapter extends RecyclerView.Adapter<TopUpPlanAdapter.PlanHolder> {

    private final Context context;
    private final List<PlanItem2> plans;

    public TopUpPlanAdapter(Context context, List<PlanItem2> plans, String type) {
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
        PlanItem2 plan = plans.get(position);
        holder.amount.setText(AppConstants.CURRENCY + plan.getOneMonth());
        holder.validity.setText(plan.getPlanName() + "\n3 M " + AppConstants.CURRENCY + plan.getThreeMonths()
                + " · 6 M " + AppConstants.CURRENCY + plan.getSixMonths() + " · 1 Y " + AppConstants.CURRENCY + plan.getOneYear());
        holder.description.setText(plan.getDesc());
        holder.itemView.setOnClickListener(v -> {
            if (AppConstants.inputListener != null) {
                AppConstants.inputListener.setAmount(plan.getOneMonth(), plan.getPlanName(), plan.getDesc());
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
