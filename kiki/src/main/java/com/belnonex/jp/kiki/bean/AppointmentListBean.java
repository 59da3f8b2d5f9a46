package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.ReserveType;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds one appointment row for the list screen and the printed report. It only stores values. The
 * display and print texts are not derived from the raw fields here, so callers must fill both and
 * keep them in step. Strings start as "" except mTargetContractNo, which starts null. Dates and
 * mReserveType start as null, ints as 0, and the interview list as an empty list.
 */
public class AppointmentListBean {

	// 予約ID
	private String mId = "";
	// 予約日付
	private Date mAppointmentDate = null;
	// 予約時間(開始)
	private Date mStartTime = null;
	// 予約時間(終了)
	private Date mEndTime = null;
	// 飼い主ID
	private String mKeeperId = "";
	// 動物ID
	private String mAnimalId = "";
	// 受付情報ID
	private String mReceptInfoId = "";
	// 来院目的
	private int mAppointmentContent = 0;
	// 来院目的(表示確認用)
	private String mAppointmentContentText = "";
	// 新規登録フラグ
	private int mNewRegistFlag = 0;
	// カルテ番号(第一年度番号)
	private String mKarteNoFirst = "";	
	// カルテ番号(第二年度番号)
	private String mKarteNoSecond = "";	
	// 飼い主(姓)
	private String mKeeperFamilyName = "";	
	// 飼い主(名)
	private String mKeeperFirstName = "";	
	// 飼い主(電話番号)
	private String mKeeperPhoneNoFirst = "";
	// 飼い主(メールアドレス)
	private String mKeeperMailAddressFirst = "";
	// 動物名
	private String mAnimalName = "";
	// 動物種別
	private int mAnimalSpecies = 0;
	// 動物品種
	private int mAnimalVariety = 0;
	// 死亡日
	private Date mAnimalDmiseDate = null;
	// 終了種別
	private int mAnimalStopFlag = 0;
	// カルテ担当者ID
	private String mKarteCurrentDoctorId = "";
	// カルテ状態
	private int mKarteStatus = 0;
	// 対象契約番号
	private String mTargetContractNo;
	// 対象契約番号(動物)
	private String mAnimalTargetContractNo = "";

	// 予約日付(画面表示用)
	private String mAppointmentDateText = "";
	// 予約日付(印刷表示用)
	private String mAppointmentDateTextForPrint = "";
	// 予約時間(画面表示用)
	private String mAppointmentTimeText = "";
	// カルテ番号(画面表示用)
	private String mKarteNoText = "";
	// 飼い主(画面表示用)
	private String mKeeperNameText = "";
	// 飼い主(姓)(画面表示用)
	private String mKeeperFamilyNameText = "";
	// 動物(画面表示用)
	private String mAnimalNameText = "";
	// 動物(印刷表示用)
	private String mAnimalNameTextForPrint = "";
	// 種別(画面表示用)
	private String mSpeciesText = "";
	// 品種(画面表示用)
	private String mVarietyText = "";
	// 担当獣医師 (画面表示用)
	private String mKarteCurrentDoctorText = "";
	// 名前 (画面表示用)
	private String mAppointmentContentNameText = "";

	//作成日
	private Date mCreatedAt = null;
	//予約種別 
	private ReserveType mReserveType = null;
	// 予約区分(印刷表示用)
	private String mReserveTypeTextForPrint = "";
	//anicom-goの場合に利用 動物名
	private String mAnicomGoAnimalName = "";
	//anicom-goの場合に利用 飼い主 苗字
	private String mAnicomGoFamilyName = "";
	//anicom-goの場合に利用 飼い主 名前
	private String mAnicomGoFirstName = "";
	//anicom-goの場合に利用 動物種別
	private String mAnicomGoSpeciesLabel = "";
	//anicom-goの場合に利用 動物品種
	private String mAnicomGoVarietyLabel = "";
	//anicom-goの場合に利用 飼い主からのメッセージ
	private String mAnicomGoMessage = "";
	//anicom-goの場合に利用 予診の内容
	private ArrayList<AnicomGoAppointmentInterviewBean> mAnicomGoInterviewList = new ArrayList<AnicomGoAppointmentInterviewBean>(); 
	//anicom-goの場合に利用 コースID
	private String mAnicomGoCourseId = "";
	//anicom-goの場合に利用 コース名称 
	private String mAnicomGoCourseName = "";
	//anicom-goの場合に利用 電話番号
	private String mAnicomGoPhoneNo = "";
	//anicom-goの場合に利用 メールアドレス
	private String mAnicomGoMailAddress = "";
	//e-parkの場合に利用 動物名
	private String mEparkAnimalName = "";
	//e-parkの場合に利用 飼い主 苗字
	private String mEparkFamilyName = "";
	//e-parkの場合に利用 飼い主 名前
	private String mEparkFirstName = "";
	//e-parkの場合に利用 動物種別
	private int mEparkAnimalSpecies = 0;
	//e-parkの場合に利用 動物品種
	private int mEparkAnimalVariety = 0;
	//e-parkの場合に利用 電話番号
	private String mEparkPhoneNo = "";
	//e-parkの場合に利用 メールアドレス
	private String mEparkMailAddress = "";
	// 電話番号
	private String mPhoneNo = "";
	// メールアドレス
	private String mMailAddress = "";

	/**
	 * 予約IDを取得します。
	 * @return 予約ID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 予約IDを設定します。
	 * @param id 予約ID
	 */
	public void setId(String id) {
		// Stored as given with no check, so passing null makes getId return null instead of the ""
		// default. The same holds for every setter in this class.
		mId = id;
	}

	/**
	 * 予約日付を取得します。
	 * @return 予約日付
	 */
	public Date getAppointmentDate() {
		// Returns the stored Date instance itself, not a copy, so changing it changes this bean.
		// It is null until set.
		return mAppointmentDate;
	}

	/**
	 * 予約日付を設定します。
	 * @param appointmentDate 予約日付
	 */
	public void setAppointmentDate(Date appointmentDate) {
		// Keeps the caller's Date reference, so later changes to that Date show through here.
		mAppointmentDate = appointmentDate;
	}

	/**
	 * 予約時間(開始)を取得します。
	 * @return 予約時間(開始)
	 */
	public Date getStartTime() {
		return mStartTime;
	}

	/**
	 * 予約時間(開始)を設定します。
	 * @param startTime 予約時間(開始)
	 */
	public void setStartTime(Date startTime) {
		mStartTime = startTime;
	}

	/**
	 * 予約時間(終了)を取得します。
	 * @return 予約時間(終了)
	 */
	public Date getEndTime() {
		return mEndTime;
	}

	/**
	 * 予約時間(終了)を設定します。
	 * @param endTime 予約時間(終了)
	 */
	public void setEndTime(Date endTime) {
		// Start and end times are set independently. Nothing here checks that the start comes
		// before the end or that both fall on the appointment date.
		mEndTime = endTime;
	}

	/**
	 * 飼い主IDを取得します。
	 * @return 飼い主ID
	 */
	public String getKeeperId() {
		return mKeeperId;
	}

	/**
	 * 飼い主IDを設定します。
	 * @param keeperId 飼い主ID
	 */
	public void setKeeperId(String keeperId) {
		mKeeperId = keeperId;
	}

	/**
	 * 動物IDを取得します。
	 * @return 動物ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 動物IDを設定します。
	 * @param animalId 動物ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}

	/**
	 * 受付情報IDを取得します。
	 * @return 受付情報ID
	 */
	public String getReceptInfoId() {
		return mReceptInfoId;
	}

	/**
	 * 受付情報IDを設定します。
	 * @param receptInfoId 受付情報ID
	 */
	public void setReceptInfoId(String receptInfoId) {
		mReceptInfoId = receptInfoId;
	}

	/**
	 * 来院目的を取得します。
	 * @return 来院目的
	 */
	public int getAppointmentContent() {
		return mAppointmentContent;
	}

	/**
	 * 来院目的を設定します。
	 * @param appointmentContent 来院目的
	 */
	public void setAppointmentContent(int appointmentContent) {
		// Any int is accepted and 0 is the default until set. mAppointmentContentText is not
		// updated from this code.
		mAppointmentContent = appointmentContent;
	}

	/**
	 * 来院目的を取得します。
	 * @return 来院目的
	 */
	public String getAppointmentContentText() {
		return mAppointmentContentText;
	}

	/**
	 * 来院目的を設定します。
	 * @param appointmentContentText 来院目的
	 */
	public void setAppointmentContentText(String appointmentContentText) {
		// Independent of mAppointmentContent, so the two can disagree if only one is set.
		mAppointmentContentText = appointmentContentText;
	}

	/**
	 * 新規登録フラグを取得します。
	 * @return 新規登録フラグ
	 */
	public int getNewRegistFlag() {
		return mNewRegistFlag;
	}

	/**
	 * 新規登録フラグを設定します。
	 * @param newRegistFlag 新規登録フラグ
	 */
	public void setNewRegistFlag(int newRegistFlag) {
		// Plain int with default 0; no value is checked here.
		mNewRegistFlag = newRegistFlag;
	}

	/**
	 * カルテ番号(第一年度番号)を取得します。
	 * @return カルテ番号(第一年度番号)
	 */
	public String getKarteNoFirst() {
		return mKarteNoFirst;
	}

	/**
	 * カルテ番号(第一年度番号)を設定します。
	 * @param karteNoFirst カルテ番号(第一年度番号)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}

	/**
	 * カルテ番号(第二年度番号)を取得します。
	 * @return カルテ番号(第二年度番号)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテ番号(第二年度番号)を設定します。
	 * @param karteNoSecond カルテ番号(第二年度番号)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		// The karte number is kept as two separate strings, and mKarteNoText is not built from
		// them here.
		mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 飼い主(姓)を取得します。
	 * @return 飼い主(姓)
	 */
	public String getKeeperFamilyName() {
		return mKeeperFamilyName;
	}

	/**
	 * 飼い主(姓)を設定します。
	 * @param keeperFamilyName 飼い主(姓)
	 */
	public void setKeeperFamilyName(String keeperFamilyName) {
		mKeeperFamilyName = keeperFamilyName;
	}

	/**
	 * 飼い主(名)を取得します。
	 * @return 飼い主(名)
	 */
	public String getKeeperFirstName() {
		return mKeeperFirstName;
	}

	/**
	 * 飼い主(名)を設定します。
	 * @param keeperFirstName 飼い主(名)
	 */
	public void setKeeperFirstName(String keeperFirstName) {
		// Family and first names are stored separately. mKeeperNameText and mKeeperFamilyNameText
		// are not composed from them here.
		mKeeperFirstName = keeperFirstName;
	}

	/**
	 * 飼い主(電話番号)を取得します。
	 * @return 飼い主(電話番号)
	 */
	public String getKeeperPhoneNoFirst() {
		return mKeeperPhoneNoFirst;
	}

	/**
	 * 飼い主(電話番号)を設定します。
	 * @param keeperPhoneNoFirst 飼い主(電話番号)
	 */
	public void setKeeperPhoneNoFirst(String keeperPhoneNoFirst) {
		mKeeperPhoneNoFirst = keeperPhoneNoFirst;
	}

	/**
	 * 飼い主(メールアドレス)を取得します。
	 * @return 飼い主(メールアドレス)
	 */
	public String getKeeperMailAddressFirst() {
		return mKeeperMailAddressFirst;
	}

	/**
	 * 飼い主(メールアドレス)を設定します。
	 * @param keeperMailAddressFirst 飼い主(メールアドレス)
	 */
	public void setKeeperMailAddressFirst(String keeperMailAddressFirst) {
		mKeeperMailAddressFirst = keeperMailAddressFirst;
	}

	/**
	 * 動物名を取得します。
	 * @return 動物名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 動物名を設定します。
	 * @param animalName 動物名
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}

	/**
	 * 動物種別を取得します。
	 * @return 動物種別
	 */
	public int getAnimalSpecies() {
		return mAnimalSpecies;
	}

	/**
	 * 動物種別を設定します。
	 * @param animalSpecies 動物種別
	 */
	public void setAnimalSpecies(int animalSpecies) {
		// Species and variety are int codes. mSpeciesText and mVarietyText are not looked up from
		// them here.
		mAnimalSpecies = animalSpecies;
	}

	/**
	 * 動物品種を取得します。
	 * @return 動物品種
	 */
	public int getAnimalVariety() {
		return mAnimalVariety;
	}

	/**
	 * 動物品種を設定します。
	 * @param animalVariety 動物品種
	 */
	public void setAnimalVariety(int animalVariety) {
		mAnimalVariety = animalVariety;
	}

	/**
	 * 死亡日を取得します。
	 * @return 死亡日
	 */
	public Date getAnimalDemiseDate() {
		// The getter and setter spell this name differently. JavaBeans introspection therefore
		// sees a read-only animalDemiseDate and a write-only animalDmiseDate rather than one
		// property.
		return mAnimalDmiseDate;
	}

	/**
	 * 死亡日を設定します。
	 * @param animalDmiseDate 死亡日
	 */
	public void setAnimalDmiseDate(Date animalDmiseDate) {
		mAnimalDmiseDate = animalDmiseDate;
	}

	/**
	 * 終了種別を取得します。
	 * @return 終了種別
	 */
	public int getAnimalStopFlag() {
		return mAnimalStopFlag;
	}

	/**
	 * 終了種別を設定します。
	 * @param animalStopFlag 終了種別
	 */
	public void setAnimalStopFlag(int animalStopFlag) {
		mAnimalStopFlag = animalStopFlag;
	}

	/**
	 * カルテ担当者IDを取得します。
	 * @return カルテ担当者ID
	 */
	public String getKarteCurrentDoctorId() {
		return mKarteCurrentDoctorId;
	}

	/**
	 * カルテ担当者IDを設定します。
	 * @param karteCurrentDoctorId カルテ担当者ID
	 */
	public void setKarteCurrentDoctorId(String karteCurrentDoctorId) {
		mKarteCurrentDoctorId = karteCurrentDoctorId;
	}

	/**
	 * カルテ状態を取得します。
	 * @return カルテ状態
	 */
	public int getKarteStatus() {
		return mKarteStatus;
	}

	/**
	 * カルテ状態を設定します。
	 * @param karteStatus カルテ状態
	 */
	public void setKarteStatus(int karteStatus) {
		mKarteStatus = karteStatus;
	}

	/**
	 * 対象契約番号を取得します。
	 * @return 対象契約番号
	 */
	public String getTargetContractNo() {
		// Unlike the other string fields, this one has no initializer, so it returns null until
		// set.
		return mTargetContractNo;
	}

	/**
	 * 対象契約番号を設定します。
	 * @param targetContractNo 対象契約番号
	 */
	public void setTargetContractNo(String targetContractNo) {
		mTargetContractNo = targetContractNo;
	}

	/**
	 * 対象契約番号(動物)を取得します。
	 * @return 対象契約番号(動物)
	 */
	public String getAnimalTargetContractNo() {
		// Defaults to "" and is set separately from mTargetContractNo.
		return mAnimalTargetContractNo;
	}

	/**
	 * 対象契約番号(動物)を設定します。
	 * @param animalTargetContractNo 対象契約番号(動物)
	 */
	public void setAnimalTargetContractNo(String animalTargetContractNo) {
		mAnimalTargetContractNo = animalTargetContractNo;
	}
	
	/**
	 * 予約日付(画面表示用)を取得します。
	 * @return 予約日付(画面表示用)
	 */
	public String getAppointmentDateText() {
		return mAppointmentDateText;
	}

	/**
	 * 予約日付(画面表示用)を設定します。
	 * @param appointmentDateText 予約日付(画面表示用)
	 */
	public void setAppointmentDateText(String appointmentDateText) {
		// Not derived from mAppointmentDate. The screen text and the print text are each set
		// separately.
		mAppointmentDateText = appointmentDateText;
	}

	/**
	 * 予約日付(印刷表示用)を取得します。
	 * @return 予約日付(印刷表示用)
	 */
	public String getAppointmentDateTextForPrint() {
		return mAppointmentDateTextForPrint;
	}

	/**
	 * 予約日付(印刷表示用)を設定します。
	 * @param appointmentDateTextForPrint 予約日付(印刷表示用)
	 */
	public void setAppointmentDateTextForPrint(String appointmentDateTextForPrint) {
		// Separate from mAppointmentDateText; setting one does not change the other.
		mAppointmentDateTextForPrint = appointmentDateTextForPrint;
	}

	/**
	 * 予約時間(画面表示用)を取得します。
	 * @return 予約時間(画面表示用)
	 */
	public String getAppointmentTimeText() {
		return mAppointmentTimeText;
	}

	/**
	 * 予約時間(画面表示用)を設定します。
	 * @param appointmentTimeText 予約時間(画面表示用)
	 */
	public void setAppointmentTimeText(String appointmentTimeText) {
		mAppointmentTimeText = appointmentTimeText;
	}

	/**
	 * カルテ番号(画面表示用)を取得します。
	 * @return カルテ番号(画面表示用)
	 */
	public String getKarteNoText() {
		return mKarteNoText;
	}

	/**
	 * カルテ番号(画面表示用)を設定します。
	 * @param karteNoText カルテ番号(画面表示用)
	 */
	public void setKarteNoText(String karteNoText) {
		mKarteNoText = karteNoText;
	}

	/**
	 * 飼い主(画面表示用)を取得します。
	 * @return 飼い主(画面表示用)
	 */
	public String getKeeperNameText() {
		return mKeeperNameText;
	}

	/**
	 * 飼い主(画面表示用)を設定します。
	 * @param keeperNameText 飼い主(画面表示用)
	 */
	public void setKeeperNameText(String keeperNameText) {
		mKeeperNameText = keeperNameText;
	}

	/**
	 * 飼い主(姓)(画面表示用)を取得します。
	 * @return 飼い主(姓)(画面表示用)
	 */
	public String getKeeperFamilyNameText() {
		return mKeeperFamilyNameText;
	}

	/**
	 * 飼い主(姓)(画面表示用)を設定します。
	 * @param keeperFamilyNameText 飼い主(姓)(画面表示用)
	 */
	public void setKeeperFamilyNameText(String keeperFamilyNameText) {
		mKeeperFamilyNameText = keeperFamilyNameText;
	}

	/**
	 * 動物(画面表示用)を取得します。
	 * @return 動物(画面表示用)
	 */
	public String getAnimalNameText() {
		return mAnimalNameText;
	}

	/**
	 * 動物(画面表示用)を設定します。
	 * @param animalNameText 動物(画面表示用)
	 */
	public void setAnimalNameText(String animalNameText) {
		mAnimalNameText = animalNameText;
	}

	/**
	 * 動物(印刷表示用)を取得します。
	 * @return 動物(印刷表示用)
	 */
	public String getAnimalNameTextForPrint() {
		return mAnimalNameTextForPrint;
	}

	/**
	 * 動物(印刷表示用)を設定します。
	 * @param animalNameTextForPrint 動物(印刷表示用)
	 */
	public void setAnimalNameTextForPrint(String animalNameTextForPrint) {
		// Separate from mAnimalNameText; setting one does not change the other.
		mAnimalNameTextForPrint = animalNameTextForPrint;
	}

	/**
	 * 種別(画面表示用)を取得します。
	 * @return 種別(画面表示用)
	 */
	public String getSpeciesText() {
		return mSpeciesText;
	}

	/**
	 * 種別(画面表示用)を設定します。
	 * @param speciesText 種別(画面表示用)
	 */
	public void setSpeciesText(String speciesText) {
		mSpeciesText = speciesText;
	}

	/**
	 * 品種(画面表示用)を取得します。
	 * @return 品種(画面表示用)
	 */
	public String getVarietyText() {
		return mVarietyText;
	}

	/**
	 * 品種(画面表示用)を設定します。
	 * @param varietyText 品種(画面表示用)
	 */
	public void setVarietyText(String varietyText) {
		mVarietyText = varietyText;
	}

	/**
	 * 担当獣医師(画面表示用)を取得します。
	 * @return 担当獣医師(画面表示用)
	 */
	public String getKarteCurrentDoctorText() {
		return mKarteCurrentDoctorText;
	}

	/**
	 * 担当獣医師(画面表示用)を設定します。
	 * @param karteCurrentDoctorText 担当獣医師(画面表示用)
	 */
	public void setKarteCurrentDoctorText(String karteCurrentDoctorText) {
		mKarteCurrentDoctorText = karteCurrentDoctorText;
	}

	/**
	 * 名前 (画面表示用)を取得します。
	 * @return 名前 (画面表示用)
	 */
	public String getAppointmentContentNameText() {
		return mAppointmentContentNameText;
	}

	/**
	 * 名前 (画面表示用)を設定します。
	 * @param appointmentContentNameText 名前 (画面表示用)
	 */
	public void setAppointmentContentNameText(String appointmentContentNameText) {
		// Set independently of mAppointmentContent and mAppointmentContentText.
		mAppointmentContentNameText = appointmentContentNameText;
	}

	public Date getCreatedAt() {
		// Null until set; there is no default creation time.
		return mCreatedAt;
	}

	public void setCreatedAt(Date data) {
		mCreatedAt = data;
	}

	public ReserveType getReserveType() {
		// Null until set, so callers must handle a missing reservation type.
		return mReserveType;
	}

	public void setReserveType(ReserveType data) {
		mReserveType = data;
	}
	
	/**
	 * 予約区分(印刷表示用)を取得します。
	 * @return 予約区分(印刷表示用)
	 */
	public String getReserveTypeTextForPrint() {
		return mReserveTypeTextForPrint;
	}

	/**
	 * 予約区分(印刷表示用)を設定します。
	 * @param reserveTypeTextForPrint 予約区分(印刷表示用)
	 */
	public void setReserveTypeTextForPrint(String reserveTypeTextForPrint) {
		// Not derived from mReserveType; the caller sets it.
		mReserveTypeTextForPrint = reserveTypeTextForPrint;
	}
	
	public String getAnicomGoAnimalName() {
		return mAnicomGoAnimalName;
	}

	public void setAnicomGoAnimalName(String data) {
		// The anicom-go fields are filled separately from the keeper and animal fields. Setting
		// one group leaves the other unchanged.
		mAnicomGoAnimalName = data;
	}

	public String getAnicomGoFamilyName() {
		return mAnicomGoFamilyName;
	}

	public void setAnicomGoFamilyName(String data) {
		mAnicomGoFamilyName = data;
	}

	public String getAnicomGoFirstName() {
		return mAnicomGoFirstName;
	}

	public void setAnicomGoFirstName(String data) {
		mAnicomGoFirstName = data;
	}

	public String getAnicomGoSpeciesLabel() {
		return mAnicomGoSpeciesLabel;
	}

	public void setAnicomGoSpeciesLabel(String data) {
		// The anicom-go species and variety are String labels, while the regular and e-park ones
		// are int codes.
		mAnicomGoSpeciesLabel = data;
	}
	
	public String getAnicomGoVarietyLabel() {
		return mAnicomGoVarietyLabel;
	}

	public void setAnicomGoVarietyLabel(String data) {
		mAnicomGoVarietyLabel = data;
	}

	public String getAnicomGoMessage() {
		return mAnicomGoMessage;
	}

	public void setAnicomGoMessage(String data) {
		mAnicomGoMessage = data;
	}

	public ArrayList<AnicomGoAppointmentInterviewBean> getAnicomGoInterviewList() {
		// Returns the live list, not a copy, so adding to it changes this bean. It starts empty
		// rather than null.
		return mAnicomGoInterviewList;
	}

	public void setAnicomGoInterviewList(ArrayList<AnicomGoAppointmentInterviewBean> data) {
		// Stores the given list reference, so passing null makes the getter return null.
		mAnicomGoInterviewList = data;
	}

	public String getAnicomGoCourseId() {
		return mAnicomGoCourseId;
	}

	public void setAnicomGoCourseId(String data) {
		mAnicomGoCourseId = data;
	}
	
	public String getAnicomGoCourseName() {
		return mAnicomGoCourseName;
	}

	public void setAnicomGoCourseName(String data) {
		mAnicomGoCourseName = data;
	}
	
public String getAnicomGoPhoneNo() {
	return mAnicomGoPhoneNo;
}

public void setAnicomGoPhoneNo(String data) {
	mAnicomGoPhoneNo = data;
}

public String getAnicomGoMailAddress() {
	return mAnicomGoMailAddress;
}

public void setAnicomGoMailAddress(String data) {
	mAnicomGoMailAddress = data;
}

public String getEparkAnimalName() {
	return mEparkAnimalName;
}

public void setEparkAnimalName(String data) {
	mEparkAnimalName = data;
}

public String getEparkFamilyName() {
	return mEparkFamilyName;
}

public void setEparkFamilyName(String data) {
	mEparkFamilyName = data;
}

public String getEparkFirstName() {
	return mEparkFirstName;
}

public void setEparkFirstName(String data) {
	mEparkFirstName = data;
}

public int getEparkAnimalSpecies() {
	return mEparkAnimalSpecies;
}

public void setEparkAnimalSpecies(int data) {
	mEparkAnimalSpecies = data;
}

public int getEparkAnimalVariety() {
	return mEparkAnimalVariety;
}

public void setEparkAnimalVariety(int data) {
	mEparkAnimalVariety = data;
}

public String getEparkPhoneNo() {
	return mEparkPhoneNo;
}

public void setEparkPhoneNo(String data) {
	mEparkPhoneNo = data;
}

public String getEparkMailAddress() {
	return mEparkMailAddress;
}

public void setEparkMailAddress(String data) {
	mEparkMailAddress = data;
}
	
public String getPhoneNo() {
	return mPhoneNo;
}

public void setPhoneNo(String data) {
	// Kept apart from the keeper, anicom-go and e-park phone numbers; none of them is copied into
	// it here.
	mPhoneNo = data;
}

public String getMailAddress() {
	return mMailAddress;
}

public void setMailAddress(String data) {
	mMailAddress = data;
}
}
