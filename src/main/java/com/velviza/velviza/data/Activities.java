package com.velviza.velviza.data;

/**
 * One row of a document or Dropbox listing. DocumentsList fills it from a document record
 * (documentId, documentName, documentSize, lastUpdateDate, updatedByEmployeeName, docRepoType,
 * documentExtension, documentUrl) and DropboxList from a Dropbox entry (documentName, documentUrl,
 * documentType, fileSize). Every field is null, or 0 for the id, until set.
 */
public class Activities {

    /** Server id of the document. */
    private long activityId;

    /** Display name of the document or Dropbox entry, including its extension. */
    private String subject;

    /** Free text shown under the name; DocumentsList keeps the document size here. */
    private String description;

    /** Date the document was last updated, as sent by the server. */
    private String updateDate;

    /** Name of the employee shown as the document's author. */
    private String createdByName;

    /** Repository the document lives in, e.g. "DMS", "GOOGLE", "DROP_BOX", or "folder". */
    private String docRepoType;

    /** The document's extension, e.g. ".pdf". */
    private String docExtension;

    /** Link to the document in its repository. */
    private String docUrl;

    /** Size of a Dropbox file, as sent by the server. */
    private String fileSize;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getDocRepoType() {
        return docRepoType;
    }

    public void setDocRepoType(String docRepoType) {
        this.docRepoType = docRepoType;
    }

    public String getDocExtension() {
        return docExtension;
    }

    public void setDocExtension(String docExtension) {
        this.docExtension = docExtension;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
