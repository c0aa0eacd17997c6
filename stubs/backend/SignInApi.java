package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

import config.AppConstants;

/** The backend stand-in's sign-in: password, then an OTP where the agent's account asks for one. */
final class SignInApi {

    /** The switches and counters of the sign-in reply, with their values for a new agent. */
    private static final String[][] DEFAULTS = {
            {"lastlogin", ""}, {"lastactivity", ""}, {"showad", "false"}, {"addunitid", ""},
            {"enablemobile", "true"}, {"enabledth", "true"}, {"enabledatacard", "true"},
            {"enablepostpaid", "true"}, {"enableelectricity", "true"}, {"enablegas", "true"},
            {"enablebroadband", "true"}, {"enableinsurance", "true"}, {"enablemoneytransferimps", "true"},
            {"enabledthconnection", "true"}, {"enablebusbooking", "false"}, {"enablelandline", "true"},
            {"enablewaterbill", "true"}, {"enableloan", "false"}, {"enablefastag", "false"},
            {"enablecabletv", "false"}, {"enableclubsandassociations", "false"}, {"enablecreditcard", "false"},
            {"enableeducationfees", "false"}, {"enablehealthinsurance", "false"}, {"enablehospital", "false"},
            {"enablehousingsociety", "false"}, {"enablelifeinsurance", "false"}, {"enablelpggas", "false"},
            {"enablemunicipalservices", "false"}, {"enablemunicipaltaxes", "false"}, {"enablemutualfund", "false"},
            {"enablesubscriptionfees", "false"}, {"firstname", ""}, {"lastname", ""}, {"outletname", ""},
            {"dob", ""}, {"role", "Retailer"}, {"allowaddbalance", "true"}, {"allowreversebalance", "true"},
            {"allowrequestpayment", "true"}, {"allowupdatepaymentrequests", "true"}, {"showbackground", "false"},
            {"backgroundimagepath", ""}, {"enableclareimps", "true"}, {"separatedmrbalance", "false"},
            {"iconpath", ""}, {"enablemembers", "true"}, {"aadhaarnumber", ""}, {"pancard", ""}, {"gstin", ""},
            {"isaadharverified", "false"}, {"ispancardverified", "false"}, {"isgstinverified", "false"},
            {"aadhaarfilepath", ""}, {"pancardfilepath", ""}, {"validateaadharandpan", "false"},
            {"showcustomermobileinelectricity", "false"}, {"enabletranservedmr", "true"},
            {"downlinemasterdistpackage", ""}, {"downlinedistributorpackage", ""}, {"downlineretailerpackage", ""},
            {"enableekoimps", "true"}, {"allowcreatevendor", "false"}, {"allowcreatedealer", "false"},
            {"allowcreatemdealer", "false"}, {"allowcreatesdealer", "false"}, {"saletarget", "0"},
            {"totalsales", "0"}, {"remainingtarget", "0"}, {"totalsuccess", "0"}, {"totalfailed", "0"},
            {"totalpending", "0"}, {"totalrefund", "0"}, {"enableinstantpaydmr", "true"}, {"enablemplan", "true"},
            {"enablepg", "false"}, {"pgminamt", "10"}, {"pgmaxamt", "10000"}, {"enablepgmain", "false"},
            {"enablepgdmr", "false"}, {"razorpay_key", ""}, {"razorpay_key_dmr", ""}, {"enableaeps", "false"},
            {"enableaepssettlement", "false"}, {"enableekosettlement", "true"}, {"enableupinative", "true"},
            {"upinativeapi", ""}, {"enablescantopay", "true"}, {"showqrcode", "true"},
            {"pgupinativeminamt", "10"}, {"pgupinativemaxamt", "10000"}, {"enablekyc", "true"},
            {"kycstatus", "Pending"}, {"kycremark", ""}, {"email", ""},
    };

    private SignInApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.LOGIN_URL, form -> login(store, form));
        backend.route(AppConstants.ACTION_VERIFY_OTP, form -> verifyOtp(store, form));
    }

    private static String login(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USERNAME));
            if (agent == null || !agent.password.equals(form.get(AppConstants.KEY_PASSWORD))) {
                return status("FAILED", "Invalid username or password.").toString();
            }
            JsonObject reply = AccountApi.profile(store, agent);
            if (agent.otpOnLogin) {
                agent.pendingOtp = Store.newOtp();
                reply.addProperty("statuscode", "LOGINOTP");
                reply.addProperty("status", "An OTP has been sent to your registered mobile number.");
                reply.addProperty("otpstatus", "true");
            } else {
                agent.apiToken = Store.newToken();
                reply.addProperty("statuscode", "SUCCESS");
                reply.addProperty("status", "Login successful.");
                reply.addProperty("otpstatus", "false");
                reply.addProperty("apiToken", agent.apiToken);
            }
            return reply.toString();
        }
    }

    private static String verifyOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agentByMobile(form.get(AppConstants.KEY_MOBILE));
            String otp = form.get(AppConstants.KEY_OTP);
            if (agent == null || agent.pendingOtp == null || !agent.pendingOtp.equals(otp)) {
                return status("FAILED", "Invalid OTP.").toString();
            }
            agent.pendingOtp = null;
            agent.apiToken = Store.newToken();
            JsonObject reply = status("SUCCESS", "OTP verified.");
            reply.addProperty("apiToken", agent.apiToken);
            return reply.toString();
        }
    }

    static JsonObject status(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", code);
        reply.addProperty("status", message);
        return reply;
    }

    /** The sign-in reply's profile of {@code agent}, with its latest recharge (all fields empty where none). */
    static JsonObject profile(Store store, Store.Agent agent) {
        JsonObject reply = new JsonObject();
        for (String[] entry : DEFAULTS) {
            reply.addProperty(entry[0], agent.profile.getOrDefault(entry[0], entry[1]));
        }
        reply.addProperty("balance", agent.balance.toPlainString());
        reply.addProperty("dmrbalance", agent.dmrBalance.toPlainString());
        reply.add("kyc", JsonNull.INSTANCE);
        JsonObject last = new JsonObject();
        for (String key : new String[]{"providername", "mn", "amt", "timestamp", "status"}) {
            last.addProperty(key, "");
        }
        for (Store.Txn txn : store.transactions(agent.username)) {
            if (txn.type.equals(Store.RECHARGE)) {
                last.addProperty("providername", txn.detail("operator"));
                last.addProperty("mn", txn.detail("number"));
                last.addProperty("amt", txn.amount.toPlainString());
                last.addProperty("timestamp", ReportApi.STAMP.format(txn.time));
                last.addProperty("status", txn.status);
            }
        }
        reply.add("lastrecharge", last);
        reply.add("notices", new JsonArray());
        return reply;
    }
}
