package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.chart.InspectionResultHistoryChart;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

/**
 * 検査結果履歴画面のコントローラ
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable{

	// ##### 固定表示用コンポーネント ##### //
	@FXML
	private Label mKarteNo;

	@FXML
	private Label mAnimalName;

	@FXML
	private Label mKeeperName;

	@FXML
	private Label mSpecies;

	// アイテムセクション
	@FXML
	private AnchorPane mColumnBoxAnchorPane;

	@FXML
	private HBox mColumnBox;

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

	@FXML
	private HBox mScatoscopyColumnBox;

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

	@FXML
	private HBox mUrineAnalysisColumnBox;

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

	@FXML
	private Label mCount;

	@FXML
	private EnterKeyEnableButton mPrintGraphButton;

	@FXML
	private AnchorPane mPrintGraphButtonAnchorPane;

	@FXML
	private EnterKeyEnableButton mPrintListButton;

	@FXML
	private EnterKeyEnableButton mDisplayButton;

	// ##### フィルタ用コンポーネント ##### //
	@FXML
	private ComboBox<String> mInspectionClass;

	/**
	 * Indexed in step with the items of mInspectionClass. Entry 0 is the "not selected"
	 * placeholder with two elements; the others have four. Element [0] is the class id compared in
	 * setInspectionResultHistoryMethodButton, and [3] is the key for the karte No. prefix map.
	 */
	private ArrayList<String[]> mInspectionClassList = new ArrayList<>();

	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateStart")
	private TextField mInspectionDateStart;

	@FXML
	private ImageView mInspectionDateStartCalendar;

	@FXML
	private Pane mInspectionDateStartCalendarPane;

	private PopUpCalendar mInspectionDateStartCalendarPopUp;

	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateEnd")
	private TextField mInspectionDateEnd;

	@FXML
	private ImageView mInspectionDateEndCalendar;

	@FXML
	private Pane mInspectionDateEndCalendarPane;

	private PopUpCalendar mInspectionDateEndCalendarPopUp;

	@FXML
	private RadioButton mInspectionResultHistoryMethodAggregation;

	@FXML
	private RadioButton mInspectionResultHistoryMethodHistory;

	// ##### テーブル用コンポーネント ##### //
	// 検査セクション　検査項目
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, IdObjectBean> mItemSection;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mUnitColumn;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionItemColumn;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn1;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn2;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn3;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn4;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn5;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn6;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn7;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn8;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn9;

	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn10;

	@FXML
	protected TableView<InspectionResultHistoryTableViewData> mInspectionResultTable;

	// 便検セクション
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyItemColumn;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn1;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn2;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn3;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn4;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn5;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn6;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn7;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn8;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn9;

	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn10;

	@FXML
	protected TableView<ScatoscopyResultHistoryTableViewData> mScatoscopyResultTable;

	// 尿分セクション
	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisItemColumn;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn1;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn2;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn3;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn4;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn5;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn6;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn7;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn8;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn9;

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn10;

	@FXML
	protected TableView<UrineAnalysisResultHistoryTableViewData> mUrineAnalysisResultTable;

	// 表遷移ボタン
	@FXML
	private EnterKeyEnableButton mNextButton;

	@FXML
	private EnterKeyEnableButton mPrevButton;

	@FXML
	private AnchorPane mInspectionResultHistoryLabelFontColor;

	// 画面下部ボタン
	@FXML
	private HBox mButtonsHbox;

	@FXML
	private EnterKeyEnableButton mReturnButton;

	// CSVダウンロードボタン
	@FXML
	private EnterKeyEnableButton mDownloadButton;

	// ##### その他の変数 ##### //
	// 選択中の動物情報
	private AnimalBean mAnimalBean;

	// 選択中の飼い主情報
	private KeeperBean mKeeperBean;

	// 時刻を含まない日付フォーマット
	private SimpleDateFormat mDateFormat;

	// 前画面の画面ID
	private int mPrevDispId = 0;

	// 検査結果の列数
	private final int mInspectionResultColumnCount = 10;

	// 印刷時のページ数が変わる判定用の行数
	private final int mReportPageRowCount=55;

	private static final int SELECT_ITEM_MAX = 4;

	private static final int ITEM_MAX = 55;

	/**
	 * Same value as the length of the three date check arrays (200).
	 */
	private static final int RESULT_MAX = 200;

	// 日付選択数の上限
	 private final int mDateCheckMax =20;

	// 項目が選択されている数
	private int mItemCheckCount = 0;

	// 日付が選択されている数
	private int mDateCheckCount = 0;

	// 便検・尿検の選択数
	private int mScatoscopyDateCheckCount = 0;

	/**
	 * There is one count per table because setPrintListButton enables printing when any single
	 * table has a checked date.
	 */
	private int mUrineAnalysisDateCheckCount = 0;

	// 選択した日付に紐づくリスト(縦軸)
	ArrayList<ExaminationHistoryListBean> mExaminationHistoryListBeanList;
	/**
	 * These lists have no initializer and stay null until filled.
	 */
	ArrayList<ScatoscopyHistoryListBean> mScatoscopyHistoryListBeanList;
	ArrayList<UrineAnalysisHistoryListBean> mUrineAnalysisHistoryListBeanList;

	// 項目の参照値データ一覧
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList = new ArrayList<>();

	// 便検マスタ　表示項目のListを格納するMap <カテゴリ, 表示項目リスト>
	private Map<String, ArrayList<MasterItemBean>> mScatoscopyResultDisplayMasterListMap = new HashMap<>();

	// 尿検マスタ　表示項目のListを格納するMap <カテゴリ, 表示項目リスト>
	private Map<String, ArrayList<MasterItemBean>> mUrinalysisResultDisplayMasterListMap = new HashMap<>();

	// 選択された種別の検査結果一覧
	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<>();

	// 次へ・戻るボタンを押すと+1・-1

	private int mPageNo;

	// 項目選択された状態を保持
	private boolean[] mTargetItemCheckList = new boolean[0];

	// 日付選択された状態を保持
	private boolean[] mTargetDateCheckList = new boolean[200];

	// 便検日付選択された状態を保持
	private boolean[] mScatoscopyTargetDateCheckList = new boolean[200];

	// 尿検日付選択された状態を保持
	private boolean[] mUrineAnalysisTargetDateCheckList = new boolean[200];

	// 検査日一覧
	private ArrayList<String> mExaminationDateList = new ArrayList<String>();

	// 検査日の表示フォーマット
	private SimpleDateFormat mExaminationDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
			KikiApplication.Message.getLocale());

	// グラフ領域
	@FXML
	InspectionResultHistoryChart<String, Number> mLineChart;

	@FXML
	private Pane mChartPane;

	// 縦軸の最小値・最大値の分割数（10分割）
	private static final int SEPARATE_NUM = 10;

	// グラフ領域のサイズ
	private static final int CHART_WIDTH = 1590;
	private static final int CHART_HEIGHT = 450;

	// グラフ領域の文字フォントパラメータ
	private static final int FONT_CHANGE_COUNT = 10;
	private static final int FONT_SIZE_MAX = 20;
	private static final int FONT_SIZE_MIN = 17;
	private static final double FONT_SIZE_RATE = 0.3;

	// 絞込検索用の検索条件
	private String mSearchValueInspectionClass = "";
	private String mSearchValueInspectionReferenceId = "";
	private String mSearchValueInspectionDateStart = "";
	private String mSearchValueInspectionDateEnd = "";
	private boolean mIsMethodHistory = false;


	/**
	 * 初期化
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// The base class must initialize first, before any screen control is set up here.
			super.initialize(location, resources);

			// 前画面のID取得
			mPrevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
			// 時刻を含まない日付フォーマット
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
					KikiApplication.Message.getLocale());
			// 次へ・戻るボタンを押すと+1・-1
			mPageNo = 0;
			// Page 0 and a count of "0" are set before setPrevNextButton, so the page buttons
			// start from an empty first page.
			mCount.setText("0");
			setPrevNextButton();

			// 共通コントロールの初期化
			// 動物情報、飼い主情報の取得
			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
			KeeperModel keeperModel = new KeeperModel();
			// The keeper must be loaded before setAnimalBaseInfo, which reads its family name for
			// both the animal name and the keeper name.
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

			// Runs after all controls are set up and before the page and table switches.
			setFocusComponent();

			// 表示ページ設定
			switchItemDisplay();
			switchTable();

		}
		catch (Exception ex) {
			// A failure in any step above skips the remaining setup, logs the error and shows an
			// error dialog. The end log in finally still runs.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), ex.getMessage(), ex);
			showErrorDialog("Error_FailDispScreen");
			return;
		}
		finally {
			// Runs on success and on failure alike.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 画面上部に動物の基本情報を設定
	 */
	private void setAnimalBaseInfo() {

		//カルテ番号
		try {
			// A failure while building the karte No. leaves the label blank instead of stopping
			// the screen.
			mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(),
					mAnimalBean.getTargetContractNo()));
		} catch (Exception ex) {
			mKarteNo.setText("");
		}

		// 動物名
		mAnimalName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mAnimalBean.getFirstName()));
		// The animal name joins the keeper's family name with the animal's first name. The tooltip
		// repeats the full text for names too long for the label.
		CommonUtil.setToolTip(mAnimalName, mAnimalName.getText());

		// 飼い主名
		mKeeperName.setText(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()));
		CommonUtil.setToolTip(mKeeperName, mKeeperName.getText());

		// 種別
		try {
			// A failure here shows an error dialog and ends only this method, because its
			// exceptions are caught here. initialize then continues with setInspectionClass.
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

		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		// Read only for centralized customer groups, with element [3] of each index row, to build
		// the prefix shown before the class label.
		Map<String, String> karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

		// Keeps the combo out of focus traversal.
		mInspectionClass.setFocusTraversable(false);

		ExaminationModel examinationModel = new ExaminationModel();
		ArrayList<String[]> examinationIndexList = new ArrayList<String[]>();

		// Each returned row must have at least four elements, since [0] to [3] are read below.
		examinationIndexList = examinationModel.getExaminationIndexList(mAnimalBean.getId());
		// Comboboxのリスト初期化
		mInspectionClass.getItems().clear();

		// 「選択してください」分のアイテムをリストに追加
		mInspectionClassList.add(0, new String[] { Integer.toString(0), KikiApplication.Message.getMessage("Common_NoSelect") });
		// The placeholder goes in at index 0 of both lists, so the combo's selected index can
		// index mInspectionClassList directly; setDisplayButton treats index 0 as nothing chosen.
		mInspectionClass.getItems().add(0, mInspectionClassList.get(0)[1]);

		// With an empty index list only the placeholder remains, so the display button stays
		// disabled. The change listener is attached only after select(0), so the initial selection
		// does not call onInspectionClassChanged.
		for (int i = 0; i < examinationIndexList.size(); i++) {

			// Each entry copies the four values of its index row and goes in at i + 1, so it stays
			// at the same index as its combo item. The placeholder entry at 0 holds only the id
			// "0" and a label.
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
				-> onInspectionClassChanged(observable, (String) oldValue, (String) newValue));
	}

	/**
	 * 表示ボタンの設定
	 */
	private void setDisplayButton() {
		// Index 0 is the placeholder. This must run after setInspectionClass has selected it, so
		// at startup the display button is always disabled.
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
		// Reads element [0] of the entry at the selected index. The placeholder id "0" takes the
		// first branch, so both method buttons show while nothing is selected. Needs a selection:
		// an index of -1 makes get throw.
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
		// The graph needs at least one date and at least one item checked. Both counts are 0 after
		// initialize, so the button starts disabled.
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
		// Listing needs a checked date in any one of the three tables; no item needs to be
		// checked.
		if (mDateCheckCount > 0 ||
			mScatoscopyDateCheckCount > 0 ||
			mUrineAnalysisDateCheckCount > 0 ) {
			mPrintListButton.setDisable(false);
		} else {
			mPrintListButton.setDisable(true);
		}
	}

}
