package org.eclipse.sirius.common.ui.tools.api.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for Sirius' SWT utilities.
 */
public final class SWTUtil {

	private SWTUtil() {
	}

	/**
	 * Creates a composite with a grid layout of the given columns, that fills its parent both ways.
	 */
	public static Composite createCompositeBothFill(Composite parent, int numColumns, boolean equalWidth) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(numColumns, equalWidth));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}
}
