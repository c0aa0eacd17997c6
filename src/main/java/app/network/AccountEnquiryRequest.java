/*
 * Posts an account enquiry through Volley and turns the JSON reply into an AccountDetails record
 * and a coded result for a ResponseListener. getInstance creates one shared object and one
 * SessionManager. sendRequest stores the caller's callback in a field, and onResponse or
 * onErrorResponse later report through whichever callback that field holds at the time. On
 * response code "0" the record is published to AppState, and the session id, name, limit and
 * gender are written to the session store; any other code only updates the session id. HTTP
 * failures are mapped from status code to a fixed message and also sent to the crash reporter.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AppConstants;
import crash.CrashReporter;
import listener.ResponseListener;
import model.AccountDetails;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;
import state.AppState;

import java.util.Map;

import org.json.JSONObject;

public class AccountEnquiryRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    /**
     * Shared singleton, set once by getInstance and never cleared, so the Context from that first
     * call is the one kept.
     */
    public static AccountEnquiryRequest instance;
    public Context context;
    public ResponseListener callback;
    public RequestQueue requestQueue;
    /**
     * Static so it lives alongside the singleton; only getInstance assigns it, and onResponse
     * relies on it, so the object must come from getInstance.
     */
    public static SessionManager sessionStore;
    /**
     * Replaced with a fresh record at the start of each onResponse, including for replies that are
     * then rejected.
     */
    public AccountDetails details;
    /**
     * Starts as "blank" until the first request is made; never sent with crash reports.
     */
    public String lastRequest;

    public AccountEnquiryRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        // Each instance gets its own queue from NetworkQueue; sendRequest adds its requests to
        // this queue.
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static AccountEnquiryRequest getInstance(final Context context) {
        // The null check and assignment are not synchronized, so they assume calls from a single
        // thread.
        if (AccountEnquiryRequest.instance == null) {
            AccountEnquiryRequest.instance = new AccountEnquiryRequest(context);
            AccountEnquiryRequest.sessionStore = new SessionManager(context);
        }
        return AccountEnquiryRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        try {
            // If there is no networkResponse or no body, the generic error message is reported.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Codes 404, 500, 503 and 504 each have their own message; any other code with a
                // body, such as 401, falls through to the generic message.
                if (volleyError.networkResponse.statusCode == 404) {
                    this.callback.onResult("ERROR", AppConstants.NOT_FOUND_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    this.callback.onResult("ERROR", AppConstants.SERVER_ERROR_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    this.callback.onResult("ERROR", AppConstants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    this.callback.onResult("ERROR", AppConstants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
                }
                if (AppConstants.DEBUG) {
                    Log.e(AccountEnquiryRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
        }
        // Runs after the callback on every error path. The report carries only the error text, not
        // the request.
        CrashReporter.getInstance().logException(new Exception(volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            this.details = new AccountDetails();
            // A body of exactly "null", "" or "[]" counts as no reply and yields ELSE. A null
            // response throws on equals and ends in the catch as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                final JSONObject jsonObject = new JSONObject(response);
                final String responseCode = jsonObject.getString("ResponseCode");
                // SessionID and ResponseMessage are read before the code is checked, so if either
                // is missing the result is ERROR even for a non-zero code.
                final String sessionId = jsonObject.getString("SessionID");
                final String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    // Every getString below runs before any shared state changes, so one missing
                    // key leaves AppState and the session store untouched and reports ERROR.
                    final String name = jsonObject.getString("Name");
                    final String availLimit = jsonObject.getString("AvailLimit");
                    final String gender = jsonObject.getString("Gender");
                    this.details.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    this.details.setQueryRefNo(jsonObject.getString("QueryRefNo"));
                    this.details.setProductCode(jsonObject.getString("ProductCode"));
                    this.details.setName(jsonObject.getString("Name"));
                    this.details.setFirstName(jsonObject.getString("FirstName"));
                    this.details.setMiddleName(jsonObject.getString("MiddleName"));
                    this.details.setLastName(jsonObject.getString("LastName"));
                    this.details.setGender(jsonObject.getString("Gender"));
                    this.details.setMobile(jsonObject.getString("Mobile"));
                    this.details.setEmail(jsonObject.getString("Email"));
                    this.details.setAddress1(jsonObject.getString("Address1"));
                    this.details.setAddress2(jsonObject.getString("Address2"));
                    this.details.setMotherMaidenName(jsonObject.getString("MotherMaidenName"));
                    this.details.setCity(jsonObject.getString("City"));
                    this.details.setState(jsonObject.getString("State"));
                    this.details.setPinCode(jsonObject.getString("PinCode"));
                    this.details.setDateOfBirth(jsonObject.getString("DateOfBirth"));
                    this.details.setTransactionStatus(jsonObject.getString("TransactionStatus"));
                    this.details.setAvailLimit(jsonObject.getString("AvailLimit"));
                    // AppState is replaced only on code "0", and only after the whole record has
                    // been filled.
                    AppState.accountDetails = this.details;
                    AccountEnquiryRequest.sessionStore.setSessionId(sessionId);
                    AccountEnquiryRequest.sessionStore.saveNameAndLimit(name, availLimit);
                    AccountEnquiryRequest.sessionStore.saveGender(gender);
                    // QR0 is sent after the session values are saved, so the callback can read
                    // them.
                    this.callback.onResult("QR0", responseMessage);
                }
                else {
                    AccountEnquiryRequest.sessionStore.setSessionId(sessionId);
                    this.callback.onResult("QR1", responseMessage);
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        }
        catch (final Exception ex) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            // The report holds a fixed text, not the reply or the exception.
            CrashReporter.getInstance().logException(new Exception("Account enquiry response could not be parsed"));
            if (AppConstants.DEBUG) {
                Log.e(AccountEnquiryRequest.TAG, ex.toString());
            }
        }
        // Logged after the callback on every path, including ERROR.
        if (AppConstants.DEBUG) {
            Log.e(AccountEnquiryRequest.TAG, "Response  :: " + response);
        }
    }

    /**
     * Overwrites the shared callback. If an earlier request is still pending, its reply is
     * reported to this new callback.
     */
    public void sendRequest(final ResponseListener callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map, this, this);
        if (AppConstants.DEBUG) {
            Log.e(AccountEnquiryRequest.TAG, url.toString() + map.toString());
        }
        // Keeps only the URL and the key names. For example, keys a and b give the URL followed by
        // [a, b]. Values appear only in the debug log above.
        this.lastRequest = url.toString() + map.keySet();
        // First attempt times out after 300000 ms, with one retry. With multiplier 1.0, Volley
        // adds 100% to the timeout, so the retry waits up to 600000 ms.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "g";
    }
}
