/*
 * Renders a BinderSummary as a Letter-size PDF in the user's folder under the configured user
 * space, using the com.lowagie iText API. generateReport binds a Document to the output file and
 * adds a bold title. It then calls the section helpers in a fixed order: graphs, top sentences,
 * statistics, frequent words, keywords and files, each appending its own heading and content to
 * the same open Document. Graphs, keywords and files are skipped when their list is null, while
 * the other three sections have no null check. Any failure closes the document, deletes the partly
 * written file and is rethrown as an IOException.
 */
package com.fendenor.iris.binder.service.server.report.pdf;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.report.Report;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no per-report state: every call builds its own Document, so nothing carries over between
 * reports.
 */
public class SummaryPDFReport implements Report {

	private static final Logger LOG = Logger.getLogger(SummaryPDFReport.class);

	/**
	 * Generates a PDF summmary report for a {@link BinderSummary}.
	 * 
	 * @param username the user in whose space the report is written
	 * @param summary the summary to report on
	 * @return the generated PDF file
	 * @throws IOException if the report could not be created
	 */
	@Override
	public File generateReport(String username, BinderSummary summary) throws IOException {
		LOG.debug("PDF summary will be created for user: " + username);
		LOG.debug("Summary used to generate PDF: Summary-" + summary.getDate() + " ID: " + summary.getId());
		Document doc = new Document(PageSize.LETTER);
		File pdfFile = null;
		try {
			// The path is userSpace/username/Summary-<id>-Binder<binderId>-<date>.pdf, so for id 7
			// and binder 3 the name starts with Summary-7-Binder3-. It is assigned inside the try,
			// so the catch deletes the file only once it is set.
			pdfFile = new File(BinderConfiguration.userSpace + File.separatorChar + username + File.separatorChar + "Summary-"
					+ summary.getId() + "-Binder" + summary.getBinderId() + "-" + summary.getDate() + ".pdf");
			// The writer must be attached before open(); after that, each doc.add streams content
			// toward the file.
			PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
			doc.open();

			Paragraph titleParagraph = new Paragraph();
			titleParagraph.setSpacingAfter(10f);
			Font titleFont = new Font(Font.HELVETICA, 22f, Font.BOLD);
			Phrase title = new Phrase(new Chunk("Summary - " + summary.getDate(), titleFont));
			titleParagraph.add(title);
			doc.add(titleParagraph);
			addGraphs(doc, summary.getImageFiles());
			addSummaryText(doc, summary.getSummaryText());
			addStatsTable(doc, summary);
			addFreqWords(doc, summary);
			addKeywords(doc, summary.getKeywords());
			addSummaryFiles(doc, summary.getFilesInSummary());
		} catch (Exception e) {
			doc.close();
			if (pdfFile != null) {
				pdfFile.delete();
			}
			throw new IOException(e.getMessage());
		}
		// Closing completes the PDF; until then the file on disk is not a finished document.
		doc.close();
		return pdfFile;
	}

	/**
	 * Images go one per row into a borderless single-column table at 80% width. Image.getInstance
	 * throws on an unreadable or unsupported path, which aborts the whole report through the catch
	 * in generateReport.
	 */
	private void addGraphs(Document doc, List<String> imageFiles) throws Exception {
		if (imageFiles != null) {
			Paragraph title = new Paragraph();
			title.setSpacingAfter(15f);
			title.setSpacingBefore(15f);
			Font font = new Font(Font.HELVETICA, 17f, Font.BOLD);
			Phrase imgsTitle = new Phrase(new Chunk("Related Terms in the Summary", font));
			title.add(imgsTitle);
			doc.add(title);
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(80);
			table.setHorizontalAlignment(Cell.ALIGN_LEFT);
			table.getDefaultCell().setBorder(0);
			for (String imgPath : imageFiles) {
				Image img = Image.getInstance(imgPath);
				// 15 sets all four side flags, so each image gets a 1-point black frame on every
				// side.
				img.setBorder(15);
				img.setBorderColor(new Color(0, 0, 0));
				img.setBorderWidth(1);
				table.addCell(img);
			}

			doc.add(table);
		}
	}

	/**
	 * Each keyword becomes one row of a full-width borderless table; an empty list still prints
	 * the heading over an empty table.
	 */
	private void addKeywords(Document doc, List<String> keywords) throws DocumentException {
		if (keywords != null) {
			Paragraph title = new Paragraph();
			title.setSpacingAfter(15f);
			title.setSpacingBefore(15f);
			Font font = new Font(Font.HELVETICA, 17f, Font.BOLD);
			Phrase filesTitle = new Phrase(new Chunk("Keywords Included in this Summary", font));
			title.add(filesTitle);
			doc.add(title);
			
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			table.setHorizontalAlignment(Cell.ALIGN_LEFT);
			table.getDefaultCell().setBorder(0);
			for (String keyword : keywords) {
				table.addCell(keyword);	
			}

			doc.add(table);
		}
	}

	private void addSummaryFiles(Document doc, List<String> filesInSummary) throws DocumentException {
		if (filesInSummary != null) {
			Paragraph title = new Paragraph();
			title.setSpacingAfter(15f);
			title.setSpacingBefore(15f);
			Font font = new Font(Font.HELVETICA, 17f, Font.BOLD);
			Phrase filesTitle = new Phrase(new Chunk("Files Included in this Summary", font));
			title.add(filesTitle);
			doc.add(title);
			
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			table.setHorizontalAlignment(Cell.ALIGN_LEFT);
			table.getDefaultCell().setBorder(0);
			for (String fileName : filesInSummary) {
				table.addCell(fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length()));	
			}

			doc.add(table);
		}
	}

	/**
	 * Writes a two-column table with a 15pt bold header row, then one row per word in list order;
	 * the heading is added as a bare Phrase right before the table. A null list throws when
	 * iterated and fails the report.
	 */
	private void addFreqWords(Document doc, BinderSummary summary) throws DocumentException {
		List<FrequentedWord> fwList = summary.getFrequentedWords();
		Paragraph title = new Paragraph();
		title.setSpacingAfter(15f);
		title.setSpacingBefore(15f);
		Font font = new Font(Font.HELVETICA, 17f, Font.BOLD);
		Phrase fwTitle = new Phrase(new Chunk("Most Frequented Words", font));
		PdfPTable table = new PdfPTable(2);

		Font tableHeaderFont = new Font(Font.HELVETICA, 15f, Font.BOLD);
		Paragraph wp = new Paragraph("Word", tableHeaderFont);
		Paragraph ap = new Paragraph("Appearances", tableHeaderFont);
		PdfPCell wordTitle = new PdfPCell(wp);
		PdfPCell appTitle = new PdfPCell(ap);
		table.addCell(wordTitle);
		table.addCell(appTitle);
		for (FrequentedWord word : fwList) {
			table.addCell(word.getWord());
			// Two cells per word keep word and count in the same row of the two-column table.
			table.addCell(word.getNumTimesAppeared() + "");
		}
		doc.add(fwTitle);
		doc.add(table);
	}

	/**
	 * Writes ten label/value rows. Counts are printed as given, while ratios and scores use two
	 * decimals, so 12.3456 shows as 12.35 and 3 as 3.00.
	 */
	private void addStatsTable(Document doc, BinderSummary summary) throws DocumentException {
		String format = "0.00";
		DecimalFormat df = new DecimalFormat(format);

		Paragraph title = new Paragraph();
		title.setSpacingAfter(15f);
		title.setSpacingBefore(15f);
		Font font = new Font(Font.HELVETICA, 17f, Font.BOLD);
		Phrase statsTitle = new Phrase(new Chunk("Summary Statistics", font));
		PdfPTable table = new PdfPTable(2);
		table.addCell("Date");
		table.addCell(summary.getDate());
		table.addCell("Words");
		table.addCell(summary.getNumWords() + "");
		table.addCell("Paragraphs");
		table.addCell(summary.getParagraphs() + "");
		table.addCell("Sentences");
		table.addCell(summary.getSentences() + "");
		table.addCell("Words Per Sentence");
		table.addCell(df.format(summary.getAvgWordsPerSentence()));
		table.addCell("Words Per Paragraph");
		table.addCell(df.format(summary.getAvgWordsPerParagraph()));
		table.addCell("Sentences Per Paragraph");
		table.addCell(df.format(summary.getAvgSentencesPerParagraph()));
		table.addCell("Grade Level");
		table.addCell(df.format(summary.getGradeLevel()));
		table.addCell("Readability");
		table.addCell(df.format(summary.getReadability()));
		table.addCell("Lexical Density");
		table.addCell(df.format(summary.getLexicalDensity()));
		doc.add(statsTitle);
		doc.add(table);
	}

	private void addSummaryText(Document doc, String summaryText) throws DocumentException {

		Paragraph title = new Paragraph();
		title.setSpacingAfter(15f);
		title.setSpacingBefore(15f);
		Font font = new Font(Font.HELVETICA, 17f, Font.BOLD);
		Phrase sentTitle = new Phrase(new Chunk("Top Sentences in the Summary", font));
		title.add(sentTitle);
		doc.add(title);

		// Each line of the text is followed by two newlines inside one paragraph, so "A\nB" prints
		// as A, a blank line, then B. Split drops trailing empty lines, and a null text throws
		// here.
		String[] summaryLines = summaryText.split("\n");
		Paragraph p = new Paragraph();
		p.setSpacingBefore(10f);
		p.setSpacingAfter(10f);
		for (int i = 0; i < summaryLines.length; i++) {
			Font textFont = new Font(Font.HELVETICA, 13f);
			Phrase phrase = new Phrase(new Chunk(summaryLines[i] + "\n\n", textFont));
			p.add(phrase);
		}
		doc.add(p);
	}
}
