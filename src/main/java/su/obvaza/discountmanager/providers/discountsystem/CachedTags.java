package su.obvaza.discountmanager.providers.discountsystem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.RemoteAccessException;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.ShopGroupLabelV63;
import ru.selnedor.cashadmin.domain.ShopLabelV63;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryEditModel;

/**
 * Static cache of shop tags, shared by every caller. A tagsCount of -1 means the count could not
 * be read from a tag directory or the list could not be loaded.
 */
public class CachedTags {

    private static final Logger log = LoggerFactory.getLogger(CachedTags.class);

    private static long tagsCount = -1;

    private static List<ShopLabel> allTags = new ArrayList<>();

    private CachedTags() {
    }

    /**
     * Gives -1 when not running as cashserver and the resolved label class is not ShopLabelV63,
     * because then no tag directory is read.
     */
    private static long getTagsCount() {
        long tagsCount = -1;
        if (ObvazaAdminContextHolder.isCashserver()) {
            DirectoryEditModel<ShopLabel> model = ModelActivator.getDefault().getModelProvider().getDirectoryModel(ShopLabel.class);
            tagsCount = model.getItemCount(null);
        } else {
            if (ShopLabelV63.class
                    .isAssignableFrom(
                            LibActivator.getDefault().getActualClassResolver()
                            .getActual(ru.selnedor.cashadmin.domain.ShopLabel.class))) {
                DirectoryEditModel<ru.selnedor.cashadmin.domain.ShopLabel> model = ModelActivator.getDefault().getModelProvider().getDirectoryModel(ru.selnedor.cashadmin.domain.ShopLabel.class);
                tagsCount = model.getItemCount(null);
            }
        }
        return tagsCount;
    }

    /**
     * Rebuilds both the count and the list. On cashserver a RemoteAccessException is logged and the
     * count reset, so the previous list stays in place until the next reload. Otherwise the list
     * is always replaced, and it is empty unless the labels resolve to ShopLabelV63.
     */
    public static void init() {
        tagsCount = getTagsCount();
        if (ObvazaAdminContextHolder.isCashserver()) {
            try {
                DirectoryEditModel<ShopLabel> model = ModelActivator.getDefault().getModelProvider().getDirectoryModel(ShopLabel.class);
                allTags = model.getList();
            } catch (RemoteAccessException e) {
                log.debug(e.getMessage());
                tagsCount = -1;
            }
        } else {
            allTags = new ArrayList<>();
            if (ShopLabelV63.class
                    .isAssignableFrom(
                            LibActivator.getDefault().getActualClassResolver()
                            .getActual(ru.selnedor.cashadmin.domain.ShopLabel.class))) {
                DirectoryEditModel<ru.selnedor.cashadmin.domain.ShopLabel> model = ModelActivator.getDefault().getModelProvider().getDirectoryModel(ru.selnedor.cashadmin.domain.ShopLabel.class);
                List<ru.selnedor.cashadmin.domain.ShopLabel> cashTags = model.getList();
                for (ru.selnedor.cashadmin.domain.ShopLabel cashTag : cashTags) {
                    ShopLabel tag = new ShopLabel();
                    // The isAssignableFrom check above makes this cast hold for every item.
                    ShopLabelV63 cashTagV63 = (ShopLabelV63) cashTag;
                    tag.setCode(cashTagV63.getId());
                    tag.setName(cashTagV63.getName());
                    if (cashTagV63.getTagType() != null) {
                        ShopGroupLabelV63 type = new ShopGroupLabelV63();
                        type.setType(((ShopGroupLabelV63) cashTagV63.getTagType()).getType());
                        ShopGroupLabel groupLabel = new ShopGroupLabel();
                        // The tag type's type string becomes the group name, and
                        // TagContentProvider and TagLabelProvider group and display by it.
                        groupLabel.setName(((ShopGroupLabelV63) cashTagV63.getTagType()).getType());
                        tag.setShopGroupLabel(groupLabel);
                    }
                    allTags.add(tag);
                }
            }
        }
    }

    /**
     * Returns the cached list itself, not a copy. Reloading depends only on the count, so an edit
     * that leaves the count unchanged keeps the old list.
     */
    public static List<ShopLabel> getAllTags() {
        long updatedTagsCount = getTagsCount();
        if (updatedTagsCount != tagsCount) {
            log.trace("New tags count: {}, current: {} - update list", updatedTagsCount, tagsCount);
            init();
            // Unless the load failed, this replaces the count init just read with the one read
            // before the reload.
            if (tagsCount != -1) {
                tagsCount = updatedTagsCount;
            }
        }
        return allTags;
    }
}
