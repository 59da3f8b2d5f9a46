/*
 * Covers two paths through CommonPrint. A two-page PDF written to the temp folder is handed to
 * printPDFTask and must reappear under printed/ with both pages and with its name in printed.log.
 * One instance given a template once and two data sets must output two PDFs.
 */
package com.belnonex.jp.kiki.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.BillReportBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

/** PRN: a PDF printed through the program's print task (osascript on the macOS path) lands in printed/. */
class CommonPrintTest {

	@Test
	void aPrintedPdfLandsInPrinted() throws Exception {
		TestEnv.start();
		// The nanoTime suffix gives each run its own file name, so a copy left under printed/ by
		// an earlier run cannot pass the checks.
		String name = "report-" + System.nanoTime() + ".pdf";
		File pdf = Path.of(CommonUtil.getTempPath(), name).toFile();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.addPage(new PDPage());
			doc.save(pdf);
		}

		new CommonPrint().printPDFTask(new ArrayList<String>(List.of(pdf.getAbsolutePath())));

		File printed = Path.of(CommonUtil.getExecPath(), "printed", name).toFile();
		assertTrue(printed.isFile(), printed + " missing");
		try (PDDocument doc = PDDocument.load(printed)) {
			// Two pages were saved, so a count of two shows the whole document came through and
			// not only its first page.
			assertEquals(2, doc.getNumberOfPages());
		}
		assertTrue(Files.readString(Path.of(CommonUtil.getExecPath(), "printed", "printed.log")).contains(name));
	}

	@Test
	void aTemplateSetOnceFillsTwoPrints() throws Exception {
		TestEnv.start();
		CommonPrint print = new CommonPrint();
		assertTrue(print.setJasper("BillReport.jasper"));

		// two prints added to the same instance, as a caller adding a second print does
		print.setPrintData(new HashMap<String, Object>(), new JRBeanCollectionDataSource(List.of(new BillReportBean())));
		print.setPrintData(new HashMap<String, Object>(), new JRBeanCollectionDataSource(List.of(new BillReportBean())));

		assertEquals(2, print.outputPDF().size());
	}
}
