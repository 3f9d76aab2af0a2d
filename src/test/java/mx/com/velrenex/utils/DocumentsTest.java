/*
 * Writes documents from the templates under DBSUBVERSION_HOME/template and checks the files that
 * result, deleting them in finally. One test merges a template with values and then renders a
 * second template into the docs folder. The other renders a PDF through CreatePDF, then checks
 * that an output folder which does not exist throws DbSubversionException and leaves no file.
 */
package mx.com.velrenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * Writes documents from the templates of the sample home (copied to target/home): a merged file
 * through VelocityUtil and a PDF through CreatePDF.
 */
public class DocumentsTest {

	/**
	 * Read from the environment at class load; if DBSUBVERSION_HOME is unset, string concatenation
	 * makes the path start with the text null.
	 */
	private static final String TEMPLATES = System.getenv("DBSUBVERSION_HOME") + File.separator + "template";
	private static final String DOCS = TEMPLATES + File.separator + "docs";

	@Test
	public void generateDocWritesTheTemplateItIsGivenAfterAMergeOfAnother() throws Exception {
		File note = new File(TEMPLATES, "nota.vm");
		File doc = new File(DOCS, "nota.txt");
		// $! prints the value, or nothing when it is missing.
		FileUtils.writeStringToFile(note, "nota $!versionDestino");
		try {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("versionDestino", "20261201100000");
			VelocityUtil.merge("liberacion.vm", values);
			// generateDoc gets no values here, yet the output must show the versionDestino that
			// the merge of liberacion.vm was given.
			VelocityUtil.generateDoc("nota.vm", "nota.txt");
			assertEquals("nota 20261201100000", FileUtils.readFileToString(doc));
		} finally {
			note.delete();
			doc.delete();
		}
	}

	@Test
	public void createPdfWritesIntoTheTemplatesFolderAndReportsAFailure() throws Exception {
		VelocityFile velocityFile = new VelocityFile();
		velocityFile.setPathTemplates(TEMPLATES);
		velocityFile.setVelocityFileName("liberacion.vm");
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		// An empty liberaciones list is enough for the template to render.
		values.put("liberaciones", new ArrayList<Object>());
		File pdf = new File(TEMPLATES, "createPdf.pdf");
		// DOCS is passed as the folder, yet the PDF is expected in TEMPLATES, with no .xhtml left
		// in DOCS.
		CreatePDF createPdf = new CreatePDF(velocityFile, pdf.getName(), DOCS);
		createPdf.setValues(values);
		try {
			createPdf.genaratePDF();
			assertTrue(FileUtils.readFileToString(pdf).startsWith("%PDF"));
			assertEquals(0, new File(DOCS).list((folder, name) -> name.endsWith(".xhtml")).length);
		} finally {
			pdf.delete();
		}

		try {
			// A missing folder must throw DbSubversionException and leave no PDF behind.
			new CreatePDF(velocityFile, pdf.getName(), DOCS + File.separator + "missing").genaratePDF();
			fail();
		} catch (DbSubversionException e) {
			assertTrue(!pdf.exists());
		}
	}
}
