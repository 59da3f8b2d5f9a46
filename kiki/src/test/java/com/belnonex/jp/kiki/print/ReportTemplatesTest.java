/*
 * Fills the compiled report templates from the classpath and checks the text of the exported PDF.
 * A static table maps report names to the bean class their data source holds. A parameterized test
 * runs once per name: it builds two sample beans by reflection through sample and value, fills the
 * report through fill and reads the output through pdfText. Two further tests fill the A4 bill
 * frame from a hand-built two-line bill to check its amounts, its copy page and the DIAGNOSIS_FLAG
 * parameter. The reflection helpers recurse into nested bean types only while depth stays below 4.
 */
package com.belnonex.jp.kiki.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportDetailBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportFrameBean;

import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The report templates (print/jrxml, compiled by the build): each fills from its bean, as CommonPrint fills them. */
class ReportTemplatesTest {

	/** report name -> bean its data source holds (resources.md §5) */
	private static final Map<String, String> BEANS = new LinkedHashMap<>();
	/**
	 * Splits a space-separated list of report names and maps each to the bean's fully qualified
	 * class name. A name given twice keeps its first position in the LinkedHashMap but takes the
	 * later bean.
	 */
	private static void put(String bean, String names) {
		for (String name : names.split(" ")) {
			BEANS.put(name, "com.belnonex.jp.kiki.bean." + bean);
		}
	}
	static {
		put("AppointmentReportBean", "AppointmentReport AppointmentReportForAnicomGo");
		put("BillMedicalDetailReportFrameBean", "BillMedicalDetailReportFrameA4 BillMedicalDetailReportFrameA4Blank BillMedicalDetailReportFrameB5 BillMedicalDetailReportFrameB5Blank BillMedicalDetailReportFrameA5 BillMedicalDetailReportFrameB6 BillMedicalDetailForInvoiceReportFrameA4 BillMedicalDetailForInvoiceReportFrameA4Blank BillMedicalDetailForInvoiceReportFrameB5 BillMedicalDetailForInvoiceReportFrameB5Blank BillMedicalDetailForInvoiceReportFrameA5 BillMedicalDetailForInvoiceReportFrameB6");
		put("EstimateReportFrameBean", "EstimateReportFrameA4 EstimateReportFrameA4Blank EstimateReportFrameB5 EstimateReportFrameB5Blank EstimateReportFrameA5 EstimateReportFrameB6 EstimateForInvoiceReportFrameA4 EstimateForInvoiceReportFrameA4Blank EstimateForInvoiceReportFrameB5 EstimateForInvoiceReportFrameB5Blank EstimateForInvoiceReportFrameA5 EstimateForInvoiceReportFrameB6");
		// The part before the last dot is read as packages below the bean package. Class.forName
		// takes the string as a binary class name, where a nested class would need a dollar sign.
		put("report.KarteViewReport.KarteViewReport", "KarteViewReport");
		put("MonthlyAccountListReportBean", "MonthlyAccountListReport MonthlyAccountListReportDoctor");
		put("YearlyAccountListReportBean", "YearlyAccountListReport YearlyAccountListReportDoctor");
		put("DairyAccountListReportBean", "DairyAccountListReport DairyAccountListReportDoctor");
		put("PatientRegistrationCardAnimalBean", "PatientRegistrationCardSingle PatientRegistrationCardSingleQrCode");
		put("PatientRegistrationCardMultiBean", "PatientRegistrationCardMulti");
		put("RabiesInoculatedFrameBean", "RabiesInoculatedFrameA4 RabiesInoculatedFrameA4Blank RabiesInoculatedFrameB5 RabiesInoculatedFrameB5Blank RabiesInoculatedFrameA5 RabiesInoculatedFrameB6");
		put("report.ExaminationListBean", "Examination");
		put("report.ScatoscopyListBean", "ScatoscopyHistory");
		put("report.UrineAnalysisListBean", "UrinalysisHistory");
		put("InspectionHistoryReportBean", "InspectionHistory");
		put("DmReportBean", "DmTemplateFixedLatter1 DmTemplateFixedLatter2 DmTemplateFreeLatter1 DmTemplateFreeLatter2 DmTemplateFreeLatter3 DmTemplateLabel1 DmTemplateLabel2 DmTemplateLabel3");
		put("DirectMailReportBean", "DirectMailReportAnimal DirectMailReportKeeper");
		put("MedicalPhotoReportBean", "MedicalPhotoReport");
		put("MedicalPhotoListReportBean", "MedicalPhotoListReport");
		put("MedicalPhotoCompareReportBean", "MedicalPhotoCompareReport");
		put("MicrochipCertificateBean", "MicrochipCertificate");
		put("InspectionPrintBean", "Inspection");
		put("ScatoscopyPrintBean", "Scatoscopy");
		put("UrinalysisPrintBean", "Urinalysis");
		put("DeathCertificatePrintBean", "DeathCertificateA4 DeathCertificateB5");
		put("MedicalCertificateBean", "MedicalCertificateA4 MedicalCertificateB5");
		put("BirthCertificateBean", "BirthCertificate");
		put("report.ExtExaminationReportListBean", "ExtExaminationResultHistory");
		put("VaccinationCertificateReportFrameBean", "VaccinationCertificateFrameA4 VaccinationCertificateFrameA4Blank VaccinationCertificateFrameB5 VaccinationCertificateFrameB5Blank VaccinationCertificateFrameA5 VaccinationCertificateFrameB6 VaccinationCertificateOneFrameA4 VaccinationCertificateOneFrameA4Blank VaccinationCertificateOneFrameB5 VaccinationCertificateOneFrameB5Blank VaccinationCertificateOneFrameA5 VaccinationCertificateOneFrameB6");
		put("CatVirusCertificateReportBean", "CatVirusCertificate");
		put("MemoSheetBean", "MemoSheetA4 MemoSheetB5 MemoListA4 MemoListB5");
		put("RvPayoutSummaryReportBean", "RvPayoutSummary");
		put("report.DepositNotPayment", "DepositNotPayment");
		put("ReceiptFrameBean", "ReceiptFrameB5 ReceiptFrameB5Blank ReceiptFrameB6");
		put("AnimalSearchBean", "AnimalInfoList");
		put("ReceiptListAnicomReportBean", "ReceiptNotBillListAnicomReport ReceiptListAnicomReport");
		put("ReceiptListIpetReportBean", "ReceiptListIpetReport");
		put("PreventRabiesPostponementPrintBean", "PreventRabiesPostponementReport");
		put("MedicalDetailSubjectAggregateListBean", "MedicalDetailSubjectAggregateListReport");
		put("RvEnforcementListReportBean", "RvEnforcementListReport");
		put("MedicineExplanationReportFrameBean", "MedicineExplanationReportFrameB5 MedicineExplanationReportFrameB6");
		put("BillReportBean", "BillReport");
		put("AgreementPrintBean", "AgreementReportA4 AgreementReportB5");
		put("ExtExaminationReportBean", "ExtExamination");
		put("FujiFilmExaminationReportBean", "FujiFilmExamination");
	}

	/** the beans' getters format with the program's Message bundle */
	@BeforeAll
	static void startProgram() throws Exception {
		TestEnv.start();
	}

	static Stream<String> reportNames() {
		return BEANS.keySet().stream();
	}

	@ParameterizedTest
	@MethodSource("reportNames")
	void everyReportFillsFromTwoBeans(String name) throws Exception {
		// Pinning the map's size makes any name added to or dropped from the static table fail
		// every run until this count is changed with it.
		assertEquals(105, BEANS.size());
		Class<?> beanClass = Class.forName(BEANS.get(name));
		// Two rows, built with row indexes 0 and 1, so list-shaped detail bands print more than
		// one line and the row-1 values carry a digit 1.
		List<Object> rows = List.of(sample(beanClass, 0, 0), sample(beanClass, 1, 0));

		JasperPrint print = fill(name, new HashMap<>(), rows);

		assertFalse(print.getPages().isEmpty(), name);
		// A printed field of either sample row contains 1. Row 0 gives integer 1 and BigDecimal
		// 1000, and row 1 gives strings ending in 1, so a missing 1 means no sample data reached
		// the page.
		assertTrue(pdfText(print).contains("1"), name);
	}

	@Test
	void theBillShowsTheAmountsOfItsDetailLines() throws Exception {
		String text = pdfText(fill("BillMedicalDetailReportFrameA4", new HashMap<>(), List.of(bill("皮膚炎"))));

		assertTrue(text.contains("診察料"), text);
		assertTrue(text.contains("1,650"), text);
		assertTrue(text.contains("2,200"), text);
		// A4 with copy: the original, then the copy on a page of its own
		assertTrue(text.contains("控え"), text);
	}

	@Test
	void aFalseFlagHidesItsPart() throws Exception {
		HashMap<String, Object> params = new HashMap<>();
		params.put("DIAGNOSIS_FLAG", true);
		// The same params map is reused, because fill also adds SUBREPORT_DIR to it; only
		// DIAGNOSIS_FLAG changes between the two fills.
		assertTrue(pdfText(fill("BillMedicalDetailReportFrameA4Blank", params, List.of(bill("皮膚炎")))).contains("皮膚炎"));

		params.put("DIAGNOSIS_FLAG", false);
		String hidden = pdfText(fill("BillMedicalDetailReportFrameA4Blank", params, List.of(bill("皮膚炎"))));
		assertFalse(hidden.contains("皮膚炎"), hidden);
		// The amounts still print, so the false flag removed only the diagnosis part and not the
		// whole page.
		assertTrue(hidden.contains("2,200"), hidden);
	}

	/** a bill of two detail lines, built as BillMedicalDetailController does */
	private static BillMedicalDetailReportFrameBean bill(String diagnosis) {
		BillMedicalDetailReportBean bean = new BillMedicalDetailReportBean();
		bean.setKeeperName("山田 太郎");
		bean.setDiagnosisName(diagnosis);
		ArrayList<BillMedicalDetailReportDetailBean> lines = new ArrayList<>();
		for (String[] l : new String[][] { { "診察料", "1,650" }, { "注射料", "2,200" } }) {
			BillMedicalDetailReportDetailBean line = new BillMedicalDetailReportDetailBean();
			line.setItem(l[0]);
			line.setCount("1");
			line.setPrice(l[1]);
			line.setTotal(l[1]);
			lines.add(line);
		}
		bean.setMedicalDetailList(lines);
		BillMedicalDetailReportFrameBean frame = new BillMedicalDetailReportFrameBean();
		// The same bean goes in as original and as copy, so both pages carry the same lines.
		frame.addMedicalDetailOrg(bean);
		frame.addMedicalDetailDup(bean);
		return frame;
	}

	private static JasperPrint fill(String name, HashMap<String, Object> params, List<?> rows) throws Exception {
		// The compiled .jasper is read from the test classpath. A null resource is allowed in
		// try-with-resources, so a missing template reaches assertNotNull with its name instead of
		// failing on close.
		try (InputStream jasper = ReportTemplatesTest.class.getClassLoader()
				.getResourceAsStream("com/belnonex/jp/kiki/print/jrxml/" + name + ".jasper")) {
			assertNotNull(jasper, name + ".jasper is not on the classpath");
			// Subreports are resolved against this classpath folder. The key is put into the
			// caller's map, so a map passed twice already holds it.
			params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
			return JasperFillManager.fillReport(jasper, params, new JRBeanCollectionDataSource(rows));
		}
	}

	private static String pdfText(JasperPrint print) throws Exception {
		try (PDDocument doc = PDDocument.load(JasperExportManager.exportReportToPdf(print))) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/** a bean of the class with every property set (two rows in each list), as the print callers fill them */
	private static Object sample(Class<?> type, int row, int depth) throws Exception {
		// Needs a public no-argument constructor. Without one, a top-level call fails that
		// report's test, while for a nested bean the caller's per-property catch leaves that
		// property unset.
		Object bean = type.getConstructor().newInstance();
		for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
			Method getter = pd.getReadMethod();
			if (getter == null || pd.getName().equals("class")) {
				continue;
			}
			Class<?> t = pd.getPropertyType();
			try {
				if (Collection.class.isAssignableFrom(t)) {
					// The element type comes from the getter's generic return type. When that type
					// is not a plain class, elem is null and the loop adds nothing.
					Class<?> elem = elementOf(getter.getGenericReturnType());
					List<Object> items = new ArrayList<>();
					// At most two items go into each list, and none from depth 4 on, which stops
					// beans that contain their own type from recursing without end.
					for (int i = 0; i < 2 && elem != null && depth < 4; i++) {
						// Strings get a placeholder plus the index and stream lists get a fresh
						// PNG each. Object lists stay empty. Any other element becomes a nested
						// sample using its index as row, so the two items differ.
						Object item = elem == String.class ? "値" + i : elem == InputStream.class ? png() : elem == Object.class ? null : sample(elem, i, depth + 1);
						if (item != null) {
							items.add(item);
						}
					}
					if (pd.getWriteMethod() != null) {
						// A setter whose parameter type accepts an ArrayList gets a fresh
						// ArrayList. Otherwise the list is passed as it is, and a setter that
						// refuses it ends in the catch. Without a setter, the items are added to
						// the collection the getter returns, if there is one.
						pd.getWriteMethod().invoke(bean, t.isAssignableFrom(ArrayList.class) ? new ArrayList<>(items) : items);
					} else if (getter.invoke(bean) != null) {
						((Collection<Object>) getter.invoke(bean)).addAll(items);
					}
					continue;
				}
				if (pd.getWriteMethod() == null) {
					continue;
				}
				Object value = value(t, pd.getName(), row, depth);
				if (value != null) {
					pd.getWriteMethod().invoke(bean, value);
				}
			} catch (ReflectiveOperationException | RuntimeException e) {
				// a setter that refuses the sample value keeps its default
			}
		}
		return bean;
	}

	/**
	 * Maps a property type to a sample value. For a property named total in row 1, a String gives
	 * total1, an int gives 2, a long gives 2L and a BigDecimal gives 2000.
	 */
	private static Object value(Class<?> t, String name, int row, int depth) throws Exception {
		if (t == String.class) {
			return name + row;
		} else if (t == int.class || t == Integer.class) {
			return row + 1;
		} else if (t == long.class || t == Long.class) {
			return (long) row + 1;
		} else if (t == boolean.class || t == Boolean.class) {
			return true;
		} else if (t == BigDecimal.class) {
			return BigDecimal.valueOf(1000L * (row + 1));
		} else if (t == Date.class) {
			return new Date();
		} else if (t == InputStream.class || t == ByteArrayInputStream.class) {
			// Each stream property gets a new PNG stream, since a stream already read by one field
			// would be empty for the next.
			return png();
		} else if (t == byte[].class) {
			return png().readAllBytes();
		} else if (t.isAssignableFrom(BufferedImage.class)) {
			// Also matches properties typed Object, Image or RenderedImage, since each is
			// assignable from BufferedImage; such properties get an 8 by 8 image.
			return new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		} else if (t.getName().startsWith("com.belnonex") && !t.isEnum() && depth < 4) {
			// Other types whose name starts with the program's package root, enums excepted,
			// become nested samples with the same row, again only while depth stays below 4.
			return sample(t, row, depth + 1);
		}
		return null;
	}

	private static Class<?> elementOf(Type type) {
		// Only the first type argument is read, and only when it is a concrete Class; a wildcard
		// or a type variable yields null.
		if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
			return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return null;
	}

	private static ByteArrayInputStream png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes an 8 by 8 RGB image as PNG in memory, so image fields get real image data to
		// decode.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
