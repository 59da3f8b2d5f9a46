/*
 * Runs a JavaFX popup for editing a dog's rabies registration (a registration date and a
 * registration number in two parts) and for listing and deleting earlier registrations of the same
 * animal. initialize takes the animal and preventive beans from the login user's shift display
 * bean, fills the fields, links a popup calendar to the date field and loads the history table.
 * Saving validates, compares the screen with the loaded mPreventiveBean, and only when something
 * changed sends a fresh bean through a PCS request (or builds it locally offline), writes it to
 * the database and commits. Each history row's delete button confirms, deletes through PCS, then
 * locally, commits and refreshes the parent tab controller.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.DogInfoHistoryListBean;
import com.belnonex.jp.kiki.bean.DogInfoHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;

import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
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
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.json.simple.JSONObject;

/**
 * 狂犬病情報編集画面コントローラークラス
 *
 */
public class DogInfoEditController extends KikiBaseController implements Initializable {
	/** 登録日 */
	@FXML
	@Validate(required = false,validator = ControlValidator.DATE,labelKey = "DogInformationEdit_Label_RegistDate")
	private TextField mRegistDate;

	/** 登録日カレンダーペイン */
	@FXML
    private Pane mRegistDatePane;

	/** 登録日カレンダー */
	private PopUpCalendar mCalendar;

	/** 登録No1 */
	@FXML
	private TextField mRegistNoFirst;

	/** 登録No2 */
	@FXML
	private TextField mRegistNoSecond;

	/** TableView */
	@FXML
    protected TableView<DogInfoHistoryListTableViewData> mHistoryTable;

	/** 登録日リスト */
	@FXML
    private TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> mRegistDateColumn;

	/** 登録Noリスト */
	@FXML
	private TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> mRegistNoColumn;

	/** 削除ボタン */
	@FXML
	private TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> mDeleteButtonColumn;

	/** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** ﾀﾞｲｱﾛｸﾞのｷｬﾝｾﾙﾎﾞﾀﾝ */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;

    /** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 狂犬病接種情報Bean */
    private PreventiveBean mPreventiveBean;

    /** 個体Bean */
    private AnimalBean mAnimalBean;

	/**
	 * Builds the screen state. super.initialize runs first, then mDateFormat and the calendar are
	 * set before any table cell can render. The finally block writes the END audit and application
	 * logs even when a step above throws.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

    	try {
			//ロギング
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
    		super.initialize(location, resources);

    		//ロギング
    		LogUtil.getInstance().AuditLog.info(
    			"[START]", LogUtil.getActionName(mTitle),
    			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()
    		);

    		// mDateFormat uses the Common_Date_Format pattern and the message locale. The history
    		// date cells read it, so it has to exist before setTableView builds the table.
    		mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

    		//カレンダー
    		mCalendar = new PopUpCalendar();
    		// Copies the calendar's selected date into the text field, or clears the field when
    		// the selection becomes null. Changes made while the calendar is processing
    		// showPopupText are skipped, so opening the popup from the field's text does not write
    		// back into the field.
    		ChangeListener<Object> listener = new ChangeListener<Object>() {
           		@Override
           		public void changed(ObservableValue<? extends Object> observable,
            			Object oldValue, Object newValue) {
            		if (mCalendar.isProcessingShowPopupText()) return;
           			Date value = mCalendar.getValue();
           			if (value != null){
           				// The displayed text uses the KeeperRegist_DateFormat_RegistDate pattern,
           				// the same pattern used when the field is prefilled below.
           				String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
           				mRegistDate.setText(new SimpleDateFormat(formatStr,
           					    KikiApplication.Message.getLocale()).format(value));
           			} else {
           				mRegistDate.setText("");
           			}
           		}
           	};
            		mCalendar.valueProperty().addListener(listener);
           	mRegistDatePane.getChildren().addAll(mCalendar);

           	//個体情報読み込み
           	mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

        	//コントロール初期化
    		mPreventiveBean = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveBean();
			// With a stored bean, the fields are prefilled and the calendar is set to the same
			// date. Without one, an empty PreventiveBean is created so later code that reads
			// mPreventiveBean does not meet null.
			if(mPreventiveBean != null) {
				mRegistDate.setText(CommonUtil.convertDateToFormattedString(mPreventiveBean.getRegistDate(),KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate")) );
				mCalendar.setValue(mPreventiveBean.getRegistDate());
				mRegistNoFirst.setText(mPreventiveBean.getRegistNo1());
				mRegistNoSecond.setText(mPreventiveBean.getRegistNo2());
			}
			else {
				mPreventiveBean = new PreventiveBean();
			}

			// A failure while loading the history is caught here on its own: it is logged and an
			// error dialog is shown whose OK closes the popup. Focus setup below still runs either
			// way.
			try {
				// テーブルセルの設定
				setTableView();

			} catch (Exception e) {
				//ロギング
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				showErrorDialog("Error_FailDispScreen");
			}
			// フォーカスを初期設定
			setFocusComponent();
		}finally {
			//ロギング
			LogUtil.getInstance().AuditLog.info(
	    			"[END]", LogUtil.getActionName(mTitle));
			//ロギング
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * エラーダイアログの表示
	 */
	private void showErrorDialog(String messageId) {
		// Pressing OK closes the alert stage first and then the popup registered as PopupStage, so
		// the user cannot go on with a screen that failed to load.
		Stage dialogStage = new Stage();
	    EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				closeDisplay("PopupStage");
		}};

        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId),action);
	}

	/**
	 * 画面情報取得
	 *
	 * @param preventiveBean 狂犬病接種情報Bean
	 * @throws Exception
	 */
	private void getDogInfo(PreventiveBean preventiveBean) throws Exception {
		// A null or empty field sets the registration date to null. Any other text is parsed with
		// Common_Date_Format.
		if (null != mRegistDate.getText() && ! mRegistDate.getText().isEmpty()) {
			Date registDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mRegistDate.getText());
			preventiveBean.setRegistDate(registDate);
		} else {
			preventiveBean.setRegistDate(null);
		}
		// Both number parts are copied exactly as typed, and an empty string is kept as empty.
		preventiveBean.setRegistNo1(this.mRegistNoFirst.getText());
		preventiveBean.setRegistNo2(this.mRegistNoSecond.getText());
	}

	/**
	 * キャンセルボタン押下処理
	 *
	 * @param event 押下イベント
	 */
	public void onClickCancelButton(ActionEvent event) {

		//ロギング
		LogUtil.getInstance().AuditLog.info(
			"[START]", LogUtil.getActionName(mTitle, mCancelButton)
		);

		// Nothing is discarded unless the user confirms. Only the confirm action closes the dialog
		// and the popup. Otherwise the popup stays open with its input.
		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				closeDisplay("PopupStage");
			}
		};
		// ダイアログを表示
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		//ロギング
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mCancelButton)
		);
	}

	/**
	 * バリデートチェック
	 */
	private void validate() {
		// Clears the error list so messages from an earlier click do not pile up. The date check
		// is driven by the field's @Validate annotation: the field is optional and checked as a
		// date.
		setErrorMsg(new ArrayList<String>());
		//登録日
		validate(mRegistDate);
		//登録No1
		if(mRegistNoFirst.getText().length() > ValidatorDefineConst.MAX_DOG_INFORMATION_REGIST_NO_FIRST_NUM) {
			addErrValidateMsg("DogInformationEdit_RegistNoFirstInputOverError");
		}
		//登録No2
		if(mRegistNoSecond.getText().length() > ValidatorDefineConst.MAX_DOG_INFORMATION_REGIST_NO_SECOND_NUM) {
			addErrValidateMsg("DogInformationEdit_RegistNoSecondInputOverError");
		}
	}

	/**
	 * 保存ボタン押下処理
	 *
	 * @param event 押下イベント
	 */
	public void onClickSaveButton(ActionEvent event) {

		//ロギング
		LogUtil.getInstance().AuditLog.info(
			"[START]", LogUtil.getActionName(mTitle, mSaveButton)
		);

		// バリデートチェック
		validate();
		// The messages are joined as "●" plus the list joined by "\n●". For example, errors A and
		// B become "●A\n●B". The return leaves the popup open for correction.
		if(getErrorMsg().size() > 0) {
			// エラーダイアログを表示
			alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// When checkSave returns false, nothing is written, yet the parent tab is still refreshed
		// and the popup still closes. Pressing save with unchanged input therefore behaves like a
		// successful save.
		try {
			if (checkSave()){
				saveDogInfo();
			}

			((AnimalInfoReferTabPreventInfoController)getParentController()).refreshPreventionTabInfoRabiesInfo();

			//ウィンドウを閉じる
			closeDisplay("PopupStage");

			//ロギング
			LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mSaveButton)
			);

		} catch(ApiException e) {
			// Only an exception code of "0" together with an empty-string id on the loaded bean
			// shows the communication-failure message. Every other API failure shows the generic
			// registration error.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventInfo"), e.getMessage(), e);
			//PCS通信が失敗した場合は通信エラーのメッセージにする
			if(e.getCode().equals("0") && mPreventiveBean.getId().equals("")) {
				// エラーダイアログを表示
				alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
			} else {
	    		// エラーダイアログを表示
			    alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			}

		} catch (Exception e) {
			// Any other failure, such as a database error in updateToDBFromJSON or in the commit,
			// rolls back the shared application connection so no partial write stays pending. A
			// failed rollback is only logged.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
    		try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
    		// エラーダイアログを表示
		    alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailRegist"));
		}

	}

	/**
	 * 保存判断
	 *
	 * @return true 画面の情報をDBへ保存<br/>
	 * false 保存処理を行わない<br/>
	 */
	private boolean checkSave() {
		// Returns false when all three inputs are empty, so clearing every field is never saved.
		// Otherwise it returns true if the date or either number part differs from the loaded
		// bean.
		boolean saveFlag = false;
		if( ((mRegistDate.getText() == null || mRegistDate.getText().isEmpty()) && mRegistNoFirst.getText().isEmpty() && mRegistNoSecond.getText().isEmpty())) {
			return saveFlag;
		}

		// The date counts as changed in three cases: a stored date now blank, a stored date
		// different from the parsed field, or no stored date with a filled field. Date.compareTo
		// compares the exact instants, so any difference in the parsed value counts.
		if (mPreventiveBean != null){
			if(mRegistDate.getText() != null) {
				//登録日
				if ((mPreventiveBean.getRegistDate() != null && mRegistDate.getText().length() == 0) ||
						(mPreventiveBean.getRegistDate() != null && mPreventiveBean.getRegistDate().compareTo(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mRegistDate.getText())) != 0) ||
						(mPreventiveBean.getRegistDate() == null && mRegistDate.getText().length() != 0)) {
					saveFlag = true;
				}
			}

			//登録No1
			if (!mPreventiveBean.getRegistNo1().equals(mRegistNoFirst.getText())) {
				saveFlag = true;
			}

			//登録No2
			if (!mPreventiveBean.getRegistNo2().equals(mRegistNoSecond.getText())) {
				saveFlag = true;
			}
		}
		return saveFlag;
	}

	/**
	 * DBへ保存処理
	 * @throws Exception
	 */
	private void saveDogInfo() throws Exception {
		//画面情報取得
		PreventiveBean preventiveBean = new PreventiveBean();
		// A new bean is filled from the screen instead of reusing mPreventiveBean, so the loaded
		// values remain the baseline for comparison. The new record gets the current animal id and
		// action type "040".
		getDogInfo(preventiveBean);

		//PCS通信用Model
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		preventiveBean.setAnimalId(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
		preventiveBean.setActionType("040");

		JSONObject resultData = null;
		// Offline, the record gets an id from CommonUtil.createUuid and its meta data is set
		// locally before it is serialized. Online, the JSON returned by registToPcs is used. Both
		// paths then go through the same database update and commit on the application connection.
		if (KikiApplication.isOfflineMode()) {
			preventiveBean.setId(CommonUtil.createUuid());
			CommonUtil.setMetaDate(preventiveBean);
			resultData = preventiveBean.toJSON();
		} else {
			resultData = preventiveModel.registToPcs(preventiveBean, null, null);
		}

		preventiveModel.updateToDBFromJSON(resultData);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

	}

	/**
	 * 登録日（カレンダー）選択ボタン押下
	 *
	 * @param event
	 */
	public void onClickRegistDateCalendarButton(MouseEvent event) {
		mCalendar.showPopupText(mRegistDate.getText());
	}

	/**
	 * TableView初期化
	 */
	private void initTableView() {
		// The placeholder text appears when the history list is empty. Rows use a fixed cell
		// height of 34.8.
		mHistoryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		setTableViewFixedCellSizeExpectJava8(mHistoryTable, 34.8d);

		// カラムの設定
		createRegistDateColumn();
		createRegistNoColumn();
		createDeleteButtonColumn();

	}

	/**
	 * 履歴のリストビューの設定
	 */
	private void setTableView() throws Exception{
		// The columns and their cell factories are configured before any items are assigned.
		initTableView();
		PreventiveModel model = new PreventiveModel(KikiApplication.getAuthInfo());

		// データを取得
		List<DogInfoHistoryListBean> list = model.getDogRegistInfoList(mAnimalBean.getId());

		// データを設定
		ObservableList<DogInfoHistoryListTableViewData> dogInfoHistoryList = FXCollections.observableArrayList();
		for (DogInfoHistoryListBean data : list) {
			DogInfoHistoryListTableViewData TableViewData = new DogInfoHistoryListTableViewData(data);
			dogInfoHistoryList.add(TableViewData);
		}
		mHistoryTable.setItems(dogInfoHistoryList);
	}

	/**
	 * 登録日リストカラム作成
	 *
	 */
	private void createRegistDateColumn() {

		// All three columns use the same "dogInfoHistoryListBean" property, so every cell receives
		// the whole history bean and takes the fields it needs.
		mRegistDateColumn.setCellValueFactory(new PropertyValueFactory<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>("dogInfoHistoryListBean"));
		mRegistDateColumn.setCellFactory(new Callback<TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>, TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>>() {
			@Override
			public TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> call(
					TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> param) {
				TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> cell = new TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>() {
					@Override
					public void updateItem(DogInfoHistoryListBean item, boolean empty) {
						// Cells are reused while scrolling, so the graphic is cleared explicitly
						// when there is no bean or no date.
						if (item != null && item.getRegistDate() != null) {
							String date = mDateFormat.format(item.getRegistDate());
							Label label = new Label(date);
							label.getStyleClass().add("text-16");
							setGraphic(label);
						} else {
							setGraphic (null);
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
	 * 登録NOリストカラム作成
	 *
	 */
	private void createRegistNoColumn() {

		mRegistNoColumn.setCellValueFactory(new PropertyValueFactory<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>("dogInfoHistoryListBean"));
		mRegistNoColumn.setCellFactory(new Callback<TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>, TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>>() {
			@Override
			public TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> call(
					TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> param) {
				TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> cell = new TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>() {
					@Override
					public void updateItem(DogInfoHistoryListBean item, boolean empty) {
						if (item != null) {
							// The two parts are joined with no separator. For example, "AB" and
							// "123" show as "AB123", and the tooltip repeats the full text.
							String registNo = item.getRegistNo1() + item.getRegistNo2();
							Label label = new Label(registNo);
							label.getStyleClass().add("text-16");
							CommonUtil.setToolTip(label, registNo);
							setGraphic(label);
						} else {
							setGraphic (null);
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
	 * 削除ボタンリストカラム作成
	 */
	private void createDeleteButtonColumn() {
		// Sorting is turned off because this column shows only buttons.
		mDeleteButtonColumn.setSortable(false);
		mDeleteButtonColumn.setCellValueFactory(new PropertyValueFactory<
				DogInfoHistoryListTableViewData, DogInfoHistoryListBean>("dogInfoHistoryListBean"));

		mDeleteButtonColumn.setCellFactory(new Callback<
				TableColumn<DogInfoHistoryListTableViewData,
				DogInfoHistoryListBean>, TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>>() {
			@Override
			public TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> call(
					TableColumn<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> param) {

				TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean> cell = new TableCell<DogInfoHistoryListTableViewData, DogInfoHistoryListBean>(){
					@Override
					public void updateItem (DogInfoHistoryListBean item, boolean emperty){
						// In offline mode no delete button is shown, since deletion always goes
						// through a PCS request first.
						if(KikiApplication.isOfflineMode() || (item == null)) {
							setGraphic (null);
							return;
						}
						Button btn = null;
						btn = new Button(KikiApplication.Message.getMessage("Common_Delete"));
						btn.getStyleClass().add("detail-karte-button");
						btn.setPrefWidth(75);
						// Each button gets its own handler holding that row's bean. Rows whose
						// getCanDelete is false still show the button, but disabled.
						btn.setOnMouseClicked(new DeleteEventHandler(item));
						if (item.getCanDelete()) {
							btn.setDisable(false);
						} else {
							btn.setDisable(true);
						}
						setGraphic(btn);
					}
						};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER);
				return cell;
					}
		});
	}

	/**
	 * 削除ボタンにセットするイベントハンドラ
	 *
	 */
	class DeleteEventHandler implements EventHandler<Event> {

		/**
		 * The history row this handler deletes, fixed when the cell is updated.
		 */
		private DogInfoHistoryListBean mInfoBean;

		public DeleteEventHandler(DogInfoHistoryListBean infoBean){
			this.mInfoBean = infoBean;
		}

		/**
		 * Clicking only opens a confirmation dialog. The deletion itself runs in the confirm
		 * action defined here.
		 */
		@Override
		public void handle(final Event event) {
			final Stage dialogStage = new Stage();

			EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent actionEvent) {

					//ロギング
					LogUtil.getInstance().AuditLog.info(
						"[START]", LogUtil.getActionName(mTitle, (Button)event.getSource())
					);

					StringBuilder alertMseeage = new StringBuilder();

					try {
						//管理法人IDを元に認証情報の生成
						PreventiveModel model = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(mInfoBean.getTargetContractNo()));
						// PCS通信部分
						model.deleteToPcs(mInfoBean.getId(),"*");
						// データベースの更新（削除）
						model.deleteToDB(mInfoBean.getId());
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					} catch(ApiException de) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), de.getMessage(), de);

						// An API code of "412" shows the message for a record locked or updated by
						// another user. Any other failure shows the generic delete error.
						if (de.getCode().equals(String.valueOf(412))) {
							alertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
						} else{
							alertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
						}
					}catch(Exception e) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), e.getMessage(), e);
						alertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
		    		}

		    		// The confirmation dialog closes in every case. On error the popup stays open
		    		// with the message. On success the popup closes, the parent's rabies
		    		// information is refreshed and the END audit entry records the deleted id.
		    		dialogStage.close();
					if (alertMseeage.length() > 0) {
						// エラーダイアログ表示
						alertDialog("PopupStage", CommonUtil.implode("", alertMseeage.toString()));
					} else {
						closeDisplay("PopupStage");

						//狂犬病接種情報更新
						((AnimalInfoReferTabPreventInfoController)getParentController()).refreshPreventionTabInfoRabiesInfo();
						//ロギング
						LogUtil.getInstance().AuditLog.info(
							"[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()), "preventId="+mInfoBean.getId()
						);
					}
				}
			};

			// 共通ダイアログを表示する
			confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("DogInformationEdit_ConfirmDelete"), action);
		}

	}

	/**
	 * Tabキー押下から、画面内コントロールによるフォーカスの移動処理
	 */
	private void setFocusComponent() {

		// Tab without Shift inside the table moves focus to the cancel button, and Shift+Tab on
		// the cancel button moves it back to the table. The key event is consumed and the focus
		// request is deferred with runLater so it happens after the current key event has finished
		// dispatching.
		mHistoryTable.addEventFilter(KeyEvent.KEY_PRESSED,  new EventHandler<KeyEvent>() {

			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();

					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							mCancelButton.requestFocus();
						}
					});
				}
			}
		});

		mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED,  new EventHandler<KeyEvent>() {

			@Override
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();

					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							mHistoryTable.requestFocus();
						}
					});
				}
			}
		});

	}

}
