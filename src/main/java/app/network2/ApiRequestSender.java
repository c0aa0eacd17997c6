/*
 * Reports from the report endpoint of one wallet. The parent's handling runs first, then the reply
 * is read as a ReportBean and stored through publish, which a subclass overrides to choose the
 * AppData field. code is the status the listener hears on success.
 */
package app.network2;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ellavex.model.ReportBean;
import com.google.gson.Gson;

import org.json.JSONObject;

import config.AppConstants;
import data.AppData;
import session.SessionManager;

/**
 * Sends the DMR wallet's report request. The reply is kept as {@link ReportHandler} keeps it, then
 * read into AppData.dmrReport and told to the listener as "RPD". A reply the backend marks with a
 * status code is a refusal: its message goes to the listener as "ERROR", as does a failed request.
 */
public class ApiRequestSender extends ReportHandler {

    public static ApiRequestSender sender;
    public final String code;

    public ApiRequestSender(Context context, String code) {
        super(context);
        this.code = code;
    }

    /**
     * This shared instance always reports "RPD". helper is a static of the parent, so it is filled
     * once for every sender.
     */
    public static ApiRequestSender getInstance(Context context) {
        if (sender == null) {
            sender = new ApiRequestSender(context, "RPD");
        }
        if (helper == null) {
            helper = new SessionManager(context);
        }
        return sender;
    }

    public void publish(ReportBean report) {
        AppData.dmrReport = report;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        try {
            JSONObject reply = new JSONObject(response);
            // Any "statuscode" key marks a refusal, whatever its value, and its "status" text is
            // shown. A body that isn't a JSON object, or doesn't fit ReportBean, lands in the
            // catch and gives the generic "ERROR".
            if (reply.has("statuscode")) {
                listener.onStatus("ERROR", reply.getString("status"));
            } else {
                publish(new Gson().fromJson(response, ReportBean.class));
                listener.onStatus(code, "Report Load");
            }
        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        listener.onStatus("ERROR", AppConstants.MSG_DEFAULT_ERROR);
    }
}
