package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.awt.Image;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Report data for one bill medical detail sheet. Every amount is held as a String, so nothing here
 * adds or checks totals; callers set each field already worked out. Fields with no initializer
 * stay null until set.
 */
public class BillMedicalDetailReportBean extends MetaBean {

	private String mReceiptNo;					// 受付番号
	private String mKarteNo;					// カルテ番号
	private String mAnimalName;					// 動物名
	/**
	 * The bean keeps the stream reference only and never opens or closes it. Whoever sets it owns
	 * its closing. Once a reader has consumed the stream, it cannot be read again through this
	 * field.
	 */
	private InputStream mAnimalPhoto;			// 動物写真
	private String mKeeperNameKana;				// 飼い主名（カナ）
	private String mKeeperName;					// 飼い主名
	private String mDiagnosisName;				// 診療情報診療名
	private String mTreatmentInfoDay;			// 診療情報来院日
	private String mPublishDate;				// 発行日
	private String mCoverage;					// 負担割
	/**
	 * Null until setMedicalDetailList is called. The bean keeps the list it was given, so later
	 * changes to that list show here.
	 */
	private ArrayList<BillMedicalDetailReportDetailBean> mMedicalDetailList;	// 診療明細詳細Beanリスト
	private String mHospitalName;				// 病院名
	private String mPrimaryDoctorName;			// 主治医名
	private String mPublisher;					// 発行者
	private String mHospitalPostalCode;			// 病院情報郵便番号
	private String mHospitalAddressFirst;		// 病院情報住所１(都道府県)
	private String mHospitalAddressSecond;		// 病院情報住所２
	private String mHospitalBillName;			// 病院情報請求書印字名
	private String mHospitalPhoneNumber;		// 病院情報電話番号
	private String mNote;						// 備考

	/**
	 * Tax included in the prices, kept apart from mSummaryTax, which holds tax added on top. Both
	 * may be set on the same bean.
	 */
	private String mTaxIncluded;				//内消費税

	private String mReduction; 					// 割引

	/**
	 * These invoice amounts are Strings. BillMedicalDetailReportSummaryForInvoiceBean holds the
	 * same-named figures as BigDecimal, which is where arithmetic can happen before they are
	 * copied here.
	 */
	private String mSummaryObligationFees;		// 公費計（インボイス対応用）
	private String mDeposit;					// 預り金金額（インボイス対応用）
	private String mNotDeposit;					// 預り金以外のお支払い（インボイス対応用）
	private String mSummaryBill;				// 請求額（インボイス対応用）
	/**
	 * Boolean flags start false, so a guide text stays off unless a caller sets it.
	 */
	private boolean mInsuranceGuideFlag;		// 保険会社案内文の有無フラグ

	/**
	 * The Keeper, Animal and Hospital beans sit alongside the flat name and address fields.
	 * Setting one side never fills in or changes the other, so callers must keep the two sides in
	 * step.
	 */
	private Keeper mKeeperBean;					// 飼い主Bean
	private Animal mAnimalBean;					// 動物Bean
	private Hospital mHospitalBean;				// 病院Bean

	// 合計
	private String mSummarySubTotal;			// 小計
	private String mSummaryTax;					// 外消費税
	private String mDiscountAmountTotal;		// 総合割引金額計
	private String mSummaryTotal;				// 合計
	private String mSummaryBillTotal;			// 請求額合計
	private String mSummaryRound;				// 端数
	private String mSummaryAmountTotal;			// 収納合計
	private String mSummaryCardTotal;			// クレジット合計
	private String mSummaryTransferTotal;		// 振込合計
	private String mSummaryOtherTotal;			// その他合計
	private String mSummaryOtherTotalName;		// その他合計名称
	// 内訳
	private String mSummaryBreakdownTitle1;		// 内訳行1名称
	private String mSummaryBreakdownAmount1;	// 内訳行1金額
	private String mSummaryBreakdownTitle2;		// 内訳行2名称
	private String mSummaryBreakdownAmount2;	// 内訳行2金額
	private String mSummaryBreakdownTitle3;		// 内訳行3名称
	private String mSummaryBreakdownAmount3;	// 内訳行3金額
	
	/**
	 * Held as a java.awt.Image. The bean does not load or scale it.
	 */
	private Image  mLogoImage;                  // ロゴのデータ

	/**
	 * These three start at "0", while every other String field starts null. Callers that test them
	 * need not guard for null unless a setter has passed null in.
	 */
	private String mMedicalClassCommon = "0";		// 診療区分01共通項目
	private String mMedicalClassCommodity = "0";	// 診療区分02物品
	private String mMedicalClassRabies = "0";		// 診療区分03狂犬病接種

	// 合計
	private String mDepositTotal;				//預り金合計
	private String mNotDepositTotal; 			//預り金以外

	private String mMessage;							// 総合文言
	private String mReductionTaxableAmount; 			// 割引（課税対象）
	private String mTaxableReduction;			 		// 課税割引
	private String mReductionNotTaxableAmount; 			// 割引（非課税対象）
	private String mNotTaxableReduction; 				// 非課税割引
	/**
	 * Held separately from mDeposit and mDepositTotal. Setting one never updates the others.
	 */
	private String mRvDeposit;							// 預り金
	private String mSummaryTotalForInvoice;				// 合計（インボイス対応用）
	private String mBillAmountForInvoice;				// 請求額（インボイス対応用）
	private String mInvoiceRegistrationNo;				// インボイス登録番号
	private boolean mTaxableGuideFlag;					// 消費税注意案内文の有無フラグ
	private boolean mRvPaymentGuideFlag;				// インボイス注意案内文の有無フラグ

	/**
	 * 受付番号ゲッター
	 *
	 * @return 受付番号
	 */
	public String getReceiptNo() {
		return this.mReceiptNo;
	}
	/**
	 * 受付番号セッター
	 *
	 * @param value 受付番号
	 */
	public void setReceiptNo(String value) {
		this.mReceiptNo = value;
	}

	/**
	 * カルテ番号ゲッター
	 *
	 * @return カルテ番号
	 */
	public String getKarteNo() {
		return this.mKarteNo;
	}
	/**
	 * カルテ番号セッター
	 *
	 * @param value カルテ番号
	 */
	public void setKarteNo(String value) {
		this.mKarteNo = value;
	}

	/**
	 * 動物写真ゲッター
	 *
	 * @return 動物写真
	 */
	public InputStream getAnimalPhoto() {
		// Returns the same stream that was set, not a fresh one.
		return mAnimalPhoto;
	}

	/**
	 * 動物写真セッター
	 *
	 * @param animalPhoto 動物写真
	 */
	public void setAnimalPhoto(InputStream animalPhoto) {
		this.mAnimalPhoto = animalPhoto;
	}

	/**
	 * 動物名ゲッター
	 *
	 * @return 動物名
	 */
	public String getAnimalName() {
		return this.mAnimalName;
	}
	/**
	 * 動物名セッター
	 *
	 * @param value 動物名
	 */
	public void setAnimalName(String value) {
		this.mAnimalName = value;
	}

	/**
	 * 飼い主名（カナ）ゲッター
	 *
	 * @return 飼い主名（カナ）
	 */
	public String getKeeperNameKana() {
		return this.mKeeperNameKana;
	}
	/**
	 * 飼い主名（カナ）セッター
	 *
	 * @param keeperNameKana 飼い主名（カナ）
	 */
	public void setKeeperNameKana(String keeperNameKana) {
		this.mKeeperNameKana = keeperNameKana;
	}

	/**
	 * 飼い主名ゲッター
	 *
	 * @return 飼い主名
	 */
	public String getKeeperName() {
		return this.mKeeperName;
	}
	/**
	 * 飼い主名セッター
	 *
	 * @param value 飼い主名
	 */
	public void setKeeperName(String value) {
		this.mKeeperName = value;
	}

	/**
	 * 診療情報来院日ゲッター
	 *
	 * @return 診療情報来院日
	 */
	public String getTreatmentInfoDay() {
		return this.mTreatmentInfoDay;
	}
	/**
	 * 診療情報来院日セッター
	 *
	 * @param value 診療情報来院日
	 */
	public void setTreatmentInfoDay(String value) {
		this.mTreatmentInfoDay = value;
	}

	/**
	 * 発行日ゲッター
	 *
	 * @return 発行日
	 */
	public String getPublishDate() {
		return this.mPublishDate;
	}
	/**
	 * 発行日セッター
	 *
	 * @param value 発行日
	 */
	public void setPublishDate(String value) {
		this.mPublishDate = value;
	}

	/**
	 * 負担割ゲッター
	 *
	 * @return 負担割
	 */
	public String getCoverage() {
		return this.mCoverage;
	}
	/**
	 * 負担割セッター
	 *
	 * @param value 負担割
	 */
	public void setCoverage(String value) {
		this.mCoverage = value;
	}

	/**
	 * 診療明細ゲッター
	 *
	 * @return 診療明細
	 */
	public ArrayList<BillMedicalDetailReportDetailBean> getMedicalDetailList() {
		// Returns the held list itself, so adding or removing rows through it changes this bean's
		// details.
		return this.mMedicalDetailList;
	}
	/**
	 * 診療明細セッター
	 *
	 * @param value 診療明細
	 */
	public void setMedicalDetailList(ArrayList<BillMedicalDetailReportDetailBean> value) {
		// Stores the reference as given; null clears the details.
		this.mMedicalDetailList = value;
	}

	/**
	 * 病院名ゲッター
	 *
	 * @return 病院名
	 */
	public String getHospitalName() {
		return this.mHospitalName;
	}
	/**
	 * 病院名セッター
	 *
	 * @param value 病院名
	 */
	public void setHospitalName(String value) {
		this.mHospitalName = value;
	}

	/**
	 * 主治医名ゲッター
	 *
	 * @return 主治医名
	 */
	public String getPrimaryDoctorName() {
		return this.mPrimaryDoctorName;
	}
	/**
	 * 主治医名セッター
	 *
	 * @param value 主治医名
	 */
	public void setPrimaryDoctorName(String value) {
		this.mPrimaryDoctorName = value;
	}

	/**
	 * 発行者ゲッター
	 *
	 * @return 発行者
	 */
	public String getPublisher() {
		return this.mPublisher;
	}
	/**
	 * 発行者セッター
	 *
	 * @param value 発行者
	 */
	public void setPublisher(String value) {
		this.mPublisher = value;
	}

	/**
	 * 病院情報郵便番号ゲッター
	 *
	 * @return 病院情報郵便番号
	 */
	public String getHospitalPostalCode() {
		return this.mHospitalPostalCode;
	}
	/**
	 * 病院情報郵便番号セッター
	 *
	 * @param value 病院情報郵便番号
	 */
	public void setHospitalPostalCode(String value) {
		this.mHospitalPostalCode = value;
	}

	/**
	 * 病院情報住所１(都道府県)ゲッター
	 *
	 * @return 病院情報住所１(都道府県)
	 */
	public String getHospitalAddressFirst() {
		return this.mHospitalAddressFirst;
	}
	/**
	 * 病院情報住所１(都道府県)セッター
	 *
	 * @param value 病院情報住所１(都道府県)
	 */
	public void setHospitalAddressFirst(String value) {
		this.mHospitalAddressFirst = value;
	}

	/**
	 * 病院情報住所２ゲッター
	 *
	 * @return 病院情報住所２
	 */
	public String getHospitalAddressSecond() {
		return this.mHospitalAddressSecond;
	}

	/**
	 * 病院情報請求書用名セッター
	 *
	 * @param value 病院情報請求書用名
	 */
	public void setHospitalBillName(String value) {
		this.mHospitalBillName = value;
	}

	/**
	 * 病院情報請求書用名ゲッター
	 *
	 * @return 病院情報請求書用名
	 */
	public String getHospitalBillName() {
		return this.mHospitalBillName;
	}

	/**
	 * 病院情報住所２セッター
	 *
	 * @param value 病院情報住所２
	 */
	public void setHospitalAddressSecond(String value) {
		this.mHospitalAddressSecond = value;
	}

	/**
	 * 病院情報電話番号ゲッター
	 *
	 * @return 病院情報電話番号
	 */
	public String getHospitalPhoneNumber() {
		return this.mHospitalPhoneNumber;
	}
	/**
	 * 病院情報電話番号セッター
	 *
	 * @param value 病院情報電話番号
	 */
	public void setHospitalPhoneNumber(String value) {
		this.mHospitalPhoneNumber = value;
	}

	/**
	 * 内消費税ゲッター
	 *
	 * @return 内消費税
	 */
	public String getTaxIncluded() {
		return this.mTaxIncluded;
	}

	/**
	 * 内消費税セッター
	 *
	 * @param value 内消費税
	 */
	public void setTaxIncluded(String value) {
		this.mTaxIncluded = value;
	}

	/**
	 * 小計ゲッター
	 *
	 * @return 小計
	 */
	public String getSummarySubTotal() {
		return this.mSummarySubTotal;
	}
	
	/**
	 * 小計セッター
	 *
	 * @param value 小計
	 */
	public void setSummarySubTotal(String value) {
		this.mSummarySubTotal = value;
	}
	
	/**
	 * 外消費税ゲッター
	 *
	 * @return 外消費税
	 */
	public String getSummaryTax() {
		return this.mSummaryTax;
	}
	
	/**
	 * 外消費税セッター
	 *
	 * @param value 外消費税
	 */
	public void setSummaryTax(String value) {
		this.mSummaryTax = value;
	}
	
	/**
	 * 総合割引金額計ゲッター
	 *
	 * @return 総合割引金額計
	 */
	public String getDiscountAmountTotal() {
		return this.mDiscountAmountTotal;
	}

	/**
	 * 総合割引金額計セッター
	 *
	 * @param value 総合割引金額計
	 */
	public void setDiscountAmountTotal(String value) {
		this.mDiscountAmountTotal = value;
	}

	/**
	 * 合計ゲッター
	 *
	 * @return 合計
	 */
	public String getSummaryTotal() {
		return this.mSummaryTotal;
	}
	
	/**
	 * 合計セッター
	 *
	 * @param value 合計
	 */
	public void setSummaryTotal(String value) {
		this.mSummaryTotal = value;
	}
	
	/**
	 * 公費計ゲッター
	 *
	 * @return 公費計
	 */
	public String getSummaryObligationFees() {
		return this.mSummaryObligationFees;
	}

	/**
	 * 公費計セッター
	 *
	 * @param value 公費計
	 */
	public void setSummaryObligationFees(String value) {
		this.mSummaryObligationFees = value;
	}
	
	/**
	 * 預り金ゲッター
	 *
	 * @return 預り金
	 */
	public String getDeposit() {
		return this.mDeposit;
	}

	/**
	 * 預り金セッター
	 *
	 * @param value 預り金
	 */
	public void setDeposit(String value) {
		this.mDeposit = value;
	}
	
	/**
	 * 預り金以外のお支払いゲッター
	 *
	 * @return 預り金以外のお支払い
	 */
	public String getNotDeposit() {
		return this.mNotDeposit;
	}

	/**
	 * 預り金以外のお支払いセッター
	 *
	 * @param value 預り金以外のお支払い
	 */
	public void setNotDeposit(String value) {
		this.mNotDeposit = value;
	}

	/**
	 * 請求額ゲッター
	 *
	 * @return 請求額
	 */
	public String getSummaryBill() {
		return this.mSummaryBill;
	}

	/**
	 * 請求額セッター
	 *
	 * @param value 請求額
	 */
	public void setSummaryBill(String value) {
		this.mSummaryBill = value;
	}
	
	/**
	 * 請求額合計ゲッター
	 *
	 * @return 請求額合計
	 */
	public String getSummaryBillTotal() {
		return this.mSummaryBillTotal;
	}

	/**
	 * 請求額合計セッター
	 *
	 * @param value 請求額合計
	 */
	public void setSummaryBillTotal(String value) {
		this.mSummaryBillTotal = value;
	}
	
	/**
	 * 備考ゲッター
	 *
	 * @return 備考
	 */
	public String getNote() {
		return this.mNote;
	}
	/**
	 * 備考セッター
	 *
	 * @param value 備考
	 */
	public void setNote(String value) {
		this.mNote = value;
	}

	/**
	 * 傷病情報ゲッター
	 *
	 * @return 傷病情報
	 */
	public String getDiagnosisName() {
		return this.mDiagnosisName;
	}
	/**
	 * 傷病情報セッター
	 *
	 * @param value 傷病情報
	 */
	public void setDiagnosisName(String value) {
		this.mDiagnosisName = value;
	}


	/**
	 * 割引ゲッター
	 *
	 * @return 割引
	 */
	public String getReduction() {
		return mReduction;
	}

	/**
	 * 割引セッター
	 *
	 * @param reduction 割引
	 */
	public void setReduction(String reduction) {
		this.mReduction = reduction;
	}

	/**
	 * 端数ゲッター
	 *
	 * @return 端数
	 */
	public String getSummaryRound() {
		return mSummaryRound;
	}

	/**
	 * 端数セッター
	 *
	 * @param summaryRound 端数
	 */
	public void setSummaryRound(String summaryRound) {
		this.mSummaryRound = summaryRound;
	}

	/**
	 * 収納合計ゲッター
	 *
	 * @return 収納合計(クレジット、振込、その他の合計)
	 */
	public String getSummaryAmountTotal() {
		return mSummaryAmountTotal;
	}

	/**
	 * 収納合計セッター
	 *
	 * @param summaryAmountTotal 収納合計(クレジット、振込、その他の合計)
	 */
	public void setSummaryAmountTotal(String summaryAmountTotal) {
		this.mSummaryAmountTotal = summaryAmountTotal;
	}

	/**
	 * クレジット合計ゲッター
	 *
	 * @return クレジット合計
	 */
	public String getSummaryCardTotal() {
		return mSummaryCardTotal;
	}

	/**
	 * クレジット合計セッター
	 *
	 * @param summaryCardTotal クレジット合計
	 */
	public void setSummaryCardTotal(String summaryCardTotal) {
		this.mSummaryCardTotal = summaryCardTotal;
	}

	/**
	 * 振込合計ゲッター
	 *
	 * @return 振込合計
	 */
	public String getSummaryTransferTotal() {
		return mSummaryTransferTotal;
	}

	/**
	 * 振込合計セッター
	 *
	 * @param summaryTransferTotal 振込合計
	 */
	public void setSummaryTransferTotal(String summaryTransferTotal) {
		this.mSummaryTransferTotal = summaryTransferTotal;
	}

	/**
	 * その他合計ゲッター
	 *
	 * @return その他合計
	 */
	public String getSummaryOtherTotal() {
		return mSummaryOtherTotal;
	}

	/**
	 * その他合計セッター
	 *
	 * @param summaryOtherTotal その他合計
	 */
	public void setSummaryOtherTotal(String summaryOtherTotal) {
		this.mSummaryOtherTotal = summaryOtherTotal;
	}

	/**
	 * その他合計名称ゲッター
	 *
	 * @return その他合計名称
	 */
	public String getSummaryOtherTotalName() {
		return mSummaryOtherTotalName;
	}

	/**
	 * その他合計名称セッター
	 *
	 * @param summaryOtherTotalName その他合計名称
	 */
	public void setSummaryOtherTotalName(String summaryOtherTotalName) {
		this.mSummaryOtherTotalName = summaryOtherTotalName;
	}


	/**
	 * 内訳の行1の名称ゲッター
	 *
	 * @return 内訳の行1の名称
	 */
	public String getSummaryBreakdownTitle1() {
		return mSummaryBreakdownTitle1;
	}

	/**
	 * 内訳の行1の名称セッター
	 *
	 * @param summaryBreakdownTitle1 内訳の行1の名称
	 */
	public void setSummaryBreakdownTitle1(String summaryBreakdownTitle1) {
		this.mSummaryBreakdownTitle1 = summaryBreakdownTitle1;
	}

	/**
	 * 内訳の行1の金額ゲッター
	 *
	 * @return 内訳の行1の金額
	 */
	public String getSummaryBreakdownAmount1() {
		return mSummaryBreakdownAmount1;
	}

	/**
	 * 内訳の行1の金額セッター
	 *
	 * @param summaryBreakdownAmount1 内訳の行1の金額
	 */
	public void setSummaryBreakdownAmount1(String summaryBreakdownAmount1) {
		this.mSummaryBreakdownAmount1 = summaryBreakdownAmount1;
	}

	/**
	 * 内訳の行2の名称ゲッター
	 *
	 * @return 内訳の行2の名称
	 */
	public String getSummaryBreakdownTitle2() {
		return mSummaryBreakdownTitle2;
	}

	/**
	 * 内訳の行2の名称セッター
	 *
	 * @param summaryBreakdownTitle2 内訳の行2の名称
	 */
	public void setSummaryBreakdownTitle2(String summaryBreakdownTitle2) {
		this.mSummaryBreakdownTitle2 = summaryBreakdownTitle2;
	}

	/**
	 * 内訳の行2の金額ゲッター
	 *
	 * @return 内訳の行2の金額
	 */
	public String getSummaryBreakdownAmount2() {
		return mSummaryBreakdownAmount2;
	}

	/**
	 * 内訳の行2の金額セッター
	 *
	 * @param summaryBreakdownAmount2 内訳の行2の金額
	 */
	public void setSummaryBreakdownAmount2(String summaryBreakdownAmount2) {
		this.mSummaryBreakdownAmount2 = summaryBreakdownAmount2;
	}

	/**
	 * 内訳の行3の名称ゲッター
	 *
	 * @return 内訳の行3の名称
	 */
	public String getSummaryBreakdownTitle3() {
		return mSummaryBreakdownTitle3;
	}

	/**
	 * 内訳の行3の名称セッター
	 *
	 * @param summaryBreakdownTitle3 内訳の行3の名称
	 */
	public void setSummaryBreakdownTitle3(String summaryBreakdownTitle3) {
		this.mSummaryBreakdownTitle3 = summaryBreakdownTitle3;
	}

	/**
	 * 内訳の行3の金額ゲッター
	 *
	 * @return 内訳の行3の金額
	 */
	public String getSummaryBreakdownAmount3() {
		return mSummaryBreakdownAmount3;
	}

	/**
	 * 内訳の行3の金額セッター
	 *
	 * @param summaryBreakdownAmount3 内訳の行3の金額
	 */
	public void setSummaryBreakdownAmount3(String summaryBreakdownAmount3) {
		this.mSummaryBreakdownAmount3 = summaryBreakdownAmount3;
	}



	/**
	 * 内訳の行を設定する
	 *
	 * ①　1行目が未設定であれば1行目に
	 * ②　1行目に設定済みで、2行目が未設定であれば2行目に
	 * ③　1行目、2行目とも設定済みであれば3行目に
	 *
	 * @param summaryName  内訳の名称
	 * @param summaryAmount 内訳の金額
	 */
	public void setSummaryBreakdown(String summaryName, String summaryAmount) {

		// 1行目が未設定であれば1行目に
		if (CommonUtil.strIsEmpty(this.getSummaryBreakdownAmount1())) {
			// A row counts as free when its amount is empty, not its title. A row with a title but
			// an empty amount is therefore overwritten by the next call.
			this.setSummaryBreakdownTitle1(summaryName);
			this.setSummaryBreakdownAmount1(summaryAmount);
			return;
		}

		// 2行目が未設定であれば2行目に
		if (CommonUtil.strIsEmpty(this.getSummaryBreakdownAmount2())) {
			// This row is reached only when row 1 already has a non-empty amount. Passing an empty
			// amount leaves the row free, so the next call writes over it.
			this.setSummaryBreakdownTitle2(summaryName);
			this.setSummaryBreakdownAmount2(summaryAmount);
			return;
		}

		// 3行目に無条件で設定する
		this.setSummaryBreakdownTitle3(summaryName);
		// The third row takes every call after the first two, so a fourth entry replaces the
		// third. For example, calls with A, B, C and D leave rows A, B and D.
		this.setSummaryBreakdownAmount3(summaryAmount);
	}

	/**
	 * 病院ロゴ取得
	 * 
	 * @return 病院ロゴ
	 */
	public Image getLogoImage() {
		return this.mLogoImage;
	}

	/**
	 * 病院ロゴをセットする
	 * 
	 * @param logoImage 病院ロゴ
	 */
	public void setLogoImage(Image logoImage) {
		this.mLogoImage = logoImage;
	}

	/**
	 * 預り金合計ゲッター
	 *
	 * @return 預り金合計
	 */
	public String getDepositTotal() {
		return this.mDepositTotal;
	}
	
	/**
	 * 預り金合計セッター
	 *
	 * @param depositTotal 預り金合計
	 */
	public void setDepositTotal(String depositTotal) {
		this.mDepositTotal = depositTotal;
	}
	
	/**
	 * 預り金以外合計ゲッター
	 *
	 * @return 預り金以外合計
	 */
	public String getNotDepositTotal() {
		return this.mNotDepositTotal;
	}
	
	/**
	 * 預り金以外合計セッター
	 *
	 * @param notDepositTotal 預り金以外合計
	 */
	public void setNotDepositTotal(String notDepositTotal) {
		this.mNotDepositTotal = notDepositTotal;
	}


	// インボイス対応開始

	/**
	 * 総合文言
	 *
	 * @return 総合文言
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * 総合文言
	 *
	 * @param message 総合文言
	 */
	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * 割引（課税対象）
	 *
	 * @return 割引（課税対象）
	 */
	public String getReductionTaxableAmount() {
		return mReductionTaxableAmount;
	}

	/**
	 * 割引（課税対象）
	 *
	 * @param reductionTaxableAmount 割引（課税対象）
	 */
	public void setReductionTaxableAmount(String reductionTaxableAmount) {
		this.mReductionTaxableAmount = reductionTaxableAmount;
	}

	/**
	 * 課税割引
	 *
	 * @return 課税割引
	 */
	public String getTaxableReduction() {
		return mTaxableReduction;
	}

	/**
	 * 課税割引
	 *
	 * @param taxableReduction 課税割引
	 */
	public void setTaxableReduction(String taxableReduction) {
		this.mTaxableReduction = taxableReduction;
	}

	/**
	 * 割引（非課税対象）
	 *
	 * @return 割引（非課税対象）
	 */
	public String getReductionNotTaxableAmount() {
		return mReductionNotTaxableAmount;
	}

	/**
	 * 割引（非課税対象）
	 *
	 * @param reductionNotTaxableAmount 割引（非課税対象）
	 */
	public void setReductionNotTaxableAmount(String reductionNotTaxableAmount) {
		this.mReductionNotTaxableAmount = reductionNotTaxableAmount;
	}

	/**
	 * 非課税割引
	 *
	 * @return 非課税割引
	 */
	public String getNotTaxableReduction() {
		return mNotTaxableReduction;
	}

	/**
	 * 非課税割引
	 *
	 * @param notTaxableReduction 非課税割引
	 */
	public void setNotTaxableReduction(String notTaxableReduction) {
		this.mNotTaxableReduction = notTaxableReduction;
	}

	/**
	 * 預り金
	 *
	 * @return 預り金
	 */
	public String getRvDeposit() {
		return mRvDeposit;
	}

	/**
	 * 預り金
	 *
	 * @param rvDeposit 預り金
	 */
	public void setRvDeposit(String rvDeposit) {
		this.mRvDeposit = rvDeposit;
	}

	/**
	 * 合計（インボイス対応用）
	 *
	 * @return 合計（インボイス対応用）
	 */
	public String getSummaryTotalForInvoice() {
		return mSummaryTotalForInvoice;
	}

	/**
	 * 合計（インボイス対応用）
	 *
	 * @param summaryTotalForInvoice 合計（インボイス対応用）
	 */
	public void setSummaryTotalForInvoice(String summaryTotalForInvoice) {
		this.mSummaryTotalForInvoice = summaryTotalForInvoice;
	}

	/**
	 * 請求額（インボイス対応用）
	 *
	 * @return 請求額（インボイス対応用）
	 */
	public String getBillAmountForInvoice() {
		return mBillAmountForInvoice;
	}

	/**
	 * 請求額（インボイス対応用）
	 *
	 * @param billAmountForInvoice 請求額（インボイス対応用）
	 */
	public void setBillAmountForInvoice(String billAmountForInvoice) {
		this.mBillAmountForInvoice = billAmountForInvoice;
	}

	/**
	 * インボイス登録番号
	 *
	 * @return インボイス登録番号
	 */
	public String getInvoiceRegistrationNo() {
		return mInvoiceRegistrationNo;
	}

	/**
	 * インボイス登録番号
	 *
	 * @param invoiceRegistrationNo インボイス登録番号
	 */
	public void setInvoiceRegistrationNo(String invoiceRegistrationNo) {
		this.mInvoiceRegistrationNo = invoiceRegistrationNo;
	}

	/**
	 * 保険会社案内文の有無フラグ
	 *
	 * @return 保険会社案内文の有無フラグ
	 */
	public boolean getInsuranceGuideFlag() {
		// Named get rather than is. JavaBeans introspection still accepts a get accessor for a
		// boolean property, so it is read as insuranceGuideFlag.
		return mInsuranceGuideFlag;
	}

	/**
	 * 保険会社案内文の有無フラグ
	 *
	 * @param value 保険会社案内文の有無フラグ
	 */
	public void setInsuranceGuideFlag(boolean value) {
		this.mInsuranceGuideFlag = value;
	}

	/**
	 * 消費税注意案内文の有無フラグ
	 *
	 * @return 消費税注意案内文の有無フラグ
	 */
	public boolean getTaxableGuideFlag() {
		return mTaxableGuideFlag;
	}

	/**
	 * 消費税注意案内文の有無フラグ
	 *
	 * @param value 消費税注意案内文の有無フラグ
	 */
	public void setTaxableGuideFlag(boolean value) {
		this.mTaxableGuideFlag = value;
	}

	/**
	 * インボイス注意案内文の有無フラグ
	 *
	 * @return インボイス注意案内文の有無フラグ
	 */
	public boolean getRvPaymentGuideFlag() {
		return mRvPaymentGuideFlag;
	}

	/**
	 * インボイス注意案内文の有無フラグ
	 *
	 * @param value インボイス注意案内文の有無フラグ
	 */
	public void setRvPaymentGuideFlag(boolean value) {
		this.mRvPaymentGuideFlag = value;
	}
	// インボイス対応終了

	/**
	 * 診療区分共通項目ゲッター
	 *
	 * @return 診療区分共通項目
	 */
	public String getMedicalClassCommon() {
		return mMedicalClassCommon;
	}

	/**
	 * 診療区分共通項目セッター
	 *
	 * @param medicalClassCommon 診療区分共通項目
	 */
	public void setMedicalClassCommon(String medicalClassCommon) {
		this.mMedicalClassCommon = medicalClassCommon;
	}

	/**
	 * 診療区分物品ゲッター
	 *
	 * @return 診療区分物品
	 */
	public String getMedicalClassCommodity() {
		return mMedicalClassCommodity;
	}

	/**
	 * 診療区分物品セッター
	 *
	 * @param medicalClassCommodity 診療区分物品
	 */
	public void setMedicalClassCommodity(String medicalClassCommodity) {
		this.mMedicalClassCommodity = medicalClassCommodity;
	}

	/**
	 * 診療区分狂犬病接種ゲッター
	 *
	 * @return 診療区分狂犬病接種
	 */
	public String getMedicalClassRabies() {
		return mMedicalClassRabies;
	}

	/**
	 * 診療区分狂犬病接種セッター
	 *
	 * @param medicalClassRabies 診療区分狂犬病接種
	 */
	public void setMedicalClassRabies(String medicalClassRabies) {
		this.mMedicalClassRabies = medicalClassRabies;
	}

	/**
	 * 飼い主BeanGetter
	 *
	 * @return 飼い主Bean
	 */
	public Keeper getKeeperBean() {
		// Returns the stored Keeper, or null if none was set. The flat keeper name fields are not
		// read from it.
		return this.mKeeperBean;
	}

	/**
	 * 飼い主Bean
	 *
	 * @param value 飼い主Bean
	 */
	public void setKeeperBean(Keeper value) {
		this.mKeeperBean = value;
	}

	/**
	 * 動物BeanGetter
	 *
	 * @return 動物Bean
	 */
	public Animal getAnimalBean() {
		return this.mAnimalBean;
	}

	/**
	 * 動物Bean
	 *
	 * @param value 動物Bean
	 */
	public void setAnimalBean(Animal value) {
		this.mAnimalBean = value;
	}

	/**
	 * 病院BeanGetter
	 *
	 * @return 病院Bean
	 */
	public Hospital getHospitalBean() {
		return this.mHospitalBean;
	}

	/**
	 * 病院Bean
	 *
	 * @param value 病院Bean
	 */
	public void setHospitalBean(Hospital value) {
		this.mHospitalBean = value;
	}

}
