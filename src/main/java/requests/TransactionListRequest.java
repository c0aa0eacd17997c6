/*
 * Turns a successful SP reply's transactions array into TransactionItem objects, replaces the
 * shared list, and chooses the tag from whether the list came out empty. Failure codes skip all
 * storing. One instance is made on first use and kept.
 */
package requests;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import data.AppData;
import listener.ResponseListener;
import model.TransactionItem;

/**
 * SP: a customer's transfers, newest first, into {@link AppData#transactionList}, reported as
 * "TD" ("ELSE" when there are none); any other code comes with the backend's message.
 */
public class TransactionListRequest extends SpRequest {

    /**
     * Set by the first getInstance and reused.
     */
    public static TransactionListRequest instance;

    public TransactionListRequest(Context context) {
        super(context);
    }

    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequest(context);
        }
        return instance;
    }

    public void send(ResponseListener callback, String url, Map<String, String> params) {
        execute(callback, url, params);
    }

    @Override
    protected void reply(String code, String message, JSONObject data) throws JSONException {
        // Failure codes pass through with the message and leave the previous list in place.
        if (!code.equals("0")) {
            callback.onResponse(code, message);
            return;
        }
        List<TransactionItem> transactions = new ArrayList<>();
        // optJSONArray returns null when transactions is missing; the loop guard then leaves the
        // list empty instead of throwing.
        JSONArray rows = data.optJSONArray("transactions");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TransactionItem transaction = new TransactionItem();
            transaction.setTranId(row.getString("tranid"));
            transaction.setAmount(row.getString("amount"));
            // The transfer mode, such as IMPS or NEFT, is kept as the transfer type.
            transaction.setTransferType(row.getString("mode"));
            transaction.setAccountNumber(row.getString("accountnumber"));
            transaction.setBankName(row.getString("bankname"));
            transaction.setIfsc(row.getString("ifsc"));
            transaction.setStatus(row.getString("status"));
            transaction.setTimestamp(row.getString("timestamp"));
            transactions.add(transaction);
        }
        // Replaced even when empty, so an "ELSE" reply clears old transfers.
        AppData.transactionList = transactions;
        // Two rows give "TD"; a missing or empty array gives "ELSE".
        callback.onResponse(transactions.isEmpty() ? "ELSE" : "TD", message);
    }
}
