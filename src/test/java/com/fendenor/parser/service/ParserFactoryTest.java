package com.fendenor.parser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenor.parser.service.exceptions.FileSizeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Text extraction as the indexer does it: the factory picks the parser for the file and the
 * parser returns the filtered text.
 */
public class ParserFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String extract(final File file) throws Exception {
		final ParserFactory factory = ParserFactory.getInstance();
		assertTrue(factory.isSupported(file));
		return factory.getParser(file, null).getText(file, true);
	}

	private File write(final String name, final String content) throws Exception {
		final File file = tmp.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	private File zip(final String name, final String part, final String xml) throws Exception {
		final File file = tmp.newFile(name);
		final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(part));
		out.write(xml.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		return file;
	}

	@Test
	public void plainTextIsReadAndFiltered() throws Exception {
		final String text = extract(write("notes.txt", "a <b> tag\u0001here"));
		assertEquals("a &lt;b&gt; tag here", text);
	}

	@Test
	public void wordDocumentIsReadAndTocLinesDropped() throws Exception {
		final File file = tmp.newFile("memo.doc");
		final InputStream in = getClass().getResourceAsStream("memo.doc");
		Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		in.close();
		final String text = extract(file);
		assertTrue(text, text.contains("Legacy binary document words"));
		assertFalse(text, text.contains("_Toc"));
	}

	@Test
	public void wordDocumentIsReadUnfilteredWhenAsked() throws Exception {
		final File file = tmp.newFile("memo.doc");
		final InputStream in = getClass().getResourceAsStream("memo.doc");
		Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		in.close();
		final String text = ParserFactory.getInstance().getParser(file, null).getText(file, false);
		assertTrue(text, text.contains("_Toc"));
	}

	@Test
	public void excelStringCellsAreRead() throws Exception {
		final File file = tmp.newFile("book.xls");
		final HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("one").createRow(0).createCell(0).setCellValue("spreadsheet words");
		final OutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		assertTrue(extract(file).contains("spreadsheet words"));
	}

	@Test
	public void officeOpenXmlPartsAreRead() throws Exception {
		final String ns = "xmlns:w='http://schemas.openxmlformats.org/wordprocessingml/2006/main'";
		assertTrue(extract(zip("letter.docx", "word/document.xml",
				"<w:document " + ns + "><w:body><w:p><w:r><w:t>docx body text</w:t></w:r></w:p></w:body></w:document>"))
				.contains("docx body text"));
		assertTrue(extract(zip("sheet.xlsx", "xl/sharedStrings.xml",
				"<sst xmlns='http://schemas.openxmlformats.org/spreadsheetml/2006/main'><si><t>xlsx cell text</t></si></sst>"))
				.contains("xlsx cell text"));
		assertTrue(extract(zip("deck.pptx", "ppt/slides/slide1.xml",
				"<p:sld xmlns:p='http://schemas.openxmlformats.org/presentationml/2006/main' "
				+ "xmlns:a='http://schemas.openxmlformats.org/drawingml/2006/main'><a:t>pptx slide text</a:t></p:sld>"))
				.contains("pptx slide text"));
	}

	@Test
	public void htmlLosesItsTags() throws Exception {
		final String text = extract(write("page.htm",
				"<html><head><title>T</title></head><body><p>Hello <b>bold</b> world</p></body></html>"));
		assertTrue(text, text.contains("Hello bold world"));
		assertFalse(text.contains("<"));
	}

	@Test
	public void pdfTextIsReadAndTocLinesDropped() throws Exception {
		final File file = tmp.newFile("report.pdf");
		final Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		doc.open();
		doc.add(new Paragraph("Introduction ........ 7"));
		doc.add(new Paragraph("Portable document words"));
		doc.close();
		final String text = extract(file);
		assertTrue(text, text.contains("Portable document words"));
		assertFalse(text, text.contains("Introduction"));
	}

	@Test
	public void rtfTextIsRead() throws Exception {
		final String text = extract(write("memo.rtf", "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}\\f0 Rich {\\b text} here\\par}"));
		assertTrue(text, text.contains("Rich text here"));
	}

	@Test
	public void chmPagesAreDecompressedAndStripped() throws Exception {
		final File file = tmp.newFile("help.chm");
		final InputStream in = getClass().getResourceAsStream("sample.chm");
		Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		in.close();
		final String text = extract(file);
		assertTrue(text, text.contains("Alpha page about compressed zebras."));
		assertTrue(text, text.contains("Second page mentions quokkas."));
		assertFalse(text.contains("<p>"));
	}

	@Test
	public void unknownBinaryGivesItsStrings() throws Exception {
		final File file = tmp.newFile("blob.dat");
		final byte[] bytes = "\u0000\u00ff\u0001readable string inside\u0002\u0003short\u0000\u00fe".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(file.toPath(), bytes);
		assertEquals("readable string inside\n", extract(file));
	}

	@Test
	public void invalidExtensionIsNotSupported() throws Exception {
		assertFalse(ParserFactory.getInstance().isSupported(write("setup.exe", "MZ")));
	}

	@Test
	public void oversizeFileIsRefused() throws Exception {
		final ConfigurationDetails details = ParserFactory.getInstance().getDetails();
		final File file = write("big.rtf", "{\\rtf1 too big}");
		details.addMaxSize("rtf", 0L);
		try {
			ParserFactory.getInstance().getParser(file, null).getText(file, true);
			fail("an oversize file must be refused");
		} catch (FileSizeException e) {
			// expected
		} finally {
			details.addMaxSize("rtf", details.getMaxSize());
		}
	}

	@Test
	public void maxSizeMinusOneSwitchesTheCheckOff() throws Exception {
		final ConfigurationDetails details = ParserFactory.getInstance().getDetails();
		final Long maxSize = details.getMaxSize();
		final File file = write("big.htm", "<p>no limit</p>");
		details.setMaxSize(-1L);
		try {
			assertTrue(ParserFactory.getInstance().getParser(file, null).getText(file, true).contains("no limit"));
		} finally {
			details.setMaxSize(maxSize);
		}
	}
}
