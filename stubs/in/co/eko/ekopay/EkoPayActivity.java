package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the EkoPay SDK's screen, which the home screen opens for a result with the partner
 * key the backend returned ("developer_key", "secret_key", "secret_key_timestamp", "initiator_id",
 * "user_code", …) and which answers with a "result" extra. EkoPay's servers can't be had here:
 * each opening is answered failed ({@code RESULT_CANCELED}) unless a test's own call to
 * {@link #answerNext} sets the answer before it. Opened without the partner key it fails as well.
 */
public class EkoPayActivity extends Activity {

    private static int nextCode = RESULT_CANCELED;
    private static String nextResult;

    /** EkoPay's answer to the next opening only: the result code and the "result" it carries. */
    public static void answerNext(int resultCode, String result) {
        nextCode = resultCode;
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean keyed = extras != null && extras.getString("developer_key", "").length() > 0
                && extras.getString("secret_key", "").length() > 0 && extras.getString("user_code", "").length() > 0;
        int code = keyed ? nextCode : RESULT_CANCELED;
        String result = keyed && nextResult != null ? nextResult
                : "{\"response_status_id\":1,\"message\":\"" + (keyed ? "Not completed" : "No partner key") + "\"}";
        nextCode = RESULT_CANCELED;
        nextResult = null;
        setResult(code, new Intent().putExtra("result", result));
        finish();
    }
}
