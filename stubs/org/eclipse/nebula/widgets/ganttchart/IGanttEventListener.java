// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// hears the user's actions on the chart's events.
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.events.MouseEvent;

public interface IGanttEventListener {

	/** An event's bar was clicked. */
	void eventSelected(GanttEvent event, MouseEvent mouseEvent);

	/** An event's bar was double-clicked. */
	void eventDoubleClicked(GanttEvent event, MouseEvent mouseEvent);
}
