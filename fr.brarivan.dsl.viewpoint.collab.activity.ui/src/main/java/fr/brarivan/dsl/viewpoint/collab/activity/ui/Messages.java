/*
 * Holds the user-visible strings of the export dialog, handlers and helper as public static fields
 * marked translatable. The static initializer runs when the class is first loaded and passes the
 * class and the plugin instance to Sirius I18N, which assigns those fields, so any code reading a
 * field gets the loaded text.
 */
package fr.brarivan.dsl.viewpoint.collab.activity.ui;

import org.eclipse.sirius.ext.base.I18N;

/**
 * Externalized messages of activity metadata ui.
 * 
 */
public final class Messages {

	@I18N.TranslatableMessage
	public static String ExportMetadataDialog_computeImpactedRepresentationsButtonTooltip;

	@I18N.TranslatableMessage
	public static String ExportMetadataDialog_computeImpactedRepresentationsButtonText;

	@I18N.TranslatableMessage
	public static String ExportMetadataDialog_squashCommitsButtonTooltip;

	@I18N.TranslatableMessage
	public static String ExportMetadataDialog_squashCommitsButtonText;

	@I18N.TranslatableMessage
	public static String ExportAllCommitsHandler_invalidSelectionError;

	@I18N.TranslatableMessage
	public static String ExportBetweenEachOtherHandler_invalidSelectionError;

	@I18N.TranslatableMessage
	public static String ExportMetadataDialog_exportChangeButtonTooltip;

	@I18N.TranslatableMessage
	public static String ExportMetadataDialog_exportChangeButtonText;

	@I18N.TranslatableMessage
	public static String ExportMetadataHelper_loadingHistoryMessage;

	@I18N.TranslatableMessage
	public static String ExportMetadataHelper_loadingHistoryTitle;

	@I18N.TranslatableMessage
	public static String ExportMetadataHelper_saveIOError;

	@I18N.TranslatableMessage
	public static String ExportMetadataHelper_activityMetadateEditorOpeningError;

	static {
		// Runs once per class load, after the field declarations; the class has only static
		// members and a private constructor, so it is never instantiated.
		I18N.initializeMessages(Messages.class, ActivityMetadataUIPlugin.INSTANCE);
	}

	/**
	 * Constructor.
	 */
	private Messages() {
		// Hide the default constructor
	}

}
