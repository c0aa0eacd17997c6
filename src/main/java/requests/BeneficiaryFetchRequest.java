/*
 * On a "0" reply, builds Beneficiary objects from data's beneficiaries array and replaces the
 * shared list. It then stores the customer's limits if the reply includes them. Every code,
 * success or not, then reaches the callback unchanged with the message. The session field is made
 * once, in the constructor, with the Context of the first getInstance call.
 */
package requests;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import data.AppData;
import model.Beneficiary;
import session.SessionManager;

/**
 * SP: a customer's beneficiaries into {@link AppData#beneficiaryList}, and when the customer is
 * looked up by number, its card balance and daily limit into the session; reported as "0". Any
 * other code ("24": no such customer) comes with the backend's message.
 */
public class BeneficiaryFetchRequest extends SpRequest {

    /**
     * Set by the first getInstance and reused afterwards.
     */
    public static BeneficiaryFetchRequest instance;
    /**
     * Opens the same preferences file that every SessionManager uses.
     */
    public final SessionManager session;

    public BeneficiaryFetchRequest(Context context) {
        super(context);
        session = new SessionManager(context);
    }

    public static BeneficiaryFetchRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryFetchRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject data) throws JSONException {
        // Only "0" stores anything; other codes leave the previous list and limits as they were.
        if (code.equals("0")) {
            List<Beneficiary> beneficiaries = new ArrayList<>();
            // Required on success: without it getJSONArray throws, and neither the list nor the
            // callback is reached from here.
            JSONArray rows = data.getJSONArray("beneficiaries");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setBeneficiaryCode(row.getString("beneficiaryid"));
                beneficiary.setName(row.getString("name"));
                beneficiary.setBankName(row.getString("bankname"));
                beneficiary.setBankAccountNumber(row.getString("accountnumber"));
                beneficiary.setBankIfscode(row.getString("ifsc"));
                // The status is kept as the backend's text.
                beneficiary.setStatus(row.getString("status"));
                beneficiaries.add(beneficiary);
            }
            AppData.beneficiaryList = beneficiaries;
            // Only the lookup by number carries cardbalance; when it is present dailylimit must be
            // too, or getString throws after the list has already been replaced.
            if (data.has("cardbalance")) {
                session.saveCustomerLimits(data.getString("cardbalance"), data.getString("dailylimit"));
            }
        }
        // Reached after storing on success and straight away on failure, so the screen reads fresh
        // data when it sees "0".
        callback.onResponse(code, message);
    }
}
