package org.eclipse.emf.cdo.common.commit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CDO's commit history: the commits of the in-memory repository, newest first. It is loading
 * until {@link CDOCommitInfoManager#load(java.nio.file.Path)} has read them.
 */
public class CDOCommitHistory {

	private final List<CDOCommitInfo> commits = new ArrayList<>();

	private boolean loading = true;

	/**
	 * @return <code>true</code> while the commits are not read yet
	 */
	public synchronized boolean isLoading() {
		return loading;
	}

	/**
	 * Waits until the commits are read or the timeout is over.
	 * 
	 * @param timeout
	 *            the longest wait, in milliseconds
	 * @return <code>true</code> if the history is loaded
	 */
	public synchronized boolean waitWhileLoading(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		try {
			while (loading && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return !loading;
	}

	/**
	 * @return the commits, newest first
	 */
	public synchronized CDOCommitInfo[] getElements() {
		return commits.toArray(new CDOCommitInfo[0]);
	}

	/**
	 * @return the newest commit, or <code>null</code>
	 */
	public synchronized CDOCommitInfo getFirstElement() {
		return commits.isEmpty() ? null : commits.get(0);
	}

	/**
	 * @return the oldest commit, or <code>null</code>
	 */
	public synchronized CDOCommitInfo getLastElement() {
		return commits.isEmpty() ? null : commits.get(commits.size() - 1);
	}

	/**
	 * Ends the loading.
	 * 
	 * @param newestFirst
	 *            the commits read, newest first
	 */
	synchronized void loaded(List<CDOCommitInfo> newestFirst) {
		commits.addAll(newestFirst);
		loading = false;
		notifyAll();
	}
}
