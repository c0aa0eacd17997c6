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

    // Account screens.
    public static final String URL_FORGOT_PIN = BASE_URL + "mpin/forgot";
    public static final String URL_VERIFY_OTP = BASE_URL + "mpin/verify";
    public static final String PROFILE_TYPE = BASE_URL + "profile";
    public static final String ACTION_UPDATE_PROFILE = BASE_URL + "profile/update";
    public static final String KYC_STATUS_URL = BASE_URL + "kyc/status";
    public static final String KYC_SUBMIT_URL = BASE_URL + "kyc/submit";
    public static final String ACTION_FETCH_BANKS = BASE_URL + "banks";
    /** Where the backend serves the images it holds, by their stored path. */
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_TOKEN = API_TOKEN_PARAM;
    public static final String KEY_PLATFORM = "platform";
    public static final String PLATFORM_ANDROID = "android";
    public static final String KEY_SOURCE = "source";
    public static final String SOURCE_ANDROID = "android";
    public static final String KEY_REQUEST_TYPE = "requesttype";
    public static final String CLIENT_ANDROID = "android";
    public static final String KEY_ACTION = "action";
    public static final String ACTION_KYC = "kyc";
    public static final String KEY_FIRST_NAME = "firstname";
    public static final String KEY_MIDDLE_NAME = "middlename";
    public static final String KEY_LAST_NAME = "lastname";
    public static final String KEY_OUTLET_NAME = "outletname";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_DOB = "dob";
    public static final String KEY_AADHAAR = "aadhaarnumber";
    public static final String KEY_PAN = "pancard";
    public static final String KEY_GST = "gstin";
    public static final String KEY_PINCODE = "pincode";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_CITY = "city";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_STATE = "state";
    public static final String KEY_AADHAAR_FRONT = "aadhaarfront";
    public static final String KEY_AADHAAR_BACK = "aadhaarback";
    public static final String KEY_PAN_IMAGE = "pancardimage";
    public static final String KEY_PROFILE = "profilepicture";
    public static final String KEY_SHOP_IMAGE = "shoppicture";
    public static final String KEY_GST_IMAGE = "gstimage";
    /** The intent extra that says which screen opened the KYC screen. */
    public static final String SOURCE_FLAG_KEY = "sourceflag";
    public static final String LOADING_MESSAGE = "Loading…";
    public static final String PROFILE_UPDATE_MESSAGE = "Updating your profile…";
    public static final String TITLE_BANK_DETAILS = "Bank Details";
    public static final String COLOR_DANGER = "#D32F2F";
    public static final String COLOR_SUCCESS = "#2E7D32";
    public static final String COLOR_SUCCESS_BUTTON = "#388E3C";
    public static final String COLOR_TEXT_LIGHT = "#9E9E9E";
    public static final String COLOR_APPROVED = "#2E7D32";
    public static final String COLOR_REJECTED = "#D32F2F";
    /** Whether the bank list has been shown once. */
    public static boolean bankListLoaded = false;

    // Information screens: notifications, contact, feedback, policy pages, commission list.
    public static final String ACTION_GET_NOTIFICATIONS = BASE_URL + "notifications";
    public static final String ACTION_CLEAR_NOTIFICATIONS = BASE_URL + "notifications/clear";
    public static final String ACTION_FETCH_CONTACT_INFO = BASE_URL + "support";
    public static final String feedbackUrl = BASE_URL + "feedback";
    public static final String commissionUrl = BASE_URL + "commission";
    public static final String KEY_NOTIFICATION_ID = "notificationid";
    public static final String sessionIdKey = "sessionid";
    public static final String categoryKey = "category";
    public static final String messageKey = "message";
    /** The client that sends a request. */
    public static final String deviceKey = CLIENT_PARAM;
    public static final String deviceValue = CLIENT_NAME;
    /** The extras of the policy page: its title and the address it loads. */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String NOTIFICATIONS_TITLE = "Notifications";
    public static final String TITLE_CONTACT_US = "Contact Us";
    public static final String feedbackTitle = "Feedback";
    public static final String loadingMessage = LOADING_MESSAGE;
    public static final boolean debugEnabled = DEBUG;
    /** Whether the notification list has been shown since the app started. */
    public static boolean NOTIFICATIONS_LOADED = false;
    // Reports: history, reports, transaction search, DMR lists, account fills, down-line history.
    public static final String HISTORY_URL = BASE_URL + "report/history";
    public static final String historyEndpoint = BASE_URL + "report/dmrhistory";
    public static final String MAIN_REPORT_URL = BASE_URL + "report/main";
    public static final String DMR_REPORT_URL = BASE_URL + "report/dmr";
    public static final String URL_SEARCH_TRANSACTION = BASE_URL + "report/search";
    public static final String FUND_TRANSFER_PATH = BASE_URL + "report/fundtransfer";
    public static final String urlFundTransfer = BASE_URL + "report/dmrfundtransfer";
    public static final String FUND_RECEIVED_URL = BASE_URL + "report/fundreceived";
    public static final String URL_FUND_RECEIVED = BASE_URL + "report/dmrfundreceived";
    public static final String URL_PAYMENT_HISTORY = BASE_URL + "report/accountfills";
    public static final String accountFillsUrl = BASE_URL + "report/dmraccountfills";
    public static final String DOWN_LINE_URL = BASE_URL + "report/downline";
    public static final String DOWN_LINE_USERS_URL = BASE_URL + "report/downlineusers";
    /** The operator icons of the down-line list: prefix + the agent's icon path + operator + suffix. */
    public static final String ICON_URL_PREFIX = BASE_URL + "images/";
    public static final String ICON_URL_SUFFIX = ".png";

    /** The signed-in agent's token (its sign-in's apiToken) in a report request. */
    public static final String KEY_USER_TOKEN = KEY_TOKEN;
    public static final String PARAM_TOKEN = KEY_TOKEN;
    public static final String PARAM_SESSION_ID = KEY_TOKEN;
    public static final String tokenKey = KEY_TOKEN;
    public static final String keyToken = KEY_TOKEN;
    /** The signed-in agent's user id, where a request names the agent by it instead. */
    public static final String KEY_USER = "userid";
    public static final String PARAM_USER_ID = KEY_USER;
    public static final String userIdKey = KEY_USER;
    public static final String CUSTOMER_ID_KEY = KEY_USER;
    public static final String KEY_FROM_DATE = "fromdate";
    public static final String PARAM_FROM_DATE = KEY_FROM_DATE;
    public static final String fromDateKey = KEY_FROM_DATE;
    public static final String keyFromDate = KEY_FROM_DATE;
    public static final String FROM_DATE_KEY = KEY_FROM_DATE;
    /** The account-fills list pages with its first date under this name. */
    public static final String KEY_CUSTOMER_ID = KEY_FROM_DATE;
    public static final String KEY_TO_DATE = "todate";
    public static final String PARAM_TO_DATE = KEY_TO_DATE;
    public static final String toDateKey = KEY_TO_DATE;
    public static final String keyToDate = KEY_TO_DATE;
    public static final String TO_DATE_KEY = KEY_TO_DATE;
    /** The account-fills list pages with its second date under this name. */
    public static final String KEY_AGENT_ID = KEY_TO_DATE;
    /** Where a page starts: the count of rows the list holds already. */
    public static final String KEY_OFFSET = "offset";
    public static final String COUNT_KEY = KEY_OFFSET;
    public static final String KEY_PAGE_INDEX = KEY_OFFSET;
    public static final String KEY_PAGE_SIZE = "pagesize";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FILTER = KEY_TYPE;
    public static final String PARAM_TYPE = KEY_TYPE;
    public static final String PARAM_MODE = KEY_TYPE;
    public static final String typeKey = KEY_TYPE;
    public static final String keyType = KEY_TYPE;
    public static final String TYPE_KEY = KEY_TYPE;
    public static final String KEY_SORT = "subtype";
    public static final String PARAM_TXN_TYPE = KEY_SORT;
    public static final String subTypeKey = KEY_SORT;
    public static final String keySubType = KEY_SORT;
    public static final String actionKey = "action";
    public static final String keyAction = actionKey;
    /** A transaction id or mobile number the history is narrowed to. */
    public static final String KEY_TXN_ID = "number";
    public static final String numberKey = KEY_TXN_ID;
    public static final String KEY_STATUS = "status";
    public static final String statusKey = KEY_STATUS;
    /** The down-line user whose history is shown; "ALL" for every one. */
    public static final String KEY_FILTER_TYPE = "downline";
    public static final String PARAM_SEARCH = "search";
    public static final String PARAM_FORMAT = "format";
    public static final String DEFAULT_FORMAT = "json";
    public static final String KEY_CLIENT = CLIENT_PARAM;
    public static final String KEY_CHANNEL = CLIENT_PARAM;
    public static final String CHANNEL_KEY = CLIENT_PARAM;
    public static final String channelKey = CLIENT_PARAM;
    public static final String KEY_CLIENT_TYPE = CLIENT_PARAM;
    public static final String PARAM_CLIENT_KEY = CLIENT_PARAM;
    public static final String CHANNEL_VALUE = CLIENT_NAME;
    public static final String channelValue = CLIENT_NAME;
    public static final String CLIENT_TYPE = CLIENT_NAME;
    public static final String CLIENT_KEY = CLIENT_NAME;

    // What each report list asks for: the wallet's records ("type") of one kind ("subtype").
    public static final String DEFAULT_FILTER = "MAIN";
    public static final String DEFAULT_SORT = "ALL";
    public static final String serviceType = "DMR";
    public static final String requestType = "ALL";
    public static final String historyType = "DMR";
    public static final String historySubType = "FUND_TRANSFER";
    public static final String valueFundTransfer = "LIST";
    public static final String DEFAULT_MODE = "DMR";
    public static final String DEFAULT_TXN_TYPE = "FUND_RECEIVED";
    public static final String accountFillsType = "DMR";
    public static final String accountFillsSubType = "ALL";
    public static final String accountFillsAction = "LIST";
    public static final String DEFAULT_TYPE = "ALL";
    /** The type the account-fills and fund-transfer lists send when they ask for a further page. */
    public static final String PAYMENT_TYPE = "MAIN";
    public static final String ALL_TRANSFERS = "ALL";

    /** Rows per page of the paged lists; a list asks for the next page at its last row. */
    public static final String PAGE_SIZE = "50";
    public static final int ITEMS_PER_PAGE = 50;
    public static final int MIN_PAGE_SIZE = ITEMS_PER_PAGE;
    public static boolean hasMorePages = true;
    public static boolean hasNextPage = true;
    public static boolean HAS_MORE_PAYMENTS = true;

    /** Whether a list's next load shows the progress dialog. */
    public static boolean showProgress = true;
    public static boolean historyFlag = true;
    public static boolean showLoading = true;
    public static boolean SHOW_PROGRESS = true;
    public static boolean accountListLoaded;
    public static boolean transactionListShown;

    public static final String msgLoading = LOADING_MESSAGE;
    public static final String PROGRESS_MESSAGE = LOADING_MESSAGE;
    public static final String CURRENCY_SYMBOL = "\u20B9";
    public static final String HISTORY_TITLE = "History";
    public static final String TITLE_REPORT = "Account Report";
    public static final String TITLE_TRANSACTIONS = "Search Transaction";
    public static final String titleFundTransfer = "DMR Fund Transfer";
    public static final String TITLE_FUND_RECEIVED = "DMR Fund Received";
    public static final String dmrAccountFillsTitle = "DMR Account Fills";
    public static final String TITLE_ACCOUNT_FILLS = "Account Fills";
    public static final String TITLE_DOWN_LINE = "Down-line History";

    // Wallet and down-line users: fund lists, credit and debit, users, payment requests.
    public static final String FUND_TRANSFER_URL = FUND_TRANSFER_PATH;
    public static final String fundUrl = FUND_RECEIVED_URL;
    public static final String CREDIT_URL = BASE_URL + "wallet/credit";
    public static final String DEBIT_URL = BASE_URL + "wallet/debit";
    /** An accepted payment request is paid as a credit to the requester. */
    public static final String URL_TRANSFER = CREDIT_URL;
    public static final String PAYMENT_MODE_URL = BASE_URL + "wallet/paymentmodes";
    public static final String PAYMENT_MODE_TAG = PAYMENT_MODE_URL;
    public static final String BANK_LIST_TAG = ACTION_FETCH_BANKS;
    /** The down-line's users, all or of one type. */
    public static final String USER_LIST_URL = BASE_URL + "users";
    public static final String URL_USER_LIST = USER_LIST_URL;
    public static final String URL_SEARCH_USER = BASE_URL + "users/search";
    public static final String FORGOT_PASSWORD_URL = BASE_URL + "password/forgot";
    public static final String PACKAGE_LIST_URL = BASE_URL + "users/packages";
    public static final String CREATE_USER_URL = BASE_URL + "users/create";
    public static final String PAYMENT_REQUEST_TAG = BASE_URL + "paymentrequest/create";
    public static final String PAYMENT_LIST_TAG = BASE_URL + "paymentrequest/mine";
    public static final String DELETE_REQUEST_PATH = BASE_URL + "paymentrequest/delete";
    /** The pending payment requests of the down-line, and the answer to one of them. */
    public static final String URL_PAYMENT_REQUESTS = BASE_URL + "paymentrequest/downline";
    public static final String URL_STATUS_UPDATE = BASE_URL + "paymentrequest/status";
    /** The balance refresh: the sign-in request again, answered with the profile. */
    public static final String BALANCE_URL = PROFILE_TYPE;
    /** Where the UPI payment helper orders a load of the wallet: the backend's address. */
    public static final String DOMAIN_NAME = BASE_URL;
    public static final String RESPONSE_FORMAT = "json";

    /** The signed-in agent: by token, or by its user id (which is the name it signs in with). */
    public static final String SESSION_ID = API_TOKEN_PARAM;
    public static final String TOKEN_KEY = KEY_TOKEN;
    public static final String KEY_USER_NAME = KEY_USER_ID;
    /** The other party: the down-line user credited or debited, searched, or whose password is reset. */
    public static final String USERNAME = KEY_USERNAME;
    public static final String USERNAME_PARAM = KEY_USERNAME;
    public static final String KEY_SEARCH_USER_NAME = KEY_USERNAME;
    /** The user a screen is opened for (credit and debit from a user-list row). */
    public static final String EXTRA_USERNAME = "username";
    public static final String USERNAME_EXTRA = EXTRA_USERNAME;
    /** The type of users a list shows ("Vendor", "Dealer", "MDealer"), as request key and extra. */
    public static final String KEY_USER_TYPE = "usertype";
    public static final String USER_TYPE_EXTRA = KEY_USER_TYPE;
    public static final String AMOUNT = "amount";
    public static final String KEY_AMOUNT = AMOUNT;
    public static final String INFO = "info";
    public static final String KEY_INFO = INFO;
    public static final String KEY_PAYMENT_MODE_ID = "paymentmodeid";
    public static final String PAYMENT_ID = KEY_PAYMENT_MODE_ID;
    public static final String KEY_BANK_CODE = "bankcode";
    /** The wallet ("main" or "dmr") money goes to or comes from. */
    public static final String WALLET_TYPE = KEY_TYPE;
    public static final String KEY_TRANSACTION_TYPE = KEY_TYPE;
    public static final String PIN = "pin";
    public static final String KEY_REQUEST_ID = "requestid";
    public static final String REQUEST_ID_KEY = KEY_REQUEST_ID;
    /** The answer to a payment request: "1" accepted, "2" rejected. */
    public static final String KEY_VALUE = "value";
    public static final String ROLE_KEY = "role";
    public static final String PACKAGE_ID_KEY = "packageid";
    public static final String REFERENCE_KEY = "reference";
    public static final String NAME_KEY = "name";
    public static final String MOBILE_KEY = KEY_MOBILE;
    public static final String EMAIL_KEY = KEY_EMAIL;
    public static final String ADDRESS_KEY = KEY_ADDRESS;
    public static final String SOURCE = KEY_SOURCE;
    public static final String SOURCE_KEY = KEY_SOURCE;
    public static final String SOURCE_VALUE = SOURCE_ANDROID;
    public static final String SOURCE_APP = SOURCE_ANDROID;
    public static final String FIXED_PARAM_KEY = CLIENT_PARAM;
    public static final String FIXED_PARAM_VALUE = CLIENT_NAME;
    public static final String KEY_SUB_TYPE = KEY_SORT;
    public static final String startDateKey = KEY_FROM_DATE;
    public static final String endDateKey = KEY_TO_DATE;

    /** What the main wallet's fund lists ask for. */
    public static final String FILTER_TYPE = "MAIN";
    public static final String FILTER_SUB_TYPE = "FUND_TRANSFER";
    public static final String fundType = "MAIN";
    public static final String fundSubType = "FUND_RECEIVED";
    public static final String fundActionValue = "LIST";
    public static final String DEFAULT_LIST_TYPE = DEFAULT_TYPE;
    public static final String DEFAULT_LIST_ID = "0";
    public static final int MIN_PAGE_RESULTS = ITEMS_PER_PAGE;
    public static boolean LOAD_MORE = true;
    public static boolean SHOW_LOADER = true;
    public static boolean isSubmitted = true;
    public static boolean PROGRESS_ON_LOAD = true;
    public static final boolean PROGRESS_ON_REFRESH = false;
    /** Whether the payment modes and banks are still to be fetched once. */
    public static boolean shouldLoadPaymentModes = true;
    public static boolean modesNeedReload = true;
    public static boolean banksNeedReload = true;

    /** The agent's role as the credit and debit screen knows it; "user" may not move money. */
    public static final String VENDOR = "user";
    public static final String DEALER = "Dealer";
    public static final String MASTER_DEALER = "MDealer";
    public static final String SUPER_DEALER = "SDealer";
    public static final String DEFAULT_ROLE = "user";
    public static final String MAIN_WALLET = "Main Wallet";
    public static final String DMR_WALLET = "DMR Wallet";
    public static final String CURRENCY = "\u20B9 ";
    public static final String PLEASE_WAIT = LOADING_MESSAGE;
    public static final String TITLE_FUND_TRANSFERS = "Fund Transfer";
    public static final String title = "Fund Received";
    /** The screen told of a new balance, and the list told that a payment request was made. */
    public static RechargeListener balanceListener;
    public static listener.ActionListener actionListener;
}
