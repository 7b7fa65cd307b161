// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter showing a date as day text (dd.MM.yyyy); null gives "".
package su.obvaza.yuki.provider;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;

public class DateToStringConverter extends Converter {

	public DateToStringConverter() {
		super(Date.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		return fromObject instanceof Date ? new SimpleDateFormat("dd.MM.yyyy").format((Date) fromObject) : "";
	}
}
