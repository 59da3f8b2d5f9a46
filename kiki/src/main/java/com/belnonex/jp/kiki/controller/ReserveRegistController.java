package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.AnicomGoApiException;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnicomGoCourseInfoModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.NumberingModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import org.json.simple.JSONObject;

/**
 * Holds one set of mutable state per dialog: beans and ETags are loaded once in initialize and
 * later overwritten from the form when saving. The error list used throughout comes from the base
 * class: validate() resets it, each check or write step appends to it, and executeRegistration
 * reads it after regist or update to choose between an alert and closing the window.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

    /** タブの種類 */
    private static enum InputTab {
        /**
         * Chosen for editing when the loaded reservation's newRegistFlag is 1, the flag regist
         * writes when the reservation was first saved from the new-animal tab.
         */
        NEW_ANIMAL, // 飼い主未登録のタブ
        /**
         * Chosen for editing in every other case, including a newRegistFlag of 0.
         */
        EXISTING_ANIMAL; // 飼い主登録済みのタブ
    }

  // メイン画面上部
  @FXML private AnchorPane mTopPane; // 上部Pane
    /**キャンセルボタン */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;
    /**削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;
  // 既存動物タブ
  @FXML private TextField mExistingAnimalAnimalName; // 動物名
    /********  既存ペット予約用    *******/

    // 診療コースコンボボックス
    @FXML private ComboBox<ComboBoxBean> mExistingAnimalCourse;
	/** コンボボックス：既存動物予約登録（担当医） */
	@FXML
	private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor;
    /**コース担当獣医ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCourseCurrentDoctor;
  @FXML
  @Validate(
      required = true,
      validator = ControlValidator.DATE,
      labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
  private TextField mExistingAnimalDate; // 日付
    /** 既存動物タブの コース用の「予約日」TextField */
    @FXML
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_ExistingAnimal_Date"
    )
    private TextField mExistingAnimalCourseDate;
  
  /**
   * When ticked, a course reservation takes explicit start and end times from the 15-minute hour
   * and minute combos instead of one start time picked from the API list. Toggling it swaps the
   * two time rows in onClickExistingAnimalCourseSpecialFrame, and it also selects the branch used
   * by validation, registration and update.
   */
  @FXML
  private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;
	/** コンボボックス：既存動物予約登録（開始時刻：時） */
	@FXML
	private ComboBox<String> mExistingAnimalStartHour;
	/** コンボボックス：既存動物予約登録（開始時刻：時） 選択肢の値 */
	private final ArrayList<String> mExistingStartHourList = new ArrayList<String>();
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalStartForCourseSpecialHour;
    /** 既存動物タブのはじめのコースの時の「開始時刻（時）」のリスト */
    private final ArrayList<String> mExistingStartHourForCourseSpecialList = new ArrayList<>();
	/** コンボボックス：既存動物予約登録（開始時刻：分） */
	@FXML
	private ComboBox<String> mExistingAnimalStartMinute;
	/** コンボボックス：既存動物予約登録（開始時刻：分） 選択肢の値 */
	private final ArrayList<String> mExistingStartMinuteList = new ArrayList<String>();
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute;
    /** 既存動物タブのコースがはじめの時の「開始時刻（分）」のリスト */
    private final ArrayList<String> mExistingStartMinuteForCourseSpecialList = new ArrayList<>();
	/** コンボボックス：既存動物予約登録（終了時刻：時） */
	@FXML
	private ComboBox<String> mExistingAnimalEndHour;
	/** コンボボックス：既存動物予約登録（終了時刻：時） 選択肢の値 */
	private final ArrayList<String> mExistingEndHourList = new ArrayList<String>();
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalEndForCourseSpecialHour;
    /** 既存動物タブのはじめのコースの時の「終了時刻（時）」のリスト */
    private final ArrayList<String> mExistingEndHourForCourseSpecialList = new ArrayList<>();
	/** コンボボックス：既存動物予約登録（終了時刻：分） */
	@FXML
	private ComboBox<String> mExistingAnimalEndMinute;
	/** コンボボックス：既存動物予約登録（終了時刻：分） 選択肢の値 */
	private final ArrayList<String> mExistingEndMinuteList = new ArrayList<String>();
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute;
    /** 既存動物タブのコースがはじめの時の「終了時刻（分）」のリスト */
    private final ArrayList<String> mExistingEndMinuteForCourseSpecialList = new ArrayList<>();
    /** 既存動物タブ アニコムGOの予約用 開始時間 */
    @FXML
    private ComboBox<String> mExistingAnimalCourseStartTime;
	// 既存動物タブ
	@FXML	// カルテ番号
	private TextField mExistingAnimalKarteNumber;
	/**
	 * Filled from the keeper bean or the search result. It stays disabled on this tab, so the
	 * value always comes from a chosen record and never from typing.
	 */
	@FXML	// 飼主氏名
	private TextField mExistingAnimalKeeperName;
  /**
   * Shows the keeper's first phone number. It is disabled in both registration and edit, so it is
   * display only.
   */
  @FXML private TextField mExistingAnimalPhoneNumber; // 電話番号
  /**
   * Shows the keeper's first mail address. Its whole row is removed from the layout when the
   * course option is off.
   */
  @FXML private TextField mExistingAnimalEmailAddress; // メールアドレス
	/** コンボボックス：既存動物予約登録（予約内容） */
	@FXML
	private ComboBox<ComboBoxBean> mExistingAnimalReason;
	/** コンボボックス：既存動物予約登録（予約内容） 選択肢データ */
	private final ArrayList<String[]> mExistingAnimalReasonList = new ArrayList<String[]>();
	/** 既存動物−予約理由 for 登録先Anicom go */
	@FXML
	private TextArea mExistingAnimalCourseReason;
    /**動物種別ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalSpecies;
	/** 新規動物−飼い主姓ラベル（メッセージ用） */
	@FXML
	private Label mNewAnimalKeeperFamilyNameTitle;
	/** 新規動物−動物名ラベル（メッセージ用） */
	@FXML
	private Label mNewAnimalAnimalNameTitle;
	/** テキストフィールド：新規動物予約登録（動物名） */
	@FXML
	private TextField mNewAnimalAnimalName;
    /********  新規ペット予約用    *******/

    // 診療コースコンボボックス
    @FXML private ComboBox<ComboBoxBean> mNewAnimalCourse;
	/** コンボボックス：新規動物予約登録（担当医） */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor;
    /** 新規動物タブのコース表示の時の「当院担当」 */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor;
    /**
     * Date for a doctor appointment on the new-animal tab. Its text is parsed back with the
     * "Common_Date_Format" pattern when saving, so it must stay in the same format that
     * mDateFormat writes.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
    private TextField mNewAnimalDate;
  /**
   * Course-reservation date on the new-animal tab. Changing it through its calendar or by focus
   * loss reloads the reservable start times for the chosen course and date.
   */
  @FXML
  @Validate(
      required = true,
      validator = ControlValidator.DATE,
      labelKey = "ReserveRegist_Label_NewAnimal_Date")
  private TextField mNewAnimalCourseDate; // 日付（コース）
    /** 飼い主登録/ 加入 タブアニコムGOの予約用　特殊枠チェック */
    @FXML
    private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;
	/** コンボボックス：新規動物予約登録（開始時刻：時） */
	@FXML
	private ComboBox<String> mNewAnimalStartHour;
	
	/** コンボボックス：新規動物予約登録（開始時刻：時） 選択肢の値 */
	private final ArrayList<String> mNewStartHourList = new ArrayList<String>();
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalStartForCourseSpecialHour;
    /** 新規動物タブのはじめのコースの時の「開始時刻（時）」のリスト */
    private final ArrayList<String> mNewStartHourForCourseSpecialList = new ArrayList<>();
    /** 新規動物タブ はじめのコース以外の時の「開始時刻（分）」 */
    @FXML
    private ComboBox<String> mNewAnimalStartMinute;
	
	/** コンボボックス：新規動物予約登録（開始時刻：分） 選択肢の値 */
	private final ArrayList<String> mNewStartMinuteList = new ArrayList<String>();
	/** 診療時間(自) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalStartForCourseSpecialMinute;
    /** コース特例(開始時刻分)のコンボボックスに表示する内容 */
    private final ArrayList<String> mNewStartMinuteForCourseSpecialList = new ArrayList<>();
	/** コンボボックス：新規動物予約登録（終了時刻：時） */
	@FXML
	private ComboBox<String> mNewAnimalEndHour;
	/** コンボボックス：新規動物予約登録（終了時刻：時） 選択肢の値 */
	private final ArrayList<String> mNewEndHourList = new ArrayList<String>();
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalEndForCourseSpecialHour;
    /** 新規動物タブのコースがはじめの時の「終了時刻（時）」のリスト */
    private final ArrayList<String> mNewEndHourForCourseSpecialList = new ArrayList<>();
    /** 新規動物タブのコースがはじめ以外の時の「終了時刻（分）」 */
    @FXML
    private ComboBox<String> mNewAnimalEndMinute;
	
	/** コンボボックス：新規動物予約登録（終了時刻：分） 選択肢の値 */
	private final ArrayList<String> mNewEndMinuteList = new ArrayList<String>();
	/** 診療時間(至) ComboBox (for Anicom go) */
	@FXML
	private ComboBox<String> mNewAnimalEndForCourseSpecialMinute;
    /** 新規動物タブのコースがはじめの時の「終了時刻（分）」のリスト */
    private final ArrayList<String> mNewEndMinuteForCourseSpecialList = new ArrayList<>();
    /** 飼い主登録/ 加入 タブアニコムGOの予約用　開始時間 */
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
	/** コンボボックス：新規動物予約登録（予約内容） */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalReason;
	/** コンボボックス：新規動物予約登録（予約内容） 選択肢データ */
	private final ArrayList<String[]> mNewAnimalReasonList = new ArrayList<String[]>();
	/** 新規動物−予約理由 for 登録先Anicom go */
	@FXML
	private TextArea mNewAnimalCourseReason;
	/** コンボボックス：新規動物予約登録（動物種） */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalSpecies;
  // メイン画面下部
  @FXML private EnterKeyEnableButton mSaveButton; // 保存ボタン
	/** 検索ボタン */
	@FXML
	private EnterKeyEnableButton mSearchButton;
    /********  共通    *******/

    // 既存ペット、新規ペットタブペイン
    @FXML private TabPane mTabPane;
    /**NewAnimalTab定義 */
    @FXML
    private Tab mNewAnimalTab;
  /**
   * Selected first on registration. On edit, whichever tab is not being used is disabled so the
   * reservation cannot move between the two tabs.
   */
  @FXML private Tab mExistingAnimalTab; // 既存動物タブ
  // 新規動物タブ
  @FXML private VBox mNewAnimalVBox; // 新規動物VBox
  /**
   * Holds the doctor/course radio buttons. The whole row is removed when the course option is off,
   * and those radios then keep their initial state, which getNewAnimalReserveTypeWhenSave ignores.
   */
  @FXML private HBox mNewAnimalReserveTypeHBox; // 予約タイプHbox
  /**
   * Present only in the course layout, where switchItemDisplay inserts it at
   * NewAnimalReserveTypeCourseItems.COURSE's ordinal.
   */
  @FXML private HBox mNewAnimalCourseForCourseHBox; // コースのコースHbox
  /**
   * Present only in the doctor layout, at NewAnimalReserveTypeCurrentDoctorItems.DATE's ordinal
   * (1, right after the reserve-type row).
   */
  @FXML private HBox mNewAnimalDateForCurrentDoctorHBox; // 現診の日付Hbox
  /**
   * Present only in the course layout, at NewAnimalReserveTypeCourseItems.DATE's ordinal (2, after
   * the reserve-type and course rows).
   */
  @FXML private HBox mNewAnimalDateForCourseHBox; // コースの日付Hbox
  /**
   * Hour and minute combos for the doctor layout. Removed whenever the course type is chosen.
   */
  @FXML private HBox mNewAnimalTimeHBox; // 現診の時間Hbox
    /** 飼い主登録タブ HBox 特殊枠 */
    @FXML
    private HBox mNewAnimalTimeForCourseSpecialHBox;
    
    /** 飼い主登録タブ HBox 開始時間 */
    @FXML
    private HBox mNewAnimalStartTimeForCourseHBox;
  /**
   * Removed when the course option is off, so mail entry on this tab exists only with the option
   * on.
   */
  @FXML private HBox mNewAnimalEmailAddressHBox; // メールアドレスHBox
  /**
   * Doctor combo row used by doctor appointments. registReceptInfo reads the doctor from the combo
   * in this row.
   */
  @FXML private HBox mNewAnimalCurrentDoctorForCurrentDoctorHBox; // 現診の主診獣医師Hbox
  /**
   * Doctor combo row used by course reservations. Registering a course reservation copies its
   * selection into mReceptInfoBean.
   */
  @FXML private HBox mNewAnimalCurrentDoctorForCourseHBox; // コースの主診獣医師Hbox
  /**
   * Reason combo row for doctor appointments, where free text is allowed and checked by
   * checkManualInput.
   */
  @FXML private HBox mNewAnimalReasonForCurrentDoctorHBox; // 現診の受診理由Hbox
  /**
   * Reason text-area row for course reservations, limited to 1024 characters by validation.
   */
  @FXML private HBox mNewAnimalReasonForCourseHBox; // コースの受診理由Hbox
    /** 飼い主登録タブのラジオボタン かかりつけ医の予約 */
    @FXML
    protected RadioButton mNewAnimalReserveTypeCurrentDoctor;
    /** 飼い主登録タブのラジオボタン アニコムGOの予約 */
    @FXML
    protected RadioButton mNewAnimalReserveTypeCourse;

  // 既存動物タブ
  @FXML private VBox mExistingAnimalVBox; // 既存動物VBox
  /**
   * Existing-tab counterpart of the reserve-type row, with the same removal when the course option
   * is off.
   */
  @FXML private HBox mExistingAnimalReserveTypeHBox; // 予約タイプHbox
  /**
   * Course combo row, inserted at ExistingAnimalReserveTypeCourseItems.COURSE's ordinal in the
   * course layout.
   */
  @FXML private HBox mExistingAnimalCourseForCourseHBox; // コースのコースHbox
  @FXML private HBox mExistingAnimalDateForCurrentDoctorHBox; // 現診の日付Hbox
  @FXML private HBox mExistingAnimalDateForCourseHBox; // コースの日付Hbox
  /**
   * Doctor-appointment time row for the existing tab. Removed in the course layout.
   */
  @FXML private HBox mExistingAnimalTimeHBox; // 現診の時間Hbox
    /** 既存動物タブのHBox 特殊枠 */
    @FXML
    private HBox mExistingAnimalTimeForCourseSpecialHBox;
    /** 既存動物タブのHBox 開始時間 */
    @FXML
    private HBox mExistingAnimalStartTimeForCourseHBox;
  /**
   * Existing-tab mail row. Removed when the course option is off, as on the new tab.
   */
  @FXML private HBox mExistingAnimalEmailAddressHBox; // メールアドレスHbox
  @FXML private HBox mExistingAnimalCurrentDoctorForCurrentDoctorHBox; // 現診の主診獣医師Hbox
  @FXML private HBox mExistingAnimalCurrentDoctorForCourseHBox; // コースの主診獣医師Hbox
  @FXML private HBox mExistingAnimalReasonForCurrentDoctorHBox; // 現診の受診理由Hbox
  @FXML private HBox mExistingAnimalReasonForCourseHBox; // コースの受診理由Hbox
    /** 既存動物タブ ラジオボタン かかりつけ医の予約 */
    @FXML
    protected RadioButton mExistingAnimalReserveTypeCurrentDoctor;
    /** 既存動物タブ ラジオボタン アニコムGOの予約 */
    @FXML
    protected RadioButton mExistingAnimalReserveTypeCourse;

  /**
   * Created by initNewTabCalendar and added to mNewAnimalCalendarPane. Its value listener writes
   * the picked date into mNewAnimalDate.
   */
  private PopUpCalendar mNewTabPopUpCalendar; // 新規動物タブ日付用カレンダー
	/** 新規動物カレンダー for 登録先Anicom go */
	private PopUpCalendar mNewTabCoursePopUpCalendar;
    /** 既存動物タブのカレンダー */
    private PopUpCalendar mExistingTabPopUpCalendar;
	/** 既存動物カレンダー for 登録先Anicom go */
	private PopUpCalendar mExistingTabCoursePopUpCalendar;
  /**
   * Built in initialize from the "Common_Date_Format" message and the message locale. It must be
   * set before any init*Calendar method runs, because all four calendars format through it.
   */
  private SimpleDateFormat mDateFormat; // 表示用フォーマット

  /**
   * Container that receives the popup calendar node. The calendar is added as a child here and not
   * declared in FXML.
   */
  @FXML private Pane mNewAnimalCalendarPane; // 新規動物タブ・カレンダーのPane
    /** 新規動物タブコース表示の時のカレンダーのパネル */
    @FXML
    private Pane mNewAnimalCourseCalendarPane;   // 日付をプルダウンで選択するためのPane
    /** 既存動物タブのカレンダーパネル */
    @FXML
    private Pane mExistingAnimalCalendarPane;   // 日付をプルダウンで選択するためのPane
    /** 既存動物タブコース表示の時のカレンダーのパネル */
    @FXML
    private Pane mExistingAnimalCourseCalendarPane;   // 日付をプルダウンで選択するためのPane

  /**
   * The popup screen ID from the shift bean. 319 selects registration in initialize and
   * executeRegistration, and it also enables the keeper checks, the duplicate-keeper checks and
   * the karte-number check during save.
   */
  private int mPopupDispId; // ポップアップ表示ID
  
  /**
   * Read only on the registration path. ANICOMGO_COURSE preselects the course radios, and
   * switchItemDisplayOnError also reads it; it stays null on the edit path.
   */
  private ReserveType mReserveType;
    /** コースID 新規 */
    private String mCourseId;
  /**
   * Doctor ID handed over from the calendar. When not empty it preselects the doctor combo on both
   * tabs in setRegistAnimalTabData.
   */
  private String mSelectedCurrentDoctorId; // 選択された獣医師ID
  /**
   * Set only on the edit path from the shift bean. A doctor appointment is loaded by it in
   * getData, and an empty value also steers switchItemDisplayOnError toward the course layout.
   */
  private String mAppointmentId;
    /** 予約ID 編集時のアニコムGOの予約ID */
    private String mAnicomGoAppointmentId ;
    /**Appointment etag情報 */
    private String mEtagForAppointment;
    /**
     * ETag returned by the reservation sync in getData. It is put on mAnicomGoAppointmentBean
     * before updateToAnicomGoAppointment and before deleteToAnicomGoAppointment.
     */
    private String mEtagForAnicomGoAppointment;
    /**
     * Taken from the "__metadata" entry of the receipt JSON in getData. It is passed with every
     * PCS receipt update and delete, and a stale value produces the 412 handling.
     */
    private String mReceptInfoEtag;

    /** 選択された予約情報Bean */
    private AppointmentBean mAppointmentBean = new AppointmentBean();
    /** アニコムGO予約情報Bean */
    private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();
    // 既存ペット選択時のペット情報
    private AnimalBean mAnimalBean = new AnimalBean();
    // 既存ペット選択時の飼主情報
    private KeeperBean mKeeperBean = new KeeperBean();
    /**受付情報INSTANCE */
    private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean();

  private final static int MAX_HOUR = 24; // 最大時間
  private final static int MAX_MINUTE = 12; // 最大分数（コンボボックス内）
  private final static int SPAN_MINUTE = 5; // 分間隔

  private final static int MAX_MINUTE_FOR_COURSE_SPECIAL = 4; // 最大分数 コース特別枠用（コンボボックス内）
  private final static int SPAN_MINUTE_FOR_COURSE_SPECIAL = 15; // 分間隔 コース特別枠用

    /**
     * Message shown before closing after a successful save. execCooperation builds it from
     * collaboration errors. On the paths that reach the check in executeRegistration with no
     * errors, either update() has cleared it or regist() has run execCooperation.
     */
    private String mCloseErrorMessage;

  private final static double ANICOMGO_HEIGHT_DIFF = 140.0d; // anicom go 用の画面高さの差

    /** フォーカスインした時の「日付」（飼い主登録/コース加入タブ） */
    private String mNewAnimalDateOfFocusIn;
    /** フォーカスインした時の「日付」（既存動物タブ） */
    private String mExistingAnimalDateOfFocusIn;

  // Private Variables
  private InputTab mInputTabWhenEditing = null; // 編集時の入力タブ
    /**
     * 「飼い主登録/コース加入」タブを初めて切り替え済みか（true:済み false:未）
     *
     */
    private boolean mIsNewAnimalTabFirstSelected = false;
  /**
   * Copy of the loaded course reservation's date, special flag and start time, taken in initialize
   * before the form is filled. The start-time loaders use it to put the already booked time back
   * into the choices when the same date is selected, even if the reservable-times list does not
   * contain it.
   */
  private AnicomGoAppointmentBean mRegisteredAnicomGoAppointmentTime =
      new AnicomGoAppointmentBean(); // DBに登録されているanicom go 予約（時間情報）


  /*
   * 画面描画時の処理 前画面でセットされた情報は、KikiApplication.LoginUser の ShiftDisplayBean に格納されています。
   */
  @Override
  public void initialize(URL location, ResourceBundle resources) {

    // Any exception below is logged, the shared connection is rolled back, the error layout is
    // applied and a closing error dialog is queued, so the window never stays half built without a
    // message.
    try {

      // ログファイルに呼び出しログ書き込み
      LogUtil.getInstance()
          .AppLog
          .info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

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
        // Each hand-off value is cleared as soon as it is read, so a dialog opened later from the
        // same ShiftDisplayBean cannot pick up a stale reserve type, course, doctor or date.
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
        // The clicked calendar date seeds both the doctor appointment date and, with the course
        // option on, the course date. A null date makes each calendar start on today instead.
        Date selectedDate =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getSelectedDateFromCalendarDisp();
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setSelectedDateFromCalendarDisp(null);

        // 選択された日付を画面情報に格納
        mAppointmentBean.setAppointmentDate(selectedDate);

        // Course combos are loaded only with the option on. The course rows are removed from the
        // layout otherwise, so nothing reads those combos.
        if (KikiApplication.isAnicomGoOption()) {
          // Also stored on the course bean, because initNewTabCourseCalendar and
          // initExistingTabCourseCalendar read their start date from there and not from
          // mAppointmentBean.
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
          // The preloaded animal carries only a keeper ID, so the keeper is read here to show the
          // joined family and first name.
          mKeeperBean = model.getKeeperInfo(mAnimalBean.getKeeperId());
          mExistingAnimalKeeperName.setText(
              mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());

          // 主診獣医師（コース）
          if (KikiApplication.isAnicomGoOption()) {

            // The primary doctor ID is mapped to the doctor to preselect. An empty result falls
            // back to ID "0" in the else branch below.
            String currentDoctorId =
                CommonUtil.getCurrentDocterIdToRecept(
                    mAnimalBean.getPrimaryDoctorId());

            // 主治医師
            if (!CommonUtil.strIsEmpty(currentDoctorId)) {
              // Preselects the course doctor combo. setDispTabForRegist has already disabled it
              // for other screens, but not for screen 108, so here the user can still change it.
              StaffModel.setComboBox(
                  mExistingAnimalCourseCurrentDoctor,
                  currentDoctorId,
                  KikiApplication.LoginUser.getHospitalId());
            } else {
              // No doctor could be derived, so ID "0" is passed, the same fallback setAnimal uses.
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
        // Cleared right after reading, as on the registration path, so the next dialog does not
        // reopen this reservation.
        KikiApplication.LoginUser
            .getShiftDisplayBean()
            .setAppointmentId(null);

        // anicom go用予約ID
        mAnicomGoAppointmentId =
            KikiApplication.LoginUser
                .getShiftDisplayBean()
                .getAnicomGoAppointmentId();
        // A non-empty value here is what makes isUpdateOfAnicomGoAppointment true for the rest of
        // the dialog's life.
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

          // Stops setup after the error layout is applied. switchItemDisplay and setFocusComponent
          // are skipped, so no focus or key handlers are attached.
          return;
        }

        // 削除済みの場合、エラーとする。
        if (mReceptInfoBean.getDeleteFlag() == 1) {
          // Both this branch and the next only queue a dialog; initialize carries on and builds
          // the form behind it. The one-argument showErrorDialog closes the window on OK.
          Platform.runLater(
              () -> { // 初期化処理が終わってからメッセージを表示

                // エラーメッセージを表示し、予約一覧を更新する。
                showErrorDialog("ReserveRegist_Recepted_EditError");
                // The appointment list is refreshed after the dialog is requested, so the calling
                // calendar stops offering the record that can no longer be edited.
                try {
                  this.updateAppointmentList();
                } catch (Exception e) {
                  showErrorDialog("Error_FailUpdateAppointmentList");
                }
              });
        }
        // カルテステータスが 0, 10 以外の場合、エラーとする。
        else if (mReceptInfoBean.getKarteStatus() != 0
            && mReceptInfoBean.getKarteStatus() != 10) {

          // Editing is allowed only for karte status 0 or 10. Status 9 gets its own message; every
          // other status gets the same message as a deleted record.
          Platform.runLater(
              () -> { // 初期化処理が終わってからメッセージを表示

                // エラーメッセージを表示し、予約一覧を更新する。
                if(mReceptInfoBean.getKarteStatus() == 9) {
                  // The message chosen for status 9 is distinct from the generic one used below.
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
          // The special flag and start time are kept with the date because
          // initNewAnimalCourseStartTimeComboBox and initExistingAnimalCourseStartTimeComboBox
          // need all three to decide whether to re-add the booked time.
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

      // Logs the failure with the exception, before the rollback and the error layout run.
      LogUtil.getInstance()
          .AppLog
          .error(
              KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
              e.getMessage(),
              e);

      // getData writes remote data into the local database before committing, so a failure
      // part-way can leave uncommitted changes on the shared connection; rolling back discards
      // them.
      try {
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
            // Queued with runLater so the dialog opens after initialize returns. The one-argument
            // overload closes the window on OK.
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

    // Tab order skips every combo listed here: the course, doctor, species, start/end time and
    // course start-time combos on both tabs. The two reason combos are not in the list and stay
    // reachable with Tab.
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

    // A new calendar is made on each call. Registration and the doctor-appointment edit each call
    // this once, so one node ends up in the pane.
    mNewTabPopUpCalendar = new PopUpCalendar();

    // 日付をセットする
    if (mAppointmentBean.getAppointmentDate() != null) {
      // The field and the calendar are seeded with the same date so they agree before the user
      // touches either. Without a stored date both start on today.
      mNewAnimalDate.setText(
          mDateFormat.format(mAppointmentBean.getAppointmentDate()));
      mNewTabPopUpCalendar.setValue(mAppointmentBean.getAppointmentDate());

    } else {
      mNewAnimalDate.setText(mDateFormat.format(new Date()));
      mNewTabPopUpCalendar.setValue(new Date());
    }

    // Changes made while the calendar is inside showPopupText are ignored, so seeding the calendar
    // from the field's own text does not write back over what was typed.
    ChangeListener<Object> listener =
        (observable, oldValue, newValue) -> {
          if (mNewTabPopUpCalendar.isProcessingShowPopupText()) {
            return;
          }

          Date value = mNewTabPopUpCalendar.getValue();

          // A cleared calendar empties the field. Validation then reports the required date as
          // missing.
          if (value != null) mNewAnimalDate.setText(mDateFormat.format(value));
          else mNewAnimalDate.setText("");
        };
    mNewTabPopUpCalendar.valueProperty().addListener(listener);

    // The calendar is a runtime node, so it has to be placed into its FXML pane here.
    mNewAnimalCalendarPane.getChildren().addAll(mNewTabPopUpCalendar);
  }

    /**
     * 新規動物タブ コース表示の時のカレンダー表示・日付入力のチェック
     */
    private void initNewTabCourseCalendar() {
        // Works like initNewTabCalendar, but a date change also reloads the reservable start
        // times, because those depend on the date.
        mNewTabCoursePopUpCalendar = new PopUpCalendar();
        //予約日が設定されている場合
        if (mAnicomGoAppointmentBean.getReserveDate() != null) {
            mNewAnimalCourseDate.setText(mDateFormat.format(mAnicomGoAppointmentBean.getReserveDate()));
            mNewTabCoursePopUpCalendar.setValue(mAnicomGoAppointmentBean.getReserveDate());

        } else {
            mNewAnimalCourseDate.setText(mDateFormat.format(new Date()));
            mNewTabCoursePopUpCalendar.setValue(new Date());
        }
        ChangeListener<Object> listener = (ObservableValue<? extends Object> observable,
                                           Object oldValue, Object newValue) -> {
            // 予約日を変更し、カレンダー非表示時のみ処理する
            if (mNewTabCoursePopUpCalendar.isProcessingShowPopupText()) {
                return;
            }
            // The two early returns skip both the text write and the start-time reload when the
            // field already shows this value, so repeated change events do not trigger repeated
            // API calls.
            Date value = mNewTabCoursePopUpCalendar.getValue();
            if (value != null) {
                //breakのかわりに何もせずreturn
                if (mNewAnimalCourseDate.getText().equals(mDateFormat.format(value))) {
                    return;
                }
                mNewAnimalCourseDate.setText(mDateFormat.format(value));
            } else {
                //breakのかわりに何もせずreturn
                if (CommonUtil.strIsEmpty(mNewAnimalCourseDate.getText())) {
                    return;
                }
                mNewAnimalCourseDate.setText("");
            }
            // A failed reload shows an error without closing the window. The date stays changed,
            // and the start-time combo has been cleared and disabled by
            // initCourseStartTimeComboBox.
            try {
                initNewAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                // アニコムゴー予約開始時刻の取得に失敗しました。
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }
        };
        mNewTabCoursePopUpCalendar.valueProperty().addListener(listener);
        mNewAnimalCourseCalendarPane.getChildren().addAll(mNewTabCoursePopUpCalendar);
    }

    /**
     * 既存動物タブのカレンダー表示・日付入力のチェック
     */
    private void initExistingTabCalendar() {
        // Same flow as initNewTabCalendar for the existing tab. A doctor appointment's times are
        // fixed combos, so no reload follows a date change.
        mExistingTabPopUpCalendar = new PopUpCalendar();
        if (mAppointmentBean.getAppointmentDate() != null) {
            mExistingAnimalDate.setText(mDateFormat.format(mAppointmentBean.getAppointmentDate()));
            mExistingTabPopUpCalendar.setValue(mAppointmentBean.getAppointmentDate());
        } else {
            // 予約日に今日をセットする
            mExistingAnimalDate.setText(mDateFormat.format(new Date()));
            mExistingTabPopUpCalendar.setValue(new Date());
        }
        // Skips changes made during showPopupText, then writes the formatted date, or an empty
        // string when the calendar is cleared.
        ChangeListener<Object> listener = (ObservableValue<? extends Object> observable,
                                           Object oldValue, Object newValue) -> {
            // 予約日を変更し、カレンダー非表示時のみ処理する
            if (mExistingTabPopUpCalendar.isProcessingShowPopupText()) {
                return;
            }
            Date value = mExistingTabPopUpCalendar.getValue();
            if (value != null) {
                mExistingAnimalDate.setText(mDateFormat.format(value));
            } else {
                mExistingAnimalDate.setText("");
            }

        };
        mExistingTabPopUpCalendar.valueProperty().addListener(listener);
        mExistingAnimalCalendarPane.getChildren().addAll(mExistingTabPopUpCalendar);
    }

    /**
     * 既存動物タブ コース表示の時のカレンダー表示・日付入力のチェック
     */
    private void initExistingTabCourseCalendar() {
        // Existing-tab course calendar. Like initNewTabCourseCalendar, it reloads start times only
        // when the shown text actually changes.
        mExistingTabCoursePopUpCalendar = new PopUpCalendar();
        //予約日が設定されている場合
        if (mAnicomGoAppointmentBean.getReserveDate() != null) {
            mExistingAnimalCourseDate.setText(mDateFormat.format(mAnicomGoAppointmentBean.getReserveDate()));
            mExistingTabCoursePopUpCalendar.setValue(mAnicomGoAppointmentBean.getReserveDate());

        } else {
            mExistingAnimalCourseDate.setText(mDateFormat.format(new Date()));
            mExistingTabCoursePopUpCalendar.setValue(new Date());
        }
        // Same guard order as the new-tab course listener: ignore popup processing, ignore an
        // unchanged value, then update the text and reload.
        ChangeListener<Object> listener = (ObservableValue<? extends Object> observable,
                                           Object oldValue, Object newValue) -> {
            // 予約日を変更し、カレンダー非表示時のみ処理する
            if (mExistingTabCoursePopUpCalendar.isProcessingShowPopupText()) {
                return;
            }
            Date value = mExistingTabCoursePopUpCalendar.getValue();
            if (value != null) {
                //breakのかわりに何もせずreturn
                if (mExistingAnimalCourseDate.getText().equals(mDateFormat.format(value))) {
                    return;
                }
                mExistingAnimalCourseDate.setText(mDateFormat.format(value));
            } else {
                //breakのかわりに何もせずreturn
                if (CommonUtil.strIsEmpty(mExistingAnimalCourseDate.getText())) {
                    return;
                }
                mExistingAnimalCourseDate.setText("");
            }

            // The reload reads mExistingAnimalCourseDate, which was just set above, so it uses the
            // new date.
            try {
                initExistingAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                // アニコムゴー予約開始時刻の取得に失敗しました。
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }

        };
        mExistingTabCoursePopUpCalendar.valueProperty().addListener(listener);
        mExistingAnimalCourseCalendarPane.getChildren().addAll(mExistingTabCoursePopUpCalendar);
    }

    /**
     * 予約情報から動物情報、飼育者情報、受診情報を取得
     *
     * @return true: 取得成功、false: 取得失敗(または取得がなかった場合)
     *
     * @throws Exception   ネットワーク関連の例外
     */
    private boolean getData() throws Exception {
        // Loads everything the edit form needs and returns false as soon as any required record is
        // missing. A course reservation is synced by its receipt ID; a doctor appointment's remote
        // JSON is copied into the local database. Both paths end by refreshing the receipt,
        // committing, and keeping its ETag for later updates.
        String animalId = "";// 動物情報ID
        String karteId = "";// 受診情報ID
        // The course path applies only when a course reservation ID was handed over.
        if (isUpdateOfAnicomGoAppointment()) {
            //アニコムゴー予約の更新の場合、アニコムゴー予約情報を取得する。
            //アニコムゴー予約情報BEANにset

            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
            // The first read is needed only for the receipt ID. The sync below is keyed on that
            // ID, and the reservation is read again afterwards so the bean reflects the synced
            // state.
            mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentById(
                    mAnicomGoAppointmentId, false);
            // No local reservation for the ID is reported as a failed load, and initialize then
            // shows the data-fetch error.
            if (mAnicomGoAppointmentBean == null) {
                return false;
            }

            // アニコムゴー予約の受診情報IDを使用して、アニコムゴー予約データを更新する
            mEtagForAnicomGoAppointment = anicomGoAppointmentModel.syncAnicomGoAppointmentByReceptInfoId(
                    mAnicomGoAppointmentBean.getReceptInfoId());
            // 更新された最新の予約データ取得
            mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentById(
                    mAnicomGoAppointmentId, false);

            // アニコムゴー問診情報を更新
            AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel
                    = new AnicomGoAppointmentInterviewModel(KikiApplication.getAuthInfo());
            // The interview data for the same reservation is synced too. Its result is not kept in
            // this controller.
            anicomGoAppointmentInterviewModel.syncAnicomGoAppointmentInterviewByAnicomGoAppointmentId(mAnicomGoAppointmentId);

            // 削除済みの場合は受診情報IDから予約を取得し直す
            if (mAnicomGoAppointmentBean.getDeleteFlag() == 1) {
                // A reservation flagged deleted is replaced by the current one for the same
                // receipt. mAnicomGoAppointmentId is repointed, so later updates and deletes
                // target that record.
                mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentByReceptInfoId(
                        mAnicomGoAppointmentBean.getReceptInfoId());
                if (mAnicomGoAppointmentBean == null) {
                    return false;
                }
                // Updating the ID keeps isUpdateOfAnicomGoAppointment true and makes the
                // start-time loaders and delete use the live record.
                mAnicomGoAppointmentId = mAnicomGoAppointmentBean.getId();
            }

            // Animal and keeper IDs may be empty on a course reservation. mAnimalBean and
            // mKeeperBean then keep their empty defaults, and setEditNewAnimalTabData takes names
            // and contacts from the reservation bean instead.
            if(!CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getAnimalId())) {
                // 動物IDのnullチェック
                AnimalModel animalModel = new AnimalModel();
                mAnimalBean = animalModel.getAnimalInfo(mAnicomGoAppointmentBean.getAnimalId());
                if (mAnimalBean == null) {
                    return false;
                }
            }
            // An ID that is present but cannot be resolved is still a failure, unlike an empty ID.
            if(!CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getKeeperId())) {
                // 飼育者IDのnullチェック
                KeeperModel keeperModel = new KeeperModel();
                mKeeperBean = keeperModel.getKeeperInfo(mAnicomGoAppointmentBean.getKeeperId());
                if (mKeeperBean == null) {
                    return false;
                }
            }

            // Both branches end with karteId holding the receipt ID, which the shared receipt
            // refresh below uses.
            karteId = mAnicomGoAppointmentBean.getReceptInfoId();
        } else {
            // 予約情報を取得
            AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
            // 予約IDを使用して、予約データを更新する
            JSONObject json = appointmentModel.getPcsData(mAppointmentId);
            // The "__metadata" entry is kept as a String ETag and sent with the later PCS update
            // or delete of this appointment.
            mEtagForAppointment = (String) json.get("__metadata");
            // The remote JSON is written into the local database so the local read below returns
            // current values; it is committed later, after the receipt refresh.
            appointmentModel.updateToDBFromJSON(json);

            // Read back from the local database, not from the JSON, so the bean has the same shape
            // as on the other paths.
            mAppointmentBean = appointmentModel.getDBData(mAppointmentId);
            if (mAppointmentBean == null) {
                return false;
            }
            // 動物IDのnullチェック
            AnimalModel animalModel = new AnimalModel();
            // A doctor appointment always references an animal, so a missing animal fails the load
            // here, unlike the optional IDs on the course path.
            mAnimalBean = animalModel.getAnimalInfo(mAppointmentBean.getAnimalId());
            if (mAnimalBean == null) {
                return false;
            }
            // 飼育者IDのnullチェック
            String keeperId = mAnimalBean.getKeeperId();
            // The keeper is found through the animal's keeper ID, not from the appointment.
            KeeperModel keeperModel = new KeeperModel();
            mKeeperBean = keeperModel.getKeeperInfo(keeperId);
            if (mKeeperBean == null) {
                return false;
            }

            // The receipt ID links both paths to the same receipt refresh below.
            karteId = mAppointmentBean.getReceptInfoId();
        }

        // 受診情報を取得
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // 最新の状態に更新する
        JSONObject jsonReceptInfo = receptInfoModel.getPcs(karteId);
        // The local receipt row is overwritten with the remote JSON before the single commit
        // below, which also covers the appointment write above.
        receptInfoModel.update(jsonReceptInfo);
        // commit
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        // Kept for updateReceptInfo, deleteToAppointment and the course update, which all send it
        // back.
        mReceptInfoEtag = (String) jsonReceptInfo.get("__metadata");
        // Read after the commit so it reflects the remote state just stored. initialize then
        // checks its deleteFlag and karteStatus.
        mReceptInfoBean = receptInfoModel.getReceptInfo(karteId, false);
        // Without a receipt, neither the delete checks nor the doctor preselection can run, so the
        // load fails.
        if (mReceptInfoBean == null) {
            return false;
        }

        // Every required record was found. Optional animal and keeper records may still be empty
        // defaults on the course path.
        return true;
    }

    /**
     * 登録タブのデータをセット
     *
     * @throws Exception   例外
     */
    private void setRegistAnimalTabData() throws Exception {
        // Course setup runs only with the option on. Otherwise the course rows are removed later
        // and their controls are never read.
        if (KikiApplication.isAnicomGoOption()) {
            // アニコムゴーオプションがtrueの場合のみ
            // 「アニコムゴー 」ラジオボタンを選択する場合
            if (mReserveType == ReserveType.ANICOMGO_COURSE) {
                // Both tabs get the same radio choice, so switching tabs keeps the reservation
                // type the calendar asked for.
                mNewAnimalReserveTypeCourse.setSelected(true);
                mExistingAnimalReserveTypeCourse.setSelected(true);
                // Without a course ID the course combos stay on whatever initComboBox selected.
                if (!CommonUtil.strIsEmpty(mCourseId)) {
                    // 引数の「コースID」に応じたコースを表示
                    AnicomGoCourseInfoModel.setComboBox(mNewAnimalCourse, mCourseId);
                    AnicomGoCourseInfoModel.setComboBox(mExistingAnimalCourse, mCourseId);
                }
            } else {
                // Any reserve type other than ANICOMGO_COURSE, including null, starts both tabs on
                // a doctor appointment.
                mNewAnimalReserveTypeCurrentDoctor.setSelected(true);
                mExistingAnimalReserveTypeCurrentDoctor.setSelected(true);
            }
            // Both course calendars are built even when the doctor radio is selected, because the
            // user can switch type later and the course date fields must already be filled.
            initNewTabCourseCalendar();
            initExistingTabCourseCalendar();
            // Only the existing tab's start times load here, since that tab is shown first. The
            // new tab loads its list on first selection through the handler in setFocusComponent.
            initExistingAnimalCourseStartTimeComboBox();

            // On screen 108 the existing-tab course doctor was already set in initialize and the
            // new tab is disabled, so this default is needed only for other screens.
            if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 108) {
                // 表示中の画面IDが108以外の場合
                // 当院担当コンボを初期化
                String currentDoctorId = CommonUtil.getCurrentDocterIdToRecept("");
                // An empty derived ID falls back to "0", matching the fallback used elsewhere for
                // doctor combos.
                if(CommonUtil.strIsEmpty(currentDoctorId)){
                    currentDoctorId = String.valueOf(0);
                }
                // Preselects the doctor for a course reservation on the new tab. The IDs are
                // looked up with the hospital ID of the logged-in user.
                StaffModel.setComboBox(mNewAnimalCourseCurrentDoctor, currentDoctorId,
                        KikiApplication.LoginUser.getHospitalId());  // 医療機関ID
            }
        }
        // カレンダーの表示を設定
        // 新規のタブの予約日
        initNewTabCalendar();
        // 既存のタブの予約日
        initExistingTabCalendar();

        // 開始時刻/終了時刻の初期設定
        // 新規のタブの開始時刻（時）(通常)
        setHour(mNewAnimalStartHour, mNewStartHourList, null);
        // 新規のタブの開始時刻（時）(はじめのコース)
        setHour(mNewAnimalStartForCourseSpecialHour, mNewStartHourForCourseSpecialList, null);
        // 新規のタブの開始時刻（分）(通常)
        setMinute(mNewAnimalStartMinute, mNewStartMinuteList, null);
        // 新規のタブの開始時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mNewAnimalStartForCourseSpecialMinute, mNewStartMinuteForCourseSpecialList, null);
        // 新規のタブの終了時刻（時）(通常)
        setHour(mNewAnimalEndHour, mNewEndHourList, null);
        // 新規のタブの終了時刻（時）(はじめのコース)
        setHour(mNewAnimalEndForCourseSpecialHour, mNewEndHourForCourseSpecialList, null);
        // 新規のタブの終了時刻（分）(通常)
        setMinute(mNewAnimalEndMinute, mNewEndMinuteList, null);
        // 新規のタブの終了時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mNewAnimalEndForCourseSpecialMinute, mNewEndMinuteForCourseSpecialList, null);

        // 既存のタブの開始時刻（時）(通常)
        setHour(mExistingAnimalStartHour, mExistingStartHourList, null);
        // 既存のタブの開始時刻（時）(はじめのコース)
        setHour(mExistingAnimalStartForCourseSpecialHour, mExistingStartHourForCourseSpecialList, null);
        // 既存のタブの開始時刻（分）(通常)
        setMinute(mExistingAnimalStartMinute, mExistingStartMinuteList, null);
        // 既存のタブの開始時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mExistingAnimalStartForCourseSpecialMinute, mExistingStartMinuteForCourseSpecialList, null);
        // 既存のタブの終了時刻（時）(通常)
        setHour(mExistingAnimalEndHour, mExistingEndHourList, null);
        // 既存のタブの終了時刻（時）(はじめのコース)
        setHour(mExistingAnimalEndForCourseSpecialHour, mExistingEndHourForCourseSpecialList, null);
        // 既存のタブの終了時刻（分）(通常)
        setMinute(mExistingAnimalEndMinute, mExistingEndMinuteList, null);
        // 既存のタブの終了時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mExistingAnimalEndForCourseSpecialMinute, mExistingEndMinuteForCourseSpecialList, null);
        // A doctor chosen on the calendar overrides the doctor-appointment combos on both tabs. It
        // does not touch the course doctor combos.
        if(!CommonUtil.strIsEmpty(mSelectedCurrentDoctorId)){
            // 引数の担当者コードがnullや空ではない場合に担当者コンボの選択対象を変更する
            StaffModel.setComboBox(mNewAnimalCurrentDoctor, mSelectedCurrentDoctorId,
                    KikiApplication.LoginUser.getHospitalId());  // 医療機関ID
            StaffModel.setComboBox(mExistingAnimalCurrentDoctor, mSelectedCurrentDoctorId,
                    KikiApplication.LoginUser.getHospitalId());  // 医療機関ID
        }

    }

	/**
	 * 既存動物タブの編集データセット処理。
	 *
	 */
	private void setEditExistingAnimalTabData() throws Exception {
		// Only the branch for the kind being edited is filled, and setDispTabForEdit has already
		// locked the radios, so the other branch's controls are never read on save.
		if (isUpdateOfAnicomGoAppointment()) {
			// *****************
			// 診療コース予約変更
			// *****************
			mExistingAnimalReserveTypeCourse.setSelected(true);
			// 診療コース
			AnicomGoCourseInfoModel.setComboBox(mExistingAnimalCourse, mAnicomGoAppointmentBean.getCourseId());
			// ＜＜日付カレンダー初期化＞＞
			initExistingTabCourseCalendar();
			// A stored special flag of 1 reopens the explicit start/end combos, with stored
			// minutes rounded down to 15-minute steps by setMinuteForCourseSpecial.
			if (mAnicomGoAppointmentBean.getSpecialFlag() == 1) {
				// 特別枠： 開始時刻
				mExistingAnimalCourseSpecialFrame.setSelected(true);
				// Hour and minute combos get the same Date. setHour reads only HOUR_OF_DAY and
				// setMinuteForCourseSpecial reads only MINUTE.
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
				// Loads the reservable times first. This relies on
				// mRegisteredAnicomGoAppointmentTime being set in initialize before this runs, so
				// the booked time is in the list when the date has not changed.
				initExistingAnimalCourseStartTimeComboBox();
				// Selects the stored start time by its formatted string. If it is absent, the
				// blank item at index 0 stays selected and validation later reports a missing
				// start time.
				setCourseStartTimeComboBox(mExistingAnimalCourseStartTime, mAnicomGoAppointmentBean.getStartTime());
				// 特別枠： クリア
				setHour(mExistingAnimalStartForCourseSpecialHour,
						mExistingStartHourForCourseSpecialList,
						null);
				// The special combos are still filled with blank selections, so ticking the
				// special frame during the edit shows working combos.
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
			// Doctor combos are matched with the receipt's contract number here, not the hospital
			// ID used during registration.
			StaffModel.setComboBox(mExistingAnimalCurrentDoctor, mReceptInfoBean.getCurrentDoctorId(),
					mReceptInfoBean.getTargetContractNo());
			// An appointmentContent of -1 marks free text. The combo gets a bean carrying the
			// stored text, because there is no master item to select.
			if (mAppointmentBean.getAppointmentContent() == -1) {
				mExistingAnimalReason.setValue(new ComboBoxBean(-1, 0, mAppointmentBean.getAppointmentContentText()));
			} else {
				// Any other content is a master item ID, selected from the "appointmentContent"
				// master with the appointment's contract number.
				MasterModel.setComboBox(mExistingAnimalReason, "appointmentContent",
						mAppointmentBean.getAppointmentContent(), mAppointmentBean.getTargetContractNo());
			}
		}

		// ***************************
		// 既存動物情報のセット
		// ***************************
		String karteNo = "";
		// If getKarteNo throws, the two number parts are joined with the hyphen label instead, so
		// the field is never left empty because of a formatting failure.
		try {
			// カルテ番号
			karteNo = CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(),
					mAnimalBean.getTargetContractNo());
		} catch (Exception ex) {
			// Fallback format: first part, the "KeeperRegist_Label_Hyphen" message, then the
			// second part.
			karteNo = mAnimalBean.getKarteNoFirst() + KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen")
					+ mAnimalBean.getKarteNoSecond();
		}
		// Set on both branches. validateExistingAnimalTab only requires this field on the
		// registration path.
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
		// Same structure as setEditExistingAnimalTabData, but the keeper and animal fields are
		// editable text boxes here and may come from the reservation bean instead of registered
		// records.
		if (isUpdateOfAnicomGoAppointment()) {
			// *****************
			// 診療コース予約変更
			// *****************
			mNewAnimalReserveTypeCourse.setSelected(true);
			// 診療コース
			AnicomGoCourseInfoModel.setComboBox(mNewAnimalCourse, mAnicomGoAppointmentBean.getCourseId());
			// ＜＜日付カレンダー初期化＞＞
			initNewTabCourseCalendar();
			// Mirrors the existing tab: flag 1 restores the explicit times, anything else reloads
			// the API list and selects the stored start.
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
				// The reload depends on mRegisteredAnicomGoAppointmentTime already holding the
				// stored date and start time, as on the existing tab.
				initNewAnimalCourseStartTimeComboBox();
				// Falls back to the blank first item when the stored start string is not among the
				// loaded times.
				setCourseStartTimeComboBox(mNewAnimalCourseStartTime, mAnicomGoAppointmentBean.getStartTime());
				// 特別枠： クリア
				setHour(mNewAnimalStartForCourseSpecialHour,
						mNewStartHourForCourseSpecialList,
						null);
				// Blank selections keep the special combos ready in case the user ticks the
				// special frame.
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
				// With no keeper ID, the names, phone and mail come straight from the course
				// reservation bean.
				mNewAnimalKeeperFamilyName.setText(mAnicomGoAppointmentBean.getFamilyName());
				mNewAnimalKeeperFirstName.setText(mAnicomGoAppointmentBean.getFirstName());

				// E-mail 電話番号
				mNewAnimalPhoneNumber.setText(mAnicomGoAppointmentBean.getPhoneNo());
				mNewAnimalEmailAddress.setText(mAnicomGoAppointmentBean.getMailAddress());
			} else {
				// With a keeper ID, the registered keeper's first phone and first mail are shown
				// instead of the reservation's copies.
				mNewAnimalKeeperFamilyName.setText(mKeeperBean.getFamilyName());
				mNewAnimalKeeperFirstName.setText(mKeeperBean.getFirstName());

				// E-mail 電話番号
				mNewAnimalPhoneNumber.setText(mKeeperBean.getPhoneNoFirst());
				mNewAnimalEmailAddress.setText(mKeeperBean.getMailAddressFirst());
			}

			// 動物：動物名 種類
			if (CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getAnimalId())) {
				// With no animal ID, the name comes from the reservation, and the species is
				// matched by its label text against the combo items.
				mNewAnimalAnimalName.setText(mAnicomGoAppointmentBean.getName());

				// Keeps every species item whose label equals the reservation's species text
				// exactly, case and spacing included.
				ArrayList<ComboBoxBean> speciesComboList = (ArrayList<ComboBoxBean>) mNewAnimalSpecies.getItems()
					.stream()
					.filter(bean -> bean.getLabel().equals(mAnicomGoAppointmentBean.getSpecies()))
					.collect(Collectors.toList());
				// Starts at 0 but is always replaced by one of the two branches below.
				int speciesItemId = 0;
				// Only a single match is trusted. For example, one item labelled the same as the
				// reservation's species gives that item's ID.
				if (speciesComboList.size() == 1) {
					speciesItemId = speciesComboList.get(0).getItemId();
				} else {
					// No match, or more than one, selects the fixed default ID.
					speciesItemId = 10999999;	// 一致する種類が一つに定まらない場合の既定値
				}
				// Selected through the "species" master with the reservation's contract number,
				// the same way as for registered animals.
				MasterModel.setComboBox(mNewAnimalSpecies, "species",
						speciesItemId, mAnicomGoAppointmentBean.getTargetContractNo());
			} else {
				// A registered animal supplies its own name and species ID, with the animal's
				// contract number.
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

			// The doctor-appointment edit always reads names from the loaded keeper and animal.
			// getData fails the load if either is missing on this path.
			mNewAnimalKeeperFamilyName.setText(mKeeperBean.getFamilyName());
			mNewAnimalKeeperFirstName.setText(mKeeperBean.getFirstName());
			mNewAnimalAnimalName.setText(mAnimalBean.getFirstName());
			MasterModel.setComboBox(mNewAnimalSpecies, "species",
					mAnimalBean.getSpecies(), mAnimalBean.getTargetContractNo());
			mNewAnimalPhoneNumber.setText(mKeeperBean.getPhoneNoFirst());
			mNewAnimalEmailAddress.setText(mKeeperBean.getMailAddressFirst());

			StaffModel.setComboBox(mNewAnimalCurrentDoctor, mReceptInfoBean.getCurrentDoctorId(),
					mReceptInfoBean.getTargetContractNo());
			// Same free-text rule as the existing tab: -1 restores the stored text, anything else
			// selects a master item.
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
		// Rebuilds the hour combo as a blank item followed by "00" to "23", and selects the hour
		// of showTime or the blank item. Callers read chosen hours back with
		// comboHourList.get(selectedIndex), so list and combo must stay aligned position by
		// position.
		comboHour.getItems().clear();

		// Index 0 is always the blank "not selected" entry. Validation compares selected indices
		// against 0 to detect missing input.
		comboHourList.add(0, "");
		comboHour.getItems().add(0, comboHourList.get(0));

		// Stays 0, the blank item, unless the loop finds the formatted hour.
		int selectTime = 0;
		String hour = "";
		if (showTime != null) {
			// コンボボックス選択日付
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(showTime);

			// Zero-padded to match the list entries. For example 09:40 gives "09".
			hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		}

		// Inserts "00" to "23" at positions 1 to 24, so the first 25 list entries always mirror
		// the combo items. For example, showTime 14:05 gives "14" at index 15, which is selected;
		// a null showTime matches nothing and index 0 stays.
		for (int i = 0; i < 24; i++) {
			comboHourList.add(i + 1, String.format("%02d", i));
			comboHour.getItems().add(i + 1, comboHourList.get(i + 1));
			if (comboHourList.get(i + 1).equals(hour)) {
				selectTime = i + 1;
			}
		}

		// Always true here, since at least the blank item was added. The selection is made either
		// way.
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
		// Twelve items at 5-minute steps give "00" to "55"; 5 × 12 covers the whole hour, so any
		// rounded-down minute is in the list.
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
	    // Four items at 15-minute steps give "00", "15", "30" and "45". 15 × 4 again covers the
	    // hour.
	    setMinute(comboMinute, comboMinuteList, showTime, 15, 4);
	}

	/**
	 * Shared minute builder. Index 0 is blank and index i + 1 holds i × spanMinute, zero-padded,
	 * mirrored in comboMinuteList for lookups by selected index.
	 */
	private void setMinute(ComboBox<String> comboMinute, ArrayList<String> comboMinuteList,
			Date showTime, int spanMinute, int maxMinute) {
		comboMinute.getItems().clear();

		// The blank entry is added first, so "00" sits at index 1 and counts as a real selection
		// in the index checks during validation.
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
			// Rounds down to the step. For example 37 minutes with a 15-minute span gives 37 / 15
			// = 2, so "30" at index 3; with a 5-minute span it gives "35" at index 8.
			value = (calendar.get(Calendar.MINUTE) / spanMinute) * spanMinute;

			minute = String.format("%02d", value);
		}

		// Entries land at positions 1 to maxMinute, matching the combo items, which are added at
		// the same positions.
		for (int i = 0; i < maxMinute; i++) {
			comboMinuteList.add(i + 1, String.format("%02d", i * spanMinute));
			comboMinute.getItems().add(i + 1, comboMinuteList.get(i + 1));
			if (comboMinuteList.get(i + 1).equals(minute)) {
				selectTime = i + 1;
			}
		}

		// Always true after the blank item. An unmatched minute leaves the blank selected.
		if (comboMinute.getItems().size() > 0) {
			comboMinute.getSelectionModel().select(selectTime);
		}
	}

	/**
	 * 登録時のタブ表示設定処理。
	 *
	 */
	private void setDispTabForRegist() throws Exception {
		// Registration opens on the existing-animal tab. It is selected before the data setup so
		// the tab state exists when the handlers later check which tab is selected.
		mTabPane.getSelectionModel().select(mExistingAnimalTab);

		// Builds calendars, time combos and course defaults for both tabs, since the user may save
		// from either one.
		setRegistAnimalTabData();

		// 既存動物情報 使用不可
		mExistingAnimalKarteNumber.setDisable(true);
		// The existing-animal identity fields are filled only by the search result or the
		// screen-108 preload, never by typing.
		mExistingAnimalKeeperName.setDisable(true);
		mExistingAnimalAnimalName.setDisable(true);
		mExistingAnimalSpecies.setDisable(true);
		mExistingAnimalPhoneNumber.setDisable(true);
		mExistingAnimalEmailAddress.setDisable(true);
		// 表示中画面IDが 108 以外の場合、担当医(コース)は使用不可
		if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 108) {
			// Screen 108 keeps the course doctor combo enabled because an animal is already
			// loaded. Otherwise setAnimal enables it once an animal has been picked.
			mExistingAnimalCourseCurrentDoctor.setDisable(true);
		}
	}

	/**
	 * Opens the tab recorded for the reservation and fills it. It then locks the other tab, the
	 * reservation-type radios and the course combo, so an edit can change date, time, doctor and
	 * reason but not the kind of reservation or the patient.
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
			// Both radios are disabled, so the focus handlers that switch the layout cannot fire
			// during an edit.
			mNewAnimalReserveTypeCourse.setDisable(true);
			// 診療コース使用不可
			mNewAnimalCourse.setDisable(true);

			// 新規動物情報 使用不可
			mNewAnimalKeeperFamilyName.setDisable(true);
			// The keeper and animal text fields are locked, so the new-animal edit shows the names
			// but never re-registers them.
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
			// The same lock as on the new-animal tab: reservation type and course cannot change
			// during an edit.
			mExistingAnimalReserveTypeCourse.setDisable(true);
			// 診療コース使用不可
			mExistingAnimalCourse.setDisable(true);

			// 既存動物検索 使用不可
			mExistingAnimalKarteNumber.setDisable(true);
			// Search is disabled as well, so setAnimal cannot replace the animal being edited.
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
		// This overload always closes the registration window when OK is pressed.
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
		// Lets the caller keep the window open. Most recoverable errors pass false.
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
		// Each dialog gets its own Stage, which the OK handler closes before anything else runs.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// With closeFlag set, OK closes the dialog and then closes the registration screen.
		// Without it, OK only closes the dialog.
		if (closeFlag) {
			// OKボタンで受価画面を閉じる処理。
			action = event -> {
				dialogStage.close();
				closeDisplay("SettingStage");
			};
	    } else {
	        action = event -> { dialogStage.close(); };
	    }
	    // The exception overload of alertDialog is used only when a cause was passed, as
	    // onDeleteConfirmed does.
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
		// Used when the course API reports the chosen slot as taken. OK reloads the start times of
		// the selected tab, so the user can pick another slot without reopening the window.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// OKボタンで選択中タブのコース開始時刻コンボボックスを初期化。
		action = event -> reinitCourseStartTimeAfterError(dialogStage, event);
	    DialogManager.alertDialog(dialogStage, "SettingStage",
	    		KikiApplication.Message.getMessage(messageId), action);
	}

    /**
     * コース選択のComboBox生成
     */
    private void setCourseCombBoxForRegist() throws Exception {
        // Both course combos are filled, since either tab can create a course reservation during
        // registration.
        AnicomGoCourseInfoModel.initComboBox(mNewAnimalCourse);
        AnicomGoCourseInfoModel.initComboBox(mExistingAnimalCourse);
    }

    /**
     *  コース選択のComboBox生成
     */
    private void setCourseCombBoxForEdit() throws Exception {
        // Only the tab being edited needs its course combo filled; the other tab is disabled.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            AnicomGoCourseInfoModel.initComboBox(mNewAnimalCourse);
        } else {
            AnicomGoCourseInfoModel.initComboBox(mExistingAnimalCourse);
        }
    }

    /**
     * 動物種別ComboBox生成
     */
    private void setSpeciesCombBoxForRegist() throws Exception {
        // Both tabs can register during registration, so both species combos are loaded.
        MasterModel.initComboBox(mNewAnimalSpecies, "species");
        MasterModel.initComboBox(mExistingAnimalSpecies, "species");
    }

    /**
     * 動物種別ComboBox生成
     */
    private void setSpeciesCombBoxForEdit() throws Exception {
        // Editing loads the species combo of the edited tab only.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            MasterModel.initComboBox(mNewAnimalSpecies, "species");
        } else {
            MasterModel.initComboBox(mExistingAnimalSpecies, "species");
        }
    }

    /**
     * 担当獣医ComboBox生成
     */
    private void setCurrentDoctorCombBoxForRegist() throws Exception {
        // All four doctor combos are filled for registration, because the user may switch tab and
        // reservation type before saving.
        StaffModel.initComboBoxToDoctorOnly(mNewAnimalCurrentDoctor, true);
        StaffModel.initComboBoxToDoctorOnly(mNewAnimalCourseCurrentDoctor, true);
        StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCurrentDoctor, true);
        StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCourseCurrentDoctor, true);
    }

    /**
     * 担当獣医ComboBox生成
     */
    private void setCurrentDoctorCombBoxForEdit() throws Exception {
        // Only the doctor combo for the edited tab and kind is loaded; the others stay empty
        // because their rows are hidden or disabled.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            if (isUpdateOfAnicomGoAppointment()) {
                StaffModel.initComboBoxToDoctorOnly(mNewAnimalCourseCurrentDoctor, true);
            } else {
                StaffModel.initComboBoxToDoctorOnly(mNewAnimalCurrentDoctor, true);
            }
        } else {
            if (isUpdateOfAnicomGoAppointment()) {
                StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCourseCurrentDoctor, true);
            } else {
                StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCurrentDoctor, true);
            }
        }
    }

    /**
     * 予約理由ComboBox生成
     */
    private void setReasonCombBoxForRegist() throws Exception {
        // ComboBox生成
        MasterModel.initComboBox(mNewAnimalReason, "appointmentContent");

        // Copies each item as an {id, label} pair in item order. setNewAnimalInfo and
        // checkManualInput look pairs up by the combo's selected index, so the order must match
        // the combo.
        ObservableList<ComboBoxBean> newAnimalReasonList = mNewAnimalReason.getItems();

        for (ComboBoxBean currentBean : newAnimalReasonList) {
            mNewAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
        }

        MasterModel.initComboBox(mExistingAnimalReason, "appointmentContent");

        ObservableList<ComboBoxBean> existingAnimalReasonList = mExistingAnimalReason.getItems();
 
         for (ComboBoxBean currentBean : existingAnimalReasonList) {
            mExistingAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
        }

        // 無しをセット
        mNewAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
        // Both reason combos start on a blank bean instead of a master item.
        mExistingAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
        
    }


    /**
     * 予約理由ComboBox生成
     */
    private void setReasonCombBoxForEdit() throws Exception {
        // Reason items are loaded only where the edit form shows a reason combo.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            // ComboBox生成
            MasterModel.initComboBox(mNewAnimalReason, "appointmentContent");

            // The pair list is appended once per dialog, since this method runs once, so its
            // positions match the combo items.
            ObservableList<ComboBoxBean> newAnimalReasonList = mNewAnimalReason.getItems();

            for (ComboBoxBean currentBean : newAnimalReasonList) {
                mNewAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
            }

            // 無しをセット
            mNewAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
        } else {
            // AnicomGo予約の編集時は予約理由をセットしない
            if (!isUpdateOfAnicomGoAppointment()) {
                // ComboBox生成
                MasterModel.initComboBox(mExistingAnimalReason, "appointmentContent");
    
                // Skipped for course edits on the existing tab, where the reason is the course
                // text area and the combo is never read.
                ObservableList<ComboBoxBean> existingAnimalReasonList = mExistingAnimalReason.getItems();
     
                 for (ComboBoxBean currentBean : existingAnimalReasonList) {
                    mExistingAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
                }
    
                // 無しをセット
                mExistingAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
            }
        }
    }

    /**
     * キャンセルボタンを押下した際の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickCancelButton(final ActionEvent event) {
        // Audit start and end entries bracket only the confirmation request; the close itself
        // happens later in onCancelConfirmed.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // The window closes only if the discard confirmation is accepted.
        final Stage dialogStage = new Stage();
        // OK closes the confirmation and then the registration window, discarding any input.
        final EventHandler<ActionEvent> action = confirmEvent -> onCancelConfirmed(dialogStage, confirmEvent);
        confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 削除ボタンを押下した際の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickDeleteButton(final ActionEvent event) {
        // The audit message names the receipt and the reservation being removed, with the ID kind
        // matching the reservation type.
        String message = "";
        if (isUpdateOfAnicomGoAppointment()) {
            message = "receptInfoId=" + mReceptInfoBean.getId() + ", anicomGoAppointmentId=" + mAnicomGoAppointmentBean.getId();
        } else {
            message = "receptInfoId=" + mReceptInfoBean.getId() + ", appointmentId=" + mAppointmentBean.getId();
        }
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton), message);
        //削除確認
        final Stage dialogStage = new Stage();
        final EventHandler<ActionEvent> okAction = confirmEvent -> onDeleteConfirmed(dialogStage, confirmEvent);
        // Passes null as the second handler, and only OK leads to onDeleteConfirmed.
        DialogManager.confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("ReserveRegist_ConfirmDelete"), okAction, null);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * AnicomGo予約を削除する
     * @return 正常に更新ができた場合True
     */
    private boolean deleteToAnicomGoAppointment() {

        // 更新予約情報取得
        mReceptInfoBean.setEtag(mReceptInfoEtag);
        // Both ETags from getData are attached, so the API can reject the delete if either record
        // changed in the meantime.
        mAnicomGoAppointmentBean.setETag(mEtagForAnicomGoAppointment);
        // Deletion is sent as an update with deleteFlag 1 through the same
        // updateToAnicomGoAppointment call used for edits.
        mAnicomGoAppointmentBean.setDeleteFlag(1);
        String errorMessageId = "";

        try {
            // 予約の削除
            AnicomGoUtil.updateToAnicomGoAppointment(mAnicomGoAppointmentBean, mReceptInfoBean);

        } catch(AnicomGoApiException anicomGoEx) {
            // Code 500 with a body code of 500 asks the user to contact a manager; any other 500
            // gets the generic failure message.
            if (anicomGoEx.getCode().equals(String.valueOf(500))) {
                if (String.valueOf(500).equals(CommonUtil.getApiResponseBodyCode(anicomGoEx))) {
                    errorMessageId = "Error_FailRegistContactManager";
                } else {
                    //更新失敗メッセージ
                    errorMessageId = "Error_FailRegist";
                }
            } else if (anicomGoEx.getCode().equals(String.valueOf(412))) {                
                // A 412 code means a record changed since it was loaded, and the user is told
                // another user updated it.
                errorMessageId = "Error_Fail_Common_Lock_Other_Update_End";
            } else {
                errorMessageId = "Error_FailRegist";
            }
        } catch(Exception e) {
            // 予約の削除失敗
            errorMessageId = "Error_FailDeleteAppointment";
        }

        // Any mapped error shows a dialog that keeps the window open, and false stops
        // onDeleteConfirmed before it refreshes the list or closes.
        if(!CommonUtil.strIsEmpty(errorMessageId)) {
            //更新失敗のメッセージ表示
            showErrorDialog(errorMessageId, false);
            return false;
        }
        return true;
    }
    /**
     * 予約と受付情報を削除する
     * @return 正常に更新ができた場合True
     */
    private boolean deleteToAppointment() {
        

        // Two phases, each remote first and then local with its own commit: the receipt is flagged
        // deleted, then the appointment is removed. A 412 in either phase stops with the "other
        // update" message; other failures roll back that phase and report a delete failure.
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        try {
            final String karteId = mReceptInfoBean.getId();
            try {
                final LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<>();
                // Only deleteFlag is sent, so no other field of the remote receipt is touched.
                paramsKarte.put("deleteFlag", 1);
                // Sent with the receipt ETag from getData. A mismatch comes back as an
                // ApiException with code 412.
                receptInfoModel.updatePcsReceptInfo(karteId, mReceptInfoEtag, paramsKarte);
            } catch (ApiException apiEx) {
                //外部リソースアップデート失敗時の処理
                if (apiEx.getCode().equals(String.valueOf(412))) {
                    //外部リソースアップデート失敗
                    showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
                    // Stops before any local change, so nothing needs rolling back.
                    return false;
                } else {
                    // Other API errors fall through to the outer catch, which logs, rolls back and
                    // shows the generic delete failure.
                    throw apiEx;
                }
            }
            
            // 受付情報更新
            mReceptInfoBean.setDeleteFlag(1);
            // The local receipt is flagged as well. This phase commits on its own, before the
            // appointment itself is removed below.
            receptInfoModel.updateReceptInfo(mReceptInfoBean);
            
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            
        } catch (Exception e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionRollback"), se.getMessage(), se);
            }
            // 予約の削除に失敗
            showErrorDialog("Error_FailDeleteAppointment", false);
            return false;
        }

        // 更新予約情報取得
        AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
        // Second phase: the appointment is deleted remotely with its ETag, and then locally.
        try {
            try {
                // 外部リソースの予約削除
                appointmentModel.deleteToPcs(mAppointmentBean.getId(), mEtagForAppointment);
            } catch (ApiException apiEx) {
                // 処理成功以外のエラー時の処理
                if (apiEx.getCode().equals(String.valueOf(412))) {
                    // 外部リソースアップデート失敗
                    showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
                    // A 412 here returns after the receipt phase has already been committed.
                    return false;
                } else {
                    throw apiEx;
                }
            }

            // DB更新
            appointmentModel.deleteToDB(mAppointmentBean.getId());
            
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionRollback"), se.getMessage(), se);
            }
            // 予約の削除に失敗
            showErrorDialog("Error_FailDeleteAppointment", false);
            return false;
        }
        return true;
    }

    /**
     * 予約リスト更新
     * 呼び出し元に応じて更新処理を切り替える
     */
    private void updateAppointmentList() throws Exception {
        // The parent controller decides which list to refresh. Any parent that is neither of the
        // first two types is cast to CalendarWithDoctorController.
        if (getParentController() instanceof CalendarController) {
            ((CalendarController) getParentController()).updateDispSelectDateAndAppointmentList();
        } else if (getParentController() instanceof CalendarByCourseController) {
            ((CalendarByCourseController)getParentController()).updateDispSelectDateAndAppointmentList();
        } else {
            ((CalendarWithDoctorController)getParentController()).updateDispSelectDateAndAppointmentList();
        }
    }


    /**
     * 保存ボタンを押下した際の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickSaveButton(final ActionEvent event) {
        // Order on save: validation errors stop everything; otherwise a duplicate keeper name or
        // mail on a new-tab registration asks for confirmation; otherwise registration runs at
        // once.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // バリデーションの実行
        validate();
        // Errors are shown as a bulleted list. For example, errors A and B give "●A", a newline,
        // then "●B".
        if (getErrorMsg().size() > 0) {
            // エラーがあればエラーメッセージを表示
            alertDialog("SettingStage", "\u25CF" + CommonUtil.implode("\n\u25CF", getErrorMsg()));
            return;
        } else {

            //重複チェック
            boolean isDuplicateKeeperName = false;
            // Both flags stay false outside new-tab registration, so edits and existing-animal
            // saves skip straight to executeRegistration.
            boolean isDuplicateMailAddress = false;

            // 新規で予約登録の場合
            if (mNewAnimalTab.isSelected() && mPopupDispId == 319) {
                // Duplicates are checked only when a new keeper is about to be created.
                KeeperModel keeperModel = new KeeperModel();
                List<KeeperBean> allKeeperList = null;
                // If the keeper list cannot be read, the user is alerted and the save is abandoned
                // before anything is written.
                try {
                    //飼い主リスト取得
                    allKeeperList = keeperModel.getKeeperListAll();
                } catch (SQLException e) {
                    alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailGetKeeperData"));
                    return;
                }
                //飼主名重複チェック
                isDuplicateKeeperName = keeperModel.isDuplicateKeeperName(allKeeperList, mNewAnimalKeeperFirstName.getText(), mNewAnimalKeeperFamilyName.getText());

                //メールアドレス重複チェック
                if (!CommonUtil.strIsEmpty(mNewAnimalEmailAddress.getText())) {
                    // An empty mail address is never reported as a duplicate.
                    isDuplicateMailAddress = keeperModel.isDuplicateMailAddress(allKeeperList, mNewAnimalEmailAddress.getText());
                }
            }

            //重複あり？
            if (isDuplicateKeeperName || isDuplicateMailAddress) {

                //重複メッセージ作成
                final ArrayList<String> duplicateMsgs = new ArrayList<String>();

                //飼主名重複メッセージ
                if (isDuplicateKeeperName) {
                    // Each duplicate adds its own line, followed by a closing confirmation
                    // question.
                    duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_KeeperNameIsDuplicate"));
                }

                //メールアドレス重複メッセージ
                if(isDuplicateMailAddress) {
                    duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_EmailAddress1IsDuplicate"));
                }

                // 保存の確認を表示
                duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_IsDuplicate_Common_Confirm"));

                // With duplicates, saving continues only through onSaveConfirmed when the user
                // presses OK. Cancel leaves the form open and unchanged.
                final Stage dialogStage = new Stage();
                final EventHandler<ActionEvent> okAction = confirmEvent -> onSaveConfirmed(dialogStage, confirmEvent);
                confirmDialog("SettingStage", dialogStage, CommonUtil.implode(KikiApplication.Message.getMessage("Common_Changeline"), duplicateMsgs), okAction);
            } else { //重複なし
                // No duplicates: registration or update runs immediately.
                executeRegistration();
            }
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 本登録処理実施
     */
    private void executeRegistration() {
        // regist and update catch their own failures and add messages. Only the course API
        // exception reaches the catch below, where it is mapped to a message.
        try {
            // The popup ID chooses between creating new records and updating the loaded ones.
            if (mPopupDispId == 319) {
                // 予約登録
                regist();
            } else {
                // 予約編集
                update();
                // Clears the close message so the length check below never reads a null after an
                // update.
                mCloseErrorMessage = "";
            }
        } catch(AnicomGoApiException anicomGoEx) {
            // Code 500 is resolved by the body code: 412 means the slot is fully booked, 500 means
            // contact a manager, anything else is a generic failure.
            if (anicomGoEx.getCode().equals(String.valueOf(500))) {
                String responseBodyCode = CommonUtil.getApiResponseBodyCode(anicomGoEx);
                if (String.valueOf(412).equals(responseBodyCode)) {
                    // 既に予約済みのエラーを出す
                    showErrorDialogAndInitCourseStartTimeComboBox("ReserveRegist_AnicomGoAppointmentFullyBookedError");
                    return;
                }
                else if (String.valueOf(500).equals(responseBodyCode)) {
                    // Added to the error list so the shared alert below shows it and the window
                    // stays open.
                    addErrValidateMsg("Error_FailRegistContactManager");
                } else {
                    //更新失敗メッセージ
                    addErrValidateMsg("Error_FailRegist");
                }
            } else if (anicomGoEx.getCode().equals(String.valueOf(412))) {                
                // A top-level 412 means a record changed since it was loaded.
                addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                addErrValidateMsg("Error_FailRegist");
            }
        }

        // エラーが発生していた場合、エラーメッセージを表示して処理中断
        if (getErrorMsg().size() > 0) {
            // Messages are concatenated with no separator, and the window stays open for
            // correction.
            alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
        } else {
            // 呼び出し元に応じて更新処理を変化させる。
            if (getParentController() instanceof AnimalInfoReferController) {
                // 次回の来院予定の再取得
                ((AnimalInfoReferController) getParentController()).refreshNextVisitInfo();
            } else if (getParentController() instanceof CalendarController) {
                // The calendar refresh date follows the reservation type of the selected tab, so
                // the calendar jumps to the day just saved.
                final CalendarController calendarController = (CalendarController) getParentController();
                // The same tab test as regist and update, so the date read here is the one that
                // was saved.
                if (mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab)) {
                    if (getNewAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                    } else {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
                    }
                } else {
                    if (getExistingAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                    } else {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
                    }
                }
            } else if (getParentController() instanceof CalendarByCourseController) {
                // コース別スケジュール画面の場合、コース予約の日付で更新
                final CalendarByCourseController calendarByCourseController = (CalendarByCourseController) getParentController();
                // The course calendar is refreshed only for course reservations; a doctor
                // appointment does not appear there.
                if (mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab)) {
                    if (getNewAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarByCourseController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                    }
                } else {
                    if (getExistingAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarByCourseController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                    }
                }
            } else {
                // 担当獣医別カレンダー画面の場合、担当獣医予約の日付で更新
                final CalendarWithDoctorController calendarWithDoctorController = (CalendarWithDoctorController) getParentController();
                // The doctor calendar is refreshed only for doctor appointments, the mirror of the
                // course calendar rule.
                if (mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab)) {
                    if (getNewAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
                        calendarWithDoctorController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
                    }
                } else {
                    if (getExistingAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
                        calendarWithDoctorController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
                    }
                }
            }

            // A non-empty collaboration message is shown first, and closing waits for its OK
            // through onErrorDialogClosed.
            if (mCloseErrorMessage.length() > 0) {
                showErrorDialogAndClose();
            } else {
                // ウインドウを閉じる
                closeDisplay("SettingStage");
            }
        }
    }

	/**
	 * カレンダーボタンの押下
	 *
	 * @param event
	 *            カレンダーボタンの押下イベント
	 */
	@FXML
	private void onClickNewCalendarButton(MouseEvent event) {
		// Passes the current text so the popup opens on the typed date, or on whatever the
		// calendar makes of invalid text.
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
		// Opens the course calendar on the course date text. Picking a date there also reloads the
		// start times.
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
		mExistingTabCoursePopUpCalendar.showPopupText(mExistingAnimalCourseDate.getText());
	}

	/**
	 * バリデート処理
	 */
	private void validate() {
		// A fresh list for each save, so messages from an earlier attempt never mix with this one.
		setErrorMsg(new ArrayList<>());

		// Only the visible tab is validated, because only its fields are saved.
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

		// Doctor type: a date is required, a start time is required, and an end time is optional
		// but must not be half filled.
		if (newAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 登録先が当院の場合
			// 当院の場合、日付必須チェック
			validate(mNewAnimalDate);

			// Index 0 is the blank item in both combos, so both blank means no start time at all.
			if ((mNewAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mNewAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0)) {
				// 診療時間(自)時分両方未選択
				addErrValidateMsg("ReserveRegist_StartDateNotInputError");
			}

			// Exactly one of hour and minute chosen is a separate error. For example, hour "10" at
			// index 11 with a blank minute gives the start-input error.
			if ((mNewAnimalStartHour.getSelectionModel().getSelectedIndex() != 0 && mNewAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0) || (mNewAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mNewAnimalStartMinute.getSelectionModel().getSelectedIndex() != 0)) {
				// 診療時間(自)時分片方選択済
				addErrValidateMsg("ReserveRegist_StartDateInputError");
			}

			// An end time with both parts blank is accepted and saved as no end time by
			// setNewAnimalInfo.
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
				// Same half-filled test as for doctor appointments, applied to the 15-minute
				// special combos.
				if (mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分片方選択済
					addErrValidateMsg("ReserveRegist_StartDateInputError");
				}
				// Unlike doctor appointments, a special course slot requires an end time.
				if (mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0) {
					// 診療時間(至)時分両方未選択
					addErrValidateMsg("ReserveRegist_EndDateNotInputError");
				}
				if (mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(至)時分片方選択済
					addErrValidateMsg("ReserveRegist_EndDateInputError");
				}

				// The order check runs only when all four combos are set. Index 1 is "00", which
				// counts as set, so a start of 10:00 is compared too.
				if (mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分、診療時間(至)時分両方選択済はお互いに関連ある項目チェック
					StringBuilder startTime = new StringBuilder(mNewStartHourForCourseSpecialList.get(mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					// The labels are joined as "HHmm". Because both parts are zero-padded, string
					// order matches time order: "0930" before "1015".
					startTime.append(mNewStartMinuteForCourseSpecialList.get(mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					StringBuilder endTime = new StringBuilder(mNewEndHourForCourseSpecialList.get(mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					endTime.append(mNewEndMinuteForCourseSpecialList.get(mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					// Only a start later than the end is rejected. For example "1345" against
					// "1300" fails, while equal times pass.
					if (startTime.toString().compareTo(endTime.toString()) > 0) {
						addErrValidateMsg("ReserveRegist_TimeCorrelationError");
					}
				}
			} else {
				// 特殊な診療時間を使用しない場合必須項目チェック
				if ((mNewAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == 0 || mNewAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == -1)) {
					// Index 0 is the blank item; -1 means nothing is selected, for example after
					// the list was cleared for a missing course or an invalid date.
					addErrValidateMsg("ReserveRegist_StartDateNotInputError");
				}
			}
		}

		// 遷移元画面IDが319の場合のみ飼い主情報をチェック
		if (mPopupDispId == 319) {
			// Keeper and animal text are checked only on registration, where a new keeper may be
			// created. In edit these fields are disabled.
			if (mNewAnimalKeeperFamilyName.getText() != null && !mNewAnimalKeeperFamilyName.getText().isEmpty()) {

				// 飼い主姓の最大文字数20チェック
				if (mNewAnimalKeeperFamilyName.getText().length() > 20) {
					addErrValidateMsg("ReserveRegist_KeeperFamilyNameInputOverError");
				}

				// The field label text is passed in so the message names which field holds the
				// rejected characters.
				if (CommonUtil.isIncludeModifiedUtf8(mNewAnimalKeeperFamilyName.getText())) {
					addErrValidateMsg("Common_IncludeModifiedUtf8", mNewAnimalKeeperFamilyNameTitle.getText());
				}
			} else {
				// 飼い主姓の必須入力
				addErrValidateMsg("ReserveRegist_KeeperFamilyNameNotInputError");
			}

			// 飼い主名の最大文字数20チェック
			if (mNewAnimalKeeperFirstName.getText().length() > 20) {
				// The first name is optional, but it is still limited to 20 characters and checked
				// for modified UTF-8 characters.
				addErrValidateMsg("ReserveRegist_KeeperFirstNameInputOverError");
			}
			if (CommonUtil.isIncludeModifiedUtf8(mNewAnimalKeeperFirstName.getText())) {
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
				// Only a non-empty phone number is matched against the "Keeper_Phone_Number_Reg"
				// pattern from the validator.
				if (!getValidator().validate(mNewAnimalPhoneNumber.getText(), "Keeper_Phone_Number_Reg")) {
					addErrValidateMsg("ReserveRegist_PhoneNumberInvalidCharactor");
				}
			}

			// 電話番号の最大文字数チェック
			if (mNewAnimalPhoneNumber.getText().length() > 16) {
				// Length is checked even when the format check already failed, so both messages
				// can appear.
				addErrValidateMsg("ReserveRegist_PhoneNumberInputOverError");
			}

			// メールアドレスのフォーマットチェック
			if (mNewAnimalEmailAddress.getText() != null && mNewAnimalEmailAddress.getText().length() > 0) {
				// The mail text is matched against the "Keeper_Postal_Address_Reg" pattern key as
				// named.
				if (!getValidator().validate(mNewAnimalEmailAddress.getText(), "Keeper_Postal_Address_Reg")) {
					addErrValidateMsg("ReserveRegist_EmailAddressFormatError");
				}
			}

			// メールアドレスの最大文字数チェック
			if (mNewAnimalEmailAddress.getText().length() > 256) {
				// Same pattern as the phone: the format check runs only when text is present, and
				// the length check always runs.
				addErrValidateMsg("ReserveRegist_EmailAddressInputOverError");
			}

		}

		// The reason rule depends on the type: free text in the doctor combo, or the course text
		// area.
		if (newAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 登録先が当院の場合

			// 当院の場合、マニュアル入力の予約内容５０文字超えチェック
			if (checkManualInput(mNewAnimalReason, mNewAnimalReasonList)) {
				// マニュアル入力では、最大文字数チェック
				if (mNewAnimalReason.getValue().toString().length() > 50) {
					// Only free text is length checked. Master items are accepted as they are.
					addErrValidateMsg("ReserveRegist_AppointmentContentTextInputOverError");
				}
			}

		} else {
			// 登録先がAnicomGoの場合
			// 予約内容(AnicomGo)の最大文字数チェック
			if (mNewAnimalCourseReason.getText().length() > 1024) {
				// The course reason is plain text, limited to 1024 characters.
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

		// Same rules as the new-animal tab, without the keeper text checks. Registration instead
		// requires a karte number, which is filled only once an animal has been chosen through
		// search or preloaded.
		if (existingAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 登録先が当院の場合
			// 当院の場合、日付必須チェック
			validate(mExistingAnimalDate);

			// Both start combos blank means no start time.
			if ((mExistingAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0)) {
				// 診療時間(自)時分両方未選択
				addErrValidateMsg("ReserveRegist_StartDateNotInputError");
			}

			if ((mExistingAnimalStartHour.getSelectionModel().getSelectedIndex() != 0 && mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex() == 0) || (mExistingAnimalStartHour.getSelectionModel().getSelectedIndex() == 0 && mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex() != 0)) {
				// 診療時間(自)時分片方選択済
				addErrValidateMsg("ReserveRegist_StartDateInputError");
			}

			// An end time is optional but cannot be half filled, as on the new-animal tab.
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
				if (mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分片方選択済
					addErrValidateMsg("ReserveRegist_StartDateInputError");
				}
				if (mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0) {
					// 診療時間(至)時分両方未選択
					addErrValidateMsg("ReserveRegist_EndDateNotInputError");
				}
				if (mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() == 0
						|| mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() == 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(至)時分片方選択済
					addErrValidateMsg("ReserveRegist_EndDateInputError");
				}

				// The start-before-end check runs only when all four special combos are set.
				if (mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex() != 0
						&& mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex() != 0) {
					// 診療時間(自)時分、診療時間(至)時分両方選択済はお互いに関連ある項目チェック
					StringBuilder startTime = new StringBuilder(
							mExistingStartHourForCourseSpecialList
									.get(mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					startTime.append(mExistingStartMinuteForCourseSpecialList.get(
							mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					StringBuilder endTime = new StringBuilder(
							mExistingEndHourForCourseSpecialList
									.get(mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex()));
					endTime.append(mExistingEndMinuteForCourseSpecialList
							.get(mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex()));
					// Zero-padded "HHmm" strings compare in time order. Equal start and end times
					// pass.
					if (startTime.toString().compareTo(endTime.toString()) > 0) {
						addErrValidateMsg("ReserveRegist_TimeCorrelationError");
					}
				}
			} else {
				// 特殊な診療時間を使用しない場合必須項目チェック
				if ((mExistingAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == 0 || mExistingAnimalCourseStartTime.getSelectionModel().getSelectedIndex() == -1)) {
					// Blank or no selection in the reservable start times both count as a missing
					// start time.
					addErrValidateMsg("ReserveRegist_StartDateNotInputError");
				}
			}
		}

		// カルテNoの必須入力チェック
		if (mPopupDispId == 319 && mExistingAnimalKarteNumber.getText().isEmpty()) {
			// 動物名を選択してください。
			addErrValidateMsg("ReserveRegist_SearchAnimalNameError");
		}

		// Applies the same reason length rules as the new-animal tab.
		if (existingAnimalReserveType == ReserveType.CURRENT_DOCTOR) {
			// 当院の場合、マニュアル入力の予約内容５０文字超えチェック
			if (checkManualInput(mExistingAnimalReason, mExistingAnimalReasonList)) {
				// マニュアル入力では、最大文字数チェック
				if (mExistingAnimalReason.getValue().toString().length() > 50) {
					addErrValidateMsg("ReserveRegist_AppointmentContentTextInputOverError");
				}
			}

		} else {
			// 登録先がAnicomGoの場合
			// 予約内容(AnicomGo)の最大文字数チェック
			if (mExistingAnimalCourseReason.getText().length() > 1024) {
				// Course reason limit, identical to the new-animal tab.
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

		// Records this dialog's popup ID as the previous one in the shared bean before the search
		// window opens.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mPopupDispId);

		// 検索ポップアップを表示
		Stage newstage = new Stage();
		// The search window is modal to its owner, the registration stage, so the form cannot be
		// edited while it is open.
		newstage.initModality(Modality.WINDOW_MODAL);
		newstage.initOwner(KikiApplication.getStage("SettingStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// Registered under "PopupStage" in the application's stage map.
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);
		AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
		// Passes this controller. setAnimal below is public and takes an AnimalSearchBean, and it
		// fills this tab from a chosen result.
		animalKeeperSearchView.showSearchSub(this);

		// ログの終了記録
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));

	}

    /**
     * 選択されたペット情報を既存ペットタブにセットする。
     * @param target ペット情報
     */
    public void setAnimal(AnimalSearchBean target) {

        // Non-fatal failures are collected here and shown in one alert at the end, after every
        // field has been set.
        StringBuilder alertMessage = new StringBuilder();

        // カルテ番号セット
        String karteNo;

        try {
            // Same karte number fallback as setEditExistingAnimalTabData: the parts are joined
            // with the hyphen label if formatting throws.
            karteNo = CommonUtil.getKarteNo(
                    target.getKarteNoFirst(), 
                    target.getKarteNoSecond(),
                    target.getTargetContractNo()
            );
        } catch(Exception e) {
            // Used when getKarteNo throws; the two raw parts are joined with the hyphen label.
            karteNo = target.getKarteNoFirst()
                    + KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen")
                    + target.getKarteNoSecond();
        }

        // Setting this satisfies the karte-number check in validateExistingAnimalTab.
        mExistingAnimalKarteNumber.setText(karteNo);

        // 飼主名セット
        mExistingAnimalKeeperName.setText(target.getKeeperName());

        // ペット氏名セット
        mExistingAnimalAnimalName.setText(target.getAnimalName());

        // ペット種別セット
        try {
            // 種別名はマスタから名寄せ
            MasterModel.setComboBox(mExistingAnimalSpecies, "species", target.getSpecies(), target.getTargetContractNo());
        } catch (Exception e) {
            // A species lookup failure leaves the combo as it was and adds a line to the final
            // alert.
            alertMessage.append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster"));
            alertMessage.append('\n');
        }

        // 電話番号セット
        mExistingAnimalPhoneNumber.setText(target.getPhoneNumber());

        // eMailアドレスセット
        mExistingAnimalEmailAddress.setText(target.getMailAddress());

        // アニコムGoオプションが有効の場合、「予約済担当医」コンボボックスをデフォルト選択して有効にする
        if (KikiApplication.isAnicomGoOption()) {

            // コンボボックスセット
            try {
                // The result's primary doctor is mapped to the doctor to preselect for a course
                // reservation.
                String currentDoctorId = CommonUtil.getCurrentDocterIdToRecept(target.getPrimaryDoctorId());
                // retrieved current doctor is empty
                if (CommonUtil.strIsEmpty(currentDoctorId)) {
                    // No derived doctor: ID "0" is used.
                    currentDoctorId = String.valueOf(0);
                } else {
                    // get pcs retrieved primary doctor
                    StaffBean pcsRetrievedPcs = StaffModel.getStaffInfo(currentDoctorId);

                    // primary doctor is already culled or does not exist
                    if (pcsRetrievedPcs == null || pcsRetrievedPcs.getStopFlag() == 1) {
                        // A doctor that cannot be found, or whose stopFlag is 1, is replaced by ID
                        // "0", so a stopped doctor is never preselected.
                        currentDoctorId = String.valueOf(0);
                    }
                }
                // Matched with the logged-in hospital ID.
                StaffModel.setComboBox(
                        mExistingAnimalCourseCurrentDoctor,
                        currentDoctorId,
                        KikiApplication.LoginUser.getHospitalId());

            } catch (Exception e) {
                alertMessage.append(KikiApplication.Message.getMessage("Error_FailGetCurrentDoctor"));
                alertMessage.append('\n');
            }

            // 予約済担当医コンボボックス有効化
            mExistingAnimalCourseCurrentDoctor.setDisable(false);

        }

        // 画面セットの対象情報をフィールドに保持
        mKeeperBean.setId(target.getKeeperId());
        // Only the IDs and the contract number are copied into the existing beans; other fields
        // keep their previous values. regist reads these IDs, and checkAnimalExistPCS uses the
        // animal ID with the contract number.
        mAnimalBean.setId(target.getAnimalId());
        mAnimalBean.setTargetContractNo(target.getTargetContractNo());

        // 処理中に発生したエラーを出力
        if (alertMessage.length() > 0) {
            // One alert lists every collected failure, one per line.
            alertDialog("SettingStage", alertMessage.toString());
        }
    }

    /**
     * 画面入力値を元に予約登録処理を実施する。<BR>
     *<P>
     * 【概要】<BR>
     *   - 飼主、ペット情報（新規の場合のみ）と来院情報・予定を登録する。<BR>
     *   - 登録後、連携処理を行う。<BR>
     *<BR>
     * @throws AnicomGoApiException アニコムGo APIでのエラー
     */
    private void regist() throws AnicomGoApiException {

        // 新規ペットタブ選択フラグ
        boolean newFlag = mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab);

        // PCSペット情報Bean
        AnimalBean animalBean = new AnimalBean();

        // PCS飼主情報Bean
        KeeperBean keeperBean = new KeeperBean();

            // 飼主・ペット登録処理

        if (newFlag) {

                // 新規の場合

            try {
                // New keeper first: the animal needs its keeper ID. Each step registers remotely,
                // stores locally and commits.
                keeperBean = registKeeperInfo();

            } catch (ApiException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"),
                        e.getMessage(), e);
                // Code "0" gets the communication-failure message; any other code gets the generic
                // registration failure.
                if (e.getCode().equals("0")) {
                    addErrValidateMsg("Error_FailRegist_PcsCommunication");
                } else {
                    addErrValidateMsg("Error_FailRegist");
                }
                return;
            } catch (Exception e) {
                // ROLLBACKする
                try {
                    // Non-API failures roll back any uncommitted local writes before the failure
                    // is reported.
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            se.getMessage(), se);
                }
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"),
                        e.getMessage(), e);
                addErrValidateMsg("Error_FailRegist");
                return;
            }

            try {
                // If the animal step fails, the keeper created just before is removed again with
                // deleteKeeper.
                animalBean = registAnimalInfo(keeperBean);

            } catch (ApiException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAnimalInfo"),
                        e.getMessage(), e);
                // 登録済みの仮登録飼い主を削除する
                deleteKeeper(keeperBean);
                // The same "0" code mapping as for the keeper step, after the keeper has been
                // removed.
                if (e.getCode().equals("0")) {
                    addErrValidateMsg("Error_FailRegist_PcsCommunication");
                } else {
                    addErrValidateMsg("Error_FailRegist");
                }
                return;
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAnimalInfo"),
                        e.getMessage(), e);
                try {
                    // Rolls back the uncommitted local animal or prevention rows before removing
                    // the keeper.
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            se.getMessage(), se);
                }
                // 登録済みの仮登録飼い主を削除する
                deleteKeeper(keeperBean);
                // The keeper has been removed, so no partial registration is left behind.
                addErrValidateMsg("Error_FailRegist");
                return;
            }

        } else {

                // 既存ペットからの登録の場合

            keeperBean = mKeeperBean;
            // The existing tab reuses the beans filled by setAnimal or the screen-108 preload.
            animalBean = mAnimalBean;
        }

            // 来院情報を登録する処理

        // アニコムGoオプション有効かつ診療時間コースの場合、アニコムGo APIで予約登録する
        boolean isAnicomGoAppointment = false;
        // The course API is used only when the option is on and the selected tab's course radio is
        // chosen; otherwise a doctor appointment is written.
        if (KikiApplication.isAnicomGoOption()) {
            if (newFlag) {
                if (mNewAnimalReserveTypeCourse.isSelected()) {
                    isAnicomGoAppointment = true;
                }
            } else {
                if (mExistingAnimalReserveTypeCourse.isSelected()) {
                    isAnicomGoAppointment = true;
                }
            }
        }
 
        // The course path throws only the API exception. The doctor path throws after adding its
        // own messages.
        try {
            if (isAnicomGoAppointment) {
                registToAnicomGoAppointment(keeperBean, animalBean);
            } else {
                registToAppointment(animalBean);
            }
        } catch (Exception ex) {
            // 新規ペット登録の場合はPCS側の登録を無かったことにする
            if (newFlag) {
                // Only a new-tab registration created records in this dialog, so only then are the
                // new keeper and animal deleted again.
                deleteNewAnimalAtRegistrationError(keeperBean, animalBean);
            } 

            // Course API failures are rethrown so executeRegistration can map their codes to
            // messages.
            if (ex instanceof AnicomGoApiException) {
                // 呼出し元へthrowし、アニコムGoのエラー処理へ進む
                throw (AnicomGoApiException) ex;
            } else {
                // Other failures have already added their messages, so regist just returns and
                // collaboration is skipped.
                return;
            }
        }

            // 連携処理を実行
        execCooperation(keeperBean, animalBean, newFlag);

    }

    /**
     * 予約登録処理を実施する。<BR>
     *<P>
     * 【概要】<BR>
     *   - アニコムGo APIを使用して予約＆来院情報を登録する。<BR>
     *<BR>
     * @throws AnicomGoApiException<br>
     */
    private void registToAnicomGoAppointment(KeeperBean keeperBean, AnimalBean animalBean)
            throws AnicomGoApiException {
        // Fills mAnicomGoAppointmentBean from the selected tab: course, date, either explicit
        // special start/end times or one start time from the list, plus doctor and reason. It then
        // registers through the API. newRegistFlag records which tab was used, so an edit reopens
        // the same tab.
        boolean newFlag = mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab);

        // eTagを設定
        // NewReceptRegist
        mReceptInfoBean.setEtag(mReceptInfoEtag);
        // RegistAppointment
        mAnicomGoAppointmentBean.setETag(mEtagForAnicomGoAppointment);

        // 新規ペット診療時間コースの場合
        if (newFlag) {
            // RegistAppointment
            // 予約日
            mAnicomGoAppointmentBean.setCourseId(mNewAnimalCourse.getSelectionModel().getSelectedItem().getId());  // 診療コースを設定
            // The date text is parsed with the same pattern mDateFormat writes.
            mAnicomGoAppointmentBean.setReserveDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mNewAnimalCourseDate.getText()));

            // 特別枠対応
            if (mNewAnimalCourseSpecialFrame.isSelected()) {

                // 特別枠フラグを特別枠にする
                mAnicomGoAppointmentBean.setSpecialFlag(1);

                // 予約日時間開始時刻を設定
                Calendar courseDateStartTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateStartTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mNewAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間始時を設定
                courseDateStartTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mNewStartHourForCourseSpecialList.get(mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間始分を設定
                courseDateStartTime.set(Calendar.MINUTE,
                        Integer.valueOf(mNewStartMinuteForCourseSpecialList.get(mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間開始時刻を設定 
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());

                // 予約日時間終了時刻を設定
                Calendar courseDateEndTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateEndTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mNewAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間終時を設定
                courseDateEndTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mNewEndHourForCourseSpecialList.get(mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間終分を設定
                courseDateEndTime.set(Calendar.MINUTE,
                        Integer.valueOf(mNewEndMinuteForCourseSpecialList.get(mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間終了時刻を設定 
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());

            // 特別枠対応無し
            } else {
                // Without the special frame only a start time is sent, and the end time is
                // explicitly cleared.
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                // The date text and the chosen start-time label are joined with a space and parsed
                // with "Common_Timestamp_Format".
                Date newAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
    		            CommonUtil.strJoinSpace(mNewAnimalCourseDate.getText(), mNewAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                // A blank start label is rejected earlier by validation, so here a listed time is
                // expected.
                mAnicomGoAppointmentBean.setStartTime(newAnimalStartTime);
                // Cleared so a value from an earlier attempt in the same dialog is not sent.
                mAnicomGoAppointmentBean.setEndTime(null);
            }

            // 担当医設定
            mReceptInfoBean.setCurrentDoctorId(
                    mNewAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem().getId());

            // 登院理由設定
            mAnicomGoAppointmentBean.setMessage(mNewAnimalCourseReason.getText());

        // 既存ペット診療時間コースの場合 
        } else {
            // RegistAppointment
            // 予約日
            mAnicomGoAppointmentBean.setCourseId(mExistingAnimalCourse.getSelectionModel().getSelectedItem().getId());  // 診療コースを設定
            // Existing-tab branch. It mirrors the new-tab one but reads the existing-tab course
            // controls.
            mAnicomGoAppointmentBean.setReserveDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mExistingAnimalCourseDate.getText()));

            // 特別枠対応
            if (mExistingAnimalCourseSpecialFrame.isSelected()) {

                // 特別枠フラグを特別枠にする
                mAnicomGoAppointmentBean.setSpecialFlag(1);

                // 予約日時間開始時刻を設定
                Calendar courseDateStartTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateStartTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mExistingAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間始時を設定
                courseDateStartTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mExistingStartHourForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間始分を設定
                courseDateStartTime.set(Calendar.MINUTE,
                        Integer.valueOf(mExistingStartMinuteForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間開始時刻を設定 
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());

                // 予約日時間終了時刻を設定
                Calendar courseDateEndTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateEndTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mExistingAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間終時を設定
                courseDateEndTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mExistingEndHourForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間終分を設定
                courseDateEndTime.set(Calendar.MINUTE,
                        Integer.valueOf(mExistingEndMinuteForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間終了時刻を設定 
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());

            // 特別枠対応無し
            } else {
                // The same non-special rule: a start time from the list and no end time.
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                Date existingAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
    		            CommonUtil.strJoinSpace(mExistingAnimalCourseDate.getText(), mExistingAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(existingAnimalStartTime);
                mAnicomGoAppointmentBean.setEndTime(null);
            }

            // 担当医設定
            mReceptInfoBean.setCurrentDoctorId(
                    mExistingAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem().getId());

            // 登院理由設定
            mAnicomGoAppointmentBean.setMessage(mExistingAnimalCourseReason.getText());
        }

        // For a new tab these are the IDs just created; for the existing tab they come from
        // setAnimal or the preload.
        mAnicomGoAppointmentBean.setKeeperId(keeperBean.getId());
        mAnicomGoAppointmentBean.setAnimalId(animalBean.getId());
        // Stored with the reservation. getInputTabWhenEditing reads it to reopen an edit on the
        // same tab.
        mAnicomGoAppointmentBean.setNewRegistFlag(newFlag ? 1 : 0);

        // 予約登録APIを実行し、PCSに来院情報・予約情報を登録
        try {
            // A single API call creates both the receipt and the reservation, so there is no
            // separate local write here.
            AnicomGoUtil.registToAnicomGoAppointment(mAnicomGoAppointmentBean, mReceptInfoBean);

        } catch (AnicomGoApiException apiEx) {
            // Rethrown unchanged so regist can undo new records and executeRegistration can map
            // the code.
            throw apiEx;
        } catch (Exception e) {
            // Any other failure only adds a message. This method then returns normally and regist
            // continues.
            addErrValidateMsg("Error_FailRegist");
        }

    }

    /**
     * 予約登録処理を実施する。<BR>
     *<P>
     * 【概要】<BR>
     *   - PCSで来院情報＆予約情報を登録する。<BR>
     *<BR>
     * @param animalBean ペットBean
     * @throws Exception<br>
     */
    private void registToAppointment(AnimalBean animalBean) throws Exception {
        // Creates the receipt and then the appointment. If the receipt step fails it rolls back,
        // adds a message and rethrows so regist can undo new records.
        boolean newFlag = mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab);
        
        // 来院情報・来院予約情報登録
        ReceptInfoBean receptInfoBean = null;
        try {

            // A new animal was created moments ago, so only an existing animal is re-checked.
            if (newFlag) {
                // 新規ペット登録の場合は直前にペットを削除していないかチェックしない。
            } else {
                // 既存ペットから新規来院の場合

                // 既存ペット新規来院の場合、タブを開いてからここに来るまでに当該ペットが
                // 削除された可能性があるので、チェックしてダメなら来院登録しない。
                if (checkAnimalExistPCS() == false) {
                    // Returns without throwing. The message stops the window from closing, and no
                    // receipt is written.
                    addErrValidateMsg("Error_FailGetAnimalDeleted");
                    return;
                }
            }

            // The receipt is committed before the appointment exists, because the appointment
            // needs the receipt's ID.
            receptInfoBean = registReceptInfo(animalBean, newFlag);

        } catch (Exception e) {
             // ROLLBACKする
            try {
                // Discards uncommitted local receipt writes before the failure is reported.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        se.getMessage(), se);
            }

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistReceptInfo"),
                    e.getMessage(), e);
            // Code "0" gets the communication message, as in regist.
            if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
                addErrValidateMsg("Error_FailRegist_PcsCommunication");
            } else {
                addErrValidateMsg("Error_FailRecept");
            }
            // Rethrown so regist runs its cleanup and skips collaboration.
            throw e;
        }

        // 予約情報登録
        appointmentRegist(animalBean, receptInfoBean, newFlag);
    }

    /**
     * 飼主情報を登録する。<BR>
     * <P>
     * 【概要】<BR>
     *   - 画面の入力内容をKeeperBeanにセットする。<BR>
     *   - KeeperBeanをKeeperModel経由でPCSに登録する。<BR>
     *   - 新規作成した飼主のIDをKeeperBeanにセットする。<BR>
     *   - 飼主情報をローカルDBに保存する。<BR>
     * <P>
     * @return keeperBean KeeperBean
     */
    private KeeperBean registKeeperInfo() throws Exception {

        // 飼主情報Bean生成
        KeeperBean keeperBean = new KeeperBean();

        // Only the fields entered in the form are real. Job and visit reason are set to 0, and the
        // keeper is marked pre-registered.
        keeperBean.setFamilyName(mNewAnimalKeeperFamilyName.getText());
        keeperBean.setFirstName(mNewAnimalKeeperFirstName.getText());
        // Zero defaults for fields this form does not ask for.
        keeperBean.setJob(0);
        keeperBean.setVisitReason(0);

        // 新規来院ペット新規登録の場合必ず「仮登録」がTrue
        keeperBean.setPreRegist(1);

        // 登録日：予約種別に応じた入力欄の日付を設定
        if(getNewAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
            // The registration date comes from the date field that matches the reservation type.
            keeperBean.setRegistDate(CommonUtil.ConvertStringToDate(
                    KikiApplication.Message.getMessage("Common_Date_Format"),
                    mNewAnimalDate.getText()));
	} else {
            keeperBean.setRegistDate(CommonUtil.ConvertStringToDate(
                    KikiApplication.Message.getMessage("Common_Date_Format"),
                    mNewAnimalCourseDate.getText()));
        }

        // ペット種別 ID
        int species = mNewAnimalSpecies.getSelectionModel().getSelectedItem().getItemId();
        // Each recognised species ID sets one matching live-animal flag; any other ID sets the
        // "other" flag.
        if (species == 10990001) {
            // 犬
            keeperBean.setLiveAnimalDog(1);

        } else if (species == 10990002) {
            // 猫
            keeperBean.setLiveAnimalCat(1);

        } else if (species == 10990005) {
            // うさぎ
            keeperBean.setLiveAnimalRabbit(1);

        } else if (species == 10990003) {
            // 鳥
            keeperBean.setLiveAnimalBird(1);

        } else if (species == 10990004) {
            // フェレット
            keeperBean.setLiveAnimalFerret(1);

        } else {
            // Any species ID not listed above ends up here.
            keeperBean.setLiveAnimalOther(1);

        }

        keeperBean.setPhoneNoFirst(mNewAnimalPhoneNumber.getText());
        keeperBean.setMailAddressFirst(mNewAnimalEmailAddress.getText());

        // 飼主情報をPCSに登録
        KeeperModel keeperModel = new KeeperModel();
        // Registered remotely first. The ID assigned there ("__id") becomes the local record's ID.
        JSONObject jsonKeeper = keeperModel.registKeeperInfoToPcs(keeperBean);

        // PCSに登録された飼主IDをBeanにセット
        keeperBean.setId((String)jsonKeeper.get("__id"));

        // 登録した飼主情報をローカルDBに登録する。
        keeperModel.registKeeperInfo(keeperBean);

        // DBをコミット
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        // The committed keeper, carrying its remote ID, which registAnimalInfo needs.
        return keeperBean;
    }

	/**
	 * 新規動物を仮登録します。
	 * @param keeperBean 飼い主情報
	 * @return 登録した動物情報
	 * @throws Exception 
	 */
	private AnimalBean registAnimalInfo(KeeperBean keeperBean) throws Exception {
		// 動物情報の保存
		AnimalBean animalBean = new AnimalBean();
		// Links the animal to the keeper just created.
		animalBean.setKeeperId(keeperBean.getId());
		// An empty name is replaced by a generated one: the prefix message, the server month and
		// day, then the next number.
		if(mNewAnimalAnimalName.getText().equals("")) {
			// 動物名が入力されていない場合、ダミー情報を作成
			NumberingModel numberingModel = new NumberingModel("pre_regist");
			// Reads the next number, and the next line writes it back so the following empty-name
			// registration gets a different one.
			String preRegistNum = numberingModel.getMaxNumber();
			numberingModel.updateNumbering(preRegistNum);
			String monthDay = numberingModel.getServerMonthDay();
			animalBean.setFirstName(KikiApplication.Message.getMessage("PreRegist_AnimalName_Prefix") + monthDay + preRegistNum);
		} else {
			animalBean.setFirstName(mNewAnimalAnimalName.getText());
		}
		// The first and latest visit dates both take the date field that matches the reservation
		// type.
		if(this.getNewAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
			// 来院日：予約日
			animalBean.setFirstVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
			animalBean.setLatestVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		} else {
			// 来院日：通院開始日
			animalBean.setFirstVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
			animalBean.setLatestVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
		}
		// 動物情報の詳細設定選択欄の値を取得します。
		ArrayList<MasterItemBean> itemList = new ArrayList<MasterItemBean>();
		// Species comes from the form. The remaining attributes use the first item of each master
		// list.
		animalBean.setSpecies(mNewAnimalSpecies.getSelectionModel().getSelectedItem().getItemId());
		// Sex, size, personality and acquisition each take item 0 of their master list, which
		// assumes every list has at least one item.
		itemList = MasterModel.getItemList("sex");
		animalBean.setSex(itemList.get(0).getItemId());
		itemList = MasterModel.getItemList("size");
		animalBean.setSize(itemList.get(0).getItemId());
		itemList = MasterModel.getItemList("personality");
		animalBean.setCharacter(itemList.get(0).getItemId());
		itemList = MasterModel.getItemList("acquisition");
		animalBean.setObtainRoute(itemList.get(0).getItemId());
		animalBean.setPreRegist(1);
		animalBean.setType1(MasterModel.getNotSelectedItemId("patientProperty"));
		animalBean.setType2(MasterModel.getNotSelectedItemId("patientProperty"));
		animalBean.setType3(MasterModel.getNotSelectedItemId("patientProperty"));
		// Status 0, together with preRegist 1 set just before.
		animalBean.setStatus(0);

		// 予約カルテ番号生成
		SimpleDateFormat firstDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_KarteNo_First_Date_Format"));
		SimpleDateFormat seconddDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_KarteNo_Second_Date_Format"));
		Date date = new Date();
		animalBean.setKarteNoFirst(KikiApplication.Message.getMessage("Common_KarteNo_Prefix_Reserve") + firstDateFormat.format(date));
		animalBean.setKarteNoSecond(seconddDateFormat.format(date));

		// モデル生成
		PreventInfoModel preventInfoModel = new PreventInfoModel(KikiApplication.getAuthInfo());
		AnimalModel animalModel = new AnimalModel();
		// 接種歴情報保存クラス生成
		PreventInfoBean preventInfoBean = new PreventInfoBean();
		// 動物情報の登録
		JSONObject animalJsonObj = animalModel.registAnimalInfoToPcs(animalBean);
		// The prevention record needs the new animal's remote ID before it can be registered.
		preventInfoBean.setAnimalId((String) animalJsonObj.get("__id"));
		// 接種歴情報の登録
		JSONObject preventInfoJsonObj = preventInfoModel.registPreventInfoToPcs(preventInfoBean);
		animalBean.setId((String) animalJsonObj.get("__id"));
		preventInfoBean.setId((String) preventInfoJsonObj.get("__id"));

		// 動物情報の登録(仮で登録)
		animalModel.registAnimalInfo(animalBean);
		// 接種歴データ登録
		preventInfoModel.registPreventInfo(preventInfoBean);

		// コミット
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		// Returned after the commit, with the remote ID set.
		return animalBean;
	}

	/**
	 * 受付データ登録
	 * @param animalBean 動物情報
	 * @param newFlag 新規動物の場合true
	 * @return 登録した受付情報
	 * @throws Exception 
	 */
	private ReceptInfoBean registReceptInfo(AnimalBean animalBean, boolean newFlag) throws Exception {
		// Builds a receipt from the date and start time of the selected tab, registers it
		// remotely, stores it locally under the returned ID, and commits.
		ReceptInfoBean receptInfoBean = new ReceptInfoBean();
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		KikiPcsLock kikiPcsLock = new KikiPcsLock();
		// The karte status date uses server time, not the local clock.
		long serverTime = kikiPcsLock.getServerDate();
		Date serverDate = new Date(serverTime);
		// 時刻計算
		Calendar receptionCalendar = Calendar.getInstance();
		// The reception time is the form date with the chosen start hour and minute. For example
		// "09" and "30" give 09:30 on that date.
		if (newFlag) {
			receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
			receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewStartHourList.get(mNewAnimalStartHour.getSelectionModel().getSelectedIndex())));
			receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewStartMinuteList.get(mNewAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		} else {
			receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
			receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingStartHourList.get(mExistingAnimalStartHour.getSelectionModel().getSelectedIndex())));
			receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingStartMinuteList.get(mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		}
		// 1 for a new-animal registration, 0 for an existing animal.
		if (newFlag) {
			receptInfoBean.setNewReceiptFlag(1);
		} else {
			receptInfoBean.setNewReceiptFlag(0);
		}
		receptInfoBean.setAnimalId(animalBean.getId());
		receptInfoBean.setReceptionDate(receptionCalendar.getTime());
		// 受付番号は予約時には設定しない
		receptInfoBean.setReceptionNo("");
		receptInfoBean.setKarteStatus(0);
		receptInfoBean.setPreKarteStatus(-1);
		receptInfoBean.setKarteStatusDate(serverDate);
		receptInfoBean.setReceptionTime(receptionCalendar.getTime());
		receptInfoBean.setPrescriptionFlag(0);
		receptInfoBean.setStayFlag(0);
		// The doctor comes from the doctor-appointment combo of the selected tab.
		if (newFlag) {
			receptInfoBean.setCurrentDoctorId(mNewAnimalCurrentDoctor.getSelectionModel().getSelectedItem().getId());
		} else {
			receptInfoBean.setCurrentDoctorId(mExistingAnimalCurrentDoctor.getSelectionModel().getSelectedItem().getId());
		}
		// Registered remotely first; the local row uses the returned "__id".
		JSONObject jsonKarte = receptInfoModel.registReceptInfoToPcs(receptInfoBean);
		receptInfoBean.setId((String) jsonKarte.get("__id"));
		receptInfoModel.registReceptInfo(receptInfoBean);
		// コミット
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		return receptInfoBean;
	}

	/**
	 * 予約登録を行う
	 * @param animalBean 動物情報
	 * @param receptInfoBean 受付情報
	 * @param newFlag 新規動物の場合true
	 * @throws Exception 
	 */
	private void appointmentRegist(AnimalBean animalBean, ReceptInfoBean receptInfoBean, boolean newFlag) throws Exception {
		// Fills a new appointment from the tab, links it to the animal and the committed receipt,
		// registers it remotely, then stores it locally. Each failure adds a message and rethrows.
		AppointmentBean appointmentBean = new AppointmentBean();
		if (newFlag) {
			this.setNewAnimalInfo(appointmentBean);
			appointmentBean.setNewRegistFlag(1);
		} else {
			this.setExistingAnimalInfo(appointmentBean);
			appointmentBean.setNewRegistFlag(0);
		}
		// The animal ID is either the new one or the one chosen through search.
		appointmentBean.setAnimalId(animalBean.getId());
		appointmentBean.setReceptInfoId(receptInfoBean.getId());
		AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
		String appointmentId = null;
		// A remote failure leaves the committed receipt in place. The rethrown exception lets
		// regist delete new records.
		try {
			JSONObject json = appointmentModel.registToPcs(appointmentBean);
			appointmentId = (String) json.get("__id");
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAppointmentInfo"), e.getMessage(), e);
			this.addErrValidateMsg("Error_Fail_Regist_Appointment");
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"), e.getMessage(), e);
			this.addErrValidateMsg("Error_Fail_Regist_Appointment");
			throw e;
		}
		// Runs only after the remote appointment exists. A local failure rolls back and still
		// rethrows.
		try {
			appointmentBean.setId(appointmentId);
			appointmentModel.registToDB(appointmentBean);
			// コミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"));
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"));
			this.addErrValidateMsg("Error_FailRegist");
			throw e;
		}
	}

	/**
	 * 新規動物の予約情報入力内容を取得 
	 * @param appointmentBean
	 */
	private void setNewAnimalInfo(AppointmentBean appointmentBean) {
		// Copies the doctor-appointment fields of the new tab into the bean, for both registration
		// and update.
		appointmentBean.setAppointmentDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		startCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewStartHourList.get(mNewAnimalStartHour.getSelectionModel().getSelectedIndex())));
		startCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewStartMinuteList.get(mNewAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		appointmentBean.setStartTime(startCalendar.getTime());
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		// 終了時刻は任意入力のため、先頭の未選択項目以外が選択されている場合のみ設定
		if (0 < mNewAnimalEndHour.getSelectionModel().getSelectedIndex()) {
			// Only the hour index is tested. validateNewAnimalTab has already rejected an hour
			// without a minute, so the minute index is also past 0 here.
			endCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewEndHourList.get(mNewAnimalEndHour.getSelectionModel().getSelectedIndex())));
			endCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewEndMinuteList.get(mNewAnimalEndMinute.getSelectionModel().getSelectedIndex())));
			appointmentBean.setEndTime(endCalendar.getTime());
		} else {
			appointmentBean.setEndTime(null);
		}
		// Free text is stored as content -1 with the text. A master item stores its ID, parsed
		// from the {id, label} pair at the selected index.
		if (this.checkManualInput(mNewAnimalReason, this.mNewAnimalReasonList)) {
			// 手動入力時
			appointmentBean.setAppointmentContent(-1);
			// 手動入力内容保存
			appointmentBean.setAppointmentContentText(mNewAnimalReason.getValue().toString());
		} else {
			appointmentBean.setAppointmentContent(Integer.parseInt(mNewAnimalReasonList.get(mNewAnimalReason.getSelectionModel().getSelectedIndex())[0]));
			appointmentBean.setAppointmentContentText("");
		}
	}

	/**
	 * 既存動物の予約情報入力内容を取得
	 * @param appointmentBean
	 */
	private void setExistingAnimalInfo(AppointmentBean appointmentBean) {
		// Existing-tab twin of setNewAnimalInfo, reading the existing-tab combos and lists.
		appointmentBean.setAppointmentDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
		startCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingStartHourList.get(mExistingAnimalStartHour.getSelectionModel().getSelectedIndex())));
		startCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingStartMinuteList.get(mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		appointmentBean.setStartTime(startCalendar.getTime());
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
		// 終了時刻は任意入力のため、先頭の未選択項目以外が選択されている場合のみ設定
		if (0 < mExistingAnimalEndHour.getSelectionModel().getSelectedIndex()) {
			// Same optional end time rule: a blank end hour saves no end time.
			endCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingEndHourList.get(mExistingAnimalEndHour.getSelectionModel().getSelectedIndex())));
			endCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingEndMinuteList.get(mExistingAnimalEndMinute.getSelectionModel().getSelectedIndex())));
			appointmentBean.setEndTime(endCalendar.getTime());
		} else {
			appointmentBean.setEndTime(null);
		}
		if (this.checkManualInput(mExistingAnimalReason, this.mExistingAnimalReasonList)) {
			// 手動入力時
			appointmentBean.setAppointmentContent(-1);
			// 手動入力内容保存
			appointmentBean.setAppointmentContentText(mExistingAnimalReason.getValue().toString());
		} else {
			// The ID comes from mExistingAnimalReasonList, which is aligned with the combo items
			// by setReasonCombBox*.
			appointmentBean.setAppointmentContent(Integer.parseInt(mExistingAnimalReasonList.get(mExistingAnimalReason.getSelectionModel().getSelectedIndex())[0]));
			appointmentBean.setAppointmentContentText("");
		}
	}

	/**
	 * 予約データを更新
	 * 
	 * @throws AnicomGoApiException 
	 */
	private void update() throws AnicomGoApiException {

		// The kind of reservation loaded decides the path. The radios are locked during edit, so
		// it cannot change.
		if (this.isUpdateOfAnicomGoAppointment()) {
			// 【あにかむgo】予約データ更新
			updateToAnicomGoAppointment();
		} else {
			// 通常の予約データ更新
			updateToAppointment();
		}
	}

    // アニコムGo予約の更新処理
    private void updateToAnicomGoAppointment() throws AnicomGoApiException {
        // Both ETags from getData travel with the update, so a change made elsewhere is rejected.
        mReceptInfoBean.setEtag(mReceptInfoEtag);
        mAnicomGoAppointmentBean.setETag(mEtagForAnicomGoAppointment);
        // Reads only the edited tab, the same tab test used in validation.
        if (mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab)) {
            mAnicomGoAppointmentBean.setReserveDate(
                    CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
            if(mNewAnimalCourseSpecialFrame.isSelected()){
                mAnicomGoAppointmentBean.setSpecialFlag(1);
                Calendar courseDateStartTime = Calendar.getInstance();
                courseDateStartTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                courseDateStartTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mNewStartHourForCourseSpecialList.get(mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateStartTime.set(Calendar.MINUTE, Integer.valueOf(
                        mNewStartMinuteForCourseSpecialList.get(mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());
                Calendar courseDateEndTime = Calendar.getInstance();
                courseDateEndTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                courseDateEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mNewEndHourForCourseSpecialList.get(mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateEndTime.set(Calendar.MINUTE, Integer.valueOf(
                        mNewEndMinuteForCourseSpecialList.get(mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());
            } else {
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                Date newAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
                        CommonUtil.strJoinSpace(mNewAnimalCourseDate.getText(), mNewAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(newAnimalStartTime);
                mAnicomGoAppointmentBean.setEndTime(null);
            }
            mReceptInfoBean.setCurrentDoctorId(mNewAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem().getId());
            mAnicomGoAppointmentBean.setMessage(mNewAnimalCourseReason.getText());
        } else {
            mAnicomGoAppointmentBean.setReserveDate(
                    CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
            if(mExistingAnimalCourseSpecialFrame.isSelected()){
                mAnicomGoAppointmentBean.setSpecialFlag(1);
                Calendar courseDateStartTime = Calendar.getInstance();
                courseDateStartTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                courseDateStartTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mExistingStartHourForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateStartTime.set(Calendar.MINUTE, Integer.valueOf(
                        mExistingStartMinuteForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());
                Calendar courseDateEndTime = Calendar.getInstance();
                courseDateEndTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                courseDateEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mExistingEndHourForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateEndTime.set(Calendar.MINUTE, Integer.valueOf(
                        mExistingEndMinuteForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());
            } else {
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                Date existingAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
                         CommonUtil.strJoinSpace(mExistingAnimalCourseDate.getText(), mExistingAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(existingAnimalStartTime);
                mAnicomGoAppointmentBean.setEndTime(null);
            }
            mReceptInfoBean.setCurrentDoctorId(mExistingAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem().getId());
            mAnicomGoAppointmentBean.setMessage(mExistingAnimalCourseReason.getText());
        }
        // Sent explicitly as not deleted, because the API call here is the same one used for
        // deletion.
        mAnicomGoAppointmentBean.setDeleteFlag(0); 
        
        // API errors go to executeRegistration; other failures only add the update-failure
        // message.
        try {
            AnicomGoUtil.updateToAnicomGoAppointment(mAnicomGoAppointmentBean, mReceptInfoBean);
        } catch (AnicomGoApiException apiEx) {
            throw apiEx;
        } catch (Exception e) {
            addErrValidateMsg("Error_FailUpdate");
        }

    }

    // 通常予約の更新処理
    private void updateToAppointment() {
        // Two steps: receipt, then appointment. A failure in the first step returns before the
        // appointment is touched.
        boolean newFlag = false;

        newFlag = (mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab));
        // ---------------------------------------------------------------------------------------------------//
        // 受付情報を更新する
        // ---------------------------------------------------------------------------------------------------//
        try{
            // Commits on success, so a later failure in appointmentUpdate leaves the new receipt
            // time in place.
            updateReceptInfo(mAnimalBean, newFlag);
        } catch (ApiException apiEx) {
            // 排他失敗
            if (apiEx.getCode().equals(String.valueOf(412))) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_Fail_Common_Updated_By_Other"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                // PCS受付情報更新処理エラー : xxxx が発生しました。
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateReceptInfo"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Update_Recept");
            }
            return;
        } catch (Exception e) {
            // 例外処理
            // システムのエラーが発生しました
            // 受付情報更新処理エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailUpdateReceptInfo"),
                    e.getMessage(), e);

            try{
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            addErrValidateMsg("Error_FailUpdate");
            return;
        }


        // ---------------------------------------------------------------------------------------------------//
        // 予約を更新する
        // ---------------------------------------------------------------------------------------------------//
        try{
            // Maps errors the same way as the receipt step: 412 becomes the "other update"
            // message, other API codes the appointment update failure.
            appointmentUpdate(newFlag);
        } catch (ApiException apiEx) {
            // 排他失敗
            if (apiEx.getCode().equals(String.valueOf(412))) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_Fail_Common_Updated_By_Other"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                // PCS予約情報更新処理エラー : xxxx が発生しました。
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAppointmentInfo"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Update_Appointment");
            }
        } catch (Exception e) {
            // 例外処理
            // システムのエラーが発生しました
            // 受付情報更新処理エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailUpdateReceptInfo"),
                    e.getMessage(), e);

            try{
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            addErrValidateMsg("Error_FailUpdate");
        }
    }

    /**
     * Rewrites the receipt's date, time and doctor from the tab, sends only those three keys
     * remotely with the receipt ETag, then updates the local row and commits.
     */
    private void updateReceptInfo(AnimalBean animalBean, boolean newFlag) throws Exception {
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        Calendar receptionCalendar = Calendar.getInstance();
        // 受付日時を設定する
        if (newFlag) {
            receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
            receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewStartHourList.get(mNewAnimalStartHour.getSelectionModel().getSelectedIndex())));
            receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewStartMinuteList.get(mNewAnimalStartMinute.getSelectionModel().getSelectedIndex())));
        } else {
            receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
            receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingStartHourList.get(mExistingAnimalStartHour.getSelectionModel().getSelectedIndex())));
            receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingStartMinuteList.get(mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex())));
        }


        // ------------------------------------------
        // PCS受付情報
        // ------------------------------------------
        mReceptInfoBean.setReceptionDate(receptionCalendar.getTime());
        mReceptInfoBean.setReceptionTime(receptionCalendar.getTime());
        if (newFlag) {
            mReceptInfoBean.setCurrentDoctorId(mNewAnimalCurrentDoctor.getSelectionModel().getSelectedItem().getId());
        } else {
            mReceptInfoBean.setCurrentDoctorId(mExistingAnimalCurrentDoctor.getSelectionModel().getSelectedItem().getId());
        }



        // PCSの受付情報を更新する
        LinkedHashMap<String, Object> paramsReceptInfo = new LinkedHashMap<>();
        // The date and the time are formatted separately; the time uses the
        // "Common_Timestamp_Pcs_Format" pattern.
        paramsReceptInfo.put("receptionDate", CommonUtil.sqlDateConvert(mReceptInfoBean.getReceptionDate()).toString());
        paramsReceptInfo.put("receptionTime",
        		CommonUtil.convertDateToFormattedString(mReceptInfoBean.getReceptionTime(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        paramsReceptInfo.put("currentDoctorId", mReceptInfoBean.getCurrentDoctorId());
        // A stale ETag raises an ApiException with code 412, which updateToAppointment reports as
        // an update by another user.
        receptInfoModel.updatePcsReceptInfo(mReceptInfoBean.getId(), mReceptInfoEtag, paramsReceptInfo);

        // DBの受付情報を更新する
        receptInfoModel.updateReceptInfo(mReceptInfoBean);

        // Commits only after both the remote and the local update succeeded.
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
    }

    /**
     * 予約テーブルを更新する
     * 
     * @param newFlag 新規動物フラグ
     */
    private void appointmentUpdate(boolean newFlag) throws Exception {
        // ------------------------------------------
        // PCS予約情報
        // ------------------------------------------
        if (newFlag) {
            // Overwrites the loaded bean's form fields while keeping its ID, so the update targets
            // the same appointment.
            setNewAnimalInfo(mAppointmentBean);
        } else {
            setExistingAnimalInfo(mAppointmentBean);
        }

        mAppointmentBean.setAnimalId(mAnimalBean.getId());
        mAppointmentBean.setReceptInfoId(mReceptInfoBean.getId());


        // PCS予約を更新
        AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
        // Sent with the ETag from getData. A 412 surfaces in updateToAppointment.
        appointmentModel.updateToPcs(mAppointmentBean, mEtagForAppointment);

        // DB予約を更新
        appointmentModel.updateToDB(mAppointmentBean);

        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
    }

    /**
     * 動物情報が存在するかを、PCSより確認する
     * 
     * @return 存在が確認されればtrue, 削除済みの場合にはfalseを返す
     * @throws Exception 予期しない例外発生時
     */
    private boolean checkAnimalExistPCS() throws Exception {
        // Reads the remote animal record by ID and contract number. json-simple parses integer
        // values as Long, hence the cast before comparing.
        AnimalModel animalModel = new AnimalModel();

        // 動物IDに紐づく動物を取得
        JSONObject jsonAnimal = animalModel.getPcs(mAnimalBean.getId(), mAnimalBean.getTargetContractNo());

        // 未削除の場合
        if (((Long) jsonAnimal.get("deleteFlag")).intValue() == 0) {
            // 削除フラグが未削除の場合のみtrueを返す
            return true;
        } else {
            // Any deleteFlag other than 0 counts as deleted.
            return false;
        }
    }

    /**
     * コンボボックスの入力値が手入力された項目であるかを判定する
     * 
     * @param control チェック対象のコントロール
     * @param dataList 選択肢リスト
     * @return true:手入力項目である、false:一覧にある項目である。
     */
    private boolean checkManualInput(ComboBox<ComboBoxBean> control, ArrayList<String[]> dataList) {
        // Decides whether the reason combo holds free text. No selection (index -1) always counts
        // as free text; otherwise the shown value is compared with the label stored for the
        // selected index.
        String keyword = "";
        String subjectKeyword = "";
        int keywordIndex = 0;

        // Takes the shown value and the selection index together, so the two describe the same
        // state.
        keyword = control.getValue().toString();
        keywordIndex = control.getSelectionModel().getSelectedIndex();

        // Typed text that matches no item leaves the index at -1.
        if (keywordIndex == -1) {
            return true;
        }
        // リスト内の文字列を取得する
        subjectKeyword = dataList.get(keywordIndex)[1];

        // 入力された文字列がnullの場合、リストの1つ目のデータと比較する
        if (keyword == null) {
            // A null value is compared with the first label against itself, so it is never treated
            // as free text.
            keyword = dataList.get(0)[1];
            subjectKeyword = keyword;
        }

        // 入力された文字列が一覧にある項目を示していない場合、手入力
        return !keyword.equals(subjectKeyword);
    }

    /** VMO連携処理
     * 
     * @param keeperBean 飼い主情報
     * @param animalBean 動物情報
     * @param newFlag 新規動物フラグ
     */
    private void execCooperation(KeeperBean keeperBean, AnimalBean animalBean,boolean newFlag){
        // Sends a new keeper and then its animal to the collaboration service, and builds
        // mCloseErrorMessage from the non-empty results.
        String message;

        ArrayList<String> errorMessageList = new ArrayList<>();

        // Runs only for new-animal registrations, and only when "vmo_cooperation_client" is "1".
        if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client")) && newFlag) {
        	try{
	            // オーナー連携処理
	            message = VmoUtil.sendRegistKeeper(keeperBean);

	            // An empty string from sendRegistKeeper means success, and only then is the animal
	            // sent.
	            errorMessageList.add(message);

	            if("".equals(message)){
	                // 動物連携処理
	                errorMessageList.add(VmoUtil.sendRegistAnimal(animalBean, keeperBean,false));
	            }
        	}
            catch (Exception e) {
            	// A timeout gets its own message and a log entry.
            	if (e instanceof SocketTimeoutException) {
            		errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError"));
            		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);
            	} else if (e instanceof SQLException || e instanceof ApiException) {
            		// SQL and API errors get the generic message without a log entry here.
            		errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
            	} else {

                    // Any other exception gets the generic message and a log entry.
                    errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"), e.getMessage(), e);
            	}
	        }

        }
        
        // Rebuilt on every call, including when collaboration is off, so executeRegistration never
        // reads an old value.
        mCloseErrorMessage = "";
        
        // Skips empty results and joins the rest with the line-break message. For example "", "B"
        // gives "B"; "A", "B" gives "A", a line break, "B".
        for (String msg : errorMessageList) {
        	
        	if (msg.length() <= 0) { 
        		continue;
        	}
        	
        	if (mCloseErrorMessage.length() > 0) {
        		mCloseErrorMessage += KikiApplication.Message.getMessage("Common_Changeline");
        	}
        	
        	mCloseErrorMessage += msg;
        	
        }
        
    }

    /** VMO連携のエラー発生時にダイアログを開く
     * 
     */
    private void showErrorDialogAndClose() {

        // OK clears the message and closes the registration window through onErrorDialogClosed.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = (ActionEvent event) -> {
                onErrorDialogClosed(dialogStage, event);
            };

        alertDialog(dialogStage, getStageName(), mCloseErrorMessage, action);
    }
	/**
	 * 既存動物・コース予約の入力項目順定義列挙.
	 * <p>
	 * 既存動物の予約種別・コースの順番を定義する。
	 * </p>
	 *
	 */
	private enum ExistingAnimalReserveTypeCourseItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * コース.
		 */
		COURSE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * カルテ番号.
		 */
		KARTE_NUMBER,
		/**
		 * 飼い主.
		 */
		KEEPER_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}
	/**
	 * 既存動物・担当医予約の入力項目順定義列挙.
	 * <p>
	 * 既存動物の予約種別・担当医の順番を定義する。
	 * </p>
	 *
	 */
	private enum ExistingAnimalReserveTypeCurrentDoctorItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * カルテ番号.
		 */
		KARTE_NUMBER,
		/**
		 * 飼い主.
		 */
		KEEPER_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}

	/**
	 * 新規動物・コース予約の入力項目順定義列挙.
	 * <p>
	 * 新規動物の予約種別・コースの入力順を定義する。
	 * </p>
	 *
	 */
	private enum NewAnimalReserveTypeCourseItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * コース.
		 */
		COURSE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * 飼い主（姓）.
		 */
		KEEPER_FAMILY_NAME,
		/**
		 * 飼い主（名）.
		 */
		KEEPER_FIRST_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}

	/**
	 * 新規動物・担当医予約の入力項目順定義列挙.
	 * <p>
	 * 新規動物の予約種別・担当医の順番を定義する。
	 * </p>
	 *
	 */
	private enum NewAnimalReserveTypeCurrentDoctorItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * 飼い主（姓）.
		 */
		KEEPER_FAMILY_NAME,
		/**
		 * 飼い主（名）.
		 */
		KEEPER_FIRST_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}
  
  /**
   * 動物タブ、予約タイプに応じて、表示項目を切替える
   */
  private void switchItemDisplay()
  {
    // With the option on, each tab's rows follow its radio. Unused rows are removed first, so each
    // enum ordinal is the exact insert position. For example, course TIME is 3, after the reserve
    // type, course and date rows.
    if (KikiApplication.isAnicomGoOption())
    {
      // 【新規動物タブ】当日診療予約選択時の項目配置
      if (mNewAnimalReserveTypeCurrentDoctor.isSelected())
      {
        // Removing course rows that are not present does nothing, so this method can run again on
        // every radio change.
        mNewAnimalVBox.getChildren().remove(mNewAnimalCourseForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalDateForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalCurrentDoctorForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalReasonForCourseHBox);
        
        // The contains checks stop a row from being added twice when the layout is reapplied.
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalDateForCurrentDoctorHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.DATE.ordinal(),mNewAnimalDateForCurrentDoctorHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalTimeHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.TIME.ordinal(),mNewAnimalTimeHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalCurrentDoctorForCurrentDoctorHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.CURRENT_DOCTOR.ordinal(),mNewAnimalCurrentDoctorForCurrentDoctorHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalReasonForCurrentDoctorHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.REASON.ordinal(),mNewAnimalReasonForCurrentDoctorHBox);
        }
      }
      // 【新規動物タブ】コース予約選択時の項目配置
      else
      {
        // Course layout: the doctor rows go, and only one of the two time rows stays, chosen by
        // the special frame.
        mNewAnimalVBox.getChildren().remove(mNewAnimalDateForCurrentDoctorHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalTimeHBox);
        // The special frame keeps the explicit time row; otherwise the start-time list row is
        // kept.
        if (mNewAnimalCourseSpecialFrame.isSelected())
        {
          mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
        }
        else
        {
          mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
        }
        mNewAnimalVBox.getChildren().remove(mNewAnimalCurrentDoctorForCurrentDoctorHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalReasonForCurrentDoctorHBox);
        
        // Rows are added in ascending ordinal order, so each earlier position is already filled
        // when the next row goes in.
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalCourseForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.COURSE.ordinal(),mNewAnimalCourseForCourseHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalDateForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.DATE.ordinal(),mNewAnimalDateForCourseHBox);
        }
        // Both time rows use the TIME ordinal; which one is inserted depends on the special frame.
        if (mNewAnimalCourseSpecialFrame.isSelected())
        {
          if (!mNewAnimalVBox.getChildren().contains(mNewAnimalTimeForCourseSpecialHBox))
          {
            mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(),mNewAnimalTimeForCourseSpecialHBox);
          }
        }
        else
        {
          if (!mNewAnimalVBox.getChildren().contains(mNewAnimalStartTimeForCourseHBox))
          {
            mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(),mNewAnimalStartTimeForCourseHBox);
          }
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalCurrentDoctorForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.CURRENT_DOCTOR.ordinal(),mNewAnimalCurrentDoctorForCourseHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalReasonForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.REASON.ordinal(),mNewAnimalReasonForCourseHBox);
        }
      }
      
      // 【既存動物タブ】当日診療予約選択時の項目配置
      if (mExistingAnimalReserveTypeCurrentDoctor.isSelected())
      {
        // Existing-tab doctor layout, built the same way as the new tab.
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.DATE.ordinal(),mExistingAnimalDateForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.TIME.ordinal(),mExistingAnimalTimeHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.REASON.ordinal(),mExistingAnimalReasonForCurrentDoctorHBox);
        }
      }
      // 【既存動物タブ】コース予約選択時の項目配置
      else
      {
        // Existing-tab course layout. The removal and insertion order matches the new tab, using
        // the existing-tab enum.
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeHBox);
        if (mExistingAnimalCourseSpecialFrame.isSelected())
        {
          mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
        }
        else
        {
          mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
        }
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCurrentDoctorHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCourseForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.COURSE.ordinal(),mExistingAnimalCourseForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.DATE.ordinal(),mExistingAnimalDateForCourseHBox);
        }
        if (mExistingAnimalCourseSpecialFrame.isSelected())
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeForCourseSpecialHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalTimeForCourseSpecialHBox);
          }
        }
        else
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalStartTimeForCourseHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalStartTimeForCourseHBox);
          }
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.REASON.ordinal(),mExistingAnimalReasonForCourseHBox);
        }
      }
    }
    else
    {
      // Each call shrinks both panes by 140, so it must run once per dialog. With the option off
      // the reserve-type rows are removed, so the radio handlers that call this method again
      // cannot fire.
      mTopPane.setPrefHeight(mTopPane.getPrefHeight() - 140);
      mTabPane.setPrefHeight(mTabPane.getPrefHeight() - 140);

      // アニコムGoオプションが無しの場合、全ての予約タイプ/コース関連項目は表示しないようにする
      mNewAnimalVBox.getChildren().remove(mNewAnimalReserveTypeHBox);
      // Every course-related row goes, along with the mail row.
      mNewAnimalVBox.getChildren().remove(mNewAnimalCourseForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalDateForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalEmailAddressHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalCurrentDoctorForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalReasonForCourseHBox);
      
      // The existing tab loses the same set of rows as the new tab.
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReserveTypeHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalEmailAddressHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
    }
  }
  
  /**
   * エラーが発生された時、項目配置を元に戻す
   */
  private void switchItemDisplayOnError()
  {
    // After a failed load, the form is shown on the existing tab with a consistent layout.
    mTabPane.getSelectionModel().select(mExistingAnimalTab);
    
    // Course layout when the reserve type is not a doctor one and there is no appointment ID. A
    // course edit, where mReserveType is null and mAppointmentId empty, lands here.
    if (KikiApplication.isAnicomGoOption())
    {
      // 予約タイプが当日診療以外で、AppointmentIdが空の場合、
      // コース予約の項目配置に戻す
      if (mReserveType != ReserveType.CURRENT_DOCTOR && CommonUtil.strIsEmpty(mAppointmentId))
      {
        // Only the existing tab is rearranged here; the new tab keeps its FXML layout.
        mExistingAnimalReserveTypeCourse.setSelected(true);
        
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCurrentDoctorHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCourseForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.COURSE.ordinal(),mExistingAnimalCourseForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.DATE.ordinal(),mExistingAnimalDateForCourseHBox);
        }
        if (mExistingAnimalCourseSpecialFrame.isSelected())
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeForCourseSpecialHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalTimeForCourseSpecialHBox);
          }
        }
        else
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalStartTimeForCourseHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalStartTimeForCourseHBox);
          }
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.REASON.ordinal(),mExistingAnimalReasonForCourseHBox);
        }
      }
      // 予約タイプが当日診療の場合、or
      // AppointmentIdが空でない場合、当日診療予約を元通りにする
      else
      {
        // A doctor reserve type, or any present appointment ID, restores the doctor layout.
        mExistingAnimalReserveTypeCurrentDoctor.setSelected(true);
        
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.DATE.ordinal(),mExistingAnimalDateForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.TIME.ordinal(),mExistingAnimalTimeHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.REASON.ordinal(),mExistingAnimalReasonForCurrentDoctorHBox);
        }
      }
    }
    else
    {
      // Same 140 shrink as switchItemDisplay; initialize calls only one of the two on its exit
      // paths.
      mTopPane.setPrefHeight(mTopPane.getPrefHeight() - 140);
      mTabPane.setPrefHeight(mTabPane.getPrefHeight() - 140);

      // 既存動物タブ：アニコムGoオプションが無い時に、全ての予約タイプ/コース関連項目は表示しないようにする
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReserveTypeHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalEmailAddressHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
    }
  }
  
  /**
   * 新規動物コースコンボボックス変更ハンドラ
   * @param event
   */
  @FXML
  private void onNewAnimalCourseComboBox(ActionEvent event) {
    // Changing the course reloads its start times. A failure shows a dialog without closing.
    try
    {
      initNewAnimalCourseStartTimeComboBox();
    }
    catch (Exception e)
    {
      showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
    }
  }
  
  /**
   * 既存動物コースコンボボックス変更ハンドラ
   * @param event
   */
  @FXML
  private void onExistingAnimalCourseComboBox(ActionEvent event) {
    // Existing-tab twin, with the same error handling.
    try
    {
      initExistingAnimalCourseStartTimeComboBox();
    }
    catch (Exception e)
    {
      showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
    }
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
            // The special frame uses the free combos, so the list is left as it was.
            // onClickNewAnimalCourseSpecialFrame reloads it when the frame is unticked.
            return;
        }
        // A course ID of "0" means no course; the list is emptied and disabled.
        String courseId = mNewAnimalCourse.getSelectionModel().getSelectedItem().getId();
        // コースを選択しない場合
        if (courseId.equals(String.valueOf(0))) {
            mNewAnimalCourseStartTime.getItems().clear();
            mNewAnimalCourseStartTime.setDisable(true);
            return;
        }
        // Returns null for text that is not a valid date in the accepted range, in which case the
        // list is emptied and disabled.
        Date newAnimalCourseDate = CommonUtil.convertStringToDateWithinRange(mNewAnimalCourseDate.getText());
        // 「日付」が不正な場合、予約可能開始時間のコンボリストができない
        if (newAnimalCourseDate == null) {
            mNewAnimalCourseStartTime.getItems().clear();
            mNewAnimalCourseStartTime.setDisable(true);
            return;
        }

        // 更新時、登録済みの予約日付と「日付」が同じ場合、登録済みの開始時間を候補に加える
        Date registeredStartTime = null;
        // The booked start is re-added only when editing a non-special course reservation and the
        // date equals the stored date. Date.equals compares milliseconds, so both must carry the
        // same time part.
        if (isUpdateOfAnicomGoAppointment() 
                && mRegisteredAnicomGoAppointmentTime.getSpecialFlag() == 0
                && newAnimalCourseDate.equals(mRegisteredAnicomGoAppointmentTime.getReserveDate())) {
            registeredStartTime = mRegisteredAnicomGoAppointmentTime.getStartTime();
        }

        // Passes null when the booked time should not be added.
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
            // Same early return for the existing tab's special frame.
            return;
        }
        // The same "0" rule for no course as on the new tab.
        String courseId = mExistingAnimalCourse.getSelectionModel().getSelectedItem().getId();
        // コースを選択しない場合
        if (courseId.equals(String.valueOf(0))) {
            mExistingAnimalCourseStartTime.getItems().clear();
            mExistingAnimalCourseStartTime.setDisable(true);
            return;
        }
        // An invalid date text clears and disables the list.
        Date existingAnimalCourseDate = CommonUtil.convertStringToDateWithinRange(mExistingAnimalCourseDate.getText());
        // 「日付」が不正な場合、予約可能開始時間のコンボリストができない
        if (existingAnimalCourseDate == null) {
            mExistingAnimalCourseStartTime.getItems().clear();
            mExistingAnimalCourseStartTime.setDisable(true);
            return;
        }

        // 更新時、登録済みの予約日付と「日付」が同じ場合、登録済みの開始時間を候補に加える
        Date registeredStartTime = null;
        // Uses the snapshot from initialize, not the bean, so the user's unsaved edits do not
        // change what counts as booked.
        if (isUpdateOfAnicomGoAppointment()
                && mRegisteredAnicomGoAppointmentTime.getSpecialFlag() == 0
                && existingAnimalCourseDate.equals(mRegisteredAnicomGoAppointmentTime.getReserveDate())) {
            registeredStartTime = mRegisteredAnicomGoAppointmentTime.getStartTime();
        }

        // Fills the existing tab's start-time combo.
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
            // Arrow keys are consumed, so the toggle group's default arrow handling does not run.
            // Focus moves to the other radio, whose focus listener then selects it and switches
            // the layout.
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                // 自動選択フォーカス移動を無効化。
                keyEvent.consume();
                // The focus request triggers the focus handlers from setFocusComponent.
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
        // Rebuilds the list as a blank item followed by the reservable times as strings. On any
        // failure the combo is disabled and the exception is rethrown so the caller can show its
        // dialog.
        try {
            comboBox.getItems().clear();
            // Enabled here and disabled again further down if no times come back.
            comboBox.setDisable(false);

            // Built as strings in the "Common_Time_Format_NoSecond" format, so
            // setCourseStartTimeComboBox can match by string.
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
                // Uses the same format as the list, so the contains check below compares like with
                // like.
                String additionalStartTime = CommonUtil.convertDateToFormattedString(
                        registeredStartTime, 
                        KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
                );
                // Not added when already offered, so no duplicate entry appears.
                if (!comboList.contains(additionalStartTime)) {
                    comboList.add(additionalStartTime);
                }
                // Sorted as strings, and only when a booked time was supplied; otherwise the API's
                // order is kept.
                Collections.sort(comboList);
            }

            // コンボリストをコンポーネントに追加
            // 空白行追加
            comboBox.getItems().add("");
            // A blank entry goes first, so index 0 means no choice and validation can detect it.
            comboList.forEach(value -> comboBox.getItems().add(value));

            // 一番はじめの空白を選択
            comboBox.getSelectionModel().select(0);
            
            // 予約可能開始時間が存在しない場合
            if (comboList.size() == 0) {
                // With no times the combo keeps only the blank item and is disabled.
                comboBox.setDisable(true);
                // The warning is queued with runLater so it appears after the current event has
                // finished.
                Platform.runLater(() ->
                    // 警告メッセージ
                    showErrorDialog("ReserveRegist_ReservableTime_NoData", false)
                );
            }

        } catch (Exception e) {
            // Left disabled on failure, so no stale choices remain selectable.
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
        // Formats the Date with the list's pattern, then selects by string.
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
        // Selects the first exact string match; if none matches, the blank item at index 0 is
        // selected.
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
        // A missing match falls back to index 0, which validation reports as a missing start time.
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
            // Edit identity depends only on a non-empty course reservation ID. On registration it
            // is null, so this returns false.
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
                // A course reservation records the tab in its own newRegistFlag.
                return InputTab.NEW_ANIMAL;
            }
            return InputTab.EXISTING_ANIMAL;
        }

        // アニコムGO以外
        if (mAppointmentBean.getNewRegistFlag() == 1) {
            // A doctor appointment records it in the appointment bean.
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
        // With the option off the radio state is ignored, and every save is a doctor appointment.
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
        // Same rule for the existing tab: course only when the option is on and the course radio
        // is selected.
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
                onCurrentDoctorTypeFocusChanged(observable, oldValue, newValue));
        // 飼い主登録/コース加入 タブのアニコムGOで予約のフォーカスイベント
        mNewAnimalReserveTypeCourse.focusedProperty().addListener((observable, oldValue, newValue) ->
                onCourseTypeFocusChanged(observable, oldValue, newValue));

        // 飼い主登録/コース加入 タブのラジオボタンキーイベント対応
        mNewAnimalReserveTypeCurrentDoctor.addEventFilter(
                KeyEvent.KEY_PRESSED, (keyEvent) -> _lambda$setFocusComponent$20(keyEvent));
        // Arrow keys on either new-tab radio move focus to the other one.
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
        // The existing-tab radios get the same arrow-key handling.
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
                // The new tab's start times load on its first selection. The flag is set only
                // after a successful load, so a failure retries on the next selection.
                try {
                    // アニコムGOの開始時間のドロップダウンリストの設定をする。
                    initNewAnimalCourseStartTimeComboBox();
                    // Later selections keep the list; date and course changes reload it
                    // themselves.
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
        // Ticking swaps in the explicit-time row. Unticking first reloads the start-time list,
        // because the loader returns early while the frame is ticked and the list may be stale.
        if (mNewAnimalCourseSpecialFrame.isSelected()) {
            // 飼い主登録/コース加入 タブ
            mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
            if (!mNewAnimalVBox.getChildren().contains(mNewAnimalTimeForCourseSpecialHBox)) {
                mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(), mNewAnimalTimeForCourseSpecialHBox);
            }
        } else {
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
        // Existing-tab twin: reload on untick, then swap the time rows.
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
        // Removes the animal remotely, then locally, then its prevention record. Errors are logged
        // and rolled back but not rethrown, so cleanup continues with the keeper.
        try {
            AnimalModel animalModel = new AnimalModel();

            // PCSの動物情報削除
            try {
                animalModel.deletePcsAnimalInfo(animalBean.getTargetContractNo(), animalBean.getId(), "*");
            } catch (ApiException apiEx) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAnimalInfo"), apiEx.getMessage(), apiEx);
                throw apiEx;
            }

            // 動物情報を削除
            animalModel.deleteAnimalInfo(animalBean.getTargetContractNo(), animalBean.getId());

            // 予防情報を削除
            PreventInfoModel preventInfoModel = new PreventInfoModel();
            // Looks up the prevention record created with the animal. An empty ID means there is
            // nothing to remove.
            PreventInfoBean preventInfoBean = preventInfoModel.getPreventInfoByAnimalId(animalBean.getId());
            if (!CommonUtil.strIsEmpty(preventInfoBean.getId())) {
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
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            // ロールバック
            try {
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
        // Removes the keeper remotely and then locally. Failures are logged and rolled back, not
        // rethrown.
        try {
            KeeperModel keeperModel = new KeeperModel();
            // PCSの顧客情報削除
            try {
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
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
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
        // The parameters are oldValue and newValue under these names: focusIn is true when focus
        // arrives, and focusOut is true when focus was held and is now lost.
        if (focusIn) {
            mExistingAnimalDateOfFocusIn = mExistingAnimalCourseDate.getText();
        }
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
        // Reloads start times on focus loss only when the text differs from the snapshot taken on
        // focus gain, so tabbing through without a change costs no API call.
        if (focusIn) {
            mNewAnimalDateOfFocusIn = mNewAnimalCourseDate.getText();
        }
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
        // Arrow keys on the course radio move focus to the doctor radio.
        setRadioButtonKeyPressEvent(keyEvent, mExistingAnimalReserveTypeCurrentDoctor);
    }

    /**
     * 既存動物タブ かかりつけの予約のキーイベント。
     */
    private void _lambda$setFocusComponent$24(KeyEvent keyEvent) {
        // Arrow keys on the doctor radio move focus to the course radio.
        setRadioButtonKeyPressEvent(keyEvent, mExistingAnimalReserveTypeCourse);
    }

    /**
     * 既存動物タブ アニコムGOで予約のフォーカスイン時に選択し、予約日付を同期する。
     */
    private void _lambda$setFocusComponent$23(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // フォーカスイン
        if (newValue && !mExistingAnimalReserveTypeCourse.isSelected()) {
            // Focusing the course radio selects it with fire(), then rearranges rows. A different
            // doctor date is copied into the course date and the times are reloaded.
            mExistingAnimalReserveTypeCourse.fire();
            switchItemDisplay();
            // アニコムGOの予約日付と同期する
            if (!mExistingAnimalDate.getText().equals(mExistingAnimalCourseDate.getText())) {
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
            // Focusing the doctor radio selects it and copies the course date over. Doctor times
            // are fixed combos, so nothing needs reloading.
            mExistingAnimalReserveTypeCurrentDoctor.fire();
            switchItemDisplay();
            // アニコムGOの予約日付と同期する
            if (!mExistingAnimalDate.getText().equals(mExistingAnimalCourseDate.getText())) {
                mExistingAnimalDate.setText(mExistingAnimalCourseDate.getText());
            }
        }
    }

    /**
     * 飼い主登録/コース加入 タブ アニコムGOで予約のキーイベント。
     */
    private void _lambda$setFocusComponent$21(KeyEvent keyEvent) {
        // Arrow keys on the new-tab course radio move focus to its doctor radio.
        setRadioButtonKeyPressEvent(keyEvent, mNewAnimalReserveTypeCurrentDoctor);
    }

    /**
     * 飼い主登録/コース加入 タブ かかりつけの予約のキーイベント。
     */
    private void _lambda$setFocusComponent$20(KeyEvent keyEvent) {
        // Arrow keys on the new-tab doctor radio move focus to its course radio.
        setRadioButtonKeyPressEvent(keyEvent, mNewAnimalReserveTypeCourse);
    }

	// 以下フォーカス遷移時の処理
	/**
	 * 新規動物の予約種別（コース）ラジオボタンのフォーカス遷移時の処理.
	 *
	 * @param observable
	 * @param oldValue
	 * @param newValue
	 */
	private void onCourseTypeFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		// Acts only when focus arrives on an unselected radio, so a radio that is already selected
		// does not reload anything.
		if (newValue && !mNewAnimalReserveTypeCourse.isSelected()) {
			mNewAnimalReserveTypeCourse.fire();
			switchItemDisplay();
			// 日付が異なる場合はコース側の日付に引き継ぎ、開始時間を読み直す
			if (!mNewAnimalDate.getText().equals(mNewAnimalCourseDate.getText())) {
				// The course date takes the doctor date so the chosen day carries over, and the
				// start times for that day are then loaded.
				mNewAnimalCourseDate.setText(mNewAnimalDate.getText());
				try {
					initNewAnimalCourseStartTimeComboBox();
				} catch (Exception e) {
					showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
				}
			}
		}
	}

	/**
	 * 新規動物の予約種別（担当医）ラジオボタンのフォーカス遷移時の処理.
	 *
	 * @param observable
	 * @param oldValue
	 * @param newValue
	 */
	private void onCurrentDoctorTypeFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		// Mirror of onCourseTypeFocusChanged for the doctor radio.
		if (newValue && !mNewAnimalReserveTypeCurrentDoctor.isSelected()) {
			mNewAnimalReserveTypeCurrentDoctor.fire();
			switchItemDisplay();
			// 日付が異なる場合はコース側の日付を引き継ぐ
			if (!mNewAnimalDate.getText().equals(mNewAnimalCourseDate.getText())) {
				// The doctor date takes the course date; no reload is needed.
				mNewAnimalDate.setText(mNewAnimalCourseDate.getText());
			}
		}
	}

	// 以下ダイアログでの処理
	/**
	 * エラーダイアログを閉じた後に予約登録画面を閉じる処理.
	 * <p>
	 * エラーメッセージをクリアした後に予約登録画面を閉じる。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void onErrorDialogClosed(Stage dialogStage, ActionEvent event) {
		// The close message is cleared first, so it is never shown twice.
		dialogStage.close();
		mCloseErrorMessage = "";
		closeDisplay("SettingStage");
	}

	/**
	 * 登録確認ダイアログで保存ボタンを押下した際の処理.
	 * <p>
	 * 登録処理を実行する。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void onSaveConfirmed(Stage dialogStage, ActionEvent event) {
		// The user accepted the duplicate warning; registration runs exactly as when there were no
		// duplicates.
		dialogStage.close();
		executeRegistration();
	}

	/**
	 * 削除確認ダイアログで削除ボタンを押下した際の処理.
	 * <p>
	 * 予約情報の削除処理を実行する。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void onDeleteConfirmed(Stage dialogStage, ActionEvent event) {
		// The confirmation closes first. A failed delete has already shown its own dialog, so this
		// handler just returns.
		dialogStage.close();

		// 予約の種類で処理分岐
		if (isUpdateOfAnicomGoAppointment()) {
			if (!deleteToAnicomGoAppointment()) {
				return;
			}
		} else {
			if (!deleteToAppointment()) {
				return;
			}
		}

		// 一覧更新
		try {
			// The list is refreshed only after a successful delete. If the refresh fails, the
			// window stays open and the dialog carries the exception.
			updateAppointmentList();
		} catch(Exception e) {
			showErrorDialog("Error_FailUpdateAppointmentList", e, false);
			return;
		}

		// Closes only after both the delete and the refresh succeeded.
		closeDisplay("SettingStage");
	}

	/**
	 * キャンセル確認ダイアログでキャンセルボタンを押下した際の処理.
	 * <p>
	 * 予約登録画面を閉じる。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private static void onCancelConfirmed(Stage dialogStage, ActionEvent event) {
		// Static because it needs no instance state; it only closes the dialog and the
		// registration window.
		dialogStage.close();
		closeDisplay("SettingStage");
	}

	/**
	 * エラーダイアログを閉じた際の処理.
	 * <p>
	 * 選択中のタブに応じてコースの開始時間コンボボックスを再度読み込む。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void reinitCourseStartTimeAfterError(Stage dialogStage, ActionEvent event) {
		// Reloads the start times of whichever tab is selected, so a slot reported as taken
		// disappears from the choices.
		dialogStage.close();
		try {
			if (mNewAnimalTab.isSelected()) {
				initNewAnimalCourseStartTimeComboBox();
			} else {
				initExistingAnimalCourseStartTimeComboBox();
			}
		} catch (Exception e) {
			showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
		}
	}

	/**
	 * ダイアログ表示後に閉じる場合の処理.
	 * <p>
	 * 引数のフラグがtrueの場合は予約登録画面を閉じる。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param closeFlag 予約登録画面を閉じるフラグ
	 * @param event オブジェクト
	 */
	private static void closeAfterDialog(Stage dialogStage, boolean closeFlag, ActionEvent event) {
		dialogStage.close();
		if (closeFlag) {
			closeDisplay("SettingStage");
		}
	}

}
