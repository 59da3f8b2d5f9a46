/*
 * JavaFX controller for a screen that lists the hospitals whose customer data is aggregated, with
 * this installation's own hospital always added as an extra row. setTableListData fetches the list
 * from CentralizedCustomerModel, puts the own-hospital bean at its head, and passes it to
 * setCentralizedCustomerHospitalList, which sorts it by sync order and refills the table. Every
 * column reads the same per-row bean and shows a different field of it, with its own comparator
 * for header sorting. setTableListData also stores the contract number of the hospital now
 * syncing, which the status column reads, and shows either the sync button or the update button
 * depending on GroupSyncTask and KikiApplication state. The sync status renderer writes a sort key
 * into each bean, and the status comparator reads that key later.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerListTableViewData;
import com.belnonex.jp.kiki.bean.CentralizedCustomerTableBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.GroupSyncTask;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * 患者情報集約画面のコントローラクラス
 *
 */
public class CentralizedCustomerListController extends KikiBaseController implements Initializable {

	@FXML
	private Label mHitsNumber; // 件数表示ラベル
	@FXML
	private TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> mHospitalColumn; // 医療機関列
	@FXML
	private TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> mKarteNoPrefixColumn; // カルテ番号接頭辞列
	@FXML
	private TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> mSyncOrderColumn; // 同期順列
	@FXML
	private TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> mSyncStatusColumn; // 同期状況列
	@FXML
	private TableView<CentralizedCustomerListTableViewData> mCentralizedCustomerHospitalList; // 集約対象医療機関一覧
	@FXML
	private EnterKeyEnableButton mReturnButton; // 戻るボタン
	@FXML
	private Label mCentralizedCustomerLabelSyncButtonComment; // 同期ボタン注釈ラベル
	/**
	 * After setTableListData exactly one of mAnchorPaneSync and mAnchorPaneUpdate is visible, and
	 * the sync comment label follows the sync pane; onClickSyncButton switches them to the update
	 * side.
	 */
	@FXML
	private AnchorPane mAnchorPaneSync; // 同期ボタン用overlap配置用
	@FXML
	private EnterKeyEnableButton mSyncButton; // 同期ボタン
	@FXML
	private AnchorPane mAnchorPaneUpdate; // 更新ボタン用overlap配置用
	@FXML
	private EnterKeyEnableButton mUpdateButton; // 更新ボタン

	/** 同期中の医療機関の契約番号 */
	private String mSyncHospitalContractNo;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			// The base class is initialized before the audit START entry, which is built from
			// mTitle.
			super.initialize(location, resources);
			LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(this.mTitle));
			// Rows are loaded before the columns get their factories; the cell factories apply to
			// these rows when the table renders them.
			setTableListData();
			initTableView();
			LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(this.mTitle));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			this.showErrorDialog("Error_FailDispScreen");
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 集約対象医療機関一覧をセットする処理
	 *
	 * @param centralizedCustomerHospitalList
	 */
	private void setCentralizedCustomerHospitalList(ArrayList<CentralizedCustomerBean> centralizedCustomerHospitalList) {
		// The table's existing items list is cleared and refilled rather than replaced, so the
		// list instance survives each refresh; a new list is only made if the table has none.
		ObservableList<CentralizedCustomerListTableViewData> centralizedCustomerHospitalResultList = this.mCentralizedCustomerHospitalList.getItems();
		if(centralizedCustomerHospitalResultList == null) {
			centralizedCustomerHospitalResultList = FXCollections.observableArrayList();
			this.mCentralizedCustomerHospitalList.setItems(centralizedCustomerHospitalResultList);
		} else {
			centralizedCustomerHospitalResultList.clear();
		}

		// 指定済みの同期順で昇順
		Collections.sort(centralizedCustomerHospitalList, new Comparator<CentralizedCustomerBean>() {
            @Override
            public int compare(CentralizedCustomerBean source, CentralizedCustomerBean target) {
                // 同期順で昇順
            	return source.getSyncOrder() - target.getSyncOrder();
            }
        });

		for(CentralizedCustomerBean data : centralizedCustomerHospitalList) {
			CentralizedCustomerListTableViewData tableViewData = new CentralizedCustomerListTableViewData(data);
			centralizedCustomerHospitalResultList.add(tableViewData);
		}
		// setTableListData always prepends a bean, so from that caller the list is never empty and
		// the row with the smallest sync order is selected.
		if (centralizedCustomerHospitalResultList.size() > 0) {
			mCentralizedCustomerHospitalList.getSelectionModel().select(0);
		}
	}

	/**
	 * TableVIewの各項目の設定を行う
	 */
	public void initTableView() {
		// The placeholder text is shown only when the table has no items.
		mCentralizedCustomerHospitalList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// Row height is fixed at 24 through the base-class helper.
		this.setTableViewFixedCellSizeExpectJava8(this.mCentralizedCustomerHospitalList, 24);

		// All four columns share the same cell value, the row's bean, so only the cell factory
		// decides which field appears.
		createHospitalNameColumn();
		createKartePrefixColumn();
		createSyncOrderColumn();
		createSyncStatusColumn();
	}

	/**
	 * PropertyValueFactory looks up the "centralizedCustomerTableBean" property on each row by
	 * reflection, so that name must match the row class's accessor.
	 */
	private void createHospitalNameColumn() {
		// CentralizedCustomerTableBeanをgetする
		this.mHospitalColumn.setCellValueFactory(
				new PropertyValueFactory<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>("centralizedCustomerTableBean"));
		// Callback<TableColumn<TableViewデータで使用するクラス, CellFactoryで使用するクラス>,TableCell<TableViewデータで使用するクラス, CellFactoryで使用するクラス>>()
		this.mHospitalColumn.setCellFactory(
				new Callback<TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>,
						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>>() {

					@Override
					public TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> call(
							TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> param) {

						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> cell =
								new TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>() {

							@Override
							public void updateItem(CentralizedCustomerTableBean item, boolean empty) {
								// super.updateItem must run first so the cell's item and empty
								// state are current. A null graphic is set when there is no name,
								// so a reused cell does not keep text from an earlier row.
								super.updateItem(item, empty);
								Label label = null;
								if (item != null && item.getName() != null) {
									label = new Label(item.getName());
								}
								this.setGraphic(label);
							}
						};
						// The "listitem" style class ties each cell to the stylesheet rule of that
						// name.
						cell.getStyleClass().add("listitem");
						// セルを左寄せ（縦方向は中央）にする
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});

		// Clicking the header sorts by this comparator, which delegates to hospitalNameCompare.
		Comparator<CentralizedCustomerTableBean> comp = new Comparator<CentralizedCustomerTableBean>() {
			@Override
			public int compare(CentralizedCustomerTableBean source, CentralizedCustomerTableBean target) {
				return hospitalNameCompare(source, target);
			}
		};
		this.mHospitalColumn.setComparator(comp);
	}

	/**
	 * テーブルの行ソートロジック
	 * 1 医療機関名フリガナ（未設定は後ろ）
	 * 2 医療機関名
	 *
	 * @param source
	 * @param target
	 * @return
	 */
	public int hospitalNameCompare(CentralizedCustomerBean source, CentralizedCustomerBean target) {
		String sourceKana = source.getKana();
		String targetKana = target.getKana();
		// A null kana is treated as empty, so null and "" behave the same below.
		if (sourceKana == null) {
			sourceKana = "";
		}
		if (targetKana == null) {
			targetKana = "";
		}
		// Equal kana, including both missing, fall back to comparing names.
		if(sourceKana.compareTo(targetKana) == 0) {
			return source.getName().compareTo(target.getName());
		} else if (sourceKana.isEmpty()) {
			return 1;
		} else if (targetKana.isEmpty()) {
			return -1;
		} else {
			return sourceKana.compareTo(targetKana);
		}
	}

	private void createKartePrefixColumn() {
		this.mKarteNoPrefixColumn.setCellValueFactory(new PropertyValueFactory<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>("centralizedCustomerTableBean"));
		this.mKarteNoPrefixColumn.setCellFactory(
				new Callback<TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>,
						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>>() {

					@Override
					public TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> call(
							TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> param) {

						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> cell =
								new TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>() {

							@Override
							public void updateItem(CentralizedCustomerTableBean item, boolean empty) {
								super.updateItem(item, empty);
								Label label = null;
								// An empty graphic is set when there is no item or no prefix.
								if (item != null && item.getKarteNoPrefix()!= null) {
									label = new Label(item.getKarteNoPrefix());
								}
								this.setGraphic(label);
							}
						};
						cell.getStyleClass().add("listitem");
						// セルを左寄せ（縦方向は中央）にする
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});

		Comparator<CentralizedCustomerTableBean> comp = new Comparator<CentralizedCustomerTableBean>() {
			@Override
			public int compare(CentralizedCustomerTableBean source, CentralizedCustomerTableBean target) {
				// Prefixes are ordered by plain String.compareTo.
				return source.getKarteNoPrefix().compareTo(target.getKarteNoPrefix());
			}
		};
		this.mKarteNoPrefixColumn.setComparator(comp);
	}

	private void createSyncOrderColumn() {
		this.mSyncOrderColumn.setCellValueFactory(new PropertyValueFactory<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>("centralizedCustomerTableBean"));
		this.mSyncOrderColumn.setCellFactory(
				new Callback<TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>,
						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>>() {

					@Override
					public TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> call(
							TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> param) {
						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> cell =
								new TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>() {

							@Override
							public void updateItem(CentralizedCustomerTableBean item, boolean empty) {
								super.updateItem(item, empty);
								Label label = null;
								if (item != null) {
									// Sync order 0 marks the own-hospital row, as the status
									// column's branch shows, and is displayed as "-". Example: 0
									// shows "-" and 2 shows "2".
									label = new Label(item.getSyncOrder() == 0 ? "-" : String.valueOf(item.getSyncOrder()));
								}
								this.setGraphic(label);
							}
						};
						cell.getStyleClass().add("listitem");
						// セルを左寄せ（縦方向は中央）にする
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});

		Comparator<CentralizedCustomerTableBean> comp = new Comparator<CentralizedCustomerTableBean>() {
			@Override
			public int compare(CentralizedCustomerTableBean source, CentralizedCustomerTableBean target) {
				// Ascending sync order, the same order as the initial sort.
				return source.getSyncOrder() - target.getSyncOrder();
			}
		};
		this.mSyncOrderColumn.setComparator(comp);
	}

	private void createSyncStatusColumn() {
		this.mSyncStatusColumn.setCellValueFactory(new PropertyValueFactory<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>("centralizedCustomerTableBean"));
		this.mSyncStatusColumn.setCellFactory(
				new Callback<TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>,
						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>>() {
					@Override
					public TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> call(
							TableColumn<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> param) {
						TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean> cell =
								new TableCell<CentralizedCustomerListTableViewData, CentralizedCustomerTableBean>() {

							@Override
							public void updateItem(CentralizedCustomerTableBean item, boolean empty) {
								super.updateItem(item, empty);
								// Empty cells get no graphic and leave the bean's sort key
								// untouched.
								if(item == null) {
									this.setGraphic(null);
									return;
								}

								// 同期対象における同期状況の確認
								if(item.getSyncOrder() == 0) { // 自院
									// 同期処理中かを確認する
									if(KikiApplication.isSyncRunning()) {
										// 同期状況：同期中
										// 表示文字列：同期中
										this.setGraphic(new Label(KikiApplication.Message.getMessage("CentralizedCustomer_Label_Syncing")));
										// While a sync runs, the own-hospital row shows "syncing"
										// without setting its sort key, so its key keeps whatever
										// value it already had. When no sync runs, it falls
										// through to the last-sync-date branch.
										return;
									}
								} else { // 自院以外
									// mSyncHospitalContractNo is the value captured at the last
									// setTableListData call, so the status shown reflects that
									// refresh.
									if(item.getContractNo() != null && item.getContractNo().equals(mSyncHospitalContractNo)) {
										// Key 2 sorts syncing rows after synced rows (1) and
										// unsynced rows (0) in ascending order.
										item.setSortSyncStatus(2);
										// 同期状況：同期中
										// 表示文字列：同期中
										// ソート用文字列：sortSyncStatusに2
										this.setGraphic(new Label(KikiApplication.Message.getMessage("CentralizedCustomer_Label_Syncing")));
										return;
									}
								}

								// 分岐にかからなかった場合は最終同期日時で処理分岐
								Label label = null;
								// A null or empty last sync date counts as not synced.
								String lastUpdate = item.getLastSyncDate();

								if (lastUpdate != null && !lastUpdate.isEmpty()) {
									// 同期状況：同期済み
									// 表示文字列：最終同期日時 同期済み
									// ソート用文字列：sortSyncStatusに1
									item.setSortSyncStatus(1);
									// The label text is the date string, a space, then the
									// "synced" message.
									label = new Label(lastUpdate + " " + KikiApplication.Message.getMessage("CentralizedCustomer_Label_Synced"));
								} else {
									// 同期状況：未同期
									// 表示文字列：未同期
									// ソート用文字列：sortSyncStatusに0
									item.setSortSyncStatus(0);
									label = new Label(KikiApplication.Message.getMessage("CentralizedCustomer_Label_NotSync"));
								}
								this.setGraphic(label);
							}
						};
						cell.getStyleClass().add("listitem");
						// セルを左寄せ（縦方向は中央）にする
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});

		Comparator<CentralizedCustomerTableBean> comp = new Comparator<CentralizedCustomerTableBean>() {
			@Override
			public int compare(CentralizedCustomerTableBean source, CentralizedCustomerTableBean target) {
				// Primary order is the sort key each bean got at its last render: 0 unsynced, 1
				// synced, 2 syncing. Example: keys 1 and 2 give -1. Two synced rows with different
				// dates are ordered by their date strings; any other tie uses hospitalNameCompare.
				if(source.getSortSyncStatus() - target.getSortSyncStatus() != 0) {
					return source.getSortSyncStatus() - target.getSortSyncStatus();
				} else if(source.getSortSyncStatus() == 1
						&& !source.getLastSyncDate().equals(target.getLastSyncDate())){
					// Dates are compared as strings, so the order follows the characters of the
					// stored date text.
					return source.getLastSyncDate().compareTo(target.getLastSyncDate());
				} else {
					return hospitalNameCompare(source, target);
				}
			}
		};
		this.mSyncStatusColumn.setComparator(comp);
	}

	/**
	 * 戻るボタン押下時の処理
	 * メインメニュー画面に遷移する
	 *
	 * @param event
	 */
	@FXML
	public void onClickReturnButton(ActionEvent event) {
		// START and END audit entries enclose the move to the main menu.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(this.mTitle,this.mReturnButton));
		MainMenuView view = new MainMenuView();
		view.showMainMenu();
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(this.mTitle,this.mReturnButton));
	}

	/**
	 * 同期ボタン押下時の処理
	 * 同期時刻をリセットし、更新ボタン表示に切り替える
	 *
	 * @param event
	 */
	@FXML
	void onClickSyncButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(this.mTitle,this.mSyncButton));
		// Nothing changes while another sync is running. Otherwise the sync time is set to 0, the
		// value that setTableListData treats as a reason to show the update button, so later
		// refreshes keep showing the update button.
		if(!KikiApplication.isOtherSyncRunning()) { // 他の同期処理が実行中でないときのみ同期ボタン処理に移る
			GroupSyncTask.setSyncTime(0L);
			// 同期ボタンを押したら更新ボタンに変更する
			mAnchorPaneSync.setVisible(false);
			mCentralizedCustomerLabelSyncButtonComment.setVisible(false);
			mAnchorPaneUpdate.setVisible(true);
		}
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(this.mTitle,this.mSyncButton));
	}

	/**
	 * 更新ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickUpdateButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(this.mTitle,this.mUpdateButton));
		try {
			// If the refresh fails, a dialog is shown that only closes itself, the screen stays
			// open, and the early return skips the END audit entry.
			setTableListData();
		} catch (Exception e) {
			Stage dialogStage = new Stage();
			DialogManager.alertDialog(dialogStage, "mainStage",KikiApplication.Message.getMessage("Error_FailDispScreen"), new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					dialogStage.close();
				}
			});
			return;
		}
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(this.mTitle,this.mUpdateButton));
	}

	/**
	 * 最新の集約対象医療機関一覧の取得し、テーブルリスト情報を更新する
	 *
	 * @throws Exception
	 */
	private void setTableListData() throws Exception {
		// The list is rebuilt from the model on every call. The own-hospital bean is put at index
		// 0 before sorting, and the sort then places it by its sync order.
		ArrayList<CentralizedCustomerBean> list = new ArrayList<CentralizedCustomerBean>();
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		list = centralizedCustomerModel.getCentralizedCustomerInfoList();

		// 自院を追加
		list.add(0, CentralizedCustomerModel.createMyHospitalBean());

		// The same list object is sorted in place, so its size below equals the table's row count.
		this.setCentralizedCustomerHospitalList(list);
		// The status column's cells read this contract number to decide which other hospital shows
		// as syncing.
		mSyncHospitalContractNo = GroupSyncTask.getSyncHospitalContractNoS();
		// The count includes the own-hospital row, so it is at least 1.
		mHitsNumber.setText(String.valueOf(list.size()));

		// 他の同期処理が実行中、または同期時刻が未設定のときは更新ボタン、それ以外は同期ボタンを表示する
		if (KikiApplication.isOtherSyncRunning() || GroupSyncTask.getSyncTime() == 0) {
			mAnchorPaneSync.setVisible(false);
			mCentralizedCustomerLabelSyncButtonComment.setVisible(false);
			mAnchorPaneUpdate.setVisible(true);
		} else {
			mAnchorPaneSync.setVisible(true);
			mCentralizedCustomerLabelSyncButtonComment.setVisible(true);
			mAnchorPaneUpdate.setVisible(false);
		}
	}

	/**
	 * エラーダイアログの表示処理
	 *
	 * @param messageId 表示メッセージID
	 */
	private void showErrorDialog(String messageId) {
		// Unlike the dialog for a failed refresh, closing this one also reopens the main menu via
		// showMainMenu(true).
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				dialogStage.close();
				MainMenuView view = new MainMenuView();
				view.showMainMenu(true);
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage",KikiApplication.Message.getMessage(messageId), action);
	}
}
