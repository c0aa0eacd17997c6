/*
 * Shows a list of users in a RecyclerView, narrows it by search text, and from each row either
 * opens CreditAndDebitActivity for that username or, after a confirmation dialog, sends a
 * forgot-password request for it. Rows live in userList, which filter rebuilds from originalUsers
 * and onResponse extends with pages taken from AppData.userList. requestForgotPassword shows a
 * progress dialog and passes the request to SimpleStatusRequest with this adapter as the listener.
 * onResponse then closes the dialog and either appends a page, updates the shared
 * AppConstants.LOAD_MORE flag, or shows a result dialog. Filtering, binding, clicks, the request
 * and onResponse each catch their exceptions and log them to Crashlytics.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.R;
import com.ellavex.activity.CreditAndDebitActivity;
import com.ellavex.model.UserListBean;

import data.AppData;
import listener.ActionListener2;
import listener.ResponseListener;
import app.network2.SimpleStatusRequest;
import session.SessionManager;
import config.AppConstants;
import common.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backs a user list shown in a RecyclerView and doubles as the ResponseListener for the
 * forgot-password request it sends, so server replies come back to onResponse on this instance.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> implements ResponseListener {
    /**
     * Used as the Crashlytics log message written just before each caught exception is recorded.
     */
    public final static String TAG = "v";
    public int position = 0;
    public final Context context;
    /**
     * The list the RecyclerView shows. It is held by reference rather than copied, so filter and
     * onResponse change the caller's list object in place.
     */
    public List<UserListBean> userList;
    /**
     * Built once in the constructor and shared by every request. showProgress opens it, and only
     * hideProgress, called from onResponse, closes it.
     */
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public List<UserListBean> originalUsers;
    public List<UserListBean> copyUsers;
    /**
     * Source of the dmr-balance, add/reverse and username-is-mobile flags; the code compares each
     * flag against the exact strings "true" or "false".
     */
    public SessionManager prefs;

    public UserListAdapter(Context context, List<UserListBean> userList, ActionListener2 listener) {
        this.context = context;
        this.userList = userList;
        // callback must point at this adapter before any request is sent, since
        // requestForgotPassword passes callback, not this, to SimpleStatusRequest.
        this.callback = this;
        prefs = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // Not cancellable, so the user cannot close it with the back button; it stays up until
        // hideProgress runs in onResponse.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // All rows loaded so far: the rows at construction plus the pages that onResponse adds.
        // filter always rebuilds from this list.
        originalUsers = new ArrayList<UserListBean>();
        originalUsers.addAll(this.userList);

        copyUsers = new ArrayList<UserListBean>();
        copyUsers.addAll(this.userList);
    }

    // Filters the list by username, balance or name
    public void filter(String charText) {
        try {
            // Lower-casing both the query and each field in the default locale makes the match
            // case-insensitive; for example "RAV" matches a username "ravi99".
            charText = charText.toLowerCase(Locale.getDefault());
            // userList is emptied before the rebuild. If a row has a null username, balance or
            // name, the NullPointerException is caught below, leaving userList partly rebuilt and
            // the view not notified.
            userList.clear();
            if (charText.length() == 0) {
                userList.addAll(originalUsers);
            } else {
                for (UserListBean distributor : originalUsers) {
                    // The else-if chain adds a row at most once even when its username, balance
                    // and name all contain the text, so no duplicates appear.
                    if (distributor.getUsername().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        userList.add(distributor);
                    } else if (distributor.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        userList.add(distributor);
                    } else if (distributor.getName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        userList.add(distributor);
                    }
                }
            }
            // One full refresh after the rebuild, since rows may have been removed and added
            // anywhere in the list.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        try {
            if (userList.size() > 0 && userList != null) {
                holder.usernameText.setText(userList.get(position).getUsername());
                holder.nameText.setText(userList.get(position).getName());
                holder.balanceText.setText(userList.get(position).getBalance());
                // Only the exact string "true" shows the dmr balance. Both branches set the
                // visibility, so a recycled holder never keeps the visibility of the row it showed
                // before.
                if (prefs.getShowDmrBalance().equals("true")) {
                    holder.dmrBalanceText.setVisibility(View.VISIBLE);
                    holder.dmrBalanceText.setText(userList.get(position).getDmrbalance());
                } else {
                    holder.dmrBalanceText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself; the
        // parent is still passed so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_user, parent, false);
        return new UserViewHolder(v);
    }

    /**
     * Inner class, so each holder can reach its adapter as UserListAdapter.this, which it does
     * through the static accessors at the end of the adapter.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView usernameText, nameText, balanceText, dmrBalanceText, addReverseText;
        public LinearLayout forgotLayout;

        public UserViewHolder(View v) {
            super(v);
            usernameText = v.findViewById(R.id.list_username);
            nameText = v.findViewById(R.id.list_name);
            balanceText = v.findViewById(R.id.list_balance);
            dmrBalanceText = v.findViewById(R.id.list_dmrbalance);

            addReverseText = v.findViewById(R.id.list_add_reverse);
            // Checked once when the holder is created, not on bind, so a changed flag only affects
            // holders created afterwards. Any value other than "false" leaves the add/reverse link
            // visible.
            if (getPrefs(UserListAdapter.this).getAddReverseEnabled().equals("false")) {
                addReverseText.setVisibility(View.GONE);
            }

            forgotLayout = v.findViewById(R.id.liner_forgot);
            // Both clickable parts send their clicks to this holder's onClick, which tells them
            // apart by view id.
            v.findViewById(R.id.list_add_reverse).setOnClickListener(this);
            v.findViewById(R.id.liner_forgot).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.list_add_reverse: {
                        Intent creditIntent = new Intent(getContext(UserListAdapter.this), CreditAndDebitActivity.class);
                        // getAdapterPosition gives the row's current index in userList, so after
                        // filtering the click acts on the filtered row. A holder with no position
                        // gives -1, and the resulting exception is caught below.
                        creditIntent.putExtra(AppConstants.EXTRA_USERNAME, ((UserListBean) getUserList(UserListAdapter.this).get(getAdapterPosition())).getUsername());
                        ((Activity) getContext(UserListAdapter.this)).startActivity(creditIntent);
                        ((Activity) getContext(UserListAdapter.this)).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    break;

                    case R.id.liner_forgot: {
                        // Captured as final so the confirm listener created below sends the
                        // username of the row that was tapped, even if the list changes before the
                        // user confirms.
                        final String mobile = ((UserListBean) getUserList(UserListAdapter.this).get(getAdapterPosition())).getUsername();
                        // Any non-empty username is accepted only when usernames are not mobile numbers
                        if(getPrefs(UserListAdapter.this).getUsernameIsMobile() != null && getPrefs(UserListAdapter.this).getUsernameIsMobile().equals("false")){
                            if (mobile.length() >= 1) {
                                new SweetAlertDialog(getContext(UserListAdapter.this), 3).setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.are)).setContentText(getContext(UserListAdapter.this).getResources().getString(R.string.forgot_send)).setCancelText(getContext(UserListAdapter.this).getResources().getString(R.string.no)).setConfirmText(getContext(UserListAdapter.this).getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                        // The request starts only after the user confirms, and it
                                        // goes through this adapter so the reply reaches
                                        // onResponse.
                                        sendForgotPassword(UserListAdapter.this, mobile);
                                    }
                                }).show();
                            } else {
                                // An empty username gets an error dialog and no request is sent.
                                new SweetAlertDialog(getContext(UserListAdapter.this), 3).setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.oops)).setContentText("User Name Not Valid!").show();
                            }
                        } else{
                            // When the flag is missing or has any value other than "false", the
                            // username must be at least 10 characters. "9876543210" reaches the
                            // confirmation dialog, while "98765" gets the not-valid dialog.
                            if (mobile.length() >= 10) {
                                new SweetAlertDialog(getContext(UserListAdapter.this), 3).setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.are)).setContentText(getContext(UserListAdapter.this).getResources().getString(R.string.forgot_send)).setCancelText(getContext(UserListAdapter.this).getResources().getString(R.string.no)).setConfirmText(getContext(UserListAdapter.this).getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                        sendForgotPassword(UserListAdapter.this, mobile);
                                    }
                                }).show();
                            } else {
                                new SweetAlertDialog(getContext(UserListAdapter.this), 3).setTitleText(getContext(UserListAdapter.this).getResources().getString(R.string.oops)).setContentText("User Name Not Valid!").show();
                            }
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the view shows only rows that passed the last filter plus
        // any pages appended since.
        return userList.size();
    }

    public final void requestForgotPassword(String mobile) {
        try {
            // When offline, no progress dialog is shown and nothing is sent; only a network error
            // dialog appears.
            if (NetworkUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USERNAME_PARAM, mobile);
                // Besides the username, every request carries the same constant key and value from
                // AppConstants.
                params.put(AppConstants.FIXED_PARAM_KEY, AppConstants.FIXED_PARAM_VALUE);

                // The adapter is passed as the callback, and hideProgress in onResponse is what
                // closes the dialog opened above.
                SimpleStatusRequest.getInstance(context).sendRequest(callback, AppConstants.FORGOT_PASSWORD_URL, params);
            } else {
                new SweetAlertDialog(context, 3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that repeated requests before a reply do not call show on a dialog that is
     * already visible. hideProgress has the matching guard for replies that arrive with nothing
     * showing.
     */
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

    @Override
    public void onResponse(String response_code, String message) {
        try {
            // The dialog is closed before any code is examined, so it closes for every reply,
            // including paging replies and unknown codes.
            hideProgress();
            if (response_code.equals("USER")) {
                // For a "USER" reply the rows come from the shared AppData.userList, not from
                // message. A page smaller than AppConstants.MIN_PAGE_RESULTS is ignored and
                // LOAD_MORE is left as it was.
                if (AppData.userList.size() >= AppConstants.MIN_PAGE_RESULTS) {
                    userList.addAll(AppData.userList);
                    // Added to originalUsers too, so the next filter call keeps these rows instead
                    // of dropping them.
                    originalUsers.addAll(AppData.userList);

                    // Only a full page suggests more rows remain: a page of exactly ITEMS_PER_PAGE
                    // rows sets LOAD_MORE true, and one row fewer sets it false.
                    if (AppData.userList.size() == AppConstants.ITEMS_PER_PAGE) {
                        AppConstants.LOAD_MORE = true;
                    } else {
                        AppConstants.LOAD_MORE = false;
                    }
                    notifyDataSetChanged();
                }
            } else if (response_code.equals("ELSE")) {
                // "ELSE" stops further paging without changing the list.
                AppConstants.LOAD_MORE = false;
            } else if (response_code.equals("SUCCESS")) {
                new SweetAlertDialog(context, 2)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (response_code.equals("FAILED")) {
                new SweetAlertDialog(context, 1)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (response_code.equals("ERROR")) {
                new SweetAlertDialog(context, 3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(message)
                        .show();
            } else {
                // Any other code, including one that differs only in letter case, shows the
                // generic server text and ignores message.
                new SweetAlertDialog(context, 3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Static entry point used by the dialog listeners to start the request on the given adapter;
     * it only forwards to requestForgotPassword.
     */
    public static void sendForgotPassword(UserListAdapter obj, String mobile) {
        obj.requestForgotPassword(mobile);
    }

    public ResponseListener callback;

    /**
     * These static accessors hand the view holder the adapter's prefs, list and context.
     * getUserList returns the raw List, which is why the holder casts each item to UserListBean.
     */
    public static SessionManager getPrefs(UserListAdapter obj){
        return obj.prefs;
    }
   public static  List getUserList(UserListAdapter obj){
        return obj.userList;
    }
    public static Context getContext(UserListAdapter obj){
        return obj.context;
    }
}
