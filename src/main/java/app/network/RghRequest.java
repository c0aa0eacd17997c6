/*
 * Rows of the "Transactions" array become TransactionItem objects with ten string fields each. The
 * whole list replaces AppState.transactions before "RGH0" is sent, so the listener can read it at
 * once.
 */
package app.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.TransactionItem;
import state.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the sender's transfer history into {@link AppState#transactions}. Reports "RGH0" on
 * success, "RGH1" with the backend's message otherwise.
 */
public class RghRequest extends RblRequest {

    public static RghRequest instance;

    public RghRequest(Context context) {
        super(context);
    }

    /**
     * One instance for the process: it keeps the context it was first built with, and each
     * sendRequest makes the new caller its callback.
     */
    public static RghRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RghRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject reply) throws JSONException {
        // A row missing any of the ten keys throws, the base reports "ERROR", and the previous
        // list stays, since AppState is set only after every row is read. An empty array still
        // gives an empty list and "RGH0". An empty body such as "[]" never reaches this method:
        // the base reports it as "ELSE".
        if (code.equals("0")) {
            List<TransactionItem> items = new ArrayList<>();
            JSONArray rows = reply.getJSONArray("Transactions");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                TransactionItem item = new TransactionItem();
                item.setTranId(row.getString("TranId"));
                item.setRemitterId(row.getString("RemitterId"));
                item.setRefundId(row.getString("RefundId"));
                item.setAmount(row.getString("Amount"));
                item.setTransferType(row.getString("TransferType"));
                item.setAccountNumber(row.getString("AccountNumber"));
                item.setBankName(row.getString("BankName"));
                item.setIfsc(row.getString("Ifsc"));
                item.setStatus(row.getString("Status"));
                item.setTimestamp(row.getString("Timestamp"));
                items.add(item);
            }
            AppState.transactions = items;
            callback.onResult("RGH0", message);
        } else {
            callback.onResult("RGH1", message);
        }
    }
}
