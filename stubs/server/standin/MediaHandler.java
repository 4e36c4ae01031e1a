// Part of the stand-in server: calls, SMS, contact sync, documents and the news feed.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stored records (per firm): "contacts" {contactId, firstName, lastName, phoneNumbers
 * [{phoneNumber, phoneType, isSmsEnabled}], emailAddresses, lastUpdateDate}; "newsfeed" entries
 * {newsFeedId, message, objectId, objectRefId, objectRefName, postingObjectId (8, the employee),
 * postingObjectRefId, postingObjectRefName, creationDate, likes [{objectRefId}], likeCount,
 * numComments, commType, commDir}; "newsfeedComments" {newsFeedCommentId, newsFeedId, message,
 * ...}; "documents" {documentId, objectId, objectRefId, documentName, documentExtension,
 * documentSize, docRepoType (DMS, DROP_BOX, GOOGLE), documentUrl, content (Base64, DMS only)}.
 * The seed's "dropbox" section holds, per firm id, {"authenticated", "enabled", "files":
 * [{"path" (its folder, "" for the root), "documentName", "documentType" ("folder" or the
 * extension), "documentUrl", "fileSize"}]}; "newsfeedApps" lists the apps the feed filters by
 * ({"appId", "appName", "objectId"}).
 */
final class MediaHandler implements Handler {

    private static final String WALL_DATE = "MMM d, yyyy h:m:s a";
    private static final String PLAIN_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final int PAGE = 25;

    @Override
    public void register(Dispatcher d) {
        d.on("dao/v6/contacts", "getContactsLogoUrl", c -> Reply.json(Json.object("logoUrl", "")));

        d.on("dao/newsfeed", "getAllEmployeesAndAppsNameAndWallMessages", this::feedWithFilters);
        d.on("dao/newsfeed", "wallMessages", this::wallMessages);
        d.on("dao/newsfeed", "getWallMessagesBySelectedEmployeeIds", this::wallMessages);
        d.on("dao/newsfeed", "createWallMessage", this::post);
        d.on("dao/newsfeed", "postNewsfeedEntry", this::post);
        d.on("dao/newsfeed", "clapMessage", c -> clap(c, entry(c), true));
        d.on("dao/newsfeed", "unClapMessage", c -> clap(c, entry(c), false));
        d.on("dao/newsfeed", "getWallMessageByWallId", this::comments);
        d.on("dao/newsfeed", "createComment", this::comment);
        d.on("dao/newsfeed", "clapComment", c -> clap(c, comment(c, c.param("wallEntryCommentId")), true));
        d.on("dao/newsfeed", "unClapComment", c -> clap(c, comment(c, c.param("wallEntryCommentId")), false));

        d.on("dao/document", "getAllDocumentsByObjectIdObjectRefId", this::documents);
        d.on("dao/document", "uploadDoc", this::upload);
        d.on("dao/document", "getDocumentDownloadUrl", this::downloadUrl);
        d.on("dao/document", "downloadDocument", this::download);
        d.on("dao/document", "deletedmDocument", this::deleteDocument);
        d.on("dao/document", "getDocumentConfig", c -> Reply.json(Json.object(
                "dropBoxAuthenticated", Json.str(dropbox(c), "authenticated", "N"),
                "dropBoxIntegrationEnabled", Json.str(dropbox(c), "enabled", "N"))));
        d.on("dao/document", "getDropBoxDocumentsByFolder", this::dropboxFolder);
        d.on("dao/document", "isDropBoxDocAleadyAdded", c -> Reply.json(Json.object("result",
                external(c, c.param("url")) != null ? "yes" : "no")));
        d.on("dao/document", "saveExternalDocument", this::saveExternal);
        d.on("dao/document", "saveGoogleDocuments", this::saveGoogle);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String employeeName(JsonObject employee) {
        return (Json.str(employee, "firstName", "") + " " + Json.str(employee, "lastName", "")).trim();
    }

    // ---------------------------------------------------------------- news feed
    // (The contacts' list, phone search, save and update are CrmHandler's generic module actions.)

    private Reply feedWithFilters(Call c) {
        JsonArray employees = new JsonArray();
        for (JsonObject employee : c.store.employees(c.firmId())) {
            employees.add(Json.object("employeeId", Json.str(employee, "employeeId"),
                    "firstName", Json.str(employee, "firstName", ""), "lastName", Json.str(employee, "lastName", "")));
        }
        JsonArray apps = new JsonArray();
        for (JsonObject app : c.store.list("newsfeedApps")) {
            apps.add(Json.object("appId", Json.str(app, "appId"), "appName", Json.str(app, "appName")));
        }
        return Reply.json(Json.object("apps", apps, "employees", employees, "walls", wall(c)));
    }

    private Reply wallMessages(Call c) {
        return Reply.json(wall(c));
    }

    /**
     * {"currentDate", "wallEntries"}: newest first, of the record (objectId, objectRefId) when
     * given, matching searchText, the app of appIds and the poster employeeId when given, a page of
     * numMessages after wallEntryId when given.
     */
    private static JsonObject wall(Call c) {
        String objectId = c.param("objectId", "");
        String objectRefId = c.param("objectRefId", "");
        String search = c.param("searchText", "").toLowerCase(Locale.US);
        String employeeId = c.param("employeeId", "");
        String appObjectId = "";
        if (c.param("appIds") != null) {
            String appId = Json.strings(Json.arr(Json.parse(c.param("appIds")).getAsJsonObject(), "id")).get(0);
            appObjectId = Json.str(c.store.find("newsfeedApps", "appId", appId), "objectId", "-");
        }
        List<JsonObject> entries = new ArrayList<JsonObject>(c.store.records("newsfeed", c.firmId()));
        Collections.reverse(entries);
        JsonArray page = new JsonArray();
        boolean after = c.param("wallEntryId") == null;
        for (JsonObject entry : entries) {
            if (after && page.size() < Long.parseLong(c.param("numMessages", String.valueOf(PAGE)))
                    && (objectId.isEmpty() || objectId.equals(Json.str(entry, "objectId")))
                    && (objectRefId.isEmpty() || objectRefId.equals(Json.str(entry, "objectRefId")))
                    && (appObjectId.isEmpty() || appObjectId.equals(Json.str(entry, "objectId")))
                    && (employeeId.isEmpty() || employeeId.equals(Json.str(entry, "postingObjectRefId")))
                    && Json.str(entry, "message", "").toLowerCase(Locale.US).contains(search)) {
                page.add(entry);
            }
            after = after || Json.str(entry, "newsFeedId").equals(c.param("wallEntryId"));
        }
        return Json.object("currentDate", now(WALL_DATE), "wallEntries", page);
    }

    /** A post by the signed-in employee on the record (objectId, objectRefId), an SMS when commType is given. */
    private Reply post(Call c) {
        JsonObject employee = c.employee();
        String objectId = c.param("objectId", "");
        String objectRefId = c.param("objectRefId", "");
        JsonObject contact = "2".equals(objectId) ? c.store.record("contacts", c.firmId(), "contactId", objectRefId) : null;
        JsonObject entry = Json.object("message", c.param("message", ""), "actionType", "POSTED",
                "objectId", objectId, "objectRefId", objectRefId, "objectRefName", employeeName(contact),
                "postingObjectId", "8", "postingObjectRefId", Json.str(employee, "employeeId"),
                "postingObjectRefName", employeeName(employee), "creationDate", now(WALL_DATE),
                "likes", new JsonArray(), "likeCount", 0, "numComments", "0",
                "commType", c.param("commType", ""), "commDir", c.param("commDir", ""));
        c.store.addRecord("newsfeed", c.firmId(), "newsFeedId", entry);
        JsonObject reply = Json.copy(entry);
        reply.addProperty("currentDate", now(WALL_DATE));
        return Reply.json(reply);
    }

    private static JsonObject entry(Call c) {
        return c.store.record("newsfeed", c.firmId(), "newsFeedId", c.param("wallEntryId"));
    }

    private static JsonObject comment(Call c, String id) {
        return c.store.record("newsfeedComments", c.firmId(), "newsFeedCommentId", id);
    }

    /** Adds or removes the employee's like on an entry or a comment; answers it with currentDate. */
    private Reply clap(Call c, JsonObject liked, boolean like) {
        if (liked == null) {
            return Reply.status(404);
        }
        String employeeId = Json.str(c.membership(), "employeeId");
        JsonArray likes = new JsonArray();
        for (JsonObject old : Json.objects(Json.arr(liked, "likes"))) {
            if (!employeeId.equals(Json.str(old, "objectRefId"))) {
                likes.add(old);
            }
        }
        if (like) {
            likes.add(Json.object("objectRefId", employeeId));
        }
        liked.add("likes", likes);
        liked.addProperty("likeCount", likes.size());
        JsonObject reply = Json.copy(liked);
        reply.addProperty("currentDate", now(WALL_DATE));
        return Reply.json(reply);
    }

    /** {"currentDate", "objectId", "objectName", "wallEntryComments"} of the entry wallEntryId. */
    private Reply comments(Call c) {
        JsonObject entry = entry(c);
        JsonArray comments = new JsonArray();
        for (JsonObject comment : c.store.records("newsfeedComments", c.firmId())) {
            if (Json.str(comment, "newsFeedId").equals(c.param("wallEntryId"))) {
                comments.add(comment);
            }
        }
        return Reply.json(Json.object("currentDate", now(WALL_DATE), "objectId", Json.str(entry, "objectId", ""),
                "objectName", Json.str(entry, "objectRefId", ""), "wallEntryComments", comments));
    }

    private Reply comment(Call c) {
        JsonObject entry = entry(c);
        if (entry == null) {
            return Reply.status(404);
        }
        JsonObject employee = c.employee();
        JsonObject comment = c.store.addRecord("newsfeedComments", c.firmId(), "newsFeedCommentId", Json.object(
                "newsFeedId", Json.str(entry, "newsFeedId"), "message", c.param("comment", ""),
                "postingObjectRefId", Json.str(employee, "employeeId"), "postingObjectRefName", employeeName(employee),
                "creationDate", now(PLAIN_DATE), "likes", new JsonArray(), "likeCount", "0"));
        entry.addProperty("numComments", String.valueOf(Json.num(entry, "numComments", 0) + 1));
        JsonObject reply = Json.copy(comment);
        reply.addProperty("currentDate", now(WALL_DATE));
        return Reply.json(reply);
    }

    // ---------------------------------------------------------------- documents

    /** {"aaData", "iTotalRecords"}: a page (iDisplayStart, iDisplayLength) of the record's documents. */
    private Reply documents(Call c) {
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonObject document : c.store.records("documents", c.firmId())) {
            if (c.param("objectId", "").equals(Json.str(document, "objectId"))
                    && c.param("objRefId", "").equals(Json.str(document, "objectRefId"))) {
                JsonObject shown = Json.copy(document);
                shown.remove("content");
                found.add(shown);
            }
        }
        int start = (int) Math.min(found.size(), Long.parseLong(c.param("iDisplayStart", "0")));
        int end = (int) Math.min(found.size(), start + Long.parseLong(c.param("iDisplayLength", String.valueOf(PAGE))));
        return Reply.json(Json.object("aaData", Json.array(found.subList(start, end)), "iTotalRecords", found.size()));
    }

    private JsonObject addDocument(Call c, String name, String repoType, String url, String size) {
        int dot = name.lastIndexOf('.');
        return c.store.addRecord("documents", c.firmId(), "documentId", Json.object(
                "objectId", c.param("objectId"), "objectRefId", c.param("objectRefId"), "documentName", name,
                "documentExtension", dot < 0 ? "" : name.substring(dot), "documentSize", size,
                "docRepoType", repoType, "documentUrl", url, "lastUpdateDate", now("MM/dd/yyyy"),
                "updatedByEmployeeName", employeeName(c.employee())));
    }

    /** A file sent as Base64 (encodedDocStr) to be kept on the server (DMS). */
    private Reply upload(Call c) {
        JsonObject document = addDocument(c, c.param("docName", ""), "DMS", "", c.param("docSize", "0") + " bytes");
        document.addProperty("content", c.param("encodedDocStr", "").replaceAll("\\s", ""));
        return Reply.json(Json.object("documentId", Json.str(document, "documentId")));
    }

    /** {"name", "url"}: a link to downloadDocument for a DMS document. */
    private Reply downloadUrl(Call c) {
        JsonObject document = c.store.record("documents", c.firmId(), "documentId", c.param("id"));
        if (document == null) {
            return Reply.status(404);
        }
        return Reply.json(Json.object("name", Json.str(document, "documentName"),
                "url", "https://api.crm-service.example/app/dao/document?a=downloadDocument&id="
                        + Json.str(document, "documentId") + "&sessionKey=" + c.session.key));
    }

    /** The stored file, as text (the stand-in keeps no binary answers). */
    private Reply download(Call c) {
        JsonObject document = c.store.record("documents", c.firmId(), "documentId", c.param("id"));
        if (document == null) {
            return Reply.status(404);
        }
        return Reply.text(new String(Base64.getDecoder().decode(Json.str(document, "content", "")), StandardCharsets.UTF_8));
    }

    /** {"isDeleted": "yes"}, or "notexist" for an unknown id. */
    private Reply deleteDocument(Call c) {
        boolean removed = c.store.removeRecord("documents", c.firmId(), "documentId", c.param("id"));
        return Reply.json(Json.object("isDeleted", removed ? "yes" : "notexist"));
    }

    private static JsonObject dropbox(Call c) {
        return Json.obj(c.store.section("dropbox"), c.firmId());
    }

    /** {"aaData"} of the Dropbox folder folderPath, or {"message": "No Access"} when not connected. */
    private Reply dropboxFolder(Call c) {
        if (!"Y".equals(Json.str(dropbox(c), "authenticated"))) {
            return Reply.json(Json.object("message", "No Access"));
        }
        JsonArray files = new JsonArray();
        for (JsonObject file : Json.objects(Json.arr(dropbox(c), "files"))) {
            if (c.param("folderPath", "").equals(Json.str(file, "path", ""))) {
                files.add(file);
            }
        }
        return Reply.json(Json.object("aaData", files));
    }

    /** The record's linked (not uploaded) document with this URL, or null. */
    private static JsonObject external(Call c, String url) {
        for (JsonObject document : c.store.records("documents", c.firmId())) {
            if (c.param("objectId", "").equals(Json.str(document, "objectId"))
                    && c.param("objectRefId", "").equals(Json.str(document, "objectRefId"))
                    && url != null && url.equals(Json.str(document, "documentUrl"))) {
                return document;
            }
        }
        return null;
    }

    private Reply saveExternal(Call c) {
        return Reply.json(addDocument(c, c.param("name", ""), "DROP_BOX", c.param("url", ""), c.param("fileSize", "")));
    }

    /** Links the Drive files of "docs"; {"alreadyAddedDocCount"} counts those already linked. */
    private Reply saveGoogle(Call c) {
        int already = 0;
        for (JsonObject doc : Json.objects(Json.arr(Json.parse(c.param("docs", "{}")).getAsJsonObject(), "docs"))) {
            if (external(c, Json.str(doc, "url")) != null) {
                already++;
            } else {
                addDocument(c, Json.str(doc, "name", ""), "GOOGLE", Json.str(doc, "url", ""), "");
            }
        }
        return Reply.json(Json.object("alreadyAddedDocCount", already));
    }
}
