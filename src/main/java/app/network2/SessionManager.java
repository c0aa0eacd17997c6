/*
 * Sends login requests through a Volley queue and turns the server's JSON reply into saved session
 * data plus a two-string callback. A caller invokes sendRequest, which stores the callback, user
 * id and login state on the shared instance, records a masked description of the request in
 * requestInfo, and queues a MapBodyRequest whose success and error listeners are this object.
 * onResponse branches on the reply's statuscode, saves the parsed fields through the static
 * helper, caches notices in AppData and then reports to the callback. onErrorResponse maps HTTP
 * status codes to fixed messages. Because callback, userId, loginStatus and requestInfo sit on one
 * instance, each reply is handled with whatever the most recent sendRequest stored there.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavex.model.NoticeBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;

/**
 * Acts as both the success and the error listener for its own requests, so the fields below are
 * the only channel between sendRequest and the two handlers. Two requests in flight at once share
 * one callback, one userId and one requestInfo.
 */
public class SessionManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "z";
    /**
     * Persistence helper from the session package. It shares this class's simple name, so it must
     * be written fully qualified. It is static and is created only inside getInstance, alongside
     * the singleton.
     */
    public static session.SessionManager helper;
    /**
     * Singleton filled lazily by getInstance. Later calls return this same object whatever Context
     * they pass.
     */
    public static SessionManager instance;
    /**
     * Set by each sendRequest and passed into saveLoginData, so saved data carries the id given by
     * the latest caller.
     */
    public String userId;
    /**
     * Receives every outcome as (code, message). It is overwritten by each sendRequest, so an
     * older request's reply is delivered to the newest caller.
     */
    public ResponseListener callback;
    /**
     * Rebuilt as a fresh list at the start of every onResponse. After a failed parse it holds an
     * empty or partly filled list.
     */
    public List<NoticeBean> notices;
    public String token;
    /**
     * Written by sendRequest and passed as the login state to saveLoginData on the SUCCESS path.
     * The LOGINOTP path always saves "logout" instead.
     */
    public String loginStatus = "logout";
    /**
     * Assigned only when loginType is not "1", from the boolean argument of sendRequest.
     */
    public boolean isLoggedIn = false;
    /**
     * Masked url and parameters of the last request, attached to every crash report. It keeps its
     * initial text until the first sendRequest runs.
     */
    public String requestInfo = "blank";

    public Context context;
    /**
     * Each instance builds its own queue from NetworkQueue, and sendRequest adds every request to
     * it.
     */
    public RequestQueue requestQueue;

    /**
     * Keeps the Context for later saveLoginData calls and creates the request queue up front. The
     * constructor does not create the static helper; getInstance does.
     */
    public SessionManager(Context context) {
        this.context = context;
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Only the first call creates the instance and the helper, and its Context is the one kept.
     * Any later Context argument is ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
            helper = new session.SessionManager(context);
        }
        return instance;
    }

    /**
     * Volley calls this when a request fails. It picks a message by HTTP status, hands it to the
     * callback with code "ERROR", and then always reports the error to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Errors that carry no HTTP reply have a null networkResponse and take the else branch
            // below.
            NetworkResponse networkResponse = error.networkResponse;
            // An error with no network response, or with a response that has no body, gets the
            // default message. Every error is also reported further down.
            if (networkResponse != null && networkResponse.data != null) {

                // Only 404, 500, 503 and 504 get their own message. For example, a 401 or a 502
                // reply falls to default and gets MSG_DEFAULT_ERROR.
                switch (networkResponse.statusCode) {
                    case 404:
                        callback.onResponse("ERROR", AppConstants.MSG_NOT_FOUND);
                        break;
                    case 500:
                        callback.onResponse("ERROR", AppConstants.MSG_SERVER_ERROR);

                        break;
                    case 503:
                        callback.onResponse("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);

                        break;
                    case 504:
                        callback.onResponse("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);

                        break;
                    default:
                        callback.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
                }
                // This debug log runs only when an HTTP reply with a body was received.
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
            }
        } catch (Exception e) {
            // Any exception thrown in the block above, including one thrown from the callback
            // itself, ends here, and the callback is then called with the default message.
            e.printStackTrace();
            callback.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
        }
        // Runs after the try/catch, so every failure is recorded whichever branch ran. requestInfo
        // already has the password and API token masked by describeRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    /**
     * Volley calls this with the raw body of a successful HTTP reply. The statuscode field of the
     * JSON chooses the path: SUCCESS and LOGINOTP parse and save the full profile, FAILED passes
     * the server's status through, any other code reports "ERROR". Any parse exception is caught
     * below, so the callback always gets an "ERROR" result rather than an exception.
     */
    @Override
    public void onResponse(String response) {
        try {
            // Reset before anything else, so notices from an earlier reply never leak into this
            // one.
            notices = new ArrayList<>();
            // Empty or placeholder bodies carry no login data
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Reported as code "ELSE" with a fixed message. A null body does not reach this
                // point: response.equals throws, and the catch reports "ERROR" instead.
                callback.onResponse("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON object, such as a bare array or an HTML error page,
                // throws here and goes to the catch.
                JSONObject jsonObject = new JSONObject(response);

                String balance, lastLogin, lastActivity, email, showAd, addUnitId, enableMobile, enableDth, enableDataCard,
                        enablePostpaid, enableElectricity, lastrchProvider, lastrchMn, lastrchAmt, lastrchTimestamp,
                        lastrchStatus, enableGas, enableBroadband, enableInsurance, firstName, lastName, role, showBackground,
                        backgroundImagePath, outletName, enableMoneyTransferImps, enableDthConnection, enableBusBooking,
                        enableLandline, enableWaterBill, enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations,
                        enableCreditCard, enableEducationFees, enableHealthInsurance, enableHospital, enableHousingSociety,
                        enableLifeInsurance, enableLpgGas, enableMunicipalServices, enableMunicipalTaxes, enableMutualFund,
                        enableSubscriptionFees, enableClareImps, separateDmrBalance, dmrBalance, iconPath, enableMembers,
                        dob, allowAddBalance, allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, otpStatus,
                        aadhaarNumber, panCard, gstin, isAadharVerified, isPanCardVerified, isGstinVerified, aadhaarFilePath,
                        panCardFilePath, validateAadharAndPan, showCustomerMobileInElectricity;

                String enableTranservedmr, downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage,
                        enableEkoImps;

                String allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, saleTarget,
                        totalSales, remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund, enableInstantPayDmr,
                        enableMplan, pgMinAmt, pgMaxAmt, enablePg, enableAeps, enableAepsSettlement, enableEkoSettlement, enablePgMain, enablePgDmr,
                        razorpay_key, razorpay_key_dmr, enableUpiNative, upiNativeApi, enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt;

                // The KYC values start empty because the "kyc" object is optional. When it is
                // missing or null, empty strings are what get saved.
                String kycAadhaarNumber = "";
                String kycPanCard = "";
                String kycAadhaarFilePath = "";
                String kycAadhaarFile2Path = "";
                String kycPanCardFilePath = "";
                String kycProfilePicturePath = "";
                String kycShopPicturePath = "";

                String enableKyc;
                String kycStatus, kycRemark;

                // getString throws when a key is missing, so a reply without statuscode or status
                // goes straight to the catch. The same holds for every getString below: one
                // missing key aborts the whole reply and nothing is saved.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                boolean isSuccess = statuscode.equals("SUCCESS");

                // Only the exact text "SUCCESS" picks this branch. The comparison is
                // case-sensitive, so "success" falls to the final else.
                if (isSuccess) {
                    balance = jsonObject.getString("balance");
                    dmrBalance = jsonObject.getString("dmrbalance");
                    lastLogin = jsonObject.getString("lastlogin");
                    lastActivity = jsonObject.getString("lastactivity");
                    email = jsonObject.getString("email");
                    showAd = jsonObject.getString("showad");
                    addUnitId = jsonObject.getString("addunitid");
                    enableMobile = jsonObject.getString("enablemobile");
                    enableDth = jsonObject.getString("enabledth");
                    enableDataCard = jsonObject.getString("enabledatacard");
                    enablePostpaid = jsonObject.getString("enablepostpaid");
                    enableElectricity = jsonObject.getString("enableelectricity");
                    enableGas = jsonObject.getString("enablegas");
                    enableBroadband = jsonObject.getString("enablebroadband");
                    enableInsurance = jsonObject.getString("enableinsurance");
                    enableMoneyTransferImps = jsonObject.getString("enablemoneytransferimps");
                    enableDthConnection = jsonObject.getString("enabledthconnection");
                    enableBusBooking = jsonObject.getString("enablebusbooking");
                    enableLandline = jsonObject.getString("enablelandline");
                    enableWaterBill = jsonObject.getString("enablewaterbill");
                    enableLoan = jsonObject.getString("enableloan");
                    enableFastag = jsonObject.getString("enablefastag");
                    enableCableTv = jsonObject.getString("enablecabletv");
                    enableClubsAndAssociations = jsonObject.getString("enableclubsandassociations");
                    enableCreditCard = jsonObject.getString("enablecreditcard");
                    enableEducationFees = jsonObject.getString("enableeducationfees");
                    enableHealthInsurance = jsonObject.getString("enablehealthinsurance");
                    enableHospital = jsonObject.getString("enablehospital");
                    enableHousingSociety = jsonObject.getString("enablehousingsociety");
                    enableLifeInsurance = jsonObject.getString("enablelifeinsurance");
                    enableLpgGas = jsonObject.getString("enablelpggas");
                    enableMunicipalServices = jsonObject.getString("enablemunicipalservices");
                    enableMunicipalTaxes = jsonObject.getString("enablemunicipaltaxes");
                    enableMutualFund = jsonObject.getString("enablemutualfund");
                    enableSubscriptionFees = jsonObject.getString("enablesubscriptionfees");
                    firstName = jsonObject.getString("firstname");
                    lastName = jsonObject.getString("lastname");
                    outletName = jsonObject.getString("outletname");
                    dob = jsonObject.getString("dob");
                    role = jsonObject.getString("role");
                    allowAddBalance = jsonObject.getString("allowaddbalance");
                    allowReverseBalance = jsonObject.getString("allowreversebalance");
                    allowRequestPayment = jsonObject.getString("allowrequestpayment");
                    allowUpdatePaymentRequests = jsonObject.getString("allowupdatepaymentrequests");
                    otpStatus = jsonObject.getString("otpstatus");
                    // apiToken is read only in the SUCCESS branch. The LOGINOTP branch saves
                    // AppConstants.DEFAULT_API_TOKEN in its place.
                    String apiToken = jsonObject.getString("apiToken");
                    showBackground = jsonObject.getString("showbackground");
                    backgroundImagePath = jsonObject.getString("backgroundimagepath");
                    enableClareImps = jsonObject.getString("enableclareimps");
                    separateDmrBalance = jsonObject.getString("separatedmrbalance");
                    iconPath = jsonObject.getString("iconpath");
                    enableMembers = jsonObject.getString("enablemembers");
                    aadhaarNumber = jsonObject.getString("aadhaarnumber");
                    panCard = jsonObject.getString("pancard");
                    gstin = jsonObject.getString("gstin");
                    isAadharVerified = jsonObject.getString("isaadharverified");
                    isPanCardVerified = jsonObject.getString("ispancardverified");
                    isGstinVerified = jsonObject.getString("isgstinverified");
                    aadhaarFilePath = jsonObject.getString("aadhaarfilepath");
                    panCardFilePath = jsonObject.getString("pancardfilepath");
                    validateAadharAndPan = jsonObject.getString("validateaadharandpan");
                    showCustomerMobileInElectricity = jsonObject.getString("showcustomermobileinelectricity");


                    enableTranservedmr = jsonObject.getString("enabletranservedmr");
                    downlineMasterDistPackage = jsonObject.getString("downlinemasterdistpackage");
                    downlineDistributorPackage = jsonObject.getString("downlinedistributorpackage");
                    downlineRetailerPackage = jsonObject.getString("downlineretailerpackage");
                    enableEkoImps = jsonObject.getString("enableekoimps");


                    allowCreateVendor = jsonObject.getString("allowcreatevendor");
                    allowCreateDealer = jsonObject.getString("allowcreatedealer");
                    allowCreateMDealer = jsonObject.getString("allowcreatemdealer");
                    allowCreateSDealer = jsonObject.getString("allowcreatesdealer");

                    saleTarget = jsonObject.getString("saletarget");
                    totalSales = jsonObject.getString("totalsales");
                    remainingTarget = jsonObject.getString("remainingtarget");
                    totalSuccess = jsonObject.getString("totalsuccess");
                    totalFailed = jsonObject.getString("totalfailed");
                    totalPending = jsonObject.getString("totalpending");
                    totalRefund = jsonObject.getString("totalrefund");
                    enableInstantPayDmr = jsonObject.getString("enableinstantpaydmr");

                    enableMplan = jsonObject.getString("enablemplan");

                    enablePg = jsonObject.getString("enablepg");
                    pgMinAmt = jsonObject.getString("pgminamt");
                    pgMaxAmt = jsonObject.getString("pgmaxamt");
                    enablePgMain = jsonObject.getString("enablepgmain");
                    enablePgDmr = jsonObject.getString("enablepgdmr");
                    razorpay_key = jsonObject.getString("razorpay_key");
                    razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");


                    enableAeps = jsonObject.getString("enableaeps");
                    enableAepsSettlement = jsonObject.getString("enableaepssettlement");
                    enableEkoSettlement = jsonObject.getString("enableekosettlement");


                    enableUpiNative = jsonObject.getString("enableupinative");

                    upiNativeApi = jsonObject.getString("upinativeapi");

                    enableScanToPay = jsonObject.getString("enablescantopay");
                    showQrCode = jsonObject.getString("showqrcode");
                    pgUpiNativeMinAmt = jsonObject.getString("pgupinativeminamt");
                    pgUpiNativeMaxAmt = jsonObject.getString("pgupinativemaxamt");


                    enableKyc = jsonObject.getString("enablekyc");
                    kycStatus = jsonObject.getString("kycstatus");
                    kycRemark = jsonObject.getString("kycremark");

                    // org.json's getString turns a JSON null into the text "null" and a nested
                    // object into its JSON text. This test therefore passes only when "kyc" holds
                    // a real value, and getJSONObject then parses it. Every key inside it is
                    // required.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("kyc");
                        kycAadhaarNumber = jsonObject2.getString("aadhaarnumber");
                        kycPanCard = jsonObject2.getString("pancard");
                        kycAadhaarFilePath = jsonObject2.getString("aadhaarfilepath");
                        kycAadhaarFile2Path = jsonObject2.getString("aadhaarfile2path");
                        kycPanCardFilePath = jsonObject2.getString("pancardfilepath");
                        kycProfilePicturePath = jsonObject2.getString("profilepicturepath");
                        kycShopPicturePath = jsonObject2.getString("shoppicturepath");
                    }

                    // "notices" must be present as an array, and each element needs both a message
                    // and a type. Any missing key aborts the reply before anything is saved.
                    JSONArray messageArray = jsonObject.getJSONArray("notices");

                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject messageObject = messageArray.getJSONObject(i);
                        NoticeBean notice = new NoticeBean();
                        notice.setMessage(messageObject.getString("message"));
                        notice.setType(messageObject.getString("type"));
                        notices.add(notice);

                    }


                    // When lastrecharge is JSON null, fixed defaults are saved instead: timestamp
                    // "null", amount "0.0", and empty provider, number and status. The saved
                    // fields are therefore never missing.
                    if (jsonObject.getString("lastrecharge").equals("null")) {
                        lastrchTimestamp = "null";
                        lastrchAmt = "0.0";
                        lastrchMn = "";
                        lastrchProvider = "";
                        lastrchStatus = "";

                    } else {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastrecharge");
                        lastrchProvider = jsonObject2.getString("providername");
                        lastrchMn = jsonObject2.getString("mn");
                        lastrchAmt = jsonObject2.getString("amt");
                        lastrchTimestamp = jsonObject2.getString("timestamp");
                        lastrchStatus = jsonObject2.getString("status");
                    }

                    // On the SUCCESS path, the save and the callback run only when otpstatus is
                    // exactly "false".
                    if (otpStatus.equals("false")) {

                        // Saves under the loginStatus chosen by sendRequest and the apiToken
                        // returned by the server. The arguments are positional, so their order
                        // must match saveLoginData's parameter list exactly.
                        this.helper.saveLoginData(context, loginStatus, userId, token, balance, lastLogin, lastActivity, email, showAd, addUnitId, apiToken, "hi",
                                firstName, lastName, outletName, enableMobile, enablePostpaid, enableDth, enableDataCard, enableElectricity,
                                enableGas, enableBroadband, enableInsurance, enableMoneyTransferImps, enableDthConnection, enableBusBooking,
                                enableLandline, enableWaterBill, dob, role, lastrchProvider, lastrchMn, lastrchAmt, lastrchTimestamp, lastrchStatus,
                                allowAddBalance, allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, showBackground, backgroundImagePath,
                                enableClareImps, separateDmrBalance, dmrBalance, iconPath, enableMembers, aadhaarNumber, panCard, gstin,
                                isAadharVerified, isPanCardVerified, isGstinVerified, aadhaarFilePath, panCardFilePath, validateAadharAndPan, "",
                                showCustomerMobileInElectricity, enableTranservedmr, downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage,
                                allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableInstantPayDmr, enableEkoImps,
                                kycAadhaarNumber, kycPanCard, kycAadhaarFilePath, kycAadhaarFile2Path, kycPanCardFilePath, kycProfilePicturePath, kycShopPicturePath, enableKyc, kycStatus, kycRemark,
                                enableMplan, saleTarget, totalSales, remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund, pgMinAmt, pgMaxAmt, enablePg, enableAeps, enableAepsSettlement,
                                enableEkoSettlement, enablePgMain, enablePgDmr, razorpay_key, razorpay_key_dmr, enableUpiNative, enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt,
                                enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations, enableCreditCard, enableEducationFees, enableHealthInsurance, enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServices, enableMunicipalTaxes, enableMutualFund, enableSubscriptionFees, upiNativeApi);


                        // Everything is stored before the callback runs, so a listener that reads
                        // AppData or the helper sees this reply's data.
                        AppData.notices = notices;
                        this.helper.saveNotices(notices);
                        this.helper.saveLoginResponse(response);


                        // Passes the server's own statuscode ("SUCCESS") and status text to the
                        // caller.
                        callback.onResponse(statuscode, status);
                    }
                } else if (statuscode.equals("LOGINOTP")) {
                    // The LOGINOTP branch reads the same profile keys as SUCCESS except apiToken,
                    // so a reply missing any of them aborts here in the same way.
                    balance = jsonObject.getString("balance");
                    dmrBalance = jsonObject.getString("dmrbalance");
                    lastLogin = jsonObject.getString("lastlogin");
                    lastActivity = jsonObject.getString("lastactivity");
                    email = jsonObject.getString("email");
                    showAd = jsonObject.getString("showad");
                    addUnitId = jsonObject.getString("addunitid");
                    enableMobile = jsonObject.getString("enablemobile");
                    enableDth = jsonObject.getString("enabledth");
                    enableDataCard = jsonObject.getString("enabledatacard");
                    enablePostpaid = jsonObject.getString("enablepostpaid");
                    enableElectricity = jsonObject.getString("enableelectricity");
                    enableGas = jsonObject.getString("enablegas");
                    enableBroadband = jsonObject.getString("enablebroadband");
                    enableInsurance = jsonObject.getString("enableinsurance");
                    enableMoneyTransferImps = jsonObject.getString("enablemoneytransferimps");
                    enableDthConnection = jsonObject.getString("enabledthconnection");
                    enableBusBooking = jsonObject.getString("enablebusbooking");
                    enableLandline = jsonObject.getString("enablelandline");
                    enableWaterBill = jsonObject.getString("enablewaterbill");
                    enableLoan = jsonObject.getString("enableloan");
                    enableFastag = jsonObject.getString("enablefastag");
                    enableCableTv = jsonObject.getString("enablecabletv");
                    enableClubsAndAssociations = jsonObject.getString("enableclubsandassociations");
                    enableCreditCard = jsonObject.getString("enablecreditcard");
                    enableEducationFees = jsonObject.getString("enableeducationfees");
                    enableHealthInsurance = jsonObject.getString("enablehealthinsurance");
                    enableHospital = jsonObject.getString("enablehospital");
                    enableHousingSociety = jsonObject.getString("enablehousingsociety");
                    enableLifeInsurance = jsonObject.getString("enablelifeinsurance");
                    enableLpgGas = jsonObject.getString("enablelpggas");
                    enableMunicipalServices = jsonObject.getString("enablemunicipalservices");
                    enableMunicipalTaxes = jsonObject.getString("enablemunicipaltaxes");
                    enableMutualFund = jsonObject.getString("enablemutualfund");
                    enableSubscriptionFees = jsonObject.getString("enablesubscriptionfees");
                    firstName = jsonObject.getString("firstname");
                    lastName = jsonObject.getString("lastname");
                    outletName = jsonObject.getString("outletname");
                    dob = jsonObject.getString("dob");
                    role = jsonObject.getString("role");
                    allowAddBalance = jsonObject.getString("allowaddbalance");
                    allowReverseBalance = jsonObject.getString("allowreversebalance");
                    allowRequestPayment = jsonObject.getString("allowrequestpayment");
                    allowUpdatePaymentRequests = jsonObject.getString("allowupdatepaymentrequests");
                    // This value decides below whether anything is saved on the OTP path.
                    otpStatus = jsonObject.getString("otpstatus");
                    showBackground = jsonObject.getString("showbackground");
                    backgroundImagePath = jsonObject.getString("backgroundimagepath");
                    enableClareImps = jsonObject.getString("enableclareimps");
                    separateDmrBalance = jsonObject.getString("separatedmrbalance");
                    iconPath = jsonObject.getString("iconpath");
                    enableMembers = jsonObject.getString("enablemembers");
                    aadhaarNumber = jsonObject.getString("aadhaarnumber");
                    panCard = jsonObject.getString("pancard");
                    gstin = jsonObject.getString("gstin");
                    isAadharVerified = jsonObject.getString("isaadharverified");
                    isPanCardVerified = jsonObject.getString("ispancardverified");
                    isGstinVerified = jsonObject.getString("isgstinverified");
                    aadhaarFilePath = jsonObject.getString("aadhaarfilepath");
                    panCardFilePath = jsonObject.getString("pancardfilepath");
                    validateAadharAndPan = jsonObject.getString("validateaadharandpan");
                    showCustomerMobileInElectricity = jsonObject.getString("showcustomermobileinelectricity");

                    enableTranservedmr = jsonObject.getString("enabletranservedmr");
                    downlineMasterDistPackage = jsonObject.getString("downlinemasterdistpackage");
                    downlineDistributorPackage = jsonObject.getString("downlinedistributorpackage");
                    downlineRetailerPackage = jsonObject.getString("downlineretailerpackage");
                    enableEkoImps = jsonObject.getString("enableekoimps");


                    allowCreateVendor = jsonObject.getString("allowcreatevendor");
                    allowCreateDealer = jsonObject.getString("allowcreatedealer");
                    allowCreateMDealer = jsonObject.getString("allowcreatemdealer");
                    allowCreateSDealer = jsonObject.getString("allowcreatesdealer");

                    saleTarget = jsonObject.getString("saletarget");
                    totalSales = jsonObject.getString("totalsales");
                    remainingTarget = jsonObject.getString("remainingtarget");
                    totalSuccess = jsonObject.getString("totalsuccess");
                    totalFailed = jsonObject.getString("totalfailed");
                    totalPending = jsonObject.getString("totalpending");
                    totalRefund = jsonObject.getString("totalrefund");
                    enableInstantPayDmr = jsonObject.getString("enableinstantpaydmr");

                    enableMplan = jsonObject.getString("enablemplan");

                    enablePg = jsonObject.getString("enablepg");
                    pgMinAmt = jsonObject.getString("pgminamt");
                    pgMaxAmt = jsonObject.getString("pgmaxamt");
                    enablePgMain = jsonObject.getString("enablepgmain");
                    enablePgDmr = jsonObject.getString("enablepgdmr");
                    razorpay_key = jsonObject.getString("razorpay_key");
                    razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");


                    enableAeps = jsonObject.getString("enableaeps");
                    enableAepsSettlement = jsonObject.getString("enableaepssettlement");
                    enableEkoSettlement = jsonObject.getString("enableekosettlement");

                    enableUpiNative = jsonObject.getString("enableupinative");
                    upiNativeApi = jsonObject.getString("upinativeapi");
                    enableScanToPay = jsonObject.getString("enablescantopay");
                    showQrCode = jsonObject.getString("showqrcode");
                    pgUpiNativeMinAmt = jsonObject.getString("pgupinativeminamt");
                    pgUpiNativeMaxAmt = jsonObject.getString("pgupinativemaxamt");


                    enableKyc = jsonObject.getString("enablekyc");
                    kycStatus = jsonObject.getString("kycstatus");
                    kycRemark = jsonObject.getString("kycremark");


                    // Same optional-object test as in the SUCCESS branch: a JSON null or an absent
                    // key leaves the KYC strings empty.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("kyc");
                        kycAadhaarNumber = jsonObject2.getString("aadhaarnumber");
                        kycPanCard = jsonObject2.getString("pancard");
                        kycAadhaarFilePath = jsonObject2.getString("aadhaarfilepath");
                        kycAadhaarFile2Path = jsonObject2.getString("aadhaarfile2path");
                        kycPanCardFilePath = jsonObject2.getString("pancardfilepath");
                        kycProfilePicturePath = jsonObject2.getString("profilepicturepath");
                        kycShopPicturePath = jsonObject2.getString("shoppicturepath");
                    }


                    JSONArray messageArray = jsonObject.getJSONArray("notices");

                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject messageObject = messageArray.getJSONObject(i);
                        NoticeBean notice = new NoticeBean();
                        notice.setMessage(messageObject.getString("message"));
                        notice.setType(messageObject.getString("type"));
                        notices.add(notice);

                    }


                    // The same lastrecharge defaults apply, so both branches save the same shape
                    // of data.
                    if (jsonObject.getString("lastrecharge").equals("null")) {
                        lastrchTimestamp = "null";
                        lastrchAmt = "0.0";
                        lastrchMn = "";
                        lastrchProvider = "";
                        lastrchStatus = "";

                    } else {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastrecharge");
                        lastrchProvider = jsonObject2.getString("providername");
                        lastrchMn = jsonObject2.getString("mn");
                        lastrchAmt = jsonObject2.getString("amt");
                        lastrchTimestamp = jsonObject2.getString("timestamp");
                        lastrchStatus = jsonObject2.getString("status");
                    }

                    // On the LOGINOTP path, the save and the callback run only when otpstatus is
                    // exactly "true", the opposite of the SUCCESS condition.
                    if (otpStatus.equals("true")) {
                        // Saves the profile with login state "logout" and the default API token.
                        // The stored session stays logged out even though the profile and notices
                        // are kept.
                        this.helper.saveLoginData(context, "logout", userId, token, balance, lastLogin, lastActivity, email, showAd, addUnitId, AppConstants.DEFAULT_API_TOKEN, "hi",
                                firstName, lastName, outletName, enableMobile, enablePostpaid, enableDth, enableDataCard, enableElectricity, enableGas, enableBroadband, enableInsurance,
                                enableMoneyTransferImps, enableDthConnection, enableBusBooking, enableLandline, enableWaterBill, dob, role, lastrchProvider,
                                lastrchMn, lastrchAmt, lastrchTimestamp, lastrchStatus, allowAddBalance, allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableClareImps,
                                separateDmrBalance, dmrBalance, iconPath, enableMembers, aadhaarNumber, panCard, gstin,
                                isAadharVerified, isPanCardVerified, isGstinVerified, aadhaarFilePath, panCardFilePath, validateAadharAndPan, "",
                                showCustomerMobileInElectricity, enableTranservedmr, downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage,
                                allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableInstantPayDmr, enableEkoImps,
                                kycAadhaarNumber, kycPanCard, kycAadhaarFilePath, kycAadhaarFile2Path, kycPanCardFilePath, kycProfilePicturePath, kycShopPicturePath,
                                enableKyc, kycStatus, kycRemark, enableMplan, saleTarget, totalSales, remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund,
                                pgMinAmt, pgMaxAmt, enablePg, enableAeps, enableAepsSettlement, enableEkoSettlement, enablePgMain, enablePgDmr, razorpay_key, razorpay_key_dmr,
                                enableUpiNative, enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt,
                                enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations, enableCreditCard, enableEducationFees, enableHealthInsurance,
                                enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServices, enableMunicipalTaxes,
                                enableMutualFund, enableSubscriptionFees, upiNativeApi);

                        // Same order as the SUCCESS path: notices and the raw reply are stored
                        // before the caller is notified.
                        AppData.notices = notices;
                        this.helper.saveNotices(notices);
                        this.helper.saveLoginResponse(response);

                        callback.onResponse(statuscode, status);

                    }

                } else if (statuscode.equals("FAILED")) {
                    // A FAILED reply saves nothing and forwards the server's code and message
                    // unchanged.
                    callback.onResponse(statuscode, status);

                } else {
                    // Any statuscode not handled above is reported as "ERROR" with the server's
                    // status text as the message.
                    callback.onResponse("ERROR", status);

                }
            }

        } catch (Exception e) {
            // Reached by malformed JSON, any missing key, or a null body. The caller gets a fixed
            // message, and earlier saves do not happen because saving comes after all parsing.
            callback.onResponse("ERROR", "Something wrong happening!!!");
            // The parse error is reported together with the masked request description, so the
            // failure can be traced back to its request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + e));

            // Logs the exception text only in debug builds; the Crashlytics report above is sent
            // in every build.
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }

        // Runs after every path, including failures, and logs the raw body only when DEBUG is set.
        if (AppConstants.DEBUG) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, "Response  :: " + response);
            }
        }
    }

    /**
     * Stores the caller's state on this instance, then queues one POST-style request carrying
     * params as its body. With loginType "1" the params argument is ignored and rebuilt from
     * stored credentials. Otherwise the caller's map gets the domain added, and b sets isLoggedIn
     * and loginStatus.
     */
    public void sendRequest(ResponseListener callback, String UserId, String loginType, boolean b, String url, Map<String, String> params) {
        // These assignments replace the state of any request still in flight, so its reply will go
        // to this callback.
        this.callback = callback;
        this.userId = UserId;

        // loginType "1" rebuilds the parameters from the stored login data
        if (loginType.equals("1")) {

            // A new map replaces the argument, so the stored user name, password and API token,
            // together with the fixed domain and client name, are the only parameters sent.
            params = new HashMap<>();
            params.put(AppConstants.USER_NAME_PARAM, this.helper.getUserName());
            params.put(AppConstants.PASSWORD_PARAM, this.helper.getPassword());
            params.put(AppConstants.API_TOKEN_PARAM, this.helper.getApiToken());
            params.put(AppConstants.DOMAIN_PARAM, AppConstants.DOMAIN);
            params.put(AppConstants.CLIENT_PARAM, AppConstants.CLIENT_NAME);

            // A request rebuilt from stored data is always treated as a login, so a SUCCESS reply
            // is saved as "login".
            this.loginStatus = "login";
        } else {

            // The caller's own map is modified, and a null params throws NullPointerException
            // before anything is queued.
            params.put(AppConstants.DOMAIN_PARAM, AppConstants.DOMAIN);

            // isLoggedIn is set only on this path. Each branch sets loginStatus, so a SUCCESS
            // reply is always saved with the state chosen here.
            this.isLoggedIn = b;

            if (b) {
                this.loginStatus = "login";
            } else {
                this.loginStatus = "logout";
            }

        }

        // This object is passed as both listeners, so a successful response goes to onResponse and
        // a failure goes to onErrorResponse. Both report through the single stored callback.
        Request<String> stringRequest = new MapBodyRequest(url, params, this, this);

        if (AppConstants.DEBUG) {
            Log.e(TAG, describeRequest(url, params));
        }

        // Computed on every call, not only in debug builds, because the error and parse-failure
        // reports attach it.
        requestInfo = describeRequest(url, params);

        // The first attempt times out after 300000 ms (five minutes). Volley then retries once,
        // and with multiplier 1.0 it adds 300000 × 1.0, so the retry waits 600000 ms. The same
        // body can therefore be sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // Volley delivers the result later to onResponse or onErrorResponse; nothing here waits
        // for it.
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the url followed by the parameter map's text, with the password and API token values
     * replaced. For example, a map with a user name "a" and password "b" yields the url followed
     * by something like {user=a, pass=****}, using the real key names from AppConstants.
     */
    private static String describeRequest(String url, Map<String, String> params) {
        // Copies the parameters so masking never changes the map that is sent. LinkedHashMap keeps
        // the source map's iteration order in the output.
        Map<String, String> shown = new LinkedHashMap<>(params);
        // The mask is added only when the key is already present. Replacing an existing key keeps
        // its position, so the masked text lists the keys in the same order as the unmasked map.
        if (shown.containsKey(AppConstants.PASSWORD_PARAM)) {
            shown.put(AppConstants.PASSWORD_PARAM, "****");
        }
        if (shown.containsKey(AppConstants.API_TOKEN_PARAM)) {
            shown.put(AppConstants.API_TOKEN_PARAM, "****");
        }
        // Relies on Map.toString, which prints key=value pairs in braces separated by commas.
        return url + shown.toString();
    }
}
