/*
 * The checked exception that the services, the manager and the utilities throw for a failed
 * command, carrying either a message or the cause that stopped it.
 */
package mx.com.velrenex.exceptions;

public class DbSubversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbSubversionException(String message) {
		super(message);
	}

	public DbSubversionException(Throwable cause) {
		super(cause);
	}
}
