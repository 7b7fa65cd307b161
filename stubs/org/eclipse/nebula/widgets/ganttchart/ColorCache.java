// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// colours by RGB, made once.
package org.eclipse.nebula.widgets.ganttchart;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public final class ColorCache {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	private ColorCache() {
	}

	public static synchronized Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
