/*
 * On code "0", rebuilds two shared lists from the reply. Beneficiaries become BankDetails rows
 * whose fields hold values other than the ones they are named for. Banks become RechargeDetails
 * through the static banks helper, which SettlementListRequest also calls. The code is returned
 * unchanged, so the listener sees "0" or the backend's other code.
 */
package requests;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.recharge.model.BankDetails;
import app.recharge.model.RechargeDetails;
import data.AppData;

/**
 * The customer's beneficiaries and the banks one can be added at, kept in
 * {@link AppData#beneficiaries} and {@link AppData#banks}; "0" when they came. Each beneficiary is
 * kept as the list shows it: its id as the branch name, its name as the state, its account number
 * as the holder's name, its mobile as the city, and the customer's mobile as the account type.
 */
public class BeneficiaryListRequest extends EkoRequest {

    public BeneficiaryListRequest(Context context) {
        super(context);
    }

    public static BeneficiaryListRequest getInstance(Context context) {
        return new BeneficiaryListRequest(context);
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        // Other codes store nothing, so both lists keep their earlier contents.
        if (code.equals("0")) {
            JSONArray rows = reply.getJSONArray("beneficiaries");
            List<BankDetails> beneficiaries = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                BankDetails beneficiary = new BankDetails();
                beneficiary.setBranchName(row.getString("id"));
                // Only bank and ifsc are kept under fields of their own meaning; the rest follow
                // the mapping in the class comment.
                beneficiary.setBank(row.getString("bank"));
                beneficiary.setState(row.getString("name"));
                beneficiary.setHolderName(row.getString("account"));
                beneficiary.setIfsc(row.getString("ifsc"));
                beneficiary.setCity(row.getString("mobile"));
                beneficiary.setAccountType(row.getString("customer"));
                beneficiaries.add(beneficiary);
            }
            // Stored before the banks are read, so a reply without banks throws with the
            // beneficiaries already replaced.
            AppData.beneficiaries = beneficiaries;
            AppData.banks = banks(reply.getJSONArray("banks"));
        }
        return code;
    }

    /** The banks of a reply: name, code (as the number) and IFSC (as the type). */
    public static List<RechargeDetails> banks(JSONArray rows) throws JSONException {
        List<RechargeDetails> banks = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            RechargeDetails bank = new RechargeDetails();
            bank.setName(rows.getJSONObject(i).getString("name"));
            bank.setNumber(rows.getJSONObject(i).getString("code"));
            bank.setType(rows.getJSONObject(i).getString("ifsc"));
            banks.add(bank);
        }
        // An empty array gives an empty list, not null.
        return banks;
    }
}
