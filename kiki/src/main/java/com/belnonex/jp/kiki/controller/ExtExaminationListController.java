/*
 * Shows a paged JavaFX table of examination results from other organisations and lets the user
 * open a detail popup or jump to keeper and animal screens. The rows are fetched on a background
 * task and held in mDataList, sorted by the comparator from newExtExaminationListBeanComparator.
 * Pages of 1000 rows at a time are copied into mList. initialize builds the columns, the task
 * fills mKarteNoPrefixMap (only for centralized groups), mDataList and mSortOrder, and then
 * succeeded draws the labels, the first page and the focus rules. Clicks on the report-date or
 * sampling-date header re-sort mDataList, reset mCurrentPage to 1 and redraw through setPage.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ExtExaminationListBean;
import com.belnonex.jp.kiki.bean.ExtExaminationListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SortOrder;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.ExtExaminationDetailView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;
import javafx.scene.control.skin.TableHeaderRow;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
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
 * 他機関検査結果一覧コントローラークラス
 *
 */
public class ExtExaminationListController extends KikiBaseController implements Initializable {

	/** 上位パネル */
	@FXML
	private AnchorPane mTopPane;

	/** 件数表示 */
	@FXML
	private Label mCount;

	/** 並び替え項目表示 */
	@FXML
	private Label mSortColumnName;

	/** 並び替え順番表示 */
	@FXML
	private Label mSortTypeName;

	/** 表示ページ */
	@FXML
	private Label mPageNum;

	/** ページ戻るボタン */
	@FXML
	private EnterKeyEnableButton mPrevButton;

	/** ページ進むボタン */
	@FXML
	private EnterKeyEnableButton mNextButton;

	/** 他機関との一覧 */
	@FXML
	private TableView<ExtExaminationListTableViewData> mList;

	/** 操作DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mButtonColumn;
	/** 新規/繋がりなしDOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mNewColumn;
	/** 報告日DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mReportDateColumn;
	/** 採材日DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mSamplingDateColumn;
	/** 検査名DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mExamNameColumn;
	/** カルテNoDOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mKarteNoColumn;
	/** 飼育者DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mKeeperNameColumn;
	/** 動物名DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mAnimalNameColumn;
	/** 動物種別DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mSpeciesColumn;
	/** 検査機関DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mCompanyColumn;
	/** ターゲット DOM */
	@FXML
	private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mTargetColumn;

	/** 戻るボタン */
	@FXML
	private EnterKeyEnableButton mReturnButton;

	/** 画面ラベル：他機関検査結果一覧 詳細ボタン */
	private static final String EXTEXAMINATIONLIST_COLUMNLABEL_DETAIL = "ExtExaminationList_Button_Detail";
	/** 画面ラベル：他機関検査結果一覧 新規 */
	private static final String EXTEXAMINATIONLIST_LABEL_NEW = "ExtExaminationList_Label_New";
	/** 画面ラベル：他機関検査結果一覧 繋がりなし */
	private static final String EXTEXAMINATIONLIST_LABEL_NON_TYING = "ExtExaminationList_Label_NonTying";
	/** エラーメッセージ：エラー（他機関の詳細画面閲覧権限） */
	private static final String EXTEXAMINATIONLIST_ERROR_DISPLAY_DETAIL_FORBIDDEN =
			"ExtExaminationList_Error_Display_Detail_Forbidden";

	/** 現在ページ */
	private int mCurrentPage = 1;

	/** 現在のソート順 */
	private SortOrder mSortOrder;

	/** テーブル表示用リスト */
	private final ArrayList<ExtExaminationListBean> mDataList = new ArrayList<>();

	/** カルテNo接頭辞リスト */
	protected Map<String, String> mKarteNoPrefixMap = null;

	/** 初期表示用ソート項目 */
	private final String INITIAL_SORT = "initial";


	/**
	 * 初期化
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		// Any exception thrown while setting up the screen on the FX thread lands in the catch,
		// which logs it and shows a dialog that leads back to the main menu. Failures inside the
		// background task are handled by its failed callback instead.
		try {

			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// The superclass initialize runs before the audit log line because that line reads
			// mTitle.
			super.initialize(location, resources);

			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

			// The top pane stays disabled and shows a progress indicator until the task's
			// succeeded or failed callback re-enables it. This blocks paging, sorting and button
			// clicks while mDataList is still being filled.
			mTopPane.setDisable(true);
			showProgress(mTopPane);

			// テーブルの初期化
			initTable();

			// The data load runs off the FX thread so the window stays responsive. Task calls
			// succeeded and failed back on the FX thread, so those callbacks may touch the
			// controls directly.
			Task<Void> task = new Task<Void>() {
				@Override
				protected Void call() throws Exception {

					// 集約機関グループの場合カルテNo接頭辞取得
					if (CommonUtil.isCentralizedCustomerGroup()) {
						// mKarteNoPrefixMap stays null outside centralized groups. Several cell
						// renderers and sortKarteNo treat a null map as "do not use prefixes", and
						// the detail-permission check in the button column only applies when it is
						// non-null.
						CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
						mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
					}

					// This writes mDataList and mSortOrder from the worker thread. The FX-thread
					// code reads them only in succeeded, which runs after call returns.
					setExaminationList();

					return null;
				}
				// Runs on the FX thread once the load has finished. It re-enables the pane and
				// then draws the initial sort labels, the total row count (across all pages), page
				// 1 and the keyboard focus rules.
				@Override
				protected void succeeded() {
					removeProgress(mTopPane);
					mTopPane.setDisable(false);
					
					// mSortOrder was set in setExaminationList to the descending "initial" order.
					// initSortOrderLabel shows that order under the report-date column header.
					initSortOrderLabel(mSortOrder);

					// 件数を設定
					mCount.setText(String.valueOf(mDataList.size()));

					// ページ遷移
					setPage();

					// フォーカス設定
					setFocusComponent();
				}

				// If fetching the prefix map or the list throws, the progress indicator is removed
				// and the error is logged. The error dialog then sends the user back to the main
				// menu, so the empty table is never used.
				@Override
				protected void failed() {
					removeProgress(mTopPane);
					mTopPane.setDisable(false);

					// getException holds the throwable raised inside call.
					Throwable e = this.getException();
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailGetExtExaminationDisplayList"),
							e.getMessage(),
							e);

					// エラー処理（エラーダイアログ表示）
					showErrorDialog("Error_FailDispScreen");
				}
			};
			// A plain thread is enough here. Task reports its result back to the FX thread through
			// succeeded and failed.
			new Thread(task).start();

		} catch (Exception e) {
			// Only failures in the synchronous part of initialize reach this handler. The finally
			// block still writes the end-of-initialize log line on both paths.
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
					e.getMessage(), e);
			// エラー処理（エラーダイアログ表示）
			showErrorDialog("Error_FailDispScreen");
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 他機関リスト設定処理
	 * @throws Exception 他機関検査表示リストの取得に失敗した場合
	 */
	private void setExaminationList() throws Exception {

		// Fetches the full display list from ExtExaminationModel. Any exception propagates to the
		// task, which then takes the failed branch.
		ExtExaminationModel extExaminationModel = new ExtExaminationModel();
		ArrayList<ExtExaminationListBean> list = extExaminationModel.getExtExaminationDisplayList();

		// リスト情報保持
		mSortOrder = SortOrder.desc(INITIAL_SORT);
		// The list is sorted once, in descending "initial" order, before it is stored. With the
		// argument swap in the comparator, rows without a link (non-tying) come first, followed by
		// the others ordered by report date, sampling date and karte number.
		list.sort(newExtExaminationListBeanComparator(mSortOrder));
		mDataList.addAll(list);

	}

	/**
	 * [押下アクション]戻るボタン押下処理
	 * @param event アクションイベント
	 */
	@FXML
	public void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

		// Leaves this screen by showing the main menu. No state from this controller is passed
		// along.
		MainMenuView view = new MainMenuView();
		view.showMainMenu();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * エラーダイアログ表示処理
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId) {
		// The OK action closes the dialog and then opens the main menu. An error here therefore
		// always takes the user off this screen.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				MainMenuView view = new MainMenuView();
				view.showMainMenu();
			}
		};
		// "mainStage" is passed to alertDialog as the stage identifier used by the base
		// controller.
		alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * テーブルの初期化を行う。
	 */
	private void initTable() {

		mList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// テーブルの固定セルサイズを指定する。
		setTableViewFixedCellSizeExpectJava8(mList, 34.8);

		// Outside a centralized group there is no prefix map to show, so the target column is
		// hidden. Its width is given to the exam-name column. For example, with target 100 and
		// exam name 150, the exam-name column becomes 250 wide.
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			// 繋ぎ先なしグループ時はターゲットを非表示とする
			double targetColumnWidth = mTargetColumn.getPrefWidth();
			// Both widths are read before the column is hidden, so the sum reflects the widths set
			// in FXML.
			double examNameColumnWidth = mExamNameColumn.getPrefWidth();
			mTargetColumn.setVisible(false);
			mExamNameColumn.setPrefWidth(examNameColumnWidth + targetColumnWidth);
		} else {
			// 繋ぎ先ありグループ時はターゲットカラムを生成
			createTargetColumn();
		}

		// Each column's value factory reads the row's extExaminationListBean property. Every cell
		// therefore receives the whole bean and picks its own fields to render.
		createButtonColumn();
		createNewColumn();
		createReportDateColumn();
		createSamplingDateColumn();
		createExamNameColumn();
		createKarteNoColumn();
		createKeeperNameColumn();
		createAnimalNameColumn();
		createSpeciesColumn();
		createCompanyColumn();

		// ソート用のフィルターを設定
		mList.addEventFilter(MouseEvent.MOUSE_RELEASED, new ExtExaminationListMouseEventHandler());
	}

	/**
	 * 操作カラムを生成する。
	 */
	private void createButtonColumn() {

		// The operation column puts a detail button in each filled row. Clicking it records the
		// row's exam identifiers in the login user's shift display bean, then either shows a
		// permission error or opens the detail popup.
		mButtonColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mButtonColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								// A null item means an empty or reused row. Clearing the graphic
								// stops a button from a previous row from staying visible.
								if (item != null) {
									Button btn = new Button(
											KikiApplication.Message.getMessage(EXTEXAMINATIONLIST_COLUMNLABEL_DETAIL));

									// ボタン選択時（マウスクリック時）の処理設定
									btn.setOnMouseClicked(new EventHandler<Event>() {
										@Override
										public void handle(Event event) {

											// 個別監査ログ
											LogUtil.getInstance().AuditLog.info(
												"[START]",
												LogUtil.getActionName(mTitle, (Button) event.getSource()),
												"extExaminationId=" + item.getExamId());

											// These three values are stored before the permission
											// check, so they are updated even when the popup is
											// refused. The detail popup reads them from the shift
											// display bean.
											KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationKbn(item.getExamKbn());
											KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(item.getExamId());
											KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationNonTyingFlag(item.getNonTyingFlag());

											/*
											 * 他機関の詳細画面閲覧権限処理
											 *
											 * 以下の全てを満たす場合は詳細画面閲覧権限を持たないので、遷移不可
											 * 　・カルテNo接頭辞マスタを取得している
											 * 　・他機関分である
											 * 　・繋がりなし
											 * 　・ResultTarget情報の集約先機関とユーザの所属機関が一致しない
											 */
											if (!(mKarteNoPrefixMap == null) &&
												item.getExamKbn().equals("2") &&
												item.getNonTyingFlag() &&
												(item.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId()) == false)) {

												// Access is refused only when all four conditions
												// hold: the prefix map was loaded, exam kind is "2",
												// the row has no link, and its target contract
												// number differs from the user's hospital ID. In
												// that case an alert is shown whose OK action only
												// closes it, and the user stays on the list.
												Stage dialogStage = new Stage();
												EventHandler<ActionEvent> action = actionEvent -> dialogStage.close();
												alertDialog(dialogStage, "mainStage",
														KikiApplication.Message.getMessage(EXTEXAMINATIONLIST_ERROR_DISPLAY_DETAIL_FORBIDDEN), action);
											} else {
												// The non-tying flag is passed so the popup can tell
												// rows with a link from rows without one.
												ExtExaminationDetailView extExaminationDetailView = new ExtExaminationDetailView();
												extExaminationDetailView.showExtExaminationDetailPopup(item.getNonTyingFlag());
											}

											// 個別監査ログ
											LogUtil.getInstance().AuditLog.info(
													"[END]",
													LogUtil.getActionName(mTitle, (Button) event.getSource()),
													"extExaminationId=" + item.getExamId());
										}
									});

									// The 75-pixel width and the "detail-karte-button" style class
									// set the button's look, and the button is rebuilt on each
									// updateItem call.
									btn.setPrefWidth(75);
									btn.getStyleClass().add("detail-karte-button");

									setGraphic(btn);

								} else {
									setGraphic(null);
								}
							}
						};
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				}
		);
	}

	/**
	 * 新規/繋がりなしカラムを生成する。
	 */
	private void createNewColumn() {

		// The status column shows at most one red label per row.
		mNewColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mNewColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

									@Override
									public void updateItem(ExtExaminationListBean item, boolean empty) {

										// The non-tying label is checked first, so a row that is
										// both non-tying and new shows only the non-tying label.
										if (item != null && item.getNonTyingFlag()) {
											Label label = new Label(KikiApplication.Message.getMessage(EXTEXAMINATIONLIST_LABEL_NON_TYING));
											label.setStyle("-fx-text-fill: #FF0000");
											setGraphic(label);
										} else if (item != null && item.getNewFlag()) {
											Label label = new Label(KikiApplication.Message.getMessage(EXTEXAMINATIONLIST_LABEL_NEW));
											label.setStyle("-fx-text-fill: #FF0000");
											setGraphic(label);
										} else {
											setGraphic(null);
										}
									}
								};
								cell.getStyleClass().add("listitem");
								cell.setAlignment(Pos.CENTER);
								return cell;
					}
				}
		);
	}

	/**
	 * 報告日カラムを生成する。
	 *
	 */
	private void createReportDateColumn() {

		// The report-date column shows getReportDateDisplay as text. Sorting uses the raw
		// getReportDate value instead, through sortReportDate.
		mReportDateColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mReportDateColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(final ExtExaminationListBean item, boolean empty) {

								if (item != null) {
									Label label = new Label(item.getReportDateDisplay());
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
				}
		);
	}

	/**
	 * 採材日カラムを設定する。
	 *
	 */
	private void createSamplingDateColumn() {

		// The sampling-date column renders getSamplingDateDisplay. Sorting uses getSamplingDate
		// through sortSamplaingDate.
		mSamplingDateColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mSamplingDateColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								if (item != null) {
									Label label = new Label(item.getSamplingDateDisplay());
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
				}
		);
	}

	/**
	 * 検査名カラムを設定する。
	 *
	 */
	private void createExamNameColumn() {

		mExamNameColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mExamNameColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								// The exam name also goes into a tooltip, so the full name can be
								// read when the column cuts the text short.
								if (item != null) {
									Label label = new Label(item.getExamName());
									Tooltip tooltip = new Tooltip(item.getExamName());
									label.setTooltip(tooltip);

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
				}
		);
	}

	/**
	 * カルテNoカラムを設定する。
	 *
	 */
	private void createKarteNoColumn() {

		mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mKarteNoColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								if (item != null) {
									// By default the raw karte number is shown.
									String karteNo = item.getKarteNo();

									// カルテNo接頭辞マスタを取得している場合、使用する
									if (!(mKarteNoPrefixMap == null) && !item.getNonTyingFlag()) {
										// A prefix is added only when the prefix map exists and
										// the row has a link. The prefix is chosen by the animal's
										// target contract number, and non-tying rows keep their
										// raw number.
										karteNo = CommonUtil.getKarteNo(karteNo, item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
									}

									Label label = new Label(karteNo);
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
				}
		);
	}

	/**
	 * 飼育者カラムを設定する。
	 *
	 */
	private void createKeeperNameColumn() {

		// Rows with a link show the keeper as a hyperlink to the keeper reference screen. Rows
		// without a link show plain text.
		mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mKeeperNameColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								if (item != null) {
									// The hyperlink is used only when the non-tying flag is false.
									if (item.getNonTyingFlag() != true) {
										Hyperlink hl = new Hyperlink(item.getKeeperName());
										Tooltip tooltip = new Tooltip(item.getKeeperName());
										hl.setTooltip(tooltip);
										hl.setUnderline(true);

										hl.setOnMouseClicked(new EventHandler<Event>() {
											@Override
											public void handle(Event event) {
												LogUtil.getInstance().AuditLog.info(
												"[START]",
												LogUtil.getActionName(mTitle, mKeeperNameColumn.getText()),
												"keeperId=" + item.getKeeperId());
												// The keeper reference screen is told which keeper
												// to load through the shift display bean, so
												// setKeeperId must come before showKeeperInfoRefer.
												KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(item.getKeeperId());
												KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
												keeperInfoReferView.showKeeperInfoRefer();
												LogUtil.getInstance().AuditLog.info(
												"[END]",
												LogUtil.getActionName(mTitle, mKeeperNameColumn.getText()),
												"keeperId=" + item.getKeeperId());
											}
										});
										setGraphic(hl);
									} else {
										Label label = new Label(item.getKeeperName());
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
				}
		);
	}

	/**
	 * 動物名カラムを設定する。
	 *
	 */
	private void createAnimalNameColumn() {

		// Rows with a link show the animal name as a hyperlink to the animal reference screen.
		// Rows without a link show plain text.
		mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mAnimalNameColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								if (item != null) {
									if (item.getNonTyingFlag() != true) {
										Hyperlink hl = new Hyperlink(item.getAnimalName());
										Tooltip tooltip = new Tooltip(item.getAnimalName());
										hl.setTooltip(tooltip);
										hl.setUnderline(true);
										// CommonUtil sets the link text colour from the animal's
										// demise date and stop flag.
										CommonUtil.setAnimalNameTextColor(hl, item.getDemiseDate(), item.getStopFlag());

										hl.setOnMouseClicked(new EventHandler<Event>() {
											@Override
											public void handle(Event event) {
												LogUtil.getInstance().AuditLog.info(
												"[START]",
												LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()),
												"animalId=" + item.getAnimalId());
												// The animal ID is set on the shared bean before the
												// screen opens, because the animal reference screen
												// reads it from there.
												KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
												AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
												animalInfoReferView.showAnimalInfoRefer();
												LogUtil.getInstance().AuditLog.info(
												"[END]",
												LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()),
												"animalId=" + item.getAnimalId());
											}
										});
										setGraphic(hl);
									} else {
										Label label = new Label(item.getAnimalName());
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
				}
		);
	}

	/**
	 * 動物種別カラムを設定する。
	 *
	 */
	private void createSpeciesColumn() {

		mSpeciesColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mSpeciesColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								if (item != null) {
									Label label = new Label(item.getSpeciesDisplay());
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
				}
		);
	}

	/**
	 * 検査機関カラムを設定する。
	 *
	 */
	private void createCompanyColumn() {

		mCompanyColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mCompanyColumn.setCellFactory(
				new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>,
				TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

					@Override
					public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
							TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {

						TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
								new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

							@Override
							public void updateItem(ExtExaminationListBean item, boolean empty) {
								if (item != null) {
									Label label = new Label(item.getCompany());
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
				}
		);
	}

	/**
	 * ターゲットカラムを生成する。
	 */
	private void createTargetColumn() {

		// This column is built only for centralized groups, when initTable takes the else branch.
		// By the time rows exist, the background task has loaded mKarteNoPrefixMap.
		mTargetColumn.setCellValueFactory(new PropertyValueFactory<>("extExaminationListBean"));
		mTargetColumn.setCellFactory(param -> {
			TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell =
				new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {

				@Override
				public void updateItem(ExtExaminationListBean item, boolean empty) {

					if (item != null) {
						// Shows the prefix mapped from the row's target contract number. If the
						// number has no entry, Map.get returns null.
						Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
						setGraphic(label);

					} else {
						setGraphic(null);
					}
				}
			};
			cell.getStyleClass().add("listitem");
			cell.setAlignment(Pos.CENTER_LEFT);
			return cell;
		});
	}

	/**
	 * コンポーネントにフォーカスを設定する。
	 *
	 */
	private void setFocusComponent() {
		// テーブルからKeyPressedイベントフィルター処理
		mList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Tab without Shift is consumed and moves focus straight to the return button.
				// runLater defers the focus request until the key event has finished.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mReturnButton.requestFocus();
						}
					});

				} else if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					// Shift+Tab is not consumed here. The deferred request then moves focus to the
					// next button if it is enabled, otherwise to the previous button if that is
					// enabled. This works because setPage has already set their disabled states
					// before setFocusComponent runs.
					Platform.runLater(() -> {
						if (!mNextButton.isDisable()) {
							mNextButton.requestFocus();
						} else if (!mPrevButton.isDisabled()) {
							mPrevButton.requestFocus();
						}
					});
				}
			}
		});

		// 戻るボタンからKeyPressedイベントフィルター処理
		mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Shift+Tab from the return button is consumed and sends focus back to the table,
				// the reverse of the forward Tab step above.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mList.requestFocus();
						}
					});
				}
			}
		});
	}

	/** ページを設定する。
	 */
	private void setPage() {

		// This is ceiling division by the page size of 1000. For example, 2500 rows give 2 + 1 = 3
		// pages and 2000 rows give exactly 2 pages.
		int limit = (mDataList.size() / 1000) + ((mDataList.size() % 1000) == 0 ? 0 : 1);
		// An empty list still counts as one page. The page label then reads 1 and both paging
		// buttons are disabled.
		limit = (limit == 0) ? 1 : limit;

		// The previous button is disabled on page 1 and the next button on the last page. The
		// paging handlers depend on this to keep mCurrentPage between 1 and limit.
		mPageNum.setText(Integer.toString(mCurrentPage));
		mPrevButton.setDisable((mCurrentPage <= 1));
		mNextButton.setDisable((mCurrentPage >= limit));

		setExtExaminationList();

	}

	/**
	 * ページ遷移する。
	 */
	private void setExtExaminationList() {

		// skip is the index of the page's first row and limit is one past its last. For example,
		// on page 3 of 2500 rows, skip is 2000 and limit is min(3000, 2500) = 2500, so 500 rows
		// are shown.
		int skip = 1000 * (mCurrentPage - 1);
		int limit = Math.min(skip + 1000, mDataList.size());

		// A fresh list of new row wrappers replaces the table's items, built from mDataList in its
		// current sort order.
		mList.setItems(null);
		ObservableList<ExtExaminationListTableViewData> tableList = FXCollections.observableArrayList();
		for (int i = skip; i < limit; i++) {
			ExtExaminationListTableViewData tableViewData = new ExtExaminationListTableViewData(mDataList.get(i));
			tableList.add(tableViewData);
		}

		mList.setItems(tableList);

		// 一覧が表示された際に、最初の選択項目を選択状態とする
		if (mList.getItems().size() > 0) {
			// The first row of the new page is selected and the table scrolls to its top-left
			// corner.
			mList.getSelectionModel().select(0);
			mList.scrollTo(0);
			mList.scrollToColumnIndex(0);
		}
	}

	/**
	 * [押下アクション]前ページボタン押下処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickPrevButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mPrevButton));

		// Because the previous button is disabled on page 1, this decrement never goes below 1.
		mCurrentPage--;
		setPage();

		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mPrevButton));
	}

	/**
	 * [押下アクション]次ページボタン押下処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickNextButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mNextButton));

		// Because the next button is disabled on the last page, this increment never goes past the
		// page count.
		mCurrentPage++;
		setPage();

		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mNextButton));
	}

	/**
	 * テーブルの列イベントハンドラー
	 */
	private class ExtExaminationListMouseEventHandler implements EventHandler<MouseEvent> {

		/**
		 * Handles a mouse release inside the table. It re-sorts only when the release falls on
		 * header text that matches "initial", the report-date header or the sampling-date header.
		 */
		@Override
		public void handle(MouseEvent event) {
			String columnName = getHeaderColumnName(event);
			// Releases on rows, on other headers or on header space outside the Text or Label
			// return here, and nothing changes.
			if (StringUtils.isEmpty(columnName) ||
					(!columnName.equals(INITIAL_SORT) &&
							!columnName.equals(mReportDateColumn.getText()) &&
							!columnName.equals(mSamplingDateColumn.getText()))) {
				return;
			}

			// A new SortOrder is built and the whole of mDataList is re-sorted. The view then
			// returns to page 1, so the first page always shows the top of the new order.
			mSortOrder = newSortOrder(mSortOrder, columnName);
			mDataList.sort(newExtExaminationListBeanComparator(mSortOrder));
			initSortOrderLabel(mSortOrder);
			mCurrentPage = 1;
			setPage();
		}
		/**
		 * Returns the text of the header label under the pointer, or an empty string. The target
		 * must be a Node inside a TableHeaderRow and must be a Text or a Label.
		 */
		private String getHeaderColumnName(MouseEvent event) {
			Class<?> clazz = event.getTarget().getClass();
			// This check rejects event targets that are not nodes, and nodes outside the header
			// row.
			if (!Node.class.isAssignableFrom(clazz) || !isTableHeaderRow((Node)event.getTarget())) {
				return "";
			}
			if (Text.class.isAssignableFrom(clazz)) {
				return ((Text)event.getTarget()).getText();
			} else if (Label.class.isAssignableFrom(clazz)) {
				return ((Label)event.getTarget()).getText();
			} else {
				return "";
			}
		}
		/**
		 * Walks up the parent chain from the target. It returns true at the first TableHeaderRow
		 * it finds and false when the chain runs out at null.
		 */
		private boolean isTableHeaderRow(Node target) {
			if (target == null) {
				return false;
			}
			if (TableHeaderRow.class.isAssignableFrom(target.getClass())) {
				return true;
			}
			return isTableHeaderRow(target.getParent());
		}
		/**
		 * Clicking the column that is already sorted reverses its direction. Clicking a different
		 * column starts that column in ascending order. For example, report date asc becomes
		 * report date desc, then sampling date asc.
		 */
		private SortOrder newSortOrder(SortOrder current, String columnName) {
			if (current.getProperty().equals(columnName)) {
				return SortOrder.reverse(current);
			} else {
				return SortOrder.asc(columnName);
			}
		}
	}

	/** 並び順ラベルを設定する。
	 */
	private void initSortOrderLabel(SortOrder sortOrder) {

		// The initial order has no header of its own, so the label shows the report-date header
		// text instead.
		if (sortOrder.getProperty().equals(INITIAL_SORT)) {
			mSortColumnName.setText(mReportDateColumn.getText());
		} else {
			mSortColumnName.setText(sortOrder.getProperty());
		}

		// The direction label is looked up from the SORT_ORDER_ASC or SORT_ORDER_DESC message.
		if (sortOrder.getDirection().isAscending()) {
			mSortTypeName.setText(KikiApplication.Message.getMessage("SORT_ORDER_ASC"));
		} else {
			mSortTypeName.setText(KikiApplication.Message.getMessage("SORT_ORDER_DESC"));
		}
	}

	/**
	 * 以下の順番で比較する。
	 * 1. 繋がりの有無
	 * 2. 報告日
	 * 3. 採材日
	 * 4. カルテNo（集約機関グループの場合はカルテNo接頭辞→カルテNo）
	 * @param source 比較元
	 * @param target 比較先
	 * @return 比較結果
	 */
	private int sortInitial(ExtExaminationListBean source, ExtExaminationListBean target) {
		// Rows with the flag set compare as greater. In the descending initial sort, the
		// comparator's swap therefore places non-tying rows first.
		if (source.getNonTyingFlag() != target.getNonTyingFlag()) {
			if (source.getNonTyingFlag()) {
				return 1;
			} else {
				return -1;
			}
		}
		// When both rows have the same flag, the result comes from the same report-date chain used
		// when sorting by the report-date column.
		return sortReportDate(source, target);
	}

	// 報告日→採材日→カルテNoの順で比較する
	private int sortReportDate(ExtExaminationListBean source, ExtExaminationListBean target) {
		// The next key is compared only when the previous one ties, so each key breaks ties for
		// the one before it.
		int res = CommonUtil.sortDate(source.getReportDate(), target.getReportDate());
		if (res == 0) {
			res = CommonUtil.sortDate(source.getSamplingDate(), target.getSamplingDate());
			if (res == 0) {
				res = sortKarteNo(source, target);
			}
		}
		return res;
	}

	// 採材日→報告日→カルテNoの順で比較する
	private int sortSamplaingDate(ExtExaminationListBean source, ExtExaminationListBean target) {
		// This has the same chain as sortReportDate but with the first two keys swapped, so it
		// sorts by sampling date first.
		int res = CommonUtil.sortDate(source.getSamplingDate(), target.getSamplingDate());
		if (res == 0) {
			res = CommonUtil.sortDate(source.getReportDate(), target.getReportDate());
			if (res == 0) {
				res = sortKarteNo(source, target);
			}
		}
		return res;
	}

	/** ハイフンで区切られたカルテNoを接頭部と接尾部に分割する。
	 *
	 */
	private String[] splitKarteNo(String karteNo) {

		// カルテNOがnullもしくは空文字の場合はデフォルト値をセット
		String karteNoTmp = CommonUtil.strIsEmpty(karteNo) ? KikiApplication.Message.getMessage("Common_HalfHyphen") : karteNo;

		// A separator is appended when missing, so split always returns two elements and
		// sortKarteNo can index [1] safely. For example, "123" splits to ["123", ""].
		if (!karteNoTmp.contains(KikiApplication.Message.getMessage("Common_HalfHyphen"))) {
			karteNoTmp += KikiApplication.Message.getMessage("Common_HalfHyphen");
		}

		// With a limit of 2, only the first separator splits the string. "A-B-C", for instance,
		// becomes ["A", "B-C"]. A null or empty karte number becomes just the separator and splits
		// to ["", ""].
		String[] result = karteNoTmp.split(KikiApplication.Message.getMessage("Common_HalfHyphen"), 2);

		// 空文字でない場合は0でパディング文字列を作成
		if (!CommonUtil.strIsEmpty(result[0])) {
			// Non-empty parts are zero-padded to a width of 20 through CommonUtil, so both sides
			// of the string comparison have the same length. Empty parts stay empty.
			result[0] = CommonUtil.getZeroPaddingStr(20, result[0]);
		}

		if (!CommonUtil.strIsEmpty(result[1])) {
			result[1] = CommonUtil.getZeroPaddingStr(20, result[1]);
		}
		return result;
	}

	/**
	 * The arguments are swapped on entry, so karte numbers always order in the opposite direction
	 * to the date keys that call this method.
	 */
	private int sortKarteNo(ExtExaminationListBean source_origin, ExtExaminationListBean target_origin) {
		// カルテNoは比較元と比較先を入れ替えて比較する
		ExtExaminationListBean source = target_origin;
		ExtExaminationListBean target = source_origin;
		// res stays 0 when there is no prefix map, so only the split karte numbers decide the
		// order.
		int res = 0;
		// 集約機関グループの場合カルテNo接頭辞比較結果を優先させる
		if (mKarteNoPrefixMap != null) {
			// 繋ぎ先なし結果の場合、もしくはカルテNo接頭辞マップから取得できない場合は空文字とする
			String prefix_source = "";
			// Non-tying rows, and rows whose animal target contract number is not in the map, both
			// get an empty prefix. The two kinds therefore compare as equal on the prefix.
			if (source.getNonTyingFlag() != true) {
				prefix_source = mKarteNoPrefixMap.get(source.getAnimalTargetContractNo());
			}
			prefix_source = prefix_source == null ? "" : prefix_source;
			String prefix_target = "";
			if (target.getNonTyingFlag() != true) {
				prefix_target = mKarteNoPrefixMap.get(target.getAnimalTargetContractNo());
			}
			prefix_target = prefix_target == null ? "" : prefix_target;
			// When the prefixes differ, the prefix decides the order and the karte numbers
			// themselves are never compared.
			res = CommonUtil.sortString(prefix_source, prefix_target);
		}

		// カルテNO接頭辞が一致した場合
		if (res == 0) {
			// Each karte number is split into a padded front part and back part. The front parts
			// are compared first.
			String[] sourceKarteNos = splitKarteNo(source.getKarteNo());
			String[] targetKarteNos = splitKarteNo(target.getKarteNo());

			// 先にカルテNoの接頭部を比較
			res = CommonUtil.sortString(sourceKarteNos[0], targetKarteNos[0]);
			// The back parts are compared only when the front parts tie.
			if (res == 0) {
				// 次にカルテNoの接尾部を比較
				res = CommonUtil.sortString(sourceKarteNos[1], targetKarteNos[1]);
			}
		}
		return res;
	}

	/**
	 * 表示データ比較関数を生成する。
	 *
	 * @param nextSortOrder ソート対象のカラム名とソートの向き
	 * @return 表示データ比較関数
	 */
	private Comparator<ExtExaminationListBean> newExtExaminationListBeanComparator(SortOrder nextSortOrder) {
		// The returned comparator reads nextSortOrder on every comparison. Direction is handled by
		// swapping the two beans, so every helper can be written for ascending order.
		return (source, target) -> {
			SortOrder.Direction direction = nextSortOrder.getDirection();
			// In descending order bean1 is the second argument. This reverses every key in the
			// chain, and the swap inside sortKarteNo still keeps karte numbers opposite to the
			// dates.
			ExtExaminationListBean bean1 = direction.isAscending() ? source : target;
			ExtExaminationListBean bean2 = direction.isAscending() ? target : source;

			String columnName = nextSortOrder.getProperty();
			// Columns are matched by header text, so the SortOrder property must be the literal
			// "initial" or the exact text of the report-date or sampling-date header.
			if (columnName.equals(INITIAL_SORT)) {
				return sortInitial(bean1, bean2);
			} else if (columnName.equals(mReportDateColumn.getText())) {
				return sortReportDate(bean1, bean2);
			} else if (columnName.equals(mSamplingDateColumn.getText())) {
				return sortSamplaingDate(bean1, bean2);
			}
			// Any other property makes every pair compare equal. List.sort is stable, so the
			// current order is kept.
			return 0;
		};
	}
}
