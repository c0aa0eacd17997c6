/*
 * Generic RecyclerView adapter for plan lists. Subclasses turn each plan into a four-string row,
 * and this class binds three of those strings to the item layout and handles taps. A tap reports
 * the amount, type and description to the static AppConstants.inputListener if one is set. It then
 * finishes the hosting Activity, so the plan screen closes whether or not anyone received the
 * choice.
 */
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

/**
 * Rows of plans: an amount, a validity line and a description each. Tapping one hands its amount,
 * type and description to the screen that asked for plans ({@link AppConstants#inputListener})
 * and closes the plan screen.
 */
public abstract class PlanAdapter<T> extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

    private final Context context;
    private final List<T> plans;

    protected PlanAdapter(Context context, List<T> plans) {
        this.context = context;
        this.plans = plans;
    }

    /** A plan's amount, validity line, description and type, in that order. */
    protected abstract String[] row(T plan);

    public static class PlanHolder extends RecyclerView.ViewHolder {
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
        // row() runs again on every bind. The array must hold at least four entries, or the index
        // reads below and in the click handler throw.
        String[] row = row(plans.get(position));
        // The currency prefix is for display only; row[0] is handed on without it.
        holder.amount.setText(AppConstants.CURRENCY + row[0]);
        holder.validity.setText(row[1]);
        holder.description.setText(row[2]);
        holder.itemView.setOnClickListener(v -> {
            if (AppConstants.inputListener != null) {
                AppConstants.inputListener.setAmount(row[0], row[3], row[2]);
            }
            // Finishing happens only when the adapter was built with an Activity context. With any
            // other Context, a tap only reports.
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
