/*
 * Looks up the changelog service bean from the Spring context and deletes the stored specification
 * of release version "3.0".
 */
package mx.com.velrenex.services.impl.test;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.services.ChangelogService;
import mx.com.velrenex.utils.SpringContext;

public class ChangelogServiceTest {
	
	public static void main(String[] args) throws DbSubversionException {
		
		ChangelogService service = SpringContext.getBean("changelogService", ChangelogService.class);
		
		service.deleteSpecificationByReleaseVersion("3.0");
	}
	
}
