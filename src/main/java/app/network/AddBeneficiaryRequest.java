package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import session.SessionManager;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import model.Beneficiary;
import state.AppState;

/**
 * Registers a beneficiary of the sender. The backend answers with the new beneficiary's code and
 * the reference of the registration, whose OTP the next screen confirms: both are kept in
 * {@link AppState#flow}. Reports "BR0" on success, "BR1" with the backend's message otherwise.
 */
public class AddBeneficiaryRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "AddBeneficiaryRequest";
    public static AddBeneficiaryRequest instance;
    public RequestQueue requestQueue;
    public ResponseListener callback = null;
    public static SessionManager sessionStore;
    public String lastRequest = "blank";

    public AddBeneficiaryRequest(Context context) {
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static AddBeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AddBeneficiaryRequest(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            if (response.statusCode == 404) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_404);
            } else if (response.statusCode == 500) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_500);
            } else if (response.statusCode == 503) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_503);
            } else if (response.statusCode == 504) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_504);
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_DEFAULT);
            }
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            String sessionId = jsonObject.has("SessionID") ? jsonObject.getString("SessionID") : "";
            String responseCode = jsonObject.getString("ResponseCode");
            String responseMessage = jsonObject.getString("ResponseMessage");
            if (sessionId.length() != 0 && !sessionId.equals("null")) {
                sessionStore.setSessionId(sessionId);
            }
            if (responseCode.equals("0")) {
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setBeneficiaryCode(jsonObject.getString("BeneficiaryCode"));
                beneficiary.setOrgTransRefNum(jsonObject.getString("TransactionRefNo"));
                AppState.flow = beneficiary;
                callback.onResult("BR0", responseMessage);
            } else {
                callback.onResult("BR1", responseMessage);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> map) {
        this.callback = callback;
        Request<String> request = new MapBodyRequest(url, map, this, this);
        lastRequest = url + map;
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }
}
