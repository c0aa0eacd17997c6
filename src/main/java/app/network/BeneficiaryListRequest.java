/*
 * Posts a beneficiary-list request through Volley and parses the JSON reply into Beneficiary
 * objects for a ResponseListener. getInstance supplies one shared object and a static
 * SessionManager. sendRequest sets the callback field and records lastRequest, which both error
 * paths prefix to crash reports. On code "0" the nested beneficiary array is parsed, the session
 * id saved, the list published to AppState and BDL0 reported. Other codes save the session id and
 * report BDL1. HTTP failures become ERROR results with a status-specific message.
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
import model.Beneficiary;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;
import state.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryListRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    /**
     * Shared singleton, created on the first getInstance call; later Context arguments are
     * ignored.
     */
    public static BeneficiaryListRequest instance;
    public Context context;
    public ResponseListener callback;
    public RequestQueue requestQueue;
    public static SessionManager sessionStore;
    /**
     * Reset to a new empty list at the start of each onResponse, before the reply is checked;
     * AppState receives it only on code "0".
     */
    public List<Beneficiary> beneficiaries;
    /**
     * URL plus key names of the latest sendRequest, prefixed to crash reports from both Volley
     * callbacks.
     */
    public String lastRequest;

    public BeneficiaryListRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static BeneficiaryListRequest getInstance(final Context context) {
        if (BeneficiaryListRequest.instance == null) {
            BeneficiaryListRequest.instance = new BeneficiaryListRequest(context);
            BeneficiaryListRequest.sessionStore = new SessionManager(context);
        }
        return BeneficiaryListRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        // With no networkResponse, or no body data, the generic error message is reported.
        try {
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // 404, 500, 503 and 504 get dedicated messages; other codes with a body get the
                // generic one.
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
                    Log.e(BeneficiaryListRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
        }
        // lastRequest belongs to the latest sendRequest call, which may be newer than the request
        // that failed.
        CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            this.beneficiaries = new ArrayList<Beneficiary>();
            // Exactly "null", "" or "[]" is treated as no reply and reported as ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                final JSONObject jsonObject = new JSONObject(response);
                final String responseCode = jsonObject.getString("ResponseCode");
                final String sessionId = jsonObject.getString("SessionID");
                final String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    // BeneficiaryDetails is read as text and reparsed as an object, then
                    // BeneficiaryDetail likewise as an array. This works whether the server nests
                    // JSON or JSON-encoded strings. A single object under BeneficiaryDetail
                    // instead of an array makes JSONArray throw and ends as ERROR.
                    final JSONArray jsonArray = new JSONArray(new JSONObject(jsonObject.getString("BeneficiaryDetails")).getString("BeneficiaryDetail"));
                    // An empty array gives an empty list, which still replaces AppState and
                    // reports BDL0.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        // Every key is required in every entry. One missing key aborts the whole
                        // parse, so AppState keeps its previous list.
                        final JSONObject beneficiaryJson = jsonArray.getJSONObject(i);
                        final Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setName(beneficiaryJson.getString("Name"));
                        beneficiary.setBankName(beneficiaryJson.getString("BankName"));
                        beneficiary.setBankBranch(beneficiaryJson.getString("BankBranch"));
                        beneficiary.setBankCity(beneficiaryJson.getString("BankCity"));
                        beneficiary.setBankIfscode(beneficiaryJson.getString("BankIfscode"));
                        beneficiary.setBankAccountNumber(beneficiaryJson.getString("BankAccountNumber"));
                        beneficiary.setBeneficiaryType(beneficiaryJson.getString("BeneficiaryType"));
                        beneficiary.setBeneficiaryCode(beneficiaryJson.getString("BeneficiaryCode"));
                        beneficiary.setStatus(beneficiaryJson.getString("Status"));
                        beneficiary.setOrgTransRefNum(beneficiaryJson.getString("OrgTransRefNum"));
                        beneficiary.setOrgAckNo(beneficiaryJson.getString("OrgAckNo"));
                        beneficiary.setBeneficiaryMobile(beneficiaryJson.getString("Mobile"));
                        this.beneficiaries.add(beneficiary);
                    }
                    // Saved only after every entry has parsed.
                    BeneficiaryListRequest.sessionStore.setSessionId(sessionId);
                    AppState.beneficiaries = this.beneficiaries;
                    this.callback.onResult("BDL0", responseMessage);
                }
                else {
                    // A non-zero code keeps the list AppState holds and reports "BDL1" with the
                    // backend's message.
                    BeneficiaryListRequest.sessionStore.setSessionId(sessionId);
                    this.callback.onResult("BDL1", responseMessage);
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", "Something wrong happening!!");
            // The exception text follows the request summary, for example the JSONException naming
            // the missing key.
            CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + ex));
            if (AppConstants.DEBUG) {
                Log.e(BeneficiaryListRequest.TAG, ex.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(BeneficiaryListRequest.TAG, "Response  :: " + response);
        }
    }

    /**
     * Replaces the callback field, so a reply still pending from an earlier call is reported to
     * this callback.
     */
    public void sendRequest(final ResponseListener callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map, this, this);
        if (AppConstants.DEBUG) {
            Log.e(BeneficiaryListRequest.TAG, url.toString() + map.toString());
        }
        this.lastRequest = url.toString() + map.keySet();
        // 300000 ms first timeout and one retry; with multiplier 1.0 the retry's timeout becomes
        // 600000 ms.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "f";
    }
}
