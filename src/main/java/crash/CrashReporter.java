/*
 * Forwards breadcrumbs and caught exceptions to Firebase Crashlytics through one shared instance.
 * Every method ends in either the Crashlytics log or its exception record, so the several names
 * differ only in whether they take a string or a Throwable.
 */
package crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's crash reporter: screens leave a breadcrumb (their tag) before recording a caught
 * exception. Every name it is called by goes to Crashlytics' log or its exception record.
 */
public class CrashReporter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void log(Throwable throwable) {
        recordException(throwable);
    }

    public void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public void logException(Throwable throwable) {
        recordException(throwable);
    }

    // Reports.
    public void setTag(String tag) {
        log(tag);
    }

    // Recharges and bill payments.
    public void report(Throwable throwable) {
        recordException(throwable);
    }

    // Money transfer through IPay.
    public void crash(String tag) {
        log(tag);
    }
}
