/*
 * Uses the same report flow as its parent, with "RPM" as the success status and publish storing
 * into AppData.mainReport.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.ReportBean;

import data.AppData;
import session.SessionManager;

/** Sends the main wallet's report request: as {@link ApiRequestSender}, into AppData.mainReport as "RPM". */
public class SecondaryApiRequestSender extends ApiRequestSender {

    /**
     * This static is separate from the parent's sender, so each wallet keeps one instance; helper
     * is the parent's shared static.
     */
    public static SecondaryApiRequestSender mainSender;

    public SecondaryApiRequestSender(Context context) {
        super(context, "RPM");
    }

    public static SecondaryApiRequestSender getInstance(Context context) {
        if (mainSender == null) {
            mainSender = new SecondaryApiRequestSender(context);
        }
        if (helper == null) {
            helper = new SessionManager(context);
        }
        return mainSender;
    }

    @Override
    public void publish(ReportBean report) {
        AppData.mainReport = report;
    }
}
