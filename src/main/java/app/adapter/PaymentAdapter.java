/*
 * Shows a paged account statement in a RecyclerView, with credit, debit, balance, a summary and a
 * formatted time on each row. When the last row is bound and the static
 * AppConstants.HAS_MORE_PAYMENTS flag allows it, fetchPayments asks for the next page with this
 * adapter as the callback. onResponse then appends the rows in AppData.paymentList to allPayments
 * and re-applies the last query, so new rows respect it. An ELSE reply clears the flag, which
 * stops further paging. filterPayments rebuilds the displayed list from allPayments and remembers
 * the query for those re-applications.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.activity.DMRAccountFillsActivity;
import com.ellavex.model.PaymentBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.ResponseListener;
import data.AppData;
import app.network2.PaymentHistoryHandler;
import session.SessionManager;
import config.AppConstants;
import dialog.MessageDialog;
import common.NetworkUtils;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> implements ResponseListener {
    /**
     * Logged to Crashlytics before each recorded exception, so the report shows which adapter it
     * came from.
     */
    public final static String TAG = "a";
    public final Context context;
    public LayoutInflater inflater;
    public List<PaymentBean> payments;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public ResponseListener callback;
    public String customerId;
    public String agentId;
    public List<PaymentBean> allPayments, backupPayments;
    /**
     * The last lowercased query, re-applied after each new page so appended rows are filtered like
     * the rest. Empty means show every row.
     */
    private String lastQuery = "";

    /**
     * The passed list is used directly as the displayed list, so filtering and paging mutate the
     * caller's list. allPayments is a snapshot taken here and is what filterPayments searches;
     * rows added later by paging are added to it as well.
     */
    public PaymentAdapter(Context context, List<PaymentBean> payments, String customerId, String agentId){
        this.context=context;
        this.payments=payments;
        this.callback = this;
        this.customerId = customerId;
        this.agentId = agentId;
        this.session=new SessionManager(context);
        this.progressDialog=new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allPayments = new ArrayList<>();
        this.allPayments.addAll(this.payments);
        this.backupPayments = new ArrayList<>();
        this.backupPayments.addAll(this.payments);
    }

    /**
     * Guarded so that binding the last row again while a page is loading does not call show twice.
     */
    private void showProgress(){
        if(!this.progressDialog.isShowing()){
            this.progressDialog.show();
        }
    }

    private void hideProgress(){
        if(this.progressDialog.isShowing()){
            this.progressDialog.dismiss();
        }
    }

    /**
     * Posts a page request, where offset is the number of rows already loaded. The endpoint
     * depends on the context: accountFillsUrl inside DMRAccountFillsActivity and
     * URL_PAYMENT_HISTORY elsewhere. When offline, only a warning dialog appears.
     */
    private void fetchPayments(String offset, String type, String customerId, String agentId){
        try {
            if(NetworkUtils.INSTANCE.isConnected(this.context)){
                this.progressDialog.setMessage("Please wait loading...");
                Window window = this.progressDialog.getWindow();
                // Places the loading dialog at the bottom of the screen while the next page loads.
                window.setGravity(Gravity.BOTTOM);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, this.session.getToken());
                params.put(AppConstants.KEY_FROM_DATE, customerId);
                params.put(AppConstants.KEY_AGENT_ID, agentId);
                params.put(AppConstants.KEY_OFFSET, offset);
                params.put(AppConstants.KEY_TYPE, type);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                PaymentHistoryHandler.getInstance(this.context).sendRequest(this.callback, this.context instanceof DMRAccountFillsActivity ? AppConstants.accountFillsUrl : AppConstants.URL_PAYMENT_HISTORY, params);
            }else{
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops)).
                        setContentText(this.context.getString(R.string.network_conn)).show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * Caches the five TextViews of one list_account row.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        public TextView creditText;
        public TextView debitText;
        public TextView balanceText;
        public TextView summaryText;
        public TextView timestampText;

        public PaymentViewHolder(final View view) {
            super(view);
            this.creditText=(TextView) view.findViewById(R.id.cr);
            this.debitText=(TextView) view.findViewById(R.id.dr);
            this.balanceText=(TextView) view.findViewById(R.id.bal);
            this.summaryText=(TextView) view.findViewById(R.id.info);
            this.timestampText=(TextView) view.findViewById(R.id.time);
        }
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated without attaching, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_account, viewGroup, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder vh, int position) {
        try {
            if(this.payments.size()>0 && this.payments!=null){
                // Credit, debit and balance are stored as strings and reformatted through Double,
                // so 100 shows as 100.0. A non-numeric value throws, and the outer catch leaves
                // the rest of the row unbound and also skips the paging check below.
                vh.creditText.setText(Double.valueOf(this.payments.get(position).getCredit()).toString());
                vh.debitText.setText(Double.valueOf(this.payments.get(position).getDebit()).toString());
                vh.balanceText.setText(Double.valueOf(this.payments.get(position).getBalance()).toString());
                vh.summaryText.setText(this.payments.get(position).getSummary());
                try {
                    // The literal text null is shown as it is. Otherwise the seconds are dropped
                    // and the time moves to a 12-hour clock with the AM/PM marker, so 14:05:09
                    // becomes 02:05:PM in an English locale. Any parse failure falls back to the
                    // raw text.
                    if(!this.payments.get(position).getTimestamp().equals("null")){
                        Date incomingDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(this.payments.get(position).getTimestamp());
                        DateFormat outgoingDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:aa");
                        vh.timestampText.setText(outgoingDate.format(incomingDate));
                    }else{
                        vh.timestampText.setText(this.payments.get(position).getTimestamp());
                    }
                }catch (Exception e){
                    vh.timestampText.setText(this.payments.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // the last row was bound: request the next page
            if (position==(getItemCount()-1)) {
                // The offset counts every row loaded, not only those shown: with 100 rows loaded
                // it is 100, even if a filter shows fewer.
                String offset = Integer.toString(this.allPayments.size());
                if(AppConstants.HAS_MORE_PAYMENTS){
                    // getItemCount counts the shown rows, so when a filter leaves fewer than 50
                    // rows no page is requested.
                    if(getItemCount()>=50){
                        fetchPayments(offset, AppConstants.PAYMENT_TYPE, this.customerId, this.agentId);
                    }
                }
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Counts the filtered list, which is also the count the paging check compares against 50.
        return this.payments.size();
    }

    @Override
    public void onResponse(String type, String message) {
        try{
            hideProgress();
            // PAYMENT replies take the page from the shared AppData.paymentList; the message is
            // not read on this path.
            if(type.equals("PAYMENT")){
                // New rows are appended whenever the pending page holds any, a short last page too.
                if(AppData.paymentList.size()>0){
                    this.allPayments.addAll(AppData.paymentList);
                    // Refiltering rebuilds the displayed list from allPayments, so new rows appear
                    // only if they match the last query. The notifyDataSetChanged below repeats
                    // the one filterPayments has already made.
                    filterPayments(lastQuery);
                    // Set back to true after each non-empty page, so paging goes on until an ELSE
                    // reply.
                    AppConstants.HAS_MORE_PAYMENTS = true;
                    notifyDataSetChanged();
                }
            }else if(type.equals("ELSE")){
                // Clears the static flag, so onBindViewHolder stops requesting pages in every
                // adapter that reads it.
                AppConstants.HAS_MORE_PAYMENTS = false;
            }else if(type.equals("ERROR")){
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops)).
                        setContentText(message).show();
            }else{
                // Any other type gets the generic server message instead of the reply's own text.
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops)).
                        setContentText(this.context.getString(R.string.server)).show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Filters the displayed list in place. An empty query restores every row loaded so far.
     * Otherwise a row matches when its credit, debit or balance text contains the query,
     * case-insensitively in the default locale. Each row is added at most once.
     */
    public void filterPayments(String charText) {
        try {
            // Matching uses the raw strings, so the query 100 matches a credit stored as 100,
            // while 100.0, the displayed form, does not.
            charText = charText.toLowerCase(Locale.getDefault());
            // Saved before filtering so that onResponse can re-apply it.
            lastQuery = charText;
            this.payments.clear();
            if (charText.length() == 0) {
                this.payments.addAll(this.allPayments);
            }else {
                for (PaymentBean b : this.allPayments)
                {
                    if (b.getCredit().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.payments.add(b);
                    }else if (b.getDebit().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.payments.add(b);
                    }else if (b.getBalance().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.payments.add(b);
                    }
                }
            }
            notifyDataSetChanged();
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
