/*
 * Reads and drives the dialog that Robolectric recorded last. awaitText idles the main looper past
 * any ProgressDialog until another dialog shows, then collects that dialog's text by walking the
 * window's view tree depth-first. press walks the same tree to find a button whose label matches.
 */
package testing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** The popups a screen shows: waits for the latest one that isn't a loader and reads its text. */
public final class Popups {

    private Popups() {
    }

    /** Runs the main looper until a popup other than a loader is up; returns its text. */
    public static String awaitText() throws InterruptedException {
        BackendRule.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only visible views count, and Button is a TextView, so button labels join the text too,
        // each followed by a newline.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    // QR code, scan and pay, UPI.
    /** Presses the button of the latest popup that reads {@code label}. */
    public static void press(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        button.performClick();
    }

    private static View find(View view, String label) {
        // contentEquals compares the label with the button's CharSequence text character by
        // character; the first match in depth-first order wins, and null means no button matched.
        if (view instanceof android.widget.Button && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
