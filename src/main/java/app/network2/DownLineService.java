/*
 * Posts a form and reads the body with Gson as an array of DownLineBean.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.DownLineBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.network3.FormRequest;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;

/**
 * Asks for a page of the down-line users' transactions: the rows go to AppData.downLineItems and the
 * listener hears "DOWN"; none is "ELSE", a reply that can't be read or a failed request "ERROR".
 */
public class DownLineService extends FormRequest {

    public static DownLineService instance;

    public DownLineService(Context context) {
        super(context);
        emptyReply = "No record found!";
        failureMessage = AppConstants.MSG_DEFAULT_ERROR;
    }

    public static DownLineService getInstance(Context context) {
        if (instance == null) {
            instance = new DownLineService(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) {
        // The result is wrapped in an ArrayList so the stored list can grow or shrink, since
        // Arrays.asList alone is fixed-size. "DOWN" goes through onStatus, while "ELSE" and
        // "ERROR" from the base come through onResponse, so the listener must handle both methods.
        AppData.downLineItems = new ArrayList<>(Arrays.asList(new Gson().fromJson(response, DownLineBean[].class)));
        callback.onStatus("DOWN", "Down-line Load");
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
