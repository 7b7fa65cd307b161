// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter telling whether a value is set (null gives the given Boolean).
package su.obvaza.yuki.converter;

import org.eclipse.core.databinding.conversion.Converter;

public class NullToBooleanConverter extends Converter {

	private final boolean valueForNull;

	public NullToBooleanConverter(boolean valueForNull) {
		super(Object.class, Boolean.class);
		this.valueForNull = valueForNull;
	}

	@Override
	public Object convert(Object fromObject) {
		return fromObject == null ? valueForNull : !valueForNull;
	}
}
