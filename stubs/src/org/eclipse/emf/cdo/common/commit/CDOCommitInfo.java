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

	private final List<CDOObjectInfo> newObjects;

	private final List<CDOObjectInfo> changedObjects;

	private final List<CDOObjectInfo> detachedObjects;

	/**
	 * Constructor.
	 * 
	 * @param commitInfoManager
	 *            the manager whose history holds the commit
	 * @param timeStamp
	 *            the time of the commit
	 * @param userID
	 *            the committer
	 * @param comment
	 *            the commit comment
	 * @param newObjects
	 *            the objects the commit created
	 * @param changedObjects
	 *            the objects the commit changed
	 * @param detachedObjects
	 *            the objects the commit removed
	 */
	public CDOCommitInfo(CDOCommitInfoManager commitInfoManager, long timeStamp, String userID, String comment,
			List<CDOObjectInfo> newObjects, List<CDOObjectInfo> changedObjects, List<CDOObjectInfo> detachedObjects) {
		this.commitInfoManager = commitInfoManager;
		this.timeStamp = timeStamp;
		this.userID = userID;
		this.comment = comment;
		this.newObjects = newObjects;
		this.changedObjects = changedObjects;
		this.detachedObjects = detachedObjects;
	}

	/**
	 * An object touched by a commit.
	 * 
	 * @param id
	 *            the object's id
	 * @param representation
	 *            the representation the object belongs to, or <code>null</code>
	 */
	public record CDOObjectInfo(String id, String representation) {
	}

	/**
	 * @return the manager whose history holds the commit
	 */
	public CDOCommitInfoManager getCommitInfoManager() {
		return commitInfoManager;
	}

	/**
	 * @return the time of the commit, in milliseconds
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return the committer
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @return the commit comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the objects the commit created
	 */
	public List<CDOObjectInfo> getNewObjects() {
		return newObjects;
	}

	/**
	 * @return the objects the commit changed
	 */
	public List<CDOObjectInfo> getChangedObjects() {
		return changedObjects;
	}

	/**
	 * @return the objects the commit removed
	 */
	public List<CDOObjectInfo> getDetachedObjects() {
		return detachedObjects;
	}
}
