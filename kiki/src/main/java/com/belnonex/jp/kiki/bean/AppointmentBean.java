package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 予約情報Beanです。
 */
@DataBaseBind(name = "appointment")
@PcsBind(name = "appointment", syncType = SyncType.MANUAL, syncKey = "last_syncdate_appointment", otherSync = true)
public class AppointmentBean extends MetaBaseBean {

	/**
	 * 予約日
	 */
    @DataBaseBind(notNull = true)
    @PcsBind
    private Date mAppointmentDate;

	/**
	 * 受付開始時間
	 */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
	private Date mStartTime;

	/**
	 * 受付終了時間
	 */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
	private Date mEndTime;

	/**
	 * 動物情報ID
	 */
    @DataBaseBind(digit = "36")
    @PcsBind
	private String mAnimalId;

	/**
	 * 受付情報ID
	 */
    @DataBaseBind(digit = "36")
    @PcsBind
	private String mReceptInfoId;

	/**
	 * 予約内容
	 */
    @DataBaseBind
    @PcsBind
	private int mAppointmentContent;

	/**
	 * 予約内容フリーテキスト
	 */
    @DataBaseBind(digit = "50")
    @PcsBind
	private String mAppointmentContentText;

	/**
	 * ePark新規登録フラグ
	 */
    @DataBaseBind
    @PcsBind
	private int mNewRegistFlag;

	/**
	 * ePark_appointmentテーブルID
	 */
    @DataBaseBind
    @PcsBind
	private int mEparkAppointmentId;


	/**
	 * 予約日を取得します。
	 * @return 予約日
	 */
    public Date getAppointmentDate() {
    	// Null until set. The setter also accepts null, even though the field is bound as notNull
    	// to the database. That rule is not enforced here.
    	return mAppointmentDate;
    }

    /**
     * 予約日を設定します。
     * @param appointmentDate 予約日
     */
    public void setAppointmentDate(Date appointmentDate) {
    	mAppointmentDate = appointmentDate;
    }

	/**
	 * 受付開始時間を取得します。
	 * @return 受付開始時間
	 */
	public Date getStartTime() {
		// The start and end times are bound as TIMESTAMP, while the appointment date uses the
		// default data type. The two are stored independently, and nothing here checks that the
		// end comes after the start.
		return mStartTime;
	}

	/**
	 * 受付開始時間を設定します。
	 * @param startTime 受付開始時間
	 */
	public void setStartTime(Date startTime) {
		this.mStartTime = startTime;
	}

	/**
	 * 受付終了時間を取得します。
	 * @return 受付終了時間
	 */
	public Date getEndTime() {
		return mEndTime;
	}

	/**
	 * 受付終了時間を設定します。
	 * @param endTime 受付終了時間
	 */
	public void setEndTime(Date endTime) {
		this.mEndTime = endTime;
	}

	/**
	 * 動物情報IDを取得します。
	 * @return 動物情報ID
	 */
	public String getAnimalId() {
		// The field is bound with digit 36, but the setter does not check length. A longer string
		// is kept as given. The reception info ID works the same way.
		return mAnimalId;
	}

	/**
	 * 動物情報IDを設定します。
	 * @param animalId 動物情報ID
	 */
	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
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
		this.mReceptInfoId = receptInfoId;
	}

	/**
	 * 予約内容を取得します。
	 * @return 予約内容
	 */
	public int getAppointmentContent() {
		// Defaults to 0 like every int field in this bean, because none has an initializer.
		return mAppointmentContent;
	}

	/**
	 * 予約内容を設定します。
	 * @param appointmentContent 予約内容
	 */
	public void setAppointmentContent(int appointmentContent) {
		this.mAppointmentContent = appointmentContent;
	}

	/**
	 * 予約内容フリーテキストを取得します。
	 * @return 予約内容フリーテキスト
	 */
	public String getAppointmentContentText() {
		return mAppointmentContentText;
	}

	/**
	 * 予約内容フリーテキストを設定します。
	 * @param appointmentContentText 予約内容フリーテキスト
	 */
	public void setAppointmentContentText(String appointmentContentText) {
		// Bound with digit 50. The setter neither trims nor truncates the text.
		this.mAppointmentContentText = appointmentContentText;
	}

	/**
	 * ePark新規登録フラグを取得します。
	 * @return ePark新規登録フラグ
	 */
	public int getNewRegistFlag() {
		return mNewRegistFlag;
	}

	/**
	 * ePark新規登録フラグを設定します。
	 * @param newRegistFlag ePark新規登録フラグ
	 */
	public void setNewRegistFlag(int newRegistFlag) {
		this.mNewRegistFlag = newRegistFlag;
	}

	/**
	 * ePark_appointmentテーブルIDを取得します。
	 * @return ePark_appointmentテーブルID
	 */
	public int getEparkAppointmentId() {
		return mEparkAppointmentId;
	}

	/**
	 * ePark_appointmentテーブルIDを設定します。
	 * @param eparkAppointmentId ePark_appointmentテーブルID
	 */
	public void setEparkAppointmentId(int eparkAppointmentId) {
		this.mEparkAppointmentId = eparkAppointmentId;
	}
}
