/*
 * Shows past push notifications as a paged, sortable table, and lets the user open one in a detail
 * view or go back to the search view. A background task downloads push notification and
 * destination data. Back on the FX thread, the full list is sorted in descending send-date order
 * and page 0 is filled. Paging, header-click sorting and setPushNotificationList all share the
 * full sorted list in mPushNotificationBeanList, cutting it into 1000-row slices. Sorting is keyed
 * by column header text, so SortOrder properties, the header-click handler and the comparator all
 * match on the same label strings.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PushNotificationBean;
import com.belnonex.jp.kiki.bean.PushNotificationPastHistoryListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.PushNotificationDestinationModel;
import com.belnonex.jp.kiki.model.PushNotificationModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SortOrder;
import com.belnonex.jp.kiki.view.PushNotificationPastHistoryDetailView;
import com.belnonex.jp.kiki.view.PushNotificationSearchView;
import javafx.scene.control.skin.TableHeaderRow;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * プッシュ通知過去履歴画面コントローラ
 *
 */
public class PushNotificationPastHistoryController extends KikiBaseController implements Initializable {

	/** top pane */
	@FXML
	protected AnchorPane mTopPane;
	/** Scroll Pane */
	@FXML
	private ScrollPane mScrollPane;
	/** ヒット件数 */
	@FXML
	private Label mHitsNumber;
	/** ページ */
	@FXML
	private Label mPageNum;
	/** 前ボタン */
	@FXML
	private EnterKeyEnableButton mPrevButton;
	/** 次ボタン */
	@FXML
	private EnterKeyEnableButton mNextButton;
	/** 戻るボタン */
	@FXML
	private EnterKeyEnableButton mReturnButton;
	/** 昇順・降順の項目タイトル */
	@FXML
	private Label mSortColumnName;
	/** 昇順・降順 */
	@FXML
	private Label mSortTypeName;
	/** プッシュ通知過去履歴一覧TableView */
	@FXML
	protected TableView<PushNotificationPastHistoryListTableViewData> mPastHistoryList;
	/** 参照ボタンカラム */
	@FXML
	private TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> mButtonColumn;
	/** タイトルカラム */
	@FXML
	private TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> mPushNotificationTitleColumn;
	/** 発信日カラム */
	@FXML
	private TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> mSendDateColumn;
	/** 送信件数カラム */
	@FXML
	private TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> mSendCountColumn;
	/** 削除カラム */
	@FXML
	private TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> mDeleteColumn;
	/** プッシュ通知情報リスト */
	private ArrayList<PushNotificationBean> mPushNotificationBeanList = new ArrayList<PushNotificationBean>();
	/** プッシュ通知過去履歴テーブル一覧 */
	private ObservableList<PushNotificationPastHistoryListTableViewData> mPushNotificationPastHistoryListTableViewData = FXCollections
			.observableArrayList();
	/** ヒット件数 */
	private int mHitNum = 0;
	/** 現在のページ */
	private int mCurrentPage = 0;
	/** 現在の並び順オブジェクト。 */
	private SortOrder mSortOrder;

	/**
	 * FXMLを読み込む処理
	 * 
	 * @param location
	 *            FXMLファイルのあるパス
	 * @param resources
	 *            リソースバンドル
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The finally block writes the end-of-initialize application log even when a step below
		// throws.
		try {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// The base class is initialized first, and mTitle is only read for the audit log after
			// this call.
			super.initialize(location, resources);
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

			// TableViewを初期化する。
			initTableView();
			// 通知履歴情報を取得し画面に反映
			refreshSyncResult();
			// フォーカスの制御を行う。
			setFocusComponent();

			// Filter for Sort
			mPastHistoryList.addEventFilter(MouseEvent.MOUSE_RELEASED, new PastHistoryListMouseEventHandler());

			// Reached once every step above has returned. Data loading continues on a background
			// thread, so this entry can be logged before the table holds any rows, and the header
			// sort filter is already attached by then.
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * [処理名] TableViewを初期化する。
	 *
	 * 
	 */
	private void initTableView() {
		// Set No List label
		mPastHistoryList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// TableViewの高さを固定値にする。
		setTableViewFixedCellSizeExpectJava8(mPastHistoryList, 34.8);
		// 参照ボタンカラムを作成する。
		createButtonColumn();
		// タイトルカラムを作成する。
		createPushNotificationTitleColumn();
		// 発信日カラムを作成する。
		createSendDateColumn();
		// 送信件数カラムを作成する。
		createSendCountColumn();
		// 削除カラムを作成する。
		createDeleteColumn();
	}

	/**
	 * [処理名] 参照ボタンカラムを作成する。
	 *
	 * 
	 */
	private void createButtonColumn() {
		// Every column binds the whole row bean through the "pushNotificationBean" property, so
		// each cell factory receives a PushNotificationBean and picks the field it shows. Renaming
		// that property affects all five columns.
		mButtonColumn
				.setCellValueFactory(new PropertyValueFactory<PushNotificationPastHistoryListTableViewData, PushNotificationBean>(
						"pushNotificationBean"));
		// ボタン押すと、プッシュ通知過去履歴詳細画面へ遷移する。
		mButtonColumn.setCellFactory(
				new Callback<TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean>, TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>>() {
					public TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> call(
							TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> param) {
						// A fresh cell is made per factory call, and a new Button is built each
						// time the cell is given a non-null item.
						TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> cell = new TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>() {
							@Override
							public void updateItem(final PushNotificationBean item, boolean empty) {
								// A null item marks an empty or reused cell, and the else branch
								// clears the graphic so a recycled cell does not keep a stale
								// button.
								if (item != null) {
									// 参照ボタンを作成する。
									Button btn = new Button(
											KikiApplication.Message.getMessage("Common_Button_Reference"));
									btn.setPrefWidth(75);
									btn.getStyleClass().add("detail-karte-button");
									// The handler captures the bean that was in this cell when the
									// button was built, so the click opens that notification's id.
									btn.setOnMouseClicked(new EventHandler<Event>() {
										public void handle(Event event) {
											LogUtil.getInstance().AuditLog.info("[START]",
													LogUtil.getActionName(mTitle, (Button) event.getSource()));
											// プッシュ通知過去履歴詳細画面に遷移する。
											KikiApplication.LoginUser.getShiftDisplayBean()
													.setPushNotificationId(item.getId());
											// The id is stored on the login user's shift display
											// bean before the detail view is created and shown;
											// the view itself is given no argument.
											PushNotificationPastHistoryDetailView view = new PushNotificationPastHistoryDetailView();
											view.showPushNotificationPastHistoryDetailView();
											LogUtil.getInstance().AuditLog.info("[END]",
													LogUtil.getActionName(mTitle, (Button) event.getSource()),
													"pushNotificationId=" + item.getId());
										}
									});
									setGraphic(btn);
								} else {
									setGraphic(null);
								}
							}
						};
						// Style class and alignment are set once when the factory creates the
						// cell, not on each update.
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				});
	}

	/**
	 * [処理名] タイトルカラムを作成する。
	 *
	 * 
	 */
	private void createPushNotificationTitleColumn() {
		mPushNotificationTitleColumn
				.setCellValueFactory(new PropertyValueFactory<PushNotificationPastHistoryListTableViewData, PushNotificationBean>(
						"pushNotificationBean"));
		mPushNotificationTitleColumn.setCellFactory(
				new Callback<TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean>, TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>>() {
					public TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> call(
							TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> param) {
						TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> cell = new TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>() {
							@Override
							public void updateItem(final PushNotificationBean item, boolean empty) {
								if (item != null) {
									Label label = new Label(item.getTitle());

									// A delete flag equal to 1 draws the text gray, and any other
									// flag value gives black. The same rule is used by the date
									// and count columns.
									if (item.getInformationDeleteFlag() == 1) {
										label.setStyle("-fx-text-fill: #808080");
									} else {
										label.setStyle("-fx-text-fill: #000000");
									}
									label.getStyleClass().add("text-16");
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
	}

	/**
	 * [処理名] 発信日カラムを作成する。
	 *
	 * 
	 */
	private void createSendDateColumn() {
		mSendDateColumn.setCellValueFactory(
				new PropertyValueFactory<PushNotificationPastHistoryListTableViewData, PushNotificationBean>(
						"pushNotificationBean"));
		mSendDateColumn.setCellFactory(
				new Callback<TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean>, TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>>() {
					public TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> call(
							TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> param) {
						TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> cell = new TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>() {
							@Override
							public void updateItem(final PushNotificationBean item, boolean empty) {
								if (item != null) {
									// The send date is formatted with the pattern held under the
									// message key Common_Date_Format.
									Label label = new Label(CommonUtil.convertDateToStringByFormat(item.getSendDate(),
											KikiApplication.Message.getMessage("Common_Date_Format")));
									if (item.getInformationDeleteFlag() == 1) {
										label.setStyle("-fx-text-fill: #808080");
									} else {
										label.setStyle("-fx-text-fill: #000000");
									}
									label.getStyleClass().add("text-16");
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
	}

	/**
	 * [処理名] 送信件数カラムを作成する。
	 *
	 * 
	 */
	private void createSendCountColumn() {
		mSendCountColumn.setCellValueFactory(
				new PropertyValueFactory<PushNotificationPastHistoryListTableViewData, PushNotificationBean>(
						"pushNotificationBean"));
		mSendCountColumn.setCellFactory(
				new Callback<TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean>, TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>>() {
					public TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> call(
							TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> param) {
						TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> cell = new TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>() {
							@Override
							public void updateItem(final PushNotificationBean item, boolean empty) {
								if (item != null) {
									// The send count is shown as its decimal string and
									// right-aligned by the cell below.
									Label label = new Label(String.valueOf(item.getSendCount()));
									if (item.getInformationDeleteFlag() == 1) {
										label.setStyle("-fx-text-fill: #808080");
									} else {
										label.setStyle("-fx-text-fill: #000000");
									}
									label.getStyleClass().add("text-16");
									setGraphic(label);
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
	}

	/**
	 * [処理名] 削除カラムを作成する。
	 *
	 * 
	 */
	private void createDeleteColumn() {
		mDeleteColumn.setCellValueFactory(
				new PropertyValueFactory<PushNotificationPastHistoryListTableViewData, PushNotificationBean>(
						"pushNotificationBean"));
		mDeleteColumn.setCellFactory(
				new Callback<TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean>, TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>>() {
					public TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> call(
							TableColumn<PushNotificationPastHistoryListTableViewData, PushNotificationBean> param) {
						TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean> cell = new TableCell<PushNotificationPastHistoryListTableViewData, PushNotificationBean>() {
							@Override
							public void updateItem(final PushNotificationBean item, boolean empty) {
								if (item != null) {
									// The label stays empty unless the delete flag is 1, in which
									// case it shows the delete message in red. A label graphic is
									// set either way.
									Label label = new Label();
									if (item.getInformationDeleteFlag() == 1) {
										label.setText(KikiApplication.Message.getMessage("Common_Delete"));
										label.setStyle("-fx-text-fill: #FF0000");
									}
									label.getStyleClass().add("text-16");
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
	}

	/**
	 * タイトルを並べ替え
	 * 
	 * @param source
	 *            ソーステーブル
	 * @param target
	 *            ターゲットテーブル
	 * @return 比較結果
	 */
	private int sortTitle(PushNotificationBean source, PushNotificationBean target) {
		int res = 0;
		// Titles are compared with String.compareTo, which is case-sensitive and orders by UTF-16
		// code units, not by locale collation.
		res = source.getTitle().compareTo(target.getTitle());
		// Equal titles fall back to send date with the two beans swapped, so ties run in the
		// opposite date direction from sortSendDate(source, target). Because the comparator swaps
		// beans for descending order, the tie direction also flips when the title order flips.
		if (res == 0) {
			// titles are same
			res = sortSendDate(target, source);
		}
		return res;
	}

	/**
	 * 発信日を並べ替え
	 * 
	 * @param source
	 *            ソーステーブル
	 * @param target
	 *            ターゲットテーブル
	 * @return 比較結果
	 */
	private int sortSendDate(PushNotificationBean source, PushNotificationBean target) {
		// Date comparison is delegated to CommonUtil.sortDate, and the other sort methods use this
		// method as their tie-breaker.
		return CommonUtil.sortDate(source.getSendDate(), target.getSendDate());
	}

	/**
	 * 発信件数を並べ替え
	 * 
	 * @param source
	 *            ソーステーブル
	 * @param target
	 *            ターゲットテーブル
	 * @return 比較結果
	 */
	private int sortSendCount(PushNotificationBean source, PushNotificationBean target) {
		int res = 0;

		// Counts are boxed only to use Integer.compareTo, which returns -1, 0 or 1 without the
		// overflow a subtraction of two ints could cause.
		Integer sourceCount = new Integer(source.getSendCount());
		Integer targetCount = new Integer(target.getSendCount());
		res = sourceCount.compareTo(targetCount);

		// Same tie rule as sortTitle: equal counts are ordered by send date with the arguments
		// reversed.
		if (res == 0) {
			// send counts are same
			res = sortSendDate(target, source);
		}
		return res;
	}

	/**
	 * 削除を並べ替え
	 * 
	 * @param source
	 *            ソーステーブル
	 * @param target
	 *            ターゲットテーブル
	 * @return 比較結果
	 */
	private int sortDelete(PushNotificationBean source, PushNotificationBean target) {
		int res = 0;
		// The flag is compared numerically, so in ascending order a lower flag sorts first, for
		// example 0 before 1. Equal flags fall back to reversed send date.
		Integer sourceCount = new Integer(source.getInformationDeleteFlag());
		Integer targetCount = new Integer(target.getInformationDeleteFlag());
		res = sourceCount.compareTo(targetCount);

		if (res == 0) {
			// delete flag are same
			res = sortSendDate(target, source);
		}
		return res;
	}

	/**
	 * [処理名] 同期処理により最新の情報に更新を行う。
	 *
	 * 
	 */
	public void refreshSyncResult() {
		// インジケータ表示する。
		showProgress(mTopPane);
		// The scroll pane stays disabled while loading, and both succeeded and failed re-enable
		// it.
		mScrollPane.setDisable(true);

		Task<Void> task = new Task<Void>() {
			// call runs on the worker thread started below and touches no UI nodes; it only
			// downloads data and then replaces the list reference.
			protected Void call() throws Exception {

				// プッシュ通知モデル
				PushNotificationModel pushNotificationModel = new PushNotificationModel();
				// Both downloads finish before the list is read, and an exception from either ends
				// the task through failed.
				pushNotificationModel.downloadODataPushNotification();

				// プッシュ通知送付先モデル
				PushNotificationDestinationModel pushNotificationDestinationModel = new PushNotificationDestinationModel();
				pushNotificationDestinationModel.downloadODataPushNotificationDestination();

				// プッシュ通知情報一覧を取得する
				mPushNotificationBeanList = pushNotificationModel.getPushNotificationInfo();
				// The Void task has no result value; the loaded list is handed over through the
				// field instead.
				return null;
			}

			// Task runs succeeded and failed on the JavaFX application thread, which is why
			// labels, buttons and the table may be changed here.
			protected void succeeded() {
				// 非同期処理終了後処理
				removeProgress(mTopPane);
				mScrollPane.setDisable(false);

				// An empty result shows a dialog whose OK button moves to the search view, and the
				// table keeps its placeholder text.
				if (mPushNotificationBeanList.size() == 0) {
					showErrorDialog("PushNotificationPastHistory_NoData");
					return;
				} else {
					// ヒット件数を画面に表示する。
					mHitNum = mPushNotificationBeanList.size();
					mHitsNumber.setText(String.valueOf(mHitNum));

					// The first order is descending by the send-date column, keyed by that
					// column's header text, which the comparator and the header-click handler
					// compare against.
					mSortOrder = SortOrder.desc(mSendDateColumn.getText());
					// The whole list is sorted here, and pages are later cut from it, so the order
					// runs across pages.
					Collections.sort(mPushNotificationBeanList, newPushNotificationBeanComparator(mSortOrder));
					initSortOrderLabel(mSortOrder);

					// 前ボタンを無効化にする。
					// 1ページに収まる場合は次ボタンを無効化にする。
					mPrevButton.setDisable(true);
					// Fewer than 1000 rows fit on one page, so Next is disabled. Previous is
					// disabled on page one in every case.
					if (mPushNotificationBeanList.size() < 1000) {
						mNextButton.setDisable(true);
					}
					// The page label is 1-based, while mCurrentPage, still at its initial 0 here,
					// is 0-based.
					mPageNum.setText("1");
					mPageNum.setAlignment(Pos.BOTTOM_CENTER);

					// TableViewにデータを設定する。
					// 0ページをセットする。
					setPushNotificationList(mPushNotificationBeanList, mCurrentPage);
				}
			}

			@Override
			protected void failed() {
				// インジケータを終了する。
				removeProgress(mTopPane);
				mScrollPane.setDisable(false);

				// getException returns the throwable that ended call, from either download or from
				// building the list.
				Throwable e = getException();
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailGetPushNotificationPastHistory"), e.getMessage(),
						e);

				// エラーダイアログを出す。ダイアログの「OK」ボタンを押すと、プッシュ通知検索画面に遷移する
				showErrorDialog("Error_FailGetPushNotificationPastHistoryList");
			}
		};
		// The task runs on a new plain thread, so this method returns at once and results arrive
		// through succeeded or failed.
		new Thread(task).start();
	}

	/**
	 * [処理名] 「次」ボタンが押下される。
	 * 
	 * @param event
	 *            イベント
	 */
	public void onClickNextButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));
		// The index is advanced first. The check below computes the page count as the ceiling of
		// mHitNum / 1000. For 2500 hits that is 2 + 1 = 3, so reaching index 2 makes 3 == 2 + 1
		// true and disables Next. For 2000 hits the count is 2 + 0.
		mCurrentPage++;

		// 最後のページの場合、ボタンを無効化にする。
		if (mHitNum / 1000
				+ (mHitNum % 1000 == 0 ? 0 : 1) == mCurrentPage + 1) {
			mNextButton.setDisable(true);
		}
		// Any page after the first has a previous page, so Previous is enabled here.
		mPrevButton.setDisable(false);
		mPageNum.setText(Integer.toString(mCurrentPage + 1));
		try {
			setPushNotificationList(mPushNotificationBeanList, mCurrentPage);
			// Scrolling to row 0 shows the new page from its top.
			mPastHistoryList.scrollTo(0);
		} catch (Exception e) {
			// A failure while filling the page shows the dialog that carries the exception; its OK
			// also moves to the search view.
			showErrorDialog("Error_DisplayShowError", e);
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
	}

	/**
	 * [処理名] 「前」ボタンが押下される。
	 * 
	 * @param event
	 *            イベント
	 */
	public void onClickPrevButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));
		// Index 0 is the first page, so Previous is disabled there. Stepping back always leaves a
		// later page, so Next is enabled again.
		mCurrentPage--;
		// 最初のページの場合、ボタンを無効化にする。
		if (mCurrentPage == 0) {
			mPrevButton.setDisable(true);
		}
		mNextButton.setDisable(false);
		mPageNum.setText(Integer.toString(mCurrentPage + 1));
		try {
			setPushNotificationList(mPushNotificationBeanList, mCurrentPage);
			mPastHistoryList.scrollTo(0);
		} catch (Exception e) {
			showErrorDialog("Error_DisplayShowError", e);
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
	}

	/**
	 * 指定ページのプッシュ通知をTableViewに設定する。
	 * 
	 * @param pushNotificationList
	 *            プッシュ通知リスト
	 * @param pageCount
	 *            ページ番号(0始まり)
	 */
	private void setPushNotificationList(ArrayList<PushNotificationBean> pushNotificationList, int pageCount) {

		// TableViewに対応するデータを設定する。
		int skip = (1000 * pageCount);
		// skip and limit bound one 1000-row page. For page 1 of 2500 rows, skip is 1000 and limit
		// is 2000. For page 2, skip is 2000 and limit is capped at the size, 2500.
		int limit = (skip + 1000 > pushNotificationList.size()
				? pushNotificationList.size() : skip + 1000);
		// The same observable list is cleared and refilled for every page, so rows from the
		// previous page never remain.
		mPushNotificationPastHistoryListTableViewData.clear();
		for (int i = skip; i < limit; i++) {
			PushNotificationBean data = pushNotificationList.get(i);
			PushNotificationPastHistoryListTableViewData tableViewData = new PushNotificationPastHistoryListTableViewData(
					data);
			mPushNotificationPastHistoryListTableViewData.add(tableViewData);
		}
		// setItems is given that same list object each time, and the first row is then selected
		// only when the page has at least one row.
		mPastHistoryList.setItems(mPushNotificationPastHistoryListTableViewData);

		// 一覧の最初行を選択する。
		if (mPushNotificationPastHistoryListTableViewData.size() > 0)
			mPastHistoryList.getSelectionModel().select(0);
	}

	/**
	 * Show error dialog of ok button
	 * 
	 * @param messageId
	 *            error message
	 */
	private void showErrorDialog(String messageId) {
		// Each dialog gets its own Stage, which the OK handler captures so it can close the dialog
		// before switching to the search view.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				dialogStage.close();
				// Move to PushNotificationSearchView
				PushNotificationSearchView view = new PushNotificationSearchView();
				view.showPushNotificationSearch(true);
			}
		};
		// DialogManager receives the stage, the string "mainStage", the message text looked up
		// from messageId, and the OK action.
		DialogManager.alertDialog(dialogStage, "mainStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * エラーダイアログ(詳細ボタン)を表示する
	 *
	 * @param messageId
	 *            メッセージID
	 * @param e
	 *            例外
	 */
	private void showErrorDialog(String messageId, final Exception e) {
		// Same flow as the one-argument overload, except that the exception is also passed on to
		// DialogManager.alertDialog.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				dialogStage.close();
				// Move to PushNotificationSearchView
				PushNotificationSearchView view = new PushNotificationSearchView();
				view.showPushNotificationSearch(true);
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage",
				KikiApplication.Message.getMessage(messageId), action, e);
	}

	/**
	 * [処理名] 戻るボタンが押下される。
	 *
	 * @param event
	 *            イベント
	 */
	@FXML
	private void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
		// プッシュ通知画面に遷移する。
		PushNotificationSearchView view = new PushNotificationSearchView();
		// Return switches straight to the search view with no confirmation dialog.
		view.showPushNotificationSearch(true);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * [処理名] フォーカスの制御を行う。
	 */
	private void setFocusComponent() {

		// Event filters run in the capture phase, before the table's own key handling, so
		// consuming Tab here stops default traversal. Plain Tab from the table moves focus to the
		// Return button.
		mPastHistoryList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					// Focus moves later through runLater, after dispatch of the current key event
					// has finished.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mReturnButton.requestFocus();
						}
					});
				}
			}
		});

		mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				// Shift+Tab from the Return button goes back to the table, closing a two-control
				// focus cycle. Plain Tab from the button keeps its default handling.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mPastHistoryList.requestFocus();
						}
					});
				}
			}
		});
	}

	/**
	 * Get new Comparator of PushNotificationBean class.
	 * 
	 * @param nextSortOrder
	 *            SortOrder object of sort target.
	 * @return a Comparator object.
	 */
	private Comparator<PushNotificationBean> newPushNotificationBeanComparator(final SortOrder nextSortOrder) {
		return new Comparator<PushNotificationBean>() {
			@Override
			public int compare(final PushNotificationBean source, final PushNotificationBean target) {
				// Descending order is produced by swapping the two beans rather than negating the
				// result, so the tie-breakers inside the sort methods flip with the direction too.
				SortOrder.Direction direction = nextSortOrder.getDirection();
				PushNotificationBean bean1 = direction.isAscending() ? source : target;
				PushNotificationBean bean2 = direction.isAscending() ? target : source;

				// The column is found by comparing each header's text with the SortOrder property,
				// and the first matching header decides the sort.
				String columnName = nextSortOrder.getProperty();
				// タイトル昇順または降順
				if (mPushNotificationTitleColumn.getText().equals(columnName)) {
					return sortTitle(bean1, bean2);
				}
				// 発信日昇順または降順
				if (mSendDateColumn.getText().equals(columnName)) {
					return sortSendDate(bean1, bean2);
				}
				// 送信件数昇順または降順
				if (mSendCountColumn.getText().equals(columnName)) {
					return sortSendCount(bean1, bean2);
				}
				// 削除昇順または降順
				if (mDeleteColumn.getText().equals(columnName)) {
					return sortDelete(bean1, bean2);
				}
				// A property that matches no header yields 0, and because Collections.sort is
				// stable, the list keeps its current order.
				return 0;
			}
		};
	}

	/**
	 * Initialize label of selected sort column.
	 * 
	 * @param order
	 *            SortOrder object of selected column.
	 */
	private void initSortOrderLabel(SortOrder order) {
		// Shows the sorted column's header text plus the localized direction text from
		// SORT_ORDER_ASC or SORT_ORDER_DESC.
		String messageKey = order.getDirection().isAscending() ? "SORT_ORDER_ASC" : "SORT_ORDER_DESC";
		mSortColumnName.setText(order.getProperty());
		mSortTypeName.setText(KikiApplication.Message.getMessage(messageKey));
	}

	/**
	 * Mouse Event Handler of pastHistoryList TableView.
	 */
	private class PastHistoryListMouseEventHandler implements EventHandler<MouseEvent> {
		/**
		 * Handle the event.
		 * 
		 * @param event
		 *            MouseEvent of affected Control.
		 */
		@Override
		public void handle(MouseEvent event) {
			// Only a release on header text yields a name. Releases on rows or elsewhere return an
			// empty string and are ignored.
			String columnName = getHeaderColumnName(event);
			if (StringUtils.isEmpty(columnName)) {
				return;
			}
			// Each header click re-sorts the entire list, not just the visible page, and then
			// returns to page 0.
			mSortOrder = newSortOrder(mSortOrder, columnName);
			Collections.sort(mPushNotificationBeanList, newPushNotificationBeanComparator(mSortOrder));
			initSortOrderLabel(mSortOrder);

			mCurrentPage = 0;
			mPastHistoryList.scrollTo(0);

			mPrevButton.setDisable(true);
			// Unlike the first load, Next is also explicitly re-enabled for 1000 or more rows,
			// because paging may have disabled it before the click.
			if (mPushNotificationBeanList.size() < 1000) {
				mNextButton.setDisable(true);
			} else {
				mNextButton.setDisable(false);
			}
			mPageNum.setText(Integer.toString(mCurrentPage + 1));
			mPageNum.setAlignment(Pos.BOTTOM_CENTER);

			setPushNotificationList(mPushNotificationBeanList, mCurrentPage);
		}

		private String getHeaderColumnName(MouseEvent event) {
			// A name is returned only when the event target is a Text or a Label with a
			// TableHeaderRow among its ancestors. Every other target gives an empty string.
			Class<?> clazz = event.getTarget().getClass();
			if (Node.class.isAssignableFrom(clazz) && isTableHeaderRow((Node) event.getTarget())) {
				if (Text.class.isAssignableFrom(clazz)) {
					return ((Text) event.getTarget()).getText();
				}
				if (Label.class.isAssignableFrom(clazz)) {
					return ((Label) event.getTarget()).getText();
				}
				return "";
			}
			return "";
		}

		private boolean isTableHeaderRow(Node target) {
			// Walks up the parent chain one node per call. It returns true at the first
			// TableHeaderRow and false once the top node's null parent is reached.
			if (target == null) {
				return false;
			}
			if (TableHeaderRow.class.isAssignableFrom(target.getClass())) {
				return true;
			}
			return isTableHeaderRow(target.getParent());
		}

		/**
		 * Decide that new SortOrder object or reverse of it.
		 * 
		 * @param current
		 *            SortOrder object of current sorted column.
		 * @param columnName
		 *            Name of selected Column.
		 * @return a SortOrder object.
		 */
		private SortOrder newSortOrder(SortOrder current, String columnName) {
			// If clicked column is the same, reverse the current SortOrder
			// object.
			if (current.getProperty().equals(columnName)) {
				// Clicking the column that is already sorted reverses its direction, for example
				// turning the initial descending send date around. Any other column always starts
				// ascending.
				return SortOrder.reverse(current);
			} else {
				return SortOrder.asc(columnName);
			}
		}
	}
}
