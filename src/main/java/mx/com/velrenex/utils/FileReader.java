/*
 * Declares a public class with no fields, constructors or methods.
 */
package mx.com.velrenex.utils;

public class FileReader {
}
