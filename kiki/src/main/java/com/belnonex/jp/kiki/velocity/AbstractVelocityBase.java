package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * カルテテンプレート作成時に使うベースクラス
 * 各カルテテンプレートの作成はこのクラスのサブクラスのgetHtml()を実行する<br>
 * カルテの種類ごとにそれぞれのサブクラスがあり
 * サブクラス内では下記を独自で実装する
 * <ul>
 *	<li>カルテの入力項目ごとに作成するテンプレートデータ{@link org.apache.velocity.VelocityContext}</li>
 *	<li>空のカルテテンプレートに上記データを挿入する処理{@link org.apache.velocity.Template#merge(org.apache.velocity.context.Context, java.io.Writer)}</li>
 * </ul>
 * <br>
 * このクラスではカルテテンプレートではなくその部品の共通処理を実装する
 *
 */
abstract class AbstractVelocityBase {

	/**
	 * 強調表示の可否を指定するフラグ
	 */
	protected Boolean mHighlightImplementFlag = Boolean.valueOf(false);

	/**
	 * 強調表示を適用する文字列
	 */
	protected String mHighlightText = "";

	/**
	 * 強調表示する文字列を指定する
	 *
	 * @param highlightText 強調表示する文字列
	 */
	public void setupHighlight(String highlightText){
		// An empty or null argument leaves the previous highlight settings as they were. Once this
		// method sets the flag, nothing here turns it off again.
		if (StringUtils.isNotEmpty(highlightText)) {
			mHighlightImplementFlag = true;
			mHighlightText = highlightText;
		}
	}


	/**
	 * 表示する文字列を囲みタグを付けた状態にして返す
	 *
	 * @param targetElement 表示する文字列
	 */
	public String getHighlightElement(String targetElement){
		// isNotTrue treats a null flag like false, so the text is returned unchanged.
		if (BooleanUtils.isNotTrue(mHighlightImplementFlag)) {
			return targetElement;
		}
		String tagStart = KikiApplication.Message.getMessage("EHR_html_highlight_tag_start");
		String tagEnd = KikiApplication.Message.getMessage("EHR_html_highlight_tag_end");
		// Every exact, case-sensitive occurrence of the highlight text is wrapped in the start and
		// end tags from the message file.
		return StringUtils.replace(targetElement, mHighlightText,
				StringUtils.join(new String[]{tagStart,mHighlightText,tagEnd}));
	}


	/**
	 * EscapeHTML済みの文字列中の囲みタグをUnEscapeして返す
	 *
	 * @param targetElement EscapeHTML済みの文字列
	 */
	public String unEscapeHighlight(String targetElement){
		if (BooleanUtils.isNotTrue(mHighlightImplementFlag)) {
			return targetElement;
		}

		String tagStart = KikiApplication.Message.getMessage("EHR_html_highlight_tag_start");
		String tagEnd = KikiApplication.Message.getMessage("EHR_html_highlight_tag_end");

		// Highlighting must happen before HTML escaping, which turns the tags into entities. This
		// pair restores only those tags and keeps the highlighted text escaped. For example, with
		// a start tag "<em>" and the text "a<b", "&lt;em&gt;a&lt;b&lt;/em&gt;" becomes
		// "<em>a&lt;b</em>".
		String unescapeSpan = StringUtils.join(new String[]{tagStart,CommonUtil.getEscapeHTML(mHighlightText),tagEnd});
		String escapeSpan = CommonUtil.getEscapeHTML(StringUtils.join(new String[]{tagStart,mHighlightText,tagEnd}));

		// Only exact escaped spans are restored. Any other markup in the source text stays
		// escaped.
		return StringUtils.replace(targetElement, escapeSpan,unescapeSpan);

	}

	/**
	 * カルテのHTMLデータを作成して返す
	 * カルテごとに個別に実装する
	 *
	 * @return HTML
	 * @throws Exception
	 */
	public abstract String getHtml() throws Exception;

	/**
	 * 日付と時間を秒を含まない文字列で取得する。
	 *
	 * @param date 日付データ
	 * @param time 時間データ
	 */
	protected String getDateTime(Date date, Date time) {

		// A null date gives an empty string even when a time is present.
		if(date == null) {
			return "";
		}else {
			// メッセージファイルに定義された書式指定に基づいて、日時を文字列に変換
			StringBuilder sb = new StringBuilder();
			// A new formatter is created on each call because SimpleDateFormat instances are not
			// thread-safe.
			sb.append(new SimpleDateFormat(
				KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(date));

			// The time is appended straight after the date, so any separator must come from the
			// two format patterns.
			if(time != null) {
				sb.append(new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(time));
			}
			return sb.toString();
		}
	}

	/**
	 * 最終的なHTMLの作成
	 * getHtml()で使用する
	 *
	 * @param specialNotesTemplate
	 * @param context
	 */
	protected String createHTML(String specialNotesTemplate, VelocityContext context){
		// Uses the static Velocity singleton, which must already be initialised. The template file
		// is read as UTF-8.
		Template template = Velocity.getTemplate(specialNotesTemplate,"UTF-8");
		StringWriter sw = new StringWriter();
		template.merge(context,sw);
		sw.flush();

		return sw.toString();
	}

	/**
	 * 画像ファイルのパスを出力（APIから直接取得）
	 *
	 * @param bean
	 * @param path 画像ファイル名
	 * @return html <img src='/◆/■/'></img>
	 * @throws Exception
	 */
	protected String getImageList(PreventiveBean bean, ArrayList<String> path) throws Exception{
		return getImageList(bean.getAnimalId(), bean.getTargetContractNo(), path);
	}

	/**
	 * 画像ファイルのパスを出力（APIから直接取得）
	 *
	 * @param bean
	 * @param path 画像ファイル名
	 * @return html <img src='/◆/■/'></img>
	 * @throws Exception
	 */
	protected String getImageList(SomatometryBean bean, ArrayList<String> path) throws Exception{
		return getImageList(bean.getAnimalId(), bean.getTargetContractNo(), path);
	}

	/**
	 * 画像ファイルのパスを出力（APIから直接取得）
	 *
	 * @param bean
	 * @param path 画像ファイル名
	 * @return html <img src='/◆/■/'></img>
	 * @throws Exception
	 */
	protected String getImageList(ActionBean bean, ArrayList<String> path) throws Exception{
		return getImageList(bean.getAnimalId(), bean.getTargetContractNo(), path);
	}

	/**
	 * 画像ファイルのパスを出力（APIから直接取得）<br>
	 * 自カルテに紐付く画像以外のパスが必要な場合に使用する
	 *
	 * @param animalId 動物ID
	 * @param targetContractNo 対象動物の契約コード
	 * @param path 画像ファイル名
	 * @return html <img src='/◆/■/'></img>
	 * @throws Exception
	 */
	protected String getImageList(String animalId, String targetContractNo, ArrayList<String> path) throws Exception{

		// The list and each entry must be non-null. Empty names are skipped and produce no tag.
		int length = path.size();

		// パスを出力する時の文字列長は大きくなる可能性が高いのでStringBuilderで準備
		StringBuilder imgListStrBuf = new StringBuilder();

		for(int i = 0; i < length; i++){
			if(path.get(i).length() != 0){

				//オフライン時の画像PATH変更
				if(KikiApplication.isOfflineMode()){
					// In offline mode every non-empty name shows the same bundled placeholder
					// image, without a link.
					String PhotoPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png").toString();
					imgListStrBuf.append("<img src=\"" + PhotoPath +"\" class=\"photo\" />");
				} else {
					// Each image is built twice: the large version is the lightbox link target and
					// the small version is the thumbnail.
					imgListStrBuf.append("<a href=\"" + createPhotoPath(animalId, path.get(i), targetContractNo, true, true) +
							"\" type=\"image/png\" rel=\"lightbox\"><img src=\"" + createPhotoPath(animalId, path.get(i), targetContractNo, true, false) +
												"\" class=\"photo\" /></a>");
				}
			}
		}
		return imgListStrBuf.toString();
	}

	/**
	 * 画像ファイルのパス取得<br>
	 * 各カルテ情報からサムネイル画像でのパス生成用<br>
	 *
	 * @param animalId 動物ID
	 * @param photo ファイル名
	 * @param targetContractNo 対象病院の契約コード
	 * @param vsaFlag vsaからの呼び出しか否か（真の場合vsa用の出力）
	 * @param largeFlg 高解像度の画像か否か
	 * @return  path
	 * @throws Exception
	 */
	private Object createPhotoPath(String animalId, String photo, String targetContractNo, boolean vsaFlag, boolean largeFlg) throws Exception {

		String path = "";

		// Returns a resource URL instead of a String. Callers concatenate it, so its toString()
		// ends up in the HTML.
		if (photo == null || photo.isEmpty()) {
			//ファイル名がnull又は空の場合、noImageとして処理をする。
			String noImage = "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_00_small.png";
			return this.getClass().getResource(noImage);
		}

		// 対象施設の認証情報を取得
		AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
		path = CommonUtil.getPhotoPath(animalId, photo);

		if(vsaFlag){
			// replaceAll takes a regular expression. This literal contains no metacharacters, so
			// it behaves as a plain replace.
			path = path.replaceAll("anicom_receptor", "vsa");
		}

		// Example result: pcs_url + "/api/v1/storage/" + photo path, then "_large" if requested,
		// then "?access_hash=..." for another facility's photo.
		path = ConfigurationAccess.getConfig("pcs_url")+"/api/v1/storage/"+path;

    	String accessHash = "";

    	// 他施設の写真はアクセスハッシュをセットする
    	if(!KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo)){
    		accessHash = "?access_hash=" + authInfo.getAccessHash();
    	}

	    // 高画質の画像ファイルパス
  		if(largeFlg){
  			// The suffix goes onto the file path before the query string is added. Reversing these
  			// steps would append it after the access hash.
  			path += "_large";
  		}
		path = path+accessHash;

		return path;
	}

	/**
	 * スタッフIDからスタッフネームを取得<br>
	 * 存在しない場合は空文字
	 *
	 * @param staffId スタッフID
	 * @param targetContractNo 対象対象のスタッフが所属する病院ID
	 * @return スタッフネーム
	 * @throws Exception
	 */
	protected String getStaffName(String targetContractNo, String staffId) throws Exception {

		// 同じ病院にある場合は検索して取得する
		if (targetContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
			// Staff are looked up only for the logged-in hospital. targetContractNo must be
			// non-null.
			StaffBean sb = StaffModel.getStaffInfo(staffId, true);
			if (sb != null) return sb.getName();
		}

		// リンクされた他の病院にある場合とリストに存在しない場合は空文字を返す
		return "";
	}

	/**
	 * 医療行為項目のHTML出力用の文字列作成
	 *
	 * @param actionBean
	 * @return 医療行為項目のHTML出力用文字列
	 * @throws Exception
	 */
	protected String getTitle(ActionBean ab) throws Exception{

		return this.getTitle(ab, "medicalServiceItem");
	}

	/**
	 * 医療行為項目のHTML出力用の文字列作成
	 *
	 * @param actionBean
	 * @return 医療行為項目のHTML出力用文字列
	 * @throws Exception
	 */
	protected String getTitle(ActionBean ab, String type) throws Exception{

		String itemName = this.getItemName(ab.getSelectValue(),
													ab.getSelectIndexInteger(),
													ab.getTargetContractNo(), type);
		return CommonUtil.getEscapeHTML(itemName);
	}

	/**
	 * 医療行為項目のHTML出力用の文字列作成
	 *
	 * @param actionBean
	 * @return 医療行為項目のHTML出力用文字列
	 * @throws Exception
	 */
	protected String getHighlightTitle(ActionBean ab) throws Exception{

		return this.getHighlightTitle(ab, "medicalServiceItem");
	}

	/**
	 * 医療行為項目のHTML出力用の文字列作成
	 *
	 * @param actionBean
	 * @return 医療行為項目のHTML出力用文字列
	 * @throws Exception
	 */
	protected String getHighlightTitle(ActionBean ab, String type) throws Exception{

		String itemName = this.getItemName(ab.getSelectValue(),
													ab.getSelectIndexInteger(),
													ab.getTargetContractNo(), type);
		// Highlight, then escape, then restore the tags; the order is the same as in
		// unEscapeHighlight.
		return unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(itemName)));
	}


	/**
	 * 医療行為項目でのアイテム名を返す
	 *
	 * @param actionBean
	 * @return 医療行為項目でのアイテム名（symptom,finding,diagnosis,medicine）
	 *
	 * @throws Exception
	 */
	protected String getItemName(ActionBean ab) throws Exception{

		return this.getItemName(ab.getSelectValue(),
			ab.getSelectIndexInteger(),
			ab.getTargetContractNo(),
			"medicalServiceItem");
	}

	/**
	 * 医療行為項目でのアイテム名を返す
	 *
	 * @param select_value
	 * @param select_index
	 * @param target_contract_no
	 * @param category マスター項目のカテゴリ(medicalServiceItem,symptom,finding,diagnosis,medicine)
	 *
	 * @return 医療行為項目でのアイテム名（symptom,finding,diagnosis,medicine）
	 *
	 * @throws Exception
	 */
	protected String getItemName(String select_value, int select_index, String target_contract_no, String category) throws Exception{
        // select_value must be non-null. A non-empty value takes priority over the master label
        // lookup.
        if (select_value.length() > 0) {
            return select_value;
        } else {
            // 選択値項目を使っていない分な部分
            return MasterModel.getDisplayLabel(category, target_contract_no, select_index);
        }
	}

	/**
	 * 数値文字列を数値に変換
	 *
	 * @param str 文字列
	 * @return 変換元文字列がエラーの場合は{@link Integer#MIN_VALUE}
	 */
	protected int strParseInt(String str){
    	try{
    		return(Integer.parseInt(str));
    	}catch(NumberFormatException e){
    		// Also covers null input, because parseInt(null) throws NumberFormatException.
    		// MIN_VALUE makes unparsable values sort first.
    		return Integer.MIN_VALUE;
    	}
	}

	/**
	 * 服用文字列付加
	 *
	 * @param str 文字列
	 * @return 変換元文字列
	 */
	protected String createTakingStr(String str){

        return "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】" +str;
	}

	/**
	 * 費用分析用文字列を作成する
	 *
	 * @param str 文字列
	 * @return 変換元文字列
	 */
	protected String createPriceStr(String str){

		BigDecimal money = null;
		StringBuilder strBuf = new StringBuilder();

        try{
        	// Any parse failure, including null, is caught. The method then returns an empty
        	// string.
        	money = new BigDecimal(str);
        }
        catch(Exception e){
        	money = null;
        }
        if(money != null){
        	// A new formatter is created per call because DecimalFormat is not thread-safe.
        	DecimalFormat moneyFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));

        	strBuf.append(
        		KikiApplication.Message.getMessage("EHR_html_separator_message")
        		).append(
        		KikiApplication.Message.getMessage("EHR_label_common_price")
        		).append(
        		KikiApplication.Message.getMessage("Common_DelimiterEm")
        		).append(
        		KikiApplication.Message.getMessage("Common_AmountUnit")
        		).append(
        		moneyFormat.format(money)
        		).append(
        		KikiApplication.Message.getMessage("EHR_html_separator_message")
        		);

        }

        return strBuf.toString();
	}

	/**
	 * カルテ項目一覧表示用テーブルのカルテ概要に表示する状態を取得
	 *
	 * @param select_value
	 * @param select_index
	 * @param select_label
	 * @param target_contract_no 対象病院の契約コード（本来選択された病院の契約コード）
	 * @param category マスター項目のカテゴリ(medicalServiceItem,symptom,finding,diagnosis,medicine)
	 *
	 * @return String 項目状態
	 */
	protected String getHighlightTitleByHistory(String select_value, int select_index, String select_label, String target_contract_no, String category)  throws Exception
	{
		String category_str = getItemNameByHistory(select_value, select_index, select_label, target_contract_no, category);
		category_str = getHighlightElement(category_str);
		category_str = CommonUtil.getEscapeHTML(category_str);
		return unEscapeHighlight(category_str);
	}


	/**
	 * カルテ項目一覧表示用テーブルのカルテ概要に表示する状態を取得(医療行為用)
	 *
	 * @param select_value 選択値項目
	 * @param select_index ラベルインデックス
	 * @param select_label ラベルの手動入力項目
	 * @param target_contract_no 対象病院の契約コード（本来選択された病院の契約コード）
	 *
	 * @return String 項目状態
	 */
	protected String getHighlightTitleByHistoryForMedicalServiceItem(String select_value, int select_index, String select_label, String target_contract_no)  throws Exception
	{
		String category_str = getItemNameByHistoryForMedicalServiceItem(select_value, select_index, select_label, target_contract_no);
		category_str = getHighlightElement(category_str);
		category_str = CommonUtil.getEscapeHTML(category_str);
		return unEscapeHighlight(category_str);
	}

	/**
	 * カルテ項目一覧表示用テーブルのカルテ概要に表示する状態を取得(所見用)
	 *
	 * @param select_value 選択値項目
	 * @return String 項目状態
	 */
	protected String getHighlightTitleForInterview(String select_value)  throws Exception
	{
		String category_str = getHighlightElement(select_value);
		category_str = CommonUtil.getEscapeHTML(category_str);
		return unEscapeHighlight(category_str);
	}

	/**
	 * マスター項目でのアイテムIDからアイテム名を返す。
	 *
	 * @param select_value 選択値項目
	 * @param select_index ラベルインデックス
	 * @param select_label ラベルの手動入力項目
	 * @param target_contract_no 対象病院の契約コード（本来選択された病院の契約コード）
	 * @param category マスター項目のカテゴリ(漢方固有項目含む)
	 *
	 * @return String 項目状態
	 */
	protected String getItemNameByHistory(String select_value, int select_index, String select_label, String target_contract_no, String category)  throws Exception
	{
        // The order of priority is: selected value, then the manually entered label, then the
        // label history looked up by index.
        if (!CommonUtil.strIsEmpty(select_value)) {
            return select_value;
        } else if(!CommonUtil.strIsEmpty(select_label)) {
            return select_label;
        } else {
            MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
            MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(category, select_index, target_contract_no);

			// 医療行為の場合は電子カルテ用のラベルを返す
			if (category.equals("medicalServiceItem")) {
				// For medical service items the electronic medical record label is used instead of
				// the plain label.
				return masterLabelHistoryBean.getLabelElectronicMedicalRecords();
			}

            // 選択値項目を使っていない分な部分
            return masterLabelHistoryBean.getLabel();
        }
	}


	/**
	 * マスター項目でのアイテムIDからアイテム名を返す(医療行為用)
	 *
	 * @param select_value 選択値項目
	 * @param select_index ラベルインデックス
	 * @param select_label ラベルの手動入力項目
	 * @param target_contract_no 対象病院の契約コード（本来選択された病院の契約コード）
	 *
	 * @return String 項目状態
	 */
	protected String getItemNameByHistoryForMedicalServiceItem(String select_value, int select_index, String select_label, String target_contract_no)  throws Exception
	{
		String category = "medicalServiceItem";
		return getItemNameByHistory(select_value, select_index, select_label, target_contract_no, category);
	}

}
