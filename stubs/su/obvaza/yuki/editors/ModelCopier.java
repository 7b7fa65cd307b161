// Stand-in for the maker's library su.obvaza.yuki (directory framework): makes the working copy an edit dialog edits.
package su.obvaza.yuki.editors;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.model.directory.DirectoryStore;

final class ModelCopier {

	private static final Logger log = LoggerFactory.getLogger(ModelCopier.class);

	private ModelCopier() {
	}

	/**
	 * A new instance of the model's class with its properties copied (shallow). For a copy meant to become a new
	 * element, collections and the identifier are left out. On failure the model itself is returned.
	 */
	@SuppressWarnings("unchecked")
	static <T> T copy(T model, boolean asNewElement) {
		if (model == null) {
			return null;
		}
		Object source = DirectoryStore.unproxy(model);
		try {
			Object copy = source.getClass().getDeclaredConstructor().newInstance();
			String idProperty = asNewElement ? DirectoryStore.getIdPropertyName(source.getClass()) : null;
			for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(source)) {
				if (pd.getReadMethod() == null || pd.getWriteMethod() == null || pd.getName().equals(idProperty)) {
					continue;
				}
				if (asNewElement && (Collection.class.isAssignableFrom(pd.getPropertyType())
						|| Map.class.isAssignableFrom(pd.getPropertyType()))) {
					continue;
				}
				pd.getWriteMethod().invoke(copy, pd.getReadMethod().invoke(source));
			}
			return (T) copy;
		} catch (Exception e) {
			log.warn("Can't copy {}, the dialog edits it directly", source.getClass().getName(), e);
			return model;
		}
	}
}
