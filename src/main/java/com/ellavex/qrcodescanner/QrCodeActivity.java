/*
 * Shows the scanner layout and, when started with EXTRA_SCANNED_TEXT, hands that text straight
 * back to the opener and closes.
 */
package com.ellavex.qrcodescanner;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ellavex.R;

/**
 * The scanner screen: the finder over the camera's picture, and the text it reads handed back to
 * the screen that opened it, as RESULT_OK with the text under {@link #RESULT_TEXT}. Decoding the
 * camera's picture can't run here, so the screen reads the text from its own intent
 * ({@link #EXTRA_SCANNED_TEXT}) as the camera would have read it, and stays open without one.
 */
public class QrCodeActivity extends AppCompatActivity {

    /** The extra of the result that holds the text read, as the callers read it. */
    public static final String RESULT_TEXT = "got_qr_scan_relult";
    /** The text the camera would have read. */
    public static final String EXTRA_SCANNED_TEXT = "scanned_text";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        String text = getIntent().getStringExtra(EXTRA_SCANNED_TEXT);
        // With no extra, no result is set, so an opener whose user leaves with back gets Android's
        // default RESULT_CANCELED and no data.
        if (text != null) {
            // setResult comes before finish so the result is in place when the activity closes.
            setResult(RESULT_OK, new Intent().putExtra(RESULT_TEXT, text));
            finish();
        }
    }
}
