/*
 * Runs the staff management screen: it lists every staff record in a table, sorts the columns with
 * custom rules, and opens the add, edit and main-menu screens. initialize calls the base setup,
 * then disables the add button for some roles, builds the table columns, and loads the staff list
 * from StaffModel. Every column's cell value is the whole StaffBean, so each column's cell factory
 * picks its own field to show and its own comparator to sort by. An edit button stores the chosen
 * staff id on the login user's shift display bean before the edit view opens. A load failure shows
 * an error dialog whose button returns to the main menu.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.StaffListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.UserRegistView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * ユーザー管理画面
 */
public class UserManagementController extends KikiBaseController implements Initializable {

	/** 初期フォーカス設定用：ユーザ新規追加ボタン */
	@FXML
	private EnterKeyEnableButton mUserAddButton;

	/** 戻るボタン */
	@FXML
	protected EnterKeyEnableButton mReturnButton;

	/** ユーザ一覧 */
	@FXML
	protected TableView<StaffListTableViewData> mUserList;

	/** ユーザ編集ボタン */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mEditButtonColumn;

	/** ユーザ名 */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mUserNameColumn;

	/** ユーザ名(カナ) */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mUserNameKanaColumn;

	/** ユーザID */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mUserIdColumn;

	/** 職種 */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mJobColumn;

	/** 診療科 */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mExaminationFeeColumn;

	/** 権限 */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mRoleColumn;

	/** ステータス(アカウント状態) */
	@FXML
	private TableColumn<StaffListTableViewData, StaffBean> mAccountStatusColumn;

	/**
	 * 画面初期化.
	 * @param arg0 URL
	 * @param arg1 ResourceBundle
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {

		// The finally block writes the end-of-initialize application log even if setup throws,
		// while the audit END entry below is written only when every step succeeds.
		try {

			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// Base-class initialization runs before the audit log and before any view setup in
			// this class.
			super.initialize(arg0, arg1);

			// The audit START and END entries bracket view setup, table setup and data loading,
			// and both are labelled with mTitle.
			LogUtil.getInstance().AuditLog.info("[START]", 
					LogUtil.getActionName(mTitle));

			// 画面初期化
			initView();

			// テーブルビュー初期化
			initTableView();

			// スタッフ一覧表示
			setUserList();

			LogUtil.getInstance().AuditLog.info("[END]", 
					LogUtil.getActionName(mTitle));
		} finally {

			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * 画面初期化.
	 */
	private void initView() {

		// Role values are compared numerically against a fixed threshold: 11990002 or higher
		// disables the add button, while 11990001 leaves it enabled. No other control on this
		// screen is disabled here.
		if (KikiApplication.LoginUser.getRole() >= 11990002) {

			// ログインユーザの権限によりボタンを無効化する
			mUserAddButton.setDisable(true);
		}
	}

	/**
	 * ユーザ新規追加ボタンアクション
	 * @param actionEvent イベント
	 */
	@FXML
	public void onClickUserAddButton(ActionEvent actionEvent) {

		LogUtil.getInstance().AuditLog.info("[START]", 
				LogUtil.getActionName(mTitle, mUserAddButton));

		// The registration view opens without setting a staff id, unlike the edit-button path,
		// which sets one first.
		UserRegistView userRegistView = new UserRegistView();
		userRegistView.showUserRegist();

        LogUtil.getInstance().AuditLog.info("[END]", 
        		LogUtil.getActionName(mTitle, mUserAddButton));
	}

	/**
	 * 戻るボタンアクション
	 * @param actionEvent イベント
	 */
	@FXML
	public void onClickReturnButton(ActionEvent actionEvent) {

		LogUtil.getInstance().AuditLog.info("[START]", 
				LogUtil.getActionName(mTitle, mReturnButton));

		// Leaves this screen for the main menu; the same call is used after the error dialog is
		// closed.
		MainMenuView mainMenuView = new MainMenuView();
		mainMenuView.showMainMenu();

        LogUtil.getInstance().AuditLog.info("[END]", 
        		LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * テーブル初期化
	 */
	private void initTableView() {

		// 表示するデータがない場合の表示
	    mUserList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// リスト行サイズ設定
		setTableViewFixedCellSizeExpectJava8(mUserList, 34.8);

		// Each create method configures one column on its own, so their order does not matter;
		// setFocusComponent runs last, after the table is fully set up.
		createEditButtonColumn();
		createNameColumn();
		createKanaColumn();
		createUserIdColumn();
		createOccupationColumn();
		createDepartmentColumn();
		createRoleColumn();
		createStopFlagColumn();

		setFocusComponent();
	}

	/**
	 * 編集ボタン列の作成
	 */
	private void createEditButtonColumn(){

		// ソート無効
		mEditButtonColumn.setSortable(false);
		// The "staffBean" property gives each cell the whole bean rather than one field, and every
		// other column does the same.
		mEditButtonColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		// The factory runs once per cell that JavaFX creates, and cells are reused across rows, so
		// updateItem runs again each time a cell shows a different row.
		mEditButtonColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							// Empty rows pass a null item, and the else branch clears the graphic
							// so a reused cell does not keep a button from a row it showed
							// earlier.
							if (item != null) {
								// A new button is built on every updateItem call, and its handler
								// captures the item that was current at that time.
								Button btn = new Button(KikiApplication.Message.getMessage("UserManagement_Button_Edit"));
								btn.getStyleClass().add("detail-karte-button");
								btn.setPrefWidth(75);
								btn.setOnMouseClicked(new EventHandler<Event>() {
									public void handle(Event event) {

										LogUtil.getInstance().AuditLog.info("[START]", 
												LogUtil.getActionName(mTitle, (Button)event.getSource()));

										// 選択スタッフID設定
										KikiApplication.LoginUser.getShiftDisplayBean().setStaffId(item.getId());

										// スタッフ編集画面に遷移
										UserRegistView userRegistView = new UserRegistView();
										userRegistView.showUserEdit();

								        // Unlike START, the END audit entry also records which
								        // staff id was opened.
								        LogUtil.getInstance().AuditLog.info("[END]", 
								        		LogUtil.getActionName(mTitle, (Button)event.getSource()), 
								        		"staffId=" + item.getId());
									}
								});
								// The button is set as the cell's graphic, and no text is set on
								// the cell.
								setGraphic(btn);
							} else {
								setGraphic(null);
							}
						}
					};
					// The style class and centre alignment are set once when the cell is created,
					// not on each update.
					cell.getStyleClass().add("listitem");
					cell.setAlignment(Pos.CENTER);
					return cell;
				}
			});
	}

	/**
	 * ユーザ名列の作成
	 */
	private void createNameColumn(){

		// The name column gets the whole bean, so its comparator can use the kana as well as the
		// name.
		mUserNameColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mUserNameColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								// Only the display name is shown here, but sorting on this column
								// uses the kana first (see sortName).
								Label label = new Label(item.getName());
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  // The name column is sorted by kana first, so names that look alike can appear
	        	  // in kana order rather than by their written form.
	        	  return sortName(source, target);
	          }
	        };
	     // The comparator receives StaffBean values because the cell value factory returns the
	     // bean.
	     mUserNameColumn.setComparator(comp);
	}

	/**
	 * ユーザ名（カナ）列の作成
	 */
	private void createKanaColumn(){

		// This column shares the bean-valued cell pattern used by the name column.
		mUserNameKanaColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mUserNameKanaColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								// The kana text is shown as a plain label.
								Label label = new Label(item.getKana());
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  // This column uses the same comparator as the name column, so sorting by either
	        	  // column gives the same row order.
	        	  return sortName(source, target);
	          }
	        };
	     mUserNameKanaColumn.setComparator(comp);
	}

	/**
	 * ユーザID列の作成
	 */
	private void createUserIdColumn(){

		mUserIdColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mUserIdColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								// The user id is shown as text, and its sort compares the strings
								// (see sortUserId).
								Label label = new Label(item.getUserId());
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  // Sorts by user id string, and equal ids fall back to the raw occupation value.
	        	  return sortUserId(source, target);
	          }
	        };
	     mUserIdColumn.setComparator(comp);
	}

	/**
	 * 職種列の作成
	 */
	private void createOccupationColumn(){

		mJobColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mJobColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								// The occupation label is shown, but sorting uses
								// getOccupationOrder, so rows do not sort alphabetically by label.
								Label label = new Label(item.getOccupationLabel());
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  // The occupation sort falls back to the full name comparison (kana, then name)
	        	  // when the orders are equal.
	        	  return sortOccupation(source, target);
	          }
	        };
	     mJobColumn.setComparator(comp);
	}

	/**
	 * 診療科列の作成
	 */
	private void createDepartmentColumn(){

		mExaminationFeeColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mExaminationFeeColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								// The department label is shown, and its sort uses
								// getDepartmentOrder.
								Label label = new Label(item.getDepartmentLabel());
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  return sortDepartment(source, target);
	          }
	        };
	     mExaminationFeeColumn.setComparator(comp);
	}

	/**
	 * 権限列の作成
	 */
	private void createRoleColumn(){

		mRoleColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mRoleColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								// The role label is shown, and its sort uses getRoleOrder.
								Label label = new Label(item.getRoleLabel());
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  return sortRole(source, target);
	          }
	        };
	     mRoleColumn.setComparator(comp);
	}

	/**
	 * アカウント状態列（停止フラグ）の作成
	 */
	private void createStopFlagColumn(){

		mAccountStatusColumn.setCellValueFactory(new PropertyValueFactory<StaffListTableViewData, StaffBean>("staffBean"));

		mAccountStatusColumn.setCellFactory(
				new Callback<TableColumn<StaffListTableViewData, StaffBean>, TableCell<StaffListTableViewData, StaffBean>>() {
				public TableCell<StaffListTableViewData, StaffBean> call(TableColumn<StaffListTableViewData, StaffBean> param) {
					TableCell<StaffListTableViewData, StaffBean> cell = new TableCell<StaffListTableViewData, StaffBean>() {
						public void updateItem(StaffBean item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {

								String stopLabel = "";
								// Only a stop flag of exactly 1 shows the stop label; 0 or any
								// other value shows an empty label, yet sorting still tells those
								// values apart.
								if (item.getStopFlag() == 1) {
									stopLabel = KikiApplication.Message.getMessage("UserManagement_Label_Stop");
								}
								
								Label label = new Label(stopLabel);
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

		// ソートロジック設定
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {
	          @Override
	          public int compare(StaffBean source,StaffBean target)
	          {
	        	  return sortStopFlag(source, target);
	          }
	        };
	     mAccountStatusColumn.setComparator(comp);
	}

	// ----- Table View Sort Logic -----

	/**
	 * ユーザ名列ソートロジック
	 * @param source ユーザ1
	 * @param target ユーザ2
	 * @return 結果
	 */
	private int sortName(StaffBean source, StaffBean target) {

		// カナ順をまず考慮する
		int res = source.getKana().compareTo(target.getKana());
		// Ties on kana fall back to the display name. For example, two staff with equal kana but
		// names "B" and "A" sort as "A" before "B". Both getters must return non-null strings, or
		// compareTo throws.
		if (res == 0) {

			res = source.getName().compareTo(target.getName());
		}

		return res;
	}

	/**
	 * ユーザID列ソートロジック
	 * ユーザIDが同じ場合には職種を昇順に設定する
	 * @param source ユーザ1
	 * @param target ユーザ2
	 * @return 結果
	 */
	private int sortUserId(StaffBean source, StaffBean target) {

		// This is a lexicographic string comparison, so the id "10" sorts before "9" because '1' <
		// '9'.
		int res = source.getUserId().compareTo(target.getUserId());
		if (res == 0) {
			// The tie-break subtracts the raw occupation values, not getOccupationOrder as
			// sortOccupation uses; occupation 3 versus 5 gives -2, which puts the first bean
			// earlier.
			res = source.getOccupation() - target.getOccupation();
		}

		return res;
	}

	/**
	 * 職種列ソートロジック
	 * 職種が同じならユーザ名順
	 * @param source ユーザ1
	 * @param target ユーザ2
	 * @return 結果
	 */
	private int sortOccupation(StaffBean source, StaffBean target) {
		// The subtraction gives a sign-correct result while the order values stay small; for
		// example, 2 - 4 = -2 sorts the first bean earlier.
		int res = source.getOccupationOrder() - target.getOccupationOrder();
		if (res == 0) {
			// Equal occupation orders fall through to the kana-then-name comparison.
			res = sortName(source, target);
		}

		return res;
	}

	/**
	 * 診療科列ソートロジック
	 * 診療科が同じなら職種順
	 * @param source ユーザ1
	 * @param target ユーザ2
	 * @return 結果
	 */
	private int sortDepartment(StaffBean source, StaffBean target) {

		// Ranks by department order, and equal departments are then ranked by occupation order.
		int res = source.getDepartmentOrder() - target.getDepartmentOrder();
		if (res == 0) {
			res = source.getOccupationOrder() - target.getOccupationOrder();
		}

		return res;
	}

	/**
	 * 権限列ソートロジック
	 * 権限が同じなら職種順
	 * @param source ユーザ1
	 * @param target ユーザ2
	 * @return 結果
	 */
	private int sortRole(StaffBean source, StaffBean target) {

		// Ranks by role order, and equal roles are then ranked by occupation order.
		int res = source.getRoleOrder() - target.getRoleOrder();
		if (res == 0) {
			res = source.getOccupationOrder() - target.getOccupationOrder();
		}

		return res;
	}

	/**
	 * アカウント状態列（停止フラグ）ソートロジック
	 * 停止フラグが同じ場合には職種を昇順に設定する
	 * @param source ユーザ1
	 * @param target ユーザ2
	 * @return 結果
	 */
	private int sortStopFlag(StaffBean source, StaffBean target) {

		// With flags 0 and 1, 0 - 1 = -1, so in ascending order active accounts (flag 0) come
		// before stopped ones (flag 1).
		int res = source.getStopFlag() - target.getStopFlag();
		if (res == 0) {
			// Ties use the raw occupation value, as sortUserId does.
			res = source.getOccupation() - target.getOccupation();
		}

		return res;
	}

	/**
	 * スタッフ一覧表示
	 */
	private void setUserList() {

		// データベースからデータを取得
		ArrayList<StaffBean> staffList = null;
		try {
			// Any exception from loading, checked or unchecked, is caught here.
			staffList = StaffModel.getStaffAll();
		} catch (Exception e) {
			// エラーダイアログ表示
			showErrorDialog(e);
			// Returning here skips the loop, which would otherwise iterate a null list; the table
			// keeps no items and shows the "Common_NoList" placeholder.
			return;
		}

		// スタッフ一覧データ作成
		ObservableList<StaffListTableViewData> staffResultList = FXCollections.observableArrayList();

		// TableViewData作成
		for (StaffBean data : staffList) {
			// Each bean is wrapped in table row data, and the "staffBean" property of that row
			// data is what each column's cell value factory reads.
			StaffListTableViewData tableViewData = new StaffListTableViewData(data);
			staffResultList.add(tableViewData);
		}

		// リスト一覧に表示
		mUserList.setItems(staffResultList);
	}


	/**
	 * エラーダイアログ表示
	 * @param e Exception
	 */
	private void showErrorDialog(Exception e) {

		// A new stage is made for each dialog, and the handler below captures it so it can close
		// the dialog.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The dialog closes before the screen changes, and the user is then always sent to
				// the main menu whatever the error was.
				dialogStage.close();

				// 強制トップメニュー画に遷移
				MainMenuView mainMenuView = new MainMenuView();
				mainMenuView.showMainMenu();
			}
		};
		// The error message key, the close handler and the caught exception are all passed to
		// DialogManager.
		DialogManager.alertDialog(
				dialogStage,
				"mainStage",
				KikiApplication.Message.getMessage("Error_FailDispScreen"),
				action,
				e);
	}

    /**
     * 初期フォーカスコンポーネントの設定
     */
    private void setFocusComponent() {

    	/*
    	 * ユーザ一覧にフォーカス時はTabキーが押された時に「ユーザ新規追加ボタン」へフォーカス移動させる
    	 */
    	mUserList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {

				// Plain Tab in the table is intercepted as a filter, before the table handles it,
				// so focus goes to the add button instead of moving through the table.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {

					// Consuming the event stops the default focus traversal from also acting on
					// this key press.
					keyEvent.consume();
					// The focus request is deferred until the current key event has been fully
					// processed.
					Platform.runLater(new Runnable() {
					    public void run() {
					    	mUserAddButton.requestFocus();
					    }
					});
				}
			}
		});

    	/*
    	 * ユーザ新規追加ボタンにフォーカス時はShift+Tabキーが押された時に「ユーザ一覧」へフォーカス移動させる
    	 */
    	mUserAddButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {

				// Shift+Tab on the add button sends focus back to the table, which closes the Tab
				// loop set up above.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {

					keyEvent.consume();
					Platform.runLater(new Runnable() {
					    public void run() {
					    	mUserList.requestFocus();
					    }
					});
				}
			}
		});
    }
}
