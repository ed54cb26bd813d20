package fr.brarivan.dsl.viewpoint.collab.stubs.history;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.time.Instant;

import org.eclipse.emf.cdo.common.commit.CDOCommitInfo;
import org.eclipse.emf.cdo.common.commit.CDOCommitInfoManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the collaborative client's Commit History view: lists, newest first, the commits of the
 * in-memory repository read from the file named by the system property <code>stubs.commits</code>.
 */
public class CommitHistoryView extends ViewPart {

	private TableViewer viewer;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(LabelProvider.createTextProvider(element -> {
			CDOCommitInfo commit = (CDOCommitInfo) element;
			return Instant.ofEpochMilli(commit.getTimeStamp()) + "   " + commit.getUserID() + "   " //$NON-NLS-1$ //$NON-NLS-2$
					+ commit.getComment();
		}));
		getSite().setSelectionProvider(viewer);
		MenuManager menuManager = new MenuManager();
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menuManager, viewer);
		String file = System.getProperty("stubs.commits"); //$NON-NLS-1$
		if (file != null) {
			CDOCommitInfoManager manager = new CDOCommitInfoManager();
			try {
				manager.load(Path.of(file));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			viewer.setInput(manager.getHistory().getElements());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
