/*
 * Shows a list of money transfer history rows and lets the user filter them, share a row as text
 * or claim a refund. The constructor keeps the caller's list as the displayed list and copies it
 * into allItems, and filter rebuilds the displayed list from that copy in place. Refund clicks
 * either open RBLRefundActivity or call submitRefund, whose server reply comes back to onResponse
 * on this adapter. onResponse shows the result, signals AppConstants.RESULT_LISTENER on success
 * and then calls fetchHistory. One non-cancelable progress dialog, created in the constructor, is
 * shared by these requests.
 */
package rbl.history;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.rbldmr.activity.RBLRefundActivity;

import model.TransactionItem;

import app.network.FetchBeneficiaryRequest;
import app.network.VrtavRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tabs.TabChangeListener;
import listener.RechargeListener;
import listener.ResponseListener;

import dialog.MessageDialog;
import session.SessionManager;
import config.AppConstants;
import common.NetworkUtils;

/**
 * Adapter for RBL DMR transaction history
 */
public class RblHistoryAdapter extends RecyclerView.Adapter<RblHistoryAdapter.HistoryViewHolder> implements ResponseListener {

    /**
     * Passed to CrashReporter.log before each logged exception; filter appends " FILTER" to it.
     */
    public static final String TAG = "b";
    public String searchText = "";
    public String lastSearch = "";

    public final Context context;
    /**
     * The list the RecyclerView shows; it is the same object the caller passed, so filter's clear
     * and add calls change the caller's list as well.
     */
    public List<TransactionItem> items;
    public List<TransactionItem> unfilteredItems;
    /**
     * Copy taken at construction that filter always searches, so rows dropped by one filter come
     * back with the next. Rows added to the caller's list after construction are not in this copy
     * and are removed by the next filter call.
     */
    public List<TransactionItem> allItems;
    /**
     * Built once in the constructor with setCancelable(false), so the user cannot dismiss it; any
     * path that shows it must reach hideProgress.
     */
    public ProgressDialog progressDialog;
    public RechargeListener refundCallback;
    public RechargeListener statusCallback;
    public SessionManager session;
    /**
     * Refers to this adapter so submitRefund can pass it as the ResponseListener, which routes the
     * refund reply to onResponse below.
     */
    public ResponseListener self;
    public LayoutInflater inflater;

    public RblHistoryAdapter(Context context, List<TransactionItem> items, RechargeListener refundCallback, RechargeListener statusCallback) {
        this.context = context;
        this.items = items;
        self = this;
        session = new SessionManager(context);
        this.refundCallback = refundCallback;
        this.statusCallback = statusCallback;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        // allItems is a separate ArrayList, so clearing items in filter leaves this copy intact.
        allItems.addAll(this.items);
        unfilteredItems = new ArrayList<>();
        unfilteredItems.addAll(items);
    }

    /**
     * Requests a fresh history list; no progress dialog is shown and a separate listener receives
     * the response, so it is not handled as a refund result.
     */
    private void fetchHistory() {
        try {
            // When offline, no request is sent and only a warning dialog appears.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConstants.KEY_TOKEN, session.getToken());
                requestParams.put("SessionID", session.getSessionId());
                requestParams.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                // This listener only hides the progress dialog and does not forward to the
                // adapter's onResponse, so a refresh started from onResponse does not trigger
                // another refresh.
                FetchBeneficiaryRequest.getInstance(context).sendRequest(new ResponseListener() {
                    @Override
                    public void onResponse(String resultCode, String message) {
                        hideProgress();
                    }
                }, AppConstants.URL_UPDATE_FETCH_HISTORY, requestParams);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reorders a timestamp into day-month-year with a 12-hour clock and AM/PM marker, so a time of
     * 14:30:00 becomes 02:30 PM. If parsing fails, for example on the text "null", the input
     * string is returned unchanged.
     */
    private String formatTimestamp(String timestamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(timestamp);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            return timestamp;
        }
    }

    /**
     * The isShowing guard makes this a no-op when the dialog is already hidden, so it can be
     * called from any response.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The guard keeps show from running again while the dialog is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a refund claim for the given transaction reference. The progress dialog is not
     * cancelable and is only dismissed in onResponse, so the request layer must always
     * call back, even on error.
     */
    public final void submitRefund(String transactionId) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                // The message is set before the dialog is shown, so the user sees the processing
                // text from the first frame.
                progressDialog.setMessage(AppConstants.MESSAGE_PROCESSING);
                showProgress();
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConstants.KEY_TOKEN, session.getToken());
                requestParams.put("SessionID", session.getSessionId());
                // Besides the token and session id used by fetchHistory, the refund request
                // carries the session's remitter code and the row's transaction reference.
                requestParams.put("RemitterCode", session.getRemitterCode());
                requestParams.put("OriginalTransactionRefNo", transactionId);
                requestParams.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                VrtavRequest.getInstance(context).sendRequest(self, AppConstants.URL_SEND_UPDATE_SUBMITREFUND, requestParams);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * An empty query restores every row. Otherwise a row is kept when its status, bank name, IFSC,
     * account number, tran id or amount contains the query, with both sides lower-cased in the
     * default locale. For example, "Fail" becomes "fail" and matches a row with status "FAILED".
     * Because of the else-if chain, a row is added once even when several fields match.
     */
    public void filter(String query) {
        try {
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (lowerQuery.length() == 0) {
                items.addAll(allItems);
            } else {
                for (TransactionItem item : allItems) {
                    if (item.getStatus().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        items.add(item);
                    } else if (item.getBankName().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        items.add(item);
                    } else if (item.getIfsc().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        items.add(item);
                    } else if (item.getAccountNumber().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        items.add(item);
                    } else if (item.getTranId().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        items.add(item);
                    } else if (item.getAmount().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        items.add(item);
                    }
                }
            }
            // Uses a full refresh because any number of rows may have been added or removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " FILTER");
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                holder.bankView.setText(items.get(position).getBankName());
                holder.accountNumberView.setText(items.get(position).getAccountNumber());
                holder.ifscView.setText(items.get(position).getIfsc());
                holder.transferTypeView.setText(items.get(position).getTransferType());
                // Prefixes the amount with the currency symbol; the amount text itself is shown as
                // stored.
                holder.amountView.setText(AppConstants.CURRENCY_SYMBOL + items.get(position).getAmount());
                holder.tranIdView.setText(items.get(position).getTranId());
                
                try {
                    // The status text is shown as stored and only its colour changes. SUCCESS,
                    // PENDING and FAILED each get a fixed colour, and every other status,
                    // including CLAIMREFUND, is black. These matches are case-sensitive, unlike
                    // filter.
                    if (items.get(position).getStatus().equals("SUCCESS")) {
                        holder.statusView.setTextColor(Color.parseColor("#8BC34A"));
                        holder.statusView.setText(items.get(position).getStatus());
                    } else if (items.get(position).getStatus().equals("PENDING")) {
                        holder.statusView.setTextColor(Color.parseColor("#03A9F4"));
                        holder.statusView.setText(items.get(position).getStatus());
                    } else if (items.get(position).getStatus().equals("FAILED")) {
                        holder.statusView.setTextColor(Color.parseColor("#F44336"));
                        holder.statusView.setText(items.get(position).getStatus());
                    } else {
                        holder.statusView.setTextColor(Color.BLACK);
                        holder.statusView.setText(items.get(position).getStatus());
                    }

                    // The literal text "null" is shown as is instead of being parsed. Other values
                    // use the same formats as formatTimestamp. A parse failure jumps to the inner
                    // catch, which shows the raw timestamp, and the refund visibility and tag
                    // steps below are not run for that row.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = inputFormat.parse(items.get(position).getTimestamp());
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampView.setText(outputFormat.format(date));
                    } else {
                        holder.timestampView.setText(items.get(position).getTimestamp());
                    }

                    // The refund view is visible only for CLAIMREFUND rows. INVISIBLE rather than
                    // GONE keeps its space in the row layout.
                    if (items.get(position).getStatus().equals("CLAIMREFUND")) {
                        holder.refundView.setVisibility(View.VISIBLE);
                    } else {
                        holder.refundView.setVisibility(View.INVISIBLE);
                    }

                    holder.refundView.setTag(position);
                    holder.shareView.setTag(position);
                } catch (Exception e) {
                    holder.timestampView.setText(items.get(position).getTimestamp());
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().logException(e);
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rblhistory, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so rows excluded by the last filter are not shown.
        return items.size();
    }

    /**
     * Receives the reply to submitRefund through self. Result code VRTAV0 shows the server message
     * in a success dialog and, when RESULT_LISTENER is set, calls onResult(1, "", ""). Any other
     * code shows the message as a warning.
     */
    @Override
    public void onResponse(String resultCode, String message) {
        try {
            // The progress dialog is dismissed before either message dialog opens.
            hideProgress();
            if (resultCode.equals("VRTAV0")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(context.getString(R.string.success)).setMessage(message).show();
                TabChangeListener listener = AppConstants.RESULT_LISTENER;
                if (listener != null) {
                    listener.onResult(1, "", "");
                }
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(message).show();
            }
            // A history refresh is requested after both success and failure.
            fetchHistory();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Holds one row's views and handles clicks on its refund and share views. As an inner class,
     * it reads the adapter's items and context directly.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bankView;
        public TextView accountNumberView;
        public TextView ifscView;
        public TextView statusView;
        public TextView tranIdView;
        public TextView amountView;
        public TextView transferTypeView;
        public TextView timestampView;
        public TextView refundView;
        public ImageView shareView;

        public HistoryViewHolder(View view) {
            super(view);
            bankView = (TextView) view.findViewById(R.id.bank);
            accountNumberView = (TextView) view.findViewById(R.id.accountnumber);
            ifscView = (TextView) view.findViewById(R.id.ifsc);
            amountView = (TextView) view.findViewById(R.id.amt);
            statusView = (TextView) view.findViewById(R.id.status);
            tranIdView = (TextView) view.findViewById(R.id.tranid);
            transferTypeView = (TextView) view.findViewById(R.id.transfertype);
            timestampView = (TextView) view.findViewById(R.id.timestamp);
            refundView = (TextView) view.findViewById(R.id.refund);
            shareView = (ImageView) view.findViewById(R.id.share);

            // Both views use this holder as their click listener, and onClick tells them apart by
            // view id.
            view.findViewById(R.id.refund).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition gives the row's current index in items, which may differ from
                // the position it was bound at.
                int viewId = view.getId();
                if (viewId == R.id.refund) {
                    // Claimable refunds without a refund id are submitted directly; others open the refund screen
                    if (!items.get(getAdapterPosition()).getStatus().equals("CLAIMREFUND") || 
                        (!items.get(getAdapterPosition()).getRefundId().equals("") && 
                         !items.get(getAdapterPosition()).getRefundId().equals("null") && 
                         !items.get(getAdapterPosition()).getRefundId().equals(null))) {
                        // Passes the row's details to RBLRefundActivity as extras. context is cast
                        // to Activity, so this branch needs an Activity context. The current
                        // activity is then finished, and the slide animation replaces the default
                        // transition.
                        Intent intent = new Intent(context, RBLRefundActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TRAN_ID, items.get(getAdapterPosition()).getTranId());
                        intent.putExtra(AppConstants.EXTRA_REMITTER_ID, items.get(getAdapterPosition()).getRemitterId());
                        intent.putExtra(AppConstants.EXTRA_REFUND_ID, items.get(getAdapterPosition()).getRefundId());
                        intent.putExtra(AppConstants.EXTRA_AMOUNT, items.get(getAdapterPosition()).getAmount());
                        intent.putExtra(AppConstants.EXTRA_TRANSFER_TYPE, items.get(getAdapterPosition()).getTransferType());
                        intent.putExtra(AppConstants.EXTRA_ACCOUNT_NUMBER, items.get(getAdapterPosition()).getAccountNumber());
                        intent.putExtra(AppConstants.EXTRA_BANK_NAME, items.get(getAdapterPosition()).getBankName());
                        intent.putExtra(AppConstants.EXTRA_IFSC, items.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        // The row's tran id is sent as the original transaction reference. The
                        // reply arrives in the adapter's onResponse.
                        submitRefund(items.get(getAdapterPosition()).getTranId());
                    }
                } else if (viewId == R.id.share) {
                    try {
                        // Builds plain text with one labelled field per line. The timestamp goes
                        // through formatTimestamp, so a value that cannot be parsed is shared as
                        // raw text.
                        String shareMessage = AppConstants.LABEL_BANK + items.get(getAdapterPosition()).getBankName() + "\n" +
                                AppConstants.LABEL_ACCOUNT + items.get(getAdapterPosition()).getAccountNumber() + "\n" +
                                AppConstants.LABEL_IFSC + items.get(getAdapterPosition()).getIfsc() + "\n" +
                                AppConstants.LABEL_TRANSFER_TYPE + items.get(getAdapterPosition()).getTransferType() + "\n" +
                                AppConstants.LABEL_STATUS + items.get(getAdapterPosition()).getStatus() + "\n" +
                                AppConstants.LABEL_AMOUNT + AppConstants.CURRENCY_SYMBOL + items.get(getAdapterPosition()).getAmount() + "\n" +
                                AppConstants.LABEL_TRAN_ID + items.get(getAdapterPosition()).getTranId() + "\n" +
                                AppConstants.LABEL_TIMESTAMP + formatTimestamp(items.get(getAdapterPosition()).getTimestamp()) + "\n";
                        
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        // A chooser lets the user pick the receiving app. Any exception while
                        // building or starting the share shows a short, centred toast.
                        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().logException(e);
                    }
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }
}
