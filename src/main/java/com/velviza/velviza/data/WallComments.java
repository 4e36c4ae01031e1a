package com.velviza.velviza.data;

/**
 * One comment on a news feed (wall) entry, filled by NewsFeedList.getCommentsData from the
 * server's comment JSON. Text fields are null until set; the like count is kept as text, as it is
 * shown directly. likes is true when the signed-in employee has liked the comment.
 */
public class WallComments {

    /** Id of the wall entry the comment belongs to (newsFeedId). */
    private String wallEntryId;

    /** Id of the comment itself (newsFeedCommentId). */
    private String wallEntryCommentId;

    /** Number of likes, as text (likeCount). */
    private String likesCount;

    /** True when the signed-in employee liked this comment. */
    private boolean likes;

    /** When the comment was made, as formatted by the caller. */
    private String creationDate;

    /** The server's current time when the comment was read, used to work out its age. */
    private String currentDate;

    /** The comment text. */
    private String message;

    /** Name of the person who posted the comment. */
    private String postingObjectRefName;

    /** Id of the person who posted the comment. */
    private String postingObjectRefId;

    /** Link to the poster's profile picture. */
    private String postingPictureLink;

    public String getWallEntryId() {
        return wallEntryId;
    }

    public void setWallEntryId(String wallEntryId) {
        this.wallEntryId = wallEntryId;
    }

    public String getWallEntryCommentId() {
        return wallEntryCommentId;
    }

    public void setWallEntryCommentId(String wallEntryCommentId) {
        this.wallEntryCommentId = wallEntryCommentId;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public boolean isLikes() {
        return likes;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostingObjectRefName() {
        return postingObjectRefName;
    }

    public void setPostingObjectRefName(String postingObjectRefName) {
        this.postingObjectRefName = postingObjectRefName;
    }

    public String getPostingObjectRefId() {
        return postingObjectRefId;
    }

    public void setPostingObjectRefId(String postingObjectRefId) {
        this.postingObjectRefId = postingObjectRefId;
    }

    public String getPostingPictureLink() {
        return postingPictureLink;
    }

    public void setPostingPictureLink(String postingPictureLink) {
        this.postingPictureLink = postingPictureLink;
    }
}
