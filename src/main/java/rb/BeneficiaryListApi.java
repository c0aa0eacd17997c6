/*
 * Sends the beneficiary lookup as a form post through request, and in read turns the response text
 * into Beneficiary objects. Those objects replace the shared list before the inherited callback
 * hears the tag. One instance is created on the first getInstance call and reused after that, so
 * later calls ignore the Context they pass. The list is stored only once every row has parsed; a
 * missing key ends read with a JSONException and leaves the earlier list in place.
 */
package rb;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network3.FormRequest;
import data.AppData;
import listener.ResponseListener;
import model.Beneficiary;

/**
 * Clare: the customer's beneficiaries into {@link AppData#clareBeneficiaries}, reported as
 * "BENE"; the money screen's customer lookup answers the same. A refusal comes as "ERROR" with
 * the backend's message.
 */
public class BeneficiaryListApi extends FormRequest {

    /**
     * Set once by getInstance and never cleared here, so every caller shares the first Context.
     */
    public static BeneficiaryListApi instance;

    public BeneficiaryListApi(Context context) {
        super(context);
    }

    public static BeneficiaryListApi getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListApi(context);
        }
        return instance;
    }

    public void request(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    @Override
    protected void read(String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        // Only the exact, case-sensitive text "SUCCESS" counts; any other statuscode is reported
        // as "ERROR" and nothing is stored.
        if (!reply.getString("statuscode").equals("SUCCESS")) {
            callback.onResponse("ERROR", reply.getString("status"));
            return;
        }
        List<Beneficiary> beneficiaries = new ArrayList<>();
        JSONArray rows = reply.getJSONArray("beneficiaries");
        // Each row must carry all seven keys read below, because getString throws on a missing one
        // and the partly built list is then dropped.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setBeneficiaryCode(row.getString("id"));
            beneficiary.setName(row.getString("name"));
            beneficiary.setBankName(row.getString("bankname"));
            beneficiary.setBankAccountNumber(row.getString("accountnumber"));
            beneficiary.setBankIfscode(row.getString("ifsc"));
            beneficiary.setUpiHandle(row.getString("upi"));
            beneficiary.setBeneficiaryMobile(row.getString("mobile"));
            beneficiaries.add(beneficiary);
        }
        // Replaces the whole list rather than adding to it, so a successful reply with an empty
        // array clears it.
        AppData.clareBeneficiaries = beneficiaries;
        // The tag is fixed; the message is the reply's status text.
        callback.onResponse("BENE", reply.getString("status"));
    }
}
