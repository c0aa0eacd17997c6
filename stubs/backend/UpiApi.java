/*
 * Serves the app's UPI and scan-and-pay requests from the shared in-memory Store. register binds
 * each URL to a handler, and every handler holds the Store's lock for its whole run, so a check
 * and the records it leads to cannot interleave with another request. Most handlers first find the
 * signed-in agent from a token field of the form, and answer a FAILED status as JSON text when no
 * agent matches. qrCode must run before pay can credit an agent: it enters the agent's collect id
 * in store.vpas and store.collectVpas, which verify and pay then look up, and it writes the PNG
 * into store.files under the path returned in qrcodelink. An add-money order is created by order
 * or sdkOrder as a Store.UpiOrder. orderStatus reports on that order, and sdkResult settles it
 * through store.settleUpiOrder only when the posted hash matches and the order is still PENDING;
 * otherwise a pending order is marked FAILED.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.imageio.ImageIO;

import config.AppConstants;

/**
 * The backend stand-in's QR code, scan-and-pay and UPI answers: the payee lookup and the
 * wallet-to-wallet transfer, the UPI id check and payment, the agent's collect QR code, and the
 * orders that add money to a wallet by UPI with their status and their posted result.
 */
final class UpiApi {

    /** The company's UPI id, into which the orders that add money are paid. */
    static final String COMPANY_VPA = "ellavex@icici";
    static final String INTENT_STATUS_URL = AppConstants.BASE_URL + "upi/intent/status";
    /** Where the payment helper's orders are taken (its order API's path at the backend). */
    static final String SDK_ORDER_URL = AppConstants.BASE_URL + "upi/sdk/order";
    static final String SDK_CALLBACK_URL = AppConstants.BASE_URL + "upi/sdk/callback/";

    private UpiApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.URL_USER_DETAILS, form -> userDetails(store, form));
        backend.route(AppConstants.WALLET_TRANSFER_URL, form -> transfer(store, form));
        backend.route(AppConstants.UPI_VERIFY_URL, form -> verify(store, form));
        backend.route(AppConstants.URL_PAY_UPI, form -> pay(store, form));
        backend.route(AppConstants.URL_QR_CODE, form -> qrCode(store, form));
        backend.route(AppConstants.UPI_PAYMENT_URL, form -> order(store, form, COMPANY_VPA));
        backend.route(AppConstants.MOB_ROB_PAYMENT_URL, form -> order(store, form, "ellavex.mobrobo@icici"));
        backend.routeJson(INTENT_STATUS_URL, form -> orderStatus(store, form));
        backend.route(SDK_ORDER_URL, form -> sdkOrder(store, form));
        backend.routeJson(SDK_CALLBACK_URL, form -> sdkResult(store, form));
    }

    private static String failed(String message) {
        return SignInApi.status("FAILED", message).toString();
    }

    private static String sessionEnded() {
        return failed("Your session has ended. Please sign in again.");
    }

    /** The wallet a mode ("main" or "dmr") names. */
    private static String wallet(String mode) {
        return "dmr".equalsIgnoreCase(mode) ? Store.DMR : Store.MAIN;
    }

    private static String money(BigDecimal amount) {
        return AppConstants.CURRENCY_SYMBOL + " " + amount.stripTrailingZeros().toPlainString();
    }

    /** The user a number names: by username, else by registered mobile. */
    private static String userDetails(Store store, Map<String, String> form) {
        synchronized (store) {
            if (store.agentByToken(form.get(AppConstants.PARAM_TOKEN)) == null) {
                return sessionEnded();
            }
            String number = form.getOrDefault(AppConstants.PARAM_USERNAME, "");
            Store.Agent user = store.agent(number) != null ? store.agent(number) : store.agentByMobile(number);
            if (user == null) {
                return failed("No user is registered with " + number + ".");
            }
            JsonObject data = new JsonObject();
            data.addProperty("firstname", user.profile.getOrDefault("firstname", ""));
            data.addProperty("lastname", user.profile.getOrDefault("lastname", ""));
            data.addProperty("username", user.username);
            data.addProperty("outletname", user.profile.getOrDefault("outletname", ""));
            JsonObject reply = SignInApi.status("SUCCESS", "User found.");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** Moves the amount from the signed-in agent's main wallet to the payee's. */
    private static String transfer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent payer = store.agentByToken(form.get(AppConstants.SESSION_ID));
            if (payer == null) {
                return sessionEnded();
            }
            Store.Agent payee = store.agent(form.get(AppConstants.USER_ID));
            if (payee == null || payee == payer) {
                return failed("Choose another user to pay.");
            }
            BigDecimal amount = Store.amount(form.get(AppConstants.AMOUNT));
            if (amount == null) {
                return failed("Enter a valid amount.");
            }
            if (payer.balance.compareTo(amount) < 0) {
                return failed("Insufficient balance.");
            }
            String info = form.getOrDefault(AppConstants.INFO, "");
            store.record(payer.username, Store.MAIN, Store.FUND_TRANSFER, amount.toPlainString(), "0",
                    amount.toPlainString(), "SUCCESS", "user", payee.username,
                    "firstname", payee.profile.getOrDefault("firstname", ""), "mode", "W2W", "info", info);
            store.record(payee.username, Store.MAIN, Store.FUND_RECEIVED, amount.toPlainString(),
                    amount.toPlainString(), "0", "SUCCESS", "user", payer.username,
                    "firstname", payer.profile.getOrDefault("firstname", ""), "mode", "W2W", "info", info);
            return SignInApi.status("SUCCESS", money(amount) + " paid to " + payee.username + ".").toString();
        }
    }

    /** The account holder of a UPI id, as the bank network knows it. */
    private static String verify(Store store, Map<String, String> form) {
        synchronized (store) {
            JsonObject reply = new JsonObject();
            if (store.agentByToken(form.get(AppConstants.PARAM_API_TOKEN)) == null) {
                reply.addProperty("status", "FAILED");
                reply.addProperty("remark", "Your session has ended. Please sign in again.");
                return reply.toString();
            }
            String name = store.vpas.get(form.getOrDefault(AppConstants.PARAM_UPI_ID, "").trim());
            reply.addProperty("status", name == null ? "FAILED" : "SUCCESS");
            reply.addProperty("remark", name == null ? "This UPI id could not be verified." : "UPI id verified.");
            reply.addProperty("acname", name == null ? "" : name);
            return reply.toString();
        }
    }

    /** Pays a known UPI id from the agent's main wallet; an agent's collect id credits that agent. */
    private static String pay(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent payer = store.agentByToken(form.get(AppConstants.KEY_USER_ID));
            if (payer == null) {
                return sessionEnded();
            }
            String vpa = form.getOrDefault(AppConstants.KEY_PAYEE_VPA, "").trim();
            String name = store.vpas.get(vpa);
            if (name == null) {
                return failed("The UPI id " + vpa + " is not valid.");
            }
            BigDecimal amount = Store.amount(form.get(AppConstants.KEY_AMOUNT));
            if (amount == null) {
                return failed("Enter a valid amount.");
            }
            if (payer.balance.compareTo(amount) < 0) {
                return failed("Insufficient balance.");
            }
            Store.Txn txn = store.record(payer.username, Store.MAIN, "UPI", amount.toPlainString(), "0",
                    amount.toPlainString(), "SUCCESS", "operator", name, "number", vpa,
                    "info", form.getOrDefault(AppConstants.KEY_INFO, ""), "summary", "UPI payment to " + vpa);
            String[] collect = store.collectVpas.get(vpa);
            if (collect != null) {
                store.record(collect[0], collect[1], Store.FUND_RECEIVED, amount.toPlainString(),
                        amount.toPlainString(), "0", "SUCCESS", "user", payer.username, "mode", "UPI",
                        "info", txn.id, "summary", "Received by UPI from " + payer.username);
            }
            return SignInApi.status("SUCCESS", money(amount) + " paid to " + name + ".").toString();
        }
    }

    /** The agent's collect QR code for a wallet: a UPI link into that wallet, as a PNG the backend serves. */
    private static String qrCode(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_USER_ID));
            if (agent == null) {
                return sessionEnded();
            }
            String mode = Store.DMR.equals(wallet(form.get(AppConstants.KEY_MODE))) ? "dmr" : "main";
            String vpa = "ellavex." + agent.username + "." + mode + "@icici";
            String outlet = agent.profile.getOrDefault("outletname", agent.username);
            store.vpas.put(vpa, outlet);
            store.collectVpas.put(vpa, new String[]{agent.username, wallet(mode)});
            String path = "qr/" + agent.username + "-" + mode + ".png";
            store.files.put(path, png("upi://pay?pa=" + vpa + "&pn=" + outlet.replace(" ", "%20") + "&cu=INR"));
            JsonObject reply = SignInApi.status("SUCCESS", "QR code ready.");
            reply.addProperty("qrcodelink", AppConstants.IMAGE_BASE_URL + path);
            return reply.toString();
        }
    }

    private static byte[] png(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order to add money by UPI: its id, the UPI link that pays it, and where its status is asked. */
    private static String order(Store store, Map<String, String> form, String payeeVpa) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USER_ID));
            if (agent == null) {
                return sessionEnded();
            }
            BigDecimal amount = Store.amount(form.get(AppConstants.KEY_AMOUNT));
            if (amount == null) {
                return failed("Enter a valid amount.");
            }
            Store.UpiOrder order = store.newUpiOrder(agent.username, wallet(form.get(AppConstants.KEY_PAYMENT_MODE)),
                    amount.toPlainString());
            JsonObject reply = SignInApi.status("SUCCESS", "Order created.");
            reply.addProperty("orderid", order.id);
            reply.addProperty("deeplink", "upi://pay?pa=" + payeeVpa + "&pn=Ellavex&tr=" + order.id
                    + "&am=" + order.amount + "&cu=INR");
            reply.addProperty("callback", INTENT_STATUS_URL);
            return reply.toString();
        }
    }

    private static String orderStatus(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.UpiOrder order = store.upiOrders.get(form.get("orderId"));
            if (order == null) {
                return failed("No such order.");
            }
            String message = order.status.equals("SUCCESS")
                    ? money(new BigDecimal(order.amount)) + " added to your " + order.wallet.toLowerCase() + " wallet."
                    : order.status.equals("PENDING") ? "The payment has not reached us yet." : "The payment failed.";
            return SignInApi.status(order.status, message).toString();
        }
    }

    /** The payment helper's order: the order and the hash of the agent's token with its id. */
    private static String sdkOrder(Store store, Map<String, String> form) {
        synchronized (store) {
            JsonObject reply = new JsonObject();
            Store.Agent agent = store.agentByToken(form.get("ApiToken"));
            BigDecimal amount = Store.amount(form.get("Amt"));
            if (agent == null || amount == null) {
                reply.addProperty("statusCode", "FAILED");
                reply.addProperty("status", agent == null ? "Your session has ended. Please sign in again." : "Enter a valid amount.");
                return reply.toString();
            }
            Store.UpiOrder order = store.newUpiOrder(agent.username, wallet(form.get("Type")), form.get("Amt").trim());
            JsonObject params = new JsonObject();
            JsonArray pa = new JsonArray();
            pa.add(COMPANY_VPA);
            params.add("pa", pa);
            params.addProperty("pn", "Ellavex");
            params.addProperty("tn", "Add money, order " + order.id);
            reply.addProperty("statusCode", "SUCCESS");
            reply.addProperty("status", "Order created.");
            reply.addProperty("orderId", order.id);
            reply.addProperty("hash", sha512Hex(agent.apiToken + '|' + order.id));
            reply.addProperty("callback", SDK_CALLBACK_URL);
            reply.add("intentParams", params);
            return reply.toString();
        }
    }

    /** The result the payment helper posts: checked against its hash, then the order settled or refused. */
    private static String sdkResult(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.UpiOrder order = store.upiOrders.get(form.get("orderId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("orderId", form.get("orderId"));
            Store.Agent agent = order == null ? null : store.agent(order.agent);
            String status = form.getOrDefault("status", "");
            if (agent == null || !sha512Hex(order.id + '|' + agent.apiToken + '|' + order.amount + '|' + null + '|'
                    + status).equals(form.get("hash"))) {
                reply.addProperty("statuscode", "FAILED");
                reply.addProperty("status", "The payment's result could not be verified.");
            } else if (status.equals("SUCCESS") && order.status.equals("PENDING")) {
                store.settleUpiOrder(order.id, form.getOrDefault("txnId", ""));
                reply.addProperty("statuscode", "SUCCESS");
                reply.addProperty("status", money(new BigDecimal(order.amount)) + " added to your "
                        + order.wallet.toLowerCase() + " wallet.");
            } else {
                if (order.status.equals("PENDING")) {
                    order.status = "FAILED";
                }
                reply.addProperty("statuscode", "FAILED");
                reply.addProperty("status", "The payment was not completed.");
            }
            return reply.toString();
        }
    }

    /** SHA-512 in hexadecimal, as the payment helper writes it. */
    static String sha512Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, hash).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
