/*
 * Shows the medical records (kartes) of one animal in a JavaFX window. It loads the animal header,
 * fetches karte beans through the model classes, groups them by visit date in a table, and renders
 * them twenty at a time as HTML in a WebView. Filter buttons fill mRetrieveType and call
 * execRetrieveSearch, which refills mKarteBeanList and starts SearchTask. That task narrows the
 * list by karte type, deleted flag, share flag and selected date into mCurrentBeanList, which
 * paging, createHTML and the share logic all read. After each successful page load the page script
 * calls back into JavaConnector, which keeps share checkboxes, hospital karte groups and
 * mUpdKarteBeanMap in step until the share button sends the changes to PCS and the local DB.
 * Printing and report creation run as background tasks that rebuild the filtered list from the
 * checked dates and re-enable the window in their succeeded or failed handlers.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DailyKarteBean;
import com.belnonex.jp.kiki.bean.DailyKarteTableViewData;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReport;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.EnterKeyEnableToggleButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.KartePrint;
import com.belnonex.jp.kiki.util.KarteReport;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.KarteHistoryListView;
import com.belnonex.jp.kiki.view.KarteViewerView;
import com.belnonex.jp.kiki.view.ReceptListView;
import com.sun.webkit.dom.HTMLElementImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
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
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import netscape.javascript.JSObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Controller for the karte viewer window. The animal, keeper and animal ID are read from the login
 * user's shift display bean at initialize time, so the window shows the animal that was selected
 * when it opened.
 */
public class KarteViewerController extends KikiBaseController implements Initializable {

    /**
     * ID of the animal whose kartes are shown. Every model query in this controller is keyed by
     * it, and it is set once in initialize.
     */
    private String mAnimalId = "";

    private AnimalBean mAnimalBean;
    private KeeperBean mKeeperBean;

    @FXML
    private AnchorPane mAnchorKarteViewerPane;

    @FXML
    private Label mKarteNo;
    @FXML
    private Label mAnimalName;
    @FXML
    private TableView<DailyKarteTableViewData> mMedicalRecordsTableView;
    @FXML
    private TableColumn<DailyKarteTableViewData, DailyKarteBean> mPrintCheckBox;
    @FXML
    private TableColumn<DailyKarteTableViewData, DailyKarteBean> mAssortKarte;
    @FXML
    private TableColumn<DailyKarteTableViewData, DailyKarteBean> mMedicalDate;
    private String mKarteViewHtml;
    @FXML
    private WebView mKarteView;
    @FXML
    private HBox mButtonHbox;
    @FXML
    private AnchorPane mCreateReportPane;
    @FXML
    private EnterKeyEnableButton mCreateReportButton;
    @FXML
    private EnterKeyEnableButton mCloseButton;
    @FXML
    private EnterKeyEnableButton mReloadButton;
    @FXML
    private EnterKeyEnableButton mPrintButton;
    @FXML
    private AnchorPane mSharePane;
    @FXML
    private EnterKeyEnableButton mShareButton;
    @FXML
    private VBox mCheckboxVbox;
    @FXML
    private EnterKeyEnableCheckBox mPrintAllCheck;
    @FXML
    private EnterKeyEnableCheckBox mRetrieveShareCheck;
    @FXML
    private EnterKeyEnableCheckBox mRetrieveDeletedCheck;
    @FXML
    private Label mAnimalInfoAge;
    @FXML
    private ImageView mPhoto;
    @FXML
    private Label mAnimalInfoSex;
    @FXML
    private Label mAnimalInfoVariety;
    @FXML
    private Label mAttribute1;
    @FXML
    private Label mAttribute2;
    @FXML
    private Label mAttribute3;
    @FXML
    private Label mDiagnosisName;
    @FXML
    private HBox mRetrieveArrow;
    @FXML
    private AnchorPane mPreventiveArrow;
    @FXML
    private AnchorPane mExaminationArrow;
    @FXML
    private EnterKeyEnableToggleButton mHospKarte;
    @FXML
    private Label mSymptomDate;
    @FXML
    private Label mSymptomDateTitle;
    @FXML
    private Label mRecoveryDateTitle;
    @FXML
    private Label mRemainingDateTitle;
    @FXML
    private EnterKeyEnableToggleButton mOpeKarte;
    @FXML
    private EnterKeyEnableToggleButton mOutKarte;
    @FXML
    private Label mRecoveryDate;
    @FXML
    private Label mRemainingDate;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveAll;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveExamination;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveExaminationAll;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveFecesExamination;
    @FXML
    private ComboBox<ComboBoxBean> mRetrieveFormat;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveImage;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveMemo;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveOther;
    @FXML
    private AnchorPane mRetrieveAnchorPane;
    @FXML
    private HBox mRetrievePreventivHbox;
    @FXML
    private HBox mRetrieveExaminationHbox;
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventive;
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveAll;
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveFilaria;
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveFreatick;
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveRabies;
    @FXML
    private EnterKeyEnableToggleButton mRetrievePreventiveVaccine;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveSomatometry;
    @FXML
    private EnterKeyEnableToggleButton mRetrieveUrineAnalysis;
    @FXML
    private AnchorPane mOtherAllAnchorPane;
    @FXML
    private AnchorPane mOtherAnchorPane;
    @FXML
    private EnterKeyEnableCheckBox mAllCheck;
    @FXML
    private EnterKeyEnableCheckBox mAnesthesia;
    @FXML
    private EnterKeyEnableCheckBox mComplaint;
    @FXML
    private EnterKeyEnableCheckBox mDiagnose;
    @FXML
    private EnterKeyEnableCheckBox mEventMemo;
    @FXML
    private EnterKeyEnableCheckBox mExcreta;
    @FXML
    private EnterKeyEnableCheckBox mMeal;
    @FXML
    private EnterKeyEnableCheckBox mMemo;
    @FXML
    private EnterKeyEnableCheckBox mObservation;
    @FXML
    private EnterKeyEnableCheckBox mOperationMethod;
    @FXML
    private EnterKeyEnableCheckBox mPhysicalFindings;
    @FXML
    private EnterKeyEnableCheckBox mPrescribe;
    @FXML
    private EnterKeyEnableCheckBox mTreatment;
    @FXML
    private EnterKeyEnableCheckBox mVital;
    @FXML
    private EnterKeyEnableButton mRetrieveOtherSearch;
    @FXML
    private EnterKeyEnableButton mRetrieveOtherCansel;
    @FXML
    private AnchorPane mConvalescenceArea;
    @FXML
    private EnterKeyEnableButton mPrevButton;
    @FXML
    private Label mPageNum;
    @FXML
    private EnterKeyEnableButton mNextButton;

    /**
     * Unfiltered result of the last execRetrieveSearch. SearchTask and CreateReportTask build
     * their filtered lists from it without changing it, so type, deleted, share and date filters
     * can be rerun without a new query.
     */
    private ArrayList<MedicalRecordsKarteListBean> mKarteBeanList = new ArrayList<>();
    /**
     * Date string of the visit row chosen in the table, compared with getStartedAtString of each
     * karte; an empty string means no date filter. Clicking the same row again, or a date that no
     * longer has matching kartes, resets it to empty.
     */
    private String mStartedAt = "";
    /**
     * Icons keyed by full resource path. The map is static, so every viewer window shares one
     * loaded Image per karte type icon.
     */
    private static Map<String, Image> mAssortKarteIconCache = new HashMap<>();

    // 絞り込みエリア・傷病情報エリアの高さ
    private static final int RETRIEVE_ANCHORPANE_HEIGHT = 42;
    /**
     * Height given to the convalescence area when it is shown, and also the upward offset applied
     * to mRetrieveArrow when the area is hidden, so the filter row closes the gap.
     */
    private static final int CONVALESCENCE_ANCHORPANE_HEIGHT = 30;
    /**
     * Maps a contract number to its karte-number prefix and is loaded in setAnimalInfo.
     * initInspectionKindComboBox and getPrintFileName read it, so setAnimalInfo has to run before
     * them.
     */
    private static Map<String, String> mKarteNoPrefixMap = null;

    /* 絞り込み条件 */
    private Map<String, Object> mRetrieveType = new HashMap<>();
    /**
     * True while the other-condition checkboxes are the active filter. Every other filter button
     * clears it, and onClickRetrieveOther uses it to restore the other toggle.
     */
    private boolean mOtherConditionFlg = false;
    /**
     * Maps each other-condition key to its checkbox and is filled in initView. The keys are the
     * same strings execRetrieveSearch switches on, so a new condition checkbox needs both an entry
     * here and a case there.
     */
    private Map<String, Object> mOtherMapping = new HashMap<>();

    /**
     * Holds only the date-filtered list. createHTML pages through it, and the share handlers walk
     * all of it, including kartes on pages that are not rendered.
     */
    private ArrayList<MedicalRecordsKarteListBean> mCurrentBeanList = new ArrayList<>(); // カルテ種別、公開範囲を絞り込み
    private HashMap<String, MedicalRecordsKarteListBean> mCurrentBeanMap = new HashMap<>(); // mCurrentBeanList(カルテ種別、公開範囲を絞り込んだカルテ)をカルテIDをキーとしたMapに変換したもの
    /**
     * Filled by entryUpdKarteBeanMap as share checks change and cleared by each SearchTask run.
     * While online, a non-empty map is what enables the share button.
     */
    private HashMap<String, MedicalRecordsKarteListBean> mUpdKarteBeanMap = new HashMap<>(); // 共有の更新対象のカルテ
    /**
     * One-based page index into mCurrentBeanList. SearchTask resets it to 1, and the prev and next
     * handlers move it by one.
     */
    private int mCurrentPage = 1;

    // 共有カルテ参照の有無
    private boolean mDispKarteShareFlg = false;

    // 全施設のカルテの共有チェックがチェックされているかどうか
    private boolean mKarteShareAllChecked = false;

    // カルテ共有処理実行の有無
    private boolean mKarteShareExecuteFlg = false;

    public static final String ERROR_FAIL_OPEN_HYPER_LINK = "Error_FailOpenHyperLink"; // カルテ内のリンクを開くエラー

    // ファイル名に使用できない文字
    private static final String REGEX_PATTERN_KARTE_NO_NAME = "[\\\\/:*?\"<>|]";

    private HashMap<String, ArrayList<String>> mHospKarteParentMap = new HashMap<>(); // 院内カルテ(親) kye：親カルテID value：院内カルテ(子)
    private HashMap<String, String> mHospKarteChildMap = new HashMap<>(); // 院内カルテ(子) key：院内カルテ(子) value：親カルテID
    private HashMap<String, MedicalRecordsKarteListBean> mHospKarteChildKarteBeanMap = new HashMap<>(); // 院内カルテ(子) key：院内カルテ(子)カルテID value：院内カルテ(子)のカルテ情報
    /**
     * Bridge object handed to the page as window.javaConnector after every successful load. It is
     * held in a field so the object stays referenced for as long as the controller lives.
     */
    private JavaConnector mJavaConnector = new JavaConnector();

    // カルテビューのLoad完了リスナー
    private ChangeListener<Worker.State> mKarteViewLoadListener = null;

    // PCS通信で取得した最終取得日時
    private String mKartePcsLastSyncDate = "";
    // PCS通信で1度にに取得したレコード数
    private int mKartePcsLastGetCount = 0;

    // PDF印刷で作成したPDFファイルのリスト
    private ArrayList<String> mPdfGenelatedList = new ArrayList<>();

    /**
     * Called to initialize a controller after its root element has been completely processed.
     *
     * @param url
     * An URL for a FXML file.
     * @param rb
     * A ResourceBundle object for a FXML file.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(url, rb);

        try {
            // These three values must be read before initView, because setAnimalInfo dereferences
            // mAnimalBean and mKeeperBean.
            mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

            // initView loads the karte-number prefix map inside setAnimalInfo before it builds the
            // inspection combo box, which reads that map for its item labels.
            initView();
            // initConvalescence throws on a model failure. The exception lands in the catch below,
            // which shows the get-record error and skips the rest of the setup.
            initConvalescence();
            mRetrieveType.clear();

            // 帳票出力機能ON/OFF
            if (KikiApplication.isReportOutputOption()) {
                mCreateReportButton.setVisible(true);
            } else {
                mButtonHbox.getChildren().remove(mCreateReportPane);
            }

            // 共有カルテ参照の有無
            mDispKarteShareFlg = dispShareKarte();
            // Without a linked animal ID, the share checkbox and share pane are removed from their
            // parents rather than hidden, so they take no layout space. With one, the share button
            // starts disabled until a share check changes.
            if (!mDispKarteShareFlg) {
                mCheckboxVbox.getChildren().remove(mRetrieveShareCheck);
                mButtonHbox.getChildren().remove(mSharePane);
            } else {
                mShareButton.setDisable(true);
            }

            // カルテビュー画面の「閉じる」ボタン対応(「×」で閉じる操作)
            KikiApplication.getStage(getStageName()).setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(final WindowEvent event) {
                    mCloseButton.fire();
                }
            });

            // 画面表示後にカルテ情報を検索する
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    execRetrieveSearch();
                }
            });

            setFocusComponent();

        } catch (Exception e) {
            // 画面起動時にエラー・例外が発生した場合、エラーメッセージを表示する
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            // The return ends initialize early after the error dialog; the finally block still
            // writes the end log entry.
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
            return;
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 動物情報のセット
     */
    public void setAnimalInfo() {

        // Fills the header labels from mAnimalBean and mKeeperBean and loads mKarteNoPrefixMap.
        // Each block catches its own failure, so one failed master lookup leaves only that label
        // unset while the rest are still filled.
        PhotoModel photoModel = new PhotoModel();
        byte[] image = null;

        // 写真の取得
        try {
            String photoId = mAnimalBean.getPhotoId();
            String targetContractNo = mAnimalBean.getTargetContractNo();
            PhotoBean photoBean = new PhotoBean();
            // With no photo ID, image stays null and the placeholder image is used below.
            if (photoId != null && !photoId.equals("")) {
                photoBean = photoModel.getPhotoInfo(targetContractNo, photoId);
                image = photoBean.getFile();
            }
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetPhotoData"), e);
        }

        // 写真のセット
        if (image == null || image.length == 0) {
            // Also reached when the photo download failed, because the catch leaves image null.
            mPhoto.setImage(new Image(KarteViewerView.class.getResource("image/nophoto-mini.png").toString()));
        } else {
            mPhoto.setImage(new Image(new ByteArrayInputStream(image)));
        }

        // 動物の年齢のセット
        String age = AnimalModel.getAnimaAgeString(mAnimalBean);
        if (age == null) {
            mAnimalInfoAge.setText("");
        } else {
            // 推定年齢の場合
            age = mAnimalBean.getEstimateBirthDate() == 0 ? age : age + "(" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + ")";
            // A zero getEstimateBirthDate keeps the plain age text. Any other value appends the
            // estimated-age label in parentheses, e.g. age text A becomes A(label).
            mAnimalInfoAge.setText(age);
        }

        // 動物の性別のセット
        try {
            // An unselected sex item shows an empty label instead of doing a master lookup.
            if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSex())) {
                mAnimalInfoSex.setText("");
            } else {
                mAnimalInfoSex.setText(MasterModel.getLabel("sex", mAnimalBean.getTargetContractNo(), mAnimalBean.getSex()).getLabel());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
        }

        // 動物の名前セット
        String animalName = CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mAnimalBean.getFirstName());
        mAnimalName.setText(animalName);
        CommonUtil.setToolTip(mAnimalName, animalName);

        // 動物の品種のセット
        try {
            // The variety label is looked up within the animal's species, so the same variety ID
            // can resolve differently under another species.
            String animalInfoVariety = MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(), "species",
                    mAnimalBean.getSpecies()).getLabel();
            mAnimalInfoVariety.setText(animalInfoVariety);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetVarietyListMaster"));
        }

        try {

            TooltipUtil tooltipUtil = new TooltipUtil();
            PatientPropertyModel patientPropertyModel = new PatientPropertyModel();
            ArrayList<PatientPropertyBean> animalList = patientPropertyModel.getTypeList(true);
            HashMap<String, String> animalTypeMap = new HashMap<>();
            for (PatientPropertyBean patientPropertyBean : animalList) {
                // Each type item ID string maps to the same string without its first two
                // characters, e.g. 1001 becomes "01". That suffix is passed with the "animal_"
                // prefix to createPropertyColumnImageView.
                animalTypeMap.put(Integer.toString(patientPropertyBean.getItemId()), Integer.toString(patientPropertyBean.getItemId()).substring(2));
            }
            // 属性の小アイコン表示
            ImageView imageview;

            // 初期化
            mAttribute1.setGraphic(null);
            // The graphics are cleared first, so a type slot that is now zero leaves no stale icon
            // when this public method runs again.
            mAttribute2.setGraphic(null);
            mAttribute3.setGraphic(null);

            // A type value of zero means the slot is empty, so it gets no icon and no tooltip;
            // slots are filled independently.
            if (mAnimalBean.getType1() != 0) {
                imageview = createPropertyColumnImageView(
                        animalTypeMap.get(Integer.toString(mAnimalBean.getType1())), "animal_");
                mAttribute1.setGraphic(imageview);
                mAttribute1.setTooltip(tooltipUtil.getPatientTypeTooltip(mAnimalBean.getType1(), mAnimalBean.getTargetContractNo()));
            }

            if (mAnimalBean.getType2() != 0) {
                imageview = createPropertyColumnImageView(
                        animalTypeMap.get(Integer.toString(mAnimalBean.getType2())), "animal_");
                mAttribute2.setGraphic(imageview);
                mAttribute2.setTooltip(tooltipUtil.getPatientTypeTooltip(mAnimalBean.getType2(), mAnimalBean.getTargetContractNo()));
            }

            if (mAnimalBean.getType3() != 0) {
                imageview = createPropertyColumnImageView(
                        animalTypeMap.get(Integer.toString(mAnimalBean.getType3())), "animal_");
                mAttribute3.setGraphic(imageview);
                mAttribute3.setTooltip(tooltipUtil.getPatientTypeTooltip(mAnimalBean.getType3(), mAnimalBean.getTargetContractNo()));
            }

        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"), e);
        }

        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        try {
            // Loaded here because the karte number below, the inspection combo and the print file
            // name all read it. On failure the method returns before it sets the karte number.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnimalKarteList"));
            return;
        }

        try {
            // カルテ管理番号セット
            String karteNo = CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(),
                    mAnimalBean.getTargetContractNo(), mKarteNoPrefixMap);
            // The karte number is also set as the tooltip, so a truncated label can still be read
            // in full.
            mKarteNo.setText(karteNo);
            CommonUtil.setToolTip(mKarteNo, karteNo);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetCentralizedCustomerInfo"));
            return;
        }

        return;
    }

    /**
     * 画面表示設定
     */
    private void initView() {

        // setAnimalInfo must run before initInspectionKindComboBox, because the combo labels read
        // mKarteNoPrefixMap.
        setAnimalInfo();

        // 絞り込み 検査結果フォーマットのセット
        initInspectionKindComboBox();
        addListenerForInspectionKindComboBox();

        // Reload forces a PCS sync, so the button is disabled in offline mode.
        mReloadButton.setDisable(KikiApplication.isOfflineMode());

        // At this point mCurrentBeanList is empty, so setPage shows 1/1 with both page buttons
        // disabled.
        setPage();

        // Starts with the all filter and all three karte-type toggles on, so execKarteTypeSearch
        // lets every type through on the first search, including type 30.
        mRetrieveAll.selectedProperty().setValue(true);
        setRetrieveInvisible();

        mOutKarte.setSelected(true);
        mOpeKarte.setSelected(true);
        mHospKarte.setSelected(true);
        mOtherAllAnchorPane.setVisible(false);
        mOtherAnchorPane.setVisible(false);
        // These keys must match the case labels in execRetrieveSearch; onClickRetrieveOther and
        // onClickRetrieveOtherSearch iterate this map to sync the boxes with mRetrieveType.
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

    private void initInspectionKindComboBox() {

        // Rebuilds the inspection-format items in this order: an optional external-examination
        // item, one item per reference returned by the model, then three fixed items with numeric
        // IDs.
        InspectionReferenceModel model = new InspectionReferenceModel();
        ArrayList<InspectionReferenceBean> inspectionReferenceList = null;
        try {
            inspectionReferenceList = model.getInspectionReferenceListKarteView();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnimalKarteList"));
            // On a lookup failure the existing items stay as they were, because the clear below is
            // never reached.
            return;
        }

        mRetrieveFormat.getItems().clear();

        if (KikiApplication.isExtExamOption()) {
            ComboBoxBean comboBean = new ComboBoxBean("extExamination",
                    KikiApplication.Message.getMessage("EHR_label_extExamination"));
            mRetrieveFormat.getItems().add(comboBean);
        }

        for (InspectionReferenceBean bean : inspectionReferenceList) {
            String contractName = null;
            // Items of another contract get its prefix: prefix P and name N give P, the delimiter,
            // then N. Without a prefix, only the reference name is shown.
            if (!CommonUtil.strIsEmpty(bean.getTargetContractNo())) {
                contractName = mKarteNoPrefixMap.get(bean.getTargetContractNo());
            }
            String label = !CommonUtil.strIsEmpty(contractName)
                    ? contractName + KikiApplication.Message.getMessage("Common_DelimiterEm") + bean.getInspectionReferenceName()
                    : bean.getInspectionReferenceName();
            // The combo ID is the reference group ID, which setInspectionRetrieveType later
            // expands into individual reference IDs.
            ComboBoxBean comboBean = new ComboBoxBean(bean.getReferenceGroupId(), label);
            mRetrieveFormat.getItems().add(comboBean);
        }
        // These fixed entries carry their own numeric IDs and message-key labels rather than
        // reference group IDs.
        ComboBoxBean comboBean = new ComboBoxBean(String.valueOf(12990001),
                KikiApplication.Message.getMessage("EHR_label_examination_reference_Fiv"));
        mRetrieveFormat.getItems().add(comboBean);
        comboBean = new ComboBoxBean(String.valueOf(12990002),
                KikiApplication.Message.getMessage("EHR_label_examination_reference_Felv"));
        mRetrieveFormat.getItems().add(comboBean);
        comboBean = new ComboBoxBean(String.valueOf(12990003),
                KikiApplication.Message.getMessage("EHR_label_examination_reference_Fip"));
        mRetrieveFormat.getItems().add(comboBean);
        // Clears the selection. The value listener ignores index -1, so clearing here does not
        // start a search.
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
    }

    private void addListenerForInspectionKindComboBox() {
        // Each user choice of format clears the other examination toggles, rebuilds mRetrieveType
        // for that format and searches. The index check skips the events caused by the
        // programmatic select(-1) calls throughout the controller.
        mRetrieveFormat.valueProperty().addListener((ObservableValue<? extends ComboBoxBean> observable, ComboBoxBean oldValue, ComboBoxBean newValue) -> {
            if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                        String.format(KikiApplication.Message.getMessage("Log_EHR_Examination_Format"), mRetrieveFormat.getSelectionModel().getSelectedItem().getId())));
                mRetrieveExaminationAll.setSelected(false);
                mRetrieveFecesExamination.setSelected(false);
                mRetrieveSomatometry.setSelected(false);
                mRetrieveUrineAnalysis.setSelected(false);

                setInspectionRetrieveType();
                execRetrieveSearch();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,
                        String.format(KikiApplication.Message.getMessage("Log_EHR_Examination_Format"), mRetrieveFormat.getSelectionModel().getSelectedItem().getId())));
            }
        });
    }

    private void setInspectionRetrieveType() {
        // 検索条件を操作して直接カルテを取得する場合の検索条件パラメータ
        // key : 大種別
        // value : 大種別が示すデータを特定するための情報のリスト
        mRetrieveType.clear();
        // The selected ID decides the shape. extExamination is stored under its own key, an ID
        // accepted by CommonUtil.isFeline is stored as a single examination ID, and any other ID
        // is treated as a group and expanded to its reference IDs.
        ArrayList<String> list = new ArrayList<>();
        String selectedId = mRetrieveFormat.getSelectionModel().getSelectedItem().getId();
        if (selectedId.equals("extExamination")) {
            list.add(selectedId);
            mRetrieveType.put("extExamination", list);
        } else if (CommonUtil.isFeline(selectedId)) {
            list.add(selectedId);
            mRetrieveType.put("examination", list);
        } else {
            InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel();
            try {
                list = inspectionReferenceModel.getInspectionReferenceIdListByGroupId(selectedId);
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"), e.getMessage(), e);
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
                // On a lookup failure mRetrieveType is left empty after the clear above, which
                // execRetrieveSearch treats as the unfiltered search.
                return;
            }
            mRetrieveType.put("examination", list);
        }
    }

    private void reloadInspectionKindComboBox() {
        // 前回選択されていたインデックスを保持するために一時的に保管
        String selectedId = "";
        // Remembers the chosen item by ID, because rebuilding the items drops the selection and
        // the positions can shift.
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            selectedId = mRetrieveFormat.getSelectionModel().getSelectedItem().getId();
        }
        initInspectionKindComboBox();
        ObservableList<ComboBoxBean> items;
        if (!CommonUtil.strIsEmpty(selectedId)) {
            items = mRetrieveFormat.getItems();
            for (int i = 0; i < items.size(); i++) {
                ComboBoxBean bean = items.get(i);
                // Restores the selection by position and rebuilds mRetrieveType for it. If the ID
                // is no longer offered, nothing is selected and mRetrieveType keeps its previous
                // contents.
                if (selectedId.equals(bean.getId())) {
                    mRetrieveFormat.getSelectionModel().select(i);
                    setInspectionRetrieveType();
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 前へボタン　クリックイベント
     *
     * @param event クリックイベント
     */
    @FXML
    private void onClickPrevButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Prev")));
        // Changing pages only rerenders from mCurrentBeanList and runs no model query. The button
        // is disabled on page 1, so the index never drops below 1 here.
        mCurrentPage--;
        try {
            initKarteView(createHTML());
            setPage();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Prev")));
        }
    }

    /**
     * 次へボタン　クリックイベント
     *
     * @param event クリックイベント
     */
    @FXML
    private void onClickNextButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Next")));
        // The button is disabled on the last page, so the subList start in createHTML stays within
        // the list.
        mCurrentPage++;
        try {
            initKarteView(createHTML());
            setPage();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Next")));
        }
    }

    /**
     * 閉じるボタン　クリックイベント
     *
     * @param event クリックイベント
     */
    @FXML
    private void onClickCloseButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Close")));
        // Temp PDFs are deleted after the stage closes. Only the files recorded by onClickPdfImage
        // are removed.
        super.closeDisplay(getStageName());
        
        for(String file: mPdfGenelatedList) {
            CommonUtil.deleteSpecificTempFile(file);
        }
        
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Close")));
    }

    /**
     * レポート作成ボタン　クリックイベント
     *
     * @param event クリックイベント
     */
    @FXML
    private void onClickCreateReportButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_CreateReport")));

        try {
            // Looks up the animal again to suggest a .docx file name, then hands the chosen path
            // to CreateReportTask. A cancelled dialog returns null and nothing runs.
            KarteReport karteReport = new KarteReport();
            AnimalModel animalModel = new AnimalModel();
            AnimalBean animalBean = animalModel.getAnimalInfo(mAnimalId);

            String path = CommonUtil.showSaveDialog(karteReport.getReportInitialFileName(animalBean), "Word 文書(*.docx)", "*.docx", ".docx", this.getStageName());
            if (path == null) {
                return;
            }
            execCreateReport(path);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo")), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("EHR_message_failed_create_report"));
        }

        // This end entry is logged as soon as the task has started, not when the report file is
        // written.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_CreateReport")));
    }

    private void execCreateReport(String filepath) {
        // フリーズする対策
        setDisable(true);
        // setDisable(true) above blocks the window while the task runs, and CreateReportTask
        // re-enables it in both succeeded and failed.
        CreateReportTask task = new CreateReportTask();
        task.setFilePath(filepath);
        new Thread(task).start();
    }

    @FXML
    private void onClickReloadButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));

        // Auto update is paused while the forced sync runs and resumed in both succeeded and
        // failed, so on this path the two never run at once.
        stopAutoUpdate();

        setDisable(true);

        Task<Boolean> task = new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {
                try {
                    // 強制的にSyncする
                    SyncModel syncmodel = new SyncModel();
                    syncmodel.doSync(1, KikiApplication.LoginUser.getHospitalId());
                } catch (Exception e) {
                    // The exception is rethrown, so the task ends in failed, which shows the error
                    // and restarts auto update.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), "", null);
                    throw e;
                }
                return true;
            }

            @Override
            protected void succeeded() {
                try {
                    setDisable(false);
                    // The format combo is rebuilt first, so mRetrieveType matches the restored
                    // choice before execRetrieveSearch reads it.
                    reloadInspectionKindComboBox();
                    execRetrieveSearch();
                    initConvalescence();
                    setPage();
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"), e.getMessage(), e);
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
                } finally {
                    startAutoUpdate();
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
                }
            }

            @Override
            protected void failed() {
                setDisable(false);
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
                startAutoUpdate();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
            }
        };
        new Thread(task).start();
    }

    private void stopAutoUpdate() {
        // Clearing the proc flag of the shared update task pauses its automatic refresh;
        // startAutoUpdate sets the flag back.
        KikiApplication.getUpdateTask().setProcFlag(false);
    }

    private void startAutoUpdate() {
        KikiApplication.getUpdateTask().setProcFlag(true);
    }

    @FXML
    private void onClickRetrieveAll(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_all")));

        // アイコン及びラベル表示化対応
        setRetrieveInvisible();
        // setRetrieveInvisible above left mRetrieveType empty, so execRetrieveSearch fetches the
        // top kartes plus every karte of the animal.
        mRetrieveAll.setSelected(true);
        mRetrieveType.clear();
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_all")));

    }

    @FXML
    private void onClickRetrieveExamination(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_examination")));

        // Shows the sub-filter row at RETRIEVE_ANCHORPANE_HEIGHT with the examination buttons and
        // arrow, and hides the preventive ones.
        mRetrieveAnchorPane.setVisible(true);
        mRetrieveAnchorPane.setPrefHeight(RETRIEVE_ANCHORPANE_HEIGHT);
        mPreventiveArrow.setVisible(false);
        mExaminationArrow.setVisible(true);
        mRetrievePreventivHbox.setVisible(false);
        mRetrieveExaminationHbox.setVisible(true);
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveOther.setSelected(false);
        mOtherConditionFlg = false;
        mRetrieveExamination.setSelected(true);
        mRetrieveExaminationAll.selectedProperty().setValue(true);

        // 勝手に「全て」の検索条件を付与する
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        // EXAMINATION_ALL is a marker, not an ID. execRetrieveSearch turns it into the examination
        // and somatometry queries plus action types 120, 300 and 301.
        list.add("EXAMINATION_ALL");
        mRetrieveType.put("examination", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_examination")));
    }

    @FXML
    private void onClickRetrieveExaminationAll(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrieveExaminationAll));
        // The format combo is cleared first, so only one examination filter appears selected.
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveExaminationAll.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        list.add("EXAMINATION_ALL");
        mRetrieveType.put("examination", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrieveExaminationAll));
    }

    @FXML
    private void onClickRetrieveFecesExamination(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrieveFecesExamination));
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveFecesExamination.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        // This fixed ID is passed unchanged to getExaminationKarteIdList as a one-element list.
        list.add("11990002");
        mRetrieveType.put("examination", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrieveFecesExamination));
    }

    @FXML
    private void onClickRetrieveImage(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_image")));

        setRetrieveInvisible();
        mRetrieveImage.setSelected(true);
        mRetrieveType.clear();
        // Only the key matters. execRetrieveSearch collects every karte that has a medical photo.
        mRetrieveType.put("medicalPhoto", true);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_image")));
    }

    @FXML
    private void onClickRetrieveMemo(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_memo")));
        setRetrieveInvisible();
        mRetrieveMemo.setSelected(true);
        mRetrieveType.clear();
        // As with photos, only the key matters; execRetrieveSearch collects the kartes that have a
        // medical memo.
        mRetrieveType.put("medicalMemo", true);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_memo")));
    }

    @FXML
    private void onClickRetrieveOther(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_other")));
        mOtherAllAnchorPane.setVisible(true);
        mOtherAnchorPane.setVisible(true);
        // The click has already flipped this toggle. Setting it back from mOtherConditionFlg keeps
        // it on only while an other-condition search is active, until Search is pressed.
        mRetrieveOther.setSelected(mOtherConditionFlg);
        EnterKeyEnableCheckBox cb = null;
        boolean allCheckFlag = true;
        // Each checkbox is ticked if its key is in mRetrieveType, and the all checkbox ends up
        // ticked only if every box is.
        for (String key : mOtherMapping.keySet()) {
            cb = (EnterKeyEnableCheckBox) mOtherMapping.get(key);
            cb.setSelected(mRetrieveType.containsKey(key));
            if (cb.selectedProperty().getValue() == false && allCheckFlag) {
                allCheckFlag = false;
            }
        }
        mAllCheck.setSelected(allCheckFlag);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_other")));
    }

    @FXML
    private void onClickRetrievePreventive(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_preventive")));

        // 「予防」ボタン押下時は、勝手に「全て」の検索条件を付与する。
        mRetrieveAnchorPane.setVisible(true);
        mRetrieveAnchorPane.setPrefHeight(RETRIEVE_ANCHORPANE_HEIGHT);
        mPreventiveArrow.setVisible(true);
        mExaminationArrow.setVisible(false);
        mRetrievePreventivHbox.setVisible(true);
        mRetrieveExaminationHbox.setVisible(false);
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveOther.setSelected(false);
        mOtherConditionFlg = false;
        mRetrievePreventive.setSelected(true);
        mRetrievePreventiveAll.selectedProperty().setValue(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        // The preventive filter starts with all five codes. Each individual preventive button
        // below uses a subset of this same list.
        list.add("010");
        list.add("020");
        list.add("021");
        list.add("030");
        list.add("040");
        mRetrieveType.put("preventive", list);

        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("EHR_karte_view_retrieve_preventive")));
    }

    @FXML
    private void onClickRetrievePreventiveAll(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrievePreventiveAll));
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

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrievePreventiveAll));
    }

    @FXML
    private void onClickRetrievePreventiveFilaria(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrievePreventiveFilaria));
        mRetrievePreventiveFilaria.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        // This button sends two codes. Every preventive code list goes unchanged to
        // getPreventiveKarteIdList.
        list.add("020");
        list.add("021");
        mRetrieveType.put("preventive", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrievePreventiveFilaria));
    }

    @FXML
    private void onClickRetrievePreventiveFreatick(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrievePreventiveFreatick));
        mRetrievePreventiveFreatick.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        list.add("030");
        mRetrieveType.put("preventive", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrievePreventiveFreatick));
    }

    @FXML
    private void onClickRetrievePreventiveRabies(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrievePreventiveRabies));
        mRetrievePreventiveRabies.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        list.add("040");
        mRetrieveType.put("preventive", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrievePreventiveRabies));
    }

    @FXML
    private void onClickRetrievePreventiveVaccine(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrievePreventiveVaccine));
        mRetrievePreventiveVaccine.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        list.add("010");
        mRetrieveType.put("preventive", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrievePreventiveVaccine));
    }

    @FXML
    private void onClickRetrieveSomatometry(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrieveSomatometry));
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveSomatometry.setSelected(true);
        mRetrieveType.clear();
        // A Boolean value: execRetrieveSearch only checks the key and collects the kartes that
        // have somatometry data.
        mRetrieveType.put("somatometry", true);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrieveSomatometry));
    }

    @FXML
    private void onClickRetrieveUrineAnalysis(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrieveUrineAnalysis));
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveUrineAnalysis.setSelected(true);
        mRetrieveType.clear();
        ArrayList<String> list = new ArrayList<>();
        // This fixed ID is passed unchanged to getExaminationKarteIdList as a one-element list.
        list.add("11990003");
        mRetrieveType.put("examination", list);
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrieveUrineAnalysis));
    }

    @FXML
    private void onClickOutKarte(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOutKarte));
        // The type toggles only change which already-fetched kartes pass execKarteTypeSearch, so
        // execSearch reruns the filters without a new query.
        execSearch();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOutKarte));
    }

    @FXML
    private void onClickHospKarte(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mHospKarte));
        // Like the other type toggles, this reruns only the in-memory filters.
        execSearch();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mHospKarte));
    }

    @FXML
    private void onClickOpeKarte(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOpeKarte));
        // Like the other type toggles, this reruns only the in-memory filters.
        execSearch();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOpeKarte));
    }

    @FXML
    private void onClickRetrieveOtherCansel(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrieveOtherCansel));

        // Hides the panel without touching mRetrieveType, so the current search results stay.
        mOtherAllAnchorPane.setVisible(false);
        mOtherAnchorPane.setVisible(false);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrieveOtherCansel));
    }

    @FXML
    private void onClickRetrieveOtherSearch(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRetrieveOtherSearch));

        // アイコン及びラベル表示化対応
        setRetrieveInvisible();

        mOtherAllAnchorPane.setVisible(false);
        mOtherAnchorPane.setVisible(false);
        mRetrieveType.clear();

        EnterKeyEnableCheckBox cb = null;
        boolean allNotChkFlg = false;
        // Despite its name, allNotChkFlg becomes true as soon as any one box is ticked.
        for (String key : mOtherMapping.keySet()) {
            cb = (EnterKeyEnableCheckBox) mOtherMapping.get(key);
            if (cb.selectedProperty().getValue() == true) {
                allNotChkFlg = true;
                break;
            }
        }

        // その他のチェック全て外した場合は、全てが選択されたものと見なす
        if (allNotChkFlg == false) {
            // With nothing ticked, the screen falls back to the all filter and an empty
            // mRetrieveType.
            mRetrieveAll.selectedProperty().setValue(true);
            setRetrieveInvisible();
            mRetrieveType.clear();
        } else {
            for (String key : mOtherMapping.keySet()) {
                cb = (EnterKeyEnableCheckBox) mOtherMapping.get(key);
                if (cb.isSelected()) {
                    // Each ticked key is stored with the value true. execRetrieveSearch maps each
                    // key to action types or to a memo query and unions the resulting karte IDs.
                    mRetrieveType.put(key, cb.selectedProperty().getValue());
                }
            }

            // The other filter toggles are cleared, so only the other button shows as active.
            mRetrieveAll.setSelected(false);
            mRetrieveExamination.setSelected(false);
            mRetrievePreventive.setSelected(false);
            mRetrieveMemo.setSelected(false);
            mRetrieveImage.setSelected(false);
            mRetrieveOther.setSelected(true);
            mOtherConditionFlg = true;

        }
        execRetrieveSearch();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRetrieveOtherSearch));
    }

    @FXML
    private void onClickAllCheck(ActionEvent event) {

        // Copies the all checkbox to each of the thirteen condition boxes. Nothing is searched
        // until Search is pressed.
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
     * プログレスバーの表示非表示を設定する
     *
     * @param disable
     */
    private void setDisable(boolean disable) {
        // Disables the whole pane and switches the cursor and progress overlay. Every true call
        // needs a matching false. It reads the scene of mReloadButton, so it only works once the
        // window is shown.
        mAnchorKarteViewerPane.setDisable(disable);
        if (disable) {
            mReloadButton.getScene().setCursor(Cursor.WAIT);
            showProgress(mAnchorKarteViewerPane, getStageName());
        } else {
            mReloadButton.getScene().setCursor(Cursor.DEFAULT);
            removeProgress(mAnchorKarteViewerPane);
        }
    }

    /**
     * アイコン及びラベル非表示設定化対応
     */
    private void setRetrieveInvisible() {
        // Collapses the sub-filter row to height zero, clears the format combo and the
        // other-condition state, and empties mRetrieveType. Callers that set their own condition
        // must do so after this call.
        mRetrieveAnchorPane.setVisible(false);
        mRetrieveAnchorPane.setPrefHeight(0);
        mPreventiveArrow.setVisible(false);
        mExaminationArrow.setVisible(false);
        if (mRetrieveFormat.getSelectionModel().getSelectedIndex() >= 0) {
            mRetrieveFormat.getSelectionModel().select(-1);
        }
        mRetrieveOther.setSelected(false);
        mOtherConditionFlg = false;
        mRetrieveType.clear();
    }

    /**
     * カルテ一覧の初期化
     *
     * @param beanList
     */
    private void initKarteList(ArrayList<MedicalRecordsKarteListBean> beanList) {

        // The table's row and cell factories are rebuilt on every call, before the new items are
        // set.
        initTableView();

        ObservableList<DailyKarteTableViewData> karteList = FXCollections.observableArrayList();
        LinkedHashMap<String, DailyKarteBean> map = new LinkedHashMap<>();

        // 取得したカルテ情報を日付単位でまとめる
        for (MedicalRecordsKarteListBean karte : beanList) {
            // Type 30 kartes are left out of the date table; execStartedAtSearch puts them back at
            // the front of the rendered list.
            if ("30".equals(karte.getKarteType())) {
                continue;
            }
            // Kartes are grouped by a locale date string that includes the day of the week. The
            // LinkedHashMap keeps the rows in the order in which each date first appears in
            // beanList.
            String dateKey = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"),
                    KikiApplication.Message.getLocale()).format(karte.getStartedAt());
            if (!map.containsKey(dateKey)) {
                DailyKarteBean dailyKarte = new DailyKarteBean();
                ArrayList<MedicalRecordsKarteListBean> medicalRecordsKarteList = new ArrayList<>();
                dailyKarte.setKarteIdList(medicalRecordsKarteList);
                dailyKarte.setStartedAt(karte.getStartedAt());
                map.put(dateKey, dailyKarte);
            }
            DailyKarteBean dailyKarte = map.get(dateKey);
            ArrayList<MedicalRecordsKarteListBean> medicalRecordsKarteList = dailyKarte.getKarteIdList();
            medicalRecordsKarteList.add(karte);
            // A day row carries one flag per kind: type 10 sets hosp, 20 sets ope, and any other
            // type sets out. A day with all three kinds shows three icons.
            switch (karte.getKarteType()) {
                case "10":
                    dailyKarte.setHospFlag(true);
                    break;
                case "20":
                    dailyKarte.setOpeFlag(true);
                    break;
                default:
                    dailyKarte.setOutFlag(true);
            }
        }

        int count = 0;
        int index = -1;
        for (String key : map.keySet()) {
            DailyKarteTableViewData tableViewData = new DailyKarteTableViewData(map.get(key));
            karteList.add(tableViewData);
            // Finds the row whose key equals mStartedAt, so the chosen date stays highlighted
            // after a search.
            if (mStartedAt.equals(key)) {
                index = count;
            }
            count++;
        }

        mMedicalRecordsTableView.setItems(karteList);
        if (index >= 0) {
            mMedicalRecordsTableView.getSelectionModel().select(index);
        }

        // カルテがない場合、レポート作成ボタンはdisable
        mCreateReportButton.setDisable(true);
        // Enabled only when a karte other than type 30 exists. setOutPutButtonDisable below then
        // sets it again from the print checks.
        for (MedicalRecordsKarteListBean karte : beanList) {
            if (!"30".equals(karte.getKarteType())) {
                mCreateReportButton.setDisable(false);
                break;
            }
        }

        setOutPutButtonDisable();
        setShareButtonDisable();
        // The print checks start cleared on every rebuild, because each DailyKarteBean is new.
        mPrintAllCheck.selectedProperty().setValue(false);
    }

    /**
     * カルテビューの初期化
     *
     * @param html
     */
    private void initKarteView(String html) {
        // The auth cookie is registered before loading, so the page can fetch the PCS images it
        // references.
        if (!KikiApplication.isOfflineMode()) {
            setCookieInfo();
        }
        String htmlFix = CommonUtil.replaceSpecialCharCode(html);
        WebEngine webengine = mKarteView.getEngine();
        // VelocityUtil.toPageUrl turns the cleaned HTML into a URL that the engine loads.
        webengine.load(VelocityUtil.toPageUrl(htmlFix));
        mKarteView.setContextMenuEnabled(false);
        webengine.setOnAlert(new EventHandler<WebEvent<String>>() {
            @Override
            public void handle(WebEvent<String> event) {
                System.out.println(event.getData());
            }
        });
        // Load完了時にJavascriptからJavaのメソッドを叩けるようにする
        if (mKarteViewLoadListener != null) {
            // The old listener is removed first. Without this, every page change would add another
            // listener and run the bridge setup several times per load.
            webengine.getLoadWorker().stateProperty().removeListener(mKarteViewLoadListener);
        }
        mKarteViewLoadListener = (ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> {
            // The window member is set only after the load succeeds. Loading the page starts a new
            // page, and the page script calls back through "javaConnector".
            if (newValue == Worker.State.SUCCEEDED) {
                // The window object exists only once the load has succeeded, so the bridge can be
                // attached only in this state.
                JSObject window = (JSObject) webengine.executeScript("window");
                // The freshly loaded page starts with the all-share checkbox cleared, so it is set
                // again from mKarteShareAllChecked.
                window.setMember("javaConnector", mJavaConnector);

                // 全施設のカルテの共有チェック状態をセットする
                setKarteShareAllChecked(mKarteShareAllChecked);
            }
        };
        webengine.getLoadWorker().stateProperty().addListener(mKarteViewLoadListener);
    }

    /**
     * cookie情報の登録(画像ダウンロード用)
     */
    private void setCookieInfo() {
        try {
            // cookie情報を登録する
            LinkedHashMap<String, List<String>> headersOwn = new LinkedHashMap<>();
            // Registers the auth cookie for the pcs_url host with the JVM default CookieHandler,
            // which the WebView uses for its requests. A failure only shows an error; the page
            // still loads.
            URI uriOwn = URI.create(ConfigurationAccess.getConfig("pcs_url"));

            headersOwn.put("Set-Cookie", Arrays.asList(KikiApplication.getAuthInfo().getDcCookie()));
            CookieHandler.getDefault().put(uriOwn, headersOwn);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
        }
    }

    /**
     * （カルテ一覧）テーブルの初期化
     */
    private void initTableView() {
        // An empty Text placeholder keeps an empty table blank instead of showing the default
        // message.
        mMedicalRecordsTableView.setPlaceholder(new Text());
        // Rows have a fixed height of 30, which matches the 18-pixel icons and checkboxes drawn in
        // the cells.
        setTableViewFixedCellSizeExpectJava8(mMedicalRecordsTableView, 30.0);
        mMedicalRecordsTableView.setRowFactory(new Callback<TableView<DailyKarteTableViewData>, TableRow<DailyKarteTableViewData>>() {
            @Override
            public TableRow<DailyKarteTableViewData> call(TableView<DailyKarteTableViewData> tableView) {
                final TableRow<DailyKarteTableViewData> row = new TableRow<>();
                row.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {

                        // 左クリックで受診日を選択／選択解除し、カルテを絞り込む
                        if (mouseEvent.getButton().equals(MouseButton.PRIMARY)
                                && row.getIndex() < mMedicalRecordsTableView.getItems().size()) {

                            // The checkbox listener resets focus to -1, so a click that ticks a
                            // print box returns here and leaves the date filter unchanged.
                            if (mMedicalRecordsTableView.getSelectionModel().getFocusedIndex() == -1) {
                                return;
                            }

                            DailyKarteBean dailyKarteBean = mMedicalRecordsTableView.getSelectionModel()
                                    .getSelectedItem().karteListBeanProperty().get();
                            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                                    dailyKarteBean.getStartedAtString()));
                            // Clicking the date that is already chosen clears the filter, and any
                            // other date replaces it. execSearch then reruns only the in-memory
                            // filters.
                            if (mStartedAt.equals(dailyKarteBean.getStartedAtString())) {
                                mStartedAt = "";
                                mMedicalRecordsTableView.getSelectionModel().clearSelection();
                            } else {
                                mStartedAt = dailyKarteBean.getStartedAtString();
                            }
                            execSearch();
                            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,
                                    dailyKarteBean.getStartedAtString()));
                        }
                    }
                });
                return row;
            }
        });
        // checkbox設定
        createCheckBoxColumn();
        // アイコンカラム設定
        createAssortKarteColumn();
        // カルテ表示日カラム設定
        createMedicalDateColumn();
    }

    /**
     * チェックボックス設定.
     */
    @SuppressWarnings("unchecked")
    private void createCheckBoxColumn() {
        mPrintCheckBox.setSortable(false);
        mPrintCheckBox.setCellValueFactory(new PropertyValueFactory<>("karteListBean"));
        mPrintCheckBox.setCellFactory(
                new Callback<TableColumn<DailyKarteTableViewData, DailyKarteBean>, TableCell<DailyKarteTableViewData, DailyKarteBean>>() {
            @Override
            public TableCell<DailyKarteTableViewData, DailyKarteBean> call(
                    TableColumn<DailyKarteTableViewData, DailyKarteBean> param) {

                TableCell<DailyKarteTableViewData, DailyKarteBean> cell = new TableCell<DailyKarteTableViewData, DailyKarteBean>() {
                    @Override
                    public void updateItem(DailyKarteBean item, boolean empty) {
                        if (item != null) {
                            // Each update builds a new CheckBox bound to this DailyKarteBean. The
                            // listener writes the print flag back to the bean, which getCheckDate
                            // and setOutPutButtonDisable read.
                            CheckBox box = new CheckBox();
                            box.setSelected(item.getPrintFlag());
                            box.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                @Override
                                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
                                    item.setPrintFlag(newVal);
                                    // 一つでもチェックがついているか確認
                                    setOutPutButtonDisable();
                                    // Drops table focus to -1, which the row click filter treats
                                    // as a signal to do nothing.
                                    mMedicalRecordsTableView.getSelectionModel().focus(-1);
                                }
                            });
                            // The handler is given this cell's visible column index and row index,
                            // so the arrow and Tab keys can find the neighbouring checkboxes.
                            box.setOnKeyPressed(new TableViewKeyPressedHandler(
                                    mMedicalRecordsTableView.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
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
     * 分類カラム設定.
     */
    @SuppressWarnings("unchecked")
    private void createAssortKarteColumn() {
        mAssortKarte.setSortable(false);
        mAssortKarte.setCellValueFactory(new PropertyValueFactory<>("karteListBean"));
        mAssortKarte.setCellFactory(
                new Callback<TableColumn<DailyKarteTableViewData, DailyKarteBean>, TableCell<DailyKarteTableViewData, DailyKarteBean>>() {
            @Override
            public TableCell<DailyKarteTableViewData, DailyKarteBean> call(TableColumn<DailyKarteTableViewData, DailyKarteBean> param) {

                TableCell<DailyKarteTableViewData, DailyKarteBean> cell = new TableCell<DailyKarteTableViewData, DailyKarteBean>() {
                    @Override
                    public void updateItem(DailyKarteBean item, boolean empty) {
                        if (item != null) {
                            // Three fixed-size labels are always added, so each icon keeps its own
                            // slot even when another kind is absent on that day.
                            HBox box = new HBox();
                            box.setSpacing(5);
                            box.setAlignment(Pos.CENTER);
                            ImageView imageview = new ImageView();
                            Label labelOut = new Label();
                            labelOut.setMinHeight(18);
                            labelOut.setMinWidth(18);
                            Label labelHosp = new Label();
                            labelHosp.setMinHeight(18);
                            labelHosp.setMinWidth(18);
                            Label labelOpe = new Label();
                            labelOpe.setMinHeight(18);
                            labelOpe.setMinWidth(18);

                            if (item.getOutFlag()) {
                                // Key "0" selects the out icon and tooltip; keys 10 and 20 below
                                // select hosp and ope.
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
     * カルテ表示日カラム設定.
     */
    @SuppressWarnings("unchecked")
    private void createMedicalDateColumn() {
        mMedicalDate.setSortable(false);
        mMedicalDate.setCellValueFactory(new PropertyValueFactory<>("karteListBean"));
        mMedicalDate.setCellFactory(
                new Callback<TableColumn<DailyKarteTableViewData, DailyKarteBean>, TableCell<DailyKarteTableViewData, DailyKarteBean>>() {
            @Override
            public TableCell<DailyKarteTableViewData, DailyKarteBean> call(TableColumn<DailyKarteTableViewData, DailyKarteBean> param) {

                TableCell<DailyKarteTableViewData, DailyKarteBean> cell = new TableCell<DailyKarteTableViewData, DailyKarteBean>() {
                    @Override
                    public void updateItem(DailyKarteBean item, boolean empty) {
                        if (item != null) {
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

    // 分類カラムのアイコン設定
    protected static ImageView createAssortKarteColumnImageView(String karteType) {
        // イメージ
        ImageView imageView = new ImageView();
        // Returns an 18x18 ImageView. If the type has no icon name, the view stays empty.
        imageView.setFitHeight(18);
        imageView.setFitWidth(18);
        // 対象ファイル
        String iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteType);
        if (iconName == null || iconName.isEmpty()) {
            return imageView;
        }
        // The cache key is the full resource path under ReceptListView's image folder, shared by
        // all instances through the static map.
        String imagePath = ReceptListView.class.getResource("image").toString() + "/" + iconName;
        // キャッシュ判定
        if (mAssortKarteIconCache.containsKey(imagePath)) {
            // キャッシュ有り
            imageView.setImage(mAssortKarteIconCache.get(imagePath));
            return imageView;
        }
        // キャッシュ無し
        for (String key : CommonDefineConst.ASSORT_KARTE_ICON.keySet()) {
            // Only the entry equal to karteType loads and caches an image, so the cache holds at
            // most one Image per type.
            if (karteType.equals(key)) {
                // 対象
                Image img = new Image(imagePath);
                imageView.setImage(img);
                mAssortKarteIconCache.put(imagePath, img);
            }
        }
        return imageView;
    }

    /**
     * （カルテ一覧）アイコンツールチップ.
     *
     * @param karteType
     */
    public Tooltip createKarteTypeTooltip(String karteType) {
        // ラベルキーが存在しない場合は、ツールチップなし
        Tooltip tooltip = new Tooltip();
        // Returns null when the type has no label key; Label.setTooltip(null) then leaves the
        // label without a tooltip.
        String labelKey = CommonDefineConst.ASSORT_KARTE_TOOL_TIP.get(karteType);
        if (labelKey == null || labelKey.isEmpty()) {
            return null;
        }
        String value = KikiApplication.Message.getMessage(labelKey);
        tooltip.setText(value);
        return tooltip;
    }

    private void execSearch() {

        // Reruns the in-memory filters on a worker thread. SearchTask re-enables the window when
        // it ends, whether it succeeds or fails.
        setDisable(true);

        new Thread(new SearchTask()).start();
    }

    private void execRetrieveSearch() {

        // mRetrieveType maps a condition key either to a list of codes (preventive, examination,
        // extExamination) or to true (every other key). This method turns those conditions into
        // karte IDs through the models and refetches the matching kartes into mKarteBeanList.
        KarteModel karteModel = new KarteModel();
        SomatometryModel somatometryModel = new SomatometryModel();

        try {
            // With no condition, the top kartes come first, followed by every karte of the animal,
            // and the hospital karte links are built from that same list.
            if (mRetrieveType.size() == 0) {
                mKarteBeanList = karteModel.getTopKarte(mAnimalId);

                mKarteBeanList.addAll(karteModel.getKarteInfoByAnimalId(mAnimalId, null, true));

                initHospKarteInfo(karteModel, mKarteBeanList);
                execSearch();
                return;
            }

            // A set, so a karte matched by several conditions is fetched only once.
            Set<String> karteIdSet = new HashSet<>();
            List<String> actionTypeList = new ArrayList<>();
            for (String key : mRetrieveType.keySet()) {

                switch (key) {
                    case "preventive":
                        PreventiveModel preventiveModel = new PreventiveModel();
                        karteIdSet.addAll(preventiveModel.getPreventiveKarteIdList(mAnimalId, (ArrayList<String>) mRetrieveType.get(key), true));
                        break;
                    case "examination":
                        ArrayList<String> list = (ArrayList<String>) mRetrieveType.get(key);
                        ExaminationModel examinationModel = new ExaminationModel();
                        if (list != null && !list.isEmpty()) {
                            // EXAMINATION_ALL adds the examination and somatometry kartes, and
                            // action types 120, 300 and 301 are queried afterwards.
                            if (list.get(0).equals("EXAMINATION_ALL")) {
                                karteIdSet.addAll(examinationModel.getExaminationKarteIdList(mAnimalId, true));
                                karteIdSet.addAll(somatometryModel.getSomatometryKarteIdList(mAnimalId, true));
                                actionTypeList.add("120");
                                actionTypeList.add("300");
                                actionTypeList.add("301");
                            } else {
                                karteIdSet.addAll(examinationModel.getExaminationKarteIdList(mAnimalId, list, true));
                            }
                        }
                        break;
                    case "extExamination":
                        actionTypeList.add("300");
                        actionTypeList.add("301");
                        break;
                    case "somatometry":
                        karteIdSet.addAll(somatometryModel.getSomatometryKarteIdList(mAnimalId, true));
                        break;
                    case "medicalPhoto":
                        MedicalPhotoModel medicalPhotoModel = new MedicalPhotoModel();
                        karteIdSet.addAll(medicalPhotoModel.getMedicalPhotoKarteIdListByAnimalId(mAnimalId));
                        break;
                    case "medicalMemo":
                        MedicalMemoModel medicalMemoModel = new MedicalMemoModel();
                        karteIdSet.addAll(medicalMemoModel.getMedicalMemoKarteIdList(mAnimalId));
                        break;
                    case "complaint":
                        actionTypeList.add("010");
                        break;
                    case "physicalFindings":
                        actionTypeList.add("020");
                        break;
                    case "diagnose":
                        actionTypeList.add("030");
                        break;
                    case "treatment":
                        actionTypeList.add("070");
                        actionTypeList.add("050");
                        break;
                    case "prescribe":
                        actionTypeList.add("040");
                        break;
                    case "memo":
                        // Memo is the only other-condition key queried directly, and it honours
                        // the deleted checkbox; the other condition keys are collected as action
                        // types.
                        karteIdSet.addAll(karteModel.getKarteIdForEhrMemoByAnimalId(mAnimalId, mRetrieveDeletedCheck.selectedProperty().getValue()));
                        break;
                    case "excreta":
                        actionTypeList.add("180");
                        break;
                    case "meal":
                        actionTypeList.add("190");
                        break;
                    case "vital":
                        actionTypeList.add("200");
                        break;
                    case "eventMemo":
                        actionTypeList.add("210");
                        break;
                    case "operationMethod":
                        actionTypeList.add("220");
                        break;
                    case "anesthesia":
                        actionTypeList.add("250");
                        break;
                    case "observation":
                        actionTypeList.add("260");
                        break;
                    default:
                        break;
                }
            }

            ActionModel actionModel = new ActionModel();
            // All collected action types go into a single query, and its karte IDs join the set.
            if (actionTypeList.size() > 0) {
                karteIdSet.addAll(actionModel.getActionKarteIdListByanimalId(mAnimalId, actionTypeList, true));
            }

            // Cleared even when no IDs match, so a condition with no results shows no kartes
            // rather than the previous list.
            mKarteBeanList.clear();
            if (karteIdSet.size() > 0) {

                mKarteBeanList = karteModel.getKarteInfoByAnimalId(mAnimalId, karteIdSet, true);
            }

            // With a condition active, the hospital karte links come from a separate DB query,
            // because mKarteBeanList now holds only the matching kartes.
            initHospKarteInfo(karteModel, null);

            // execSearch is reached only when every query succeeded. A model failure skips it and
            // leaves the view as it was.
            execSearch();

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRetrieveKarte"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailRetrieveKarte"));
        }
    }

    private ArrayList<MedicalRecordsKarteListBean> execKarteTypeSearch() {

        // Applies the three type toggles. Type 30 passes only when all three are on, 20 follows
        // ope, 10 follows hosp, and any other type follows out. For example, types [30, 10, 00]
        // with only out on give [00].
        ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();

        if (mKarteBeanList.size() <= 0) {
            return beanList;
        }

        for (MedicalRecordsKarteListBean bean : mKarteBeanList) {
            // The four conditions exclude one another for a given type, so each bean is added at
            // most once.
            if (getKarteTypeSearch() && bean.getKarteType().equals("30")) {
                beanList.add(bean);
            }
            if (mOpeKarte.selectedProperty().get() == true && bean.getKarteType().equals("20")) {
                beanList.add(bean);
            }
            if (mHospKarte.selectedProperty().get() == true && bean.getKarteType().equals("10")) {
                beanList.add(bean);
            }
            if (mOutKarte.selectedProperty().get() == true && !bean.getKarteType().equals("20") && !bean.getKarteType().equals("10") && !bean.getKarteType().equals("30")) {
                beanList.add(bean);
            }
        }
        return beanList;
    }

    private ArrayList<MedicalRecordsKarteListBean> execStartedAtSearch(ArrayList<MedicalRecordsKarteListBean> list) {
        return execStartedAtSearch(list, mStartedAt);
    }

    private ArrayList<MedicalRecordsKarteListBean> execStartedAtSearch(ArrayList<MedicalRecordsKarteListBean> list, String startedAt) {

        ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();

        // 指定された受診日のカルテ（カルテ先頭を除く）を抽出する
        // 該当がない場合は絞り込みを解除して全件を対象とする
        for (MedicalRecordsKarteListBean bean : list) {
            // Keeps the kartes of the chosen date, excluding type 30. With mStartedAt empty, no
            // karte matches and the fallback below applies.
            if (!"30".equals(bean.getKarteType()) && startedAt.equals(bean.getStartedAtString())) {
                beanList.add(bean);
            }
        }
        // If the date has no match, for example because a type toggle filtered it out, the whole
        // list is returned and the date is cleared. The table selection is cleared through
        // runLater because SearchTask calls this off the FX thread.
        if (beanList.isEmpty()) {
            beanList = list;
            mStartedAt = "";
            Platform.runLater(() -> mMedicalRecordsTableView.getSelectionModel().clearSelection());
        } else {
            // On a match, the type 30 kartes lead and the date's kartes follow, each in list
            // order.
            ArrayList<MedicalRecordsKarteListBean> topBeanList = new ArrayList<>();

            // まず「カルテ先頭」を先頭に取得
            for (MedicalRecordsKarteListBean bean : list) {
                if ("30".equals(bean.getKarteType())) {
                    topBeanList.add(bean);
                }
            }
            // 「日付でフィルタしたリスト」を追加
            topBeanList.addAll(beanList);
            beanList = topBeanList;
        }

        return beanList;
    }

    private ArrayList<MedicalRecordsKarteListBean> execKarteHiddenSearch(ArrayList<MedicalRecordsKarteListBean> list) {
        // 削除済みのカルテの表示/非表示
        if (!mRetrieveDeletedCheck.selectedProperty().getValue()) {
            // Deleted kartes are dropped unless the deleted checkbox is ticked.
            ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();
            for (MedicalRecordsKarteListBean bean : list) {
                if (bean.isDeleteFlag() != true) {
                    beanList.add(bean);
                }
            }
            return beanList;
        }
        return list;
    }

    private ArrayList<MedicalRecordsKarteListBean> execShareSearch(ArrayList<MedicalRecordsKarteListBean> list) {
        // 共有カルテの表示/非表示
        if (mRetrieveShareCheck.selectedProperty().getValue()) {
            // When the share checkbox is ticked only shared kartes remain; otherwise the list
            // passes through unchanged.
            ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();
            for (MedicalRecordsKarteListBean bean : list) {
                if (bean.isShareFlag() == true) {
                    beanList.add(bean);
                }
            }
            return beanList;
        }
        return list;
    }

    private ArrayList<MedicalRecordsKarteListBean> getCheckDateSearch(ArrayList<MedicalRecordsKarteListBean> list, ArrayList<String> startedAtList) {

        // Keeps the kartes, other than type 30, whose date string is among the checked dates.
        // Unlike execStartedAtSearch it adds no type 30 kartes and has no fallback, so with no
        // checked date the list is empty.
        ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<>();

        for (MedicalRecordsKarteListBean bean : list) {
            if (!"30".equals(bean.getKarteType())
                    && startedAtList.contains(bean.getStartedAtString())) {
                beanList.add(bean);
            }
        }

        return beanList;
    }

    /**
     * 症状情報のセット
     */
    private void initConvalescence() throws Exception {

        // Reads the animal's current diagnosis action. A null bean leaves every string empty, and
        // setConvalescence then hides the area.
        ActionModel actionModel = new ActionModel();
        ActionBean bean = actionModel.getActionListByAnimalId(mAnimalId);

        String symptomDate = "";
        String recoverydate = "";
        String diagnosisName = "";
        String remainingDate = "";
        String diagnosisFlag = "";

        if (bean != null) {
            // A definite value of "0" prefixes the temporary label; any other value prefixes the
            // decision label.
            if (bean.getDefinite().equals("0")) {
                diagnosisFlag = KikiApplication.Message.getMessage("EHR_label_diagnose_temporary");
            } else {
                diagnosisFlag = KikiApplication.Message.getMessage("EHR_label_diagnose_decision");
            }

            int selectIndex = bean.getSelectIndexInteger();
            // Integer.MIN_VALUE marks that no master item is chosen, so the free-text select value
            // is used. Otherwise the stored label is used, falling back to the master label
            // history for that item ID.
            if (selectIndex != Integer.MIN_VALUE) {
                if (CommonUtil.strIsEmpty(bean.getSelectLabel())) {
                    MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                    MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("diagnosisName", selectIndex, bean.getTargetContractNo());
                    diagnosisName = masterLabelHistoryBean.getLabel();
                } else {
                    diagnosisName = bean.getSelectLabel();
                }
            } else {
                diagnosisName = bean.getSelectValue();
            }

            if (bean.getFirstSymptomDate() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale());
                symptomDate = sdf.format(bean.getFirstSymptomDate());
            }
            // 傷病の完治日
            SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale());
            recoverydate = sdf.format(bean.getRecoveryDate());

            // 完治日までの残り日数
            long recoveryDateLong = bean.getRecoveryDate().getTime();
            // カルテの受診日は時間単位が切り捨てられているので、本日の日付も同様に時間単位を切り捨て + 日付単位で比較する
            long today = DateUtils.truncate(new Date(), Calendar.DATE).getTime();
            // Days left are (recovery ms minus today's midnight ms) divided by 86,400,000,
            // truncated toward zero. A recovery date three days after today gives 3, the same day
            // gives 0, and a past date gives a negative count.
            int remainingInt = (int) ((recoveryDateLong - today) / (1000 * 60 * 60 * 24));

            remainingDate = String.format(KikiApplication.Message.getMessage("EHR_label_header-remainingdate"), String.valueOf(remainingInt));
        }
        setConvalescence(symptomDate, recoverydate, diagnosisFlag, diagnosisName, remainingDate);
    }

    private void setConvalescence(String symptomDate, String recoverydate, String diagnosisFlag, String diagnosisName, String remainingDate) {

        // 傷病名が未設定の場合、傷病情報部分は非表示状態とする。
        if (diagnosisName.length() == 0) {
            // Hiding sets the preferred and max heights to zero and shifts mRetrieveArrow up by
            // CONVALESCENCE_ANCHORPANE_HEIGHT; the visible branch below undoes all three. An empty
            // diagnosis name is the only case that hides the area.
            mConvalescenceArea.setVisible(false);
            mConvalescenceArea.setPrefHeight(0);
            mConvalescenceArea.setMaxHeight(0);
            mRetrieveArrow.setTranslateY(-CONVALESCENCE_ANCHORPANE_HEIGHT);
            return;
        }

        // 初回症状確認日が未設定の場合、ヘッダー項目の「初回症状確認日」は非表示状態とする。
        if (symptomDate.length() == 0) {
            mSymptomDate.setText("");
            mSymptomDateTitle.setVisible(false);
        } else {
            this.mSymptomDate.setText(symptomDate);
            mSymptomDateTitle.setVisible(true);
        }

        this.mRecoveryDate.setText(recoverydate);
        this.mDiagnosisName.setTooltip(new Tooltip(diagnosisName));
        mDiagnosisName.setText(diagnosisFlag + diagnosisName);
        this.mRemainingDate.setText(remainingDate);
        this.mConvalescenceArea.setVisible(true);
        this.mConvalescenceArea.setPrefHeight(CONVALESCENCE_ANCHORPANE_HEIGHT);
        this.mConvalescenceArea.setMaxHeight(CONVALESCENCE_ANCHORPANE_HEIGHT);
        this.mRetrieveArrow.setTranslateY(0);
    }

    private String createHTML() throws Exception {

        // Pages hold 20 kartes. With 45 kartes, page 3 gives skip 40 and limit min(60, 45) = 45,
        // so the page renders 5 kartes copied into a new list.
        int skip = 20 * (mCurrentPage - 1);
        int limit = 20 * mCurrentPage > mCurrentBeanList.size() ? mCurrentBeanList.size() : 20 * mCurrentPage;


        VelocityUtil velocityUtil = new VelocityUtil();
        // 現在ページ分(20件)のカルテでHTMLを作成する
        String html = velocityUtil.createHTML(new ArrayList<>(mCurrentBeanList.subList(skip, limit))
                , mRetrieveType, mDispKarteShareFlg, mRetrieveDeletedCheck.selectedProperty().getValue(), false);
        // The view removes the separator message text and the report-output separator tab;
        // CreateReportTask does the reverse with the same two keys.
        html = html.replace(CommonUtil.getEscapeHTML((KikiApplication.Message.getMessage("EHR_html_separator_message"))), "");
        html = CommonUtil.getHTMLTabRemoved(html, "EHR_html_separator_message_report_output");
        return html;
    }

    private String createReportHTML(ArrayList<MedicalRecordsKarteListBean> list) throws Exception {
        // Renders every given karte with the last argument true, whereas the paged view in
        // createHTML passes false.
        VelocityUtil velocityUtil = new VelocityUtil();
        return velocityUtil.createHTML(list, mRetrieveType, mDispKarteShareFlg, mRetrieveDeletedCheck.selectedProperty().getValue(), true);
    }

    private void setPage() {

        // The page count rounds up: 45 kartes give 2 + 1 = 3, 40 give 2, and 0 gives 0, which is
        // raised to 1 so the label reads 1/1.
        int limit = mCurrentBeanList.size() / 20 + ((mCurrentBeanList.size() % 20) == 0 ? 0 : 1);
        limit = limit == 0 ? 1 : limit;
        mPageNum.setText(Integer.toString(mCurrentPage) + "/" + limit);
        mPrevButton.setDisable(mCurrentPage <= 1);
        mNextButton.setDisable(mCurrentPage >= limit);
    }

    private boolean getKarteTypeSearch() {
        // True only when all three type toggles are on, which is the only state in which type 30
        // kartes are shown.
        if (mOpeKarte.selectedProperty().get() == true && mHospKarte.selectedProperty().get() == true && mOutKarte.selectedProperty().get() == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * レポート作成/対象カルテPDF印刷のボタンのdisable化設定.
     */
    private void setOutPutButtonDisable() {
        // Both output buttons stay disabled until at least one date row has its print flag set.
        boolean disableFlag = true;
        for (int i = 0; i < mMedicalRecordsTableView.getItems().size(); i++) {
            if (mMedicalRecordsTableView.getItems().get(i).karteListBeanProperty().getValue().getPrintFlag()) {
                disableFlag = false;
                break;
            }
        }
        mCreateReportButton.setDisable(disableFlag);
        mPrintButton.setDisable(disableFlag);
    }

    /**
     * 日付全部チェックボックスクリックイベント.
     *
     * @param event クリックイベント
     */
    public void onClickAllPrintCheck(ActionEvent event) {
        // Sets every row's print flag, then writes each row back with set, so the table redraws
        // the checkboxes from the updated beans.
        boolean allCheck = mPrintAllCheck.selectedProperty().getValue();
        for (int i = 0; i < mMedicalRecordsTableView.getItems().size(); i++) {
            DailyKarteTableViewData dailyKarteTableViewData = mMedicalRecordsTableView.getItems().get(i);
            dailyKarteTableViewData.karteListBeanProperty().getValue().setPrintFlag(allCheck);
            mMedicalRecordsTableView.getItems().set(i, dailyKarteTableViewData);
        }
        setOutPutButtonDisable();
    }

    /**
     * カルテフィルター　日付リスト作成.
     *
     * @return
     */
    private ArrayList<String> getCheckDate() {

        // カルテチェックあり情報リスト
        ArrayList<String> startedAtList = new ArrayList<>();
        // 日付リストを作成
        for (int i = 0; i < mMedicalRecordsTableView.getItems().size(); i++) {
            // Collects the date strings of the rows with a print flag, in table order.
            // CreatePrintTask parses them and CreateReportTask matches them against the kartes.
            if (mMedicalRecordsTableView.getItems().get(i).karteListBeanProperty().getValue().getPrintFlag()) {
                startedAtList.add(mMedicalRecordsTableView.getItems().get(i).karteListBeanProperty().getValue().getStartedAtString());
            }
        }

        return startedAtList;
    }

    /**
     * カルテ一覧でのTABキーによるフォーカス移動を設定する.
     */
    private void setFocusComponent() {

        mMedicalRecordsTableView.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Focus moves inside runLater, so it happens after the table's own Tab handling.
                // Shift+Tab goes to the print-all checkbox; Tab goes to the first enabled button
                // in the order prev, next, create report (if visible), print, close.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mPrintAllCheck.requestFocus();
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
                            } else if (!mCreateReportButton.isDisable() && mCreateReportButton.isVisible()) {
                                mCreateReportButton.requestFocus();
                            } else if (!mPrintButton.isDisable()) {
                                mPrintButton.requestFocus();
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
     * PDF出力のファイル名生成.
     *
     * @param animalBean
     * @return
     */
    private String getPrintFileName(AnimalBean animalBean) {

        StringBuilder filename = new StringBuilder();

        // カルテ管理番号からファイル名に使用できない文字を除去してセットする
        String karteNo = CommonUtil.getKarteNo(animalBean.getKarteNoFirst(), animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), mKarteNoPrefixMap);
        // Characters not allowed in file names are removed, so a karte number A/1:2 becomes A12.
        // The name then gets the underbar text, a yyyyMMddHHmmss timestamp and .pdf.
        filename.append(karteNo.replaceAll(REGEX_PATTERN_KARTE_NO_NAME, ""));
        filename.append(KikiApplication.Message.getMessage("Common_UnderBar"));

        // 現在日時取得
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String date = mDateFormat.format(new Date());

        filename.append(date);
        filename.append(".pdf");
        return filename.toString();
    }

    /**
     * カルテビューPDF印刷押下時の処理.
     * 
     * @param event
     * @throws Exception
     */
    @FXML
    private void onClickPrintButton(ActionEvent event) throws Exception {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Print")));

        AnimalModel animalModel = new AnimalModel();
        // The animal is read again so the suggested file name uses its current karte number.
        AnimalBean animalBean = animalModel.getAnimalInfo(mAnimalId);

        String path = CommonUtil.showSaveDialog(getPrintFileName(animalBean),
                "PDF(*.pdf)",
                "*.pdf",
                ".pdf",
                this.getStageName(), KikiApplication.LoginUser.getKartePrintSavePath());
        if (path == null) {
            return;
        }
        // The chosen folder is stored on the login user and offered as the start folder the next
        // time.
        KikiApplication.LoginUser.setKartePrintSavePath(new File(path).getParent());
        // フリーズする対策
        setDisable(true);
        // CreatePrintTask re-enables the window and writes the end audit entry itself, so this
        // handler logs no end entry.
        CreatePrintTask task = new CreatePrintTask(path);
        new Thread(task).start();
    }

    private boolean dispShareKarte() throws Exception {

        AnimalModel animalModel = new AnimalModel();
        // Sharing is offered only when the animal record for the login hospital has a non-empty
        // aniLife animal ID. No record gives false.
        AnimalBean animalBean = animalModel.getAnimalInfoByTargetContractNo(this.mAnimalId, false, KikiApplication.LoginUser.getHospitalId());

        String aniLifeAnimalId = "";
        if (animalBean != null) {

            aniLifeAnimalId = animalBean.getAniLifeAnimalId();
        }

        return !CommonUtil.strIsEmpty(aniLifeAnimalId);
    }

    public void onClickRetrieveShareCheck(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Disp_Share_Check")));
        // Both checkboxes refetch through execRetrieveSearch; the share and deleted filters are
        // applied later in SearchTask, and the deleted flag also feeds the memo query.
        execRetrieveSearch();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Disp_Share_Check")));
    }

    public void onClickRetrieveDeletedCheck(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Disp_Deleted_Check")));
        execRetrieveSearch();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Disp_Deleted_Check")));
    }

    /**
     * カルテの共有を実施.
     * 
     * @param event
     */
    public void onClickShareButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Karte_Share")));

        try {
            // Set before anything else, so the SearchTask started by execRetrieveSearch keeps
            // mKarteShareAllChecked. initKarteShareSelected resets the flag at the next search
            // either way.
            mKarteShareExecuteFlg = true;

            ArrayList<MedicalRecordsKarteListBean> updKarteShareBeanList = getUpdateKarteShareBeanList();
            if (updKarteShareBeanList.size() <= 0) {
                // With nothing to update, the method returns and the finally block still writes
                // the end audit entry.
                return;
            }

            // 最新のカルテ情報と比較
            if (checkUpdateKarteShareFlag(updKarteShareBeanList)) {
                // 共有カルテ変更
                updateKarteShareFlag(updKarteShareBeanList);
                // Refetches, so the stored share flags and the page reflect the update.
                execRetrieveSearch();
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailKarteShare"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKarteShare"));
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Karte_Share")));
        }
    }

    /**
     * カルテ共有チェックボックスの選択状態を初期化.
     */
    private void initKarteShareSelected() {

        // Each karte's checkbox value starts equal to its stored share flag, which matches the
        // cleared mUpdKarteBeanMap.
        for (MedicalRecordsKarteListBean karteListBean : mCurrentBeanList) {
            karteListBean.setShareCheckboxFlag(karteListBean.isShareFlag());
        }
        // The all-share check survives only the search that follows a share run; every other
        // search clears it.
        if (!mKarteShareExecuteFlg) {
            mKarteShareAllChecked = false;
        }
        mKarteShareExecuteFlg = false;
    }

    private HashMap<String, MedicalRecordsKarteListBean> convertKarteListToMap(ArrayList<MedicalRecordsKarteListBean> karteBeanList) {

        HashMap<String, MedicalRecordsKarteListBean> karteBeanMap = new HashMap<>();
        for (MedicalRecordsKarteListBean karteListBean : karteBeanList) {
            // A later bean with the same ID replaces an earlier one.
            karteBeanMap.put(karteListBean.getKarteId(), karteListBean);

        }
        return karteBeanMap;
    }

    private boolean checkUpdateKarteShareFlag(ArrayList<MedicalRecordsKarteListBean> updKarteShareBeanList) throws Exception {

        // PCSカルテ情報取得
        HashMap<String, JSONObject> pcsKarteIdMap = new HashMap<>();
        // Fetches the animal's kartes from PCS into a fresh map, then compares each bean to be
        // updated against its PCS copy.
        getKarteListForAnimalByPCS(pcsKarteIdMap);

        for (MedicalRecordsKarteListBean updateKarteBean : updKarteShareBeanList) {

            // DB上で保持しているカルテ最終更新日時が異なっていればカルテ共有処理を終了
            String karteId = updateKarteBean.getKarteId();
            JSONObject pcsKarteJson = selectKarteForPCS(karteId, pcsKarteIdMap);
            // The __metadata value is kept as the etag that is sent with each PATCH.
            String etag = (String) pcsKarteJson.get("__metadata");
            Date updatedAt = CommonUtil.ConvertStringToDate((String) pcsKarteJson.get("updatedAt"));
            String karteShareFlag = String.valueOf(pcsKarteJson.get("karteShareFlag"));
            boolean isKarteShare = "1".equals(karteShareFlag);
            // Beans with a null updatedAt skip the comparison and only take the etag. The parent
            // beans built in getUpdateKarteShareBeanList set nothing but the ID and the check
            // value.
            if (updateKarteBean.getUpdatedAt() != null) {

                // A different update time or share flag on PCS means the karte changed elsewhere.
                // The dialog is shown and nothing is sent.
                if (updateKarteBean.getUpdatedAt().compareTo(updatedAt) != 0) {
                    // エラーメッセージ表示
                    dispAlertDialog(KikiApplication.Message.getMessage("Error_FailKarteShare_Other_Update"));
                    return false;
                }

                if (updateKarteBean.isShareFlag() != isKarteShare) {
                    // エラーメッセージ表示
                    dispAlertDialog(KikiApplication.Message.getMessage("Error_FailKarteShare_Other_Update"));
                    return false;
                }
            }

            // 最新の値に変更
            updateKarteBean.setEtag(etag);
        }

        return true;
    }

    private void getKarteListForAnimalByPCS(HashMap<String, JSONObject> pcsKarteIdMap) throws ApiException {

        // Fetches up to 2000 kartes updated after mKartePcsLastSyncDate and caches them by __id.
        // The last record's __updated becomes the next cursor, and the count tells
        // selectKarteForPCS whether more pages may exist.
        KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());

        // リストが初期化状態の場合、最終取得情報を初期化
        if (pcsKarteIdMap.size() == 0) {
            // An empty map means a new lookup, so the cursor restarts from the beginning.
            mKartePcsLastSyncDate = "";
            mKartePcsLastGetCount = 0;
        }

        // カルテの取得
        JSONArray pcsKarteJsonArray = karteModel.getKarteListForAnimalByPCS(
                mAnimalId, 2000, mKartePcsLastSyncDate);

        // カルテ情報のキャッシュ
        for (Object obj : pcsKarteJsonArray) {
            JSONObject pcsKarteJson = (JSONObject) obj;
            String karteId = String.valueOf(pcsKarteJson.get("__id"));
            mKartePcsLastSyncDate = SyncModel.getPcsDate(String.valueOf(pcsKarteJson.get("__updated")));
            pcsKarteIdMap.put(karteId, pcsKarteJson);
        }
        mKartePcsLastGetCount = pcsKarteJsonArray.size();
    }

    private JSONObject selectKarteForPCS(String karteId, HashMap<String, JSONObject> pcsKarteIdMap) throws Exception {

        // PCSカルテ情報取得
        JSONObject pcsKarteJson = pcsKarteIdMap.get(karteId);
        // On a miss, further pages are fetched only while the last page was full. With 2000
        // returned, the next page is read; with 1999, or with an empty cursor, the karte counts as
        // absent and an exception naming its ID is thrown.
        if (pcsKarteJson == null) {
            do {
                if (CommonUtil.strIsEmpty(mKartePcsLastSyncDate)
                        || mKartePcsLastGetCount < 2000) {
                    // 終端まで取得してPCSカルテ情報が存在しなかった場合、エラー
                    throw new Exception(KikiApplication.Message.getMessage("Log_FailPcsRequestGetKarte") + "(karteId=" + karteId + ")");
                } else {
                    // 存在しなかった場合、さらに取得
                    getKarteListForAnimalByPCS(pcsKarteIdMap);
                    pcsKarteJson = pcsKarteIdMap.get(karteId);
                }
            } while (pcsKarteJson == null);
        }

        return pcsKarteJson;
    }

    private void updateKarteShareFlag(ArrayList<MedicalRecordsKarteListBean> updKarteShareBeanList) throws Exception {

        KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());

        // カルテ(PCS)
        int start = 0;
        // Sends the PCS patches in batches of getBatchCount, then updates the local DB in one
        // transaction. A PCS failure is logged and rethrown before any DB write.
        int end = KikiApplication.KikiDao.getBatchCount();
        //// 連携先現時点動物ID
        AnimalModel animalModel = new AnimalModel();
        AnimalBean animalBean = animalModel.getAnimalInfoByTargetContractNo(mAnimalId, false, KikiApplication.LoginUser.getHospitalId());

        String aniLifeAnimalId = "";
        if (animalBean != null) {

            aniLifeAnimalId = animalBean.getAniLifeAnimalId();
        }

        try {
            while (start < updKarteShareBeanList.size()) {
                JSONArray batch = null;
                // Auth is refreshed before each batch is built and sent.
                KikiApplication.KikiDao.authRefresh();
                boolean requestFlag = false;
                // Batch windows for a batch count of 100 and 250 beans: [0,100), [100,200), then
                // end is capped to 250 for [200,250).
                end = (updKarteShareBeanList.size() < end) ? updKarteShareBeanList.size() : end;
                for (int i = start; i < end; i++) {
                    // 更新内容を設定
                    MedicalRecordsKarteListBean karteListBean = updKarteShareBeanList.get(i);
                    String karteId = karteListBean.getKarteId();
                    String etag = karteListBean.getEtag();
                    // The checkbox value, not the stored flag, is what gets written; 1 shares the
                    // karte and 0 unshares it.
                    int updKarteShareFlag = karteListBean.isShareCheckboxFlag() ? 1 : 0;

                    // 更新データ作成
                    requestFlag = true;
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("aniLifeAnimalId", aniLifeAnimalId);
                    params.put("karteShareFlag", updKarteShareFlag);
                    // Each patch is appended to the batch array, which starts as null and is
                    // returned by patchPcsDataByBatch.
                    batch = karteModel.patchPcsDataByBatch(batch, "karte", karteId, params, etag);
                }

                // PCS更新処理
                if (requestFlag) {
                    JSONArray response = karteModel.sendODataBatch(batch);
                    // レスポンスをチェック
                    karteModel.checkResponseBatch(response);
                }
                start = start + KikiApplication.KikiDao.getBatchCount();
                end = end + KikiApplication.KikiDao.getBatchCount();
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKarte"),
                    e.getMessage(), e);
            throw e;
        }

        // カルテ(DB)
        try {
            for (MedicalRecordsKarteListBean karteListBean : updKarteShareBeanList) {

                String karteId = karteListBean.getKarteId();
                int updKarteShareFlag = karteListBean.isShareCheckboxFlag() ? 1 : 0;

                // カルテ情報更新
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("aniLifeAnimalId", aniLifeAnimalId);
                map.put("karteShareFlag", updKarteShareFlag);
                // All updates run on the shared connection and are committed together. Any failure
                // rolls back all of them and rethrows.
                karteModel.updateKarteInfo(KikiApplication.LoginUser.getHospitalId(), karteId, false, map);
            }
            // カルテの一括登録
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"),
                    e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            throw e;
        }
    }

    private ArrayList<MedicalRecordsKarteListBean> getUpdateKarteShareBeanList() {

        // Builds the update list from mUpdKarteBeanMap and extends it across hospital karte
        // groups. A changed child adds its parent with the child's value and every sibling that
        // was not itself changed. Example: C1 checked under parent P with children C1 and C2 gives
        // C1, a new bean for P, and C2 set to checked.
        ArrayList<MedicalRecordsKarteListBean> updKarteShareBeanList = new ArrayList<>();
        ArrayList<String> updKarteIdList = new ArrayList<>(mUpdKarteBeanMap.keySet());
        HashMap<String, Boolean> updParentKarteMap = new HashMap<>();

        for (String karteId : updKarteIdList) {
            MedicalRecordsKarteListBean karteListBean = mUpdKarteBeanMap.get(karteId);
            String parentId = karteListBean.getParentId();
            boolean karteShareCheckboxFlag = karteListBean.isShareCheckboxFlag();

            // 更新カルテ追加
            updKarteShareBeanList.add(karteListBean);
            if (!CommonUtil.strIsEmpty(parentId)) {
                // 更新された子カルテの親カルテをチェック対象へ追加
                updParentKarteMap.put(parentId, karteShareCheckboxFlag);
            }
        }

        ArrayList<String> updParentIdList = new ArrayList<>();
        updParentIdList.addAll(updParentKarteMap.keySet());
        for (String parentId : updParentIdList) {

            // 親カルテの値を取得
            boolean karteShareCheckboxFlag = updParentKarteMap.get(parentId);

            // 親カルテ追加
            MedicalRecordsKarteListBean parentKarteListBean = new MedicalRecordsKarteListBean();
            parentKarteListBean.setKarteId(parentId);
            parentKarteListBean.setShareCheckboxFlag(karteShareCheckboxFlag);
            updKarteShareBeanList.add(parentKarteListBean);

            // 子カルテ取得
            ArrayList<String> childKarteIdList = new ArrayList<>();
            // The siblings reuse the beans kept by initHospKarteInfo, so they carry the updatedAt
            // and share flag that checkUpdateKarteShareFlag compares.
            if (mHospKarteParentMap.containsKey(parentId)) {
                childKarteIdList.addAll(mHospKarteParentMap.get(parentId));
            }
            // 親カルテの値をセット
            for (String childKarteId : childKarteIdList) {
                if (updKarteIdList.contains(childKarteId)) {
                    // 更新済みの子カルテの場合、処理を行わない（更新されたチェックの値でセットされているため）
                    continue;
                }

                // 子カルテ追加（カルテ情報は院内カルテ情報初期化時に保持しておいたデータを再利用する）
                MedicalRecordsKarteListBean childKarteListBean = mHospKarteChildKarteBeanMap.get(childKarteId);
                // チェックを親と同じ値に設定する
                childKarteListBean.setShareCheckboxFlag(karteShareCheckboxFlag);
                // 更新済みの値を追加
                updKarteShareBeanList.add(childKarteListBean);
            }
        }
        return updKarteShareBeanList;
    }

    private void entryUpdKarteBeanMap(MedicalRecordsKarteListBean karteListBean) {
        String karteId = karteListBean.getKarteId();
        // Toggling a check twice returns it to its stored value, which removes the karte from the
        // map again.
        if (isUpdateTargetKarteShare(karteListBean)) {
            // 共有チェック値が異なる場合、更新対象へMapへ追加する。変更後同じチェックボックス状態であれば更新対象から除外する。
            mUpdKarteBeanMap.put(karteId, karteListBean);
        } else {
            mUpdKarteBeanMap.remove(karteId);
        }
    }

    private boolean isUpdateTargetKarteShare(MedicalRecordsKarteListBean karteListBean) {

        String karteId = karteListBean.getKarteId();
        String targetContractNo = karteListBean.getTargetContractNo();
        boolean karteShareFlag = karteListBean.isShareFlag();
        boolean karteShareCheckboxFlag = karteListBean.isShareCheckboxFlag();

        // Kartes of other hospitals and beans without an ID are never update targets, even when
        // their check differs from the stored flag.
        if (karteShareFlag != karteShareCheckboxFlag
                && KikiApplication.LoginUser.getHospitalId().equals(targetContractNo)
                && !CommonUtil.strIsEmpty(karteId)) {
            return true;
        }

        return false;
    }

    /**
     * 院内カルテ情報初期化
     *
     * @param allKarteBeanList パラメータがnullの場合、DBから院内カルテを取得する。パラメータに値が設定されていた場合は、取得済みカルテから院内カルテ情報を生成する
     * @throws Exception 院内カルテ親子情報を取得する際に失敗する場合エラーが発生する
     */
    private void initHospKarteInfo(KarteModel karteModel, ArrayList<MedicalRecordsKarteListBean> allKarteBeanList) throws Exception {

        // 共有カルテ参照OFFの場合、処理を行わない
        if (!mDispKarteShareFlg) {
            return;
        }

        // 院内カルテ情報クリア
        mHospKarteChildMap.clear();
        // All three maps are rebuilt from scratch on every call while sharing is on.
        mHospKarteParentMap.clear();
        mHospKarteChildKarteBeanMap.clear();

        ArrayList<MedicalRecordsKarteListBean> karteBeanList = new ArrayList<>();

        // Given a list, its deleted kartes are filtered out. Given null, type 10 kartes are read
        // from the DB, with false as the last argument.
        if (allKarteBeanList != null) {
            // 院内カルテ取得 : 全カルテ取得時処理
            // 削除されているカルテは除外する
            ArrayList<MedicalRecordsKarteListBean> livingKarteBeanList
                    = (ArrayList<MedicalRecordsKarteListBean>) allKarteBeanList.stream().filter(bean -> !bean.isDeleteFlag()).collect(Collectors.toList());
            karteBeanList.addAll(livingKarteBeanList);
        } else {
            // 院内カルテ取得 : DBから院内カルテを取得
            karteBeanList.addAll(karteModel.getKarteInfoByAnimalId(mAnimalId, null,
                    "10", false));
        }

        for (MedicalRecordsKarteListBean karteBean : karteBeanList) {

            String parentId = karteBean.getParentId();
            String karteId = karteBean.getKarteId();

            // Only beans with a parent ID enter the maps. A parent with two children maps P to
            // [C1, C2] and each child back to P.
            if (CommonUtil.strIsEmpty(parentId)) {
                // 親カルテIDが存在しない場合、院内カルテ（子）と判定しないため処理を行わない
                continue;
            }

            // 院内カルテ(子)のカルテIDと院内カルテ(親)のカルテIDでmapを作成
            // カルテ更新時に院内カルテ（更新カルテが子カルテの場合は、親カルテも更新）の値に合わせるために設定
            mHospKarteChildMap.put(karteId, parentId);

            if (!mHospKarteParentMap.containsKey(parentId)) {
                // 院内カルテ（親）の追加（初回）
                ArrayList<String> childKarteIdList = new ArrayList<>();
                childKarteIdList.add(karteId);
                mHospKarteParentMap.put(parentId, childKarteIdList);
            } else {
                // 院内カルテ（親）の追加
                ArrayList<String> childKarteIdList = mHospKarteParentMap.get(parentId);
                childKarteIdList.add(karteId);
            }

            // 院内カルテ(子)情報を保持
            mHospKarteChildKarteBeanMap.put(karteId, karteBean);
        }
    }

    private void setShareButtonDisable() {
        // Stays disabled when offline or when no share check differs from its stored flag.
        boolean disableFlag = true;

        // 直近で取得したカルテを対象に、共有チェック状態とカルテ情報の共有フラグに差がある場合のみ、共有ボタンを活性化する。
        if (!KikiApplication.isOfflineMode() && mUpdKarteBeanMap.size() > 0) {
            disableFlag = false;
        }

        mShareButton.setDisable(disableFlag);
    }

    private void setKarteShareAllChecked(boolean isChecked) {
        // Uses the first element with the allShareCheckBoxClass class. On a page without one,
        // item(0) gives null and nothing changes.
        HTMLCollection allShareCheckCollection = getKarteViewHTMLCollection("allShareCheckBoxClass");
        HTMLInputElement allShareCheck = (HTMLInputElement) allShareCheckCollection.item(0);

        if (allShareCheck != null) {
            allShareCheck.setChecked(isChecked);
        }
    }

    private HTMLCollection getKarteViewHTMLCollection(String elementsByClassName) {

        // Casts the document element to WebKit's HTMLElementImpl to reach getElementsByClassName.
        // The document comes from the engine, so a page must be loaded.
        HTMLElementImpl elementImpl = (HTMLElementImpl) mKarteView.getEngine().getDocument().getDocumentElement();
        return elementImpl.getElementsByClassName(elementsByClassName);
    }

    private void dispAlertDialog(String message) {

        // A dedicated stage is passed to the alert and closed by the dialog's action handler.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = event -> {
            dialogStage.close();
        };
        alertDialog(dialogStage, getStageName(), message, action);
        dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(final WindowEvent event) {
            }
        });
    }

    public void onClickPdfImage(String targetContractNo, String pdfPath) {
        // Stays empty if the PCS download fails. The failure is only logged, and the empty array
        // still goes to PDDocument.load.
        byte[] pdfData = new byte[0];
        try {
            MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
            pdfData = medicalPhotoDetailModel.getImageFromPcs(pdfPath, targetContractNo);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPdfInfo"),
                    e.getMessage(), e);
        }
        // 複数PDFを同時に出力する可能性があるので、ミリ秒までの日時をファイル名として設定する
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
        // The trailing S adds milliseconds, so two PDFs written in the same second get different
        // names.
        String date = mDateFormat.format(new Date());
        String file = CommonUtil.getTempPath() + "/" + date + ".pdf";
        try (PDDocument document = PDDocument.load(pdfData)) {
            document.save(file);
        } catch (IOException e) {
            alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
            return;
        }

        // 作成したPDFを印刷する
        ArrayList<String> mPdfList = new ArrayList<>();
        mPdfList.add(file);
        // Recorded so the close handler deletes the temp file.
        mPdfGenelatedList.add(file);
        
        CommonPrint print = new CommonPrint();
        print.printPDF(mPdfList);
    }

    /**
     * JavascriptとJavaのやりとり
     */
    public class JavaConnector {

        /**
         * 全カルテの共有チェックボックスチェック時にjavascriptから呼ばれるメソッド
         *
         * @param isChecked チェック有無
         */
        public void noticeKarteShareAll(boolean isChecked) {
            // The page script calls these public methods through window.javaConnector. The state
            // is stored so setKarteShareAllChecked can restore it after the next load.
            mKarteShareAllChecked = isChecked;
            // 個別カルテチェック全反映
            HTMLCollection shareCheckCollection = getKarteViewHTMLCollection("coop_flag");
            // Only the checkboxes on the rendered page are ticked, but every bean in
            // mCurrentBeanList, including those on other pages, takes the value and is registered
            // for update.
            for (int i = 0; i < shareCheckCollection.getLength(); i++) {
                HTMLInputElement shareCheck = (HTMLInputElement) shareCheckCollection.item(i);
                shareCheck.setChecked(isChecked);
            }
            // 共有チェックに変更があった場合、カルテ共有更新Map編集・共有ボタン活性可否判定
            for (MedicalRecordsKarteListBean karteListBean : mCurrentBeanList) {
                karteListBean.setShareCheckboxFlag(isChecked);
                entryUpdKarteBeanMap(karteListBean);
            }
            setShareButtonDisable();
        }

        /**
         * カルテのチェックボックスチェック時にjavascriptから呼ばれるメソッド
         *
         * @param karteId
         * @param isChecked
         */
        public void noticeKarteShareCheckBox(String karteId, boolean isChecked) {
            // The ID comes from the page. An unknown ID skips the bean update but still syncs the
            // hospital siblings.
            MedicalRecordsKarteListBean karteListBean = mCurrentBeanMap.get(karteId);
            if (karteListBean != null) {
                // カルテ情報が取得できる場合のみ変更後の共有チェック状態を保持、Map編集を実施
                karteListBean.setShareCheckboxFlag(isChecked);
                entryUpdKarteBeanMap(karteListBean);
            }
            // 院内カルテは共有状態を連動させるため、処理を行う
            coopHospKarteShareStatus(karteId, isChecked);
            setShareButtonDisable();
        }

        private void coopHospKarteShareStatus(String karteId, boolean isChecked) {
            // 院内カルテ（子）に紐づく院内カルテを全て書き換え
            if (!mHospKarteChildMap.containsKey(karteId)) {
                // 院内カルテ（子）が存在しない場合、処理を行わない
                return;
            }

            // Groups with a single child need no syncing; otherwise each sibling's page checkbox
            // and bean get the same value.
            String parentId = mHospKarteChildMap.get(karteId);
            ArrayList<String> karteIdList = mHospKarteParentMap.get(parentId);

            if (karteIdList != null && karteIdList.size() > 1) {
                // 同じ親を持つ院内カルテ（子）を連動させる

                HashMap<String, HTMLInputElement> shareCheckMap = new HashMap<>();
                HTMLCollection shareCheckCollection = getKarteViewHTMLCollection("coop_flag");
                for (int i = 0; i < shareCheckCollection.getLength(); i++) {
                    HTMLInputElement shareCheck = (HTMLInputElement) shareCheckCollection.item(i);
                    String karteIdHtml = shareCheck.getValue();
                    // Each checkbox's value attribute holds its karte ID, which lets siblings be
                    // found by ID among the page inputs.
                    shareCheckMap.put(karteIdHtml, shareCheck);
                }

                for (String coopKarteId : karteIdList) {
                    if (karteId.equals(coopKarteId)) {
                        // 処理済みのカルテは処理を行わない。
                        continue;
                    }

                    // 該当の院内カルテIDのチェックボックスを同じチェック状態にする。
                    HTMLInputElement coopShareCheck = shareCheckMap.get(coopKarteId);
                    // Siblings on other pages have no input here, but their beans are still
                    // updated below.
                    if (coopShareCheck != null) {
                        coopShareCheck.setChecked(isChecked);
                    }

                    MedicalRecordsKarteListBean karteListBean = mCurrentBeanMap.get(coopKarteId);
                    if (karteListBean != null) {
                        // カルテ情報が取得できる場合のみ変更後の共有チェック状態を保持、Map編集を実施
                        karteListBean.setShareCheckboxFlag(isChecked);
                        entryUpdKarteBeanMap(karteListBean);
                    }
                }
            }
        }

        /**
         * カルテ履歴ボタンクリック時にカルテ履歴一覧画面を表示
         *
         * @param karteId
         */
        public void noticeHistoryButton(String karteId) {

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_History")));
            // 最大起動数をオーバーする場合、その旨のエラーメッセージを表示して処理終了
            if (!CommonUtil.isKarteHistoryListDisp()) {
                // The number 5 fills the count placeholder in the message.
                alertDialog("mainStage", String.format(KikiApplication.Message.getMessage("EHR_message_karteHistoryListDisp"), 5));
            } else {
                // The karte, animal and keeper are set on the shift display bean before the
                // history view opens.
                KikiApplication.LoginUser.getShiftDisplayBean().setKarteIdForHistory(karteId);
                
                KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBeanForHistory(mAnimalBean);
                KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBeanForHistory(mKeeperBean);
                showKarteHistory();
            }
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_History")), "karteId=" + karteId);
        }

        private void showKarteHistory() {
            Stage newstage = new Stage();
            newstage.initModality(Modality.NONE);
            newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
            // The millisecond timestamp in the stage name keeps several history windows apart in
            // the primary stage map.
            String stageName =  "KarteHistoryList" + new Date().getTime();
            KikiApplication.putPrimaryStageMap(stageName, newstage);
            KarteHistoryListView view = new KarteHistoryListView();
            view.showKarteHistoryList(KarteViewerController.this, false, stageName);
        }

        /**
         * カルテ内のリンク（画像含む）をクリックしたとき、Webブラウザを利用して開く
         * @param attributeHref
         * @param attributeClass
         */
        public void noticeATagClicked(String attributeHref, String attributeClass) {
            // a要素のclass属性は空白区切りで以下の情報を持つ
            //    1番目 -> ファイル種別(ex."pdf")
            //    2番目 -> ターゲット対象施設contractNo
            //    3番目 -> ファイル格納場所
            List<String> classAttributes = CommonUtil.convertStringAsList(attributeClass, " ");
            // PCS上のPDFファイルはダウンロードして印刷する
            if (classAttributes.size() == 3) {
                // Exactly three class tokens with pdf as the first one route to onClickPdfImage;
                // e.g. "pdf C1 dir/x.pdf" prints dir/x.pdf of contract C1. Any other link falls
                // through to the browser.
                String dataType = classAttributes.get(0);
                if (dataType.equals("pdf")) {
                    // 該当PDFを取得
                    String targetContractNo = classAttributes.get(1);
                    String pdfPath = classAttributes.get(2);
                    onClickPdfImage(targetContractNo, pdfPath);
                    // 処理が終了するのでreturn
                    return;
                }
                
            }

            // ファイル以外のリンクを開く処理
            if (StringUtils.isEmpty(attributeHref)) {
                // An empty href on a link without the PDF class does nothing.
                return;
            }

            // ブラウザを開く
            try {
                CommonUtil.startBrowser(attributeHref);
            } catch (Exception e) {
                alertDialog(getStageName(), KikiApplication.Message.getMessage(ERROR_FAIL_OPEN_HYPER_LINK));
            }
        }
    }

    /**
     * PDF印刷タスク
     */
    class CreatePrintTask extends Task<String> {

        private String mFilePath;

        /**
         * コンストラクタ.
         * 
         * @param filepath
         */
        protected CreatePrintTask(String filepath) {
            // The path chosen in onClickPrintButton; outputPDF writes the file there.
            mFilePath = filepath;
        }

        @Override
        protected String call() throws Exception {

            try {
                // 削除済みカルテ表示・共有カルテ表示のチェック状態を取得
                boolean isDeletedCheck = mRetrieveDeletedCheck.selectedProperty().getValue();
                // The checkbox states are read once at the start of the task and used for every
                // query and for the PDF data.
                boolean isShareCheck = mRetrieveShareCheck.selectedProperty().getValue();
    
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
    
                // データ作成
                List<List<String>> karteList = new ArrayList<>();
                List<String> checkDateList;
                // Each checked date string is parsed with this pattern, so the table's date
                // strings must follow it; a parse failure makes the task fail.
                DateFormat sdFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"));
                Date date;
    
                // 日付リストを取得
                checkDateList = getCheckDate();
                for (String checkDate : checkDateList) {
                    // One karte ID list is built per checked date, in table order.
                    date = sdFormat.parse(checkDate);
                    karteList.add(karteModel.getKarteIdForEhrDateByAnimalId(mAnimalId, date,
                            isDeletedCheck, isShareCheck));
                }
    
                // createPDF takes the per-date ID lists together with mRetrieveType, so the PDF
                // uses the same conditions as the view.
                KartePrint kartePrint = new KartePrint();
                List<KarteViewReport> reportData = new ArrayList<>();
    
                // PDF印刷用データ作成
                reportData.add(kartePrint.createPDF(karteList, mRetrieveType, mAnimalId, isDeletedCheck));
    
                // .jasperファイル名
                String jasperName = "KarteViewReport.jasper";
    
                // SUBREPORT_DIR tells the main report where its subreports are on the class path.
                HashMap<String, Object> params = new HashMap<>();
                // サブレポートの相対パス指定
                params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
                CommonPrint print = new CommonPrint();
                // jasperファイルセット
                if (!print.setJasper(jasperName)) {
                    // .jasperファイルの読み込みに失敗した場合
                    throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
                }
    
                // JasperReports繰り返しデータセットを設定
                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportData);
                // All the data comes from a single KarteViewReport bean in reportData.
                print.setPrintData(params, ds);
                // 印刷処理
                print.outputPDF(mFilePath);
                
            } catch (DataVersionError e) {
                // バージョン違い処理のため、例外を上にあげる事はない。
                setException(e);
            }

            // Returns null both after a normal run and after a DataVersionError recorded through
            // setException.
            return null;
        }

        /**
         * 正常時の処理.
         */
        @Override
        protected void succeeded() {
            setDisable(false);
            super.succeeded();
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Print")));
        }

        /**
         * 異常時の処理.
         */
        @Override
        protected void failed() {
            setDisable(false);
            super.failed();

            // getException holds the exception thrown by call.
            Exception e = (Exception) getException();

            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKarteDownload"), e);
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Print")));
        }
    }

    /**
     * カルテ一覧のチェックボックスのキーイベント
     */
    private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {

        /**
         * The cell position at creation time; focus movement starts from here.
         */
        private int mCurrentColumn;
        private int mCurrentRow;

        public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
            mCurrentColumn = currentColumn;
            mCurrentRow = currentRow;
        }

        @Override
        public void handle(KeyEvent keyEvent) {
            setCheckBoxKeyPressEvent(keyEvent);
        }

        private void setCheckBoxKeyPressEvent(KeyEvent keyEvent) {
            switch (keyEvent.getCode()) {
                case ENTER:
                    // Enterキーでチェックボックスを切り替えるため、キーイベントを取り消す
                    keyEvent.consume();
                    // Enter is consumed and the checkbox is fired later, so Enter toggles the box.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            ((CheckBox) keyEvent.getSource()).fire();
                        }
                    });
                    break;
                case UP:
                case DOWN:
                    // 上下キーで行間のチェックボックスへ移動するため、キーイベントを取り消す
                    keyEvent.consume();
                    // The arrow keys are consumed and handled later, so the table's own selection
                    // movement does not run.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
                        }
                    });
                    break;
                case TAB:
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);

                        }
                    });
                    break;
                default:
                    break;
            }
        }

        private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {
            // Tab moves right and wraps to column 0 of the next row; Shift+Tab moves left and
            // wraps to the last column of the previous row. Cells without a checkbox are skipped
            // by recursing, and stepping past the first or last row ends the walk.
            int lastColumnNumber = mMedicalRecordsTableView.getVisibleLeafColumns().size() - 1;
            if (keyEvent.isShiftDown()) {
                if (currentColumn == 0) {
                    if (!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow - 1)) {
                        moveFocusOnTab(keyEvent, lastColumnNumber, currentRow - 1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {
                        moveFocusOnTab(keyEvent, currentColumn - 1, currentRow);
                    }
                }
            } else {
                if (lastColumnNumber == currentColumn) {
                    if (!requestFocusDetailTable(keyEvent, 0, currentRow + 1)) {
                        moveFocusOnTab(keyEvent, 0, currentRow + 1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {
                        moveFocusOnTab(keyEvent, currentColumn + 1, currentRow);
                    }
                }
            }
        }

        private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {
            // Walks up or down one row at a time in the same column until a checkbox takes focus
            // or the row is out of range.
            switch (keyEvent.getCode()) {
                case UP:
                    if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow - 1)) {
                        moveFocusOnArrow(keyEvent, currentColumn, currentRow - 1);
                    }
                    break;
                case DOWN:
                    if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow + 1)) {
                        moveFocusOnArrow(keyEvent, currentColumn, currentRow + 1);
                    }
                    break;
                default:
                    break;
            }
        }

        private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {
            // Returning true here stops the callers' recursion at the table's edges.
            if (row < 0 || row >= mMedicalRecordsTableView.getItems().size()) {
                // 範囲外の場合はフォーカスを移動しない
                return true;
            }
            // Depends on the skin's child layout: the table's second child holds the clipped
            // container, whose first child is the Group of rendered rows.
            Parent virtualFlowClippedContainer = (Parent) ((Parent) mMedicalRecordsTableView.getChildrenUnmodifiable().get(1))
                    .getChildrenUnmodifiable().get(0);
            Group detailTableGroup = (Group) virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);
            for (Object objectRow : detailTableGroup.getChildren()) {
                DailyKarteTableViewData tableRow = (DailyKarteTableViewData) ((TableRow) objectRow).getItem();
                // Only rendered rows are searched. A matching row whose cell graphic is not a
                // CheckBox returns false, so the caller tries the next cell.
                if (mMedicalRecordsTableView.getItems().get(row).equals(tableRow)) {
                    Node node = ((TableCell) ((TableRow) objectRow).getChildrenUnmodifiable().get(column)).getGraphic();
                    if (node instanceof CheckBox) {
                        node.requestFocus();
                        return true;
                    } else {
                        break;
                    }
                }
            }
            return false;
        }
    }

    class SearchTask extends Task<String> {

        /**
         * Intermediate lists of one run; the table is filled from mShareBeanList.
         */
        private ArrayList<MedicalRecordsKarteListBean> mKarteTypeBeanList, mStartedAtBeanList, mShareBeanList, mKarteHiddenBeanList;

        @Override
        protected String call() throws Exception {

            // The filter order is type, deleted, share, then date. Each step returns a new list or
            // its own input.
            mKarteTypeBeanList = execKarteTypeSearch();
            mKarteHiddenBeanList = execKarteHiddenSearch(mKarteTypeBeanList);
            mShareBeanList = execShareSearch(mKarteHiddenBeanList);
            mStartedAtBeanList = execStartedAtSearch(mShareBeanList);

            // mCurrentBeanList and mCurrentBeanMap are replaced on the worker thread and read by
            // the UI after succeeded.
            mCurrentBeanList = mStartedAtBeanList;
            // mCurrentBeanListをカルテIDをキーとしたMapに変換する
            mCurrentBeanMap = convertKarteListToMap(mCurrentBeanList);
            // 共有の更新対象をクリアする
            mUpdKarteBeanMap.clear();
            initKarteShareSelected();

            mCurrentPage = 1;
            // The first page's HTML is built in the background and loaded into the WebView in
            // succeeded.
            return createHTML();
        }

        @Override
        protected void succeeded() {
            setDisable(false);
            // The table gets the list before the date filter, so every date stays listed while one
            // is selected.
            initKarteList(mShareBeanList);
            mKarteViewHtml = getValue();
            initKarteView(mKarteViewHtml);
            setPage();
        }

        @Override
        protected void failed() {
            setDisable(false);
            Throwable e = getException();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
        }
    }

    class CreateReportTask extends Task<Boolean> {

        private ArrayList<MedicalRecordsKarteListBean> mKarteTypeBeanList, mStartedAtBeanList, mShareBeanList, mKarteHiddenBeanList;
        private String mFilePath;

        @Override
        protected Boolean call() throws Exception {

            // Applies the same type, deleted and share filters as SearchTask, but no date
            // selection.
            mKarteTypeBeanList = execKarteTypeSearch();
            mKarteHiddenBeanList = execKarteHiddenSearch(mKarteTypeBeanList);
            mShareBeanList = execShareSearch(mKarteHiddenBeanList);
            // Finds the latest karte, other than type 30, across all dates for the report header;
            // of kartes on two dates, the later one is chosen.
            MedicalRecordsKarteListBean targetDateBean = null;
            for (MedicalRecordsKarteListBean medicalRecordsKarteListBean : mShareBeanList) {
                if ("30".equals(medicalRecordsKarteListBean.getKarteType())) {
                    continue;
                }
                if (targetDateBean == null || targetDateBean.getStartedAt().compareTo(medicalRecordsKarteListBean.getStartedAt()) < 0) {
                    targetDateBean = medicalRecordsKarteListBean;
                }
            }

            // The body uses only the kartes on the checked dates; with no date checked, the list
            // is empty.
            ArrayList<String> targetStartedAList = getCheckDate();

            // チェックされた日付のカルテを抽出する
            mStartedAtBeanList = getCheckDateSearch(mShareBeanList, targetStartedAList);

            String html = createReportHTML(mStartedAtBeanList);
            // Mirrors createHTML with the two message keys swapped: here the plain separator tab
            // is removed and the report-output separator text is blanked.
            html = CommonUtil.getHTMLTabRemoved(html, "EHR_html_separator_message");
            html = html.replace(CommonUtil.getEscapeHTML((KikiApplication.Message.getMessage("EHR_html_separator_message_report_output"))), "");
            // The HTML passes through four KarteReport conversions in order, then createReport
            // writes the .docx from the header, body and footer templates.
            KarteReport karteReport = new KarteReport();

            // Word出力時不正エスケープコードとなるため変換を行う
            String convertHtml = karteReport.convertEscape16Hex(html);
            // ヘッダアイコンのサイズ変更
            convertHtml = karteReport.convertHeaderIconSize(convertHtml);
            // 処方箋アイコンを画像に変更
            convertHtml = karteReport.convertPrescribeImg(convertHtml);
            // 医療画像タグのサイズ変更
            convertHtml = karteReport.convertMedicalPhotoSize(convertHtml);
            // Word生成
            karteReport.createReport(convertHtml, mFilePath, karteReport.getHeaderPath().toString(), karteReport.getBodyPath().toString(), karteReport.getFooterPath().toString(),
                    karteReport.getReportBodyInfo(mKeeperBean, mAnimalBean, targetDateBean));

            return true;
        }

        @Override
        protected void succeeded() {
            setDisable(false);
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    dialogStage.close();
                }
            };
            // Success is confirmed with a dialog that its own action closes.
            confirmDialog(getStageName(), dialogStage, KikiApplication.Message.getMessage("EHR_message_succeeded_create_report"), action, true);
        }

        @Override
        protected void failed() {
            setDisable(false);
            Throwable e = getException();
            LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("EHR_log_failed_create_report"), mFilePath),
                    e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("EHR_message_failed_create_report"));
        }

        protected void setFilePath(String filepath) {
            mFilePath = filepath;
        }
    }
}
