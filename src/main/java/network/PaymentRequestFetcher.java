/*
 * A lazily created singleton over FormRequest. sendRequest posts the form fields, and read parses
 * the reply as a JSON array of request rows. The finished list replaces AppData.paymentRequestList
 * before the listener is told, so any screen reading that list on the callback sees the new rows.
 */
package network;

import android.content.Context;

import com.ellavex.model.RequestsListBean;

import data.AppData;
import app.network3.FormRequest;
import listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the pending payment requests of the agent's down-line into AppData.paymentRequestList; the
 * caller hears "REQ", or "ELSE" when there are none (the list is then empty).
 */
public class PaymentRequestFetcher extends FormRequest {

    public static PaymentRequestFetcher instance;

    public PaymentRequestFetcher(Context context) {
        super(context);
        // No empty-reply text is set here. Instead, the empty case is decided in read from the
        // parsed list.
        emptyReply = null;
    }

    public static PaymentRequestFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestFetcher(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) throws JSONException {
        List<RequestsListBean> list = new ArrayList<>();
        // The reply must be a JSON array; an object or any other text throws JSONException out of
        // read.
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            // Every key is required. getString throws JSONException when a key is missing, so one
            // bad row stops the whole load and leaves the previous shared list in place.
            JSONObject object = array.getJSONObject(i);
            RequestsListBean bean = new RequestsListBean();
            bean.setPrid(object.getString("prid"));
            bean.setUsername(object.getString("username"));
            bean.setName(object.getString("name"));
            bean.setAmt(object.getString("amt"));
            bean.setPaymentmode(object.getString("paymentmode"));
            bean.setPaymentmodeid(object.getString("paymentmodeid"));
            bean.setType(object.getString("type"));
            bean.setBank(object.getString("bank"));
            bean.setAccountnumber(object.getString("accountnumber"));
            bean.setTimestamp(object.getString("timestamp"));
            list.add(bean);
        }
        // Assigned only after every row has parsed, so readers never see a half-built list.
        AppData.paymentRequestList = list;
        // An empty array gives ELSE with an empty list stored, while for example two rows give
        // REQ. The second argument is always Load.
        callback.onResponse(list.isEmpty() ? "ELSE" : "REQ", "Load");
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
