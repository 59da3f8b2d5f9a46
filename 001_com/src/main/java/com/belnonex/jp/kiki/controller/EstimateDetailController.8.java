package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateReportBean;
import com.belnonex.jp.kiki.bean.EstimateReportDetailBean;
import com.belnonex.jp.kiki.bean.EstimateReportFrameBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.InvoiceUtil;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 見積情報画面
 *
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {

	@FXML
	private Label mKeeperName;				// 飼い主名
	@FXML
	private Label mAnimalName;				// 動物名
	@FXML
	private Label mKarteNo;				// カルテNo

	private SimpleDateFormat mDateFormat;
	private DecimalFormat mDecimalFormat;
	private DecimalFormat mCountFormat;
	private DecimalFormat mTotalFormat;

	private AnimalBean mAnimalBean;
	private EstimateBean mEstimateBean;
	private ArrayList<EstimateDetailBean> mEstimateDetailList;

	/**
	 * Aggregation output. The guide flags start false and are only ever set to true, so one
	 * qualifying line turns a note on for the whole report.
	 */
	private class SubTotalResult {
		ArrayList<EstimateReportDetailBean> mSubReportList;
		BigDecimal mSummaryReflectTotalDiscountAmount;
		BigDecimal mRvDeposit;							// カルテ保留預り金
		boolean mInsuranceGuideFlag;					// 窓口精算額に関する注釈
		boolean mTaxableGuideFlag;						// 非課税表記に関する注釈
		boolean mRvPaymentGuideFlag;					// 一時預り表記に関する注釈

		SubTotalResult() {
			mSubReportList = new ArrayList<EstimateReportDetailBean>();
			mSummaryReflectTotalDiscountAmount = new BigDecimal(0);
			mRvDeposit = new BigDecimal(0);
			mInsuranceGuideFlag = false;
			mTaxableGuideFlag = false;
			mRvPaymentGuideFlag = false;
		}
	};

	/**
	 * Running count and amount totals for one parent item.
	 */
	private class EstimateDetailSubjectCalculation {
		BigDecimal mCount;
		BigDecimal mTotal;

		EstimateDetailSubjectCalculation() {
			mCount = new BigDecimal(0);
			mTotal = new BigDecimal(0);
		}
	};

	/**
	 * Only indexes 0 and 1 are read, so this must hold at least two entries. Index 1 is the row
	 * count at which the page counter restarts; index 0 is the minimum row count of the last page.
	 * It is set in setReportBean before either aggregation runs.
	 */
	private int[] mPrintRowMax;

	@FXML
	private ComboBox<String> mCurrentDoctorBox;		// 担当医表示切り替えコンボボックス

	/**
	 * 印刷
	 *
	 * @throws Exception
	 */
	private void execPrint() throws Exception {
		CommonPrint print = new CommonPrint();

		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();
		if (printSettingBean == null) {
			// 取得できない場合は新規クラスで動作させる
			printSettingBean = new PrintSettingBean();
		}

		// 印刷テンプレート設定
		String jasperFileName = null;
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			// 請求書用見積書
			jasperFileName = ReportType.ESTIMATE_FOR_INVOICE.getJasperFileName(printSettingBean.getPaperSizeEstimate(), printSettingBean.getMedicalDuplicate(), KikiApplication.isOfflineMode());
		} else {
			// 通常の見積書
			jasperFileName = ReportType.ESTIMATE.getJasperFileName(printSettingBean.getPaperSizeEstimate(), printSettingBean.getMedicalDuplicate(), KikiApplication.isOfflineMode());
		}
		// A template that cannot be loaded stops printing with KikiException before any data is
		// gathered.
		if (!print.setJasper(jasperFileName)) {
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
		}

		// 帳票データリスト
		ArrayList<EstimateReportFrameBean> list = new ArrayList<EstimateReportFrameBean>();

		// 見積情報
		EstimateReportBean bean = setReportBean(print, printSettingBean);

		// 登録者(担当医)
		StaffBean staffBean = null;
		// Fetched unconditionally because both fallback branches below print this name.
		staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 0, true);
		// Index 0 always prints the issuer. A later selection prints the chosen name only when the
		// veterinarian name setting is 2; otherwise it also falls back to the issuer.
		if (mCurrentDoctorBox.getSelectionModel().getSelectedIndex() > 0) {
			if (printSettingBean.getMedicalVeterinarianName() == 2) {
				// 指定担当医
				String name = mCurrentDoctorBox.getValue();
				bean.setCurrentDoctor(name);
			} else {
				// 時系列担当医
				bean.setCurrentDoctor(staffBean.getName());
			}
		} else {
			// 登録者
			bean.setCurrentDoctor(staffBean.getName());
		}

		// 祝日表記
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
		ArrayList<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
		for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
			// Only the first entry of kind 3 is used.
			if (hospitalDetailBean.getKind() == 3) {
				// 休日
				bean.setHoliday(hospitalDetailBean.getExtendKindValue());
				break;
			}
		}

		// パラメータ設定
		HashMap<String, Object> params = new HashMap<String, Object>();

		// JasperファイルのルートからJasperファイルのパス
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		// 祝日表記
		params.put("HOLIDAY_FLAG", printSettingBean.getMedicalHoliday() == 0);
		// OS情報
		if (SystemUtils.IS_OS_WINDOWS) {
			// Set only on Windows; elsewhere the key is absent from the map.
			params.put("OS", "win");
	    }
		// 診療明細数量
		params.put("TOTAL_DETAIL_SIZE", bean.getEstimateDetailList().size());
		// 診療項目一覧
		params.put("MEDICAL_ITEM_FLAG", printSettingBean.getMedicalMedicalItem() == 0);


		EstimateReportFrameBean frameBean = new EstimateReportFrameBean();
		frameBean.addEstimateReportOrg(bean);
		// In offline mode the duplicate copy is always added, whatever the duplicate setting.
		if (KikiApplication.isOfflineMode() || printSettingBean.getMedicalDuplicate() == 0) {
			// 印刷設定(2枚出力)
			frameBean.addEstimateReportDup(bean);
		}

		// One frame holds the original and the optional duplicate, so the data source has a single
		// record.
		list.add(frameBean);

		// JasperPrint
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		// パラメータ設定
		print.setPrintData(params, ds);
		// PDF出力＆保存
		ArrayList<String> pdfList = print.outputPDF();
		// 印刷
		print.printPDF(pdfList);
	}

	/**
	 * 見積情報設定
	 *
	 * @param print
	 * @param printSettingBean
	 * @return
	 * @throws Exception
	 */
	private EstimateReportBean setReportBean(CommonPrint print, PrintSettingBean printSettingBean) throws Exception {
		// Must run before the aggregation below, which reads mPrintRowMax. The plain estimate row
		// limits are used for the invoice-style template as well.
		mPrintRowMax = ReportType.ESTIMATE.getPrintRowMax(printSettingBean.getPaperSizeEstimate());

		// 集計
		SubTotalResult subTotalResult = null;
		// Invoice-style estimates always list individual lines; otherwise a nonzero medical item
		// setting groups lines by parent item.
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			subTotalResult = itemAggregate();
		} else if (printSettingBean.getMedicalMedicalItem() != 0) {
			subTotalResult = subjectAggregate();
		} else {
			subTotalResult = itemAggregate();
		}
		// Bean
		EstimateReportBean bean = new EstimateReportBean();
		// 見積明細
		bean.setEstimateDetailList(subTotalResult.mSubReportList);

		// 病院情報
		setReportBeanHospitalInfo(bean);

		bean.setEstimateNo(mEstimateBean.getEstimateNo());			// 見積番号
		bean.setAnimalPhoto(print.getPhotoData(mEstimateBean.getAnimalId()));		// 写真

		bean.setKeeperName(mKeeperName.getText());					// 飼い主名
		bean.setAnimalName(mAnimalName.getText());					// 動物名
		bean.setKarteNo(mKarteNo.getText());						// カルテNo
		bean.setEstimateDate(mDateFormat.format(mEstimateBean.getEstimateDate()));			// 見積日
		bean.setCoverage(String.valueOf(mEstimateBean.getCoverage()));						// 窓口精算額に関する注釈
		bean.setSummaryObligationFees(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getInsuranceAmount()));	// 健康保険対象
		bean.setEstimateAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getEstimateAmount()));			// 見積額
		bean.setTax(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getTax()));										// 消費税
		bean.setTaxIncluded(String.valueOf(mEstimateBean.getTaxIncluded()));				// 税あり / 税込み
		// 総合計・値引
		if (BigDecimal.valueOf(0).compareTo(mEstimateBean.getDiscountAmount()) == 0) {
			bean.setDiscountAmount("");
		} else {
			bean.setDiscountAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getDiscountAmount()));				// 合計金額値引
		}
		// 総合計・値引を診療明細表に反映が存在する場合は、診療明細表に反映項目を表示する
		if (BigDecimal.valueOf(0).compareTo(subTotalResult.mSummaryReflectTotalDiscountAmount) == 0) {
			bean.setDiscountAmountTotal("");
		} else {
			bean.setDiscountAmountTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(subTotalResult.mSummaryReflectTotalDiscountAmount));		// 総合計・値引
		}
		bean.setMessage(mEstimateBean.getMessage());		// メッセージ

		// 請求書用見積書の対応
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			// カルテ保留預り金合計
			if (BigDecimal.valueOf(0).compareTo(subTotalResult.mRvDeposit) == 0) {
				// 非表示
				bean.setRvDeposit("");
			} else {
				// 表示
				bean.setRvDeposit(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(subTotalResult.mRvDeposit));
			}

			// 標準窓口精算額に関する注釈
			bean.setInsuranceGuideFlag(subTotalResult.mInsuranceGuideFlag);
			// 非課税表記に関する注釈
			bean.setTaxableGuideFlag(subTotalResult.mTaxableGuideFlag);
			// 一時預り表記に関する注釈
			bean.setRvPaymentGuideFlag(subTotalResult.mRvPaymentGuideFlag);
		}

		return bean;
	}

	/**
	 * 診療項目単位で見積明細を集計
	 *
	 * @return
	 * @throws Exception
	 */
	private SubTotalResult subjectAggregate() throws Exception {
		SubTotalResult subTotalResult = new SubTotalResult();
		// 診療明細表の集計
		// key = 親項目ID value = 項目集計結果
		Map<Integer, EstimateDetailSubjectCalculation> medicalDetailMap = new HashMap<Integer, EstimateDetailSubjectCalculation>();

		// Every line adds its total minus its reflected total discount to the summary discount;
		// for example, a total of 1,000 with 900 reflected adds 100.
		for (int i = 0; i < mEstimateDetailList.size(); i++) {
			EstimateDetailBean estimateDetailBean = mEstimateDetailList.get(i);
			// Integer.parseInt throws NumberFormatException if the medical item ID is not a plain
			// integer. Lines are grouped by the parent item of their master item.
			MasterItemBean masterItemBean = MedicalServiceItemModel.getMasterItem(estimateDetailBean.getTargetContractNo(), Integer.parseInt(estimateDetailBean.getMedicalItemId()));
			EstimateDetailSubjectCalculation estimateDetailSubjectCalculation = medicalDetailMap.get(masterItemBean.getParentItemId());
			if (estimateDetailSubjectCalculation == null) {
				estimateDetailSubjectCalculation = new EstimateDetailSubjectCalculation();
				medicalDetailMap.put(masterItemBean.getParentItemId(), estimateDetailSubjectCalculation);
			}
			// 個数
			estimateDetailSubjectCalculation.mCount = estimateDetailSubjectCalculation.mCount.add(estimateDetailBean.getCount());
			// 金額
			estimateDetailSubjectCalculation.mTotal = estimateDetailSubjectCalculation.mTotal.add(estimateDetailBean.getTotal());

			// 項目単位でサポートされている値引の場合でも、見積単位で値引が存在する場合は、総合計・値引に値を反映する。
			BigDecimal totalDiscountAmount = estimateDetailBean.getTotal().subtract(estimateDetailBean.getReflectTotalDiscount());
			// 総合計・値引
			subTotalResult.mSummaryReflectTotalDiscountAmount = subTotalResult.mSummaryReflectTotalDiscountAmount.add(totalDiscountAmount);
		}
		// 集計結果の変換
		ArrayList<EstimateReportDetailBean> tmpList = new ArrayList<EstimateReportDetailBean>();
		// HashMap iteration order is unspecified, so the rows built here are sorted by display
		// order afterwards.
		for (Map.Entry<Integer, EstimateDetailSubjectCalculation> entry : medicalDetailMap.entrySet()) {
			EstimateReportDetailBean detailBean = new EstimateReportDetailBean();
			int iParentItemId = entry.getKey();
			EstimateDetailSubjectCalculation medicalDetailBuffer = entry.getValue();

			// 親項目のマスタ情報取得
			MasterItemBean parentMasterItemBean = MasterModel.getMasterBean("medicalServiceCategory", mEstimateBean.getTargetContractNo(), iParentItemId);
			detailBean.setDisplayOrder(parentMasterItemBean.getDisplayOrder());		// 表示順
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(parentMasterItemBean.getLabel()));			// 診療項目
			detailBean.setCount(mCountFormat.format(medicalDetailBuffer.mCount));													// 個数
			detailBean.setTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mTotalFormat.format(medicalDetailBuffer.mTotal));			// 金額
			tmpList.add(detailBean);
		}
		// 表示順を考慮してソート
		Collections.sort(tmpList, new Comparator<EstimateReportDetailBean>(){
			// Ascending by the parent item's display order.
			@Override
			public int compare(EstimateReportDetailBean o1, EstimateReportDetailBean o2) {
				return o1.getDisplayOrder() - o2.getDisplayOrder();
			}
		});

		int subjectCount = 0;	// 横項目毎の行数カウンタ
		int i = 0;
		for (EstimateReportDetailBean detailBean : tmpList) {
			i++;
			subjectCount++;
			subTotalResult.mSubReportList.add(detailBean);
			if (i + 1 < mEstimateDetailList.size()) {
				if (subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}

		// Same last-page padding rule as itemAggregate, applied to the grouped rows.
		int rowMax = mPrintRowMax[0];
		if (mPrintRowMax[0] < subjectCount && subjectCount < mPrintRowMax[1]) {
			rowMax = mPrintRowMax[1];
		}
		for (; subjectCount < rowMax; subjectCount++) {
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		if (subjectCount > mPrintRowMax[0]) {
			for (i = 0; i < mPrintRowMax[0]; i++) {
				subTotalResult.mSubReportList.add(createBlankDetailBean());
			}
		}
		return subTotalResult;
	}

	/**
	 * 見積項目単位で見積明細を集計
	 *
	 * @return
	 */
	private SubTotalResult itemAggregate() {
		SubTotalResult subTotalResult = new SubTotalResult();
		// 診歴明細表の集計
		int subjectCount = 0;	// 横項目毎の行数カウンタ
		for (int i = 0; i < mEstimateDetailList.size(); i++) {
			subjectCount++;
			EstimateDetailBean estimateDetailBean = mEstimateDetailList.get(i);
			EstimateReportDetailBean detailBean = new EstimateReportDetailBean();
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(estimateDetailBean.getItem()));										// 項目
			detailBean.setTarget(String.valueOf(estimateDetailBean.getTarget()));					// 無診療
			detailBean.setDiscountTarget(estimateDetailBean.getDiscount());						// 値引(対象 or 対象外 or % 処理前)
			detailBean.setPrice(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(estimateDetailBean.getPrice()));				// 単価
			detailBean.setCount(mCountFormat.format(estimateDetailBean.getCount()));												// 個数
			detailBean.setTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mTotalFormat.format(estimateDetailBean.getTotal()));				// 金額

			// 請求書用見積書の対応
			if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
				// 非課税
				detailBean.setTaxable(String.valueOf(estimateDetailBean.getTaxable()));
				// 一時預り判定
				int rvPayment = 0;
				// Rv1 is checked before rv2, and a match on either marks the line.
				// getMedicalItemId() must not be null, since equals is called on it.
				if (mEstimateBean.getRv1Payment() == 1
						&& estimateDetailBean.getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId())) {
					rvPayment = 1;
				} else if (mEstimateBean.getRv2Payment() == 1
						&& estimateDetailBean.getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId())) {
					rvPayment = 1;
				}

				// 一時預り
				detailBean.setRvPayment(String.valueOf(rvPayment));
				// 値引(% 処理後)

				if (BigDecimal.valueOf(0).compareTo(estimateDetailBean.getDiscount()) == 0) {
					detailBean.setDiscountForOutput("");
				} else {
					// The discount is appended with the percent unit as its raw BigDecimal text,
					// without the decimal format.
					detailBean.setDiscountForOutput(estimateDetailBean.getDiscount() + KikiApplication.Message.getMessage("Common_Half_Percent"));					// 値引(%処理後)
				}
				// 総合計・値引を診療明細表に反映
				detailBean.setReflectTotalDiscount(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mTotalFormat.format(estimateDetailBean.getReflectTotalDiscount()));

				// 標準窓口精算額に関する注釈
				if (mEstimateBean.getCoverage() == 1) {
					// 適用
					if (estimateDetailBean.getTarget() == 1) {
						// フラグON
						subTotalResult.mInsuranceGuideFlag = true;
					}
				}
				// 非課税表記に関する注釈
				if (estimateDetailBean.getTaxable() == 1) {
					// フラグON
					subTotalResult.mTaxableGuideFlag = true;
				}
				// 一時預り表記に関する注釈
				if (rvPayment == 1) {
					// フラグON
					subTotalResult.mRvPaymentGuideFlag = true;
				}

				// カルテ保留預り金
				BigDecimal rvPrice = CommonCalculation.getRvPrice(mEstimateBean, estimateDetailBean);
				// The deposit is summed only for invoice-style estimates; a zero total prints as
				// an empty field.
				subTotalResult.mRvDeposit = subTotalResult.mRvDeposit.add(rvPrice);
			}

			// Added for every line; invoice-only fields stay unset on plain estimates.
			subTotalResult.mSubReportList.add(detailBean);

			// 項目単位毎に値引が存在する場合でも、見積単位で値引が存在する場合は、総合計・値引に値を反映する。
			BigDecimal totalDiscountAmount = estimateDetailBean.getTotal().subtract(estimateDetailBean.getReflectTotalDiscount());
			// 総合計・値引
			subTotalResult.mSummaryReflectTotalDiscountAmount = subTotalResult.mSummaryReflectTotalDiscountAmount.add(totalDiscountAmount);

			// The counter restarts only when another line follows, so a list that exactly fills a
			// page keeps the full count for the padding below.
			if (i + 1 < mEstimateDetailList.size()) {
				if (subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}

		// Pads the last page. The counter holds the rows on the last page, from 1 to
		// mPrintRowMax[1], or 0 for an empty list. With mPrintRowMax = {10, 20}: 25 lines leave 5,
		// which are padded to 10. 15 lines are padded to 20, then 10 more blanks follow. Exactly
		// 20 lines get no padding but 10 more blanks. No lines give 10 blanks.
		int rowMax = mPrintRowMax[0];
		if (mPrintRowMax[0] < subjectCount && subjectCount < mPrintRowMax[1]) {
			rowMax = mPrintRowMax[1];
		}
		for (; subjectCount < rowMax; subjectCount++) {
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		if (subjectCount > mPrintRowMax[0]) {
			for (int i = 0; i < mPrintRowMax[0]; i++) {
				subTotalResult.mSubReportList.add(createBlankDetailBean());
			}
		}
		return subTotalResult;
	}

	/**
	 * 空診療明細データの作成
	 *
	 * @return
	 */
	private EstimateReportDetailBean createBlankDetailBean() {
		// Filler row for padding. Flag fields hold "0" and text fields are empty so the row prints
		// blank.
		EstimateReportDetailBean detailBlankBean = new EstimateReportDetailBean();
		detailBlankBean.setItem("");							// 項目
		detailBlankBean.setTarget("0");							// 無診療
		detailBlankBean.setTaxable("0");						// 非課税
		detailBlankBean.setRvPayment("0");						// 一時預り
		detailBlankBean.setDiscountTarget(BigDecimal.ZERO);		// 値引(対象 or 対象外 or % 処理前)
		detailBlankBean.setDiscountForOutput("");				// 値引(% 処理後)
		detailBlankBean.setPrice("");							// 単価
		detailBlankBean.setCount("");							// 個数
		detailBlankBean.setTotal("");							// 金額
		detailBlankBean.setReflectTotalDiscount("");			// 総合計・値引

		return detailBlankBean;
	}

	/**
	 * 見積Bean(病院情報)設定
	 *
	 * @param bean
	 * @throws Exception
	 */
	private void setReportBeanHospitalInfo(EstimateReportBean bean)throws Exception {
		// 設定情報取得
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospitalBean = hospitalModel.getHospitalData();
		// ロゴ取得
		byte[] logoImage = hospitalBean.getLogoFile();
		// The logo is set only when bytes exist; otherwise it stays unset.
		if (logoImage != null && logoImage.length > 0) {
			bean.setLogoImage(new ByteArrayInputStream(logoImage));
		}
		bean.setHospitalName(hospitalBean.getName());														// 病院名
		StaffBean publisher = StaffModel.getStaffInfo(mEstimateBean.getIssuerId(), true);
		// An unknown issuer leaves the publisher field unset.
		if (publisher != null) {
			bean.setPublisher(publisher.getName());															// 発行者
		}
		bean.setHospitalPostalCode(CommonUtil.implode("-", hospitalBean.getPostalRegionCode(), hospitalBean.getPostalTownCode()));	// 郵便番号
		bean.setHospitalAddressFirst(hospitalBean.getAddress());						// 住所１
		bean.setHospitalAddressSecond(hospitalBean.getAddressDetail());					// 住所２
		bean.setHospitalBillName(hospitalBean.getBillName());								// 請求書用の派生名称
		bean.setHospitalPhoneNo(hospitalBean.getPhoneNo());										// 電話番号
	}

	/**
	 * 保険対象者フラグON OFF
	 * @return
	 */
	private boolean isInsuranceEnable() {
		// Uses the estimate's insurance status, while isAnimalInsuranceEnable uses the animal's
		// status; pre-registered animals are excluded in both.
		if (mEstimateBean.getInsuranceStatus() == 0 || mAnimalBean.getPreRegist() == 1) {
			// 個人・簡易・未保険・プレ登録
			return false;
		}
		return true;

	}
	/**
	 * 自社保険
	 * @return
	 */
	private boolean isAnimalInsuranceEnable() {
		if (mAnimalBean.getStatus() == 0 || mAnimalBean.getPreRegist() == 1) {
			// 個人・簡易・未保険・プレ登録
			return false;
		}
		return true;

	}

	/**
	 * テンプレートと各種データ情報を紐つける
	 *
	 * @param templateBean
	 * @param estimateDetailList
	 * @throws Exception
	 */
	public void setTemplateInfo(MedicalTemplateBean templateBean, ArrayList<EstimateDetailBean> estimateDetailList) throws Exception{
		// 見積取込
		setImportEstimateInfo(estimateDetailList, true);
	}

}
