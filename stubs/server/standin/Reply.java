// Part of the stand-in server: one answer to one request.
package standin;

import com.google.gson.JsonElement;

final class Reply {

    final int status;
    final String body;
    final String contentType;

    private Reply(int status, String body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    /** 200 with a JSON body. */
    static Reply json(JsonElement element) {
        return new Reply(200, Json.text(element), "application/json; charset=UTF-8");
    }

    /** 200 with a plain body, for the few answers that are bare text (a country id, "Y"/"N"). */
    static Reply text(String body) {
        return new Reply(200, body, "text/plain; charset=UTF-8");
    }

    /** 200 with a one-page PDF whose text is the given lines ("(text) Tj T* " each), in Helvetica 12. */
    static Reply pdf(String lines) {
        String page = "BT /F1 12 Tf 14 TL 50 780 Td " + lines + "ET";
        return new Reply(200, "%PDF-1.4\n"
                + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> >> endobj\n"
                + "4 0 obj << /Length " + page.length() + " >> stream\n" + page + "\nendstream endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n", "application/pdf");
    }

    /** A bare status and no body: 403 for an unknown session, 404, 500. */
    static Reply status(int status) {
        return new Reply(status, "", "text/plain; charset=UTF-8");
    }

    /** The usual envelope: {"responseCode": code, "responseMessage": message, "responseObject": object}. */
    static Reply envelope(String code, String message, JsonElement object) {
        return json(Json.object("responseCode", code, "responseMessage", message, "responseObject", object));
    }

    /**
     * What an unhandled action gets: an empty success that object parsers accept, with the list
     * keys the app's list callers read left empty.
     */
    static Reply emptySuccess() {
        return json(Json.object("responseCode", "0", "responseMessage", "Success",
                "responseObject", new com.google.gson.JsonObject(),
                "aaData", new com.google.gson.JsonArray(), "data", new com.google.gson.JsonArray(),
                "iTotalRecords", 0, "iTotalDisplayRecords", 0));
    }
}
