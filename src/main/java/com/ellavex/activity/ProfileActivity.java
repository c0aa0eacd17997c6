/*
 * Shows the user's stored profile in editable fields, lets the user attach photos for the Aadhaar
 * and PAN numbers, validates the form and posts the update to the server. Every displayed value
 * comes from the session.SessionManager held in prefs. A document whose verified status is "true"
 * is locked, and that lock state later decides which validators onClick runs. Tapping the
 * right-hand icon of an open document field starts an image picker, and onActivityResult stores
 * the photo in aadhaarImage or panImage. Server replies arrive in onResponse: "UPDATE" triggers a
 * profile reload, and the reload's "SUCCESS" refills and relocks the fields from stored values.
 */
package com.ellavex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.network2.ProfileFetcher;
import app.network2.UpdateFetcher;

import session.SessionManager;

import androidx.appcompat.app.AppCompatDelegate;

import picker.ImageChooser;

import dialog.MessageDialog;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import validation.FieldValidator;

import image.ImageLoader;

/**
 * Acts as its own click listener and as the ResponseListener handed to both network calls, so
 * every server reply for this screen, from the profile load or the update, comes back through
 * onResponse on this instance.
 */
public class ProfileActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        ResponseListener
{

    /**
     * Logged to CrashReporter before most recorded exceptions, so reports can be told apart by
     * screen.
     */
    public static final String TAG = ProfileActivity.class.getSimpleName();

    /**Notified once the profile has been reloaded*/
    public RechargeListener registrationHandler;

    public CoordinatorLayout coordinatorLayout;
    /**Toolbar*/
    public Toolbar toolbar;
    /**Layouts for errors*/
    public TextInputLayout aadhaarLayout;
    public TextInputLayout panLayout;
    public TextInputLayout gstinLayout;
    public TextInputLayout usernameLayout;
    public TextInputLayout numberLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout dobLayout;
    /**
     * aadhaarInput, panInput and gstinInput are toggled between locked and open by onCreate and
     * onResponse. onClick and AttachmentIconWatcher read the clickable, enabled and
     * focusable-in-touch-mode flags of the Aadhaar and PAN fields as the sign that a field is
     * still open.
     */
    public EditText aadhaarInput;
    public EditText panInput;
    public EditText gstinInput;
    /**
     * usernameInput and numberInput are disabled in onCreate and never re-enabled, so they only
     * display values.
     */
    public EditText usernameInput;
    public EditText numberInput;
    public EditText emailInput;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText dobInput;
    /**Attachment Previews*/
    public TextView aadhaarAttachmentView;
    public TextView panAttachmentView;
    /**
     * Visible only when the stored skip flag is "true" and returnToCustom is set; onCreate hides
     * it again whenever the initial profile request is sent.
     */
    public TextView skipBtn;
    /**Image Previews*/
    public ImageView dialogImageView;
    /**
     * Used by onActivityResult as the file to decode when the picker returns RESULT_OK without a
     * data Uri. onSaveInstanceState and onRestoreInstanceState carry it across activity recreation
     * under the key "file_uri".
     */
    public Uri fileUri;
    /**Images*/
    public Bitmap aadhaarImage = null;
    public Bitmap panImage = null;

    /**
     * Read from the launching Intent's extras under AppConstants.KEY_PAN. When true, onCreate
     * skips the initial profile request, the update success dialog is suppressed, and a "SUCCESS"
     * reply opens CustomActivity and finishes this screen.
     */
    public boolean returnToCustom = false;
    /**Helpers*/
    public Context context;
    /**
     * prefs supplies every value shown, plus the verified, skip and getKycFlag strings that steer
     * locking and validation.
     */
    public SessionManager prefs;
    /**
     * Created non-cancelable in onCreate, so only dismissProgress closes it. submitRegistration
     * shows it and onResponse dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Used only by validateDob, for its isValidDate check.
     */
    public Preferences dateValidator;
    /**
     * Always this activity. It is passed to the network helpers so their replies reach onResponse.
     */
    public ResponseListener callback;

    /**
     * Runs once when the class is loaded, before any instance is created, and enables AppCompat's
     * loading of vector drawables from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds the screen from stored values in a fixed order. It sets up the helpers and toolbar,
     * looks up the views and locks or opens the three document fields. It then fills the remaining
     * fields and attaches the text watchers. Last come the optional profile request, the touch
     * listeners that open the picker, and the click listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusInvalidField switches this to
        // ALWAYS_VISIBLE once a validator fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);

        context = this;
        callback = this;
        // The default listener is used on each successful reload. onResponse still
        // tolerates null if it is replaced.
        registrationHandler = AppConstants.DEFAULT_RECHARGE_LISTENER;
        prefs = new SessionManager(getApplicationContext());
        dateValidator = new Preferences(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        // The toolbar's back arrow goes through onBackPressed, which only finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        aadhaarLayout = findViewById(R.id.input_layout_aadhaar);
        panLayout = findViewById(R.id.input_layout_pancard);
        gstinLayout = findViewById(R.id.input_layout_gstin);
        usernameLayout = findViewById(R.id.input_layout_username);
        numberLayout = findViewById(R.id.input_layout_number);
        emailLayout = findViewById(R.id.input_layout_email);
        firstNameLayout = findViewById(R.id.input_layout_first);
        lastNameLayout = findViewById(R.id.input_layout_last);
        dobLayout = findViewById(R.id.input_layout_dbo);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        panInput = findViewById(R.id.input_pancard);
        gstinInput = findViewById(R.id.input_gstin);
        aadhaarAttachmentView = findViewById(R.id.view_attachment_aadhaar);
        panAttachmentView = findViewById(R.id.view_attachment_pan);
        skipBtn = findViewById(R.id.btn_skip);

        // Only the exact string "true" shows the button; any other stored value hides it.
        if(prefs.getSkipEnabled().equals("true"))
        {
            skipBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            skipBtn.setVisibility(View.GONE);
        }

        aadhaarInput.setText(prefs.getAadhaarNumber());
        // A verified Aadhaar is locked by clearing all three flags that onClick checks, and it
        // gets the check icon. Its attachment view is shown only when the stored image path is
        // longer than one character, so an empty path leaves nothing to preview.
        if(prefs.getAadhaarVerifiedStatus().equals("true"))
        {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if(prefs.getAadhaarImageUrl().length() > 1)
            {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }

        }
        else
        {
            // The unverified field is reopened. In onCreate aadhaarImage is still null, so the
            // attachment view is hidden here; the same block in onResponse can show it after a
            // photo has been picked.
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            //If Aadhaar Attachment found show attachment view,
            // otherwise hide it
            if(aadhaarImage != null)
            {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
            // Every branch of this block sets some right-hand drawable, which the touch listener
            // relies on when it reads getCompoundDrawables()[2]. A stored number of exactly 12
            // characters, such as 123456789012, gets the visible attachment icon. With 11 or 13
            // characters it gets the transparent one, which still occupies the icon slot.
            if(prefs.getAadhaarNumber().length() == 12)
            {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, R.drawable.ic_attachment, 0);
            }
            else
            {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        panInput.setText(prefs.getPanNumber());
        // Same locking rule as the Aadhaar block above. An unverified PAN shows the visible
        // attachment icon only when the stored value has exactly 10 characters.
        if(prefs.getPanVerifiedStatus().equals("true"))
        {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if(prefs.getPanImageUrl().length() > 1)
            {
                panAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }

        }
        else
        {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            //If PAN Attachment found show attachment view,
            // otherwise hide it
            if(panImage != null)
            {
                panAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
            if(prefs.getPanNumber().length() == 10)
            {
                panInput.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, R.drawable.ic_attachment, 0);
            }
            else {
                panInput.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        gstinInput.setText(prefs.getGstinNumber());
        // GSTIN has no attachment. When unverified it always gets the transparent icon, and no
        // touch listener or validator is attached to it, though submitRegistration still sends its
        // text.
        if(prefs.getGstinVerifiedStatus().equals("true"))
        {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        }
        else
        {
            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds
                    (0, 0, R.drawable.ic_attachment_transparent, 0);
        }

        usernameInput = findViewById(R.id.input_username);
        // Disabled and cursor-hidden so it only displays the stored user id; numberInput below
        // shows the same value.
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(prefs.getUserId());

        numberInput = findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(prefs.getUserId());

        emailInput = findViewById(R.id.input_email);
        emailInput.setText(prefs.getEmail());

        firstNameInput = findViewById(R.id.input_first);
        firstNameInput.setText(prefs.getFirstName());

        lastNameInput = findViewById(R.id.input_last);
        lastNameInput.setText(prefs.getLastName());

        dobInput = findViewById(R.id.input_dbo);
        dobInput.setText(prefs.getDob());

        // The watchers are attached only after the initial setText calls, so filling the fields
        // here does not run the validators. The later setText calls in onResponse do trigger them.
        aadhaarInput.addTextChangedListener(new AttachmentIconWatcher(aadhaarInput));
        panInput.addTextChangedListener(new AttachmentIconWatcher(panInput));

        try
        {
            Bundle extras = getIntent().getExtras();
            if(extras != null)
            {
                // The extra is unboxed into the primitive field; an Intent without extras leaves
                // returnToCustom false.
                returnToCustom = (Boolean) extras.get(AppConstants.KEY_PAN);
            }

            // The normal path loads the profile from the server and always hides the skip button,
            // whatever the stored skip flag says.
            if(!returnToCustom)
            {
                sendProfileRequest();
                skipBtn.setVisibility(View.GONE);
            }
            aadhaarInput.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // A tap counts as hitting the icon when its raw X is at or past the
                        // field's right edge minus the icon width. With getRight() of 1000 and a
                        // 48-pixel icon, taps at 952 or more qualify. Android calls an
                        // OnTouchListener only on enabled views, so a locked field never reaches
                        // this check. Returning false lets the field handle the touch normally.
                        if (event.getRawX() >= (getAadhaarEditText(ProfileActivity.this).getRight() -
                                getAadhaarEditText(ProfileActivity.this)
                                        .getCompoundDrawables()[2].getBounds().width()))
                        {
                            // isAadhaarValid runs the full validator, so an invalid number also
                            // sets the field's error and moves focus there instead of opening the
                            // picker. A valid number opens the camera picker, or the gallery on a
                            // device with no camera, with request code 101.
                            if(isAadhaarValid(ProfileActivity.this))
                            {
                                if(hasCameraFeature(ProfileActivity.this))
                                {
                                    openImageCapture(101);
                                }
                                else
                                {
                                    pickImageFromGallery(101);
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            panInput.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Same icon hit test as the Aadhaar field. Request code 102 sends the
                        // picked photo to panImage in onActivityResult.
                        if (event.getRawX() >= (getPanEditText(ProfileActivity.this).getRight() -
                                getPanEditText(ProfileActivity.this)
                                        .getCompoundDrawables()[2].getBounds().width()))
                        {
                            if(isPanValid(ProfileActivity.this))
                            {
                                if(hasCameraFeature(ProfileActivity.this))
                                {
                                    openImageCapture(102);
                                }
                                else
                                {
                                    pickImageFromGallery(102);
                                }
                                return true;
                            }

                        }
                    }
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            // An exception anywhere in the try block is recorded and onCreate carries on. The
            // steps after the throwing one are skipped, possibly including the touch listeners.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        // These four views share onClick, which tells them apart by id.
        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }

    //Accessors used by the listeners below
    private static EditText getAadhaarEditText(ProfileActivity x){
        return x.aadhaarInput;
    }
    private static TextInputLayout getAadhaarLayout(ProfileActivity x){
        return x.aadhaarLayout;
    }
    private static EditText getPanEditText(ProfileActivity x){
        return x.panInput;
    }
    private static TextInputLayout getPanLayout(ProfileActivity x){
        return x.panLayout;
    }
    /**
     * Validation wrappers used from the listener classes. They run the full validator, so besides
     * returning a result they set or clear the field's error and may move focus and open the
     * keyboard.
     */
    private static boolean isAadhaarValid(ProfileActivity x){
        return x.validateAadhaarNumber();
    }
    private static boolean isPanValid(ProfileActivity x){
        return x.validatePanNumber();
    }
    private static boolean hasCameraFeature(ProfileActivity x){
        return x.hasSystemCamera();
    }

    /**
     * Builds a fresh dialog from alert_dialog_img on each call and shows the in-memory bitmap, for
     * a photo picked in this instance.
     */
    public final void showImageDialog(Bitmap image)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View imgDialog = inflater.inflate(R.layout.alert_dialog_img, null);
        dialogImageView = imgDialog.findViewById(R.id.dialog_imageview);
        dialogImageView.setImageBitmap(image);
        builder.setView(imgDialog);
        builder.show();
    }

    /**
     * Same dialog, but ImageLoader fetches the image from a URL. onClick uses this when no bitmap
     * has been picked.
     */
    public final void showImageUrlDialog(String url)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View imgDialog = inflater.inflate(R.layout.alert_dialog_img, null);
        dialogImageView = imgDialog.findViewById(R.id.dialog_imageview);
        ImageLoader.load(dialogImageView, url, null);
        builder.setView(imgDialog);
        builder.show();
    }

    private boolean validateEmail()
    {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email))
        {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusInvalidField(emailInput);
            return false;
        }
        else
        {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and malformed input get different messages. An empty or all-space field gets
     * err_msg_pan; text that FieldValidator.isValidPan rejects after trimming gets err_msg_v_pan.
     */
    private boolean validatePanNumber()
    {
        if (panInput.getText().toString().trim().length() < 1)
        {
            panLayout.setError(getString(R.string.err_msg_pan));
            focusInvalidField(panInput);
            return false;
        }
        else
        {
            if(!FieldValidator.isValidPan(panInput.getText().toString().trim()))
            {
                panLayout.setError(getString(R.string.err_msg_v_pan));
                focusInvalidField(panInput);
                return false;
            }
            else
                panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks only the bitmap picked in this instance; a stored image URL from an earlier upload
     * does not satisfy it. There is no separate image field, so the error goes on the PAN layout
     * and focus goes to the PAN field.
     */
    public final boolean validatePanImage()
    {
        if (panImage == null)
        {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            focusInvalidField(panInput);
            return false;
        }
        else
        {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Runs three checks in turn: empty input gives err_msg_aadhaar, then
     * FieldValidator.isValidAadhaar runs, then a minimum of 12 trimmed characters is required. An
     * 11-character value fails the last check even if FieldValidator accepted it. This method adds
     * no upper bound on length.
     */
    private boolean validateAadhaarNumber()
    {
        if (aadhaarInput.getText().toString().trim().length() < 1)
        {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            focusInvalidField(aadhaarInput);
            return false;
        }
        else
        {
            if(!FieldValidator.isValidAadhaar(aadhaarInput.getText().toString().trim()))
            {
                aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusInvalidField(aadhaarInput);
                return false;
            }
            else
            {
                if(aadhaarInput.getText().toString().trim().length()<12)
                {
                    aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
                    focusInvalidField(aadhaarInput);
                    return false;
                }
                else
                    aadhaarLayout.setErrorEnabled(false);
            }

        }
        return true;
    }

    /**
     * Same rule as validatePanImage, applied to the Aadhaar bitmap and field.
     */
    public final boolean validateAadhaarImage()
    {
        if (aadhaarImage == null)
        {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            focusInvalidField(aadhaarInput);
            return false;
        }
        else
        {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Any non-space character passes; validateLastName below applies the same rule.
     */
    private boolean validateFirstName()
    {
        if (firstNameInput.getText().toString().trim().length() < 1)
        {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusInvalidField(firstNameInput);
            return false;
        }
        else
        {
            firstNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLastName()
    {
        if (lastNameInput.getText().toString().trim().length() < 1)
        {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusInvalidField(lastNameInput);
            return false;
        }
        else
        {
            lastNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * A trimmed length of 9 or less fails before isValidDate is consulted, so at least 10
     * characters are needed. "1/2/2000" (8) is rejected here, while "01/02/2000" (10) goes on to
     * isValidDate. Empty input gets its own message, err_msg_date.
     */
    private boolean validateDob()
    {
        if (dobInput.getText().toString().trim().length() < 1)
        {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusInvalidField(dobInput);
            return false;
        }
        else if(dobInput.getText().toString().trim().length() <= 9)
        {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusInvalidField(dobInput);
            return false;
        }
        else
        {
            if(!dateValidator.isValidDate(dobInput.getText().toString().trim()))
            {
                dobLayout.setError(getString(R.string.err_msg_datedob));
                focusInvalidField(dobInput);
                return false;
            }
            else dobLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Rechecks emptiness through TextUtils, so a null or empty string returns false before the
     * pattern runs.
     */
    private static boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * requestFocus returns false for a view that cannot take focus, such as a disabled field, and
     * the keyboard mode is then left unchanged. On success the window switches to ALWAYS_VISIBLE
     * so the keyboard is requested for the invalid field.
     */
    private void focusInvalidField(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Dispatches on view id; any other id does nothing.
            switch(v.getId())
            {
                // Leaves for CustomActivity without validating or saving anything.
                case R.id.btn_skip:
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                    break;
                case R.id.view_attachment_aadhaar:
                    // A photo picked in this instance takes precedence over the stored one.
                    // Otherwise the stored path is appended to AppConstants.IMAGE_URL_PREFIX and
                    // loaded from that URL.
                    if(aadhaarImage != null)
                    {
                        showImageDialog(aadhaarImage);
                    }
                    else
                    {
                        showImageUrlDialog(AppConstants.IMAGE_URL_PREFIX + prefs.getAadhaarImageUrl());
                    }
                    break;
                case R.id.view_attachment_pan:
                    if(panImage != null)
                    {
                        showImageDialog(panImage);
                    }
                    else
                    {
                        showImageUrlDialog(AppConstants.IMAGE_URL_PREFIX + prefs.getPanImageUrl());
                    }
                    break;
                case R.id.btn_reg:

                    // This decides which validators run. A field is treated as still open only
                    // while it is clickable, enabled and focusable in touch mode. onCreate and
                    // onResponse clear all three once the server marks that document
                    // verified. Verified fields are never validated again here.
                    if(aadhaarInput.isClickable() && aadhaarInput.isEnabled()
                            && aadhaarInput.isFocusableInTouchMode())
                    {
                        // Inside this branch both document fields are open. Every chain below uses
                        // &&, so it stops at the first failure and only that field shows an error
                        // and takes focus. Each chain ends with the same four personal checks in
                        // order: first name, last name, email, date of birth.
                        if(panInput.isClickable() && panInput.isEnabled()
                                && panInput.isFocusableInTouchMode())
                        {
                            // With the stored flag "true" and both documents open, both numbers
                            // and both photos are required.
                            if(prefs.getKycFlag().equals("true"))
                            {
                                if (validateAadhaarNumber() && validateAadhaarImage() && validatePanNumber() && validatePanImage()  && validateFirstName() && validateLastName() && validateEmail()
                                        && validateDob())
                                {
                                    // submitRegistration always receives both bitmaps; a null one
                                    // is sent as an empty string.
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                            else if(prefs.getKycFlag().equals("false"))
                            {
                                // With the flag "false", the text already entered chooses the
                                // required documents. Aadhaar and PAN both filled requires both,
                                // Aadhaar alone requires only Aadhaar, and PAN alone requires only
                                // PAN.
                                if(aadhaarInput.getText().toString().trim().length() > 0)
                                {
                                    if(panInput.getText().toString().trim().length() > 0)
                                    {
                                        if (validateAadhaarNumber() && validateAadhaarImage() && validatePanNumber() && validatePanImage()  && validateFirstName() && validateLastName() && validateEmail()
                                                && validateDob())
                                        {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    }
                                    else
                                    {
                                        if (validateAadhaarNumber() && validateAadhaarImage()  && validateFirstName() && validateLastName() && validateEmail()
                                                && validateDob())
                                        {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    }

                                }
                                else
                                {
                                    if(panInput.getText().toString().trim().length() > 0)
                                    {
                                        if (validatePanNumber() && validatePanImage()   && validateFirstName() && validateLastName() && validateEmail()
                                                && validateDob())
                                        {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    }
                                    else
                                    {
                                        // Neither filled still runs the full chain, so the
                                        // empty-Aadhaar error shows first.
                                        if (validateAadhaarNumber() && validateAadhaarImage() && validatePanNumber() && validatePanImage()   && validateFirstName() && validateLastName() && validateEmail()
                                                && validateDob())
                                        {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Any flag value other than "true" or "false" falls back to
                                // requiring both documents.
                                if (validateAadhaarNumber() && validateAadhaarImage() && validatePanNumber() && validatePanImage()   && validateFirstName() && validateLastName() && validateEmail()
                                        && validateDob())
                                {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                        }
                        else
                        {
                            // Aadhaar is open and PAN is locked. The flag "true" requires the
                            // Aadhaar number and photo; any other value needs only the personal
                            // fields.
                            if(prefs.getKycFlag().equals("true"))
                            {

                                if (validateAadhaarNumber() && validateAadhaarImage()  && validateFirstName() && validateLastName() && validateEmail()
                                        && validateDob())
                                {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                            else
                            {
                                if (validateFirstName() && validateLastName() && validateEmail()
                                        && validateDob())
                                {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                        }
                    }
                    else
                    {
                        // Aadhaar is locked. The same split applies to PAN while it is still open.
                        if(panInput.isClickable() && panInput.isEnabled()
                                && panInput.isFocusableInTouchMode())
                        {
                            if(prefs.getKycFlag().equals("true"))
                            {
                                if (validatePanNumber() && validatePanImage()   && validateFirstName() && validateLastName() && validateEmail()
                                        && validateDob())
                                {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                            else
                            {
                                if (validateFirstName() && validateLastName() && validateEmail()
                                        && validateDob())
                                {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                        }
                        else
                        {
                            // Both documents are locked, so only the personal fields are checked.
                            if (validateFirstName() && validateLastName() && validateEmail()
                                    && validateDob())
                            {
                                submitRegistration(aadhaarImage, panImage);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns an empty string for a null bitmap or when compression throws, since converted is
     * replaced only after encoding succeeds. Otherwise the bitmap is compressed to JPEG at quality
     * 80 and encoded with Base64.DEFAULT, which inserts a line break after every 76 characters. A
     * 30,000-byte JPEG yields 40,000 Base64 characters plus those breaks.
     */
    public String encodeBitmapToBase64(Bitmap bm)
    {
        String converted = "";
        if (bm != null)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                converted = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
            }
        }
        return converted;
    }

    /**
     * Verifies whether device has System Camera
     * feature or not.
     *
     * @return true if system camera found,
     * false otherwise.
     */
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final boolean hasSystemCamera()
    {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera, so any camera at all
        // makes the touch listeners choose openImageCapture over the gallery.
        return getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Starts the image picker for capturing an image.
     *
     * @param requestCode request code
     */
    public void openImageCapture(int requestCode)
    {
        try
        {
            // The request code is passed through unchanged. onActivityResult uses it, 101 or 102,
            // to decide which bitmap field receives the photo, and rescales the result to 700x500
            // whatever size options are set here. If starting the picker fails, the failure is
            // recorded and nothing opens.
            ImageChooser.with(this)
                    .imageOnly()
                    .crop()
                    .maxSize(1024)
                    .resolution(1080, 1080)
                    .addDirectory(getExternalFilesDir(null))
                    .addDirectory(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .addDirectory(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .addDirectory(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .addDirectory(new File(getExternalFilesDir(Environment
                            .DIRECTORY_PICTURES), "ImagePicker"))
                    .addDirectory(getExternalFilesDir("ImagePicker"))
                    .addDirectory(new File(getExternalCacheDir(), "ImagePicker"))
                    .addDirectory(new File(getCacheDir(), "ImagePicker"))
                    .addDirectory(new File(getFilesDir(), "ImagePicker"))
                    .startForResult(requestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Opens gallery Picker to choose image.
     *
     * @param requestCode request code
     */
    public void pickImageFromGallery(int requestCode)
    {
        try
        {
            // Gallery-only path for devices without a camera, limited to the PNG and JPEG MIME
            // types listed. The result returns through onActivityResult like the capture path.
            ImageChooser.with(this)
                    .imageOnly()
                    .galleryOnly()
                    .mimeTypes(new String[]{"image/png",
                            "image/jpg","image/jpeg"})
                    .resolution(1080, 1920)
                    .startForResult(requestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Request code 101 fills aadhaarImage and 102 fills panImage; other codes are ignored.
            // Each branch handles three outcomes: RESULT_OK with a data Uri, RESULT_OK without
            // one, and any other result.
            if (requestCode == 101)
            {
                if (resultCode == RESULT_OK && data != null && data.getData() != null)
                {
                    Uri image = data.getData();
                    try
                    {
                        // The Uri is read through the content resolver and then scaled to exactly
                        // 700x500 without filtering, ignoring aspect ratio, so a 1080x1080 crop
                        // comes out stretched horizontally. If reading throws, aadhaarImage keeps
                        // its earlier value.
                        aadhaarImage = MediaStore.Images.Media.getBitmap(getContentResolver(), image);
                        aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage,
                                700, 500, false);
                        if(aadhaarImage != null)
                        {
                            aadhaarAttachmentView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }
                else if (resultCode == RESULT_OK)
                {
                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 8 decodes each dimension at one eighth, so a 4000x3000
                        // photo decodes to 500x375 before scaling to 700x500. If fileUri is null
                        // or decodeFile returns null, a following line throws, the catch records
                        // it, and aadhaarImage may be left null.
                        options.inSampleSize = 8;
                        aadhaarImage = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage,
                                700, 500, false);
                        if(aadhaarImage != null)
                        {
                            aadhaarAttachmentView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }
                else
                {
                    // Shown for any result other than RESULT_OK, including a cancelled picker.
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == 102)
            {
                // Same three outcomes as request code 101, writing panImage and revealing the PAN
                // attachment view.
                if (resultCode == RESULT_OK && data != null && data.getData() != null)
                {
                    Uri image = data.getData();
                    try
                    {
                        panImage = MediaStore.Images.Media.getBitmap(getContentResolver(), image);
                        panImage = Bitmap.createScaledBitmap(panImage,
                                700, 500, false);
                        if(panImage != null)
                        {
                            panAttachmentView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }
                else if (resultCode == RESULT_OK)
                {
                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        panImage = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        panImage = Bitmap.createScaledBitmap(panImage,
                                700, 500, false);
                        if(panImage != null)
                        {
                            panAttachmentView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only fileUri is saved. The picked bitmaps are not, so a recreated activity starts
        // without them, while returnToCustom is read again from the Intent in onCreate.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Must use the same key as onSaveInstanceState; a missing key yields null.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    private void dismissProgress()
    {
        // The isShowing guards make repeated show or dismiss calls harmless. onResponse dismisses
        // on every reply, including profile-load replies where no dialog was shown.
        if(progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    private void showProgress()
    {
        if(!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    private void sendProfileRequest()
    {
        try
        {
            // When offline, a warning dialog is shown and no request is sent, so onResponse never
            // runs for this load.
            if (NetworkUtils.Companion.isConnected(context))
            {
                Map<String, String> params = new HashMap<>();
                // Uses the network-layer SessionManager, a different class from the
                // session.SessionManager held in prefs. It sends the stored user id and an empty
                // parameter map, and the reply reaches onResponse through callback.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest
                        (callback, prefs.getUserId(), "1", true,
                                AppConstants.PROFILE_ENDPOINT, params);
            }
            else
            {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle
                        (getString(R.string.oops)).setMessage
                        (getString(R.string.network_conn)).show();
            }
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    public final void submitRegistration(Bitmap aadhaarImage, Bitmap panImage)
    {
        try
        {
            // The progress dialog is shown before encoding. It is dismissed only when
            // onResponse runs, and the dialog cannot be cancelled by the user.
            if (NetworkUtils.Companion.isConnected(getApplicationContext()))
            {
                progressDialog.setMessage(AppConstants.MSG_UPDATING);
                showProgress();

                // Encoding runs on the calling thread after the progress dialog is shown; a null
                // bitmap becomes an empty string.
                String aadhaarImgStr = encodeBitmapToBase64(aadhaarImage);
                String panImgStr = encodeBitmapToBase64(panImage);

                Map<String, String> params = new HashMap<>();
                // The user id parameter takes the stored login id, whereas sendProfileRequest
                // sends getUserId. Every text field is sent trimmed, including GSTIN, which no
                // validator checks.
                params.put(AppConstants.KEY_USER_ID, prefs.getLoginId());
                params.put(AppConstants.KEY_FIRST_NAME, firstNameInput.getText().toString().trim());
                params.put(AppConstants.KEY_LAST_NAME, lastNameInput.getText().toString().trim());
                params.put(AppConstants.KEY_EMAIL, emailInput.getText().toString().trim());
                params.put(AppConstants.KEY_DOB, dobInput.getText().toString().trim());
                params.put(AppConstants.KEY_AADHAAR, aadhaarInput.getText().toString().trim());
                params.put(AppConstants.KEY_PAN, panInput.getText().toString().trim());
                params.put(AppConstants.KEY_GSTIN, gstinInput.getText().toString().trim());
                params.put(AppConstants.KEY_AADHAAR_IMAGE, aadhaarImgStr);
                params.put(AppConstants.KEY_PAN_IMAGE, panImgStr);
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);
                UpdateFetcher.getInstance(getApplicationContext()).fetchUpdate(callback, AppConstants.PROFILE_UPDATE_ENDPOINT, params);
            }
            else
            {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle
                        (getString(R.string.oops)).setMessage
                        (getString(R.string.network_conn)).show();
            }
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without calling super, so the toolbar back arrow and the system back key both
        // just close the screen.
        finish();
    }

    /**
     * Called when the server responds to a profile
     * request or a profile update.
     *
     * @param result_code code
     * @param result_msg  message
     */
    @Override
    public void onResponse(String result_code,
                                     String result_msg)
    {
       try
       {
           // Dismissed before the code is examined, so the dialog closes whatever the reply.
           dismissProgress();
           if (result_code.equals("UPDATE"))
           {
               // A successful update triggers a reload. The usual sequence is submitRegistration,
               // then "UPDATE" here, then sendProfileRequest, then "SUCCESS", which refills the
               // fields. With returnToCustom set the success dialog is skipped, and the "SUCCESS"
               // branch then opens CustomActivity.
               sendProfileRequest();
               if (!returnToCustom)
               {
                   new MessageDialog(context, MessageDialog.SUCCESS_TYPE).
                           setTitle(getString(R.string.success)).
                           setMessage(result_msg).show();
               }
           }
           else if (result_code.equals("SUCCESS"))
           {


               // Fields are refilled from prefs, not from the reply message. Setting the Aadhaar
               // and PAN text fires their AttachmentIconWatcher, which may set errors and icons.
               // The lock blocks that follow run afterwards and overwrite the icon, so they must
               // stay after each setText.
               emailInput.setText(prefs.getEmail());
               firstNameInput.setText(prefs.getFirstName());
               lastNameInput.setText(prefs.getLastName());
               dobInput.setText(prefs.getDob());
               aadhaarInput.setText(prefs.getAadhaarNumber());

               if(prefs.getAadhaarVerifiedStatus().equals("true"))
               {
                   aadhaarInput.setFocusableInTouchMode(false);
                   aadhaarInput.setClickable(false);
                   aadhaarInput.setEnabled(false);
                   aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                   if(prefs.getAadhaarImageUrl().length() > 1)
                   {
                       aadhaarAttachmentView.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                   }
               }
               else
               {
                   aadhaarInput.setFocusableInTouchMode(true);
                   aadhaarInput.setClickable(true);
                   aadhaarInput.setEnabled(true);
                   //If Aadhaar Attachment found show attachment view,
                   // otherwise hide it
                   if(aadhaarImage != null)
                   {
                       aadhaarAttachmentView.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                   }
                   // Same 12-character rule as in onCreate. Here aadhaarImage may already be set,
                   // so a picked photo keeps its attachment view visible.
                   if(prefs.getAadhaarNumber().length() == 12)
                   {
                       aadhaarInput.setCompoundDrawablesWithIntrinsicBounds
                               (0, 0, R.drawable.ic_attachment, 0);
                   }
                   else
                   {
                       aadhaarInput.setCompoundDrawablesWithIntrinsicBounds
                               (0, 0, R.drawable.ic_attachment_transparent, 0);
                   }
               }

               // Same PAN locking rule as in onCreate, applied after the watcher has run for the
               // new text.
               panInput.setText(prefs.getPanNumber());
               if(prefs.getPanVerifiedStatus().equals("true"))
               {
                   panInput.setFocusableInTouchMode(false);
                   panInput.setClickable(false);
                   panInput.setEnabled(false);
                   panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                   if(prefs.getPanImageUrl().length() > 1)
                   {
                       panAttachmentView.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       panAttachmentView.setVisibility(View.INVISIBLE);
                   }
               }
               else
               {
                   panInput.setFocusableInTouchMode(true);
                   panInput.setClickable(true);
                   panInput.setEnabled(true);
                   //If PAN Attachment found show attachment view,
                   // otherwise hide it
                   if(panImage != null)
                   {
                       panAttachmentView.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       panAttachmentView.setVisibility(View.INVISIBLE);
                   }
                   if(prefs.getPanNumber().length() == 10)
                   {
                       panInput.setCompoundDrawablesWithIntrinsicBounds
                               (0, 0, R.drawable.ic_attachment, 0);
                   }
                   else {
                       panInput.setCompoundDrawablesWithIntrinsicBounds
                               (0, 0, R.drawable.ic_attachment_transparent, 0);
                   }
               }

               // GSTIN has no watcher, so this setText has no side effect.
               gstinInput.setText(prefs.getGstinNumber());
               if(prefs.getGstinVerifiedStatus().equals("true"))
               {
                   gstinInput.setFocusableInTouchMode(false);
                   gstinInput.setClickable(false);
                   gstinInput.setEnabled(false);
                   gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
               }
               else
               {
                   gstinInput.setFocusableInTouchMode(true);
                   gstinInput.setClickable(true);
                   gstinInput.setEnabled(true);
                   gstinInput.setCompoundDrawablesWithIntrinsicBounds
                           (0, 0, R.drawable.ic_attachment_transparent, 0);
               }

               // Notified on each successful reload with prefs and fixed arguments; the null check
               // allows the listener to be cleared.
               if(registrationHandler != null)
               registrationHandler.notifyRecharge(prefs, null,
                       "1", "2");

               // When opened with returnToCustom, a successful reload leaves for CustomActivity
               // and closes this screen after the fields and listener have been updated.
               if(returnToCustom)
               {
                   startActivity(new Intent(this, CustomActivity.class));
                   finish();
               }

           }
           else if (result_code.equals("FAILED"))
           {
               // "FAILED" uses the error dialog type; "ERROR" and any unrecognised code use the
               // warning type. Each shows the server's message.
               new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).
                       setMessage(result_msg).show();
           }
           else if (result_code.equals("ERROR"))
           {
               new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                       setMessage(result_msg).show();
           }
           else
           {
               new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                       setMessage(result_msg).show();
           }
       }
       catch (Exception e)
       {
           CrashReporter.getInstance().log(TAG);
           CrashReporter.getInstance().recordException(e);
           e.printStackTrace();
       }
    }

    /**
     * One watcher per document field, chosen by the watched view's id; any other id is ignored. It
     * reacts to every change, whether typed or set by onResponse. It clears or sets errors and
     * switches the right-hand icon that the touch listeners treat as the picker target.
     */
    public class AttachmentIconWatcher implements TextWatcher
    {
        public View view;

        public AttachmentIconWatcher(View view)
        {
            this.view = view;
        }

        /**
         * Required by TextWatcher; only onTextChanged does any work.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            switch (view.getId())
            {
                case R.id.input_pancard:
                {
                    try
                    {
                        // Clearing the PAN field removes its error. Otherwise an empty Aadhaar
                        // field has its error cleared too, and the PAN is validated on every
                        // keystroke. A partly typed value shows the error and the transparent
                        // icon; once valid, an open field shows the attachment icon, while a
                        // locked one gets the transparent icon.
                        if (getPanEditText(ProfileActivity.this).getText().toString().trim().length() == 0)
                        {
                            getPanLayout(ProfileActivity.this).setErrorEnabled(false);
                        }
                        else
                        {
                            if(getAadhaarEditText(ProfileActivity.this).getText().toString().trim().length() == 0)
                            {
                                getAadhaarLayout(ProfileActivity.this).setErrorEnabled(false);
                            }
                            if(isPanValid(ProfileActivity.this))
                            {

                                if(getPanEditText(ProfileActivity.this).isClickable() && getPanEditText(ProfileActivity.this).isEnabled()
                                        && getPanEditText(ProfileActivity.this).isFocusableInTouchMode())
                                {
                                    getPanEditText(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds
                                            (0, 0, R.drawable.ic_attachment, 0);
                                }
                                else
                                {
                                    getPanEditText(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds
                                            (0, 0, R.drawable.ic_attachment_transparent, 0);
                                }

                            }
                            else
                            {
                                getPanEditText(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds
                                        (0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                }
                case R.id.input_aadhaar:
                {
                    try
                    {
                        // Mirror of the PAN case: the Aadhaar text is validated as it changes,
                        // including the 12-character minimum. The attachment icon appears only
                        // once the value passes validateAadhaarNumber and the field is open.
                        if (getAadhaarEditText(ProfileActivity.this).getText().toString().trim().length() == 0)
                        {
                            getAadhaarLayout(ProfileActivity.this).setErrorEnabled(false);
                        }
                        else
                        {
                            if(getPanEditText(ProfileActivity.this).getText().toString().trim().length() == 0)
                            {
                                getPanLayout(ProfileActivity.this).setErrorEnabled(false);
                            }
                            if(isAadhaarValid(ProfileActivity.this))
                            {
                                if(getAadhaarEditText(ProfileActivity.this).isClickable() && getAadhaarEditText(ProfileActivity.this).isEnabled()
                                        && getAadhaarEditText(ProfileActivity.this).isFocusableInTouchMode())
                                {
                                    getAadhaarEditText(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds
                                            (0, 0, R.drawable.ic_attachment, 0);
                                }
                                else
                                {
                                    getAadhaarEditText(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds
                                            (0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            }
                            else
                            {
                                getAadhaarEditText(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds
                                        (0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {}
    }

}
