/*
 * Backs a detailed animal and keeper search form: it fills the form's combo boxes and pop-up
 * calendars, reads the controls into fresh AnimalSearchConditionBean and KeeperSearchConditionBean
 * objects, and writes such beans back into the controls. Whether the client belongs to a
 * centralized customer group decides the layout. Group clients get a karte-number prefix list, two
 * linked-contract lists and the search-scope radio buttons; other clients have those areas hidden
 * and collapsed. The controls must be populated by setInitComboBox, setInitCalendar and
 * setInitLabel before the restore methods run, because restoring selects entries by searching the
 * combo items and the suggest map. Failures while loading lists or labels are appended to
 * mAlertMseeage rather than thrown.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperSearchConditionBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.SuggestTextField;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AnimalKeeperSearchModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.InsuranceCompanyMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * 動物・飼い主検索（共通定義）画面の画面制御を行うクラス。
 */
public class AnimalKeeperSearchDefineController extends KikiBaseController implements Initializable {

    /*** Modelクラス ***/
    /** 動物・飼い主検索Modelクラス */
    protected AnimalKeeperSearchModel mAnimalKeeperSearchModel = new AnimalKeeperSearchModel();

    /*** 親画面からもらったコントローラ ***/
    /** Headerコントローラクラス */
    @FXML
    protected AnchorPane mHeader;
    /**
     * Controller of the included header, injected by the FXML loader because its field name is the
     * fx:id of mHeader followed by "Controller".
     */
    @FXML
    protected HeaderController mHeaderController;
    /** カーソルアンカ */
    @FXML
    protected AnchorPane mTopPane;
    /** カーソル位置の初期値 */
    protected int mDefaultCursor = 0;

    /** 顧客名(カナ)のリストIndex */
    protected static final int KEEPER_FAMILY_NAME = 1;
    /** 動物名のリストIndex */
    protected static final int ANIMAL_FIRST_NAME = 2;
    /** 電話番号のリストIndex */
    protected static final int KEEPER_PHONE_NUMBER = 3;

    /** メッセージ. 動物全件CSVダウンロード確認ダイアログメッセージ */
    protected static final String DOWNLOAD_DIALOG_MESSAGE = "AnimalKeeperSearch_ConfirmAnimalDownload";
    /** メッセージ. 処理後実行に失敗 エラーメッセージ */
    protected static final String ERROR_FAIL_RUNAFTER_EXEC = "Error_FailRunAfterExec";
    /** メッセージ. 処理後実行に失敗 エラーメッセージ2 */
    protected static final String ERROR_FAIL_RUNAFTER_EXEC_MESSAGE = "Error_FailRunAfterExecMessage";
    /** メッセージ. 動物情報の取得に失敗 エラーメッセージ */
    protected static final String ERROR_FAIL_ANIMAL_CSV_OUTPUT = "Error_FailAnimalCSVOutput";
    /** メッセージ. 飼い主情報の取得に失敗 エラーメッセージ */
    protected static final String ERROR_FAIL_KEEPER_CSV_OUTPUT = "Error_FailKeeperCSVOutput";

    /*** コンポーネント定義 ***/

    /** 範囲定義コンポーネント */
    @FXML
    protected AnchorPane mSearchScopePane;

    /** 自院のみ */
    @FXML
    protected RadioButton mMyHospital;

    /** グループ全院 */
    @FXML
    protected RadioButton mGroupHospital;

    /** 詳細検索コンポーネント */
    @FXML
    protected AnchorPane mSearchConditionPane;

    /** 動物検索条件 */
    protected AnimalSearchConditionBean mAnimalSearchConditionBean = new AnimalSearchConditionBean();

    /** 飼い主検索条件 */
    protected KeeperSearchConditionBean mKeeperSearchConditionBean = new KeeperSearchConditionBean();

    @FXML
    protected Label mAnimalSearch;
    @FXML
    protected Label mKeeperSearch;

    /** 動物検索コンポーネント */
    @FXML
    protected AnchorPane mAnimalSearchPane;

    /** カルテ番号入力Hbox */
    @FXML
    protected HBox mAnimalKarteNoHbox;

    /** カルテ番号接頭辞 */
    @FXML
    protected HBox mAnimalKarteNoPrefixHbox;

    /** カルテ番号接頭辞 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalKarteNoPrefix;

    /** カルテ番号入力枠（左） */
    @FXML
    protected TextField mAnimalKarteNoFirst;

    /** カルテ番号入力枠（右） */
    @FXML
    protected TextField mAnimalKarteNoSecond;

    /** 動物カナ氏名 */
    @FXML
    protected TextField mAnimalFirstName;

    /** 種 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSpecies;

    /** 品種 */
    @FXML
    protected SuggestTextField mAnimalVariety;

    /** 毛色 */
    @FXML
    protected SuggestTextField mAnimalFurColor;

    /** 品種/毛色 コンボボックス項目切替マップ */
    protected HashMap<String, ArrayList<ComboBoxBean>> mSuggestMap = new HashMap<String, ArrayList<ComboBoxBean>>();

    /** 性別 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSex;

    /** 患者種別 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalType;

    /** 主治医 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalDoctor;

    /** カルテ中止(チェックボックス) */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalKarteStop;

    /** カルテ中止理由 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalKarteStopReason;

    /** 誕生日(開始) */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_DateOfBirthStart")
    protected TextField mAnimalBirthDateStart;

    /**
     * Container into which setCalendar adds mAnimalBirthDateStartCalendar; only the calendar
     * widget lives here, while the date text stays in mAnimalBirthDateStart.
     */
    @FXML
    protected Pane mAnimalBirthDateStartPane;

    /** 誕生日(開始)カレンダー */
    protected PopUpCalendar mAnimalBirthDateStartCalendar = new PopUpCalendar();

    /** 誕生日(終了) */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_DateOfBirthEnd")
    protected TextField mAnimalBirthDateEnd;

    /**
     * Container that setCalendar fills with mAnimalBirthDateEndCalendar, which writes into
     * mAnimalBirthDateEnd.
     */
    @FXML
    protected Pane mAnimalBirthDateEndPane;

    /** 誕生日(終了)カレンダー */
    protected PopUpCalendar mAnimalBirthDateEndCalendar = new PopUpCalendar();

    /** 避妊日(開始) */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_NonDescendantDateStart")
    protected TextField mAnimalBirthControlStart;

    /**
     * Container that setCalendar fills with mAnimalBirthControlStartCalendar, which writes into
     * mAnimalBirthControlStart.
     */
    @FXML
    protected Pane mAnimalBirthControlStartPane;

    /** 避妊日(開始)カレンダー */
    protected PopUpCalendar mAnimalBirthControlStartCalendar = new PopUpCalendar();

    /** 避妊日(終了) */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_NonDescendantDateEnd")
    protected TextField mAnimalBirthControlEnd;

    /**
     * Container that setCalendar fills with mAnimalBirthControlEndCalendar, which writes into
     * mAnimalBirthControlEnd.
     */
    @FXML
    protected Pane mAnimalBirthControlEndPane;

    /** 避妊日(終了)カレンダー */
    protected PopUpCalendar mAnimalBirthControlEndCalendar = new PopUpCalendar();

    /** 体格 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSize;

    /** 性格 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalCharacter;

    /** 入手経路 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalObtainRute;

    /** 紐づけ契約番号（動物）*/
    @FXML
    protected HBox mAnimalTargetContractNoHbox;

    /** 紐づけ契約番号（動物）*/
    @FXML
    protected ComboBox<CentralizedCustomerBean> mAnimalTargetContractNo;

    /** マイクロチップID */
    @FXML
    protected TextField mAnimalMicrochipId;

    /** マイクロチップ埋め込み日(開始) */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_MicrochipImplantationDayStart")
    protected TextField mAnimalMicrochipDateStart;

    /**
     * Container that setCalendar fills with mAnimalMicrochipDateStartCalendar, which writes into
     * mAnimalMicrochipDateStart.
     */
    @FXML
    protected Pane mAnimalMicrochipDateStartPane;

    /** マイクロチップ埋め込み日(開始)カレンダー */
    protected PopUpCalendar mAnimalMicrochipDateStartCalendar = new PopUpCalendar();

    /** マイクロチップ埋め込み日(終了) */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_MicrochipImplantationDayEnd")
    protected TextField mAnimalMicrochipDateEnd;

    /**
     * Container that setCalendar fills with mAnimalMicrochipDateEndCalendar, which writes into
     * mAnimalMicrochipDateEnd.
     */
    @FXML
    protected Pane mAnimalMicrochipDateEndPane;

    /** マイクロチップ埋め込み日(終了)カレンダー */
    protected PopUpCalendar mAnimalMicrochipDateEndCalendar = new PopUpCalendar();

    /** 生活環境 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalLifeEnvironment;

    /** 日常食事 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalDailyMeal;

    /** 動物特記 */
    @FXML
    protected TextField mAnimalMemo;

    /** 投薬異常(すべて) */
    @FXML
    protected RadioButton mAnimalDrugAbnormalAll;

    /** 投薬異常(あり) */
    @FXML
    protected RadioButton mAnimalDrugAbnormalYes;

    /** 投薬異常(なし) */
    @FXML
    protected RadioButton mAnimalDrugAbnormalNo;

    /** 過去病歴(すべて) */
    @FXML
    protected RadioButton mAnimalMedicalHistoryAll;

    /** 過去病歴(あり) */
    @FXML
    protected RadioButton mAnimalMedicalHistoryYes;

    /** 過去病歴(なし) */
    @FXML
    protected RadioButton mAnimalMedicalHistoryNo;

    /** マイクロチップ */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalStatus1;

    /** イーパーク保険 */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalStatus2;

    /** イーパークあんしん保険 */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalStatus3;

    /** イーパークパーフェクトあんしん保険 */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalStatus4;

    /** 証券番号 */
    @FXML
    protected TextField mAnimalPolicyNumber;

    /** 初診日（開始）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_FirstMedicalDayStart")
    protected TextField mAnimalFirstVisitedDateStart;

    /**
     * Container that setCalendar fills with mAnimalFirstVisitedDateStartCalendar, which writes
     * into mAnimalFirstVisitedDateStart.
     */
    @FXML
    protected Pane mAnimalFirstVisitedDateStartPane;

    /** 初診日（開始）カレンダー */
    protected PopUpCalendar mAnimalFirstVisitedDateStartCalendar = new PopUpCalendar();

    /** 初診日（終了）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_FirstMedicalDayEnd")
    protected TextField mAnimalFirstVisitedDateEnd;

    /**
     * Container that setCalendar fills with mAnimalFirstVisitedDateEndCalendar, which writes into
     * mAnimalFirstVisitedDateEnd.
     */
    @FXML
    protected Pane mAnimalFirstVisitedDateEndPane;

    /** 初診日（終了）カレンダー */
    protected PopUpCalendar mAnimalFirstVisitedDateEndCalendar = new PopUpCalendar();

    /** 最終来院日（開始）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_LastVisitDateStart")
    protected TextField mAnimalLatestVisitedDateStart;

    /**
     * Container that setCalendar fills with mAnimalLatestVisitedDateStartCalendar, which writes
     * into mAnimalLatestVisitedDateStart.
     */
    @FXML
    protected Pane mAnimalLatestVisitedDateStartPane;

    /** 最終来院日（開始）カレンダー */
    protected PopUpCalendar mAnimalLatestVisitedDateStartCalendar = new PopUpCalendar();

    /** 最終来院日（終了）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_LastVisitDateEnd")
    protected TextField mAnimalLatestVisitedDateEnd;

    /**
     * Container that setCalendar fills with mAnimalLatestVisitedDateEndCalendar, which writes into
     * mAnimalLatestVisitedDateEnd.
     */
    @FXML
    protected Pane mAnimalLatestVisitedDateEndPane;

    /** 最終来院日（終了）カレンダー */
    protected PopUpCalendar mAnimalLatestVisitedDateEndCalendar = new PopUpCalendar();

    /** 次回来院日（開始）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_NextVisitDateStart")
    protected TextField mAnimalNextVisitedDateStart;

    /**
     * Container that setCalendar fills with mAnimalNextVisitedDateStartCalendar, which writes into
     * mAnimalNextVisitedDateStart.
     */
    @FXML
    protected Pane mAnimalNextVisitedDateStartPane;

    /** 次回来院日（開始）カレンダー */
    protected PopUpCalendar mAnimalNextVisitedDateStartCalendar = new PopUpCalendar();

    /** 次回来院日（終了）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_NextVisitDateEnd")
    protected TextField mAnimalNextVisitedDateEnd;

    /**
     * Container that setCalendar fills with mAnimalNextVisitedDateEndCalendar, which writes into
     * mAnimalNextVisitedDateEnd.
     */
    @FXML
    protected Pane mAnimalNextVisitedDateEndPane;

    /** 次回来院日（終了）カレンダー */
    protected PopUpCalendar mAnimalNextVisitedDateEndCalendar = new PopUpCalendar();

    /** 死亡日（開始）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_DeathDayStart")
    protected TextField mAnimalDemiseDateStart;

    /**
     * Container that setCalendar fills with mAnimalDemiseDateStartCalendar, which writes into
     * mAnimalDemiseDateStart.
     */
    @FXML
    protected Pane mAnimalDemiseDateStartPane;

    /** 死亡日（開始）カレンダー */
    protected PopUpCalendar mAnimalDemiseDateStartCalendar = new PopUpCalendar();

    /** 死亡日（終了）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_DeathDayEnd")
    protected TextField mAnimalDemiseDateEnd;

    /**
     * Container that setCalendar fills with mAnimalDemiseDateEndCalendar, which writes into
     * mAnimalDemiseDateEnd.
     */
    @FXML
    protected Pane mAnimalDemiseDateEndPane;

    /** 死亡日（終了）カレンダー */
    protected PopUpCalendar mAnimalDemiseDateEndCalendar = new PopUpCalendar();

    /** カルテ中止日（開始）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_KarteStopDateStart")
    protected TextField mAnimalStopDateStart;

    /** カルテ中止日（開始）カレンダーボタン */
    @FXML
    protected ImageView mAnimalStopDateStartCalendarButton;

    /**
     * Container for mAnimalStopDateStartCalendar; unlike most date rows this one also has a
     * calendar button that setAnimalComponentsValue disables with the stop checkbox.
     */
    @FXML
    protected Pane mAnimalStopDateStartPane;

    /** カルテ中止日（開始）カレンダー */
    protected PopUpCalendar mAnimalStopDateStartCalendar = new PopUpCalendar();

    /** カルテ中止日（終了）*/
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalKeeperSearch_Label_KarteStopDateEnd")
    protected TextField mAnimalStopDateEnd;

    /** カルテ中止日（終了）カレンダーボタン */
    @FXML
    protected ImageView mAnimalStopDateEndCalendarButton;

    /**
     * Container for mAnimalStopDateEndCalendar; its button mAnimalStopDateEndCalendarButton is
     * enabled only while the karte-stop checkbox is selected.
     */
    @FXML
    protected Pane mAnimalStopDateEndPane;

    /** カルテ中止日（終了）カレンダー */
    protected PopUpCalendar mAnimalStopDateEndCalendar = new PopUpCalendar();

    /** 飼い主検索コンポーネント */
    @FXML
    protected AnchorPane mKeeperSearchPane;
    /** 顧客名（漢字） */
    @FXML
    protected TextField mKeeperFamilyName;
    /** お名前（カナ） */
    @FXML
    protected TextField mKeeperFirstName;
    /** 顧客種別 */
    @FXML
    protected ComboBox<ComboBoxBean> mKeeperType;
    /** 郵便番号(左） */
    @FXML
    protected TextField mKeeperPostalRegionCode;
    /** 郵便番号(右） */
    @FXML
    protected TextField mKeeperPostalTownCode;
    /** 住所 */
    @FXML
    protected TextField mKeeperAddress;
    /** 番地・マンション名 */
    @FXML
    protected TextField mKeeperHouseNumber;
    /** ビル名・部屋番号 */
    @FXML
    protected TextField mKeeperBuilding;
    /** 自宅電話 */
    @FXML
    protected TextField mKeeperPhoneNumber;
    /** 携帯電話 */
    @FXML
    protected TextField mKeeperMobileNumber;
    /** 職業 */
    @FXML
    protected ComboBox<ComboBoxBean> mKeeperJob;
    /** 来院きっかけ */
    @FXML
    protected ComboBox<ComboBoxBean> mKeeperVisitReason;
    /** 飼い主情報の紐づけ契約番号 */
    @FXML
    protected HBox mKeeperTargetContractNoHbox;

    /** 飼い主情報の紐づけ契約番号 */
    @FXML
    protected ComboBox<CentralizedCustomerBean> mKeeperTargetContractNo;

    /** 紹介者 */
    @FXML
    protected TextField mKeeperIntroducer;
    /** 顧客特記 */
    @FXML
    protected TextField mKeeperMemo;
    /** 企業コード */
    @FXML
    protected TextField mCustomerUniformNumber;

    /** 初期化失敗時のエラーメッセージ */
    protected StringBuilder mAlertMseeage = new StringBuilder();

    /** 詳細検索条件(動物)レイアウト **/
    @FXML
    protected VBox mDetailAnimalSearchCondition;

    /** 飼い主無しチェックボックス */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalNonCheck;

    /** 検索ボタン */
    @FXML
    protected EnterKeyEnableButton mSearchButton;

    /** 詳細検索条件(飼い主)レイアウト **/
    @FXML
    protected VBox mDetailKeeperSearchCondition;

    /** 閉じるボタン */
    @FXML
    protected EnterKeyEnableButton mCloseButton;

    /** 戻るボタン */
    @FXML
    protected EnterKeyEnableButton mReturnButton;

    /** 閉じるボタンアンカー */
    @FXML
    protected AnchorPane mCloseButtonAnchor;

    /** 戻るボタンアンカー */
    @FXML
    protected AnchorPane mReturnButtonAnchor;

    /** 動物全件ダウンロードボタン */
    @FXML
    protected EnterKeyEnableButton mAnimalDownloadButton;

    /** イーパークダウンロードボタン */
    @FXML
    protected EnterKeyEnableButton mEparkDownloadButton;

    /** 条件クリアボタン */
    @FXML
    protected EnterKeyEnableButton mConditionClearButton;

    /** 企業コードラベルのボックス */
    @FXML
    protected HBox mCustomerUniformNumberBox;

    /*** 定数 ***/
    /** 詳細条件のカルテ番号よりも上部の詳細条件を表示時の#mSearchConditionPaneの位置 */
    private static final double SEARCH_CONDITION_TOP_ANCHOR = 106.0;

    /**
     * バリデータ
     */
    protected ParamaterValidator mValidator = KikiBaseController.getValidator();

    /**
     * 日付フォーマッター
     */
    protected SimpleDateFormat mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

    protected String mExtExaminationId;

    /**
     * Only delegates to the base controller; combo boxes, calendars and labels are not set up
     * here, so setInitComboBox, setInitCalendar and setInitLabel must be called separately after
     * the FXML fields have been injected.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Keeps whatever setup the base controller performs; removing it would skip that for this
        // screen and its subclasses.
        super.initialize(location, resources);
    }

    /**
     * コンボボックスの初期化
     */
    public void setInitComboBox() throws Exception {
        // 動物情報コンボボックス設定
        mAnimalKeeperSearchModel.setInitSpeciesComboBox(mAnimalSpecies, mSuggestMap, mAlertMseeage);
        // Each model call loads one master list into its combo box and reports a failure by
        // appending text to mAlertMseeage, so later lists still load when an earlier one fails;
        // only exceptions the model lets through escape this method.
        mAnimalKeeperSearchModel.setInitSexComboBox(mAnimalSex, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitDoctorComboBox(mAnimalDoctor, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitPatientComboBox(mAnimalType, mAlertMseeage);
        // 飼い主情報コンボボックス設定
        mAnimalKeeperSearchModel.setInitOwnerComboBox(mKeeperType, mAlertMseeage);
        // The stop-reason combo is filled here with the keeper lists, although it belongs to the
        // animal section; order among these calls does not matter because each one touches only
        // its own control.
        mAnimalKeeperSearchModel.setInitKarteStopReasonComboBox(mAnimalKarteStopReason, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitKeeperJobComboBox(mKeeperJob, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitKeeperVisitReasonComboBox(mKeeperVisitReason, mAlertMseeage);
        // 動物詳細のコンボボックス設定
        mAnimalKeeperSearchModel.setInitAnimalSizeComboBox(mAnimalSize, mAlertMseeage);
        // Size, character, obtain route, living environment and daily meal combos feed the
        // matching setters in setAnimalSearchConditionBean and are restored through
        // MasterModel.setComboBoxToSearch.
        mAnimalKeeperSearchModel.setInitAnimalCharacterComboBox(mAnimalCharacter, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitAnimalObtainRouteComboBox(mAnimalObtainRute, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitAnimalLivingEnviromentComboBox(mAnimalLifeEnvironment, mAlertMseeage);
        mAnimalKeeperSearchModel.setInitAnimalDailyMealComboBox(mAnimalDailyMeal, mAlertMseeage);

        // Group clients keep every group-only control and get their lists filled; all other
        // clients have those controls hidden and collapsed in the else branch.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // グループ契約の場合のみ、カルテNo接頭辞のリストを設定
            ObservableList<ComboBoxBean> karteNoPrefixList = mAnimalKarteNoPrefix.getItems();
            // Passes the live items list of the prefix combo, so filling the list fills the combo
            // directly; setKarteNoPrefixComboBox later matches against these items by id.
            setKarteNoPrefixList(karteNoPrefixList);

            // グループ契約ありの場合、動物・飼い主情報に以下コンポボックスを表示する。
            ObservableList<CentralizedCustomerBean> animalContractNoList = mAnimalTargetContractNo.getItems();
            // Each contract combo gets its own list from a separate setTargetContractNoList call,
            // so the hospital list is fetched twice, once per combo.
            setTargetContractNoList(animalContractNoList);

            // The keeper contract combo is filled the same way as the animal one and is read in
            // setKeeperSearchConditionBean with the same index-0 rule.
            ObservableList<CentralizedCustomerBean> keeperContractNoList = mKeeperTargetContractNo.getItems();
            setTargetContractNoList(keeperContractNoList);
        } else {
            // 範囲指定コンポーネントを非表示
            mSearchScopePane.setVisible(false);
            // A hidden node still takes its place in an AnchorPane, so the condition pane is
            // pinned to the fixed top offset to close the gap left by the scope pane.
            AnchorPane.setTopAnchor(mSearchConditionPane, SEARCH_CONDITION_TOP_ANCHOR);

            // プレフィックスのHBoxを削除
            mAnimalKarteNoHbox.getChildren().remove(mAnimalKarteNoPrefixHbox);

            // 動物・飼い主情報の紐づけ契約番号表示HBOXの不要領域を削除
            mAnimalTargetContractNoHbox.setPrefHeight(0);
            // Setting preferred, minimum and maximum height to zero makes the parent layout give
            // this box no space; setVisible alone would leave an empty band.
            mAnimalTargetContractNoHbox.setMinHeight(0);
            mAnimalTargetContractNoHbox.setMaxHeight(0);
            // After the size is forced to zero, hiding the box also keeps its controls from
            // receiving focus or clicks.
            mAnimalTargetContractNoHbox.setVisible(false);

            // The keeper contract box is collapsed the same way as the animal one, with all three
            // heights set to zero before it is hidden.
            mKeeperTargetContractNoHbox.setPrefHeight(0);
            mKeeperTargetContractNoHbox.setMinHeight(0);
            mKeeperTargetContractNoHbox.setMaxHeight(0);
            mKeeperTargetContractNoHbox.setVisible(false);
        }
    }

    /**
     * Rebuilds a contract-number combo list: it fetches the group's hospitals, adds the client's
     * own hospital, sorts by hospital name, passes the result through addNotSelect and copies it
     * into the list. Readers of these combos test selectedIndex > 0, so index 0 is treated as no
     * choice.
     */
    private void setTargetContractNoList(ObservableList<CentralizedCustomerBean> list) throws Exception {

        // Clearing first lets the method be called again without duplicating entries.
        list.clear();
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // The own-hospital bean is added to the list returned by the model before sorting, so it
        // takes its place by name among the group hospitals.
        List<CentralizedCustomerBean> hospitalList = centralizedCustomerModel.getCentralizedCustomerInfoList();
        hospitalList.add(CentralizedCustomerModel.createMyHospitalBean());

        // Ordering is delegated entirely to CentralizedCustomerModel.hospitalNameCompare, so a
        // change to that comparison changes the order shown in both contract combos.
        Collections.sort(hospitalList, new Comparator<CentralizedCustomerBean>() {
            public int compare(CentralizedCustomerBean source, CentralizedCustomerBean target) {
                return CentralizedCustomerModel.hospitalNameCompare(source, target);
            }
        });

        // addNotSelect runs after the sort, so whatever it adds keeps the position addNotSelect
        // gives it instead of being sorted by name; the variable is reassigned because the method
        // returns a list.
        hospitalList = CentralizedCustomerModel.addNotSelect(hospitalList);

        // Items are copied one by one into the combo's own list, so the combo shows exactly the
        // final list built above.
        for (CentralizedCustomerBean centralizedCustomerBean : hospitalList) {
            list.add(centralizedCustomerBean);
        }

    }

    /**
     * カレンダーの初期化
     */
    protected void setInitCalendar() {
        // 動物 誕生日(開始)
        setCalendar(mAnimalBirthDateStartCalendar, mAnimalBirthDateStart, mAnimalBirthDateStartPane);
        // 動物 誕生日(終了)
        setCalendar(mAnimalBirthDateEndCalendar, mAnimalBirthDateEnd, mAnimalBirthDateEndPane);
        // 動物 避妊日(開始)
        setCalendar(mAnimalBirthControlStartCalendar, mAnimalBirthControlStart, mAnimalBirthControlStartPane);
        // 動物 避妊日(終了)
        setCalendar(mAnimalBirthControlEndCalendar, mAnimalBirthControlEnd, mAnimalBirthControlEndPane);
        // 動物 マイクロチップ埋め込み日(開始)
        setCalendar(mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart, mAnimalMicrochipDateStartPane);
        // 動物 マイクロチップ埋め込み日(終了)
        setCalendar(mAnimalMicrochipDateEndCalendar, mAnimalMicrochipDateEnd, mAnimalMicrochipDateEndPane);
        // 動物 初診日(開始)
        setCalendar(mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart, mAnimalFirstVisitedDateStartPane);
        // 動物 初診日(終了)
        setCalendar(mAnimalFirstVisitedDateEndCalendar, mAnimalFirstVisitedDateEnd, mAnimalFirstVisitedDateEndPane);
        // 動物 最終来院日(開始)
        setCalendar(mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart, mAnimalLatestVisitedDateStartPane);
        // 動物 最終来院日(終了)
        setCalendar(mAnimalLatestVisitedDateEndCalendar, mAnimalLatestVisitedDateEnd, mAnimalLatestVisitedDateEndPane);
        // 動物 次回来院日(開始)
        setCalendar(mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart, mAnimalNextVisitedDateStartPane);
        // 動物 次回来院日(終了)
        setCalendar(mAnimalNextVisitedDateEndCalendar, mAnimalNextVisitedDateEnd, mAnimalNextVisitedDateEndPane);
        // 動物 死亡日(開始)
        setCalendar(mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart, mAnimalDemiseDateStartPane);
        // 動物 死亡日(終了)
        setCalendar(mAnimalDemiseDateEndCalendar, mAnimalDemiseDateEnd, mAnimalDemiseDateEndPane);
        // 動物 カルテ中止日(開始)
        setCalendar(mAnimalStopDateStartCalendar, mAnimalStopDateStart, mAnimalStopDateStartPane);
        // 動物 カルテ中止日(終了)
        setCalendar(mAnimalStopDateEndCalendar, mAnimalStopDateEnd, mAnimalStopDateEndPane);
    }

    /**
     * Wires one pop-up calendar to its text field and host pane: picking a date writes it into the
     * field in the Common_Date_Format pattern, and clearing the calendar empties the field. The
     * text field is never read back into the calendar here; setCalendarValue does that when
     * restoring a bean.
     */
    private void setCalendar(PopUpCalendar calendar, TextField text, Pane pane) {
        // 仮の値を設定
        calendar.setValue(new Date());

        // The listener is added after the placeholder is set, so that initial setValue does not
        // write today's date into the field.
        calendar.valueProperty().addListener(new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // While the calendar reports it is processing text for showing its pop-up, value
                // changes are ignored, so they do not overwrite what is in the field.
                if (calendar.isProcessingShowPopupText()) {
                    return;
                }

                // The value is read from the calendar instead of using newValue, so the text
                // always matches the calendar's current state.
                Date value = calendar.getValue();
                if (value != null) {
                    // The pattern is looked up on every change, with the application locale, so
                    // the field uses the same format that setAnimalSearchConditionBean parses with
                    // ConvertStringToDate.
                    String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
                    text.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    // A null calendar value clears the field, which the bean builders then skip as
                    // an empty condition.
                    text.setText("");
                }
            }
        });
        // The calendar becomes a child of the pane; calling setCalendar twice for the same pair
        // would add a second listener and try to add the node again.
        pane.getChildren().addAll(calendar);
    }

    /**
     * ラベルの初期化
     */
    protected void setInitLabel() {
        // The insurance master model is built with the current auth info; it supplies the
        // abbreviations shown as the status 2 to 4 checkbox captions.
        InsuranceCompanyMasterModel model = new InsuranceCompanyMasterModel(KikiApplication.getAuthInfo());
        // All three lookups share one try block, so if one fails the later labels are left with
        // their FXML text.
        try {
            // イーパーク保険ラベル設定
            mAnimalStatus2.setText(model.getFromItemId(11990001).getAbbreviation());
            // イーパークあんしん保険ラベル設定
            mAnimalStatus3.setText(model.getFromItemId(11990002).getAbbreviation());
            // イーパークパーフェクトあんしん保険ラベル設定
            mAnimalStatus4.setText(model.getFromItemId(11990003).getAbbreviation());
        } catch (Exception e) {
            // The failure becomes a line in mAlertMseeage, the shared initialization error buffer,
            // instead of stopping screen setup.
            mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetInsuranceMasterAbbreviationList"));
            // A newline is added after each message so that several initialization errors appear
            // on separate lines.
            mAlertMseeage.append('\n');
        }
    }

    /**
     * 動物詳細検索画面のコンポーネント値から動物検索条件を設定
     */
    protected void setAnimalSearchConditionBean() {
        // A fresh bean replaces the old one, so any field not set below keeps the bean's default
        // value instead of a value from an earlier search.
        mAnimalSearchConditionBean = new AnimalSearchConditionBean();

        // The detail flag marks the bean as built from this detailed form; the keeper bean gets
        // the same flag in setKeeperSearchConditionBean.
        mAnimalSearchConditionBean.setDetailSearch(true); // 詳細検索であることを設定
        // Karte number and animal name are copied as raw text, so an empty field becomes an empty
        // string in the bean.
        mAnimalSearchConditionBean.setKarteNoFirst(mAnimalKarteNoFirst.getText());
        mAnimalSearchConditionBean.setKarteNoSecond(mAnimalKarteNoSecond.getText());
        mAnimalSearchConditionBean.setFirstName(mAnimalFirstName.getText());
        // An index of -1 means nothing is selected, and then the species setter is not called at
        // all.
        if (mAnimalSpecies.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setSpecies(mAnimalSpecies.getSelectionModel().getSelectedItem().getItemId());
        }
        // Variety and fur color come from the suggest fields' chosen bean, not from their text, so
        // typed text without a chosen bean adds no condition.
        if (mAnimalVariety.getComboBoxBean() != null) {
            mAnimalSearchConditionBean.setVariety(mAnimalVariety.getComboBoxBean().getItemId());
        }
        if (mAnimalFurColor.getComboBoxBean() != null) {
            mAnimalSearchConditionBean.setFurColor(mAnimalFurColor.getComboBoxBean().getItemId());
        }
        // Sex uses the same pattern as species: the item id is copied only when a combo entry is
        // selected.
        if (mAnimalSex.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setSex(mAnimalSex.getSelectionModel().getSelectedItem().getItemId());
        }
        // Each date field is parsed with the Common_Date_Format pattern only when it is non-empty;
        // an empty field leaves that bound unset in the bean.
        if (!mAnimalBirthDateStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalBirthDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthDateStart.getText()));
        }
        if (!mAnimalBirthDateEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalBirthDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthDateEnd.getText()));
        }
        // The contraception date range is handled the same way as the birth date range, one bound
        // at a time, so either end may be left open.
        if (!mAnimalBirthControlStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalBirthControlStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthControlStart.getText()));
        }
        if (!mAnimalBirthControlEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalBirthControlEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthControlEnd.getText()));
        }

        // Size, character and obtain route are copied as item ids only when a combo entry is
        // selected.
        if (mAnimalSize.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setAnimalSize(mAnimalSize.getSelectionModel().getSelectedItem().getItemId());
        }

        if (mAnimalCharacter.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setAnimalCharacter(mAnimalCharacter.getSelectionModel().getSelectedItem().getItemId());
        }

        if (mAnimalObtainRute.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setAnimalObtainRute(mAnimalObtainRute.getSelectionModel().getSelectedItem().getItemId());
        }

        // The microchip id is copied as text without an emptiness check, unlike the microchip
        // dates that follow.
        mAnimalSearchConditionBean.setAnimalMicrochipId(mAnimalMicrochipId.getText());
        if (!mAnimalMicrochipDateStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalMicrochipDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalMicrochipDateStart.getText()));
        }
        if (!mAnimalMicrochipDateEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalMicrochipDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalMicrochipDateEnd.getText()));
        }
        // Patient type stores the selected item id, while the doctor below stores getId instead,
        // matching StaffModel.setComboBoxToSearch used when restoring.
        if (mAnimalType.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setType(mAnimalType.getSelectionModel().getSelectedItem().getItemId());
        }
        if (mAnimalDoctor.getSelectionModel().getSelectedIndex() != -1) {
            // The primary doctor is identified by getId, the field StaffModel.setComboBoxToSearch
            // is given when the bean is restored.
            mAnimalSearchConditionBean.setPrimaryDoctorId(mAnimalDoctor.getSelectionModel().getSelectedItem().getId());
        }
        // Living environment and daily meal follow the same rule: the item id is copied only when
        // an entry is selected.
        if (mAnimalLifeEnvironment.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setAnimalLifeEnvironment(mAnimalLifeEnvironment.getSelectionModel().getSelectedItem().getItemId());
        }
        if (mAnimalDailyMeal.getSelectionModel().getSelectedIndex() != -1) {
            mAnimalSearchConditionBean.setAnimalDailyMeal(mAnimalDailyMeal.getSelectionModel().getSelectedItem().getItemId());
        }
        // The memo is copied as raw text; an empty field becomes an empty memo condition.
        mAnimalSearchConditionBean.setAnimalMemo(mAnimalMemo.getText());
        // 投薬異常
        if (mAnimalDrugAbnormalAll.isSelected()) {
            // The three radio buttons become -1 for all, 1 for yes and 0 for no;
            // setAnimalComponentsValue maps 0 and 1 back and treats any other value as all.
            mAnimalSearchConditionBean.setAnimalDrugAbnormal(-1);
        } else if (mAnimalDrugAbnormalYes.isSelected()) {
            mAnimalSearchConditionBean.setAnimalDrugAbnormal(1);
        } else {
            // Reached when neither all nor yes is selected, so the no case is the fallback here.
            mAnimalSearchConditionBean.setAnimalDrugAbnormal(0);
        }
        // 過去病歴
        if (mAnimalMedicalHistoryAll.isSelected()) {
            // Medical history uses the same -1, 1, 0 encoding as drug abnormality.
            mAnimalSearchConditionBean.setAnimalMedicalHistory(-1);
        } else if (mAnimalMedicalHistoryYes.isSelected()) {
            mAnimalSearchConditionBean.setAnimalMedicalHistory(1);
        } else {
            // The no choice is again the fallback when neither all nor yes is selected.
            mAnimalSearchConditionBean.setAnimalMedicalHistory(0);
        }
        // Each status checkbox becomes 1 when checked and 0 otherwise; the restore method treats
        // only 1 as checked.
        mAnimalSearchConditionBean.setAnimalStatus1(mAnimalStatus1.isSelected() ? 1 : 0);
        mAnimalSearchConditionBean.setAnimalStatus2(mAnimalStatus2.isSelected() ? 1 : 0);
        mAnimalSearchConditionBean.setAnimalStatus3(mAnimalStatus3.isSelected() ? 1 : 0);
        mAnimalSearchConditionBean.setAnimalStatus4(mAnimalStatus4.isSelected() ? 1 : 0);
        // The policy number is kept only when one of status 2, 3 or 4 is checked, the same
        // condition setAnimalPolicyNumberDisable uses to enable the field; otherwise it stays at
        // the bean default.
        if (mAnimalStatus2.isSelected() || mAnimalStatus3.isSelected() || mAnimalStatus4.isSelected()) {
            mAnimalSearchConditionBean.setAnimalPolicyNumber(mAnimalPolicyNumber.getText());
        }

        // The rest of the fields are set by setAnimalSearchConditionBean2 on the same new bean, so
        // that method must run after the bean is created above.
        setAnimalSearchConditionBean2();
    }

    /**
     * Continues filling mAnimalSearchConditionBean with the visit and death date ranges, the
     * karte-stop conditions and, for group clients, the search scope, karte-number prefix and
     * linked contract number.
     */
    private void setAnimalSearchConditionBean2() {
        // Visit, next visit and death dates are parsed only when their text field is non-empty,
        // using the shared Common_Date_Format pattern.
        if (!mAnimalFirstVisitedDateStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalFirstVisitedDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalFirstVisitedDateStart.getText()));
        }
        if (!mAnimalFirstVisitedDateEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalFirstVisitedDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalFirstVisitedDateEnd.getText()));
        }
        if (!mAnimalLatestVisitedDateStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalLatestVisitedDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalLatestVisitedDateStart.getText()));
        }
        if (!mAnimalLatestVisitedDateEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalLatestVisitedDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalLatestVisitedDateEnd.getText()));
        }
        if (!mAnimalNextVisitedDateStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalNextVisitedDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalNextVisitedDateStart.getText()));
        }
        if (!mAnimalNextVisitedDateEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalNextVisitedDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalNextVisitedDateEnd.getText()));
        }
        if (!mAnimalDemiseDateStart.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalDemiseDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalDemiseDateStart.getText()));
        }
        if (!mAnimalDemiseDateEnd.getText().isEmpty()) {
            mAnimalSearchConditionBean.setAnimalDemiseDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalDemiseDateEnd.getText()));
        }
        // Karte stop becomes 1 when checked and 0 otherwise.
        int stopIndex = mAnimalKarteStop.isSelected() ? 1 : 0;
        mAnimalSearchConditionBean.setStopFlag(stopIndex);
        // The stop reason and stop dates are read only when the stop checkbox is checked, so
        // values left in those controls are ignored otherwise.
        if (stopIndex == 1) {
            // The stop reason needs a selected entry; otherwise it keeps the bean default.
            if (mAnimalKarteStopReason.getSelectionModel().getSelectedIndex() != -1) {
                mAnimalSearchConditionBean.setStopReason(mAnimalKarteStopReason.getSelectionModel().getSelectedItem().getItemId());
            }
            // Stop dates are parsed like the other dates, only when the field is non-empty.
            if (!mAnimalStopDateStart.getText().isEmpty()) {
                mAnimalSearchConditionBean.setAnimalStopDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalStopDateStart.getText()));
            }
            if (!mAnimalStopDateEnd.getText().isEmpty()) {
                mAnimalSearchConditionBean.setAnimalStopDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalStopDateEnd.getText()));
            }
        }

        // Group membership is decided here by a non-null, non-empty group number; for other
        // clients the scope, prefix and contract fields keep the bean defaults.
        String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
        if (groupNo != null && !groupNo.isEmpty()) {
            // グループ契約の場合

            // 検索範囲について設定。
            if (mMyHospital.selectedProperty().getValue()) {
                // Scope 0 is used for own hospital only and 1 for the whole group;
                // setAnimalComponentsValue restores own hospital only for 0.
                mAnimalSearchConditionBean.setSearchScope(0);
            } else {
                mAnimalSearchConditionBean.setSearchScope(1);
            }

            // Index 0 is skipped along with -1, so the first prefix entry adds no prefix
            // condition.
            if (mAnimalKarteNoPrefix.getSelectionModel().getSelectedIndex() > 0) {
                mAnimalSearchConditionBean.setKarteNoPrefixContractNo(mAnimalKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
                // The chosen prefix id is also stored as the org value, so both fields hold the
                // same id when the bean leaves this method.
                mAnimalSearchConditionBean.setOrgKarteNoPrefixContractNo(mAnimalSearchConditionBean.getKarteNoPrefixContractNo());
            }

            // As with the prefix, only an index above 0 counts, so the first entry of the list
            // built by setTargetContractNoList adds no contract condition.
            if (mAnimalTargetContractNo.getSelectionModel().getSelectedIndex() > 0) {
                mAnimalSearchConditionBean.setTargetContractNo(mAnimalTargetContractNo.getSelectionModel().getSelectedItem().getContractNo());
                // The target contract number is copied to the org field at the same time, keeping
                // the pair equal.
                mAnimalSearchConditionBean.setOrgTargetContractNo(mAnimalSearchConditionBean.getTargetContractNo());
            }
        }
    }

    /**
     * 動物情報を画面に設定
     */
    protected void setAnimalComponentsValue() {
        // With no bean there is nothing to restore, and every control keeps its current state.
        if (mAnimalSearchConditionBean == null) {
            return;
        }
        // 検索範囲の設定
        if (mAnimalSearchConditionBean.getSearchScope() == 0) {
            // 範囲定義のデフォルトを設定。
            mMyHospital.setSelected(true);
            // Both radio buttons are set explicitly, so the result does not depend on them sharing
            // a toggle group.
            mGroupHospital.setSelected(false);
        } else {
            // 範囲定義のデフォルトを設定。
            mMyHospital.setSelected(false);
            // Any scope value other than 0 selects the whole group.
            mGroupHospital.setSelected(true);
        }

        // The prefix is restored only for group clients, whose prefix combo was filled by
        // setInitComboBox.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // グループ契約の場合、カルテNo接頭辞コンボボックス設定
            setKarteNoPrefixComboBox(mAnimalKarteNoPrefix, mAnimalSearchConditionBean.getKarteNoPrefixContractNo());
        }

        // Texts are restored directly from the bean; setText with null clears a field.
        mAnimalKarteNoFirst.setText(mAnimalSearchConditionBean.getKarteNoFirst());
        mAnimalKarteNoSecond.setText(mAnimalSearchConditionBean.getKarteNoSecond());
        mAnimalFirstName.setText(mAnimalSearchConditionBean.getFirstName());
        // 品種/毛色のセット
        setSpeciesVarietyFurColor();
        // Sex, patient type and doctor are restored by MasterModel and
        // StaffModel.setComboBoxToSearch, which look up each stored id among the combo items, so
        // the combos must already be filled.
        MasterModel.setComboBoxToSearch(mAnimalSex, mAnimalSearchConditionBean.getSex());
        MasterModel.setComboBoxToSearch(mAnimalType, mAnimalSearchConditionBean.getType());
        StaffModel.setComboBoxToSearch(mAnimalDoctor, mAnimalSearchConditionBean.getPrimaryDoctorId());
        // カルテ中止
        boolean stopFlag = mAnimalSearchConditionBean.getStopFlag() == 1;
        // The checkbox mirrors a stop flag of 1, and the stop reason, both stop date fields and
        // their calendar buttons are enabled only with it.
        mAnimalKarteStop.setSelected(stopFlag);
        mAnimalKarteStopReason.setDisable(!stopFlag);
        // The stop reason is restored even when the controls end up disabled, so its selection is
        // kept if the user later ticks the checkbox.
        MasterModel.setComboBoxToSearch(mAnimalKarteStopReason, mAnimalSearchConditionBean.getStopReason());
        mAnimalStopDateStart.setDisable(!stopFlag);
        mAnimalStopDateStartCalendarButton.setDisable(!stopFlag);
        mAnimalStopDateEnd.setDisable(!stopFlag);
        mAnimalStopDateEndCalendarButton.setDisable(!stopFlag);
        // カレンダー
        setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthDateStart(), mAnimalBirthDateStartCalendar, mAnimalBirthDateStart);
        // Each date goes through setCalendarValue, which updates both the pop-up calendar and its
        // text field.
        setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthDateEnd(), mAnimalBirthDateEndCalendar, mAnimalBirthDateEnd);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthControlStart(), mAnimalBirthControlStartCalendar, mAnimalBirthControlStart);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthControlEnd(), mAnimalBirthControlEndCalendar, mAnimalBirthControlEnd);
        // Size, character and obtain route are restored through MasterModel.setComboBoxToSearch
        // with the stored item ids.
        MasterModel.setComboBoxToSearch(mAnimalSize, mAnimalSearchConditionBean.getAnimalSize());
        MasterModel.setComboBoxToSearch(mAnimalCharacter, mAnimalSearchConditionBean.getAnimalCharacter());
        MasterModel.setComboBoxToSearch(mAnimalObtainRute, mAnimalSearchConditionBean.getAnimalObtainRute());
        // The microchip id is restored as text; its two dates are then restored through
        // setCalendarValue.
        mAnimalMicrochipId.setText(mAnimalSearchConditionBean.getAnimalMicrochipId());
        setCalendarValue(mAnimalSearchConditionBean.getAnimalMicrochipDateStart(), mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalMicrochipDateEnd(), mAnimalMicrochipDateEndCalendar, mAnimalMicrochipDateEnd);
        // Living environment and daily meal combos are restored from their item ids.
        MasterModel.setComboBoxToSearch(mAnimalLifeEnvironment, mAnimalSearchConditionBean.getAnimalLifeEnvironment());
        MasterModel.setComboBoxToSearch(mAnimalDailyMeal, mAnimalSearchConditionBean.getAnimalDailyMeal());
        mAnimalMemo.setText(mAnimalSearchConditionBean.getAnimalMemo());
        // 投薬異常
        switch (mAnimalSearchConditionBean.getAnimalDrugAbnormal()) {
        // なし
        case 0:
            // The selected property is set directly, so only the matching radio button is set
            // here.
            mAnimalDrugAbnormalNo.selectedProperty().set(true);
            break;
        // あり
        case 1:
            mAnimalDrugAbnormalYes.selectedProperty().set(true);
            break;
        // デフォルト
        default:
            // Any value other than 0 or 1, such as -1, selects all.
            mAnimalDrugAbnormalAll.selectedProperty().set(true);
            break;
        }
        // 過去病歴
        switch (mAnimalSearchConditionBean.getAnimalMedicalHistory()) {
        // なし
        case 0:
            // Medical history follows the same mapping: 0 selects no, 1 selects yes and anything
            // else selects all.
            mAnimalMedicalHistoryNo.selectedProperty().set(true);
            break;
        // あり
        case 1:
            mAnimalMedicalHistoryYes.selectedProperty().set(true);
            break;
        // デフォルト
        default:
            // The default branch selects all for any other value.
            mAnimalMedicalHistoryAll.selectedProperty().set(true);
            break;
        }
        // マイクロチップ(固定)
        boolean status1 = mAnimalSearchConditionBean.getAnimalStatus1() == 1;
        // Only a stored value of exactly 1 checks a status box; 0 or any other value leaves it
        // unchecked.
        mAnimalStatus1.setSelected(status1);
        // イーパーク保険
        boolean status2 = mAnimalSearchConditionBean.getAnimalStatus2() == 1;
        mAnimalStatus2.setSelected(status2);
        // イーパークあんしん保険
        boolean status3 = mAnimalSearchConditionBean.getAnimalStatus3() == 1;
        mAnimalStatus3.setSelected(status3);
        // イーパークパーフェクトあんしん保険
        boolean status4 = mAnimalSearchConditionBean.getAnimalStatus4() == 1;
        mAnimalStatus4.setSelected(status4);
        // Runs after status 2 to 4 are restored, because it decides the policy number's enabled
        // state from those checkboxes.
        setAnimalPolicyNumberDisable();
        // 証券番号
        mAnimalPolicyNumber.setText(mAnimalSearchConditionBean.getAnimalPolicyNumber());
        // カレンダー
        setCalendarValue(mAnimalSearchConditionBean.getAnimalFirstVisitedDateStart(), mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart);
        // Visit, death and stop dates are restored after the stop controls, so stop dates reappear
        // even when their fields are disabled.
        setCalendarValue(mAnimalSearchConditionBean.getAnimalFirstVisitedDateEnd(), mAnimalFirstVisitedDateEndCalendar, mAnimalFirstVisitedDateEnd);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalLatestVisitedDateStart(), mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalLatestVisitedDateEnd(), mAnimalLatestVisitedDateEndCalendar, mAnimalLatestVisitedDateEnd);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalNextVisitedDateStart(), mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalNextVisitedDateEnd(), mAnimalNextVisitedDateEndCalendar, mAnimalNextVisitedDateEnd);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalDemiseDateStart(), mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalDemiseDateEnd(), mAnimalDemiseDateEndCalendar, mAnimalDemiseDateEnd);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalStopDateStart(), mAnimalStopDateStartCalendar, mAnimalStopDateStart);
        setCalendarValue(mAnimalSearchConditionBean.getAnimalStopDateEnd(), mAnimalStopDateEndCalendar, mAnimalStopDateEnd);

        // 紐づけ契約番号（動物）
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // Restores the animal contract combo by matching the stored contract number against
            // the combo items.
            setTargetContractNoComboBox(mAnimalTargetContractNo, mAnimalSearchConditionBean.getTargetContractNo());

            // mMyHospital was set earlier in this method from the bean's scope, so the prefix and
            // contract combos are enabled only when the restored scope is the whole group.
            if (mMyHospital.isSelected()) {
                // 自院のみ選択時、カルテNo接頭辞 及び 紐づけ契約番号（動物）の選択を無効化。
                mAnimalKarteNoPrefix.setDisable(true);
                mAnimalTargetContractNo.setDisable(true);
            } else {
                mAnimalKarteNoPrefix.setDisable(false);
                mAnimalTargetContractNo.setDisable(false);
            }
        }
    }

    /**
     * 品種/毛色のセット
     */
    private void setSpeciesVarietyFurColor() {
        // The species is selected first; setSpecies then rebuilds the suggest lists and clears the
        // variety and fur texts, so those texts can only be set after it.
        MasterModel.setComboBoxToSearch(mAnimalSpecies, mAnimalSearchConditionBean.getSpecies());
        // サジェスト初期化
        setSpecies();
        // A stored species of 9999 skips the variety and fur color lookup, leaving both fields
        // empty after setSpecies.
        if (mAnimalSearchConditionBean.getSpecies() != 9999) {
            // 品種設定
            String id = mAnimalSpecies.getSelectionModel().getSelectedItem().getId();
            // The suggest map key is the prefix variety followed by the species id, so an id of 3
            // looks up variety3.
            String varietyKey = "variety" + id;
            ArrayList<ComboBoxBean> varietyList = mSuggestMap.get(varietyKey);
            if (varietyList != null) {
                for (ComboBoxBean bean : varietyList) {
                    // The first variety whose item id equals the stored one supplies the label
                    // shown in the field; with no match the field stays empty.
                    if (bean.getItemId() == mAnimalSearchConditionBean.getVariety()) {
                        mAnimalVariety.setText(bean.getLabel());
                        break;
                    }
                }
            }
            // 毛色設定
            String furColorKey = "coatColor" + id;
            // Fur colors are kept under the prefix coatColor plus the species id, for example
            // coatColor3 for id 3.
            ArrayList<ComboBoxBean> furColorList = mSuggestMap.get(furColorKey);
            if (furColorList != null) {
                for (ComboBoxBean bean : furColorList) {
                    if (bean.getItemId() == mAnimalSearchConditionBean.getFurColor()) {
                        // Only the label text is set here; the suggest field is expected to turn
                        // that text back into a bean when setAnimalSearchConditionBean reads
                        // getComboBoxBean.
                        mAnimalFurColor.setText(bean.getLabel());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 品種/毛色のコンボボックスの設定・サジェストの設定
     */
    public void setSpecies() {
        // 品種のリセット
        mAnimalVariety.clearItem();
        // Both suggest fields are cleared of items and text before each rebuild, so entries for a
        // previously chosen species never remain.
        mAnimalVariety.setText("");
        // 毛色のリセット
        mAnimalFurColor.clearItem();
        mAnimalFurColor.setText("");
        // それぞれのサジェストの有効化・無効化
        int selectedIndex = mAnimalSpecies.getSelectionModel().getSelectedIndex();
        // Index 0 or no selection (-1) is treated as no species entered, so variety and fur color
        // are disabled and left empty.
        if (selectedIndex <= 0) {
            // 種が未入力の場合、品種・毛色を無効化
            mAnimalVariety.setDisable(true);
            // With no usable species, both suggest fields stay disabled and empty, so they add no
            // variety or fur color condition.
            mAnimalFurColor.setDisable(true);
        } else {
            // 品種・毛色を有効化
            mAnimalVariety.setDisable(false);
            // Enabling happens before the lists are filled; when a species has no map entry the
            // fields stay enabled but offer no suggestions.
            mAnimalFurColor.setDisable(false);

            // The species id selects which lists in mSuggestMap are offered, using the same key
            // prefixes as setSpeciesVarietyFurColor.
            String id = mAnimalSpecies.getSelectionModel().getSelectedItem().getId();
            // 品種
            String varietyKey = "variety" + id;
            ArrayList<ComboBoxBean> varietyList = mSuggestMap.get(varietyKey);
            if (varietyList != null) {
                for (ComboBoxBean bean : varietyList) {
                    // Each variety bean for this species becomes a suggestion in the variety
                    // field.
                    mAnimalVariety.addData(bean);
                }
            }
            // 毛色
            String furColorKey = "coatColor" + id;
            // A missing coatColor key leaves the fur color field with no suggestions.
            ArrayList<ComboBoxBean> furColorList = mSuggestMap.get(furColorKey);
            if (furColorList != null) {
                for (ComboBoxBean bean : furColorList) {
                    // Each fur color bean for this species becomes a suggestion in the fur color
                    // field.
                    mAnimalFurColor.addData(bean);
                }
            }
        }
    }

    /**
     * 動物詳細の「証券番号」の非活性制御
     */
    protected void setAnimalPolicyNumberDisable() {
        // イーパーク保険、イーパークあんしんまたはイーパークパーフェクトあんしんが選択されている場合
        if (mAnimalStatus2.isSelected() || mAnimalStatus3.isSelected() || mAnimalStatus4.isSelected()) {
            // Any one of status 2, 3 or 4 enables the policy number, matching the condition
            // setAnimalSearchConditionBean uses to copy it.
            mAnimalPolicyNumber.setDisable(false);
        } else {
            // With none of them checked the field is disabled but its text is kept.
            mAnimalPolicyNumber.setDisable(true);
        }
    }

    /**
     * カレンダーと入力欄に日付を設定
     *
     * @param d
     *            設定する日付
     * @param calendar
     *            カレンダー
     * @param text
     *            日付入力欄
     */
    private void setCalendarValue(Date d, PopUpCalendar calendar, TextField text) {
        // A null date leaves no condition: the calendar gets today's date only as a starting point
        // and the field is emptied.
        if (d == null) {
            // 仮の日付を設定
            calendar.setValue(new Date());
            text.setText("");
        } else {
            // The calendar gets the stored date so the pop-up opens on it.
            calendar.setValue(d);
            // The field is formatted with mDateFormat, built from the same Common_Date_Format
            // pattern and locale as the calendar listener, so restored text parses the same way.
            text.setText(mDateFormat.format(d));
        }
    }

    /**
     * 飼い主詳細検索画面のコンポーネント値から飼い主検索条件を設定
     */
    protected void setKeeperSearchConditionBean() {
        // Like the animal builder, this starts from a new bean, so unread fields keep their
        // defaults.
        mKeeperSearchConditionBean = new KeeperSearchConditionBean();
        // Names, postal codes, address parts and phone numbers are copied as raw text; empty
        // fields become empty strings.
        mKeeperSearchConditionBean.setFamilyName(mKeeperFamilyName.getText());
        mKeeperSearchConditionBean.setFirstName(mKeeperFirstName.getText());
        if (mKeeperType.getSelectionModel().getSelectedIndex() != -1) {
            mKeeperSearchConditionBean.setType(mKeeperType.getSelectionModel().getSelectedItem().getItemId());
        }
        // The postal code is stored as its two halves, each from its own field.
        mKeeperSearchConditionBean.setPostalRegionCode(mKeeperPostalRegionCode.getText());
        mKeeperSearchConditionBean.setPostalTownCode(mKeeperPostalTownCode.getText());
        mKeeperSearchConditionBean.setAddress(mKeeperAddress.getText());
        mKeeperSearchConditionBean.setAddressDetail(mKeeperHouseNumber.getText());
        mKeeperSearchConditionBean.setBillName(mKeeperBuilding.getText());
        mKeeperSearchConditionBean.setPhoneNo(mKeeperPhoneNumber.getText());
        mKeeperSearchConditionBean.setMobilePhoneNo(mKeeperMobileNumber.getText());
        // The detail flag is set on the keeper bean as on the animal bean.
        mKeeperSearchConditionBean.setDetailSearch(true);
        // Job and visit reason are read from the selected combo items.
        mKeeperSearchConditionBean.setJob(mKeeperJob.getSelectionModel().getSelectedItem().getItemId());
        mKeeperSearchConditionBean.setVisitReason(mKeeperVisitReason.getSelectionModel().getSelectedItem().getItemId());
        mKeeperSearchConditionBean.setIntroducer(mKeeperIntroducer.getText());
        mKeeperSearchConditionBean.setMemo(mKeeperMemo.getText());
        mKeeperSearchConditionBean.setCustomerUniformNumber(mCustomerUniformNumber.getText());
        // The no-animal checkbox is copied as a boolean and restored as one by
        // setKeeperComponentsValue.
        mKeeperSearchConditionBean.setAnimalNonCheck(mAnimalNonCheck.isSelected());
        // The contract number is copied only for group clients and only when an entry past index 0
        // is chosen.
        if (CommonUtil.isCentralizedCustomerGroup() && mKeeperTargetContractNo.getSelectionModel().getSelectedIndex() > 0) {
            // グループ契約ありの場合
            mKeeperSearchConditionBean.setTargetContractNo(mKeeperTargetContractNo.getSelectionModel().getSelectedItem().getContractNo());
        }
    }

    /**
     * 飼い主情報を画面に設定
     */
    protected void setKeeperComponentsValue() {
        // With no keeper bean the fields are left as they are.
        if (mKeeperSearchConditionBean == null) {
            return;
        }
        // Text fields are restored directly from the bean.
        mKeeperFamilyName.setText(mKeeperSearchConditionBean.getFamilyName());
        mKeeperFirstName.setText(mKeeperSearchConditionBean.getFirstName());
        // Keeper type, job and visit reason are matched by item id through
        // MasterModel.setComboBoxToSearch, so the combos must already be filled.
        MasterModel.setComboBoxToSearch(mKeeperType, mKeeperSearchConditionBean.getType());
        mKeeperPostalRegionCode.setText(mKeeperSearchConditionBean.getPostalRegionCode());
        mKeeperPostalTownCode.setText(mKeeperSearchConditionBean.getPostalTownCode());
        mKeeperAddress.setText(mKeeperSearchConditionBean.getAddress());
        mKeeperHouseNumber.setText(mKeeperSearchConditionBean.getAddressDetail());
        mKeeperBuilding.setText(mKeeperSearchConditionBean.getBillName());
        mKeeperPhoneNumber.setText(mKeeperSearchConditionBean.getPhoneNo());
        mKeeperMobileNumber.setText(mKeeperSearchConditionBean.getMobilePhoneNo());
        MasterModel.setComboBoxToSearch(mKeeperJob, mKeeperSearchConditionBean.getJob());
        MasterModel.setComboBoxToSearch(mKeeperVisitReason, mKeeperSearchConditionBean.getVisitReason());
        mKeeperIntroducer.setText(mKeeperSearchConditionBean.getIntroducer());
        mKeeperMemo.setText(mKeeperSearchConditionBean.getMemo());
        mCustomerUniformNumber.setText(mKeeperSearchConditionBean.getCustomerUniformNumber());
        // The no-animal checkbox is restored from the stored boolean.
        mAnimalNonCheck.setSelected(mKeeperSearchConditionBean.getAnimalNonCheck());

        // The keeper contract combo is restored only for group clients, whose combo was filled by
        // setInitComboBox.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 紐づけ契約番号（飼い主）
            setTargetContractNoComboBox(mKeeperTargetContractNo, mKeeperSearchConditionBean.getTargetContractNo());
        }
    }

    /**
     * Selects the first combo item whose contract number equals targetContractNo. With no match,
     * including a null target, the selection is left unchanged.
     */
    private void setTargetContractNoComboBox(ComboBox<CentralizedCustomerBean> comboBox, String targetContractNo) {
        ObservableList<CentralizedCustomerBean> centralizedCustomerBeanList = comboBox.getItems();
        // 画面引き継ぎ項目「紐づけ契約番号」を見て、該当するコンボボックス項目を抽出
        for (int i = 0; i < centralizedCustomerBeanList.size(); i++) {
            // Items are scanned by index because the index is what the selection model takes.
            CentralizedCustomerBean centralizedCustomerBean = centralizedCustomerBeanList.get(i);

            // The item's contract number is compared with equals, so only an exact string match
            // selects an entry.
            if (centralizedCustomerBean.getContractNo().equals(targetContractNo)) {
                // 選択された紐づけ契約番号
                comboBox.getSelectionModel().select(i);
                // Stops at the first match, so a duplicate contract number later in the list is
                // never chosen.
                break;
            }

        }
    }

    /**
     * Selects the first prefix item whose id equals targetContractNo; with no match the index
     * stays -1 and the current selection is kept.
     */
    private void setKarteNoPrefixComboBox(ComboBox<ComboBoxBean> comboBox, String targetContractNo) {
        ObservableList<ComboBoxBean> itemList = comboBox.getItems();
        // -1 marks no match, which the check below uses to skip selecting.
        int selectedIndex = -1;

        for (int i = 0; i < itemList.size(); i++) {
            ComboBoxBean bean = itemList.get(i);
            // Matching is by getId, the same field setAnimalSearchConditionBean2 stores as the
            // prefix contract number.
            if (bean.getId().equals(targetContractNo)) {
                selectedIndex = i;
                break;
            }
        }

        // Selecting only on a match keeps an unknown id from changing the current prefix.
        if (selectedIndex >= 0) {
            comboBox.getSelectionModel().select(selectedIndex);
        }
    }

    /**
     * Limits the start calendar by the end field: when it is empty any date can be picked, and
     * when it holds a date D the start calendar's range is bounded above by D. The end text is
     * parsed with mDateFormat, the pattern the fields are written in.
     */
    protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
        // 範囲選択のため、終了日の設定値に応じて開始日の選択を制約する
        if (endTxt.getText().isEmpty()) {
            // 未入力の場合、全て選択可
            startCal.setSelectableRange(null, null);
        } else {
            // 終了日以前のみ選択可
            Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), mDateFormat);
            // Passing null as the lower bound leaves the start calendar open toward earlier dates.
            startCal.setSelectableRange(null, endDate);
        }
    }

    /**
     * Limits the end calendar by the start field: when it is empty any date can be picked, and
     * when it holds a date D the end calendar's range is bounded below by D.
     */
    protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
        // 範囲選択のため、開始日の設定値に応じて終了日の選択を制約する
        if (startTxt.getText().isEmpty()) {
            // 未入力の場合、全て選択可
            endCal.setSelectableRange(null, null);
        } else {
            // 開始日以降のみ選択可
            Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), mDateFormat);
            // Passing null as the upper bound leaves the end calendar open toward later dates.
            endCal.setSelectableRange(startDate, null);
        }
    }

}
