/*
 * Runs the estimate search screen: it fills the search fields from starting conditions, searches
 * on a background task and lists the matches newest first. initialize picks those conditions by
 * how the screen was entered, builds every column, then runs the same search as the search button.
 * A search checks date format, then date range, copies the fields into a fresh condition bean, and
 * fetches rows only when the hit count is at most MAX_ROW_COUNT. The shift display bean on
 * KikiApplication.LoginUser is the state shared with other screens: it holds the conditions, the
 * animal and estimate IDs and the return flag. Row buttons open an estimate for editing or
 * duplication, or, in display 123 or 124, hand it to the parent MedicalDetailReceiptController.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateSearchBean;
import com.belnonex.jp.kiki.bean.EstimateSearchConditionBean;
import com.belnonex.jp.kiki.bean.EstimateSearchListTableViewData;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.EstimateModel;
import com.belnonex.jp.kiki.model.EstimateSearchModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.EstimateDetailView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.math.BigDecimal;
import java.net.URL;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Controller for the estimate search list. It also serves as a Comparator of EstimateSearchBean,
 * ordering by estimate date and then estimate number, for the default result order.
 */
public class EstimateDetailListController extends KikiBaseController implements Initializable, Comparator<EstimateSearchBean> {

	/**
	 * 一覧表示最大件数
	 */
	private static final int MAX_ROW_COUNT = 200;

	/**
	 * Root pane of the screen. It hosts the progress indicator during a search and is disabled
	 * until the search task finishes.
	 */
	@FXML
	AnchorPane mTopPane;

	// 検索条件
	@FXML
	private TextField mKarteNoFirst;
	@FXML
	private TextField mKarteNoSecond;
	@FXML
	private TextField mKeeperFamilyName;
	@FXML
	private TextField mKeeperFirstName;
	@FXML
	private TextField mAnimalName;
	@FXML
	private TextField mEstimateNo;

	// 見積日
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "EstimateDetailList_Label_EstimateDateStart")
	private TextField mEstimateDateStart;
	private PopUpCalendar mEstimateDateStartCalendar = new PopUpCalendar();
	/**
	 * Empty container in the layout. setInitCalendar places the start-date calendar control inside
	 * it.
	 */
	@FXML
	private Pane mEstimateDateStartPane;
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "EstimateDetailList_Label_EstimateDateEnd")
	private TextField mEstimateDateEnd;
	private PopUpCalendar mEstimateDateEndCalendar = new PopUpCalendar();
	/**
	 * Container for the end-date calendar, filled the same way as the start-date pane.
	 */
	@FXML
	private Pane mEstimateDateEndPane;
	@FXML
	private TextField mEstimateName;

	// ボタン
	@FXML
	private EnterKeyEnableButton mCloseButton;
	@FXML
	private EnterKeyEnableButton mReturnButton;
	@FXML
	private EnterKeyEnableButton mClearButton;
	@FXML
	private EnterKeyEnableButton mSearchButton;

	// ヒット数
	@FXML
	private Label mHitsNumber;

	// 検索結果表示リスト
	@FXML
	protected TableView<EstimateSearchListTableViewData> mEstimateList;

	// 修正ボタン
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mEditButtonColumn;
	// 複製ボタン
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mDuplicateButtonColumn;
	// 見積番号
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mEstimateNoColumn;
	// 見積日
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mEstimateDateColumn;
	// カルテ番号
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mKarteNoColumn;
	// 飼い主氏名
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mKeeperNameColumn;
	// 動物名
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mAnimalNameColumn;
	// 見積備考
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mEstimateNameColumn;
	// 見積金額
	@FXML
	private TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> mEstimatePayFeesColumn;

	/** dateフォーマット */
	private SimpleDateFormat mDateFormat;
	/** 検索条件 */
	private EstimateSearchConditionBean mEstimateSearchConditionBean = new EstimateSearchConditionBean();

	/** ヘッダコントローラークラス */
	@FXML
	protected HeaderController mHeaderController;

	/** フッターコントローラークラス */
	@FXML
	private FooterController mFooterController;

	/**
	 * Current display ID from the shift display bean. The values 123 and 124 put the list in
	 * selection mode: the edit button becomes a select button, the duplicate column is hidden, and
	 * a click hands the estimate to the parent screen instead of opening it.
	 */
	private int mCurrentDispId;

	/** カルテ番号接頭辞マップ */
	protected Map<String, String> mKarteNoPrefixMap = null;


	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {

		// Any exception in the steps below is logged and turned into a deferred error dialog.
		// initialize still returns normally, and the screen stays as far as setup got.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// Base class setup runs before any field of this controller is used.
			super.initialize(url, resourceBundle);

			// Read once at start. It decides whether the edit button edits or selects, and whether
			// the duplicate column appears.
			mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

			// 日付フォマッター
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

			// [導入時は0をセット]ヒット件数
			mHitsNumber.setText(String.valueOf(0));

			// カレンダーコントロールの初期設定
			setInitCalendar();

			// 初期表示スタイル設定
			if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 99
			    || KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 108
			    || getStageName().equals("PopupStage")) {
				// ID 108 and popup mode also prefill the karte number, keeper name and animal name
				// from the current animal and keeper.
				if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 108
				    || getStageName().equals("PopupStage")) {
					// 動物基本情報と飼い主情報を検索条件に設定する

					// 動物基本情報取得
					AnimalBean animalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

					// 飼い主取得
					KeeperBean keeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

					// カルテ番号・飼い主氏名・動物名・見積日を検索条件にセット
                    mEstimateSearchConditionBean.setKarteNoFirst(animalBean.getKarteNoFirst());
                    mEstimateSearchConditionBean.setKarteNoSecond(animalBean.getKarteNoSecond());
                    mEstimateSearchConditionBean.setFamilyName(keeperBean.getFamilyName());
                    mEstimateSearchConditionBean.setFirstName(keeperBean.getFirstName());
                    mEstimateSearchConditionBean.setAnimalName(animalBean.getFirstName());
                    // Both date bounds are set to today. Because initialize then runs the search
                    // at once, the first list on this route shows only today's estimates for this
                    // animal and keeper.
                    mEstimateSearchConditionBean.setEstimateDateFrom(new Date());
                    mEstimateSearchConditionBean.setEstimateDateTo(new Date());

					// 戻るボタン用に遷移時の動物IDを保持する
					KikiApplication.LoginUser.getShiftDisplayBean().setEstimateDetailListInitDisplayAnimalId(
							KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
				} else {
					// 検索条件を初期化
					mEstimateSearchConditionBean.setEstimateDateFrom(new Date());
					// Entry from display 99 starts with empty text conditions and today as both
					// bounds. The bean is stored in the shift display bean at once, so a later
					// screen that reads it sees these starting conditions.
					mEstimateSearchConditionBean.setEstimateDateTo(new Date());

					// ShiftDisplayBeanに検索条件を保持
					KikiApplication.LoginUser.getShiftDisplayBean().setEstimateSearchConditionBean(mEstimateSearchConditionBean);

					// Entry with ID 99 clears the flag, so the return button goes to the main
					// menu.
					KikiApplication.LoginUser.getShiftDisplayBean().setShouldReturnToAnimalInfoRefer(false);
				}
			} else {
				// ShiftDisplayBeanに保持している検索条件を利用する
				mEstimateSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateSearchConditionBean();
			}

			// 動物情報画面からの遷移の場合、戻るボタンで動物情報画面へ戻る
			if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 108) {
				// Only entry from display 108 raises this flag. Entry from 99 clears it, and any
				// other entry, popup mode included, leaves the value an earlier screen set.
				KikiApplication.LoginUser.getShiftDisplayBean().setShouldReturnToAnimalInfoRefer(true);
			}

			//カルテ番号接頭辞マップを取得する
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			// The prefix map is loaded before initTableView and the first search, because the
			// karte number cells and their comparator both read it.
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

			// 検索条件のセット
			setSearchCondition();

			// 結果一覧のセット
			initTableView();

			// As a popup the screen offers only the close button; in the main stage it offers only
			// the return button.
			if (getStageName().equals("PopupStage")) {
				// 閉じるボタンセット
				mCloseButton.setVisible(true);
				mReturnButton.setVisible(false);

				// ヘッダボタンをセット
				mHeaderController.setVisibleButtons();
			} else {
				// 閉じるボタンセット
				mCloseButton.setVisible(false);
				mReturnButton.setVisible(true);

			}

			// 初期表示では、検索ボタン押下と同じ処理を行う
			onClickSearchButton(null);

			// Tabキーで移動する項目の設定
			setFocusComponent();

		} catch (Exception e) {
			// The catch swallows the exception, so the error is logged here with its message and
			// stack trace and reaches the user only through the dialog below.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

			// The error dialog is queued on the application thread so it opens after initialize
			// has returned.
			Platform.runLater(new Runnable() {
				public void run() {
					// 画面表示の失敗エラーポップアップを表示
					showErrorDialog("Error_FailDispScreen");
				}
			});
		} finally {
			// The end log entry is written whether initialization succeeded or failed.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	// 見積日(開始)カレンダーの表示
	@FXML
	void onClickEstimateDateStartCalendarButton(MouseEvent event) {
		mEstimateDateStartCalendar.showPopupText(mEstimateDateStart.getText());
	}

	// 見積日(終了)カレンダーの表示
	@FXML
	void onClickEstimateDateEndCalendarButton(MouseEvent event) {
		mEstimateDateEndCalendar.showPopupText(mEstimateDateEnd.getText());
	}

	/**
	 * [イベント] 閉じるボタン押下
	 */
	@FXML
	void onClickCloseButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));
		// The close button is visible only in popup mode, so this closes the popup stage and
		// leaves the main stage showing.
		KikiApplication.getStage(getStageName()).close();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
	}

	/**
	 * [イベント] 戻るボタン押下
	 */
	@FXML
	void onClickReturnButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

		// 動物情報画面から遷移した場合は、動物情報画面を表示する
		if (KikiApplication.LoginUser.getShiftDisplayBean().getShouldReturnToAnimalInfoRefer() == true) {

			// 遷移時の動物IDがあればセットする
            String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateDetailListInitDisplayAnimalId();
            // Restores the animal ID saved at entry, which the edit button may have changed while
            // this list was shown.
            if (!CommonUtil.strIsEmpty(animalId)) {
				KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
			}

			//動物情報画面を生成
			AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
			// Return target when the screen was entered from the animal information screen, with
			// that entry's animal ID restored first.
			animalInfoReferView.showAnimalInfoRefer(true);
		} else {
			//メインメニューを生成
			MainMenuView mainMenuView = new MainMenuView();
			// Every other entry returns to the main menu.
			mainMenuView.showMainMenu();
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * [イベント]クリアボタン押下
	 */
	@FXML
	void onClickClearButton(ActionEvent event) {
		// 入力された検索条件を初期化
		mKarteNoFirst.setText("");
		mKarteNoSecond.setText("");
		mKeeperFamilyName.setText("");
		mKeeperFirstName.setText("");
		mAnimalName.setText("");
		mEstimateNo.setText("");
		mEstimateDateStart.setText("");
		mEstimateDateStartCalendar.clear();
		mEstimateDateEnd.setText("");
		mEstimateDateEndCalendar.clear();
		// Clearing touches only the fields and calendars. mEstimateSearchConditionBean and the
		// table stay as they were until the next search reads these empty fields. Empty date
		// fields then leave both date bounds unset in the new condition bean.
		mEstimateName.setText("");
	}


	/**
	 * [イベント]検索ボタン押下
	 */
	@FXML
	void onClickSearchButton(ActionEvent event) {
		// initialize also calls this method with a null event, so nothing here may read the event.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton));

		// 年月日関連の入力チェック
		validateDate();

		// 年月日関連でエラーがあれば表示
		if (getErrorMsg().size() > 0) {
			// validateDate() and validate() each reset the error list, so the date-format errors
			// must be shown before the next check runs. validate() also parses both dates and
			// relies on their format having passed here first.
			alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 相関チェック
		validate();

		// エラーがあれば表示
		if (getErrorMsg().size() > 0) {
			// Range errors are shown the same way as the format errors, and the search is not
			// started.
			alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 検索条件の設定
		getSearchCondition();

		// 非同期で検索
		showProgress(mTopPane);
		// Disabling mTopPane blocks input to everything inside it until succeeded() or failed()
		// enables it again.
		mTopPane.setDisable(true);
		// call() runs on the new background thread, while succeeded() and failed() run on the
		// JavaFX application thread, which is why they may touch controls. Both re-enable
		// mTopPane, so any new outcome handler must do the same or the screen stays locked.
		Task<ArrayList<EstimateSearchBean>> task = new Task<ArrayList<EstimateSearchBean>>() {
			// call() reads mEstimateSearchConditionBean, which getSearchCondition rebuilt on the
			// application thread just before this thread started.
			@Override
			protected ArrayList<EstimateSearchBean> call() throws Exception {
				// 検索実行
				return searchEstimateList(mEstimateSearchConditionBean);
			}
			@Override
			protected void succeeded() {
				// When the hit count is over the limit, only the error dialog is shown. The list
				// and hit count from the previous search stay on screen.
				removeProgress(mTopPane);
				mTopPane.setDisable(false);

				// 結果取得
				ArrayList<EstimateSearchBean> estimateSearchResultListBeanList = getValue();

				// 検索結果件数が上限を超えている場合
				if (estimateSearchResultListBeanList == null) {
					// エラーポップアップを表示
					showErrorDialog("Error_FailSelectEstimateListOverMaxCount");

					// ここで終了
					return;
				}

				// 取得した見積一覧を設定
				setResultEstimateList(estimateSearchResultListBeanList);

				// 検索条件保持
				KikiApplication.LoginUser.getShiftDisplayBean().setEstimateSearchConditionBean(mEstimateSearchConditionBean);
				// The END audit entry is written only for a successful search with a list to show.
				// The over-limit return and failed() write no END entry.
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));
			}

			@Override
			protected void failed() {
				removeProgress(mTopPane);
				mTopPane.setDisable(false);

				Throwable e = this.getException();
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectEstimateDetailList"), e.getMessage(), e);

				// エラーポップアップを表示
				showErrorDialog("Error_FailSelectEstimatelList");
			}
		};
		// Each search starts a new plain thread, which ends when call() returns.
		new Thread(task).start();

	}


	/**
	 * 検索結果一覧に検索結果を表示する
	 *
	 * @param estimateSearchResultListBeanList 検索結果の見積明細リスト（EstimateSearchBeanのリスト）
	 */
	private void setResultEstimateList(ArrayList<EstimateSearchBean> estimateSearchResultListBeanList) {

		// This repeats the caller's over-limit check, so a null list leaves the table and the hit
		// count untouched.
		if (estimateSearchResultListBeanList == null) {
			return;
		}

		// ヒット件数の再セット
		final int totalHitCnt = estimateSearchResultListBeanList.size();
		// The hit count is the size of the fetched list, not the number of rows shown. The list is
		// then sorted with a new controller instance whose compare() orders by date, then by
		// number, ascending. Reversing that puts the newest date first, and within one date the
		// highest number first. For example, estimates dated the 1st and the 3rd of a month show
		// the 3rd on top.
		mHitsNumber.setText(String.valueOf(totalHitCnt));

		//　ソート処理
		Collections.sort(estimateSearchResultListBeanList, new EstimateDetailListController());

		//リストを逆順に
		Collections.reverse(estimateSearchResultListBeanList);

		//見積一覧（画面情報）へセット
		setEstimateList(estimateSearchResultListBeanList);
	}

	/**
	 * 検索条件を画面項目にセットする
	 *
	 */
	private void setSearchCondition() {
		// The fields are filled from the condition bean chosen in initialize, which is either
		// derived from the entry route or taken from the shift display bean.
		mKarteNoFirst.setText(mEstimateSearchConditionBean.getKarteNoFirst());
		mKarteNoSecond.setText(mEstimateSearchConditionBean.getKarteNoSecond());
		mKeeperFamilyName.setText(mEstimateSearchConditionBean.getFamilyName());
		mKeeperFirstName.setText(mEstimateSearchConditionBean.getFirstName());
		mAnimalName.setText(mEstimateSearchConditionBean.getAnimalName());
		mEstimateNo.setText(mEstimateSearchConditionBean.getEstimateNo());
		// 見積日(From)
		mEstimateDateStart.setText(
				CommonUtil.convertDateToString(mEstimateSearchConditionBean.getEstimateDateFrom()));

		// The text and the calendar are both set from the same bean date, so they start in
		// agreement.
		mEstimateDateStartCalendar.setValue(mEstimateSearchConditionBean.getEstimateDateFrom());
		// 見積日(To)
		mEstimateDateEnd.setText(
				CommonUtil.convertDateToString(mEstimateSearchConditionBean.getEstimateDateTo()));
		mEstimateDateEndCalendar.setValue(mEstimateSearchConditionBean.getEstimateDateTo());
		mEstimateName.setText(mEstimateSearchConditionBean.getEstimateName());
	}

	/**
	 * エラーポップアップを表示する
	 *
	 * @param messageId エラーメッセージID
	 */
	private void showErrorDialog(String messageId) {
		// Each dialog gets its own stage, which its OK handler closes.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The only action of the dialog's OK button is to close this dialog's own stage.
				dialogStage.close();
			}
		};
		// エラーポップアップを表示
		DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
	}


	// カレンダー出力（初期設定部分）
	private void setInitCalendar() throws Exception {

		//見積日(開始)
		mEstimateDateStartCalendar = new PopUpCalendar();
		// Each calendar starts on today. setSearchCondition runs after this method and overwrites
		// the value with the condition's date.
		mEstimateDateStartCalendar.setValue(new Date());
		// The listener formats dates with mDateFormat, so that formatter must exist before a
		// calendar value changes. initialize creates it before calling this method.
		ChangeListener<Object> inspectionListener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1,
					Object arg2) {
				// The listener is skipped while showPopupText() is itself updating the text field,
				// so the two do not feed each other. A cleared calendar empties the text field.
				if (mEstimateDateStartCalendar.isProcessingShowPopupText()) {
					// showPopupText()がTextField.setText()を行うとき
					return;
				}
				Date value = mEstimateDateStartCalendar.getValue();
				if (value != null) {
					mEstimateDateStart.setText(mDateFormat.format(value));
				} else {
					mEstimateDateStart.setText("");
				}
			}
		};
		mEstimateDateStartCalendar.valueProperty().addListener(inspectionListener);
		// The calendar control is placed in its pane from the layout. The value listener is
		// already attached at this point.
		mEstimateDateStartPane.getChildren().addAll(new Node[]{mEstimateDateStartCalendar});

		//見積日(終了)
		mEstimateDateEndCalendar = new PopUpCalendar();
		// The end-date calendar is set up the same way as the start-date calendar and also starts
		// on today.
		mEstimateDateEndCalendar.setValue(new Date());
		ChangeListener<Object> lastPrescriptionListener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1,
					Object arg2) {
				// The end-date listener follows the same rule as the start-date listener and is
				// skipped while showPopupText is writing the field.
				if (mEstimateDateEndCalendar.isProcessingShowPopupText()) {
					// showPopupText()がTextField.setText()を行うとき
					return;
				}
				Date value = mEstimateDateEndCalendar.getValue();
				if (value != null) {
					mEstimateDateEnd.setText(mDateFormat.format(value));
				} else {
					mEstimateDateEnd.setText("");
				}
			}
		};
		mEstimateDateEndCalendar.valueProperty().addListener(lastPrescriptionListener);
		mEstimateDateEndPane.getChildren().addAll(new Node[]{mEstimateDateEndCalendar});
	}

	/**
	 * 年月日関連の入力チェック
	 */
	private void validateDate() {
		// 表示メッセージリストバッファ初期化
		setErrorMsg(new ArrayList<String>());

		//　見積日の入力チェック
		validate(mEstimateDateStart);
		// Both date fields carry @Validate with required=false and the DATE validator. The
		// messages from these checks land in the error list that was reset just above.
		validate(mEstimateDateEnd);
	}




	/**
	 * 相関チェック
	 */
	private void validate() {

		// エラー判定用
		setErrorMsg(new ArrayList<String>());

		// 見積日（開始）と見積日（終了）の大小チェック
		if ((mEstimateDateStart.getText().length() > 0) && (mEstimateDateEnd.getText().length() > 0)) {
			// The range check runs only when both fields have text. With one bound empty, the
			// search is open on that side and there is nothing to compare.
			Date treatmentDayStart = CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"),
					mEstimateDateStart.getText());
			Date treatmentDayEnd = CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"),
					mEstimateDateEnd.getText());
			// Equal dates pass. Only a start date strictly after the end date adds the error.
			if (treatmentDayStart.getTime() > treatmentDayEnd.getTime()) {
				addErrValidateMsg("EstimateDetailList_TreatmentDate_Input_Error");
			}
		}
	}

	/**
	 * 画面の検索条件を見積検索条件Beanにセットする
	 */
	private void getSearchCondition() {

		// 初期化
		mEstimateSearchConditionBean = new EstimateSearchConditionBean();

		// getSearchCondition has just replaced the condition bean with a new one, so any value not
		// set below, such as a date left empty, is null and does not carry over from the previous
		// search.
		mEstimateSearchConditionBean.setKarteNoFirst(mKarteNoFirst.getText());
		mEstimateSearchConditionBean.setKarteNoSecond(mKarteNoSecond.getText());
		mEstimateSearchConditionBean.setFamilyName(mKeeperFamilyName.getText());
		mEstimateSearchConditionBean.setFirstName(mKeeperFirstName.getText());
		mEstimateSearchConditionBean.setAnimalName(mAnimalName.getText());
		mEstimateSearchConditionBean.setEstimateNo(mEstimateNo.getText());

		// 見積日(開始)の設定
		if (mEstimateDateStart.getText().length() != 0) {
			// The date text was checked by validateDate, so parsing with the same
			// Common_Date_Format pattern is expected to succeed here.
			mEstimateSearchConditionBean.setEstimateDateFrom(
					CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mEstimateDateStart.getText()));
		}

		// 見積日(終了)の設定
		if (mEstimateDateEnd.getText().length() != 0) {
			// The end date is parsed the same way as the start date. An empty field leaves the
			// upper bound unset.
			mEstimateSearchConditionBean.setEstimateDateTo(
					CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mEstimateDateEnd.getText()));
		}

		mEstimateSearchConditionBean.setEstimateName(mEstimateName.getText());

	}


	/**
	 * 条件に該当する見積一覧を取得する
	 *
	 * @param estimateSearchConditionBean 見積検索条件
	 * @return 条件に該当する見積一覧（最大表示件数を超えている場合はnull）
	 * @throws Exception データベースアクセスエラー
	 */
	private ArrayList<EstimateSearchBean> searchEstimateList(EstimateSearchConditionBean estimateSearchConditionBean) throws Exception {

		// This runs on the background task thread, so it touches no controls and works only on the
		// condition bean passed in.
		EstimateSearchModel estimateSearchModel = new EstimateSearchModel();

		// A count query runs first so that a result over the limit is refused without fetching its
		// rows. A count of exactly 200 is still fetched; a count of 201 returns null.
		int cnt = estimateSearchModel.getEstimateSearchResultCount(estimateSearchConditionBean);

		// 一覧の最大表示件数をチェック※最大表示件数を超えている場合はnullを返す
		if (cnt > MAX_ROW_COUNT) {
			return null;
		}

		// 検索結果をそのまま返す
		return estimateSearchModel.getEstimateSearchResult(estimateSearchConditionBean);
	}


	/**
	 * [見積一覧へのセット] 取得した見積一覧を、見積一覧（画面情報）へセットする ・一覧には見積を最大200件表示する
	 *
	 * @param estimateSearchList 取得した見積一覧
	 */
	private void setEstimateList(ArrayList<EstimateSearchBean> estimateSearchList) {

		// The new empty list is installed first, so the table is cleared before rows are added.
		ObservableList<EstimateSearchListTableViewData> estimateSearchResultList = FXCollections.observableArrayList();
		mEstimateList.setItems(estimateSearchResultList);
		// Clearing the sort order keeps the table from re-sorting the rows by a column chosen
		// earlier. The rows then appear in the newest-first order built by setResultEstimateList.
		mEstimateList.getSortOrder().clear();

		// 一覧表示件数のカウンタ
		int dispCount = 0;
		// Rows are added in the order given, which is newest first. The cap at MAX_ROW_COUNT is a
		// second guard behind the count check in searchEstimateList.
		for (EstimateSearchBean data : estimateSearchList) {

			// 最大表示件数を超えた場合、表示を終了する
			if (dispCount >= MAX_ROW_COUNT) {
				break;
			}

			// 1行のデータ
			EstimateSearchListTableViewData estimateSearchListTableViewData = new EstimateSearchListTableViewData(data);

			estimateSearchResultList.add(estimateSearchListTableViewData);

			dispCount++;
		}

		mEstimateList.setItems(estimateSearchResultList);

		// A search with no hits replaces the initial placeholder with the no-data message.
		if (dispCount > 0) {
			// テーブルビューの初期フォーカス ※先頭行にセット
			mEstimateList.getSelectionModel().select(0);
		} else {
			// 一覧にデータが無い場合は、一覧上にその旨を表示する
			mEstimateList.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateDetailList_NoData")));
		}
	}

	/**
	 * TableViewに値をセットする
	 */
	private void initTableView() {

		// テーブル空の場合の表示メッセージ
		mEstimateList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));


		// テーブルの高さを調整
		setTableViewFixedCellSizeExpectJava8(mEstimateList, 34.8);

		// 修正ボタン
		createReferButtonColumn();

		// 複製ボタン：画面IDが124・123の場合、複製ボタンは非表示にする
		if (mCurrentDispId == 124
				|| mCurrentDispId == 123) {
			// In selection mode the duplicate column is hidden and gets no cell factory at all.
			mDuplicateButtonColumn.setVisible(false);
		} else {
			createDuplicateButtonColumn();
		}

		// 見積No
		createEstimateNoColumn();

		// 見積日
		createEstimateDateColumn();

		// カルテNO
		createKarteNoColumn();

		// 飼い主氏名
		createKeeperNameColumn();

		// 動物名
		createAnimalNameColumn();

		// 見積備考
		createEstimateNameColumn();

		// 見積金額
		createEstimatePayFeesColumn();
	}

	/**
	 * 修正ボタン列
	 */
	@SuppressWarnings("unchecked")
	private void createReferButtonColumn() {
		// The column holds only buttons, so it is not sortable.
		mEditButtonColumn.setSortable(false);

		// Every column uses the whole EstimateSearchBean of its row as the cell value, read
		// through the estimateSearchBean property. Each cell factory then picks the field it
		// shows, and each comparator works on whole beans.
		mEditButtonColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mEditButtonColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {

							// 修正ボタンの設定
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								// Cells without a bean, such as the empty rows below the data, get
								// no graphic. A reused cell is cleared this way when its row
								// becomes empty.
								if (item != null) {
									// A new button is built on every update, so its click handler
									// always holds the bean of the row the cell shows now.
									Button btn = new Button();
									String buttonLabel = KikiApplication.Message.getMessage("EstimateDetailList_Button_Edit");
									// Display ID 123 or 124 turns this into a select button that
									// hands the estimate to the calling screen instead of opening
									// it for editing.
									if (mCurrentDispId == 124
											|| mCurrentDispId == 123) {
										buttonLabel = KikiApplication.Message.getMessage("EstimateDetailList_Button_Select");
									}
									btn.setText(buttonLabel);

									btn.getStyleClass().add("detail-karte-button");
									btn.setPrefWidth(75);
									btn.setOnMouseClicked(new EventHandler<Event>() {
										@Override
										public void handle(Event arg0) {
											LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) arg0.getSource()));

											if (mCurrentDispId != 124
													&& mCurrentDispId != 123) {
												// 対象の見積IDを保持して、見積明細画面へ遷移
												KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
												// The edit route stores both IDs in the shift
												// display bean before the detail view is shown,
												// replacing the animal ID that was current when this
												// list opened.
												KikiApplication.LoginUser.getShiftDisplayBean().setEstimateId(item.getId());
												EstimateDetailView view = new EstimateDetailView();
												view.showEstimateDetailEdit();
											} else {
												// 遷移元画面の対象動物と選択した見積の動物が一致しない場合はエラーとする
												String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
												// In selection mode the chosen estimate must belong
												// to the animal of the calling screen. The parent
												// controller is then cast to
												// MedicalDetailReceiptController.
												if (animalId.equals(item.getAnimalId())) {
													// Any failure while loading or applying the estimate
													// below ends in the Error_FailGetEstimateData alert.
													// The two dialog handlers catch their own failures
													// and show the same message.
													try {
														MedicalModel model = new MedicalModel();
														// 見積明細データを取得する
														ArrayList<MedicalDetailBean> medicalDetailList = model.getEstimateDetailList(item.getId());
														// The overlap check runs in the parent screen
														// against this estimate's detail lines before
														// anything in the parent is changed.
														ArrayList<String> errorMessage = ((MedicalDetailReceiptController) getParentController())
																.checkRvOverlapForEstimateTaking(medicalDetailList);
														// An overlap error returns before the popup is
														// closed, so the user can pick another estimate.
														// Past this point the popup is closed.
														if (errorMessage.size() > 0) {
															// This alert is shown on the main stage, while the
															// other alerts in this handler use this controller's
															// stage name.
															alertDialog("mainStage", "●" + CommonUtil.implode("\n●", errorMessage));
															return;
														}
														// ポップアップ画面を閉じる
														closeDisplay("PopupStage");

														EstimateModel estimateModel = new EstimateModel();
														// The estimate header from EstimateModel and the
														// detail lines from MedicalModel are passed together
														// to setEstimateInfo on the parent.
														EstimateBean bean = estimateModel.getEstimateData(item.getId());

														// 見積に減額がある場合は上書き確認を行う
														if (item.getReduction() != null
																&& BigDecimal.valueOf(0).compareTo(item.getReduction()) != 0) {
															// Reached only for a non-null, non-zero reduction.
															// compareTo is used, so 0 and 0.00 both count as
															// zero and skip the confirmation.
															final Stage dialogStage = new Stage();

															// OK writes the reduction into the parent's discount
															// field before applying the estimate. The reduction
															// is truncated toward zero to a whole number: 1234.9
															// becomes "1234" and -5.7 becomes "-5". Cancel
															// applies the estimate and leaves the discount field
															// as it was.
															EventHandler<ActionEvent> okEvent = (event) -> {
																((MedicalDetailReceiptController) getParentController()).mTreatmentInfoOtherDiscount
																		.setText(item.getReduction().setScale(0, BigDecimal.ROUND_DOWN).toString());
																// 見積データを遷移元画面にセットする
																try {
																	((MedicalDetailReceiptController) getParentController()).setEstimateInfo(bean, medicalDetailList);
																} catch (Exception e) {
																	alertDialog(getStageName(),
																		KikiApplication.Message.getMessage("Error_FailGetEstimateData"));
																}

																// The dialog closes after setEstimateInfo whether or
																// not that call threw.
																dialogStage.close();
															};
															EventHandler<ActionEvent> cancelEvent = (event) -> {
																// 見積データを遷移元画面にセットする
																try {
																	((MedicalDetailReceiptController) getParentController()).setEstimateInfo(bean, medicalDetailList);
																} catch (Exception e) {
																	alertDialog(getStageName(),
																		KikiApplication.Message.getMessage("Error_FailGetEstimateData"));
																}
																dialogStage.close();
															};
															// The reduction shown in the question uses the
															// Common_DecimalFormat pattern, the same one as the
															// amount column. The value written on OK is the
															// truncated whole number.
															DecimalFormat decimalFormat = new DecimalFormat(
																	KikiApplication.Message.getMessage("Common_DecimalFormat"));
															DialogManager.confirmDialog("mainStage", dialogStage,
																String.format(KikiApplication.Message.getMessage("BillMedicalDetail_ReductionOverwriteConfirm"),
																	decimalFormat.format(item.getReduction())),
																	okEvent, cancelEvent, null);
														} else {
															// 見積データを遷移元画面にセットする
															((MedicalDetailReceiptController) getParentController()).setEstimateInfo(bean,
																	medicalDetailList);
														}
													} catch (Exception e) {
														alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetEstimateData"));
													}
												} else {
													// エラーメッセージ表示
													alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_SelectOtherAnimalEstimateDetail"));
												}
											}

											// This END entry is written after either branch,
											// alerts included. The overlap-error return above
											// skips it.
											LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) arg0.getSource()), "estimateId=" + item.getId());

										}

									});
									setGraphic(btn);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				}));

	}

	/**
	 * 複製ボタン列
	 */
	@SuppressWarnings("unchecked")
	private void createDuplicateButtonColumn() {
		mDuplicateButtonColumn.setSortable(false);

		mDuplicateButtonColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mDuplicateButtonColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {

							// 複製ボタンの設定
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								// As in the edit column, an empty cell gets no button, and each
								// update builds a new button bound to the current row's bean.
								if (item != null) {
									Button btn = new Button(KikiApplication.Message.getMessage("EstimateDetailList_Button_Duplicate"));
									btn.getStyleClass().add("detail-karte-button");
									btn.setPrefWidth(75);
									btn.setOnMouseClicked(new EventHandler<Event>() {
										@Override
										public void handle(Event arg0) {

											LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) arg0.getSource()));

											// 対象見積情報の保持
											KikiApplication.LoginUser.getShiftDisplayBean().setEstimateId(item.getId());

											// Duplication only records the source estimate ID and
											// opens the keeper and animal search in a new popup
											// stage.
											Stage settingStage = new Stage();
											// モーダル指定
											settingStage.initModality(Modality.WINDOW_MODAL);
											// WINDOW_MODAL with the main stage as owner blocks
											// input to the main stage while the popup is open.
											settingStage.initOwner(KikiApplication.getStage("mainStage"));
											settingStage.getIcons().add(
													new Image(KikiApplication.class.getResource("view/image/icon-titlebar.png").toExternalForm()));
											settingStage.setResizable(false);
											// The new window-modal stage is registered under
											// "PopupStage" before the search view is shown. This
											// is the stage name this controller checks to decide
											// popup mode.
											KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

											// 飼い主・動物検索画面を表示
											AnimalKeeperSearchView view = new AnimalKeeperSearchView();
											view.showSearchSub();

											LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) arg0.getSource()), "estimateId=" + item.getId());
										}

									});
									setGraphic(btn);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				}));

	}

	/**
	 * 見積Noセルの作成
	 */
	private void createEstimateNoColumn() {
		mEstimateNoColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mEstimateNoColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// リストアイテム
									Label label = new Label(item.getEstimateNo());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				}));
		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {
				// compareEstimateNo orders by date first, so this column sorts by date even though
				// it shows the number.
				return compareEstimateNo(source, target);
			}
		};
		// Clicking this header sorts with comp. setEstimateList clears any such sort order after
		// each new search.
		mEstimateNoColumn.setComparator(comp);
	}

	/**
	 * 見積日セルの作成
	 */
	private void createEstimateDateColumn() {
		mEstimateDateColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mEstimateDateColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// A new SimpleDateFormat is made for each update. A formatting
									// failure, for example a null date, leaves the cell blank.
									try {

										// リストアイテム
										String fmt = (new SimpleDateFormat(
												KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale())).format(item.getEstimateDate());
										Label label = new Label(fmt);
										setGraphic(label);
									} catch (Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				}));

		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {

				int res = 0;

				// 見積日順
				res = CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());

				// Same-day estimates are ordered by compareEstimateNo, which checks the date again
				// before comparing the number.
				if (res == 0) {
					// 見積番号で再ソート
					res = compareEstimateNo(source, target);
				}

				return res;
			}
		};
		// Sorting by this column gives the same order as the estimate number column, since both
		// reduce to date then number.
		mEstimateDateColumn.setComparator(comp);
	}

	/**
	 * カルテNOセルの作成
	 */
	private void createKarteNoColumn() {
		mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mKarteNoColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// CommonUtil.getKarteNo builds the displayed number from both
									// parts, the contract number and the prefix map loaded in
									// initialize.
									String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap);
									Label label = new Label(karteNo);
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				}));

		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {

				// The sort key is the contract's karte prefix, then the first part padded to 8 and
				// the second part padded to 4, so numbers compare by value within one prefix. A
				// contract number missing from the map adds the text "null" to the key. Ties fall
				// back to estimate date ascending.
				String src = mKarteNoPrefixMap.get(source.getTargetContractNo()) + CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());
				String trg = mKarteNoPrefixMap.get(target.getTargetContractNo()) + CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());

				// Collator.getInstance compares by the default locale's collation rules, not by
				// raw character codes. For example, with prefix P, karte 3-1 keys as P000000030001
				// and karte 12-1 as P000000120001, so 3-1 sorts first.
				int res = Collator.getInstance().compare(src, trg);
				if (res == 0) {
					// 同一カルテNOは見積日昇順
					res = CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());
				}

				return res;
			}
		};
		mKarteNoColumn.setComparator(comp);
	}

	/**
	 * 飼い主氏名セルの作成
	 */
	private void createKeeperNameColumn() {
		// The separator is read once when the column is built and shared by every cell.
		final String nameSeparator = KikiApplication.Message.getMessage("Common_NameSeparator");
		mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mKeeperNameColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// A null name part is joined as the text null, because Java
									// string concatenation renders null that way.
									String keeperName = item.getKeeperFamilyName() + nameSeparator + item.getKeeperFirstName();
									Tooltip tooltip = new Tooltip(keeperName);
									// リストアイテム
									Label label = new Label(keeperName);
									label.setTooltip(tooltip);
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				}));

		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {

				// 飼い主情報
				String src = source.getKeeperFamilyNameKana() + source.getKeeperFirstNameKana() + source.getKeeperFamilyName() + source.getKeeperFirstName();
				// The kana readings lead the key, so rows sort by reading. The written names only
				// break ties between equal readings.
				String trg = target.getKeeperFamilyNameKana() + target.getKeeperFirstNameKana() + target.getKeeperFamilyName() + target.getKeeperFirstName();

				int res = Collator.getInstance().compare(src, trg);
				if (res == 0) {
					// 同一氏名は見積日昇順
					res = CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());
				}

				return res;
			}
		};
		mKeeperNameColumn.setComparator(comp);
	}


	/**
	 * 動物名セルの作成
	 */
	private void createAnimalNameColumn() {
		mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mAnimalNameColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// リストアイテム
									Label label = new Label(item.getAnimalName());
									Tooltip tooltip = new Tooltip(item.getAnimalName());
									label.setTooltip(tooltip);
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				}));

		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {

				// The reading comes first here as well, with the written animal name breaking
				// ties.
				String src = source.getAnimalNameKana() + source.getAnimalName();
				String trg = target.getAnimalNameKana() + target.getAnimalName();

				// Equal reading and name keys fall back to estimate date ascending, the same as
				// the other text columns.
				int res = Collator.getInstance().compare(src, trg);
				if (res == 0) {
					// 同一動物名は見積日昇順
					res = CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());
				}

				return res;
			}
		};
		mAnimalNameColumn.setComparator(comp);
	}

	/**
	 * 見積備考セルの作成
	 */
	private void createEstimateNameColumn() {
		mEstimateNameColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mEstimateNameColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// リストアイテム
									Label label = new Label(item.getEstimateName());
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				}));

		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {

				int res = Collator.getInstance().compare(source.getEstimateName(), target.getEstimateName());
				if (res == 0) {
					// 同一見積備考は見積日昇順
					res = CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());
				}

				return res;
			}
		};
		mEstimateNameColumn.setComparator(comp);
	}

	/**
	 * 見積金額セルの作成
	 */
	private void createEstimatePayFeesColumn() {
		mEstimatePayFeesColumn.setCellValueFactory(new PropertyValueFactory<EstimateSearchListTableViewData, EstimateSearchBean>("estimateSearchBean"));

		mEstimatePayFeesColumn
				.setCellFactory((new Callback<TableColumn<EstimateSearchListTableViewData, EstimateSearchBean>, TableCell<EstimateSearchListTableViewData, EstimateSearchBean>>() {
					@Override
					public TableCell<EstimateSearchListTableViewData, EstimateSearchBean> call(TableColumn<EstimateSearchListTableViewData, EstimateSearchBean> param) {

						TableCell<EstimateSearchListTableViewData, EstimateSearchBean> cell = new TableCell<EstimateSearchListTableViewData, EstimateSearchBean>() {
							@Override
							public void updateItem(final EstimateSearchBean item, boolean empty) {
								if (item != null) {
									// A formatting failure, for example a null amount, which
									// DecimalFormat refuses, leaves the cell blank.
									try {
										// フォーマッター初期化
										DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));

										// 見積金額取得
										String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getEstimateAmount());

										// The amount-unit text goes in front of the formatted
										// number. With a pattern such as #,##0, an amount of 1234
										// shows the unit followed by 1,234.
										Label lbl = new Label(result);
										setGraphic(lbl);
									} catch (Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// 罫線設定
						cell.getStyleClass().add("listitem");
						// 表示エリア設定
						cell.setAlignment(Pos.CENTER_RIGHT);
						return cell;
					}
				}));

		// ソート条件設定
		Comparator<EstimateSearchBean> comp = new Comparator<EstimateSearchBean>() {
			@Override
			public int compare(EstimateSearchBean source, EstimateSearchBean target) {

				// Example: 1500 minus 1200 is 300, so the source sorts after the target. 1200
				// minus 1200 is zero, so the dates decide.
				BigDecimal decimalZero = new BigDecimal(0);
				// Only the sign of the difference matters. Equal amounts fall back to estimate
				// date ascending.
				BigDecimal res = source.getEstimateAmount().subtract(target.getEstimateAmount());
				// 数値コンペア(res = source - target)
				if (res.compareTo(decimalZero) == 0) {
					// 同じ金額は見積日昇順
					return CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());
				} else if (res.compareTo(decimalZero) > 0) {
					return 1;
				} else {
					return -1;
				}
			}
		};
		mEstimatePayFeesColumn.setComparator(comp);
	}

	/**
	 * Orders two rows by estimate date, then by estimate number. A number counts as well formed
	 * only if splitting on "-" gives exactly two parts. A well-formed number sorts after a
	 * malformed one, and two malformed numbers compare as plain strings. Split drops trailing
	 * empty strings, so the second part of a well-formed number is never empty and taking its
	 * first character cannot fail.
	 */
	public int compareEstimateNo(EstimateSearchBean source, EstimateSearchBean target) {

		String targetStr = "E";

		int res = 0;

		// 見積日順
		res = CommonUtil.sortDate(source.getEstimateDate(), target.getEstimateDate());
		// Only rows on the same date reach the number logic. Rows on different dates return the
		// date result at once.
		if (res == 0) {
			// For example, 100-2 splits into 100 and 2 and counts as well formed. 100 alone gives
			// one part and 1-2-3 gives three, so both count as malformed.
			String[] sourceArray = source.getEstimateNo().split("-");
			String[] targetArray = target.getEstimateNo().split("-");

			if (sourceArray.length == 2 && targetArray.length != 2) {
				// 比較されたものの方が不正
				return 1;
			} else if (sourceArray.length != 2 && targetArray.length == 2) {
				// 比較する方が不正
				return -1;
			} else if (sourceArray.length != 2 && targetArray.length != 2) {
				// どちらも不正
				return source.getEstimateNo().compareTo(target.getEstimateNo());
			}

			String topSourceBrunchStr = sourceArray[1].substring(0, 1);
			String topTargetBrunchStr = targetArray[1].substring(0, 1);
			// If neither branch part begins with "E", the numbers compare as plain strings. If
			// either does, every "E" is removed from both branch parts and the rest is zero-padded
			// to ten characters. So "100-E2" keys as "100" + "0000000002" and sorts before
			// "100-E10", which keys as "100" + "0000000010". Plain string order would put E10
			// first.
			if (!topSourceBrunchStr.equals(targetStr)
					&& !topTargetBrunchStr.equals(targetStr)) {
				// どちらも枝番がEで始まらない
				return source.getEstimateNo().compareTo(target.getEstimateNo());
			}

			// 枝番からEを除去
			String sourceSecond = sourceArray[1].replaceAll(targetStr, "");
			String targetSecond = targetArray[1].replaceAll(targetStr, "");

			// 枝番をゼロパディングして比較する
			String src = sourceArray[0] + CommonUtil.getZeroPaddingStr(10, sourceSecond);
			// The parts before the dash are not padded, so they still compare as strings. A number
			// starting 99 therefore sorts after one starting 100, because the character 9 is
			// greater than 1.
			String trg = targetArray[0] + CommonUtil.getZeroPaddingStr(10, targetSecond);

			res = src.compareTo(trg);
		}
		return res;
	}

	@Override
	public int compare(EstimateSearchBean o1, EstimateSearchBean o2) {
		// compareEstimateNo reads no fields of the controller, so any instance orders rows the
		// same way. This is why setResultEstimateList can pass a new instance as the comparator.
		return compareEstimateNo(o1, o2);
	}

	/**
	 * Event filters run before the controls' own handlers, so consuming Tab here stops the default
	 * focus traversal. initialize calls this last, after the table and footer are in place, and
	 * both filters use mFooterController's manual link.
	 */
	private void setFocusComponent() {

		// 一覧テーブルViewで Tab キーが押されたらmManualLinkへフォーカスする。
		mEstimateList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
				// Tab is consumed here so focus jumps from the list straight to the footer manual
				// link. The focus request is deferred until the key event has finished.
				if (keyEvent.getCode() == KeyCode.TAB
						&& !keyEvent.isShiftDown()) {
					keyEvent.consume();
					// スレッドの処理が終わってからフォーカスを設定する
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mFooterController.getMManualLink().requestFocus();
						}
					});
				}
			}
		});

		// mManualLinkで SHIFT+Tab キーが押されたら一覧テーブルViewへフォーカスする。
		mFooterController.getMManualLink().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
				// The matching Shift+Tab from the manual link returns focus to the list.
				if (keyEvent.getCode() == KeyCode.TAB
						&& keyEvent.isShiftDown()) {
					keyEvent.consume();
					// スレッドの処理が終わってからフォーカスを設定する
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mEstimateList.requestFocus();
						}
					});
				}
			}
		});
	}

}
