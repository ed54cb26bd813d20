package org.eclipse.emf.cdo.common.commit;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.cdo.common.commit.CDOCommitInfo.CDOObjectInfo;

/**
 * Stand-in for CDO's commit info manager: a small in-memory repository whose commits are read from a text
 * file, one a line, tab-separated: ISO-8601 time, user, comment, objects (README).
 */
public class CDOCommitInfoManager {

	private final CDOCommitHistory history = new CDOCommitHistory();

	/** @return the history of the repository */
	public CDOCommitHistory getHistory() {
		return history;
	}

	/**
	 * Reads the commits of the given file into the history, which then stops loading.
	 * 
	 * @param file
	 *            the commit file
	 * @throws IOException
	 *             if the file cannot be read
	 */
	public void load(Path file) throws IOException {
		// CDO's manager has no file loading; it gets commits from the repository.
		List<CDOCommitInfo> commits = new ArrayList<>();
		for (String line : Files.readAllLines(file)) {
			String[] fields = line.split("\t"); //$NON-NLS-1$
			if (fields.length < 3) {
				continue;
			}
			List<CDOObjectInfo> objects = new ArrayList<>();
			for (String object : (fields.length > 3 ? fields[3] : "").split(" ")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (!object.isBlank()) {
					String[] parts = object.split("[:@]"); //$NON-NLS-1$
					objects.add(new CDOObjectInfo(parts[0], parts[1], parts.length > 2 ? parts[2] : null));
				}
			}
			commits.add(new CDOCommitInfo(this, Instant.parse(fields[0]).toEpochMilli(), fields[1], fields[2], objects));
		}
		commits.sort(Comparator.comparingLong(CDOCommitInfo::getTimeStamp).reversed());
		history.loaded(commits);
	}
}
