/*
 * Shows a list of the user's payment requests and lets each one be deleted after confirmation.
 * Tapping a row's delete view opens a yes/no dialog. Yes reads that row's request id, and
 * sendDeleteRequest posts it through SimpleStatusRequest with this adapter as the listener.
 * onResponse closes the progress dialog and, on SUCCESS, calls refreshListener.onRefresh so the
 * owner can reload. The adapter itself never removes a row from items.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.model.MyRequestsListBean;

import crash.CrashReporter;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import app.network2.SimpleStatusRequest;
import session.SessionManager;
import config.AppConstants;
import common.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRequestsAdapter extends RecyclerView.Adapter<MyRequestsAdapter.MyRequestsHolder> implements ResponseListener {
    public static final String TAG = "n";
    public ActionListener refreshListener;
    /**
     * Set to this in the constructor, so replies to delete requests reach onResponse.
     */
    public ResponseListener responseListener;
    public int pageIndex = 0;
    public List<MyRequestsListBean> originalItems;
    /**
     * This is the displayed list; binding, counting and the delete lookup all index into it.
     */
    public List<MyRequestsListBean> items;
    public List<MyRequestsListBean> allItems;
    public final Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;

    public MyRequestsAdapter(Context context, List<MyRequestsListBean> items1, ActionListener refreshListener1) {
        this.context = context;
        this.items = items1;
        this.responseListener = this;
        this.refreshListener = refreshListener1;
        session = new SessionManager(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(items);
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyRequestsHolder holder, int position) {
        try {
            if ((items.size() > 0) && (items != null)) {
                // Each label is put before the raw value, so a null value is displayed as text
                // such as "Amount : null".
                holder.amountView.setText("Amount : " + items.get(position).getAmt());
                holder.paymentModeView.setText("Payment Mode : " + items.get(position).getPaymentmode());
                holder.typeView.setText("Type : " + items.get(position).getType());
                holder.statusView.setText("Status : " + items.get(position).getStatus());
                try {
                    // Only the literal "null" skips parsing. Other text is read as
                    // yyyy-MM-dd'T'HH:mm:ss and shown as short weekday, day, full month name, year
                    // and 24-hour time, in the default locale. An empty or malformed timestamp
                    // makes parse throw, and the catch then shows the raw text.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date newDate = spf.parse(items.get(position).getTimestamp());
                        spf = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String date = spf.format(newDate);
                        holder.timeView.setText("Time : " + date);
                    } else {
                        holder.timeView.setText("Time : " + items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeView.setText("Time : " + items.get(position).getTimestamp());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
                holder.infoView.setText("Payment Info : " + items.get(position).getPaymentinfo());
                // The position is stored on the delete view, but the click handler uses getAdapterPosition()
                // instead.
                holder.deleteView.setTag(position);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public MyRequestsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_myreq, parent, false);
        return new MyRequestsHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list that the caller passed to the constructor.
        return items.size();
    }

    /**
     * Posts a delete for one request id. With no connection it only shows a warning and shows no
     * progress dialog, so onResponse is never called.
     */
    private void sendDeleteRequest(String prid) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(this.context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.CUSTOMER_ID_KEY, session.getUserId());
                params.put(AppConstants.REQUEST_ID_KEY, prid);
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                // The reply reaches onResponse through responseListener, which is this adapter.
                SimpleStatusRequest.getInstance(context).sendRequest(responseListener, AppConstants.DELETE_REQUEST_PATH, params);
            } else {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, String message) {
        try {
            // The dialog is dismissed first, so it closes for every reply, including a null one
            // that then throws into the catch.
            hideProgress();
            if (response.equals("SUCCESS")) {
                // The refresh callback runs before the success dialog appears, and all three of
                // its arguments are null.
                refreshListener.onRefresh(null, null, null);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
            } else if (response.equals("FAILED")) {
                // FAILED, ERROR and any other value all show the message from the reply in the
                // same warning dialog; only the branch differs.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (response.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public class MyRequestsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView amountView, paymentModeView, typeView, statusView, infoView, timeView, deleteView;

        public MyRequestsHolder(View itemView) {
            super(itemView);
            amountView = (TextView) itemView.findViewById(R.id.amt);
            paymentModeView = (TextView) itemView.findViewById(R.id.mode);
            typeView = (TextView) itemView.findViewById(R.id.type);
            statusView = (TextView) itemView.findViewById(R.id.status);
            timeView = (TextView) itemView.findViewById(R.id.time);
            infoView = (TextView) itemView.findViewById(R.id.info);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            // Only the delete view reacts to clicks in this holder.
            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.delete) {
                    // Ask for confirmation before deleting the request
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.delete_my))
                            .setNegativeButtonText(context.getResources().getString(R.string.no))
                            .setPositiveButtonText(context.getResources().getString(R.string.yes))
                            .setShowCancel(true)
                            .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    // No only closes the dialog and sends nothing.
                                    dialog.dismissDialog();
                                }
                            })
                            .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                    // The position is read when Yes is pressed, not when delete
                                    // was tapped, so it refers to whatever row this holder shows
                                    // at that moment.
                                    final String prid = items.get(MyRequestsHolder.this.getAdapterPosition()).getPrid();
                                    sendDeleteRequest(prid);
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
