/*
 * Drives a JavaFX screen that searches vaccination-plan records by date range, area and five
 * condition checkboxes, lists them in a table, and prints the checked rows as a report split into
 * sections by region label. On opening it loads the hospital name, builds label lookups from
 * several master lists, sets the period to last month, fills the area combo, fetches the current
 * list number and configures every table column. A search validates the inputs, saves the
 * conditions in the login user's shift-display bean and queries on a background Task, then sorts
 * and numbers the rows and saves them in the same bean. When the previous-display id is 108, those
 * saved conditions and rows are put back without a new query. Printing turns each checked row into
 * a report bean, sends the sections to CommonPrint, and may then raise the stored maximum list
 * number.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListConditionBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListReportBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListTableViewData;
import com.belnonex.jp.kiki.bean.SexBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.rvenforcementlist.RvEnforcementComparator;
import com.belnonex.jp.kiki.controller.rvenforcementlist.RvEnforcementListSortKeyEnum;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.NumberingModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 接種予定獣医明細リスト画面 <br>
 *
 * クラス定義<br>
 */
public class RvEnforcementListController extends KikiBaseController implements Initializable {

    /**
     * 画面全体のペイン
     */
    @FXML
    AnchorPane mTopPane;

    /**
     * 接種予定獣医接種対象の開始期間
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "RvEnforcementList_Label_PeriodStart")
    private TextField mPeriodStart;

    /**
     * Holder pane for the start-date PopUpCalendar; initPeriod adds the calendar as a child of
     * this pane so the popup is placed relative to it.
     */
    @FXML
    protected Pane mPeriodStartPane;

    /**
     * Date picker for the start field; once initPeriod has added its value listener, any later
     * setValue also rewrites mPeriodStart unless the calendar reports that it is processing popup
     * text.
     */
    protected PopUpCalendar mPeriodStartCalendar = new PopUpCalendar();

    /**
     * 接種予定獣医接種対象の終了期間
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "RvEnforcementList_Label_PeriodEnd")
    private TextField mPeriodEnd;

    /**
     * Holder pane for the end-date PopUpCalendar, filled in initPeriod in the same way as the
     * start pane.
     */
    @FXML
    protected Pane mPeriodEndPane;

    /**
     * End-date counterpart of mPeriodStartCalendar; the month buttons and the restore path set its
     * value directly and rely on its listener to update mPeriodEnd.
     */
    protected PopUpCalendar mPeriodEndCalendar = new PopUpCalendar();

    /**
     * 接種予定獣医ワクチン接種の地域
     */
    @FXML
    protected ComboBox<String> mRvEnforcementArea;
    /**
     * Pairs of {item id as a decimal string, label} taken from the second area master query in
     * setRvEnforcementAreaCombBox; that method appends to the list without clearing it first.
     */
    protected ArrayList<String[]> mRvEnforcementAreaList =
            new ArrayList<String[]>();

    /**
     * 接種予定獣医接種予定リスト番号
     */
    @FXML
    private TextField mRvEnforcementNumber;

    /**
     * 接種予定リスト印刷ボタン
     */
    @FXML
    private EnterKeyEnableButton mPrintOut;

    /**
     * 最大取得ボタン
     */
    @FXML
    private EnterKeyEnableButton mGetMaximum;

    /**
     * 接種予定獣医実行ボタン
     */
    @FXML
    private EnterKeyEnableButton mRvEnforcementSearch;

    /**
     * 条件：初回チェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mConditionNew;

    /**
     * 条件：継続チェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mConditionContinuation;

    /**
     * 条件：転入チェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mConditionTransference;

    /**
     * 条件：猶予チェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mConditionExemption;

    /**
     * 条件：セットチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mConditionSet;

    /**
     * 地域
     */
    @FXML
    private Label mRvEnforcementRegion;

    /**
     * 動物病院名
     */
    @FXML
    private Label mAnimalHospitalName;

    /**
     * 接種予定リストテーブル
     */
    @FXML
    protected TableView<RvEnforcementListTableViewData> mRvEnforcementList;

    /**
     * 接種予定リスト_参照ボタン
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mReferButtonColumn;

    /**
     * 接種予定リスト_印刷チェックボックス
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mPrintCheckColumn;

    /**
     * 接種予定リスト_地域
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mReagionColumn;

    /**
     * 接種予定リスト_No.
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mNumberColumn;

    /**
     * 接種予定リスト_登録番号、マイクロチップ番号
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mRegistrationNnumbeColumn;

    /**
     * 接種予定リスト_住所
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mAddresColumn;

    /**
     * 接種予定リスト_電話番号
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mPhoneNumberColumn;

    /**
     * 接種予定リスト_飼い主（カナ）、飼い主
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mKeeperNameColumn;

    /**
     * 接種予定リスト_種類
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mKindColumn;

    /**
     * 接種予定リスト_毛色
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mFurColorColumn;

    /**
     * 接種予定リスト_生年月日
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mDateOfBirthColumn;

    /**
     * 接種予定リスト_性別
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mSexColumn;

    /**
     * 接種予定リスト_動物名
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mAnimalNameColumn;

    /**
     * 接種予定リスト_接種回数
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mFinishingInjectionColumn;

    /**
     * 接種予定リスト_接種日
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mInjectionDayColumn;

    /**
     * 接種予定リスト_実施者
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mPerformerColumn;

    /**
     * 接種予定リスト_区分、概要、接種委託機関
     */
    @FXML
    private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mSummaryColumn;

    /**
     * 各種最新マスタマップ
     */
    private HashMap<String,String> mMasterMap = new HashMap<String,String>();

    /**
     * 接種予定獣医接種予定地域履歴マスタマップ
     */
    private Map<String,List<MasterLabelHistoryBean>> mRvInjectsAreaLabelHistory;

    /**
     * スタッフ履歴マスタマップ
     */
    private Map<String,List<StaffNameHistoryBean>> mStaffNameHistoryForId;


    /**
     * 接種予定獣医接種予定リスト情報
     */
    private ArrayList<RvEnforcementListBean> mRvEnforcementListBean;

    /**
     * TableViewデータ
     */
    private ObservableList<RvEnforcementListTableViewData> mRvEnforcementListTableViewDataList;

    /**
     * カルテ番号接頭辞マップ
     */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /**
     * Hospital data loaded once in initialize; only its name is used, shown in mAnimalHospitalName
     * and passed to the report through that label's text.
     */
    private HospitalBean mHospBean;

    /**
     * Footer controller whose manual link setFocusComponent uses as the Tab target from the table
     * and as the Shift+Tab source back to it.
     */
    @FXML
    private FooterController mFooterController;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LogUtil.getInstance().AppLog.info(
                KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);

        // ログ出力_START
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

        // The hospital lookup uses the current authentication info and supplies the name shown at
        // the top of the list and on the printed report.
        HospitalModel hospModel = new HospitalModel(KikiApplication.getAuthInfo());
        try {
            mHospBean = hospModel.getHospitalData();
        } catch(Exception e) {
            // If the hospital lookup fails, the stack trace is printed and initialize returns at
            // once, so master maps, period fields, area combo, list number, table columns and
            // focus handling are not set up and no END audit entry is written.
            e.printStackTrace();
            return;
        }

        // The label text set here is read again by print() as the hospitalName report parameter.
        mAnimalHospitalName.setText(mHospBean.getName());

        // 各種マスタを取得しマップを作成
        createMasterMap();

        // 期間の絞込み
        initPeriod();

        // 地域コンボボックスを作成
        setRvEnforcementAreaCombBox();

        // 接種予定リスト番号設定
        setRvListNo();

        // テーブルビューを初期化
        initTableView();

        // 印刷ボタン操作可否制御
        mPrintOut.setDisable(isPrintButtonDisable());

        // 前画面が本画面の場合は最終表示データを復元
        if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 108) {
        	// Previous-display id 108 selects the restore path: the conditions saved by the last
        	// search are put back into the calendars, area combo and checkboxes.
        	setRvEnforcementListConditionBean(KikiApplication.LoginUser.getShiftDisplayBean().getRvEnforcementListConditionBean());
        	// Rebuilds the table from the result list saved in the shift-display bean by the last
        	// search; no query is sent.
        	execEnforcementSearch();
        }

        // Installs the Tab and Shift+Tab filters that link the table and the footer manual link.
        setFocusComponent();

        // The END audit entry includes the animal id held in the shift-display bean, the same slot
        // the table's reference button writes before leaving the screen.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle), "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
    }

    /**
     * 各種マスタを取得しマップを作成する<br>
     */
    private void createMasterMap() {

        // All master loads share one try, so a failure in any of them skips the remaining loads,
        // logs the error and shows a dialog whose button returns to the main menu.
        try {
            //接種予定獣医接種対象者履歴マスタを取得
            MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
            // Area label history for category rvInjectsArea; after grouping it is passed to
            // PreventiveModel.getSearchRvList on every search.
            ArrayList<MasterLabelHistoryBean> rvInjectsAreaLabelHistoryList =
                    masterLabelHistoryModel.getMasterLabelHistoryByCategory("rvInjectsArea");
            // groupingBy keys the map by getTargetContractNo and keeps each contract's rows in
            // their original order; a null contract number makes groupingBy throw, which ends in
            // the catch below.
            mRvInjectsAreaLabelHistory =
                    rvInjectsAreaLabelHistoryList.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));

            // 性別（オス・メス・不明の表記に置き換える）
            ArrayList<MasterItemBean> sexList = MasterModel.getItemListIgnoreDeleteFlag("sex");
            // Sex items need both a label and a sign, so each is cast to SexBean; a label is
            // replaced before it is stored, which is why the relabelling comes first in the loop.
            for (int i = 0; i < sexList.size(); i++) {
                SexBean bean = (SexBean)sexList.get(i);
                // The listed item ids are given the common male, female or unknown message text;
                // any other sex id keeps the label that came from the master.
                if (bean.getItemId() == 10990001 ||
                        bean.getItemId() == 10990003) {
                    bean.setLabel(KikiApplication.Message.getMessage("Common_Sex_Male"));
                } else if (bean.getItemId() == 10990002 ||
                        bean.getItemId() == 10990004) {
                    bean.setLabel(KikiApplication.Message.getMessage("Common_Sex_Female"));
                } else if (bean.getItemId() == 100 ||
                		   bean.getItemId() == 10990005 ||
                		   bean.getItemId() == 10999999) {
                    bean.setLabel(KikiApplication.Message.getMessage("Common_Sex_Unknown"));
                }
                // Key scheme shared by all four lists and read back by getLabelFromMasterMap:
                // united flag 0 gives targetContractNo + category + itemId, any other flag gives
                // category + itemId. For contract "A", category "sex" and id 5 that is "Asex5" or
                // "sex5".
                if (bean.getUnitedFlag() == 0) {
                    mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                    // The sign goes under category + "Sign" + id, so for a "sex" item the lookup
                    // category is "sexSign"; print() asks for that, while the table's sex column
                    // asks for plain "sex".
                    mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + "Sign" + String.valueOf(bean.getItemId()), bean.getSign());
                } else {
                    // With a non-zero united flag the contract number is left out of the key, so
                    // one entry serves rows from every contract.
                    mMasterMap.put(bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                    mMasterMap.put(bean.getCategory() + "Sign" + String.valueOf(bean.getItemId()), bean.getSign());
                }
            }
            // 毛色
            ArrayList<MasterItemBean> coatColorList = MasterModel.getItemListIgnoreDeleteFlag("coatColor");
            // Coat colour labels use the same two key forms as sex, without a sign entry.
            for (int i = 0; i < coatColorList.size(); i++) {
                MasterItemBean bean = coatColorList.get(i);
                if (bean.getUnitedFlag() == 0) {
                    mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                } else {
                    mMasterMap.put(bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                }
            }
            // 種類
            ArrayList<MasterItemBean> speciesList = MasterModel.getItemListIgnoreDeleteFlag("species");
            // Species labels, same key scheme; read by the kind column and by print().
            for (int i = 0; i < speciesList.size(); i++) {
                MasterItemBean bean = speciesList.get(i);
                if (bean.getUnitedFlag() == 0) {
                    mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                } else {
                    mMasterMap.put(bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                }
            }
            // 品種
            ArrayList<MasterItemBean> varietyList = MasterModel.getItemListIgnoreDeleteFlag("variety");
            // Variety labels, same key scheme; the kind column appends them under the species
            // label.
            for (int i = 0; i < varietyList.size(); i++) {
                MasterItemBean bean = varietyList.get(i);
                if (bean.getUnitedFlag() == 0) {
                    mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                } else {
                    mMasterMap.put(bean.getCategory() + String.valueOf(bean.getItemId()), bean.getLabel());
                }
            }
            //スタッフ履歴を取得
            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
            // Staff name history loaded for all contracts in one call.
            ArrayList<StaffNameHistoryBean> staffNameHistoryList = staffNameHistoryModel.getStaffNameHistory();
            // Grouped by contract number and passed to getSearchRvList together with the area
            // history on every search.
            mStaffNameHistoryForId = staffNameHistoryList.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));
            //カルテ番号接頭辞マップを取得
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // Prefix map used by CommonUtil.getKarteNo when print-time validation names the
            // records that failed.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
        } catch (Exception e) {
            // Any load failure is logged with its message and cause before the dialog is shown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // The dialog's handler closes it and opens the main menu, so the screen is left
            // instead of being used with partly filled lookups.
            showErrorDialog("Error_FailDispScreen");
        }
    }

    /**
     * 開始期間・終了期間のテキストフィールドに前月を設定する
     * 初期化処理<br>
     */
    private void initPeriod() {

        // 開始日時を現在日時の前月から取得
        Date startDate = CommonUtil.getLastMonthStart();
        // Text and calendar both start at last month's first day; the listener is added only after
        // the calendar value is set, so this first setValue does not rewrite the text.
        mPeriodStart.setText(CommonUtil.convertDateToString(startDate));
        // 終了日時を現在日時の前月終了時間から取得
        Date endDate = CommonUtil.getLastMonthEnd();
        // End of last month, set the same way as the start, with its calendar value also set
        // before its listener is registered.
        mPeriodEnd.setText(CommonUtil.convertDateToString(endDate));
        {
            // カレンダーに反映
            mPeriodStartCalendar.setValue(startDate);
            // 開始日時のテキストボックスにカレンダーで選択した値と一緒に表示できるようにリスナー登録
            ChangeListener<Object> startlistener = new ChangeListener<Object>() {
                // Keeps the start text in step with the calendar: a chosen date is formatted with
                // the KeeperRegist_DateFormat_RegistDate pattern and the message locale, and a
                // cleared calendar empties the field.
                @Override
                public void changed(ObservableValue<? extends Object> observable,
                        Object oldValue, Object newValue) {
                    // 処理中の場合は何もしない
                    if (mPeriodStartCalendar.isProcessingShowPopupText()) {
                        // While the calendar reports that it is processing popup text, a value
                        // change is not written back, so the field is not rewritten during that
                        // processing.
                        return;
                    }

                    // 選択された日付
                    Date value = mPeriodStartCalendar.getValue();

                    // A null value means the calendar was cleared.
                    if (null != value) {
                        // 入力されている場合はフォーマットに変換して表示
                        String formatStr = KikiApplication.Message.getMessage(
                                "KeeperRegist_DateFormat_RegistDate");
                        // The same pattern and locale are used by searchValidation to parse this
                        // field, so text written here passes the order check there.
                        mPeriodStart.setText(new SimpleDateFormat(formatStr,
                                KikiApplication.Message.getLocale()).format(value));
                    } else {
                        // 未入力の場合は空白
                        mPeriodStart.setText("");
                    }

                }
            };
            // From here on every setValue on the start calendar also updates mPeriodStart.
            mPeriodStartCalendar.valueProperty().addListener(startlistener);
            // カレンダーの位置調整のためカレンダー表示のベースとなるPaneに追加
            mPeriodStartPane.getChildren().addAll(mPeriodStartCalendar);
            // カレンダーに反映
            mPeriodEndCalendar.setValue(endDate);
            // 終了日時のテキストボックスにカレンダーで選択した値と一緒に表示できるようにリスナー登録
            ChangeListener<Object> endlistener = new ChangeListener<Object>() {
                // End-date listener; works the same way as the start-date listener above.
                @Override
                public void changed(ObservableValue<? extends Object> observable,
                        Object oldValue, Object newValue) {
                    // 処理中の場合は何もしない
                    if (mPeriodEndCalendar.isProcessingShowPopupText()) {
                        // Skips the write-back while the end calendar reports it is processing
                        // popup text.
                        return;
                    }
                    // 選択された日付
                    Date value = mPeriodEndCalendar.getValue();

                    // A null value empties the end field.
                    if (null != value) {
                        // 入力されている場合はフォーマットに変換して表示
                        String formatStr = KikiApplication.Message.getMessage(
                                "KeeperRegist_DateFormat_RegistDate");
                        // Formatted with the same pattern and locale that searchValidation uses to
                        // parse the end field.
                        mPeriodEnd.setText(new SimpleDateFormat(formatStr,
                                KikiApplication.Message.getLocale()).format(value));
                    } else {
                        // 未入力の場合は空白
                        mPeriodEnd.setText("");
                    }
                }
            };
            // From here on every setValue on the end calendar also updates mPeriodEnd.
            mPeriodEndCalendar.valueProperty().addListener(endlistener);
            // カレンダーの位置調整のためカレンダー表示のベースとなるPaneに追加

            mPeriodEndPane.getChildren().addAll(mPeriodEndCalendar);
        }
    }

    /**
     * 地域コンボボックスを作成<br>
     */
    private void setRvEnforcementAreaCombBox() {

        // Two lists from the same rvInjectsArea master: the first supplies the combo box labels,
        // the second, fetched with extra arguments, supplies the id/label pairs for
        // mRvEnforcementAreaList.
        ArrayList<MasterItemBean> enforcementAreaList = new ArrayList<MasterItemBean>();
        ArrayList<MasterItemBean> enforcementAreaListPrint = new ArrayList<MasterItemBean>();
        // Both loads share one try; if either fails, neither list is used.
        try {
            //接種予定獣医接種対象者地域マスタを取得
            enforcementAreaList =
                    MasterModel.getItemList("rvInjectsArea");
            //接種予定リスト出力用に接種対象者地域マスタを取得
            enforcementAreaListPrint =
                    MasterModel.getItemList("rvInjectsArea",
                            null, null, -1, true, false);
        } catch (Exception e) {
            // A failure is logged and the main-menu error dialog is shown.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize")
                    , e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
            // Returns before the combo is cleared, so its existing items stay as they were.
            return;
        }

        // コンボボックスの選択を全て解除
        mRvEnforcementArea.getSelectionModel().clearSelection();
        // コンボボックス部分初期化
        mRvEnforcementArea.getItems().clear();

        // Labels are inserted by index into the just-cleared item list, keeping master order.
        int max = enforcementAreaList.size();
        for (int i = 0; i < max; i++) {

            MasterItemBean bean = enforcementAreaList.get(i);
            //コンボボックスに設定
            mRvEnforcementArea.getItems()
                    .add(i, bean.getLabel());

        }
        // Second pass over the other master list; its length may differ from the combo list.
        max = enforcementAreaListPrint.size();
        for (int i = 0; i < max; i++) {

            // Each entry is stored as {Integer.toString(itemId), label}.
            MasterItemBean bean = enforcementAreaListPrint.get(i);
            // リストに追加
            mRvEnforcementAreaList.add(i, new String[]{Integer.toString(bean.getItemId()),
                                                                        bean.getLabel()});

        }
        // 初期表示は空欄
        mRvEnforcementArea.getSelectionModel().select("");
    }

    /**
     * 接種予定獣医接種予定リスト番号を設定する<br>
     */
    private void setRvListNo() {
        // Puts the value returned by NumberingModel("rvlist").getMaxNumber() into the list number
        // field; the Get Maximum button calls this again to refresh it.
        try {
            //番号採番マスタを取得
            NumberingModel numberingModel =
                    new NumberingModel("rvlist");

            //接種予定獣医接種予定リスト
            mRvEnforcementNumber.setText(numberingModel.getMaxNumber());
        } catch (Exception e) {
            // On failure the error is logged, a dialog is shown and the field falls back to "1",
            // so the print button still has a number to use.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestGetMaxRvListNumber")
                    , e.getMessage(), e);
            // ダイアログ表示
            alertDialog(
                "mainStage",
                KikiApplication.Message.getMessage("Error_FailGetMaxRvListNumber"));
            // 接種予定獣医接種予定リスト番号ラベルへ1を設定
            mRvEnforcementNumber.setText("1");
            return;
        }
    }

    /**
     *
     * mPeriodStartCalendarButtonを押下、表示<br>
     *
     * @param event イベント
     */
    public void onClickStartCalendarButton(MouseEvent event) {
        // 自身の表示を切り替え
        mPeriodStartCalendar.showPopupText(mPeriodStart.getText());

    }
    /**
     *
     * mPeriodEndCalendarButtonをクリック、表示<br>
     *
     * @param event イベント
     */
    public void onClickEndCalendarButton(MouseEvent event) {
        // 自身の表示を切り替え
        mPeriodEndCalendar.showPopupText(mPeriodEnd.getText());

    }

    /**
     *
     * エラーダイアログ表示<br>
     *
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // The stage is created here so the button handler can close this exact dialog before
        // moving on.
        final Stage dialogStage = new Stage();
        // Assigned below; the handler captures dialogStage, which must stay effectively final for
        // the anonymous class.
        EventHandler<ActionEvent> action = null;
        // メインメニューに遷移
        action = new EventHandler<ActionEvent>() {
            // Runs when the dialog button is pressed: closes the dialog, then shows the main menu
            // in place of this screen.
            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();
                /** メインメニュー **/

                MainMenuView mainMenuView = new MainMenuView();
                // Opening the main menu leaves this screen; none of its state is saved on this
                // path.
                mainMenuView.showMainMenu();
            }
        };
        // DialogManager shows the stage over mainStage with the message looked up from messageId.
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     *
     * 対象月当月を開始日、終了日に設定するボタン押下<br>
     *
     * @param event イベント
     */
    public void onClickThisMonthButton(ActionEvent event) {
        //対象月当月の開始時間
        Date startDate = CommonUtil.getThisMonthStart();
        // Text is set first and the calendar second; the calendar's listener then rewrites the
        // text from the calendar value in its own format.
        mPeriodStart.setText(CommonUtil.convertDateToString(startDate));
        // Goes through the start listener, so mPeriodStart ends up holding the calendar-formatted
        // date.
        mPeriodStartCalendar.setValue(startDate);
        //対象月当月の終了時間
        Date endDate = CommonUtil.getThisMonthEnd();
        // End of the current month, handled in the same order as the start.
        mPeriodEnd.setText(CommonUtil.convertDateToString(endDate));
        // Goes through the end listener, which rewrites mPeriodEnd in the calendar format.
        mPeriodEndCalendar.setValue(endDate);
    }

    /**
     *
     * 対象月前月を開始日、終了日に設定するボタン押下<br>
     *
     * @param event イベント
     */
    public void onClickLastMonthButton(ActionEvent event) {
        //対象月前月の開始時間
        Date startDate = CommonUtil.getMonthStart(mPeriodStart.getText(), true);
        // Both ends come from the date currently in the start field, not from today, so the result
        // follows whatever that field holds when the button is pressed.
        Date endDate = CommonUtil.getMonthEnd(mPeriodStart.getText(), true);
        // Start text is set from the computed month start before the calendars are updated.
        mPeriodStart.setText(CommonUtil.convertDateToString(startDate));
        mPeriodEnd.setText(CommonUtil.convertDateToString(endDate));
        // Calendars are updated last, so their listeners leave both fields in the calendar's
        // format.
        mPeriodStartCalendar.setValue(startDate);
        mPeriodEndCalendar.setValue(endDate);
    }


    /**
     *
     * 印刷ボタン押下<br>
     *
     * @param event イベント
     */
    public void onClickPrintOutButton(ActionEvent event) {

        // ログ出力_START
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintOut));

        //入力文字チェック
        validateIncludeModifiedUtf8();
        // validateIncludeModifiedUtf8 has just refilled the error list with one entry per checked
        // row that failed its character check; any entry stops printing here.
        if (getErrorMsg().size() > 0) {
            // The header is followed by each entry on its own line with a bullet, e.g. entries [a,
            // b] give header + "\n●a\n●b".
            alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader")
                    + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
            return;
        }

        //接種予定リスト番号
        String rvListNo = mRvEnforcementNumber.getText();

        //印刷チェック
        //文字数が長い場合は印刷しない
        if (rvListNo.length() > 8) {
            // Numbers longer than 8 characters are rejected before printing; "123456789" (9
            // characters) shows the message formatted with "8", while "12345678" goes on.
            String dialogMessage =
                    String.format(KikiApplication.Message.getMessage("Error_FailOverMaxRvListNumber"),
                                                                            String.valueOf(8));
            // Nothing is printed and the stored maximum is left as it is.
            alertDialog("mainStage", dialogMessage);
            return;
        }

        // 印刷処理
        if (!print(rvListNo)) {
            //ダイアログ表示
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
            // A failed print returns before the numbering is touched, so the stored maximum only
            // moves after a print that succeeded.
            return;
        }

        //最大値の書き込み
        Pattern pattern = Pattern.compile("^[0-9]+$"); //数字のみか
        // Only an all-digit number updates the stored maximum; text such as "A12" or "12-3" is
        // printed but not recorded. The 8-character limit above keeps any matching value within
        // long range.
        if (pattern.matcher(rvListNo).matches()) {
            //番号採番マスタを取得
            NumberingModel numberingModel =
                    new NumberingModel("rvlist");
            //現在の最大番号を取得
            String maxRvListNo = "";
            // The current maximum is read again at print time instead of reusing the value shown
            // when the screen opened.
            try {
                // Read inside the outer try, so a failure here or in parsing it below ends in the
                // outer catch.
                maxRvListNo = numberingModel.getMaxNumber();
                //最大値の場合は、最大値を更新
                if (Long.valueOf(rvListNo) >= Long.valueOf(maxRvListNo)) {
                    // Comparison is numeric: "0012" against a maximum of "9" is 12 >= 9 and
                    // updates, an equal value also updates, and a smaller one leaves the maximum
                    // unchanged. updateNumbering receives the text as typed, leading zeros
                    // included.
                    try {
                        //接種予定獣医接種予定リスト番号を更新
                        numberingModel.updateNumbering(rvListNo);
                    } catch (Exception e) {
                        // A failed update is logged and reported; the print has already gone out
                        // and the method still writes its END entry.
                        LogUtil.getInstance().AppLog.error(
                                KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateRvListNumber")
                                , e.getMessage(), e);
                        // ダイアログ表示
                        alertDialog(
                                "mainStage",
                                KikiApplication.Message.getMessage("Error_FailUpdateMaxRvListNumber"));
                    }
                }
            } catch (Exception e) {
                // Reached when reading the maximum fails, or when Long.valueOf cannot parse it;
                // both show the same update-failed dialog.
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestGetMaxRvListNumber")
                        , e.getMessage(), e);
                // ダイアログ表示
                alertDialog(
                        "mainStage",
                        KikiApplication.Message.getMessage("Error_FailUpdateMaxRvListNumber"));
            }
        }

        // ログ出力_END
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintOut));
    }

    /**
    *
    * 帳票出力<br>
    *
    * @param printNo 印刷する番号
    * @return boolean
    */
    private boolean print(String printNo) {

        // 帳票にセットするデータを作成
        int printCnt = 1;
        // Rows are collected into report sections keyed by region label; LinkedHashMap keeps
        // sections in the order their keys were first added.
        LinkedHashMap<String, ArrayList<RvEnforcementListReportBean>> map =
                new LinkedHashMap<String, ArrayList<RvEnforcementListReportBean>>();
        // The "0" section is added first, so rows with an empty region label (filed under "0"
        // below) always print before any named region.
        map.put("0", new ArrayList<RvEnforcementListReportBean>());
        // Iterates the table's items rather than mRvEnforcementListBean, so the report follows the
        // current on-screen row order.
        for (RvEnforcementListTableViewData rvEnforcementListTableViewData : mRvEnforcementList.getItems()) {

            // The bean behind the row; its print flag is the one the checkbox listener writes.
            RvEnforcementListBean data = rvEnforcementListTableViewData.rvEnforcementListBeanProperty().get();

            // 印刷フラグがONの場合のみ
            if (!data.getPrintFlag()) {
                continue;
            }
            // One report bean per checked row, filled field by field from the row bean.
            RvEnforcementListReportBean printData =
                    new RvEnforcementListReportBean();

            // The printed No. counts only checked rows, across all regions, in table order; three
            // checked rows out of ten print as 1, 2 and 3 whatever their on-screen numbers.
            printData.setDetailNo(Integer.toString(printCnt)); //No.
            printData.setRegistNo(data.getRegistNo());     //登録番号
            printData.setAnimalMicrochipId(data.getAnimalMicrochipId()); //マイクロチップ
            // Postal part is region code, the Common_HalfHyphen text and town code; the hyphen and
            // town code are added only when the region code produced text.
            StringBuilder postalCode = new StringBuilder("");
            postalCode.append(data.getPostalRegionCodeFirst());
            if (0 < postalCode.length()) {
                postalCode.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
                postalCode.append(data.getPostalTownCodeFirst());
            }
            // The postal part and the address are always separated by a newline, so an empty
            // postal part leaves an empty first line.
            printData.setKeeperAddress(postalCode.toString() + "\n" + data.getKeeperAddress()); //住所
            // Landline number when it has text, otherwise the mobile number, the same rule as the
            // table's phone column.
            if (data.getKeeperPhoneNumber().length() > 0) {
                printData.setKeeperPhoneNumber(data.getKeeperPhoneNumber()); //固定電話番号
            } else {
                printData.setKeeperPhoneNumber(data.getKeeperMobilePhoneNumber()); //携帯電話番号
            }
            printData.setKeeperNameKana(data.getKeeperNameKana());           //飼い主カナ
            printData.setKeeperName(data.getKeeperName());                   //飼い主
            // Species, variety and coat colour are resolved through getLabelFromMasterMap; an id
            // with no entry under either key gives null.
            printData.setAnimalSpecies(getLabelFromMasterMap(data.getTargetContractNo(), "species", data.getAnimalSpecies())); //種類
            printData.setAnimalVariety(getLabelFromMasterMap(data.getTargetContractNo(), "variety", data.getAnimalVariety())); //品種
            printData.setAnimalCoatColor(getLabelFromMasterMap(data.getTargetContractNo(), "coatColor", data.getAnimalCoatColor())); //毛色
            // Same year/month/day text as the table's birth column, but without the line break
            // after 年.
            printData.setAnimalBirth(getDisplayAnimalBirth(data));                    //生年月日
            // The report takes the sex sign (category "sexSign"), not the label the table's sex
            // column shows.
            printData.setAnimalSex(getLabelFromMasterMap(data.getTargetContractNo(), "sexSign", data.getAnimalSex())); //性別
            printData.setAnimalName(data.getAnimalName());                             //動物名
            printData.setInjectionNo(data.getInjectionNo());                           //接種回数
            //接種日
            printData.setVaccinationDate(CommonUtil.convertDateToString(data.getVaccinationDate(),
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint")));
            printData.setExecutor(data.getPerformerName());                            //実施者
            printData.setClassification(data.getClassification());                     //区分

            // An empty region label is filed under "0", the section added first.
            String regionLabel = data.getRegionLabel();
            if (CommonUtil.strIsEmpty(regionLabel)) {
                regionLabel = "0";
            }
            // A new section is created the first time a region label appears, fixing its place in
            // the print order.
            if (!map.containsKey(regionLabel)) {
                map.put(regionLabel, new ArrayList<RvEnforcementListReportBean>());
            }
            map.get(regionLabel).add(printData);

            // Only incremented for rows that were printed.
            printCnt++;
        }


        try {
            //帳票インスタンス生成
            CommonPrint print = new CommonPrint();
            // setJasper returning false is turned into a KikiException so it goes through the same
            // log-and-return-false path as any other report failure.
            if (!print.setJasper("RvEnforcementListReport.jasper")) {
                throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
            }

            // 帳票パラメータ
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Parameters shared by every section: the list number and the hospital name from the
            // label set in initialize.
            params.put("enforcementNumber", printNo);
            params.put("hospitalName", mAnimalHospitalName.getText());        // 病院名
            // The OS parameter is added only on Windows; on other systems the key is absent.
            if (SystemUtils.IS_OS_WINDOWS) {
                params.put("OS", "win");
            }
            // i marks whether the first section has been sent; the first goes through setPrintData
            // and every later one is attached with setPrintDataConnect using the same template.
            int i = 0;
            for (Map.Entry<String, ArrayList<RvEnforcementListReportBean>> entry: map.entrySet()) {
                ArrayList<RvEnforcementListReportBean> bean = entry.getValue();
                // Skips sections with no rows; only the "0" section can be empty, since every
                // other key is created when a row is added to it.
                if (bean.size() <= 0) {
                    continue;
                }
                // The region parameter is overwritten for each section with its key, e.g. "0" for
                // rows without a region label.
                params.put("region", entry.getKey());
                //地域ごとのデータソースを生成
                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource (bean);

                // The first non-empty section starts the print data.
                if (i == 0) {
                    print.setPrintData(params, ds);
                    i++;
                } else {
                    // Later sections are appended to the same print job with the same template.
                    print.setPrintDataConnect(params, ds, "RvEnforcementListReport.jasper");
                }
            }

            //pdf出力
            ArrayList<String> pdfList = print.outputPDF();
            //印刷
            print.printPDF(pdfList);
        } catch (Exception e) {
            // Any failure from template loading to printing is logged with its cause.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPrint")
                    , e.getMessage(), e);
            // The caller shows Error_FailPrint and skips the numbering update.
            return false;
        }
        // Only reached after printPDF returned without throwing.
        return true;
    }

    /**
     *
     * 最大取得ボタン押下<br>
     *
     * @param event イベント
     */
    public void onClickGetMaximumButton(ActionEvent event) {

        // ログ出力_START
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mGetMaximum));

        //リスト番号の設定
        setRvListNo();

        // ログ出力_END
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mGetMaximum));
    }

    /**
     *
     * 接種予定獣医ボタン押下<br>
     *
     * @param event イベント
     */
    public void onClickRvEnforcementSearchButton(ActionEvent event) {

        // ログ出力_START
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvEnforcementSearch));
        // Refills the error list: @Validate required/date checks on both period fields,
        // start-after-end, unparsable dates and the area rule.
        searchValidation();
        ArrayList<String> validateResult = getErrorMsg();
        if (validateResult.size() > 0) {
            // Messages are shown one per line, each with a bullet, and no search is started.
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", validateResult));
            return;
        }

        // Conditions are read from the controls on the UI thread before the task starts, so the
        // background query never touches the controls.
        final RvEnforcementListConditionBean rvEnforcementListConditionBean = setRvEnforcementListConditionBean();
        // Saved before the query runs, so the restore path in initialize gets these conditions
        // even if the search then fails.
        KikiApplication.LoginUser.getShiftDisplayBean().setRvEnforcementListConditionBean(rvEnforcementListConditionBean);

        //初期化
        mRvEnforcementListBean = new ArrayList<RvEnforcementListBean>();

        //データ読み込み中のプログレスを表示
        showProgress(mTopPane);
        // The whole pane is disabled while the query runs; succeeded and failed both re-enable it.
        mTopPane.setDisable(true);

        //非同期で接種履歴検索
        Task<Void> task = new Task<Void>() {
            // call() runs on the thread started below and only assigns the result list; the table
            // is updated in succeeded(), which JavaFX runs on the application thread.
            @Override
            protected Void call() throws Exception {
                //接種予定リストの情報を取得し、セット
                PreventiveModel preventiveModel =
                        new PreventiveModel(KikiApplication.getAuthInfo());
                // The area and staff history maps built in createMasterMap go with every search.
                mRvEnforcementListBean =
                        preventiveModel.getSearchRvList(rvEnforcementListConditionBean,
                                                        mRvInjectsAreaLabelHistory,
                                                        mStaffNameHistoryForId);
                return null;
            }
            @Override
            protected void succeeded() {
                // Runs on the application thread after call() returned normally.
                removeProgress(mTopPane);
                // Pane is enabled again before the rows are sorted and shown.
                mTopPane.setDisable(false);

                // 検索結果をソートする
                Collections.sort(mRvEnforcementListBean,
                        new RvEnforcementComparator(new MasterMap(mMasterMap)));
            //No.を生成
                for (int i = 0; i < mRvEnforcementListBean.size(); i++) {
                    // After sorting with a comparator that has no column or sort key set, rows are
                    // numbered 1 to n; these detail numbers are what the No. column matches on.
                    mRvEnforcementListBean.get(i).setDetailNo(String.valueOf((i + 1)));
                }
            //印刷可否判定で使用するリストをセット
                setRvEnforcementList();

                //印刷ボタン操作可否制御
                mPrintOut.setDisable(isPrintButtonDisable());

                // ログ出力_END
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvEnforcementSearch));
            }
            // Runs on the application thread when call() threw; mRvEnforcementListBean stays the
            // empty list set before the task, and the table keeps the rows it had.
            @Override
            protected void failed() {
                // Progress and pane are restored before the error is reported, so the dialog
                // appears over a usable screen.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                //エラーログ
                Throwable e = getException();
                // Logged with its message and cause before the dialog is shown.
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetRvListSearch")
                        , e.getMessage(), e);
                // ダイアログ表示
                alertDialog(
                        "mainStage",
                        KikiApplication.Message.getMessage("Error_FailGetRvListSearchInfo"));

                // ログ出力_END
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvEnforcementSearch));
            }
        };
        // A plain thread runs the task; this handler returns at once, and the END audit entry is
        // written by succeeded or failed.
        new Thread(task).start();
    }

    /**
     * 接種予定獣医情報表示<br>
     *
     */
    private void execEnforcementSearch() {
        //地域ラベルへ反映
        mRvEnforcementRegion.setText(mRvEnforcementArea.getValue());
        // Takes the list saved by setRvEnforcementList at the last search; the region label shows
        // the area combo value that the restore has just set.
        mRvEnforcementListBean = KikiApplication.LoginUser.getShiftDisplayBean().getRvEnforcementList();

        // Each saved bean is wrapped in a new row object; the beans keep the detail numbers
        // assigned when they were first searched.
        mRvEnforcementListTableViewDataList = FXCollections.observableArrayList();
        RvEnforcementListTableViewData tableViewData = null;
        for (RvEnforcementListBean data : mRvEnforcementListBean) {
            tableViewData = new RvEnforcementListTableViewData(data);
            // The rows go into the field the No. column scans, so it must be replaced before the
            // table is given its items.
            mRvEnforcementListTableViewDataList.add(tableViewData);
        }

        // TableViewにデータ設定
        mRvEnforcementList.setItems(mRvEnforcementListTableViewDataList);

        //印刷ボタンの制御
        mPrintOut.setDisable(isPrintButtonDisable());
    }

    /**
     * 条件beanを設定する<br>
     */
    private RvEnforcementListConditionBean setRvEnforcementListConditionBean() {
        //日付のフォーマット
        String formatStr = KikiApplication.Message.getMessage(
                "KeeperRegist_DateFormat_RegistDate");

        // Dates are parsed with the KeeperRegist_DateFormat_RegistDate pattern; an empty field
        // leaves that period unset in the bean.
        RvEnforcementListConditionBean bean = new RvEnforcementListConditionBean();
        String periodStart = mPeriodStart.getText();
        if (periodStart != null && !periodStart.isEmpty()) {
            // Start date parsed with the message locale.
            bean.setPeriodStart(CommonUtil.convertStringToDate(periodStart, new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale())));
        }
        String periodEnd = mPeriodEnd.getText();
        if (periodEnd != null && !periodEnd.isEmpty()) {
            // End date parsed with the same pattern.
            bean.setPeriodEnd(CommonUtil.convertStringToDate(periodEnd, new SimpleDateFormat(formatStr)));
        }
        // Area is the combo's current value as text.
        bean.setRvEnforcementArea(mRvEnforcementArea.getValue());
        // Each checkbox becomes 1 when ticked and 0 otherwise; setRvEnforcementListConditionBean
        // reads them back by comparing with 1.
        bean.setConditionNew(mConditionNew.isSelected() ? 1 : 0);
        bean.setConditionTransference(mConditionTransference.isSelected() ? 1 : 0);
        bean.setConditionContinuation(mConditionContinuation.isSelected() ? 1 : 0);
        bean.setConditionExemption(mConditionExemption.isSelected() ? 1 : 0);
        bean.setConditionSet(mConditionSet.isSelected() ? 1 : 0);

        return bean;
    }

    /**
     * Restores the screen from a saved condition. Only the calendars are set here; the text fields
     * follow through the calendar listeners added in initPeriod. The end date is moved back by
     * 24*60*60*1000 - 1 = 86,399,999 ms. An end at 00:00:00.000 therefore becomes 00:00:00.001 on
     * the previous day. The calendar gets a new Date; the saved bean is left unchanged.
     */
    private void setRvEnforcementListConditionBean(RvEnforcementListConditionBean bean) {

        //開始日時
        mPeriodStartCalendar.setValue(bean.getPeriodStart());

        //終了日時から1日を引き、1ミリ秒を足す
        //終了日時
        mPeriodEndCalendar.setValue(new Date(bean.getPeriodEnd().getTime() - 24*60*60*1000+1));

        //地域
        mRvEnforcementArea.setValue(bean.getRvEnforcementArea());

        //初回
        if (bean.getConditionNew() == 1) {
            // Only the value 1 ticks the box; 0 or any other value clears it, and the four
            // checkboxes below follow the same rule.
            mConditionNew.selectedProperty().set(true);
        } else {
            mConditionNew.selectedProperty().set(false);
        }

        //転入
        if (bean.getConditionTransference() == 1) {
            // Transfer-in checkbox, restored the same way.
            mConditionTransference.selectedProperty().set(true);
        } else {
            mConditionTransference.selectedProperty().set(false);
        }

        //継続
        if (bean.getConditionContinuation() == 1) {
            // Continuation checkbox, restored the same way.
            mConditionContinuation.selectedProperty().set(true);
        } else {
            mConditionContinuation.selectedProperty().set(false);
        }

        //定期接種猶予
        if (bean.getConditionExemption() == 1) {
            // Exemption checkbox, restored the same way.
            mConditionExemption.selectedProperty().set(true);
        } else {
            mConditionExemption.selectedProperty().set(false);
        }

        //セット
        if (bean.getConditionSet() == 1) {
            // Set checkbox, restored the same way.
            mConditionSet.selectedProperty().set(true);
        } else {
            mConditionSet.selectedProperty().set(false);
        }

    }

    /**
     * 印刷可否判定で使用するリストをセット<br>
     *
     */
    private void setRvEnforcementList() {
        //地域ラベルへ反映
        mRvEnforcementRegion.setText(mRvEnforcementArea.getValue());

        // A fresh observable list is built so the table and the No. column's lookup both see the
        // new rows.
        mRvEnforcementListTableViewDataList = FXCollections.observableArrayList();
        RvEnforcementListTableViewData tableViewData = null;
        // Each result bean is wrapped in a new row object; afterwards the list is saved in the
        // shift-display bean, which execEnforcementSearch reads back when the screen is restored.
        for (RvEnforcementListBean data : mRvEnforcementListBean) {
            tableViewData = new RvEnforcementListTableViewData(data);
            mRvEnforcementListTableViewDataList.add(tableViewData);
        }

        // TableViewにデータ設定
        mRvEnforcementList.setItems(mRvEnforcementListTableViewDataList);

        // Beanに結果を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setRvEnforcementList(mRvEnforcementListBean);
    }

    /**
     *
     * TableView初期化<br>
     *
     */
    private void initTableView() {
        // テーブルが空の時の表示文字列
        mRvEnforcementList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // 行の高さ固定
        setTableViewFixedCellSizeExpectJava8(mRvEnforcementList, 43.7);
        // Every column is bound to the whole row bean through property rvEnforcementListBean and
        // draws its own Label or control. The comparators given to the registration number,
        // injection count, injection date and performer columns use mMasterMap, which
        // createMasterMap has filled by this point.
        createReferButtonColumn();
        createPrintCheckColumn();
        createReagionColumn();
        createNumberColumn();
        createRegistrationNnumbeColumn();
        createAddresColumn();
        createPhoneNumberColumn();
        createKeeperNameColumn();
        createKindColumn();
        createFurColorColumn();
        createmDateOfBirthColumn();
        createSexColumn();
        createAnimalNameColumn();
        createFinishingInjectionColumn();
        createInjectionDayColumn();
        createPerformerColumn();
        createmSummaryColumn();
    }

    /**
     *
     * 参照ボタン設定<br>
     *
     */
    private void createReferButtonColumn() {
        // PropertyValueFactory looks up rvEnforcementListBeanProperty on each row, so the cell
        // receives the whole RvEnforcementListBean rather than a single field.
        mReferButtonColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mReferButtonColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        // A null item means the cell has no row; the graphic is cleared so a
                        // reused cell does not keep an old button.
                        if (item != null) {
                            // A new button is made on every update, with a click handler bound to
                            // this item.
                            Button btn = new Button(KikiApplication.Message.getMessage("Common_Button_Reference"));
                            btn.getStyleClass().add("detail-karte-button");
                            btn.setPrefWidth(75.0);

                            // 押下時動作設定
                            btn.setOnMouseClicked(new EventHandler<Event>() {
                                @Override
                                public void handle(Event event) {

                                    // ログ出力_START
                                    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

                                    //参照
                                    //パラメータの設定
                                    //動物IDを引渡し、
                                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());

                                    // ページ遷移
                                    AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                    // The animal id has been placed in the shift-display bean just
                                    // above, then the animal reference screen is shown in place of
                                    // this one.
                                    animalInfoReferView.showAnimalInfoRefer();

                                    // ログ出力_END
                                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()), "animalId=" + item.getAnimalId());
                                }
                            });
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // Style class shared by every cell in the table.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    /**
     *
     * 印刷チェックボックス設定<br>
     *
     */
    private void createPrintCheckColumn() {

        // あくまでカラム用
        mPrintCheckColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        // Bound to the whole row bean only so the cell can read and write its print flag.
        mPrintCheckColumn.setCellFactory(new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {

                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell = new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        // A null item clears the graphic so an empty cell shows no checkbox.
                        if (item != null) {
                            // The checkbox starts from the bean's print flag.
                            CheckBox check = new CheckBox();

                            // 印刷フラグに応じてチェック状態を変える
                            if (item.getPrintFlag()) {
                                check.setSelected(true);
                            } else {
                                check.setSelected(false);
                            }

                            // リスナー登録
                            check.selectedProperty()
                                    .addListener(new ChangeListener<Boolean>() {
                                        // Ticking or clearing writes the flag straight into the
                                        // bean and re-evaluates the print button, which is enabled
                                        // while at least one bean in mRvEnforcementListBean is
                                        // flagged.
                                        @Override
                                        public void changed(ObservableValue<? extends Boolean> observable,
                                                Boolean oldVal, Boolean newVal) {
                                            // 通常のpropertyにセット
                                            item.setPrintFlag(newVal);
                                            // 印刷ボタン操作可否制御
                                            mPrintOut.setDisable(isPrintButtonDisable());
                                        }
                                    });
                            // A new checkbox and listener are made on every update, so each
                            // listener belongs to the item it was created for.
                            setGraphic(check);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                // The form-s style class is added only in this column.
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    /**
     *
     * 地域設定<br>
     *
     */
    private void createReagionColumn() {
        mReagionColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mReagionColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // The region label is shown as it is; print() files an empty one under
                            // "0".
                            Label label = new Label(item.getRegionLabel());
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    /**
     *
     * 番号設定<br>
     *
     */
    private void createNumberColumn() {
        mNumberColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mNumberColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        // The shown number is the row's 1-based position in
                        // mRvEnforcementListTableViewDataList, found by matching detail numbers,
                        // not the detail number itself; a bean with detail "7" that is third in
                        // that list shows 3. If nothing matches, the count passes the end and
                        // shows size + 1.
                        if (item != null) {
                            //TableViewDataから同じItemを探す
                            int dispNo = 1;
                            for (RvEnforcementListTableViewData rvEnforcementListTableViewData : mRvEnforcementListTableViewDataList) {
                                ObjectProperty<RvEnforcementListBean> rvEnforcementBean = rvEnforcementListTableViewData.rvEnforcementListBeanProperty();
                                // Detail numbers are 1 to n after a search, so the first match is
                                // the row itself.
                                if (rvEnforcementBean.getValue().getDetailNo().equals(item.getDetailNo())) { //同じデータ
                                    break;
                                }
                                dispNo++;
                            }
                            Label label = new Label(String.valueOf(dispNo));
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
    *
    * 登録番号、マイクロチップ番号設定<br>
    *
    */
    private void createRegistrationNnumbeColumn() {
        mRegistrationNnumbeColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mRegistrationNnumbeColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {

                            // An empty microchip id is replaced by a single space so the cell
                            // still has two lines.
                            String microchipId = CommonUtil.strIsEmpty(item.getAnimalMicrochipId()) ?
                            		" " : item.getAnimalMicrochipId();

                            // Registration number on the first line, microchip id on the second.
                            Label label = new Label(item.getRegistNo() + "\n" +
                                    microchipId);                                                        //登録番号,マイクロチップ番号
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Clicking the header sorts by this column using the comparator set below.
        mRegistrationNnumbeColumn.setSortable(true);

        // 並べ替えを行うためにcomparatorを登録
        RvEnforcementComparator comparator = new RvEnforcementComparator(new MasterMap(mMasterMap));
        comparator.setTableColumn(mRegistrationNnumbeColumn);
        comparator.setSortKey(RvEnforcementListSortKeyEnum.REGISTRATION_NUMBER);
        mRegistrationNnumbeColumn.setComparator(comparator);
    }

    /**
    *
    * 住所設定<br>
    *
    */
    private void createAddresColumn() {
        mAddresColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mAddresColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            String postalCode;
                            postalCode = item.getPostalRegionCodeFirst();
                            // Same postal rule as print(): region code, Common_HalfHyphen text and
                            // town code, or nothing when the region code is null or empty; the
                            // address always follows on a second line.
                            if (postalCode != null && !postalCode.isEmpty()) {
                                postalCode += (KikiApplication.Message.getMessage("Common_HalfHyphen")) + item.getPostalTownCodeFirst();
                            } else {
                                postalCode = "";
                            }
                            Label label = new Label(postalCode +
                                    "\n" + item.getKeeperAddress());                       //住所
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    /**
    *
    * 電話番号設定<br>
    *
    */
    private void createPhoneNumberColumn() {
        mPhoneNumberColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mPhoneNumberColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            Label label = null;
                            // Landline when it has text, otherwise the mobile number, as in
                            // print().
                            if (item.getKeeperPhoneNumber().length() > 0) {
                                label = new Label(item.getKeeperPhoneNumber());                         //固定電話番号
                            } else {
                                label = new Label(item.getKeeperMobilePhoneNumber());                    //携帯電話番号
                            }
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    /**
    *
    * 飼い主設定<br>
    *
    */
    private void createKeeperNameColumn() {
        mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mKeeperNameColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Kana reading on the first line, owner name on the second.
                            Label label = new Label(item.getKeeperNameKana() +
                                    "\n" + item.getKeeperName());                   //飼い主カナ,飼い主
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    /**
     * 種類設定<br>
     */
    private void createKindColumn() {
        mKindColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mKindColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            String labelStr = ""; //種類＋品種
                            // Species label and a line break are always present; the variety label
                            // is appended only when getLabelFromMasterMap finds one, so an unknown
                            // variety leaves the second line blank.
                            labelStr = getLabelFromMasterMap(item.getTargetContractNo(), "species", item.getAnimalSpecies()) + "\n"; //種類
                            String labelVariety = getLabelFromMasterMap(item.getTargetContractNo(), "variety", item.getAnimalVariety()); //品種
                            if (labelVariety != null) {
                                labelStr += labelVariety;
                            }
                            Label label = new Label(labelStr);
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * 毛色設定<br>
     *
     */
    private void createFurColorColumn() {
        mFurColorColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mFurColorColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Coat colour label from the master lookup; an id with no entry under
                            // either key gives null text.
                            Label label = new Label(getLabelFromMasterMap(item.getTargetContractNo(), "coatColor", item.getAnimalCoatColor()));
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * 生年月日設定<br>
     *
     */
    private void createmDateOfBirthColumn() {
        mDateOfBirthColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mDateOfBirthColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label();
                            // Same year/month/day text that print() puts on the report.
                            String labelStr = getDisplayAnimalBirth(item); //生年月日、改行あり
                            // Each 年 in the text is followed by a line break, so the year ends the
                            // first line when the year text contains that character.
                            labelStr = labelStr.replace("年", "年\n");
                            label.setText(labelStr);
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * 性別設定<br>
     *
     */
    private void createSexColumn() {
        mSexColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mSexColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Uses category "sex", the relabelled male/female/unknown text, while
                            // the report uses the "sexSign" entry.
                            Label label = new Label(getLabelFromMasterMap(item.getTargetContractNo(), "sex", item.getAnimalSex()));
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    /**
    *
    * 動物名設定<br>
    *
    */
    private void createAnimalNameColumn() {
        mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mAnimalNameColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Animal name shown as it is.
                            Label label = new Label(item.getAnimalName()); //動物名
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    /**
    *
    * 接種回数設定<br>
    *
    */
    private void createFinishingInjectionColumn() {
        mFinishingInjectionColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mFinishingInjectionColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Injection count shown as the text the bean holds.
                            Label label = new Label(item.getInjectionNo()); // 接種回数
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Sortable through the FINISHING_INJECTION comparator registered below.
        mFinishingInjectionColumn.setSortable(true);
        // 並べ替えを行うためにcomparatorを登録
        RvEnforcementComparator comparator = new RvEnforcementComparator(new MasterMap(mMasterMap));
        // Comparator tied to this column, with the same master lookup as the other sortable
        // columns.
        comparator.setTableColumn(mFinishingInjectionColumn);
        comparator.setSortKey(RvEnforcementListSortKeyEnum.FINISHING_INJECTION);

        mFinishingInjectionColumn.setComparator(comparator);
    }
    /**
    *
    * 接種日設定<br>
    *
    */
    private void createInjectionDayColumn() {
        mInjectionDayColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mInjectionDayColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Formatted with Common_Date_FormatPrint, the pattern print() also
                            // uses, then broken after 年 like the birth column.
                            String date = CommonUtil.convertDateToString(item.getVaccinationDate(), //接種日
                                    KikiApplication.Message.getMessage("Common_Date_FormatPrint"));
                            date = date.replace("年", "年\n");
                            Label label = new Label(date);
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Sortable through the VACCINATION_DATE comparator registered below.
        mInjectionDayColumn.setSortable(true);
        // 並べ替えを行うためにcomparatorを登録
        RvEnforcementComparator comparator = new RvEnforcementComparator(new MasterMap(mMasterMap));
        // Comparator tied to this column and the vaccination-date key.
        comparator.setTableColumn(mInjectionDayColumn);
        comparator.setSortKey(RvEnforcementListSortKeyEnum.VACCINATION_DATE);
        mInjectionDayColumn.setComparator(comparator);
    }
    /**
    *
    * 実施者設定<br>
    *
    */
    private void createPerformerColumn() {
        mPerformerColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mPerformerColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Performer name shown as it is.
                            Label label = new Label(item.getPerformerName()); //実施者
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

        // 並べ替えを行うためにcomparatorを登録
        mPerformerColumn.setSortable(true);
        // Comparator tied to this column with the EXECUTOR key, used when the user sorts by
        // performer.
        RvEnforcementComparator comparator = new RvEnforcementComparator(new MasterMap(mMasterMap));
        comparator.setTableColumn(mPerformerColumn);
        comparator.setSortKey(RvEnforcementListSortKeyEnum.EXECUTOR);

        mPerformerColumn.setComparator(comparator);
    }

    /**
    *
    * 区分、概要、接種委託機関設定<br>
    *
    */
    private void createmSummaryColumn() {
        mSummaryColumn.setCellValueFactory(new PropertyValueFactory<RvEnforcementListTableViewData, RvEnforcementListBean>("rvEnforcementListBean"));
        mSummaryColumn.setCellFactory(
                new Callback<TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>, TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>>() {
            @Override
            public TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> call(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> param) {
                TableCell<RvEnforcementListTableViewData, RvEnforcementListBean> cell =
                        new TableCell<RvEnforcementListTableViewData, RvEnforcementListBean>() {
                    @Override
                    public void updateItem(final RvEnforcementListBean item, boolean empty) {
                        if (item != null) {
                            // Each middle dot ・ starts a new line, e.g. "A・B" shows as "A" and
                            // "・B".
                            String labelStr = item.getClassification();
                            labelStr = labelStr.replace("・", "\n・");
                            Label label = new Label(labelStr);                  //区分表示
                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     *
     * 動物の生年月日表示生成<br>
     *
     * @param bean RvEnforcementListBean
     * @return String
     */
    private String getDisplayAnimalBirth(RvEnforcementListBean bean) {

        // Builds the text from whichever of year, month and day are non-empty, each followed by
        // its Common_Year, Common_Month or Common_Day text; with only a year the result is the
        // year and its suffix.
        StringBuilder birthBuilder = new StringBuilder("");
        if (!bean.getAnimalBirthYear().isEmpty()) {
            birthBuilder.append(bean.getAnimalBirthYear()
                    + KikiApplication.Message.getMessage("Common_Year"));
        }
        if (!bean.getAnimalBirthMonth().isEmpty()) {
            // Leading zeros are dropped: month "03" becomes "3", and "00" becomes empty so only
            // the month text is appended.
            birthBuilder.append(bean.getAnimalBirthMonth().replaceFirst("^0+", "")
                    + KikiApplication.Message.getMessage("Common_Month"));
        }
        if (!bean.getAnimalBirthDay().isEmpty()) {
            // Day gets the same zero stripping, so "07" shows as "7".
            birthBuilder.append(bean.getAnimalBirthDay().replaceFirst("^0+", "")
                    + KikiApplication.Message.getMessage("Common_Day"));
        }
        return birthBuilder.toString();
    }

    /**
    *
    * 印刷ボタン操作可否制御<br>
    *
    * @return true(ボタン無効) false(ボタン有効)
    */
    private boolean isPrintButtonDisable() {

        // Null before any search or restore, so the button starts disabled when the screen opens.
        if (mRvEnforcementListBean == null) {
            return true;
        }

        // A search with no results leaves nothing to print.
        if (mRvEnforcementListBean.size() == 0) {
            return true;
        }

        // Returns false (enabled) as soon as one bean is flagged; with none flagged the button
        // stays disabled.
        for (RvEnforcementListBean bean : mRvEnforcementListBean) {
            // 一件でもONがあれば有効
            if (bean.getPrintFlag()) {
                return false;
            }
        }

        return true;
    }

    /**
    *
    * 検索押下時の入力チェック処理<br>
    *
    */
    private void searchValidation() {
        // Starts a new error list so messages from earlier searches or print checks do not carry
        // over.
        setErrorMsg(new ArrayList<String>());
        // 接種予定獣医接種対象の開始期間
        validate(mPeriodStart);
        // 接種予定獣医接種対象の終了期間
        validate(mPeriodEnd);

        // The order check runs only when both fields have text, using the same pattern and locale
        // as the calendar listeners. Equal dates pass; a start after the end adds the range error.
        try {
            String formatStr = KikiApplication.Message.getMessage(
                    "KeeperRegist_DateFormat_RegistDate");
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale());

            String periodStart = mPeriodStart.getText();
            String periodEnd = mPeriodEnd.getText();

            if (periodStart != null && !periodStart.isEmpty() && periodEnd != null && !periodEnd.isEmpty()) {
                // SimpleDateFormat is lenient by default, so out-of-range parts such as month 13
                // roll over instead of failing to parse.
                Date periodStartDate = sdf.parse(periodStart);
                Date periodEndDate = sdf.parse(periodEnd);

                if (periodStartDate.after(periodEndDate)) {
                    //業務エラーを設定
                    addErrValidateMsg("RvEnforcementList_Period_Range_Input_Error");
                }
            }
        } catch (ParseException pe) {
            // A field that cannot be parsed adds this error next to whatever the @Validate date
            // check already reported.
            addErrValidateMsg("RvEnforcementList_Period_No_Input_Error");
        }

        // The validator locale is set from the country code of the application validator's locale
        // before the area rule is checked.
        ParamaterValidator val = getValidator();
        val.setLocale(KikiApplication.Validator.getLocale().getCountry());

        // 接種予定獣医ワクチン接種の地域
        if (!val.validate(mRvEnforcementArea.getValue(),
                "Rv_Enforcementlist_Area_Input_Max_Length")) {
            // Added when the area value fails the Rv_Enforcementlist_Area_Input_Max_Length rule.
            addErrValidateMsg("RvEnforcementList_Area_Input_Error");
        }
    }

    /**
    *
    * 印刷時入力文字検証<br>
    *
    */
    private void validateIncludeModifiedUtf8() {
        // Fresh error list; only rows with the print flag set are checked.
        setErrorMsg(new ArrayList<String>());
        for (int i = 0; i < mRvEnforcementListBean.size(); i++) {
            // 印刷フラグがONの場合のみ
            if (!mRvEnforcementListBean.get(i).getPrintFlag()) {
                continue;
            }
            // Address, owner name and animal name are tested with
            // CommonUtil.isIncludeModifiedUtf8; a row that fails any of them adds one message.
            if (CommonUtil.isIncludeModifiedUtf8(mRvEnforcementListBean.get(i).getKeeperAddress())
                    || CommonUtil.isIncludeModifiedUtf8(mRvEnforcementListBean.get(i).getKeeperName())
                    || CommonUtil.isIncludeModifiedUtf8(mRvEnforcementListBean.get(i).getAnimalName())
            ) {
                // The row is named by its karte number, built from its two parts, its contract
                // number and mKarteNoPrefixMap.
                addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", CommonUtil.getKarteNo(
                        mRvEnforcementListBean.get(i).getKarteNoFirst(),
                        mRvEnforcementListBean.get(i).getKarteNoSecond(),
                        mRvEnforcementListBean.get(i).getTargetContractNo(),
                        mKarteNoPrefixMap
                ));
            }
        }
    }

    /**
    *
    * 名称を取得

    * @param targetContractNo 契約No
    * @param category カテゴリ
    * @param itemId 選択ID
    * @return 対象データ
    */
    private String getLabelFromMasterMap(String targetContractNo, String category, int itemId) {
        // TargetContractNoあり
        String name = mMasterMap.get(targetContractNo + category + String.valueOf(itemId));
        // Contract-specific key first, then the category-only key; contract "A", category
        // "species", id 3 tries "Aspecies3", then "species3", and returns null if neither exists.
        if (name == null) {
            // TargetContractNoなし
            name = mMasterMap.get(category + String.valueOf(itemId));
        }
        return name;
    }


    /**
     * Links the table and the footer manual link in the Tab order: Tab inside the table moves to
     * the link, Shift+Tab on the link moves back to the table. Both filters consume the key so
     * default traversal does not also run, and Platform.runLater moves focus after the current key
     * event has been handled.
     */
    private void setFocusComponent()
    {
      // Tab移動
        mRvEnforcementList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Plain Tab only; Shift+Tab inside the table keeps the normal traversal.
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {

                    keyEvent.consume();

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mFooterController.getMManualLink().requestFocus();
                        }
                    });

                }
            }
        });
        mFooterController.getMManualLink().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Shift+Tab only; plain Tab from the link keeps the normal traversal.
                if (keyEvent.getCode() == KeyCode.TAB &&
                        keyEvent.isShiftDown()) {

                    keyEvent.consume();

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mRvEnforcementList.requestFocus();
                        }
                    });

                }
            }
        });
    }

}
