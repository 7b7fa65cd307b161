// Stand-in for the maker's library su.obvaza.yuki (directory framework): how a widget field is bound to its model property.
package su.obvaza.yuki.binding;

public enum BindingType {
	/** Bound by the widget type alone. */
	DEFAULT,
	/** A spinner holding a decimal value scaled by its digits. */
	PRICE,
	/** A combo of Directory.sex bound to a Boolean. */
	SEX,
	/** A combo of a directory list bound to its String key. */
	DIRECTORY_LIST_STRING,
	/** A combo of a directory list bound to its Integer key. */
	DIRECTORY_LIST_INTEGER
}
