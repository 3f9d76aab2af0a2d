/*
 * Runs a SQL script on a JDBC connection. The script is split into statements on the delimiter:
 * with fullLine set, a statement ends at a line holding only the delimiter or at a line ending in
 * it. Lines starting with "--" or "//" are skipped. With stopOnError set, the first failing
 * statement rolls back and throws; with autoCommit off, the script is committed at the end.
 */
package mx.com.velrenex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class ScriptRunner {

	private final Connection connection;
	private final boolean autoCommit;
	private final boolean stopOnError;
	private String delimiter = ";";
	private boolean fullLineDelimiter = false;

	public ScriptRunner(Connection connection, boolean autoCommit, boolean stopOnError) {
		this.connection = connection;
		this.autoCommit = autoCommit;
		this.stopOnError = stopOnError;
	}

	public void setDelimiter(String delimiter, boolean fullLineDelimiter) {
		this.delimiter = delimiter;
		this.fullLineDelimiter = fullLineDelimiter;
	}

	public void runScript(Reader reader) throws IOException, SQLException {
		boolean originalAutoCommit = connection.getAutoCommit();
		connection.setAutoCommit(autoCommit);
		try {
			BufferedReader lineReader = new BufferedReader(reader);
			StringBuilder command = new StringBuilder();
			String line;
			while ((line = lineReader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith("--") || trimmed.startsWith("//")) {
					continue;
				}
				boolean ends = fullLineDelimiter ? trimmed.equals(delimiter) || trimmed.endsWith(delimiter) : trimmed.endsWith(delimiter);
				if (ends) {
					command.append(trimmed, 0, trimmed.length() - delimiter.length());
					execute(command.toString());
					command.setLength(0);
				} else {
					command.append(line).append('\n');
				}
			}
			execute(command.toString());
			if (!autoCommit) {
				connection.commit();
			}
		} finally {
			connection.setAutoCommit(originalAutoCommit);
		}
	}

	private void execute(String sql) throws SQLException {
		if (sql.trim().isEmpty()) {
			return;
		}
		Statement statement = connection.createStatement();
		try {
			statement.execute(sql);
		} catch (SQLException e) {
			if (stopOnError) {
				if (!autoCommit) {
					connection.rollback();
				}
				throw new SQLException("Error executing: " + sql + ". Cause: " + e.getMessage(), e);
			}
		} finally {
			statement.close();
		}
	}
}
