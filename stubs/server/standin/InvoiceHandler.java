// Part of the stand-in server: the home lists, record view and invoices.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Invoices are stored in records.invoices ({"id", "invoiceNumber", "customerId", "customerName",
 * "contactName", "invoiceDate", "dueDate" (MM/dd/yyyy), "status" (DRAFT, SENT, VIEWED, PAID,
 * CANCELED), "objectStatus" (2 when archived), "total", "amountDue", "currencyCode", ...});
 * recurring invoice profiles carry "recurringPeriod", "recurringPeriodUnits" and
 * "recurringStatus" (active, stopped, to-be-emailed). Lists answer {"countOfRecords", "data"},
 * newest first. Items are stored in records.items ({"itemId", "itemName", "itemCode",
 * "itemPrice"}); customers are the records.customers the forms share.
 */
final class InvoiceHandler implements Handler {

    private static final String INVOICES = "invoices";
    private static final String ITEMS = "items";

    @Override
    public void register(Dispatcher d) {
        d.on("dao/v6/invoice", "getAll", this::list);
        d.on("dao/v6/invoice", "getAllBySearchText", this::search);
        d.on("commonservlet", "getReminderListByObjectId", this::reminders);
        d.on("dao/v6/invoice", "checkInvoiceNumberExists", this::numberExists);
        d.on("dao/v6/invoice", "archiveInvoices", this::archive);
        d.on("dao/v6/invoice", "voidInvoice", this::voidInvoice);
        d.on("dao/v6/invoice", "getSendInvoiceDetails", this::sendDetails);
        d.on("dao/v6/invoice", "invoicesPrintPdf", this::printPdf);
        d.on("dao/v6/invoice", "recordPayment", this::recordPayment);
        d.on("dao/v6/invoice", "getAllUnpaidDbInvoicesByCustomer", this::unpaidOfCustomer);
        d.on("dao/v6/invoice", "getTotalCreditsForCustomer", this::credits);
        d.on("dao/v6/invoice", "getTotalCreditsAmount", this::credits);
        d.on("dao/v6/invoice", "getDueAmountsByCustomer", this::customerDue);
        d.on("dao/v6/invoice", "getInvoiceTotalsByCustomerId", this::customerTotals);
        d.on("dao/v6/search", "search", this::items);
        d.on("dao/item", "getItemConfigurationData", c -> Reply.json(Json.object("isAutoGenerate", "Y")));
        d.on("dao/v6/items", "checkItemDetailsExists", this::itemExists);
        d.on("dao/invoiceweb", "createNewItem", this::createItem);
        d.on("dao/invoiceweb", "getCustomerCategoryPriceListByCustomerId", this::itemPrice);
    }

    // ---------------------------------------------------------------- lists

    private Reply list(Call c) {
        String tab = c.param("tab", "show-all");
        String tabId = c.param("tabId", "");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject invoice : c.store.records(INVOICES, c.firmId())) {
            if (matches(invoice, tab, tabId)) {
                found.add(invoice);
            }
        }
        return page(c, found);
    }

    private static boolean matches(JsonObject invoice, String tab, String tabId) {
        boolean recurring = invoice.has("recurringPeriod");
        String status = Json.str(invoice, "status", "DRAFT");
        if ("recurring-invoices".equals(tab)) {
            return recurring && tabId.equals(Json.str(invoice, "recurringStatus"));
        }
        if (recurring || Json.num(invoice, "objectStatus", 0) == 2) {
            return false;
        }
        if ("unpaid".equals(tab)) {
            return unpaid(invoice);
        } else if ("past-due".equals(tab)) {
            return unpaid(invoice) && pastDue(invoice);
        } else if ("by-status".equals(tab)) {
            return "all".equals(tabId) || ("void".equals(tabId) ? "CANCELED" : tabId.toUpperCase(Locale.ROOT)).equals(status);
        }
        return true;
    }

    private static boolean unpaid(JsonObject invoice) {
        return issued(invoice) && owed(invoice) > 0;
    }

    /** Neither a DRAFT nor CANCELED: the invoice bills its customer. */
    private static boolean issued(JsonObject invoice) {
        String status = Json.str(invoice, "status", "DRAFT");
        return !"DRAFT".equals(status) && !"CANCELED".equals(status);
    }

    /** What the invoice still owes: its amountDue, or its total while nothing is recorded. */
    private static double owed(JsonObject invoice) {
        return amount(invoice, invoice.has("amountDue") ? "amountDue" : "total");
    }

    /**
     * What a saved or updated invoice owes: its total less what has been paid on it, never below 0
     * (the form's own amountDue also counts the customer's existing balance).
     */
    static String due(JsonObject invoice) {
        return money(Math.max(amount(invoice, "total") - paid(invoice), 0));
    }

    /** What has been paid on the invoice: the payments recorded on it, or all of its total once it is PAID. */
    private static double paid(JsonObject invoice) {
        double paid = 0;
        for (JsonObject payment : Json.objects(Json.arr(invoice, "payments"))) {
            paid += amount(payment, "amount");
        }
        return "PAID".equals(Json.str(invoice, "status", "")) ? amount(invoice, "total") : paid;
    }

    /**
     * A copy to hand out, as the edit form reads it: with the id of its payment term, which the
     * form selects the term by (stored invoices may carry only its name), and its paidAmount, which
     * the form takes off the total for the balance.
     */
    static JsonObject handedOut(Call c, JsonObject invoice) {
        JsonObject copy = Json.copy(invoice);
        for (JsonObject term : Json.objects(Json.arr(c.store.config("invoices", c.firmId()), "paymentTerms"))) {
            if (Json.str(term, "paymentTermCode", "").equals(Json.str(invoice, "paymentTermName"))) {
                copy.addProperty("paymentTermId", Json.str(term, "paymentTermId"));
            }
        }
        copy.addProperty("paidAmount", money(paid(invoice)));
        return copy;
    }

    /**
     * A listed copy: a saved invoice is a DRAFT owing its total until it is sent or paid; its
     * balance is what it owes (the record-payment form adds it to the customer's others).
     */
    private static JsonObject listed(Call c, JsonObject invoice) {
        JsonObject copy = handedOut(c, invoice);
        copy.addProperty("status", Json.str(invoice, "status", "DRAFT"));
        copy.addProperty("amountDue", money(owed(invoice)));
        copy.addProperty("balance", money(owed(invoice)));
        return copy;
    }

    private static boolean pastDue(JsonObject invoice) {
        try {
            Date due = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(Json.str(invoice, "dueDate", ""));
            return due.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static double amount(JsonObject object, String key) {
        try {
            return Double.parseDouble(Json.str(object, key, "0").replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply search(Call c) {
        String text = c.param("searchText", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject invoice : c.store.records(INVOICES, c.firmId())) {
            String haystack = (Json.str(invoice, "invoiceNumber", "") + " " + Json.str(invoice, "customerName", "")).toLowerCase(Locale.ROOT);
            if (!invoice.has("recurringPeriod") && haystack.contains(text)) {
                found.add(invoice);
            }
        }
        return page(c, found);
    }

    /** The newest first, from startIndex, numRecords of them. */
    private static Reply page(Call c, List<JsonObject> found) {
        int start = Integer.parseInt(c.param("startIndex", "0"));
        int count = Integer.parseInt(c.param("numRecords", "50"));
        JsonArray data = new JsonArray();
        for (int i = found.size() - 1 - start; i >= 0 && data.size() < count; i--) {
            data.add(listed(c, found.get(i)));
        }
        return Reply.json(Json.object("countOfRecords", found.size(), "data", data));
    }

    /** Unpaid past-due invoices, one reminder each, keyed by the invoice. */
    private Reply reminders(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject invoice : c.store.records(INVOICES, c.firmId())) {
            if (!invoice.has("recurringPeriod") && Json.num(invoice, "objectStatus", 0) != 2 && unpaid(invoice) && pastDue(invoice)) {
                data.add(Json.object(
                        "objectrefid", Json.str(invoice, "id"),
                        "objectrefnumber", Json.str(invoice, "invoiceNumber"),
                        "customername", Json.str(invoice, "customerName", ""),
                        "dayspastdue", "Past due since " + Json.str(invoice, "dueDate"),
                        "messagename", "Payment reminder",
                        "reminderConfigLineId", "1"));
            }
        }
        return Reply.json(Json.object("countOfRecords", data.size(), "data", data));
    }

    // ---------------------------------------------------------------- one invoice (getById, save and update are FormsHandler's)

    /** "Y" when another invoice of the firm has the number, else "N". */
    private Reply numberExists(Call c) {
        JsonObject found = c.store.record(INVOICES, c.firmId(), "invoiceNumber", c.param("invoiceNumber"));
        return Reply.text(found == null ? "N" : "Y");
    }

    /** Archived invoices (objectStatus 2) leave every list but the view. */
    private Reply archive(Call c) {
        for (JsonElement id : Json.parse(c.param("invoiceIds", "[]")).getAsJsonArray()) {
            JsonObject invoice = c.store.record(INVOICES, c.firmId(), "id", id.getAsString());
            if (invoice != null) {
                invoice.addProperty("objectStatus", 2);
            }
        }
        return Reply.json(Json.object("status", "SUCCESS"));
    }

    /** A voided invoice is CANCELED and owes nothing. */
    private Reply voidInvoice(Call c) {
        JsonObject invoice = c.store.record(INVOICES, c.firmId(), "id", c.param("invoiceId"));
        if (invoice == null) {
            return Reply.json(Json.object("status", "FAILURE"));
        }
        invoice.addProperty("status", "CANCELED");
        invoice.addProperty("amountDue", "0.00");
        return Reply.json(Json.object("status", "SUCCESS", "data", invoice));
    }

    /**
     * The email ComposeMail fills in: to the customer's first address, the invoice in the text, a
     * copy to the user (bcc_address, which ComposeMail offers as the From address) and the PDF's name.
     */
    private Reply sendDetails(Call c) {
        JsonObject invoice = c.store.record(INVOICES, c.firmId(), "id", c.param("objectRefId"));
        if (invoice == null) {
            return Reply.json(new JsonObject());
        }
        JsonObject customer = c.store.record("customers", c.firmId(), "customerId", Json.str(invoice, "customerId"));
        List<JsonObject> emails = Json.objects(Json.arr(customer, "emailAddresses"));
        String number = Json.str(invoice, "invoiceNumber");
        return Reply.json(Json.object(
                "emailSubject", "Invoice " + number + " from " + Json.str(c.firm(), "firmName", ""),
                "emailMessage", "Please find invoice " + number + " for " + Json.str(invoice, "total", "") + " "
                        + Json.str(invoice, "currencyCode", "") + ", due " + Json.str(invoice, "dueDate", "") + ".",
                "to_address", emails.isEmpty() ? "" : Json.str(emails.get(0), "emailAddress", ""),
                "bcc_address", Json.str(c.user(), "emailId", ""), "finInvoiceId", Json.str(invoice, "id"),
                "invoiceNumber", number, "documentName", number + ".pdf"));
    }

    /** A one-page PDF of the selected invoices ({"id": [ids]}): number, customer, total and amount due. */
    private Reply printPdf(Call c) {
        StringBuilder text = new StringBuilder();
        for (JsonElement id : Json.arr(Json.parse(c.param("selectedInvoices", "{}")).getAsJsonObject(), "id")) {
            JsonObject invoice = c.store.record(INVOICES, c.firmId(), "id", id.getAsString());
            if (invoice != null) {
                text.append("(Invoice ").append(Json.str(invoice, "invoiceNumber")).append(" ")
                        .append(Json.str(invoice, "customerName", "")).append(" total ").append(Json.str(invoice, "total", ""))
                        .append(" due ").append(money(owed(invoice))).append(") Tj T* ");
            }
        }
        if (text.length() == 0) {
            return Reply.status(404);
        }
        return Reply.pdf(text.toString());
    }

    /**
     * paymentData {"payments": [{"invoiceId", "amount", "markAsPaid"}], "paymentDate", ...}: each
     * payment is kept on its invoice and lowers what it owes; an invoice owing nothing, or marked
     * paid, is PAID and owes nothing. More than is owed goes to the customer's credits. Answers an
     * empty body.
     */
    private Reply recordPayment(Call c) {
        JsonObject payment = Json.parse(c.param("paymentData", "{}")).getAsJsonObject();
        for (JsonObject paid : Json.objects(Json.arr(payment, "payments"))) {
            JsonObject invoice = c.store.record(INVOICES, c.firmId(), "id", Json.str(paid, "invoiceId"));
            if (invoice == null) {
                continue;
            }
            double left = owed(invoice) - amount(paid, "amount");
            if (left < 0) {
                JsonObject customer = c.store.record("customers", c.firmId(), "customerId", Json.str(invoice, "customerId"));
                if (customer != null) {
                    customer.addProperty("credits", money(amount(customer, "credits") - left));
                }
            }
            invoice.addProperty("amountDue", money(Math.max(left, 0)));
            if (left <= 0 || "Y".equals(Json.str(paid, "markAsPaid"))) {
                invoice.addProperty("status", "PAID");
                invoice.addProperty("amountDue", "0.00");
            }
            JsonArray payments = Json.arr(invoice, "payments");
            if (payments == null) {
                payments = new JsonArray();
                invoice.add("payments", payments);
            }
            payments.add(Json.object("amount", Json.str(paid, "amount"), "paymentDate", Json.str(payment, "paymentDate", ""),
                    "paymentMethodName", Json.str(payment, "paymentMethodName", ""), "referenceNumber", Json.str(payment, "referenceNumber", "")));
        }
        return Reply.text("");
    }

    /** The customer's other invoices that still owe, with their balance. */
    private Reply unpaidOfCustomer(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject invoice : c.store.records(INVOICES, c.firmId())) {
            if (Json.str(invoice, "customerId", "").equals(c.param("customerId")) && !Json.str(invoice, "id").equals(c.param("invoiceId"))
                    && !invoice.has("recurringPeriod") && unpaid(invoice)) {
                data.add(listed(c, invoice));
            }
        }
        return Reply.json(Json.object("countOfRecords", data.size(), "data", data));
    }

    /**
     * {total, paid, balance} of the customer's billed invoices (neither DRAFT nor CANCELED, no
     * recurring profiles): what they total, what its payments took off, what they still owe.
     */
    private static double[] billed(Call c) {
        double[] totals = new double[3];
        for (JsonObject invoice : c.store.records(INVOICES, c.firmId())) {
            if (Json.str(invoice, "customerId", "").equals(c.param("customerId")) && !invoice.has("recurringPeriod") && issued(invoice)) {
                totals[0] += amount(invoice, "total");
                totals[2] += owed(invoice);
            }
        }
        totals[1] = totals[0] - totals[2];
        return totals;
    }

    /** The invoice form's customer summary: {"status", "customerTotal", "customerPaidAmount", "customerBalance"}. */
    private Reply customerDue(Call c) {
        double[] totals = billed(c);
        return Reply.json(Json.object("status", "SUCCESS", "customerTotal", money(totals[0]),
                "customerPaidAmount", money(totals[1]), "customerBalance", money(totals[2])));
    }

    /** The same as a bare list [total, paid, balance]; the form reads its last entry as the existing balance. */
    private Reply customerTotals(Call c) {
        double[] totals = billed(c);
        return Reply.text("[" + money(totals[0]) + "," + money(totals[1]) + "," + money(totals[2]) + "]");
    }

    /** The customer's credits from over-payments, as a bare number. */
    private Reply credits(Call c) {
        return Reply.text(money(amount(c.store.record("customers", c.firmId(), "customerId", c.param("customerId")), "credits")));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    // ---------------------------------------------------------------- items (records.items: itemId, itemName, itemCode, itemPrice)

    /** The item picker's search (objectId 13): the firm's items whose name holds searchText. */
    private Reply items(Call c) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        if ("13".equals(c.param("objectId"))) {
            String text = c.param("searchText", "").toLowerCase(Locale.ROOT);
            for (JsonObject item : c.store.records(ITEMS, c.firmId())) {
                if (Json.str(item, "itemName", "").toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(item);
                }
            }
        }
        int start = Integer.parseInt(c.param("startIndex", "0"));
        int end = Math.min(found.size(), start + Integer.parseInt(c.param("numRecords", "25")));
        return Reply.json(Json.object("countOfRecords", found.size(),
                "data", Json.array(found.subList(Math.min(start, end), end))));
    }

    /** {"isExists": "Y"} when an item has the name and, when one is given, the number. */
    private Reply itemExists(Call c) {
        for (JsonObject item : c.store.records(ITEMS, c.firmId())) {
            if (Json.str(item, "itemName", "").equalsIgnoreCase(c.param("itemName", ""))
                    && (c.param("itemCode", "").isEmpty() || c.param("itemCode").equals(Json.str(item, "itemCode")))) {
                return Reply.json(Json.object("isExists", "Y"));
            }
        }
        return Reply.json(Json.object("isExists", "N"));
    }

    /** Stores itemDetails as a new item; an empty itemCode is generated. */
    private Reply createItem(Call c) {
        JsonObject item = Json.parse(c.param("itemDetails", "{}")).getAsJsonObject();
        item.remove("itemId");
        c.store.addRecord(ITEMS, c.firmId(), "itemId", item);
        if (Json.str(item, "itemCode", "").isEmpty()) {
            item.addProperty("itemCode", "ITEM-" + Json.str(item, "itemId"));
        }
        return Reply.json(item);
    }

    /** The item (productId) with its price; customers have no price lists of their own here. */
    private Reply itemPrice(Call c) {
        JsonObject item = c.store.record(ITEMS, c.firmId(), "itemId", c.param("productId"));
        return Reply.json(item == null ? new JsonObject() : Json.copy(item));
    }
}
