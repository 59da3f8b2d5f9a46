/*
 * Drives a JavaFX screen that shows one animal's external examination history. The screen lists
 * the providers that have results, searches a date range by report or sampling date, and shows
 * examination items as rows against up to five result dates per page. An accepted search in
 * searchExaminationInfoList loads an item list and a per-date detail list, and stores the provider
 * code, date kind and entered inputs. It also resets paging and check state, and paging, table
 * cells, CSV output and list printing all read those stored fields rather than the live inputs.
 * getResultColumn is the single lookup that turns an absolute date index and an item label into
 * result, unit and outlier values for the table, the CSV and the printed list alike.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryItemBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryListBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationResultHistoryDetailBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.ExtExaminationReportListBean;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.ibm.icu.text.Transliterator;

import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * 外部検査結果履歴画面のコントローラです。
 */
public class ExtExaminationResultHistoryController extends KikiBaseController implements Initializable {

    /**
     * カルテ番号を表示するラベル
     */
    @FXML
    private Label mKarteNo;

    /**
     * 個体名を表示するラベル
     */
    @FXML
    private Label mAnimalName;

    /**
     * 飼育者名を表示するラベル
     */
    @FXML
    private Label mKeeperName;

    /**
     * 動物種を表示するラベル
     */
    @FXML
    private Label mSpecies;

    /**
     * 検索先選択のコンボボックス
     */
    @FXML
    private ComboBox<String> mExtExaminationCompany;

    /**
     * 検索先選択候補のリスト
     */
    private ArrayList<String[]> mExtExaminationCompanyList = new ArrayList<String[]>();

    /**
     * 検索対象日種(報告日/採材日)のラベル
     */
    @FXML
    private Label mSearchDateTitle;

    /**
     * 開始日のテキストフィールド
     */
    @FXML
    @Validate(validator = ControlValidator.DATE)
    private TextField mExtExaminationDateStart;

    /**
     * 開始日の選択ボタン
     */
    @FXML
    private ImageView mExtExaminationDateStartCalendar;

    /**
     * 開始日のPopUpカレンダー表示用のペイン
     */
    @FXML
    private Pane mExtExaminationDateStartCalendarPane;

    /**
     * 開始日のPopUpカレンダー
     */
    private PopUpCalendar mExtExaminationDateStartCalendarPopUp;

    /**
     * 終了日のテキストフィールド
     */
    @FXML
    @Validate(validator = ControlValidator.DATE)
    private TextField mExtExaminationDateEnd;

    /**
     * 終了日の選択ボタン
     */
    @FXML
    private ImageView mExtExaminationDateEndCalendar;

    /**
     * 終了日のPopUpカレンダー表示用のペイン
     */
    @FXML
    private Pane mExtExaminationDateEndCalendarPane;

    /**
     * 終了日のPopUpカレンダー
     */
    private PopUpCalendar mExtExaminationDateEndCalendarPopUp;

    /**
     * 報告日ラジオボタン
     */
    @FXML
    private RadioButton mSearchReportDate;

    /**
     * 採材日ラジオボタン
     */
    @FXML
    private RadioButton mSearchSamplingDate;

    /**
     * 検索日種を選択するラジオボタングループ
     */
    @FXML
    private ToggleGroup mSearchDateToggleGroup;

    /**
     * ヒットした件数を表示するラベル
     */
    @FXML
    private Label mCount;

    /**
     * 5つの検査結果対象日のチェックボックスをまとめるHBox
     */
    @FXML
    private HBox mColumnBox;

    /**
     * 検査結果対象日の1つ目のチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mColumn1;

    /**
     * 検査結果対象日の2つ目のチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mColumn2;

    /**
     * 検査結果対象日の3つ目のチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mColumn3;

    /**
     * 検査結果対象日の4つ目のチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mColumn4;

    /**
     * 検査結果対象日の5つ目のチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mColumn5;

    /**
     * 検査結果履歴のオブジェクト
     */
    @FXML
    protected TableView<ExtExaminationResultHistoryListTableViewData> mExtExaminationResultTable;

    /**
     * 外部検査項目チェックボックスのカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, IdObjectBean> mItemSectionColumn;

    /**
     * 外部検査項目のカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> mExtExaminationItemColumn;

    /**
     * 外部検査結果1つ目のカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> mExtExaminationResultColumn1;

    /**
     * 外部検査結果2つ目のカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> mExtExaminationResultColumn2;

    /**
     * 外部検査結果3つ目のカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> mExtExaminationResultColumn3;

    /**
     * 外部検査結果4つ目のカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> mExtExaminationResultColumn4;

    /**
     * 外部検査結果5つ目のカラム
     */
    @FXML
    private TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> mExtExaminationResultColumn5;

    /**
     * 実行ボタン
     */
    @FXML
    private EnterKeyEnableButton mDisplayButton;

    /**
     * 後へボタン
     */
    @FXML
    private EnterKeyEnableButton mNextButton;

    /**
     * 前へボタン
     */
    @FXML
    private EnterKeyEnableButton mPrevButton;

    /**
     * 全クリアボタン
     */
    @FXML
    private EnterKeyEnableButton mAllClearButton;

    /**
     * 戻るボタン
     */
    @FXML
    private EnterKeyEnableButton mReturnButton;

    /**
     * ダウンロードボタン
     */
    @FXML
    private EnterKeyEnableButton mDownloadButton;

    /**
     * リスト印刷ボタン
     */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * 個体Bean
     */
    private AnimalBean mAnimalBean;

    /**
     * 飼育者Bean
     */
    private KeeperBean mKeeperBean;

    /**
     * 日付フォーマット
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
            KikiApplication.Message.getLocale());

    /**
     * 現在のページ番号
     */
    private int mPageNo = 0;

    /**
     * 総数
     */
    private int mHitNum = 0;

    /**
     * チェック済みの対象日の数
     */
    private int mTargetDateCheckCount = 0;

    /**
     * 対象日にチェックが入っているかのリスト
     */
    private boolean[] mTargetDateCheckList = new boolean[200];

    /**
     * 外部検査項目対象日Dateリスト
     */
    private ArrayList<String> mExtExaminationDateList = new ArrayList<String>();

    /**
     * チェック済みの外部検査項目の数
     */
    private int mTargetItemCheckCount = 0;

    /**
     * 外部検査項目にチェックが入っているかのリスト
     */
    private boolean[] mTargetItemCheckList;

    /**
     * 外部検査項目のリスト
     */
    private ArrayList<ExtExaminationResultHistoryItemBean> mExtExaminationResultHistoryItemBeanList = new ArrayList<ExtExaminationResultHistoryItemBean>();

    /**
     * 外部検査詳細結果のリスト
     */
    private ArrayList<ExtExaminationResultHistoryDetailBean> mExtExaminationResultHistoryDetailBeanList = new ArrayList<ExtExaminationResultHistoryDetailBean>();

    /**
     * 外部検査結果のリスト
     */
    private ArrayList<ExtExaminationResultHistoryListBean> mExtExaminationResultHistoryListBeanList = new ArrayList<ExtExaminationResultHistoryListBean>();

    /**
     * 検索時の検査先(CSV出力用)
     */
    private String mSearchValueExtExaminationCompany = "";

    /**
     * 検索開始日(CSV出力用)
     */
    private String mSearchValueExtExaminationDateStart = "";

    /**
     * 検索終了日(CSV出力用)
     */
    private String mSearchValueExtExaminationDateEnd = "";

    /**
     * 検索時の検査先コード
     */
    private String mSearchValueExtExaminationCompanyCode = "";

    /**
     * 検索時の表示種別
     */
    private boolean mIsSearchReportDate = false;

    /**
     * 外部検査結果履歴画面の初期化を行います。
     * 
     * @param location 画面の位置
     * @param resources メッセージ等
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // All setup runs inside one try. Any exception thrown while loading the animal, keeper,
        // providers or stored date kind ends in showErrorDialog, which leaves this screen for the
        // animal information screen instead of showing a half-built one.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // 検索結果0件表示
            mCount.setText(String.valueOf(mHitNum));

            // 個体情報・飼育者情報の取得
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            // The keeper is loaded from the animal's keeper id before setAnimalBaseInfo runs,
            // because that method reads mKeeperBean for both the animal-name and keeper-name
            // labels.
            KeeperModel keeperModel = new KeeperModel();
            mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

            // 個体情報セット
            setAnimalBaseInfo();

            // 検査先選択コンボボックスセット
            setExaminationCompany();

            // 対象日の入力初期値設定
            setSearchTargetDate();

            // 検索対象日種選択初期値設定
            selectSearchDate();

            // 検索結果テーブル初期化
            initExaminationListTableView();

            // 検査結果対象日ラベル設定
            setExaminationDate();

            // 対象日チェックボックス無効制御(ラベルが無い日付のチェックボックス)
            setDateCheckDisableByLabel();

            // 前へ・後へボタンの活性制御
            setPrevNextButton();

            // 実行ボタンの活性制御
            setDisplayButton();

            // 印刷ボタンの活性制御
            setPrintButton();

            // フォーカス制御
            setFocusComponent();

            // When this line is reached no search has run yet. mExtExaminationDateList is empty,
            // so setExaminationDate left all five date headers null and setDateCheckDisableByLabel
            // disabled all five date checkboxes. mHitNum 0 disabled Prev and Next, and both check
            // counts at 0 disabled printing.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            // The failure is logged with its message before the dialog, because the dialog's
            // handler navigates away and the screen state is not kept.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // 画面表示に失敗
            showErrorDialog("Error_FailDispScreen");
        } finally {
            // Runs whether setup succeeded or fell into the error dialog, so every initialize
            // start entry in the application log has a matching end entry.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 個体情報のセット
     * 動物種は動物種IDから動物種名に変換して表示
     * 
     * @throws Exception 例外
     */
    private void setAnimalBaseInfo() throws Exception {

        // A failure while formatting the karte number only blanks that label; initialization
        // continues with the other fields.
        try {
            this.mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
                    this.mAnimalBean.getKarteNoSecond(), this.mAnimalBean.getTargetContractNo()));
        } catch (Exception e) {
            this.mKarteNo.setText("");
        }

        // The animal label joins the keeper's family name with the animal's own first name, so it
        // depends on mKeeperBean being loaded first. The same text becomes the tooltip, so a name
        // cut off by the label width can still be read in full.
        this.mAnimalName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), this.mAnimalBean.getFirstName()));
        CommonUtil.setToolTip(mAnimalName, mAnimalName.getText());

        this.mKeeperName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), this.mKeeperBean.getFirstName()));
        CommonUtil.setToolTip(mKeeperName, mKeeperName.getText());

        try {
            // An unselected species id shows the common no-select message. Otherwise the label is
            // looked up in the species master by the animal's contract number and species id. A
            // lookup failure is logged and rethrown, so initialize shows the error dialog.
            if (CommonUtil.isItemIdNotSelected(this.mAnimalBean.getSpecies())) {
                this.mSpecies.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
            } else {
                this.mSpecies.setText(MasterModel.getLabel("species", this.mAnimalBean.getTargetContractNo(),
                        this.mAnimalBean.getSpecies()).getLabel());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 検査先選択コンボボックスの初期セット
     * 
     * @throws Exception 例外
     */
    private void setExaminationCompany() throws Exception {
        // カルテNo用接頭文字列を取得
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // The prefix map is keyed by contract number. It is used only below, to prefix combo
        // display names when the customer belongs to a centralized group.
        Map<String, String> karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

        // フォーカス対象外
        this.mExtExaminationCompany.setFocusTraversable(false);

        // 検査結果が存在する検査先リストの取得
        ExtExaminationModel extExaminationModel = new ExtExaminationModel();
        // The provider candidates are the standard model's companies followed by the alternate
        // model's companies, both filtered by this animal's id. The combo shows them in that
        // concatenated order.
        ArrayList<ExtExaminationBean> extExaminationBeanList = extExaminationModel.getExtExaminationResultHistoryCompanyList(this.mAnimalBean.getId());

        // 富士フイルムの検査結果が存在する検査先リストの取得
        FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
        extExaminationBeanList.addAll(fujiFilmExaminationModel.getFujiFilmExaminationResultHistoryCompanyList(this.mAnimalBean.getId()));

        // The combo items and mExtExaminationCompanyList are kept parallel by index. Slot 0 of
        // both is the no-select placeholder, and each bean adds one entry to each, so combo index
        // i always reads row i of the list. The placeholder row holds only a code and a label.
        // searchExaminationInfoList reads element [2], which it reaches only for index 1 or
        // higher, because setDisplayButton keeps the display button disabled at index 0.
        this.mExtExaminationCompany.getItems().clear();
        this.mExtExaminationCompanyList.add(new String[] { Integer.toString(0),
                KikiApplication.Message.getMessage("Common_NoSelect") });
        this.mExtExaminationCompany.getItems().add(KikiApplication.Message.getMessage("Common_NoSelect"));

        for (ExtExaminationBean extExaminationBean : extExaminationBeanList) {
            String companyName = extExaminationBean.getCompany();
            // Each row is {center code, plain company name, contract number}. Element [0] becomes
            // the stored search code that decides the provider branch, [1] is the name printed on
            // the list report, and [2] is passed to the models as the contract number.
            this.mExtExaminationCompanyList.add(new String[] { extExaminationBean.getCenterCode(), companyName,
                    extExaminationBean.getTargetContractNo() });

            // 集中管理対応で会社名に接頭文字列付与
            if (CommonUtil.isCentralizedCustomerGroup()) {
                // The prefix is formatted through the Common_Parentheses message and added only to
                // the combo text. The list row keeps the plain name, so the printed report shows
                // the unprefixed name, while the CSV, which takes the selected combo text, shows
                // the prefixed one.
                companyName = String.format(KikiApplication.Message.getMessage("Common_Parentheses"), karteNoPrefixMap.get(extExaminationBean.getTargetContractNo())) + companyName;
            }
            this.mExtExaminationCompany.getItems().add(companyName);
        }
        // Index 0 is selected before the listener is registered, so this initial selection does
        // not call setDisplayButton. initialize calls it explicitly later.
        this.mExtExaminationCompany.getSelectionModel().select(0);

        // 選択の変更リスナーを登録
        this.mExtExaminationCompany.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // A change between two empty values is ignored. Every other change recomputes the
                // display button state from the selected index.
                if (CommonUtil.strIsEmpty(oldValue) && CommonUtil.strIsEmpty(newValue)) {
                    return;
                }
                setDisplayButton();
            }
        });
    }

    /**
     * 期間設定の初期入力設定
     * 
     * @throws Exception 例外
     */
    private void setSearchTargetDate() throws Exception {

        // The start popup's value is today, but the start field itself is blank. A search made
        // without touching the start date therefore passes a null start bound, as
        // searchExaminationInfoList treats empty text.
        mExtExaminationDateStartCalendarPopUp = new PopUpCalendar();
        mExtExaminationDateStart.setText("");
        mExtExaminationDateStartCalendarPopUp.setValue(new Date());
        ChangeListener<Object> listenerStart = new ChangeListener<Object>() {

            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // While the popup is handling showPopupText, value changes are not written back to
                // the text field. This way the change that text caused does not immediately
                // overwrite the text it came from.
                if (mExtExaminationDateStartCalendarPopUp.isProcessingShowPopupText()) {
                    return;
                } // end if

                Date value = mExtExaminationDateStartCalendarPopUp.getValue();

                if (value != null) {
                    // Formatted with mDateFormat, which uses the same Common_Date_Format pattern
                    // that validate and searchExaminationInfoList parse with. A picked date
                    // therefore always parses back to the same day.
                    mExtExaminationDateStart.setText(mDateFormat.format(value));
                } else {
                    // Clearing the calendar's value also clears the field, which the search reads
                    // as an open bound.
                    mExtExaminationDateStart.setText("");
                }
            } // end changed
        };
        mExtExaminationDateStartCalendarPopUp.valueProperty().addListener(listenerStart);
        // The popup calendar is placed into its pane so that the calendar image handler can open
        // it next to the field.
        mExtExaminationDateStartCalendarPane.getChildren().addAll(mExtExaminationDateStartCalendarPopUp);

        mExtExaminationDateEndCalendarPopUp = new PopUpCalendar();
        // The end field defaults to today's date text, and the popup holds the same date, so a
        // search without edits covers every result up to and including today.
        mExtExaminationDateEnd.setText(mDateFormat.format(new Date()));
        mExtExaminationDateEndCalendarPopUp.setValue(new Date());
        ChangeListener<Object> listenerEnd = new ChangeListener<Object>() {

            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mExtExaminationDateEndCalendarPopUp.isProcessingShowPopupText()) {
                    // Same guard as for the start date: value changes made while the end popup is
                    // handling showPopupText are not written back to the end field.
                    return;
                } // end if

                Date value = mExtExaminationDateEndCalendarPopUp.getValue();
                if (value != null) {
                    mExtExaminationDateEnd.setText(mDateFormat.format(value));
                } else {
                    mExtExaminationDateEnd.setText("");
                }
            } // end changed
        };
        // The end listener is attached only after the initial setValue, so that value does not run
        // through the listener; the field text was already set directly above.
        mExtExaminationDateEndCalendarPopUp.valueProperty().addListener(listenerEnd);
        mExtExaminationDateEndCalendarPane.getChildren().addAll(mExtExaminationDateEndCalendarPopUp);
    }

    /**
     * 日付種別選択の制御を行います。
     * 病院詳細設定に保存された日付種別を初期選択します。
     * 
     * @throws Exception 例外
     */
    private void selectSearchDate() throws Exception {

        HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
        // The stored search-date kind is read from hospital detail record 23. When no record
        // exists, the kind stays 1, which selects the report date below.
        HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(23);

        int searchDateKbn = 1; // 初期値は報告日
        if (hospitalDetailBean != null) {
            // A stored value that is not a number throws NumberFormatException here, which
            // initialize catches and turns into the error dialog.
            searchDateKbn = Integer.parseInt(hospitalDetailBean.getKindValue());
        }

        // Only 1 selects the report date and only 0 selects the sampling date. Any other value,
        // for example 2, leaves both buttons unselected, and the else branch below then titles the
        // range with the sampling-date text.
        mSearchReportDate.setSelected(searchDateKbn == 1);
        mSearchSamplingDate.setSelected(searchDateKbn == 0);
        // ラベルに検索日をセット
        if (mSearchReportDate.isSelected()) {
            mSearchDateTitle.setText(mSearchReportDate.getText());
        } else {
            mSearchDateTitle.setText(mSearchSamplingDate.getText());
        }
    }

    /**
     * 表の5個の日付に日付文字列をセットします。
     */
    private void setExaminationDate() {
        // The date headers are cut from mExtExaminationDateList, which holds one formatted date
        // (or null) per detail bean, in the same order as
        // mExtExaminationResultHistoryDetailBeanList.
        String[] srcDate = mExtExaminationDateList.toArray(new String[0]);
        String[] dstDate = new String[5];

        // The first date shown on a page is the absolute index 5 * mPageNo. For example, page 2
        // starts at index 10.
        int startNo = 5 * mPageNo;
        // コピー先の配列のサイズ or コピー可能な残りの要素数の小さい方をサイズにコピー
        int copyCount = 0;
        // copyCount is the smaller of 5 and the number of dates left. With 12 dates on page 2: 12
        // - 10 = 2 is not more than 5, so two dates are copied. With no dates on page 0, copyCount
        // is 0 and nothing is copied.
        if (5 < srcDate.length - startNo) {
            copyCount = 5;
        } else {
            copyCount = srcDate.length - startNo;
        }
        // Slots that are not copied stay null. Column headers for missing dates therefore become
        // blank, and setDateCheckDisableByLabel relies on that to disable their checkboxes.
        System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

        int counter = 0;
        // Header slot k shows absolute date index k + 5 * mPageNo. getIndex and
        // getResultHistoryRowDataList use the same mapping, so headers, checkboxes and cells stay
        // aligned.
        mExtExaminationResultColumn1.setText(dstDate[counter++]);
        mExtExaminationResultColumn2.setText(dstDate[counter++]);
        mExtExaminationResultColumn3.setText(dstDate[counter++]);
        mExtExaminationResultColumn4.setText(dstDate[counter++]);
        mExtExaminationResultColumn5.setText(dstDate[counter]);
    }

    /**
     * 5個の日付ラベルがnullまたは空文字の場合、
     * そのラベルと同順の対象日チェックボックスを無効化します。
     */
    private void setDateCheckDisableByLabel() {
        // This method only disables and never re-enables. Callers first run setDateCheckDisable to
        // enable all five boxes and then this one. Without that step, a box disabled on a short
        // last page would stay disabled after moving back to a full page.
        if (CommonUtil.strIsEmpty(mExtExaminationResultColumn1.getText())) {
            mColumn1.setDisable(true);
        } // end if
        if (CommonUtil.strIsEmpty(mExtExaminationResultColumn2.getText())) {
            mColumn2.setDisable(true);
        } // end if
        if (CommonUtil.strIsEmpty(mExtExaminationResultColumn3.getText())) {
            mColumn3.setDisable(true);
        } // end if
        if (CommonUtil.strIsEmpty(mExtExaminationResultColumn4.getText())) {
            mColumn4.setDisable(true);
        } // end if
        if (CommonUtil.strIsEmpty(mExtExaminationResultColumn5.getText())) {
            mColumn5.setDisable(true);
        } // end if
    }

    /**
     * 前へボタンと後へボタンの無効状態を制御します。
     */
    private void setPrevNextButton() {
        // With no hits both paging buttons are disabled, whatever the page number holds.
        if (mHitNum == 0) {
            mPrevButton.setDisable(true);
            mNextButton.setDisable(true);
            return;
        } // end if

        // Prev is enabled on every page after the first.
        if (mPageNo == 0) {
            mPrevButton.setDisable(true);
        } else {
            mPrevButton.setDisable(false);
        } // end if

        // The page count is mHitNum divided by 5, rounded up. For 12 hits that is 2 + 1 = 3 pages,
        // and Next is disabled when mPageNo is 2. For 10 hits it is 2 + 0 = 2 pages.
        if ((mHitNum / 5) + (mHitNum % 5 == 0 ? 0 : 1) == mPageNo + 1) {
            mNextButton.setDisable(true);
        } else {
            mNextButton.setDisable(false);
        } // end if
    }

    /**
     * 実行ボタンの無効状態を制御します。
     */
    private void setDisplayButton() {
        // Index 0 is the no-select placeholder, so no search can run without a provider. It also
        // keeps searchExaminationInfoList from reading the placeholder row's missing third
        // element.
        if (this.mExtExaminationCompany.getSelectionModel().getSelectedIndex() == 0) {
            this.mDisplayButton.setDisable(true);
        } else {
            this.mDisplayButton.setDisable(false);
        }
    }

    /**
     * リスト印刷ボタンの制御を行います。
     * 検査結果対象日と検査外部検査項目が選択されている場合は有効化
     * 片方でもどちらかが選択されていない場合は無効化
     */
    private void setPrintButton() {
        // Printing needs at least one checked date and at least one checked item. The date
        // checkbox handler, the item cell listener and the init and select helpers keep both
        // counts current.
        if (this.mTargetDateCheckCount > 0 && this.mTargetItemCheckCount > 0) {
            this.mPrintButton.setDisable(false);
        } else {
            this.mPrintButton.setDisable(true);
        }
    }

    /**
     * エラー表示後、動物情報参照画面を開く。
     * (エラーなどにより画面表示に失敗した場合に呼ばれる。)
     * @param messageId 表示するエラーメッセージのメッセージID
     */
    private void showErrorDialog(String messageId) {
        // The dialog gets its own stage, owned by the stage named mainStage. Its action handler
        // closes that stage before opening the animal information screen, so the dialog does not
        // stay behind the new screen.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;

        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer();
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 外部検査結果履歴リストの初期設定を行います。
     */
    private void initExaminationListTableView() {
        // The placeholder text appears whenever the table has no rows, which is the case before
        // the first search and after a search with zero hits.
        mExtExaminationResultTable.setPlaceholder(new Text(
                KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));

        // Row height is fixed at 24 through a base-class helper, so every row keeps the same
        // height whether it holds a checkbox, a label or a result box.
        setTableViewFixedCellSizeExpectJava8(mExtExaminationResultTable, 24);

        // 表示チェックボックスカラムを作成
        createPrintCheckExtExaminationItemColumn();
        // 外部検査項目カラムを作成
        createExaminationItemColumn();
        // 外部検査結果カラム(1つ目)を作成
        createExaminationResultColumn1();
        // 外部検査結果カラム(2つ目)を作成
        createExaminationResultColumn2();
        // 外部検査結果カラム(3つ目)を作成
        createExaminationResultColumn3();
        // 外部検査結果カラム(4つ目)を作成
        createExaminationResultColumn4();
        // 外部検査結果カラム(5つ目)を作成
        createExaminationResultColumn5();
    }

    /**
     * 表示チェックボックスカラムを作成します。
     * 外部検査項目リストのチェックボックスの設定を行う。
     */
    private void createPrintCheckExtExaminationItemColumn() {
        // Sorting is turned off on every column. Table row i must stay aligned with position i of
        // the row-bean list and of mTargetItemCheckList, which the check listener indexes by row
        // position.
        mItemSectionColumn.setSortable(false);

        // The cell value is the row's printCheckExtExaminationItem IdObjectBean. Its value holds
        // the checked flag, and its uuid is matched against each row's modifyUuid to find the row
        // that changed.
        mItemSectionColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, IdObjectBean>("printCheckExtExaminationItem"));
        mItemSectionColumn.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, IdObjectBean>, TableCell<ExtExaminationResultHistoryListTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, IdObjectBean> call(TableColumn<ExtExaminationResultHistoryListTableViewData, IdObjectBean> param) {
                final TableCell<ExtExaminationResultHistoryListTableViewData, IdObjectBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {

                        // A null item clears the graphic. Reused cells therefore never keep a
                        // checkbox from an earlier row; the empty flag is not consulted.
                        if (item != null) {
                            // A new CheckBox with a new listener is built on each update, so a
                            // recycled cell never carries over the listener or state bound to
                            // another row.
                            CheckBox check = new CheckBox();

                            // チェック状態をオブジェクトから取得
                            if ((boolean) item.getValue()) {
                                check.setSelected(true);
                            } else {
                                check.setSelected(false);
                                // チェック数が上限に達している場合は無効化
                                if (mTargetItemCheckCount >= 28) {
                                    check.setDisable(true);
                                } // end if
                            } // end if

                            check.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                                    // The changed row is found by matching the row's modifyUuid to
                                    // this bean's uuid. The loop index i is the table row
                                    // position, which is also used as the index into
                                    // mTargetItemCheckList.
                                    for (int i = 0; i < mExtExaminationResultTable.getItems().size(); i++) {
                                        if (mExtExaminationResultTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            // The flag and the count are updated before the rows
                                            // are rebuilt, because getResultHistoryRowDataList
                                            // copies each row's checked state from
                                            // mTargetItemCheckList. Rebuilding first would redraw
                                            // the box in its old state.
                                            mTargetItemCheckList[i] = newValue;
                                            if (newValue) {
                                                mTargetItemCheckCount++;
                                            } else {
                                                mTargetItemCheckCount--;
                                            } // end if

                                            // リスト印刷ボタンの制御
                                            setPrintButton();

                                            // Rebuilding replaces every row bean and the table
                                            // items. A failure in the reflective setters or in
                                            // getResultColumn is logged and reported in the
                                            // mainStage dialog instead of escaping the listener.
                                            try {
                                                // 表示用リストBeanを生成
                                                getResultHistoryRowDataList();
                                                // 取得したリストBeanデータからテーブルオブジェクトに表示する
                                                setExtExaminationResultTable();
                                            } catch (Exception e) {
                                                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExtExamination"), e.getMessage(), e);
                                                DialogManager.alertDialog("mainStage",
                                                        KikiApplication.Message.getMessage("Error_FailGetExtExamination"));
                                            }
                                            // Only the first row with a matching uuid is updated.
                                            break;
                                        } // end if
                                    } // end for
                                    // The old bean's value is also updated, although after the
                                    // rebuild above the table already shows the new beans.
                                    item.setValue(newValue);
                                } // end changed
                            });

                            setGraphic(check);
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                // The listitem and form-s style classes and the centered alignment are set once
                // per cell at creation and are not changed by updateItem.
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER);

                return cell;
            }
        });
    } // end createPrintCheckExtExaminationItemColumn

    /**
     * 外部検査項目カラムを作成します。
     * 外部検査項目リストを設定する。
     */
    private void createExaminationItemColumn() {
        mExtExaminationItemColumn.setSortable(false);
        // The item column, like all five result columns, binds the whole
        // ExtExaminationResultHistoryListBean of the row. Each cell then reads the getter it
        // needs.
        mExtExaminationItemColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>("extExaminationResultHistoryListBean"));
        mExtExaminationItemColumn.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>, TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>>() {

            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> call(
                    TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> param) {
                TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>() {
                    @Override
                    public void updateItem(ExtExaminationResultHistoryListBean item, boolean empty) {
                        if (item != null) {

                            try {
                                // The item name is shown in a label whose tooltip repeats the full
                                // name. Any exception leaves the cell blank instead of breaking
                                // the row.
                                Label label = new Label(item.getExtExaminationItem());
                                label.setTooltip(new Tooltip(item.getExtExaminationItem()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            } // end try
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            } // end call
        });
    } // end createExaminationItemColumn

    /**
     * 外部検査結果カラム(１つ目)を作成します。
     * 外部検査結果リストを設定する。
     */
    private void createExaminationResultColumn1() {

        mExtExaminationResultColumn1.setSortable(false);
        // All five result columns bind the same row bean. Column k reads the numbered getters for
        // slot k, which hold the result for absolute date index k - 1 + 5 * mPageNo.
        mExtExaminationResultColumn1.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>("extExaminationResultHistoryListBean"));
        mExtExaminationResultColumn1.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>, TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>>() {
            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> call(
                    TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> param) {
                TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>() {
                    @Override
                    public void updateItem(ExtExaminationResultHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // setResultCell builds the result, unit and outlier coloring for
                                // this slot. Any exception while building it leaves the cell blank
                                // instead of failing the whole row.
                                setGraphic(setResultCell(
                                        item.getExaminationType1(),
                                        item.getExtExaminationResultColumn1(),
                                        item.getUnitLabel1(),
                                        item.getOutlierSection1()));
                            } catch (Exception e) {
                                setGraphic(null);
                            } // end try
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            } // end call
        });
    } // end createExaminationResultColumn1

    /**
     * 外部検査結果カラム(２つ目)を作成します。
     * 外部検査結果リストを設定する。
     */
    private void createExaminationResultColumn2() {
        mExtExaminationResultColumn2.setSortable(false);
        // Same as column 1 but reads slot 2, so on page 1 it shows date index 1 + 5 = 6.
        mExtExaminationResultColumn2.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>("extExaminationResultHistoryListBean"));
        mExtExaminationResultColumn2.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>, TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>>() {
            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> call(
                    TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> param) {
                TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>() {
                    @Override
                    public void updateItem(ExtExaminationResultHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                setGraphic(setResultCell(
                                        item.getExaminationType2(),
                                        item.getExtExaminationResultColumn2(),
                                        item.getUnitLabel2(),
                                        item.getOutlierSection2()));
                            } catch (Exception e) {
                                setGraphic(null);
                            } // end try
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            } // end call
        });
    } // end createExaminationResultColumn2

    /**
     * 外部検査結果カラム(３つ目)を作成します。
     * 外部検査結果リストを設定する。
     */
    private void createExaminationResultColumn3() {
        mExtExaminationResultColumn3.setSortable(false);
        // Reads slot 3. On page 0 this is date index 2.
        mExtExaminationResultColumn3.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>("extExaminationResultHistoryListBean"));
        mExtExaminationResultColumn3.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>, TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>>() {
            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> call(
                    TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> param) {

                TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>() {
                    @Override
                    public void updateItem(ExtExaminationResultHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                setGraphic(setResultCell(
                                        item.getExaminationType3(),
                                        item.getExtExaminationResultColumn3(),
                                        item.getUnitLabel3(),
                                        item.getOutlierSection3()));
                            } catch (Exception e) {
                                setGraphic(null);
                            } // end try
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            } // end call
        });
    } // end createExaminationResultColumn3

    /**
     * 外部検査結果カラム(４つ目)を作成します。
     * 外部検査結果リストを設定する。
     */
    private void createExaminationResultColumn4() {
        mExtExaminationResultColumn4.setSortable(false);
        // Reads slot 4. On page 2 this is date index 3 + 10 = 13.
        mExtExaminationResultColumn4.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>("extExaminationResultHistoryListBean"));
        mExtExaminationResultColumn4.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>, TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>>() {
            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> call(
                    TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> param) {
                TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>() {
                    @Override
                    public void updateItem(ExtExaminationResultHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                setGraphic(setResultCell(
                                        item.getExaminationType4(),
                                        item.getExtExaminationResultColumn4(),
                                        item.getUnitLabel4(),
                                        item.getOutlierSection4()));
                            } catch (Exception e) {
                                setGraphic(null);
                            } // end try
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            } // end call
        });
    } // end createExaminationResultColumn4

    /**
     * 外部検査結果カラム(５つ目)を作成します。
     * 外部検査結果リストを設定する。
     */
    private void createExaminationResultColumn5() {

        mExtExaminationResultColumn5.setSortable(false);
        // Reads slot 5, the last date of a page, at index 4 + 5 * mPageNo. On page 1 that is index
        // 9.
        mExtExaminationResultColumn5.setCellValueFactory(new PropertyValueFactory<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>("extExaminationResultHistoryListBean"));
        mExtExaminationResultColumn5.setCellFactory(new Callback<TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>, TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>>() {
            @Override
            public TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> call(
                    TableColumn<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> param) {
                TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean> cell = new TableCell<ExtExaminationResultHistoryListTableViewData, ExtExaminationResultHistoryListBean>() {
                    @Override
                    public void updateItem(ExtExaminationResultHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                setGraphic(setResultCell(
                                        item.getExaminationType5(),
                                        item.getExtExaminationResultColumn5(),
                                        item.getUnitLabel5(),
                                        item.getOutlierSection5()));
                            } catch (Exception e) {
                                setGraphic(null);
                            } // end try
                        } else {
                            setGraphic(null);
                        } // end if
                    } // end updateItem
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            } // end call
        });
    } // end createExaminationResultColumn5

    /**
     * 現在のページに表示する外部検査結果のリストを生成します。
     * 外部検査項目ごとに、現在のページの5件分の検査結果を設定し、
     * mExtExaminationResultHistoryListBeanListに格納する。
     * 
     * @throws Exception 例外
     */
    private void getResultHistoryRowDataList() throws Exception {

        // A new list is built each time. It is rebuilt after a search, after each page move and
        // after each item check change, and always reflects mPageNo at the time of the call.
        this.mExtExaminationResultHistoryListBeanList = new ArrayList<ExtExaminationResultHistoryListBean>();

        // One row bean is made per examination item, in item-list order. Its checked flag is taken
        // from mTargetItemCheckList at the item's 1-based displayOrder minus 1.
        for (ExtExaminationResultHistoryItemBean extExaminationResultHistoryItemBean : mExtExaminationResultHistoryItemBeanList) {
            ExtExaminationResultHistoryListBean extExaminationResultHistoryListBean = new ExtExaminationResultHistoryListBean();
            // 印刷チェック
            extExaminationResultHistoryListBean
                    .setPrintCheckExtExaminationItem(mTargetItemCheckList[extExaminationResultHistoryItemBean.getDisplayOrder() - 1]);
            // 外部検査項目
            extExaminationResultHistoryListBean.setExtExaminationItem(extExaminationResultHistoryItemBean.getExtExaminationItem());
            // 外部検査結果(1つ目～5つ目)

            Method setResult = null;
            // The setters are looked up by name with suffix 1 to 5, one set per column slot.
            // setExaminationType is looked up only on the alternate provider path. Otherwise it
            // stays null and is never invoked, so those rows carry no examination type.
            Method setUnit = null;
            Method setOutlier = null;
            Method setExaminationType = null;
            for (int i = 0; i < 5; i++) {
                if (isSelectFujiFilmExam()) {
                    setExaminationType = ExtExaminationResultHistoryListBean.class.getMethod("setExaminationType" + (i + 1), String.class);
                }

                setResult = ExtExaminationResultHistoryListBean.class.getMethod("setExtExaminationResultColumn" + (i + 1),
                        String.class);
                setUnit = ExtExaminationResultHistoryListBean.class.getMethod("setUnitLabel" + (i + 1), String.class);
                setOutlier = ExtExaminationResultHistoryListBean.class.getMethod("setOutlierSection" + (i + 1), String.class);

                // targetNo is the absolute date index for slot i+1. For example, i = 2 on page 1
                // gives 2 + 5 = 7.
                int targetNo = i + 5 * mPageNo;
                // The loop stops at the end of the detail list. With 12 dates on page 2, slots 1
                // and 2 read indexes 10 and 11, index 12 breaks the loop, and slots 3 to 5 keep
                // the bean's defaults.
                if (this.mExtExaminationResultHistoryDetailBeanList.size() <= targetNo) {
                    break;
                }
                // getResultColumn returns null when this item was not reported on that date. The
                // slot's setters are then skipped and the cell stays at the bean's defaults.
                HashMap<String, String> cell = this.getResultColumn(
                        targetNo,
                        extExaminationResultHistoryListBean.getExtExaminationItem());
                if (cell != null) {
                    if (setExaminationType != null) {
                        setExaminationType.invoke(extExaminationResultHistoryListBean, cell.get("examinationType"));
                    }
                    setResult.invoke(extExaminationResultHistoryListBean, cell.get("result"));
                    setUnit.invoke(extExaminationResultHistoryListBean, cell.get("unitLabel"));
                    setOutlier.invoke(extExaminationResultHistoryListBean, cell.get("outlierSection"));
                }
            } // end for

            // The list ends up with exactly one bean per item, in the same order as
            // mExtExaminationResultHistoryItemBeanList.
            this.mExtExaminationResultHistoryListBeanList.add(extExaminationResultHistoryListBean);
        } // end for
    }

    /**
     * 指定した日付番号の検査結果から、項目名が一致する結果のカラムを取得します。
     * 単位はICUのライブラリを使って全角から半角に変換する。
     * 一致しない場合はnullを返す。
     * 
     * @param targetNo 日付番号
     * @param itemLabel 項目名
     * @return 外部検査結果履歴のカラム
     */
    private HashMap<String, String> getResultColumn(int targetNo, String itemLabel) {

        // The provider branch follows the stored search code, not the current combo selection, so
        // rendering always matches the data loaded by the last accepted search.
        if (isSelectFujiFilmExam()) {
            // Scans the detail beans recorded for the date at targetNo. The first bean whose label
            // equals itemLabel wins, so a later duplicate label on the same date is never shown.
            for (FujiFilmExaminationDetailBean bean : mExtExaminationResultHistoryDetailBeanList.get(targetNo).getFujiFilmExaminationDetailList()) {
                if (itemLabel.equals(bean.getItemLabel())) {
                    HashMap<String, String> cell = new HashMap<String, String>();
                    cell.put("examinationType", bean.getExaminationType());
                    // On this path the stored result is the result followed directly by the
                    // additional label, and the examination type is kept for setResultCell's
                    // layout choice.
                    cell.put("result", bean.getResult() + bean.getAdditionalLabel());
                    String unit = bean.getUnitLabel();
                    if (unit != null) {
                        // The ICU Fullwidth-Halfwidth transliterator turns full-width characters
                        // in the unit into their half-width forms, for example full-width "ｍｇ"
                        // into "mg". A null unit is left as null.
                        unit = Transliterator.getInstance("Fullwidth-Halfwidth").transliterate(bean.getUnitLabel());
                    }
                    cell.put("unitLabel", unit);
                    // On this path the outlier value comes from the point location. getColor reads
                    // it with this provider's own codes.
                    cell.put("outlierSection", bean.getPointLocation());
                    return cell;
                } // end if
            } // end for
        } else {
            for (ExtExaminationDetailBean bean : mExtExaminationResultHistoryDetailBeanList.get(targetNo).getExtExaminationDetailList()) {
                if (itemLabel.equals(bean.getItemLabel())) {
                    HashMap<String, String> cell = new HashMap<String, String>();
                    // This path stores no examination type, so cell.get("examinationType") returns
                    // null for it, and the row builders skip that setter anyway.
                    cell.put("result", bean.getResult());
                    String unit = bean.getUnitLabel();
                    if (unit != null) {
                        unit = Transliterator.getInstance("Fullwidth-Halfwidth").transliterate(bean.getUnitLabel());
                    }
                    cell.put("unitLabel", unit);
                    // Here the outlier value is the detail's own outlier section, which getColor
                    // reads as "L" or "H".
                    cell.put("outlierSection", bean.getOutlierSection());
                    return cell;
                } // end if
            } // end for
        }
        // 該当する項目なし
        return null;
    } // end getResultColumn

    /**
     * 外部検査結果リストをテーブルにセットします。
     */
    private void setExtExaminationResultTable() {
        // Every row bean is wrapped in a table view data object. setItems then replaces the whole
        // list, so every visible cell runs updateItem again with the current counts and page.
        ObservableList<ExtExaminationResultHistoryListTableViewData> extExaminationResultHistoryListTableViewDataList = FXCollections.observableArrayList();
        for (ExtExaminationResultHistoryListBean bean : this.mExtExaminationResultHistoryListBeanList) {
            extExaminationResultHistoryListTableViewDataList.add(new ExtExaminationResultHistoryListTableViewData(bean));
        } // end for
        this.mExtExaminationResultTable.setItems(extExaminationResultHistoryListTableViewDataList);
    } // end setExtExaminationResultTable

    /**
     * 検査結果セルの表示内容を作成します。
     *
     * @param examinationType 区分
     * @param result 検査結果
     * @param unit 単位
     * @param outlierSection 外れ値区分
     * @return Box
     */
    private HBox setResultCell(String examinationType, String result, String unit, String outlierSection) {
    	// The box holds either one result area, or a result area followed by a unit area.
    	HBox box = new HBox();
    	// ツールチップ表示
        String tooltip;
        
        //FujiFilmの場合、単位がnullまたは空の場合は、結果のみ出力する
        if (isSelectFujiFilmExam() && StringUtils.isEmpty(unit)) {
        	// For the alternate provider with no unit the tooltip is the result alone. In every
        	// other case it is the result, the separator message and the unit.
        	tooltip = result;
        } else {
        	tooltip = result + KikiApplication.Message.getMessage("Common_BlankSepalator_Twin") + unit;
        }
              
        HBox resultArea = new HBox();
        String resultString = result;
        
        // Macでは改行を含む結果は1行目のみ表示する
        if (CommonUtil.isMac() && StringUtils.isNotEmpty(resultString) && resultString.contains(KikiApplication.Message.getMessage("Common_Changeline"))) {
            // On Mac a multi-line result shows only the text before the first line-separator
            // message, followed by "..."; the split limit of 2 keeps the remainder out. The
            // tooltip still carries the full result.
            resultString = resultString.split(KikiApplication.Message.getMessage("Common_Changeline"), 2)[0] + "..."; 
        }
        Label resultLabel = new Label(resultString);
        resultLabel.setTooltip(new Tooltip(tooltip));
        // The text color comes from getColor. It is black unless the outlier value marks the
        // result as low or high for the provider searched.
        resultLabel.setStyle(getColor(outlierSection)); //外れ値区分
        resultArea.getChildren().add(resultLabel);
        
        // An alternate-provider result whose type equals the fixed type string compared here and
        // which has no unit gets a single left-aligned area 186px wide. That is the 85px result
        // area plus the 101px unit area, so the text can use the full cell.
        if (isSelectFujiFilmExam() && examinationType.equals("\u6587\u5b57")
                && StringUtils.isEmpty(unit)) {        	
        	resultArea.setStyle("-fx-pref-width: 186px; -fx-alignment: center-left;");
        	box.getChildren().add(resultArea);
        } else { // 検査結果と単位
        	// A result of that type that has a unit stays left-aligned in the 85px area. All other
        	// results are right-aligned, so numbers line up against their units.
        	if (isSelectFujiFilmExam() && examinationType.equals("\u6587\u5b57")) {
        		resultArea.setStyle("-fx-pref-width: 85px; -fx-alignment: center-left;");
        	} else {
        		resultArea.setStyle("-fx-pref-width: 85px; -fx-alignment: center-right;");
        	}
            
            HBox unitArea = new HBox();
            // 単位
            Label unitLabel = new Label(KikiApplication.Message.getMessage("Common_BlankSepalator_Twin") + unit);
            unitLabel.setTooltip(new Tooltip(tooltip));
            unitLabel.setStyle("-fx-text-fill: #808080");
            unitArea.getChildren().add(unitLabel);
            unitArea.setStyle("-fx-pref-width: 101px; -fx-alignment: center-left;");
            
            // The result area is added before the unit area, so the unit always sits to the right
            // of the result.
            box.getChildren().add(resultArea);
            box.getChildren().add(unitArea);
        }
        
        return box;
    }
    
    /**
     * 外れ値の文字色を取得します。
     * 外れ値区分により色を変更する。
     * @param outlierSection 外れ値区分
     * @return 文字色
     */
    private String getColor(String outlierSection) {
    	// Black is the default. It also applies to null and to any unknown code, because every
    	// comparison calls equals on the literal.
    	String cssFontStyle = "-fx-text-fill: #000000";
    	if (isSelectFujiFilmExam()) {
    		// The alternate provider marks low results with "1" and high results with "5". Both
    		// map to the same blue and red that the standard "L" and "H" codes use.
    		if ("1".equals(outlierSection)) { // Low
    			cssFontStyle = "-fx-text-fill: #5cb0e3";
    		} else if ("5".equals(outlierSection)) { // High
    			cssFontStyle = "-fx-text-fill: #e44c0c";
    		}
    	} else { //"L"や"H"以外は黒
    		if ("L".equals(outlierSection)) { // Low
    			cssFontStyle = "-fx-text-fill: #5cb0e3";
    		} else if ("H".equals(outlierSection)) { // High
    			cssFontStyle = "-fx-text-fill: #e44c0c";
    		}
    	}
    	
    	return cssFontStyle;
    }

    /**
     * 開始日選択のボタン押下で開始日選択カレンダーを表示します。
     * 
     * @param event マウスイベント
     */
    public void onClickExtExaminationDateStartCalendarButton(MouseEvent event) {
        // The popup is opened with the field's current text, so a typed date is the one the
        // calendar starts from.
        mExtExaminationDateStartCalendarPopUp.showPopupText(mExtExaminationDateStart.getText());
    }

    /**
     * 終了日選択のボタン押下で終了日選択カレンダーを表示します。
     * 
     * @param event マウスイベント
     */
    public void onClickExtExaminationDateEndCalendarButton(MouseEvent event) {
        mExtExaminationDateEndCalendarPopUp.showPopupText(mExtExaminationDateEnd.getText());
    }

    /**
     * 対象日のCheckBoxをクリックした際の処理です。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickTargetDateCheckBox(ActionEvent event) {
        // The event source is cast to EnterKeyEnableCheckBox, so this handler may be bound only to
        // those five boxes.
        EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox) event.getSource();
        boolean select = check.selectedProperty().get();

        if (select) {
            // The count follows the box's new state: +1 when it is checked, -1 when it is cleared.
            this.mTargetDateCheckCount += 1;
        } else {
            this.mTargetDateCheckCount -= 1;
        } // end if

        // getIndex maps the box to its absolute date slot on this page, so the check survives page
        // changes. The boxes are then all re-enabled and disabled again by header, which keeps the
        // blank-date boxes disabled.
        mTargetDateCheckList[getIndex(check)] = select;

        // リスト印刷ボタンの制御
        setPrintButton();

        // 対象日チェックボックスを全て有効化
        setDateCheckDisable();

        // 日付のラベルがない場合のチェックボックス無効制御
        setDateCheckDisableByLabel();
    }

    /**
     * チェックボックスに対応する対象日リスト上のインデックスを取得します。
     * @param checkbox 対象のチェックボックス
     * @return 現在のページを考慮した対象日リストのインデックス
     */
    private int getIndex(EnterKeyEnableCheckBox checkbox) {
        // The number is taken from the fx:id, for example "mColumn3" gives 3, so the ids must be
        // exactly mColumn1 to mColumn5. On page 1 that box maps to 3 - 1 + 5 = 7.
        int id = Integer.valueOf(checkbox.getId().replace("mColumn", ""));
        return id - 1 + 5 * mPageNo;
    }

    /**
     * 対象日チェックボックスを全て有効化する
     */
    private void setDateCheckDisable() {
        // Every child of mColumnBox is enabled, including the boxes for blank dates. That is why
        // callers follow this with setDateCheckDisableByLabel.
        for (Node node : mColumnBox.getChildren()) {
            node.setDisable(false);
        }
    }

    /**
     * 実行ボタン押下時の処理です。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickDisplayButton(ActionEvent event) {
        // The audit log entry is written before validation. On a validation error the method
        // returns after the dialog, so no END entry is written for that click.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDisplayButton));

        // 検索条件入力項目のバリデートチェック
        validate();
        // All validation messages are shown together in one dialog. Each is prefixed with the
        // bullet message and joined by line-change messages.
        if (getErrorMsg().size() > 0) {
            // エラーダイアログの表示
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Common_Bigdot")
                    + CommonUtil.implode(KikiApplication.Message.getMessage("Common_Changeline") + KikiApplication.Message.getMessage("Common_Bigdot"), getErrorMsg()));
            return;
        }

        // The date kind is stored before searching, and the search resets the page once it is
        // accepted. Paging, CSV headers and the print setters all use the stored kind, not the
        // radio buttons' later state.
        try {
            // 表示種別を取得
            mIsSearchReportDate = mSearchReportDate.isSelected();
            // 外部検査結果の情報をテーブルに設定
            searchExaminationInfoList();

            // 前へ・後へボタンの活性制御
            setPrevNextButton();

            // 印刷ボタンの制御
            setPrintButton();
        } catch (Exception e) {
            // Any failure in the count, list or reflective row building is logged and shown with
            // one generic dialog. The END audit entry still follows.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExtExamination"), e.getMessage(), e);
            DialogManager.alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailGetExtExamination"));
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDisplayButton));
    }

    /**
     * 検索条件入力項目のバリデートチェックです。
     */
    private void validate() {
        String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
        // The error list is reset first so messages from an earlier click, or from the print name
        // check, do not carry over.
        setErrorMsg(new ArrayList<String>());
        // Each date field is checked for format on its own, with a label key that follows the
        // currently selected date kind.
        this.validateWithLabelKey(this.mExtExaminationDateStart, this.getDateStartLabelKey());
        this.validateWithLabelKey(this.mExtExaminationDateEnd, this.getDateEndLabelKey());
        // Start and end are compared only when both fields passed their format checks and both are
        // filled. A blank field on either side means an open range and is never compared.
        if (getErrorMsg().isEmpty() && !CommonUtil.strIsEmpty(this.mExtExaminationDateStart.getText())
                && !CommonUtil.strIsEmpty(this.mExtExaminationDateEnd.getText())) {
            // 開始日 <= 終了日
            Date dateStart = CommonUtil.ConvertStringToDate(dateFormat, mExtExaminationDateStart.getText());
            Date dateEnd = CommonUtil.ConvertStringToDate(dateFormat, mExtExaminationDateEnd.getText());
            // Equal dates pass. A start after the end adds one message that names the current
            // date-kind title.
            if (dateStart.getTime() > dateEnd.getTime()) {
                this.addErrValidateMsg("ExtExaminationResultHistory_Date_Input_Error", this.mSearchDateTitle.getText());
            }
        }
    }

    /**
     * 報告日/採材日選択に応じた日付テキストフィールドのラベルキーを取得します。
     * 
     * @return ラベルキー
     */
    private String getDateStartLabelKey() {
        // These keys follow the live radio button, not the stored kind, because validation runs
        // before the click stores mIsSearchReportDate.
        if (this.mSearchReportDate.isSelected()) {
            return "ExtExaminationResultHistory_Label_ReportDateStart";
        } else {
            return "ExtExaminationResultHistory_Label_SamplingDateStart";
        }
    }

    /**
     * 報告日/採材日選択に応じた日付テキストフィールドのラベルキーを取得します。
     * 
     * @return ラベルキー
     */
    private String getDateEndLabelKey() {
        if (this.mSearchReportDate.isSelected()) {
            return "ExtExaminationResultHistory_Label_ReportDateEnd";
        } else {
            return "ExtExaminationResultHistory_Label_SamplingDateEnd";
        }
    }

    /**
     * 外部検査リストを取得します。
     * 検索条件を基にModelから外部検査結果履歴を取得し、テーブル情報を更新
     * 
     * @throws Exception 例外
     */
    private void searchExaminationInfoList() throws Exception {
        String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
        Date startDate = null;
        Date endDate = null;
        // An empty field gives a null bound, and both models receive it as null.
        if (mExtExaminationDateStart.getText().length() > 0) {
            startDate = CommonUtil.ConvertStringToDate(dateFormat, mExtExaminationDateStart.getText());
        } // end if
        if (mExtExaminationDateEnd.getText().length() > 0) {

            endDate = CommonUtil.ConvertStringToDate(dateFormat, mExtExaminationDateEnd.getText());
            // The models get the day after the entered end date as the end bound.
            endDate = CommonUtil.addDays(endDate, 1);
        } // end if

        // 検索に使用する検査先のセンターコードを取得
        String prevCompanyCode = mSearchValueExtExaminationCompanyCode;
        // The new provider code is stored before counting, because isSelectFujiFilmExam reads this
        // field to choose the model used just below. The previous code is saved so that a rejected
        // search can restore it.
        mSearchValueExtExaminationCompanyCode = mExtExaminationCompanyList.get(mExtExaminationCompany.getSelectionModel().getSelectedIndex())[0];
        // 検索に使用する契約先コードを取得
        String extexaminationTargetContractNo = mExtExaminationCompanyList.get(mExtExaminationCompany.getSelectionModel().getSelectedIndex())[2];
        
        int extexaminationInfoListCount;
        // The count query picks the model by provider. The standard model also receives the center
        // code and an auth-info-based model, while the alternate model is queried by animal id and
        // contract number.
        if (isSelectFujiFilmExam()) {
            // 富士フイルム外部検査情報リストのヒット件数の取得
        	FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
        	extexaminationInfoListCount = fujiFilmExaminationModel.getFujiFilmExaminationResultHistoryListCount(
                mAnimalBean.getId(), extexaminationTargetContractNo, mIsSearchReportDate, startDate, endDate);
        } else {
            // 外部検査結果のヒット件数取得
            ExtExaminationModel extExaminationModel = new ExtExaminationModel(KikiApplication.getAuthInfo());
            extexaminationInfoListCount = extExaminationModel.getExtExaminationResultHistoryListCount(
                    mAnimalBean.getId(), mSearchValueExtExaminationCompanyCode, extexaminationTargetContractNo, mIsSearchReportDate, startDate, endDate);
        }

        // 0件の場合
        if (extexaminationInfoListCount == 0) {
            // A zero-hit search is still accepted. It resets paging, all check state, the dates
            // and both lists, stores the search inputs for the CSV, blanks the headers, disables
            // the date boxes and empties the table. The caller then updates the paging and print
            // buttons.
            mExtExaminationResultTable.setPlaceholder(new Text(
                    KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
            this.mHitNum = extexaminationInfoListCount;
            this.mCount.setText(String.valueOf(this.mHitNum));
            this.mPageNo = 0;
            this.mTargetDateCheckCount = 0;
            // With mHitNum now 0, initTargetDateCheckList clears all 200 date slots and leaves the
            // count at 0.
            this.initTargetDateCheckList();
            this.initTargetItemCheckList(0);
            // With every slot cleared, this unchecks all five date boxes on the screen.
            this.setDateCheckSelected();

            // 外部検査項目の日付を削除
            mExtExaminationDateList.clear();
            this.mExtExaminationResultHistoryItemBeanList = new ArrayList<ExtExaminationResultHistoryItemBean>();
            this.mExtExaminationResultHistoryDetailBeanList = new ArrayList<ExtExaminationResultHistoryDetailBean>();
            mSearchValueExtExaminationCompany = mExtExaminationCompany.getSelectionModel().getSelectedItem();
            mSearchValueExtExaminationDateStart = mExtExaminationDateStart.getText();
            mSearchValueExtExaminationDateEnd = mExtExaminationDateEnd.getText();
            this.setExaminationDate();

            this.setDateCheckDisableByLabel();

            // Clearing the items also removes the old rows, since the lists behind them were just
            // replaced.
            mExtExaminationResultTable.getItems().clear();

            return;
        }

        // 最大数を超える場合エラー
        if (200 < extexaminationInfoListCount) {
            // A result above 200 is rejected before any other state changes. Restoring the old
            // code keeps isSelectFujiFilmExam consistent with the data still on screen. The limit
            // also matches the 200 slots of mTargetDateCheckList, so 201 hits are rejected while
            // 200 are accepted.
            mSearchValueExtExaminationCompanyCode = prevCompanyCode;
            DialogManager.alertDialog("mainStage",
                    KikiApplication.Message.getMessage("InspectionResultHistory_Over_List"));
            return;
        }

        // ページ番号を０始まりに戻す。
        this.mPageNo = 0;

        // From here the search is accepted. The hit count must be set before
        // initTargetDateCheckList, which checks the newest 20 slots counted from mHitNum.
        this.mHitNum = extexaminationInfoListCount;
        this.mCount.setText(String.valueOf(this.mHitNum));

        if (isSelectFujiFilmExam()) {
            // 富士フイルム外部検査リストの取得
        	FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
            // The alternate provider's details are fetched once. Both the item list and the
            // per-date detail list are then derived from that single result.
            ArrayList<FujiFilmExaminationResultHistoryDetailBean> historyDetailList = fujiFilmExaminationModel.getFujiFilmExaminationResultHistoryDetailList(
                    this.mAnimalBean.getId(), extexaminationTargetContractNo, this.mIsSearchReportDate, startDate, endDate);
            this.mExtExaminationResultHistoryItemBeanList = fujiFilmExaminationModel.getExtExaminationResultHistoryItemList(historyDetailList);
            this.mExtExaminationResultHistoryDetailBeanList = fujiFilmExaminationModel.getExtExaminationResultHistoryDetailList(historyDetailList, this.mIsSearchReportDate);
        } else {

            // 外部検査リストの取得
            ExtExaminationModel extExaminationModel = new ExtExaminationModel(KikiApplication.getAuthInfo());
            // The standard provider runs separate item and detail queries with the same filters,
            // so the two lists describe the same search.
            this.mExtExaminationResultHistoryItemBeanList = extExaminationModel.getExtExaminationResultHistoryItemList(
                    this.mAnimalBean.getId(), mSearchValueExtExaminationCompanyCode, extexaminationTargetContractNo, this.mIsSearchReportDate, startDate, endDate);
            this.mExtExaminationResultHistoryDetailBeanList = extExaminationModel.getExaminationResultHistoryDetailList(this.mAnimalBean.getId(),
                    this.mSearchValueExtExaminationCompanyCode, extexaminationTargetContractNo, this.mIsSearchReportDate, startDate, endDate);
        }

        // 外部検査項目の日付を移し替え
        this.mExtExaminationDateList.clear();
        // One date entry is kept per detail bean, at the same index. A null target date stays a
        // null entry, which later appears as a blank header and a disabled checkbox.
        for (ExtExaminationResultHistoryDetailBean bean : this.mExtExaminationResultHistoryDetailBeanList) {
            this.mExtExaminationDateList.add(bean.getTargetDate() == null ? null : this.mDateFormat.format(bean
                    .getTargetDate()));
        }
        // 対象日、外部検査項目をリセットし、デフォルト選択する
        this.initTargetDateCheckList();
        // The item check array is sized to the new item count. It must exist before
        // getResultHistoryRowDataList, which reads it by each item's displayOrder.
        this.initTargetItemCheckList(this.mExtExaminationResultHistoryItemBeanList.size());
        // 表示用リストBeanを生成
        this.getResultHistoryRowDataList();

        // Order matters here. The rows have just been built, so setItemCheckSelected can mark the
        // first 28 of them. The date boxes are set from the new slots and re-enabled, and only
        // then are blank headers applied and the table filled.
        this.setDateCheckSelected();
        this.setDateCheckDisable();
        this.setItemCheckSelected();

        // 検査結果対象日ラベル設定
        setExaminationDate();

        // 対象日チェックボックス無効制御(ラベルが無い日付のチェックボックス)
        setDateCheckDisableByLabel();

        // 取得したリストBeanデータからテーブルオブジェクトに表示する
        this.setExtExaminationResultTable();

        // CSV出力用に検索項目を格納する。
        mSearchValueExtExaminationCompany = mExtExaminationCompany.getSelectionModel().getSelectedItem();
        // The CSV header values are captured only after a search is accepted. They reflect the
        // searched inputs, not later edits to the fields.
        mSearchValueExtExaminationDateStart = mExtExaminationDateStart.getText();
        // These stored values feed createDownloadAnimalData, so the CSV describes the accepted
        // search even if the fields are edited afterwards.
        mSearchValueExtExaminationDateEnd = mExtExaminationDateEnd.getText();
    }

    /**
     * ヒット件数に応じた対象日チェックリストの初期化を行います。
     * デフォルトで直近20件までチェック済みにする
     */
    private void initTargetDateCheckList() {
        // The count is rebuilt from zero together with the flags, so it always equals the number
        // of true slots.
        this.mTargetDateCheckCount = 0;
        // Only the last 20 hits start checked. With 27 hits, start is 7 and slots 7 to 26 are
        // checked, 20 in all; with 8 hits, start falls back to 0 and all 8 are checked.
        int start = mHitNum - 20;
        if (start < 0) {
            start = 0;
        } // end if

        // All 200 slots are rewritten, so flags left from a larger earlier search are cleared.
        for (int i = 0; i < 200; i++) {
            if (start <= i && i < mHitNum) {
                this.mTargetDateCheckList[i] = true;
                this.mTargetDateCheckCount += 1;
            } else {
                this.mTargetDateCheckList[i] = false;
            } // end if
        }
    }

    /**
     * 対象項目リストの初期化を行います。
     * 
     * @param max 項目数
     */
    private void initTargetItemCheckList(int max) {
        // A new array starts all false with a zero count. max 0 gives an empty array, which is
        // used after a zero-hit search.
        this.mTargetItemCheckCount = 0;
        this.mTargetItemCheckList = new boolean[max];
    }

    /**
     * 対象日リストにチェックを入れます。
     */
    private void setDateCheckSelected() {
        // Every child of mColumnBox is cast to EnterKeyEnableCheckBox, so that HBox must hold only
        // the five date boxes. setSelected fires no ActionEvent, so onClickTargetDateCheckBox and
        // its count are not triggered here.
        ObservableList<Node> childrenList = mColumnBox.getChildren();
        for (int i = 0; i < childrenList.size(); i++) {
            EnterKeyEnableCheckBox node = ((EnterKeyEnableCheckBox) childrenList.get(i));
            node.setSelected(mTargetDateCheckList[getIndex(node)]);
        }
    }

    /**
     * 表示内容リストにチェックを入れる（先頭から最大28件まで）
     */
    private void setItemCheckSelected() {
        // The first 28 rows are checked. Row position i is used as the array index, which matches
        // item-list order because the rows were built from that list. The count grows from the
        // zero that initTargetItemCheckList left.
        for (int i = 0; i < this.mExtExaminationResultHistoryListBeanList.size(); i++) {
            if (i < 28) {
                this.mExtExaminationResultHistoryListBeanList.get(i).setPrintCheckExtExaminationItem(true);
                this.mTargetItemCheckList[i] = true;
                this.mTargetItemCheckCount++;
            } else {
                this.mExtExaminationResultHistoryListBeanList.get(i).setPrintCheckExtExaminationItem(false);
                this.mTargetItemCheckList[i] = false;
            }
        } // end for
    }

    /**
     * 前の５日付分の結果表示へ戻ります。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickPrevButton(ActionEvent event) {
        // The audit log records the button action around the page move.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));

        try {
            // 最初のページだったら戻る検索しない。
            if (this.mPageNo > 0) {
                // After a page move the headers are set first, then the rows and the table, then
                // the date boxes are restored from their absolute slots. Boxes are re-enabled
                // before blank-date boxes are disabled, so a box disabled on a short page does not
                // stay disabled.
                this.mPageNo--;
                // 検査結果対象日ラベル設定
                setExaminationDate();
                // 表示用リストBeanを生成
                this.getResultHistoryRowDataList();
                // 取得したリストBeanデータからテーブルオブジェクトに表示する
                this.setExtExaminationResultTable();

                this.setDateCheckSelected();
                this.setDateCheckDisable();
                this.setDateCheckDisableByLabel();
            }

            // The buttons are refreshed even when no move happened, which keeps them in step with
            // mPageNo.
            setPrevNextButton();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExtExamination"), e.getMessage(), e);
            DialogManager.alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailGetExtExamination"));
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
    }

    /**
     * 次の５日付分の結果表示へ移ります。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickNextButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));

        try {
            // 最後のページだったら次の検索しない。
            if ((mHitNum / 5) + (mHitNum % 5 == 0 ? 0 : 1) > mPageNo + 1) {
                this.mPageNo++;
                // 検査結果対象日ラベル設定
                setExaminationDate();
                // 表示用リストBeanを生成
                this.getResultHistoryRowDataList();
                // 取得したリストBeanデータからテーブルオブジェクトに表示する
                this.setExtExaminationResultTable();

                this.setDateCheckSelected();
                this.setDateCheckDisable();
                this.setDateCheckDisableByLabel();
            }

            setPrevNextButton();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExtExamination"), e.getMessage(), e);
            DialogManager.alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailGetExtExamination"));
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
    }

    /**
     * 全クリアを行います。
     * 表示項目の一覧画面のチェックボックスを全て解除します。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickAllClearButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAllClearButton));

        // Only the item checks are cleared. The array is reallocated all false with a zero count,
        // and the existing row beans are updated in place rather than rebuilt. Date checks are
        // untouched, and since no item is checked, printing becomes disabled.
        this.initTargetItemCheckList(this.mExtExaminationResultHistoryItemBeanList.size());
        for (int i = 0; i < this.mExtExaminationResultHistoryListBeanList.size(); i++) {
            this.mExtExaminationResultHistoryListBeanList.get(i).setPrintCheckExtExaminationItem(false);
        }
        // 取得したリストBeanデータからテーブルオブジェクトに表示する
        setExtExaminationResultTable();

        // リスト印刷ボタンの制御
        setPrintButton();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAllClearButton));
    }

    /**
     * 動物情報画面へ移動します。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickReturnButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        // Returns to the animal information screen. Unlike showErrorDialog, which calls the
        // no-argument form, this passes true.
        AnimalInfoReferView view = new AnimalInfoReferView();
        view.showAnimalInfoRefer(true);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * CSVを出力します。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onDownloadButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

        // Both headers are built outside the try. Only the data building and the file writing
        // report failures through the CSV error dialog.
        String[] animalHeader = createDownloadAnimalHeaderData();

        String[] examinationHeader = createDownloadExaminationHeaderData();

        try {
            ArrayList<String[]> animalData = createDownloadAnimalData();

            ArrayList<String[]> examinationData = createDownloadExaminationData();

            // One CSV file is written with two sections. Each header row is followed by its data,
            // the animal section first and the examination section second.
            CommonUtil.createMultiCsvFile(getStageName(),
                    new String[][] { animalHeader, examinationHeader },
                    animalData, examinationData);

        } catch (Exception e) {
            // A CSV failure is logged and shown, then the method returns without the END audit
            // entry.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
            return;
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
    }

    /**
     * 個体ヘッダーを作成します。
     * 
     * @return 個体ヘッダー
     */
    private String[] createDownloadAnimalHeaderData() {
        // The two range headers follow the stored date kind from the last accepted search, so they
        // match the values written in createDownloadAnimalData.
        return new String[] {
                KikiApplication.Message.getMessage("CSVHeader_ExtExaminationResultHistory_KarteNo"),
                KikiApplication.Message.getMessage("CSVHeader_ExtExaminationResultHistory_AnimalName"),
                KikiApplication.Message.getMessage("CSVHeader_ExtExaminationResultHistory_KeeperName"),
                KikiApplication.Message.getMessage("CSVHeader_ExtExaminationResultHistory_Species"),
                KikiApplication.Message.getMessage("CSVHeader_ExtExaminationResultHistory_Company"),
                KikiApplication.Message.getMessage(
                        this.mIsSearchReportDate
                                ? "CSVHeader_ExtExaminationResultHistory_ReportDateStart"
                                : "CSVHeader_ExtExaminationResultHistory_SamplingDateStart"),
                KikiApplication.Message.getMessage(
                        this.mIsSearchReportDate
                                ? "CSVHeader_ExtExaminationResultHistory_ReportDateEnd"
                                : "CSVHeader_ExtExaminationResultHistory_SamplingDateEnd") };
    }

    /**
     * ヘッダーを作成します。
     * 
     * @return ヘッダー
     */
    private String[] createDownloadExaminationHeaderData() {
        // The header row holds the item label title and then every date in
        // mExtExaminationDateList, across all pages and whether or not the date is checked. Null
        // dates stay in the list, so columns line up with createDownloadExaminationData.
        List<String> resultList = new ArrayList<String>();
        resultList.add(KikiApplication.Message
                .getMessage("CSVHeader_ExtExaminationResultHistory_ItemLabel"));
        for (String date : this.mExtExaminationDateList) {
            resultList.add(date);
        }
        return resultList.toArray(new String[0]);
    }

    /**
     * 個体データを作成します。
     * 
     * @return 個体データ
     */
    private ArrayList<String[]> createDownloadAnimalData() {
        
        ArrayList<String[]> resultList = new ArrayList<String[]>();

        // The animal fields are taken from the displayed labels. Company and range come from the
        // stored search values, so the company is the combo text, including any centralized-group
        // prefix.
        String[] animalData = new String[] {
                mKarteNo.getText(),
                mAnimalName.getText(),
                mKeeperName.getText(),
                mSpecies.getText(),
                mSearchValueExtExaminationCompany,
                mSearchValueExtExaminationDateStart,
                mSearchValueExtExaminationDateEnd };
        resultList.add(animalData);
        
        return resultList;
    }

    /**
     * データを作成します。
     * 
     * @return データ
     */
    private ArrayList<String[]> createDownloadExaminationData() {
        
        ArrayList<String[]> resultList = new ArrayList<String[]>();

        // Every item is written, whatever its print check. Each row holds the item label and then
        // one cell per date index, in the same order as the header.
        for (ExtExaminationResultHistoryItemBean itemBean : this.mExtExaminationResultHistoryItemBeanList) {
            List<String> extExamination = new ArrayList<String>();
            String itemLabel = itemBean.getExtExaminationItem();
            extExamination.add(itemLabel);
            for (int i = 0; i < this.mExtExaminationDateList.size(); i++) {
                HashMap<String, String> cell = this.getResultColumn(i, itemLabel);
                // A found cell is written as the result followed directly by the unit, with no
                // separator. A date on which the item was not reported gives an empty string.
                extExamination.add(cell != null ? cell.get("result") + cell.get("unitLabel") : "");
            }
            resultList.add(extExamination.toArray(new String[0]));
        }
        
        return resultList;
    }

    /**
     * リスト印刷ボタン押下時の処理です。
     * 帳票印刷を行う。
     * 
     * @param event アクションイベント
     */
    @FXML
    private void onClickPrintListButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // These empty beans are replaced inside the try. When building them fails, the print error
        // dialog is shown and nothing is printed.
        Animal animal = new Animal();
        Keeper keeper = new Keeper();
        Hospital hospital = new Hospital();

        try {
            // The report beans are built from the stored animal and keeper ids with their master
            // maps, so printing does not depend on the labels shown on screen.
            animal = PrintUtil.createReportAnimalBean(this.mAnimalBean.getId(), MasterMap.createForAnimal());
            keeper = PrintUtil.createReportKeeperBean(this.mKeeperBean.getId(), MasterMap.createForKeeper());
            hospital = PrintUtil.createReportHospitalBean();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
            return;
        }

        // The keeper's family and first names are checked as one string, together with the
        // animal's first name. Any hit blocks printing with the joined messages.
        ArrayList<String> msgList = validateIncludeModifiedUtf8(keeper.getFamilyName() + keeper.getFirstName(), animal.getFirstName());
        if (msgList.size() > 0) {
            alertDialog("mainStage", CommonUtil.implode("", msgList));
            return;
        }

        try {
            // Pages are built from the checked dates and items, padded to 28 rows each, then
            // printed. Any failure shows the print error dialog.
            ArrayList<ExtExaminationReportListBean> report = this.getPrintListBean(animal, keeper, hospital);
            this.addEmptyList(report);
            this.execListPrint(report);
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
            return;
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
    }

    /**
     * 個体名・飼育者氏名に印刷できない文字が含まれているか否かのチェックをします。
     *
     * @param keeperName 飼育者氏名
     * @param animalName 個体名
     * @return エラーメッセージリスト
     */
    private ArrayList<String> validateIncludeModifiedUtf8(String keeperName, String animalName) {
        // This method shares the controller's error list with validate and resets it first, so its
        // result holds only the print name check.
        setErrorMsg(new ArrayList<String>());

        if (CommonUtil.isIncludeModifiedUtf8(keeperName) || CommonUtil.isIncludeModifiedUtf8(animalName)) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
        return getErrorMsg();
    }

    /**
     * リスト印刷するデータの取得を行います。
     * チェック済みの対象日を5件ずつページに分け、各ページに個体・飼育者・病院情報と外部検査情報を格納する。
     * 
     * @param animal 個体Bean
     * @param keeper 飼育者Bean
     * @param hospital 病院Bean
     * @return 帳票印刷用データ
     * @throws Exception 例外
     */
    private ArrayList<ExtExaminationReportListBean> getPrintListBean(Animal animal, Keeper keeper,
            Hospital hospital)
            throws Exception {

        ArrayList<ExtExaminationReportListBean> extExaminationReportListBeanList = new ArrayList<ExtExaminationReportListBean>();

        // チェック済みの対象日のインデックスを取得
        ArrayList<Integer> targetDateListIndex = getTargetDateListIndex();
        // One print date, formatted with the screen date pattern, is shared by every page of this
        // print run.
        String printDate = mDateFormat.format(new Date());
        int fromIndex = 0;
        int toIndex = 5;
        boolean exec = true;
        while (exec) {
            // totalより大きくなったらtotalにあわせる。
            if (toIndex >= targetDateListIndex.size()) {
                toIndex = targetDateListIndex.size();
                // ループから抜ける
                exec = false;
            } // end if

            // The sublist is copied into its own list before being handed to the page builder, so
            // the page keeps these indexes after the loop moves on.
            ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));
            ExtExaminationReportListBean extExaminationReportListBean = getPrintListBeanPerPage(tmpList);
            extExaminationReportListBean.setReportAnimalBean(animal);
            extExaminationReportListBean.setReportKeeperBean(keeper);
            extExaminationReportListBean.setReportHospitalBean(hospital);
            // The stored combo text is mapped back to its index in the combo items, and the plain
            // name is taken from element [1] of that list row. If two items have the same text,
            // indexOf returns the first.
            extExaminationReportListBean.setCompanyName(
                    this.mExtExaminationCompanyList.get(this.mExtExaminationCompany
                            .getItems().indexOf(this.mSearchValueExtExaminationCompany))[1]);
            extExaminationReportListBean.setPrintDate(printDate);
            extExaminationReportListBeanList.add(extExaminationReportListBean);

            // 次のページへ
            fromIndex += 5;
            // Both ends of the window move together, so each pass takes the next 5 checked dates.
            toIndex += 5;
        }

        return extExaminationReportListBeanList;
    }

    /**
     * TRUEになっているインデックスのリストを取得します。
     * 
     * @return チェック済みの対象日のインデックスのリスト
     */
    private ArrayList<Integer> getTargetDateListIndex() {
        // Scans all 200 slots in ascending order. Print pages therefore list the checked dates
        // oldest index first, regardless of the page they were checked on.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < mTargetDateCheckList.length; i++) {
            if (mTargetDateCheckList[i]) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * リスト印刷1ページ分の情報を取得します。
     * 外部検査情報等を格納する。
     * 
     * @param targetDateListIndex このページに出力する対象日のインデックスのリスト
     * @return 1ページ分のリストBean
     * @throws Exception 例外
     */
    private ExtExaminationReportListBean getPrintListBeanPerPage(ArrayList<Integer> targetDateListIndex) throws Exception {

        ExtExaminationReportListBean extExaminationReportListBean = new ExtExaminationReportListBean();

        // 外部検査項目の値を取得
        ArrayList<ExtExaminationResultHistoryListBean> detailList = new ArrayList<ExtExaminationResultHistoryListBean>();
        // The class value "2" for the alternate provider or "1" otherwise is set on every detail
        // row, including padding rows, for use in the report.
        String extExamClass;
        if (isSelectFujiFilmExam()) {
            extExamClass = "2"; // 富士フイルム(帳票で使用)
        } else {
            extExamClass = "1"; // 富士フイルム以外(帳票で使用)
        }
        
        for (ExtExaminationResultHistoryItemBean extExaminationResultHistoryItemBean : mExtExaminationResultHistoryItemBeanList) {
            // Unchecked items are skipped, so a page holds only the checked items, in item-list
            // order.
            if (!mTargetItemCheckList[extExaminationResultHistoryItemBean.getDisplayOrder() - 1]) {
                // 非表示の場合はスキップ
                continue;
            }

            ExtExaminationResultHistoryListBean extExaminationResultHistoryListBean = new ExtExaminationResultHistoryListBean();

            // 印刷チェック
            extExaminationResultHistoryListBean
                    .setPrintCheckExtExaminationItem(mTargetItemCheckList[extExaminationResultHistoryItemBean
                            .getDisplayOrder() - 1]);
            // 外部検査項目
            extExaminationResultHistoryListBean.setExtExaminationItem(extExaminationResultHistoryItemBean
                    .getExtExaminationItem());

            // 外部検査結果(1つ目～5つ目)
            Method setExaminationType = null;
            Method setResult = null;
            Method setUnit = null;
            Method setOutlier = null;
            // Slot i+1 on the report page takes the date at targetDateListIndex.get(i). The caller
            // passes at most 5 indexes, so the setter suffixes stay within 1 to 5.
            for (int i = 0; i < targetDateListIndex.size(); i++) {
                if (isSelectFujiFilmExam()) {
                    setExaminationType = ExtExaminationResultHistoryListBean.class
                            .getMethod("setExaminationType" + (i + 1), String.class);
                }

                setResult = ExtExaminationResultHistoryListBean.class
                        .getMethod("setExtExaminationResultColumn" + (i + 1), String.class);
                setUnit = ExtExaminationResultHistoryListBean.class
                        .getMethod("setUnitLabel" + (i + 1), String.class);
                setOutlier = ExtExaminationResultHistoryListBean.class
                        .getMethod("setOutlierSection" + (i + 1), String.class);

                // Indexes beyond the detail list stop the slot loop. The remaining slots keep the
                // bean's defaults.
                if (this.mExtExaminationResultHistoryDetailBeanList.size() <= targetDateListIndex.get(i)) {
                    break;
                }
                // The same getResultColumn lookup as on screen fills each slot, so printed values
                // match the table's result, unit and outlier values.
                HashMap<String, String> cell = this.getResultColumn(
                        targetDateListIndex.get(i),
                        extExaminationResultHistoryListBean.getExtExaminationItem());
                if (cell != null) {
                    if (setExaminationType != null) {
                        setExaminationType.invoke(extExaminationResultHistoryListBean, cell.get("examinationType"));
                    }
                    setResult.invoke(extExaminationResultHistoryListBean, cell.get("result"));
                    setUnit.invoke(extExaminationResultHistoryListBean, cell.get("unitLabel"));
                    setOutlier.invoke(extExaminationResultHistoryListBean, cell.get("outlierSection"));
                }
            } // end for
            extExaminationResultHistoryListBean.setExtExamClass(extExamClass);
            detailList.add(extExaminationResultHistoryListBean);
        }
        
        extExaminationReportListBean.setExtExaminationDetailList(detailList);
        // 対象日リスト
        ArrayList<String> dateList = new ArrayList<String>();
        // The page's date headers are taken from the same indexes as its result slots, so slot k
        // and date k always refer to the same examination date.
        for (int index : targetDateListIndex) {
            dateList.add(this.mExtExaminationDateList.get(index));
        } // end for
        extExaminationReportListBean.setReportDateList(dateList);

        return extExaminationReportListBean;
    }

    /**
     * 各ページの外部検査リストが28行になるまで空の行を追加します。
     * 
     * @param report 帳票印刷情報
     */
    private void addEmptyList(ArrayList<ExtExaminationReportListBean> report) {
        // Every page is padded with empty rows until it has 28. A page that already has 28 or more
        // rows is left as it is.
        for (int i = 0; i < report.size(); i++) {
            while (report.get(i).getExtExaminationDetailList().size() < 28) {
                ExtExaminationResultHistoryListBean extExaminationResultHistoryListBean = new ExtExaminationResultHistoryListBean();
                // Padding rows carry the same class value as the data rows, so the report treats
                // them the same way.
                if (isSelectFujiFilmExam()) {
                    extExaminationResultHistoryListBean.setExtExamClass("2"); // 富士フイルム(帳票で使用)
                } else {
                    extExaminationResultHistoryListBean.setExtExamClass("1"); // 富士フイルム以外(帳票で使用)
                }
                report.get(i).getExtExaminationDetailList().add(extExaminationResultHistoryListBean);
            } // end while
        } // end for
    }

    /**
     * リスト印刷を行います。
     * 
     * @param list 帳票印刷情報
     * @throws KikiException Jasperファイルの設定に失敗した場合
     * @throws Exception 例外
     */
    private void execListPrint(ArrayList<ExtExaminationReportListBean> list) throws Exception {

        CommonPrint commonPrint = new CommonPrint();
        String jasperFileName = "ExtExaminationResultHistory.jasper";

        // If the report template cannot be loaded, a KikiException is thrown, which
        // onClickPrintListButton shows as the print error dialog.
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The subreport directory is a classpath-style path under the print package, passed to the
        // report as SUBREPORT_DIR.
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

        // The OS parameter is set only on Windows, so on other systems the report receives no OS
        // parameter.
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }

        // ページ数の設定
        params.put("PAGE_NUMBER_TOTAL", list.size());

        // Each page is its own one-bean data source. The first call sets the print data and later
        // calls append pages with the same template. The same params map is reused, with
        // PAGE_NUMBER_NOW updated to i + 1 before each call.
        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", i + 1);

            ArrayList<ExtExaminationReportListBean> tmpList = new ArrayList<ExtExaminationReportListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            } // end if
        } // end for

        // The collected pages are written out as PDF output and then sent to printing.
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);
    }

    /**
     * フォーカスコンポーネントの制御を行います。
     */
    private void setFocusComponent() {
        // 検索日種別の選択処理
        mSearchDateToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // The range title follows the radio button as soon as it changes, while the search
            // still uses the kind stored at display time.
            if (newValue != null) {
                RadioButton select = (RadioButton) newValue;
                mSearchDateTitle.setText(select.getText());
            } // end if
        });

        mExtExaminationResultTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // A plain Tab in the table moves focus to the Return button. The event is
                // consumed, and the focus request runs later so the table's own key handling
                // cannot take the focus back.
                if (keyEvent.getCode() == KeyCode.TAB) {
                    // TABキー入力の場合、かつShiftが押下されていない場合は「戻る」にフォーカスを移動する
                    if (!keyEvent.isShiftDown()) {
                        keyEvent.consume();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mReturnButton.requestFocus();
                            }
                        });
                    }
                }
            }
        });

        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Shift+Tab on the Return button moves focus back to the table, mirroring the
                // forward Tab above.
                if (keyEvent.getCode() == KeyCode.TAB) {
                    // TABキー入力の場合、かつShiftが押下されている場合は、テーブルにフォーカスを移動する
                    if (keyEvent.isShiftDown()) {
                        keyEvent.consume();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mExtExaminationResultTable.requestFocus();
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * 検索時の検査先が富士フイルムか判定します。
     * 
     * @return true:富士フイルムを検索対象にする、false:富士フイルムを検索対象にしない。
     */
    private boolean isSelectFujiFilmExam() {
        
        // Compares the stored code from the last accepted search with the fixed provider code.
        // Before any search the code is empty, so the standard provider path is used.
        return mSearchValueExtExaminationCompanyCode.equals("FujiFilm");
    }

}
