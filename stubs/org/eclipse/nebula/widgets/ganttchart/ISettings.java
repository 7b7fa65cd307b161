// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// the chart's settings.
package org.eclipse.nebula.widgets.ganttchart;

public interface ISettings {

	/** True keeps the date header at the top while the rows scroll vertically. */
	boolean lockHeaderOnVerticalScroll();
}
