/*
 * Lists recharge transactions in a RecyclerView, with a search filter that rebuilds the shown list
 * from a full copy taken at construction. Each row shows provider, mobile number, amount, operator
 * and request/transaction ids, status and time. Rows are created by onCreateViewHolder and filled
 * field by field in onBindViewHolder.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.model.TransactionBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import crash.CrashReporter;
import session.SessionManager;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder> {

    public static final String TAG = "s";
    public final Context context;
    public List<TransactionBean> transactions;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public SessionManager prefManager;
    /**
     * Copy made in the constructor; filter rebuilds transactions from it, so later additions to
     * the caller's list are lost on the next filter.
     */
    public List<TransactionBean> allTransactions;

    public TransactionsAdapter(Context context, List<TransactionBean> transactions) {
        this.context = context;
        this.transactions = transactions;
        prefManager = new SessionManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allTransactions = new ArrayList<>();
        allTransactions.addAll(transactions);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getItemCount() {
        return this.transactions.size();
    }

    /**
     * Case-insensitive substring match, in the default locale, on amount, mobile number, provider
     * name, status, request id and transaction id. Each transaction is added at most once, and
     * empty text restores all of them. For example "fail" keeps every transaction whose status
     * contains "FAILED".
     */
    public void filter(String text) {

        try {
            String charText = text.toLowerCase(Locale.getDefault());
            transactions.clear();
            if (charText.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                for (TransactionBean transaction : allTransactions) {
                    if (transaction.getAmt().toLowerCase(Locale.getDefault()).contains(charText))
                        transactions.add(transaction);
                    else if (transaction.getMn().toLowerCase(Locale.getDefault()).contains(charText))
                        transactions.add(transaction);
                    else if (transaction.getProvidername().toLowerCase(Locale.getDefault()).contains(charText))
                        transactions.add(transaction);
                    else if (transaction.getStatus().toLowerCase(Locale.getDefault()).contains(charText))
                        transactions.add(transaction);
                    else if (transaction.getReqid().toLowerCase(Locale.getDefault()).contains(charText))
                        transactions.add(transaction);
                    else if (transaction.getTranid().toLowerCase(Locale.getDefault()).contains(charText))
                        transactions.add(transaction);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // The refresh also runs on failure, so the RecyclerView matches whatever was rebuilt
            // before the exception.
            notifyDataSetChanged();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        try {

            // A null field in a transaction throws inside this block and is reported, leaving a
            // recycled row with its previous text.
            if (transactions.size() > 0 && transactions != null) {
                holder.providerNameView.setText("Provider Name : " + transactions.get(position).getProvidername());
                holder.mobileNoView.setText("Mobile Number : " + transactions.get(position).getMn());
                holder.amountView.setText("Recharge Amount : " + transactions.get(position).getAmt());
                holder.opTransIdView.setText("OP Trans. ID : " + transactions.get(position).getOptranid());
                holder.statusView.setText("Transaction Status : " + transactions.get(position).getStatus());
                holder.reqIdView.setText("Req. ID : " + transactions.get(position).getReqid());
                holder.tranIdView.setText("Trans. ID : " + transactions.get(position).getTranid());

                try {
                    // the check reads a session value; an unparsable timestamp falls back to the raw text below
                    if (!prefManager.getSessionValue().equals("null")) {
                        // The parse branch runs whenever the session value is not the text "null",
                        // regardless of the timestamp. For example "2023-04-05T14:30:00" becomes
                        // "Wed 05 April 2023 14:30:00" in an English locale.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transactions.get(position).getTimestamp());
                        DateFormat format = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String timeString = format.format(date);
                        holder.timeView.setText("Time : " + timeString);
                    } else {
                        // When the session value is "null", the timestamp is shown raw without any
                        // parse attempt.
                        holder.timeView.setText("Time : " + transactions.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeView.setText("Time : " + transactions.get(position).getTimestamp());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates list_transaction using the parent's context and attaches nothing
        // itself; the RecyclerView adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView providerNameView, mobileNoView, amountView, opTransIdView, statusView, timeView, reqIdView, tranIdView;

        public TransactionViewHolder(View view) {
            super(view);
            providerNameView = view.findViewById(R.id.provider_name);
            mobileNoView = view.findViewById(R.id.mobile_no);
            amountView = view.findViewById(R.id.amount);
            opTransIdView = view.findViewById(R.id.op_transid);
            statusView = view.findViewById(R.id.trans_status);
            reqIdView = view.findViewById(R.id.reqid);
            tranIdView = view.findViewById(R.id.tranid);
            timeView = view.findViewById(R.id.time);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
