/*
 * Wraps two static checks: whether the active network is connected, and strict parsing of a typed
 * date. Each check can be reached under several method names. It can also be reached through
 * several static fields that all hold one shared instance of its nested class.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import config.AppConstants;

/**
 * Whether the device can reach the backend, and checks of typed dates. Screens reach the checks
 * through several names; each is the same checker.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether the device has a connected network. */
    public static class ConnectivityChecker {

        public static boolean isConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and no active network both give false, never an
            // exception.
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }

        public static boolean isOnline(Context context) {
            return isConnected(context);
        }

        public static boolean isNetworkAvailable(Context context) {
            return isConnected(context);
        }
    }

    /** Whether a typed date is a real date in {@link AppConstants#DATE_FORMAT}. */
    public static class InputValidator {

        public static boolean isValidDate(String date) {
            SimpleDateFormat format = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.ENGLISH);
            // Non-lenient parsing rejects out-of-range parts instead of rolling them over, so a
            // day 31 in month 02 fails rather than becoming a day of the next month. parse reads
            // from the start of the text, so characters after a complete date do not make it fail.
            format.setLenient(false);
            try {
                format.parse(date);
                return true;
            } catch (ParseException e) {
                return false;
            }
        }

        public static boolean isValid(String date) {
            return isValidDate(date);
        }
    }

    /**
     * The methods are static, so calling them through any of these fields works as calling them
     * through the class. Every alias field refers to this one object.
     */
    public static final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
    public static final ConnectivityChecker Companion = connectivityChecker;
    public static final ConnectivityChecker instance = connectivityChecker;
    public static final ConnectivityChecker INSTANCE = connectivityChecker;
    public static final ConnectivityChecker checker = connectivityChecker;
    public static final ConnectivityChecker connectivity = connectivityChecker;
    public static final InputValidator inputValidator = new InputValidator();
    public static final InputValidator validator = inputValidator;
}
