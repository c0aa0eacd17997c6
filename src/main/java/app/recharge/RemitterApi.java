/*
 * Reads the transfer-history reply. On "TXN" it builds one TransactionReport per element of the
 * data array and publishes the list to BankRepository. On anything else it answers with a fixed
 * failure tag and leaves the last list in place.
 */
package app.recharge;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.bank.TransactionReport;
import bank.BankRepository;

/**
 * Fetches the remitter's transfers into {@link BankRepository#transactions}: "IPAYH0" when they
 * came, "IPAYH1" with the backend's message otherwise.
 */
public class RemitterApi extends IpayRequest {

    public static RemitterApi instance;

    public RemitterApi(Context context) {
        super(context);
    }

    public static RemitterApi getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterApi(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (!code.equals("TXN")) {
            // Every code other than "TXN" collapses to IPAYH1, so the listener can tell failures
            // apart only by the message.
            return new String[]{"IPAYH1", status};
        }
        // The list is built locally and assigned only after every row parses. A row missing any of
        // the eleven keys throws JSONException, and BankRepository then keeps the previous list
        // rather than a partial one.
        List<TransactionReport> reports = new ArrayList<>();
        // Here "data" is an array, unlike the object the other IPay replies carry; an empty array
        // gives an empty list and still answers IPAYH0.
        JSONArray rows = reply.getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TransactionReport report = new TransactionReport();
            report.setReportId(row.getString("id"));
            report.setDate(row.getString("date"));
            report.setAccountNumber(row.getString("account"));
            report.setBankName(row.getString("bank"));
            report.setIfsc(row.getString("ifsc"));
            report.setAmount(row.getString("amount"));
            report.setStatus(row.getString("status"));
            report.setMode(row.getString("mode"));
            report.setMobile(row.getString("mobile"));
            report.setMessage(row.getString("message"));
            report.setUtr(row.getString("utr"));
            reports.add(report);
        }
        BankRepository.transactions = reports;
        return new String[]{"IPAYH0", status};
    }
}
