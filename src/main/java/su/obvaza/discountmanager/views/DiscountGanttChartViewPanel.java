/*
 * Draws each campaign of a discount system as a bar on a Nebula Gantt chart. refresh clears the
 * chart and walks the campaign group tree. Each campaign that passes the filters becomes a fixed
 * event carrying the campaign as its data. Filters are stored per parent view id, and only the
 * list under activeParentId is applied. Callers therefore set the system and the active id and
 * then call refresh, while addFilter and removeFilter refresh by themselves.
 */
package su.obvaza.discountmanager.views;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.widgets.ganttchart.AdvancedTooltip;
import org.eclipse.nebula.widgets.ganttchart.ColorCache;
import org.eclipse.nebula.widgets.ganttchart.DefaultSettings;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.yuki.directory.Directory;

public class DiscountGanttChartViewPanel extends Composite {
    private static final Logger log = LoggerFactory.getLogger(DiscountGanttChartViewPanel.class);

    /**
     * Bar colours: dark green for campaigns that are active and active now, dark grey for active
     * ones that are not active now, and light grey for inactive ones. Each colour has a lighter
     * gradient partner.
     */
    public final static Color ACTIVE_NOW_COLOR = ColorCache.getColor(0, 100, 0);
    public final static Color ACTIVE_NOW_GRADIENT_COLOR = ColorCache.getColor(160, 210, 181);
    public final static Color ACTIVE_COLOR = ColorCache.getColor(70, 70, 70);
    public final static Color ACTIVE_GRADIENT_COLOR = ColorCache.getColor(140, 140, 140);
    public final static Color NOT_ACTIVE_COLOR = ColorCache.getColor(170, 170, 170);
    public final static Color NOT_ACTIVE_GRADIENT_COLOR = ColorCache.getColor(230, 230, 230);
    private DiscountSystem system;
    private GanttChart ganttChart;
    /**
     * Filter lists keyed by parent view id. The map is created lazily by addFilter, so it stays
     * null until the first filter is added.
     */
    private HashMap<String, List<ViewerFilter>> filters;
    private String activeParentId;

    public DiscountGanttChartViewPanel(Composite parent, int style) {
        super(parent, style);
        createContent();
    }

    public void refresh() {
        // refresh is skipped once the widget is disposed. Clearing first means only the current
        // system is shown. With no system or no campaign group, the chart stays empty.
        if (!isDisposed()) {
            ganttChart.getGanttComposite().clearChart();
            if (system != null && system.getCampaignGroup() != null) {
                createGanttEvent(ganttChart, system.getCampaignGroup());
            }
        }
    }

    protected void createContent() {
        GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(this);

        // Locking the header keeps the timeline visible during vertical scrolling.
        ganttChart = new GanttChart(this, SWT.BORDER, new DefaultSettings() {
            @Override
            public boolean lockHeaderOnVerticalScroll() {
                return true;
            }
        });
        // The double-click handler casts each event's data back to DiscountCampaign, and
        // createGanttEvent sets that data.
        ganttChart.addGanttEventListener(new DiscountGanttEventListener());
        GridDataFactory.fillDefaults().grab(true, true).applyTo(ganttChart);
    }

    protected void createGanttEvent(GanttChart ganttChart, DiscountCampaignGroup campaignGroup) {
        if ((ganttChart == null) || (campaignGroup == null)) {
            return;
        }
        // Traversal is depth-first: a group's own campaigns are added before those of its
        // subgroups.
        for (DiscountCampaign campaign : campaignGroup.getDiscountCampaigns()) {
            createGanttEvent(ganttChart, campaign);
        }

        for (DiscountCampaignGroup group : campaignGroup.getSubGroups()) {
            createGanttEvent(ganttChart, group);
        }
    }

    protected GanttEvent createGanttEvent(GanttChart ganttChart, DiscountCampaign campaign) {
        if ((ganttChart == null) || (campaign == null)) {
            return null;
        }
        // A campaign rejected by the filters gets no event, and null is returned.
        if (!inFilter(campaign)) {
            return null;
        }

        // A missing begin date becomes now minus 365 days, and a missing end date becomes now plus
        // 365 days. A campaign with neither date therefore spans two years centred on today.
        Calendar beginCal = Calendar.getInstance();
        if (campaign.getBeginDate() != null) {
            beginCal.setTime(campaign.getBeginDate());
        } else {
            beginCal.add(Calendar.DATE, -365);
        }

        Calendar endCal = Calendar.getInstance();
        if (campaign.getEndDate() != null) {
            endCal.setTime(campaign.getEndDate());
        } else {
            endCal.add(Calendar.DATE, 365);
        }

        log.trace("create event {}", campaign.getName());
        // The trailing 0 is the percent-complete value of the event.
        GanttEvent event = new GanttEvent(ganttChart, campaign.getName(), beginCal, endCal, 0);
        event.setData(campaign);
        event.setTextDisplayFormat("#name#");
        // Because events cannot be moved or resized, dragging never changes campaign dates.
        event.setMoveable(false);
        event.setResizable(false);
        String contentTooltip = "Взаимодействие: " + Directory.interactionDiscountCampaignType.getDisplayValue(campaign.getDiscountInteraction());
        AdvancedTooltip at = new AdvancedTooltip(campaign.getName(), contentTooltip);
        event.setAdvancedTooltip(at);
        event.setHorizontalTextLocation(SWT.CENTER);
        event.setVerticalTextLocation(SWT.TOP);
        event.setShowBoldText(true);

        // isActiveNow is consulted only for active campaigns, so an inactive campaign is always
        // light grey.
        if (campaign.getActive()) {
            if (campaign.isActiveNow()) {
                event.setStatusColor(ACTIVE_NOW_COLOR);
                event.setGradientStatusColor(ACTIVE_NOW_GRADIENT_COLOR);
            } else {
                event.setStatusColor(ACTIVE_COLOR);
                event.setGradientStatusColor(ACTIVE_GRADIENT_COLOR);
            }
        } else {
            event.setStatusColor(NOT_ACTIVE_COLOR);
            event.setGradientStatusColor(NOT_ACTIVE_GRADIENT_COLOR);
        }
        return event;
    }

    /**
     * Every filter in the active list must accept the campaign, and the first rejection ends the
     * loop. With no map, or no list under activeParentId, every campaign passes. Filters receive a
     * null viewer and a null parent, so they must decide from the element alone.
     */
    private boolean inFilter(DiscountCampaign campaign) {
        boolean result = true;
        if (filters != null && filters.containsKey(activeParentId)) {
            for (ViewerFilter filter : filters.get(activeParentId)) {
                if (!filter.select(null, null, campaign)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void setDiscountSystem(DiscountSystem system) {
        this.system = system;
    }

    public void addFilter(String parentViewId, ViewerFilter filter) {
        if (filters == null) {
            filters = new HashMap<>();
        }

        // The same filter added twice is stored twice in its list.
        if (!filters.containsKey(parentViewId)) {
            filters.put(parentViewId, new ArrayList<ViewerFilter>());
        }
        filters.get(parentViewId).add(filter);
        refresh();
    }

    public void removeFilter(String parentViewId, ViewerFilter filter) {
        // A null filter fails the assertion. An unknown view id is ignored and triggers no
        // refresh.
        Assert.isNotNull(filter);
        if (filters != null && filters.containsKey(parentViewId)) {
            filters.get(parentViewId).remove(filter);
            refresh();
        }
    }

    public void setActiveParentId(String activeParentId) {
        // This does not refresh; call refresh for the change to show.
        this.activeParentId = activeParentId;
    }
}
