// Part of the stand-in server: the form engine: what the create and edit forms save and load, and their pickers (CommonSearchSelect).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * What the create and edit forms send and their pickers ask for, answered from the store's
 * records ("records": {"invoices": [...], "customers": [...], "contacts": [...]}):
 * <ul>
 * <li>saves: the form's JSON arrives as one parameter (invoiceData, customerData) and is stored
 * as sent under a new id (a customer's new addresses get an addressId each); an update merges what
 * the form sent into the stored record; an invoice's amountDue and balance are then worked out
 * anew (InvoiceHandler.due; the form sends no amount of 0);</li>
 * <li>picker searches: the records whose name holds the search text, a page at a time.</li>
 * </ul>
 * The states of an address's country are StartHandler's (commonservlet?a=getAllStatesByCountryId).
 */
final class FormsHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
        d.on("dao/v6/invoice", "save", c -> {
            JsonObject invoice = save(c, "invoices", "invoiceData", "id");
            if ("Auto generated number".equals(Json.str(invoice, "invoiceNumber", "Auto generated number"))) {
                invoice.addProperty("invoiceNumber", "INV-" + Json.str(invoice, "id"));
            }
            invoice.addProperty("amountDue", InvoiceHandler.due(invoice));
            return Reply.json(Json.object("status", "SUCCESS", "data", invoice));
        });
        d.on("dao/v6/invoice", "update", c -> update(c, "invoices", "invoiceData"));
        d.on("dao/v6/invoice", "getById", this::invoice);
        d.on("dao/v6/invoice", "getAllBySearchText", c -> search(c, "invoices", "customerName"));
        d.on("dao/v6/customers", "getAllBySearchText", c -> search(c, "customers", "customerName"));
        d.on("dao/customers", "getCustomersBySearchText", this::customers);
        d.on("dao/v5/customers", "getCustomerContacts", this::customerContacts);
        d.on("dao/v6/customers", "save", c -> Reply.json(Json.object("customer",
                CrmHandler.addressIds(c, save(c, "customers", "customerData", "customerId")))));
        d.on("dao/customer", "configurationCustomerDetails", this::customerClash);
        d.on("dao/customer", "getAccessToAppLinkAction", c -> Reply.text(String.valueOf(
                Json.strings(Json.arr(c.membership(), "privileges")).contains(c.param("actionString")))));
    }

    /** Stores the form's record (the JSON text of param) under a new id (idKey) and returns it. */
    private static JsonObject save(Call c, String module, String param, String idKey) {
        JsonObject record = Json.parse(c.param(param, "{}")).getAsJsonObject();
        record.remove(idKey);
        return c.store.addRecord(module, c.firmId(), idKey, record);
    }

    /**
     * "null" when no other customer of the firm has the name or number sent, else the clash's code:
     * 32501 name, 32509 number.
     */
    private Reply customerClash(Call c) {
        for (JsonObject customer : c.store.records("customers", c.firmId())) {
            if (!Json.str(customer, "customerId", "").equals(c.param("accountId", ""))) {
                if (Json.str(customer, "customerName", "").equalsIgnoreCase(c.param("customerName", ""))) {
                    return Reply.text("32501");
                }
                if (!c.param("customerNumber", "").isEmpty() && c.param("customerNumber").equals(Json.str(customer, "customerNumber"))) {
                    return Reply.text("32509");
                }
            }
        }
        return Reply.text("null");
    }

    /** Replaces the stored record of the form's id with what the form sent. */
    private static Reply update(Call c, String module, String param) {
        JsonObject sent = Json.parse(c.param(param, "{}")).getAsJsonObject();
        JsonObject record = c.store.record(module, c.firmId(), "id", Json.str(sent, "id"));
        if (record == null) {
            return Reply.json(Json.object("status", "FAILURE"));
        }
        for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
            record.add(entry.getKey(), entry.getValue());
        }
        record.addProperty("firmId", c.firmId());
        String due = InvoiceHandler.due(record);
        record.addProperty("amountDue", due);
        record.addProperty("balance", due);
        return Reply.json(Json.object("status", "SUCCESS", "data", record));
    }

    /**
     * {"data": the invoice (as InvoiceHandler.handedOut gives it), "billingAddresses", "shippingAddresses",
     * "customerPhoneNumbers", "customerEmailAddresses": its customer's} (customerDependencyData), for the
     * edit form's pickers.
     */
    private Reply invoice(Call c) {
        JsonObject invoice = c.store.record("invoices", c.firmId(), "id", c.param("id"));
        JsonObject customer = c.store.record("customers", c.firmId(), "customerId", Json.str(invoice, "customerId"));
        JsonArray billing = new JsonArray();
        JsonArray shipping = new JsonArray();
        for (JsonObject address : Json.objects(Json.arr(customer, "addresses"))) {
            ("Shipping Address".equals(Json.str(address, "addressType")) ? shipping : billing).add(address);
        }
        return Reply.json(Json.object("data", invoice == null ? null : InvoiceHandler.handedOut(c, invoice),
                "billingAddresses", billing, "shippingAddresses", shipping,
                "customerPhoneNumbers", orEmpty(Json.arr(customer, "phoneNumbers")),
                "customerEmailAddresses", orEmpty(Json.arr(customer, "emailAddresses"))));
    }

    private static JsonArray orEmpty(JsonArray array) {
        return array == null ? new JsonArray() : array;
    }

    /** The firm's records whose nameKey holds searchText, a page (startIndex, numRecords) at a time. */
    private static Reply search(Call c, String module, String nameKey) {
        JsonArray found = matching(c, module, nameKey);
        return Reply.json(Json.object("data", page(found, c), "countOfRecords", found.size()));
    }

    /** The customer picker of the CRM forms: {"customers": [{"id", "customerName"}], "countOfRecords"}. */
    private Reply customers(Call c) {
        JsonArray found = matching(c, "customers", "customerName");
        JsonArray customers = new JsonArray();
        for (JsonObject customer : Json.objects(page(found, c))) {
            customers.add(Json.object("id", Json.str(customer, "customerId"), "customerName", Json.str(customer, "customerName")));
        }
        return Reply.json(Json.object("customers", customers, "countOfRecords", found.size()));
    }

    /** The contacts of customerId whose name holds searchText, for the invoice's contact picker. */
    private Reply customerContacts(Call c) {
        JsonArray found = new JsonArray();
        for (JsonObject contact : Json.objects(matching(c, "contacts", "lastName"))) {
            if (c.param("customerId", "").equals(Json.str(contact, "customerId"))) {
                found.add(contact);
            }
        }
        return Reply.json(Json.object("data", found, "countOfRecords", found.size()));
    }

    private static JsonArray matching(Call c, String module, String nameKey) {
        String text = c.param("searchText", "").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject record : c.store.records(module, c.firmId())) {
            if (Json.str(record, nameKey, "").toLowerCase(Locale.ROOT).contains(text)) {
                found.add(record);
            }
        }
        return found;
    }

    private static JsonArray page(JsonArray all, Call c) {
        int start = Integer.parseInt(c.param("startIndex", "0"));
        int count = Integer.parseInt(c.param("numRecords", c.param("maxResults", "25")));
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
