// Stand-in for the maker's library su.obvaza.yuki (discount macroparameters): one placeholder that can be inserted into receipt and display texts.
package su.obvaza.yuki.discount.macroparameter.domain.xml;

/**
 * name is the placeholder text inserted into a text (e.g. "%CARD_NUMBER%"), description the
 * label shown in the insert menu.
 */
public class Macroparameter {

	private final String name;
	private final String description;

	public Macroparameter(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return description + " " + name;
	}
}
