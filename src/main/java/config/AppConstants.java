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
    // Recharges and bill payments.
    public static final String OPERATORS_URL = BASE_URL + "operators";
    public static final String OPCODE = BASE_URL + "operator/lookup";
    public static final String URL_FETCH_OPERATOR = OPCODE;
    public static final String RECHARGE_URL = BASE_URL + "recharge";
    public static final String URL_RECHARGE = RECHARGE_URL;
    public static final String RECHARGE_ENDPOINT = RECHARGE_URL;
    public static final String ENDPOINT_RECHARGE = RECHARGE_URL;
    public static final String BILL_FETCH_URL = BASE_URL + "bill/fetch";
    public static final String VIEW_BILL_REQUEST = BILL_FETCH_URL;
    public static final String DTH_PLANS_URL = BASE_URL + "plans/dth";
    public static final String DTH_TOLLFREE_URL = BASE_URL + "dth/tollfree";
    /** Prefixes of the plan and DTH-info address templates that the session holds. */
    public static final String API_BASE_URL = BASE_URL;
    public static final String URL_PREFIX = BASE_URL;
    public static final String PLAN_URL_PREFIX = BASE_URL;
    /** Placeholders in those templates (replaceAll patterns). */
    public static final String OPCODE_PLACEHOLDER = "@opcode";
    public static final String NUMBER_PLACEHOLDER = "@number";
    public static final String OPERATOR_PLACEHOLDER = "@operator";
    public static final String CODE_PLACEHOLDER = "@code";
    public static final String CIRCLE_PLACEHOLDER = "@circle";
    public static final String TEMPLATE_MOBILE = "@mobile";
    public static final String TEMPLATE_NUMBER = NUMBER_PLACEHOLDER;
    public static final String TEMPLATE_CUSTOMER_INFO = "@info";

    // Service (provider) types, as the operator list names them.
    public static final String PREPAID = "Prepaid";
    public static final String POSTPAID = "Postpaid";
    public static final String DTH = "DTH";
    public static final String DTHC = "DTHC";
    public static final String DATACARD = "DataCard";
    public static final String BROADBAND = "Broadband";
    public static final String LANDLINE = "Landline";
    public static final String ELECTRICITY = "Electricity";
    public static final String GAS = "Gas";
    public static final String WATER = "Water";
    public static final String INSURANCE = "Insurance";
    public static final String UTILITIES = "Utilities";
    public static final String WALLET = "Wallet";
    public static final String FASTAG = "Fastag";
    public static final String LOAN = "Loan";
    public static final String CABLETV = "CableTV";
    public static final String CLUBS_AND_ASSOCIATIONS = "ClubsAndAssociations";
    public static final String CREDIT_CARD = "CreditCard";
    public static final String EDUCATION_FEES = "EducationFees";
    public static final String HEALTH_INSURANCE = "HealthInsurance";
    public static final String HOSPITAL = "Hospital";
    public static final String HOUSING_SOCIETY = "HousingSociety";
    public static final String LIFE_INSURANCE = "LifeInsurance";
    public static final String LPG_GAS = "LpgGas";
    public static final String MUNICIPAL_SERVICES = "MunicipalServices";
    public static final String MUNICIPAL_TAXES = "MunicipalTaxes";
    public static final String MUTUAL_FUND = "MutualFund";
    public static final String SUBSCRIPTION_FEES = "SubscriptionFees";
    public static final String TYPE_PREPAID = PREPAID;
    public static final String TYPE_POSTPAID = POSTPAID;
    public static final String TYPE_DTH = DTH;
    /** Switches (local preferences) for the transaction PIN, one per type, and the type sent. */
    public static final String RECHARGE_PIN_KEY = PREPAID;
    public static final String PREF_PIN_ENABLED = DTH;
    public static final String RECHARGE_TYPE = DATACARD;
    public static final String SERVICE_DTH = DTH;
    public static final String SERVICE_TYPE_VALUE = "Offer";

    // Intent extras between the recharge screens: one value for each thing whatever the name.
    public static final String EXTRA_SERVICE_TYPE_NAME = "type";
    public static final String EXTRA_TYPE = EXTRA_SERVICE_TYPE_NAME;
    public static final String EXTRA_SERVICE_TYPE = EXTRA_SERVICE_TYPE_NAME;
    public static final String EXTRA_RECHARGE_TYPE = EXTRA_SERVICE_TYPE_NAME;
    public static final String EXTRA_PROVIDER_TYPE = EXTRA_SERVICE_TYPE_NAME;
    public static final String EXTRA_PRODUCT_NAME = EXTRA_SERVICE_TYPE_NAME;
    public static final String INTENT_TYPE = EXTRA_SERVICE_TYPE_NAME;
    public static final String KEY_TITLE = EXTRA_SERVICE_TYPE_NAME;
    public static final String EXTRA_ACTIVITY_NAME = "title";
    public static final String EXTRA_ENTERED_MOB_NAME = "number";
    public static final String EXTRA_PREFILL_NUMBER = EXTRA_ENTERED_MOB_NAME;
    public static final String EXTRA_PREFILLED_NUMBER = EXTRA_ENTERED_MOB_NAME;
    public static final String EXTRA_NUMBER = EXTRA_ENTERED_MOB_NAME;
    public static final String PREFILLED_NUMBER_KEY = EXTRA_ENTERED_MOB_NAME;
    public static final String EXTRA_ENTERED_POSTPAID_NAME = "prefillamount";
    public static final String EXTRA_PREFILL_AMOUNT = EXTRA_ENTERED_POSTPAID_NAME;
    public static final String EXTRA_PREFILLED_AMOUNT = EXTRA_ENTERED_POSTPAID_NAME;
    public static final String EXTRA_PLAN_MODE = "category";
    public static final String KEY_CATEGORY_TYPE = EXTRA_PLAN_MODE;
    public static final String KEY_CIRCLE_NAME = "circle";
    public static final String PLAN_PROVIDER_TYPE = "Mobile Plans";
    public static final String MOBILE_PLANS = PLAN_PROVIDER_TYPE;
    public static final String VALUE_PLAN_DTH = "DTH Plans";
    public static final String DTH_PLANS = VALUE_PLAN_DTH;
    public static final String PLAN_MODE_BROWSE = "simple";
    public static final String CATEGORY_SIMPLE = PLAN_MODE_BROWSE;
    public static final String PLAN_MODE_ROFFER = "roffer";
    public static final String CATEGORY_ROFFER = PLAN_MODE_ROFFER;

    // Request keys of the recharge, bill and lookup requests; the PIN screen takes the same keys
    // as extras and sends them on.
    public static final String ID = PARAM_USER_ID;
    public static final String PARAM_MOBILE = PARAM_USER_ID;
    public static final String PARAM_API_TOKEN = API_TOKEN_PARAM;
    public static final String EXTRA_TOKEN = API_TOKEN_PARAM;
    public static final String KEY_SESSION_ID = API_TOKEN_PARAM;
    public static final String COM_TOKEN_NO = "token";
    public static final String DEFAULT_TOKEN = CLIENT_NAME;
    public static final String PARAM_NUMBER = "mn";
    public static final String KEY_MOBILE_NUMBER = PARAM_NUMBER;
    public static final String EXTRA_MOBILE = PARAM_NUMBER;
    public static final String KEY_NUMBER = PARAM_NUMBER;
    public static final String KEY_CUSTOMER_ID = PARAM_NUMBER;
    public static final String KEY_ACCOUNT_NUMBER = PARAM_NUMBER;
    public static final String COM_MB_NO = PARAM_NUMBER;
    public static final String PARAM_OPERATOR = "op";
    public static final String KEY_OPERATOR = PARAM_OPERATOR;
    public static final String PARAM_OPERATOR_CODE = PARAM_OPERATOR;
    public static final String KEY_OPERATOR_CODE = PARAM_OPERATOR;
    public static final String EXTRA_FIELD_ONE = PARAM_OPERATOR;
    public static final String EXTRA_PROVIDER_CODE_NAME = PARAM_OPERATOR;
    public static final String EXTRA_PROVIDER_CODE = PARAM_OPERATOR;
    public static final String EXTRA_OPERATOR_CODE = PARAM_OPERATOR;
    public static final String INTENT_OPERATOR_CODE = PARAM_OPERATOR;
    public static final String OPCODE_KEY = PARAM_OPERATOR;
    public static final String EXTRA_PROVIDER_NAME = "opname";
    public static final String EXTRA_OPERATOR_NAME = EXTRA_PROVIDER_NAME;
    public static final String INTENT_OPERATOR_NAME = EXTRA_PROVIDER_NAME;
    public static final String KEY_OPERATOR_NAME = EXTRA_PROVIDER_NAME;
    public static final String OPNAME_KEY = EXTRA_PROVIDER_NAME;
    public static final String OPERATOR_NAME_KEY = EXTRA_PROVIDER_NAME;
    public static final String EXTRA_PROVIDER_ICON_NAME = "icon";
    public static final String EXTRA_PROVIDER_ICON = EXTRA_PROVIDER_ICON_NAME;
    public static final String EXTRA_OPERATOR_ICON = EXTRA_PROVIDER_ICON_NAME;
    public static final String EXTRA_OPERATOR_IMAGE = EXTRA_PROVIDER_ICON_NAME;
    public static final String EXTRA_ICON = EXTRA_PROVIDER_ICON_NAME;
    public static final String EXTRA_ICON_URL = EXTRA_PROVIDER_ICON_NAME;
    public static final String INTENT_OPERATOR_ICON = EXTRA_PROVIDER_ICON_NAME;
    public static final String KEY_LOGO_URL = EXTRA_PROVIDER_ICON_NAME;
    public static final String PARAM_AMOUNT = "amount";
    public static final String KEY_AMOUNT = PARAM_AMOUNT;
    public static final String EXTRA_AMOUNT = PARAM_AMOUNT;
    public static final String KEY_CUSTOMER_MOBILE = "custmn";
    public static final String PARAM_REFERENCE = "reference";
    public static final String KEY_REFERENCE = PARAM_REFERENCE;
    public static final String EXTRA_REMARK = PARAM_REFERENCE;
    public static final String PARAM_FIELD1 = "field1";
    public static final String KEY_FIELD1 = PARAM_FIELD1;
    public static final String EXTRA_FIELD_TWO = PARAM_FIELD1;
    public static final String KEY_EXTRA_1 = PARAM_FIELD1;
    public static final String KEY_EXTRA_ONE = PARAM_FIELD1;
    public static final String KEY_EXTRA_FIELD = PARAM_FIELD1;
    public static final String PARAM_PREFIX = PARAM_FIELD1;
    public static final String PARAM_DATE = PARAM_FIELD1;
    public static final String PARAM_FIELD2 = "field2";
    public static final String KEY_FIELD2 = PARAM_FIELD2;
    public static final String EXTRA_FIELD_THREE = PARAM_FIELD2;
    public static final String KEY_EXTRA_2 = PARAM_FIELD2;
    public static final String KEY_EXTRA_TWO = PARAM_FIELD2;
    public static final String KEY_EXTRA_INFO = PARAM_FIELD2;
    public static final String PARAM_ACCOUNT = PARAM_FIELD2;
    public static final String PARAM_EXTRA = PARAM_FIELD2;
    public static final String KEY_FIELD3 = "field3";
    public static final String PARAM_EXTRA1 = KEY_FIELD3;
    public static final String EXTRA_FIELD_4 = KEY_FIELD3;
    public static final String KEY_EXTRA_DATA = KEY_FIELD3;
    public static final String KEY_FIELD4 = "field4";
    public static final String PARAM_EXTRA2 = KEY_FIELD4;
    public static final String EXTRA_FIELD_5 = KEY_FIELD4;
    public static final String KEY_FIELD5 = "field5";
    public static final String PARAM_EXTRA3 = KEY_FIELD5;
    public static final String EXTRA_FIELD_6 = KEY_FIELD5;
    public static final String KEY_FIELD6 = "field6";
    public static final String PARAM_EXTRA4 = KEY_FIELD6;
    public static final String EXTRA_FIELD_7 = KEY_FIELD6;
    public static final String KEY_FIELD7 = "field7";
    public static final String PARAM_EXTRA5 = KEY_FIELD7;
    public static final String EXTRA_FIELD_8 = KEY_FIELD7;
    public static final String KEY_FIELD8 = "field8";
    public static final String PARAM_EXTRA6 = KEY_FIELD8;
    public static final String EXTRA_FIELD_9 = KEY_FIELD8;
    public static final String KEY_FIELD9 = "field9";
    public static final String PARAM_EXTRA7 = KEY_FIELD9;
    public static final String EXTRA_FIELD_10 = KEY_FIELD9;
    public static final String KEY_FIELD10 = "field10";
    public static final String PARAM_EXTRA8 = KEY_FIELD10;
    public static final String EXTRA_FIELD_11 = KEY_FIELD10;
    public static final String PARAM_SUMMARY = "text";
    public static final String KEY_TEXT = PARAM_SUMMARY;
    public static final String EXTRA_SUMMARY = PARAM_SUMMARY;
    public static final String PARAM_NOTE = "note";
    public static final String EXTRA_NOTE = PARAM_NOTE;
    public static final String KEY_PIN = "pin";
    public static final String KEY_REQUEST_ID = "requestid";
    public static final String KEY_RESPONSE_FORMAT = PARAM_FORMAT;
    public static final String RESPONSE_FORMAT = "json";
    public static final String DEFAULT_VALUE = "";
    public static final String COM_SERVICE_TYPE = "servicetype";
    public static final String PARAM_SERVICE = COM_SERVICE_TYPE;
    public static final String KEY_SERVICE_TYPE = COM_SERVICE_TYPE;
    public static final String KEY_REQUEST_TYPE = COM_SERVICE_TYPE;
    public static final String PARAM_CLIENT = CLIENT_PARAM;
    public static final String CHANNEL_ANDROID = CLIENT_NAME;

    // Texts of the recharge screens.
    public static final String CURRENCY = "\u20B9 ";
    public static final String CURRENCY_PREFIX = CURRENCY;
    public static final String BALANCE_PREFIX = CURRENCY;
    public static final String MSG_LOADING = LOADING_MESSAGE;
    public static final String PLEASE_WAIT = LOADING_MESSAGE;
    public static final String PROCESSING_MESSAGE = LOADING_MESSAGE;
    public static final String MSG_DEFAULT = MSG_DEFAULT_ERROR;
    public static final String APP_NAME = "Google Play";
    public static final String SUBTITLE_TEXT = "Google Play recharge";
    public static final String TOOLBAR_TITLE = "Recharge Offers";
    public static final String TITLE_DATA_CARD = "Data Card";
    public static final String ELECTRICITY_TITLE = "Electricity";
    public static final String GAS_TITLE = "Gas";
    public static final String TITLE_INSURANCE = "Insurance";
    public static final String TITLE_VIEW_BILL = "View Bill";

    /** The screen the plan pickers hand a chosen amount to, and the one the PIN screen tells of a new balance. */
    public static input.InputListener inputListener;
    public static listener.AmountListener AMOUNT_LISTENER;

    // QR code, scan and pay, UPI.
    public static final String URL_USER_DETAILS = BASE_URL + "user/details";
    public static final String WALLET_TRANSFER_URL = BASE_URL + "wallet/transfer";
    public static final String UPI_VERIFY_URL = BASE_URL + "upi/verify";
    public static final String URL_PAY_UPI = BASE_URL + "upi/pay";
    public static final String URL_QR_CODE = BASE_URL + "upi/qrcode";
    public static final String UPI_PAYMENT_URL = BASE_URL + "upi/intent/order";
    public static final String MOB_ROB_PAYMENT_URL = BASE_URL + "upi/mobrobo/order";
    /** The balance refresh after a payment: the sign-in request again, answered with the profile. */
    public static final String TRANSACTIONS_URL = PROFILE_TYPE;
    public static final String ACTION_REFRESH_BALANCE = PROFILE_TYPE;
    public static final String STATUS_URL = PROFILE_TYPE;
    public static final String WEBSITE_URL = "www.ellavex.example";
    public static final String PARAM_USERNAME = USER_NAME_PARAM;
    /** The paying agent of a wallet-to-wallet transfer, by the token the backend issued. */
    public static final String SESSION_ID = API_TOKEN_PARAM;
    /** The payee of a wallet-to-wallet transfer. */
    public static final String USER_ID = KEY_USER_ID;
    public static final String AMOUNT = "amount";
    public static final String INFO = "info";
    public static final String KEY_INFO = INFO;
    public static final String KEY_MODE = "mode";
    public static final String KEY_PAYMENT_MODE = KEY_MODE;
    public static final String CLIENT_TYPE_VALUE = CLIENT_NAME;
    public static final String PARAM_DEVICE_ID = "deviceid";
    public static final String PARAM_SOURCE = KEY_SOURCE;
    public static final String SOURCE_APP = SOURCE_ANDROID;
    /** The VPA: sent under this name, and handed to the UPI pay screen under it. */
    public static final String PARAM_UPI_ID = "vpa";
    public static final String KEY_PAYEE_VPA = PARAM_UPI_ID;
    public static final String EXTRA_PAYEE_NAME = "payeename";
    public static final String KEY_PAYEE_NAME = EXTRA_PAYEE_NAME;
    /** What identifies the payee on the UPI pay screen: the scanned link or the typed VPA. */
    public static final String EXTRA_QR_DATA = "qrdata";
    public static final String KEY_PAYEE_USER_ID = EXTRA_QR_DATA;
    /** The extras of the scan-and-pay payee screen: the payee's details and the flag. */
    public static final String EXTRA_USER_DATA = "userdata";
    public static final String EXTRA_DATA = EXTRA_USER_DATA;
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_SIGNATURE = EXTRA_FLAG;
    public static final String RUPEE_SYMBOL = CURRENCY_SYMBOL;
    public static final String LABEL_BALANCE = "Balance : ";
    public static final String LABEL_DMR_BALANCE = "DMR Balance : ";
    public static final String DIALOG_BACKGROUND_COLOR = "#37474F";
    public static final String COLOR_HEADER = DIALOG_BACKGROUND_COLOR;
    public static final String COLOR_ALERT = COLOR_DANGER;
    public static final String COLOR_PERMISSION = "#1565C0";
    public static final String POSITIVE_BUTTON_COLOR = COLOR_SUCCESS;
    public static final String COLOR_POSITIVE = POSITIVE_BUTTON_COLOR;
    public static final String COLOR_GRANT = POSITIVE_BUTTON_COLOR;
    public static final String NEGATIVE_BUTTON_COLOR = COLOR_TEXT_LIGHT;
    public static final String COLOR_NEGATIVE = NEGATIVE_BUTTON_COLOR;
    public static final String COLOR_CANCEL = NEGATIVE_BUTTON_COLOR;

    // Money transfer through RBL: the sender, its beneficiaries, transfers and refunds.
    /** Finds the sender (by the agent's mobile, or the "Mobile" sent) and its available monthly limit. */
    public static final String ACTION_REMITTER_DETAILS = BASE_URL + "rbl/remitter";
    public static final String ACTION_REMITTER_BY_MOBILE = ACTION_REMITTER_DETAILS;
    public static final String FETCH_REMITTER_ACTION = ACTION_REMITTER_DETAILS;
    public static final String URL_FETCH_BALANCE = ACTION_REMITTER_DETAILS;
    public static final String ADD_SENDER_ACTION = BASE_URL + "rbl/sender/add";
    /** The money-transfer session (its id and the transfer limits), which screens fetch under several names. */
    public static final String URL_FETCH_SENDER = BASE_URL + "rbl/session";
    public static final String FETCH_BENEFICIARY_ACTION = URL_FETCH_SENDER;
    public static final String FETCH_BANK_LIST_ACTION = URL_FETCH_SENDER;
    public static final String URL_UPDATE_FETCH_HISTORY = URL_FETCH_SENDER;
    public static final String ACTION_FETCH_BENEFICIARIES = BASE_URL + "rbl/beneficiaries";
    public static final String BENEFICIARY_LIST_URL = ACTION_FETCH_BENEFICIARIES;
    public static final String ADD_BENEFICIARY_ACTION = BASE_URL + "rbl/beneficiary/add";
    /** Sends a beneficiary's registration OTP again. */
    public static final String VALIDATE_BENEFICIARY_URL = BASE_URL + "rbl/beneficiary/otp";
    public static final String ACTION_RESEND_OTP = VALIDATE_BENEFICIARY_URL;
    public static final String ACTION_VERIFY_TRANSACTION_OTP = BASE_URL + "rbl/beneficiary/verify";
    public static final String DELETE_BENEFICIARY_URL = BASE_URL + "rbl/beneficiary/delete";
    public static final String ACTION_VERIFY_BENEFICIARY_OTP = BASE_URL + "rbl/beneficiary/delete/verify";
    /** The account enquiry: the bank's name of an account's holder. */
    public static final String SAVE_BENEFICIARY_ACTION = BASE_URL + "rbl/account/enquiry";
    public static final String URL_SEND_TRANSFER = BASE_URL + "rbl/transfer";
    public static final String ACTION_FETCH_TRANSACTIONS = BASE_URL + "rbl/transactions";
    public static final String URL_SEND_UPDATE_SUBMITREFUND = BASE_URL + "rbl/refund/claim";
    public static final String ACTION_REQUEST_REFUND_OTP = BASE_URL + "rbl/refund/otp";
    public static final String ACTION_CONFIRM_REFUND = BASE_URL + "rbl/refund";
    /** The agent's profile and balance again, after money moved. */
    public static final String SESSION_REFRESH_URL = PROFILE_TYPE;
    public static final String SESSION_TYPE = PROFILE_TYPE;
    public static final String CHECK_STATUS_ACTION = PROFILE_TYPE;
    public static final String KEY_LOGIN_ID = KEY_USER_ID;
    public static final String USER_ID_KEY = KEY_USER_ID;
    public static final String AUTH_KEY = KEY_TOKEN;
    public static final String TOKEN_KEY = KEY_TOKEN;
    public static final String PLATFORM_KEY = KEY_PLATFORM;
    public static final String PLATFORM_VALUE = PLATFORM_ANDROID;
    public static final String VALUE_CHANNEL = CLIENT_NAME;
    public static final String CLIENT_VALUE = CLIENT_NAME;
    public static final String REQUEST_TYPE_KEY = KEY_REQUEST_TYPE;
    public static final String REQUEST_TYPE_VALUE = "RBL";
    public static final String KEY_SERVICE_ID = "serviceid";
    public static final String KEY_TYPE_CODE = "typecode";
    /** The account enquiry's holder name and mobile, and IFSC and account number, each joined by "_". */
    public static final String KEY_NAME_AND_MOBILE = "namemobile";
    public static final String KEY_IFSC_AND_NUMBER = "ifscaccount";
    public static final String KEY_TRANSACTION_REF = "reference";
    public static final String KEY_TRANSFER_MODE = "mode";
    /** The transfer screen's extras, as the beneficiary list passes them. */
    public static final String EXTRA_CUSTOMER_ID = "beneficiarymobile";
    public static final String BENEFICIARY_MOBILE = EXTRA_CUSTOMER_ID;
    public static final String EXTRA_BENEFICIARY_ID = "beneficiarycode";
    public static final String BENEFICIARY_CODE = EXTRA_BENEFICIARY_ID;
    public static final String EXTRA_ACCOUNT_HOLDER_NAME = "nickname";
    public static final String NICK_NAME = EXTRA_ACCOUNT_HOLDER_NAME;
    public static final String EXTRA_ACCOUNT_NUMBER = "accountnumber";
    public static final String BENEF_ACC_NO = EXTRA_ACCOUNT_NUMBER;
    public static final String EXTRA_BANK_NAME = "bankname";
    public static final String BENEF_BANK_NO = EXTRA_BANK_NAME;
    public static final String EXTRA_IFSC_CODE = "ifsc";
    public static final String BENEF_BANK_IFSC = EXTRA_IFSC_CODE;
    public static final String EXTRA_IFSC = EXTRA_IFSC_CODE;
    /** The refund screen's extras, as the history passes them. */
    public static final String EXTRA_ORIGINAL_TRANSACTION_REF_NO = "tranid";
    public static final String EXTRA_TRAN_ID = EXTRA_ORIGINAL_TRANSACTION_REF_NO;
    public static final String EXTRA_ORIGINAL_ACK_NO = "refundid";
    public static final String EXTRA_REFUND_ID = EXTRA_ORIGINAL_ACK_NO;
    public static final String EXTRA_BENEFICIARY_CODE = "remitterid";
    public static final String EXTRA_REMITTER_ID = EXTRA_BENEFICIARY_CODE;
    public static final String EXTRA_REMITTANCE_TYPE = "transfertype";
    public static final String EXTRA_TRANSFER_TYPE = EXTRA_REMITTANCE_TYPE;
    /** The money-transfer tabs, set while they show; and the screens that show the balance. */
    public static RechargeListener RECHARGE_LISTENER;
    public static tabs.TabChangeListener RESULT_LISTENER;
    public static RechargeListener BALANCE_LISTENER;
    public static RechargeListener REFRESH_LISTENER;
    public static RechargeListener CALLBACK_ONE;
    public static RechargeListener CALLBACK_TWO;
    public static RechargeListener PRIMARY_RECHARGE_LISTENER;
    public static RechargeListener SECONDARY_RECHARGE_LISTENER;
    /** The tab the money-transfer screen opens on: the beneficiaries. */
    public static final int DEFAULT_TAB = 0;
    /** Set to 1 once a transfer or a refund has moved money. */
    public static int REFRESH_REQUIRED = 0;
    public static int REFUND_STATUS = 0;
    /** The IFSC of the beneficiary last added. */
    public static String SELECTED_IFSC = "IFSC";
    public static final String MESSAGE_LOADING = LOADING_MESSAGE;
    public static final String MESSAGE_PROCESSING = "Processing…";
    public static final String AMOUNT_PREFIX = CURRENCY_SYMBOL;
    public static final String TRANSFER_TEXT = "will receive the";
    public static final String CONFIRM_MESSAGE = "Check this account with its bank?";
    public static final String LABEL_BANK = "Bank: ";
    public static final String LABEL_ACCOUNT = "Account: ";
    public static final String LABEL_IFSC = "IFSC: ";
    public static final String LABEL_TRANSFER_TYPE = "Transfer type: ";
    public static final String LABEL_STATUS = "Status: ";
    public static final String LABEL_AMOUNT = "Amount: ";
    public static final String LABEL_TRAN_ID = "Transaction id: ";
    public static final String LABEL_TIMESTAMP = "Time: ";

    // Money transfer through IPay: the remitter, its KYC, beneficiaries and transfers.
    /** The remitter a mobile names: its details and limits, its beneficiaries and the banks it may send to. */
    public static final String REMITTER_VALIDATE_URL = BASE_URL + "ipay/remitter";
    public static final String URL_ACCOUNT_CHECK = REMITTER_VALIDATE_URL;
    public static final String URL_REMITTER_DETAILS = REMITTER_VALIDATE_URL;
    public static final String URL_REMITTER_REGISTER = BASE_URL + "ipay/remitter/register";
    /** Confirms a remitter with the OTP sent to its mobile. */
    public static final String URL_REMITTER_VALIDATE = BASE_URL + "ipay/remitter/verify";
    public static final String REMITTER_ADD_URL = URL_REMITTER_VALIDATE;
    /** The remitter's transfers, newest first. */
    public static final String URL_REMITTER_INFO = BASE_URL + "ipay/transfers";
    /** What the agent's transfers came to: amount, discount, return on surcharge and total. */
    public static final String URL_TRANSACTION_LIST = BASE_URL + "ipay/charges";
    /** The banks for an account number: its own bank where the banks know it, else every bank. */
    public static final String URL_IFSC_SEARCH = BASE_URL + "ipay/banks";
    public static final String URL_SUBMIT_BENEFICIARY = BASE_URL + "ipay/beneficiary/add";
    public static final String BENEFICIARY_OTP_RESEND_URL = BASE_URL + "ipay/beneficiary/otp";
    public static final String BENEFICIARY_OTP_VERIFY_URL = BASE_URL + "ipay/beneficiary/verify";
    public static final String URL_IPAY_DELETE_BENEFICIARY = BASE_URL + "ipay/beneficiary/delete";
    /** Confirms a deletion with its OTP; the deletion's reference stands for the beneficiary. */
    public static final String OTP_REFERENCE_VERIFY_URL = BASE_URL + "ipay/beneficiary/delete/verify";
    /** Asks an account's bank for the holder's name; answered as a recharge is. */
    public static final String URL_VALIDATE_BENEFICIARY = BASE_URL + "ipay/account/verify";
    /** A transfer; answered "SUCCESS" or, by NEFT, "PENDING". */
    public static final String URL_IPAY_TRANSFER = BASE_URL + "ipay/transfer";
    public static final String URL_REFRESH_WALLET = PROFILE_TYPE;
    /** The remitter's KYC: an OTP to the mobile its Aadhaar names, then the Aadhaar's picture with it. */
    public static final String KYC_OTP_URL = BASE_URL + "ipay/kyc/otp";
    public static final String IPAY_KYC_SUBMIT_URL = BASE_URL + "ipay/kyc/submit";
    /** The agent's own KYC with IPay: PAN, Aadhaar and e-mail, confirmed by an OTP. */
    public static final String URL_KYC_SUBMIT = BASE_URL + "ipay/outlet/kyc";
    public static final String URL_RESEND_OTP = BASE_URL + "ipay/outlet/kyc/otp";
    public static final String URL_KYC_VERIFY_OTP = BASE_URL + "ipay/outlet/kyc/verify";
    public static final String PARAM_SESSION = API_TOKEN_PARAM;
    public static final String SESSION_KEY_PARAM = API_TOKEN_PARAM;
    public static final String KEY_SESSION_TOKEN = API_TOKEN_PARAM;
    public static final String CHANNEL_APP = CLIENT_NAME;
    public static final String KEY_SERVICE_CODE = KEY_SERVICE_ID;
    public static final String KEY_PAGE = "page";
    /** The account check's keys, as the add tab and the beneficiary list send them. */
    public static final String KEY_SENDER_ID = KEY_MOBILE;
    public static final String KEY_ACCOUNT_TYPE = "accounttype";
    public static final String KEY_MODE_ID = KEY_ACCOUNT_TYPE;
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_REFERENCE_ID = KEY_TIMESTAMP;
    public static final String KEY_ACCOUNT = KEY_ACCOUNT_NUMBER;
    public static final String KEY_IFSC = EXTRA_IFSC;
    public static final String KEY_IFSC_SEARCH = "ifscsearch";
    public static final String KEY_TRANSFER_PAYEE_ID = "beneficiary_id";
    public static final String KEY_TRANSACTION_ID = "agentid";
    public static final String KEY_PANCARD = KEY_PAN;
    public static final String KEY_OTP_REFERENCE_ID = "otpReferenceID";
    public static final String KEY_HASH = "hash";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_IMAGE_NAME = "imagename";
    public static final String VALUE_TYPE = "IPAY";
    /** The transfer screen's extras, as the beneficiary list passes them. */
    public static final String KEY_PAYEE_ID = EXTRA_BENEFICIARY_ID;
    public static final String EXTRA_BENEFICIARY_NAME = EXTRA_ACCOUNT_HOLDER_NAME;
    public static final String KEY_ACCOUNT_NAME = EXTRA_BENEFICIARY_NAME;
    public static final String EXTRA_ACCOUNT = KEY_ACCOUNT_NUMBER;
    public static final String EXTRA_BANK = EXTRA_BANK_NAME;
    public static final String KEY_BANK_NAME = EXTRA_BANK;
    /** The IPay tabs, set while they show; and the screens that show the balance. */
    public static RechargeListener LISTENER_RECHARGE;
    public static listener.ResponseListener LISTENER_RESPONSE;
    public static RechargeListener PRIMARY_REFRESHER;
    public static RechargeListener SECONDARY_REFRESHER;
    public static RechargeListener TRACKER_A;
    public static RechargeListener TRACKER_B;
    public static RechargeListener TRACKER_C;
    /** The money-transfer screen showing, and its state (0 while it waits for a number). */
    public static android.app.Activity currentActivity;
    public static int screenState = 0;
    /** The IFSC of the beneficiary last added. */
    public static String selectedIfsc = "IFSC";
    /** Set to 1 once a transfer has been tried. */
    public static int REFRESH_FLAG = 0;
    public static final String MSG_PROCESSING = MESSAGE_PROCESSING;
    public static final String BALANCE_LABEL = "Balance: ";
    public static final String ID_PREFIX = CURRENCY_SYMBOL;
    public static final String SEPARATOR = "\n";
    public static final String CONTACT_LABEL = "Mobile: ";
    public static final String LABEL_MOBILE = CONTACT_LABEL;
    public static final String LABEL_TOTAL_LIMIT = "Monthly limit \u20B9 ";
    public static final String LABEL_TOTAL_CONSUMED = "Used \u20B9 ";
    public static final String LABEL_TOTAL_REMAINING = "Available \u20B9 ";
    public static final String KYC_REQUIRED_TEXT = "The remitter's KYC is required. Tap here to submit it.";
    public static final String KYC_UPLOADED_TEXT = "has submitted KYC; it is being checked.";
    public static final String DIR_ERROR_MESSAGE = "The folder for pictures could not be made.";
    public static final String IMAGE_EXTENSION = ".jpg";
    public static final String IMAGE_NAME_SUFFIX = "_aadhaar.jpg";
    public static final String COLOR_PRIMARY = "#3F51B5";
    public static final String COLOR_ACCENT = "#FF4081";
    public static final String COLOR_ERROR = "#D32F2F";
    public static final String COLOR_FAILED = COLOR_ERROR;
    public static final String COLOR_WHITE = "#FFFFFF";
    // Money transfer through Clare and SP.
    /** Clare: the service's settings (name, limits, modes), and the customer the agent types with its beneficiaries. */
    public static final String ACTION_INITIAL_REQUEST = BASE_URL + "clare/settings";
    public static final String ACTION_SUBMIT_VALIDATION = BASE_URL + "clare/customer";
    public static final String ENDPOINT_BENEFICIARY_LIST = BASE_URL + "clare/beneficiaries";
    public static final String ENDPOINT_ADD_BENEFICIARY = BASE_URL + "clare/beneficiary/add";
    public static final String ENDPOINT_DELETE_BENEFICIARY = BASE_URL + "clare/beneficiary/delete";
    public static final String ENDPOINT_VERIFY_ACCOUNT = BASE_URL + "clare/verify/account";
    public static final String ENDPOINT_VERIFY_UPI = BASE_URL + "clare/verify/upi";
    public static final String transferUrl = BASE_URL + "clare/transfer";
    public static final String ENDPOINT_TRANSACTION_LIST = BASE_URL + "clare/transactions";
    /** The agent's profile and balance again after a transfer: the sign-in request, answered with the profile. */
    public static final String profileUrl = PROFILE_TYPE;
    public static final String BALANCE_URL = PROFILE_TYPE;
    /** SP: customers registered and confirmed by OTC, their beneficiaries, transfers and history. */
    public static final String URL_CUSTOMER_REGISTER = BASE_URL + "sp/customer/register";
    public static final String URL_OTC_VERIFY = BASE_URL + "sp/otc/verify";
    public static final String URL_OTC_RESEND = BASE_URL + "sp/otc/resend";
    public static final String URL_BENEFICIARY_DETAILS = BASE_URL + "sp/customer";
    public static final String URL_BENEFICIARY_FETCH = BASE_URL + "sp/beneficiaries";
    public static final String URL_SP_ADD_BENEFICIARY = BASE_URL + "sp/beneficiary/add";
    public static final String URL_TRANSACTIONS = BASE_URL + "sp/transactions";
    public static final String SP_TRANSFER_URL = BASE_URL + "sp/transfer";
    public static final String RETRANSFER_URL = BASE_URL + "sp/retransfer";
    public static final String KEY_CUSTOMER_NUMBER = "customernumber";
    public static final String KEY_CUSTOMER_NO = KEY_CUSTOMER_NUMBER;
    public static final String KEY_CUSTOMER_NAME = "customername";
    public static final String KEY_OTC = "otc";
    public static final String KEY_NAME = "name";
    public static final String IFSC_KEY = KEY_IFSC;
    public static final String KEY_UPI = PARAM_UPI_ID;
    public static final String AUTH_TOKEN_KEY = KEY_TOKEN;
    public static final String KEY_FORMAT = PARAM_FORMAT;
    public static final String KEY_EXTRA_FIRST = PARAM_FIELD1;
    public static final String KEY_EXTRA_SECOND = PARAM_FIELD2;
    public static final String REQUEST_ID_KEY = KEY_REQUEST_ID;
    public static final String KEY_BENEFICIARY_ID = "beneficiaryid";
    public static final String beneficiaryIdKey = KEY_BENEFICIARY_ID;
    public static final String PAYEE_ID_KEY = KEY_BENEFICIARY_ID;
    public static final String amountKey = KEY_AMOUNT;
    public static final String AMOUNT_KEY = KEY_AMOUNT;
    public static final String transferModeKey = KEY_MODE;
    public static final String TRANSFER_MODE_KEY = KEY_MODE;
    public static final String BANK_NAME_KEY = "bankname";
    /** The ID proof a Clare transfer carries: its type and number. */
    public static final String idProofTypeKey = "idprooftype";
    public static final String extraKey = "idproofnumber";
    public static final String CLIENT_ID_KEY = CLIENT_PARAM;
    public static final String CLIENT_ID = CLIENT_NAME;
    /** The transfer screens' extras, as the beneficiary lists pass them. */
    public static final String beneficiaryIdExtra = EXTRA_BENEFICIARY_ID;
    public static final String EXTRA_ACCOUNT_NAME = EXTRA_PAYEE_NAME;
    public static final String payeeNameExtra = EXTRA_PAYEE_NAME;
    public static final String accountNumberExtra = EXTRA_ACCOUNT_NUMBER;
    public static final String ifscExtra = EXTRA_IFSC;
    public static final String accountTypeExtra = "accounttype";
    public static final String bankNameExtra = EXTRA_BANK_NAME;
    /** The OTC screen's extras: the customer's name (the reply's message), its number and the reference. */
    public static final String EXTRA_CUSTOMER_NAME = "customername";
    public static final String EXTRA_MESSAGE = EXTRA_CUSTOMER_NAME;
    public static final String EXTRA_CUSTOMER_NUMBER = "customernumber";
    public static final String EXTRA_USERNAME = EXTRA_CUSTOMER_NUMBER;
    public static final String EXTRA_REFERENCE_ID = "referenceid";
    public static final String COLOR_TEXT = POSITIVE_BUTTON_COLOR;
    public static final String headerColor = DIALOG_BACKGROUND_COLOR;
    public static final String cancelColor = NEGATIVE_BUTTON_COLOR;
    public static final String confirmColor = POSITIVE_BUTTON_COLOR;
    public static final String amountPrefix = CURRENCY_SYMBOL;
    public static final boolean DEBUG_MODE = DEBUG;
    public static final String PLEASE_WAIT_MESSAGE = "Please wait…";
    public static final String MSG_REGISTERING = "Registering the customer…";
    public static final String LABEL_CARD_BALANCE = "Card Balance : " + CURRENCY_SYMBOL;
    public static final String LABEL_LIMIT = "Daily Limit : " + CURRENCY_SYMBOL;
    public static final String LINE_BREAK = "<br/>";
    /** Cleared once the Clare screen has the service's settings. */
    public static boolean DMR_PENDING = true;
    /** The Clare beneficiary and transaction lists, which reload after an add, a delete or a transfer. */
    public static listener.ActionListener actionListener;
    public static listeners.LocationOperation transactionReloadListener;
    /** The screens an SP transfer tells of the new balance, and those the SP beneficiary list is given. */
    public static RechargeListener SECONDARY_BALANCE_LISTENER;
    public static RechargeListener KEY_PRIMARY;
    public static RechargeListener KEY_SECONDARY;
    // Money transfer through Eko: customers, beneficiaries, transfers, refunds; EkoPay; settlements.
    /** Finds the customer whose mobile the agent typed: registered, waiting for its OTC, or unknown. */
    public static final String URL_EKO_CUSTOMER = BASE_URL + "eko/customer";
    public static final String URL_CREATE_CUSTOMER = BASE_URL + "eko/customer/create";
    public static final String URL_EKO_OTC_VERIFY = BASE_URL + "eko/customer/verify";
    public static final String URL_EKO_OTC_RESEND = BASE_URL + "eko/customer/otc";
    /** The agent's transfer limits and the amounts one transfer may move. */
    public static final String URL_LIMIT = BASE_URL + "eko/limit";
    /** The customer's beneficiaries and the banks one can be added at. */
    public static final String URL_BENEFICIARIES = BASE_URL + "eko/beneficiaries";
    public static final String EKO_ADD_BENEFICIARY_URL = BASE_URL + "eko/beneficiary/add";
    /** Whether a bank needs the IFSC and can check an account: "41", "4", "1" or "PP". */
    public static final String BANK_DETAILS_ACTION = BASE_URL + "eko/bank";
    /** The account check with the bank (service 166), charged as a recharge. */
    public static final String FUND_TRANSFER_ACTION = BASE_URL + "eko/account/verify";
    public static final String URL_DELETE_BENEFICIARY = BASE_URL + "eko/beneficiary/delete";
    public static final String TRANSFER_URL = BASE_URL + "eko/transfer";
    public static final String URL_EKO_TRANSACTIONS = BASE_URL + "eko/transactions";
    public static final String URL_EKO_REFUND_OTP = BASE_URL + "eko/refund/otp";
    public static final String URL_EKO_REFUND = BASE_URL + "eko/refund";
    /** The agent's profile and balance again, which the sign-in request fetches. */
    public static final String REFRESH_URL = PROFILE_TYPE;
    public static final String URL_BENEFICIARY_LIST = PROFILE_TYPE;
    /** EkoPay's partner key: the keys and the agent's codes the EkoPay screen is opened with. */
    public static final String PARTNER_KEY_URL = BASE_URL + "ekopay/partner";
    /** Settlements: the wallet's balance, the bank accounts and settlements, an account added, a settlement asked. */
    public static final String URL_BALANCE = BASE_URL + "settlement/balance";
    public static final String URL_SETTLEMENT = BASE_URL + "settlement/list";
    public static final String URL_EKO_SETTLEMENT_LIST = URL_SETTLEMENT;
    public static final String URL_ADD_SETTLEMENT = BASE_URL + "settlement/account/add";
    public static final String URL_ADD_EKO_SETTLEMENT = URL_ADD_SETTLEMENT;
    public static final String URL_SETTLE = BASE_URL + "settlement/request";
    public static final String PARAM_CUSTOMER_MOBILE = "customermobile";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_STATE = "state";
    public static final String PARAM_DISTRICT = "district";
    public static final String PARAM_AREA = "area";
    public static final String PARAM_PINCODE = "pincode";
    public static final String PARAM_OTC = "otc";
    public static final String FORMAT_VALUE = DEFAULT_FORMAT;
    public static final String FORMAT_TYPE = DEFAULT_FORMAT;
    /** The sender's mobile (as typed), the beneficiary's name, mobile and account joined to its IFSC or bank code by "_". */
    public static final String USERNAME_KEY = "sendermobile";
    public static final String NAME_KEY = PARAM_NAME;
    public static final String MOBILE_KEY = KEY_MOBILE;
    public static final String ACCOUNT_KEY = "account";
    public static final String BANK_IFSC_KEY = "bankifsc";
    public static final String APP_TYPE_KEY = KEY_PLATFORM;
    public static final String APP_TYPE_VALUE = PLATFORM_ANDROID;
    public static final String IFSC_CODE_KEY = "ifsc";
    public static final String BANK_DETAILS_TYPE_KEY = KEY_TYPE;
    public static final String SENDER_USERNAME_KEY = "sender";
    public static final String SERVICE_ID_KEY = KEY_SERVICE_ID;
    public static final String SERVICE_TYPE_KEY = COM_SERVICE_TYPE;
    public static final String ACCOUNT_IFSC_KEY = IFSC_CODE_KEY;
    public static final String ACCOUNT_NUMBER_KEY = ACCOUNT_KEY;
    public static final String ACCOUNT_ID_KEY = "accountid";
    /** The transfer's reference: the mode ("2" IMPS, "1" NEFT), the customer's mobile and the location, joined by "_". */
    public static final String REFERENCE_KEY = KEY_TRANSACTION_REF;
    public static final String MODE_KEY = KEY_PLATFORM;
    public static final String MODE_VALUE = PLATFORM_ANDROID;
    public static final String KEY_BANK_CODE = "bankcode";
    /** The transfer screen's extras, as the beneficiary list passes them: one value for each thing whatever the name. */
    public static final String EXTRA_ACCOUNT_ID = "accountid";
    public static final String EXTRA_BRANCH_NAME = EXTRA_ACCOUNT_ID;
    public static final String EXTRA_STATE = EXTRA_PAYEE_NAME;
    public static final String EXTRA_HOLDER_NAME = EXTRA_ACCOUNT_NUMBER;
    public static final String EXTRA_TRANSFER_REF = "transferref";
    public static final String EXTRA_ACCOUNT_TYPE = EXTRA_TRANSFER_REF;
    /** The refund screen's extras, as the transactions list passes them. */
    public static final String EXTRA_REMARKS = "remarks";
    public static final String EXTRA_BRANCH = "branch";
    /** The money-transfer tabs' title (the customer) and the label of the agent's limit. */
    public static String headerTitle = "";
    public static final String LIMIT_LABEL = "Limit " + CURRENCY_SYMBOL;
    /** The beneficiary and transaction lists, told to load again when the transfer screen closes. */
    public static RechargeListener PRIMARY_BACK_OP;
    public static RechargeListener SECONDARY_BACK_OP;
    public static RechargeListener TERTIARY_BACK_OP;
    public static listeners.LocationOperation LOCATION_OP;
    /** The settlement screens, set while they show, and whether their list has been shown. */
    public static android.content.Context CONTEXT;
    public static boolean SETTLEMENT_LIST_SHOWN = false;
    public static boolean settlementListShown = false;
    public static final String TITLE_EKO_SETTLEMENT = "Eko Settlement";
    public static final String TITLE_SETTLEMENT = "Settlement";
    public static final String COLOR_DIALOG = DIALOG_BACKGROUND_COLOR;
    public static final String COLOR_DIALOG_BACKGROUND = DIALOG_BACKGROUND_COLOR;
    public static final String COLOR_CONFIRM = POSITIVE_BUTTON_COLOR;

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
    /** Where the UPI payment helper orders a load of the wallet: the backend's address. */
    public static final String DOMAIN_NAME = BASE_URL;

    public static final String KEY_USER_NAME = KEY_USER_ID;
    /** The other party: the down-line user credited or debited, searched, or whose password is reset. */
    public static final String USERNAME = KEY_USERNAME;
    public static final String USERNAME_PARAM = KEY_USERNAME;
    public static final String KEY_SEARCH_USER_NAME = KEY_USERNAME;
    public static final String USERNAME_EXTRA = EXTRA_USERNAME;
    /** The type of users a list shows ("Vendor", "Dealer", "MDealer"), as request key and extra. */
    public static final String KEY_USER_TYPE = "usertype";
    public static final String USER_TYPE_EXTRA = KEY_USER_TYPE;
    public static final String KEY_PAYMENT_MODE_ID = "paymentmodeid";
    public static final String PAYMENT_ID = KEY_PAYMENT_MODE_ID;
    /** The wallet ("main" or "dmr") money goes to or comes from. */
    public static final String WALLET_TYPE = KEY_TYPE;
    public static final String KEY_TRANSACTION_TYPE = KEY_TYPE;
    public static final String PIN = "pin";
    /** The answer to a payment request: "1" accepted, "2" rejected. */
    public static final String KEY_VALUE = "value";
    public static final String ROLE_KEY = "role";
    public static final String PACKAGE_ID_KEY = "packageid";
    public static final String EMAIL_KEY = KEY_EMAIL;
    public static final String ADDRESS_KEY = KEY_ADDRESS;
    public static final String SOURCE = KEY_SOURCE;
    public static final String SOURCE_KEY = KEY_SOURCE;
    public static final String SOURCE_VALUE = SOURCE_ANDROID;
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
    public static final String TITLE_FUND_TRANSFERS = "Fund Transfer";
    public static final String title = "Fund Received";
    /** The screen told of a new balance, and the list told that a payment request was made. */
    public static RechargeListener balanceListener;

    // The start: PIN lock, sign-in, OTP, registration, passwords, profile, home and the services menu.
    /** The MPIN check of the lock screen: "PIN" with "1" (right), "2" (sign in again) or the backend's message. */
    public static final String URL_VERIFY_PIN = BASE_URL + "mpin/check";
    public static final String REGISTER_URL = BASE_URL + "register";
    public static final String ACTION_REGISTER = "register";
    public static final String KEY_SHOP_NAME = KEY_OUTLET_NAME;
    public static final String KEY_TALUK = "taluk";
    /** The agent's own forgotten password: a one-time password sent to its mobile. */
    public static final String forgotUrl = BASE_URL + "password/reset";
    public static final String usernameKey = KEY_USERNAME;
    public static final String ACTION_CHANGE_PASSWORD = BASE_URL + "password/change";
    public static final String KEY_OLD_PASSWORD = "oldpassword";
    public static final String KEY_NEW_PASSWORD = "newpassword";
    public static final String TITLE_CHANGE_PASSWORD = "Change Password";
    public static final String LOGOUT_URL = BASE_URL + "logout";
    public static final String LOGOUT_ALL_URL = BASE_URL + "logout/all";
    public static final String BANNER_URL = BASE_URL + "banners";
    /** The sign-in state, token and key a sign-out leaves. */
    public static final String DEFAULT_LOGIN_STATE = "logout";
    public static final String LOGOUT_USER = DEFAULT_LOGIN_STATE;
    public static final String DEFAULT_USERNAME = DEFAULT_LOGIN_STATE;
    public static final String EMPTY_VALUE = "";
    public static final String LOGOUT_VALUE = EMPTY_VALUE;
    public static final String DEFAULT_PASSWORD = EMPTY_VALUE;
    /** The screen that hosts the home, closed when a changed password signs the agent out. */
    public static android.content.Context LOGIN_ACTIVITY;
    public static Object userData;
    public static boolean fromLogin = false;
    /** The sign-in's extras: the password goes on to the OTP screen, which sends it with the OTP. */
    public static final String KEY_PHONE_NUMBER = KEY_PASSWORD;
    public static final String KEY_DEVICE_ID = PARAM_DEVICE_ID;
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String APP_SOURCE = SOURCE_ANDROID;
    public static final String COLOR_NEGATIVE_BUTTON = NEGATIVE_BUTTON_COLOR;
    public static final String COLOR_POSITIVE_BUTTON = POSITIVE_BUTTON_COLOR;
    /** The remote configuration's keys. */
    public static final String RC_BASE_URL = "base_url";
    public static final String RC_SECONDARY_URL = "secondary_url";
    public static final String RC_APP_VERSION = "app_version";
    public static final String RC_MIN_VERSION = "min_version";
    public static final String RC_UPDATE_URL = "update_url";
    public static final String RC_UPDATE_MESSAGE = "update_message";
    /** Whether the profile screen was opened from the sign-in (it then returns to the home): one extra. */
    public static final String EXTRA_FROM_LOGIN = KEY_PAN;
    public static final String EXTRA_OPEN_PROFILE = KEY_PAN;
    public static final String PROFILE_URL = PROFILE_TYPE;
    public static final String PROFILE_ENDPOINT = PROFILE_TYPE;
    /** The profile with the Aadhaar and PAN numbers and their images. */
    public static final String PROFILE_UPDATE_ENDPOINT = BASE_URL + "profile/documents";
    public static final String MSG_UPDATING = PROFILE_UPDATE_MESSAGE;
    public static final String IMAGE_URL_PREFIX = IMAGE_BASE_URL;
    public static final String KEY_GSTIN = KEY_GST;
    public static final String KEY_AADHAAR_IMAGE = "aadhaarimage";
    /** The policy page's extras. */
    public static final String TITLE_EXTRA = EXTRA_TITLE;
    public static final String URL_EXTRA = EXTRA_URL;
    /** The home tiles' service types, as the operator list names them, and the recharge screens' extras. */
    public static final String DEFAULT_TITLE = "Recharge";
    public static final String TYPE_MOBILE = PREPAID;
    public static final String TYPE_BROADBAND = BROADBAND;
    public static final String TYPE_LANDLINE = LANDLINE;
    public static final String TYPE_DATACARD = DATACARD;
    public static final String TYPE_DTH_CONNECTION = DTHC;
    public static final String TYPE_ELECTRICITY = ELECTRICITY;
    public static final String TYPE_GAS = GAS;
    public static final String TYPE_WATER = WATER;
    public static final String TYPE_INSURANCE = INSURANCE;
    public static final String TYPE_UTILITIES = UTILITIES;
    public static final String TYPE_WALLET = WALLET;
    public static final String TYPE_FASTAG = FASTAG;
    public static final String TYPE_LPG_GAS = LPG_GAS;
    public static final String TYPE_TILE_29 = LOAN;
    public static final String TYPE_TILE_30 = CABLETV;
    public static final String TYPE_TILE_31 = CREDIT_CARD;
    public static final String EXTRA_CODE = PARAM_OPERATOR;
    public static final String EXTRA_NAME = EXTRA_PROVIDER_NAME;
    public static final String GOOGLE_PLAY = APP_NAME;
    public static final String GOOGLE_PLAY_LABEL = APP_NAME;
    public static final String ICON_BASE_URL = ICON_URL_PREFIX;
    public static final String ICON_EXTENSION = ICON_URL_SUFFIX;
    /** The support chat's address; TEXT stands for the agent's support number. */
    public static final String LINK_TEMPLATE = "https://wa.me/TEXT";
    /** The screen hosting the home, told when the home has refreshed the balance. */
    public static RechargeListener rechargeCallback;
}
