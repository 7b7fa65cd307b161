// Small stand-in for the Nebula GanttChart widget (org.eclipse.nebula.widgets.ganttchart), because no registry here serves it:
// the canvas that draws a date axis and one bar per event, shows the event's tooltip and reports clicks.
package org.eclipse.nebula.widgets.ganttchart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * The Nebula widget lets the user zoom, scroll the timeline sideways and drag or resize bars. This
 * stub does none of that: it fits the whole date range of its events into its width, scrolls only
 * vertically and reacts only to mouse moves (which set the plain control tooltip), left-button
 * presses and double-clicks on bars.
 */
public class GanttComposite extends Canvas {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int HEADER_HEIGHT = 24;
	private static final int BAR_HEIGHT = 12;
	private static final int ROW_PADDING = 4;
	private static final int SIDE_MARGIN = 10;

	private final GanttChart chart;
	private final List<GanttEvent> events = new ArrayList<GanttEvent>();
	private final Color headerColor = ColorCache.getColor(240, 240, 240);
	private final Color lineColor = ColorCache.getColor(220, 220, 220);
	private final Color todayColor = ColorCache.getColor(200, 0, 0);
	private final Color defaultBarColor = ColorCache.getColor(0, 80, 160);
	private final Color defaultGradientColor = ColorCache.getColor(160, 190, 230);
	private Font boldFont;
	private GanttEvent tooltipEvent;

	/** Axis range in milliseconds, and rows' geometry, recomputed at each paint. */
	private long rangeStart;
	private long rangeEnd;
	private int rowHeight;
	private int textHeight;

	public GanttComposite(Composite parent, int style) {
		super(parent, style | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		chart = (GanttChart) parent;
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		FontData[] data = getFont().getFontData();
		for (FontData fd : data) {
			fd.setStyle(SWT.BOLD);
		}
		boldFont = new Font(getDisplay(), data);
		GC gc = new GC(this);
		textHeight = gc.getFontMetrics().getHeight();
		gc.dispose();
		rowHeight = textHeight + BAR_HEIGHT + 2 * ROW_PADDING;

		addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				paint(e.gc);
			}
		});
		addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event e) {
				updateScrollBar();
				redraw();
			}
		});
		getVerticalBar().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				redraw();
			}
		});
		addListener(SWT.MouseMove, new Listener() {
			@Override
			public void handleEvent(Event e) {
				showTooltip(eventAt(e.x, e.y));
			}
		});
		addListener(SWT.MouseExit, new Listener() {
			@Override
			public void handleEvent(Event e) {
				showTooltip(null);
			}
		});
		addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event e) {
				GanttEvent event = eventAt(e.x, e.y);
				if (event != null && e.button == 1) {
					MouseEvent me = new MouseEvent(e);
					for (IGanttEventListener listener : new ArrayList<IGanttEventListener>(chart.getGanttEventListeners())) {
						listener.eventSelected(event, me);
					}
				}
			}
		});
		addListener(SWT.MouseDoubleClick, new Listener() {
			@Override
			public void handleEvent(Event e) {
				GanttEvent event = eventAt(e.x, e.y);
				if (event != null) {
					MouseEvent me = new MouseEvent(e);
					for (IGanttEventListener listener : new ArrayList<IGanttEventListener>(chart.getGanttEventListeners())) {
						listener.eventDoubleClicked(event, me);
					}
				}
			}
		});
		addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				boldFont.dispose();
			}
		});
	}

	void addEvent(GanttEvent event) {
		if (!events.contains(event)) {
			events.add(event);
		}
		updateScrollBar();
		redraw();
	}

	void removeEvent(GanttEvent event) {
		events.remove(event);
		if (!isDisposed()) {
			updateScrollBar();
			redraw();
		}
	}

	public List<GanttEvent> getEvents() {
		return new ArrayList<GanttEvent>(events);
	}

	/** Removes every event. */
	public void clearChart() {
		events.clear();
		tooltipEvent = null;
		setToolTipText(null);
		updateScrollBar();
		redraw();
	}

	private void updateScrollBar() {
		ScrollBar bar = getVerticalBar();
		int visible = Math.max(1, getClientArea().height - HEADER_HEIGHT);
		int total = events.size() * rowHeight + ROW_PADDING;
		bar.setMaximum(Math.max(total, 1));
		bar.setThumb(Math.min(visible, Math.max(total, 1)));
		bar.setPageIncrement(visible);
		bar.setIncrement(rowHeight);
		bar.setVisible(total > visible);
		if (bar.getSelection() > Math.max(0, total - visible)) {
			bar.setSelection(Math.max(0, total - visible));
		}
	}

	private int scrollOffset() {
		ScrollBar bar = getVerticalBar();
		return bar.getVisible() ? bar.getSelection() : 0;
	}

	/** The y of the first row: below the header, which scrolls away too unless the settings lock it. */
	private int rowsTop() {
		return HEADER_HEIGHT + ROW_PADDING - scrollOffset();
	}

	private int headerTop() {
		return chart.getSettings().lockHeaderOnVerticalScroll() ? 0 : -scrollOffset();
	}

	private void computeRange() {
		long min = Long.MAX_VALUE;
		long max = Long.MIN_VALUE;
		for (GanttEvent event : events) {
			if (event.getStartDate() != null) {
				min = Math.min(min, event.getStartDate().getTimeInMillis());
				max = Math.max(max, event.getStartDate().getTimeInMillis());
			}
			if (event.getEndDate() != null) {
				min = Math.min(min, event.getEndDate().getTimeInMillis());
				max = Math.max(max, event.getEndDate().getTimeInMillis());
			}
		}
		if (min == Long.MAX_VALUE) {
			long now = System.currentTimeMillis();
			min = now - 30 * DAY;
			max = now + 30 * DAY;
		}
		long pad = Math.max(DAY, (max - min) / 50);
		rangeStart = min - pad;
		rangeEnd = max + pad;
	}

	private int xOf(long millis) {
		int width = Math.max(1, getClientArea().width - 2 * SIDE_MARGIN);
		return SIDE_MARGIN + (int) ((millis - rangeStart) * (double) width / (rangeEnd - rangeStart));
	}

	/** The bar's rectangle of the event in row {@code row}. */
	private Rectangle barBounds(GanttEvent event, int row) {
		long start = event.getStartDate() == null ? rangeStart : event.getStartDate().getTimeInMillis();
		long end = event.getEndDate() == null ? rangeEnd : event.getEndDate().getTimeInMillis();
		int x1 = xOf(Math.min(start, end));
		int x2 = Math.max(xOf(Math.max(start, end)), x1 + 2);
		int rowY = rowsTop() + row * rowHeight;
		int barY;
		if (event.getVerticalTextLocation() == SWT.TOP) {
			barY = rowY + textHeight;
		} else if (event.getVerticalTextLocation() == SWT.BOTTOM) {
			barY = rowY;
		} else {
			barY = rowY + (rowHeight - 2 * ROW_PADDING - BAR_HEIGHT) / 2;
		}
		return new Rectangle(x1, barY, x2 - x1, BAR_HEIGHT);
	}

	private GanttEvent eventAt(int x, int y) {
		if (y < HEADER_HEIGHT && chart.getSettings().lockHeaderOnVerticalScroll()) {
			return null;
		}
		computeRange();
		for (int i = 0; i < events.size(); i++) {
			int rowY = rowsTop() + i * rowHeight;
			if (y >= rowY && y < rowY + rowHeight - ROW_PADDING) {
				Rectangle bar = barBounds(events.get(i), i);
				// the whole row width of the bar counts, text above or below included
				if (x >= bar.x - 2 && x <= bar.x + bar.width + 2) {
					return events.get(i);
				}
			}
		}
		return null;
	}

	private void showTooltip(GanttEvent event) {
		if (event == tooltipEvent) {
			return;
		}
		tooltipEvent = event;
		if (event == null) {
			setToolTipText(null);
			return;
		}
		AdvancedTooltip tooltip = event.getAdvancedTooltip();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		StringBuilder text = new StringBuilder();
		if (tooltip != null) {
			text.append(tooltip.getTitle() == null ? "" : tooltip.getTitle());
			if (tooltip.getContent() != null && !tooltip.getContent().isEmpty()) {
				text.append('\n').append(tooltip.getContent());
			}
		} else {
			text.append(event.getName() == null ? "" : event.getName());
		}
		if (event.getStartDate() != null && event.getEndDate() != null) {
			text.append('\n').append(df.format(event.getStartDate().getTime())).append(" - ")
					.append(df.format(event.getEndDate().getTime()));
		}
		setToolTipText(text.toString());
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		computeRange();

		// vertical grid lines and rows
		List<long[]> ticks = ticks();
		gc.setForeground(lineColor);
		for (long[] tick : ticks) {
			int x = xOf(tick[0]);
			gc.drawLine(x, 0, x, area.height);
		}

		for (int i = 0; i < events.size(); i++) {
			int rowY = rowsTop() + i * rowHeight;
			if (rowY + rowHeight < 0 || rowY > area.height) {
				continue;
			}
			paintEvent(gc, events.get(i), i);
		}

		long now = System.currentTimeMillis();
		if (now >= rangeStart && now <= rangeEnd) {
			gc.setForeground(todayColor);
			int x = xOf(now);
			gc.drawLine(x, 0, x, area.height);
		}

		paintHeader(gc, area, ticks);
	}

	private void paintEvent(GC gc, GanttEvent event, int row) {
		Rectangle bar = barBounds(event, row);
		Color color = event.getStatusColor() == null ? defaultBarColor : event.getStatusColor();
		Color gradient = event.getGradientStatusColor() == null ? defaultGradientColor : event.getGradientStatusColor();
		gc.setForeground(gradient);
		gc.setBackground(color);
		gc.fillGradientRectangle(bar.x, bar.y, bar.width, bar.height, true);
		gc.setForeground(color);
		gc.drawRectangle(bar.x, bar.y, bar.width, bar.height);

		String text = event.getDisplayText();
		if (text.isEmpty()) {
			return;
		}
		gc.setFont(event.isShowBoldText() ? boldFont : getFont());
		Point size = gc.textExtent(text);
		int x;
		switch (event.getHorizontalTextLocation()) {
		case SWT.LEFT:
			x = bar.x - size.x - 4;
			break;
		case SWT.CENTER:
			x = bar.x + (bar.width - size.x) / 2;
			break;
		default:
			x = bar.x + bar.width + 4;
			break;
		}
		int width = getClientArea().width;
		x = Math.max(2, Math.min(x, width - size.x - 2));
		int y;
		switch (event.getVerticalTextLocation()) {
		case SWT.TOP:
			y = bar.y - size.y;
			break;
		case SWT.BOTTOM:
			y = bar.y + bar.height;
			break;
		default:
			y = bar.y + (bar.height - size.y) / 2;
			break;
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawText(text, x, y, true);
		gc.setFont(getFont());
	}

	private void paintHeader(GC gc, Rectangle area, List<long[]> ticks) {
		int top = headerTop();
		if (top + HEADER_HEIGHT <= 0) {
			return;
		}
		gc.setBackground(headerColor);
		gc.fillRectangle(0, top, area.width, HEADER_HEIGHT);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.drawLine(0, top + HEADER_HEIGHT - 1, area.width, top + HEADER_HEIGHT - 1);
		SimpleDateFormat format = new SimpleDateFormat(tickPattern());
		gc.setFont(getFont());
		for (long[] tick : ticks) {
			int x = xOf(tick[0]);
			gc.drawLine(x, top + HEADER_HEIGHT / 2, x, top + HEADER_HEIGHT);
			gc.drawText(format.format(new java.util.Date(tick[0])), x + 2, top + 2, true);
		}
	}

	/** Days, months or years, whichever leaves room for a label. */
	private int tickUnit() {
		int width = Math.max(1, getClientArea().width - 2 * SIDE_MARGIN);
		double pixelsPerDay = width * (double) DAY / Math.max(1, rangeEnd - rangeStart);
		if (pixelsPerDay >= 70) {
			return Calendar.DAY_OF_MONTH;
		}
		if (pixelsPerDay * 30 >= 42) {
			return Calendar.MONTH;
		}
		return Calendar.YEAR;
	}

	private String tickPattern() {
		switch (tickUnit()) {
		case Calendar.DAY_OF_MONTH:
			return "dd.MM.yy";
		case Calendar.MONTH:
			return "MM.yy";
		default:
			return "yyyy";
		}
	}

	private List<long[]> ticks() {
		int unit = tickUnit();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(rangeStart);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (unit != Calendar.DAY_OF_MONTH) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		if (unit == Calendar.YEAR) {
			cal.set(Calendar.MONTH, Calendar.JANUARY);
		}
		List<long[]> ticks = new ArrayList<long[]>();
		while (cal.getTimeInMillis() <= rangeEnd) {
			if (cal.getTimeInMillis() >= rangeStart) {
				ticks.add(new long[] { cal.getTimeInMillis() });
			}
			cal.add(unit, 1);
		}
		return ticks;
	}
}
