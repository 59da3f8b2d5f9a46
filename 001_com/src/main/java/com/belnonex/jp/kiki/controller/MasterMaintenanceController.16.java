package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * @function	マスタメンテナンス画面コントローラ
 *
 */
public class MasterMaintenanceController extends KikiBaseController {

	/** マスタ管理ツリー */
	@FXML
	private TreeView<MasterManagementBean> mMasterTree;
	/** テーブル */
	@FXML
	protected TableView<MasterEditTableViewData> mMasterTable;
	/** 行追加ボタン */
	@FXML
	private EnterKeyEnableButton mRowAddButton;
	/** 服薬情報マスタダウンロードボタン */
	@FXML
	private EnterKeyEnableButton mMedicineListDownloadButton;

	/**
	 * Tree、Table、Button の Tab移動を設定する(Shift+Tab も対応)
	 */
	private void setFocusComponent() {

		// Tree
		mMasterTree.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				// Consuming Tab stops JavaFX's default traversal. The focus request is deferred
				// with runLater so it runs after the current key event finishes processing.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mMasterTable.requestFocus();
						}
					});
				}
			}
		});

		// Table
		mMasterTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				// Tab is not consumed here, so the event still travels on to the nodes inside the
				// table.
				if(keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()){
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mMasterTree.requestFocus();
						}
					});
				} else if(keyEvent.getCode() == KeyCode.TAB){
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mRowAddButton.requestFocus();
						}
					});
				}
			}
		});

		// Button
		mRowAddButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mMasterTable.requestFocus();
						}
					});
				}
			}
		});

	}

	/**
	 * マスタテーブル内(Column、Row編集可能な項目)でのTabキーの移動を設定するEventFilterクラス ※矢印対応
	 *
	 */
	private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {

		/** column */
		private int mCurrentColumn;
		/** row */
		private int mCurrentRow;


		/**
		 * コンストラクタ
		 *
		 * @param currentColumn 現在のカラム番号
		 * @param currentRow 現在の行番号
		 */
		public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
			// These are the indices of the cell this handler belongs to. They are the starting
			// point for every Tab or arrow move.
			this.mCurrentColumn = currentColumn;
			this.mCurrentRow = currentRow;
		}

		@Override
		public void handle(final KeyEvent keyEvent) {

			// Sources of any other type are ignored and the event is left unconsumed.
			if (keyEvent.getSource() instanceof CheckBox) {
				/* チェックボックス */
				setCheckBoxKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof TextField) {
				/* テキストボックス */
				setTextFieldKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof ComboBox) {
				/* コンボボックス */
				setComboBoxKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof Button) {
				/* ボタン */
				setButtonKeyPressEvent(keyEvent);
			}

		}

		/**
		 * チェックボックスに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setCheckBoxKeyPressEvent(final KeyEvent keyEvent){
			switch (keyEvent.getCode()) {
			case ENTER:
				// Enter押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						((CheckBox)keyEvent.getSource()).fire();
					}
				});
				break;
			case UP:
			case RIGHT:
			case DOWN:
			case LEFT:
				// 矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			case TAB:
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			default:
				break;
			}

		}

		/**
		 * テキストボックスに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setTextFieldKeyPressEvent(final KeyEvent keyEvent){
			// Only Tab is taken over, so the arrow keys still move the caret inside the text
			// field.
			if (keyEvent.getCode().equals(KeyCode.TAB) ) {
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
			}
		}

		/**
		 * コンボボックスに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setComboBoxKeyPressEvent(final KeyEvent keyEvent){

			// Up and Down are not consumed, so the combo box keeps its own handling of them.
			switch (keyEvent.getCode()) {
			case RIGHT:
			case LEFT:
				// 矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			case TAB:
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			default:
				break;
			}
		}

		/**
		 * ボタンに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setButtonKeyPressEvent(final KeyEvent keyEvent){

			switch (keyEvent.getCode()) {
			case ENTER:
				// Enter押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						((Button)keyEvent.getSource()).fire();
					}
				});
				break;
			case UP:
			case DOWN:
				// 上下矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			case RIGHT:
				// 右矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						HBox hBox = (HBox)((Button)keyEvent.getSource()).getParent();
						int size = hBox.getChildren().size();
						if (size < 2) {
							moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
						} else {
							// In a two-button cell, Right moves from the first button to the
							// second only if the second is enabled. Otherwise focus leaves the
							// cell.
							if (hBox.getChildren().get(0).equals(keyEvent.getSource()) && !hBox.getChildren().get(1).isDisabled()) {
								hBox.getChildren().get(1).requestFocus();
							} else {
								moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
							}
						}
					}
				});
				break;
			case LEFT:
				// 左矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						HBox hBox = (HBox)((Button)keyEvent.getSource()).getParent();
						int size = hBox.getChildren().size();
						if (size < 2) {
							moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
						} else {
							// Left from the second button returns to the first. Left from the
							// first button leaves the cell.
							if (hBox.getChildren().get(1).equals(keyEvent.getSource())) {
								hBox.getChildren().get(0).requestFocus();
							} else {
								moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
							}
						}
					}
				});
				break;
			case TAB:
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						// Tab and Shift+Tab step between the two buttons of a cell before leaving
						// it, with the same enabled check as the arrow keys.
						HBox hBox = (HBox)((Button)keyEvent.getSource()).getParent();
						int size = hBox.getChildren().size();
						if (size < 2) {
							moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
						} else {
							if (keyEvent.isShiftDown()) {
								if (hBox.getChildren().get(1).equals(keyEvent.getSource())) {
									hBox.getChildren().get(0).requestFocus();
								} else {
									moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
								}
							} else {
								if (hBox.getChildren().get(0).equals(keyEvent.getSource()) && !hBox.getChildren().get(1).isDisabled()) {
									hBox.getChildren().get(1).requestFocus();
								} else {
									moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
								}
							}
						}
					}
				});
				break;
			default:
					break;
			}

		}

		/**
		 * イベントを発火した後に再帰メソッドにより、フォーカスを移動させる(Tab)
		 *
		 * @param keyEvent キーイベント
		 * @param currentColumn 現在のカラム番号
		 * @param currentRow 現在の行番号
		 */
		private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {

			//カラム数-1
			int lastColumnNumber = mMasterTable.getVisibleLeafColumns().size()-1;

			// Shift+Tab at column 0 wraps to the last column of the previous row. With 5 visible
			// columns, lastColumnNumber is 4, and (0,3) tries (4,2).
			if (keyEvent.isShiftDown()) {

				//Shift同時押下
				if(currentColumn == 0){
					if(!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow-1)){
						moveFocusOnTab(keyEvent, lastColumnNumber, currentRow-1);
					}
				} else {
					if(!requestFocusDetailTable(keyEvent, currentColumn-1, currentRow)){
						moveFocusOnTab(keyEvent, currentColumn-1, currentRow);
					}
				}
			} else {

				// Tab at the last column wraps to column 0 of the next row. With 5 columns, (4,2)
				// tries (0,3).
				if(lastColumnNumber == currentColumn){
					if(!requestFocusDetailTable(keyEvent, 0, currentRow+1)){
						moveFocusOnTab(keyEvent, 0, currentRow+1);
					}
				} else {
					if(!requestFocusDetailTable(keyEvent, currentColumn+1, currentRow)){
						moveFocusOnTab(keyEvent, currentColumn+1, currentRow);
					}
				}
			}
		}

		/**
		 * イベントを発火した後に再帰メソッドにより、フォーカスを移動させる(矢印)
		 *
		 * @param keyEvent キーイベント
		 * @param currentColumn 現在のカラム番号
		 * @param currentRow 現在の行番号
		 */
		private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {

			switch (keyEvent.getCode()) {
			case UP:    // 上
				if(!requestFocusDetailTable(keyEvent, currentColumn, currentRow-1)){
					moveFocusOnArrow(keyEvent, currentColumn, currentRow-1);
				}
				break;
			case RIGHT: // 右
				if(!requestFocusDetailTable(keyEvent, currentColumn+1, currentRow)){
					moveFocusOnArrow(keyEvent, currentColumn+1, currentRow);
				}
				break;
			case DOWN:  // 下
				if(!requestFocusDetailTable(keyEvent, currentColumn, currentRow+1)){
					moveFocusOnArrow(keyEvent, currentColumn, currentRow+1);
				}
				break;
			case LEFT:  // 左
				if(!requestFocusDetailTable(keyEvent, currentColumn-1, currentRow)){
					moveFocusOnArrow(keyEvent, currentColumn-1, currentRow);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * TableViewのフォーカス制御
		 *
		 * @param keyEvent キーイベント
		 * @param column カラム番号
		 * @param row 行番号
		 * @return true:移動終了、false:再帰(Tab)、再帰(矢印)
		 */
		private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {

			// Only the row is bounded here. This is what ends the Tab and arrow recursion, because
			// every step changes the row or the column and Tab wraps the column back into range.
			if(row < 0 || row >= mMasterTable.getItems().size()){
				// 表の範囲外のときは移動を終了する
				return true;
			}

			// テーブルの2番目の子ノードを取得
			Parent detailTableSplitPane = (Parent)mMasterTable.getChildrenUnmodifiable().get(1);
			// スクロール領域を取得
			Parent _virtualFlowClippedContainer = (Parent)detailTableSplitPane.getChildrenUnmodifiable().get(0);
			// 行を保持するグループを取得
			Group detailTableGroup = (Group)_virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);

			// The three lookups above depend on the TableView skin's child layout (index 1, then
			// 0, then 0) and only find rows the virtual flow has built. A target row that is off
			// screen is never matched, so the method falls through to return false and the caller
			// moves past it.
			for(Object objectRow : detailTableGroup.getChildren()) {

				MasterEditTableViewData tableRow = ((TableRow<MasterEditTableViewData>) objectRow).getItem();


				if(tableRow == null || !mMasterTable.getItems().get(row).equals(tableRow)){
					// 対象行以外は読み飛ばす
					continue;
				}

				// The cell's position among the row's children is taken to be the same as the
				// visible leaf column index.
				Node node = ((TableCell<?, ?>)((TableRow<?>) objectRow).getChildrenUnmodifiable().get(column)).getGraphic();

				// A Label marks a read-only cell, so it is skipped rather than focused.
				if(node == null || node instanceof Label){
					// グラフィックのデータなし or グラフィックがLabel(入力不可)の場合は、再帰(Tab)、再帰(矢印)を行う
					return false;
				}

				if(node instanceof AnchorPane){
					// チェックボックス
					AnchorPane anchorPane = (AnchorPane)node;
					// A disabled check box gets no focus and falls through to return false, so it
					// is skipped.
					if(anchorPane.getChildren().get(0) instanceof HBox){
						HBox hbox = (HBox)anchorPane.getChildren().get(0);
						if(hbox.getChildren().get(0) instanceof CheckBox  && !hbox.getChildren().get(0).isDisabled()){
							// チェックボックスが編集可能ならばフォーカスを自身に切り替える
							hbox.getChildren().get(0).requestFocus();
							return true;
						}
					} else if (anchorPane.getChildren().get(0) instanceof ComboBox) {
						// コンボボックス
						anchorPane.getChildren().get(0).requestFocus();
						return true;
					}
				} else if(node instanceof HBox) {
					// ボタン・テキストボックス
					HBox hBox = (HBox)node;

					int size = hBox.getChildren().size();
					// When moving backwards, the scan starts from the last control. Entering a
					// two-control cell from the right then lands on its right-hand control first.
					if(keyEvent.getCode().equals(KeyCode.LEFT) || (keyEvent.getCode().equals(KeyCode.TAB) && keyEvent.isShiftDown())){
						// 左矢印押下 or Shift Tab押下
						for (int i = size - 1; i >= 0; i--) {
							if (hBox.getChildren().get(i) instanceof TextField
									|| (hBox.getChildren().get(i) instanceof Button && !hBox.getChildren().get(i).isDisabled())) {
								hBox.getChildren().get(i).requestFocus();
								return true;
							}
						}
					} else if (keyEvent.getCode().equals(KeyCode.RIGHT) || keyEvent.getCode().equals(KeyCode.TAB)) {
						// 右矢印押下、TAB押下
						for (int i = 0; i < size; i++) {
							if (hBox.getChildren().get(i) instanceof TextField
									|| (hBox.getChildren().get(i) instanceof Button && !hBox.getChildren().get(i).isDisabled())) {
								hBox.getChildren().get(i).requestFocus();
								return true;
							}
						}
					} else {
						// 上下矢印押下
						if (size >= 2) {
							// Vertical moves keep to the button whose text matches the source
							// button, so focus stays in the same slot when moving between rows.
							if (((Button)hBox.getChildren().get(0)).getText().equals(((Button)keyEvent.getSource()).getText())) {
								// 押下元と同じ表示のボタンへ移動
								hBox.getChildren().get(0).requestFocus();
								return true;
							} else {
								if (!hBox.getChildren().get(1).isDisabled()) {
									// 2番目のボタン
									hBox.getChildren().get(1).requestFocus();
									return true;
								} else {
									// 2番目が無効なら1番目のボタン
									hBox.getChildren().get(0).requestFocus();
									return true;
								}
							}
						} else {
							if (!hBox.getChildren().get(0).isDisabled()) {
								// 1番目のボタン
								hBox.getChildren().get(0).requestFocus();
								return true;
							}
						}
					}
				} else {
					// 上記に該当しないノードはそのままフォーカスを移す
					node.requestFocus();
					return true;
				}

				// A matched cell with nothing focusable, such as a disabled check box or an HBox
				// whose buttons are all disabled, returns false so the recursion skips to the next
				// cell.
				return false;
			}

			// Reached when no rendered row holds the target item. The caller then keeps stepping
			// in the same direction until a row index falls outside the items list.
			return false;
		}
	}
	/**
	 * 服薬情報マスタダウンロードボタン押下イベント
	 *
	 * @param event アクションイベント
	 */
	@FXML
	void onClickMedicineListDownloadButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineListDownloadButton));

		// イベントハンドラ作成
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				// The selection dialog is closed before the CSV is built, so an error alert does
				// not appear over it.
				dialogStage.close();

				// 表示ヘッダの作成
				String[] header = createMedicineListDownloadHeaderData();
				boolean csvResult = false;
				// Any failure while fetching data or writing the file is logged and reported in an
				// alert. It returns without the success dialog.
				try {
					ArrayList<String[]> data = createMedicineListDownloadData(KikiApplication.LoginUser.getHospitalId());
					// CSVデータ作成
					csvResult = CommonUtil.createCsvFile(header, data, getStageName());

				} catch(Exception ex){
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), ex.getMessage(), ex);
					alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
					return;
				}
				if (csvResult) {
					// 出力成功時ダイアログを表示
					showMedicineListDownloadDialog();
				}
			}
		};
		// マスタ情報ファイルダウンロードダイアログ表示
		showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Download"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineListDownloadButton));
	}

	/**
	 * 服薬情報マスタをCSV出力 列名生成
	 * @return 列名文字列
	 */
	private String[] createMedicineListDownloadHeaderData() {

		// The order here must match the element order of each row array from
		// createMedicineListDownloadData, because header and data are paired by position.
		return new String[]{
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_MedicineId"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DisplayOrder"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_SubjectName"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_MedicineName"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Ingredient"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Efficacy"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeMorning"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeNoon"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeNight"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeBeforeSleep"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Usage"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_UsageUnit"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_ImportantPoint"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Note"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DeleteFlag"),
		};
	}

}
