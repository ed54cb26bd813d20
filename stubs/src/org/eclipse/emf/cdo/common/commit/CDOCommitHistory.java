package org.eclipse.emf.cdo.common.commit;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CDO's commit history: the commits of the in-memory repository, newest first. It is loading
 * until {@link CDOCommitInfoManager#load(java.nio.file.Path)} has read them.
 */
public class CDOCommitHistory {

	private final CountDownLatch loading = new CountDownLatch(1);

	private volatile List<CDOCommitInfo> commits = List.of();

	/** @return <code>true</code> while the commits are not read yet */
	public boolean isLoading() {
		return loading.getCount() > 0;
	}

	/**
	 * Waits until the commits are read or the timeout, in milliseconds, is over.
	 * 
	 * @param timeout
	 *            the longest wait
	 * @return <code>true</code> if the history is loaded
	 */
	public boolean waitWhileLoading(long timeout) {
		try {
			return loading.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** @return the commits, newest first */
	public CDOCommitInfo[] getElements() {
		return commits.toArray(new CDOCommitInfo[0]);
	}

	/** @return the newest commit, or <code>null</code> */
	public CDOCommitInfo getFirstElement() {
		return commits.isEmpty() ? null : commits.get(0);
	}

	/** @return the oldest commit, or <code>null</code> */
	public CDOCommitInfo getLastElement() {
		return commits.isEmpty() ? null : commits.get(commits.size() - 1);
	}

	/**
	 * Ends the loading.
	 * 
	 * @param newestFirst
	 *            the commits read, newest first
	 */
	void loaded(List<CDOCommitInfo> newestFirst) {
		commits = List.copyOf(newestFirst);
		loading.countDown();
	}
}
