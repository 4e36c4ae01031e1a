/*
 * Holds one wall entry as a plain data object. Every field has a getter and a setter that return
 * or store the value unchanged, with no checks and no other logic. Almost every value is a String,
 * including counts, dates and validity flags; only likes is a boolean and likesCount a long. Up to
 * five referenced objects are kept in numbered slots, with the first slot unsuffixed. The fields
 * have package access, so classes in this package can read and write them without the accessors.
 */
package com.velviza.velviza.data;

public class WallContents {

	/**
	 * Name for the first slot. The only other object name is objectName3; there is none for slots
	 * 2, 4 or 5.
	 */
	String objectName;
	String actionType;
	String wallEntryId;
	/**
	 * Slot N is made of objectIdN, objectRefIdN and objectRefNameN, and slot 1 drops the suffix.
	 * Fields start as null until set.
	 */
	String objectId;
	String objectId2;
	String objectId3;
	String objectId4;
	String objectId5;
	/**
	 * Declared ahead of objectRefId; field order has no effect on behaviour.
	 */
	String objectRefId2;
	String objectRefId;
	String objectRefId3;
	String objectRefId4;
	String objectRefId5;
	String objectRefName;
	String objectRefName2;
	String objectRefName3;
	String objectRefName4;
	String objectRefName5;
	String objectName3;
	/**
	 * A String flag, not a boolean, so a caller must compare its text to read it.
	 */
	String isValid3;
	String message;
	/**
	 * The posting object has its own id, ref id, name and picture link, kept apart from the
	 * numbered slots.
	 */
	String postingObjectRefId;
	String postingObjectId;
	String postingObjectRefName;
	String postingPictureLink;
	String datePosted;
	/**
	 * A count held as a String, unlike likesCount, so arithmetic on it needs parsing first.
	 */
	String numComments;
	String creationDate;
	String lastUpdateDate;
	String appIcon;
	String appCode;
	String commDirectory;
	String commType;
	String postingObjectName;
	/**
	 * Validity exists only for slots 1, 2 and 3, as isValid, isValid2 and isValid3.
	 */
	String isValid;
	/**
	 * Starts as false until setLikes is called.
	 */
	boolean likes;
	String isValid2;
	/**
	 * Starts at 0 and accepts any long, negatives included.
	 */
	long likesCount;
	
	
	public long getLikesCount() {
		return likesCount;
	}
	public void setLikesCount(long likesCount) {
		this.likesCount = likesCount;
	}

	public String getIsValid2() {
		return isValid2;
	}
	public void setIsValid2(String isValid2) {
		this.isValid2 = isValid2;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	/**
	 * Uses the "is" prefix for a boolean, so JavaBeans tools see this as the property likes.
	 */
	public boolean isLikes() {
		return likes;
	}
	public void setLikes(boolean likes) {
		this.likes = likes;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getWallEntryId() {
		return wallEntryId;
	}
	public void setWallEntryId(String wallEntryId) {
		this.wallEntryId = wallEntryId;
	}
	public String getPostingObjectRefName() {
		return postingObjectRefName;
	}
	public void setPostingObjectRefName(String postingObjectRefName) {
		this.postingObjectRefName = postingObjectRefName;
	}
	public String getPostingPictureLink() {
		return postingPictureLink;
	}
	public void setPostingPictureLink(String postingPictureLink) {
		this.postingPictureLink = postingPictureLink;
	}
	public String getMessage() {
		return message;
	}
	/**
	 * The parameter is named string but is stored as the message unchanged, null included.
	 */
	public void setMessage(String string) {
		this.message = string;
	}
	public String getDatePosted() {
		return datePosted;
	}
	public void setDatePosted(String datePosted) {
		this.datePosted = datePosted;
	}
	public String getNumComments() {
		return numComments;
	}
	public void setNumComments(String numComments) {
		this.numComments = numComments;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getPostingObjectRefId() {
		return postingObjectRefId;
	}
	public void setPostingObjectRefId(String postingObjectRefId) {
		this.postingObjectRefId = postingObjectRefId;
	}
	public String getPostingObjectName() {
		return postingObjectName;
	}
	public void setPostingObjectName(String postingObjectName) {
		this.postingObjectName = postingObjectName;
	}
	/**
	 * Returns whatever was last set, or null if nothing was, with no fallback to another slot.
	 */
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getObjectId2() {
		return objectId2;
	}
	public void setObjectId2(String objectId2) {
		this.objectId2 = objectId2;
	}
	public String getObjectId3() {
		return objectId3;
	}
	public void setObjectId3(String objectId3) {
		this.objectId3 = objectId3;
	}
	public String getObjectId4() {
		return objectId4;
	}
	public void setObjectId4(String objectId4) {
		this.objectId4 = objectId4;
	}
	public String getObjectId5() {
		return objectId5;
	}
	public void setObjectId5(String objectId5) {
		this.objectId5 = objectId5;
	}
	public String getObjectRefId() {
		return objectRefId;
	}
	public void setObjectRefId(String objectRefId) {
		this.objectRefId = objectRefId;
	}
	public String getObjectRefId2() {
		return objectRefId2;
	}
	public void setObjectRefId2(String objectRefId2) {
		this.objectRefId2 = objectRefId2;
	}
	public String getObjectRefId3() {
		return objectRefId3;
	}
	public void setObjectRefId3(String objectRefId3) {
		this.objectRefId3 = objectRefId3;
	}
	public String getObjectRefId4() {
		return objectRefId4;
	}
	public void setObjectRefId4(String objectRefId4) {
		this.objectRefId4 = objectRefId4;
	}
	public String getObjectRefId5() {
		return objectRefId5;
	}
	public void setObjectRefId5(String objectRefId5) {
		this.objectRefId5 = objectRefId5;
	}
	public String getObjectRefName() {
		return objectRefName;
	}
	public void setObjectRefName(String objectRefName) {
		this.objectRefName = objectRefName;
	}
	public String getObjectRefName2() {
		return objectRefName2;
	}
	public void setObjectRefName2(String objectRefName2) {
		this.objectRefName2 = objectRefName2;
	}
	public String getObjectRefName3() {
		return objectRefName3;
	}
	public void setObjectRefName3(String objectRefName3) {
		this.objectRefName3 = objectRefName3;
	}
	public String getObjectRefName4() {
		return objectRefName4;
	}
	public void setObjectRefName4(String objectRefName4) {
		this.objectRefName4 = objectRefName4;
	}
	public String getObjectRefName5() {
		return objectRefName5;
	}
	public void setObjectRefName5(String objectRefName5) {
		this.objectRefName5 = objectRefName5;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getObjectName3() {
		return objectName3;
	}
	public void setObjectName3(String objectName3) {
		this.objectName3 = objectName3;
	}
	public String getIsValid3() {
		return isValid3;
	}
	public void setIsValid3(String isValid3) {
		this.isValid3 = isValid3;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getCommDirectory() {
		return commDirectory;
	}
	public void setCommDirectory(String commDirectory) {
		this.commDirectory = commDirectory;
	}
	public String getCommType() {
		return commType;
	}
	public void setCommType(String commType) {
		this.commType = commType;
	}
	public String getPostingObjectId() {
		return postingObjectId;
	}
	public void setPostingObjectId(String postingObjectId) {
		this.postingObjectId = postingObjectId;
	}
	
}
