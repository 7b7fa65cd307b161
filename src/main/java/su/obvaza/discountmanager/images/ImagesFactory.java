/*
 * Registers every icon from Images with a JFace ImageRegistry and a parallel descriptor map, and
 * serves them through a single enum instance that implements the workbench ISharedImages
 * interface. Both stores are built lazily: a getter that finds its store null calls
 * initializeImageRegistry, which creates both stores and then runs declareImages. getImage hands
 * out registry-owned images, falling back to a lookup through Activator and then to the
 * workbench's generic element image. dispose releases the registry's images and clears both
 * stores, so the next call rebuilds everything.
 */
package su.obvaza.discountmanager.images;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import su.obvaza.discountmanager.Activator;

public enum ImagesFactory implements ISharedImages {
    INSTANCE;

    /**
     * Maps each key to its descriptor, whether or not the entry is shared; getImageDescriptor
     * reads from here. It is null before first use and again after dispose.
     */
    private Map<String, ImageDescriptor> descriptors;
    /**
     * Creates and owns the Image for each shared key. It is set and cleared together with
     * descriptors.
     */
    private ImageRegistry imageRegistry;

    /**
     * Every built-in entry passes true for shared, so each key lands in both the map and the
     * registry. The key is the relative constant, and the file is that constant prefixed by its
     * group folder; for example, SYSTEM_24 is read from "icons/system/24x24/plane/system.png".
     */
    private void declareImages() {
        declareImage(Images.CLEAR_16, Images.ACTIONS_PATH + Images.CLEAR_16, true);

        declareImage(Images.CLEAR_SHADOW_16, Images.ACTIONS_PATH + Images.CLEAR_SHADOW_16, true);

        declareImage(Images.ADD_16, Images.ACTIONS_PATH + Images.ADD_16, true);
        declareImage(Images.EDIT_16, Images.ACTIONS_PATH + Images.EDIT_16, true);
        declareImage(Images.DELETE_16, Images.ACTIONS_PATH + Images.DELETE_16, true);
        declareImage(Images.UP_16, Images.ACTIONS_PATH + Images.UP_16, true);
        declareImage(Images.DOWN_16, Images.ACTIONS_PATH + Images.DOWN_16, true);
        declareImage(Images.COPY_16, Images.ACTIONS_PATH + Images.COPY_16, true);
        declareImage(Images.PASTE_16, Images.ACTIONS_PATH + Images.PASTE_16, true);
        declareImage(Images.PERIOD_16, Images.ACTIONS_PATH + Images.PERIOD_16, true);
        declareImage(Images.REFRESH_16, Images.ACTIONS_PATH + Images.REFRESH_16, true);
        declareImage(Images.FIND_16, Images.ACTIONS_PATH + Images.FIND_16, true);

        declareImage(Images.REDO_EDIT_16, Images.ACTIONS_PATH + Images.REDO_EDIT_16, true);
        declareImage(Images.UNDO_EDIT_16, Images.ACTIONS_PATH + Images.UNDO_EDIT_16, true);
        declareImage(Images.SHOW_REVISION_DISCOUNT_16,
            Images.ACTIONS_PATH + Images.SHOW_REVISION_DISCOUNT_16, true);
        declareImage(Images.COMPARE_VIEW_16, Images.ACTIONS_PATH + Images.COMPARE_VIEW_16, true);

        declareImage(Images.RESTORE_TEMPLATE_16, Images.ACTIONS_PATH + Images.RESTORE_TEMPLATE_16,
            true);

        declareImage(Images.SYSTEM_16, Images.SYSTEM_PATH + Images.SYSTEM_16, true);
        declareImage(Images.SYSTEM_24, Images.SYSTEM_PATH + Images.SYSTEM_24, true);

        declareImage(Images.CAMPAIGN_GROUP_WORSE_16,
            Images.CAMPAIGN_GROUP_PATH + Images.CAMPAIGN_GROUP_WORSE_16, true);
        declareImage(Images.CAMPAIGN_GROUP_WORSE_24,
            Images.CAMPAIGN_GROUP_PATH + Images.CAMPAIGN_GROUP_WORSE_24, true);

        declareImage(Images.CAMPAIGN_16, Images.CAMPAIGN_PATH + Images.CAMPAIGN_16, true);
        declareImage(Images.CAMPAIGN_24, Images.CAMPAIGN_PATH + Images.CAMPAIGN_24, true);
        declareImage(Images.CAMPAIGN_DISABLE_16, Images.CAMPAIGN_PATH + Images.CAMPAIGN_DISABLE_16,
            true);
        declareImage(Images.CAMPAIGN_DISABLE_24, Images.CAMPAIGN_PATH + Images.CAMPAIGN_DISABLE_24,
            true);

        declareImage(Images.DISCOUNT_16, Images.DISCOUNT_PATH + Images.DISCOUNT_16, true);
        declareImage(Images.DISCOUNT_24, Images.DISCOUNT_PATH + Images.DISCOUNT_24, true);
        declareImage(Images.DISCOUNT_DISABLE_16, Images.DISCOUNT_PATH + Images.DISCOUNT_DISABLE_16,
            true);
        declareImage(Images.DISCOUNT_DISABLE_24, Images.DISCOUNT_PATH + Images.DISCOUNT_DISABLE_24,
            true);

        declareImage(Images.LESS_24, Images.CONSTRUCTOR_PATH + Images.LESS_24, true);
        declareImage(Images.GREATER_24, Images.CONSTRUCTOR_PATH + Images.GREATER_24, true);
        declareImage(Images.LESS_OR_EQUAL_24, Images.CONSTRUCTOR_PATH + Images.LESS_OR_EQUAL_24,
            true);
        declareImage(Images.GREATER_OR_EQUAL_24,
            Images.CONSTRUCTOR_PATH + Images.GREATER_OR_EQUAL_24, true);
        declareImage(Images.EQUAL_24, Images.CONSTRUCTOR_PATH + Images.EQUAL_24, true);
        declareImage(Images.NOT_EQUAL_24, Images.CONSTRUCTOR_PATH + Images.NOT_EQUAL_24, true);
        declareImage(Images.FORM_GREEN_24, Images.CONSTRUCTOR_PATH + Images.FORM_GREEN_24, true);
        declareImage(Images.FORM_GREEN_16, Images.CONSTRUCTOR_PATH + Images.FORM_GREEN_16, true);

        declareImage(Images.VIEW_24, Images.CONSTRUCTOR_PATH + Images.VIEW_24, true);
        declareImage(Images.VIEW_16, Images.CONSTRUCTOR_PATH + Images.VIEW_16, true);

        declareImage(Images.CONSTRUCTOR_16, Images.CONSTRUCTOR_PATH + Images.CONSTRUCTOR_16, true);
        declareImage(Images.CONSTRUCTOR_24, Images.CONSTRUCTOR_PATH + Images.CONSTRUCTOR_24, true);

        declareImage(Images.ADDITION_16, Images.CONSTRUCTOR_PATH + Images.ADDITION_16, true);
        declareImage(Images.SUBTRACTION_16, Images.CONSTRUCTOR_PATH + Images.SUBTRACTION_16, true);
        declareImage(Images.MULTIPLICATION_16,
            Images.CONSTRUCTOR_PATH + Images.MULTIPLICATION_16, true);
        declareImage(Images.DIVISION_16, Images.CONSTRUCTOR_PATH + Images.DIVISION_16, true);

        declareImage(Images.ADDITION_24, Images.CONSTRUCTOR_PATH + Images.ADDITION_24, true);
        declareImage(Images.SUBTRACTION_24, Images.CONSTRUCTOR_PATH + Images.SUBTRACTION_24, true);
        declareImage(Images.MULTIPLICATION_24,
            Images.CONSTRUCTOR_PATH + Images.MULTIPLICATION_24, true);
        declareImage(Images.DIVISION_24, Images.CONSTRUCTOR_PATH + Images.DIVISION_24, true);
        declareImage(Images.LIST_24, Images.CONSTRUCTOR_PATH + Images.LIST_24, true);
        declareImage(Images.IN_LIST_24, Images.CONSTRUCTOR_PATH + Images.IN_LIST_24, true);

        declareImage(Images.OBJECT_16, Images.OBJECT_PATH + Images.OBJECT_16, true);
        declareImage(Images.OBJECT_DISABLE_16, Images.OBJECT_PATH + Images.OBJECT_DISABLE_16, true);

        declareImage(Images.CONDITION_16, Images.CONDITION_PATH + Images.CONDITION_16, true);
        declareImage(Images.CONDITION_DISABLE_16,
            Images.CONDITION_PATH + Images.CONDITION_DISABLE_16, true);
        declareImage(Images.CONDITION_24, Images.CONDITION_PATH + Images.CONDITION_24, true);
        declareImage(Images.CONDITION_CARD_16, Images.CONDITION_PATH + Images.CONDITION_CARD_16,
            true);
        declareImage(Images.CONDITION_CARD_DISABLE_16,
            Images.CONDITION_PATH + Images.CONDITION_CARD_DISABLE_16, true);
        declareImage(Images.CONDITION_CARD_24, Images.CONDITION_PATH + Images.CONDITION_CARD_24,
            true);
        declareImage(Images.CONDITION_COUPON_16, Images.CONDITION_PATH + Images.CONDITION_COUPON_16,
            true);
        declareImage(Images.CONDITION_COUPON_DISABLE_16,
            Images.CONDITION_PATH + Images.CONDITION_COUPON_DISABLE_16, true);

        declareImage(Images.RATE_16, Images.RATE_PATH + Images.RATE_16, true);
        declareImage(Images.RATE_DISABLE_16, Images.RATE_PATH + Images.RATE_DISABLE_16, true);
        declareImage(Images.RATE_24, Images.RATE_PATH + Images.RATE_24, true);

        declareImage(Images.CARDS_16, Images.CARDS_PATH + Images.CARDS_16, true);
        declareImage(Images.CARDS_24, Images.CARDS_PATH + Images.CARDS_24, true);
        declareImage(Images.CARDS_MASS_16, Images.CARDS_PATH + Images.CARDS_MASS_16, true);
        declareImage(Images.CARDS_MASS_24, Images.CARDS_PATH + Images.CARDS_MASS_24, true);
        declareImage(Images.CARDS_MASS_CREATE_16, Images.CARDS_PATH + Images.CARDS_MASS_CREATE_16,
            true);
        declareImage(Images.CARDS_MASS_CREATE_24, Images.CARDS_PATH + Images.CARDS_MASS_CREATE_24,
            true);
        declareImage(Images.CARDS_BLOCK_16, Images.CARDS_PATH + Images.CARDS_BLOCK_16, true);
        declareImage(Images.CARDS_UNBLOCK_16, Images.CARDS_PATH + Images.CARDS_UNBLOCK_16, true);
        declareImage(Images.CARDS_BLOCK_24, Images.CARDS_PATH + Images.CARDS_BLOCK_24, true);
        declareImage(Images.CARDS_UNBLOCK_24, Images.CARDS_PATH + Images.CARDS_UNBLOCK_24, true);

        declareImage(Images.CLIENTS_16, Images.CLIENTS_PATH + Images.CLIENTS_16, true);
        declareImage(Images.CLIENTS_24, Images.CLIENTS_PATH + Images.CLIENTS_24, true);
        declareImage(Images.CLIENTS_MASS_16, Images.CLIENTS_PATH + Images.CLIENTS_MASS_16, true);
        declareImage(Images.CLIENTS_MASS_24, Images.CLIENTS_PATH + Images.CLIENTS_MASS_24, true);

        declareImage(Images.ACCOUNTING_16, Images.ACCOUNTING_PATH + Images.ACCOUNTING_16, true);
        declareImage(Images.ACCOUNTING_24, Images.ACCOUNTING_PATH + Images.ACCOUNTING_24, true);

        declareImage(Images.ASSET_16, Images.ACCOUNTING_PATH + Images.ASSET_16, true);
        declareImage(Images.ASSET_24, Images.ACCOUNTING_PATH + Images.ASSET_24, true);

        declareImage(Images.EARN_16, Images.BONUSES_PATH + Images.EARN_16, true);

        // Both entries are resolved against ACTIONS_PATH. Declaration order has no effect, since
        // each put is independent as long as the keys differ.
        declareImage(Images.SINGLE_OBJECT_16, Images.ACTIONS_PATH + Images.SINGLE_OBJECT_16, true);
        declareImage(Images.MULTI_OBJECT_16, Images.ACTIONS_PATH + Images.MULTI_OBJECT_16, true);

        declareImage(Images.TAG_16, Images.TAG_PATH + Images.TAG_16, true);
        declareImage(Images.TAG_TYPE_16, Images.TAG_PATH + Images.TAG_TYPE_16, true);
        declareImage(Images.TAG_24, Images.TAG_PATH + Images.TAG_24, true);

        declareImage(Images.COUPON_16, Images.NEW_PATH + Images.COUPON_16, true);
        declareImage(Images.COUNTER_16, Images.NEW_PATH + Images.COUNTER_16, true);
        declareImage(Images.GIFT_16, Images.NEW_PATH + Images.GIFT_16, true);
        declareImage(Images.REPORT_16, Images.NEW_PATH + Images.REPORT_16, true);
    }

    /**
     * Both fields must be assigned before declareImages runs. declareImage reaches them through
     * getDescriptors and getImageRegistry, which would otherwise see null and call back into this
     * method without end.
     */
    private void initializeImageRegistry() {
        // The no-argument constructor ties the registry to the current thread's SWT Display, so
        // the first access must happen on a thread that has one.
        imageRegistry = new ImageRegistry();
        descriptors = new HashMap<>();
        declareImages();
    }

    /**
     * declareImage and getImageDescriptor both go through this accessor. A null map means either
     * first use or an earlier dispose, and in either case initializeImageRegistry replaces both
     * stores.
     */
    private Map<String, ImageDescriptor> getDescriptors() {
        if (descriptors == null) {
            initializeImageRegistry();
        }
        return descriptors;
    }

    /**
     * Disposes every image the registry has created, so Image objects already returned by getImage
     * must not be used afterwards. Setting both fields to null lets the next getter rebuild from
     * declareImages, and the null check makes a second dispose do nothing.
     */
    public void dispose() {
        if (imageRegistry != null) {
            imageRegistry.dispose();
            imageRegistry = null;
        }
        descriptors = null;
    }

    public ImageRegistry getImageRegistry() {
        if (imageRegistry == null) {
            initializeImageRegistry();
        }
        return imageRegistry;
    }

    /**
     * Resolves path relative to the root of the bundle from Activator.getDefault() and registers
     * the resulting descriptor under key. FileLocator.find returns null when no file matches, and
     * that result goes straight to createFromURL without a check here.
     */
    private void declareImage(String key, String path, boolean shared) {
        URL url = FileLocator.find(Activator.getDefault().getBundle(), new Path(path), null);
        ImageDescriptor desc = ImageDescriptor.createFromURL(url);
        declareImage(key, desc, shared);
    }

    /**
     * The descriptor map always receives the entry, replacing any earlier descriptor with the same
     * key. The entry goes into the registry only when shared is true, so getImage's first lookup,
     * which reads only the registry, cannot see an unshared key.
     */
    public void declareImage(String symbolicName, ImageDescriptor descriptor, boolean shared) {
        getDescriptors().put(symbolicName, descriptor);
        if (shared)
            getImageRegistry().put(symbolicName, descriptor);
    }

    @Override
    public Image getImage(String symbolicName) {
        // ImageRegistry.get creates the image from its descriptor on first request and returns
        // null for a key it does not hold.
        Image image = getImageRegistry().get(symbolicName);
        if (image == null) {
            // unknown key: look it up in the plug-in, otherwise fall back to the generic element image
            ImageDescriptor imageDescriptor = Activator.getImageDescriptor(symbolicName);
            // The generic element image is not added to the registry, so every request for the
            // same unknown key repeats the Activator lookup. That image belongs to the workbench
            // and is not released by dispose.
            if (imageDescriptor == null)
                image = PlatformUI.getWorkbench().getSharedImages()
                    .getImage(ISharedImages.IMG_OBJ_ELEMENT);
            else {
                // A descriptor found this way goes into the registry but not into descriptors, so
                // getImageDescriptor still returns null for this key. The following get makes the
                // registry create and own the image.
                getImageRegistry().put(symbolicName, imageDescriptor);
                image = getImageRegistry().get(symbolicName);
            }
        }
        return image;
    }

    @Override
    public ImageDescriptor getImageDescriptor(String symbolicName) {
        // Reads only the descriptor map. It returns null for unknown keys and for keys that
        // getImage added on the fly, but it does return entries declared with shared set to false.
        return (ImageDescriptor) getDescriptors().get(symbolicName);
    }
}
