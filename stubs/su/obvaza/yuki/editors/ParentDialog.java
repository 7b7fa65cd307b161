// Stand-in for the maker's library su.obvaza.yuki (directory framework): a dialog that knows the dialog it was opened from.
package su.obvaza.yuki.editors;

public interface ParentDialog {

	ParentDialog getParentDialog();

	void setParentDialog(ParentDialog parentDialog);
}
