/*
 * Exports activity metadata covering the commits between two selected commits. The selection must
 * hold exactly two commit infos; they are put in time order, the user chooses an export
 * specification, and the export is saved to the chosen file and opened in the editor. Any other
 * selection is logged as an error and nothing is exported.
 */
package fr.brarivan.dsl.viewpoint.collab.activity.ui.internal.handlers;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.model.api.activitymetadata.CommitMetadataExporter;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.ActivityMetadataUIPlugin;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.Messages;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler exporting anything changed between two selected commit
 * 
 */
public class ExportBetweenEachOtherHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			List<?> selectedObjects = structuredSelection.toList();
			// Requires exactly two elements, both commits; a third selected element, even another
			// commit, fails this test.
			if (selectedObjects.size() == 2 && selectedObjects.get(0) instanceof CDOCommitInfo
					&& selectedObjects.get(1) instanceof CDOCommitInfo) {
				CDOCommitInfo fromCommit = (CDOCommitInfo) selectedObjects.get(0);
				CDOCommitInfo toCommit = (CDOCommitInfo) selectedObjects.get(1);
				// Selection order is arbitrary, so the older commit becomes the start: selecting
				// timestamps 200 then 100 gives from 100 and to 200, while equal timestamps keep
				// selection order.
				if (fromCommit.getTimeStamp() > toCommit.getTimeStamp()) {
					// reorder
					CDOCommitInfo tmp = fromCommit;
					fromCommit = toCommit;
					toCommit = tmp;
				}
				// Both ends come from the selection, so the commit history is not consulted or
				// waited on here.
				Optional<ExportMetadataHelper.ExportSpecification> exportSpec = ExportMetadataHelper.chooseExportSpecification();
				if (exportSpec.isPresent()) {
					CommitMetadataExporter exporter = ExportMetadataHelper.createExporter(exportSpec);
					ActivityMetadataExport export = exporter.export(fromCommit, toCommit,
							exportSpec.get().isExportChanges(), exportSpec.get().isComputeImpactedRepresentations());
					// Saving replaces any existing contents of the file; a save failure is only
					// logged, and the editor is still opened next.
					ExportMetadataHelper.saveExportToFile(export, exportSpec.get().getFileName());
					ExportMetadataHelper.openActivityMetadataFile(exportSpec.get().getFileName());
				}
			} else {
				ActivityMetadataUIPlugin.getPlugin().getLog().log(new Status(IStatus.ERROR,
						"fr.brarivan.dsl.viewpoint.collab.activity.ui", Messages.ExportBetweenEachOtherHandler_invalidSelectionError)); //$NON-NLS-1$
			}
		} else {
			ActivityMetadataUIPlugin.getPlugin().getLog().log(new Status(IStatus.ERROR,
					"fr.brarivan.dsl.viewpoint.collab.activity.ui", Messages.ExportBetweenEachOtherHandler_invalidSelectionError)); //$NON-NLS-1$
		}
		return null;
	}

}
