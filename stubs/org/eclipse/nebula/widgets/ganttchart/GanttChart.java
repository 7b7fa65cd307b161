// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// the chart widget, holding the GanttComposite that draws the events.
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class GanttChart extends Composite {

	private final ISettings settings;
	private final List<IGanttEventListener> listeners = new ArrayList<IGanttEventListener>();
	private final GanttComposite ganttComposite;

	public GanttChart(Composite parent, int style) {
		this(parent, style, null);
	}

	public GanttChart(Composite parent, int style, ISettings settings) {
		super(parent, style);
		this.settings = settings == null ? new DefaultSettings() : settings;
		setLayout(new FillLayout());
		ganttComposite = new GanttComposite(this, SWT.NONE);
	}

	public ISettings getSettings() {
		return settings;
	}

	public GanttComposite getGanttComposite() {
		return ganttComposite;
	}

	public void addGanttEventListener(IGanttEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeGanttEventListener(IGanttEventListener listener) {
		listeners.remove(listener);
	}

	List<IGanttEventListener> getGanttEventListeners() {
		return listeners;
	}

	public void redrawGanttChart() {
		ganttComposite.redraw();
	}
}
