// Part of the stand-in server: activities (tasks, events, follow-ups, call logs, notes, emails, calendar).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Activities are stored as the app sends them (records "activities", id "activityId") with
 * "activityType" (Task, Appointment, Call Log, Follow Up), "startDate"/"endDate" as
 * "<firm date> hh:mm AM" (made from the form's date and hour, minute, meridian fields),
 * "isCompleted", the creator and the last updater. An activity belongs to an object when it is
 * associated with it, and to an employee (objectId 8) also when assigned to or created by them.
 * Lists are answered from the store, by the firm's today; the advanced search can keep only those
 * associated with a record of one object (its "Search In" choices).
 */
final class ActivitiesHandler implements Handler {

    private static final String ACTIVITIES = "activities";
    private static final String NOTES = "notes";
    private static final String EMAILS = "emails";
    private static final String[] ADDRESS_LISTS = {"toAddress", "toList", "ccAddress", "ccList", "bccAddress", "bccList"};
    private static final String EMPLOYEE = "8";

    @Override
    public void register(Dispatcher d) {
        d.on("dao/activities", "createTask", c -> save(c, "taskData", "Task"));
        d.on("dao/activities", "updateTask", c -> save(c, "taskData", "Task"));
        d.on("dao/activities", "createEvent", c -> save(c, "eventData", "Appointment"));
        d.on("dao/activities", "updateEvent", c -> save(c, "eventData", "Appointment"));
        d.on("dao/activities", "createCallLog", c -> save(c, "callLogData", "Call Log"));
        d.on("dao/activities", "updateCallLog", c -> save(c, "idxData", "Call Log"));
        d.on("dao/activities", "createFollowUpActivity", c -> save(c, "followUpData", "Follow Up"));
        d.on("dao/activities", "updateFollowUpActivity", this::updateFollowUp);
        d.on("dao/activities", "completeFollowUpActivity", c -> Reply.json(Json.object("results", complete(c) != null ? "success" : "failure")));
        d.on("dao/activities", "updateActivityWithMarkAsComplete", c -> Reply.json(orEmpty(complete(c))));
        d.on("dao/activities", "deleteActivity", this::delete);
        d.on("dao/activities", "getTaskData", c -> Reply.json(Json.object("indexActivity", activity(c))));
        d.on("dao/activities", "getCalendarById", c -> Reply.json(orEmpty(activity(c))));
        d.on("dao/activities", "getCallLog", c -> Reply.json(orEmpty(activity(c))));
        d.on("dao/activities", "getAllActivities", c -> page(c, "tasks", open(mine(c, c.param("activityType", null)))));
        d.on("dao/activities", "getOverdueActivities", c -> when(c, "overdue", null));
        d.on("dao/activities", "getTodayActivities", c -> when(c, "today", "todayActivities"));
        d.on("dao/activities", "getUpcomingActivities", c -> when(c, "upcoming", "upComingActivities"));
        d.on("dao/activities", "getCompletedActivities", c -> when(c, "completed", "completedActivities"));
        d.on("dao/activities", "getAllFollowUps", this::followUps);
        d.on("dao/activities", "getAllMyActivitiesByStartDateEndDate", this::between);
        d.on("dao/activities", "getActivitiesBySearchText", c -> page(c, "tasks", search(c, mine(c, c.param("activityType")))));
        d.on("dao/activities", "getActivitiesByAdvancedSearch", c -> page(c, "tasks", search(c, scoped(c, c.param("activityType")))));
        d.on("dao/activities", "getAllFollowUpsBySearchText", c -> page(c, "followUps", "countOfFollowups", search(c, mine(c, "Follow Up"))));
        d.on("dao/activities", "getAllFollowUpsByAdvanceSearch", c -> page(c, "followUps", "countOfFollowups", search(c, mine(c, "Follow Up"))));
        d.on("dao/activitiesservlet", "checkActivityDependency", ActivitiesHandler::dependency);
        d.on("dao/activitiesservlet", "getObjectSuggestion", ActivitiesHandler::suggestions);
        d.on("dao/activitiesservlet", "getAvailableSearchInObjects", ActivitiesHandler::searchInObjects);
        d.on("dao/activitiesservlet", "getAllEmployeeIdsByRole", c -> Reply.json(Json.array(employees(c, ""))));
        d.on("dao/employee", "getEmployeesBySearchTextForEmployeesApp", ActivitiesHandler::employeesBySearch);
        d.on("dao/holidays", "getAllHolidays", c -> Reply.json(new JsonArray()));
        d.on("commonservlet", "getAllSubordinateEmployees", ActivitiesHandler::subordinates);

        d.on("dao/note", "createNote", this::saveNote);
        d.on("dao/note", "updateNote", this::saveNote);
        d.on("dao/note", "getNotes", c -> page(c, "data", notes(c, c.param("noteData"), null)));
        d.on("dao/note", "getNotesBySearchText", c -> page(c, "data", notes(c, null, c.param("noteSearchText", ""))));
        d.on("dao/note", "getNotesByAdvancedSearch", c -> page(c, "data", notes(c, c.param("searchNoteData"), null)));
        d.on("dao/note", "deleteNotesById", c -> Reply.json(Json.object("status",
                c.store.removeRecord(NOTES, c.firmId(), "noteId", c.param("noteId")) ? "success" : "failure")));
        d.on("dao/note", "print", this::printNote);

        d.on("dao/emails", "send", this::sendEmail);
        d.on("dao/emails", "getAllEmails", c -> page(c, "emailsList", "emailCount", emails(c, c.param("status", ""), "")));
        d.on("dao/emails", "searchEmails", c -> page(c, "emailsList", "emailCount", emails(c, null, c.param("emailSearchText", ""))));
        d.on("dao/emails", "getEmailsByAdvancedSearch", c -> page(c, "emailsList", "emailCount", emails(c, null, c.param("subject", ""))));
        d.on("dao/emails", "getEmailsByIds", this::emailsByIds);
        d.on("dao/emails", "updateEmailById", this::updateEmail);
        d.on("dao/emails", "emailBulkUpdate", c -> Reply.json(Json.object("results", trash(c) ? "success" : "failure")));
        d.on("dao/emails", "emailBulkDelete", c -> Reply.json(Json.object("results", trash(c) ? "success" : "failure")));
        d.on("dao/emails", "getFromEmailAddresses", c -> Reply.json(Json.object("fromEmailList",
                Json.array(java.util.Collections.singletonList(Json.value(Json.str(c.user(), "emailId")))), "serviceEmailId", "")));
        d.on("dao/emails", "getReplyEmailData", c -> Reply.json(Json.object("email", Json.object("creationDateStr",
                "On " + Json.str(email(c, c.param("emailId")), "actualCreationDate", "")))));
        d.on("dao/emails", "replaceEmailMessageTemplate", c -> Reply.json(Json.object(
                "subject", c.param("subjectLine", ""), "message", c.param("customMessage", ""))));
        d.on("commonservlet", "getAllMessagesTemplateByObjectId", c -> Reply.json(new JsonArray()));
        d.on("commonservlet", "getAllEmailIds", ActivitiesHandler::emailIds);
        d.on("dao/appsservlet", "getRelatedEmails", ActivitiesHandler::relatedEmails);
    }

    // ---------------------------------------------------------------- saving

    /** Creates (no activityId) or updates the activity sent under param; answers with it under every key the forms read. */
    private Reply save(Call c, String param, String type) {
        JsonObject sent = Json.parse(c.param(param, "{}")).getAsJsonObject();
        String id = c.param("activityId", Json.str(sent, "activityId"));
        JsonObject activity = c.store.record(ACTIVITIES, c.firmId(), "activityId", id);
        if (activity == null) {
            activity = c.store.addRecord(ACTIVITIES, c.firmId(), "activityId", new JsonObject());
            activity.addProperty("isCompleted", "N");
            activity.addProperty("createdBy", Json.str(c.membership(), "employeeId"));
            activity.addProperty("createdByName", name(c.employee()));
            activity.addProperty("creationDate", LocalDate.now(zone(c)).format(dates(c)));
        }
        activity.addProperty("lastUpdatedBy", Json.str(c.membership(), "employeeId"));
        activity.addProperty("lastUpdateDate", LocalDate.now(zone(c)).format(dates(c)));
        for (String removed : new String[] {"removeAssociatedObjects", "removeAssigneeDetails", "removeLabels"}) {
            sent.remove(removed);
        }
        for (java.util.Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!"activityId".equals(e.getKey())) {
                activity.add(e.getKey(), e.getValue());
            }
        }
        activity.addProperty("activityType", type);
        activity.addProperty("objectStatus", 0);
        withTime(activity, "start");
        withTime(activity, "end");
        onDay(activity);
        if ("4".equals(Json.str(activity, "statusCode"))) {
            activity.addProperty("isCompleted", "Y");
        }
        if (Json.arr(activity, "associatedObjects") == null || Json.arr(activity, "associatedObjects").size() == 0) {
            activity.add("associatedObjects", Json.array(java.util.Collections.singletonList(employeeRef(c))));
        }
        return saved(activity);
    }

    private static Reply saved(JsonObject activity) {
        JsonObject reply = Json.object("isCreated", "yes", "results", "success", "activityId", Json.str(activity, "activityId"));
        for (String key : new String[] {"idxTask", "idxActivity", "IdxCalendar", "indexActivity", "activity", "IdxFollowUp"}) {
            reply.add(key, activity);
        }
        return Reply.json(reply);
    }

    /** Reschedule: followUpDate and followUpDescription, or the whole follow-up in idxData. */
    private Reply updateFollowUp(Call c) {
        JsonObject activity = c.store.record(ACTIVITIES, c.firmId(), "activityId", c.param("followUpActivityId"));
        if (activity == null) {
            return Reply.json(Json.object("isCreated", "no"));
        }
        if (c.param("idxData") != null) {
            JsonObject sent = Json.parse(c.param("idxData")).getAsJsonObject();
            for (java.util.Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!"activityId".equals(e.getKey())) {
                    activity.add(e.getKey(), e.getValue());
                }
            }
        }
        if (c.param("followUpDate") != null) {
            activity.addProperty("startDate", c.param("followUpDate"));
            activity.remove("endDate");
            onDay(activity);
        }
        if (c.param("followUpDescription") != null) {
            activity.addProperty("description", c.param("followUpDescription"));
        }
        return saved(activity);
    }

    /** Marks the activity (activityId or followUpActivityId) completed; null when unknown. */
    private static JsonObject complete(Call c) {
        JsonObject activity = c.store.record(ACTIVITIES, c.firmId(), "activityId",
                c.param("activityId", c.param("followUpActivityId")));
        if (activity != null) {
            activity.addProperty("isCompleted", "Y");
            activity.addProperty("statusCode", "4");
            activity.addProperty("statusName", "Completed");
        }
        return activity;
    }

    /** canAccess "N" while another activity lists this one among its dependees. */
    private static Reply dependency(Call c) {
        String id = c.param("activity_id", "");
        for (JsonObject a : c.store.records(ACTIVITIES, c.firmId())) {
            for (JsonObject dependee : Json.objects(Json.arr(a, "dependees"))) {
                if (id.equals(Json.str(dependee, "taskId"))) {
                    return Reply.json(Json.object("canAccess", "N"));
                }
            }
        }
        return Reply.json(Json.object("canAccess", "Y"));
    }

    private Reply delete(Call c) {
        boolean removed = c.store.removeRecord(ACTIVITIES, c.firmId(), "activityId", c.param("activityId"));
        return Reply.json(Json.object("results", removed ? "success" : "failure"));
    }

    /** "startDate" + hour, minute, meridian ("0"/"AM" or "1"/"PM"; hour "00" is 12) into "<date> hh:mm AM". */
    private static void withTime(JsonObject activity, String prefix) {
        String date = Json.str(activity, prefix + "Date");
        String hour = Json.str(activity, prefix + "TimeHour");
        if (date == null || hour == null || date.contains(" ")) {
            return;
        }
        String meridian = Json.str(activity, prefix + "TimeMeridian", "0");
        boolean pm = "1".equals(meridian) || "PM".equalsIgnoreCase(meridian);
        int h = Integer.parseInt(hour.trim());
        activity.addProperty(prefix + "Date", String.format(Locale.US, "%s %02d:%s %s", date, h == 0 ? 12 : h,
                Json.str(activity, prefix + "TimeMinute", "00"), pm ? "PM" : "AM"));
    }

    /** A bare date (a follow-up's) starts at midnight; an activity without an end ends when it starts. */
    private static void onDay(JsonObject activity) {
        String start = Json.str(activity, "startDate");
        if (start != null && !start.trim().contains(" ")) {
            activity.addProperty("startDate", start.trim() + " 12:00 AM");
        }
        if (Json.str(activity, "endDate") == null) {
            activity.addProperty("endDate", Json.str(activity, "startDate"));
        }
    }

    // ---------------------------------------------------------------- reading

    private static JsonObject activity(Call c) {
        return c.store.record(ACTIVITIES, c.firmId(), "activityId", c.param("activityId"));
    }

    private static JsonObject orEmpty(JsonObject object) {
        return object == null ? new JsonObject() : object;
    }

    /** The firm's activities of a type (all types for null or "") that belong to objectId/objectRefId, by end date. */
    private static List<JsonObject> mine(Call c, String type) {
        String objectId = c.param("objectId", EMPLOYEE);
        String objectRefId = c.param("objectRefId", Json.str(c.membership(), "employeeId"));
        if ("home".equals(c.param("isFromApp"))) {
            objectId = EMPLOYEE;
            objectRefId = Json.str(c.membership(), "employeeId");
        }
        return of(c, type, objectId, objectRefId);
    }

    /** The firm's activities of a type (all types for null or "") that belong to objectId/objectRefId (any for "0"), by end date. */
    private static List<JsonObject> of(Call c, String type, String objectId, String objectRefId) {
        String actType = type != null && !type.isEmpty() ? type : c.param("isActType", null);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : c.store.records(ACTIVITIES, c.firmId())) {
            if ((actType == null || actType.isEmpty() || actType.equalsIgnoreCase(Json.str(a, "activityType")))
                    && belongs(a, objectId, objectRefId)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing(a -> time(c, Json.str(a, "endDate"))));
        return list;
    }

    /**
     * The advanced search's activities of a type, by scope: those belonging to anyone (0), to the
     * user and their reports (2), to the employees in employeeIds (3) or to the user (1, any other);
     * in a record's list, of those on the record.
     */
    private static List<JsonObject> scoped(Call c, String type) {
        String scope = c.param("scope", "1");
        List<String> who = "3".equals(scope) ? java.util.Arrays.asList(c.param("employeeIds", "").split(","))
                : "2".equals(scope) ? team(c) : java.util.Collections.singletonList(Json.str(c.membership(), "employeeId"));
        boolean onRecord = !"home".equals(c.param("isFromApp")) && !EMPLOYEE.equals(c.param("objectId", EMPLOYEE));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : onRecord ? mine(c, type) : of(c, type, "0", null)) {
            boolean theirs = "0".equals(scope);
            for (String id : who) {
                theirs |= belongs(a, EMPLOYEE, id.trim());
            }
            if (theirs) {
                list.add(a);
            }
        }
        return list;
    }

    private static boolean belongs(JsonObject a, String objectId, String objectRefId) {
        if (objectId == null || "0".equals(objectId)) {
            return true;
        }
        if (EMPLOYEE.equals(objectId) && objectRefId != null && objectRefId.equals(Json.str(a, "createdBy"))) {
            return true;
        }
        for (String key : new String[] {"associatedObjects", "assigneeDetails"}) {
            for (JsonObject ref : Json.objects(Json.arr(a, key))) {
                if (objectId.equals(Json.str(ref, "objectId")) && String.valueOf(objectRefId).equals(Json.str(ref, "objectRefId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<JsonObject> open(List<JsonObject> list) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject a : list) {
            if (!"Y".equals(Json.str(a, "isCompleted"))) {
                result.add(a);
            }
        }
        return result;
    }

    /** Overdue (ended before today), today (today within start..end), upcoming (starts after today) or completed. */
    private Reply when(Call c, String period, String key) {
        LocalDate today = LocalDate.now(zone(c));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : mine(c, null)) {
            boolean done = "Y".equals(Json.str(a, "isCompleted"));
            LocalDate start = time(c, Json.str(a, "startDate")).toLocalDate();
            LocalDate end = time(c, Json.str(a, "endDate")).toLocalDate();
            String is = done ? "completed" : end.isBefore(today) ? "overdue" : start.isAfter(today) ? "upcoming" : "today";
            if (period.equals(is) && statusMatches(c, a)) {
                list.add(a);
            }
        }
        JsonObject body = Json.parse(page(c, "data", list).body).getAsJsonObject();
        if (key != null) {
            body.add(key, body.get("data"));
        }
        return Reply.json(body);
    }

    /** The task lists' status and priority filters: comma-separated codes, empty for all. */
    private static boolean statusMatches(Call c, JsonObject a) {
        for (String[] filter : new String[][] {{"statusCode", "statusCode"}, {"priorityCode", "priorityCode"}}) {
            String codes = c.param(filter[0], "");
            if (!codes.isEmpty() && !"null".equals(codes)
                    && !java.util.Arrays.asList(codes.split(",")).contains(Json.str(a, filter[1], ""))) {
                return false;
            }
        }
        return true;
    }

    /** followUpsType: overdue, today's, upcoming (by follow-up date) or completedFollowup when absent. */
    private Reply followUps(Call c) {
        String type = c.param("followUpsType", "completedFollowup").toLowerCase(Locale.ROOT);
        LocalDate today = LocalDate.now(zone(c));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : mine(c, "Follow Up")) {
            boolean done = "Y".equals(Json.str(a, "isCompleted"));
            LocalDate on = time(c, Json.str(a, "startDate")).toLocalDate();
            String is = done ? "completedfollowup" : on.isBefore(today) ? "overdue" : on.isAfter(today) ? "upcoming" : "today";
            if (type.startsWith(is)) {
                list.add(a);
            }
        }
        return page(c, "data", list);
    }

    /** The calendars: a bare array of the activities of activityType that meet startDate..endDate ("EEE, dd MMM yyyy kk:mm:ss GMT"). */
    private Reply between(Call c) {
        DateTimeFormatter range = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.US);
        LocalDate from = LocalDate.parse(c.param("startDate"), range);
        LocalDate to = LocalDate.parse(c.param("endDate"), range);
        JsonArray list = new JsonArray();
        for (JsonObject a : mine(c, c.param("activityType", null))) {
            LocalDate start = time(c, Json.str(a, "startDate")).toLocalDate();
            LocalDate end = time(c, Json.str(a, "endDate")).toLocalDate();
            if (!end.isBefore(from) && !start.isAfter(to)) {
                list.add(a);
            }
        }
        return Reply.json(list);
    }

    /**
     * searchText in subject or description, or the advanced searchData fields (createdBy,
     * lastUpdatedBy, callTypeCode; isBillable "0" yes, "1" no; duration..durationTo in hours, also
     * as durationFrom/durationTo), statusIds/priorityIds, the From/To dates and searchIn (an object
     * id, also in searchData; "-1", "0" or empty for any): associated with a record of that object.
     */
    private static List<JsonObject> search(Call c, List<JsonObject> list) {
        String text = c.param("searchText", "").toLowerCase(Locale.ROOT);
        JsonObject data = c.param("searchData") == null ? new JsonObject() : Json.parse(c.param("searchData")).getAsJsonObject();
        JsonObject multi = c.param("multiSelectData") == null ? new JsonObject() : Json.parse(c.param("multiSelectData")).getAsJsonObject();
        String searchIn = c.param("searchIn", Json.str(data, "searchIn", ""));
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject a : list) {
            String words = (Json.str(a, "subject", "") + " " + Json.str(a, "description", "")).toLowerCase(Locale.ROOT);
            boolean match = words.contains(text);
            for (String field : new String[] {"subject", "description"}) {
                String wanted = Json.str(data, field, "").toLowerCase(Locale.ROOT);
                match &= Json.str(a, field, "").toLowerCase(Locale.ROOT).contains(wanted);
            }
            for (String[] ids : new String[][] {{"statusIds", "statusId"}, {"priorityIds", "priorityId"}}) {
                List<String> wanted = Json.strings(Json.arr(multi, ids[0]));
                match &= wanted.isEmpty() || wanted.contains(Json.str(a, ids[1], ""));
            }
            for (String field : new String[] {"createdBy", "lastUpdatedBy", "callTypeCode"}) {
                String wanted = Json.str(data, field, "");
                match &= wanted.isEmpty() || wanted.equals(Json.str(a, field, ""));
            }
            String billable = Json.str(data, "isBillable", "-1");
            match &= "-1".equals(billable) || billable.equals("Y".equals(Json.str(a, "isBillable")) ? "0" : "1");
            for (String[] range : new String[][] {{"startDate", "startDate"}, {"endDate", "endDate"},
                    {"creationDate", "creationDate"}, {"modifiedDate", "lastUpdateDate"}}) {
                LocalDate on = time(c, Json.str(a, range[1], "")).toLocalDate();
                String from = c.param(range[0] + "From", "");
                String to = c.param(range[0] + "To", "");
                match &= (from.isEmpty() || !on.isBefore(time(c, from).toLocalDate())) && (to.isEmpty() || !on.isAfter(time(c, to).toLocalDate()));
            }
            String least = c.param("durationFrom", Json.str(data, "duration", ""));
            String most = c.param("durationTo", Json.str(data, "durationTo", ""));
            if (!least.isEmpty() || !most.isEmpty()) {
                double hours = Double.parseDouble(Json.str(a, "duration", "0"))
                        / new double[] {3600, 60, 1}[Integer.parseInt(Json.str(a, "durationTypeCode", "0"))];
                match &= (least.isEmpty() || hours >= Double.parseDouble(least)) && (most.isEmpty() || hours <= Double.parseDouble(most));
            }
            boolean onObject = searchIn.isEmpty() || "-1".equals(searchIn) || "0".equals(searchIn);
            for (JsonObject ref : Json.objects(Json.arr(a, "associatedObjects"))) {
                onObject |= searchIn.equals(Json.str(ref, "objectId"));
            }
            match &= onObject;
            if (match) {
                result.add(a);
            }
        }
        return result;
    }

    private static Reply page(Call c, String key, List<JsonObject> list) {
        return page(c, key, "countOfRecords", list);
    }

    /** {key: the page from startIndex (numRecords/numOfResults, 25 by default), countKey: all}. */
    private static Reply page(Call c, String key, String countKey, List<JsonObject> list) {
        int start = (int) Math.min(list.size(), Long.parseLong(c.param("startIndex", "0")));
        int size = Integer.parseInt(c.param("numRecords", c.param("numOfResults", "25")));
        List<JsonElement> page = new ArrayList<JsonElement>(list.subList(start, Math.min(list.size(), start + size)));
        return Reply.json(Json.object(key, Json.array(page), countKey, list.size()));
    }

    /** Records of objectId's module whose name contains query, for the association picker: {"data": [{objectId, objectRefId, fullName}]}. */
    private static Reply suggestions(Call c) {
        String objectId = c.param("objectId", "");
        String[] module = {"2", "contacts", "contactId", "3", "customers", "customerId", "4", "leads", "leadId",
                "11", "opportunities", "opportunityId"};
        String query = c.param("query", "").toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (int i = 0; i < module.length; i += 3) {
            if (!module[i].equals(objectId)) {
                continue;
            }
            for (JsonObject record : c.store.records(module[i + 1], c.firmId())) {
                String fullName = Json.str(record, "customerName", Json.str(record, "opportunityName", name(record)));
                if (fullName.toLowerCase(Locale.ROOT).contains(query)) {
                    data.add(Json.object("objectId", objectId, "objectRefId", Json.str(record, module[i + 2]), "fullName", fullName));
                }
            }
        }
        return Reply.json(Json.object("data", data));
    }

    /** The advanced search's "Search In" choices: none (-1) and the objects of the association picker, [{objectId, objectName}]. */
    private static Reply searchInObjects(Call c) {
        String[] objects = {"-1", "Please Choose", "2", "Contact", "3", "Customer", "4", "Lead", "11", "Opportunity"};
        JsonArray list = new JsonArray();
        for (int i = 0; i < objects.length; i += 2) {
            list.add(Json.object("objectId", objects[i], "objectName", objects[i + 1]));
        }
        return Reply.json(list);
    }

    /** The user and the employees reporting to them, at any depth: [{employeeId, firstName, lastName}]. */
    private static Reply subordinates(Call c) {
        JsonArray list = new JsonArray();
        for (String id : team(c)) {
            JsonObject employee = c.store.employee(c.firmId(), id);
            list.add(Json.object("employeeId", id, "firstName", Json.str(employee, "firstName", ""),
                    "lastName", Json.str(employee, "lastName", "")));
        }
        return Reply.json(list);
    }

    /** The ids of the user and the employees reporting to them, at any depth. */
    private static List<String> team(Call c) {
        List<String> team = new ArrayList<String>();
        team.add(Json.str(c.membership(), "employeeId"));
        for (int i = 0; i < team.size(); i++) {
            for (JsonObject employee : c.store.employees(c.firmId())) {
                String id = Json.str(employee, "employeeId");
                if (team.get(i).equals(Json.str(employee, "managerId")) && !team.contains(id)) {
                    team.add(id);
                }
            }
        }
        return team;
    }

    // ---------------------------------------------------------------- notes

    /** Creates (no noteId) or updates the note sent as noteDetails; answers with it ("id" is its noteId). */
    private Reply saveNote(Call c) {
        JsonObject sent = Json.parse(c.param("noteDetails", "{}")).getAsJsonObject();
        JsonObject note = c.store.record(NOTES, c.firmId(), "noteId", c.param("noteId"));
        if (note == null) {
            note = c.store.addRecord(NOTES, c.firmId(), "noteId", new JsonObject());
            note.addProperty("employeeId", Json.str(c.membership(), "employeeId"));
            note.addProperty("createdByName", name(c.employee()));
            note.addProperty("creationDate", now(c));
        }
        for (String removed : new String[] {"deletedAssociations", "removeLabels"}) {
            sent.remove(removed);
        }
        for (java.util.Map.Entry<String, JsonElement> e : sent.entrySet()) {
            note.add(e.getKey(), e.getValue());
        }
        note.addProperty("id", Json.str(note, "noteId"));
        note.addProperty("lastUpdatedByName", name(c.employee()));
        note.addProperty("lastUpdateDate", now(c));
        return Reply.json(note);
    }

    /** "MM/dd/yyyy at hh:mm AM" in the firm's zone, as the notes list shows it. */
    private static String now(Call c) {
        return LocalDateTime.now(zone(c)).format(DateTimeFormatter.ofPattern(
                Json.str(c.firm(), "datePattern", "MM/dd/yyyy") + " 'at' hh:mm a", Locale.US));
    }

    /**
     * The notes of the employee in "employeeId" (theirs) or of selectedObjectId/selectedObjectRefId
     * (or the search's objectId/objectRefId: the notes on that record, or an employee's own), whose
     * text contains text or the search's noteText; newest first.
     */
    private static List<JsonObject> notes(Call c, String search, String text) {
        JsonObject data = search == null ? new JsonObject() : Json.parse(search).getAsJsonObject();
        String objectId = Json.str(data, "objectId", c.param("selectedObjectId", EMPLOYEE));
        String objectRefId = Json.str(data, "objectRefId", c.param("selectedObjectRefId"));
        if (Json.str(data, "employeeId") != null) {
            objectId = EMPLOYEE;
            objectRefId = Json.str(data, "employeeId");
        }
        String words = (text != null ? text : Json.str(data, "noteText", "")).toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject note : c.store.records(NOTES, c.firmId())) {
            boolean onRecord = objectId.equals(Json.str(note, "objectId")) && String.valueOf(objectRefId).equals(Json.str(note, "objectRefId"));
            boolean own = EMPLOYEE.equals(objectId) && String.valueOf(objectRefId).equals(Json.str(note, "employeeId"));
            if ((onRecord || own || belongs(Json.object("associatedObjects", note.get("associations")), objectId, objectRefId))
                    && Json.str(note, "noteText", "").toLowerCase(Locale.ROOT).contains(words)) {
                list.add(0, note);
            }
        }
        return list;
    }

    /** The note (noteId) or the notes on objectId/objRefId as a small PDF of their texts. */
    private Reply printNote(Call c) {
        StringBuilder text = new StringBuilder();
        for (JsonObject note : c.store.records(NOTES, c.firmId())) {
            if (Json.str(note, "noteId").equals(c.param("noteId"))) {
                text.append(Json.str(note, "noteText", "").replaceAll("<[^>]*>", " ").replaceAll("[()\\\\]", " "));
            }
        }
        return Reply.pdf("(" + text + ") Tj ");
    }

    // ---------------------------------------------------------------- emails

    /**
     * Sends (status "Send1") or saves as a draft the email in emailData (a draft being sent has its
     * serviceEmailId). The sender's employee record goes in fromList; the firm's employees among the
     * addressees go, unread, in toList/ccList/bccList, which is where their Inbox finds it.
     */
    private Reply sendEmail(Call c) {
        JsonObject sent = Json.parse(c.param("emailData", "{}")).getAsJsonObject();
        JsonObject email = email(c, c.param("draftEmailId", Json.str(sent, "serviceEmailId")));
        if (email == null) {
            email = c.store.addRecord(EMAILS, c.firmId(), "serviceEmailId", new JsonObject());
        }
        for (java.util.Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!"serviceEmailId".equals(e.getKey())) {
                email.add(e.getKey(), e.getValue());
            }
        }
        String created = LocalDateTime.now(zone(c)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US));
        email.addProperty("status", "Draft".equals(Json.str(sent, "status")) ? "Draft" : "Sent");
        email.addProperty("actualCreationDate", created);
        email.addProperty("lastUpdateDate", created);
        email.addProperty("objectStatus", 0);
        email.add("fromList", Json.array(java.util.Collections.singletonList(Json.object("objectRefId",
                Json.str(c.membership(), "employeeId"), "emailId", Json.str(c.user(), "emailId"), "readStatus", "Read"))));
        for (int i = 0; i < ADDRESS_LISTS.length; i += 2) {
            JsonArray list = new JsonArray();
            for (JsonObject address : Json.objects(Json.arr(email, ADDRESS_LISTS[i]))) {
                for (JsonObject employee : c.store.employees(c.firmId())) {
                    if (Json.str(employee, "emailId", "").equalsIgnoreCase(Json.str(address, "emailAddress"))) {
                        list.add(Json.object("objectRefId", Json.str(employee, "employeeId"),
                                "emailId", Json.str(employee, "emailId"), "readStatus", "Unread"));
                    }
                }
            }
            email.add(ADDRESS_LISTS[i + 1], list);
        }
        return Reply.json(Json.object("results", "success", "serviceEmailId", Json.str(email, "serviceEmailId")));
    }

    private static JsonObject email(Call c, String id) {
        return c.store.record(EMAILS, c.firmId(), "serviceEmailId", id);
    }

    /**
     * The user's emails, newest first: "Received" ones list them as an addressee, "Sent" and
     * "Draft" ones as the sender; with status null, all of these whose subject or message
     * contains text.
     */
    private static List<JsonObject> emails(Call c, String status, String text) {
        String me = Json.str(c.membership(), "employeeId");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject email : c.store.records(EMAILS, c.firmId())) {
            boolean mine = listed(email, me, "fromList");
            boolean toMe = listed(email, me, "toList") || listed(email, me, "ccList") || listed(email, me, "bccList");
            boolean draft = "Draft".equals(Json.str(email, "status"));
            boolean shown = status == null ? mine || (toMe && !draft)
                    : "Received".equals(status) ? toMe && !draft
                    : status.equals(Json.str(email, "status")) && mine;
            String words = (Json.str(email, "subject", "") + " " + Json.str(email, "message", "")).toLowerCase(Locale.ROOT);
            if (shown && !"Y".equals(Json.str(email, "isTrashed")) && words.contains(text.toLowerCase(Locale.ROOT))) {
                list.add(0, email);
            }
        }
        return list;
    }

    private static boolean listed(JsonObject email, String employeeId, String list) {
        for (JsonObject entry : Json.objects(Json.arr(email, list))) {
            if (employeeId != null && employeeId.equals(Json.str(entry, "objectRefId"))) {
                return true;
            }
        }
        return false;
    }

    /** emailIds {"id": [ids]}: the emails with their bodies. */
    private Reply emailsByIds(Call c) {
        JsonArray list = new JsonArray();
        for (String id : Json.strings(Json.arr(Json.parse(c.param("emailIds", "{}")).getAsJsonObject(), "id"))) {
            JsonObject email = email(c, id);
            if (email != null) {
                list.add(email);
            }
        }
        return Reply.json(list);
    }

    /**
     * updateType "read" marks the email read for the user; "association" adds (isAdded Y) or
     * removes associationData. Answers with the email.
     */
    private Reply updateEmail(Call c) {
        JsonObject email = email(c, c.param("emailId"));
        if (email == null) {
            return Reply.json(Json.object("objectStatus", 1));
        }
        if ("read".equals(c.param("updateType"))) {
            for (String list : new String[] {"fromList", "toList", "ccList", "bccList"}) {
                for (JsonObject entry : Json.objects(Json.arr(email, list))) {
                    if (String.valueOf(Json.str(c.membership(), "employeeId")).equals(Json.str(entry, "objectRefId"))) {
                        entry.addProperty("readStatus", "Read");
                    }
                }
            }
        } else if ("association".equals(c.param("updateType"))) {
            JsonObject association = Json.parse(c.param("associationData", "{}")).getAsJsonObject();
            JsonArray kept = new JsonArray();
            for (JsonObject old : Json.objects(Json.arr(email, "associations"))) {
                if (!(Json.str(old, "objectId", "").equals(Json.str(association, "objectId"))
                        && Json.str(old, "objectRefId", "").equals(Json.str(association, "objectRefId")))) {
                    kept.add(old);
                }
            }
            if ("Y".equals(c.param("isAdded"))) {
                kept.add(association);
            }
            email.add("associations", kept);
        }
        return Reply.json(email);
    }

    /** emailIds {"id": [ids]} are moved to the trash. */
    private static boolean trash(Call c) {
        boolean any = false;
        for (String id : Json.strings(Json.arr(Json.parse(c.param("emailIds", "{}")).getAsJsonObject(), "id"))) {
            JsonObject email = email(c, id);
            if (email != null) {
                email.addProperty("isTrashed", "Y");
                any = true;
            }
        }
        return any;
    }

    /** The firm's employees whose name or address contains text (any case), as {employeeId, firstName, lastName, emailId}. */
    private static List<JsonObject> employees(Call c, String text) {
        String match = text.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject employee : c.store.employees(c.firmId())) {
            if ((name(employee) + " " + Json.str(employee, "emailId", "")).toLowerCase(Locale.ROOT).contains(match)) {
                list.add(Json.object("employeeId", Json.str(employee, "employeeId"), "firstName", Json.str(employee, "firstName", ""),
                        "lastName", Json.str(employee, "lastName", ""), "emailId", Json.str(employee, "emailId", "")));
            }
        }
        return list;
    }

    /** The employee pickers' search: a page (iDisplayStart, iDisplayLength) of employees(searchText), as {"aaData", "iTotalRecords"}. */
    private static Reply employeesBySearch(Call c) {
        List<JsonObject> found = employees(c, c.param("searchText", ""));
        int start = Math.min(found.size(), Integer.parseInt(c.param("iDisplayStart", "0")));
        int count = Integer.parseInt(c.param("iDisplayLength", "25"));
        return Reply.json(Json.object("aaData", Json.array(found.subList(start, Math.min(found.size(), start + count))),
                "iTotalRecords", found.size()));
    }

    /** Addresses for the compose screen's suggestions: the firm's employees whose name or address contains emailText. */
    private static Reply emailIds(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject employee : employees(c, c.param("emailText", ""))) {
            String address = Json.str(employee, "emailId");
            if (!address.isEmpty()) {
                list.add(Json.object("objectId", EMPLOYEE, "objectRefId", Json.str(employee, "employeeId"),
                        "objectRefName", name(employee), "objectRefEmailId", address));
            }
        }
        return Reply.json(list);
    }

    /** The addresses of the record objectId/objectRefId (an employee's own): [{"emailId"}]. */
    private static Reply relatedEmails(Call c) {
        JsonArray list = new JsonArray();
        if (EMPLOYEE.equals(c.param("objectId"))) {
            String address = Json.str(c.store.employee(c.firmId(), c.param("objectRefId")), "emailId");
            if (address != null) {
                list.add(Json.object("emailId", address));
            }
        }
        return Reply.json(list);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject employeeRef(Call c) {
        return Json.object("objectId", EMPLOYEE, "objectName", "Employee",
                "objectRefId", Json.str(c.membership(), "employeeId"), "objectRefName", name(c.employee()));
    }

    private static String name(JsonObject person) {
        return (Json.str(person, "firstName", "") + " " + Json.str(person, "lastName", "")).trim();
    }

    private static ZoneId zone(Call c) {
        return ZoneId.of(Json.str(c.firm(), "timezoneShortCode", "UTC"));
    }

    private static DateTimeFormatter dates(Call c) {
        return DateTimeFormatter.ofPattern(Json.str(c.firm(), "datePattern", "MM/dd/yyyy"), Locale.US);
    }

    /** "<firm date>" or "<firm date> hh:mm AM"; unreadable dates count as long ago. */
    static LocalDateTime time(Call c, String text) {
        try {
            String[] parts = text.trim().split(" ", 2);
            LocalDate date = LocalDate.parse(parts[0], dates(c));
            if (parts.length == 1) {
                return date.atStartOfDay();
            }
            return LocalDateTime.of(date, java.time.LocalTime.parse(parts[1].toUpperCase(Locale.US),
                    DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
        } catch (RuntimeException e) {
            return LocalDateTime.of(1970, 1, 1, 0, 0);
        }
    }
}
