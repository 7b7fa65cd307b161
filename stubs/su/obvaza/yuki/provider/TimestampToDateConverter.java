// Stand-in for the maker's library su.obvaza.yuki (directory framework): converter showing a millisecond timestamp (or a date) as day and time text.
package su.obvaza.yuki.provider;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;

public class TimestampToDateConverter extends Converter {

	public TimestampToDateConverter() {
		super(Object.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		Date date = fromObject instanceof Number ? new Date(((Number) fromObject).longValue())
				: fromObject instanceof Date ? (Date) fromObject : null;
		return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date);
	}
}
