// Stand-in for the maker's library su.obvaza.accounting (bonus server client): the bonus server cannot be reached.
package su.obvaza.accounting.rpc.logic;

public class LocationNotFound extends Exception {

	private static final long serialVersionUID = 1L;

	public LocationNotFound(String message, Throwable cause) {
		super(message, cause);
	}
}
