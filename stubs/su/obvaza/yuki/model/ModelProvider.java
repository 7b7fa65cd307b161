// Stand-in for the maker's library su.obvaza.yuki (directory framework): one shared data model per domain class.
package su.obvaza.yuki.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModel;

public class ModelProvider {

	private final Map<Class<?>, DirectoryEditModel<?>> models = new ConcurrentHashMap<Class<?>, DirectoryEditModel<?>>();

	@SuppressWarnings("unchecked")
	public <T> DirectoryEditModel<T> getDirectoryModel(Class<T> clazz) {
		return (DirectoryEditModel<T>) models.computeIfAbsent(clazz, c -> new DirectoryModel<T>(clazz));
	}
}
