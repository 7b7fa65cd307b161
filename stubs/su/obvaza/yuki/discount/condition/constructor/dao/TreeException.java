// Stand-in for the maker's library su.obvaza.yuki (discount condition constructor): the object tree could not be read.
package su.obvaza.yuki.discount.condition.constructor.dao;

public class TreeException extends Exception {

	private static final long serialVersionUID = 1L;

	public TreeException(String message) {
		super(message);
	}

	public TreeException(String message, Throwable cause) {
		super(message, cause);
	}
}
