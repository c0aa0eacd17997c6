/*
 * Runs the KYC screen: it fills a form from the stored session, lets the user attach up to six
 * document photos, checks the input and posts everything to the KYC submit endpoint. It also
 * fetches the current KYC status and locks or unlocks the form to match. onCreate wires the views,
 * calls updateKycUi with the cached status and then calls requestKycStatus; that reply arrives in
 * onResponse and, on SUCCESS, runs updateKycUi again. Each photo slot starts the image picker with
 * its own request code (101 to 106), and onActivityResult maps the code back to a slot and stores
 * the picked bitmap in a field. The upload button runs the validators in a fixed order and only
 * then calls submitKyc, which Base64-encodes the bitmaps and sends them with the text fields; its
 * reply also comes back through onResponse.
 */
package com.ellavex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ja.ImagePicker;

import dialog.MessageDialog;

import app.network2.UpdateRequestHandler;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import ub.ImageHelper;

import validation.FieldValidator;

import image.ImageLoader;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Acts as the click handler for every photo slot, the upload button and the calendar button. It is
 * also the ResponseListener passed to both network senders, so status replies and submit replies
 * both land in onResponse on this instance.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so that
        // AppCompat can use vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String LOG_TAG = "KycActivity";
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    /**
     * Holds this activity as the ResponseListener handed to requestKycStatus and submitKyc; both
     * network paths report back through it.
     */
    public ResponseListener listener;
    /**
     * Copied once in onCreate from the static AppConstants.rechargeListener, so a listener set
     * later is not picked up by this instance. It can be null, which onResponse checks before
     * calling it.
     */
    public RechargeListener resultHandler;
    public SessionManager session;
    public Preferences localStore;
    public DatePickerDialog datePickerDialog;
    public Calendar calendar;
    /**
     * Non-cancelable spinner shown only by submitKyc; hideProgress at the start of onResponse is
     * the only place it is dismissed.
     */
    public ProgressDialog progressDialog;
    public TextInputLayout tilFirstName, tilMiddleName, tilLastName, tilDob, tilPincode, tilAddress, tilDistrict, tilCity, tilState, tilOutlet, tilAadhaar, tilPan, tilGst, tilEmail;
    public ImageView aadhaarFront, aadhaarBack, profile, pancard, shopImg, gstImg;
    public EditText tvFirstName, tvMiddleName, tvLastName, tvDob, tvPincode, tvAddress, tvDistrict, tvCity, tvState, tvOutlet, tvPan, tvAadhaar, tvEmail, tvGst;
    /**
     * Overwritten with the URI of whichever slot was picked last; submission uses the per-slot
     * bitmaps below, not this field.
     */
    public Uri selectedImageUri;
    public ImageView thumb;
    public TextView textKycStatus, textKycReason;
    /**
     * Each stays null until its slot gets a picker result in onActivityResult. The Aadhaar front,
     * Aadhaar back, profile and PAN bitmaps must be set for the upload checks to pass. The shop
     * and GST ones may stay null and are then sent as empty strings. Images loaded from the server
     * in updateKycUi do not set these fields.
     */
    public Bitmap bitmapAadharFront = null, bitmapAadharBack = null, bitmapPan = null, bitmapProfile = null, bitmapShop = null, bitmapGst = null;
    /**
     * Date the picker opens on. The literal defaults are replaced by today's date in onCreate and
     * then by each date the user confirms; month is zero-based, as Calendar and DatePicker use it.
     */
    public int day = 1, month = 1, year = 2022;
    /**
     * Defaults to the string "true". When the launching intent has extras, onCreate replaces it
     * with the extra under AppConstants.SOURCE_FLAG_KEY; if that key is missing, Bundle.get gives
     * null.
     */
    public String sourceFlag = "true";

    /**
     * Builds the screen in a fixed order: views are found and prefilled from the session, then
     * listeners are attached, then updateKycUi applies the cached status and requestKycStatus asks
     * the server for the current one. updateKycUi must run after every field and image view is
     * assigned, since it writes to all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusAndShowKeyboard later switches the window to
        // always-visible when a validator moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);

        context = KycActivity.this;
        listener = this;
        resultHandler = AppConstants.rechargeListener;
        session = new SessionManager(getApplicationContext());
        localStore = new Preferences(getApplicationContext());

        // Created here so that submitKyc and hideProgress never see a null dialog.
        // setCancelable(false) keeps back presses from dismissing it while an upload is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);

        // Setting toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));

        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, which here simply finishes the activity, so the
        // toolbar arrow and the system back key behave the same.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        thumb = (ImageView) findViewById(R.id.thumb);
        textKycStatus = (TextView) findViewById(R.id.kyc_status);
        textKycReason = (TextView) findViewById(R.id.kyc_reason);

        tilFirstName = findViewById(R.id.input_layout_firstname);
        tvFirstName = findViewById(R.id.input_firstname);
        // Text fields are prefilled from the session so a returning user sees stored values;
        // updateKycUi may set some of them again from the same getters.
        tvFirstName.setText(session.getFirstName());

        tilMiddleName = findViewById(R.id.input_layout_middlename);
        tvMiddleName = findViewById(R.id.input_middlename);
        // Middle name and city (further down) always start empty; no session value is read for
        // them here.
        tvMiddleName.setText("");

        tilLastName = findViewById(R.id.input_layout_lastname);
        tvLastName = findViewById(R.id.input_lastname);
        tvLastName.setText(session.getLastName());

        tilOutlet = findViewById(R.id.input_layout_outletname);
        tvOutlet = findViewById(R.id.input_outletname);
        tvOutlet.setText(session.getOutletName());

        tilDob = findViewById(R.id.input_layout_dob);
        tvDob = findViewById(R.id.input_dob);
        tvDob.setText(session.getDob());
        // The DOB field cannot be typed into or focused. Its value only changes through
        // showDatePicker, which the calendar button opens.
        tvDob.setFocusable(false);
        tvDob.setEnabled(false);

        // The picker's starting date is today; day, month and year are read from one Calendar
        // instance so they describe the same moment.
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        tilPincode = findViewById(R.id.input_layout_pincode);
        tvPincode = findViewById(R.id.input_pincode);
        // Pincode, address, district, state and GSTIN come from session.getUserDetails() rather
        // than from direct session getters; the GSTIN goes one level deeper through getKyc().
        tvPincode.setText(session.getUserDetails().getPincode());

        tilAddress = findViewById(R.id.input_layout_address);
        tvAddress = findViewById(R.id.input_address);
        tvAddress.setText(session.getUserDetails().getAddress());

        tilDistrict = findViewById(R.id.input_layout_district);
        tvDistrict = findViewById(R.id.input_district);
        tvDistrict.setText(session.getUserDetails().getDistrict());

        tilCity = findViewById(R.id.input_layout_city);
        tvCity = findViewById(R.id.input_city);
        tvCity.setText("");

        tilState = findViewById(R.id.input_layout_state);
        tvState = findViewById(R.id.input_state);
        tvState.setText(session.getUserDetails().getState());

        tilEmail = findViewById(R.id.input_layout_email);
        tvEmail = findViewById(R.id.input_email);
        tvEmail.setText(session.getEmail());

        tilAadhaar = findViewById(R.id.input_layout_aadhaar);
        tvAadhaar = findViewById(R.id.input_aadhaarnumber);
        tvAadhaar.setText(session.getAadhaarNumber());

        tilPan = findViewById(R.id.input_layout_pan);
        tvPan = findViewById(R.id.input_pan);
        tvPan.setText(session.getPan());

        tilGst = findViewById(R.id.input_layout_gst);
        tvGst = findViewById(R.id.input_gst);
        tvGst.setText(session.getUserDetails().getKyc().getGstin());

        aadhaarFront = findViewById(R.id.aadhaar_front_img);
        aadhaarBack = findViewById(R.id.aadhaar_back_img);
        profile = findViewById(R.id.profile_img);
        pancard = findViewById(R.id.pan_img);
        shopImg = findViewById(R.id.shop_img);
        gstImg = findViewById(R.id.gst_img);


        // All six photo slots, the upload button and the calendar button share this activity's
        // onClick, which tells them apart by view id.
        findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
        findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
        findViewById(R.id.profile_click).setOnClickListener(this);
        findViewById(R.id.pan_click).setOnClickListener(this);
        findViewById(R.id.shop_click).setOnClickListener(this);
        findViewById(R.id.gst_click).setOnClickListener(this);

        findViewById(R.id.btn_upload).setOnClickListener(this);

        findViewById(R.id.calender).setOnClickListener(this);


        // Adding validation on text change
        tvAadhaar.addTextChangedListener(new KycFieldWatcher(tvAadhaar));
        // The watchers re-run the Aadhaar and PAN checks as the user types, so errors can appear
        // and clear without pressing upload.
        tvPan.addTextChangedListener(new KycFieldWatcher(tvPan));
        // The cached status is applied first so the form is locked or unlocked at once.
        // requestKycStatus then fetches a fresh status, and a SUCCESS reply calls updateKycUi
        // again.
        updateKycUi();
        requestKycStatus();

        try {
            // Extras are read after the UI is set up. Any exception here, such as a value under
            // the key that fails the String cast, is logged to CrashReporter and leaves sourceFlag
            // at its previous value.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                sourceFlag = (String) extra.get(AppConstants.SOURCE_FLAG_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Opens a date dialog that starts at the stored day, month and year. When a date is set, it
     * writes that date into the DOB field in AppConstants.DATE_FORMAT and remembers it, so the
     * next opening starts there. Any failure while building or showing the dialog is logged, and
     * the dialog simply does not appear.
     */
    private void showDatePicker() {
        try {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based, hence month + 1. Picking 5 March 1990
                    // gives month 2 and the string "3/5/1990", which the Date(String) constructor
                    // reads as month/day/year in the local time zone.
                    Date selectedDateTimeFormat = new Date((month + 1) + "/" + day + "/" + year);

                    // Locale.ENGLISH keeps month names and digits in one fixed form whatever the
                    // device language, so the stored text does not vary by locale.
                    tvDob.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.ENGLISH).format(selectedDateTimeFormat));
                    // Qualified with KycActivity.this because the callback parameters shadow the
                    // fields of the same names; without the qualifier these assignments would only
                    // change the parameters.
                    KycActivity.this.year = year;
                    KycActivity.this.month = month;
                    KycActivity.this.day = day;
                }
            }, year, month, day);
            // Caps selection at the current moment, so no future date of birth can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Dispatches by view id. Any exception thrown while handling a click, including from
     * validation or submission, is caught and reported, so a tap cannot crash the activity.
     */
    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.aadhaar_front_click: {
                    // Each slot uses its own request code: 101 Aadhaar front, 102 Aadhaar back,
                    // 103 profile, 104 PAN, 105 shop, 106 GST. onActivityResult relies on the same
                    // mapping, so the two must change together.
                    openImagePicker(101);
                    break;
                }

                case R.id.aadhaar_back_click: {
                    openImagePicker(102);
                    break;
                }

                case R.id.profile_click: {
                    openImagePicker(103);
                    break;
                }

                case R.id.pan_click: {
                    openImagePicker(104);
                    break;
                }

                case R.id.shop_click: {
                    openImagePicker(105);
                    break;
                }

                case R.id.gst_click: {
                    openImagePicker(106);
                    break;
                }

                case R.id.btn_upload: {
                    // The checks are joined with &&, so they run left to right and stop at the
                    // first false. With an empty first name, only validateFirstName runs; it marks
                    // its field and returns false, and no check after it shows an error. Middle
                    // name, GSTIN and the shop and GST photos are not checked, so they may be
                    // empty or null when submitted.
                    if (validateFirstName() && validateLastName() && validateOutletName() && validateDob() && validatePincode() && validateAddress() && validateDistrict() && validateCity() && validateState() && validateEmail() && validateAadhaar() && validatePan() && validateAadhaarFront() && validateAadhaarBack() && validateProfileImage() && validatePanImage()) {
                        // Values are trimmed before sending. The argument order must match
                        // submitKyc's parameters, where city comes before district.
                        submitKyc(tvFirstName.getText().toString().trim(), tvMiddleName.getText().toString().trim(), tvLastName.getText().toString().trim(), tvOutlet.getText().toString().trim(), tvAadhaar.getText().toString().trim(), tvPan.getText().toString().trim(), tvDob.getText().toString().trim(), tvPincode.getText().toString().trim(), tvAddress.getText().toString().trim(), tvCity.getText().toString().trim(), tvDistrict.getText().toString().trim(), tvState.getText().toString().trim(), tvGst.getText().toString().trim(), bitmapAadharFront, bitmapAadharBack, bitmapPan, bitmapProfile, bitmapShop, bitmapGst);
                    }
                    break;
                }

                case R.id.calender: {
                    showDatePicker();
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Passes when the trimmed outlet name has at least one character. Otherwise it shows the error
     * on the layout, moves focus to the field and returns false. An exception inside the check is
     * reported and counts as invalid.
     */
    public final boolean validateOutletName() {
        try {
            if (tvOutlet.getText().toString().trim().length() < 1) {
                tilOutlet.setError(getString(R.string.error_outlet));
                focusAndShowKeyboard(tvOutlet);
                return false;
            } else {
                tilOutlet.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Text watcher bound to one view; onTextChanged picks what to check from that view's id, so
     * one class serves both watched fields.
     */
    public class KycFieldWatcher implements TextWatcher {

        public View view;

        public KycFieldWatcher(View view) {
            this.view = view;
        }

        /**
         * Required by TextWatcher; there is nothing to do before the change.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Clears the error when the field is emptied; otherwise it re-runs the full validator,
         * which on failure also moves focus and switches the keyboard to always-visible.
         * Exceptions are recorded and swallowed so typing never crashes the screen.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                // Runs only when this watcher was built for the view with this id; a view with any
                // other id falls through the switch with no check.
                case R.id.input_aadhaar: {

                    try {
                        // An empty field is treated as not yet entered, so the error is hidden
                        // instead of showing the required message that validateAadhaar would give.
                        if (tvAadhaar.getText().toString().trim().length() == 0) {
                            tilAadhaar.setErrorEnabled(false);
                        } else {
                            validateAadhaar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                }

                case R.id.input_pancard: {

                    try {
                        // Same as the Aadhaar case: an emptied PAN field clears its error instead
                        // of showing the required message.
                        if (tvPan.getText().toString().trim().length() == 0) {
                            tilPan.setErrorEnabled(false);
                        } else {
                            validatePan();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                }
            }
        }


        /**
         * Nothing is needed after the change because onTextChanged has already handled it.
         */
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Receives picker results. On RESULT_OK the request code picks the slot: the image is shown,
     * the slot's placeholder overlay is hidden and the bitmap is kept for upload. Any other result
     * code only shows a toast and leaves the stored bitmaps unchanged, so an earlier pick in that
     * slot survives a cancelled retry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked image arrives as the intent's data URI.
            Uri fileUri = data.getData();
            switch (requestCode) {
                case 101:
                    selectedImageUri = fileUri;
                    aadhaarFront.setImageURI(fileUri);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    // The bitmap is taken from the drawable that setImageURI just put in the view,
                    // before ImageHelper.loadUri is called on the same view. The cast expects that
                    // drawable to be a BitmapDrawable. The other five cases follow the same steps
                    // for their own view and field.
                    bitmapAadharFront = ((BitmapDrawable) aadhaarFront.getDrawable()).getBitmap();
                    ImageHelper.loadUri(aadhaarFront, fileUri, false);
                    break;
                case 102:
                    selectedImageUri = fileUri;
                    aadhaarBack.setImageURI(fileUri);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    bitmapAadharBack = ((BitmapDrawable) aadhaarBack.getDrawable()).getBitmap();
                    ImageHelper.loadUri(aadhaarBack, fileUri, false);
                    break;
                case 103:
                    selectedImageUri = fileUri;
                    profile.setImageURI(fileUri);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    bitmapProfile = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                    ImageHelper.loadUri(profile, fileUri, false);
                    break;
                case 104:
                    selectedImageUri = fileUri;
                    pancard.setImageURI(fileUri);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    bitmapPan = ((BitmapDrawable) pancard.getDrawable()).getBitmap();
                    ImageHelper.loadUri(pancard, fileUri, false);
                    break;
                case 105:
                    selectedImageUri = fileUri;
                    shopImg.setImageURI(fileUri);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    bitmapShop = ((BitmapDrawable) shopImg.getDrawable()).getBitmap();
                    ImageHelper.loadUri(shopImg, fileUri, false);
                    break;
                case 106:
                    selectedImageUri = fileUri;
                    gstImg.setImageURI(fileUri);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    bitmapGst = ((BitmapDrawable) gstImg.getDrawable()).getBitmap();
                    ImageHelper.loadUri(gstImg, fileUri, false);
                    break;
            }
        } else if (resultCode == 64) {
            // error result from the image picker
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any result that is neither OK nor the picker's error code is reported as a
            // cancellation.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes at once without asking, discarding any entered text and picked images.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Same pattern as validateOutletName: at least one non-space character passes, an empty field
     * shows the first-name error and takes focus, and an exception counts as invalid.
     */
    public final boolean validateFirstName() {
        try {
            if (tvFirstName.getText().toString().trim().length() < 1) {
                tilFirstName.setError(getString(R.string.err_msg_first_name));
                focusAndShowKeyboard(tvFirstName);
                return false;
            } else {
                tilFirstName.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same pattern for the last name, with its own error message.
     */
    public final boolean validateLastName() {
        try {
            if (tvLastName.getText().toString().trim().length() < 1) {
                tilLastName.setError(getString(R.string.err_msg_last_name));
                focusAndShowKeyboard(tvLastName);
                return false;
            } else {
                tilLastName.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Passes only when the trimmed text matches the platform email pattern. Unlike the other field
     * checks, it does not move focus or raise the keyboard on failure, so the user only sees the
     * error text.
     */
    private boolean validateEmail() {
        try {
            String email = tvEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                tilEmail.setError(getString(R.string.err_v_msg_email));
                return false;
            } else {
                tilEmail.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Has two failure messages: an empty field gets the missing-date error, and text of 1 to 9
     * characters after trimming gets the second one. For example, "05/03/1990" (10 characters)
     * passes and "5/3/1990" (8) fails. There is no exception handler here, so a throw goes up to
     * onClick, which reports it.
     */
    public final boolean validateDob() {
        if (tvDob.getText().toString().trim().length() < 1) {
            tilDob.setError(getString(R.string.err_msg_date));
            focusAndShowKeyboard(tvDob);
            return false;
        } else if (tvDob.getText().toString().trim().length() <= 9) {
            tilDob.setError(getString(R.string.err_msg_datedob));
            focusAndShowKeyboard(tvDob);
            return false;
        } else {
            tilDob.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * An empty pincode fails and takes focus. Unlike the name checks, an exception here is
     * reported and then counts as valid (returns true), so the chain continues.
     */
    public final boolean validatePincode() {
        try {
            if (tvPincode.getText().toString().trim().length() < 1) {
                tilPincode.setError(getString(R.string.err_msg_pincode));
                focusAndShowKeyboard(tvPincode);
                return false;
            } else {
                tilPincode.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same pattern as validatePincode: an empty address fails and takes focus, and an exception
     * counts as valid.
     */
    private boolean validateAddress() {
        try {
            if (tvAddress.getText().toString().trim().length() < 1) {
                tilAddress.setError(getString(R.string.err_msg_pincode));
                focusAndShowKeyboard(tvAddress);
                return false;
            } else {
                tilAddress.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same pattern for district, with its own message: empty fails and takes focus, and an
     * exception counts as valid. The city and state checks below work the same way.
     */
    public final boolean validateDistrict() {
        try {
            if (tvDistrict.getText().toString().trim().length() < 1) {
                tilDistrict.setError(getString(R.string.err_msg_district));
                focusAndShowKeyboard(tvDistrict);
                return false;
            } else {
                tilDistrict.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * onCreate leaves city empty and no status branch refills it, so on first upload the user must
     * type a city or this check stops the chain.
     */
    public final boolean validateCity() {
        try {
            if (tvCity.getText().toString().trim().length() < 1) {
                tilCity.setError(getString(R.string.err_msg_taluk));
                focusAndShowKeyboard(tvCity);
                return false;
            } else {
                tilCity.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    public final boolean validateState() {
        try {
            if (tvState.getText().toString().trim().length() < 1) {
                tilState.setError(getString(R.string.err_msg_state));
                focusAndShowKeyboard(tvState);
                return false;
            } else {
                tilState.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Only the trimmed length is checked. Empty gives the required message, 1 to 11 characters
     * give the invalid-number message, and 12 or more pass; for example, "1234" fails with the
     * second message. There is no exception handler, so failures go up to the caller's catch.
     */
    public final boolean validateAadhaar() {
        if (tvAadhaar.getText().toString().trim().length() < 1) {
            tilAadhaar.setError(getString(R.string.err_msg_kyc_aadhaar));
            focusAndShowKeyboard(tvAadhaar);
            return false;
        } else if (tvAadhaar.getText().toString().trim().length() < 12) {
            tilAadhaar.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            focusAndShowKeyboard(tvAadhaar);
            return false;
        } else {
            tilAadhaar.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Validating Pan Card
     */
    public final boolean validatePan() {
        // Empty fails with the required message. Otherwise the trimmed text must pass
        // FieldValidator.isValidPan, or the invalid-PAN message is shown. Like validateAadhaar, it
        // also runs from the text watcher while the user types.
        if (tvPan.getText().toString().trim().length() < 1) {
            tilPan.setError(getString(R.string.err_msg_kyc_pan));
            focusAndShowKeyboard(tvPan);
            return false;
        } else if (!FieldValidator.isValidPan(tvPan.getText().toString().trim())) {
            tilPan.setError(getString(R.string.err_msg_kyc_valid_pan));
            focusAndShowKeyboard(tvPan);
            return false;
        } else {
            tilPan.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Validating Aadhaar Card Front
     */
    public final boolean validateAadhaarFront() {
        // Image checks look only at the bitmap fields filled by onActivityResult. They show a long
        // toast because there is no input layout to mark, and they do not move focus. The back,
        // profile and PAN checks below work the same way.
        if (bitmapAadharFront == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Validating Aadhaar Card Back
     */
    public final boolean validateAadhaarBack() {
        if (bitmapAadharBack == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Validating Profile Image
     */
    public final boolean validateProfileImage() {
        if (bitmapProfile == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Validating Pan Card Image
     */
    public final boolean validatePanImage() {
        if (bitmapPan == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Method to validate email id
     */
    private static boolean isValidEmail(String email) {
        // The empty test runs first, so the pattern matcher is never given empty text.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Requesting focus and showing keyboard
     */
    private void focusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus, for example a field disabled
        // by updateKycUi; in that case the input mode is left alone.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Starts the picker with cropping on, a 1080 by 1080 crop size and a maxResultSize of 1024,
     * and registers nine app-specific storage directories with addDirectory. It starts with the
     * given request code so the result returns to onActivityResult under that code. Any exception
     * while building or starting the picker is reported, and no picker opens.
     */
    public void openImagePicker(int requestCode) {
        try {
            ImagePicker.with(KycActivity.this).crop().maxResultSize(1024).cropSize(1080, 1080).addDirectory(getExternalFilesDir(null)).addDirectory(getExternalFilesDir(Environment.DIRECTORY_DCIM)).addDirectory(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).addDirectory(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).addDirectory(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker")).addDirectory(getExternalFilesDir("ImagePicker")).addDirectory(new File(getExternalCacheDir(), "ImagePicker")).addDirectory(new File(getCacheDir(), "ImagePicker")).addDirectory(new File(getFilesDir(), "ImagePicker")).start(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Updating kyc UI
     */
    public final void updateKycUi() {
        // Applies session.getKycStatus() to the screen. REQUIRED only sets the header and shows
        // the upload button. SCREENING and APPROVED lock every text field, lock each photo slot
        // that has a stored image, and hide the button. REJECTED refills the fields, keeps them
        // editable, reopens the four identity photo slots and shows the button. Any other status
        // string changes nothing. A null status or missing user details throws, which is reported
        // and stops the update at that point.
        try {
            if (session.getKycStatus().equals("REQUIRED")) {
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                textKycStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                textKycReason.setText(session.getKycReason());
                // The upload button is shown so the user can submit; the fields keep the values
                // and editability set in onCreate.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("SCREENING")) {
                // Under screening, the form becomes read-only. Each field is refilled from the
                // session with its cursor moved to the end, then made unfocusable, disabled,
                // stripped of its key listener and given a transparent background so it reads as
                // plain text. Middle name and city are locked but not refilled.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                textKycStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                textKycStatus.setTextColor(Color.parseColor("#FF9900"));
                textKycReason.setText(session.getKycReason());
                tvFirstName.setText(session.getFirstName());
                tvFirstName.setSelection(tvFirstName.length());
                tvFirstName.setFocusable(false);
                tvFirstName.setEnabled(false);
                tvFirstName.setCursorVisible(false);
                tvFirstName.setKeyListener(null);
                tvFirstName.setBackgroundColor(Color.TRANSPARENT);
                tvMiddleName.setFocusable(false);
                tvMiddleName.setEnabled(false);
                tvMiddleName.setCursorVisible(false);
                tvMiddleName.setKeyListener(null);
                tvMiddleName.setBackgroundColor(Color.TRANSPARENT);
                tvLastName.setText(session.getLastName());
                tvLastName.setSelection(tvLastName.length());
                tvLastName.setFocusable(false);
                tvLastName.setEnabled(false);
                tvLastName.setCursorVisible(false);
                tvLastName.setKeyListener(null);
                tvLastName.setBackgroundColor(Color.TRANSPARENT);
                tvOutlet.setText(session.getOutletName());
                tvOutlet.setSelection(tvOutlet.length());
                tvOutlet.setFocusable(false);
                tvOutlet.setEnabled(false);
                tvOutlet.setCursorVisible(false);
                tvOutlet.setKeyListener(null);
                tvOutlet.setBackgroundColor(Color.TRANSPARENT);
                tvDob.setText(session.getDob());
                tvDob.setSelection(tvDob.length());
                tvDob.setFocusable(false);
                tvDob.setEnabled(false);
                tvDob.setCursorVisible(false);
                tvDob.setKeyListener(null);
                tvDob.setBackgroundColor(Color.TRANSPARENT);
                tvPincode.setText(session.getUserDetails().getPincode());
                tvPincode.setSelection(tvPincode.length());
                tvPincode.setFocusable(false);
                tvPincode.setEnabled(false);
                tvPincode.setCursorVisible(false);
                tvPincode.setKeyListener(null);
                tvPincode.setBackgroundColor(Color.TRANSPARENT);
                tvAddress.setText(session.getUserDetails().getAddress());
                tvAddress.setSelection(tvAddress.length());
                tvAddress.setFocusable(false);
                tvAddress.setEnabled(false);
                tvAddress.setCursorVisible(false);
                tvAddress.setKeyListener(null);
                tvAddress.setBackgroundColor(Color.TRANSPARENT);
                tvDistrict.setText(session.getUserDetails().getDistrict());
                tvDistrict.setSelection(tvDistrict.length());
                tvDistrict.setFocusable(false);
                tvDistrict.setEnabled(false);
                tvDistrict.setCursorVisible(false);
                tvDistrict.setKeyListener(null);
                tvDistrict.setBackgroundColor(Color.TRANSPARENT);
                tvCity.setFocusable(false);
                tvCity.setEnabled(false);
                tvCity.setCursorVisible(false);
                tvCity.setKeyListener(null);
                tvCity.setBackgroundColor(Color.TRANSPARENT);
                tvState.setText(session.getUserDetails().getState());
                tvState.setSelection(tvState.length());
                tvState.setFocusable(false);
                tvState.setEnabled(false);
                tvState.setCursorVisible(false);
                tvState.setKeyListener(null);
                tvState.setBackgroundColor(Color.TRANSPARENT);
                tvEmail.setText(session.getEmail());
                tvEmail.setSelection(tvEmail.length());
                tvEmail.setFocusable(false);
                tvEmail.setEnabled(false);
                tvEmail.setCursorVisible(false);
                tvEmail.setKeyListener(null);
                tvEmail.setBackgroundColor(Color.TRANSPARENT);
                tvAadhaar.setText(session.getAadhaarNumber());
                tvAadhaar.setSelection(tvAadhaar.length());
                tvAadhaar.setFocusable(false);
                tvAadhaar.setEnabled(false);
                tvAadhaar.setCursorVisible(false);
                tvAadhaar.setKeyListener(null);
                tvAadhaar.setBackgroundColor(Color.TRANSPARENT);

                tvPan.setText(session.getPan());
                tvPan.setFocusable(false);
                tvPan.setEnabled(false);
                tvPan.setCursorVisible(false);
                tvPan.setKeyListener(null);
                tvPan.setBackgroundColor(Color.TRANSPARENT);
                tvGst.setText(session.getUserDetails().getKyc().getGstin());
                tvGst.setFocusable(false);
                tvGst.setEnabled(false);
                tvGst.setCursorVisible(false);
                tvGst.setKeyListener(null);
                tvGst.setBackgroundColor(Color.TRANSPARENT);

                // A slot with a stored path is locked: its click area stops responding, its
                // placeholder is hidden, and the server image is loaded from
                // AppConstants.IMAGE_BASE_URL followed by the stored path. A slot with an empty
                // path stays clickable. The other five slots follow the same rule.
                if (session.getAadhaarFrontPath().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarFront, AppConstants.IMAGE_BASE_URL + session.getAadhaarFrontPath(), null);
                }

                if (session.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarBack, AppConstants.IMAGE_BASE_URL + session.getAadhaarBackPath(), null);
                }

                if (session.getProfilePath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoader.load(profile, AppConstants.IMAGE_BASE_URL + session.getProfilePath(), null);
                }

                if (session.getPanPath().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(false);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageLoader.load(pancard, AppConstants.IMAGE_BASE_URL + session.getPanPath(), null);
                }

                if (session.getShopPath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.load(shopImg, AppConstants.IMAGE_BASE_URL + session.getShopPath(), null);
                }

                if (session.getUserDetails().getKyc().getGstfilepath().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageLoader.load(gstImg, AppConstants.IMAGE_BASE_URL + session.getUserDetails().getKyc().getGstfilepath(), null);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout, so nothing
                // below it shifts.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (session.getKycStatus().equals("REJECTED")) {
                // For rejected KYC, fields are refilled from the session but stay editable; only
                // the cursor is hidden, so the user can correct them and resubmit.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                textKycStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                textKycStatus.setTextColor(Color.parseColor(AppConstants.COLOR_REJECTED));
                textKycReason.setText(session.getKycReason());
                tvFirstName.setText(session.getFirstName());
                tvFirstName.setSelection(tvFirstName.length());
                tvFirstName.setCursorVisible(false);
                tvMiddleName.setCursorVisible(false);
                tvLastName.setText(session.getLastName());
                tvLastName.setSelection(tvLastName.length());
                tvLastName.setCursorVisible(false);
                tvOutlet.setText(session.getOutletName());
                tvOutlet.setSelection(tvOutlet.length());
                tvOutlet.setCursorVisible(false);
                tvDob.setText(session.getDob());
                tvDob.setSelection(tvDob.length());
                tvDob.setCursorVisible(false);
                tvPincode.setText(session.getUserDetails().getPincode());
                tvPincode.setSelection(tvPincode.length());
                tvPincode.setCursorVisible(false);
                tvAddress.setText(session.getUserDetails().getAddress());
                tvAddress.setSelection(tvAddress.length());
                tvAddress.setCursorVisible(false);
                tvCity.setCursorVisible(false);
                tvState.setText(session.getUserDetails().getState());
                tvState.setSelection(tvState.length());
                tvState.setCursorVisible(false);
                tvEmail.setText(session.getEmail());
                tvEmail.setSelection(tvEmail.length());
                tvEmail.setCursorVisible(false);
                tvAadhaar.setText(session.getAadhaarNumber());
                tvAadhaar.setSelection(tvAadhaar.length());
                tvAadhaar.setCursorVisible(false);
                tvDistrict.setText(session.getUserDetails().getDistrict());
                tvDistrict.setSelection(tvDistrict.length());
                tvDistrict.setCursorVisible(false);
                tvPan.setText(session.getPan());
                tvPan.setSelection(tvPan.length());
                tvPan.setCursorVisible(false);
                tvGst.setText(session.getUserDetails().getKyc().getGstin());
                tvGst.setSelection(tvGst.length());
                tvGst.setCursorVisible(false);


                if (session.getAadhaarFrontPath().length() > 0) {
                    // The four identity slots become clickable again so new photos can be picked,
                    // while the shop and GST slots below are locked when they already have a path.
                    // The loaded server images do not fill the bitmap fields, so the upload checks
                    // still need new Aadhaar front, Aadhaar back, profile and PAN picks.
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarFront, AppConstants.IMAGE_BASE_URL + session.getAadhaarFrontPath(), null);
                }

                if (session.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(true);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarBack, AppConstants.IMAGE_BASE_URL + session.getAadhaarBackPath(), null);
                }

                if (session.getProfilePath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(true);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoader.load(profile, AppConstants.IMAGE_BASE_URL + session.getProfilePath(), null);
                }

                if (session.getPanPath().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(true);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageLoader.load(pancard, AppConstants.IMAGE_BASE_URL + session.getPanPath(), null);
                }

                if (session.getShopPath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.load(shopImg, AppConstants.IMAGE_BASE_URL + session.getShopPath(), null);
                }

                if (session.getUserDetails().getKyc().getGstfilepath().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageLoader.load(gstImg, AppConstants.IMAGE_BASE_URL + session.getUserDetails().getKyc().getGstfilepath(), null);
                }
                // Visible again so corrected details can be submitted.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("APPROVED")) {
                // Approved KYC locks the form the same way as screening but uses the approved
                // color; most fields here skip the cursor move to the end.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                textKycStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                textKycStatus.setTextColor(Color.parseColor(AppConstants.COLOR_APPROVED));
                textKycReason.setText(session.getKycReason());
                tvFirstName.setText(session.getFirstName());
                tvFirstName.setFocusable(false);
                tvFirstName.setEnabled(false);
                tvFirstName.setCursorVisible(false);
                tvFirstName.setKeyListener(null);
                tvFirstName.setBackgroundColor(Color.TRANSPARENT);
                tvMiddleName.setFocusable(false);
                tvMiddleName.setEnabled(false);
                tvMiddleName.setCursorVisible(false);
                tvMiddleName.setKeyListener(null);
                tvMiddleName.setBackgroundColor(Color.TRANSPARENT);
                tvLastName.setText(session.getLastName());
                tvLastName.setSelection(tvLastName.length());
                tvLastName.setFocusable(false);
                tvLastName.setEnabled(false);
                tvLastName.setCursorVisible(false);
                tvLastName.setKeyListener(null);
                tvLastName.setBackgroundColor(Color.TRANSPARENT);
                tvOutlet.setText(session.getOutletName());
                tvOutlet.setFocusable(false);
                tvOutlet.setEnabled(false);
                tvOutlet.setCursorVisible(false);
                tvOutlet.setKeyListener(null);
                tvOutlet.setBackgroundColor(Color.TRANSPARENT);
                tvDob.setText(session.getDob());
                tvDob.setFocusable(false);
                tvDob.setEnabled(false);
                tvDob.setCursorVisible(false);
                tvDob.setKeyListener(null);
                tvDob.setBackgroundColor(Color.TRANSPARENT);
                tvPincode.setText(session.getUserDetails().getPincode());
                tvPincode.setFocusable(false);
                tvPincode.setEnabled(false);
                tvPincode.setCursorVisible(false);
                tvPincode.setKeyListener(null);
                tvPincode.setBackgroundColor(Color.TRANSPARENT);
                tvAddress.setText(session.getUserDetails().getAddress());
                tvAddress.setFocusable(false);
                tvAddress.setEnabled(false);
                tvAddress.setCursorVisible(false);
                tvAddress.setKeyListener(null);
                tvAddress.setBackgroundColor(Color.TRANSPARENT);
                tvDistrict.setText(session.getUserDetails().getDistrict());
                tvDistrict.setSelection(tvDistrict.length());
                tvDistrict.setFocusable(false);
                tvDistrict.setEnabled(false);
                tvDistrict.setCursorVisible(false);
                tvDistrict.setKeyListener(null);
                tvDistrict.setBackgroundColor(Color.TRANSPARENT);
                tvCity.setFocusable(false);
                tvCity.setEnabled(false);
                tvCity.setCursorVisible(false);
                tvCity.setKeyListener(null);
                tvCity.setBackgroundColor(Color.TRANSPARENT);
                tvState.setText(session.getUserDetails().getState());
                tvState.setFocusable(false);
                tvState.setEnabled(false);
                tvState.setCursorVisible(false);
                tvState.setKeyListener(null);
                tvState.setBackgroundColor(Color.TRANSPARENT);
                tvEmail.setText(session.getEmail());
                tvEmail.setFocusable(false);
                tvEmail.setEnabled(false);
                tvEmail.setCursorVisible(false);
                tvEmail.setKeyListener(null);
                tvEmail.setBackgroundColor(Color.TRANSPARENT);
                tvAadhaar.setText(session.getAadhaarNumber());
                tvAadhaar.setFocusable(false);
                tvAadhaar.setEnabled(false);
                tvAadhaar.setCursorVisible(false);
                tvAadhaar.setKeyListener(null);
                tvAadhaar.setBackgroundColor(Color.TRANSPARENT);
                tvPan.setText(session.getPan());
                tvPan.setFocusable(false);
                tvPan.setEnabled(false);
                tvPan.setCursorVisible(false);
                tvPan.setKeyListener(null);
                tvPan.setBackgroundColor(Color.TRANSPARENT);
                tvGst.setText(session.getUserDetails().getKyc().getGstin());
                tvGst.setFocusable(false);
                tvGst.setEnabled(false);
                tvGst.setCursorVisible(false);
                tvGst.setKeyListener(null);
                tvGst.setBackgroundColor(Color.TRANSPARENT);


                if (session.getAadhaarFrontPath().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarFront, AppConstants.IMAGE_BASE_URL + session.getAadhaarFrontPath(), null);
                }

                if (session.getAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarBack, AppConstants.IMAGE_BASE_URL + session.getAadhaarBackPath(), null);
                }

                if (session.getProfilePath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoader.load(profile, AppConstants.IMAGE_BASE_URL + session.getProfilePath(), null);
                }

                if (session.getPanPath().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(false);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageLoader.load(pancard, AppConstants.IMAGE_BASE_URL + session.getPanPath(), null);
                }

                if (session.getShopPath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.load(shopImg, AppConstants.IMAGE_BASE_URL + session.getShopPath(), null);
                }

                if (session.getUserDetails().getKyc().getGstfilepath().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageLoader.load(gstImg, AppConstants.IMAGE_BASE_URL + session.getUserDetails().getKyc().getGstfilepath(), null);
                }
                // As under screening, the button is hidden but keeps its space.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);

        }
    }


    /**
     * Handles replies from both the status request and the submit. The progress dialog is
     * dismissed first, whatever the result. UPDATE re-fetches the status and shows a success
     * dialog with the server message. SUCCESS notifies the shared recharge listener when one is
     * set and redraws the status UI. FAILED shows an error dialog, and ERROR or any unlisted code
     * shows a warning. Codes "1282" and "302" do nothing beyond dismissing the dialog. A null
     * response throws on equals and is only reported.
     */
    @Override
    public void onResponse(String response, String message) {
        try {
            hideProgress();
            if (response.equals("UPDATE")) {
                // The status is fetched again after an update so that, when that reply comes back
                // as SUCCESS, updateKycUi redraws the form for the new status.
                requestKycStatus();
                new MessageDialog(KycActivity.this, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(message).show();
            } else if (response.equals("SUCCESS")) {
                if (resultHandler != null) {
                    // Called only when a listener was set in AppConstants before onCreate ran.
                    resultHandler.notifySuccess(session, null, "1", "2");
                }
                // updateKycUi reads the session again, so it reflects whatever status the session
                // holds at this point.
                updateKycUi();
            } else if (response.equals("1317")) {
                new MessageDialog(KycActivity.this, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(message).show();
            } else if (response.equals("1282")) {
            } else if (response.equals("876")) {
                // This code gets a short centered toast instead of a dialog.
                Toast toast = Toast.makeText(KycActivity.this, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (response.equals("302")) {
            } else if (response.equals("FAILED")) {
                // FAILED gets the error-style dialog; ERROR and unknown codes below get the
                // warning style with the same title.
                new MessageDialog(KycActivity.this, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (response.equals("ERROR")) {
                new MessageDialog(KycActivity.this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(KycActivity.this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to hide progress bar
     */
    private void hideProgress() {
        // The isShowing checks make both helpers idempotent: hiding a dialog that is not shown, or
        // showing it twice, does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method to show progress bar
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Method to request kyc status
     */
    private void requestKycStatus() {
        // Asks the server for the current KYC status with an empty parameter map, passing the user
        // id, "1" and true; the reply comes to onResponse. The request goes through
        // app.network2.SessionManager, a different class from the session field's SessionManager.
        // Without a connection, a warning dialog is shown and nothing is sent. No progress dialog
        // is shown for this request.
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                Map<String, String> parameters = new HashMap<>();
                app.network2.SessionManager.getInstance(context).sendRequest(listener, session.getUserId(), "1", true, AppConstants.KYC_STATUS_URL, parameters);
            } else {
                // Only a warning; the screen keeps the cached status that updateKycUi already
                // applied.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Method to submit kyc updates
     */
    public final void submitKyc(String fname, String mname, String lname, String outletName, String aadhaar, String pan, String dob, String pincode, String address, String city, String district, String state, String gstin, Bitmap aadharFront, Bitmap aadharBack, Bitmap pancard, Bitmap profile, Bitmap shop, Bitmap gst) {
        // Sends one KYC submission, and when offline only shows a warning. Otherwise it shows the
        // progress dialog and encodes all six bitmaps, with null ones becoming empty strings. It
        // then puts the session token, the text fields, the encoded images and the KYC action into
        // one parameter map for UpdateRequestHandler, whose reply reaches onResponse.
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the encoding, which runs synchronously on the calling thread.
                showProgress();
                // Bitmaps are encoded one after another. A slot the user never picked yields ""
                // rather than null, so every image key is always present in the map.
                String frontImage = encodeBitmap(aadharFront),
                        backImage = encodeBitmap(aadharBack),
                        pancardImage = encodeBitmap(pancard),
                        profileImage = encodeBitmap(profile),
                        shopImage = encodeBitmap(shop),
                        gstImage = encodeBitmap(gst);

                Map<String, String> parameters = new HashMap<>();
                // The session token goes in as an ordinary parameter alongside the form data.
                parameters.put(AppConstants.KEY_TOKEN, session.getToken());
                parameters.put(AppConstants.KEY_FIRST_NAME, fname);
                parameters.put(AppConstants.KEY_MIDDLE_NAME, mname);
                parameters.put(AppConstants.KEY_LAST_NAME, lname);
                parameters.put(AppConstants.KEY_OUTLET_NAME, outletName);
                parameters.put(AppConstants.KEY_AADHAAR, aadhaar);
                parameters.put(AppConstants.KEY_PAN, pan);
                parameters.put(AppConstants.KEY_DOB, dob);
                parameters.put(AppConstants.KEY_PINCODE, pincode);
                parameters.put(AppConstants.KEY_ADDRESS, address);
                parameters.put(AppConstants.KEY_CITY, city);
                parameters.put(AppConstants.KEY_DISTRICT, district);
                parameters.put(AppConstants.KEY_STATE, state);
                parameters.put(AppConstants.KEY_GST, gstin);
                parameters.put(AppConstants.KEY_AADHAAR_FRONT, frontImage);
                parameters.put(AppConstants.KEY_AADHAAR_BACK, backImage);
                parameters.put(AppConstants.KEY_PAN_IMAGE, pancardImage);
                parameters.put(AppConstants.KEY_PROFILE, profileImage);
                parameters.put(AppConstants.KEY_SHOP_IMAGE, shopImage);
                parameters.put(AppConstants.KEY_GST_IMAGE, gstImage);
                parameters.put(AppConstants.KEY_ACTION, AppConstants.ACTION_KYC);
                UpdateRequestHandler.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.KYC_SUBMIT_URL, parameters);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to encode bitmap to base64 string
     */
    public String encodeBitmap(Bitmap bitmap) {
        // Turns a bitmap into a single-line Base64 string of its JPEG bytes. A null bitmap returns
        // "", and so does any failure during compression or encoding, after the failure is
        // reported.
        String encodedBitmap = "";
        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Uses JPEG at quality 80; any transparency is lost because JPEG has no alpha
                // channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                // NO_WRAP leaves out the line breaks that Base64 adds every 76 characters by
                // default, so the value is one unbroken string inside the request parameters.
                encodedBitmap = Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return encodedBitmap;
    }

}
