/*
 * Shared static checks and error helpers. The validity checks treat null and empty alike, both
 * onError overloads always throw DbSubversionException, and onErrorConsole also writes the message
 * to the GUI console and a dialog. The date helpers build zero-padded timestamps, and
 * getDateTime's 14-character form matches the version prefix ScriptUtil expects in script names.
 */
package mx.com.velrenex.utils;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.JOptionPane;

import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * Clase utilitario
 * 
 * 
 */
public class SystemUtils {

	/**
	 * Valida si el string es valido
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isValid(String str) {
		// Whitespace-only strings count as valid; only null and empty fail.
		if (str != null && !str.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Valida si el objeto es nulo
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isNull(Object obj) {
		if (obj == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Valida si el objeto no es nulo
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isNotNull(Object obj) {
		if (obj != null)
			return true;
		else
			return false;
	}
	

	/**
	 * Lanza una excepcion con el mensaje dado
	 * 
	 * @param msg
	 * @throws DbSubversionException
	 */
	public static void onError(String msg) throws DbSubversionException {
		// Callers rely on this always throwing, so code after an onError call runs only when the
		// check passed.
		throw new DbSubversionException(msg);
	}

	/**
	 * Cuando ocurre un error
	 * 
	 * @param e
	 * @throws DbSubversionException
	 */
	public static void onError(Throwable e) throws DbSubversionException {
		// Only the message is kept; the original exception and its stack trace are not attached.
		throw new DbSubversionException(e.getMessage());
	}

	/**
	 * Este metodo es invocado cuando existe un error especial, mensaje
	 * repetitivo, por lo tanto se muestra en consola y posteriormente se
	 * lanza la excepcion
	 * 
	 * @param e
	 */
	public static void onErrorConsole(Throwable e) throws DbSubversionException {
		// SQL and DbSubversionException failures are shown to the user before the throw; any other
		// Throwable is thrown without being displayed.
		if (e instanceof SQLException || e instanceof DbSubversionException) {
			onErrorConsole(e.getMessage());
		}
		throw new DbSubversionException(e.getMessage());
	}

	/**
	 * Este metodo es invocado cuando existe un error especial, mensaje
	 * repetitivo, por lo tanto se muestra en consola y en un dialogo
	 * 
	 * @param msg
	 */
	public static void onErrorConsole(String msg) {
		ConsoleOutput.printLineGUISeparator();
		ConsoleOutput.printLineGUI(msg);
		// showMessageDialog is modal, so the caller blocks until the dialog is dismissed.
		JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Valida si se encuentra vacia la lista
	 * 
	 * @param arr
	 * @return
	 */
	public static boolean isEmptyList(Collection arr) {
		if (arr == null || arr.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Valida si se encuentra vacio el array
	 * 
	 * @param arr
	 * @return
	 */
	public static boolean isEmptyList(Object[] arr) {
		if (arr == null || arr.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sistema operativo windows
	 * @return
	 */
	public static boolean isRuningOnWindows() {
		// Looks only at the environment variable named OS and reports Windows when its value
		// contains WIN in any case; if OS is unset the result is false.
		boolean isWindows = false;
		Map<String, String> map = System.getenv();

		for (String key : map.keySet()) {
			if (key.equals("OS")) {
				String os = map.get(key);
				
				if (os.toUpperCase().contains("win".toUpperCase())) {
					isWindows = true;
				}
			}
		}

		return isWindows;
	}
	
	
	/**
	 * Obtiene el dia y hora completos en cadena
	 * @return
	 */
	public static String getDateTime() {
		String dateTime = null;
		
		// Calendar.MONTH is zero-based, hence the +1. Every field after the year is padded to two
		// digits, so a four-digit year yields 14 characters.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		
		String year = String.valueOf(c.get(Calendar.YEAR));
		String monthValue = getStringFromNumber(c.get(Calendar.MONTH)+1);
		String dayValue = getStringFromNumber(c.get(Calendar.DAY_OF_MONTH));
		String hourValue = getStringFromNumber(c.get(Calendar.HOUR_OF_DAY));
		String minuteValue = getStringFromNumber(c.get(Calendar.MINUTE));
		String secondValue = getStringFromNumber(c.get(Calendar.SECOND));
		
		dateTime = year + monthValue +dayValue+hourValue+minuteValue+secondValue;
		
		return dateTime;
	}
	
	
	/**
	 * convertir de Date a String
	 * @param date
	 * @return
	 */
	public static String dateToString(Date date) {
		String str = null;
		
		// A null date returns null; otherwise the result is day/month/year with a 24-hour time.
		if (isNotNull(date)) {
			DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");						
			str = format.format(date);
		}
		
		return str; 
	}
	
	
	private static String getStringFromNumber(int number) {
		String value = null;
		// Pads only values below 10: 7 becomes 07, and 12 stays 12.
		value = number < 10 ? "0"+String.valueOf(number):String.valueOf(number);
		
		return value;
	}

}
