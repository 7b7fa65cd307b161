// Stand-in for the maker's library su.obvaza.yuki (directory framework): holder of the model provider.
package su.obvaza.yuki.model;

public class ModelActivator {

	private static final ModelActivator DEFAULT = new ModelActivator();

	private final ModelProvider modelProvider = new ModelProvider();

	public static ModelActivator getDefault() {
		return DEFAULT;
	}

	public ModelProvider getModelProvider() {
		return modelProvider;
	}
}
