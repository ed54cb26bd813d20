package fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.Activity;
import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;

import java.util.Iterator;
import java.util.Objects;

import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;

/**
 * An exporter that merges each run of consecutive activities with the same user and the same description
 * into its first activity.
 * 
 */
public class SquashingCdoCommitMetadataExporter implements CommitMetadataExporter {

	private final CommitMetadataExporter exporter;

	/**
	 * Constructor.
	 * 
	 * @param exporter
	 *            the exporter whose activities are squashed
	 */
	public SquashingCdoCommitMetadataExporter(CommitMetadataExporter exporter) {
		this.exporter = exporter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActivityMetadataExport export(CDOCommitInfo from, CDOCommitInfo to, boolean exportChanges,
			boolean computeImpactedRepresentations) {
		ActivityMetadataExport export = exporter.export(from, to, exportChanges, computeImpactedRepresentations);
		Activity previous = null;
		// Each run is merged into its first activity, so A, A, B, A becomes A, B, A. Equal
		// activities that are not adjacent stay apart.
		for (Iterator<Activity> iterator = export.getActivities().iterator(); iterator.hasNext();) {
			Activity activity = iterator.next();
			// Objects.equals treats two null users or descriptions as equal.
			if (previous != null && Objects.equals(previous.getUser(), activity.getUser())
					&& Objects.equals(previous.getDescription(), activity.getDescription())) {
				// The kept activity also keeps its own date, which is the oldest of the run.
				previous.getChanges().addAll(activity.getChanges());
				// the list is unique: representations already there are not added again
				previous.getImpactedRepresentations().addAll(activity.getImpactedRepresentations());
				// Removing through the iterator is needed because the list is walked while it
				// shrinks.
				iterator.remove();
			} else {
				previous = activity;
			}
		}
		return export;
	}
}
