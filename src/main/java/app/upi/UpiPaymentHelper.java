/*
 * Drives a UPI payment through two network round trips that share static state. requestOrder
 * validates an OrderUpiRequest and posts its getter values to the order API. After checking the
 * returned hash, it launches the payment screen directly, or through a picker sheet when several
 * payee addresses come back. postTransactionResult later signs the outcome with a SHA-512 hash and
 * posts it to the order's callback URL. Both rely on the static orderRequest and orderResponse, so
 * requestOrder must have succeeded before a result is posted, and each new order overwrites the
 * previous one.
 */
package app.upi;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TRANSACTION_MODE;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;

import listeners.UpiPaymentListener;
import network.ApiClient;
import picker.Constants;
import picker.UpiPickerSheet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UpiPaymentHelper {
    /**
     * Set from the order API reply in requestOrder and read back when a transaction result is
     * posted; it is null if that reply had no body.
     */
    public static OrderUpiResponse orderResponse;
    /**
     * Replaced on every requestOrder call, even one that then fails validation.
     */
    public static OrderUpiRequest orderRequest;
    /**
     * Kept static so the picker sheet, created inside the order response callback, can still be
     * reached through getUpiSheet afterwards.
     */
    public static UpiPickerSheet upiSheet;

    public static OrderUpiResponse getOrderResponse() {
        return orderResponse;
    }

    public static OrderUpiResponse setOrderResponse(OrderUpiResponse orderUpiResponse) {
        // Assigns the static field and returns the same value.
        return orderResponse = orderUpiResponse;
    }

    /**
     * Same digest as sha512Hex; used to check the hash in the order reply.
     */
    public static String computeHash(String params) {
        return sha512Hex(params);
    }

    /**
     * Copies the request's token and allowed app list onto the order response, because that object
     * is handed to the builder and carried into the payment screen. It then builds and launches a
     * request for the chosen payee address.
     */
    public static void startPayment(AppCompatActivity activity, OrderUpiResponse orderUpiResponse, OrderUpiRequest orderUpiRequest, UpiPaymentListener paymentCallback, String vpa) {
        orderUpiResponse.setApiToken(orderUpiRequest.getApiToken());
        orderUpiResponse.setAllowedApiAppList(orderUpiRequest.getAllowedApiAppList());
        // Ten characters of a random UUID plus a fixed suffix. For example, "3f2a9c1e-7" + "UPI"
        // gives 13 characters; the hyphen at index 8 is kept.
        String transactionId = UUID.randomUUID().toString().substring(0, 10) + "UPI";
        // Comes from a second random UUID, so it is generated independently of the transaction id.
        String transactionRefId = UUID.randomUUID().toString().substring(0, 10);
        // Builder setters validate eagerly and throw IllegalStateException, which propagates to
        // the caller. The amount passes through a double, so "100" becomes "100.0" and satisfies
        // amount()'s dot check; a non-numeric amount throws NumberFormatException before that. An
        // empty payee name falls back to a fixed default.
        UpiPaymentRequest request = new UpiPaymentRequest.Builder(activity, orderUpiResponse)
                .payeeVpa(vpa)
                .payeeName(orderUpiResponse.getIntentParams().getPn().length() == 0 ? "Sample Merchant Co" : orderUpiResponse.getIntentParams().getPn())
                .transactionId(transactionId)
                .refId(transactionRefId)
                .description(orderUpiResponse.getIntentParams().getTn())
                .amount(String.valueOf(Double.parseDouble(orderUpiRequest.getAmt())))
                .mode(TRANSACTION_MODE.DEFAULT).
                build();
        // Registration comes before launch so the shared ListenerRegistry already holds the
        // listener when the payment screen starts.
        request.registerListener(paymentCallback);
        request.launchActivity();
    }

    public static void launchUpi(AppCompatActivity activity, OrderUpiResponse orderUpiResponse, OrderUpiRequest orderUpiRequest, UpiPaymentListener paymentCallback, String vpa) {
        // Thin alias called from the order flow's callbacks.
        startPayment(activity, orderUpiResponse, orderUpiRequest, paymentCallback, vpa);
    }

    public static void submitTransaction(TransactionResponse transactionResponse, UpiPaymentListener listener) {
        // Alias used when the picker sheet is cancelled.
        postTransactionResult(transactionResponse, listener);
    }

    /**
     * Completes the response with the order id, format and amount from the static order, signs it
     * and posts it. The listener's onTransactionResult is called on every path: a success body, an
     * HTTP error, a network failure or a thrown exception.
     */
    public static void postTransactionResult(TransactionResponse transactionResponse, UpiPaymentListener listener) {
        try {
            transactionResponse.setOrderId(orderResponse.getOrderId());
            transactionResponse.setFormat("json");
            transactionResponse.setAmt(orderRequest.getAmt());
            transactionResponse.setGeneratedUri(null);

            // Pipe-joined string in which the null literal is concatenated as the text "null". For
            // example, order "O1", token "T", amount "10.00" and status "SUCCESS" give
            // "O1|T|10.00|null|SUCCESS".
            String calculated_str = orderResponse.getOrderId() + '|' + orderRequest.getApiToken() + '|' + orderRequest.getAmt() + '|' + null + '|' + transactionResponse.getStatus();

            Log.d("MyTag", "To generate hash for order = " + orderResponse.getOrderId());

            String calculated_hash = sha512Hex(calculated_str);
            // URL-encoding here affects only the log text; the raw hash is what gets posted.
            Log.d("MyTag", "Generated has = " + URLEncoder.encode(calculated_hash));
            Log.d(Constants.TAG, "Transaction Response = " + transactionResponse.toString());
            // The map feeds only the log line below and is not sent, but reflection failures here
            // still land in the catch.
            HashMap<String, Object> map = toParamMap(transactionResponse);
            Log.d(Constants.TAG, "Transaction Response = " + map.toString());

            // The callback base URL comes from the order reply, so each order posts to its own
            // endpoint. The hash travels as a separate argument next to the response body.
            ApiClient.getCallbackApi(orderResponse.getCallback()).postTransaction(transactionResponse, calculated_hash).enqueue(new Callback<TransactionRes>() {

                @Override
                public void onResponse(Call<TransactionRes> call, Response<TransactionRes> response) {
                    TransactionRes responseBody = response.body();
                    // Retrofit gives a null body for non-2xx replies, so the HTTP message is
                    // wrapped with the order id into a TransactionRes, keeping a single callback
                    // type.
                    if (responseBody == null) {
                        Log.d("MyTag Failure = ", "http status = " + response.code());
                        listener.onTransactionResult(new TransactionRes(response.message(), getOrderResponse().getOrderId()));
                        return;
                    }
                    Log.d("MyTag Success = ", responseBody.toString());
                    listener.onTransactionResult(responseBody);

                }

                @Override
                public void onFailure(Call<TransactionRes> call, Throwable t) {
                    Log.d("MyTag Failure = ", "network exception = " + t.getMessage());
                    // Transport or conversion failures are reported the same way, using the
                    // exception message.
                    listener.onTransactionResult(new TransactionRes(t.getMessage(), getOrderResponse().getOrderId()));

                }
            });
        } catch (Exception e) {
            Log.d("MyTag", "exception = " + e.getMessage());
            listener.onTransactionResult(new TransactionRes(e.getMessage(), orderResponse.getOrderId()));

        }
    }

    /**
     * Returns false only for an empty token or amount, otherwise true. Only the first matching
     * branch of the chain runs, so at most one format default is written into the request.
     */
    public static boolean validateRequest(OrderUpiRequest orderUpiRequest) {
        if (orderUpiRequest.getApiToken().equals("")) {
            return false;
        } else if (orderUpiRequest.getAmt().equals("")) {
            return false;
        } else if (orderUpiRequest.getType().equals("")) {
            orderUpiRequest.setFormat("main");
        } else if (orderUpiRequest.getFormat().equals("")) {
            orderUpiRequest.setFormat("json");
        }
        return true;
    }

    // Maps every getter's value (empty string for null) by the getter name without "get"
    public static HashMap<String, Object> toParamMap(Object o) throws IllegalAccessException, InvocationTargetException {
        HashMap<String, Object> paramMap = new HashMap<>();
        Method[] methods = o.getClass().getMethods();
        for (Method m : methods) {
            // getMethods includes inherited public methods, so Object.getClass is excluded by
            // name. Each getter is invoked with no arguments, and its key drops the three-letter
            // prefix: getAmt becomes Amt.
            if (m.getName().startsWith("get") && !m.getName().startsWith("getClass")) {
                Object result = m.invoke(o);
                if (result != null) {
                    paramMap.put(m.getName().substring(3), result);
                } else {
                    paramMap.put(m.getName().substring(3), "");
                }
            }
        }
        return paramMap;
    }

    public static void requestOrder(AppCompatActivity context, UpiPaymentListener listener, OrderUpiRequest orderUpiRequest, FragmentManager fragmentManager) {
        // Stored before validation so the later result post reads this same request.
        orderRequest = orderUpiRequest;
        if (!validateRequest(orderUpiRequest)) {
            listener.onError("Please check order upi request parameters.");
            return;
        } else {
            try {
                // Every getter value of the request goes into the createOrder parameter map, with
                // nulls sent as empty strings.
                HashMap params = toParamMap(orderUpiRequest);
                ApiClient.getOrderApi(orderUpiRequest.getDomainName()).createOrder(params).enqueue(new Callback<OrderUpiResponse>() {

                    @Override
                    public void onResponse(Call<OrderUpiResponse> call, Response<OrderUpiResponse> response) {
                        OrderUpiResponse responseBody = response.body();
                        // Stored even when null, replacing any earlier order, and only then
                        // checked.
                        setOrderResponse(responseBody);
                        if (getOrderResponse() != null) {
                            if (getOrderResponse().getStatusCode().equals("SUCCESS")) {
                                // The expected hash is SHA-512 of token|orderId, for example
                                // "T|O1". The reply's hash must equal the lowercase hex exactly
                                // before anything is launched.
                                String str = orderUpiRequest.getApiToken() + '|' + getOrderResponse().getOrderId();
                                String hash = computeHash(str);
                                Log.d("MyTag", getOrderResponse().getOrderId() + " = " + hash);
                                if (getOrderResponse().getHash().equals(hash)) {
                                    Log.d("MyTag", getOrderResponse().toString());
                                    // The listener hears about the order before the payment screen
                                    // or picker appears.
                                    listener.onOrderCreated(getOrderResponse());
                                    List<String> pas = getOrderResponse().getIntentParams().getPa();
                                    // More than one payee address shows a picker sheet that
                                    // receives the list as JSON; otherwise the first address
                                    // launches payment straight away.
                                    if (pas.size() > 1) {
                                        setUpiSheet(UpiPickerSheet.newInstance(new Gson().toJson(pas)));
                                        getUpiSheet().setListener(new UpiPickerSheet.Listener() {

                                            @Override
                                            public void onCancelled() {
                                                // Cancelling the picker still posts a result, so
                                                // both the callback endpoint and the listener see a
                                                // cancelled transaction.
                                                submitTransaction(new TransactionResponse("Cancelled", "Transaction cancelled"), listener);
                                            }

                                            @Override
                                            public void onSelected(String vpa) {
                                                launchUpi(context, getOrderResponse(), orderUpiRequest, listener, vpa);
                                            }
                                        });
                                        getUpiSheet().show(fragmentManager, "upiSelectionDialog");

                                    } else {
                                        launchUpi(context, getOrderResponse(), orderUpiRequest, listener, pas.get(0));
                                    }

                                } else {
                                    listener.onError("Something went wrong. Request hash done not match. Please try again!");

                                }
                            } else {
                                Log.d("MyTag", getOrderResponse().toString());
                                // A non-SUCCESS status code reports the reply's status text as the
                                // error.
                                listener.onError(getOrderResponse().getStatus());
                            }
                        } else {
                            listener.onError("Something went wrong. Order response is null. Please try again!");
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderUpiResponse> call, Throwable t) {
                        // Network or parsing failure before any order exists, so only onError
                        // fires.
                        t.printStackTrace();
                        listener.onError(t.getMessage());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(e.getMessage());
            }

        }
    }

    /**
     * Digests the string's default-charset bytes and renders them as lowercase hex; returns null
     * only when SHA-512 is unavailable.
     */
    public static String sha512Hex(String paramString) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(paramString.getBytes());
            // Signum 1 keeps the value non-negative, so the hex never starts with a minus sign.
            BigInteger bigInt = new BigInteger(1, hash);
            String hex = bigInt.toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static UpiPickerSheet getUpiSheet() {
        return upiSheet;
    }

    public static UpiPickerSheet setUpiSheet(UpiPickerSheet upiSheet) {
        // Assigns the static field and returns the same sheet.
        return UpiPaymentHelper.upiSheet = upiSheet;
    }
}
