package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's recharges and bill payments: the operator list with its plan-service
 * settings, the operator of a number, plans and offers, DTH customer details, bills, and the
 * recharge itself, which checks the transaction PIN and the balance, debits the wallet, records
 * the recharge, pays the bill or credits the DTH account it was for, and answers the verdict.
 */
final class RechargeApi {

    private RechargeApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        seed(store);
        backend.route(AppConstants.OPERATORS_URL, form -> operators(store, form));
        backend.route(AppConstants.OPCODE, form -> lookup(store, form));
        backend.route(AppConstants.RECHARGE_URL, form -> recharge(store, form));
        backend.route(AppConstants.BILL_FETCH_URL, form -> bill(store, form));
        backend.route(AppConstants.BASE_URL + "plans/mobile", form -> mobilePlans(store, form));
        backend.route(AppConstants.BASE_URL + "plans/roffer", form -> offers(store, form));
        backend.route(AppConstants.DTH_PLANS_URL, form -> dthPlans(store, form));
        backend.route(AppConstants.BASE_URL + "dth/info", form -> dthInfo(store, form));
        backend.route(AppConstants.BASE_URL + "dth/refresh", form -> dthRefresh(store, form));
        backend.route(AppConstants.DTH_TOLLFREE_URL, form -> tollfree(store));
    }

    /** The signed-in agent the request is from: by API token, else by user id. */
    private static Store.Agent caller(Store store, Map<String, String> form) {
        Store.Agent agent = store.agentByToken(form.get(AppConstants.API_TOKEN_PARAM));
        return agent != null ? agent : store.agent(form.get(AppConstants.PARAM_USER_ID));
    }

    private static String operators(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = caller(store, form);
            JsonObject reply = new JsonObject();
            JsonArray operators = new JsonArray();
            JsonArray types = new JsonArray();
            for (JsonObject operator : store.operators.values()) {
                operators.add(operator);
                String type = operator.get("providertype").getAsString();
                if (!types.toString().contains("\"" + type + "\"")) {
                    JsonObject providerType = new JsonObject();
                    providerType.addProperty("providertype", type);
                    providerType.addProperty("usemainwallet", "true");
                    types.add(providerType);
                }
            }
            reply.add("operators", operators);
            reply.add("providertypes", types);
            reply.add("field1", store.fieldOneChoices);
            reply.add("field2", store.fieldTwoChoices);
            JsonObject settings = new JsonObject();
            settings.addProperty("news", "Recharges and bill payments are open for all operators.");
            settings.addProperty("pinenabled", String.valueOf(agent != null && store.transactionPins.containsKey(agent.username)));
            settings.add("planoperators", store.planOperators);
            settings.add("circles", store.circles);
            settings.addProperty("offerurl", "plans/roffer?key=@opcode&number=@number&operator=@operator");
            settings.addProperty("planurl", "plans/mobile?key=@code&circle=@circle&operator=@operator");
            settings.addProperty("custinfourl", "dth/info?user=@mobile&number=@number&operator=@info");
            settings.addProperty("heavyinfourl", "dth/refresh?user=@mobile&number=@number&operator=@info");
            settings.addProperty("offerkey", agent == null ? "" : agent.username);
            settings.addProperty("plankey", agent == null ? "" : agent.username);
            reply.add("settings", settings);
            return reply.toString();
        }
    }

    /** The operator and circle of a mobile number (or, for "dth", of a DTH customer id), "[]" if none. */
    private static String lookup(Store store, Map<String, String> form) {
        synchronized (store) {
            String number = form.getOrDefault(AppConstants.PARAM_NUMBER, "");
            String type = "dth".equals(form.get(AppConstants.COM_SERVICE_TYPE)) ? AppConstants.DTH : AppConstants.PREPAID;
            for (Map.Entry<String, String[]> series : store.numberSeries.entrySet()) {
                JsonObject operator = store.operators.get(series.getValue()[0]);
                if (number.startsWith(series.getKey()) && operator.get("providertype").getAsString().equals(type)) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", series.getValue()[1]);
                    reply.addProperty("provider", operator.get("providername").getAsString());
                    reply.addProperty("state", series.getValue()[2]);
                    reply.addProperty("opid", series.getValue()[0]);
                    return reply.toString();
                }
            }
            return "[]";
        }
    }

    private static String recharge(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = caller(store, form);
            String number = form.getOrDefault(AppConstants.PARAM_NUMBER, "");
            if (agent == null) {
                return verdict("", "FAILED", "Your session has ended. Sign in again.", "0", number, "105");
            }
            String balance = agent.balance.toPlainString();
            String pin = form.get(AppConstants.KEY_PIN);
            if (pin != null && !pin.equals(store.transactionPins.get(agent.username))) {
                return verdict("", "FAILED", "Wrong transaction PIN.", balance, number, "102");
            }
            JsonObject operator = store.operators.get(form.getOrDefault(AppConstants.PARAM_OPERATOR, ""));
            if (operator == null || !operator.get("isenabled").getAsString().equals("true")) {
                return verdict("", "FAILED", "This operator is not available.", balance, number, "103");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault(AppConstants.PARAM_AMOUNT, ""));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            int min = operator.get("minamt").getAsInt();
            int max = operator.get("maxamt").getAsInt();
            if (amount.compareTo(BigDecimal.valueOf(min)) < 0 || amount.compareTo(BigDecimal.valueOf(max)) > 0) {
                return verdict("", "FAILED", "Enter an amount from \u20B9 " + min + " to \u20B9 " + max + ".", balance, number, "104");
            }
            if (amount.compareTo(agent.balance) > 0) {
                return verdict("", "FAILED", "Insufficient balance: \u20B9 " + balance + " available.", balance, number, "101");
            }
            String type = operator.get("providertype").getAsString();
            Store.Recharge recharge = store.addRecharge(agent, operator.get("providercode").getAsString(), type, number,
                    amount, form.getOrDefault(AppConstants.PARAM_FIELD1, ""), form.getOrDefault(AppConstants.PARAM_FIELD2, ""));
            recharge.status = "SUCCESS";
            store.record(agent.username, Store.MAIN, Store.RECHARGE, amount.toPlainString(), "0", amount.toPlainString(),
                    recharge.status, "operator", operator.get("providername").getAsString(), "number", number,
                    "servicetype", type, "reqid", recharge.id);
            String remark = "Recharge of \u20B9 " + amount.toPlainString() + " for " + number + " on "
                    + operator.get("providername").getAsString() + " is successful.";
            String consumer = number.split("\\|")[0];
            for (Store.Bill bill : store.bills) {
                if (bill.paidBy == null && bill.operator.equals(recharge.operator) && bill.consumer.equals(consumer)) {
                    bill.paidBy = recharge.id;
                    remark = "Bill " + bill.number + " of " + bill.customer + " is paid.";
                }
            }
            Store.DthCustomer customer = store.dthCustomers.get(number);
            if (customer != null && customer.operator.equals(recharge.operator)) {
                customer.balance = customer.balance.add(amount);
            }
            return verdict(recharge.id, "SUCCESS", remark, agent.balance.toPlainString(), number, "0");
        }
    }

    private static String verdict(String id, String status, String remark, String balance, String number, String ec) {
        JsonObject reply = new JsonObject();
        reply.addProperty("reqid", id);
        reply.addProperty("status", status);
        reply.addProperty("remark", remark);
        reply.addProperty("balance", balance);
        reply.addProperty("mn", number);
        reply.addProperty("field1", "");
        reply.addProperty("ec", ec);
        return reply.toString();
    }

    /** The unpaid bill of a consumer number at an operator; "success" is "false" when none is due. */
    private static String bill(Store store, Map<String, String> form) {
        synchronized (store) {
            String consumer = form.getOrDefault(AppConstants.PARAM_NUMBER, "");
            String operator = form.getOrDefault(AppConstants.PARAM_OPERATOR, "");
            JsonObject data = new JsonObject();
            String[] keys = {"customername", "billnumber", "billAmount", "billdate", "billperiod", "dueDate", "maxBillAmount"};
            for (String key : keys) {
                data.addProperty(key, "");
            }
            data.addProperty("statusMessage", "No bill is due for consumer number " + consumer + ".");
            data.addProperty("acceptPayment", "false");
            data.addProperty("acceptPartPay", "false");
            data.add("AddInfo", new JsonArray());
            String success = "false";
            for (Store.Bill bill : store.bills) {
                if (bill.paidBy == null && bill.operator.equals(operator) && bill.consumer.equals(consumer)) {
                    String[] values = {bill.customer, bill.number, bill.amount, bill.date, bill.period, bill.dueDate, bill.amount};
                    for (int i = 0; i < keys.length; i++) {
                        data.addProperty(keys[i], values[i]);
                    }
                    data.addProperty("statusMessage", "Bill fetched for consumer number " + consumer + ".");
                    data.addProperty("acceptPayment", "true");
                    success = "true";
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", success);
            JsonArray list = new JsonArray();
            list.add(data);
            reply.add("data", list);
            return reply.toString();
        }
    }

    private static String mobilePlans(Store store, Map<String, String> form) {
        JsonObject records = store.mobilePlans.get(form.get("operator") + "|" + form.get("circle"));
        return plans(records);
    }

    private static String offers(Store store, Map<String, String> form) {
        JsonArray offers = store.offers.get(form.get("operator"));
        JsonObject records = null;
        if (offers != null) {
            records = new JsonObject();
            records.add("FULLTT", offers);
        }
        return plans(records);
    }

    private static String dthPlans(Store store, Map<String, String> form) {
        return plans(store.dthPlans.get(form.get(AppConstants.PARAM_OPERATOR)));
    }

    /** The plan service's answer: status "1" with the records, "0" when it has none. */
    private static String plans(JsonObject records) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", records == null ? "0" : "1");
        if (records != null) {
            reply.add("records", records);
        }
        return reply.toString();
    }

    private static String dthInfo(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.DthCustomer customer = customer(store, form);
            JsonObject reply = new JsonObject();
            reply.addProperty("tel", form.get("number"));
            reply.addProperty("operator", form.get("operator"));
            reply.addProperty("status", customer == null ? "0" : "1");
            if (customer != null) {
                JsonObject record = new JsonObject();
                record.addProperty("customerName", customer.name);
                record.addProperty("planname", customer.plan);
                record.addProperty("MonthlyRecharge", customer.monthly);
                record.addProperty("Balance", customer.balance.toPlainString());
                record.addProperty("NextRechargeDate", customer.nextRecharge);
                record.addProperty("status", "Active");
                JsonArray records = new JsonArray();
                records.add(record);
                reply.add("records", records);
            }
            return reply.toString();
        }
    }

    /** Sends the customer's box a refresh of its channels (counted), as the operator would. */
    private static String dthRefresh(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.DthCustomer customer = customer(store, form);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", customer == null ? "0" : "1");
            if (customer != null) {
                customer.refreshes++;
                JsonObject record = new JsonObject();
                record.addProperty("desc", "Refresh sent to the box of " + customer.name + ".");
                reply.add("records", record);
            }
            return reply.toString();
        }
    }

    /** The DTH customer of the request's number at the operator of the plan service's name. */
    private static Store.DthCustomer customer(Store store, Map<String, String> form) {
        Store.DthCustomer customer = store.dthCustomers.get(form.get("number"));
        for (int i = 0; customer != null && i < store.planOperators.size(); i++) {
            JsonObject entry = store.planOperators.get(i).getAsJsonObject();
            if (entry.get("code").getAsString().equals(customer.operator)) {
                return entry.get("custinfo").getAsString().equals(form.get("operator")) ? customer : null;
            }
        }
        return null;
    }

    private static String tollfree(Store store) {
        JsonArray numbers = new JsonArray();
        for (Map.Entry<String, String> entry : store.dthTollfree.entrySet()) {
            JsonObject number = new JsonObject();
            number.addProperty("operator", store.operators.get(entry.getKey()).get("providername").getAsString());
            number.addProperty("number", entry.getValue());
            numbers.add(number);
        }
        JsonObject reply = new JsonObject();
        reply.add("tollfree", numbers);
        return reply.toString();
    }

    /** The operators, plans, bills and DTH customers a new backend starts with. */
    private static void seed(Store store) {
        operator(store, "AT", "Airtel", AppConstants.PREPAID, "Mobile Number", 10, 10, 10, 5000, "");
        operator(store, "JO", "Jio", AppConstants.PREPAID, "Mobile Number", 10, 10, 10, 5000, "");
        operator(store, "VI", "Vi", AppConstants.PREPAID, "Mobile Number", 10, 10, 10, 5000, "");
        operator(store, "BS", "BSNL Mobile", AppConstants.PREPAID, "Mobile Number", 10, 10, 10, 5000, "")
                .addProperty("isenabled", "false");
        operator(store, "TS", "Tata Play", AppConstants.DTH, "Subscriber ID", 10, 10, 100, 20000, "");
        operator(store, "DT", "Dish TV", AppConstants.DTH, "Viewing Card Number", 11, 11, 100, 20000, "");
        JsonObject connection = operator(store, "TSC", "Tata Play Connection", AppConstants.DTHC, "Mobile Number", 10, 10, 1000, 5000, "");
        field(connection, 1, "textbox", "Customer Name", "ALPHANUMERIC", false);
        field(connection, 2, "textbox", "PIN Code", "NUMERIC", false);
        operator(store, "JF", "JioFi", AppConstants.DATACARD, "Data Card Number", 10, 10, 10, 5000, "");
        operator(store, "BL", "BSNL Landline", AppConstants.LANDLINE, "Landline Number", 8, 12, 10, 10000, "");
        JsonObject msedcl = operator(store, "MSEB", "MSEDCL", AppConstants.ELECTRICITY, "Consumer Number", 10, 12, 10, 100000, "");
        field(msedcl, 1, "dropdown", "Billing Unit", "NUMERIC", true);
        msedcl.addProperty("enablefetchbill", true);
        choice(store.fieldOneChoices, "MSEB", "Pune Rural", "4631");
        choice(store.fieldOneChoices, "MSEB", "Mumbai Suburban", "4512");
        operator(store, "BSES", "BSES Rajdhani", AppConstants.ELECTRICITY, "CA Number", 9, 9, 10, 100000, "")
                .addProperty("enablefetchbill", true);
        operator(store, "MGL", "Mahanagar Gas", AppConstants.GAS, "Customer ID", 12, 12, 10, 50000, "");
        operator(store, "LIC", "LIC of India", AppConstants.INSURANCE, "Policy Number", 9, 9, 100, 200000, "");
        operator(store, "GLF", "Google Play", AppConstants.WALLET, "Mobile Number", 10, 10, 100, 1500,
                "[{\"name\":\"Google Play \u20B9 100\",\"value\":\"100\"},{\"name\":\"Google Play \u20B9 500\",\"value\":\"500\"}]");
        operator(store, "604", "Google Play Recharge", "GooglePlay", "User ID", 1, 30, 10, 10000, "");

        store.numberSeries.put("98", new String[]{"AT", "DL", "Delhi NCR"});
        store.numberSeries.put("70", new String[]{"JO", "MB", "Mumbai"});
        store.numberSeries.put("99", new String[]{"VI", "DL", "Delhi NCR"});
        store.numberSeries.put("1", new String[]{"TS", "DL", "Delhi NCR"});
        store.numberSeries.put("0", new String[]{"DT", "DL", "Delhi NCR"});

        planOperator(store, "Airtel", "AT", "Airtel", "Airtel", "", "");
        planOperator(store, "Jio", "JO", "Jio", "", "", "");
        planOperator(store, "Tata Play", "TS", "", "", "TataPlay", "TataPlay");
        planOperator(store, "Dish TV", "DT", "", "", "DishTV", "DishTV");
        for (String[] circle : new String[][]{{"Delhi NCR", "DL"}, {"Mumbai", "MB"}}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("title", circle[0]);
            entry.addProperty("code", circle[1]);
            store.circles.add(entry);
        }
        store.mobilePlans.put("AT|DL", JsonParser.parseString("{"
                + "\"FULLTT\":[{\"rs\":\"299\",\"desc\":\"Unlimited calls, 1.5 GB/day\",\"validity\":\"28 days\",\"last_update\":\"01-12-2026\"}],"
                + "\"TOPUP\":[{\"rs\":\"100\",\"desc\":\"Talktime \u20B9 81.75\",\"validity\":\"NA\",\"last_update\":\"01-12-2026\"}]}").getAsJsonObject());
        store.offers.put("AT", JsonParser.parseString("[{\"rs\":\"179\",\"desc\":\"Special offer: 2 GB, 28 days\",\"validity\":\"28 days\"}]").getAsJsonArray());
        store.dthPlans.put("TataPlay", JsonParser.parseString("{"
                + "\"Plan\":[{\"rs\":{\"1 MONTHS\":\"250\",\"3 MONTHS\":\"740\",\"6 MONTHS\":\"1450\",\"1 YEAR\":\"2800\"},"
                + "\"desc\":\"Hindi Basic: 180 channels\",\"plan_name\":\"Hindi Basic\",\"last_update\":\"01-12-2026\"}],"
                + "\"Add-On Pack\":[{\"rs\":{\"1 MONTHS\":\"45\"},\"desc\":\"Sports HD\",\"plan_name\":\"Sports\",\"last_update\":\"01-12-2026\"}]}").getAsJsonObject());
        store.dthTollfree.put("TS", "1800-000-0101");
        store.dthTollfree.put("DT", "1800-000-0202");

        store.bills.add(new Store.Bill("MSEB", "1000200030", "Sunita Patil", "MS-2026-1187", "1240.00", "01-12-2026", "NOV-2026", "20-12-2026"));
        store.bills.add(new Store.Bill("BSES", "210045678", "Amit Sharma", "BR-2026-0042", "860.00", "02-12-2026", "NOV-2026", "22-12-2026"));
        store.dthCustomers.put("1234567890", new Store.DthCustomer("TS", "1234567890", "Ravi Kumar", "Hindi Basic", "250",
                new BigDecimal("120.00"), "05-01-2027"));
        store.transactionPins.put("agent", "1357");
    }

    private static JsonObject operator(Store store, String code, String name, String type, String numberLabel,
                                       int minLength, int maxLength, int minAmount, int maxAmount, String amounts) {
        JsonObject operator = new JsonObject();
        operator.addProperty("providercode", code);
        operator.addProperty("providername", name);
        operator.addProperty("providericon", "");
        operator.addProperty("providersmscode", code);
        operator.addProperty("providertype", type);
        operator.addProperty("isenabled", "true");
        operator.addProperty("mnlabel", numberLabel);
        operator.addProperty("mnlengthmin", minLength);
        operator.addProperty("mnlengthmax", maxLength);
        operator.addProperty("mndatatype", "NUMERIC");
        operator.addProperty("amtlabel", "Amount");
        operator.addProperty("minamt", minAmount);
        operator.addProperty("maxamt", maxAmount);
        field(operator, 1, "", "", "", false);
        field(operator, 2, "", "", "", false);
        operator.addProperty("enablefetchbill", false);
        operator.addProperty("amtcontent", amounts);
        store.operators.put(code, operator);
        return operator;
    }

    private static void field(JsonObject operator, int n, String type, String label, String dataType, boolean mandatory) {
        operator.addProperty("showfield" + n, String.valueOf(!type.isEmpty()));
        operator.addProperty("field" + n + "type", type);
        operator.addProperty("field" + n + "label", label);
        operator.addProperty("field" + n + "datatype", dataType);
        operator.addProperty("field" + n + "ismandatory", mandatory);
    }

    private static void choice(JsonArray choices, String operator, String name, String value) {
        JsonObject choice = new JsonObject();
        choice.addProperty("id", operator);
        choice.addProperty("name", name);
        choice.addProperty("value", value);
        choices.add(choice);
    }

    private static void planOperator(Store store, String name, String code, String simple, String offers,
                                     String customerInfo, String plan) {
        JsonObject entry = new JsonObject();
        entry.addProperty("operator", name);
        entry.addProperty("code", code);
        entry.addProperty("simple", simple);
        entry.addProperty("roffer", offers);
        entry.addProperty("custinfo", customerInfo);
        entry.addProperty("plan", plan);
        store.planOperators.add(entry);
    }
}
