/*
 * Runs plain SQL for tests against the program's database. update and list each open a session
 * through SessionManager.doInSession and build a native query. bind then fills the query's
 * positional parameters from the varargs values before it is executed.
 */
package su.obvaza.discountmanager.accounting;

import java.util.List;

import org.hibernate.query.NativeQuery;

import ru.selnedor.cashadmin.dao.SessionManager;

/** Test fixtures written and read with plain SQL (values as parameters) on the program's database. */
public final class Db {

	private Db() {
	}

	public static int update(final String sql, final Object... values) {
		return SessionManager.doInSession(null, session -> bind(session.createNativeQuery(sql), values).executeUpdate());
	}

	@SuppressWarnings("unchecked")
	public static List<Object> list(final String sql, final Object... values) {
		return SessionManager.doInSession(null, session -> (List<Object>) bind(session.createNativeQuery(sql), values).list());
	}

	private static NativeQuery<?> bind(NativeQuery<?> query, Object... values) {
		for (int i = 0; i < values.length; i++) {
			// Parameters are numbered from 1, so values[0] fills the first placeholder and
			// values[i] fills placeholder i + 1.
			query.setParameter(i + 1, values[i]);
		}
		return query;
	}
}
