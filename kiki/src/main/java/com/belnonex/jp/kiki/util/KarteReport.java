/*
 * Builds a Word (.docx) medical-record report with docx4j, and provides the HTML rewrites, file
 * name and template locations that go with it. createReport loads the body template and fills its
 * #...# placeholders from a map like the one getReportBodyInfo builds. It then converts the HTML
 * into Word content and writes header template, body plus converted HTML, and footer template, in
 * that order, to one file. The convert methods are separate string rewrites of screen HTML for
 * report use. The template paths all resolve inside a report folder derived from the application
 * log file path.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringEscapeUtils;
import org.docx4j.XmlUtils;
import org.docx4j.convert.in.xhtml.XHTMLImporter;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.Document;

/**
 * カルテ報告書関連処理のヘルパークラス
 */
public final class KarteReport {
	
	/**
	 * Each template is optional because getExtReport returns null when the file is missing.
	 * Without a body template a blank package is used, and a missing header or footer simply adds
	 * nothing. The body package itself becomes the saved package. Docx4J and JAXB exceptions from
	 * loading, unmarshalling, converting or saving go to the caller.
	 */
	public void createReport(String html, String savePath, String headerPath, String bodyPath, String footerPath, Map<String, String> bodyInfo) throws Docx4JException, JAXBException {
		List<Object> headerContent = null;
		List<Object> bodyContent = null;
		List<Object> footerContent = null;
		WordprocessingMLPackage doc= null;

		doc = getExtReport(bodyPath);
		if(doc == null){
			doc = WordprocessingMLPackage.createPackage();
		}
		
		XHTMLImporter xHTMLImporter = new XHTMLImporterImpl(doc);
		
		// bodyInfoの置換
		String xml = replaceBodyInfo(doc.getMainDocumentPart().getXML(), bodyInfo);
		// 文字列を WML オブジェクトに戻す
		Object object = XmlUtils.unmarshalString(xml);
		// 置換後の値をwmlPackageに格納
		doc.getMainDocumentPart().setJaxbElement((Document)object);
		
		// The content is copied into a new list because the package's own content list is cleared
		// below; without the copy the filled template body would be lost before it is added back.
		bodyContent = new ArrayList<Object>(doc.getMainDocumentPart().getContent());
				
		String correctedData = replaceBolIcon(html);
		// Any <a followed on the same line by <img is cut to a bare <a > directly before the
		// image, dropping the anchor's attributes and any text in between. For example, <a
		// href="p.jpg" target="_blank"><img src=... becomes <a ><img src=....
		List<Object> docFromHtml = xHTMLImporter.convert(correctedData.replaceAll("<a((?!<img).)*<img", "<a ><img"), null);
				
		bodyContent.addAll(docFromHtml);
				
		// The list is rebuilt from empty so the final order is header content, then body plus
		// converted HTML, then footer content.
		doc.getMainDocumentPart().getContent().clear();
		
		WordprocessingMLPackage header = getExtReport(headerPath);
		if(header!=null){
			headerContent = header.getMainDocumentPart().getContent();
			doc.getMainDocumentPart().getContent().addAll(headerContent);
		}
		
		doc.getMainDocumentPart().getContent().addAll(bodyContent);
		
		WordprocessingMLPackage footer = getExtReport(footerPath);
		if(footer!=null){
			footerContent = footer.getMainDocumentPart().getContent();
			doc.getMainDocumentPart().getContent().addAll(footerContent);
		}
		
		File output = new File(savePath);		 
		doc.save(output);
		
	}
	
	/**
	 * Replaces the marker span, a newline and exactly two spaces of indent before an <h2> with an
	 * <h2> that starts with the bundled line-start icon, referenced by its classpath URL. Other
	 * whitespace between the span and the heading is not matched. If the image is not on the
	 * classpath, getResource returns null and toString throws NullPointerException.
	 */
	private String replaceBolIcon(String html){
		URL bolIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_beginning_of_line.png");
		String regex = "<span class=\\\"subdeco\\\"></span>\\n  <h2>";
		String replacement = String.format("<h2><img src=\"%s\"/> ", bolIcon.toString());
		return html.replaceAll(regex, replacement);
	}
	
	/**
	 * Returns null when nothing exists at path, which is how callers tell a missing template from
	 * a loaded one; parse failures inside docx4j surface as Docx4JException.
	 */
	public WordprocessingMLPackage getExtReport(String path) throws Docx4JException {
		File docFile = null;
		WordprocessingMLPackage wordprocessingMLPackage = null;
		docFile = new File(path);
		if(docFile.exists()){
			try (FileInputStream in = new FileInputStream(docFile)) {
				wordprocessingMLPackage = WordprocessingMLPackage.load(in);
			} catch (IOException e) {
				// 起きないはず
			}
		}
		return wordprocessingMLPackage;
	}
	
	
	/**
	 * Produces <first>-<second>_yyyyMMddHHmmss.docx from the karte number and the current time,
	 * after removing characters Windows forbids in file names. For example, numbers "12/3" and "4"
	 * give "123-4_" followed by the timestamp. Two calls in the same second return the same name.
	 */
	public String getReportInitialFileName(AnimalBean animalBean) {
		StringBuilder filename = new StringBuilder();
		String karteNo = animalBean.getKarteNoFirst() + "-" + animalBean.getKarteNoSecond();
		filename.append(karteNo.replaceAll("[\\\\/:*?\"<>|]", ""));
		filename.append("_");
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = mDateFormat.format(new Date());
		filename.append(date);
		filename.append(".docx");
		return filename.toString();
	}

	/**
	 * 動物情報を取得しMapに格納する
	 * @param keeperBean
	 * @param animalBean
	 * @return
	 * @throws Exception 
	 */
	public Map<String, String> getReportBodyInfo(KeeperBean keeperBean, AnimalBean animalBean, MedicalRecordsKarteListBean medicalRecordsKarteListBean) throws Exception {
		
		// Keys are the literal placeholders replaceBodyInfo looks for in the body template, and
		// all six are always put, with empty text where data is absent.
		HashMap<String, String> testMap = new HashMap<>();
		String blankEm = KikiApplication.Message.getMessage("Common_BlankSepalator");
		
		StringBuilder keeperName = new StringBuilder();
		keeperName.append(keeperBean.getFamilyName());
		keeperName.append(blankEm);
		keeperName.append(keeperBean.getFirstName());
		keeperName.append(blankEm);
		keeperName.append(KikiApplication.Message.getMessage("Common_Keeper_Honorific_title"));
		
		StringBuilder species = new StringBuilder();
		if (!CommonUtil.isItemIdNotSelected(animalBean.getSpecies())) {
			species.append(MasterModel.getLabel("species", animalBean.getTargetContractNo(), animalBean.getSpecies()).getLabel());
		}
		// Variety is added only when it is selected and not -1, after a separator. If species is
		// unselected but variety is set, the text starts with the separator.
		if (!CommonUtil.isItemIdNotSelected(animalBean.getVariety())
				&& animalBean.getVariety() != -1) {
			species.append(blankEm);
			species.append(MasterModel.getLabel("variety", animalBean.getTargetContractNo(), animalBean.getVariety()).getLabel());
		}
		
		StringBuilder animalName = new StringBuilder();
		animalName.append(animalBean.getFirstName());
		animalName.append(blankEm);
		animalName.append(KikiApplication.Message.getMessage("Common_Animal_Honorific_title"));
		
		// The age text may be null. When estimateBirthDate is non-zero, the estimated-age label is
		// appended in parentheses, so an age text A becomes A(label).
		String age = AnimalModel.getAnimaAgeString(animalBean);
		if(age != null){
			age = (animalBean.getEstimateBirthDate() == 0) ? age : age + "(" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + ")";
		}

		String sex = "";
		if (!CommonUtil.isItemIdNotSelected(animalBean.getSex())) {
			sex = MasterModel.getLabel("sex", animalBean.getTargetContractNo(), animalBean.getSex()).getLabel();
		}
		
		String time = "";
		// The time is filled only when a karte entry is given, its karte has a reception id, and
		// that reception record is found; otherwise #TIME# stays empty.
		if(medicalRecordsKarteListBean != null){
			KarteModel karteModel = new KarteModel();
			KarteBean karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(medicalRecordsKarteListBean.getKarteId());
			if(!CommonUtil.strIsEmpty(karteBean.getReceptInfoId())){
				ReceptInfoModel receptInfoModel = new ReceptInfoModel();
				ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(karteBean.getReceptInfoId());
				if(receptInfoBean != null){
					SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"));
					time = dateFormat.format(receptInfoBean.getReceptionTime());
				}
			}
		}

		testMap.put("#K_NAME#",  keeperName.toString());
		testMap.put("#SPECIES#", species.toString());
		testMap.put("#A_NAME#",  animalName.toString());
		testMap.put("#AGE#",     !CommonUtil.strIsEmpty(age) ? age : "" );
		testMap.put("#SEX#",     sex);
		testMap.put("#TIME#",    time);
		
		return testMap;
	}
	
	/**
	 * 文字列の置換
	 * @param xml
	 * @param map
	 * @return
	 */
    String replaceBodyInfo(String xml, Map<String, String> map) {

    	// Substitution is plain text replacement on the raw document XML, not regex, so keys need
    	// no escaping. A key only matches where it appears unbroken in the XML text. Values are
    	// XML-escaped first, so a name like A&B is written as A&amp;B and the string still
    	// unmarshals.
    	String result = xml;

        // Map の key-setを元に置換対象の置換文字列を作成
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        // Replacements run one after another in the map's iteration order. A value that contains
        // another key's text could therefore be replaced again, depending on that order.
        while (it.hasNext()) {
	        entry = it.next();
	        // テキストを置換
	        result = result.replace(entry.getKey(), StringEscapeUtils.escapeXml(entry.getValue()));
        }

		return result;
	}

	/**
	 * Each entity is decoded and then re-encoded as a numeric reference. For example, "&eacute;"
	 * becomes é and then "&#233;". The buffer is appended to directly so that $ and \ in the
	 * replacement are not interpreted.
	 */
	public String convertEscape16Hex(String html) throws IllegalStateException {
		
		StringBuffer stringBuffer = new StringBuffer();
		
		// The reluctant +? ends each match at the first semicolon. Because whitespace is excluded,
		// an ampersand directly followed by a space is skipped, so "a & b;" is left unchanged.
		Pattern entityPattern = Pattern.compile("(&[^\\s]+?;)");
		Matcher matcher = entityPattern.matcher(html);
		
		while(matcher.find()){
			String replacement = escapeHex16(StringEscapeUtils.unescapeHtml(matcher.group(1)));
			matcher.appendReplacement(stringBuffer, "");
			stringBuffer.append(replacement);
		}

		matcher.appendTail(stringBuffer);
		return stringBuffer.toString();
	}
	
	/**
	 * Writes decimal references for characters above 0x7F and for " < > &. For example, é (233)
	 * becomes "&#233;". Each UTF-16 char is written separately, so a surrogate pair yields two
	 * references.
	 */
	private String escapeHex16(String target){
	    final int lastAscii = 0x7f;
        final int minCapacity = 16;
		
	    // Create a stringbuilder to hold the result
		final StringBuilder out = new StringBuilder(Math.max(minCapacity, target.length()));

		// Add an escaped version of each character
		for(int i = 0; i < target.length(); i++){

			final char c = target.charAt(i);

			// Check if the character needs escaping
			if(c > lastAscii || c == '"' || c=='<' || c == '>' || c=='&'){

				out.append("&#");
				out.append((int)c);
				out.append(';');
			} else 	{
				// Nope. Just add the character as-is.
				out.append(c); 
			}
		}
		
		return out.toString();
	}
	
	/**
	 * 処方グループ画像とタイトルのスタイルを報告書向けに置き換える
	 * @param html 対象のHTML
	 * @return 置換後のHTML
	 */
	public String convertPrescribeImg(String html) {
		String result = html;

		// Because .* is greedy but does not cross line breaks, group 1 runs from style=" to the
		// last " class="group" on that same line.
		Pattern imgTagPattern = Pattern.compile("<dt><img src=\".*\" style=\"(.*)\" class=\"group\"");
		Matcher matcher = imgTagPattern.matcher(html);

		// Only the first match is used, but String.replace then changes every occurrence of the
		// captured style text anywhere in the HTML.
		if(matcher.find()){
			result = result.replace(matcher.group(1), "margin: 0;" +
					                                  "position: relative;" +
					                                  "top: 4px;" +
					                                  "display: block;" +
					                                  "float: left;" +
					                                  "width: 25px;" +
					                                  "height: 25px;");
		}
		
		// This applies only when the title span is on the line right after an img tag ending in
		// />. The group is just class="title", so every such attribute in the result is turned
		// into the inline style.
		Pattern spanTagPattern = Pattern.compile("<dt><img src=\".*\" style=\".*\" class=\"group\"/>\n.*<span (class=\"title\")>");
        matcher = spanTagPattern.matcher(result);

		if(matcher.find()){
			result = result.replace(matcher.group(1), "style=\"margin: 0;" +
					                                 "width: 500;" +
					                                 "line-height: 24px;" +
					                                 "position: relative;" +
					                                 "top: 1px;" +
					                                 "left: 10px;\"");
		}

		return result;
	}
	
	/**
	 * ヘッダーアイコンを報告書用の画像に置き換える
	 * @param html 対象のHTML
	 * @return String 置換後のHTML
	 */
	public String convertHeaderIconSize(String html) {
	    // Each .png" class="icon" width="25" is rewritten to the _report.png variant without the
	    // width. For example, src="menu.png" class="icon" width="25" becomes src="menu_report.png"
	    // class="icon". The attributes must appear in exactly this order and spacing.
	    String result = html;
        Pattern medicalPhotoImgTagPattern = Pattern.compile("(\\.png\" class=\"icon\" width=\"25\")");
        Matcher matcher = medicalPhotoImgTagPattern.matcher(html);
        StringBuffer stringBuffer = new StringBuffer();

        while (matcher.find()) {
            String replacement =  "_report.png\" class=\"icon\"";
            matcher.appendReplacement(stringBuffer, "");
            stringBuffer.append(replacement);
        }

        // The buffer is non-empty only after a match, since each match appends a non-empty
        // replacement; with no match the input is returned as is.
        if (stringBuffer.length() > 0) {
            matcher.appendTail(stringBuffer);
            result = stringBuffer.toString();
        }
        return result;
	    
	}
	
	/**
	 * 診療写真テーブルのクラスを報告書用に置き換える
	 * @param html 対象のHTML
	 * @return 置換後のHTML
	 */
	public String convertMedicalPhotoSize(String html) {
		String result = html;
		// Only an exact class="border-none" matches, so a table whose class list holds other names
		// as well is left alone.
		Pattern medicalPhotoImgTagPattern = Pattern.compile("(table class=\"border-none\")");
		Matcher matcher = medicalPhotoImgTagPattern.matcher(html);
		StringBuffer stringBuffer = new StringBuffer();

		while(matcher.find()){
			String replacement =  "table class=\"medical-photo\"";
			matcher.appendReplacement(stringBuffer, "");
			stringBuffer.append(replacement);
		}

		if(stringBuffer.length() > 0) {
			matcher.appendTail(stringBuffer);
			result = stringBuffer.toString();
		}
		return result;
	}
	
	/**
	 * ヘッダーテンプレートのパスを取得
	 * @return header.docxへのパス
	 */
	public Path getHeaderPath() {
		// The header, body and footer templates all sit in the same report directory, and
		// createReport skips any that are missing.
		return getReportDirPath().resolve("header.docx");
	}
	/**
	 * ボディテンプレートのパスを取得
	 * @return body.docxへのパス
	 */
	public Path getBodyPath() {
		return getReportDirPath().resolve("body.docx");
	}
	/**
	 * フッターテンプレートのパスを取得
	 * @return footer.docxへのパス
	 */
	public Path getFooterPath() {
		return getReportDirPath().resolve("footer.docx");
	}

	/**
	 * 報告書関連ファイルの格納パスを取得(ログファイルパスの親の親の親配下のreport)
	 * @return reportディレクトリのパス
	 */
	private Path getReportDirPath() {
		// とりあえずlogパスから推測するようにしておく
		// 3回親に移動してパスを決定。
		return LogUtil.getInstance().AppLog.getLogFilePath().getParent().getParent().getParent().resolve("report");
	}
}
