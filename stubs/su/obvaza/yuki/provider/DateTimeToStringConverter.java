// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter showing a date as day and time text (dd.MM.yyyy HH:mm:ss); null gives "".
package su.obvaza.yuki.provider;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;

public class DateTimeToStringConverter extends Converter {

	public DateTimeToStringConverter() {
		super(Date.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		return fromObject instanceof Date ? new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format((Date) fromObject) : "";
	}
}
