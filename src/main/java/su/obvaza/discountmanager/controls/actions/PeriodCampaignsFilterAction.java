/*
 * Filters discount campaigns down to those active within a date range picked in two SWT DateTime
 * widgets. createFilter has to run before the action is checked: it stores the widgets, builds the
 * filter and attaches listeners. When a date changes, those listeners refresh the tree and, if it
 * is open, the Gantt panel. Checking adds the filter to the tree and the Gantt panel, and
 * unchecking removes it. The filter reads the widgets on every select, so a refresh is enough to
 * apply new dates.
 */
package su.obvaza.discountmanager.controls.actions;

import java.util.Calendar;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountGanttChartView;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;

public class PeriodCampaignsFilterAction extends Action
{
   private final static Logger log = LoggerFactory.getLogger(PeriodCampaignsFilterAction.class);

   private DateTime beginDateTime;

   private DateTime endDateTime;

   private CustomSystemTreeViewer discountTreeViewer;

   /**
    * Null until createFilter runs.
    */
   private CampaignPeriodFilter filter;

   private DiscountGanttChartView discountGanttChartView;

   private boolean checked;

   private String activeToolTip;

   private String deactiveToolTip;

   /**
    * As an inner class it reads the outer action's date widgets on each call.
    */
   public class CampaignPeriodFilter extends ViewerFilter
   {

      private Calendar createCalendarByFields(int year, int month, int day, int hour, int min, int sec)
      {
         Calendar ret = Calendar.getInstance();
         // clear unsets every field, so the fields not set below, milliseconds included, take
         // their defaults rather than the current time.
         ret.clear();

         ret.set(Calendar.YEAR, year);
         // SWT DateTime months are zero-based like Calendar.MONTH, so the value passes through
         // unchanged.
         ret.set(Calendar.MONTH, month);
         ret.set(Calendar.DATE, day);
         // HOUR is the 12-hour field. With AM_PM cleared, the lenient calendar reads 23 as 23
         // o'clock of the same day.
         ret.set(Calendar.HOUR, hour);
         ret.set(Calendar.MINUTE, min);
         ret.set(Calendar.SECOND, sec);
         return ret;
      }

      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
         if (element instanceof DiscountCampaign)
         {
            Calendar begin = getBeginDate();
            Calendar end = getEndDate();

            // Only a zero result from isActiveBetween keeps a campaign. Elements that are not
            // campaigns always pass.
            if (((DiscountCampaign) element).isActiveBetween(begin, end) != 0)
            {
               return false;
            }
         }
         return true;
      }

      public Calendar getBeginDate()
      {
         // The range runs from 00:00:00 on the begin day to 23:59:59 on the end day. Picking 5
         // March in both widgets therefore covers all of 5 March.
         return createCalendarByFields(beginDateTime.getYear(), beginDateTime.getMonth(), beginDateTime.getDay(), 0, 0, 0);
      }

      public Calendar getEndDate()
      {
         return createCalendarByFields(endDateTime.getYear(), endDateTime.getMonth(), endDateTime.getDay(), 23, 59, 59);
      }

   }

   public PeriodCampaignsFilterAction()
   {
      // The image is set once here, and only the tooltip changes on toggle.
      setImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/period.png")); //$NON-NLS-1$
   }

   public String getActiveToolTip()
   {
      return activeToolTip;
   }

   public void setActiveToolTip(String activeToolTip)
   {
      this.activeToolTip = activeToolTip;
   }

   public String getDeactiveToolTip()
   {
      return deactiveToolTip;
   }

   public void setDeactiveToolTip(String deactiveToolTip)
   {
      this.deactiveToolTip = deactiveToolTip;
   }

   private class DateChangedListener extends SelectionAdapter
   {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
         // GTK date pickers report their first dates as a selection, before the filter was ever
         // switched on and has its tree.
         if (discountTreeViewer == null)
            return;
         // The refresh makes the tree run select again, which picks up the new widget dates.
         discountTreeViewer.refresh();

         discountGanttChartView = (DiscountGanttChartView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
               .findView("su.obvaza.discountmanager.views.DiscountGanttChartView");
         if (discountGanttChartView != null)
            discountGanttChartView.getViewPanel().refresh();
      }
   };

   /**
    * Both widgets must be non-null, since listeners are attached to them straight away.
    */
   public void createFilter(DateTime paramBeginDate, DateTime paramEndDate)
   {
      this.beginDateTime = paramBeginDate;
      this.endDateTime = paramEndDate;

      filter = new CampaignPeriodFilter();
      this.beginDateTime.addSelectionListener(new DateChangedListener());

      this.endDateTime.addSelectionListener(new DateChangedListener());
   }

   @Override
   public int getStyle()
   {
      return AS_CHECK_BOX;
   }

   public boolean isChecked()
   {

      return checked;
   }

   public void setChecked(boolean checked)
   {
      this.checked = checked;
      // The tree viewer is resolved lazily once and reused, as in the other filter actions.
      if (discountTreeViewer == null)
         discountTreeViewer = (CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider();

      discountGanttChartView = (DiscountGanttChartView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
            .findView("su.obvaza.discountmanager.views.DiscountGanttChartView");
      if (isChecked())
      {
         discountTreeViewer.addFilter(filter);
         if (discountGanttChartView != null)
            discountGanttChartView.getViewPanel().addFilter(discountTreeViewer.getJoinedViewID(), filter);
         setToolTipText(deactiveToolTip);
      }
      else
      {
         discountTreeViewer.removeFilter(filter);
         if (discountGanttChartView != null)
            discountGanttChartView.getViewPanel().removeFilter(discountTreeViewer.getJoinedViewID(), filter);
         setToolTipText(activeToolTip);
      }
      // Calling super.setChecked lets Action notify its listeners so the tool item shows the new
      // state, while the local field is what isChecked returns.
      super.setChecked(checked);
   }

}
