// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// a listener that does nothing, to be overridden one method at a time.
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.events.MouseEvent;

public class GanttEventListenerAdapter implements IGanttEventListener {

	@Override
	public void eventSelected(GanttEvent event, MouseEvent mouseEvent) {
	}

	@Override
	public void eventDoubleClicked(GanttEvent event, MouseEvent mouseEvent) {
	}
}
