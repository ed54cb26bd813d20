package fr.brarivan.dsl.viewpoint.collab.activity.ui.internal.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.Activity;
import fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.ActivityMetadataExport;
import fr.brarivan.dsl.viewpoint.collab.activity.ui.Messages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfoManager;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The exports, run through the commands of plugin.xml with the dialog answered as a user would.
 */
class ExportMetadataTest {

	private static final String COMMITS = """
			2026-12-01T10:00:00Z	alice	Create diagram	new:d1@Diagram new:c1@Diagram
			2026-12-01T11:00:00Z	alice	Create diagram	changed:c1@Diagram new:t1@Table
			2026-12-01T12:00:00Z	bob	Rename	changed:c1@Diagram
			2026-12-01T13:00:00Z	alice	Create diagram	detached:c1
			"""; //$NON-NLS-1$

	private IProject project;

	private IFile file;

	/** The commits, newest first. */
	private CDOCommitInfo[] commits;

	/** The dialog's answer: OK, export changes, compute impacted representations, squash; null cancels. */
	private boolean[] answer;

	private String shownTitle;

	private final Runnable answerer = new Runnable() {
		@Override
		public void run() {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getData() instanceof NewFileDialog) {
					Tree tree = find(shell, Tree.class).get(0);
					tree.setSelection(tree.getItem(0));
					tree.notifyListeners(SWT.Selection, new Event());
					List<Button> checks = find(shell, Button.class).stream()
							.filter(button -> (button.getStyle() & SWT.CHECK) != 0).toList();
					for (int i = 0; answer != null && i < checks.size(); i++) {
						checks.get(i).setSelection(answer[i]);
						checks.get(i).notifyListeners(SWT.Selection, new Event());
					}
					Integer id = answer == null ? IDialogConstants.CANCEL_ID : IDialogConstants.OK_ID;
					find(shell, Button.class).stream().filter(button -> id.equals(button.getData())).findFirst()
							.get().notifyListeners(SWT.Selection, new Event());
				} else if (shell.getData() instanceof MessageDialog dialog) {
					shownTitle = shell.getText();
					dialog.close();
				}
			}
			Display.getCurrent().timerExec(100, this);
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("exports"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		file = project.getFile("export.activitymetadata"); //$NON-NLS-1$
		CDOCommitInfoManager manager = new CDOCommitInfoManager();
		manager.load(Files.writeString(Files.createTempFile("commits", ".txt"), COMMITS)); //$NON-NLS-1$ //$NON-NLS-2$
		commits = manager.getHistory().getElements();
		Display.getCurrent().timerExec(100, answerer);
	}

	@AfterEach
	void tearDown() throws Exception {
		Display.getCurrent().timerExec(-1, answerer);
		page().closeAllEditors(false);
		project.delete(true, null);
	}

	@Test
	void exportAllCommitsSquashesConsecutiveCommitsAndOpensTheEditor() throws Exception {
		List<Activity> activities = export("exportAllCommits", new boolean[] { false, false, true }, commits[2]); //$NON-NLS-1$
		assertEquals(List.of("alice", "bob", "alice"), map(activities, Activity::getUser)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("Create diagram", "Rename", "Create diagram"), map(activities, Activity::getDescription)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(commits[3].getTimeStamp(), activities.get(0).getDate().getTime());
		assertEquals(List.of(), activities.get(0).getChanges());
		assertEquals(List.of(), activities.get(0).getImpactedRepresentations());
		IEditorPart editor = page().getActiveEditor();
		assertEquals("fr.brarivan.dsl.viewpoint.collab.activity.model.activitymetadata.presentation.ActivitymetadataEditorID", //$NON-NLS-1$
				editor.getEditorSite().getId());
		assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
	}

	@Test
	void exportSinceSelectedCommitReplacesAnExistingFile() throws Exception {
		boolean[] noSquash = { false, false, false };
		assertEquals(List.of("bob", "alice"), map(export("exportSinceSelectedCommit", noSquash, commits[1]), Activity::getUser)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("alice"), map(export("exportSinceSelectedCommit", noSquash, commits[0]), Activity::getUser)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void exportBetweenCommitsSelectedNewestFirst() throws Exception {
		List<Activity> activities = export("exportBetweenEachOther", new boolean[] { false, false, false }, commits[1], //$NON-NLS-1$
				commits[3]);
		assertEquals(List.of("alice", "alice", "bob"), map(activities, Activity::getUser)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void changesAndImpactedRepresentationsWhenAsked() throws Exception {
		List<Activity> activities = export("exportAllCommits", new boolean[] { true, true, true }, commits[0]); //$NON-NLS-1$
		assertEquals(List.of("new d1", "new c1", "new t1", "changed c1"), activities.get(0).getChanges()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(List.of("Diagram", "Table"), activities.get(0).getImpactedRepresentations()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("detached c1"), activities.get(2).getChanges()); //$NON-NLS-1$
		assertEquals(List.of(), activities.get(2).getImpactedRepresentations());
	}

	@Test
	void cancelOrLoadingHistoryWritesNothing() throws Exception {
		execute("exportAllCommits", commits[0]); //$NON-NLS-1$
		assertFalse(file.exists());
		answer = new boolean[] { false, false, true };
		execute("exportAllCommits", new CDOCommitInfo(new CDOCommitInfoManager(), 0, "alice", "", List.of(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				List.of(), List.of()));
		assertEquals(Messages.ExportMetadataHelper_loadingHistoryTitle, shownTitle);
		assertFalse(file.exists());
	}

	@Test
	void wrongSelectionLogsTheInvalidSelectionError() throws Exception {
		List<String> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			execute("exportAllCommits", "not a commit"); //$NON-NLS-1$ //$NON-NLS-2$
			execute("exportBetweenEachOther", commits[0]); //$NON-NLS-1$
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(List.of(Messages.ExportAllCommitsHandler_invalidSelectionError,
				Messages.ExportBetweenEachOtherHandler_invalidSelectionError), logged);
		assertFalse(file.exists());
	}

	private List<Activity> export(String command, boolean[] options, Object... selection) throws Exception {
		answer = options;
		execute(command, selection);
		return ((ActivityMetadataExport) new ResourceSetImpl()
				.getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true).getContents()
				.get(0)).getActivities();
	}

	private void execute(String command, Object... selection) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		IEvaluationContext context = handlers.createContextSnapshot(false);
		context.addVariable(ISources.ACTIVE_MENU_SELECTION_NAME, new StructuredSelection(selection));
		handlers.executeCommandInContext(new ParameterizedCommand(PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("fr.brarivan.dsl.viewpoint.collab.activity.ui." + command), null), null, context); //$NON-NLS-1$
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static <T> List<T> map(List<Activity> activities, Function<Activity, T> attribute) {
		return activities.stream().map(attribute).toList();
	}

	private static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
