/*
 * Serves the account endpoints from the shared Store, each handler holding the store's lock. An
 * MPIN change waits in mpinResets with its OTP until verifyPin gets that OTP. A KYC submission is
 * validated, and its images are put into store.files, which serveFiles hands out by path. Its
 * fields are then copied into the record and the agent's profile. The profile reply is SignInApi's
 * profile plus the KYC state, record and address, and then StartApi's fields.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's account work: a new MPIN confirmed by OTP, the profile,
 * the KYC the agent submits with its document images, and the company's bank accounts.
 */
final class AccountApi {

    /** The KYC record's keys in the profile reply's "kyc" object. */
    private static final String[] KYC_KEYS = {"aadhaarnumber", "pancard", "gstin", "aadhaarfilepath",
            "aadhaarfile2path", "pancardfilepath", "profilepicturepath", "shoppicturepath", "gstfilepath"};
    /** The address the KYC records, sent at the top of the profile reply. */
    private static final String[] ADDRESS_KEYS = {"pincode", "address", "district", "state"};
    /** The text fields a KYC must carry, by request key. */
    private static final String[] KYC_REQUIRED = {AppConstants.KEY_FIRST_NAME, AppConstants.KEY_LAST_NAME,
            AppConstants.KEY_OUTLET_NAME, AppConstants.KEY_DOB, AppConstants.KEY_AADHAAR, AppConstants.KEY_PAN,
            AppConstants.KEY_PINCODE, AppConstants.KEY_ADDRESS, AppConstants.KEY_DISTRICT, AppConstants.KEY_STATE};
    /** The document images: request key, the KYC record's key for its path, whether it must be there. */
    private static final String[][] DOCUMENTS = {
            {AppConstants.KEY_AADHAAR_FRONT, "aadhaarfilepath", "true"},
            {AppConstants.KEY_AADHAAR_BACK, "aadhaarfile2path", "true"},
            {AppConstants.KEY_PAN_IMAGE, "pancardfilepath", "true"},
            {AppConstants.KEY_PROFILE, "profilepicturepath", "true"},
            {AppConstants.KEY_SHOP_IMAGE, "shoppicturepath", "false"},
            {AppConstants.KEY_GST_IMAGE, "gstfilepath", "false"},
    };

    private AccountApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.URL_FORGOT_PIN, form -> forgotPin(store, form));
        backend.route(AppConstants.URL_VERIFY_OTP, form -> verifyPin(store, form));
        backend.route(AppConstants.PROFILE_TYPE, form -> refresh(store, form));
        backend.route(AppConstants.KYC_STATUS_URL, form -> refresh(store, form));
        backend.route(AppConstants.KYC_SUBMIT_URL, form -> submitKyc(store, form));
        backend.route(AppConstants.ACTION_FETCH_BANKS, form -> banks(store, form));
        backend.serveFiles(AppConstants.IMAGE_BASE_URL, store.files);
    }

    /** The sign-in reply's profile of {@code agent} with its KYC state, record and address. */
    static JsonObject profile(Store store, Store.Agent agent) {
        JsonObject reply = SignInApi.profile(store, agent);
        Store.Kyc kyc = store.kycs.get(agent.username);
        reply.addProperty("kycstatus", kyc == null ? "REQUIRED" : kyc.status);
        reply.addProperty("kycremark", kyc == null ? "Submit your KYC documents to use every service." : kyc.remark);
        JsonObject record = new JsonObject();
        for (String key : KYC_KEYS) {
            record.addProperty(key, kyc == null ? "" : kyc.fields.getOrDefault(key, ""));
        }
        reply.add("kyc", record);
        for (String key : ADDRESS_KEYS) {
            reply.addProperty(key, kyc == null ? "" : kyc.fields.getOrDefault(key, ""));
        }
        StartApi.profile(store, agent, reply);
        return reply;
    }

    private static String forgotPin(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USER_ID));
            String pin = form.getOrDefault("pin", "");
            if (agent == null) {
                return SignInApi.status("FAILED", "Unknown agent.").toString();
            }
            if (!pin.matches("[0-9]{4}")) {
                return SignInApi.status("FAILED", "The MPIN must be four digits.").toString();
            }
            store.mpinResets.put(agent.username, new String[]{pin, Store.newOtp()});
            return SignInApi.status("PIN", "An OTP has been sent to your registered mobile number.").toString();
        }
    }

    private static String verifyPin(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USER_ID));
            String[] reset = agent == null ? null : store.mpinResets.get(agent.username);
            // A wrong OTP leaves the pending reset in place, so the agent may try again; a new
            // forgotPin call replaces it with a fresh OTP.
            if (reset == null || !reset[1].equals(form.get(AppConstants.KEY_OTP))) {
                return SignInApi.status("FAILED", "Invalid OTP.").toString();
            }
            store.mpinResets.remove(agent.username);
            store.mpins.put(agent.username, reset[0]);
            return SignInApi.status("PINV", "Your MPIN has been changed.").toString();
        }
    }

    /** The signed-in agent's profile again, for the token the app holds. */
    private static String refresh(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agentByToken(form.get(AppConstants.API_TOKEN_PARAM));
            if (agent == null) {
                return SignInApi.status("FAILED", "Your session has ended. Please sign in again.").toString();
            }
            JsonObject reply = profile(store, agent);
            reply.addProperty("statuscode", "SUCCESS");
            reply.addProperty("status", "Profile loaded.");
            reply.addProperty("otpstatus", "false");
            reply.addProperty("apiToken", agent.apiToken);
            return reply.toString();
        }
    }

    private static String submitKyc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_TOKEN));
            if (agent == null) {
                return SignInApi.status("FAILED", "Your session has ended. Please sign in again.").toString();
            }
            Store.Kyc old = store.kycs.get(agent.username);
            // Only a missing or REJECTED KYC may be submitted; the new record then replaces the
            // old one whole.
            if (old != null && !old.status.equals("REJECTED")) {
                return SignInApi.status("FAILED", "Your KYC is already " + old.status + ".").toString();
            }
            for (String key : KYC_REQUIRED) {
                if (form.getOrDefault(key, "").trim().isEmpty()) {
                    return SignInApi.status("FAILED", "The " + key + " is missing.").toString();
                }
            }
            Store.Kyc kyc = new Store.Kyc();
            for (String[] document : DOCUMENTS) {
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(form.getOrDefault(document[0], ""));
                } catch (IllegalArgumentException e) {
                    return SignInApi.status("FAILED", "The " + document[0] + " image is not readable.").toString();
                }
                // An absent image counts as empty, which refuses only the documents marked "true";
                // optional ones simply get no path.
                if (image.length == 0 && document[2].equals("true")) {
                    return SignInApi.status("FAILED", "The " + document[0] + " image is missing.").toString();
                }
                if (image.length > 0) {
                    String path = "kyc/" + agent.username + "/" + document[0] + ".jpg";
                    store.files.put(path, image);
                    kyc.fields.put(document[1], path);
                }
            }
            String[] kept = {AppConstants.KEY_FIRST_NAME, AppConstants.KEY_MIDDLE_NAME, AppConstants.KEY_LAST_NAME,
                    AppConstants.KEY_OUTLET_NAME, AppConstants.KEY_DOB, AppConstants.KEY_AADHAAR, AppConstants.KEY_PAN,
                    AppConstants.KEY_GST, AppConstants.KEY_PINCODE, AppConstants.KEY_ADDRESS, AppConstants.KEY_CITY,
                    AppConstants.KEY_DISTRICT, AppConstants.KEY_STATE};
            for (String key : kept) {
                kyc.fields.put(key, form.getOrDefault(key, "").trim());
            }
            kyc.status = "SCREENING";
            kyc.remark = "Your documents are being checked.";
            store.kycs.put(agent.username, kyc);
            for (String key : new String[]{"firstname", "lastname", "outletname", "dob", "aadhaarnumber", "pancard", "gstin"}) {
                agent.profile.put(key, kyc.fields.get(key));
            }
            return SignInApi.status("SUCCESS", "Your KYC has been submitted.").toString();
        }
    }

    private static String banks(Store store, Map<String, String> form) {
        synchronized (store) {
            if (store.agent(form.get(AppConstants.KEY_USER_ID)) == null) {
                throw new BackendServer.HttpError(403);
            }
            JsonArray list = new JsonArray();
            for (Store.Bank bank : store.banks) {
                JsonObject item = new JsonObject();
                item.addProperty("id", bank.id);
                item.addProperty("bankname", bank.bankName);
                item.addProperty("accountname", bank.accountName);
                item.addProperty("accountnumber", bank.accountNumber);
                item.addProperty("branchname", bank.branchName);
                item.addProperty("ifsc", bank.ifsc);
                list.add(item);
            }
            return list.toString();
        }
    }
}
