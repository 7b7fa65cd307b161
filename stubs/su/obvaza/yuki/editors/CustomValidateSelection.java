// Stand-in for the maker's library su.obvaza.yuki (directory framework): check of an element chosen in a select dialog before it is taken.
package su.obvaza.yuki.editors;

public interface CustomValidateSelection {

	boolean validate(Object obj);
}
