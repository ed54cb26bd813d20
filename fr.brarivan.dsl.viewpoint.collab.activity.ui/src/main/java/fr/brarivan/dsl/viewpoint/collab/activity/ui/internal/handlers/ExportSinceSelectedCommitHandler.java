/*
 * Exports activity metadata from the single selected commit to the end of its commit history.
 * After the user confirms an export specification and the history finishes loading, the selected
 * commit and the history's first element are passed as the range. The result is then saved and
 * opened in the editor.
 */
package fr.brarivan.dsl.viewpoint.collab.activity.ui.internal.handlers;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata.CommitMetadataExporter;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.cdo.common.commit.CDOCommitHistory;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that exports Activity Metadata relative to all commits since the selected commit (included).
 * 
 */
public class ExportSinceSelectedCommitHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// Anything but exactly one commit returns without logging, unlike the other export
			// handlers.
			if (structuredSelection.size() == 1 && structuredSelection.getFirstElement() instanceof CDOCommitInfo) {
				// The dialog is shown before the history is checked, so a still-loading history
				// can discard the user's choices.
				Optional<ExportMetadataHelper.ExportSpecification> exportSpec = ExportMetadataHelper.chooseExportSpecification();
				if (exportSpec.isPresent()) {
					CDOCommitInfo selectedCommitInfo = (CDOCommitInfo) structuredSelection.getFirstElement();
					CDOCommitHistory history = selectedCommitInfo.getCommitInfoManager().getHistory();
					if (ExportMetadataHelper.isHistoryReady(history, event)) {
						// The first element of the history is taken as the end of the range, the
						// same end used by the export-all handler.
						CDOCommitInfo lastCommit = history.getFirstElement();
						CommitMetadataExporter exporter = ExportMetadataHelper.createExporter(exportSpec);
						ActivityMetadataExport export = exporter.export(selectedCommitInfo, lastCommit,
								exportSpec.get().isExportChanges(), exportSpec.get().isComputeImpactedRepresentations());
						ExportMetadataHelper.saveExportToFile(export, exportSpec.get().getFileName());
						ExportMetadataHelper.openActivityMetadataFile(exportSpec.get().getFileName());
					}
				}
			}
		}
		return null;
	}

}
