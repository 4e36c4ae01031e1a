// Part of the stand-in server: the emails the app sends for a record (invoices, estimates) from ComposeMail.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A record's email comes flat (from_address, to_address, cc_address, bcc_address, emailSubject,
 * emailMessage, the PDF's name, associateObjId/associateObjectId/associateObjectName). It is stored
 * as a sent email through the emails' own send action (ActivitiesHandler), so it shows where the
 * user's sent emails do. An emailed DRAFT invoice is SENT.
 */
final class MailHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
        d.on("dao/v6/invoice", "sendInvoiceEmail", c -> {
            Reply sent = store(d, c, "invoiceDetails", "invoicePdfName");
            JsonObject invoice = c.store.record("invoices", c.firmId(), "id",
                    Json.str(Json.parse(c.param("invoiceDetails", "{}")).getAsJsonObject(), "associateObjectId"));
            if (invoice != null && "DRAFT".equals(Json.str(invoice, "status", "DRAFT"))) {
                invoice.addProperty("status", "SENT");
            }
            return sent;
        });
    }

    /** Stores the email in the parameter param as sent; pdfKey names its PDF. */
    static Reply store(Dispatcher d, Call c, String param, String pdfKey) throws Exception {
        JsonObject mail = Json.parse(c.param(param, "{}")).getAsJsonObject();
        JsonObject email = Json.object("status", "Send1", "subject", Json.str(mail, "emailSubject", ""),
                "message", Json.str(mail, "emailMessage", ""), "fromAddress", addresses(mail, "from_address"),
                "toAddress", addresses(mail, "to_address"), "ccAddress", addresses(mail, "cc_address"),
                "bccAddress", addresses(mail, "bcc_address"),
                "documents", Json.array(Arrays.asList(Json.object("documentName", Json.str(mail, pdfKey, "")))),
                "associations", Json.array(Arrays.asList(Json.object("objectId", Json.str(mail, "associateObjId"),
                        "objectRefId", Json.str(mail, "associateObjectId"), "objectRefName", Json.str(mail, "associateObjectName")))));
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("a", Arrays.asList("send"));
        params.put("sessionKey", c.params("sessionKey"));
        params.put("emailData", Arrays.asList(Json.text(email)));
        return d.dispatch("dao/emails", params);
    }

    /** [{"emailAddress"}] of the comma-separated addresses under key. */
    private static JsonArray addresses(JsonObject mail, String key) {
        JsonArray list = new JsonArray();
        for (String address : Json.str(mail, key, "").split(",")) {
            if (!address.trim().isEmpty()) {
                list.add(Json.object("emailAddress", address.trim()));
            }
        }
        return list;
    }
}
