package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportDetailBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportFrameBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportSummaryForInvoiceBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

public class BillMedicalDetailController extends KikiBaseController implements Initializable {
	private int[] mPrintRowMax;
	private int mDispId = 0;
	private SimpleDateFormat mDateFormat;
	private DecimalFormat mDecimalFormat;
	private DecimalFormat mCountFormat;
	private DecimalFormat mTotalFormat;
	private KeeperBean mKeeperBean;
	private AnimalBean mAnimalBean;
	private MedicalBean mMedicalBean;
	private ArrayList<MedicalDetailBean> mMedicalDetailList;
	/**
	 * Both deposits start at zero, so the deposit flags are 0 unless a value is set.
	 */
	private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0);
	private BigDecimal mDepositTotalValue = new BigDecimal(0);
	@FXML
	private EnterKeyEnableCheckBox mSummaryDepositOffset;
	@FXML
	private ComboBox<ComboBoxBean> mOtherPaymentType;
	@FXML
	private RadioButton mPrintReceiptPayYes;
	@FXML
	private RadioButton mDiagnosisNameDisplayYes;
	@FXML
	private RadioButton mBillDecisionYes;
	protected Map<String,String> mKarteNoPrefixMap = null;

	private void execPrint() throws Exception {
		CommonPrint print = new CommonPrint();
        PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

        if(printSettingBean == null) {
        	printSettingBean = new PrintSettingBean();
        }

		// 設定の取得
		int paperSize = printSettingBean.getPaperSizeMedicalDetail();
		int duplicate = printSettingBean.getMedicalDuplicate();
		// jasper ファイル名取得
		String jasperFileName = null;
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
			jasperFileName = ReportType.BILLMEDICALDETAIL_FOR_INVOICE.getJasperFileName(paperSize, duplicate, KikiApplication.isOfflineMode());
		} else {
			jasperFileName = ReportType.BILLMEDICALDETAIL.getJasperFileName(paperSize, duplicate, KikiApplication.isOfflineMode());
		}
		// The row limits always come from BILLMEDICALDETAIL, even when the invoice layout was
		// chosen. subjectAggregate and itemAggregate read mPrintRowMax, so it must be assigned
		// before they run.
		mPrintRowMax = ReportType.BILLMEDICALDETAIL.getPrintRowMax(paperSize);
		if (!print.setJasper(jasperFileName)) {
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
		}
		
		ArrayList<BillMedicalDetailReportFrameBean> list = new ArrayList<BillMedicalDetailReportFrameBean>();
		BillMedicalDetailReportBean bean = setReportBean(print, printSettingBean);

		// DBから取得したPDF印刷_フリーテキストをbeanにセットする
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
		ArrayList<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
		for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
			// Only the first entry of kind 3 is used; later ones are ignored.
			if(hospitalDetailBean.getKind() == 3) {
				bean.setMessage(hospitalDetailBean.getExtendKindValue());
				break; // 1つのみなのでbreak
			}
		}
		BillMedicalDetailReportFrameBean frameBean = new BillMedicalDetailReportFrameBean();
		frameBean.addMedicalDetailOrg(bean);
        // The same bean fills the duplicate copy, added only offline or when the duplicate setting
        // is 0.
        if(KikiApplication.isOfflineMode() || (printSettingBean.getMedicalDuplicate() == 0)) {
        	frameBean.addMedicalDetailDup(bean);
        }

		list.add(frameBean);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// OS情報の設定
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}
		// サブレポートの設定
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		params.put("TOTAL_DETAIL_SIZE", bean.getMedicalDetailList().size());
		// The compareTo result is passed, not a boolean: 1 when the deposit is positive, 0 when it
		// is zero, -1 when negative.
		params.put("DEPOSIT_FLAG", mDepositAnimalUnitValue.compareTo(BigDecimal.valueOf(0)));
		params.put("DEPOSIT_TOTAL_FLAG", mDepositTotalValue.compareTo(BigDecimal.valueOf(0)));						// 預り金
		// For mDispId 137 the stored print setting decides (0 means show) and the radio buttons
		// are ignored. setBaseReportBean tests the same condition, so both must change together.
		params.put("DIAGNOSIS_FLAG", (mDispId == 137) ? (printSettingBean.getMedicalDiagnosisName() == 0) : mDiagnosisNameDisplayYes.isSelected());		// 診断名表記
		params.put("AMOUNT_TOTAL_FLAG", (mDispId == 137) ? (printSettingBean.getMedicalReceiptPay() == 0) : mPrintReceiptPayYes.isSelected());
		params.put("HOLIDAY_FLAG", printSettingBean.getMedicalHoliday() == 0);
		params.put("MEDICAL_ITEM_FLAG", printSettingBean.getMedicalMedicalItem() == 0);
		// The selected item must exist and its id must parse as an int; otherwise this throws
		// instead of printing.
		params.put("OTHER_PAYMENT_FLAG", !CommonUtil.isItemIdNotSelected(Integer.parseInt(mOtherPaymentType.getSelectionModel().getSelectedItem().getId())));
		params.put("BILL_DECISION_FLAG", mBillDecisionYes.isSelected());
		params.put("SUMMARY_DEPOSIT_OFFSET_FLAG", mSummaryDepositOffset.isSelected());
		// DS設定
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		// 設定値が「1」の場合はPDF印刷、それ以外(Windows)は直接印刷
		if (SystemUtils.IS_OS_WINDOWS && (ConfigurationAccess.getConfig("print_setting_medical_detail_print") == null ||
				!ConfigurationAccess.getConfig("print_setting_medical_detail_print").equals("1"))) {
			// 用紙サイズと印刷向きをプリンター側に指定する
			MediaSizeName mediaSizeName = getPrinterRequestPaperSize(paperSize);
			// Because offline maps A5 to A4 and B6 to B5, an offline A5 or B6 choice prints
			// landscape.
			OrientationRequested orientationRequested = getPrinterRequestOrientation(mediaSizeName);
			print.setPrintData(params, ds, mediaSizeName, orientationRequested);
		} else {
			print.setPrintData(params, ds);

			ArrayList<String> pdfList = print.outputPDF();
			print.printPDF(pdfList);
		}
	}

	/**
	 * 用紙サイズ設定からプリンターに指定する用紙サイズを取得する
	 *
	 *  オフライン時は、A5はA4、B6はB5となる
	 * @param paperSize 印刷サイズ
	 * @return MediaSizeName
	 */
	private MediaSizeName getPrinterRequestPaperSize(int paperSize) {
    	// Codes outside 0 to 3 fall back to A4.
    	switch(paperSize) {
    	case 0:
    		return MediaSizeName.ISO_A4;
    	case 1:
    		return MediaSizeName.ISO_B5;
    	case 2:
			// A5印刷 オフライン時はA4
    		if(KikiApplication.isOfflineMode()) {
    			return MediaSizeName.ISO_A4;
    		}
    		return MediaSizeName.ISO_A5;
    	case 3:
			// B6印刷 オフライン時はB5
    		if(KikiApplication.isOfflineMode()) {
    			return MediaSizeName.ISO_B5;
    		}
    		return MediaSizeName.ISO_B6;
    	default:
    		return MediaSizeName.ISO_A4;
    	}
	}

	/**
	 * 印刷サイズより、ジョブ設定の印刷向きを取得する
	 * A5・B6は縦、それ以外は横
	 * @param mediaSizeName 印刷サイズ
	 * @return OrientationRequested
	 */
	private OrientationRequested getPrinterRequestOrientation(MediaSizeName mediaSizeName) {
		// Only A5 and B6 print portrait; every other size, including the A4 default, prints
		// landscape.
		if(mediaSizeName.equals(MediaSizeName.ISO_A5) || mediaSizeName.equals(MediaSizeName.ISO_B6)) {
			return OrientationRequested.PORTRAIT;
		}
		return OrientationRequested.LANDSCAPE;
	}
	
	/**
	 * 診断名を作成する
	 * @return 診断名
	 */
	private String createDiagnosis(){
		String diagnosisName = "";
		// A part is added only when its class id is non-zero. The separator goes in only when both
		// parts exist; with neither, the result is the empty string.
		if(mMedicalBean.getDiagnosisClassId1() != 0) {
			diagnosisName =
					CommonUtil.implode(KikiApplication.Message.getMessage("Common_Dot"), mMedicalBean.getDiagnosisClass1(), mMedicalBean.getDiagnosisName1());
		}
		if(mMedicalBean.getDiagnosisClassId2() != 0) {
			String diagnosisName2 =
					CommonUtil.implode(KikiApplication.Message.getMessage("Common_Dot"), mMedicalBean.getDiagnosisClass2(), mMedicalBean.getDiagnosisName2());
			if(!diagnosisName.isEmpty()) {
				diagnosisName += KikiApplication.Message.getMessage("Common_EmSepalator");
			}
			diagnosisName += diagnosisName2;
		}
		return diagnosisName;
	}
	
	/**
	 * レポート出力beanに基礎項目をセットする
	 * 項目別の集計、明細項目リスト以外をセットする
	 * @param print
	 * @param printSettingBean
	 * @param bean
	 * @return 基礎項目をセットしたbean
	 */
	private BillMedicalDetailReportBean setBaseReportBean(CommonPrint print,
			PrintSettingBean printSettingBean, BillMedicalDetailReportBean bean){
		// ===== ■ タイトル =====
		if(KikiApplication.isOfflineMode()) {
			// Offline, a fixed message replaces the receipt number.
			bean.setReceiptNo(KikiApplication.Message.getMessage("BillPrint_OfflineReceiptNo"));
		}else {
			// レセプト番号
			bean.setReceiptNo(mMedicalBean.getReceiptNo());
		}

		/******************** 個人情報 ********************/
		bean.setKarteNo(CommonUtil.getKarteNo(
				mAnimalBean.getKarteNoFirst(),
				mAnimalBean.getKarteNoSecond(),
				mAnimalBean.getTargetContractNo(),
				mKarteNoPrefixMap));
		bean.setKeeperNameKana(
				mKeeperBean.getFamilyNameKana() +
				KikiApplication.Message.getMessage("Common_NameSeparator") +
				mKeeperBean.getFirstNameKana());
		bean.setKeeperName(
				mKeeperBean.getFamilyName() +
				KikiApplication.Message.getMessage("Common_NameSeparator") +
				mKeeperBean.getFirstName());

		// 動物写真
    	bean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

		/******************** 動物情報 ********************/
		bean.setAnimalName(mAnimalBean.getFirstName());

    	/********************* その他 *********************/
    	// 診療日
		bean.setTreatmentInfoDay(mDateFormat.format(mMedicalBean.getMedicalDate()));
    	// 印刷日
    	bean.setPublishDate(mDateFormat.format(new Date()));
    	// 負担
    	bean.setCoverage(String.valueOf(mMedicalBean.getCoverage()));
    	
		// 診断名の印刷有無
		if((mDispId == 137) ? (printSettingBean.getMedicalDiagnosisName() == 0) : mDiagnosisNameDisplayYes.isSelected()) {
	    	String diagnosisName = createDiagnosis();
			bean.setDiagnosisName(CommonUtil.convertHalfWidthSymbolsToFullWidth(diagnosisName));
		}
		return bean;
	}

	/**
	 * 合計項目の集計をする
	 * @param medicalDetailBean
	 * @param subTotalResult
	 */
	private void summaryCalculation(MedicalDetailBean medicalDetailBean, SubTotalResult subTotalResult) {
		// フッタ部集計項目は項目別・項目後の両方で使用
		subTotalResult.mSummarySubTotal = subTotalResult.mSummarySubTotal.add(medicalDetailBean.getTotal());
		subTotalResult.mSummaryReflectTotalDiscount = subTotalResult.mSummaryReflectTotalDiscount.add(medicalDetailBean.getReflectTotalDiscount());
	}

	/**
	 * 項目別の集計算出
	 */
	private class MedicalDetailSubjectCalculation {
		/**
		 * Running count and amount for one parent item.
		 */
		BigDecimal mCount = new BigDecimal(0);
		BigDecimal mTotal = new BigDecimal(0);
	}
	/**
	 * 項目別の集計
	 * @return 集計結果
	 * @throws Exception
	 */
	private SubTotalResult subjectAggregate() throws Exception {
		// Builds one row per parent item, sorted by display order, then pads with blank rows by
		// the page limits.
		SubTotalResult subTotalResult = new SubTotalResult();
		// 項目別の集計
		Map<Integer, MedicalDetailSubjectCalculation> medicalDetailMap = new HashMap<Integer, MedicalDetailSubjectCalculation>();
		for(int i = 0; i < mMedicalDetailList.size(); i++) {
			MedicalDetailBean medicalDetailBean = mMedicalDetailList.get(i);
			// The medical item id must be numeric text; rows are grouped by the master item's
			// parent id, not by their own id.
			MasterItemBean masterItemBean = MedicalServiceItemModel.getMasterItem(medicalDetailBean.getTargetContractNo(), Integer.parseInt(medicalDetailBean.getMedicalItemId()));
			// 項目IDの加算状況
			MedicalDetailSubjectCalculation medicalDetailSubjectCalculation  = medicalDetailMap.get(masterItemBean.getParentItemId());
			if(medicalDetailSubjectCalculation == null) {
				medicalDetailSubjectCalculation = new MedicalDetailSubjectCalculation();
				medicalDetailMap.put(masterItemBean.getParentItemId(), medicalDetailSubjectCalculation);
			}
			medicalDetailSubjectCalculation.mCount = medicalDetailSubjectCalculation.mCount.add(medicalDetailBean.getCount());
			medicalDetailSubjectCalculation.mTotal = medicalDetailSubjectCalculation.mTotal.add(medicalDetailBean.getTotal());

			// フッタ部の集計
			summaryCalculation(medicalDetailBean, subTotalResult);

			// 区分ごとの集計
			switch(medicalDetailBean.getMedicalClassId()) {
			case 11990001:	// 一般
	    		subTotalResult.mMedicalServiceDivisionGeneralTotal = subTotalResult.mMedicalServiceDivisionGeneralTotal.add(medicalDetailBean.getTotal());
	    		break;
	    	case 11990002:	// 狂犬病
	    		subTotalResult.mMedicalServiceDivisionRabiesTotal = subTotalResult.mMedicalServiceDivisionRabiesTotal.add(medicalDetailBean.getTotal());
	    		break;
	    	case 11990003:	// 物販
	    		subTotalResult.mMedicalServiceDivisionCommodityTotal = subTotalResult.mMedicalServiceDivisionCommodityTotal.add(medicalDetailBean.getTotal());
	    		break;
	    	default:
	    		break;
	    	}
		}
		ArrayList<BillMedicalDetailReportDetailBean> tmpList = new ArrayList<BillMedicalDetailReportDetailBean>();
		// 項目別の集計データを明細beanにいれる
		for(Map.Entry<Integer, MedicalDetailSubjectCalculation> entry : medicalDetailMap.entrySet()) {
			BillMedicalDetailReportDetailBean detailBean = new BillMedicalDetailReportDetailBean();
			int iParentItemId = entry.getKey();
			MedicalDetailSubjectCalculation medicalDetailBuffer = entry.getValue();
			MasterItemBean parentMasterItemBean = MasterModel.getMasterBean("medicalServiceCategory", mMedicalBean.getTargetContractNo(), iParentItemId);
			detailBean.setDisplayOrder(parentMasterItemBean.getDisplayOrder());
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(parentMasterItemBean.getLabel()));
			detailBean.setCount(mCountFormat.format(medicalDetailBuffer.mCount));
			detailBean.setTotal(
					KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
					mTotalFormat.format(medicalDetailBuffer.mTotal));
			tmpList.add(detailBean);
		}
		
		// 表示順で昇順に並べる
		Collections.sort(tmpList, new Comparator<BillMedicalDetailReportDetailBean>() {
			@Override
			public int compare(BillMedicalDetailReportDetailBean o1, BillMedicalDetailReportDetailBean o2) {
				return o1.getDisplayOrder() -  o2.getDisplayOrder();
			}
		});
		// 印刷レポートにセットする
		int subjectCount = 0;
		int i = 0;
		for(BillMedicalDetailReportDetailBean detailBean : tmpList) {
			i++;
			subjectCount++;
			subTotalResult.mSubReportList.add(detailBean);
			// The counter resets only when another entry follows, so a final page filled to
			// exactly mPrintRowMax[1] keeps that count instead of dropping to 0 and being padded
			// as an empty page.
			if(i < medicalDetailMap.size()) {
				if(subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}
		// 指定行数以下の場合は行数分ブランクを詰める
		int rowMax = mPrintRowMax[0];
		if(mPrintRowMax[0] < subjectCount  && subjectCount < mPrintRowMax[1]) {
    		rowMax = mPrintRowMax[1];
		}
		for(; subjectCount < rowMax; subjectCount++) {
			// ブランク行を追加する
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		// Reached whenever the last page ends above mPrintRowMax[0] rows, including a page filled
		// to exactly mPrintRowMax[1] with no padding; a further mPrintRowMax[0] blanks are then
		// appended.
		if(subjectCount > mPrintRowMax[0]) {
			// 1ページ分のブランク行を追加する
    		for(i = 0; i <  mPrintRowMax[0]; i++) {
    			subTotalResult.mSubReportList.add(createBlankDetailBean());
    		}
		}
		return subTotalResult;
	}

	/**
	 * 実行項目一覧を作成する
	 * @return 集計結果
	 */
	private SubTotalResult itemAggregate() {
		// Builds one row per detail in list order; the tax, RV and discount columns and the guide
		// flags are filled only for the invoice layout.
		SubTotalResult subTotalResult = new SubTotalResult();
		// 実行項目一覧の内容
		int subjectCount = 0;
		for(int i = 0; i <  mMedicalDetailList.size(); i++) {
			subjectCount++;
			MedicalDetailBean medicalDetailBean = mMedicalDetailList.get(i);
			BillMedicalDetailReportDetailBean detailBean = new BillMedicalDetailReportDetailBean();
			// ===== ■ 診療行為 =====
			// 項目名
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(medicalDetailBean.getItem()));
			// 対象
			detailBean.setTarget(String.valueOf(medicalDetailBean.getTarget()));
			detailBean.setDiscountTarget(medicalDetailBean.getDiscount());
			// 単価
			detailBean.setPrice(KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
					mDecimalFormat.format(medicalDetailBean.getPrice()));
			// 実行数
			detailBean.setCount(mCountFormat.format(medicalDetailBean.getCount()));
			// 小計
			detailBean.setTotal(
					KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
					mTotalFormat.format(medicalDetailBean.getTotal()));
			
			if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
				// 消費税課税区分
				detailBean.setTaxable(String.valueOf(medicalDetailBean.getTaxable()));
				// ＲＶ区分
				int rvPayment = 0;
				// An item is marked only when its id matches an RV item whose payment flag is 1;
				// rv1 is checked first.
				if (mMedicalBean.getRv1Payment() == 1
						&& medicalDetailBean.getMedicalItemId().equals(mMedicalBean.getRv1MedicalItemId())) {
					rvPayment = 1;
				} else
				if (mMedicalBean.getRv2Payment() == 1
						&& medicalDetailBean.getMedicalItemId().equals(mMedicalBean.getRv2MedicalItemId())) {
					rvPayment = 1;
				}
				detailBean.setRvPayment(String.valueOf(rvPayment));
				//値引き値
				if(BigDecimal.valueOf(0).compareTo(medicalDetailBean.getDiscount()) == 0) {
					detailBean.setDiscountForOutput("");
				}else {
					detailBean.setDiscountForOutput(
						medicalDetailBean.getDiscount() + KikiApplication.Message.getMessage("Common_Half_Percent")
						);
				}
				// 値引き反映後の金額
				detailBean.setReflectTotalDiscount(
						KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
						mTotalFormat.format(medicalDetailBean.getReflectTotalDiscount()));
				// 案内表示フラグの設定
				if (mMedicalBean.getCoverage() == 1 &&
						medicalDetailBean.getTarget() == 1) {
					subTotalResult.mInsuranceGuideFlag = true;
				}
				if (medicalDetailBean.getTaxable() == 1) {
					subTotalResult.mTaxableGuideFlag = true;
				}
				if (rvPayment == 1) {
					subTotalResult.mRvPaymentGuideFlag = true;
				}
			}
				
			subTotalResult.mSubReportList.add(detailBean);

			// フッタ部用の集計
			summaryCalculation(medicalDetailBean, subTotalResult);

			// Same rule as in subjectAggregate: reset only when another row follows, so an exactly
			// full last page is still counted as full.
			if(i + 1 < mMedicalDetailList.size()) {
				if(subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}

		// Invoice totals are computed over the whole detail list together with the animal deposit,
		// not from the per-row amounts above.
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
			// インボイス用の合計額を算出する
			CommonCalculation calcClass = new CommonCalculation();
			BillMedicalDetailReportSummaryForInvoiceBean invoiceSummaryBean = calcClass.calculationMedicalForInvoicePrint(
					mMedicalBean, mMedicalDetailList, mDepositAnimalUnitValue);
			subTotalResult.mReductionTaxableAmount = invoiceSummaryBean.getReductionTaxableAmount();
			subTotalResult.mTaxableReduction = invoiceSummaryBean.getTaxableReduction();
			subTotalResult.mReductionNotTaxableAmount = invoiceSummaryBean.getReductionNotTaxableAmount();
			subTotalResult.mNotTaxableReduction = invoiceSummaryBean.getNotTaxableReduction();
			subTotalResult.mRvDeposit = invoiceSummaryBean.getRvDeposit();
			subTotalResult.mSummaryTotalForInvoice = invoiceSummaryBean.getTotalAmount();
			subTotalResult.mBillAmountForInvoice = invoiceSummaryBean.getBillAmount();
		}

		// 指定行数以下の場合は行数分ブランクを詰める
		int rowMax = mPrintRowMax[0];
		// Same padding rule as in subjectAggregate; the invoice totals above do not change the row
		// count.
		if(mPrintRowMax[0] < subjectCount  && subjectCount < mPrintRowMax[1]) {
    		rowMax = mPrintRowMax[1];
		}
		for( ; subjectCount < rowMax; subjectCount++) {
			// ブランク行を追加する
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		if(subjectCount > mPrintRowMax[0]) {
			// 1ページ分のブランク行を追加する
    		for(int i = 0; i <  mPrintRowMax[0]; i++) {
    			subTotalResult.mSubReportList.add(createBlankDetailBean());
    		}
		}
		return subTotalResult;
	}

	/**
	 * ブランク項目の作成
	 * @return ブランク項目
	 */
	private BillMedicalDetailReportDetailBean createBlankDetailBean() {
		// Text fields are empty and flag fields "0", the same string form itemAggregate writes for
		// an unflagged row.
		BillMedicalDetailReportDetailBean detailBlankBean = new BillMedicalDetailReportDetailBean();
		detailBlankBean.setItem("");
		detailBlankBean.setTarget("0");
		detailBlankBean.setTaxable("0");
		detailBlankBean.setRvPayment("0");
		detailBlankBean.setDiscountTarget(BigDecimal.ZERO);
		detailBlankBean.setDiscountForOutput("");
		detailBlankBean.setPrice("");
		detailBlankBean.setCount("");
		detailBlankBean.setTotal("");
		detailBlankBean.setReflectTotalDiscount("");
		return detailBlankBean;
	}
}
