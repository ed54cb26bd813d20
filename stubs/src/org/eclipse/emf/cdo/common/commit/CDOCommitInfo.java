package org.eclipse.emf.cdo.common.commit;

import java.util.List;

/**
 * Stand-in for CDO's commit info: one commit of the in-memory repository read by
 * {@link CDOCommitInfoManager}.
 */
public class CDOCommitInfo {

	private final CDOCommitInfoManager commitInfoManager;

	private final long timeStamp;

	private final String userID;

	private final String comment;

	private final List<CDOObjectInfo> objects;

	/**
	 * Constructor: a commit of the manager's history, with the objects it touched.
	 */
	public CDOCommitInfo(CDOCommitInfoManager commitInfoManager, long timeStamp, String userID, String comment,
			List<CDOObjectInfo> objects) {
		this.commitInfoManager = commitInfoManager;
		this.timeStamp = timeStamp;
		this.userID = userID;
		this.comment = comment;
		this.objects = objects;
	}

	/**
	 * An object that a commit touched: its kind (new, changed or detached), id and representation, if any.
	 */
	public record CDOObjectInfo(String kind, String id, String representation) {
	}

	/** @return the manager whose history holds the commit */
	public CDOCommitInfoManager getCommitInfoManager() {
		return commitInfoManager;
	}

	/** @return the time of the commit, in milliseconds */
	public long getTimeStamp() {
		return timeStamp;
	}

	/** @return the committer */
	public String getUserID() {
		return userID;
	}

	/** @return the commit comment */
	public String getComment() {
		return comment;
	}

	/** @return the new, changed and detached objects */
	public List<CDOObjectInfo> getObjects() {
		// CDO has no single object list; it gives getNewObjects, getChangedObjects and
		// getDetachedObjects instead.
		return objects;
	}
}
