// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// the tooltip of an event: a title and its content.
package org.eclipse.nebula.widgets.ganttchart;

public class AdvancedTooltip {

	private String title;
	private String content;

	public AdvancedTooltip(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
