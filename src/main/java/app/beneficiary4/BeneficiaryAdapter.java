/*
 * Shows an IPay remitter's beneficiaries with text search and four row actions: transfer,
 * activation, deletion and account validation. Deletion and validation show the shared progress
 * dialog and send a request whose callback is this adapter. The delete reply lands in onResponse
 * and the validation reply in onRechargeResult, and each hides the dialog first. A confirmed
 * delete stores the row's id in beneficiaryId, because onResponse needs it for the OTP screen.
 * Navigation casts the context to Activity, so it must be one.
 */
package app.beneficiary4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.ipaydmr.activity.IPayOTPActivity;
import com.ellavex.ipaydmr.activity.IPayTabsActivity;
import com.ellavex.ipaydmr.activity.IPayTransferActivity;
import com.ellavex.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dialog.MessageDialog;

import app.recharge.RechargeHandler;
import request.RechargeSender;

import app.bank.BeneficiaryDetails;

import session.SessionManager;

import listener.RechargeCallback;
import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

/**
 * Lists beneficiaries and is its own callback: deletes report to it as ResponseListener,
 * validations as RechargeCallback.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryHolder> implements ResponseListener, RechargeCallback {

    /**
     * Written to the crash log before each recorded exception; the filter appends " FILTER" so its
     * failures can be told apart.
     */
    private static final String TAG = "a";
    private final LayoutInflater inflater;
    private List<BeneficiaryDetails> beneficiaries;
    /**
     * filterBeneficiaries reads only this list, so rows added to or removed from the caller's list
     * after construction are undone by the next filter call.
     */
    private List<BeneficiaryDetails> originalList;
    private List<BeneficiaryDetails> sourceCopy;
    /**
     * Both callbacks are this adapter. The delete goes out with fetchCallback and the validation
     * with actionCallback, and that choice decides which reply method runs.
     */
    private ResponseListener fetchCallback;
    private RechargeCallback actionCallback;
    private String selectedRef = "";
    private final Context context;
    private SessionManager session;
    private ProgressDialog progress;
    private RechargeListener firstListener, secondListener;
    /**
     * Empty until a delete is confirmed; onResponse puts it into the OTP intent, so a "SEND" reply
     * before any delete passes an empty id.
     */
    private String beneficiaryId = "";
    /**
     * Sent unchanged as the service id under "serviceid" in every validation request, alongside
     * modeId under "accounttype".
     */
    private String serviceId = "504";
    private String modeId = "1";
    /**
     * Only the "SEND" branch of onResponse assigns and uses this field; the click handler builds
     * its own local intents.
     */
    private Intent intent;

    public BeneficiaryAdapter(Context _context, List<BeneficiaryDetails> list, RechargeListener _listener, RechargeListener sListener) {
        this.context = _context;
        // The caller's list is kept, not copied, so filtering clears and refills that same list.
        this.beneficiaries = list;
        this.fetchCallback = this;
        this.actionCallback = this;
        // Supplies the auth token, remitter id, sender id and validation prompt text that the
        // requests and dialogs read later.
        session = new SessionManager(context);
        this.firstListener = _listener;
        this.secondListener = sListener;
        // Not cancelable, so the dialog stays until a reply callback hides it.
        progress=new ProgressDialog(_context);
        progress.setCancelable(false);
        inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalList = new ArrayList<>();
        // Snapshot taken before any filtering; every filter rebuilds from it, and later changes to
        // the caller's list do not reach it.
        originalList.addAll(beneficiaries);
        sourceCopy = new ArrayList<>();
        sourceCopy.addAll(beneficiaries);
    }

    /**
     * Show and dismiss are guarded so repeated calls do not stack or fail on a hidden dialog.
     */
    private void hideProgress() {
        if (progress.isShowing()) progress.dismiss();
    }

    private void showProgress() {
        if (!progress.isShowing()) progress.show();
    }

    /**
     * Without a connection only a message is shown and nothing is sent; any exception is reported
     * and swallowed.
     */
    public final void sendDeleteRequest(String _id) {
        try {
            // Offline, only the warning dialog appears and the progress dialog is never shown, so
            // no reply is left to hide it.
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                progress.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // Four entries go out: "apitoken" with the session token, "remitter_id",
                // "beneficiary_id" with _id, and "client" set to "android".
                final Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getAuthToken());
                params.put("remitter_id", session.getRemitterId());
                params.put("beneficiary_id", _id);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_APP);
                // The reply arrives in onResponse, which hides the progress dialog; if this call
                // throws instead, the catch below reports it but leaves the dialog showing.
                RechargeSender.getInstance(context).sendRequest(fetchCallback, AppConstants.URL_IPAY_DELETE_BENEFICIARY, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    public void filterBeneficiaries(String text) {
        try {
            // Lowercasing the query and each field with the same locale makes the match
            // case-insensitive: "SB" becomes "sb" and matches a bank "SBI". A null text throws
            // here, before the clear, so the list keeps its rows.
            String charText = text.toLowerCase(Locale.getDefault());
            // Clearing is safe only because originalList is a separate list; if both were the same
            // object, the source would be emptied.
            beneficiaries.clear();
            // Empty text restores the full list. Otherwise a row matches on name, bank, IFSC or
            // account, case-insensitively under the default locale, and is added once even if
            // several fields match.
            if (charText.length() == 0) {
                // Restoring from the snapshot brings back rows hidden by an earlier query, but not
                // rows the caller added after construction.
                beneficiaries.addAll(originalList);
            } else {
                for (BeneficiaryDetails benf : originalList) {
                    // Matches keep their originalList order. A null field throws inside the loop:
                    // beneficiaries then holds only the rows matched so far, and
                    // notifyDataSetChanged is skipped because the catch only reports.
                    if (benf.getBeneficiaryName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(benf);
                    } else if (benf.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(benf);
                    } else if (benf.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(benf);
                    } else if (benf.getAccount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(benf);
                    }
                }
            }
            // A full refresh, because rows are removed and added in arbitrary places.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " FILTER");
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onBindViewHolder(BeneficiaryHolder holder, int position) {
        try {
            // Each bind reads the filtered list by position, so a reused holder shows whichever
            // row now sits at that index.
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                holder.nicknameView.setText(beneficiaries.get(position).getBeneficiaryName());
                // Every branch sets all four views, because holders are reused; leaving one out
                // would show a previous row's state. Only status "1" offers validate and transfer.
                if (beneficiaries.get(position).getStatus().equals("1")) {
                    holder.validateButton.setVisibility(View.VISIBLE);
                    holder.activeIcon.setVisibility(View.VISIBLE);
                    holder.transferButton.setVisibility(View.VISIBLE);
                    holder.validateLabel.setVisibility(View.GONE);
                } else {
                    holder.validateButton.setVisibility(View.GONE);
                    holder.activeIcon.setVisibility(View.GONE);
                    holder.transferButton.setVisibility(View.GONE);
                    holder.validateLabel.setVisibility(View.VISIBLE);
                }
                holder.bankView.setText(beneficiaries.get(position).getBank());
                holder.ifscView.setText(beneficiaries.get(position).getIfsc());
                holder.accountView.setText(beneficiaries.get(position).getAccount());
                // The tags hold the bound position, but the click handler looks rows up with
                // getAdapterPosition instead of reading them.
                holder.validateButton.setTag(position);
                holder.deleteButton.setTag(position);
                holder.transferButton.setTag(position);
                holder.validateLabel.setTag(position);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public BeneficiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false: layout params come from the parent, but RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaybenef, parent, false);
        return new BeneficiaryHolder(view);
    }

    /**
     * Beneficiary Holder
     */

    public class BeneficiaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView accountView, bankView, nicknameView, ifscView, validateButton, deleteButton, transferButton, validateLabel;
        private ImageView activeIcon;

        public BeneficiaryHolder(View view) {
            super(view);
            nicknameView = view.findViewById(R.id.nickname);
            activeIcon = view.findViewById(R.id.active);
            bankView = view.findViewById(R.id.bank);
            ifscView = view.findViewById(R.id.ifsc);
            accountView = view.findViewById(R.id.accountnumber);
            validateButton = view.findViewById(R.id.btn_validate);
            transferButton = view.findViewById(R.id.trans);
            deleteButton = view.findViewById(R.id.del);
            // This view is visible only for rows whose status is not "1", and it acts as the
            // activation button handled in onClick.
            validateLabel = view.findViewById(R.id.validates);
            // Listeners are set once per holder, not per bind; the row is looked up in
            // beneficiaries when the click happens.
            view.findViewById(R.id.btn_validate).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
            view.findViewById(R.id.trans).setOnClickListener(this);
            view.findViewById(R.id.validates).setOnClickListener(this);
        }


        @Override
        public void onClick(final View v) {
            try {
                // Each case looks its row up with getAdapterPosition when the click happens or
                // when its dialog is confirmed. The row used is therefore the one in the current
                // filtered list.
                switch (v.getId()) {
                    case (R.id.trans):
                        // The context must be an Activity; the casts below throw otherwise, and
                        // the catch only reports the error. The current screen is finished after
                        // the transfer screen starts.
                        Intent intent = new Intent(context, IPayTransferActivity.class);
                        // The extras go out under "beneficiarycode", "nickname", "mn", "bankname"
                        // and "ifsc", the values of these constants; the transfer screen must read
                        // those names.
                        intent.putExtra(AppConstants.EXTRA_BENEFICIARY_ID, beneficiaries.get(getAdapterPosition()).getBeneficiaryId());
                        intent.putExtra(AppConstants.EXTRA_BENEFICIARY_NAME, beneficiaries.get(getAdapterPosition()).getBeneficiaryName());
                        intent.putExtra(AppConstants.EXTRA_ACCOUNT, beneficiaries.get(getAdapterPosition()).getAccount());
                        intent.putExtra(AppConstants.EXTRA_BANK, beneficiaries.get(getAdapterPosition()).getBank());
                        intent.putExtra(AppConstants.EXTRA_IFSC, beneficiaries.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    case (R.id.validates):
                        // After confirmation, opens the OTP screen with an empty otpReference and
                        // "false" under the "false" key, unlike the server-driven path in
                        // onResponse, which passes "true".
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitle(context.getResources().getString(R.string.title))
                                .setMessage("Are you sure to active this beneficiary account?")
                                .setNegativeButton(context.getResources().getString(R.string.no))
                                .setPositiveButton(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        // Cancelling only closes the dialog; nothing is sent and
                                        // this screen stays open.
                                        dialog.close();
                                    }
                                })
                                .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        // The dialog is closed before the row is read, and the row
                                        // is read now, at confirmation, from the current list
                                        // position.
                                        dialog.close();

                                        Intent intent = new Intent(context, IPayOTPActivity.class);
                                        // These literal keys are the ones onResponse also uses, so
                                        // the OTP screen gets extras of one shape from both paths.
                                        intent.putExtra("beneficiary_id", beneficiaries.get(getAdapterPosition()).getBeneficiaryId());
                                        intent.putExtra("otpReference", "");
                                        intent.putExtra("false", "false");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).finish();
                                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                })
                                .show();
                        break;
                    case (R.id.del):
                        // Nothing is sent until the positive button is pressed; the negative
                        // button only closes the dialog.
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitle(context.getResources().getString(R.string.are))
                                .setMessage(context.getResources().getString(R.string.del))
                                .setNegativeButton(context.getResources().getString(R.string.no))
                                .setPositiveButton(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.close();
                                    }
                                }).setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.close();
                                // Stored in the field because onResponse reads beneficiaryId,
                                // and only this step sets it.
                                beneficiaryId = beneficiaries.get(getAdapterPosition()).getBeneficiaryId();
                                // Shows the progress dialog and sends the delete; what follows is
                                // decided in onResponse.
                                sendDeleteRequest(beneficiaryId);
                            }
                        })
                                .show();
                        break;
                    case (R.id.btn_validate):
                        // Validation is offered only when account, IFSC and name are all
                        // non-empty; otherwise a generic error is shown.
                        if (beneficiaries.get(getAdapterPosition()).getAccount().length() > 0 && beneficiaries.get(getAdapterPosition()).getIfsc().length() > 0 && beneficiaries.get(getAdapterPosition()).getBeneficiaryName().length() > 0) {
                            // The prompt text is whatever the session holds as its validation
                            // message, not a fixed string.
                            new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                    .setTitle(context.getResources().getString(R.string.title))
                                    .setMessage(session.getValidationMessage())
                                    .setNegativeButton(context.getResources().getString(R.string.no))
                                    .setPositiveButton(context.getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.close();
                                        }
                                    })
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.close();
                                            // The current time in milliseconds is used as the
                                            // reference id; the row is read again when the user
                                            // confirms, not when the dialog opened.
                                            sendValidationRequest(session.getSenderId(), serviceId, modeId, "" + System.currentTimeMillis(),
                                                    beneficiaries.get(getAdapterPosition()).getAccount(), beneficiaries.get(getAdapterPosition()).getIfsc());
                                        }
                                    })
                                    .show();
                        } else {
                            // Reached when the account, IFSC or name is an empty string. A null
                            // one instead throws in the check above, and only the crash report
                            // runs.
                            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops))
                                    .setMessage(context.getString(R.string.something_try))
                                    .show();
                        }
                        break;
                }

            } catch (Exception e) {
                // Any exception from a click is reported here and the click has no further effect,
                // including a failed Activity cast or an index outside the list.
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The reply comes to onRechargeResult, because actionCallback is this adapter.
     */
    public final void sendValidationRequest(String senderId, String serviceId, String modeId, String referenceId, String account, String ifsc) {
        try {
            // Offline, a warning is shown and nothing is sent, so no onRechargeResult call
            // follows.
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                progress.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // With the values the click handler passes, the body is: "apitoken" the token,
                // "mobile" the sender id, "serviceid" "504", "accounttype" "1", "timestamp" the
                // millisecond reference, "mn" the account, "ifsc" the IFSC, and "client"
                // "android". The serviceId and modeId parameters hide the fields of the same
                // names.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getAuthToken());
                params.put(AppConstants.KEY_SENDER_ID, senderId);
                params.put(AppConstants.KEY_SERVICE_ID, serviceId);
                params.put(AppConstants.KEY_MODE_ID, modeId);
                params.put(AppConstants.KEY_REFERENCE_ID, referenceId);
                params.put(AppConstants.KEY_ACCOUNT, account);
                params.put(AppConstants.KEY_IFSC, ifsc);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_APP);
                // This request goes through RechargeHandler, not the RechargeSender that deletes
                // use.
                RechargeHandler.getInstance(context).sendRequest(actionCallback, AppConstants.URL_VALIDATE_BENEFICIARY, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, not originalList.
        return beneficiaries.size();
    }

    @Override
    public void onResponse(String status, String message) {
        try {
            // The progress dialog is hidden first so it closes on every outcome, including an
            // exception below.
            hideProgress();
            // "SEND" passes the server message on as otpReference; "0" shows success and, on OK,
            // reopens the tabs screen and finishes this one; any other status shows the message as
            // an error.
            if (status.equals("SEND")) {
                // Example: status "SEND" with message "R123" opens the OTP screen with
                // otpReference "R123" and the id stored by the last delete confirmation.
                intent = new Intent(context, IPayOTPActivity.class);
                intent.putExtra("beneficiary_id", beneficiaryId);
                intent.putExtra("otpReference", message);
                intent.putExtra("false", "true");
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("0")) {
                // The success dialog has only OK. Its listener opens IPayTabsActivity and finishes
                // this screen, and nothing here removes the deleted row from the list.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(message)
                        .setPositiveButton(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                context.startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        }).show();
            } else {
                // Any status other than "SEND" and "0" lands here. A null status throws at the
                // first equals, after the dialog is already hidden, and is only reported.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String status, String message, RechargeBean bean) {
        try {
            // Hidden before any branch, so the dialog closes even when reading the bean throws.
            hideProgress();
            // Only "RVB0" with a bean reads the bean; PENDING gets the Accepted title, and other
            // statuses use the raw status as the title. ERROR and all other codes show the message
            // the same way.
            if (status.equals("RVB0") && bean != null) {
                // Example: "RVB0" with a bean status of "SUCCESS" shows a success dialog titled
                // "SUCCESS" with the bean's remark. A null bean status throws here and is only
                // reported.
                if (bean.getStatus().equals("SUCCESS"))
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(bean.getStatus())
                            .setMessage(bean.getRemark())
                            .show();
                else if (bean.getStatus().equals("PENDING"))
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(context.getString(R.string.Accepted))
                            .setMessage(bean.getRemark())
                            .show();
                else if (bean.getStatus().equals("FAILED"))
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(bean.getStatus())
                            .setMessage(bean.getRemark())
                            .show();
                else
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(bean.getStatus())
                            .setMessage(bean.getRemark())
                            .show();
            } else if (status.equals("ERROR")) {
                // "ERROR" shows the message under the oops title, the same as any other unmatched
                // status.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                // Also reached by "RVB0" with a null bean, which shows the plain message instead
                // of a remark.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
