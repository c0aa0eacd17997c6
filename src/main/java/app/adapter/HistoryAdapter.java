/*
 * RecyclerView adapter over HistoryBean rows with text search. The constructor keeps a copy of the
 * initial list in allItems. filter rebuilds the caller's items list from that copy and then
 * notifies the view, so the list the caller passed in is changed in place.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.AppConstants;
import listener.ActionListener2;

/**
 * The history rows of a wallet. The caller's list is shown and filtered in place; the rows it held
 * when the adapter was made are what filter searches. The dates, number and status are the ones
 * the list was loaded with.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    public final Context context;
    /**
     * This is the same instance the caller passed; filter clears and refills it.
     */
    public List<HistoryBean> items;
    /**
     * A snapshot taken at construction. Entries added to the caller's list later are never
     * searched, and the next filter call drops them.
     */
    public List<HistoryBean> allItems;
    public ActionListener2 listener;
    public String fromDate, toDate, number, status;

    public HistoryAdapter(Context context, List<HistoryBean> items, ActionListener2 listener,
                          String fromDate, String toDate, String number, String status) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.number = number;
        this.status = status;
        // A copy, not an alias: if it shared the list with items, the clear in filter would also
        // empty the search source.
        allItems = new ArrayList<>(items);
    }

    /** Keeps the rows whose transaction id, number, operator, status or amount contain the text. */
    public void filter(String text) {
        // The query is lowercased with the device locale, as each row is below, so matching
        // ignores case.
        String query = text.toLowerCase(Locale.getDefault());
        items.clear();
        for (HistoryBean bean : allItems) {
            // Fields are joined with spaces, so a query can span two of them. Status "SUCCESS"
            // followed by amount "150" yields "... success 150", which the query "success 15"
            // matches.
            String row = (bean.getTranid() + " " + bean.getMn() + " " + bean.getOpname() + " "
                    + bean.getStatus() + " " + bean.getAmt()).toLowerCase(Locale.getDefault());
            // An empty query keeps every row, restoring the full snapshot.
            if (query.length() == 0 || row.contains(query)) {
                items.add(bean);
            }
        }
        // A full refresh is used because any subset of rows may have been removed or brought back.
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        HistoryBean bean = items.get(position);
        holder.operatorView.setText(bean.getOpname() + " " + bean.getMn());
        holder.amountView.setText(AppConstants.CURRENCY_SYMBOL + bean.getAmt());
        holder.deductionView.setText(AppConstants.CURRENCY_SYMBOL + bean.getDeduction());
        holder.balanceView.setText(AppConstants.CURRENCY_SYMBOL + bean.getBalance());
        holder.statusView.setText(bean.getStatus());
        holder.tranIdView.setText(bean.getTranid() + " ( Txn. ID )");
        holder.summaryView.setText(bean.getSummary());
        holder.timeView.setText(bean.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView operatorView, amountView, deductionView, balanceView, statusView, tranIdView, summaryView, timeView;

        public HistoryViewHolder(View view) {
            super(view);
            operatorView = view.findViewById(R.id.list_operator);
            amountView = view.findViewById(R.id.list_amt);
            deductionView = view.findViewById(R.id.list_deduction);
            balanceView = view.findViewById(R.id.list_balance);
            statusView = view.findViewById(R.id.list_status);
            tranIdView = view.findViewById(R.id.list_transid);
            summaryView = view.findViewById(R.id.list_info);
            timeView = view.findViewById(R.id.list_time);
        }
    }
}
