// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter trimming a String (null stays null).
package su.obvaza.yuki.converter;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToTrimStringConverter extends Converter {

	public StringToTrimStringConverter() {
		super(String.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		return fromObject == null ? null : fromObject.toString().trim();
	}
}
