package fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;

import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;

/**
 * Exports the activity metadata of commits.
 * 
 */
public interface CommitMetadataExporter {

	/**
	 * Export the activity metadata of the commits from a commit to another, both included.
	 * 
	 * @param from
	 *            the oldest commit
	 * @param to
	 *            the newest commit, of the same history
	 * @param exportChanges
	 *            <code>true</code> to export changes
	 * @param computeImpactedRepresentations
	 *            <code>true</code> to compute impacted representations
	 * @return the export, activities oldest first
	 */
	ActivityMetadataExport export(CDOCommitInfo from, CDOCommitInfo to, boolean exportChanges,
			boolean computeImpactedRepresentations);
}
