// Stand-in for the maker's library su.obvaza.yuki (directory framework): what an edit dialog does with its model.
package su.obvaza.yuki.editors;

public enum DialogMode {
	CREATE, UPDATE, COPY, UNKNOWN
}
