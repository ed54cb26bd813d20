/*
 * Builds the Ecore model of activity metadata in code, once, when the class is first used. There
 * are two classes: an export that contains any number of activities, and an activity with
 * single-valued user, date and description plus many-valued change and impacted-representation
 * string lists. `Activity` and `ActivityMetadataExport` pass these `EClass` constants to their
 * superclass and read the features by name, so those names must match the ones added here. Static
 * fields run in text order, so `eINSTANCE` must come before the two classes, because
 * `createEClass` adds each class to it.
 */
package fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The activity metadata model, built in code.
 * 
 */
public final class ActivitymetadataPackage {

	/**
	 * The package, read by the EMF package registry.
	 */
	public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();

	/**
	 * The class of an export.
	 */
	public static final EClass ACTIVITY_METADATA_EXPORT = createEClass(ActivityMetadataExport.class);

	/**
	 * The class of an activity.
	 */
	public static final EClass ACTIVITY = createEClass(Activity.class);

	static {
		// The namespace URI is what a saved resource refers to, so changing it stops existing
		// export files from matching this package.
		eINSTANCE.setName("activitymetadata"); //$NON-NLS-1$
		eINSTANCE.setNsPrefix("activitymetadata"); //$NON-NLS-1$
		eINSTANCE.setNsURI("http://www.brarivan.fr/dsl/viewpoint/collab/activitymetadata"); //$NON-NLS-1$
		eINSTANCE.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				// Loading a resource builds each object through this factory, and any class other
				// than `ACTIVITY` yields an export.
				return eClass == ACTIVITY ? new Activity() : new ActivityMetadataExport();
			}
		});
		// With containment, activities are saved inside their export. An activity can belong to
		// only one export at a time.
		EReference activities = EcoreFactory.eINSTANCE.createEReference();
		activities.setContainment(true);
		addFeature(ACTIVITY_METADATA_EXPORT, activities, "activities", ACTIVITY, -1); //$NON-NLS-1$
		addAttribute("user", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
		addAttribute("date", EcorePackage.Literals.EDATE, 1); //$NON-NLS-1$
		addAttribute("description", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
		// Multi-valued EMF attributes are unique by default, so this list is opened to repeats:
		// two squashed commits that both hold "changed c1" keep both entries.
		addAttribute("changes", EcorePackage.Literals.ESTRING, -1).setUnique(false); //$NON-NLS-1$
		// unique: an impacted representation is listed once
		addAttribute("impactedRepresentations", EcorePackage.Literals.ESTRING, -1); //$NON-NLS-1$
	}

	private ActivitymetadataPackage() {
	}

	private static EClass createEClass(Class<?> instanceClass) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(instanceClass.getSimpleName());
		eClass.setInstanceClass(instanceClass);
		eINSTANCE.getEClassifiers().add(eClass);
		return eClass;
	}

	/**
	 * Every attribute goes to `ACTIVITY`. The attribute is returned so that a caller can adjust it
	 * further.
	 */
	private static EAttribute addAttribute(String name, EClassifier type, int upperBound) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		addFeature(ACTIVITY, attribute, name, type, upperBound);
		return attribute;
	}

	/**
	 * An upper bound of 1 gives a single value, and -1 gives an unbounded list.
	 */
	private static void addFeature(EClass eClass, EStructuralFeature feature, String name, EClassifier type,
			int upperBound) {
		feature.setName(name);
		feature.setEType(type);
		feature.setUpperBound(upperBound);
		eClass.getEStructuralFeatures().add(feature);
	}
}
