// Part of the stand-in server: what the app's start needs (sign-in, the splash screen's loads, plan checks).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in: loginservlet?a=login answers {"responseCode", "responseMessage", "responseObject"}:
 * <ul>
 * <li>"0": signed in; responseObject has authenticationKey (the new sessionKey), firmId, userId,
 * employeeId, emailId, firmName;</li>
 * <li>"100": wrong password for a user who has a password hint; responseObject.hint;</li>
 * <li>"101": sign-in refused (unknown email, wrong password, not a member of firmId, stale
 * accessToken); responseMessage, and responseObject.responseMessage, is the text to show;</li>
 * <li>"102": the user belongs to several firms and sent no firmId; responseObject.firmList is
 * [{"firmId", "firmName"}] and responseObject.accessToken is sent back with the chosen firmId
 * (it stays good until a sign-in with it succeeds).</li>
 * </ul>
 * Plan answers come from the firm's "plan" object: {"planCode", "planName", "paid", "features",
 * "daysToExpire", "numUsers"}. Nothing here changes a plan.
 */
final class StartHandler implements Handler {

    /** Config names by the object id the app sends with getConfigData. */
    private static final Map<String, String> CONFIG_BY_OBJECT_ID = new HashMap<String, String>();

    static {
        CONFIG_BY_OBJECT_ID.put("2", "contacts");
        CONFIG_BY_OBJECT_ID.put("3", "customers");
        CONFIG_BY_OBJECT_ID.put("4", "leads");
        CONFIG_BY_OBJECT_ID.put("6", "activities");
        CONFIG_BY_OBJECT_ID.put("7", "notes");
        CONFIG_BY_OBJECT_ID.put("11", "opportunities");
        CONFIG_BY_OBJECT_ID.put("16", "expense_reports");
        CONFIG_BY_OBJECT_ID.put("30", "tasks");
        CONFIG_BY_OBJECT_ID.put("33", "invoices");
        CONFIG_BY_OBJECT_ID.put("57", "workorders");
        CONFIG_BY_OBJECT_ID.put("59", "cases");
        CONFIG_BY_OBJECT_ID.put("155", "estimates");
        CONFIG_BY_OBJECT_ID.put("412", "events");
        CONFIG_BY_OBJECT_ID.put("413", "calllogs");
        CONFIG_BY_OBJECT_ID.put("414", "followups");
    }

    @Override
    public void register(Dispatcher d) {
        d.onPublic("loginservlet", "login", this::login);
        d.onPublic("loginservlet", "forgotPassword", this::forgotPassword);
        d.onPublic("logout", "*", this::logout);
        d.onPublic("dao/signup", "getLocations", this::locations);
        d.onPublic("dao/signup", "getTimezonesByCoutryId", this::timezones);
        d.onPublic("dao/signup", "getIpToCountry", this::ipToCountry);

        d.on("commonservlet", "getAccessForPlanFeature", this::accessForPlanFeature);
        d.on("commonservlet", "getPlanAlert", this::planAlert);
        d.on("dao/appsservlet", "getFirmPricingPlanDetails", this::pricingPlan);
        d.on("commonservlet", "getUserData", this::userData);
        d.on("dao/appsservlet", "getCommonContent", this::commonContent);
        d.on("dao/appsservlet", "getActivityViews", this::activityViews);
        d.on("dao/employee", "getSubOrdinates", this::subOrdinates);
        d.on("commonservlet", "getAllStatesByCountryId", this::states);
        d.on("commonservlet", "getAllTaglist", this::tags);

        d.on("dao/activitiesservlet", "getAllConfigData", this::activityConfig);
        configRoute(d, "dao/v6/customers", "customers");
        configRoute(d, "dao/v6/contacts", "contacts");
        configRoute(d, "dao/v6/leads", "leads");
        configRoute(d, "dao/v6/opportunities", "opportunities");
        configRoute(d, "dao/v6/cases", "cases");
        configRoute(d, "dao/v6/expensereports", "expense_reports");
        configRoute(d, "dao/v6/invoice", "invoices");
        configRoute(d, "dao/v6/estimates", "estimates");
        configRoute(d, "dao/v6/workorders", "workorders");
        configRoute(d, "dao/note", "notes");
        // Tasks, events, call logs and follow-ups share one path and differ by objectId; so does appobject.
        configRoute(d, "dao/v6/appsettings", null);
        configRoute(d, "dao/appobject", null);
    }

    // ---------------------------------------------------------------- sign-in

    private Reply login(Call c) {
        Store store = c.store;
        JsonObject user = store.userByEmail(c.param("emailId"));
        String password = c.param("password", "");
        if (user == null || !password.equals(Json.str(user, "password"))) {
            String hint = Json.str(user, "passwordHint");
            if (hint != null && !hint.isEmpty()) {
                return Reply.envelope("100", "Invalid password", Json.object("hint", hint));
            }
            return refused("Invalid email or password.");
        }
        String userId = Json.str(user, "userId");
        List<JsonObject> memberships = store.memberships(user);
        String firmId = c.param("firmId", null);
        String accessToken = c.param("accessToken", null);
        if (accessToken != null && !store.checkAccessToken(accessToken, userId)) {
            return refused("Your sign-in has expired. Please sign in again.");
        }
        if (firmId != null) {
            if (store.membership(user, firmId) == null || store.firm(firmId) == null) {
                return refused("You do not belong to this business.");
            }
        } else if (memberships.isEmpty()) {
            return refused("No business is associated with this email.");
        } else if (memberships.size() > 1) {
            JsonArray firmList = new JsonArray();
            for (JsonObject membership : memberships) {
                JsonObject firm = store.firm(Json.str(membership, "firmId"));
                if (firm != null) {
                    firmList.add(Json.object("firmId", Json.str(firm, "firmId"), "firmName", Json.str(firm, "firmName")));
                }
            }
            return Reply.envelope("102", "Multiple businesses", Json.object(
                    "firmList", firmList, "accessToken", store.newAccessToken(userId),
                    "emailId", Json.str(user, "emailId")));
        } else {
            firmId = Json.str(memberships.get(0), "firmId");
        }
        store.dropAccessToken(accessToken);
        Store.Session session = store.newSession(userId, firmId);
        JsonObject firm = store.firm(firmId);
        return Reply.envelope("0", "Success", Json.object(
                "authenticationKey", session.key,
                "firmId", firmId,
                "userId", userId,
                "employeeId", Json.str(store.membership(user, firmId), "employeeId"),
                "emailId", Json.str(user, "emailId"),
                "firmName", Json.str(firm, "firmName")));
    }

    private static Reply refused(String message) {
        return Reply.envelope("101", message, Json.object("responseMessage", message));
    }

    /** {"results": "success"} for a known email, else "failure". */
    private Reply forgotPassword(Call c) {
        boolean known = c.store.userByEmail(c.param("emailId")) != null;
        return Reply.json(Json.object("results", known ? "success" : "failure"));
    }

    private Reply logout(Call c) {
        c.store.endSession(c.param("sessionKey"));
        return Reply.envelope("0", "Logged out", new JsonObject());
    }

    // ---------------------------------------------------------------- plan (stand-in billing)

    private static JsonObject plan(Call c) {
        JsonObject plan = Json.obj(c.firm(), "plan");
        return plan == null ? new JsonObject() : plan;
    }

    private static boolean paid(JsonObject plan) {
        return Json.flag(plan, "paid", false);
    }

    private static long daysToExpire(JsonObject plan) {
        return Json.num(plan, "daysToExpire", paid(plan) ? 365 : 0);
    }

    /** A JSON string, "Y" when the firm's plan lists the feature (featureName, MOBILE by default), else "N". */
    private Reply accessForPlanFeature(Call c) {
        String feature = c.param("featureName", "MOBILE");
        boolean granted = Json.strings(Json.arr(plan(c), "features")).contains(feature);
        return Reply.json(new JsonPrimitive(granted ? "Y" : "N"));
    }

    /** {"showPlanAlert": "NO" for a paid plan, else "YES"; "daystoexpire"; ...}. */
    private Reply planAlert(Call c) {
        JsonObject plan = plan(c);
        return Reply.json(Json.object(
                "showPlanAlert", paid(plan) ? "NO" : "YES",
                "daystoexpire", daysToExpire(plan),
                "planCode", Json.str(plan, "planCode", ""),
                "planName", Json.str(plan, "planName", ""),
                "isPaid", paid(plan) ? "Y" : "N"));
    }

    private Reply pricingPlan(Call c) {
        JsonObject plan = plan(c);
        return Reply.json(Json.object(
                "planName", Json.str(plan, "planName", ""),
                "planCode", Json.str(plan, "planCode", ""),
                "numUsers", Json.num(plan, "numUsers", 1),
                "noOfRemainingDays", daysToExpire(plan)));
    }

    // ---------------------------------------------------------------- user and firm data

    /** The keys AppCommonUtil.saveUserData reads, from the user, their firm membership, employee record and firm. */
    private Reply userData(Call c) {
        JsonObject user = c.user();
        JsonObject firm = c.firm();
        JsonObject membership = c.membership();
        JsonObject employee = c.employee();
        JsonObject person = employee != null ? employee : user;
        String firstName = Json.str(person, "firstName", Json.str(user, "firstName", ""));
        String lastName = Json.str(person, "lastName", Json.str(user, "lastName", ""));
        JsonObject privilegeMap = new JsonObject();
        for (String privilege : Json.strings(Json.arr(membership, "privileges"))) {
            privilegeMap.addProperty(privilege, "Y");
        }
        JsonArray roleNames = Json.arr(membership, "roleNames");
        return Reply.json(Json.object(
                "userId", Json.str(user, "userId"),
                "employeeId", Json.str(membership, "employeeId", ""),
                "emailId", Json.str(user, "emailId"),
                "firstName", firstName,
                "lastName", lastName,
                "fullName", (firstName + " " + lastName).trim(),
                "isSuperUser", Json.flag(membership, "isSuperUser", false) ? "true" : "false",
                "checkRoles", Json.flag(membership, "checkRoles", false),
                "roleNames", roleNames == null ? new JsonArray() : Json.copy(roleNames),
                "userPrivilegeMap", privilegeMap,
                "countryCode", firmSetting(firm, membership, "countryCode"),
                "currencyCode", firmSetting(firm, membership, "currencyCode"),
                "datePattern", firmSetting(firm, membership, "datePattern"),
                "timezoneShortCode", firmSetting(firm, membership, "timezoneShortCode"),
                "planCode", Json.str(Json.obj(firm, "plan"), "planCode", ""),
                "firmId", c.firmId(),
                "firmName", Json.str(firm, "firmName", "")));
    }

    /** A user's own setting in their membership, else the firm's. */
    private static String firmSetting(JsonObject firm, JsonObject membership, String key) {
        return Json.str(membership, key, Json.str(firm, key, ""));
    }

    /** The firm's apps list and currency rates (the firm's own "commonContent", else the global one). */
    private Reply commonContent(Call c) {
        return Reply.json(commonContentOf(c));
    }

    private static JsonObject commonContentOf(Call c) {
        JsonObject content = Json.obj(c.firm(), "commonContent");
        if (content == null) {
            content = c.store.section("commonContent");
        }
        content = content == null ? new JsonObject() : Json.copy(content);
        if (Json.arr(content, "apps") == null) {
            content.add("apps", new JsonArray());
        }
        return content;
    }

    /** {"userConfigData": {"employeeProfileImageUrl", "appsCategories", "securitySetting"}}. */
    private Reply activityViews(Call c) {
        JsonArray categories = new JsonArray();
        for (JsonObject app : Json.objects(Json.arr(commonContentOf(c), "apps"))) {
            categories.add(Json.object("appCategory", app.get("appCategory"), "appList", app.get("appList")));
        }
        JsonArray settings = new JsonArray();
        for (JsonObject setting : c.store.list("homePageSettings")) {
            JsonObject copy = Json.copy(setting);
            Json.stringify(copy, "viewsData");
            settings.add(copy);
        }
        return Reply.json(Json.object("userConfigData", Json.object(
                "employeeProfileImageUrl", Json.str(c.employee(), "profileImageUrl", ""),
                "appsCategories", categories,
                "securitySetting", settings)));
    }

    /** A JSON array of the employees reporting to the user, each with its own "subList". */
    private Reply subOrdinates(Call c) {
        String employeeId = Json.str(c.membership(), "employeeId");
        return Reply.json(reports(c.store.employees(c.firmId()), employeeId, new HashSet<String>()));
    }

    private static JsonArray reports(List<JsonObject> employees, String managerId, Set<String> seen) {
        JsonArray list = new JsonArray();
        if (managerId == null || !seen.add(managerId)) {
            return list;
        }
        for (JsonObject employee : employees) {
            if (managerId.equals(Json.str(employee, "managerId"))) {
                String id = Json.str(employee, "employeeId");
                list.add(Json.object(
                        "employeeId", Json.num(employee, "employeeId", 0),
                        "firstName", Json.str(employee, "firstName", ""),
                        "lastName", Json.str(employee, "lastName", ""),
                        "subList", reports(employees, id, seen)));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- countries, states, time zones, tags

    /** {"countryId", "countryName", "countryCode", "dateFormat", "currencyCode"}; getAddress is SignupHandler's. */
    static JsonObject country(JsonObject country) {
        return Json.object(
                "countryId", Json.str(country, "countryId"),
                "countryName", Json.str(country, "countryName", ""),
                "countryCode", Json.str(country, "countryCode", ""),
                "dateFormat", Json.str(country, "dateFormat", ""),
                "currencyCode", Json.str(country, "currencyCode", ""));
    }

    /** {"responseObject": [{"stateId", "stateName", "stateCode", "appComCountry": {...}}]} for countryId. */
    private Reply states(Call c) {
        String countryId = c.param("countryId", "");
        JsonArray states = new JsonArray();
        for (JsonObject state : c.store.list("states")) {
            if (countryId.equals(Json.str(state, "countryId"))) {
                JsonObject country = c.store.find("countries", "countryId", countryId);
                states.add(Json.object(
                        "stateId", Json.num(state, "stateId", 0),
                        "stateName", Json.str(state, "stateName", ""),
                        "stateCode", Json.str(state, "stateCode", ""),
                        "appComCountry", country == null ? Json.object("countryId", countryId) : country(country)));
            }
        }
        return Reply.json(Json.object("responseObject", states));
    }

    /** Sign-up's country list: [{"countryId", "countryName", "countryCode"}]. */
    private Reply locations(Call c) {
        JsonArray countries = new JsonArray();
        for (JsonObject country : c.store.list("countries")) {
            countries.add(Json.object(
                    "countryId", Json.str(country, "countryId"),
                    "countryName", Json.str(country, "countryName", ""),
                    "countryCode", Json.str(country, "countryCode", "")));
        }
        return Reply.json(countries);
    }

    /** [{"timezoneId", "name", "gmtOffset" (ms), "shortCode", "timeZoneCode", "isDstSupported"}] for countryId. */
    private Reply timezones(Call c) {
        String countryId = c.param("countryId", "");
        JsonArray zones = new JsonArray();
        for (JsonObject zone : c.store.list("timezones")) {
            if (countryId.equals(Json.str(zone, "countryId"))) {
                zones.add(Json.object(
                        "timezoneId", Json.str(zone, "timezoneId"),
                        "name", Json.str(zone, "name", ""),
                        "gmtOffset", Json.str(zone, "gmtOffset", "0"),
                        "shortCode", Json.str(zone, "shortCode", ""),
                        "timeZoneCode", Json.str(zone, "timeZoneCode", ""),
                        "isDstSupported", Json.str(zone, "isDstSupported", "N")));
            }
        }
        return Reply.json(zones);
    }

    /** The bare id of the country marked "isDefault" (else the first), as the app compares it with its ids. */
    private Reply ipToCountry(Call c) {
        List<JsonObject> countries = c.store.list("countries");
        for (JsonObject country : countries) {
            if (Json.flag(country, "isDefault", false)) {
                return Reply.text(Json.str(country, "countryId"));
            }
        }
        return Reply.text(countries.isEmpty() ? "" : Json.str(countries.get(0), "countryId"));
    }

    /** [{"labelId", "name"}] from tags[objectId]; entries with a firmId show only in that firm. */
    private Reply tags(Call c) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : Json.objects(Json.arr(c.store.section("tags"), c.param("objectId", "")))) {
            String firmId = Json.str(tag, "firmId");
            if (firmId == null || firmId.equals(c.firmId())) {
                tags.add(Json.object("labelId", Json.str(tag, "labelId"), "name", Json.str(tag, "name", "")));
            }
        }
        return Reply.json(tags);
    }

    // ---------------------------------------------------------------- configs

    private void configRoute(Dispatcher d, String path, final String name) {
        d.on(path, "getConfigData", c -> {
            String configName = name != null ? name : CONFIG_BY_OBJECT_ID.get(c.param("objectId", ""));
            return Reply.json(objectConfig(c, configName == null ? "object_" + c.param("objectId", "") : configName));
        });
    }

    /**
     * The stored config with the keys every *ConfigData parser needs filled in, and "webLayout"
     * sent as JSON text (the app parses it a second time).
     */
    static JsonObject objectConfig(Call c, String name) {
        JsonObject config = c.store.config(name, c.firmId());
        if (config == null) {
            System.err.println("[standin] no config \"" + name + "\" in the seed; sending an empty one");
            config = new JsonObject();
        }
        if (!config.has("webLayout")) {
            config.add("webLayout", Json.object("sections", new JsonArray()));
        }
        Json.stringify(config, "webLayout");
        for (String key : new String[] {"viewSettings", "privilegeSettings", "quickLinks", "labels", "emailTemplates"}) {
            if (Json.arr(config, key) == null) {
                config.add(key, new JsonArray());
            }
        }
        if (Json.obj(config, "userConfig") == null) {
            config.add("userConfig", Json.object("sharedViews", new JsonArray(), "myViews", new JsonArray()));
        }
        if (!config.has("versionNumber")) {
            config.addProperty("versionNumber", 1);
        }
        return config;
    }

    /** The activities config (priorities, statuses, categories, ...) with the firm's employees as allEmployees. */
    private Reply activityConfig(Call c) {
        JsonObject config = c.store.config("activities", c.firmId());
        if (config == null) {
            System.err.println("[standin] no config \"activities\" in the seed; sending an empty one");
            config = new JsonObject();
        }
        if (Json.arr(config, "allEmployees") == null) {
            List<JsonElement> employees = new ArrayList<JsonElement>();
            for (JsonObject employee : c.store.employees(c.firmId())) {
                JsonObject copy = Json.copy(employee);
                copy.remove("firmId");
                copy.remove("managerId");
                employees.add(copy);
            }
            config.add("allEmployees", Json.array(employees));
        }
        return Reply.json(config);
    }
}
