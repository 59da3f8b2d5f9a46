/*
 * Drives a JavaFX screen that lists the karte records found by a stored animal and karte search
 * condition. The records are grouped by day in a table and rendered page by page as HTML in a
 * WebView. The extraction buttons fill a condition map and rerun the database query, while the
 * karte-type toggles and a click on a day only refilter the last query result in memory. Every
 * search runs in a background SearchTask that queries the database when asked, filters by type and
 * day, returns to page one and builds the HTML; the table, page label and web view are then
 * redrawn on the FX thread. Links clicked in the page reach the controller through JavaConnector,
 * which prints PDFs or opens a browser, and the saved PDFs are deleted when the screen closes.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DailyKarteBean;
import com.belnonex.jp.kiki.bean.DailyKarteTableViewData;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.EnterKeyEnableToggleButton;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import netscape.javascript.JSObject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * State shared by the handlers and the search task works like this. mRetrieveType maps condition
 * keys (examination, preventive, the other-checkbox keys and a few Boolean keys) to an id list or
 * true, and is cleared before each new extraction. mKarteBeanList holds the last database result,
 * mCurrentBeanList holds the type- and day-filtered subset that paging reads, and mStartedAt holds
 * the chosen day text, with empty meaning no day filter. mInitializeFlg is true only until the
 * first database search, and mDbSearchFlg asks the next task to query the database before
 * filtering.
 */
public class KarteSearchResultController extends KikiBaseController implements Initializable {

    /** KarteViewerMain */
    @FXML
    private AnchorPane mAnchorKarteViewerPane;

    /** 日毎カルテ一覧のテーブルView */
    @FXML
    private TableView<DailyKarteTableViewData> mMedicalRecordsTableView;

    /** 区分カラム */
    @FXML
    private TableColumn<DailyKarteTableViewData, DailyKarteBean> mAssortKarte;

    /** 診療日カラム */
    @FXML
    private TableColumn<DailyKarteTableViewData, DailyKarteBean> mMedicalDate;

    /** カルテView HTML */
    private String mKarteViewHtml;

    /** カルテView WebView */
    @FXML
    private WebView mKarteView;

    /** ボタンHBox */
    @FXML
    private HBox mButtonHbox;

    /** 閉じるボタン */
    @FXML
    private EnterKeyEnableButton mCloseButton;

    /** 抽出条件HBox */
    @FXML
    private HBox mRetrieveArrow;

    /** 予防▲部分 */
    @FXML
    private AnchorPane mPreventiveArrow;

    /** 検査▲部分 */
    @FXML
    private AnchorPane mExaminationArrow;

    /** 病院カルテチェック */
    @FXML
    private EnterKeyEnableToggleButton mHospKarte;

    /** 手術カルテチェック */
    @FXML
    private EnterKeyEnableToggleButton mOpeKarte;

    /** 外来カルテチェック */
    @FXML
    private EnterKeyEnableToggleButton mOutKarte;

    /** 全て抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveAll;

    /** 検査－検査結果抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveExamination;

    /** 検査－全て抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveExaminationAll;

    /** 検査－便抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveFecesExamination;

    /** 検査－様式名コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mRetrieveFormat;

    /** 画像抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveImage;

    /** メモ抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveMemo;

    /** その他抽出ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveOther;

    /** 抽出種類押下時のアンカーペイン */
    @FXML
    private AnchorPane mRetrieveAnchorPane;

    /** 予防項目抽出箇所 */
    @FXML
    private HBox mRetrievePreventivHbox;

    /** 検査項目抽出箇所 */
    @FXML
    private HBox mRetrieveExaminationHbox;

    /** 予防ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventive;

    /** 予防－ALLボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveAll;

    /** 予防－フィラリアボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveFilaria;

    /** 予防－ノミダニボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveFreatick;

    /** 予防－狂犬病ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveRabies;

    /** 予防－ワクチンボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveVaccine;

    /** 身体測定ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveSomatometry;

    /** 尿分析ボタン */
    @FXML
    private EnterKeyEnableToggleButton mRetrieveUrineAnalysis;

    /** その他AllアンカーPane */
    @FXML
    private AnchorPane mOtherAllAnchorPane;

    /** その他アンカーPane */
    @FXML
    private AnchorPane mOtherAnchorPane;

    /** ALLのチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mAllCheck;

    /** 麻酔チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mAnesthesia;

    /** 症状チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mComplaint;

    /** 診断チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mDiagnose;

    /** イベントメモチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mEventMemo;

    /** 排泄チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mExcreta;

    /** 摂食チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mMeal;

    /** メモチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mMemo;

    /** 状態観察チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mObservation;

    /** 術式チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mOperationMethod;

    /** 所見チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mPhysicalFindings;

    /** 処方チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mPrescribe;

    /** 処置チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mTreatment;

    /** バイタルチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mVital;

    /** 抽出（その他）ボタン */
    @FXML
    private EnterKeyEnableButton mRetrieveOtherSearch;

    /** キャンセルボタン */
    @FXML
    private EnterKeyEnableButton mRetrieveOtherCansel;

    /** 戻るボタン */
    @FXML
    private EnterKeyEnableButton mPrevButton;

    /** ページラベル */
    @FXML
    private Label mPageNum;

    /** 次へボタン */
    @FXML
    private EnterKeyEnableButton mNextButton;

    /** 日毎診療カルテリスト */
    private ArrayList<MedicalRecordsKarteListBean> mKarteBeanList = new ArrayList<>();

    /** 選択した日付 */
    private String mStartedAt = "";

    /**
     * カルテ種別アイコンのキャッシュ
     */
    private static Map<String, Image> mAssortKarteIconCache = new HashMap<>();

    /** 抽出条件アンカーペインの高さ */
    private static final int RETRIEVE_ANCHORPANE_HEIGHT = 42;

    /** 契約番号ごとのカルテ番号接頭辞Map */
    private static Map<String, String> mKarteNoPrefixMap = null;

    /** 抽出条件HashMap */
    private Map<String, Object> mRetrieveType = new HashMap<>();

    /** 抽出条件その他の抽出を行ったかのチェックフラグ */
    private boolean mOtherConditionFlg = false;

    /** その他の選択内容を保持するMap */
    private Map<String, Object> mOtherMapping = new HashMap<>();

    /** 現在表示している絞り込み結果 */
    private ArrayList<MedicalRecordsKarteListBean> mCurrentBeanList = new ArrayList<>();

    /** 現在ページ */
    private int mCurrentPage = 1;

    /** 1ページ当たりの表示上限数 */
    private static final int RECEPT_NUM = 20;

    /**
     * ハイパーリンクを開けなかった場合のエラーメッセージキー
     */
    public static final String ERROR_FAIL_OPEN_HYPER_LINK = "Error_FailOpenHyperLink";

    /** 動物患者検索条件(カルテ一覧表示で検索するときのみ使う) */
    protected AnimalSearchConditionBean mAnimalSearchConditionBean = new AnimalSearchConditionBean();

    /** カルテ検索条件 */
    protected KarteSearchConditionBean mKarteSearchConditionBean = new KarteSearchConditionBean();

    /**
     * Viewの初期化フラグ(画面表示・抽出条件表示切替など場合にfalse)
     */
    private boolean mInitializeFlg = false;

    /** DB検索実行フラグ(画面再表示・抽出条件表示切替など場合にfalse) */
    private boolean mDbSearchFlg = false;

    /** Alertメッセージ(抽出結果が1000件超えた場合のみ使う) */
    private String mSearchAlertMessage = "";

    /** Errorメッセージ(「データがありません」(初期表示)・DB接続Errなど) */
    private String mSearchErrorMessage = "";

    /**
     * 生成したPDFファイルのパス(画面が閉じたとき、一時フォルダ格納したPDFファイルを削除)
     */
    private ArrayList<String> mPdfGenelatedList = new ArrayList<>();

    /** カルテHTMLに埋め込むJava連携用 */
    private JavaConnector mJavaConnector = new JavaConnector();

    /** ロード状態リスナー登録済みフラグ */
    private boolean mLoadListenerAdded = false;

    /**
     * Loads both search conditions from the logged-in user's shift display bean, sets up the
     * controls and posts the first search. The window close request fires the close button, so
     * closing with the window's × also deletes the saved PDFs. Any exception raised here is logged
     * and shown as an alert.
     */
    @Override
    public void initialize(URL url, ResourceBundle resources) {
        // 開始ログ
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        super.initialize(url, resources);

        try {

            // Both condition beans are used again for every later database query made from this
            // screen.
            mAnimalSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean()
                    .getKarteAnimalSearchConditionBean();
            mKarteSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getKarteSearchConditionBean();

            // Marks the next database search as the first one; execRetrieveSearchDB reads this
            // flag and resets it, so only that first search turns an empty result into the no-data
            // message that closes the screen.
            mInitializeFlg = true;

            initView();

            // Starts with an empty condition map, which is the same state the all button sets.
            mRetrieveType.clear();

            // ×ボタン押下時の閉じる処理
            KikiApplication.getStage(getStageName()).setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent windowEvent) {
                    // 閉じるボタンクリック時の処理を実行
                    mCloseButton.fire();
                }
            });

            // 初期表示の検索を実行
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // Posted with runLater so the first query starts only after initialize has
                    // returned; execRetrieveSearch sets the database flag and hands the work to a
                    // SearchTask.
                    execRetrieveSearch();

                }
            });

            // Adds the Tab and Shift+Tab focus moves on the day table.
            setFocusComponent();

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);

            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
        } finally {

            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    /**
     * 初期化処理
     */
    @SuppressWarnings("unchecked")
    private void initView() {
        // 検査コンボボックス初期化
        initInspectionKindComboBox();

        // Called before any data exists, so mCurrentBeanList is empty, the label reads 1/1 and
        // both page buttons are disabled.
        setPage();
        // 全て抽出を押下
        mRetrieveAll.selectedProperty().setValue(true);
        // Hides the sub-condition row, clears the other-condition state and the map, and resets
        // the inspection combo box.
        setRetrieveInvisible();
        // 抽出条件(カルテ種別)のデフォルト設定
        mOutKarte.setSelected(true);
        mOpeKarte.setSelected(true);
        mHospKarte.setSelected(true);
        // その他の抽出条件
        mOtherAllAnchorPane.setVisible(false);
        mOtherAnchorPane.setVisible(false);
        // These keys double as mRetrieveType keys. onClickRetrieveOtherSearch puts each ticked key
        // with true, and onClickRetrieveOther ticks a box again only when its key is present in
        // the map. The values are stored as Object and cast back to EnterKeyEnableCheckBox when
        // read.
        mOtherMapping.put("physicalFindings", mPhysicalFindings);
        mOtherMapping.put("diagnose", mDiagnose);
        mOtherMapping.put("treatment", mTreatment);
        mOtherMapping.put("prescribe", mPrescribe);
        mOtherMapping.put("memo", mMemo);
        mOtherMapping.put("excreta", mExcreta);
        mOtherMapping.put("meal", mMeal);
        mOtherMapping.put("vital", mVital);
        mOtherMapping.put("eventMemo", mEventMemo);
        mOtherMapping.put("operationMethod", mOperationMethod);
        mOtherMapping.put("anesthesia", mAnesthesia);
        mOtherMapping.put("observation", mObservation);
        mOtherMapping.put("complaint", mComplaint);

    }

    /*
     * 検査コンボボックス初期化するメソッド
     */
    private void initInspectionKindComboBox() {
        // 検査参照グループ（DBから）を取得
        InspectionReferenceModel model = new InspectionReferenceModel();
        // 検査参照名の全件を取得
        ArrayList<InspectionReferenceBean> inspectionReferenceList = null;
        // If either lookup fails, the method alerts and returns before the combo box is filled or
        // its listener is registered, so the format selection then has no effect.
        try {
            inspectionReferenceList = model.getInspectionReferenceListKarteView();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnimalKarteList"));
            return;
        }
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        try {
            // The prefix map is static and is replaced each time a screen is initialised; below it
            // supplies the text placed in front of an inspection label for a contract number.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnimalKarteList"));
            return;
        }
        // 検査種別の選択肢（全件）を登録する。
        mRetrieveFormat.getItems().clear();

        // When the external-exam option is on, the entry with id extExamination is placed first,
        // and the listener handles it apart from the database groups.
        if (KikiApplication.isExtExamOption()) {
            ComboBoxBean comboBean = new ComboBoxBean("extExamination",
                    KikiApplication.Message.getMessage("EHR_label_extExamination"));
            mRetrieveFormat.getItems().add(comboBean);
        }

        // Each database entry becomes one item keyed by its reference group id. The label gets the
        // contract name and the Common_DelimiterEm text in front only when the entry has a target
        // contract number that the prefix map knows; otherwise the plain reference name is used.
        for (InspectionReferenceBean bean : inspectionReferenceList) {
            String contractName = null;
            String label = null;
            if (!CommonUtil.strIsEmpty(bean.getTargetContractNo())) {
                contractName = mKarteNoPrefixMap.get(bean.getTargetContractNo());
            }
            if (!CommonUtil.strIsEmpty(contractName)) {
                label = contractName + KikiApplication.Message.getMessage("Common_DelimiterEm")
                        + bean.getInspectionReferenceName();
            } else {
                label = bean.getInspectionReferenceName();
            }
            ComboBoxBean comboBean = new ComboBoxBean(bean.getReferenceGroupId(), label);
            mRetrieveFormat.getItems().add(comboBean);
        }

        // Three fixed entries with literal ids always end the list, after any database entries.
        ComboBoxBean comboBean = new ComboBoxBean(
                String.valueOf(12990001),
                KikiApplication.Message.getMessage("EHR_label_examination_reference_Fiv"));
        mRetrieveFormat.getItems().add(comboBean);
        comboBean = new ComboBoxBean(String.valueOf(12990002),
                KikiApplication.Message.getMessage("EHR_label_examination_reference_Felv"));
        mRetrieveFormat.getItems().add(comboBean);

        comboBean = new ComboBoxBean(String.valueOf(12990003),
                KikiApplication.Message.getMessage("EHR_label_examination_reference_Fip"));
        mRetrieveFormat.getItems().add(comboBean);

        // No item starts selected; the listener is registered only after this, so clearing the
        // selection here fires nothing.
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        // イベントリスナーを検査種別のコンボボックスに登録する。
        mRetrieveFormat.valueProperty().addListener((observable,
                oldValue,
                newValue) -> {

            // Every reset elsewhere uses select(-1), which also fires this listener. The index
            // check keeps those resets silent, so only a real choice in the box starts a search.
            if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {

                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, String.format(
                                KikiApplication.Message.getMessage("Log_EHR_Examination_Format"),
                                mRetrieveFormat.getSelectionModel().getSelectedItem().getId())));
                // A format choice replaces the examination sub-buttons and any previous condition,
                // so the map ends up holding only the entry built below.
                mRetrieveExaminationAll.setSelected(false);
                mRetrieveFecesExamination.setSelected(false);
                mRetrieveSomatometry.setSelected(false);
                mRetrieveUrineAnalysis.setSelected(false);
                mRetrieveType.clear();
                ArrayList<String> list = new ArrayList<>();
                // 選択した検査参照を取得する。
                String selectedId = mRetrieveFormat.getSelectionModel().getSelectedItem().getId();
                // 選択した検査参照に該当する参照グループ一覧を取得する。
                // 画面.選択した検査参照=--外部--の場合
                if (selectedId.equals("extExamination")) {
                    // For the external entry, the same one-element list is stored under both the
                    // extExamination and fujiFilmExamination keys.
                    list.add(selectedId);
                    mRetrieveType.put("extExamination", list);
                    mRetrieveType.put("fujiFilmExamination", list);
                } else if (CommonUtil.isFeline(selectedId)) {
                    // 選択した検査参照リストをHashMapに纏める
                    list.add(selectedId);
                    // An id accepted by CommonUtil.isFeline is passed on unchanged as a
                    // one-element examination list.
                    mRetrieveType.put("examination", list);
                } else {
                    // Any other id names a reference group, which is expanded from the database
                    // into its list of inspection reference ids.
                    InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel();
                    try {
                        list = inspectionReferenceModel.getInspectionReferenceIdListByGroupId(selectedId);
                    } catch (Exception e) {
                        // On a lookup failure the map has already been cleared and no search runs,
                        // so the displayed result stays from the last search while the map is
                        // empty for the next one.
                        LogUtil.getInstance().AppLog
                                .error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"), e.getMessage(), e);
                        alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
                        return;
                    }
                    // 検査種別の選択値を纏めたリストをHashMapに纏める
                    mRetrieveType.put("examination", list);
                }
                // カルテを抽出する
                execRetrieveSearch();

                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, String.format(
                                KikiApplication.Message.getMessage("Log_EHR_Examination_Format"),
                                mRetrieveFormat.getSelectionModel().getSelectedItem().getId())));
            }

        });
    }

    /**
     * [戻る]ボタン選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickPrevButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Prev")));

        // Paging only redraws from mCurrentBeanList without a new search; setPage keeps this
        // button disabled on page 1, so the page never drops below 1.
        mCurrentPage--;

        try {
            // createHTML slices this page's 20 entries and initKarteView reloads the web view with
            // them; setPage then updates the label and the buttons.
            initKarteView(createHTML());
            setPage();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Prev")));
        }
    }

    /**
     * [次へ]ボタン選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickNextButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Next")));

        // setPage disables the next button on the last page, so the page number stays within the
        // page count.
        mCurrentPage++;

        try {
            initKarteView(createHTML());
            setPage();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Next")));
        }
    }

    /**
     * [閉じる]ボタン選択時の処理
     *
     * 押下時には画面終了する。
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickCloseButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Close")));

        // 画面を終了
        closeDisplay(getStageName());
        // 一時フォルダ内のPDFファイルを削除
        for (String file : mPdfGenelatedList) {
            // Removes every PDF that onClickPdfImage wrote while this screen was open; the files
            // are deleted after the stage has been closed.
            CommonUtil.deleteSpecificTempFile(file);
        }
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Close")));
    }

    /**
     * 全て抽出ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveAll(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_all")));

        // Resets the sub-condition row and the other-condition state, then runs a database query
        // with an empty map.
        setRetrieveInvisible();

        // Selected explicitly after the reset, so the all toggle stays on even when it was clicked
        // while already on.
        mRetrieveAll.setSelected(true);

        mRetrieveType.clear();

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_all")));
    }

    /**
     * 検査－検査結果抽出ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveExamination(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_examination")));

        // Opens the sub-condition row at RETRIEVE_ANCHORPANE_HEIGHT (42) with the examination
        // arrow and button row shown and the preventive ones hidden.
        mRetrieveAnchorPane.setVisible(true);

        mRetrieveAnchorPane.setPrefHeight(RETRIEVE_ANCHORPANE_HEIGHT);

        mPreventiveArrow.setVisible(false);

        mExaminationArrow.setVisible(true);

        mRetrievePreventivHbox.setVisible(false);

        mRetrieveExaminationHbox.setVisible(true);
        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }

        // Drops any other-condition state, since the examination search replaces the whole map.
        mRetrieveOther.setSelected(false);

        mOtherConditionFlg = false;

        mRetrieveExamination.setSelected(true);

        // 検査－ALLを選択
        mRetrieveExaminationAll.selectedProperty().setValue(true);

        // Starts with the all examination sub-option, which sends the marker EXAMINATION_ALL under
        // the examination key.
        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("EXAMINATION_ALL");

        mRetrieveType.put("examination", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_examination")));
    }

    /**
     * 検査－全て抽出ボタン押下時の処理
     * 
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveExaminationAll(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrieveExaminationAll));
        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            // select(-1) fires the format listener, which skips index -1, so only the search below
            // runs.
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        // 全て抽出
        mRetrieveExaminationAll.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("EXAMINATION_ALL");

        mRetrieveType.put("examination", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrieveExaminationAll));
    }

    /**
     * 検査－便抽出ボタン押下時の処理
     * 
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveFecesExamination(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrieveFecesExamination));
        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }

        mRetrieveFecesExamination.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        // The fixed id is sent as a one-element list under the examination key, the same key that
        // a format choice uses.
        list.add("11990002");

        mRetrieveType.put("examination", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrieveFecesExamination));
    }

    /**
     * 画像抽出ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveImage(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_image")));

        setRetrieveInvisible();

        mRetrieveImage.setSelected(true);

        mRetrieveType.clear();

        // The photo, memo and measurement conditions store a Boolean true instead of an id list.
        mRetrieveType.put("medicalPhoto", true);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_image")));
    }

    /**
     * メモ抽出ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveMemo(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_memo")));

        setRetrieveInvisible();

        mRetrieveMemo.setSelected(true);

        mRetrieveType.clear();

        mRetrieveType.put("medicalMemo", true);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_memo")));
    }

    /**
     * その他抽出ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveOther(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_other")));

        mOtherAllAnchorPane.setVisible(true);

        mOtherAnchorPane.setVisible(true);

        // Clicking the toggle flips its selection. This line sets it back to whether an
        // other-condition search is in effect, so opening the panel on its own does not mark the
        // condition as applied.
        mRetrieveOther.setSelected(mOtherConditionFlg);

        EnterKeyEnableCheckBox cb = null;

        boolean allCheckFlag = true;

        // Each box is ticked only when its key is in the current condition map, so ticks left
        // behind after a cancel are discarded when the panel reopens.
        for (String key : mOtherMapping.keySet()) {
            cb = (EnterKeyEnableCheckBox) mOtherMapping.get(key);
            cb.setSelected(mRetrieveType.containsKey(key));
            // allCheckFlag becomes false at the first unticked box, so the all box ends ticked
            // only when all thirteen boxes are ticked.
            if (!cb.selectedProperty().getValue() && allCheckFlag) {
                allCheckFlag = false;
            }
        }

        mAllCheck.setSelected(allCheckFlag);

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_other")));
    }

    /**
     * 予防押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrievePreventive(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_preventive")));

        mRetrieveAnchorPane.setVisible(true);

        mRetrieveAnchorPane.setPrefHeight(RETRIEVE_ANCHORPANE_HEIGHT);

        mPreventiveArrow.setVisible(true);

        mExaminationArrow.setVisible(false);

        mRetrievePreventivHbox.setVisible(true);

        mRetrieveExaminationHbox.setVisible(false);
        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }

        mRetrieveOther.setSelected(false);

        mOtherConditionFlg = false;

        mRetrievePreventive.setSelected(true);

        // 全て抽出を押下する。
        mRetrievePreventiveAll.selectedProperty().setValue(true);

        // The sub-option starts at all, whose five codes are the union of the lists sent by the
        // vaccine, filaria, Freatick and rabies buttons.
        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("010");

        list.add("020");

        list.add("021");

        list.add("030");

        list.add("040");

        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_preventive")));
    }

    /**
     * 予防－ALLボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrievePreventiveAll(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveAll));

        // Unlike the preventive button, this leaves the sub-condition row as it is and only
        // rebuilds the map.
        mRetrievePreventiveAll.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("010");

        list.add("020");

        list.add("021");

        list.add("030");

        list.add("040");

        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveAll));
    }

    /**
     * 予防－フィラリアボタンボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrievePreventiveFilaria(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveFilaria));

        mRetrievePreventiveFilaria.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        // This button sends two codes, 020 and 021, in one preventive list.
        list.add("020");

        list.add("021");

        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveFilaria));
    }

    /**
     * 予防－ノミダニボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrievePreventiveFreatick(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveFreatick));

        mRetrievePreventiveFreatick.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("030");

        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveFreatick));
    }

    /**
     * 予防－狂犬病ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrievePreventiveRabies(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveRabies));

        mRetrievePreventiveRabies.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("040");

        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveRabies));
    }

    /**
     * 予防－ワクチンボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrievePreventiveVaccine(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveVaccine));

        mRetrievePreventiveVaccine.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("010");

        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrievePreventiveVaccine));
    }

    /**
     * 身体測定ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveSomatometry(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrieveSomatometry));
        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveSomatometry.setSelected(true);

        mRetrieveType.clear();

        mRetrieveType.put("somatometry", true);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrieveSomatometry));
    }

    /**
     * 尿分析ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveUrineAnalysis(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrieveUrineAnalysis));
        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }

        mRetrieveUrineAnalysis.setSelected(true);

        mRetrieveType.clear();

        ArrayList<String> list = new ArrayList<>();

        list.add("11990003");

        mRetrieveType.put("examination", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrieveUrineAnalysis));
    }

    /**
     * 外来カルテ選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickOutKarte(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mOutKarte));

        // The karte-type toggles only refilter mKarteBeanList in memory, because execSearch starts
        // a SearchTask without setting mDbSearchFlg.
        execSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mOutKarte));

    }

    /**
     * 病院カルテ選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickHospKarte(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mHospKarte));

        // Runs the same in-memory refilter as onClickOutKarte.
        execSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mHospKarte));
    }

    /**
     * 手術カルテ選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickOpeKarte(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mOpeKarte));

        execSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mOpeKarte));
    }

    /**
     * その他抽出-キャンセルボタン選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveOtherCansel(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrieveOtherCansel));

        // Only hides the panel. The condition map and the ticks stay, and onClickRetrieveOther
        // resets the ticks from the map the next time the panel opens.
        mOtherAllAnchorPane.setVisible(false);

        mOtherAnchorPane.setVisible(false);

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrieveOtherCansel));

    }

    /**
     * その他抽出-抽出ボタン選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickRetrieveOtherSearch(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRetrieveOtherSearch));

        // setRetrieveInvisible clears the map and the other flag first, so the result depends only
        // on the boxes ticked now.
        setRetrieveInvisible();

        mOtherAllAnchorPane.setVisible(false);

        mOtherAnchorPane.setVisible(false);

        mRetrieveType.clear();

        boolean allNotChkFlg = false;

        EnterKeyEnableCheckBox cb = null;

        // Stops at the first ticked box; allNotChkFlg being true means at least one box is ticked.
        for (String key : mOtherMapping.keySet()) {
            cb = (EnterKeyEnableCheckBox) mOtherMapping.get(key);
            if (cb.selectedProperty().getValue()) {
                allNotChkFlg = true;
                break;
            }
        }

        // With nothing ticked, the search falls back to the all extraction with an empty map.
        if (!allNotChkFlg) {
            // その他の抽出条件が選択されていない場合、全て抽出を押下
            mRetrieveAll.selectedProperty().setValue(true);

            setRetrieveInvisible();

            mRetrieveType.clear();

        } else {
            // その他の抽出条件
            for (String key : mOtherMapping.keySet()) {
                // Each ticked box adds its key with the value true; keys of unticked boxes stay
                // absent.
                cb = (EnterKeyEnableCheckBox) mOtherMapping.get(key);
                if (cb.isSelected()) {
                    mRetrieveType.put(key, cb.selectedProperty().getValue());
                }
            }
            // The main extraction toggles are cleared and the other toggle is held on.
            // mOtherConditionFlg records that the condition is in effect, for the next time the
            // panel opens.
            mRetrieveAll.setSelected(false);
            mRetrieveExamination.setSelected(false);
            mRetrievePreventive.setSelected(false);
            mRetrieveMemo.setSelected(false);
            mRetrieveImage.setSelected(false);
            mRetrieveOther.setSelected(true);
            mOtherConditionFlg = true;

        }

        // Both branches run a database query.
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRetrieveOtherSearch));

    }

    /**
     * その他抽出-全チェック選択時の処理
     *
     * @param event ActionEvent
     */
    @FXML
    private void onClickAllCheck(ActionEvent event) {
        // Copies the all box's state to all thirteen boxes; nothing is searched until the extract
        // button is pressed.
        boolean setVal = mAllCheck.selectedProperty().getValue();

        mAnesthesia.selectedProperty().setValue(setVal);

        mComplaint.selectedProperty().setValue(setVal);

        mDiagnose.selectedProperty().setValue(setVal);

        mEventMemo.selectedProperty().setValue(setVal);

        mExcreta.selectedProperty().setValue(setVal);

        mMeal.selectedProperty().setValue(setVal);

        mMemo.selectedProperty().setValue(setVal);

        mObservation.selectedProperty().setValue(setVal);

        mOperationMethod.selectedProperty().setValue(setVal);

        mPhysicalFindings.selectedProperty().setValue(setVal);

        mPrescribe.selectedProperty().setValue(setVal);

        mTreatment.selectedProperty().setValue(setVal);

        mVital.selectedProperty().setValue(setVal);
    }

    /**
     * 画面の操作不可設定とプログレス表示
     */
    private void setDisable(boolean disable) {

        // Locks the whole pane while a SearchTask runs; succeeded and failed both call this with
        // false, which also removes the progress overlay.
        mAnchorKarteViewerPane.setDisable(disable);

        if (disable) {
            showProgress(mAnchorKarteViewerPane, getStageName());
        } else {
            removeProgress(mAnchorKarteViewerPane);
        }

    }

    /**
     * 抽出コンポーネント初期化
     */
    private void setRetrieveInvisible() {

        mRetrieveAnchorPane.setVisible(false);

        // A height of 0 collapses the hidden row so it takes no space; the examination and
        // preventive handlers set it back to 42.
        mRetrieveAnchorPane.setPrefHeight(0);

        mPreventiveArrow.setVisible(false);

        mExaminationArrow.setVisible(false);

        // 検査種別選択リセット
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }

        mRetrieveOther.setSelected(false);

        mOtherConditionFlg = false;

        // Each caller relies on this to empty the map before it adds its own condition.
        mRetrieveType.clear();

    }

    /**
     * 日毎カルテ一覧初期化
     *
     * @param beanList 日毎カルテ一覧内容
     */
    private void initKarteList(ArrayList<MedicalRecordsKarteListBean> beanList) {

        // テーブル初期化
        initTableView();

        // Rebuilds the table from scratch on each successful search; initTableView registers the
        // row and cell factories again every time.
        ObservableList<DailyKarteTableViewData> karteList =
                FXCollections.observableArrayList();

        // キー:日付文字列, 値:DailyKarteBean
        LinkedHashMap<String, DailyKarteBean> map = new LinkedHashMap<>();

        // データ登録
        for (MedicalRecordsKarteListBean karte : beanList) {

            // キー作成
            String dateKey = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())
                            .format(karte.getStartedAt());

            // Days are keyed by their formatted text in a LinkedHashMap, so rows follow the order
            // in which days first appear in beanList. The first karte of a day creates its
            // DailyKarteBean with that karte's start time, and later kartes of the same day reuse
            // it.
            if (!map.containsKey(dateKey)) {
                DailyKarteBean dailyKarte = new DailyKarteBean();
                ArrayList<MedicalRecordsKarteListBean> medicalRecordsKarteList = new ArrayList<>();
                dailyKarte.setKarteIdList(medicalRecordsKarteList);
                dailyKarte.setStartedAt(karte.getStartedAt());
                map.put(dateKey, dailyKarte);
            }

            DailyKarteBean dailyKarte = map.get(dateKey);
            ArrayList<MedicalRecordsKarteListBean> medicalRecordsKarteList =
                    dailyKarte.getKarteIdList();
            medicalRecordsKarteList.add(karte);

            // Type 10 sets HospFlag, type 20 sets OpeFlag and any other type sets OutFlag; for
            // example, a day with kartes of type 10 and 20 shows two icons. Type 30 never reaches
            // this point because execKarteTypeSearch drops it.
            switch (karte.getKarteType()) {
            case "10":
                dailyKarte.setHospFlag(true);
                break;

            case "20":
                dailyKarte.setOpeFlag(true);
                break;

            default:
                dailyKarte.setOutFlag(true);
                break;
            }

        }

        // TableView作成
        int count = 0;
        // index stays -1 when the previously chosen day is no longer in the list, which leaves no
        // row selected.
        int index = -1;
        // キーでループし取り出すことでLinkedHashMapの登録順に取得
        for (String key : map.keySet()) {
            DailyKarteTableViewData tableViewData =
                    new DailyKarteTableViewData(map.get(key));
            karteList.add(tableViewData);

            // 以前選択された日付を保持している場合、indexの取得
            if (mStartedAt.equals(key)) {
                index = count;
            }
            count++;
        }

        // The chosen day is selected again only when mStartedAt equals one of the keys, so
        // getStartedAtString and the Common_DateAndDayOfTheWeek_Format_ja format must produce the
        // same text for the row to come back selected.
        mMedicalRecordsTableView.setItems(karteList);

        // 選択
        if (index >= 0) {
            mMedicalRecordsTableView.getSelectionModel().select(index);
        }

    }

    /**
     * カルテView初期化処理
     *
     * @param html 描画するHTML Strings.
     */
    private void initKarteView(String html) {

        // The cookie is set before the page loads so that requests made by the page carry the
        // authentication cookie. Offline mode skips it.
        if (!KikiApplication.isOfflineMode()) {
            // Cookie情報を設定する。
            setCookieInfo();
        }

        // Special character codes are replaced before VelocityUtil.toPageUrl turns the HTML into a
        // page URL and the engine loads it.
        String htmlFix = CommonUtil.replaceSpecialCharCode(html);

        WebEngine webengine = mKarteView.getEngine();

        // html読み込み
        webengine.load(VelocityUtil.toPageUrl(htmlFix));
        // Turns off the WebView's built-in right-click menu.
        mKarteView.setContextMenuEnabled(false);

        // JavaScriptイベント設定
        webengine.setOnAlert(new EventHandler<WebEvent<String>>() {

            @Override
            public void handle(WebEvent<String> event) {
                // JavaScript alert() calls from the page are written to standard output instead of
                // being shown as dialogs.
                System.out.println(event.getData());
            }
        });
        // JavaScriptイベント設定(Java->JavaScript)
        if (!mLoadListenerAdded) {
            // The same engine is reused for every page and search, so the listener is added only
            // once; without the flag, each reload would add another listener.
            mLoadListenerAdded = true;
            webengine.getLoadWorker().stateProperty().addListener((observable,
                    oldValue,
                    newValue) -> {

                // Runs after every completed load, since each new page has its own window object.
                // setMember exposes mJavaConnector as window.javaConnector so the page can call
                // noticeATagClicked.
                if (newValue == Worker.State.SUCCEEDED) {
                    JSObject window = (JSObject) webengine.executeScript("window");
                    // JavaConnectorをJavaScriptのjavaConnectorとして結びつける
                    window.setMember("javaConnector", mJavaConnector);
                }
            });
        }

    }

    /**
     * Cookie情報を設定する。
     */
    private void setCookieInfo() {
        // Puts the authentication cookie from getDcCookie into the JVM's default CookieHandler as
        // a Set-Cookie header for the pcs_url address, so requests the WebView makes to that
        // address carry it.
        try {

            // 認証Cookieを設定する。
            LinkedHashMap<String, List<String>> headersOwn = new LinkedHashMap<>();
            URI uriOwn = URI.create(ConfigurationAccess.getConfig("pcs_url"));
            headersOwn.put("Set-Cookie",
                    Arrays.asList(KikiApplication.getAuthInfo().getDcCookie()));
            CookieHandler.getDefault().put(uriOwn, headersOwn);

        } catch (Exception e) {
            // A failure only shows an alert; initKarteView still loads the page, without the
            // cookie.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
        }
    }

    /**
     * 日毎カルテ一覧初期化処理
     */
    @SuppressWarnings("unchecked")
    private void initTableView() {
        // 一覧が空のときのメッセージ変更
        mMedicalRecordsTableView.setPlaceholder(new Text());

        // 行の高さを固定
        setTableViewFixedCellSizeExpectJava8(mMedicalRecordsTableView, 30.0);

        /* 行に対するマウスイベント */
        mMedicalRecordsTableView.setRowFactory(
                new Callback<TableView<DailyKarteTableViewData>, TableRow<DailyKarteTableViewData>>() {
                    @Override
                    public TableRow<DailyKarteTableViewData> call(
                            TableView<DailyKarteTableViewData> tableView) {
                        final TableRow<DailyKarteTableViewData> row = new TableRow<>();

                        // The handler reads the day from the table's selected item, not from the
                        // row's own item.
                        row.addEventFilter(MouseEvent.MOUSE_CLICKED,
                                new EventHandler<MouseEvent>() {
                                    @Override
                                    public void handle(MouseEvent mouseEvent) {
                                        // クリック時の処理
                                        if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                                            // Clicks on the empty filler rows below the last day
                                            // have an index past the item count and are ignored.
                                            if (row.getIndex() < mMedicalRecordsTableView
                                                    .getItems().size()) {

                                                // When nothing is focused there is no selection to
                                                // read, so the click is dropped.
                                                if (mMedicalRecordsTableView.getSelectionModel()
                                                        .getFocusedIndex() == -1) {
                                                    return;
                                                }
                                                DailyKarteBean dailyKarteBean =
                                                        mMedicalRecordsTableView.getSelectionModel()
                                                                .getSelectedItem().karteListBeanProperty().get();
                                                LogUtil.getInstance().AuditLog.info("[START]",
                                                        LogUtil.getActionName(mTitle, dailyKarteBean.getStartedAtString()));

                                                // Clicking the day that is already chosen clears the
                                                // day filter and the selection; clicking another day
                                                // makes that day the filter.
                                                if (mStartedAt.equals(dailyKarteBean.getStartedAtString())) {
                                                    mStartedAt = "";
                                                    mMedicalRecordsTableView.getSelectionModel().clearSelection();
                                                } else {
                                                    mStartedAt = dailyKarteBean.getStartedAtString();
                                                }

                                                // Refilters in memory without a database query; the
                                                // task goes back to page 1 and redraws the list and
                                                // the page.
                                                execSearch();

                                                LogUtil.getInstance().AuditLog.info("[END]",
                                                        LogUtil.getActionName(mTitle, dailyKarteBean.getStartedAtString()));
                                            }
                                        }
                                    }
                                });
                        return row;
                    }
                });

        // 区分カラムの編集
        createAssortKarteColumn();

        // 診療日カラムの編集
        createMedicalDateColumn();
    }

    /**
     * 区分カラムの編集
     */
    private void createAssortKarteColumn() {

        // Both columns take the whole DailyKarteBean as the cell value through the karteListBean
        // property and draw it themselves.
        mAssortKarte.setSortable(false);

        mAssortKarte.setCellValueFactory(
                new PropertyValueFactory<DailyKarteTableViewData, DailyKarteBean>("karteListBean"));

        mAssortKarte.setCellFactory(
                new Callback<TableColumn<DailyKarteTableViewData, DailyKarteBean>, TableCell<DailyKarteTableViewData, DailyKarteBean>>() {
                    @Override
                    public TableCell<DailyKarteTableViewData, DailyKarteBean> call(
                            TableColumn<DailyKarteTableViewData, DailyKarteBean> param) {
                        TableCell<DailyKarteTableViewData, DailyKarteBean> cell =
                                new TableCell<DailyKarteTableViewData, DailyKarteBean>() {
                                    @Override
                                    public void updateItem(DailyKarteBean item, boolean empty) {
                                        super.updateItem(item, empty);

                                        // item is null for empty rows, and their graphic is
                                        // cleared so a reused cell shows nothing.
                                        if (item != null) {

                                            HBox box = new HBox();
                                            box.setSpacing(5.0);
                                            box.setAlignment(Pos.CENTER);
                                            ImageView imageview = new ImageView();
                                            // labelOut, labelHosp and labelOpe are always added
                                            // with an 18 by 18 minimum, so each icon keeps its
                                            // fixed slot even when the others are blank.
                                            Label labelOut = new Label();
                                            labelOut.setMinHeight(18.0);
                                            labelOut.setMinWidth(18.0);
                                            Label labelHosp = new Label();
                                            labelHosp.setMinHeight(18.0);
                                            labelHosp.setMinWidth(18.0);
                                            Label labelOpe = new Label();
                                            labelOpe.setMinHeight(18.0);
                                            labelOpe.setMinWidth(18.0);

                                            // The icon and tooltip keys are 0, 10 and 20, matching
                                            // the three flags set in initKarteList.
                                            if (item.getOutFlag()) {
                                                imageview = createAssortKarteColumnImageView("0");
                                                labelOut.setGraphic(imageview);
                                                labelOut.setTooltip(createKarteTypeTooltip("0"));
                                            }
                                            if (item.getHospFlag()) {
                                                imageview = createAssortKarteColumnImageView("10");
                                                labelHosp.setGraphic(imageview);
                                                labelHosp.setTooltip(createKarteTypeTooltip("10"));
                                            }
                                            if (item.getOpeFlag()) {
                                                imageview = createAssortKarteColumnImageView("20");
                                                labelOpe.setGraphic(imageview);
                                                labelOpe.setTooltip(createKarteTypeTooltip("20"));
                                            }

                                            box.getChildren().add(labelOut);
                                            box.getChildren().add(labelHosp);
                                            box.getChildren().add(labelOpe);

                                            setGraphic(box);

                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);

                        return cell;
                    }
                });
    }

    /**
     * 診療日カラムの編集
     */
    private void createMedicalDateColumn() {
        mMedicalDate.setSortable(false);

        mMedicalDate.setCellValueFactory(
                new PropertyValueFactory<DailyKarteTableViewData, DailyKarteBean>("karteListBean"));

        mMedicalDate.setCellFactory(
                new Callback<TableColumn<DailyKarteTableViewData, DailyKarteBean>, TableCell<DailyKarteTableViewData, DailyKarteBean>>() {
                    @Override
                    public TableCell<DailyKarteTableViewData, DailyKarteBean> call(
                            TableColumn<DailyKarteTableViewData, DailyKarteBean> param) {
                        TableCell<DailyKarteTableViewData, DailyKarteBean> cell =
                                new TableCell<DailyKarteTableViewData, DailyKarteBean>() {
                                    @Override
                                    public void updateItem(DailyKarteBean item, boolean empty) {
                                        super.updateItem(item, empty);

                                        if (item != null) {

                                            // Shows getStartedAtString, the same text that a row
                                            // click stores in mStartedAt.
                                            Label label = new Label(item.getStartedAtString());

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
     * カルテ種別アイコンの作成
     */
    protected static ImageView createAssortKarteColumnImageView(String karteType) {
        // Always returns an 18 by 18 ImageView, which stays empty when the type has no icon in
        // CommonDefineConst.ASSORT_KARTE_ICON.
        ImageView imageView = new ImageView();
        imageView.setFitHeight(18.0);
        imageView.setFitWidth(18.0);

        // アイコン名がない場合は終了
        String iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteType);
        if (iconName == null || iconName.isEmpty()) {
            return imageView;
        }
        // The path is resolved against the image folder that sits next to ReceptListView.
        String imagePath = ReceptListView.class.getResource("image").toString() + "/" + iconName;

        // The cache is static, so each icon file is decoded once and its Image is shared by every
        // cell and every screen instance.
        if (mAssortKarteIconCache.containsKey(imagePath)) {
            imageView.setImage(mAssortKarteIconCache.get(imagePath));
            return imageView;
        }

        // Reached only on a cache miss; the loop loads and caches the image when karteType is one
        // of the icon map's keys.
        for (String key : CommonDefineConst.ASSORT_KARTE_ICON.keySet()) {
            if (karteType.equals(key)) {
                Image img = new Image(imagePath);
                imageView.setImage(img);
                mAssortKarteIconCache.put(imagePath, img);

            }
        }

        return imageView;
    }

    /**
     * カルテ種別ツールチップを作成
     *
     * @return tooltip
     */
    public Tooltip createKarteTypeTooltip(String karteType) {
        Tooltip tooltip = new Tooltip();

        String labelKey = CommonDefineConst.ASSORT_KARTE_TOOL_TIP.get(karteType);

        // Returns null for a type with no tooltip key, and setTooltip(null) then leaves the label
        // without a tooltip.
        if (labelKey == null || labelKey.isEmpty()) {
            return null;
        }

        String value = KikiApplication.Message.getMessage(labelKey);
        tooltip.setText(value);

        return tooltip;
    }

    /**
     * 検索の実行
     *
     */
    private void execSearch() {
        // Locks the screen before starting. The lock is lifted in SearchTask.succeeded or failed,
        // which JavaFX runs on the FX thread.
        setDisable(true);

        // バックグラウンドスレッドで検索を実行
        new Thread(new SearchTask()).start();
    }

    /**
     * 抽出条件をクリックして、DB検索を実行する
     */
    private void execRetrieveSearch() {
        // The flag is read and cleared in SearchTask.call, so exactly the next task queries the
        // database before filtering.
        mDbSearchFlg = true;
        execSearch();
    }

    /**
     * 抽出条件クリックした場合、DB再検索
     */
    private void execRetrieveSearchDB() {

        KarteModel karteModel = new KarteModel();
        SomatometryModel somatometryModel = new SomatometryModel();
        // Takes the first-search flag and clears it at once, so this value is true only for the
        // first database search of the screen.
        boolean isInitilize = mInitializeFlg;
        mInitializeFlg = false;

        try {
            // 初回処理では動物患者ID一覧に対して問合せ実行
            ArrayList<String> animalIdList = new ArrayList<>();
            // A false result ends the query here; searchCheckAnimalIdList has already set the
            // no-data message or emptied the list.
            if (!searchCheckAnimalIdList(animalIdList, isInitilize)) {
                return;
            }

            // カルテ一覧をDBから取得
            mKarteBeanList.clear();
            // Queries with both condition beans, the animal ids found (empty when no animal
            // condition is set) and the current extraction map.
            mKarteBeanList = karteModel
                    .getKarteInfoByKarteSearch(mKarteSearchConditionBean, mAnimalSearchConditionBean, animalIdList, mRetrieveType);

            // checkKarteListDisp trims the list in place to 1000 entries and sets any message.
            // Either result ends the method, leaving mKarteBeanList for SearchTask to filter.
            if (checkKarteListDisp(mKarteBeanList, isInitilize)) {
                return;
            }

            return;
        } catch (Exception e) {
            // The failure is not rethrown; the message is set and SearchTask goes on filtering.
            // When the karte query itself fails, the list has already been cleared, so an empty
            // list is shown and succeeded displays the message in a dialog whose OK closes the
            // screen.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"),
                    e.getMessage(), e);
            mSearchErrorMessage = KikiApplication.Message.getMessage("Error_FailRetrieveKarte");
        }
    }

    /**
     * Returns true to let the karte query go ahead. With no animal condition it returns true at
     * once and animalIdList stays empty. Otherwise it aligns the two contract numbers, stops with
     * the no-data message when they differ, and fills animalIdList from the animal search. For
     * example, an empty prefix contract with target contract X makes both X and the search goes
     * on, while prefix X with target Y ends with no data.
     */
    private boolean searchCheckAnimalIdList(ArrayList<String> animalIdList, boolean isInitilize)
            throws Exception {

        // 初回処理では動物患者ID一覧に対して問合せ実行
        if (!isExistAnimalSearchCondition(mAnimalSearchConditionBean)) {
            return true;
        }
        // 動物検索条件が抽出条件カルテ番号接頭辞と選択医療機関を設定した場合
        if (mAnimalSearchConditionBean.getKarteNoPrefixContractNo().isEmpty()
                && !mAnimalSearchConditionBean.getTargetContractNo().isEmpty()) {
            // Copies whichever contract number is set into the empty one; when both are empty or
            // both are set, nothing changes.
            mAnimalSearchConditionBean.setKarteNoPrefixContractNo(mAnimalSearchConditionBean.getTargetContractNo());
        } else if (!mAnimalSearchConditionBean.getKarteNoPrefixContractNo().isEmpty()
                && mAnimalSearchConditionBean.getTargetContractNo().isEmpty()) {
            mAnimalSearchConditionBean.setTargetContractNo(mAnimalSearchConditionBean.getKarteNoPrefixContractNo());
        }

        // Two empty contract numbers also pass this check.
        if (!mAnimalSearchConditionBean.getKarteNoPrefixContractNo()
                .equals(mAnimalSearchConditionBean.getTargetContractNo())) {
            // データがありません
            mSearchErrorMessage = KikiApplication.Message.getMessage("KarteSearchResult_Karte_NoData");
            return false;
        }

        AnimalModel animalModel = new AnimalModel();
        // Collects the animal ids that AnimalModel returns for the animal condition bean.
        animalIdList.addAll(animalModel.getAnimalIdByAnimalSearch(mAnimalSearchConditionBean));

        // 検索の結果動物IDが存在しない場合
        if (CollectionUtils.isEmpty(animalIdList)) {
            // On the first search, an empty animal result becomes the no-data message that closes
            // the screen; on later searches it only empties mKarteBeanList, so an empty list is
            // shown.
            if (isInitilize) {
                mSearchErrorMessage = KikiApplication.Message.getMessage("KarteSearchResult_Karte_NoData");
            } else {
                mKarteBeanList.clear();
            }
            return false;
        }
        return true;
    }

    /**
     * Trims the query result to 1000 entries and decides the messages. For example, 1234 rows lose
     * the last 234, and on the first search the alert is formatted with 1234 and with 1000 in the
     * Common_DecimalFormat pattern. It returns false, with the no-data message, only for an empty
     * list on the first search.
     */
    private boolean checkKarteListDisp(ArrayList<MedicalRecordsKarteListBean> karteBeanList, boolean isInitilize)
            throws Exception {
        // 取得したカルテ一覧が1000件を超えている場合は、1000までとする
        int listCnt = karteBeanList.size();
        if (listCnt > 1000) {

            // subList(1000, size).clear() removes the tail from the list object that was passed
            // in, which here is mKarteBeanList itself.
            karteBeanList
                    .subList(1000, listCnt)
                    .clear();

            // Only the first search warns about the trimming; later searches trim silently.
            if (isInitilize) {
                DecimalFormat decimalFormat = new DecimalFormat(
                        KikiApplication.Message.getMessage("Common_DecimalFormat"));
                String maxCnt = decimalFormat
                        .format(1000L);
                mSearchAlertMessage = KikiApplication.Message.formatMessage("KarteSearchResult_Karte_Over", listCnt, maxCnt,
                        maxCnt);
            }
        }
        // 取得したカルテ一覧の件数が0件の場合
        if (isInitilize && CollectionUtils.isEmpty(karteBeanList)) {
            mSearchErrorMessage = KikiApplication.Message.getMessage("KarteSearchResult_Karte_NoData");
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as any field differs from the value it is compared with. That means a
     * non-empty text, a selection other than 9999, a non-null date, an allergy or history value
     * other than -1, any of the four status values other than 1, a stop flag other than 0, or a
     * primary doctor id other than the text 9999. When every field matches, the karte query runs
     * without an animal id list.
     */
    private boolean isExistAnimalSearchCondition(AnimalSearchConditionBean bean) {
        boolean result = false;

        // カルテ番号接頭辞
        result = !CommonUtil.strIsEmpty(bean.getKarteNoFirst());
        // カルテ番号
        result = result || !CommonUtil.strIsEmpty(bean.getKarteNoSecond());
        // カルテNo接頭辞ﾄﾞﾒｲﾝｺｰﾄﾞ
        result = result || !CommonUtil.strIsEmpty(bean.getKarteNoPrefixContractNo());
        // 犬猫・名前
        result = result || !CommonUtil.strIsEmpty(bean.getFirstName());
        // 犬猫・種類
        result = result || (bean.getSpecies() != 9999);
        // 犬猫・品種
        result = result || (bean.getVariety() != 9999);
        // 犬猫・毛色
        result = result || (bean.getFurColor() != 9999);
        // 犬猫・性別
        result = result || (bean.getSex() != 9999);
        // 犬猫・生年月日(0)
        result = result || (bean.getAnimalBirthDateStart() != null);
        // 犬猫・生年月日(1)
        result = result || (bean.getAnimalBirthDateEnd() != null);
        // 犬猫・生年月(0)
        result = result || (bean.getAnimalBirthControlStart() != null);
        // 犬猫・生年月(1)
        result = result || (bean.getAnimalBirthControlEnd() != null);
        // 犬猫・サイズ
        result = result || (bean.getAnimalSize() != 9999);
        // 犬猫・性格選択
        result = result || (bean.getAnimalCharacter() != 9999);
        // 犬猫・入手ルート
        result = result || (bean.getAnimalObtainRute() != 9999);
        // 選択医療機関
        result = result || !CommonUtil.strIsEmpty(bean.getTargetContractNo());
        // 犬猫・マイクロチップID
        result = result || !CommonUtil.strIsEmpty(bean.getAnimalMicrochipId());
        // 犬猫・マイクロチップ装着日(0)
        result = result || (bean.getAnimalMicrochipDateStart() != null);
        // 犬猫・マイクロチップ装着日(1)
        result = result || (bean.getAnimalMicrochipDateEnd() != null);
        // 犬猫・かかりつけ医(経過種別)
        result = result || (bean.getType() != 9999);
        // 犬猫・かかりつけ医(名前)
        result = result || !bean.getPrimaryDoctorId().equals(String.valueOf(9999));
        // 犬猫・生活環境
        result = result || (bean.getAnimalLifeEnvironment() != 9999);
        // 犬猫・食餌
        result = result || (bean.getAnimalDailyMeal() != 9999);
        // 犬猫・メモ
        result = result || !CommonUtil.strIsEmpty(bean.getAnimalMemo());
        // 犬猫・薬物アレルギー
        result = result || (bean.getAnimalDrugAbnormal() != -1);
        // 犬猫・既往歴
        result = result || (bean.getAnimalMedicalHistory() != -1);
        // 検査[無]
        result = result || (bean.getAnimalStatus1() != 1);
        // 検査[不明]
        result = result || (bean.getAnimalStatus2() != 1);
        // 検査[有]
        result = result || (bean.getAnimalStatus3() != 1);
        // 検査[不要]
        result = result || (bean.getAnimalStatus4() != 1);
        // 証券番号
        result = result || !CommonUtil.strIsEmpty(bean.getAnimalPolicyNumber());
        // 初診日0
        result = result || (bean.getAnimalFirstVisitedDateStart() != null);
        // 初診日1
        result = result || (bean.getAnimalFirstVisitedDateEnd() != null);
        // 最終来院日0
        result = result || (bean.getAnimalLatestVisitedDateStart() != null);
        // 最終来院日1
        result = result || (bean.getAnimalLatestVisitedDateEnd() != null);
        // 次回来院日0
        result = result || (bean.getAnimalNextVisitedDateStart() != null);
        // 次回来院日1
        result = result || (bean.getAnimalNextVisitedDateEnd() != null);
        // 死亡日0
        result = result || (bean.getAnimalDemiseDateStart() != null);
        // 死亡日1
        result = result || (bean.getAnimalDemiseDateEnd() != null);
        // 終了日0
        result = result || (bean.getAnimalStopDateStart() != null);
        // 終了日1
        result = result || (bean.getAnimalStopDateEnd() != null);
        // 抹消フラグ
        result = result || (bean.getStopFlag() != 0);
        // 理由
        result = result || (bean.getStopReason() != 9999);

        return result;
    }

    /**
     * カルテ種別で一覧を絞る
     *
     * @return beanList カルテ種別で絞った一覧内容
     */
    private ArrayList<MedicalRecordsKarteListBean> execKarteTypeSearch() {

        ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();

        // Returns a new list, which is empty when mKarteBeanList is empty.
        if (mKarteBeanList.size() <= 0) {
            return beanList;
        }

        // A karte passes when the toggle for its type is on: type 20 with mOpeKarte, type 10 with
        // mHospKarte, and any type other than 10, 20 and 30 with mOutKarte. Type 30 passes none of
        // the tests and is always dropped. The three tests exclude one another, so each karte is
        // added at most once, in its original order.
        for (MedicalRecordsKarteListBean bean : mKarteBeanList) {
            if (mOpeKarte.selectedProperty().get()
                    && bean.getKarteType().equals("20")) {
                beanList.add(bean);
            }
            if (mHospKarte.selectedProperty().get()
                    && bean.getKarteType().equals("10")) {
                beanList.add(bean);
            }
            if (mOutKarte.selectedProperty().get()
                    && !bean.getKarteType().equals("20")
                    && !bean.getKarteType().equals("10")
                    && !bean.getKarteType().equals("30")) {
                beanList.add(bean);
            }
        }
        return beanList;
    }

    /**
     * 日付で一覧を絞る
     *
     * mStartedAtの内容を使って絞る
     *
     * @param list カルテ一覧内容
     */
    private ArrayList<MedicalRecordsKarteListBean> execStartedAtSearch(ArrayList<MedicalRecordsKarteListBean> list) {
        // Uses the day stored by the row click; the overload may reset it.
        return execStartedAtSearch(list, mStartedAt);
    }

    /**
     * 日付で一覧を絞る
     *
     * @param list 日毎カルテ一覧内容
     * @param startedAt 日付の文字列
     * @return 日付で絞ったカルテリスト
     */
    private ArrayList<MedicalRecordsKarteListBean> execStartedAtSearch(ArrayList<MedicalRecordsKarteListBean> list, String startedAt) {

        ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();

        // Keeps only the kartes whose getStartedAtString equals startedAt exactly.
        for (MedicalRecordsKarteListBean bean : list) {
            if (startedAt.equals(bean.getStartedAtString())) {
                beanList.add(bean);
            }
        }
        // When nothing matches, such as an empty startedAt or a chosen day whose kartes were all
        // filtered out by type, the whole list is returned and the day filter is dropped. The
        // selection clear is posted with runLater because this code runs on the SearchTask thread.
        if (beanList.isEmpty()) {
            beanList = list;
            mStartedAt = "";
            Platform.runLater(() -> mMedicalRecordsTableView.getSelectionModel().clearSelection());
        }
        return beanList;
    }

    /**
     * HTML作成処理
     *
     * @return htmlStrings HTMLデータ
     * @throws Exception HTML作成error
     */
    private String createHTML() throws Exception {

        // ページに応じたカルテ一覧作成
        int skip = RECEPT_NUM * (mCurrentPage - 1);
        // skip and limit bound this page's slice. With 45 kartes, page 3 gives skip 40 and limit
        // 45, which is five kartes; an empty list gives 0 to 0, an empty page.
        int limit = Math.min(RECEPT_NUM * mCurrentPage, mCurrentBeanList.size());

        // vmファイルに読み込み、HTMLデータを作成
        VelocityUtil velocityUtil = new VelocityUtil();
        LogUtil.getInstance().AppLog.exam("カルテ検索-HTML作成:開始", "");
        // The slice is copied into a new list and passed to the template together with the
        // condition map and the karte condition bean.
        String html = velocityUtil.createKarteSearchResultHTML(new ArrayList<>(mCurrentBeanList.subList(skip, limit)), mRetrieveType,
                mKarteSearchConditionBean);
        LogUtil.getInstance().AppLog.exam("カルテ検索-HTML作成:終了", "");

        // Removes every occurrence of the HTML-escaped EHR_html_separator_message text from the
        // generated page.
        String escapedVal = CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message"));
        return html.replace(escapedVal, "");

    }

    /**
     * ページ番号最大値の設定
     */
    private void setPage() {

        // The page count is the size divided by 20, rounded up: 45 kartes give 2 plus 1 for the
        // remainder, so 3 pages, while 40 give exactly 2.
        int limit = (mCurrentBeanList.size() / RECEPT_NUM)
                + ((mCurrentBeanList.size() % RECEPT_NUM == 0) ? 0 : 1);
        // ページ番号最大値（0になったら1に置き換え）
        limit = (limit == 0) ? 1 : limit;

        // An empty list still shows 1/1, because the count was raised to 1.
        mPageNum.setText(Integer.toString(mCurrentPage) + "/" + limit);

        // Prev is enabled only after page 1 and next only before the last page, so the handlers
        // never step outside the range from 1 to the page count.
        mPrevButton.setDisable(!(mCurrentPage > 1));

        mNextButton.setDisable(!(mCurrentPage < limit));

    }

    /**
     * カルテ種別で一覧を絞る
     *
     * @return true:全カルテ　false：絞り込みあり
     */
    private boolean getKarteTypeSearch() {

        if (mOpeKarte.selectedProperty().get()
                && mHospKarte.selectedProperty().get()
                && mOutKarte.selectedProperty().get()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * フォーカス用
     */
    private void setFocusComponent() {

        // TableView
        mMedicalRecordsTableView.addEventFilter(KeyEvent.KEY_PRESSED,
                new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent keyEvent) {
                        // Shift+Tab sends focus back to mOpeKarte, and plain Tab goes to the first
                        // enabled button among prev, next and close. The move is posted with
                        // runLater so it happens after this key event has been handled.
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            Platform.runLater(new Runnable() {

                                @Override
                                public void run() {
                                    mOpeKarte.requestFocus();
                                }
                            });
                        } else if (keyEvent.getCode() == KeyCode.TAB) {
                            Platform.runLater(new Runnable() {

                                @Override
                                public void run() {
                                    if (!mPrevButton.isDisable()) {
                                        mPrevButton.requestFocus();
                                    } else if (!mNextButton.isDisable()) {
                                        mNextButton.requestFocus();
                                    } else {
                                        mCloseButton.requestFocus();
                                    }
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Shows the message through alertDialog on a new dialog stage. Its OK action closes the dialog
     * and, when isClose is true, this screen as well. SearchTask passes true for the no-data and
     * database error messages, and false for the 1000-row alert and for task failures.
     */
    private void dispAlertDialog(String message, boolean isClose) {

        // モーダルダイアログ生成
        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = event -> {
            // Okボタンをクリックしたとき、ダイアログを閉じる。
            dialogStage.close();

            // 閉じるフラグがtrueの時、画面を閉じる。
            if (isClose) {
                closeDisplay(getStageName());
            }
        };

        alertDialog(dialogStage, getStageName(), message, action);

        if (!isClose) {
            dialogStage.setOnHidden(new EventHandler<WindowEvent>() {

                @Override
                public void handle(WindowEvent windowEvent) {
                }
            });

        }
    }

    /**
     * Fetches the PDF with the auth info for targetContractNo and writes it to the temp folder
     * under a name built from the current time to the millisecond, then prints it. If the fetch
     * or the save fails, an alert is shown and nothing is printed.
     */
    public void onClickPdfImage(String targetContractNo, String pdfPath) {
        byte[] pdfData = new byte[0];
        try {
            // Uses the authentication info of the contract named in the link to fetch the file at
            // pdfPath.
            MedicalPhotoDetailModel medicalPhotoDetailModel =
                    new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
            pdfData = medicalPhotoDetailModel.getImageFromPcs(pdfPath, targetContractNo);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPdfInfo"), e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
            return;
        }
        // PDFファイル名用の日時
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
        String date = mDateFormat.format(new Date());
        // 出力ファイル先生成
        String file = CommonUtil.getTempPath() + "/" + date + ".pdf";

        // PDFBox parses the bytes and writes them out again, so data that is not a readable PDF
        // fails here with an IOException, and nothing is saved or printed.
        try (PDDocument document = PDDocument.load(pdfData)) {
            document.save(file);
        } catch (IOException e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
            return;
        }

        ArrayList<String> mPdfList = new ArrayList<>();
        mPdfList.add(file);
        // The path is recorded so that onClickCloseButton deletes it; the separate one-element
        // list is what gets printed.
        mPdfGenelatedList.add(file);
        CommonPrint print = new CommonPrint();
        print.printPDF(mPdfList);
    }

    /**
     * Runs one search cycle. call works off the FX thread on the controller's shared fields, and
     * JavaFX then calls succeeded or failed on the FX thread to draw the result.
     */
    class SearchTask extends Task<String> {
        /**
         * The type-filtered list, kept for the day table so that every day stays listed while a
         * day is chosen.
         */
        private ArrayList<MedicalRecordsKarteListBean> mKarteTypeBeanList;
        /**
         * The type- and day-filtered list, which becomes mCurrentBeanList for paging.
         */
        private ArrayList<MedicalRecordsKarteListBean> mStartedAtBeanList;

        @Override
        protected String call() throws Exception {

            // Both messages are cleared at the start, so only this cycle's database step can set
            // them.
            mSearchAlertMessage = "";
            mSearchErrorMessage = "";

            // カルテ一覧をDBから取得
            if (mDbSearchFlg) {
                // Cleared before the query, so the next in-memory refilter does not query the
                // database again.
                mDbSearchFlg = false;
                execRetrieveSearchDB();
            }
            LogUtil.getInstance().AppLog.exam("カルテ検索-絞り込み:開始", "");
            // カルテ種別で絞り込み
            mKarteTypeBeanList = execKarteTypeSearch();
            // 日付で絞り込み
            mStartedAtBeanList = execStartedAtSearch(mKarteTypeBeanList);

            // 現在表示しているリスト
            mCurrentBeanList = mStartedAtBeanList;

            LogUtil.getInstance().AppLog.exam("カルテ検索-絞り込み:終了", "");
            // 一覧の絞り込みが変わった場合は1ページ目に戻す
            mCurrentPage = 1;

            // Every search or refilter goes back to page 1 before the first page's HTML is built;
            // an exception from here on leads to failed.
            return createHTML();
        }

        @Override
        protected void succeeded() {

            // Unlocks the screen first so the dialogs below can be used.
            setDisable(false);

            // The day table gets the type-filtered list, not the day-filtered one, so choosing a
            // day does not shrink the table.
            initKarteList(mKarteTypeBeanList);

            mKarteViewHtml = getValue();

            initKarteView(mKarteViewHtml);
            setPage();

            // 1000件超えてる場合のalertメッセージ
            if (!CommonUtil.strIsEmpty(mSearchAlertMessage)) {
                dispAlertDialog(mSearchAlertMessage, false);
            }
            // 「データがありません」メッセージ
            if (!CommonUtil.strIsEmpty(mSearchErrorMessage)) {
                // A set error message, whether the no-data text or a database failure, closes the
                // screen once the dialog's OK is pressed.
                dispAlertDialog(mSearchErrorMessage, true);
            }
        }

        @Override
        protected void failed() {

            setDisable(false);

            Throwable e = getException();

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"),
                    e.getMessage(), e);

            // A database message set before the failure replaces the generic text; in this path
            // the screen stays open.
            String message = KikiApplication.Message.getMessage("Error_FailGetMedicalRecord");

            // DB処理エラーの場合
            if (!CommonUtil.strIsEmpty(mSearchErrorMessage)) {
                message = mSearchErrorMessage;
            }

            dispAlertDialog(message, false);

        }

    }

    /**
     * Public so that the page's JavaScript can call it through window.javaConnector once
     * initKarteView has bound it.
     */
    public class JavaConnector {
        public void noticeATagClicked(String attributeHref, String attributeClass) {
            // The link's class attribute is split on spaces. Exactly three parts starting with
            // pdf, such as "pdf X Y", mean contract X and path Y, and send the link to
            // onClickPdfImage instead of the browser.
            List<String> classAttributes = CommonUtil.convertStringAsList(attributeClass, " ");
            if (classAttributes.size() == 3) {
                String dataType = classAttributes.get(0);
                if (dataType.equals("pdf")) {
                    String targetContractNo = classAttributes.get(1);
                    String pdfPath = classAttributes.get(2);
                    onClickPdfImage(targetContractNo, pdfPath);
                    return;
                }
            }
            // Any other link opens its href in the external browser. An empty href is ignored, and
            // a failure to start the browser shows an alert.
            if (StringUtils.isEmpty(attributeHref)) {
                return;
            }
            try {
                CommonUtil.startBrowser(attributeHref);
            } catch (Exception e) {
                alertDialog(getStageName(),
                        KikiApplication.Message.getMessage(ERROR_FAIL_OPEN_HYPER_LINK));
            }
        }
    }
}
