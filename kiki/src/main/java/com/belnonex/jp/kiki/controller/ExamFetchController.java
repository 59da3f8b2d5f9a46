/*
 * Imports instrument exam results from XML files and attaches chosen results to an animal's
 * examination record. The import button runs ExamFetchTask on a worker thread. It parses each XML
 * file in the import folder into a header and detail rows, stores them through ExamFetchModel with
 * one commit or rollback per file, then copies failed files to an error folder and deletes
 * processed ones. Its callbacks report the collected failures and reload the result list. The
 * confirm button validates the selections, maps detail values onto an ExaminationBean through the
 * chosen reference's item codes, saves through KarteSaveApiHandler and links the results to the
 * animal.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.ExamFetchBean;
import com.belnonex.jp.kiki.bean.ExamFetchDetailBean;
import com.belnonex.jp.kiki.bean.ExamResultDetailTableViewData;
import com.belnonex.jp.kiki.bean.ExamResultListBean;
import com.belnonex.jp.kiki.bean.ExamResultListTableViewData;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationListItemBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExamFetchModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.FileAppender;
import org.json.simple.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 取込結果一覧画面コントローラクラス
 *
 */
public class ExamFetchController extends KikiBaseController implements Initializable {
	// ****************************************
	// フィールドとインスタンスの初期化
	// ****************************************
	private Format mExamDateFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Host for the progress overlay; showProgress in onClickTakingButton is undone by
	 * removeProgress in both task callbacks.
	 */
	@FXML private AnchorPane mTopPane;
	/**
	 * Disabled while the import runs so the tables cannot be used until the task's succeeded or
	 * failed callback enables it again.
	 */
	@FXML private ScrollPane mScrollPane;
	
	// 取込みボタン
	@FXML private EnterKeyEnableButton mTakingButton;

	// 検査日
	@FXML private TextField mExamDate;
	// オブジェクト生成の都合
	@FXML private Pane mCalendarDatePane;
	/**
	 * Created in code rather than by FXML and added to mCalendarDatePane. Its value is the date
	 * used to load the result list, while mExamDate only shows the formatted text.
	 */
	protected PopUpCalendar mCalendarDate;

	// 取込結果一覧テーブル
	@FXML private TableView<ExamResultListTableViewData> mExamResultListTable;
	/**
	 * The cell value is an IdObjectBean whose value is the row's checked flag; validate and
	 * onClickConfirmButton cast that value to Boolean.
	 */
	@FXML private TableColumn<ExamResultListTableViewData, IdObjectBean> mItemSelect; // 選択
	/**
	 * These five columns all take the whole ExamResultListBean as their cell value, and each cell
	 * factory picks its own field from it.
	 */
	@FXML private TableColumn<ExamResultListTableViewData, ExamResultListBean> mItemExamTime; // 検査時間
	@FXML private TableColumn<ExamResultListTableViewData, ExamResultListBean> mItemExamId; // 検査ID
	@FXML private TableColumn<ExamResultListTableViewData, ExamResultListBean> mItemExamFetchName; // 検査機器名
	@FXML private TableColumn<ExamResultListTableViewData, ExamResultListBean> mItemKarteNo; // カルテNo
	@FXML private TableColumn<ExamResultListTableViewData, ExamResultListBean> mItemAnimalName; // 動物名

	// オーダーID
	@FXML private Label mExamId;
	// 取込結果詳細テーブル
	@FXML private TableView<ExamResultDetailTableViewData> mExamResultDetailTable;
	/**
	 * The three detail columns share one ExamFetchDetailBean per row and show its item code, value
	 * and unit.
	 */
	@FXML private TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean> mItemExamItem; // 検査項目
	@FXML private TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean> mItemExamValue; // 値
	@FXML private TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean> mItemUnitLabel; // 単位

	// 検査動物一覧テーブル
	@FXML private TableView<ReceptListTableViewData> mAnimalTable;
	/**
	 * Radio buttons in this column share mAnimalItemSelectToggleGroup, so at most one animal is
	 * chosen. Each button carries the animal ID as user data and the karte ID as its node ID.
	 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalItemSelect; // 選択
	/**
	 * Read by validate and onClickConfirmButton to find the chosen animal, and by the select cells
	 * to restore the choice when cells are rebuilt.
	 */
	ToggleGroup mAnimalItemSelectToggleGroup = new ToggleGroup();
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalItemKarteNo; // カルテNo
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalItemAnimalName; // 動物名
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalItemKarteStatus; // 状態

	// 検査参照
	@FXML private ComboBox<ComboBoxBean> mInspectionReference;
	/**
	 * Filled by initInspectionReferenceComboBox; combo entries are built from it only when the
	 * examination does not fix a reference.
	 */
	private ArrayList<InspectionReferenceBean> mInspectionReferenceList;

	// 取り込みボタン
	@FXML private EnterKeyEnableButton mConfirmButton;

	// 戻るボタン
	@FXML private EnterKeyEnableButton mReturnButton;

	// 所有者No接頭辞マップ
	private Map<String, String> mKarteNoPrefixMap;

	// XMLデータの番号
	private static final int EXAM_DATA_SIZE = 7;
	/**
	 * Indexes into each String[] from parseExamXML, which stores the nth COL element of a ROW at
	 * index n. For example the third COL becomes the order ID and the fifth the item code.
	 */
	private static final int EXAM_DATA_EXAMDATE = 0;
	private static final int EXAM_DATA_EXAMTIME = 1;
	private static final int EXAM_DATA_ORDERID = 2;
	private static final int EXAM_DATA_EQUIPMENTNAME = 3;
	private static final int EXAM_DATA_ITEMCODE = 4;
	private static final int EXAM_DATA_EXAMVALUE = 5;
	private static final int EXAM_DATA_UNITLABEL = 6;

	// 検査項目コードの桁数
	private static final int ITEM_CODE_MAX_LENGTH = 100;

	// 選択検査項目の最大数
	private static final int SELECT_ITEM_MAX = 10;

	// エラーファイルリスト
	private ArrayList<String> mErrFileList = new ArrayList<String>();

	// エラーファイルリスト(削除用)
	private ArrayList<String> mDeleteErrFileList = new ArrayList<String>();

	// 検査機器XMLファイルデータの取込処理で使用するフラグ
	private boolean mIsExistTargetFolder = false;

	// 処理済XMLファイルのコピー失敗フラグ
	private boolean mOutputXmlFailed = false;

	// ****************************************
	// メソッド
	// ****************************************

	// ステータスに合うアイコン画像
	private static Map<Integer, Image> mStatusIconCache = new HashMap<Integer, Image>();

	// 検査ビューに渡す検査情報
	private ExaminationBean mExaminationBean;

	// 画面ID
	private int mDispId = 0;

	// エラー文言
	private String mErrorMsg = "";

	// 検査登録リクエスト項目
	private static final String[] REGIST_EXAMINATION_REQUEST_ITEMS = { "animalId", "karteId", "receptInfoId",
			"examinationDate", "examinationTime", "referenceId", "r001", "r002", "r003", "r004", "r005", "r006", "r007",
			"r008", "r009", "r010", "r011", "r012", "r013", "r014", "r015", "r016", "r017", "r018", "r019", "r020",
			"r021", "r022", "r023", "r024", "r025", "r026", "r027", "r028", "r029", "r030", "r031", "r032", "r033",
			"r034", "r035", "r036", "r037", "r038", "r039", "r040", "r041", "r042", "r043", "r044", "r045", "r046",
			"r047", "r048", "r049", "r050", "r051", "r052", "r053", "r054", "r055", "assessment", "comment",
			"diseaseBreathing", "diseaseHeart", "diseaseLiver", "diseaseUrinary", "diseaseInfectivity", "diseaseBlood",
			"diseaseMuscle", "diseaseMetabolism", "diseaseNerve", "diseaseSkin", "actionedBy", "actionedByName" };

	// 検査更新リクエスト項目
	private static final String[] UPDATE_EXAMINATION_REQUEST_ITEMS = { "karteId", "examinationDate", "examinationTime",
			"referenceId", "r001", "r002", "r003", "r004", "r005", "r006", "r007", "r008", "r009", "r010", "r011",
			"r012", "r013", "r014", "r015", "r016", "r017", "r018", "r019", "r020", "r021", "r022", "r023", "r024",
			"r025", "r026", "r027", "r028", "r029", "r030", "r031", "r032", "r033", "r034", "r035", "r036", "r037",
			"r038", "r039", "r040", "r041", "r042", "r043", "r044", "r045", "r046", "r047", "r048", "r049", "r050",
			"r051", "r052", "r053", "r054", "r055" };

	/**
	 * XMLファイルデータ取込の非同期タスク
	 */
	class ExamFetchTask extends Task<Boolean> {
		/**
		 * Runs on the worker thread started by onClickTakingButton. It returns false only when the
		 * import folder is missing. Otherwise it returns true even if files fail, and the failures
		 * are kept in mErrFileList and mDeleteErrFileList for showAlertDialog.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Boolean call() throws Exception {

			// 変数初期化
			mIsExistTargetFolder = false;
			// New lists each run, so the dialog after this run reports only this run's failed
			// files.
			mErrFileList = new ArrayList<String>();
			mDeleteErrFileList = new ArrayList<String>();

			// 検査取込モデル
			ExamFetchModel examFetchModel = new ExamFetchModel();
			// 機器ファイル格納フォルダパス
			String xmlDir = CommonUtil.FolderType.EXAM_FETCH.getFolder();
			// 機器ファイル格納フォルダ内のファイルのリスト
			ArrayList<String> fileList = getXMLFileList(xmlDir);
			// 機器ファイル格納フォルダが存在しない場合
			if (fileList == null) {
				// true here means getXMLFileList found no folder; showAlertDialog then shows only
				// the missing-folder message.
				mIsExistTargetFolder = true;
				LogUtil.getInstance().AppLog
						.warn(KikiApplication.Message.getMessage("Log_FailNotExistExamFetchFolder"), (new StringBuilder()).append("path=").append(xmlDir).toString());
				// ログを出力してリターン
				return false;
			}

			// ---- XMLファイルデータをパースしてデータベースに保存 ----
			String xmlFilePath;
			// Each file is parsed and stored in its own transaction, so a failing file does not
			// undo rows already committed for earlier files.
			for (String fileName : fileList) {
				xmlFilePath = xmlDir + "/" + fileName;
				// Starts empty, so a parse failure leaves size 0 and the database step below is
				// skipped for that file.
				ArrayList<String[]> dataList = new ArrayList<String[]>();
				try {
					dataList = parseExamXML(xmlFilePath);
				} catch (Exception e) {
					// A parse failure is logged and the file marked failed; the deletion loop
					// later copies it to the error folder before removing it.
					mErrFileList.add(fileName);
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailParseExamFetchXmlFile"),
							(new StringBuilder()).append("path=").append(xmlFilePath).toString(), e);
				} // XMLパースに失敗
				// A file that parses but has no ROW elements also yields an empty list; it is
				// neither stored nor marked failed, and the deletion loop removes it.
				if (dataList.size() > 0) {
					try {
						// The header is taken from the first row only, while every row becomes one
						// detail record in file order.
						ExamFetchBean examFetchBean = xmlToExamFetchBean(dataList);
						List<ExamFetchDetailBean> examFetchDetailBeanList = xmlToExamFetchDetailBean(dataList);
						// データベースに登録
						examFetchModel.registToDB(examFetchBean, examFetchDetailBeanList);
						// コミット
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					} catch (SQLException se) {
						// A database error rolls back this file's inserts on the shared connection
						// before logging, so no partly stored rows of this file are carried into
						// the next file's commit.
						mErrFileList.add(fileName);
						try {
							// ロールバック
							CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
						} catch (SQLException se2) {
							// A failed rollback is logged on its own; the loop still moves on to
							// the next file.
							LogUtil.getInstance().AppLog.error(
									KikiApplication.Message.getMessage("Log_FailRegistExamFetch"),
									se2.getMessage(), se2);
						}
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.getMessage("Log_FailRegistExamFetch"),
								(new StringBuilder()).append("path=").append(xmlFilePath).toString(), se);
					} catch (Exception e) {
						// Any other failure, such as a date or time in the first row that does not
						// split into three numbers, also marks the file failed.
						mErrFileList.add(fileName);
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.getMessage("Log_FailRegistExamFetch"),
								(new StringBuilder()).append("path=").append(xmlFilePath).toString(), e);
					} // DB更新に失敗
				} // DB更新に失敗
			} // ループ(レコード)

			// ---- XMLファイル削除 ----
			for (String fileName : fileList) {
				// Every listed file is deleted after the import, failed or not, unless a failed
				// one could not be copied to the error folder first. The copy must stay before
				// the delete.
				File file = new File(xmlDir + "/" + fileName);
				// 処理済XMLファイルを指定して保存
				if (mErrFileList.contains(fileName)) {
					// A failed copy is logged inside outputXml, and the source file is then kept
					// in place.
					mOutputXmlFailed = true;
					// outputXml sets mOutputXmlFailed back to false only after a completed copy,
					// which is why the flag is set to true just before the call.
					outputXml(xmlDir, fileName);
					if (mOutputXmlFailed) {
						// The file stays in the import folder, so the next run lists and parses it
						// again.
						continue;
					}
				}
				// 処理済XMLファイルを削除
				if (!file.delete()) {
					// A file that could not be deleted is listed in the dialog and, left in the
					// folder, is read again on the next run.
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailDeleteExamFetchXmlFile"),
							(new StringBuilder()).append("path=").append(file.getPath()).toString(), null);
					mDeleteErrFileList.add(fileName);
				}
			}

			// Per-file failures do not fail the task; they reach the user only through
			// showAlertDialog in succeeded.
			return true;
		}

		/**
		 * JavaFX calls this on its application thread once call() returns, so controls can be
		 * changed here. It unlocks the screen, shows any failures, then reloads the result list.
		 */
		@Override
		protected void succeeded() {

			// 画面クリア
			removeProgress(mTopPane);
			// タッチ操作ロック解除
			mScrollPane.setDisable(false);
			super.succeeded();

			// エラーメッセージダイアログ表示
			showAlertDialog();

			try {
				// The date is parsed back from the field text with the common date format, so the
				// reload uses the same day that the field shows.
				Date examDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
						mExamDate.getText());
				// 取込結果一覧更新
				updateExamResultListTable(examDate);
			} catch (Exception e) {
				// メッセージ：取込結果データの取得に失敗しました。
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamFetchList"));
			}
		}

		/**
		 * Reached when call() throws outside its per-file handlers. Unlike succeeded, it does not
		 * reload the result list.
		 */
		@Override
		protected void failed() {

			// 画面クリア
			removeProgress(mTopPane);
			// タッチ操作ロック解除
			mScrollPane.setDisable(false);
			// The dialog reports whatever the failure lists held when call() stopped.
			super.failed();
	    // エラーメッセージダイアログ表示
			showAlertDialog();
		}
	}
	
	/**
	 * 処理済XMLファイルを指定して保存
	 * @param path
	 * @param fileName
	 */
    private void outputXml(String path, String fileName) {
    	
    	// Copies a failed file into the error folder, keeping its attributes and replacing an
    	// earlier copy of the same name. Any exception leaves mOutputXmlFailed as the caller set
    	// it, and the source file is not touched.
    	try {
	    	// 処理済XMLファイルパス     
	        FileSystem fs = FileSystems.getDefault();
	        // Source and target use the same file name, so files of one name that fail on several
	        // runs leave a single copy, the latest.
	        Path srcPath = fs.getPath(path + File.separator + fileName);
	        Path tarPath = fs.getPath(getErrExamFilePath() + File.separator + fileName);
	        
	        // 処理済XMLファイルコピー
	        Files.copy(srcPath, tarPath, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
	        // Cleared only after Files.copy returns, which tells the deletion loop in
	        // ExamFetchTask that the source may now be removed.
	        mOutputXmlFailed = false;
    	} catch (Exception e) {
    		// The import folder path is appended to the log message text.
    		LogUtil.getInstance().AppLog.error(
        			KikiApplication.Message.getMessage("Log_FailCopyExamFetchXmlFile") + path,
        			e.getMessage(), e);
    	}
    }
    
    /**
     * 出力ファイルパスの取得
     * @return
     */
    private String getErrExamFilePath() {
    	// ログファイル出力パス
    	FileAppender fa = (FileAppender) LogUtil.getInstance().AppLog.AppLogger.getAppender("AppLogAppender");
        // The error folder is built from the file path of the appender named AppLogAppender.
        // Everything before the first "app" is kept and examErrFile is appended, so a log file at
        // logs/app.log gives logs/examErrFile.
        int index = fa.getFile().indexOf("app");
        String logDirPath = fa.getFile().substring(0, index) + "examErrFile";
        File file = new File(logDirPath);
	    // フォルダ作成
	    if ((!file.exists()) && (!file.mkdir())) {
			// A failed mkdir is only logged and the path is still returned. The copy into the
			// missing folder then throws, and outputXml logs that as a copy failure.
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailCreateExamErrFileDir"), (new StringBuilder()).append("path=")
							.append(logDirPath).toString(), null);
		}
        return logDirPath;
    }

	/**
	 * エラーメッセージダイアログ表示
	 */
	private void showAlertDialog() {
		// Starts a new message list in the base class, so messages from an earlier validate call
		// are not shown again here.
		setErrorMsg(new ArrayList<String>());
		// 指定したフォルダが存在しない場合
		if (mIsExistTargetFolder) {
			// A missing folder is reported alone; call() returned before processing files, so the
			// file lists are empty in that case anyway.
			addErrValidateMsg("ExamFetch_Message_NotExistFolder");
		}
		// 正常終了
		else {
			// 取込失敗
			if (mErrFileList.size() > 0) {
				// Each failed file becomes a bullet line under the message. For example, failures
				// a.xml and b.xml give the message text followed by "\n●a.xml\n●b.xml".
				addErrValidateMsg2(
						KikiApplication.Message.getMessage("ExamFetch_Message_FailExamTaking") + "\n●"
								+ CommonUtil.implode("\n●", mErrFileList));
			}
			// 削除失敗
			if (mDeleteErrFileList.size() > 0) {
				// Built the same way as the import failure message, from the files that stayed in
				// the folder.
				addErrValidateMsg2(
						KikiApplication.Message.getMessage("ExamFetch_Message_FailDeleteXmlFile") + "\n●"
								+ CommonUtil.implode("\n●", mDeleteErrFileList));
			}
		}
		// エラーメッセージダイアログ表示
		ArrayList<String> errMsg = getErrorMsg();
		// No dialog when neither message was added; two messages are shown separated by a blank
		// line.
		if (errMsg.size() > 0) {
			alertDialog("mainStage", CommonUtil.implode("\n\n", errMsg));
		}
	}

	/**
	 * 初期処理
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		// Runs once when the screen is loaded. Order matters here. The screen ID and, for 414, the
		// stored examination are read before the reference combo is built, because the combo is
		// locked to that examination's reference. The calendar is set up before the first list
		// load reads its value.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(location, resources);

			// 画面ID
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

			// 所有者No接頭辞のマップを成形する
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			// Prefix map read by the karte number cells of both tables when they render.
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

			// 検査情報の取得
			if (mDispId == 414) {
				// Screen 414 starts from an existing examination. Its bean later fixes the
				// reference combo, and because 414 is not 413, confirming updates that examination
				// rather than creating one.
				ExaminationModel examinationModel = new ExaminationModel();
				mExaminationBean = examinationModel.getDBData(
						KikiApplication.LoginUser.getShiftDisplayBean().getExaminationId(),
						KikiApplication.LoginUser.getShiftDisplayBean().getExaminationTargetContractNo());
			}

			// 検査日カレンダー
			initExamDateCalendar();

			// 検査参照
			initInspectionReferenceComboBox();

			// 取込結果一覧テーブル
			initExamResultListTable();
			// 取込結果詳細テーブル
			initExamResultDetailTable();
			// 検査動物一覧テーブル
			initAnimalTable();
			// For 414 the animal list holds a single row for the current animal; otherwise it
			// holds today's reception list.
			setReceptList(getReceptList());

			// フォーカス
			setFocusComponent();

			// 取込結果一覧更新
			updateExamResultListTable(mCalendarDate.getValue());

		} catch (Exception e) {
			// メッセージ：画面表示に失敗しました。
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
					e.getMessage(), e);
			// Any setup failure shows a dialog whose OK button leaves the screen through
			// showPrevView.
			showErrorDialog("Error_FailDispScreen");
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	// ****************************************
	// イベントハンドラ
	// ****************************************

	// region 取込ボタン
	/**
	 * '取込'ボタン押下
	 *
	 */
	public void onClickTakingButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTakingButton));

		// 画面ロック
		showProgress(mTopPane);
		// タッチ操作ロック
		mScrollPane.setDisable(true);

		// The import runs off the JavaFX thread, and the overlay and disabled scroll pane remain
		// until a task callback removes them. A new task is made per click, since a JavaFX Task
		// can run only once.
		Task<Boolean> task = new ExamFetchTask();
		new Thread(task).start();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTakingButton));
	}
	// endregion

	// region 取込処理
	/**
	 * フォルダ内ファイルをリスト形式で保持
	 */
	private ArrayList<String> getXMLFileList(String xmlDir) {

		ArrayList<String> result = new ArrayList<String>();
		File dir = new File(xmlDir);

		// 指定したフォルダが存在するか
		if (!(dir.exists() && dir.isDirectory())) {
			// null rather than an empty list is how call() tells a missing folder from an empty
			// one.
			return null;
		}

		// 拡張子がxmlのファイルだけ取得
		File files[] = dir.listFiles(getFileExtensionFilter(".xml"));
		// Files are processed in the order listFiles returns them, which File does not define.
		for (int i = 0; i < files.length; i++) {
			result.add(files[i].getName());
		}

		return result;
	}

	/**
	 * ファイルフィルタ
	 */
	public static FilenameFilter getFileExtensionFilter(String extension) {
		final String fileType = extension;
		return new FilenameFilter() {
			public boolean accept(File file, String name) {
				// A plain suffix test on the name; the File argument is not checked, so a
				// directory with a matching name also passes.
				return name.endsWith(fileType);
			}
		};
	}

	/**
	 * XMLのパース
	 */
	private ArrayList<String[]> parseExamXML(String path) throws Exception {
		// Reads a document whose root has a RESULTSET child holding ROW elements, each with COL
		// elements that carry their text in a DATA child. It returns one String[7] per ROW, in
		// document order.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 外部エンティティ・外部DTDを読み込まない
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder document = factory.newDocumentBuilder();
		// The stream is closed in the finally block whether parsing succeeds or throws.
		FileInputStream fis = new FileInputStream(path);
		try {
			Document doc = document.parse(fis);
			Element root = doc.getDocumentElement();

			// Only direct children of the root are searched, so RESULTSET must sit directly under
			// the root element.
			Node resultSet = searchResultSet(root);

			// DOMデータ取得
			ArrayList<String[]> dataList = new ArrayList<String[]>();
			for (Node row = resultSet.getFirstChild(); row != null; row = row.getNextSibling()) {
				// Other children, such as whitespace text between elements, are skipped.
				if (row.getNodeName().equals("ROW")) {
					String[] examData = new String[EXAM_DATA_SIZE];
					// i counts COL elements only, so a value's position among the COLs, not any
					// attribute, decides which field it fills.
					int i = 0;
					for (Node col = row.getFirstChild(); col != null; col = col.getNextSibling()) {
						if (col.getNodeName().equals("COL")) {
							// DATA
							for (Node data = col.getFirstChild(); data != null; data = data.getNextSibling()) {
								if (data.getNodeName().equals("DATA")) {
									for (Node value = data.getFirstChild(); value != null; value = value
											.getNextSibling()) {
										// If DATA has several child nodes the last one's text
										// wins; an empty DATA leaves its slot null.
										examData[i] = value.getTextContent();
									}
								}
							}
							// Counted once per COL even when no DATA is present, so a missing DATA
							// does not shift the later columns.
							i++;
						}
					}
					// A ROW with fewer than seven COL elements keeps null in its remaining slots.
					dataList.add(examData);
				}
			}

			return dataList;

		} finally {
			fis.close();
		}
	}

	/**
	 * resultSetの検索
	 */
	private static Node searchResultSet(Node root) {
		// Returns the first direct child named RESULTSET, or null when there is none.
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeName().equals("RESULTSET")) {
				return node;
			}
		}
		return null;
	}

	/**
	 * XMLデータをDB登録データ（検査ヘッダ)としてセット
	 */
	private ExamFetchBean xmlToExamFetchBean(ArrayList<String[]> dataList) {
		// Only row 0 supplies the header; dates and times in later rows are ignored.
		ExamFetchBean examFetchBean = new ExamFetchBean();
		String[] examData = dataList.get(0);

		// 日付時刻変換(文字列→日付型)
		Calendar calendar = Calendar.getInstance();
		// Expects the date as year/month/day and the time as hour:minute:second. The month is
		// reduced by one because Calendar months start at 0, so a month of 4 is stored as 3.
		String[] examDate = examData[EXAM_DATA_EXAMDATE].split("/");
		String[] examTime = examData[EXAM_DATA_EXAMTIME].split(":");

		// Calendar.getInstance starts from the current moment and this set call does not touch
		// milliseconds, so the stored time keeps the current millisecond value.
		calendar.set(Integer.parseInt(examDate[0]), Integer.parseInt(examDate[1]) - 1,
				Integer.parseInt(examDate[2]), Integer.parseInt(examTime[0]), Integer.parseInt(examTime[1]),
				Integer.parseInt(examTime[2]));

		examFetchBean.setExamDate(calendar.getTime());
		examFetchBean.setExamTime(examFetchBean.getExamDate());// ※画面で表示されるのは時分のみ
		// Order ID and equipment name are copied as read; a missing COL gives null here.
		examFetchBean.setOrderId(examData[EXAM_DATA_ORDERID]);
		examFetchBean.setEquipmentName(examData[EXAM_DATA_EQUIPMENTNAME]);

		return examFetchBean;
	}

	/**
	 * XMLデータをDB登録データ（検査明細)としてセット
	 */
	private List<ExamFetchDetailBean> xmlToExamFetchDetailBean(ArrayList<String[]> dataList) {

		// Builds one detail bean per parsed row, including row 0, which also supplied the header.
		List<ExamFetchDetailBean> examFetchDetailBeanList = new ArrayList<ExamFetchDetailBean>();
		for (int count = 0; count < dataList.size(); count++) {
			String[] data = dataList.get(count);
			ExamFetchDetailBean examFetchDetailBean = new ExamFetchDetailBean();

			// 機器コードの桁数チェック
			examFetchDetailBean.setItemCode(trimItemCode(data[EXAM_DATA_ITEMCODE]));
			// 値
			String value = data[EXAM_DATA_EXAMVALUE];
			// A missing value becomes an empty string, so the space trimming below never gets
			// null.
			if (value == null) {
				value = "";
			}
			// トリムする
			examFetchDetailBean.setExamValue(CommonUtil.trimFullAndHalfWidthSpaces(value));
			// 単位
			examFetchDetailBean.setUnitLabel(data[EXAM_DATA_UNITLABEL]);
			// The display order is the zero-based row position, so details keep the order of the
			// file.
			examFetchDetailBean.setDisplayOrder(count);
			examFetchDetailBeanList.add(examFetchDetailBean);

		}

		return examFetchDetailBeanList;
	}

	/**
	 * 検査項目コードの桁数チェック
	 *
	 * @return
	 */
	private String trimItemCode(String value) {
		String itemCode = value;
		// For example, a 120-character code keeps its first 100 characters, and a code of 100 or
		// fewer passes unchanged.
		if (value.length() > ITEM_CODE_MAX_LENGTH) {
			itemCode = itemCode.substring(0, ITEM_CODE_MAX_LENGTH);
		}

		return itemCode;
	}
	// endregion

	// region 検査参照コンボボックス
	/**
	 * 検査参照コンボボックス初期化
	 *
	 * @throws Exception
	 */
	private void initInspectionReferenceComboBox() throws Exception {

		// 検査参照モデル
		InspectionReferenceModel model = new InspectionReferenceModel();
		// 検査参照を取得
		mInspectionReferenceList = model
				.getInspectionReferenceList(KikiApplication.LoginUser.getHospitalId(), true);

		// 検査参照を設定
		mInspectionReference.getItems().clear();

		// 選択なしのを設定
		ComboBoxBean comboBean = new ComboBoxBean("", KikiApplication.Message.getMessage("Common_NoSelect"));
		// Index 0 is always the no-selection entry, and validate treats index 0 or below as
		// nothing chosen.
		mInspectionReference.getItems().add(comboBean);

		// 検査画面からきた場合はそれ固定
		if (mExaminationBean == null || CommonUtil.strIsEmpty(mExaminationBean.getReferenceId())) {

			// コンボボックスに設定
			for (int i = 0; i < mInspectionReferenceList.size(); i++) {
				// Every reference returned for the hospital is offered after the no-selection
				// entry, in the order the model returned them.
				InspectionReferenceBean bean = mInspectionReferenceList.get(i);
				comboBean = new ComboBoxBean(bean.getId(), bean.getInspectionReferenceName());
				mInspectionReference.getItems().add(comboBean);
			}

			// 未選択の場合
			if (mInspectionReference.getSelectionModel().getSelectedIndex() < 0) {
				// デフォルトに設定
				mInspectionReference.getSelectionModel().select(0);
			}

		} else {
			// 検査情報からの設定のみ
			InspectionReferenceBean inspectionReferenceBean = model.getInspectionReferenceByInspectionReferenceId(
					mExaminationBean.getReferenceId(), false);
			// If the examination's reference is not found, only the no-selection entry remains
			// while the combo is still disabled below, so validate reports no reference for this
			// screen.
			if (!CommonUtil.strIsEmpty(inspectionReferenceBean.getId())) {
				comboBean = new ComboBoxBean(inspectionReferenceBean.getId(),
						inspectionReferenceBean.getInspectionReferenceName());
				mInspectionReference.getItems().add(comboBean);
				// Selects the fixed entry, which validate then sees at index 1.
				mInspectionReference.setValue(comboBean);
			}
			// 変更不可ボタン
			mInspectionReference.setDisable(true);
		}
	}
	// endregion

	// region 検査日カレンダーコンポーネント
	/**
	 * 検査日のカレンダーコンポーネントを初期化
	 *
	 */
	private void initExamDateCalendar() {
		// 編集不可にする
		mExamDate.setEditable(false);

		// 動的にPopUpCalendarを生成する場合の処理
		mCalendarDate = new PopUpCalendar();

		// シフトボードで選択されてる受付日
		Date examDate = KikiApplication.LoginUser.getShiftDisplayBean().getExamFetchDate();
		// Falls back to the current day when the shift display bean holds no import date.
		if(examDate == null) {
			examDate = new Date();
		}
		// テキストフィールドに表示
		mExamDate.setText(CommonUtil.convertDateToString(examDate));
		// Set before the listener is attached, so this first value does not load the list;
		// initialize loads it itself afterwards.
		mCalendarDate.setValue(examDate);

		// カレンダーアイコンクリック時の作成済みリストテーブルの表示切替
		ChangeListener<Date> listener = new ChangeListener<Date>() {
			// Keeps the text field and the result list in step with the calendar value.
			@Override
			public void changed(ObservableValue<? extends Date> observable, Date oldDate, Date newDate) {
				// 2回この処理が呼ばれるのでプロパティを見て回避させる
				if (mCalendarDate.isProcessingShowPopupText()) {
					return;
				}

				LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ExamFetch_Label_ExamDate")));

				// A cleared date empties the text but leaves the current list and details as they
				// are.
				if (newDate != null) {
					// 表示を合わせる
					mExamDate.setText(CommonUtil.convertDateToString(newDate));
					
					try {
						// The reload also clears the detail table and the order ID label.
						updateExamResultListTable(newDate);
					} catch (Exception e) {
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamFetchList"));
					}
				} else {
					mExamDate.setText("");
				}
				
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ExamFetch_Label_ExamDate")), mExamDate.getText());
			}
		};
		mCalendarDate.valueProperty().addListener(listener);

		// オブジェクト生成の都合
		mCalendarDatePane.getChildren().addAll(mCalendarDate);
	}
	// endregion

	// region 取込結果一覧
	/**
	 * 取込結果一覧更新
	 *
	 * @param examDate
	 * @throws Exception
	 */
	private void updateExamResultListTable(Date examDate) throws Exception {
		// 取得データのリスト作成
		ExamFetchModel examFetchModel = new ExamFetchModel();
		// Loads every import result stored for the given day; each is wrapped in a table row
		// below.
		List<ExamResultListBean> list = examFetchModel.getExamFetchlList(examDate);

		// 取込結果一覧テーブル表示
		// データ作成(Detail)
		ObservableList<ExamResultListTableViewData> resultList = FXCollections.observableArrayList();
		for (ExamResultListBean data : list) {
			ExamResultListTableViewData tableViewData = new ExamResultListTableViewData(data);
			resultList.add(tableViewData);
		}

		// マスタに描画
		mExamResultListTable.setItems(resultList);

		// 選択解除
		if (resultList.size() > 0) {
			// The detail table and order ID are reset below as well, since the details of any
			// earlier row no longer match the new list.
			mExamResultListTable.getSelectionModel().clearSelection();
		}
		
		//選択行をクリアした際に画面が更新されない場合があるため再描画する
		mExamResultListTable.setVisible(false);
		mExamResultListTable.setVisible(true);
		
		// 取込結果詳細テーブルクリア
		mExamResultDetailTable.getItems().clear();
		// オーダーID初期化
		mExamId.setText("");
	}

	/**
	 * 取込結果一覧テーブルの初期化
	 *
	 * @throws Exception
	 */
	private void initExamResultListTable() throws Exception {

		// "該当なし"表示
		mExamResultListTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// 行が選択されたら取込結果詳細テーブルを更新する
		mExamResultListTable.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<ExamResultListTableViewData>() {

					// Selecting a row loads its detail rows by the result's ID and shows its order
					// ID. A null item, when the selection is cleared, leaves the detail table
					// untouched.
					@Override
					public void changed(
							ObservableValue<? extends ExamResultListTableViewData> observable,
							ExamResultListTableViewData oldItem, ExamResultListTableViewData newItem) {
						try {
							if (newItem == null)
								return;
							// 該当する取込結果リスト
							ExamResultListBean examResultListBean = newItem.examResultListBeanProperty().get();
							String examId = examResultListBean.getId();
							// オーダーID再設定
							mExamId.setText(examResultListBean.getOrderId());

							// 取込結果詳細リストの取得
							ExamFetchModel examFetchModel = new ExamFetchModel();
							List<ExamFetchDetailBean> list = examFetchModel.getExamFetchDetailList(examId);
							// DataShapingToView(Detail)
							ObservableList<ExamResultDetailTableViewData> resultList = FXCollections
							.observableArrayList();
							for (ExamFetchDetailBean bean : list) {
								ExamResultDetailTableViewData data = new ExamResultDetailTableViewData(
										bean);
								resultList.add(data);
							}

							// マスタに描画
							mExamResultDetailTable.setItems(resultList);
							// Hidden and shown again to force a redraw, as done for the result
							// list.
							mExamResultDetailTable.setVisible(false);
							mExamResultDetailTable.setVisible(true);
						} catch (Exception e) {
							// The order ID label has already switched to the newly selected row
							// when this is reached.
							LogUtil.getInstance().AppLog.error(
									KikiApplication.Message.getMessage("Log_FailGetExamFetchDetailList"),
									e.getMessage(), e);
							alertDialog(getStageName(),
									KikiApplication.Message.getMessage("Error_FailGetExamFetchList"));
						}
					}
				});

		// 選択
		createItemSelectColumn();
		// 検査時間
		createItemExamTimeColumn();
		// 検査ID
		createItemExamIdColumn();
		// 検査機器名
		createItemExamFetchNameColumn();
		// カルテNo
		createItemKarteNoColumn();
		// 動物名
		createItemAnimalNameColumn();
	}

	/**
	 * 選択 列の定義
	 */
	private void createItemSelectColumn() {
		// ソート不可
		mItemSelect.setSortable(false);

		// 値の取り方を指定
		mItemSelect.setCellValueFactory(new PropertyValueFactory<ExamResultListTableViewData, IdObjectBean>(("itemSelect")));

		// セルの値の見せ方を制御している
		mItemSelect.setCellFactory(
				new Callback<TableColumn<ExamResultListTableViewData, IdObjectBean>, TableCell<ExamResultListTableViewData, IdObjectBean>>() {
					// Builds cells that show a checkbox bound to the row's itemSelect flag.
					@Override
					public TableCell<ExamResultListTableViewData, IdObjectBean> call(
							TableColumn<ExamResultListTableViewData, IdObjectBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultListTableViewData, IdObjectBean> cell = new TableCell<ExamResultListTableViewData, IdObjectBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(final IdObjectBean item, boolean empty) {
								// item is the row's IdObjectBean. Rows are matched to it by
								// comparing each row's modify UUID with the bean's UUID.
								if (item != null) {
									// 動物IDが設定されている場合は無効とする
									boolean disableFlag = false;
									// Scans all rows for the one this flag belongs to. A result
									// whose animal ID is not empty is already linked, so its
									// checkbox is disabled and it cannot be picked again.
									for (int i = 0; i < mExamResultListTable.getItems().size(); i++) {
										if (mExamResultListTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											ExamResultListBean bean = mExamResultListTable.getItems().get(i)
													.examResultListBeanProperty().getValue();
											if (!bean.getAnimalId().isEmpty()) {
												disableFlag = true;
											}
										}
									}

									// チェックボックスを設定
									CheckBox checkBox = new CheckBox();
									// テーブルの選択制御を行う
									checkBox.selectedProperty().setValue((Boolean) item.getValue());
									// 無効にする
									if (disableFlag) {
										checkBox.setDisable(true);
									}

									// チェックボックスが変わるイベントを検知する
									checkBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
										// Writes back a new IdObjectBean with the same UUID and
										// the new Boolean into the matching row; validate and
										// onClickConfirmButton later read that flag.
										@Override
										public void changed(
												ObservableValue<? extends Boolean> observable,
												Boolean oldVal, Boolean newVal) {
											// チェックボックスの状態をデータに反映する
											for (int i = 0; i < mExamResultListTable.getItems().size(); i++) {
												if (mExamResultListTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
													IdObjectBean idObjectBean = new IdObjectBean();
													idObjectBean.setItemId(item.getUuId());
													idObjectBean.setValue(newVal);

													mExamResultListTable.getItems().get(i).setItemSelect(idObjectBean);
												}
											}
										}
									});


									// A new checkbox is made on every update, so a reused cell
									// never keeps a checkbox listening for another row.
									setGraphic(checkBox);
								} else {
									setGraphic(null);
								}
							};
						};

						// form-s is an extra style class that only this column adds.
						cell.getStyleClass().add("listitem");
						cell.getStyleClass().add("form-s"); // 縮小
						cell.setAlignment(Pos.CENTER);

						// セルを値を返す
						return cell;

					}
				});
	}

	/**
	 * 検査時間 列の定義
	 */
	private void createItemExamTimeColumn() {
		// ソート不可
		mItemExamTime.setSortable(false);

		// 値の取り方を指定
		mItemExamTime.setCellValueFactory(new PropertyValueFactory<ExamResultListTableViewData, ExamResultListBean>(("examResultListBean")));

		// セルの値の見せ方を制御している
		mItemExamTime.setCellFactory(
				new Callback<TableColumn<ExamResultListTableViewData, ExamResultListBean>, TableCell<ExamResultListTableViewData, ExamResultListBean>>() {
					@Override
					public TableCell<ExamResultListTableViewData, ExamResultListBean> call(
							TableColumn<ExamResultListTableViewData, ExamResultListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultListTableViewData, ExamResultListBean> cell = new TableCell<ExamResultListTableViewData, ExamResultListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamResultListBean item, boolean empty) {
								if (item != null) {
									// Shows only hours and minutes through the shared HH:mm
									// format, so a time of 09:05:30 appears as 09:05.
									Label label = new Label(mExamDateFormat.format(item.getExamTime()));
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;

					}
				});
	}

	/**
	 * 検査ID 列の定義
	 */
	private void createItemExamIdColumn() {
		// ソート不可
		mItemExamId.setSortable(false);

		// 値の取り方を指定
		mItemExamId.setCellValueFactory(new PropertyValueFactory<ExamResultListTableViewData, ExamResultListBean>(("examResultListBean")));

		// セルの値の見せ方を制御している
		mItemExamId.setCellFactory(
				new Callback<TableColumn<ExamResultListTableViewData, ExamResultListBean>, TableCell<ExamResultListTableViewData, ExamResultListBean>>() {
					@Override
					public TableCell<ExamResultListTableViewData, ExamResultListBean> call(
							TableColumn<ExamResultListTableViewData, ExamResultListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultListTableViewData, ExamResultListBean> cell = new TableCell<ExamResultListTableViewData, ExamResultListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamResultListBean item, boolean empty) {
								if (item != null) {
									// This column shows the order ID, not the record ID.
									Label label = new Label(item.getOrderId());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;

					}
				});
	}

	/**
	 * 検査機器名 列の定義
	 */
	private void createItemExamFetchNameColumn() {
		// ソート不可
		mItemExamFetchName.setSortable(false);

		// 値の取り方を指定
		mItemExamFetchName
				.setCellValueFactory(new PropertyValueFactory<ExamResultListTableViewData, ExamResultListBean>(
						("examResultListBean")));

		// セルの値の見せ方を制御している
		mItemExamFetchName.setCellFactory(
				new Callback<TableColumn<ExamResultListTableViewData, ExamResultListBean>, TableCell<ExamResultListTableViewData, ExamResultListBean>>() {
					@Override
					public TableCell<ExamResultListTableViewData, ExamResultListBean> call(
							TableColumn<ExamResultListTableViewData, ExamResultListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultListTableViewData, ExamResultListBean> cell = new TableCell<ExamResultListTableViewData, ExamResultListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamResultListBean item, boolean empty) {
								if (item != null) {
									Label label = new Label(item.getEquipmentName());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;

					}
				});
	}

	/**
	 * カルテNo 列の定義
	 */
	private void createItemKarteNoColumn() {
		// ソート不可
		mItemKarteNo.setSortable(false);

		// 値の取り方を指定
		mItemKarteNo.setCellValueFactory(new PropertyValueFactory<ExamResultListTableViewData, ExamResultListBean>(("examResultListBean")));

		// セルの値の見せ方を制御している
		mItemKarteNo.setCellFactory(
				new Callback<TableColumn<ExamResultListTableViewData, ExamResultListBean>, TableCell<ExamResultListTableViewData, ExamResultListBean>>() {
					@Override
					public TableCell<ExamResultListTableViewData, ExamResultListBean> call(
							TableColumn<ExamResultListTableViewData, ExamResultListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultListTableViewData, ExamResultListBean> cell = new TableCell<ExamResultListTableViewData, ExamResultListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(final ExamResultListBean item, boolean empty) {
								if (item != null) {
									Label label = new Label();
									// カルテNoが設定されている場合のみ表示
									if (item.getKarteNoFirst() != null) {
										// Results not yet linked to an animal have no first karte
										// number and show an empty label. The number is built from
										// both parts, the result's contract number and the prefix
										// map.
										label.setText(CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap));
									}
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;

					}
				});
	}

	/**
	 * 動物名 列の定義
	 */
	private void createItemAnimalNameColumn() {
		// ソート不可
		mItemAnimalName.setSortable(false);

		// 値の取り方を指定
		mItemAnimalName.setCellValueFactory(new PropertyValueFactory<ExamResultListTableViewData, ExamResultListBean>(("examResultListBean")));

		// セルの値の見せ方を制御している
		mItemAnimalName.setCellFactory(
				new Callback<TableColumn<ExamResultListTableViewData, ExamResultListBean>, TableCell<ExamResultListTableViewData, ExamResultListBean>>() {
					@Override
					public TableCell<ExamResultListTableViewData, ExamResultListBean> call(
							TableColumn<ExamResultListTableViewData, ExamResultListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultListTableViewData, ExamResultListBean> cell = new TableCell<ExamResultListTableViewData, ExamResultListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamResultListBean item, boolean empty) {
								if (item != null) {
									// Family name and animal name are joined with a space by
									// CommonUtil.strJoinSpace.
									Label label = new Label(CommonUtil.strJoinSpace(item.getFamilyName(), item.getAnimalName()));
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;

					}
				});
	}
	// endregion

	// region　取込結果詳細
	/**
	 * 取込結果詳細テーブルの初期化
	 *
	 * @throws Exception
	 */
	private void initExamResultDetailTable() throws Exception {
		// "該当なし"表示
		mExamResultDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// 検査項目
		createItemExamItemColumn();
		// 値
		createItemExamValueColumn();
		// 単位
		createItemUnitLabelColumn();
	}

	/**
	 * 検査項目 列の定義
	 */
	private void createItemExamItemColumn() {
		// ソート不可
		mItemExamItem.setSortable(false);

		// 値の取り方を指定
		mItemExamItem.setCellValueFactory(new PropertyValueFactory<ExamResultDetailTableViewData, ExamFetchDetailBean>(("examFetchDetailBean")));

		// セルの値の見せ方を制御している
		mItemExamItem.setCellFactory(
				new Callback<TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean>, TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean>>() {
					@Override
					public TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean> call(
							TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean> cell = new TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamFetchDetailBean item, boolean empty) {
								if (item != null) {
									// Shows the stored item code, which trimItemCode limited to
									// 100 characters at import.
									Label label = new Label(item.getItemCode());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;
					}
				});
	}

	/**
	 * 値 列の定義
	 */
	private void createItemExamValueColumn() {
		// ソート不可
		mItemExamValue.setSortable(false);

		// 値の取り方を指定
		mItemExamValue.setCellValueFactory(new PropertyValueFactory<ExamResultDetailTableViewData, ExamFetchDetailBean>(("examFetchDetailBean")));

		// セルの値の見せ方を制御している
		mItemExamValue.setCellFactory(
				new Callback<TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean>, TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean>>() {
					@Override
					public TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean> call(
							TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean> cell = new TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamFetchDetailBean item, boolean empty) {
								if (item != null) {
									// Shows the value as stored, already trimmed of full-width and
									// half-width spaces at import.
									Label label = new Label(item.getExamValue());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;
					}
				});
	}

	/**
	 * 単位 列の定義
	 */
	private void createItemUnitLabelColumn() {
		// ソート不可
		mItemUnitLabel.setSortable(false);

		// 値の取り方を指定
		mItemUnitLabel.setCellValueFactory(new PropertyValueFactory<ExamResultDetailTableViewData, ExamFetchDetailBean>(("examFetchDetailBean")));

		// セルの値の見せ方を制御している
		mItemUnitLabel.setCellFactory(
				new Callback<TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean>, TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean>>() {
					@Override
					public TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean> call(
							TableColumn<ExamResultDetailTableViewData, ExamFetchDetailBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean> cell = new TableCell<ExamResultDetailTableViewData, ExamFetchDetailBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ExamFetchDetailBean item, boolean empty) {
								if (item != null) {
									// Shows the unit as read from the XML; it was not trimmed at
									// import.
									Label label = new Label(item.getUnitLabel());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;
					}
				});
	}
	// endregion

	// region その他
	/**
	 * 'カレンダー'ボタン押下
	 *
	 * @param event
	 */
	public void onClickCalendarButton(MouseEvent event) {
		// カレンダーを開かせてイベントを発生させる
		mCalendarDate.showPopupText(mExamDate.getText());
	}

	/**
	 * 戻るボタン押下
	 *
	 * @param event
	 */
	public void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
		// 前ページに戻る
		showPrevView();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}
	// endregion

	// region 確定
	/**
	 * バリデートチェック
	 *
	 */
	private void validate() {

		// Collects every failing rule rather than stopping at the first, so the dialog can list
		// them all.
		setErrorMsg(new ArrayList<String>());

		// 未選択チェック
		if (mInspectionReference.getSelectionModel().getSelectedIndex() <= 0) {
			// Index 0 is the no-selection entry and -1 means nothing is selected; both fail this
			// check.
			addErrValidateMsg("ExamFetch_ValidateMessage_NotSelectInspectionReference");
		}

		// 未選択チェック
		int count = 0;
		// Counts checked result rows; each row's flag is read as a Boolean.
		for (ExamResultListTableViewData data : mExamResultListTable.getItems()) {
			// 選択チェック
			if ((Boolean) data.itemSelectProperty().getValue().getValue()) {
				count++;
			}
		}
		// 選択されていない
		RadioButton radioButton = (RadioButton) mAnimalItemSelectToggleGroup.getSelectedToggle();
		// One message covers both no checked result and no chosen animal.
		if (count == 0 || radioButton == null) {
			addErrValidateMsg("ExamFetch_ValidateMessage_NotSelectExamFetchAnimal");
		}

		// 選択数が10を超えている
		if (count > SELECT_ITEM_MAX) {
			// SELECT_ITEM_MAX is 10, so 11 checked rows fail here while 10 pass.
			addErrValidateMsg("ExamFetch_ValidateMessage_MaxOverItemSelect");
		}
	}

	/**
	 * '取り込み'ボタン押下
	 *
	 * @param event
	 */
	public void onClickConfirmButton(ActionEvent event) {

		// Runs on the JavaFX thread in this order: validate, load the reference's item mapping,
		// fill the examination bean, save through the API, link the checked results to the animal,
		// then change screens. Each failure before the link step shows a dialog and returns.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mConfirmButton));

		// バリデートチェック
		validate();
		ArrayList<String> errMsg = getErrorMsg();
		if (errMsg.size() > 0) {
			// エラーメッセージダイアログ表示
			alertDialog("mainStage", (new StringBuilder()).append("●")
					.append(CommonUtil.implode("\n●", errMsg)).toString());
			return;
		}

		// 選択した動物
		RadioButton radioButton = (RadioButton) mAnimalItemSelectToggleGroup.getSelectedToggle();
		// The animal ID set as user data in createAnimalItemSelectColumn; validate has already
		// made sure a button is selected.
		String animalId = (String) radioButton.getUserData();

		ExamFetchModel examFetchModel = new ExamFetchModel();
		InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel();
		// テーブルのデータ
		ObservableList<ExamResultListTableViewData> viewDataList = mExamResultListTable.getItems();
		// コンボの検査参照ID
		String inspectionReferenceDetialId = mInspectionReference.getSelectionModel().getSelectedItem().getId();
		// 選択された検査参照
		List<InspectionReferenceDetailBean> inspectionReferenceDetailBeanList;
		try {
			// Maps item codes to examination items for the chosen reference; the combo entry's ID
			// is the reference ID.
			inspectionReferenceDetailBeanList = inspectionReferenceModel.getInspectionReferenceDetailListByInspectionReferenceId(inspectionReferenceDetialId);
		} catch (Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetInspectionReferenceDetail"));
			return;
		}

		try {
			// Without an examination from screen 414 a new empty bean is filled. Otherwise the
			// stored examination is reloaded first, so imported values overwrite only the items
			// they match.
			if (mExaminationBean == null) {
				// 検査ヘッダ
				mExaminationBean = new ExaminationBean();
			} else {
				// 登録済み検査情報を取得
				ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
				mExaminationBean.setFromJSON(examinationModel.getPcs(mExaminationBean.getId()));

				// カルテモデル生成
				new KarteModel(KikiApplication.getAuthInfo());
			}

			// 選択された検査IDを降順で詰める
			for (int i = viewDataList.size() - 1; i >= 0; i--) {
				// Walking from the last row to the first means the topmost checked result is
				// applied last. For example, if rows 0 and 2 both set one item, row 2's value is
				// written first and row 0's replaces it. The examination time likewise ends as row
				// 0's time.
				ExamResultListTableViewData viewData = viewDataList.get(i);
				// 選択されている
				boolean itemSelect = (Boolean) viewData.itemSelectProperty().getValue().getValue();
				if (itemSelect) {
					ExamResultListBean listBean = viewData.examResultListBeanProperty().getValue();
					// 取り込んだ明細情報を取得
					List<ExamFetchDetailBean> examFetchDetilList = examFetchModel.getExamFetchDetailList(listBean.getId());
					setExaminationByExamFetch(mExaminationBean, inspectionReferenceDetailBeanList, examFetchDetilList);
					// Truncating to seconds drops any milliseconds that the stored exam time
					// carries.
					mExaminationBean.setExaminationTime(DateUtils.truncate(listBean.getExamTime(), Calendar.SECOND));
				}
			}

			// このヘッダは共通で入れる
			// 検査日は画面から取得
			Date examDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExamDate.getText());
			// The examination date comes from the date field, not from the results, so every
			// checked result is recorded under the day being viewed.
			mExaminationBean.setExaminationDate(examDate);
			// 検査参照
			mExaminationBean.setReferenceId(inspectionReferenceDetialId);
		} catch (Exception e) {
			// Any failure while reading details or the date stops here, before anything is sent to
			// the API.
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamFetchDetailList"));
			return;
		}

		// 登録/更新遷移
		if (mDispId == 413) {
			// Screen 413 creates a new karte and examination, and every other screen ID updates
			// the loaded one. A failed save has already shown its message, so returning leaves the
			// results unlinked.
			if (!regist(animalId)) return;
		} else {
			if (!update()) return;
		}

		try {
			// The checked results are linked to the animal only after the save succeeds, all in
			// one transaction.
			for (ExamResultListTableViewData viewData : viewDataList) {
				// 選択されている
				boolean itemSelect = (Boolean) viewData.itemSelectProperty().getValue().getValue();
				if (!itemSelect) {
					continue;
				}
				ExamResultListBean listBean = viewData.examResultListBeanProperty().getValue();
				// 選択された取込結果に動物IDを設定してDBを更新
				examFetchModel.updateAnimalId(listBean.getId(), animalId);
			}
			// コミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (SQLException e) {
			// The link updates are rolled back and reported, and the method still goes on to the
			// inspection view, where the examination saved above is shown.
			try {
				// ロールバック
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}
			// メッセージ：取り込んだ検査データの更新に失敗しました。
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Update_ExamFetch"), e);
		}

		// 検査・診察ビューへ遷移
		moveInspectionResultRefer(mExaminationBean, animalId);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mConfirmButton));
	}

	/**
	 * 登録処理
	 *
	 * @param animalId
	 *            ：対象動物ID
	 */
	private boolean regist(String animalId) {

		// mErrorMsg carries the outcome of setKarteBean and registExamination, and an empty string
		// means success.
		mErrorMsg = "";

		// カルテBean
		KarteBean karteBean = new KarteBean();
		// カルテ初期化
		setKarteBean(karteBean, animalId);
		// Stops before anything is sent when the karte bean could not be prepared.
		if (!mErrorMsg.isEmpty()) {
			// メッセージ：xxxに失敗しました。
			alertDialog("mainStage", mErrorMsg);
			return false;
		}

		// 検査の設定
		setExaminationBean(animalId);

		// 検査登録
		registExamination(karteBean);
		// registExamination has set the message when the API call failed.
		if (!mErrorMsg.isEmpty()) {
			alertDialog("mainStage", mErrorMsg);
			return false;
		}

		return true;
	}

	/**
	 * 更新処理
	 */
	private boolean update() {

		// Cleared first, so a message left by an earlier confirm does not count as a failure now.
		mErrorMsg = "";

		// 検査更新
		updateExamination();
		// updateExamination has set the message when the API call failed.
		if (!mErrorMsg.isEmpty()) {
			// メッセージ：xxxに失敗しました。
			alertDialog("mainStage", mErrorMsg);
			return false;
		}

		return true;
	}


	/**
	 * 検査・診察ビューへ移動
	 */
	private void moveInspectionResultRefer(ExaminationBean examinationBean, String animalId) {

		try {
			// 動物モデル
			AnimalModel animalModel = new AnimalModel();
			// 所有者モデル
			KeeperModel keeperModel = new KeeperModel();

			// 検査リスト外から実行するのでここで設定しなければいけない
			ExaminationListItemBean examinationListItemBean = new ExaminationListItemBean();
			// Carries the ID of the examination just saved, which register sets in
			// registExamination and update keeps from the stored examination.
			examinationListItemBean.setId(examinationBean.getId());
			// The hospital ID is used as the target contract number.
			examinationListItemBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
			// 対象動物を画面に受け渡す
			AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
			// 所有者情報も画面に受け渡す
			KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

			// Animal, keeper and list item are placed in the shift display bean before the
			// inspection view is shown.
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(animalBean);
			KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(keeperBean);
			KikiApplication.LoginUser.getShiftDisplayBean().setExaminationListItemBean(examinationListItemBean);

			// 検査・診察ビュー遷移
			InspectionResultRegistView view = new InspectionResultRegistView();
			view.showInspectionResultRefer(true);

		} catch (Exception e) {
			// A lookup or view failure is reported here and the screen stays as it is.
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetData"), e);
		}

	}

	/**
	 * 検査Beanに取込データを設定
	 *
	 * @param examinationBean
	 * @param examFetchDetilList
	 */
	private void setExaminationByExamFetch(ExaminationBean examinationBean,
			List<InspectionReferenceDetailBean> inspectionReferenceDetailBeanList,
			List<ExamFetchDetailBean> examFetchDetilList) {

		// For each imported detail, the first reference detail with an equal item code names the
		// examination field that gets the value through setFieldValue. For example, if the
		// reference maps code X to item ID Y, a detail with code X sets field Y. Codes with no
		// match are skipped.
		for (ExamFetchDetailBean examFetchDetailBean : examFetchDetilList) {
			// 検査参照から同じ項目コードを検索
			for (InspectionReferenceDetailBean insDetailBean : inspectionReferenceDetailBeanList) {
				// 同じ
				if (examFetchDetailBean.getItemCode().equals(insDetailBean.getItemCode())) {
					// 値を設定
					try {
						// An item ID with no matching field throws ReflectiveOperationException,
						// which ends the search for this detail without an error.
						examinationBean.setFieldValue(insDetailBean.getItemId(), examFetchDetailBean.getExamValue());
						// Stops at the first match, so later reference details with the same code
						// are ignored.
						break;
					} catch (ReflectiveOperationException e) {
						// 項目に対応するIDがない
						break;
					}
				}
			}
		}
	}


	/**
	 * カルテBeanセット
	 *
	 */
	private void setKarteBean(KarteBean karteBean, String animalId) {
		try {
			// Any failure becomes the karte registration message in mErrorMsg, which regist
			// checks.
			KarteModel.initKarteBean(karteBean, animalId);

		} catch (Exception e) {
			// メッセージ：カルテの登録に失敗しました。
			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Karte");
		}
	}

	// 未設定項目の補完
	private void setExaminationBean(String animalId) {

		// 動物ID、「受付情報ID」
		mExaminationBean.setAnimalId(animalId);
		// Fills the fields that the register request sends but the import never sets: empty
		// reception, assessment and comment, every disease flag "0" and the performer "0" with the
		// no-selection label.
		mExaminationBean.setReceptInfoId("");

		// 「総合評価」に ""、「コメント」に ""、
		mExaminationBean.setAssessment("");
		mExaminationBean.setComment("");

		// 「疾病-呼吸」に "0"
		mExaminationBean.setDiseaseBreathing("0");
		// 「疾病-心臓」に "0"、
		mExaminationBean.setDiseaseHeart("0");
		// 「疾病-肝臓」に "0"、
		mExaminationBean.setDiseaseLiver("0");
		// 「疾病-泌尿器」に "0"、
		mExaminationBean.setDiseaseUrinary("0");
		// 「疾病-感染性」に "0"、
		mExaminationBean.setDiseaseInfectivity("0");
		// 「疾病-血液」に "0"、
		mExaminationBean.setDiseaseBlood("0");
		// 「疾病-筋肉骨」に "0"、
		mExaminationBean.setDiseaseMuscle("0");
		// 「疾病-代謝内分泌」に "0"、
		mExaminationBean.setDiseaseMetabolism("0");
		// 「疾病-神経」に "0"、
		mExaminationBean.setDiseaseNerve("0");
		// 「疾病-皮膚」に "0"
		mExaminationBean.setDiseaseSkin("0");

		// 「検査実施者」に "0"、「検査実施者名」に「未選択」
		mExaminationBean.setActionedBy("0");
		// The performer name is the same no-selection text used for the combo's first entry.
		mExaminationBean.setActionedByName(KikiApplication.Message.getMessage("Common_NoSelect"));
	}

	/**
	 * 登録処理
	 *
	 */
	private void registExamination(KarteBean karteBean) {

		new ExaminationModel(KikiApplication.getAuthInfo());

		try {
			// New hyphen-free IDs are made for both records, and the examination refers to the
			// karte by that ID, so both can be saved together in one request.
			karteBean.setId(CommonUtil.createUuidNonHyphen());
			mExaminationBean.setId(CommonUtil.createUuidNonHyphen());
			mExaminationBean.setKarteId(karteBean.getId());

			KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

			JSONArray karteJson = new JSONArray();
			// Only fields named in the item arrays go into the JSON. For the examination these are
			// the animal, karte and reception IDs, date, time, reference, r001 to r055 and the
			// fixed fields from setExaminationBean.
			karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
			requestBean.setKarteJson(karteJson);

			JSONArray examinationJson = new JSONArray();
			examinationJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mExaminationBean, REGIST_EXAMINATION_REQUEST_ITEMS));
			requestBean.setExaminationJson(examinationJson);

			// The handler sends the request for the given karte and animal and saves the result;
			// API errors come back as ApiException.
			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mExaminationBean.getKarteId(), mExaminationBean.getAnimalId(), requestBean);
			karteSaveHandler.callApiAndSave();

		} catch (ApiException apiEx) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailPcsRequestRegistExamination"),
					apiEx.getMessage(), apiEx);

			// Code "0" gets the communication failure message, and every other code gets the
			// general register failure message.
			if (apiEx.getCode().equals("0")) {
				mErrorMsg = KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication");
			} else {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
			}

		} catch (Exception ex) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailRegistExamination"),
					ex.getMessage(), ex);
			try {
				// Other failures roll back the shared connection before the message is set, and a
				// failed rollback is only logged.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException sqlEx) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"),
						sqlEx.getMessage(), sqlEx);
			}
			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
		}
	}

	/**
	 * 更新処理
	 *
	 */
	private void updateExamination() {

		try {
	        KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
	        JSONArray examinationJson = new JSONArray();
	        // The update sends only karte ID, date, time, reference and r001 to r055, so the
	        // animal and the fixed fields of the stored examination are not sent again.
	        examinationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mExaminationBean, UPDATE_EXAMINATION_REQUEST_ITEMS));
	        requestBean.setExaminationJson(examinationJson);

	        // Uses the karte and animal IDs of the examination loaded in onClickConfirmButton.
	        KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mExaminationBean.getKarteId(), mExaminationBean.getAnimalId(), requestBean);
	        karteSaveHandler.callApiAndSave();

		} catch (ApiException apiEx) {
			LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateExamination"),
          apiEx.getMessage(), apiEx);

			// 412：他で更新済み
			if (apiEx.getCode().equals(String.valueOf(412))) {
				// Gets the lock message instead of the general update failure, so the user can
				// tell a conflicting change from other errors.
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
			} else {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Examination");
			}

		} catch (Exception ex) {
			// 更新に失敗しました。
      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateExamination"),
          ex.getMessage(), ex);

			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(
            KikiApplication.Message.getMessage("Log_FailOperateDB"),
            e1.getMessage(), e1);
			}
			// メッセージ：xxxに失敗しました。
			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Examination");
		}

	}

	// endregion
	// ****************************************
	// ダイアログ関連
	// ****************************************

	// region ダイアログ表示
	/**
	 * ダイアログ表示(エラー)
	 *
	 * @param messageId
	 */
	private void showErrorDialog(String messageId) {

		// The OK action closes the dialog and then leaves the screen through showPrevView, so
		// after a setup failure OK never returns to the half-built screen.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				// 前ページに戻る
				showPrevView();
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId),
				action);
	}

	/**
	 * 前の画面に戻る
	 */
	private void showPrevView() {
		// Only screen 414 returns to the inspection view, after copying the current animal's ID
		// into the shift display bean; every other screen ID returns to the main menu.
		switch (mDispId) {
		case 414:
			// 診察に戻る
			// 動物IDをセット
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(
					KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getId());
			InspectionResultRegistView inspectionResultRegistView = new InspectionResultRegistView();
			inspectionResultRegistView.showInspectionResultRefer(true);
			break;
		default:
			// メインメニューに戻る
			MainMenuView view = new MainMenuView();
			view.showMainMenu();
			break;
		}
	}

	// endregion

	// ****************************************
	// 動物テーブル
	// ****************************************
	// region 動物テーブル

	/**
	 * 動物一覧テーブルの初期化
	 *
	 */
	private void initAnimalTable() {

		// "該当なし"表示
		mAnimalTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// 選択
		createAnimalItemSelectColumn();
		// カルテNo
		createKarteNoColumn();
		// 動物名
		createAnimalNameColumn();
		// 状態
		createKarteStatusColumn();

	}

	/**
	 * 選択 列の定義
	 */
	private void createAnimalItemSelectColumn() {
		// ソート不可
		mAnimalItemSelect.setSortable(false);

		// 値の取り方を指定
		mAnimalItemSelect.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>(("receptList")));

		// セルの値の見せ方を制御している
		mAnimalItemSelect.setCellFactory(
				new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {

					// Cells are reused as the table scrolls, and each update makes a new radio
					// button. The steps below keep a single selected button in the group across
					// such rebuilds.
					@Override
					public TableCell<ReceptListTableViewData, ReceptListBean> call(
							TableColumn<ReceptListTableViewData, ReceptListBean> param) {


						// 表示させるセルの種類を返すメソッド
						TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ReceptListBean item, boolean empty) {
								// The previous button of this cell leaves the group unless it
								// holds the current choice.
								if (getGraphic() instanceof RadioButton && !((RadioButton) getGraphic()).isSelected()) {
									((RadioButton) getGraphic()).setToggleGroup(null);
								}
								if (item != null) {
									// ラジオボタン
									RadioButton radioButton = new RadioButton();
									// Joining the shared group means selecting this button
									// deselects the others.
									radioButton.setToggleGroup(mAnimalItemSelectToggleGroup);
									// 動物IDをユーザーデータとして保持
									radioButton.setUserData(item.getAnimalId());
									// カルテIDをIDとして保持（未登録のカルテID)
									radioButton.setId(item.getKarteId());
									// ラジオボタンの状態を戻す
									RadioButton selectedRadioButton = (RadioButton) mAnimalItemSelectToggleGroup.getSelectedToggle();
									if (selectedRadioButton != null) {
										// The row is the chosen one when both animal ID and karte
										// ID match the group's current selection. The new button
										// takes over the selection and the old one leaves the
										// group.
										if (selectedRadioButton.getUserData().equals(item.getAnimalId())
												&& selectedRadioButton.getId().equals(item.getKarteId())) {
											radioButton.setSelected(true);
											selectedRadioButton.setToggleGroup(null);
										}
									} else {
										// カルテIDの未登録
										if (item.getKarteId().isEmpty()) {
											// With no current choice, the first drawn row whose
											// karte ID is empty becomes selected. On screen 414
											// the single row has an empty karte ID, so that animal
											// starts selected.
											radioButton.setSelected(true);
										}
									}


									setGraphic(radioButton);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER);

						// セルを値を返す
						return cell;
					}
				});
	}

	/**
	 * カルテNo 列の定義
	 */
	@SuppressWarnings("unchecked")
	private void createKarteNoColumn() {

		// ソート不可
		mAnimalItemKarteNo.setSortable(false);

		// 値の取り方を指定 xxxPropertyを参照し値を設定する
		mAnimalItemKarteNo.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>(("receptList")));

		// セルの値の見せ方を制御している
		mAnimalItemKarteNo.setCellFactory(
				new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
					@Override
					public TableCell<ReceptListTableViewData, ReceptListBean> call(
							TableColumn<ReceptListTableViewData, ReceptListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ReceptListBean item, boolean empty) {
								if (item != null) {

									// Uses the animal's contract number, whereas the result list
									// uses the result's target contract number.
									String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(),
											item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
									Label lbl = new Label(karteNo);
									setGraphic(lbl);
								} else {
									setGraphic(null);
								}
							};
						};

						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;
					}
				});
	}

	/**
	 * 動物名 列の定義
	 */
	private void createAnimalNameColumn() {

		// ソート不可
		mAnimalItemAnimalName.setSortable(false);

		// 値の取り方を指定 xxxPropertyを参照し値を設定する
		mAnimalItemAnimalName.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>(("receptList")));

		// セルの値の見せ方を制御している
		mAnimalItemAnimalName.setCellFactory(
				new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
					@Override
					public TableCell<ReceptListTableViewData, ReceptListBean> call(
							TableColumn<ReceptListTableViewData, ReceptListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ReceptListBean item, boolean empty) {
								if (item != null) {
									Label label = new Label(item.getAnimalName());
									//*******   死亡日、休止チェック   *******
									CommonUtil.setAnimalNameTextColor(label, item.getAnimalDemiseDate(), item.getAnimalStopFlag());

									// The tooltip carries the full animal name shown in the label.
									Tooltip tooltip = new Tooltip(item.getAnimalName());
									TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);

									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						// スタイルを変更する
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);

						// セルを値を返す
						return cell;
					}
				});
	}

	/**
	 * 状態 列の定義
	 */
	private void createKarteStatusColumn() {

		// ソート不可
		mAnimalItemKarteStatus.setSortable(false);

		// 値の取り方を指定 xxxPropertyを参照し値を設定する
		mAnimalItemKarteStatus.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>(("receptList")));

		// セルの値の見せ方を制御している
		mAnimalItemKarteStatus.setCellFactory(
				new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
					@Override
					public TableCell<ReceptListTableViewData, ReceptListBean> call(
							TableColumn<ReceptListTableViewData, ReceptListBean> param) {

						// 表示させるセルの種類を返すメソッド
						TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
							// updateItemでセルの値が更新されたときのイベントを設定
							@Override
							public void updateItem(ReceptListBean item, boolean empty) {

								if (item != null) {

									// render KarteStatus
									int statusIconId = getStatusIconId(item.getKarteStatus(), item.getSubKarteStatus(),
											item.getKarteStatusDate(), item.getKarteReceptionTime(), item.getKarteId());

									// Icons come from the static cache, so each image file is
									// loaded once and then shared by all cells.
									ImageView image = getStatusIcon(statusIconId);
									Label label = new Label();
									label.setGraphic(image);
									// If the tooltip cannot be built, the cell's tooltip is
									// cleared and the label keeps none.
									try {
										Tooltip toolTip = ReceptListModel.createStatusIconTooltip(statusIconId, item);
										TooltipUtil.setTooltipToObjectWithNoTimeLimit(toolTip, label);
									} catch (Exception e) {
										setTooltip(null);
									}
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							};
						};

						// スタイルを変更する
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER);

						// セルを値を返す
						return cell;
					}
				});
	}

	/**
	 * ステータスからイメージを取得.
	 *
	 * @param karteStatus
	 *            ステータス
	 * @return ステータスアイコンへのID
	 */
	private int getStatusIconId(int karteStatus, int subKarteStatus, Date karteStetusDate, Date karteReceptionTime,
			String receptInfoId) {
		// 0 means no status icon and is kept when a timed status lacks its time;
		// getStatusIconImagePath maps it to the none image.
		int iconId = 0;

		switch (karteStatus) {
		case 0: // 予約
			if (karteReceptionTime != null) {
				// Compares against the reception time in minutes through
				// CommonUtil.getDiffMinutes. A result of 1 or more selects icon 2, and 0 or less
				// keeps icon 1.
				long diffRecepted = CommonUtil.getDiffMinutes(karteReceptionTime);
				if (diffRecepted > 0) {
					iconId = 2; // 予約超過
				} else {
					iconId = 1; // 予約
				}
			}
			break;

		case 1: // 受付 15分経過・30分経過の測定
			if (karteReceptionTime != null) {
				long diffRecepted = CommonUtil.getDiffMinutes(karteReceptionTime);
				// For example, 14 minutes gives icon 3, 15 to 29 give icon 4, and 30 or more give
				// icon 5.
				if (diffRecepted < 15) {
					iconId = 3; // 受付後15分
				} else if (diffRecepted >= 15 && diffRecepted < 30) {
					iconId = 4; // 受付後30分
				} else {
					iconId = 5; // 受付後30分超過
				}
			}
			break;

		case 2: // 待合
		case 3: // 診察中
			// Sub-status 20 shows the hold icon for both waiting and in-examination rows.
			if (subKarteStatus == 20) {
				iconId = 10;// 保留中
			} else {
				iconId = 6; // 診察中
			}
			break;

		case 4:// 会計待ち
			if (karteStetusDate != null) {
				long diffWaitPayment = CommonUtil.getDiffMinutes(karteStetusDate);
				// Measured from the status time: 4 minutes gives icon 11, 5 to 9 give icon 12, and
				// 10 or more give icon 13.
				if (diffWaitPayment < 5) {
					iconId = 11; // 会計待ち
				} else if (diffWaitPayment >= 5 && diffWaitPayment < 10) {
					iconId = 12; // 会計待ち五分経過
				} else {
					iconId = 13; // 会計待ち十分経過
				}
			}
			break;

		case 5:
			iconId = 14; // カルテ作成中
			break;

		case 6:
			iconId = 15; // 会計作成中
			break;

		case 7:
			iconId = 16; // 会計済
			break;

		case 8:
			// Status 8 shares icon 10 with sub-status 20 above.
			iconId = 10; // 保留中
			break;

		case 21:
			iconId = 7; // 検査
			break;

		case 22:
			iconId = 8; // 調剤
			break;

		case 23:
			iconId = 9; // トリミング
			break;

		case 9:
			iconId = 17; // e-Park
			break;

		case 10:
			iconId = 18; // アニコム
			break;

		default:
			// Any status not listed keeps icon 0.
			break;
		}

		return iconId;
	}

	/**
	 * ステータスアイコンの取得.
	 *
	 * @param statusIconId
	 * @return ステータスアイコン
	 */
	private static ImageView getStatusIcon(int statusIconId) {
		// The cache is static and keyed by icon ID, so every instance of this screen shares it; it
		// is a plain HashMap filled while cells render.
		ImageView imgView = new ImageView();

		// キャッシュがある場合にそれを使う
		if (mStatusIconCache.containsKey(statusIconId)) {
			imgView.setImage(mStatusIconCache.get(statusIconId));
			return imgView;
		}

		String imagePath = getStatusIconImagePath(statusIconId);
		if (imagePath != null) {
			// The path is resolved relative to ReceptListView's package, so the image folder must
			// sit beside that class.
			Image img = new Image(ReceptListView.class.getResource(imagePath).toString());
			imgView.setImage(img);

			// キャッシュに登録しておく
			mStatusIconCache.put(statusIconId, img);
		}
		return imgView;
	}

	/**
	 * ステータスアイコンへのパスの取得.
	 *
	 * @param statusIconId
	 * @return パス
	 */
	private static String getStatusIconImagePath(int statusIconId) {

		// 初期化
		StringBuilder imagePath = new StringBuilder("image/");

		// Every ID, including 0 and unknown ones, maps to a file name, so the returned path is
		// never null.
		switch (statusIconId) {
		case 1:
			imagePath.append("icon-status-reserved.png");
			break;

		case 2:
			imagePath.append("icon-status-reserved-out.png");
			break;

		case 3:
			imagePath.append("icon-status-recepted.png");
			break;

		case 4:
			imagePath.append("icon-status-recepted-15.png");
			break;

		case 5:
			imagePath.append("icon-status-recepted-30.png");
			break;

		case 6:
			imagePath.append("icon-status-examinating.png");
			break;

		case 7:
			imagePath.append("icon-status-inspection.png");
			break;

		case 8:
			imagePath.append("icon-status-dispensing.png");
			break;

		case 9:
			imagePath.append("icon-status-trimming.png");
			break;

		case 10:
			imagePath.append("icon-status-preservation.png");
			break;

		case 11:
			imagePath.append("icon-status-wait-payment.png");
			break;

		case 12:
			imagePath.append("icon-status-wait-payment-5.png");
			break;

		case 13:
			imagePath.append("icon-status-wait-payment-10.png");
			break;

		case 14:
			imagePath.append("icon-status-creating-account.png");
			break;

		case 15:
			imagePath.append("icon-status-pay.png");
			break;

		case 16:
			imagePath.append("icon-status-payed.png");
			break;

		case 17:
			imagePath.append("icon-status-epark.png");
			break;

		case 18:
			imagePath.append("icon-status-anicom-go.png");
			break;

		default:
			imagePath.append("icon-status-none.png");
			break;
		}

		return imagePath.toString();
	}

	/**
	 * 受付リスト取得
	 *
	 * @throws Exception
	 */
	private ArrayList<ReceptListBean> getReceptList() throws Exception {
		// 検査の場合のみリストではない
		if(mDispId == 414) {
			// For screen 414 a single row is built from the current animal. Its karte ID is empty
			// so its radio button starts selected, and it has status 0 with no reception time, so
			// it shows no status icon.
			ArrayList<ReceptListBean> resultList = new ArrayList<>();
			ReceptListBean receptListBean = new ReceptListBean();
			resultList.add(receptListBean);
			AnimalBean animalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
			receptListBean.setAnimalId(animalBean.getId());
			receptListBean.setKarteNoFirst(animalBean.getKarteNoFirst());
			receptListBean.setKarteNoSecond(animalBean.getKarteNoSecond());
			receptListBean.setAnimalName(animalBean.getFirstName());
			receptListBean.setKarteId("");
			receptListBean.setKarteStatus(0);
			return resultList;
		}

		// 受付リスト取得
		ReceptListModel receptListModel = new ReceptListModel();
		// 受付日
		Format formatter = new SimpleDateFormat("yyyy-MM-dd");

		// Both the reception date, as yyyy-MM-dd text, and the leave date come from
		// HospitalBusinessHour.getToday.
		String receptionDate = formatter.format(HospitalBusinessHour.getToday()); // 受付日
		Date leaveDate = HospitalBusinessHour.getToday(); // 退院日
		ArrayList<Integer> searchCondition = new ArrayList<>();
		// Requests every status that getStatusIconId handles: 0 to 10 and 21 to 23.
		searchCondition.add(0); // ...予約
		searchCondition.add(1); // ...受付済
		searchCondition.add(2); // ...待合中
		searchCondition.add(21); // ...検査中
		searchCondition.add(22); // ...調剤中
		searchCondition.add(23); // ...トリミング中

		searchCondition.add(8); // ...保留中

		searchCondition.add(3); // ...診察中
		searchCondition.add(4); // ...会計待ち中

		searchCondition.add(7);
		searchCondition.add(6);
		searchCondition.add(5);

		searchCondition.add(9); // ...ePark連携済
		searchCondition.add(10); // ...アニコムゴー

		return receptListModel.getReceptList(receptionDate, leaveDate,
				searchCondition, true, true, "0");
	}

	/**
	 * リスト取得
	 *
	 * @param receptListBean
	 */
	public void setReceptList(ArrayList<ReceptListBean> receptListBean) {
		// データ作成(Detail)
		ObservableList<ReceptListTableViewData> receptlist = FXCollections.observableArrayList();

		// Rows with status 9 or 10 and an empty first karte number are left out; all other rows
		// are shown in the order given.
		for (ReceptListBean data : receptListBean) {

			//
			// カルテNoが無く、ステータスがePark連携済・アニコムゴーの場合は表示させない
			//
			if((data.getKarteStatus() == 9 || data.getKarteStatus() == 10)
					&& data.getKarteNoFirst().length() <= 0) {
				continue;
			}

			ReceptListTableViewData rl = new ReceptListTableViewData(data);
			receptlist.add(rl);
		}

		// マスタに描画
		mAnimalTable.setItems(receptlist);
	}
	// endregion

	// ****************************************
	// フォーカス制御関連
	// ****************************************
	// region フォーカス
	/**
	 * フォーカス制御.
	 */
	private void setFocusComponent() {
		// 取込結果一覧からTABで取込ボタンへ
		mExamResultListTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// Tab on the result list is consumed and focus goes straight to the import button.
			// runLater moves the focus after the key event has finished, so default traversal does
			// not override it.
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();

					Platform.runLater(new Runnable() {
						public void run() {
							mTakingButton.requestFocus();
						}
					});
				}
			}
		});

		// 取込ボタンからShift+TABで取込結果一覧へ
		mTakingButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				// The reverse step: Shift+Tab on the import button returns focus to the result
				// list.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();

					Platform.runLater(new Runnable() {
						public void run() {
							mExamResultListTable.requestFocus();
						}
					});
				}
			}
		});

		mAnimalTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// Tab on the animal list is consumed and focus moves to the return button after the
			// event finishes.
			public void handle(final KeyEvent keyEvent) {
				// 動物一覧からTABで戻るボタンへ
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();

					Platform.runLater(new Runnable() {
						public void run() {
							mReturnButton.requestFocus();
						}
					});
				}
			}
		});

		mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				// Shift+Tab on the return button goes back to the animal list, the mirror of the
				// step above.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();

					Platform.runLater(new Runnable() {
						public void run() {
							mAnimalTable.requestFocus();
						}
					});
				}
			}
		});
	}
	// endregion
}
