// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter showing a Boolean sex (true = male) as text.
package su.obvaza.yuki.provider;

import org.eclipse.core.databinding.conversion.Converter;

import su.obvaza.yuki.directory.Directory;

public class BooleanToSexConverter extends Converter {

	private final boolean shortForm;

	/** {@code shortForm}: one letter instead of the word. */
	public BooleanToSexConverter(boolean shortForm) {
		super(Boolean.class, String.class);
		this.shortForm = shortForm;
	}

	@Override
	public Object convert(Object fromObject) {
		if (!(fromObject instanceof Boolean)) {
			return "";
		}
		String text = Directory.sex.getDisplayValue(fromObject);
		if (text == null) {
			return fromObject.toString();
		}
		return shortForm ? text.substring(0, 1) : text;
	}
}
