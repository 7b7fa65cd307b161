// Stand-in for the maker's library su.obvaza.yuki (directory framework): viewer input holding the rows found by the search panel.
package su.obvaza.yuki.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

	private List<Object> elements = new ArrayList<Object>();

	public SearchResult() {
	}

	public List<Object> getElements() {
		return elements;
	}

	public void setElements(List<?> elements) {
		this.elements = new ArrayList<Object>(elements);
	}
}
