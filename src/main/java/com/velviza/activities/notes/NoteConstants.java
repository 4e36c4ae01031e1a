package com.velviza.activities.notes;

/**
 * Used to hold the constant values of the Note data.
 *
 */
public class NoteConstants {
    /**
     * Lazily created by getNoteConstantsInstance and kept for the life of the process, so the
     * delete-notes flag is shared by every caller.
     */
    private static NoteConstants noteConstants = null; // hold object reference.
    private String isDeleteNotes;

    private NoteConstants() {
    }/*Constructor of this class.*/

    /**
     * Used to get the instance of this NoteConstants.
     *
     * @return NoteConstants object.
     */
    public static NoteConstants getNoteConstantsInstance() {

        // No synchronization, so two threads arriving together could each build an instance; only
        // one survives in the field.
        if (noteConstants == null) {
            noteConstants = new NoteConstants();
        }
        return noteConstants;
    }/*End of getNoteConstantsInstance.*/

    public void setDeleteNotes(String isDeleteNotes) {
        this.isDeleteNotes = isDeleteNotes;
    }

    public String getIsDeleteNotes() {
        return isDeleteNotes;
    }
} /*End of NoteConstants.*/
