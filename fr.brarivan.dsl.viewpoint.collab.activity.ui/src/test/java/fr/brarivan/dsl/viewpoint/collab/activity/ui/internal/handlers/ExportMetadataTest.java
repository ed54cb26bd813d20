/*
 * Runs the export commands through the workbench handler service, with a faked context-menu
 * selection of commits. Meanwhile a timer-driven `Runnable` answers the dialogs: it fills the
 * new-file dialog and presses OK, and it closes any other dialog after recording its title. Each
 * test then reads the written file back through a fresh resource set and compares the activities.
 * `setUp` creates the "exports" project, loads five commits into an in-memory manager and starts
 * the answerer. `tearDown` stops the answerer, closes the editors and deletes the project.
 */
package fr.brarivan.dsl.viewpoint.collab.activity.ui.internal.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.Activity;
import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.Messages;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfoManager;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sirius.common.ui.tools.api.dialog.NewFileDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The exports, run through the commands of plugin.xml, the dialog answered as a user would.
 */
class ExportMetadataTest {

	/**
	 * Fields are tab-separated: time, user, comment, then objects written as
	 * kind:id@representation. Once sorted newest first, `commits[0]` is the 14:00 commit and
	 * `commits[4]` the 10:00 one.
	 */
	private static final String COMMITS = """
			2026-12-01T10:00:00Z	alice	Create diagram	new:d1@Diagram new:c1@Diagram
			2026-12-01T11:00:00Z	alice	Create diagram	changed:c1@Diagram new:t1@Table
			2026-12-01T12:00:00Z	alice	Rename	changed:c1@Diagram
			2026-12-01T13:00:00Z	bob	Create diagram	changed:t1@Table
			2026-12-01T14:00:00Z	alice	Create diagram	detached:c1
			""";

	private IFile file;

	/** The commits, newest first. */
	private CDOCommitInfo[] commits;

	/** The dialog's checkboxes: changes, impacted representations, squash; null cancels the dialog. */
	private boolean[] answer;

	/**
	 * The title of the last dialog other than an answered new-file dialog that the answerer
	 * closed.
	 */
	private String shownTitle;

	/**
	 * The index of the next checkbox in `answer`. It is reset for each dialog, so checkboxes take
	 * the values in the order they are found.
	 */
	private int checked;

	private final Runnable answerer = new Runnable() {
		@Override
		public void run() {
			// The runnable reschedules itself first, so polling goes on every 100 ms. Timers also
			// fire inside a modal dialog's event loop, which is where the command blocks.
			Display.getCurrent().timerExec(100, this);
			for (Shell shell : Display.getCurrent().getShells()) {
				// When `answer` is null, the new-file dialog, which is a JFace `Dialog`, falls
				// into the next branch and is cancelled.
				if (shell.getData() instanceof NewFileDialog && answer != null) {
					checked = 0;
					fill(shell);
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				} else if (shell.getData() instanceof Dialog) {
					shownTitle = shell.getText();
					// Closing the shell acts as a cancel.
					shell.close();
				}
			}
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		var project = ResourcesPlugin.getWorkspace().getRoot().getProject("exports");
		project.create(null);
		project.open(null);
		file = project.getFile("export.activitymetadata");
		CDOCommitInfoManager manager = new CDOCommitInfoManager();
		manager.load(Files.writeString(Files.createTempFile("commits", ".txt"), COMMITS));
		commits = manager.getHistory().getElements();
		// The answerer must be running before any command opens a dialog.
		Display.getCurrent().timerExec(100, answerer);
	}

	@AfterEach
	void tearDown() throws Exception {
		// A negative delay cancels the pending timer.
		Display.getCurrent().timerExec(-1, answerer);
		// Editors are closed without saving, so the project can be deleted.
		page().closeAllEditors(false);
		file.getProject().delete(true, null);
	}

	@Test
	void exportAllCommitsSquashesConsecutiveCommitsAndOpensTheEditor() throws Exception {
		// Only squash is checked. The 10:00 and 11:00 "alice Create diagram" commits merge into
		// the first activity. The 14:00 commit stays apart because "Rename" and bob come between.
		List<Activity> activities = export("exportAllCommits", new boolean[] { false, false, true }, commits[2]);
		assertEquals(List.of("alice Create diagram", "alice Rename", "bob Create diagram", "alice Create diagram"),
				summaries(activities));
		// The merged activity keeps the date of the first commit, 10:00.
		assertEquals(commits[4].getTimeStamp(), activities.get(0).getDate().getTime());
		assertEquals(List.of(), activities.get(0).getChanges());
		assertEquals(List.of(), activities.get(0).getImpactedRepresentations());
		// A successful export is expected to open the written file in the activity metadata
		// editor.
		var editor = page().getActiveEditor();
		assertEquals("fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.presentation.ActivitymetadataEditorID",
				editor.getEditorSite().getId());
		assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
	}

	@Test
	void exportSinceSelectedCommitReplacesAnExistingFile() throws Exception {
		boolean[] options = { false, false, false };
		// `commits[1]` is the 13:00 commit, so the 13:00 and 14:00 commits are exported.
		assertEquals(List.of("bob Create diagram", "alice Create diagram"),
				summaries(export("exportSinceSelectedCommit", options, commits[1])));
		// Exporting again into the same file leaves only the new content, so the file is replaced,
		// not appended to.
		assertEquals(List.of("alice Create diagram"), summaries(export("exportSinceSelectedCommit", options, commits[0])));
	}

	@Test
	void exportBetweenCommitsSelectedNewestFirstWithoutSquashing() throws Exception {
		// The selection is given newest first (12:00, then 10:00), yet the activities come oldest
		// first. Without squashing, both "Create diagram" commits stay separate.
		assertEquals(List.of("alice Create diagram", "alice Create diagram", "alice Rename"),
				summaries(export("exportBetweenEachOther", new boolean[] { false, false, false }, commits[2], commits[4])));
	}

	@Test
	void changesAndImpactedRepresentationsWhenAsked() throws Exception {
		List<Activity> activities = export("exportAllCommits", new boolean[] { true, true, true }, commits[0]);
		// The squashed first activity joins the changes of the 10:00 and 11:00 commits in order.
		assertEquals(List.of("new d1", "new c1", "changed c1", "new t1"), activities.get(0).getChanges());
		// "Diagram" appears three times across the two commits but is listed once, because that
		// list is unique.
		assertEquals(List.of("Diagram", "Table"), activities.get(0).getImpactedRepresentations());
		assertEquals(List.of("detached c1"), activities.get(3).getChanges());
		// The 14:00 commit's only object has no representation, so the list is empty.
		assertEquals(List.of(), activities.get(3).getImpactedRepresentations());
	}

	@Test
	void cancelLoadingHistoryOrWrongSelectionWritesNothing() throws Exception {
		// `answer` is still null here, so the file dialog is cancelled.
		execute("exportAllCommits", commits[0]);
		answer = new boolean[] { false, false, true };
		// The commit's manager never loads, so its history stays loading. The test expects a
		// dialog titled with the loading-history message, which the answerer closes.
		execute("exportAllCommits", new CDOCommitInfo(new CDOCommitInfoManager(), 0, "alice", "", List.of()));
		assertEquals(Messages.ExportMetadataHelper_loadingHistoryTitle, shownTitle);
		List<String> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		// Neither a string selection nor a single commit for a between-commits export is expected
		// to export. Each must log its invalid-selection error, in this order.
		execute("exportAllCommits", "not a commit");
		execute("exportBetweenEachOther", commits[0]);
		Platform.removeLogListener(listener);
		assertEquals(List.of(Messages.ExportAllCommitsHandler_invalidSelectionError,
				Messages.ExportBetweenEachOtherHandler_invalidSelectionError), logged);
		// None of these commands may create the file.
		assertFalse(file.exists());
	}

	private List<Activity> export(String command, boolean[] options, Object... selection) throws Exception {
		answer = options;
		execute(command, selection);
		URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
		// `getResource` with loading on fails if the command wrote no file. The first root object
		// is expected to be the export.
		return ((ActivityMetadataExport) new ResourceSetImpl().getResource(uri, true).getContents().get(0))
				.getActivities();
	}

	private void execute(String command, Object... selection) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		var context = handlers.createContextSnapshot(false);
		// The handler reads the selection from the active-menu-selection variable, so the snapshot
		// must carry it as a context menu would.
		context.addVariable(ISources.ACTIVE_MENU_SELECTION_NAME, new StructuredSelection(selection));
		handlers.executeCommandInContext(new ParameterizedCommand(PlatformUI.getWorkbench()
				.getService(ICommandService.class).getCommand("fr.brarivan.dsl.viewpoint.collab.activity.ui." + command),
				null), null, context);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static List<String> summaries(List<Activity> activities) {
		return activities.stream().map(activity -> activity.getUser() + " " + activity.getDescription()).toList();
	}

	private void fill(Control control) {
		if (control instanceof Tree tree) {
			// The first folder in the tree is chosen as the target.
			tree.setSelection(tree.getItem(0));
		} else if (control instanceof Button button && (button.getStyle() & SWT.CHECK) != 0) {
			// SWT's `setSelection` sends no event, so the `Selection` event is fired by hand for
			// the dialog to see the change. A dialog with more checkboxes than `answer` has
			// entries would throw here.
			button.setSelection(answer[checked++]);
			button.notifyListeners(SWT.Selection, new Event());
		} else if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				fill(child);
			}
		}
	}
}
