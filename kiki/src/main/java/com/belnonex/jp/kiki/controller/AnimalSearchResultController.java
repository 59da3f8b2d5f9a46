/*
 * Shows the results of an animal/keeper search in a JavaFX table and sends the chosen row on to
 * the next screen. The shared ShiftDisplayBean of the logged-in user carries the search mode,
 * conditions and screen IDs in, and carries selections out before every navigation. initialize
 * sets up buttons from mode, role and screen, then starts SearchTask on a worker thread to load
 * results and lookup maps. Its succeeded handler builds the columns, rejects empty or over-10,000
 * results, sorts by keeper name and fills the table. In popup use a confirm button returns the row
 * to the caller, moves animals to a new keeper, or links an external examination. CSV export runs
 * only after password authentication.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.KeeperSearchConditionBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.ShiftDisplayBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AnimalSearchModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperInfoReferModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MultiSearchModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.DmSendRefineSearchView;
import com.belnonex.jp.kiki.view.EstimateDetailView;
import com.belnonex.jp.kiki.view.ExtExaminationListView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MultiSearchView;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 患畜検索結果 一覧
 *
 */
public class AnimalSearchResultController extends KikiBaseController implements
			Initializable, Comparator<AnimalSearchBean>, AfterAuthCallback {

	/**
	 * Compared with getSearchMode() from the shift bean. In getAnimalSearchResult and backPreDisp,
	 * any mode other than multi or cross takes the animal/keeper path, which then branches on
	 * previous screen IDs. initialize, succeeded and the re-search handler also branch on these
	 * values, so a new mode would need handling in each of them.
	 */
	public static final int SEARCH_MODE_ANIMAL_KEEPER = 1;
	public static final int SEARCH_MODE_CROSS = 2;
	public static final int SEARCH_MODE_MULTI = 3;

	/**
	 * Filled by SearchTask.call on the worker thread and read later on the JavaFX thread by the
	 * karte-number cells, sortKarteNo, the CSV rows and the linking confirmation text. It is null
	 * until the background load has run, and while it is null sortKarteNo skips its prefix stage
	 * and compares karte numbers only.
	 */
	protected Map<String, String>	mKarteNoPrefixMap = null;// 管理番号頭文字マップ

	/**
	 * Root pane that carries the progress overlay for both background tasks: the search started in
	 * initialize and the examination-linking task. The linking task also disables it while it runs
	 * and re-enables it in both succeeded and failed.
	 */
	@FXML
	private AnchorPane						mTopPane;
	@FXML
	private ScrollPane						mScrollPane;

	@FXML
	private AnchorPane						mHeader;

	/**
	 * Controller of the included header. It is used only in popup use, where succeeded calls
	 * setVisibleButtons so the header matches the reduced popup layout.
	 */
	@FXML
	private HeaderController				mHeaderController;

	// 該当件数
	@FXML
	private Label							mHitsNumber;

	// 一覧(ヘッダを含む)
	@FXML
	protected TableView<AnimalSearchListTableViewData>	mAnimalSearchList;

	// 参照列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mReferButtonColumn;

	// カルテNO列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mKarteNoColumn;

	// 患畜氏名列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mAnimalNameColumn;

	// 患畜属性列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mAnimalPropertyColumn;

	// 患畜性別列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mAnimalSexColumn;

	// 患畜種別列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mAnimalSpeciesColumn;

	// 患畜種列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mAnimalVarietyColumn;

	// 来院年月列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mLastVisitDateColumn;

	// 飼い主氏名列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mKeeperNameColumn;

	// 飼い主属性列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mKeeperPropertyColumn;

	// 預り金残高列
	@FXML
	private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>	mAnimalUnitDepositColum;

	// （一覧）印刷 button
	@FXML
	private AnchorPane						mPrintListPane;
	/**
	 * Its pane is always hidden in initialize, but the role check there still sets the button's
	 * disabled state. The print handler below prints the full result list in keeper-name order.
	 */
	@FXML
	private EnterKeyEnableButton			mPrintListButton;

	// 再検索（条件入力へ戻る）button
	@FXML
	private EnterKeyEnableButton			mReturnSearchButton;

	// （一覧）ダウンロード button
	@FXML
	private AnchorPane						mDownloadPane;
	/**
	 * Disabled for group 1, for every role other than 11990001, and in offline mode. In popup use
	 * its pane is also collapsed after the search completes. The click only opens password
	 * authentication; the export itself runs in callbackMethod.
	 */
	@FXML
	private EnterKeyEnableButton			mDownloadButton;

	// 飼い主登録 button
	@FXML
	private AnchorPane						mKeeperRegistPane;
	/**
	 * Its pane is collapsed when the screen runs in animal/keeper mode with a current screen ID
	 * other than 110. It stays visible in cross and multi mode and on screen 110.
	 */
	@FXML
	private EnterKeyEnableButton			mKeeperRegistButton;

	// DM送付条件 button
	@FXML
	private AnchorPane						mDmConditionPane;
	/**
	 * Hidden together with keeper registration outside screen 110 in animal/keeper mode, and
	 * disabled in offline mode. Its click passes mSearchScope to the DM screen through the shift
	 * bean.
	 */
	@FXML
	private EnterKeyEnableButton			mDmConditionButton;

	// 閉じる button
	@FXML
	private AnchorPane						mClosePane;
	/**
	 * Collapsed in cross and multi mode and on screen 110. It therefore shows only for other
	 * screen IDs in animal/keeper mode, which is the popup case that closeDisplay("PopupStage")
	 * then closes.
	 */
	@FXML
	private EnterKeyEnableButton			mCloseButton;

	/**
	 * Screen ID copied from the shift bean in initialize. 110 gets links, the reference button,
	 * the Enter-key shortcut and the main-view detail. 117 gets the estimate confirm button, and
	 * other IDs get the generic confirm button. confirmButtonClickEvent and the keeper link read
	 * the ID from the shift bean again at click time instead of using this copy.
	 */
	private int										mCurrentDispId;
	// 検索条件を含んだbean
	private AnimalSearchConditionBean				mAnimalSearchConditionBean;
	// 検索条件を含んだbean
	private KeeperSearchConditionBean				mKeeperSearchConditionBean;
	// 病院詳細情報
	private HospitalDetailBean						mHospitalDetailBean;
	// 患畜検索結果のbean
	private ArrayList<AnimalSearchBean>				mAnimalSearchBeanList = new ArrayList<AnimalSearchBean>();

	// 属性マップ
	private HashMap<String, String>					mAnimalPropertyList = new HashMap<String, String>();
	/**
	 * Both property maps take the full property item ID as text and map it to the same ID without
	 * its first two characters. That shortened value is passed to createPropertyColumnImageView.
	 * getAnimalSearchResult rebuilds both maps on every search.
	 */
	private HashMap<String, String>					mKeeperPropertyList = new HashMap<String, String>();
	// tooltip
	private TooltipUtil								mTooltipUtil = new TooltipUtil();
	// エラーメッセージ
	private StringBuilder							mAlertMseeage = new StringBuilder();
	/**
	 * Master lists loaded by initMasterData after the search. The sex, species and variety column
	 * comparators take their display order from them through MasterModel.getItemIdToDisplayOrder.
	 * If a load fails, the list keeps its empty initial contents and the failure message joins one
	 * combined alert.
	 */
	private ArrayList<MasterItemBean>				mSexMasterList 		= new ArrayList<MasterItemBean>();
	private ArrayList<MasterItemBean>				mVarietyMasterList 	= new ArrayList<MasterItemBean>();
	private ArrayList<MasterItemBean>				mSpeciesMasterList 	= new ArrayList<MasterItemBean>();

	/**
	 * CSV label lookup. getMasterLabel builds it lazily and createDownloadData rebuilds it on
	 * every export. Keys are contract number + category + item ID for items with united flag 0,
	 * category + item ID for the others, and "staff" + ID for staff names.
	 */
	private HashMap<String, String> mMasterMap;

	/**
	 * Scope passed to the DM-condition screen. Cross mode uses the hospital's common search scope,
	 * or 0 if the hospital read fails. Multi mode uses 1. Animal/keeper mode on screen 110 uses
	 * the animal condition bean's scope. Any other case keeps the int default of 0.
	 */
	private int mSearchScope;

	/** エクスターナル検査ID */
	private String mExtExaminationId;
	/**
	 * プログレスバー処理クラス.
	 * 患畜検索処理。
	 */
	class SearchTask extends Task<Boolean> {

		/**
		 * Runs on the task's worker thread. It loads the karte-number prefix map, the hospital
		 * detail fetched with argument 5 (whose kind value controls deposit display), and the
		 * results with their display names. Any exception goes to failed(), and returning true
		 * leads to succeeded() on the JavaFX thread.
		 */
		@Override
		protected Boolean call() throws Exception {
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
			HospitalDetailModel	hospitalDetailModel = new HospitalDetailModel();
			// mHospitalDetailBean may stay null. The deposit column and the CSV both check for
			// null and then show the hidden-deposit text.
			mHospitalDetailBean = hospitalDetailModel.getHospitalDetail(5);

			// 患畜検索の一覧を取得
			getAnimalSearchResult();
			return true;
		}

		/**
		 * Runs on the JavaFX thread. Columns are built before the count checks, so the table is
		 * configured even when an error dialog sends the user back. Rows are added only after the
		 * checks pass. Sorting uses a new controller as the Comparator, and its compare applies
		 * sortKeeperName: keeper name, then karte number, then animal name.
		 */
		@Override
		protected void succeeded() {

			removeProgress(mTopPane);

			// Undoes the disable from initialize so the screen takes input again. failed does the
			// same, so the pane never stays locked after the task ends.
			mScrollPane.setDisable(false);

			// 該当件数を画面に設定
			mHitsNumber.setText(Integer.toString(mAnimalSearchBeanList.size()));

			// The masters must load before any rows can be sorted, because the sex, species and
			// variety column comparators read the lists this fills.
			initMasterData();
			// 一覧のカラムを生成
			initTableView();

			// 患畜検索結果が0件の場合
			if (mAnimalSearchBeanList.size() == 0) {
				// エラーを表示して前画面へ戻る
				showErrorDialog("AnimalSearchResult_NoData");
				// Returns before any rows are set. Closing the dialog calls backPreDisp, which
				// restores the examination ID first and then leaves this screen.
				return;
			}

			// 患畜検索結果が10,000件超の場合
			else if (mAnimalSearchBeanList.size() > 10000) {
				// エラーを表示して前画面へ戻る
				showErrorDialog("SearchResult_ManyData");
				// For example, 10,001 hits end here and no rows are shown, while exactly 10,000
				// hits pass on to the table.
				return;
			}

			// 検索結果が1件の場合は自動的に詳細へ遷移
			if (getStageName().equals("mainStage") &&
					mAnimalSearchBeanList.size() == 1) {
				// The detail opens automatically only on the main stage, with exactly one hit, in
				// cross or animal/keeper mode, and only when that row has a non-empty animal ID,
				// so a keeper row without an animal stays in the list. After the jump, the code
				// below still sorts and fills this table.
				int searchMode = KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode();
				String animalId = mAnimalSearchBeanList.get(0).getAnimalId();

				if ((searchMode == SEARCH_MODE_CROSS) || (searchMode == SEARCH_MODE_ANIMAL_KEEPER)) {
						if (!CommonUtil.strIsEmpty(animalId)) {
						// 患畜参照(患畜詳細)へ
						showAnimalInfoReferDirect(animalId);
					}
				}
			}
			// 患畜検索結果を飼い主名順にソート
			Collections.sort(mAnimalSearchBeanList, new AnimalSearchResultController());
			// 患畜リストに設定
			setAnimalList(mAnimalSearchBeanList);

			// ポップアップで起動された場合
			if (getStageName().equals("PopupStage")) {
				// Popup use: header buttons are adjusted and the download pane is collapsed to
				// zero width, so a popup result list offers no export.
				mHeaderController.setVisibleButtons();
				mDownloadPane.setVisible(false);
				mDownloadPane.setMaxWidth(0);
				mDownloadPane.setMinWidth(0);
			}
			super.succeeded();
			// デフォルトフォーカスのセットとイベントのセットはプログレスバー表示後でないと効かないため、
			// プログレスバー後に変更とセットを行う
			setDefaultFocus();
			// setComponentEvent adds key filters. It runs once per screen, because initialize
			// starts a single SearchTask and succeeded runs only once for it.
			setComponentEvent();
		}

		/**
		 * Runs on the JavaFX thread when call throws. It removes the overlay, logs the cause and
		 * shows an alert whose close handler calls backPreDisp, so the user leaves the empty
		 * result screen.
		 */
		@Override
		protected void failed() {
			// プログレスバー削除
			removeProgress(mTopPane);

			mScrollPane.setDisable(false);

			// エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"), getException().getMessage(), getException());
			// The cast matches the overload of showErrorDialog that attaches the exception to the
			// alert. That overload does not restore the examination ID before going back.
			Exception e = (Exception) getException();
			showErrorDialog("Error_FailGetAnimalSearchInfo", e);
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
			super.failed();
		}

	}

	/**
	 * 患畜参照(患畜詳細)へ<br>
	 * <br>
	 * （参照対象の患畜が一件だけの場合（自動遷移用）に呼び出される）
	 * @param animalId
	 */
	private void showAnimalInfoReferDirect(String animalId) {
		// Used only for the single-hit auto jump. Unlike showAnimalInfoRefer, it sets the
		// search-only flag and always opens the main-view detail, whatever the screen ID. It also
		// passes the unsorted result list, which at that point holds just the one row.
		AnimalInfoReferView	animalInfoReferView = new AnimalInfoReferView();

		// 選択された患畜IDをシフトに登録
		ShiftDisplayBean	shift = KikiApplication.LoginUser.getShiftDisplayBean();
		shift.setSearchOnlyFlag(true);
		//患畜IDを設定
		shift.setAnimalId(animalId);
		// 画面の一覧表示の順番に検索結果リストをBeanにセット
		shift.setAnimalSearchResultFromAnimalSearchBean(mAnimalSearchBeanList);
		// タブ指定なし
		shift.setAnimalInfoReferTab(null);

		animalInfoReferView.showAnimalInfoRefer();
	}

	/* (非 Javadoc)
	 * 初期化処理
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// Runs on the JavaFX thread when the FXML is loaded. Everything here is synchronous except
		// the search, which is started last on a new thread. The screen therefore appears at once
		// with a progress overlay while results load.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		// 親コントローラーの初期化
		super.initialize(arg0, arg1);

		String condition = "";
		// With previous screen 111, which is the keeper-ID path in getAnimalSearchResult, the
		// START audit entry records the keeper ID as its condition. Other paths log an empty
		// condition.
		if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 111) {
			condition = "keeperId=" + KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), condition);

		// グループ・権限に応じて、出力ボタンの有効/無効
		if (KikiApplication.getGroupNo() == 1) {
			// Group 1 disables only download and leaves print in its FXML state. Role 11990001
			// enables both, and every other role disables both. The offline check further down can
			// still disable download afterwards.
			mDownloadButton.setDisable(true);
		} else if (KikiApplication.LoginUser.getRole() == 11990001) {
			mDownloadButton.setDisable(false);
			mPrintListButton.setDisable(false);
		} else {
			mDownloadButton.setDisable(true);
			mPrintListButton.setDisable(true);
		}

		// 現在の画面のIDを取得
		mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

		// 検索条件を含んだbeanを取得
		mAnimalSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalSearchConditionBean();
		// Both condition beans feed getAnimalKeeperSearchResult. On the animal/keeper path,
		// getAnimalSearchResult also reads the keeper bean's non-animal flag, so that bean must be
		// set whenever this screen is reached that way.
		mKeeperSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperSearchConditionBean();
		mExtExaminationId = KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationId();

		// The examination ID is moved into the field and cleared in the shift bean, so later
		// screens don't see it by accident. It is written back only when going back (re-search
		// button or no-data dialog). While it is set, the close button returns to popup screen
		// 417.
		KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId("");

		/*
		 * 検索条件：共通検索キーワードの場合
		 */if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_CROSS) {
			// 病院設定に登録されている患畜共通検索スコープを取得
			HospitalModel model = new HospitalModel();
			// A failing hospital read falls back to scope 0 without a message, so the result
			// screen still opens.
			try {
				HospitalBean hospitalBean = model.getHospitalData();
				mSearchScope = hospitalBean.getCommonSearchScope();
			} catch (Exception e) {
				mSearchScope = 0;
			}
		}/*
		 * 検索条件：複合検索の場合
		 */ else if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_MULTI) {
			mSearchScope = 1;
		} else {
			// 検索対象取得
			if (mCurrentDispId == 110) {
				// 検索対象を取得
				mSearchScope = mAnimalSearchConditionBean.getSearchScope();
			}
		}

		// 検索モードと画面に応じてDM送付条件・閉じるボタンの表示/非表示
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_CROSS) || (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_MULTI)) {
			// クロス検索、または複合検索 の場合
			mClosePane.setVisible(false);
			// To collapse a pane, the code hides it and sets both its min and max width to 0, so
			// it leaves no gap among the button panes.
			mClosePane.setMaxWidth(0);
			mClosePane.setMinWidth(0);

		} else {
			// In animal/keeper mode, screen 110 keeps DM and keeper registration but hides close.
			// Other screen IDs, the popup uses, keep close but hide DM and keeper registration.
			if (mCurrentDispId == 110) {
				mClosePane.setVisible(false);
				mClosePane.setMaxWidth(0);
				mClosePane.setMinWidth(0);
			} else {
				mDmConditionPane.setVisible(false);
				mDmConditionPane.setMaxWidth(0);
				mDmConditionPane.setMinWidth(0);
				mKeeperRegistPane.setVisible(false);
				mKeeperRegistPane.setMaxWidth(0);
				mKeeperRegistPane.setMinWidth(0);
			}
		}

		// （一覧）印刷ボタンは非表示
		mPrintListPane.setVisible(false);
		mPrintListPane.setMaxWidth(0);
		mPrintListPane.setMinWidth(0);

		// オフライン時、DM送付条件・ダウンロードボタンを非活性
		if (KikiApplication.isOfflineMode()) {
			mDmConditionButton.setDisable(true);
			mDownloadButton.setDisable(true);
		}

		// The scroll pane stays disabled until succeeded or failed turns it back on. This blocks
		// clicks on the half-built screen during the search.
		showProgress(mTopPane);
		mScrollPane.setDisable(true);

		Task<Boolean> task = new SearchTask();

		// A new thread runs the task. The END audit entry and the end log below are written at
		// once, before the search has finished.
		new Thread(task).start();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));

	}

	/**
	 * デフォルトフォーカスセット
	 */
	private void setDefaultFocus() {
		// フォーカスを移動させる
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Queued with runLater, so the focus request runs after the current event handling
				// returns, when the table is already showing.
				mAnimalSearchList.requestFocus();
			}
		});
	}

	/**
	 * 患畜検索の一覧を取得
	 *
	 * @throws Exception
	 */
	private void getAnimalSearchResult() throws Exception {

		// 患畜検索モデルのオブジェクトを生成
		AnimalSearchModel animalSearchModel = new AnimalSearchModel();

		// シフト情報
		ShiftDisplayBean		shift = KikiApplication.LoginUser.getShiftDisplayBean();

		// Multi search runs multiSearchModel.search only when the previous screen ID is 143. In
		// every case the list is then read from animalSearchModel.getAnimalMultiSearchResult.
		if (shift.getSearchMode() == SEARCH_MODE_MULTI) {
			// 複合検索
			MultiSearchModel multiSearchModel = new MultiSearchModel();
			if (shift.getPrevDispId() == 143) {
				multiSearchModel.search(shift.getMultiSearchCondition(), shift.getMultiSearchSelectedmKarteStatus());
			}
			mAnimalSearchBeanList = animalSearchModel.getAnimalMultiSearchResult();
		} else if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_CROSS) {
			// 共通検索キーワード
			animalSearchModel.getAnimalSearchResult(KikiApplication.LoginUser.getShiftDisplayBean().getCommonSearchKeyword());
			// Cross mode runs the keyword search and then reads its hits through the same
			// getAnimalMultiSearchResult accessor.
			mAnimalSearchBeanList = animalSearchModel.getAnimalMultiSearchResult();
		} else if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 111) {
			// 飼い主IDで検索
			mAnimalSearchBeanList = animalSearchModel.getAnimalSearchResultByKeeperId(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId());
		} else {
			// 患畜・飼い主検索

			if (shift.getPrevDispId() == 109 ||
					shift.getPrevPopupDispId() == 201) {
				// The combined search runs only when coming from screen 109 or popup screen 201.
				// The list is read through getAnimalMultiSearchResult either way.
				animalSearchModel.getAnimalKeeperSearchResult(mAnimalSearchConditionBean, mKeeperSearchConditionBean);
			}
			mAnimalSearchBeanList = animalSearchModel.getAnimalMultiSearchResult();

			// 患畜のいない飼い主を検索
			if (mKeeperSearchConditionBean.getAnimalNonCheck()) {
				// Rows for keepers without animals are appended after the animal hits when the
				// keeper condition asks for them. The sorts in succeeded and the column
				// comparators then place them.
				ArrayList<AnimalSearchBean> result = animalSearchModel.getNonAnimalKeeper(true);
				for (final AnimalSearchBean bean : result) {
					mAnimalSearchBeanList.add(bean);
				}
			}
		}

		// 患畜属性の取得
		PatientPropertyModel propertyModel = new PatientPropertyModel();
		// Example: property item ID 1203 is stored under key "1203" with value "03". substring(2)
		// needs IDs of at least two digits.
		ArrayList<PatientPropertyBean> list = propertyModel.getTypeList(true);
		HashMap<String, String> map = new HashMap<String, String>();
		for (PatientPropertyBean bean : list) {
			map.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
		}
		mAnimalPropertyList = map;

		// 飼い主属性の取得
		OwnerPropertyModel ownerModel = new OwnerPropertyModel();
		ArrayList<OwnerPropertyBean> ownerList = ownerModel.getTypeList(true);
		// A fresh map is built for keeper properties, so the animal property map already stored in
		// the field is not overwritten.
		map = new HashMap<String, String>();
		for (OwnerPropertyBean bean : ownerList) {
			map.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
		}
		mKeeperPropertyList = map;
		// 性別を取得
		ArrayList<MasterItemBean> sexList = MasterModel.getItemList("sex", null, null, -1, false, false, true);

		// Items with united flag 0 are keyed by contract number plus item ID, all others by item
		// ID alone. For example, contract "K1" and item 2 give key "K12", while a shared item 2
		// gives "2".
		HashMap<String, String> sexMap = new HashMap<String, String>();
		for (MasterItemBean bean : sexList) {
			if (bean.getUnitedFlag() == 0) {
				sexMap.put(bean.getTargetContractNo() + bean.getItemId(), bean.getLabel());
			} else {
				sexMap.put(Integer.toString(bean.getItemId()), bean.getLabel());
			}
		}

		// 種別を取得
		ArrayList<MasterItemBean> speciesList = MasterModel.getItemList("species", null, null, -1, false, false, true);
		HashMap<String, String> speciesMap = new HashMap<String, String>();
		for (MasterItemBean bean : speciesList) {
			if (bean.getUnitedFlag() == 0) {
				speciesMap.put(bean.getTargetContractNo() + bean.getItemId(), bean.getLabel());
			} else {
				speciesMap.put(Integer.toString(bean.getItemId()), bean.getLabel());
			}
		}

		// 種を取得
		ArrayList<MasterItemBean> varietyList = MasterModel.getItemList("variety", null, null, -1, false, false, true);
		HashMap<String, String> varietyMap = new HashMap<String, String>();
		for (MasterItemBean bean : varietyList) {
			if (bean.getUnitedFlag() == 0) {
				// Variety keys also include the parent item ID. The lookup below must therefore
				// join contract number, species and variety in the same order. For example, "K1",
				// species 3 and variety 15 give "K1315".
				varietyMap.put(bean.getTargetContractNo() + bean.getParentItemId() + bean.getItemId(), bean.getLabel());
			} else {
				varietyMap.put(Integer.toString(bean.getItemId()), bean.getLabel());
			}
		}

		// 毛色を取得
		ArrayList<MasterItemBean> furColorList = MasterModel.getItemList("coatColor", null, null, -1, false, false, true);
		HashMap<String, String> furColorMap = new HashMap<String, String>();
		for (MasterItemBean bean : furColorList) {
			if (bean.getUnitedFlag() == 0) {
				// Coat-colour keys are built like variety keys. The lookup fills the parent part
				// with the row's species.
				furColorMap.put(bean.getTargetContractNo() + bean.getParentItemId() + bean.getItemId(), bean.getLabel());
			} else {
				furColorMap.put(Integer.toString(bean.getItemId()), bean.getLabel());
			}
		}

		// 患畜検索結果に名称を設定
		for (AnimalSearchBean bean : mAnimalSearchBeanList) {
			// 性別の名称を設定
			String sexDisplay = sexMap.get(bean.getTargetContractNo() + bean.getSex());
			// Each lookup tries the contract-specific key first and then the bare item ID, so
			// shared master items still name rows from any contract. If both keys miss, the
			// display value stays null, and the cell and CSV show nothing.
			if (sexDisplay == null) {
				sexDisplay = sexMap.get(Integer.toString(bean.getSex()));
			}
			bean.setSexDisplay(sexDisplay);
			// 種別の名称を設定
			String speciesDisplay = speciesMap.get(bean.getTargetContractNo() + bean.getSpecies());

			if (speciesDisplay == null) {
				speciesDisplay = speciesMap.get(Integer.toString(bean.getSpecies()));
			}
			bean.setSpeciesDisplay(speciesDisplay);
		// 種の名称を設定
			String varietyDisplay = varietyMap.get(bean.getTargetContractNo() + bean.getSpecies() + bean.getVariety());
			// The fallback key uses the bare variety ID, without the species part used in the
			// first key.
			if (varietyDisplay == null) {
				varietyDisplay = varietyMap.get(Integer.toString(bean.getVariety()));
			}
			bean.setVarietyDisplay(varietyDisplay);
			// 毛色の名称を設定
			String furColorDisplay = furColorMap.get(bean.getTargetContractNo() + bean.getSpecies() + bean.getFurColor());
			if (furColorDisplay == null) {
				furColorDisplay = furColorMap.get(Integer.toString(bean.getFurColor()));
			}
			bean.setFurColorDisplay(furColorDisplay);
		}
	}

	/**
	 * 患畜リストに結果を設定
	 *
	 * @param animalSearchList
	 */
	private void setAnimalList(ArrayList<AnimalSearchBean> animalSearchList) {
		// Wraps each bean in a row object in list order and replaces the table's items. Nothing in
		// this method sorts, so callers sort first.
		ObservableList<AnimalSearchListTableViewData> animalSearchResultList = FXCollections.observableArrayList();

		// 結果を設定
		for(AnimalSearchBean data : animalSearchList){
			AnimalSearchListTableViewData tableViewData = new AnimalSearchListTableViewData(data);
			animalSearchResultList.add(tableViewData);
		}
		mAnimalSearchList.setItems(animalSearchResultList);

		// 一覧の1行目を選択
		if (animalSearchResultList.size() > 0) {
			// Selecting the first row gives the Enter-key handler a current row as soon as the
			// table gets focus.
			mAnimalSearchList.getSelectionModel().select(0);
		}
	}

	/**
	 * 患畜リストのフォーマット作成
	 */
	private void initTableView() {

		// 一覧が空の場合のメッセージ表示
		mAnimalSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// 行の高さを共通部品のリストと同じにするための対処
		setTableViewFixedCellSizeExpectJava8(mAnimalSearchList, 34.8);

		// 参照列
		createReferButtonColumn();

		// カルテNO列
		createKarteNoColumn();

		// 患畜氏名列
		createAnimalNameColumn();

		// 患畜属性列
		createAnimalPropertyColumn();

		// 患畜性別列
		createSexColumn();

		// 患畜種別列
		createSpeciesColumn();

		// 患畜種列
		createVarietyColumn();

		// 来院年月列
		createLastVisitDateColumn();

		// 飼い主氏名列
		createKeeperNameColumn();

		// 飼い主属性列
		createKeeperPropertyColumn();

		// 預り金残高列
		createAnimalUnitDepositColumn();
		// 預り金残高のカラム名を変更
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// In a centralized-customer group the deposit column heading switches to the
			// own-deposit text. createDownloadHeaderData applies the same switch to the CSV
			// header, so both stay in step.
			mAnimalUnitDepositColum.setText(KikiApplication.Message.getMessage("AnimalSearchResult_Label_AnimalUnitDepositOwn"));
		}
		// 患畜一覧に対するキーボード入力
		mAnimalSearchList.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Enter opens the detail only on screen 110, and only for a selected row with a
				// non-empty animal ID. Other keys and screens pass through, and Tab is handled
				// separately by the filter from setComponentEvent.
				AnimalSearchListTableViewData selected = mAnimalSearchList.getSelectionModel().getSelectedItem();
				if (selected == null) {
					return;
				}
				AnimalSearchBean item = selected.animalSearchBeanProperty().get();
				// 詳細画面を開くためにEnterが押された場合
				if (mCurrentDispId == 110) {
					if (item.getAnimalId() != null && !item.getAnimalId().isEmpty()) {
						if (keyEvent.getCode() == KeyCode.ENTER) {
							if (mAnimalSearchList.getItems().size() > 0) {
								// 参照ボタンのログ出力
								LogUtil.getInstance().AuditLog.info("[START]",
										LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Common_Button_Reference")));
								showAnimalInfoRefer(item);
								LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Common_Button_Reference")), "animalId=" + item.getAnimalId());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 「参照」ボタン列作成
	 */
	private void createReferButtonColumn() {
		mReferButtonColumn.setSortable(false);
		// Every column gets the same cell value: the whole bean, found by PropertyValueFactory
		// through the animalSearchBeanProperty accessor. Each cell factory then reads its own
		// fields, and each comparator receives two beans.
		mReferButtonColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mReferButtonColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(final AnimalSearchBean item, boolean empty) {
						// Cells are reused while scrolling. Each update therefore builds a new
						// button for the current bean, and the null branch clears the graphic so a
						// reused cell does not keep an old row's button.
						if (item != null) {
							// 画面IDに応じてボタンを作成
							if (mCurrentDispId == 110) {
								// 参照クリック
								Button btn = new Button(KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference"));
								btn.getStyleClass().add("detail-karte-button");
								btn.setPrefWidth(75);
								btn.setOnMouseClicked(new EventHandler<Event>() {
									@Override
									public void handle(Event arg0) {
										LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) arg0.getSource()));
										showAnimalInfoRefer(item);
										LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) arg0.getSource()), "animalId=" + item.getAnimalId());
									}
								});
								// Rows without an animal ID keep a disabled reference button.
								// Otherwise the button's node ID is set to the animal ID.
								if (item.getAnimalId() == null) {
									btn.setDisable(true);
								} else {
									btn.setId(item.getAnimalId());
								}
								setGraphic(btn);
							} else if (mCurrentDispId == 117) {
								// 見積詳細登録へ 確定クリック
								Button btn = new Button(KikiApplication.Message.getMessage("Common_Confirm"));
								btn.getStyleClass().add("detail-karte-button");
								btn.setPrefWidth(75);
								btn.setOnMouseClicked(new EventHandler<Event>() {
									@Override
									public void handle(Event e) {
										LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) e.getSource()));
										// Screen 117 stores the chosen animal ID in the shift
										// bean, closes this popup and then opens estimate
										// registration, which reads the ID from the shift bean.
										KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
										EstimateDetailView view = new EstimateDetailView();
										//ポップアップクローズ
										closeDisplay("PopupStage");
										view.showEstimateDetailRegist();
										LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) e.getSource()), "animalId=" + item.getAnimalId());
									}
								});
								setGraphic(btn);
							}
						 else {
							// 確定クリック
							Button btn = new Button(KikiApplication.Message.getMessage("Common_Confirm"));
							btn.getStyleClass().add("detail-karte-button");
							btn.setPrefWidth(75);
							btn.setOnMouseClicked(new EventHandler<Event>() {
								@Override
								public void handle(Event e) {
									LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) e.getSource()));
									// Every other screen ID goes through confirmButtonClickEvent,
									// which branches on the current screen ID from the shift bean.
									// Rows without an animal ID get this button too, so introducer
									// selection can pick a keeper-only row.
									confirmButtonClickEvent(item);
									LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) e.getSource()), "animalId=" + item.getAnimalId());
								}
							});
							setGraphic(btn);
						}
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
	 * カルテNO列作成
	 */
	private void createKarteNoColumn() {
		mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mKarteNoColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						// Rows without an animal ID get no karte number. CommonUtil.getKarteNo
						// builds the text from both karte parts and the contract's prefix in
						// mKarteNoPrefixMap. If it throws, the cell is left blank and the table
						// keeps working.
						if (item != null && item.getAnimalId() != null) {
							Label label;
							try {
								// カルテNoの連結と管理番号頭文字の設定
								String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap);
								label = new Label(karteNo);
								label.getStyleClass().add("text-16");

								// ツールチップ設定
								Tooltip tooltip = new Tooltip(karteNo);
								label.setTooltip(tooltip);
							} catch (Exception e) {
								// カルテNoが取得できなかった場合
								label = null;
							}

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

		// ソートアルゴリズム
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortKarteNo(source, target);
			}
		};
		// A header click sorts with the column comparator, and the table applies the ascending or
		// descending direction on top of it.
		mKarteNoColumn.setComparator(comp);
	}

	/**
	 * 患畜氏名列作成
	 */
	private void createAnimalNameColumn() {
		mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mAnimalNameColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(final AnimalSearchBean item, boolean empty) {
						// Rows without an animal ID stay blank. Screen 110 gets an underlined link
						// that opens the animal detail, and other screens get a plain label. Both
						// colour the name by demise date and stop flag through CommonUtil.
						if (item != null && item.getAnimalId() != null) {
							// 画面IDに応じてリンクかラベルを作成
							if (mCurrentDispId == 110) {
								Tooltip tooltip = new Tooltip(item.getAnimalName());
								Hyperlink hl = new Hyperlink(item.getAnimalName());
								hl.getStyleClass().add("text-16");
								hl.setUnderline(true);
								// 死亡日、中止フラグによって文字の色を変える
								CommonUtil.setAnimalNameTextColor(hl, item.getAnimalDemiseDate(), item.getStopFlag());
								hl.setTooltip(tooltip);
								hl.setOnMouseClicked(new EventHandler<Event>() {
									@Override
									public void handle(Event arg0) {
										LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Hyperlink) arg0.getSource()));
										showAnimalInfoRefer(item);
										// The END audit entry reads the animal ID back from the
										// shift bean, where showAnimalInfoRefer has just stored
										// it.
										LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Hyperlink) arg0.getSource()), "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
									}
								});
								setGraphic(hl);
							} else {
								Tooltip tooltip = new Tooltip(item.getAnimalName());
								Label label = new Label(item.getAnimalName());
								label.getStyleClass().add("text-16");
								// 死亡日、中止フラグによって文字の色を変える
								CommonUtil.setAnimalNameTextColor(label, item.getAnimalDemiseDate(), item.getStopFlag());
								label.setTooltip(tooltip);
								setGraphic(label);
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

		// ソートアルゴリズム
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortAnimalName(source, target);
			}
		};
		// Orders by joined animal name, then by keeper name, then by karte number.
		mAnimalNameColumn.setComparator(comp);
	}

	/**
	 * 患畜参照画面表示
	 * @param item
	 */
	private void showAnimalInfoRefer(AnimalSearchBean item) {

		// 顧客情報参照へ遷移（タブ指定なし）
		// ユーザーの選択した患畜IDをセットする
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
		// Clears read-only mode and passes the rows in their current on-screen order from
		// getResult, so the detail screen's row order follows any header sort the user applied.
		// Screen 110 opens the main view and any other screen the sub view.
		KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalSearchResultFromAnimalSearchBean(getResult());
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalInfoReferTab(null);

		// 遷移先画面
		AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();

		// メイン画面の場合
		if (mCurrentDispId == 110) {
			animalInfoReferView.showAnimalInfoRefer();
		}	else {
			animalInfoReferView.showAnimalInfoReferSub();
		}
	}

	/**
	 * 現在の画面から患畜情報参照画面に画面遷移する際に、
	 * リスト画面でソートした状態の患畜リストを、遷移先の患畜情報参照画面に渡す為に
	 * 画面に表示している患畜リストを順番に取得する。
	 * @return
	 */
	private ArrayList<AnimalSearchBean> getResult() {
		ArrayList<AnimalSearchBean> list = new ArrayList<AnimalSearchBean>();
		// Reads the beans from the table items, which reflect the current column sort. The
		// returned list is new, but the beans in it are the ones shown in the table.
		for (AnimalSearchListTableViewData data : mAnimalSearchList.getItems()) {
			list.add(data.animalSearchBeanProperty().get());
		}
		return list;
	}

	/**
	 * 患畜属性列作成
	 */
	private void createAnimalPropertyColumn() {
		// Not sortable, because the three icons in a row have no single sort key.
		mAnimalPropertyColumn.setSortable(false);
		mAnimalPropertyColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mAnimalPropertyColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						if (item != null && item.getAnimalId() != null) {
							//属性１〜３分ColumnImageViewを実装する
							HBox box = new HBox();
							box.setSpacing(5);
							box.setAlignment(Pos.CENTER);
							ImageView imageview = new ImageView();

							// 属性１
							Label label1 = new Label();
							label1.setMinHeight(18);
							label1.setMinWidth(18);
							// Each of the three properties becomes an 18x18 label with an icon and
							// a tooltip. The map lookup uses the full property ID as text. A miss
							// passes null, together with the "animal_" prefix, to
							// createPropertyColumnImageView. Tooltips come from TooltipUtil with
							// the row's contract number.
							imageview = createPropertyColumnImageView(mAnimalPropertyList.get(Integer.toString(item.getAnimalProperty1())), "animal_");

							label1.setGraphic(imageview);
							label1.setTooltip(mTooltipUtil.getPatientTypeTooltip(item.getAnimalProperty1(), item.getTargetContractNo()));
							box.getChildren().add(label1);

							// 属性２
							Label label2 = new Label();
							label2.setMinHeight(18);
							label2.setMinWidth(18);
							imageview = createPropertyColumnImageView(mAnimalPropertyList.get(Integer.toString(item.getAnimalProperty2())), "animal_");
							label2.setGraphic(imageview);
							label2.setTooltip(mTooltipUtil.getPatientTypeTooltip(item.getAnimalProperty2(), item.getTargetContractNo()));
							box.getChildren().add(label2);
							// 属性３
							Label label3 = new Label();
							label3.setMinHeight(18);
							label3.setMinWidth(18);
							imageview = createPropertyColumnImageView(mAnimalPropertyList.get(Integer.toString(item.getAnimalProperty3())), "animal_");
							label3.setGraphic(imageview);
							label3.setTooltip(mTooltipUtil.getPatientTypeTooltip(item.getAnimalProperty3(), item.getTargetContractNo()));
							box.getChildren().add(label3);
							setGraphic(box);
						}
						else {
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
	 * 患畜性別列作成
	 */
	private void createSexColumn() {
		mAnimalSexColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mAnimalSexColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						// The text comes from getSexDisplay, which getAnimalSearchResult fills. A
						// null display value gives an empty label, and rows without an animal ID
						// stay blank.
						if (item != null && item.getAnimalId() != null) {
							try {
								// 性別に応じてラベルを設定
								Label label = new Label(item.getSexDisplay());
								label.getStyleClass().add("text-16");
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

		// ソートアルゴリズム
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortSex(source, target);
			}
		};
		// Sex sorts by the sex master's display order, not by label text, and ties go to keeper
		// name.
		mAnimalSexColumn.setComparator(comp);
	}

	/**
	 * 患畜種別列作成
	 */
	private void createSpeciesColumn() {
		mAnimalSpeciesColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mAnimalSpeciesColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						if (item != null && item.getAnimalId() != null) {
							try {
								// 患畜種別に応じてラベルを設定
								Label label = new Label(item.getSpeciesDisplay());
								label.getStyleClass().add("text-16");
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

		// ソートアルゴリズム
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortSpecies(source, target);
			}
		};
		// Species sorts by the species master's display order, and ties go to keeper name and then
		// karte number.
		mAnimalSpeciesColumn.setComparator(comp);
	}

	/**
	 * 患畜種列作成
	 */
	private void createVarietyColumn() {
		mAnimalVarietyColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mAnimalVarietyColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						// Shows the variety name resolved from the species-qualified key, or from
						// the bare variety ID as a fallback.
						if (item != null && item.getAnimalId() != null) {
							try {
								// 種に応じてラベルを設定
								Label label = new Label(item.getVarietyDisplay());
								label.getStyleClass().add("text-16");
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

		// ソートアルゴリズム(VarietyMasterListの並び順に従う)
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortVariety(source, target);
			}
		};
		// Variety sorts by the variety master's display order taken from mVarietyMasterList.
		mAnimalVarietyColumn.setComparator(comp);
	}

	/**
	 * 来院年月列作成
	 */
	private void createLastVisitDateColumn() {
		mLastVisitDateColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mLastVisitDateColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						if (item != null && item.getAnimalId() != null) {
							try {
								// 最終来院日に応じてラベルを設定
								String lastVisitDateFmt = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale())).format(item.getLastVisitDate());
								Label label = new Label(lastVisitDateFmt);
								label.getStyleClass().add("text-16");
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

		// CommonUtil.sortDate decides the date order and how nulls are handled. Equal dates go to
		// keeper name and then karte number.
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortLastVisitDate(source, target);
			}
		};
		mLastVisitDateColumn.setComparator(comp);
	}

	/**
	 * 飼い主氏名列作成
	 */
	private void createKeeperNameColumn() {
		mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mKeeperNameColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(final AnimalSearchBean item, boolean empty) {
						// Unlike the animal columns, this one renders for keeper-only rows too. On
						// screen 110 while online the name is a link to the keeper's info. In
						// offline mode or on other screens it is a plain label with a tooltip.
						if (item != null) {
							// 画面IDとオフライン状態に応じてリンクかラベルを作成
							if (mCurrentDispId == 110 && !KikiApplication.isOfflineMode()) {
								Tooltip tooltip = new Tooltip(item.getKeeperName());
								Hyperlink hl = new Hyperlink(item.getKeeperName());
								hl.setTooltip(tooltip);
								hl.getStyleClass().add("text-16");
								hl.setUnderline(true);
								hl.setOnMouseClicked(new EventHandler<Event>() {
									@Override
									public void handle(Event arg0) {
										LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("ReceptList_Label_KeeperName")), "keeper=" + item.getKeeperId());
										// ユーザーの選択した飼い主をセットする
										KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(item.getKeeperId());
										KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
										KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
										// The target view is picked from the current screen ID
										// read from the shift bean at click time: 110 opens the
										// main view and any other ID the sub view.
										int mineId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
										if (mineId == 110) {
											keeperInfoReferView.showKeeperInfoRefer();
										} else {
											keeperInfoReferView.showKeeperInfoReferSub();
										}
										LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,
												KikiApplication.Message.getMessage("ReceptList_Label_KeeperName")),
												"keeperId=" + KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId());
									}
								});
								setGraphic(hl);
							}
							else {
								Tooltip tooltip = new Tooltip(item.getKeeperName());
								Label label = new Label(item.getKeeperName());
								label.getStyleClass().add("text-16");
								label.setTooltip(tooltip);
								setGraphic(label);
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

		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortKeeperName(source, target);
			}
		};
		// Orders by keeper name, then karte number, then animal name.
		mKeeperNameColumn.setComparator(comp);
	}

	/**
	 * 飼い主属性列作成
	 */
	private void createKeeperPropertyColumn() {
		// Built like the animal property column, but with the keeper property map, the "keeper_"
		// prefix and the keeper's contract number for the tooltips. It also renders for
		// keeper-only rows.
		mKeeperPropertyColumn.setSortable(false);
		mKeeperPropertyColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mKeeperPropertyColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						if (item != null) {
							// 属性１〜３分ColumnImageViewを実装する
							HBox box = new HBox();
							box.setSpacing(5);
							box.setAlignment(Pos.CENTER);
							ImageView imageview = new ImageView();

							// 属性１
							Label label1 = new Label();
							label1.setMinHeight(18);
							label1.setMinWidth(18);
							imageview = createPropertyColumnImageView(mKeeperPropertyList.get(Integer.toString(item.getKeeperProperty1())), "keeper_");
							label1.setGraphic(imageview);
							label1.setTooltip(mTooltipUtil.getOwnerTypeTooltip(item.getKeeperProperty1(), item.getKeeperTargetContractNo()));
							box.getChildren().add(label1);
							// 属性２
							Label label2 = new Label();
							label2.setMinHeight(18);
							label2.setMinWidth(18);
							imageview = createPropertyColumnImageView(mKeeperPropertyList.get(Integer.toString(item.getKeeperProperty2())), "keeper_");
							label2.setGraphic(imageview);
							label2.setTooltip(mTooltipUtil.getOwnerTypeTooltip(item.getKeeperProperty2(), item.getKeeperTargetContractNo()));
							box.getChildren().add(label2);
							// 属性３
							Label label3 = new Label();
							label3.setMinHeight(18);
							label3.setMinWidth(18);
							imageview = createPropertyColumnImageView(mKeeperPropertyList.get(Integer.toString(item.getKeeperProperty3())), "keeper_");
							label3.setGraphic(imageview);
							label3.setTooltip(mTooltipUtil.getOwnerTypeTooltip(item.getKeeperProperty3(), item.getKeeperTargetContractNo()));
							box.getChildren().add(label3);

							setGraphic(box);
						}
						else {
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
	 * 預り金残高列作成
	 */
	private void createAnimalUnitDepositColumn() {
		mAnimalUnitDepositColum.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
		mAnimalUnitDepositColum.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData, AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
			@Override
			public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
				TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
					public void updateItem(AnimalSearchBean item, boolean empty) {
						if (item != null) {
							// Amounts are shown only when hospital detail exists and its kind
							// value parses to 1. Positive balances are blue, negative ones red and
							// unsigned, zero black. For example, -1500 shows in red as the
							// currency unit followed by 1500, and 2000 shows in blue.
							String cssFontColor = "-fx-text-fill: #000000";
							BigDecimal notDeposit = new BigDecimal(0);
							DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
							String result = "";
							// 預り金残高を表示する場合
							if (mHospitalDetailBean != null &&
									Integer.parseInt(mHospitalDetailBean.getKindValue()) == 1) {
								// 預り金残高
								BigDecimal depositUnit = item.getAnimalUnitDeposit();
								BigDecimal	decimalZero = new BigDecimal(0);

								if (depositUnit.compareTo(decimalZero) > 0) {
									// 残高
									cssFontColor = "-fx-text-fill: #0000FF";		// (青)
									notDeposit = depositUnit;
								} else	if (depositUnit.compareTo(decimalZero) < 0) {
									// マイナス残高
									cssFontColor = "-fx-text-fill: #FF0000";		// (赤)
									// Only the magnitude is shown, and the red colour carries the
									// sign.
									notDeposit = depositUnit.multiply(new BigDecimal(-1));
								}
								result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(notDeposit);
							} else {
								result = KikiApplication.Message.getMessage("AnimalSearchResult_Label_UnitDepositHidden");
							}
							Label lbl = new Label(result);
							lbl.setStyle(cssFontColor);
							lbl.getStyleClass().add("text-16");
							setGraphic(lbl);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});

		// ソートアルゴリズム
		Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortAnimalUnitDeposit(source, target);
			}
		};
		// Sorts by signed amount, so the largest debt comes first in ascending order. Equal
		// amounts fall back to karte number.
		mAnimalUnitDepositColum.setComparator(comp);
	}

	/**
	 * （一覧）印刷 ボタン クリックイベント
	 *
	 * @param event
	 */
	@FXML
	private void onClickPrintListButton(ActionEvent event) {

		// Prints mAnimalSearchBeanList, which succeeded sorted by keeper name, not the on-screen
		// column order. If the template fails to load, the print error is shown and the method
		// stops before building any data.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintListButton));

		try {
			CommonPrint print = new CommonPrint();
			if (!print.setJasper("AnimalInfoList.jasper")) {
				// テンプレートのロードに失敗
				alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
				return;
			}

			// Map の生成
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The count is passed as a string parameter. JRBeanCollectionDataSource reads report
			// fields from bean properties, so field names in the template must match
			// AnimalSearchBean getters.
			params.put("totalCount", String.valueOf(mAnimalSearchBeanList.size()));

			// コレクション の作成
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mAnimalSearchBeanList);

			// 帳票出力の為に必要なデータを設定
			print.setPrintData(params, ds);

			// 帳票を出力し、出力済みPDFファイル のパスリスト を取得
			ArrayList<String> pdfList = print.outputPDF();

			// PDFファイルを印刷
			print.printPDF(pdfList);


			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintListButton));
		} catch (Exception e) {
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}
	}

	/**
	 * DM送付条件 ボタン クリックイベント
	 *
	 * @param event
	 */
	@FXML
	private void onClickDmConditionButton (ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDmConditionButton));

		// 患畜検索のスコープをShiftDisplayBeanに保存し、DM条件絞込・検索へ
		KikiApplication.LoginUser.getShiftDisplayBean().setSearchScope(mSearchScope);
		// Only the scope computed in initialize is handed over, through the shift bean, before the
		// DM screen is shown.
		DmSendRefineSearchView view = new DmSendRefineSearchView();
		view.show();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDmConditionButton));

	}

	/**
	 * 再検索（条件入力へ戻る）ボタン クリックイベント
	 *
	 * @param event
	 */
	@FXML
	private void onClickReturnSearchButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnSearchButton));

		// 検索条件Beanの初期化
		if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 111) {
			// After the keeper-ID path (previous screen 111), both condition beans are reset so
			// the search screen opens empty. The examination ID that initialize cleared is
			// restored before leaving.
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalSearchConditionBean(new AnimalSearchConditionBean());
			KikiApplication.LoginUser.getShiftDisplayBean().setKeeperSearchConditionBean(new KeeperSearchConditionBean());
		}

		if (StringUtils.isNotEmpty(mExtExaminationId)) {
			KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(mExtExaminationId);
		}

		// 患畜飼い主検索画面を表示
		AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
		// Animal/keeper mode reopens the search on the main stage, or in a popup as a sub view
		// tied to the parent controller. Cross mode reopens it with false, and multi mode opens
		// multi search. These are three separate ifs, but only one can match.
		if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_ANIMAL_KEEPER) {
			if (!getStageName().equals("PopupStage")) {
				animalKeeperSearchView.showSearch(true);
			} else {
				animalKeeperSearchView.showSearchSub(true, getParentController());
			}
		}

		// 共通検索キーワードの検索結果画面の「再検索」ボタンの場合
		if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_CROSS) {
			animalKeeperSearchView.showSearch(false);
		}

		// 複合検索の検索結果画面の「再検索」ボタンの場合
		if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_MULTI) {
			MultiSearchView multiSearchView = new MultiSearchView();
			multiSearchView.showMultiSearch(false);
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnSearchButton));

	}

	/**
	 * 閉じる ボタン クリックイベント
	 *
	 * @param event
	 */
	@FXML
	private void onClickCloseButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

		// Resets the previous popup ID. The current popup ID becomes 417 when an examination ID
		// came with this screen, and 0 otherwise. The popup is closed afterwards.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(0);

		// モーダル画面からの遷移の場合は、呼び出し元のモーダル画面に
		if (!CommonUtil.strIsEmpty(mExtExaminationId)) {
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(417);
		}
		else {
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(0);
		}

		// popupを閉じる
		closeDisplay("PopupStage");

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));

	}

	/**
	 * ダウンロードボタンクリックイベント
	 * @param event
	 */
	@FXML
	private void onClickDownLoadButton(ActionEvent event) {
		// Opens the security password dialog with purpose 7. This controller is passed as the
		// AfterAuthCallback, so callbackMethod does the export only after authentication succeeds.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));
		try {
			// 7:検索結果一覧出力
			SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), this, 7);
		} catch (Exception e) {
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
	}

	/**
	 * Ctes_患畜一覧　カラムヘッダ項目
	 * @return
	 */
	private String[] createDownloadHeaderData() {

		// 預り金のラベルを切り替える
		String unitDepositLabel = "CSVHeader_AnimalSearch_UnitDeposit";
		// The 38 header entries must stay in the same order as the 38 values built per row in
		// createDownloadData. The deposit heading follows the same group switch as the column
		// heading.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			unitDepositLabel = "CSVHeader_AnimalSearch_UnitDepositOwn";
		}

		// カラムヘッダ
		return new String[] {
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_KarteNo"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_AnimalName"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_AnimalNameKana"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_PrimaryDoctor"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_FirstMedicalDate"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Species"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_AnimalKind"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_FurColor"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Sex"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_BirthDay"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_BirthDayFlag"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Age"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_BirthControlDay"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_BirthControlDayFlag"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Size"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Character"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_ObtainRute"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_MicrochipId"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_MicrochipDate"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Property1"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Property2"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Property3"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_InsuranceStatus"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_StopFlag"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_StopDate"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_StopReason"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_DemiseDate"),
				KikiApplication.Message.getMessage(unitDepositLabel),	// 預り金のラベルを切り替える
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_KeeoerName"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_KeeoerNameKana"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_PostalNumber"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_Address"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_PhoneNumber"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_MobilePhoneNumber"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_MailAddress"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_FaxNumber"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_EmContactInfo"),
				KikiApplication.Message.getMessage("CSVHeader_AnimalSearch_EmPhoneNumber")
			};
	}

	/**
	 *  Ctes_患畜一覧　カラムデータ
	 * @return
	 * @throws Exception
	 */
	private ArrayList<String[]> createDownloadData() throws Exception {

		// Rows follow the table's current items, so the CSV matches the on-screen sort. The master
		// map is rebuilt on every call, so labels reflect the masters at export time.
		ArrayList<String[]> rtn = new ArrayList<String[]>();

		// 日付フォーマッタ
		DateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

		// マスタをマップ化
		createMasterMap();

		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
		// 一覧の行
		for (AnimalSearchListTableViewData tableViewData : mAnimalSearchList.getItems()) {
			AnimalSearchBean bean = tableViewData.animalSearchBeanProperty().getValue();

			// 患畜誕生日の年月日連結
			String birthDate = getBirthJoinDate(bean.getBirthYear(), bean.getBirthMonth(), bean.getBirthDay());
			// 患畜誕生日フラグ情報の取得と設定
			String birthDateLabel = getEstimateBirthLabel(birthDate, bean.getEstimateBirthDate());
			// 生殖統制日の年月日連結
			String birthControlDate = getBirthJoinDate(bean.getBirthControlYear(), bean.getBirthControlMonth(), bean.getBirthControlDay());
			// 患畜の年齢の取得
			String age = CommonUtil.getAnimaAgeString(bean.getBirthYear(), bean.getBirthMonth(), bean.getBirthDay(), bean.getAnimalDemiseDate());
			// 生殖統制日フラグ情報の取得と設定
			String birthControlDateLabel = getEstimateBirthLabel(birthControlDate, bean.getEstimateBirthControlDate());
			// 加入状況の取得と設定
			String insuranceStatusLabel = getInsuranceStatusLabel(bean.getStatus());

			// 中止フラグの取得と設定
			String stopFlagLabel = getStopFlag(bean.getStopFlag());

			// Animal name and kana are prefixed with the family name only when the animal part is
			// non-empty. Master labels come from getMasterLabel with the row's contract number,
			// dates use the shared format (empty when null), and age comes from CommonUtil with
			// the demise date. The deposit is written with its sign whenever the kind value is
			// non-zero.
			String[] values = new String[] {
					// カルテ番号
					CommonUtil.getKarteNo(bean.getKarteNoFirst(), bean.getKarteNoSecond(), bean.getTargetContractNo(), mKarteNoPrefixMap),
					// 患畜氏名
					bean.getAnimalName() != null && bean.getAnimalName().length() > 0 ?
							CommonUtil.strJoinSpace(bean.getFamilyName(), bean.getAnimalName()) : "",
					// 患畜氏名（カナ）
					bean.getAnimalNameKana() != null && bean.getAnimalNameKana().length() > 0 ?
							CommonUtil.strJoinSpace(bean.getFamilyNameKana(), bean.getAnimalNameKana()) : "",
					// 主治医
					getMasterLabel("staff", bean.getTargetContractNo(), bean.getPrimaryDoctorId()),
					// 初診年月日
					bean.getFirstVisitedDate() == null ? "" : dateFormat.format(bean.getFirstVisitedDate()),
					// 患畜種別
					bean.getSpeciesDisplay() == null ? "" : bean.getSpeciesDisplay(),
					// 患畜種
					bean.getVarietyDisplay() == null ? "" : bean.getVarietyDisplay(),
					// 患畜毛色
					bean.getFurColorDisplay() == null ? "" : bean.getFurColorDisplay(),
					// 患畜性別
					bean.getSexDisplay() == null ? "" : bean.getSexDisplay(),

					// 患畜誕生日
					birthDate,
					// 患畜誕生フラグ
					birthDateLabel,
					// 患畜の年齢
					age == null ? "" : age,
					// 患畜生殖統制日
					birthControlDate,
					// 患畜生殖統制日フラグ
					birthControlDateLabel,
					// 患畜サイズ
					getMasterLabel("size", bean.getTargetContractNo(), Integer.toString(bean.getSize())),
					// 患畜性格
					getMasterLabel("personality", bean.getTargetContractNo(), Integer.toString(bean.getAnimalCharacter())),
					// 取得経緯
					getMasterLabel("acquisition", bean.getTargetContractNo(), Integer.toString(bean.getObtainRute())),
					// マイクロチップ番号
					bean.getMicrochipId() == null ? "" : bean.getMicrochipId(),
					// 登録・装着日
					bean.getMicrochipDate() == null ? "" : dateFormat.format(bean.getMicrochipDate()),
					// 患畜属性１
					getMasterLabel("patientProperty", bean.getTargetContractNo(), Integer.toString(bean.getAnimalProperty1())),
					// 患畜属性２
					getMasterLabel("patientProperty", bean.getTargetContractNo(), Integer.toString(bean.getAnimalProperty2())),
					// 患畜属性３
					getMasterLabel("patientProperty", bean.getTargetContractNo(), Integer.toString(bean.getAnimalProperty3())),
					// 加入状況
					insuranceStatusLabel,
					// 中止フラグ
					stopFlagLabel,
					// 中止日
					bean.getStopDate() == null ? "" : dateFormat.format(bean.getStopDate()),
					// 中止理由
					getMasterLabel("suspension", bean.getTargetContractNo(), Integer.toString(bean.getStopReason())),
					// 死亡日
					bean.getAnimalDemiseDate() == null ? "" : dateFormat.format(bean.getAnimalDemiseDate()),
					// 預り金の取得と設定
					mHospitalDetailBean != null && Integer.parseInt(mHospitalDetailBean.getKindValue()) != 0 ?
							KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(bean.getAnimalUnitDeposit()) : KikiApplication.Message.getMessage("AnimalSearchResult_Label_UnitDepositHidden"),

					// 飼い主氏名
					CommonUtil.strJoinSpace(bean.getFamilyName(), bean.getFirstName()),
					// 飼い主氏名（カナ）
					CommonUtil.strJoinSpace(bean.getFamilyNameKana(), bean.getFirstNameKana()),
					// 飼い主郵便番号
					CommonUtil.strJoin(bean.getPostalRegionCode(), bean.getPostalTownCode(), KikiApplication.Message.getMessage("Common_HalfHyphen")),
					// 飼い主住所
					bean.getAddress(),
					// 電話番号１
					bean.getPhoneNumber(),
					// 電話番号２
					bean.getMobilePhoneNumber(),
					// メールアドレス
					bean.getMailAddress(),
					// FAX番号
					bean.getFaxNo(),
					// 緊急連絡先
					bean.getEmContactInfo(),
					// 緊急連絡先電話番号
					bean.getEmPhoneNo()
			};

			// Each row array matches the header order. A null from getMasterLabel or a bean getter
			// is passed to the CSV writer unchanged.
			rtn.add(values);
		}
		return rtn;
	}

	/**
	 * アラートメッセージを表示し後続処理(画面遷移)をセットする
	 * @param messageId 表示するメッセージ
	 */
	private void showErrorDialog(String messageId) {
		// ダイアログ作成
		Stage                    dialogStage = new Stage();
		// The dialog stage is created here so the close handler can close it before navigating.
		// The examination ID is restored so the screen reached through backPreDisp sees it again.
		EventHandler<ActionEvent> action      = null;
		// ダイアログを閉じた後に前画面へ戻る
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// アラートダイアログを閉じる
				dialogStage.close();
				if (StringUtils.isNotEmpty(mExtExaminationId)) {
					KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(mExtExaminationId);
				}
				backPreDisp();
			}
		};
		DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 例外が発生した際にアラートダイアログ表示
	 * @param messageId
	 */
	private void showErrorDialog(String messageId, Exception e) {
		// ダイアログ作成
		Stage                    dialogStage = new Stage();
		// Works like the single-argument form, but attaches the exception to the alert and does
		// not restore the examination ID.
		EventHandler<ActionEvent> action      = null;
		// ダイアログを閉じた後に前画面へ戻る
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// アラートダイアログを閉じる
				dialogStage.close();
				backPreDisp();
			}
		};
		DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action, e);
	}

	/**
	 * 前遷移にもどる
	 */
	private void backPreDisp() {
		// The mode decides first: multi returns to multi search and cross to the search screen
		// with false. In animal/keeper mode, the previous ID is read from the main-stage or popup
		// history depending on this stage.
		if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_MULTI) { // 複合検索
			// 複合検索画面表示
			MultiSearchView multiSearchView = new MultiSearchView();
			multiSearchView.showMultiSearch(false);
		}
		else if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchMode() == SEARCH_MODE_CROSS) { // 共通検索キーワード の場合
			// 患畜飼い主画面表示
			AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
			animalKeeperSearchView.showSearch(false);
		} else {
			// MAIN画面からの遷移なのか、popup画面からの遷移かで分岐。
			int preDispId = 0;
			if(getStageName().equals("mainStage")) {
				preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
			}
			else {
				preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevPopupDispId();
			}

			AnimalKeeperSearchView animalKeeperSearchViewSub;
			// 109 and 201 reopen the search as a main view or as a sub view. Any other ID,
			// including 111 from the keeper-ID path, goes to the main menu.
			switch (preDispId) {
				// 患畜・飼い主検索（本画面）
				case 109:
					// 患畜飼い主検索画面表示
					AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
					animalKeeperSearchView.showSearch(true);
					break;
				// 患畜・飼い主検索（ポップアップ）
				case 201:
					animalKeeperSearchViewSub = new AnimalKeeperSearchView();
					animalKeeperSearchViewSub.showSearchSub(true, getParentController());
					break;
				default:
					// メインメニュー表示
					MainMenuView view = new MainMenuView();
					view.showMainMenu();
			}

		}
	}

	/**
	 * カルテNo表示用ソート処理
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortKarteNo(AnimalSearchBean source, AnimalSearchBean target) {
		// Compares in three stages: contract prefix by Collator with a missing prefix sorting
		// last, then the padded karte numbers, then the joined animal name. A later stage runs
		// only when the earlier one gives 0.
		String src = "";
		String trg = "";

		int res = 0;

		// 管理番号頭文字マップが取得できた場合
		if (mKarteNoPrefixMap != null) {
			// Prefixes are looked up by each row's contract number. With the map still null, this
			// whole stage is skipped.
			String sourcePrefix = mKarteNoPrefixMap.get(source.getTargetContractNo());
			String targetPrefix = mKarteNoPrefixMap.get(target.getTargetContractNo());
			if (sourcePrefix != null && targetPrefix != null) {
				// 頭文字の並び順を取得
				res = Collator.getInstance().compare(sourcePrefix, targetPrefix);
			} else if (sourcePrefix == null && targetPrefix == null) {
				// 0
			} else if (sourcePrefix == null) {
				// nullは後ろに持っていく
				res = 1;
			} else {
				res = -1;
			}
		}

		// 管理番号頭文字が同じ場合や取得できなかった場合は、1行目,2行目のカルテNoで並べる
		if (res == 0) {
			// Only rows where both parts are present compare as padded text. For example, parts
			// "12" and "3" become "000000120003" and sort before "100" and "1", which become
			// "000001000001".
			if (source.getKarteNoFirst() != null && source.getKarteNoSecond() != null && target.getKarteNoFirst() != null && target.getKarteNoSecond() != null) {
				// 1行目を8桁、2行目を4桁にゼロ埋めして連結する
				src = CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());
				trg = CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());
				res = Collator.getInstance().compare(src, trg);
			} else if (source.getKarteNoFirst() == null && source.getKarteNoSecond() == null && target.getKarteNoFirst() == null && target.getKarteNoSecond() == null) {
				// 0
			} else if (source.getKarteNoFirst() == null && source.getKarteNoSecond() == null && target.getKarteNoFirst() != null && target.getKarteNoSecond() != null) {
				// nullは後ろに持っていく
				res = 1;
			} else if (source.getKarteNoFirst() != null && source.getKarteNoSecond() != null && target.getKarteNoFirst() == null && target.getKarteNoSecond() == null) {
				res = -1;

			}
		}

		// カルテNoも同じ場合は、患畜名で並べる
		if (res == 0 && source.getAnimalNameJoin() != null && target.getAnimalNameJoin() != null) {
			// Reached for equal karte numbers, for two rows with no karte number, or when just one
			// part is null on a side. Using String.compareTo, a null joined animal name leaves 0.
			res = source.getAnimalNameJoin().compareTo(target.getAnimalNameJoin());
		}

		return res;
	}

	/**
	 * 患畜名表示用ソート処理
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortAnimalName(AnimalSearchBean source, AnimalSearchBean target) {
		// Null names sort last. Equal names go to sortKeeperName and from there to sortKarteNo.
		// String.compareTo orders by character code, not by Collator.
		int res = 0;

		if (source.getAnimalNameJoin() != null && target.getAnimalNameJoin() != null) {
			res = source.getAnimalNameJoin().compareTo(target.getAnimalNameJoin());
			if (res == 0) { // 同じだったら、飼い主名でソートする
				res = sortKeeperName(source, target);
			}
		} else if (source.getAnimalNameJoin() == null && target.getAnimalNameJoin() != null) {
			res = 1;
		} else if (source.getAnimalNameJoin() != null && target.getAnimalNameJoin() == null) {
			res = -1;
		}
		return res;
	}

	/**
	 * 性別表示用ソート処理<br>
	 * 「セット元のマスタの並び順（マスタ管理の並び順）」に従う。<br>
	 * 二次条件は飼い主氏名の昇順。同じ場合は管理番号の昇順。<br>
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortSex(AnimalSearchBean source, AnimalSearchBean target) {
		int res = 0;
		// The result is the difference of master display orders, so orders 3 and 1 give 2. Rows
		// without an animal ID sort last. Ties, and two rows without animal IDs, go to keeper
		// name.
		int srcOrder = MasterModel.getItemIdToDisplayOrder(mSexMasterList, source.getSex());
		int trgOrder = MasterModel.getItemIdToDisplayOrder(mSexMasterList, target.getSex());
		if (source.getAnimalId() != null && target.getAnimalId() != null) {
			res = srcOrder - trgOrder;
		}
		//source.getAnimalId()がなくtarget.getAnimalIdがある場合は、患畜のない方を後ろにする
		else if(source.getAnimalId() == null && target.getAnimalId() != null) {
			res = 1;
		}
		else if (source.getAnimalId() != null && target.getAnimalId() == null) {
			res = -1;
		}

		if(res == 0) {
			res = sortKeeperName(source, target);
		}

		return res;
	}

	/**
	 * 種別表示用ソート処理
	 * 「セット元のマスタの並び順（マスタ管理の並び順）」に従う。
	 * 二次条件は飼い主氏名の昇順。同じ場合は管理番号の昇順。
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortSpecies(AnimalSearchBean source, AnimalSearchBean target) {
		int res = 0;
		// Same scheme as sortSex, using the species master list and the row's species ID.
		int srcOrder = MasterModel.getItemIdToDisplayOrder(mSpeciesMasterList, source.getSpecies());
		int trgOrder = MasterModel.getItemIdToDisplayOrder(mSpeciesMasterList, target.getSpecies());
		if (source.getAnimalId() != null && target.getAnimalId() != null) {
			res = srcOrder - trgOrder;
		}
		//source.getAnimalIdがなくtarget.getAnimalIdがある場合は、患畜のない方を後ろにする
		else if(source.getAnimalId() == null && target.getAnimalId() != null) {
			res = 1;
		}
		else if (source.getAnimalId() != null && target.getAnimalId() == null) {
			res = -1;
		}
		if(res == 0) {
			res = sortKeeperName(source, target);
		}

		return res;
	}

	/**
	 * 種表示用ソート処理
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortVariety(AnimalSearchBean source, AnimalSearchBean target) {
		int res = 0;
		// Same scheme as sortSex, using the variety master list and the variety ID alone, without
		// the species.
		int srcOrder = MasterModel.getItemIdToDisplayOrder(mVarietyMasterList, source.getVariety());
		int trgOrder = MasterModel.getItemIdToDisplayOrder(mVarietyMasterList, target.getVariety());
		if (source.getAnimalId() != null && target.getAnimalId() != null) {
			res = srcOrder - trgOrder;
		}
		//source.getAnimalIdがなくtarget.getAnimalIdがある場合は、患畜のない方を後ろにする
		else if(source.getAnimalId() == null && target.getAnimalId() != null) {
			res = 1;
		}
		else if (source.getAnimalId() != null && target.getAnimalId() == null) {
			res = -1;
		}
		if(res == 0) {
			res = sortKeeperName(source, target);
		}
		return res;
	}

	/**
	 * 来院年月日表示用ソート処理
	 * 二次条件は飼い主氏名の昇順、さらに同じ場合は管理番号の昇順。
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortLastVisitDate(AnimalSearchBean source, AnimalSearchBean target) {
		int res = 0;
		// Date order and null handling come from CommonUtil.sortDate. Ties go to keeper name and
		// then karte number.
		res = CommonUtil.sortDate(source.getLastVisitDate(), target.getLastVisitDate());
		if(res == 0) {
			res = sortKeeperName(source, target);
		}
		return res;
	}

	/**
	 * 飼い主氏名表示用ソート処理<br>
	 * 飼い主氏名による昇順。<br>
	 * 二次条件は、「管理番号」の昇順
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortKeeperName(AnimalSearchBean source, AnimalSearchBean target) {
		int res = 0;
		// Null beans or names sort after present ones, and two missing names count as equal.
		// Present names use String.compareTo. Ties go to sortKarteNo, so this is also the initial
		// order that succeeded applies through compare.
		if ((source == null || source.getKeeperNameJoin() == null) && (target != null && target.getKeeperNameJoin() != null)) {
			// sourceがnull target有カナ　の場合 source > target
			res = 1;
		} else if ((target == null || target.getKeeperNameJoin() == null) && (source != null && source.getKeeperNameJoin() != null)) {
			// sourceが有カナ targetがnull の場合 source < target
			res = -1;
		} else if ((target == null || target.getKeeperNameJoin() == null) && (source == null || source.getKeeperNameJoin() == null)){
			// 両者ともnull source = target
			res = 0;
		} else {
			// それ以外の場合はソートする
			res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
		}
		if(res == 0) {
			res = sortKarteNo(source, target);
		}
		return res;
	}

	/**
	 * 預り金残高表示用ソート処理
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortAnimalUnitDeposit(AnimalSearchBean source, AnimalSearchBean target) {
		BigDecimal	decimalZero = new BigDecimal(0);

		// The sign of the difference decides: 500 - 1200 = -700 gives -1. A zero difference defers
		// to karte number.
		BigDecimal res = source.getAnimalUnitDeposit().subtract(target.getAnimalUnitDeposit());

		if (res.compareTo(decimalZero) == 0) {
			return sortKarteNo(source, target);
		} else if (res.compareTo(decimalZero) > 0) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * マスタデータの取得
	 */
	private void initMasterData() {
		// 種別リストの取得
		try {
			// Each list is loaded through getItemListIgnoreDeleteFlag. A failure does not stop the
			// other loads; its message joins mAlertMseeage and all failures show in one alert.
			mSpeciesMasterList = MasterModel.getItemListIgnoreDeleteFlag("species");
		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster"));
			mAlertMseeage.append('\n');
		}

		// 種リストの取得
		try {
			mVarietyMasterList = MasterModel.getItemListIgnoreDeleteFlag("variety");
		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetVarietyListMaster"));
			mAlertMseeage.append('\n');
		}

		// 性別リストの取得
		try {
			mSexMasterList = MasterModel.getItemListIgnoreDeleteFlag("sex");
		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
			mAlertMseeage.append('\n');
		}

		// mAlertMseeage is only appended to in the shown code, so the alert shows every message
		// collected so far.
		if (mAlertMseeage.length() > 0 ) {
			// エラーメッセージを表示
			alertDialog(getStageName(), mAlertMseeage.toString());
		}
	}

	/**
	 * The Comparator implementation that succeeded uses with Collections.sort. It delegates to
	 * sortKeeperName.
	 */
	@Override
	public int compare(AnimalSearchBean o1, AnimalSearchBean o2) {
		return sortKeeperName(o1, o2);
	}

	/**
	 * 「確定」ボタンクリックイベント
	 * @param item
	 */
	private void confirmButtonClickEvent(AnimalSearchBean item) {
		// Branches on the current screen ID read from the shift bean. 133, 147 and 437 hand the
		// row to a ReserveRegistController parent. 101 and 102 pass the keeper to a
		// KeeperRegistController parent as introducer. 104 moves the selected animals to this
		// row's keeper, and 415 links the external examination. The parent casts need that
		// controller type; other IDs do nothing.
		int currentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
		if(currentDispId == 133
				|| currentDispId == 147
				|| currentDispId == 437){

			((ReserveRegistController)getParentController()).setAnimal(item);
			//ポップアップクローズ
			closeDisplay("PopupStage");
		}
		else if(currentDispId == 101
					|| currentDispId == 102){

			((KeeperRegistController)getParentController()).setIntroducer(item.getKeeperId(), item.getKeeperName());
			//ポップアップクローズ
			closeDisplay("PopupStage");
		}
		else if(currentDispId == 104){
			// 選択された患畜の飼い主を付け替える
			KeeperInfoReferModel model = new KeeperInfoReferModel();
			// The animals to move were chosen on the previous screen. Their species counts are
			// read before any change is made, so they describe the animals being moved.
			ArrayList<String> selectedAnimalList = KikiApplication.LoginUser.getShiftDisplayBean().getSelectedAnimaIdList();
			// 選択された患畜の種のリストを取得
			HashMap<Integer, Integer> species = new HashMap<Integer, Integer>();
			// A failure here stops before any update and shows the generic update error.
			try {
				// 選択された患畜の種別の合計数を取得する。
				species = model.getAnimalListSpicesCount(selectedAnimalList);
			} catch (Exception e1) {
				// エラーログ出力
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e1.getMessage(), e1);
				alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailUpdate"));
				return;
			}
			//患畜情報更新(PCSに送る)
			try {
				// Each step returns on failure, so keeper counts change only after the animals
				// were moved. The alerts for these failures are shown inside changeKeeperId and
				// updateAnimalCount; this method only logs.
				this.changeKeeperId(item.getKeeperId());
			}catch(ApiException event) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAnimalInfo"), event.getMessage(), event);
				return;
			}catch (Exception event) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateAnimalInfo"), event.getMessage(), event);
				return;
			}
			//飼い主情報(飼い主テーブル)の更新(患畜数)　PCSに送る
			try {
			this.updateAnimalCount(item.getKeeperId(),species);
			} catch (ApiException event) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKeeperInfo"), event.getMessage(), event);
				return;
			} catch (Exception event) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"), event.getMessage(), event);
				return;
			}
			//飼い主の変更後に、他システム連携を実行する。
			String errorMessage = this.execCooperation(item, selectedAnimalList);
			// Cooperation errors do not undo the move. The user sees them in one alert and then
			// reaches the new keeper's screen, as on the no-error path.
			if (errorMessage.length() > 0) {
				showErrorDialogAndThenTransition(errorMessage, item.getKeeperId());
			}
			else {
				moveNextDisp(item.getKeeperId());
			}

		}else if(currentDispId == 415) {
			// 外部検査と患畜の紐づけ 確定クリック
			Stage					dialogStage = new Stage();
			// Runs only after the user confirms. The linking itself runs on a background Task with
			// the root disabled and a progress overlay.
			EventHandler<ActionEvent>	okAction = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					dialogStage.close();
					mTopPane.setDisable(true);
					showProgress(mTopPane);
					Task<Integer> task = new Task<Integer>() {

						@Override
						protected Integer call() throws Exception {
							//富士フィルム検査情報
							FujiFilmExaminationModel		fujiFilmExaminationModel = new FujiFilmExaminationModel(KikiApplication.getAuthInfo());
							KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
							ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
							// 検査を取得
							JSONObject jsonFujiFilmExamination = fujiFilmExaminationModel.getPcsData(mExtExaminationId);
							// The examination is read fresh by mExtExaminationId. An animalId
							// other than the fixed unlinked marker means it was linked in the
							// meantime. The local copies of the examination, its action and its
							// karte are then refreshed, and the task returns 1.
							String animalId = (String)jsonFujiFilmExamination.get("animalId");
							// 既に患畜と紐づけ済みの場合はローカルDBを更新して終了
							if(!animalId.equals("FujifilmDummy")) {
								fujiFilmExaminationModel.updateToDBFromJSON(jsonFujiFilmExamination);
								JSONObject jsonAction = actionModel.getPcsData((String)jsonFujiFilmExamination.get("actionId"));
								actionModel.updateToDBFromJSON(jsonAction);
								JSONObject jsonKarte = karteModel.getPcsData((String)jsonFujiFilmExamination.get("karteId"));
								karteModel.updateToDBFromJSON(jsonKarte);
								return 1;
							}

							// The karte date is the sampling date, or the reception date when the
							// sampling date is empty.
							String targetDate = (String)jsonFujiFilmExamination.get("samplingDate");
							if(StringUtils.isEmpty(targetDate)) {
								targetDate = (String)jsonFujiFilmExamination.get("receptionDate");
							}
							//カルテ取得
							JSONObject jsonKarte = karteModel.getKarteForTyingFujiFilmByPCS(item.getAnimalId(),targetDate);
							//アクション取得
							JSONObject jsonAction = actionModel.getPcsData((String)jsonFujiFilmExamination.get("actionId"),KikiApplication.LoginUser.getHospitalId());
							KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
							// A new UUID is used only when no karte exists for this animal and
							// date. In that case a karte of type "0" starting on that date is
							// added to the request. Otherwise the existing karte's "__id" is used
							// and no karte JSON is sent.
							String karteId = CommonUtil.createUuid();
							//カルテを作成
							if(jsonKarte == null){
								JSONArray karteJson = new JSONArray();
								KarteBean karteBean = new KarteBean();
								KarteModel.initKarteBean(karteBean, item.getAnimalId());
								karteBean.setId(karteId);
								karteBean.setKarteType("0");

								// The date string is parsed with the remote date pattern from the
								// message bundle. A parse failure throws and ends in failed().
								SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
								karteBean.setStartedAt(sdf.parse(targetDate));
								karteBean.setEndedAt(null);
								karteBean.setDeleteFlag(0);
								karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
								requestBean.setKarteJson(karteJson);
							}
							else {
								//既にカルテが存在する場合はそのカルテと紐づける
								karteId = (String)jsonKarte.get("__id");
							}
							//アクション
							String[] UPDATE_ACTION_REQUEST_ITEMS = {
									"animalId",
									"karteId"
							};
							JSONArray actionJson = new JSONArray();
							ActionBean actionBean = new ActionBean();
							// Only animalId and karteId are sent for the action. The "__metadata"
							// value is stored as its ETag for the update.
							actionBean.setFromJSON(jsonAction);
							//更新時ヘッダに必要な情報を格納
							actionBean.setETag((String)jsonAction.get("__metadata"));
							actionBean.setKarteId(karteId);
							actionBean.setAnimalId(item.getAnimalId());
							actionJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(actionBean, UPDATE_ACTION_REQUEST_ITEMS));
							requestBean.setActionJson(actionJson);

							// 富士フィルム
							JSONArray fujiFilmExaminationJson = new JSONArray();
							FujiFilmExaminationBean fujiFilmExaminationBean = new FujiFilmExaminationBean();
							fujiFilmExaminationBean.setFromJSON(jsonFujiFilmExamination);
							//更新時ヘッダに必要な情報を格納
							fujiFilmExaminationBean.setETag((String)jsonFujiFilmExamination.get("__metadata"));
							// The examination gets the same animal and karte IDs plus the updater
							// and time. Each detail row's id is set from its own examination-ID
							// field before the detail JSON is built.
							fujiFilmExaminationBean.setAnimalId(item.getAnimalId());
							fujiFilmExaminationBean.setKarteId(karteId);
							fujiFilmExaminationBean.setUpdatedBy(KikiApplication.LoginUser.getId());
							fujiFilmExaminationBean.setUpdatedAt(new Date());

							List<MetaBaseBean> detailList = new ArrayList<MetaBaseBean>();
							JSONArray jsonDetails = (JSONArray) jsonFujiFilmExamination.get("fujiFilmExamination_detail");
							for (int i = 0; i < jsonDetails.size(); i++) {
								// 外部検査情報詳細を取得
								FujiFilmExaminationDetailBean   fujiFilmExaminationDetailBean = new FujiFilmExaminationDetailBean();
								fujiFilmExaminationDetailBean.setFromJSON((JSONObject) jsonDetails.get(i));
								fujiFilmExaminationDetailBean.setId(fujiFilmExaminationDetailBean.getFujiFilmExamId());
								fujiFilmExaminationDetailBean.setUpdatedBy(KikiApplication.LoginUser.getId());
								fujiFilmExaminationDetailBean.setUpdatedAt(new Date());
								detailList.add(fujiFilmExaminationDetailBean);
							}
							JSONObject requestDetailJson = new JSONObject();
							requestDetailJson.put("fujiFilmExamination_detail", SaveKarteApiUtil.createRequestDetailJson(detailList, "fujiFilmExamId", SaveKarteApiUtil.UPDATE_FUJIFILMEXAMINATIONDETAIL_REQUEST_ITEMS));

							fujiFilmExaminationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(fujiFilmExaminationBean, SaveKarteApiUtil.UPDATE_FUJIFILMEXAMINATION_REQUEST_ITEMS, requestDetailJson));
							requestBean.setFujiFilmExaminationJson(fujiFilmExaminationJson);
							// One save call sends the karte (if new), the action and the
							// examination together. An ApiException with code 412 means another
							// terminal updated first and gives 2. Any other failure rethrows into
							// failed().
							KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(karteId,item.getAnimalId(),requestBean);
							try {
								karteSaveHandler.callApiAndSave();
							}
							catch(ApiException e) {
								//他端末で更新されていた場合
								if(e.getCode().equals(String.valueOf(412))) {
									return 2;
								}
								throw e;
							}
							return 0;
						}

						@Override
						protected void succeeded() {
							// Result 0 closes this popup and the examination detail and opens the
							// examination list. Results 1 and 2 have their own alert text, and any
							// other value gets the unexpected-error text. Closing the alert leads
							// to the same navigation.
							int result = (int)super.getValue();
							removeProgress(mTopPane);
							mTopPane.setDisable(false);
							if(result == 0) {
								//ポップアップを閉じる
								closeDisplay("PopupStage");
								// 外部検査詳細を閉じる
								closeDisplay("ExtExaminationDetail");
								//外部検査一覧へ遷移
								ExtExaminationListView view = new ExtExaminationListView();
								view.showExtExaminationList();
							}
							else {
								Stage dialogStage = new Stage();
								String errorMsg = KikiApplication.Message.getMessage("Error_FailAnimalTyingUnExpected");
								//既に紐づけ済みの場合
								if(result == 1) {
									errorMsg = KikiApplication.Message.getMessage("Error_FailAnimalTyingTied");
								}
								//他端末による更新が行われていた場合
								else if(result == 2) {
									errorMsg = KikiApplication.Message.getMessage("Error_FailAnimalTyingExclusive");
								}
								EventHandler<ActionEvent>	action = null;
								action = new EventHandler<ActionEvent>() {
									@Override
									public void handle(ActionEvent event) {
										dialogStage.close();
										closeDisplay("PopupStage");
										// 外部検査詳細を閉じる
										closeDisplay("ExtExaminationDetail");
										//外部検査一覧へ遷移
										ExtExaminationListView view = new ExtExaminationListView();
										view.showExtExaminationList();
									}
								};
								alertDialog(dialogStage, "PopupStage", errorMsg, action);
							}
						}

						@Override
						protected void failed() {
							// Failures leave this popup open. The alert only closes itself, so the
							// user can try again.
							removeProgress(mTopPane);
							mTopPane.setDisable(false);
							Throwable e = getException();
							// エラーログ出力
							LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTyingAnimal"), e.getMessage(),e);
							Stage                    dialogStage = new Stage();
							EventHandler<ActionEvent>	action  = null;
							action = new EventHandler<ActionEvent>() {
								@Override
								public void handle(ActionEvent event) {
									dialogStage.close();
								}
							};
							DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage("Error_FailAnimalTyingUnExpected"), action);

						}
					};
					new Thread(task).start();

				}
			};
			DialogManager.confirmDialog(getStageName(), dialogStage, KikiApplication.Message.formatMessage("AnimalTying_AnimalRegistComfirm", CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap)
					,item.getFamilyName() +  KikiApplication.Message.getMessage("Common_BlankSepalator") + item.getAnimalName()), okAction, null);

		}
	}

	/**
	 * 飼い主IDを変更する(PCSに送る)
	 * @param keeperId
	 * @throws Exception
	 */
	private void changeKeeperId(String keeperId) throws Exception {
		// Updates the remote side first and the local DB only after that succeeds, so a remote
		// failure leaves local data untouched. Code 412 shows the lock message; other API errors
		// log and show the update error. Every failure is rethrown to confirmButtonClickEvent.
		KeeperInfoReferModel model = new KeeperInfoReferModel();
		ArrayList<String> selectedAnimalList = KikiApplication.LoginUser.getShiftDisplayBean().getSelectedAnimaIdList();
		//飼い主ID更新(PCSに送る)
		try {
			model.updataPCSAnimalByKeeperId(selectedAnimalList, keeperId);
		}catch (ApiException e1){
			//既に他端末で更新が行われている場合は、更新不可のエラーメッセージを表示する
			if(e1.getCode().equals(String.valueOf(412))) {
				DialogManager.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			}
			else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAnimalInfo"), e1.getMessage(), e1);
				alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailUpdate"));
			}
			throw e1;
        }
		//患畜情報更新(local db)
		try {
			// The local update and commit share the application connection. Any failure rolls
			// back, logs if the rollback fails too, shows the keeper-change error and rethrows.
			model.updataAnimalByKeeperId(selectedAnimalList, keeperId);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			try{
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException  se){
				// エラーログ出力
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			DialogManager.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKeeperChange"),e);
			throw e;
		}
	}

	/**
	 * 飼い主情報の患畜数を変える 前も後も
	 * @param keeperId
	 * @param species
	 * @throws Exception
	 */
	private void updateAnimalCount(String keeperId,HashMap<Integer, Integer> species) throws Exception {
		KeeperInfoReferModel model = new KeeperInfoReferModel();
		// The previous keeper is the one in the shift bean, and the new keeper is keeperId. Both
		// keepers' contract numbers are used for the remote count updates. The same species counts
		// apply to both, with the flag false for the previous keeper and true for the new one.
		String beforeKeeperId = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();

		KeeperModel keeperModel = new KeeperModel();
		KeeperBean beforeKeeperBean = keeperModel.getKeeperInfo(beforeKeeperId);
		KeeperBean afterKeeperBean = keeperModel.getKeeperInfo(keeperId);
		
		try {
			// Remote counts change before local ones. A remote failure rethrows before the local
			// DB is touched.
			model.updatePCSAnimalCount(beforeKeeperBean.getTargetContractNo(), species, beforeKeeperId, false);
			model.updatePCSAnimalCount(afterKeeperBean.getTargetContractNo(),species, keeperId,true);
		} catch (ApiException e1) {
			//既に他端末で更新が行われている場合は、更新不可のエラーメッセージを表示する
			if(e1.getCode().equals(String.valueOf(412))) {
				DialogManager.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			}
			else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAnimalInfo"), e1.getMessage(), e1);
				alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailUpdate"));
			}
			throw e1;
		} catch (Exception e) {
			DialogManager.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKeeperChange"),e);
			throw e;
		}

		//飼い主情報
		try {
			// The local count changes for both keepers commit together or roll back together.
			model.updateAnimalCount(species, beforeKeeperId, false);
			model.updateAnimalCount(species, keeperId, true);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			try{
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException  se){
				// エラーログ出力
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			DialogManager.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKeeperChange"), e);
			throw e;
		}

	}
	/**
	 * 飼い主登録ボタン
	 * @param e
	 */
	@FXML
	private void onClickKeeperRegistButton(ActionEvent e) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mKeeperRegistButton));
		// Opens keeper registration without setting any shift values first.
		KeeperRegistView view = new KeeperRegistView();
		view.showKeeperRegist();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mKeeperRegistButton));
	}

	/**
	 * マスタビューのデータ取得
	 */
	private String getMasterLabel(String category, String targetContractNo, String id) throws Exception {

		// Builds the map on first use. It tries contract + category + id first, then category +
		// id. For example, contract "K1", category "size" and id "2" try "K1size2" and then
		// "size2", giving null when neither key exists. Staff names are found by the second
		// lookup.
		if (mMasterMap == null) {
			createMasterMap();
		}
		// 契約番号付きのラベル取得
		String label;
		label = mMasterMap.get(targetContractNo + category + id);

		if (label == null) {
			 label = mMasterMap.get(category + id);
		}

		return label;
	}

	/**
	 * 中止フラグ判定
	 *
	 * @param stopFlag
	 * @return
	 */
	private String getStopFlag(int stopFlag) {
		String ret = "";
		// Only 1 gives the stop label. Every other value gives an empty cell.
		if (stopFlag == 1) {
			ret = KikiApplication.Message.getMessage("Common_Stop");
		}
		return ret;
	}

	/**
	 * 加入状況取得
	 *
	 * @param status
	 * @return
	 */
	private String getInsuranceStatusLabel(int status) {
		// Statuses 1 to 3 each pick their own insurance label. Any other value gives the
		// no-insurance label.
		switch (status) {
		case 1:
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Anicom");
		case 2:
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Ipet");
		case 3:
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Sony");
		default:
			return KikiApplication.Message.getMessage("Common_Label_Insurance_Non");
		}
	}

	/**
	 * マスタマップの作成
	 */
	private void createMasterMap() throws Exception {
		// Replaces any previous map. For size, personality, acquisition, patient property and
		// suspension, items whose ID counts as not selected get an empty label. Keys follow the
		// united flag, as in getAnimalSearchResult, but include the category.
		mMasterMap = new HashMap<String, String>();
		try {
			// サイズリスト
			ArrayList<MasterItemBean> sizeList = MasterModel.getItemListIgnoreDeleteFlag("size");
			for (int i = 0; i < sizeList.size(); i++) {
				MasterItemBean bean = sizeList.get(i);
				String label = bean.getLabel();
				if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
					label = "";
				}
				if (bean.getUnitedFlag() == 0) {
					mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
				} else {
					mMasterMap.put(bean.getCategory() + bean.getItemId(), label);
				}
			}
			// 性格リスト
			ArrayList<MasterItemBean> personalityList = MasterModel.getItemListIgnoreDeleteFlag("personality");
			for (int i = 0; i < personalityList.size(); i++) {
				MasterItemBean bean = personalityList.get(i);
				String label = bean.getLabel();
				if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
					label = "";
				}
				if (bean.getUnitedFlag() == 0) {
					mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
				} else {
					mMasterMap.put(bean.getCategory() + bean.getItemId(), label);
				}
			}

			// 取得経緯
			ArrayList<MasterItemBean> acquisitionList = MasterModel.getItemListIgnoreDeleteFlag("acquisition");
			for (int i = 0; i < acquisitionList.size(); i++) {
				MasterItemBean bean = acquisitionList.get(i);
				String label = bean.getLabel();
				if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
					label = "";
				}
				if (bean.getUnitedFlag() == 0) {
					mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
				} else {
					mMasterMap.put(bean.getCategory() + bean.getItemId(), label);
				}
			}

			// 属性リスト
			PatientPropertyModel typeModel = new PatientPropertyModel(KikiApplication.getAuthInfo());
			ArrayList<PatientPropertyBean> typeBeanList = typeModel.getTypeList(true);
			for (PatientPropertyBean bean : typeBeanList) {
				String label = bean.getLabel();
				if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
					label = "";
				}
				if (bean.getUnitedFlag() == 0) {
					mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
				} else {
					mMasterMap.put(bean.getCategory() + bean.getItemId(), label);
				}
			}

			// 中止理由
			ArrayList<MasterItemBean> suspensionList = MasterModel.getItemListIgnoreDeleteFlag("suspension");
			for (int i = 0; i < suspensionList.size(); i++) {
				MasterItemBean bean = suspensionList.get(i);
				String label = bean.getLabel();
				if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
					label = "";
				}
				if (bean.getUnitedFlag() == 0) {
					mMasterMap.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
				} else {
					mMasterMap.put(bean.getCategory() + bean.getItemId(), label);
				}
			}

			// スタッフリスト
			ArrayList<StaffBean> staffList = StaffModel.getStaffAll();
			for (int i = 0; i < staffList.size(); i++) {
				StaffBean bean = staffList.get(i);
				// Staff names are keyed by "staff" + staff ID, with no contract number or
				// united-flag handling.
				mMasterMap.put("staff" + bean.getId(), bean.getName());
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 日付の推定/確定ラベル取得
	 * @param birthDate
	 * @param estimateBirthDate
	 * @return
	 */
	private String getEstimateBirthLabel(String birthDate, int estimateBirthDate) {
		String ret = "";

		// An empty date gives no label. Otherwise flag 1 gives the estimate label, and any other
		// value the confirmed label.
		if (birthDate == null || birthDate.isEmpty()) {
			return ret;
		}

		// 推定
		if (estimateBirthDate == 1) {
			ret = KikiApplication.Message.getMessage("Common_Estimate");
		}
		// 確定
		else {
			ret = KikiApplication.Message.getMessage("Common_Confirm");
		}
		return ret;
	}

	/**
	 * 年月日連結
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private String getBirthJoinDate(String year, String month, String day) {

		StringBuilder sb = new StringBuilder();

		// Stops at the first missing part. ("2015","4","") gives "2015/4", ("2015","","9") gives
		// "2015", and a missing year gives "". Values are not padded.
		if (year == null || year.isEmpty()) {
			return sb.toString();
		}
		sb.append(year);
		if (month == null || month.isEmpty()) {
			return sb.toString();
		}
		sb.append("/");
		sb.append(month);
		if (day == null || day.isEmpty()) {
			return sb.toString();
		}
		sb.append("/");
		sb.append(day);

		return sb.toString();
	}

	/**
	 * コンポーネント毎のイベント
	 */
	private void setComponentEvent() {

		// 一覧でTabキーが押された場合は再検索ボタンへフォーカスを移動する
		mAnimalSearchList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// The filter runs before the table's own key handling and consumes plain Tab.
				// Focus then goes to the re-search button instead of moving inside the table.
				// Shift+Tab passes through.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					// フォーカスを移動させる
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mReturnSearchButton.requestFocus();
						}
					});
					return;
				}
			}
		});

		mReturnSearchButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Mirrors the table filter: Shift+Tab on the re-search button returns focus to the
				// table, and plain Tab is left to default traversal.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					// フォーカスを移動させる
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mAnimalSearchList.requestFocus();
						}
					});
					return;
				}
			}

		});

	}

	/**
	 * 認証成功後のコールバック処理
	 */
	@Override
	public void callbackMethod() {
		// デフォルトヘッダ作成
		String[] header = createDownloadHeaderData();
		// The download log must be sent successfully before the file is written. If it fails,
		// sendIxverelCloudLogWhenDownload has already shown the error, so this returns quietly.
		try {
			// The rows are built before the log is sent. A failure while building them shows the
			// CSV error without any log being sent.
			ArrayList<String[]> data = createDownloadData();
			try {
				sendIxverelCloudLogWhenDownload();
			} catch (Exception e) {
				return;
			}

			// CSVファイル出力
			CommonUtil.createCsvFile(header, data, getStageName());

		} catch (Exception e) {
			// エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));

		}
	}

	/**
	 * ダウンロード時にAnireceCloudへログを送信する。
	 *
	 * @throws Exception
	 */
	private void sendIxverelCloudLogWhenDownload() throws Exception {
		// Sends one download log entry with a fixed message. On failure it logs, shows the CSV
		// error and rethrows, and callbackMethod then stops quietly.
		SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(KikiApplication.Message.getMessage("IxverelCloudLog_AnimalSearchResult_Download"));
		try {
			apiHandler.callApi();
		} catch (Exception e) {
			// エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLogWhenDownload"), e.getMessage(), e);
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
			throw e;
		}
	}

	/**
	 * 飼い主変更に伴う他システムの連携を実行する
	 * @param item
	 * @param selectedAnimalList
	 * @return
	 */
	private String execCooperation(AnimalSearchBean item, ArrayList<String> selectedAnimalList) {
		// Runs up to two external cooperations after a keeper change, each switched on by
		// configuration. It returns their user-facing errors as one string, which is empty when
		// there are none.
		ArrayList<String> errorMessageList = new ArrayList<String>();

		// EPARK連携実施
		if ("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))
				&& !ConfigurationAccess.getConfig("epark_headline_folder").isEmpty()) {
			// The first cooperation needs its client flag set to "1" and a non-empty folder
			// setting. It writes one CSV per moved animal with the new keeper. A failure for one
			// animal is only logged, never shown, and the loop goes on.
			AnimalModel animalModel = new AnimalModel();
			KeeperModel keeperModel = new KeeperModel();
			EparkUtil eparkUtil = new EparkUtil();
			for (int i = 0; i < selectedAnimalList.size(); i++) {
				try {
					AnimalBean animalBean = animalModel.getAnimalInfo(selectedAnimalList.get(i));
					KeeperBean keeperBean = keeperModel.getKeeperInfo(item.getKeeperId());
					eparkUtil.createCsv(keeperBean, animalBean, null);
				} catch (Exception event) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailOutputEparkFile", selectedAnimalList.get(i)), event.getMessage(), event);
				}
			}
		}

		// WebVmo連携
		if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client"))) {
			// The second cooperation clears its shared message list before use and again after
			// copying it. Messages from one keeper change therefore never show up in a later one.
			KeeperModel keeperModel = new KeeperModel();
			AnimalModel animalModel = new AnimalModel();
			try {
				// いったんクリア
				VmoUtil.getKeeperChangeMessageList().clear();
				// 繋ぎかえ元と繋ぎかえ先の飼い主の存在チェック
				KeeperBean fromKeeperBean = keeperModel.getKeeperInfo(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId());
				KeeperBean toKeeperBean = keeperModel.getKeeperInfo(item.getKeeperId());
				// A non-empty message from the from/to keeper check skips all per-animal sends and
				// is shown to the user.
				String errorMessage = VmoUtil.getKeeperChangeFromToKeeper(fromKeeperBean, toKeeperBean);
				if (! "".equals(errorMessage)) {
					errorMessageList.add(errorMessage);
				} else {
					for (String animalId : selectedAnimalList) {
						AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
						VmoUtil.sendKeeperChange(toKeeperBean, animalBean, false);
						VmoUtil.sendUpdateAnimal(animalBean, toKeeperBean);
					}
					// errorMessageを取得
					errorMessageList.addAll(VmoUtil.getKeeperChangeMessageList());
					// 次回以降に影響が出ないように、メッセージリストをクリアする
					VmoUtil.getKeeperChangeMessageList().clear();
				}
			} catch (Exception e) {
				// Timeouts get their own message and a log entry. SQL and API errors get the
				// general message with no log here, and anything else gets the general message
				// plus a log entry.
				if (e instanceof SocketTimeoutException) {
					errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError"));
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);
				} else if (e instanceof SQLException || e instanceof ApiException) {
					// SQLException、ApiExceptionの場合はログ出力しない
					errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
				} else {
					errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"), e.getMessage(), e);
				}
			}
		}

		// EPARK連携、WebVmo連携のエラー表示をまとめる
		String errorMessage = "";
		// Empty messages are skipped and the rest are joined with the line-break message. For
		// example, ["", "A", "B"] gives "A", then the separator, then "B".
		for (final String message : errorMessageList) {
			if (message.length() <= 0) {
				continue;
			}
			if (errorMessage.length() > 0) {
				errorMessage += KikiApplication.Message.getMessage("Common_Changeline");
			}
			errorMessage += message;
		}

		return errorMessage;
	}

	/**
	 * Shows the cooperation errors and moves to the new keeper's screen only after the alert is
	 * closed.
	 */
	private void showErrorDialogAndThenTransition(String message, String keeperId) {
		// アラートダイアログ
		Stage					dialogStage = new Stage();
		EventHandler<ActionEvent>	action  = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				moveNextDisp(keeperId);
			}
		};
		alertDialog(dialogStage, getStageName(), message, action);
	}

	private void moveNextDisp(String keeperId) {
		// Points the shift bean at the new keeper with editing allowed and the keeper-change flag
		// set. It then closes this popup and opens the keeper info on the main view.
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(keeperId);
		KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperChangeFlag(true);
		//ポップアップクローズ
		closeDisplay("PopupStage");

		KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
		keeperInfoReferView.showKeeperInfoRefer();
	}
}
