/*
 * Reads the remitter-lookup reply. On "TXN" it spreads the reply's data over the session and the
 * static fields of BankRepository before answering, so any screen that reads them once the
 * listener fires sees the new remitter. Every code, found or not, is answered with the code and
 * status exactly as they came.
 */
package app.recharge;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.bank.BankDetails;
import app.bank.BeneficiaryDetails;
import app.bank.TransferLimit;
import bank.BankRepository;

/**
 * Looks a remitter up by mobile. "TXN" (found) stores the remitter in the session and its
 * beneficiaries, the banks and the provider's limits in {@link BankRepository}; "RNF" (not
 * found), "IRN" (registration incomplete) and any other code come with the backend's message.
 */
public class AccountCheckRequest extends IpayRequest {

    public static AccountCheckRequest instance;

    public AccountCheckRequest(Context context) {
        super(context);
    }

    /**
     * Lazily creates one shared instance per class; the context of the first call is the one kept,
     * and later contexts are not used.
     */
    public static AccountCheckRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCheckRequest(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // Only the found case carries data. The stores run in order, and each getString or
        // getJSONObject throws JSONException on a missing key, so a key missing part way leaves
        // the earlier stores made.
        if (code.equals("TXN")) {
            JSONObject data = reply.getJSONObject("data");
            JSONObject remitter = data.getJSONObject("remitter");
            session.saveRemitter(remitter.getString("id"), remitter.getString("name"), remitter.getString("surname"),
                    remitter.getString("pincode"), remitter.getString("is_verified"), remitter.getString("consumedlimit"),
                    remitter.getString("remaininglimit"), remitter.getString("kycflag"), remitter.getString("kycstatus"));
            Gson gson = new Gson();
            // Gson maps each array element onto the model by field name; the TypeToken keeps the
            // List's element type, which erasure would otherwise drop.
            BankRepository.beneficiaries = gson.fromJson(data.getJSONArray("beneficiary").toString(),
                    new TypeToken<List<BeneficiaryDetails>>() { }.getType());
            BankRepository.banks = gson.fromJson(data.getJSONArray("banks").toString(),
                    new TypeToken<List<BankDetails>>() { }.getType());
            JSONObject limits = data.getJSONObject("limits");
            TransferLimit limit = new TransferLimit();
            limit.setName(limits.getString("name"));
            limit.setMinamt(limits.getString("minamt"));
            limit.setMaxamt(limits.getString("maxamt"));
            limit.setDisplaymessage(limits.getString("displaymessage"));
            limit.setValidationmessage(limits.getString("validationmessage"));
            // Both fields now point at this one new object, so the screen's name and note and the
            // amount bounds all come from this reply, replacing the defaults BankRepository starts
            // with.
            BankRepository.current = limit;
            BankRepository.limits = limit;
            // The mode flag and check message go to the session rather than onto the
            // TransferLimit.
            session.saveTransferSettings(limits.getString("modeflag"), limits.getString("checkmessage"));
        }
        return new String[]{code, status};
    }
}
