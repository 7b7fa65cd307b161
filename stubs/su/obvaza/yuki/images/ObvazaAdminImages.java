// Stand-in for the maker's library su.obvaza.yuki (directory framework): the shared images of the framework (the navigation arrows are drawn here).
package su.obvaza.yuki.images;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class ObvazaAdminImages {

	private static final ObvazaAdminImages DEFAULT = new ObvazaAdminImages();

	private final Map<String, ImageDescriptor> descriptors = new HashMap<String, ImageDescriptor>();

	public static ObvazaAdminImages getDefault() {
		return DEFAULT;
	}

	/** The image of the key ("plane/16x16/navigate_right" ...); never null. */
	public synchronized ImageDescriptor getImageDescriptor(String key) {
		ImageDescriptor descriptor = descriptors.get(key);
		if (descriptor == null) {
			String name = key.substring(key.lastIndexOf('/') + 1);
			if (name.startsWith("navigate_right") || name.startsWith("navigate_left")) {
				descriptor = ImageDescriptor.createFromImageData(
						arrows(name.startsWith("navigate_right"), name.endsWith("2") ? 2 : 1));
			} else {
				descriptor = ImageDescriptor.getMissingImageDescriptor();
			}
			descriptors.put(key, descriptor);
		}
		return descriptor;
	}

	/** A 16x16 image with one or two filled triangles pointing right or left. */
	private static ImageData arrows(boolean right, int count) {
		PaletteData palette = new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(40, 90, 170) });
		ImageData data = new ImageData(16, 16, 1, palette);
		data.transparentPixel = 0;
		int width = count == 1 ? 7 : 5;
		int start = count == 1 ? 4 : 2;
		for (int a = 0; a < count; a++) {
			int x0 = start + a * (width + 1);
			for (int dx = 0; dx < width; dx++) {
				int half = right ? width - 1 - dx : dx;
				for (int y = 8 - half - 1; y <= 8 + half; y++) {
					data.setPixel(x0 + dx, y, 1);
				}
			}
		}
		return data;
	}
}
