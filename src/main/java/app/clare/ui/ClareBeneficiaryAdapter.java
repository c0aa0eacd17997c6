/*
 * Binds a list of saved beneficiaries into rows for a sticky-header list, showing only the detail
 * fields that are non-empty and putting a delete icon and a transfer button on each row. The
 * adapter is the click listener for both buttons and reads the row position back from each
 * button's tag. Delete asks for confirmation, then posts the beneficiary id with the session token
 * through SimpleStatusRequest, with the adapter itself as the ResponseListener. onResponse hides
 * the progress dialog and, on success, notifies the ActionListener given to the constructor.
 * Transfer opens ClareTransferActivity with the beneficiary's details as extras.
 */
package app.clare.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.adapter.BaseListAdapter;
import app.network2.SimpleStatusRequest;
import config.AppConstants;
import common.NetworkUtils;
import crash.CrashReporter;
import dialog.MessageDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import listener.ActionListener;
import listener.ResponseListener;
import model.Beneficiary;
import session.SessionManager;

import com.ellavex.R;
import com.ellavex.clare.clareactivity.ClareTransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row count and row data come from the beneficiaries field, not from the inherited items list,
 * which the implicit no-argument super constructor leaves as a new empty list.
 */
public class ClareBeneficiaryAdapter extends BaseListAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener,
        ResponseListener{
    /**
     * This text is logged to CrashReporter just before each recorded exception, so it marks which
     * adapter a report came from.
     */
    public static final String TAG = "a";
    public final Context context;
    /**
     * Set to this adapter in the constructor, so request replies come back to onResponse here.
     */
    public ResponseListener responseListener;
    /**
     * Its onAction is called with three null arguments, and only when a delete reply has status
     * SUCCESS.
     */
    public ActionListener transferPresenter;
    public LayoutInflater inflater;
    /**
     * beneficiaries is the caller's own list, read by getCount, getView and onClick; the other two
     * are copies made once in the constructor, so later changes to the caller's list do not reach
     * them.
     */
    public List<Beneficiary> beneficiaries, displayedBeneficiaries, backupBeneficiaries;
    public int selectedPosition = 0;
    /**
     * One non-cancelable dialog is shared by every delete request; showProgress and hideProgress
     * check isShowing, so repeated calls neither show it twice nor dismiss a hidden dialog.
     */
    public ProgressDialog progressDialog;
    public SessionManager userSession;

    /**
     * context must be an Activity, because onClick casts it to start the transfer screen; it also
     * builds the session, the progress dialog and the inflater.
     */
    public ClareBeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, ActionListener transferPresenter) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        responseListener = this;
        this.transferPresenter = transferPresenter;
        userSession = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        backupBeneficiaries = new ArrayList<>();
        backupBeneficiaries.addAll(this.beneficiaries);
        displayedBeneficiaries = new ArrayList<>();
        displayedBeneficiaries.addAll(this.beneficiaries);
    }

    public static class HeaderViewHolder {
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Rows 0 to 99 get header id 0 and row 250 gets 2, so the list starts a new header at each
     * multiple of 100.
     */
    @Override
    public long getHeaderId(int position) {
        // every block of 100 rows shares one header
        return position / 100;
    }

    /**
     * Despite its name, this posts to the delete-beneficiary URL with the user token and the
     * beneficiary id, and the reply arrives in onResponse.
     */
    public final void sendTransfer(String id) {
        try {
            // Without a connection no request is made and no progress dialog is shown; a warning
            // dialog appears instead.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                // The progress dialog stays up until onResponse hides it.
                showProgress();
                Map<String, String> reqData = new HashMap<>();
                reqData.put(AppConstants.KEY_USER_TOKEN, userSession.getUserToken());
                reqData.put(AppConstants.KEY_BENEFICIARY_ID, id);
                reqData.put(AppConstants.KEY_FORMAT, AppConstants.DEFAULT_FORMAT);
                // The reply goes to responseListener, which is this adapter, so onResponse handles
                // it and dismisses the dialog shown above.
                SimpleStatusRequest.getInstance(context).sendRequest(responseListener,
                        AppConstants.ENDPOINT_DELETE_BENEFICIARY, reqData);

            } else
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();

        } catch (Exception e) {
            // Any exception while building or sending the request is logged here and not passed to
            // the caller.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Every header uses the same list_header layout with nothing bound to the position, so all
     * headers look alike; the empty holder is only stored as the view's tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ClareBeneficiaryAdapter.HeaderViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(new HeaderViewHolder());
        } else {
            holder = (ClareBeneficiaryAdapter.HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Counts the caller's beneficiaries list directly, so changes the caller makes to that list
     * appear after notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return beneficiaries.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClareBeneficiaryAdapter.BeneficiaryViewHolder holder;
        // A new row looks up its child views once into a holder and registers this adapter as the
        // click listener for delete and transfer; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clbene, parent, false);
            holder = new ClareBeneficiaryAdapter.BeneficiaryViewHolder();
            holder.accountNameView = (TextView) convertView.findViewById(R.id.acname);
            holder.accountNumberView = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mob);
            holder.bankNameView = (TextView) convertView.findViewById(R.id.bankname);
            holder.upiView = (TextView) convertView.findViewById(R.id.upi);
            holder.activeView = (TextView) convertView.findViewById(R.id.active);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.ben_del);
            holder.transferView = (TextView) convertView.findViewById(R.id.transfer);
            holder.deleteView.setOnClickListener(this);
            holder.transferView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ClareBeneficiaryAdapter.BeneficiaryViewHolder) convertView.getTag();
        }

        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                // Each field follows the same rule: a non-empty value is shown with its label, and
                // an empty one hides its view so no blank line remains. Visibility is set in both
                // branches because a recycled row would otherwise keep the state of the
                // beneficiary it last showed.
                if (beneficiaries.get(position).getBankname().length() > 0) {
                    holder.bankNameView.setVisibility(View.VISIBLE);
                    holder.bankNameView.setText("Bank Name : " + beneficiaries.get(position).getBankname());
                } else {
                    holder.bankNameView.setVisibility(View.GONE);
                }

                if (beneficiaries.get(position).getAccountName().length() > 0) {
                    holder.accountNameView.setVisibility(View.VISIBLE);
                    holder.accountNameView.setText("A/C Name : " + beneficiaries.get(position).getAccountName());
                } else {
                    holder.accountNameView.setVisibility(View.GONE);
                }

                if (beneficiaries.get(position).getAccountNumber().length() > 0) {
                    holder.accountNumberView.setVisibility(View.VISIBLE);
                    holder.accountNumberView.setText("A/C No. : " + beneficiaries.get(position).getAccountNumber());
                } else {
                    holder.accountNumberView.setVisibility(View.GONE);
                }

                if (beneficiaries.get(position).getIfsc().length() > 0) {
                    holder.ifscView.setVisibility(View.VISIBLE);
                    holder.ifscView.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                } else {
                    holder.ifscView.setVisibility(View.GONE);
                }

                if (beneficiaries.get(position).getUpiHandle().length() > 0) {
                    holder.upiView.setVisibility(View.VISIBLE);
                    holder.upiView.setText("UPI Handle. : " + beneficiaries.get(position).getUpiHandle());
                } else {
                    holder.upiView.setVisibility(View.GONE);
                }

                // The active line is hidden on every row, whatever the beneficiary holds.
                holder.activeView.setVisibility(View.GONE);

                if (beneficiaries.get(position).getMobile().length() > 0) {
                    holder.mobileView.setVisibility(View.VISIBLE);
                    holder.mobileView.setText("Mobile No. : " + beneficiaries.get(position).getMobile());
                } else {
                    holder.mobileView.setVisibility(View.GONE);
                }

                // The position is written to both buttons on every bind because recycled rows
                // still carry the tag of their last row, and onClick reads this tag to pick the
                // beneficiary.
                holder.deleteView.setTag(position);
                holder.transferView.setTag(position);

            }
        } catch (Exception e) {
            // If a getter throws, the exception is recorded and the row is returned with whatever
            // was bound before the failure.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class BeneficiaryViewHolder {
        public TextView accountNameView, accountNumberView, ifscView, mobileView, activeView,
        bankNameView, upiView;
        public TextView transferView;
        public ImageView deleteView;
    }

    /**
     * Both buttons share this handler: the view id picks the action and the tag set in getView
     * gives the row.
     */
    @Override
    public void onClick(View v) {
        try {
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.ben_del:
                    // Nothing is deleted until the user confirms; the confirm handler closes the
                    // dialog, then sends the id of the beneficiary at the position captured when
                    // the icon was clicked.
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.del))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog d) {
                                    d.close();
                                }
                            }).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(final MessageDialog d) {
                            d.close();
                            sendTransfer(beneficiaries.get(position).getId());
                        }
                    }).show();
                    break;
                case R.id.transfer:
                    // The transfer screen receives the id and the display fields as extras;
                    // starting it and the slide animation need context to be an Activity,
                    // otherwise the cast throws and the exception is logged below.
                    Intent intent = new Intent(context, ClareTransferActivity.class);
                    intent.putExtra(AppConstants.EXTRA_BENEFICIARY_ID, beneficiaries.get(position).getId());
                    intent.putExtra(AppConstants.EXTRA_ACCOUNT_NAME, beneficiaries.get(position).getAccountName());
                    intent.putExtra(AppConstants.EXTRA_ACCOUNT_NUMBER, beneficiaries.get(position).getAccountNumber());
                    intent.putExtra(AppConstants.EXTRA_IFSC, beneficiaries.get(position).getIfsc());
                    intent.putExtra(AppConstants.EXTRA_MOBILE, beneficiaries.get(position).getMobile());
                    intent.putExtra(AppConstants.EXTRA_BANK_NAME, beneficiaries.get(position).getBankname());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The progress dialog is hidden first, whatever the status. Only SUCCESS notifies
     * transferPresenter and shows the server message in a success dialog; FAILED, ERROR and any
     * other status all show the same warning with the server message.
     */
    @Override
    public void onResponse(String status, String msg) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                transferPresenter.onAction(null, null, null);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success)).setContentText(msg).show();
            } else if (status.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
