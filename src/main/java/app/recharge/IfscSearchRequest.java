/*
 * Parses the bank-search reply. On "TXN" it replaces the shared bank list with the reply's banks
 * and turns the search mode into a tag; any other code is passed on with its status, and the list
 * is left as it was.
 */
package app.recharge;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.bank.BankDetails;
import bank.BankRepository;

/**
 * Fetches the banks for an account number into {@link BankRepository#banks}: "LOAD" where the
 * backend found the account's own bank and branch, "LOAD2" where it lists every bank by its IFSC
 * prefix.
 */
public class IfscSearchRequest extends IpayRequest {

    public static IfscSearchRequest instance;

    public IfscSearchRequest(Context context) {
        super(context);
    }

    public static IfscSearchRequest getInstance(Context context) {
        if (instance == null) {
            instance = new IfscSearchRequest(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (!code.equals("TXN")) {
            return new String[]{code, status};
        }
        JSONObject data = reply.getJSONObject("data");
        // The list is replaced whole, not merged; an empty array leaves an empty list.
        BankRepository.banks = new Gson().fromJson(data.getJSONArray("banks").toString(),
                new TypeToken<List<BankDetails>>() { }.getType());
        // Only searchmode "2" gives LOAD2; "1", "0" or any other string gives LOAD.
        return new String[]{data.getString("searchmode").equals("2") ? "LOAD2" : "LOAD", status};
    }
}
