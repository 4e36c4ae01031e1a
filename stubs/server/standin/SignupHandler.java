// Part of the stand-in server: sign-up, forgot password, plan warning, upgrade and payment.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-up stores a user (createAdminAccount), then a firm with its admin employee and the user's
 * membership (useUnAssignedFirm); the new firm is on the plan chosen, unpaid, with no features.
 * Billing is a stand-in: every card is declined and upgradeFirm never succeeds, so no plan changes.
 * Sign-in, forgot password, countries, time zones and the plan answers are StartHandler's.
 */
final class SignupHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
        d.onPublic("dao/signup", "isExistingUser", this::isExistingUser);
        d.onPublic("dao/signup", "createAdminAccount", this::createAdminAccount);
        d.onPublic("dao/signup", "useUnAssignedFirm", this::useUnAssignedFirm);

        d.on("commonservlet", "getAddress", this::address);
        d.on("commonservlet", "changeAddressCountry", this::changeAddressCountry);
        d.on("dao/appsservlet", "getAllPricePlansFromVelviza", this::pricePlans);
        d.on("dao/appsservlet", "getYearMonthAddress", this::yearMonth);
        d.on("dao/appsservlet", "upgradeFirm", this::upgradeFirm);
        d.on("dao/invoicepayment", "checkCreditcardValidation", this::checkCard);
    }

    // ---------------------------------------------------------------- sign-up

    /** {"isOldUser": "Y" or "N"}; the app sends the email between single quotes. */
    private Reply isExistingUser(Call c) {
        String email = c.param("userEmailId", "").replace("'", "");
        return Reply.json(Json.object("isOldUser", c.store.userByEmail(email) != null ? "Y" : "N"));
    }

    /** Stores a user without a firm from adminAccount; {"userId"}. An email already stored is refused. */
    private Reply createAdminAccount(Call c) {
        JsonObject account = Json.parse(c.param("adminAccount", "{}")).getAsJsonObject();
        String email = Json.str(account, "adminEmail", "").trim();
        if (email.isEmpty() || c.store.userByEmail(email) != null) {
            return Reply.envelope("101", "This email already has an account.", new JsonObject());
        }
        String userId = c.store.nextId();
        c.store.merge(Json.object("users", single(Json.object(
                "userId", userId,
                "emailId", email,
                "password", Json.str(account, "adminPassword", ""),
                "firstName", Json.str(account, "adminFirstName", ""),
                "lastName", Json.str(account, "adminLastName", ""),
                "firms", new JsonArray()))));
        return Reply.json(Json.object("userId", userId));
    }

    /**
     * Makes the firm of firmDetails (businessName, businessLocationId, businessTimeZoneId, phone) for
     * its user (userId, else emailId) on planCode: the firm, the admin's employee record and membership.
     * {"objectRefId": firmId}.
     */
    private Reply useUnAssignedFirm(Call c) {
        Store store = c.store;
        JsonObject details = Json.parse(c.param("firmDetails", "{}")).getAsJsonObject();
        JsonObject user = Json.str(details, "userId") != null
                ? store.user(Json.str(details, "userId")) : store.userByEmail(Json.str(details, "emailId"));
        String businessName = Json.str(details, "businessName", "").trim();
        if (user == null || businessName.isEmpty()) {
            return Reply.envelope("101", "No such user or business name.", new JsonObject());
        }
        JsonObject country = store.find("countries", "countryId", Json.str(details, "businessLocationId"));
        JsonObject zone = store.find("timezones", "timezoneId", Json.str(details, "businessTimeZoneId"));
        String planCode = c.param("planCode", "PLAN_0");
        JsonObject plan = pricePlan(store, planCode);
        String firmId = store.nextId();
        String employeeId = store.nextId();
        JsonObject template = store.section("newFirmAdmin");
        JsonObject membership = Json.object("firmId", firmId, "employeeId", employeeId, "isSuperUser", true,
                "roleNames", Json.copy(Json.arr(template, "roleNames")),
                "privileges", Json.copy(Json.arr(template, "privileges")));
        Json.arr(user, "firms").add(membership);
        store.merge(Json.object(
                "firms", single(Json.object(
                        "firmId", firmId,
                        "firmName", businessName,
                        "phone", Json.str(details, "phone", ""),
                        "countryCode", Json.str(country, "countryCode", ""),
                        "currencyCode", Json.str(country, "currencyCode", ""),
                        "datePattern", Json.str(country, "dateFormat", ""),
                        "timezoneShortCode", Json.str(zone, "timeZoneCode", ""),
                        "plan", Json.object("planCode", planCode, "planName", Json.str(plan, "planName", ""),
                                "paid", false, "features", new JsonArray(), "numUsers", 1))),
                "employees", single(Json.object("firmId", firmId, "employeeId", employeeId,
                        "firstName", Json.str(user, "firstName", ""), "lastName", Json.str(user, "lastName", ""),
                        "emailId", Json.str(user, "emailId")))));
        return Reply.json(Json.object("objectRefId", firmId));
    }

    private static JsonArray single(JsonObject object) {
        JsonArray array = new JsonArray();
        array.add(object);
        return array;
    }

    // ---------------------------------------------------------------- plans and billing (stand-in)

    private static JsonObject pricePlan(Store store, String planCode) {
        return store.find("pricePlans", "planCode", planCode);
    }

    /** {"planList": [{"planCode", "planName", "planPrice"}]}. */
    private Reply pricePlans(Call c) {
        return Reply.json(Json.object("planList", Json.array(c.store.list("pricePlans"))));
    }

    /** Card expiry lists: {"months": ["01".."12"], "years": this year and the next ten}. */
    private Reply yearMonth(Call c) {
        JsonArray months = new JsonArray();
        for (int month = 1; month <= 12; month++) {
            months.add(String.format("%02d", month));
        }
        JsonArray years = new JsonArray();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= 10; i++) {
            years.add(String.valueOf(year + i));
        }
        return Reply.json(Json.object("months", months, "years", years));
    }

    /** Billing stand-in: every card is declined ({"result": "N"}). */
    private Reply checkCard(Call c) {
        return Reply.json(Json.object("result", "N"));
    }

    /** Billing stand-in: the upgrade never succeeds and the plan stays as it is. */
    private Reply upgradeFirm(Call c) {
        return Reply.json(Json.object("isUpgradeSuccess", "N", "upgradeStatus", "failed",
                "planCode", c.param("planCode", "")));
    }

    // ---------------------------------------------------------------- addresses

    /**
     * {"appComAddressFormat": {"countryList", "appComCountry"}, "appComAddressLines"}: the firm's
     * country and its format's lines, with no values ("-1").
     */
    private Reply address(Call c) {
        JsonObject country = c.store.find("countries", "countryCode", Json.str(c.firm(), "countryCode"));
        return Reply.json(addressAnswer(c, country, new HashMap<String, String>()));
    }

    /**
     * address is ["-1", old countryId, the old format's values in order, new countryId]: the new
     * country's lines, keeping the values of the levels both formats have.
     */
    private Reply changeAddressCountry(Call c) {
        List<String> sent = Json.strings(Json.parse(c.param("address", "[]")).getAsJsonArray());
        if (sent.size() < 3) {
            return Reply.status(400);
        }
        List<String> oldLevels = levels(c.store, sent.get(1));
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < oldLevels.size() && i + 2 < sent.size() - 1; i++) {
            values.put(oldLevels.get(i), sent.get(i + 2));
        }
        JsonObject country = c.store.find("countries", "countryId", sent.get(sent.size() - 1));
        return Reply.json(addressAnswer(c, country, values));
    }

    private static JsonObject addressAnswer(Call c, JsonObject country, Map<String, String> values) {
        String countryId = Json.str(country, "countryId", "");
        JsonArray lines = new JsonArray();
        for (String level : levels(c.store, countryId)) {
            JsonObject line = Json.object("level", level);
            if ("State".equals(level)) {
                JsonArray states = new JsonArray();
                for (JsonObject state : c.store.list("states")) {
                    if (countryId.equals(Json.str(state, "countryId"))) {
                        states.add(Json.object("stateId", Json.str(state, "stateId"),
                                "stateName", Json.str(state, "stateName", ""), "stateCode", Json.str(state, "stateCode", "")));
                    }
                }
                line.add("provinceStateList", states);
            }
            String value = values.containsKey(level) ? values.get(level) : "-1";
            lines.add(Json.object("addressLine", value, "addressLineValue", value, "appComAddressFormatLine", line));
        }
        JsonArray countries = new JsonArray();
        for (JsonObject each : c.store.list("countries")) {
            countries.add(StartHandler.country(each));
        }
        return Json.object(
                "appComAddressFormat", Json.object("countryList", countries,
                        "appComCountry", country == null ? new JsonObject() : StartHandler.country(country)),
                "appComAddressLines", lines);
    }

    /** The levels of a country's address format (addressFormats[countryId], else addressFormats.default). */
    private static List<String> levels(Store store, String countryId) {
        JsonObject formats = store.section("addressFormats");
        JsonArray format = Json.arr(formats, countryId == null ? "" : countryId);
        return Json.strings(format != null ? format : Json.arr(formats, "default"));
    }
}
