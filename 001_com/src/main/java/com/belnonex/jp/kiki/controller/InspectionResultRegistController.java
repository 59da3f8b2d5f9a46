package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.util.ControlValidator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Popup;

public class InspectionResultRegistController extends KikiBaseController implements Initializable {

	/** 月数 */
    private static final int MONTH_COUNT = 12;

	//主訴

    /** カルテNo. */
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

    /** 診察参考情報 */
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

    /** 時間 */
    @FXML
    private TextField mExaminationTimeHour;

    /** 分 */
    @FXML
    private TextField mExaminationTimeMinute;

    /** 動物の年齢 */
    @FXML
    private Label mAnimalAge;

    /** 動物の誕生日 */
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
            // ComboBox shows an item through toString unless it is given its own converter or cell
            // factory. Under that default, mLabel is the visible text and mId is not displayed.
            return mLabel;
        }
    }

    /** 現在の担当獣医師リスト */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<>();

    /** 一般検査Pane. */
    @FXML
    protected Pane mInspectionPane;

    /** 一般検査Table. */
    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;

    /** 全て印刷告示するチェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mPrintSelect;

    /** 印刷する・しない */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemPrint;

    /** 項目区分 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemSection;

    /** 項目名 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemName;

    /** 検査結果・判定 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemResult;

    /** 単位 */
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

    /** 特記事項 */
    @FXML
    @Validate(
        max = "200",
        labelKey = "InspectionResultRegist_Label_Comment"
    )
    private TextArea mComment;

    /** 疾患病態血液 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBlood;

    /** 疾患病態呼吸器 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBreathing;

    /** 疾患病態心臓 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseHeart;

    /** 疾患病態感染性 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseInfectivity;

    /** 疾患病態肝臓 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseLiver;

    /** 疾患病態代謝 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMetabolism;

    /** 疾患病態運動器 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMuscle;

    /** 疾患病態神経 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseNerve;

    /** 疾患病態皮膚 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseSkin;

    /** 疾患病態尿路 */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseUrinary;

    /** スマート問診への判定ボタン */
    @FXML
    private EnterKeyEnableButton mJudgmentButton;

	//糞便検査

    /** 糞便検査Pane. */
    @FXML
    protected Pane mScatoscopyPane;

    /** 糞便検査Table. */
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

    /** コメント */
    @FXML
    @Validate(
        max = "1000",
        labelKey = "InspectionResultRegist_Label_Comment"
    )
    private TextArea mScatoscopyComment;

    /** マップ templateId-KeyValue のコンボボックス用リスト */
    Map<String, ArrayList<com.belnonex.jp.kiki.bean.ComboBoxBean>> mScatoscopyResultComboBoxListMap = new HashMap<>();

    /** マップ templateId-テンプレート文字Popup */
    Map<String, Popup> mScatoscopyPopupMap = new HashMap<>();

	//尿検査

    /** 尿検査Pane. */
    @FXML
    protected Pane mUrinalysisPane;

    /** 尿検査Table. */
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

    /** 尿採取部位 */
    @FXML
    private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> mUrineCollectionMethod;

    /** コメント */
    @FXML
    @Validate(
        max = "1000",
        labelKey = "InspectionResultRegist_Label_Comment"
    )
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

    /** 取消ボタン */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 取消ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorCancelButton;

    /** 削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** 削除ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorDeleteButton;

    /** 印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /** 戻るボタン */
    @FXML
    private EnterKeyEnableButton mReturnExamFetchButton;

    /** スマート問診取込ボタン */
    @FXML
    private EnterKeyEnableButton mExamFetchButton;

    /** スマート問診取込ボタンのアンカーペイン */
    @FXML
    private AnchorPane mAnchorExamFetchButton;

    /** 追加/編集モード */
    private int mDispId = 0;

    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** 有効な疾患病態設定値 */
    private static final String DISEASE_ENABLE = "1";

    /** 主訴画面情報を渡すためのクラスその１ */
    private AnimalBean mAnimalBean;
    /** 主訴画面情報を渡すためのクラスその２ */
    private KeeperBean mKeeperBean;
    /** 主訴画面情報を渡すためのクラスその３ */
    private KarteBean mKarteBean = new KarteBean();
    /**
     * Starts as an empty bean rather than null, so it can be read before any examination is
     * loaded. mAnimalBean and mKeeperBean have no initializer and stay null until assigned, unlike
     * this bean and mKarteBean.
     */
    private ExaminationBean mExaminationBean = new ExaminationBean();
    /**
     * A separate instance from mExaminationBean from the start. Changes made through one reference
     * do not show in the other unless one field is later assigned the other's instance.
     */
    private ExaminationBean mOriginExaminationBean = new ExaminationBean();
    /**
     * Row beans for the general inspection table. The list starts empty, so before any results are
     * loaded its size is 0 rather than the field being null.
     */
    private ArrayList<InspectionResultListBean> mInspectionResultListBean =
                                                                new ArrayList<InspectionResultListBean>();
    /**
     * Row beans for the scatoscopy table, starting empty under the same rule as the general
     * inspection list.
     */
    private ArrayList<ScatoscopyResultListBean> mScatoscopyResultListBean =
                                                                new ArrayList<ScatoscopyResultListBean>();
    /**
     * Row beans for the urinalysis table, starting empty under the same rule as the general
     * inspection list.
     */
    private ArrayList<UrinalysisResultListBean> mUrinalysisResultListBean =
                                                                new ArrayList<UrinalysisResultListBean>();

    /** カルテモデル */
    private KarteModel mKarteModel = new KarteModel(KikiApplication.getAuthInfo());

    /** カルテID */
    private String mKarteId;

    /** 検査結果モデル */
    private ExaminationModel mExaminationModel = new ExaminationModel(KikiApplication.getAuthInfo());

    /** エラーメッセージ */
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
}
