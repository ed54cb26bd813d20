/*
 * Exports activity metadata for the whole commit history that the first selected commit belongs
 * to. It asks the user for an export specification and waits for the history to finish loading. It
 * then exports from one end of that history to the other, saves the result to the chosen file and
 * opens it in the activity metadata editor. An unusable selection is only logged.
 */
package fr.brarivan.dsl.viewpoint.collab.activity.ui.internal.handlers;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata.CommitMetadataExporter;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.ActivityMetadataUIPlugin;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.Messages;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.cdo.common.commit.CDOCommitHistory;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that exports Activity Metadata of all commits of the history the selected commit belongs to.
 * 
 */
public class ExportAllCommitsHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Optional<CDOCommitInfo> selectedCommitInfo = this
				.getSelectedCommitInfoFromSelection(HandlerUtil.getActiveMenuSelection(event));
		if (selectedCommitInfo.isPresent()) {
			Optional<ExportMetadataHelper.ExportSpecification> exportSpec = ExportMetadataHelper.chooseExportSpecification();
			if (exportSpec.isPresent()) {
				CDOCommitHistory history = selectedCommitInfo.get().getCommitInfoManager().getHistory();
				// Waits up to four seconds for loading; if the history is still loading, an
				// information dialog is shown and nothing is exported, so the user must run the
				// command again.
				if (ExportMetadataHelper.isHistoryReady(history, event)) {
					// The history's last element is used as the start of the range and its first
					// element as the end.
					CDOCommitInfo first = history.getLastElement();
					CDOCommitInfo last = selectedCommitInfo.get().getCommitInfoManager().getHistory()
							.getFirstElement();
					// With a present specification, the exporter is wrapped in the squashing
					// exporter only when the squash checkbox was left ticked, which is its
					// default.
					CommitMetadataExporter exporter = ExportMetadataHelper.createExporter(exportSpec);
					ActivityMetadataExport export = exporter.export(first, last, exportSpec.get().isExportChanges(),
							exportSpec.get().isComputeImpactedRepresentations());
					ExportMetadataHelper.saveExportToFile(export, exportSpec.get().getFileName());
					ExportMetadataHelper.openActivityMetadataFile(exportSpec.get().getFileName());
				}
			}
		} else {
			ActivityMetadataUIPlugin.getPlugin().getLog().log(new Status(IStatus.ERROR,
					"fr.brarivan.dsl.viewpoint.collab.activity.ui", Messages.ExportAllCommitsHandler_invalidSelectionError)); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Find the first CommitInfo in the given selection if any.
	 * 
	 * @param activeMenuSelection
	 *            the current selection
	 * @return the selected commitInfo if it exists, empty otherwise
	 */
	private Optional<CDOCommitInfo> getSelectedCommitInfoFromSelection(ISelection activeMenuSelection) {
		if (activeMenuSelection instanceof IStructuredSelection) {
			// Non-commit elements are skipped and only the first commit is kept: a selection of a
			// folder, commit A and commit B yields A.
			return ((IStructuredSelection) activeMenuSelection).toList().stream()
					.filter(CDOCommitInfo.class::isInstance).map(CDOCommitInfo.class::cast).findFirst();
		}
		return Optional.empty();
	}

}
