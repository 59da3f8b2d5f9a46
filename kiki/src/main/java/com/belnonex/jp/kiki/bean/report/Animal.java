package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 動物台帳の帳票項目を管理するBeanクラスです
 */
public class Animal extends AnimalBean {

	//======================================
	// 定数定義
	//======================================
	/** 存在する */
	private static final int EXSIST                   = 1;
	// プロパティファイルのキー
	/** 「印刷」はい */
	private static final String PRINT_YES = "PatientRegistrationCard_Print_Yes";
	/** 「印刷」いいえ */
	private static final String PRINT_NO = "PatientRegistrationCard_Print_No";

	//======================================
	// フィールド
	//======================================
	/** カルテ接頭辞 */
	private String mKarteNoPrefix;
	/** 動物種（名称） */
	private String mSpeciesStr;
	/** 動物品種（名称） */
	private String mVarietyStr;
	/** 動物毛色（名称） */
	private String mFurColorStr;
	/** 性別（名称） */
	private String mSexStr;
	/** 犬体格（名称） */
	private String mSizeStr;
	/** 動物気性（名称） */
	private String mCharacterStr;
	/** 入手経緯（名称） */
	private String mObtainRouteStr;
	/** 飼育環境（名称） */
	private String mLifeEnvironmentStr;
	/** 日常食事（名称） */
	private String mDailyMealStr;
	/** 状態１（名称） */
	private String mType1Str;
	/** 状態２（名称） */
	private String mType2Str;
	/** 状態３（名称） */
	private String mType3Str;
	/** 主治医（名称） */
	private String mPrimaryDoctorStr;
	/** 一時停止理由（名称） */
	private String mStopReasonStr;
	/** 商品名（名称） */
	private String mCommodityNameStr;
	/** 動物写真 */
	private byte[] mAnimalPhoto;

	//======================================
	// コンストラクタ
	//======================================
	/**
	 * コンストラクタ
	 */
	public Animal() {
		super();

		// Every name field starts as an empty string and the photo as null. The getters still pass
		// the names through CommonUtil.convertEmptyString, because a setter may store null.
		this.mKarteNoPrefix = "";
		this.mSpeciesStr = "";
		this.mVarietyStr = "";
		this.mFurColorStr = "";
		this.mSexStr = "";
		this.mSizeStr = "";
		this.mCharacterStr = "";
		this.mObtainRouteStr = "";
		this.mLifeEnvironmentStr = "";
		this.mDailyMealStr = "";
		this.mType1Str = "";
		this.mType2Str = "";
		this.mType3Str = "";
		this.mPrimaryDoctorStr = "";
		this.mStopReasonStr = "";
		this.mCommodityNameStr = "";
		this.mAnimalPhoto = null;
	}

	/**
	 * 保険契約番号を取得します。
	 * @return 保険契約番号
	 */
	@Override
	public String getTargetContractNo() {
		// Overridden only to pass the parent value through CommonUtil.convertEmptyString, like
		// every text getter in this class.
		return CommonUtil.convertEmptyString(super.getTargetContractNo());
	}

	/**
	 * カルテ接頭辞をセットします。
	 * @param prefix カルテ接頭辞
	 */
	public void setKarteNoPrefix(String prefix) {
		this.mKarteNoPrefix = prefix;
	}

	/**
	 * カルテ接頭辞を取得します。
	 * @return カルテ接頭辞
	 */
	public String getKarteNoPrefix() {
		// The setter stores the prefix as given, so the field itself may hold null; the conversion
		// happens only on read.
		return CommonUtil.convertEmptyString(mKarteNoPrefix);
	}

	/**
	 * カルテNo.先頭部を取得します。
	 * @return カルテNo.先頭部
	 */
	@Override
	public String getKarteNoFirst() {

		return CommonUtil.convertEmptyString(super.getKarteNoFirst());
	}

	/**
	 * カルテNo.後続部を取得します。
	 * @return カルテNo.後続部
	 */
	@Override
	public String getKarteNoSecond() {

		return CommonUtil.convertEmptyString(super.getKarteNoSecond());
	}


	/**
	 * 初回来院日を取得します。
	 * @return 初回来院日
	 */
	public String getFirstVisitedDateStr() {

		// The date pattern is looked up from the message key Common_Date_Format on every call, so
		// all date getters here share one pattern.
		return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
				super.getFirstVisitedDate(),
				KikiApplication.Message.getMessage("Common_Date_Format")));
	}

	/**
	 * 動物名を取得します。
	 * @return 動物名
	 */
	@Override
	public String getFirstName() {

		return CommonUtil.convertEmptyString(super.getFirstName());
	}

	/**
	 * 動物名 フリガナを取得します。
	 * @return 動物名 フリガナ
	 */
	@Override
	public String getFirstNameKana() {

		return CommonUtil.convertEmptyString(super.getFirstNameKana());
	}


	/**
	 * 動物種（名称）を取得します。
	 * @return 動物種（名称）
	 */
	public String getSpeciesStr() {

		return CommonUtil.convertEmptyString(mSpeciesStr);
	}

	/**
	 * 動物種（名称）をセットします。
	 * @param species 動物種（名称）
	 */
	public void setSpeciesStr(String species) {
		this.mSpeciesStr = species;
	}

	/**
	 * 動物品種（名称）を取得します。
	 * @return 動物品種（名称）
	 */
	public String getVarietyStr() {

		return CommonUtil.convertEmptyString(mVarietyStr);
	}

	/**
	 * 動物品種（名称）をセットします。
	 * @param variety 動物品種（名称）
	 */
	public void setVariety(String variety) {
		// This setter has no Str suffix, so JavaBeans introspection treats it as a separate
		// variety property, not as the setter for getVarietyStr. The same holds for setFurColor,
		// setSex and setStopReason.
		this.mVarietyStr = variety;
	}

	/**
	 * 動物毛色（名称）を取得します。
	 * @return 動物毛色（名称）
	 */
	public String getFurColorStr() {

		return CommonUtil.convertEmptyString(mFurColorStr);
	}

	/**
	 * 動物毛色（名称）をセットします。
	 * @param furColor 動物毛色（名称）
	 */
	public void setFurColor(String furColor) {
		this.mFurColorStr = furColor;
	}

	/**
	 * 性別（名称）を取得します。
	 * @return 性別（名称）
	 */
	public String getSexStr() {

		return CommonUtil.convertEmptyString(mSexStr);
	}

	/**
	 * 性別（名称）をセットします。
	 * @param sex 性別（名称）
	 */
	public void setSex(String sex) {
		this.mSexStr = sex;
	}

	/**
	 * 生年月日（年）を取得します。
	 * @return 生年月日（年）
	 */
	@Override
	public String getBirthYear() {

		return CommonUtil.convertEmptyString(super.getBirthYear());
	}

	/**
	 * 生年月日（月）を取得します。
	 * @return 生年月日（月）
	 */
	@Override
	public String getBirthMonth() {

		return CommonUtil.convertEmptyString(super.getBirthMonth());
	}

	/**
	 * 生年月日（日）を取得します。
	 * @return 生年月日（日）
	 */
	@Override
	public String getBirthDay() {

		return CommonUtil.convertEmptyString(super.getBirthDay());
	}

	/**
	 * 推定生年月日を取得します。
	 * @return 推定生年月日
	 */
	public String getEstimateBirthDateStr() {

		// getEstimateStr returns the Common_Estimate message only when the flag is exactly 1; any
		// other value gives an empty cell.
		return CommonUtil.convertEmptyString(getEstimateStr(super.getEstimateBirthDate()));
	}

	/**
	 * 去勢・避妊実施年月日（年）を取得します。
	 * @return 去勢・避妊実施年月日（年）
	 */
	@Override
	public String getBirthControlYear() {

		return CommonUtil.convertEmptyString(super.getBirthControlYear());
	}

	/**
	 * 去勢・避妊実施年月日（月）を取得します。
	 * @return 去勢・避妊実施年月日（月）
	 */
	@Override
	public String getBirthControlMonth() {

		return CommonUtil.convertEmptyString(super.getBirthControlMonth());
	}

	/**
	 * 去勢・避妊実施年月日（日）を取得します。
	 * @return 去勢・避妊実施年月日（日）
	 */
	@Override
	public String getBirthControlDay() {

		return CommonUtil.convertEmptyString(super.getBirthControlDay());
	}

	/**
	 * 推定去勢・避妊実施年月日を取得します。
	 * @return 推定去勢・避妊実施年月日
	 */
	public String getEstimateBirthControlDateStr() {

		// Same rule as the estimated birth date: only flag 1 prints the estimate text.
		return CommonUtil.convertEmptyString(getEstimateStr(super.getEstimateBirthControlDate()));
	}

	/**
	 * 犬体格（名称）を取得します。
	 * @return 犬体格（名称）
	 */
	public String getSizeStr() {

		return CommonUtil.convertEmptyString(mSizeStr);
	}

	/**
	 * 犬体格（名称）をセットします。
	 * @param size 犬体格（名称）
	 */
	public void setSizeStr(String size) {
		this.mSizeStr = size;
	}

	/**
	 * 動物気性（名称）を取得します。
	 * @return 動物気性（名称）
	 */
	public String getCharacterStr() {

		return CommonUtil.convertEmptyString(mCharacterStr);
	}
	/**
	 * 動物気性（名称）をセットします。
	 * @param character 動物気性（名称）
	 */
	public void setCharacterStr(String character) {
		this.mCharacterStr = character;
	}

	/**
	 * 入手経緯（名称）を取得します。
	 * @return 入手経緯（名称）
	 */
	public String getObtainRouteStr() {

		return CommonUtil.convertEmptyString(mObtainRouteStr);
	}
	/**
	 * 入手経緯（名称）をセットします。
	 * @param obtainRoute 入手経緯（名称）
	 */
	public void setObtainRouteStr(String obtainRoute) {
		this.mObtainRouteStr = obtainRoute;
	}

	/**
	 * マイクロチップNo.を取得します。
	 * @return マイクロチップNo.
	 */
	@Override
	public String getMicrochipId() {

		return CommonUtil.convertEmptyString(super.getMicrochipId());
	}

	/**
	 * 登録日を取得します。
	 * @return 登録日
	 */
	public String getMicrochipDateStr() {

		return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
				super.getMicrochipDate(),
				KikiApplication.Message.getMessage("Common_Date_Format")));
	}

	/**
	 * 最終来院日を取得します。
	 * @return 最終来院日
	 */
	public String getLatestVisitedDateStr() {

		return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
				super.getLatestVisitedDate(),
				KikiApplication.Message.getMessage("Common_Date_Format")));
	}

	/**
	 * 次回希望日を取得します。
	 * @return 次回希望日
	 */
	public String getNextVisitedDateStr() {

		return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
				super.getNextVisitedDate(),
				KikiApplication.Message.getMessage("Common_Date_Format")));
	}

	/**
	 * 飼育環境（名称）を取得します。
	 * @return 飼育環境（名称）
	 */
	public String getLifeEnvironmentStr() {

		return CommonUtil.convertEmptyString(mLifeEnvironmentStr);
	}

	/**
	 * 飼育環境（名称）をセットします。
	 * @param lifeEnvironment 飼育環境（名称）
	 */
	public void setLifeEnvironmentStr(String lifeEnvironment) {
		this.mLifeEnvironmentStr = lifeEnvironment;
	}

	/**
	 * 日常食事（名称）を取得します。
	 * @return 日常食事（名称）
	 */
	public String getDailyMealStr() {

		return CommonUtil.convertEmptyString(mDailyMealStr);
	}

	/**
	 * 日常食事（名称）をセットします。
	 * @param dailyMeal 日常食事（名称）
	 */
	public void setDailyMealStr(String dailyMeal) {
		this.mDailyMealStr = dailyMeal;
	}

	/**
	 * 薬物アレルギー歴（名称）を取得します。
	 * @return 薬物アレルギー歴（名称）
	 */
	public String getDrugAbnormalStr() {

		// Unlike the estimate and stop flags, this never yields an empty text. Flag 1 gives the
		// yes message, and every other value, including 0, gives the no message.
		return CommonUtil.convertEmptyString(getExistenceStr(super.getDrugAbnormal()));
	}

	/**
	 * 薬物アレルギー歴（詳細）を取得します。
	 * @return 薬物アレルギー歴（詳細）
	 */
	@Override
	public String getDrugAbnormalDetail() {

		return CommonUtil.convertEmptyString(super.getDrugAbnormalDetail());
	}

	/**
	 * 既往症（名称）を取得します。
	 * @return 既往症（名称）
	 */
	public String getMedicalHistoryStr() {

		return CommonUtil.convertEmptyString(getExistenceStr(super.getMedicalHistory()));
	}

	/**
	 * 既往症（詳細）を取得します。
	 * @return 既往症（詳細）
	 */
	@Override
	public String getMedicalHistoryDetail() {

		return CommonUtil.convertEmptyString(super.getMedicalHistoryDetail());
	}

	/**
	 * 状態１（名称）を取得します。
	 * @return 状態１（名称）
	 */
	public String getType1Str() {

		return CommonUtil.convertEmptyString(mType1Str);
	}

	/**
	 * 状態１（名称）をセットします。
	 * @param type 状態１（名称）
	 */
	public void setType1Str(String type) {
		this.mType1Str = type;
	}

	/**
	 * 状態２（名称）を取得します。
	 * @return 状態２（名称）
	 */
	public String getType2Str() {

		return CommonUtil.convertEmptyString(mType2Str);
	}

	/**
	 * 状態２（名称）をセットします。
	 * @param type 状態２（名称）
	 */
	public void setType2Str(String type) {
		this.mType2Str = type;
	}

	/**
	 * 状態３（名称）を取得します。
	 * @return 状態３（名称）
	 */
	public String getType3Str() {

		return CommonUtil.convertEmptyString(mType3Str);
	}

	/**
	 * 状態３（名称）をセットします。
	 * @param type 状態３（名称）
	 */
	public void setType3Str(String type) {
		this.mType3Str = type;
	}

	/**
	 * 主治医（名称）を取得します。
	 * @return 主治医（名称）
	 */
	public String getPrimaryDoctorStr() {

		return CommonUtil.convertEmptyString(mPrimaryDoctorStr);
	}

	/**
	 * 主治医（名称）をセットします。
	 * @param primaryDoctor 主治医（名称）
	 */
	public void setPrimaryDoctorStr(String primaryDoctor) {
		this.mPrimaryDoctorStr = primaryDoctor;
	}

	/**
	 * 停止フラグ（名称）を取得します。
	 * @return 停止フラグ（名称）
	 */
	public String getStopFlagStr() {

		// Shows the Common_Stop message only for flag value 1; any other value leaves the cell
		// blank.
		return CommonUtil.convertEmptyString(getStopFlag(super.getStopFlag()));
	}

	/**
	 * 一時停止期間を取得します。
	 * @return 一時停止期間
	 */
	public String getStopDateStr() {

		return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
				super.getStopDate(),
				KikiApplication.Message.getMessage("Common_Date_Format")));
	}

	/**
	 * 一時停止理由（名称）を取得します。
	 * @return 一時停止理由（名称）
	 */
	public String getStopReasonStr() {

		return CommonUtil.convertEmptyString(mStopReasonStr);
	}

	/**
	 * 一時停止理由（名称）をセットします。
	 * @param stopReason 一時停止理由（名称）
	 */
	public void setStopReason(String stopReason) {
		this.mStopReasonStr = stopReason;
	}

	/**
	 * 逝去日を取得します。
	 * @return 逝去日
	 */
	public String getDemiseDateStr() {

		return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
				super.getDemiseDate(),
				KikiApplication.Message.getMessage("Common_Date_Format")));
	}

	/**
	 * 状態（保険会社の名称）を取得します。
	 * @return 状態（名称）
	 */
	public String getStatusStr() {

		// Codes 1 to 3 each map to their own insurance label. 0, negative values and any other
		// code fall to the Common_Label_Insurance_Non label.
		return CommonUtil.convertEmptyString(getStatus(super.getStatus()));
	}

	/**
	 * 商品（名称）を取得します。
	 * @return 商品（名称）
	 */
	public String getCommodityNameStr() {

		return CommonUtil.convertEmptyString(mCommodityNameStr);
	}

	/**
	 * 商品（名称）をセットします。
	 * @param commodityName 商品（名称）
	 */
	public void setCommodityNameStr(String commodityName) {
		this.mCommodityNameStr = commodityName;
	}

	/**
	 * 契約者名を取得します。
	 * @return 契約者名
	 */
	@Override
	public String getContractName() {

		return CommonUtil.convertEmptyString(super.getContractName());
	}

	/**
	 * 契約番号を取得します。
	 * @return 契約番号
	 */
	@Override
	public String getPolicyNumber() {

		return CommonUtil.convertEmptyString(super.getPolicyNumber());
	}

    /**
     * 誕生日を取得します。
     * @return 誕生日
     */
    public String getBirthDateStr() {

        return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
                super.getBirthDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
    }

    /**
     * 保険開始日を取得します。
     * @return 保険開始日
     */
    public String getStartDateStr() {

        return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
                super.getStartDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
    }

    /**
     * 保険終了日を取得します。
     * @return 保険終了日
     */
    public String getEndDateStr() {

        return CommonUtil.convertEmptyString(CommonUtil.convertDateToFormattedString(
                super.getEndDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
    }

	/**
	 * 動物メモを取得します。
	 * @return 動物メモ
	 */
	@Override
	public String getAnimalMemo() {

		return CommonUtil.convertEmptyString(super.getAnimalMemo());
	}

	/**
	 * 動物写真をセットします。
	 * @param photo 動物写真
	 */
	public void setAnimalPhoto(byte[] photo) {
		// The array is kept by reference, not copied, so changes the caller makes afterwards
		// appear in later getAnimalPhoto streams.
		this.mAnimalPhoto = photo;
	}

	/**
	 * 動物写真を取得します。
	 * @return 動物写真（未設定の場合はnull）
	 */
	public InputStream getAnimalPhoto() {

		// Returns null, not an empty stream, when no photo is set or the array has length 0.
		// Otherwise each call wraps the stored array in a new stream, so repeated calls each read
		// from the start.
		InputStream inputStrem = null;
		if (mAnimalPhoto != null && mAnimalPhoto.length != 0) {
			inputStrem = new ByteArrayInputStream(mAnimalPhoto);
		}

		return inputStrem;
	}

	/**
	 * 推定を表示します
	 * @param estimateFlag 推定フラグ
	 * @return 存在する場合は「推定」
	 */
	private String getEstimateStr(int estimateFlag) {

		// Only the exact value of EXSIST counts as set; values such as 2 or -1 are treated like 0.
		if (estimateFlag == EXSIST) {
			return KikiApplication.Message.getMessage("Common_Estimate");
		}

		return "";
	}

	/**
	 * 印刷の有無を表示します。
	 * @param existence 存在フラグ
	 * @return 存在する場合は「はい」、存在しない場合は「いいえ」
	 */
	private String getExistenceStr(int existence) {

		// Any value but EXSIST falls through to the PRINT_NO message, so an unknown flag still
		// prints the no text.
		if (existence == EXSIST) {
			return KikiApplication.Message.getMessage(PRINT_YES);
		}

		return KikiApplication.Message.getMessage(PRINT_NO);
	}

	/**
	 * 停止フラグ（名称）を返します。
	 * @param stopFlag 停止フラグ
	 * @return 停止フラグが1の場合、‟停止”を返します
	 */
	private String getStopFlag(int stopFlag) {

		if (stopFlag == EXSIST) {
			return KikiApplication.Message.getMessage("Common_Stop");
		}

		return "";
	}

	/**
	 * 状態（名称）を返します。
	 * @param status ステータス
	 * @return ステータスが1～3の場合は対応する保険会社名、それ以外は保険なしの名称を返します
	 */
	private String getStatus(int status) {
		switch (status) {
		case 1:// anicom
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Anicom");

		case 2:// ipet
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Ipet");

		case 3:// sony
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Sony");

		default:
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Non");
		}
	}
}
