// Stand-in for the maker's library su.obvaza.yuki (directory framework): gives the shared data model of a domain class.
package su.obvaza.yuki.model.directory;

import su.obvaza.yuki.model.ModelActivator;

public final class DirectoryModelFactory {

	private DirectoryModelFactory() {
	}

	public static <T> DirectoryEditModel<T> getModel(Class<T> clazz) {
		return ModelActivator.getDefault().getModelProvider().getDirectoryModel(clazz);
	}
}
