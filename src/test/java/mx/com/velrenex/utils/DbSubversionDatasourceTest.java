package mx.com.velrenex.utils;

import static org.junit.Assert.fail;

import org.junit.Test;

import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * Tries credentials against the local MariaDB while the shared pool of the Spring context is in
 * use.
 */
public class DbSubversionDatasourceTest {

	@Test
	public void testConnectionRefusesAWrongPasswordAndLeavesTheSharedPoolAsItWas() throws Exception {
		DbSubversionDatasource datasource = SpringContext.getBean("dbSubversionDatasource", DbSubversionDatasource.class);
		datasource.getConnection().close();
		try {
			DbSubversionDatasource.testConnection("dbsubversion", "wrong");
			fail();
		} catch (DbSubversionException e) {
			// refused by the server
		}
		DbSubversionDatasource.testConnection("dbsubversion", "dbsubversion");
		datasource.getConnection().close();
	}
}
