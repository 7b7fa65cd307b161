// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// the default settings, to be overridden one method at a time.
package org.eclipse.nebula.widgets.ganttchart;

public class DefaultSettings implements ISettings {

	@Override
	public boolean lockHeaderOnVerticalScroll() {
		return false;
	}
}
