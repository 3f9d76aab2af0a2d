/*
 * Prints messages either to standard output or to text components of the Swing windows: the
 * console area of DbSubversionUI when the console window is open, else that of
 * DbSubversionConsole, and the summary field of DbSubversionFrame when the main window is open,
 * else the console area. Table rows are built by right-padding each field with the separator,
 * either to 45 characters or to a width per column, so consecutive calls line up as columns.
 * printSeparator draws a rule of "=" characters of the given width.
 */
package mx.com.velrenex.utils;

import javax.swing.JTextArea;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.gui.DbSubversionConsole;
import mx.com.velrenex.gui.DbSubversionFrame;
import mx.com.velrenex.gui.DbSubversionUI;

import org.apache.commons.lang.StringUtils;

public class ConsoleOutput {

	public static void printLine(String msg) {
		System.out.println(msg);
	}

	public static void printLineGUISeparator() {
		console().append("--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+\n");
	}
	
	public static void printLineGUI(String msg) {
		console().append(msg+"\n");
	}

	public static void setSummary(String msg) {
		if (DbSubversionFrame.txtSummary != null) {
			DbSubversionFrame.txtSummary.setText(msg);
		} else {
			printLineGUI(msg);
		}
	}

	private static JTextArea console() {
		return DbSubversionUI.txtConsoleOutput != null ? DbSubversionUI.txtConsoleOutput : DbSubversionConsole.txtConsoleOutput;
	}

	/**
	 * The vararg params go straight to System.printf, so msg needs format specifiers such as %s
	 * matching their count.
	 */
	public static void printf(String msg, String... params) {
		System.out.printf(msg, params);
	}

	public static void printfGUI(String msg) {
		console().append(msg);
	}

	public static void printData(String[] data, String separator) throws DbSubversionException {
		if (SystemUtils.isEmptyList(data)) {
			SystemUtils.onError("La lista de datos a imprimir es nula");
		}
		String line = "";
		// An empty or invalid separator falls back to a space. For field "ID" with separator ".",
		// the padded field is "ID" followed by 43 dots.
		separator = !SystemUtils.isValid(separator) ? " " : separator;

		for (String field : data) {
			// rightPad never truncates, so a field longer than 45 characters is kept whole and
			// pushes later columns to the right.
			field = StringUtils.rightPad(field, 45, separator);
			line = line + field;
		}
		System.out.println(line);
	}

	public static void printDataGUI(String[] data, String separator) throws DbSubversionException {
		if (SystemUtils.isEmptyList(data)) {
			SystemUtils.onError("La lista de datos a imprimir es nula");
		}
		String line = "";
		separator = !SystemUtils.isValid(separator) ? " " : separator;

		for (String field : data) {
			field = StringUtils.rightPad(field, 45, separator);
			line = line + field;
		}
		console().append(line+"\n");
	}

	public static void printData(String[] data, int[] sizePerData, String separator) throws DbSubversionException {

		if (SystemUtils.isEmptyList(data)) {
			SystemUtils.onError("La lista de datos a imprimir es nula");
		}

		// Each field needs its own width, with sizePerData[i] padding data[i], so both arrays must
		// have the same length.
		if (SystemUtils.isNull(sizePerData) || sizePerData.length != data.length) {
			SystemUtils.onError("Favor de proporcionar el numero de caracteres por dato a imprimir, y que coincida con el numero de datos a imprimir");
		}

		String line = "";
		separator = !SystemUtils.isValid(separator) ? " " : separator;
		int sizeIndex = 0;

		for (String field : data) {
			field = StringUtils.rightPad(field, sizePerData[sizeIndex], separator);
			line = line + field;
			sizeIndex++;
		}
		System.out.println(line);
	}

	public static void printDataGUI(String[] data, int[]sizePerData, String separator) throws DbSubversionException {

		if (SystemUtils.isEmptyList(data)) {
			SystemUtils.onError("La lista de datos a imprimir es nula");
		}

		if (SystemUtils.isNull(sizePerData) || sizePerData.length != data.length) {
			SystemUtils.onError("Favor de proporcionar el numero de caracteres por dato a imprimir, y que coincida con el numero de datos a imprimir");
		}

		String line = "";
		separator = !SystemUtils.isValid(separator) ? " " : separator;
		int sizeIndex = 0;

		for (String field : data) {
			// Null fields become empty strings, so a null cell still prints as a blank column of
			// its full width.
			field = (field != null? field : "");
			field = StringUtils.rightPad(field, sizePerData[sizeIndex], separator);
			line = line + field;
			sizeIndex++;
		}
		console().append(line+"\n");
	}

	public static void printSeparator(int size) {
		String line = StringUtils.rightPad("", size, "=");

		System.out.println(line);
	}

	public static void printSeparatorGUI(int size) {
		String line = StringUtils.rightPad("", size, "=");
		console().append(line+"\n");
	}

}
