// Part of the stand-in server: expenses, expense reports' save and read, and their approval flow.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Expenses live under records.expenses ({"id", "employeeId", "expenseName", "expenseAmount", ...,
 * "expenseReportId" once a report holds them); reports under records.expensereports (CrmHandler
 * lists them). A saved report takes its expenses from its expenseLines (each line's "id"), gets
 * its owner, the status NOT_SUBMITTED and, when the app sends the placeholder, a number ER-id.
 * Submitting sets the firm's expense approvers (records.expenseapprovers {"employeeId"}) as its
 * approverList; only they approve or reject a submitted report.
 */
final class ExpenseHandler implements Handler {

    private static final CrmHandler.Module REPORTS = CrmHandler.module("16");

    @Override
    public void register(Dispatcher d) {
        d.on(REPORTS.path, "createExpense", this::createExpense);
        d.on(REPORTS.path, "getAllExpense", c -> {
            List<JsonObject> unreported = new ArrayList<JsonObject>();
            for (JsonObject expense : c.store.records("expenses", c.firmId())) {
                if (Json.str(expense, "expenseReportId") == null) {
                    unreported.add(expense);
                }
            }
            return Reply.json(Json.object("data", Json.array(unreported), "countOfRecords", unreported.size()));
        });
        // Replaces CrmHandler's generic save and read of expense reports.
        d.on(REPORTS.path, "save", this::saveReport);
        d.on(REPORTS.path, "getById", c -> {
            String id = c.param("expenseReportId", c.param("id"));
            JsonObject report = c.store.record(REPORTS.store, c.firmId(), "id", id);
            JsonObject expense = c.store.record("expenses", c.firmId(), "id", id);
            return report != null ? Reply.json(Json.copy(report))
                    : expense != null ? Reply.json(Json.object("status", "SUCCESS", "expense", Json.copy(expense)))
                    : Reply.text("{}");
        });
        d.on("dao/v6/approvalflows", "submitForApproval", c -> approval(c, "submit"));
        d.on("dao/v6/approvalflows", "approve", c -> approval(c, "approve"));
        d.on("dao/v6/approvalflows", "reject", c -> approval(c, "reject"));
    }

    private Reply createExpense(Call c) {
        JsonObject expense = CrmHandler.sentRecord(c);
        expense.remove("id");
        // The app sends a report's number placeholder with a single expense too.
        expense.remove("expenseReportNumber");
        expense.addProperty("employeeId", Json.str(c.membership(), "employeeId"));
        expense.addProperty("objectStatus", 0);
        c.store.addRecord("expenses", c.firmId(), "id", expense);
        return Reply.json(Json.object("status", "SUCCESS", "expense", Json.copy(expense)));
    }

    private Reply saveReport(Call c) {
        JsonObject report = CrmHandler.sentRecord(c);
        report.remove("id");
        BigDecimal total = BigDecimal.ZERO;
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonObject line : Json.objects(Json.arr(report, "expenseLines"))) {
            JsonObject expense = c.store.record("expenses", c.firmId(), "id", Json.str(line, "id"));
            if (expense != null && Json.str(expense, "expenseReportId") == null) {
                lines.add(expense);
                total = total.add(new BigDecimal(Json.str(expense, "expenseAmount", "0").replace(",", "")));
            }
        }
        report.addProperty("totalExpenses", total.setScale(2).toPlainString());
        report.addProperty("employeeId", Json.str(c.membership(), "employeeId"));
        report.addProperty("expenseReportStatusCode", "NOT_SUBMITTED");
        report.addProperty("expenseReportStatusName", "Not Submitted");
        report.addProperty("objectStatus", 0);
        c.store.addRecord(REPORTS.store, c.firmId(), "id", report);
        CrmHandler.number(REPORTS, report);
        for (JsonObject expense : lines) {
            expense.addProperty("expenseReportId", Json.str(report, "id"));
        }
        report.add("expenseLines", Json.copy(Json.array(lines)));
        return CrmHandler.saved(REPORTS, report);
    }

    /** Submit (the owner, a report with expenses not yet submitted or rejected), approve or reject (an approver, a submitted report). */
    private Reply approval(Call c, String action) {
        JsonObject report = c.store.record(REPORTS.store, c.firmId(), "id", c.param("objectRefId"));
        String me = Json.str(c.membership(), "employeeId");
        String status = Json.str(report, "expenseReportStatusCode", "");
        boolean submitted = status.equals("SUBMITTED") || status.equals("RESUBMITTED");
        if (report == null) {
            return failure("This expense report is not available.");
        }
        if (action.equals("submit")) {
            if (!me.equals(Json.str(report, "employeeId")) || !(status.equals("NOT_SUBMITTED") || status.equals("REJECTED"))
                    || Json.objects(Json.arr(report, "expenseLines")).isEmpty()) {
                return failure("This Expense Report cannot be submitted as it doesn't match required criteria.");
            }
            JsonArray approvers = new JsonArray();
            for (JsonObject approver : c.store.records("expenseapprovers", c.firmId())) {
                approvers.add(Json.str(approver, "employeeId"));
            }
            report.add("approverList", approvers);
            setStatus(report, status.equals("REJECTED") ? "RESUBMITTED" : "SUBMITTED");
        } else if (submitted && Json.strings(Json.arr(report, "approverList")).contains(me)) {
            setStatus(report, action.equals("approve") ? "APPROVED" : "REJECTED");
        } else {
            return failure("You cannot " + action + " this expense report.");
        }
        return Reply.json(Json.object("status", "SUCCESS", "data", Json.copy(report)));
    }

    private static void setStatus(JsonObject report, String code) {
        report.addProperty("expenseReportStatusCode", code);
        report.addProperty("expenseReportStatusName", code.charAt(0) + code.substring(1).toLowerCase(Locale.ROOT));
    }

    private static Reply failure(String message) {
        return Reply.json(Json.object("status", "FAILURE", "responseMessage", message));
    }

}
