/*
 * Stands in for the backend's start-up endpoints. register maps each URL constant to a handler
 * that reads the posted form and returns a JSON string, and profile fills in a sign-in reply's
 * MPIN state, account switches, QR key and notices. The handlers that read or change agents hold
 * the store's lock, so simultaneous requests see each change whole. Refusals come back as a FAILED
 * status with a message.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's start of the app: the contact details the sign-in screen shows, the
 * lock screen's MPIN check, registration, the agent's forgotten and changed password, the profile
 * with its Aadhaar and PAN images, the home's banners, and signing out.
 */
final class StartApi {

    private StartApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.OTP_URL, form -> contact(store));
        backend.route(AppConstants.URL_VERIFY_PIN, form -> checkPin(store, form));
        backend.route(AppConstants.REGISTER_URL, form -> register(store, form));
        backend.route(AppConstants.forgotUrl, form -> resetPassword(store, form));
        backend.route(AppConstants.ACTION_CHANGE_PASSWORD, form -> changePassword(store, form));
        backend.route(AppConstants.PROFILE_UPDATE_ENDPOINT, form -> updateProfile(store, form));
        backend.route(AppConstants.ACTION_UPDATE_PROFILE, form -> updateProfile(store, form));
        backend.route(AppConstants.BANNER_URL, form -> banners(store));
        backend.route(AppConstants.LOGOUT_URL, form -> logout(store, form, "You have been signed out."));
        backend.route(AppConstants.LOGOUT_ALL_URL, form -> logout(store, form, "You have been signed out on every device."));
    }

    /** The sign-in reply's part of the start: the MPIN's state, the account's switches, the QR key, the notices. */
    static void profile(Store store, Store.Agent agent, JsonObject reply) {
        boolean hasPin = store.mpins.containsKey(agent.username);
        reply.addProperty("createpin", String.valueOf(!hasPin));
        reply.addProperty("pinstate", String.valueOf(hasPin));
        for (String key : new String[]{"isverified", "isactive", "isregistered", "profilestatus", "skipprofile",
                "enablempin", "enablegoogleplayrecharge", "ipaydmrkycmandatory", "enablewhatsapp"}) {
            reply.addProperty(key, agent.profile.getOrDefault(key, "true"));
        }
        reply.addProperty("isipaykycapproved", String.valueOf(store.ipayOutletApproved.contains(agent.username)));
        reply.addProperty("qrkey", store.qrKey);
        JsonArray notices = new JsonArray();
        for (String[] notice : store.notices) {
            JsonObject item = new JsonObject();
            item.addProperty("type", notice[0]);
            item.addProperty("message", notice[1]);
            notices.add(item);
        }
        reply.add("notices", notices);
    }

    private static String contact(Store store) {
        JsonObject reply = SignInApi.status("SUCCESS", "Contact details.");
        store.contact.forEach(reply::addProperty);
        return reply.toString();
    }

    /** "PIN" with "1" for the agent's MPIN, "2" where the agent has none or is unknown. */
    private static String checkPin(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USER_ID));
            if (agent == null || !store.mpins.containsKey(agent.username)) {
                return SignInApi.status("PIN", "2").toString();
            }
            if (!store.mpins.get(agent.username).equals(form.get(AppConstants.PIN))) {
                return SignInApi.status("FAILED", "The MPIN is wrong.").toString();
            }
            return SignInApi.status("PIN", "1").toString();
        }
    }

    /** A new agent who signs in with its mobile number and the password sent to it. */
    private static String register(Store store, Map<String, String> form) {
        synchronized (store) {
            String mobile = form.getOrDefault(AppConstants.KEY_NUMBER, "").trim();
            String name = form.getOrDefault(AppConstants.KEY_NAME, "").trim();
            if (!mobile.matches("[0-9]{10}") || name.isEmpty()) {
                return SignInApi.status("FAILED", "Enter the name and a ten-digit mobile number.").toString();
            }
            if (store.agent(mobile) != null || store.agentByMobile(mobile) != null) {
                return SignInApi.status("FAILED", "Mobile number " + mobile + " is registered already.").toString();
            }
            int space = name.indexOf(' ');
            Store.Agent agent = store.addAgent(mobile, Store.newOtp(), mobile, space < 0 ? name : name.substring(0, space),
                    space < 0 ? "" : name.substring(space + 1).trim(), new BigDecimal("0.00"));
            agent.profile.put("email", form.getOrDefault(AppConstants.KEY_EMAIL, "").trim());
            agent.profile.put("outletname", form.getOrDefault(AppConstants.KEY_SHOP_NAME, "").trim());
            for (String key : new String[]{AppConstants.KEY_ADDRESS, AppConstants.KEY_TALUK, AppConstants.KEY_DISTRICT,
                    AppConstants.KEY_PINCODE}) {
                agent.profile.put(key, form.getOrDefault(key, "").trim());
            }
            return SignInApi.status("SUCCESS", "You are registered. Your password has been sent to " + mobile + ".").toString();
        }
    }

    /** A one-time password, sent to the agent's mobile, in place of the forgotten one. */
    private static String resetPassword(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.usernameKey));
            if (agent == null) {
                return SignInApi.status("FAILED", "There is no agent of that name.").toString();
            }
            agent.password = Store.newOtp();
            agent.apiToken = null;
            return SignInApi.status("SUCCESS", "A one-time password has been sent to your registered mobile number.").toString();
        }
    }

    private static String changePassword(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USER_ID));
            if (agent == null || !agent.password.equals(form.get(AppConstants.KEY_OLD_PASSWORD))) {
                return SignInApi.status("FAILED", "The old password is wrong.").toString();
            }
            String password = form.getOrDefault(AppConstants.KEY_NEW_PASSWORD, "");
            if (password.length() < 6) {
                return SignInApi.status("FAILED", "The new password must have at least six characters.").toString();
            }
            agent.password = password;
            agent.apiToken = null;
            return SignInApi.status("SUCCESS", "Your password has been changed. Please sign in again.").toString();
        }
    }

    /** The profile's names, e-mail and birth date, and the Aadhaar, PAN and GSTIN and their images where sent. */
    private static String updateProfile(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = store.agent(form.get(AppConstants.KEY_USER_ID));
            if (agent == null) {
                return SignInApi.status("FAILED", "Unknown agent.").toString();
            }
            String[] keys = {AppConstants.KEY_FIRST_NAME, AppConstants.KEY_LAST_NAME, AppConstants.KEY_EMAIL, AppConstants.KEY_DOB};
            for (String key : keys) {
                if (form.getOrDefault(key, "").trim().isEmpty()) {
                    return SignInApi.status("FAILED", "The " + key + " is missing.").toString();
                }
            }
            String[][] images = {{AppConstants.KEY_AADHAAR_IMAGE, "aadhaarfilepath", "aadhaar"},
                    {AppConstants.KEY_PAN_IMAGE, "pancardfilepath", "pancard"}};
            for (String[] image : images) {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(form.getOrDefault(image[0], ""));
                } catch (IllegalArgumentException e) {
                    return SignInApi.status("FAILED", "The " + image[2] + " image is not readable.").toString();
                }
                if (bytes.length > 0) {
                    String path = "profile/" + agent.username + "/" + image[2] + ".jpg";
                    store.files.put(path, bytes);
                    agent.profile.put(image[1], path);
                }
            }
            for (String key : keys) {
                agent.profile.put(key, form.get(key).trim());
            }
            for (String key : new String[]{AppConstants.KEY_AADHAAR, AppConstants.KEY_PAN, AppConstants.KEY_GSTIN}) {
                if (form.containsKey(key)) {
                    agent.profile.put(key, form.get(key).trim());
                }
            }
            return SignInApi.status("SUCCESS", "Your profile has been updated.").toString();
        }
    }

    private static String banners(Store store) {
        JsonArray list = new JsonArray();
        for (String banner : store.banners) {
            JsonObject item = new JsonObject();
            item.addProperty("bannerurl", AppConstants.BASE_URL + banner);
            list.add(item);
        }
        return list.toString();
    }

    private static String logout(Store store, Map<String, String> form, String message) {
        synchronized (store) {
            Store.Agent agent = store.agentByToken(form.get(AppConstants.AUTH_TOKEN_KEY));
            if (agent == null) {
                return SignInApi.status("FAILED", "Your session has ended.").toString();
            }
            agent.apiToken = null;
            return SignInApi.status("SUCCESS", message).toString();
        }
    }
}
