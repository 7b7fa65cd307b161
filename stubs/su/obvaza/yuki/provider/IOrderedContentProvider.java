// Stand-in for the maker's library su.obvaza.yuki (directory framework): a content provider whose rows are sorted by a property.
package su.obvaza.yuki.provider;

public interface IOrderedContentProvider {

	String getSortProperty();

	void setSortProperty(String sortProperty);

	boolean isAscending();

	void setAscending(boolean ascending);
}
