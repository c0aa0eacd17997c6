/*
 * Collects a new user's role, package, name, mobile number, address and email, and posts them to
 * the create-user endpoint. onCreate builds the role list from session flags, stores it in the
 * shared AppData.roleTypes and fills the role spinner. Picking a role either takes a package id
 * kept in the session or shows the package section and fetches packages. The add button runs the
 * validators in a fixed order and calls createUser only when every one passes. Both network calls
 * answer through onResponse with a key string that decides whether to fill the package spinner,
 * reset the form or show a warning.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;
import com.ellavex.model.PackageBean;
import com.ellavex.model.RoleTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network2.PackageApi;
import app.network2.SimpleStatusRequest;

import session.SessionManager;

import listener.ResponseListener;

import common.NetworkUtils;
import config.AppConstants;

import data.AppData;

import androidx.appcompat.app.AppCompatDelegate;

import dialog.MessageDialog;

/**
 * Form for creating a user: picks a role, then a package, validates the text fields in order and
 * posts them; ResponseListener callbacks from PackageApi and SimpleStatusRequest come back to onResponse.
 */
public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Passed to CrashReporter.log in every catch block, so logged failures can be traced to this
     * screen.
     */
    public static final String TAG = CreateUserActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to this in onCreate and used for dialogs, adapters and network singletons, so none of
     * those may run before onCreate.
     */
    public Context context;
    /**
     * Also set to this in onCreate; both requests hand it over, so their results arrive in
     * onResponse.
     */
    public ResponseListener responseListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Made non-cancelable in onCreate; it is opened before each request and closed in onResponse,
     * whatever the key.
     */
    public ProgressDialog progressDialog;
    public TextInputLayout usernameLayout, firstNameLayout, numberLayout, addressLayout, emailLayout;
    public EditText usernameInput, firstNameInput, numberInput, addressInput, emailInput;
    public SessionManager sessionManager;
    public LinearLayout hideViewRole;
    public Spinner roleSpinner;
    public ArrayList<String> roleNames;
    public Toolbar toolbar;
    /**
     * Holds the role code sent to the server; the role handler overwrites it with the chosen
     * entry's getRole value or with "" when nothing valid is chosen.
     */
    public String role = "Vendor";
    /**
     * The placeholder label at index 0 of the role spinner; validateRoleType compares against it.
     */
    public String defaultRoleType = "Select User Type";
    /**
     * Starts as the placeholder, so validateRoleType fails until the user picks a real entry.
     */
    public String selectedRoleName = defaultRoleType;
    public LinearLayout hideView;
    public Spinner packageSpinner;
    public ArrayList<String> packageNames;
    /**
     * Stays empty until a role or package is chosen; validatePackage rejects "" and the literal
     * text "null".
     */
    public String packageId = "";
    public String selectedPackageName = "Select Package";

    /**
     * Checks isShowing first, so a response that arrives when no dialog is open does nothing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks isShowing first, so starting a second request while one is pending does not show the
     * dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * onCreate starts with the keyboard hidden; when a validator moves focus to a bad field, this
     * switches the window to show it so the user can type the correction at once.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Whitespace-only input counts as empty because the text is trimmed before its length is
     * checked.
     */
    public final boolean validateAddress() {
        try {
            // On failure the error stays on the layout and focus moves here, and the caller's
            // chain stops at this check.
            if (addressInput.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_address));
                focusView(addressInput);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Uses two rules on the trimmed text: empty gives one message, and 1 to 9 characters gives
     * another. For example, "98765" (5 characters) fails the second rule, while a 10-character
     * number passes and clears the error.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_numberp));
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberLayout.setError(getString(R.string.err_v_msg_numberp));
                focusView(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks firstNameInput, whose trimmed text is also what onClick sends as the name.
     */
    public final boolean validateUsername() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * An empty address fails the same way as a malformed one and shows the same message.
     */
    public final boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailLayout.setError(getString(R.string.err_v_msg_email));
                focusView(emailInput);
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so a null argument returns false before
     * the pattern is used.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows a dialog rather than a field error, because the package comes from a spinner or the
     * session, not from a text field.
     */
    public final boolean validatePackage() {
        try {
            // The "null" check covers session id getters that hand back the text "null" rather
            // than an empty string.
            if (packageId.length() == 0 || packageId.equals("") || packageId.equals("null")) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_package))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes only once the role spinner has reported a choice other than the placeholder.
     */
    public final boolean validateRoleType() {
        try {
            if (selectedRoleName.equals(defaultRoleType)) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_user_type))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the add button is handled; clicks from any other view reach no case and do
            // nothing.
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The checks run role, package, name, number, address, email, and && stops
                        // at the first failure, so at most one dialog or field error appears per
                        // tap. Focus lands on the first bad field.
                        if (role != null && validateRoleType()) {
                            if (packageId != null && validatePackage()) {
                                if (validateUsername()) {
                                    if (validateNumber()) {
                                        if (validateAddress()) {
                                            if (validateEmail()) {
                                                // The reference argument is always an empty string
                                                // here, and the name comes from firstNameInput;
                                                // usernameInput is only cleared after success.
                                                createUser(role, packageId, "", firstNameInput.getText().toString().trim(),
                                                        numberInput.getText().toString().trim(), addressInput.getText().toString().trim(),
                                                        emailInput.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Only printed here; exceptions outside this inner block are sent to
                        // CrashReporter by the outer catch.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView switches this once validation focuses a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        context = this;
        responseListener = this;
        // Created before any request can be made, since showProgress and dismissProgress read it
        // without a null check.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        sessionManager = new SessionManager(getApplicationContext());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        numberInput = (EditText) findViewById(R.id.input_number);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        addressInput = (EditText) findViewById(R.id.input_address);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailInput = (EditText) findViewById(R.id.input_email);

        hideViewRole = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);

        hideView = (LinearLayout) findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);
        List<RoleTypeBean> roleTypeList = new ArrayList<RoleTypeBean>();
        // The session flags are strings, so only the exact text "true" adds an entry. They are
        // checked in a fixed order, which is the order they appear in the spinner after the
        // placeholder.
        if (sessionManager.isSuperDistributorEnabled().equals("true")) {
            roleTypeList.add(new RoleTypeBean("SDealer", "Super Distributor"));
        }
        if (sessionManager.isMasterDistributorEnabled().equals("true")) {
            roleTypeList.add(new RoleTypeBean("MDealer", "Master Distributor"));
        }
        if (sessionManager.isDistributorEnabled().equals("true")) {
            roleTypeList.add(new RoleTypeBean("Dealer", "Distributor"));
        }
        if (sessionManager.isRetailerEnabled().equals("true")) {
            roleTypeList.add(new RoleTypeBean("Vendor", "Retailer"));
        }
        // The role section is hidden only when all four flags are exactly "false"; any other
        // value, such as an empty string, leaves it shown with just the placeholder or the enabled
        // roles.
        if (sessionManager.isSuperDistributorEnabled().equals("false") &&
                sessionManager.isMasterDistributorEnabled().equals("false") &&
                sessionManager.isDistributorEnabled().equals("false") &&
                sessionManager.isRetailerEnabled().equals("false")) {
            hideViewRole.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        }
        // Stored in the shared AppData field because both populateRoleSpinner and the selection
        // handler read the list from there rather than from a local variable.
        AppData.roleTypes = roleTypeList;
        populateRoleSpinner();
        // When a real entry is picked, this looks up its role code and resets packageId, then
        // fills the package from the session or fetches the list.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedRoleName = roleSpinner.getSelectedItem().toString();
                    // Choosing the placeholder, or having no role list, sets role to "" but leaves
                    // packageId unchanged.
                    if (selectedRoleName != null && !selectedRoleName.equals(defaultRoleType)) {
                        List<RoleTypeBean> roleTypeList = AppData.roleTypes;
                        if (roleTypeList != null && roleTypeList.size() > 0) {
                            // The loop does not break, so if two entries shared a label the last
                            // one would set role.
                            for (int i = 0; i < AppData.roleTypes.size(); i++) {
                                if (AppData.roleTypes.get(i).getRolename().equals(selectedRoleName)) {
                                    role = AppData.roleTypes.get(i).getRole();
                                    // Cleared before the branches so a package from a previous
                                    // role choice cannot stay attached to the new one.
                                    packageId = "";
                                    // Use the package stored for the role if there is one, otherwise let the user pick one
                                    if (role.equals("MDealer")) {
                                        // Example: if the selected code is "MDealer" and
                                        // getMasterDistributorId returns "42", the package section
                                        // hides and packageId becomes "42". If it returns "null"
                                        // or "", the section shows and packages are fetched.
                                        if (!sessionManager.getMasterDistributorId().equals("null") &&
                                                sessionManager.getMasterDistributorId().length() != 0) {
                                            hideView.setVisibility(View.GONE);
                                            packageId = sessionManager.getMasterDistributorId();

                                        } else {
                                            hideView.setVisibility(View.VISIBLE);
                                            fetchPackages();
                                        }
                                    } else if (role.equals("Dealer")) {
                                        if (!sessionManager.getDistributorId().equals("null") &&
                                                sessionManager.getDistributorId().length() != 0) {
                                            hideView.setVisibility(View.GONE);
                                            packageId = sessionManager.getDistributorId();
                                        } else {
                                            hideView.setVisibility(View.VISIBLE);
                                            fetchPackages();
                                        }
                                    } else if (role.equals("Vendor")) {
                                        if (!sessionManager.getVendorId().equals("null") &&
                                                sessionManager.getVendorId().length() != 0) {
                                            hideView.setVisibility(View.GONE);
                                            packageId = sessionManager.getVendorId();
                                        } else {
                                            hideView.setVisibility(View.VISIBLE);
                                            fetchPackages();
                                        }
                                    } else {
                                        hideView.setVisibility(View.VISIBLE);
                                        fetchPackages();
                                    }
                                }
                            }
                        } else {
                            role = "";
                        }
                    } else {
                        role = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Maps the chosen package name back to its id through the shared AppData.packageList.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedPackageName = packageSpinner.getSelectedItem().toString();
                    if (selectedPackageName != null && selectedPackageName.length() > 0) {
                        List<PackageBean> packageList = AppData.packageList;
                        if (packageList != null && packageList.size() > 0) {
                            // A name matching no entry, such as the "Select Package" placeholder,
                            // leaves packageId as it was; after a role change that is "", so
                            // validatePackage fails until a real package is chosen.
                            for (int i = 0; i < AppData.packageList.size(); i++) {
                                if (AppData.packageList.get(i).getName().equals(selectedPackageName)) {
                                    packageId = AppData.packageList.get(i).getId();
                                }
                            }
                        } else {
                            // An empty or missing package list clears packageId, so a stale id is
                            // never submitted.
                            packageId = "";
                        }
                    } else {
                        packageId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * The request is asynchronous; the list arrives later through onResponse with key "PK", which
     * fills the spinner. Without a connection it shows a dialog and leaves the spinner as it is.
     */
    public final void fetchPackages() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the session auth token and the fixed source value.
                params.put(AppConstants.TOKEN_KEY, sessionManager.getAuthToken());
                params.put(AppConstants.SOURCE_KEY, AppConstants.SOURCE_VALUE);
                PackageApi.getInstance(context).request(responseListener, AppConstants.PACKAGE_LIST_URL, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends all fields as one string map; the result comes back through onResponse as SUCCESS,
     * FAILED, ERROR or another key. The progress dialog opens only when connected, so the offline
     * path does not leave it on screen.
     */
    public final void createUser(String role, String packageId, String reference, String name, String mobile, String address, String email) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.TOKEN_KEY, sessionManager.getAuthToken());
                params.put(AppConstants.ROLE_KEY, role);
                params.put(AppConstants.PACKAGE_ID_KEY, packageId);
                params.put(AppConstants.REFERENCE_KEY, reference);
                params.put(AppConstants.EMAIL_KEY, email);
                params.put(AppConstants.ADDRESS_KEY, address);
                params.put(AppConstants.MOBILE_KEY, mobile);
                params.put(AppConstants.NAME_KEY, name);
                params.put(AppConstants.SOURCE_KEY, AppConstants.SOURCE_VALUE);
                SimpleStatusRequest.getInstance(context).sendRequest(responseListener, AppConstants.CREATE_USER_URL, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter from the shared AppData.packageList. If that list is null or empty, the
     * spinner keeps its previous adapter.
     */
    public final void populatePackageSpinner() {
        try {
            if (context != null) {
                List<PackageBean> packageList = AppData.packageList;
                if (packageList != null && packageList.size() > 0) {
                    packageNames = new ArrayList<String>();
                    // The "Select Package" placeholder goes first; the list of
                    // names is rebuilt on every call.
                    packageNames.add(0, "Select Package");
                    // count always equals i + 1, so each add appends after the placeholder; three
                    // packages give four items.
                    int count = 1;
                    for (int i = 0; i < AppData.packageList.size(); i++) {
                        packageNames.add(count, AppData.packageList.get(i).getName());
                        count = count + 1;
                    }
                    // A new adapter replaces the old one, which also moves the spinner's selection
                    // back to its first item, the placeholder.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_single_choice, packageNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    packageSpinner.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list from AppData.roleTypes in the same way, with defaultRoleType at index 0.
     * Example: two enabled roles give three items, the placeholder first.
     */
    public final void populateRoleSpinner() {
        try {
            if (context != null) {
                List<RoleTypeBean> roleTypeList = AppData.roleTypes;
                if (roleTypeList != null && roleTypeList.size() > 0) {
                    roleNames = new ArrayList<String>();
                    roleNames.add(0, defaultRoleType);
                    int count = 1;
                    for (int i = 0; i < AppData.roleTypes.size(); i++) {
                        roleNames.add(count, AppData.roleTypes.get(i).getRolename());
                        count = count + 1;
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_single_choice, roleNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    roleSpinner.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String key, String responseMsg) {
        try {
            dismissProgress();
            if (key.equals("PK")) {
                populatePackageSpinner();
            } else if (key.equals("SUCCESS")) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                dialog.setTitle(getString(R.string.success))
                        .setMessage(responseMsg)
                        .show();
                // After a successful create, both spinners are rebuilt and the text fields cleared
                // so the form is ready for another user; the package section is hidden until a
                // role is chosen again.
                populatePackageSpinner();
                populateRoleSpinner();
                usernameInput.setText("");
                firstNameInput.setText("");
                numberInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                hideView.setVisibility(View.GONE);
            } else if (key.equals("FAILED")) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(responseMsg)
                        .show();
            } else if (key.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(responseMsg)
                        .show();
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
