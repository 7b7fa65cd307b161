/*
 * Lets other code set a view's title, image and unsaved-changes marker.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.swt.graphics.Image;

public interface IViewPartCustomize {

    public void setTitleName(String title);

    public void setImage(Image image);

    public void setIsChangedView(Boolean isChanged);
}
