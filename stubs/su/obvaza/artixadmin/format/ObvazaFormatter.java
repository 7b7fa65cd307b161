// Stand-in for the maker's library su.obvaza.artixadmin (formatting helpers): date/time texts.
package su.obvaza.artixadmin.format;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum ObvazaFormatter {
	INSTANCE;

	private static final String TIMESTAMP_PATTERN = "dd.MM.yyyy HH:mm:ss";

	/** Gives "dd.MM.yyyy HH:mm:ss", or an empty text for null. */
	public String timestampToString(Date date) {
		return date == null ? "" : new SimpleDateFormat(TIMESTAMP_PATTERN).format(date);
	}
}
