/*
 * Holds one medical record's data: visit identity, two diagnosis groups, pet-insurance contract
 * terms, insurance claim dates and numbers, billing amounts, two extra billable slots, and how the
 * bill was paid. Every method is a plain getter or setter over one private field. Setters do no
 * validation or cross-field checks, so the various subtotals, tax and charge amounts are only as
 * consistent as the caller who fills them in. The only shared state is the field set itself.
 * Nothing is computed here except in four setters near the end, which first pass their argument
 * through a CommonUtil helper.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Fields fall into the groups marked by the section comments, mostly tied to Tb_MEDICAL columns.
 * Strings mostly start as "", but mReceptInfoId, mContractName, mDiseaseDateAnicom,
 * mOriginalReceiptNo, mReceptId, mCurrentDoctorId and mIssuerId start as null. Money fields start
 * as a zero BigDecimal, ints as 0 and Date fields as null. Code that reads a field before anything
 * sets it must allow for these starting values. MetaBean is the superclass, and getId/setId
 * override its declarations.
 */
public class MedicalBean extends MetaBean {

	/*	診療基本情報（Tb_MEDICAL）	*/
	/** 診療Id */
	private String	mId			= "";
	/** 動物Id */
	private String	mAnimalId	= "";
	/** 診察時Id */
	private String	mReceptInfoId;
	/** 伝票番号 */
	private String	mReceiptNo			= "";
	/** 診察日 */
	private Date    mMedicalDate		= null;
	/** 時間帯区分 */
	private int		mMedicalTime          = 0;

	/*	診断区分（大分類）（Tb_MEDICAL）	*/
	/** 診断区分Id１ */
	/** <xs:enumeration value="1">中毒</xs:enumeration> */
	/** <xs:enumeration value="2">消化器系疾患</xs:enumeration> */
	/** <xs:enumeration value="3">感染症</xs:enumeration> */
	/** <xs:enumeration value="4">外傷及び打撲</xs:enumeration> */
	/** <xs:enumeration value="5">腫瘍疾患</xs:enumeration> */
	/** <xs:enumeration value="6">脈管系疾患</xs:enumeration> */
	/** <xs:enumeration value="7">先天性疾患及び発達障害</xs:enumeration> */
	/** <xs:enumeration value="8">処置</xs:enumeration> */
	/** <xs:enumeration value="9">皮膚疾患</xs:enumeration> */
	/** <xs:enumeration value="10">筋疾患/神経/整形</xs:enumeration> */
	/** <xs:enumeration value="11">呼吸器系疾患</xs:enumeration> */
	/** <xs:enumeration value="12">生殖器系疾患</xs:enumeration> */
	/** <xs:enumeration value="13">眼科疾患</xs:enumeration> */
	/** <xs:enumeration value="14">耳科疾患</xs:enumeration> */
	/** <xs:enumeration value="15">血液疾患</xs:enumeration> */
	/** <xs:enumeration value="16">その他</xs:enumeration> */
	/** <xs:enumeration value="17">寄生虫</xs:enumeration> */
	/** <xs:enumeration value="18">ワクチン</xs:enumeration> */
	/** <xs:enumeration value="21">健康診断</xs:enumeration> */
	/** <xs:enumeration value="22">心臓血管系疾患</xs:enumeration> */
	/** <xs:enumeration value="23">消化器疾患</xs:enumeration> */
	/** <xs:enumeration value="24">口腔内疾患</xs:enumeration> */
	/** <xs:enumeration value="25">目/鼻/耳</xs:enumeration> */
				private int      mDiagnosisClassId1           = 0;
	/** 診断区分 */
				private String   mDiagnosisClass1             = "";
	/** 診断名Id */
				private int      mDiagnosisNameId1            = 0;
	/** 診断名 */
				private String   mDiagnosisName1              = "";
	/** 中間発表 */
	/** <xs:enumeration value="0">確定</xs:enumeration> */
	/** <xs:enumeration value="1">中間発表</xs:enumeration> */
				private int      mInterim1                    = 0;

	/*	診断区分（小分類）（Tb_MEDICAL）	*/
	/** 診断区分Id２ */
				private int      mDiagnosisClassId2           = 0;
	/** 診断区分 */
				private String   mDiagnosisClass2             = "";
	/** 主訴Id */
				private int      mDiagnosisNameId2            = 0;
	/** 主訴タイトル */
				private String   mDiagnosisName2              = "";
	/** 中間発表 */
	/** <xs:enumeration value="0">確定</xs:enumeration> */
	/** <xs:enumeration value="1">中間発表</xs:enumeration> */
				private int      mInterim2                    = 0;

	/*	割引基本情報（Tb_MEDICAL）	*/
	/*	料金（Tb_MEDICAL）	*/
	/**	飼い主様割引額 */
	private BigDecimal mKeeperDiscount = BigDecimal.valueOf(0);
	/**	減免 */
	private BigDecimal mReduction      = BigDecimal.valueOf(0);

	/*	保険基本情報（Tb_MEDICAL）	*/
	/**	保険契約内容 */
	/** <xs:enumeration value="">なし</xs:enumeration> */
	/** <xs:enumeration value="11">うちの子</xs:enumeration> */
	/** <xs:enumeration value="12">元気な子</xs:enumeration> */
	/** <xs:enumeration value="13">健やかな子</xs:enumeration> */
	/** <xs:enumeration value="14">幸せな子</xs:enumeration> */
	/** <xs:enumeration value="21">完全補償型</xs:enumeration> */
	/** <xs:enumeration value="22">成犬用コース</xs:enumeration> */
	/** <xs:enumeration value="23">ミニチュアダックスフンドコース</xs:enumeration> */
	/** <xs:enumeration value="41">ベーシックコース</xs:enumeration> */
	/** <xs:enumeration value="61">ペット賠債用1</xs:enumeration> */
	/** <xs:enumeration value="62">ペット賠債用1（ノーマル）</xs:enumeration> */
	/** <xs:enumeration value="63">ペット賠債用1（ジュニア）</xs:enumeration> */
	/** <xs:enumeration value="64">ペット賠債用１（後付タイプ　ノーマル）</xs:enumeration> */
	/** <xs:enumeration value="65">ペット賠債用１（後付タイプ　ジュニア）</xs:enumeration> */
	/** <xs:enumeration value="66">ペット賠債用２</xs:enumeration> */
	/** <xs:enumeration value="67">ペット賠債用２（ノーマル）</xs:enumeration> */
	/** <xs:enumeration value="68">ペット賠債用２（ジュニア）</xs:enumeration> */
				private String   mContract                    = ""; // value(Tb_INS_CONTRACT.TA71)
	/**	保険契約内容 */
				private String   mContractName;// value(Tb_INS_CONTRACT.TA71)
	/**	支払割合 */
	/** <xs:type name="ratio">
	 *    <xs:hexBinary length="1"/>
	 *  </xs:type>
	 *  <xs:enumeration value="32">70％（1）</xs:enumeration>
	 *  <xs:enumeration value="33">70％（2）</xs:enumeration>
	 *  <xs:enumeration value="40">80％（1）</xs:enumeration>
	 *  <xs:enumeration value="41">80％（2）</xs:enumeration>
	 *  <xs:enumeration value="42">80％（3）</xs:enumeration>
	 *  <xs:enumeration value="43">80％（4）</xs:enumeration>
	 *  <xs:enumeration value="50">90％（1）</xs:enumeration>
	 *  <xs:enumeration value="51">90％（2）</xs:enumeration>
	 *  <xs:enumeration value="52">90％（3）</xs:enumeration>
	 *  <xs:enumeration value="60">100％</xs:enumeration>
	 *  <xs:enumeration value="61">100％（2）</xs:enumeration>
	 *  <xs:enumeration value="62">100％（3）</xs:enumeration> */
	private BigDecimal mRatio               = BigDecimal.valueOf(0);
	/**	来院種類単位支払限度額 */
	private BigDecimal mVisitLimitCredit    = BigDecimal.valueOf(0);
	/**	入院種類単位支払限度額 */
	private BigDecimal mStayLimitCredit     = BigDecimal.valueOf(0);
	/**	手術種類単位支払限度額 */
	private BigDecimal mOperationLimitCredit= BigDecimal.valueOf(0);
	/**	１事故内総支払限度額 */
				private int      mCoverage                    = 0;
	/**	予防・健康診断 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredPrevention        = 0;
	/**	避妊・去勢 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredBirthControl      = 0;
	/**	日常ケア */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredDailyCare         = 0;
	/**	出産・帝王切開 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredBirth             = 0;
	/**	ヘルニア（椎間板含む） */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredHernia            = 0;
	/**	美容整形外科 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredBeauty            = 0;
	/**	非ドラッグファーマシー */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredNonDrag           = 0;
	/**	その他 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
				private int      mNotCoveredOther             = 0;
	/**	詳細 */
				private String   mNotCoveredOtherDetail       = "";
	/**	契約開始日 */
	/** <xs:simpleType name="date8"> */
	/** <xs:restriction base="xs:string"> */
	/** <xs:pattern value="\d{8}"/> */
	/** </xs:restriction> */
	/** </xs:simpleType> */
				private Date    mStartDate                    = null; // value(Tb_INS_CONTRACT.TA74)
	/**	契約終了日 */
	/** <xs:simpleType name="date8"> */
	/** <xs:restriction base="xs:string"> */
	/** <xs:pattern value="\d{8}"/> */
	/** </xs:restriction> */
	/** </xs:simpleType> */
				private Date    mEndDate                      = null; // value(Tb_INS_CONTRACT.TA75)
	/**	来院 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
	/** <xs:enumeration value="2">あり（申請中）</xs:enumeration> */
				private int     mVisit                        = 0;
	/**	手術 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
	/** <xs:enumeration value="2">あり（申請中）</xs:enumeration> */
				private int      mOperation                   = 0;
	/**	入院 */
	/** <xs:enumeration value="0">なし</xs:enumeration> */
	/** <xs:enumeration value="1">あり</xs:enumeration> */
	/** <xs:enumeration value="2">あり（申請中）</xs:enumeration> */
				private int      mStay                        = 0;
	/**	入院日数 */
				private int      mStayCount                   = 0;

	/*	保険・共通情報（Tb_MEDICAL）	*/
	/*	保険情報（あにコム）（Tb_MEDICAL）	*/
	/**	保険証番号 */
	/** <xs:simpleType name="policyNumber"> */
	/** <xs:restriction base="xs:string"> */
	/** <xs:pattern value="[A-Za-z0-9\-#:#z]{6,15}"/> */
	/** </xs:restriction> */
	/** </xs:simpleType> */
	private String mPolicyNumberAnicom = "";  // TB_MEDICAL.MB133
	/**	あにコム許可番号 */
	/** <xs:simpleType name="approvalNumber"> */
	/** <xs:restriction base="xs:string"> */
	/** <xs:pattern value="PTY-[A-Za-z0-9#z]{8,16}"/> */
	/** </xs:restriction> */
	/** </xs:simpleType> */
	/** PTY-＋（続き（取得番号上・取得番号下の2種類）を連結した8桁の番 */
	/** ８～１６文字 */
	private String mApprovalNumberAnicom = ""; // TB_MEDICAL.MB134
	/**　供覧フラグ */
	private int  mExemptionFlag  = 0;     // TB_MEDICAL.MB155
	/**	診断日(文字52として運用する) */
	/** <xs:simpleType name="date6or8"> */
	/** <xs:restriction base="xs:string"> */
	/** <xs:pattern value="\d{6}|\d{8}"/> */
	/** </xs:restriction> */
	/** </xs:simpleType> */
	private String mDiseaseDateAnicom;    // TB_MEDICAL.MB13F
	/**	来院日 */
	private Date    mVisitDateAnicom;  // TB_MEDICAL.MB13A
	/**	手術日 */
	private Date    mOperationDateAnicom; // TB_MEDICAL.MB13B
	/**	入院日 */
	private Date    mStayDateAnicom;      // TB_MEDICAL.MB13C
	/**	退院日 */
	private Date    mDischargeDateAnicom; // TB_MEDICAL.MB13D
	/** 保存状態 */
				private int      mInsuranceStatus             = 0;

	/*	料金（Tb_MEDICAL）	*/
	/**	値引額 */
				private BigDecimal mDiscountAmount             = BigDecimal.valueOf(0);
	/**	小計1 */
				private BigDecimal mSubtotal                = BigDecimal.valueOf(0);
	/**	小計2 */
				private BigDecimal mSubtotalRound           = BigDecimal.valueOf(0);
	/**	税金 */
				private BigDecimal mTax                     = BigDecimal.valueOf(0);
	/**	保険対象金額 */
				private BigDecimal mInsuranceTargetPrice    = BigDecimal.valueOf(0);
	/**	保険請求額 */
				private BigDecimal mInsuranceAmount         = BigDecimal.valueOf(0);
	/**	請求額 */
				private BigDecimal mCharge                  = BigDecimal.valueOf(0);
	/**	請求額(1円単位) */
				private BigDecimal mChargeRound             = BigDecimal.valueOf(0);
	/**	充当 */
				private int      mDepositOffset          = 0;

	/*	予備項目（Tb_MEDICAL）	*/
	/**	予備１Id */
				private String   mRv1Id                     = "";
	/**	予備１メニューId */
				private String  mRv1MedicalItemId           = "";
	/**	予備１備考 */
				private String  mRv1                        = "";
	/**	予備１単価 */
				private BigDecimal mRv1Price                = BigDecimal.valueOf(0);
	/**	予備１決済 */
				private int      mRv1Payment                = 0;
	/**	予備１有効 */
				private int      mRv1Enable                 = 0;
	/**	予備２Id */
				private String	mRv2Id                      = "";
	/**	予備２メニューId */
				private String  mRv2MedicalItemId           = "";
	/**	予備２備考 */
				private String  mRv2                        = "";
	/**	予備２単価 */
				private BigDecimal mRv2Price                = BigDecimal.valueOf(0);
	/**	予備２決済 */
				private int      mRv2Payment                = 0;
	/**	予備２有効 */
				private int      mRv2Enable                 = 0;

	/*	決済（Tb_MEDICAL）	*/
	/**	税込み/別 */
	/** <xs:enumeration value="0">別税：請求金額＝明細の合計（すべて税別）＋消費税。</xs:enumeration> */
	/** <xs:enumeration value="1">内税：請求金額＝明細の合計（すべて税込）</xs:enumeration> */
				private int      mTaxIncluded               = 0;
	/**	預かり金日付 */
				private Date    mDepositDate                = null;
	/**	預かり金金額(現金) */
				private BigDecimal mDepositCash             = new BigDecimal(0);
	/**	預かり金金額(カード) */
				private BigDecimal mDepositCard             = new BigDecimal(0);
	/**	預かり金金額(即時決済) */
				private BigDecimal mDepositNow              = new BigDecimal(0);
	/**	預かり金区分 */
	/** <xs:enumeration value="0">預かり金決済</xs:enumeration> */
	/** <xs:enumeration value="1">お釣り決済</xs:enumeration> */
				private int      mDepositKind               = 0;
	/**	預かり金振替額(動物単位) */
				private BigDecimal mDepositAnimalUnit       = new BigDecimal(0);
	/**	預かり金払戻方法 */
	/** <xs:enumeration value="0">お渡し</xs:enumeration> */
	/** <xs:enumeration value="1">繰越</xs:enumeration> */
				private int      mDepositReturnWay          = 0;
	/**	備考 */
				private String   mMemo                      = "";
	/**	請求フラグ */
	/** <xs:enumeration value="0">請求未設定</xs:enumeration> */
	/** <xs:enumeration value="1">未請求</xs:enumeration> */
	/** <xs:enumeration value="2">請求済</xs:enumeration> */
				private int      mChargedFlag               = 0;
	/**	診療状態(言語コード) */
	/**  0101 入力中     */
	/**	 0102 入力済     */
	/**	 0103 請求済　   */
	/**	 0104 電カル連携  */
	/**	 0106 未請求 */
	/**	 0109 労災中    */
	/**	 0111 クローズ  */
				private int      mReceiptType               = 0;

	/*	その他（Tb_MEDICAL）	*/
	/**	修正状態 */
	/** <xs:enumeration value="0">未修正</xs:enumeration> */
	/** <xs:enumeration value="1">修正中</xs:enumeration> */
	/** <xs:enumeration value="2">修正済</xs:enumeration> */
				private int      mEditStatus                = 0;
	/**	最終送信日 */
				private Date    mSendLastDate              = null;
	/**	診察Id(診療Idとセット) */
				private String   mReceptId                  = null;
	/**	現担当Id */
				private String   mCurrentDoctorId           = null;
	/**	発行者Id */
				private String   mIssuerId                  = null;

	/// <summary>
	/// 預金
	/// </summary>

	/**	玩具券 */
	private BigDecimal mDepositGift             = new BigDecimal(0);
	/**	振替 */
	private BigDecimal mDepositLoan             = new BigDecimal(0);
	/**	電子マネー */
	private BigDecimal mDepositElectronicMoney  = new BigDecimal(0);
	/**	ﾍﾟｯﾄ保険(その他) */
	private BigDecimal mDepositPetInsuranceOther= new BigDecimal(0);
	/**	あにcomBaby */
	private BigDecimal mDepositAnicomBaby       = new BigDecimal(0);
	/**	調整 */
	private BigDecimal mDepositGiftAdjustment   = new BigDecimal(0);

	/// <summary>
	/// 伝票番号(編集用)
	/// </summary>
	private String mOriginalReceiptNo;

	/// <summary>
	/// 会計外フラグ
	/// </summary>
	private int mChargeExclusionFlag;

	/// <summary>
	/// プレビュー印刷フラグ
	/// </summary>
	private int mPrintedFlag;

	/** 端数値引きフラグ */
	private int mRoundDiscountFlag;
	/** 振込 */
	private BigDecimal mDepositTransfer;
	/** その他 */
	private BigDecimal mDepositOther;
	/** その他名 */
	private String mPaymentMethodNameOther;

	/// <summary>
	/// 適格請求書発行事業者登録番号
	/// </summary>
	private String mInvoiceRegistrationNo;

	/**
	 * コンストラクタ
	 */
	public MedicalBean() {
	    // These four fields have no initializer, so the constructor gives them their starting
	    // values. The two int flags would already be 0 by Java's defaults. Going through the
	    // setters gives the same result as assigning directly, because neither setter does
	    // anything more.
	    setRoundDiscountFlag(0);
	    setPrintedFlag(0);
        // Without these two assignments mDepositTransfer and mDepositOther would stay null until a
        // setter ran. Any caller adding them to the other deposit amounts would then get a
        // NullPointerException. new BigDecimal(0) has scale 0, the same as BigDecimal.valueOf(0)
        // used for the other money fields.
        mDepositTransfer = new BigDecimal(0);
        mDepositOther = new BigDecimal(0);
        // Starting as "" means getPaymentMethodNameOther returns an empty string, not null, on a
        // freshly built bean.
        mPaymentMethodNameOther = "";
        // Only the starting value is "". setInvoiceRegistrationNo stores its argument unchanged,
        // so a later null call leaves the field null.
        mInvoiceRegistrationNo = "";
	}

	/**
	 * @return	Id
	 */
	@Override
	public String getId() {
		// The id is kept in this class's own mId and starts as "". Callers that check for an
		// unsaved record should test for empty, not for null, unless setId(null) was called.
		return mId;
	}
	/**
	 * @param Id Id
	 */
	@Override
	public void setId(String Id) {
		// Stores the argument as given. Null and duplicate ids are not checked here.
		this.mId = Id;
	}

	/**
	 * 動物Id
	 * @return animalId mAnimalId
	 */
	public String getAnimalId() {
		// Starts as "". This bean only keeps the animal id string and never loads or checks the
		// animal it refers to.
		return mAnimalId;
	}

	/**
	 * 動物Id
	 * @param animalId 動物Id
	 */
	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
	}


	/**
	 * 診察時Id
	 * @return receptInfoId mReceptInfoId
	 */
	public String getReceptInfoId() {
		// Unlike most String fields, mReceptInfoId has no initializer, so this returns null until
		// setReceptInfoId is called. It is a separate field from mReceptId, returned by
		// getReceptId.
		return mReceptInfoId;
	}

	/**
	 * 診察時Id
	 * @param receptInfoId 診察時Id
	 */
	public void setReceptInfoId(String receptInfoId) {
		this.mReceptInfoId = receptInfoId;
	}

	/**
	 * 伝票番号
	 * @return receiptNo mReceiptNo
	 */
	public String getReceiptNo() {
		// Starts as "". mOriginalReceiptNo is kept as a separate field, so changing this value
		// does not touch the one returned by getOriginalReceiptNo.
		return mReceiptNo;
	}

	/**
	 * 伝票番号
	 * @param receiptNo 伝票番号
	 */
	public void setReceiptNo(String receiptNo) {
		this.mReceiptNo = receiptNo;
	}


	/**
	 * 診察日
	 * @return medicalDate mMedicalDate
	 */
	public Date getMedicalDate() {
		// The same Date instance that was stored is returned, not a copy. Calling a mutator such
		// as setTime on the result changes this bean's visit date too.
		return mMedicalDate;
	}

	/**
	 * 診察日
	 * @param medicalDate 診察日
	 */
	public void setMedicalDate(Date medicalDate) {
		this.mMedicalDate = medicalDate;
	}


	/**
	 * 保険契約内容
	 *
	 * @return  the mContract
	 */
	public String getContract() {
		// The contract code is kept as a String. Per the enumeration above, "" means no contract.
		// Compare with equals against strings such as "11"; comparing numerically would fail on
		// the empty value.
		return mContract;
	}

	/**
	 * 保険契約内容
	 *
	 * @param  contract  保険契約内容
	 */
	public void setContract(String contract) {
		this.mContract = contract;
	}

	/**
	 * 保険契約内容
	 *
	 * @return  the mContractName
	 */
	public String getContractName() {
		// mContractName has no initializer, so this is null until set, while getContract starts at
		// "". The two are set independently, so nothing here keeps the name matching the code.
		return mContractName;
	}

	/**
	 * 保険契約内容
	 *
	 * @param  contractName  保険契約内容
	 */
	public void setContractName(String contractName) {
		this.mContractName = contractName;
	}

	/**
	 * 支払割合
	 *
	 * @return  the mRatio
	 */
	public BigDecimal getRatio() {
		// Held as a BigDecimal starting at zero. Compare with compareTo rather than equals,
		// because BigDecimal.equals also compares scale. For example
		// BigDecimal.valueOf(0).equals(new BigDecimal("0.00")) is false, while compareTo returns
		// 0.
		return mRatio;
	}

	/**
	 * 支払割合
	 *
	 * @param  ratio  支払割合
	 */
	public void setRatio(BigDecimal ratio) {
		this.mRatio = ratio;
	}

	/**
	 * 来院種類単位支払限度額
	 *
	 * @return  the mVisitLimitCredit
	 */
	public BigDecimal getVisitLimitCredit() {
		// Each per-kind payment limit is a BigDecimal starting at zero. The total limit per
		// incident (getCoverage) is an int instead, so code moving values between them must
		// convert types.
		return mVisitLimitCredit;
	}

	/**
	 * 来院種類単位支払限度額
	 *
	 * @param  visitLimitCredit  来院種類単位支払限度額
	 */
	public void setVisitLimitCredit(BigDecimal visitLimitCredit) {
		this.mVisitLimitCredit = visitLimitCredit;
	}

	/**
	 * 入院種類単位支払限度額
	 *
	 * @return  the mStayLimitCredit
	 */
	public BigDecimal getStayLimitCredit() {
		// Set independently of getStay and getStayCount. A zero limit here is only the starting
		// value and is not checked against whether a hospital stay is recorded.
		return mStayLimitCredit;
	}

	/**
	 * 入院種類単位支払限度額
	 *
	 * @param  stayLimitCredit  入院種類単位支払限度額
	 */
	public void setStayLimitCredit(BigDecimal stayLimitCredit) {
		this.mStayLimitCredit = stayLimitCredit;
	}

	/**
	 * 手術種類単位支払限度額
	 *
	 * @return  the mOperationLimitCredit
	 */
	public BigDecimal getOperationLimitCredit() {
		// Paired with the getOperation flag by meaning only. No code here links the limit to the
		// flag.
		return mOperationLimitCredit;
	}

	/**
	 * 手術種類単位支払限度額
	 *
	 * @param  operationLimitCredit  手術種類単位支払限度額
	 */
	public void setOperationLimitCredit(BigDecimal operationLimitCredit) {
		this.mOperationLimitCredit = operationLimitCredit;
	}

	/**
	 * １事故内総支払限度額
	 *
	 * @return  the mCoverage
	 */
	public int getCoverage() {
		// An int, so it cannot exceed Integer.MAX_VALUE, about 2.1 billion, and has no fractional
		// part, unlike the BigDecimal limits above.
		return mCoverage;
	}

	/**
	 * １事故内総支払限度額
	 *
	 * @param  coverage  １事故内総支払限度額
	 */
	public void setCoverage(int coverage) {
		this.mCoverage = coverage;
	}

	/**
	 * 契約開始日
	 *
	 * @return  the mStartDate
	 */
	public Date getStartDate() {
		// Returns the stored Date itself, null until set. The setters do not check that the start
		// date falls before getEndDate.
		return mStartDate;
	}

	/**
	 * 契約開始日
	 *
	 * @param  startDate  契約開始日
	 */
	public void setStartDate(Date startDate) {
		this.mStartDate = startDate;
	}

	/**
	 * 契約終了日
	 *
	 * @return  the mEndDate
	 */
	public Date getEndDate() {
		// Null until set. Code checking whether the medical date falls inside the contract must
		// handle null on either end.
		return mEndDate;
	}

	/**
	 * 契約終了日
	 *
	 * @param  endDate  契約終了日
	 */
	public void setEndDate(Date endDate) {
		this.mEndDate = endDate;
	}

	/**
	 * 来院
	 *
	 * @return  the mVisit
	 */
	public int getVisit() {
		// Holds one of 0, 1 or 2 per the enumeration above, but the setter accepts any int.
		return mVisit;
	}

	/**
	 * 来院
	 *
	 * @param  visit  来院
	 */
	public void setVisit(int visit) {
		this.mVisit = visit;
	}

	/**
	 * 手術
	 *
	 * @return  the mOperation
	 */
	public int getOperation() {
		return mOperation;
	}

	/**
	 * 手術
	 *
	 * @param  operation  手術
	 */
	public void setOperation(int operation) {
		this.mOperation = operation;
	}

	/**
	 * 入院
	 *
	 * @return  the mStay
	 */
	public int getStay() {
		return mStay;
	}

	/**
	 * 入院
	 *
	 * @param  stay  入院
	 */
	public void setStay(int stay) {
		this.mStay = stay;
	}

	/**
	 * 入院日数
	 *
	 * @return  the mStayCount
	 */
	public int getStayCount() {
		// A plain int count that the setter does not check for negatives. It is also not derived
		// from the stay and discharge dates.
		return mStayCount;
	}

	/**
	 * 入院日数
	 *
	 * @param  stayCount  入院日数
	 */
	public void setStayCount(int stayCount) {
		this.mStayCount = stayCount;
	}
	/**
	 * あにコム許可番号
	 * @return approvalNumber
	 */
	public String getApprovalNumberAnicom() {
		// Starts as "". The setter does not enforce the PTY- pattern described on the field, so a
		// value must be shaped correctly before it is stored.
		return mApprovalNumberAnicom;
	}

	/**
	 * あにコム許可番号
	 * @param approvalNumber あにコム許可番号
	 */
	public void setApprovalNumberAnicom(String approvalNumber) {
		this.mApprovalNumberAnicom = approvalNumber;
	}

	/**
	 * 診断日(文字52)
	 * @return diseaseDate
	 */
	public String getDiseaseDateAnicom() {
		// A String rather than a Date because the field allows either six or eight digits. It has
		// no initializer, so this returns null until set. The setter does not check the digit
		// pattern.
		return mDiseaseDateAnicom;
	}

	/**
	 * Starts at 0. Only stores and returns an int; any meaning given to other values is decided by
	 * callers.
	 */
	public int getExemptionFlag() {
		return (mExemptionFlag);
	}

	/**
	 * Stores any int without range checking.
	 */
	public void setExemptionFlag(int value) {
		mExemptionFlag = value;
	}
	/**
	 * 診断日(文字52)
	 * @param diseaseDate 診断日
	 */
	public void setDiseaseDateAnicom(String diseaseDate) {
		this.mDiseaseDateAnicom = diseaseDate;
	}

	/**
	 * 来院日
	 * @return visitDate
	 */
	public Date getVisitDateAnicom() {
		// Returns the stored Date instance, null until set. This is separate from getMedicalDate,
		// and nothing here keeps the two equal.
		return mVisitDateAnicom;
	}

	/**
	 * 来院日
	 * @param visitDate 来院日
	 */
	public void setVisitDateAnicom(Date visitDate) {
		this.mVisitDateAnicom = visitDate;
	}

	/**
	 * 手術日
	 * @return operationDate
	 */
	public Date getOperationDateAnicom() {
		// Null until set. No check ties it to getOperation being nonzero.
		return mOperationDateAnicom;
	}

	/**
	 * 手術日
	 * @param operationDate 手術日
	 */
	public void setOperationDateAnicom(Date operationDate) {
		this.mOperationDateAnicom = operationDate;
	}

	/**
	 * 入院日
	 * @return stayDate
	 */
	public Date getStayDateAnicom() {
		// Null until set. No check that it comes before getDischargeDateAnicom.
		return mStayDateAnicom;
	}

	/**
	 * 入院日
	 * @param stayDate 入院日
	 */
	public void setStayDateAnicom(Date stayDate) {
		this.mStayDateAnicom = stayDate;
	}

	/**
	 * 退院日
	 * @return dischargeDate
	 */
	public Date getDischargeDateAnicom() {
		// Null until set, and not used to derive getStayCount.
		return mDischargeDateAnicom;
	}

	/**
	 * 退院日
	 * @param dischargeDate 退院日
	 */
	public void setDischargeDateAnicom(Date dischargeDate) {
		this.mDischargeDateAnicom = dischargeDate;
	}

	/**
	 * 保存状態
	 * @return insuranceStatus
	 */
	public int getInsuranceStatus() {
		// A plain int starting at 0. This bean does not define which values are allowed.
		return mInsuranceStatus;
	}

	/**
	 * 保存状態
	 * @param insuranceStatus 保存状態
	 */
	public void setInsuranceStatus(int insuranceStatus) {
		this.mInsuranceStatus = insuranceStatus;
	}

	/**
	 * Starts at 0. Any time-slot meaning of its values comes from callers.
	 */
	public int getMedicalTime() {
		return mMedicalTime;
	}
	public void setMedicalTime(int value) {
		mMedicalTime = value;
	}

	/**
	 * The enumerated values start at 1, so the starting value 0 matches no listed category.
	 * Callers can treat 0 as not yet chosen.
	 */
	public int getDiagnosisClassId1() {
		return mDiagnosisClassId1;
	}
	public void setDiagnosisClassId1(int value) {
		mDiagnosisClassId1 = value;
	}

	/**
	 * The display text is stored apart from getDiagnosisClassId1. Changing the id does not update
	 * this string, so callers must set both together.
	 */
	public String getDiagnosisClass1() {
		return mDiagnosisClass1;
	}
	public void setDiagnosisClass1(String value) {
		mDiagnosisClass1 = value;
	}

	/**
	 * Starts at 0. It is independent of getDiagnosisName1, which holds the matching text.
	 */
	public int getDiagnosisNameId1() {
		return mDiagnosisNameId1;
	}
	public void setDiagnosisNameId1(int value) {
		mDiagnosisNameId1 = value;
	}

	/**
	 * Starts as "". Set it alongside getDiagnosisNameId1 to keep them in step.
	 */
	public String getDiagnosisName1() {
		return mDiagnosisName1;
	}
	public void setDiagnosisName1(String value) {
		mDiagnosisName1 = value;
	}

	/**
	 * 0 means confirmed and 1 means interim, per the field enumeration. 0 is also the starting
	 * value, so a new bean reads as confirmed.
	 */
	public int getInterim1() {
		return mInterim1;
	}
	public void setInterim1(int value) {
		mInterim1 = value;
	}

	/**
	 * The second diagnosis group mirrors the first, with its own id, text, name id, name and
	 * interim flag, all set independently.
	 */
	public int getDiagnosisClassId2() {
		return mDiagnosisClassId2;
	}
	public void setDiagnosisClassId2(int value) {
		mDiagnosisClassId2 = value;
	}

	/**
	 * Stored separately from getDiagnosisClassId2 and not looked up from it.
	 */
	public String getDiagnosisClass2() {
		return mDiagnosisClass2;
	}
	public void setDiagnosisClass2(String value) {
		mDiagnosisClass2 = value;
	}

	/**
	 * Starts at 0, like the first group's name id.
	 */
	public int getDiagnosisNameId2() {
		return mDiagnosisNameId2;
	}
	public void setDiagnosisNameId2(int value) {
		mDiagnosisNameId2 = value;
	}

	/**
	 * Starts as "" and is not derived from getDiagnosisNameId2.
	 */
	public String getDiagnosisName2() {
		return mDiagnosisName2;
	}
	public void setDiagnosisName2(String value) {
		mDiagnosisName2 = value;
	}

	/**
	 * Same 0/1 meaning as getInterim1, kept separately for the second diagnosis group.
	 */
	public int getInterim2() {
		return mInterim2;
	}
	public void setInterim2(int value) {
		mInterim2 = value;
	}

	/**
	 * Starts as zero. No total is recomputed when this changes, so subtotal and charge fields must
	 * be updated by the caller.
	 */
	public BigDecimal getKeeperDiscount() {
		return mKeeperDiscount;
	}
	public void setKeeperDiscount(BigDecimal value) {
		mKeeperDiscount = value;
	}

	/**
	 * Starts as zero and, like the other amounts, is stored without a sign or range check.
	 */
	public BigDecimal getReduction() {
		return mReduction;
	}
	public void setReduction(BigDecimal value) {
		mReduction = value;
	}

	/**
	 * This and the following not-covered getters each return 0 or 1 per the enumerations. Each
	 * flag is independent, and the setters accept any int.
	 */
	public int getNotCoveredPrevention() {
		return mNotCoveredPrevention;
	}
	public void setNotCoveredPrevention(int value) {
		mNotCoveredPrevention = value;
	}

	public int getNotCoveredBirthControl() {
		return mNotCoveredBirthControl;
	}
	public void setNotCoveredBirthControl(int value) {
		mNotCoveredBirthControl = value;
	}

	public int getNotCoveredDailyCare() {
		return mNotCoveredDailyCare;
	}
	public void setNotCoveredDailyCare(int value) {
		mNotCoveredDailyCare = value;
	}

	public int getNotCoveredBirth() {
		return mNotCoveredBirth;
	}
	public void setNotCoveredBirth(int value) {
		mNotCoveredBirth = value;
	}

	public int getNotCoveredHernia() {
		return mNotCoveredHernia;
	}
	public void setNotCoveredHernia(int value) {
		mNotCoveredHernia = value;
	}

	public int getNotCoveredBeauty() {
		return mNotCoveredBeauty;
	}
	public void setNotCoveredBeauty(int value) {
		mNotCoveredBeauty = value;
	}

	public int getNotCoveredNonDrag() {
		return mNotCoveredNonDrag;
	}
	public void setNotCoveredNonDrag(int value) {
		mNotCoveredNonDrag = value;
	}

	/**
	 * When this flag is set, the free text is held in getNotCoveredOtherDetail. No code here
	 * clears the text when the flag goes back to 0.
	 */
	public int getNotCoveredOther() {
		return mNotCoveredOther;
	}
	public void setNotCoveredOther(int value) {
		mNotCoveredOther = value;
	}

	public String getNotCoveredOtherDetail() {
		return mNotCoveredOtherDetail;
	}
	public void setNotCoveredOtherDetail(String value) {
		mNotCoveredOtherDetail = value;
	}

	/**
	 * 保険証番号
	 * @return policyNumber
	 */
	public String getPolicyNumberAnicom() {
		// Starts as "". The setter does not check the 6 to 15 character pattern described on the
		// field.
		return mPolicyNumberAnicom;
	}

	/**
	 * 保険証番号
	 * @param policyNumber 保険証番号
	 */
	public void setPolicyNumberAnicom(String policyNumber) {
		this.mPolicyNumberAnicom = policyNumber;
	}

	/**
	 * This and the amount getters below return stored values only. Subtotal, rounded subtotal,
	 * tax, insurance amount and charge are not calculated from each other here.
	 */
	public BigDecimal getDiscountAmount() {
		return mDiscountAmount;
	}
	public void setDiscountAmount(BigDecimal value) {
		mDiscountAmount = value;
	}

	public BigDecimal getSubtotal() {
		return mSubtotal;
	}
	public void setSubtotal(BigDecimal value) {
		mSubtotal = value;
	}

	/**
	 * Held separately from getSubtotal. The bean does not do the rounding; callers must write both
	 * values.
	 */
	public BigDecimal getSubtotalRound() {
		return mSubtotalRound;
	}
	public void setSubtotalRound(BigDecimal value) {
		mSubtotalRound = value;
	}

	/**
	 * Whether this tax is added on top of the items or already inside them depends on
	 * getTaxIncluded. Nothing here applies that rule.
	 */
	public BigDecimal getTax() {
		return mTax;
	}
	public void setTax(BigDecimal value) {
		mTax = value;
	}

	public BigDecimal getInsuranceTargetPrice() {
		return mInsuranceTargetPrice;
	}
	public void setInsuranceTargetPrice(BigDecimal value) {
		mInsuranceTargetPrice = value;
	}

	/**
	 * Starts as zero. It is not computed from getInsuranceTargetPrice and getRatio here.
	 */
	public BigDecimal getInsuranceAmount() {
		return mInsuranceAmount;
	}
	public void setInsuranceAmount(BigDecimal value) {
		mInsuranceAmount = value;
	}

	public BigDecimal getCharge() {
		return mCharge;
	}
	public void setCharge(BigDecimal value) {
		mCharge = value;
	}

	/**
	 * Kept apart from getCharge. The caller supplies the rounded figure and it is stored as given.
	 */
	public BigDecimal getChargeRound() {
		return mChargeRound;
	}
	public void setChargeRound(BigDecimal value) {
		mChargeRound = value;
	}

	/**
	 * Unlike the money fields, the offset is an int, starting at 0.
	 */
	public int getDepositOffset() {
		return mDepositOffset;
	}
	public void setDepositOffset(int value) {
		mDepositOffset = value;
	}

	/**
	 * The first extra item keeps its id, menu item id, note, price, payment and enable values as
	 * separate fields. The second slot repeats the same layout.
	 */
	public String getRv1Id() {
		return mRv1Id;
	}
	public void setRv1Id(String value) {
		mRv1Id = value;
	}

	public String getRv1MedicalItemId() {
		return mRv1MedicalItemId;
	}
	public void setRv1MedicalItemId(String value) {
		mRv1MedicalItemId = value;
	}

	public String getRv1() {
		return mRv1;
	}
	public void setRv1(String value) {
		mRv1 = value;
	}

	/**
	 * Starts as zero. The price is stored as given, whether or not getRv1Enable is set.
	 */
	public BigDecimal getRv1Price() {
		return mRv1Price;
	}
	public void setRv1Price(BigDecimal value) {
		mRv1Price = value;
	}

	public int getRv1Payment() {
		return mRv1Payment;
	}
	public void setRv1Payment(int value) {
		mRv1Payment = value;
	}

	/**
	 * A plain int starting at 0. Any item that must count only when enabled has to be filtered by
	 * the caller.
	 */
	public int getRv1Enable() {
		return mRv1Enable;
	}
	public void setRv1Enable(int value) {
		mRv1Enable = value;
	}

	public String getRv2Id() {
		return mRv2Id;
	}
	public void setRv2Id(String value) {
		mRv2Id = value;
	}

	public String getRv2MedicalItemId() {
		return mRv2MedicalItemId;
	}
	public void setRv2MedicalItemId(String value) {
		mRv2MedicalItemId = value;
	}

	public String getRv2() {
		return mRv2;
	}
	public void setRv2(String value) {
		mRv2 = value;
	}

	/**
	 * Same rules as getRv1Price, for the second slot.
	 */
	public BigDecimal getRv2Price() {
		return mRv2Price;
	}
	public void setRv2Price(BigDecimal value) {
		mRv2Price = value;
	}

	public int getRv2Payment() {
		return mRv2Payment;
	}
	public void setRv2Payment(int value) {
		mRv2Payment = value;
	}

	public int getRv2Enable() {
		return mRv2Enable;
	}
	public void setRv2Enable(int value) {
		mRv2Enable = value;
	}

	/**
	 * 0 means the charge is item total plus tax; 1 means items already include tax, per the field
	 * enumeration. Only the flag is stored.
	 */
	public int getTaxIncluded() {
		return mTaxIncluded;
	}
	public void setTaxIncluded(int value) {
		mTaxIncluded = value;
	}

	/**
	 * Returns the stored Date instance, null until set.
	 */
	public Date getDepositDate() {
		return mDepositDate;
	}
	public void setDepositDate(Date value) {
		mDepositDate = value;
	}

	/**
	 * This and the other deposit amounts each hold one payment method's portion. None of them are
	 * summed or checked against getCharge here.
	 */
	public BigDecimal getDepositCash() {
		return mDepositCash;
	}
	public void setDepositCash(BigDecimal value) {
		mDepositCash = value;
	}

	public BigDecimal getDepositCard() {
		return mDepositCard;
	}
	public void setDepositCard(BigDecimal value) {
		mDepositCard = value;
	}

	public BigDecimal getDepositNow() {
		return mDepositNow;
	}
	public void setDepositNow(BigDecimal depositNow) {
		this.mDepositNow = depositNow;
	}

	/**
	 * 0 or 1 per the field enumeration, starting at 0. The setter accepts any int.
	 */
	public int getDepositKind() {
		return mDepositKind;
	}
	public void setDepositKind(int value) {
		mDepositKind = value;
	}

	public BigDecimal getDepositAnimalUnit() {
		return mDepositAnimalUnit;
	}
	public void setDepositAnimalUnit(BigDecimal value) {
		mDepositAnimalUnit = value;
	}

	/**
	 * 0 means hand back and 1 means carry forward, per the field enumeration.
	 */
	public int getDepositReturnWay() {
		return mDepositReturnWay;
	}
	public void setDepositReturnWay(int value) {
		mDepositReturnWay = value;
	}

	public String getMemo() {
		return mMemo;
	}
	public void setMemo(String value) {
		mMemo = value;
	}

	/**
	 * Starts at 0, which the field enumeration lists as not set. It is stored independently of
	 * getReceiptType.
	 */
	public int getChargedFlag() {
		return mChargedFlag;
	}
	public void setChargedFlag(int value) {
		mChargedFlag = value;
	}


	/**
	 * Null until set. The same Date instance is handed back.
	 */
	public Date getSendLastDate() {
		return mSendLastDate;
	}
	public void setSendLastDate(Date value) {
		mSendLastDate = value;
	}

	/**
	 * Explicitly starts as null, while getId starts as "". A check for an empty record must treat
	 * these two differently.
	 */
	public String getReceptId() {
		return mReceptId;
	}
	public void setReceptId(String value) {
		mReceptId = value;
	}

	public String getCurrentDoctorId() {
		return mCurrentDoctorId;
	}
	public void setCurrentDoctorId(String value) {
		mCurrentDoctorId = value;
	}

	/**
	 * Null until set. Only the id string is kept here.
	 */
	public String getIssuerId() {
		return mIssuerId;
	}
	public void setIssuerId(String value) {
		mIssuerId = value;
	}

	/**
	 * Each of these payment-method amounts starts as a zero BigDecimal. Its setter stores the
	 * argument as given, including null.
	 */
	public BigDecimal getDepositGift() {
		return mDepositGift;
	}
	public void setDepositGift(BigDecimal depositGift) {
		this.mDepositGift = depositGift;
	}

	public BigDecimal getDepositLoan() {
		return mDepositLoan;
	}
	public void setDepositLoan(BigDecimal depositLoan) {
		this.mDepositLoan = depositLoan;
	}

	public BigDecimal getDepositElectronicMoney() {
		return mDepositElectronicMoney;
	}
	public void setDepositElectronicMoney(BigDecimal depositElectronicMoney) {
		this.mDepositElectronicMoney = depositElectronicMoney;
	}

	public BigDecimal getDepositPetInsuranceOther() {
		return mDepositPetInsuranceOther;
	}
	public void setDepositPetInsuranceOther(BigDecimal depositPetInsuranceOther) {
		this.mDepositPetInsuranceOther = depositPetInsuranceOther;
	}

	public BigDecimal getDepositAnicomBaby() {
		return mDepositAnicomBaby;
	}
	public void setDepositAnicomBaby(BigDecimal depositAnicomBaby) {
		this.mDepositAnicomBaby = depositAnicomBaby;
	}

	/**
	 * Starts as zero and is not combined with getDepositGift by this class.
	 */
	public BigDecimal getDepositGiftAdjustment() {
		return mDepositGiftAdjustment;
	}
	public void setDepositGiftAdjustment(BigDecimal depositGiftAdjustment) {
		this.mDepositGiftAdjustment = depositGiftAdjustment;
	}

	/**
	 * No initializer, so null until set. It is kept apart from getReceiptNo so both numbers can be
	 * held during editing.
	 */
	public String getOriginalReceiptNo() {
		return mOriginalReceiptNo;
	}
	public void setOriginalReceiptNo(String originalReceiptNo) {
		this.mOriginalReceiptNo = originalReceiptNo;
	}

	/**
	 * An int field without an initializer, so it starts at 0 by Java's default.
	 */
	public int getChargeExclusionFlag() {
		return mChargeExclusionFlag;
	}
	public void setChargeExclusionFlag(int chargeExclusionFlag) {
		this.mChargeExclusionFlag = chargeExclusionFlag;
	}

	/**
	 * Stored as an int, so a code listed as 0101 is held as 101. In Java source the literal 0101
	 * is octal and equals 65, so code setting or comparing this value must write 101, not 0101.
	 */
	public int getReceiptType() {
		return mReceiptType;
	}
	public void setReceiptType(int receiptType) {
		this.mReceiptType = receiptType;
	}

	/**
	 * 0, 1 or 2 per the field enumeration, starting at 0.
	 */
	public int getEditStatus() {
		return mEditStatus;
	}
	public void setEditStatus(int editStatus) {
		mEditStatus = editStatus;
	}

	/**
	 * Set to 0 by the constructor. The setter stores any int.
	 */
	public int getRoundDiscountFlag() {
		return mRoundDiscountFlag;
	}
	public void setRoundDiscountFlag(int value) {
		mRoundDiscountFlag = value;
	}

	/**
	 * Set to 0 by the constructor through setPrintedFlag.
	 */
	public int getPrintedFlag() {
    	return mPrintedFlag;
    }
    public void setPrintedFlag(int value) {
    	mPrintedFlag = value;
    }

    /**
     * Starts as a zero BigDecimal from the constructor. After that it holds whatever
     * setDepositTransfer last stored.
     */
    public BigDecimal getDepositTransfer() {
    	return mDepositTransfer;
    }

    public void setDepositTransfer(BigDecimal value) {
    	// Unlike most setters in this bean, the argument first goes through
    	// CommonUtil.ConvertNullToZero. What a null argument becomes is decided by that helper.
    	mDepositTransfer = CommonUtil.ConvertNullToZero(value);
    }

    public BigDecimal getDepositOther() {
    	return mDepositOther;
    }

    public void setDepositOther(BigDecimal value) {
    	// Goes through the same CommonUtil.ConvertNullToZero call as setDepositTransfer before
    	// storing.
    	mDepositOther = CommonUtil.ConvertNullToZero(value);
    }

    public String getPaymentMethodNameOther() {
    	return mPaymentMethodNameOther;
    }

    public void setPaymentMethodNameOther(String value) {
    	// The argument goes through CommonUtil.ConvertNullToEmptyStr before storing, so this
    	// setter's null handling matches that helper.
    	mPaymentMethodNameOther = CommonUtil.ConvertNullToEmptyStr(value);
    }

    public String getInvoiceRegistrationNo() {
    	return mInvoiceRegistrationNo;
    }

    public void setInvoiceRegistrationNo(String value) {
    	// Stored as given, with no helper call. Unlike the three setters above it, this one can
    	// leave the field null.
    	mInvoiceRegistrationNo = value;
    }
}
