/*
 * Thrown by PropertiesReader when the properties, the file name or the file it is asked to read
 * are missing or invalid.
 */
package mx.com.velrenex.exceptions;

public class PropertiesReaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public PropertiesReaderException(String message) {
		super(message);
	}
}
