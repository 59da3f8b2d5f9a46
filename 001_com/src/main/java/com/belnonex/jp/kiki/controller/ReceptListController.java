package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptListTypeDefine;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReadWaonCardTask;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateEvent;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateHandler;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import java.net.URL;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;

/**
 * ReceptList画面Controllerクラスです。
 *
 */
public class ReceptListController extends KikiBaseController implements Initializable  {
	/** 日付フォーマット  */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /** 日付フォーマット（言語毎）  */
    private static final String DISPLAY_DATE_FORMAT = KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format");

    /** ステータスアイコンキャッシュ */
    private static Map<Integer, Image> mStatusIconCache = new HashMap<Integer, Image>();
    /** 入院アイコン */
    private static Image mHospitalizationIcon = null;
    /** 初診アイコン */
    private static Image mFirstVisitIcon = null;
    /** メールアイコン幅 */
    private static final int MAIL_ICON_WIDTH = 39;
    /** メールアイコン高さ */
    private static final int MAIL_ICON_HEIGHT = 30;

    /** フォーマッタ */
    private Format mFormatter = null;

	/** AnchorPane ReceptPane タグ */
	@FXML private AnchorPane mAnchorReceptPane;

	/**  mLabel 来院状況一覧 タグ */
	@FXML private Label mVisitSituationListLabel;

	/** Button 新規受付 */
	@FXML private EnterKeyEnableButton mNewReceptButton = new EnterKeyEnableButton();
	/** 表示日付 */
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
	/** CheckBox 予約済み */
	@FXML private EnterKeyEnableCheckBox mReserved;
	/** CheckBox 受付済み */
	@FXML private EnterKeyEnableCheckBox mRecepted;
	/** CheckBox 診察中 */
	@FXML private EnterKeyEnableCheckBox mExaminating;
	/** CheckBox 検査 */
	@FXML private EnterKeyEnableCheckBox mInspection;
	/** CheckBox 調剤 */
	@FXML private EnterKeyEnableCheckBox mDispensing;
	/** CheckBox トリミング */
	@FXML private EnterKeyEnableCheckBox mTrimming;
	/** CheckBox 支払い待ち */
	@FXML private EnterKeyEnableCheckBox mWaitPayment;
	/** CheckBox 明細作成済み*/
	@FXML private EnterKeyEnableCheckBox mDetailMaking;
	/** CheckBox 支払い中 */
	@FXML private EnterKeyEnableCheckBox mPaying;
	/** CheckBox 会計済み */
	@FXML private EnterKeyEnableCheckBox mPayed;
	/** CheckBox 入院動物 */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimal;
	/** CheckBox 入院動物、その他 */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimalNone;
	/** Label 現在の診療担当者 */
	@FXML private Label mCurrentDoctorLabel;
	/** ComboBox 現在の診療担当者 */
	@FXML private ComboBox<String> mSelectDoctor;

	/**  mLabel 診断担当者 動的リスト */
	private ArrayList<String[]> mDoctorList = new ArrayList<String[]>();
	/**  TableView用 診療担当者 動的リスト */
	private ArrayList<String[]> mDoctorListTableView = new ArrayList<String[]>();
	/** TableView 一覧 */
	@FXML protected TableView<ReceptListTableViewData> mReceptList;
	/** 操作ボタン列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mOperationButtonColumn;
	/** カルテ　カルテNo.列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mKarteNoColumn;
	/** カルテ　飼い主名列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mKeeperNameColumn;
	/** カルテ　飼主属性列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListTypeDefine> mKeeperPropertyColumn;
	/** カルテ　動物名列 */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mAnimalNameColumn;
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
	/** カルテ　メール */
	@FXML private TableColumn<ReceptListTableViewData,ReceptListBean> mMailColumn;

	/** 来院リスト */
	private ArrayList<ReceptListBean> mReceptListBean = new ArrayList<ReceptListBean>();

	/** 動物事前登録ボタン */
	@FXML private EnterKeyEnableButton mPreRegistButton;

	/** 職業動的リスト */
	private ArrayList<String[]> mJobList = new ArrayList<String[]>();
	/** 来院理由動的リスト */
	private ArrayList<String[]> mVisitReasonList = new ArrayList<String[]>();
	/** リロードボタン */
	@FXML private EnterKeyEnableButton mReloadBtn;
	/** ステージ */
	private Stage mDialogStage = null;
	/** 飼い主種別マップ */
	private HashMap<String,String> mOwnerTypeList = new HashMap<String,String>();
	/** 動物種別マップ */
	private HashMap<String,String> mPatientTypeList = new HashMap<String,String>();
	/** ツールチップユーティリティクラス */
	private TooltipUtil mTooltipUtil = new TooltipUtil();
	/** テーブルのコンテキストメニュー */
	private ContextMenu mContextMenu = null;

	/** カルテ情報モデルクラス */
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

    /** 動物種属性名マップ */
    private Map<String,String> mSpeciesLabelMap;

    /** カルテ番号プレフィックスマップ */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** 削除済ユーザー */
    private static final String DELETED_USER = "Receptlist_Action_Message_Payment_Cancel_Deleted_User";
    
    /** PUSH通知フラグ */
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
		try {
	        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// The base class is initialized before the first audit entry that uses mTitle.
			super.initialize(location, resources);

	        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
			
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
	    		// The map is created before the fetch, so a failed fetch leaves it empty, not
	    		// null.
	    		mSpeciesLabelMap = new HashMap<String,String>();
	        	ArrayList<MasterItemBean> speciesList = MasterModel.getItemList("species", null, null, -1, false, false, true);
	        	for (MasterItemBean item : speciesList) {
	        		if (item.getUnitedFlag() == 0) {
		        		// A non-united item gets a key that also involves its target contract
		        		// number. A united item (flag not 0) is keyed by its item id alone, so
		        		// lookups must build the key the same way.
		        		mSpeciesLabelMap.put(item.getTargetContractNo() + item.getItemId(), item.getLabel());
	        		} else {
		        		mSpeciesLabelMap.put(Integer.toString(item.getItemId()), item.getLabel());
	        		}
	        	}
	        } catch (Exception e) {
	            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
	        }

	        // This is deferred until after initialize returns, so the focus request runs once the
	        // screen is built.
	        Platform.runLater(new Runnable() {
				@Override
				public void run() {
					mHeaderController.requestFocusCrossSearch();
				}
	        });

	        // This listener is added only after setRightPane has restored the saved order, so the
	        // restore does not save the order again. From here on, every column change is saved as
	        // the list of column user data, which must be String ids.
	        mReceptList.getColumns().addListener(new ListChangeListener<TableColumn<ReceptListTableViewData, ?>>() {
				@Override
				public void onChanged(Change<? extends TableColumn<ReceptListTableViewData, ?>> chg) {
					ArrayList<String> columnList = new ArrayList<String>();
					for (TableColumn<ReceptListTableViewData, ?> column : chg.getList()) {
						columnList.add((String)column.getUserData());
					}
					KikiApplication.LoginUser.setReceptColumnOrder(columnList);
				}
			});

			// WAON連携を行う場合のカード読み取り処理
			if(KikiApplication.isWaonIdOption() && KikiApplication.isWaonClient()){
				// The card-reading task is created once and then shared. The
				// CardReaderStateHandler is registered only on that first creation, so showing
				// this screen again does not register a second handler.
				if(KikiApplication.getReadWaonCardTask() == null){
					KikiApplication.setReadWaonCardTask(new ReadWaonCardTask());
					// イベントリスナを設定
					KikiApplication.getStage("mainStage").addEventHandler(CardReaderStateEvent.EVENT_TYPE, new CardReaderStateHandler(this));
					// The first read runs after 1 second. Each later read starts 1 second after
					// the previous one ends, because this is a fixed delay, not a fixed rate.
					KikiApplication.getReadWaonCardService().scheduleWithFixedDelay(KikiApplication.getReadWaonCardTask(), 1, 1, TimeUnit.SECONDS);
				} else if(KikiApplication.getReadWaonCardService().isShutdown()) {
					KikiApplication.restartReadWaonCardService();
					KikiApplication.getReadWaonCardService().scheduleWithFixedDelay(KikiApplication.getReadWaonCardTask(), 1, 1, TimeUnit.SECONDS);
					// 処理フラグをOFFにする
					CardReaderStateHandler.setProcFlag(false);
				}
			}else{
				// With WAON off, an existing task means the service is running, so it is stopped.
				// The task itself is kept, so turning WAON on again goes through the isShutdown
				// branch.
				if(KikiApplication.getReadWaonCardTask() != null){
					KikiApplication.getReadWaonCardService().shutdownNow();
				}
			}

			// This runs once after initialize returns. It acts only when another screen handed
			// over a karte. The e-park and the other appointment check are independent, so both
			// can call receptExecute. The handed-over karte is cleared afterwards so it is not
			// processed twice.
			Platform.runLater(()->{
				// 引き継がれたカルテ情報がある場合のみ処理する
				ReceptInfoBean receptInfoBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
				if(receptInfoBean == null) return;

				//該当予約の診療開始
				int prevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

				//e-park
				if(StringUtils.isNotEmpty(KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId())&&
						KikiApplication.LoginUser.getShiftDisplayBean().getReceptListButtonId() == 0 &&
						(244 == prevDispId || 105 == prevDispId)){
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

			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
		}finally{
			// The end of initialization is logged even if a step above throws.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * PUSH通知フラグを取得する
	 *
	 */
	private void setPushNotificationFlag() {
		try {
			HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
			HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(12);
			// The flag changes only when a non-empty value is returned. A value that does not
			// parse as an int is caught below, and the flag stays 0.
			if (hospitalDetailBean != null && !CommonUtil.strIsEmpty(hospitalDetailBean.getKindValue())) {
				// ＰＣＳから取得した値をセットする
				mPushNotificationFlag = Integer.parseInt(hospitalDetailBean.getKindValue());
			}
		} catch (Exception e) {
	        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPCSHospitalDetail"), e.getMessage(), e);
		}
	}

	/**
	 * 左ペインを設定します。
	 */
	public void setLeftPane () {
		StringBuilder alertMseeage = new StringBuilder();
		// ステータスCheckBoxにログインユーザーの設定値を反映
		mReserved.selectedProperty().set(KikiApplication.LoginUser.isReserved());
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
			// If the fetch fails, mDoctorList keeps its earlier content (empty on first use), so
			// the combo holds only the not-selected row.
			mDoctorList = StaffModel.getDoctor();
		}catch(Exception e){
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetDoctorList"));
			alertMseeage.append('\n');
		}
		mSelectDoctor.getItems().clear();
		//TableView用に複製
		mDoctorListTableView = (ArrayList<String[]>)mDoctorList.clone();
		//空白一行を先頭に挿入
		mDoctorListTableView.add(0, new String[] {"" ,"",""});
		// Id "0" is the not-selected entry. Combo item i is filled from mDoctorList index i, and
		// the selection listener relies on that to map an index back to a doctor id.
		mDoctorList.add(0, new String[] {"0", KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"),""});
		for(int i=0 ; i < mDoctorList.size(); i++){
			mSelectDoctor.getItems().add(i, mDoctorList.get(i)[1]);
		}
		// ログインユーザー（診療担当者について）を選択状態とする
		mSelectDoctor.getSelectionModel().select(CommonUtil.getIndexMasterList(mDoctorList, KikiApplication.LoginUser.getCurrentDoctorId()));
		//種属性の一覧をセット
		try {
			createTypeList();
		} catch (Exception e1) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alertMseeage.append('\n');
		}
		//カレンダー表示処理
		mCalendar = new PopUpCalendar();
		String receptionDate = KikiApplication.LoginUser.getReceptDate();
		// A saved reception date in yyyy-MM-dd is restored. If it cannot be parsed, mSelectDate
		// keeps the time it was created with, and nothing is saved back.
		if (null != receptionDate && receptionDate.length() > 0) {
			try {
				mSelectDate.setTime((new SimpleDateFormat(DATE_FORMAT)).parse(receptionDate));
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
			}
		} else {
			// With no saved date, the business-hour today is shown and saved, so the next visit
			// reuses it.
			mSelectDate.setTime(HospitalBusinessHour.getToday());
			KikiApplication.LoginUser.setReceptDate( (new SimpleDateFormat(DATE_FORMAT)).format(mSelectDate.getTime()));
		}
		// The label uses the pattern for the current language, while the stored date always uses
		// DATE_FORMAT.
		mSelectDateLabel.setText((new SimpleDateFormat(DISPLAY_DATE_FORMAT, KikiApplication.Message.getLocale())).format(mSelectDate.getTime()));

		mCalendar.setValue(mSelectDate.getTime());
		//カレンダーに変更があった場合の処理
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				//自動更新の停止
				try {
					// Auto update stops first so it does not run while the date changes. The
					// finally block restarts it even if the refresh throws.
					stopAutoUpdate();

					// The new date is stored in mSelectDate and in the login user, and the label
					// is updated, all before the list is refreshed.
					mSelectDate.setTime(mCalendar.getValue());
					KikiApplication.LoginUser.setReceptDate((new SimpleDateFormat(DATE_FORMAT)).format(mSelectDate.getTime()));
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
		// This listener is added after setValue above, so setting the initial date does not
		// refresh the list.
		mCalendar.valueProperty().addListener(listener);
		mCalendarPane.getChildren().addAll(mCalendar);
		// This listener is added after the initial select, so selecting the login user's doctor
		// does not start a refresh. A selection index of -1 has no entry in mDoctorList.
		mSelectDoctor.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> ov, String oldVal, String newVal) {
				LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ReceptList_Label_CurrentDoctor")));
				try {
					//自動更新の停止
					stopAutoUpdate();
					// Element [0] is the doctor id. For the not-selected row it is "0".
					KikiApplication.LoginUser.setCurrentDoctorId(mDoctorList.get(mSelectDoctor.getSelectionModel().getSelectedIndex())[0]);
					//ソート条件の引き継ぎ
					setSortCondition();
					//一覧の更新
					updateReceptList();
				} finally {
					//自動更新の開始
					startAutoUpdate();

					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ReceptList_Label_CurrentDoctor")), "doctorId=" + KikiApplication.LoginUser.getCurrentDoctorId());
				}
			}
		});
	}

	/**
	 * 右ペインを設定します。
	 */
	public void setRightPane() {

		StringBuilder alertMseeage = new StringBuilder();

		initTableView();

		// カラム表示順
		List<String> columnList = KikiApplication.LoginUser.getReceptColumnOrder();
		// Columns are rebuilt from the saved ids only. A column whose id is not in the saved list
		// is dropped, and saved ids that match no column are ignored. An empty saved list leaves
		// the table with no columns, while null keeps the order from the FXML.
		if (columnList != null) {
			List<TableColumn<ReceptListTableViewData, ?>> tempList = new ArrayList<TableColumn<ReceptListTableViewData, ?>>();
			for (String columnName : columnList) {
				for (TableColumn<ReceptListTableViewData, ?> tableColumn : mReceptList.getColumns()) {
					if (columnName.equals(tableColumn.getUserData())) {
						tempList.add(tableColumn);
						break;
					}
				}
			}
			// The columns are cleared and added again in the saved order. Each id is matched to
			// the first column with the same user data.
			mReceptList.getColumns().clear();
			for (TableColumn<ReceptListTableViewData, ?> tableColumn : tempList) {
				mReceptList.getColumns().add(tableColumn);
			}
		}

		//リスト更新
		updateReceptList();
		//自動でリスト更新
		autoUpdate();
		//エラーメッセージをアラートで警告
		if(alertMseeage.length() > 0) {
			alertDialog("mainStage", alertMseeage.toString());
		}

		//診療担当者コンボボックスをフォーカス移動の対象外にする
		mSelectDoctor.setFocusTraversable(false);

		// TableViewを押下した時にソート条件の引き継ぎを行う
		mReceptList.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				// Only primary-button clicks carry the sort condition over. Other buttons, such as
				// the context menu button, do not.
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
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNewReceptButton));

        // ソート条件引き継ぎ
        setSortCondition();

		// 更新停止
        stopAutoUpdate();
        // Both popup display ids are reset to 0 before the keeper registration screen opens. Auto
        // update is stopped here and is not restarted in this method.
        KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(0);
        KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(0);
        KeeperRegistView keeperRegistView = new KeeperRegistView();
        keeperRegistView.showKeeperRegist();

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
	        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Calendar")), mCalendar.getValue().toString());
			mCalendar.initiatePopUp();
			mCalendar.refreshLocale(KikiApplication.Message.getLocale());
			mCalendar.showPopup();
	        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Calendar")), mCalendar.getValue().toString());
		}
	}

}
