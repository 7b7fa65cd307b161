package su.obvaza.discountmanager.providers.menu.sourcesystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.transfer.ObjectTransfer;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectPosition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class PasteProvider extends AbstractSourceProvider {

	public static final String PASTE = "su.obvaza.discountmanager.providers.menu.pasteEnabled"; //$NON-NLS-1$
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$
	private boolean enabled = false;
	/**
	 * Explains why the last checked paste is not valid. It is null when the paste is valid, when
	 * the selection matched no rule, or when the preference makes an invalid paste disable the
	 * item instead.
	 */
	private String warningMessage = null;
	
	/**
	 * Created from the display of the thread that constructs the provider, and released in
	 * dispose.
	 */
	private Clipboard clipboard = new Clipboard(Display.getCurrent());

    @Override
    public void dispose() {
        clipboard.dispose();
    }

    @Override
    public Map<String, String> getCurrentState() {
        Map<String, String> map = new HashMap<>();
        String value = enabled ? ENABLED : DISABLED;
        map.put(PASTE, value);
        return map;
    }

    @Override
    public String[] getProvidedSourceNames() {
        return new String[] { PASTE };
    }
	
    /**
     * When MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE is false, paste is always published as
     * ENABLED and the message is kept for the caller to show; getBoolean also gives false when the
     * preference is unset. When it is true, the enabled argument decides and the message is
     * dropped. Example: with the preference unset, a campaign pasted onto the system root gives
     * ENABLED plus the groups-only message.
     */
    private void setPasteState(boolean enabled, String warningMessage) {
    	IPreferenceStore store = Activator.getDefault().getPreferenceStore();
    	Boolean isLockWithWarningMessage = !store.getBoolean("MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE"); //$NON-NLS-1$
    	
    	if (isLockWithWarningMessage) {
    		fireSourceChanged(0, PASTE, ENABLED);
    		this.warningMessage = warningMessage;
    	} else {
    		fireSourceChanged(0, PASTE, (enabled ? ENABLED : DISABLED));
    		this.warningMessage = null;
    	}
    }
    
    public void checkPaste(Object selectedObject) {
    	// Only objects in the ObjectTransfer format count; anything else on the clipboard reads as
    	// null here.
    	Object contentObject = clipboard.getContents(ObjectTransfer.getInstance());
    	// Cleared first so a message from an earlier selection never survives. A selection that
    	// matches no branch below fires nothing and leaves the message null.
    	warningMessage = null;
    	if (contentObject == null) {
    		// An empty clipboard disables paste directly, without consulting the preference.
    		fireSourceChanged(0, PASTE, DISABLED); 
    	} else if (selectedObject instanceof DiscountSystem) {
			if (contentObject instanceof DiscountCampaignGroup) {
				setPasteState(true, null);
			} else {
	    		setPasteState(false, "В корень системы возможно вставлять только группы"); //$NON-NLS-1$
	    	}
		} else if (selectedObject instanceof DiscountCampaignGroup) {
			if (contentObject instanceof DiscountCampaignGroup 
					|| contentObject instanceof DiscountCampaign) {
				setPasteState(true, null); 
			} else {
				setPasteState(false, "В группах акций могут находиться только другие группы или акции"); //$NON-NLS-1$
			}
		}
		else if (selectedObject instanceof DiscountCampaign) {
			if (contentObject instanceof Discount) {
				setPasteState(true, null);
			} else {
	    		// Names both nodes by getNameTreeNode so the user sees the target and the pasted
	    		// item.
	    		setPasteState(false, String.format("Невозможно вставить: \nМесто вставки: %s\n" + //$NON-NLS-1$ 
	    				"Вставляемый элемент: %s\nПопробуйте скопировать другой объект", //$NON-NLS-1$
	    				((AbstractDiscountModel)selectedObject).getNameTreeNode(), 
	    				((AbstractDiscountModel)contentObject).getNameTreeNode())); 
			}
		}
		else if (selectedObject instanceof Discount) {
			if (contentObject instanceof DiscountRate) {
				DiscountRate rate = (DiscountRate) contentObject;
				// The kit test runs first, so an index rate pasted onto a kit discount gets the
				// kit message rather than the index-rate one.
				if (((Discount) selectedObject).getDiscountObject() instanceof DiscountObjectKit) {
					setPasteState(false, "Невозможно вставить ставку для набора. Попробуйте скопировать всю акцию."); //$NON-NLS-1$
				} else if (rate instanceof DiscountRateIndex 
					&& !(((Discount) selectedObject).getDiscountObject() instanceof DiscountObjectPosition)) {
					setPasteState(false, "Индексную ставку можно использовать только для объекта позиции."); //$NON-NLS-1$
				} else {
					setPasteState(true, null); 
				}
			} else if (contentObject instanceof DiscountObject) {
				// Accepts only when the target's object and the pasted object are both kits or
				// both not kits: kit onto kit passes, a position object onto a kit fails.
				if ((((Discount) selectedObject).getDiscountObject() instanceof DiscountObjectKit && contentObject instanceof DiscountObjectKit)
						|| (!(((Discount) selectedObject).getDiscountObject() instanceof DiscountObjectKit) && !(contentObject instanceof DiscountObjectKit))) {
						setPasteState(true, null); 
				} else {
					setPasteState(false, "Объект набора возможно копировать только в набор, объект не набора нельзя копировать в набор. " + //$NON-NLS-1$
																	"Попробуйте скопировать другой объект."); //$NON-NLS-1$
				}
				
			} else if (contentObject instanceof DiscountCondition) {
				setPasteState(true, null); 
			} else {
				// Other clipboard types are refused without a message, so in warning mode the item
				// stays enabled and getWarningMessage returns null.
				setPasteState(false, null); 
			}
		}
    }

	/**
	 * Only meaningful right after checkPaste, which sets or clears this value on every call.
	 */
	public String getWarningMessage() {
		return warningMessage;
	}
}
