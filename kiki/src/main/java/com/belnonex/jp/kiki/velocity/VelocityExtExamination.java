/*
 * Builds one HTML row for an external examination action and picks between two report kinds by the
 * action type code "300" or "301". The constructor loads the report once into one of two fields,
 * either through history data or by action id. getHtml later reads that field, fills a Velocity
 * context and renders a template for that kind. getBody turns each detail line into a map of
 * escaped strings, using the colour, result, comment, reference and point-marker helpers. The
 * colour helpers also read the stored deletion flag and the HTML-report flag. getHtml and getBody
 * branch on the same type code as the constructor, so each one reads the report field that the
 * constructor filled.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationReportBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * 外部検査
 */
public class VelocityExtExamination extends AbstractVelocityBase {

	/** Actionデータ */
	private ActionBean mActionBean = null;

	/** 履歴画面用データ */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;

	/** 種別が履歴の場合はtrue */
	private boolean mIsKarteHistory = false;

	/** 外部検査レポートの結果データ */
	private ExtExaminationReportBean mExtExaminationReportBean = null;

	/** 富士フィルム検査レポートの結果データ */
	private FujiFilmExaminationReportBean mFujiFilmExaminationReportBean = null;

	/** 種別がHTMLの場合はtrue */
	private boolean mIsReportHTML = false;

	/**
	 * コンストラクタ
	 *
	 * @param actionBean Actionデータ
	 * @param isIncludingDeletedKarte true:削除済みのカルテを含む, false:削除済みのカルテを含まない
	 * @param isKarteHistory 種別が履歴はtrue
	 * @param karteHistoryBean 履歴画面用データ
	 * @param isReportHTML 種別がHTMLはtrue
	 */
	public VelocityExtExamination(
			ActionBean actionBean,
			boolean isIncludingDeletedKarte,
			boolean isKarteHistory,
			KarteHistoryApiResponseBodyBean karteHistoryBean,
			boolean isReportHTML) throws Exception {

		// メンバーにセット
		mActionBean = actionBean;
		// mIsKarteHistory and mKarteHistoryBean only steer the lookup below, while mIsReportHTML
		// is read later by the two colour helpers.
		mIsKarteHistory = isKarteHistory;
		mKarteHistoryBean = karteHistoryBean;
		mIsReportHTML = isReportHTML;

		// 外部検査の場合
		if (mActionBean.getActionType().equals("300")) {
			// 外部検査レポートモデルをインスタンス
			ExtExaminationModel extExaminationModel
					= new ExtExaminationModel(KikiApplication.getAuthInfo());

			// In history mode the report comes through the history bean and
			// isIncludingDeletedKarte is not used; otherwise it is looked up by action id with
			// that flag. For any type other than "300" or "301", both report fields stay null.
			if(mIsKarteHistory) {
				// 履歴一覧画面の場合
				mExtExaminationReportBean
						= extExaminationModel.getExtExaminationReportBeanByActionHistoryId(
								mActionBean.getId(),
								mKarteHistoryBean);
			} else {
				mExtExaminationReportBean
						= extExaminationModel.getExtExaminationReportBeanByActionId(
								mActionBean.getId(),
								isIncludingDeletedKarte);
			}

		// 富士フィルム検査の場合
		} else if (mActionBean.getActionType().equals("301")) {
			// 富士フィルム検査レポートModelをインスタンス
			FujiFilmExaminationModel fujiFilmExaminationModel
					= new FujiFilmExaminationModel(KikiApplication.getAuthInfo());

			// Same split as for type "300", but it fills the type-301 report field, so only one of
			// the two report fields is ever set.
			if(mIsKarteHistory) {
				// 履歴一覧画面の場合
				mFujiFilmExaminationReportBean
						= fujiFilmExaminationModel.getFujiFilmExaminationReportBeanByActionHistoryId(
								mActionBean.getId(),
								mKarteHistoryBean);
			} else {
				mFujiFilmExaminationReportBean
						= fujiFilmExaminationModel.getFujiFilmExaminationReportBeanByActionId(
								mActionBean.getId(),
								isIncludingDeletedKarte);
			}
		}
	}


	/**
	 * HTMLデータを取得
	 *
	 * @return HTMLデータ
	 */
	@Override
	public String getHtml() throws Exception {

		// VelocityContextにデータをセット
		VelocityContext context = new VelocityContext();

		// 外部検査
		context.put("type", mActionBean.getSelectValue());

		// 外部検査の場合
		if(mActionBean.getActionType().equals("300")) {

			// When no report was loaded, the template is still rendered, with only "type" in the
			// context.
			if(mExtExaminationReportBean!=null) {

				// まだ削除されていないカルテの場合の中心をdivのクラスを変える※cssで設定するため
				if(mExtExaminationReportBean.getDeleteFlag() == 0) {
					// A deleteFlag of 0 marks a record that is not deleted; any other value, for
					// example 1, selects the "contentDeleted" CSS class.
					context.put("content", "content");
				} else {
					context.put("content", "contentDeleted");
				}

				// 外部機関
				context.put("signature", toEscapedHtml(mExtExaminationReportBean.getCompany()));

				// 項目リスト
				context.put("body", getBody());

				// ステータス
				context.put("status", toEscapedHtml(mExtExaminationReportBean.getStatus()));

				// サンプリング日
				context.put("sampleDate", toEscapedHtml(mExtExaminationReportBean.getSamplingDate()));

				// 受付日
				context.put("receptionDate", toEscapedHtml(mExtExaminationReportBean.getReceptionDate()));

				// 報告日
				context.put("reportDate", toEscapedHtml(mExtExaminationReportBean.getReportDate()));

				// 年齢
				context.put("age", toEscapedHtml(mExtExaminationReportBean.getAge()));

				// 乳び
				context.put("chyle", toEscapedHtml(mExtExaminationReportBean.getChyle()));

				// 溶血
				context.put("hemolysis", toEscapedHtml(mExtExaminationReportBean.getHemolysis()));
			}
			// 外部検査のテンプレートHTML
			return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateExtExamination.html", context);

		// 富士フィルム検査の場合
		} else  if(mActionBean.getActionType().equals("301")) {

			// The type-301 context adds sampleNo, material and comment and has no status. Chyle
			// and hemolysis are codes turned into signs rather than escaped text, and the comment
			// goes through toChangeline, so each "&" in it becomes a line break.
			if(mFujiFilmExaminationReportBean !=null) {

				// まだ削除されていないカルテの場合の中心をdivのクラスを変える※cssで設定するため
				if(mFujiFilmExaminationReportBean .getDeleteFlag() == 0) {
					context.put("content", "content");
				} else {
					context.put("content", "contentDeleted");
				}

				// 外部機関
				context.put("signature", toEscapedHtml(mFujiFilmExaminationReportBean .getCompany()));

				// 検体No
				context.put("sampleNo", toEscapedHtml(mFujiFilmExaminationReportBean .getSampleNo()));

				// 項目リスト
				context.put("body", getBody());

				// サンプリング日
				context.put("sampleDate", toEscapedHtml(mFujiFilmExaminationReportBean .getSamplingDate()));

				// 受付日
				context.put("receptionDate", toEscapedHtml(mFujiFilmExaminationReportBean .getReceptionDate()));

				// 報告日
				context.put("reportDate", toEscapedHtml(mFujiFilmExaminationReportBean .getReportDate()));

				// 年齢
				context.put("age", toEscapedHtml(mFujiFilmExaminationReportBean .getAge()));

				// 検体材料
				context.put("material", getFujiFilmExaminationMaterial(mFujiFilmExaminationReportBean));

				// 乳び
				context.put("chyle", getFujiFilmExaminationChyleHemolysis(mFujiFilmExaminationReportBean .getChyle()));

				// 溶血
				context.put("hemolysis", getFujiFilmExaminationChyleHemolysis(mFujiFilmExaminationReportBean .getHemolysis()));

				// コメント
				context.put("comment", toChangeline(mFujiFilmExaminationReportBean .getComment()));

			}
			// 富士フィルム検査のテンプレートHTML
			return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateFujiFilmExamination.html", context);
		}
		// Reached only for action types other than "300" and "301", which give an empty row.
		return "";
	}

	/** 項目リスト取得 */
	List<HashMap<String,String>> getBody() {
		// Returns one map per detail line, in list order, for the template to loop over under
		// "body". Type-300 rows carry a comment entry, and type-301 rows carry five point-marker
		// entries instead. For any other type the list stays empty. getHtml calls this method only
		// after it has checked that the report for the current type is non-null.
		List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();

		if(mActionBean.getActionType().equals("300")) {
			for(ExtExaminationDetailBean extExaminationDetailBean : mExtExaminationReportBean.getExtExaminationDetailList()) {
				HashMap<String,String> map = new HashMap<String,String>();

				// 項目
				map.put("field", toEscapedHtml(extExaminationDetailBean.getItemLabel()));

				// 色
				map.put("color", getColor(extExaminationDetailBean.getOutlierSection()));

				// 検査値
				map.put("result", getResult(extExaminationDetailBean));

				// 単位
				map.put("scale", toEscapedHtml(extExaminationDetailBean.getUnitLabel()));

				// 基準値
				map.put("reference", toEscapedHtml(extExaminationDetailBean.getDisplayReferenceValue()));

				// コメント
				map.put("comment", getComment(extExaminationDetailBean));

				list.add(map);
			}
		} else if(mActionBean.getActionType().equals("301")) {
			// The five marker cells all come from the same pointLocation: a lower cell, columns
			// "2", "3" and "4", and an upper cell. For a value from "1" to "5", exactly one cell
			// shows a mark and the rest show the dash. Example: "3" gives dash, dash, circle,
			// dash, dash.
			for(FujiFilmExaminationDetailBean fujiFilmExaminationDetailBean : mFujiFilmExaminationReportBean .getFujiFilmExaminationDetailList()) {
				HashMap<String,String> map = new HashMap<String,String>();

				// 項目
				map.put("field", toEscapedHtml(fujiFilmExaminationDetailBean.getItemLabel()));

				// 色
				map.put("color", getFujiFilmExaminationColor(fujiFilmExaminationDetailBean.getPointLocation()));

				// 検査値
				map.put("result", getFujiFilmExaminationResult(fujiFilmExaminationDetailBean));

				// 単位
				map.put("scale", toEscapedHtml(fujiFilmExaminationDetailBean.getUnitLabel()));

				// 基準値
				map.put("reference", getFujiFilmExaminationReference(fujiFilmExaminationDetailBean));

				// 点下部値の取得
				map.put("pointLocationLower", getFujiFilmExaminationPointLocationLower(fujiFilmExaminationDetailBean.getPointLocation()));

				// 点値の取得2
				map.put("pointLocation2", getFujiFilmExaminationPointLocation(fujiFilmExaminationDetailBean.getPointLocation() ,"2"));

				// 点値の取得3
				map.put("pointLocation3", getFujiFilmExaminationPointLocation(fujiFilmExaminationDetailBean.getPointLocation() ,"3"));

				// 点値の取得4
				map.put("pointLocation4", getFujiFilmExaminationPointLocation(fujiFilmExaminationDetailBean.getPointLocation() ,"4"));

				// 点上部値の取得
				map.put("pointLocationUpper", getFujiFilmExaminationPointLocationUpper(fujiFilmExaminationDetailBean.getPointLocation()));

				list.add(map);
			}
		}
		return list;
	}

	/** 色取得 */
	String getColor(String outlierSection) {
		// Maps the outlier code to a colour name for the template: "H" gives pink, "L" gives cyan
		// or darkCyan, and any other code gives black. Example: "L" on a report with deleteFlag 1,
		// not in an HTML report, gives darkCyan. outlierSection must be non-null, because equals
		// is called on it.
		if(outlierSection.equals("H")) {
			// 外れ値区分が「H」の場合は赤色(pink)
			return "pink";
		} else if(outlierSection.equals("L")) {

			// 1.まだ削除されていないカルテか
			// 2.HTMLレポートの場合は青色(cyan)
			// それ以外は濃い青色(darkCyan)
			if(mExtExaminationReportBean.getDeleteFlag() == 0 || mIsReportHTML) {
				return "cyan";
			} else {
				return "darkCyan";
			}
		} else {
			// それ以外は黒色(black)
			return "black";
		}
	}

	/** 検査値取得 */
	String getResult(ExtExaminationDetailBean extExaminationDetailBean) {
		// 追記ラベル取得
		String additionalLabel = ExtExaminationModel.KindCodeLabel.fromKindCode(extExaminationDetailBean.getKindCode()).getKindCodeLabel();
		// 検査値
		String result = toEscapedHtml(extExaminationDetailBean.getResult().concat(additionalLabel));

		// 「基準値」が空で「検査値」が空でなければ括弧で囲む
		if (!CommonUtil.strIsEmpty(result) && CommonUtil.strIsEmpty(extExaminationDetailBean.getDisplayReferenceValue())) {
			// The raw result gets the kind-code label appended and is then escaped, so getResult()
			// must be non-null for concat. When the detail has no display reference value, a
			// non-empty result is wrapped by the "Common_Parentheses" format, which needs one %s
			// placeholder.
			return String.format(KikiApplication.Message.getMessage("Common_Parentheses"), result);
		}
		// With a reference value present, or with an empty result, the escaped text is returned
		// unwrapped.
		return result;
	}

	/** コメント取得 */
	String getComment(ExtExaminationDetailBean extExaminationDetailBean) {
		// Joins the two escaped comments and puts the "EHR_html_break" message between them only
		// when both are non-empty, so a single comment gets no extra break.
		StringBuilder comment = new StringBuilder();
		comment.append(toEscapedHtml(extExaminationDetailBean.getComment1()));
		if(!CommonUtil.strIsEmpty(extExaminationDetailBean.getComment1()) && !CommonUtil.strIsEmpty(extExaminationDetailBean.getComment2())) {
			comment.append(KikiApplication.Message.getMessage("EHR_html_break"));
		}
		comment.append(toEscapedHtml(extExaminationDetailBean.getComment2()));
		return comment.toString();
	}

	/** 富士フィルム検査 色取得 */
	private String getFujiFilmExaminationColor(String pointLocation) {
		// Uses the point position instead of an outlier code: "5" is pink, "1" follows the same
		// deleted and HTML-report rule as getColor but reads the type-301 report, and every other
		// position is black.
		if(pointLocation.equals("5")) {
			// 点所在が「5」の場合は赤色(pink)
			return "pink";
		} else if(pointLocation.equals("1")) {

			// 1.まだ削除されていないカルテか
			// 2.HTMLレポートの場合は青色(cyan)
			// それ以外は濃い青色(darkCyan)
			if(mFujiFilmExaminationReportBean .getDeleteFlag() == 0 || mIsReportHTML) {
				return "cyan";
			} else {
				return "darkCyan";
			}
		} else {
			// それ以外は黒色(black)
			return "black";
		}
	}

	/** 富士フィルム検査 検体材料の取得 */
	public String getFujiFilmExaminationMaterial(FujiFilmExaminationReportBean bean) {

		// Collects the non-empty material fields 1 to 3, each escaped, and joins them with an
		// em-space entity. Example: "serum", empty, "urine" gives "serum&emsp;urine". With no
		// material present, the result is an empty string.
		StringBuilder sbMaterial = new StringBuilder();
		ArrayList<String> material = new ArrayList<String>();

		// 材料1
		if(!CommonUtil.strIsEmpty(bean .getMaterial1())){
			material.add(toEscapedHtml(bean .getMaterial1()));
		}

		// 材料2
		if(!CommonUtil.strIsEmpty(bean .getMaterial2())){
			material.add(toEscapedHtml(bean .getMaterial2()));
		}

		// 材料3
		if(!CommonUtil.strIsEmpty(bean .getMaterial3())){
			material.add(toEscapedHtml(bean .getMaterial3()));
		}

		// 材料
		if (material.size() > 0) {
			sbMaterial.append(CommonUtil.join(material, "&emsp;"));
		}
		return sbMaterial.toString();
	}

	/**
	 * 富士フィルム検査 検査値の取得
	 *
	 * @param fujiFilmExaminationDetailBean
	 * @return 検査値
	 */
	private String getFujiFilmExaminationResult(FujiFilmExaminationDetailBean fujiFilmExaminationDetailBean ) {
		// 検査値の取得
		String result = fujiFilmExaminationDetailBean.getResult();

		// 改行コードの変換
		result = toChangeline(result);

		// 検査値の半角スペースをすべて&nbsp;に変換する
		if(!CommonUtil.strIsEmpty(result)){
			// Spaces become &nbsp; after toChangeline has escaped the text, so the new entities
			// survive. The result must be non-null because toChangeline splits it.
			result = result.replaceAll( " ", "&nbsp;");
		}

		// 追記ラベルの取得
		if(!CommonUtil.strIsEmpty(fujiFilmExaminationDetailBean.getAdditionalLabel())){
			// The additional label is appended after the space conversion, so any spaces inside
			// the label stay plain spaces.
			result += toEscapedHtml(fujiFilmExaminationDetailBean.getAdditionalLabel());
		}

		return result;
	}

	/**
	 * 富士フィルム検査 基準値の取得
	 * @param fujiFilmExaminationDetailBean
	 * @return 基準値
	 */
	private String getFujiFilmExaminationReference(FujiFilmExaminationDetailBean fujiFilmExaminationDetailBean) {

		// 基準下限値、基準上限値の取得
		StringBuilder sbReference = new StringBuilder();
		// The range is shown when either bound is present. Example: "3.5" and "5.0" give
		// "3.5&emsp;-&emsp;5.0", with the hyphen taken from "Common_Hyphen".
		if(!CommonUtil.strIsEmpty(fujiFilmExaminationDetailBean .getLowerValue())
				|| !CommonUtil.strIsEmpty(fujiFilmExaminationDetailBean .getUpperValue())) {
			// 「下限値と上限値のハイフン」
			sbReference.append(toEscapedHtml(fujiFilmExaminationDetailBean .getLowerValue()));
			sbReference.append("&emsp;");
			sbReference.append(KikiApplication.Message.getMessage("Common_Hyphen"));
			sbReference.append("&emsp;");
			sbReference.append(toEscapedHtml(fujiFilmExaminationDetailBean .getUpperValue()));
		}
		// Empty when both bounds are empty, which leaves the reference cell blank.
		return sbReference.toString();
	}

	/**
	 * 富士フィルム検査一覧　脂肪血・溶血の取得
	 *
	 * @param chyleHemolysis 脂肪血・溶血の値
	 * @return 脂肪血・溶血
	 */
	public static String getFujiFilmExaminationChyleHemolysis(String chyleHemolysis) {
		// Stateless: "0" and "1" map to fixed signs and any other code maps to blank, so the
		// output needs no escaping. A null argument throws.
		if(chyleHemolysis.equals("0")) {
			// param 0 : 「-」
			chyleHemolysis = "-";
		} else if(chyleHemolysis.equals("1")) {
			// param 1 : 「+」
			chyleHemolysis = "+";
		} else {
			// param !=0 , !=1 : ブランク
			chyleHemolysis = "";
		}
		return chyleHemolysis;
	}

	/**
	 * 富士フィルム検査 点所在 下部値の取得
	 *
	 * @param pointLocation 点所在
	 * @return 点下部値
	 */
	public static String getFujiFilmExaminationPointLocationLower(String pointLocation) {
		// param 1 : 「▼」
		if(pointLocation.equals("1")) {
			pointLocation = "\u25bc";
		} else {
			// param !=1 : 「－」 ※全角
			pointLocation = "\uff0d";
		}
		return pointLocation;
	}

	/**
	 * 富士フィルム検査 点所在 上部値の取得
	 *
	 * @param pointLocation 点所在
	 * @return 点上部値
	 */
	public static String getFujiFilmExaminationPointLocationUpper(String pointLocation) {
		// param 5 : 「▲」
		if(pointLocation.equals("5")) {
			pointLocation = "\u25b2";
		} else {
			// param !=5 : 「－」 ※全角
			pointLocation = "\uff0d";
		}

		return pointLocation;
	}

	/**
	 * 富士フィルム検査 点値の取得
	 *
	 * @param pointLocationValue 点所在
	 * @param pointLocation 点所在の値
	 * @return 点値
	 */
	public static String getFujiFilmExaminationPointLocation(String pointLocationValue, String pointLocation) {

		// param str.equals : 「○」　それ以外 : 「－」　※全角
		String disPointLocation = "\uff0d";
		// pointLocationValue is the detail's own position and pointLocation is the column being
		// drawn; getBody passes "2", "3" and "4". Example: value "4" shows the circle only in
		// column "4".
		if(pointLocationValue.equals(pointLocation)) {
			disPointLocation = "\u25cb";
		}

		return disPointLocation;
	}

	/**
	 * 改行コードの変換
	 *
	 * @param str
	 * @return 改行コードに置き換え後の文字列
	 */
	private String toChangeline(String str) {
		// 「&」を<br>に変換し、それ以外の文字はエスケープする
		String[] lines = str.split("&", -1);
		// The split on "&" must happen before escaping, because escaping would turn "&" into
		// "&amp;". A limit of -1 keeps trailing empty pieces, so "a&&" gives "a", two breaks and
		// nothing else. A null string throws.
		StringBuilder sb = new StringBuilder();
		// The break goes only between pieces, never before the first, so n pieces get n-1 breaks.
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
			}
			// Each piece is escaped on its own, so the break markup added above is never escaped.
			sb.append(toEscapedHtml(lines[i]));
		}
		return sb.toString();
	}

	/**
	 * HTMLエスケープ
	 *
	 * @param str
	 * @return エスケープ後の文字列
	 */
	private String toEscapedHtml(String str) {
		// Null is returned as null, so getEscapeHTML only sees non-null text.
		if (str == null) {
			return null;
		}
		return CommonUtil.getEscapeHTML(str);
	}
}
