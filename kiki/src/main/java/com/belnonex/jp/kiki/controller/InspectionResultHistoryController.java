package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionHistoryReportBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.ExaminationListBean;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.InspectionReference;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.bean.report.ScatoscopyListBean;
import com.belnonex.jp.kiki.bean.report.UrineAnalysisListBean;
import com.belnonex.jp.kiki.chart.InspectionResultHistoryChart;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ScatoscopyResultHistory;
import com.belnonex.jp.kiki.util.UrinalysisResultHistory;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * 検査結果履歴画面のコントローラ
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable{

	// ##### 固定表示用コンポーネント ##### //
	@FXML
	private Label mKarteNo;

	
	/**
	 * 動物名
	 */
	@FXML private Label mAnimalName;

	
	/**
	 * 飼い主名
	 */
	@FXML private Label mKeeperName;

	
	/**
	 * 種類
	 */
	@FXML private Label mSpecies;

	// アイテムセクション
	@FXML
	private AnchorPane mColumnBoxAnchorPane;

	/**
	 * Holds the ten date checkboxes above mInspectionResultTable; setDateCheckSelected casts every
	 * child to EnterKeyEnableCheckBox and parses its id, so only such checkboxes with ids of the
	 * form mColumnN belong here.
	 */
	@FXML
	private HBox mColumnBox;

	/**
	 * First of ten date checkboxes; getIndex turns the numeric suffix of the fx:id (1 to 10) plus
	 * the page offset into a slot of mTargetDateCheckList, so these ids must keep the mColumnN
	 * form.
	 */
	@FXML
	private EnterKeyEnableCheckBox mColumn1;

	@FXML
	private EnterKeyEnableCheckBox mColumn2;

	@FXML
	private EnterKeyEnableCheckBox mColumn3;

	@FXML
	private EnterKeyEnableCheckBox mColumn4;

	@FXML
	private EnterKeyEnableCheckBox mColumn5;

	@FXML
	private EnterKeyEnableCheckBox mColumn6;

	@FXML
	private EnterKeyEnableCheckBox mColumn7;

	@FXML
	private EnterKeyEnableCheckBox mColumn8;

	@FXML
	private EnterKeyEnableCheckBox mColumn9;

	@FXML
	private EnterKeyEnableCheckBox mColumn10;

	@FXML
	private AnchorPane mScatoscopyColumnBoxAnchorPane;

	/**
	 * Holds the ten scatoscopy date checkboxes; setScatoscopyDateCheckSelected casts each child
	 * and maps its id through getScatoscopyIndex.
	 */
	@FXML
	private HBox mScatoscopyColumnBox;

	/**
	 * Suffix 1 to 10 of this fx:id is parsed by getScatoscopyIndex to find the slot in
	 * mScatoscopyTargetDateCheckList.
	 */
	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn1;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn2;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn3;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn4;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn5;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn6;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn7;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn8;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn9;

	@FXML
	private EnterKeyEnableCheckBox mScatoscopyColumn10;

	@FXML
	private AnchorPane mUrineAnalysisColumnBoxAnchorPane;

	/**
	 * Holds the ten urine date checkboxes; every child is cast to EnterKeyEnableCheckBox and
	 * mapped through getUrineAnalysisIndex.
	 */
	@FXML
	private HBox mUrineAnalysisColumnBox;

	/**
	 * Suffix 1 to 10 of this fx:id is parsed by getUrineAnalysisIndex to find the slot in
	 * mUrineAnalysisTargetDateCheckList.
	 */
	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn1;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn2;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn3;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn4;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn5;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn6;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn7;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn8;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn9;

	@FXML
	private EnterKeyEnableCheckBox mUrineAnalysisColumn10;

	/**
	 * Record count of the last accepted search, kept as text; getAllPage, setPrevNextButton and
	 * the three init...TargetDateCheckList methods parse it back to an int, so it must always hold
	 * a plain integer.
	 */
	@FXML
	private Label mCount; // 全データの件数

	
	/**
	 * グラフ印刷ボタン
	 */
	@FXML private EnterKeyEnableButton mPrintGraphButton;

	/**
	 * Wrapper of the graph print button; switchItemDisplay removes it from mButtonsHbox for groups
	 * 11990002 and 11990003 and puts it back at child index 2 for every other group.
	 */
	@FXML
	private AnchorPane mPrintGraphButtonAnchorPane;

	/**
	 * 一覧印刷ボタン
	 */
	@FXML private EnterKeyEnableButton mPrintListButton;

  /** 表示ボタン */
  @FXML private EnterKeyEnableButton mDisplayButton;

	// ##### フィルタ用コンポーネント ##### //
	@FXML
	private ComboBox<String> mInspectionClass;

	/**
	 * Kept index-aligned with the combo box items. Index 0 is the placeholder {"0", no-select
	 * label}; each later entry copies four columns of one getExaminationIndexList row, read as [0]
	 * group id, [1] label, [2] inspection reference id and [3] target contract number.
	 */
	private ArrayList<String[]> mInspectionClassList = new ArrayList<>();

	
	// input field
	/**
	 * 検査日(開始)
	 */
	@FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateStart")
	private TextField mInspectionDateStart;

	@FXML
	private ImageView mInspectionDateStartCalendar;

  /**
   * カレンダー(From)表示ボタンが追加されるPane
   *  */
  @FXML private Pane mInspectionDateStartCalendarPane;

  /** カレンダーポップアップ(From) */
  private PopUpCalendar mInspectionDateStartCalendarPopUp;

	
	/**
	 * 検査日(終了)
	 */
	@FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateEnd")
	private TextField mInspectionDateEnd;

	@FXML
	private ImageView mInspectionDateEndCalendar;

  /**
   * カレンダー(To)表示ボタンが追加されるPane
   *  */
  @FXML private Pane mInspectionDateEndCalendarPane;

  /** カレンダーポップアップ(To) */
  private PopUpCalendar mInspectionDateEndCalendarPopUp;

  /** 検査結果履歴方法(集約) */
  @FXML private RadioButton mInspectionResultHistoryMethodAggregation;

  /** 検査結果履歴方法(履歴) */
  @FXML private RadioButton mInspectionResultHistoryMethodHistory;

	// ##### テーブル用コンポーネント ##### //
	// 検査セクション　検査項目
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, IdObjectBean> mItemSection;

	
	// 検査結果一覧テーブルview　単位カラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mUnitColumn;	

	
	// 検査結果一覧テーブルview　アイテムカラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionItemColumn;

	
	// 検査結果一覧テーブルview 検査値1カラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn1;

	
	// 検査結果一覧テーブルview 検査値2カラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn2;

    /**
     * Its header is set by setExaminationDate to the third date of the current page; an empty
     * header makes setDateCheckDisableByLabel disable mColumn3.
     */
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn3;

  /** 血液検査(検査日4) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn4;

  /** 血液検査(検査日5) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn5;

  /** 血液検査(検査日6) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn6;

  /** 血液検査(検査日7) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn7;

  /** 血液検査(検査日8) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn8;

  /** 血液検査(検査日9) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn9;

  /** 血液検査(検査日10) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn10;

  /** 血液検査結果履歴テーブル */
  @FXML protected TableView<InspectionResultHistoryTableViewData> mInspectionResultTable;

    /**
     * Item-name column of the scatoscopy table; every scatoscopy column reads the same
     * scatoscopyHistoryListBean property and picks its own getter.
     */
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyItemColumn;

  /** 糞便検査(検査日1) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn1;

  /** 糞便検査(検査日2) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn2;

  /** 糞便検査(検査日3) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn3;

	
	/**
	 * Header gets the fourth date of the current page from setScatoscopyExaminationDate; an empty
	 * header disables mScatoscopyColumn4.
	 */
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn4;

  /** 糞便検査(検査日5) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn5;

  /** 糞便検査(検査日6) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn6;

  /** 糞便検査(検査日7) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn7;

  /** 糞便検査(検査日8) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn8;

  /** 糞便検査(検査日9) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn9;

  /** 糞便検査(検査日10) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn10;

	/** スカトスコピー項目一覧テーブルビュー */
	@FXML protected TableView<ScatoscopyResultHistoryTableViewData> mScatoscopyResultTable;

	
	/**
	 * Item-name column of the urine table; every urine column reads the
	 * urineAnalysisHistoryListBean property of the row.
	 */
	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisItemColumn;

  /** 尿検査(検査日1) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn1;

  /** 尿検査(検査日2) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn2;

  /** 尿検査(検査日3) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn3;

  /** 尿検査(検査日4) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn4;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn5; // 尿検査結果列5

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn6; // 尿検査結果列6

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn7; // 尿検査結果列7

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn8; // 尿検査結果列8

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn9; // 尿検査結果列9

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn10; // 尿検査結果列10

	/** 尿検査項目一覧テーブルビュー */
	@FXML protected TableView<UrineAnalysisResultHistoryTableViewData> mUrineAnalysisResultTable;

	// 表遷移ボタン
	@FXML
	private EnterKeyEnableButton mNextButton;

	/**
	 * Enabled by setPrevNextButton only while mPageNo is above 0 and records exist.
	 */
	@FXML
	private EnterKeyEnableButton mPrevButton;

	/**
	 * Colour legend pane, visible only for the default table; switchItemDisplay hides it for
	 * groups 11990002 and 11990003.
	 */
	@FXML
	private AnchorPane mInspectionResultHistoryLabelFontColor;

	// 画面下部ボタン
	@FXML
	private HBox mButtonsHbox;

  /** 戻るボタン */
  @FXML private EnterKeyEnableButton mReturnButton;

	// CSVダウンロードボタン
	@FXML
	private EnterKeyEnableButton mDownloadButton;

	// ##### その他の変数 ##### //
	// 選択中の動物情報
	private AnimalBean mAnimalBean;

	/**
	 * 飼い主基本情報
	 */
	private KeeperBean mKeeperBean;

  /** SimpleDateFormat */
  private SimpleDateFormat mDateFormat;

  /** 遷移元画面ID */
  private int mPrevDispId = 0;

	// 検査結果の列数
	private final int mInspectionResultColumnCount = 10;

	// 印刷時のページ数が変わる判定用の行数
	private final int mReportPageRowCount=55;

	/**
	 * Upper bound on ticked graph items; the checkbox cell disables unticked boxes once
	 * mItemCheckCount reaches it, which matches the four graph slots that setReportBean can fill.
	 */
	private static final int SELECT_ITEM_MAX = 4;

	private static final int ITEM_MAX = 55;

	/**
	 * A search whose count exceeds this is refused with a dialog; the value equals the length of
	 * the three 200-slot date selection arrays, so every loaded record has a slot.
	 */
	private static final int RESULT_MAX = 200;

	// 日付選択数の上限
	 private final int mDateCheckMax =20;

	
	/**
	 * Count of ticked rows in the graph column; the checkbox listener moves it by one and
	 * initTargetItemCheckList resets it to 0.
	 */
	private int mItemCheckCount = 0;

    /**
     * Count of true slots in mTargetDateCheckList, kept in step by initTargetDateCheckList and
     * onClickTargetDateCheckBox; together with mItemCheckCount it enables the graph print button.
     */
    private int mDateCheckCount = 0;

	/** スカトスコピー項目受付日チェック数 */
	private int mScatoscopyDateCheckCount = 0;

	/**
	 * Count of true slots in mUrineAnalysisTargetDateCheckList; only the list print button depends
	 * on it.
	 */
	private int mUrineAnalysisDateCheckCount = 0;

	
    /**
     * Row beans of mInspectionResultTable, rebuilt for each page by the aggregation or history
     * builder; the history CSV, history list print and graph print read them, and the tick
     * listener updates them by table row index.
     */
    ArrayList<ExaminationHistoryListBean> mExaminationHistoryListBeanList;
	/**
	 * Scatoscopy row beans, one per ScatoscopyResultHistory value, rebuilt for each page.
	 */
	ArrayList<ScatoscopyHistoryListBean> mScatoscopyHistoryListBeanList;
	/**
	 * Urine row beans, one per UrinalysisResultHistory value, rebuilt for each page.
	 */
	ArrayList<UrineAnalysisHistoryListBean> mUrineAnalysisHistoryListBeanList;

	/**
	 * 検査参照ID毎の詳細情報リスト
	 */
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList = new ArrayList<InspectionReferenceDetailBean>();

	/**
	 * 検便結果：表示マスタリストMap
	 * Key:表示マスタGroupId
	 * Value：表示マスタList
	 */
	private Map<String, ArrayList<MasterItemBean>> mScatoscopyResultDisplayMasterListMap = new HashMap<String, ArrayList<MasterItemBean>>();

	/**
	 * 尿結果：表示マスタリストMap
	 * Key:表示マスタGroupId
	 * Value：表示マスタList
	 */
	private Map<String, ArrayList<MasterItemBean>> mUrinalysisResultDisplayMasterListMap = new HashMap<String, ArrayList<MasterItemBean>>();

	
	/**
	 * Every record of the last accepted search in the order the model returned it; page p shows
	 * indexes 10p to 10p+9, and the date selection arrays, mExaminationDateList and the CSV date
	 * columns all share these indexes.
	 */
	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<>();

	/**
	 * Zero-based page of ten dates; every search resets it to 0 and the Prev and Next buttons move
	 * it by one.
	 */
	private int mPageNo; // 現在のページ

	/**
	 * Graph tick flags per row of mExaminationHistoryListBeanList. An empty array means not yet
	 * sized, so the next row build allocates one as long as the row count; a non-empty array is
	 * copied back onto rebuilt rows so ticks survive paging.
	 */
	private boolean[] mTargetItemCheckList = {};

	/**
	 * Date selection flag per index of mExaminationList, up to 200 records; the graph print and
	 * the list print read only the true slots.
	 */
	private boolean[] mTargetDateCheckList = new boolean[200];

	/**
	 * 画面で選択した検査日のリスト(検便)
	 */
	private boolean[] mScatoscopyTargetDateCheckList = new boolean[200];

	/**
	 * 画面で選択した検査日のリスト(尿)
	 */
	private boolean[] mUrineAnalysisTargetDateCheckList = new boolean[200];

  /** 検査実施日リスト */
  private ArrayList<String> mExaminationDateList = new ArrayList<String>();

	/**
	 * Formats examination dates for column headers, CSV headers, graph category labels and the
	 * print date, with the Common_Date_Format message and the message locale.
	 */
	private SimpleDateFormat mExaminationDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),KikiApplication.Message.getLocale());

	/**
	 * 履歴グラフチャート
	 */
	@FXML
	InspectionResultHistoryChart<String, Number> mLineChart;

	/**
	 * チャートカスタムペイン
	 * グラフ作成時に使用する
	 */
	@FXML
	private Pane mChartPane;

	// 縦軸の最小値・最大値の分割数（10分割）
	private static final int SEPARATE_NUM = 10;

	// グラフ領域のサイズ
	private static final int CHART_WIDTH = 1590;
	/**
	 * Preferred chart size in pixels; createGraphImage sizes its BufferedImage from the chart's
	 * preferred width and height, so these values also fix the pixel size of every printed graph.
	 */
	private static final int CHART_HEIGHT = 450;

	// グラフ領域の文字フォントパラメータ
	private static final int FONT_CHANGE_COUNT = 10;
	/**
	 * Tick font size for ten records or fewer; above FONT_CHANGE_COUNT createAxisX uses 17 + 0.3 ×
	 * (20 - n), literals equal to FONT_SIZE_MIN and FONT_SIZE_RATE, so 11 records give 19.7 and 20
	 * give 17.
	 */
	private static final int FONT_SIZE_MAX = 20;
	private static final int FONT_SIZE_MIN = 17;
	private static final double FONT_SIZE_RATE = 0.3;

	
	/**
	 * 区分分類値（画面から受け取る）
	 */
	private String mSearchValueInspectionClass = "";
	/** 検索条件の検査参照単位ID */
	private String mSearchValueInspectionReferenceId = "";
	/**
	 * 検査実施日(開始)（画面から受け取る）
	 */
	private String mSearchValueInspectionDateStart = "";
	/**
	 * 検査実施日(終了)（画面から受け取る）
	 */
	private String mSearchValueInspectionDateEnd = "";
	/**
	 * Radio choice captured when Display is pressed; paging, CSV and printing read this flag
	 * instead of the live radio button, so they always match the way the shown rows were built.
	 */
	private boolean mIsMethodHistory = false; // 履歴方式かどうか


	/**
	 * 初期化
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Every setup step runs inside one try, so a failure in any of them, including the keeper
		// lookup or parsing the hospital setting, is logged and shown through showErrorDialog,
		// whose OK button can send the user to a previous screen.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(location, resources);

			// 前画面のID取得
			mPrevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
			// 時刻を含まない日付フォーマット
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
					KikiApplication.Message.getLocale());
			// 次へ・戻るボタンを押すと+1・-1
			mPageNo = 0;
			// mCount must hold a number before setPrevNextButton parses it; with 0 both page
			// buttons start disabled.
			mCount.setText("0");
			setPrevNextButton();

			// 共通コントロールの初期化
			// 動物情報、飼い主情報の取得
			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
			// The keeper is looked up from the animal's keeper id and is needed by
			// setAnimalBaseInfo for both name labels.
			KeeperModel keeperModel = new KeeperModel();
			mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

			// カルテ No.
			// 動物名
			// 飼い主名
			// 動物種別
			// 画面上部に各項目表示
			setAnimalBaseInfo();

			// 検査種別コンボボックス
			setInspectionClass();

			// 検査日(From)（To)の設定
			setInspectionDate();

			// 集計方法の設定
			setInspectionResultHistoryMethod();

			// 表示ボタンの設定
			setDisplayButton();

			// 「グラフを印刷」ボタン
			setPrintGraphButton();

			// 「一覧を印刷」ボタン
			setPrintListButton();

			// 検査結果表を初期化
			initExaminationListTableView();

			// 表示領域の日付の設定
			setExaminationDate();

			// 日付選択の有効・無効を切り替え
			setDateCheckDisableByLabel();

			// Tab key filters are installed on all three tables and the Return button before the
			// first table switch.
			setFocusComponent();

			// 表示ページ設定
			switchItemDisplay();
			// With the placeholder selected the group id is "0", so the screen starts on
			// mInspectionResultTable with the graph button and legend shown.
			switchTable();

		}
		catch (Exception ex) {
			// The finally block still writes the end-of-initialize log entry after this error path
			// returns.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), ex.getMessage(), ex);
			showErrorDialog("Error_FailDispScreen");
			return;
		}
		finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 画面上部に動物の基本情報を設定
	 */
	private void setAnimalBaseInfo() {

		//カルテ番号
		try {
			// A failure while building the chart number leaves the label blank instead of stopping
			// the screen.
			mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(),
					mAnimalBean.getTargetContractNo()));
		} catch (Exception ex) {
			mKarteNo.setText("");
		}

		// 動物名
		mAnimalName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mAnimalBean.getFirstName()));
		// The animal name shown is the keeper's family name joined by a space with the animal's
		// first name; the tooltip repeats the full text so a clipped label stays readable.
		CommonUtil.setToolTip(mAnimalName, mAnimalName.getText());

		// 飼い主名
		mKeeperName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()));
		CommonUtil.setToolTip(mKeeperName, mKeeperName.getText());

		// 種別
		try {
			// A not-selected species id shows the no-select message, any other id the species
			// master label for the animal's contract; a failed lookup logs, shows an error dialog
			// and leaves the label unchanged.
			if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
				// ・動物情報.動物種別が選択状態でない場合
				// 「選択してください」を表示
				mSpecies.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
			} else {
				// ・動物情報.動物種別が選択状態の場合
				// 　動物種別を表示
				mSpecies.setText(MasterModel.getLabel("species",
						mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel());
			}
		} catch (Exception ex) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), ex.getMessage(), ex);
			showErrorDialog("Error_FailGetSpeciesListMaster");
			return;
		}
	}

	/**
	 * 検査種別コンボボックスの設定
	 */
	private void setInspectionClass() throws Exception{

		// The prefix map is read once and indexed by each entry's contract number when the
		// customer belongs to a centralized group. The placeholder is selected before the value
		// listener is attached, so onInspectionClassChanged does not fire during setup.
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		Map<String, String> karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

		mInspectionClass.setFocusTraversable(false);

		ExaminationModel examinationModel = new ExaminationModel();
		ArrayList<String[]> examinationIndexList = new ArrayList<String[]>();

		// Each returned row is read as [group id, label, reference id, contract number].
		examinationIndexList = examinationModel.getExaminationIndexList(mAnimalBean.getId());
		// Comboboxのリスト初期化
		mInspectionClass.getItems().clear();

		// 「選択してください」分のアイテムをリストに追加
		mInspectionClassList.add(0, new String[] { Integer.toString(0), KikiApplication.Message.getMessage("Common_NoSelect") });
		// The placeholder takes index 0 in both the combo box and mInspectionClassList, keeping
		// the two lists index-aligned.
		mInspectionClass.getItems().add(0, mInspectionClassList.get(0)[1]);

		// Query row i becomes index i+1 in both lists. For a centralized group, a row whose
		// contract maps to prefix A1 is shown as (A1) followed by its label; otherwise the label
		// is shown alone.
		for (int i = 0; i < examinationIndexList.size(); i++) {

			mInspectionClassList.add(i + 1, new String[] { examinationIndexList.get(i)[0],
					examinationIndexList.get(i)[1],examinationIndexList.get(i)[2],examinationIndexList.get(i)[3]});

			// 集約顧客グループの場合は、カルテNo.の接頭辞を「(接頭辞)」として先頭に表示する。
			mInspectionClass.getItems().add(i + 1,
					((CommonUtil.isCentralizedCustomerGroup() ? ("(" + karteNoPrefixMap.get(examinationIndexList.get(i).clone()[3]) + ")") : ""))
					+ examinationIndexList.get(i)[1]);
		}

		// 初期選択している項目を選択
		mInspectionClass.getSelectionModel().select(0); // 「選択してください」

		// listenerの設定
		mInspectionClass.valueProperty().addListener(
				(observable, oldValue, newValue)
				-> onInspectionClassChanged(observable, oldValue, newValue));
	}

	/**
	 * 表示ボタンの設定
	 */
	private void setDisplayButton() {
		// Display stays disabled while the placeholder at index 0 is selected, which also keeps
		// searches from reading [2] and [3] of that two-element entry.
		if (mInspectionClass.getSelectionModel().getSelectedIndex() == 0) {
			// 検査種別で「選択してください」が選択されている場合
			// 表示ボタンを非活性にする
			mDisplayButton.setDisable(true);
		} else {
			// 表示ボタンを活性にする
			mDisplayButton.setDisable(false);
		}
	}

	/**
	 * 選択された検査種別に応じて集計方法の表示・非表示を切り替える
	 */
	private void setInspectionResultHistoryMethodButton() {
		// The aggregation/history choice is offered for every group except 11990002 and 11990003,
		// whose radio buttons are hidden. The placeholder's id "0" counts as any other group, so
		// the buttons stay visible when nothing is chosen.
		if (!mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0].equals("11990002")
				&& !mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0]
						.equals("11990003")) {
			// 検査種別が「11990002」「11990003」以外の場合
			mInspectionResultHistoryMethodHistory.setVisible(true);
			mInspectionResultHistoryMethodAggregation.setVisible(true);
		} else {
			// 集計方法を非表示にする
			mInspectionResultHistoryMethodHistory.setVisible(false);
			mInspectionResultHistoryMethodAggregation.setVisible(false);
		}
	}

	/**
	 * 「グラフを印刷」ボタンの設定
	 *
	 */
	private void setPrintGraphButton() {
		// The graph needs at least one chosen date and one ticked item; only the counters of the
		// default table are checked.
		if (mDateCheckCount > 0 && mItemCheckCount > 0) {
			mPrintGraphButton.setDisable(false);
		} else {
			mPrintGraphButton.setDisable(true);
		}
	}

	/**
	 * 「一覧を印刷」ボタンの設定
	 *
	 */
	private void setPrintListButton() {
		// The list print needs one chosen date in any of the three tables; each init method zeroes
		// all three counters, so after a search only the shown table's counter can be above zero.
		if (mDateCheckCount > 0 ||
			mScatoscopyDateCheckCount > 0 ||
			mUrineAnalysisDateCheckCount > 0 ) {
			mPrintListButton.setDisable(false);
		} else {
			mPrintListButton.setDisable(true);
		}
	}
  /** エラーダイアログ表示
  *
  * @param messageId 表示するメッセージのID
  */
 private void showErrorDialog(String messageId) {
   // The dialog's action closes it and then reopens a screen chosen by the history previous id:
   // 108 opens the animal info view, 237 the inspection result view with false, and any other id
   // only closes the dialog.
   final Stage dialogStage = new Stage();
   EventHandler<ActionEvent> action = null;
   action = new EventHandler<ActionEvent>() {
     @Override
     public void handle(ActionEvent event) {
       dialogStage.close();
       if (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId() == 108) {
         AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
         animalInfoReferView.showAnimalInfoRefer();
       } else if (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId() == 237) {
         InspectionResultRegistView inspectionResultRegistView = new InspectionResultRegistView();
         inspectionResultRegistView.showInspectionResultRefer(false);
       }
     }
   };
   DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
 }

  /** 検査日設定 */
  private void setInspectionDate() throws Exception {

    // 検査実施日(From)コンポーネント設定
    mInspectionDateStartCalendarPopUp = new PopUpCalendar();
    // The start date begins empty, so a search has no lower bound until the user enters one.
    mInspectionDateStart.setText("");
    mInspectionDateStartCalendarPopUp.setValue(new Date());
    // Copies the popup's chosen date into the text field in mDateFormat, or clears the field on
    // null. Changes raised while the popup is processing showPopupText, which the calendar button
    // calls with the field's current text, are skipped so opening the popup does not write back
    // into the field.
    ChangeListener<Object> listener = new ChangeListener<Object>(){
      @Override public void changed(ObservableValue<? extends Object> arg0,		      Object arg1, Object arg2) {
        if(mInspectionDateStartCalendarPopUp.isProcessingShowPopupText()){
          return;
        }
        Date value = mInspectionDateStartCalendarPopUp.getValue();
        if(value != null){
          mInspectionDateStart.setText(mDateFormat.format(value));
        }else{
          mInspectionDateStart.setText("");
        }
      }
    };
    mInspectionDateStartCalendarPopUp.valueProperty().addListener(listener);
    mInspectionDateStartCalendarPane.getChildren().addAll(new Node[]{mInspectionDateStartCalendarPopUp});

    // 検査実施日(To)コンポーネント設定
    mInspectionDateEndCalendarPopUp = new PopUpCalendar();
    // The end date defaults to today, so the first search covers every record up to and including
    // today.
    mInspectionDateEnd.setText(mDateFormat.format(new Date()));
    mInspectionDateEndCalendarPopUp.setValue(new Date());
    ChangeListener<Object> listener2 = new ChangeListener<Object>(){
      @Override public void changed(ObservableValue<? extends Object> arg0,		      Object arg1, Object arg2) {
        if(mInspectionDateEndCalendarPopUp.isProcessingShowPopupText()){
          return;
        }
        Date value = mInspectionDateEndCalendarPopUp.getValue();
        if(value != null){
          mInspectionDateEnd.setText(mDateFormat.format(value));
        }else{
          mInspectionDateEnd.setText("");
        }
      }
    };
    mInspectionDateEndCalendarPopUp.valueProperty().addListener(listener2);

    mInspectionDateEndCalendarPane.getChildren().addAll(new Node[]{mInspectionDateEndCalendarPopUp});
  }

  /** 検査結果履歴表示方法設定 */
  private void setInspectionResultHistoryMethod() throws Exception {
    // Hospital detail 19 holds the default row-building method as a number: 1 selects aggregation,
    // 0 or a missing detail selects history, and any other value leaves both radios off, which
    // Display then treats as aggregation because only the history radio is read. A non-numeric
    // value throws and fails initialize.
    HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
    HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(19);
    int inspectionResultHistoryMethod = 0;
    if(hospitalDetailBean != null){
      inspectionResultHistoryMethod = Integer.parseInt(hospitalDetailBean.getKindValue());
    }
    mInspectionResultHistoryMethodAggregation.setSelected(inspectionResultHistoryMethod == 1);
    mInspectionResultHistoryMethodHistory.setSelected(inspectionResultHistoryMethod == 0);
  }

  /** [カレンダー(From)]ボタン押下 */
  public void onClickInspectionDateStartCalendarButton(MouseEvent event) {
    // Opens the From popup seeded with whatever text is in the start field.
    mInspectionDateStartCalendarPopUp.showPopupText(mInspectionDateStart.getText());
  }

  /** [カレンダー(To)]ボタン押下 */
  public void onClickInspectionDateEndCalendarButton(MouseEvent event) {
    mInspectionDateEndCalendarPopUp.showPopupText(mInspectionDateEnd.getText());
  }

  /** [表示]ボタン押下 */
  @FXML private void onClickDisplayButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mDisplayButton));
    // 入力チェック
    validate();
    // Validation errors are joined into one message, each line starting with ●, and no search is
    // run.
    if(getErrorMsg().size() > 0){
      alertDialog(getStageName(),"●" + CommonUtil.implode("\n●",getErrorMsg()));
      return;
    }

    try {
      mPageNo = 0;
      // The method is fixed here for this result set; later radio changes take effect only on the
      // next Display.
      mIsMethodHistory = mInspectionResultHistoryMethodHistory.isSelected();
      // The search runs first so the page buttons, print buttons and table switch that follow read
      // its count, flags and selection.
      searchExaminationInfoList();
      setPrevNextButton();
      setPrintGraphButton();
      setPrintListButton();
      switchItemDisplay();
      switchTable();
    } catch (Exception e){
      // Any failure in the search or refresh, such as a stored scatoscopy or urine code that is
      // not an integer, ends here with a log entry and a dialog; state the search already changed
      // is left as it is.
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
      DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamination"));
    }
    LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mDisplayButton));
  }

  /** [戻る]ボタン押下 */
  @FXML private void onClickReturnButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mReturnButton));

    // Previous screen id 108 returns to the animal info view; any other id returns to the
    // inspection result view, both called with true.
    if (mPrevDispId == 108) {
      AnimalInfoReferView view = new AnimalInfoReferView();
      view.showAnimalInfoRefer(true);
    } else {
      InspectionResultRegistView view = new InspectionResultRegistView();
      view.showInspectionResultRefer(true);
    }

  LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mReturnButton));
  }

  /** 血液検査実施日設定部品CtrlにValueを設定 */
  private void setExaminationDate() {
    // 使用するリストための臨時リスト
    String[] srcDate = mExaminationDateList.toArray(new String[0]);
    // リターンする値はここに格納する
    String[] dstDate = new String[10];
    // 何回目的なページなのか
    int startNo = 10 * mPageNo;

    // ページに値を設定する
    int copyCount = 0;
    // Takes the ten dates of the current page: startNo = 10*mPageNo and copyCount is 10 unless
    // fewer remain. With 23 dates, page 2 copies indexes 20 to 22 and leaves slots 3 to 9 null, so
    // those headers go blank and setDateCheckDisableByLabel disables their checkboxes.
    if (10 < srcDate.length - startNo) {
      copyCount = 10;
    } else {
      copyCount = srcDate.length - startNo;
    }
    System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

    int counter = 0;
    mInspectionResultColumn1.setText(dstDate[counter++]);
    mInspectionResultColumn2.setText(dstDate[counter++]);
    mInspectionResultColumn3.setText(dstDate[counter++]);
    mInspectionResultColumn4.setText(dstDate[counter++]);
    mInspectionResultColumn5.setText(dstDate[counter++]);
    mInspectionResultColumn6.setText(dstDate[counter++]);
    mInspectionResultColumn7.setText(dstDate[counter++]);
    mInspectionResultColumn8.setText(dstDate[counter++]);
    mInspectionResultColumn9.setText(dstDate[counter++]);
    mInspectionResultColumn10.setText(dstDate[counter]);
  }

  /** 糞便検査実施日設定部品CtrlにValueを設定 */
  private void setScatoscopyExaminationDate() {
    // 使用するリストための臨時リスト
    String[] srcDate = mExaminationDateList.toArray(new String[0]);
    // リターンする値はここに格納する
    String[] dstDate = new String[10];
    // 何回目的なページなのか
    int startNo = 10 * mPageNo;

    // ページに値を設定する
    int copyCount = 0;
    // Same ten-date slice as setExaminationDate, written to the scatoscopy headers; all three
    // tables read the one mExaminationDateList.
    if (10 < srcDate.length - startNo) {
      copyCount = 10;
    } else {
      copyCount = srcDate.length - startNo;
    }
    System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

    int counter = 0;
    mScatoscopyResultColumn1.setText(dstDate[counter++]);
    mScatoscopyResultColumn2.setText(dstDate[counter++]);
    mScatoscopyResultColumn3.setText(dstDate[counter++]);
    mScatoscopyResultColumn4.setText(dstDate[counter++]);
    mScatoscopyResultColumn5.setText(dstDate[counter++]);
    mScatoscopyResultColumn6.setText(dstDate[counter++]);
    mScatoscopyResultColumn7.setText(dstDate[counter++]);
    mScatoscopyResultColumn8.setText(dstDate[counter++]);
    mScatoscopyResultColumn9.setText(dstDate[counter++]);
    mScatoscopyResultColumn10.setText(dstDate[counter]);
  }

  /**
   * 尿検査実施日設定部品CtrlにValueを設定
   */
  private void setUrineAnalysisExaminationDate() {
    // 使用するリストための臨時リスト
    String[] srcDate = mExaminationDateList.toArray(new String[0]);
    // リターンする値はここに格納する
    String[] dstDate = new String[10];
    // 何回目的なページなのか
    int startNo = 10 * mPageNo;

    // ページに値を設定する
    int copyCount = 0;
    // Same ten-date slice written to the urine headers; empty slots disable the matching urine
    // checkboxes.
    if (10 < srcDate.length - startNo) {
      copyCount = 10;
    } else {
      copyCount = srcDate.length - startNo;
    }
    System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

    int counter = 0;
    mUrineAnalysisResultColumn1.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn2.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn3.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn4.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn5.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn6.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn7.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn8.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn9.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn10.setText(dstDate[counter]);
  }

  /**
   * 血液検査結果テーブルにValueを設定<br>
   */
  private void setInspectionResultTable() {

    ObservableList<InspectionResultHistoryTableViewData> inspectionResultHistoryTableViewDataList = FXCollections
        .observableArrayList();

    InspectionResultHistoryTableViewData tableViewData;
    // Each row bean gets a fresh table-view data wrapper and the item list is replaced; the tick
    // listener calls this too, so every cell factory runs again with the updated tick count.
    for (ExaminationHistoryListBean bean : mExaminationHistoryListBeanList) {
      tableViewData = new InspectionResultHistoryTableViewData(bean);
      inspectionResultHistoryTableViewDataList.add(tableViewData);
    }

    mInspectionResultTable.setItems(inspectionResultHistoryTableViewDataList);
  }

  /** 糞便検査結果テーブルにValueを設定 */
  private void setScatoscopyResultTable() {

    ObservableList<ScatoscopyResultHistoryTableViewData> scatoscopyResultHistoryTableViewDataList = FXCollections
        .observableArrayList();

    ScatoscopyResultHistoryTableViewData tableViewData;
    // Replaces the whole item list, dropping rows from the previous page or search.
    for (ScatoscopyHistoryListBean bean : mScatoscopyHistoryListBeanList) {
      tableViewData = new ScatoscopyResultHistoryTableViewData(bean);
      scatoscopyResultHistoryTableViewDataList.add(tableViewData);
    }

    mScatoscopyResultTable.setItems(scatoscopyResultHistoryTableViewDataList);

  }

  /** 尿検査結果テーブルにValueを設定 */
  private void setUrineAnalysisResultTable() {

    ObservableList<UrineAnalysisResultHistoryTableViewData> urineAnalysisResultHistoryTableViewDataList = FXCollections
        .observableArrayList();

    UrineAnalysisResultHistoryTableViewData tableViewData;
    // Replaces the whole item list, dropping rows from the previous page or search.
    for (UrineAnalysisHistoryListBean bean : mUrineAnalysisHistoryListBeanList) {
      tableViewData = new UrineAnalysisResultHistoryTableViewData(bean);
      urineAnalysisResultHistoryTableViewDataList.add(tableViewData);
    }

    mUrineAnalysisResultTable.setItems(urineAnalysisResultHistoryTableViewDataList);
  }


	/**
	 * 検査情報を検索します。
	 *
	 */
	private void searchExaminationInfoList() throws Exception {
		// Both date boxes are optional; an empty box leaves its bound null for the count and list
		// queries.
		String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");

		Date starDate = null;
		Date endDate = null;
		if (mInspectionDateStart.getText().length() > 0) {
			starDate = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateStart.getText());
		}
		if (mInspectionDateEnd.getText().length() > 0) {
			endDate = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateEnd.getText());
			endDate = CommonUtil.addDays(endDate, 1); //終了日を含めるため１日加算
		}


		ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
		// Group id [0] chooses the table layout and contract number [3] narrows the query; both
		// come from the combo entry selected now.
		String referenceGroupId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0];
		String targetContractNo = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[3];
		//検索対象数
		int examinationInfoListCount = examinationModel.getExaminationInfoListCount(mAnimalBean.getId(), referenceGroupId, starDate, endDate, targetContractNo);

		//テーブルの高さを再設定
		setTableViewFixedCellSizeExpectJava8(mInspectionResultTable, 24);
		// Row height is fixed at 24 on all three tables, whichever one will be shown.
		setTableViewFixedCellSizeExpectJava8(mScatoscopyResultTable, 24);
		setTableViewFixedCellSizeExpectJava8(mUrineAnalysisResultTable, 24);


		// No records: the matching table gets the no-list placeholder, its selection flags are
		// rebuilt from a count of 0 so none are set, headers are emptied, checkboxes disabled and
		// items cleared, and the method returns without saving any search values.
		if (examinationInfoListCount == 0) {
		//Placeholderを使用する
			if (referenceGroupId.equals("11990002")) {
				mScatoscopyResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
				mCount.setText("0");

				mPageNo = 0;

				mScatoscopyDateCheckCount = 0;
				// With mCount at 0 the init method leaves every slot false and all three counters
				// at zero.
				initScatoscopyTargetDateCheckList();

				initTargetItemCheckList();
				setScatoscopyDateCheckSelected();

				// Clearing the date list before the header update makes all ten headers blank.
				mExaminationDateList.clear();
				setScatoscopyExaminationDate();
				setScatoscopyDateCheckDisableByLabel();

				mScatoscopyResultTable.getItems().clear();

				return;
			}

			if(referenceGroupId.equals("11990003")) {
				mUrineAnalysisResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
				mCount.setText("0");

				mPageNo = 0;

				mUrineAnalysisDateCheckCount = 0;
				initUrineAnalysisTargetDateCheckList();

				initTargetItemCheckList();
				setUrineAnalysisDateCheckSelected();

				mExaminationDateList.clear();
				setUrineAnalysisExaminationDate();
				setUrineAnalysisDateCheckDisableByLabel();

				mUrineAnalysisResultTable.getItems().clear();
				return;
			}

			mInspectionResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
			mCount.setText("0");

			mPageNo = 0;

			mDateCheckCount = 0;
			initTargetDateCheckList();

			initTargetItemCheckList();
			setDateCheckSelected();

			mExaminationDateList.clear();
			setExaminationDate();
			setDateCheckDisableByLabel();

			mInspectionResultTable.getItems().clear();

			return;
		} else if (RESULT_MAX < examinationInfoListCount) {
			// More than 200 records: only a dialog is shown, and mCount, the loaded lists and the
			// visible table keep the previous search's values.
			DialogManager.alertDialog( "mainStage", KikiApplication.Message.getMessage("InspectionResultHistory_Over_List"));

			return;
		}

		// mCount must be set before the init methods below, which read it to choose the initial
		// dates.
		mCount.setText(Integer.toString(examinationInfoListCount));

		//検査情報一覧表示データ取得
		mExaminationList = examinationModel.getExaminationInfoList(mAnimalBean.getId(), referenceGroupId, starDate, endDate, targetContractNo);

		mExaminationDateList.clear();
		// One formatted date, or null when the record has none, per record, index-aligned with
		// mExaminationList; headers and printed date lists read it.
		for(ExaminationBean bean : mExaminationList) {
			mExaminationDateList.add(	bean.getExaminationDate() == null ? null : mExaminationDateFormat.format(bean.getExaminationDate()));
		}


		// Only the selection array of the table being shown is filled, though each init method
		// zeroes all three counters. By default the newest twenty records are chosen: with 35
		// records, indexes 15 to 34.
		if (referenceGroupId.equals("11990002")) {
			initScatoscopyTargetDateCheckList();
		} else if (referenceGroupId.equals("11990003")) {
			initUrineAnalysisTargetDateCheckList();
		} else {
			initTargetDateCheckList();
		}

		// Clearing item ticks empties mTargetItemCheckList, so the row builder below sizes it
		// afresh.
		initTargetItemCheckList();

		// From here the reference id [2] drives the rest of the search and is kept for paging, CSV
		// and printing.
		mSearchValueInspectionReferenceId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[2];

		//項目行
		if (mSearchValueInspectionReferenceId.equals("11990002")) {
			getAndSetScatoscopyResultHistoryRowDataListMethod();
		} else if (mSearchValueInspectionReferenceId.equals("11990003")) {
			getAndSetUrineAnalysisResultHistoryRowDataListMethod();
		} else {
			// Aggregation needs the selected reference's detail list, loaded here; the history
			// builder loads the details of every reference used by the records itself.
			if (mIsMethodHistory) {
				getAndSetResultHistoryRowDataListByHistoryMethod();
			} else {
				//検査参照明細
				InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel(KikiApplication.getAuthInfo());
				mInspectionReferenceDetailList = inspectionReferenceModel.getInspectionReferenceDetailListByInspectionReferenceId(mSearchValueInspectionReferenceId);
				getAndSetResultHistoryRowDataListByAggregationMethod();
			}
		}

		//以下は共通部分
		if (mSearchValueInspectionReferenceId.equals("11990002")) {
			//受付日（Label＆TextField）の表示非表示 Disable
			setScatoscopyDateCheckSelected();
			// Checkboxes are first set from the flags, then all enabled, then those under empty
			// headers disabled again; this order leaves the unused boxes of a short page off.
			setScatoscopyDateCheckDisable();

			//受付日表示
			setScatoscopyExaminationDate();
			setScatoscopyDateCheckDisableByLabel();

			setScatoscopyResultTable();

		} else if (mSearchValueInspectionReferenceId.equals("11990003")) {
			//受付日（Label＆TextField）の表示非表示 Disable
			setUrineAnalysisDateCheckSelected();
			setUrineAnalysisDateCheckDisable();

			//受付日表示
			setUrineAnalysisExaminationDate();
			setUrineAnalysisDateCheckDisableByLabel();

			setUrineAnalysisResultTable();

		} else {

			//受付日（Label＆TextField）の表示非表示 Disable
			setDateCheckSelected();
			// Same select, enable, then disable-by-header order for the default table's
			// checkboxes.
			setDateCheckDisable();

			//受付日表示
			setExaminationDate();
			setDateCheckDisableByLabel();

			setInspectionResultTable();
		}

		//検索条件を保持
		mSearchValueInspectionClass = mInspectionClass.getSelectionModel().getSelectedItem();
		// These saved values feed the CSV animal section, so the CSV reports the search that
		// produced the data rather than the live field text.
		mSearchValueInspectionDateStart = mInspectionDateStart.getText();
		mSearchValueInspectionDateEnd = mInspectionDateEnd.getText();
	}


	/**
	 * 下限値取得
	 *
	 * @param inspectionReferenceDetailBean 検査基準項目一覧行
	 */
	private String getLowerLimit(InspectionReferenceDetailBean inspectionReferenceDetailBean) {
		// Species 10990001, 10990002 and 10990005 each use their own limit getter (Dog, Cat,
		// Rabbit); every other species uses the Other column. getUpperLimit follows the same
		// mapping.
		if (mAnimalBean.getSpecies() == 10990001) {
			return inspectionReferenceDetailBean.getLowerLimitDog();
		} else if (mAnimalBean.getSpecies() == 10990002) {
			return inspectionReferenceDetailBean.getLowerLimitCat();
		} else if (mAnimalBean.getSpecies() == 10990005) {
			return inspectionReferenceDetailBean.getLowerLimitRabbit();
		} else {
			return inspectionReferenceDetailBean.getLowerLimitOther();
		}
	}

	/**
	 * 上限値取得
	 *
	 * @param inspectionReferenceDetailBean 検査基準項目一覧行
	 */
	private String getUpperLimit(InspectionReferenceDetailBean inspectionReferenceDetailBean) {
		if (mAnimalBean.getSpecies() == 10990001) {
			return inspectionReferenceDetailBean.getUpperLimitDog();
		} else if (mAnimalBean.getSpecies() == 10990002) {
			return inspectionReferenceDetailBean.getUpperLimitCat();
		} else if (mAnimalBean.getSpecies() == 10990005) {
			return inspectionReferenceDetailBean.getUpperLimitRabbit();
		} else {
			return inspectionReferenceDetailBean.getUpperLimitOther();
		}
	}


	/**
	 * 共通の項目一覧行データ取得しセットします。
	 * @throws Exception
	 */
	private void getAndSetResultHistoryRowDataListByAggregationMethod() throws Exception {
		// Builds one row per detail of the selected reference in detail order, including details
		// whose results are all empty.
		mExaminationHistoryListBeanList = new ArrayList<ExaminationHistoryListBean>();

		for (int j = 0; j < mInspectionReferenceDetailList.size(); j++) {
			InspectionReferenceDetailBean inspectionReferenceDetailBean = mInspectionReferenceDetailList.get(j);

			ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
			examinationHistoryListBean.setExaminationItem(inspectionReferenceDetailBean.getItemLabel());
			examinationHistoryListBean.setExaminationUnit(inspectionReferenceDetailBean.getUnitLabel());
			examinationHistoryListBean.setInspectionMin(inspectionReferenceDetailBean.getInspectionMin());
			examinationHistoryListBean.setInspectionMax(inspectionReferenceDetailBean.getInspectionMax());

			// Reference limits follow the same species mapping as getLowerLimit and getUpperLimit.
			switch (mAnimalBean.getSpecies()) {
				case 10990001:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitDog());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitDog());
					break;
				case 10990002:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitCat());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitCat());
					break;
				case 10990005:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitRabbit());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitRabbit());
					break;
				default:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitOther());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitOther());
					break;
			}
			Method setMethod = null;

			//1項目行に検査結果をセットします。
			for (int i = 0; i < 10; i++) {

				// Result column i+1 of the bean is set by reflection. The record index is i +
				// 10*mPageNo, so on page 2 column 4 (i=3) shows record 23; once the index passes
				// the end of mExaminationList the loop stops and later columns stay unset.
				setMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);

				int targetNo = i + (10 * mPageNo);
				if (mExaminationList.size() <= targetNo) {
					//表示する行数分まで格納したらループを抜ける
					break;
				}

				// getFieldValue reads the record's value named by the detail's item id; null is
				// stored as an empty string.
				String examinationResult = (String) mExaminationList.get(targetNo).getFieldValue(inspectionReferenceDetailBean.getItemId());
				setMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
			}

			mExaminationHistoryListBeanList.add(examinationHistoryListBean);
		}

		// A non-empty tick array from an earlier page is copied onto the new rows by index so
		// ticks stay on the same rows; right after a search it is empty and is replaced by an
		// all-false array of the row count.
		if (mTargetItemCheckList.length != 0 ) {
			for (int i = 0; i < mExaminationHistoryListBeanList.size(); i++) {
				mExaminationHistoryListBeanList.get(i).setGraphCheckExaminationItem(mTargetItemCheckList[i]);
			}
		} else {
			mTargetItemCheckList = new boolean[mExaminationHistoryListBeanList.size()];
		}
	}


	/**
	 * 検査基準の履歴から項目一覧行データを取得しセットします。
	 * @throws Exception
	 */
	private void getAndSetResultHistoryRowDataListByHistoryMethod() throws Exception {

		// 検査結果管理情報に存在する検査基準に限定
		List<String> referenceIdList = mExaminationList.stream().map(bean -> bean.getReferenceId())
				.distinct().collect(Collectors.toList());

		// 更新日時の新しい順に検査基準IDを取得
		InspectionReferenceModel referenceModel = new InspectionReferenceModel();
		// Only references used by the loaded records are considered, newest update first; that
		// order decides which reference sets the row layout.
		ArrayList<String> inspectionReferenceIdList = referenceModel.getIdListByDescendingUpdateAt(referenceIdList);

		// 表示する行
		ArrayList<InspectionReferenceDetailBean> tableRows = new ArrayList<InspectionReferenceDetailBean>();

		// 基準となる検査基準を決定済み
		boolean isConfiguredStandard = false;

		// 検査基準管理
		for(String inspectionReferenceId: inspectionReferenceIdList) {

			// 検査基準詳細
			ArrayList<InspectionReferenceDetailBean> inspectionReferenceDetail = referenceModel
					.getInspectionReferenceDetailListByInspectionReferenceId(inspectionReferenceId);

			// The first reference with any labelled item becomes the standard: its details are
			// kept from the first one to the last labelled one, blanks in between included. Each
			// later reference adds only its labelled details.
			if (isConfiguredStandard) {
				// 基準以降の検査基準は項目ラベル名のある項目のみ取得
				for(InspectionReferenceDetailBean detail: inspectionReferenceDetail) {
					if (!CommonUtil.strIsEmpty(detail.getItemLabel())) {
						tableRows.add(detail);
					}
				}
			} else {
				// 項目ラベル名のある最も更新日時が新しい検査基準を基準とする
				ArrayList<InspectionReferenceDetailBean> tempList = new ArrayList<InspectionReferenceDetailBean>();
				boolean blankRequiredFlag = false;

				// 逆順（最後の項目ラベル名が入っているものから取得）
				for(int i = (inspectionReferenceDetail.size() - 1); i >= 0; i--) {
					// Walking backwards, blank details are skipped until a labelled one appears,
					// then everything is kept. Labels [A, blank, B, blank, blank] give B, blank,
					// A, which the reverse below turns into [A, blank, B].
					if (CommonUtil.strIsEmpty(inspectionReferenceDetail.get(i).getItemLabel())) {
						if (blankRequiredFlag) {
							tempList.add(inspectionReferenceDetail.get(i));
						}
					} else {
						// 項目ラベル名が入っているものより前の空欄部分も採用
						tempList.add(inspectionReferenceDetail.get(i));
						blankRequiredFlag = true;
					}
				}

				// すべて空白で配列が空になった場合
				if (tempList.size() == 0) continue;

				// 逆になっているので、正順に戻す
				Collections.reverse(tempList);
				// A reference whose details are all blank was skipped above, so the next reference
				// may still become the standard.
				tableRows.addAll(tempList);

				// 基準項目として認識済み
				isConfiguredStandard = true;
			}
		}

		//項目一覧制御用データを取得します。
		mExaminationHistoryListBeanList = new ArrayList<ExaminationHistoryListBean>();
		// 項目・単位の組み合わせをユニークで生成だが、項目・区分、項目・コード、下限値、上限値も判断基準となります。

		// データセット
		for(InspectionReferenceDetailBean detailBean: tableRows) {

			// 動物種別の下限値・上限値
			String lowerLimit = getLowerLimit(detailBean);
			// A row is shared only when item id, section, code, label, unit, both out-of-range
			// comments and both species limits all match; any difference, such as a changed upper
			// limit, gives a separate row.
			String upperLimit = getUpperLimit(detailBean);

			// 同一項目条件の検索
			ExaminationHistoryListBean existedBean = mExaminationHistoryListBeanList.stream()
					.filter(b -> StringUtils.equals(b.getItemId(), detailBean.getItemId()))
					.filter(b -> StringUtils.equals(b.getItemSection(), detailBean.getItemSection()))
					.filter(b -> StringUtils.equals(b.getItemCode(), detailBean.getItemCode()))
					.filter(b -> StringUtils.equals(b.getExaminationItem(), detailBean.getItemLabel()))
					.filter(b -> StringUtils.equals(b.getExaminationUnit(), detailBean.getUnitLabel()))
					.filter(b -> StringUtils.equals(b.getMinUnderComment(), detailBean.getMinUnderComment()))
					.filter(b -> StringUtils.equals(b.getMaxOverComment(), detailBean.getMaxOverComment()))
					.filter(b -> StringUtils.equals(b.getLowerLimit(), lowerLimit))
					.filter(b -> StringUtils.equals(b.getUpperLimit(), upperLimit))
					.findAny().orElse(null);

			// New row: copies the detail's fields and records its reference id. Results are
			// written only for records on this page whose reference id equals the detail's, so the
			// row stays blank under dates recorded with another reference.
			if (existedBean == null) {
				ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
				examinationHistoryListBean.setItemId(detailBean.getItemId());
				examinationHistoryListBean.setItemSection(detailBean.getItemSection());
				examinationHistoryListBean.setItemCode(detailBean.getItemCode());
				examinationHistoryListBean.setExaminationItem(detailBean.getItemLabel());
				examinationHistoryListBean.setExaminationUnit(detailBean.getUnitLabel());
				examinationHistoryListBean.setMinUnderComment(detailBean.getMinUnderComment());
				examinationHistoryListBean.setMaxOverComment(detailBean.getMaxOverComment());
				examinationHistoryListBean.setLowerLimit(lowerLimit);
				examinationHistoryListBean.setUpperLimit(upperLimit);
				examinationHistoryListBean.setInspectionMin(detailBean.getInspectionMin());
				examinationHistoryListBean.setInspectionMax(detailBean.getInspectionMax());
				examinationHistoryListBean.getInspectionReferenceIds().add(detailBean.getInspectionReferenceId());

				//1項目行に検査結果をセットします。
				for (int i = 0; i < 10; i++) {
					// 結果取得
					int examIndex = i + (10 * mPageNo);
					if (mExaminationList.size() <= examIndex) break;
					ExaminationBean examinationBean = mExaminationList.get(examIndex);
					if (! examinationBean.getReferenceId().equals(detailBean.getInspectionReferenceId())) continue;

					String examinationResult = (String) examinationBean.getFieldValue(detailBean.getItemId());

					Method setMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
					setMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
				}

				mExaminationHistoryListBeanList.add(examinationHistoryListBean);
			} else {
				//結果がある場合のみ既存行にセット
				for (int i = 0; i < 10; i++) {
					// 結果取得
					int examIndex = i + (10 * mPageNo);
					// Same page slice as the new-row branch: indexes 10*mPageNo to 10*mPageNo+9,
					// stopping at the end of the record list.
					if (mExaminationList.size() <= examIndex) break;
					ExaminationBean examinationBean = mExaminationList.get(examIndex);
					if (! examinationBean.getReferenceId().equals(detailBean.getInspectionReferenceId())) continue;

					final String examinationResult = (String) examinationBean.getFieldValue(detailBean.getItemId());

					// Empty results are skipped here, unlike for a new row, so a value already
					// written from another reference is not cleared.
					if (CommonUtil.strIsEmpty(examinationResult)) continue;

					Method setMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
					setMethod.invoke(existedBean, examinationResult != null ? examinationResult : "");
				}

				// Adding the reference id lets the CSV, list print and graph treat this
				// reference's records as belonging to the shared row.
				existedBean.getInspectionReferenceIds().add(detailBean.getInspectionReferenceId());
			}
		}

		//番号列のセット
		int number = 1;
		// Row numbers run from 1 in final row order, after merging.
		for(ExaminationHistoryListBean historyBean: mExaminationHistoryListBeanList) {
			historyBean.setNumber(number++);
		}

		// Same tick handling as the aggregation builder: reapply a sized array, or size a fresh
		// one after a search.
		if (mTargetItemCheckList.length != 0) {
			for (int i = 0; i < mExaminationHistoryListBeanList.size(); i++) {
				mExaminationHistoryListBeanList.get(i).setGraphCheckExaminationItem(mTargetItemCheckList[i]);
			}
		} else {
			mTargetItemCheckList = new boolean[mExaminationHistoryListBeanList.size()];
		}
	}
	
    /**
     * 鏡検一覧のrowデータを取得・設定するメソッド
     * @throws Exception 
     */
	private void getAndSetScatoscopyResultHistoryRowDataListMethod() throws Exception {
		
		// インスタンス生成
		mScatoscopyHistoryListBeanList = new ArrayList<>();
		
		// 鏡検一覧enumの開始
		for (ScatoscopyResultHistory item : ScatoscopyResultHistory.values()) {
			// インスタンス生成
			ScatoscopyHistoryListBean scatoscopyHistoryListBean = new ScatoscopyHistoryListBean();
			// スカトスコピーアイテムを表にセット
			if (!item.getIsDirectOrFlotation()) {
				// Direct and flotation items get the Common_BlankEm message in front so they show
				// indented; the CSV and the print bean use the same prefix.
				scatoscopyHistoryListBean.setScatoscopyItem(KikiApplication.Message.getMessage(item.getLabel()));
			} else {
				// 直接法または浮遊法を加える
				scatoscopyHistoryListBean.setScatoscopyItem(
					KikiApplication.Message.getMessage("Common_BlankEm")
					+ KikiApplication.Message.getMessage(item.getLabel()));
			}
			// カテゴリー
			if (!CommonUtil.strIsEmpty(item.getCategory()) &&
					!mScatoscopyResultDisplayMasterListMap.containsKey(item.getCategory())) {
				// Master items of each category are fetched once and kept in the map for the
				// controller's lifetime, so later pages, searches, CSV and printing reuse them.
				ArrayList<MasterItemBean> masterItemBeanList = MasterModel.getItemList(item.getCategory());
				mScatoscopyResultDisplayMasterListMap.put(item.getCategory(), masterItemBeanList);
			}
			// 見出し以外の場合のみ検査結果を設定する
			if (!item.getIsHeading()) {
				// Heading items get no result columns. The record index is i + 10*mPageNo, as in
				// the other builders.
				for (int i = 0; i < 10; i++) {
					// 検査結果リストの番号をセット
					int examIndex = i + 10 * mPageNo;
					// 検査結果リストの範囲外の場合は終了
					if (mExaminationList.size() <= examIndex) {
						break;
					}
					// 検査結果リストから1個ずつ取得
					ExaminationBean examinationBean = mExaminationList.get(examIndex);
					// DB側から対応するプロパティを取得
					String examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
					// 検査結果文字列が空の場合はスキップ
					if (!CommonUtil.strIsEmpty(examinationResult)) {
						// 格納場所
						ArrayList<String> list = new ArrayList<>();
						// A stored result is a comma-separated list of integer master ids; each id
						// is replaced by its master label and the labels joined with 、. Ids
						// missing from the category are dropped, so 2,9 with only id 2 known shows
						// one label; a part that is not an integer throws NumberFormatException
						// and stops the build.
						String[] results = examinationResult.split(",");
						for (String result: results) {
							// シートに表示するため、数値に応じたmessage文字列を取得
							int resultInt = Integer.parseInt(result);
							MasterItemBean filterBean = mScatoscopyResultDisplayMasterListMap.get(item.getCategory()).stream()
									.filter(displayMaster -> displayMaster.getItemId() == resultInt)
									.findFirst()
									.orElse(null);
							if (filterBean != null) {
								list.add(filterBean.getLabel());
							}
						}
						// 取得した文字列リストを連結してstringに
						examinationResult = CommonUtil.join(list, "、");
					}
					// 検査結果の設定 (基本的にcolumnというプレフィックスが付く)
					Method setMethod = ScatoscopyHistoryListBean.class.getMethod("setScatoscopyResultColumn" + (i + 1), String.class);
					setMethod.invoke(scatoscopyHistoryListBean, examinationResult != null ? examinationResult : "");
				}
			}
			// 設定された鏡検一覧のrowデータをリストへ追加
			mScatoscopyHistoryListBeanList.add(scatoscopyHistoryListBean);
		}
		// 番号の設定
		int number = 1;
		// Numbers follow enum order, heading rows included.
		for (ScatoscopyHistoryListBean historyBean : mScatoscopyHistoryListBeanList) {
			historyBean.setNumber(number++);
		}
	}
	
    /**
     * 尿検査のrowデータを取得・設定するメソッド
     * @throws Exception 
     */
    private void getAndSetUrineAnalysisResultHistoryRowDataListMethod() throws Exception {
    	
    	// インスタンス生成
    	mUrineAnalysisHistoryListBeanList = new ArrayList<>();
    	
    	// 尿検査一覧enumの開始
    	for (UrinalysisResultHistory item : UrinalysisResultHistory.values()) {
    		// インスタンス生成
    		UrineAnalysisHistoryListBean urineAnalysisHistoryListBean = new UrineAnalysisHistoryListBean();
    		// 尿検査アイテムを表にセット
    		urineAnalysisHistoryListBean.setUrineAnalysisItem(KikiApplication.Message.getMessage(item.getLabel()));
    		// カテゴリー
    		if(!CommonUtil.strIsEmpty(item.getCategory()) &&
    				!mUrinalysisResultDisplayMasterListMap.containsKey(item.getCategory())) {
    			// カテゴリーからMasterItemを取得
    			ArrayList<MasterItemBean> masterItemBeanList = MasterModel.getItemList(item.getCategory());
    			// マップにセット
    			mUrinalysisResultDisplayMasterListMap.put(item.getCategory(), masterItemBeanList);
    		}
			// Unlike the scatoscopy builder there are no heading rows here: every enum item gets
			// up to ten result columns.
			for (int i = 0; i < 10; i++) {
				// 検査結果リストの番号をセット
				int examIndex = i + 10 * mPageNo;
				// ページに収まらない場合はスキップさせるためにここでbreak
				if (mExaminationList.size() <= examIndex) {
    				break;
    			}
    			// 検査結果リストから1個ずつ取得
    			ExaminationBean examinationBean = mExaminationList.get(examIndex);
    			// DB側から対応するプロパティを取得
    			String examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
    			// カテゴリーがある場合はマスタのラベルに変換する
    			if (!CommonUtil.strIsEmpty(item.getCategory()) && !CommonUtil.strIsEmpty(examinationResult)) {
    				// 検索用変数
    				int examinationResultInt = Integer.parseInt(examinationResult);
    				// シートに表示するため、数値に応じたmessage文字列を取得
	    			MasterItemBean filterBean = mUrinalysisResultDisplayMasterListMap.get(item.getCategory()).stream()
							.filter(displayMaster -> displayMaster.getItemId() == examinationResultInt)
							.findFirst()
							.orElse(null);
	    			// nullチェック
    				examinationResult = (filterBean != null ? filterBean.getLabel() : "");
    			}
				// 検査結果の設定 (基本的にcolumnというプレフィックスが付く)
				Method setMethod = UrineAnalysisHistoryListBean.class.getMethod("setUrineAnalysisResultColumn" + (i + 1), String.class);
				// Items with a category store one integer master id, converted above to its label
				// or to an empty string when no master matches; items without a category show the
				// stored text as it is.
				setMethod.invoke(urineAnalysisHistoryListBean, examinationResult != null ? examinationResult : "");
			}
			// 設定された尿検査一覧のrowデータをリストへ追加
			mUrineAnalysisHistoryListBeanList.add(urineAnalysisHistoryListBean);
    	}
		// 番号の設定
		int number = 1;
		// Numbers follow enum order.
		for (UrineAnalysisHistoryListBean historyBean : mUrineAnalysisHistoryListBeanList) {
			historyBean.setNumber(number++);
		}
    }

	/**
	 * コントロールの値をエラーチェックする
	 */
	private void validate() {

		// 日付フォーマット
		String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");

		// バリデーションエラーを一度クリアする
		setErrorMsg(new ArrayList<String>());

		// 各入力コントロールの検証
		validate(mInspectionDateStart);
		// Both date boxes go through the base class field check before the range check.
		validate(mInspectionDateEnd);

		// The range check runs only when the field checks reported nothing and both boxes are
		// filled; equal dates pass, and a start later than the end adds one error.
		if (getErrorMsg().size() == 0) {
			// 始まり終わりの比較処理
			if (mInspectionDateStart.getText().length() > 0 && mInspectionDateEnd.getText().length() > 0) {
				// Stringから日付へパース
				Date dateStart = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateStart.getText());
				Date dateEnd = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateEnd.getText());
				// 比較
				if (dateStart.getTime() > dateEnd.getTime()) {
					// 日付の大小関係が逆です
					addErrValidateMsg("InspectionResuttHistory_InspectionDate_Input_Error");
				}
			}
		}
	}

	/**
	 * 検査結果一覧テーブルを初期化する
	 */
	private void initExaminationListTableView() {
		
		// 検査結果一覧テーブルの空データ表示メッセージを設定
		mInspectionResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
		// カラムの生成
		createGraphCheckExaminationItemColumn();
		// Column factories are set once at startup; later searches and page moves only replace
		// table items.
		createExaminationItemColumn();
		createExaminationUnitColumn();
		createExaminationResultColumn1();
		createExaminationResultColumn2();
		createExaminationResultColumn3();
		createExaminationResultColumn4();
		createExaminationResultColumn5();
		createExaminationResultColumn6();
		createExaminationResultColumn7();
		createExaminationResultColumn8();
		createExaminationResultColumn9();
		createExaminationResultColumn10();
		
		// 鏡検一覧テーブルの空データ表示メッセージを設定
		mScatoscopyResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
		// カラムの生成
		createScatoscopyItemColumn();
		createScatoscopyResultColumn1();
		createScatoscopyResultColumn2();
		createScatoscopyResultColumn3();
		createScatoscopyResultColumn4();
		createScatoscopyResultColumn5();
		createScatoscopyResultColumn6();
		createScatoscopyResultColumn7();
		createScatoscopyResultColumn8();
		createScatoscopyResultColumn9();
		createScatoscopyResultColumn10();
		
		// 尿検査一覧テーブルの空データ表示メッセージを設定
		mUrineAnalysisResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
		// カラムの生成
		createUrineAnalysisItemColumn();
		createUrineAnalysisResultColumn1();
		createUrineAnalysisResultColumn2();
		createUrineAnalysisResultColumn3();
		createUrineAnalysisResultColumn4();
		createUrineAnalysisResultColumn5();
		createUrineAnalysisResultColumn6();
		createUrineAnalysisResultColumn7();
		createUrineAnalysisResultColumn8();
		createUrineAnalysisResultColumn9();
		createUrineAnalysisResultColumn10();
	}
	
	/**
	 * Graph tick column: each cell shows a checkbox whose state comes from the row's
	 * graphCheckExaminationItem value.
	 */
	private void createGraphCheckExaminationItemColumn() {
		// テーブルのカラムのソート設定を無効にする
		mItemSection.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。
		mItemSection.setCellValueFactory(new PropertyValueFactory<>("graphCheckExaminationItem"));
		// カラム内のセルにCheckBoxを表示する。
		mItemSection.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,IdObjectBean>,
				TableCell<InspectionResultHistoryTableViewData,IdObjectBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,IdObjectBean> call(TableColumn<InspectionResultHistoryTableViewData,IdObjectBean> param) {
						TableCell<InspectionResultHistoryTableViewData, IdObjectBean> cell = new TableCell<InspectionResultHistoryTableViewData, IdObjectBean>() {
							@Override
							public void updateItem(IdObjectBean item, boolean empty) {
								if (item != null) {
									// セルにCheckBoxを表示する。 
									CheckBox check = new CheckBox();
									
									// 上限・下限が両方設定されている項目のみ操作可能にする
									boolean disableFlag = true;
									// The box is usable only when the row's inspection min and max
									// are both non-empty, because the graph builders parse them as
									// the Y-axis range. The row is found by matching its modify
									// uuid to the cell item's uuid.
									for (int i = 0; i < mInspectionResultTable.getItems().size(); i++) {
										if (mInspectionResultTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											ExaminationHistoryListBean bean = mInspectionResultTable.getItems().get(i).examinationHistoryListBeanProperty().getValue();
											if (!bean.getInspectionMax().isEmpty() && !bean.getInspectionMin().isEmpty()) {
												disableFlag = false;
											}
										}
									}
									// falseである場合、下記処理を実行可能にする
									if (!disableFlag) {
										// 現在の値でチェック状態を設定する
										if ((Boolean) item.getValue()) {
											// A ticked box stays enabled so it can be unticked,
											// while an unticked box is disabled once four items
											// are ticked.
											check.setSelected(true);
										}  else {
											check.setSelected(false);
											// 選択済みが4個の場合、未選択のチェックボックスは操作不可にする
											if (mItemCheckCount == SELECT_ITEM_MAX) {
												check.setDisable(true);
											}
										}
										// チェックが操作された時のイベントのハンドリング
										check.selectedProperty().addListener(new ChangeListener<Boolean>() {
											// On change, the row's slot in mTargetItemCheckList
											// and its row bean are updated, the counter moves by
											// one, both print buttons are re-evaluated and the
											// table items are replaced, which recreates every cell
											// so the four-item limit reaches the other boxes.
											@Override
								    		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
												// チェック状況をmTargetItemCheckListにフラグ設定する
												for (int i = 0; i < mInspectionResultTable.getItems().size(); i++) {
													if (mInspectionResultTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
														// ON/OFF true/falseの設定
														mTargetItemCheckList[i] = newVal;
														// Listの中身編集
														mExaminationHistoryListBeanList.get(i).setGraphCheckExaminationItem(mTargetItemCheckList[i]);
														// mItemCheckCountの取り扱い
														if (newVal) { // 新しい値がONになった場合
															// カウントの加算
															mItemCheckCount++;
														} else {
															// カウントの減算
															mItemCheckCount--;
														}
														// 印刷(グラフ付き)ボタンの有効無効の設定
														setPrintGraphButton();
														// 印刷(一覧)ボタンの有効無効の設定
														setPrintListButton();
														// 検査結果一覧テーブルを再設定する
														setInspectionResultTable();
														break;
													}
												}
												// アイテムに値を設定
												item.setValue(newVal);
								    		}
								    	});
									} else {
										// 操作不可の場合、セルをdisableにする
										check.setDisable(true);
									}
									setGraphic(check);
								} else {
									setGraphic(null);
								}
							}
						};
						// スタイルクラスの設定
						cell.getStyleClass().add("listitem");
						cell.getStyleClass().add("form-s");
						// 中央寄せ
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				});
	}

	/**
	 * Item-name column: a label with the same text as its tooltip; a failure reading the bean
	 * leaves the cell empty.
	 */
	private void createExaminationItemColumn() {
		// テーブルのカラムのソート設定を無効にする。
		mInspectionItemColumn.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。
		mInspectionItemColumn.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// カラム内のセルにツールチップ付きのラベルを表示する。
		mInspectionItemColumn.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								// A null item means an empty or reused row, so the graphic is
								// cleared rather than left over from another row.
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getExaminationItem()); 
										Label label = new Label(item.getExaminationItem()); 
										label.setTooltip(tooltip); 
										setGraphic(label); 										
									} catch (Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を左詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});
	}

	/**
	 * Unit column, built the same way as the item-name column from getExaminationUnit.
	 */
	private void createExaminationUnitColumn() {
		// テーブルのカラムのソート設定を無効にする。
		mUnitColumn.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。
		mUnitColumn.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// カラム内のセルにツールチップ付きのラベルを表示する。
		mUnitColumn.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getExaminationUnit()); 
										Label label = new Label(item.getExaminationUnit()); 
										label.setTooltip(tooltip); 
										setGraphic(label); 						
									} catch (Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を左詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});
	}

	/**
	 * Result column 1 shows getExaminationResultColumn1 with a text colour from getColor using the
	 * row's species limits; columns 2 to 10 repeat this with their own getter.
	 */
	private void createExaminationResultColumn1() {
		// テーブルのカラムのソート設定を無効にする。 
		mInspectionResultColumn1.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。 
		mInspectionResultColumn1.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// セルに検査値のラベルを表示する。 
		mInspectionResultColumn1.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					// Every column reads the same examinationHistoryListBean property, so each
					// cell receives the whole row bean and picks its own column getter.
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getExaminationResultColumn1());
										Label label = new Label(item.getExaminationResultColumn1());
										label.setTooltip(tooltip);
										// 基準値に応じた文字色を設定
										label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn1()));										
										setGraphic(label); 
									} catch(Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を右詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_RIGHT);
						return cell;
					}
				});
	}

	/**
	 * Same layout as column 1 for the second date of the page; an empty result still gets a colour
	 * from getColor.
	 */
	private void createExaminationResultColumn2() {
		// テーブルのカラムのソート設定を無効にする。 
		mInspectionResultColumn2.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。 
		mInspectionResultColumn2.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// セルに検査値のラベルを表示する。 
		mInspectionResultColumn2.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getExaminationResultColumn2());
										Label label = new Label(item.getExaminationResultColumn2());
										label.setTooltip(tooltip);
										// 基準値に応じた文字色を設定
										label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn2()));										
										setGraphic(label);
									} catch(Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を右詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_RIGHT);
						return cell;
					}
				});
	}
    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn3() {

        // ソート無効
        mInspectionResultColumn3.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn3.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn3.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {

                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn3());
                                Label label = new Label(item.getExaminationResultColumn3());
                                label.setTooltip(tooltip);
                                // The colour depends on the row's limits as well as this column's
                                // value, so one value can colour differently in different rows.
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn3()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn4() {
        // ソート無効
        mInspectionResultColumn4.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn4.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn4.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn4());
                                Label label = new Label(item.getExaminationResultColumn4());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn4()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn5() {
        // ソート無効
        mInspectionResultColumn5.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn5.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn5.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn5());
                                Label label = new Label(item.getExaminationResultColumn5());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn5()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn6() {
        // ソート無効
        mInspectionResultColumn6.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn6.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn6.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn6());
                                Label label = new Label(item.getExaminationResultColumn6());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn6()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn7() {
        // ソート無効
        mInspectionResultColumn7.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn7.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn7.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn7());
                                Label label = new Label(item.getExaminationResultColumn7());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn7()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn8() {
        // ソート無効
        mInspectionResultColumn8.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn8.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn8.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn8());
                                Label label = new Label(item.getExaminationResultColumn8());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn8()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn9() {
        // ソート無効
        mInspectionResultColumn9.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn9.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn9.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn9());
                                Label label = new Label(item.getExaminationResultColumn9());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn9()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn10() {
        // ソート無効
        mInspectionResultColumn10.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn10.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn10.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn10());
                                Label label = new Label(item.getExaminationResultColumn10());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn10()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便項目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyItemColumn() {
        // ソート無効
        mScatoscopyItemColumn.setSortable(false);
        // 列のセル値を設定
        mScatoscopyItemColumn.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便項目)
        mScatoscopyItemColumn.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {


                        // Scatoscopy item names, including the em-space prefix of direct and
                        // flotation items, are shown left-aligned with a matching tooltip.
                        if (item != null) {
                            try {
                                // 検便項目を設定する
                                Tooltip tooltip = new Tooltip(item.getScatoscopyItem());
                                Label label = new Label(item.getScatoscopyItem());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }

                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便結果一番目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyResultColumn1() {
        // ソート無効
        mScatoscopyResultColumn1.setSortable(false);
        // 列のセル値を設定
        mScatoscopyResultColumn1.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便結果)
        mScatoscopyResultColumn1.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 検便結果(ツールチップでは読点を改行に置換)
                                String scatoscopyResultColumn1 = item.getScatoscopyResultColumn1().replace("\u3001", KikiApplication.Message.getMessage("Common_Changeline"));
                                // The label keeps the 、-joined text, while the tooltip replaces
                                // each U+3001 with the Common_Changeline message so every master
                                // label gets its own line.
                                Tooltip tooltip = new Tooltip(scatoscopyResultColumn1);
                                Label label = new Label(item.getScatoscopyResultColumn1());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便結果二番目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyResultColumn2() {
        // ソート無効
        mScatoscopyResultColumn2.setSortable(false);
        // 列のセル値を設定
        mScatoscopyResultColumn2.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便結果)
        mScatoscopyResultColumn2.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // Same as column 1: the label shows the joined text and the
                                // tooltip splits it at each 、.
                                String scatoscopyResultColumn2 = item.getScatoscopyResultColumn2().replace("\u3001", KikiApplication.Message.getMessage("Common_Changeline"));
                                // 検便結果(ツールチップでは読点を改行に置換)
                                Tooltip tooltip = new Tooltip(scatoscopyResultColumn2);
                                Label label = new Label(item.getScatoscopyResultColumn2());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便結果三番目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyResultColumn3() {
        // ソート無効
        mScatoscopyResultColumn3.setSortable(false);
        // 列のセル値を設定
        mScatoscopyResultColumn3.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便結果)
        mScatoscopyResultColumn3.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 検便結果(ツールチップでは読点を改行に置換)
                                String scatoscopyResultColumn3 = item.getScatoscopyResultColumn3().replace("\u3001", KikiApplication.Message.getMessage("Common_Changeline"));
                                Tooltip tooltip = new Tooltip(scatoscopyResultColumn3);
                                Label label = new Label(item.getScatoscopyResultColumn3());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }

	/**
	 * 定性結果4列作成
	 */
	private void createScatoscopyResultColumn4(){
		mScatoscopyResultColumn4.setSortable(false);
		
		mScatoscopyResultColumn4.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn4
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// Same tooltip splitting as columns 1 to 3; here the
										// separator is written as a literal 、 instead of an
										// escape.
										String result = item.getScatoscopyResultColumn4().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn4());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果5列作成
	 */
	private void createScatoscopyResultColumn5(){
		mScatoscopyResultColumn5.setSortable(false);
		
		mScatoscopyResultColumn5.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn5
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn5().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn5());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果6列作成
	 */
	private void createScatoscopyResultColumn6(){
		mScatoscopyResultColumn6.setSortable(false);
		
		mScatoscopyResultColumn6.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn6
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn6().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn6());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果7列作成
	 */
	private void createScatoscopyResultColumn7(){
		mScatoscopyResultColumn7.setSortable(false);
		
		mScatoscopyResultColumn7.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn7
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn7().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn7());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果8列作成
	 */
	private void createScatoscopyResultColumn8(){
		mScatoscopyResultColumn8.setSortable(false);
		
		mScatoscopyResultColumn8.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn8
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn8().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn8());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果9列作成
	 */
	private void createScatoscopyResultColumn9(){
		mScatoscopyResultColumn9.setSortable(false);
		
		mScatoscopyResultColumn9.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn9
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn9().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn9());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果10列作成
	 */
	private void createScatoscopyResultColumn10(){
		mScatoscopyResultColumn10.setSortable(false);
		
		mScatoscopyResultColumn10.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn10
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn10().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn10());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査キー列作成
	 */
	private void createUrineAnalysisItemColumn(){
		// Urine item-name column, built like the scatoscopy one from getUrineAnalysisItem.
		mUrineAnalysisItemColumn.setSortable(false);
		
		mUrineAnalysisItemColumn.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisItemColumn
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisItem());
										Label label = new Label(item.getUrineAnalysisItem());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査結果1列作成
	 */
	private void createUrineAnalysisResultColumn1(){
		mUrineAnalysisResultColumn1.setSortable(false);
		
		mUrineAnalysisResultColumn1.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn1
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// Urine result cells show the converted label or raw value
										// as it is, without colouring.
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn1());
										Label label = new Label(item.getUrineAnalysisResultColumn1());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査結果2列作成
	 */
	private void createUrineAnalysisResultColumn2(){
		mUrineAnalysisResultColumn2.setSortable(false);
		
		mUrineAnalysisResultColumn2.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn2
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn2());
										Label label = new Label(item.getUrineAnalysisResultColumn2());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査結果3列作成
	 */
	private void createUrineAnalysisResultColumn3(){
		mUrineAnalysisResultColumn3.setSortable(false);
		
		mUrineAnalysisResultColumn3.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn3
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn3());
										Label label = new Label(item.getUrineAnalysisResultColumn3());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
								}
							}
						};
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}

				});
	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn4() {

		mUrineAnalysisResultColumn4.setSortable(false);
		mUrineAnalysisResultColumn4.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn4.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn4());
								Label label = new Label(item.getUrineAnalysisResultColumn4());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn5() {

		mUrineAnalysisResultColumn5.setSortable(false);
		mUrineAnalysisResultColumn5.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn5.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn5());
								Label label = new Label(item.getUrineAnalysisResultColumn5());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn6() {

		mUrineAnalysisResultColumn6.setSortable(false);
		mUrineAnalysisResultColumn6.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn6.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn6());
								Label label = new Label(item.getUrineAnalysisResultColumn6());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn7() {

		mUrineAnalysisResultColumn7.setSortable(false);
		mUrineAnalysisResultColumn7.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn7.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn7());
								Label label = new Label(item.getUrineAnalysisResultColumn7());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn8() {

		mUrineAnalysisResultColumn8.setSortable(false);
		mUrineAnalysisResultColumn8.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn8.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn8());
								Label label = new Label(item.getUrineAnalysisResultColumn8());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn9() {

		mUrineAnalysisResultColumn9.setSortable(false);
		mUrineAnalysisResultColumn9.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn9.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn9());
								Label label = new Label(item.getUrineAnalysisResultColumn9());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn10() {

		mUrineAnalysisResultColumn10.setSortable(false);
		mUrineAnalysisResultColumn10.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn10.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn10());
								Label label = new Label(item.getUrineAnalysisResultColumn10());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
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
			}

		});

	}

	// 各セルの色を決定する。
	private String getColor(String lowerLimit, String upperLimit, String resultValue) {

		// Turns the code from ExaminationModel.getColor into an inline CSS text fill for a result
		// label: codes 1, 2 and 3 each have their own colour, and every other code falls back to
		// #000000.
		int fontColor = ExaminationModel.getColor(lowerLimit, upperLimit, resultValue);

		if (fontColor == 1) {
			return "-fx-text-fill: #FF0000";
		} else if (fontColor == 2) {
			return "-fx-text-fill: #0000FF";
		} else if (fontColor == 3) {
			return "-fx-text-fill: #008800";
		}

		return "-fx-text-fill: #000000";
	}

	// 「前」ボタンの処理
	@FXML
	private void onClickPrevButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));

		try {

			// Nothing changes on page 0; otherwise the page is decremented before headers and rows
			// are rebuilt so both read the new page.
			if (mPageNo > 0) {

				mPageNo--;

				// 指定期間情報設定
				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					// Headers are set first; the row builders read mPageNo, not the headers.
					setScatoscopyExaminationDate();

					// 検査結果の取得
					getAndSetScatoscopyResultHistoryRowDataListMethod();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					setUrineAnalysisExaminationDate();

					// 検査結果の取得
					getAndSetUrineAnalysisResultHistoryRowDataListMethod();

				} else {

					// The method captured at Display time chooses the builder, so every page is
					// built the same way as page 0.
					setExaminationDate();

					// 選択されたプルダウンの値によって方式を変更
					if (mIsMethodHistory) {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByHistoryMethod();

					} else {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByAggregationMethod();
					}
				}

				// After the rows, the checkboxes take the stored flags for the new page, are all
				// enabled, and those under blank headers are disabled again.
				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					// 検査記録履歴表への設定
					setScatoscopyResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setScatoscopyDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setScatoscopyDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setScatoscopyDateCheckDisableByLabel();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					// 検査記録履歴表への設定
					setUrineAnalysisResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setUrineAnalysisDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setUrineAnalysisDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setUrineAnalysisDateCheckDisableByLabel();

				} else {

					// 検査記録履歴表への設定
					setInspectionResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setDateCheckDisableByLabel();
				}
			}

			// 「前」「後」ボタン状態設定
			setPrevNextButton();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamination"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));

	}

	// 「後」ボタンの処理
	@FXML
	private void onClickNextButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));

		try {

			// Moves only while another page exists: with 35 records getAllPage returns 4, so the
			// last move is from page 2 to page 3.
			if ((mPageNo + 1) < getAllPage()) {

				mPageNo++;

				// 指定期間情報設定
				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					setScatoscopyExaminationDate();

					// 検査結果の取得
					getAndSetScatoscopyResultHistoryRowDataListMethod();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					setUrineAnalysisExaminationDate();

					// 検査結果の取得
					getAndSetUrineAnalysisResultHistoryRowDataListMethod();

				} else {

					setExaminationDate();

					// 選択されたプルダウンの値によって方式を変更
					if (mIsMethodHistory) {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByHistoryMethod();

					} else {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByAggregationMethod();
					}
				}

				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					// 検査記録履歴表への設定
					setScatoscopyResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setScatoscopyDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setScatoscopyDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setScatoscopyDateCheckDisableByLabel();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					// 検査記録履歴表への設定
					setUrineAnalysisResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setUrineAnalysisDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setUrineAnalysisDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setUrineAnalysisDateCheckDisableByLabel();

				} else {

					// 検査記録履歴表への設定
					setInspectionResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setDateCheckDisableByLabel();
				}
			}

			// 「前」「後」ボタン状態設定
			setPrevNextButton();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamination"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));

	}

	// 全ページ数の取得（1ページ10件）
	private int getAllPage() {

		// Ceiling of count/10: 35 records give 4 pages, 40 give 4, and 0 gives 0.
		int count = Integer.parseInt(mCount.getText());
		int totalPage = 0;

		if (count > 0) {

			if ((count % 10) == 0) {

				totalPage = count / 10;

			} else {

				totalPage = (count / 10) + 1;
			}
		}

		return totalPage;
	}

	// 「前」「後」ボタンの状態設定
	private void setPrevNextButton() {

		// 全データの件数取得
		int count = Integer.parseInt(mCount.getText());

		// With no records both buttons are off. Otherwise Prev is off on page 0 and Next is off on
		// the last page, so a single page disables both.
		if (count == 0) {

			mPrevButton.setDisable(true);
			mNextButton.setDisable(true);

		} else {

			if (mPageNo == 0) {

				mPrevButton.setDisable(true);
			} else {

				mPrevButton.setDisable(false);
			}

			if ((mPageNo + 1) == getAllPage()) {

				mNextButton.setDisable(true);
			} else {

				mNextButton.setDisable(false);
			}

		}
	}

	// 「CSV出力」クリックの処理
	@FXML
	private void onDownloadButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

		//動物情報ヘッダー
		String[] animalHeader = createDownloadAnimalHeaderData();
		//検査記録ヘッダー
		String[] examinationHeader = createDownloadExaminationHeaderData(mSearchValueInspectionReferenceId);

		// Headers are built outside the try; a failure in the data builders or file writing is
		// logged and shown, and that path returns before the END audit entry.
		try {

			//動物情報データ
			ArrayList<String[]> animalData = createDownloadAnimalData();

			//検査記録データ
			ArrayList<String[]> examinationData = null;

			// The data builder follows the reference id and method of the last accepted search,
			// the same id the examination header was built from.
			if (mSearchValueInspectionReferenceId.equals("11990002")) {

				examinationData = createDownloadScatoscopyDataMethod();

			} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

				examinationData = createDownloadUrineAnalysisDataMethod();

			} else if (mIsMethodHistory) {

				examinationData = createDownloadExaminationDataByHistoryMethod();

			} else {

				examinationData = createDownloadExaminationDataByAggregationMethod();

			}

			//動物情報欄と検査記録欄の2つに別れたCSVを作成
			CommonUtil.createMultiCsvFile(getStageName(), new String[][] { animalHeader, examinationHeader }, animalData, examinationData);

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));

			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));

	}

	/**
	 * 検査結果CSVの見出しのヘッダーを作成
	 * @return CSVファイル見出しヘッダーの文字列配列
	 */
	private String[] createDownloadAnimalHeaderData() {

		//カラム数
		String[] header = new String[7];

		//カルテ番号
		header[0] = KikiApplication.Message.getMessage("CSVHeader_Inspection_KarteNo");

		//動物名
		header[1] = KikiApplication.Message.getMessage("CSVHeader_Inspection_AnimalName");

		//飼育者名
		header[2] = KikiApplication.Message.getMessage("CSVHeader_Inspection_KeeperName");

		//種
		header[3] = KikiApplication.Message.getMessage("CSVHeader_Inspection_Species");

		//クラス
		header[4] = KikiApplication.Message.getMessage("CSVHeader_Inspection_Class");

		//開始日
		header[5] = KikiApplication.Message.getMessage("CSVHeader_Inspection_StartDate");

		//終了日
		header[6] = KikiApplication.Message.getMessage("CSVHeader_Inspection_EndDate");

		// Seven columns, in the same order as the values in createDownloadAnimalData.
		return header;
	}

	/**
	 * Examination section header: item label, then for groups other than 11990002 and 11990003 the
	 * unit, both species limits and the graph min and max, then one column per loaded record
	 * across all pages, empty for a record without a date.
	 */
	private String[] createDownloadExaminationHeaderData(String referenceGroupId) {
		List<String> resultList = new ArrayList<String>();
		
		// 検査項目名
		resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_ItemLabel"));
		
		if (!referenceGroupId.equals("11990002") && !referenceGroupId.equals("11990003")) {
			// 検査単位
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_UnitLabel"));

			// 基準値（下限）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_LowerLimit"));

			// 基準値（上限）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_UpperLimit"));

			// 折れ線グラフ用（最小）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_Min"));

			// 折れ線グラフ用（最大）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_Max"));
		}

		// 検査日リスト
		for( ExaminationBean bean : mExaminationList) {
			Date examinationDate = bean.getExaminationDate();
			if( examinationDate == null ) {
				resultList.add("");
			} else {
				resultList.add(mExaminationDateFormat.format(examinationDate));
			}
		}

		return resultList.toArray(new String[0]);
	}

	/**
	 * One-row animal section built from the labels on screen and the search values saved by the
	 * last accepted search.
	 */
	private ArrayList<String[]> createDownloadAnimalData() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] animalData = {
			mKarteNo.getText(),  // カルテNo
			mAnimalName.getText(),  // 動物名
			mKeeperName.getText(),  // 飼い主名
			mSpecies.getText(),  // 種類
			mSearchValueInspectionClass, 		// 区分分類
			mSearchValueInspectionDateStart, 	// 検査日(開始)
			mSearchValueInspectionDateEnd, 	// 検査日(終了)
		};
		
		resultList.add(animalData);
		
		return resultList;
	}

	/**
	 * One CSV row per detail of the selected reference, with values from every loaded record
	 * rather than the current page; a null value stays null in the array and a reflection failure
	 * writes ERROR.
	 */
	private ArrayList<String[]> createDownloadExaminationDataByAggregationMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for( InspectionReferenceDetailBean inspectionDetailBean : mInspectionReferenceDetailList) {
			List<String> result = new ArrayList<String>();

			// 検査項目名
			result.add(inspectionDetailBean.getItemLabel());

			// 検査単位
			result.add(inspectionDetailBean.getUnitLabel());

			// 基準値（下限・上限）
			switch( mAnimalBean.getSpecies() ) {
			case 10990001: //犬
				result.add(inspectionDetailBean.getLowerLimitDog());
				result.add(inspectionDetailBean.getUpperLimitDog());
				break;
			case 10990002: //猫
				result.add(inspectionDetailBean.getLowerLimitCat());
				result.add(inspectionDetailBean.getUpperLimitCat());
				break;
			case 10990005: //ウサギ
				result.add(inspectionDetailBean.getLowerLimitRabbit());
				result.add(inspectionDetailBean.getUpperLimitRabbit());
				break;
			default:
				result.add(inspectionDetailBean.getLowerLimitOther());
				result.add(inspectionDetailBean.getUpperLimitOther());
				break;
			}

			// 折れ線グラフ用(min)
			result.add(inspectionDetailBean.getInspectionMin());

			// 折れ線グラフ用(max)
			result.add(inspectionDetailBean.getInspectionMax());

			// 検査データ（検査日リスト）
			for( ExaminationBean examinationBean : mExaminationList) {
				try {
					result.add((String)examinationBean.getFieldValue(inspectionDetailBean.getItemId()));
				} catch ( ReflectiveOperationException e) {
					result.add("ERROR");
				}
			}
			resultList.add(result.toArray(new String[0]));
		}
		return resultList;
	}

	/**
	 * One CSV row per row bean; a record contributes its value only when its reference id is in
	 * the row's reference set, otherwise the cell is empty.
	 */
	private ArrayList<String[]> createDownloadExaminationDataByHistoryMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for( ExaminationHistoryListBean bean : mExaminationHistoryListBeanList) {
			List<String> result = new ArrayList<String>();

			// 検査項目名
			result.add(bean.getExaminationItem());

			// 検査単位
			result.add(bean.getExaminationUnit());

			// 基準値（下限）
			result.add(bean.getLowerLimit());

			// 基準値（上限）
			result.add(bean.getUpperLimit());

			// 折れ線グラフ用(min)
			result.add(bean.getInspectionMin());

			// 折れ線グラフ用(max)
			result.add(bean.getInspectionMax());

			// 検査データ（検査日リスト）
			for( ExaminationBean examinationBean : mExaminationList) {
				try {
					// 対象の検査参照IDの検査のみデータを出力する
					if (bean.getInspectionReferenceIds().contains(examinationBean.getReferenceId())) {
						result.add((String)examinationBean.getFieldValue(bean.getItemId()));
					} else {
						result.add("");
					}							
				} catch ( ReflectiveOperationException e) {
					result.add("ERROR");
				}
			}
			resultList.add(result.toArray(new String[0]));
		}
		return resultList;
	}

	/**
	 * One CSV row per enum item: heading rows are padded with an empty cell per record, and result
	 * ids become 、-joined labels as on screen, read from the category cache filled while building
	 * the screen rows.
	 */
	private ArrayList<String[]> createDownloadScatoscopyDataMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();

		for( ScatoscopyResultHistory item : ScatoscopyResultHistory.values()) {
			List<String> result = new ArrayList<String>();
	
			if (!item.getIsDirectOrFlotation()) {
				// 通常の項目
				result.add(KikiApplication.Message.getMessage(item.getLabel()));			
			} else {
				// 直接法・浮遊法の項目は全角スペースを付与
				result.add(KikiApplication.Message.getMessage("Common_BlankEm") + KikiApplication.Message.getMessage(item.getLabel()));
			}

			if( item.getIsHeading() ) {
				for( ExaminationBean examinationBean : mExaminationList) {
					result.add("");
				}
			} else {
				for( ExaminationBean examinationBean : mExaminationList) {
					try {
						String examinationResult = (String)examinationBean.getFieldValue(item.getResultDbFieldName());
						// 区切り文字であるカンマで結果を分割
						if( !CommonUtil.strIsEmpty(examinationResult) ) {
							ArrayList<String> list = new ArrayList<String>();
							for( String scatoscopyResult : examinationResult.split(",")) {
								int resultInt = Integer.parseInt(scatoscopyResult);
								MasterItemBean filterBean = mScatoscopyResultDisplayMasterListMap.get(item.getCategory()).stream()
										.filter(displayMaster -> displayMaster.getItemId()==resultInt).findFirst().orElse(null);
								if( filterBean != null ) {
									list.add(filterBean.getLabel());
								}
							}
							examinationResult = CommonUtil.join(list, "、");
						}
						
						result.add(examinationResult);
					} catch ( ReflectiveOperationException e) {
						result.add("ERROR");
					}
				}
			}
			resultList.add(result.toArray(new String[0]));
		}
		
		return resultList;
	}

	/**
	 * One CSV row per enum item; a value of an item with a category becomes its master label, or
	 * empty when unknown, and a value of an item without one is written as stored.
	 */
	private ArrayList<String[]> createDownloadUrineAnalysisDataMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for( UrinalysisResultHistory item : UrinalysisResultHistory.values()) {
			List<String> result = new ArrayList<String>();
	
			// 検査項目名
			result.add(KikiApplication.Message.getMessage(item.getLabel()));

			for( ExaminationBean examinationBean : mExaminationList) {
				try {
					String examinationResult = (String)examinationBean.getFieldValue(item.getResultDbFieldName());
					// 表示マスタから結果を取得
					if( !CommonUtil.strIsEmpty(item.getCategory()) && !CommonUtil.strIsEmpty(examinationResult) ) {
						int examinationResultInt = Integer.parseInt(examinationResult);
						MasterItemBean filterBean = mUrinalysisResultDisplayMasterListMap.get(item.getCategory()).stream()
								.filter(displayMaster -> displayMaster.getItemId()==examinationResultInt).findFirst().orElse(null);
						if( filterBean != null ) {
							examinationResult = filterBean.getLabel();
						} else {
							examinationResult = "";
						}
					}

					result.add(examinationResult);
				} catch ( ReflectiveOperationException e) {
					result.add("ERROR");
				}
				
			}
			resultList.add(result.toArray(new String[0]));
		}
		
		return resultList;
	}

	@FXML private void onClickPrintGraphButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintGraphButton));

		// 選択した検査日の数が20を超えている場合エラーポップアップ表示
		if( !checkSelectedTargetDate() ) {
			// More than twenty chosen dates stops the graph print; the limit is passed into the
			// message format.
			String messageFormat = KikiApplication.Message.getMessage("InspectionResultHistory_SelectedTargetDateIsExceeded");
			String message= String.format(messageFormat, mDateCheckMax);
			alertDialog("mainStage", message);
			return;
		}

		// 飼い主名と動物名でモジュール外文字チェック
		ArrayList<String> msgList = validateIncludeModifiedUtf8(mKeeperName.getText(), mAnimalName.getText());
		// Names are checked with CommonUtil.isIncludeModifiedUtf8; any hit stops printing with the
		// collected message.
		if( msgList.size() > 0 ) {
			alertDialog("mainStage", CommonUtil.implode("", msgList));
			return;
		}


		try {
			this.execPrint();
		} catch( Exception e ) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintGraphButton));
	}

	/**
	 * Counts true slots and returns false as soon as the count passes 20, so the 21st chosen date
	 * fails the check.
	 */
	private boolean checkSelectedTargetDate() {
		int selecteCount = 0;
		
		for (boolean selected : mTargetDateCheckList) {
			if (selected) {
				if (++selecteCount > mDateCheckMax) {
					return false;
				}
			}
		}

		return true;
	}

	@FXML private void onClickPrintListButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintListButton));
		
		Hospital hospital = null;
		Keeper keeper = null;
		Animal animal = null;
		String printDate = "";
		// Report header beans are built first; any failure there shows the print error and stops.
		try {
			// 動物病院情報を取得しレポートBean作成
			hospital = PrintUtil.createReportHospitalBean();

			// 飼い主情報を取得しレポートBean作成
			keeper = PrintUtil.createReportKeeperBean(mKeeperBean.getId(), MasterMap.createForKeeper());

			// 動物情報を取得しレポートBean作成
			animal = PrintUtil.createReportAnimalBean(mAnimalBean.getId(), MasterMap.createForAnimal());

			// 印刷日
			printDate = mExaminationDateFormat.format(new Date());
		} catch(Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
			return;
		}

		// 飼い主名と動物名でモジュール外文字チェック
		ArrayList<String> msgList = validateIncludeModifiedUtf8(keeper.getFamilyName() + keeper.getFirstName(), animal.getFirstName());
		// Here the names come from the report keeper and animal beans, not from the screen labels
		// used by the graph print.
		if( msgList.size() > 0 ) {
			alertDialog("mainStage", CommonUtil.implode("", msgList));
			return;
		}

		// 選択された検査日のインデックスのリストを取得
		ArrayList<Integer> targetDateListIndex = new ArrayList<Integer>();
		// Selected indexes are read from the array of the table the last search showed, in
		// ascending order.
		if (this.mSearchValueInspectionReferenceId.equals("11990002")) {
			targetDateListIndex = this.getScatoscopyTagetDateListIndex();
		} else if (this.mSearchValueInspectionReferenceId.equals("11990003")) {
			targetDateListIndex = this.getUrineAnalysisTagetDateListIndex();
		} else {
			targetDateListIndex = this.getTagetDateListIndex();
		}
		try {
			if (this.mSearchValueInspectionReferenceId.equals("11990002")) {
				ArrayList<ScatoscopyListBean> scatoscopyReport = getScatoscopyPrintListBeanMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				execScatoscopyListPrint(scatoscopyReport);
			} else if (this.mSearchValueInspectionReferenceId.equals("11990003")) {
				ArrayList<UrineAnalysisListBean> urineAnalysisReport = getUrineAnalysisPrintListBeanMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				execUrineAnalysisListPrint(urineAnalysisReport);
			} else {
				ArrayList<ExaminationListBean> report = null;
				if( mIsMethodHistory ) {
					report = getPrintListBeanByHistoryMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				} else {
					report = getPrintListBeanByAggregationMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				}
				execListPrint(report);
			}
		} catch(Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
			return;
		}
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintListButton));
	}

	private ArrayList<Integer> getTagetDateListIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for( int i=0; i<mTargetDateCheckList.length; i++) {
			if(mTargetDateCheckList[i]) {
				list.add(i);
			}
		}

		return list;
	}

	private ArrayList<Integer> getScatoscopyTagetDateListIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for( int i=0; i<mScatoscopyTargetDateCheckList.length; i++) {
			if(mScatoscopyTargetDateCheckList[i]) {
				list.add(i);
			}
		}

		return list;
	}

	private ArrayList<Integer> getUrineAnalysisTagetDateListIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for( int i=0; i<mUrineAnalysisTargetDateCheckList.length; i++) {
			if(mUrineAnalysisTargetDateCheckList[i]) {
				list.add(i);
			}
		}

		return list;
	}


	/**
	 * Splits the chosen indexes into pages of ten: 23 indexes give slices [0,10), [10,20) and
	 * [20,23); exactly 20 give two pages, because the second pass clamps and stops; none gives one
	 * page with no dates.
	 */
	private ArrayList<ExaminationListBean> getPrintListBeanByAggregationMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {
		// 検査参照IDに紐づく検査参照を取得しレポートBean作成
		InspectionReference inspectionReference = PrintUtil.createInspectionReferenceBean(mSearchValueInspectionReferenceId);

		ArrayList<ExaminationListBean> list = new ArrayList<ExaminationListBean>();

		int fromIndex = 0;
		int toIndex = 10;
		boolean exec = true;
		while(exec) {
			if( toIndex >= targetDateListIndex.size() ) {
				toIndex = targetDateListIndex.size();

				// ループ終了
				exec = false;
			}

			// 1ページ分を生成
			ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));

			// Every page bean gets the same hospital, keeper, animal, reference and print date.
			ExaminationListBean examinationListBean = getPrintListBeanPerPageByAggregationMethod(tmpList);

			// 共通情報セット
			examinationListBean.setReportHospitalBean(hospital);
			examinationListBean.setReportKeeperBean(keeper);
			examinationListBean.setReportAnimalBean(animal);
			examinationListBean.setReportInspectionReferenceBean(inspectionReference);
			examinationListBean.setPrintDate(printDate);

			list.add(examinationListBean);

			// 次のデータへ
			fromIndex += 10;
			toIndex += 10;
		}
		return list;
	}

	/**
	 * Pages in two directions: each group of ten dates is split into row chunks of
	 * mReportPageRowCount (55). With 23 dates and 60 rows this yields 3 × 2 = 6 page beans, every
	 * row chunk of one date group before the next group.
	 */
	private ArrayList<ExaminationListBean> getPrintListBeanByHistoryMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {

		ArrayList<ExaminationListBean> list = new ArrayList<ExaminationListBean>();

		int fromColumnIndex = 0;
		int toColumnIndex = 10;
		boolean columnExec = true;
		while(columnExec) {
			if( toColumnIndex >= targetDateListIndex.size() ) {
				toColumnIndex = targetDateListIndex.size();

				// ループ終了
				columnExec = false;
			}

			// 1ページ分の検査日のインデックスを取得
			ArrayList<Integer> examinationIndexs = new ArrayList<Integer>(targetDateListIndex.subList(fromColumnIndex, toColumnIndex));


			int fromRowIndex = 0;
			int toRowIndex = mReportPageRowCount;
			boolean rowExec = true;

			
			while(rowExec) {
				if( toRowIndex >= mExaminationHistoryListBeanList.size() ) {
					toRowIndex = mExaminationHistoryListBeanList.size();

					// ループ終了
					rowExec = false;
				}

				// 1ページ分を生成
				ArrayList<ExaminationHistoryListBean> historyList = new ArrayList<ExaminationHistoryListBean>(mExaminationHistoryListBeanList.subList(fromRowIndex, toRowIndex));
				// Each page bean works on its own copy of the row slice.
				ExaminationListBean examinationListBean = getPrintListBeanPerPageByHistoryMethod(examinationIndexs, historyList);

				// 共通情報セット
				examinationListBean.setReportHospitalBean(hospital);
				examinationListBean.setReportKeeperBean(keeper);
				examinationListBean.setReportAnimalBean(animal);
				examinationListBean.setPrintDate(printDate);

				list.add(examinationListBean);

				// 次のデータへ
				fromRowIndex += mReportPageRowCount;
				toRowIndex += mReportPageRowCount;
			}

			// 次のデータへ
			fromColumnIndex += 10;
			toColumnIndex += 10;
		}
		return list;
	}

	/**
	 * 検便用の帳票bean作成
	 */
	private ArrayList<ScatoscopyListBean> getScatoscopyPrintListBeanMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {
		// Pages the chosen dates ten at a time, with the same clamping as the aggregation list.
		ArrayList<ScatoscopyListBean> list = new ArrayList<ScatoscopyListBean>();

		int fromIndex = 0;
		int toIndex = 10;
		boolean exec = true;
		while(exec) {
			if( toIndex >= targetDateListIndex.size() ) {
				toIndex = targetDateListIndex.size();

				// ループ終了
				exec = false;
			}

			// 1ページ分を生成
			ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));

			ScatoscopyListBean scatoscopyListBean = getScatoscopyPrintListBeanPerPageMethod(tmpList);

			// 共通情報セット
			scatoscopyListBean.setReportHospitalBean(hospital);
			scatoscopyListBean.setReportKeeperBean(keeper);
			scatoscopyListBean.setReportAnimalBean(animal);
			scatoscopyListBean.setPrintDate(printDate);

			list.add(scatoscopyListBean);

			// 次のデータへ
			fromIndex += 10;
			toIndex += 10;
		}
		return list;
	}

	/**
	 * 尿試験用の帳票bean作成
	 */
	private ArrayList<UrineAnalysisListBean> getUrineAnalysisPrintListBeanMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {
		// Pages the chosen dates ten at a time, with the same clamping as the aggregation list.
		ArrayList<UrineAnalysisListBean> list = new ArrayList<UrineAnalysisListBean>();

		int fromIndex = 0;
		int toIndex = 10;
		boolean exec = true;
		while(exec) {
			if( toIndex >= targetDateListIndex.size() ) {
				toIndex = targetDateListIndex.size();

				// ループ終了
				exec = false;
			}

			// 1ページ分を生成
			ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));

			UrineAnalysisListBean urineAnalysisListBean = getUrineAnalysisPrintListBeanPerPageMethod(tmpList);

			// 共通情報セット
			urineAnalysisListBean.setReportHospitalBean(hospital);
			urineAnalysisListBean.setReportKeeperBean(keeper);
			urineAnalysisListBean.setReportAnimalBean(animal);
			urineAnalysisListBean.setPrintDate(printDate);

			list.add(urineAnalysisListBean);

			// 次のデータへ
			fromIndex += 10;
			toIndex += 10;
		}
		return list;
	}

	/** 印刷用検査結果一覧クラス(検査参照定義詳細から作成) */
	private ExaminationListBean getPrintListBeanPerPageByAggregationMethod(ArrayList<Integer> targetDateListIndex) throws Exception {
		ExaminationListBean examinationListBean = new ExaminationListBean();
		ArrayList<ExaminationHistoryListBean> detailList = new ArrayList<ExaminationHistoryListBean>();
		InspectionReferenceDetailBean inspectionReferenceDetailBean;
		// Rows are numbered from 1 on every page in detail order, so the printed numbers restart
		// per page.
		int number = 1;
		for (int j=0; j < mInspectionReferenceDetailList.size(); j++) {
			inspectionReferenceDetailBean = mInspectionReferenceDetailList.get(j);

			ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
			examinationHistoryListBean.setReportInspectionReferenceDetailBean(PrintUtil.createInspectionReferenceDetailBean(inspectionReferenceDetailBean));
			examinationHistoryListBean.setNumber(number++);
			examinationHistoryListBean.setExaminationItem(inspectionReferenceDetailBean.getItemLabel());
			examinationHistoryListBean.setExaminationUnit(inspectionReferenceDetailBean.getUnitLabel());
			examinationHistoryListBean.setInspectionMin(inspectionReferenceDetailBean.getInspectionMin());
			examinationHistoryListBean.setInspectionMax(inspectionReferenceDetailBean.getInspectionMax());

			//動物種別に応じて、基準値の値を紐づける
            switch (mAnimalBean.getSpecies()) {
            case 10990001: // 犬
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitDog());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitDog());
                break;
            case 10990002: // 猫
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitCat());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitCat());
                break;
            case 10990005: // うさぎ
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitRabbit());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitRabbit());
                break;
            default :
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitOther());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitOther());
                break;
            }

			Method setValueMethod = null;
			Method setColorMethod = null;
			// Value and colour code for column i+1 are set together; the code comes from
			// ExaminationModel.getColor with the species limits, the same source as the screen
			// colour, and columns past the page's date count stay unset.
			for (int i = 0; i < 10; i++) {
				setValueMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
				setColorMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1) + "Color", Integer.class);

				if(targetDateListIndex.size() - 1 < i){
					break;
				}else{
					String examinationResult = (String) mExaminationList.get(targetDateListIndex.get(i)).getFieldValue(inspectionReferenceDetailBean.getItemId());
					setValueMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
					setColorMethod.invoke(examinationHistoryListBean, ExaminationModel.getColor(examinationHistoryListBean.getLowerLimit(), examinationHistoryListBean.getUpperLimit(), examinationResult));
				}
			}

			detailList.add(examinationHistoryListBean);
		}

		examinationListBean.setExaminationDetailList(detailList);

        // Header dates are looked up by the same indexes, so values and dates line up.
        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : targetDateListIndex) {
            dateList.add(mExaminationDateList.get(index));
        }
        examinationListBean.setExaminationDateList(dateList);

		return examinationListBean;
	}



	/** 印刷用検査結果一覧クラス(行一覧から作成) */
	private ExaminationListBean getPrintListBeanPerPageByHistoryMethod(ArrayList<Integer> examinationIndexs, ArrayList<ExaminationHistoryListBean> rowList) throws Exception {
		// Copies each row's metadata and keeps its screen row number, so numbering carries on
		// across row chunks.
		ExaminationListBean examinationListBean = new ExaminationListBean();
		ArrayList<ExaminationHistoryListBean> detailList = new ArrayList<ExaminationHistoryListBean>();

		for(ExaminationHistoryListBean rowBean : rowList){
			ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
			examinationHistoryListBean.setNumber(rowBean.getNumber());
			examinationHistoryListBean.setExaminationItem(rowBean.getExaminationItem());
			examinationHistoryListBean.setExaminationUnit(rowBean.getExaminationUnit());
			examinationHistoryListBean.setInspectionMin(rowBean.getInspectionMin());
			examinationHistoryListBean.setInspectionMax(rowBean.getInspectionMax());
			examinationHistoryListBean.setLowerLimit(rowBean.getLowerLimit());
			examinationHistoryListBean.setUpperLimit(rowBean.getUpperLimit());

			Method setValueMethod = null;
			Method setColorMethod = null;
			for (int i = 0; i < 10; i++) {
				setValueMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
				setColorMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1) + "Color", Integer.class);

				if(examinationIndexs.size() - 1 < i){
					break;
				}else{
					ExaminationBean examinationBean = mExaminationList.get(examinationIndexs.get(i));
					// A record outside the row's reference set keeps an empty value, whose colour
					// code is still computed from the row's limits.
					String examinationResult = "";

					// 検体の検査参照定義IDが行に含まれる場合だけ、結果を取得する
					if(rowBean.getInspectionReferenceIds().contains(examinationBean.getReferenceId())){
						 examinationResult = (String) examinationBean.getFieldValue(rowBean.getItemId());
					}
					setValueMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
					setColorMethod.invoke(examinationHistoryListBean, ExaminationModel.getColor(rowBean.getLowerLimit(), rowBean.getUpperLimit(), examinationResult));
				}
			}

			detailList.add(examinationHistoryListBean);
		}

		examinationListBean.setExaminationDetailList(detailList);

        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : examinationIndexs) {
            dateList.add(mExaminationDateList.get(index));
        }
        examinationListBean.setExaminationDateList(dateList);

		return examinationListBean;
	}


	/** 印刷用検便一覧クラス */
	private ScatoscopyListBean getScatoscopyPrintListBeanPerPageMethod(ArrayList<Integer> targetDateListIndex) throws Exception {
		ScatoscopyListBean scatoscopyListBean = new ScatoscopyListBean();
		ArrayList<ScatoscopyHistoryListBean> detailList = new ArrayList<ScatoscopyHistoryListBean>();

		for(ScatoscopyResultHistory item : ScatoscopyResultHistory.values()){
			ScatoscopyHistoryListBean scatoscopyHistoryListBean = new ScatoscopyHistoryListBean();
			// Printed scatoscopy rows take their number from the enum item's getNo, while the
			// screen numbers rows by position.
			scatoscopyHistoryListBean.setNumber(item.getNo());

			if(!item.getIsDirectOrFlotation()){
				scatoscopyHistoryListBean.setScatoscopyItem(KikiApplication.Message.getMessage(item.getLabel()));
			}else{
				// 直接法・浮遊法の項目だけ、項目名の前に空白を付ける
				scatoscopyHistoryListBean.setScatoscopyItem(KikiApplication.Message.getMessage("Common_BlankEm") + KikiApplication.Message.getMessage(item.getLabel()));
			}

			Method setValueMethod = null;
			if(!item.getIsHeading()){
				for (int i = 0; i < 10; i++) {
					setValueMethod = ScatoscopyHistoryListBean.class.getMethod("setScatoscopyResultColumn" + (i + 1), String.class);

					if(targetDateListIndex.size() - 1 < i){
						break;
					}else{
						ExaminationBean examinationBean = mExaminationList.get(targetDateListIndex.get(i));
						String examinationResult = "";

						// Results go through the same id-to-label join as the screen, using the
						// category map filled by
						// getAndSetScatoscopyResultHistoryRowDataListMethod.
						examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
						if((!CommonUtil.strIsEmpty(examinationResult))){
							// コンマ区切りのIDを表示名に変換する
							ArrayList<String> list = new ArrayList<String>();
							for(String result : examinationResult.split(",")){
								int resultInt = Integer.parseInt(result);
								MasterItemBean filterBean = mScatoscopyResultDisplayMasterListMap.get(item.getCategory()).stream().filter(displayMaster -> displayMaster.getItemId() == resultInt)
										.findFirst().orElse(null);
								if(filterBean != null){
									list.add(filterBean.getLabel());
								}
							}
							examinationResult = CommonUtil.join(list, "、");
						}

						setValueMethod.invoke(scatoscopyHistoryListBean, examinationResult != null ? examinationResult : "");
					}
				}
			}

			detailList.add(scatoscopyHistoryListBean);
		}

		scatoscopyListBean.setScatoscopyHistoryDetailList(detailList);

        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : targetDateListIndex) {
            dateList.add(mExaminationDateList.get(index));
        }
        scatoscopyListBean.setExaminationDateList(dateList);

		return scatoscopyListBean;
	}


	/** 印刷用尿一般検査一覧クラス */
	private UrineAnalysisListBean getUrineAnalysisPrintListBeanPerPageMethod(ArrayList<Integer> targetDateListIndex) throws Exception {
		UrineAnalysisListBean urineAnalysisListBean = new UrineAnalysisListBean();
		ArrayList<UrineAnalysisHistoryListBean> detailList = new ArrayList<UrineAnalysisHistoryListBean>();

		for(UrinalysisResultHistory item : UrinalysisResultHistory.values()){
			UrineAnalysisHistoryListBean urineAnalysisHistoryListBean = new UrineAnalysisHistoryListBean();
			// Printed urine rows also take their number from the enum item's getNo.
			urineAnalysisHistoryListBean.setNumber(item.getNo());
			urineAnalysisHistoryListBean.setUrineAnalysisItem(KikiApplication.Message.getMessage(item.getLabel()));

			Method setValueMethod = null;
			for (int i = 0; i < 10; i++) {
				setValueMethod = UrineAnalysisHistoryListBean.class.getMethod("setUrineAnalysisResultColumn" + (i + 1), String.class);

				if(targetDateListIndex.size() - 1 < i){
					break;
				}else{
					ExaminationBean examinationBean = mExaminationList.get(targetDateListIndex.get(i));
					String examinationResult = "";

					examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
					// Same single-id conversion as the screen; an unknown id becomes an empty
					// string.
					if((!CommonUtil.strIsEmpty(item.getCategory()) && (!CommonUtil.strIsEmpty(examinationResult)))){
						int resultInt = Integer.parseInt(examinationResult);

						MasterItemBean filterBean = mUrinalysisResultDisplayMasterListMap.get(item.getCategory()).stream().filter(displayMaster -> displayMaster.getItemId() == resultInt)
								.findFirst().orElse(null);
						if(filterBean != null){
							examinationResult = filterBean.getLabel();
						}else{
							// 見つからない場合は空白にする
							examinationResult = "";
						}
					}
					setValueMethod.invoke(urineAnalysisHistoryListBean, examinationResult != null ? examinationResult : "");
				}
			}

			detailList.add(urineAnalysisHistoryListBean);
		}

		urineAnalysisListBean.setUrinalysisHistoryDetailList(detailList);

        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : targetDateListIndex) {
            dateList.add(mExaminationDateList.get(index));
        }
        urineAnalysisListBean.setExaminationDateList(dateList);

		return urineAnalysisListBean;
	}

	/**
	 * 独自文字コード使用チェック
	 * @return エラーメッセージ一覧
	 */
	private ArrayList<String> validateIncludeModifiedUtf8(String keeperName, String animalName) {
		 //エラー
		setErrorMsg(new ArrayList<String>());

		// The shared error list is reset first, so earlier validation messages are dropped; at
		// most one message is added, whichever name matches.
		if(CommonUtil.isIncludeModifiedUtf8(keeperName)
				|| CommonUtil.isIncludeModifiedUtf8(animalName)){
			// 印刷時に独自文字コードは使用できない
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}


		return getErrorMsg();
	}

	/**
	 * 検査結果グラフイメージを作成する
	 * @param inspectionReferenceDetailBean
	 * @param examinationList
	 * @return グラフイメージ
	 * @throws ReflectiveOperationException
	 */
	private BufferedImage makeGraphByAggregationMethod(InspectionReferenceDetailBean inspectionReferenceDetailBean, ArrayList<ExaminationBean> examinationList) throws ReflectiveOperationException{
		// The Y range is the detail's inspection min and max parsed as doubles; the tick column
		// only allows details where both are set.
		double maxY = Double.valueOf(inspectionReferenceDetailBean.getInspectionMax());
		double minY = Double.valueOf(inspectionReferenceDetailBean.getInspectionMin());
		BigDecimal charResultYValue = null;
		// Text results are drawn at this height, one twentieth of the range below the top.
		charResultYValue = getCharResultYValue(maxY, minY);
		XYChart.Series<String, Number> series1 = new XYChart.Series<String, Number>(),
				series2 = new XYChart.Series<String, Number>();
		List<XYChart.Series<String, Number>> resultSeries = new ArrayList();
		// 上限値・下限値
		String lowerValue = "";
		String upperValue = "";

		switch (mAnimalBean.getSpecies()) {
		case 10990001: // 犬
			lowerValue = inspectionReferenceDetailBean.getLowerLimitDog();
			upperValue = inspectionReferenceDetailBean.getUpperLimitDog();
			break;
		case 10990002: // 猫
			lowerValue = inspectionReferenceDetailBean.getLowerLimitCat();
			upperValue = inspectionReferenceDetailBean.getUpperLimitCat();
			break;
		case 10990005: // うさぎ
			lowerValue = inspectionReferenceDetailBean.getLowerLimitRabbit();
			upperValue = inspectionReferenceDetailBean.getUpperLimitRabbit();
			break;
		default :
			lowerValue = inspectionReferenceDetailBean.getLowerLimitOther();
			upperValue = inspectionReferenceDetailBean.getUpperLimitOther();
			break;
		}

		// 下限値(数値でない場合はnullのままとし、線を表示しない)
		Number lowerNumber = null;
		// A limit that is not a number stays null, so its horizontal line gets no values.
		if (CommonUtil.isNumber(lowerValue)) {
			lowerNumber = Double.valueOf(lowerValue);
		}

		// 上限値(数値でない場合はnullのままとし、線を表示しない)
		Number upperNumber = null;
		if (CommonUtil.isNumber(upperValue)) {
			upperNumber = Double.valueOf(upperValue);
		}

		//グラフ左端の余白用の値
		series1.getData().add(new XYChart.Data<String, Number>("", upperNumber));
		// A leading category "" and a trailing one " " pad both ends of the X axis; the two
		// strings differ, so the category axis keeps them as separate categories.
		series2.getData().add(new XYChart.Data<String, Number>("", lowerNumber));

		String dateStr,
		dateStrPrev,
		dateStrNext;
		int dateCounter = 1;
		String resultData;
		boolean isNumber,
		isPreNumber = false;
		Number result;

		// Records with a null or empty value for the item are skipped entirely and add neither a
		// category nor a limit point.
		for (int i = 0; i < examinationList.size(); i++) {
			String itemId = inspectionReferenceDetailBean.getItemId();
			resultData = (String) examinationList.get(i).getFieldValue(itemId);

			if (examinationList.get(i).getFieldValue(itemId) == null || examinationList.get(i).getFieldValue(itemId).equals("")) {
				continue;
			}

			dateStr = (examinationList.get(i).getExaminationDate() == null) ? "" : mExaminationDateFormat.format(examinationList.get(i).getExaminationDate());

			dateStrNext = "";
			if(examinationList.size() > i + 1) {
				dateStrNext = (examinationList.get(i + 1).getExaminationDate() == null ? "" : mExaminationDateFormat.format(examinationList.get(i + 1).getExaminationDate()));
			}

			dateStrPrev = "";
			if(i > 0) {
				dateStrPrev = (examinationList.get(i - 1).getExaminationDate() == null ? "" : mExaminationDateFormat.format(examinationList.get(i - 1).getExaminationDate()));
			}

			// Records sharing a date are told apart: a date equal to a neighbour gets a line
			// break, indentation and a counter through the Common_Parentheses format, restarting
			// at 1 when the date changes, so three records on one date are numbered 1, 2, 3.
			// Neighbours are taken from the full list, skipped records included.
			if(!dateStr.equals(dateStrPrev)){
				dateCounter = 1;
			}

			// 同じ日付が続く場合は連番を付ける
			if( dateStr.equals(dateStrNext) || dateStr.equals(dateStrPrev)){
				if (examinationList.size() > 10) {
					dateStr += "\n  ";
				} else {
					dateStr += "\n        ";
				}

				dateStr += String.format(KikiApplication.Message.getMessage("Common_Parentheses"), dateCounter);
				dateCounter++;
			}
			// With more than ten records the first / is followed by a line break so the label
			// wraps, and the duplicate indent above is shorter.
			if (examinationList.size() > 10) {
				dateStr = dateStr.replaceFirst("/", "/\n");
			}

			series1.getData().add(new XYChart.Data<String, Number>(dateStr, upperNumber));
			series2.getData().add(new XYChart.Data<String, Number>(dateStr, lowerNumber));

			XYChart.Series<String, Number> series = null;
			isNumber = false;
			result = null;

			// Only plain decimals such as -1.5 or 42 count as numbers. A number after a number
			// joins the last series, so consecutive values form one line; each text result gets
			// its own one-point series at the text height and breaks the line, so the next number
			// starts a new series. The raw text is kept as the point's extra value.
			if(resultData != null && resultData.matches("^-?[0-9]+(\\.[0-9]+)?$")){
				try {
					result = Double.valueOf(resultData);
					isNumber = true;
				}catch(NumberFormatException e1){
					isNumber = false;
				}
			}

			if (isNumber) {
				if(isPreNumber) {
					series = resultSeries.get(resultSeries.size() - 1);
				} else {
					series = new XYChart.Series<String, Number>();
					resultSeries.add(series);
				}

				series.getData().add(new XYChart.Data<String, Number>(dateStr, result, resultData));
				isPreNumber = true;
			}else{
				series = new XYChart.Series<String, Number>();
				resultSeries.add(series);

				series.getData().add(new XYChart.Data<String, Number>(dateStr, charResultYValue, resultData));
				isPreNumber = false;
			}
		}

		//グラフ右端の余白用の値
		series1.getData().add(new XYChart.Data<String, Number>(" ", upperNumber));
		series2.getData().add(new XYChart.Data<String, Number>(" ", lowerNumber));

		// The X font depends on the count of all records passed in, not on how many points were
		// plotted.
		CategoryAxis axisX = createAxisX(examinationList.size());
		NumberAxis axisY = createAxisY(maxY, minY, inspectionReferenceDetailBean.getUnitLabel());

		// The new chart replaces mLineChart, which createGraphImage snapshots; it stays in
		// mChartPane only while the image is taken, leaving the pane empty for the next graph.
		mLineChart = createLineChart(axisX, axisY, series1, series2, resultSeries);

		mChartPane.getChildren().add(mLineChart);

		BufferedImage image = createGraphImage();

		mChartPane.getChildren().clear();

		return image;
	}


	/**
	 * グラフを作成する(履歴)
	 *
	 * @param examinationHistoryListBean 作成サマリ
	 * @param examinationList 軸に指定する検査進捗のリスト
	 * @return チャートをイメージ化した画像
	 * @throws ReflectiveOperationException リフレクション関連の例外
	 */
	private BufferedImage makeGraphByHistoryMethod(ExaminationHistoryListBean examinationHistoryListBean,  ArrayList<ExaminationBean> examinationList) throws ReflectiveOperationException {

		// Same drawing rules as the aggregation graph, but the limits come from the row bean, and
		// a record is plotted only when its value is non-empty and its reference id is in the
		// row's reference set.
		double maxY = Double.valueOf(examinationHistoryListBean.getInspectionMax());
		double minY = Double.valueOf(examinationHistoryListBean.getInspectionMin());

		BigDecimal charResultYValue = getCharResultYValue(maxY, minY);

		// グラフ作成
		XYChart.Series<String, Number> series1 = new XYChart.Series<>();
		XYChart.Series<String, Number> series2 = new XYChart.Series<>();

		List<XYChart.Series<String, Number>> resultSeries = new ArrayList<>();

		//上限値と下限値に入れる数値
		String lowerValue = examinationHistoryListBean.getLowerLimit();
		String upperValue = examinationHistoryListBean.getUpperLimit();
		Number lowerNumber = null;
		if(CommonUtil.isNumber(lowerValue))
		{
			lowerNumber = Double.valueOf(lowerValue);
		}
		Number upperNumber = null;
		if(CommonUtil.isNumber(upperValue))
		{
			upperNumber = Double.valueOf(upperValue);
		}

		//初回値（左隙間調整）
		series1.getData().add(new XYChart.Data<String, Number>("", upperNumber ));
		series2.getData().add(new XYChart.Data<String, Number>("", lowerNumber ));

		int dateCounter = 1;
		boolean isPreNumber = false;
		for (int i = 0; i < examinationList.size(); i++)
		{
			// 検査項目の結果をそれぞれの要素に格納（文字検査・数値検査）
			String itemId = examinationHistoryListBean.getItemId();
			String resultData = (String) examinationList.get(i).getFieldValue(itemId);

			if (examinationList.get(i).getFieldValue(itemId) != null && !examinationList.get(i).getFieldValue(itemId).equals("")
					&&examinationHistoryListBean.getInspectionReferenceIds().contains(examinationList.get(i).getReferenceId())) {
				// 検査日付が取れない場合
				String dateStr = (examinationList.get(i).getExaminationDate() == null)  ? "" : mExaminationDateFormat.format(examinationList.get(i).getExaminationDate());
				String dateStrNext = "";
				if (i < examinationList.size() - 1)
				{
					dateStrNext = (examinationList.get(i + 1).getExaminationDate() == null)  ? "" : mExaminationDateFormat.format(examinationList.get(i + 1).getExaminationDate());
				}
				String dateStrPrev = "";
				if (i > 0)
				{
					dateStrPrev = (examinationList.get(i - 1).getExaminationDate() == null) ? "" : mExaminationDateFormat.format(examinationList.get(i - 1).getExaminationDate());
				}

				if (dateStr.equals(dateStrPrev) == false)
				{
					dateCounter = 1;
				}

				if (dateStr.equals(dateStrNext) || dateStr.equals(dateStrPrev))
				{
					if (examinationList.size() > 10) { //10件を超える場合、改行を入れる
						dateStr = dateStr + "\n  ";
					} else {
						dateStr = dateStr + "\n        ";
					}
					dateStr = dateStr + String.format(KikiApplication.Message.getMessage("Common_Parentheses"), dateCounter);
					dateCounter++;
				}
				if (examinationList.size() > 10) { //10件を超える場合、改行を入れる
					dateStr = dateStr.replaceFirst("/", "/\n");
				}
				// 上限値と下限値の設定
				series1.getData().add(new XYChart.Data<>(dateStr, upperNumber));
				series2.getData().add(new XYChart.Data<>(dateStr, lowerNumber));

				XYChart.Series<String, Number> series = null;
				boolean isNumber = false;
				Number result = null;
				if (resultData != null && resultData.matches("^-?[0-9]+(\\.[0-9]+)?$"))
				{
					try {
						result = Double.valueOf(resultData);
						isNumber = true;
					} catch (NumberFormatException ex){
						isNumber = false;
					}
				}

				if (isNumber)
				{
					//数値の場合
					if (isPreNumber)
					{
						// 連続して数値の場合
						series = resultSeries.get(resultSeries.size() - 1);
					} else {
						// 数値の一番目の場合
						series = new XYChart.Series<>();
						resultSeries.add(series);
					}
					series.getData().add(new XYChart.Data<>(dateStr, result, resultData));
					isPreNumber = true;
				} else {
					//文字の場合
					series = new XYChart.Series<>();
					resultSeries.add(series);
					series.getData().add(new XYChart.Data<>(dateStr, charResultYValue, resultData));
					isPreNumber = false;
				}
			}
		}

		//最終値（右隙間調整）
		series1.getData().add(new XYChart.Data<String, Number>(" ", upperNumber ));
		series2.getData().add(new XYChart.Data<String, Number>(" ", lowerNumber ));

		// グラフの作成
		CategoryAxis axisX = createAxisX(examinationList.size());
		NumberAxis axisY = createAxisY(maxY, minY, examinationHistoryListBean.getExaminationUnit());
		mLineChart = createLineChart(axisX, axisY, series1, series2, resultSeries);
		mChartPane.getChildren().add(mLineChart);
		BufferedImage image = createGraphImage();
		mChartPane.getChildren().clear();
		return image;
	}

	/**
	 * 文字定性の画像配置調整
	 *
	 * @param maxY 最大値
	 * @param minY 最小値
	 * @return 文字定性の画像配置調整用閾値
	 */
	private BigDecimal getCharResultYValue(double maxY, double minY) {
		// 文字定性の画像配置調整
		BigDecimal split = BigDecimal.valueOf(20L);

		final BigDecimal charResultMaxY = BigDecimal.valueOf(maxY);
		final BigDecimal charResultMinY = BigDecimal.valueOf(minY);

		// Computes max - (max - min) / 20 with the division truncated at 20 decimals: min 0 and
		// max 100 give 95.
		BigDecimal diff = charResultMaxY.subtract(charResultMinY);
		BigDecimal median = diff.divide(split, 20, BigDecimal.ROUND_DOWN);
		return charResultMaxY.subtract(median);
	}


	/**
	 * X軸作成
	 *
	 * @param examinationListSize 検査一覧数
	 * @return CategoryAxis
	 */
	private CategoryAxis createAxisX(int examinationListSize) {
		CategoryAxis axisX = new CategoryAxis();
		// No gap or margin at the ends, so the padding categories sit at the chart edges.
		axisX.setGapStartAndEnd(false);
		axisX.setStartMargin(0);
		axisX.setEndMargin(0);
		Font tickFont = new Font("Arial", FONT_SIZE_MAX);
		// Above ten records the tick font shrinks linearly as 17 + 0.3 × (20 - n): 11 records give
		// 19.7, 20 give 17 and 30 give 14.
		if (examinationListSize > FONT_CHANGE_COUNT) {
			double size = 17D + (0.30D * (20 - examinationListSize));
			tickFont = new Font("Arial", size);
		}
		axisX.setTickLabelFont(tickFont);
		return axisX;
	}


	/**
	 * Y軸作成
	 *
	 * @param maxY 最大Y値
	 * @param minY 最小Y値
	 * @param examinationUnit 検査項目単位
	 * @return Y軸
	 */
	private NumberAxis createAxisY(double maxY, double minY, String examinationUnit) {
		// The tick unit is a tenth of the range. For example, min 50 and max 100 give ticks
		// every 5.
		NumberAxis axisY = new NumberAxis(minY, maxY, (maxY - minY) / SEPARATE_NUM);
		axisY.setLabel(examinationUnit);
		return axisY;
	}


	/**
	 * グラフ作成
	 *
	 * @param axisX X軸
	 * @param axisY Y軸
	 * @param series1 上限値
	 * @param series2 下限値
	 * @param resultSeries 検査進捗
	 * @return チャート
	 */
	private InspectionResultHistoryChart<String, Number> createLineChart(CategoryAxis axisX, NumberAxis axisY, XYChart.Series<String, Number> series1, XYChart.Series<String, Number> series2, List<XYChart.Series<String, Number>> resultSeries) {
		final InspectionResultHistoryChart<String,Number> lineChart = new InspectionResultHistoryChart<>(axisX, axisY);
		// Legend, alternating fills and grid lines are off; the upper and lower limit series are
		// added first, then the result series in order.
		lineChart.setLegendVisible(false);
		lineChart.setAlternativeRowFillVisible(false);
		lineChart.setHorizontalGridLinesVisible(false);
		lineChart.setVerticalGridLinesVisible(false);
		lineChart.getData().add(series1);
		lineChart.getData().add(series2);

		for (XYChart.Series<String, Number> series : resultSeries) {
			lineChart.getData().add(series);
		}

		// 横軸
		lineChart.setPrefWidth(CHART_WIDTH);
		// 縦軸
		lineChart.setPrefHeight(CHART_HEIGHT);
		return lineChart;
	}

	/**
	 * グラフイメージ作成
	 *
	 * @return グラフイメージ
	 */
	private BufferedImage createGraphImage() {
		// The image has the chart's preferred size, 1590 × 450, with an alpha channel;
		// SwingFXUtils copies the snapshot into it.
		BufferedImage bufferedImage = new BufferedImage((int) mLineChart.getPrefWidth(), (int) mLineChart.getPrefHeight(), BufferedImage.TYPE_INT_ARGB);
		WritableImage chartSnapshot = mLineChart.snapshot(new SnapshotParameters(), null);
		return SwingFXUtils.fromFXImage(chartSnapshot, bufferedImage);
	}


	/**
	 * 印刷処理
	 *
	 * @throws Exception 例外
	 */
	private void execPrint() throws Exception {
		// Graph report flow: load InspectionHistory.jasper, build one report bean, pass it as a
		// one-item bean data source, render to PDF and print.
		CommonPrint print = new CommonPrint();

		//jasperのセット
		if (print.setJasper("InspectionHistory.jasper") == false)
		{
			//jasperのセット失敗は処理続行不能
			throw new KikiException("jasper読み込み失敗");
		}

		//帳票データ格納用Bean作成
		ArrayList<InspectionHistoryReportBean> list = new ArrayList<>();
		InspectionHistoryReportBean reportBean = setReportBean(print);

		//パラメータ情報をセットする
		HashMap<String, Object> params = new HashMap<>();

		// The OS parameter is only set on Windows.
		if(SystemUtils.IS_OS_WINDOWS)
		{
			params.put("OS", "win");
		}

		//JasperReportsへ渡すためのListをセットする
		list.add(reportBean);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		//印刷データ作成
		print.setPrintData(params, ds);

		//PDF化
		ArrayList<String> pdfList = print.outputPDF();

		//印刷
		print.printPDF(pdfList);
	}

	/**
	 * jasper用の帳票データ格納用Beanを作成する
	 *
	 * @param print 印刷データ格納用Bean
	 * @return 帳票データ格納用Bean
	 * @throws Exception 例外
	 */
	private InspectionHistoryReportBean setReportBean(CommonPrint print)
		throws Exception
	{
		InspectionHistoryReportBean reportBean = new InspectionHistoryReportBean();
		ArrayList<ExaminationBean> targetDate = new ArrayList<>();

		//動物情報設定
		reportBean.setAnimalName(mAnimalName.getText());
		reportBean.setKeeperName(mKeeperName.getText());
		reportBean.setKarteNo(mKarteNo.getText());
		// Animal name, keeper name and chart number come from the labels on screen; the photo is
		// fetched by animal id.
		reportBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

		//病院情報設定
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospital = null;

		hospital = hospitalModel.getHospitalData();
		// Hospital data is read here; the second address line joins detail and bill name with the
		// name separator message, and the postal code parts with the half-width hyphen message.
		reportBean.setHospitalName(hospital.getName());
		reportBean.setHospitalAddressFirst(hospital.getAddress());
		reportBean.setHospitalAddressSecond(CommonUtil.implode(KikiApplication.Message.getMessage("Common_NameSeparator"), hospital.getAddressDetail(), hospital.getBillName()));
		reportBean.setHospitalPhoneNo(hospital.getPhoneNo());
		reportBean.setHospitalPostalCode(CommonUtil.implode(KikiApplication.Message.getMessage("Common_HalfHyphen"), hospital.getPostalRegionCode(), hospital.getPostalTownCode()));

		//ロゴ画像設定
		byte[] logoImage = hospital.getLogoFile();
		// The logo is attached only when its bytes are present.
		if(logoImage != null && logoImage.length > 0)
		{
			reportBean.setLogoImage(new ByteArrayInputStream(logoImage));
		}

		//選択された検査日付のデータに設定する
		for(int i = 0; i < mTargetDateCheckList.length; i++)
		{
			if(mTargetDateCheckList[i])
			{
				targetDate.add(mExaminationList.get(i));
			}
		}

		//グラフ画像設定
		if (mIsMethodHistory)
		{
			//選択された検査結果のサマリに設定する（1つ目～4つ目までのグラフに設定）
			ArrayList<ExaminationHistoryListBean> targetExaminationHistoryListBean = new ArrayList<>();
			// Ticked rows are gathered in table order; the first four fill graphs 1 to 4, and the
			// tick limit keeps the number at four.
			for(int i = 0; i < mTargetItemCheckList.length; i++)
			{
				if(mTargetItemCheckList[i])
				{
					targetExaminationHistoryListBean.add(mExaminationHistoryListBeanList.get(i));
				}
			}

			// Each block fills the next graph slot while ticked rows remain; slots with no ticked
			// row are left unset.
			int counter = 0;
			if (counter < targetExaminationHistoryListBean.size())
			{
				//1つ目のグラフに設定
				reportBean.setGraphImage1(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle1(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
			if (counter < targetExaminationHistoryListBean.size())
			{
				//2つ目のグラフに設定
				reportBean.setGraphImage2(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle2(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
			if (counter < targetExaminationHistoryListBean.size())
			{
				//3つ目のグラフに設定
				reportBean.setGraphImage3(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle3(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
			if (counter < targetExaminationHistoryListBean.size())
			{
				//4つ目のグラフに設定
				reportBean.setGraphImage4(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle4(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
		} else {
			//選択された検査結果のサマリに設定する（1つ目～4つ目までのグラフに設定）
			ArrayList<InspectionReferenceDetailBean> targetReferenceDetail = new ArrayList<>();
			// In aggregation mode each row is one detail, so tick flags index the reference detail
			// list directly.
			for(int i = 0; i < mTargetItemCheckList.length; i++)
			{
				if(mTargetItemCheckList[i])
				{
					targetReferenceDetail.add(mInspectionReferenceDetailList.get(i));
				}
			}

			int counter = 0;
			if (counter < targetReferenceDetail.size())
			{
				//1つ目のグラフに設定
				reportBean.setGraphImage1(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle1(targetReferenceDetail.get(counter++).getItemLabel());
			}
			if (counter < targetReferenceDetail.size())
			{
				//2つ目のグラフに設定
				reportBean.setGraphImage2(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle2(targetReferenceDetail.get(counter++).getItemLabel());
			}
			if (counter < targetReferenceDetail.size())
			{
				//3つ目のグラフに設定
				reportBean.setGraphImage3(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle3(targetReferenceDetail.get(counter++).getItemLabel());
			}
			if (counter < targetReferenceDetail.size())
			{
				//4つ目のグラフに設定
				reportBean.setGraphImage4(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle4(targetReferenceDetail.get(counter++).getItemLabel());
			}
		}

		return reportBean;
	}


	/**
	 * 卓検査結果の検査日付チェックを実行する
	 *
	 * @param event クリックイベント
	 */
	@FXML
	private void onClickTargetDateCheckBox(ActionEvent event) {
		// The source checkbox's id gives the record index through getIndex; the counter, print
		// buttons and flag are updated, then every date box is enabled and those under blank
		// headers disabled again.
		EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox)event.getSource();
		boolean select = check.selectedProperty().get();

		//選択された場合
		if(select)
		{
			mDateCheckCount++;
		//解除された場合
		} else {
			mDateCheckCount--;
		}

		setPrintGraphButton();
		setPrintListButton();
		mTargetDateCheckList[getIndex(check)] = select;
		setDateCheckDisable();
		setDateCheckDisableByLabel();
	}


	/**
	 * 検鏡検査結果の検査日付チェックを実行する
	 *
	 * @param event クリックイベント
	 */
	@FXML
	private void onClickScatoscopyTargetDateCheckBox(ActionEvent event) {
		// Scatoscopy date boxes affect only the list print button, since no graph is printed for
		// that table.
		EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox)event.getSource();
		boolean select = check.selectedProperty().get();

		//選択された場合
		if(select)
		{
			mScatoscopyDateCheckCount++;
		//解除された場合
		} else {
			mScatoscopyDateCheckCount--;
		}

		setPrintListButton();
		mScatoscopyTargetDateCheckList[getScatoscopyIndex(check)] = select;
		setScatoscopyDateCheckDisable();
		setScatoscopyDateCheckDisableByLabel();
	}


	/**
	 * 尿検査結果の検査日付チェックを実行する
	 *
	 * @param event クリックイベント
	 */
	@FXML
	private void onClickUrineAnalysisTargetDateCheckBox(ActionEvent event) {
		// Urine date boxes, like scatoscopy ones, affect only the list print button.
		EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox)event.getSource();
		boolean select = check.selectedProperty().get();

		//選択された場合
		if(select)
		{
			mUrineAnalysisDateCheckCount++;
		//解除された場合
		} else {
			mUrineAnalysisDateCheckCount--;
		}

		setPrintListButton();
		mUrineAnalysisTargetDateCheckList[getUrineAnalysisIndex(check)] = select;
		setUrineAnalysisDateCheckDisable();
		setUrineAnalysisDateCheckDisableByLabel();
	}


	/**
	 * チェックボックスのIDから検査日付部分だけ取得しIntegerに変換する
	 *
	 * 例：mColumn1→1
	 *
	 * @param checkbox チェックボックス
	 * @return int値
	 */
	private int getIndex(EnterKeyEnableCheckBox checkbox) {
		// Strips mColumn from the fx:id and adds the page offset: mColumn3 on page 1 maps to 3 - 1
		// + 10 = 12.
		String id = checkbox.getId().replace("mColumn","");
		return Integer.valueOf(id) - 1 + 10 * mPageNo;
	}


	/**
	 * チェックボックスのIDから検鏡検査日付部分だけ取得しIntegerに変換する
	 *
	 * 例：mScatoscopyColumn1→1
	 *
	 * @param checkbox チェックボックス
	 * @return int値
	 */
	private int getScatoscopyIndex(EnterKeyEnableCheckBox checkbox) {
		// Same mapping for scatoscopy boxes: mScatoscopyColumn10 on page 0 maps to index 9.
		String id = checkbox.getId().replace("mScatoscopyColumn","");
		return Integer.valueOf(id) - 1 + 10 * mPageNo;
	}


	/**
	 * チェックボックスのIDから尿検査日付部分だけ取得しIntegerに変換する
	 *
	 * 例：mUrineAnalysisColumn1→1
	 *
	 * @param checkbox チェックボックス
	 * @return int値
	 */
	private int getUrineAnalysisIndex(EnterKeyEnableCheckBox checkbox) {
		// Same mapping for urine boxes: mUrineAnalysisColumn1 on page 2 maps to index 20.
		String id = checkbox.getId().replace("mUrineAnalysisColumn","");
		return Integer.valueOf(id) - 1 + 10 * mPageNo;
	}


	/**
	 * 卓デジ検査結果の検査日付選択チェックボタンを全てアクティブにする
	 */
	private void setDateCheckDisable() {
		// Re-enables every date box; callers follow it with setDateCheckDisableByLabel so empty
		// slots end up disabled.
		for(Node node : mColumnBox.getChildren())
		{
			//初期化
			node.setDisable(false);
		}
	}

	/**
	 * 検鏡検査結果の検査日付選択チェックボタンを全てアクティブにする
	 */
	private void setScatoscopyDateCheckDisable() {
		for(Node node : mScatoscopyColumnBox.getChildren())
		{
			//初期化
			node.setDisable(false);
		}
	}


	/**
	 * 尿検査結果の検査日付選択チェックボタンを全てアクティブにする
	 */
	private void setUrineAnalysisDateCheckDisable() {
		for(Node node : mUrineAnalysisColumnBox.getChildren())
		{
			//初期化
			node.setDisable(false);
		}
	}


	/**
	 * 卓デジ検査結果で検査日付のないボタンを非アクティブにする
	 */
	private void setDateCheckDisableByLabel() {
		// A blank header means no record in that slot on this page, so its checkbox is disabled;
		// nothing is re-enabled here.
		if(CommonUtil.strIsEmpty(mInspectionResultColumn1.getText()))
		{
			mColumn1.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn2.getText()))
		{
			mColumn2.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn3.getText()))
		{
			mColumn3.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn4.getText()))
		{
			mColumn4.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn5.getText()))
		{
			mColumn5.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn6.getText()))
		{
			mColumn6.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn7.getText()))
		{
			mColumn7.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn8.getText()))
		{
			mColumn8.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn9.getText()))
		{
			mColumn9.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn10.getText()))
		{
			mColumn10.setDisable(true);
		}
	}

    /**
     * Same blank-header rule for the scatoscopy date boxes.
     */
    private void setScatoscopyDateCheckDisableByLabel() {
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn1.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn1.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn2.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn2.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn3.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn3.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn4.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn4.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn5.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn5.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn6.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn6.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn7.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn7.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn8.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn8.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn9.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn9.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn10.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn10.setDisable(true);
        }
    }

    /**
     * Same blank-header rule for the urine date boxes.
     */
    private void setUrineAnalysisDateCheckDisableByLabel() {
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn1.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn1.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn2.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn2.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn3.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn3.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn4.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn4.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn5.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn5.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn6.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn6.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn7.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn7.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn8.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn8.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn9.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn9.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn10.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn10.setDisable(true);
        }
    }

    /**
     * Shows the stored flags for the ten slots of the current page by mapping each box's id to its
     * record index.
     */
    private void setDateCheckSelected() {
        // 血液検査結果のチェックボックスにフラグに従ってチェックをつける
        ObservableList<Node> childrenList = mColumnBox.getChildren();
        for (int i = 0; i < childrenList.size(); i++) {
            EnterKeyEnableCheckBox node = (EnterKeyEnableCheckBox) childrenList.get(i);
            node.setSelected(mTargetDateCheckList[getIndex(node)]);
        }
    }

    private void setScatoscopyDateCheckSelected() {
        // スコト結果のチェックボックスにフラグに従ってチェックをつける
        ObservableList<Node> scatoscopyChildrenList = mScatoscopyColumnBox.getChildren();
        for (int i = 0; i < scatoscopyChildrenList.size(); i++) {
            EnterKeyEnableCheckBox node = (EnterKeyEnableCheckBox) scatoscopyChildrenList.get(i);
            node.setSelected(mScatoscopyTargetDateCheckList[getScatoscopyIndex(node)]);
        }
    }

    private void setUrineAnalysisDateCheckSelected() {
        // 検尿結果のチェックボックスにフラグに従ってチェックをつける
        ObservableList<Node> urineAnalysisChildrenList = mUrineAnalysisColumnBox.getChildren();
        for (int i = 0; i < urineAnalysisChildrenList.size(); i++) {
            EnterKeyEnableCheckBox node = (EnterKeyEnableCheckBox) urineAnalysisChildrenList.get(i);
            node.setSelected(mUrineAnalysisTargetDateCheckList[getUrineAnalysisIndex(node)]);
        }
    }

    /**
     * 日付選択初期化
     */
    private void initTargetDateCheckList() {
        // 日付の選択の初期化
        mDateCheckCount = 0;
        // All three counters are reset, not only this table's. Then the newest twenty records are
        // chosen: with mCount 8 indexes 0 to 7, with 35 indexes 15 to 34, and every other slot up
        // to 199 is cleared.
        mScatoscopyDateCheckCount = 0;
        mUrineAnalysisDateCheckCount = 0;
        int end = Integer.valueOf(mCount.getText());
        int start = end - 20;
        if (start < 0) {
            start = 0;
        }
        for (int i = 0; i < 200; i++) {
            // 日付の初期選択は最新の20個
            if (start <= i && i < end) {
                mTargetDateCheckList[i] = true;
                mDateCheckCount++;
            } else {
                mTargetDateCheckList[i] = false;
            }
        }
    }

    /**
     * スコト日付選択初期化
     */
    private void initScatoscopyTargetDateCheckList() {
        // 日付の選択の初期化
        mDateCheckCount = 0;
        // Same newest-twenty rule applied to mScatoscopyTargetDateCheckList, after zeroing all
        // three counters.
        mScatoscopyDateCheckCount = 0;
        mUrineAnalysisDateCheckCount = 0;
        int end = Integer.valueOf(mCount.getText());
        int start = end - 20;
        if (start < 0) {
            start = 0;
        }
        for (int i = 0; i < 200; i++) {
            // 日付の初期選択は最新の20個
            if (start <= i && i < end) {
                mScatoscopyTargetDateCheckList[i] = true;
                mScatoscopyDateCheckCount++;
            } else {
                mScatoscopyTargetDateCheckList[i] = false;
            }
        }
    }

    /**
     * 検尿日付選択初期化
     */
    private void initUrineAnalysisTargetDateCheckList() {
        // 日付の選択の初期化
        mDateCheckCount = 0;
        // Same newest-twenty rule applied to mUrineAnalysisTargetDateCheckList, after zeroing all
        // three counters.
        mScatoscopyDateCheckCount = 0;
        mUrineAnalysisDateCheckCount = 0;
        int end = Integer.valueOf(mCount.getText());
        int start = end - 20;
        if (start < 0) {
            start = 0;
        }
        for (int i = 0; i < 200; i++) {
            // 日付の初期選択は最新の20個
            if (start <= i && i < end) {
                mUrineAnalysisTargetDateCheckList[i] = true;
                mUrineAnalysisDateCheckCount++;
            } else {
                mUrineAnalysisTargetDateCheckList[i] = false;
            }
        }
    }

    /**
     * 項目初期化
     */
    private void initTargetItemCheckList() {
        // 項目の選択の初期化
        mItemCheckCount = 0;
        // An empty array tells the row builders to allocate a fresh all-false one sized to the
        // rows.
        mTargetItemCheckList = new boolean[0];
    }

    /**
     * 検査結果リスト印刷
     *
     * @param list 検査結果リスト
     * @throws Exception
     */
    private void execListPrint(ArrayList<ExaminationListBean> list)
            throws Exception {
        CommonPrint commonPrint = new CommonPrint();
        // The jasper name comes from ReportType for this list together with the offline mode flag;
        // a jasper that cannot be read throws with the COMMONPRINT_FAIL_READ_JASPER message.
        String jasperFileName = ReportType.EXAMINATIONLIST.getJasperFileName(0, 1, KikiApplication.isOfflineMode());
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("COMMONPRINT_FAIL_READ_JASPER"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        //subreport用ディレクトリ指定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        // 総ページ数
        params.put("PAGE_NUMBER_TOTAL", list.size());

        // Each page bean becomes its own one-item data source, with PAGE_NUMBER_NOW set to its
        // position and PAGE_NUMBER_TOTAL to the list size; the first uses setPrintData and later
        // ones setPrintDataConnect with the same jasper, then outputAddPagePDF produces the PDF to
        // print.
        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", (i + 1));
            ArrayList<ExaminationListBean> tmpList = new ArrayList<ExaminationListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            }
        }
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);

    }

    /**
     * 検査結果リスト印刷
     *
     * @param list スコト検査結果リスト
     * @throws Exception
     */
    private void execScatoscopyListPrint(ArrayList<ScatoscopyListBean> list)
            throws Exception {
        CommonPrint commonPrint = new CommonPrint();
        // Same flow as execListPrint, using the scatoscopy history list report type.
        String jasperFileName = ReportType.SCATOSCOPYHISTORYLIST.getJasperFileName(0, 1, KikiApplication.isOfflineMode());
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("COMMONPRINT_FAIL_READ_JASPER"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        //subreport用ディレクトリ指定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        // 総ページ数
        params.put("PAGE_NUMBER_TOTAL", list.size());

        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", (i + 1));
            ArrayList<ScatoscopyListBean> tmpList = new ArrayList<ScatoscopyListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            }
        }
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);

    }

    /**
     * 検査結果リスト印刷
     *
     * @param list 検尿検査結果リスト
     * @throws Exception
     */
    private void execUrineAnalysisListPrint(ArrayList<UrineAnalysisListBean> list)
            throws Exception {
        CommonPrint commonPrint = new CommonPrint();
        // Same flow as execListPrint, using the urinalysis history list report type.
        String jasperFileName = ReportType.URINALYSISHISTORYLIST.getJasperFileName(0, 1, KikiApplication.isOfflineMode());
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("COMMONPRINT_FAIL_READ_JASPER"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        //subreport用ディレクトリ指定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        // 総ページ数
        params.put("PAGE_NUMBER_TOTAL", list.size());

        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", (i + 1));
            ArrayList<UrineAnalysisListBean> tmpList = new ArrayList<UrineAnalysisListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            }
        }
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);

    }

    /**
     * 画面項目へキーリスナーを追加する
     */
    private void setFocusComponent() {

        // 検査結果一覧
        mInspectionResultTable
                .addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    // Tab without Shift inside a table is consumed and focus moves to the Return
                    // button; the request runs in Platform.runLater so it happens after the
                    // current key event finishes.
                    @Override
                    public void handle(KeyEvent keyEvent) {
                        // タブキー押下時の処理
                        if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                            // デフォルトの処理を適用しない
                            keyEvent.consume();
                            // フォーカスを指定する
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    mReturnButton.requestFocus();
                                }
                            });
                        }
                    }
                });

        // 戻るボタン
        mReturnButton
                .addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    // Shift+Tab from Return goes back to whichever result table is visible,
                    // checked in the order default, scatoscopy, urine.
                    @Override
                    public void handle(KeyEvent keyEvent) {
                        // シフトタブキー押下時の処理
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            // デフォルトの処理を適用しない
                            keyEvent.consume();
                            // フォーカスを指定する
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    // 表示中の結果一覧にフォーカスを設定する
                                    if (mInspectionResultTable.isVisible()) {
                                        mInspectionResultTable.requestFocus();
                                    } else if (mScatoscopyResultTable.isVisible()) {
                                        mScatoscopyResultTable.requestFocus();
                                    } else {
                                        mUrineAnalysisResultTable.requestFocus();
                                    }
                                }
                            });
                        }
                    }
                });

        // スコト結果一覧
        mScatoscopyResultTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // Same Tab handling for the scatoscopy and urine tables: focus jumps to the Return
            // button.
            @Override
            public void handle(KeyEvent keyEvent) {
                // タブキー押下時の処理
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    // デフォルトの処理を適用しない
                    keyEvent.consume();
                    // フォーカスを指定する
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mReturnButton.requestFocus();
                        }
                    });
                }
            }
        });

        // 検尿結果一覧
        mUrineAnalysisResultTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // タブキー押下時の処理
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    // デフォルトの処理を適用しない
                    keyEvent.consume();
                    // フォーカスを指定する
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mReturnButton.requestFocus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 選択されている項目の表示切替を行う
     */
    private void switchItemDisplay() {
        String referenceGroupId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0];
        // The graph print button and colour legend belong only to the default table; the pane is
        // re-inserted at child index 2 only when missing, so repeated calls never add it twice.
        if (referenceGroupId.equals("11990002") || referenceGroupId.equals("11990003")) {
            // スコト、検尿のときグラフ印刷ボタンと文字色ラベルを非表示にする
            mButtonsHbox.getChildren().remove(mPrintGraphButtonAnchorPane);
            mInspectionResultHistoryLabelFontColor.setVisible(false);
        } else {
            // 血液のときグラフ印刷ボタンと文字色ラベルを表示させる
            if (!mButtonsHbox.getChildren().contains(mPrintGraphButtonAnchorPane)) {
                mButtonsHbox.getChildren().add(2, mPrintGraphButtonAnchorPane);
            }
            mInspectionResultHistoryLabelFontColor.setVisible(true);
        }
    }

    /**
     * 選択されている項目のテーブル切替を行う
     */
    private void switchTable() {
        String referenceGroupId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0];
        // Exactly one table and its date checkbox pane are visible; the choice follows the combo's
        // current group id.
        if (referenceGroupId.equals("11990002")) {
            // スコトの表にする
            mScatoscopyColumnBoxAnchorPane.setVisible(true);
            mScatoscopyResultTable.setVisible(true);
            mColumnBoxAnchorPane.setVisible(false);
            mInspectionResultTable.setVisible(false);
            mUrineAnalysisColumnBoxAnchorPane.setVisible(false);
            mUrineAnalysisResultTable.setVisible(false);
        } else if (referenceGroupId.equals("11990003")) {
            // 検尿の表にする
            mUrineAnalysisColumnBoxAnchorPane.setVisible(true);
            mUrineAnalysisResultTable.setVisible(true);
            mColumnBoxAnchorPane.setVisible(false);
            mInspectionResultTable.setVisible(false);
            mScatoscopyColumnBoxAnchorPane.setVisible(false);
            mScatoscopyResultTable.setVisible(false);
        } else {
            // 血液の表にする
            mColumnBoxAnchorPane.setVisible(true);
            mInspectionResultTable.setVisible(true);
            mScatoscopyColumnBoxAnchorPane.setVisible(false);
            mScatoscopyResultTable.setVisible(false);
            mUrineAnalysisColumnBoxAnchorPane.setVisible(false);
            mUrineAnalysisResultTable.setVisible(false);
        }
    }

    /**
     * 検査種類コンボボックスが変化したときに呼ばれるメソッド
     *
     * @param observable 変更された項目
     * @param oldValue 変更前の値
     * @param newValue 変更後の値
     */
    private void onInspectionClassChanged(ObservableValue observable, String oldValue, String newValue) {
        // 変更前・変更後の値がともに空のときは何もしない
        if ((oldValue == null || oldValue.isEmpty()) && (newValue == null || newValue.isEmpty())) {
            // Changing the class only updates the Display button and the radio visibility; the
            // data and the visible table change only when Display is pressed.
            return;
        }

        //画面反映処理呼び出し
        setDisplayButton();

        // 検査種類表示変更
        setInspectionResultHistoryMethodButton();
    }

}
