// Part of the stand-in server: the CRM objects (contacts, customers, leads, opportunities, cases, estimates, work orders, expense reports, work queue).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Records live in the store under records.&lt;module&gt;, one JSON object each with the firm's id,
 * the module's id key and "objectStatus" (0 active, 1 deleted, 2 archived). Lists answer
 * {"data": [...], "countOfRecords": n}; a request parameter that names a key the records carry
 * (categoryId, typeId, statusCode, ...) filters on it, selectedLetter on the first letter of the
 * name. Saves take the record from the one parameter holding a JSON object (contactData, leadData,
 * idxExpenseReport, ...) and answer it under the module's reply key.
 */
final class CrmHandler implements Handler {

    /**
     * One module: its path, store name, id key, reply key of a save, object id, the prefix of the
     * numbers the server gives (to nameKeys[0] when a save sends none or "Auto generated number") and name keys.
     */
    static final class Module {
        final String path;
        final String store;
        final String idKey;
        final String replyKey;
        final String[] nameKeys;
        final String objectId;
        final String numberPrefix;

        Module(String path, String store, String idKey, String replyKey, String objectId, String numberPrefix, String... nameKeys) {
            this.path = path;
            this.store = store;
            this.idKey = idKey;
            this.replyKey = replyKey;
            this.objectId = objectId;
            this.numberPrefix = numberPrefix;
            this.nameKeys = nameKeys;
        }
    }

    static final List<Module> MODULES = Arrays.asList(
            new Module("dao/v6/contacts", "contacts", "contactId", "contact", "2", null, "lastName", "firstName"),
            new Module("dao/v6/customers", "customers", "customerId", "customer", "3", null, "customerName"),
            new Module("dao/v6/leads", "leads", "leadId", "lead", "4", null, "lastName", "firstName"),
            new Module("dao/v6/opportunities", "opportunities", "opportunityId", "opportunity", "11", null, "opportunityName"),
            new Module("dao/v6/cases", "cases", "caseId", "csCase", "59", "CS-", "caseNumber", "caseSummary"),
            new Module("dao/v6/estimates", "estimates", "id", "data", "155", "EST-", "estimateNumber"),
            new Module("dao/v6/workorders", "workorders", "id", "data", "57", "WO-", "workOrderNumber"),
            new Module("dao/v6/expensereports", "expensereports", "id", "data", "16", "ER-", "expenseReportNumber", "expenseReportName"));

    /** Parameters that never filter a list. */
    private static final Set<String> CONTROL = new HashSet<String>(Arrays.asList(
            "a", "ac", "v", "sessionKey", "objectId", "startIndex", "numRecords", "sortColumn", "sortDir",
            "filterData", "status", "selectedLetter", "searchText", "searchData",
            "multiSelectData", "reportId", "viewCode", "isDefaultSort", "isFrom", "selectedTab", "tab"));

    @Override
    public void register(Dispatcher d) {
        for (final Module m : MODULES) {
            d.on(m.path, "getAll", c -> list(c, m, activeRecords(c, m)));
            if (!m.store.equals("customers")) {
                // FormsHandler serves the customers' search and save (the form pickers use them).
                d.on(m.path, "getAllBySearchText", c -> list(c, m, search(c, m, activeRecords(c, m))));
                d.on(m.path, "save", c -> save(c, m));
            }
            d.on(m.path, "getAllByAdvancedSearch", c -> list(c, m, advanced(c, activeRecords(c, m))));
            d.on(m.path, "getAllBySearchId", c -> list(c, m, view(c, m.objectId, "reportId", activeRecords(c, m))));
            d.on(m.path, "getById", c -> getById(c, m));
            d.on(m.path, "update", c -> update(c, m));
            d.on(m.path, "delete", c -> setStatus(c, m, 1));
            d.on(m.path, "restore", c -> setStatus(c, m, 0));
            d.on(m.path, "deleteForever", c -> deleteForever(c, m));
            d.on(m.path, "updateFollowUpStatus", c -> followUpDone(c, m));
        }
        // Lead (and contact) conversion: the source record as the target's create form data.
        d.on("dao/customers", "getCustomerJSONForConversion", c -> conversion(c, "customerName", "companyName"));
        d.on("dao/contact", "getContactJSONForConversion", c -> conversion(c, null, null));
        d.on("dao/opportunities", "getOpportunityJSONForConversion", c -> conversion(c, "opportunityName", "companyName"));
        d.on("dao/leads", "getLeadsJsonForConversion", c -> conversion(c, "companyName", "accountName"));
        // Items of interest: a lead's or an opportunity's "items".
        d.on("dao/lead", "searchItemsByItemName", this::searchItems);
        d.on("dao/opportunity", "searchItemsByItemName", this::searchItems);
        d.on("dao/lead", "getProductLeadAssociations", c -> Reply.json(items(c.store.record("leads", c.firmId(), "leadId", c.param("leadId")))));
        d.on("dao/lead", "createProductLeadAssociation", this::addLeadItems);
        d.on("dao/lead", "deleteLeadAssociationsbyId", c -> {
            removeItem(c.store.record("leads", c.firmId(), "leadId", c.param("leadId")), c.param("itemId"));
            return Reply.json(Json.object("result", "yes"));
        });
        d.on("dao/v6/opportunities", "addItemToOpportunity", this::addOpportunityItems);
        d.on("dao/v6/opportunities", "deleteItemAssociationByOpportunitiesId", c -> {
            JsonObject opportunity = c.store.record("opportunities", c.firmId(), "opportunityId", c.param("opportunityId"));
            removeItem(opportunity, c.param("itemId"));
            return Reply.json(opportunity == null ? new JsonObject() : Json.copy(opportunity));
        });
        d.on("dao/v6/estimates", "getSendEstimateDetails", c -> emailDetails(c, MODULES.get(5), "Estimate", "finEstimateId", "estimateNumber"));
        d.on("dao/v6/estimates", "sendEstimateEmail", c -> {
            MailHandler.store(d, c, "estimateDetails", "estimatePdfName");
            return emailSent(c, MODULES.get(5), "estimateDetails", "associateObjectId");
        });
        // Work orders: submit, approve or reject (statusName) and print.
        d.on("dao/v6/workorders", "submitWorkOrder", c -> workOrderStatus(c, "Submitted"));
        d.on("dao/v6/workorders", "approveOrRejectWorkOrder", c -> workOrderStatus(c, "true".equals(c.param("isApprove")) ? "Approved" : "Rejected"));
        d.on("dao/v6/workorders", "workOrderPrintPdf", this::printWorkOrders);
        // The user's credit card accounts for expenses.
        d.on("dao/v6/expensereports", "getAllMyAccounts", c -> {
            List<JsonObject> accounts = c.store.records("expenseaccounts", c.firmId());
            return Reply.json(Json.object("data", Json.array(accounts), "countOfRecords", accounts.size()));
        });
        // My Work Queue: the apps the user may open and, per app, the records assigned to the user.
        d.on("dao/appsservlet", "getAllAppsByUser", this::workQueueApps);
        String[][] queues = {{"displayContactsDetails", "2"}, {"displayResellerDetails", "3"}, {"displayLeadDetails", "4"},
                {"displayOpportunityDetails", "11"}, {"displayCaseDetails", "59"}};
        for (final String[] queue : queues) {
            d.on("commonservlet", queue[0], c -> workQueue(c, module(queue[1])));
        }
        // Contacts mark follow-ups done on their older servlet.
        d.on("dao/contact", "updateFollowUpStatus", c -> followUpDone(c, MODULES.get(0)));
        // A record link's access check: "Y" (a JSON string) when the firm holds the record.
        d.on("commonservlet", "hasAccessToObject", c -> {
            Module m = module(c.param("objectId", ""));
            JsonObject record = "33".equals(c.param("objectId", "")) ? c.store.record("invoices", c.firmId(), "id", c.param("objectRefId"))
                    : m == null ? null : c.store.record(m.store, c.firmId(), m.idKey, c.param("objectRefId"));
            return Reply.json(new JsonPrimitive(record != null ? "Y" : "N"));
        });
        d.on("dao/v5/appsettings", "getAllByCustomView", c -> {
            Module m = module(c.param("objectId", ""));
            return m == null ? Reply.emptySuccess() : list(c, m, view(c, m.objectId, "viewCode", c.store.records(m.store, c.firmId())));
        });
    }

    static Module module(String objectId) {
        for (Module m : MODULES) {
            if (m.objectId.equals(objectId)) {
                return m;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- lists

    static List<JsonObject> activeRecords(Call c, Module m) {
        List<JsonObject> active = new ArrayList<JsonObject>();
        for (JsonObject record : c.store.records(m.store, c.firmId())) {
            if (Json.num(record, "objectStatus", 0) == 0) {
                active.add(record);
            }
        }
        return active;
    }

    /** The filtered, sorted page the request asks for. */
    private Reply list(Call c, Module m, List<JsonObject> records) {
        List<JsonObject> matching = new ArrayList<JsonObject>();
        String letter = c.param("selectedLetter", "ALL");
        for (JsonObject record : records) {
            if (matchesFilters(c, record) && ("ALL".equalsIgnoreCase(letter)
                    || name(m, record).toUpperCase(Locale.ROOT).startsWith(letter.toUpperCase(Locale.ROOT)))) {
                matching.add(record);
            }
        }
        sort(matching, c.param("sortColumn", m.nameKeys[0]).replace(".sortable", ""), "desc".equals(c.param("sortDir")));
        int start = (int) Math.max(0, Long.parseLong(c.param("startIndex", "0")));
        int count = Integer.parseInt(c.param("numRecords", "50"));
        JsonArray page = new JsonArray();
        for (int i = start; i < matching.size() && i < start + count; i++) {
            page.add(Json.copy(matching.get(i)));
        }
        return Reply.json(Json.object("data", page, "countOfRecords", matching.size(),
                "iTotalRecords", matching.size()));
    }

    /**
     * Every other parameter with a value must equal the record's key of that name, or of a name
     * ending in it (typeId: contactTypeId). A record without such a key is left out for the
     * hierarchy filters (names ending in Id or Code) and kept for other flags; "-1" and "-2"
     * stand for "All".
     */
    private static boolean matchesFilters(Call c, JsonObject record) {
        for (Map.Entry<String, List<String>> param : c.params.entrySet()) {
            String name = param.getKey();
            String value = param.getValue().isEmpty() ? "" : param.getValue().get(0);
            if (CONTROL.contains(name) || value.isEmpty() || "null".equals(value) || value.matches("-[12]")) {
                continue;
            }
            String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            boolean found = false;
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (entry.getKey().equals(name) || entry.getKey().endsWith(suffix)) {
                    found = true;
                    if (!value.equals(Json.str(record, entry.getKey()))) {
                        return false;
                    }
                }
            }
            if (!found && (name.endsWith("Id") || name.endsWith("Code"))) {
                return false;
            }
        }
        return true;
    }

    static String name(Module m, JsonObject record) {
        StringBuilder name = new StringBuilder();
        for (String key : m.nameKeys) {
            name.append(Json.str(record, key, "")).append(' ');
        }
        return name.toString().trim();
    }

    private static void sort(List<JsonObject> records, final String column, boolean descending) {
        if ("_score".equals(column)) {
            return;
        }
        Collections.sort(records, (a, b) -> Json.str(a, column, "").compareToIgnoreCase(Json.str(b, column, "")));
        if (descending) {
            Collections.reverse(records);
        }
    }

    /** Records with searchText in any of their text values. */
    private static List<JsonObject> search(Call c, Module m, List<JsonObject> records) {
        String text = c.param("searchText", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject record : records) {
            if (Json.text(record).toLowerCase(Locale.ROOT).contains(text)) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * Records whose values contain each value of the searchData form, and whose lists (phoneNumbers,
     * emailAddresses) hold an entry with the value an entry of the form's list has under the key the
     * list is named after (phoneNumber, emailAddress).
     */
    private static List<JsonObject> advanced(Call c, List<JsonObject> records) {
        JsonElement form = Json.parse(c.param("searchData", "{}"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject record : records) {
            boolean all = true;
            for (Map.Entry<String, JsonElement> field : form.getAsJsonObject().entrySet()) {
                String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString().trim() : "";
                if (!value.isEmpty() && !Json.str(record, field.getKey(), "").toLowerCase(Locale.ROOT)
                        .contains(value.toLowerCase(Locale.ROOT))) {
                    all = false;
                }
                if (field.getValue().isJsonArray() && field.getValue().getAsJsonArray().size() > 0) {
                    all &= holdsAnEntryOf(field.getKey(), Json.arr(record, field.getKey()), field.getValue().getAsJsonArray());
                }
            }
            if (all) {
                found.add(record);
            }
        }
        return found;
    }

    /** Whether an entry holds a wanted value of the key the list is named after (no such value: no filter). */
    private static boolean holdsAnEntryOf(String list, JsonArray entries, JsonArray wanted) {
        boolean filtered = false;
        for (JsonObject want : Json.objects(wanted)) {
            for (Map.Entry<String, JsonElement> key : want.entrySet()) {
                if (list.startsWith(key.getKey()) && key.getValue().isJsonPrimitive() && !key.getValue().getAsString().isEmpty()) {
                    filtered = true;
                    for (JsonObject entry : Json.objects(entries)) {
                        if (key.getValue().getAsString().equals(Json.str(entry, key.getKey()))) {
                            return true;
                        }
                    }
                }
            }
        }
        return !filtered;
    }

    /**
     * A saved view ("views" in the store: {"id", "objectId", "filter": {key: value}}) applied to the
     * records; only active ones unless the filter names objectStatus (the deleted records' view).
     */
    private static List<JsonObject> view(Call c, String objectId, String idParam, List<JsonObject> records) {
        JsonObject view = null;
        for (JsonObject candidate : c.store.list("views")) {
            if (objectId.equals(Json.str(candidate, "objectId")) && c.param(idParam, "").equals(Json.str(candidate, "id"))) {
                view = candidate;
            }
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonObject filter = Json.obj(view, "filter");
        for (JsonObject record : view == null ? Collections.<JsonObject>emptyList() : records) {
            boolean all = filter != null && filter.has("objectStatus") || Json.num(record, "objectStatus", 0) == 0;
            for (Map.Entry<String, JsonElement> entry : filter == null ? Collections.<Map.Entry<String, JsonElement>>emptySet() : filter.entrySet()) {
                all &= entry.getValue().getAsString().equals(Json.str(record, entry.getKey()));
            }
            if (all) {
                found.add(record);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- one record

    static JsonObject record(Call c, Module m) {
        String id = c.param(m.idKey, c.param("objectRefId", c.param("id", c.param("workOrderId", c.param("estimateId")))));
        return c.store.record(m.store, c.firmId(), m.idKey, id);
    }

    private Reply getById(Call c, Module m) {
        JsonObject record = record(c, m);
        return record == null ? Reply.envelope("101", "No such record", new JsonObject())
                : Reply.json(m.replyKey.equals("data") ? Json.object("data", Json.copy(record)) : Json.copy(record));
    }

    /** The JSON object the app sent the record in (contactData, idxExpenseReport, ...). */
    static JsonObject sentRecord(Call c) {
        for (Map.Entry<String, List<String>> param : c.params.entrySet()) {
            String name = param.getKey();
            String value = param.getValue().isEmpty() ? "" : param.getValue().get(0).trim();
            if ((name.endsWith("Data") || name.startsWith("idx")) && !name.equals("searchData")
                    && !name.equals("multiSelectData") && !name.equals("filterData") && value.startsWith("{")) {
                return Json.parse(value).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private Reply save(Call c, Module m) {
        JsonObject record = sentRecord(c);
        record.remove(m.idKey);
        record.addProperty("objectStatus", 0);
        record.addProperty("creationDate", java.time.LocalDate.now().toString());
        record.addProperty("lastUpdateDate", now());
        c.store.addRecord(m.store, c.firmId(), m.idKey, record);
        number(m, record);
        smsEnabled(record);
        serviceLocation(c, record);
        return saved(m, record);
    }

    /** A stored record sent with no number, or the form's "Auto generated number", gets the module's prefix and its id. */
    static void number(Module m, JsonObject record) {
        String number = Json.str(record, m.nameKeys[0], "");
        if (m.numberPrefix != null && (number.isEmpty() || "Auto generated number".equals(number))) {
            record.addProperty(m.nameKeys[0], m.numberPrefix + Json.str(record, m.idKey));
        }
    }

    /** A mobile phone (phoneTypeCode MOBILE) takes SMS: each of the record's phoneNumbers gets isSmsEnabled Y or N. */
    private static void smsEnabled(JsonObject record) {
        for (JsonObject phone : Json.objects(Json.arr(record, "phoneNumbers"))) {
            phone.addProperty("isSmsEnabled", "MOBILE".equals(Json.str(phone, "phoneTypeCode")) ? "Y" : "N");
        }
    }

    /**
     * A work order keeps the customer's address picked as its service location (serviceLocationId)
     * as serviceLocationAddress, which its edit form selects, and as its service location group's
     * address (addresses, service_location_attr_id), which its view shows.
     */
    private static void serviceLocation(Call c, JsonObject record) {
        JsonObject customer = c.store.record("customers", c.firmId(), "customerId", Json.str(record, "customerId"));
        for (JsonObject address : Json.objects(Json.arr(customer, "addresses"))) {
            if (Json.str(address, "addressId", "").equals(Json.str(record, "serviceLocationId"))) {
                record.add("serviceLocationAddress", Json.copy(address));
                JsonObject shown = Json.copy(address);
                shown.addProperty("addressAttributeId", "service_location_attr_id");
                record.add("addresses", Json.array(Collections.singletonList(shown)));
            }
        }
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }

    static Reply saved(Module m, JsonObject record) {
        JsonObject reply = Json.object(m.replyKey, Json.copy(record), "status", "SUCCESS");
        if (!m.idKey.equals("id")) {
            reply.addProperty("id", Json.str(record, m.idKey));
        }
        return Reply.json(reply);
    }

    private Reply update(Call c, Module m) {
        JsonObject sent = sentRecord(c);
        String id = c.param(m.idKey, Json.str(sent, m.idKey, Json.str(sent, "id")));
        JsonObject record = c.store.record(m.store, c.firmId(), m.idKey, id);
        if (record == null) {
            return Reply.envelope("101", "No such record", new JsonObject());
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (!field.getKey().equals(m.idKey) && !field.getKey().equals("firmId") && !field.getKey().startsWith("remove")) {
                record.add(field.getKey(), field.getValue());
            }
        }
        record.addProperty("lastUpdateDate", now());
        smsEnabled(record);
        addressIds(c, record);
        serviceLocation(c, record);
        return saved(m, record);
    }

    /** A customer's addresses sent without an addressId get one each, as a new customer's do. */
    static JsonObject addressIds(Call c, JsonObject record) {
        for (JsonObject address : Json.objects(Json.arr(record, "addresses"))) {
            if (Json.str(address, "addressId", "").isEmpty()) {
                address.addProperty("addressId", c.store.nextId());
            }
        }
        return record;
    }

    private Reply setStatus(Call c, Module m, int status) {
        int done = 0;
        for (String id : ids(c, m)) {
            JsonObject record = c.store.record(m.store, c.firmId(), m.idKey, id);
            if (record != null) {
                record.addProperty("objectStatus", status);
                done++;
            }
        }
        return Reply.json(Json.object("numSuccess", done, "numFailure", 0));
    }

    private Reply deleteForever(Call c, Module m) {
        int done = 0;
        for (String id : ids(c, m)) {
            done += c.store.removeRecord(m.store, c.firmId(), m.idKey, id) ? 1 : 0;
        }
        return Reply.json(Json.object("numSuccess", done, "numFailure", 0));
    }

    /** The ids a bulk action names: the id key or objectRefId, or a JSON array of ids in another parameter. */
    private static List<String> ids(Call c, Module m) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, List<String>> param : c.params.entrySet()) {
            String value = param.getValue().isEmpty() ? "" : param.getValue().get(0).trim();
            if (param.getKey().equals(m.idKey) || param.getKey().equals("objectRefId")) {
                ids.add(value);
            } else if (value.startsWith("[") && !param.getKey().equals("attributeName")) {
                ids.addAll(Json.strings(Json.parse(value).getAsJsonArray()));
            }
        }
        return ids;
    }

    /**
     * The record fromObjectId/fromObjectRefId names, without its ids, as the data of the target's
     * create form; nameKey (customerName, opportunityName) is filled from the source's sourceKey.
     */
    private Reply conversion(Call c, String nameKey, String sourceKey) {
        Module from = module(c.param("fromObjectId", ""));
        JsonObject source = from == null ? null : c.store.record(from.store, c.firmId(), from.idKey, c.param("fromObjectRefId"));
        if (source == null) {
            return Reply.text("");
        }
        JsonObject data = Json.copy(source);
        for (String key : new String[] {from.idKey, "firmId", "objectStatus", "items", "isFollowupCompleted", "followUpDate"}) {
            data.remove(key);
        }
        if (nameKey != null) {
            data.addProperty(nameKey, Json.str(source, sourceKey, name(from, source)));
        }
        return Reply.json(data);
    }

    /**
     * The email the app offers for a record: {"emailSubject", "emailMessage", "to_address" (its
     * customer's first email), "bcc_address", "documentName"} with the record's id and number under
     * the names idName and numberName.
     */
    private Reply emailDetails(Call c, Module m, String title, String idName, String numberName) {
        JsonObject record = record(c, m);
        JsonObject customer = c.store.record("customers", c.firmId(), "customerId", Json.str(record, "customerId"));
        List<JsonObject> emails = Json.objects(Json.arr(customer, "emailAddresses"));
        String number = Json.str(record, m.nameKeys[0], "");
        return Reply.json(Json.object("emailSubject", title + " " + number + " from " + Json.str(c.firm(), "firmName", ""),
                "emailMessage", "Please find " + title.toLowerCase(Locale.ROOT) + " " + number + ".",
                "to_address", emails.isEmpty() ? "" : Json.str(emails.get(0), "emailAddress", ""), "bcc_address", "",
                "documentName", number + ".pdf", idName, Json.str(record, m.idKey), numberName, number));
    }

    /** The email sent for a record (named by idName in the JSON of param; MailHandler stores the email): the record is marked emailed. */
    private Reply emailSent(Call c, Module m, String param, String idName) {
        JsonObject record = c.store.record(m.store, c.firmId(), m.idKey,
                Json.str(Json.parse(c.param(param, "{}")).getAsJsonObject(), idName));
        if (record != null) {
            record.addProperty("isEmailed", "Y");
        }
        return Reply.json(Json.object("status", "SUCCESS"));
    }

    /** [{"objectId", "appName"}] of the CRM apps whose access privilege the user holds. */
    private Reply workQueueApps(Call c) {
        List<String> privileges = Json.strings(Json.arr(c.membership(), "privileges"));
        String[][] apps = {{"2", "Contacts", "CRM_ACCESS_CONTACTS"}, {"3", "Customers", "CRM_ACCESS_ACCOUNTS"},
                {"4", "Leads", "CRM_ACCESS_LEADS"}, {"11", "Opportunities", "CRM_ACCESS_OPPORTUNITIES"}, {"59", "Cases", "CSM_ACCESS_CASES"}};
        JsonArray list = new JsonArray();
        for (String[] app : apps) {
            if (privileges.contains(app[2])) {
                list.add(Json.object("objectId", Long.parseLong(app[0]), "appName", app[1]));
            }
        }
        return Reply.json(list);
    }

    /** The module's active records assigned to the user (assignedToId), a page at a time, as {"aaData", "iTotalRecords"}. */
    private Reply workQueue(Call c, Module m) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject record : activeRecords(c, m)) {
            if (Json.str(c.membership(), "employeeId", "").equals(Json.str(record, "assignedToId"))) {
                mine.add(record);
            }
        }
        int start = Integer.parseInt(c.param("iDisplayStart", "0"));
        int count = Integer.parseInt(c.param("iDisplayLength", "50"));
        return Reply.json(Json.object("aaData", Json.array(mine.subList(Math.min(start, mine.size()),
                Math.min(start + count, mine.size()))), "iTotalRecords", mine.size()));
    }

    private Reply workOrderStatus(Call c, String status) {
        JsonObject workOrder = record(c, MODULES.get(6));
        if (workOrder == null) {
            return Reply.json(Json.object("status", "FAILURE"));
        }
        workOrder.addProperty("statusName", status);
        return Reply.json(Json.object("status", "SUCCESS", "data", Json.copy(workOrder)));
    }

    /** A one-page PDF listing the work orders of workOrderIds {"id": [ids]}: number, customer, status. */
    private Reply printWorkOrders(Call c) {
        StringBuilder text = new StringBuilder();
        for (String id : Json.strings(Json.arr(Json.parse(c.param("workOrderIds", "{}")).getAsJsonObject(), "id"))) {
            JsonObject workOrder = c.store.record("workorders", c.firmId(), "id", id);
            if (workOrder != null) {
                text.append("(Work Order ").append(Json.str(workOrder, "workOrderNumber", "")).append(" ")
                        .append(Json.str(workOrder, "customerName", "")).append(" ")
                        .append(Json.str(workOrder, "statusName", "")).append(") Tj T* ");
            }
        }
        if (text.length() == 0) {
            return Reply.status(404);
        }
        return Reply.pdf(text.toString());
    }

    /** The firm's items whose name holds searchText, a page at a time, as {"aaData", "iTotalRecords"}. */
    private Reply searchItems(Call c) {
        String text = c.param("searchText", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : c.store.records("items", c.firmId())) {
            if (Json.str(item, "itemName", "").toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject copy = Json.copy(item);
                copy.addProperty("itemPrice", Json.str(item, "itemPrice", Json.str(item, "unitPrice", "0")));
                found.add(copy);
            }
        }
        int start = Integer.parseInt(c.param("iDisplayStart", "0"));
        int count = Integer.parseInt(c.param("iDisplayLength", "25"));
        return Reply.json(Json.object("aaData", Json.array(found.subList(Math.min(start, found.size()),
                Math.min(start + count, found.size()))), "iTotalRecords", found.size()));
    }

    private static JsonArray items(JsonObject record) {
        JsonArray items = Json.arr(record, "items");
        if (items == null && record != null) {
            items = new JsonArray();
            record.add("items", items);
        }
        return items == null ? new JsonArray() : items;
    }

    private static boolean hasItem(JsonObject record, String itemId) {
        for (JsonObject item : Json.objects(items(record))) {
            if (itemId.equals(Json.str(item, "itemId"))) {
                return true;
            }
        }
        return false;
    }

    private static void removeItem(JsonObject record, String itemId) {
        JsonArray items = items(record);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (itemId != null && itemId.equals(Json.str(items.get(i).getAsJsonObject(), "itemId"))) {
                items.remove(i);
            }
        }
    }

    /** selectedItems {"id": [itemId...]} with quantity {"id": [n...]}: {"result": "no", "newlyAddedCount": n}. */
    private Reply addLeadItems(Call c) {
        JsonObject lead = c.store.record("leads", c.firmId(), "leadId", c.param("leadId"));
        List<String> ids = Json.strings(Json.arr(Json.parse(c.param("selectedItems", "{}")).getAsJsonObject(), "id"));
        List<String> quantities = Json.strings(Json.arr(Json.parse(c.param("quantity", "{}")).getAsJsonObject(), "id"));
        int added = 0;
        for (int i = 0; lead != null && i < ids.size(); i++) {
            JsonObject item = c.store.record("items", c.firmId(), "itemId", ids.get(i));
            if (item != null && !hasItem(lead, ids.get(i))) {
                items(lead).add(Json.object("itemId", ids.get(i), "itemCode", Json.str(item, "itemCode", ""),
                        "itemName", Json.str(item, "itemName", ""), "quantity", Long.parseLong(quantities.get(i)),
                        "itemPrice", Json.str(item, "itemPrice", Json.str(item, "unitPrice", "0"))));
                added++;
            }
        }
        return Reply.json(Json.object("result", "no", "newlyAddedCount", added));
    }

    /** idxOpportunityItem [{itemId, itemName, price, quantity, totalAmount}]: the opportunity with them. */
    private Reply addOpportunityItems(Call c) {
        JsonObject opportunity = c.store.record("opportunities", c.firmId(), "opportunityId", c.param("opportunityId"));
        if (opportunity == null) {
            return Reply.json(new JsonObject());
        }
        for (JsonObject item : Json.objects(Json.parse(c.param("idxOpportunityItem", "[]")).getAsJsonArray())) {
            if (!hasItem(opportunity, Json.str(item, "itemId", ""))) {
                items(opportunity).add(item);
            }
        }
        return Reply.json(Json.copy(opportunity));
    }

    private Reply followUpDone(Call c, Module m) {
        JsonObject record = record(c, m);
        if (record == null) {
            return Reply.envelope("101", "No such record", new JsonObject());
        }
        record.addProperty("isFollowupCompleted", "Y");
        return Reply.json(Json.object("isFollowupCompleted", "Y",
                "followUpDateStr", Json.str(record, "followUpDate", ""), "followUpDate", Json.str(record, "followUpDate", ""),
                "followUpDescription", Json.str(record, "followUpDescription", "")));
    }
}
