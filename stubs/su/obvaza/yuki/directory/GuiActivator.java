// Stand-in for the maker's library su.obvaza.yuki (directory framework): holder of the combination service (domain class -> editor, select dialog).
package su.obvaza.yuki.directory;

public class GuiActivator {

	private static final GuiActivator DEFAULT = new GuiActivator();

	private final CombinationService combinationService = new CombinationService();

	public static GuiActivator getDefault() {
		return DEFAULT;
	}

	public CombinationService getCombinationService() {
		return combinationService;
	}
}
