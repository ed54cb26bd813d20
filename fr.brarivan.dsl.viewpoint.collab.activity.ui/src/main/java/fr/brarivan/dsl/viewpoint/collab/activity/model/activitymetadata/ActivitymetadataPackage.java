package fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The activity metadata model, built in code.
 * 
 */
public final class ActivitymetadataPackage {

	/**
	 * The namespace of the model.
	 */
	public static final String eNS_URI = "http://www.brarivan.fr/dsl/viewpoint/collab/activitymetadata"; //$NON-NLS-1$

	/**
	 * The package, read by the EMF package registry.
	 */
	public static final EPackage eINSTANCE = createPackage();

	/**
	 * The class of an export.
	 */
	public static final EClass ACTIVITY_METADATA_EXPORT = (EClass) eINSTANCE.getEClassifier("ActivityMetadataExport"); //$NON-NLS-1$

	/**
	 * The class of an activity.
	 */
	public static final EClass ACTIVITY = (EClass) eINSTANCE.getEClassifier("Activity"); //$NON-NLS-1$

	private ActivitymetadataPackage() {
	}

	private static EPackage createPackage() {
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		ePackage.setName("activitymetadata"); //$NON-NLS-1$
		ePackage.setNsPrefix("activitymetadata"); //$NON-NLS-1$
		ePackage.setNsURI(eNS_URI);
		ePackage.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				return eClass == ACTIVITY ? new Activity() : new ActivityMetadataExport();
			}
		});
		EClass export = createEClass(ePackage, ActivityMetadataExport.class);
		EClass activity = createEClass(ePackage, Activity.class);
		EReference activities = EcoreFactory.eINSTANCE.createEReference();
		activities.setName("activities"); //$NON-NLS-1$
		activities.setEType(activity);
		activities.setContainment(true);
		activities.setUpperBound(-1);
		export.getEStructuralFeatures().add(activities);
		createEAttribute(activity, "user", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
		createEAttribute(activity, "date", EcorePackage.Literals.EDATE, 1); //$NON-NLS-1$
		createEAttribute(activity, "description", EcorePackage.Literals.ESTRING, 1); //$NON-NLS-1$
		createEAttribute(activity, "changes", EcorePackage.Literals.ESTRING, -1).setUnique(false); //$NON-NLS-1$
		createEAttribute(activity, "impactedRepresentations", EcorePackage.Literals.ESTRING, -1); //$NON-NLS-1$
		return ePackage;
	}

	private static EClass createEClass(EPackage ePackage, Class<?> instanceClass) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(instanceClass.getSimpleName());
		eClass.setInstanceClass(instanceClass);
		ePackage.getEClassifiers().add(eClass);
		return eClass;
	}

	private static EAttribute createEAttribute(EClass eClass, String name, EClassifier type, int upperBound) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		attribute.setUpperBound(upperBound);
		eClass.getEStructuralFeatures().add(attribute);
		return attribute;
	}
}
