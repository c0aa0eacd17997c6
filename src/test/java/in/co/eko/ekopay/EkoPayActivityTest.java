package in.co.eko.ekopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import config.AppConstants;
import session.SessionManager;
import testing.BackendRule;

/** EkoPay opened as the home tile opens it, with the partner key the backend returns: it answers failed. */
@RunWith(RobolectricTestRunner.class)
public class EkoPayActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePartnerKeyOpensEkoPayWhichAnswersFailed() throws Exception {
        BackendRule.signIn(context, "agent", "agent123");
        HttpURLConnection post = (HttpURLConnection) new URL(AppConstants.PARTNER_KEY_URL).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write((AppConstants.AUTH_TOKEN_KEY + "=" + new SessionManager(context).getAuthToken() + "&"
                    + AppConstants.CHANNEL_KEY + "=" + AppConstants.CHANNEL_VALUE).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject key = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("SUCCESS", key.getString("statuscode"));
        assertEquals(backend.backend.store.agent("agent").mobile, key.getString("initiator_id"));
        Intent open = new Intent(context, EkoPayActivity.class);
        String[] names = {"environment", "product", "secret_key_timestamp", "secret_key", "developer_key", "initiator_id",
                "callback_url", "user_code", "initiator_logo_url", "partner_name"};
        for (String name : names) {
            open.putExtra(name, key.getString(name));
        }

        Activity ekoPay = Robolectric.buildActivity(EkoPayActivity.class, open).setup().get();

        assertTrue(ekoPay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ekoPay).getResultCode());
        assertTrue(shadowOf(ekoPay).getResultIntent().getStringExtra("result").contains("Not completed"));
    }
}
