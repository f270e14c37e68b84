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
    private final JsonObject d;
    private final Map<String, JsonObject> saleRequests = new HashMap<>();
    private String base; // http://host:port of the current request, for the links to images and files

    private Club(JsonObject data) {
        d = data;
        for (JsonElement e : arr("transactions")) { // seeded transactions are dated relative to today
            JsonObject t = e.getAsJsonObject();
            if (t.has("days_ago")) {
                t.addProperty("event_date", persianDate(LocalDate.now().minusDays(t.remove("days_ago").getAsLong())) + " " + s(t, "time"));
                t.remove("time");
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
        return s(d.getAsJsonObject("app"), "file_name");
    }

    String call(String op, Map<String, String> p, String base) {
        this.base = base;
        return switch (op) {
            case "checkCard" -> checkCard(p);
            case "userRegister" -> userRegister(p);
            case "editProfile" -> editProfile(p);
            case "changeCardPass" -> changePass(p, "card_pin");
            case "changeSecondPass" -> changePass(p, "secondpass");
            case "getBankCardList" -> getBankCardList(p);
            case "AddNewBankCard" -> addNewBankCard(p);
            case "editBankCard" -> editBankCard(p);
            case "deleteBankCard" -> deleteBankCard(p);
            case "getCardMessages" -> getCardMessages(p);
            case "getNews" -> getNews(p);
            case "getMatchs" -> getMatchs();
            case "setQuestionResponse" -> setQuestionResponse(p);
            case "getActiveMerchant" -> getActiveMerchant(p);
            case "updateApp" -> updateApp(p);
            case "getCardTransaction" -> getCardTransaction(p);
            case "getInstallmentTransactionReport" -> getInstallmentTransactionReport(p);
            case "saleDirectMobileCharge" -> saleDirectMobileCharge(p);
            case "sale" -> sale(p);
            case "saleVerify" -> saleVerify(p);
            default -> throw new IllegalArgumentException("Unknown operation " + op);
        };
    }

    // ---- members and cards

    private String checkCard(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        if (!s(m, "secondpass").equals(p.get("secondp"))) return resp(false, "7", "رمز دوم صحیح نیست", null);
        return resp(true, "0", "", user(m));
    }

    private String userRegister(Map<String, String> p) {
        String nationalCode = p.getOrDefault("national_code", ""), mobile = p.getOrDefault("mobile", "");
        String presenter = p.getOrDefault("presenter_code", "");
        if (find(arr("members"), "national_code", nationalCode) != null) return resp(false, "205", "کد ملی تکراری است", null);
        if (!presenter.isEmpty() && find(arr("members"), "my_presenter_code", presenter) == null) return resp(false, "4", "کد معرف صحیح نیست", null);
        if (!mobile.matches("09\\d{9}")) return resp(false, "1", "پیامک ارسال نشد", null);
        long n = d.get("next_number").getAsLong();
        d.addProperty("next_number", n + 1);
        JsonObject m = new JsonObject();
        m.addProperty("cardnum", s(d, "card_prefix") + String.format("%010d", n));
        m.addProperty("secondpass", p.getOrDefault("secondp", ""));
        m.addProperty("card_pin", String.format("%04d", random.nextInt(10000)));
        m.addProperty("personal_id", String.valueOf(n));
        for (String k : List.of("first_name", "last_name", "mobile", "national_code", "presenter_code")) m.addProperty(k, p.getOrDefault(k, ""));
        for (String k : List.of("email", "birth_day", "address", "postal_code", "tell", "gender")) m.addProperty(k, "");
        m.addProperty("my_presenter_code", String.valueOf(100000 + n));
        m.addProperty("score", "0");
        m.addProperty("profile_image", "/img/avatar" + n + ".png");
        JsonObject account = new JsonObject();
        account.addProperty("account_name", "اعتباری");
        account.addProperty("account_amount", "0");
        account.addProperty("account_code", "1");
        m.add("accounts", new JsonArray());
        m.getAsJsonArray("accounts").add(account);
        m.add("bank_cards", new JsonArray());
        m.add("messages", new JsonArray());
        arr("members").add(m);
        System.out.println("SMS to " + mobile + ": کد تایید " + p.get("code") + " ، شماره کارت " + s(m, "cardnum") + " ، رمز کارت " + s(m, "card_pin"));
        return resp(true, "0", "", user(m));
    }

    private String editProfile(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        if (!s(m, "personal_id").equals(p.get("personal_id"))) return resp(false, "9", "شناسه کاربر صحیح نیست", null);
        String nationalCode = p.getOrDefault("national_code", "");
        JsonObject other = nationalCode.isEmpty() ? null : find(arr("members"), "national_code", nationalCode);
        if (other != null && other != m) return resp(false, "205", "کد ملی تکراری است", null);
        for (String k : List.of("first_name", "last_name", "mobile", "email", "national_code", "birth_day", "address", "postal_code")) {
            if (p.containsKey(k)) m.addProperty(k, p.get(k));
        }
        if (!p.getOrDefault("presenter_code", "").isEmpty()) m.addProperty("presenter_code", p.get("presenter_code"));
        return resp(true, "0", "", user(m));
    }

    /** Plain text: "true", "false" (old password wrong), or a message the app shows as it is. */
    private String changePass(Map<String, String> p, String field) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return "شماره کارت یافت نشد";
        if (!s(m, field).equals(p.get("oldpass")) || p.getOrDefault("newpass", "").isEmpty()) return "false";
        // A second password the app's login can't send (digits alone, at least five) is refused
        if (field.equals("secondpass") && !p.get("newpass").matches("\\d{5,}")) return "false";
        m.addProperty(field, p.get("newpass"));
        return "true";
    }

    private String getBankCardList(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", new JsonArray());
        return resp(true, "0", "", m.getAsJsonArray("bank_cards").deepCopy());
    }

    private String addNewBankCard(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        String card = p.getOrDefault("bankcard", "");
        if (!card.matches("\\d{16}")) return resp(false, "6", "شماره کارت بانکی صحیح نیست", null);
        if (find(m.getAsJsonArray("bank_cards"), "item", card) != null) return resp(false, "205", "این کارت قبلا اضافه شده است", null);
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId());
        c.addProperty("item", card);
        m.getAsJsonArray("bank_cards").add(c);
        return resp(true, "0", "", c.get("id"));
    }

    private String editBankCard(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        JsonObject c = find(m.getAsJsonArray("bank_cards"), "item", p.get("oldbankcard"));
        if (c == null) return resp(false, "10", "کارت یافت نشد", null);
        String card = p.getOrDefault("newbankcard", "");
        if (!card.matches("\\d{16}")) return resp(false, "6", "شماره کارت بانکی صحیح نیست", null);
        JsonObject other = find(m.getAsJsonArray("bank_cards"), "item", card);
        if (other != null && other != c) return resp(false, "205", "این کارت قبلا اضافه شده است", null);
        c.addProperty("item", card);
        return resp(true, "0", "", c.get("id"));
    }

    private String deleteBankCard(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        JsonObject c = find(m.getAsJsonArray("bank_cards"), "item", p.get("bankcard"));
        if (c == null) return resp(false, "10", "کارت یافت نشد", null);
        m.getAsJsonArray("bank_cards").remove(c);
        return resp(true, "0", "", c.get("id"));
    }

    // ---- content

    private String getCardMessages(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return "[]";
        List<JsonObject> list = list(m.getAsJsonArray("messages"));
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "createdate")).reversed());
        return gson.toJson(list);
    }

    /** News running today, newest first, paged. */
    private String getNews(Map<String, String> p) {
        String today = persianDate(LocalDate.now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : list(arr("news"))) {
            if (s(n, "startdate").compareTo(today) <= 0 && (s(n, "expiredate").isEmpty() || s(n, "expiredate").compareTo(today) >= 0)) {
                JsonObject copy = n.deepCopy();
                copy.add("images", links(n.getAsJsonArray("images")));
                list.add(copy);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "startdate")).reversed());
        return gson.toJson(page(list, p));
    }

    /** Polls running today. */
    private String getMatchs() {
        String today = persianDate(LocalDate.now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject poll : list(arr("polls"))) {
            if (s(poll, "startdate").compareTo(today) <= 0 && s(poll, "expirydate").compareTo(today) >= 0) list.add(poll);
        }
        return gson.toJson(list);
    }

    private String setQuestionResponse(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        String questionId = null;
        for (JsonObject poll : list(arr("polls"))) {
            for (JsonObject q : list(poll.getAsJsonArray("questions"))) {
                if (find(q.getAsJsonArray("responses"), "id", p.get("responseid")) != null) questionId = s(q, "id");
            }
        }
        if (questionId == null) return resp(false, "-1", "گزینه یافت نشد", null);
        for (JsonObject a : list(arr("answers"))) {
            if (s(a, "cardnum").equals(s(m, "cardnum")) && s(a, "question_id").equals(questionId)) return resp(false, "-2", "پاسخ قبلا ثبت شده است", null);
        }
        JsonObject a = new JsonObject();
        a.addProperty("cardnum", s(m, "cardnum"));
        a.addProperty("question_id", questionId);
        a.addProperty("response_id", p.get("responseid"));
        a.addProperty("date", persianNow());
        arr("answers").add(a);
        return resp(true, "0", "", new JsonPrimitive("پاسخ ثبت شد"));
    }

    /** Active merchants changed after last_update_date (yyyy/MM/dd); a bare array of MarketModel, or an empty result when none changed (the app reads the first row of any array). */
    private String getActiveMerchant(Map<String, String> p) {
        String since = p.getOrDefault("last_update_date", "");
        JsonArray out = new JsonArray();
        for (JsonObject shop : list(arr("merchants"))) {
            if (shop.get("active").getAsBoolean() && s(shop, "last_update_date").compareTo(since) > 0) {
                JsonObject copy = shop.deepCopy();
                copy.remove("active");
                copy.add("images", links(shop.getAsJsonArray("images")));
                out.add(copy);
            }
        }
        return out.size() == 0 ? "" : gson.toJson(out);
    }

    private String updateApp(Map<String, String> p) {
        JsonObject app = d.getAsJsonObject("app").deepCopy();
        int have;
        try {
            have = Integer.parseInt(p.getOrDefault("version_code", "0").trim());
        } catch (NumberFormatException e) {
            have = 0;
        }
        if (app.get("version_code").getAsInt() <= have) return resp(true, "1", "نسخه جدیدتری نیست", null);
        app.addProperty("app_link", base + "/files/" + s(app, "file_name"));
        return resp(true, "0", "", app);
    }

    // ---- wallet

    /** The card's transactions between startdate and enddate (yyyy/MM/dd, inclusive), newest first, paged; a bare array. */
    private String getCardTransaction(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : list(arr("transactions"))) {
            if (m != null && s(t, "cardnumber").equals(s(m, "cardnum"))
                    && inRange(s(t, "event_date"), p.getOrDefault("startdate", ""), p.getOrDefault("enddate", ""))) list.add(t);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "event_date")).reversed());
        return gson.toJson(page(list, p));
    }

    /** Instalment purchases with sale_date in fromDate..toDate, each with its instalments due in insStartDate..insEndDate (empty = open). */
    private String getInstallmentTransactionReport(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", new JsonArray());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sale : list(arr("installments"))) {
            if (!s(sale, "cardnum").equals(s(m, "cardnum"))
                    || !inRange(s(sale, "sale_date"), p.getOrDefault("fromDate", ""), p.getOrDefault("toDate", ""))) continue;
            JsonObject copy = sale.deepCopy();
            copy.remove("cardnum");
            JsonArray due = new JsonArray();
            for (JsonObject i : list(sale.getAsJsonArray("installments"))) {
                if (inRange(s(i, "due_date"), p.getOrDefault("insStartDate", ""), p.getOrDefault("insEndDate", ""))) due.add(i);
            }
            copy.add("installments", due);
            list.add(copy);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "sale_date")).reversed());
        return resp(true, "0", "", page(list, p));
    }

    /** Plain text: a tracking code (digits), or -1 system error, -2 operator error, -3 low balance. Debits the first account. */
    private String saleDirectMobileCharge(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        long amount = amount(p.get("amount"));
        if (m == null || amount <= 0) return "-1";
        String mobile = p.getOrDefault("mobile", "").replaceAll("\\D", "");
        String operator = mobile.matches("09(1\\d|9[0-4])\\d{7}") ? "همراه اول"
                : mobile.matches("09(0[1-5]|3\\d|41)\\d{7}") ? "ایرانسل"
                : mobile.matches("092[0-2]\\d{7}") ? "رایتل" : null;
        if (operator == null) return "-2";
        JsonObject account = m.getAsJsonArray("accounts").get(0).getAsJsonObject();
        long balance = Long.parseLong(s(account, "account_amount"));
        if (balance < amount) return "-3";
        account.addProperty("account_amount", String.valueOf(balance - amount));
        String tracking = String.valueOf(4000000000L + nextIdNumber());
        record(m, "خرید شارژ " + mobile, operator, amount, 0, 0, 0, amount);
        return tracking;
    }

    /** Step 1 of a QR payment: checks card, second password, terminal, account and balance, works out the discounts. */
    private String sale(Map<String, String> p) {
        JsonObject m = member(p.get("cardnum"));
        if (m == null) return resp(false, "8", "شماره کارت یافت نشد", null);
        if (!s(m, "secondpass").equals(p.get("secondp"))) return resp(false, "7", "رمز صحیح نیست", null);
        JsonObject shop = shopOfTerminal(p.get("terminal"));
        if (shop == null) return resp(false, "5", "پایانه معتبر نیست", null);
        JsonObject account = find(m.getAsJsonArray("accounts"), "account_code", p.get("accountcode"));
        if (account == null) return resp(false, "12", "حساب یافت نشد", null);
        long amount = amount(p.get("amount"));
        if (amount < 100) return resp(false, "13", "مبلغ صحیح نیست", null);
        JsonObject r = new JsonObject();
        r.addProperty("request_id", nextId());
        r.addProperty("cardnum", s(m, "cardnum"));
        r.addProperty("terminal", p.get("terminal"));
        r.addProperty("accountcode", p.get("accountcode"));
        r.addProperty("amount", amount);
        r.addProperty("club", percent(amount, s(shop, "club_discount_percent")));
        r.addProperty("receiver", percent(amount, s(shop, "reciver_discount_percent")));
        r.addProperty("online", percent(amount, s(shop, "customer_online_percent")));
        r.addProperty("pay", amount - r.get("club").getAsLong() - r.get("receiver").getAsLong() - r.get("online").getAsLong());
        r.addProperty("paid", false);
        if (Long.parseLong(s(account, "account_amount")) < r.get("pay").getAsLong()) return resp(false, "11", "موجودی کافی نیست", null);
        saleRequests.put(s(r, "request_id"), r);
        return resp(true, "0", "", payModel(r));
    }

    /** Step 2: debits the account and records the transaction; code 3 when the request was already paid. */
    private String saleVerify(Map<String, String> p) {
        JsonObject r = saleRequests.get(p.get("requestid"));
        if (r == null || !s(r, "terminal").equals(p.get("terminal"))) return resp(false, "4", "درخواست یافت نشد", null);
        if (r.get("paid").getAsBoolean()) return resp(false, "3", "پرداخت انجام شده است", null);
        JsonObject m = member(s(r, "cardnum"));
        JsonObject account = find(m.getAsJsonArray("accounts"), "account_code", s(r, "accountcode"));
        long balance = Long.parseLong(s(account, "account_amount")), pay = r.get("pay").getAsLong();
        if (balance < pay) return resp(false, "11", "موجودی کافی نیست", null);
        account.addProperty("account_amount", String.valueOf(balance - pay));
        r.addProperty("paid", true);
        record(m, "خرید", s(shopOfTerminal(s(r, "terminal")), "branch_name"), r.get("amount").getAsLong(),
                r.get("club").getAsLong(), r.get("receiver").getAsLong(), r.get("online").getAsLong(), pay);
        return resp(true, "0", "", payModel(r));
    }

    private JsonObject payModel(JsonObject r) {
        JsonObject pay = new JsonObject();
        pay.addProperty("request_id", s(r, "request_id"));
        JsonArray amounts = new JsonArray();
        String[][] rows = {{"تخفیف باشگاه", "club"}, {"تخفیف پذیرنده", "receiver"}, {"تخفیف خرید آنلاین", "online"}, {"مبلغ قابل پرداخت", "pay"}};
        for (String[] row : rows) {
            JsonObject a = new JsonObject();
            a.addProperty("message", row[0]);
            a.addProperty("amount", s(r, row[1]));
            amounts.add(a);
        }
        pay.add("amounts", amounts);
        return pay;
    }

    private JsonObject shopOfTerminal(String terminal) {
        JsonObject t = find(arr("terminals"), "terminal", terminal);
        JsonObject shop = t == null ? null : find(arr("merchants"), "branch_id", s(t, "branch_id"));
        return shop != null && shop.get("active").getAsBoolean() ? shop : null;
    }

    private void record(JsonObject m, String type, String branch, long amount, long club, long receiver, long online, long fromCard) {
        JsonObject t = new JsonObject();
        t.addProperty("eventid", nextId());
        t.addProperty("event_date", persianNow());
        t.addProperty("event_type_name", type);
        t.addProperty("event_amount", String.valueOf(amount));
        t.addProperty("cardnumber", s(m, "cardnum"));
        t.addProperty("personal_name", s(m, "first_name") + " " + s(m, "last_name"));
        t.addProperty("branch_name", branch);
        t.addProperty("club_discount_amount", String.valueOf(club));
        t.addProperty("reciver_discount_amount", String.valueOf(receiver));
        t.addProperty("customer_online_discount_amount", String.valueOf(online));
        t.addProperty("card_amount", String.valueOf(fromCard));
        arr("transactions").add(t);
    }

    // ---- helpers

    /** The ServiceResponseModel the app parses: {status, code, msg, data}. */
    private String resp(boolean status, String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return gson.toJson(o);
    }

    private JsonObject member(String cardnum) {
        return find(arr("members"), "cardnum", cardnum);
    }

    /** The member as the app's UserModel, without the server's own fields. */
    private JsonObject user(JsonObject m) {
        JsonObject u = m.deepCopy();
        SERVER_ONLY.forEach(u::remove);
        if (s(u, "profile_image").startsWith("/")) u.addProperty("profile_image", base + s(u, "profile_image"));
        return u;
    }

    /** Image lists with links on this server ("/img/x.png" in the data file). */
    private JsonArray links(JsonArray images) {
        JsonArray out = images.deepCopy();
        for (JsonElement e : out) {
            JsonObject i = e.getAsJsonObject();
            if (s(i, "link").startsWith("/")) i.addProperty("link", base + s(i, "link"));
        }
        return out;
    }

    private JsonArray arr(String name) {
        if (!d.has(name)) d.add(name, new JsonArray());
        return d.getAsJsonArray(name);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Page "page" (from 1) of "count" rows (default 8). */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int page = Math.max(1, (int) amount(p.getOrDefault("page", "1"))), count = (int) amount(p.getOrDefault("count", "8"));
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
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long percent(long amount, String percent) {
        return Math.round(amount * Double.parseDouble(percent.isEmpty() ? "0" : percent) / 100);
    }

    private long nextIdNumber() {
        long id = d.get("next_id").getAsLong();
        d.addProperty("next_id", id + 1);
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
    static String persianDate(LocalDate g) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = g.getYear(), gm = g.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + g.getDayOfMonth() + before[gm - 1];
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
