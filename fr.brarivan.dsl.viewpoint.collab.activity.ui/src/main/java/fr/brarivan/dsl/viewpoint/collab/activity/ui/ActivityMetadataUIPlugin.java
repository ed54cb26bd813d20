package fr.brarivan.dsl.viewpoint.collab.activity.ui;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The activity metadata ui plug-in: resource locator of its strings and bundle activator.
 * 
 */
public final class ActivityMetadataUIPlugin extends EMFPlugin {

	/**
	 * The singleton, locator of the strings in plugin.properties.
	 */
	public static final ActivityMetadataUIPlugin INSTANCE = new ActivityMetadataUIPlugin();

	/**
	 * Null until the framework creates the bundle activator.
	 */
	private static Implementation plugin;

	/**
	 * Constructor.
	 */
	private ActivityMetadataUIPlugin() {
		// No delegate locators: strings come only from this plug-in's own locator.
		super(new ResourceLocator[] {});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceLocator getPluginResourceLocator() {
		return plugin;
	}

	/**
	 * Get the running bundle's plug-in.
	 * 
	 * @return the running plug-in
	 */
	public static Implementation getPlugin() {
		return plugin;
	}

	/**
	 * The bundle activator.
	 */
	public static class Implementation extends EclipsePlugin {

		/**
		 * Constructor.
		 */
		public Implementation() {
			// The only place the static field is set, when the bundle is activated.
			plugin = this;
		}
	}
}
