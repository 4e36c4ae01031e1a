package com.velviza.apputil;

/**
 * An activity view page (task, event, call log) that its host tells when the record it shows was
 * changed, e.g. by a follow-up created from it.
 */
public interface OnActivityCreate {

	void objectDataModified(boolean isFollowUpModified, boolean isViewCreated);
}
