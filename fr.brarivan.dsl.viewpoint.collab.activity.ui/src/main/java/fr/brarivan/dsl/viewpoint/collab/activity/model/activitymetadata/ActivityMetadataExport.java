package fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The activity metadata of exported commits.
 * 
 */
public class ActivityMetadataExport extends DynamicEObjectImpl {

	/**
	 * Constructor.
	 */
	public ActivityMetadataExport() {
		super(ActivitymetadataPackage.ACTIVITY_METADATA_EXPORT);
	}

	/**
	 * Get the activities, oldest first.
	 * 
	 * @return the activities
	 */
	@SuppressWarnings("unchecked")
	public EList<Activity> getActivities() {
		// A containment list, so activities added here are saved inside this export.
		return (EList<Activity>) eGet(eClass().getEStructuralFeature("activities")); //$NON-NLS-1$
	}
}
