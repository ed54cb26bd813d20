package org.eclipse.sirius.common.ui.tools.api.dialog;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Stand-in for Sirius' new file dialog: chooses a workspace folder and a file name.
 */
public class NewFileDialog extends ElementTreeSelectionDialog {

	private String newFileName;

	/**
	 * Constructor.
	 * 
	 * @param defaultName
	 *            the file name shown first
	 */
	public NewFileDialog(String defaultName) {
		super(Display.getCurrent().getActiveShell(), new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
		this.newFileName = defaultName;
		setInput(ResourcesPlugin.getWorkspace().getRoot());
		addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return element instanceof IContainer;
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Text text = new Text(area, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(newFileName);
		text.addModifyListener(event -> {
			newFileName = text.getText();
			updateOKStatus();
		});
		return area;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateOKStatus() {
		super.updateOKStatus();
		if (newFileName.isBlank()) {
			updateStatus(Status.error("Enter a file name.")); //$NON-NLS-1$
		}
	}

	/** @return the file name entered */
	public String getNewFileName() {
		return newFileName;
	}
}
