package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailTableViewData;
import com.belnonex.jp.kiki.bean.InspectionReferenceTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.InspectionClassRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.json.simple.JSONObject;

public class InspectionReferenceSettingController extends KikiBaseController implements Initializable{

	/**
	 * Scratch slots that validate fills for one row at a time and that the validate helpers read:
	 * 0 section, 1 code, 2 label, 3 unit, 4 to 11 the lower and upper pairs for dog, cat, rabbit
	 * and other, 12 inspection min, 13 inspection max, 14 under-min comment, 15 over-max comment.
	 * Each row overwrites all sixteen slots, so a helper only ever sees the row currently being
	 * checked.
	 */
	private String[] mValidateValue = new String[16];

	/**
	 * Model used by the selection listener, the save path and the delete path;
	 * initInspectionReferenceComboBox builds a separate local instance just to read the list of
	 * sets.
	 */
	private InspectionReferenceModel mInspectionReferenceModel;

	/**
	 * The set loaded by the last non-placeholder selection. Its sample flag decides whether
	 * editing is disabled, its print flags back the print column, and registData overwrites its id
	 * with the id returned by the server after re-registration.
	 */
	private InspectionReferenceBean mInspectionReferenceBean;

	/**
	 * Holds one name per element of mInspectionReferenceList in the same order, so a selected
	 * index doubles as a list index; index 0 is the "not selected" placeholder.
	 */
	@FXML
	private ComboBox<String> mInspectionReference;

	/**
	 * Sets shown in the combo box, with the placeholder bean (id "0") inserted at position 0 ahead
	 * of the stored sets.
	 */
	private ArrayList<InspectionReferenceBean> mInspectionReferenceList;

	/**
	 * Detail beans of the loaded set; getBeanFromUi writes table row i into element i, so this
	 * list has to have at least as many elements as the table has rows.
	 */
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList;

	@FXML
	protected TableView<InspectionReferenceTableViewData> mItemTable;

	/**
	 * Unlike the other columns, this one receives the whole detail view-data object through the
	 * inspectionReferenceDetailList property, so its cell can show the display order.
	 */
	@FXML
	private TableColumn<InspectionReferenceTableViewData,InspectionReferenceDetailTableViewData> mTableNoColumn;

	/**
	 * This column and the ones below each receive one IdObjectBean per cell, read from the row
	 * property named in the matching createTable...Column method.
	 */
	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTablePrintColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableItemSectionColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableItemCodeColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableLabelColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableUnitLabelColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableLowerLimitDogColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableUpperLimitDogColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableLowerLimitCatColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableUpperLimitCatColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableLowerLimitRabbitColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableUpperLimitRabbitColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableLowerLimitOtherColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableUpperLimitOtherColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableInspectionMaxColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableInspectionMinColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableMaxOverCommentColumn;

	@FXML
	private TableColumn<InspectionReferenceTableViewData,IdObjectBean> mTableMinUnderCommentColumn;

	/**
	 * Backing list handed to mItemTable by setInspectionReferenceDetailTable; it is cleared and
	 * refilled on each load rather than replaced, so clearing mItemTable's items after the first
	 * load empties this same list.
	 */
	private ObservableList<InspectionReferenceTableViewData> mInspectionReferenceTableViewData = FXCollections.observableArrayList();

	/**
	 * The move, line-delete, save, rename and delete buttons are switched by setComponentControl
	 * together with Duplicate; Create New and Return are not touched there and keep the state the
	 * layout gives them.
	 */
	@FXML
	private EnterKeyEnableButton mUpMoveButton;

	@FXML
	private EnterKeyEnableButton mDownMoveButton;

	@FXML
	private EnterKeyEnableButton mLineDeleteButton;

	@FXML
	private EnterKeyEnableButton mReturnButton;

	@FXML
	private EnterKeyEnableButton mSaveButton;

	@FXML
	private EnterKeyEnableButton mCreateNewButton;

	@FXML
	private EnterKeyEnableButton mDuplicateButton;

	@FXML
	private EnterKeyEnableButton mReNameButton;

	@FXML
	private EnterKeyEnableButton mDeleteButton;

	/**
	 * Taken from the "__metadata" entry of the server JSON when a set is loaded or registered, and
	 * sent with every delete request; a 412 reply to that request is reported as a lock error.
	 */
	private String mEtag;

	/**
	 * Selection listener currently attached to mInspectionReference.
	 */
	private ChangeListener<Number> mInspectionReferenceChangeListener;

	/**
	 * Runs once when the layout is loaded. The combo box is filled before setComponentControl
	 * runs, so the placeholder at index 0 is selected and every button that method controls starts
	 * disabled; the table columns are configured before any set can be loaded. Any exception shows
	 * an error dialog whose OK leaves this screen.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(location, resources);

			// The model field is created before the combo box is filled because the selection
			// listener registered there uses it for every load.
			mInspectionReferenceModel = new InspectionReferenceModel(KikiApplication.getAuthInfo());
			initInspectionReferenceComboBox();

			// Column cell factories are installed here, after the combo box is filled; the
			// listener added in the combo box setup only loads rows when the user picks a set, and
			// that cannot happen before this method returns.
			initTableView();

			setComponentControl();
			// Keyboard focus filters are attached last, once the table and buttons are configured.
			setFocusComponent();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			// true makes the dialog's OK navigate back through MainMenuController.showView instead
			// of staying on a screen that failed to build.
			showErrorDialog("Error_FailDispScreen", true);
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * @function 初期値のLISTを取得する
	 */
	public ArrayList<InspectionReferenceDetailBean> getDefaultList(){
		// Builds the rows used when a set has no stored details: 55 beans whose item ids are "r"
		// followed by a zero-padded three-digit number and whose display order is one-based. For i
		// = 0 the bean gets "r001" and order 1, for i = 54 it gets "r055" and order 55; no other
		// field is set on these beans.
		ArrayList<InspectionReferenceDetailBean> defaultDetailList = new ArrayList<>();

		/*
		 *初期値は 1,2,3,4,・・・,55　を設定 
		 */ 		
		for(int i=0; i<55; i++) {
			InspectionReferenceDetailBean bean = new InspectionReferenceDetailBean();

			// %1$03d formats the first argument as an integer padded to three digits with leading
			// zeros, so i + 1 = 7 gives "007" and the item id "r007".
			bean.setItemId("r" + String.format("%1$03d",(i+1)));
			bean.setDisplayOrder(i + 1);
			defaultDetailList.add(bean);
		}
		return defaultDetailList;
	}

	private void initTableView() {

		// The placeholder text shows while the table has no rows, which is its state whenever the
		// placeholder entry is selected. Row height is then fixed at 26.0 and each of the eighteen
		// columns gets its cell factory; all of them are non-sortable, so a row's screen position
		// is exactly what getBeanFromUi turns into its display order on save.
		mItemTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// テーブル行高さ固定(縦サイズの自動変更抑止)
		setTableViewFixedCellSizeExpectJava8(mItemTable, 26.0);

		// No列
		createTableNoColumn();

		// 転記対象列
		createTablePrintColumn();

		// 検査セクション列
		createTableItemSectionColumn();

		// 項目コード列
		createTableItemCodeColumn();

		// ラベル列
		createTableItemLabelColumn();

		// 単位ラベル列
		createTableUnitLabelColumn();

		// 下限値（犬）列
		createTableLowerLimitDogColumn();

		// 上限値（犬）列
		createTableUpperLimitDogColumn();

		// 下限値（猫）列
		createTableLowerLimitCatColumn();

		// 上限値（猫）列
		createTableUpperLimitCatColumn();

		// 下限値（うさぎ）列
		createTableLowerLimitRabbitColumn();

		// 上限値（うさぎ）列
		createTableUpperLimitRabbitColumn();

		// 下限値（その他）列
		createTableLowerLimitOtherColumn();

		// 上限値（その他）列
		createTableUpperLimitOtherColumn();

		// 検査最大値列
		createTableInspectionMaxColumn();

		// 検査最小値列
		createTableInspectionMinColumn();

		// 上限越コメント列
		createTableMaxOverCommentColumn();

		// 下限未満コメント
		createTableMinUnderCommentColumn();
	}

	/**
	 * @method setComponentControl
	 * @function 機能の状態（活性/非活性）の制御を行う
	 */
	private void setComponentControl() {
		// Three cases decide the buttons: with the placeholder selected, everything this method
		// controls is disabled, Duplicate included; with a sample set (sample flag 1), the editing
		// buttons are disabled but Duplicate stays enabled; with any other set everything is
		// enabled. The starting values here are overwritten in every branch.
		boolean setDisableOther = true;
		boolean setDisableSample = false;

		//基準値セットが未選択の場合
		if(mInspectionReference.getSelectionModel().selectedIndexProperty().get() == 0) {
			setDisableOther = true;
			setDisableSample = true;
			
		//基準値セットの選択が有る場合
		} else {
			// mInspectionReferenceBean stays null until the first set has been loaded; a null bean
			// is treated like a normal, non-sample set.
			if ((mInspectionReferenceBean != null) && mInspectionReferenceBean.getSampleFlag() == 1) {
				//サンプルの場合
				setDisableOther = true;
				setDisableSample = false;

			} else {
				setDisableOther = false;
				setDisableSample = false;
			}
		}

		mUpMoveButton.setDisable(setDisableOther);
		mDownMoveButton.setDisable(setDisableOther);
		mLineDeleteButton.setDisable(setDisableOther);

		mSaveButton.setDisable(setDisableOther);

		// Duplicate follows setDisableSample, which is true only in the placeholder case; the
		// other five buttons follow setDisableOther.
		if(setDisableSample == true) mDuplicateButton.setDisable(true);
		else mDuplicateButton.setDisable(false);

		mReNameButton.setDisable(setDisableOther);
		mDeleteButton.setDisable(setDisableOther);
	}

	/**
	 * @method initInspectionReferenceComboBox
	 * @function 基準値組Listを取得し、Combo box(基準値組名プルダウン)に設定する
	 * @throws SQLException 
	 */
	public void initInspectionReferenceComboBox() throws SQLException {
		// Each call re-reads the list for the logged-in user's hospital, so the combo box reflects
		// sets registered or deleted since the previous call; it runs from initialize, after a
		// save and after a delete.
		InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel(KikiApplication.getAuthInfo());

		mInspectionReferenceList = inspectionReferenceModel.getInspectionReferenceList(KikiApplication.LoginUser.getHospitalId(), true);
		// Putting the placeholder at 0 keeps combo index and list index equal, so stored sets
		// start at index 1.
		mInspectionReferenceList.add(0,getNotSelectInspectionReferenceBean());

		// If clearing the items moves the selection to -1, the listener added by a previous call
		// returns at once without touching the table.
		mInspectionReference.getItems().clear();

		for(int i = 0; i < mInspectionReferenceList.size();i++) {
			// Items are added in list order so combo item i always names element i of
			// mInspectionReferenceList.
			mInspectionReference.getItems().add(i, mInspectionReferenceList.get(i).getInspectionReferenceName());
		}

		// Index 0 is selected before this call adds its listener, so the initial selection loads
		// nothing. The listener added by the previous call does run here and takes the placeholder branch,
		// which empties the table and resets the buttons.
		mInspectionReference.getSelectionModel().select(0);
		// 選択時の処理
		ChangeListener<Number> change = new ChangeListener<Number>() {
			// Loads the chosen set whenever the selected index changes; selecting the index that
			// is already selected fires nothing.
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldId, Number newId) {
				int selectIndex = newId.intValue();
				// -1 means no selection, for example while the items are being cleared; the table
				// and buttons are left as they are.
				if (selectIndex == -1) {
					return;
				}
				// The table is emptied before anything is fetched, so a failed load leaves no rows
				// of the previously shown set on screen.
				mItemTable.getItems().clear();

				// For the placeholder the table is already empty, so only the buttons need
				// resetting, which disables all of them.
				if(selectIndex == 0) {
					setComponentControl();
				} else {
					// The index maps straight into mInspectionReferenceList because the combo
					// items were added in that order.
					String inspectionReferenceId = mInspectionReferenceList.get(selectIndex).getId();

					//****基準値組の情報を取得****//
					try {
						// The local record is read first because its id is the key for the
						// getPcsData request.
						mInspectionReferenceBean = mInspectionReferenceModel.getInspectionReferenceByInspectionReferenceId(inspectionReferenceId);

						//****基準値セットのマスターデータを取得して、DBを更新****//
						JSONObject json = mInspectionReferenceModel.getPcsData(mInspectionReferenceBean.getId());
						// The cast expects a String under "__metadata"; this value is kept in
						// mEtag and sent with later delete requests.
						mEtag = (String) json.get("__metadata");
						// The server reply is written into the local database and committed before
						// the bean is read again, so the second read returns what the server holds
						// rather than the older local copy.
						mInspectionReferenceModel.updateToDBFromJSON(json);
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

						//****基準値組の情報を取得****//
						mInspectionReferenceBean = mInspectionReferenceModel.getInspectionReferenceByInspectionReferenceId(inspectionReferenceId);
						// The refreshed bean replaces the first one; setComponentControl below
						// reads its sample flag.
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

						//****基準値組制御****//
						setComponentControl();

						//****基準値詳細を取得****//
						try {
							// Details are read from the local database after the server data has
							// been written there, so they belong to the refreshed set.
							mInspectionReferenceDetailList = mInspectionReferenceModel.getInspectionReferenceDetailListByInspectionReferenceId(inspectionReferenceId);

							//****基準値詳細がない場合は初期値のLISTを使用する****//
							if(mInspectionReferenceDetailList.size()==0) {
								// An empty result falls back to the 55 default rows; those beans
								// carry only an item id and display order, and registData clears
								// ids on every detail bean before registering in any case.
								mInspectionReferenceDetailList = getDefaultList();
							}

							//****基準値組表示****//
							setInspectionReferenceDetailTable(mInspectionReferenceDetailList);
						} catch (SQLException e) {
							// Only a failure while reading details lands here; the set data was
							// already committed, so nothing is rolled back and the table stays
							// empty while the buttons keep the state set just above.
							LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"), e.getMessage(), e);
							showErrorDialog("Error_FailGetInspectionReferenceDetail", false);
						}
					} catch (Exception e) {
						// Any failure while fetching or writing the set rolls back uncommitted
						// work on the shared connection and shows an error; if it happens before
						// setComponentControl, the buttons keep whatever state they had before.
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReference"), e.getMessage(), e);
						try {
							CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
						} catch (SQLException e1) {
							LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
						}			
						showErrorDialog("Error_FailGetInspectionReference", false);
					}

				}
			}
		};

		// Removing the previously stored listener before adding the new one keeps exactly one
		// listener on the selection, so the repeated calls after save or delete do not load a set
		// twice per selection change.
		if (mInspectionReferenceChangeListener != null) {
			mInspectionReference.getSelectionModel().selectedIndexProperty().removeListener(mInspectionReferenceChangeListener);
		}
		// Stored so the next call to this method can find and remove it.
		mInspectionReferenceChangeListener = change;
		mInspectionReference.getSelectionModel().selectedIndexProperty().addListener(change);
	}

	/**
	 * @method selectInspectionReferenceComboBox
	 * @function 指定IDの基準値組をCombo box(基準値組名プルダウン)で選択する
	 * @param id
	 */
	public void selectInspectionReferenceComboBox(String id) {
		// Linear search for the first set with this id; when none matches, counter stays 0 and the
		// placeholder is selected, which empties the table through the listener. After save, the
		// combo box sits on index 0, so selecting the new set's index is a real change and the
		// listener reloads it from the server.
		int counter = 0;
		for(int i = 0; i < mInspectionReferenceList.size(); i++) {
			if(mInspectionReferenceList.get(i).getId().equals(id)) {
				counter = i;
				break;
			}
		}
		mInspectionReference.getSelectionModel().select(counter);
	}

	/**
	 * @method getNotSelectInspectionReferenceBean
	 * @function 「基準値組未選択」の値を返す
	 * @return tmpBean <InspectionReferenceBean>
	 */
	private InspectionReferenceBean getNotSelectInspectionReferenceBean() {
		// The placeholder only needs a name for the combo box; its id "0" is never looked up
		// because the listener handles index 0 before reading any id.
		InspectionReferenceBean tmpBean = new InspectionReferenceBean();
		tmpBean.setId("0");
		tmpBean.setInspectionReferenceName(KikiApplication.Message.getMessage("Common_NoSelect"));
		return tmpBean;
	}

	/**
	 * @method setInspectionReferenceDetailTable
	 * @function テーブルのセットを行う
	 * @param list <ArrayList<InspectionReferenceDetailBean>> 基準値詳細のリスト
	 */
	private void setInspectionReferenceDetailTable(ArrayList<InspectionReferenceDetailBean> list) {

		// The shared backing list is cleared and refilled, keeping the same list object that
		// mItemTable already shows.
		mInspectionReferenceTableViewData.clear();

		for (int i = 0; i < list.size(); i++) {
			// Each detail bean is wrapped in view data; the row object built from it supplies the
			// per-column properties the cell factories read.
			InspectionReferenceDetailTableViewData data = new InspectionReferenceDetailTableViewData(list.get(i));
			// Print flags live on the set bean and are indexed by row position, so row i takes
			// flag i; getBeanFromUi writes them back by the same index.
			data.setPrintFlag(mInspectionReferenceBean.getPrintFlag(i));

			InspectionReferenceTableViewData tableViewData = new InspectionReferenceTableViewData(data);
			mInspectionReferenceTableViewData.add(tableViewData);
		}

		// Setting the same list again is harmless; the table keeps following later changes to that
		// list.
		mItemTable.setItems(mInspectionReferenceTableViewData);
	}

	/**
	 * @method onClickUpMoveButton
	 * @function 上に移動ボタンを押したときに選択した行を1行上に移動する
	 * @param event
	 */
	public void onClickUpMoveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mUpMoveButton));
		// Move-up works on the selected row index; -1 with no selection and 0 for the first row
		// are both left unchanged by the check below.
		int index = mItemTable.getSelectionModel().getSelectedIndex();
		// The row is moved by removing it and inserting it one place earlier, then both affected
		// rows get display orders matching their new one-based positions. Example: selected index
		// 7 moves to 6 and gets order 7, the row pushed down to 7 gets order 8, the selection
		// follows to 6 and the table scrolls to row 1 so five rows stay visible above it.
		if(index > 0) {
			InspectionReferenceTableViewData item = mItemTable.getItems().get(index);
			mItemTable.getItems().remove(index);
			mItemTable.getItems().add(index-1,item);
			mItemTable.getItems().get(index).inspectionReferenceDetailListProperty().getValue().setDisplayOrder(index + 1);
			mItemTable.getItems().get(index-1).inspectionReferenceDetailListProperty().getValue().setDisplayOrder(index);
			mItemTable.getSelectionModel().select(index - 1);
			// Scrolling to five rows above the moved row keeps some context visible; near the top
			// the target is clamped to 0.
			mItemTable.scrollTo(index - 1 >= 5 ? index - 1 - 5 : 0);
		}
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mUpMoveButton));
	}

	/**
	 * @method onClickDownMoveButton
	 * @function 下に移動ボタンを押したときに選択した行を1行下に移動する
	 * @param event
	 */
	public void onClickDownMoveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mDownMoveButton));
		// Move-down uses the same remove-and-insert approach as move-up, one place later.
		int index = mItemTable.getSelectionModel().getSelectedIndex();
		// Accepts selected indices 0 through 53, so the row at index 54, the 55th and last row of
		// a default-sized list, is not moved down. Example: index 10 moves to 11 with order 12,
		// the row pushed up to 10 gets order 11, and the table scrolls to row 6.
		if(index >= 0 && index < 54) {
			InspectionReferenceTableViewData item = mItemTable.getItems().get(index);
			mItemTable.getItems().remove(index);
			mItemTable.getItems().add(index + 1, item);
			// Display orders change only on the view data here; on save getBeanFromUi recomputes
			// every display order from the row position anyway.
			mItemTable.getItems().get(index).inspectionReferenceDetailListProperty().getValue().setDisplayOrder(index + 1);
			mItemTable.getItems().get(index + 1).inspectionReferenceDetailListProperty().getValue().setDisplayOrder(index + 2);
			mItemTable.getSelectionModel().select(index + 1);
			mItemTable.scrollTo(index + 1 >= 5 ? index + 1 - 5 : 0);
		}
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mDownMoveButton));
	}

	/**
	 * @method onClickSaveButton
	 * @function 新規登録・更新ボタン押下時処理
	 * @param event
	 */
	public void onClickSaveButton(ActionEvent event) {
		// Save: validation, copying the table into the beans, then delete-and-register through
		// updateData.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mSaveButton));
		ArrayList<String> msgList = validate();
		// Any message stops the save before anything is copied or written; the messages are shown
		// as a list prefixed with "●", and the END audit line is not written in that case.
		if (msgList.size()  > 0) {
			alertDialog("mainStage", msgList, "●");
			return;
		}

		// Has to run before updateData, because registData reads the print flags and the detail
		// list that this copies from the table.
		getBeanFromUi();

		updateData();

		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mSaveButton));
	}

	/**
	 * The method getBeanFromUi
	 * @funcion UIから取り出し、Beanにセット
	 */
	private void getBeanFromUi() {
		// Copies the table back into the beans by position: row i goes into detail bean i and
		// print flag i. The empty list created here is replaced by the table's own item list
		// straight away.
		ObservableList<InspectionReferenceTableViewData> dataList = FXCollections.observableArrayList();

		dataList = mItemTable.getItems();

		for (int i = 0; i < dataList.size(); i++) {
			InspectionReferenceTableViewData data = dataList.get(i);
			InspectionReferenceDetailBean bean = mInspectionReferenceDetailList.get(i);

			// The cast expects the print value to be an Integer, which the check-box listener and
			// clearLine both store.
			mInspectionReferenceBean.setPrintFlag(i,(Integer) data.printFlagProperty().getValue().getValue());

			// Id and item id are taken from the row, so a row that was moved carries its own
			// identity into the bean at its new position.
			bean.setId(data.idProperty().getValue().getValue().toString());
			
			bean.setItemId(data.itemIdProperty().getValue().getValue().toString());
			// Every text value is read with toString, so each row property is expected to hold a
			// non-null value.
			bean.setItemSection(data.itemSectionTextProperty().getValue().getValue().toString());
			bean.setItemCode(data.itemCodeTextProperty().getValue().getValue().toString());
			bean.setItemLabel(data.itemLabelTextProperty().getValue().getValue().toString());
			bean.setUnitLabel(data.unitLabelTextProperty().getValue().getValue().toString());
			bean.setLowerLimitDog(data.lowerLimitDogTextProperty().getValue().getValue().toString());
			bean.setUpperLimitDog(data.upperLimitDogTextProperty().getValue().getValue().toString());
			bean.setLowerLimitCat(data.lowerLimitCatTextProperty().getValue().getValue().toString());
			bean.setUpperLimitCat(data.upperLimitCatTextProperty().getValue().getValue().toString());
			bean.setLowerLimitRabbit(data.lowerLimitRabbitTextProperty().getValue().getValue().toString());
			bean.setUpperLimitRabbit(data.upperLimitRabbitTextProperty().getValue().getValue().toString());
			bean.setLowerLimitOther(data.lowerLimitOtherTextProperty().getValue().getValue().toString());
			bean.setUpperLimitOther(data.upperLimitOtherTextProperty().getValue().getValue().toString());
			bean.setInspectionMax(data.inspectionMaxTextProperty().getValue().getValue().toString());
			bean.setInspectionMin(data.inspectionMinTextProperty().getValue().getValue().toString());
			bean.setMaxOverComment(data.maxOverCommentTextProperty().getValue().getValue().toString());
			bean.setMinUnderComment(data.minUnderCommentTextProperty().getValue().getValue().toString());
			// Display order is the one-based row position, whatever the move buttons set earlier.
			bean.setDisplayOrder(i + 1);
		}
	}

	/**
	 * @method onClickLineDeleteButton
	 * @function 行削除ボタン押下時処理
	 * @param event
	 */
	@FXML
	private void onClickLineDeleteButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mLineDeleteButton));
		// -1 with no row selected, which clearLine ignores.
		int index = mItemTable.getSelectionModel().getSelectedIndex();
		clearLine(index);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mLineDeleteButton));
	}

	/**
	 * @method clearLine
	 * @function　選択された行をクリアする
	 * @param index　選択した行
	 */
	private void clearLine(int index) {
		// Clears the row in place: the print flag goes back to 1 (checked) and every text value
		// becomes empty, while id and item id stay. The row remains in the table, so the row count
		// and the positions of other rows do not change.
		if(index >= 0) {
			mItemTable.getItems().get(index).printFlagProperty().getValue().setValue(1);
			mItemTable.getItems().get(index).itemSectionTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).itemCodeTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).itemLabelTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).unitLabelTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).lowerLimitDogTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).upperLimitDogTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).lowerLimitCatTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).upperLimitCatTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).lowerLimitRabbitTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).upperLimitRabbitTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).lowerLimitOtherTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).upperLimitOtherTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).inspectionMaxTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).inspectionMinTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).maxOverCommentTextProperty().getValue().setValue("");
			mItemTable.getItems().get(index).minUnderCommentTextProperty().getValue().setValue("");

			// The text fields keep their own text and only push changes into the row, not the
			// other way round, so the cleared values show only once the cells are rebuilt.
			refreshList();
		}
	}

	/**
	 * @method refreshList
	 * @function　表のリフレッシュを行う
	 */
	private void refreshList() {
		// Hiding all eighteen columns and then showing them again makes the table lay out its
		// cells again, so updateItem runs with the current row values and builds fresh controls
		// holding them.
		mTableNoColumn.setVisible(false);
		mTablePrintColumn.setVisible(false);
		mTableItemSectionColumn.setVisible(false);
		mTableItemCodeColumn.setVisible(false);
		mTableLabelColumn.setVisible(false);
		mTableUnitLabelColumn.setVisible(false);
		mTableLowerLimitDogColumn.setVisible(false);
		mTableUpperLimitDogColumn.setVisible(false);
		mTableLowerLimitCatColumn.setVisible(false);
		mTableUpperLimitCatColumn.setVisible(false);
		mTableLowerLimitRabbitColumn.setVisible(false);
		mTableUpperLimitRabbitColumn.setVisible(false);
		mTableLowerLimitOtherColumn.setVisible(false);
		mTableUpperLimitOtherColumn.setVisible(false);
		mTableInspectionMaxColumn.setVisible(false);
		mTableInspectionMinColumn.setVisible(false);
		mTableMaxOverCommentColumn.setVisible(false);
		mTableMinUnderCommentColumn.setVisible(false);
		mTableNoColumn.setVisible(true);
		mTablePrintColumn.setVisible(true);
		mTableItemSectionColumn.setVisible(true);
		mTableItemCodeColumn.setVisible(true);
		mTableLabelColumn.setVisible(true);
		mTableUnitLabelColumn.setVisible(true);
		mTableLowerLimitDogColumn.setVisible(true);
		mTableUpperLimitDogColumn.setVisible(true);
		mTableLowerLimitCatColumn.setVisible(true);
		mTableUpperLimitCatColumn.setVisible(true);
		mTableLowerLimitRabbitColumn.setVisible(true);
		mTableUpperLimitRabbitColumn.setVisible(true);
		mTableLowerLimitOtherColumn.setVisible(true);
		mTableUpperLimitOtherColumn.setVisible(true);
		mTableInspectionMaxColumn.setVisible(true);
		mTableInspectionMinColumn.setVisible(true);
		mTableMaxOverCommentColumn.setVisible(true);
		mTableMinUnderCommentColumn.setVisible(true);
	}

	/**
	 * @method onClickReturnButton
	 * @function 戻るボタンを押したときに画面遷移を行う
	 * @param event
	 */
	public void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mReturnButton));
		// With a stored, non-sample set selected, the user is asked to confirm discarding input
		// (message Common_InputDiscard) before leaving; with the placeholder or a sample set
		// selected the main menu opens at once.
		if((mInspectionReference.getSelectionModel().getSelectedIndex() != 0) &&
			(!(mInspectionReferenceBean != null && mInspectionReferenceBean.getSampleFlag() == 1))) {

			Stage dialogStage = new Stage();
			// Only this OK handler navigates: it closes the dialog and then opens the main menu.
			EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent event) {
					//ダイアログを閉じる。
					dialogStage.close();
					MainMenuView mainMenuView = new MainMenuView();
					mainMenuView.showMainMenu();
				}
			};        
			confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		} else {
			MainMenuView mainMenuView = new MainMenuView();
			mainMenuView.showMainMenu();
		}
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mReturnButton));

	}

	/**
	 * @param messageId エラーメッセージID
	 * @param backFlag 前画面に戻るためのフラグ
	 */
	private void showErrorDialog(String messageId, boolean backFlag) {

		// With backFlag true, OK closes the dialog and shows the screen whose id is the login
		// user's history-previous id; with false, OK only closes it. The dialog is owned by the
		// stage named "mainStage".
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;

		if ( backFlag ) {
			action = new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent event) {
					dialogStage.close();
					MainMenuController.showView(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());
				}
			};
		}
		else {
			action = new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent event) {
					dialogStage.close();
				}
			};
		}
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * No column: shows each row's display order as a read-only label. Because the move buttons
	 * change the display order on the view data, the label shows the new number when the row is
	 * rendered again; requestFocusDetailTable treats this Label graphic as not focusable and skips
	 * it.
	 */
	private void createTableNoColumn() {
		mTableNoColumn.setSortable(false);
		mTableNoColumn.setCellValueFactory(new PropertyValueFactory<>("inspectionReferenceDetailList"));
		mTableNoColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, InspectionReferenceDetailTableViewData>, TableCell<InspectionReferenceTableViewData, InspectionReferenceDetailTableViewData>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, InspectionReferenceDetailTableViewData> call(TableColumn<InspectionReferenceTableViewData, InspectionReferenceDetailTableViewData> param) {
				TableCell<InspectionReferenceTableViewData, InspectionReferenceDetailTableViewData> cell = new TableCell<InspectionReferenceTableViewData, InspectionReferenceDetailTableViewData>() {
					@Override
					public void updateItem(InspectionReferenceDetailTableViewData item, boolean empty) {
						// Empty cells get no graphic; a cell reused for an empty row drops its old
						// label here.
						if (item != null) {
							Label lbl = new Label(String.valueOf(item.getDisplayOrder()));
							lbl.getStyleClass().add("text-16");

							setGraphic(lbl);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				return cell;
			}
		});
	}

	/**
	 * Print column: one check box per row, checked when the value is 1 and unchecked for any other
	 * value. Its listener writes 1 or 0 straight into the IdObjectBean the row holds, unlike the
	 * text columns, which replace the bean on each edit; the check box is disabled for a sample
	 * set.
	 */
	private void createTablePrintColumn() {
		mTablePrintColumn.setSortable(false);
		mTablePrintColumn.setCellValueFactory(new PropertyValueFactory<>("printFlag"));
		mTablePrintColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							CheckBox check = new CheckBox();
							// The cast expects an Integer value; any value other than 1 shows as
							// unchecked.
							if(((Integer) item.getValue()).intValue() == 1) {
								check.setSelected(true);
							} else {
								check.setSelected(false);
							}

							// mInspectionReferenceBean is assigned by the selection listener
							// before setInspectionReferenceDetailTable adds rows, so it refers to
							// the loaded set by the time a row cell renders.
							if (mInspectionReferenceBean.getSampleFlag() == 1) {
								check.setDisable(true);
							}

							// A new check box and listener are built on every updateItem call, and
							// each listener writes into the item captured at that render.
							check.selectedProperty().addListener(new ChangeListener<Boolean>() {
								@Override
								public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
									boolean state = newVal ? true : false;
									if(state) {
										item.setValue(1);
									} else {
										item.setValue(0);
									}
								}
							});
							// The handler gets the cell's position among the visible leaf columns
							// and the row index at render time; Tab and arrow moves start from
							// these two numbers.
							check.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(check);

						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				// Centred so the check box sits in the middle of the fixed-height cell.
				cell.setAlignment(Pos.CENTER);
				return cell;
			}
		});
	}

	/**
	 * Builds a text field showing the given text, disabled when a sample set is loaded so its
	 * values cannot be edited; with no loaded set the field stays enabled.
	 */
	private TextField createTextField(String value) {
		TextField txt = new TextField(value);
		if ((mInspectionReferenceBean != null) && mInspectionReferenceBean.getSampleFlag() == 1) {
			txt.setDisable(true);
		}
		return txt;
	}

	/**
	 * Section column, and the pattern every text column below repeats: a text field inside an
	 * AnchorPane with 1.0 top and bottom insets, stretched across the cell. Its listener finds the
	 * row whose getModifyUuid equals the cell item's getUuId and stores a new IdObjectBean holding
	 * the typed text through that column's setter. The value is validated in slot 0 against
	 * INSPECTION_REFERENCE_SETTING_ITEM_SECTION_MAX_NUM.
	 */
	private void createTableItemSectionColumn() {
		mTableItemSectionColumn.setSortable(false);
		mTableItemSectionColumn.setCellValueFactory(new PropertyValueFactory<>("itemSectionText"));
		mTableItemSectionColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							// The cast expects the value of a text column to be a String.
							TextField txt = createTextField((String)item.getValue());
							// Anchors of 0.0 on left and right stretch the field to the cell
							// width, and 1.0 on top and bottom leaves a small gap inside the fixed
							// 26.0 row height.
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									// Every row is scanned on each text change; matching by uuid
									// rather than by cell index ties the edit to the row object
									// this field was built for.
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											// A new IdObjectBean replaces the row's value instead
											// of changing the old one; later keystrokes still
											// compare against the same captured item, so they keep
											// finding this row.
											mItemTable.getItems().get(i).SetItemSectionText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							// Text fields only intercept Tab in the key handler; other keys,
							// arrows included, are left to the field itself.
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Item code column, built like the section column; it writes through SetItemCodeText and is
	 * validated in slot 1 against INSPECTION_REFERENCE_SETTING_ITEM_CODE_MAX_NUM.
	 */
	private void createTableItemCodeColumn() {
		mTableItemCodeColumn.setSortable(false);
		mTableItemCodeColumn.setCellValueFactory(new PropertyValueFactory<>("itemCodeText"));
		mTableItemCodeColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetItemCodeText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Label column, built like the section column; it writes through SetItemLabelText. Slot 2 has
	 * to be non-empty whenever any other text of the row is filled, and is length-checked against
	 * INSPECTION_REFERENCE_SETTING_ITEM_LABEL_MAX_NUM.
	 */
	private void createTableItemLabelColumn() {
		mTableLabelColumn.setSortable(false);
		mTableLabelColumn.setCellValueFactory(new PropertyValueFactory<>("itemLabelText"));
		mTableLabelColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetItemLabelText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Unit label column, built like the section column; it writes through SetUnitLabelText and is
	 * validated in slot 3 against INSPECTION_REFERENCE_SETTING_UNIT_LABEL_MAX_NUM.
	 */
	private void createTableUnitLabelColumn() {
		mTableUnitLabelColumn.setSortable(false);
		mTableUnitLabelColumn.setCellValueFactory(new PropertyValueFactory<>("unitLabelText"));
		mTableUnitLabelColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetUnitLabelText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Dog lower-limit column, built like the section column; it writes through
	 * SetLowerLimitDogText. Slot 4 is compared with the dog upper limit when both are numbers, and
	 * has to lie between the inspection min and max when those are set.
	 */
	private void createTableLowerLimitDogColumn() {
		mTableLowerLimitDogColumn.setSortable(false);
		mTableLowerLimitDogColumn.setCellValueFactory(new PropertyValueFactory<>("lowerLimitDogText"));
		mTableLowerLimitDogColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetLowerLimitDogText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Dog upper-limit column, built like the section column; it writes through
	 * SetUpperLimitDogText. Slot 5 must not be below the dog lower limit when both are numbers,
	 * and is length-checked against INSPECTION_REFERENCE_SETTING_UPPER_LIMIT_MAX_NUM.
	 */
	private void createTableUpperLimitDogColumn() {
		mTableUpperLimitDogColumn.setSortable(false);
		mTableUpperLimitDogColumn.setCellValueFactory(new PropertyValueFactory<>("upperLimitDogText"));
		mTableUpperLimitDogColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetUpperLimitDogText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Cat lower-limit column, built like the section column; it writes through
	 * SetLowerLimitCatText and is paired with the cat upper limit as slots 6 and 7 in
	 * validateLowerUpper.
	 */
	private void createTableLowerLimitCatColumn() {
		mTableLowerLimitCatColumn.setSortable(false);
		mTableLowerLimitCatColumn.setCellValueFactory(new PropertyValueFactory<>("lowerLimitCatText"));
		mTableLowerLimitCatColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetLowerLimitCatText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Cat upper-limit column, built like the section column; it writes through
	 * SetUpperLimitCatText and is validated in slot 7.
	 */
	private void createTableUpperLimitCatColumn() {
		mTableUpperLimitCatColumn.setSortable(false);
		mTableUpperLimitCatColumn.setCellValueFactory(new PropertyValueFactory<>("upperLimitCatText"));
		mTableUpperLimitCatColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetUpperLimitCatText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Rabbit lower-limit column, built like the section column; it writes through
	 * SetLowerLimitRabbitText and is paired with the rabbit upper limit as slots 8 and 9.
	 */
	private void createTableLowerLimitRabbitColumn() {
		mTableLowerLimitRabbitColumn.setSortable(false);
		mTableLowerLimitRabbitColumn.setCellValueFactory(new PropertyValueFactory<>("lowerLimitRabbitText"));
		mTableLowerLimitRabbitColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetLowerLimitRabbitText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Rabbit upper-limit column, built like the section column; it writes through
	 * SetUpperLimitRabbitText and is validated in slot 9.
	 */
	private void createTableUpperLimitRabbitColumn() {
		mTableUpperLimitRabbitColumn.setSortable(false);
		mTableUpperLimitRabbitColumn.setCellValueFactory(new PropertyValueFactory<>("upperLimitRabbitText"));
		mTableUpperLimitRabbitColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetUpperLimitRabbitText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Other-animal lower-limit column, built like the section column; it writes through
	 * SetLowerLimitOtherText and is paired with the upper limit as slots 10 and 11.
	 */
	private void createTableLowerLimitOtherColumn() {
		mTableLowerLimitOtherColumn.setSortable(false);
		mTableLowerLimitOtherColumn.setCellValueFactory(new PropertyValueFactory<>("lowerLimitOtherText"));
		mTableLowerLimitOtherColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetLowerLimitOtherText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Other-animal upper-limit column, built like the section column; it writes through
	 * SetUpperLimitOtherText and is validated in slot 11.
	 */
	private void createTableUpperLimitOtherColumn() {
		mTableUpperLimitOtherColumn.setSortable(false);
		mTableUpperLimitOtherColumn.setCellValueFactory(new PropertyValueFactory<>("upperLimitOtherText"));
		mTableUpperLimitOtherColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetUpperLimitOtherText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Inspection max column, built like the section column; it writes through
	 * SetInspectionMaxText. Although it appears before the min column, it is validation slot 13;
	 * it has to match the numeric pattern and be given together with the min.
	 */
	private void createTableInspectionMaxColumn() {
		mTableInspectionMaxColumn.setSortable(false);
		mTableInspectionMaxColumn.setCellValueFactory(new PropertyValueFactory<>("inspectionMaxText"));
		mTableInspectionMaxColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetInspectionMaxText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Inspection min column, built like the section column; it writes through SetInspectionMinText
	 * and is validation slot 12, which must not exceed the max.
	 */
	private void createTableInspectionMinColumn() {
		mTableInspectionMinColumn.setSortable(false);
		mTableInspectionMinColumn.setCellValueFactory(new PropertyValueFactory<>("inspectionMinText"));
		mTableInspectionMinColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetInspectionMinText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Over-max comment column, built like the section column; it writes through
	 * SetMaxOverCommentText and is validated in slot 15 against
	 * INSPECTION_REFERENCE_SETTING_MAX_OVER_COMMENT_MAX_NUM.
	 */
	private void createTableMaxOverCommentColumn() {
		mTableMaxOverCommentColumn.setSortable(false);
		mTableMaxOverCommentColumn.setCellValueFactory(new PropertyValueFactory<>("maxOverCommentText"));
		mTableMaxOverCommentColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetMaxOverCommentText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	/**
	 * Under-min comment column, built like the section column; it writes through
	 * SetMinUnderCommentText and is validated in slot 14 against
	 * INSPECTION_REFERENCE_SETTING_MIN_OVER_COMMENT_MAX_NUM.
	 */
	private void createTableMinUnderCommentColumn() {
		mTableMinUnderCommentColumn.setSortable(false);
		mTableMinUnderCommentColumn.setCellValueFactory(new PropertyValueFactory<>("minUnderCommentText"));
		mTableMinUnderCommentColumn.setCellFactory(new Callback<TableColumn<InspectionReferenceTableViewData, IdObjectBean>, TableCell<InspectionReferenceTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<InspectionReferenceTableViewData, IdObjectBean> call(TableColumn<InspectionReferenceTableViewData, IdObjectBean> param) {
				TableCell<InspectionReferenceTableViewData, IdObjectBean> cell = new TableCell<InspectionReferenceTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = createTextField((String)item.getValue());
							AnchorPane.setTopAnchor(txt, 1.0);
							AnchorPane.setBottomAnchor(txt, 1.0);
							AnchorPane.setLeftAnchor(txt, 0.0);
							AnchorPane.setRightAnchor(txt, 0.0);
							AnchorPane pane = new AnchorPane();
							pane.getChildren().add(txt);

							// テキスト変更時、IDに紐づくTableViewDataモデルに同期
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable,String oldVal, String newVal) {
									for(int i = 0; i < mItemTable.getItems().size(); i++) {
										if(mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mItemTable.getItems().get(i).SetMinUnderCommentText(idObjectBean);
										}
									}
								}
							});

							txt.getStyleClass().add("text-15");
							txt.setOnKeyPressed(new TableViewKeyPressedHandler(mItemTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(pane);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				return cell;
			}
		});
	}

	public void onClickBaseLoadButton(ActionEvent event) {
	}

	//基準値組の入力項目チェック
	private ArrayList<String> validate(){
		// Resets the inherited error list so messages from an earlier run do not carry over; the
		// helpers below append to it row by row, and an empty result means every row passed.
		setErrorMsg(new ArrayList<>());

		// The empty list is replaced by the table's own items on the next line.
		ObservableList<InspectionReferenceTableViewData> dataList = FXCollections.observableArrayList();

		dataList = mItemTable.getItems();

		//テーブルの行数分回す
		for (int i=0; i<dataList.size(); i++) {
			InspectionReferenceTableViewData data = dataList.get(i);

			// Each row's sixteen values are copied into the shared slots before any check runs,
			// because several helpers compare slots with each other.
			mValidateValue[0] = data.itemSectionTextProperty().getValue().getValue().toString();
			mValidateValue[1] = data.itemCodeTextProperty().getValue().getValue().toString();
			mValidateValue[2] = data.itemLabelTextProperty().getValue().getValue().toString();
			mValidateValue[3] = data.unitLabelTextProperty().getValue().getValue().toString();
			mValidateValue[4] = data.lowerLimitDogTextProperty().getValue().getValue().toString();
			mValidateValue[5] = data.upperLimitDogTextProperty().getValue().getValue().toString();
			mValidateValue[6] = data.lowerLimitCatTextProperty().getValue().getValue().toString();
			mValidateValue[7] = data.upperLimitCatTextProperty().getValue().getValue().toString();
			mValidateValue[8] = data.lowerLimitRabbitTextProperty().getValue().getValue().toString();
			mValidateValue[9] = data.upperLimitRabbitTextProperty().getValue().getValue().toString();
			mValidateValue[10] = data.lowerLimitOtherTextProperty().getValue().getValue().toString();
			mValidateValue[11] = data.upperLimitOtherTextProperty().getValue().getValue().toString();
			// Inspection min goes into 12 and max into 13, the reverse of the table's column
			// order.
			mValidateValue[12] = data.inspectionMinTextProperty().getValue().getValue().toString();
			mValidateValue[13] = data.inspectionMaxTextProperty().getValue().getValue().toString();
			mValidateValue[14] = data.minUnderCommentTextProperty().getValue().getValue().toString();
			mValidateValue[15] = data.maxOverCommentTextProperty().getValue().getValue().toString();

			// The call order fixes the message order within a row: section, code, missing label,
			// label length, unit, limits, inspection values, then the two comments. Row numbers in
			// messages are index + 1.
			validateMaxLength(mValidateValue[0], ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_ITEM_SECTION_MAX_NUM, "InspectionReferenceSetting_Validate_ItemSection_MaxLength", i);
			validateMaxLength(mValidateValue[1], ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_ITEM_CODE_MAX_NUM, "InspectionReferenceSetting_Validate_ItemCode_MaxLength", i);
			// The missing-label check runs before the label length check, so an empty label in an
			// otherwise filled row is reported first.
			validateItemLabelNoInput(i);
			validateMaxLength(mValidateValue[2], ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_ITEM_LABEL_MAX_NUM, "InspectionReferenceSetting_Validate_ItemLabel_MaxLength", i);
			validateMaxLength(mValidateValue[3], ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_UNIT_LABEL_MAX_NUM, "InspectionReferenceSetting_Validate_UnitLabel_MaxLength", i);
			validateLowerUpper(i);
			validateInspectionMinMax(i);
			validateMaxLength(mValidateValue[15], ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_MAX_OVER_COMMENT_MAX_NUM, "InspectionReferenceSetting_Validate_MaxOverComment_MaxLength", i);
			validateMaxLength(mValidateValue[14], ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_MIN_OVER_COMMENT_MAX_NUM, "InspectionReferenceSetting_Validate_MinUnderComment_MaxLength", i);

		}

		return getErrorMsg();
	}

	/**
	 * 最大文字数チェック
	 * @param value バリデーション対象のテキストボックスの値
	 * @param maxLength 最大文字数
	 * @param messageKey メッセージID
	 * @param index 行数
	 */
	private void validateMaxLength(String value, int maxLength, String messageKey, int index){
		// An empty value never fails; length counts UTF-16 code units. Example: maxLength 20 and a
		// 21-character value add one message formatted with 20 and the one-based row number.
		if((!value.isEmpty())&&(value.length() > maxLength)) {
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage(messageKey),
					maxLength,(index+1)));
		}
	}

	/**
	 * 項目ラベルが未入力
	 * @param index 行数
	 */
	private void validateItemLabelNoInput(int index){
		// Reports a missing label when the label is empty while any other text slot of the row has
		// a value; a completely empty row passes, and the print flag is not considered. Example:
		// section "A" with an empty label gives one message for that row.
		if (((!mValidateValue[0].isEmpty()) || (!mValidateValue[1].isEmpty()) || (!mValidateValue[3].isEmpty()) ||
				(!mValidateValue[4].isEmpty()) || (!mValidateValue[5].isEmpty()) || (!mValidateValue[6].isEmpty()) ||
				(!mValidateValue[7].isEmpty()) || (!mValidateValue[8].isEmpty()) || (!mValidateValue[9].isEmpty()) ||
				(!mValidateValue[10].isEmpty()) || (!mValidateValue[11].isEmpty()) || (!mValidateValue[12].isEmpty()) ||
				(!mValidateValue[13].isEmpty()) || (!mValidateValue[14].isEmpty()) || (!mValidateValue[15].isEmpty()))
				&& (mValidateValue[2].isEmpty())) {
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_ItemLabel_NotInput"),
					(index+1)));
		}
	}

	/**
	 * 下限値・上限値
	 * @param index 行数
	 */
	private void validateLowerUpper(int index){
		// For each species the check applies only when both values pass CommonUtil.isNumber, and
		// fails when lower is greater than upper by BigDecimal comparison, which ignores scale so
		// "5.0" equals "5". Example: dog lower "10" and upper "5.5" fails. At most one message is
		// added per row however many species fail, and non-numeric limits are not reported here.
		if ((CommonUtil.isNumber(mValidateValue[4]) && CommonUtil.isNumber(mValidateValue[5]) && (new BigDecimal(mValidateValue[4]).compareTo(new BigDecimal(mValidateValue[5])) > 0)) ||
			(CommonUtil.isNumber(mValidateValue[6]) && CommonUtil.isNumber(mValidateValue[7]) && (new BigDecimal(mValidateValue[6]).compareTo(new BigDecimal(mValidateValue[7])) > 0)) ||
			(CommonUtil.isNumber(mValidateValue[8]) && CommonUtil.isNumber(mValidateValue[9]) && (new BigDecimal(mValidateValue[8]).compareTo(new BigDecimal(mValidateValue[9])) > 0)) ||
			(CommonUtil.isNumber(mValidateValue[10]) && CommonUtil.isNumber(mValidateValue[11]) && (new BigDecimal(mValidateValue[10]).compareTo(new BigDecimal(mValidateValue[11])) > 0))) {
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_LowerUpper_RangeError"),
					(index+1)));
		}
		// Length check over the eight limit slots, lower ones against the lower-limit constant and
		// upper ones against the upper-limit constant; && binds tighter than ||, so each value's
		// two conditions are tested together, and at most one message is added per row.
		if ((!(mValidateValue[4].isEmpty())) && (mValidateValue[4].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_LOWER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[5].isEmpty())) && (mValidateValue[5].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_UPPER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[6].isEmpty())) && (mValidateValue[6].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_LOWER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[7].isEmpty())) && (mValidateValue[7].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_UPPER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[8].isEmpty())) && (mValidateValue[8].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_LOWER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[9].isEmpty())) && (mValidateValue[9].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_UPPER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[10].isEmpty())) && (mValidateValue[10].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_LOWER_LIMIT_MAX_NUM) ||
			(!(mValidateValue[11].isEmpty())) && (mValidateValue[11].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_UPPER_LIMIT_MAX_NUM)) {
			// The number 14 is passed to the message exactly as written, together with the row
			// number.
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_LowerUpperLimit_MaxLength"),
					14,(index+1)));
		}
	}

	/**
	 * 検査最大値、検査最小値
	 * @param index 行数
	 */
	private void validateInspectionMinMax(int index){
		// The else-if chain reports at most one of four problems per row, in this order: format,
		// only one of the pair given, min above max, a limit outside the range. The pattern
		// accepts an optional minus, digits and an optional dot followed by digits: "-3" and
		// "12.50" pass, ".5", "1.", "+1" and "1e3" fail.
		if ((!mValidateValue[13].isEmpty()) && (!mValidateValue[13].matches("^-?[0-9]+(\\.[0-9]+)?$")) ||
			(!mValidateValue[12].isEmpty()) && (!mValidateValue[12].matches("^-?[0-9]+(\\.[0-9]+)?$"))) {
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_InspectionMinMax_Format"),
					(index+1)));
		} else if (((!mValidateValue[13].isEmpty()) && (mValidateValue[12].isEmpty())) ||
			((mValidateValue[13].isEmpty()) && (!mValidateValue[12].isEmpty()))) {
			// Reached only when both values that are present match the pattern; giving only one of
			// min and max counts as a range error.
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_InspectionMinMax_RangeError"),
					(index+1)));
		} else if (((!mValidateValue[13].isEmpty()) && (!mValidateValue[12].isEmpty())) &&
			(new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[13])) > 0)) {
			// Both are present and valid here, so the BigDecimal conversions succeed; min "10"
			// with max "2" fails.
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_InspectionMinMax_RangeError"),
					(index+1)));
		} else if (((!mValidateValue[13].isEmpty()) && (!mValidateValue[12].isEmpty())) &&
			(((CommonUtil.isNumber(mValidateValue[4])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[4])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[4])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[5])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[5])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[5])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[6])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[6])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[6])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[7])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[7])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[7])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[8])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[8])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[8])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[9])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[9])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[9])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[10])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[10])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[10])) < 0))) ||
			((CommonUtil.isNumber(mValidateValue[11])) && ((new BigDecimal(mValidateValue[12]).compareTo(new BigDecimal(mValidateValue[11])) > 0)||(new BigDecimal(mValidateValue[13]).compareTo(new BigDecimal(mValidateValue[11])) < 0))))) {
			// With both given and valid, each of the eight limits that passes CommonUtil.isNumber
			// has to lie between min and max inclusive. Example: min 0, max 100 and a cat upper
			// limit of 120 fails because 100 is less than 120.
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_LowerUpper_LimitOver"),
					(index+1)));
		}
		// Length check that runs independently of the chain above, so a row can get both a format
		// or range message and this one.
		if ((!(mValidateValue[13].isEmpty())) && (mValidateValue[13].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_INSPECTION_MAX_MAX_NUM) ||
			(!(mValidateValue[12].isEmpty())) && (mValidateValue[12].length() > ValidatorDefineConst.INSPECTION_REFERENCE_SETTING_INSPECTION_MIN_MAX_NUM)) {
			addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("InspectionReferenceSetting_Validate_InspectionMinMax_MaxLength"),
					14,(index+1)));
		}
	}

	/**
	 * The method updateData
	 * @function 基準値組の更新および基準値詳細の新規登録
	 */
	private void updateData() {
		// Saving replaces the set: the old one is deleted remotely and a new one registered,
		// rather than updating it in place. Both helpers log, roll back where needed and show
		// their own dialog before rethrowing, so a failure just returns; if deletion fails,
		// nothing is registered.
		try {
			deleteData();
			registData();
		} catch (Exception e) {
			// No further dialog here, because the failing helper has already shown one.
			return;
		}

		// Rebuilding the combo box selects the placeholder, which clears the table, and then
		// selectInspectionReferenceComboBox finds the id that registData stored so the new
		// listener reloads the set from the server and refreshes mEtag; the completion dialog
		// comes last. If the rebuild fails, an error is shown and the screen stays open.
		try{
			// ****基準値組コンボボックスの設定処理呼び出し****//
			initInspectionReferenceComboBox();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen", false);
			return;
		}

		// ****基準値組コンボボックスの選択処理呼び出し****// 
		selectInspectionReferenceComboBox(mInspectionReferenceBean.getId());
		// ****基準値組登録メッセージの表示****//
		showConfirmDialog();
	}

	/**
	 * The method registData
	 * @function 新規登録処理
	 * @throws Exception 
	 */
	private void registData() throws Exception {
		//****基準値セットを登録****//
		InspectionReferenceBean inspectionReferenceBean = new InspectionReferenceBean();
		// A fresh UUID without hyphens becomes the new set's id; the old id was deleted remotely
		// just before.
		String uuid = CommonUtil.createUuidNonHyphen();
		inspectionReferenceBean.setId(uuid);
		// Copies the group id, name and print flags, the flags as updated by getBeanFromUi; other
		// fields of the current bean, the sample flag among them, are not copied by this code.
		inspectionReferenceBean.setReferenceGroupId(mInspectionReferenceBean.getReferenceGroupId());
		inspectionReferenceBean.setInspectionReferenceName(mInspectionReferenceBean.getInspectionReferenceName());
		inspectionReferenceBean.setPrintFlags(mInspectionReferenceBean.getPrintFlags());

		// ****基準値詳細リストのID・InspectionReferenceIDをクリア****
		for(InspectionReferenceDetailBean detailBean : mInspectionReferenceDetailList) {
			// Each detail bean gets an empty id and parent id before registration. This changes
			// the shared detail list itself, so after a failed registration the beans stay blank
			// until a set is loaded again.
			detailBean.setId("");
			detailBean.setInspectionReferenceId("");
		}

		try {
			// ****登録処理**** //
			JSONObject json = mInspectionReferenceModel.registToPcs(inspectionReferenceBean, mInspectionReferenceDetailList);
			// The registration reply is written into the local database and committed on the
			// shared connection.
			mInspectionReferenceModel.updateToDBFromJSON(json);
			// After the commit, the current bean takes the "__id" from the reply and mEtag the
			// "__metadata" value, so updateData can select the new entry and later deletes send
			// the new value.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			// ****基準値組にIdと、etagを保持****
			mInspectionReferenceBean.setId((String)json.get("__id"));
			mEtag = (String)json.get("__metadata");

		} catch ( Exception e ) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistInspectionReferecne"), e.getMessage(), e);
			//****ロールバック****//
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}

			// An ApiException with code "0" is reported as a communication error; any other
			// failure gets the general registration error.
			if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
				showErrorDialog("Error_FailRegist_PcsCommunication", false);
			}
			else {
				showErrorDialog("Error_FailRegistInspectionReference", false);
			}
			// Rethrown so updateData stops before rebuilding the combo box.
			throw e;
		}
	}

	/**
	 * The method deleteData
	 * @function 削除処理
	 * @throws Exception 
	 */
	private void deleteData() throws Exception {
		// Deletes the set remotely with its id and the stored etag, then writes the getPcsData
		// reply for that same id into the local database and commits.
		try {
			//削除処理
			mInspectionReferenceModel.deleteToPcs(mInspectionReferenceBean.getId(), getEtag());
			JSONObject json = mInspectionReferenceModel.getPcsData(mInspectionReferenceBean.getId());
			mInspectionReferenceModel.updateToDBFromJSON(json);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteInspectionReference"), e.getMessage(), e);

			// A 412 code shows the lock message and skips the rollback; any other failure rolls
			// back and shows the registration error. The exception is rethrown in both cases so
			// updateData does not go on to register.
			if (e instanceof ApiException &&
					((ApiException) e).getCode().equals(String.valueOf(412))) {
				//412ロック取得エラー
				showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
			} else {
				//ロールバック
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}

				showErrorDialog("Error_FailRegistInspectionReference", false);
			}
			throw e;
		}
	}

	/**
	 * The method showConfirmDialog
	 * @function DB更新完了メッセージ表示
	 */
	protected void showConfirmDialog() {
		// Completion message whose OK only closes the dialog; the reloaded set is already on
		// screen by then.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				//ダイアログを閉じる。
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage,
				KikiApplication.Message.getMessage("InspectionReferenceSetting_Complete"), action, true);
	}

	/**
	 * The method onClickCreateNewButton
	 * @funcion　基準値組名登録ダイアログ(新規登録)
	 * @param event
	 */
	public void onClickCreateNewButton(ActionEvent event) {
		// Opens the registration view for a new set, handing it this controller; unlike Duplicate
		// and Rename, no validation or copying happens first.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mCreateNewButton));
		InspectionClassRegistView inspectionClassRegistView = new InspectionClassRegistView();
		inspectionClassRegistView.showInspectionClassRegist(this);

		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mCreateNewButton));
	}

	/**
	 * The method onClickDuplicateButton
	 * @funcion　基準値組名選択ダイアログ(複製して新規登録)
	 * @param event
	 */
	public void onClickDuplicateButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mDuplicateButton));
		// Same gate as Save: any validation message stops the action before the view opens.
		ArrayList<String> msgList = validate();
		if (msgList.size()  > 0) {
			alertDialog("mainStage", msgList, "●");
			return;
		}

		// Copies the table into the beans first, so getInspectionReferenceBean and
		// getInspectionReferenceDetailList return the edited values by the time the duplicate view
		// receives this controller.
		getBeanFromUi();

		InspectionClassRegistView inspectionClassRegistView = new InspectionClassRegistView();
		inspectionClassRegistView.showInspectionClassDuplicate(this);

		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mDuplicateButton));
	}

	/**
	 * The method onClickReNameButton
	 * @funcion　基準値組名登録ダイアログ(名前の変更)
	 * @param event
	 */
	public void onClickReNameButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mReNameButton));
		// Rename is gated by the same validation as Save.
		ArrayList<String> msgList = validate();
		if (msgList.size()  > 0) {
			alertDialog("mainStage", msgList, "●");
			return;
		}

		// The edited rows are copied into the beans before the rename view receives this
		// controller, as for Duplicate.
		getBeanFromUi();

		InspectionClassRegistView inspectionClassRegistView = new InspectionClassRegistView();
		inspectionClassRegistView.showInspectionClassRename(this);

		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mReNameButton));
	}

	/**
	 * The method onClickDeleteButton
	 * @funcion　基準値セット削除確認ダイアログの表示
	 * @param event
	 */
	public void onClickDeleteButton(ActionEvent event) {
		// Asks for confirmation and deletes the loaded set only when OK is pressed; the cancel
		// action passed is null.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,mDeleteButton));
		// ダイアログを作成する。
		Stage dialogStage = new Stage();

		// The dialog is closed first; then the delete request is sent with mEtag, the getPcsData
		// reply for the id is written locally and committed, and the combo box is rebuilt with the
		// placeholder selected, which empties the table and disables the buttons.
		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				// ダイアログを閉じる。
				dialogStage.close();
				try {
					//削除処理
					mInspectionReferenceModel.deleteToPcs(mInspectionReferenceBean.getId(), mEtag);

					JSONObject json = mInspectionReferenceModel.getPcsData(mInspectionReferenceBean.getId());
					mInspectionReferenceModel.updateToDBFromJSON(json);
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					initInspectionReferenceComboBox();
				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteInspectionReference"), e.getMessage(), e);

					// As in deleteData, a 412 code shows the lock message without a rollback; any
					// other failure rolls back and shows the delete error, and the screen keeps
					// its state.
					if (e instanceof ApiException &&
							((ApiException) e).getCode().equals(String.valueOf(412))) {
						//412ロック取得エラー
						showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
					} else {
						//ロールバック
						try {
							CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
						} catch (SQLException se) {
							LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
						}

						showErrorDialog("Error_FailDeleteInspectionReference", false);
					}
				}
			}
		};

		DialogManager.confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("InspectionReferenceSetting_DeleteConfirm"), okAction, null);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle,mDeleteButton));
	}

	/**
	 * Returns the live object, so callers share and can change this controller's state.
	 */
	public InspectionReferenceBean getInspectionReferenceBean() {
		return mInspectionReferenceBean;
	}

	/**
	 * Returns the live list that getBeanFromUi fills and registData sends.
	 */
	public ArrayList<InspectionReferenceDetailBean> getInspectionReferenceDetailList(){
		return mInspectionReferenceDetailList;
	}

	/**
	 * The "__metadata" value last read or registered; null until a set has been loaded.
	 */
	public String getEtag(){
		return mEtag;
	}

	/**
	 * Sets the Tab order around the table with event filters on the table, the Return button and
	 * the Up button. The table filter does not consume the event, so the per-cell key handlers
	 * still receive it.
	 */
	private void setFocusComponent() {
		mItemTable.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Shift+Tab inside the table jumps to the Delete button; plain Tab goes to Return
				// when the editing buttons are disabled (placeholder or sample set) or to the Up
				// button otherwise. Focus requests are deferred with Platform.runLater until the
				// current key event has finished dispatching.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mDeleteButton.requestFocus();
						}
					});
				} else if (keyEvent.getCode() == KeyCode.TAB){
					if((mInspectionReference.getSelectionModel().selectedIndexProperty().get() == 0) ||
						((mInspectionReferenceBean != null) && mInspectionReferenceBean.getSampleFlag() == 1)) {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								mReturnButton.requestFocus();
							}
						});
					} else {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								mUpMoveButton.requestFocus();
							}
						});
					}
				}
			}
		});

		// Shift+Tab on Return: when the editing buttons are disabled, there is nothing enabled
		// between Return and the table, so the event is consumed and focus goes straight to the
		// table; otherwise normal traversal applies.
		mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					if((mInspectionReference.getSelectionModel().selectedIndexProperty().get() == 0) ||
							((mInspectionReferenceBean != null) && mInspectionReferenceBean.getSampleFlag() == 1)) {
						keyEvent.consume();
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								mItemTable.requestFocus();
							}
						});
					}
				}
			}
		});

		// Shift+Tab on the Up button always goes back into the table, with the default traversal
		// stopped by consume.
		mUpMoveButton.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mItemTable.requestFocus();
						}
					});
				}
			}
		});
	}

	/**
	 * One handler per cell control, fixed to the column and row that cell had when it was
	 * rendered; it drives Tab and arrow movement between cells.
	 */
	private class TableViewKeyPressedHandler implements EventHandler<KeyEvent>{
		private int mCurrentColumn;
		private int mCurrentRow;
		public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
			this.mCurrentColumn = currentColumn;
			this.mCurrentRow = currentRow;
		}
		@Override
		public void handle(KeyEvent keyEvent) {
			// Dispatches on the control type; events from any other source are ignored.
			if (keyEvent.getSource() instanceof CheckBox) {
				setCheckBoxKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof TextField) {
				setTextFieldKeyPressEvent(keyEvent);
			}
		}

		/**
		 * 選択状態のセルがCheckBoxの際のKeyEvent設定
		 * @param keyEvent
		 */
		private void setCheckBoxKeyPressEvent(KeyEvent keyEvent) {
			// Check-box keys: Enter is consumed and fire is deferred, which toggles the box so its
			// listener writes 1 or 0; arrow keys and Tab are consumed and handled by the cell grid
			// moves instead of default traversal.
			switch (keyEvent.getCode()) {
				case ENTER:
					// 先にイベント消費
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// CheckBoxの選択状態を切り替える
							((CheckBox) keyEvent.getSource()).fire();
						}
					});
					break;
				case UP:
				case RIGHT:
				case DOWN:
				case LEFT:
					// 先にイベント消費
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// 矢印キーでのフォーカス移動
							moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
						}
					});
					break;
				case TAB:
					// 先にイベント消費
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// TABでのフォーカス移動
							moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
						}
					});
					break;
			default:
					break;
			}
		}

		/**
		 * 選択状態のセルがTextFieldの際のKeyEvent設定
		 * @param keyEvent
		 */
		private void setTextFieldKeyPressEvent(KeyEvent keyEvent) {
			// Only Tab is intercepted for text fields; arrow keys are left to the field so they
			// move the caret inside the text.
			switch (keyEvent.getCode()) {
				case TAB:
					// 先にイベント消費
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// TABでのフォーカス移動
							moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
						}
					});
					break;
				default:
					break;
			}
		}
		/**
		 * タブキーの押下に応じてフォーカスを移動
		 * @param keyEvent
		 * @param currentColumn 現在選択されているセルの列番号
		 * @param currentRow 現在選択されているセルの行番号
		 */
		private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {
			// 最後の列の番号を取得する。
			int lastColumnNumber = mItemTable.getVisibleLeafColumns().size() - 1;
			// Tab moves to the next cell and wraps to column 0 of the next row; Shift+Tab moves
			// back and wraps to the last column of the previous row. When the target cell cannot
			// take focus, the method recurses from that cell, so label cells are skipped.
			if (keyEvent.isShiftDown()) {
				// 先頭の列の場合
				if (currentColumn == 0) {
					// Example, with all eighteen columns visible: Shift+Tab at column 1 of row 0
					// tries column 0, finds the No label and recurses from column 0, which tries
					// the last column of row -1; that row is out of range, so the search ends and
					// focus stays put.
					if (!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow - 1)) {
						moveFocusOnTab(keyEvent, lastColumnNumber, currentRow - 1);
					}
				} else {
					if (!requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {
						moveFocusOnTab(keyEvent, currentColumn - 1, currentRow);
					}
				}
			} else {
				// 最後の列の場合
				if (lastColumnNumber == currentColumn) {
					// Example, with all eighteen columns visible (last index 17): Tab at column 17
					// of row 3 tries column 0 of row 4, which holds a label and returns false,
					// then recurses and lands on the check box in column 1 of row 4.
					if (!requestFocusDetailTable(keyEvent, 0, currentRow + 1)) {
						moveFocusOnTab(keyEvent, 0, currentRow + 1);
					}
				} else {
					if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {
						moveFocusOnTab(keyEvent, currentColumn + 1, currentRow);
					}
				}
			}
		}

		/**
		 * 矢印キーの押下に応じてフォーカスを移動
		 * @param keyEvent
		 * @param currentColumn 現在選択されているセルの列番号
		 * @param currentRow 現在選択されているセルの行番号
		 */
		private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {
			// Each arrow steps one cell in its direction and keeps stepping past cells that cannot
			// take focus; up and down stop past the first or last row because out-of-range rows
			// return true.
			switch (keyEvent.getCode()) {
				case UP:
					if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow - 1)) {
						moveFocusOnArrow(keyEvent, currentColumn, currentRow - 1);
					}
					break;
				case RIGHT:
					if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {
						moveFocusOnArrow(keyEvent, currentColumn + 1, currentRow);
					}
					break;
				case DOWN:
					if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow + 1)) {
						moveFocusOnArrow(keyEvent, currentColumn, currentRow + 1);
					}
					break;
				// The column > 0 guard ends the search at the left edge. Example: LEFT from column
				// 1 tries the No label at column 0, gets false, recurses with column 0 and stops
				// there.
				case LEFT:
					if (currentColumn > 0 && !requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {
						moveFocusOnArrow(keyEvent, currentColumn - 1, currentRow);
					}
					break;
				default:
					break;
			}
		}

		/**
		 * 引数で指定されたセルにフォーカスを移動する。
		 */
		@SuppressWarnings("unchecked")
		private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {
			// Returns true to end a search (focus moved, or the row is outside the table) and
			// false to make the caller keep moving.
			if (row < 0 || row >= mItemTable.getItems().size()) {
				return true;
			} else {
				// Walks the table skin's node tree by fixed positions: child 1 of the table, its
				// child 0, then child 0 of that, a Group holding the rendered TableRow nodes.
				// These indices and casts assume that exact structure.
				Parent virtualFlowClippedContainer = (Parent)((Parent)mItemTable.getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable().get(0);
				Group detailTableGroup = (Group)virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);

				// Only rows currently rendered are children of the group, and their order need not
				// follow item order, so each one is matched by its item.
				for (Object objectRow : detailTableGroup.getChildren()) {
					InspectionReferenceTableViewData tableRow = ((TableRow<InspectionReferenceTableViewData>) objectRow).getItem();
					if (tableRow != null && mItemTable.getItems().get(row).equals(tableRow)) {
						// The column number picks the cell among the row's children, which assumes
						// those children follow the visible leaf column order.
						Node node = ((TableCell)((TableRow)objectRow).getChildrenUnmodifiable().get(column)).getGraphic();
						// An empty cell or the No column's Label cannot take focus, so the caller
						// moves on.
						if (node == null || node instanceof Label) {
							return false;
						} else if (node instanceof AnchorPane) {
							((AnchorPane)node).getChildren().get(0).requestFocus();
							// Text cells wrap their field in an AnchorPane; focus goes to the
							// field inside.
							return true;
						} else {
							// Any other graphic, the print check box here, takes focus directly.
							node.requestFocus();
							return true;
						}
					}
				}
				// The target row is not among the rendered rows, so false lets the caller continue
				// in the same direction.
				return false;
			}
		}
	}
}
