// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a group (tag) of condition templates.
package su.obvaza.yuki.discount.condition.domain.xml;

/**
 * Tag name as stored in the data, and the text shown in the group combo.
 */
public class ConditionTemplateTag {

	private final String tagName;
	private final String displayText;

	public ConditionTemplateTag(String tagName, String displayText) {
		this.tagName = tagName;
		this.displayText = displayText;
	}

	public String getTagName() {
		return tagName;
	}

	public String getDisplayText() {
		return displayText;
	}

	@Override
	public String toString() {
		return displayText;
	}
}
