/*
 * Turns main-menu commands on or off by pushing booleans into source providers, which are looked
 * up by name from the workbench's source provider service. The service is captured once, when
 * INSTANCE is first created. An active workbench window must exist at that first use.
 */
package su.obvaza.discountmanager.holders;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

import su.obvaza.discountmanager.providers.menu.sourcesystem.FileProvider;
import su.obvaza.discountmanager.providers.menu.sourcesystem.ShopTreeStateProvider;

public enum MenuHolder {
    INSTANCE;
    /**
     * Resolved during enum initialisation and kept for the life of the class. It therefore stays
     * tied to the window that was active when MenuHolder was first touched.
     */
    private ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ISourceProviderService.class);
    /**
     * The name must be registered to a FileProvider or the cast fails. For a name with no
     * provider, the service returns null.
     */
    private FileProvider getFileProvider(String sourceName) {
        return ((FileProvider)sourceProviderService.getSourceProvider(sourceName));
    }

    private ShopTreeStateProvider getShopTreeStateProvider(String sourceName) {
        return ((ShopTreeStateProvider)sourceProviderService.getSourceProvider(sourceName));
    }
    /**
     * Export, save-shop and save-all-shops each have their own source name. Setting one does not
     * affect the others.
     */
    public void setActiveExport(boolean value){
        getFileProvider("su.obvaza.discountmanager.providers.menu.exportEnabled").setExportEnabled(value);
    }
    public void setActiveSaveShop(boolean value){
        getShopTreeStateProvider("su.obvaza.discountmanager.providers.menu.saveShopEnabled").setSaveShopEnabled(value);
    }
    public void setActiveSaveAllShops(boolean value){
        getShopTreeStateProvider("su.obvaza.discountmanager.providers.menu.saveAllShopsEnabled").setSaveAllShopsEnabled(value);
    }
}
