/*
 * Drives the reception list screen: it fills the filter checkboxes, the doctor selector and the
 * date from the logged-in user's saved settings, builds every table column with its renderer and
 * comparator, and loads the day's reception rows for the chosen karte statuses. Filters, date,
 * column order and sort column all live on KikiApplication.LoginUser. Each filter, date or doctor
 * change therefore runs in the same order: pause the shared auto-update task, store the new value,
 * save the current sort, reload through updateReceptList, then resume. Row actions start at a
 * row's operation button or its context menu and reach reception, examination, payment,
 * completion, cancel or stay handlers, which call the remote API, mirror the result in the local
 * database and reload. A reload button runs a data sync on a background Task while the screen is
 * disabled.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptListTypeDefine;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.ReceptListActionHandler;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReadWaonCardTask;
import com.belnonex.jp.kiki.util.ReceptListUpdateTask;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateEvent;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateHandler;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalTyingForAnicomGoView;
import com.belnonex.jp.kiki.view.AnimalTyingView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.belnonex.jp.kiki.view.MailSelectTemplateView;
import com.belnonex.jp.kiki.view.PushNotificationRegistView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.Collator;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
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
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import javafx.util.Callback;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * ReceptList画面Controllerクラスです。
 *
 */
public class ReceptListController extends KikiBaseController implements Initializable  {
	/** 日付フォーマット  */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
	// *********************************************************************************
	// 画面パーツ
	// *********************************************************************************
	/** 出力日付フォーマット */
	private static final String DISPLAY_DATE_FORMAT = KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format");

    /**
     * 状態アイコン画像キャッシュ
     */
    private static Map<Integer, Image> mStatusIconCache = new HashMap<Integer, Image>();
    /**
     * 入院アイコン
     */
    private static Image mHospitalizationIcon = null;
    /**
     * 初診アイコン
     */
    private static Image mFirstVisitIcon = null;
    /** メールアイコン幅 */
    private static final int MAIL_ICON_WIDTH = 39;
    /** メールアイコン高さ */
    private static final int MAIL_ICON_HEIGHT = 30;

    /**
     * フォーマッタ
     */
    private Format mFormatter = null;

	/** AnchorPane ReceptPane タグ */
	@FXML private AnchorPane mAnchorReceptPane;

	/**  mLabel 来院状況一覧 タグ */
	@FXML private Label mVisitSituationListLabel;

	/** Button 新規受付 */
	@FXML private EnterKeyEnableButton mNewReceptButton = new EnterKeyEnableButton();
	/** 表示対象日付 */
	private Calendar mSelectDate = Calendar.getInstance();
	/**  mLabel 選択日付 タグ */
	@FXML private Label mSelectDateLabel;
	/**  Button 今日 */
	@FXML private EnterKeyEnableButton mTodayButton = new EnterKeyEnableButton();
	/**  Button 前日 */
	@FXML private EnterKeyEnableButton mPrevDateBtn;
	/**  Button 翌日 */
	@FXML private EnterKeyEnableButton mNextDateBtn;
	/**  カレンダーパネル */
	@FXML private Pane mCalendarPane;
	/**  自作カレンダー */
	private PopUpCalendar mCalendar;
	/**  mLabel 残件数 タグ */
	@FXML private Label mReceptNumLabel;

	/** Label フィルター */
	@FXML private Label mFilterIndicationLabel;
	// *********************************************************************************
	// フィルタエリア
	// *********************************************************************************
	/** フィルタ項目「メール予約」 */
	@FXML private EnterKeyEnableCheckBox mReserved;
	/** ステータスによる表示フィルタの設定CheckBox(受付済) */
	@FXML private EnterKeyEnableCheckBox mRecepted;
	/** ステータスによる表示フィルタの設定CheckBox(診察中) */
	@FXML private EnterKeyEnableCheckBox mExaminating;
	/** ステータスによる表示フィルタの設定CheckBox(検査) */
	@FXML private EnterKeyEnableCheckBox mInspection;
	/** ステータスによる表示フィルタの設定CheckBox(調剤) */
	@FXML private EnterKeyEnableCheckBox mDispensing;
	/** ステータスによる表示フィルタの設定CheckBox(トリミング) */
	@FXML private EnterKeyEnableCheckBox mTrimming;
	/** ステータスによる表示フィルタの設定CheckBox(支払待ち) */
	@FXML private EnterKeyEnableCheckBox mWaitPayment;
	/** ステータスによる表示フィルタの設定CheckBox(明細作成中) */
	@FXML private EnterKeyEnableCheckBox mDetailMaking;
	/** ステータスによる表示フィルタの設定CheckBox(支払中) */
	@FXML private EnterKeyEnableCheckBox mPaying;
	/** ステータスによる表示フィルタの設定CheckBox(支払済) */
	@FXML private EnterKeyEnableCheckBox mPayed;
	/** 表示フィルタの設定CheckBox(入院のみ) */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimal;
	/** 表示フィルタの設定CheckBox(入院以外) */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimalNone;
	/** Label 現在の診療担当者 */
	@FXML private Label mCurrentDoctorLabel;
	/** ComboBox 現在の診療担当者 */
	@FXML private ComboBox<String> mSelectDoctor;

	/**  mLabel 診断担当者 動的リスト */
	private ArrayList<String[]> mDoctorList = new ArrayList<String[]>();
	/**  TableView用 診療担当者 動的リスト */
	private ArrayList<String[]> mDoctorListTableView = new ArrayList<String[]>();
	// *********************************************************************************
	// 一覧エリア
	// *********************************************************************************
	/** 受付一覧 */
	@FXML protected TableView<ReceptListTableViewData> mReceptList;
	/** 操作ボタン列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mOperationButtonColumn;
	// *********************************************************************************
	// 一覧エリア カラム
	// *********************************************************************************
	/** 一覧項目「カルテ番号」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteNoColumn;
	/** 一覧項目「飼い主名」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKeeperNameColumn;
	/** カルテ　飼主属性列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListTypeDefine> mKeeperPropertyColumn;
	/** 一覧項目「動物名」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalNameColumn;
	/** カルテ　動物属性列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListTypeDefine> mAnimalPropertyColumn;
	/** カルテ　種列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mSpeciesColumn;
	/** カルテ　入院動物列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mKarteHospitalizationColumn;
	/** カルテ　新規受付列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mKarteNewReceiptColumn;
	/** カルテ　来院時間列 */
	@FXML private TableColumn<ReceptListTableViewData,Date> mKarteReceptionTimeColumn;
	/** カルテ　会計時間列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mKarteAccountClosedDateColumn;
	/** カルテ　ステータス列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mKarteStatusColumn;
	/** カルテ　現在の診療担当者列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mCurrentDoctorColumn;
	/** 一覧項目「メール」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mMailColumn;

	// *********************************************************************************
	// データ
	// *********************************************************************************
	/** 受付一覧データ */
	private ArrayList<ReceptListBean> mReceptListBean = new ArrayList<ReceptListBean>();

	/** 動物事前登録ボタン */
	@FXML private EnterKeyEnableButton mPreRegistButton;

	/** 職業動的リスト */
	private ArrayList<String[]> mJobList = new ArrayList<String[]>();
	/** 来院理由動的リスト */
	private ArrayList<String[]> mVisitReasonList = new ArrayList<String[]>();
	/** 最新の情報に更新ボタン */
	@FXML private EnterKeyEnableButton mReloadBtn;
    /**
     * 通知設定確認ダイアログ
     */
    private Stage mDialogStage = null;
    /**
     * Maps an owner-property item ID, as a decimal string, to that ID with its first two
     * characters removed. createTypeList fills it and the keeper property column reads it to
     * choose each icon. A type that is not in the map yields null.
     */
    private HashMap<String, String> mOwnerTypeList = new HashMap<String, String>();
    /**
     * Same layout as mOwnerTypeList but for patient properties. createTypeList replaces it as a
     * whole, and the animal property column reads it to pick the icons for type1 to type3.
     */
    private HashMap<String, String> mPatientTypeList = new HashMap<String, String>();
	/** ツールチップユーティリティクラス */
	private TooltipUtil mTooltipUtil = new TooltipUtil();
    /*********Member********/

    private ContextMenu mContextMenu = null;

    /**
     * One instance is shared by the cancel, stay/discharge, doctor-change and push-notification
     * paths, for reading and writing reception (karte) records.
     */
    private ReceptInfoModel mReceptInfoModel = new ReceptInfoModel();
	/** 動物情報モデルクラス */
	private AnimalModel mAnimalModel = new AnimalModel();

    /**
     * ヘッダーのFXMLファイル インスタンス
     */
    @FXML private AnchorPane mHeader;
    /**
	 * HeaderControllerクラス
	 */
    @FXML private HeaderController mHeaderController;

	/**
	 * FooterControllerクラス
	 */
    @FXML private FooterController mFooterController;

    /**
     * 最新化処理中のフラグ
     */
    private boolean mUpdating = false;

    /**
     * Species labels keyed two ways. A per-contract item is keyed by target contract number plus
     * item ID joined as text; a united item is keyed by item ID alone. getSpeciesLabel tries the
     * joined key first. The map is built once in initialize.
     */
    private Map<String, String> mSpeciesLabelMap;

    /**
     * Prefix per target contract number, used to build the displayed karte number and the karte
     * number sort key. It is null until the first updateReceptList and is replaced on every
     * reload.
     */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** 削除済ユーザー */
    private static final String DELETED_USER = "Receptlist_Action_Message_Payment_Cancel_Deleted_User";
    /**
     * プッシュ通知設定フラグ
     */
    private int mPushNotificationFlag = 0;

    /**
	 * ReceptList画面 初期化
     *
     * @param location The location used to resolve relative paths for the root object, or
     * {@code null} if the location is not known.
     *
     * @param resources The resources used to localize the root object, or {@code null} if
     * the root object was not localized.
     */
	@Override
	public void initialize(URL location, ResourceBundle resources){
		// The finally block writes the end-of-initialize application log even when a step below
		// throws. The audit END entry near the bottom is written only when every step succeeds.
		try {
	        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// Base controller setup runs before any of this screen's own setup, and before the
			// audit log that reads the inherited mTitle.
			super.initialize(location, resources);

	        // Audit START for opening the screen; its END partner is written at the end of the try
	        // block.
	        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
			
			// The pre-registration button is always shown on this screen, whatever state the FXML
			// gives it.
			mPreRegistButton.setVisible(true);

			// フォーマッタ初期化
			mFormatter = new SimpleDateFormat("HH:mm");

			// PUSH通知フラグを取得する
			setPushNotificationFlag();
			
			//左ペインの設定
			setLeftPane();
			//右ペインの設定
			setRightPane();

			// フォーカスの設定
			setFocusComponent();

			// 種類属性マップ生成
	        try {
	    		// The map is built again on every initialize. If the master lookup throws partway,
	    		// the entries read so far remain, and getSpeciesLabel returns null for anything
	    		// missing.
	    		mSpeciesLabelMap = new HashMap<String,String>();
	        	// Reads every species master item. The flags passed here are not explained in this
	        	// code, so they are used as they stand.
	        	ArrayList<MasterItemBean> speciesList = MasterModel.getItemList("species", null, null, -1, false, false, true);
	        	for (MasterItemBean item : speciesList) {
	        		// unitedFlag 0 marks a per-contract item, so the key is contract number
	        		// followed by item ID; for example contract "123" with item 5 gives "1235".
	        		// Any other flag stores the item under "5" alone. getSpeciesLabel relies on
	        		// this two-key layout.
	        		if (item.getUnitedFlag() == 0) {
		        		mSpeciesLabelMap.put(item.getTargetContractNo() + item.getItemId(), item.getLabel());
	        		} else {
		        		// United items are stored under the bare item ID so that any contract can
		        		// fall back to them.
		        		mSpeciesLabelMap.put(Integer.toString(item.getItemId()), item.getLabel());
	        		}
	        	}
	        } catch (Exception e) {
	            // A failed master read is only logged; the screen still opens, and species cells
	            // show whatever getSpeciesLabel can still find.
	            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
	        }

	        // Deferred to the FX queue so the header's cross-search field gets focus only after
	        // the scene has finished building.
	        Platform.runLater(new Runnable() {
				@Override
				public void run() {
					mHeaderController.requestFocusCrossSearch();
				}
	        });

	        // This listener is attached after setRightPane has already rebuilt the column list, so
	        // that rebuild is not written back. From here on, any reorder, such as a header drag,
	        // stores the columns' userData keys in their new order on LoginUser. setRightPane
	        // reads that order on the next visit.
	        mReceptList.getColumns().addListener(new ListChangeListener<TableColumn<ReceptListTableViewData, ?>>() {
				@Override
				public void onChanged(Change<? extends TableColumn<ReceptListTableViewData, ?>> chg) {
					// Each column's userData was set by its create method, so the saved list holds
					// stable keys such as "karteNoJoin" rather than header text.
					ArrayList<String> columnList = new ArrayList<String>();
					for (TableColumn<ReceptListTableViewData, ?> column : chg.getList()) {
						columnList.add((String)column.getUserData());
					}
					// Replaces the saved order in full with the current visible order.
					KikiApplication.LoginUser.setReceptColumnOrder(columnList);
				}
			});

			// WAON連携を行う場合のカード読み取り処理
			if(KikiApplication.isWaonIdOption() && KikiApplication.isWaonClient()){
				// The first time with the option on, the task is created, a card reader event
				// handler is registered on the main stage, and the task is scheduled every second
				// after a one-second delay. Because this branch runs only while no task exists,
				// the handler is added once per application run.
				if(KikiApplication.getReadWaonCardTask() == null){
					// The task is stored on KikiApplication, so later visits to this screen reuse
					// it instead of creating another.
					KikiApplication.setReadWaonCardTask(new ReadWaonCardTask());
					// イベントリスナを設定
					KikiApplication.getStage("mainStage").addEventHandler(CardReaderStateEvent.EVENT_TYPE, new CardReaderStateHandler(this));
					// Fixed-delay scheduling starts the next run one second after the previous run
					// ends, so runs never overlap.
					KikiApplication.getReadWaonCardService().scheduleWithFixedDelay(KikiApplication.getReadWaonCardTask(), 1, 1, TimeUnit.SECONDS);
				} else if(KikiApplication.getReadWaonCardService().isShutdown()) {
					// A task exists but its executor was shut down, for example by the else branch
					// below on an earlier visit. A new executor is started and the existing task
					// is scheduled again.
					KikiApplication.restartReadWaonCardService();
					// Same one-second schedule as the first-time branch, reusing the stored task
					// object.
					KikiApplication.getReadWaonCardService().scheduleWithFixedDelay(KikiApplication.getReadWaonCardTask(), 1, 1, TimeUnit.SECONDS);
					// 処理フラグをOFFにする
					CardReaderStateHandler.setProcFlag(false);
				}
			}else{
				// With the option off, the executor is stopped but the task reference is kept. A
				// later visit with the option on therefore takes the restart branch.
				if(KikiApplication.getReadWaonCardTask() != null){
					// shutdownNow also tries to interrupt a card read that is in progress.
					KikiApplication.getReadWaonCardService().shutdownNow();
				}
			}

			// Runs after initialization finishes, so that a reception started from here sees a
			// fully built screen. It handles a reception record handed over from another screen
			// through the shift display bean.
			Platform.runLater(()->{
				// 引き継がれたカルテ情報がある場合のみ処理する
				ReceptInfoBean receptInfoBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
				// Nothing was handed over, so the clean-up steps below are skipped as well.
				if(receptInfoBean == null) return;

				//該当予約の診療開始
				int prevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

				//e-park
				if(StringUtils.isNotEmpty(KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId())&&
						KikiApplication.LoginUser.getShiftDisplayBean().getReceptListButtonId() == 0 &&
						(244 == prevDispId || 105 == prevDispId)){
					// Starts reception straight away when the first appointment ID in the shift
					// bean is set, the button ID is 0 and the previous display ID is 244 or 105.
					// The bean carries only karte ID, status and animal ID, so receptExecute sees
					// the default stay flag.
					ReceptListBean receptListBean = new ReceptListBean();
					receptListBean.setKarteId(receptInfoBean.getId());
					receptListBean.setKarteStatus(receptInfoBean.getKarteStatus());
					receptListBean.setAnimalId(receptInfoBean.getAnimalId());
					receptExecute(receptListBean);
				}
				//アニコムgo
				if(StringUtils.isNotEmpty(KikiApplication.LoginUser.getShiftDisplayBean().getAnicomGoAppointmentId())&&
						KikiApplication.LoginUser.getShiftDisplayBean().getReceptListButtonId() == 0 &&
						(436 == prevDispId || 105 == prevDispId)){
					// Same start of reception for the second appointment ID, when the previous
					// display ID is 436 or 105. If both IDs were set and the previous ID is 105,
					// reception would run twice.
					ReceptListBean receptListBean = new ReceptListBean();
					receptListBean.setKarteId(receptInfoBean.getId());
					receptListBean.setKarteStatus(receptInfoBean.getKarteStatus());
					receptListBean.setAnimalId(receptInfoBean.getAnimalId());
					receptExecute(receptListBean);
				}
				//対応紐づけ動物のクリア
				ReceptListModel.clearAnimalTyingShiftDisplayItem();
				//引き継いだカルテ情報のクリア
				KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);
			});

			// Audit END for opening the screen; skipped if any earlier step threw.
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
		}finally{
			// Always logged, even when initialization failed partway.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * PUSH通知フラグを取得する
	 *
	 */
	private void setPushNotificationFlag() {
		// Any failure, including a non-numeric value, is logged and leaves mPushNotificationFlag
		// at 0, which hides push options in the mail column.
		try {
			// Uses the application's authentication info to query hospital detail settings.
			HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
			// Hospital detail kind 12 holds the push flag as text; a value of "1" enables push
			// notification choices in initTableView and createMailColumn.
			HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(12);
			// A missing record or empty value keeps the flag at its default of 0.
			if (hospitalDetailBean != null && !CommonUtil.strIsEmpty(hospitalDetailBean.getKindValue())) {
				// ＰＣＳから取得した値をセットする
				mPushNotificationFlag = Integer.parseInt(hospitalDetailBean.getKindValue());
			}
		} catch (Exception e) {
	        // The error is logged and the screen continues with push notifications off.
	        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPCSHospitalDetail"), e.getMessage(), e);
		}
	}

	/**
	 * 左ペインを設定します。
	 */
	public void setLeftPane () {
		// Collects doctor and type-list load errors as lines of text while the left pane is set
		// up.
		StringBuilder alertMseeage = new StringBuilder();
		// ステータスCheckBoxにログインユーザーの設定値を反映
		mReserved.selectedProperty().set(KikiApplication.LoginUser.isReserved());
		// Every status and stay checkbox starts from the value saved on LoginUser, the same value
		// getReceptList uses to build its query.
		mRecepted.selectedProperty().set(KikiApplication.LoginUser.isRecepted());
		mExaminating.selectedProperty().set(KikiApplication.LoginUser.isExaminating());
		mInspection.selectedProperty().set(KikiApplication.LoginUser.isInspection());
		mDispensing.selectedProperty().set(KikiApplication.LoginUser.isDispensing());
		mTrimming.selectedProperty().set(KikiApplication.LoginUser.isTrimming());
		mWaitPayment.selectedProperty().set(KikiApplication.LoginUser.isWaitPayment());
		mDetailMaking.selectedProperty().set(KikiApplication.LoginUser.isDetailMaking());
		mPaying.selectedProperty().set(KikiApplication.LoginUser.isPaying());
		mPayed.selectedProperty().set(KikiApplication.LoginUser.isPayed());
		mHospitalizationAnimal.selectedProperty().set(KikiApplication.LoginUser.isStay());
		mHospitalizationAnimalNone.selectedProperty().set(KikiApplication.LoginUser.isStayNone());
		//現在の診療担当者ComboBoxの値をセット
		try{
			// Each row is a String array of ID, name and kana at indexes 0, 1 and 2; getDoctorname
			// and getDoctorKana read those positions. On failure the previous list, empty on first
			// load, is kept.
			mDoctorList = StaffModel.getDoctor();
		}catch(Exception e){
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetDoctorList"));
			alertMseeage.append('\n');
		}
		// The combo is emptied first so that repeated set-up never duplicates entries.
		mSelectDoctor.getItems().clear();
		//TableView用に複製
		mDoctorListTableView = (ArrayList<String[]>)mDoctorList.clone();
		//空白一行を先頭に挿入
		mDoctorListTableView.add(0, new String[] {"" ,"",""});
		// The table copy was taken first, so it gets a blank first row. The filter list then gets
		// a "0"/not-selected first row, and the two lists differ only there. The clone is shallow,
		// so the other rows share the same arrays.
		mDoctorList.add(0, new String[] {"0", KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"),""});
		// Combo index i matches mDoctorList index i; the selection listener below depends on this
		// to map an index back to a doctor ID.
		for(int i=0 ; i < mDoctorList.size(); i++){
			mSelectDoctor.getItems().add(i, mDoctorList.get(i)[1]);
		}
		// ログインユーザー（診療担当者について）を選択状態とする
		mSelectDoctor.getSelectionModel().select(CommonUtil.getIndexMasterList(mDoctorList, KikiApplication.LoginUser.getCurrentDoctorId()));
		//種属性の一覧をセット
		try {
			// Fills mOwnerTypeList and mPatientTypeList. A failure only adds a message, and
			// property icons then look up empty maps.
			createTypeList();
		} catch (Exception e1) {
			// The failure is kept as a message line while the left pane set-up carries on.
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alertMseeage.append('\n');
		}
		//カレンダー表示処理
		mCalendar = new PopUpCalendar();
		// Restores the last viewed date, stored on LoginUser as yyyy-MM-dd text, so that returning
		// to the screen shows the same day.
		String receptionDate = KikiApplication.LoginUser.getReceptDate();
		// A saved date is parsed; with none saved, the hospital's business-day today is used and
		// also saved.
		if (null != receptionDate && receptionDate.length() > 0) {
			try {
				// A parse failure is logged and mSelectDate keeps the instant it was created with.
				mSelectDate.setTime((new SimpleDateFormat(DATE_FORMAT)).parse(receptionDate));
			} catch (ParseException e) {
				// Parse errors go to the application log only; no dialog is shown.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
			}
		} else {
			// Today comes from HospitalBusinessHour rather than the system clock, so the screen
			// follows the hospital's notion of today.
			mSelectDate.setTime(HospitalBusinessHour.getToday());
			// Saving the date here lets getReceptList and the reception count use it without any
			// fallback.
			KikiApplication.LoginUser.setReceptDate( (new SimpleDateFormat(DATE_FORMAT)).format(mSelectDate.getTime()));
		}
		// The header label uses the localized display pattern and the message locale, for example
		// a date together with its weekday.
		mSelectDateLabel.setText((new SimpleDateFormat(DISPLAY_DATE_FORMAT, KikiApplication.Message.getLocale())).format(mSelectDate.getTime()));

		// The calendar value is set before the listener is attached, so this first assignment does
		// not trigger a reload.
		mCalendar.setValue(mSelectDate.getTime());
		//カレンダーに変更があった場合の処理
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			// Fires only when the value really changes. The previous, next and today buttons also
			// set the calendar value, so their list reload happens here too.
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				//自動更新の停止
				try {
					// Auto-update is paused while the date, sort and list change, and the finally
					// block resumes it.
					stopAutoUpdate();

					// The picked date becomes the selected date, then is saved on LoginUser as
					// yyyy-MM-dd for getReceptList.
					mSelectDate.setTime(mCalendar.getValue());
					KikiApplication.LoginUser.setReceptDate((new SimpleDateFormat(DATE_FORMAT)).format(mSelectDate.getTime()));
					// Keeps the header label in step with the calendar.
					mSelectDateLabel.setText((new SimpleDateFormat(DISPLAY_DATE_FORMAT, KikiApplication.Message.getLocale())).format(mSelectDate.getTime()));
					// ソート条件引き継ぎ
					setSortCondition();
					//情報最新化
					updateReceptList();
				}finally {
					//自動更新の開始
					startAutoUpdate();
				}
			}
		};
		// The listener is added only after the initial value is set, so building the screen does
		// not reload the list.
		mCalendar.valueProperty().addListener(listener);
		// The pop-up calendar control is placed in the pane reserved for it in the layout.
		mCalendarPane.getChildren().addAll(mCalendar);
		// Attached after the combo was filled and the first selection made, so set-up does not
		// trigger this refresh.
		mSelectDoctor.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> ov, String oldVal, String newVal) {
				// Audit START names the current-doctor selector as the action.
				LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ReceptList_Label_CurrentDoctor")));
				// The finally block resumes auto-update and writes the audit END with the chosen
				// doctor ID, even if the reload throws.
				try {
					//自動更新の停止
					stopAutoUpdate();
					// The selected index maps through mDoctorList to a doctor ID. Index 0 is the
					// added not-selected row, so it stores "0", which getReceptList passes on as
					// the doctor filter.
					KikiApplication.LoginUser.setCurrentDoctorId(mDoctorList.get(mSelectDoctor.getSelectionModel().getSelectedIndex())[0]);
					//ソート条件の引き継ぎ
					setSortCondition();
					//一覧の更新
					updateReceptList();
				} finally {
					//自動更新の開始
					startAutoUpdate();

					// Logs the doctor ID now stored on LoginUser, so the audit trail shows which
					// filter was applied.
					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ReceptList_Label_CurrentDoctor")), "doctorId=" + KikiApplication.LoginUser.getCurrentDoctorId());
				}
			}
		});
	}

	/**
	 * 右ペインを設定します。
	 */
	public void setRightPane() {

		// Collects error lines to show in one alert at the end of set-up.
		StringBuilder alertMseeage = new StringBuilder();

		// Must run before the reorder below, because matching works on the userData keys that the
		// column create methods set.
		initTableView();

		// カラム表示順
		List<String> columnList = KikiApplication.LoginUser.getReceptColumnOrder();
		// Only columns whose userData appears in the saved list survive the rebuild, in saved
		// order. A column missing from the list is dropped from the table for this visit.
		if (columnList != null) {
			// Saved names are matched to current columns, and the matches are collected in saved
			// order.
			List<TableColumn<ReceptListTableViewData, ?>> tempList = new ArrayList<TableColumn<ReceptListTableViewData, ?>>();
			for (String columnName : columnList) {
				for (TableColumn<ReceptListTableViewData, ?> tableColumn : mReceptList.getColumns()) {
					// The first column whose key matches is taken, and the inner loop stops.
					if (columnName.equals(tableColumn.getUserData())) {
						tempList.add(tableColumn);
						break;
					}
				}
			}
			// Cleared and re-added in saved order. The column-order listener is attached later in
			// initialize, so this rebuild does not overwrite the saved order.
			mReceptList.getColumns().clear();
			for (TableColumn<ReceptListTableViewData, ?> tableColumn : tempList) {
				// Columns are added back one at a time in the saved sequence.
				mReceptList.getColumns().add(tableColumn);
			}
		}

		//リスト更新
		updateReceptList();
		//自動でリスト更新
		autoUpdate();
		//エラーメッセージをアラートで警告
		if(alertMseeage.length() > 0) {
			// Error lines collected during right-pane set-up are shown in one alert.
			alertDialog("mainStage", alertMseeage.toString());
		}

		//診療担当者コンボボックスをフォーカス移動の対象外にする
		mSelectDoctor.setFocusTraversable(false);

		// TableViewを押下した時にソート条件の引き継ぎを行う
		mReceptList.setOnMouseClicked(new EventHandler<MouseEvent>() {
			// Left clicks anywhere on the table, including header clicks that change sorting, save
			// the current sort column and direction to LoginUser.
			@Override
			public void handle(MouseEvent mouseEvent) {
				// Only the primary button counts; right clicks do not change the saved sort.
				if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
					// ソート条件引き継ぎ
					setSortCondition();
				}
			}
		});

	}
	
	/**
	 * 新規受付
	 *
	 * @param event 新規受付
	 */
	public void newReceptClick(ActionEvent event){
        // Audit START for the new reception button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNewReceptButton));

        // ソート条件引き継ぎ
        setSortCondition();

		// 更新停止
        stopAutoUpdate();
        // Both pop-up display IDs are reset to 0 so that the registration screen starts with no
        // pop-up history.
        KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(0);
        KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(0);
        // Auto-update was paused above and is not resumed in this method before the registration
        // screen opens.
        KeeperRegistView keeperRegistView = new KeeperRegistView();
        // Opens the keeper registration screen, which replaces this view.
        keeperRegistView.showKeeperRegist();

        // Audit END for the new reception button.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNewReceptButton));
	}

	/**
	 * カレンダー
	 *
	 * @param event select
	 */
	public void calendarClick(MouseEvent event) {
		// 最新化処理中はカレンダーを開かない
		if(!mUpdating){
	        // The calendar opens only while no manual reload is running, because mUpdating is true
	        // during onClickUpdateButton.
	        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Calendar")), mCalendar.getValue().toString());
			// Prepares the pop-up, refreshes its locale from the current message locale, then
			// shows it; choosing a date fires the calendar listener.
			mCalendar.initiatePopUp();
			mCalendar.refreshLocale(KikiApplication.Message.getLocale());
			mCalendar.showPopup();
	        // Audit END records the calendar value after the pop-up call returns.
	        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Calendar")), mCalendar.getValue().toString());
		}
	}

	/**
	 * 前日ボタン押下処理
	 *
	 * @param event イベント
	 */
	public void prevDateClick(ActionEvent event) {
		// The calendar value is logged before the change, so the audit START shows the old date.
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(mTitle,
						KikiApplication.Message.getMessage("Log_PrevDay")),
				mCalendar.getValue().toString());

		// The day moves back one and is saved. Setting the calendar value then fires its listener,
		// which reloads the list and restarts auto-update; the finally block resumes it again.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// 1日前を取得
			mSelectDate.add(Calendar.DATE, -1);
			// Stored as yyyy-MM-dd for getReceptList, for example 2 March becomes 1 March.
			KikiApplication.LoginUser.setReceptDate(new SimpleDateFormat(
					"yyyy-MM-dd").format(mSelectDate.getTime()));

			// 画面項目の日付を変更
			mSelectDateLabel.setText(new SimpleDateFormat(
					DISPLAY_DATE_FORMAT,KikiApplication.Message.getLocale()).format(mSelectDate.getTime()));

			// カレンダーの値を変更
			mCalendar.setValue(mSelectDate.getTime());

		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END shows the new calendar value.
			LogUtil.getInstance().AuditLog.info(
					"[END]",
					LogUtil.getActionName(mTitle,
							KikiApplication.Message.getMessage("Log_PrevDay")),
					mCalendar.getValue().toString());
		}
	}

	/**
	 * 今日ボタン押下処理
	 *
	 * @param event イベント
	 */
	public void todayButtonClick(ActionEvent event) {
		// Audit START with the date shown before the jump.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mTodayButton),
				mCalendar.getValue().toString());

		// Jumps to the business-day today. If the calendar already holds that exact value, its
		// listener does not fire and the list is not reloaded here.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// 今日の日付を取得
			mSelectDate.setTime(HospitalBusinessHour.getToday());
			// The new date is saved as yyyy-MM-dd on LoginUser.
			KikiApplication.LoginUser.setReceptDate(new SimpleDateFormat(
					"yyyy-MM-dd").format(mSelectDate.getTime()));

			// 画面項目の日付を変更
			mSelectDateLabel.setText(new SimpleDateFormat(
					DISPLAY_DATE_FORMAT,KikiApplication.Message.getLocale()).format(mSelectDate.getTime()));

			// カレンダーの値を変更
			mCalendar.setValue(mSelectDate.getTime());

		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END with the calendar value after the jump.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mTodayButton),
					mCalendar.getValue().toString());
		}
	}

	/**
	 * 翌日ボタン押下処理
	 *
	 * @param event イベント
	 */
	public void nextDateClick(ActionEvent event) {
		// Audit START with the date shown before the change.
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(mTitle,
						KikiApplication.Message.getMessage("Log_NextDay")),
				mCalendar.getValue().toString());

		// Mirrors prevDateClick one day forward; the calendar listener fired by the new value
		// performs the reload.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// 1日後を取得
			mSelectDate.add(Calendar.DATE, 1);
			// The next day is saved as yyyy-MM-dd, for example 31 January becomes 1 February
			// because Calendar.add rolls the month.
			KikiApplication.LoginUser.setReceptDate(new SimpleDateFormat(
					"yyyy-MM-dd").format(mSelectDate.getTime()));

			// 画面項目の日付を変更
			mSelectDateLabel.setText(new SimpleDateFormat(
					DISPLAY_DATE_FORMAT,KikiApplication.Message.getLocale()).format(mSelectDate.getTime()));

			// カレンダーの値を変更
			mCalendar.setValue(mSelectDate.getTime());

		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END with the new calendar value.
			LogUtil.getInstance().AuditLog.info(
					"[END]",
					LogUtil.getActionName(mTitle,
							KikiApplication.Message.getMessage("Log_NextDay")),
					mCalendar.getValue().toString());
		}
	}

	/**
	 * 「メール予約」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickReservedCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mReserved),
				mReserved.selectedProperty().getValue().toString());

		// getReceptList reads the filters from LoginUser, not from the checkboxes, so the flag
		// must be stored before the reload.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// When checked, the query includes karte statuses 0, 9 and 10.
			KikiApplication.LoginUser.setReserved(mReserved.selectedProperty()
					.get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();

		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mReserved));
		}
	}

	/**
	 * 「受付」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickReceptedCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mRecepted),
				mRecepted.selectedProperty().getValue().toString());

		// Pause, store, save sort, reload, resume; the finally block resumes auto-update even if
		// the reload throws.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// When checked, the query includes karte status 1.
			KikiApplication.LoginUser.setRecepted(mRecepted
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mRecepted));
		}
	}

	/**
	 * 「診療中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickExaminatingCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mExaminating),
				mExaminating.selectedProperty().getValue().toString());


		// 自動更新停止
		stopAutoUpdate();

		// When checked, the query includes karte statuses 2, 8 and 3. This handler has no
		// try/finally, so resuming auto-update depends on the reload returning normally.
		KikiApplication.LoginUser.setExaminating(mExaminating
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		// Audit END for the filter change.
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mExaminating));
	}
	/**
	 * 「検査中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickInspectionCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mInspection),
				mInspection.selectedProperty().getValue().toString());

		// 自動更新停止
		stopAutoUpdate();

		// When checked, the query includes karte status 21.
		KikiApplication.LoginUser.setInspection(mInspection
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		// Audit END for the filter change.
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mInspection));
	}
	/**
	 * 「査薬中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickDispensingCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mDispensing),
				mDispensing.selectedProperty().getValue().toString());

		// 自動更新停止
		stopAutoUpdate();

		// When checked, the query includes karte status 22.
		KikiApplication.LoginUser.setDispensing(mDispensing
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		// Audit END for the filter change.
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mDispensing));
	}
	/**
	 * 「整復中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickTrimmingCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mTrimming),
				mTrimming.selectedProperty().getValue().toString());

		// 自動更新停止
		stopAutoUpdate();

		// When checked, the query includes karte status 23.
		KikiApplication.LoginUser.setTrimming(mTrimming
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		// Audit END for the filter change.
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mTrimming));
	}

	/**
	 * 「精算待ち」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickWaitPaymentCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mWaitPayment),
				mWaitPayment.selectedProperty().getValue().toString());

		// The finally block resumes auto-update whatever the reload does.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// When checked, the query includes karte status 4.
			KikiApplication.LoginUser.setWaitPayment(mWaitPayment
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mWaitPayment));
		}
	}
	/**
	 * 「明細作成」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickDetailMakingCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mDetailMaking),
				mDetailMaking.selectedProperty().getValue().toString());

		// The finally block resumes auto-update whatever the reload does.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// When checked, the query includes karte status 5.
			KikiApplication.LoginUser.setDetailMaking(mDetailMaking.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mDetailMaking));
		}
	}


	/**
	 * 「会計中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickPayingCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mPaying),
				mPaying.selectedProperty().getValue().toString());

		// The finally block resumes auto-update whatever the reload does.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// When checked, the query includes karte status 6.
			KikiApplication.LoginUser.setPaying(mPaying.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mPaying));
		}
	}

	/**
	 * 「精算済み」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickPayedCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mPayed),
				mPayed.selectedProperty().getValue().toString());
		// 自動更新停止
		stopAutoUpdate();

		// When checked, the query includes karte status 7.
		KikiApplication.LoginUser.setPayed(mPayed.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		// Audit END for the filter change.
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mPayed));
	}

	/**
	 * 「入院動物あり」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickStayCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mHospitalizationAnimal),
				mHospitalizationAnimal.selectedProperty().getValue().toString());

		// The finally block resumes auto-update whatever the reload does.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// Passed to the query as its stay flag. If both stay checkboxes end up cleared,
			// getReceptList returns an empty list without querying.
			KikiApplication.LoginUser.setStay(mHospitalizationAnimal
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mHospitalizationAnimal));
		}
	}

	/**
	 * 「入院動物なし」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickStayNoneCheck(ActionEvent event) {
		// Audit START records the checkbox's new state.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mHospitalizationAnimalNone),
				mHospitalizationAnimalNone.selectedProperty().getValue()
						.toString());

		// The finally block resumes auto-update whatever the reload does.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// Passed to the query as its no-stay flag; clearing both stay boxes yields an empty
			// list.
			KikiApplication.LoginUser.setStayNone(mHospitalizationAnimalNone
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();

		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Audit END for the filter change.
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mHospitalizationAnimalNone));
		}
	}

	/**
	 * 受付一覧の更新
	 */
	public void updateReceptList() {
		// Detailed trace log marking the start of the display update.
		LogUtil.getInstance().AppLog.exam("受付一覧の表示：開始",
				"");
		// 一覧情報リスト取得
		try {

			// The prefix map is read again on every reload, before the rows, so karte number cells
			// and their comparator use values that match the new rows.
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			// Trace log before the prefix map is fetched.
			LogUtil.getInstance().AppLog.exam("契約番号をキーとした、動物病院IDのMapを取得：呼び出し","");
			// Replaces mKarteNoPrefixMap before any cell is rendered with the new rows.
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

			// Trace log before the rows are fetched.
			LogUtil.getInstance().AppLog.exam("一覧情報取得：呼び出し", "");
			// On any failure the method alerts and returns, so the table keeps its previous rows
			// and sort.
			mReceptListBean = getReceptList();

		} catch (Exception e) {
			// エラーが発生した場合はエラー表示
			alertDialog("mainStage",
					KikiApplication.Message.getMessage("Error_FailGetReceptListData"),
					e);

			// Returns before setReceptList, so neither the table nor the count label changes.
			return;
		}

		// Trace log before the rows are placed in the table.
		LogUtil.getInstance().AppLog.exam("受付一覧データ設定：呼び出し", "");
		// 受付一覧,受付人数設定
		setReceptList(mReceptListBean);

		// ソート順を取得設定
		mReceptList.getSortOrder().clear(); // ソートを一旦クリア
		// The saved sort is reapplied: the column whose userData equals the saved name gets the
		// saved direction and becomes the only sort column. With no saved direction the rows stay
		// in query order.
		TableColumn.SortType sortType = KikiApplication.LoginUser.getSortCondition();
		// Holds the userData key saved by setSortCondition.
		String columnName = KikiApplication.LoginUser.getSortColumnName();
		// A null direction means no sort was saved, so the cleared sort order is left empty.
		if(sortType != null) {
			// Searches the columns in their current order.
			for(TableColumn<ReceptListTableViewData,?> column : (mReceptList.getColumns())) {
				// Every column, the hidden mail column included, has userData, so this comparison
				// never sees a null key.
				if(column.getUserData().equals(columnName)){
					// The column gets the saved direction before it joins the sort order, so the
					// table sorts once in that direction.
					column.setSortType(sortType); // ソート設定
					// Adding the column to the sort order makes the table sort its items with that
					// column's comparator.
					mReceptList.getSortOrder().add(column); // ソート順をテーブルに設定
					// Only the first matching column is used.
					break;
				}
			}
		}
		// Trace log marking the end of the display update.
		LogUtil.getInstance().AppLog.exam("受付一覧の表示：終了", "");
	}

	/**
	 * 受付一覧の取得
	 *
	 * @return 受付一覧情報リスト
	 * @throws Exception
	 */
	public ArrayList<ReceptListBean> getReceptList() throws Exception {
		// Trace log marking the start of the fetch.
		LogUtil.getInstance().AppLog.exam("一覧情報取得：開始", "");

		// 変数宣言
		ArrayList<ReceptListBean> receptListBean = new ArrayList<ReceptListBean>();
		// A fresh model is created for each fetch.
		ReceptListModel receptListModel = new ReceptListModel();

		// If all ten status filters are off, or both stay filters are off, an empty list comes
		// back and no query runs; the table then shows its placeholder.
		if ((!KikiApplication.LoginUser.isReserved()
				&& !KikiApplication.LoginUser.isRecepted()
				&& !KikiApplication.LoginUser.isExaminating()
				&& !KikiApplication.LoginUser.isInspection()
				&& !KikiApplication.LoginUser.isDispensing()
				&& !KikiApplication.LoginUser.isTrimming()
				&& !KikiApplication.LoginUser.isWaitPayment()
				&& !KikiApplication.LoginUser.isDetailMaking()
				&& !KikiApplication.LoginUser.isPaying()
				&& !KikiApplication.LoginUser.isPayed())
				|| (!KikiApplication.LoginUser.isStay() && !KikiApplication.LoginUser
						.isStayNone())) {
			// ステータス、または入院動物の有無が一つも選択されていない場合は処理を行わない
			return receptListBean;
		}

		// 選択日を取得
		String receptionDate = KikiApplication.LoginUser.getReceptDate();
		// Fallback when no date was saved: the hospital's business-day today, formatted as
		// yyyy-MM-dd.
		if (receptionDate == null || receptionDate.length() == 0) {
			// Same yyyy-MM-dd pattern that the rest of this class uses for the saved date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// Uses the hospital's notion of today, not the raw system date.
			receptionDate = sdf.format(HospitalBusinessHour.getToday()); // 当日
		}

		// The same day parsed back into a Date for the account-closed condition of the query.
		Date activityClosedDate = CommonUtil.convertStringToDate(receptionDate,
				new SimpleDateFormat("yyyy-MM-dd"));

		// List of karte status codes to include. For example, reserved plus waiting-for-payment
		// gives [0, 9, 10, 4]. The order follows the checks below and does not affect the result.
		ArrayList<Integer> searchCondition = new ArrayList<Integer>();

		// 検索条件作成
		if (KikiApplication.LoginUser.isReserved()) {
			// The reserved filter adds three statuses: 0, and 9 and 10, which the rest of this
			// class treats as reservation kinds that may still lack a linked animal.
			searchCondition.add(0);
			searchCondition.add(9);
			searchCondition.add(10);
		}

		if (KikiApplication.LoginUser.isRecepted()) {
			// The recepted filter adds status 1.
			searchCondition.add(1);
		}
		if (KikiApplication.LoginUser.isExaminating()) {
			// The examinating filter adds statuses 2, 8 and 3.
			searchCondition.add(2);
			searchCondition.add(8);
			searchCondition.add(3);
		}

		if (KikiApplication.LoginUser.isInspection()) {
			// The inspection filter adds status 21.
			searchCondition.add(21);
		}
		if (KikiApplication.LoginUser.isDispensing()) {
			// The dispensing filter adds status 22.
			searchCondition.add(22);
		}
		if (KikiApplication.LoginUser.isTrimming()) {
			// The trimming filter adds status 23.
			searchCondition.add(23);
		}
		if (KikiApplication.LoginUser.isWaitPayment()) {
			// The waiting-for-payment filter adds status 4.
			searchCondition.add(4);
		}
		if (KikiApplication.LoginUser.isPayed()) {
			// The paid filter adds status 7.
			searchCondition.add(7);
		}
		if (KikiApplication.LoginUser.isPaying()) {
			// The paying filter adds status 6.
			searchCondition.add(6);
		}
		if (KikiApplication.LoginUser.isDetailMaking()) {
			// The detail-making filter adds status 5.
			searchCondition.add(5);
		}

		// Trace log before the model query.
		LogUtil.getInstance().AppLog.exam("受付一覧情報を取得：呼び出し", "");
		// The doctor ID is passed as text; "0" comes from the not-selected entry of the doctor
		// combo.
		receptListBean = receptListModel.getReceptList(receptionDate, activityClosedDate,
				searchCondition, KikiApplication.LoginUser.isStay(), KikiApplication.LoginUser.isStayNone(),String.valueOf(KikiApplication.LoginUser.getCurrentDoctorId()));

		// Trace log marking the end of the fetch.
		LogUtil.getInstance().AppLog.exam("一覧情報取得：終了", "");
		// The list returned here is stored in mReceptListBean by updateReceptList.
		return receptListBean;
	}

	/**
	 * 受付一覧設定
	 *
	 * @param receptListBean
	 *            受付一覧Bean
	 */
	public void setReceptList(ArrayList<ReceptListBean> receptListBean) {
		// データセット
		StringBuilder alertMseeage = new StringBuilder();
		// A new observable list is built on each call instead of editing the table's current one.
		ObservableList<ReceptListTableViewData> receptlist = FXCollections.observableArrayList();

		// Each bean is wrapped in a table row object. If any wrap throws, the whole list is
		// discarded rather than shown in part.
		try {
			// One row object per bean, in the order the query returned them.
			ReceptListTableViewData rl;
			for (ReceptListBean data : receptListBean) {
				// Each row wraps one bean; the columns read its receptList, keeperType, animalType
				// and karteReceptionTime properties.
				rl = new ReceptListTableViewData(data);
				// Rows are appended to the new list one by one.
				receptlist.add(rl);
			}
		} catch (Exception e) {
			// 変換に失敗した場合は空の一覧とする
			receptlist = FXCollections.observableArrayList();
			// The conversion error becomes a line in the alert shown at the end.
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReceptListMaster"));
			alertMseeage.append('\n');
		}

		// The count comes from the model for the saved date alone, so it does not follow the
		// status filters.
		try {
			// 受付件数取得
			mReceptNumLabel.setText(Integer.toString(ReceptListModel
					.getReceptionCount(KikiApplication.LoginUser.getReceptDate())));
		} catch (Exception e) {
			// A count failure becomes an alert line; the label keeps its old text.
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReceptionCount"));
			alertMseeage.append('\n');
		}
		// Items are set even after a conversion failure, which empties the table.
		mReceptList.setItems(receptlist);

		// アラートを上げる
		if (alertMseeage.length() > 0) {
			// All collected errors appear together in one alert on the main stage.
			alertDialog("mainStage", alertMseeage.toString());
		}
	}

	/**
	 * テーブルビューの初期設定
	 *
	 */
	public void initTableView() {
		// Shown when there are no rows, for example when every status filter is off.
		mReceptList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// Fixed 44-pixel rows, set through an inherited helper.
		setTableViewFixedCellSizeExpectJava8(mReceptList, 44.0);

		// Each create method sets the column's userData key, cell value factory, renderer and,
		// where sorting is allowed, a comparator. Saved column order and saved sort are matched on
		// these keys.
		createOperationButtonColumn();
		createKarteNoColumn();
		createKeeperNameColumn();
		createKeeperPropertyColumn();
		createAnimalNameColumn();
		createAnimalPropertyColumn();
		createSpeciesColumn();
		createKarteHospitalColumn();
		createKarteNewReceiptColumn();
		createKarteReceptionTimeColumn();
		createKarteAccountClosedDateColumn();
		createKarteStatusColumn();
		createCurrentDoctorColumn();

		// メール通知が有効、またはプッシュ通知フラグが1の場合はメール列を作成する
		// それ以外はメール列を非表示にし、他の列の幅を広げる
		if (KikiApplication.getMailNotify() != 0 || mPushNotificationFlag == 1) {
			// The mail column is built when mail notification is not 0 or the push flag is 1.
			createMailColumn();
		} else {
			// Otherwise it is hidden but still given the "mail" key, so saved column order and
			// sort matching still find it.
			mMailColumn
					.setVisible(false);

			// Same key that createMailColumn would set.
			mMailColumn.setUserData("mail");

			// The width freed by the hidden mail column goes to the karte number, keeper, animal
			// and doctor columns.
			mKarteNoColumn.setPrefWidth(117.0);
			mKeeperNameColumn.setPrefWidth(120.0);
			mAnimalNameColumn.setPrefWidth(120.0);
			mCurrentDoctorColumn.setPrefWidth(106.0);
		}
	}
    /**
     * The operation button column also acts as a status sort; its key is "karteStatusSort".
     */
    private void createOperationButtonColumn() {
        // The key is stored in saved column order and sort settings.
        mOperationButtonColumn.setUserData( "karteStatusSort" );
        // Cells receive the whole ReceptListBean through the row's receptList property.
        mOperationButtonColumn.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));
        // Cells come from createOperationButtonCell.
        mOperationButtonColumn.setCellFactory( column -> createOperationButtonCell( (TableColumn) column ) );
        // Sorts by status icon ID, so reserved (1, 2) comes before recepted (3 to 5) and so on.
        // Icons for statuses 0, 1 and 4 depend on elapsed time, so order can change between
        // reloads. Ties fall through to reception time.
        mOperationButtonColumn.setComparator( (source, target) -> {
            // Same icon ID as the status column renders, computed with the row's time values.
            int sStatus = getStatusIconId( source.getKarteStatus(), source.getSubKarteStatus(),
                    source.getKarteStatusDate(), source.getKarteReceptionTime(), source.getKarteId() );
            int tStatus = getStatusIconId( target.getKarteStatus(), target.getSubKarteStatus(),
                    target.getKarteStatusDate(), target.getKarteReceptionTime(), target.getKarteId() );
            // Plain subtraction is enough because icon IDs range only from 0 to 18.
            int res = sStatus - tStatus;
            // Equal icons fall back to getCompareReceptionTime.
            if( res == 0 ) {
                // ステータスが同じ場合は診療予約日時を比較
                res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                        target.getKarteReceptionTime().getTime() );
            }
            // Negative puts source first in ascending order.
            return res;
        });
    }
    /**
     * Column key "karteNoJoin".
     */
    private void createKarteNoColumn() {
        // The key is stored in saved column order and sort settings.
        mKarteNoColumn.setUserData("karteNoJoin" );
        // Cells receive the whole bean.
        mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));
        // Each cell shows the karte number as a label.
        mKarteNoColumn.setCellFactory(new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>(){
            // Builds one reusable cell.
            public TableCell<ReceptListTableViewData, ReceptListBean> call(
                    TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                // Cells are reused for different rows as the table scrolls, so updateItem must set
                // or clear the graphic every time.
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>(){
                    // Runs whenever the cell is bound to another row or emptied.
                    public void updateItem( ReceptListBean item, boolean empty ) {
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam("カルテNoカラム作成：開始","");
                        // A null item means an empty or recycled cell.
                        if( item != null ){
                            // Holds the text shown in the cell.
                            String karteNo;
                            // Reservation statuses 9 and 10 may have no karte number yet; then a
                            // hyphen label is shown. Otherwise the number is built from both
                            // parts, the contract number and mKarteNoPrefixMap.
                            if (item.getKarteStatus() == 9
                                    || item.getKarteStatus() == 10) {
                                // Status 9 or 10 with a first part is formatted like any other
                                // row.
                                if (item.getKarteNoFirst().length() > 0) {
                                    // Built from both number parts, the contract number and the
                                    // prefix map.
                                    karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(),
                                            item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
                                } else {
                                    // Status 9 or 10 without a first part shows the hyphen message
                                    // text.
                                    karteNo = KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen");
                                }
                            } else {
                                // Rows of every other status are always formatted through
                                // CommonUtil.getKarteNo.
                                karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(),
                                        item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
                            }
                            // A new label is created on each render.
                            Label lbl = new Label(karteNo);
                            // The label is shown as the cell's graphic.
                            setGraphic(lbl);
                        }else{
                            // A recycled empty cell must drop the previous row's label.
                            setGraphic(null);
                        }
                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam("カルテNoカラム作成：終了","");
                    }
                };
                // Shared list-row styling.
                cell.getStyleClass().add("listitem");
                // Text is left-aligned.
                cell.setAlignment(Pos.CENTER_LEFT);
                // The configured cell goes back to the table.
                return cell;
            }
        });
        // Builds a text key of prefix, first part padded by getZeroPaddingStr to width 8 and
        // second part padded to width 4, then compares with the default-locale Collator. A
        // contract number missing from the map adds the text "null" to the key.
        mKarteNoColumn.setComparator( new Comparator<ReceptListBean>() {
            // Called by the table whenever this column is the sort column.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // Source sort key.
                String src = mKarteNoPrefixMap.get(source.getAnimalTargetContractNo())
                        + CommonUtil.getZeroPaddingStr( 8, source.getKarteNoFirst() )
                        + CommonUtil.getZeroPaddingStr( 4, source.getKarteNoSecond() );
                // Target sort key, built the same way.
                String trg = mKarteNoPrefixMap.get(target.getAnimalTargetContractNo())
                        + CommonUtil.getZeroPaddingStr( 8, target.getKarteNoFirst() )
                        + CommonUtil.getZeroPaddingStr( 4, target.getKarteNoSecond() );
                // Collator compares by locale rules rather than raw character codes.
                int res = Collator.getInstance().compare( src, trg );
                // Equal numbers fall back to reception time.
                if( res == 0 ) {
                    // カルテNoが同じ場合は診療予約日時を比較
                    res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                // The result goes back to the table's sort.
                return res;
            }
        });
    }
    /**
     * Column key "keeperName".
     */
    private void createKeeperNameColumn() {
        // The key is stored in saved column order and sort settings.
        mKeeperNameColumn.setUserData( "keeperName" );
        // Cells receive the whole bean.
        mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));
        // Cells show the keeper name, as a link when a keeper record exists.
        mKeeperNameColumn.setCellFactory(new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>(){
            // Builds one reusable cell.
            public TableCell<ReceptListTableViewData, ReceptListBean> call(
                    TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                // The cell must set or clear its graphic on every update because cells are reused.
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>(){
                    // Runs whenever the cell is bound to another row or emptied.
                    public void updateItem( ReceptListBean item, boolean empty ) {
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam("飼主名カラム作成：開始","");
                        // A null item means an empty cell.
                        if( item != null ){
                            // Family and first name joined with a space.
                            String keeperName =  CommonUtil.strJoinSpace( item.getKeeperFamilyName(),
                                    item.getKeeperFirstName() );
                            // The full name is always available as a tooltip, since the cell may
                            // be too narrow.
                            Tooltip tooltip =  new Tooltip( keeperName );
                            // A link is made only when the row has a keeper ID. Clicking stores
                            // that ID in the shift display bean, then opens the keeper info
                            // screen, which reads it from there.
                            if( !CommonUtil.strIsEmpty( item.getKeeperId() ) ) {
                                // The link text is the joined name.
                                Hyperlink hl = new Hyperlink( keeperName );
                                // The tooltip is attached with no display time limit.
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, hl );
                                // The link is underlined to show it can be clicked.
                                hl.setUnderline( true );
                                // Handles the link click.
                                hl.setOnMouseClicked( new EventHandler<Event>() {
                                    // Runs on click.
                                    public void handle(Event arg0) {
                                        // Audit START names the keeper column header.
                                        LogUtil.getInstance().AuditLog.info( "[START]",
                                                LogUtil.getActionName(mTitle, mKeeperNameColumn.getText()) );
                                        // 飼主名のリンクを押したときの処理
                                        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId( item.getKeeperId() );
                                        // 選択された飼主IDのKeeperInfoReferViewを表示する
                                        KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
                                        // The screen reads the keeper ID that was just put in the
                                        // shift display bean.
                                        keeperInfoReferView.showKeeperInfoRefer();
                                        // Audit END records the keeper ID that was opened.
                                        LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, mKeeperNameColumn.getText()), "keeperId=" + item.getKeeperId() );
                                    }
                                });
                                // リンクのセット
                                setGraphic( hl );
                            }else {
                                // Without a keeper ID a plain label is used, with the same
                                // tooltip.
                                Label label = new Label();
                                // Shows the joined name.
                                label.setText( keeperName );
                                // Tooltip with no time limit.
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, label );
                                // The label is shown as the graphic.
                                setGraphic( label );
                            }
                        }else{
                            // Clears a recycled empty cell.
                            setGraphic(null);
                        }
                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam("飼主名カラム作成：終了","");
                    }
                };
                // Shared list-row styling.
                cell.getStyleClass().add("listitem");
                // Text is left-aligned.
                cell.setAlignment(Pos.CENTER_LEFT);
                // The configured cell goes back to the table.
                return cell;
            }
        });
        // Key is family kana, first-name kana, family name and first name joined, so kana reading
        // decides the order first. Equal keys fall back to reception time.
        mKeeperNameColumn.setComparator( new Comparator<ReceptListBean>() {
            // Called by the table whenever this column is the sort column.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // Source sort key, kana first.
                String src = source.getKeeperFamilyNameKana() + source.getKeeperFirstNameKana()
                        + source.getKeeperFamilyName() + source.getKeeperFirstName();
                // Target sort key, built the same way.
                String trg = target.getKeeperFamilyNameKana() + target.getKeeperFirstNameKana()
                        + target.getKeeperFamilyName() + target.getKeeperFirstName();
                // Compared with the default-locale Collator.
                int res = Collator.getInstance().compare( src, trg );
                // Equal names fall back to reception time.
                if( res == 0 ) {
                    // 飼主名が同じ場合は診療予約日時を比較
                    res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime()
                    );
                }
                // The result goes back to the table's sort.
                return res;
            }
        });

    }
    /**
     * Keeper property icons, not sortable, bound to the row's keeperType value.
     */
    private void createKeeperPropertyColumn(){
        // The key is stored in saved column order settings.
        mKeeperPropertyColumn.setUserData( "keeperProperty" );
        // Three icons have no single natural order, so sorting is turned off.
        mKeeperPropertyColumn.setSortable( false );
        // Binds the ReceptListTypeDefine that carries type1 to type3 and the contract number.
        mKeeperPropertyColumn.setCellValueFactory( new PropertyValueFactory<ReceptListTableViewData, ReceptListTypeDefine>( "keeperType" ) );
        // Cells show three icons side by side.
        mKeeperPropertyColumn.setCellFactory( new Callback<TableColumn<ReceptListTableViewData, ReceptListTypeDefine>, TableCell<ReceptListTableViewData, ReceptListTypeDefine>>(){
            // Builds one reusable cell.
            public TableCell<ReceptListTableViewData, ReceptListTypeDefine> call(
                    TableColumn<ReceptListTableViewData, ReceptListTypeDefine> param) {
                // The cell must set or clear its graphic on every update because cells are reused.
                TableCell<ReceptListTableViewData, ReceptListTypeDefine> cell = new TableCell<ReceptListTableViewData, ReceptListTypeDefine>(){
                    // Runs whenever the cell is bound to another row or emptied.
                    public void updateItem( ReceptListTypeDefine item, boolean empty ) {
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam("飼主属性カラム作成：開始","");
                        // A null item means an empty cell.
                        if( item !=  null ){
                            // One box of three fixed-size labels, each holding an icon for type1,
                            // type2 or type3.
                            HBox box = new HBox();
                            // Five pixels between icons.
                            box.setSpacing(5);
                            // Icons are centred.
                            box.setAlignment(Pos.CENTER);
                            // Replaced for each of the three icons below.
                            ImageView imageview = new ImageView();
                            // The prefix passed to the inherited image helper separates keeper
                            // icons from animal icons.
                            String status = "keeper_";
                            // First icon slot.
                            Label label1 = new Label();
                            // The minimum size keeps an empty slot in place, so the other icons do
                            // not shift.
                            label1.setMinHeight(18);
                            // Minimum width of 18, matching the height.
                            label1.setMinWidth(18);
                            // The type number is turned into text and looked up in mOwnerTypeList;
                            // the looked-up value and the "keeper_" prefix go to
                            // createPropertyColumnImageView.
                            imageview = createPropertyColumnImageView(mOwnerTypeList.get( Integer.toString(item.getType1())), status);
                            // The icon for type1.
                            label1.setGraphic( imageview );
                            // The tooltip text depends on both the type and the row's contract
                            // number.
                            Tooltip tooltip1 = mTooltipUtil.getOwnerTypeTooltip( item.getType1(), item.getTargetContractNo() );
                            // Tooltip with no time limit.
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip1, label1 );
                            // The first slot goes into the box.
                            box.getChildren().add(label1);
                            // Second icon slot.
                            Label label2 = new Label();
                            // Same minimum size as the first slot.
                            label2.setMinHeight(18);
                            // Minimum width of 18.
                            label2.setMinWidth(18);
                            // Looked up in the same way as type1.
                            imageview = createPropertyColumnImageView(mOwnerTypeList.get(Integer.toString(item.getType2())), status);
                            // The icon for type2.
                            label2.setGraphic( imageview );
                            // Tooltip for type2.
                            Tooltip tooltip2 = mTooltipUtil.getOwnerTypeTooltip( item.getType2(), item.getTargetContractNo() );
                            // Tooltip with no time limit.
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip2, label2 );
                            // The second slot goes into the box.
                            box.getChildren().add(label2);
                            // Third icon slot.
                            Label label3 = new Label();
                            // Same minimum size as the other slots.
                            label3.setMinHeight(18);
                            // Minimum width of 18.
                            label3.setMinWidth(18);
                            // Looked up in the same way as type1.
                            imageview = createPropertyColumnImageView(mOwnerTypeList.get(Integer.toString(item.getType3())), status);
                            // The icon for type3.
                            label3.setGraphic( imageview );
                            // Tooltip for type3.
                            Tooltip tooltip3 = mTooltipUtil.getOwnerTypeTooltip( item.getType3(), item.getTargetContractNo() );
                            // Tooltip with no time limit.
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip3, label3 );
                            // The third slot goes into the box.
                            box.getChildren().add(label3);
                            // The three-icon box becomes the cell graphic.
                            setGraphic(box);
                        }else{
                            // Clears a recycled empty cell.
                            setGraphic(null);
                        }
                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam("飼主属性カラム作成：終了","");
                    }
                };
                // Shared list-row styling.
                cell.getStyleClass().add("listitem");
                // Icons are centred.
                cell.setAlignment(Pos.CENTER);
                // The configured cell goes back to the table.
                return cell;
            }
        });
    }
    /**
     * Column key "animalName".
     */
    private void createAnimalNameColumn(){
        // The key is stored in saved column order and sort settings.
        mAnimalNameColumn.setUserData( "animalName" );
        // Cells receive the whole bean.
        mAnimalNameColumn.setCellValueFactory( new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>( "receptList" ) );
        // Cells show the animal name, as a link when the row has a karte number.
        mAnimalNameColumn.setCellFactory( new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>(){
            // Builds one reusable cell.
            public TableCell<ReceptListTableViewData, ReceptListBean> call(
                    TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                // The cell must set or clear its graphic on every update because cells are reused.
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>(){
                    // Runs whenever the cell is bound to another row or emptied.
                    public void updateItem( ReceptListBean item, boolean empty ) {
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam("患者名カラム作成：開始","");
                        // A null item means an empty cell.
                        if( item !=  null ){
                            // The full animal name is available as a tooltip.
                            Tooltip tooltip =  new Tooltip( item.getAnimalName() );
                            // カルテNoが空の場合はリンクにしない
                            if (item.getKarteNoFirst().length() > 0) {
                                // Rows with a karte number get a link. Its colour comes from the
                                // demise date and stop flag, and clicking stores the animal ID in
                                // the shift display bean before opening the animal info screen.
                                Hyperlink hl = new Hyperlink( item.getAnimalName() );
                                // Tooltip with no time limit.
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, hl );
                                // The link is underlined to show it can be clicked.
                                hl.setUnderline( true );
                                // 死亡日・停止フラグに応じて文字色を設定
                                CommonUtil.setAnimalNameTextColor( hl, item.getAnimalDemiseDate(),
                                        item.getAnimalStopFlag() );
                                // Handles the link click.
                                hl.setOnMouseClicked( new EventHandler<Event>() {
                                    // Runs on click.
                                    public void handle(Event arg0) {
                                        // Audit START names the animal column header.
                                        LogUtil.getInstance().AuditLog.info( "[START]",
                                                LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()) );
                                        // 患者名のリンクを押したときの処理
                                        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId( item.getAnimalId() );
                                        // 選択された患者IDのAnimalInfoReferViewを表示する
                                        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                        // The screen reads the animal ID just put in the shift
                                        // display bean.
                                        animalInfoReferView.showAnimalInfoRefer();
                                        // Audit END records the animal ID that was opened.
                                        LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()), "animalId=" + item.getAnimalId() );
                                    }
                                });
                                // The link is shown as the graphic.
                                setGraphic( hl );
                            }else {
                                // Rows with no karte number, such as unlinked reservations, show
                                // plain text.
                                Label label = new Label();
                                // Shows the animal name.
                                label.setText( item.getAnimalName() );
                                // Tooltip with no time limit.
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, label );
                                // The label is shown as the graphic.
                                setGraphic( label );
                            }
                        }else{
                            // Clears a recycled empty cell.
                            setGraphic(null);
                        }
                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam("患者名カラム作成：終了","");
                    }
                };
                // Shared list-row styling.
                cell.getStyleClass().add("listitem");
                // Text is left-aligned.
                cell.setAlignment(Pos.CENTER_LEFT);
                // The configured cell goes back to the table.
                return cell;
            }
        });
        // Key is kana followed by name, compared with the default-locale Collator; equal keys fall
        // back to reception time.
        mAnimalNameColumn.setComparator( new Comparator<ReceptListBean>() {
            // Called by the table whenever this column is the sort column.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // Source sort key, kana first.
                String src = source.getAnimalKana() + source.getAnimalName();
                // Target sort key, built the same way.
                String trg = target.getAnimalKana() + target.getAnimalName();
                // Compared by locale rules.
                int res = Collator.getInstance().compare( src, trg );
                // Equal names fall back to reception time.
                if( res == 0 ) {
                    // 患者名が同じ場合は診療予約日時を比較
                    res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime() );
                }
                // The result goes back to the table's sort.
                return res;
            }
        });

    }
    /**
     * Animal property icons, built like the keeper property column but bound to animalType and
     * using the patient map.
     */
    private void createAnimalPropertyColumn(){
        // The key is stored in saved column order settings.
        mAnimalPropertyColumn.setUserData( "animalProperty" );
        // Sorting is turned off for the icon set.
        mAnimalPropertyColumn.setSortable( false );
        // Binds the ReceptListTypeDefine that carries the animal's three types and its contract
        // number.
        mAnimalPropertyColumn.setCellValueFactory( new PropertyValueFactory<ReceptListTableViewData, ReceptListTypeDefine>( "animalType" ) );
        // Cells show three icons side by side.
        mAnimalPropertyColumn.setCellFactory( new Callback<TableColumn<ReceptListTableViewData, ReceptListTypeDefine>, TableCell<ReceptListTableViewData, ReceptListTypeDefine>>(){
            // Builds one reusable cell.
            public TableCell<ReceptListTableViewData, ReceptListTypeDefine> call(
                    TableColumn<ReceptListTableViewData, ReceptListTypeDefine> param) {
                // The cell must set or clear its graphic on every update because cells are reused.
                TableCell<ReceptListTableViewData, ReceptListTypeDefine> cell = new TableCell<ReceptListTableViewData, ReceptListTypeDefine>(){
                    // Runs whenever the cell is bound to another row or emptied.
                    public void updateItem( ReceptListTypeDefine item, boolean empty ){
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam("患者属性カラム作成：開始","");
                        // A null item means an empty cell.
                        if( item != null ){
                            // One box of three fixed-size icon labels.
                            HBox box = new HBox();
                            // Five pixels between icons.
                            box.setSpacing(5);
                            // Icons are centred.
                            box.setAlignment(Pos.CENTER);
                            // Replaced for each of the three icons below.
                            ImageView imageview = new ImageView();
                            // The "animal_" prefix separates these icons from the keeper set.
                            String status = "animal_";
                            // First icon slot.
                            Label label1 = new Label();
                            // The minimum size keeps empty slots in place.
                            label1.setMinHeight(18);
                            // Minimum width of 18.
                            label1.setMinWidth(18);
                            // The type number as text is looked up in mPatientTypeList.
                            imageview = createPropertyColumnImageView(mPatientTypeList.get(Integer.toString(item.getType1())), status);
                            // The icon for type1.
                            label1.setGraphic( imageview );
                            // The tooltip depends on the type and the contract number.
                            Tooltip tooltip1 = mTooltipUtil.getPatientTypeTooltip( item.getType1(), item.getTargetContractNo() );
                            // Tooltip with no time limit.
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip1, label1 );
                            // The first slot goes into the box.
                            box.getChildren().add(label1);
                            // Second icon slot.
                            Label label2 = new Label();
                            // Same minimum size as the first slot.
                            label2.setMinHeight(18);
                            // Minimum width of 18.
                            label2.setMinWidth(18);
                            // Looked up in the same way as type1.
                            imageview = createPropertyColumnImageView(mPatientTypeList.get(Integer.toString(item.getType2())), status);
                            // The icon for type2.
                            label2.setGraphic( imageview );
                            // Tooltip for type2.
                            Tooltip tooltip2 = mTooltipUtil.getPatientTypeTooltip( item.getType2(), item.getTargetContractNo() );
                            // Tooltip with no time limit.
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip2, label2 );
                            // The second slot goes into the box.
                            box.getChildren().add(label2);
                            // Third icon slot.
                            Label label3 = new Label();
                            // Same minimum size as the other slots.
                            label3.setMinHeight(18);
                            // Minimum width of 18.
                            label3.setMinWidth(18);
                            // Looked up in the same way as type1.
                            imageview = createPropertyColumnImageView(mPatientTypeList.get(Integer.toString(item.getType3())), status);
                            // The icon for type3.
                            label3.setGraphic( imageview );
                            // Tooltip for type3.
                            Tooltip tooltip3 = mTooltipUtil.getPatientTypeTooltip( item.getType3(), item.getTargetContractNo() );
                            // Tooltip with no time limit.
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip3, label3 );
                            // The third slot goes into the box.
                            box.getChildren().add(label3);
                            // The box becomes the cell graphic.
                            setGraphic(box);
                        }else{
                            // Clears a recycled empty cell.
                            setGraphic(null);
                        }
                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam("患者属性カラム作成：終了","");
                    }
                };
                // Shared list-row styling.
                cell.getStyleClass().add("listitem");
                // Icons are centred.
                cell.setAlignment(Pos.CENTER);
                // The configured cell goes back to the table.
                return cell;
            }
        });
    }

    /**
     * 動物種カラム作成
     */
    private void createSpeciesColumn() {
        // カラムにIDを設定
        mSpeciesColumn.setUserData("a.species");

        // Cells receive the whole bean.
        mSpeciesColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mSpeciesColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    // Builds one reusable cell.
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // Trace log marking the start of this cell's render.
                                LogUtil.getInstance().AppLog.exam("動物種カラム作成：開始", "");

                                // A null item means an empty cell.
                                if (item != null) {
                                    // Replaced below, so the cell never keeps the previous row's
                                    // text.
                                    String speciesLabel = "";

                                    // A status-10 row with no karte number shows the species label
                                    // stored on the row itself. Every other row resolves its
                                    // species code through mSpeciesLabelMap.
                                    if (item.getKarteStatus() == 10 && item.getKarteNoFirst().length() == 0) {
                                        // 初診カルテ必要状態 && 初診カルテNO.未設定の場合
                                        speciesLabel = item.getAnimalSpeciesLabel();

                                    } else {
                                        // Lookup by contract number plus code, then by code alone;
                                        // null if neither key exists.
                                        speciesLabel =  getSpeciesLabel(item.getAnimalTargetContractNo(), item.getAnimalSpecies());
                                    }

                                    // 取得結果を設定
                                    setGraphic(new Label(speciesLabel));

                                } else {
                                    // Clears a recycled empty cell.
                                    setGraphic(null);
                                }

                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("動物種カラム作成：終了", "");

                            }
                        };
                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // Text is left-aligned.
                        cell.setAlignment(Pos.CENTER_LEFT);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });

        // コンパレータの設定
        mSpeciesColumn.setComparator(new Comparator<ReceptListBean>() {
            // Sorts by the species master display order, with ties falling back to reception time.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 種別の並び順取得
                int sStatus = 0;
                // Any lookup failure gives 0, so rows that cannot be resolved gather with rows of
                // order 0.
                try {
                    // Status 10 with no karte number is looked up by label, not by code.
                    if (source.getKarteStatus() == 10 && source.getKarteNoFirst().length() == 0) {
                        // 初診カルテ必要状態 && 初診カルテNO.未設定の場合
                        if (CommonUtil.strIsEmpty(source.getAnimalSpeciesLabel())) {
                            // An empty label sorts as 0.
                            sStatus = 0;
                        } else {
                            // The label lookup is done against the row's contract number.
                            int displayOrder = MasterModel.getItemByLabel("species", source.getAnimalTargetContractNo(), source.getAnimalSpeciesLabel(), true)
                                    .getDisplayOrder();
                            // Display order -1 becomes 1000000, placing such rows after ordered
                            // species. For example, orders 3 and -1 give 3 - 1000000, which is
                            // negative, so the species with order 3 sorts first.
                            if (displayOrder == -1) {
                                sStatus = 1000000;
                            } else {
                                // Otherwise the master's own display order is used.
                                sStatus = displayOrder;
                            }
                        }
                    } else {
                        // 上記以外の場合
                        sStatus = MasterModel.getLabel("species", source.getAnimalTargetContractNo(), source.getAnimalSpecies())
                                .getDisplayOrder();
                    }

                } catch (Exception e) {
                    // Lookup failure falls back to 0.
                    sStatus = 0;
                }
                // Target side, resolved by the same rules as the source.
                int tStatus = 0;
                // Any lookup failure gives 0.
                try {
                    // Status 10 with no karte number is looked up by label.
                    if (target.getKarteStatus() == 10 && target.getKarteNoFirst().length() == 0) {
                        // 初診カルテ必要状態 && 初診カルテNO.未設定の場合
                        if (CommonUtil.strIsEmpty(target.getAnimalSpeciesLabel())) {
                            // An empty label sorts as 0.
                            tStatus = 0;
                        } else {
                            // Label lookup for the target row.
                            int displayOrder = MasterModel.getItemByLabel("species", target.getAnimalTargetContractNo(), target.getAnimalSpeciesLabel(), true)
                                    .getDisplayOrder();
                            // Display order -1 becomes 1000000, as on the source side.
                            if (displayOrder == -1) {
                                // Pushes the row to the end of an ascending sort.
                                tStatus = 1000000;
                            } else {
                                // Otherwise the master's own display order is used.
                                tStatus = displayOrder;
                            }
                        }
                    } else {
                        // 上記以外の場合
                        tStatus = MasterModel.getLabel("species", target.getAnimalTargetContractNo(), target.getAnimalSpecies())
                                .getDisplayOrder();
                    }
                } catch (Exception e) {
                    // Lookup failure falls back to 0.
                    tStatus = 0;
                }
                // Display orders are small numbers, so subtraction does not overflow; 1000000
                // stays far below the int limit.
                int res = sStatus - tStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    // Equal orders fall back to reception time.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                // The result goes back to the table's sort.
                return res;
            }
        });
    }

    /**
     * 入院カラム作成
     */
    private void createKarteHospitalColumn() {
        // カラムにIDを設定
        mKarteHospitalizationColumn.setUserData("kt.stayFlag");

        // Cells receive the whole bean.
        mKarteHospitalizationColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteHospitalizationColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    // Builds one reusable cell.
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // Trace log marking the start of this cell's render.
                                LogUtil.getInstance().AppLog.exam("入院カラム作成：開始", "");

                                // A null item means an empty cell.
                                if (item != null) {
                                    // Stay flag 1 shows the hospital icon, loaded once into a
                                    // static field and shared by every cell and every controller
                                    // instance.
                                    if (item.getKarteStayFlag() == 1) {
                                        // 入院の場合
                                        if (mHospitalizationIcon == null) {
                                            // Loaded from the view class's resources on first use
                                            // only.
                                            mHospitalizationIcon = new Image(ReceptListView.class
                                                    .getResource("image/icon-status-hospital.png").toString());
                                        }
                                        // Each cell gets its own ImageView of the shared image,
                                        // because a node can appear in only one place in the
                                        // scene.
                                        ImageView imgView = new ImageView(mHospitalizationIcon);
                                        // The icon becomes the cell graphic.
                                        setGraphic(imgView);
                                    } else {
                                        // 上記以外の場合
                                        setGraphic(null);
                                    }
                                } else {
                                    // Clears a recycled empty cell.
                                    setGraphic(null);
                                }

                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("入院カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // The icon is centred.
                        cell.setAlignment(Pos.CENTER);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });

        // コンパレータの設定
        mKarteHospitalizationColumn.setComparator(new Comparator<ReceptListBean>() {
            // Sorts by stay flag, then by reception time.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 入院フラグ
                int sStatus = source.getKarteStayFlag();
                // Stay flag of the target row.
                int tStatus = target.getKarteStayFlag();
                // Target minus source puts stay flag 1 first in ascending order. For example,
                // source 1 and target 0 give -1, so source comes first.
                int res = tStatus - sStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    // Equal flags fall back to reception time.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                // The result goes back to the table's sort.
                return res;
            }

        });
    }

    /**
     * 新/再カラム作成
     */
    private void createKarteNewReceiptColumn() {
        // カラムにIDを設定
        mKarteNewReceiptColumn.setUserData("kt.newReceiptFlag");

        // Cells receive the whole bean.
        mKarteNewReceiptColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteNewReceiptColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    // Builds one reusable cell.
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // Trace log marking the start of this cell's render.
                                LogUtil.getInstance().AppLog.exam("新/再カラム作成：開始", "");

                                // A null item means an empty cell.
                                if (item != null) {
                                    // New-receipt flag 1 shows the first-visit icon, cached in a
                                    // static field like the hospital icon.
                                    if (item.getKarteNewReceiptFlag() == 1) {
                                        // 初診の場合
                                        if (mFirstVisitIcon == null) {
                                            // Loaded from the view class's resources on first use
                                            // only.
                                            mFirstVisitIcon = new Image(ReceptListView.class
                                                    .getResource("image/icon-initial.png").toString());
                                        }
                                        // Each cell gets its own ImageView of the shared image.
                                        ImageView imgView = new ImageView(mFirstVisitIcon);
                                        // The icon becomes the cell graphic.
                                        setGraphic(imgView);
                                    } else {
                                        // 上記以外の場合
                                        setGraphic(null);
                                    }
                                } else {
                                    // Clears a recycled empty cell.
                                    setGraphic(null);
                                }

                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("新/再カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // The icon is centred.
                        cell.setAlignment(Pos.CENTER);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });

        // コンパレータの設定
        mKarteNewReceiptColumn.setComparator(new Comparator<ReceptListBean>() {
            // Sorts by new-receipt flag, then by reception time.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 新/再フラグ
                int sStatus = source.getKarteNewReceiptFlag();
                // New-receipt flag of the target row.
                int tStatus = target.getKarteNewReceiptFlag();
                // Reversed subtraction puts flag 1 first in ascending order, as in the stay
                // column.
                int res = tStatus - sStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    // Equal flags fall back to reception time.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                // The result goes back to the table's sort.
                return res;
            }

        });
    }

    /**
     * 受付カラム作成
     */
    private void createKarteReceptionTimeColumn() {
        // カラムにIDを設定
        mKarteReceptionTimeColumn.setUserData("kt.receptionTime");

        // Bound straight to the row's reception time Date. No comparator is set, so the table's
        // default comparison of the Date values is used.
        mKarteReceptionTimeColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, Date>("karteReceptionTime"));

        // セルファクトリの設定
        mKarteReceptionTimeColumn
                .setCellFactory(new Callback<TableColumn<ReceptListTableViewData, Date>, TableCell<ReceptListTableViewData, Date>>() {
                    // Builds one reusable cell.
                    @Override
                    public TableCell<ReceptListTableViewData, Date> call(
                            TableColumn<ReceptListTableViewData, Date> param) {
                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, Date> cell = new TableCell<ReceptListTableViewData, Date>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(Date item, boolean empty) {

                                // Trace log marking the start of this cell's render.
                                LogUtil.getInstance().AppLog.exam("受付カラム作成：開始", "");

                                // A null Date leaves the cell empty.
                                if (item != null) {

                                    // 受付時間がある場合
                                    Label lbl = new Label(mFormatter.format(item));
                                    // Shows the time as HH:mm through the shared mFormatter, for
                                    // example 09:05.
                                    setGraphic(lbl);
                                } else {
                                    // 上記以外の場合
                                    setGraphic(null);
                                }

                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("受付カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // Text is left-aligned.
                        cell.setAlignment(Pos.CENTER_LEFT);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });
    }

    /**
     * 完了カラム作成
     */
    private void createKarteAccountClosedDateColumn() {
        // カラムにIDを設定
        mKarteAccountClosedDateColumn.setUserData("kt.accountClosedDate");

        // Cells receive the whole bean.
        mKarteAccountClosedDateColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteAccountClosedDateColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    // Builds one reusable cell.
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // Trace log marking the start of this cell's render.
                                LogUtil.getInstance().AppLog.exam("完了カラム作成：開始", "");

                                // 会計済かつ会計済日付がある場合
                                if (item != null && item.getKarteStatus() == 7 && item.getKarteAccountClosedDate() != null) {
                                    // Only status 7 rows with a closed date show a time, as HH:mm;
                                    // any other status leaves the cell empty even if a date is
                                    // stored.
                                    setGraphic(new Label(mFormatter.format(item.getKarteAccountClosedDate())));
                                } else {
                                    // 上記以外の場合
                                    setGraphic(null);
                                }

                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("完了カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // Text is left-aligned.
                        cell.setAlignment(Pos.CENTER_LEFT);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });


        // コンパレータの設定
        mKarteAccountClosedDateColumn.setComparator(new Comparator<ReceptListBean>() {
            // A closed date counts only for status 7 rows; other rows compare as if they had none.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 会計済日付
                Date sourceKarteAccountClosedDate = null;
                // The source's date is used only when its status is 7.
                if (source.getKarteStatus() == 7) {
                    // ステータスが「会計済」の場合
                    sourceKarteAccountClosedDate = source.getKarteAccountClosedDate();
                }
                // The target is handled the same way.
                Date targetKarteAccountClosedDate = null;
                // The target's date is used only when its status is 7.
                if (target.getKarteStatus() == 7) {
                    // ステータスが「会計済」の場合
                    targetKarteAccountClosedDate = target.getKarteAccountClosedDate();
                }

                // With neither date, reception time decides.
                if (sourceKarteAccountClosedDate == null && targetKarteAccountClosedDate == null) {
                    // 両方とも会計済日付ない場合受付時間と比較する。
                    return getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }

                // Only the target has a date, so in ascending order the target comes first. A
                // descending sort reverses this and puts rows without dates first.
                if (sourceKarteAccountClosedDate == null) {
                    // 標的だけ会計済日付がある場合は標的から先に表示する。
                    return 1;
                }

                // Only the source has a date, so the source comes first in ascending order.
                if (targetKarteAccountClosedDate == null) {
                    // 自身だけ会計済日付がある場合は自身から先に表示する。
                    return -1;
                }

                // Millisecond timestamps of the two closed dates.
                long sStatus = sourceKarteAccountClosedDate.getTime();
                long tStatus = targetKarteAccountClosedDate.getTime();
                // The long difference is reduced to -1, 0 or 1. Casting it to int could overflow
                // and flip the sign for dates about 25 days or more apart.
                long resLong = sStatus - tStatus;
                // Stays 0 when the two times are equal.
                int res = 0;
                if (resLong < 0) {
                    // The source closed earlier, so it comes first.
                    res = -1;
                } else if (resLong > 0) {
                    // The source closed later, so it comes after.
                    res = 1;
                }

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    // Equal closed times fall back to reception time.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                // The result goes back to the table's sort.
                return res;
            }

        });
    }

    /**
     * 状況ステータスカラム作成
     */
    private void createKarteStatusColumn() {

        // カラムにIDを設定
        mKarteStatusColumn.setUserData("karteStatus");

        // 受付情報リストのデータをセルにセットするためのファクトリ
        mKarteStatusColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteStatusColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    // Builds one reusable cell.
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {

                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // Trace log marking the start of this cell's render.
                                LogUtil.getInstance().AppLog.exam("状況カラム作成：開始", "");
                                // The icon ID is worked out again on every render from status,
                                // sub-status, status date and reception time. Time-based icons,
                                // such as waiting 15 minutes or more, therefore change only when
                                // the cell is redrawn.
                                if (item != null) {

                                    // カルテステータスとサブカルテステータスの組み合わせに応じたステータスアイコンを取得
                                    int statusIconId = getStatusIconId(item.getKarteStatus(), item.getSubKarteStatus(),
                                            item.getKarteStatusDate(), item.getKarteReceptionTime(), item.getKarteId());

                                    // 状況アイコン取得
                                    ImageView image = getStatusIcon(statusIconId);

                                    // ラベルに取得した状況アイコンを設定
                                    Label label = new Label();
                                    // A label holds the status icon so that a tooltip can be
                                    // attached to it.
                                    label.setGraphic(image);

                                    // If the tooltip cannot be built, the icon is still shown
                                    // without one.
                                    try {
                                        // ツールチップ取得
                                        Tooltip toolTip = ReceptListModel.createStatusIconTooltip(statusIconId, item);

                                        // The tooltip is attached to the label with no time limit.
                                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(toolTip, label);

                                    } catch (Exception e) {
                                        // ツールチップを取得できない場合
                                        setTooltip(null);
                                    }

                                    // セルに状況アイコンが設定されたラベルを設定
                                    setGraphic(label);
                                } else {
                                    // An empty cell drops both the graphic and any tooltip set on
                                    // the cell itself.
                                    setGraphic(null);
                                    // Clears the cell's own tooltip so an empty recycled cell
                                    // shows none.
                                    setTooltip(null);
                                }
                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("状況カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // The icon is centred.
                        cell.setAlignment(Pos.CENTER);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });


        // コンパレータの設定
        mKarteStatusColumn.setComparator(new Comparator<ReceptListBean>() {
            // Same ordering as the operation button column: icon ID, then reception time.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {


                // Icon ID for the source row.
                int sStatus = getStatusIconId(source.getKarteStatus(), source.getSubKarteStatus(), source.getKarteStatusDate()
                        , source.getKarteReceptionTime(), source.getKarteId());

                // Icon ID for the target row.
                int tStatus = getStatusIconId(target.getKarteStatus(), target.getSubKarteStatus(), target.getKarteStatusDate()
                        , target.getKarteReceptionTime(), target.getKarteId());
                // Icon IDs run from 0 to 18, so subtraction is enough.
                int res = sStatus - tStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    // Equal icons fall back to reception time.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }

                // The result goes back to the table's sort.
                return res;
            }

        });
    }

    /**
     * 担当医カラム作成
     */
    private void createCurrentDoctorColumn() {

        // カラムにIDを設定
        mCurrentDoctorColumn.setUserData("doctorKanaName");

        // Cells receive the whole bean.
        mCurrentDoctorColumn
        .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mCurrentDoctorColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    // Builds one reusable cell; param is kept so the combo can match the column
                    // width.
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            final TableColumn<ReceptListTableViewData, ReceptListBean> param) {

                        // The cell must set or clear its graphic on every update because cells are
                        // reused.
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            // Runs whenever the cell is bound to another row or emptied.
                            @Override
                            public void updateItem(final ReceptListBean item, boolean empty) {
                                // A new doctor combo is built for each render, but only for rows
                                // that have a karte number; rows without one show nothing.
                                LogUtil.getInstance().AppLog.exam("担当医カラム作成：開始", "");


                                // リスト項目があり、初診カルテNo.を持つカルテの場合のみ処理を行う。
                                if ( item != null && item.getKarteNoFirst().length() > 0) {
                                    // コンボボックスを配置するペインを作成
                                    AnchorPane pane = new AnchorPane();

                                    // コンボボックスを作成
                                    final ComboBox<String> doctorList = new ComboBox<>();
                                    // コンボボックスの幅設定
                                    doctorList.setPrefWidth(param.getWidth());

                                    // ペインをコンボボックスの上下左右に対して 0.0 アンカーすることで周囲に重みづけし、セルの大きさに従って大きくなる
                                    AnchorPane.setTopAnchor(doctorList, 0.0);
                                    // Anchoring all four sides to 0 makes the combo stretch with
                                    // the cell.
                                    AnchorPane.setBottomAnchor(doctorList, 0.0);
                                    // Left anchor, part of the same stretch.
                                    AnchorPane.setLeftAnchor(doctorList, 0.0);
                                    // Right anchor, part of the same stretch.
                                    AnchorPane.setRightAnchor(doctorList, 0.0);
                                    // The combo sits inside the pane.
                                    pane.getChildren().add(doctorList);

                                    // コンボボックスに表示する項目を追加
                                    for (int i = 0; i < mDoctorListTableView.size(); i++) {
                                        // Items come from mDoctorListTableView, whose first row is
                                        // blank, so combo index i matches row i of that list and
                                        // the listener can map the index back to a staff ID.
                                        doctorList.getItems().add(i, mDoctorListTableView.get(i)[1]);
                                    }

                                    // コンボボックスの選択肢を設定
                                    doctorList.getSelectionModel().select(
                                            CommonUtil.getIndexMasterList(mDoctorListTableView, item.getKarteCurrentDoctorId()));

                                    // コンボボックスの値が変更された場合の動作を設定
                                    ChangeListener<Number> change = new ChangeListener<Number>() {
                                        // Added after the initial select, so rendering does not
                                        // update the record. Choosing an item, including the blank
                                        // first row which gives an empty staff ID, updates the
                                        // karte and then reloads the list.
                                        @Override
                                        public void changed(ObservableValue<? extends Number> observable, Number oldId,
                                                Number newId) {
                                            // ComboBoxから担当医のスタッフIDを取得
                                            String staffId = mDoctorListTableView.get(newId.intValue())[0];

                                            // 開始記録
                                            String actionName = LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Receptlist_Action_Message_Change_CurrentDoctor"));
                                            // Audit START names the doctor-change action.
                                            LogUtil.getInstance().AuditLog.info("[START]", actionName);

                                            // カルテの担当医を更新
                                            updateCurrentDoctor(item, staffId);
                                            // リストの再表示
                                            refreshReceptList();

                                            // 終了記録
                                            LogUtil.getInstance().AuditLog.info("[END]", actionName);

                                        }
                                    };

                                    // コンボボックスの値が変更された場合の動作を設定
                                    doctorList.getSelectionModel().selectedIndexProperty().addListener(change);

                                    // セルにペインを設定
                                    setGraphic(pane);
                                } else {
                                    // リスト項目がない、または初診カルテNo.がない場合
                                    setGraphic(null);
                                }


                                // Trace log marking the end of this cell's render.
                                LogUtil.getInstance().AppLog.exam("担当医カラム作成：終了", "");
                             }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        // Extra style class for styling this column's combos.
                        cell.getStyleClass().add("currentDoctorColumn");
                        // Content is left-aligned.
                        cell.setAlignment(Pos.CENTER_LEFT);

                        // The configured cell goes back to the table.
                        return cell;
                    }
                });

        // コンパレータの設定
        mCurrentDoctorColumn.setComparator(new Comparator<ReceptListBean>() {
            // Sorts by doctor kana plus name, looked up in mDoctorList; IDs not found give empty
            // text and so sort first in ascending order.
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {

                // staffId取得
                String sId = source.getKarteCurrentDoctorId();
                // Doctor ID of the target row.
                String tId = target.getKarteCurrentDoctorId();
                // 担当医のカナと名前をつなげて比較する。
                String src = getDoctorKana(sId) + getDoctorname(sId);
                // Kana first, so reading order decides before the written name.
                String trg = getDoctorKana(tId) + getDoctorname(tId);
                // Compared with the default-locale Collator.
                int res = Collator.getInstance().compare(src, trg);

                // Equal names fall back to reception time.
                if (res == 0) {
                    // Tie-break through getCompareReceptionTime.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }

                // The result goes back to the table's sort.
                return res;
            }

        });
    }

    /**
     *
     * 概要　：通知カラム作成
     *
     */
    private void createMailColumn() {
        // Same key the hidden-column branch of initTableView sets, so saved order matches either
        // way.
        mMailColumn.setUserData("mail");

        // Sorting is turned off for the button column.
        mMailColumn.setSortable(false);

        // Raw PropertyValueFactory still binds receptList, giving each cell the whole bean.
        mMailColumn.setCellValueFactory(new PropertyValueFactory("receptList"));

        // Each cell holds one notification button.
        mMailColumn.setCellFactory(new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
            // Builds one reusable cell.
            @Override
            public TableCell<ReceptListTableViewData, ReceptListBean> call(TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                // The cell must set or clear its graphic on every update because cells are reused.
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {

                    // Runs whenever the cell is bound to another row or emptied.
                    @Override
                    public void updateItem(ReceptListBean item, boolean empty) {
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam("通知カラム作成：開始", "");

                        // A null item means an empty cell.
                        if (item != null) {
                            // A new button is made for each render, sized to the mail icon
                            // constants.
                            Button button = new Button();
                            // Style class for the mail button.
                            button.getStyleClass().add("mail-button");
                            // Minimum size from the mail icon constants.
                            button.setMinSize(MAIL_ICON_WIDTH, MAIL_ICON_HEIGHT);
                            // Preferred size from the same constants.
                            button.setPrefSize(MAIL_ICON_WIDTH, MAIL_ICON_HEIGHT);

                            // The row's own push target ID, used as is when the animal belongs to
                            // the logged-in hospital.
                            String localAniLifeAnimalId = item.getAniLifeAnimalId();

                            // For an animal under another contract number, the ID is read again
                            // from the animal record under the logged-in hospital's contract. Any
                            // failure gives "", which turns off the push path for this row.
                            if (!KikiApplication.LoginUser.getHospitalId().equals(item.getAnimalTargetContractNo())) {
                                // Failure of the cross-contract lookup is handled by the catch
                                // below.
                                try {
                                    // Holds the record read under the hospital's contract.
                                    AnimalBean animalBean = null;
                                    // Reads the animal under the hospital's contract number.
                                    animalBean = mAnimalModel.getAnimalInfoByTargetContractNo(item.getAnimalId(), false,
                                            KikiApplication.LoginUser.getHospitalId());

                                    // That record's push target ID replaces the row's one.
                                    localAniLifeAnimalId = animalBean.getAniLifeAnimalId();
                                } catch (Exception exception) {
                                    // Empty, so this row cannot use push notification.
                                    localAniLifeAnimalId = "";
                                }
                            }

                            // Copied into an effectively-final local so the click handlers below
                            // can capture it.
                            String aniLifeAnimalId = localAniLifeAnimalId;

                            // Java applies && before ||, so the button is enabled when mail is on
                            // and the keeper has a first address and a DM mail flag of 0, or when
                            // the push flag is 1 and the ID is not empty.
                            if (KikiApplication.getMailNotify() != 0
                                    && !item.getKeeperMailAddressFirst().isEmpty()
                                    && item.getKeeperDmMail() == 0
                                    || mPushNotificationFlag == 1
                                    && !CommonUtil.strIsEmpty(aniLifeAnimalId)) {
                                // Mail on and push off: a click opens the mail template screen
                                // straight away.
                                if (KikiApplication.getMailNotify() != 0 && mPushNotificationFlag == 0) {
                                    // メール設定は「送信可」、プッシュ通知は「OFF」の場合
                                    button.setOnMouseClicked(new EventHandler<Event>() {
                                        // Runs on click.
                                        @Override
                                        public void handle(Event arg0) {
                                            // Audit START names the mail action.
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));

                                            // Opens the mail template chooser for this row's
                                            // keeper.
                                            openMailSelectTemplate(item);

                                            // Audit END for the mail action.
                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));
                                        }
                                    });
                                } else if (KikiApplication.getMailNotify() == 0 && mPushNotificationFlag == 1) {
                                    // メール設定は「送信不可」、プッシュ通知は「ON」の場合
                                    button.setOnMouseClicked(new EventHandler<Event>() {
                                        // Mail off and push on: a click opens push registration;
                                        // failure shows an alert and skips the END audit entry.
                                        @Override
                                        public void handle(Event arg0) {
                                            // Audit START names the mail action.
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));

                                            // A failure while preparing push registration is
                                            // reported by the catch below.
                                            try {
                                                // Builds the push search data and opens the
                                                // registration screen.
                                                openPushNotificationRegist(item, aniLifeAnimalId);
                                            } catch (Exception e) {
                                                // A failure shows the push-notification error
                                                // message.
                                                alertDialog("mainStage",
                                                        KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification_Get_Push_Notification"));
                                                // Returns before the audit END entry.
                                                return;
                                            }

                                            // Audit END for the push action.
                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));
                                        }
                                    });
                                    // メール設定は「送信可」、プッシュ通知は「ON」の場合
                                } else if (KikiApplication.getMailNotify() != 0 && mPushNotificationFlag == 1) {
                                    // Both on: the row may qualify through only one of the two
                                    // conditions, so a choice dialog is shown and each choice
                                    // checks its own requirements again.
                                    button.setOnMouseClicked(new EventHandler<Event>() {
                                        // Runs on click.
                                        @Override
                                        public void handle(Event arg0) {
                                            // Audit START names the mail action.
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));

                                            // Each click replaces the shared dialog stage; the
                                            // three actions below close whichever stage is
                                            // current.
                                            mDialogStage = new Stage();

                                            // Push choice.
                                            EventHandler<ActionEvent> eachPushNotificationAction = new EventHandler<ActionEvent>() {
                                                // Runs when the push choice is pressed.
                                                @Override
                                                public void handle(ActionEvent event) {
                                                    // Audit START names the push choice in the
                                                    // confirmation dialog.
                                                    LogUtil.getInstance().AuditLog.info("[START]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message
                                                                            .getMessage("ReceptList_Choice_Notification_Dialog_Push_Notification")));

                                                    // Closes the choice dialog before acting.
                                                    mDialogStage.close();

                                                    // An empty ID shows an alert instead of opening push
                                                    // registration.
                                                    if (CommonUtil.strIsEmpty(aniLifeAnimalId)) {
                                                        // Alert that the animal has no push target ID.
                                                        alertDialog("mainStage",
                                                                KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification_Not_Anilife"));
                                                    } else {
                                                        // Failure while preparing push registration is
                                                        // reported by the catch below.
                                                        try {
                                                            // Builds the push search data and opens the
                                                            // registration screen.
                                                            openPushNotificationRegist(item, aniLifeAnimalId);
                                                        } catch (Exception e) {
                                                            // Failure shows the push-notification error message.
                                                            alertDialog("mainStage",
                                                                    KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification_Get_Push_Notification"));
                                                            // Returns before the audit END entry.
                                                            return;
                                                        }

                                                        // Audit END for the push choice.
                                                        LogUtil.getInstance().AuditLog.info("[END]",
                                                                LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                        KikiApplication.Message
                                                                                .getMessage("ReceptList_Choice_Notification_Dialog_Push_Notification")));
                                                    }
                                                }
                                            };

                                            // Mail choice.
                                            EventHandler<ActionEvent> eachMailAction = new EventHandler<ActionEvent>() {
                                                // Runs when the mail choice is pressed.
                                                @Override
                                                public void handle(ActionEvent event) {
                                                    // Audit START names the mail choice.
                                                    LogUtil.getInstance().AuditLog.info("[START]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Mail")));

                                                    // Closes the choice dialog before checking.
                                                    mDialogStage.close();

                                                    // Checks that the keeper has an address and a DM
                                                    // mail flag of 0.
                                                    ArrayList<String> msgList = validateMailSetting(item);

                                                    // Any failed check stops here with an alert.
                                                    if (msgList.size() > 0) {
                                                        // Each message gets a bullet: two messages A and B
                                                        // become "●A", a new line, then "●B".
                                                        alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
                                                        // Returns without opening the template chooser.
                                                        return;
                                                    }

                                                    // Opens the mail template chooser.
                                                    openMailSelectTemplate(item);

                                                    // Audit END for the mail choice.
                                                    LogUtil.getInstance().AuditLog.info("[END]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Mail")));
                                                }
                                            };

                                            // Cancel choice.
                                            EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
                                                // Runs when cancel is pressed.
                                                @Override
                                                public void handle(ActionEvent arg0) {
                                                    // Audit START names the cancel choice.
                                                    LogUtil.getInstance().AuditLog.info("[START]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("Common_Cancel")));

                                                    // Cancel only closes the dialog.
                                                    mDialogStage.close();

                                                    // Audit END for the cancel choice.
                                                    LogUtil.getInstance().AuditLog.info("[END]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("Common_Cancel")));
                                                }
                                            };

                                            // Buttons are cancel, mail and push, in that order;
                                            // the actions are given in the same order.
                                            DialogManager.choiceDialog("mainStage", mDialogStage,
                                                    KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification"),
                                                    KikiApplication.Message.getMessage("Common_Cancel"),
                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Mail"),
                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Push_Notification"),
                                                    cancelAction, eachMailAction, eachPushNotificationAction, null,
                                                    KikiApplication.Message.getMessage("Common_Confirmation"), 1);

                                            // Written right after the dialog call, before the user
                                            // has chosen.
                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));
                                        }
                                    });
                                }
                            } else {
                                // Rows that meet neither condition get a disabled button.
                                button.setDisable(true);
                            }

                            // The button becomes the cell graphic, enabled or disabled.
                            setGraphic(button);
                        } else {
                            // Clears a recycled empty cell.
                            setGraphic(null);
                        }

                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam("通知カラム作成：終了", "");
                    }
                };
                // Shared list-row styling.
                cell.getStyleClass().add("listitem");
                // The button is centred.
                cell.setAlignment(Pos.CENTER);
                // The configured cell goes back to the table.
                return cell;
            }
        });
    }

    /**
     *
     * 概要　：プッシュ通知画面に表示する項目の設定
     *
     * @param receptListBean
     * @param aniLifeAnimalId
     * @return pushNotificationSearchBeanList
     * @throws Exception
     */
    private ArrayList<PushNotificationSearchBean> setPushNotificationSearch(ReceptListBean receptListBean,
            String aniLifeAnimalId)
            throws Exception {

        // The push registration screen takes a list; here it always holds exactly one entry for
        // the clicked row.
        ArrayList<PushNotificationSearchBean> pushNotificationSearchBeanList = new ArrayList<PushNotificationSearchBean>();
        // Filled from the row and the resolved push target ID.
        PushNotificationSearchBean pushNotificationSearchBean = new PushNotificationSearchBean();

        // 動物ID
        pushNotificationSearchBean.setAnimalId(receptListBean.getAnimalId());
        // 飼い主ID
        pushNotificationSearchBean.setKeeperId(receptListBean.getKeeperId());
        // カルテNo1
        pushNotificationSearchBean.setKarteNoFirst(receptListBean.getKarteNoFirst());
        // カルテNo2
        pushNotificationSearchBean.setKarteNoSecond(receptListBean.getKarteNoSecond());
        // 診療契約番号
        pushNotificationSearchBean.setTargetContractNo(receptListBean.getTargetContractNo());
        // 動物名
        pushNotificationSearchBean.setAnimalFirstName(receptListBean.getAnimalName());
        // アニライフ動物ID
        pushNotificationSearchBean.setAniLifeAnimalId(aniLifeAnimalId);
        // 次回来院予定日時
        pushNotificationSearchBean.setNextDate(mReceptInfoModel.getNextVisitDate(receptListBean.getAnimalId()));

        // The single entry goes into the list.
        pushNotificationSearchBeanList.add(pushNotificationSearchBean);

        // The caller stores this list in the shift display bean.
        return pushNotificationSearchBeanList;
    }

    /**
     *
     * 概要　：メール選択画面を展開する前の入力チェック
     *
     * @param receptListBean
     * @return getErrorMsg()
     */
    private ArrayList<String> validateMailSetting(ReceptListBean receptListBean) {
        // Resets the inherited error list, so messages from an earlier check do not carry over.
        setErrorMsg(new ArrayList<String>());

        // The first mail address must not be empty.
        if (receptListBean.getKeeperMailAddressFirst().isEmpty()) {
            // Adds the missing-address message.
            addErrValidateMsg("Receptlist_Action_Message_Choice_Notification_Not_Mail");
        }

        // The DM mail flag must be 0.
        if (receptListBean.getKeeperDmMail() != 0) {
            // Adds the not-allowed-to-send message.
            addErrValidateMsg("Receptlist_Action_Message_Choice_Notification_Not_Send_Mail");
        }

        // An empty list means the row passed both checks.
        return getErrorMsg();
    }

    /**
     *
     * 概要　：メール選択画面を展開する。
     *
     * @param receptListBean
     */
    private void openMailSelectTemplate(ReceptListBean receptListBean) {

        // createNewStage runs first; the template screen reads the keeper ID from the shift
        // display bean.
        createNewStage();

        // Stored before the view is opened, which reads it.
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(receptListBean.getKeeperId());

        // The template chooser view.
        MailSelectTemplateView mailSelectTemplateView = new MailSelectTemplateView();
        // Opens with a fixed 340 argument and the parent controller.
        mailSelectTemplateView.showMailSelectTemplate(340, this.getParentController());
    }

    /**
     *
     * 概要　：プッシュ通知登録画面を展開する。
     *
     * @param receptListBean
     * @param aniLifeAnimalId
     * @throws Exception
     */
    private void openPushNotificationRegist(ReceptListBean receptListBean, String aniLifeAnimalId) throws Exception {

        // createNewStage runs first; the shift display bean is then loaded with the row's search
        // data, a fresh confirm bean and a null notification ID before the view opens.
        createNewStage();

        // The one-entry list from setPushNotificationSearch.
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setPushNotificationSearchBeanList(setPushNotificationSearch(receptListBean, aniLifeAnimalId));

        // A new, empty confirm bean so no earlier content carries over.
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(new PushNotificationConfirmBean());

        // Clears any notification ID left from an earlier use.
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationId(null);

        // The push registration view.
        PushNotificationRegistView pushNotificationRegistView = new PushNotificationRegistView();
        // Opens with the parent controller.
        pushNotificationRegistView.showPushNotificationRegist(this.getParentController());
    }

    /**
     * 概要　：担当獣医師名取得処理(担当獣医師IDから取得)
     *
     * @param id
     * @return result
     */
    private String getDoctorname(String id) {
        // Linear search of mDoctorList, which includes the not-selected "0" row; returns the first
        // match with a non-null name, or "".
        String result = "";
        // An empty ID returns "" without searching.
        if ("".equals(id)) {
            // Empty result for an empty ID.
            return result;
        }
        // Checks each doctor row in order.
        for (int i = 0; i < mDoctorList.size(); i++) {
            // 担当獣医師IDが取得されている場合
            if (mDoctorList.get(i)[0].equals(id) && mDoctorList.get(i)[1] != null) {
                // Index 1 holds the name.
                result = mDoctorList.get(i)[1];
                // Stops at the first match.
                break;
            }
        }
        // "" when no row matched.
        return result;
    }

    /**
     * 概要　：担当獣医師名カナ取得処理(担当獣医師IDから取得)
     *
     * @param id
     * @return result
     */
    private String getDoctorKana(String id) {
        // Same search as getDoctorname but returns the kana at index 2.
        String result = "";
        // An empty ID returns "".
        if ("".equals(id)) {
            // Empty result for an empty ID.
            return result;
        }
        // Checks each doctor row in order.
        for (int i = 0; i < mDoctorList.size(); i++) {
            // 担当獣医師IDが取得されている場合
            if (mDoctorList.get(i)[0].equals(id) && mDoctorList.get(i)[2] != null) {
                // Index 2 holds the kana.
                result = mDoctorList.get(i)[2];
                // Stops at the first match.
                break;
            }
        }
        // "" when no row matched.
        return result;
    }

    /**
     * 概要　：更新押下時の処理
     *
     * @param event
     */
    public void onClickUpdateButton(ActionEvent event) {
        // Audit START for the reload action.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
        // Auto-update is paused for the whole sync and resumed only in succeeded or failed.
        stopAutoUpdate();
        // The card reader processing flag is set to true for the sync and back to false when it
        // ends.
        CardReaderStateHandler.setProcFlag(true);
        // All controls are disabled, and the wait cursor and progress overlay are shown, until the
        // task ends.
        setDisable(true);

        // Blocks calendarClick from opening the calendar during the sync.
        mUpdating = true;

        // Sort is saved now, because the table is rebuilt after the sync.
        setSortCondition();

        // 非同期処理用クラス
        Task<Boolean> task = new Task<Boolean>() {
            // Runs on the background thread started below, so it must not touch controls.
            @Override
            protected Boolean call() throws Exception {
                // Failures are logged and passed on so that failed() runs.
                try {
                    // Reads hospital data with the application's authentication info.
                    HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
                    // The hospital record supplies the group number for the sync.
                    HospitalBean hospitalBean = hospitalModel.getHospitalData();
                    // No hospital data is treated as a failure.
                    if (hospitalBean == null) {
                        // Error built from the zero-hospital message.
                        KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
                        // The failure is logged before it is thrown.
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                                e.getMessage(), e);
                        // Thrown so the catch below logs it and passes it on.
                        throw e;
                    }

                    // データ連携
                    SyncModel syncmodel = new SyncModel();
                    // The sync needs the hospital's group number before it runs.
                    syncmodel.setCentralizedCustomerGroupNo(hospitalBean.getCentralizedCustomerGroupNo());
                    // Runs the data sync for the logged-in hospital; the 1 is passed as it stands.
                    syncmodel.doSync(1, KikiApplication.LoginUser.getHospitalId());
                } catch (Exception e) {
                    // Logs the sync failure.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), e.getMessage(), e);
                    // Passed on so the task ends as failed.
                    throw e;
                }
                // Reaching here makes the task succeed.
                return true;
            }

            // Task runs succeeded and failed on the FX thread, so controls can be changed here.
            @Override
            protected void succeeded() {
                // Controls are restored only while a user is still logged in; after a logout the
                // screen is left as it is.
                if (CommonUtil.isLogin()) {
                    // Reloads the rows after the sync.
                    updateReceptList();
                    // Allows the calendar to open again.
                    mUpdating = false;
                    // Enables the controls and removes the overlay.
                    setDisable(false);
                    // Resumes auto-update.
                    startAutoUpdate();
                    // Clears the card reader processing flag.
                    CardReaderStateHandler.setProcFlag(false);
                }
                // Audit END is written whatever the login state.
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
            }

            // Also runs on the FX thread.
            @Override
            protected void failed() {
                // Shows an alert and restores controls only while a user is logged in.
                if (CommonUtil.isLogin()) {
                    // Alert that the list could not be updated.
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateReceptList"));
                    // Allows the calendar to open again.
                    mUpdating = false;
                    // Enables the controls and removes the overlay.
                    setDisable(false);
                    // Resumes auto-update.
                    startAutoUpdate();
                    // Clears the card reader processing flag.
                    CardReaderStateHandler.setProcFlag(false);
                }
                // Audit END is written whatever the login state.
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
            }
        };

        // A plain thread runs the task; its succeeded or failed callbacks return to the FX thread.
        new Thread(task).start();
    }

    /**
     * 概要　：自動更新
     */
    private void autoUpdate() {
        // One update task is shared through KikiApplication across controller instances. A new one
        // is created the first time; after that the existing task is re-enabled and pointed at
        // this controller before it is submitted again.
        if (KikiApplication.getUpdateTask() == null) {
            // A new task, enabled and bound to this controller.
            KikiApplication.setUpdateTask(new ReceptListUpdateTask(true, this));
        } else {
            // Re-enables the existing task.
            KikiApplication.getUpdateTask().setProcFlag(true);
            // Points the existing task at this controller.
            KikiApplication.getUpdateTask().setCtrl(this);
        }
        // Submitted on every screen set-up, including when the task already exists.
        KikiApplication.getService().submit(KikiApplication.getUpdateTask());
    }

    /**
     * 概要　：自動更新停止
     */
    private void stopAutoUpdate() {
        // Only sets a flag on the shared task. It expects autoUpdate, run from setRightPane, to
        // have created the task already.
        KikiApplication.getUpdateTask().setProcFlag(false);
    }

    /**
     * 概要　：自動更新開始
     */
    private void startAutoUpdate() {
        // Re-enables the shared task; same precondition as stopAutoUpdate.
        KikiApplication.getUpdateTask().setProcFlag(true);
    }

    /**
     *
     * 概要　：引数のステータスIDに設定された状態アイコンのファイルパスを返す。
     *
     * @param statusIconId
     *
     * @return ファイルのパス
     *
     */
    private static String getStatusIconImagePath(int statusIconId) {

        // Icon IDs 1 to 18 map to files under "image/". Any other ID, including 0 from
        // getStatusIconId, returns null and the icon stays empty.
        StringBuilder imagePath = new StringBuilder("image/");

        // Chooses the file name from the icon ID.
        switch (statusIconId) {
            // 予約
            case 1:
                // ID 1, reserved.
                imagePath.append("icon-status-reserved.png");
                break;
            // 予約（時間外）
            case 2:
                // ID 2, reserved and past its time.
                imagePath.append("icon-status-reserved-out.png");
                break;
            // 受付
            case 3:
                // ID 3, recepted.
                imagePath.append("icon-status-recepted.png");
                break;
            // 受付(15分以上経過)
            case 4:
                // ID 4, recepted 15 minutes or more.
                imagePath.append("icon-status-recepted-15.png");
                break;
            // 受付(30分以上経過)
            case 5:
                // ID 5, recepted 30 minutes or more.
                imagePath.append("icon-status-recepted-30.png");
                break;
            // 診察中
            case 6:
                // ID 6, examinating.
                imagePath.append("icon-status-examinating.png");
                break;
            // 検査中
            case 7:
                // ID 7, inspection.
                imagePath.append("icon-status-inspection.png");
                break;
            // 処方
            case 8:
                // ID 8, dispensing.
                imagePath.append("icon-status-dispensing.png");
                break;
            // トリミング
            case 9:
                // ID 9, trimming.
                imagePath.append("icon-status-trimming.png");
                break;
            // 預かり
            case 10:
                // ID 10, preservation.
                imagePath.append("icon-status-preservation.png");
                break;
            // 会計待ち
            case 11:
                // ID 11, waiting for payment.
                imagePath.append("icon-status-wait-payment.png");
                break;
            // 会計待ち(5分以上経過)
            case 12:
                // ID 12, waiting 5 minutes or more.
                imagePath.append("icon-status-wait-payment-5.png");
                break;
            // 会計待ち(10分以上経過)
            case 13:
                // ID 13, waiting 10 minutes or more.
                imagePath.append("icon-status-wait-payment-10.png");
                break;
            // 会計伝票作成中
            case 14:
                // ID 14, creating the account slip.
                imagePath.append("icon-status-creating-account.png");
                break;
            // 会計
            case 15:
                // ID 15, paying.
                imagePath.append("icon-status-pay.png");
                break;
            // 会計済み
            case 16:
                // ID 16, paid.
                imagePath.append("icon-status-payed.png");
                break;
            // epark
            case 17:
                // ID 17.
                imagePath.append("icon-status-epark.png");
                break;
            // アニコム
            case 18:
                // ID 18.
                imagePath.append("icon-status-anicom-go.png");
                break;
            // Unknown IDs have no image.
            default:
                // The caller treats null as no icon.
                return null;
        }

        // For example, ID 3 gives "image/icon-status-recepted.png".
        return imagePath.toString();
    }

    /**
     *
     * 概要　：ステータスに応じた状態アイコンを返す。
     *
     * @param statusIconId
     *
     * @return 状態アイコン
     *
     */
    private static ImageView getStatusIcon(int statusIconId) {

        // A new ImageView for each call, because one node cannot sit in two cells.
        ImageView imgView = new ImageView();

        // 画像の割り当て処理
        if (mStatusIconCache.containsKey(statusIconId)) {
            // Images are kept in a static cache keyed by icon ID, so each file is loaded once per
            // application run.
            imgView.setImage(mStatusIconCache.get(statusIconId));
        } else {
            // Cache miss: resolve the file path.
            String imagePath = getStatusIconImagePath(statusIconId);

            // IDs without a path are neither loaded nor cached, so the view stays empty.
            if (imagePath != null) {
                // Loaded from the view class's resources.
                Image img = new Image(ReceptListView.class.getResource(imagePath).toString());
                // The image is shown in the new view.
                imgView.setImage(img);
                // The image is cached for later renders.
                mStatusIconCache.put(statusIconId, img);
            }
        }
        // May hold no image.
        return imgView;
    }

    /**
     * 概要　：ソート条件セット
     */
    public void setSortCondition() {
        // ソート条件セット
        if (mReceptList.getSortOrder().size() > 0) {
            // Only the first sort column is saved, so a multi-column sort comes back as a
            // single-column sort.
            TableColumn<ReceptListTableViewData, ?> tableColumn = mReceptList.getSortOrder().get(0);
            // The sort direction is saved on LoginUser.
            KikiApplication.LoginUser.setSortCondition(tableColumn.getSortType());
            // The column is saved by its userData key, which updateReceptList matches.
            KikiApplication.LoginUser.setSortColumnName((String) tableColumn.getUserData());
        } else {
            // With no sort, both values are cleared, so the next reload shows rows in query order.
            KikiApplication.LoginUser.setSortCondition(null);
            // The column name is cleared together with the direction.
            KikiApplication.LoginUser.setSortColumnName(null);
        }
    }

	/** 受付時間比較セル値の取得
	 *   @param sorceTime
	 *   @param targetTime
	 */
	private int getCompareReceptionTime(long sorceTime, long targetTime) {

		// Stays 0 when the times are equal or either one is negative.
		int res = 0;

		// Copied so they can be swapped for a descending sort.
		long sTime = sorceTime;
		long tTime = targetTime;
		// 降順の場合、比較対象となる値を逆にする
		if (mReceptList.getSortOrder().size() > 0) {
			// The cast is unchecked because the sort order list holds columns of any value type.
			@SuppressWarnings("unchecked")
			TableColumn<ReceptListTableViewData, ?> tableColumn = (TableColumn<ReceptListTableViewData, ?>) mReceptList.getSortOrder().get(0);
			// Swapping for a descending sort cancels the table's own reversal, so ties always list
			// the latest reception first. For example, 9:00 against 9:30 gives 9:30 first in
			// either direction.
			if (tableColumn.getSortType() == TableColumn.SortType.DESCENDING) {
				// Descending swap, source side.
				sTime = targetTime;
				// Descending swap, target side.
				tTime = sorceTime;
			}
		}
		// 戻り値比較
		if ((sTime >= 0L) && (tTime >= 0L)) {
			// An earlier source gives 1, which puts it after the target; later times therefore
			// come first.
			if ((tTime - sTime) > 0L) {
				// The source is earlier.
				res = 1;
			} else if ((tTime - sTime) < 0L) {
				// The source is later.
				res = -1;
			}
		}
		// Negative timestamps on either side give 0.
		return res;
	}

	/**
	 * Maps karte status to an icon ID from 0 to 18. Statuses 0, 1 and 4 depend on minutes from
	 * CommonUtil.getDiffMinutes, so the result changes over time. A null time for those statuses,
	 * or an unknown status, gives 0.
	 */
	private int getStatusIconId (int karteStatus, int subKarteStatus, Date karteStetusDate, Date karteReceptionTime, String receptInfoId) {
		// 0 means no icon.
		int iconId = 0;

		// Chooses the icon ID from the karte status.
		switch (karteStatus) {
			// Status 0: icon 2 when the difference is positive, otherwise icon 1.
			case 0:
				// A null reception time leaves 0.
				if (karteReceptionTime != null) {
					// Minutes from CommonUtil.getDiffMinutes for the reception time.
					long diffRecepted = CommonUtil.getDiffMinutes(karteReceptionTime);
					// A positive difference gives the past-its-time icon.
					if (diffRecepted > 0) {
						// Reserved, past its time.
						iconId = 2;
					} else {
						// Reserved.
						iconId = 1;
					}
				}
				// End of status 0.
				break;
			// Status 1: under 15 minutes gives 3, 15 to 29 gives 4, 30 or more gives 5. For
			// example, 20 minutes gives 4.
			case 1:
				// 待ち時間アイコン設定
				if (karteReceptionTime != null) {
					// Minutes since reception.
					long diffRecepted = CommonUtil.getDiffMinutes(karteReceptionTime);
					// Under 15 minutes.
					if (diffRecepted < 15L) {
						// Recepted.
						iconId = 3;
					} else if ((diffRecepted >= 15L) && (diffRecepted < 30L)) {
						// 15 minutes or more.
						iconId = 4;
					} else {
						// 30 minutes or more.
						iconId = 5;
					}
				}
				// End of status 1.
				break;
			// Statuses 2 and 3 share one rule.
			case 2:
			// Status 3 uses the same rule as 2.
			case 3:
				// 記録中か否か
				if (subKarteStatus == 20) {
					// Sub-status 20 gives icon 10; anything else gives 6.
					iconId = 10;
				} else {
					// Examinating.
					iconId = 6;
				}
				// End of statuses 2 and 3.
				break;
			// Status 4 uses the status date, not the reception time: under 5 minutes gives 11, 5
			// to 9 gives 12, 10 or more gives 13.
			case 4:
				// 待ち時間アイコン設定
				if (karteStetusDate != null) {
					// Minutes from the status date.
					long diffWaitPayment = CommonUtil.getDiffMinutes(karteStetusDate);
					// Under 5 minutes.
					if (diffWaitPayment < 5L) {
						// Waiting for payment.
						iconId = 11;
					} else if ((diffWaitPayment >= 5L) && (diffWaitPayment < 10L)) {
						// 5 minutes or more.
						iconId = 12;
					} else {
						// 10 minutes or more.
						iconId = 13;
					}
				}
				// End of status 4.
				break;
			// Status 5.
			case 5:
				// Creating the account slip.
				iconId = 14;
				// End of status 5.
				break;
			// Status 6.
			case 6:
				// Paying.
				iconId = 15;
				// End of status 6.
				break;
			// Status 7.
			case 7:
				// Paid.
				iconId = 16;
				// End of status 7.
				break;
			// Status 8.
			case 8:
				// Status 8 shares icon 10 with sub-status 20.
				iconId = 10;
				// End of status 8.
				break;
			// Status 9.
			case 9:
				// Icon 17.
				iconId = 17;
				// End of status 9.
				break;
			// Status 10.
			case 10:
				// Icon 18.
				iconId = 18;
				// End of status 10.
				break;
			// Status 21.
			case 21:
				// Statuses 21, 22 and 23 map to icons 7, 8 and 9, so they sort between examinating
				// (6) and waiting for payment (11).
				iconId = 7;
				// End of status 21.
				break;
			// Status 22.
			case 22:
				// Dispensing.
				iconId = 8;
				// End of status 22.
				break;
			// Status 23.
			case 23:
				// Trimming.
				iconId = 9;
				// End of status 23.
				break;
			// Any other status.
			default:
				// Leaves 0, no icon.
				break;
		}

		// Also used as the sort key by the status and operation button comparators.
		return iconId;
	}

	/** 右クリックメニュー作成
	 * @param receptListBean
	 * @return ContextMenu
	 */
	private ContextMenu createMenu(ReceptListBean receptListBean) {
		// A new menu is built on each open, so enabled items always reflect the row's status at
		// that moment.
		ContextMenu conMenu = new ContextMenu();
		// Status used to look up the operation tables.
		int status = receptListBean.getKarteStatus();

		// 「Ｅｐａｒｋ予約」の場合「予約」とする
		if ((status == 9)
			|| (status == 10)) {
			// Ｅｐａｒｋ予約(前回診察あり)の場合
			if (receptListBean.getKarteNoFirst().length() > 0) {
				// A status 9 or 10 row that already has a karte number uses the status 0 tables,
				// since it no longer needs linking.
				status = 0;
			}
		}

		// 病院情報取得Model
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());

		// 病院情報格納Bean
		HospitalBean hospitalBean = new HospitalBean();

		// A failed hospital read is logged and the menu is still built.
		try {
			// 病院情報取得
			hospitalBean= hospitalModel.getHospitalData();


		} catch (Exception e) {
			// Logs the failure.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCreateContextMenu"), e.getMessage(), e);
		}

		//メニューの項目設定
		Boolean[] operationTable = CommonDefineConst.KARTE_STATUS_OPERATION_TABLE.get(status);

		// One check item per entry in the status's operation table. The default button for the
		// status is shown checked, entries marked false are disabled, and each item passes its
		// index to createMenuAction.
		for(int i = 0; i < operationTable.length; i++){
			// Copied into an effectively-final local for the lambda below.
			int button = i;
			// Replaced below once the label is known.
			CheckMenuItem item = new CheckMenuItem();
			// Set to true for the status's default button.
			boolean isDefaultButton = false;
			// The default index for the status comes from KARTE_STATUS_DEFAULT_BUTTON.
			if (i == CommonDefineConst.KARTE_STATUS_DEFAULT_BUTTON.get(status)) {
				// This item is the default.
				isDefaultButton = true;
			}

			// The label may be changed for the cancel and stay positions by
			// getContextMenuItemName.
			item = new CheckMenuItem(getContextMenuItemName(i, receptListBean));
			// The default item is shown checked.
			item.setSelected(isDefaultButton);

			// 処理メニューのイベント設定
			item.setDisable(!operationTable[i]);
			// メニューイベント
			item.setOnAction(event -> createMenuAction(button, receptListBean ,event));
			//接続
			conMenu.getItems().add(item);
		}

		// The caller shows the menu at the mouse position.
		return conMenu;
	}

	/**
	 * 受付
	 * @param receptListBean
	 */
	private void onReceptClick(ReceptListBean receptListBean) {
		// 動物が紐付いていない場合は紐付けを行う
		if (isAnimalTied(receptListBean)) {
			// Linked rows go straight to reception; unlinked status 9 or 10 rows open the
			// animal-linking screen with button ID 0 instead.
			receptExecute(receptListBean);
		} else {
			// Button 0 lets initialize start reception when the user returns from linking.
			showAnimalTying(receptListBean, 0);
		}
	}

	/**
	 * 診察
	 * @param receptListBean
	 * @param receptListButtonId
	 */
	private void onExamineClick(ReceptListBean receptListBean, int receptListButtonId) {
		// 予約状態の場合は確認ダイアログを表示する
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			// Reservation statuses, as judged by CommonUtil, need confirmation. The confirm action
			// closes this dialog and re-checks linking in onExamineAction.
			Stage dialogStage = new Stage();
			// Runs when the user confirms.
			EventHandler<ActionEvent> action = (ActionEvent event) -> {
				// Passes the button ID on.
				onExamineAction(dialogStage, receptListBean, receptListButtonId, event);
			};
			// The message key depends on the button ID.
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage(getActionReceptConfirmMessageKey(receptListButtonId)), action);
		} else {
			// Rows that are not reservations go straight to examination.
			examineExecute(receptListBean, receptListButtonId);
		}
	}

	/**
	 * 会計
	 * @param receptListBean
	 */
	private void onPaymentClick(ReceptListBean receptListBean) {
		// 予約状態の場合は確認ダイアログを表示する
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			// Reservation statuses need confirmation, using the button 5 message.
			Stage dialogStage = new Stage();
			// Runs when the user confirms.
			EventHandler<ActionEvent> action = (ActionEvent event) -> {
				// Closes the dialog and re-checks linking.
				onPaymentAction(dialogStage, receptListBean, event);
			};
			// The button 5 confirmation message.
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage(getActionReceptConfirmMessageKey(5)), action);
		} else {
			// Rows that are not reservations go straight to payment.
			paymentExecute(receptListBean);
		}
	}

	/**
	 * 完了
	 * @param receptListBean
	 */
	private void onCompleteClick(ReceptListBean receptListBean) {
		// 予約状態の場合は確認ダイアログを表示する
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			// Reservation statuses need confirmation, using the button 6 message.
			Stage dialogStage = new Stage();
			// Runs when the user confirms.
			EventHandler<ActionEvent> action = (ActionEvent event) -> {
				// Closes the dialog and re-checks linking.
				onCompleteAction(dialogStage, receptListBean, event);
			};
			// The button 6 confirmation message.
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage(getActionReceptConfirmMessageKey(6)), action);
		} else {
			// Rows that are not reservations go straight to completion.
			completeExecute(receptListBean);
		}
	}

	/** 処理ボタン名称変更
	 * @param operationButtonPosition
	 * @param receptListBean
	 * @return
	 */
	private String getContextMenuItemName(int operationButtonPosition, ReceptListBean receptListBean) {
		// The default label comes from the operation button table.
		String itemName = KikiApplication.Message.getMessage(
				CommonDefineConst.KARTE_STATUS_OPERATION_BUTTON[operationButtonPosition]);

		// Only positions 7 and 8 can be relabelled.
		switch (operationButtonPosition) {
			// キャンセルボタン
			case 7:
				// Position 7 is labelled by status.
				switch (receptListBean.getKarteStatus()) {
					// Status 3.
					case 3:
					// Statuses 3 and 5 relabel it as a payment cancel.
					case 5:
						// Payment cancel label.
						itemName = KikiApplication.Message.getMessage("ReceptList_Button_PaymentCancel");
						// End of statuses 3 and 5.
						break;
					// Status 7 relabels it as a completion cancel.
					case 7:
						// 完了取消
						itemName = KikiApplication.Message.getMessage("ReceptList_Button_CompleteCancel");
						// End of status 7.
						break;
				}
				// Other statuses keep the default cancel label.
				break;

			// Position 8.
			case 8:
				// Position 8 reads as discharge while the animal is staying.
				if (receptListBean.getKarteStayFlag() == 1) {
					// Discharge label.
					itemName = KikiApplication.Message.getMessage("ReceptList_Button_Discharge");
				}
				// Other rows keep the default label.
				break;
		}

		// The label for the menu item.
		return itemName;
	}

	/**
	 * 選択アイテムを受付する
	 */
	private void receptExecute(ReceptListBean receptListBean) {
		//パラメータ
		final int TREATMENT_DURATION = 100;
		// Reception always uses button ID 0.
		final int ANIMAL_AND_APPOINTMENT_TIED = 0;

		// Paused while the handler runs; the finally block resumes it.
		stopAutoUpdate();

		// The finally block resumes auto-update.
		try {
			// The handler receives the selected date and the row's karte ID, animal ID, status and
			// stay flag.
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, ANIMAL_AND_APPOINTMENT_TIED,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			// Runs when the handler finishes, to save the sort and reload.
			EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
				// Reload after reception.
				receptRefresh(event);
			};

			// If the handler shows dialogs, the finally block can resume auto-update before the
			// user answers.
			receptListActionHandler.advanceToReceptStatus(receptListReturnAction);
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * 選択アイテムを診察する
	 */
	private void examineExecute(ReceptListBean receptListBean, int receptListButtonId) {
		//パラメータ
		final int TREATMENT_DURATION = 100;

		// Paused while the handler runs.
		stopAutoUpdate();
		// The finally block resumes auto-update.
		try {
			// The button ID chosen by the user (1 to 4) is passed through to the handler.
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, receptListButtonId,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			// Runs when the handler finishes.
			EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
				// Reload after examination.
				examineRefresh(event);
			};

			// Moves the karte to the examine status.
			receptListActionHandler.advanceToExamineStatus(receptListReturnAction);
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * 処理ボタンに対応する確認メッセージキーを取得する
	 * @param receptListButtonId
	 * @return メッセージキー（該当なしの場合は空文字）
	 */
	private String getActionReceptConfirmMessageKey(int receptListButtonId) {
		// Chooses the confirmation message key from the button ID.
		switch (receptListButtonId) {
			// Button 1.
			case 1:
				// Examine message.
				return "Receptlist_Action_Message_Examine";
			// Button 2.
			case 2:
				// Inspection message.
				return "Receptlist_Action_Message_Inspection";
			// Button 3.
			case 3:
				// Dispensing message.
				return "Receptlist_Action_Message_Dispensing";
			// Button 4.
			case 4:
				// Trimming message.
				return "Receptlist_Action_Message_Trimming";
			// Button 5.
			case 5:
				// Payment message.
				return "Receptlist_Action_Message_Payment";
			// Button 6.
			case 6:
				// Complete message.
				return "Receptlist_Action_Message_Complete";
			// Any other button ID.
			default:
				// Empty key for unknown button IDs.
				return "";
		}
	}

	/**
	 * 会計する
	 */
	private void paymentExecute(ReceptListBean receptListBean) {
		//パラメータ
		final int TREATMENT_DURATION = 100;
		// Payment uses button ID 5.
		final int PAYMENT_AFTER_EXAMINE_NOTED = 5;

		// Paused while the handler runs.
		stopAutoUpdate();

		// The finally block resumes auto-update.
		try {
			// Built like the reception handler but with button ID 5.
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, PAYMENT_AFTER_EXAMINE_NOTED,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			// Runs when the handler finishes.
			EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
				// Reload after payment.
				paymentRefresh(event);
			};

			// Moves the karte to the payment status.
			receptListActionHandler.advanceToPaymentStatus(receptListReturnAction);
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * 処置を完了する
	 */
	private void completeExecute(ReceptListBean receptListBean) {
		//パラメータ
		final int TREATMENT_DURATION = 100;

		// Paused while the handler runs.
		stopAutoUpdate();

		// The finally block resumes auto-update.
		try {
			// Completion uses button ID 6.
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, 6,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			// Runs when the handler finishes.
			EventHandler<ActionEvent> afterCompleteAction = (ActionEvent e) -> {
				// Reload after completion.
				completeRefresh(e);
			};

			// Moves the karte to the complete status.
			receptListActionHandler.advanceToCompleteStatus(afterCompleteAction);
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}
	/**
	 * キャンセル
	 * @param receptListBean
	 */
	private void onCancelClick(ReceptListBean receptListBean) {
		// Routes cancel by status. Statuses 0, 1, 2, 4, 6, 10, 21, 22 and 23 cancel the reception;
		// 3 and 5 cancel payment; 7 cancels completion; 9 deletes the appointment only when there
		// is no karte number. Any other status, 8 included, does nothing.
		switch (receptListBean.getKarteStatus()) {
			// Status 0.
			case 0:
			// Status 1.
			case 1:
			// Status 2.
			case 2:
			// Status 4.
			case 4:
			// Status 6.
			case 6:
			// Status 10.
			case 10:
			// Status 21.
			case 21:
			// Status 22.
			case 22:
			// Status 23.
			case 23:
				// 受付キャンセル
				receptCancelExecute(receptListBean);
				// End of reception cancel.
				break;
			// Status 3.
			case 3:
			// Status 5.
			case 5:
				// 会計取消・清算取消
				paymentCancelExecute(receptListBean);
				// End of payment cancel.
				break;
			// Status 7.
			case 7:
				// 完了取消
				completeCancelExecute(receptListBean);
				// End of completion cancel.
				break;
			// Status 9.
			case 9:
				// An unlinked status 9 row is an appointment without a karte, so the appointment
				// itself is deleted.
				if (receptListBean.getKarteNoFirst().isEmpty()) {
					// Deletes the appointment.
					eparkAppointmentDeleteExecute(receptListBean);
				} else {
					// A linked status 9 row cancels the reception.
					receptCancelExecute(receptListBean);
				}
				// End of status 9.
				break;
			// Any other status.
			default:
				// Nothing to cancel.
				break;
		}
	}

	/**
	 * Reads the ETag and latest record, checks the status still matches the row, looks up who last
	 * updated it, then asks for confirmation. The actual cancel runs in executePaymentCancel.
	 */
	private void paymentCancelExecute(ReceptListBean receptListBean) {
		// Failures roll back the local connection and show an alert.
		try {
			//検索の停止
			stopAutoUpdate();
			// The karte ID used for every read below.
			String karteId = receptListBean.getKarteId();
			//最新のカルテ情報（ETag）を取得
			String eTagKarte = ReceptListModel.getKarteInfo(karteId);
			//最新の受付情報を取得してチェック
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(karteId);
			// A status change since the list loaded shows an alert and reloads instead of
			// cancelling.
			if (!ReceptListModel.checkStatus(receptListBean.getKarteStatus(), receptInfoBean)) {
				// Alert that the status changed.
				DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus"));
				// Saves the sort before reloading.
				setSortCondition();
				// Reloads so the user sees the current status.
				updateReceptList();
				// Returns without cancelling.
				return;
			}
            // A separate stage for the confirmation dialog.
            Stage dialogStage = new Stage();
            // The confirm action captures the ETag and record read above, so the cancel uses these
            // values even if time passes before the user confirms.
            EventHandler<ActionEvent> action = (ActionEvent event) -> {
            	// Closes the dialog and runs the cancel.
            	paymentCancelAction(dialogStage, eTagKarte, receptInfoBean, event);
            };
            // 担当者の取得
            StaffBean staffBean = StaffModel.getStaffInfoByUserId(receptInfoBean.getUpdatedBy());
            // The last updater is looked up by user ID first, then by staff ID.
            if (staffBean == null) {
            	// Fallback lookup by staff ID.
            	staffBean = StaffModel.getStaffInfo(receptInfoBean.getUpdatedBy());
            }
            // Replaced below.
            String staffName = "";
            // A found staff record gives the name.
            if (staffBean != null) {
            	// The staff name from the record.
            	staffName = staffBean.getName();
            } else {
            	// 更新者が見つからない場合
            	staffName = KikiApplication.Message.getMessage("Receptlist_Action_Message_Payment_Cancel_Deleted_User");
            }
            // 確認ダイアログ呼び出し
            confirmDialog("mainStage", dialogStage,
            		KikiApplication.Message.formatMessage("Receptlist_Action_Message_Payment_Cancel", staffName) , action);
        } catch (Exception e) {
        	//ロールバック処理
        	try {
        		 // Rolls back the local database connection.
        		 CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        	 } catch(SQLException se) {
        		// A rollback failure is only logged.
        		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
	        }
            // Shows the payment-cancel error.
            showAlertDialogExamineOrPaymentCancel(e);
        } finally {
        	//自動更新の開始
        	startAutoUpdate();
        }
	}

	/**
	 * Calls the status update API with the ETag read before confirmation, then reloads. A 412
	 * response means the record changed meanwhile; it shows the lock message and returns without
	 * reloading.
	 */
	private void executePaymentCancel(String eTagKarte, ReceptInfoBean receptInfoBean) {
		// Any failure shows the payment-cancel error.
		try {
			// Only API errors are caught at this level.
			try {
				//PCS更新API
				ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler =
						new ReceptStatusUpdateApiHandler(receptInfoBean.getId(), eTagKarte,
								ReceptStatusUpdateApiAction.CANCEL_ACTION);
				//API呼び出し、ローカルDBの更新
				receptStatusUpdateApiHandler.callApiAndSave();
			} catch (ApiException apiEx) {
				// Status 412 is the lock conflict code.
				if (apiEx.getCode().equals(String.valueOf(412))) {
					//楽観的排他エラー処理
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
					// Returns without reloading.
					return;
				}
				// Other API errors go to the outer catch.
				throw apiEx;
			}
			// Reloads after a successful cancel.
			updateReceptList();
		}catch (Exception e) {
			// Shows the payment-cancel error.
			showAlertDialogExamineOrPaymentCancel(e);
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * Used by both the payment-cancel set-up and the cancel itself.
	 */
	private void showAlertDialogExamineOrPaymentCancel(Exception e) {
		// Alert with the payment-cancel message and the exception.
		alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPaymentCancel"), e);
	}

	/**
	 * Same check as the payment cancel but with no confirmation; on success it does not reload,
	 * and createMenuAction reloads after it returns.
	 */
	private void completeCancelExecute(ReceptListBean receptListBean) {
		// Failures roll back and show the completion-cancel error.
		try {
			// Paused while the cancel runs.
			stopAutoUpdate();
			// The karte ID used for every read below.
			String karteId = receptListBean.getKarteId();
			//最新のカルテ情報（ETag）を取得
			String eTagKarte = ReceptListModel.getKarteInfo(karteId);
			//最新の受付情報を取得してチェック
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(karteId);
			// A status change since the list loaded shows an alert and reloads.
			if (!ReceptListModel.checkStatus(receptListBean.getKarteStatus(), receptInfoBean)) {
				// Alert that the status changed.
				DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus"));
				// Saves the sort before reloading.
				setSortCondition();
				// Reloads so the user sees the current status.
				updateReceptList();
				// Returns without cancelling.
				return;
			}
			// Only API errors are caught at this level.
			try {
				//PCS更新API
				ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler =
						new ReceptStatusUpdateApiHandler(karteId, eTagKarte, ReceptStatusUpdateApiAction.CANCEL_ACTION);
				//API呼び出し、ローカルDBの更新
				receptStatusUpdateApiHandler.callApiAndSave();
			} catch (ApiException apiEx) {
				// Status 412 is the lock conflict code.
				if (apiEx.getCode().equals(String.valueOf(412))) {
					//楽観的排他エラー処理
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
					// Returns without reloading.
					return;
				}
				// Other API errors go to the outer catch.
				throw apiEx;
			}
		} catch (Exception e) {
        	//ロールバック処理
        	try {
        		 // Rolls back the local connection.
        		 CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        	 } catch(SQLException se) {
        		// A rollback failure is only logged.
        		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
        	 }
        	// Alert with the completion-cancel error.
        	alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCompleteCancel"), e);
        } finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * Toggles the stay flag. A mismatch between the row and the latest record only reloads, with
	 * no message. Admitting a completed (status 7) animal asks for confirmation first.
	 */
	private void onStayDischargeClick(ReceptListBean receptListBean) {
		// Failures show the stay error.
		try {
			// Paused while the toggle runs.
			stopAutoUpdate();
			// The karte ID used for every read below.
			String karteId = receptListBean.getKarteId();
			// 最新のカルテ情報（ETag）を取得
			String eTagKarte = ReceptListModel.getKarteInfo(karteId);
			// 最新の受付情報を取得してチェック
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(karteId);
			// The row's stay flag must still match the latest record.
			if (receptInfoBean.getStayFlag() != receptListBean.getKarteStayFlag()) {
				// Saves the sort before reloading.
				setSortCondition();
				// Reloads so the user sees the current flag.
				updateReceptList();
				// Returns without toggling.
				return;
			}

			// 完了状態の動物を入院させる場合、確認ダイアログが起動する
			if ((receptListBean.getKarteStatus() == 7)
					&& (receptInfoBean.getStayFlag() != 1)) {
				// 確認ダイアログ呼び出し
				Stage dialogStage = new Stage();
				// Runs when the user confirms admitting the completed animal.
				final EventHandler<ActionEvent> confirmConfigEvent = new EventHandler<ActionEvent>() {
					// Runs on confirm.
					@Override
					public void handle(ActionEvent event) {
						// Audit START names the pressed button.
						LogUtil.getInstance().AuditLog.info("[START]",
								LogUtil.getActionName(mTitle, (Button) event.getSource()));
						// Uses the ETag and record read before the dialog opened.
						stayDischargeStatusUpdate(receptListBean, receptInfoBean, eTagKarte);
						// Closes the dialog after the toggle.
						dialogStage.close();
						// Audit END names the pressed button.
						LogUtil.getInstance().AuditLog.info("[END]",
								LogUtil.getActionName(mTitle, (Button) event.getSource()));
					}
				};
				// Asks before admitting a completed animal.
				confirmDialog("mainStage", dialogStage,
						KikiApplication.Message.getMessage("Receptlist_Action_Message_Stay_Complete_Animal"),
						confirmConfigEvent);
			} else {
				// Every other case toggles straight away.
				stayDischargeStatusUpdate(receptListBean, receptInfoBean, eTagKarte);
			}
		} catch (Exception e) {
			// Alert with the stay error.
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStay"),
					e);
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * 入院・退院操作状態更新
	 *
	 * @param receptListBean
	 * @param receptInfoBean
	 * @param eTagKarte
	 */
	private void stayDischargeStatusUpdate(ReceptListBean receptListBean, ReceptInfoBean receptInfoBean,
			String eTagKarte) {

		// 自動更新停止
		stopAutoUpdate();
		// Failures roll back the local connection and show the stay error.
		try {
			// The karte ID for the remote update.
			String karteId = receptListBean.getKarteId();
			// The discharge date is the hospital's opening time on the selected day, not the
			// current time.
			Date leaveHospitalStartDate = HospitalBusinessHour.getHospitalStartDate(mSelectDate.getTime());
			// Only API errors are caught at this level.
			try {
				// 診察切替情報更新パラメータ
				LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<String, Object>();
				// Staying (1) sends stayFlag 0 plus the leave date; anything else sends stayFlag
				// 1.
				if (receptInfoBean.getStayFlag() == 1) {
					// 退院
					paramsKarte.put("stayFlag", 0);
					// The leave date is formatted with the remote timestamp pattern.
					paramsKarte.put("leaveDate",
							CommonUtil.convertDateToFormattedString(leaveHospitalStartDate,
									KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				} else {
					// 入院
					paramsKarte.put("stayFlag", 1);
				}
				// 診察切替PCSAPI呼び出し
				mReceptInfoModel.updatePcsReceptInfo(karteId, eTagKarte, paramsKarte);
			} catch (ApiException apiEx) {
				// On 412 the method returns before touching the local record, so local data stays
				// as it was.
				if (apiEx.getCode().equals(String.valueOf(412))) {
					//楽観的排他エラー処理
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
					// Returns without changing local data.
					return;
				}
				// Other API errors go to the outer catch.
				throw apiEx;
			}

			// The local record is changed to match what was sent remotely, then saved and
			// committed.
			if (receptInfoBean.getStayFlag() == 1) {
				// 退院
				receptInfoBean.setStayFlag(0);
				// 退院日（病院の営業開始日時を設定する）
				receptInfoBean.setLeaveDate(leaveHospitalStartDate);
			} else {
				// 入院
				receptInfoBean.setStayFlag(1);
			}

			// 受付情報更新
			mReceptInfoModel.updateReceptInfo(receptInfoBean);

			// コミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			// 一覧更新
			setSortCondition();
			// Reloads so the stay icon updates.
			updateReceptList();
		} catch (Exception e) {
			// ロールバック処理
			try {
				// Rolls back the local connection.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				// A rollback failure is only logged.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}
			// 失敗メッセージ表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStay"),
					e);
		} finally {
			// 自動更新開始
			startAutoUpdate();
		}
	}


	/**
	 * 受付キャンセルの確認ダイアログを表示する。
	 */
	private void receptCancelExecute(ReceptListBean receptListBean) {
		// A separate stage for the confirmation dialog.
		Stage dialogStage = new Stage();

		// The confirm action performs the cancel through the business API.
		EventHandler<ActionEvent> action = (ActionEvent event) -> {
			// Closes the dialog and cancels.
			receptCancelAction(dialogStage, receptListBean, event);
		};

		// 予約状態かどうか判定
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			// Reservation statuses get the reserved-cancel wording.
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage("Receptlist_Action_Message_Cancel_Reserved"), action);
		} else {
			// Other statuses get the general cancel wording.
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage("Receptlist_Action_Message_Cancel"), action);
		}
	}

	/**
	 * 予約削除処理
	 * @param receptListBean 受付一覧Bean
	 */
	private void eparkAppointmentDeleteExecute(ReceptListBean receptListBean) {
		// 確認ダイアログ用のStageを生成
		Stage dialogStage = new Stage();

		// The confirm action marks the appointment deleted remotely and removes it locally.
		EventHandler<ActionEvent> action = (ActionEvent event) -> 
			eparkAppointmentDeleteAction(dialogStage, receptListBean, event);
		// Uses the same wording as a reserved cancel.
		confirmDialog("mainStage", dialogStage, 
				KikiApplication.Message.getMessage("Receptlist_Action_Message_Cancel_Reserved"), action);
	}

	/**
	 * 動物未紐づきか否か判別する
	 * 
	 * @param receptListBean 受付一覧Bean
	 * @return 動物未紐づけの場合false、それ以外の場合true
	 */
	private boolean isAnimalTied(ReceptListBean receptListBean) {
		// Only status 9 or 10 with an empty karte number counts as unlinked; every other row is
		// treated as linked.
		if ((receptListBean.getKarteStatus() == 9 ||
				receptListBean.getKarteStatus() == 10) &&
				receptListBean.getKarteNoFirst().isEmpty()) {
			// Unlinked.
			return false;
		}
		// Linked.
		return true;
	}


	/**
	 * 動物紐づけ画面を起動する
	 * 
	 * @param receptListBean 受付一覧Bean
	 * @param receptListButtonId 受付一覧の操作ボタンボタンのID
	 */
	private void showAnimalTying(ReceptListBean receptListBean, int receptListButtonId) {
		// eParkアポイントメントの紐付け
		if (receptListBean.getKarteStatus() == 9) {
			// For status 9, the date, button ID and appointment ID go into the shift display bean,
			// which initialize reads when the user comes back. The row's animal ID field carries
			// the appointment ID here, and the other appointment ID is cleared.
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptSelectDate(mSelectDate);
			// Button ID saved for the return to this screen.
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptListButtonId(receptListButtonId);
			// The appointment ID taken from the row's animal ID field.
			KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(receptListBean.getAnimalId());
			// Clears the other appointment ID so only this one is acted on.
			KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
			// The animal-linking view.
			AnimalTyingView animalTyingView = new AnimalTyingView();
			// Opens the linking screen.
			animalTyingView.showAnimaTying();
		// AnicomGoアポイントメントの紐付け
		} else if (receptListBean.getKarteStatus() == 10) {
			// Set by the check below.
			boolean isPossibleToAnimalTie = false;
			// A failed check shows an alert and resumes auto-update.
			try {
				// 動物IDによるAnicomGoアポイントメントの予約状態の確認
				isPossibleToAnimalTie = AnicomGoUtil.isPossibleToAnimalTie(receptListBean.getAnimalId());
			} catch (Exception e) {
				// Alert that the appointment could not be read.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"));
				// Resumes auto-update before returning.
				startAutoUpdate();
				// Returns without linking.
				return;
			}
			// If linking is no longer possible, the status-changed alert is shown and the list
			// reloads.
			if (!isPossibleToAnimalTie) {
				// エラーメッセージを表示
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus"));
				// Saves the sort before reloading.
				setSortCondition();
				// Reloads so the user sees the current state.
				updateReceptList();
				// Resumes auto-update.
				startAutoUpdate();
				// Returns without linking.
				return;
			}
			// For status 10, the same hand-over values are set, with the other appointment ID
			// cleared instead.
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptSelectDate(mSelectDate);
			// Button ID saved for the return to this screen.
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptListButtonId(receptListButtonId);
			// The appointment ID taken from the row's animal ID field.
			KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(receptListBean.getAnimalId());
			// Clears the other appointment ID.
			KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(null);
			// The linking view for this appointment kind.
			AnimalTyingForAnicomGoView animalTyingForAnicomGoView = new AnimalTyingForAnicomGoView();
			// Opens the linking screen.
			animalTyingForAnicomGoView.showAnimaTyingForAnicomGo();
		}
	}
	
	/**
	 * ステータスのデフォルトボタン名を取得する。
	 * @param status ステータス
	 * @return ボタン名
	 */
	private String getOperationButtonDefaultName(int status) {
		// The status's default button index, used to pick a label key from the button table.
		int btnDefault = CommonDefineConst.KARTE_STATUS_DEFAULT_BUTTON.get(status);
		// Message key for the default button.
		return CommonDefineConst.KARTE_STATUS_OPERATION_BUTTON[btnDefault];
	}

	/**
	 * タイプ一覧作成
	 * 
	 * @throws Exception モジュール内の例外 
	 */
	private void createTypeList() throws Exception {
		// Both maps store the item ID as text, mapped to that text without its first two
		// characters; for example item 10203 maps to "203". An ID shorter than two digits makes
		// substring throw, and setLeftPane turns that into an alert line.
		PatientPropertyModel patientPropertyModel = new PatientPropertyModel();
		// Reads the patient property list.
		ArrayList<PatientPropertyBean> patientList = patientPropertyModel.getTypeList(true);
		// Built fresh, then swapped in whole.
		HashMap<String, String> typeMap = new HashMap<String, String>();
		// One entry per patient property item.
		for (PatientPropertyBean bean : patientList) {
			// Key is the full ID text, value the ID text from its third character on.
			typeMap.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
		}
		// The patient map is replaced whole.
		mPatientTypeList = typeMap;
		// Owner properties are built the same way.
		OwnerPropertyModel ownerPropertyModel = new OwnerPropertyModel();
		// Reads the owner property list.
		ArrayList<OwnerPropertyBean> ownertList = ownerPropertyModel.getTypeList(true);
		// A fresh map for owners.
		typeMap = new HashMap<String, String>();
		// One entry per owner property item.
		for (OwnerPropertyBean bean : ownertList) {
			// Same key and value scheme as the patient map.
			typeMap.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
		}
		// The owner map is replaced whole.
		mOwnerTypeList = typeMap;
	}

	/**
	 * 画面非活性設定
	 * 
	 * @param disable true:非活性、false:活性化
	 */
	private void setDisable(boolean disable) {
		// Every control that could start a reload or row action is toggled together, the header's
		// reception control included, so nothing runs during a sync.
		mNewReceptButton.setDisable(disable);
		// Pre-registration button.
		mPreRegistButton.setDisable(disable);
		// Today button.
		mTodayButton.setDisable(disable);
		// Previous-day button.
		mPrevDateBtn.setDisable(disable);
		// Next-day button.
		mNextDateBtn.setDisable(disable);
		// Reserved filter.
		mReserved.setDisable(disable);
		// Recepted filter.
		mRecepted.setDisable(disable);
		// Examinating filter.
		mExaminating.setDisable(disable);
		// Inspection filter.
		mInspection.setDisable(disable);
		// Dispensing filter.
		mDispensing.setDisable(disable);
		// Trimming filter.
		mTrimming.setDisable(disable);
		// Waiting-for-payment filter.
		mWaitPayment.setDisable(disable);
		// Detail-making filter.
		mDetailMaking.setDisable(disable);
		// Paying filter.
		mPaying.setDisable(disable);
		// Paid filter.
		mPayed.setDisable(disable);
		// Staying filter.
		mHospitalizationAnimal.setDisable(disable);
		// Not-staying filter.
		mHospitalizationAnimalNone.setDisable(disable);
		// Doctor selector.
		mSelectDoctor.setDisable(disable);
		// The table itself.
		mReceptList.setDisable(disable);
		// Reload button.
		mReloadBtn.setDisable(disable);
		// The header's reception control.
		mHeaderController.setDisableRecept(disable);
		// Disabling also shows the wait cursor and the progress overlay; enabling removes both.
		if (disable) {
			// The wait cursor is set on the reload button's scene, which covers the whole window.
			mReloadBtn.getScene().setCursor(Cursor.WAIT);
			// The progress overlay covers the reception pane.
			showProgress(mAnchorReceptPane);
		} else {
			// Normal cursor back.
			mReloadBtn.getScene().setCursor(Cursor.DEFAULT);
			// Removes the overlay.
			removeProgress(mAnchorReceptPane);
		}
	}

	/**
	 * カルテ.現担当医IDを更新する。
	 * 
	 * @param bean 対象カルテBean
	 * @param staffId 担当医ID
	 */
	private void updateCurrentDoctor(ReceptListBean bean, String staffId) {
		// Remote update first, then the local record is changed to match and committed. An API
		// error shows an alert without rolling back; any other failure rolls back the local
		// connection.
		try {
			// カルテ情報の取得
			String eTagKarte = ReceptListModel.getKarteInfo(bean.getKarteId());
			// カルテ情報の更新
			// 更新値の設定
			LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<String, Object>();
			// Only the current doctor field is sent.
			paramsKarte.put("currentDoctorId", staffId);
			// カルテ情報の更新
			mReceptInfoModel.updatePcsReceptInfo(bean.getKarteId(), eTagKarte, paramsKarte);
			// カルテ情報の取得
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(bean.getKarteId());
			// カルテ（現担当医ID）の更新
			// 更新値の設定
			receptInfoBean.setCurrentDoctorId(staffId);
			// カルテ情報の更新
			mReceptInfoModel.updateReceptInfo(receptInfoBean);
			// 正常終了
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (ApiException e) {
			// 412 means another user updated the karte first.
			if (e.getCode().equals(String.valueOf(412))) {
				// Lock-conflict alert.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
				// Logged as a karte update failure.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"), 
						e.getMessage(), e);
			} else {
				// Any other API error shows the doctor-update error.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateCurrentDoctor"));
				// Logged as a karte update failure.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"), 
						e.getMessage(), e);
			}
		} catch (Exception e) {
			// Non-API failures roll back the local connection.
			try {
				// Rolls back the local connection.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				// A rollback failure is only logged.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
						se.getMessage(), se);
			}
			// Alert with the doctor-update error and the exception.
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateCurrentDoctor"), e);
		} 
	}

	/**
	 * 受付リスト再表示処理
	 */
	private void refreshReceptList() {
		// Used after a doctor change: pause auto-update, save sort, reload, resume even if the
		// reload throws.
		try {
			// Paused during the reload.
			stopAutoUpdate();
			// Saves the sort before reloading.
			setSortCondition();
			// Reloads the rows.
			updateReceptList();
		} finally {
			// Resumes auto-update.
			startAutoUpdate();
		}
	}

	/**
	 * 事前受付ボタン押下時の処理
	 * 
	 * @param event アクションイベント
	 */
	public void onClickPreRegistButton(ActionEvent event) {
		// Audit START for pre-registration.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPreRegistButton));
		// Filled from the API response; needed for the follow-up step after the try block.
		KeeperBean keeperBean = null;
		// Filled from the API response; needed for the follow-up step after the try block.
		AnimalBean animalBean = null;
		// Builds a request with default keeper, animal and reception values, sends it, saves the
		// returned keeper, animal, prevent and reception records locally, then commits once. Any
		// failure that reaches the outer catch rolls back and stops.
		try {
			// 事前受付API(パラメータ作成開始)
			// 飼い主情報のパラメータ(keeperParams)を作成
			JSONObject keeperJson = new JSONObject();
			// Stays empty when the job master read fails.
			ArrayList<MasterItemBean> beanList = new ArrayList<MasterItemBean>();
			// マスタエラー発生時のアラート表示用文字列
			StringBuilder alertMseeage = new StringBuilder();

			// 職業一覧の取得
			try {
				// Job master list.
				beanList = MasterModel.getItemList("job");
			} catch (Exception e) {
				// The failure is kept as a message line.
				alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetJobListMaster"));
				// One line per message.
				alertMseeage.append('\n');
			}

			// 職業一覧を保持
			for (int i = 0; i < beanList.size(); i++) {
				// One job master item.
				MasterItemBean bean = beanList.get(i);
				// Entries are inserted at positions 0, 1, and so on on every click without
				// clearing, so index 0 always holds the first item of the latest successful read.
				mJobList.add(i, new String[] {Integer.toString(bean.getItemId()), bean.getLabel()});
			}
			// 職業をパラメータに設定
			keeperJson.put("job", Integer.parseInt(mJobList.get(0)[0]));
			// 来院理由一覧の取得
			try {
				// Visit reason master list; on failure beanList still holds the job items from
				// above.
				beanList = MasterModel.getItemList("chance");
			} catch (Exception e) {
				// The failure is kept as a message line.
				alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReasonListMaster"));
				// One line per message.
				alertMseeage.append('\n');
			}

			// 来院理由一覧を保持
			for (int i = 0; i < beanList.size(); i++) {
				// One visit reason item.
				MasterItemBean bean = beanList.get(i);
				// Same insert-at-front pattern as the job list.
				mVisitReasonList.add(i, new String[] {Integer.toString(bean.getItemId()), bean.getLabel()});
			}
			// 来院理由をパラメータに設定
			keeperJson.put("visitReason", Integer.parseInt(mVisitReasonList.get(0)[0]));

			// 動物情報のパラメータ(animalParams)を作成
			JSONObject animalJson = new JSONObject();
			// 動物種別 初期値の設定(マスタの1件目)
			ArrayList<MasterItemBean> itemList = MasterModel.getItemList("species");
			// Each animal default is the first master item of its kind.
			animalJson.put("species", itemList.get(0).getItemId());
			// 性別 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("sex");
			// First sex item.
			animalJson.put("sex", itemList.get(0).getItemId());
			// サイズ 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("size");
			// First size item.
			animalJson.put("size", itemList.get(0).getItemId());
			// 性格 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("personality");
			// First personality item.
			animalJson.put("animalCharacter", itemList.get(0).getItemId());
			// 入手ルート 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("acquisition");
			// First acquisition item.
			animalJson.put("obtainRute", itemList.get(0).getItemId());
			// 動物属性1以降の初期値(未選択)を設定
			animalJson.put("type1", MasterModel.getNotSelectedItemId("patientProperty"));
			// Type2 not selected.
			animalJson.put("type2", MasterModel.getNotSelectedItemId("patientProperty"));
			// Type3 not selected.
			animalJson.put("type3", MasterModel.getNotSelectedItemId("patientProperty"));

			// 受付情報のパラメータ(receptInfoParams)を作成
			JSONObject receptInfoJson = new JSONObject();
			// 現担当医IDを設定する。
			receptInfoJson.put("currentDoctorId", CommonUtil.getCurrentDocterIdToRecept(""));

			// 共通部分の情報を取得
			JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

			// リクエストのBodyをJSON形式で作成
			JSONObject requestJson = new JSONObject();
			// Common block.
			requestJson.put("Common", requestCommon);
			// Keeper parameters.
			requestJson.put("keeper", keeperJson);        // パラメータ(飼い主)を設定
			// Animal parameters.
			requestJson.put("animal", animalJson);        // パラメータ(動物)を設定
			// Reception parameters.
			requestJson.put("receptInfo", receptInfoJson);// パラメータ(受付)を設定

			// 事前受付API(パラメータ作成終了)

			// 事前受付APIの呼び出し
			JSONObject result = null;
			try {
				// An API failure stops here with nothing saved locally.
				result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/receptregist", requestJson);
			} catch (ApiException e) {
				// Alert with the registration error.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
				// Returns before any local save.
				return;
			}

			// 事前受付処理(飼い主情報の登録) レスポンスより飼い主情報Beanに設定
			KeeperModel keeperModel = new KeeperModel();
			((JSONObject)result.get("keeper")).put("targetContractNo", KikiApplication.LoginUser.getHospitalId());
			// The logged-in hospital's contract number is written into the response keeper JSON
			// before it becomes a bean.
			keeperBean = keeperModel.jsonToBean((JSONObject)result.get("keeper"));
			// 飼い主情報を作成
			try {
				// An API error returns without rolling back; any other failure rolls back first.
				keeperModel.registKeeperInfo(keeperBean);
			} catch (ApiException e) {
				// Logged as a remote keeper registration failure.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"), 
						e.getMessage(), e);
				// Alert with the registration error.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				// Stops the registration.
				return;
			} catch (Exception e) {
				// Rolls back before stopping.
				try {
					// Rolls back the local connection.
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					// A rollback failure is only logged.
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
							se.getMessage(), se);
				}
				// Alert with the registration error and the exception.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
				// Stops the registration.
				return;
			}

			// 事前受付処理(動物情報の登録)レスポンスより動物情報Beanに設定
			AnimalModel animalModel = new AnimalModel();
			((JSONObject)result.get("animal")).put("targetContractNo", KikiApplication.LoginUser.getHospitalId());
			// Same contract number injection for the animal.
			animalBean = animalModel.jsonToBean((JSONObject)result.get("animal"));
			// 動物情報を登録
			try {
				// Both failure kinds log and alert without rolling back here.
				animalModel.registAnimalInfo(animalBean);
			} catch (ApiException e) {
				// Logged as a remote animal registration failure.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAnimalInfo"), 
						e.getMessage(), e);
				// Alert with the registration error.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				// Stops the registration.
				return;
			} catch (Exception e) {
				// Logged as a local animal registration failure.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAnimalInfo"), 
						e.getMessage(), e);
				// Alert with the registration error.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				// Stops the registration.
				return;
			}

			// 予防情報のレスポンスをBeanに設定して登録
			PreventInfoModel preventInfoModel = new PreventInfoModel();
			// The prevention record from the response is saved as it comes.
			PreventInfoBean preventInfoBean = (PreventInfoBean)preventInfoModel.jsonToBean((JSONObject)result.get("preventInfo"));
			// Saves the prevention record locally.
			preventInfoModel.registPreventInfo(preventInfoBean);

			// 受付情報のBeanを生成
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			// The reception part of the response is mapped field by field below.
			JSONObject jsonObject = (JSONObject)result.get("receptInfo");
			// Date-only fields use the remote date pattern.
			SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
			// Timestamp fields use the remote timestamp pattern.
			SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			// Filled field by field from the response.
			ReceptInfoBean receptInfoBean = new ReceptInfoBean();
			// The response ID key is "__id".
			receptInfoBean.setId((String)jsonObject.get("__id"));
			// Numbers go through toString before parseInt, because json-simple parses whole
			// numbers as Long.
			receptInfoBean.setNewReceiptFlag(Integer.parseInt(jsonObject.get("newReceiptFlag").toString()));
			// Animal ID from the response.
			receptInfoBean.setAnimalId((String)jsonObject.get("animalId"));
			// Reception date parsed with the date pattern.
			receptInfoBean.setReceptionDate(CommonUtil.convertStringToDate((String)jsonObject.get("receptionDate"), dateFormat));
			// Reception number as returned.
			receptInfoBean.setReceptionNo((String)jsonObject.get("receptionNo"));
			// Karte status as an int.
			receptInfoBean.setKarteStatus(Integer.parseInt(jsonObject.get("karteStatus").toString()));
			// Previous karte status as an int.
			receptInfoBean.setPreKarteStatus(Integer.parseInt(jsonObject.get("preKarteStatus").toString()));
			// Status date parsed with the timestamp pattern.
			receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String)jsonObject.get("karteStatusDate"), timestampFormat));
			// Reception time parsed with the timestamp pattern.
			receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String)jsonObject.get("receptionTime"), timestampFormat));
			// Prescription flag as an int.
			receptInfoBean.setPrescriptionFlag(Integer.parseInt(jsonObject.get("prescriptionFlag").toString()));
			// Stay flag as an int.
			receptInfoBean.setStayFlag(Integer.parseInt(jsonObject.get("stayFlag").toString()));
			// Current doctor as returned.
			receptInfoBean.setCurrentDoctorId((String)jsonObject.get("currentDoctorId"));
			// Created time parsed with the timestamp pattern.
			receptInfoBean.setCreatedAt(CommonUtil.convertStringToDate((String)jsonObject.get("createdAt"), timestampFormat));
			// Creator as returned.
			receptInfoBean.setCreatedBy((String)jsonObject.get("createdBy"));
			// Updated time parsed with the timestamp pattern.
			receptInfoBean.setUpdatedAt(CommonUtil.convertStringToDate((String)jsonObject.get("updatedAt"), timestampFormat));
			// Updater as returned.
			receptInfoBean.setUpdatedBy((String)jsonObject.get("updatedBy"));
			// App kind as an int.
			receptInfoBean.setAppKind(Integer.parseInt(jsonObject.get("appKind").toString()));
			// Contract number as returned.
			receptInfoBean.setContractNo((String)jsonObject.get("contractNo"));
			// App version as returned.
			receptInfoBean.setAppVersion((String)jsonObject.get("appVersion"));
			// 受付情報を作成
			receptInfoModel.registReceptInfo(receptInfoBean);
			// One commit covers every local write made by this method.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			try {
				// Rolls back the local connection.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				// A rollback failure is only logged.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
						se.getMessage(), se);
			}
			// Alert with the registration error and the exception.
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			// Stops without cooperation or a screen change.
			return;
		}

		// 連携処理実行
		String errorMessage = execCooperation(keeperBean, animalBean);
		// Any cooperation error is shown first; either way the reception list screen is opened
		// again so the new row appears.
		if (errorMessage.length() > 0) {
			// エラーダイアログ表示後、受付一覧画面へ遷移
			showErrorDialogAndThenTransition(errorMessage);
		} else {
			// 受付一覧画面へ遷移
			ReceptListView view = new ReceptListView();
			// Opens the reception list again.
			view.showReceptList();
		}
		// Audit END is reached only on the success path.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPreRegistButton));
	}

	/**
	 * 受付リスト Title Getter
	 */
	public Label getTitle() {
		// The inherited title label, used by other classes to name audit actions.
		return mTitle;
	}

	/**
	 * フォーカス設定 
	 */
	private void setFocusComponent() {
		// 受付一覧のTab押下時、フッターのマニュアルリンクへフォーカス移動
		mReceptList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// The filter sees Tab before the table does. Plain Tab is consumed, and focus
				// moves to the footer manual link on the next pulse, after this event has
				// finished.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					// Consumed so the table does not move focus itself.
					keyEvent.consume();
					// UIスレッド協調
					Platform.runLater(new Runnable() {
						// Runs on the next FX pulse.
						@Override
						public void run() {
							// Focus moves to the footer manual link.
							mFooterController.getMManualLink().requestFocus();
						}
					});
				}
			}
		});
		// マニュアルリンクのShift＋Tab押下時、受付一覧へフォーカス移動
		mFooterController.getMManualLink().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Shift+Tab on the manual link moves focus back to the table.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					// Consumed so the link does not move focus itself.
					keyEvent.consume();
					// UIスレッド協調
					Platform.runLater(new Runnable() {
						// Runs on the next FX pulse.
						@Override
						public void run() {
							// Focus moves back to the table.
							mReceptList.requestFocus();
						}
					});
				}
			} 
		});
	}

    /*********Method********/

    private String execCooperation(KeeperBean keeperBean,
            AnimalBean animalBean) {
        // Runs only when config vmo_cooperation_client is "1". The animal is sent only if the
        // keeper send returned "". Results are joined into one message.
        ArrayList<String> errorMessageList = new ArrayList<String>();
        // VMO連携するかどうかの判断とVMOへの送信
        if ("1"
                .equals(ConfigurationAccess
                        .getConfig("vmo_cooperation_client"))) {
            try {
                // An empty string means success; any other text is an error message.
                String keeperResult = VmoUtil.sendRegistKeeper((keeperBean));
                // Kept for the joined message.
                errorMessageList.add(keeperResult);

                // 飼い主のVMO送信でエラーが発生した場合は、動物のVMO送信処理を中止する
                if ("".equals(keeperResult)) {
                    // Only after the keeper was sent without error.
                    String animalResult = VmoUtil.sendRegistAnimal(
                            animalBean, keeperBean, false);
                    // Kept for the joined message.
                    errorMessageList.add(animalResult);
                }
            }   catch (Exception e) {
                // A timeout gets its own message and is logged.
                if (e instanceof SocketTimeoutException) {
                    // 接続タイムアウトの場合
                    errorMessageList.add(KikiApplication.Message
                            .getMessage("Error_Fail_Vmo_ConnectionTimeOutError"));
                    // Timeout logged.
                    LogUtil.getInstance().AppLog
                            .error(KikiApplication.Message
                                    .getMessage("Log_FailRequestTimeOut"),
                                    e.getMessage(), e);
                } else if (e instanceof SQLException
                        || e instanceof ApiException) {
                    // SQL and API exceptions get the generic message without logging.
                    errorMessageList.add(KikiApplication.Message
                            .getMessage("Error_Fail_Vmo_Message"));
                } else {
                    // Any other exception gets the generic message.
                    errorMessageList.add(KikiApplication.Message
                            .getMessage("Error_Fail_Vmo_Message"));
                    // And is logged.
                    LogUtil.getInstance().AppLog
                            .error(KikiApplication.Message
                                    .getMessage("Log_Fail_Vmo_Message"),
                                    e.getMessage(), e);
                }
            }
        } // else VMO連携しない設定ならVMO連携処理は行わない
        // Empty results are skipped, and the rest are joined with the line-break message. For
        // example ["", "X"] gives "X", and ["A", "B"] gives A, the separator, then B.
        String errorMessage = "";
        // Each collected result in order.
        for (String message : errorMessageList) {
            // Skips empty results, which mean success.
            if (message.length() <= 0) {
                // Moves on to the next result.
                continue;
            }
            // The separator goes only between messages.
            if (errorMessage.length() > 0) {
                // Adds the line-break message.
                errorMessage += KikiApplication.Message
                        .getMessage("Common_Changeline");
            }
            // Appends the message.
            errorMessage += message;
        }
        // An empty string means no cooperation error.
        return errorMessage;
    }

    /**
     * エラーダイアログを表示し、受付一覧画面へ遷移する
     * 
     * @param message エラーメッセージ
     */
    private void showErrorDialogAndThenTransition(String message) {
        // ダイアログを閉じた後、受付一覧画面に遷移
        Stage dialogStage = new Stage();

        // Replaced by the handler on the next line.
        EventHandler<ActionEvent> action = null;
        // Closing the alert reopens the reception list.
        action = new EventHandler<ActionEvent>() {
            // Runs when the alert is dismissed.
            @Override
            public void handle(ActionEvent event) {
                // Closes the alert stage.
                dialogStage.close();
                // The reception list view.
                ReceptListView view = new ReceptListView();
                // Opens the reception list again.
                view.showReceptList();
            }
        };
        // エラーメッセージを表示
        alertDialog(dialogStage, getStageName(), message, action);
    }

    /**
     * 契約番号・種類コードをもとにラベルを取得する
     * 
     * @param targetContractNo 対象の契約番号
     * @param species 種類のコード
     * @return ラベル
     */
    private String getSpeciesLabel(final String targetContractNo,
            final int species) {
        // 契約番号と種類コードの組み合わせで検索
        String speciesLabel =
                mSpeciesLabelMap.get(targetContractNo + species);
        // Contract number and code joined as text are tried first; for example "123" and 5 give
        // "1235", then "5" alone. Returns null if neither exists.
        if (speciesLabel == null) {
            // 見つからないときは種類コードのみで検索
            speciesLabel = mSpeciesLabelMap.get(Integer.toString(species));
        }
        // May be null when neither key is present.
        return speciesLabel;
    }

    private void eparkAppointmentDeleteAction(Stage dialogStage,
            ReceptListBean receptListBean, ActionEvent event) {
        // Audit START names the pressed button.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
        // 自動更新停止
        stopAutoUpdate();
        // Closes the dialog before the work starts.
        dialogStage.close();
        // Failures roll back the local connection and show the cancel error.
        try {
            // 予約の取得
            EparkAppointmentModel eparkAppointmentModel =
                    new EparkAppointmentModel();
            // The row's animal ID field holds the appointment key for these rows.
            EparkAppointmentBean eparkAppointmentBean =
                    eparkAppointmentModel
                            .getEparkAppointmentKeyEparkId(String.valueOf(receptListBean
                                    .getAnimalId()), true);
            // The remote copy is read and written to the local table first, so local data matches
            // before the delete flag is set.
            JSONObject eparkAppointmentJson =
                    eparkAppointmentModel.getPcs(eparkAppointmentBean.getId(),
                            KikiApplication.LoginUser.getHospitalId());
            // The ETag is read from the "__metadata" entry.
            String eTag = (String) eparkAppointmentJson.get("__metadata");
            // Writes the remote copy into the local table.
            eparkAppointmentModel.update(eparkAppointmentJson);
            // 削除フラグ更新
            try {
                // Remote update parameters.
                LinkedHashMap<String, Object> params =
                        new LinkedHashMap<String, Object>();
                // Delete flag set to 1.
                params.put("deleteFlag", 1);
                // Sent with the ETag that was just read.
                eparkAppointmentModel.updatePcsInfo(eparkAppointmentBean.getId(), eTag,
                        params);
            } catch (ApiException apiEx) {
                // 412 means someone else changed it; the lock message is shown and nothing is
                // deleted locally.
                if (apiEx.getCode().equals(String
                        .valueOf(412))) {
                    // 楽観ロックエラー
                    alertDialog("mainStage", KikiApplication.Message
                            .getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    // Returns without deleting.
                    return;
                } else {
                    // Other API errors go to the outer catch.
                    throw apiEx;
                }
            }

            // 予約の削除
            EparkAppointmentBean updateEparkAppointmentBean=eparkAppointmentModel.getEparkAppointmentKeyEparkId(receptListBean.getAnimalId(), true);
            // Read again after the update, then deleted locally; the "0" argument is passed as it
            // stands.
            eparkAppointmentModel.deleteInfo(KikiApplication.LoginUser.getHospitalId(),
                    updateEparkAppointmentBean.getId(),
                    "0");
            // コミット
            CommonDBAccessor
                    .connectionCommit(KikiApplication.getConnection());
            // Saves the sort before reloading.
            setSortCondition();
            // Reloads so the deleted appointment disappears.
            updateReceptList();
        } catch (Exception e) {
            // ロールバック
            try {
                // Rolls back the local connection.
                CommonDBAccessor.connectionRollback(KikiApplication
                        .getConnection());
            } catch (SQLException se) {
                // A rollback failure is only logged.
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message
                                .getMessage("Log_FailOperateDB"),
                                se.getMessage(), se);
            }
            // エラー表示
            alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailCancel"),
                    e);
            // Returns; the finally block still resumes auto-update.
            return;
        } finally {
            // 自動更新開始
            startAutoUpdate();
        }
        // Audit END only on success.
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    private void receptCancelAction(final Stage dialogStage,
            final ReceptListBean bean, final ActionEvent event) {
        // Audit START names the pressed button.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));

        // 自動更新停止
        stopAutoUpdate();
        // Closes the dialog before the cancel starts.
        dialogStage.close();

        // Failures roll back and show the cancel error.
        try {
            // リクエストデータ：受付情報取得
            String karteId = bean.getKarteId();
            // Fresh ETag read just before the request.
            String eTagKarte = ReceptListModel.getKarteInfo(karteId);
            // Latest record, also used later for the result file.
            ReceptInfoBean receptInfoBean =
                    mReceptInfoModel.getReceptInfo(karteId);

            // 状態チェック
            boolean checkStatus =
                    ReceptListModel.checkStatus(bean.getKarteStatus(),
                            receptInfoBean);
            // A status change since the list loaded shows an alert and reloads.
            if (!checkStatus) {
                // Alert that the status changed.
                DialogManager.alertDialog("mainStage",
                        KikiApplication.Message
                                .getMessage("Error_FailReceptListCheckStatus"));
                // Saves the sort before reloading.
                setSortCondition();
                // Reloads so the user sees the current status.
                updateReceptList();
                // Returns without cancelling.
                return;
            }

            // リクエストデータの作成
            JSONObject requestJson = new JSONObject();
            // リクエストデータ：共通項目
            JSONObject commonJson = CommonUtil.getBusinessProcessCommon();
            // Common block.
            requestJson.put("Common", commonJson);
            // 受付情報（bp要求仕様）
            JSONObject requestReceptInfo = new JSONObject();
            // The karte ID goes in the body as well as the URL.
            requestReceptInfo.put("id", karteId);
            // ETag for the lock check.
            requestReceptInfo.put("etag", eTagKarte);
            // Reception block.
            requestJson.put("receptInfo", requestReceptInfo);

            // 受付取消API
            JSONObject result = null;
            try {
                // The URL ends with the karte ID.
                result = KikiApplication.KikiDao.callBussinessApi(
                        KikiApplication.getAuthInfo(),
                        "bp/receptcancel/" + karteId,
                        requestJson);
            } catch (ApiException apiEx) {
                // 400 with the known message means medical records exist; any other 400 is
                // rethrown.
                if (apiEx.getCode().equals(String
                        .valueOf(400))) {
                    // 診療情報が存在し削除に失敗した場合
                    JSONObject response =
                            (JSONObject) new JSONParser()
                                    .parse(apiEx.getMessage());
                    // Matched against the localized message text.
                    if (response.get("message") != null
                            && response.get("message")
                                    .equals(KikiApplication.Message
                                            .getMessage("Receptlist_Response_Message_Cancel_MedicalExist_DeleteError"))) {
                        // Alert that medical records exist.
                        alertDialog(
                                "mainStage",
                                KikiApplication.Message
                                        .getMessage("Receptlist_Action_Message_Cancel_MedicalExist_DeleteError"));
                        // Returns without cancelling.
                        return;
                    } else {
                        // Other 400 errors go to the outer catch.
                        throw apiEx;
                    }
                } else if (apiEx.getCode().equals(String
                        .valueOf(412))) {
                    // 楽観ロックエラー
                    alertDialog("mainStage", KikiApplication.Message
                            .getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    // 412 lock conflict returns after its alert.
                    return;
                } else if (apiEx.getCode().equals(String
                        .valueOf(500))) {
                    // レスポンスボディに登録されているコードが500
                    if (String.valueOf(500)
                            .equals(CommonUtil.getApiResponseBodyCode(apiEx))) {
                        // For a 500, a body code of 500 asks the user to contact a manager;
                        // otherwise the user is told to retry.
                        alertDialog(
                                "mainStage",
                                KikiApplication.Message
                                        .getMessage("Error_FailCancel_ContactManager"),
                                apiEx);
                        // Returns after the manager message.
                        return;
                    }
                    // HTTPステータスコードが500
                    alertDialog(
                            "mainStage",
                            KikiApplication.Message
                                    .getMessage("Error_FailCancel_SuggestRetry"),
                            apiEx);
                    // Returns after the retry message.
                    return;
                } else {
                    // Other API errors go to the outer catch.
                    throw apiEx;
                }
            }

            // レスポンスデータ：受付情報
            JSONObject responseReceptInfo =
                    (JSONObject) result.get("receptInfo");

            // 受付情報更新
            ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
            // Copies the response fields into a new bean. Date fields are then parsed again from
            // text below.
            CommonUtil.setJsonToBean(responseReceptInfo, receptInfoResultBean);
            // 日付をDate型に変換
            SimpleDateFormat timestampFormat =
                    new SimpleDateFormat(
                            KikiApplication.Message
                                    .getMessage("Common_Timestamp_Pcs_Format"));
            // Status date.
            receptInfoResultBean.setKarteStatusDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("karteStatusDate"),
                            timestampFormat));
            // Reception time.
            receptInfoResultBean.setReceptionTime(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("receptionTime"),
                            timestampFormat));
            // Medical care date.
            receptInfoResultBean.setMedicalCareDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("medicalCareDate"),
                            timestampFormat));
            // Inspection date.
            receptInfoResultBean.setInspectionDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("inspectionDate"),
                            timestampFormat));
            // Dispensing date.
            receptInfoResultBean.setDispensingDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("dispensingDate"),
                            timestampFormat));
            // Trimming date.
            receptInfoResultBean.setTrimmingDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("trimmingDate"),
                            timestampFormat));
            // Specific entered date.
            receptInfoResultBean.setSpecificEnteredDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("specificEnteredDate"),
                            timestampFormat));
            // The response key here is "accountCloseDate".
            receptInfoResultBean.setAccountClosedDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("accountCloseDate"),
                            timestampFormat));

            // Saves the cancelled record locally.
            mReceptInfoModel.updateReceptInfo(receptInfoResultBean);

            // レスポンスデータ：変更された予約情報
            if (result.get("appointment") != null) {
                // Appointment changes in the response are written to the local table.
                JSONObject responseAppointment =
                        (JSONObject) result
                                .get("appointment");
                // Model for appointments.
                AppointmentModel appointmentModel = new AppointmentModel(
                        KikiApplication.getAuthInfo());
                // Writes the appointment JSON locally.
                appointmentModel.updateToDBFromJSON(responseAppointment);
            }

            // レスポンスデータ：変更されたanicomGo予約情報
            if (result.get("anicomGoAppointment") != null) {
                // Second appointment kind, handled the same way.
                JSONObject responseAppointment =
                        (JSONObject) result
                                .get("anicomGoAppointment");
                // Model for this appointment kind.
                AnicomGoAppointmentModel anicomGoAppointmentModel =
                        new AnicomGoAppointmentModel(
                                KikiApplication.getAuthInfo());
                // Writes its JSON locally.
                anicomGoAppointmentModel
                        .updateToDBFromJSON(responseAppointment);
            }


            // レスポンスデータ：変更されたanicomGo予約問診情報
            if (result.get("anicomGoAppointmentInterviews") != null) {
                // Interview rows come as an array and are written one by one.
                JSONArray responseInterviews =
                        (JSONArray) result
                                .get("anicomGoAppointmentInterviews");
                // Model for interview rows.
                AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel =
                        new AnicomGoAppointmentInterviewModel(
                                KikiApplication.getAuthInfo());
                // Each element is cast to a JSON object.
                for (Object interview : responseInterviews) {
                    // Writes each interview locally.
                    anicomGoAppointmentInterviewModel
                            .updateToDBFromJSON((JSONObject) interview);
                }
            }

            // コミット
            CommonDBAccessor
                    .connectionCommit(KikiApplication.getConnection());
            // Saves the sort before reloading.
            setSortCondition();
            // Reloads after the commit.
            updateReceptList();

            // IDEXXファイル作成
            CooperateWithIdexx.createFileWithAlertDialog(IdexxDefineConst.FileType.OUT,
                    receptInfoBean, "mainStage");

        } catch (Exception e) {
            // ロールバック
            try {
                // Rolls back the local connection.
                CommonDBAccessor.connectionRollback(KikiApplication
                        .getConnection());
            } catch (SQLException se) {
                // A rollback failure is only logged.
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message
                                .getMessage("Log_FailOperateDB"),
                                se.getMessage(), se);
            }
            // エラー表示
            alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailCancel"),
                    e);
            // Returns; the finally block still resumes auto-update.
            return;
        } finally {
            // 自動更新開始
            startAutoUpdate();
        }
        // Audit END only on success.
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    private void paymentCancelAction(final Stage dialogStage,
            final String eTagKarte, final ReceptInfoBean receptInfoBean,
            final ActionEvent event) {
        // Audit START names the pressed button.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
        // Closes the dialog, then cancels using the values read before it opened.
        dialogStage.close();
        // Runs the payment cancel.
        executePaymentCancel(eTagKarte, receptInfoBean);
        // Audit END after the cancel returns.
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    /**
     * Refresh callback given to the completion handler.
     */
    private void completeRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        // The four refresh callbacks are identical: save the sort, then reload.
        updateReceptList();
    }

    /**
     * Refresh callback given to the payment handler.
     */
    private void paymentRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        // Reloads the rows.
        updateReceptList();
    }

    /**
     * Refresh callback given to the examination handler.
     */
    private void examineRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        // Reloads the rows.
        updateReceptList();
    }

    /**
     * Refresh callback given to the reception handler.
     */
    private void receptRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        // Reloads the rows.
        updateReceptList();
    }

    private void onCompleteAction(final Stage dialogStage,
            final ReceptListBean bean, final ActionEvent event) {
        // Closes the confirmation dialog first.
        dialogStage.close();
        // Linking is checked only after confirmation. Unlinked rows open the linking screen with
        // button 6.
        if (isAnimalTied(bean)) {
            // Completes a linked row.
            completeExecute(bean);
        } else {
            // Opens linking with button 6.
            showAnimalTying(bean, 6);
        }
    }

    private void onPaymentAction(final Stage dialogStage,
            final ReceptListBean bean, final ActionEvent event) {
        // Closes the confirmation dialog first.
        dialogStage.close();
        // Unlinked rows open the linking screen with button 5.
        if (isAnimalTied(bean)) {
            // Pays a linked row.
            paymentExecute(bean);
        } else {
            // Opens linking with button 5.
            showAnimalTying(bean, 5);
        }
    }

    private void onExamineAction(final Stage dialogStage,
            final ReceptListBean bean, final int mode, final ActionEvent event) {
        // Closes the confirmation dialog first.
        dialogStage.close();
        // The examine button ID (1 to 4) is passed to linking as well.
        if (isAnimalTied(bean)) {
            // Examines a linked row.
            examineExecute(bean, mode);
        } else {
            // Opens linking with that button ID.
            showAnimalTying(bean, mode);
        }
    }

    private void createMenuAction(final int button, final ReceptListBean bean,
            ActionEvent t) {
        // 監査ログ開始出力
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (CheckMenuItem) t.getSource()));

        // 各ボタンで処理分け
        switch (button) {
            // 受付
            case 0:
                // Menu index 0 is reception, 1 to 4 examine with that button ID, 5 payment, 6
                // completion, 7 cancel and 8 stay/discharge.
                onReceptClick(bean);
                // End of reception.
                break;
            // 診察１
            case 1:
                // Examine with button 1.
                onExamineClick(bean, 1);
                // End of button 1.
                break;
            // 終了ボタン
            case 6:
                // Completion.
                onCompleteClick(bean);
                // End of completion.
                break;
            // 取消
            case 7:
                // Cancel, routed by status.
                onCancelClick(bean);
                // End of cancel.
                break;
            // 会計
            case 5:
                // Payment.
                onPaymentClick(bean);
                // End of payment.
                break;
            // 診察２
            case 2:
                // Examine with button 2.
                onExamineClick(bean, 2);
                // End of button 2.
                break;
            // 診察３
            case 3:
                // Examine with button 3.
                onExamineClick(bean, 3);
                // End of button 3.
                break;
            // 診察４
            case 4:
                // Examine with button 4.
                onExamineClick(bean, 4);
                // End of button 4.
                break;
            // Index 8.
            case 8:
                // Stay or discharge.
                onStayDischargeClick(bean);
                // End of index 8.
                break;
            // Any other index.
            default:
                // Does nothing.
                break;
        }

        // 画面の更新
        updateReceptList();

        // 監査ログ終了出力
        LogUtil.getInstance().AuditLog
                .info("[END]",
                        LogUtil.getActionName(mTitle,
                                (CheckMenuItem) t.getSource()),
                        "status=" + button);
    }


    /**
     * [作成内容]
     * 操作ボタンカラムにボタンを描画
     *
     * @param param カラム情報
     * @return 操作ボタンカラム
     */
    private TableCell createOperationButtonCell(final TableColumn param) {

        // A new button pair is built on every render, so the labels and handlers always match the
        // row's current status.
        TableCell<ReceptListTableViewData, ReceptListBean> cell =
                new TableCell<ReceptListTableViewData, ReceptListBean>() {
                    // Runs whenever the cell is bound to another row or emptied.
                    @Override
                    public void updateItem(ReceptListBean item, boolean empty) {
                        // Trace log marking the start of this cell's render.
                        LogUtil.getInstance().AppLog.exam(
                                "操作ボタンカラム作成：開始", "");

                        // A null item means an empty cell.
                        if (item != null) {
                            // Captured by the click handlers below.
                            int status = item.getKarteStatus();

                            // Holds both buttons.
                            HBox box = new HBox();

                            // Labelled with the status's default action.
                            Button btn =
                                    new Button(KikiApplication.Message
                                            .getMessage(getOperationButtonDefaultName(status)));
                            // The menu button shows the triangle text.
                            Button menu = new Button(
                                    KikiApplication.Message.getMessage("Common_Triangle"));

                            // 状態3・5・7の場合はコマンドなしの表示にする
                            if (status == 3
                                    || status == 5
                                    || status == 7) {
                                // Statuses 3, 5 and 7 get the no-command style; a click on their
                                // main button falls to the switch default and only reloads.
                                btn.getStyleClass().add(
                                        "detail-operate-left-button-no-command");
                                // Right button style for these statuses.
                                menu.getStyleClass()
                                        .add("detail-operate-right-button-no-command");
                            } else {
                                // Normal style for the left button.
                                btn.getStyleClass().add(
                                        "detail-operate-left-button");
                                // Normal style for the right button.
                                menu.getStyleClass().add(
                                        "detail-operate-right-button");
                            }

                            // 71 plus 20 fits the 91-pixel box.
                            box.setPrefWidth(91);
                            // Main button width.
                            btn.setPrefWidth(71);
                            // Menu button maximum width.
                            menu.setMaxWidth(20);

                            // Audit START and END are written for any mouse button; the action and
                            // reload run only for a left click.
                            btn.setOnMouseClicked(e -> {
                                // Audit START names the button.
                                LogUtil.getInstance().AuditLog
                                        .info("[START]",
                                                LogUtil.getActionName(mTitle,
                                                        (Button) e.getSource()));

                                // 左クリックのみ動作
                                if (e.getButton() == MouseButton.PRIMARY) {
                                    // Status decides the action: 0, 9 and 10 reception; 1 examine
                                    // with button 1; 2, 4, 8, 21, 22 and 23 payment; 6 completion;
                                    // any other status does nothing.
                                    switch (status) {
                                        // Status 0.
                                        case 0:
                                        // Status 9.
                                        case 9:
                                        // Status 10.
                                        case 10:
                                            // Reception, or linking for unlinked rows.
                                            onReceptClick(item);
                                            // End of reception.
                                            break;
                                        // Status 1.
                                        case 1:
                                            // Examine with button 1.
                                            onExamineClick(item, 1);
                                            // End of examine.
                                            break;
                                        // Status 2.
                                        case 2:
                                        // Status 4.
                                        case 4:
                                        // Status 8.
                                        case 8:
                                        // Status 21.
                                        case 21:
                                        // Status 22.
                                        case 22:
                                        // Status 23.
                                        case 23:
                                            // Payment.
                                            onPaymentClick(item);
                                            // End of payment.
                                            break;
                                        // Status 6.
                                        case 6:
                                            // Completion.
                                            onCompleteClick(item);
                                            // End of completion.
                                            break;
                                        // Any other status does nothing.
                                        default:
                                    }

                                    // Reloads even while a confirmation dialog opened above is
                                    // still waiting; the confirmed action reloads again.
                                    updateReceptList();
                                }

                                // Audit END records the status.
                                LogUtil.getInstance().AuditLog.info(
                                        "[END]", LogUtil
                                                .getActionName(mTitle,
                                                        (Button) e.getSource()),
                                        "status=" + status);
                            });

                            // One shared menu field: any open menu is hidden before a new one is
                            // built for this row and shown at the mouse position.
                            menu.setOnMouseClicked(e -> {
                                // 左クリックのみ動作
                                if (e.getButton() == MouseButton.PRIMARY) {
                                    // A menu from another row may still be open.
                                    if (mContextMenu != null
                                            && mContextMenu.isShowing()) {
                                        // Hides it.
                                        mContextMenu.hide();
                                    }

                                    // Built fresh for this row's current status.
                                    mContextMenu = createMenu(item);

                                    // Shown at the mouse's screen position.
                                    mContextMenu.show(menu, e.getScreenX(),
                                            e.getScreenY());
                                }
                            });

                            // Main button first, then the menu button.
                            box.getChildren().addAll(btn, menu);

                            // Centred.
                            box.setAlignment(Pos.CENTER);
                            // The pair becomes the cell graphic.
                            setGraphic(box);
                        } else {
                            // Clears a recycled empty cell.
                            setGraphic(null);
                        }

                        // Trace log marking the end of this cell's render.
                        LogUtil.getInstance().AppLog.exam(
                                "操作ボタンカラム作成：終了", "");

                    };
                };

        // Shared list-row styling.
        cell.getStyleClass().add("listitem");
        // Centred.
        cell.setAlignment(Pos.CENTER);

        // The configured cell goes back to the column's cell factory.
        return cell;
    }

}
