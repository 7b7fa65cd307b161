/*
 * Hides inactive discount campaigns and discounts behind a check-box toolbar action. Checking it
 * adds one shared viewer filter to the tree viewer of the active view part, and also to the Gantt
 * chart view's panel under the tree's joined view id when that view is open. Unchecking removes
 * the filter from both. The filter re-reads a preference each time it is switched on, and that
 * preference decides whether groups with no active campaign anywhere below them are hidden too.
 * Each toggle swaps the tooltip and image between the configured active and deactive values.
 */
package su.obvaza.discountmanager.controls.actions;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.PlatformUI;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountGanttChartView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;

public class ActiveCampaignsFilterAction extends Action
{

   /**
    * Keeps active campaigns and discounts, and optionally drops campaign groups that hold no
    * active campaign at any depth.
    */
   public static class DiscountTreeActiveCampaignsFilter extends ViewerFilter
   {
      /**
       * constructor
       */
      public DiscountTreeActiveCampaignsFilter()
      {
         super();
         // Calling init here fills hideEmptyGroups before the first select; while it is still
         // null, unboxing it in select would throw a NullPointerException.
         init();
      }
      /**
       * id, по которому сравниваются экземпляры фильтра
       */
      private String id = "DiscountTreeActiveCampaignsFilter";

      /**
       * Инициализировать поля фильтра
       */
      public void init()
      {
         IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
         // The preference is read only here, and setChecked calls init before each add, so a
         // changed setting takes effect the next time the filter is switched on.
         hideEmptyGroups = preferenceStore.getBoolean("HIDE_GROUP_IN_FILTER");
      }

      /**
       * Boxed and null until init runs.
       */
      private Boolean hideEmptyGroups;

      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
         // Campaigns and discounts pass only when active. Groups are tested only when
         // hideEmptyGroups is true, because it is checked first. Every other element passes.
         if (element instanceof DiscountCampaign)
            return ((DiscountCampaign) element).getActive();
         else if (element instanceof Discount) {
   			return ((Discount) element).getActive();
   		} else if (hideEmptyGroups && element instanceof DiscountCampaignGroup) {
         	return hasSubActive((DiscountCampaignGroup)element);
         } else
            return true;
      }

      /**
       * Depth-first search that looks at the group's own campaigns before recursing into
       * subgroups, and stops at the first active one. Example: a group with no campaigns whose
       * subgroup holds one active campaign gives true. A group with neither campaigns nor
       * subgroups gives false, so it is hidden.
       */
      private boolean hasSubActive(DiscountCampaignGroup element) {
    	  boolean anyoneActive = false;
    	  for(DiscountCampaign campaign : element.getDiscountCampaigns()) {
    		  if (campaign.getActive()) {
    			  anyoneActive = true;
    			  break;
    		  }
    	  }
    	  if (!anyoneActive) {
    		  for (DiscountCampaignGroup campaign : element.getSubGroups()) {
    			  if (hasSubActive(campaign)) {
    				  anyoneActive = true;
    				  break;
    			  }
    		  }
    	  }
    	  return anyoneActive;
      }

      @Override
      public int hashCode()
      {
         final int prime = 31;
         int result = 1;
         // The hash depends only on id, which starts as the same constant in every instance, so
         // all filter instances hash alike.
         result = prime * result + ((id == null) ? 0 : id.hashCode());
         return result;
      }

      @Override
      public boolean equals(Object obj)
      {
         if (this == obj)
            return true;
         if (obj == null)
            return false;
         if (getClass() != obj.getClass())
            return false;
         // Equality is decided by id alone, so any two instances with the default id compare
         // equal.
         DiscountTreeActiveCampaignsFilter other = (DiscountTreeActiveCampaignsFilter) obj;
         if (id == null)
         {
            if (other.id != null)
               return false;
         } else if (!id.equals(other.id))
            return false;
         return true;
      }


   }

   /**
    * One filter instance is used for both adding and removing, so removal targets the same object
    * that was added.
    */
   private DiscountTreeActiveCampaignsFilter filter = new DiscountTreeActiveCampaignsFilter();

   /**
    * Resolved on the first setChecked and then reused for every later toggle.
    */
   private CustomSystemTreeViewer discountTreeViewer;

   private DiscountGanttChartView discountGanttChartView;

   private ImageDescriptor activeImageDescriptor;

   @Override
   public int getStyle() {
      // The check-box style makes the workbench treat this action as a toggle and call setChecked.
      return AS_CHECK_BOX;
   }

   public boolean isChecked()
   {

      return checked;
   }

   private ImageDescriptor deactiveImageDescriptor;

   private String activeToolTip;

   private String deactiveToolTip;

   private boolean checked;

   public ImageDescriptor getActiveImageDescriptor()
   {
      return activeImageDescriptor;
   }

   public void setActiveImageDescriptor(ImageDescriptor activeImageDescriptor)
   {
      this.activeImageDescriptor = activeImageDescriptor;
   }

   public ImageDescriptor getDeactiveImageDescriptor()
   {
      return deactiveImageDescriptor;
   }

   public void setDeactiveImageDescriptor(ImageDescriptor deactiveImageDescriptor)
   {
      this.deactiveImageDescriptor = deactiveImageDescriptor;
   }

   public String getActiveToolTip()
   {
      return activeToolTip;
   }

   public void setActiveToolTip(String activeToolTip)
   {
      setToolTipText(activeToolTip);
      // The tooltip is also applied immediately, because the unchecked state shows the active
      // tooltip.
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

   @Override
   public void setChecked(boolean checked) {
      this.checked = checked;
      // The cast assumes the active view part's selection provider is a CustomSystemTreeViewer.
      if (discountTreeViewer == null)
         discountTreeViewer = (CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider();

      // Looked up on every toggle because the Gantt view may have been opened or closed since the
      // last one; it is null when the view is not open.
      discountGanttChartView = (DiscountGanttChartView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
            .findView("su.obvaza.discountmanager.views.DiscountGanttChartView");
      if (isChecked()) {
         // The preference is re-read before the filter goes back into the viewers.
         filter.init();
         discountTreeViewer.addFilter(filter);
         if (discountGanttChartView != null)
            discountGanttChartView.getViewPanel().addFilter(discountTreeViewer.getJoinedViewID(), filter);
         // The checked state shows the deactive tooltip and the active image, and the unchecked
         // branch does the reverse.
         setToolTipText(deactiveToolTip);
         setImageDescriptor(activeImageDescriptor);
      } else {
         discountTreeViewer.removeFilter(filter);
         if (discountGanttChartView != null)
            discountGanttChartView.getViewPanel().removeFilter(discountTreeViewer.getJoinedViewID(), filter);
         setToolTipText(activeToolTip);
         setImageDescriptor(deactiveImageDescriptor);
      }
   }

}
