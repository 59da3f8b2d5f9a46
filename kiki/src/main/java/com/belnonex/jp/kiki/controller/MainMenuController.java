/*
 * Drives the main menu screen. Each button handler writes a START audit record, opens a view and
 * writes an END record. initialize hides, removes or disables buttons according to the logged-in
 * user's role, the group number, option flags, configuration values and offline mode. Screens
 * behind a security password do not open directly: the handler stores the target in mKindDisp and
 * hands this controller to SecurityPasswordInputDialogController as the AfterAuthCallback, and
 * callbackMethod later opens the view that mKindDisp names. That field is the only state carried
 * from a click to the callback, so it must be set before the dialog is shown. The log upload and
 * contact handlers chain their own dialogs and error alerts.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.util.AppLog;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogCollector;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AccountSettingView;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.CalendarByCourseView;
import com.belnonex.jp.kiki.view.CalendarWithDoctorView;
import com.belnonex.jp.kiki.view.CentralizedCustomerListView;
import com.belnonex.jp.kiki.view.CreateDailyAccountView;
import com.belnonex.jp.kiki.view.DealAccountSettingView;
import com.belnonex.jp.kiki.view.DepositNotPaymentView;
import com.belnonex.jp.kiki.view.DmSendSearchView;
import com.belnonex.jp.kiki.view.EnvironmentSettingView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.ExamFetchView;
import com.belnonex.jp.kiki.view.ExtExaminationListView;
import com.belnonex.jp.kiki.view.HospitalRegistView;
import com.belnonex.jp.kiki.view.InspectionReferenceSettingView;
import com.belnonex.jp.kiki.view.KarteSearchView;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.belnonex.jp.kiki.view.MailTemplateView;
import com.belnonex.jp.kiki.view.MasterMaintenanceView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.MedicalDetailSubjectAggregateView;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;
import com.belnonex.jp.kiki.view.MedicineEfficacyRegistView;
import com.belnonex.jp.kiki.view.MultiSearchView;
import com.belnonex.jp.kiki.view.OrderAssociationView;
import com.belnonex.jp.kiki.view.PayOutSettingView;
import com.belnonex.jp.kiki.view.PrintSettingView;
import com.belnonex.jp.kiki.view.PushNotificationSearchView;
import com.belnonex.jp.kiki.view.ReceiptMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;
import com.belnonex.jp.kiki.view.RvEnforcementListView;
import com.belnonex.jp.kiki.view.RvPayoutSummaryView;
import com.belnonex.jp.kiki.view.TypeEditView;
import com.belnonex.jp.kiki.view.UserManagementView;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * Serves both as the FXML controller and as the AfterAuthCallback for the password dialog; the
 * base class supplies mTitle, alertDialog, confirmDialog, getStageName and showView, which the
 * methods below use.
 */
public class MainMenuController extends KikiBaseController implements Initializable, AfterAuthCallback {

	/** ログアップロード確認：MSGcommon */
	private static final String MAIN_MENU_LOG_UPLOAD_CONFIRM = "MainMenu_LogUpload_Confirm";
	/** ログアップロード失敗：MSGcommon */
	private static final String MAIN_MENU_LOG_UPLOAD_ERROR = "MainMenu_LogUpload_Error";
	/** ログアップロード成功：MSGcommon */
	private static final String MAIN_MENU_LOG_UPLOAD_COMPLETE = "MainMenu_LogUpload_Complete";
	/** ログ削除エラー：MSGcommon */
	private static final String MAIN_MENU_LOG_DELETE_ERROR = "MainMenu_LogDeleteError";

	@FXML
	private AnchorPane mTopPane;

	/**
	 * Each button field is injected by FXMLLoader by matching its fx:id, and several are later
	 * disabled, hidden or removed in buttonControl and offlineButtonDisable, so renaming one also
	 * needs the FXML changed.
	 */
	@FXML
	protected EnterKeyEnableButton mHospInfoRegistButton; // 病院情報登録ボタン

	@FXML
	protected EnterKeyEnableButton mUserInfoManageButton; // ユーザ情報管理ボタン

	@FXML
	protected EnterKeyEnableButton mAccountSettingButton; // 勘定科目設定ボタン

	@FXML
	protected EnterKeyEnableButton mPayOutSettingButton; // 支払先設定ボタン

	@FXML
	protected EnterKeyEnableButton mDealAccountSettingButton; // 取引勘定科目設定ボタン

	@FXML
	protected EnterKeyEnableButton mTemplateListButton; // 診療明細一覧ボタン

	@FXML
	protected EnterKeyEnableButton mEnvironmentSettingButton; // 環境設定ボタン

	@FXML
	protected EnterKeyEnableButton mInspectionReferenceSettingButton; // 基準値設定ボタン

	@FXML
	protected EnterKeyEnableButton mPrintSettingButton; // 印刷設定ボタン

	@FXML
	protected EnterKeyEnableButton mMailSendSettingButton; // メール送信設定ボタン

	@FXML
	protected EnterKeyEnableButton mKeeperTypeButton; // 飼主種別登録ボタン

	@FXML
	protected EnterKeyEnableButton mAnimalTypeButton; // 動物種別登録ボタン

	@FXML
	protected EnterKeyEnableButton mMasterRegistButton; // マスタ登録ボタン

	@FXML
	protected EnterKeyEnableButton mDailyAccountButton; // 日次勘定ボタン

	@FXML
	protected EnterKeyEnableButton mRvNameListButton; // 督促状送付先リスト出力ボタン

	@FXML
	protected EnterKeyEnableButton mLogUploadButton; // ログアップロードボタン

	@FXML
	protected EnterKeyEnableButton mContactButton; // 弊社連絡（問い合わせ）ボタン

	@FXML
	protected EnterKeyEnableButton mKeeperRegistButton; // 飼主登録（新規受付）ボタン

	@FXML
	protected EnterKeyEnableButton mAnimalKeeperSearchButton; // 動物・飼主検索ボタン

	@FXML
	protected EnterKeyEnableButton mReceptListButton; // タブレット受付リストボタン

	@FXML
	protected EnterKeyEnableButton mCalendarButton; // 予約カレンダーボタン

	@FXML
	protected EnterKeyEnableButton mExamFetchButton; // 健康診断取込ボタン

	@FXML
	protected EnterKeyEnableButton mExtExaminationListButton; // 外部画像取込ボタン

	@FXML
	protected EnterKeyEnableButton mKarteSearchButton; // カルテ検索ボタン

	@FXML
	protected EnterKeyEnableButton mMedicalDetailReceiptListButton; // 診療明細受付リストボタン

	@FXML
	protected EnterKeyEnableButton mDmButton; // DM発送ボタン

	@FXML
	protected EnterKeyEnableButton mOrderAssociationButton; // 発注連携ボタン

	@FXML
	protected EnterKeyEnableButton mMultiSearchButton; // マルチ検索ボタン

	@FXML
	protected EnterKeyEnableButton mRvPayoutSummaryButton; // 督促元金回収状況

	@FXML
	protected EnterKeyEnableButton mOnlineReceptButton; // ウェブ申込

	@FXML
	protected EnterKeyEnableButton mEstimateTakingButton; // 見積取り込みボタン

	@FXML
	protected EnterKeyEnableButton mAggregateButton; // 診療科目別集計

	@FXML
	protected EnterKeyEnableButton mDepositsNotPaymentButton; // 未入金

	@FXML
	protected EnterKeyEnableButton mMedicineEfficacyButton; // 薬効薬理登録

	@FXML
	protected EnterKeyEnableButton mCentralizedCustomerListButton; // 集中管理顧客一覧

	@FXML
	protected EnterKeyEnableButton mPushNotificationButton; // プッシュ通知

	/**
	 * setDispTab switches this pane to mManagementTab through its selection model when the
	 * previous screen id matches one of its cases.
	 */
	@FXML
	private TabPane mMainTabPane;

	/**
	 * The selection-changed listener added in initialize re-checks the health-check import button
	 * each time this tab becomes selected.
	 */
	@FXML
	private Tab mWorkTab;

	@FXML
	private TabPane mMenuTabPane;

	@FXML
	private Tab mReceptTab;

	@FXML
	private Tab mAccountReceiptTab;

	@FXML
	private Tab mDmTab;

	/**
	 * Disabled as a whole by offlineButtonDisable, and this class never enables it again.
	 */
	@FXML
	private Tab mManagementTab;

	@FXML
	private TabPane mManagementTabPane;

	@FXML
	private Tab mSummaryTab;

	@FXML
	private Tab mHospUserTab;

	@FXML
	private Tab mAccountSettingTab;

	@FXML
	private Tab mEnvironmentTab;

	@FXML
	private Tab mMasterMaintenanceTab;

	/**
	 * Holds the exam fetch and external image buttons. They are removed from this box rather than
	 * hidden, so the remaining buttons close up the space, and the exam fetch button can be put
	 * back at EXAM_FETCH_BUTTON_INDEX.
	 */
	@FXML
	private HBox mReceptTabHbox;

	/**
	 * buttonControl removes the order association button from this box for group 1 or for one
	 * fixed contract number.
	 */
	@FXML
	private HBox mOtherTabHbox;

	/**
	 * Position at which the work-tab listener re-inserts mExamFetchButton into mReceptTabHbox,
	 * which makes it the second child. An add at index 1 needs at least one child already in the
	 * box.
	 */
	public static final int EXAM_FETCH_BUTTON_INDEX = 1;

	/**
	 * Target screens that are reached only after the security password check. Each constant has a
	 * matching case in callbackMethod, so a new constant needs a case there too, or the callback
	 * silently does nothing for it.
	 */
	enum Disp {
		DAILY_ACCOUNT, AGGREGATE, RV_PAYOUT_SUMMARY, RV_NAME_LIST, MEDICAL_LIST, DEPOSITS_NOT_PAYMENT, MASTER_REGIST
	};

	/**
	 * Last requested password-protected screen. showSecurityPasswordInputDialog writes it before
	 * the dialog opens and callbackMethod reads it, so a later click overwrites an earlier one
	 * that is still pending.
	 */
	private Disp mKindDisp;

	/**
	 * FXMLLoader calls this after injection. The base initialize runs first, and buttonControl and
	 * setDispTab then work on the injected fields.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			// 親classのinitializeメソッド呼び出し
			super.initialize(location, resources);

			// 権限に応じてボタンを不可視化する。
			buttonControl();

			// 呼び出し元画面でタブを自動選択する。
			setDispTab();

			// Re-runs the exam fetch visibility rule each time the work tab is selected, so the
			// button follows the exam_fetch_client value read at that moment; deselection events
			// return at once.
			mWorkTab.setOnSelectionChanged(new EventHandler<Event>() {
				@Override
				public void handle(Event event) {
					// タブ表示切替イベント
					if (!mWorkTab.isSelected()) {
						return; // ワークタブ選択解除で何もしない
					}
					// Uses the same rule as buttonControl: the button stays only when the option
					// is on and exam_fetch_client is exactly "1"; null, "0" or any other text
					// removes it.
					if (!KikiApplication.isExamFetchOption()) {
						// 健診取込未対応の場合には、健康診断取込ボタンを非表示
						mReceptTabHbox.getChildren().remove(mExamFetchButton);
					} else {
						// exam_fetch_client が 1 以外の場合、健康診断取込ボタンを非表示
						String fechClient = ConfigurationAccess.getConfig("exam_fetch_client");
						// The JavaFX children list rejects a second add of the same node, which is
						// why the indexOf guard below exists.
						if (fechClient != null && fechClient.equals("1")) {
							// 既に表示されている場合は重ねて追加しない
							if (mReceptTabHbox.getChildren().indexOf(mExamFetchButton) == -1) {
								// 健康診断取込ボタンを表示
								mReceptTabHbox.getChildren().add(EXAM_FETCH_BUTTON_INDEX, mExamFetchButton);
							}
						} else {
							// remove on a node that is not in the list leaves the list unchanged,
							// so repeated select and deselect cycles are harmless.
							mReceptTabHbox.getChildren().remove(mExamFetchButton);
						}
					}
				}
			});

			// Offline restrictions apply only when a user name is set; with an empty name every
			// button keeps the state buttonControl gave it.
			if (KikiApplication.isOfflineMode() && !KikiApplication.LoginUser.getUserName().isEmpty()) {
				// オフラインモード且つ、ログイン済の場合のみボタン制御
				offlineButtonDisable();
			}
		} finally {
			// Runs even when a step above throws, so the start and end initialize log lines stay
			// paired.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 【内容】ボタンを制御
	 */
	private void buttonControl() {
		// 権限ごとのボタン制御
		if (KikiApplication.LoginUser.getRole() == 11990003) {
			// 日次勘定ボタン
			mDailyAccountButton.setDisable(true);
			// 診療科目別集計ボタン
			mAggregateButton.setDisable(true);
			// 取引勘定科目設定
			mDealAccountSettingButton.setDisable(true);
			// マスター登録
			mMasterRegistButton.setDisable(true);
		}
		// グループ番号が1の場合
		if (KikiApplication.getGroupNo() == 1) {
			// マスター登録
			mMasterRegistButton.setDisable(true);
			// 飼主種別登録ボタン
			mKeeperTypeButton.setDisable(true);
			// 動物種別登録ボタン
			mAnimalTypeButton.setDisable(true);
		}

		// 発注連携ボタンを非表示
		String contractNo = KikiApplication.LoginUser.getHospitalId();
		// Either condition removes the order association button: group 1, or a login whose
		// hospital id equals the fixed string "head001". The literal is on the left, so a null
		// hospital id gives false instead of throwing.
		if (KikiApplication.getGroupNo() == 1 || "head001".equals(contractNo)) {
			mOtherTabHbox.getChildren().remove(mOrderAssociationButton);
		}

		// メール通知設定が0の場合はメール送信設定ボタンを非表示
		if (KikiApplication.getMailNotify() == 0) {
			// setVisible(false) keeps the button's layout slot, unlike the HBox removals in this
			// method, so a gap stays where the button was.
			mMailSendSettingButton.setVisible(false);
		}

		// 集中管理顧客グループでない場合は「集中管理顧客一覧」ボタンを非表示
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			// Decided once here; nothing later in this class makes this button visible again.
			mCentralizedCustomerListButton.setVisible(false);
		}

		// Decided at load; the work-tab listener in initialize repeats this check and can
		// re-insert the button later.
		if (!KikiApplication.isExamFetchOption()) {
			// 健診取込未対応の場合には、健康診断取込ボタンを非表示
			mReceptTabHbox.getChildren().remove(mExamFetchButton);
		} else {
			String fechClient = ConfigurationAccess.getConfig("exam_fetch_client");
			// The null test comes first, so a missing key also hides the button. For example, "1"
			// keeps it, while "0" or "2" removes it.
			if (fechClient == null || !fechClient.equals("1")) {
				// exam_fetch_client が 1 以外の場合、健康診断取込ボタンを非表示
				mReceptTabHbox.getChildren().remove(mExamFetchButton);
			}
		}

		// 外部画像取込未対応の場合には、外部画像取込ボタンを非表示
		if (!KikiApplication.isExtExamOption()) {
			// Unlike the exam fetch button, this one is never put back once removed, because no
			// other method here adds it.
			mReceptTabHbox.getChildren().remove(mExtExaminationListButton);
		}
	}

	/**
	 * 【内容】 呼び出し元画面でタブを自動選択する。
	 * 
	 */
	private void setDispTab() {
		// Reads the id of the previous screen from the shared ShiftDisplayBean; ids not listed
		// below leave the tab selection as the FXML defined it.
		int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

		// Every case group selects the same tab, so a previous id of 323 and one of 412 both end
		// on mManagementTab. Each group has its own branch, so one group can be sent elsewhere
		// without touching the others.
		switch (preDispId) {
		case 302:
		case 401:
		case 412:
			mMainTabPane.getSelectionModel().select(mManagementTab);
			break;
		case 317:
		case 323:
		case 339:
			mMainTabPane.getSelectionModel().select(mManagementTab);
			break;
		case 325:
			mMainTabPane.getSelectionModel().select(mManagementTab);
			break;
		default:
			break;
		}

	}

	/**
	 * 【内容】新規登録ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickNewReceptButton(ActionEvent event) {
		// Every handler follows this pattern: START and END audit lines keyed by the screen title
		// and the pressed button, around the call that opens the next view. The END line is
		// written once the show call returns.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mKeeperRegistButton));
		// 飼主登録画面に遷移
		KeeperRegistView view = new KeeperRegistView();
		view.showKeeperRegist();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mKeeperRegistButton));
	}

	/**
	 * 【内容】仮登録ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickTentativeRegistButton(ActionEvent event) {
	}

	/**
	 * 【内容】動物・飼主検索ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickSearchButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalKeeperSearchButton));
		// 動物・飼主検索画面に遷移
		AnimalKeeperSearchView view = new AnimalKeeperSearchView();
		view.showSearch();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalKeeperSearchButton));
	}

	/**
	 * 
	 * 【内容】タブレット受付リストボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickReceptListButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReceptListButton));
		// タブレット受付リスト画面に遷移
		ReceptListView view = new ReceptListView();
		view.showReceptList();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReceptListButton));
	}

	/**
	 * 【内容】予約カレンダーボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickCalendarButton(ActionEvent event) {
		// Two calendar views exist. The option flag checked below picks the course-based view when
		// it is true and the doctor-based view otherwise; the audit lines are the same either way.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCalendarButton));
		// 予約カレンダー画面に遷移
		if (KikiApplication.isAnicomGoOption()) {
			CalendarByCourseView view = new CalendarByCourseView();
			view.showCalendarByCourseView();
		} else {
			CalendarWithDoctorView view = new CalendarWithDoctorView();
			view.showCalendarWithDoctorView();
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCalendarButton));
	}

	/**
	 * 【内容】検査機関データ取込ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickExamFetchButton(ActionEvent event) {
		// The shared exam fetch date is reset to null before the view opens, so anything that
		// reads it from the ShiftDisplayBean finds no date left over from an earlier visit.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mExamFetchButton));

		// 健康診断取込日クリア
		KikiApplication.LoginUser.getShiftDisplayBean().setExamFetchDate(null);
		// 健康診断取込画面に遷移
		ExamFetchView view = new ExamFetchView();
		view.showExamFetchView();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mExamFetchButton));
	}

	/**
	 * 【内容】外部画像取込ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickExtExaminationListButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mExtExaminationListButton));
		// 外部画像取込画面に遷移
		ExtExaminationListView view = new ExtExaminationListView();
		view.showExtExaminationList();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mExtExaminationListButton));
	}

	/**
	 * 【内容】カルテ検索ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickKarteSearchButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mKarteSearchButton));
		// カルテ検索画面に遷移
		KarteSearchView view = new KarteSearchView();
		view.showSearch();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mKarteSearchButton));
	}

	/**
	 * 【内容】診療明細一覧ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickMedicalListButton(ActionEvent event) {
		// Opens nothing itself: the receipt list screen appears only when the password dialog
		// calls back with MEDICAL_LIST, and kind 8 is passed through to the dialog unchanged.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicalDetailReceiptListButton));
		// 診療明細一覧画面に遷移
		showSecurityPasswordInputDialog(Disp.MEDICAL_LIST, 8);
		// This END line is written whether or not the password is accepted; callbackMethod is the
		// only place that opens the protected screen.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicalDetailReceiptListButton));
	}

	/**
	 * 【内容】勘定科目設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickAccountSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAccountSettingButton));
		// 勘定科目設定画面に遷移
		AccountSettingView view = new AccountSettingView();
		view.showAccountSetting();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAccountSettingButton));
	}

	/**
	 * 【内容】支払先設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickPayOutSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPayOutSettingButton));
		// 支払先設定画面に遷移
		PayOutSettingView view = new PayOutSettingView();
		view.showPayOutSetting();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPayOutSettingButton));
	}

	/**
	 * 【内容】取引勘定科目設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickDealAccountSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDealAccountSettingButton));
		// 取引勘定科目設定画面に遷移
		DealAccountSettingView view = new DealAccountSettingView();
		view.show();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDealAccountSettingButton));
	}

	/**
	 * 【内容】診療明細一覧ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickTemplateListButton(ActionEvent event) {
		// Opens the template list directly with no password, although its Javadoc names the same
		// screen as onClickMedicalListButton, which goes through the password dialog to a
		// different view.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTemplateListButton));
		// 診療明細一覧画面に遷移
		MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
		view.showMedicalDetailTemplateList();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTemplateListButton));
	}

	/**
	 * 【内容】環境設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickEnvironmentSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEnvironmentSettingButton));
		// 環境設定画面に遷移
		EnvironmentSettingView view = new EnvironmentSettingView();
		view.showEnvironmentSetting();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEnvironmentSettingButton));
	}

	/**
	 * 【内容】基準値設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickInspectionReferenceSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mInspectionReferenceSettingButton));
		// 基準値設定画面に遷移
		InspectionReferenceSettingView view = new InspectionReferenceSettingView();
		view.showInspectionReferenceSetting();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInspectionReferenceSettingButton));
	}

	/**
	 * 【内容】印刷設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickPrintSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintSettingButton));
		// 印刷設定画面に遷移
		PrintSettingView view = new PrintSettingView();
		view.showPrintSettingView();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintSettingButton));
	}

	/**
	 * 【内容】メール送信設定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickMailSendSettingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMailSendSettingButton));
		// メール送信設定画面に遷移
		MailTemplateView view = new MailTemplateView();
		view.showMailTemplate();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMailSendSettingButton));
	}

	/**
	 * 【内容】DM発送ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickDmButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDmButton));
		// DM発送設定画面に遷移
		DmSendSearchView view = new DmSendSearchView();
		view.showDmSendSearch();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDmButton));
	}

	/**
	 * 【内容】発注連携ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickOrderAssociationButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOrderAssociationButton));
		// 発注連携画面に遷移
		OrderAssociationView view = new OrderAssociationView();
		view.showOrderAssociation();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOrderAssociationButton));
	}

	/**
	 * 【内容】マルチ検索ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickMultiSearchButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMultiSearchButton));
		// マルチ検索画面に遷移
		MultiSearchView view = new MultiSearchView();
		view.showMultiSearch();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMultiSearchButton));
	}

	/**
	 * 【内容】プッシュ通知ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickPushNotificationButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPushNotificationButton));
		// プッシュ通知画面に遷移
		PushNotificationSearchView view = new PushNotificationSearchView();
		view.showPushNotificationSearch();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPushNotificationButton));
	}

	/**
	 * 【内容】病院情報登録ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickHospitalRegistButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mHospInfoRegistButton));
		// 病院情報登録画面に遷移
		HospitalRegistView view = new HospitalRegistView();
		view.showHospitalRegist();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mHospInfoRegistButton));
	}

	/**
	 * 【内容】ユーザ情報管理ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickUserManagementButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mUserInfoManageButton));
		// ユーザ情報管理画面に遷移
		UserManagementView view = new UserManagementView();
		view.showUserManagement();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mUserInfoManageButton));
	}

	/**
	 * 【内容】督促状送付先リスト出力ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickRVNameListButton(ActionEvent event) {
		// Takes the same deferred path as the other protected buttons: RV_NAME_LIST is stored, and
		// RvEnforcementListView opens from callbackMethod.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvNameListButton));
		// 督促状送付先リスト出力画面に遷移
		showSecurityPasswordInputDialog(Disp.RV_NAME_LIST, 8);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvNameListButton));
	}

	/**
	 * 【内容】督促元金回収状況ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickRvPayoutSummaryButton(ActionEvent event) {
		// Stored as RV_PAYOUT_SUMMARY; after authentication, callbackMethod opens
		// RvPayoutSummaryView.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvPayoutSummaryButton));
		// 督促元金回収状況出力画面に遷移
		showSecurityPasswordInputDialog(Disp.RV_PAYOUT_SUMMARY, 8);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvPayoutSummaryButton));
	}

	/**
	 * 【内容】日次勘定ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickDailyAccountButton(ActionEvent event) {
		// buttonControl disables this button for role code 11990003 and offlineButtonDisable
		// disables it offline; when it is enabled, it goes through the password dialog like the
		// other protected screens.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDailyAccountButton));
		// 日次勘定画面に遷移
		showSecurityPasswordInputDialog(Disp.DAILY_ACCOUNT, 8);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDailyAccountButton));
	}

	/**
	 * 【内容】ネット申込（受付メニュー）ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickOnlineReceiptButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOnlineReceptButton));
		// ネット申込（受付メニュー）画面に遷移
		ReceiptMenuView view = new ReceiptMenuView();
		view.showReceptMenu();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOnlineReceptButton));
	}

	/**
	 * 【内容】飼主種別登録ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickKeeperTypeButton(ActionEvent event) {
		// TypeEditView serves both keeper-type and animal-type editing, and the show method that
		// is called decides which one opens, as in onClickAnimalTypeButton.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mKeeperTypeButton));
		// 飼主種別登録画面に遷移
		TypeEditView view = new TypeEditView();
		view.showKeeperTypeEdit();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mKeeperTypeButton));
	}

	/**
	 * 【内容】動物種別登録ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickAnimalTypeButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalTypeButton));
		// 動物種別登録画面に遷移
		TypeEditView view = new TypeEditView();
		view.showAnimalTypeEdit();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalTypeButton));
	}

	/**
	 * 【内容】ログアップロードボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickLogUploadButton(ActionEvent event) {
		// Builds a chain of dialogs. A confirm dialog's OK handler runs the collect step, which
		// then leads either to a completion dialog whose OK deletes the collected files or to an
		// error dialog.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLogUploadButton));

		// dialogの設定
		Stage dialogStage = new Stage();
		// Captured once here so the nested handlers, which run later, log through this logger.
		AppLog appLog = LogUtil.getInstance().AppLog;

		// ＯＫ押下処理
		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// The confirm dialog is closed before the collect step runs; an IOException or
				// ApiException from that step lands in the catch below.
				try {
					// ダイアログを閉じる
					dialogStage.close();
					// ログアップロード処理
					List<Path> targetPathList = LogCollector.collect();
					// 成功時OK押下時処理
					Stage dialogStageOnSuccess = new Stage();
					// Local log files are deleted only when OK is pressed on the completion
					// dialog, and only the paths that collect returned are deleted.
					EventHandler<ActionEvent> okUploadSuccess = new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent event) {
							// A failed delete is logged as a warning and the dialog still closes;
							// the upload itself is not reported as failed.
							try {
								// ログファイル削除
								LogCollector.deleteLog(targetPathList);
							} catch (IOException e) {
								appLog.warn(KikiApplication.Message.getMessage(MAIN_MENU_LOG_DELETE_ERROR), "");
							}
							// ダイアログを閉じる
							dialogStageOnSuccess.close();
						}
					};
					// アップロード成功ダイアログの表示
					confirmDialog("mainStage", dialogStageOnSuccess,
							KikiApplication.Message.getMessage(MAIN_MENU_LOG_UPLOAD_COMPLETE), okUploadSuccess, true);
				} catch (IOException | ApiException e) {
					// ログ及びダイアログ出力処理
					appLog.error(KikiApplication.Message.getMessage(MAIN_MENU_LOG_UPLOAD_ERROR), "", e);
					// ダイアログを閉じる
					dialogStage.close();
					// 失敗ダイアログの表示
					showErrorDialog(MAIN_MENU_LOG_UPLOAD_ERROR, false);
				}
			}
		};
		// 確認ダイアログの表示
		confirmDialog("mainStage", dialogStage,
				KikiApplication.Message.getMessage(MAIN_MENU_LOG_UPLOAD_CONFIRM), okAction, null);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLogUploadButton));
	}

	/**
	 * 【内容】メッセージダイアログを表示<br>
	 *
	 * @param messageId
	 *            　表示するメッセージ
	 * @param backFlag
	 *            　画面遷移の有無
	 */
	private void showErrorDialog(final String messageId, final boolean backFlag) {
		// With backFlag false, as in the log upload failure, the OK handler only closes the
		// dialog; with true it also returns to the screen stored as the history previous id in the
		// shared ShiftDisplayBean.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				if (backFlag) {
					showView(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());
				}
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 【内容】弊社連絡（問い合わせ）ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	public void onClickContactButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mContactButton));

		// The hospital data is fetched only to build the mail subject. If the fetch throws, an
		// alert is shown and the method goes on with the empty bean created below, so the mailer
		// is still started.
		HospitalModel mHospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean mHospitalBean = new HospitalBean();

		try {
			// 病院情報全取得
			mHospitalBean = mHospitalModel.getHospitalData();

		} catch (Exception e) {
			// エラーダイアログ
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetHospitalInfo"),
					e);
		}

		// Falls back to an empty address when common_contact_address is not configured, so the
		// mailer call still runs.
		String mailAddress = "";
		if (ConfigurationAccess.getConfig("common_contact_address") != null) {
			mailAddress = ConfigurationAccess.getConfig("common_contact_address");
		}
		String systemName = KikiApplication.Message.getMessage("Common_Application_Name");
		// The subject template receives three arguments in this order: the application name, the
		// hospital code from the bean, then the hospital name.
		String subject = String.format(KikiApplication.Message.getMessage("MainMenu_Mail_Subject"), systemName,
				mHospitalBean.getAnicomCode(), mHospitalBean.getName());
		// A mailer launch failure is reported by an alert, and the END audit line is still written
		// afterwards.
		try {
			CommonUtil.StartMailAddSubject(mailAddress, subject);
		} catch (Exception e) {
			// エラーダイアログ
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStartMailer"), e);
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mContactButton));
	}

	/**
	 * 【内容】見積取り込みボタン押下
	 * 
	 * @param event
	 */
	public void onClickEstimateTakingButton(ActionEvent event) {
		// This handler has no @FXML annotation; FXMLLoader can still bind it because the method is
		// public, while the private handlers below need the annotation.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEstimateTakingButton));
		// 見積取込画面に遷移
		EstimateDetailListView view = new EstimateDetailListView();
		view.showEstimateDetailList();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEstimateTakingButton));
	}

	/**
	 * 【内容】マスタ登録ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	private void onClickMasterRegistButton(ActionEvent event) {
		// Passes kind 9, while every other protected button passes 8; only the dialog controller
		// interprets the number.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMasterRegistButton));
		// マスタ管理画面に遷移
		showSecurityPasswordInputDialog(Disp.MASTER_REGIST, 9);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMasterRegistButton));
	}

	/**
	 * 【内容】診療科目別集計
	 * 
	 * @param event
	 */
	@FXML
	private void onClickAggregateButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAggregateButton));
		// 診療科目別集計画面に遷移
		showSecurityPasswordInputDialog(Disp.AGGREGATE, 8);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAggregateButton));
	}

	/**
	 * 【内容】未入金
	 * 
	 * @param event
	 */
	@FXML
	private void onClickDepositsNotPaymentButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDepositsNotPaymentButton));
		// 未入金画面遷移
		showSecurityPasswordInputDialog(Disp.DEPOSITS_NOT_PAYMENT, 8);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDepositsNotPaymentButton));
	}

	/**
	 * 【内容】薬効薬理登録
	 * 
	 * @param event
	 */
	@FXML
	private void onClickMedicineEfficacyButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineEfficacyButton));
		// 薬効薬理登録画面
		MedicineEfficacyRegistView view = new MedicineEfficacyRegistView();
		view.showMedicineEfficacyRegist();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineEfficacyButton));
	}

	/**
	 * 【内容】集中管理顧客一覧ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	private void onClickCentralizedCustomerListButton(ActionEvent event) {
		// buttonControl hides this button unless CommonUtil reports a centralized customer group,
		// so the handler is reached only when that check passed at load.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mCentralizedCustomerListButton));
		// 集中管理顧客一覧画面へ遷移
		CentralizedCustomerListView centralizedCustomerListView = new CentralizedCustomerListView();
		centralizedCustomerListView.showCentralizedCustomerList();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCentralizedCustomerListButton));
	}

	/**
	 * 【内容】オフライン時のボタン無効化
	 */
	private void offlineButtonDisable() {
		// The management tab and the buttons listed below are disabled, and this class never
		// enables them again. Buttons not listed, such as keeper registration, animal and keeper
		// search, karte search and contact, keep their state. The exam fetch button is disabled
		// even when it has been removed, so it stays disabled if the work-tab listener re-inserts
		// it.
		boolean disableFlag = true; // 無効化フラグ
		// 管理タブ
		mManagementTab.setDisable(disableFlag);

		/* 現場 */
		// タブレット受付リスト
		mReceptListButton.setDisable(disableFlag);
		// マルチ検索
		mMultiSearchButton.setDisable(disableFlag);
		// 予約カレンダー
		mCalendarButton.setDisable(disableFlag);
		// 健康診断取込
		mExamFetchButton.setDisable(disableFlag);
		// 外部画像取込
		mExtExaminationListButton.setDisable(disableFlag);

		/* 診療明細 */
		// 診療明細受付リスト
		mMedicalDetailReceiptListButton.setDisable(disableFlag);
		// 見積取込
		mEstimateTakingButton.setDisable(disableFlag);
		// 診療明細一覧
		mTemplateListButton.setDisable(disableFlag);

		/* 入金 */
		// ネット申込み
		mOnlineReceptButton.setDisable(disableFlag);
		// 未入金
		mDepositsNotPaymentButton.setDisable(disableFlag);
		// 日次勘定
		mDailyAccountButton.setDisable(disableFlag);

		/* 集計 */
		// 診療科目別集計
		mAggregateButton.setDisable(disableFlag);
		// 督促状送付先リスト出力
		mRvNameListButton.setDisable(disableFlag);
		// 督促元金回収状況
		mRvPayoutSummaryButton.setDisable(disableFlag);

		/* システム */
		// DM発送
		mDmButton.setDisable(disableFlag);
		// プッシュ通知
		mPushNotificationButton.setDisable(disableFlag);

		/* アプリ系 */
		// ログアップロード
		mLogUploadButton.setDisable(disableFlag);
	}

	/**
	 * 【内容】セキュリティパスワード入力ダイアログを表示
	 */
	private void showSecurityPasswordInputDialog(Disp kindDisp, int hospitalDetailKind) {
		// 各画面遷移種別を保持
		mKindDisp = kindDisp;

		try {
			// Passes this controller as the AfterAuthCallback whose callbackMethod runs after
			// authentication; hospitalDetailKind is handed on unchanged.
			SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), this, hospitalDetailKind);
		} catch (Exception e) {
			// A failure to show the dialog becomes an alert on the same stage; by this point
			// mKindDisp already holds the new kind.
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
		}
	}

	/**
	 * セキュリティパスワード認証後 コールバック
	 */
	@Override
	public void callbackMethod() {
		// Opens one fresh view instance for each kind. For example, after onClickAggregateButton
		// stores AGGREGATE, a successful password entry reaches the AGGREGATE case and opens
		// MedicalDetailSubjectAggregateView.
		switch (mKindDisp) {
		case DAILY_ACCOUNT:
			// 日次勘定押下
			new CreateDailyAccountView().showCreateDailyAccountm();
			break;
		case AGGREGATE:
			// 診療科目別集計押下
			new MedicalDetailSubjectAggregateView().showMedicalDetailSubjectAggregate();
			break;
		case RV_PAYOUT_SUMMARY:
			// 督促元金回収状況押下
			new RvPayoutSummaryView().showRvEnforcementList();
			break;
		case RV_NAME_LIST:
			// 督促状送付先リスト出力押下
			new RvEnforcementListView().showRvEnforcementList();
			break;
		case MEDICAL_LIST:
			// 診療明細一覧押下
			new MedicalDetailReceiptListView().showMedicalDetailReceiptList();
			break;
		case DEPOSITS_NOT_PAYMENT:
			// 未入金押下
			new DepositNotPaymentView().showDepositNotPayment();
			break;
		case MASTER_REGIST:
			// マスター登録ボタン押下
			// マスタ管理画面に遷移
			new MasterMaintenanceView().showMasterMaintenanceView();
			break;
		// No current Disp constant reaches this branch, because each of the seven constants has
		// its own case above.
		default:
			break;
		}
	}
}
