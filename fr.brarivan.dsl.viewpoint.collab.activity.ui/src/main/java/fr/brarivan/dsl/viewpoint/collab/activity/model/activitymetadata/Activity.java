package fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The activity of one commit or of squashed commits: who, when, what.
 * 
 */
public class Activity extends DynamicEObjectImpl {

	private static final String USER = "user"; //$NON-NLS-1$

	private static final String DATE = "date"; //$NON-NLS-1$

	private static final String DESCRIPTION = "description"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	public Activity() {
		super(ActivitymetadataPackage.ACTIVITY);
	}

	private Object get(String featureName) {
		return eGet(eClass().getEStructuralFeature(featureName));
	}

	private void set(String featureName, Object value) {
		eSet(eClass().getEStructuralFeature(featureName), value);
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return (String) get(USER);
	}

	/**
	 * @param user
	 *            the user
	 */
	public void setUser(String user) {
		set(USER, user);
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return (Date) get(DATE);
	}

	/**
	 * @param date
	 *            the date
	 */
	public void setDate(Date date) {
		set(DATE, date);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return (String) get(DESCRIPTION);
	}

	/**
	 * @param description
	 *            the description
	 */
	public void setDescription(String description) {
		set(DESCRIPTION, description);
	}

	/**
	 * @return the changes
	 */
	@SuppressWarnings("unchecked")
	public EList<String> getChanges() {
		return (EList<String>) get("changes"); //$NON-NLS-1$
	}

	/**
	 * @return the impacted representations, without duplicates
	 */
	@SuppressWarnings("unchecked")
	public EList<String> getImpactedRepresentations() {
		return (EList<String>) get("impactedRepresentations"); //$NON-NLS-1$
	}
}
