// Stand-in for the maker's library ru.selnedor.cashadmin (data access): a failed database read or write.
package ru.selnedor.cashadmin.excep;

public class ExecuteQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExecuteQueryException(String message) {
		super(message);
	}

	public ExecuteQueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExecuteQueryException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
