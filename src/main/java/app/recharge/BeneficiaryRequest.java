/*
 * Parses the add-beneficiary reply. A code other than "TXN" goes back as it came, while a "TXN"
 * reply is read into a BeneficiaryResponse and collapsed to the "ADD" tag.
 */
package app.recharge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.BeneficiaryResponse;

/**
 * Adds a beneficiary to the remitter. The reply is "ADD" with "1" where the beneficiary is active
 * at once, else with its id, which the OTP that activates it names.
 */
public class BeneficiaryRequest extends IpayRequest {

    public static BeneficiaryRequest instance;

    public BeneficiaryRequest(Context context) {
        super(context);
    }

    public static BeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRequest(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // Any other code returns before data is touched, so such a reply needs no "data" key.
        if (!code.equals("TXN")) {
            return new String[]{code, status};
        }
        JSONObject data = reply.getJSONObject("data");
        JSONObject beneficiaryJson = data.getJSONObject("beneficiary");
        JSONObject bankJson = data.getJSONObject("bank");
        // The bank's id, name and code must still be present even though only the beneficiary id
        // leaves the method, because getString throws JSONException on a missing key.
        BeneficiaryResponse response = new BeneficiaryResponse();
        response.setStatusCode(code);
        response.setMessage(status);
        BeneficiaryResponse.BeneficiaryInfo beneficiary = new BeneficiaryResponse.BeneficiaryInfo();
        beneficiary.setId(beneficiaryJson.getString("id"));
        beneficiary.setName(beneficiaryJson.getString("name"));
        response.setBeneficiary(beneficiary);
        BeneficiaryResponse.BankInfo bank = new BeneficiaryResponse.BankInfo();
        bank.setId(bankJson.getString("id"));
        bank.setName(bankJson.getString("name"));
        bank.setCode(bankJson.getString("code"));
        response.setBank(bank);
        // Example: status "1" gives {"ADD","1"}; status "0" with id "B42" gives {"ADD","B42"}. The
        // match is on the exact string, so any status but "1" yields the id.
        return new String[]{"ADD", beneficiaryJson.getString("status").equals("1") ? "1" : response.beneficiary.id};
    }
}
