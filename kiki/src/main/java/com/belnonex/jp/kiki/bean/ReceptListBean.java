package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 受付リスト情報モデル.
 *
 */
public class ReceptListBean {

    /** カルテID */
    private String mKarteId = "";
    /** カルテ属性 */
    private String mKarteTargetContractNo = "";
    /** カルテ番号第一 */
    private String mKarteNoFirst = "";
    /** カルテ番号第二 */
    private String mKarteNoSecond = "";
    /** オーナID */
    private String mKeeperId = "";
    /** オーナ属性 */
    private String mKeeperTargetContractNo = "";
    /** オーナ姓 */
    private String mKeeperFamilyName = "";
    /** オーナ名 */
    private String mKeeperFirstName = "";
    /** オーナ姓カナ */
    private String mKeeperFamilyNameKana = "";
    /** オーナ名カナ */
    private String mKeeperFirstNameKana = "";
    /** オーナ種別区分１*/
    private int mKeeperType1 = 0;
    /** オーナ種別区分２ */
    private int mKeeperType2 = 0;
    /** オーナ種別区分３ */
    private int mKeeperType3 = 0;
    /** オーナメールアドレス１ */
    private String mKeeperMailAddressFirst = "";
    /** DM不要メール */
    private int mKeeperDmMail = 1;
    /** 動物ID */
    private String mAnimalId = "";
    /** 動物属性 */
    private String mAnimalTargetContractNo = "";
    /** 動物名 */
    private String mAnimalName = "";
    /** 動物カナ */
    private String mAnimalKana = "";
    /** 動物種別区分１ */
    private int mAnimalType1 = 0;
    /** 動物種別区分２*/
    private int mAnimalType2 = 0;
    /** 動物種別区分３ */
    private int mAnimalType3 = 0;
    /**  動物種別 */
    private int mAnimalSpecies = 0;
    /**  動物種別ラベル */
    private String mAnimalSpeciesLabel = "";
    /** 動物死亡日 */
    private Date mAnimalDemiseDate = null;
    /** 動物休止フラグ */
    private int mAnimalStopFlag = 0;
    /** アニライフ動物ID*/
    private String mAniLifeAnimalId = "";
    /** カルテ処方箋 */
    private int mKartePrescriptionFlag = 0;
    /** カルテ新規処方箋 */
    private int mKarteNewReceiptFlag = 0;
    /** カルテ宿泊 */
    private int mKarteStayFlag;
    /** カルテ受付時間 */
    private Date mKarteReceptionTime = null;
    /** カルテ会計済み日時 */
    private Date mKarteAccountClosedDate = null;
    /** カルテ状況 */
    private int mKarteStatus = 0;
    /** カルテ前カルテ状況 */
    private int mPreKarteStatus = 0;
    /** カルテサブカルテステータス */
    private int mSubKarteStatus = 0;
    /** カルテカルテ状況変更日時 */
    private Date mKarteStatusDate = null;
    /** カルテ担当医ID */
    private String mKarteCurrentDoctorId = "";
    /** 動物主治医ID */
    private String mAnimalPrimaryDoctorId = "";
    /** オーナー削除フラグ */
    private int mKeeperDeleteFlag = 0;
    /** 動物削除フラグ */
    private int mAnimalDeleteFlag = 0;
    /** 事前区触フラグ */
    private int mPreRegist = 0;
    /** 予約ID */
    private String mAppointmentId = "";
    /** 予約内容 */
    private int mAppointmentContent = 0;
    /** 予約内容文 */
    private String mAppointmentContentText = "";
    /** aniComGo予約ID */
    private String mAnicomGoAppointmentId = "";
    /** aniComGo予約コースID */
    private String mAnicomGoAppointmentCourseId = "";
    /** aniComGo予約メッセージ */
    private String mAnicomGoAppointmentMessage = "";
    /** 予約ツールチップ */
    private String mTooltipForAppointment = "";
    /** 接続先企業コード */
    private String mTargetContractNo = null;

    /**
     * コンストラクタ.
     */
    public ReceptListBean() {
        // These assignments repeat the values the field declarations already give. Because the
        // constructor runs after the initializers, a different default has to be changed here as
        // well or it will be overwritten. The DM mail flag and the stay flag are not reset here.
        mKeeperDeleteFlag = 0;
        mAnimalDeleteFlag = 0;
        mAppointmentId = "";
        mAppointmentContent = 0;
        mAppointmentContentText = "";
        mAnicomGoAppointmentId = "";
        mAnicomGoAppointmentCourseId = "";
        mAnicomGoAppointmentMessage = "";
        mTooltipForAppointment = "";
    }

    /**
     * カルテIDの取得
     * @return カルテID
     */
    public String getKarteId() {
        return mKarteId;
    }

    /**
     * カルテIDの設定
     * @param karteId カルテID
     */
    public void setKarteId(String karteId) {
        // Stored as given; a null argument replaces the empty-string default.
        this.mKarteId = karteId;
    }

    /**
     * カルテ属性の取得
     * @return カルテ属性
     */
    public String getKarteTargetContractNo() {
        return mKarteTargetContractNo;
    }

    /**
     * カルテ属性の設定
     * @param karteTargetContractNo カルテ属性
     */
    public void setKarteTargetContractNo(String karteTargetContractNo) {
        this.mKarteTargetContractNo = karteTargetContractNo;
    }

    /**
     * カルテ番号第一の取得
     * @return カルテ番号第一
     */
    public String getKarteNoFirst() {
        return mKarteNoFirst;
    }

    /**
     * カルテ番号第一の設定
     * @param karteNoFirst カルテ番号第一
     */
    public void setKarteNoFirst(String karteNoFirst) {
        this.mKarteNoFirst = karteNoFirst;
    }

    /**
     * カルテ番号第二の取得
     * @return カルテ番号第二
     */
    public String getKarteNoSecond() {
        return mKarteNoSecond;
    }

    /**
     * カルテ番号第二の設定
     * @param karteNoSecond カルテ番号第二
     */
    public void setKarteNoSecond(String karteNoSecond) {
        this.mKarteNoSecond = karteNoSecond;
    }

    /**
     * オーナIDの取得
     * @return オーナID
     */
    public String getKeeperId() {
        return mKeeperId;
    }

    /**
     * オーナIDの設定
     * @param keeperId オーナID
     */
    public void setKeeperId(String keeperId) {
        this.mKeeperId = keeperId;
    }

    /**
     * オーナ属性の取得
     * @return オーナ属性
     */
    public String getKeeperTargetContractNo() {
        return mKeeperTargetContractNo;
    }

    /**
     * オーナ属性の設定
     * @param keeperTargetContractNo オーナ属性
     */
    public void setKeeperTargetContractNo(String keeperTargetContractNo) {
        // ReceptListTableViewData reads this value only in its constructor to build the keeper
        // type, so a later change here does not reach that object.
        this.mKeeperTargetContractNo = keeperTargetContractNo;
    }

    /**
     * オーナ姓の取得
     * @return オーナ姓
     */
    public String getKeeperFamilyName() {
        return mKeeperFamilyName;
    }

    /**
     * オーナ姓の設定
     * @param keeperFamilyName オーナ姓
     */
    public void setKeeperFamilyName(String keeperFamilyName) {
        this.mKeeperFamilyName = keeperFamilyName;
    }

    /**
     * オーナ名の取得
     * @return オーナ名
     */
    public String getKeeperFirstName() {
        return mKeeperFirstName;
    }

    /**
     * オーナ名の設定
     * @param keeperFirstName オーナ名
     */
    public void setKeeperFirstName(String keeperFirstName) {
        this.mKeeperFirstName = keeperFirstName;
    }

    /**
     * オーナ姓カナの取得
     * @return オーナ姓カナ
     */
    public String getKeeperFamilyNameKana() {
        return mKeeperFamilyNameKana;
    }

    /**
     * オーナ姓カナの設定
     * @param keeperFamilyNameKana オーナ姓カナ
     */
    public void setKeeperFamilyNameKana(String keeperFamilyNameKana) {
        this.mKeeperFamilyNameKana = keeperFamilyNameKana;
    }

    /**
     * オーナ名カナの取得
     * @return オーナ名カナ
     */
    public String getKeeperFirstNameKana() {
        return mKeeperFirstNameKana;
    }

    /**
     * オーナ名カナの設定
     * @param keeperFirstNameKana オーナ名カナ
     */
    public void setKeeperFirstNameKana(String keeperFirstNameKana) {
        this.mKeeperFirstNameKana = keeperFirstNameKana;
    }

    /**
     * オーナ種別区分１の取得
     * @return オーナ種別区分１
     */
    public int getKeeperType1() {
        return mKeeperType1;
    }

    /**
     * オーナ種別区分１の設定
     * @param keeperType1 オーナ種別区分１
     */
    public void setKeeperType1(int keeperType1) {
        // The three keeper type values are read once by ReceptListTableViewData when it is built.
        // Changes made after that do not update its keeper type property.
        this.mKeeperType1 = keeperType1;
    }

    /**
     * オーナ種別区分２の取得
     * @return オーナ種別区分２
     */
    public int getKeeperType2() {
        return mKeeperType2;
    }

    /**
     * オーナ種別区分２の設定
     * @param keeperType2 オーナ種別区分２
     */
    public void setKeeperType2(int keeperType2) {
        this.mKeeperType2 = keeperType2;
    }

    /**
     * オーナ種別区分３の取得
     * @return オーナ種別区分３
     */
    public int getKeeperType3() {
        return mKeeperType3;
    }

    /**
     * オーナ種別区分３の設定
     * @param keeperType3 オーナ種別区分３
     */
    public void setKeeperType3(int keeperType3) {
        this.mKeeperType3 = keeperType3;
    }

    /**
     * オーナメールアドレス１の取得
     * @return オーナメールアドレス１
     */
    public String getKeeperMailAddressFirst() {
        return mKeeperMailAddressFirst;
    }

    /**
     * オーナメールアドレス１の設定
     * @param keeperMailAddressFirst オーナメールアドレス１
     */
    public void setKeeperMailAddressFirst(String keeperMailAddressFirst) {
        this.mKeeperMailAddressFirst = keeperMailAddressFirst;
    }

    /**
     * オーナDM不要メールの取得
     * @return DM不要メール
     */
    public int getKeeperDmMail() {
        // Starts at 1, not 0 like the other int flags in this bean, so a bean that was never
        // filled reports 1 here.
        return mKeeperDmMail;
    }

    /**
     * DM不要メールの設定
     * @param keeperDmMail DM不要メール
     */
    public void setKeeperDmMail(int keeperDmMail) {
        // Any int is stored without a check.
        this.mKeeperDmMail = keeperDmMail;
    }

    /**
     * 動物IDの取得
     * @return 動物ID
     */
    public String getAnimalId() {
        return mAnimalId;
    }

    /**
     * 動物IDの設定
     * @param animalId 動物ID
     */
    public void setAnimalId(String animalId) {
        this.mAnimalId = animalId;
    }

    /**
     * 動物属性の取得
     * @return 動物属性
     */
    public String getAnimalTargetContractNo() {
        return mAnimalTargetContractNo;
    }

    /**
     * 動物属性の設定
     * @param animalTargetContractNo 動物属性
     */
    public void setAnimalTargetContractNo(String animalTargetContractNo) {
        // Read once by ReceptListTableViewData to build the animal type, together with the three
        // animal type values.
        this.mAnimalTargetContractNo = animalTargetContractNo;
    }

    /**
     * 動物名の取得
     * @return 動物名
     */
    public String getAnimalName() {
        return mAnimalName;
    }

    /**
     * 動物名の設定
     * @param animalName 動物名
     */
    public void setAnimalName(String animalName) {
        this.mAnimalName = animalName;
    }

    /**
     * 動物カナの取得
     * @return 動物カナ
     */
    public String getAnimalKana() {
        return mAnimalKana;
    }

    /**
     * 動物カナの設定
     * @param animalKana 動物カナ
     */
    public void setAnimalKana(String animalKana) {
        this.mAnimalKana = animalKana;
    }

    /**
     * 動物種別区分１の取得
     * @return 動物種別区分１
     */
    public int getAnimalType1() {
        return mAnimalType1;
    }
    /**
     * 動物種別区分１の設定
     * @param animalType1 動物種別区分１
     */
    public void setAnimalType1(int animalType1) {
        // As with the keeper types, later changes to the animal type values do not reach an
        // existing ReceptListTableViewData.
        this.mAnimalType1 = animalType1;
    }

    /**
     * 動物種別区分２の取得
     * @return 動物種別区分２
     */
    public int getAnimalType2() {
        return mAnimalType2;
    }
    /**
     * 動物種別区分２の設定
     * @param animalType2 動物種別区分２
     */
    public void setAnimalType2(int animalType2) {
        this.mAnimalType2 = animalType2;
    }

    /**
     * 動物種別区分３の取得
     * @return 動物種別区分３
     */
    public int getAnimalType3() {
        return mAnimalType3;
    }
    /**
     * 動物種別区分３の設定
     * @param animalType3 動物種別区分３
     */
    public void setAnimalType3(int animalType3) {
        this.mAnimalType3= animalType3;
    }

    /**
     * 動物種別の取得
     * @return 動物種別
     */
    public int getAnimalSpecies() {
        return mAnimalSpecies;
    }

    /**
     * 動物種別の設定
     * @param animalSpecies 動物種別
     */
    public void setAnimalSpecies(int animalSpecies) {
        // The species code and its label are separate fields. Setting one does not update the
        // other, so callers must set both to keep them consistent.
        this.mAnimalSpecies = animalSpecies;
    }

    /**
     * 動物種別ラベルの取得
     * @return 動物種別ラベル
     */
    public String getAnimalSpeciesLabel() {
        return mAnimalSpeciesLabel;
    }

    /**
     * 動物種別ラベルの設定
     * @param animalSpeciesLabel 動物種別ラベル
     */
    public void setAnimalSpeciesLabel(String animalSpeciesLabel) {
        this.mAnimalSpeciesLabel = animalSpeciesLabel;
    }

    /**
     * 動物死亡日の取得
     * @return 動物死亡日
     */
    public Date getAnimalDemiseDate() {
        return mAnimalDemiseDate;
    }

    /**
     * 動物死亡日の設定
     * @param animalDemiseDate 動物死亡日
     */
    public void setAnimalDemiseDate(Date animalDemiseDate) {
        // Null means no date has been set. The caller's Date object is kept, not a copy.
        this.mAnimalDemiseDate = animalDemiseDate;
    }

    /**
     * 動物休止フラグの取得
     * @return 動物休止フラグ
     */
    public int getAnimalStopFlag() {
        return mAnimalStopFlag;
    }

    /**
     * 動物休止フラグの設定
     * @param animalStopFlag 動物休止フラグ
     */
    public void setAnimalStopFlag(int animalStopFlag) {
        this.mAnimalStopFlag = animalStopFlag;
    }

    /**
     * アニライフ動物IDの取得.
     *
     * @return アニライフ動物ID
     */
    public String getAniLifeAnimalId() {
        // Starts as an empty string, not null.
        return mAniLifeAnimalId;
    }

    /**
     * アニライフ動物IDの設定.
     *
     * @param aniLifeAnimalId アニライフ動物ID
     */
    public void setAniLifeAnimalId(String aniLifeAnimalId) {
        this.mAniLifeAnimalId = aniLifeAnimalId;
    }

    /**
     * カルテ処方箋の取得
     * @return カルテ処方箋
     */
    public int getKartePrescriptionFlag() {
        return mKartePrescriptionFlag;
    }

    /**
     * カルテ処方箋の設定
     * @param kartePrescriptionFlag カルテ処方箋
     */
    public void setKartePrescriptionFlag(int kartePrescriptionFlag) {
        this.mKartePrescriptionFlag = kartePrescriptionFlag;
    }

    /**
     * カルテ新規処方箋の取得
     * @return カルテ新規処方箋
     */
    public int getKarteNewReceiptFlag() {
        return mKarteNewReceiptFlag;
    }

    /**
     * カルテ新規処方箋の設定
     * @param karteNewReceiptFlag カルテ新規処方箋
     */
    public void setKarteNewReceiptFlag(int karteNewReceiptFlag) {
        this.mKarteNewReceiptFlag = karteNewReceiptFlag;
    }

    /**
     * カルテ宿泊の取得
     * @return カルテ宿泊
     */
    public int getKarteStayFlag() {
        // This field has no initializer, so Java gives it 0, the same start value as the other
        // flags.
        return mKarteStayFlag;
    }

    /**
     * カルテ宿泊の設定
     * @param karteStayFlag カルテ宿泊
     */
    public void setKarteStayFlag(int karteStayFlag) {
        this.mKarteStayFlag = karteStayFlag;
    }

    /**
     * カルテ受付時間の取得
     * @return カルテ受付時間
     */
    public Date getKarteReceptionTime() {
        // ReceptListTableViewData copies this value into its own property when it is built.
        // Setting a new time afterwards does not change that property.
        return mKarteReceptionTime;
    }

    /**
     * カルテ受付時間の設定
     * @param karteReceptionTime カルテ受付時間
     */
    public void setKarteReceptionTime(Date karteReceptionTime) {
        // Keeps the caller's Date object, so changes to that object show here too.
        this.mKarteReceptionTime = karteReceptionTime;
    }

    /**
     * カルテ会計済み日時の取得
     * @return カルテ会計済み日時
     */
    public Date getKarteAccountClosedDate() {
        return mKarteAccountClosedDate;
    }

    /**
     * カルテ会計済み日時の設定
     * @param karteAccountClosedDate カルテ会計済み日時
     */
    public void setKarteAccountClosedDate(Date karteAccountClosedDate) {
        // Null until set; the Date object is kept, not copied.
        this.mKarteAccountClosedDate = karteAccountClosedDate;
    }

    /**
     * カルテ状況の取得
     * @return カルテ状況
     */
    public int getKarteStatus() {
        return mKarteStatus;
    }

    /**
     * カルテ状況の設定
     * @param karteStatus カルテ状況
     */
    public void setKarteStatus(int karteStatus) {
        // Any int is stored. The previous status and the status change time are not updated by
        // this call.
        this.mKarteStatus = karteStatus;
    }

    /**
     * 前カルテ状況の取得
     * @return 前カルテ状況
     */
    public int getPreKarteStatus() {
        return mPreKarteStatus;
    }

    /**
     * 前カルテ状況の設定
     * @param preKarteStatus 前カルテ状況
     */
    public void setPreKarteStatus(int preKarteStatus) {
        this.mPreKarteStatus = preKarteStatus;
    }

    /**
     * サブカルテステータスの取得
     * @return サブカルテステータス
     */
    public int getSubKarteStatus() {
        return mSubKarteStatus;
    }

    /**
     * サブカルテステータスの設定
     * @param subKarteStatus サブカルテステータス
     */
    public void setSubKarteStatus(int subKarteStatus) {
        this.mSubKarteStatus = subKarteStatus;
    }

    /**
     * カルテ状況変更日時の取得
     * @return カルテ状況変更日時
     */
    public Date getKarteStatusDate() {
        return mKarteStatusDate;
    }

    /**
     * カルテ状況変更日時の設定
     * @param karteStatusDate カルテ状況変更日時
     */
    public void setKarteStatusDate(Date karteStatusDate) {
        // Not set automatically when the status changes.
        this.mKarteStatusDate = karteStatusDate;
    }

    /**
     * カルテ担当医IDの取得
     * @return カルテ担当医ID
     */
    public String getKarteCurrentDoctorId() {
        return mKarteCurrentDoctorId;
    }

    /**
     * カルテ担当医IDの設定
     * @param karteCurrentDoctorId カルテ担当医ID
     */
    public void setKarteCurrentDoctorId(String karteCurrentDoctorId) {
        this.mKarteCurrentDoctorId = karteCurrentDoctorId;
    }

    /**
     * 動物主治医IDの取得
     * @return 動物主治医ID
     */
    public String getAnimalPrimaryDoctorId() {
        return mAnimalPrimaryDoctorId;
    }

    /**
     * 動物主治医の設定
     * @param animalPrimaryDoctorId 動物主治医ID
     */
    public void setAnimalPrimaryDoctorId(String animalPrimaryDoctorId) {
        this.mAnimalPrimaryDoctorId = animalPrimaryDoctorId;
    }

    /**
     * オーナー削除フラグの取得
     * @return オーナー削除フラグ
     */
    public int getKeeperDeleteFlag() {
        return mKeeperDeleteFlag;
    }

    /**
     * オーナー削除フラグの設定
     * @param keeperDeleteFlag オーナー削除フラグ
     */
    public void setKeeperDeleteFlag(int keeperDeleteFlag) {
        // Starts at 0 from both the declaration and the constructor. Any int is stored.
        this.mKeeperDeleteFlag = keeperDeleteFlag;
    }

    /**
     * 動物削除フラグの取得
     * @return 動物削除フラグ
     */
    public int getAnimalDeleteFlag() {
        return mAnimalDeleteFlag;
    }

    /**
     * 動物削除フラグの設定
     * @param animalDeleteFlag 動物削除フラグ
     */
    public void setAnimalDeleteFlag(int animalDeleteFlag) {
        this.mAnimalDeleteFlag = animalDeleteFlag;
    }

    /**
     * 事前区触フラグの取得
     * @return 事前区触フラグ
     */
    public int getPreRegist() {
        // Starts at 0 from its declaration only; the constructor does not touch it.
        return mPreRegist;
    }

    /**
     * 事前区触フラグの設定
     * @param preRegist 事前区触フラグ
     */
    public void setPreRegist(int preRegist) {
        this.mPreRegist = preRegist;
    }

    /**
     * 予約IDの取得.
     *
     * @return 予約ID
     */
    public String getAppointmentId() {
        return mAppointmentId;
    }

    /**
     * 予約IDの設定.
     *
     * @param appointmentId 予約ID
     */
    public void setAppointmentId(String appointmentId) {
        // Starts as an empty string; a null argument is stored as null.
        this.mAppointmentId = appointmentId;
    }

    /**
     * 予約内容の取得.
     *
     * @return 予約内容
     */
    public int getAppointmentContent() {
        return mAppointmentContent;
    }

    /**
     * 予約内容の設定.
     *
     * @param appointmentContent 予約内容
     */
    public void setAppointmentContent(int appointmentContent) {
        // A plain int code with no range check, independent of the content text field.
        this.mAppointmentContent = appointmentContent;
    }

    /**
     * 予約内容文の取得.
     *
     * @return 予約内容文
     */
    public String getAppointmentContentText() {
        return mAppointmentContentText;
    }

    /**
     * 予約内容文の設定.
     *
     * @param appointmentContentText 予約内容文
     */
    public void setAppointmentContentText(String appointmentContentText) {
        this.mAppointmentContentText = appointmentContentText;
    }

    /**
     * aniComGo予約IDの取得.
     *
     * @return aniComGo予約ID
     */
    public String getAnicomGoAppointmentId() {
        return mAnicomGoAppointmentId;
    }

    /**
     * aniComGo予約IDの設定.
     *
     * @param anicomGoAppointmentId aniComGo予約ID
     */
    public void setAnicomGoAppointmentId(String anicomGoAppointmentId) {
        this.mAnicomGoAppointmentId = anicomGoAppointmentId;
    }

    /**
     * aniComGo予約コースIDの取得.
     *
     * @return aniComGo予約コースID
     */
    public String getAnicomGoAppointmentCourseId() {
        return mAnicomGoAppointmentCourseId;
    }

    /**
     * aniComGo予約コースIDの設定.
     *
     * @param anicomGoAppointmentCourseId aniComGo予約コースID
     */
    public void setAnicomGoAppointmentCourseId(String anicomGoAppointmentCourseId) {
        this.mAnicomGoAppointmentCourseId = anicomGoAppointmentCourseId;
    }

    /**
     * aniComGo予約メッセージの取得.
     *
     * @return aniComGo予約メッセージ
     */
    public String getAnicomGoAppointmentMessage() {
        return mAnicomGoAppointmentMessage;
    }

    /**
     * aniComGo予約メッセージの設定.
     *
     * @param anicomGoAppointmentMessage aniComGo予約メッセージ
     */
    public void setAnicomGoAppointmentMessage(String anicomGoAppointmentMessage) {
        this.mAnicomGoAppointmentMessage = anicomGoAppointmentMessage;
    }

    /**
     * 予約ツールチップの取得.
     *
     * @return 予約ツールチップ
     */
    public String getTooltipForAppointment() {
        return mTooltipForAppointment;
    }

    /**
     * 予約ツールチップの設定.
     *
     * @param tooltipForAppointment 予約ツールチップ
     */
    public void setTooltipForAppointment(String tooltipForAppointment) {
        // Starts as an empty string, so an unset tooltip is empty rather than null.
        this.mTooltipForAppointment = tooltipForAppointment;
    }

    /**
     * 接続先企業コードの取得.
     *
     * @return 接続先企業コード
     */
    public String getTargetContractNo() {
        // Starts as null, unlike the karte, keeper and animal contract numbers, which start as
        // empty strings. Callers must handle null.
        return mTargetContractNo;
    }

    /**
     * 接続先企業コードの設定.
     *
     * @param targetContractNo 接続先企業コード
     */
    public void setTargetContractNo(String targetContractNo) {
        this.mTargetContractNo = targetContractNo;
    }
}
