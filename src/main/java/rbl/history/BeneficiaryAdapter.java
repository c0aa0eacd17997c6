/*
 * Shows a list of beneficiaries and turns each row's buttons into network actions. The validate
 * and delete buttons open a yes/no dialog. Its confirm handler stores the row's reference and code
 * on the adapter, shows the spinner and sends a request whose reply comes back to onResponse. The
 * transfer button opens the transfer screen straight away. onResponse closes the spinner, opens
 * the OTP screen or shows an error, then starts a list reload. filter rebuilds the shown list from
 * the snapshot taken at construction, and every screen change casts context to Activity.
 */
package rbl.history;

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
import com.ellavex.rbldmr.activity.RBLOTPActivity;
import com.ellavex.rbldmr.activity.RBLTransferActivity;

import model.Beneficiary;

import app.network.BeneficiaryRequest;
import app.network.FetchBeneficiaryRequest;
import app.network.SessionStatusRequest;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

/**
 * Lists RBL beneficiaries and lets the user validate, delete or transfer to one. The adapter also
 * listens for its own network replies; delete and validate requests report back to onResponse.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> implements ResponseListener {

    /**
     * Label written to CrashReporter before each recorded exception; filter adds " FILTER" to it
     * so its failures can be told apart.
     */
    public static final String TAG = "a";
    public final Context context;
    /**
     * The list passed to the constructor, not a copy, so filter clears and refills the caller's
     * own list. getItemCount and onBindViewHolder read from it, and the click handlers index into
     * it by adapter position.
     */
    public List<Beneficiary> beneficiaries;
    /**
     * Unfiltered source for filter; filter reads it but never changes it, so clearing the search
     * restores every row present at construction.
     */
    public List<Beneficiary> originalList;
    public List<Beneficiary> beneficiaryCopy;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Intent nextIntent;
    public LayoutInflater layoutInflater;
    /**
     * Shared between the dialog confirm handlers and onResponse: a confirm handler writes both
     * before sending a request, and onResponse reads them when the reply arrives. A second confirm
     * before the first reply overwrites them.
     */
    public String
            transactionRefNo = "",
            beneficiaryCode = "";

    /**
     * Set to this adapter in the constructor, so every delete and validate request delivers its
     * reply to onResponse.
     */
    public ResponseListener callback;
    public RechargeListener firstListener;
    public RechargeListener secondListener;

    /**
     * Both originalList and beneficiaryCopy are snapshots taken at construction time; later
     * changes to the passed list do not reach them. The progress dialog cannot be cancelled, so it
     * closes only through hideProgress in onResponse.
     */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, RechargeListener firstListener, RechargeListener secondListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.callback = this;
        this.session = new SessionManager(this.context);
        this.firstListener = firstListener;
        this.secondListener = secondListener;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.originalList = new ArrayList<Beneficiary>();
        this.originalList.addAll(beneficiaries);
        this.beneficiaryCopy = new ArrayList<Beneficiary>();
        this.beneficiaryCopy.addAll(beneficiaries);

    }

    @Override
    public void onResponse(String status, String result) {
        try {
            // Closed before branching so the spinner shown by deleteBeneficiary or
            // validateBeneficiary goes away on every status. If status is null, equals throws, the
            // catch logs it, and reloadBeneficiaries is skipped.
            hideProgress();
            // Only "RSBR0" and "DB0" open the OTP screen; any other status shows the raw result
            // text as an error. The list reload reply does not come here.
            if (status.equals("RSBR0")) {
                // Carries the reference stored by the validate confirm handler; startActivity,
                // finish and the transition all cast context to Activity, and a non-Activity
                // context throws into the catch below.
                nextIntent = new Intent(context, RBLOTPActivity.class);
                nextIntent.putExtra("TransactionRefNo", transactionRefNo);
                nextIntent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity)context).startActivity(nextIntent);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition( R.anim.slide_right,
                        R.anim.abc_anim );
            }else if (status.equals("DB0")) {
                nextIntent = new Intent(context, RBLOTPActivity.class);
                // Sends the literal "0" as the reference instead of the stored one; only the
                // beneficiary code comes from the row.
                nextIntent.putExtra("TransactionRefNo", "0");
                nextIntent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity)context).startActivity(nextIntent);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition( R.anim.slide_right,
                        R.anim.abc_anim );
            }
            else {
                // Any other status, including an empty one, shows the reply text itself as the
                // dialog body, and the user stays on the list.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(result)
                        .show();
            }
            // Runs after every delete or validate reply, whatever the status; the reload reply goes
            // to its own listener, so it does not trigger another reload.
            reloadBeneficiaries();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Binds one row layout and routes all three action buttons to the single onClick below, which
     * picks the action by view id.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView activeIcon;
        public TextView
                nicknameText, bankText, ifscText, accountNumberText, validateButton, transferButton, deleteButton;

        public BeneficiaryViewHolder(View view) {
            super(view);
            nicknameText = (TextView) view.findViewById(R.id.nickname);

            activeIcon = (ImageView) view.findViewById(R.id.active);
            bankText = (TextView) view.findViewById(R.id.bank);
            ifscText = (TextView) view.findViewById(R.id.ifsc);
            accountNumberText = (TextView) view.findViewById(R.id.accountnumber);

            validateButton = (TextView) view.findViewById(R.id.validates);
            transferButton = (TextView) view.findViewById(R.id.trans);
            deleteButton = (TextView) view.findViewById(R.id.del);

            // Listeners go on the views found again by id rather than on the fields above; they
            // are the same views, so a click on validate, transfer or delete reaches onClick.
            view.findViewById(R.id.validates).setOnClickListener(this);
            view.findViewById(R.id.trans).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.validates:
                        // Nothing is read from the list until the user confirms; cancelling only
                        // closes the dialog and sends no request.
                        MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.title))
                                .setContentText("Are you sure to active this beneficiary account?")
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                })
                                .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismissDialog();
                                        // getAdapterPosition() is read when the user confirms, not when the dialog
                                        // opened, so the row used is whatever position getAdapterPosition() gives
                                        // at that moment; if filter() has changed the list
                                        // meanwhile, this may pick a different beneficiary or
                                        // throw on an out-of-range index.
                                        transactionRefNo = beneficiaries.get(getAdapterPosition()).getTransactionRefNo();
                                        beneficiaryCode = beneficiaries.get(getAdapterPosition()).getBeneficiaryCode();
                                        // transactionRefNo and beneficiaryCode are stored on the
                                        // adapter first because onResponse needs them later to build
                                        // the OTP intent; the request itself does not hand them
                                        // back.
                                        validateBeneficiary(transactionRefNo, beneficiaryCode);
                                    }
                                });
                        dialog.show();
                        break;

                    // Transfer needs no confirmation and no request. It copies six fields of the
                    // row at the current adapter position into extras and replaces this screen. If
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1), get throws, and
                    // the catch below logs it without navigating.
                    case R.id.trans:
                        Intent intent = new Intent(context, RBLTransferActivity.class);
                        intent.putExtra(AppConstants.BENEFICIARY_CODE, beneficiaries.get(getAdapterPosition()).getBeneficiaryCode());
                        intent.putExtra(AppConstants.BENEFICIARY_MOBILE, beneficiaries.get(getAdapterPosition()).getBeneficiaryMobile());
                        intent.putExtra(AppConstants.NICK_NAME, beneficiaries.get(getAdapterPosition()).getNickname());
                        intent.putExtra(AppConstants.BENEF_ACC_NO, beneficiaries.get(getAdapterPosition()).getAccountNumber());
                        intent.putExtra(AppConstants.BENEF_BANK_NO, beneficiaries.get(getAdapterPosition()).getBank());
                        intent.putExtra(AppConstants.BENEF_BANK_IFSC, beneficiaries.get(getAdapterPosition()).getIfsc());
                        ((Activity)context).startActivity(intent);
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition( R.anim.slide_right,
                                R.anim.abc_anim );
                        break;

                    case R.id.del:
                        // Reuses the dialog variable declared in the validate case, because all
                        // cases of a switch share one scope.
                        dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                })
                                .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismissDialog();
                                        // Only the code goes into the delete request. onResponse
                                        // then uses the stored code for a "DB0" reply and the
                                        // stored reference for an "RSBR0" reply.
                                        transactionRefNo = beneficiaries.get(getAdapterPosition()).getTransactionRefNo();
                                        beneficiaryCode = beneficiaries.get(getAdapterPosition()).getBeneficiaryCode();
                                        deleteBeneficiary(beneficiaryCode);
                                    }
                                });
                        dialog.show();
                        break;
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets visibility in both branches because holders are recycled. Only an exact, case-sensitive
     * "ACTIVE" status shows the active icon and transfer button. Any other value, such as "active"
     * or "PENDING", shows the validate button instead.
     */
    @Override
    public void onBindViewHolder(BeneficiaryViewHolder holder, int pos) {
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                holder.nicknameText.setText(beneficiaries.get(pos).getNickname());
                if (beneficiaries.get(pos).getStatus().equals("ACTIVE")) {
                    holder.activeIcon.setVisibility(View.VISIBLE);
                    holder.transferButton.setVisibility(View.VISIBLE);
                    holder.validateButton.setVisibility(View.GONE);
                } else {
                    holder.activeIcon.setVisibility(View.GONE);
                    holder.transferButton.setVisibility(View.GONE);
                    holder.validateButton.setVisibility(View.VISIBLE);
                }
                holder.bankText.setText(beneficiaries.get(pos).getBank());
                holder.ifscText.setText(beneficiaries.get(pos).getIfsc());
                holder.accountNumberText.setText(beneficiaries.get(pos).getAccountNumber());
                holder.validateButton.setTag(pos);
                holder.transferButton.setTag(pos);
                holder.deleteButton.setTag(pos);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Inflated against parent with attachToRoot false, so the row gets the parent's layout params
     * and RecyclerView attaches it itself.
     */
    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rblbenef, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    /**
     * Counts the current, possibly filtered list, so after filter the row count matches the
     * matches only.
     */
    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * Offline, it only shows a dialog: no spinner, no request and, since onResponse never runs, no
     * reload. Auth key, session id and remitter code are read from the session at call time, not
     * cached.
     */
    private void deleteBeneficiary(String beneficiaryCode) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConstants.AUTH_KEY, session.getAuthKey());
                param.put("SessionID", session.getSessionId());
                param.put("BeneficiaryCode", beneficiaryCode);
                param.put("RemitterCode", session.getRemitterCode());
                param.put(AppConstants.CLIENT_KEY, AppConstants.CLIENT_VALUE);

                // Replies go to callback, which is this adapter, so the outcome is handled by
                // onResponse rather than here.
                BeneficiaryRequest.getInstance(context)
                        .sendRequest(callback, AppConstants.DELETE_BENEFICIARY_URL, param);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Public entry point, separate from the row click, so it can be called with a reference and
     * code directly. The reply is handled in onResponse.
     */
    public final void validateBeneficiary(String transactionRefNo, String beneficiaryCode) {
        try {
            // Same connectivity rule as deleteBeneficiary: offline shows a warning dialog and
            // returns without touching the spinner or sending anything.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConstants.AUTH_KEY, session.getAuthKey());
                param.put("SessionID", session.getSessionId());
                param.put("TransactionRefNo", transactionRefNo);
                param.put("BeneficiaryCode", beneficiaryCode);
                param.put("RemitterCode", session.getRemitterCode());
                param.put(AppConstants.CLIENT_KEY, AppConstants.CLIENT_VALUE);

                // Differs from the delete request in its sender, URL and the extra
                // TransactionRefNo parameter; the remaining parameters are the same.
                SessionStatusRequest.getInstance(context)
                        .sendRequest(callback, AppConstants.VALIDATE_BENEFICIARY_URL, param);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Case-insensitive substring search over nickname, bank, IFSC and account number, tried in
     * that order. The else-if chain adds a beneficiary at most once even if several fields match.
     * Example: "OM" becomes "om" and keeps a row nicknamed "Home". A null text throws at
     * toLowerCase before the clear, so the shown list is left as it was.
     */
    public void filter(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            // Clearing first means the result holds only rows from originalList, in their original
            // order.
            beneficiaries.clear();
            // An empty query, or any query that becomes empty after lowercasing, restores every
            // row of the snapshot.
            if (text.length() == 0) {
                beneficiaries.addAll(originalList);
            } else {
                for (int i = 0; i < originalList.size(); i++) {
                    if (text.length() != 0) {
                        if (originalList.get(i).getNickname()
                                        .toLowerCase(Locale.getDefault())
                                        .contains(text)) {
                            beneficiaries.add(originalList.get(i));
                        } else if (originalList.get(i).getBank()
                                        .toLowerCase(Locale.getDefault())
                                        .contains(text)) {
                            beneficiaries.add(originalList.get(i));
                        } else if (originalList.get(i).getIfsc()
                                        .toLowerCase(Locale.getDefault())
                                        .contains(text)) {
                            beneficiaries.add(originalList.get(i));
                        } else if (originalList.get(i).getAccountNumber()
                                        .toLowerCase(Locale.getDefault())
                                        .contains(text)) {
                            beneficiaries.add(originalList.get(i));
                        }
                    }
                }
            }
            // The whole list may have been replaced, so a full refresh is used instead of per-item
            // notifications.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " FILTER");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Fetches the list without a spinner and does not update beneficiaries or originalList here;
     * the reply goes to a separate listener, not to onResponse.
     */
    private void reloadBeneficiaries() {
        try {
            // Offline, it shows the same warning dialog. Because onResponse calls this after
            // showing its own dialog, a reply that arrives while offline can stack two dialogs.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> param = new HashMap<>();
                param.put(AppConstants.AUTH_KEY, session.getAuthKey());
                param.put("SessionID", session.getSessionId());
                param.put(AppConstants.CLIENT_KEY, AppConstants.CLIENT_VALUE);

                // Has its own no-op listener instead of callback, so the reply never reaches
                // onResponse and cannot start another reload.
                FetchBeneficiaryRequest.getInstance(context)
                        .sendRequest(new ResponseListener() {
                            @Override
                            public void onResponse(String status, String result) {
                                // The list reply is not handled as a delete or validate reply.
                            }
                        }, AppConstants.BENEFICIARY_LIST_URL, param);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing first, so calling it when nothing is shown, such as a reply after an
     * offline attempt, does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Guarded the same way, so two quick requests share one spinner, and the first reply to reach
     * onResponse closes it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

}
