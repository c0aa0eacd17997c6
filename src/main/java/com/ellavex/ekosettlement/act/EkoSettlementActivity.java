/*
 * Shows a settlement screen that, on creation, asks the server for the balance and the settlement
 * list, with every reply arriving in onResponse under a type string that either refreshes the
 * balance and list or shows a result dialog. Adding a settlement is gated on fine location
 * permission and on location updates being flagged as running in Preferences. The add button, the
 * permission result and the location-settings resolution result all lead into
 * requestLocationUpdates, which checks device settings before asking the bound
 * LocationUpdatesService to start. The add dialog and the bank search dialog share the
 * bankNameField, ifscField and bankCode fields, and a submission is sent only once a bank has been
 * picked. The service binding is tracked in locationService and isServiceBound, which the
 * ServiceConnection sets and onStop clears.
 */
package com.ellavex.ekosettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.SettlementAdapter;

import balance.BalanceRequest;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.R;
import com.ellavex.service.LocationUpdatesService;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import data.AppData;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import listener.ActionListener;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import request.AddSettlementRequest;
import request.SettlementListRequest;

import session.SessionManager;

/**
 * Acts as its own click listener for the add button, as the ResponseListener that every server
 * request reports back to, and as an ActionListener whose callback reloads the list.
 */
public class EkoSettlementActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {

    /**
     * Used as the message logged to Crashlytics before each recorded exception and as the Log tag
     * in debug output.
     */
    public static final String TAG = EkoSettlementActivity.class.getSimpleName();
    public Context context;
    /**
     * Set to this in onCreate and handed to every request singleton, so all server replies end up
     * in onResponse.
     */
    public ResponseListener callback;
    /**
     * Not cancelable, so only dismissProgress, called at the start of onResponse, closes it once a
     * request answers.
     */
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Replaced with a new adapter each time a SETTLEMENT reply triggers setupRecyclerView.
     */
    public SettlementAdapter recyclerAdapter;
    public LinearLayout settlementAmountLayout;
    public TextView balanceView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;

    // Bank listing
    public EditText bankNameField;
    /**
     * Belongs to the add dialog and is reassigned every time that dialog is built, so it always
     * points at the dialog currently open.
     */
    public EditText ifscField;
    /**
     * Lives in the bank search dialog and shows the picked bank's getNumber() value; nothing here
     * copies that value into ifscField.
     */
    public TextView ifscSelectView;
    public ListView bankListView;
    public AlertDialog.Builder alertBuilder;
    public EditText searchField;
    /**
     * Holds the names the search list currently shows, in row order, so the item click listener
     * can resolve a tapped position to a name; it is replaced both by loadBankList and by each
     * filtered search.
     */
    public ArrayList<String> bankNames;
    public ArrayAdapter<String> bankAdapter;
    public String defaultText = "";
    /**
     * Stays empty until a bank is tapped in the search dialog, and the submit button sends nothing
     * while it is empty; it keeps its value afterwards, so a reopened add dialog can be submitted
     * without searching again.
     */
    public String bankCode = "";
    /**
     * Together with bankName and ifscCode, keeps the last values the submit button accepted, so
     * the add dialog is prefilled when it reopens, for example after a FAILED reply.
     */
    public String accountNumber;
    public String bankName;
    public String ifscCode;

    /*
     * THIS IS ALL FOR LOCATION UPDATES
     * */
    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;

    /**
     * Null until onServiceConnected runs; the calls that start updates go through this reference.
     */
    public LocationUpdatesService locationService = null;
    public boolean isServiceBound = false;

    /**
     * Casts the binder to LocationUpdatesService.LocalBinder, so it relies on the service
     * returning that binder type.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            // The flag is raised only once the connection is established, not when bindService is
            // called.
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            isServiceBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);
        context = EkoSettlementActivity.this;
        callback = this;
        // Stores this activity in a static field of AppConstants, shared with other code.
        AppConstants.CONTEXT = this;
        sessionManager = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_EKO_SETTLEMENT);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Balance
        settlementAmountLayout = findViewById(R.id.settlement_amt);
        balanceView = findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The balance and list requests go out together; only the list request shows the progress
        // dialog, because it is called with true.
        fetchBalance();
        loadSettlement(true);
        try {
            // A pull to refresh reloads only the list and passes false so no progress dialog
            // appears; the spinner is stopped in onResponse or in the offline branch of
            // loadSettlement.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadSettlement(false);
                }
            });

            //Bind location service
            Intent bind = new Intent(this, LocationUpdatesService.class);
            // The bind happens in onCreate and the unbind happens in onStop. After the activity is
            // stopped and restarted, onRestart binds the service again and locationService is set
            // again.
            bindService(bind, serviceConnection, Context.BIND_AUTO_CREATE);
            // Without fine location permission, a popup explains why before any system prompt
            // appears; choosing cancel does nothing, so no location updates start.
            if (!checkLocationPermission()) {
                new PopupBuilder
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_DIALOG))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.COLOR_CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.COLOR_CONFIRM))
                        .setAnimation(DialogAnimation.POP)
                        .setCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible)
                        .onPositiveClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                                // Permission is checked again because it may have been granted
                                // while the popup was open; if it is already held, updates start
                                // directly.
                                if (!checkLocationPermission()) {
                                    requestLocationPermission();
                                } else {
                                    // The Preferences flag keeps updates that are already running
                                    // from being requested a second time.
                                    if (!Preferences.isRequestingLocationUpdates(context)) {
                                        requestLocationUpdates();
                                    }
                                }
                            }
                        })
                        .onNegativeClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .build();

            } else {
                // With permission already held, updates are started here unless Preferences says
                // they are running.
                if (!Preferences.isRequestingLocationUpdates(context)) {
                    requestLocationUpdates();
                }
            }
        } catch (Exception e) {
            // Any exception during setup is logged and recorded, and the screen stays open with
            // whatever was set up before it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Skips binding while isServiceBound is still true so the same connection is not bound
        // twice.
        if (!isServiceBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (isServiceBound) {
            // The flag is cleared here directly because Android calls onServiceDisconnected only
            // when the service is lost, not on a normal unbind; locationService keeps its last
            // reference.
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the session token and client type to the balance URL; the balance text itself is read
     * from sessionManager in the SETTLEMENT branch of onResponse. Offline, only a warning dialog
     * is shown.
     */
    public void fetchBalance() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_SESSION_ID, sessionManager.getToken());
                params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);
                BalanceRequest.getInstance(getApplicationContext()).serverRequest(callback, AppConstants.URL_BALANCE, params);
            } else
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * LOAD NEW SETTLEMENT
     */
    public final void loadSettlement(boolean isFirst) {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                if (isFirst) {
                    progressDialog.setMessage(AppConstants.MSG_LOADING);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_SESSION_ID, sessionManager.getToken());
                params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);
                SettlementListRequest.getInstance(getApplicationContext()).serverRequest(callback, AppConstants.URL_EKO_SETTLEMENT_LIST, params);
            } else {
                // Offline, the refresh spinner is stopped here because no reply will come to stop
                // it in onResponse.
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String type, String content, String userList) {
        loadSettlement(false);
    }

    /**
     * SETUP SETTLEMENT RECYCLERVIEW
     */
    public void setupRecyclerView() {
        try {
            AppConstants.SETTLEMENT_LIST_SHOWN = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            recyclerAdapter = new SettlementAdapter(EkoSettlementActivity.this, AppData.SETTLEMENT_LIST);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(recyclerAdapter);
            // Item clicks and long clicks are received but do nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                    recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // NOT USED
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // NOT USED
                }
            }));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.add) {
                if (checkLocationPermission()) {
                    if (Preferences.isRequestingLocationUpdates(context)) {
                        showAddSettlementDialog();
                        locationService.requestLocationUpdates();
                    } else if (!Preferences.isRequestingLocationUpdates(context)) {
                        requestLocationUpdates();
                    }
                } else
                    new PopupBuilder
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.COLOR_DIALOG))
                            .setTitle(getString(R.string.location_permission))
                            .setMessage(getString(R.string.location_des))
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.COLOR_CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.COLOR_CONFIRM))
                            .setAnimation(DialogAnimation.POP)
                            .setCancellable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible)
                            .onPositiveClicked(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    if (!checkLocationPermission()) {
                                        requestLocationPermission();
                                    } else {
                                        if (!Preferences.isRequestingLocationUpdates(context)) {
                                            requestLocationUpdates();
                                        }
                                    }
                                }
                            })
                            .onNegativeClicked(new ActionCallback() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String type, final String message) {
        try {
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            // A null type throws here, and the exception is caught and recorded below, so no
            // dialog appears.
            if (type.equals("SETTLEMENT")) {
                balanceView.setText(sessionManager.getBalance());
                setupRecyclerView();
            } else if (type.equals("SUCCESS")) {
                new MessageDialog(EkoSettlementActivity.this, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(type)
                        .setContentText(message)
                        .show();
            } else if (type.equals("FAILED")) {
                new MessageDialog(EkoSettlementActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(type)
                        .setContentText(message)
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog m) {
                                // The add dialog reopens prefilled with the values saved before
                                // the failed submission, so the user can correct them.
                                m.dismissWithAnimation();
                                showAddSettlementDialog();
                            }
                        })
                        .show();
            } else if (type.equals("ELSE")) {
                new MessageDialog(EkoSettlementActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (type.equals("ERROR")) {
                new MessageDialog(EkoSettlementActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * SHOW ADD SETTLEMENT DIALOG
     */
    public final void showAddSettlementDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add_eko);
            final TextView title = dialog.findViewById(R.id.title);
            final EditText ac_no = dialog.findViewById(R.id.ac_no);
            ac_no.setText(accountNumber);
            // Puts the cursor after the prefilled text so typing continues at the end.
            Selection.setSelection(ac_no.getText(), ac_no.length());
            final TextView errorFname = dialog.findViewById(R.id.errorac_no);
            // Stored in a field rather than a local so the bank search dialog can write the chosen
            // bank name into it.
            bankNameField = dialog.findViewById(R.id.input_bank);
            bankNameField.setText(bankName);
            Selection.setSelection(bankNameField.getText(), bankNameField.length());
            ifscField = dialog.findViewById(R.id.ifsc);
            ifscField.setText(ifscCode);
            Selection.setSelection(ifscField.getText(), ifscField.length());
            final TextView errorLname = dialog.findViewById(R.id.errorifsc);
            ImageView searchButton = dialog.findViewById(R.id.search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the activity context field, which the search dialog's parameter then
                    // shadows.
                    showBankSearchDialog(context);
                }
            });
            // cancel button
            Button cancel_btn = dialog.findViewById(R.id.cancel);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button submit = dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each error label is shown or hidden on every press, so a label disappears
                    // once its field is filled and submit is pressed again.
                    if (ac_no.getText().toString().trim().length() < 1)
                        errorFname.setVisibility(View.VISIBLE);
                    else
                        errorFname.setVisibility(View.GONE);
                    if (ifscField.getText().toString().trim().length() < 1)
                        errorLname.setVisibility(View.VISIBLE);
                    else
                        errorLname.setVisibility(View.GONE);
                    // When only bankCode is empty, no error label appears and the dialog simply
                    // stays open.
                    if (ac_no.getText().toString().trim().length() > 0
                            && ifscField.getText().toString().trim().length() > 0
                            && bankCode.length() > 0) {
                        dialog.dismiss();
                        // The trimmed values are saved before the request so a FAILED reply can
                        // reopen the dialog with them.
                        accountNumber = ac_no.getText().toString().trim();
                        bankName = bankNameField.getText().toString().trim();
                        ifscCode = ifscField.getText().toString().trim();
                        submitSettlement(ac_no.getText().toString().trim(),
                                ifscField.getText().toString().trim(), bankCode);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the session token, account number, IFSC, user name, bank code and client type; the
     * outcome comes back to onResponse as SUCCESS, FAILED, ELSE or ERROR. Offline, a warning
     * appears, but the values have already been saved for the next dialog.
     */
    public void submitSettlement(String ac_no, String ifsc, String bank) {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_SESSION_ID, sessionManager.getToken());
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, ac_no);
                params.put(AppConstants.KEY_IFSC, ifsc);
                params.put(AppConstants.KEY_USER_NAME, sessionManager.getUserName());
                params.put(AppConstants.KEY_BANK_CODE, bank);
                params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);
                AddSettlementRequest.getInstance(context).serverRequest(callback, AppConstants.URL_ADD_EKO_SETTLEMENT, params);
            } else
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * SHOW BANK SEARCH DIALOG
     */
    public void showBankSearchDialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_dialog, null);
            loadBankList();
            ifscSelectView = view.findViewById(R.id.ifsc_select);
            bankListView = view.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter(context,
                    android.R.layout.simple_list_item_1, bankNames);
            searchField = view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // An empty query restores the full list by attaching a new adapter over
                    // freshly loaded names.
                    if (s.length() == 0) {
                        loadBankList();
                        bankListView.setAdapter(new ArrayAdapter(EkoSettlementActivity.this.context,
                                android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // The full list is reloaded before every filter, so each keystroke filters
                        // all banks rather than the previous result; deleting a letter therefore
                        // widens the matches again. Matching is a case-insensitive substring test.
                        loadBankList();
                        ArrayList<String> searchBankNames = new ArrayList<>(
                                bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String bank = bankNames.get(i);
                            if (bank.toLowerCase().contains(s.toString().toLowerCase())) {
                                searchBankNames.add(bank);
                            }
                        }
                        bankNames.clear();
                        // bankNames becomes the filtered list, so positions in the item click
                        // listener refer to the rows now shown.
                        bankNames = searchBankNames;
                        bankListView.setAdapter(new ArrayAdapter(EkoSettlementActivity.this.context,
                                android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            });

            bankListView.setAdapter(bankAdapter);
            // Maps the tapped name back to the first BANK_LIST entry with an equal name, so with
            // duplicate names the first one wins. That entry's name fills the bank field, its
            // getType() becomes bankCode and its getNumber() goes to the IFSC label.
            bankListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int pos,
                                        long arg3) {
                    if (AppData.BANK_LIST != null && AppData.BANK_LIST.size() > 0) {
                        for (int j = 0; j < AppData.BANK_LIST.size(); j++) {
                            if (AppData.BANK_LIST.get(j).getName().equals(bankNames.get(pos))) {
                                bankNameField.setText(AppData.BANK_LIST.get(j).getName());
                                bankCode = AppData.BANK_LIST.get(j).getType();
                                ifscSelectView.setText(AppData.BANK_LIST.get(j).getNumber());
                                break;
                            }
                        }

                    }
                }
            });
            // The choice takes effect on item click, so Cancel does not undo it; both buttons
            // close the dialog, since AlertDialog buttons dismiss it by default.
            alertBuilder = new AlertDialog.Builder(context).setView(view)
                    .setPositiveButton("Done",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
            alertBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Creates a new list on each call instead of clearing the old one, leaving earlier lists and
     * their adapters untouched; it stays empty when BANK_LIST is null or empty.
     */
    private void loadBankList() {
        bankNames = new ArrayList<>();
        if (AppData.BANK_LIST != null && AppData.BANK_LIST.size() > 0) {
            for (int i = 0; i < AppData.BANK_LIST.size(); i++)
                bankNames.add(i, AppData.BANK_LIST.get(i).getName());
        }
    }

    /**
     * The isShowing checks make repeated show or dismiss calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only fine location is checked; coarse location alone counts as not granted.
     */
    private boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same request, with code 34, which onRequestPermissionsResult matches.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(EkoSettlementActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(EkoSettlementActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        } else {
            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * REQUEST LOCATION UPDATES
     */
    private void requestLocationUpdates() {
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest request = new LocationRequest();
        request.setInterval(10000L);
        request.setFastestInterval(5000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        locationSettingsRequest = builder.build();
        try {
            locationClient
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            locationService.requestLocationUpdates();
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The failure is cast to ApiException, so a different exception type throws a
                    // ClassCastException inside this listener.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                resolvableApiException
                                        .startResolutionForResult(EkoSettlementActivity.this,
                                                100);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.DEBUG) Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!Preferences.isRequestingLocationUpdates(context)) {
                    requestLocationUpdates();
                }
            } else {
                // Permission denied.
                // Notify the user via a SnackBar that offers a shortcut to the app settings.
                Snackbar
                        .make(findViewById(R.id.coordinator),
                                R.string.permission_denied_explanation,
                                Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package in the settings URI is a fixed string, not read from the
                        // context.
                        Uri uri = Uri.fromParts("package",
                                "com.ellavex", null);
                        intent.setData(uri);
                        // NEW_TASK opens the settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        locationService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (!Preferences.isRequestingLocationUpdates(context)) {
                            requestLocationUpdates();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
