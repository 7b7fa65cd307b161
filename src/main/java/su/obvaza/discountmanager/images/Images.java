/*
 * Holds the string constants that locate the plug-in's icon files. Each *_PATH value is a folder
 * prefix ending in a slash, and every other value is a file path relative to one of those folders.
 * ImagesFactory joins a prefix with a relative path to find the file in the bundle, but uses the
 * relative path alone as the lookup key. Callers therefore pass these relative constants, not the
 * joined paths, to getImage and getImageDescriptor.
 */
package su.obvaza.discountmanager.images;

/**
 * The "nls" token stops the Eclipse compiler from flagging the string literals below as text to
 * externalise; the values are file paths, not display text.
 */
@SuppressWarnings("nls")
public class Images {

    /**
     * Folder prefix for the general action icons. For example, ACTIONS_PATH + CLEAR_16 gives
     * "icons/actions/16x16/plane/clear.png", while the registry key is just
     * "16x16/plane/clear.png".
     */
    public static final String ACTIONS_PATH = "icons/actions/";

    /**
     * Because the relative path doubles as the registry key, each value must differ from every
     * other relative constant in every folder. CLEAR_16 and CLEAR_SHADOW_16 share a file name and
     * stay distinct only through their plane and shadow subfolders.
     */
    public static final String CLEAR_16 = "16x16/plane/clear.png";
    public static final String CLEAR_SHADOW_16 = "16x16/shadow/clear.png";
    public static final String ADD_16 = "16x16/plane/add.png";
    public static final String EDIT_16 = "16x16/plane/edit.png";
    public static final String DELETE_16 = "16x16/plane/delete.png";
    public static final String UP_16 = "16x16/plane/up.png";
    public static final String DOWN_16 = "16x16/plane/down.png";
    public static final String COPY_16 = "16x16/plane/copy.png";
    public static final String PASTE_16 = "16x16/plane/paste.png";
    public static final String PERIOD_16 = "16x16/plane/period.png";
    public static final String REFRESH_16 = "16x16/plane/refresh.png";
    public static final String FIND_16 = "16x16/plane/find.png";
    /**
     * ImagesFactory resolves SINGLE_OBJECT_16 and MULTI_OBJECT_16 against ACTIONS_PATH, even
     * though it declares them after all the other groups.
     */
    public static final String SINGLE_OBJECT_16 = "16x16/plane/single_object.png";
    public static final String MULTI_OBJECT_16 = "16x16/plane/multi_object.png";

    /**
     * These four entries and RESTORE_TEMPLATE_16 name .gif files rather than .png. The extension
     * is part of both the key and the file path, so it must match the file exactly.
     */
    public static final String REDO_EDIT_16 = "16x16/shadow/redo_edit.gif";
    public static final String UNDO_EDIT_16 = "16x16/shadow/undo_edit.gif";
    public static final String COMPARE_VIEW_16 = "16x16/shadow/compare_view.gif";
    public static final String SHOW_REVISION_DISCOUNT_16 = "16x16/shadow/show_revision_discount.gif";

    public static final String RESTORE_TEMPLATE_16 = "16x16/plane/restore_template.gif";

    /**
     * From here on, each group starts with its folder prefix, and ImagesFactory resolves every
     * constant that follows against the nearest prefix above it.
     */
    public static final String SYSTEM_PATH = "icons/system/";
    public static final String SYSTEM_16 = "16x16/plane/system.png";
    public static final String SYSTEM_24 = "24x24/plane/system.png";

    public static final String CAMPAIGN_GROUP_PATH = "icons/campaigngroup/";
    public static final String CAMPAIGN_GROUP_WORSE_16 = "16x16/plane/campaigngroup_worse.png";
    public static final String CAMPAIGN_GROUP_WORSE_24 = "24x24/plane/campaigngroup_worse.png";

    public static final String CAMPAIGN_PATH = "icons/campaign/";
    public static final String CAMPAIGN_16 = "16x16/plane/campaign.png";
    public static final String CAMPAIGN_24 = "24x24/plane/campaign.png";
    public static final String CAMPAIGN_DISABLE_16 = "16x16/plane/campaign_disable.png";
    public static final String CAMPAIGN_DISABLE_24 = "24x24/plane/campaign_disable.png";

    public static final String DISCOUNT_PATH = "icons/discount/";
    public static final String DISCOUNT_16 = "16x16/plane/discount.png";
    public static final String DISCOUNT_24 = "24x24/plane/discount.png";
    public static final String DISCOUNT_DISABLE_16 = "16x16/plane/discount_disable.png";
    public static final String DISCOUNT_DISABLE_24 = "24x24/plane/discount_disable.png";

    /**
     * Constructor icons all live in shadow subfolders, in 16 and 24 pixel folders where both
     * exist.
     */
    public static final String CONSTRUCTOR_PATH = "icons/discountconstructor/";
    public static final String LESS_24 = "24x24/shadow/less.png";
    public static final String GREATER_24 = "24x24/shadow/greater.png";
    public static final String LESS_OR_EQUAL_24 = "24x24/shadow/less_or_equal.png";
    public static final String GREATER_OR_EQUAL_24 = "24x24/shadow/greater_or_equal.png";
    public static final String EQUAL_24 = "24x24/shadow/equal.png";
    public static final String NOT_EQUAL_24 = "24x24/shadow/not_equal.png";
    public static final String FORM_GREEN_24 = "24x24/shadow/form_green.png";
    public static final String FORM_GREEN_16 = "16x16/shadow/form_green.png";
    public static final String VIEW_24 = "24x24/shadow/view.png";
    public static final String VIEW_16 = "16x16/shadow/view.png";
    public static final String CONSTRUCTOR_24 = "24x24/shadow/construction.png";
    public static final String CONSTRUCTOR_16 = "16x16/shadow/construction.png";
    /**
     * ADDITION_16 ("16x16/shadow/add.png") and ADD_16 ("16x16/plane/add.png") are separate keys
     * even though the files share a name, because the subfolder is part of the key.
     */
    public static final String ADDITION_16 = "16x16/shadow/add.png";
    public static final String SUBTRACTION_16 = "16x16/shadow/subtract.png";
    public static final String MULTIPLICATION_16 = "16x16/shadow/multiply.png";
    public static final String DIVISION_16 = "16x16/shadow/divide.png";
    public static final String ADDITION_24 = "24x24/shadow/add.png";
    public static final String SUBTRACTION_24 = "24x24/shadow/subtract.png";
    public static final String MULTIPLICATION_24 = "24x24/shadow/multiply.png";
    public static final String DIVISION_24 = "24x24/shadow/divide.png";
    public static final String LIST_24 = "24x24/shadow/list.png";
    public static final String IN_LIST_24 = "24x24/shadow/inList.png";

    public static final String OBJECT_PATH = "icons/object/";
    public static final String OBJECT_16 = "16x16/plane/object.png";
    public static final String OBJECT_DISABLE_16 = "16x16/plane/object_disable.png";

    public static final String CONDITION_PATH = "icons/condition/";
    public static final String CONDITION_16 = "16x16/plane/condition.png";
    public static final String CONDITION_DISABLE_16 = "16x16/plane/condition_disable.png";
    public static final String CONDITION_24 = "24x24/plane/condition.png";
    public static final String CONDITION_CARD_16 = "16x16/plane/conditioncard.png";
    public static final String CONDITION_CARD_DISABLE_16 = "16x16/plane/conditioncard_disable.png";
    public static final String CONDITION_CARD_24 = "24x24/plane/conditioncard.png";
    public static final String CONDITION_COUPON_16 = "16x16/plane/conditioncoupon.png";
    public static final String CONDITION_COUPON_DISABLE_16 = "16x16/plane/conditioncoupon_disable.png";

    public static final String RATE_PATH = "icons/rate/";
    public static final String RATE_16 = "16x16/plane/rate.png";
    public static final String RATE_DISABLE_16 = "16x16/plane/rate_disable.png";
    public static final String RATE_24 = "24x24/plane/rate.png";

    public static final String CARDS_PATH = "icons/cards/";
    public static final String CARDS_16 = "16x16/plane/cards.png";
    public static final String CARDS_24 = "24x24/plane/cards.png";
    public static final String CARDS_MASS_16 = "16x16/plane/cards_mass.png";
    public static final String CARDS_MASS_24 = "24x24/plane/cards_mass.png";
    public static final String CARDS_MASS_CREATE_16 = "16x16/plane/cards_mass_create.png";
    public static final String CARDS_MASS_CREATE_24 = "24x24/plane/cards_mass_create.png";
    /**
     * The block and unblock entries point at lock.png and unlock.png inside the cards folder.
     * Callers use the constant, so the file name need not match the constant name.
     */
    public static final String CARDS_BLOCK_16 = "16x16/plane/lock.png";
    public static final String CARDS_BLOCK_24 = "24x24/plane/lock.png";
    public static final String CARDS_UNBLOCK_16 = "16x16/plane/unlock.png";
    public static final String CARDS_UNBLOCK_24 = "24x24/plane/unlock.png";

    public static final String CLIENTS_PATH = "icons/clients/";
    public static final String CLIENTS_16 = "16x16/plane/clients.png";
    public static final String CLIENTS_24 = "24x24/plane/clients.png";
    public static final String CLIENTS_MASS_16 = "16x16/plane/clients_mass.png";
    public static final String CLIENTS_MASS_24 = "24x24/plane/clients_mass.png";

    public static final String ACCOUNTING_PATH = "icons/accounting/";
    public static final String ACCOUNTING_16 = "16x16/plane/accounting.png";
    public static final String ACCOUNTING_24 = "24x24/plane/accounting.png";
    /**
     * ASSET_16 and ASSET_24 have no folder of their own; they sit in the accounting folder and are
     * resolved against ACCOUNTING_PATH.
     */
    public static final String ASSET_16 = "16x16/plane/asset.png";
    public static final String ASSET_24 = "24x24/plane/asset.png";

    public static final String BONUSES_PATH = "icons/bonuses/";
    public static final String EARN_16 = "16x16/plane/earn.png";

    public static final String TAG_PATH = "icons/tag/";
    /**
     * Tag icons have no plane or shadow subfolder, so the key is only the size folder plus the
     * file name.
     */
    public static final String TAG_16 = "16x16/tag.png";
    public static final String TAG_TYPE_16 = "16x16/tag_type.png";
    public static final String TAG_24 = "24x24/tag.png";

    public static final String NEW_PATH = "icons/new/";
    /**
     * Entries under NEW_PATH are bare file names with no size folder. Nothing checks the _16
     * suffix in these constant names against the image's real dimensions.
     */
    public static final String COUPON_16 = "Coupon-icon.png";
    public static final String COUNTER_16 = "Data-Meter-icon.png";
    public static final String GIFT_16 = "gift.png";
    public static final String REPORT_16 = "report.png";
}
