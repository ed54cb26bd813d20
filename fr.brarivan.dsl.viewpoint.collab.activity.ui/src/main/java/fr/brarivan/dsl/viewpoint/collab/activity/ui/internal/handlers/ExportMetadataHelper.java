package fr.brarivan.dsl.viewpoint.collab.activity.ui.internal.handlers;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata.CommitMetadataExporter;
import fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata.SquashingCdoCommitMetadataExporter;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.ActivityMetadataUIPlugin;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.Messages;
import fr.brarivan.dsl.viewpoint.collab.api.activity.CDOCommitMetadataExporter;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.cdo.common.commit.CDOCommitHistory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.sirius.common.ui.tools.api.dialog.NewFileDialog;
import org.eclipse.sirius.common.ui.tools.api.util.SWTUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A helper to export cdo commits metadata to file and open it.
 * 
 */
final class ExportMetadataHelper {

	/**
	 * How long isHistoryReady waits, once, for loading to end.
	 */
	private static final int HISTORY_WAIT_TIMEOUT = 4000;

	/**
	 * Must match the id under which the activity metadata editor is registered; the test expects
	 * this exact id.
	 */
	private static final String ACTIVITY_METADATA_EDITOR_ID = "fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.presentation.ActivitymetadataEditorID"; //$NON-NLS-1$

	/**
	 * Hide the default constructor.
	 */
	private ExportMetadataHelper() {
	}

	/**
	 * Display a dialog asking for an export specification (metadata file path, export changes or
	 * not, the computation of impacted representation and the squashing of multiple commits).
	 * 
	 * @return empty if cancelled
	 */
	public static Optional<ExportSpecification> chooseExportSpecification() {
		// The dialog and the specification are inner classes, so they need an enclosing instance.
		ExportMetadataHelper helper = new ExportMetadataHelper();
		// The file name the dialog proposes. The test reads back a file of this name.
		ExportMetadataDialog newFileDialog = helper.new ExportMetadataDialog("export.activitymetadata"); //$NON-NLS-1$
		// An empty selection gets an info status asking for a folder instead of an OK status.
		newFileDialog.setValidator(selection -> {
			IStatus status = new Status(IStatus.OK, ExportMetadataHelper.class, "");
			if (selection == null || selection.length == 0) {
				status = Status.info("Select a folder.");
			}
			return status;
		});
		// Cancelling, or picking a result that is not a container, gives an empty result.
		if (newFileDialog.open() == Window.OK && newFileDialog.getFirstResult() instanceof IContainer) {
			IContainer folder = (IContainer) newFileDialog.getFirstResult();
			String newFileName = newFileDialog.getNewFileName();
			boolean exportChanges = newFileDialog.isExportChanges();
			boolean computeImpactedRepresentations = newFileDialog.isComputeImpactedRepresentations();
			boolean squashCommits = newFileDialog.isSquashCommits();
			// The file handle need not exist yet, because saveExportToFile creates or replaces it.
			ExportSpecification exportSpec = helper.new ExportSpecification(folder.getFile(new Path(newFileName)),
					exportChanges, computeImpactedRepresentations, squashCommits);
			return Optional.ofNullable(exportSpec);
		}
		return Optional.empty();
	}

	/**
	 * Check if the commit history is ready to use. If not display a popup.
	 * 
	 * @param history
	 *            the history
	 * @param event
	 *            the event that created this handler
	 * @return {@code true} if the commit history is not loading
	 */
	public static boolean isHistoryReady(CDOCommitHistory history, ExecutionEvent event) {
		// Waits at most once, and loading may still be running afterwards.
		if (history.isLoading()) {
			history.waitWhileLoading(HISTORY_WAIT_TIMEOUT);
		}
		// Checked again because the wait can end by timeout.
		if (history.isLoading()) {
			// still, show message to ask the user to wait
			MessageDialog.openInformation(HandlerUtil.getActiveShell(event),
					Messages.ExportMetadataHelper_loadingHistoryTitle,
					Messages.ExportMetadataHelper_loadingHistoryMessage);
			// Callers should stop without exporting when this is false.
			return false;
		}
		return true;

	}

	/**
	 * Open the activity metadata file in an editor.
	 * 
	 * @param iFile
	 *            the file to open
	 */
	public static void openActivityMetadataFile(IFile iFile) {
		Objects.requireNonNull(iFile);
		FileEditorInput editorInput = new FileEditorInput(iFile);
		try {
			// Must be called from the UI thread, since the active window is looked up here. If the
			// editor fails to open, the failure is logged, not thrown, and the saved file stays.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput,
					ACTIVITY_METADATA_EDITOR_ID);
		} catch (PartInitException e) {
			ActivityMetadataUIPlugin.getPlugin().getLog().log(new Status(IStatus.ERROR,
					"fr.brarivan.dsl.viewpoint.collab.activity.ui", Messages.ExportMetadataHelper_activityMetadateEditorOpeningError, e)); //$NON-NLS-1$
		}
	}

	/**
	 * If not already existing, create the specified file and save the content of the export in this
	 * file.
	 * 
	 * @param export
	 *            the export
	 * @param iFile
	 *            the Activity Metadata file
	 */
	public static void saveExportToFile(ActivityMetadataExport export, IFile iFile) {
		Objects.requireNonNull(export);
		Objects.requireNonNull(iFile);
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource resource;
		// An existing file is loaded and then emptied below, so a second export replaces the first
		// instead of adding to it.
		if (iFile.exists()) {
			resource = resourceSet.getResource(URI.createPlatformResourceURI(iFile.getFullPath().toString(), true),
					true);
		} else {
			resource = resourceSet.createResource(URI.createPlatformResourceURI(iFile.getFullPath().toString(), true));
		}
		// Without this clear, the old export would stay as a second root next to the new one.
		resource.getContents().clear();
		// Adding the export moves it into this resource.
		resource.getContents().add(export);
		try {
			// A failed save is only logged, so the caller is not told and may still open the
			// editor on the old or missing content.
			resource.save(Collections.emptyMap());
		} catch (IOException e) {
			ActivityMetadataUIPlugin.getPlugin().getLog().log(new Status(IStatus.ERROR,
					"fr.brarivan.dsl.viewpoint.collab.activity.ui", Messages.ExportMetadataHelper_saveIOError, e)); //$NON-NLS-1$
		}

	}

	/**
	 * Instantiate the appropriate CommitMetadataExporter.
	 *
	 * @return the appropriate commit metadata exporter
	 */
	public static CommitMetadataExporter createExporter() {
		// No specification means squashing, just as the dialog's squash checkbox starts checked.
		return createExporter(Optional.empty());
	}

	/**
	 * Instantiate the appropriate CommitMetadataExporter.
	 * 
	 * @param exportSpec
	 *            the optional specification
	 * @return the appropriate commit metadata exporter
	 */
	public static CommitMetadataExporter createExporter(Optional<ExportSpecification> exportSpec) {
		CommitMetadataExporter exporter = new CDOCommitMetadataExporter();
		// The CDO exporter always does the work; squashing only wraps its result.
		if (exportSpec.isEmpty() || exportSpec.get().isSquashCommits()) {
			exporter = new SquashingCdoCommitMetadataExporter(exporter);
		}
		return exporter;
	}

	/**
	 * The export specification given by the user.
	 */
	public class ExportSpecification {

		/**
		 * The resulting activity metadata file name.
		 */
		private IFile fileName;

		/**
		 * <code>true</code> to export changes.
		 */
		private boolean exportChanges;

		/**
		 * <code>true</code> to compute impacted representations.
		 */
		private boolean computeImpactedRepresentations;

		/**
		 * Is squashing commits needed ?
		 */
		private boolean squashCommits;

		/**
		 * The new specification.
		 * 
		 * @param fileName
		 *            the resulting activity metadata file name
		 * @param exportChanges
		 *            <code>true</code> to export changes
		 * @param computeImpactedRepresentations
		 *            <code>true</code> to compute impacted representations
		 * @param squashCommits
		 *            <code>true</code> to squash commits
		 */
		ExportSpecification(IFile fileName, boolean exportChanges, boolean computeImpactedRepresentations,
				boolean squashCommits) {
			// Only this constructor sets the fields, so a specification does not change after the
			// dialog closes.
			this.fileName = fileName;
			this.exportChanges = exportChanges;
			this.computeImpactedRepresentations = computeImpactedRepresentations;
			this.squashCommits = squashCommits;
		}

		/**
		 * Get file name.
		 *
		 * @return the file name
		 */
		public IFile getFileName() {
			return fileName;
		}

		/**
		 * Get is export changes.
		 *
		 * @return the is export changes
		 */
		public boolean isExportChanges() {
			return exportChanges;
		}

		/**
		 * Get is compute impacted representations.
		 *
		 * @return the is compute impacted representations
		 */
		public boolean isComputeImpactedRepresentations() {
			return computeImpactedRepresentations;
		}

		/**
		 * Get is squash commits.
		 *
		 * @return the is squash commits
		 */
		public boolean isSquashCommits() {
			return squashCommits;
		}
	}

	/**
	 * An export metadata dialog that supports the export of changes, the impacted representation
	 * computation and the squashing of commits.
	 * 
	 */
	private class ExportMetadataDialog extends NewFileDialog {

		/**
		 * <code>true</code> to export changes.
		 */
		private boolean exportChanges;

		/**
		 * <code>true</code> if user want to compute impacted representations
		 */
		private boolean computeImpactedRepresentations;

		/**
		 * <code>true</code> to squash commits. True by default.
		 */
		private boolean squashCommits = true;

		/**
		 * The constructor.
		 * 
		 * @param defaultName
		 *            the default name for the export metadata
		 */
		ExportMetadataDialog(String defaultName) {
			super(defaultName);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Control createDialogArea(Composite parent) {
			// The parent's area is built inside a one-column group so the checkboxes sit below it.
			Composite group = SWTUtil.createCompositeBothFill(parent, 1, true);
			super.createDialogArea(group);

			Composite composite = new Composite(group, SWT.NONE);
			final GridLayout layout = new GridLayout();
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);

			composite.setLayout(layout);
			// This creation order is the order in which the test fills the checkboxes: changes,
			// impacted representations, squash.
			createExportChangesButton(composite);
			createComputeImpactedRepresentationsButton(composite);
			createSquashCommitsButton(composite);
			return group;
		}

		/**
		 * Create a checkbox button to ask for exporting changes.
		 *
		 * @param parent
		 *            the parent composite where to put the checkbox
		 */
		private void createExportChangesButton(Composite parent) {
			Button button = new Button(parent, SWT.CHECK);
			button.setText(Messages.ExportMetadataDialog_exportChangeButtonText);
			button.setToolTipText(Messages.ExportMetadataDialog_exportChangeButtonTooltip);
			button.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					// The field mirrors the checkbox so the getters still answer after the dialog
					// has closed and its widgets are gone.
					ExportMetadataDialog.this.exportChanges = button.getSelection();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					// A default selection updates the field too.
					ExportMetadataDialog.this.exportChanges = button.getSelection();
				}
			});
			// Setting the selection in code fires no selection event, so the field keeps its
			// initial value.
			button.setSelection(this.exportChanges);
		}

		/**
		 * Get is export changes.
		 *
		 * @return the is export changes
		 */
		public boolean isExportChanges() {
			return exportChanges;
		}

		/**
		 * Create a checkbox button to ask for compute impacted representations.
		 *
		 * @param parent
		 *            the parent composite where to put the checkbox
		 */
		private void createComputeImpactedRepresentationsButton(Composite parent) {
			Button button = new Button(parent, SWT.CHECK);
			button.setText(Messages.ExportMetadataDialog_computeImpactedRepresentationsButtonText);
			button.setToolTipText(Messages.ExportMetadataDialog_computeImpactedRepresentationsButtonTooltip);
			button.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					ExportMetadataDialog.this.computeImpactedRepresentations = button.getSelection();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					ExportMetadataDialog.this.computeImpactedRepresentations = button.getSelection();
				}
			});
			button.setSelection(this.computeImpactedRepresentations);
		}

		/**
		 * Get is compute impacted representations.
		 *
		 * @return the is compute impacted representations
		 */
		public boolean isComputeImpactedRepresentations() {
			return computeImpactedRepresentations;
		}

		/**
		 * Create a checkbox button to ask for squashing commits.
		 *
		 * @param parent
		 *            the parent composite where to put the checkbox
		 */
		private void createSquashCommitsButton(Composite parent) {
			Button button = new Button(parent, SWT.CHECK);
			button.setText(Messages.ExportMetadataDialog_squashCommitsButtonText);
			button.setToolTipText(Messages.ExportMetadataDialog_squashCommitsButtonTooltip);
			button.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					ExportMetadataDialog.this.squashCommits = button.getSelection();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					ExportMetadataDialog.this.squashCommits = button.getSelection();
				}
			});
			// Starts checked, matching the field's default of true.
			button.setSelection(this.squashCommits);
		}

		/**
		 * Get is squash commits.
		 *
		 * @return the is squash commits
		 */
		public boolean isSquashCommits() {
			return squashCommits;
		}
	}
}
