package org.eclipse.emf.cdo.common.commit;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.cdo.common.commit.CDOCommitInfo.CDOObjectInfo;

/**
 * Stand-in for CDO's commit info manager: a small in-memory repository whose commits are read from a text
 * file, one commit a line: <code>time&lt;TAB&gt;user&lt;TAB&gt;comment&lt;TAB&gt;objects</code>, the time in
 * ISO-8601 (<code>2026-12-01T10:00:00Z</code>), the objects separated by spaces, each
 * <code>kind:id</code> or <code>kind:id@representation</code> with kind <code>new</code>,
 * <code>changed</code> or <code>detached</code>.
 */
public class CDOCommitInfoManager {

	private final CDOCommitHistory history = new CDOCommitHistory();

	/**
	 * @return the history of the repository
	 */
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
		List<CDOCommitInfo> commits = new ArrayList<>();
		for (String line : Files.readAllLines(file)) {
			String[] fields = line.split("\t"); //$NON-NLS-1$
			if (fields.length < 3) {
				continue;
			}
			Map<String, List<CDOObjectInfo>> objects = Map.of("new", new ArrayList<>(), "changed", //$NON-NLS-1$ //$NON-NLS-2$
					new ArrayList<>(), "detached", new ArrayList<>()); //$NON-NLS-1$
			for (String object : (fields.length > 3 ? fields[3] : "").split(" ")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (!object.isBlank()) {
					String[] kindAndId = object.split(":", 2); //$NON-NLS-1$
					String[] idAndRepresentation = kindAndId[1].split("@", 2); //$NON-NLS-1$
					objects.get(kindAndId[0]).add(new CDOObjectInfo(idAndRepresentation[0],
							idAndRepresentation.length > 1 ? idAndRepresentation[1] : null));
				}
			}
			commits.add(new CDOCommitInfo(this, Instant.parse(fields[0]).toEpochMilli(), fields[1], fields[2],
					objects.get("new"), objects.get("changed"), objects.get("detached"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		commits.sort(Comparator.comparingLong(CDOCommitInfo::getTimeStamp).reversed());
		history.loaded(commits);
	}
}
