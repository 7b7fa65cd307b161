// Stand-in for the maker's library su.obvaza.yuki (directory framework): how a table column shows (and edits) its value.
package su.obvaza.yuki.view;

public enum CellEditorType {
	/** Plain text. */
	TEXT,
	/** A Boolean "blocked" flag shown inverted, as "active" yes/no. */
	ACTIVE,
	/** A Boolean shown as yes/no. */
	BOOLEAN,
	/** A money amount, two decimals. */
	CURRENCY
}
