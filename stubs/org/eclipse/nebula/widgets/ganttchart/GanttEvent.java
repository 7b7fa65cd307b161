// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// one bar of the chart, from a start to an end date; it adds itself to the chart when made.
package org.eclipse.nebula.widgets.ganttchart;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class GanttEvent {

	private final GanttChart parent;
	private String name;
	private Calendar startDate;
	private Calendar endDate;
	private int percentComplete;
	private Object data;
	private String textDisplayFormat;
	private boolean moveable = true;
	private boolean resizable = true;
	private AdvancedTooltip advancedTooltip;
	private int horizontalTextLocation = SWT.RIGHT;
	private int verticalTextLocation = SWT.CENTER;
	private boolean showBoldText;
	private Color statusColor;
	private Color gradientStatusColor;

	public GanttEvent(GanttChart parent, String name, Calendar startDate, Calendar endDate, int percentComplete) {
		this.parent = parent;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.percentComplete = percentComplete;
		parent.getGanttComposite().addEvent(this);
	}

	public GanttChart getParentChart() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		changed();
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
		changed();
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
		changed();
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
		changed();
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** The bar text: "#name#" stands for the name, "#sd#"/"#ed#" for the start/end date; null means the name. */
	public void setTextDisplayFormat(String textDisplayFormat) {
		this.textDisplayFormat = textDisplayFormat;
		changed();
	}

	public String getTextDisplayFormat() {
		return textDisplayFormat;
	}

	/** The text drawn with the bar, made from the display format. */
	public String getDisplayText() {
		String format = textDisplayFormat == null ? "#name#" : textDisplayFormat;
		java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
		return format.replace("#name#", name == null ? "" : name)
				.replace("#sd#", startDate == null ? "" : df.format(startDate.getTime()))
				.replace("#ed#", endDate == null ? "" : df.format(endDate.getTime()));
	}

	public boolean isMoveable() {
		return moveable;
	}

	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public AdvancedTooltip getAdvancedTooltip() {
		return advancedTooltip;
	}

	public void setAdvancedTooltip(AdvancedTooltip advancedTooltip) {
		this.advancedTooltip = advancedTooltip;
	}

	/** SWT.LEFT (before the bar), SWT.CENTER (over it) or SWT.RIGHT (after it). */
	public int getHorizontalTextLocation() {
		return horizontalTextLocation;
	}

	public void setHorizontalTextLocation(int horizontalTextLocation) {
		this.horizontalTextLocation = horizontalTextLocation;
		changed();
	}

	/** SWT.TOP (above the bar), SWT.CENTER (level with it) or SWT.BOTTOM (below it). */
	public int getVerticalTextLocation() {
		return verticalTextLocation;
	}

	public void setVerticalTextLocation(int verticalTextLocation) {
		this.verticalTextLocation = verticalTextLocation;
		changed();
	}

	public boolean isShowBoldText() {
		return showBoldText;
	}

	public void setShowBoldText(boolean showBoldText) {
		this.showBoldText = showBoldText;
		changed();
	}

	public Color getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(Color statusColor) {
		this.statusColor = statusColor;
		changed();
	}

	public Color getGradientStatusColor() {
		return gradientStatusColor;
	}

	public void setGradientStatusColor(Color gradientStatusColor) {
		this.gradientStatusColor = gradientStatusColor;
		changed();
	}

	/** Takes the event off the chart. */
	public void dispose() {
		parent.getGanttComposite().removeEvent(this);
	}

	private void changed() {
		GanttComposite composite = parent.getGanttComposite();
		if (!composite.isDisposed()) {
			composite.redraw();
		}
	}
}
