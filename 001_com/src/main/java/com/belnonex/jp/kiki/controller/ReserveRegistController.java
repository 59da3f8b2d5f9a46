package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Controller for the reservation register/edit screen, with a new-animal tab and an
 * existing-animal tab. Each tab has a current-doctor layout and a course layout. initialize
 * chooses between registration and editing from the popup screen id held in ShiftDisplayBean.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

  /**
   * 入力タブ（新規予定登録/既存予定変更時）　
   */
  private static enum InputTab {
    NEW_ANIMAL,
    EXISTING_ANIMAL;
  }

  // メイン画面上部
  @FXML private AnchorPane mTopPane; // 上部Pane
  @FXML @WindowCloseAction protected EnterKeyEnableButton mCancelButton; // キャンセルボタン
  @FXML private EnterKeyEnableButton mDeleteButton; // 削除ボタン
  // 既存動物タブ
  @FXML private TextField mExistingAnimalAnimalName; // 動物名
  @FXML private ComboBox<ComboBoxBean> mExistingAnimalCourse; // コース
  @FXML private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor; // 主診獣医師(現診)
  @FXML private ComboBox<ComboBoxBean> mExistingAnimalCourseCurrentDoctor; // 主診獣医師（コース）
  /**
   * This shares its label key with mExistingAnimalDate, so a validation message for either field
   * names the same label.
   */
  @FXML
  @Validate(
      required = true,
      validator = ControlValidator.DATE,
      labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
  private TextField mExistingAnimalDate; // 日付
  @FXML
  @Validate(
      required = true,
      validator = ControlValidator.DATE,
      labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
  private TextField mExistingAnimalCourseDate; // 日付（コース）
  @FXML private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame; // 特別枠（コース）
  @FXML private ComboBox<String> mExistingAnimalStartHour; // 開始時間・時
  private final ArrayList<String> mExistingStartHourList = new ArrayList<>(); // 開始時間・時リスト
  @FXML private ComboBox<String> mExistingAnimalStartForCourseSpecialHour; // 開始時間・時（特別枠）
  private final ArrayList<String> mExistingStartHourForCourseSpecialList =
      new ArrayList<>(); // 開始時間・時リスト（特別枠）
  @FXML private ComboBox<String> mExistingAnimalStartMinute; // 開始時間・分
  private final ArrayList<String> mExistingStartMinuteList = new ArrayList<>(); // 開始時間・分リスト
  @FXML private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute; // 開始時間・分（特別枠）
  private final ArrayList<String> mExistingStartMinuteForCourseSpecialList =
      new ArrayList<>(); // 開始時間・分リスト（特別枠）
  @FXML private ComboBox<String> mExistingAnimalEndHour; // 終了時間・時
  private final ArrayList<String> mExistingEndHourList = new ArrayList<>(); // 終了時間・時リスト
  @FXML private ComboBox<String> mExistingAnimalEndForCourseSpecialHour; // 終了時間・時（特別枠）
  private final ArrayList<String> mExistingEndHourForCourseSpecialList =
      new ArrayList<>(); // 終了時間・時リスト（特別枠）
  @FXML private ComboBox<String> mExistingAnimalEndMinute; // 終了時間・分
  private final ArrayList<String> mExistingEndMinuteList = new ArrayList<>(); // 終了時間・分リスト
  @FXML private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute; // 終了時間・分（特別枠）
  private final ArrayList<String> mExistingEndMinuteForCourseSpecialList =
      new ArrayList<>(); // 終了時間・分リスト（特別枠）
  @FXML private ComboBox<String> mExistingAnimalCourseStartTime; // 開始時間（コース）
  @FXML private TextField mExistingAnimalKarteNumber; // カルテNo.
  @FXML private TextField mExistingAnimalKeeperName; // 飼い主
  @FXML private TextField mExistingAnimalPhoneNumber; // 電話番号
  @FXML private TextField mExistingAnimalEmailAddress; // メールアドレス
  @FXML private ComboBox<ComboBoxBean> mExistingAnimalReason; // 受診理由
  private final ArrayList<String[]> mExistingAnimalReasonList = new ArrayList<>(); // 受診理由リスト
  @FXML private TextArea mExistingAnimalCourseReason; // 受診理由（コース）
  @FXML private ComboBox<ComboBoxBean> mExistingAnimalSpecies; // 種
  // 新規動物タブ
  @FXML private Label mNewAnimalKeeperFamilyNameTitle;
  @FXML private Label mNewAnimalAnimalNameTitle;
  @FXML private TextField mNewAnimalAnimalName; // 動物名
  @FXML private ComboBox<ComboBoxBean> mNewAnimalCourse; // コース
  @FXML private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor; // 主診獣医師(現診)
  @FXML private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor; // 主診獣医師（コース）
  @FXML
  @Validate(
      required = true,
      validator = ControlValidator.DATE,
      labelKey = "ReserveRegist_Label_NewAnimal_Date")
  private TextField mNewAnimalDate; // 日付
  /**
   * This shares its label key with mNewAnimalDate, so a validation message for either field names
   * the same label.
   */
  @FXML
  @Validate(
      required = true,
      validator = ControlValidator.DATE,
      labelKey = "ReserveRegist_Label_NewAnimal_Date")
  private TextField mNewAnimalCourseDate; // 日付（コース）
  @FXML private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame; // 特別枠（コース）
  @FXML private ComboBox<String> mNewAnimalStartHour; // 開始時間・時
  private final ArrayList<String> mNewStartHourList = new ArrayList<>(); // 開始時間・時リスト
  @FXML private ComboBox<String> mNewAnimalStartForCourseSpecialHour; // 開始時間・時（特別枠）
  private final ArrayList<String> mNewStartHourForCourseSpecialList =
      new ArrayList<>(); // 開始時間・時リスト（特別枠）
  @FXML private ComboBox<String> mNewAnimalStartMinute; // 開始時間・分
  private final ArrayList<String> mNewStartMinuteList = new ArrayList<>(); // 開始時間・分リスト
  @FXML private ComboBox<String> mNewAnimalStartForCourseSpecialMinute; // 開始時間・分（特別枠）
  private final ArrayList<String> mNewStartMinuteForCourseSpecialList =
      new ArrayList<>(); // 開始時間・分リスト（特別枠）
  @FXML private ComboBox<String> mNewAnimalEndHour; // 終了時間・時
  private final ArrayList<String> mNewEndHourList = new ArrayList<>(); // 終了時間・時リスト
  @FXML private ComboBox<String> mNewAnimalEndForCourseSpecialHour; // 終了時間・時（特別枠）
  private final ArrayList<String> mNewEndHourForCourseSpecialList =
      new ArrayList<>(); // 終了時間・時リスト（特別枠）
  @FXML private ComboBox<String> mNewAnimalEndMinute; // 終了時間・分
  private final ArrayList<String> mNewEndMinuteList = new ArrayList<>(); // 終了時間・分リスト
  @FXML private ComboBox<String> mNewAnimalEndForCourseSpecialMinute; // 終了時間・分（特別枠）
  private final ArrayList<String> mNewEndMinuteForCourseSpecialList =
      new ArrayList<>(); // 終了時間・分リスト（特別枠）
  @FXML private ComboBox<String> mNewAnimalCourseStartTime; // 開始時間（コース）
  @FXML private TextField mNewAnimalKeeperFamilyName; // 飼い主
  @FXML private TextField mNewAnimalKeeperFirstName; // 飼い主
  @FXML private TextField mNewAnimalPhoneNumber; // 電話番号
  @FXML private TextField mNewAnimalEmailAddress; // メールアドレス
  @FXML private ComboBox<ComboBoxBean> mNewAnimalReason; // 受診理由
  private final ArrayList<String[]> mNewAnimalReasonList = new ArrayList<>(); // 受診理由リスト
  @FXML private TextArea mNewAnimalCourseReason; // 受診理由（コース）
  @FXML private ComboBox<ComboBoxBean> mNewAnimalSpecies; // 種
  // メイン画面下部
  @FXML private EnterKeyEnableButton mSaveButton; // 保存ボタン
  @FXML private EnterKeyEnableButton mSearchButton; // 検索ボタン
  @FXML private TabPane mTabPane; // タブPane
  @FXML private Tab mNewAnimalTab; // 新規動物タブ
  @FXML private Tab mExistingAnimalTab; // 既存動物タブ
  // 新規動物タブ
  @FXML private VBox mNewAnimalVBox; // 新規動物VBox
  @FXML private HBox mNewAnimalReserveTypeHBox; // 予約タイプHbox
  @FXML private HBox mNewAnimalCourseForCourseHBox; // コースのコースHbox
  @FXML private HBox mNewAnimalDateForCurrentDoctorHBox; // 現診の日付Hbox
  @FXML private HBox mNewAnimalDateForCourseHBox; // コースの日付Hbox
  @FXML private HBox mNewAnimalTimeHBox; // 現診の時間Hbox
  @FXML private HBox mNewAnimalTimeForCourseSpecialHBox; // コースの時間(特別)Hbox
  @FXML private HBox mNewAnimalStartTimeForCourseHBox; // コースの開始時間Hbox
  @FXML private HBox mNewAnimalEmailAddressHBox; // メールアドレスHBox
  @FXML private HBox mNewAnimalCurrentDoctorForCurrentDoctorHBox; // 現診の主診獣医師Hbox
  @FXML private HBox mNewAnimalCurrentDoctorForCourseHBox; // コースの主診獣医師Hbox
  @FXML private HBox mNewAnimalReasonForCurrentDoctorHBox; // 現診の受診理由Hbox
  @FXML private HBox mNewAnimalReasonForCourseHBox; // コースの受診理由Hbox
  @FXML protected RadioButton mNewAnimalReserveTypeCurrentDoctor; // 現診ラジオボタン
  @FXML protected RadioButton mNewAnimalReserveTypeCourse; // コースラジオボタン

  // 既存動物タブ
  @FXML private VBox mExistingAnimalVBox; // 既存動物VBox
  @FXML private HBox mExistingAnimalReserveTypeHBox; // 予約タイプHbox
  @FXML private HBox mExistingAnimalCourseForCourseHBox; // コースのコースHbox
  @FXML private HBox mExistingAnimalDateForCurrentDoctorHBox; // 現診の日付Hbox
  @FXML private HBox mExistingAnimalDateForCourseHBox; // コースの日付Hbox
  @FXML private HBox mExistingAnimalTimeHBox; // 現診の時間Hbox
  @FXML private HBox mExistingAnimalTimeForCourseSpecialHBox; // コースの時間(特別)Hbox
  @FXML private HBox mExistingAnimalStartTimeForCourseHBox; // コースの開始時間Hbox
  @FXML private HBox mExistingAnimalEmailAddressHBox; // メールアドレスHbox
  @FXML private HBox mExistingAnimalCurrentDoctorForCurrentDoctorHBox; // 現診の主診獣医師Hbox
  @FXML private HBox mExistingAnimalCurrentDoctorForCourseHBox; // コースの主診獣医師Hbox
  @FXML private HBox mExistingAnimalReasonForCurrentDoctorHBox; // 現診の受診理由Hbox
  @FXML private HBox mExistingAnimalReasonForCourseHBox; // コースの受診理由Hbox
  @FXML protected RadioButton mExistingAnimalReserveTypeCurrentDoctor; // 現診ラジオボタン
  @FXML protected RadioButton mExistingAnimalReserveTypeCourse; // コースラジオボタン

  private PopUpCalendar mNewTabPopUpCalendar; // 新規動物タブ日付用カレンダー
  private PopUpCalendar mNewTabCoursePopUpCalendar; // 新規動物タブ日付(コース予約)用カレンダー
  private PopUpCalendar mExistingTabPopUpCalendar; // 既存動物タブ日付用カレンダー
  private PopUpCalendar mExistingTabCoursePopUpCalendar; // 既存動物タブ日付(コース予約)用カレンダー
  /**
   * The pattern and locale come from the message resources. This is null until initialize has run,
   * so anything that formats dates must run after that.
   */
  private SimpleDateFormat mDateFormat; // 表示用フォーマット

  @FXML private Pane mNewAnimalCalendarPane; // 新規動物タブ・カレンダーのPane
  @FXML private Pane mNewAnimalCourseCalendarPane; // 新規動物タブ・カレンダー（コース）のPane
  @FXML private Pane mExistingAnimalCalendarPane; // 既存動物タブ・カレンダーのPane
  @FXML private Pane mExistingAnimalCourseCalendarPane; // 既存動物タブ・カレンダー（コース）のPane

  /**
   * Read once in initialize. The value 319 selects the registration path and any other value the
   * edit path.
   */
  private int mPopupDispId; // ポップアップ表示ID
  private ReserveType mReserveType; // 予約タイプ
  private String mCourseId; // コースマスタID
  private String mSelectedCurrentDoctorId; // 選択された獣医師ID
  private String mAppointmentId; // 予約ID
  private String mAnicomGoAppointmentId; // anicom go 予約ID
  private String mEtagForAppointment; // Etag（予約）
  private String mEtagForAnicomGoAppointment; // Etag(anicom go 予約)
  private String mReceptInfoEtag; // Etag(受付情報)

  private AppointmentBean mAppointmentBean = new AppointmentBean(); // 予約情報
  private AnicomGoAppointmentBean mAnicomGoAppointmentBean =
      new AnicomGoAppointmentBean(); // anicom go 予約情報
  private AnimalBean mAnimalBean = new AnimalBean(); // 動物情報
  private KeeperBean mKeeperBean = new KeeperBean(); // 飼い主情報
  private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean(); // 受付情報

  private final static int MAX_HOUR = 24; // 最大時間
  /**
   * 12 entries at SPAN_MINUTE steps give 12 × 5 = 60, so the minute choices span one hour.
   */
  private final static int MAX_MINUTE = 12; // 最大分数（コンボボックス内）
  private final static int SPAN_MINUTE = 5; // 分間隔

  /**
   * 4 entries at 15-minute steps give 4 × 15 = 60, so the special course slot offers quarter-hour
   * minutes only.
   */
  private final static int MAX_MINUTE_FOR_COURSE_SPECIAL = 4; // 最大分数 コース特別枠用（コンボボックス内）
  private final static int SPAN_MINUTE_FOR_COURSE_SPECIAL = 15; // 分間隔 コース特別枠用

  private String mCloseErrorMessage; // クローズ時のエラーメッセージ

  private final static double ANICOMGO_HEIGHT_DIFF = 140.0d; // anicom go 用の画面高さの差

  private String mNewAnimalDateOfFocusIn; // フォーカスイン時の日付（新規動物）
  private String mExistingAnimalDateOfFocusIn; // フォーカスイン時の日付（既存動物）

  // Private Variables
  private InputTab mInputTabWhenEditing = null; // 編集時の入力タブ
  private boolean mIsNewAnimalTabFirstSelected = false; // 新規予約タブが初めて選択されたかどうか
  /**
   * Filled only on the edit path when isUpdateOfAnicomGoAppointment() is true; otherwise its
   * fields keep the bean's defaults.
   */
  private AnicomGoAppointmentBean mRegisteredAnicomGoAppointmentTime =
      new AnicomGoAppointmentBean(); // DBに登録されているanicom go 予約（時間情報）


  /*
   * 画面描画時の処理 前画面でセットされた情報は、KikiApplication.LoginUser の ShiftDisplayBean に格納されています。
   */
  @Override
  public void initialize(URL location, ResourceBundle resources) {

    // Any exception during setup ends in the catch below, which rolls back, switches to the error
    // layout and queues a display error.
    try {

      // ログファイルに呼び出しログ書き込み
      LogUtil.getInstance()
          .AppLog
          .info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

      // Base class setup runs before any field of this controller is used.
      super.initialize(location, resources);

      // 日付フォーマットを設定
      mDateFormat =
          new SimpleDateFormat(
              KikiApplication.Message.getMessage("Common_Date_Format"),
              KikiApplication.Message.getLocale());

      // 呼び出し画面IDを取得
      mPopupDispId =
          KikiApplication.LoginUser
              .getShiftDisplayBean()
              .getCurrentPopupDispId();

      // コンボボックスのフォーカストラバーサルを無効にする。
      this.setFocusTraversableComboBox();

      // 新規予定登録画面の場合（カレンダーからの遷移）
      if (mPopupDispId == 319) {

        // 情報をロード
        mReserveType =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getReserveType();
        // Each value handed over through ShiftDisplayBean is read and then set to null, so a later
        // opening of this screen starts without leftovers from this one. Keep every read before
        // its clear.
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setReserveType(null);
        mCourseId =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getCourseId();
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setCourseId(null);
        mSelectedCurrentDoctorId =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getSelectedCurrentDoctorIdFromCalendarDisp();
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setSelectedCurrentDoctorIdFromCalendarDisp(null);
        Date selectedDate =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getSelectedDateFromCalendarDisp();
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setSelectedDateFromCalendarDisp(null);

        // 選択された日付を画面情報に格納
        mAppointmentBean.setAppointmentDate(selectedDate);

        // The reserve date and course combo box are set only when the anicom go option is on;
        // without it mAnicomGoAppointmentBean keeps its defaults.
        if (KikiApplication.isAnicomGoOption()) {
          mAnicomGoAppointmentBean.setReserveDate(selectedDate);

          // セッション情報をロード
          // コース
          this.setCourseCombBoxForRegist();
        }

        // 種
        this.setSpeciesCombBoxForRegist();
        // 主診獣医師
        this.setCurrentDoctorCombBoxForRegist();
        // 受診理由
        this.setReasonCombBoxForRegist();

        // タブの初期表示
        this.setDispTabForRegist();

        // 削除ボタンを非表示にする。
        mDeleteButton.setVisible(false);

        // 「動物詳細」画面から遷移時に既存動物の情報を初期表示させる。
        if (KikiApplication.LoginUser.getShiftDisplayBean()
            .getCurrentDispId() == 108) {

          // セッション情報を取得
          mAnimalBean =
              KikiApplication.LoginUser.getShiftDisplayBean()
                  .getAnimalBean();

          // カルテNo.
          mExistingAnimalKarteNumber.setText(
              CommonUtil.getKarteNo(
                  mAnimalBean.getKarteNoFirst(),
                  mAnimalBean.getKarteNoSecond(),
                  mAnimalBean.getTargetContractNo()));

          // 動物名
          mExistingAnimalAnimalName.setText(mAnimalBean.getFirstName());

          // 飼い主名
          KeeperModel model = new KeeperModel();
          mKeeperBean = model.getKeeperInfo(mAnimalBean.getKeeperId());
          // Family name first, then first name, joined with a single space.
          mExistingAnimalKeeperName.setText(
              mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());

          // 主診獣医師（コース）
          if (KikiApplication.isAnicomGoOption()) {

            String currentDoctorId =
                CommonUtil.getCurrentDocterIdToRecept(
                    mAnimalBean.getPrimaryDoctorId());

            // 主治医師
            if (!CommonUtil.strIsEmpty(currentDoctorId)) {
              StaffModel.setComboBox(
                  mExistingAnimalCourseCurrentDoctor,
                  currentDoctorId,
                  KikiApplication.LoginUser.getHospitalId());
            } else {
              // When the animal has no current doctor id, the course doctor combo box is set with
              // the id "0" instead of being left empty.
              StaffModel.setComboBox(
                  mExistingAnimalCourseCurrentDoctor,
                  String.valueOf(0),
                  KikiApplication.LoginUser.getHospitalId());
            }
          }

          // 新規動物タブを非活性にする。
          mNewAnimalTab.setDisable(true);

          // 検索ボタンを非活性にする。
          mSearchButton.setDisable(true);
        }

      } else {

        // 画面情報をロード
        // 予約ID
        mAppointmentId =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getAppointmentId();
        // The appointment ids follow the same read-then-clear rule, so each id is consumed by
        // exactly one opening of this screen.
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setAppointmentId(null);

        // anicom go用予約ID
        mAnicomGoAppointmentId =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getAnicomGoAppointmentId();
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setAnicomGoAppointmentId(null);

        // 各情報をビーンに格納
        if (!this.getData()) {

          // メインコントロールの表示を切り替える。
          this.switchItemDisplayOnError();

          // データ取得エラーメッセージを表示
          Platform.runLater(
              () -> { // 初期化処理が終わってからメッセージを表示
                showErrorDialog("Error_FailGetData");
              });

          // When getData fails, the rest of setup is skipped: combo boxes, tabs, switchItemDisplay
          // and initial focus. The screen stays in the error layout.
          return;
        }

        // 削除済みの場合、エラーとする。
        if (mReceptInfoBean.getDeleteFlag() == 1) {
          // A deleted reception only queues the error dialog and does not return, so the edit
          // screen below is still built and shown behind the dialog.
          Platform.runLater(
              () -> { // 初期化処理が終わってからメッセージを表示

                // エラーメッセージを表示し、予約一覧を更新する。
                showErrorDialog("ReserveRegist_Recepted_EditError");
                try {
                  // The list refresh runs inside the queued task, so an exception from it is
                  // reported by a second dialog instead of escaping the task.
                  this.updateAppointmentList();
                } catch (Exception e) {
                  showErrorDialog("Error_FailUpdateAppointmentList");
                }
              });
        }
        // カルテステータスが 0, 10 以外の場合、エラーとする。
        else if (mReceptInfoBean.getKarteStatus() != 0
            && mReceptInfoBean.getKarteStatus() != 10) {

          // Only karte status 0 and 10 can be edited here. Status 9 gets its own message and every
          // other value gets the general one.
          Platform.runLater(
              () -> { // 初期化処理が終わってからメッセージを表示

                // エラーメッセージを表示し、予約一覧を更新する。
                if(mReceptInfoBean.getKarteStatus() == 9) {
                  showErrorDialog("ReserveRegist_EparkAppointment_EditError");
                }else {
                  showErrorDialog("ReserveRegist_Recepted_EditError");
                }
                try {
                  this.updateAppointmentList();
                } catch (Exception e) {
                  showErrorDialog("Error_FailUpdateAppointmentList");
                }
              });
        }

        // 編集時の入力タブを設定
        mInputTabWhenEditing = this.getInputTabWhenEditing();

        // anicom go予約が更新の場合
        if (this.isUpdateOfAnicomGoAppointment()) {
          // コース
          this.setCourseCombBoxForEdit();

          // データベースから読み出した時点での予約日時情報を保持しておく。
          mRegisteredAnicomGoAppointmentTime.setReserveDate(
              mAnicomGoAppointmentBean.getReserveDate());
          // Together with the reserve date set just above, these keep the anicom go time fields as
          // read by getData. They live in a bean of their own, so later setters on
          // mAnicomGoAppointmentBean do not replace them.
          mRegisteredAnicomGoAppointmentTime.setSpecialFlag(
              mAnicomGoAppointmentBean.getSpecialFlag());
          mRegisteredAnicomGoAppointmentTime.setStartTime(
              mAnicomGoAppointmentBean.getStartTime());
        }

        // 種
        this.setSpeciesCombBoxForEdit();
        // 診察獣医師
        this.setCurrentDoctorCombBoxForEdit();
        // 受診理由
        this.setReasonCombBoxForEdit();

        // タブの初期表示
        this.setDispTabForEdit();
      }

      // メインコントロールの表示を切り替える。
      this.switchItemDisplay();

      // 初期フォーカス設定
      this.setFocusComponent();

    } catch (Exception e) {

      LogUtil.getInstance()
          .AppLog
          .error(
              KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
              e.getMessage(),
              e);

      try {
        // Any exception during initialize rolls back the application's shared connection. A
        // rollback failure is only logged, so the error layout and dialog below still follow.
        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
      } catch (SQLException e1) {
        LogUtil.getInstance()
            .AppLog
            .error(
                KikiApplication.Message.getMessage("Log_FailOperateDB"),
                e1.getMessage(),
                e1);
      }

      // メインコントロールの表示を切り替える。
      this.switchItemDisplayOnError();

      // 画面表示エラーメッセージを表示
      Platform.runLater(
          () -> { // 初期化処理が終わってからメッセージを表示
            showErrorDialog("Error_FailDispScreen");
          });

    } finally {

      // ログファイルに呼び出しログ書き込み
      LogUtil.getInstance()
          .AppLog
          .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }
  }

  /*
   * コンボボックスのフォーカストラバーサルを無効にする。
   * 無効にするコンポーネントを追加した時には IDで記述すること。
   *
   */
  private void setFocusTraversableComboBox() {

    // These combo boxes are skipped by Tab key traversal. A combo box added to the form must be
    // listed here to behave the same way.
    mExistingAnimalCourse.setFocusTraversable(false);
    mExistingAnimalCurrentDoctor.setFocusTraversable(false);
    mExistingAnimalCourseCurrentDoctor.setFocusTraversable(false);
    mExistingAnimalEndHour.setFocusTraversable(false);
    mExistingAnimalEndMinute.setFocusTraversable(false);
    mExistingAnimalSpecies.setFocusTraversable(false);
    mExistingAnimalStartHour.setFocusTraversable(false);
    mExistingAnimalStartMinute.setFocusTraversable(false);
    mExistingAnimalCourseStartTime.setFocusTraversable(false);
    mExistingAnimalStartForCourseSpecialHour.setFocusTraversable(false);
    mExistingAnimalStartForCourseSpecialMinute.setFocusTraversable(false);
    mExistingAnimalEndForCourseSpecialHour.setFocusTraversable(false);
    mExistingAnimalEndForCourseSpecialMinute.setFocusTraversable(false);
    mNewAnimalCourse.setFocusTraversable(false);
    mNewAnimalCurrentDoctor.setFocusTraversable(false);
    mNewAnimalCourseCurrentDoctor.setFocusTraversable(false);
    mNewAnimalEndHour.setFocusTraversable(false);
    mNewAnimalEndMinute.setFocusTraversable(false);
    mNewAnimalSpecies.setFocusTraversable(false);
    mNewAnimalStartHour.setFocusTraversable(false);
    mNewAnimalStartMinute.setFocusTraversable(false);
    mNewAnimalCourseStartTime.setFocusTraversable(false);
    mNewAnimalStartForCourseSpecialHour.setFocusTraversable(false);
    mNewAnimalStartForCourseSpecialMinute.setFocusTraversable(false);
    mNewAnimalEndForCourseSpecialHour.setFocusTraversable(false);
    mNewAnimalEndForCourseSpecialMinute.setFocusTraversable(false);
  }

  /*
   * 新規動物タブのカレンダーを初期化する
   *
   */
  private void initNewTabCalendar() {

    // A new calendar is created and appended to mNewAnimalCalendarPane at the end, so calling this
    // more than once leaves several calendars in the pane.
    mNewTabPopUpCalendar = new PopUpCalendar();

    // 日付をセットする
    if (mAppointmentBean.getAppointmentDate() != null) {
      // The date handed in with the appointment is preferred; when there is none, today's date is
      // used.
      mNewAnimalDate.setText(
          mDateFormat.format(mAppointmentBean.getAppointmentDate()));
      mNewTabPopUpCalendar.setValue(mAppointmentBean.getAppointmentDate());

    } else {
      mNewAnimalDate.setText(mDateFormat.format(new Date()));
      mNewTabPopUpCalendar.setValue(new Date());
    }

    ChangeListener<Object> listener =
        (observable, oldValue, newValue) -> {
          // Changes raised while the calendar is handling its own popup text are ignored, so this
          // listener does not write into mNewAnimalDate during that processing.
          if (mNewTabPopUpCalendar.isProcessingShowPopupText()) {
            return;
          }

          Date value = mNewTabPopUpCalendar.getValue();

          // Clearing the calendar empties the field instead of leaving the previous date shown.
          if (value != null) mNewAnimalDate.setText(mDateFormat.format(value));
          else mNewAnimalDate.setText("");
        };
    // The listener is added after the initial setValue, so that first value reaches the field only
    // through the setText calls above.
    mNewTabPopUpCalendar.valueProperty().addListener(listener);

    // The calendar becomes visible only once it is in the pane; the value and listener are ready
    // before that.
    mNewAnimalCalendarPane.getChildren().addAll(mNewTabPopUpCalendar);
  }

}
