package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavex.model.NoticeBean;
import com.ellavex.model.PaymentModeBean;
import com.ellavex.model.login.UserDetails;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import data.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in agent's session: what the sign-in reply and later replies store, kept in the
 * app's shared preferences so that every screen reads the same values.
 */
public class SessionManager {

    private static final String PREFS = "session";

    /** The values of {@link #saveLoginData}, in the order its callers pass them. */
    private static final String[] LOGIN_KEYS = {
            "loginStatus", "userId", "token", "balance", "lastLogin", "lastActivity", "email",
            "showAd", "addUnitId", "apiToken", "language", "firstName", "lastName", "outletName",
            "enableMobile", "enablePostpaid", "enableDth", "enableDataCard", "enableElectricity",
            "enableGas", "enableBroadband", "enableInsurance", "enableMoneyTransferImps",
            "enableDthConnection", "enableBusBooking", "enableLandline", "enableWaterBill", "dob",
            "role", "lastrchProvider", "lastrchMn", "lastrchAmt", "lastrchTimestamp",
            "lastrchStatus", "allowAddBalance", "allowReverseBalance", "allowRequestPayment",
            "allowUpdatePaymentRequests", "showBackground", "backgroundImagePath",
            "enableClareImps", "separateDmrBalance", "dmrBalance", "iconPath", "enableMembers",
            "aadhaarNumber", "panCard", "gstin", "isAadharVerified", "isPanCardVerified",
            "isGstinVerified", "aadhaarFilePath", "panCardFilePath", "validateAadharAndPan",
            "validationMessage", "showCustomerMobileInElectricity", "enableTranservedmr",
            "downlineMasterDistPackage", "downlineDistributorPackage", "downlineRetailerPackage",
            "allowCreateVendor", "allowCreateDealer", "allowCreateMDealer", "allowCreateSDealer",
            "enableInstantPayDmr", "enableEkoImps", "kycAadhaarNumber", "kycPanCard",
            "kycAadhaarFilePath", "kycAadhaarFile2Path", "kycPanCardFilePath",
            "kycProfilePicturePath", "kycShopPicturePath", "enableKyc", "kycStatus", "kycRemark",
            "enableMplan", "saleTarget", "totalSales", "remainingTarget", "totalSuccess",
            "totalFailed", "totalPending", "totalRefund", "pgMinAmt", "pgMaxAmt", "enablePg",
            "enableAeps", "enableAepsSettlement", "enableEkoSettlement", "enablePgMain",
            "enablePgDmr", "razorpay_key", "razorpay_key_dmr", "enableUpiNative", "enableScanToPay",
            "showQrCode", "pgUpiNativeMinAmt", "pgUpiNativeMaxAmt", "enableLoan", "enableFastag",
            "enableCableTv", "enableClubsAndAssociations", "enableCreditCard",
            "enableEducationFees", "enableHealthInsurance", "enableHospital",
            "enableHousingSociety", "enableLifeInsurance", "enableLpgGas",
            "enableMunicipalServices", "enableMunicipalTaxes", "enableMutualFund",
            "enableSubscriptionFees", "upiNativeApi"
    };

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores the sign-in reply; {@code values} follow {@link #LOGIN_KEYS}. */
    public void saveLoginData(Context context, String... values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < LOGIN_KEYS.length && i < values.length; i++) {
            editor.putString(LOGIN_KEYS[i], values[i]);
        }
        // The QR code and operator list kept are the previous agent's; this sign-in loads its own.
        editor.putString("qrImage", "");
        AppData.operators = new ArrayList<>();
        editor.apply();
    }

    public void saveNotices(List<NoticeBean> notices) {
        set("notices", new Gson().toJson(notices));
    }

    public void saveLoginResponse(String response) {
        set("loginResponse", response);
    }

    /** Completes a sign-in that waited for its OTP: the login state, the issued token and the key. */
    public void put(String loginStatus, String apiToken, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("loginStatus", loginStatus);
        editor.putString("apiToken", apiToken);
        editor.putString("key", key);
        editor.apply();
    }

    public String getKey() {
        return get("key");
    }

    public String getUserId() {
        return get("userId");
    }

    /** The name the agent signs in with, which the sign-in stores as its user id. */
    public String getUserName() {
        return get("userId");
    }

    public String getPassword() {
        return get("password");
    }

    public String getApiToken() {
        return get("apiToken");
    }

    public String getFirstName() {
        return get("firstName");
    }

    public String getLastName() {
        return get("lastName");
    }

    public String getBalance() {
        return get("balance");
    }

    public String getSessionId() {
        return get("sessionId");
    }

    public void setSessionId(String sessionId) {
        set("sessionId", sessionId);
    }

    /** The sender's name and available limit from an account enquiry. */
    public void saveNameAndLimit(String name, String limit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name", name);
        editor.putString("limit", limit);
        editor.apply();
    }

    public void saveGender(String gender) {
        set("gender", gender);
    }

    public void saveData(String data) {
        set("data", data);
    }

    public void savePaymentModes(List<PaymentModeBean> paymentModes) {
        set("paymentModes", new Gson().toJson(paymentModes));
    }

    public void saveReport(String report) {
        set("report", report);
    }

    /** The last position, as "latitude,longitude". */
    public void setLocation(String location) {
        set("location", location);
    }

    public String getLatitude() {
        return get("location").split(",")[0];
    }

    public String getLongitude() {
        String[] parts = get("location").split(",");
        return parts.length > 1 ? parts[1] : "";
    }

    // Account screens.
    /** The agent's mobile number, which is the name the agent signs in with. */
    public String getPhoneNumber() {
        return get("userId");
    }

    public String getEmail() {
        return get("email");
    }

    public String getDateOfBirth() {
        return get("dob");
    }

    public String getDob() {
        return get("dob");
    }

    public String getOutletName() {
        return get("outletName");
    }

    /** The details of the last stored sign-in or profile reply. */
    public UserDetails getUserDetails() {
        return new Gson().fromJson(get("loginResponse"), UserDetails.class);
    }

    public String getAadhaarNumber() {
        return get("aadhaarNumber");
    }

    public String getPan() {
        return get("panCard");
    }

    public String getKycStatus() {
        return get("kycStatus");
    }

    public String getKycReason() {
        return get("kycRemark");
    }

    public String getAadhaarFrontPath() {
        return get("kycAadhaarFilePath");
    }

    public String getAadhaarBackPath() {
        return get("kycAadhaarFile2Path");
    }

    public String getProfilePath() {
        return get("kycProfilePicturePath");
    }

    public String getPanPath() {
        return get("kycPanCardFilePath");
    }

    public String getShopPath() {
        return get("kycShopPicturePath");
    }

    /** The token the backend issued at sign-in, which requests send to name the agent. */
    public String getToken() {
        return get("apiToken");
    }

    // Information screens: login state, support details, push token.
    public String getLoginState() {
        return get("loginStatus");
    }

    /** The support details the contact screen shows, as the backend last sent them. */
    public void saveSupportInfo(String appName, String customerCareNo, String customerCareDth, String supportHour,
                                String supportEmail, String supportAddress) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appName", appName);
        editor.putString("customerCareNo", customerCareNo);
        editor.putString("customerCareDth", customerCareDth);
        editor.putString("supportHour", supportHour);
        editor.putString("supportEmail", supportEmail);
        editor.putString("supportAddress", supportAddress);
        editor.apply();
    }

    public String getAppName() {
        return get("appName");
    }

    public String getCustomerCareNo() {
        return get("customerCareNo");
    }

    public String getCustomerCareDth() {
        return get("customerCareDth");
    }

    public String getSupportHour() {
        return get("supportHour");
    }

    public String getSupportEmail() {
        return get("supportEmail");
    }

    public String getSupportAddress() {
        return get("supportAddress");
    }

    /** The push-message token of this device. */
    public void setFcmToken(String token) {
        set("fcmToken", token);
    }

    // Reports.
    /** The token the backend issued at sign-in, which report requests carry. */
    public String getUserToken() {
        return getApiToken();
    }

    public String getAuthToken() {
        return getApiToken();
    }

    public String getUserKey() {
        return getUserId();
    }

    /** "true" where the agent has a DMR wallet of its own, whose report is shown as well. */
    public String getDmrEnabled() {
        return get("separateDmrBalance");
    }

    /** The sign-in state ("login" once signed in). */
    public String getSessionValue() {
        return get("loginStatus");
    }

    public String getIconPath() {
        return get("iconPath");
    }

    // Recharges and bill payments.
    public void setBalance(String balance) {
        set("balance", balance);
    }

    // Wallet and down-line users.
    public String getMainBalance() {
        return get("balance");
    }

    public String getSubWalletBalance() {
        return get("dmrBalance");
    }

    public String getUseSubWallet() {
        return get("separateDmrBalance");
    }

    /** Whether the electricity form asks for the customer's mobile number. */
    public String getMobileNumberFlag() {
        return get("showCustomerMobileInElectricity");
    }

    /** Stores the recharge settings of the operator-list reply, by the reply's key. */
    public void saveRechargeSettings(java.util.Map<String, String> settings) {
        SharedPreferences.Editor editor = prefs.edit();
        for (java.util.Map.Entry<String, String> entry : settings.entrySet()) {
            editor.putString("recharge." + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** The news line the recharge screens scroll. */
    public String getMarqueeText() {
        return get("recharge.news");
    }

    /** Whether the agent confirms recharges with the transaction PIN. */
    public String getPinEnabled() {
        return get("recharge.pinenabled");
    }

    /** The plan service's operators (JSON array: operator, code, simple, roffer, custinfo, plan). */
    public String getOperatorsJson() {
        return get("recharge.planoperators");
    }

    /** The plan service's circles (JSON array: title, code). */
    public String getCirclesJson() {
        return get("recharge.circles");
    }

    /** Address template of the offers for a number. */
    public String getRequestUrl() {
        return get("recharge.offerurl");
    }

    /** Address template of an operator's plans in a circle. */
    public String getPlanUrl() {
        return get("recharge.planurl");
    }

    public String getCustomerInfoUrl() {
        return get("recharge.custinfourl");
    }

    public String getHeavyInfoUrl() {
        return get("recharge.heavyinfourl");
    }

    /** The agent's keys at the plan service, for the offer and the plan templates. */
    public String getOperatorCode() {
        return get("recharge.offerkey");
    }

    public String getSubscriberCode() {
        return get("recharge.plankey");
    }

    // QR code, scan and pay, UPI.
    /** The name the agent signs in with. */
    public String getUsername() {
        return get("userId");
    }

    public String getMobile() {
        return getPhoneNumber();
    }

    public String getWalletBalance() {
        return get("balance");
    }

    public String getDmrBalance() {
        return get("dmrBalance");
    }

    /** "true" where the agent has a DMR wallet of its own, whose balance is shown as well. */
    public String getShowBalance() {
        return get("separateDmrBalance");
    }

    public String getCustomerCare() {
        return get("customerCareNo");
    }

    public String getOutletAddress() {
        return get("outletAddress");
    }

    public String getDeviceId() {
        return get("deviceId");
    }

    /** The key of the agents' QR payloads, which the backend hands out in the sign-in reply. */
    public String getQrCodeKey() {
        try {
            return new JSONObject(get("loginResponse")).optString("qrkey");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getQrKey() {
        return getQrCodeKey();
    }

    /** The agent's QR code as a Base64 JPEG, once made. */
    public String getQrImage() {
        return get("qrImage");
    }

    public void saveQrImage(String image) {
        set("qrImage", image);
    }

    // Money transfer through RBL: the sender an account enquiry found.
    public String getSenderName() {
        return get("name");
    }

    /** The sender's available monthly limit. */
    public String getMonthlyLimit() {
        return get("limit");
    }

    public String getLimit() {
        return get("limit");
    }

    public String getGender() {
        return get("gender");
    }

    /** The sender's mobile, which is the agent's own: the name it signs in with. */
    public String getMobileNumber() {
        return getUserId();
    }

    public String getRemitterMobile() {
        return getUserId();
    }

    public String getRemitterCode() {
        return getUserId();
    }

    /** The name the agent signs in with, by which money-transfer requests name it. */
    public String getLoginId() {
        return getUserId();
    }

    public String getAgentId() {
        return getUserId();
    }

    public String getLoginName() {
        return getUserId();
    }

    public String getUserCode() {
        return getUserId();
    }

    public String getAuthKey() {
        return getApiToken();
    }

    // Money transfer through IPay: the remitter whose number the agent typed, as its reply describes it.
    public void setRemitterNumber(String number) {
        set("ipay.mobile", number);
    }

    public String getRemitterNumber() {
        return get("ipay.mobile");
    }

    public String getRemitterContact() {
        return getRemitterNumber();
    }

    public String getSenderId() {
        return getRemitterNumber();
    }

    /**
     * Stores the remitter of a remitter reply; its name and available limit are also the
     * current sender's ({@link #getSenderName}, {@link #getMonthlyLimit}).
     */
    public void saveRemitter(String id, String name, String surname, String pincode, String status,
                             String consumed, String remaining, String kycFlag, String kycStatus) {
        String[][] values = {{"ipay.id", id}, {"ipay.name", name}, {"ipay.surname", surname},
                {"ipay.pincode", pincode}, {"ipay.status", status}, {"ipay.consumed", consumed},
                {"ipay.remaining", remaining}, {"ipay.kycflag", kycFlag}, {"ipay.kycstatus", kycStatus},
                {"name", (name + " " + surname).trim()}, {"limit", remaining}};
        SharedPreferences.Editor editor = prefs.edit();
        for (String[] value : values) {
            editor.putString(value[0], value[1]);
        }
        editor.apply();
    }

    public void setRemitterId(String id) {
        set("ipay.id", id);
    }

    /** "1" once the remitter's mobile is confirmed by OTP, "0" before. */
    public void setRemitterStatus(String status) {
        set("ipay.status", status);
    }

    /** The remitter's KYC flag and status, as a remitter's confirmation leaves them. */
    public void setRemitterKyc(String flag, String status) {
        set("ipay.kycflag", flag);
        set("ipay.kycstatus", status);
    }

    public String getRemitterId() {
        return get("ipay.id");
    }

    public String getRemitterStatus() {
        return get("ipay.status");
    }

    public String getRemitterName() {
        return get("ipay.name");
    }

    public String getRemitterSurname() {
        return get("ipay.surname");
    }

    public String getRemitterPincode() {
        return get("ipay.pincode");
    }

    public String getConsumedLimit() {
        return get("ipay.consumed");
    }

    public String getRemainingLimit() {
        return get("ipay.remaining");
    }

    public String getRemitterMonthlyLimit() {
        return getRemainingLimit();
    }

    /** "0" while the remitter's KYC is not done; its status then is "REQUIRED" or "UPLOADED". */
    public String getRemitterKycFlag() {
        return get("ipay.kycflag");
    }

    public String getRemitterKycStatus() {
        return get("ipay.kycstatus");
    }

    public String getName() {
        return getSenderName();
    }

    /** The transfer settings of the remitter reply: the mode flag and the account check's question. */
    public void saveTransferSettings(String modeFlag, String checkMessage) {
        set("ipay.modeflag", modeFlag);
        set("ipay.checkmessage", checkMessage);
    }

    /** "1" where transfers may go up to \u20B949,999 whatever the provider's maximum. */
    public String getModeFlag() {
        return get("ipay.modeflag");
    }

    public String getConfirmMessage() {
        return get("ipay.checkmessage");
    }

    public String getValidationMessage() {
        return get("ipay.checkmessage");
    }

    public void setTotalCharge(String total) {
        set("ipay.totalcharge", total);
    }

    /** The balance of the wallet transfers debit: the DMR wallet where the agent keeps one. */
    public String getWalletId() {
        return "true".equals(get("separateDmrBalance")) ? getDmrBalance() : getBalance();
    }

    // Money transfer through Clare and SP: the customer the agent typed, its limits, the balances shown.
    public String getSessionToken() {
        return getApiToken();
    }

    public String getSessionKey() {
        return getApiToken();
    }

    public String getMarqueeHtml() {
        return getMarqueeText();
    }

    public String getPanCard() {
        return getPan();
    }

    public void saveCustomerNumber(String number) {
        set("customerNumber", number);
    }

    public String getCustomerNumber() {
        return get("customerNumber");
    }

    /** "true" where the money-transfer screens show the main wallet, the one transfers move. */
    public String getBalanceMode() {
        return "true".equals(get("separateDmrBalance")) ? "false" : "true";
    }

    /** The DMR wallet's balance, shown where transfers move that wallet. */
    public String getCommissionBalance() {
        return prefs.getString("dmrBalance", "0");
    }

    /** The SP customer's balance left this month and limit left today, as its last lookup gave them. */
    public void saveCustomerLimits(String cardBalance, String dailyLimit) {
        prefs.edit().putString("cardBalance", cardBalance).putString("dailyLimit", dailyLimit).apply();
    }

    public String getCardBalance() {
        return prefs.getString("cardBalance", "0");
    }

    public String getDailyLimit() {
        return prefs.getString("dailyLimit", "0");
    }

    // Money transfer through Eko: the customer whose mobile the agent typed, the agent's limit.
    public void setCustomerMobile(String mobile) {
        set("customerMobile", mobile);
    }

    public String getCustomerMobile() {
        return get("customerMobile");
    }

    public void setLimit(String limit) {
        set("limit", limit);
    }

    /** The wallet's balance a reply brought. */
    public void updateBalance(String balance) {
        setBalance(balance);
    }

    /** The agent's role: "Vendor" (retailer), "Dealer", "MDealer" or "SDealer". */
    public String getUserRole() {
        return get("role");
    }

    /** Whether the agent confirms recharges with the transaction PIN. */
    public String getPinRequired() {
        return get("pinRequired");
    }

    /** Whether the agent may take balance back from its down-line. */
    public String getDebitAllowed() {
        return get("allowReverseBalance");
    }

    public String getAddReverseEnabled() {
        return get("allowAddBalance");
    }

    public String getShowDmrBalance() {
        return get("separateDmrBalance");
    }

    public String getDmrStatus() {
        return get("separateDmrBalance");
    }

    /** "false" where the down-line's user names are not mobile numbers. */
    public String getUsernameIsMobile() {
        return get("usernameIsMobile");
    }

    /** Which kinds of user the agent may create. */
    public String isSuperDistributorEnabled() {
        return get("allowCreateSDealer");
    }

    public String isMasterDistributorEnabled() {
        return get("allowCreateMDealer");
    }

    public String isDistributorEnabled() {
        return get("allowCreateDealer");
    }

    public String isRetailerEnabled() {
        return get("allowCreateVendor");
    }

    /** The package a new user of each kind gets, where the agent has one set. */
    public String getMasterDistributorId() {
        return get("downlineMasterDistPackage");
    }

    public String getDistributorId() {
        return get("downlineDistributorPackage");
    }

    public String getVendorId() {
        return get("downlineRetailerPackage");
    }

    /** The least and the most a UPI load of the wallet may be. */
    public String getMinAmount() {
        return get("pgUpiNativeMinAmt");
    }

    public String getMaxAmount() {
        return get("pgUpiNativeMaxAmt");
    }

    // The start: sign-in and sign-out, the remote configuration, the home and the services menu.
    /** Ends or resets the sign-in: the login state, the token and the key (as {@link #put}). */
    public void setLoginDetails(String loginStatus, String apiToken, String key) {
        put(loginStatus, apiToken, key);
    }

    public void setLoginState(String loginStatus, String apiToken, String key) {
        put(loginStatus, apiToken, key);
    }

    public void saveCredentials(String loginStatus, String apiToken, String key) {
        put(loginStatus, apiToken, key);
    }

    public void setUserKey(String key) {
        set("key", key);
    }

    public String getUserSuffix() {
        return get("userSuffix");
    }

    public void setInstallationId(String id) {
        set("installationId", id);
    }

    /** A value of the last stored sign-in or profile reply that the stored fields don't hold. */
    private String reply(String key) {
        try {
            com.google.gson.JsonElement value = com.google.gson.JsonParser.parseString(get("loginResponse"))
                    .getAsJsonObject().get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The details of the last sign-in reply, empty before any. */
    public UserDetails getUserInfo() {
        UserDetails details = getUserDetails();
        return details == null ? new UserDetails() : details;
    }

    public UserDetails getSettings() {
        return getUserInfo();
    }

    /** "false" where the agent has not set an MPIN to lock the app with. */
    public String getPinState() {
        return reply("pinstate");
    }

    public String getVerifiedStatus() {
        return reply("isverified");
    }

    public String getActiveStatus() {
        return reply("isactive");
    }

    /** "true" where the profile must carry a name and an e-mail before the home opens. */
    public String getProfileStatus() {
        return reply("profilestatus");
    }

    public String getProfileName() {
        return getFirstName();
    }

    public String getProfileEmail() {
        return getEmail();
    }

    public String isRegistered() {
        return reply("isregistered");
    }

    public String isVerified() {
        return reply("isverified");
    }

    /** Whether the profile screen opened at sign-in may be skipped. */
    public String getSkipEnabled() {
        return reply("skipprofile");
    }

    public String isForgotPinAllowed() {
        return reply("enablempin");
    }

    /** Whether the home offers the support chat ({@link #getLinkText}). */
    public String isSupportLinkAllowed() {
        return reply("enablewhatsapp");
    }

    /** The remote configuration, once fetched. */
    public boolean isConfigured() {
        return prefs.contains("baseUrl");
    }

    public void setBaseUrl(String url) {
        set("baseUrl", url);
    }

    public void setSecondaryUrl(String url) {
        set("secondaryUrl", url);
    }

    public void setAppVersion(String version) {
        set("appVersion", version);
    }

    public void setMinVersion(String version) {
        set("minVersion", version);
    }

    public void setUpdateUrl(String url) {
        set("updateUrl", url);
    }

    public void setUpdateMessage(String message) {
        set("updateMessage", message);
    }

    public String getAppVersion() {
        return get("appVersion");
    }

    public String getMinVersion() {
        return get("minVersion");
    }

    public String getUpdateUrl() {
        return get("updateUrl");
    }

    public String getUpdateMessage() {
        return get("updateMessage");
    }

    /** The company's contact details, as the sign-in screen's request stored them ({@link #saveData}). */
    private String contact(String key) {
        try {
            com.google.gson.JsonElement value = com.google.gson.JsonParser.parseString(get("data"))
                    .getAsJsonObject().get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getWebsite() {
        return contact("website");
    }

    public String getEmailId() {
        return contact("email");
    }

    public String getWhatsApp() {
        return contact("whatsapp");
    }

    public String getSupportPhone() {
        return contact("phone");
    }

    public String getLinkText() {
        return getWhatsApp();
    }

    /** Whether the username must be a ten-digit mobile number. */
    public String getValidationMode() {
        return getUsernameIsMobile();
    }

    // The home's tiles and figures.
    public String getMobileStatus() {
        return get("enableMobile");
    }

    public String getDthStatus() {
        return get("enableDth");
    }

    public String getPostpaidStatus() {
        return get("enablePostpaid");
    }

    public String getElectricityStatus() {
        return get("enableElectricity");
    }

    /** Whether UPI payments run in the app; {@link #isServiceEnabled} names the UPI service. */
    public String getMobRoboStatus() {
        return get("enableUpiNative");
    }

    public boolean isServiceEnabled(String service) {
        return service.equals(get("upiNativeApi"));
    }

    /** A switch of the sign-in reply, by its stored name. */
    public String getStatus(String key) {
        return get(key);
    }

    public String getSaleTarget() {
        return get("saleTarget");
    }

    public String getRemainingTarget() {
        return get("remainingTarget");
    }

    public String getLastRechargeProvider() {
        return get("lastrchProvider");
    }

    public String getLastRechargeNumber() {
        return get("lastrchMn");
    }

    public String getLastRechargeAmount() {
        return get("lastrchAmt");
    }

    public String getLastRechargeTime() {
        return get("lastrchTimestamp");
    }

    public String getLastRechargeStatus() {
        return get("lastrchStatus");
    }

    // The profile screen.
    public String getPanNumber() {
        return get("panCard");
    }

    public String getGstinNumber() {
        return get("gstin");
    }

    public String getAadhaarVerifiedStatus() {
        return get("isAadharVerified");
    }

    public String getPanVerifiedStatus() {
        return get("isPanCardVerified");
    }

    public String getGstinVerifiedStatus() {
        return get("isGstinVerified");
    }

    public String getAadhaarImageUrl() {
        return get("aadhaarFilePath");
    }

    public String getPanImageUrl() {
        return get("panCardFilePath");
    }

    /** "true" where the profile must carry the Aadhaar and the PAN with their images. */
    public String getKycFlag() {
        return get("validateAadharAndPan");
    }

    // The services menu: what the agent's role shows.
    public String getUserType() {
        return get("role");
    }

    public String isCreditAllowed() {
        return get("allowAddBalance");
    }

    public String isDebitAllowed() {
        return get("allowReverseBalance");
    }

    public String isMDealerListAllowed() {
        return get("allowCreateMDealer");
    }

    public String isDealerListAllowed() {
        return get("allowCreateDealer");
    }

    public String isVendorListAllowed() {
        return get("allowCreateVendor");
    }

    public String isUserPaymentRequestAllowed() {
        return get("allowUpdatePaymentRequests");
    }

    public String isPaymentRequestAllowed() {
        return get("allowRequestPayment");
    }

    public String isDmrAllowed() {
        return get("separateDmrBalance");
    }

    public String isKycAllowed() {
        return get("enableKyc");
    }

    public String isProfileComplete() {
        return String.valueOf(!getFirstName().isEmpty() && !getEmail().isEmpty());
    }

    /** "true" once the agent's KYC has been submitted. */
    public String isKycComplete() {
        return String.valueOf(!getKycStatus().isEmpty() && !getKycStatus().equals("REQUIRED"));
    }
}
