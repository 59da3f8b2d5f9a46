package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.Date;

/**
 * 顧客(animal)テーブル マッピングBean
 */
public class AnimalBean extends MetaBean {
	/** 個体ID */
	private String        mId = "";
	/** オーナーID */
	private String        mKeeperId = "";
	/** 管理番号（カルテ番号）上 */
	private String        mKarteNoFirst = "";
	/** 検索用管理番号（カルテ番号）上 */
	private int           mSearchKarteNoFirst = 0;
	/** 管理番号（カルテ番号）下 */
	private String        mKarteNoSecond = "";
	/** 初診日 */
	private Date          mFirstVisitedDate = null;
	/** 名前 */
	private String        mFirstName = "";
	/** フリガナ */
	private String        mFirstNameKana = "";
	/** 種別 */
	private int           mSpecies = 0;
	/** 種別(品種) */
	private int           mVariety = 0;
	/** 毛色 */
	private int           mFurColor = 0;
	/** 性別 */
	private int           mSex = 0;
	/** 生年月日(年) */
	private String        mBirthYear = "";
	/** 生年月日(月) */
	private String        mBirthMonth = "";
	/** 生年月日(日) */
	private String        mBirthDay = "";
	/** 生年月日(推定) */
	private int           mEstimateBirthDate = 0;
	/** 誕生処理日(年) */
	private String        mBirthControlYear = "";
	/** 誕生処理日(月) */
	private String        mBirthControlMonth = "";
	/** 誕生処理日(日) */
	private String        mBirthControlDay = "";
	/** 誕生処理日(推定) */
	private int           mEstimateBirthControlDate = 0;
	/** 大きさ */
	private int           mSize = 0;
	/** 性格 */
	private int           mCharacter = 0;
	/** 入手経路 */
	private int           mObtainRoute = 0;
	/** マイクロチップ */
	private String        mMicrochipId = "";
	/** マイクロチップ装着日 */
	private Date          mMicrochipDate = null;
	/** 直近の来院日 */
	private Date          mLatestVisitedDate = null;
	/** 次回の来院日 */
	private Date          mNextVisitedDate = null;
	/** 飼育環境 */
	private int           mLifeEnvironment = 0;
	/** フード */
	private int           mDailyMeal = 0;
	/** 薬剤アレルギー */
	private int           mDrugAbnormal = 0;
	/** 薬剤アレルギー詳細 */
	private String        mDrugAbnormalDetail = "";
	/** 既往歴 */
	private int           mMedicalHistory = 0;
	/** 既往歴詳細 */
	private String        mMedicalHistoryDetail = "";
	/** タイプ1 */
	private int           mType1 = 0;
	/** タイプ2 */
	private int           mType2 = 0;
	/** タイプ3 */
	private int           mType3 = 0;
	/** 主治医 */
	private String        mPrimaryDoctorId = "";
	/** 停止フラグ */
	private int           mStopFlag = 0;
	/** 停止日 */
	private Date          mStopDate = null;
	/** 停止理由 */
	private int           mStopReason = 0;
	/** 永眠日 */
	private Date          mDemiseDate = null;
	/** 顔写真(ファイル保存先パス) */
	private String        mPhotoId = "";
	/** 顔写真登録日 */
	private Date          mPhotoDate = null;
	/** 顔写真最終更新日時 */
	private Date          mPhotoUpdateDate = null;
	/** 契約ステータス(契約種別コード) */
	private int           mStatus = -1;
	/** 商品名(契約種別) */
	private int           mCommodityName = 0;
	/** 契約種別名称 */
	private String        mContractName = "";
	/** 証券No */
	private String        mPolicyNumber = "";
	/** 契約日 */
	private Date          mBirthDate = null;
	/** 契約基準日 */
	private Date          mStartDate = null;
	/** 満期日 */
	private Date          mEndDate = null;
	/** ワクチンDM出力日 */
	private Date          mVaccineDmPrintDate = null;
	/** フィラリアDM出力日 */
	private Date          mFilariaDmPrintDate = null;
	/** 狂犬DM出力日 */
	private Date          mRabiesDmPrintDate = null;
	/** 誕生日DM出力日 */
	private Date          mBirthdayDmPrintDate = null;
	/** 哀悼DM出力日 */
	private Date          mCondolenceDmPrintDate = null;
	/** はがきDM出力日 */
	private Date          mCommonDmPrintDate = null;
	/** ワクチンメール配信日 */
	private Date          mVaccineEmailDeliveryDate = null;
	/** フィラリアメール配信日 */
	private Date          mFilariaEmailDeliveryDate = null;
	/** 狂犬メール配信日 */
	private Date          mRabiesEmailDeliveryDate = null;
	/** 誕生日メール配信日 */
	private Date          mBirthdayEmailDeliveryDate = null;
	/** 哀悼メール配信日 */
	private Date          mCondolenceEmailDeliveryDate = null;
	/** はがきメール配信日 */
	private Date          mCommonEmailDeliveryDate = null;
	/** 仮登録フラグ */
	private int           mPreRegist = 0;
	/** メモ */
	private String        mAnimalMemo = "";
	/** アニコム動物ID */
	private String        mAniLifeAnimalId = null;
	/** はがきPUSH配信日時 */
	private Date          mCommonPushDeliveryDate = null;
	/** フィラリアPUSH配信日時 */
	private Date          mFilariaPushDeliveryDate = null;
	/** 狂犬PUSH配信日時 */
	private Date          mRabiesPushDeliveryDate = null;
	/** ワクチンPUSH配信日時 */
	private Date          mVaccinePushDeliveryDate = null;


    /**
     * コンストラクタ
     */
    public AnimalBean() {
    }


	/**
	 * ID取得 [ANIMAL_ID(個体ID)]<br>
	 * @return ID
	 */
	@Override
	public String getId() {
		// Overrides MetaBean. This is the animal's own ID, separate from the owner ID in
		// mKeeperId.
		return mId;
	}

	/**
	 * ID設定 [ANIMAL_ID(個体ID)]<br>
	 * @param id ID
	 */
	@Override
	public void setId(String id) {
		// Stored as given with no check. Passing null replaces the empty-string default, so the
		// getter can then return null. The same is true of every String setter here.
		mId = id;
	}

	/**
	 * オーナーID取得 [KEEPER_ID(オーナーID)]<br>
	 * @return オーナーID
	 */
	public String getKeeperId() {
		return mKeeperId;
	}


	/**
	 * オーナーID設定 [KEEPER_ID(オーナーID)]<br>
	 * @param keeperId オーナーID
	 */
	public void setKeeperId(String keeperId) {
		mKeeperId = keeperId;
	}


	/**
	 * カルテ番号(上)取得 [KARTE_NO_FIRST(管理番号（カルテ番号）上)]<br>
	 * @return カルテ番号(上)
	 */
	public String getKarteNoFirst() {
		return mKarteNoFirst;
	}

	/**
	 * カルテ番号(上)設定 [KARTE_NO_FIRST(管理番号（カルテ番号）上)]<br>
	 * @param karteNoFirst カルテ番号(上)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		// Does not update mSearchKarteNoFirst, so the numeric search value must be set separately
		// to stay in step with this text.
		mKarteNoFirst = karteNoFirst;
	}

	/**
	 * 検索用カルテ番号(上)取得 [KARTE_NO_FIRST(管理番号（カルテ番号）上)]<br>
	 * @return 検索用カルテ番号(上)
	 */
	public int getSearchKarteNoFirst() {
		// Held apart from the text karte number and stays 0 until setSearchKarteNoFirst is called.
		return mSearchKarteNoFirst;
	}

	/**
	 * 検索用カルテ番号(上)設定 [KARTE_NO_FIRST(管理番号（カルテ番号）上)]<br>
	 * @param searchKarteNoFirst 検索用カルテ番号(上)
	 */
	public void setSearchKarteNoFirst(int searchKarteNoFirst) {
		mSearchKarteNoFirst = searchKarteNoFirst;
	}

	/**
	 * カルテ番号(下)取得 [KARTE_NO_SECOND(管理番号（カルテ番号）下)]<br>
	 * @return カルテ番号(下)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテ番号(下)設定 [KARTE_NO_SECOND(管理番号（カルテ番号）下)]<br>
	 * @param karteNoSecond カルテ番号(下)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 初診日取得 [FIRST_VISITED_DATE(初診日)]<br>
	 * @return 初診日
	 */
	public Date getFirstVisitedDate() {
		// Returns the stored Date itself, not a copy, so a caller that mutates it changes this
		// bean too. The same holds for every Date getter here. The value is null until set.
		return mFirstVisitedDate;
	}

	/**
	 * 初診日設定 [FIRST_VISITED_DATE(初診日)]<br>
	 * @param firstVisitedDate 初診日
	 */
	public void setFirstVisitedDate(Date firstVisitedDate) {
		// Keeps a reference to the caller's Date, so later changes to that object show through
		// this bean. Every Date setter here behaves the same way.
		mFirstVisitedDate = firstVisitedDate;
	}

	/**
	 * 名前取得 [FIRST_NAME(名前)]<br>
	 * @return 名前
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * 名前設定 [FIRST_NAME(名前)]<br>
	 * @param firstName 名前
	 */
	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	/**
	 * フリガナ取得<br>
	 * @return フリガナ
	 */
	public String getFirstNameKana() {
		return mFirstNameKana;
	}

	/**
	 * フリガナ設定<br>
	 * @param firstNameKana フリガナ
	 */
	public void setFirstNameKana(String firstNameKana) {
		mFirstNameKana = firstNameKana;
	}

	/**
	 * 種別取得 [SPECIES(種別)]<br>
	 * @return 種別
	 */
	public int getSpecies() {
		// Species and variety are stored as independent codes; setting one neither checks nor
		// resets the other.
		return mSpecies;
	}

	/**
	 * 種別設定 [SPECIES(種別)]<br>
	 * @param species 種別
	 */
	public void setSpecies(int species) {
		mSpecies = species;
	}

	/**
	 * 種類取得 [VARIETY(種別(品種))]<br>
	 * @return 種別(品種)
	 */
	public int getVariety() {
		return mVariety;
	}

	/**
	 * 種類設定 [VARIETY(種別(品種))]<br>
	 * @param variety 種別(品種)
	 */
	public void setVariety(int variety) {
		mVariety = variety;
	}

	/**
	 * 毛色取得 [FUR_COLOR(毛色)]<br>
	 * @return 毛色
	 */
	public int getFurColor() {
		return mFurColor;
	}

	/**
	 * 毛色設定 [FUR_COLOR(毛色)]<br>
	 * @param furColor 毛色
	 */
	public void setFurColor(int furColor) {
		mFurColor = furColor;
	}

	/**
	 * 性別取得 [SEX(性別)]<br>
	 * @return 性別
	 */
	public int getSex() {
		return mSex;
	}

	/**
	 * 性別設定 [SEX(性別)]<br>
	 * @param sex 性別
	 */
	public void setSex(int sex) {
		mSex = sex;
	}


	/**
	 * 生年月日(年)取得<br>
	 * @return 生年月日(年)
	 */
	public String getBirthYear() {
		// The birth date is held as three separate strings rather than a Date, so a partial date
		// such as a year alone can be kept. See getPrintBirthDay.
		return mBirthYear;
	}

	/**
	 * 生年月日(年)設定<br>
	 * @param birthYear 生年月日(年)
	 */
	public void setBirthYear(String birthYear) {
		mBirthYear = birthYear;
	}

	/**
	 * 生年月日(月)取得<br>
	 * @return 生年月日(月)
	 */
	public String getBirthMonth() {
		return mBirthMonth;
	}

	/**
	 * 生年月日(月)設定<br>
	 * @param birthMonth 生年月日(月)
	 */
	public void setBirthMonth(String birthMonth) {
		mBirthMonth = birthMonth;
	}

	/**
	 * 生年月日(日)取得<br>
	 * @return 生年月日(日)
	 */
	public String getBirthDay() {
		return mBirthDay;
	}

	/**
	 * 生年月日(日)設定<br>
	 * @param birthDay 生年月日(日)
	 */
	public void setBirthDay(String birthDay) {
		mBirthDay = birthDay;
	}

	/**
	 * 生年月日(推定)取得<br>
	 * @return 生年月日(推定)
	 */
	public int getEstimateBirthDate() {
		// Stored apart from the year, month and day strings, and getPrintBirthDay does not read
		// it.
		return mEstimateBirthDate;
	}

	/**
	 * 生年月日(推定)設定<br>
	 * @param estimateBirthDate 生年月日(推定)
	 */
	public void setEstimateBirthDate(int estimateBirthDate) {
		mEstimateBirthDate = estimateBirthDate;
	}

	/**
	 * 誕生処理日(年)取得<br>
	 * @return 誕生処理日(年)
	 */
	public String getBirthControlYear() {
		return mBirthControlYear;
	}

	/**
	 * 誕生処理日(年)設定<br>
	 * @param birthControlYear 誕生処理日(年)
	 */
	public void setBirthControlYear(String birthControlYear) {
		mBirthControlYear = birthControlYear;
	}

	/**
	 * 誕生処理日(月)取得<br>
	 * @return 誕生処理日(月)
	 */
	public String getBirthControlMonth() {
		return mBirthControlMonth;
	}

	/**
	 * 誕生処理日(月)設定<br>
	 * @param birthControlMonth 誕生処理日(月)
	 */
	public void setBirthControlMonth(String birthControlMonth) {
		mBirthControlMonth = birthControlMonth;
	}

	/**
	 * 誕生処理日(日)取得<br>
	 * @return 誕生処理日(日)
	 */
	public String getBirthControlDay() {
		return mBirthControlDay;
	}

	/**
	 * 誕生処理日(日)設定<br>
	 * @param birthControlDay 誕生処理日(日)
	 */
	public void setBirthControlDay(String birthControlDay) {
		mBirthControlDay = birthControlDay;
	}

	/**
	 * 誕生処理日(推定)取得<br>
	 * @return 誕生処理日(推定)
	 */
	public int getEstimateBirthControlDate() {
		// Not read by any method in this class; it is kept beside the three birth control strings.
		return mEstimateBirthControlDate;
	}

	/**
	 * 誕生処理日(推定)設定<br>
	 * @param estimateBirthControlDate 誕生処理日(推定)
	 */
	public void setEstimateBirthControlDate(int estimateBirthControlDate) {
		mEstimateBirthControlDate = estimateBirthControlDate;
	}

	/**
	 * 大きさ取得 [SIZE(大きさ)]<br>
	 * @return 大きさ
	 */
	public int getSize() {
		return mSize;
	}

	/**
	 * 大きさ設定 [SIZE(大きさ)]<br>
	 * @param size 大きさ
	 */
	public void setSize(int size) {
		mSize = size;
	}

	/**
	 * 性格取得 [CHARACTER(性格)]<br>
	 * @return 性格
	 */
	public int getCharacter() {
		return mCharacter;
	}

	/**
	 * 性格設定 [CHARACTER(性格)]<br>
	 * @param character 性格
	 */
	public void setCharacter(int character) {
		mCharacter = character;
	}

	/**
	 * 入手経路コード取得 [OBTAIN_ROUTE(入手経路)]<br>
	 * @return 入手経路コード
	 */
	public int getObtainRoute() {
		return mObtainRoute;
	}

	/**
	 * 入手経路コード設定 [OBTAIN_ROUTE(入手経路)]<br>
	 * @param obtainRoute 入手経路コード
	 */
	public void setObtainRoute(int obtainRoute) {
		mObtainRoute = obtainRoute;
	}

	/**
	 * マイクロチップ取得 [MICROCHIP_ID(マイクロチップ)]<br>
	 * @return マイクロチップ
	 */
	public String getMicrochipId() {
		return mMicrochipId;
	}

	/**
	 * マイクロチップ設定 [MICROCHIP_ID(マイクロチップ)]<br>
	 * @param microchipId マイクロチップ
	 */
	public void setMicrochipId(String microchipId) {
		mMicrochipId = microchipId;
	}

	/**
	 * マイクロチップ装着日取得 [MICROCHIP_DATE(マイクロチップ装着日)]<br>
	 * @return マイクロチップ装着日
	 */
	public Date getMicrochipDate() {
		return mMicrochipDate;
	}

	/**
	 * マイクロチップ装着日設定 [MICROCHIP_DATE(マイクロチップ装着日)]<br>
	 * @param microchipDate マイクロチップ装着日
	 */
	public void setMicrochipDate(Date microchipDate) {
		mMicrochipDate = microchipDate;
	}

	/**
	 * 直近の来院日取得 [LATEST_VISITED_DATE(直近の来院日)]<br>
	 * @return 直近の来院日
	 */
	public Date getLatestVisitedDate() {
		return mLatestVisitedDate;
	}

	/**
	 * 直近の来院日設定 [LATEST_VISITED_DATE(直近の来院日)]<br>
	 * @param latestVisitedDate 直近の来院日
	 */
	public void setLatestVisitedDate(Date latestVisitedDate) {
		mLatestVisitedDate = latestVisitedDate;
	}

	/**
	 * 次回の来院日取得 [NEXT_COMING_DATE(次回の来院日)]<br>
	 * @return 次回の来院日
	 */
	public Date getNextVisitedDate() {
		return mNextVisitedDate;
	}

	/**
	 * 次回の来院日設定 [NEXT_COMING_DATE(次回の来院日)]<br>
	 * @param nextVisitedDate 次回の来院日
	 */
	public void setNextVisitedDate(Date nextVisitedDate) {
		mNextVisitedDate = nextVisitedDate;
	}
	/**
	 * 飼育環境取得 [LIFE_ENVIRONMENT(飼育環境)]<br>
	 * @return 飼育環境
	 */
	public int getLifeEnvironment() {
		return mLifeEnvironment;
	}

	/**
	 * 飼育環境設定 [LIFE_ENVIRONMENT(飼育環境)]<br>
	 * @param lifeEnvironment 飼育環境
	 */
	public void setLifeEnvironment(int lifeEnvironment) {
		mLifeEnvironment = lifeEnvironment;
	}
	/**
	 * フード取得 [DAILY_MEAL(フード)]<br>
	 * @return フード
	 */
	public int getDailyMeal() {
		return mDailyMeal;
	}


	/**
	 * フード設定 [DAILY_MEAL(フード)]<br>
	 * @param dailyMeal フード
	 */
	public void setDailyMeal(int dailyMeal) {
		mDailyMeal = dailyMeal;
	}

	/**
	 * 薬剤アレルギー取得 [DRUG_ABNORMAL(薬剤アレルギー)]<br>
	 * @return 薬剤アレルギー
	 */
	public int getDrugAbnormal() {
		return mDrugAbnormal;
	}

	/**
	 * 薬剤アレルギー設定 [DRUG_ABNORMAL(薬剤アレルギー)]<br>
	 * @param drugAbnormal 薬剤アレルギー
	 */
	public void setDrugAbnormal(int drugAbnormal) {
		mDrugAbnormal = drugAbnormal;
	}

	/**
	 * 薬剤アレルギー詳細取得 [DRUG_ABNORMAL_DETAIL(薬剤アレルギー詳細)]<br>
	 * @return 薬剤アレルギー詳細
	 */
	public String getDrugAbnormalDetail() {
		return mDrugAbnormalDetail;
	}

	/**
	 * 薬剤アレルギー詳細設定 [DRUG_ABNORMAL_DETAIL(薬剤アレルギー詳細)]<br>
	 * @param drugAbnormalDetail 薬剤アレルギー詳細
	 */
	public void setDrugAbnormalDetail(String drugAbnormalDetail) {
		mDrugAbnormalDetail = drugAbnormalDetail;
	}

	/**
	 * 既往歴取得 [MEDICAL_HISTORY(既往歴)]<br>
	 * @return 既往歴
	 */
	public int getMedicalHistory() {
		return mMedicalHistory;
	}

	/**
	 * 既往歴設定 [MEDICAL_HISTORY(既往歴)]<br>
	 * @param medicalHistory 既往歴
	 */
	public void setMedicalHistory(int medicalHistory) {
		mMedicalHistory = medicalHistory;
	}

	/**
	 * 既往歴詳細取得 [MEDICAL_HISTORY_DETAIL(既往歴詳細)]<br>
	 * @return 既往歴詳細
	 */
	public String getMedicalHistoryDetail() {
		return mMedicalHistoryDetail;
	}

	/**
	 * 既往歴詳細設定 [MEDICAL_HISTORY_DETAIL(既往歴詳細)]<br>
	 * @param medicalHistoryDetail 既往歴詳細
	 */
	public void setMedicalHistoryDetail(String medicalHistoryDetail) {
		mMedicalHistoryDetail = medicalHistoryDetail;
	}

	/**
	 * タイプ1取得 [TYPE1(タイプ1)]<br>
	 * @return タイプ1
	 */
	public int getType1() {
		return mType1;
	}

	/**
	 * タイプ1設定 [TYPE1(タイプ1)]<br>
	 * @param type1 タイプ1
	 */
	public void setType1(int type1) {
		mType1 = type1;
	}

	/**
	 * タイプ2取得 [TYPE2(タイプ2)]<br>
	 * @return タイプ2
	 */
	public int getType2() {
		return mType2;
	}

	/**
	 * タイプ2設定 [TYPE2(タイプ2)]<br>
	 * @param type2 タイプ2
	 */
	public void setType2(int type2) {
		mType2 = type2;
	}

	/**
	 * タイプ3取得 [TYPE3(タイプ3)]<br>
	 * @return タイプ3
	 */
	public int getType3() {
		return mType3;
	}

	/**
	 * タイプ3設定 [TYPE3(タイプ3)]<br>
	 * @param type3 タイプ3
	 */
	public void setType3(int type3) {
		mType3 = type3;
	}

	/**
	 * 主治医取得 [PRIMARY_DOCTOR_ID(主治医)]<br>
	 * @return 主治医
	 */
	public String getPrimaryDoctorId() {
		return mPrimaryDoctorId;
	}


	/**
	 * 主治医設定 [PRIMARY_DOCTOR_ID(主治医)]<br>
	 * @param primaryDoctorId 主治医
	 */
	public void setPrimaryDoctorId(String primaryDoctorId) {
		mPrimaryDoctorId = primaryDoctorId;
	}


	/**
	 * 停止フラグ取得 [STOP_FLAG(停止フラグ)]<br>
	 * @return 停止フラグ
	 */
	public int getStopFlag() {
		// Stop flag, stop date and stop reason are set independently, and nothing here keeps them
		// consistent with each other.
		return mStopFlag;
	}


	/**
	 * 停止フラグ設定 [STOP_FLAG(停止フラグ)]<br>
	 * @param stopFlag 停止フラグ
	 */
	public void setStopFlag(int stopFlag) {
		mStopFlag = stopFlag;
	}

	/**
	 * 停止日取得 [STOP_DATE(停止日)]<br>
	 * @return 停止日
	 */
	public Date getStopDate() {
		return mStopDate;
	}

	/**
	 * 停止日設定 [STOP_DATE(停止日)]<br>
	 * @param stopDate 停止日
	 */
	public void setStopDate(Date stopDate) {
		mStopDate = stopDate;
	}

	/**
	 * 停止理由取得 [STOP_REASON(停止理由)]<br>
	 * @return 停止理由
	 */
	public int getStopReason() {
		return mStopReason;
	}


	/**
	 * 停止理由設定 [STOP_REASON(停止理由)]<br>
	 * @param stopReason 停止理由
	 */
	public void setStopReason(int stopReason) {
		mStopReason = stopReason;
	}

	/**
	 * 永眠日取得 [DEMISE_DATE(永眠日)]<br>
	 * @return 永眠日
	 */
	public Date getDemiseDate() {
		// Independent of the stop fields; setting a demise date does not change mStopFlag.
		return mDemiseDate;
	}


	/**
	 * 永眠日設定 [DEMISE_DATE(永眠日)]<br>
	 * @param demiseDate 永眠日
	 */
	public void setDemiseDate(Date demiseDate) {
		mDemiseDate = demiseDate;
	}

	/**
	 * 顔写真(ファイル保存先パス)取得 [PHOTO_ID(顔写真)]<br>
	 * @return 顔写真(ファイル保存先パス)
	 */
	public String getPhotoId() {
		return mPhotoId;
	}


	/**
	 * 顔写真設定 [PHOTO_ID(顔写真)]<br>
	 * @param photoId 顔写真
	 */
	public void setPhotoId(String photoId) {
		// Setting the photo path leaves mPhotoDate and mPhotoUpdateDate unchanged; callers update
		// those separately.
		mPhotoId = photoId;
	}

	/**
	 * 顔写真登録日取得<br>
	 * @return 顔写真登録日
	 */
	public Date getPhotoDate() {
		return mPhotoDate;
	}

	/**
	 * 顔写真登録日設定<br>
	 * @param photoDate 顔写真登録日
	 */
	public void setPhotoDate(Date photoDate) {
		mPhotoDate = photoDate;
	}

	/**
	 * 顔写真最終更新日時取得 [PHOTO_UPDATE_DATE(顔写真最終更新日時)]<br>
	 * @return 顔写真最終更新日時
	 */
	public Date getPhotoUpdateDate() {
		return mPhotoUpdateDate;
	}

	/**
	 * 顔写真最終更新日時設定 [PHOTO_UPDATE_DATE(顔写真最終更新日時)]<br>
	 * @param photoUpdateDate 顔写真最終更新日時
	 */
	public void setPhotoUpdateDate(Date photoUpdateDate) {
		mPhotoUpdateDate = photoUpdateDate;
	}

	/**
	 * 契約ステータス取得 [STATUS(契約ステータス)]<br>
	 * @return 契約ステータス
	 */
	public int getStatus() {
		// Defaults to -1, unlike the other int codes here, which default to 0.
		return mStatus;
	}

	/**
	 * 契約ステータス設定 [STATUS(契約ステータス)]<br>
	 * @param status 契約ステータス
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * 商品名取得 [COMMODITY_NAME(商品名)]<br>
	 * @return 商品名
	 */
	public int getCommodityName() {
		// Despite the name, this is an int code, not text. The text name is held in mContractName,
		// which is not derived from this code.
		return mCommodityName;
	}

	/**
	 * 商品名設定 [COMMODITY_NAME(商品名)]<br>
	 * @param commodityName 商品名
	 */
	public void setCommodityName(int commodityName) {
		mCommodityName = commodityName;
	}

	/**
	 * 契約種別名称取得 [CONTRACT_NAME(契約種別名称)]<br>
	 * @return 契約種別名称
	 */
	public String getContractName() {
		return mContractName;
	}

	/**
	 * 契約種別名称設定 [CONTRACT_NAME(契約種別名称)]<br>
	 * @param contractName 契約種別名称
	 */
	public void setContractName(String contractName) {
		mContractName = contractName;
	}

	/**
	 * 証券No取得 [POLICY_NUMBER(証券No)]<br>
	 * @return 証券No
	 */
	public String getPolicyNumber() {
		return mPolicyNumber;
	}

	/**
	 * 証券No設定 [POLICY_NUMBER(証券No)]<br>
	 * @param policyNumber 証券No
	 */
	public void setPolicyNumber(String policyNumber) {
		mPolicyNumber = policyNumber;
	}

	/**
	 * 契約日取得 [BIRTH_DATE(契約日)]<br>
	 * @return 契約日
	 */
	public Date getBirthDate() {
		// Maps to BIRTH_DATE but holds the contract date, not the animal's birth date. The birth
		// date lives in the year, month and day strings, and getPrintBirthDay reads only those.
		return mBirthDate;
	}

	/**
	 * 契約日設定 [BIRTH_DATE(契約日)]<br>
	 * @param birthDate 契約日
	 */
	public void setBirthDate(Date birthDate) {
		mBirthDate = birthDate;
	}

	/**
	 * 契約基準日取得 [START_DATE(契約基準日)]<br>
	 * @return 契約基準日
	 */
	public Date getStartDate() {
		return mStartDate;
	}

	/**
	 * 契約基準日設定 [START_DATE(契約基準日)]<br>
	 * @param startDate 契約基準日
	 */
	public void setStartDate(Date startDate) {
		mStartDate = startDate;
	}

	/**
	 * 満期日取得 [END_DATE(満期日)]<br>
	 * @return 満期日
	 */
	public Date getEndDate() {
		return mEndDate;
	}

	/**
	 * 満期日設定 [END_DATE(満期日)]<br>
	 * @param endDate 満期日
	 */
	public void setEndDate(Date endDate) {
		mEndDate = endDate;
	}

	/**
	 * ワクチンDM出力日取得 [VACCINE_DM_PRINTDATE(ワクチンDM出力日)]<br>
	 * @return ワクチンDM出力日
	 */
	public Date getVaccineDmPrintDate() {
		return mVaccineDmPrintDate;
	}

	/**
	 * ワクチンDM出力日設定 [VACCINE_DM_PRINTDATE(ワクチンDM出力日)]<br>
	 * @param vaccineDmPrintDate ワクチンDM出力日
	 */
	public void setVaccineDmPrintDate(Date vaccineDmPrintDate) {
		mVaccineDmPrintDate = vaccineDmPrintDate;
	}

	/**
	 * フィラリアDM出力日取得 [FILARIA_DM_PRINTDATE(フィラリアDM出力日)]<br>
	 * @return フィラリアDM出力日
	 */
	public Date getFilariaDmPrintDate() {
		return mFilariaDmPrintDate;
	}

	/**
	 * フィラリアDM出力日設定 [FILARIA_DM_PRINTDATE(フィラリアDM出力日)]<br>
	 * @param filariaDmPrintDate フィラリアDM出力日
	 */
	public void setFilariaDmPrintDate(Date filariaDmPrintDate) {
		mFilariaDmPrintDate = filariaDmPrintDate;
	}

	/**
	 * 狂犬DM出力日取得 [RABIES_DM_PRINTDATE(狂犬DM出力日)]<br>
	 * @return 狂犬DM出力日
	 */
	public Date getRabiesDmPrintDate() {
		return mRabiesDmPrintDate;
	}

	/**
	 * 狂犬DM出力日設定 [RABIES_DM_PRINTDATE(狂犬DM出力日)]<br>
	 * @param rabiesDmPrintDate 狂犬DM出力日
	 */
	public void setRabiesDmPrintDate(Date rabiesDmPrintDate) {
		mRabiesDmPrintDate = rabiesDmPrintDate;
	}

	/**
	 * 誕生日DM出力日取得 [BIRTHDAY_DM_PRINTDATE(誕生日DM出力日)]<br>
	 * @return 誕生日DM出力日
	 */
	public Date getBirthdayDmPrintDate() {
		return mBirthdayDmPrintDate;
	}

	/**
	 * 誕生日DM出力日設定 [BIRTHDAY_DM_PRINTDATE(誕生日DM出力日)]<br>
	 * @param birthdayDmPrintDate 誕生日DM出力日
	 */
	public void setBirthdayDmPrintDate(Date birthdayDmPrintDate) {
		mBirthdayDmPrintDate = birthdayDmPrintDate;
	}

	/**
	 * 哀悼DM出力日取得 [CONDOLENCE_DM_PRINTDATE(哀悼DM出力日)]<br>
	 * @return 哀悼DM出力日
	 */
	public Date getCondolenceDmPrintDate() {
		return mCondolenceDmPrintDate;
	}

	/**
	 * 哀悼DM出力日設定 [CONDOLENCE_DM_PRINTDATE(哀悼DM出力日)]<br>
	 * @param condolenceDmPrintDate 哀悼DM出力日
	 */
	public void setCondolenceDmPrintDate(Date condolenceDmPrintDate) {
		mCondolenceDmPrintDate = condolenceDmPrintDate;
	}

	/**
	 * はがきDM出力日取得 [COMMON_DM_PRINTDATE(はがきDM出力日)]<br>
	 * @return はがきDM出力日
	 */
	public Date getCommonDmPrintDate() {
		return mCommonDmPrintDate;
	}

	/**
	 * はがきDM出力日設定 [COMMON_DM_PRINTDATE(はがきDM出力日)]<br>
	 * @param commonDmPrintDate はがきDM出力日
	 */
	public void setCommonDmPrintDate(Date commonDmPrintDate) {
		mCommonDmPrintDate = commonDmPrintDate;
	}

	/**
	 * The email delivery dates default to null and are stored as given, the same as the DM print
	 * dates above.
	 */
	public Date getVaccineEmailDeliveryDate() {
		return mVaccineEmailDeliveryDate;
	}

	public void setVaccineEmailDeliveryDate(Date vaccineEmailDeliveryDate) {
		mVaccineEmailDeliveryDate = vaccineEmailDeliveryDate;
	}

	public Date getFilariaEmailDeliveryDate() {
		return mFilariaEmailDeliveryDate;
	}

	public void setFilariaEmailDeliveryDate(Date filariaEmailDeliveryDate) {
		mFilariaEmailDeliveryDate = filariaEmailDeliveryDate;
	}

	public Date getRabiesEmailDeliveryDate() {
		return mRabiesEmailDeliveryDate;
	}

	public void setRabiesEmailDeliveryDate(Date rabiesEmailDeliveryDate) {
		mRabiesEmailDeliveryDate = rabiesEmailDeliveryDate;
	}

	public Date getBirthdayEmailDeliveryDate() {
		return mBirthdayEmailDeliveryDate;
	}

	public void setBirthdayEmailDeliveryDate(Date birthdayEmailDeliveryDate) {
		mBirthdayEmailDeliveryDate = birthdayEmailDeliveryDate;
	}

	public Date getCondolenceEmailDeliveryDate() {
		return mCondolenceEmailDeliveryDate;
	}

	public void setCondolenceEmailDeliveryDate(Date condolenceEmailDeliveryDate) {
		mCondolenceEmailDeliveryDate = condolenceEmailDeliveryDate;
	}

	public Date getCommonEmailDeliveryDate() {
		return mCommonEmailDeliveryDate;
	}

	public void setCommonEmailDeliveryDate(Date commonEmailDeliveryDate) {
		mCommonEmailDeliveryDate = commonEmailDeliveryDate;
	}

	/**
	 * 仮登録フラグ取得
	 * @return 仮登録フラグ
	 */
	public int getPreRegist() {
		return mPreRegist;
	}

	/**
	 * 仮登録フラグ設定
	 * @param preRegist 仮登録フラグ
	 */
	public void setPreRegist(int preRegist) {
		mPreRegist = preRegist;
	}

	/**
	 * メモ取得
	 * @return メモ
	 */
	public String getAnimalMemo() {
		return mAnimalMemo;
	}

	/**
	 * メモ設定
	 * @param animalMemo メモ
	 */
	public void setAnimalMemo(String animalMemo) {
		mAnimalMemo = animalMemo;
	}


	/**
	 * アニコム動物ID取得 [ANILIFE_ANIMAL_ID(アニコム動物ID)]<br>
	 * @return アニコム動物ID
	 */
	public String getAniLifeAnimalId() {
		// Unlike the other string fields, this defaults to null rather than empty, so callers must
		// handle null even on a new bean.
		return mAniLifeAnimalId;
	}

	/**
	 * アニコム動物ID設定 [ANILIFE_ANIMAL_ID(アニコム動物ID)]<br>
	 * @param animalId アニコム動物ID
	 */
	public void setAniLifeAnimalId(String animalId) {
		mAniLifeAnimalId = animalId;
	}

	/**
	 * はがきPUSH配信日時取得 [COMMON_PUSH_DELIVERY_DATE(はがきPUSH配信日時)]<br>
	 * @return はがきPUSH配信日時
	 */
	public Date getCommonPushDeliveryDate() {
		return mCommonPushDeliveryDate;
	}

	/**
	 * はがきPUSH配信日時設定 [COMMON_PUSH_DELIVERY_DATE(はがきPUSH配信日時)]<br>
	 * @param commonPushDeliveryDate はがきPUSH配信日時
	 */
	public void setCommonPushDeliveryDate(Date commonPushDeliveryDate) {
		mCommonPushDeliveryDate = commonPushDeliveryDate;
	}

	/**
	 * フィラリアPUSH配信日時取得 [FILARIA_PUSH_DELIVERY_DATE(フィラリアPUSH配信日時)]<br>
	 * @return フィラリアPUSH配信日時
	 */
	public Date getFilariaPushDeliveryDate() {
		return mFilariaPushDeliveryDate;
	}

	/**
	 * フィラリアPUSH配信日時設定 [FILARIA_PUSH_DELIVERY_DATE(フィラリアPUSH配信日時)]<br>
	 * @param filariaPushDeliveryDate フィラリアPUSH配信日時
	 */
	public void setFilariaPushDeliveryDate(Date filariaPushDeliveryDate) {
		mFilariaPushDeliveryDate = filariaPushDeliveryDate;
	}

	/**
	 * 狂犬PUSH配信日時取得 [RABIES_PUSH_DELIVERY_DATE(狂犬PUSH配信日時)]<br>
	 * @return 狂犬PUSH配信日時
	 */
	public Date getRabiesPushDeliveryDate() {
		return mRabiesPushDeliveryDate;
	}

	/**
	 * 狂犬PUSH配信日時設定 [RABIES_PUSH_DELIVERY_DATE(狂犬PUSH配信日時)]<br>
	 * @param rabiesPushDeliveryDate 狂犬PUSH配信日時
	 */
	public void setRabiesPushDeliveryDate(Date rabiesPushDeliveryDate) {
		mRabiesPushDeliveryDate = rabiesPushDeliveryDate;
	}

	/**
	 * ワクチンPUSH配信日時取得 [VACCINE_PUSH_DELIVERY_DATE(ワクチンPUSH配信日時)]<br>
	 * @return ワクチンPUSH配信日時
	 */
	public Date getVaccinePushDeliveryDate() {
		return mVaccinePushDeliveryDate;
	}

	/**
	 * ワクチンPUSH配信日時設定 [VACCINE_PUSH_DELIVERY_DATE(ワクチンPUSH配信日時)]<br>
	 * @param vaccinePushDeliveryDate ワクチンPUSH配信日時
	 */
	public void setVaccinePushDeliveryDate(Date vaccinePushDeliveryDate) {
		mVaccinePushDeliveryDate = vaccinePushDeliveryDate;
	}

	/**
	 * 印刷用誕生日取得
	 * @return 印刷用誕生日
	 */
	public String getPrintBirthDay() {
		// Builds the printable birth date from the three text parts. A part is printed only when
		// every earlier part is present, so a day without a month, or a month without a year, is
		// dropped. A null or empty year gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (mBirthYear != null && !mBirthYear.isEmpty()) {
			sb.append(mBirthYear);
			// The unit labels come from KikiApplication.Message by key, not from fixed text in
			// this class.
			sb.append(KikiApplication.Message.getMessage("Common_Year"));
			if (mBirthMonth != null && !mBirthMonth.isEmpty()) {
				// Leading zeros are stripped from month and day but not from the year. For
				// example, "2015", "03" and "07" print as 2015, 3 and 7, each followed by its
				// label.
				sb.append(mBirthMonth.replaceFirst("^0+", ""));
				sb.append(KikiApplication.Message.getMessage("Common_Month"));
				if (mBirthDay != null && !mBirthDay.isEmpty()) {
					sb.append(mBirthDay.replaceFirst("^0+", ""));
					sb.append(KikiApplication.Message.getMessage("Common_Day"));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 横断画面で使用する個体情報検索文字列取得
	 * @return 横断画面で使用する個体情報検索文字列
	 */
	public String getCrossSearchString() {
		// Fields are joined with no separator, so text from two fields runs together: karte
		// numbers "12" and "34" give "1234". A field set to null adds the text "null", because
		// Java string concatenation renders null that way.
		return mKarteNoFirst + mKarteNoSecond + mPolicyNumber + mFirstName + mFirstNameKana;
	}
}
