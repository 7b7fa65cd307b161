/*
 * Toggles, on the active tree's content provider, between editing the local discount and the
 * discount from All, and shows the current mode in its tooltip and icon. A single instance is
 * shared through getInstance. Each run flips the provider's flag and then reads it back to choose
 * the appearance. setChecked changes only the appearance, not the provider.
 */
package su.obvaza.discountmanager.controls.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;

/**
 * Действие позволяющее включить режим множественного редактирования или одиночного редактирования
 */
public class ChangeOwnerDbAction extends Action {
	
    public final static Logger log = LoggerFactory.getLogger(ChangeOwnerDbAction.class);
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ChangeOwnerDbAction instance = null;
	/**
	 * singleton
	 * @return instance
	 */
    public static ChangeOwnerDbAction getInstance() {
        if (instance == null) {
            synchronized (ChangeOwnerDbAction.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new ChangeOwnerDbAction();
                }
            }
        }
        return instance;
    }
    
    private ChangeOwnerDbAction() {
		isLocalDbImageDescriptor = ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/single_object.png");
		isAllDbImageDescriptor = ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/multi_object.png");
		// A new instance starts out showing the local-discount tooltip and icon.
		setTextAndImage(true);
    }
	
	private ImageDescriptor isLocalDbImageDescriptor;
	
	private ImageDescriptor isAllDbImageDescriptor;
	
	private String isLocalDbToolTip = "Локальный дисконт";
	
	private String isAllDbToolTip = "Дисконт из All";
	
	/**
	 * true selects the local tooltip and icon, and false selects the All ones.
	 */
	private void setTextAndImage(boolean checked) {
		if (checked) {
			super.setToolTipText(isLocalDbToolTip);
			super.setImageDescriptor(isLocalDbImageDescriptor);
		} else {
			super.setToolTipText(isAllDbToolTip);
			super.setImageDescriptor(isAllDbImageDescriptor);
		}
	}
	
	@Override
	public int getStyle() {
		// As a push button it keeps no checked state; the shown mode is tracked only through
		// setTextAndImage.
		return IAction.AS_PUSH_BUTTON;
	}
	
	@Override
	public void run() {
		CustomSystemTreeViewer treeViewer = (CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider();
		DiscountSystemContentProvider contentProvider = (DiscountSystemContentProvider) treeViewer.getContentProvider();
		// With no content provider, nothing is toggled and the appearance stays as it was.
		if(contentProvider != null) {
			contentProvider.changeLocalDbEditValue();
			// The state is read back after toggling, so the icon matches the provider's actual
			// flag.
			setTextAndImage(contentProvider.isLocalDBEdit());
		}
	}
	
	@Override 
	public void setChecked(boolean checked) {
		setTextAndImage(checked);
	}

}
