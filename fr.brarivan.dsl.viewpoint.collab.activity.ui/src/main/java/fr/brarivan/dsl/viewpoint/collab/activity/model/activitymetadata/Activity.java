package fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The activity of one commit or of squashed commits: who, when, what.
 * 
 */
public class Activity extends DynamicEObjectImpl {

	/**
	 * Constructor.
	 */
	public Activity() {
		// The dynamic features come from the ACTIVITY class, so every name used below must match
		// one registered in ActivitymetadataPackage.
		super(ActivitymetadataPackage.ACTIVITY);
	}

	private Object get(String featureName) {
		return eGet(eClass().getEStructuralFeature(featureName));
	}

	private void set(String featureName, Object value) {
		eSet(eClass().getEStructuralFeature(featureName), value);
	}

	/** @return the user */
	public String getUser() {
		return (String) get("user"); //$NON-NLS-1$
	}

	/** @param user the user */
	public void setUser(String user) {
		set("user", user); //$NON-NLS-1$
	}

	/** @return the date */
	public Date getDate() {
		return (Date) get("date"); //$NON-NLS-1$
	}

	/** @param date the date */
	public void setDate(Date date) {
		set("date", date); //$NON-NLS-1$
	}

	/** @return the description */
	public String getDescription() {
		return (String) get("description"); //$NON-NLS-1$
	}

	/** @param description the description */
	public void setDescription(String description) {
		set("description", description); //$NON-NLS-1$
	}

	/** @return the changes */
	@SuppressWarnings("unchecked")
	public EList<String> getChanges() {
		// The returned list is live: adding to it changes this activity, which is how the
		// exporters fill it. Changes may hold repeated entries.
		return (EList<String>) get("changes"); //$NON-NLS-1$
	}

	/** @return the impacted representations, without duplicates */
	@SuppressWarnings("unchecked")
	public EList<String> getImpactedRepresentations() {
		// Adding a representation that is already listed leaves the list unchanged.
		return (EList<String>) get("impactedRepresentations"); //$NON-NLS-1$
	}
}
