/*
 * Gathers lookups that screens share: location-provider checks, the app's date check, and a string
 * store in the private SharedPreferences file "preferences". It also does linear searches of the
 * lists held in data.AppData for an amount, an operator code, a payment mode id or a bank id, each
 * found by display name. Each search returns the first entry whose name equals the one given,
 * compared case-sensitively, and gives "" on no match, except the payment mode lookup, which gives
 * null.
 */
package common;

import android.content.Context;
import android.location.LocationManager;

/** Checks and small stored values that screens share. */
public class Preferences {

    public final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    /** Whether the device's location (GPS or network) is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; a null LocationManager gives false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isRequestingLocationUpdates(Context context) {
        return isLocationEnabled(context);
    }

    // Account screens.
    /** Whether a typed date is a real date in the app's date format. */
    public boolean isValidDate(String date) {
        return NetworkUtils.InputValidator.isValidDate(date);
    }

    // Recharges and bill payments.
    /** A switch or value stored on this device (the transaction PIN switches), "" when unset. */
    public static String getValue(String key) {
        // Every key shares the one file named "preferences", and an absent key comes back as the
        // default given to getString.
        return com.ellavex.network.AppController.instance
                .getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getString(String key) {
        return getValue(key);
    }

    public static void setValue(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getValue straight afterwards already sees the new value.
        com.ellavex.network.AppController.instance
                .getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The amount of the operator's fixed amount shown as {@code name}, "" when there is none. */
    public String getAmountForItem(Context context, String name) {
        for (com.ellavex.model.AmtContent content : data.AppData.amtContents) {
            if (content.getName().equals(name)) {
                return content.getValue();
            }
        }
        return "";
    }

    /** The code of the operator named {@code name} in the operator list, "" when there is none. */
    public String getOperatorCode(Context context, String name) {
        return getOperatorCodeForService(context, name, null);
    }

    /** As {@link #getOperatorCode}, among the operators of service type {@code type}. */
    public String getOperatorCodeForService(Context context, String name, String type) {
        for (com.ellavex.model.ClickOperatorBean operator : data.AppData.operators) {
            // A null type accepts any service type. An operator listed once as Prepaid and once as
            // Postpaid yields the first entry's code for a null type, and the Postpaid entry's
            // code for type "Postpaid".
            if (operator.getProvidername().equals(name) && (type == null || operator.getProvidertype().equals(type))) {
                return operator.getProvidercode();
            }
        }
        return "";
    }

    // Wallet and down-line users.
    /** The id of the payment mode named {@code name}, or null when there is none of that name. */
    public String getPaymentModeId(Context context, String name) {
        // Unlike the other lookups this one returns null on no match, so a caller must check for
        // null before sending the id.
        for (com.ellavex.model.PaymentModeBean mode : data.AppData.paymentModeList) {
            if (mode.getPaymentmode().equals(name)) {
                return mode.getId();
            }
        }
        return null;
    }

    /** The id of the company's bank account named {@code name}, "" when there is none. */
    public String getBankCode(Context context, String name) {
        for (com.ellavex.model.BankBean bank : data.AppData.bankList) {
            if (bank.getBankname().equals(name)) {
                return bank.getmId();
            }
        }
        return "";
    }
}
