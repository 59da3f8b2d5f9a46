package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Controller for the reservation registration screen. It has two input tabs, new keeper/enrollment
 * and existing animal, and each can book either the regular doctor or an AnicomGO course.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable  {

    /** 既存動物タブのコース */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCourse;

    /** 既存動物タブ 日付 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
    private TextField mExistingAnimalDate;

    /** 既存動物タブ アニコムGOの予約用 日付 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
    private TextField mExistingAnimalCourseDate;

    /** 既存動物タブ アニコムGOの予約用 特殊枠チェック */
    @FXML
    private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;

    /** 既存動物タブ アニコムGOの予約用 開始時間 */
    @FXML
    private ComboBox<String> mExistingAnimalCourseStartTime;

    /** 飼い主登録/ 加入 タブのコース */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourse;

    /** 飼い主登録/ 加入 タブアニコムGOの予約用　日付 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
    private TextField mNewAnimalCourseDate;

    /** 飼い主登録/ 加入 タブアニコムGOの予約用　特殊枠チェック */
    @FXML
    private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;

    /** 飼い主登録/ 加入 タブアニコムGOの予約用　開始時間 */
    @FXML
    private ComboBox<String> mNewAnimalCourseStartTime;

    /** 飼い主登録 タブ */
    @FXML
    private Tab mNewAnimalTab;

    /** 飼い主登録タブ VBox */
    @FXML
    private VBox mNewAnimalVBox;

    /** 飼い主登録タブ HBox 特殊枠 */
    @FXML
    private HBox mNewAnimalTimeForCourseSpecialHBox;
    
    /** 飼い主登録タブ HBox 開始時間 */
    @FXML
    private HBox mNewAnimalStartTimeForCourseHBox;

    /** 飼い主登録タブのラジオボタン かかりつけ医の予約 */
    @FXML
    protected RadioButton mNewAnimalReserveTypeCurrentDoctor;

    /** 飼い主登録タブのラジオボタン アニコムGOの予約 */
    @FXML
    protected RadioButton mNewAnimalReserveTypeCourse;

    /** 既存動物タブのVBox */
    @FXML
    private VBox mExistingAnimalVBox;

    /** 既存動物タブのHBox 特殊枠 */
    @FXML
    private HBox mExistingAnimalTimeForCourseSpecialHBox;

    /** 既存動物タブのHBox 開始時間 */
    @FXML
    private HBox mExistingAnimalStartTimeForCourseHBox;

    /** 既存動物タブ ラジオボタン かかりつけ医の予約 */
    @FXML
    protected RadioButton mExistingAnimalReserveTypeCurrentDoctor;

    /** 既存動物タブ ラジオボタン アニコムGOの予約 */
    @FXML
    protected RadioButton mExistingAnimalReserveTypeCourse;

    /** 予約ID 編集時のアニコムGOの予約ID */
    private String mAnicomGoAppointmentId ;

    /** 選択された予約情報Bean */
    private AppointmentBean mAppointmentBean = new AppointmentBean();

    /** アニコムGO予約情報Bean */
    private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();

    /** フォーカスインした時の「日付」（飼い主登録/コース加入タブ） */
    private String mNewAnimalDateOfFocusIn;
    /** フォーカスインした時の「日付」（既存動物タブ） */
    private String mExistingAnimalDateOfFocusIn;

    /**
     * 「飼い主登録/コース加入」タブを初めて切り替え済みか（true:済み false:未）
     *
     */
    private boolean mIsNewAnimalTabFirstSelected = false;

    /**
     * 登録済みのアニコムGO予約時間情報
     */
    private AnicomGoAppointmentBean mRegisteredAnicomGoAppointmentTime = new AnicomGoAppointmentBean();

    // 既存動物タブのVBox内の項目の並び。
    private enum ExistingAnimalReserveTypeCourseItems {
        /**
         * The order must match the order of the children in the existing-animal VBox:
         * TIME.ordinal() (3) is used as the insert index when the start-time row and the
         * special-frame row are swapped.
         */
        RESERVE_TYPE,
        COURSE,
        DATE,
        TIME,
        KARTE_NUMBER,
        KEEPER_NAME,
        ANIMAL_NAME,
        SPECIES,
        PHONE_NUMBER,
        EMAIL_ADDRESS,
        CURRENT_DOCTOR,
        REASON
    }

    // 飼い主登録/ 加入 タブのVBox内の項目の並び。
    private enum NewAnimalReserveTypeCourseItems {
        /**
         * The order must match the order of the children in the new-animal VBox: TIME.ordinal()
         * (3) is the index where the start-time row or the special-frame row is inserted.
         */
        RESERVE_TYPE,
        COURSE,
        DATE,
        TIME,
        KEEPER_FAMILY_NAME,
        KEEPER_FIRST_NAME,
        ANIMAL_NAME,
        SPECIES,
        PHONE_NUMBER,
        EMAIL_ADDRESS,
        CURRENT_DOCTOR,
        REASON
    }

    // 入力 タブ。
    private enum InputTab {
        NEW_ANIMAL,
        EXISTING_ANIMAL
    }

    /**
     * 飼い主登録/コース加入画面のアニコムGOで予約を選択する時
     * 予約開始時間ドロップダウンリストを設定する。
     *
     * @throws Exception 例外
     */
    private void initNewAnimalCourseStartTimeComboBox() throws Exception {
        // 特殊枠の時、何もしない。
        if (mNewAnimalCourseSpecialFrame.isSelected()) {
            // With a special frame the start-time row is taken out of the VBox, so its list is
            // left as it is.
            return;
        }
        // Assumes a course is always selected; a null selection throws here. Id "0" is the "no
        // course" entry.
        String courseId = mNewAnimalCourse.getSelectionModel().getSelectedItem().getId();
        // コースを選択しない場合
        if (courseId.equals(String.valueOf(0))) {
            mNewAnimalCourseStartTime.getItems().clear();
            mNewAnimalCourseStartTime.setDisable(true);
            return;
        }
        // A null result covers both an unparseable date and a date outside the allowed range.
        // Either way the list is emptied and disabled.
        Date newAnimalCourseDate = CommonUtil.convertStringToDateWithinRange(mNewAnimalCourseDate.getText());
        // 「日付」が不正な場合、予約可能開始時間のコンボリストができない
        if (newAnimalCourseDate == null) {
            mNewAnimalCourseStartTime.getItems().clear();
            mNewAnimalCourseStartTime.setDisable(true);
            return;
        }

        // 更新時、登録済みの予約日付と「日付」が同じ場合、登録済みの開始時間を候補に加える
        Date registeredStartTime = null;
        // When editing a regular-slot (special flag 0) AnicomGO reservation on its own date, its
        // start time is passed in. The time the reservation already holds then stays selectable
        // even if the reservable list leaves it out.
        if (isUpdateOfAnicomGoAppointment() 
                && mRegisteredAnicomGoAppointmentTime.getSpecialFlag() == 0
                && newAnimalCourseDate.equals(mRegisteredAnicomGoAppointmentTime.getReserveDate())) {
            registeredStartTime = mRegisteredAnicomGoAppointmentTime.getStartTime();
        }

        initCourseStartTimeComboBox(
                mNewAnimalCourseStartTime,
                courseId, 
                newAnimalCourseDate,
                registeredStartTime
        );
    }

    /**
     * 既存動物タブでアニコムGOで予約を選択する時
     * 予約開始時間ドロップダウンリストを設定する。
     *
     * @throws Exception 例外
     */
    private void initExistingAnimalCourseStartTimeComboBox() throws Exception {
        // 特殊枠の時、何もしない。
        if (mExistingAnimalCourseSpecialFrame.isSelected()) {
            return;
        }
        // Assumes a course is always selected; a null selection throws here. Id "0" is the "no
        // course" entry.
        String courseId = mExistingAnimalCourse.getSelectionModel().getSelectedItem().getId();
        // コースを選択しない場合
        if (courseId.equals(String.valueOf(0))) {
            mExistingAnimalCourseStartTime.getItems().clear();
            mExistingAnimalCourseStartTime.setDisable(true);
            return;
        }
        // A null result covers both an unparseable date and a date outside the allowed range.
        Date existingAnimalCourseDate = CommonUtil.convertStringToDateWithinRange(mExistingAnimalCourseDate.getText());
        // 「日付」が不正な場合、予約可能開始時間のコンボリストができない
        if (existingAnimalCourseDate == null) {
            mExistingAnimalCourseStartTime.getItems().clear();
            mExistingAnimalCourseStartTime.setDisable(true);
            return;
        }

        // 更新時、登録済みの予約日付と「日付」が同じ場合、登録済みの開始時間を候補に加える
        Date registeredStartTime = null;
        // Same rule as the new-animal tab: when editing a regular-slot reservation on its
        // registered date, the held start time is offered again.
        if (isUpdateOfAnicomGoAppointment()
                && mRegisteredAnicomGoAppointmentTime.getSpecialFlag() == 0
                && existingAnimalCourseDate.equals(mRegisteredAnicomGoAppointmentTime.getReserveDate())) {
            registeredStartTime = mRegisteredAnicomGoAppointmentTime.getStartTime();
        }

        initCourseStartTimeComboBox(
                mExistingAnimalCourseStartTime,
                courseId, 
                existingAnimalCourseDate, 
                registeredStartTime
        );
    }

    /**
     * 飼い主登録/コース加入 タブと既存動物タブのラジオボタンキーイベントを設定。
     * 
     * @param keyEvent キーイベント
     * @param nextControl コントロールオブジェクト
     */
    private void setRadioButtonKeyPressEvent(KeyEvent keyEvent, RadioButton nextControl) {
        // 上下左右キーで次のラジオボタンへフォーカス移動する。
        switch (keyEvent.getCode()) {
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                // 自動選択フォーカス移動を無効化。
                keyEvent.consume();
                nextControl.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * アニコムGOで予約を選択する時予約できる開始時間をキーにして、
     * 予約開始時間ドロップダウンリストを設定する。
     *
     * @param comboBox 開始時間コンボボックス
     * @param courseId コースID
     * @param reserveDate 予約日付
     * @param registeredStartTime 登録済予約時間
     *
     * @throws Exception 例外
     */
    private void initCourseStartTimeComboBox(ComboBox<String> comboBox, String courseId, Date reserveDate, Date registeredStartTime)
            throws Exception {
        // On any failure the combo box is left disabled and the exception is rethrown. Callers
        // turn it into an error dialog.
        try {
            // Cleared first, so a failed lookup leaves no stale times from an earlier course or
            // date.
            comboBox.getItems().clear();
            comboBox.setDisable(false);

            List<String> comboList = new ArrayList<>();

            // 予約可能開始時間一覧を取得
            List<Date> reserveStartTimes = AnicomGoUtil.getReservableStartTimes(courseId, reserveDate);

            // 取得した開始時間を文字列に変換
            reserveStartTimes.forEach(value -> comboList.add(
                    CommonUtil.convertDateToFormattedString(
                            value,
                            KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
            )));
            // 登録済予約時間がある場合、リストに追加して、昇順にソートする
            if (registeredStartTime != null) {
                String additionalStartTime = CommonUtil.convertDateToFormattedString(
                        registeredStartTime, 
                        KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
                );
                // Skip the held time if the service already returned it, so it is not listed
                // twice.
                if (!comboList.contains(additionalStartTime)) {
                    comboList.add(additionalStartTime);
                }
                // This is a string sort. It follows time order only while the "no seconds" format
                // is fixed-width and zero-padded, e.g. "09:30" before "10:00".
                Collections.sort(comboList);
            }

            // コンボリストをコンポーネントに追加
            // 空白行追加
            comboBox.getItems().add("");
            comboList.forEach(value -> comboBox.getItems().add(value));

            // 一番はじめの空白を選択
            comboBox.getSelectionModel().select(0);
            
            // 予約可能開始時間が存在しない場合
            if (comboList.size() == 0) {
                comboBox.setDisable(true);
                // The dialog is deferred until the current event (a focus change or selection
                // handler) has finished.
                Platform.runLater(() ->
                    // 警告メッセージ
                    showErrorDialog("ReserveRegist_ReservableTime_NoData", false)
                );
            }

        } catch (Exception e) {
            comboBox.setDisable(true);
            throw e;
        }

    }

    /**
     * 選択された時間をコンボボックスの選択項目に設定する
     * 
     * @param comboBox コンボボックス
     * @param selectTime 選択された時間
     */
    private void setCourseStartTimeComboBox(ComboBox<String> comboBox, Date selectTime) {
        // Formats with the same message-key pattern used to fill the list, so the string
        // comparison below can match.
        setCourseStartTimeComboBox(
                comboBox,
                CommonUtil.convertDateToFormattedString(
                        selectTime, 
                        KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
        ));
    }

    /**
     * 選択された時間をコンボボックスの選択項目に設定する
     * 
     * @param comboBox コンボボックス
     * @param selectTime 選択された時間
     */
    private void setCourseStartTimeComboBox(ComboBox<String> comboBox, String selectTime) {
        boolean selectFlag = false;
        ObservableList<String> comboList = comboBox.getItems();
        for (int i = 0; i < comboList.size(); i++) {
            String time = comboList.get(i);
            if (time.equals(selectTime)) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }
        // An unknown or removed time falls back to the blank entry at index 0.
        if (!selectFlag) {
            comboBox.getSelectionModel().select(0);
        }
    }

    /**
     * 修正処理か否かを返す。
     *
     * @return true：修正処理の場合、false：更新処理以外（新規登録）
     */
    private boolean isUpdateOfAnicomGoAppointment() {
        // アニコムGOの予約IDが空の場合、修正ではない
        if (!CommonUtil.strIsEmpty(mAnicomGoAppointmentId)) {
            return true;
        }
        return false;
    }

    /**
     * 予約更新の場合、予約情報を入力するタブを取得する。
     *
     * @return InputTab
     */
    private InputTab getInputTabWhenEditing() {
        //　アニコムGO
        if (isUpdateOfAnicomGoAppointment()) {
            // アニコムGOで新規飼主登録/加入する場合
            if (mAnicomGoAppointmentBean.getNewRegistFlag() == 1) {
                return InputTab.NEW_ANIMAL;
            }
            return InputTab.EXISTING_ANIMAL;
        }

        // アニコムGO以外
        if (mAppointmentBean.getNewRegistFlag() == 1) {
            return InputTab.NEW_ANIMAL;
        }
        return InputTab.EXISTING_ANIMAL;
    }

    /**
     * 飼い主登録/コース加入タブのラジオボタンから
     * 保存時の予約種類を取得する
     *
     * @return 予約種類
     */
    private ReserveType getNewAnimalReserveTypeWhenSave() {
        // The course radio counts only while the AnicomGO option is on. Otherwise the save is
        // always treated as a regular-doctor reservation.
        if (KikiApplication.isAnicomGoOption() && mNewAnimalReserveTypeCourse.isSelected()) {
            return ReserveType.ANICOMGO_COURSE;
        }
        return ReserveType.CURRENT_DOCTOR;
    }

    /**
     * 既存動物情報ラジオボタンから
     * 保存時の予約種類を取得する
     *
     * @return 予約種類
     */
    private ReserveType getExistingAnimalReserveTypeWhenSave() {
        if (KikiApplication.isAnicomGoOption() && mExistingAnimalReserveTypeCourse.isSelected()) {
            return ReserveType.ANICOMGO_COURSE;
        }
        return ReserveType.CURRENT_DOCTOR;
    }

    /**
     * コンポーネントのフォーカスイベントとキーイベントを設定する。
     */
    private void setFocusComponent() {
        // 飼い主登録/コース加入 タブのかかりつけの予約のフォーカスイベント
        mNewAnimalReserveTypeCurrentDoctor.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$setFocusComponent$18(observable, oldValue, newValue));
        // 飼い主登録/コース加入 タブのアニコムGOで予約のフォーカスイベント
        mNewAnimalReserveTypeCourse.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$setFocusComponent$19(observable, oldValue, newValue));

        // 飼い主登録/コース加入 タブのラジオボタンキーイベント対応
        mNewAnimalReserveTypeCurrentDoctor.addEventFilter(
                KeyEvent.KEY_PRESSED, (keyEvent) -> _lambda$setFocusComponent$20(keyEvent));
        // Each radio's arrow keys move focus to the other radio of the same tab.
        mNewAnimalReserveTypeCourse.addEventFilter(
                KeyEvent.KEY_PRESSED, (keyEvent) -> _lambda$setFocusComponent$21(keyEvent));

        // 既存動物タブのかかりつけの予約のフォーカスイベント
        mExistingAnimalReserveTypeCurrentDoctor.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$setFocusComponent$22(observable, oldValue, newValue));

        // 既存動物タブのアニコムGOで予約のフォーカスイベント
        mExistingAnimalReserveTypeCourse.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$setFocusComponent$23(observable, oldValue, newValue));

        // 既存動物タブのラジオボタンキーイベント対応
        mExistingAnimalReserveTypeCurrentDoctor.addEventFilter(
                KeyEvent.KEY_PRESSED, (keyEvent) -> _lambda$setFocusComponent$24(keyEvent));
        // Each radio's arrow keys move focus to the other radio of the same tab.
        mExistingAnimalReserveTypeCourse.addEventFilter(
                KeyEvent.KEY_PRESSED, (keyEvent) -> _lambda$setFocusComponent$25(keyEvent));

        // アニコムGOの予約可能開始時間のドロップダウンリストの設定。
        // 「日付」フォーカスアウトの時
        mNewAnimalCourseDate.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$setFocusComponent$26(observable, oldValue, newValue));

        // 「日付」フォーカスアウトの時
        mExistingAnimalCourseDate.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$setFocusComponent$27(observable, oldValue, newValue));

        // 飼い主登録/コース加入 タブが初めて選択された場合、開始時間のドロップダウンリストの設定。
        mNewAnimalTab.setOnSelectionChanged(event -> {
            // アニコムGO 飼い主登録/コース加入 タブ 選択された場合、
            if (KikiApplication.isAnicomGoOption()
                    && mNewAnimalTab.isSelected() && !mIsNewAnimalTabFirstSelected) {
                // The flag is set only after a successful load. A failure shows the dialog, and
                // the next selection of the tab tries again.
                try {
                    // アニコムGOの開始時間のドロップダウンリストの設定をする。
                    initNewAnimalCourseStartTimeComboBox();
                    mIsNewAnimalTabFirstSelected = true;
                } catch (Exception e) {
                    showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
                }
            }
        });
    }

    /**
     * 特殊枠を選択したのイベント 飼い主登録/コース加入 タブ
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickNewAnimalCourseSpecialFrame(ActionEvent event) {
        if (mNewAnimalCourseSpecialFrame.isSelected()) {
            // 飼い主登録/コース加入 タブ
            mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
            if (!mNewAnimalVBox.getChildren().contains(mNewAnimalTimeForCourseSpecialHBox)) {
                // Remove first, then insert, so only one of the start-time row and the
                // special-frame row sits at index TIME.
                mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(), mNewAnimalTimeForCourseSpecialHBox);
            }
        } else {
            // Refill the start times before the row is shown again, so the date or course may have
            // changed while the special frame was on.
            try {
                // アニコムGOの開始時間のドロップダウンリストの設定をする。
                initNewAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }

            mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
            // 飼い主登録/コース加入 予約入力に開始時間追加
            if (!mNewAnimalVBox.getChildren().contains(mNewAnimalStartTimeForCourseHBox)) {
                mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(), mNewAnimalStartTimeForCourseHBox);
            }
        }
    }

    /**
     * 特殊枠を選択したのイベント 既存動物タブ
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickExistingAnimalCourseSpecialFrame(ActionEvent event) {
        if (mExistingAnimalCourseSpecialFrame.isSelected()) {
            // 既存動物タブ
            mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
            if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeForCourseSpecialHBox)) {
                mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(), mExistingAnimalTimeForCourseSpecialHBox);
            }
        } else {
            try {
                // アニコムGOの開始時間のドロップダウンリストの設定をする。
                initExistingAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }

            mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
            // 予約入力に開始時間追加
            if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalStartTimeForCourseHBox)) {
                mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(), mExistingAnimalStartTimeForCourseHBox);
            }
        }
    }

    /**
     * アニコムGOで予約登録時にエラーが発生したため、新規登録した飼い主と動物情報を削除する
     * 
     * @param keeperBean 新規登録した飼い主情報Bean
     * @param animalBean 新規登録した動物情報Bean
     */
    private void deleteNewAnimalAtRegistrationError(KeeperBean keeperBean, AnimalBean animalBean) {
        // 動物情報削除
        deleteAnimal(animalBean);

        // 飼い主情報削除
        deleteKeeper(keeperBean);
    }

    /**
     * 動物情報削除
     * 
     * @param animalBean 動物情報
     */
    private void deleteAnimal(AnimalBean animalBean) {
        try {
            AnimalModel animalModel = new AnimalModel();

            // PCSの動物情報削除
            try {
                // The PCS side is deleted before the local rows. On an API error it is logged and
                // rethrown, so the outer catch rolls back and skips the local deletes.
                animalModel.deletePcsAnimalInfo(animalBean.getTargetContractNo(), animalBean.getId(), "*");
            } catch (ApiException apiEx) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAnimalInfo"), apiEx.getMessage(), apiEx);
                throw apiEx;
            }

            // 動物情報を削除
            animalModel.deleteAnimalInfo(animalBean.getTargetContractNo(), animalBean.getId());

            // 予防情報を削除
            PreventInfoModel preventInfoModel = new PreventInfoModel();
            PreventInfoBean preventInfoBean = preventInfoModel.getPreventInfoByAnimalId(animalBean.getId());
            if (preventInfoBean != null) {
                // The prevent info is sent to PCS with the delete flag set, and only after that is
                // the local row removed.
                preventInfoBean.setDeleteFlag(1);
                try {
                    preventInfoModel.updatePreventInfoToPcs(preventInfoBean, "*");
                } catch (ApiException apiEx) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventInfo"), apiEx.getMessage(), apiEx);
                    throw apiEx;
                }
                preventInfoModel.deletePreventInfo(preventInfoBean.getTargetContractNo(), preventInfoBean.getId());
            }

            // 処理終了
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            // ロールバック
            try {
                // A rollback failure is only logged; the method still returns normally.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
        }
    }

    /**
     * 飼い主情報削除
     * 
     * @param keeperBean 飼い主情報
     */
    private void deleteKeeper(KeeperBean keeperBean) {
        try {
            KeeperModel keeperModel = new KeeperModel();
            // PCSの顧客情報削除
            try {
                // Same order as for animals: PCS first, and an API error rolls back and skips the
                // local delete.
                keeperModel.deletePcsKeeperInfo(keeperBean.getTargetContractNo(), keeperBean.getId(), "*");
            } catch (ApiException apiEx) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKeeperInfo"), apiEx.getMessage(), apiEx);
                throw apiEx;
            }

            // 顧客情報を削除
            keeperModel.deleteKeeperInfo(keeperBean.getTargetContractNo(), keeperBean.getId());

            // 処理終了
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            // ロールバック
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
        }
    }

    /**
     * 既存動物タブ「日付」のフォーカスイベント。
     * フォーカスアウト時に日付が変わっていれば開始時間のドロップダウンリストを再設定する。
     */
    private void _lambda$setFocusComponent$27(ObservableValue observable, Boolean focusOut, Boolean focusIn) {
        // The second argument is the new focused value, so true here means focus was gained. The
        // text is recorded so a focus-out can tell whether it changed.
        if (focusIn) {
            mExistingAnimalDateOfFocusIn = mExistingAnimalCourseDate.getText();
        }
        // The first argument is the old focused value, so true means focus is leaving. The list is
        // reloaded only if the text changed since focus-in.
        if (focusOut && !mExistingAnimalDateOfFocusIn.equals(mExistingAnimalCourseDate.getText())) {
            try {
                initExistingAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }
        }
    }

    /**
     * 飼い主登録/コース加入 タブ「日付」のフォーカスイベント。
     * フォーカスアウト時に日付が変わっていれば開始時間のドロップダウンリストを再設定する。
     */
    private void _lambda$setFocusComponent$26(ObservableValue observable, Boolean focusOut, Boolean focusIn) {
        // The second argument is the new focused value, so true here means focus was gained. The
        // text is recorded for the focus-out comparison.
        if (focusIn) {
            mNewAnimalDateOfFocusIn = mNewAnimalCourseDate.getText();
        }
        // True first argument means focus is leaving. The list is reloaded only when the date text
        // differs from the focus-in snapshot.
        if (focusOut && !mNewAnimalDateOfFocusIn.equals(mNewAnimalCourseDate.getText())) {
            try {
                initNewAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }
        }
    }

    /**
     * 既存動物タブ アニコムGOで予約のキーイベント。
     */
    private void _lambda$setFocusComponent$25(KeyEvent keyEvent) {
        setRadioButtonKeyPressEvent(keyEvent, mExistingAnimalReserveTypeCurrentDoctor);
    }

    /**
     * 既存動物タブ かかりつけの予約のキーイベント。
     */
    private void _lambda$setFocusComponent$24(KeyEvent keyEvent) {
        setRadioButtonKeyPressEvent(keyEvent, mExistingAnimalReserveTypeCourse);
    }

    /**
     * 既存動物タブ アニコムGOで予約のフォーカスイン時に選択し、予約日付を同期する。
     */
    private void _lambda$setFocusComponent$23(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // フォーカスイン
        if (newValue && !mExistingAnimalReserveTypeCourse.isSelected()) {
            // Focusing the radio, e.g. after an arrow-key move, selects it. The isSelected check
            // keeps this from firing again when the radio is already selected.
            mExistingAnimalReserveTypeCourse.fire();
            switchItemDisplay();
            // アニコムGOの予約日付と同期する
            if (!mExistingAnimalDate.getText().equals(mExistingAnimalCourseDate.getText())) {
                // The course date takes the regular-doctor date. Its start times then have to be
                // reloaded for the new date.
                mExistingAnimalCourseDate.setText(mExistingAnimalDate.getText());

                try {
                    initExistingAnimalCourseStartTimeComboBox();
                } catch (Exception e) {
                    showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
                }
            }
        }
    }

    /**
     * 既存動物タブ かかりつけの予約のフォーカスイン時に選択し、予約日付を同期する。
     */
    private void _lambda$setFocusComponent$22(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // フォーカスイン
        if (newValue && !mExistingAnimalReserveTypeCurrentDoctor.isSelected()) {
            mExistingAnimalReserveTypeCurrentDoctor.fire();
            switchItemDisplay();
            // アニコムGOの予約日付と同期する
            if (!mExistingAnimalDate.getText().equals(mExistingAnimalCourseDate.getText())) {
                // The reverse sync: the regular-doctor date takes the course date. No start-time
                // list depends on it, so nothing is reloaded.
                mExistingAnimalDate.setText(mExistingAnimalCourseDate.getText());
            }
        }
    }

    /**
     * 飼い主登録/コース加入 タブ アニコムGOで予約のキーイベント。
     */
    private void _lambda$setFocusComponent$21(KeyEvent keyEvent) {
        setRadioButtonKeyPressEvent(keyEvent, mNewAnimalReserveTypeCurrentDoctor);
    }

    /**
     * 飼い主登録/コース加入 タブ かかりつけの予約のキーイベント。
     */
    private void _lambda$setFocusComponent$20(KeyEvent keyEvent) {
        setRadioButtonKeyPressEvent(keyEvent, mNewAnimalReserveTypeCourse);
    }
}
