package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in for the club's SOAP web service (see ClubServer), for running the app locally.
 * The club's data, kept in memory (seeded from club-data.json), and the operations the app calls on it.
 * Each operation takes the body parameters (encrypted ones already decrypted) and returns the text of {op}Result:
 * JSON in the shapes the app's callers parse, or plain text where they read plain text.
 */
class Club {

    /** Parameters each operation's caller sends encrypted with the parameter key; the rest come plain. */
    static final Map<String, List<String>> ENCRYPTED = Map.ofEntries(
            Map.entry("checkCard", List.of("cardnum", "secondp")),
            Map.entry("userRegister", List.of("national_code", "code", "secondp", "presenter_code")),
            Map.entry("editProfile", List.of("cardnum", "personal_id")),
            Map.entry("changeCardPass", List.of("cardnum", "oldpass", "newpass")),
            Map.entry("changeSecondPass", List.of("cardnum", "oldpass", "newpass")),
            Map.entry("getBankCardList", List.of("cardnum")),
            Map.entry("AddNewBankCard", List.of("cardnum", "bankcard")),
            Map.entry("editBankCard", List.of("cardnum", "oldbankcard", "newbankcard")),
            Map.entry("deleteBankCard", List.of("cardnum", "bankcard")),
            Map.entry("getCardMessages", List.of("cardnum")),
            Map.entry("getNews", List.of()),
            Map.entry("getMatchs", List.of()),
            Map.entry("setQuestionResponse", List.of("cardnum")),
            Map.entry("getActiveMerchant", List.of()),
            Map.entry("updateApp", List.of()),
            Map.entry("getCardTransaction", List.of("cardnum")),
            Map.entry("getInstallmentTransactionReport", List.of("cardnum")),
            Map.entry("saleDirectMobileCharge", List.of("cardnum")),
            Map.entry("sale", List.of("cardnum", "secondp", "terminal")),
            Map.entry("saleVerify", List.of("requestid", "terminal")));

    private static final List<String> SERVER_ONLY = List.of("card_pin", "bank_cards", "messages");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject data;
    private final Map<String, JsonObject> saleRequests = new HashMap<>();
    private String base; // http://host:port of the current request, for the links to images and files

    private Club(JsonObject data) {
        this.data = data;
        for (JsonElement element : array("transactions")) { // seeded transactions are dated relative to today
            JsonObject transaction = element.getAsJsonObject();
            if (transaction.has("days_ago")) {
                transaction.addProperty("event_date", persianDate(LocalDate.now().minusDays(transaction.remove("days_ago").getAsLong())) + " " + string(transaction, "time"));
                transaction.remove("time");
            }
        }
    }

    /** Reads the data file: -Dclub.data, else stubs/server/club-data.json under the working directory, else the class path. */
    static Club load() throws Exception {
        return new Club(data("club.data", "club-data.json"));
    }

    /** A stand-in's data file: -D{property}, else stubs/server/{name} under the working directory, else the class path. */
    static JsonObject data(String property, String name) throws Exception {
        Path file = Path.of(System.getProperty(property, "stubs/server/" + name));
        try (InputStream in = Files.exists(file) ? Files.newInputStream(file) : Club.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IllegalStateException(name + " not found (working directory must be the project root)");
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    String appFileName() {
        return string(data.getAsJsonObject("app"), "file_name");
    }

    String call(String op, Map<String, String> params, String base) {
        this.base = base;
        return switch (op) {
            case "checkCard" -> checkCard(params);
            case "userRegister" -> userRegister(params);
            case "editProfile" -> editProfile(params);
            case "changeCardPass" -> changePass(params, "card_pin");
            case "changeSecondPass" -> changePass(params, "secondpass");
            case "getBankCardList" -> getBankCardList(params);
            case "AddNewBankCard" -> addNewBankCard(params);
            case "editBankCard" -> editBankCard(params);
            case "deleteBankCard" -> deleteBankCard(params);
            case "getCardMessages" -> getCardMessages(params);
            case "getNews" -> getNews(params);
            case "getMatchs" -> getMatchs();
            case "setQuestionResponse" -> setQuestionResponse(params);
            case "getActiveMerchant" -> getActiveMerchant(params);
            case "updateApp" -> updateApp(params);
            case "getCardTransaction" -> getCardTransaction(params);
            case "getInstallmentTransactionReport" -> getInstallmentTransactionReport(params);
            case "saleDirectMobileCharge" -> saleDirectMobileCharge(params);
            case "sale" -> sale(params);
            case "saleVerify" -> saleVerify(params);
            default -> throw new IllegalArgumentException("Unknown operation " + op);
        };
    }

    // ---- members and cards

    private String checkCard(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        if (!string(member, "secondpass").equals(params.get("secondp"))) return response(false, "7", "رمز دوم صحیح نیست", null);
        return response(true, "0", "", user(member));
    }

    private String userRegister(Map<String, String> params) {
        String nationalCode = params.getOrDefault("national_code", ""), mobile = params.getOrDefault("mobile", "");
        String presenter = params.getOrDefault("presenter_code", "");
        if (find(array("members"), "national_code", nationalCode) != null) return response(false, "205", "کد ملی تکراری است", null);
        if (!presenter.isEmpty() && find(array("members"), "my_presenter_code", presenter) == null) return response(false, "4", "کد معرف صحیح نیست", null);
        if (!mobile.matches("09\\d{9}")) return response(false, "1", "پیامک ارسال نشد", null);
        long number = data.get("next_number").getAsLong();
        data.addProperty("next_number", number + 1);
        JsonObject member = new JsonObject();
        member.addProperty("cardnum", string(data, "card_prefix") + String.format("%010d", number));
        member.addProperty("secondpass", params.getOrDefault("secondp", ""));
        member.addProperty("card_pin", String.format("%04d", random.nextInt(10000)));
        member.addProperty("personal_id", String.valueOf(number));
        for (String key : List.of("first_name", "last_name", "mobile", "national_code", "presenter_code")) member.addProperty(key, params.getOrDefault(key, ""));
        for (String key : List.of("email", "birth_day", "address", "postal_code", "tell", "gender")) member.addProperty(key, "");
        member.addProperty("my_presenter_code", String.valueOf(100000 + number));
        member.addProperty("score", "0");
        member.addProperty("profile_image", "/img/avatar" + number + ".png");
        JsonObject account = new JsonObject();
        account.addProperty("account_name", "اعتباری");
        account.addProperty("account_amount", "0");
        account.addProperty("account_code", "1");
        member.add("accounts", new JsonArray());
        member.getAsJsonArray("accounts").add(account);
        member.add("bank_cards", new JsonArray());
        member.add("messages", new JsonArray());
        array("members").add(member);
        System.out.println("SMS to " + mobile + ": کد تایید " + params.get("code") + " ، شماره کارت " + string(member, "cardnum") + " ، رمز کارت " + string(member, "card_pin"));
        return response(true, "0", "", user(member));
    }

    private String editProfile(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        if (!string(member, "personal_id").equals(params.get("personal_id"))) return response(false, "9", "شناسه کاربر صحیح نیست", null);
        String nationalCode = params.getOrDefault("national_code", "");
        JsonObject other = nationalCode.isEmpty() ? null : find(array("members"), "national_code", nationalCode);
        if (other != null && other != member) return response(false, "205", "کد ملی تکراری است", null);
        for (String key : List.of("first_name", "last_name", "mobile", "email", "national_code", "birth_day", "address", "postal_code")) {
            if (params.containsKey(key)) member.addProperty(key, params.get(key));
        }
        if (!params.getOrDefault("presenter_code", "").isEmpty()) member.addProperty("presenter_code", params.get("presenter_code"));
        return response(true, "0", "", user(member));
    }

    /** Plain text: "true", "false" (old password wrong), or a message the app shows as it is. */
    private String changePass(Map<String, String> params, String field) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return "شماره کارت یافت نشد";
        if (!string(member, field).equals(params.get("oldpass")) || params.getOrDefault("newpass", "").isEmpty()) return "false";
        // A second password the app's login can't send (digits alone, at least five) is refused
        if (field.equals("secondpass") && !params.get("newpass").matches("\\d{5,}")) return "false";
        member.addProperty(field, params.get("newpass"));
        return "true";
    }

    private String getBankCardList(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", new JsonArray());
        return response(true, "0", "", member.getAsJsonArray("bank_cards").deepCopy());
    }

    private String addNewBankCard(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        String card = params.getOrDefault("bankcard", "");
        if (!card.matches("\\d{16}")) return response(false, "6", "شماره کارت بانکی صحیح نیست", null);
        if (find(member.getAsJsonArray("bank_cards"), "item", card) != null) return response(false, "205", "این کارت قبلا اضافه شده است", null);
        JsonObject bankCard = new JsonObject();
        bankCard.addProperty("id", nextId());
        bankCard.addProperty("item", card);
        member.getAsJsonArray("bank_cards").add(bankCard);
        return response(true, "0", "", bankCard.get("id"));
    }

    private String editBankCard(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        JsonObject bankCard = find(member.getAsJsonArray("bank_cards"), "item", params.get("oldbankcard"));
        if (bankCard == null) return response(false, "10", "کارت یافت نشد", null);
        String card = params.getOrDefault("newbankcard", "");
        if (!card.matches("\\d{16}")) return response(false, "6", "شماره کارت بانکی صحیح نیست", null);
        JsonObject other = find(member.getAsJsonArray("bank_cards"), "item", card);
        if (other != null && other != bankCard) return response(false, "205", "این کارت قبلا اضافه شده است", null);
        bankCard.addProperty("item", card);
        return response(true, "0", "", bankCard.get("id"));
    }

    private String deleteBankCard(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        JsonObject bankCard = find(member.getAsJsonArray("bank_cards"), "item", params.get("bankcard"));
        if (bankCard == null) return response(false, "10", "کارت یافت نشد", null);
        member.getAsJsonArray("bank_cards").remove(bankCard);
        return response(true, "0", "", bankCard.get("id"));
    }

    // ---- content

    private String getCardMessages(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return "[]";
        List<JsonObject> list = list(member.getAsJsonArray("messages"));
        list.sort(Comparator.comparing((JsonObject message) -> string(message, "createdate")).reversed());
        return gson.toJson(list);
    }

    /** News running today, newest first, paged. */
    private String getNews(Map<String, String> params) {
        String today = persianDate(LocalDate.now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject newsItem : list(array("news"))) {
            if (string(newsItem, "startdate").compareTo(today) <= 0 && (string(newsItem, "expiredate").isEmpty() || string(newsItem, "expiredate").compareTo(today) >= 0)) {
                JsonObject copy = newsItem.deepCopy();
                copy.add("images", links(newsItem.getAsJsonArray("images")));
                list.add(copy);
            }
        }
        list.sort(Comparator.comparing((JsonObject newsItem) -> string(newsItem, "startdate")).reversed());
        return gson.toJson(page(list, params));
    }

    /** Polls running today. */
    private String getMatchs() {
        String today = persianDate(LocalDate.now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject poll : list(array("polls"))) {
            if (string(poll, "startdate").compareTo(today) <= 0 && string(poll, "expirydate").compareTo(today) >= 0) list.add(poll);
        }
        return gson.toJson(list);
    }

    private String setQuestionResponse(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        String questionId = null;
        for (JsonObject poll : list(array("polls"))) {
            for (JsonObject question : list(poll.getAsJsonArray("questions"))) {
                if (find(question.getAsJsonArray("responses"), "id", params.get("responseid")) != null) questionId = string(question, "id");
            }
        }
        if (questionId == null) return response(false, "-1", "گزینه یافت نشد", null);
        for (JsonObject answer : list(array("answers"))) {
            if (string(answer, "cardnum").equals(string(member, "cardnum")) && string(answer, "question_id").equals(questionId)) return response(false, "-2", "پاسخ قبلا ثبت شده است", null);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cardnum", string(member, "cardnum"));
        answer.addProperty("question_id", questionId);
        answer.addProperty("response_id", params.get("responseid"));
        answer.addProperty("date", persianNow());
        array("answers").add(answer);
        return response(true, "0", "", new JsonPrimitive("پاسخ ثبت شد"));
    }

    /** Active merchants changed after last_update_date (yyyy/MM/dd); a bare array of MarketModel, or an empty result when none changed (the app reads the first row of any array). */
    private String getActiveMerchant(Map<String, String> params) {
        String since = params.getOrDefault("last_update_date", "");
        JsonArray out = new JsonArray();
        for (JsonObject shop : list(array("merchants"))) {
            if (shop.get("active").getAsBoolean() && string(shop, "last_update_date").compareTo(since) > 0) {
                JsonObject copy = shop.deepCopy();
                copy.remove("active");
                copy.add("images", links(shop.getAsJsonArray("images")));
                out.add(copy);
            }
        }
        return out.size() == 0 ? "" : gson.toJson(out);
    }

    private String updateApp(Map<String, String> params) {
        JsonObject app = data.getAsJsonObject("app").deepCopy();
        int have;
        try {
            have = Integer.parseInt(params.getOrDefault("version_code", "0").trim());
        } catch (NumberFormatException exception) {
            have = 0;
        }
        if (app.get("version_code").getAsInt() <= have) return response(true, "1", "نسخه جدیدتری نیست", null);
        app.addProperty("app_link", base + "/files/" + string(app, "file_name"));
        return response(true, "0", "", app);
    }

    // ---- wallet

    /** The card's transactions between startdate and enddate (yyyy/MM/dd, inclusive), newest first, paged; a bare array. */
    private String getCardTransaction(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject transaction : list(array("transactions"))) {
            if (member != null && string(transaction, "cardnumber").equals(string(member, "cardnum"))
                    && inRange(string(transaction, "event_date"), params.getOrDefault("startdate", ""), params.getOrDefault("enddate", ""))) list.add(transaction);
        }
        list.sort(Comparator.comparing((JsonObject transaction) -> string(transaction, "event_date")).reversed());
        return gson.toJson(page(list, params));
    }

    /** Instalment purchases with sale_date in fromDate..toDate, each with its instalments due in insStartDate..insEndDate (empty = open). */
    private String getInstallmentTransactionReport(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", new JsonArray());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sale : list(array("installments"))) {
            if (!string(sale, "cardnum").equals(string(member, "cardnum"))
                    || !inRange(string(sale, "sale_date"), params.getOrDefault("fromDate", ""), params.getOrDefault("toDate", ""))) continue;
            JsonObject copy = sale.deepCopy();
            copy.remove("cardnum");
            JsonArray due = new JsonArray();
            for (JsonObject installment : list(sale.getAsJsonArray("installments"))) {
                if (inRange(string(installment, "due_date"), params.getOrDefault("insStartDate", ""), params.getOrDefault("insEndDate", ""))) due.add(installment);
            }
            copy.add("installments", due);
            list.add(copy);
        }
        list.sort(Comparator.comparing((JsonObject sale) -> string(sale, "sale_date")).reversed());
        return response(true, "0", "", page(list, params));
    }

    /** Plain text: a tracking code (digits), or -1 system error, -2 operator error, -3 low balance. Debits the first account. */
    private String saleDirectMobileCharge(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        long amount = amount(params.get("amount"));
        if (member == null || amount <= 0) return "-1";
        String mobile = params.getOrDefault("mobile", "").replaceAll("\\D", "");
        String operator = mobile.matches("09(1\\d|9[0-4])\\d{7}") ? "همراه اول"
                : mobile.matches("09(0[1-5]|3\\d|41)\\d{7}") ? "ایرانسل"
                : mobile.matches("092[0-2]\\d{7}") ? "رایتل" : null;
        if (operator == null) return "-2";
        JsonObject account = member.getAsJsonArray("accounts").get(0).getAsJsonObject();
        long balance = Long.parseLong(string(account, "account_amount"));
        if (balance < amount) return "-3";
        account.addProperty("account_amount", String.valueOf(balance - amount));
        String tracking = String.valueOf(4000000000L + nextIdNumber());
        record(member, "خرید شارژ " + mobile, operator, amount, 0, 0, 0, amount);
        return tracking;
    }

    /** Step 1 of a QR payment: checks card, second password, terminal, account and balance, works out the discounts. */
    private String sale(Map<String, String> params) {
        JsonObject member = member(params.get("cardnum"));
        if (member == null) return response(false, "8", "شماره کارت یافت نشد", null);
        if (!string(member, "secondpass").equals(params.get("secondp"))) return response(false, "7", "رمز صحیح نیست", null);
        JsonObject shop = shopOfTerminal(params.get("terminal"));
        if (shop == null) return response(false, "5", "پایانه معتبر نیست", null);
        JsonObject account = find(member.getAsJsonArray("accounts"), "account_code", params.get("accountcode"));
        if (account == null) return response(false, "12", "حساب یافت نشد", null);
        long amount = amount(params.get("amount"));
        if (amount < 100) return response(false, "13", "مبلغ صحیح نیست", null);
        JsonObject request = new JsonObject();
        request.addProperty("request_id", nextId());
        request.addProperty("cardnum", string(member, "cardnum"));
        request.addProperty("terminal", params.get("terminal"));
        request.addProperty("accountcode", params.get("accountcode"));
        request.addProperty("amount", amount);
        request.addProperty("club", percent(amount, string(shop, "club_discount_percent")));
        request.addProperty("receiver", percent(amount, string(shop, "reciver_discount_percent")));
        request.addProperty("online", percent(amount, string(shop, "customer_online_percent")));
        request.addProperty("pay", amount - request.get("club").getAsLong() - request.get("receiver").getAsLong() - request.get("online").getAsLong());
        request.addProperty("paid", false);
        if (Long.parseLong(string(account, "account_amount")) < request.get("pay").getAsLong()) return response(false, "11", "موجودی کافی نیست", null);
        saleRequests.put(string(request, "request_id"), request);
        return response(true, "0", "", payModel(request));
    }

    /** Step 2: debits the account and records the transaction; code 3 when the request was already paid. */
    private String saleVerify(Map<String, String> params) {
        JsonObject request = saleRequests.get(params.get("requestid"));
        if (request == null || !string(request, "terminal").equals(params.get("terminal"))) return response(false, "4", "درخواست یافت نشد", null);
        if (request.get("paid").getAsBoolean()) return response(false, "3", "پرداخت انجام شده است", null);
        JsonObject member = member(string(request, "cardnum"));
        JsonObject account = find(member.getAsJsonArray("accounts"), "account_code", string(request, "accountcode"));
        long balance = Long.parseLong(string(account, "account_amount")), pay = request.get("pay").getAsLong();
        if (balance < pay) return response(false, "11", "موجودی کافی نیست", null);
        account.addProperty("account_amount", String.valueOf(balance - pay));
        request.addProperty("paid", true);
        record(member, "خرید", string(shopOfTerminal(string(request, "terminal")), "branch_name"), request.get("amount").getAsLong(),
                request.get("club").getAsLong(), request.get("receiver").getAsLong(), request.get("online").getAsLong(), pay);
        return response(true, "0", "", payModel(request));
    }

    private JsonObject payModel(JsonObject request) {
        JsonObject pay = new JsonObject();
        pay.addProperty("request_id", string(request, "request_id"));
        JsonArray amounts = new JsonArray();
        String[][] rows = {{"تخفیف باشگاه", "club"}, {"تخفیف پذیرنده", "receiver"}, {"تخفیف خرید آنلاین", "online"}, {"مبلغ قابل پرداخت", "pay"}};
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("message", row[0]);
            item.addProperty("amount", string(request, row[1]));
            amounts.add(item);
        }
        pay.add("amounts", amounts);
        return pay;
    }

    private JsonObject shopOfTerminal(String terminal) {
        JsonObject terminalRecord = find(array("terminals"), "terminal", terminal);
        JsonObject shop = terminalRecord == null ? null : find(array("merchants"), "branch_id", string(terminalRecord, "branch_id"));
        return shop != null && shop.get("active").getAsBoolean() ? shop : null;
    }

    private void record(JsonObject member, String type, String branch, long amount, long club, long receiver, long online, long fromCard) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("eventid", nextId());
        transaction.addProperty("event_date", persianNow());
        transaction.addProperty("event_type_name", type);
        transaction.addProperty("event_amount", String.valueOf(amount));
        transaction.addProperty("cardnumber", string(member, "cardnum"));
        transaction.addProperty("personal_name", string(member, "first_name") + " " + string(member, "last_name"));
        transaction.addProperty("branch_name", branch);
        transaction.addProperty("club_discount_amount", String.valueOf(club));
        transaction.addProperty("reciver_discount_amount", String.valueOf(receiver));
        transaction.addProperty("customer_online_discount_amount", String.valueOf(online));
        transaction.addProperty("card_amount", String.valueOf(fromCard));
        array("transactions").add(transaction);
    }

    // ---- helpers

    /** The ServiceResponseModel the app parses: {status, code, msg, data}. */
    private String response(boolean status, String code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) answer.add("data", data);
        return gson.toJson(answer);
    }

    private JsonObject member(String cardnum) {
        return find(array("members"), "cardnum", cardnum);
    }

    /** The member as the app's UserModel, without the server's own fields. */
    private JsonObject user(JsonObject member) {
        JsonObject user = member.deepCopy();
        SERVER_ONLY.forEach(user::remove);
        if (string(user, "profile_image").startsWith("/")) user.addProperty("profile_image", base + string(user, "profile_image"));
        return user;
    }

    /** Image lists with links on this server ("/img/x.png" in the data file). */
    private JsonArray links(JsonArray images) {
        JsonArray out = images.deepCopy();
        for (JsonElement element : out) {
            JsonObject image = element.getAsJsonObject();
            if (string(image, "link").startsWith("/")) image.addProperty("link", base + string(image, "link"));
        }
        return out;
    }

    private JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (string(element.getAsJsonObject(), key).equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** Page "page" (from 1) of "count" rows (default 8). */
    private static JsonArray page(List<JsonObject> list, Map<String, String> params) {
        int page = Math.max(1, (int) amount(params.getOrDefault("page", "1"))), count = (int) amount(params.getOrDefault("count", "8"));
        if (count <= 0) count = 8;
        JsonArray out = new JsonArray();
        list.stream().skip((long) (page - 1) * count).limit(count).forEach(out::add);
        return out;
    }

    /** Dates are Persian yyyy/MM/dd (maybe followed by a time); empty bounds are open. */
    private static boolean inRange(String date, String from, String to) {
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static long amount(String text) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    private static long percent(long amount, String percent) {
        return Math.round(amount * Double.parseDouble(percent.isEmpty() ? "0" : percent) / 100);
    }

    private long nextIdNumber() {
        long id = data.get("next_id").getAsLong();
        data.addProperty("next_id", id + 1);
        return id;
    }

    private String nextId() {
        return String.valueOf(nextIdNumber());
    }

    static String persianNow() {
        LocalDateTime now = LocalDateTime.now();
        return persianDate(now.toLocalDate()) + String.format(" %02d:%02d", now.getHour(), now.getMinute());
    }

    /** Gregorian to Persian (Jalali) calendar, as yyyy/MM/dd. */
    static String persianDate(LocalDate gregorian) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = gregorian.getYear(), gm = gregorian.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gregorian.getDayOfMonth() + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }
}
