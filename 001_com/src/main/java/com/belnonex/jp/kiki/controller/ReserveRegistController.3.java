package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.AnicomGoCourseInfoModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class ReserveRegistController extends KikiBaseController implements Initializable {

	// 既存動物タブ
	@FXML	// カルテ番号
	private TextField mExistingAnimalKarteNumber;
	@FXML	// 飼主氏名
	private TextField mExistingAnimalKeeperName;
	@FXML	// 動物名
	private TextField mExistingAnimalAnimalName;
	@FXML	// 種類
	private ComboBox<ComboBoxBean> mExistingAnimalSpecies;
	@FXML	// 電話番号
	private TextField mExistingAnimalPhoneNumber;
	@FXML	// E-mail
	private TextField mExistingAnimalEmailAddress;
	@FXML	// 診療コース
	private ComboBox<ComboBoxBean> mExistingAnimalCourse;
	@FXML	// 担当医
	private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor;
	@FXML	// 担当医(コース)
	private ComboBox<ComboBoxBean> mExistingAnimalCourseCurrentDoctor;
	@FXML	// 特別枠
	private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;
	@FXML	// コース開始時刻
	private ComboBox<String> mExistingAnimalCourseStartTime;
	@FXML	// 主訴
	private ComboBox<ComboBoxBean> mExistingAnimalReason;
	@FXML	// 主訴(コース)
	private TextArea mExistingAnimalCourseReason;

	// 開始時刻
	@FXML	// 時
	private ComboBox<String> mExistingAnimalStartHour;
	private final ArrayList<String> mExistingStartHourList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mExistingAnimalStartMinute;
	private final ArrayList<String> mExistingStartMinuteList = new ArrayList<String>();

	// 終了時刻
	@FXML	// 時
	private ComboBox<String> mExistingAnimalEndHour;
	private final ArrayList<String> mExistingEndHourList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mExistingAnimalEndMinute;
	private final ArrayList<String> mExistingEndMinuteList = new ArrayList<String>();

	// 特別枠： 開始時刻
	@FXML	// 時
	private ComboBox<String> mExistingAnimalStartForCourseSpecialHour;
	private final ArrayList<String> mExistingStartHourForCourseSpecialList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute;
	private final ArrayList<String> mExistingStartMinuteForCourseSpecialList = new ArrayList<String>();

	// 特別枠： 終了時刻
	@FXML	// 時
	private ComboBox<String> mExistingAnimalEndForCourseSpecialHour;
	private final ArrayList<String> mExistingEndHourForCourseSpecialList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute;
	private final ArrayList<String> mExistingEndMinuteForCourseSpecialList = new ArrayList<String>();

	// 新規動物タブ
	@FXML	// 動物名
	private TextField mNewAnimalAnimalName;
	@FXML	// 診療コース
	private ComboBox<ComboBoxBean> mNewAnimalCourse;
	@FXML	// 担当医
	private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor;
	@FXML	// 担当医(コース)
	private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor;
	@FXML	// 特別枠
	private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;
	@FXML	// コース開始時刻
	private ComboBox<String> mNewAnimalCourseStartTime;
	// 開始時刻
	@FXML	// 時
	private ComboBox<String> mNewAnimalStartHour;
	private final ArrayList<String> mNewStartHourList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mNewAnimalStartMinute;
	private final ArrayList<String> mNewStartMinuteList = new ArrayList<String>();

	// 終了時刻
	@FXML	// 時
	private ComboBox<String> mNewAnimalEndHour;
	private final ArrayList<String> mNewEndHourList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mNewAnimalEndMinute;
	private final ArrayList<String> mNewEndMinuteList = new ArrayList<String>();

	// 特別枠： 開始時刻
	@FXML	// 時
	private ComboBox<String> mNewAnimalStartForCourseSpecialHour;
	private final ArrayList<String> mNewStartHourForCourseSpecialList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mNewAnimalStartForCourseSpecialMinute;
	private final ArrayList<String> mNewStartMinuteForCourseSpecialList = new ArrayList<String>();

	// 特別枠： 終了時刻
	@FXML	// 時
	private ComboBox<String> mNewAnimalEndForCourseSpecialHour;
	private final ArrayList<String> mNewEndHourForCourseSpecialList = new ArrayList<String>();
	@FXML	// 分
	private ComboBox<String> mNewAnimalEndForCourseSpecialMinute;
	private final ArrayList<String> mNewEndMinuteForCourseSpecialList = new ArrayList<String>();

	@FXML	// 予約種別ラジオ：一般
	protected RadioButton mExistingAnimalReserveTypeCurrentDoctor;
	@FXML	// 予約種別ラジオ：診療コース
	protected RadioButton mExistingAnimalReserveTypeCourse;

	// 予約情報
	private AppointmentBean mAppointmentBean = new AppointmentBean();
	// あにこむGo診療コース予約情報
	private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();
	// 動物情報
	private AnimalBean mAnimalBean = new AnimalBean();
	// 飼主情報
	private KeeperBean mKeeperBean = new KeeperBean();
	// 受付情報
	private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean();

	/**
	 * 既存動物タブの編集データセット処理。
	 *
	 */
	private void setEditExistingAnimalTabData() throws Exception {
		// Course appointments fill the course-side controls. Anything else fills the general
		// start/end time, doctor and reason controls. The animal and keeper fields after this
		// block are set in both cases.
		if (isUpdateOfAnicomGoAppointment()) {
			// *****************
			// 診療コース予約変更
			// *****************
			mExistingAnimalReserveTypeCourse.setSelected(true);
			// 診療コース
			AnicomGoCourseInfoModel.setComboBox(mExistingAnimalCourse, mAnicomGoAppointmentBean.getCourseId());
			// ＜＜日付カレンダー初期化＞＞
			initExistingTabCourseCalendar();
			// Flag 1 means a special frame. Its start and end go into separate hour/minute combos
			// with 15-minute steps instead of the course start time combo.
			if (mAnicomGoAppointmentBean.getSpecialFlag() == 1) {
				// 特別枠： 開始時刻
				mExistingAnimalCourseSpecialFrame.setSelected(true);
				setHour(mExistingAnimalStartForCourseSpecialHour,
						mExistingStartHourForCourseSpecialList,
						mAnicomGoAppointmentBean.getStartTime());
				setMinuteForCourseSpecial(mExistingAnimalStartForCourseSpecialMinute,
						mExistingStartMinuteForCourseSpecialList,
						mAnicomGoAppointmentBean.getStartTime());
				// 特別枠： 終了時刻
				setHour(mExistingAnimalEndForCourseSpecialHour,
						mExistingEndHourForCourseSpecialList,
						mAnicomGoAppointmentBean.getEndTime());
				setMinuteForCourseSpecial(mExistingAnimalEndForCourseSpecialMinute,
						mExistingEndMinuteForCourseSpecialList,
						mAnicomGoAppointmentBean.getEndTime());
			} else {
				// In the normal course case the stored start goes into the course start time
				// combo. The special-frame combos get null, which leaves them on their blank
				// entry.
				initExistingAnimalCourseStartTimeComboBox();
				setCourseStartTimeComboBox(mExistingAnimalCourseStartTime, mAnicomGoAppointmentBean.getStartTime());
				// 特別枠： クリア
				setHour(mExistingAnimalStartForCourseSpecialHour,
						mExistingStartHourForCourseSpecialList,
						null);
				setMinuteForCourseSpecial(mExistingAnimalStartForCourseSpecialMinute,
						mExistingStartMinuteForCourseSpecialList,
						null);
				setHour(mExistingAnimalEndForCourseSpecialHour,
						mExistingEndHourForCourseSpecialList,
						null);
				setMinuteForCourseSpecial(mExistingAnimalEndForCourseSpecialMinute,
						mExistingEndMinuteForCourseSpecialList,
						null);
			}
			// 担当医
			StaffModel.setComboBox(mExistingAnimalCourseCurrentDoctor,
					mReceptInfoBean.getCurrentDoctorId(), mReceptInfoBean.getTargetContractNo());
			// 主訴(コース)
			mExistingAnimalCourseReason.setText(mAnicomGoAppointmentBean.getMessage());
		} else {
			// *************************
			// 一般(診療時)予約変更
			// *************************
			if (KikiApplication.isAnicomGoOption()) {
				// 一般ラジオボタンデフォルト選択
				mExistingAnimalReserveTypeCurrentDoctor.setSelected(true);
			}
			// ＜＜日付カレンダー初期化＞＞
			initExistingTabCalendar();
			// 開始時刻
			setHour(mExistingAnimalStartHour, mExistingStartHourList, mAppointmentBean.getStartTime());
			setMinute(mExistingAnimalStartMinute, mExistingStartMinuteList, mAppointmentBean.getStartTime());
			// 終了時刻
			setHour(mExistingAnimalEndHour, mExistingEndHourList, mAppointmentBean.getEndTime());
			setMinute(mExistingAnimalEndMinute, mExistingEndMinuteList, mAppointmentBean.getEndTime());
			StaffModel.setComboBox(mExistingAnimalCurrentDoctor, mReceptInfoBean.getCurrentDoctorId(),
					mReceptInfoBean.getTargetContractNo());
			// -1 marks a reason held as free text rather than a master item. The stored text is
			// shown in a bean with item id -1 instead of being looked up in the master list.
			if (mAppointmentBean.getAppointmentContent() == -1) {
				mExistingAnimalReason.setValue(new ComboBoxBean(-1, 0, mAppointmentBean.getAppointmentContentText()));
			} else {
				MasterModel.setComboBox(mExistingAnimalReason, "appointmentContent",
						mAppointmentBean.getAppointmentContent(), mAppointmentBean.getTargetContractNo());
			}
		}

		// ***************************
		// 既存動物情報のセット
		// ***************************
		String karteNo = "";
		// If CommonUtil cannot format the chart number, the catch joins both parts with the hyphen
		// label, so the field still shows them.
		try {
			// カルテ番号
			karteNo = CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(),
					mAnimalBean.getTargetContractNo());
		} catch (Exception ex) {
			karteNo = mAnimalBean.getKarteNoFirst() + KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen")
					+ mAnimalBean.getKarteNoSecond();
		}
		mExistingAnimalKarteNumber.setText(karteNo);

		// 飼主氏名
		mExistingAnimalKeeperName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()));
		// 動物名
		mExistingAnimalAnimalName.setText(mAnimalBean.getFirstName());
		// 種類
		MasterModel.setComboBox(mExistingAnimalSpecies, "species",
				mAnimalBean.getSpecies(), mAnimalBean.getTargetContractNo());
		// 電話番号
		mExistingAnimalPhoneNumber.setText(mKeeperBean.getPhoneNoFirst());
		// E-mail
		mExistingAnimalEmailAddress.setText(mKeeperBean.getMailAddressFirst());
	}

	/**
	 * 新規動物タブの編集データセット処理。
	 *
	 */
	private void setEditNewAnimalTabData() throws Exception {
		// This is the same course/general split as the existing-animal tab, but here the keeper
		// and animal fields are filled inside each branch.
		if (isUpdateOfAnicomGoAppointment()) {
			// *****************
			// 診療コース予約変更
			// *****************
			mNewAnimalReserveTypeCourse.setSelected(true);
			// 診療コース
			AnicomGoCourseInfoModel.setComboBox(mNewAnimalCourse, mAnicomGoAppointmentBean.getCourseId());
			// ＜＜日付カレンダー初期化＞＞
			initNewTabCourseCalendar();
			if (mAnicomGoAppointmentBean.getSpecialFlag() == 1) {
				// 特別枠： 開始時刻
				mNewAnimalCourseSpecialFrame.setSelected(true);
				setHour(mNewAnimalStartForCourseSpecialHour,
						mNewStartHourForCourseSpecialList,
						mAnicomGoAppointmentBean.getStartTime());
				setMinuteForCourseSpecial(mNewAnimalStartForCourseSpecialMinute,
						mNewStartMinuteForCourseSpecialList,
						mAnicomGoAppointmentBean.getStartTime());
				// 特別枠： 終了時刻
				setHour(mNewAnimalEndForCourseSpecialHour,
						mNewEndHourForCourseSpecialList,
						mAnicomGoAppointmentBean.getEndTime());
				setMinuteForCourseSpecial(mNewAnimalEndForCourseSpecialMinute,
						mNewEndMinuteForCourseSpecialList,
						mAnicomGoAppointmentBean.getEndTime());
			} else {
				initNewAnimalCourseStartTimeComboBox();
				setCourseStartTimeComboBox(mNewAnimalCourseStartTime, mAnicomGoAppointmentBean.getStartTime());
				// 特別枠： クリア
				setHour(mNewAnimalStartForCourseSpecialHour,
						mNewStartHourForCourseSpecialList,
						null);
				setMinuteForCourseSpecial(mNewAnimalStartForCourseSpecialMinute,
						mNewStartMinuteForCourseSpecialList,
						null);
				setHour(mNewAnimalEndForCourseSpecialHour,
						mNewEndHourForCourseSpecialList,
						null);
				setMinuteForCourseSpecial(mNewAnimalEndForCourseSpecialMinute,
						mNewEndMinuteForCourseSpecialList,
						null);
			}

			// 飼主：飼主氏名(姓)(名)
			if (CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getKeeperId())) {
				// An empty keeper id on the appointment takes name, phone and e-mail from the
				// appointment bean. Otherwise they come from mKeeperBean.
				mNewAnimalKeeperFamilyName.setText(mAnicomGoAppointmentBean.getFamilyName());
				mNewAnimalKeeperFirstName.setText(mAnicomGoAppointmentBean.getFirstName());

				// E-mail 電話番号
				mNewAnimalPhoneNumber.setText(mAnicomGoAppointmentBean.getPhoneNo());
				mNewAnimalEmailAddress.setText(mAnicomGoAppointmentBean.getMailAddress());
			} else {
				mNewAnimalKeeperFamilyName.setText(mKeeperBean.getFamilyName());
				mNewAnimalKeeperFirstName.setText(mKeeperBean.getFirstName());

				// E-mail 電話番号
				mNewAnimalPhoneNumber.setText(mKeeperBean.getPhoneNoFirst());
				mNewAnimalEmailAddress.setText(mKeeperBean.getMailAddressFirst());
			}

			// 動物：動物名 種類
			if (CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getAnimalId())) {
				// An empty animal id means species is taken from the appointment as a label. The
				// combo item with that same label supplies the item id.
				mNewAnimalAnimalName.setText(mAnicomGoAppointmentBean.getName());

				ArrayList<ComboBoxBean> speciesComboList = (ArrayList<ComboBoxBean>) mNewAnimalSpecies.getItems()
					.stream()
					.filter(bean -> bean.getLabel().equals(mAnicomGoAppointmentBean.getSpecies()))
					.collect(Collectors.toList());
				int speciesItemId = 0;
				// Exactly one label match is required. No match or several matches fall back to
				// the fixed default id.
				if (speciesComboList.size() == 1) {
					speciesItemId = speciesComboList.get(0).getItemId();
				} else {
					speciesItemId = 10999999;	// 一致する種類が一つに定まらない場合の既定値
				}
				MasterModel.setComboBox(mNewAnimalSpecies, "species",
						speciesItemId, mAnicomGoAppointmentBean.getTargetContractNo());
			} else {
				mNewAnimalAnimalName.setText(mAnimalBean.getFirstName());
				MasterModel.setComboBox(mNewAnimalSpecies, "species",
						mAnimalBean.getSpecies(), mAnimalBean.getTargetContractNo());
			}

			// 担当医
			StaffModel.setComboBox(mNewAnimalCourseCurrentDoctor,
					mReceptInfoBean.getCurrentDoctorId(), mReceptInfoBean.getTargetContractNo());
			// 主訴
			mNewAnimalCourseReason.setText(mAnicomGoAppointmentBean.getMessage());
		} else {
			// *************************
			// 一般(診療時)予約変更
			// *************************
			if (KikiApplication.isAnicomGoOption()) {
				// 一般ラジオボタンデフォルト選択
				mNewAnimalReserveTypeCurrentDoctor.setSelected(true);
			}
			// ＜＜日付カレンダー初期化＞＞
			initNewTabCalendar();

			// 開始時刻
			setHour(mNewAnimalStartHour, mNewStartHourList, mAppointmentBean.getStartTime());
			setMinute(mNewAnimalStartMinute, mNewStartMinuteList, mAppointmentBean.getStartTime());
			// 終了時刻
			setHour(mNewAnimalEndHour, mNewEndHourList, mAppointmentBean.getEndTime());
			setMinute(mNewAnimalEndMinute, mNewEndMinuteList, mAppointmentBean.getEndTime());

			// General appointments always fill the new-animal fields from mKeeperBean and
			// mAnimalBean.
			mNewAnimalKeeperFamilyName.setText(mKeeperBean.getFamilyName());
			mNewAnimalKeeperFirstName.setText(mKeeperBean.getFirstName());
			mNewAnimalAnimalName.setText(mAnimalBean.getFirstName());
			MasterModel.setComboBox(mNewAnimalSpecies, "species",
					mAnimalBean.getSpecies(), mAnimalBean.getTargetContractNo());
			mNewAnimalPhoneNumber.setText(mKeeperBean.getPhoneNoFirst());
			mNewAnimalEmailAddress.setText(mKeeperBean.getMailAddressFirst());

			StaffModel.setComboBox(mNewAnimalCurrentDoctor, mReceptInfoBean.getCurrentDoctorId(),
					mReceptInfoBean.getTargetContractNo());
			if (mAppointmentBean.getAppointmentContent() == -1) {
				mNewAnimalReason.setValue(new ComboBoxBean(-1, 0, mAppointmentBean.getAppointmentContentText()));
			} else {
				MasterModel.setComboBox(mNewAnimalReason, "appointmentContent",
						mAppointmentBean.getAppointmentContent(), mAppointmentBean.getTargetContractNo());
			}
		}

	}

	/**
	 * 時間の設定
	 * @param comboHour 時のコンボボックス
	 * @param comboHourList 時のリスト
	 * @param showTime 表示する時
	 */
	private void setHour(ComboBox<String> comboHour, ArrayList<String> comboHourList,
			Date showTime) {
		// Items are rebuilt on every call, so calling again replaces the entries rather than
		// adding to them. Index 0 is always the blank entry, and indices 1 to 24 hold "00" to
		// "23".
		comboHour.getItems().clear();

		comboHourList.add(0, "");
		comboHour.getItems().add(0, comboHourList.get(0));

		// This stays 0, the blank entry, when showTime is null, so passing null clears the
		// selection.
		int selectTime = 0;
		String hour = "";
		if (showTime != null) {
			// コンボボックス選択日付
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(showTime);

			// The hour is zero-padded to match the entries. For example, 9:05 gives "09", found at
			// index 10.
			hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		}

		for (int i = 0; i < 24; i++) {
			comboHourList.add(i + 1, String.format("%02d", i));
			comboHour.getItems().add(i + 1, comboHourList.get(i + 1));
			if (comboHourList.get(i + 1).equals(hour)) {
				selectTime = i + 1;
			}
		}

		// This is always true here because the blank entry was added above.
		if (comboHour.getItems().size() > 0) {
			// 時刻選択表示
			comboHour.getSelectionModel().select(selectTime);
		}
	}

	/**
	 * 分の設定（間隔:5分で設定）
	 * @param comboMinute 分のコンボボックス
	 * @param comboMinuteList 分のリスト
	 * @param showTime 表示する時
	 */
	private void setMinute(ComboBox<String> comboMinute, ArrayList<String> comboMinuteList,
			Date showTime) {
		// Twelve 5-minute steps give "00" to "55".
		setMinute(comboMinute, comboMinuteList, showTime, 5, 12);
	}

	/**
	 * 特別枠コースの場合の分の設定（間隔:15分で設定）
	 *
	 * @param comboMinute 分のコンボボックス
	 * @param comboMinuteList 分のリスト
	 * @param showTime 表示する時
	 */
	private void setMinuteForCourseSpecial(ComboBox<String> comboMinute, ArrayList<String> comboMinuteList,
			Date showTime) {
	    // Four 15-minute steps give "00", "15", "30" and "45". A stored 14:50 shows as 45 in the
	    // minute combo.
	    setMinute(comboMinute, comboMinuteList, showTime, 15, 4);
	}

	/**
	 * Fills a minute combo with a blank entry followed by maxMinute steps of spanMinute, then
	 * selects the step the given time falls in. Both callers use spanMinute × maxMinute = 60 (5 ×
	 * 12, 15 × 4), so the rounded minute of any non-null time is always in the list. A null time
	 * leaves the blank entry selected.
	 */
	private void setMinute(ComboBox<String> comboMinute, ArrayList<String> comboMinuteList,
			Date showTime, int spanMinute, int maxMinute) {
		comboMinute.getItems().clear();

		comboMinuteList.add(0, "");
		comboMinute.getItems().add(0, comboMinuteList.get(0));

		int selectTime = 0;
		String minute = "";

		if (showTime != null) {
			// コンボボックス選択日付
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(showTime);

			// spanMinute 単位に切り捨て
			int value = 0;
			// Integer division floors to the step. For example, minute 37 gives 35 with span 5
			// (index 8) and 30 with span 15 (index 3).
			value = (calendar.get(Calendar.MINUTE) / spanMinute) * spanMinute;

			minute = String.format("%02d", value);
		}

		for (int i = 0; i < maxMinute; i++) {
			comboMinuteList.add(i + 1, String.format("%02d", i * spanMinute));
			comboMinute.getItems().add(i + 1, comboMinuteList.get(i + 1));
			if (comboMinuteList.get(i + 1).equals(minute)) {
				selectTime = i + 1;
			}
		}

		if (comboMinute.getItems().size() > 0) {
			comboMinute.getSelectionModel().select(selectTime);
		}
	}

	/**
	 * 登録時のタブ表示設定処理。
	 *
	 */
	private void setDispTabForRegist() throws Exception {
		// Registration always opens on the existing-animal tab. The animal and keeper fields there
		// are display-only.
		mTabPane.getSelectionModel().select(mExistingAnimalTab);

		setRegistAnimalTabData();

		// 既存動物情報 使用不可
		mExistingAnimalKarteNumber.setDisable(true);
		mExistingAnimalKeeperName.setDisable(true);
		mExistingAnimalAnimalName.setDisable(true);
		mExistingAnimalSpecies.setDisable(true);
		mExistingAnimalPhoneNumber.setDisable(true);
		mExistingAnimalEmailAddress.setDisable(true);
		// 表示中画面IDが 108 以外の場合、担当医(コース)は使用不可
		if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 108) {
			mExistingAnimalCourseCurrentDoctor.setDisable(true);
		}
	}

	/**
	 * Editing opens only the tab the appointment was entered on and disables the other tab, so the
	 * appointment cannot move between a known and a new animal. The reservation type radios and
	 * the course are locked as well.
	 */
	private void setDispTabForEdit() throws Exception {
		// タブの切替
		if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
			// 新規動物
			mTabPane.getSelectionModel().select(mNewAnimalTab);

			// 編集データをセット
			setEditNewAnimalTabData();

			// 既存動物 釦不可
			mExistingAnimalTab.setDisable(true);

			// 診療科目：ラジオ：インターフェース使用不可
			mNewAnimalReserveTypeCurrentDoctor.setDisable(true);
			mNewAnimalReserveTypeCourse.setDisable(true);
			// 診療コース使用不可
			mNewAnimalCourse.setDisable(true);

			// 新規動物情報 使用不可
			mNewAnimalKeeperFamilyName.setDisable(true);
			mNewAnimalKeeperFirstName.setDisable(true);
			mNewAnimalAnimalName.setDisable(true);
			mNewAnimalSpecies.setDisable(true);
			mNewAnimalPhoneNumber.setDisable(true);
			mNewAnimalEmailAddress.setDisable(true);


			// **********************
			// アニこむGo連携可不可設定処理
			// **********************
			// （アニこむGo診療コース予約変更で、動物idが空の場合）
			if (isUpdateOfAnicomGoAppointment() && CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getAnimalId())) {
				// 担当医の使用不可設定
				mNewAnimalCourseCurrentDoctor.setDisable(true);
			}

		} else {

			// 既存動物
			mTabPane.getSelectionModel().select(mExistingAnimalTab);

			// 編集データをセット
			setEditExistingAnimalTabData();

			// 新規動物 釦不可
			mNewAnimalTab.setDisable(true);

			// 診療科目：ラジオ：インターフェース使用不可
			mExistingAnimalReserveTypeCurrentDoctor.setDisable(true);
			mExistingAnimalReserveTypeCourse.setDisable(true);
			// 診療コース使用不可
			mExistingAnimalCourse.setDisable(true);

			// 既存動物検索 使用不可
			mExistingAnimalKarteNumber.setDisable(true);
			mSearchButton.setDisable(true);

			// 既存動物情報選択 使用不可
			mExistingAnimalKeeperName.setDisable(true);
			mExistingAnimalAnimalName.setDisable(true);
			mExistingAnimalSpecies.setDisable(true);
			mExistingAnimalPhoneNumber.setDisable(true);
			mExistingAnimalEmailAddress.setDisable(true);
		}

	}

	/**
	 * エラーダイアログを表示する。
	 * 受価ページに戻ります。
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId) {
		// This overload always returns to the previous page after OK.
		showErrorDialog(messageId, null, true);
	}

	/**
	 * エラーダイアログを表示する。
	 * @param messageId メッセージID
	 * @Param closeFlag
	 * 		true : 受価ページに戻る。
	 * 		false : 受価ページに戻らない。
	 */
	private void showErrorDialog(String messageId, boolean closeFlag) {
		showErrorDialog(messageId, null, closeFlag);
	}

	/**
	 * エラーダイアログを表示する。
	 * @param messageId メッセージID
	 * @Param e 例外
	 * @Param closeFlag
	 * 		true : 受価ページに戻る。
	 * 		false : 受価ページに戻らない。
	 */
	private void showErrorDialog(String messageId, Exception e, boolean closeFlag) {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// With closeFlag set, OK closes the dialog and then leaves the page through backPage.
		// Without it, OK only closes the dialog.
		if (closeFlag) {
			// OKボタンで受価画面を閉じる処理。
			action = event -> {
				dialogStage.close();
				backPage();
			};
	    } else {
	        action = event -> { dialogStage.close(); };
	    }
	    // An exception, when given, is passed on to the dialog together with the message.
	    if (e == null) {
	    	DialogManager.alertDialog(dialogStage, "SettingStage",
	    			KikiApplication.Message.getMessage(messageId), action);
	    } else {
	    	DialogManager.alertDialog(dialogStage, "SettingStage",
	    			KikiApplication.Message.getMessage(messageId), action, e);
	    }
	}

	/**
	 * エラーダイアログを表示し、コース開始時刻コンボボックスを初期化する。
	 * @param messageId メッセージID
	 */
	private void showErrorDialogAndInitCourseStartTimeComboBox(String messageId) {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// OKボタンで選択中タブのコース開始時刻コンボボックスを初期化。
		action = event -> {
			dialogStage.close();
			// The selected tab is checked when OK is pressed, so the combo that gets reset belongs
			// to the tab shown at that moment.
			if (mTabPane.getSelectionModel().getSelectedItem() == mNewAnimalTab) {
				initNewAnimalCourseStartTimeComboBox();
			} else {
				initExistingAnimalCourseStartTimeComboBox();
			}
		};
	    DialogManager.alertDialog(dialogStage, "SettingStage",
	    		KikiApplication.Message.getMessage(messageId), action);
	}
}
