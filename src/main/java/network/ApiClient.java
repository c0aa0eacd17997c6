/*
 * Builds a fresh Retrofit client on each call, from the base address given, with Gson for JSON
 * bodies. OrderApi sends the order as a form post to a path under the backend. CallbackApi posts
 * the transaction result as a JSON body straight to the address the order named.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The UPI payment helper's calls: the order at the backend, and the result to the order's address. */
public final class ApiClient {

    public interface OrderApi {
        @FormUrlEncoded
        @POST("upi/sdk/order")
        Call<OrderUpiResponse> createOrder(@FieldMap Map<String, Object> params);
    }

    public interface CallbackApi {
        /**
         * The path "./" resolves to the base address itself, so the result goes to callbackUrl
         * exactly, with the hash appended as a query parameter.
         */
        @POST("./")
        Call<TransactionRes> postTransaction(@Body TransactionResponse response, @Query("hash") String hash);
    }

    private ApiClient() {
    }

    /** The order API of the backend at {@code domainName} (its address, ending in "/"). */
    public static OrderApi getOrderApi(String domainName) {
        // A new Retrofit instance is built on every call, and nothing is cached between orders.
        return retrofit(domainName).create(OrderApi.class);
    }

    /** The result API at the address an order gave ({@code callbackUrl}, ending in "/"). */
    public static CallbackApi getCallbackApi(String callbackUrl) {
        return retrofit(callbackUrl).create(CallbackApi.class);
    }

    /**
     * Retrofit's baseUrl throws IllegalArgumentException when the address does not end in "/",
     * which is why both factories need the trailing slash.
     */
    private static Retrofit retrofit(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        // Replies come to the main thread, where the helper opens the payment screen.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }
}
