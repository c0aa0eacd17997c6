package config;

import listener.RechargeListener;

/**
 * The app's shared constants: the backend's address and endpoints, request keys, messages and
 * the few listeners that screens hand on to one another.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /** Debug logging of requests and replies. */
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_LOGGING = DEBUG;

    // The backend. Its address is the setting "ellavex.backend", by default this machine.
    public static final String BASE_URL = System.getProperty("ellavex.backend", "http://127.0.0.1:8089/");
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String OTP_URL = BASE_URL + "otp";
    public static final String ACTION_VERIFY_OTP = BASE_URL + "otp/verify";

    // Request keys. A key that one side writes and another reads under a second name has one value.
    public static final String USER_NAME_PARAM = "username";
    public static final String KEY_USERNAME = USER_NAME_PARAM;
    public static final String PASSWORD_PARAM = "password";
    public static final String KEY_PASSWORD = PASSWORD_PARAM;
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_OTP = "otp";
    public static final String API_TOKEN_PARAM = "apitoken";
    public static final String DOMAIN_PARAM = "domain";
    public static final String DOMAIN = "ellavex";
    public static final String CLIENT_PARAM = "client";
    public static final String CLIENT_NAME = "android";
    /** The token stored while a sign-in still waits for its OTP. */
    public static final String DEFAULT_API_TOKEN = "";

    /** The date format of the date fields and of the dates sent to the backend. */
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    public static final String dateFormat = DATE_FORMAT;

    // Messages for a reply with an error status, by status code.
    public static final String MSG_NOT_FOUND = "The requested service was not found.";
    public static final String MSG_SERVER_ERROR = "The server had an internal error. Please try again.";
    public static final String MSG_SERVICE_UNAVAILABLE = "The service is unavailable. Please try again later.";
    public static final String MSG_GATEWAY_TIMEOUT = "The server took too long to answer. Please try again.";
    public static final String MSG_DEFAULT_ERROR = "Something went wrong. Please try again.";
    public static final String ERROR_NOT_FOUND = MSG_NOT_FOUND;
    public static final String NOT_FOUND_MESSAGE = MSG_NOT_FOUND;
    public static final String ERROR_MSG_404 = MSG_NOT_FOUND;
    public static final String ERROR_SERVER = MSG_SERVER_ERROR;
    public static final String SERVER_ERROR_MESSAGE = MSG_SERVER_ERROR;
    public static final String ERROR_MSG_500 = MSG_SERVER_ERROR;
    public static final String ERROR_UNAVAILABLE = MSG_SERVICE_UNAVAILABLE;
    public static final String SERVICE_UNAVAILABLE_MESSAGE = MSG_SERVICE_UNAVAILABLE;
    public static final String ERROR_MSG_503 = MSG_SERVICE_UNAVAILABLE;
    public static final String ERROR_TIMEOUT = MSG_GATEWAY_TIMEOUT;
    public static final String GATEWAY_TIMEOUT_MESSAGE = MSG_GATEWAY_TIMEOUT;
    public static final String ERROR_MSG_504 = MSG_GATEWAY_TIMEOUT;
    public static final String ERROR_GENERIC = MSG_DEFAULT_ERROR;
    public static final String MSG_GENERIC_ERROR = MSG_DEFAULT_ERROR;
    public static final String GENERIC_ERROR_MESSAGE = MSG_DEFAULT_ERROR;
    public static final String ERROR_MSG_DEFAULT = MSG_DEFAULT_ERROR;

    // Listeners that one screen sets and requests call back.
    public static RechargeListener rechargeListener;
    public static RechargeListener DEFAULT_RECHARGE_LISTENER;

    // Information screens: notifications, contact, feedback, policy pages, commission list.
    public static final String ACTION_GET_NOTIFICATIONS = BASE_URL + "notifications";
    public static final String ACTION_CLEAR_NOTIFICATIONS = BASE_URL + "notifications/clear";
    public static final String ACTION_FETCH_CONTACT_INFO = BASE_URL + "support";
    public static final String feedbackUrl = BASE_URL + "feedback";
    public static final String commissionUrl = BASE_URL + "commission";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_NOTIFICATION_ID = "notificationid";
    public static final String sessionIdKey = "sessionid";
    public static final String categoryKey = "category";
    public static final String messageKey = "message";
    /** The client that sends a request; each name it is sent under is the one key and value. */
    public static final String KEY_REQUEST_TYPE = CLIENT_PARAM;
    public static final String KEY_SOURCE = CLIENT_PARAM;
    public static final String deviceKey = CLIENT_PARAM;
    public static final String CLIENT_ANDROID = CLIENT_NAME;
    public static final String SOURCE_ANDROID = CLIENT_NAME;
    public static final String deviceValue = CLIENT_NAME;
    /** The extras of the policy page: its title and the address it loads. */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String NOTIFICATIONS_TITLE = "Notifications";
    public static final String TITLE_CONTACT_US = "Contact Us";
    public static final String feedbackTitle = "Feedback";
    public static final String LOADING_MESSAGE = "Loading…";
    public static final String loadingMessage = LOADING_MESSAGE;
    public static final boolean debugEnabled = DEBUG;
    /** Whether the notification list has been shown since the app started. */
    public static boolean NOTIFICATIONS_LOADED = false;
}
