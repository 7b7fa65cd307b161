// Small stand-in for WindowBuilder's SWTResourceManager (org.eclipse.wb.swt), because no registry here serves it:
// hands out system colours and caches fonts by name, height and style.
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class SWTResourceManager {

	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	private SWTResourceManager() {
	}

	/** The system colour with this SWT.COLOR_* id. */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	/** A font with this name, height (points) and SWT style; made once, kept for the session. */
	public static Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(Display.getCurrent(), new FontData(name, height, style));
			fonts.put(key, font);
		}
		return font;
	}
}
