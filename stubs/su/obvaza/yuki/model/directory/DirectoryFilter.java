// Stand-in for the maker's library su.obvaza.yuki (directory framework): a row filter for list views (example object, filter text on properties).
package su.obvaza.yuki.model.directory;

import java.util.ArrayList;
import java.util.List;

public class DirectoryFilter {

	/** An example object whose non-null simple properties must match; may be null. */
	private Object example;
	/** Properties the text is searched in (any of them matches). */
	private final List<String> properties = new ArrayList<String>();
	/** Per property: true = value starts with the text, false = contains it. */
	private final List<Boolean> prefixMatch = new ArrayList<Boolean>();
	private String text;

	public Object getExample() {
		return example;
	}

	public void setExample(Object example) {
		this.example = example;
	}

	public void addProperty(String property, boolean prefix) {
		properties.add(property);
		prefixMatch.add(prefix);
	}

	public List<String> getProperties() {
		return properties;
	}

	public boolean isPrefixMatch(int index) {
		return prefixMatch.get(index);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean hasText() {
		return text != null && !text.trim().isEmpty() && !properties.isEmpty();
	}
}
