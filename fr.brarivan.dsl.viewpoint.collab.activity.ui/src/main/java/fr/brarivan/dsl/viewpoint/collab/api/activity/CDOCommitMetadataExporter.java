/*
 * Turns the commits of one history into activities, oldest first. It reads the whole history of
 * the manager of `from`, walks it backwards and keeps the commits whose time lies between those of
 * `from` and `to`. Each activity takes its user, date and comment from the commit. Each touched
 * object adds its "kind id" change only if `exportChanges` is set, and adds its representation
 * only if `computeImpactedRepresentations` is set.
 */
package fr.brarivan.dsl.viewpoint.collab.api.activity;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.Activity;
import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata.CommitMetadataExporter;

import java.util.Date;

import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfo.CDOObjectInfo;

/**
 * Exports one activity per CDO commit.
 * 
 */
public class CDOCommitMetadataExporter implements CommitMetadataExporter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActivityMetadataExport export(CDOCommitInfo from, CDOCommitInfo to, boolean exportChanges,
			boolean computeImpactedRepresentations) {
		ActivityMetadataExport export = new ActivityMetadataExport();
		CDOCommitInfo[] newestFirst = from.getCommitInfoManager().getHistory().getElements();
		// The array is newest first, so walking it from the end appends activities oldest first.
		for (int i = newestFirst.length - 1; i >= 0; i--) {
			CDOCommitInfo commit = newestFirst[i];
			// Both bounds are inclusive. With from at 11:00 and to at 13:00, the 11:00, 12:00 and
			// 13:00 commits are kept. If `from` is newer than `to`, nothing matches and the export
			// is empty.
			if (commit.getTimeStamp() >= from.getTimeStamp() && commit.getTimeStamp() <= to.getTimeStamp()) {
				Activity activity = new Activity();
				activity.setUser(commit.getUserID());
				activity.setDate(new Date(commit.getTimeStamp()));
				activity.setDescription(commit.getComment());
				for (CDOObjectInfo object : commit.getObjects()) {
					if (exportChanges) {
						activity.getChanges().add(object.kind() + " " + object.id()); //$NON-NLS-1$
					}
					// An object with no representation, such as "detached:c1", adds a change but
					// no representation.
					if (computeImpactedRepresentations && object.representation() != null) {
						// a unique list: a representation already there is not added again
						activity.getImpactedRepresentations().add(object.representation());
					}
				}
				export.getActivities().add(activity);
			}
		}
		// The export is returned detached; saving it is up to the caller.
		return export;
	}
}
