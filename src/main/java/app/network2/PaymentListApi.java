/*
 * Reads a JSON array of request objects, copying seven strings of each into a MyRequestsListBean,
 * and stores the list before choosing the status from its size.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.MyRequestsListBean;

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
 * Loads the agent's own payment requests into AppData.paymentRequests; the caller hears "REQ",
 * or "ELSE" when there are none (the list is then empty).
 */
public class PaymentListApi extends FormRequest {

    public static PaymentListApi instance;

    public PaymentListApi(Context context) {
        super(context);
        // With no empty-reply message, "[]" is read as an empty array, giving an empty list and
        // "ELSE"; "" or "null" can't be parsed and come as "ERROR".
        emptyReply = null;
    }

    public static PaymentListApi getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentListApi(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) throws JSONException {
        List<MyRequestsListBean> list = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            MyRequestsListBean bean = new MyRequestsListBean();
            bean.setPrid(object.getString("prid"));
            bean.setAmt(object.getString("amt"));
            bean.setPaymentmode(object.getString("paymentmode"));
            bean.setType(object.getString("type"));
            bean.setStatus(object.getString("status"));
            bean.setPaymentinfo(object.getString("paymentinfo"));
            bean.setTimestamp(object.getString("timestamp"));
            list.add(bean);
        }
        AppData.paymentRequests = list;
        // The list is stored even when empty, so a screen hearing "ELSE" finds an empty list
        // rather than an old one. A missing key in any object throws before this point and leaves
        // the old list.
        callback.onResponse(list.isEmpty() ? "ELSE" : "REQ", "Load");
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
