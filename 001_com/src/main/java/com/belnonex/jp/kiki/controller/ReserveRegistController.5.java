package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import java.util.ArrayList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Controller for the reservation registration screen. It has a new-animal tab and an
 * existing-animal tab, and each tab has two destinations: CURRENT_DOCTOR, or a course with its own
 * date, start-time combo, optional special hour/minute frame and free-text reason.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

	/** 既存動物−登録先 */
	@FXML
	private ComboBox<ComboBoxBean> mExistingAnimalCourse;
	/** 既存動物−日付 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
	private TextField mExistingAnimalDate;
	/** 既存動物−日付 for 登録先Anicom go */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
	private TextField mExistingAnimalCourseDate;
	/** 既存動物−特殊な診療時間を使用する(Anicom go用) */
	@FXML
	private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;
	/** 診療時間(自) ComboBox */
	@FXML
	private ComboBox<String> mExistingAnimalStartHour;
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalStartForCourseSpecialHour;
	/** 診療時間(自)厳密のコンボボックス値 */
	private final ArrayList<String> mExistingStartHourForCourseSpecialList = new ArrayList<>();
	/** 診療時間(自) ComboBox */
	@FXML
	private ComboBox<String> mExistingAnimalStartMinute;
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute;
	/** 診療時間(自)厳密のコンボボックス値 */
	private final ArrayList<String> mExistingStartMinuteForCourseSpecialList = new ArrayList<>();
	/** 診療時間(至) ComboBox */
	@FXML
	private ComboBox<String> mExistingAnimalEndHour;
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalEndForCourseSpecialHour;
	/** 診療時間(至)厳密のコンボボックス値 */
	private final ArrayList<String> mExistingEndHourForCourseSpecialList = new ArrayList<>();
	/** 診療時間(至) ComboBox */
	@FXML
	private ComboBox<String> mExistingAnimalEndMinute;
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute;
	/** 診療時間(至)厳密のコンボボックス値 */
	private final ArrayList<String> mExistingEndMinuteForCourseSpecialList = new ArrayList<>();
	/** 既存動物−診療時間 */
	@FXML
	private ComboBox<String> mExistingAnimalCourseStartTime;
	/** 既存動物−カルテNo */
	@FXML
	private TextField mExistingAnimalKarteNumber;
	/** 既存動物−予約理由コンボボックス */
	@FXML
	private ComboBox<ComboBoxBean> mExistingAnimalReason;
	/** 既存動物−予約理由リスト */
	private final ArrayList<String[]> mExistingAnimalReasonList = new ArrayList<>();
	/** 既存動物−予約理由 for 登録先Anicom go */
	@FXML
	private TextArea mExistingAnimalCourseReason;
	/** 新規動物−飼い主姓ラベル（メッセージ用） */
	@FXML
	private Label mNewAnimalKeeperFamilyNameTitle;
	/** 新規動物−動物名ラベル（メッセージ用） */
	@FXML
	private Label mNewAnimalAnimalNameTitle;
	/** 新規動物−動物名 */
	@FXML
	private TextField mNewAnimalAnimalName;
	/** 新規動物−登録先 */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalCourse;
	/** 新規動物−日付 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
	private TextField mNewAnimalDate;
	/** 新規動物−日付 for 登録先Anicom go */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
	private TextField mNewAnimalCourseDate;
	/** 新規動物−特殊な診療時間を使用する(Anicom go用) */
	@FXML
	private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;
	/** 診療時間(自) ComboBox */
	@FXML
	private ComboBox<String> mNewAnimalStartHour;
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalStartForCourseSpecialHour;
	/** 診療時間(自)厳密のコンボボックス値 */
	private final ArrayList<String> mNewStartHourForCourseSpecialList = new ArrayList<>();
	/** 診療時間(自) ComboBox */
	@FXML
	private ComboBox<String> mNewAnimalStartMinute;
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalStartForCourseSpecialMinute;
	/** 診療時間(自)厳密のコンボボックス値 */
	private final ArrayList<String> mNewStartMinuteForCourseSpecialList = new ArrayList<>();
	/** 診療時間(至) ComboBox */
	@FXML
	private ComboBox<String> mNewAnimalEndHour;
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalEndForCourseSpecialHour;
	/** 診療時間(至)厳密のコンボボックス値 */
	private final ArrayList<String> mNewEndHourForCourseSpecialList = new ArrayList<>();
	/** 診療時間(至) ComboBox */
	@FXML
	private ComboBox<String> mNewAnimalEndMinute;
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalEndForCourseSpecialMinute;
	/** 診療時間(至)厳密のコンボボックス値 */
	private final ArrayList<String> mNewEndMinuteForCourseSpecialList = new ArrayList<>();
	/** 新規動物−診療時間 */
	@FXML
	private ComboBox<String> mNewAnimalCourseStartTime;
	/** 新規動物−飼い主姓 */
	@FXML
	private TextField mNewAnimalKeeperFamilyName;
	/** 新規動物−飼い主名 */
	@FXML
	private TextField mNewAnimalKeeperFirstName;
	/** 新規動物−電話番号 */
	@FXML
	private TextField mNewAnimalPhoneNumber;
	/** 新規動物−メールアドレス */
	@FXML
	private TextField mNewAnimalEmailAddress;
	/** 新規動物−予約理由コンボボックス */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalReason;
	/** 新規動物−予約理由リスト */
	private final ArrayList<String[]> mNewAnimalReasonList = new ArrayList<>();
	/** 新規動物−予約理由 for 登録先Anicom go */
	@FXML
	private TextArea mNewAnimalCourseReason;
	/** 検索ボタン */
	@FXML
	private EnterKeyEnableButton mSearchButton;
	/** 新規動物タブ */
	@FXML
	private Tab mNewAnimalTab;

	/** 新規動物カレンダー */
	private PopUpCalendar mNewTabPopUpCalendar;
	/** 新規動物カレンダー for 登録先Anicom go */
	private PopUpCalendar mNewTabCoursePopUpCalendar;
	/** 既存動物カレンダー */
	private PopUpCalendar mExistingTabPopUpCalendar;
	/** 既存動物カレンダー for 登録先Anicom go */
	private PopUpCalendar mExistingTabCoursePopUpCalendar;
	/** 遷移元画面のID */
	private int mPopupDispId;

	/**
	 * カレンダーボタンの押下
	 *
	 * @param event
	 *            カレンダーボタンの押下イベント
	 */
	@FXML
	private void onClickNewCalendarButton(MouseEvent event) {
		// Opens the calendar with the field's current text as the initial value.
		mNewTabPopUpCalendar.showPopupText(mNewAnimalDate.getText());
	}

	/**
	 * カレンダーボタンの押下 for 登録先Anicom go
	 *
	 * @param event
	 *            カレンダーボタンの押下イベント
	 */
	@FXML
	private void onClickNewCourseCalendarButton(MouseEvent event) {
		// Opens the calendar with the course date field's current text.
		mNewTabCoursePopUpCalendar.showPopupText(mNewAnimalCourseDate.getText());
	}

	/**
	 * カレンダーボタンの押下（既存動物タブ)
	 *
	 * @param event
	 *            カレンダーボタンの押下イベント
	 */
	@FXML
	private void onClickExistingCalendarButton(MouseEvent event) {
		// Opens the calendar with the existing-animal date field's current text.
		mExistingTabPopUpCalendar.showPopupText(mExistingAnimalDate.getText());
	}

	/**
	 * カレンダーボタンの押下（既存動物タブ) for 登録先Anicom go
	 *
	 * @param event
	 *            カレンダーボタンの押下イベント
	 */
	@FXML
	private void onClickExistingCourseCalendarButton(MouseEvent event) {
		// Opens the calendar with the existing-animal course date field's current text.
		mExistingTabCoursePopUpCalendar.showPopupText(mExistingAnimalCourseDate.getText());
	}

	/**
	 * バリデート処理
	 */
	private void validate() {
		// Starts a fresh error list so messages from an earlier save attempt are not carried over.
		setErrorMsg(new ArrayList<>());

		// Only the selected tab is checked; fields on the other tab are ignored whatever they
		// contain.
		if (mNewAnimalTab.isSelected()) {
			// 新規動物のタブ
			validateNewAnimalTab();
		} else {
			// 既存動物のタブ
			validateExistingAnimalTab();
		}
	}

	/**
	 * 入力チェック（新規動物タブ)
	 */
	private void validateNewAnimalTab() {
		// 登録先を取得する
		ReserveType newAnimalReserveType = getNewAnimalReserveTypeWhenSave();

		// Every reserve type other than CURRENT_DOCTOR falls into the course branch.
		if (newAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 登録先が当院の場合
			// 当院の場合、日付必須チェック
			validate(mNewAnimalDate);

			// Selected index 0 is treated as "not chosen". Start time needs both hour and minute;
			// end time may be left fully blank here, and only a half-filled end is rejected.
			if ((mNewAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mNewAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0)) {
				// 診療時間(自)時分両方未選択
				addErrValidateMsg("ReserveRegist_StartDateNotInputError");
			}

			if ((mNewAnimalStartHour.getSelectionModel().getSelectedIndex() != 0 && mNewAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0) || (mNewAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mNewAnimalStartMinute.getSelectionModel().getSelectedIndex() != 0)) {
				// 診療時間(自)時分片方選択済
				addErrValidateMsg("ReserveRegist_StartDateInputError");
			}

			if ((mNewAnimalEndHour.getSelectionModel().getSelectedIndex() != 0 && mNewAnimalEndMinute.getSelectionModel().getSelectedIndex() == 0) || (mNewAnimalEndHour.getSelectionModel().getSelectedIndex() == 0 && mNewAnimalEndMinute.getSelectionModel().getSelectedIndex() != 0)) {
				// 診療時間(至)時分片方選択済
				addErrValidateMsg("ReserveRegist_EndDateInputError");
			}

		} else {
			// 登録先がAnicomGoの場合
			if (mNewAnimalCourse.getSelectionModel().getSelectedItem().getId().equals (String.valueOf(0))) {
				// 登録先が選択されていません。
				addErrValidateMsg("ReserveRegist_CourseNotInputError");
			}

			// AnicomGoの場合、日付必須チェック
			validate(mNewAnimalCourseDate);

			// AnicomGoの場合、診療時間必須チェック
			if (mNewAnimalCourseSpecialFrame.isSelected()) {
				// 特殊な診療時間を使用する場合必須項目チェック
				if (mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0) {
					// 診療時間(自)時分両方未選択
					addErrValidateMsg("ReserveRegist_StartDateNotInputError");
				}
				// Rejects a start time where only one of hour and minute is chosen.
				if (mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分片方選択済
					addErrValidateMsg("ReserveRegist_StartDateInputError");
				}
				// Unlike the CURRENT_DOCTOR branch, the special frame requires an end time as
				// well.
				if (mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0) {
					// 診療時間(至)時分両方未選択
					addErrValidateMsg("ReserveRegist_EndDateNotInputError");
				}
				// Rejects an end time where only one of hour and minute is chosen.
				if (mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(至)時分片方選択済
					addErrValidateMsg("ReserveRegist_EndDateInputError");
				}

				// Compares start and end only when all four special combos have a real choice. Any
				// missing or half-filled value has already been reported above.
				if (mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分、診療時間(至)時分両方選択済はお互いに関連ある項目チェック
					StringBuilder startTime = new StringBuilder(mNewStartHourForCourseSpecialList.get(mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					// The special-frame lists are read by the combo's selected index, so each list
					// must hold its values in the same order as the combo items, including
					// whatever occupies index 0.
					startTime.append(mNewStartMinuteForCourseSpecialList.get(mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					StringBuilder endTime = new StringBuilder(mNewEndHourForCourseSpecialList.get(mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					endTime.append(mNewEndMinuteForCourseSpecialList.get(mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					// Compares times as text. This orders correctly only when every hour and
					// minute string has the same width, e.g. "0930" < "1015" but "930" > "1015".
					// Equal start and end times pass, since only > 0 raises the error.
					if (startTime.toString().compareTo(endTime.toString()) > 0) {
						addErrValidateMsg("ReserveRegist_TimeCorrelationError");
					}
				}
			} else {
				// 特殊な診療時間を使用しない場合必須項目チェック
				if ((mNewAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == 0 || mNewAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == -1)) {
					// Index -1 (nothing selected at all) and index 0 both count as a missing start
					// time.
					addErrValidateMsg("ReserveRegist_StartDateNotInputError");
				}
			}
		}

		// 遷移元画面IDが319の場合のみ飼い主情報をチェック
		if (mPopupDispId == 319) {
			// Family name is required; null or empty text adds the not-input error instead of the
			// length and character checks.
			if (mNewAnimalKeeperFamilyName.getText() != null && !mNewAnimalKeeperFamilyName.getText().isEmpty()) {

				// 飼い主姓の最大文字数20チェック
				if (mNewAnimalKeeperFamilyName.getText().length() > 20) {
					// Maximum length is 20 characters, counted in Java chars.
					addErrValidateMsg("ReserveRegist_KeeperFamilyNameInputOverError");
				}

				// Uses the on-screen label text as the message argument, so the message names the
				// field as displayed.
				if (CommonUtil.isIncludeModifiedUtf8(mNewAnimalKeeperFamilyName.getText())) {
					addErrValidateMsg("Common_IncludeModifiedUtf8", mNewAnimalKeeperFamilyNameTitle.getText());
				}
			} else {
				// 飼い主姓の必須入力
				addErrValidateMsg("ReserveRegist_KeeperFamilyNameNotInputError");
			}

			// 飼い主名の最大文字数20チェック
			if (mNewAnimalKeeperFirstName.getText().length() > 20) {
				addErrValidateMsg("ReserveRegist_KeeperFirstNameInputOverError");
			}
			if (CommonUtil.isIncludeModifiedUtf8(mNewAnimalKeeperFirstName.getText())) {
				// This field's name comes from a message key, because there is no label field for
				// it.
				addErrValidateMsg("Common_IncludeModifiedUtf8", KikiApplication.Message.getMessage("ReserveRegist_Label_NewAnimal_KeeperFirstName_For_Message"));
			}

			// 動物名の最大文字数20チェック
			if (mNewAnimalAnimalName.getText().length() > 20) {
				addErrValidateMsg("ReserveRegist_AnimalNameInputOverError");
			}
			if (CommonUtil.isIncludeModifiedUtf8(mNewAnimalAnimalName.getText())) {
				addErrValidateMsg("Common_IncludeModifiedUtf8", mNewAnimalAnimalNameTitle.getText());
			}

			// 電話番号のフォーマットチェック
			if (mNewAnimalPhoneNumber.getText() != null && mNewAnimalPhoneNumber.getText().length() > 0) {
				// The format check runs only on non-empty input, so an empty phone number passes.
				if (!getValidator().validate(mNewAnimalPhoneNumber.getText(), "Keeper_Phone_Number_Reg")) {
					addErrValidateMsg("ReserveRegist_PhoneNumberInvalidCharactor");
				}
			}

			// 電話番号の最大文字数チェック
			if (mNewAnimalPhoneNumber.getText().length() > 16) {
				// The length limit of 16 is checked separately, so an over-long valid number gets
				// only this error.
				addErrValidateMsg("ReserveRegist_PhoneNumberInputOverError");
			}

			// メールアドレスのフォーマットチェック
			if (mNewAnimalEmailAddress.getText() != null && mNewAnimalEmailAddress.getText().length() > 0) {
				// The email is validated against the "Keeper_Postal_Address_Reg" pattern key, and
				// only when the text is non-empty.
				if (!getValidator().validate(mNewAnimalEmailAddress.getText(), "Keeper_Postal_Address_Reg")) {
					addErrValidateMsg("ReserveRegist_EmailAddressFormatError");
				}
			}

			// メールアドレスの最大文字数チェック
			if (mNewAnimalEmailAddress.getText().length() > 256) {
				// Maximum length is 256 characters, checked whether or not the format passed.
				addErrValidateMsg("ReserveRegist_EmailAddressInputOverError");
			}

		}

		// Repeats the destination test after the keeper checks, so the reason-length message is
		// added after all keeper messages.
		if (newAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 登録先が当院の場合

			// 当院の場合、マニュアル入力の予約内容５０文字超えチェック
			if (checkManualInput(mNewAnimalReason, mNewAnimalReasonList)) {
				// マニュアル入力では、最大文字数チェック
				if (mNewAnimalReason.getValue().toString().length() > 50) {
					// The 50-character limit applies only when checkManualInput returns true for
					// the combo value against its list; other values are not length-checked.
					addErrValidateMsg("ReserveRegist_AppointmentContentTextInputOverError");
				}
			}

		} else {
			// 登録先がAnicomGoの場合
			// 予約内容(AnicomGo)の最大文字数チェック
			if (mNewAnimalCourseReason.getText().length() > 1024) {
				// The course reason text allows up to 1024 characters, while the combo reason
				// allows 50.
				addErrValidateMsg("ReserveRegist_AnicomGoAppointmentContentTextInputOverError");
			}
		}
	}

	/**
	 * 入力チェック（既存動物タブ)
	 */
	private void validateExistingAnimalTab() {

		// 登録先を取得する
		ReserveType existingAnimalReserveType = getExistingAnimalReserveTypeWhenSave();

		// Every reserve type other than CURRENT_DOCTOR falls into the course branch.
		if (existingAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 登録先が当院の場合
			// 当院の場合、日付必須チェック
			validate(mExistingAnimalDate);

			// Same rules as the new-animal tab: index 0 means unset, a start time is required, and
			// the end time may be blank.
			if ((mExistingAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0)) {
				// 診療時間(自)時分両方未選択
				addErrValidateMsg("ReserveRegist_StartDateNotInputError");
			}

			if ((mExistingAnimalStartHour.getSelectionModel().getSelectedIndex() != 0 && mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0) || (mExistingAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex() != 0)) {
				// 診療時間(自)時分片方選択済
				addErrValidateMsg("ReserveRegist_StartDateInputError");
			}

			if ((mExistingAnimalEndHour.getSelectionModel().getSelectedIndex() != 0 && mExistingAnimalEndMinute.getSelectionModel().getSelectedIndex() == 0) || (mExistingAnimalEndHour.getSelectionModel().getSelectedIndex() == 0 && mExistingAnimalEndMinute.getSelectionModel().getSelectedIndex() != 0)) {
				// 診療時間(至)時分片方選択済
				addErrValidateMsg("ReserveRegist_EndDateInputError");
			}

		} else {
			// 登録先がAnicomGoの場合
			if (mExistingAnimalCourse.getSelectionModel().getSelectedItem().getId().equals (String.valueOf(0))) {
				// 登録先が選択されていません。
				addErrValidateMsg("ReserveRegist_CourseNotInputError");
			}

			// AnicomGoの場合、日付必須チェック
			validate(mExistingAnimalCourseDate);

			// AnicomGoの場合、診療時間必須チェック
			if (mExistingAnimalCourseSpecialFrame.isSelected()) {
				// 特殊な診療時間を使用する場合必須項目チェック
				if (mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0) {
					// 診療時間(自)時分両方未選択
					addErrValidateMsg("ReserveRegist_StartDateNotInputError");
				}
				// Rejects a start time where only one of hour and minute is chosen.
				if (mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分片方選択済
					addErrValidateMsg("ReserveRegist_StartDateInputError");
				}
				// Unlike the CURRENT_DOCTOR branch, the special frame requires an end time as
				// well.
				if (mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0) {
					// 診療時間(至)時分両方未選択
					addErrValidateMsg("ReserveRegist_EndDateNotInputError");
				}
				// Rejects an end time where only one of hour and minute is chosen.
				if (mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(至)時分片方選択済
					addErrValidateMsg("ReserveRegist_EndDateInputError");
				}

				// Compares start and end only when all four special combos have a real choice.
				if (mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分、診療時間(至)時分両方選択済はお互いに関連ある項目チェック
					StringBuilder startTime = new StringBuilder(
							mExistingStartHourForCourseSpecialList
									.get(mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					// Same index-aligned lookup as the new-animal tab: each list entry must match
					// the combo item at the same index.
					startTime.append(mExistingStartMinuteForCourseSpecialList.get(
							mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					StringBuilder endTime = new StringBuilder(
							mExistingEndHourForCourseSpecialList
									.get(mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					endTime.append(mExistingEndMinuteForCourseSpecialList
							.get(mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					// Lexical comparison; it needs fixed-width hour and minute strings, e.g.
					// "0930" vs "1015".
					if (startTime.toString().compareTo(endTime.toString()) > 0) {
						addErrValidateMsg("ReserveRegist_TimeCorrelationError");
					}
				}
			} else {
				// 特殊な診療時間を使用しない場合必須項目チェック
				if ((mExistingAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == 0 || mExistingAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == -1)) {
					// Index -1 (nothing selected at all) and index 0 both count as a missing start
					// time.
					addErrValidateMsg("ReserveRegist_StartDateNotInputError");
				}
			}
		}

		// カルテNoの必須入力チェック
		if (mPopupDispId == 319 && mExistingAnimalKarteNumber.getText().isEmpty()) {
			// 動物名を選択してください。
			addErrValidateMsg("ReserveRegist_SearchAnimalNameError");
		}

		// Repeats the destination test after the chart-number check, so the reason-length message
		// is added last.
		if (existingAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 当院の場合、マニュアル入力の予約内容５０文字超えチェック
			if (checkManualInput(mExistingAnimalReason, mExistingAnimalReasonList)) {
				// マニュアル入力では、最大文字数チェック
				if (mExistingAnimalReason.getValue().toString().length() > 50) {
					// The 50-character limit applies only when checkManualInput returns true for
					// the combo value against its list.
					addErrValidateMsg("ReserveRegist_AppointmentContentTextInputOverError");
				}
			}

		} else {
			// 登録先がAnicomGoの場合
			// 予約内容(AnicomGo)の最大文字数チェック
			if (mExistingAnimalCourseReason.getText().length() > 1024) {
				// The course reason text allows up to 1024 characters, while the combo reason
				// allows 50.
				addErrValidateMsg("ReserveRegist_AnicomGoAppointmentContentTextInputOverError");
			}
		}
	}

	/**
	 * 検索ボタンの押下
	 *
	 * @param event
	 *            検索ボタンの押下イベント
	 */
	@FXML
	private void onClickSearchButton(ActionEvent event) {

		// ログの開始記録
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton));

		// Records this screen's origin id on the logged-in user's shift bean before the search
		// view is opened.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mPopupDispId);

		// 検索ポップアップを表示
		Stage newstage = new Stage();
		// Window-modal: blocks input to the owner window until the search popup closes.
		newstage.initModality(Modality.WINDOW_MODAL);
		// The owner is the stage registered as "SettingStage", so that window is the one blocked.
		newstage.initOwner(KikiApplication.getStage("SettingStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// Registers the stage under "PopupStage" before the view is shown, so it can be looked up
		// by that key.
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);
		AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
		// Passes this controller to the search view.
		animalKeeperSearchView.showSearchSub(this);

		// ログの終了記録
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));

	}
}
