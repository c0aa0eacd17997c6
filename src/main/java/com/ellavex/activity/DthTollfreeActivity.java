/*
 * Fetches the DTH operators' toll-free numbers once, in onCreate, using the session's API token,
 * and lists them. The callback treats only status "DIS" as success and parses the message as JSON
 * whose "tollfree" array holds objects with "operator" and "number". Each object becomes a
 * two-line row. Any other status shows the server's message, and a parse failure shows the generic
 * server text.
 */
package com.ellavex.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network2.GenericRequest;
import config.AppConstants;
import dialog.MessageDialog;
import session.SessionManager;

/** The customer-care (toll-free) numbers of the DTH operators, as the backend lists them. */
public class DthTollfreeActivity extends AppCompatActivity {

    public ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_tollfree);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_dth_tollfree));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = findViewById(R.id.list);
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_TOKEN, new SessionManager(this).getApiToken());
        GenericRequest.getInstance(this).sendRequest((status, message) -> {
            try {
                if (!status.equals("DIS")) {
                    new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
                    return;
                }
                // A missing array or key throws JSONException, which is caught below; the whole
                // list is then dropped rather than shown in part.
                JSONArray numbers = new JSONObject(message).getJSONArray("tollfree");
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < numbers.length(); i++) {
                    rows.add(numbers.getJSONObject(i).getString("operator") + "\n" + numbers.getJSONObject(i).getString("number"));
                }
                // An empty array gives an empty list with no message.
                list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            } catch (Exception e) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        }, AppConstants.DTH_TOLLFREE_URL, params);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
