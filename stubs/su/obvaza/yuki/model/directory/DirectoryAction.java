// Stand-in for the maker's library su.obvaza.yuki (directory framework): what happened to a directory element; the name is the change event's name.
package su.obvaza.yuki.model.directory;

public enum DirectoryAction {
	NONE, ADD, UPDATE, REMOVE, REFRESH_SINGLE_ITEM, REFRESH
}
