/*
 * Shows payment requests in a RecyclerView with a search filter, and lets the user accept or
 * reject each one after a confirmation dialog. Accepting first sends a credit/debit transfer and
 * stores the request id in paymentId. When the reply arrives with type "CRDR", onResponse posts a
 * status update of "1" for that id, so an accept is a two-step chain held together by that field.
 * Rejecting posts status "2" directly. Every request shows a shared, non-cancelable progress
 * dialog and reports back through the adapter itself as ResponseListener, which hides the dialog
 * and either shows a message or calls the ActionListener.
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
import com.ellavex.model.RequestsListBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.network2.AcceptRequest;
import app.network2.CreditDebitHandler;
import app.network2.RejectRequest;
import crash.CrashReporter;
import dialog.MessageDialog;
import session.SessionManager;
import listener.ActionListener;
import listener.ResponseListener;
import config.AppConstants;
import common.NetworkUtils;

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.RequestViewHolder> implements ResponseListener {
    public static final String TAG = "q";
    public final Context context;
    /**
     * This is the caller's own list; filter clears and refills it in place, so the caller sees the
     * filtered contents too.
     */
    public List<RequestsListBean> requests;
    public ResponseListener responseListener;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public ActionListener actionListener;
    public SessionManager prefManager;
    public List<RequestsListBean> requestSnapshot;
    /**
     * Full copy taken at construction that filter rebuilds from. Items added to the caller's list
     * afterwards are lost on the next filter call.
     */
    public List<RequestsListBean> allRequests;
    public int selectedIndex = 0;
    /**
     * Request id stored when an accept is confirmed and read by onResponse on "CRDR". It is null
     * until the first accept and is never reset, so it keeps the last accepted id.
     */
    public String paymentId = null;

    public RequestsAdapter(Context context, List<RequestsListBean> requests, ActionListener actionListener) {
        this.context = context;
        this.requests = requests;
        // All three request classes are handed this field, so every server reply comes back to
        // onResponse below.
        this.responseListener = this;
        this.actionListener = actionListener;
        prefManager = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // Non-cancelable so the user cannot dismiss it while a request is pending; in this class
        // only hideProgress, called from onResponse, closes it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allRequests = new ArrayList<>();
        allRequests.addAll(requests);
        requestSnapshot = new ArrayList<>();
        requestSnapshot.addAll(requests);
    }

    @Override
    public int getItemCount() {
        return this.requests.size();
    }

    /**
     * The isShowing guards make these calls safe to repeat, as when onResponse hides the dialog
     * and postCrdr shows it again at once.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Matching is a case-insensitive substring test, in the default locale, on amount, account
     * number, type, bank, username and name. The else-if chain adds each request at most once even
     * when several fields match. For example "sbi" keeps a request whose bank is "SBI Bank". Empty
     * text restores every item. Null text throws before the list is cleared, leaving it unchanged.
     */
    public void filter(String text) {

        try {
            String charText = text.toLowerCase(Locale.getDefault());
            requests.clear();
            if (charText.length() == 0) {
                requests.addAll(allRequests);
            } else {
                for (RequestsListBean request : allRequests) {
                    if (request.getAmt().toLowerCase(Locale.getDefault()).contains(charText))
                        requests.add(request);
                    else if (request.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText))
                        requests.add(request);
                    else if (request.getType().toLowerCase(Locale.getDefault()).contains(charText))
                        requests.add(request);
                    else if (request.getBank().toLowerCase(Locale.getDefault()).contains(charText))
                        requests.add(request);
                    else if (request.getUsername().toLowerCase(Locale.getDefault()).contains(charText))
                        requests.add(request);
                    else if (request.getName().toLowerCase(Locale.getDefault()).contains(charText))
                        requests.add(request);
                }
            }
            // A full refresh is needed because both the membership and the order of items may have
            // changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, int position) {
        try {

            String timeString = null;

            if (requests.size() > 0 && requests != null) {
                holder.usernameView.setText("User Name : " + requests.get(position).getUsername());
                holder.nameView.setText("Name : " + requests.get(position).getName());
                holder.modeView.setText("Payment Mode : " + requests.get(position).getPaymentmode());
                holder.amtView.setText("Amount : " + requests.get(position).getAmt());
                holder.typeView.setText("Type : " + requests.get(position).getType());
                holder.bankView.setText("Bank : " + requests.get(position).getBank());
                holder.accountNumberView.setText("Account No. : " + requests.get(position).getAccountnumber());
                try {
                    // A timestamp of "2023-04-05T14:30:00" is shown as "Wed 05 April 2023
                    // 14:30:00" in an English default locale, since day and month names follow
                    // that locale. The text "null" is shown raw, and a parse failure falls to the
                    // catch, which also shows the raw text.
                    if (!requests.get(position).getTimestamp().equals("null")) {

                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(requests.get(position).getTimestamp());
                        DateFormat format = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        timeString = format.format(date);
                        holder.timeView.setText("Time : " + timeString);
                    } else {
                        holder.timeView.setText("Time : " + requests.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeView.setText("Time : " + requests.get(position).getTimestamp());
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
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context, not the stored one, gives the row the parent's
        // theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_request, parent, false);
        return new RequestViewHolder(view);
    }

    /**
     * Posts the token, request id, action value and platform to the status-update URL through
     * AcceptRequest; the reply reaches onResponse. In this class it is called only from
     * onResponse, with "1". Without a network it shows a warning dialog instead, and no progress
     * dialog appears.
     */
    public final void postCrdr(String paymentId, String actionId) {
        try {
            if (NetworkUtils.instance.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, prefManager.getToken());
                params.put(AppConstants.KEY_REQUEST_ID, paymentId);
                params.put(AppConstants.KEY_VALUE, actionId);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                AcceptRequest.getInstance(context).sendRequest(responseListener, AppConstants.URL_STATUS_UPDATE, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Starts the accept flow by posting username, amount, action, payment mode id, money type and
     * platform to the transfer URL through CreditDebitHandler. The holder passes "Accept" as the
     * action and the request's type as the money type.
     */
    public final void postPayment(String userName, String amount, String type, String paymentModeId, String moneyType) {
        try {
            if (NetworkUtils.instance.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, prefManager.getToken());
                params.put(AppConstants.KEY_USERNAME, userName);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_PAYMENT_MODE_ID, paymentModeId);
                params.put(AppConstants.KEY_ACTION, type);
                params.put(AppConstants.KEY_TYPE, moneyType);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                CreditDebitHandler.getInstance(context).sendRequest(responseListener, AppConstants.URL_TRANSFER, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Used by reject with value "2"; it goes through RejectRequest to the same status-update URL
     * as postCrdr, only with a different handler class.
     */
    public final void postStatusUpdate(String requestId, String value) {
        try {
            if (NetworkUtils.instance.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, prefManager.getToken());
                params.put(AppConstants.KEY_REQUEST_ID, requestId);
                params.put(AppConstants.KEY_VALUE, value);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);
                RejectRequest.getInstance(context).sendRequest(responseListener, AppConstants.URL_STATUS_UPDATE, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the reply type after hiding the progress dialog. The types are compared
     * case-sensitively, and a null type throws and is only reported.
     */
    @Override
    public void onResponse(String type, String message) {
        try {
            hideProgress();
            if (type.equals("CRDR")) {
                // transfer done: mark the request with status "1"
                if (paymentId != null)
                    postCrdr(paymentId, "1");
                else
                    postCrdr("0", "1");
                // The success dialog appears as soon as the status post is queued, before that
                // post's own reply arrives. With no stored paymentId the post sends request id
                // "0".
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitleText(context.getString(R.string.success)).setContentText(message).show();
            } else if (type.equals("ACCEPT")) {
                // ACCEPT only notifies the ActionListener, with three nulls, and shows no dialog
                // of its own.
                if (actionListener != null)
                    actionListener.onAction(null, null, null);
            } else if (type.equals("REJECT")) {
                // REJECT both notifies the ActionListener and shows the server message as a
                // success.
                if (actionListener != null)
                    actionListener.onAction(null, null, null);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitleText(context.getString(R.string.success)).setContentText(message).show();
            } else if (type.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            } else if (type.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView acceptButton, rejectButton;
        public TextView usernameView, nameView, modeView, amtView, typeView, bankView, accountNumberView, timeView;

        public RequestViewHolder(View view) {
            super(view);
            usernameView = (TextView) view.findViewById(R.id.username);
            nameView = (TextView) view.findViewById(R.id.name);
            amtView = (TextView) view.findViewById(R.id.amt);
            modeView = (TextView) view.findViewById(R.id.mode);
            typeView = (TextView) view.findViewById(R.id.type);
            timeView = (TextView) view.findViewById(R.id.time);
            bankView = (TextView) view.findViewById(R.id.bank);
            accountNumberView = (TextView) view.findViewById(R.id.accountnumber);
            acceptButton = (TextView) view.findViewById(R.id.accept);
            rejectButton = (TextView) view.findViewById(R.id.reject);
            // Both buttons route to this holder's onClick, which tells them apart by view id.
            acceptButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                int viewId = view.getId();
                if (viewId == R.id.accept) {
                    // Nothing is sent unless the user confirms; cancel only closes the dialog.
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.are)).setContentText(context.getResources().getString(R.string.accept_my)).setCancelText(context.getResources().getString(R.string.no)).setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.close();
                        }
                    }).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.close();
                            // The position is read when Yes is tapped, not when the button was
                            // pressed, so a filter applied in between changes which request it
                            // names. paymentId is set before postPayment so that the "CRDR" reply
                            // can find it.
                            paymentId = requests.get(getAdapterPosition()).getPrid();
                            postPayment(requests.get(getAdapterPosition()).getUsername(), requests.get(getAdapterPosition()).getAmt(), "Accept", requests.get(getAdapterPosition()).getPaymentmodeid(), requests.get(getAdapterPosition()).getType());
                        }
                    }).show();
                } else if (viewId == R.id.reject) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.are)).setContentText(context.getResources().getString(R.string.reject_my)).setCancelText(context.getResources().getString(R.string.no)).setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.close();
                        }
                    }).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.close();
                            // Reject skips the transfer and sends status "2" straight away;
                            // paymentId is left untouched.
                            postStatusUpdate(requests.get(getAdapterPosition()).getPrid(), "2");
                        }
                    }).show();
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);

                e.printStackTrace();
            }
        }
    }
}
