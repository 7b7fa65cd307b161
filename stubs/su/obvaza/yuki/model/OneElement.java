// Stand-in for the maker's library su.obvaza.yuki (directory framework): viewer input showing exactly one element.
package su.obvaza.yuki.model;

public class OneElement {

	private Object element;

	public OneElement() {
	}

	public Object getElement() {
		return element;
	}

	public void setElement(Object element) {
		this.element = element;
	}
}
