package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static server.Club.find;
import static server.Club.list;
import static server.Club.string;

/**
 * Part of the stand-in for the insurance company's REST server (see InsuranceServer), for running the app locally.
 * The insurance data, kept in memory (seeded from insurance-data.json), the quotes worked out from it and the
 * orders placed on them. Each operation takes the query or form parameters and returns the answer's data in the
 * shape the app's models have; a Refusal carries the HTTP status and the message of an error answer.
 * Amounts are in rials, dates Persian (Jalali) yyyy/MM/dd.
 */
class Insurance {

    /** An error answer: the HTTP status and the message the app shows. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final List<String> THIRD_PARTY_PHOTOS = List.of("NationalCodePic", "CarCardTopPic", "CarCardBottomPic", "InsurancePic");
    private static final List<String> TRAVEL_PHOTOS = List.of("PassportPic");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, JsonObject> quotes = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextQuote = 1, nextOrder = 1001;

    private Insurance(JsonObject data) {
        this.data = data;
    }

    /** Reads the data file: -Dinsurance.data, else stubs/server/insurance-data.json under the working directory, else the class path. */
    static Insurance load() throws Exception {
        return new Insurance(Club.data("insurance.data", "insurance-data.json"));
    }

    // ---- lists

    JsonArray brands() {
        return idNames(list(data.getAsJsonArray("brands")));
    }

    /** The models of brand "id". */
    JsonArray models(Map<String, String> params) {
        String brand = need(data.getAsJsonArray("brands"), params.get("id"), "برند خودرو یافت نشد").get("id").getAsString();
        return idNames(list(data.getAsJsonArray("models")).stream().filter(model -> string(model, "brand").equals(brand)).toList());
    }

    /** Financial cover amounts, labelled with the amount. */
    JsonArray coverages() {
        JsonArray out = new JsonArray();
        for (JsonObject coverage : list(data.getAsJsonArray("coverages"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", string(coverage, "id"));
            row.addProperty("price", rials(coverage.get("amount").getAsLong()));
            out.add(row);
        }
        return out;
    }

    JsonArray provinces() {
        return idNames(list(data.getAsJsonArray("provinces")));
    }

    /** The cities of province "Province_id". */
    JsonArray cities(Map<String, String> params) {
        return idNames(list(need(data.getAsJsonArray("provinces"), params.get("Province_id"), "استان یافت نشد").getAsJsonArray("cities")));
    }

    JsonArray countries() {
        return idNames(list(data.getAsJsonArray("countries")));
    }

    JsonArray lengthsOfStay() {
        return idNames(list(data.getAsJsonArray("lengths_of_stay")));
    }

    // ---- quotes

    /**
     * A third-party quote per insurer, cheapest first: the model's base premium times the insurer's rate,
     * plus a share for each year the car is older than old_car_age, less the no-claim discount (Discount 1 = no
     * policy and 2 = base premium have none, 3 to 10 = one to eight years), plus the cover's and the use's share,
     * plus the late fine: the base premium's share of each day since the last insurance date (at most max_fine_days).
     */
    JsonArray thirdParty(Map<String, String> params) {
        JsonObject rules = data.getAsJsonObject("third_party");
        JsonObject model = need(data.getAsJsonArray("models"), params.get("Model"), "مدل خودرو یافت نشد");
        JsonObject coverage = need(data.getAsJsonArray("coverages"), params.get("Coverage"), "تعهد مالی یافت نشد");
        JsonObject use = need(rules.getAsJsonArray("uses"), params.get("CarUser"), "نوع کاربری یافت نشد");
        int[] today = today();
        int year = number(params.get("Year"));
        if (year >= 1700) year -= 621; // a Gregorian year of make, as Persian
        if (year < 1300 || year > today[0]) throw new Refusal(400, "سال ساخت صحیح نیست");
        int discount = number(params.get("Discount"));
        if (discount < 1 || discount > 10) throw new Refusal(400, "سال های تخفیف صحیح نیست");
        int[] last = date(params.get("InsuranceDate"), "تاریخ آخرین بیمه صحیح نیست");
        long lateDays = Math.min(Math.max(0, dayNumber(today) - dayNumber(last)), rules.get("max_fine_days").getAsLong());

        double agePercent = Math.max(0, today[0] - year - rules.get("old_car_age").getAsInt()) * rules.get("old_car_percent_per_year").getAsDouble();
        double discountPercent = Math.min(Math.max(0, discount - 2) * rules.get("discount_percent_per_year").getAsDouble(), rules.get("max_discount_percent").getAsDouble());
        String car = string(model, "name") + " " + params.get("Year");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject insurer : list(data.getAsJsonArray("insurers"))) {
            double base = model.get("base").getAsLong() * insurer.get("third_party").getAsDouble() / 100;
            double price = base * (1 + agePercent / 100) * (1 - discountPercent / 100)
                    * (1 + coverage.get("percent").getAsDouble() / 100) * (1 + use.get("percent").getAsDouble() / 100)
                    + base * lateDays / 365;
            JsonObject row = new JsonObject();
            row.addProperty("name", string(insurer, "name"));
            row.addProperty("price", rials(round(price)));
            row.addProperty("logo", string(insurer, "logo"));
            row.addProperty("insurance_id", quote("third-party", insurer, "شخص ثالث " + car, round(price)));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong(row -> quotes.get(string(row, "insurance_id")).get("amount").getAsLong()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /**
     * Travel quotes per insurer: a row per assistance provider and zone that covers the country (the country's zone
     * and the wider ones). Price: the length of stay's price times the zone's, the cover's, the traveller's age
     * band's, the insurer's and the provider's rates.
     */
    JsonArray travel(Map<String, String> params) {
        JsonObject country = need(data.getAsJsonArray("countries"), params.get("country_id"), "کشور یافت نشد");
        JsonObject length = need(data.getAsJsonArray("lengths_of_stay"), params.get("timeoftravel"), "مدت سفر یافت نشد");
        JsonObject cover = find(data.getAsJsonArray("travel_covers"), "amount", params.get("cost"));
        if (cover == null) throw new Refusal(400, "مبلغ پوشش صحیح نیست");
        int age = age(date(params.get("bdate"), "تاریخ تولد صحیح نیست"));
        JsonObject band = list(data.getAsJsonArray("travel_ages")).stream().filter(ageBand -> age <= ageBand.get("to").getAsInt()).findFirst()
                .orElseThrow(() -> new Refusal(400, "برای این سن بیمه نامه مسافرتی صادر نمی شود"));
        double price = length.get("price").getAsLong() * cover.get("percent").getAsDouble() / 100 * band.get("percent").getAsDouble() / 100;

        JsonArray out = new JsonArray();
        for (JsonObject insurer : list(data.getAsJsonArray("insurers"))) {
            JsonArray rows = new JsonArray();
            for (JsonObject provider : list(insurer.getAsJsonArray("providers"))) {
                for (JsonObject zone : list(data.getAsJsonArray("zones"))) {
                    if (zone.get("id").getAsInt() < country.get("zone").getAsInt()) continue;
                    long amount = round(price * zone.get("percent").getAsDouble() / 100 * insurer.get("travel").getAsDouble() / 100
                            * provider.get("percent").getAsDouble() / 100);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", quote("travel", insurer, "مسافرتی " + string(country, "name") + "، " + string(length, "name") + "، "
                            + string(provider, "name") + "، " + string(zone, "name"), amount));
                    row.addProperty("provider", string(provider, "name"));
                    row.addProperty("zone", string(zone, "name"));
                    row.addProperty("price", rials(amount));
                    rows.add(row);
                }
            }
            if (rows.size() == 0) continue;
            JsonObject insurerRow = new JsonObject();
            insurerRow.addProperty("name", string(insurer, "name"));
            insurerRow.addProperty("logo", string(insurer, "logo"));
            insurerRow.add("list", rows);
            out.add(insurerRow);
        }
        return out;
    }

    private String quote(String kind, JsonObject insurer, String title, long amount) {
        String id = String.valueOf(nextQuote++);
        JsonObject quote = new JsonObject();
        quote.addProperty("kind", kind);
        quote.addProperty("insurer", string(insurer, "name"));
        quote.addProperty("title", title);
        quote.addProperty("amount", amount);
        quotes.put(id, quote);
        return id;
    }

    // ---- orders

    /** Registers a third-party order on quote "id"; answers {payment_link}. */
    JsonObject createThirdParty(Map<String, String> params, String base) {
        JsonObject quote = knownQuote(params.get("id"), "third-party");
        params.put("NationalCode", nationalCode(params.get("NationalCode")));
        require(params.get("PostalCode"), "\\d{10}", "کد پستی صحیح نیست");
        require(params.get("Tel"), "0\\d{10}", "شماره تلفن صحیح نیست");
        require(params.get("Mobile"), "09\\d{9}", "شماره موبایل صحیح نیست");
        require(params.get("email"), "[^@\\s]+@[^@\\s]+\\.[^@\\s]+", "ایمیل صحیح نیست");
        require(params.get("address"), "(?s).*\\S.*", "آدرس وارد نشده است");
        require(params.get("marketing_code"), "\\S+", "کد بازاریابی وارد نشده است");
        JsonObject province = need(data.getAsJsonArray("provinces"), params.get("province_id"), "استان یافت نشد");
        need(province.getAsJsonArray("cities"), params.get("city_id"), "شهر در این استان یافت نشد");
        photos(params, THIRD_PARTY_PHOTOS);
        return order(quote, params, THIRD_PARTY_PHOTOS, base);
    }

    /** Registers a travel order on quote "id"; answers {payment_link}. */
    JsonObject createTravel(Map<String, String> params, String base) {
        JsonObject quote = knownQuote(params.get("id"), "travel");
        require(params.get("name"), "(?s).*\\S.*", "نام و نام خانوادگی وارد نشده است");
        params.put("NationalCode", nationalCode(params.get("NationalCode")));
        if (!params.getOrDefault("tel", "").isEmpty()) require(params.get("tel"), "0\\d{10}", "شماره تلفن صحیح نیست");
        require(params.get("mobile"), "09\\d{9}", "شماره موبایل صحیح نیست");
        require(params.get("email"), "[^@\\s]+@[^@\\s]+\\.[^@\\s]+", "ایمیل صحیح نیست");
        age(date(params.get("bdate"), "تاریخ تولد صحیح نیست"));
        require(params.get("address"), "(?s).*\\S.*", "آدرس وارد نشده است");
        require(params.get("marketing_code"), "\\S+", "کد بازاریابی وارد نشده است");
        photos(params, TRAVEL_PHOTOS);
        return order(quote, params, TRAVEL_PHOTOS, base);
    }

    /** Keeps the order (its form without the photos) and answers its payment page. */
    private JsonObject order(JsonObject quote, Map<String, String> params, List<String> photos, String base) {
        String id = String.valueOf(nextOrder++);
        JsonObject order = quote.deepCopy();
        order.addProperty("order", id);
        params.forEach((field, value) -> {
            if (!photos.contains(field)) order.addProperty(field, value);
        });
        orders.put(id, order);
        System.out.println("Insurance order " + gson.toJson(order));
        JsonObject out = new JsonObject();
        out.addProperty("payment_link", base + "/pay/" + id);
        return out;
    }

    /** The payment page of an order, or null. This stand-in takes no payment: every order stays unpaid. */
    String paymentPage(String id) {
        JsonObject order = orders.get(id);
        if (order == null) return null;
        return "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>سفارش " + id + "</title></head><body>"
                + "<h1>سفارش " + id + "</h1><p>" + escape(string(order, "insurer") + " - بیمه " + string(order, "title")) + "</p>"
                + "<p>مبلغ قابل پرداخت: " + rials(order.get("amount").getAsLong()) + " ریال</p>"
                + "<p>وضعیت: پرداخت نشده. این صفحه از سرور جایگزین است و پرداختی نمی گیرد.</p></body></html>";
    }

    private JsonObject knownQuote(String id, String kind) {
        JsonObject quote = id == null ? null : quotes.get(id);
        if (quote == null || !string(quote, "kind").equals(kind)) throw new Refusal(404, "استعلام یافت نشد، لطفا دوباره جستجو کنید");
        return quote;
    }

    /** Ten digits with the check digit; the app sends it as a number, so the leading zeros are restored. */
    private static String nationalCode(String code) {
        String digits = code == null ? "" : code.trim();
        if (digits.matches("\\d{1,10}")) digits = "0".repeat(10 - digits.length()) + digits;
        boolean ok = digits.matches("\\d{10}") && !digits.matches("(\\d)\\1{9}");
        if (ok) {
            int sum = 0;
            for (int i = 0; i < 9; i++) sum += (digits.charAt(i) - '0') * (10 - i);
            int remainder = sum % 11, check = digits.charAt(9) - '0';
            ok = remainder < 2 ? check == remainder : check == 11 - remainder;
        }
        if (!ok) throw new Refusal(400, "کد ملی صحیح نیست");
        return digits;
    }

    /** Each photo present, Base64 (maybe as a data: URI, maybe with line breaks) of an image. */
    private static void photos(Map<String, String> params, List<String> names) {
        for (String name : names) {
            String photo = params.getOrDefault(name, "").trim();
            if (photo.startsWith("data:") && photo.contains(",")) photo = photo.substring(photo.indexOf(',') + 1);
            boolean ok;
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(photo);
                ok = bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
            } catch (IllegalArgumentException | IOException exception) {
                ok = false;
            }
            if (!ok) throw new Refusal(400, "تصویر " + name + " ارسال نشده یا قابل خواندن نیست");
        }
    }

    private static void require(String value, String regex, String message) {
        if (value == null || !value.trim().matches(regex)) throw new Refusal(400, message);
    }

    // ---- Persian dates

    /** Today as Persian {year, month, day}. */
    private static int[] today() {
        return date(Club.persianDate(LocalDate.now()), "");
    }

    private static int[] date(String text, String message) {
        Matcher matcher = Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})").matcher(text == null ? "" : text.trim());
        if (!matcher.matches()) throw new Refusal(400, message);
        int[] date = {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3))};
        if (date[1] < 1 || date[1] > 12 || date[2] < 1 || date[2] > (date[1] <= 6 ? 31 : 30)) throw new Refusal(400, message);
        return date;
    }

    /** Days from a fixed origin to a Persian date, by the 33-year leap cycle (the one Club.persianDate uses). */
    private static long dayNumber(int[] date) {
        long year = date[0] + 1595;
        return 365 * year + (year / 33) * 8 + (year % 33 + 3) / 4 + (date[1] < 7 ? (date[1] - 1) * 31 : (date[1] - 7) * 30 + 186) + date[2];
    }

    /** Whole years from a Persian birth date to today; a date after today answers 400. */
    private static int age(int[] birth) {
        int[] today = today();
        if (dayNumber(birth) > dayNumber(today)) throw new Refusal(400, "تاریخ تولد صحیح نیست");
        return today[0] - birth[0] - (today[1] < birth[1] || today[1] == birth[1] && today[2] < birth[2] ? 1 : 0);
    }

    // ---- helpers

    private static JsonArray idNames(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject row = new JsonObject();
            row.addProperty("id", string(item, "id"));
            row.addProperty("name", string(item, "name"));
            out.add(row);
        }
        return out;
    }

    /** The item of that id; a missing or unknown id answers 404 with the message. */
    private static JsonObject need(JsonArray array, String id, String message) {
        JsonObject item = find(array, "id", id == null ? "" : id.trim());
        if (item == null) throw new Refusal(404, message);
        return item;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    /** Rounded to a thousand rials. */
    private static long round(double rials) {
        return Math.round(rials / 1000) * 1000;
    }

    private static String rials(long amount) {
        return String.format(Locale.US, "%,d", amount);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
