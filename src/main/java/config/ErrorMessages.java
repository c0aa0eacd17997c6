/*
 * Maps a recharge reply's error code to a localized string from the app's resources, and falls
 * back to a generic failure text for any code it does not list.
 */
package config;

import android.content.Context;

import com.ellavex.R;

/** The title of a recharge reply, by the reply's error code ("ec"). */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(Context context, String code) {
        // A null code becomes an empty string so the switch on a String cannot throw, and it then
        // takes the default branch.
        switch (code == null ? "" : code) {
            case "0":
                return context.getString(R.string.ec_success);
            case "101":
                return context.getString(R.string.ec_low_balance);
            case "102":
                return context.getString(R.string.ec_wrong_pin);
            case "103":
                return context.getString(R.string.ec_bad_operator);
            case "104":
                return context.getString(R.string.ec_bad_amount);
            default:
                return context.getString(R.string.failed);
        }
    }
}
