/*
 * Drives the screen that registers, edits and views one examination result of one of three kinds:
 * a general inspection judged against reference ranges, a stool (scatoscopy) examination, or a
 * urinalysis. initialize reads the screen id, animal and keeper from the shift display bean; for
 * edit and refer it first pulls the examination and karte from the remote API into the local DB.
 * It then builds the kind combo box, tables, buttons and focus order for the selected kind. Table
 * cells write edits into IdObjectBean values on their row view data, and setExaminationBean copies
 * those into mExaminationBean by field name. Save sends a register, update or delete request
 * through KarteSaveApiHandler, and print fills Jasper beans from the same rows. Every kind check
 * reads the selected item of mInspectionReference, so that combo box must be filled before most
 * other setup runs.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationListItemBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionDetailPrintBean;
import com.belnonex.jp.kiki.bean.InspectionPrintBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ScatoscopyDetailPrintBean;
import com.belnonex.jp.kiki.bean.ScatoscopyPrintBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.bean.UrinalysisDetailPrintBean;
import com.belnonex.jp.kiki.bean.UrinalysisPrintBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ScatoscopyResult;
import com.belnonex.jp.kiki.util.UrinalysisResult;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.ExamFetchView;
import com.belnonex.jp.kiki.view.InspectionResultHistoryView;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Popup;
import javafx.stage.Stage;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * mTitle, validate, the shared error message list and the alert and confirm dialog helpers used
 * throughout are not declared here, so they come from KikiBaseController.
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

	/** 月数 */
    private static final int MONTH_COUNT = 12;

	/*****************************
   	 * Component
   	 *****************************/
	@FXML
    private Label mKarteNo;

    /** 動物の名称. */
    @FXML
    private Label mAnimalName;

    /** 動物の飼い主 */
    @FXML
    private Label mKeeperName;

    /** 動物の犬種 */
    @FXML
    private Label mSpecies;

    /** 検査結果参照コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mInspectionReference;

    /** 検査日 */
    @FXML
    @Validate(
        required = true,
        validator = ControlValidator.DATE,
        labelKey = "InspectionResultRegist_Label_InspectionDate"
    )
    private TextField mExaminationDate;

    /** 検査日カレンダー */
    @FXML
    private ImageView mCalendar;

    /** カレンダーペイン */
    @FXML
    private Pane mCalendarPane;

    /** 検査日カレンダーポップアップ */
    private PopUpCalendar mCalendarPopup;

    /**
     * Hour of the examination time. It is checked only on save, by validateOnSave, which accepts 0
     * to 23 and allows an empty value only when the minute field is also empty.
     */
    @FXML
    private TextField mExaminationTimeHour;

    /** 診察時間(分) */
    @FXML
    private TextField mExaminationTimeMinute;

    /** 動物の年齢 */
    @FXML
    private Label mAnimalAge;

    /**
     * Birthday built by prepareDateForCalculateAge from the animal's year, month and day strings.
     * It stays null when the birth year is empty or a part fails to parse, and recalculateAge then
     * shows no age.
     */
    private Date mAnimalBirthday;

    /** 現在の担当獣医師 */
    @FXML
    private ComboBox<String> mCurrentDoctor;

    /**
     * コンボボックス用Bean.
     */
    static class ComboBoxBean {
        /** ID */
        String mId;
        /** ラベル */
        String mLabel;
        /**
         * toString.
         *
         * @return ラベル
         */
        @Override
        public String toString() {
            // Returning the label lets the kind ComboBox show the text directly with no cell
            // factory, while mId stays hidden for the kind checks.
            return mLabel;
        }
    }

    /**
     * Rows of staff data where index 0 is the staff id and index 1 the display name. After
     * setCurrentDoctor, a placeholder row with id "0" sits at index 0, so list indices match combo
     * indices one to one. setExaminationBean and the print methods index this list with the
     * combo's selected index and rely on that match.
     */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<>();

    /** 一般検査Pane. */
    @FXML
    protected Pane mInspectionPane;

    
    /** テーブルView 検査結果リスト */
    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;

    /** 全て印刷告示するチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mPrintSelect;

    /** テーブルColumn 項目印字 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemPrint;

    /** テーブルColumn 区分 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemSection;

    /** テーブルColumn 項目名 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemName;

    /** テーブルColumn 検査結果 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemResult;

    /** テーブルColumn 単位 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemUnit;

    /** 記号 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemSymbol;

    /** 上限値 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemUpperLimit;

    /** 下限値 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemLowerLimit;

    /** 判定 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemJudgment;

	//診察・検査結果・診断

    /** 病態評価 */
    @FXML
    @Validate(
        max = "1000",
        labelKey = "InspectionResultRegist_Label_Evaluation"
    )
    private TextArea mAssessment;

    /**
     * 指摘所見
     */
    @FXML
    @Validate(
          max = "200",
          labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mComment;

    /** 疾病の疑い(血液) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBlood;

    /**
     * 疾患:呼吸器 ※2段目左
     */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBreathing;

    /** 疾病の疑い(心臓) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseHeart;

    /** 疾病の疑い(感染症) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseInfectivity;

    /** 疾病の疑い(肝臓) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseLiver;

    /** 疾病の疑い(代謝) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMetabolism;

    /** 疾病の疑い(筋肉) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMuscle;

    /** 疾病の疑い(神経) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseNerve;

    /**
     * 疾患:皮膚科 ※2段目右
     */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseSkin;

    /** 疾病の疑い(泌尿器) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseUrinary;

    /** スマート問診への判定ボタン */
    @FXML
    private EnterKeyEnableButton mJudgmentButton;

	//糞便検査

    /** 糞便検査Pane. */
    @FXML
    protected Pane mScatoscopyPane;

    /** テーブルView 検便結果リスト */
    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;

    /** 全て印刷告示するチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyPrintSelect;

    /** 印刷する・しない */
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> mScatoscopyItemPrint;

    /** 項目名 */
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, ScatoscopyResultListBean> mScatoscopyItemName;

    /** 検査結果・判定 */
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> mScatoscopyItemResult;

    /** テキスト */
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> mScatoscopyItemText;

    /**
     * コメント
     */
    @FXML
    @Validate(
          max = "1000",
          labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mScatoscopyComment;

    /** マップ templateId-KeyValue のコンボボックス用リスト */
    Map<String, ArrayList<com.belnonex.jp.kiki.bean.ComboBoxBean>> mScatoscopyResultComboBoxListMap = new HashMap<>();

    /**
     * Popups for multiple-selection stool results, keyed by the item's No as a string.
     * createGraphicForMultipleSelectionResult adds an entry for a No only once and then reuses it,
     * and hideScatoscopyPopup closes every popup in the map at once.
     */
    Map<String, Popup> mScatoscopyPopupMap = new HashMap<>();

    /** Main stage move listener, registered weakly so the stage does not keep this controller. */
    private final ChangeListener<Number> mStageMoveListener =
            (obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup);

	//尿検査

    /** 尿検査Pane. */
    @FXML
    protected Pane mUrinalysisPane;

    
    /** テーブルView 尿検査結果リスト */
    @FXML
    protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;

    /** 全て印刷告示するチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mUrinalysisPrintSelect;

    /** 印刷する・しない */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, IdObjectBean> mUrinalysisItemPrint;

    /** 項目名 */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, UrinalysisResultListBean> mUrinalysisItemName;

    /** 検査結果・判定 */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, IdObjectBean> mUrinalysisItemResult;

    /** テキスト */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, IdObjectBean> mUrinalysisItemText;

    /**
     * 尿の採取方法
     */
    @FXML
    private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean>          mUrineCollectionMethod;

    /**
     * コメント
     */
    @FXML
    @Validate(
          max = "1000",
          labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mUrinalysisComment;

    /** マップ templateId-KeyValue のコンボボックス用リスト */
    Map<String, ArrayList<com.belnonex.jp.kiki.bean.ComboBoxBean>> mUrinalysisResultComboBoxListMap = new HashMap<>();

	//ボタン

    /** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 保存ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorSaveButton;

    /**
     * キャンセルボタン
     */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 取消ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorCancelButton;

    /**
     * 削除ボタン
     */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** 削除ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorDeleteButton;

    /** 印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * 戻る(検査代行取得)ボタン
     */
    @FXML
    private EnterKeyEnableButton mReturnExamFetchButton;

    /** スマート問診取込ボタン */
    @FXML
    private EnterKeyEnableButton mExamFetchButton;

    /** スマート問診取込ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorExamFetchButton;

    /**
     * Screen mode read from the shift display bean: 235 new, 236 edit, 237 refer, matching the
     * titles set in initialize. Nearly every enable, visibility and focus branch in this class
     * tests it.
     */
    private int mDispId = 0;

    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** 有効な疾患病態設定値 */
    private static final String DISEASE_ENABLE = "1";

    /** 主訴画面情報を渡すためのクラスその１ */
    private AnimalBean mAnimalBean;
    /** 主訴画面情報を渡すためのクラスその２ */
    private KeeperBean mKeeperBean;
    /**
     * Karte of the examination. For edit and refer, updatePCStoDB replaces it with the local DB
     * copy, and setCurrentDoctor and setButtonLabel compare its contract number. For new,
     * setKarteBean fills it and registExamination gives it a fresh id.
     */
    private KarteBean mKarteBean = new KarteBean();
    /**
     * Working copy of the examination that the screen loads from and saves into. updatePCStoDB
     * sets it to null when the record no longer exists locally, and initialize stops there with an
     * error.
     */
    private ExaminationBean mExaminationBean = new ExaminationBean();
    /**
     * Snapshot of the examination as loaded, copied through a toJSON/setFromJSON round trip so
     * that later edits to mExaminationBean do not reach it. isModify compares against it to decide
     * whether an update request is needed.
     */
    private ExaminationBean mOriginExaminationBean = new ExaminationBean();
    /**
     * Backing list for the general inspection table. It is replaced with a new list when the kind
     * changes, and setItemJudgment rebuilds it from the table rows before judging and printing.
     */
    private ArrayList<InspectionResultListBean> mInspectionResultListBean =
                                                                new ArrayList<InspectionResultListBean>();
    /**
     * Backing list for the stool table, rebuilt from the ScatoscopyResult values whenever that
     * kind is loaded or selected.
     */
    private ArrayList<ScatoscopyResultListBean> mScatoscopyResultListBean =
                                                                new ArrayList<ScatoscopyResultListBean>();
    /**
     * Backing list for the urinalysis table, rebuilt from the UrinalysisResult values whenever
     * that kind is loaded or selected.
     */
    private ArrayList<UrinalysisResultListBean> mUrinalysisResultListBean =
                                                                new ArrayList<UrinalysisResultListBean>();

    /** カルテモデル */
    private KarteModel mKarteModel = new KarteModel(KikiApplication.getAuthInfo());

    /** カルテID */
    private String mKarteId;

    /** 検査結果モデル */
    private ExaminationModel mExaminationModel = new ExaminationModel(KikiApplication.getAuthInfo());

    /**
     * Error text from the last register, update, delete or karte setup. An empty string means
     * success, and the callers check it right after each of those calls.
     */
    private String mErrorMsg = "";

    /** iPad連携画面にいるのか */
    private boolean mIsIpadFederation = false;

    // 診察・検査結果登録
    /** post項目リスト 共通で使用 */
    private static final String[] REGIST_COMMON_EXAMINATION_REQUEST_ITEMS = {
            "animalId", "karteId", "receptInfoId", "examinationDate", "examinationTime",
            "referenceId", "actionedBy", "actionedByName" };

    /** post項目リスト 検査項目のみ使用 */
    private static final String[] REGIST_INSPECTION_EXAMINATION_REQUEST_ITEMS =
                                        { "r001", "r002", "r003", "r004", "r005", "r006", "r007", "r008", "r009", "r010",
                                          "r011", "r012", "r013", "r014", "r015", "r016", "r017", "r018", "r019", "r020",
                                          "r021", "r022", "r023", "r024", "r025", "r026", "r027", "r028", "r029", "r030",
                                          "r031", "r032", "r033", "r034", "r035", "r036", "r037", "r038", "r039", "r040",
                                          "r041", "r042", "r043", "r044", "r045", "r046", "r047", "r048", "r049", "r050",
                                          "r051", "r052", "r053", "r054", "r055",
                                          "s001", "s002", "s003", "s004", "s005", "s006", "s007", "s008", "s009", "s010",
                                          "s011", "s012", "s013", "s014", "s015", "s016", "s017", "s018", "s019", "s020",
                                          "s021", "s022", "s023", "s024", "s025", "s026", "s027", "s028", "s029", "s030",
                                          "s031", "s032", "s033", "s034", "s035", "s036", "s037", "s038", "s039", "s040",
                                          "s041", "s042", "s043", "s044", "s045", "s046", "s047", "s048", "s049", "s050",
                                          "s051", "s052", "s053", "s054", "s055",
                                          "assessment", "comment", "diseaseBreathing", "diseaseHeart", "diseaseLiver",
                                          "diseaseUrinary", "diseaseInfectivity", "diseaseBlood", "diseaseMuscle",
                                          "diseaseMetabolism", "diseaseNerve", "diseaseSkin" };
    /** post項目リスト 糞便検査項目のみ使用 */
    private static final String[] REGIST_SCATOSCOPY_EXAMINATION_REQUEST_ITEMS =
                                        { "scatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatterText",
                                          "scatoscopyShapeFirmness", "scatoscopyShapeFirmnessText",
                                          "scatoscopyColorTone", "scatoscopyColorToneText",
                                          "scatoscopyHemorrhage", "scatoscopyHemorrhageText",
                                          "scatoscopyOdor", "scatoscopyOdorText", "scatoscopyPolypide",
                                          "scatoscopyPolypideText", "scatoscopyDirectWormEgg",
                                          "scatoscopyDirectWormEggText", "scatoscopyDirectParasiticHelminths",
                                          "scatoscopyDirectParasiticHelminthsText",
                                          "scatoscopyDirectProtozoa", "scatoscopyDirectProtozoaText",
                                          "scatoscopyDirectBacterialFlora", "scatoscopyDirectBacterialFloraText",
                                          "scatoscopyDirectGramStain", "scatoscopyDirectGramStainText",
                                          "scatoscopyFlotationWormEgg", "scatoscopyFlotationWormEggText",
                                          "scatoscopyFlotationParasiticHelminths",
                                          "scatoscopyFlotationParasiticHelminthsText",
                                          "scatoscopyFlotationProtozoa", "scatoscopyFlotationProtozoaText",
                                          "scatoscopyFlotationBacterialFlora", "scatoscopyFlotationBacterialFloraText",
                                          "comment" };
    /** post項目リスト 尿検査項目のみ使用 */
    private static final String[] REGIST_URINALYSIS_EXAMINATION_REQUEST_ITEMS =
                                        { "urineCollectionMethod",
                                          "urinalysisUrineVolume", "urinalysisUrineVolumeText",
                                          "urinalysisColorTone", "urinalysisColorToneText", "urinalysisOdor",
                                          "urinalysisOdorText", "urinalysisGlucose", "urinalysisGlucoseText",
                                          "urinalysisAlbumin", "urinalysisAlbuminText", "urobilinogenuria",
                                          "urobilinogenuriaText", "urinalysisPh", "urinalysisPhText",
                                          "urinalysisOccultBlood", "urinalysisOccultBloodText", "urinalysisKetone",
                                          "urinalysisKetoneText", "urinalysisNitrite", "urinalysisNitriteText",
                                          "urinalysisSpecificGravity", "urinalysisSpecificGravityText",
                                          "urinalysisRbc", "urinalysisRbcText", "urinalysisWbc", "urinalysisWbcText",
                                          "epitheliocyte", "epitheliocyteText", "transitionalCell",
                                          "transitionalCellText", "squamousCell", "squamousCellText",
                                          "tumorCell", "tumorCellText", "spermous", "spermousText",
                                          "magnesiumAmmoniumPhosphate", "magnesiumAmmoniumPhosphateText",
                                          "ammoniumUrate", "ammoniumUrateText", "urinalysisCalciumOxalate",
                                          "urinalysisCalciumOxalateText", "calciumPhosphate", "calciumPhosphateText",
                                          "calciumCarbonate", "calciumCarbonateText", "urinalysisBilirubin",
                                          "urinalysisBilirubinText", "cystine", "cystineText",
                                          "amorphousSalt", "amorphousSaltText", "hyalineCast", "hyalineCastText",
                                          "granularCast", "granularCastText", "coarseGranularCast",
                                          "coarseGranularCastText", "fineGranularCast", "fineGranularCastText",
                                          "fattyCast", "fattyCastText", "waxyCast", "waxyCastText",
                                          "rbcCast", "rbcCastText", "wbcCast", "wbcCastText",
                                          "epithelialCast", "epithelialCastText",
                                          "comment" };

    // 診察・検査結果更新
    /** post項目リスト 共通で使用 */
    private static final String[] UPDATE_COMMON_EXAMINATION_REQUEST_ITEMS = {
            "animalId", "karteId", "receptInfoId", "examinationDate", "examinationTime",
            "referenceId", "actionedBy", "actionedByName" };

    /** post項目リスト 検査項目のみ使用 */
    private static final String[] UPDATE_INSPECTION_EXAMINATION_REQUEST_ITEMS =
                                        { "r001", "r002", "r003", "r004", "r005", "r006", "r007", "r008", "r009", "r010",
                                          "r011", "r012", "r013", "r014", "r015", "r016", "r017", "r018", "r019", "r020",
                                          "r021", "r022", "r023", "r024", "r025", "r026", "r027", "r028", "r029", "r030",
                                          "r031", "r032", "r033", "r034", "r035", "r036", "r037", "r038", "r039", "r040",
                                          "r041", "r042", "r043", "r044", "r045", "r046", "r047", "r048", "r049", "r050",
                                          "r051", "r052", "r053", "r054", "r055",
                                          "s001", "s002", "s003", "s004", "s005", "s006", "s007", "s008", "s009", "s010",
                                          "s011", "s012", "s013", "s014", "s015", "s016", "s017", "s018", "s019", "s020",
                                          "s021", "s022", "s023", "s024", "s025", "s026", "s027", "s028", "s029", "s030",
                                          "s031", "s032", "s033", "s034", "s035", "s036", "s037", "s038", "s039", "s040",
                                          "s041", "s042", "s043", "s044", "s045", "s046", "s047", "s048", "s049", "s050",
                                          "s051", "s052", "s053", "s054", "s055",
                                          "assessment", "comment", "diseaseBreathing", "diseaseHeart", "diseaseLiver",
                                          "diseaseUrinary", "diseaseInfectivity", "diseaseBlood", "diseaseMuscle",
                                          "diseaseMetabolism", "diseaseNerve", "diseaseSkin" };
    /** post項目リスト 糞便検査項目のみ使用 */
    private static final String[] UPDATE_SCATOSCOPY_EXAMINATION_REQUEST_ITEMS =
                                        { "scatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatterText",
                                          "scatoscopyShapeFirmness", "scatoscopyShapeFirmnessText",
                                          "scatoscopyColorTone", "scatoscopyColorToneText",
                                          "scatoscopyHemorrhage", "scatoscopyHemorrhageText",
                                          "scatoscopyOdor", "scatoscopyOdorText", "scatoscopyPolypide",
                                          "scatoscopyPolypideText", "scatoscopyDirectWormEgg",
                                          "scatoscopyDirectWormEggText", "scatoscopyDirectParasiticHelminths",
                                          "scatoscopyDirectParasiticHelminthsText",
                                          "scatoscopyDirectProtozoa", "scatoscopyDirectProtozoaText",
                                          "scatoscopyDirectBacterialFlora", "scatoscopyDirectBacterialFloraText",
                                          "scatoscopyDirectGramStain", "scatoscopyDirectGramStainText",
                                          "scatoscopyFlotationWormEgg", "scatoscopyFlotationWormEggText",
                                          "scatoscopyFlotationParasiticHelminths",
                                          "scatoscopyFlotationParasiticHelminthsText",
                                          "scatoscopyFlotationProtozoa", "scatoscopyFlotationProtozoaText",
                                          "scatoscopyFlotationBacterialFlora", "scatoscopyFlotationBacterialFloraText",
                                          "comment" };
    /** post項目リスト 尿検査項目のみ使用 */
    private static final String[] UPDATE_URINALYSIS_EXAMINATION_REQUEST_ITEMS =
                                        { "urineCollectionMethod",
                                          "urinalysisUrineVolume", "urinalysisUrineVolumeText",
                                          "urinalysisColorTone", "urinalysisColorToneText", "urinalysisOdor",
                                          "urinalysisOdorText", "urinalysisGlucose", "urinalysisGlucoseText",
                                          "urinalysisAlbumin", "urinalysisAlbuminText", "urobilinogenuria",
                                          "urobilinogenuriaText", "urinalysisPh", "urinalysisPhText",
                                          "urinalysisOccultBlood", "urinalysisOccultBloodText", "urinalysisKetone",
                                          "urinalysisKetoneText", "urinalysisNitrite", "urinalysisNitriteText",
                                          "urinalysisSpecificGravity", "urinalysisSpecificGravityText",
                                          "urinalysisRbc", "urinalysisRbcText", "urinalysisWbc", "urinalysisWbcText",
                                          "epitheliocyte", "epitheliocyteText", "transitionalCell",
                                          "transitionalCellText", "squamousCell", "squamousCellText",
                                          "tumorCell", "tumorCellText", "spermous", "spermousText",
                                          "magnesiumAmmoniumPhosphate", "magnesiumAmmoniumPhosphateText",
                                          "ammoniumUrate", "ammoniumUrateText", "urinalysisCalciumOxalate",
                                          "urinalysisCalciumOxalateText", "calciumPhosphate", "calciumPhosphateText",
                                          "calciumCarbonate", "calciumCarbonateText", "urinalysisBilirubin",
                                          "urinalysisBilirubinText", "cystine", "cystineText",
                                          "amorphousSalt", "amorphousSaltText", "hyalineCast", "hyalineCastText",
                                          "granularCast", "granularCastText", "coarseGranularCast",
                                          "coarseGranularCastText", "fineGranularCast", "fineGranularCastText",
                                          "fattyCast", "fattyCastText", "waxyCast", "waxyCastText",
                                          "rbcCast", "rbcCastText", "wbcCast", "wbcCastText",
                                          "epithelialCast", "epithelialCastText",
                                          "comment" };

    // 診察・検査結果削除
    /** post項目リスト */
    private static final String[] DELETE_EXAMINATION_REQUEST_ITEMS = { "karteId" };

    /**
     * Called to initialize a controller after its root element has been processed.
     * Initialize
     *
     * @param location 指定なし
     * @param resources resources
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Any exception during setup is logged and shown as Error_FailDispScreen. The dialog's OK
        // handler, in showErrorDialog, then leaves for the previous screen, so a half-built screen
        // is not left open.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(location, resources);

            // 画面ID取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // 動物情報・飼育者情報取得
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            // The shift display bean carries state set by the screen that opened this one. Screen
            // id, animal and keeper must be read before anything below uses them.
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

            // 遷移元が「新規」の場合
            if (mDispId == 235) {
                mTitle.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Title_Regist"));
            // 遷移元が「編集」の場合
            } else if (mDispId == 236) {
                mTitle.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Title_Edit"));
            // 遷移元が「参照」の場合
            } else if (mDispId == 237) {
                mTitle.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Title_Refer"));
            }

            // 新規以外の場合、取得した診療・カルテデータをDBに反映する
            if(mDispId != 235) {
                // For edit and refer, the server copy of the examination and karte is written to
                // the local DB and reread. This also fills mExaminationBean,
                // mOriginExaminationBean and mKarteBean. For new, mExaminationBean stays the blank
                // bean from its field initializer.
                updatePCStoDB();
            }

            // 診療情報が削除されている場合
            if (mExaminationBean == null) {
                //「検査結果取得情報が削除されているため、画面を開けません。」 のエラー表示
                showErrorDialog("Error_FailGetExaminationDeleted");
                // Setup stops here, and the dialog's OK handler moves to the previous screen.
                return;
            }

            // iPad連携の有無を取得
            mIsIpadFederation = isIpadFederation();

            // 表示時間のフォーマットを指定
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

            // 初期化共通処理
            initView();
            // mDateFormat must be set above first. This puts today's date and the current time in
            // the fields, and setComponentValue later overwrites them with the stored values for
            // edit and refer.
            initExaminationDateTime();
            // From this point isScatoscopy, isUrinalysis and isInspectionNotselected read the
            // selected item of mInspectionReference. The combo must therefore be filled and have a
            // row selected before any of the following calls.
            initInspectionKindComboBox();
            // Must follow the kind combo, since it checks isUrinalysis to decide whether to load
            // the collection methods. setComponentValue then selects the stored method in these
            // items.
            initUrineCollectionMethod();
            // Loads the stored text fields and builds the one result list that matches the
            // selected kind. The table column factories do not exist yet, so the rows are shown
            // again by setTableViewList once the columns are set up.
            setComponentValue();
            // Runs after the date field holds its final value, so the first age shown is based on
            // the examination date.
            prepareDateForCalculateAge();
            setButtonDisabledAtNotSelected();
            setComponentDisable();
            // Sets the initial state of the three print-all check boxes and registers their
            // listeners. It must run after the lists are loaded, because it reads whether the
            // general list is empty.
            initPrintSelect();
            // 項目テーブル初期化
            initTableView();
            // Repeats the row setup now that the cell factories from initTableView exist, so the
            // cells render with editors.
            setTableViewList();
            // 現担当者
            setCurrentDoctor();

            // Shows only the pane that matches the selected kind.
            switchResultPanes();
            // ボタンのラベル設定
            setButtonLabel();

            // Judgments are not read from the record. For edit and refer of a general inspection
            // they are computed from the stored results and limits, so the result column colours
            // and the judgment comments reflect the saved values.
            if(mDispId != 235 && (!isScatoscopy()) && (!isUrinalysis())) {
                // 編集・参照時の項目判定
                setItemJudgment();
            }

            // フォーカスを設定
            setFocusComponent();

            //鏡検ポップアップの追加処理
            addListenerForScatoscopyPopup();

        } catch (Exception e) {
            // The inherited title and message text are used in the log entry.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize") , e.getMessage(), e);
            //「画面の表示に失敗しました。」 のエラー表示
            showErrorDialog("Error_FailDispScreen");
            return;

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * iPad連携かどうか判定する。
     * @return ipadflag
     */
    private boolean isIpadFederation() {
        // Returns false when the hospital data cannot be loaded, and true only when its federation
        // flag equals 1. mIsIpadFederation keeps the result, and the item name column uses it to
        // decide whether to add the on and off prefixes.
        HospitalBean hospital = null;
        try {
            HospitalModel model = new HospitalModel(KikiApplication.getAuthInfo());
            hospital = model.getHospitalData();
        } catch (Exception e) {
            return false;
        }
        // Any flag value other than 1 counts as off.
        if(hospital.getIpadFederationFlag() == 1){
            return true;
        }
        return false;

    }

    /**
     * 印刷選択を初期化する。
     */
    private void initPrintSelect() {
        //選択中の検査無の場合
        if (isInspectionNotselected()) {
            // With no kind selected, the general table is empty, so the box is disabled. It is
            // still checked, so a kind chosen later starts with all items selected.
            mPrintSelect.setDisable(true);
            mPrintSelect.selectedProperty().setValue(true);
        //選択中の検査が鏡検の場合
        } else if (isScatoscopy()) {
            // In refer mode the box shows the state but cannot change it. In new and edit it stays
            // usable.
            mScatoscopyPrintSelect.setDisable(mDispId == 237);
            mScatoscopyPrintSelect.selectedProperty().setValue(true);
        //選択中の検査が尿検査の場合
        } else if (isUrinalysis()) {
            mUrinalysisPrintSelect.setDisable(mDispId == 237);
            mUrinalysisPrintSelect.selectedProperty().setValue(true);
        } else {
            // 項目が空または参照時は選択不可
            mPrintSelect.setDisable(mInspectionResultListBean.isEmpty() || mDispId == 237);
            // This is checked in every mode, so rows created later start with printing on.
            mPrintSelect.selectedProperty().setValue(true);
        }

        //印刷選択のリスナ処理内容を追加する。
        //検査一覧印刷選択
        mPrintSelect.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // 全項目の印刷選択を変更する
            for (InspectionResultListBean bean : mInspectionResultListBean) {
                // The first pass sets the flag on every bean in the backing list, including rows
                // with no label that show no check box.
                bean.setItemPrint(newValue);
            }

            // テーブルの入力値をbeanに反映する（ラベルが空の項目は除く）
            for (InspectionResultListTableViewData viewData : mItemTable.getItems()) {
                // The second pass copies the typed result and symbol from each row into its bean.
                // setInspectionList rebuilds the rows from the beans, so without this copy the
                // typed values would be lost when the rows are recreated.
                InspectionResultListBean bean = viewData.inspectionResultListBeanProperty().getValue();
                // Rows with an empty label have no editors, so there is nothing to copy.
                if (bean.getItemLabel().isEmpty()) {
                    continue;
                }
                bean.setItemPrint(newValue);
                bean.setResult((String)viewData.resultTextProperty().getValue().getValue());
                bean.setSymbol((String)viewData.symbolTextProperty().getValue().getValue());
            }

            // Rebuilding the rows recreates the cells, so each row's check box shows the new
            // value.
            setInspectionList(mInspectionResultListBean);
        });
        //鏡検結果所見印刷選択
        mScatoscopyPrintSelect.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // テーブルの入力値をbeanに反映する
            for (ScatoscopyResultListTableViewData viewData : mScatoscopyItemTable.getItems()) {
                // Result and text are copied back into each row's bean before the rows are
                // rebuilt, for the same reason as in the general listener. Heading rows also
                // receive the flag, but their print cell shows a label instead of a check box.
                ScatoscopyResultListBean bean = viewData.scatoscopyResultListBeanProperty().getValue();
                bean.setItemPrint(newValue);
                bean.setItemResult((String)viewData.itemResultProperty().getValue().getValue());
                bean.setItemText((String)viewData.itemTextProperty().getValue().getValue());
            }
            // The rows are rebuilt from the backing list, so the check boxes pick up the new flag.
            setScatoscopyList(mScatoscopyResultListBean);
        });
        //尿検査印刷選択
        mUrinalysisPrintSelect.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // テーブルの入力値をbeanに反映する
            for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                // Urinalysis has no heading rows, so every row's flag, result and text are written
                // before the rows are rebuilt.
                UrinalysisResultListBean bean = viewData.urinalysisResultListBeanProperty().getValue();
                bean.setItemPrint(newValue);
                bean.setItemResult((String)viewData.itemResultProperty().getValue().getValue());
                bean.setItemText((String)viewData.itemTextProperty().getValue().getValue());
            }
            setUrinalysisList(mUrinalysisResultListBean);
        });
    }

    /**
     * 現担当者コンボボックス設定
     *
     * @throws Exception 担当者情報取得に失敗した場合
     */
    private void setCurrentDoctor() throws Exception {

        // Stays empty when no logged-in staff record is found for new, or when getExamActionedBy
        // yields nothing for edit and refer. In that case only the placeholder ends up selected.
        String doctorId = "";
        // 遷移元が追加新規場合
        if (mDispId == 235) {
            // ログイン中のユーザ情報取得
            StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
            // In new mode the logged-in staff member becomes the default doctor.
            if (loginStaffBean != null) {
                doctorId = loginStaffBean.getId();
            }

        } else {
            // 画面を開いた時の 現担当者 を取得
            doctorId = getExamActionedBy();
        }

        // 現担当者Clear
        mCurrentDoctor.getItems().clear();

        // 他の契約のカルテの場合は担当者を設定しない
        if(!mKarteBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
            // For a karte of another contract, the combo is left empty and the doctor list is not
            // reloaded.
            return;
        }

        // 担当者を取得
        // 現担当者リスト
        mCurrentDoctorList = StaffModel.getDoctorIncDeactDel();

        // Keeps the current doctor even when inactive or deleted, so an old record still shows who
        // did it. Every other row is kept only when its fields at index 4 and 5 both parse to 0,
        // which the code treats as active. For example, a row for id "S1" with flags 1 and 0
        // survives only when doctorId is "S1".
        if( mCurrentDoctorList.size() > 0) {
            // 全スタッフのリストを複製しフィルター
            ArrayList<String[]> tmpList = new ArrayList<>(mCurrentDoctorList.size());
            for (String[] docInfo : mCurrentDoctorList) {
                //現担当者存在
                if (docInfo[0].equals(doctorId)) {
                    // The current doctor is kept without checking its flags, and the loop moves on
                    // to the next row.
                    tmpList.add(docInfo);
                    continue;
                }
                //否なら有効のみ
                if (Integer.parseInt(docInfo[4]) == 0 && Integer.parseInt(docInfo[5]) == 0) {
                    tmpList.add(docInfo);
                }
            }
            // The filtered copy replaces the full list, so index lookups below see only the kept
            // rows.
            mCurrentDoctorList = tmpList;
        }

        // The placeholder keeps combo index 0 as "not selected" and shifts real doctors to index 1
        // and up. Selecting it makes setExaminationBean store "0" as the actioned-by id.
        mCurrentDoctorList.add(0, new String[] {"0", KikiApplication.Message.getMessage("Common_NoSelect"), ""});


        // 画面項目の設定
        // データベースから取り出した複数項目の情報をコンボボックスに登録
        for (int i = 0; i < mCurrentDoctorList.size(); i++) {
            // Only names go into the combo. The id for a selected index is read back from
            // mCurrentDoctorList at the same index.
            mCurrentDoctor.getItems().add(i, mCurrentDoctorList.get(i)[1]);
        }

        // 選択なし状態
        mCurrentDoctor.getSelectionModel().select(0);

        // スタッフIDからコンボボックスインデックスを検索して、選択状態にする
        if (!CommonUtil.strIsEmpty(doctorId)) {
            // 新規時
            if (mDispId == 235) {
                // Finds the list index of the logged-in staff id and selects that row. The
                // select(0) just before leaves the placeholder chosen when the id is not in the
                // list.
                mCurrentDoctor.getSelectionModel().select(CommonUtil.getIndexMasterList(mCurrentDoctorList, doctorId)); // ログイン中のユーザ
            // 遷移元が「編集」「参照」の場合
            } else {
                // IDと名前を使用して「現担当者」を設定する
                String actionedByName = mExaminationBean.getActionedByName();

                // The name stored on the examination is preferred. When it is empty, the staff
                // name history for that id and contract is used instead.
                if (CommonUtil.strIsEmpty(actionedByName)){
                    StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                    // スタッフの履歴情報取得
                    StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(doctorId, mExaminationBean.getTargetContractNo());
                    // This name becomes the fallback that is selected below when no name was
                    // stored.
                    actionedByName = staffNameHistoryBean.getName();
                }

                // The doctor is matched by both id and name. The same name is also written into
                // the original bean; otherwise a stored empty name would differ from the shown
                // name, and isModify would report a change the user never made.
                if(!CommonUtil.strIsEmpty(actionedByName)) {
                    // 設定
                    StaffModel.setComboBoxByIdAndName(mCurrentDoctor, mCurrentDoctorList, doctorId, actionedByName);
                    // mOriginExaminationBeanに担当者名設定
                    mOriginExaminationBean.setActionedByName(actionedByName);
                }
            }
        }
    }

    /**
     * 尿採取コンボボックス設定
     *
     * @throws Exception マスタ情報取得に失敗した場合
     */
    private void initUrineCollectionMethod() throws Exception {
        // 尿採取方法Clear
        mUrineCollectionMethod.getItems().clear();

        // Collection methods are loaded only for new records, which may switch to urinalysis
        // later, and for urinalysis records. For other kinds the combo stays empty.
        if (mDispId == 235 || isUrinalysis()) {
            // 尿採取方法
            MasterModel.initComboBox(mUrineCollectionMethod, "urineCollectionMethod" , false);

            // A blank entry goes first so that index 0 means no method was chosen.
            // setExaminationBean turns an id of "0" into null.
            com.belnonex.jp.kiki.bean.ComboBoxBean comboBean = new com.belnonex.jp.kiki.bean.ComboBoxBean(-1, 0, "");
            mUrineCollectionMethod.getItems().add(0, comboBean);
        }

        // 選択なし状態
        mUrineCollectionMethod.getSelectionModel().select(0);
    }

    /**
     * 取得した診療・カルテデータをDBに反映する
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {
        // Fetches the examination by the list item's id and contract, then its karte, and writes
        // both to the local DB in one commit before rereading them. On any failure the local
        // transaction is rolled back and the exception is rethrown, so initialize shows
        // Error_FailDispScreen.
        try {
            // 診療リスト情報取得
            ExaminationListItemBean examinationListItemBean = KikiApplication.LoginUser.getShiftDisplayBean().getExaminationListItemBean();
            // 診療データ取得
            org.json.simple.JSONObject json = mExaminationModel.getPcs(examinationListItemBean.getId(), examinationListItemBean.getTargetContractNo());
            // The karte id comes from the fetched examination, so the examination request has to
            // succeed before the karte can be fetched.
            String karteId = (String)json.get("karteId");

            // The contract number is added to both JSON objects before the local update. The local
            // rows are then written for the contract of the list item, not the logged-in hospital.
            org.json.simple.JSONObject karteJson = mKarteModel.getPcsData(karteId, examinationListItemBean.getTargetContractNo());
            // 契約番号をセット
            json.put("targetContractNo", examinationListItemBean.getTargetContractNo());
            // APIで取得した診療データを更新
            mExaminationModel.updateToDBFromJSON(json);
            // 契約番号をセット
            karteJson.put("targetContractNo", examinationListItemBean.getTargetContractNo());
            // APIで取得したカルテデータを更新
            mKarteModel.updateToDBFromJSON(karteJson);
            // DBコネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            //診療取得
            mExaminationBean = mExaminationModel.getDBData(examinationListItemBean.getId());
            //存在する場合のみ更新
            if( mExaminationBean != null ) {
              //ETag更新
              mExaminationBean.setETag((String)json.get("__metadata"));
              //更新後データを保存
              mOriginExaminationBean.setFromJSON(mExaminationBean.toJSON());
              //カルテ情報を取得
              mKarteBean = mKarteModel.getDBData(karteId);
            }
        } catch (Exception e) {
            // Rolls back whatever part of the two updates reached the local connection. A rollback
            // failure is only logged, so the original exception is still the one rethrown.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB") , e1.getMessage(), e1);
            }
            // initialize catches this and shows the display error.
            throw e;
        }
    }

    /**
     * 検査結果表示積層ペインを切り替える。
     */
    private void switchResultPanes() {
        //鏡検の場合
        if (isScatoscopy()) {
            // The three panes are stacked, and exactly one is visible in each branch. With no kind
            // selected, the general pane is shown.
            mInspectionPane.setVisible(false);
            mScatoscopyPane.setVisible(true);
            mUrinalysisPane.setVisible(false);
        //尿検査の場合
        } else if (isUrinalysis()) {
            mInspectionPane.setVisible(false);
            mScatoscopyPane.setVisible(false);
            mUrinalysisPane.setVisible(true);
        } else {
            mInspectionPane.setVisible(true);
            mScatoscopyPane.setVisible(false);
            mUrinalysisPane.setVisible(false);
        }
    }

    /**
     * ボタンのラベルを設定します
     *
     */
    private void setButtonLabel() throws Exception {
        // 遷移元が追加新規場合
        if (mDispId == 235) {
            // A new record cannot be deleted and has no stored examination to fetch for, so those
            // buttons are hidden.
            mDeleteButton.setVisible(false);
            mReturnExamFetchButton.setVisible(false);
            mExamFetchButton.setVisible(false);
        // 遷移元が「編集」場合
        } else if(mDispId == 236) {
            // In edit mode the delete button stays and the fetch buttons are hidden.
            mReturnExamFetchButton.setVisible(false);
            mExamFetchButton.setVisible(false);
        // 遷移元が「参照」場合
        } else if (mDispId == 237) {
            // 保存ボタン
            mSaveButton.setText(KikiApplication.Message.getMessage("Common_Edit"));
            // 権限により編集不可の場合
            if (KikiApplication.LoginUser.getRole() >= 11990003) {
                mSaveButton.setDisable(true);
            }
            // 病院情報取得
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // The hospital contract number is compared with the karte's. Under centralized
            // management, a karte of another contract can be viewed but neither edited nor used
            // for fetching.
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            // 集中管理ありの場合で、「表示カルテの契約番号」と「自分の契約番号」が一致しない場合
            if( CommonUtil.isCentralizedCustomerGroup()
                && !mKarteBean.getTargetContractNo().equals(hospitalBean.getContractNo()) ) {
                mSaveButton.setDisable(true);
                mExamFetchButton.setDisable(true);
            }
            // The icon comes from a style class, so the save icon class is removed before the edit
            // icon class is added, and only one icon applies.
            mAnchorSaveButton.getStyleClass().removeAll("img-save");
            // 編集ボタン設置
            mAnchorSaveButton.getStyleClass().add("img-edit");
            // 戻るボタン表示
            mCancelButton.setText(KikiApplication.Message.getMessage("Common_Return"));
            // The cancel button becomes a back button in refer mode. onClickCancelButton then
            // skips the discard confirmation.
            mAnchorCancelButton.getStyleClass().removeAll("img-cancel");
            // 戻るボタン設置
            mAnchorCancelButton.getStyleClass().add("img-back");
            // 履歴ボタン表示
            mDeleteButton.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Button_History"));
            // In refer mode the delete button becomes the history button. onClickDeleteButton
            // makes the same mode check to show the history screen.
            mAnchorDeleteButton.getStyleClass().removeAll("img-memo-delete");
            // 履歴ボタン設置
            mAnchorDeleteButton.getStyleClass().add("img-list-display");

            //鏡検・尿検査の場合、検査取出ボタンを非表示
            if (isScatoscopy() || isUrinalysis()) {
                // Fetching applies only to general inspections, so both fetch buttons are hidden
                // for the other two kinds.
                mExamFetchButton.setVisible(false);
                mReturnExamFetchButton.setVisible(false);
            //鏡検・尿検査以外の場合、画面制御
            } else {
                //検査取出オプションなしの場合
                if(!KikiApplication.isExamFetchOption()) {
                    mExamFetchButton.setVisible(false);
                // 検査取出オプションありの場合
                } else {
                    // 設定のexam_fetch_client値が1の場合のみ表示
                    String fechClient = ConfigurationAccess.getConfig( "exam_fetch_client" );
                    // Only the exact value "1" shows the button. A missing setting or any other
                    // value hides it.
                    if(fechClient != null && fechClient.equals("1")){
                        mExamFetchButton.setVisible(true);
                    } else {
                        mExamFetchButton.setVisible(false);
                    }
                }

                // 前画面IDが413の場合［検査取出・戻る］ボタン表示
                int prevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
                // When the screen was opened from the fetch screen, only the return button is
                // kept.
                if( prevDispId == 413 ) {
                    mReturnExamFetchButton.setVisible(true);

                    // The anchors are removed from the button bar, not just hidden, and they stay
                    // removed for the life of this screen. Focus code still reads
                    // mExamFetchButton's visibility, which removal does not change.
                    HBox hBox = (HBox)mAnchorDeleteButton.getParent();
                    // 他の4つのボタンを除去
                    hBox.getChildren().remove(mAnchorExamFetchButton);
                    hBox.getChildren().remove(mAnchorDeleteButton);
                    hBox.getChildren().remove(mAnchorCancelButton);
                    hBox.getChildren().remove(mAnchorSaveButton);

                } else {
                    mReturnExamFetchButton.setVisible(false);
                }
            }
        }
    }

    /**
     * 参照のみの場合、各コンポーネントを非活性にします。
     */
    private void setComponentDisable() {
        // 参照のみ
        if (mDispId == 237) {
            // Refer mode disables every input. The cell factories disable their own editors
            // separately by testing mDispId.
            mExaminationDate.setDisable(true);
            mExaminationTimeHour.setDisable(true);
            mExaminationTimeMinute.setDisable(true);
            mCurrentDoctor.setDisable(true);

            // Only the controls of the shown kind are disabled, since the other panes stay hidden
            // in refer mode.
            if (isScatoscopy()) {
                mScatoscopyComment.setDisable(true);
            } else if (isUrinalysis()) {
                mUrineCollectionMethod.setDisable(true);
                mUrinalysisComment.setDisable(true);
            } else {
                mAssessment.setDisable(true);
                mComment.setDisable(true);
                mDiseaseBlood.setDisable(true);
                mDiseaseBreathing.setDisable(true);
                mDiseaseHeart.setDisable(true);
                mDiseaseInfectivity.setDisable(true);
                mDiseaseLiver.setDisable(true);
                mDiseaseMetabolism.setDisable(true);
                mDiseaseMuscle.setDisable(true);
                mDiseaseNerve.setDisable(true);
                mDiseaseSkin.setDisable(true);
                mDiseaseUrinary.setDisable(true);
                mJudgmentButton.setVisible(false);
            }
        }
    }

    /**
     * 項目結果の初期表示
     *
     */
    private void setComponentValue() throws Exception{
        // 参照登録以外の場合
        if (mDispId != 235) {
            // Edit and refer replace the date and time defaults from initExaminationDateTime with
            // the stored values.
            mExaminationDate.setText(CommonUtil.convertDateToString(mExaminationBean.getExaminationDate()));
            Date examinationTime = mExaminationBean.getExaminationTime();
            // A stored record without a time clears both fields. validateOnSave accepts both
            // fields empty, and setExaminationBean then keeps the time null.
            if (examinationTime == null) {
                mExaminationTimeHour.setText("");
                mExaminationTimeMinute.setText("");
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(examinationTime);
                // The time uses 24-hour, two-digit fields. For example, 9:05 pm becomes "21" and
                // "05".
                mExaminationTimeHour.setText(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
                mExaminationTimeMinute.setText(String.format("%02d", cal.get(Calendar.MINUTE)));
            }
        }

        // Only the list of the selected kind is built. In new mode no kind is selected yet, so the
        // general branch runs with the blank examination bean.
        if (isScatoscopy()) {
            mScatoscopyComment.setText(mExaminationBean.getComment());
            mScatoscopyResultListBean.clear();
            mScatoscopyResultListBean = getScatoscopyResultTableViewData();
            setScatoscopyList(mScatoscopyResultListBean);
        } else if (isUrinalysis()) {
            // The stored method id is kept as a string and parsed to an int to select the master
            // entry for the examination's contract.
            if (!CommonUtil.strIsEmpty(mExaminationBean.getUrineCollectionMethod())) {
                MasterModel.setComboBox(mUrineCollectionMethod, "urineCollectionMethod",
                    Integer.parseInt(mExaminationBean.getUrineCollectionMethod()), mExaminationBean.getTargetContractNo());
            }
            mUrinalysisComment.setText(mExaminationBean.getComment());
            mUrinalysisResultListBean.clear();
            mUrinalysisResultListBean = getUrinalysisResultTableViewData();
            setUrinalysisList(mUrinalysisResultListBean);
        } else {
            mAssessment.setText(mExaminationBean.getAssessment());
            mComment.setText(mExaminationBean.getComment());
            // Only the value "1" checks a box. Any other stored value leaves it unchecked, because
            // nothing here clears a box.
            if (mExaminationBean.getDiseaseBreathing().equals(DISEASE_ENABLE)) {
                mDiseaseBreathing.setSelected(true);
            }
            if (mExaminationBean.getDiseaseHeart().equals(DISEASE_ENABLE)) {
                mDiseaseHeart.setSelected(true);
            }
            if (mExaminationBean.getDiseaseLiver().equals(DISEASE_ENABLE)) {
                mDiseaseLiver.setSelected(true);
            }
            if (mExaminationBean.getDiseaseUrinary().equals(DISEASE_ENABLE)) {
                mDiseaseUrinary.setSelected(true);
            }
            if (mExaminationBean.getDiseaseInfectivity().equals(DISEASE_ENABLE)) {
                mDiseaseInfectivity.setSelected(true);
            }
            if (mExaminationBean.getDiseaseBlood().equals(DISEASE_ENABLE)) {
                mDiseaseBlood.setSelected(true);
            }
            if (mExaminationBean.getDiseaseMuscle().equals(DISEASE_ENABLE)) {
                mDiseaseMuscle.setSelected(true);
            }
            if (mExaminationBean.getDiseaseMetabolism().equals(DISEASE_ENABLE)) {
                mDiseaseMetabolism.setSelected(true);
            }
            if (mExaminationBean.getDiseaseNerve().equals(DISEASE_ENABLE)) {
                mDiseaseNerve.setSelected(true);
            }
            if (mExaminationBean.getDiseaseSkin().equals(DISEASE_ENABLE)) {
                mDiseaseSkin.setSelected(true);
            }

            // リストの値を設定
            String id = null;
            // An empty reference id is passed on as null, so no detail rows are found and the list
            // comes back empty.
            if (mExaminationBean.getReferenceId() != null && !mExaminationBean.getReferenceId().equals("")) {
                id = mExaminationBean.getReferenceId();
            }
            // The old list is cleared before it is replaced, so nothing still holding it sees
            // stale rows.
            mInspectionResultListBean.clear();
            mInspectionResultListBean = getInspectionResultTableViewData(id);

            // Judging needs at least one item, so the button follows whether the list is empty.
            if(!mInspectionResultListBean.isEmpty()){
                mJudgmentButton.setDisable(false);
            }else{
                mJudgmentButton.setDisable(true);
            }
            setInspectionList(mInspectionResultListBean);
        }
    }

    /**
     * 未選択の場合は印刷ボタンと登録ボタンを非活性にします。
     */
    private void setButtonDisabledAtNotSelected() {
        // 未選択の場合
        if (mInspectionReference.getSelectionModel().getSelectedIndex() == 0) {
            // Index 0 is the "not selected" entry that initInspectionKindComboBox always adds
            // first. Saving and printing stay off until a real kind is chosen.
            mSaveButton.setDisable(true);
            mPrintButton.setDisable(true);

            // 選択した場合
        } else {
            mSaveButton.setDisable(false);
            mPrintButton.setDisable(false);
        }
    }

    /**
     * 各テーブルのリストを設定
     *
     */
    private void setTableViewList() {
        // Shows the list of the selected kind. The other two tables keep whatever rows they had.
        if (isScatoscopy()) {
            setScatoscopyList(mScatoscopyResultListBean);
        } else if (isUrinalysis()) {
            setUrinalysisList(mUrinalysisResultListBean);
        } else {
            setInspectionList(mInspectionResultListBean);
        }
    }

    /**
     * 検査結果テーブルのリストを設定
     *
     * @param inspectionResultListBean
     *          表示用の情報群(検査結果用)
     */
    private void setInspectionList(ArrayList<InspectionResultListBean> inspectionResultListBean) {
        // Each call wraps every bean in a new view data object and replaces the table's items. The
        // cells are recreated from the current bean values, and row 0 is selected when there is at
        // least one row.
        ObservableList<InspectionResultListTableViewData> inspectionResultList = FXCollections.observableArrayList();

        // リスト設定
        for (InspectionResultListBean data : inspectionResultListBean) {
            final InspectionResultListTableViewData tableViewData = new InspectionResultListTableViewData(data);
            inspectionResultList.add(tableViewData);
        }

        mItemTable.setItems(inspectionResultList);
        if (!inspectionResultList.isEmpty()) {
            mItemTable.getSelectionModel().select(0);
        }

        // 画面再描画
        mItemTable.setVisible(false);
        // The visibility toggle makes the table lay out its cells again, so the new rows appear at
        // once.
        mItemTable.setVisible(true);
    }

    /**
     * 検便結果テーブルのリストを設定
     *
     * @param scatoscopyResultListBean
     *          表示用の情報群(検便結果用)
     */
    private void setScatoscopyList(ArrayList<ScatoscopyResultListBean> scatoscopyResultListBean) {
        // Same rebuild as setInspectionList, for the stool table.
        ObservableList<ScatoscopyResultListTableViewData> scatoscopyResultList = FXCollections.observableArrayList();

        // リスト設定
        for (ScatoscopyResultListBean data : scatoscopyResultListBean) {
            final ScatoscopyResultListTableViewData tableViewData = new ScatoscopyResultListTableViewData(data);
            scatoscopyResultList.add(tableViewData);
        }

        mScatoscopyItemTable.setItems(scatoscopyResultList);
        if (!scatoscopyResultList.isEmpty()) {
            mScatoscopyItemTable.getSelectionModel().select(0);
        }

        // 画面再描画
        mScatoscopyItemTable.setVisible(false);
        mScatoscopyItemTable.setVisible(true);
    }

    /**
     * 尿検査結果テーブルのリストを設定
     *
     * @param urinalysisResultListBean
     *          表示用の情報群(尿検査結果用)
     */
    private void setUrinalysisList(ArrayList<UrinalysisResultListBean> urinalysisResultListBean) {
        // Same rebuild as setInspectionList, for the urinalysis table.
        ObservableList<UrinalysisResultListTableViewData> urinalysisResultList = FXCollections.observableArrayList();

        // リスト設定
        for (UrinalysisResultListBean data : urinalysisResultListBean) {
            final UrinalysisResultListTableViewData tableViewData = new UrinalysisResultListTableViewData(data);
            urinalysisResultList.add(tableViewData);
        }

        mUrinalysisItemTable.setItems(urinalysisResultList);
        if (!urinalysisResultList.isEmpty()) {
            mUrinalysisItemTable.getSelectionModel().select(0);
        }

        // 画面再描画
        mUrinalysisItemTable.setVisible(false);
        mUrinalysisItemTable.setVisible(true);
    }

    /**
     * テーブルViewを初期化します。
     *
     */
    private void initTableView() throws Exception {
        // 参照登録時
        if (mDispId == 235) {
            // In new mode all three tables get their columns, because the kind can still change
            // through the combo. Edit and refer fix the kind, so only one table is built.
            createInspectionTableView();
            createScatoscopyTableView();
            createUrinalysisTableView();
        // 検便結果のみ表示
        } else if (isScatoscopy()) {
            createScatoscopyTableView();
        // 尿検査のみ表示
        } else if (isUrinalysis()) {
            createUrinalysisTableView();
        // 検査結果のみ表示
        } else {
            createInspectionTableView();
        }
    }

    /**
     * 検査結果テーブルViewを初期化します。
     *
     */
    private void createInspectionTableView() {
        // 表示データが空の場合に表示するテキストを設定。
        mItemTable.setPlaceholder(
                new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // Java8以外の環境ではセルサイズを固定します。
        setTableViewFixedCellSizeExpectJava8(mItemTable, 28.9);

        // The nine column factories are independent of each other. Each cell looks up its row
        // through the uuid of its IdObjectBean.
        createItemPrintColumn();
        createItemSectionColumn();
        createItemLabelColumn();
        createUnitLabelColumn();
        createResultColumn();
        createSymbolColumn();
        createUpperLimitColumn();
        createLowerLimitColumn();
        createCommentColumn();
    }

    /**
     * 項目印字を生成します。
     *
     */
    private void createItemPrintColumn() {
        // Every cell whose row has a non-empty label gets a check box showing the row's itemPrint
        // value. A change writes a new IdObjectBean into that row, and setItemJudgment later
        // copies it into the bean that printing reads.
        mItemPrint.setSortable(false);
        // Binds the cell to the row's itemPrint property, an IdObjectBean whose uuid identifies
        // the row.
        mItemPrint.setCellValueFactory(new PropertyValueFactory<>("itemPrint"));
        mItemPrint.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, IdObjectBean> cell = new TableCell<InspectionResultListTableViewData, IdObjectBean>() {
                public void updateItem(IdObjectBean item, boolean empty) {
                    // Empty cells, such as the rows below the last item, receive a null item and
                    // show nothing.
                    if (item != null) {
                        boolean textFlag = false;
                        // Cells are reused across rows, so the row is found by comparing each
                        // row's modify uuid with the item's uuid rather than by index. This scans
                        // every row on each update.
                        for (int i = 0; i < mItemTable.getItems().size(); i++) {
                            if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                InspectionResultListBean bean = mItemTable.getItems().get(i).inspectionResultListBeanProperty().getValue();
                                if (!bean.getItemLabel().isEmpty()) {
                                    textFlag = true;
                                }
                            }
                        }
                        // 項目が存在する場合のみチェックボックスを表示
                        if (textFlag) {
                            // The box shows the row's stored flag. In refer mode it is disabled
                            // but still shows the flag.
                            CheckBox checkBox = new CheckBox();
                            checkBox.selectedProperty().setValue((Boolean) item.getValue());
                            // 参照のみ場合はチェックボックスを非活性にします。
                            if (mDispId == 237) {
                                checkBox.setDisable(true);
                            }
                            // Every change replaces the row's itemPrint with a new IdObjectBean
                            // holding the new value, so the print-all listener and setItemJudgment
                            // read the latest state.
                            checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                                for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                    if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                        IdObjectBean idObjectBean = new IdObjectBean();
                                        idObjectBean.setItemId(item.getUuId());
                                        idObjectBean.setValue(newVal);
                                        mItemTable.getItems().get(i).setItemPrint(idObjectBean);
                                    }
                                }
                            });
                            // Rows without a label, and cells with no item, get no graphic.
                            setGraphic(checkBox);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            // The style classes and centre alignment are shared by all print-column cells.
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 種別を生成します。
     *
     */
    private void createItemSectionColumn() {
        // Shows the item's section text as a label. It is read only and has no row lookup.
        mItemSection.setSortable(false);
        mItemSection.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemSection.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell = new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                public void updateItem(InspectionResultListBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getItemSection());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 項目名を生成します。
     *
     */
    private void createItemLabelColumn() {
        // Both prefixes are read once when the column is built and then used by every cell.
        final String prefixOn = KikiApplication.Message.getMessage("InspectionResultRegist_ItemLabelPrefixOn");
        final String prefixOff = KikiApplication.Message.getMessage("InspectionResultRegist_ItemLabelPrefixOff");
        mItemName.setSortable(false);
        mItemName.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemName.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell = new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                public void updateItem(InspectionResultListBean item, boolean empty) {
                    if (item != null) {
                        // The label starts from the item name, and a prefix may be put in front of
                        // it.
                        StringBuilder labelStr = new StringBuilder(item.getItemLabel());
                        // iPad連携の場合のみ項目名に接頭辞を付与
                        if (mIsIpadFederation) {
                            // The check item comes from the c-numbered field read in
                            // getInspectionResultTableViewData. The value "1" gets the on prefix,
                            // and every other value gets the off prefix.
                            if (item.getCheckItem().equals("1")) {
                                labelStr.insert(0, prefixOn);
                            } else {
                                labelStr.insert(0, prefixOff);
                            }
                        }
                        Label label = new Label(labelStr.toString());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 単位を生成します。
     *
     */
    private void createUnitLabelColumn() {
        // Shows the unit text as a read-only label.
        mItemUnit.setSortable(false);
        mItemUnit.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemUnit.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell = new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                public void updateItem(InspectionResultListBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getUnitLabel());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 結果を生成します。
     *
     */
    private void createResultColumn() {
        // An editable text field is shown for rows that have a label, coloured by the row's
        // judgment: 1 red for above the upper limit, 2 blue for below the lower limit, 3 green for
        // no judgment, and black otherwise. The colours are fixed when the cell is built, so
        // setInspectionList has to run after setItemJudgment for them to change.
        mItemResult.setSortable(false);
        mItemResult.setCellValueFactory(new PropertyValueFactory<>("resultText"));
        mItemResult.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, IdObjectBean> cell = new TableCell<InspectionResultListTableViewData, IdObjectBean>() {
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        // The row scan sets both the label check and the judgment taken from the
                        // matching bean.
                        boolean textFlag = false;
                        int judgment = 0;
                        for (int i = 0; i < mItemTable.getItems().size(); i++) {
                            if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                InspectionResultListBean bean = mItemTable.getItems().get(i).inspectionResultListBeanProperty().getValue();
                                if (!bean.getItemLabel().isEmpty()) {
                                    textFlag = true;
                                    // The judgment comes from the bean as it is at render time,
                                    // and setItemJudgment is what updates it.
                                    judgment = bean.getItemJudgment();
                                }
                            }
                        }
                        // 項目名が存在する場合のみテキストフィールドを表示
                        if (textFlag) {
                            TextField txt = new TextField((String) item.getValue());
                            // Each keystroke replaces the row's resultText with a new
                            // IdObjectBean. The bean itself gets the text only in setItemJudgment
                            // or in the print-all listener.
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                                    for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                        if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            idObjectBean.setValue(newVal);
                                            mItemTable.getItems().get(i).setResultText(idObjectBean);
                                        }
                                    }
                                }
                            });
                            // 判定値に応じて文字色を変える
                            if (judgment == 2) {
                                // Judgment 2 means below the lower limit;
                                // getInspectionPrintDetailInfo prints it in the low column.
                                txt.getStyleClass().add("text-field-inspection-blue");
                            } else if (judgment == 1) {
                                txt.getStyleClass().add("text-field-inspection-red");
                            } else if (judgment == 3) {
                                txt.getStyleClass().add("text-field-inspection-green");
                            } else {
                                txt.getStyleClass().add("text-field-inspection-black");
                            }
                            // 参照のみの場合、非活性にする。
                            if (mDispId == 237) {
                                // In refer mode the field shows the value but cannot be edited.
                                txt.setDisable(true);
                            }
                            setGraphic(txt);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * チェックボックスによるマルチ選択の選択結果(ID)を表現するBeanです。
     *
     */
    private static class MultipleSelectionResult {
        /**
         * mId holds the checked option ids joined with commas, as stored in the result field.
         * mText holds their labels joined for display, or a placeholder when none are checked.
         */
        private String mId;                 // ID(カンマ区切り)
        private String mText;               // テキスト(カンマ区切り)

        private MultipleSelectionResult(String id, String text) {
            mId   = id;
            mText = text;
        }

        private String getId() {
            return mId;
        }

        private String getText() {
            return mText;
        }
    }

    //テーブルにカスタム行を設定します。

    private void createSymbolColumn() {
        // Works like the result column, but edits go to symbolText and the field is always black.
        // setExaminationBean saves the symbol into the field named by swapping 'r' for 's' in the
        // item id, so "r012" is saved to "s012".
        mItemSymbol.setSortable(false);
        mItemSymbol.setCellValueFactory(new PropertyValueFactory<>("symbolText"));
        mItemSymbol.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, IdObjectBean> cell =
                    new TableCell<InspectionResultListTableViewData, IdObjectBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                boolean textFlag = false;
                                for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                    if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                        InspectionResultListBean bean = mItemTable.getItems().get(i).inspectionResultListBeanProperty().getValue();
                                        if (!bean.getItemLabel().isEmpty()) {
                                            textFlag = true;
                                        }
                                    }
                                }
                                if (textFlag) {
                                    // Starts from the row's current symbol text, and shows the
                                    // field only for rows that have a label.
                                    TextField txt = new TextField((String) item.getValue());
                                    txt.textProperty().addListener(new ChangeListener<String>() {
                                        @Override
                                        public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                                            for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                                if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                                    IdObjectBean idObjectBean = new IdObjectBean();
                                                    idObjectBean.setItemId(item.getUuId());
                                                    idObjectBean.setValue(newVal);
                                                    mItemTable.getItems().get(i).setSymbolText(idObjectBean);
                                                }
                                            }
                                        }
                                    });
                                    if (mDispId == 237) {
                                        txt.setDisable(true);
                                    }
                                    // Symbols are not judged, so they keep one colour.
                                    txt.getStyleClass().add("text-field-inspection-black");
                                    setGraphic(txt);
                                } else {
                                    setGraphic(null);
                                }
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * Shows the upper limit that getInspectionResultTableViewData picked for the animal's species.
     */
    private void createUpperLimitColumn() {
        mItemUpperLimit.setSortable(false);
        mItemUpperLimit.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemUpperLimit.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell =
                    new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(InspectionResultListBean item, boolean empty) {
                            if (item != null) {
                                Label label = new Label(item.getUpperLimit());
                                setGraphic(label);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * Shows the lower limit that getInspectionResultTableViewData picked for the animal's species.
     */
    private void createLowerLimitColumn() {
        mItemLowerLimit.setSortable(false);
        mItemLowerLimit.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemLowerLimit.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell =
                    new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(InspectionResultListBean item, boolean empty) {
                            if (item != null) {
                                Label label = new Label(item.getLowerLimit());
                                setGraphic(label);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * Fills the judgment column, not a comment column. Judgment 2 shows the item's below-range
     * comment, judgment 1 the above-range comment, and any other value an empty label.
     */
    private void createCommentColumn() {
        mItemJudgment.setSortable(false);
        mItemJudgment.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemJudgment.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell =
                    new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(InspectionResultListBean item, boolean empty) {
                            if (item != null) {
                                // The label stays empty for a normal result or for no judgment.
                                String comment = "";
                                if (item.getItemJudgment() == 2) {
                                    comment = item.getLowerComment();
                                } else if (item.getItemJudgment() == 1) {
                                    comment = item.getUpperComment();
                                }
                                Label label = new Label(comment);
                                setGraphic(label);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * Stool rows have a fixed height of 35, so the combo boxes and collapsed panes fit each row.
     */
    private void createScatoscopyTableView() {
        mScatoscopyItemTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // The placeholder text set above shows when the kind has no rows.
        mScatoscopyItemTable.setFixedCellSize(35);
        createScatoscopyItemPrintColumn();
        createScatoscopyItemNameColumn();
        createScatoscopyItemResultColumn();
        createScatoscopyItemTextColumn();
    }

    /**
     * Heading rows show their section text in the print column instead of a check box, which is
     * how section titles appear in the stool table. Item rows get a check box bound to itemPrint.
     */
    private void createScatoscopyItemPrintColumn() {
        mScatoscopyItemPrint.setSortable(false);
        mScatoscopyItemPrint.setCellValueFactory(new PropertyValueFactory<>("itemPrint"));
        mScatoscopyItemPrint.setCellFactory(param -> {
            final TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell =
                    new TableCell<ScatoscopyResultListTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // The row is found by uuid, and the first match is used. When no
                                // row matches, the cell stays empty.
                                ScatoscopyResultListBean bean = mScatoscopyItemTable.getItems()
                                        .stream().filter(itm -> itm.getModifyUuid().equals(item.getUuId()))
                                        .findFirst().map(val -> val.scatoscopyResultListBeanProperty().getValue())
                                        .orElse(null);
                                if (bean != null) {
                                    // Headings have no print flag to edit, so they show only the
                                    // label.
                                    if (bean.isHeading()) {
                                        Label label = new Label(bean.getItemSection());
                                        setGraphic(label);
                                    } else {
                                        CheckBox checkBox = new CheckBox();
                                        checkBox.selectedProperty().setValue((Boolean) item.getValue());
                                        if (mDispId == 237) {
                                            checkBox.setDisable(true);
                                        }
                                        // The row's itemPrint is replaced, and the loop stops at
                                        // the first row with a matching uuid.
                                        checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                                            for (ScatoscopyResultListTableViewData resultListBean : mScatoscopyItemTable.getItems()) {
                                                if (resultListBean.getModifyUuid().equals(item.getUuId())) {
                                                    IdObjectBean idObjectBean = new IdObjectBean();
                                                    idObjectBean.setItemId(item.getUuId());
                                                    idObjectBean.setValue(newVal);
                                                    resultListBean.setItemPrint(idObjectBean);
                                                    // A matching row was found, so the rest of the table
                                                    // is not scanned.
                                                    break;
                                                }
                                            }
                                        });
                                        setGraphic(checkBox);
                                    }
                                } else {
                                    setGraphic(null);
                                }
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
        // Popups are placed at the screen position of their cell when opened. Any column resize
        // hides them so they do not float away from the cell, and runLater defers this until the
        // resize is done.
        mScatoscopyItemPrint.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    /**
     * Heading rows leave the name cell empty, since their text is shown in the print column.
     */
    private void createScatoscopyItemNameColumn() {
        mScatoscopyItemName.setSortable(false);
        mScatoscopyItemName.setCellValueFactory(new PropertyValueFactory<>("scatoscopyResultListBean"));
        mScatoscopyItemName.setCellFactory(param -> {
            final TableCell<ScatoscopyResultListTableViewData, ScatoscopyResultListBean> cell =
                    new TableCell<ScatoscopyResultListTableViewData, ScatoscopyResultListBean>() {
                        @Override
                        public void updateItem(ScatoscopyResultListBean item, boolean empty) {
                            // Only item rows show a name.
                            if (item != null && !item.isHeading()) {
                                Label label = new Label(item.getItemLabel());
                                setGraphic(label);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
        mScatoscopyItemName.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    /**
     * Single-selection items get a combo box, and multi-selection items get a collapsed pane that
     * opens a check box popup. An exception here shows an error dialog, whose OK leaves the
     * screen, and the cell stays empty.
     */
    private void createScatoscopyItemResultColumn() {
        mScatoscopyItemResult.setSortable(false);
        mScatoscopyItemResult.setCellValueFactory(new PropertyValueFactory<>("itemResult"));
        mScatoscopyItemResult.setCellFactory(param -> {
            final TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell =
                    new TableCell<ScatoscopyResultListTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            // Empty cells return at once, before the row lookup.
                            if (item == null) {
                                setGraphic(null);
                                return;
                            }
                            try {
                                // The row is looked up by uuid in the same way as the print
                                // column.
                                ScatoscopyResultListBean bean = mScatoscopyItemTable.getItems()
                                        .stream().filter(itm -> itm.getModifyUuid().equals(item.getUuId()))
                                        .findFirst().map(val -> val.scatoscopyResultListBeanProperty().getValue())
                                        .orElse(null);
                                // Headings and unmatched items get no editor.
                                if (bean == null || bean.isHeading()) {
                                    setGraphic(null);
                                } else {
                                    // The item's selection mode comes from its ScatoscopyResult
                                    // entry.
                                    if (bean.isSingleSelection()) {
                                        setGraphic(createGraphicForSingleSelectionResult(param, item, bean));
                                    } else {
                                        // The cell itself is passed, because the popup needs the
                                        // cell's screen position.
                                        Node node = createGraphicForMultipleSelectionResult(this, item, bean);
                                        setGraphic(node);
                                    }
                                }
                            } catch (Exception ex) {
                                // This overload also moves to the previous screen on OK, so a
                                // failure in one cell ends editing.
                                showErrorDialog("Error_FailGetExamination", ex);
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
        mScatoscopyItemResult.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    /**
     * Builds a combo of the item's options that starts on the first entry, then selects the stored
     * master id when there is one. The combo gets the column's width only once, when it is
     * created.
     */
    private Node createGraphicForSingleSelectionResult(TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> column,
                                                       IdObjectBean item, ScatoscopyResultListBean scatoscopyResultListBean) throws Exception {
        ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> comboBox = new ComboBox<>();
        // The width is read only here, so resizing the column does not resize an existing combo.
        comboBox.setPrefWidth(column.getWidth());
        ObservableList<com.belnonex.jp.kiki.bean.ComboBoxBean> comboItems = comboBox.getItems();
        comboItems.clear();
        // The options come from the list cached per master category in
        // mScatoscopyResultComboBoxListMap. For single-selection items that list starts with the
        // blank entry.
        comboItems.addAll(scatoscopyResultListBean.getResultComboBoxList());
        // The blank entry is selected first so that an empty stored value shows as nothing chosen.
        comboBox.getSelectionModel().select(0);
        // The stored value is an id in string form, parsed to an int to select the master entry
        // for the examination's contract.
        if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
            MasterModel.setComboBox(comboBox, scatoscopyResultListBean.getMasterCategory(),
                    Integer.parseInt(String.valueOf(item.getValue())), mExaminationBean.getTargetContractNo());
        }
        // The listener is added after the stored value is selected, so loading does not write to
        // the row. Later picks store the chosen id as the row's result.
        comboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldItem, newItem) -> {
            for (ScatoscopyResultListTableViewData listTableViewData : mScatoscopyItemTable.getItems()) {
                if (listTableViewData.getModifyUuid().equals(item.getUuId())) {
                    IdObjectBean idObjectBean = new IdObjectBean();
                    idObjectBean.setItemId(item.getUuId());
                    // setExaminationBean later turns the blank entry's id, "0", into null.
                    idObjectBean.setValue(newItem.getId());
                    listTableViewData.setItemResult(idObjectBean);
                    break;
                }
            }
        });

        if (mDispId == 237) {
            comboBox.setDisable(true);
        }
        // Anchoring all four sides stretches the combo to fill the cell.
        AnchorPane pane = new AnchorPane();
        AnchorPane.setTopAnchor(comboBox, 0.0);
        AnchorPane.setBottomAnchor(comboBox, 0.0);
        AnchorPane.setLeftAnchor(comboBox, 0.0);
        AnchorPane.setRightAnchor(comboBox, 0.0);
        pane.getChildren().add(comboBox);
        return pane;
    }

    /**
     * Builds one check box per option, with the stored ids checked, inside a popup. The cell
     * itself shows a collapsed titled pane whose title lists the checked labels. Opening the pane
     * shows the popup, and each check change rewrites the row's result.
     */
    private Node createGraphicForMultipleSelectionResult(TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell,
                                                         IdObjectBean item, ScatoscopyResultListBean scatoscopyResultListBean) {
        // The stored value is a comma-separated id list. For example, "3,7" checks the options
        // with ids "3" and "7".
        List<String> scatoscopyResults = new ArrayList<>();
        if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
            // split(",") keeps the ids as stored, with no trimming.
            String[] results = String.valueOf(item.getValue()).split(",");
            scatoscopyResults = new ArrayList<>(Arrays.asList(results));
        }
        VBox content = new VBox();
        content.setSpacing(8);
        content.setPadding(new Insets(5));
        content.getChildren().clear();
        // Each check box gets its option id as the node id, which getMultipleSelectionResult reads
        // back.
        for (com.belnonex.jp.kiki.bean.ComboBoxBean comboBoxBean : scatoscopyResultListBean.getResultComboBoxList()) {
            CheckBox checkBox = new CheckBox(comboBoxBean.getLabel());
            checkBox.setId(comboBoxBean.getId());
            checkBox.setSelected(scatoscopyResults.contains(comboBoxBean.getId()));
            content.getChildren().add(checkBox);
        }

        // Disabling the VBox disables every check box in it for refer mode.
        if (mDispId == 237) {
            content.setDisable(true);
        }
        ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.setFitToWidth(true);
        // Up to 6 options fit without scrolling. With 7 or more, the list is capped at a height of
        // 174 and scrolls.
        if (content.getChildren().size() <= 6) {
            scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        } else {
            scrollPane.setMaxHeight(174);
        }
        // Both titles start from the checked state, or the placeholder text when nothing is
        // checked.
        MultipleSelectionResult result = getMultipleSelectionResult(content);
        // The in-cell pane has no content. Expanding it only triggers the popup.
        TitledPane titledPane = new TitledPane(result.getText(), null);
        titledPane.getStyleClass().add("ScatoscopyTitledPane");
        titledPane.setExpanded(false);

        // The popup holds a second, already expanded pane, so the list looks like the cell's pane
        // opening in place.
        TitledPane popupTitledPane = new TitledPane(result.getText(), scrollPane);
        popupTitledPane.setExpanded(true);
        popupTitledPane.getStyleClass().add("ScatoscopyTitledPane");

        // One popup per item number, reused across cell updates
        Popup popup;
        // A new Popup is created on every cell update. It is stored only when the map has no entry
        // for this item's No yet, so the first one is kept and reused. For example, item No 5
        // always uses the popup stored under "5".
        popup = new Popup();
        if (!mScatoscopyPopupMap.containsKey(String.valueOf(scatoscopyResultListBean.getNo()))) {
            mScatoscopyPopupMap.put(String.valueOf(scatoscopyResultListBean.getNo()), popup);
        }
        popup = mScatoscopyPopupMap.get(String.valueOf(scatoscopyResultListBean.getNo()));

        // The popup's content is replaced with this cell's pane, so it always shows the latest
        // check boxes for the item.
        popup.getContent().clear();
        popup.getContent().add(popupTitledPane);
        final Popup finalPopup = popup;

        // Clicking the in-cell pane collapses it again at once and shows the popup at the cell's
        // top-left on screen, offset by 3 pixels. Before showing, the popup pane's width is set to
        // match the cell pane.
        titledPane.expandedProperty().addListener((obs, oldVal, newVal) -> {
            titledPane.setExpanded(false);
            popupTitledPane.setMaxWidth(titledPane.getWidth());
            popupTitledPane.setPrefWidth(titledPane.getWidth());
            popupTitledPane.setMinWidth(titledPane.getWidth());
            // Screen bounds are read when the click happens, which is why moving the window or
            // scrolling has to hide the popup.
            Bounds cellBounds = cell.localToScreen(cell.getBoundsInLocal());
            finalPopup.show(cell, cellBounds.getMinX() + 3, cellBounds.getMinY() + 3);
            popupTitledPane.requestFocus();
        });
        // Collapsing the popup pane hides the popup and expands the pane again, so the next
        // opening shows the list. runLater defers this until the toggle event is over.
        popupTitledPane.expandedProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(() -> {
            if (!newVal) {
                finalPopup.hide();
                popupTitledPane.setExpanded(true);
            }
        }));
        // When the in-cell pane loses focus, the popup hides.
        titledPane.focusedProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(() -> {
            if (!newVal) {
                finalPopup.hide();
            }
        }));

        for (Node child : content.getChildren()) {
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                // Each check change rebuilds the id list and text, updates both titles, and stores
                // the ids as the row's result, stopping at the first row with a matching uuid.
                checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                    MultipleSelectionResult eventResult = getMultipleSelectionResult(content);
                    popupTitledPane.setText(eventResult.getText());
                    titledPane.setText(eventResult.getText());
                    for (ScatoscopyResultListTableViewData resultListBean : mScatoscopyItemTable.getItems()) {
                        if (resultListBean.getModifyUuid().equals(item.getUuId())) {
                            IdObjectBean idObjectBean = new IdObjectBean();
                            idObjectBean.setItemId(item.getUuId());
                            idObjectBean.setValue(eventResult.getId());
                            resultListBean.setItemResult(idObjectBean);
                            break;
                        }
                    }
                });
            }
        }
        return titledPane;
    }

    /**
     * Reads the check boxes in display order. The ids are joined with "," and the labels with "、".
     * For example, checked ids "2" and "5" labelled A and B give id "2,5" and text "A、B".
     */
    private MultipleSelectionResult getMultipleSelectionResult(VBox content) {
        ArrayList<String> checkedIds = new ArrayList<>();
        ArrayList<String> checkedTexts = new ArrayList<>();
        for (Node judgmentChild : content.getChildren()) {
            if (judgmentChild instanceof CheckBox) {
                CheckBox judgmentCheckBox = (CheckBox) judgmentChild;
                if (judgmentCheckBox.isSelected()) {
                    checkedIds.add(judgmentCheckBox.getId());
                    checkedTexts.add(judgmentCheckBox.getText());
                }
            }
        }
        String id = "";
        String text = "";
        // With nothing checked, the id is "" and the text is the placeholder message.
        // setExaminationBean stores "" as null.
        if (checkedIds.isEmpty()) {
            text = KikiApplication.Message.getMessage("InspectionResultRegist_Label_ScatoscopyItemResultMultipleSelection");
        } else {
            // The order of ids follows the option order, not the order in which they were checked.
            id = CommonUtil.join(checkedIds, ",");
            text = CommonUtil.join(checkedTexts, "、");
        }
        return new MultipleSelectionResult(id, text);
    }

    /**
     * 検査内容列のカラム生成.
     */
    private void createScatoscopyItemTextColumn() {

        // Item rows get a free-text field bound to itemText. Heading rows get nothing.
        mScatoscopyItemText.setSortable(false);
        mScatoscopyItemText.setCellValueFactory(new PropertyValueFactory<>("itemText"));
        mScatoscopyItemText.setCellFactory(param -> {
            TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell = new TableCell<ScatoscopyResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {

                    if (item != null) {
                        ScatoscopyResultListBean bean = mScatoscopyItemTable.getItems().stream()
                                .filter(viewData -> viewData.getModifyUuid().equals(item.getUuId()))
                                .findFirst().map(viewData -> viewData.scatoscopyResultListBeanProperty().getValue())
                                .orElse(null);
                        // Headings and unmatched items have no text.
                        if (bean != null && !bean.isHeading()) {
                            TextField txt = new TextField((String) item.getValue());
                            txt.textProperty().addListener((arg0, oldVal, newVal) -> {
                                for (ScatoscopyResultListTableViewData viewData : mScatoscopyItemTable.getItems()) {
                                    if (viewData.getModifyUuid().equals(item.getUuId())) {
                                        IdObjectBean idObjectBean = new IdObjectBean();
                                        idObjectBean.setItemId(item.getUuId());
                                        idObjectBean.setValue(newVal);
                                        viewData.setItemText(idObjectBean);
                                        break;
                                    }
                                }
                            });
                            if (mDispId == 237) {
                                txt.setDisable(true);
                            }
                            setGraphic(txt);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });

        // カラム幅変更イベント
        mScatoscopyItemText.widthProperty().addListener((obs, oldVal, newVal) -> {
            // Like the other stool columns, a width change hides any open popup.
            Platform.runLater(this::hideScatoscopyPopup);
        });
    }

    /**
     * 尿分析リストテーブル生成.
     */
    private void createUrinalysisTableView() {

        //リストにデータが存在しない場合に表示するメッセージ
        mUrinalysisItemTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        //行の高さ
        mUrinalysisItemTable.setFixedCellSize(50);

        // 印刷選択カラム生成
        createUrinalysisItemPrintColumn();

        // 項目カラム生成
        createUrinalysisItemNameColumn();

        // 結果カラム生成
        createUrinalysisItemResultColumn();

        // 内容カラム生成
        createUrinalysisItemTextColumn();
    }

    /**
     * 印刷選択カラム生成.
     */
    private void createUrinalysisItemPrintColumn() {
        // 印刷選択のカラムを作成(チェックボックス)
        mUrinalysisItemPrint.setSortable(false);
        // Every urinalysis row gets a check box bound to itemPrint, since this kind has no heading
        // rows.
        mUrinalysisItemPrint.setCellValueFactory(new PropertyValueFactory<>("itemPrint"));
        mUrinalysisItemPrint.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, IdObjectBean> cell = new TableCell<UrinalysisResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    // Empty cells get no graphic.
                    if (item != null) {
                        CheckBox checkBox = new CheckBox();
                        checkBox.selectedProperty().setValue((Boolean) item.getValue());

                        if (mDispId == 237) {
                            checkBox.setDisable(true);
                        }

                        checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                            for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                if (viewData.getModifyUuid().equals(item.getUuId())) {
                                    IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);

                                    viewData.setItemPrint(idObjectBean);
                                    break;
                                }
                            }
                        });
                        setGraphic(checkBox);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 項目カラム生成.
     */
    private void createUrinalysisItemNameColumn() {
        // 項目のカラムを作成(ラベル)
        mUrinalysisItemName.setSortable(false);
        // Shows the item label. There are no heading rows to skip.
        mUrinalysisItemName.setCellValueFactory(new PropertyValueFactory<>("urinalysisResultListBean"));
        mUrinalysisItemName.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, UrinalysisResultListBean> cell = new TableCell<UrinalysisResultListTableViewData, UrinalysisResultListBean>() {
                @Override
                public void updateItem(UrinalysisResultListBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getItemLabel());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 結果カラム生成.
     */
    private void createUrinalysisItemResultColumn() {
        // 結果のカラムを作成(コンボボックス)
        mUrinalysisItemResult.setSortable(false);
        // Text-type items get an editable combo whose result is the typed or chosen label.
        // Code-type items get a plain combo whose result is the chosen option id. The combo and a
        // note label are stacked in a VBox.
        mUrinalysisItemResult.setCellValueFactory(new PropertyValueFactory<>("itemResult"));
        mUrinalysisItemResult.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, IdObjectBean> cell = new TableCell<UrinalysisResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        try {
                            // The row is found by uuid, and an item with no matching row shows
                            // nothing.
                            UrinalysisResultListBean bean = mUrinalysisItemTable.getItems().stream()
                                    .filter(viewData -> viewData.getModifyUuid().equals(item.getUuId()))
                                    .findFirst().map(viewData -> viewData.urinalysisResultListBeanProperty().getValue())
                                    .orElse(null);
                            if (bean != null) {
                                // This is com.belnonex.jp.kiki.bean.ComboBoxBean, not the nested
                                // ComboBoxBean of this class, which takes the simple name here.
                                final ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> comboBox = new ComboBox<>();
                                // In refer mode the combo is disabled but still shows the value.
                                if (mDispId == 237) {
                                    comboBox.setDisable(true);
                                }
                                // リストにテキスト項目が存在する場合はフリー入力可
                                comboBox.setEditable(bean.isResultText());
                                // The options come from the per-category cache, which always
                                // starts with a blank entry.
                                final ObservableList<com.belnonex.jp.kiki.bean.ComboBoxBean> comboItems = comboBox.getItems();
                                // コンボボックスクリア
                                comboItems.clear();
                                // The options are copied into this combo's own item list.
                                comboItems.addAll(bean.getResultComboBoxList());
                                // The blank entry is selected first, and the stored value replaces
                                // it below when present.
                                comboBox.getSelectionModel().select(0);

                                // コンボボックスをVBoxで囲む
                                final AnchorPane pane = new AnchorPane();
                                // The anchors stretch the combo to the cell width.
                                AnchorPane.setTopAnchor(comboBox, 0.0);
                                AnchorPane.setBottomAnchor(comboBox, 0.0);
                                AnchorPane.setLeftAnchor(comboBox, 0.0);
                                AnchorPane.setRightAnchor(comboBox, 0.0);
                                pane.getChildren().add(comboBox);
                                // The VBox lets the note label sit under the combo for text-type
                                // items.
                                final VBox textBox = new VBox();
                                textBox.getChildren().add(pane);
                                textBox.setAlignment(Pos.CENTER_LEFT);

                                //  テキスト項目表示
                                if (bean.isResultText()) {
                                    // テキスト項目の場合は初期値として既存のデータを表示する
                                    if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
                                        // A stored text result is matched against the option
                                        // labels. For example, a stored "1.020" selects the option
                                        // labelled "1.020" when one exists; otherwise the raw text
                                        // goes into the editor.
                                        com.belnonex.jp.kiki.bean.ComboBoxBean comboBoxBean = bean.getResultComboBoxList().stream()
                                                .filter(combo -> String.valueOf(item.getValue()).equals(combo.getLabel()))
                                                .findFirst().orElse(null);
                                        // No matching label means the value was typed by hand.
                                        if (comboBoxBean == null) {
                                            // The selection is cleared and the raw text put into
                                            // the editor with runLater, after the initial
                                            // selection above has been applied.
                                            Platform.runLater(() -> {
                                                comboBox.getSelectionModel().select(-1);
                                                comboBox.getEditor().setText(String.valueOf(item.getValue()));
                                            });
                                        } else {
                                            // A matching label selects that master entry by its
                                            // item id.
                                            MasterModel.setComboBox(comboBox, bean.getMasterCategory(),
                                                    comboBoxBean.getItemId(), mExaminationBean.getTargetContractNo());
                                        }
                                    }
                                    // For text-type items, every editor change stores the raw
                                    // editor text as the row's result, so the saved value is text,
                                    // not an option id.
                                    comboBox.getEditor().textProperty().addListener((observable, oldValue, newValue) -> {
                                        for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                            if (viewData.getModifyUuid().equals(item.getUuId())) {
                                                IdObjectBean idObjectBean = new IdObjectBean();
                                                idObjectBean.setItemId(item.getUuId());
                                                idObjectBean.setValue(newValue);

                                                viewData.setItemResult(idObjectBean);
                                                break;
                                            }
                                        }
                                    });
                                    // When the list opens, the selection is synced with the row's
                                    // current text: a text equal to an option label selects that
                                    // option, and any other text clears the selection and is put
                                    // back in the editor. An exception while selecting is ignored.
                                    comboBox.showingProperty().addListener((observable, oldValue, newValue) -> {
                                        if (newValue) {
                                            // The current result is read from the row, not the
                                            // editor, because the editor may already show the text
                                            // of a selected option.
                                            final String result = mUrinalysisItemTable.getItems().stream()
                                                    .filter(viewData -> viewData.getModifyUuid().equals(item.getUuId()))
                                                    .findFirst().map(viewData -> viewData.itemResultProperty().get().getValue().toString()).orElse("");

                                            // The option is matched by label, the same test as on
                                            // first display.
                                            final com.belnonex.jp.kiki.bean.ComboBoxBean comboBoxBean = bean.getResultComboBoxList().stream()
                                                    .filter(combo -> result.equals(combo.getLabel())).findFirst().orElse(null);
                                            if (comboBoxBean != null) {
                                                try {
                                                    MasterModel.setComboBox(comboBox, bean.getMasterCategory(),
                                                            comboBoxBean.getItemId(), mExaminationBean.getTargetContractNo());
                                                } catch (Exception e) {
                                                    //処理無し
                                                }
                                            } else {
                                                // Clearing the selection would clear the editor
                                                // text, so the text is set again right after.
                                                comboBox.getSelectionModel().select(-1);
                                                comboBox.getEditor().setText(result);
                                            }
                                        }
                                    });
                                    // The note under the combo is added only for text-type items.
                                    Label notes = new Label(KikiApplication.Message.getMessage("InspectionResultRegist_Label_UrinalysisManualInputComment"));
                                    notes.getStyleClass().add("text-10");
                                    notes.setMinHeight(12);
                                    textBox.getChildren().add(notes);
                                } else {
                                    // テキスト項目以外(カテゴリがコードの場合)と判断
                                    if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
                                        // Code-type results are stored ids, parsed to int to
                                        // select the master entry.
                                        MasterModel.setComboBox(comboBox, bean.getMasterCategory(), Integer.parseInt(String.valueOf(item.getValue()))
                                                , mExaminationBean.getTargetContractNo());
                                    }
                                    // Code-type selections store the option id. setExaminationBean
                                    // turns "0" and empty into null.
                                    comboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldItem, newItem) -> {
                                        for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                            if (viewData.getModifyUuid().equals(item.getUuId())) {
                                                IdObjectBean idObjectBean = new IdObjectBean();
                                                idObjectBean.setItemId(item.getUuId());
                                                idObjectBean.setValue(newItem.getId());

                                                viewData.setItemResult(idObjectBean);
                                                break;
                                            }
                                        }
                                    });
                                }

                                setGraphic(textBox);
                            } else {
                                setGraphic(null);
                            }
                        } catch (Exception e) {
                            showErrorDialog("Error_FailGetExamination", e);
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     *  内容カラム生成.
     */
    private void createUrinalysisItemTextColumn() {
        // 内容のカラムを作成(テキストボックス)
        mUrinalysisItemText.setSortable(false);
        // Each row gets a free-text field for itemText, and every change replaces the row's value.
        mUrinalysisItemText.setCellValueFactory(new PropertyValueFactory<>("itemText"));
        mUrinalysisItemText.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, IdObjectBean> cell = new TableCell<UrinalysisResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        // The stored text is used as the field's starting value.
                        final TextField txt = new TextField((String) item.getValue());
                        txt.setAlignment(Pos.CENTER_LEFT);
                        txt.textProperty().addListener((arg0, oldVal, newVal) ->  {
                            for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                if (viewData.getModifyUuid().equals(item.getUuId())) {
                                    IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);

                                    viewData.setItemText(idObjectBean);
                                    break;
                                }
                            }
                        });
                        if (mDispId == 237) {
                            txt.setDisable(true);
                        }
                        setGraphic(txt);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 検査種類コンボボックスの初期設定を行う.
     *
     */
    private void initInspectionKindComboBox() throws Exception {
        // 検査種類セレクトボックスのリストをクリア
        mInspectionReference.getItems().clear();

        // Builds the kind list. Index 0 is always a "not selected" entry with id "". New mode
        // lists the hospital's kinds followed by the stool and urinalysis kinds. Edit and refer
        // list only the stored kind, select it and lock the combo.
        ComboBoxBean comboBean;

        // 先頭に未選択項目を追加
        {
            // The empty id is what isInspectionNotselected tests for.
            comboBean = new ComboBoxBean();
            comboBean.mId = "";
            comboBean.mLabel = KikiApplication.Message.getMessage("Common_NoSelect");
            mInspectionReference.getItems().add(comboBean);
        }

        // This model instance looks up the stored kind in edit and refer mode.
        InspectionReferenceModel model = new InspectionReferenceModel();

        // Only new mode lets the user choose a kind.
        if (mDispId == 235) {
            ArrayList<InspectionReferenceBean> inspectionReferenceList;
            // 院内コードマスタの検査種類の一覧を取得
            inspectionReferenceList = model.getInspectionReferenceList(KikiApplication.LoginUser.getHospitalId(), true);
            // Each kind from the hospital's code master becomes an entry with its id and name.
            for (InspectionReferenceBean bean : inspectionReferenceList) {
                comboBean = new ComboBoxBean();
                comboBean.mId = bean.getId();
                comboBean.mLabel = bean.getInspectionReferenceName();
                mInspectionReference.getItems().add(comboBean);
            }
            // 糞便鏡検/尿分析を最後に追加
            comboBean = new ComboBoxBean();
            // This id is the one isScatoscopy tests, so the two literals must stay the same.
            comboBean.mId = "11990002";
            comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Feces_Name");
            mInspectionReference.getItems().add(comboBean);

            comboBean = new ComboBoxBean();
            comboBean.mId = "11990003";
            comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Urine_Analysis_Name");
            mInspectionReference.getItems().add(comboBean);
        } else {
            // 検体の検査種類のみリストに表示する
            if (isScatoscopy(mExaminationBean.getReferenceId())) {
                // 糞便鏡検
                comboBean = new ComboBoxBean();
                // For a stored stool record, only that kind is listed and it is selected.
                comboBean.mId = "11990002";
                comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Feces_Name");
                mInspectionReference.getItems().add(comboBean);

                // 登録済みの値を設定
                mInspectionReference.setValue(comboBean);
            } else if (isUrinalysis(mExaminationBean.getReferenceId())) {
                // 尿分析
                comboBean = new ComboBoxBean();
                comboBean.mId = "11990003";
                comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Urine_Analysis_Name");
                mInspectionReference.getItems().add(comboBean);

                // 登録済みの値を設定
                mInspectionReference.setValue(comboBean);
            } else {
                // それ以外の検査結果入力
                InspectionReferenceBean inspectionReferenceBean = model.getInspectionReferenceByInspectionReferenceId(
                        mExaminationBean.getReferenceId(), false);

                // 登録済みの値を設定
                if (!CommonUtil.strIsEmpty(inspectionReferenceBean.getId())) {
                    // A stored kind is listed only when the lookup returns a non-empty id.
                    // Otherwise only the placeholder remains, and the record shows as not
                    // selected.
                    comboBean = new ComboBoxBean();
                    comboBean.mId = mExaminationBean.getReferenceId();
                    comboBean.mLabel = inspectionReferenceBean.getInspectionReferenceName();
                    mInspectionReference.getItems().add(comboBean);
                    mInspectionReference.setValue(comboBean);
                }
            }

            // 検査種類は変更不可
            mInspectionReference.setDisable(true);
        }

        // New mode has no selection at this point, and an edit with an unknown kind may have none
        // either; both fall back to the placeholder.
        if (mInspectionReference.getSelectionModel().getSelectedIndex() < 0) {
            // 未選択の場合1行目に設定
            mInspectionReference.getSelectionModel().select(0);
        }

        // The listener is added after the initial selection, so setting up the combo does not
        // reload the lists. On each change it shows the matching pane, builds a fresh list for the
        // new kind, resets printing to all selected, rebuilds the rows and updates the save and
        // print buttons.
        mInspectionReference.valueProperty().addListener((arg0, arg1, arg2) -> {
            // 検査種類変更時にタブを表示切替する
            switchResultPanes();

            // The kind is read again from the combo, which now holds the new value.
            if (isScatoscopy()) {
                mScatoscopyResultListBean.clear();
                mScatoscopyResultListBean = getScatoscopyResultTableViewData();

                // When the box was unchecked, this fires its listener, which also rebuilds the
                // rows before the call below.
                mScatoscopyPrintSelect.selectedProperty().setValue(true);
                setScatoscopyList(mScatoscopyResultListBean);
            } else if (isUrinalysis()) {
                mUrinalysisResultListBean.clear();
                mUrinalysisResultListBean = getUrinalysisResultTableViewData();

                mUrinalysisPrintSelect.selectedProperty().setValue(true);
                setUrinalysisList(mUrinalysisResultListBean);
            } else {
                mInspectionResultListBean.clear();
                // Switching back to "not selected" passes the empty id, and the general table then
                // ends up empty.
                mInspectionResultListBean = getInspectionResultTableViewData(arg2.mId);

                // The judgment button and the print-all box are enabled only when there are items.
                if (!mInspectionResultListBean.isEmpty()) {
                    mJudgmentButton.setDisable(false);
                    mPrintSelect.setDisable(false);
                    mPrintSelect.selectedProperty().setValue(true);
                } else {
                    mJudgmentButton.setDisable(true);
                    mPrintSelect.setDisable(true);
                    mPrintSelect.selectedProperty().setValue(true);
                }

                setInspectionList(mInspectionResultListBean);
            }

            // ボタンの制御
            setButtonDisabledAtNotSelected();
        });
    }

    /*****************************
     * InspectionResultListBeanの配列を返却します。
     *****************************/
    private ArrayList<InspectionResultListBean> getInspectionResultTableViewData(String id) {
    	// Builds one row per detail of the inspection kind, with the print flag, section, name and
    	// unit from the master. Result, symbol and check value come from the examination's r, s
    	// and c fields, and the limits from the animal's species. A database error or a failed
    	// field read shows an error dialog, which leaves the screen on OK, and returns an empty
    	// list.
    	ArrayList<InspectionResultListBean> inspectionResultListBean = new ArrayList<InspectionResultListBean>();

    	// This model uses the login's auth info, unlike the one in initInspectionKindComboBox.
    	InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());

    	InspectionReferenceBean inspectionReferenceBean = null;
    	ArrayList<InspectionReferenceDetailBean> beanList = null;
    	// The detail rows and the kind's header are both needed, because the print flags are read
    	// from the header by position.
    	try {
    	    beanList = model.getInspectionReferenceDetailListByInspectionReferenceId(id) ;
    	    inspectionReferenceBean = model.getInspectionReferenceByInspectionReferenceId(id, false);
    	} catch (SQLException e){
            showErrorDialog("Error_FailGetInspectionReferenceList", e);
            // A database failure returns an empty list, the same as no data.
            return inspectionResultListBean;
    	}

    	// The new list is already empty; this clear does not change it.
    	inspectionResultListBean.clear();

    	// With no header or no details, the list stays empty and the judgment button is disabled.
    	if(inspectionReferenceBean == null || beanList == null || beanList.isEmpty()){
    	    //0件の場合判定ボタンを使用不可とします。
            mJudgmentButton.setDisable(true);
    	}else{
        	// count is the position of each detail, starting at 0, and picks that item's print
        	// flag from the header.
        	int count = 0;

        	for (InspectionReferenceDetailBean referenceBean : beanList) {
        	    InspectionResultListBean resultBean = new InspectionResultListBean();

        	    // A flag of 1 means print; any other value means do not print. The first detail
        	    // uses flag 0, the second flag 1, and so on.
        	    resultBean.setItemPrint(inspectionReferenceBean.getPrintFlag(count++) == 1);

        	    // The item id names the result field. The symbol and check fields are found from
        	    // it by swapping its letter below.
        	    resultBean.setItemId(referenceBean.getItemId());
        	    resultBean.setItemSection(referenceBean.getItemSection());
        	    resultBean.setItemLabel(referenceBean.getItemLabel());
        	    resultBean.setUnitLabel(referenceBean.getUnitLabel());

        	    try {
			        // The result is read by reflection from the field named by the item id, such
			        // as "r012".
			        resultBean.setResult((String) mExaminationBean.getFieldValue(referenceBean.getItemId()));
			        // Swapping 'r' for 's' gives the symbol field. For example, "r012" becomes
			        // "s012".
			        resultBean.setSymbol((String) mExaminationBean.getFieldValue(referenceBean.getItemId().replace('r', 's')));
			        // Swapping 'r' for 'c' gives the check field that createItemLabelColumn tests
			        // for "1".
			        resultBean.setCheckItem((String) mExaminationBean.getFieldValue(referenceBean.getItemId().replace('r', 'c')));
            	} catch (ReflectiveOperationException e) {
            		// One failed field read discards all rows built so far and returns an empty
            		// list.
            		showErrorDialog("Error_FailGetExamination", e);
                    return new ArrayList<InspectionResultListBean>();
				}

        	    //下限上限範囲
                switch (mAnimalBean.getSpecies()) {
                    //10990001:犬
                    case 10990001:
                      // Each species listed in the comments has its own pair of limits.
                      resultBean.setLowerLimit(referenceBean.getLowerLimitDog());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitDog());
                      break;
                    //10990002:猫
                    case 10990002:
                      resultBean.setLowerLimit(referenceBean.getLowerLimitCat());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitCat());
                      break;
                    //10990005:うさぎ
                    case 10990005:
                      resultBean.setLowerLimit(referenceBean.getLowerLimitRabbit());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitRabbit());
                      break;
                    //その他
                    default:
                      // Any species not listed above uses the "other" limits.
                      resultBean.setLowerLimit(referenceBean.getLowerLimitOther());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitOther());
                      break;
                }
                //上限外コメント、下限外コメント
                resultBean.setUpperComment(referenceBean.getMaxOverComment());
                // Both comments are kept, and createCommentColumn and the print detail pick one by
                // judgment.
                resultBean.setLowerComment(referenceBean.getMinUnderComment());
                inspectionResultListBean.add(resultBean);

        	}
    	}
    	// The rows follow the order of the detail list.
    	return inspectionResultListBean;
    }

    /*****************************
     * ScatoscopyResultListBeanの配列を返却します。
     *****************************/
    private ArrayList<ScatoscopyResultListBean> getScatoscopyResultTableViewData() {
        // Builds one row per ScatoscopyResult value, in declaration order. Headings carry only the
        // section and no print flag or result. Items carry their stored result and text and the
        // option list of their master category. Any exception shows an error dialog, which leaves
        // the screen on OK, and returns an empty list.
        try {
            ArrayList<ScatoscopyResultListBean> scatoscopyResultListBean = new ArrayList<ScatoscopyResultListBean>();

            // Row order, headings and group ends come entirely from the ScatoscopyResult entries.
            for (ScatoscopyResult item : ScatoscopyResult.values()) {
                ScatoscopyResultListBean resultBean = new ScatoscopyResultListBean();
                // The item No is the key that mScatoscopyPopupMap uses.
                resultBean.setNo(item.getNo());
                resultBean.setMasterCategory(item.getMasterCategory());
                resultBean.setIsHeading(item.getIsHeading());
                resultBean.setIsSingleSelection(item.getIsSingleSelection());
                resultBean.setIsLastFlagForGroup(item.getIsLastFlagForGroup());
                //項目見出し
                if(!CommonUtil.strIsEmpty(item.getItemSectionMessageKey())){
                    resultBean.setItemSection(KikiApplication.Message.getMessage(item.getItemSectionMessageKey()));
                }
                //項目ラベル
                if(!CommonUtil.strIsEmpty(item.getItemLabelMessageKey())){
                    resultBean.setItemLabel(KikiApplication.Message.getMessage(item.getItemLabelMessageKey()));
                }
                resultBean.setResultDbFieldName(item.getResultDbFieldName());
                resultBean.setTextDbFieldName(item.getTextDbFieldName());

                // Headings are not printed and have no fields to read.
                if (item.getIsHeading()) {
                    //見出し行
                    resultBean.setItemPrint(false);
                } else {
                    resultBean.setItemPrint(true);

                    // The result and text are read by reflection from the fields named in the
                    // entry.
                    resultBean.setItemResult((String) mExaminationBean.getFieldValue(item.getResultDbFieldName()));
                    resultBean.setItemText((String) mExaminationBean.getFieldValue(item.getTextDbFieldName()));

                    // 初回のみ、コンボボックスリストを作成
                    if (!mScatoscopyResultComboBoxListMap.containsKey(item.getMasterCategory())) {
                        // Option lists are loaded once per master category and cached for the life
                        // of the controller, so switching kinds again reuses them.
                        ArrayList<com.belnonex.jp.kiki.bean.ComboBoxBean> comboBoxBeanList = MasterModel.getComboItemList(item.getMasterCategory(), null, null, -1, false, true, true);
                        // Single-selection lists get the blank entry. Because the cache is keyed
                        // by category alone, the first item of a category decides whether its
                        // shared list has the blank entry.
                        if (item.getIsSingleSelection()) {
                            com.belnonex.jp.kiki.bean.ComboBoxBean comboBean = new com.belnonex.jp.kiki.bean.ComboBoxBean(-1, 0, "");
                            comboBoxBeanList.add(0, comboBean);
                        }
                        mScatoscopyResultComboBoxListMap.put(item.getMasterCategory(), comboBoxBeanList);
                    }
                    // Items of the same category share one list object.
                    resultBean.setResultComboBoxList(mScatoscopyResultComboBoxListMap.get(item.getMasterCategory()));
                }

                scatoscopyResultListBean.add(resultBean);
            }
            return scatoscopyResultListBean;

        } catch (Exception e) {
            // Any failure, including a reflective read, gives an empty table.
            showErrorDialog("Error_FailGetExamination", e);
            return new ArrayList<ScatoscopyResultListBean>();
        }
    }

    /*****************************
     * UrinalysisResultListBeanの配列を返却します。
     *****************************/
    private ArrayList<UrinalysisResultListBean> getUrinalysisResultTableViewData() {
        // Builds one row per UrinalysisResult value, with printing on, the stored result and text,
        // and the option list of its master category. An exception shows an error dialog, which
        // leaves the screen on OK, and returns an empty list.
        try {
            ArrayList<UrinalysisResultListBean> urinalysisResultListBean = new ArrayList<UrinalysisResultListBean>();

            // The row order comes from the UrinalysisResult declaration order.
            for (UrinalysisResult item : UrinalysisResult.values()) {
                UrinalysisResultListBean resultBean = new UrinalysisResultListBean();
                resultBean.setMasterCategory(item.getMasterCategory());
                resultBean.setItemPrint(true);
                resultBean.setIsResultText(item.getIsResultText());
                resultBean.setItemLabel(KikiApplication.Message.getMessage(item.getItemLabelMessageKey()));
                resultBean.setItemResult((String) mExaminationBean.getFieldValue(item.getResultDbFieldName()));
                resultBean.setItemText((String) mExaminationBean.getFieldValue(item.getTextDbFieldName()));
                resultBean.setResultDbFieldName(item.getResultDbFieldName());
                resultBean.setTextDbFieldName(item.getTextDbFieldName());

                // 初回のみ、コンボボックスリストを作成
                if (!mUrinalysisResultComboBoxListMap.containsKey(item.getMasterCategory())) {
                    // Option lists are cached per master category, as for stool items.
                    ArrayList<com.belnonex.jp.kiki.bean.ComboBoxBean> comboBoxBeanList = MasterModel.getComboItemList(item.getMasterCategory(), null, null, -1, false, true, true);
                    // Every urinalysis list gets the blank entry first, whatever the item type.
                    com.belnonex.jp.kiki.bean.ComboBoxBean comboBean = new com.belnonex.jp.kiki.bean.ComboBoxBean(-1, 0, "");
                    comboBoxBeanList.add(0, comboBean);
                    mUrinalysisResultComboBoxListMap.put(item.getMasterCategory(), comboBoxBeanList);
                }
                // Items of the same category share one list object.
                resultBean.setResultComboBoxList(mUrinalysisResultComboBoxListMap.get(item.getMasterCategory()));

                urinalysisResultListBean.add(resultBean);
            }
            return urinalysisResultListBean;

        } catch (Exception e) {
            showErrorDialog("Error_FailGetExamination", e);
            return new ArrayList<UrinalysisResultListBean>();
        }
    }

    /*****************************
     * Viewの初期化
     *****************************/
    private void initView() throws Exception {
        // カルテ番号
        mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));
        // 動物名
        mAnimalName.setText(mKeeperBean.getFamilyName() + " " + mAnimalBean.getFirstName());
        // The tooltip carries the full text in case the label is cut off.
        CommonUtil.setToolTip(mAnimalName, mKeeperBean.getFamilyName() + " " + mAnimalBean.getFirstName());
        // 飼い主名
        mKeeperName.setText(mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
        // The keeper label also gets a tooltip with the full name.
        CommonUtil.setToolTip(mKeeperName, mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
        // 動物種別
        mSpecies.setText(MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel());
    }

    /*****************************
     * 検査日、検査時刻の初期化
     *****************************/
    private void initExaminationDateTime() throws Exception {
    	// カレンダーのポップアップを作成する。
        mCalendarPopup = new PopUpCalendar();

        // 入力日付の初期値：現在の日付
    	mExaminationDate.setText(mDateFormat.format(new Date()));
    	// カレンダーにも初期値を設定
    	mCalendarPopup.setValue(new Date());
    	// 日付が変更された時に年齢を再計算する
    	mExaminationDate.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// Every key release in the date field recalculates the age, so typing a new date
				// updates it at once.
				recalculateAge();
			}
		});

    	// カレンダーの値が変更された場合の処理
    	ChangeListener<Object> listener = new ChangeListener<Object>() {
    		// Keeps the date text field and the calendar popup in step. Picking a date writes it
    		// in display format, clearing the calendar empties the field, and either way the age
    		// is recalculated.
    		@Override
    		public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
    			// ポップアップ表示処理中は以降の処理は処理しない
    			if (mCalendarPopup.isProcessingShowPopupText()) {
    				// While the popup is being opened with the field's text, its value changes
    				// come from that opening, so the field is not rewritten.
    				return;
    			}
    			// A cleared calendar gives null, and the field is emptied to match.
    			Date value = mCalendarPopup.getValue();
    			if (value != null) {
    	            // カレンダーで選択された日付を入力日付にセットする
    	            mExaminationDate.setText(mDateFormat.format(value));
    			} else {
    				// 入力日付をクリア
    				mExaminationDate.setText("");
    			}
    			// The age follows every date chosen in the calendar.
    			recalculateAge();
    		}
    	};
        // The listener is added after the initial setValue, so setting the default date does not
        // run it.
        mCalendarPopup.valueProperty().addListener(listener);
    	// The popup lives inside mCalendarPane, which supplies its position on screen.
    	mCalendarPane.getChildren().addAll(mCalendarPopup);

        // 入力時刻の初期値：現在の時刻
        Calendar cal = Calendar.getInstance();
        // The default time is the current hour and minute, as two digits each.
        mExaminationTimeHour.setText(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
        mExaminationTimeMinute.setText(String.format("%02d", cal.get(Calendar.MINUTE)));
    }

    /*****************************
     * カレンダーポップアップ処理
     *****************************/
    public void onClickCalendarButton(MouseEvent event) {
        // 画面ID 237 の場合はポップアップを表示しない
        if (mDispId != 237) {
	        // The popup opens on the date typed in the field. In refer mode the calendar does
	        // nothing.
	        mCalendarPopup.showPopupText(mExaminationDate.getText());
        }
    }

    /*****************************
     * 年齢計算のための生年月日取得
     *****************************/
    private void prepareDateForCalculateAge() {
    	// Builds the birthday at midnight from the stored strings. A missing month falls back to
    	// January and a missing day to the 1st; for example, year "2019" alone gives the first of
    	// January that year. A parse failure leaves the birthday null. When the birth year is
    	// empty, the age is not calculated at all.
    	if (!mAnimalBean.getBirthYear().isEmpty()) {
	    	try {
	        	Calendar cal = Calendar.getInstance();
	    		// The year must parse, or the catch clears the birthday.
	    		cal.set(Calendar.YEAR, Integer.parseInt(mAnimalBean.getBirthYear()));
	    		if (mAnimalBean.getBirthMonth().isEmpty()) {
		    		// With no month known, January is used.
		    		cal.set(Calendar.MONTH, Calendar.JANUARY);
	    		} else {
		    		// Stored months run from 1 to 12, while Calendar months run from 0 to 11. For
		    		// example, "4" becomes 3, which is April.
		    		cal.set(Calendar.MONTH, Integer.parseInt(mAnimalBean.getBirthMonth()) - 1);
	    		}
	    		if (mAnimalBean.getBirthDay().isEmpty()) {
		    		// With no day known, the 1st is used.
		    		cal.set(Calendar.DATE, 1);
	    		} else {
		    		cal.set(Calendar.DATE, Integer.parseInt(mAnimalBean.getBirthDay()));
	    		}
	    		// The time is cleared so that only the date counts in the month difference.
	    		cal.set(Calendar.HOUR_OF_DAY, 0);
	    		cal.set(Calendar.MINUTE, 0);
	    		cal.set(Calendar.SECOND, 0);
	    		cal.set(Calendar.MILLISECOND, 0);
	    		mAnimalBirthday = cal.getTime();
	    	} catch (Exception e) {
	    		// Any parse error means no age is shown.
	    		mAnimalBirthday = null;
	    	}
	    	// 検査日での月齢を再計算
	    	recalculateAge();
    	}
    }

    /*****************************
     * 検査日での月齢再計算処理
     *****************************/
    private void recalculateAge() {

        // 検査日のバリデーションを行う
        setErrorMsg(new ArrayList<String>());
        // Replaces the shared error list and validates only the date field. Calling it therefore
        // discards any errors collected before. An invalid date clears the age.
        validate(mExaminationDate);
        // Any date error leaves the age blank rather than showing a wrong value.
        if (getErrorMsg().size() > 0) {
        	mAnimalAge.setText("");
        	return;
        }
        // Both the birthday and the date text are needed to compute an age.
        if ((mAnimalBirthday != null) && (mExaminationDate.getText() != null)) {
        	// 動物誕生日から月齢計算
        	int month = CommonUtil.differenceMonth(mAnimalBirthday, CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExaminationDate.getText()));
        	// The whole months between birthday and examination date are split into years and
        	// months. For example, 27 months gives 2 years and 3 months.
        	int ageY = month / MONTH_COUNT;
            int ageM = month % MONTH_COUNT;
            // 検査日→X歳Xヶ月表示
            mAnimalAge.setText(KikiApplication.Message.formatMessage("InspectionResultRegist_AnimalAgeFormat", ageY, ageM));
        } else {
        	mAnimalAge.setText("");
        }
    }

    /*****************************
     *  画面閉じるボタン押下処理
     *****************************/
    public void onClickCancelButton(ActionEvent event) {

        // The audit log records the start and end of the button action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        // The dialog stage is created up front so the confirm action can close it before
        // navigating.
        Stage dialogStage = new Stage();
        // Runs only after the user confirms that the input may be discarded.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
        	@Override
        	public void handle(ActionEvent event) {

        		// ダイアログを閉じる
        		dialogStage.close();

                showPrevView();
        	}
        };
        // 画面ID 237 の場合は確認なしで前画面に戻る
        if (mDispId == 237) {
        	// Refer mode has nothing to discard, so it goes back without asking.
        	showPrevView();
        } else {
            // 入力内容を破棄しても良いか
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /*****************************
     * 保存ボタン押下処理
     *****************************/
    public void onClickSaveButton(ActionEvent event) {
        // The audit log records the start of the save action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // In refer mode this button reads Edit and opens the edit screen instead of saving.
        if (mDispId == 237) {
            InspectionResultRegistView inspectionResultRegistView = new InspectionResultRegistView();
            inspectionResultRegistView.showInspectionResultEdit();

        } else {

    		// 入力チェック
    		mErrorMsg = "";
    		// Fills the inherited error list with every failed check. Any message blocks the save
    		// and is shown as a bulleted list.
    		validateOnSave();
    		// Messages are joined with a bullet before each line.
    		if (!getErrorMsg().isEmpty()) {
    			alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
    			return;
    		}

    		// setExaminationBean copies the screen into mExaminationBean by reflection, which is
    		// the failure caught here.
    		try {
        		// 検査結果情報を設定する
    			setExaminationBean();
    		} catch (ReflectiveOperationException e) {
    			// エラーダイアログ～
    			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
                // The error is shown on the popup stage, together with the exception.
                alertDialog("PopupStage", mErrorMsg, e);
                return;
    		}

    		// New records need the karte set up before registration. Edit sends an update only
    		// when isModify finds a difference, so an unchanged edit goes straight back without an
    		// API call.
    		if (mDispId == 235) {
    	        // カルテ登録情報を設定する
    	        setKarteBean();
    	        // A karte setup failure stops the save before any request is sent.
    	        if (!mErrorMsg.isEmpty()) {
    	            // エラーダイアログ～
    	            alertDialog("PopupStage", mErrorMsg);
    	            return;
    	        }
    	        // 検査結果を新規登録する
        		registExamination();

        		// registExamination reports failure only through mErrorMsg.
        		if (!mErrorMsg.isEmpty()) {
        			// エラーダイアログ～
        			alertDialog("PopupStage", mErrorMsg);
        			return;
        		}
    		} else {
        		// Stays false when the comparison fails, in which case the method returns before
        		// using it.
        		boolean modify = false;
    			// isModify reads fields by reflection, which can fail.
    			try {
    				modify = isModify();
    			} catch (ReflectiveOperationException e) {
        			// エラーダイアログ～
                    alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_Fail_Update_Examination"));
                    return;
    			}
        		// Only a detected change sends an update.
        		if (modify) {
                	// 検査結果を更新する
            		updateExamination();

            		if (!mErrorMsg.isEmpty()) {
            			// エラーダイアログ～
            			alertDialog("PopupStage", mErrorMsg);
            			return;
            		}
        		}
    		}

    		// 登録更新が終わった後は前画面に戻る
    		showPrevView();
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /*****************************
     * カルテ情報の初期化
     * 新規登録の場合のみ呼び出される
     *****************************/
    private void setKarteBean() {
        // Turns any failure from KarteModel.initKarteBean into mErrorMsg, which onClickSaveButton
        // checks right after this call.
        try {
            KarteModel.initKarteBean(mKarteBean, mAnimalBean.getId());
    } catch (Exception e) {
        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
    }
    }

    /**
     * Beanクラス（診察情報）に値を格納する。
     * @throws ReflectiveOperationException
     */
    private void setExaminationBean() throws ReflectiveOperationException {
        // Copies the screen into mExaminationBean for the selected kind: date, time, kind id, the
        // kind-specific results and texts, and the chosen doctor. The receipt info id is always
        // written as "".
        mExaminationBean.setAnimalId(mAnimalBean.getId());
        // 診察情報IDに初期値（""）を設定
        mExaminationBean.setReceptInfoId("");

        // 診察日を設定
        Date examinationDate = CommonUtil.convertStringToDate(
                mExaminationDate.getText(),
                mDateFormat
        );
        // The date is parsed with the same format the field displays.
        mExaminationBean.setExaminationDate(examinationDate);

        // 診察時間を設定
        String hourStr = mExaminationTimeHour.getText();
        // The hour and minute are read as typed. validateOnSave has already checked their range.
        String minuteStr = mExaminationTimeMinute.getText();
        // The time stays null unless both parts are filled in.
        mExaminationBean.setExaminationTime(null);
        // One empty part leaves the time null; validateOnSave blocks that case before this runs.
        if (!hourStr.isEmpty() && !minuteStr.isEmpty()) {
            // The time is placed on the examination date itself.
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(examinationDate);
            // For example, hour "9" and minute "5" give 09:05 on the examination date.
            tempCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr));
            tempCal.set(Calendar.MINUTE, Integer.parseInt(minuteStr));
            Date examinationTime = tempCal.getTime();
            // ミリ秒、秒を切り捨て
            examinationTime = DateUtils.truncate(examinationTime, Calendar.MINUTE);

            // Seconds and milliseconds are cut before the value is stored, as the comment above
            // says.
            mExaminationBean.setExaminationTime(examinationTime);
        }

        // 検査種類を設定
        final String examinationType =
            mInspectionReference.getSelectionModel().getSelectedItem().mId;
        // The kind id is "" when nothing is selected.
        mExaminationBean.setReferenceId(examinationType);

        // 検査種類によって設定するDBテーブルのカラムを分岐
        if (isScatoscopy()) {

            // コメントを設定
            mExaminationBean.setComment(mScatoscopyComment.getText());

            // 検査結果を設定
            for (ScatoscopyResultListTableViewData data : mScatoscopyItemTable.getItems()) {
                // The bean supplies the field names for this row.
                ScatoscopyResultListBean bean =
                    data.scatoscopyResultListBeanProperty().get();

                // 見出しの行は除外
                if (bean.isHeading()) {
                    // Headings have no fields.
                    continue;
                }

                // 所見欄
                String result = data.itemResultProperty().get().getValue().toString();
                // For single selection, an empty value or "0", the blank entry's id, is stored as
                // null. For multiple selection, only an empty id list becomes null.
                if (bean.isSingleSelection()) {
                    if (CommonUtil.strIsEmpty(result)
                            || result.equals(String.valueOf(0))) {
                        result = null;
                    }
                } else {
                    // An empty id list means nothing was checked.
                    if (CommonUtil.strIsEmpty(result)) {
                        result = null;
                    }
                }
                // The value is written by reflection into the field named by the row's
                // ScatoscopyResult entry.
                mExaminationBean.setFieldValue(bean.getResultDbFieldName(), result);

                // 所見欄(text)
                String text = data.itemTextProperty().get().getValue().toString();
                // An empty text is stored as null, not "".
                if (CommonUtil.strIsEmpty(text)) {
                    text = null;
                }
                mExaminationBean.setFieldValue(bean.getTextDbFieldName(), text);
            }

        } else if (isUrinalysis()) {

            // 尿採取方法
            String urineCollectionMethodId = mUrineCollectionMethod.getSelectionModel().getSelectedItem().getId();
            // The blank collection method, id "0", is stored as null.
            if (urineCollectionMethodId.equals(String.valueOf(0))) {
                urineCollectionMethodId = null;
            }
            // The method id is stored as a string.
            mExaminationBean.setUrineCollectionMethod(urineCollectionMethodId);

            // コメントを設定
            mExaminationBean.setComment(mUrinalysisComment.getText());

            // 検査結果を設定
            for (UrinalysisResultListTableViewData data : mUrinalysisItemTable.getItems()) {
                // The bean supplies the field names and the item type for this row.
                UrinalysisResultListBean bean =
                    data.urinalysisResultListBeanProperty().get();

                // 所見欄
                String result = data.itemResultProperty().get().getValue().toString();
                // Text-type results keep any non-empty text. Code-type results treat "0" as the
                // blank entry and store null.
                if (bean.isResultText()) {
                    if (CommonUtil.strIsEmpty(result)) {
                        result = null;
                    }
                } else {
                    if (CommonUtil.strIsEmpty(result)
                            || result.equals(String.valueOf(0))) {
                        result = null;
                    }
                }
                // The value is written by reflection into the field named by the row's
                // UrinalysisResult entry.
                mExaminationBean.setFieldValue(bean.getResultDbFieldName(), result);

                // 所見欄(text)
                String text = data.itemTextProperty().get().getValue().toString();
                if (CommonUtil.strIsEmpty(text)) {
                    text = null;
                }
                mExaminationBean.setFieldValue(bean.getTextDbFieldName(), text);
            }

        } else {

            // 検査結果（＋symbolテーブル）を設定
            for (InspectionResultListTableViewData data : mItemTable.getItems()) {
                // 所見
                IdObjectBean resultIdObjectBean = data.resultTextProperty().get();
                // Every row is written, including rows with no label, and empty values stay ""
                // instead of null.
                String result = resultIdObjectBean.getValue().toString();
                // symbol（記号）
                IdObjectBean symbolIdObjectBean = data.symbolTextProperty().get();
                // The symbol is taken from the row in the same way as the result.
                String symbol = symbolIdObjectBean.getValue().toString();

                // The bean supplies the item id that names both fields.
                InspectionResultListBean bean =
                        data.inspectionResultListBeanProperty().get();
                // 検査結果項目を設定
                mExaminationBean.setFieldValue(bean.getItemId(), result);
                // symbolを設定
                mExaminationBean.setFieldValue(bean.getItemId().replace('r', 's'), symbol);
            }

            // 全体評価を設定
            mExaminationBean.setAssessment(mAssessment.getText());

            // コメントを設定
            mExaminationBean.setComment(mComment.getText());

            // 疾病カテゴリを設定
            mExaminationBean.setDiseaseBreathing(mDiseaseBreathing.selectedProperty().get() ? "1" : "0");
            // Disease flags are stored as "1" or "0". "1" matches DISEASE_ENABLE, which
            // setComponentValue tests on load.
            mExaminationBean.setDiseaseHeart(mDiseaseHeart.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseLiver(mDiseaseLiver.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseUrinary(mDiseaseUrinary.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseInfectivity(mDiseaseInfectivity.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseBlood(mDiseaseBlood.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseMuscle(mDiseaseMuscle.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseMetabolism(mDiseaseMetabolism.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseNerve(mDiseaseNerve.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseSkin(mDiseaseSkin.selectedProperty().get() ? "1" : "0");
        }

        // 担当獣医師IDを設定
        mExaminationBean.setActionedBy(
                mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[0]);
        // 担当獣医師名を設定
        mExaminationBean.setActionedByName(
                mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
    }

    /**
     * カルテ情報・診察情報を登録します
     *
     */
    private void registExamination() {
        // Registers the karte and the examination together in one save request. Network failure,
        // server failure and other failures each set their own message in mErrorMsg. Only the last
        // kind rolls back the local DB connection.
        try {
            // New ids are UUIDs without hyphens, made here because the server is given the ids.
            mKarteBean.setId(CommonUtil.createUuidNonHyphen());

            // The examination gets its own new id.
            mExaminationBean.setId(CommonUtil.createUuidNonHyphen());
            mExaminationBean.setKarteId(mKarteBean.getId());

            // One request body carries both the karte JSON and the examination JSON.
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            // リクエストのkarteJsonを作成
            JSONArray karteJson = new JSONArray();
            // The karte JSON holds only the fields listed in REGIST_KARTE_REQUEST_ITEMS.
            karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mKarteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
            requestBean.setKarteJson(karteJson);

            // リクエストのexaminationJsonを作成
            String[] registExaminationRequestItems = REGIST_COMMON_EXAMINATION_REQUEST_ITEMS;
            if (isScatoscopy()) {
                // ArrayUtils.addAll returns a new array, so the static lists are not changed. For
                // example, the 8 common names plus the 31 stool names give 39 fields, while a
                // general inspection gives 8 + 122 = 130.
                registExaminationRequestItems = ArrayUtils.addAll(registExaminationRequestItems, REGIST_SCATOSCOPY_EXAMINATION_REQUEST_ITEMS);
            } else if (isUrinalysis()) {
                registExaminationRequestItems = ArrayUtils.addAll(registExaminationRequestItems, REGIST_URINALYSIS_EXAMINATION_REQUEST_ITEMS);
            } else {
                registExaminationRequestItems = ArrayUtils.addAll(registExaminationRequestItems, REGIST_INSPECTION_EXAMINATION_REQUEST_ITEMS);
            }
            JSONArray examinationJson = new JSONArray();
            // Only the named fields of the examination go into the request.
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mExaminationBean, registExaminationRequestItems));
            requestBean.setExaminationJson(examinationJson);


            // カルテ保存APIコールとローカルDBへの保存
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                    mExaminationBean.getKarteId(),
                    mAnimalBean.getId(),
                    requestBean);
            // KarteSaveApiHandler both calls the save API and saves locally, keyed by the karte
            // and animal ids.
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestRegistExamination"),
                    de.getMessage(),
                    de);

            // Code "0" marks a connection failure, which gets its own communication message.
            if (de.getCode().equals("0")) {  //PCSに接続失敗した場合
                mErrorMsg = KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication");
            } else {  //PCSの登録処理が失敗
                mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailRegistExamination"),
                    e.getMessage(),
                    e);

            // DBロールバック
            try {
                // Local changes made before the failure are rolled back. A rollback failure is
                // only logged.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(),
                        e1);
            }

            // The message is set last, so the caller sees it whatever the rollback did.
            mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
        }
    }

    /**
     * 診察情報(検査)を更新します。
     *
     */
    private void updateExamination() {
        // Sends only the examination JSON, built by createRequestJsonForUpdate from the common and
        // kind-specific field names. A 412 reply maps to the message for a record that someone
        // else changed; other API errors and general failures get the update failure message, and
        // general failures also roll back locally.
        try {
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            // リクエストのexaminationJsonを作成
            String[] updateExaminationRequestItems = UPDATE_COMMON_EXAMINATION_REQUEST_ITEMS;
            if (isScatoscopy()) {
                updateExaminationRequestItems = ArrayUtils.addAll(updateExaminationRequestItems, UPDATE_SCATOSCOPY_EXAMINATION_REQUEST_ITEMS);
            } else if (isUrinalysis()) {
                updateExaminationRequestItems = ArrayUtils.addAll(updateExaminationRequestItems, UPDATE_URINALYSIS_EXAMINATION_REQUEST_ITEMS);
            } else {
                updateExaminationRequestItems = ArrayUtils.addAll(updateExaminationRequestItems, UPDATE_INSPECTION_EXAMINATION_REQUEST_ITEMS);
            }
            JSONArray examinationJson = new JSONArray();
            // The update JSON uses the same field-name lists as registration.
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mExaminationBean, updateExaminationRequestItems));
            requestBean.setExaminationJson(examinationJson);

            // カルテ保存APIコールとローカルDBへの保存
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                    mExaminationBean.getKarteId(),
                    mAnimalBean.getId(),
                    requestBean);
            // The karte and animal ids come from the loaded examination and animal.
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateExamination"),
                    de.getMessage(),
                    de);

            // The API error code is compared as a string.
            if (de.getCode().equals(String.valueOf(412))) { //HTTPレスポンスのステータスコード=412
                mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Examination");
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateExamination"),
                    e.getMessage(),
                    e);

            // DBロールバック
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(),
                        e1);
            }

            mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Examination");
        }
    }

    /* ********************************************************************************************
     * 画面内イベント
     */
    /**
     * 未提出一覧へ戻るボタン押下時のイベントです。 未提出一覧画面に戻ります
     *
     * @param event イベント
     */
    public void onClickReturnExamFetchButton(ActionEvent event) {
        // The audit log records the return action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnExamFetchButton));

        // 未提出一覧画面の診察日にセッションを登録
        KikiApplication.LoginUser.getShiftDisplayBean().setExamFetchDate(mExaminationBean.getExaminationDate());

        // 未提出一覧画面へ戻る
        ExamFetchView view = new ExamFetchView();
        view.showExamFetchView();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnExamFetchButton));
    }

    /**
     * 未提出ボタン押下時のイベントです。
     *
     * @param event イベント
     */
    public void onClickExamFetchButton(ActionEvent event) {
        // The audit log records the fetch action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mExamFetchButton));


        // 未提出一覧画面の診察日,動物情報画面の診察IDにセッションを登録
        KikiApplication.LoginUser.getShiftDisplayBean().setExamFetchDate(mExaminationBean.getExaminationDate());
        // Passes the examination id and contract so the fetch screen can link fetched data to this
        // examination.
        KikiApplication.LoginUser.getShiftDisplayBean().setExaminationId(mExaminationBean.getId(), mExaminationBean.getTargetContractNo());

        // 未提出一覧画面(動物紐づけモード)へ遷移
        ExamFetchView view = new ExamFetchView();
        view.showExamFetchAnimalView();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mExamFetchButton));
    }

    /**
     * 削除ボタン押下時のイベントです。 削除確認ダイアログを表示し、診察情報を削除します。
     *
     * @param event イベント
     */
    public void onClickDeleteButton(ActionEvent event) {
        // The audit log records the delete action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        // 表示元画面によっては検査結果履歴画面を使用する
        if (mDispId == 237) {
            // 対象動物をセッションへ登録
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

            // 検査結果履歴画面を表示
            InspectionResultHistoryView inspectionResultHistoryView = new InspectionResultHistoryView();
            inspectionResultHistoryView.show();

        } else {
            // The confirm stage is closed by the action before any error is shown.
            Stage dialogStage = new Stage();
            // Runs only after the user confirms the deletion. It sends a delete patch that carries
            // only the karte id, shows any error on the main stage, and on success closes the
            // popup stage and opens the animal info screen.
            EventHandler<ActionEvent> action = (ActionEvent event1) -> {

                // The message is cleared first so only this attempt's result is tested below.
                mErrorMsg = "";

                try {
                    KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

                    // リクエストのexaminationJsonを作成
                    JSONArray examinationJson = new JSONArray();
                    // DELETE_EXAMINATION_REQUEST_ITEMS lists only karteId.
                    examinationJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(mExaminationBean, DELETE_EXAMINATION_REQUEST_ITEMS));
                    requestBean.setExaminationJson(examinationJson);

                    // カルテ保存APIコールとローカルDBへの保存
                    KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                            mExaminationBean.getKarteId(),
                            mAnimalBean.getId(),
                            requestBean);
                    // The same handler as save sends the delete patch and updates local data.
                    karteSaveHandler.callApiAndSave();

                } catch (ApiException de) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailPcsRequestDeleteExamination"),
                            de.getMessage(),
                            de);

                    // 412 again maps to the message for a record changed by someone else.
                    if (de.getCode().equals(String.valueOf(412))) { //HTTPレスポンスのステータスコード=412
                        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                    } else {
                        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Delete_Examination");
                    }

                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailDeleteExamination"),
                            e.getMessage(),
                            e);

                    mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Delete_Examination");
                }

                // The confirm dialog closes whether or not the delete worked.
                dialogStage.close();

                // エラーがある場合、エラーメッセージを表示
                if (!mErrorMsg.isEmpty()) {
                    alertDialog("mainStage", mErrorMsg);
                    return;
                }

                // 画面クローズ
                closeDisplay("PopupStage");

                // 動物情報画面へ遷移
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                // After a delete there is no record left to return to, so the animal info screen
                // opens.
                animalInfoReferView.showAnimalInfoRefer(true);
            };

            confirmDialog("mainStage", dialogStage,
                    KikiApplication.Message.getMessage("InspectionResultRegist_Confirm_Delete"), action);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * 印刷ボタン押下
     * 
     * @param event ActionEvent
     */
    public void onClickPrintButton(ActionEvent event) {

        // 開始ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // Name characters are checked first, and that check runs in every mode, including refer.
        ArrayList<String> msgList = new ArrayList<>();

        // 入力チェック（文字コード）
        msgList = validateIncludeModifiedUtf8();
        // A name problem stops printing with every message joined together.
        if (!msgList.isEmpty()) {
            alertDialog("mainStage", CommonUtil.implode("", msgList));
            return;
        }

        // 画面ID 237 の場合は印刷前チェックを行わない
        if (mDispId != 237) {
            // 入力チェック（印刷）
            msgList = validateOnPrint();
            if (!msgList.isEmpty()) {
                alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
                return;
            }

            // Before printing a general inspection, judgments are recomputed from the current text
            // and the rows redrawn, so the printout and the screen agree. Refer mode skips this,
            // and getInspectionPrintDetailInfo judges again in any case.
            if (!isScatoscopy() && !isUrinalysis()) {
                // The judgment reads each row's current result text.
                setItemJudgment();
                setInspectionList(mInspectionResultListBean);
            }
        }

        // Any exception while building or printing shows a single print failure message.
        try {
            if (isScatoscopy()) {
                execScatoscopyPrint();
            } else if (isUrinalysis()) {
                execUrinalysisPrint();
            } else {
                execInspectionPrint();
            }

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);

            // 印刷に失敗しました。
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));

        }

        // 終了ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
    }

    /**
     * 検査結果印刷
     * 
     * @throws Exception
     */
    private void execInspectionPrint() throws Exception {
        // Loads Inspection.jasper, builds one print bean, passes the OS flag, the subreport
        // directory and the detail row count, then renders to PDF and prints. A report that fails
        // to load throws before any data is built.
        CommonPrint print = new CommonPrint();

        // jasperファイルをロード
        if (!print.setJasper("Inspection.jasper")) {
            // The exception propagates to onClickPrintButton, which shows the print failure
            // message.
            throw new KikiException("jasper読み込み失敗");
        }

        ArrayList<InspectionPrintBean> list = new ArrayList<>();
        InspectionPrintBean printBean = getInspectionPrintInfo(print);

        // Report parameters are collected in this map.
        HashMap<String, Object> params = new HashMap<>();

        // Windowsチェック
        if (SystemUtils.IS_OS_WINDOWS) {
            // The "OS" parameter is set only on Windows.
            params.put("OS", "win");
        }

        // パラメータ設定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        // 明細行数設定
        params.put("DETAIL_SIZE", printBean.getInspectionDetailList().size());

        // データ設定
        list.add(printBean);
        // The report receives a one-element collection, so the whole printout is one record.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // print設定
        print.setPrintData(params, ds);

        // 印刷
        ArrayList<String> pdfList = print.outputPDF();
        // The files returned by outputPDF are then sent to the printer.
        print.printPDF(pdfList);
    }

    /**
     * 検査結果印刷情報取得
     * 
     * @param print CommonPrintクラスのインスタンス
     * @return InspectionPrintBean 検査結果印刷情報
     * @throws Exception
     */
    public InspectionPrintBean getInspectionPrintInfo(CommonPrint print) throws Exception {

        // Collects header, animal, doctor, disease flags, hospital and detail rows into one bean.
        // The date check appends to the shared error list, which onClickPrintButton leaves empty,
        // so an invalid date prints as empty instead of blocking.
        InspectionPrintBean inspectionPrintBean = new InspectionPrintBean();
        // 検査種類
        inspectionPrintBean.setInspectionType(mInspectionReference.getSelectionModel().getSelectedItem().mLabel);

        // 日付チェックでエラーの場合、日付は空で印刷する
        this.validate(mExaminationDate);

        // Any error in the list, including earlier ones, blanks the date.
        if (this.getErrorMsg().size() == 0) {

            // The date is converted from the display format to the print format.
            Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mExaminationDate.getText());
            // 印刷用のフォーマットに変換する
            SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));

            // The printed date uses the print format.
            inspectionPrintBean.setInspectionDate(fmt.format(date));
        } else {
            inspectionPrintBean.setInspectionDate("");
        }

        // 飼い主
        inspectionPrintBean.setKeeperName(mKeeperName.getText());
        // 動物写真
        inspectionPrintBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));
        // 動物名
        inspectionPrintBean.setAnimalName(mAnimalBean.getFirstName());
        // カルテ番号
        inspectionPrintBean.setKarteNo(mKarteNo.getText());
        // 種類
        if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
            // An unselected species prints as empty instead of looking up a label.
            inspectionPrintBean.setAnimalSpecies("");
        } else {
            inspectionPrintBean.setAnimalSpecies(
                    MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies())
                            .getLabel());
        }

        // 品種
        inspectionPrintBean.setAnimalVariety(
                MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety()).getLabel());
        // 年齢
        inspectionPrintBean.setAnimalAge(mAnimalAge.getText());
        // 獣医師名
        if (!mCurrentDoctorList.isEmpty() && mCurrentDoctor.getSelectionModel().getSelectedIndex() != 0) {
            // Index 0 is the placeholder, so only a real doctor's name is printed.
            inspectionPrintBean.setDoctorName(mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
        } else {
            inspectionPrintBean.setDoctorName("");
        }
        // 総評
        inspectionPrintBean.setAssessment(mAssessment.getText());
        // 呼吸器病
        inspectionPrintBean.setDiseaseBreathing(mDiseaseBreathing.isSelected() ? 1 : 0);
        // 心臓病
        inspectionPrintBean.setDiseaseHeart(mDiseaseHeart.isSelected() ? 1 : 0);
        // 肝臓・腎臓病
        inspectionPrintBean.setDiseaseLiver(mDiseaseLiver.isSelected() ? 1 : 0);
        // 消化器病
        inspectionPrintBean.setDiseaseUrinary(mDiseaseUrinary.isSelected() ? 1 : 0);
        // 感染症
        inspectionPrintBean.setDiseaseInfectivity(mDiseaseInfectivity.isSelected() ? 1 : 0);
        // 血液の病気
        inspectionPrintBean.setDiseaseBlood(mDiseaseBlood.isSelected() ? 1 : 0);
        // 筋肉・骨の病気
        inspectionPrintBean.setDiseaseMuscle(mDiseaseMuscle.isSelected() ? 1 : 0);
        // 代謝・内分泌系の病気
        inspectionPrintBean.setDiseaseMetabolism(mDiseaseMetabolism.isSelected() ? 1 : 0);
        // 神経の病気
        inspectionPrintBean.setDiseaseNerve(mDiseaseNerve.isSelected() ? 1 : 0);
        // 皮膚病気
        inspectionPrintBean.setDiseaseSkin(mDiseaseSkin.isSelected() ? 1 : 0);
        // コメント
        inspectionPrintBean.setComment(mComment.getText());
        // 病院
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospital = null;
        hospital = hospitalModel.getHospitalData();
        // The hospital data is loaded fresh for each print.
        inspectionPrintBean.setHospitalName(hospital.getName());
        inspectionPrintBean.setHospitalAddressFirst(hospital.getAddress());

        // 住所詳細「 」請求先名
        inspectionPrintBean.setHospitalAddressSecond(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_NameSeparator"), hospital.getAddressDetail(),
                hospital.getBillName()));
        inspectionPrintBean.setHospitalPhoneNumber(hospital.getPhoneNo());
        // The postal code is the region and town codes joined with the half-width hyphen message.
        inspectionPrintBean.setHospitalPostalNumber(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_HalfHyphen"), hospital.getPostalRegionCode(),
                hospital.getPostalTownCode()));
        // The logo is attached only when the hospital has a non-empty image.
        byte[] logoImage = hospital.getLogoFile();
        if (logoImage != null && logoImage.length > 0) {
            inspectionPrintBean.setLogoImage(new ByteArrayInputStream(logoImage));
        }
        // 印刷明細
        inspectionPrintBean.setInspectionDetailList(getInspectionPrintDetailInfo());
        // 作成元情報(病院)
        inspectionPrintBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        // 作成元情報(飼い主)
        inspectionPrintBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
                MasterMap.createForKeeper()));
        // 作成元情報(動物)
        inspectionPrintBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
                MasterMap.createForAnimal()));

        return inspectionPrintBean;
    }

    /**
     * 検査結果明細印刷情報取得
     * 
     * @return InspectionDetailPrintBeanのarrayList
     * @throws Exception
     */
    public ArrayList<InspectionDetailPrintBean> getInspectionPrintDetailInfo() throws Exception {

        // Judges every row again, then builds one detail per row in table order. Rows not marked
        // for printing become blank details, so the printed row count matches the table. The final
        // detail is flagged as last.
        ArrayList<InspectionDetailPrintBean> detailList = new ArrayList<>();

        // Rebuilds mInspectionResultListBean from the table, so the loop below reads current
        // values.
        setItemJudgment();

        // count is incremented before use, so it equals the list size on the last row.
        int count = 0;
        for (InspectionResultListBean bean : mInspectionResultListBean) {
            count++;

            InspectionDetailPrintBean detailBean = new InspectionDetailPrintBean();

            // An unprinted row keeps a blank detail as a spacer.
            if (bean.isItemPrint()) {
                detailBean.setItemSection(bean.getItemSection());
                detailBean.setItemLabel(bean.getItemLabel());
                detailBean.setUnitLabel(bean.getUnitLabel());
                detailBean.setSymbol(bean.getSymbol());
                detailBean.setLowerLimit(bean.getLowerLimit());
                detailBean.setUpperLimit(bean.getUpperLimit());
                // The result goes into one of four value slots by judgment, and out-of-range rows
                // also get their matching comment.
                switch (bean.getItemJudgment()) {
                case 1: // 統括判定が「高い」の場合
                    detailBean.setValueOver(bean.getResult());
                    detailBean.setIndividualAssessment(bean.getUpperComment());
                    break;
                case 2: // 統括判定が「低い」の場合
                    detailBean.setValueUnder(bean.getResult());
                    detailBean.setIndividualAssessment(bean.getLowerComment());
                    break;
                case 3: // 統括判定が「判定なし」の場合
                    detailBean.setValueNone(bean.getResult());
                    break;
                default: // 正常の場合
                    detailBean.setValueNormal(bean.getResult());
                    break;
                }
            }

            // For example, with 30 rows the 30th detail is flagged last.
            if (count == mInspectionResultListBean.size()) {
                detailBean.setLastFlag(true);
            }

            // Every row adds a detail, printed or not.
            detailList.add(detailBean);
        }
        return detailList;
    }

    /**
     * 糞便検査結果印刷
     * 
     * @throws Exception
     */
    private void execScatoscopyPrint() throws Exception {
        // Same flow as execInspectionPrint, with Scatoscopy.jasper and no detail size parameter.
        CommonPrint print = new CommonPrint();

        // jasperファイルをロード
        if (!print.setJasper("Scatoscopy.jasper")) {
            throw new KikiException("jasper読み込み失敗");
        }

        ArrayList<ScatoscopyPrintBean> list = new ArrayList<>();
        // The print bean also carries the detail rows from getScatoscopyPrintDetailInfo.
        ScatoscopyPrintBean printBean = getScatoscopyPrintInfo(print);

        HashMap<String, Object> params = new HashMap<>();

        // Windowsチェック
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }

        // パラメータ設定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

        // データ設定
        list.add(printBean);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // print設定
        print.setPrintData(params, ds);

        // 印刷
        ArrayList<String> pdfList = print.outputPDF();
        print.printPDF(pdfList);
    }

    /**
     * 糞便検査結果印刷情報取得
     * 
     * @param print CommonPrintクラスのインスタンス
     * @return ScatoscopyPrintBean 検査結果印刷情報
     * @throws Exception
     */
    public ScatoscopyPrintBean getScatoscopyPrintInfo(CommonPrint print) throws Exception {

        // Same header data as the general inspection bean, with the stool comment and no disease
        // flags.
        ScatoscopyPrintBean scatoscopyPrintBean = new ScatoscopyPrintBean();
        // 検査種類
        scatoscopyPrintBean.setInspectionType(mInspectionReference.getSelectionModel().getSelectedItem().mLabel);

        // The shared error list is empty here, as in getInspectionPrintInfo, so only the date
        // result counts.
        this.validate(mExaminationDate);

        // An invalid date prints as empty.
        if (this.getErrorMsg().isEmpty()) {
            Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mExaminationDate.getText());
            // 印刷用のフォーマットに変換する
            SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));
            scatoscopyPrintBean.setInspectionDate(fmt.format(date));
        } else {
            scatoscopyPrintBean.setInspectionDate("");
        }

        // 飼い主
        scatoscopyPrintBean.setKeeperName(mKeeperName.getText());
        // 動物写真
        scatoscopyPrintBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));
        // 動物名
        scatoscopyPrintBean.setAnimalName(mAnimalBean.getFirstName());
        // カルテ番号
        scatoscopyPrintBean.setKarteNo(mKarteNo.getText());
        // 種類
        if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
            scatoscopyPrintBean.setAnimalSpecies("");
        } else {
            scatoscopyPrintBean.setAnimalSpecies(
                    MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies())
                            .getLabel());
        }

        // 品種
        scatoscopyPrintBean.setAnimalVariety(
                MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety()).getLabel());
        // 年齢
        scatoscopyPrintBean.setAnimalAge(mAnimalAge.getText());
        // 獣医師名
        if (!mCurrentDoctorList.isEmpty() && mCurrentDoctor.getSelectionModel().getSelectedIndex() != 0) {
            scatoscopyPrintBean
                    .setDoctorName(mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
        } else {
            scatoscopyPrintBean.setDoctorName("");
        }
        // コメント
        scatoscopyPrintBean.setComment(mScatoscopyComment.getText());
        // 病院
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospital = null;
        hospital = hospitalModel.getHospitalData();
        scatoscopyPrintBean.setHospitalName(hospital.getName());
        scatoscopyPrintBean.setHospitalAddressFirst(hospital.getAddress());

        // 住所詳細「 」請求先名
        scatoscopyPrintBean.setHospitalAddressSecond(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_NameSeparator"), hospital.getAddressDetail(),
                hospital.getBillName()));
        scatoscopyPrintBean.setHospitalPhoneNumber(hospital.getPhoneNo());
        scatoscopyPrintBean.setHospitalPostalNumber(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_HalfHyphen"), hospital.getPostalRegionCode(),
                hospital.getPostalTownCode()));
        byte[] logoImage = hospital.getLogoFile();
        if (logoImage != null && logoImage.length > 0) {
            scatoscopyPrintBean.setLogoImage(new ByteArrayInputStream(logoImage));
        }
        // 印刷明細
        scatoscopyPrintBean.setScatoscopyDetailList(getScatoscopyPrintDetailInfo());
        // 作成元情報(病院)
        scatoscopyPrintBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        // 作成元情報(飼い主)
        scatoscopyPrintBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
                MasterMap.createForKeeper()));
        // 作成元情報(動物)
        scatoscopyPrintBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
                MasterMap.createForAnimal()));

        return scatoscopyPrintBean;
    }

    /**
     * 糞便検査結果明細印刷情報取得
     * 
     * @return ScatoscopyDetailPrintBeanのarrayList
     * @throws Exception
     */
    public ArrayList<ScatoscopyDetailPrintBean> getScatoscopyPrintDetailInfo() throws Exception {

        // Reads the table rows rather than the backing list, so it prints what is on screen.
        ObservableList<ScatoscopyResultListTableViewData> dataList = FXCollections.observableArrayList();
        dataList = mScatoscopyItemTable.getItems();

        ArrayList<ScatoscopyDetailPrintBean> detailList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            ScatoscopyResultListTableViewData data = dataList.get(i);
            ScatoscopyDetailPrintBean detailBean = new ScatoscopyDetailPrintBean();

            ScatoscopyResultListBean bean = data.scatoscopyResultListBeanProperty().getValue();
            // Headings add no detail. Their section text is already on every item below them.
            if (bean.isHeading()) {
                continue;
            }
            // The section is kept even for unprinted rows, so the group layout stays.
            detailBean.setItemSection(bean.getItemSection());

            // Only rows marked for printing get a label, result and text.
            if ((Boolean) data.itemPrintProperty().get().getValue()) {
                detailBean.setItemLabel(bean.getItemLabel());

                // The stored result is an option id, or a comma list of ids for multiple
                // selection.
                String selectedItemId = data.itemResultProperty().get().getValue().toString();
                if (!CommonUtil.strIsEmpty(selectedItemId)) {
                    // A single id is mapped to its option label. An id with no match leaves the
                    // result unset.
                    if (bean.isSingleSelection()) {
                        bean.getResultComboBoxList().stream()
                                .filter(comboBoxBean -> comboBoxBean.getId().equals(selectedItemId))
                                .findFirst()
                                .ifPresent(filterBean -> detailBean.setResult(filterBean.getLabel()));

                    } else {
                        // 複数選択の場合はカンマ区切りのIDをラベルに変換して連結する
                        ArrayList<String> resultLabels = new ArrayList<>();
                        // For example, "2,5" is split, each id is mapped to its label, and the
                        // labels are joined with "、".
                        String[] itemIds = selectedItemId.split(",");
                        for (String itemId : itemIds) {
                            bean.getResultComboBoxList().stream()
                                    .filter(comboBoxBean -> comboBoxBean.getId().equals(itemId))
                                    .findFirst()
                                    .ifPresent(filterBean -> resultLabels.add(filterBean.getLabel()));
                        }
                        // Ids without a matching option are left out of the joined text.
                        detailBean.setResult(CommonUtil.join(resultLabels, "、"));
                    }
                }

                detailBean.setText(data.itemTextProperty().get().getValue().toString());
            }

            // The group end flag is copied for every item, printed or not.
            detailBean.setLastFlagForGroup(bean.isLastFlagForGroup());

            detailList.add(detailBean);
        }

        return detailList;
    }

    /**
     * 尿分析結果印刷
     * 
     * @throws Exception
     */
    private void execUrinalysisPrint() throws Exception {
        // Same flow as execInspectionPrint, with Urinalysis.jasper and no detail size parameter.
        CommonPrint print = new CommonPrint();

        // jasperファイルをロード
        if (!print.setJasper("Urinalysis.jasper")) {
            throw new KikiException("jasper読み込み失敗");
        }

        ArrayList<UrinalysisPrintBean> list = new ArrayList<>();
        UrinalysisPrintBean printBean = getUrinalysisPrintInfo(print);

        HashMap<String, Object> params = new HashMap<>();

        // Windowsチェック
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }

        // パラメータ設定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

        // データ設定
        list.add(printBean);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // print設定
        print.setPrintData(params, ds);

        // 印刷
        ArrayList<String> pdfList = print.outputPDF();
        print.printPDF(pdfList);
    }

    /**
     * 尿検査結果情報取得処理.
     * @throws Exception 例外
     */
    public UrinalysisPrintBean getUrinalysisPrintInfo(CommonPrint print)
            throws Exception {

        // Same header data as the other print beans, plus the collection method label and the
        // urinalysis comment.
        UrinalysisPrintBean urinalysisPrintBean = new UrinalysisPrintBean();

        urinalysisPrintBean
                .setInspectionType(mInspectionReference.getSelectionModel()
                        .getSelectedItem().mLabel);

        // The shared error list is empty on entry, so only the date decides whether it prints.
        validate(mExaminationDate);

        // 検査日チェックでエラーが発生していない場合のみ検査日をセットする
        if (getErrorMsg().isEmpty()) {

            Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message
                    .getMessage("Common_Date_Format"), mExaminationDate.getText());

            SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message
                    .getMessage("Common_Date_FormatPrint"));

            urinalysisPrintBean.setInspectionDate(fmt.format(date));

        } else {
            urinalysisPrintBean.setInspectionDate("");

        }
        urinalysisPrintBean.setKeeperName(mKeeperName.getText());

        /* 動物写真取得 */
        urinalysisPrintBean
                .setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

        /* 動物名のセット */
        urinalysisPrintBean.setAnimalName(mAnimalBean.getFirstName());

        urinalysisPrintBean.setKarteNo(mKarteNo.getText());

        if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
            urinalysisPrintBean.setAnimalSpecies("");
        } else {
            urinalysisPrintBean.setAnimalSpecies(MasterModel.getLabel(
                    "species", mAnimalBean.getTargetContractNo(),
                    mAnimalBean.getSpecies()).getLabel());
        }
        urinalysisPrintBean.setAnimalVariety(MasterModel.getLabel("variety",
                mAnimalBean.getTargetContractNo(),
                mAnimalBean.getVariety()).getLabel());

        urinalysisPrintBean.setAnimalAge(mAnimalAge.getText());

        // An empty list or the placeholder selection prints no doctor name.
        if (mCurrentDoctorList.isEmpty() || (mCurrentDoctor.getSelectionModel()
                .getSelectedIndex() == 0)) {
            urinalysisPrintBean.setDoctorName("");
        } else {
            urinalysisPrintBean.setDoctorName(mCurrentDoctorList
                    .get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
        }

        // The blank collection method prints its empty label.
        urinalysisPrintBean.setUrineCollectionMethod(
                mUrineCollectionMethod.getSelectionModel().getSelectedItem()
                        .getLabel());

        urinalysisPrintBean.setComment(mUrinalysisComment.getText());

        // 病院マスタ取得
        HospitalModel hospitalModel =
                new HospitalModel(KikiApplication.getAuthInfo());

        HospitalBean hospital = null;
        hospital = hospitalModel.getHospitalData();
        urinalysisPrintBean.setHospitalName(hospital.getName());
        urinalysisPrintBean.setHospitalAddressFirst(hospital.getAddress());
        urinalysisPrintBean.setHospitalAddressSecond(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_NameSeparator"),
                hospital.getAddressDetail(), hospital.getBillName()));
        urinalysisPrintBean.setHospitalPhoneNumber(hospital.getPhoneNo());
        urinalysisPrintBean.setHospitalPostalNumber(CommonUtil
                .implode(KikiApplication.Message.getMessage("Common_HalfHyphen"),
                        hospital.getPostalRegionCode(),
                        hospital.getPostalTownCode()));

        byte[] logoImage = hospital.getLogoFile();
        if (logoImage != null && logoImage.length > 0) {
            urinalysisPrintBean
                    .setLogoImage(new ByteArrayInputStream(logoImage));
        }

        urinalysisPrintBean.setUrinalysisDetailList(getUrinalysisPrintDetailInfo());

        /* 宛先ヘッダ情報取得 */
        urinalysisPrintBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        urinalysisPrintBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
        		MasterMap.createForKeeper()));
        urinalysisPrintBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
				MasterMap.createForAnimal()));

        return urinalysisPrintBean;

    }

    /**
     * 尿検査結果リスト情報取得処理.
     * @throws Exception 例外
     */
    public ArrayList<UrinalysisDetailPrintBean> getUrinalysisPrintDetailInfo() throws Exception {

        // リスト出力文ループ
        ObservableList<UrinalysisResultListTableViewData> dataList = FXCollections
                .observableArrayList();
        // Reads the table rows, so it prints what is shown.
        dataList = mUrinalysisItemTable.getItems();

        ArrayList<UrinalysisDetailPrintBean> detailList = new ArrayList<>();

        // count equals the loop index, so the last row is where it equals size minus 1.
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {

            UrinalysisResultListTableViewData data = dataList.get(i);

            UrinalysisDetailPrintBean detailBean = new UrinalysisDetailPrintBean();

            // 記載項目がチェックされているか
            if ((Boolean) data.itemPrintProperty().get().getValue()) {

                // The bean supplies the label, the item type and the option list.
                UrinalysisResultListBean bean =
                        data.urinalysisResultListBeanProperty().getValue();

                detailBean.setItemLabel(bean.getItemLabel());

                // Text-type results are printed as typed. Code-type ids are mapped to their option
                // labels, and an id with no match prints nothing.
                if (bean.isResultText()) {
                    detailBean.setResult(
                            data.itemResultProperty().get().getValue().toString());
                } else {
                    // 結果列のIDを取得する
                    String itemId =
                            data.itemResultProperty().get().getValue().toString();
                    // An empty id leaves the result unset.
                    if (!CommonUtil.strIsEmpty(itemId)) {
                        bean.getResultComboBoxList().stream().filter(
                                comboBoxBean -> comboBoxBean.getId().equals(itemId)).findFirst()
                                .ifPresent(filterBean -> {
                                    // 条件が合ったデータの表示値を保持する
                                    detailBean.setResult(filterBean.getLabel());
                                });
                    }
                }

                detailBean.setText(data.itemTextProperty().get().getValue().toString());

            }

            // For example, with 35 rows the detail at count 34 is flagged last.
            if (count == (dataList.size() - 1)) {
                detailBean.setLastFlag(true);
            }

            detailList.add(detailBean);

            count++;
        }

        return detailList;

    }

    /**
     * 判定ボタン押下イベントハンドラ.
     * @param event イベント
     */
    public void onClickJudgmentButton(ActionEvent event) {

        // The audit log records the judge action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(
                mTitle, mJudgmentButton));

        // 検査結果リストチェック
        ArrayList<String> msgList = validateOnJudgment();

        // Only result length is checked before judging. Errors go to the list setting stage.
        if (msgList.size() > 0) {
            alertDialog("ListSettingStage",
                    "●" + CommonUtil.implode("\n●", msgList));
            return;
        }

        // 一時変数リストに画面の検査結果値をセット
        setItemJudgment();

        // 判定をセット
        setInspectionList(mInspectionResultListBean);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(
                mTitle, mJudgmentButton));

    }

    /**
     * 判定用の検査結果リストセット処理.
     */
    private void setItemJudgment() {

        // Clears the backing list and refills it in table order from each row's bean, after
        // copying in the row's print flag, result and symbol. The judgment is then set by
        // ExaminationModel.getColor from the limits and the result. The rows still hold their
        // beans, so clearing first loses nothing.
        mInspectionResultListBean.clear();

        ObservableList<InspectionResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        // The rows are read from the table, which holds the typed values.
        dataList = mItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            InspectionResultListTableViewData data = dataList.get(i);
            InspectionResultListBean bean =
                    data.inspectionResultListBeanProperty().getValue();

            // The print flag, result and symbol are copied from the row's IdObjectBeans into its
            // bean.
            bean.setItemPrint(
                    (Boolean) data.itemPrintProperty().get().getValue());
            bean.setResult(data.resultTextProperty().get().getValue().toString());
            bean.setSymbol(data.symbolTextProperty().get().getValue().toString());
            // The judgment is recomputed from the species limits and the current result text.
            bean.setItemJudgment(ExaminationModel.getColor(bean.getLowerLimit(),
                    bean.getUpperLimit(), bean.getResult()));

            mInspectionResultListBean.add(bean);
        }

    }

    /**
     * 判定時チェック.
     * @return エラーメッセージリスト
     */
    private ArrayList<String> validateOnJudgment() {

        // Replaces the error list and checks only the result length.
        setErrorMsg(new ArrayList<String>());

        validateInspectionResult();

        return getErrorMsg();

    }

    /**
     * 保存時チェック処理.
     */
    private void validateOnSave() {

        // Collects every save check into a fresh error list: date, time format, then the text
        // limits of the selected kind.
        setErrorMsg(new ArrayList<String>());

        // The date uses the required and date rules from its @Validate annotation.
        validate(mExaminationDate);

        String hourStr = mExaminationTimeHour.getText();
        String minuteStr = mExaminationTimeMinute.getText();

        // When both parts are filled, each must match its range; otherwise one error is added.
        if (!hourStr.isEmpty() && !minuteStr.isEmpty()) {
            // The hour accepts 0 to 23 with an optional leading zero: "7", "07" and "23" pass,
            // "24" fails.
            Pattern hourPattern = Pattern.compile("^([01]?[0-9]|2[0-3])$");
            Matcher hourMatcher = hourPattern.matcher(hourStr);

            // The minute accepts 0 to 59 with an optional leading zero: "5" and "59" pass, "60"
            // fails.
            Pattern minutePattern = Pattern.compile("^([0-5]?[0-9])$");
            Matcher minuteMatcher = minutePattern.matcher(minuteStr);

            if ((!hourMatcher.find() || !minuteMatcher.find())) {
                addErrValidateMsg("InspectionResultRegist_Validate_Time_Format_Error");
            }

        } else if (!hourStr.isEmpty() || !minuteStr.isEmpty()) {
            // Only one part filled is an error too, since a time needs both.
            addErrValidateMsg("InspectionResultRegist_Validate_Time_Format_Error");
        }

        // 糞便鏡検の場合は糞便鏡検用チェック実施
        if (isScatoscopy()) {
            // The stool comment limit comes from its @Validate max of 1000.
            validate(mScatoscopyComment);
            validateScatoscopyText();
            // 尿検査の場合は尿検査用チェック実施
        } else if (isUrinalysis()) {
            validate(mUrinalysisComment);
            validateUrinalysisResultText();
            validateUrinalysisText();
            // 検査日・時刻以外の項目のcheck
        } else {
            validate(mAssessment);
            validate(mComment);
            validateInspectionResult();
            validateInspectionSymbol();
        }
    }

    /**
     * 印刷時チェック.
     * @return エラーリスト
     */
    private ArrayList<String> validateOnPrint() {

        // Same kind checks as validateOnSave, without the date and time checks, which printing
        // handles by blanking the date.
        setErrorMsg(new ArrayList<String>());

        // 糞便鏡検の場合は糞便鏡検用チェック実施
        if (isScatoscopy()) {
            validate(mScatoscopyComment);
            validateScatoscopyText();

            // 尿検査の場合は尿検査用チェック実施
        } else if (isUrinalysis()) {
            validate(mUrinalysisComment);
            validateUrinalysisResultText();
            validateUrinalysisText();

            // 検査日・時刻以外の項目のcheck
        } else {
            validate(mAssessment);
            validate(mComment);
            validateInspectionResult();
            validateInspectionSymbol();
        }

        return getErrorMsg();

    }

    /**
     * 印刷時修正Utf8文字列チェック.
     * @return エラーリスト
     */
    private ArrayList<String> validateIncludeModifiedUtf8() {

        // Only the keeper and animal names are checked, since those are printed as text.
        setErrorMsg(new ArrayList<String>());

        // Either name containing such characters gives one message.
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText())
                || CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

        return getErrorMsg();

    }

    /**
     * 検査結果の桁数チェック.
     */
    private void validateInspectionResult() {

        // Adds one message per result longer than INSPECTIONRESULT_NUM, with a 1-based row number.
        // For example, a too-long value in the third row reports row 3.
        ObservableList<InspectionResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            InspectionResultListTableViewData data = dataList.get(i);
            IdObjectBean idObjectBean = data.resultTextProperty().get();
            // The value is read from the row's IdObjectBean, not from the bean.
            String result = idObjectBean.getValue().toString();
            if (result != null && !result.isEmpty()
                    && result.length() > ValidatorDefineConst.INSPECTIONRESULT_NUM) {
                // The message text is formatted with the row number.
                String message = String.format(KikiApplication.Message
                        .getMessage("InspectionResultRegist_Validate_Length"),
                        (i + 1));
                addErrValidateMsg2(message);
            }
        }
    }

    /**
     * 記号の桁数チェック.
     */
    private void validateInspectionSymbol() {

        // Same length check for symbols, against INSPECTIONSYMBOL_NUM, with 1-based row numbers.
        ObservableList<InspectionResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            InspectionResultListTableViewData data = dataList.get(i);
            IdObjectBean idObjectBean = data.symbolTextProperty().get();
            String symbol = idObjectBean.getValue().toString();
            if (symbol != null && !symbol.isEmpty()
                    && symbol.length() > ValidatorDefineConst.INSPECTIONSYMBOL_NUM) {
                String message = String.format(KikiApplication.Message
                        .getMessage("InspectionResultRegist_Validate_Symbol_Length"),
                        (i + 1));
                addErrValidateMsg2(message);
            }
        }
    }

    /**
     * 糞便鏡検リスト情報チェック.
     */
    private void validateScatoscopyText() {

        // Checks the stool free text against SCATOSCOPY_TEXT_NUM. Row numbers count heading rows
        // too, since they use the table index.
        ObservableList<ScatoscopyResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mScatoscopyItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            ScatoscopyResultListTableViewData data = dataList.get(i);
            ScatoscopyResultListBean bean = data.scatoscopyResultListBeanProperty().get();

            // Headings have no text to check.
            if (!bean.isHeading()) {
                IdObjectBean idObjectBean = data.itemTextProperty().get();
                String result = idObjectBean.getValue().toString();
                if (!CommonUtil.strIsEmpty(result) && result.length() > ValidatorDefineConst.SCATOSCOPY_TEXT_NUM) {
                    String message = String.format(KikiApplication.Message
                            .getMessage(
                                    "InspectionResultRegist_Validate_Scatoscopy_Text_Length"),
                            (i + 1));
                    addErrValidateMsg2(message);
                }
            }
        }

    }

    /**
     * 尿検査リスト情報チェック.
     */
    private void validateUrinalysisResultText() {

        // Text-type urinalysis results must fit URINALYSIS_RESULT_TEXT_NUM and pass
        // isNumericToElectronicKarte. One row can produce both messages.
        ObservableList<UrinalysisResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mUrinalysisItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            UrinalysisResultListTableViewData data = dataList.get(i);
            UrinalysisResultListBean bean = data.urinalysisResultListBeanProperty().get();

            // Code-type results are option ids and are not checked.
            if (bean.isResultText()) {
                IdObjectBean idObjectBean = data.itemResultProperty().get();
                String result = idObjectBean.getValue().toString();
                if (!CommonUtil.strIsEmpty(result)) {
                    if (result.length() > ValidatorDefineConst.URINALYSIS_RESULT_TEXT_NUM) {
                        String message = String.format(KikiApplication.Message
                                .getMessage(
                                        "InspectionResultRegist_Validate_Urinalysis_Result_Text_Length"),
                                (i + 1));
                        addErrValidateMsg2(message);
                    }
                    // The format check runs even when the length check failed.
                    if (!CommonUtil.isNumericToElectronicKarte(result)) {
                        String message = String.format(KikiApplication.Message
                                .getMessage(
                                        "InspectionResultRegist_Validate_Urinalysis_Result_Text_Format"),
                                (i + 1));
                        addErrValidateMsg2(message);
                    }
                }
            }
        }

    }

    /**
     * 尿検査コメント他テキストチェック.
     */
    private void validateUrinalysisText() {

        // Every urinalysis row's free text is checked against URINALYSIS_TEXT_NUM.
        ObservableList<UrinalysisResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mUrinalysisItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            UrinalysisResultListTableViewData data = dataList.get(i);
            IdObjectBean idObjectBean = data.itemTextProperty().get();
            String result = idObjectBean.getValue().toString();
            if (!CommonUtil.strIsEmpty(result) && result.length() > ValidatorDefineConst.URINALYSIS_TEXT_NUM) {
                String message = String.format(KikiApplication.Message
                        .getMessage(
                                "InspectionResultRegist_Validate_Urinalysis_Text_Length"),
                        (i + 1));
                addErrValidateMsg2(message);
            }
        }

    }

    /**
     * 前画面に遷移.
     */
    private void showPrevView() {
        // 前画面ID
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean()
                .getHistoryPrevId();

        // The target comes from the history id in the shift display bean, not from mDispId.
        switch (preDispId) {
            // 108 leads to the animal info screen.
            case 108:
                AnimalInfoReferView animalInfoReferView =
                        new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            // 237 reopens the refer screen, so saving an edit opened from refer returns to refer.
            case 237:
                InspectionResultRegistView inspectionResultRegistView =
                        new InspectionResultRegistView();
                inspectionResultRegistView.showInspectionResultRefer(true);
                break;

            default:
                // メインメニュー画面に遷移
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }
    }

    /**
     * エラーダイアログ表示.
     * @param messageId エラーメッセージID
     */
    private void showErrorDialog(String messageId) {
        // The dialog's OK closes it and moves to the previous screen by history id. Any caller,
        // including cell factories, therefore ends this screen.
        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                // The dialog is closed before the move.
                dialogStage.close();

                // 前画面に遷移
                MainMenuController.showView(KikiApplication.LoginUser
                        .getShiftDisplayBean().getHistoryPrevId());
            }
        };

        // The message id is looked up before the dialog is shown.
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message
                .getMessage(messageId), action);
    }

    /**
     * エラーダイアログ表示.
     * @param messageId エラーメッセージID
     * @param e 例外
     */
    private void showErrorDialog(String messageId, Exception e) {
        // Same as the overload above, with the exception passed to the dialog.
        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        action =  new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                dialogStage.close();

                // 前画面に遷移
                MainMenuController.showView(KikiApplication.LoginUser
                        .getShiftDisplayBean().getHistoryPrevId());
            }
        };

        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message
                .getMessage(messageId), action, e);
    }

    /**
     * 検査の代行登録先取得処理.
     * @return 代行登録先
     */
    public String getExamActionedBy() {

        // A stored actioned-by id is used as is. Otherwise the record's app version decides. When
        // the version is dot-separated digits, such as "3.2.1", and compareAppVersionForRenewal
        // against "3.1.0" is true, no doctor is used. Otherwise a karte whose type is not 10, 20
        // or 30 supplies its own actioned-by id, and all other cases give "".
        String examActionedBy = null;

        // 代行登録先が設定されている場合、それを返す
        if (!CommonUtil.strIsEmpty(mExaminationBean.getActionedBy())) {
            // The examination's own value takes priority over the karte's.
            examActionedBy = mExaminationBean.getActionedBy();
        } else {
            // 更新時AppVersion
            String appVersion = mExaminationBean.getAppVersion();

            // クライアントバージョンのバリデーション
            String patterns = "^([0-9]+\\.)*[0-9]+$";
            // The pattern accepts only digits separated by dots, such as "3" or "3.1.0".
            Pattern p = Pattern.compile(patterns);
            Matcher m = p.matcher(appVersion);

            // 正しい形式のクライアントバージョンで比較結果が真の場合は空
            if (m.find() && CommonUtil.compareAppVersionForRenewal(appVersion,
                    "3.1.0")) {
                // A matching new-enough version leaves the doctor unset.
                examActionedBy = "";
            } else if (!mKarteBean.getKarteType().equals("10")
                    && !mKarteBean.getKarteType().equals("20")
                    && !mKarteBean.getKarteType().equals("30"))
            {
                // 代行登録先が設定されていない場合、カルテの代行登録先をセットする
                examActionedBy = mKarteBean.getActionedBy();
            } else {
                // Karte types 10, 20 and 30 never take the karte's actioned-by id.
                examActionedBy = "";
            }
        }
        return examActionedBy;

    }

    /**
     * フォーカス遷移
     */
    private void setFocusComponent() {
        // New mode sets up all three focus chains because the kind can still change. Edit and
        // refer set up only the chain of the fixed kind, plus the Shift+Tab route back from the
        // delete button.
        if (mDispId == 235) {
            setInspectionFocusComponent();
            setScatoscopyFocusComponent();
            setUrinalysisFocusComponent();
        } else {
            if (isScatoscopy()) {
                setScatoscopyFocusComponent();
            } else if (isUrinalysis()) {
                setUrinalysisFocusComponent();
            } else {
                setInspectionFocusComponent();
            }

            // Shift+Tab from the delete or history button goes to the last editable field in edit
            // mode. In refer mode it goes to the visible fetch button or the kind's table.
            mDeleteButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    // The focus move is deferred with runLater so it runs after the key event is
                    // finished.
                    Platform.runLater(() -> {
                        if (mDispId == 236) {
                            if (isScatoscopy()) {
                                mScatoscopyComment.requestFocus();
                            } else if (isUrinalysis()) {
                                mUrinalysisComment.requestFocus();
                            } else {
                                mComment.requestFocus();
                            }
                        } else if (mDispId == 237) {
                            if (mExamFetchButton.isVisible() && !mExamFetchButton.isDisable()) {
                                mExamFetchButton.requestFocus();
                            } else if(isScatoscopy()) {
                                mScatoscopyItemTable.requestFocus();
                            } else if (isUrinalysis()) {
                                mUrinalysisItemTable.requestFocus();
                            } else {
                                mItemTable.requestFocus();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * フォーカス遷移
     */
    private void setInspectionFocusComponent() {
        // Tab out of the general table is consumed, then focus moves in runLater. New goes to the
        // judgment button when enabled and else to the assessment; edit goes to the judgment
        // button; refer goes to the return, fetch or delete button.
        mItemTable.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                keyEvent.consume();
                // Deferring lets the table finish handling the key before focus moves.
                Platform.runLater(() -> {
                    if (mDispId == 235) {
                        if (! mJudgmentButton.isDisable()) {
                            mJudgmentButton.requestFocus();
                        } else {
                            mAssessment.requestFocus();
                        }
                    } else if (mDispId == 236) {
                        mJudgmentButton.requestFocus();
                    } else if (mDispId == 237) {
                        if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 413) {
                            mReturnExamFetchButton.requestFocus();
                        } else if (mExamFetchButton.isVisible() && !mExamFetchButton.isDisable()) {
                            mExamFetchButton.requestFocus();
                        } else {
                            mDeleteButton.requestFocus();
                        }
                    }
                });
            }
        });

        // Shift+Tab from the judgment button goes back into the table.
        mJudgmentButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> mItemTable.requestFocus());
            }
        });

        // Shift+Tab from the return button also goes back to the table.
        mReturnExamFetchButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> mItemTable.requestFocus());
            }
        });

        // Shift+Tab from the fetch button also goes back to the table.
        mExamFetchButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> mItemTable.requestFocus());
            }
        });

        // The text areas are disabled in refer mode, so their Tab handling is added only when they
        // can be edited.
        if (mDispId != 237) {
            // Tab in the assessment moves focus instead of typing a tab: forward to the first
            // disease box, back to the judgment button.
            mAssessment.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, event -> {
                if (event.getCode() == KeyCode.TAB) {
                    if (event.isShiftDown()) {
                        mJudgmentButton.requestFocus();
                        event.consume();
                    } else {
                        mDiseaseBreathing.requestFocus();
                        event.consume();
                    }
                }
            });

            // Tab in the comment moves focus instead of typing a tab: back to the last disease
            // box, forward to cancel for new or delete for edit.
            mComment.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, event -> {
                if (event.getCode() == KeyCode.TAB) {
                    if (event.isShiftDown()) {
                        mDiseaseSkin.requestFocus();
                        event.consume();
                    } else {
                        if (mDispId == 235) {
                            mCancelButton.requestFocus();
                        } else {
                            mDeleteButton.requestFocus();
                        }
                        event.consume();
                    }
                }
            });
        }
    }

    /**
     * フォーカス遷移
     */
    private void setScatoscopyFocusComponent() {
        // Tab out of the stool table goes to the comment in new and edit, and to the delete or
        // history button in refer.
        mScatoscopyItemTable.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                keyEvent.consume();

                Platform.runLater(() -> {
                    if (mDispId == 235 || mDispId == 236) {
                        mScatoscopyComment.requestFocus();
                    } else if (mDispId == 237) {
                        mDeleteButton.requestFocus();
                    }
                });
            }
        });

        // In editable modes the stool comment's Tab goes forward to cancel or delete and back to
        // the table.
        if (mDispId != 237) {
            mScatoscopyComment.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB) {
                    if (keyEvent.isShiftDown()) {
                        mScatoscopyItemTable.requestFocus();
                        keyEvent.consume();
                    } else {
                        if (mDispId == 235) {
                            mCancelButton.requestFocus();
                        } else {
                            mDeleteButton.requestFocus();
                        }
                        keyEvent.consume();
                    }
                }
            });
        }
    }

    /**
     * フォーカス遷移
     */
    private void setUrinalysisFocusComponent() {
        // Tab out of the urinalysis table goes to the collection method in new and edit, and to
        // the delete or history button in refer.
        mUrinalysisItemTable.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    if (mDispId == 235 || mDispId == 236) {
                        mUrineCollectionMethod.requestFocus();
                    } else if (mDispId == 237) {
                        mDeleteButton.requestFocus();
                    }
                });
            }
        });

        // Shift+Tab from the collection method returns to the table.
        if (mDispId != 237) {
            mUrineCollectionMethod.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    mUrinalysisItemTable.requestFocus();
                    keyEvent.consume();
                }
            });

            // Tab from the urinalysis comment goes to cancel for new and delete for edit, instead
            // of typing a tab.
            mUrinalysisComment.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                    if (mDispId == 235) {
                        mCancelButton.requestFocus();
                    } else {
                        mDeleteButton.requestFocus();
                    }
                    keyEvent.consume();
                }
            });
        }
    }

    /**
     * 更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModify() throws ReflectiveOperationException {
        // 検査結果Bean(検査日)の更新チェック
        if (! CommonUtil.isDateWithoutTimeMatches(mOriginExaminationBean.getExaminationDate(),mExaminationBean.getExaminationDate())) {
            // The date is compared by day only, and the first difference found returns true.
            return true;
        }

        // 検査結果Bean(時間)の更新チェック
        if (! CommonUtil.isDateHoursAndMinutesMatches(mOriginExaminationBean.getExaminationTime() ,mExaminationBean.getExaminationTime() )) {
            // The time is compared by hour and minute only.
            return true;
        }

        // 検査結果Bean(実施者)の更新チェック
        if (! mOriginExaminationBean.getActionedBy().equals(mExaminationBean.getActionedBy())
           || ! mOriginExaminationBean.getActionedByName().equals(mExaminationBean.getActionedByName())) {
            // The name counts as well as the id, and setCurrentDoctor seeds the original name so
            // an unchanged screen matches.
            return true;
        }

        // The remaining fields depend on the kind.
        if (isScatoscopy()) {
            return isModifyForScatoscopy();
        } else if (isUrinalysis()) {
            return isModifyForUrinalysis();
        } else {
            return isModifyForInspection();
        }
    }

    /**
     * 検査の更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModifyForInspection() throws ReflectiveOperationException {
        // 検査結果Bean(評価)の更新チェック
        if (! mOriginExaminationBean.getAssessment().equals(mExaminationBean.getAssessment())) {
            // Compares assessment, comment and the ten disease flags, then each row's result and
            // symbol field, returning at the first difference. The original values are compared
            // with plain equals and no null conversion.
            return true;
        }

        // 検査結果Bean(指摘所見)の更新チェック
        if (! mOriginExaminationBean.getComment().equals(mExaminationBean.getComment())) {
            return true;
        }

        // 検査結果Bean(呼吸器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseBreathing().equals(mExaminationBean.getDiseaseBreathing())) {
            return true;
        }

        // 検査結果Bean(心血管器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseHeart().equals(mExaminationBean.getDiseaseHeart())) {
            return true;
        }

        // 検査結果Bean(消化器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseLiver().equals(mExaminationBean.getDiseaseLiver())) {
            return true;
        }

        // 検査結果Bean(泌尿器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseUrinary().equals(mExaminationBean.getDiseaseUrinary())) {
            return true;
        }

        // 検査結果Bean(感染症)の更新チェック
        if (! mOriginExaminationBean.getDiseaseInfectivity().equals(mExaminationBean.getDiseaseInfectivity())) {
            return true;
        }

        // 検査結果Bean(血液)の更新チェック
        if (! mOriginExaminationBean.getDiseaseBlood().equals(mExaminationBean.getDiseaseBlood())) {
            return true;
        }

        // 検査結果Bean(筋骨格)の更新チェック
        if (! mOriginExaminationBean.getDiseaseMuscle().equals(mExaminationBean.getDiseaseMuscle())) {
            return true;
        }

        // 検査結果Bean(代謝)の更新チェック
        if (! mOriginExaminationBean.getDiseaseMetabolism().equals(mExaminationBean.getDiseaseMetabolism())) {
            return true;
        }

        // 検査結果Bean(神経)の更新チェック
        if (! mOriginExaminationBean.getDiseaseNerve().equals(mExaminationBean.getDiseaseNerve())) {
            return true;
        }

        // 検査結果Bean(皮膚科)の更新チェック
        if (! mOriginExaminationBean.getDiseaseSkin().equals(mExaminationBean.getDiseaseSkin())) {
            return true;
        }

        // 検査項目の更新チェック
        for (InspectionResultListTableViewData data : mItemTable.getItems()) {
            // The table rows supply the item ids whose r and s fields are compared.
            InspectionResultListBean resultListBean = data.inspectionResultListBeanProperty().get();

            // 検査結果
            String originResult = (String) mOriginExaminationBean.getFieldValue(resultListBean.getItemId());
            String result       = (String) mExaminationBean.getFieldValue(resultListBean.getItemId());

            // The values are the strings setExaminationBean wrote from the table.
            if (! originResult.equals(result)) {
                return true;
            }

            // 判定項目
            String originSymbol = (String) mOriginExaminationBean.getFieldValue(resultListBean.getItemId().replace('r','s'));
            // The symbol field name is made by swapping 'r' for 's', as when saving.
            String symbol       = (String) mExaminationBean.getFieldValue(resultListBean.getItemId().replace('r','s'));

            if (! originSymbol.equals(symbol)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 便潜血検査の更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModifyForScatoscopy() throws ReflectiveOperationException {
        // null and "" are treated as equal, since setExaminationBean writes null for empty values.
        String originComment = CommonUtil.ConvertNullToEmptyStr(mOriginExaminationBean.getComment());
        String comment       = CommonUtil.ConvertNullToEmptyStr(mExaminationBean.getComment());

        // コメントの更新チェック
        if(! originComment.equals(comment)) {
            return true;
        }

        // 検査項目の更新チェック
        for (ScatoscopyResultListTableViewData data : mScatoscopyItemTable.getItems()) {
            // The bean supplies the field names for this row.
            ScatoscopyResultListBean resultListBean = data.scatoscopyResultListBeanProperty().get();

            // 見出しは対象外
            if (resultListBean.isHeading()) {
                // Headings have no fields to compare.
                continue;
            }

            // 検査結果
            String originResult = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            // Both sides are converted from null to "" before comparing.
            String result       = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            if (! originResult.equals(result)) {
                return true;
            }

            // 検査結果説明
            String originText = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            String text       = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            if (! originText.equals(text)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 尿定性検査の更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModifyForUrinalysis() throws ReflectiveOperationException {
        // 尿の採取方法
        String originUrineCollectionMethod = CommonUtil.ConvertNullToEmptyStr(mOriginExaminationBean.getUrineCollectionMethod());
        // Compares the collection method, the comment and each row's result and text, with null
        // treated as "".
        String urineCollectionMethod       = CommonUtil.ConvertNullToEmptyStr(mExaminationBean.getUrineCollectionMethod());
        if (! originUrineCollectionMethod.equals(urineCollectionMethod)) {
            return true;
        }

        // コメントの更新チェック
        String originComment = CommonUtil.ConvertNullToEmptyStr(mOriginExaminationBean.getComment());
        String comment       = CommonUtil.ConvertNullToEmptyStr(mExaminationBean.getComment());
        if(! originComment.equals(comment)) {
            return true;
        }

        // 検査項目の更新チェック
        for (UrinalysisResultListTableViewData data : mUrinalysisItemTable.getItems()) {
            UrinalysisResultListBean resultListBean = data.urinalysisResultListBeanProperty().get();

            // 検査結果(カンマ区切りの順序は問わない)
            String originResult = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            // Results are split on commas and sorted before comparing, so "3,1" and "1,3" count as
            // equal.
            String[] originResults = originResult.split(",");
            // Sorting compares the strings as text.
            Arrays.sort(originResults);

            String result = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            String[] results = result.split(",");
            Arrays.sort(results);

            // Arrays.equals needs the same length and the same elements in order.
            if (! Arrays.equals(originResults, results)) {
                return true;
            }

            // 検査結果説明
            String originText = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            String text       = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            if (!originText.equals(text)) {
                return true;
            }
        }

        return false;
    }

    /**
     * コンボボックス(検査参照)の未選択チェック
     * @return true：未選択
     */
    private boolean isInspectionNotselected() {
        // The placeholder entry has id "". This needs a selected item, which
        // initInspectionKindComboBox always ensures.
        return "".equals(mInspectionReference.getSelectionModel().getSelectedItem().mId);
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：便潜血で選択された場合。
     */
    private boolean isScatoscopy() {
        // Reads the current selection, so the answer changes when the kind combo changes.
        return isScatoscopy(mInspectionReference.getSelectionModel().getSelectedItem().mId);
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：便潜血で選択された場合。
     */
    private boolean isScatoscopy(String referenceId) {
        // Must match the id added for the stool kind in initInspectionKindComboBox.
        if ("11990002".equals(referenceId)) {
            return true;
        }
        return false;
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：尿定性で選択された場合。
     */
    private boolean isUrinalysis() {
        // Reads the current selection, as isScatoscopy does.
        return isUrinalysis(mInspectionReference.getSelectionModel().getSelectedItem().mId);
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：尿定性で選択された場合。
     */
    private boolean isUrinalysis(String referenceId) {
        // Must match the id added for the urinalysis kind in initInspectionKindComboBox.
        if ("11990003".equals(referenceId)) {
            return true;
        }
        return false;
    }

    /**
     * 便潜血ポップアップ表示に関するリスナーを設定します。
     */
    private void addListenerForScatoscopyPopup() {
        // Edit and refer of other kinds never show popups, so they need no listeners. New mode
        // registers them because stool can still be chosen.
        if (mDispId == 236 || mDispId == 237) {
            // Only a stool record in edit or refer registers the listeners.
            if (! isScatoscopy()) {
                return;
            }
        }

        // スクロール時のリスナー
        mScatoscopyItemTable.addEventFilter(ScrollEvent.SCROLL, (event -> Platform.runLater(this::hideScatoscopyPopup)));

        // ウィンドウロケーション変更時のリスナー
        Stage stage = KikiApplication.getStage("mainStage");
        // The listener is wrapped in a WeakChangeListener, which keeps only a weak reference to
        // it, and the strong reference is held in mStageMoveListener.
        stage.xProperty().addListener(new WeakChangeListener<>(mStageMoveListener));
        stage.yProperty().addListener(new WeakChangeListener<>(mStageMoveListener));
    }

    /**
     * 便潜血ポップアップを非表示にします。
     */
    private void hideScatoscopyPopup() {
        // Hides every popup that is showing.
        for(Popup value: mScatoscopyPopupMap.values()) {
            if (value.isShowing()) {
                value.hide();
            }
        }
    }
}
