/*
 * Pairs a check box with a target control, so that toggling the box enables or disables the
 * target. The effect can be inverted, and the target can be hidden while the box is unchecked.
 * Every constructor routes through the three-argument one, which creates the button in the parent
 * and installs the selection listener. The target can be set later with setToDisable.
 */
package su.obvaza.discountmanager.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Must be placed before the control it controls
 */

public class EnablerCheckBoxControl
{
	private Button checkBox;
	private Control toDisable;

	private boolean hideDisabled;
	private boolean invertable;

	public EnablerCheckBoxControl(Composite parent,boolean hideDisabled,Control toDisable,boolean invertable)
	{
		this(parent,hideDisabled,toDisable);
		// Set after delegation, because the delegated constructor resets invertable to false.
		this.invertable= invertable;
	}

	public EnablerCheckBoxControl(Composite parent,boolean hideDisabled,Control toDisable)
	{
		checkBox= new Button(parent,SWT.CHECK);
		this.toDisable= toDisable;
		this.hideDisabled= hideDisabled;
		this.invertable= false;
		checkBox.addSelectionListener( new SelectionAdapter()
						{
							@Override
							public void widgetSelected(SelectionEvent e)
							{
								super.widgetSelected(e);
								// The listener reads the field on each click, so a target set
								// later through setToDisable is honoured.
								if(EnablerCheckBoxControl.this.toDisable != null)
								{
									setEnabled(checkBox.getSelection());
								}
							}
						} );
	}

	public void setText(String text)
	{
		checkBox.setText(text);
	}

	public EnablerCheckBoxControl(Composite parent,boolean hideDisabled)
	{
		this(parent,hideDisabled,null);
	}

	public EnablerCheckBoxControl(Composite parent)
	{
		this(parent,false,null);
	}

	public Control getToDisable()
	{
		return toDisable;
	}

	public void setToDisable(Control toDisable)
	{
		this.toDisable= toDisable;
	}

	public void setEnabled(boolean enabled)
	{
		// Callable from code to set the box and the target together; with no target, only the box
		// changes.
		checkBox.setSelection(enabled);
		if(toDisable != null)
		{
			// When inverted, checking the box disables the target: enabled true becomes
			// setEnabled(false).
			if(invertable)
			{
				toDisable.setEnabled(!enabled);
			}
			else
			{
				toDisable.setEnabled(enabled);
			}
			// Visibility follows the box state, not the inverted one, so an inverted target stays
			// shown but disabled while the box is checked.
			if(hideDisabled)
			{
				toDisable.setVisible(enabled);
			}
		}
	}

	public boolean getEnabled()
	{
		return checkBox.getSelection();
	}

	public Button getCheckBox()
	{
		return checkBox;
	}
}
