/*
 * Shows a list of BankDetails records in a sticky-header list, filters them by text, and handles
 * the transfer and delete buttons of each row. getView binds a row and stores its index in the
 * button tags, and onClick reads that index to open TransferActivity or, after a confirmation
 * dialog, to call sendDeleteRequest. The requests from sendDeleteRequest and loadBeneficiaries
 * pass this adapter as the callback, so every reply lands in onResponse. onResponse hides the
 * progress dialog and then, by reply type, refreshes the two RechargeListeners, reloads, or
 * returns to AddBeneMain. The transfer and delete-success paths cast the context to Activity, so
 * they need an Activity context.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.ekodmr.eko.AddBeneMain;
import com.ellavex.ekodmr.eko.TransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ui.adapter.BaseListAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.RechargeListener;
import listener.ResponseListener;
import data.AppData;
import app.recharge.model.BankDetails;
import request.AccountRequest;
import session.SessionManager;
import config.AppConstants;
import dialog.MessageDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import common.NetworkUtils;

public class BeneficiaryAdapter extends BaseListAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, ResponseListener{
    /**
     * Logged to Crashlytics before each recorded exception, so the report shows which adapter it
     * came from.
     */
    public final static String TAG = "c";
    public final Context context;
    public List<BankDetails> displayedBeneficiaries;
    public LayoutInflater inflater;
    public SessionManager session;
    /**
     * Both listeners are optional: every refresh call checks them for null first, and each call
     * passes the same arguments.
     */
    public RechargeListener refreshListener, secondaryListener;
    public ProgressDialog progressDialog;
    /**
     * Set to this adapter in the constructor and handed to the request classes, so their replies
     * call onResponse.
     */
    public ResponseListener callback;
    public int position = 0;
    /**
     * Keeps repeated errors from reloading without end (see onResponse). Any reply whose type is
     * not ERROR clears it.
     */
    private boolean reloadedAfterError = false;
    public List<BankDetails> allBeneficiaries, backupBeneficiaries;

    public BeneficiaryAdapter(Context context, List<BankDetails> displayedBeneficiaries, RechargeListener refreshListener, RechargeListener secondaryListener){
        this.context=context;
        this.displayedBeneficiaries=displayedBeneficiaries;
        this.callback = this;
        this.session=new SessionManager(context);
        this.refreshListener = refreshListener;
        this.secondaryListener = secondaryListener;
        this.progressDialog=new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.allBeneficiaries = new ArrayList<>();
        // Snapshot that filterBeneficiaries searches. displayedBeneficiaries is the caller's list
        // and is cleared on every filter.
        this.allBeneficiaries.addAll(this.displayedBeneficiaries);
        this.backupBeneficiaries = new ArrayList<>();
        this.backupBeneficiaries.addAll(this.displayedBeneficiaries);
    }

    /**
     * Checking isShowing first keeps a second request from calling show on a dialog that is
     * already visible.
     */
    public final void showProgress(){
        if(!this.progressDialog.isShowing()){
            this.progressDialog.show();
        }
    }

    /**
     * Called at the start of onResponse, so the dialog opened by a request closes whatever the
     * reply type.
     */
    public final void hideProgress(){
        if(this.progressDialog.isShowing()){
            this.progressDialog.dismiss();
        }
    }

    /**
     * Posts a delete with the session token, the user id and the given value as the beneficiary
     * id; onClick passes the row's branch name here. The progress dialog stays up until onResponse
     * runs. When offline, only a warning dialog appears and no request is made.
     */
    public final void sendDeleteRequest(String bankBranche){
        try {
            if(NetworkUtils.INSTANCE.isConnected(this.context)){
                this.progressDialog.setMessage(AppConstants.MESSAGE_LOADING);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, this.session.getToken());
                params.put(AppConstants.KEY_USER_ID, this.session.getUserId());
                params.put(AppConstants.KEY_BENEFICIARY_ID, bankBranche);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                AccountRequest.getInstance(this.context).sendRequest(this.callback, AppConstants.URL_DELETE_BENEFICIARY, params);
            }else{
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops))
                        .setContentText(this.context.getString(R.string.network_conn)).show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    @Override
    public int getCount() {
        return this.displayedBeneficiaries.size();
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        BeneficiaryViewHolder viewHolder;
        // A null view means no recycled row is available, so one is inflated, its views are looked
        // up and its click listeners are attached, all once. A recycled row brings its holder back
        // through the tag. The adapter itself listens to all three buttons, and the row index
        // travels in each button's tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_benef, viewGroup, false);
            viewHolder= new BeneficiaryViewHolder();
            viewHolder.bankText=(TextView) view.findViewById(R.id.bank);
            viewHolder.nicknameText=(TextView) view.findViewById(R.id.nickname);
            viewHolder.accountNumberText=(TextView) view.findViewById(R.id.accountnumber);
            viewHolder.ifscText=(TextView) view.findViewById(R.id.ifsc);
            viewHolder.mobileText=(TextView) view.findViewById(R.id.mobile_number);
            viewHolder.transferButton=(TextView) view.findViewById(R.id.trans);
            viewHolder.validateButton=(TextView) view.findViewById(R.id.validates);
            viewHolder.deleteButton=(TextView) view.findViewById(R.id.del);

            viewHolder.transferButton.setOnClickListener(this);
            viewHolder.validateButton.setOnClickListener(this);
            viewHolder.deleteButton.setOnClickListener(this);

            view.setTag(viewHolder);
        } else {
            viewHolder = (BeneficiaryViewHolder) view.getTag();
        }

        try {
            if(this.displayedBeneficiaries.size()>0 && this.displayedBeneficiaries!=null){
                viewHolder.bankText.setText("Bank : "+this.displayedBeneficiaries.get(index).getBank());
                viewHolder.nicknameText.setText("Name : "+this.displayedBeneficiaries.get(index).getState());
                viewHolder.accountNumberText.setText("A/C Number : "+this.displayedBeneficiaries.get(index).getHolderName());
                viewHolder.ifscText.setText("IFSC Code : "+this.displayedBeneficiaries.get(index).getIfsc());
                viewHolder.mobileText.setText("Mobile No. : "+this.displayedBeneficiaries.get(index).getCity());
                // Tags are reset on every bind, so a recycled row's buttons report its current
                // index, not the one the row was first built for.
                viewHolder.transferButton.setTag(index);
                viewHolder.validateButton.setTag(index);
                viewHolder.deleteButton.setTag(index);
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderViewHolder viewHolder;
        if (view == null) {
            // The header layout has nothing to bind, so its holder is empty and only marks a
            // recycled header view.
            view = LayoutInflater.from(this.context).inflate(R.layout.list_header, viewGroup, false);
            viewHolder= new HeaderViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) view.getTag();
        }

        return view;
    }

    // one header per block of 100 rows
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give header 0, and position 250 gives header 2.
        int header = position / 100;
        return header;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Refreshes the session's agent through the sign-in request, whose "SUCCESS" then has the lists
     * load again. The reply comes back through onResponse like the delete reply does.
     */
    public final void loadBeneficiaries(){
        try{
            if(NetworkUtils.INSTANCE.isConnected(this.context)){
                HashMap<String, String> payload = new HashMap<String, String>();
                // Unlike sendDeleteRequest, this shows no progress dialog. The hideProgress call
                // in onResponse then does nothing, because the dialog is not showing.
                app.network2.SessionManager.getInstance(this.context).sendRequest(this.callback, this.session.getAgentId(), "1", true,  AppConstants.URL_BENEFICIARY_LIST, payload);
            }else{
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops)).
                        setContentText(this.context.getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void filterBeneficiaries(String charText) {
        try {
            // The query is lowercased once, and each field is lowercased the same way and tested
            // with contains, so hdfc matches a bank of HDFC Bank. The else-if chain adds each
            // record at most once.
            charText = charText.toLowerCase(Locale.getDefault());
            this.displayedBeneficiaries.clear();
            if (charText.length() == 0) {
                // An empty query restores every record from the snapshot.
                this.displayedBeneficiaries.addAll(this.allBeneficiaries);
            }else{
                for (BankDetails b : this.allBeneficiaries)
                {
                    // The fields are read without null checks, so a null field throws. The catch
                    // then logs it, and the list keeps only the rows added before that record,
                    // with no change notification.
                    if (b.getBank().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBeneficiaries.add(b);
                    }else if (b.getHolderName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBeneficiaries.add(b);
                    }else if (b.getState().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBeneficiaries.add(b);
                    }else if (b.getCity().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBeneficiaries.add(b);
                    }else if (b.getIfsc().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBeneficiaries.add(b);
                    }

                }
            }
            notifyDataSetChanged();
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag set in getView gives the row index. A view without an Integer tag throws
            // here, and the catch logs it.
            int i = (Integer)v.getTag();
            switch (v.getId()) {
                case R.id.trans:
                    // The row data is read from AppData.beneficiaries at that index and sent as
                    // extras. The cast below requires the context to be an Activity.
                    Intent intent = new Intent(context, TransferActivity.class);
                    intent.putExtra(AppConstants.EXTRA_BRANCH_NAME, AppData.beneficiaries.get(i).getBranchName());
                    intent.putExtra(AppConstants.EXTRA_BANK, AppData.beneficiaries.get(i).getBank());
                    intent.putExtra(AppConstants.EXTRA_STATE, AppData.beneficiaries.get(i).getState());
                    intent.putExtra(AppConstants.EXTRA_HOLDER_NAME, AppData.beneficiaries.get(i).getHolderName());
                    intent.putExtra(AppConstants.EXTRA_IFSC, AppData.beneficiaries.get(i).getIfsc());
                    intent.putExtra(AppConstants.EXTRA_ACCOUNT_TYPE, AppData.beneficiaries.get(i).getAccountType());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.del:
                    // Delete asks for confirmation first. Only the confirm button sends the
                    // request; cancel just closes the dialog.
                    new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                            .setTitleText(this.context.getResources().getString(R.string.are))
                            .setContentText(this.context.getResources().getString(R.string.del))
                            .setCancelText(this.context.getResources().getString(R.string.no))
                            .setConfirmText(this.context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    // The index is resolved when confirm is pressed, against
                                    // displayedBeneficiaries, and that row's branch name is sent
                                    // as the id to delete.
                                    sendDeleteRequest(displayedBeneficiaries.get(i).getBranchName());
                                }
                            }).show();
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse(String type, String message) {
        try{
            // Hidden first, so no reply type leaves the loading dialog on screen.
            hideProgress();
            if(!type.equals("ERROR")){
                // Any reply that is not an error re-arms the reload, so a later error may reload
                // once more.
                this.reloadedAfterError = false;
            }
            // "SUCCESS" asks both listeners to reload. "DEL" reports the deletion and returns to
            // AddBeneMain, clearing activities above it. "ERROR" reloads the list (not again when
            // the reply to that reload is also an error), shows the
            // message and refreshes both listeners. Any other type shows the message and also
            // refreshes.
            if(type.equals("SUCCESS")){
                if(null != this.refreshListener){
                    // Every refresh in this method passes the session, null and the fixed codes 1
                    // and 2.
                    this.refreshListener.refresh(this.session, null, "1", "2");
                }
                if(null != this.secondaryListener){
                    this.secondaryListener.refresh(this.session, null, "1", "2");
                }
            }else if(type.equals("DEL")){
                new MessageDialog(this.context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(this.context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(this.context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, AddBeneMain.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        }).show();
            }else if(type.equals("ERROR")){
                // Trace: on the first ERROR the flag is false, so reload is true, the flag becomes
                // true and loadBeneficiaries runs. If the reply to that reload is also ERROR,
                // reload is false and the flag goes back to false, so this reply sends no request.
                // A later ERROR would reload again.
                boolean reload = !this.reloadedAfterError;
                this.reloadedAfterError = reload;
                if(reload){
                    loadBeneficiaries();
                }
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops)).
                        setContentText(message).show();
                if(null != this.refreshListener){
                    this.refreshListener.refresh(this.session,  null, "1", "2");
                }
                if(null != this.secondaryListener){
                    this.secondaryListener.refresh(this.session, null, "1", "2");
                }
            }else{
                // Unknown types are shown like errors but never trigger a reload.
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.oops)).
                        setContentText(message).show();
                if(null != this.refreshListener){
                    this.refreshListener.refresh(this.session,  null, "1", "2");
                }
                if(null != this.secondaryListener){
                    this.secondaryListener.refresh(this.session,  null, "1", "2");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static class HeaderViewHolder{
    }

    /**
     * Holds the views of one list_benef row. It is stored as the row view's tag so recycled rows
     * skip findViewById.
     */
    public static class BeneficiaryViewHolder{
        public TextView bankText;
        public TextView nicknameText;
        public TextView accountNumberText;
        public TextView ifscText;
        public TextView mobileText;
        public TextView transferButton;
        public TextView validateButton;
        public TextView deleteButton;
    }
}
