// Part of the stand-in server: the work orders' dispatch calendar (CrmHandler serves the records).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * A work order added to the dispatch calendar keeps its service times ("yyyy-MM-dd HH:mm:ss" under
 * serviceStartTime and serviceEndTime); the calendar lists the firm's work orders whose service
 * starts within the days asked for.
 */
final class WorkOrderHandler implements Handler {

    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE, MMM d, yyyy hh:mm a", Locale.US);
    /** The date part of the calendar's "EEE, d MMM yyyy HH:mm:ss z" bounds. */
    private static final DateTimeFormatter BOUND = DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.US);

    @Override
    public void register(Dispatcher d) {
        d.on("dao/v6/workorders", "addWorkOrderToCalendar", this::addToCalendar);
        d.on("dao/serviceworkorders", "getWorkOrderDataByselectedTab", this::calendar);
    }

    /** jobId and serviceData {serviceStartTime, serviceEndTime, ...}: the work order gets those times. */
    private Reply addToCalendar(Call c) {
        JsonObject workOrder = c.store.record("workorders", c.firmId(), "id", c.param("jobId"));
        JsonObject service = Json.parse(c.param("serviceData", "{}")).getAsJsonObject();
        if (workOrder == null || time(Json.str(service, "serviceStartTime")) == null
                || time(Json.str(service, "serviceEndTime")) == null) {
            return Reply.json(Json.object("status", "FAILURE"));
        }
        workOrder.addProperty("serviceStartTime", Json.str(service, "serviceStartTime"));
        workOrder.addProperty("serviceEndTime", Json.str(service, "serviceEndTime"));
        return Reply.json(Json.object("status", "SUCCESS", "data", Json.copy(workOrder)));
    }

    /** [{jobId, jobNumber, customerName, assignedToName, startServiceTime, endServiceTime}] from startDate to endDate. */
    private Reply calendar(Call c) {
        LocalDate from = day(c.param("startDate", ""));
        LocalDate to = day(c.param("endDate", ""));
        JsonArray days = new JsonArray();
        for (JsonObject workOrder : CrmHandler.activeRecords(c, CrmHandler.module("57"))) {
            LocalDateTime start = time(Json.str(workOrder, "serviceStartTime"));
            LocalDateTime end = time(Json.str(workOrder, "serviceEndTime"));
            if (start != null && end != null && !start.toLocalDate().isBefore(from) && !start.toLocalDate().isAfter(to)) {
                JsonObject assignee = c.store.employee(c.firmId(), Json.str(workOrder, "assigneeObjectRefId"));
                days.add(Json.object("jobId", Json.str(workOrder, "id"), "jobNumber", Json.str(workOrder, "workOrderNumber", ""),
                        "customerName", Json.str(workOrder, "customerName", ""),
                        "assignedToName", assignee == null ? "" : Json.str(assignee, "firstName", "") + " " + Json.str(assignee, "lastName", ""),
                        "startServiceTime", start.format(SHOWN), "endServiceTime", end.format(SHOWN)));
            }
        }
        return Reply.json(days);
    }

    private static LocalDate day(String bound) {
        String[] parts = bound.split(" ");
        return LocalDate.parse(parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[3], BOUND);
    }

    private static LocalDateTime time(String stored) {
        try {
            return stored == null ? null : LocalDateTime.parse(stored, STORED);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
