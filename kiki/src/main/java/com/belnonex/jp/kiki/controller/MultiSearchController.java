/*
 * Drives a search screen that combines up to three condition slots. The user fills seven included
 * tab controllers and adds their combined input into one of the three slots. Each slot is shown as
 * a readable summary in its text area and is joined to the others by a connective combo box. From
 * there the user either runs the search or saves the slots under a name. Before the result view
 * opens, the slots, connectives, karte active/stopped checkboxes, selected radio and selected tab
 * are written into the login user's ShiftDisplayBean, and initialize reads them back when the
 * previous screen id is 110. Saved conditions are listed in mConditionSelectBox: choosing one
 * loads its JSON slots through the same shift-bean path, while save, overwrite and delete go
 * through MultiSearchCriteriaModel and then commit or roll back the shared connection.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalEnviromentBean;
import com.belnonex.jp.kiki.bean.MultiSearchBean;
import com.belnonex.jp.kiki.bean.MultiSearchCriteriaBean;
import com.belnonex.jp.kiki.bean.MultiSearchKeeperBean;
import com.belnonex.jp.kiki.bean.MultiSearchMemoBean;
import com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean;
import com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean;
import com.belnonex.jp.kiki.bean.ShiftDisplayBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MultiSearchCriteriaModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.MainMenuView;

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
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The handlers that change a slot or a karte checkbox end by calling setSearchButtonDisable, so
 * the search and save buttons follow the text areas and checkboxes. mMultiSearchBeanArray holds
 * the three slots; index 0, 1 and 2 match radio 1, 2 and 3 and text area 1, 2 and 3, and null
 * marks an empty slot.
 */
public class MultiSearchController extends KikiBaseController implements Initializable {

	/** ヘッダ部 */
	@FXML
	private AnchorPane mHeader;
	/**
	 * The field name follows the JavaFX rule that the controller of an fx:include is injected as
	 * the include's fx:id plus "Controller". The seven tab controllers below are injected the same
	 * way.
	 */
	@FXML
	private HeaderController mHeaderController;

	/** 検索対象範囲ペイン */
	@FXML
	private AnchorPane mSearchScopePane;
	/** 自院 RadioButton */
	@FXML
	private RadioButton mMyHospital;
	/** グループ医療機関 RadioButton */
	@FXML
	private RadioButton mGroupHospital;

	/** 検索タブペイン */
	@FXML
	private AnchorPane mSearchConditionPane;

	// タブ部分のインクルード
	/** 飼い主タブ */
	@FXML
	private MultiSearchTabKeeperController mKeeperIncludeController;
	/** 動物タブ１（動物） */
	@FXML
	private MultiSearchTabAnimal1Controller mAnimal1IncludeController;
	/** 動物タブ２（詳細） */
	@FXML
	private MultiSearchTabAnimal2Controller mAnimal2IncludeController;
	/** 動物タブ３（動物の状態、保険） */
	@FXML
	private MultiSearchTabAnimal3Controller mAnimal3IncludeController;
	/** 予防タブ１（ワクチン又は狂犬病） */
	@FXML
	private MultiSearchTabPreventive1Controller mPreventive1IncludeController;
	/** 予防タブ２（フィラリア、ダニノミ） */
	@FXML
	private MultiSearchTabPreventive2Controller mPreventive2IncludeController;
	/** メモ・病名コード */
	@FXML
	private MultiSearchTabMemoController mMemoIncludeController;

	/** 抽出条件に追加ボタン */
	@FXML
	private EnterKeyEnableButton mAddConditionButton;
	/** 抽出条件クリアボタン(条件１) */
	@FXML
	private EnterKeyEnableButton mClearButton1;
	/** 抽出条件クリアボタン(条件２) */
	@FXML
	private EnterKeyEnableButton mClearButton2;
	/** 抽出条件クリアボタン(条件３) */
	@FXML
	private EnterKeyEnableButton mClearButton3;

	/** 抽出条件(１)ラジオボタン RadioButton */
	@FXML
	private RadioButton mConditionRadio1;
	/** 抽出条件(２)ラジオボタン RadioButton */
	@FXML
	private RadioButton mConditionRadio2;
	/** 抽出条件(３)ラジオボタン RadioButton */
	@FXML
	private RadioButton mConditionRadio3;
	/** 抽出条件(１)コンボボックス */
	@FXML
	private ComboBox<String> mConditionalComboBox1;
	/** 抽出条件(２)コンボボックス */
	@FXML
	private ComboBox<String> mConditionalComboBox2;
	/** 抽出条件(３)コンボボックス */
	@FXML
	private ComboBox<String> mConditionalComboBox3;

	/** 抽出条件(１)テキストエリア */
	@FXML
	private TextArea mConditionText1;
	/** 抽出条件(２)テキストエリア */
	@FXML
	private TextArea mConditionText2;
	/** 抽出条件(３)テキストエリア */
	@FXML
	private TextArea mConditionText3;

	/** カルテ稼働中のみ チェック */
	@FXML
	private EnterKeyEnableCheckBox mKarteActive;
	/** カルテ停止中のみ チェック */
	@FXML
	private EnterKeyEnableCheckBox mKarteStop;

	/** タブペイン */
	@FXML
	private TabPane mTabPane;
	/** 飼い主タブ */
	@FXML
	private Tab mKeeperTab;
	/** 動物タブ */
	@FXML
	private Tab mAnimal1Tab;
	/** 詳細タブ */
	@FXML
	private Tab mAnimal2Tab;
	/** 動物の状態、保険タブ */
	@FXML
	private Tab mAnimal3Tab;
	/** ワクチン又は狂犬病タブ */
	@FXML
	private Tab mPreventive1Tab;
	/** フィラリア、ダニノミタブ */
	@FXML
	private Tab mPreventive2Tab;

	/** メモ・病名コードタブ */
	@FXML
	private Tab mMemoTab;

	/** 条件選択コンボボックス */
	@FXML
	private ComboBox<String> mConditionSelectBox;

	/** 条件保存ボタン */
	@FXML
	private EnterKeyEnableButton mConditionSaveButton;

	/** 条件削除ボタン */
	@FXML
	private EnterKeyEnableButton mConditionDeleteButton;

	/** 戻るボタン */
	@FXML
	private EnterKeyEnableButton mReturnButton;

	/** 検索ボタン */
	@FXML
	private EnterKeyEnableButton mSearchButton;

	@FXML
	private ScrollPane mCondition1Detail;
	@FXML
	private ScrollPane mCondition2Detail;
	@FXML
	private ScrollPane mCondition3Detail;

	/** 条件最大数 */
	private static final int CONDITION_NUM = 3;

	/** 検索条件Bean */
	private MultiSearchBean[] mMultiSearchBeanArray = new MultiSearchBean[CONDITION_NUM];

	/** マルチ検索条件保存リストデータ */
	private List<String[]> mMultiSearchCriteriaList;

	/** 前画面ID */
	private int mPreDispId = 0;

	/** タブ番号(飼い主) */
	private static final int TAB_INDEX_KEEPER = 0;
	/** タブ番号(動物) */
	private static final int TAB_INDEX_ANIMAL1 = 1;
	/** タブ番号(動物2) */
	private static final int TAB_INDEX_ANIMAL2 = 2;
	/** タブ番号(保険) */
	private static final int TAB_INDEX_ANIMAL3 = 3;
	/** タブ番号(ワクチン) */
	private static final int TAB_INDEX_PREVENTIVE1 = 4;
	/** タブ番号(フィラリア) */
	private static final int TAB_INDEX_PREVENTIVE2 = 5;
	/** タブ番号(メモ) */
	private static final int TAB_INDEX_MEMO = 6;

	/** ラジオボタン値(抽出条件1) */
	private static final int RADIOBUTTON_INDEX_CONDITION_1 = 1;
	/** ラジオボタン値(抽出条件2) */
	private static final int RADIOBUTTON_INDEX_CONDITION_2 = 2;
	/** ラジオボタン値(抽出条件3) */
	private static final int RADIOBUTTON_INDEX_CONDITION_3 = 3;

	/** 指定あり */
	private static final int SEARCH_SPECIFICATION_YES = 1;
	/** 指定無し */
	private static final int SEARCH_SPECIFICATION_NO = 0;

	/** Stage */
	private Stage mDialogStage = null;

	/** 検索条件ペインAnchorTop */
	private static final double SEARCH_CONDITION_TOP_ANCHOR = 40.0;

	/**
	 * Setup order matters. The connective combo boxes must be filled before setPrevCondition
	 * selects their items by index. setSearchCriteria must run before setSearchButtonDisable,
	 * which reads the selected index of mConditionSelectBox to decide the delete button.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		// 前画面IDを取得
		mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

		try {
			// 検索対象範囲ペイン制御
			setSearchScope();

			// タブのツールチップ設定
			setTabToolchip();

			// 条件コンボボックス設定
			setConditionalComboBox();

			// 絞込条件選択コンボボックス編集不可
			mConditionSelectBox.setEditable(false);

			// Only when the previous screen id is 110 is the state kept in the shift bean restored
			// and the saved-condition name stored there reselected. For any other id the slots
			// stay as the initial array of three nulls and no saved name is selected.
			if (mPreDispId == 110) {
				// 検索条件の復元
				setPrevCondition();

				// 検索条件名コンボボックスの設定
				setSearchCriteria(KikiApplication.LoginUser.getShiftDisplayBean().getMultiSearchSelectedCondition());
			} else {
				// 検索条件名コンボボックスの設定
				setSearchCriteria(null);
			}

			// 検索ボタン制御
			setSearchButtonDisable();

			// tabキーでのフォーカス移動設定(抽出条件1～3)
			setTabFocus();

			// ラジオボタンのフォーカス移動設定
			setFocusComponent();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

			// Any failure in the setup above is logged, and the error dialog is queued with
			// Platform.runLater instead of being opened here. It is therefore shown after
			// initialize and the loading that called it have returned. Its OK button also asks for
			// the popup stages to be closed.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailDispScreen");
				}
			});
		}

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

	/**
	 * 検索対象範囲ペイン表示設定
	 */
	private void setSearchScope() {
		// グループ顧客以外
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			// Non-group customers cannot choose a scope, so the scope pane is hidden and the
			// condition pane is pulled up to a top anchor of 40.0 to take its place. The
			// my-hospital radio is still selected below, so their new slots record scope 0.
			mSearchScopePane.setVisible(false);
			AnchorPane.setTopAnchor(mSearchConditionPane, SEARCH_CONDITION_TOP_ANCHOR);
		}

		// 自院をデフォルトとする。
		mMyHospital.selectedProperty().set(true);
	}

	/**
	 * tabキーでのフォーカス移動設定(抽出条件1～3)
	 */
	private void setTabFocus() {
		//抽出条件(1)
		mConditionText1.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// A TextArea would otherwise take the Tab key as text. This filter consumes the key
			// and moves focus instead: Shift+Tab goes back to clear button 1 and Tab goes forward
			// to the radio of condition 2. The two filters below repeat this pattern, and the last
			// one hands focus to the karte-active checkbox.
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.TAB) {
					if (event.isShiftDown()) {
						// shift押下時はフォーカスをクリアボタン１に
						mClearButton1.requestFocus();
						event.consume();
					} else {
						mConditionRadio2.requestFocus();
						event.consume();
					}
				}
			}
		});
		//抽出条件(2)
		mConditionText2.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.TAB) {
					if (event.isShiftDown()) {
						// shift押下時はフォーカスをクリアボタン２に
						mClearButton2.requestFocus();
						event.consume();
					} else {
						mConditionRadio3.requestFocus();
						event.consume();
					}
				}
			}
		});
		//抽出条件(3)
		mConditionText3.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.TAB) {
					if (event.isShiftDown()) {
						// shift押下時はフォーカスをクリアボタン3に
						mClearButton3.requestFocus();
						event.consume();
					} else {
						// フォーカスをカルテ稼働中のみに
						mKarteActive.requestFocus();
						event.consume();
					}
				}
			}
		});
	}

	/**
	 * エラーダイアログ表示
	 * @param messageId
	 */
	private void showErrorDialog(String messageId) {
		//ダイアログ初期化
		Stage dialogStage = new Stage();

		//イベントハンドラの設定
		EventHandler<ActionEvent> action = null;
		// The OK handler closes this dialog and then calls KikiBaseController.closeDisplay with
		// PopupStage. The dialog itself is owned by mainStage through DialogManager.alertDialog.
		action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				dialogStage.close();
				// 開いているポップアップ画面を全て閉じ、親画面に遷移
				KikiBaseController.closeDisplay("PopupStage");
			}
		};
		// エラーダイアログの表示
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 検索条件選択肢変更リスナー
	 * 検索条件が選択されたときに SearchCriteria をDBから取得して設定
	 */
	ChangeListener<String> mConditionListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			// A null value is ignored. The blank placeholder entry resets the screen to its start
			// state: karte-active checked, karte-stopped unchecked, and all three slots cleared
			// through the clear-button handlers, which also refresh the tabs and buttons.
			if (newValue == null) {
				return;
			} else if (newValue.isEmpty()) {
				mKarteActive.setSelected(true);
				mKarteStop.setSelected(false);
				onClickClearButton1(null);
				onClickClearButton2(null);
				onClickClearButton3(null);
				return;
			}

			// 選択した検索条件の設定
			int selectedIndex = -1;
			// The name is looked up in mMultiSearchCriteriaList, whose entries line up with the
			// combo items and keep the name at index 1. A value not in the list ends the handler
			// with the slots untouched.
			for (int i = 0; i < mMultiSearchCriteriaList.size(); i++) {
				String[] val = mMultiSearchCriteriaList.get(i);
				if (val[1].equals(newValue)) {
					selectedIndex = i;
					break;
				}
			}

			// 検索条件がない
			if (selectedIndex == -1) {
				return;
			}

			JSONParser parser = new JSONParser();
			// clone copies only the three references. That is enough here because each slot below
			// is replaced by a new bean or by null rather than modified, so assigning prevArray
			// back restores the earlier slots.
			MultiSearchBean[] prevArray = mMultiSearchBeanArray.clone();
			try {
				// 選択された検索条件名でDBから取得
				MultiSearchCriteriaBean bean = getCriteriaByCriteriaName(mConditionSelectBox.getValue());
				if (bean == null) {
					mConditionDeleteButton.setDisable(true);
					return;
				}
				mConditionDeleteButton.setDisable(false);	//bean取得できたので、ボタンをアクティブにする
				//criteria1
				if (bean.getCriteria1() != null && !bean.getCriteria1().isEmpty()){
					// A null or empty JSON column means the slot was saved empty, so the slot
					// becomes null rather than an empty bean. A parse failure jumps to the catch,
					// which restores the previous slots and reports the error.
					mMultiSearchBeanArray[0] = new MultiSearchBean();
					JSONObject json1;
					json1 = (JSONObject) parser.parse(bean.getCriteria1());
					mMultiSearchBeanArray[0].setFromJSON(json1);
				}else {
					mMultiSearchBeanArray[0] = null;
				}
				//criteria2
				if (bean.getCriteria2() != null && !bean.getCriteria2().isEmpty()){
					mMultiSearchBeanArray[1] = new MultiSearchBean();
					JSONObject json2;
					json2 = (JSONObject) parser.parse(bean.getCriteria2());
					mMultiSearchBeanArray[1].setFromJSON(json2);
				}else {
					mMultiSearchBeanArray[1] = null;
				}
				//criteria3
				if (bean.getCriteria3() != null && !bean.getCriteria3().isEmpty()){
					mMultiSearchBeanArray[2] = new MultiSearchBean();
					JSONObject json3;
					json3 = (JSONObject) parser.parse(bean.getCriteria3());
					mMultiSearchBeanArray[2].setFromJSON(json3);
				}else {
					mMultiSearchBeanArray[2] = null;
				}
				//SHIFT データにsetして保存
				ShiftDisplayBean shift = KikiApplication.LoginUser.getShiftDisplayBean();
				// The loaded slots and karte flags are written into the shift bean first, because
				// setPrevCondition, called below, reads everything back from there. The radio is
				// forced to condition 1, so slot 1 is what the tabs show after loading, while the
				// stored tab index is left as it was.
				shift.setMultiSearchCondition(mMultiSearchBeanArray);
				boolean[] karteState = new boolean[2];
				// Only a flag of exactly 1 checks its box; 0 or any other value leaves it
				// unchecked. This matches getMultiSearchCriteriaBean, which writes 1 or 0.
				if (bean.getKarteEnableFlag() == 1) {
					karteState[0] = true;
				} else {
					karteState[0] = false;
				}
				if (bean.getKarteDisableFlag() == 1) {
					karteState[1] = true;
				} else {
					karteState[1] = false;
				}
				shift.setMultiSearchSelectedmKarteStatus(karteState);
				shift.setMultiSearchSelectedRadio(RADIOBUTTON_INDEX_CONDITION_1);

				// 前画面からの条件セット
				setPrevCondition();

				// 検索ボタン制御
				setSearchButtonDisable();

			} catch (Exception e) {
				LogUtil.getInstance().AppLog
						.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
				// Restores the slot references taken before parsing. The error is reported through
				// alertDialog rather than showErrorDialog, so the popup-closing step of that
				// method is not run and the screen stays open.
				mMultiSearchBeanArray = prevArray;
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDispScreen"));
			}
		}
	};

	/**
	 * マルチ検索条件 リストセット処理
	 * @param name 選択肢の設定、新しく作った選択肢の場合は、直前に作った選択肢に合わせる。選択肢を外すときはnull
	 * @throws Exception
	 */
	private void setSearchCriteria(String name)
			throws Exception {

		// リスト初期化
		MultiSearchCriteriaModel model = new MultiSearchCriteriaModel();
		// Each call reloads the saved-condition rows from the database through a new model and
		// replaces the previous list, so names saved or deleted since the last call show up here.
		mMultiSearchCriteriaList = model.getMultiSearchCriteriaList();
		/* 初期値を設定*/
		String[] str = new String[2];
		str[0] = "";
		str[1] = "";
		// A blank row is inserted at index 0 so that combo index 0 is the no-selection choice. The
		// listener treats its empty name as a reset, setSearchButtonDisable disables delete for
		// it, and onClickConditionSaveButton treats only indexes 1 and above as an existing name.
		mMultiSearchCriteriaList.add(0, str);

		//コンボボックスの設定
		mConditionDeleteButton.setDisable(true);	//eventでtrueにするので、ここではdisableにしておく
		// Removing the listener first keeps the clear, select and setValue calls below from
		// reaching it. setValue("") on its own would otherwise hit the listener's empty-name
		// branch and wipe all three slots.
		mConditionSelectBox.valueProperty().removeListener(mConditionListener);
		mConditionSelectBox.getItems().clear();
		mConditionSelectBox.getSelectionModel().select(-1);
		mConditionSelectBox.setValue("");
		// Items are added in list order, so item positions equal list indexes. When name matches
		// an entry, that row is selected and delete is enabled. Because the listener is still
		// detached, the stored slots are not reloaded from the database. With name null nothing
		// matches and the value stays blank.
		for (int i = 0; i < mMultiSearchCriteriaList.size(); i++) {
			String[] MultiSearchCriteria = mMultiSearchCriteriaList.get(i);
			mConditionSelectBox.getItems().add(MultiSearchCriteria[1]);
			//選択肢のセット
			if (MultiSearchCriteria[1].equals(name)) {
				mConditionSelectBox.getSelectionModel().select(i);
				mConditionDeleteButton.setDisable(false);
			}
		}

		mConditionSelectBox.valueProperty().addListener(mConditionListener);	//選択肢に値を追加後、リスナーを登録（追加中にイベント発動させると、jsonデータがブランクの値で画面上書きされてしまう。）
	}

	/**
	 * 検索条件の設定
	 */
	private void setPrevCondition() {
		// Pushes the shift bean's stored state onto the screen. It replaces mMultiSearchBeanArray
		// with the stored array, rebuilds each text area from its slot, and picks the connective
		// item that matches that slot's join code.
		ShiftDisplayBean shift = KikiApplication.LoginUser.getShiftDisplayBean();

		// 検索条件
		mMultiSearchBeanArray = shift.getMultiSearchCondition();

		// ラジオボタンの選択
		switch (shift.getMultiSearchSelectedRadio()) {
		// The radio is chosen before setTabControlCondition runs further down, because that method
		// picks the slot to show in the tabs from the selected radio. An unknown stored value
		// falls back to condition 1.
		case RADIOBUTTON_INDEX_CONDITION_2:
			mConditionRadio2.setSelected(true);
			break;
		case RADIOBUTTON_INDEX_CONDITION_3:
			mConditionRadio3.setSelected(true);
			break;
		case RADIOBUTTON_INDEX_CONDITION_1:
		default:
			mConditionRadio1.setSelected(true);
			break;
		}

		// 抽出条件１
		if (mMultiSearchBeanArray[0] != null) {
			dispConditionText(mConditionText1, mMultiSearchBeanArray[0]);

			// Condition 1 offers only blank and NOT, so join code 0 maps to item 0 and any other
			// code to item 1. setSerchJoin writes 0 for item 0 and 3 for item 1, so a save
			// followed by a restore selects the same item.
			if (mMultiSearchBeanArray[0].getSearchJoin() == 0) {
				mConditionalComboBox1.getSelectionModel().select(0);
			} else {
				mConditionalComboBox1.getSelectionModel().select(1);
			}
		} else {
			mConditionText1.setText("");
			mConditionalComboBox1.getSelectionModel().select(0);
		}

		// 抽出条件２
		if (mMultiSearchBeanArray[1] != null) {
			dispConditionText(mConditionText2, mMultiSearchBeanArray[1]);

			// For conditions 2 and 3 the items are AND, OR, NOT. Join 1 selects item 0, join 0
			// selects item 1, and any other code selects item 2, the inverse of setSerchJoin,
			// which writes 1, 0 and 2 for those items. An empty slot resets its box to item 0.
			if (mMultiSearchBeanArray[1].getSearchJoin() == 1) {
				mConditionalComboBox2.getSelectionModel().select(0);
			} else if (mMultiSearchBeanArray[1].getSearchJoin() == 0) {
				mConditionalComboBox2.getSelectionModel().select(1);
			} else {
				mConditionalComboBox2.getSelectionModel().select(2);
			}
		} else {
			mConditionText2.setText("");
			mConditionalComboBox2.getSelectionModel().select(0);
		}

		// 抽出条件３
		if (mMultiSearchBeanArray[2] != null) {
			dispConditionText(mConditionText3, mMultiSearchBeanArray[2]);

			if (mMultiSearchBeanArray[2].getSearchJoin() == 1) {
				mConditionalComboBox3.getSelectionModel().select(0);
			} else if (mMultiSearchBeanArray[2].getSearchJoin() == 0) {
				mConditionalComboBox3.getSelectionModel().select(1);
			} else {
				mConditionalComboBox3.getSelectionModel().select(2);
			}
		} else {
			mConditionText3.setText("");
			mConditionalComboBox3.getSelectionModel().select(0);
		}

		// カルテ稼働中/停止中チェックボックス
		mKarteActive.selectedProperty().setValue(shift.getMultiSearchSelectedmKarteStatus()[0]);
		// The stored karte status is a two-element array: index 0 is the active box and index 1
		// the stopped box. onClickSearchButton and the selection listener write it in the same
		// layout.
		mKarteStop.selectedProperty().setValue(shift.getMultiSearchSelectedmKarteStatus()[1]);

		// 各タブの入力項目の設定
		setTabControlCondition();

		// 各タブの選択
		switch (shift.getMultiSearchSelectedTabIndex()) {
		// The stored tab index uses the TAB_INDEX constants that onClickSearchButton writes. An
		// unknown value selects the keeper tab.
		case TAB_INDEX_ANIMAL1:
			mTabPane.getSelectionModel().select(mAnimal1Tab);
			break;
		case TAB_INDEX_ANIMAL2:
			mTabPane.getSelectionModel().select(mAnimal2Tab);
			break;
		case TAB_INDEX_ANIMAL3:
			mTabPane.getSelectionModel().select(mAnimal3Tab);
			break;
		case TAB_INDEX_PREVENTIVE1:
			mTabPane.getSelectionModel().select(mPreventive1Tab);
			break;
		case TAB_INDEX_PREVENTIVE2:
			mTabPane.getSelectionModel().select(mPreventive2Tab);
			break;
		case TAB_INDEX_MEMO:
			mTabPane.getSelectionModel().select(mMemoTab);
			break;
		case TAB_INDEX_KEEPER:
		default:
			mTabPane.getSelectionModel().select(mKeeperTab);
			break;
		}
	}

	/**
	 * タブのツールチップの設定
	 */
	private void setTabToolchip() {
		// 飼い主タブ
		mKeeperTab.setTooltip(new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Keeper")));
		// 動物タブ（動物）
		mAnimal1Tab.setTooltip(new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Animal1")));
		//動物(詳細)
		mAnimal2Tab.setTooltip(new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Animal2")));
		//動物（状態、保険）
		mAnimal3Tab.setTooltip(new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Animal3")));
		// 予防タブ（予防）
		mPreventive1Tab.setTooltip(
				new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Preventive1")));
		// 予防タブ（フィラリア・ダニノミ）
		mPreventive2Tab.setTooltip(
				new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Preventive2")));
		// メモ・病名コードタブ
		mMemoTab.setTooltip(new Tooltip(KikiApplication.Message.getMessage("MultiSearch_Label_TabToolchip_Memo")));
	}

	/**
	 * 接続詞コンボボックス設定
	 */
	private void setConditionalComboBox() {
		/* 条件１ */
		mConditionalComboBox1.getItems().clear();
		// Item positions are fixed because setPrevCondition and setSerchJoin work with indexes,
		// not labels. The empty first item of condition 1 stands for no connective.
		mConditionalComboBox1.getItems().add(0, ""); // 1条件目は空欄とNOTのみ
		mConditionalComboBox1.getItems().add(1, KikiApplication.Message.getMessage("MultiSearch_Select_Not"));
		mConditionalComboBox1.getSelectionModel().select(0);
		/* 条件２ */
		mConditionalComboBox2.getItems().clear();
		// The order AND, OR, NOT must stay as is, because setSerchJoin turns index 0, 1, 2 into
		// join codes 1, 0, 2 and setPrevCondition maps them back by position.
		mConditionalComboBox2.getItems().add(0, KikiApplication.Message.getMessage("MultiSearch_Select_And"));
		mConditionalComboBox2.getItems().add(1, KikiApplication.Message.getMessage("MultiSearch_Select_Or"));
		mConditionalComboBox2.getItems().add(2, KikiApplication.Message.getMessage("MultiSearch_Select_Not"));
		mConditionalComboBox2.getSelectionModel().select(0);

		/* 条件３ */
		mConditionalComboBox3.getItems().clear();
		mConditionalComboBox3.getItems().add(0, KikiApplication.Message.getMessage("MultiSearch_Select_And"));
		mConditionalComboBox3.getItems().add(1, KikiApplication.Message.getMessage("MultiSearch_Select_Or"));
		mConditionalComboBox3.getItems().add(2, KikiApplication.Message.getMessage("MultiSearch_Select_Not"));
		mConditionalComboBox3.getSelectionModel().select(0);
	}

	/**
	 * 抽出条件に追加ボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickAddConditionButton(ActionEvent event) {
		// Each tab validates its own input and all messages are merged into one list. Only when
		// none fail is a new bean built from all seven tabs. It is stored in the slot whose radio
		// is selected and replaces whatever that slot held.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAddConditionButton));
		// 入力チェック
		setErrorMsg(new ArrayList<>());
		getErrorMsg().addAll(mKeeperIncludeController.validateKeeperTab());
		getErrorMsg().addAll(mAnimal1IncludeController.validateAnimal1Tab());
		getErrorMsg().addAll(mAnimal2IncludeController.validateAnimal2Tab());
		getErrorMsg().addAll(mAnimal3IncludeController.validateAnimal3Tab());
		getErrorMsg().addAll(mPreventive1IncludeController.validatePreventive1Tab());
		getErrorMsg().addAll(mPreventive2IncludeController.validatePreventive2Tab());
		getErrorMsg().addAll(mMemoIncludeController.validateMemoTab());

		// Messages are shown as one bulleted list: with errors A and B the dialog text becomes ●A,
		// a newline, then ●B. The list is built by prefixing ● and joining the messages with a
		// newline plus ●.
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// Beanにセット
		MultiSearchBean multiSearchBean = new MultiSearchBean();
		// Scope 0 stands for the my-hospital radio and 1 for the group radio. For non-group
		// customers the pane is hidden with my-hospital selected, so their slots get 0 unless a
		// loaded slot switched the radio.
		if (mMyHospital.selectedProperty().get()) {
			// 対象：自院
			multiSearchBean.setSearchScope(0);
		} else {
			// 対象：グルーブ医療機関
			multiSearchBean.setSearchScope(1);
		}
		// Each getter hands over that tab's current input. The slot keeps these bean objects, and
		// setTabControlCondition later passes them back to the tabs when this slot's radio is
		// selected.
		multiSearchBean.setMultiSearchKeeperBean(mKeeperIncludeController.getMultiSearchKeeperBean());
		multiSearchBean.setMultiSearchAnimalBean(mAnimal1IncludeController.getMultiSearchAnimalBean());
		multiSearchBean.setMultiSearchAnimalDetailBean(mAnimal2IncludeController.getMultiSearchAnimalDetailBean());
		multiSearchBean.setMultiSearchAnimalEnviromentBean(mAnimal3IncludeController.getMultiSearchAnimalEnviromentBean());
		multiSearchBean.setMultiSearchPreventive1Bean(mPreventive1IncludeController.getMultiSearchPreventive1Bean());
		multiSearchBean.setMultiSearchPreventive2Bean(mPreventive2IncludeController.getMultiSearchPreventive2Bean());
		multiSearchBean.setMultiSearchMemoBean(mMemoIncludeController.getMultiSearchMemoBean());

		// 選択中のラジオボタンに条件を設定
		if (mConditionRadio1.isSelected()) {
			// 条件（１）
			mMultiSearchBeanArray[0] = multiSearchBean;
			// A slot whose summary comes out empty holds no condition, so it is set back to null.
			// For group customers the scope line is always written, so the slot is kept even when
			// every tab is empty.
			dispConditionText(mConditionText1, multiSearchBean);

			// 条件１がTextAreaに出力されていない場合は不要なデータを削除
			if (mConditionText1.getLength() == 0) {
				mMultiSearchBeanArray[0] = null;
			}
		} else if (mConditionRadio2.isSelected()) {
			// 条件（２）
			mMultiSearchBeanArray[1] = multiSearchBean;
			dispConditionText(mConditionText2, multiSearchBean);

			// 条件２がTextAreaに出力されていない場合は不要なデータを削除
			if (mConditionText2.getLength() == 0) {
				mMultiSearchBeanArray[1] = null;
			}
		} else if (mConditionRadio3.isSelected()) {
			// 条件（３）
			mMultiSearchBeanArray[2] = multiSearchBean;
			dispConditionText(mConditionText3, multiSearchBean);

			// 条件３がTextAreaに出力されていない場合は不要なデータを削除
			if (mConditionText3.getLength() == 0) {
				mMultiSearchBeanArray[2] = null;
			}
		}

		// 検索ボタン制御
		setSearchButtonDisable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAddConditionButton));
	}

	/**
	 * テキストエリアへ条件を設定
	 * @param textArea
	 * @param searchBean
	 */
	private void dispConditionText(TextArea textArea, MultiSearchBean searchBean) {
		// Builds the slot summary one line per filled field, in tab order: keeper, animal, detail,
		// state and insurance, vaccine, filaria and flea, memo. Each helper appends through
		// setDispText and skips fields that are empty or hold its no-value marker. For a non-group
		// customer, a bean with nothing set therefore leaves the text empty.
		StringBuffer dispText = new StringBuffer();

		// 検索対象はグループ顧客のみ表示
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// Only group customers see a target line. Scope 0 uses the my-hospital label and any
			// other scope the group label, both placed inside the radio format.
			setDispText(dispText,
					getConditionTextRadio("DmSendSearch_Label_Target",
							(searchBean.getSearchScope() == 0) ? "DmSendSearch_Label_Radio_MyHospital": "DmSendSearch_Label_Radio_GroupHospital"));
		}
		// 飼い主タブ
		setDispKeeperCondition(dispText, searchBean);
		// 動物１
		setDispAnimalCondition(dispText, searchBean);
		// 動物２
		setDispAnimalDetailCondition(dispText, searchBean);
		// 動物の状態・保険
		setDispAnimalEnvironmentCondition(dispText, searchBean);
		// 予防１
		setDispPreventive1Condition(dispText, searchBean);
		// 予防２
		setDispPreventive2Condition(dispText, searchBean);
		// メモ・病名コード
		setDispMemoCondition(dispText, searchBean);
		textArea.setText(dispText.toString());
	}

	/**
	 * 飼い主条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispKeeperCondition(StringBuffer dispText, MultiSearchBean searchBean) {
		// Text fields become partial-match lines and empty strings are skipped. isEmpty is called
		// on these getters' results directly, so they must return non-null strings.
		MultiSearchKeeperBean multiSearchKeeperBean = searchBean.getMultiSearchKeeperBean();

		// 飼い主姓
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Condition_KeeperFamilyName",
				multiSearchKeeperBean.getKeeperFamilyName());

		// 飼い主名
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Condition_KeeperFirstName",
				multiSearchKeeperBean.getKeeperFirstName());

		// 郵便番号
		if (!multiSearchKeeperBean.getPostalCodeFirst().isEmpty()) {
			// 先頭３桁
			String postalCode = multiSearchKeeperBean.getPostalCodeFirst();
			// 末尾４桁
			if (!multiSearchKeeperBean.getPostalCodeSecond().isEmpty()) {
				// The first part alone is enough for a line; the second part is added after the
				// hyphen message only when it is present. Parts 123 and 4567 give 123, the hyphen
				// and 4567, while 123 alone gives 123.
				postalCode = postalCode + KikiApplication.Message.getMessage("Common_HalfHyphen")
						+ multiSearchKeeperBean.getPostalCodeSecond();
			}
			setDispText(dispText, getConditionTextPerfectMatch("MultiSearch_Label_Condition_PostalCode", postalCode));
		}

		// 住所
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_Address", multiSearchKeeperBean.getAddress());

		// 電話番号
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_PhoneNumber",
				multiSearchKeeperBean.getPhoneNumber());

		// メールアドレス
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_EmailAddress",
				multiSearchKeeperBean.getEmailAddress());

		// DMハガキ
		if (multiSearchKeeperBean.getDmNeedPostCard() == 0) {
			// DM codes 0 and 1 produce the necessary and unnecessary lines; any other code adds no
			// line. The email flag below follows the same rule.
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Tab_DmPostCard",
					"MultiSearch_Label_Tab_Necessary"));
		} else if (multiSearchKeeperBean.getDmNeedPostCard() == 1) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Tab_DmPostCard",
					"MultiSearch_Label_Tab_Unnecessary"));
		}

		// DMメール
		if (multiSearchKeeperBean.getDmNeedEmail() == 0) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Tab_DmEmail",
					"MultiSearch_Label_Tab_Necessary"));
		} else if (multiSearchKeeperBean.getDmNeedEmail() == 1) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Tab_DmEmail",
					"MultiSearch_Label_Tab_Unnecessary"));
		}

		// 職業
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Job",
				mKeeperIncludeController.getJob(), multiSearchKeeperBean.getJob());

		// 来院理由
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_VisitReason",
				mKeeperIncludeController.getVisitReason(), multiSearchKeeperBean.getVisitReason());

		// 割引区分
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_DiscountClassification",
				mKeeperIncludeController.getDiscountClassification(), multiSearchKeeperBean.getDiscountClassification());

		// 飼っている動物
		getConditionTextComboBoxMulti(dispText, "MultiSearch_Label_Tab_KeeperType",
				mKeeperIncludeController.getKeeperTypeList(), multiSearchKeeperBean.getKeeperType());

		// 紹介者
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_Introducer",
				multiSearchKeeperBean.getIntoroducer());

		// 飼い主メモ
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_KeeperMemo",
				multiSearchKeeperBean.getKeeperMemo());

		// 主たる医療機関
		if (multiSearchKeeperBean.getPrimaryHospital() != null && !multiSearchKeeperBean.getPrimaryHospital().isEmpty()) {
			// The contract number is turned into a name through CentralizedCustomerModel. If that
			// lookup throws, the raw number is shown instead, so a failed lookup does not stop the
			// summary.
			String hospitalName = null;
			try {
				CentralizedCustomerModel ccmodel = new CentralizedCustomerModel();

				hospitalName = ccmodel.getNameByContractNo(multiSearchKeeperBean.getPrimaryHospital(), true);

			} catch (Exception e){
				// DBアクセスでエラーが発生したときは契約番号をそのまま表示
				hospitalName = multiSearchKeeperBean.getPrimaryHospital();
			}
			setDispText(dispText, getConditionTextPerfectMatch("MultiSearch_Label_KeeperPrimaryHospitalSet", hospitalName));
		}
	}

	/**
	 * 動物条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispAnimalCondition(StringBuffer dispText, MultiSearchBean searchBean) {
		// The animal tab follows the same pattern. The karte-number prefix and range get their own
		// handling below, and a null string from this bean would throw on isEmpty.
		MultiSearchAnimalBean multiSearchAnimalBean = searchBean.getMultiSearchAnimalBean();

		// カルテ番号頭部
		String prefixId = multiSearchAnimalBean.getAnimalKarteNoPrefix();
		if (!prefixId.isEmpty()) {
			String prefixName = "";
			// The prefix id is matched against the prefix combo's items by id. When nothing
			// matches, the line is still written with an empty name, using the contract-number
			// label inside the single-choice format.
			for (ComboBoxBean comboBoxBean : mAnimal1IncludeController.getAnimalKarteNoPrefix().getItems()) {
				if (prefixId.equals(comboBoxBean.getId())) {
					prefixName = comboBoxBean.getLabel();
					break;
				}
			}
			String format = KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxSingle");
			String keyName = KikiApplication.Message.getMessage("CentralizedCustomer_Label_ContractNo");

			if (dispText.length() > 0) {
				dispText.append("\n");
			}
			dispText.append(String.format(format, keyName, prefixName));
		}

		// カルテ番号先頭から
		String karteNoFirstBegin = multiSearchAnimalBean.getAnimalKarteNoFirstBegin();
		if (!karteNoFirstBegin.isEmpty()) {
			// Both range ends go through CommonUtil.numberZeroPadding with width 8 before display.
			// Each end writes its own From or To line, and only when it is filled.
			karteNoFirstBegin = CommonUtil.numberZeroPadding(8, karteNoFirstBegin);
		}
		// カルテ番号先頭まで
		String karteNoFirstEnd = multiSearchAnimalBean.getAnimalKarteNoFirstEnd();
		if (!karteNoFirstEnd.isEmpty()) {
			karteNoFirstEnd = CommonUtil.numberZeroPadding(8, karteNoFirstEnd);
		}
		getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_KarteNoBegin", karteNoFirstBegin); // 先頭から
		getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_KarteNoEnd", karteNoFirstEnd); // 先頭まで

		// 動物名
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_AnimalName",
				multiSearchAnimalBean.getAnimalName());

		// 種類
		getConditionTextComboBoxMulti(dispText, "MultiSearch_Label_Tab_Species",
				mAnimal1IncludeController.getSpeciesMasterItemList(),
				multiSearchAnimalBean.getSpecies());

		// 種別
		getConditionTextComboBoxMulti(dispText, "MultiSearch_Label_Tab_Kind",
				mAnimal1IncludeController.getKindMasterItemList(),
				multiSearchAnimalBean.getKind());

		// 毛色
		getConditionTextComboBoxMulti(dispText, "MultiSearch_Label_Tab_HairColor",
				mAnimal1IncludeController.getHairColorMasterItemList(),
				multiSearchAnimalBean.getHairColor());

		// 担当獣医師
		getConditionTextComboBoxSingleCurrentDoctor(dispText, "MultiSearch_Label_Tab_CurrentDoctor",
				mAnimal1IncludeController.getCurrentDoctor(), multiSearchAnimalBean.getCurrentDoctor());

		// 性別
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Sex",
				mAnimal1IncludeController.getSexMasterItem(), multiSearchAnimalBean.getSex());

		// 繁殖制限、繁殖制限（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_NonDescendantDate",
				multiSearchAnimalBean.getBirthControlStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_NonDescendantDate",
				multiSearchAnimalBean.getBirthControlEnd());

		// 年齢（From・To）
		getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_AnimalAge", multiSearchAnimalBean.getAnimalAgeStart());
		getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_AnimalAge", multiSearchAnimalBean.getAnimalAgeEnd());

		// 生年月日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_DateOfBirth",
				multiSearchAnimalBean.getBirthDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_DateOfBirth", multiSearchAnimalBean.getBirthDateEnd());

		// 生まれ月
		getConditionTextMonthStart(dispText, "MultiSearch_Label_Tab_BirthMonth",
				multiSearchAnimalBean.getBirthMonthStart());
		getConditionTextMonthEnd(dispText, "MultiSearch_Label_Tab_BirthMonth",
				multiSearchAnimalBean.getBirthMonthEnd());
		// A flag of 1 adds a checkbox-style line under the birth-month label that names the
		// ignore-estimate option; other values add nothing. The month bounds above skip the value
		// 9999.
		if (multiSearchAnimalBean.getNotEstimateBirthDate() == 1) {
			getConditionTextCheckBox(dispText, "MultiSearch_Label_Tab_BirthMonth",
					KikiApplication.Message.getMessage("MultiSearch_Label_Tab_IgnoreEstimate"));
		}

		// 体格
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Size",
				mAnimal1IncludeController.getSizeMasterItem(), multiSearchAnimalBean.getSize());

		// 性格
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Character",
				mAnimal1IncludeController.getCharacterMasterItem(), multiSearchAnimalBean.getCharacter());

		// 入手経路
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_ObtainRute",
				mAnimal1IncludeController.getObtainRuteMasterItem(), multiSearchAnimalBean.getObtainRute());

		// 動物タイプ
		getConditionTextComboBoxMulti(dispText, "MultiSearch_Label_Tab_AnimalType",
				mAnimal1IncludeController.getTypeList(), multiSearchAnimalBean.getAnimalType());

		// マイクロチップ番号
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_MicrochipId", multiSearchAnimalBean.getMicrochipId());

		// マイクロチップ装着日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_MicrochipDate",
				multiSearchAnimalBean.getMicrochipDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_MicrochipDate",
				multiSearchAnimalBean.getMicrochipDateEnd());

		// 主たる医療機関
		if (multiSearchAnimalBean.getPrimaryHospital() != null && !multiSearchAnimalBean.getPrimaryHospital().isEmpty()) {
			String hospitalName = null;
			try {
				CentralizedCustomerModel ccmodel = new CentralizedCustomerModel();

				hospitalName = ccmodel.getNameByContractNo(multiSearchAnimalBean.getPrimaryHospital(), true);

			} catch (Exception e){
				// DBアクセスでエラーが発生したときは契約番号をそのまま表示
				hospitalName = multiSearchAnimalBean.getPrimaryHospital();
			}
			setDispText(dispText, getConditionTextPerfectMatch("MultiSearch_Label_AnimalPrimaryHospitalSet", hospitalName));
		}
	}

	/**
	 * 動物詳細条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispAnimalDetailCondition(StringBuffer dispText, MultiSearchBean searchBean) {
		// Vitals are free-text ranges, and each end is written separately. BCS and stop reason are
		// looked up in the tab's combo items by item id.
		MultiSearchAnimalDetailBean multiSearchAnimalDetailBean = searchBean.getMultiSearchAnimalDetailBean();

		// 体重（From・To）
		getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_Somatometry_Weight",
				multiSearchAnimalDetailBean.getWeightStart());
		getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_Somatometry_Weight",
				multiSearchAnimalDetailBean.getWeightEnd());

		// 体温（From・To）
		getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_Somatometry_Temprature",
				multiSearchAnimalDetailBean.getTempratureStart());
		getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_Somatometry_Temprature",
				multiSearchAnimalDetailBean.getTempratureEnd());

		// 心拍数（From・To）
		getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_Somatometry_HeartRate",
				multiSearchAnimalDetailBean.getHeartRateStart());
		getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_Somatometry_HeartRate",
				multiSearchAnimalDetailBean.getHeartRateEnd());

		// 呼吸数（From・To）
		getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_Somatometry_BreathRate",
				multiSearchAnimalDetailBean.getBreathRateStart());
		getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_Somatometry_BreathRate",
				multiSearchAnimalDetailBean.getBreathRateEnd());

		// ＢＣＳ
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Bcs",
				mAnimal2IncludeController.getBcs(), multiSearchAnimalDetailBean.getBcs());

		// その他
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Condition_Somatometry_Other",
				multiSearchAnimalDetailBean.getSomatometryOther());

		// 前回来院日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_LastVisitDate",
				multiSearchAnimalDetailBean.getLastVisitDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_LastVisitDate",
				multiSearchAnimalDetailBean.getLastVisitDateEnd());

		// 次回来院予定日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_NextVisitDate",
				multiSearchAnimalDetailBean.getNextVisitDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_NextVisitDate",
				multiSearchAnimalDetailBean.getNextVisitDateEnd());

		// 初来院日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FirstMedicalDay",
				multiSearchAnimalDetailBean.getFirstVisitedDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FirstMedicalDay",
				multiSearchAnimalDetailBean.getFirstVisitedDateEnd());

		// 生存動物
		if (multiSearchAnimalDetailBean.getLiveAnimal() == 0) {
			// Here code 0 writes the Yes label and 1 the No label; other values add nothing. The
			// species line below uses the fixed-code overload rather than a master list.
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_LiveAnimal", "MultiSearch_Label_Condition_Yes"));
		} else if (multiSearchAnimalDetailBean.getLiveAnimal() == 1) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_LiveAnimal", "MultiSearch_Label_Condition_No"));
		}

		// 種類
		getConditionTextComboBoxMulti(dispText, "MultiSearch_Label_Tab_Species", multiSearchAnimalDetailBean.getSpecies());

		// 中止理由
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_StopReason",
				mAnimal2IncludeController.getStopReason(), multiSearchAnimalDetailBean.getStopReason());

		// カルテ停止日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_KarteStopDate",
				multiSearchAnimalDetailBean.getKarteStopDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_KarteStopDate",
				multiSearchAnimalDetailBean.getKarteStopDateEnd());

		// 死亡年月日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_DemiseDate",
				multiSearchAnimalDetailBean.getDemiseDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_DemiseDate",
				multiSearchAnimalDetailBean.getDemiseDateEnd());
	}

	/**
	 * 動物環境状態・保険条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispAnimalEnvironmentCondition(StringBuffer dispText, MultiSearchBean searchBean) {
		// Environment and daily food are single-choice lookups. Drug allergy and health history
		// below use 1 for Yes and 0 for No, the opposite mapping to the live-animal field.
		MultiSearchAnimalEnviromentBean multiSearchAnimalEnviromentBean = searchBean.getMultiSearchAnimalEnviromentBean();

		// 環境
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Environment",
				mAnimal3IncludeController.getEnvironment(), multiSearchAnimalEnviromentBean.getEnvironmentComboBox());

		// 日常の食事
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_DailyFood",
				mAnimal3IncludeController.getDailyFood(), multiSearchAnimalEnviromentBean.getDailyFoodComboBox());

		// 薬アレルギー
		if (multiSearchAnimalEnviromentBean.getDrugAbnormal() == 1) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_DrugAbnormal", "MultiSearch_Label_Condition_Yes"));
		} else if (multiSearchAnimalEnviromentBean.getDrugAbnormal() == 0) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_DrugAbnormal", "MultiSearch_Label_Condition_No"));
		}

		// 薬アレルギーの詳細
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_DrugAbnormalDetail",
				multiSearchAnimalEnviromentBean.getDrugAbnormalDisorder());

		// 既往症
		if (multiSearchAnimalEnviromentBean.getHealthHistory() == 1) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_HealthHistory", "MultiSearch_Label_Condition_Yes"));
		} else if (multiSearchAnimalEnviromentBean.getHealthHistory() == 0) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_HealthHistory", "MultiSearch_Label_Condition_No"));
		}

		// 既往症の詳細
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_HealthHistoryDetail",
				multiSearchAnimalEnviromentBean.getHealthHistoryDisorder());

		// 保険加入状況
		if (multiSearchAnimalEnviromentBean.getInsuranceStatusNone() == 0
				|| multiSearchAnimalEnviromentBean.getInsuranceStatusAnicom() == 0
				|| multiSearchAnimalEnviromentBean.getInsuranceStatusIpet() == 0
				|| multiSearchAnimalEnviromentBean.getInsuranceStatusSony() == 0) {
			// The block is entered when at least one of the four insurance flags is 0, but inside
			// it only flags equal to 1 are named, joined by commas. For example, no-insurance 0,
			// first insurer 1 and the others 0 gives only the first insurer's name. If no flag is
			// 1 the string stays empty and getConditionTextCheckBox writes nothing.
			String condition = "";
			String[] insuranceNameList = mAnimal3IncludeController.getInsuranceNameList();

			if (multiSearchAnimalEnviromentBean.getInsuranceStatusNone() == 1) {
				condition = condition + KikiApplication.Message.getMessage("MultiSearch_Label_Condition_InsuranceNon");
			}
			// アニコム
			if (multiSearchAnimalEnviromentBean.getInsuranceStatusAnicom() == 1) {
				if (!condition.isEmpty()) {
					condition = condition + ",";
				}
				// insuranceNameList is read at indexes 0, 1 and 2 for the three insurer flags in
				// this order, so the tab must supply at least three names.
				condition = condition + insuranceNameList[0];
			}
			// IPET
			if (multiSearchAnimalEnviromentBean.getInsuranceStatusIpet() == 1) {
				if (!condition.isEmpty()) {
					condition = condition + ",";
				}
				condition = condition + insuranceNameList[1];
			}
			// SONY損保
			if (multiSearchAnimalEnviromentBean.getInsuranceStatusSony() == 1) {
				if (!condition.isEmpty()) {
					condition = condition + ",";
				}
				condition = condition + insuranceNameList[2];
			}
			getConditionTextCheckBox(dispText, "MultiSearch_Label_Tab_InsuranceStatus", condition);
		}

		// 保険プラン
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_InsurancePlan",
				mAnimal3IncludeController.getInsurancePlanList(),
				multiSearchAnimalEnviromentBean.getInsurancePlanComboBox());

		// 保険証券番号
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_InsuranceSecuritiesNumber",
				multiSearchAnimalEnviromentBean.getInsuranceSecuritiesNumber());
	}

	/**
	 * 予防１条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispPreventive1Condition(StringBuffer dispText, MultiSearchBean searchBean) {
		// Vaccine, rabies and FIV, FeLV and FIP fields. Each date range end uses whichever
		// getConditionTextDate overload matches its getter's type. The vaccine name is a
		// free-input combo whose exact-match flag picks the format, and test results use the
		// single-choice lookup.
		MultiSearchPreventive1Bean multiSearchPreventive1Bean = searchBean.getMultiSearchPreventive1Bean();

		// ワクチン接種日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_VacctineDate",
				multiSearchPreventive1Bean.getVacctineDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_VacctineDate",
				multiSearchPreventive1Bean.getVacctineDateEnd());

		// 次回予定日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_NextDate",
				multiSearchPreventive1Bean.getVacctineNextVisitDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_NextDate",
				multiSearchPreventive1Bean.getVacctineNextVisitDateEnd());

		// ワクチン名
		getConditionTextComboBoxFreeInput(dispText, "MultiSearch_Label_Tab_VaccineName",
				multiSearchPreventive1Bean.getVaccineName(), multiSearchPreventive1Bean.getExactVaccineNameMatch());

		// 狂犬病
		// 項目
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Section",
				mPreventive1IncludeController.getRvSectionItem(), multiSearchPreventive1Bean.getRvSection());
		// 地区
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_Region",
				mPreventive1IncludeController.getRvRegionItem(), multiSearchPreventive1Bean.getRvRegion());

		// 接種日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_RabiesDate",
				multiSearchPreventive1Bean.getRabiesDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_RabiesDate",
				multiSearchPreventive1Bean.getRabiesDateEnd());

		// 登録年月日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_RegistDate",
				multiSearchPreventive1Bean.getRvRegistDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_RegistDate",
				multiSearchPreventive1Bean.getRvRegistDateEnd());

		// 装着マイクロチップ
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_FinishingInjection",
				multiSearchPreventive1Bean.getRvFinishingInjection());

		// 鑑札番号(前)
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_RVNumberFirst",
				multiSearchPreventive1Bean.getRvNumberFirst());

		// 鑑札番号(後)
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_RVNumberSecond",
				multiSearchPreventive1Bean.getRvNumberSecond());

		// その他
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Condition_Rabies_Other",
				multiSearchPreventive1Bean.getRvOther());

		// FIV検査日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FivInspectionDate",
				multiSearchPreventive1Bean.getFivInspectionDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FivInspectionDate",
				multiSearchPreventive1Bean.getFivInspectionDateEnd());

		// FIV結果
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Condition_FivInspection_Result",
				mPreventive1IncludeController.getFivInspectionResultItem(),
				multiSearchPreventive1Bean.getFivInspectionResult());

		// FeLV検査日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FelvInspectionDate",
				multiSearchPreventive1Bean.getFelvInspectionDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FelvInspectionDate",
				multiSearchPreventive1Bean.getFelvInspectionDateEnd());

		// FeLV結果
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Condition_FelvInspection_Result",
				mPreventive1IncludeController.getFelvInspectionResultItem(),
				multiSearchPreventive1Bean.getFelvInspectionResult());

		// FIP検査日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FipInspectionDate",
				multiSearchPreventive1Bean.getFipInspectionDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FipInspectionDate",
				multiSearchPreventive1Bean.getFipInspectionDateEnd());

		// FIP結果
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Condition_FipInspection_Result",
				mPreventive1IncludeController.getFipInspectionResultItem(),
				multiSearchPreventive1Bean.getFipInspectionResult());
	}

	/**
	 * 予防２条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispPreventive2Condition(StringBuffer dispText, MultiSearchBean searchBean) {
		// Filaria and flea fields. Effect codes 0, 1 and 9 give the effective, not-effective and
		// no-select lines, the DM wish uses 0 and 1, and any other code writes nothing.
		MultiSearchPreventive2Bean multiSearchPreventive2Bean = searchBean.getMultiSearchPreventive2Bean();

		// 検査日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FilariaInspectionDate",
				multiSearchPreventive2Bean.getFilariaInspectionDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FilariaInspectionDate",
				multiSearchPreventive2Bean.getFilariaInspectionDateEnd());

		// 項目（結果）
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_FilariaResult",
				mPreventive2IncludeController.getFilariaResultItem(), multiSearchPreventive2Bean.getFilariaResult());

		// 効果
		if (multiSearchPreventive2Bean.getFilariaEffect() == 0) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Condition_FilariaEffect",
					"MultiSearch_Label_Condition_Effective"));
		} else if (multiSearchPreventive2Bean.getFilariaEffect() == 1) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Condition_FilariaEffect",
					"MultiSearch_Label_Condition_NoEffective"));
		} else if (multiSearchPreventive2Bean.getFilariaEffect() == 9) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Condition_FilariaEffect",
					"MultiSearch_Label_Condition_NoSelect"));
		}

		// 希望
		if (multiSearchPreventive2Bean.getFilariaDM() == 0) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_FilariaDM", "MultiSearch_Label_Tab_Necessary"));
		} else if (multiSearchPreventive2Bean.getFilariaDM() == 1) {
			setDispText(dispText,
					getConditionTextRadio("MultiSearch_Label_Tab_FilariaDM", "MultiSearch_Label_Tab_Unnecessary"));
		}

		// 最終投薬日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FilariaLastPrescriptionDay",
				multiSearchPreventive2Bean.getFilariaLastPrescriptionDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FilariaLastPrescriptionDay",
				multiSearchPreventive2Bean.getFilariaLastPrescriptionDateEnd());

		// 次回来院予定日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FilariaNextVisitDay",
				multiSearchPreventive2Bean.getFilariaNextVisitDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FilariaNextVisitDay",
				multiSearchPreventive2Bean.getFilariaNextVisitDateEnd());

		// 薬品名
		getConditionTextComboBoxFreeInput(dispText, "MultiSearch_Label_Tab_FilariaMedicineName",
				multiSearchPreventive2Bean.getFilariaMedicineName(), multiSearchPreventive2Bean.getExactFilariaMedicineNameMatch());

		// 量(From)・量(To)
		if (!multiSearchPreventive2Bean.getFilariaMedicineVolumeStart().isEmpty()) {
			// The volume ends are checked for empty here as well as inside the helper, so each
			// empty end is skipped.
			getConditionTextLabelStart(dispText, "MultiSearch_Label_Tab_FilariaMedicineVolume",
					multiSearchPreventive2Bean.getFilariaMedicineVolumeStart());
		}
		if (!multiSearchPreventive2Bean.getFilariaMedicineVolumeEnd().isEmpty()) {
			getConditionTextLabelEnd(dispText, "MultiSearch_Label_Tab_FilariaMedicineVolume",
					multiSearchPreventive2Bean.getFilariaMedicineVolumeEnd());
		}

		// 単位
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Tab_FilariaMedicineUnit",
				mPreventive2IncludeController.getFilariaMedicineUnitItem(),
				multiSearchPreventive2Bean.getFilariaMedicineUnit());

		// 処方日（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_FleaPrescriptionDate",
				multiSearchPreventive2Bean.getFleaPrescriptionDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_FleaPrescriptionDate",
				multiSearchPreventive2Bean.getFleaPrescriptionDateEnd());

		// 薬品名
		getConditionTextComboBoxFreeInput(dispText, "MultiSearch_Label_Tab_FleaMedicine",
				multiSearchPreventive2Bean.getFleaMedicine(), multiSearchPreventive2Bean.getExactFleaMedicineMatch());

		// 効果
		if (multiSearchPreventive2Bean.getFleaEffect() == 0) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Condition_FleaMedicineEffect",
					"MultiSearch_Label_Condition_Effective"));
		} else if (multiSearchPreventive2Bean.getFleaEffect() == 1) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Condition_FleaMedicineEffect",
					"MultiSearch_Label_Condition_NoEffective"));
		} else if (multiSearchPreventive2Bean.getFleaEffect() == 9) {
			setDispText(dispText, getConditionTextRadio("MultiSearch_Label_Condition_FleaMedicineEffect",
					"MultiSearch_Label_Condition_NoSelect"));
		}
	}

	/**
	 * メモ・病名条件をセット
	 * @param dispText
	 * @param searchBean
	 */
	private void setDispMemoCondition(StringBuffer dispText, MultiSearchBean searchBean) {
		// The diagnosis class comes from the memo tab's combo items. The diagnosis name is looked
		// up from the master by the category diagnosisNameMedium and the condition's target
		// contract number.
		MultiSearchMemoBean multiSearchMemoBean = searchBean.getMultiSearchMemoBean();

		// 病名・３区分
		getConditionTextComboBoxSingle(dispText, "MultiSearch_Label_Condition_Diagnosis",
				mMemoIncludeController.getDiagnosisClassMasterItem(), multiSearchMemoBean.getMemoDiagnosisClass());

		// 病名
		getConditionTextComboBoxSingleFromMaster(dispText, "MultiSearch_Label_Condition_DiagnosisDetail",
				multiSearchMemoBean.getTargetContractNo(),
				multiSearchMemoBean.getMemoDiagnosisName(), "diagnosisNameMedium");

		// カルテテキスト
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_Memo_Text",
				multiSearchMemoBean.getMemoText());

		// カルテテキスト（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_Memo_Date",
				multiSearchMemoBean.getMemoDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_Memo_Date",
				multiSearchMemoBean.getMemoDateEnd());

		// 画像情報（From・To）
		getConditionTextDateStart(dispText, "MultiSearch_Label_Tab_Image_Date",
				multiSearchMemoBean.getImageDateStart());
		getConditionTextDateEnd(dispText, "MultiSearch_Label_Tab_Image_Date",
				multiSearchMemoBean.getImageDateEnd());

		// コメント
		getConditionTextPartialMatch(dispText, "MultiSearch_Label_Tab_Image_Comment",
				multiSearchMemoBean.getImageComment());
	}

	/**
	 * テキストエリア設定
	 * @param stb
	 * @param condition
	 */
	private void setDispText(StringBuffer stb, String condition) {
		// A newline is added only between entries, so no leading newline is written. Appending A
		// to an empty buffer gives A; appending B then gives A, a newline and B.
		if (stb.length() != 0) {
			stb.append("\n");
		}
		stb.append(condition);
	}

	/**
	 * 条件設定（部分一致）
	 * @param sb
	 * @param key
	 * @param value
	 */
	private void getConditionTextPartialMatch(StringBuffer sb, String key, String value) {
		// The format message receives the translated field label and the raw value. An empty value
		// writes nothing.
		if (!value.isEmpty()) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_PartialMatch"),
					KikiApplication.Message.getMessage(key), value);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（完全一致）
	 * @param key
	 * @param value
	 */
	private String getConditionTextPerfectMatch(String key, String value) {
		// Unlike the partial-match helper, this one returns the text and checks nothing, so
		// callers test for empty input before they call it.
		String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_PerfectMatch"),
				KikiApplication.Message.getMessage(key), value);
		return condition;
	}

	/**
	 * 条件設定（コンボボックス単一選択）
	 * @param sb
	 * @param key
	 * @param dataList
	 * @param index
	 */
	private void getConditionTextComboBoxSingle(StringBuffer sb, String key, ArrayList<? extends MasterItemBean> dataList,
			int index) {
		// The value 9999 writes no line. Any other id is searched in the master list, and if it is
		// not found the line still appears with an empty item name.
		if (index != 9999) {
			String selectItemName = "";
			for (MasterItemBean data : dataList) {
				if (data.getItemId() == index) {
					selectItemName = data.getLabel();
					break;
				}
			}
			String condition = String.format(
					KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxSingle"),
					KikiApplication.Message.getMessage(key), selectItemName);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（コンボボックス単一選択）
	 * @param sb
	 * @param key
	 * @param data
	 * @param index
	 */
	private void getConditionTextComboBoxSingle(StringBuffer sb, String key, ComboBox<ComboBoxBean> data,
			int index) {
		if (index != 9999) {

			// This ComboBox overload differs from the list one: a line is written only when an
			// item with that id exists, so an unknown id adds nothing.
			ObservableList<ComboBoxBean> list = data.getItems();
			for(ComboBoxBean comboBoxBean : list) {
				if (comboBoxBean.getItemId() == index) {
					String selectItemName = comboBoxBean.getLabel();
					String condition = String.format(
							KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxSingle"),
							KikiApplication.Message.getMessage(key), selectItemName);
					setDispText(sb, condition);
					break;
				}
			}
		}
	}

	/**
	 * 診断名条件設定（分類マスタから診断名マスタを使用）
	 * @param sb
	 * @param key
	 * @param targetContractNo
	 * @param index
	 * @param category
	 */
	private void getConditionTextComboBoxSingleFromMaster(StringBuffer sb,String key ,String targetContractNo ,int index ,String category) {
		if (index != 9999) {
			String selectItemName = "";
			try {
				// A failed master lookup is logged and the line is still written with an empty
				// name. The category and contract number are passed through unchanged.
				selectItemName = MasterModel.getMasterLabel(category, targetContractNo, index);

			}catch (Exception e){
				LogUtil.getInstance().AppLog
				.error(KikiApplication.Message.getMessage("Log_FailGetDiagnosisItemInfo"), e.getMessage(), e);
			}

			String condition = String.format(
					KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxSingle"),
					KikiApplication.Message.getMessage(key), selectItemName);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（担当獣医師のコンボボックス単一選択）を表示
	 * ComboBoxDataの設定方法が他のコンボボックスと違うので個別に設定
	 * @param sb
	 * @param key
	 * @param data
	 * @param staffId
	 */
	private void getConditionTextComboBoxSingleCurrentDoctor(StringBuffer sb, String key, ComboBox<ComboBoxBean> data,
			String staffId) {
		// Staff ids are strings, so both the 9999 check and the match are string comparisons
		// against ComboBoxBean.getId rather than item ids. An unknown id writes no line.
		if (!staffId.equals("9999")) {

			ObservableList<ComboBoxBean> list = data.getItems();
			for(ComboBoxBean comboBoxBean : list) {
				if (comboBoxBean.getId().equals(staffId)) {
					String selectItemName = comboBoxBean.getLabel();
					String condition = String.format(
							KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxSingle"),
							KikiApplication.Message.getMessage(key), selectItemName);
					setDispText(sb, condition);
					break;
				}
			}
		}
	}


	/**
	 * 条件設定（ラジオボタン）
	 * @param key
	 * @param valueKey
	 */
	private String getConditionTextRadio(String key, String valueKey) {
		// Both the field label and the value are message keys, translated here before formatting.
		// Callers hand the result to setDispText.
		String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_Radio"),
				KikiApplication.Message.getMessage(key), KikiApplication.Message.getMessage(valueKey));
		return condition;
	}

	/**
	 * 条件設定（コンボボックス複数選択）
	 * @param sb
	 * @param key
	 * @param dataList
	 * @param value
	 */
	private void getConditionTextComboBoxMulti(StringBuffer sb, String key, ArrayList<? extends MasterItemBean> dataList,
			String value) {
		if (!value.isEmpty()) {
			// The value is a comma-separated list of item ids, each parsed with Integer.parseInt,
			// so a non-numeric entry throws NumberFormatException out of this method. Ids without
			// a master match add no label.
			String[] items = value.split(",");
			String val = "";
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				int itemId = Integer.parseInt(item);
				for (MasterItemBean data : dataList) {
					if (data.getItemId() != itemId) {
						continue;
					}
					val = val + data.getLabel();
					// A comma follows each matched label except at the last position. For example,
					// ids 3,5 with labels X and Y give X,Y.
					if (i < items.length - 1) {
						val = val + ",";
					}
					break;
				}
			}
			String condition = String.format(
					KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxMulti"),
					KikiApplication.Message.getMessage(key), val);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（コンボボックス複数選択）
	 * @param sb
	 * @param key
	 * @param dataList
	 * @param value
	 */
	private void getConditionTextComboBoxMulti(StringBuffer sb, String key, List<ComboBoxBean> dataList,
			String value) {
		if (!value.isEmpty()) {
			String[] items = value.split(",");
			String val = "";
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				int itemId = Integer.parseInt(item);
				for (ComboBoxBean data : dataList) {
					if (data.getItemId() != itemId) {
						continue;
					}
					val = val + data.getLabel();
					if (i < items.length - 1) {
						val = val + ",";
					}
					break;
				}
			}
			String condition = String.format(
					KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxMulti"),
					KikiApplication.Message.getMessage(key), val);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（コンボボックス複数選択現行は動物種類のみ）
	 * @param sb
	 * @param key
	 * @param value
	 */
	private void getConditionTextComboBoxMulti(StringBuffer sb, String key, String value) {
		if (!value.isEmpty()) {
			String[] items = value.split(",");
			String val = "";
			for (int i = 0; i < items.length; i++) {
				int item = Integer.parseInt(items[i]);
				// Each listed item code maps to its message label; a code that is not listed adds
				// no label.
				switch (item) {
				case 10990001:
					val = val + KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalDog");
					break;
				case 10990002:
					val = val + KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalCat");
					break;
				case 10990003:
					val = val + KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalBird");
					break;
				case 10990004:
					val = val + KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalFerret");
					break;
				case 10990005:
					val = val + KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalRabbit");
					break;
				case 10999999:
					val = val + KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalOther");
					break;
				default:
					break;
				}
				// The comma step runs for every position except the last, whether or not the code
				// matched in the switch above.
				if (i < items.length - 1) {
					val = val + ",";
				}
			}
			String condition = String.format(
					KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxMulti"),
					KikiApplication.Message.getMessage(key), val);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（コンボボックス自由入力）
	 * @param sb
	 * @param key
	 * @param value
	 * @param exactMatch
	 */
	private void getConditionTextComboBoxFreeInput(StringBuffer sb, String key, String value, int exactMatch) {
		if (!value.isEmpty()) {
			String condition = "";
			// An exact-match flag of 1 uses the single-choice format, so the line reads like a
			// picked item. Any other value uses the free-input format.
			if (exactMatch == 1) {
				//完全一致を指定
				condition =
						String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxSingle"),
								KikiApplication.Message.getMessage(key), value);
			} else {
				//部分一致を指定
				condition = String.format(
						KikiApplication.Message.getMessage("MultiSearch_Label_Condition_ComboBoxFree"),
						KikiApplication.Message.getMessage(key), value);
			}
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（開始月）
	 * @param sb
	 * @param key
	 * @param date
	 */
	private void getConditionTextMonthStart(StringBuffer sb, String key, int date) {
		// Months are ints. The value 9999 writes no line, and any other value is shown as its
		// decimal text.
		if (date != 9999) {
			String condition = String.format(
					KikiApplication.Message.getMessage("MultiSearch_Label_Condition_MonthStart"),
					KikiApplication.Message.getMessage(key), String.valueOf(date));
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（終了月）
	 * @param sb
	 * @param key
	 * @param date
	 */
	private void getConditionTextMonthEnd(StringBuffer sb, String key, int date) {
		if (date != 9999) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_MonthEnd"),
					KikiApplication.Message.getMessage(key), String.valueOf(date));
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（開始日）
	 * @param sb
	 * @param key
	 * @param date
	 */
	private void getConditionTextDateStart(StringBuffer sb, String key, Date date) {
		if (date != null) {
			// Both the date pattern and the locale come from the message resources. A null date
			// writes nothing.
			String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_DateStart"),
					KikiApplication.Message.getMessage(key),
					new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(date));
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（終了日）
	 * @param sb
	 * @param key
	 * @param date
	 */
	private void getConditionTextDateEnd(StringBuffer sb, String key, Date date) {
		if (date != null) {
			String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_DateEnd"),
					KikiApplication.Message.getMessage(key),
					new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(date));
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（開始日）
	 * @param sb
	 * @param key
	 * @param date
	 */
	private void getConditionTextDateStart(StringBuffer sb, String key, String date) {
		// String dates are shown as stored, without reformatting. An empty string writes nothing.
		if (!date.isEmpty()) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_DateStart"),
					KikiApplication.Message.getMessage(key), date);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（終了日）
	 * @param sb
	 * @param key
	 * @param date
	 */
	private void getConditionTextDateEnd(StringBuffer sb, String key, String date) {
		if (!date.isEmpty()) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_DateEnd"),
					KikiApplication.Message.getMessage(key), date);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（From）
	 * @param sb
	 * @param key
	 * @param value
	 */
	private void getConditionTextLabelStart(StringBuffer sb, String key, String value) {
		// From and To are separate lines, so a range with only one end filled shows a single line.
		// The To helper below works the same way.
		if (!value.isEmpty()) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_TextStart"),
					KikiApplication.Message.getMessage(key), value);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（To）
	 * @param sb
	 * @param key
	 * @param value
	 */
	private void getConditionTextLabelEnd(StringBuffer sb, String key, String value) {
		if (!value.isEmpty()) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_TextEnd"),
					KikiApplication.Message.getMessage(key), value);
			setDispText(sb, condition);
		}
	}

	/**
	 * 条件設定（チェックボックス）
	 * @param sb
	 * @param key
	 * @param value
	 */
	private void getConditionTextCheckBox(StringBuffer sb, String key, String value) {
		// Used for multi-value checkbox conditions such as insurance status. An empty joined value
		// writes nothing.
		if (!value.isEmpty()) {
			String condition = String.format(KikiApplication.Message.getMessage("MultiSearch_Label_Condition_CheckBox"),
					KikiApplication.Message.getMessage(key), value);
			setDispText(sb, condition);
		}
	}

	/**
	 * 抽出条件ラジオボタン
	 * @param event
	 */
	@FXML
	void onClickConditionRadio(ActionEvent event) {
		// The selected radio is worked out only to name it in the audit log. If neither of the
		// first two radios is selected, it falls through to condition 3.
		RadioButton selectedRadio = null;
		if (mConditionRadio1.isSelected()) {
			selectedRadio = mConditionRadio1;
		} else if (mConditionRadio2.isSelected()) {
			selectedRadio = mConditionRadio2;
		} else {
			selectedRadio = mConditionRadio3;
		}

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, selectedRadio));

		// 設定されている抽出条件を各タブに設定
		setTabControlCondition();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, selectedRadio));
	}

	/**
	 * 設定されている抽出条件を、各タブに設定する。
	 */
	void setTabControlCondition() {

		// 現在選択されているラジオボタンに応じて、MultiSearchBeanを選択

		MultiSearchBean multiSearchBean = null;

		// Shows the selected radio's slot in the tabs so that the user edits that slot's input.
		// When neither of the first two radios is selected, slot 3 is used.
		if (mConditionRadio1.isSelected()) {
			// 条件（１）
			multiSearchBean = mMultiSearchBeanArray[0];
		} else if (mConditionRadio2.isSelected()) {
			// 条件（２）
			multiSearchBean = mMultiSearchBeanArray[1];
		} else {
			// 条件（３）
			multiSearchBean = mMultiSearchBeanArray[2];
		}

		// MultiSearchBeanに応じて、設定処理を呼び出し
		if (multiSearchBean == null) {
			// An empty slot clears every tab through setCondition(null) but leaves the scope
			// radios as they are.
			mKeeperIncludeController.setCondition(null);
			mAnimal1IncludeController.setCondition(null);
			mAnimal2IncludeController.setCondition(null);
			mAnimal3IncludeController.setCondition(null);
			mPreventive1IncludeController.setCondition(null);
			mPreventive2IncludeController.setCondition(null);
			mMemoIncludeController.setCondition(null);
		} else {
			// Only a filled slot moves the scope radios: scope 0 selects my-hospital and any other
			// value selects the group radio.
			if (multiSearchBean.getSearchScope() == 0) {
				//自院
				mMyHospital.setSelected(true);
			}else {
				//グループ医療機関
				mGroupHospital.setSelected(true);
			}
			mKeeperIncludeController.setCondition(multiSearchBean.getMultiSearchKeeperBean());
			mAnimal1IncludeController.setCondition(multiSearchBean.getMultiSearchAnimalBean());
			mAnimal2IncludeController.setCondition(multiSearchBean.getMultiSearchAnimalDetailBean());
			mAnimal3IncludeController.setCondition(multiSearchBean.getMultiSearchAnimalEnviromentBean());
			mPreventive1IncludeController.setCondition(multiSearchBean.getMultiSearchPreventive1Bean());
			mPreventive2IncludeController.setCondition(multiSearchBean.getMultiSearchPreventive2Bean());
			mMemoIncludeController.setCondition(multiSearchBean.getMultiSearchMemoBean());
		}
	}

	/**
	 * クリアボタン(条件１)にボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickClearButton1(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mClearButton1));

		// 抽出条件１をクリア
		mMultiSearchBeanArray[0] = null;
		// The slot is set to null, its text emptied and its connective reset to item 0, which is
		// blank for condition 1 and AND for the others.
		mConditionText1.clear();
		mConditionalComboBox1.getSelectionModel().select(0);

		// 抽出条件として設定する場合に備え、選択されている各タブもクリア
		if (mConditionRadio1.isSelected()) {
			// The tabs are reset only when this slot is the one being edited; clearing another
			// slot leaves the tab input alone. The same holds for clear buttons 2 and 3 below.
			setTabControlCondition();
		}

		// 検索ボタン制御
		setSearchButtonDisable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClearButton1));
	}

	/**
	 * クリアボタン(条件２)にボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickClearButton2(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mClearButton2));

		// 抽出条件２をクリア
		mMultiSearchBeanArray[1] = null;
		mConditionText2.clear();
		mConditionalComboBox2.getSelectionModel().select(0);

		// 抽出条件として設定する場合に備え、選択されている各タブもクリア
		if (mConditionRadio2.isSelected()) {
			setTabControlCondition();
		}

		// 検索ボタン制御
		setSearchButtonDisable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClearButton2));
	}

	/**
	 * クリアボタン(条件３)にボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickClearButton3(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mClearButton3));

		// 抽出条件３をクリア
		mMultiSearchBeanArray[2] = null;
		mConditionText3.clear();
		mConditionalComboBox3.getSelectionModel().select(0);

		// 抽出条件として設定する場合に備え、選択されている各タブもクリア
		if (mConditionRadio3.isSelected()) {
			setTabControlCondition();
		}

		// 検索ボタン制御
		setSearchButtonDisable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClearButton3));
	}

	/**
	 * 戻るボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickReturnButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mReturnButton));

		// メインメニュー画面をshowする
		MainMenuView view = new MainMenuView();
		// Opens the main menu view. Nothing from this screen is written to the shift bean before
		// leaving.
		view.showMainMenu();

		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * 検索ボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickSearchButton(ActionEvent event) {
		// Join codes are copied from the connective boxes into the slots first, so the array
		// handed to the shift bean carries them. Then search mode 3, the slots, karte flags,
		// selected name, radio and tab are stored before AnimalSearchResultView is shown.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton));

		//条件設定オブジェクトにSetJoinをセットする
		setSerchJoin();

		// 条件設定画面 - SHIFTデータ設定
		ShiftDisplayBean shift = KikiApplication.LoginUser.getShiftDisplayBean();

		// 動物検索(マルチ)
		shift.setSearchMode(3);
		// 検索条件データをSHIFTデータに設定
		shift.setMultiSearchCondition(mMultiSearchBeanArray);
		// カルテ稼働中/停止中チェックボックス
		boolean[] multiSearchSelectedmKarteStatus = new boolean[2];
		// Index 0 holds the karte-active box and index 1 the stopped box, the layout that
		// setPrevCondition reads back.
		multiSearchSelectedmKarteStatus[0] = mKarteActive.isSelected();
		multiSearchSelectedmKarteStatus[1] = mKarteStop.isSelected();
		shift.setMultiSearchSelectedmKarteStatus(multiSearchSelectedmKarteStatus);

		// 選択している検索条件名を保存
		shift.setMultiSearchSelectedCondition(mConditionSelectBox.getValue());

		// ラジオボタンの選択を設定
		if (mConditionRadio2.isSelected()) {
			shift.setMultiSearchSelectedRadio(RADIOBUTTON_INDEX_CONDITION_2);
		} else if (mConditionRadio3.isSelected()) {
			shift.setMultiSearchSelectedRadio(RADIOBUTTON_INDEX_CONDITION_3);
		} else {
			shift.setMultiSearchSelectedRadio(RADIOBUTTON_INDEX_CONDITION_1);
		}

		// 選択中のタブを設定
		if (mAnimal1Tab.isSelected()) {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_ANIMAL1);
		} else if (mAnimal2Tab.isSelected()) {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_ANIMAL2);
		} else if (mAnimal3Tab.isSelected()) {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_ANIMAL3);
		} else if (mPreventive1Tab.isSelected()) {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_PREVENTIVE1);
		} else if (mPreventive2Tab.isSelected()) {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_PREVENTIVE2);
		} else if (mMemoTab.isSelected()) {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_MEMO);
		} else {
			shift.setMultiSearchSelectedTabIndex(TAB_INDEX_KEEPER);
		}

		// 動物検索を起動
		AnimalSearchResultView view = new AnimalSearchResultView();
		// All shift fields above are set before the result view is created and shown.
		view.showAnimalSearch();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));
	}

	/**
	 * 条件設定オブジェクトにSetJoinをセットする。
	 */
	void setSerchJoin(){
		// Only filled slots get a join code, read from their connective box's selected index.
		// Condition 1 maps item 0 to 0 and item 1 to 3; conditions 2 and 3 map items 0, 1, 2 to 1,
		// 0, 2. For example, OR picked for condition 2 stores 0, which setPrevCondition turns back
		// into item 1.
		if (mMultiSearchBeanArray[0] != null) {
			int idx = mConditionalComboBox1.getSelectionModel().getSelectedIndex();
			if (idx == 0) {
				mMultiSearchBeanArray[0].setSearchJoin(0);	//セットの指定なし
			}else {
				mMultiSearchBeanArray[0].setSearchJoin(3);
			}
		}

		if (mMultiSearchBeanArray[1] != null) {
			int idx = mConditionalComboBox2.getSelectionModel().getSelectedIndex();
			if (idx == 0) {
				mMultiSearchBeanArray[1].setSearchJoin(1);	//AND
			} else if (idx == 1) {
				mMultiSearchBeanArray[1].setSearchJoin(0);	//OR
			}else {
				mMultiSearchBeanArray[1].setSearchJoin(2);	//NOT
			}
		}

		// Condition 3 uses the same table as condition 2. An index of -1 from a box with nothing
		// selected falls into the last branch and stores 2.
		if (mMultiSearchBeanArray[2] != null) {
			int idx = mConditionalComboBox3.getSelectionModel().getSelectedIndex();
			if (idx == 0) {
				mMultiSearchBeanArray[2].setSearchJoin(1);	//AND
			} else if (idx == 1) {
				mMultiSearchBeanArray[2].setSearchJoin(0);	//OR
			}else {
				mMultiSearchBeanArray[2].setSearchJoin(2);	//NOT
			}
		}
	}

/*----------------- 保存処理 -------------------*/
	/**
	 * ConditionSaveAction 検索条件セーブアクション
	 */
	class ConditionSaveAction implements EventHandler<ActionEvent> {
		/**
		 * Holds what to do when the save dialog confirms: action 0 registers the criteria bean as
		 * a new row, and any other value updates an existing one.
		 */
		private int mAction;
		private MultiSearchCriteriaBean mMultiSearchCriteriaBean;

		ConditionSaveAction(int action, MultiSearchCriteriaBean multiSearchCriteriaBean) {
			mAction = action;
			mMultiSearchCriteriaBean = multiSearchCriteriaBean;
		}

		@Override
		public void handle(ActionEvent event) {

			// The shared mDialogStage is closed and cleared before the database work, so that
			// dialog is gone whether the save succeeds or fails.
			if (mDialogStage != null) {
				mDialogStage.close();
				mDialogStage = null;
			}

			try {
				// 検索条件保存
				MultiSearchCriteriaModel model = new MultiSearchCriteriaModel();
				if (mAction == 0) {
					model.registToDB(mMultiSearchCriteriaBean);
				} else {
					model.updateToDB(mMultiSearchCriteriaBean);
				}
				// トランザクション 確定
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				//検索条件名の情報再作成して、そのあとセットするフィールドを決定する。
				String newCondition = mConditionSelectBox.getValue();
				// After the commit, the list is rebuilt from the database and the box's current
				// value is reselected. Because the listener is detached during the rebuild, the
				// slots on screen stay as they are.
				setSearchCriteria(newCondition);

			} catch (Exception e) {
				LogUtil.getInstance().AppLog
						.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);

				// トランザクション ロールバック
				try {
					// On failure the connection is rolled back, and a rollback failure is only
					// logged. showErrorDialog then asks for the popups to close, and the return
					// skips the saved-message dialog.
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException e1) {
					LogUtil.getInstance().AppLog
							.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
				}
				showErrorDialog("Error_Fail_Regist_MultiSearchCondition");
				return;
			}

			// 確認ダイアログ生成
			Stage dialogStage = new Stage();

			// イベントハンドラの設定
			EventHandler<ActionEvent> action = null;
			// The completion dialog's only action is to close itself.
			action = new EventHandler<ActionEvent>() {
				public void handle(ActionEvent closeEvent) {
					dialogStage.close();
				}
			};

			// 完了ダイアログ表示
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage("MultiSearch_ActionMessage_Saved"), action, null, true);

			return;
		}
	}

	/**
	 * 条件保存ボタン押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickConditionSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mConditionSaveButton));

		// 条件保存
		// コンボボックスにデータが選択されていたら上書き確認ダイアログ
		// データが無ければ、名前入力ダイアログを表示
		int selectIndex = mConditionSelectBox.getSelectionModel().getSelectedIndex();
		// Index 0 is the blank placeholder and -1 means nothing is selected, so only indexes 1 and
		// above count as an existing saved name that may be overwritten. Otherwise the name input
		// dialog is opened and given this controller.
		if (selectIndex >= 1) {
			dispUpdateDialog();
		} else {
			// ダイアログの設定
			Stage dialogStage = new Stage();
			DialogManager.textInputDialog("mainStage", dialogStage, this);
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mConditionSaveButton));
	}

	/**
	 * 保存処理からの復帰メソッド
	 * @param inputStr
	 * @throws Exception
	 */
	protected void setComboBoxValue(String inputStr) throws Exception {
		// リスト設定
		setSearchCriteria(inputStr);
	}

	/**
	 * 同名の検索条件が存在するか確認
	 * @param inputStr
	 * @return
	 */
	protected boolean checkConditionName(String inputStr) {
		// Compares against every listed name, the blank placeholder included, so an empty string
		// counts as existing. The list reflects the last setSearchCriteria call, not the current
		// database contents.
		for (String[] data : mMultiSearchCriteriaList) {
			if (data[1].equals(inputStr)) {
				return true;	//同名の検索条件あり
			}
		}
		return false;
	}

	/**
	 * 同名の検索条件存在時、 上書き確認ダイアログ表示
	 */
	protected void dispUpdateDialog() {

		// ダイアログの設定
		Stage stg = new Stage();
		// cont lets the rename handler below pass this controller to the input dialog, because
		// this inside an anonymous class refers to the handler.
		MultiSearchController cont = this;

		//表示メッセージ
		String dialogMsg = KikiApplication.Message.formatMessage("Common_ConfirmOverwrite2", mConditionSelectBox.getValue() );

		// イベントハンドラ
		/*  キャンセルボタン処理 */
		EventHandler<ActionEvent> mCancelSelectAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				stg.close();
			}
		};
		/*  上書きボタン処理 */
		EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				try {
					//情報再作成作業
					MultiSearchCriteriaBean multiSearchCriteriaBean = getMultiSearchCriteriaBean();
					// The overwrite builds a fresh bean from the current screen. It then copies
					// id, creation time and creator from the stored row with the same name, so
					// updateToDB targets that row and keeps its creation data.
					MultiSearchCriteriaBean bean = getCriteriaByCriteriaName(mConditionSelectBox.getValue());
					//再作成した情報に、既存データのIDをセットして、DBのデータ更新するSQL文作成
					multiSearchCriteriaBean.setId( bean.getId() );
					multiSearchCriteriaBean.setCreatedAt( bean.getCreatedAt() );
					multiSearchCriteriaBean.setCreatedBy( bean.getCreatedBy() );

					// 検索条件保存
					MultiSearchCriteriaModel model = new MultiSearchCriteriaModel();
					model.updateToDB(multiSearchCriteriaBean);
					// トランザクション 確定
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					// 確認ダイアログを閉じる
					stg.close();

					// 確認ダイアログ生成
					Stage dialogStage = new Stage();

					// イベントハンドラの設定
					EventHandler<ActionEvent> action = null;
					action = new EventHandler<ActionEvent>() {
						public void handle(ActionEvent closeEvent) {
							dialogStage.close();
						}
					};

					// 完了ダイアログ表示
					confirmDialog("mainStage", dialogStage,
							KikiApplication.Message.getMessage("MultiSearch_ActionMessage_Saved"), action, null, true);

					return;
				} catch (Exception e) {
					LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);

					// DB処理 異常終了
					showErrorDialog("Error_Fail_Regist_MultiSearchCondition");

					// トランザクション ロールバック
					try {
						// Here the error dialog is opened before the rollback, and a rollback
						// failure is only logged. The overwrite dialog stays open, because stg is
						// closed only on the success path.
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException e1) {
						// ログ出力のみで処理続行
						LogUtil.getInstance().AppLog
								.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
					}
				}
			}
		};
		/*  別名ボタン処理 */
		EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// 現在のダイアログを閉じる
				stg.close();

				// ダイアログの設定
				Stage dialogStage = new Stage();
				// Save under another name: the overwrite dialog closes and the same name input
				// dialog used for a new save opens.
				DialogManager.textInputDialog("mainStage", dialogStage, cont);
			}
		};

		// ダイアログの設定
		DialogManager.choiceDialog("mainStage", stg, dialogMsg,
				KikiApplication.Message.getMessage("Common_Cancel"),
				KikiApplication.Message.getMessage("MultiSearch_ButtonLabel_OverWrite"),
				KikiApplication.Message.getMessage("MultiSearch_ButtonLabel_OtherName"),
				mCancelSelectAction, mLeftSelectAction, mRightSelectAction, null);

	}

	/**
	 * 保存オブジェクト生成
	 *
	 * @return
	 */
	protected MultiSearchCriteriaBean getMultiSearchCriteriaBean() {
		//条件設定オブジェクトにSetJoinをセットする
		setSerchJoin();

		// DBに保存するBeanオブジェクトを作成
		MultiSearchCriteriaBean bean = new MultiSearchCriteriaBean();

		// 名前
		bean.setSearchCriteriaName(mConditionSelectBox.getValue());

		// 条件
		if (mMultiSearchBeanArray[0] != null) {
			// setSerchJoin runs first so that the stored JSON carries the current connectives.
			// Empty slots leave their criteria column unset, which the selection listener reads
			// back as an empty slot; filled slots are stored as JSON text through toJSON.
			bean.setCriteria1(mMultiSearchBeanArray[0].toJSON().toJSONString());
		}
		if (mMultiSearchBeanArray[1] != null) {
			bean.setCriteria2(mMultiSearchBeanArray[1].toJSON().toJSONString());
		}
		if (mMultiSearchBeanArray[2] != null) {
			bean.setCriteria3(mMultiSearchBeanArray[2].toJSON().toJSONString());
		}
		// チェックボックス 稼働中
		if (mKarteActive.isSelected()) {
			// The karte boxes are stored as 1 or 0, the values the selection listener compares
			// against 1 when loading.
			bean.setKarteEnableFlag(1);
		} else {
			bean.setKarteEnableFlag(0);
		}
		// チェックボックス 停止中
		if (mKarteStop.isSelected()) {
			bean.setKarteDisableFlag(1);
		} else {
			bean.setKarteDisableFlag(0);
		}
		return bean;
	}

	/**
	 * DBから指定した検索条件名の情報を取得する。
	 */
	private MultiSearchCriteriaBean getCriteriaByCriteriaName(String searchCriteriaName ) throws Exception {
		// Unlike the other model instances in this class, this one is built with the login auth
		// info. The row is looked up by its criteria name.
		MultiSearchCriteriaModel model = new MultiSearchCriteriaModel(KikiApplication.getAuthInfo());
		return model.getDBDataCriteriaName(searchCriteriaName);
	}

	/* ----------削除ボタン処理--------------*/
	/**
	 * 条件削除ボタン押下時のイベント
	 * @param event
	 * @throws Exception
	 */
	@FXML
	void onClickConditionDeleteButton(ActionEvent event) throws Exception {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mConditionDeleteButton));

		// 削除確認ダイアログ
		Stage dialogStage = new Stage();

		// イベントハンドラの設定
		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				// Runs only when the user confirms. The dialog is closed first, the row is marked
				// with delete flag 1 and deleted by id, and the commit happens only when a row was
				// found.
				dialogStage.close();
				try {
					MultiSearchCriteriaBean bean = getCriteriaByCriteriaName(mConditionSelectBox.getValue());
					if (bean != null ) {
						bean.setDeleteFlag(1);
						// 検索条件を削除
						MultiSearchCriteriaModel model = new MultiSearchCriteriaModel();
						// Afterwards setSearchCriteria(null) rebuilds the list with no name
						// selected. The listener is detached meanwhile, so the slots already
						// loaded remain on screen.
						model.deleteToDB(bean.getId());
						// トランザクション 確定
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					}
					// 検索条件名コンボボックスを再設定
					setSearchCriteria(null);

				}catch(Exception e) {
					LogUtil.getInstance().AppLog
					.error(
							KikiApplication.Message.getMessage("Log_FailDeleteInspectionReference"), e.getMessage(), e);

					// DB処理 異常終了
					showErrorDialog("Error_Fail_Delete_MultiSearchCondition");
				}
				// The END audit line is written inside the confirm handler, so it appears only
				// after the user confirms, whether or not the delete succeeded.
				LogUtil.getInstance().AuditLog.info("[END]",
						LogUtil.getActionName(mTitle, mConditionDeleteButton));
			}
		};

		//削除確認ダイアログを表示
		DialogManager.confirmDialog("mainStage",
					dialogStage,
					KikiApplication.Message.getMessage("MultiSearch_DeleteConfirm"),
					okAction,
					null);
	}

	/**
	 * カルテ稼働中のみチェックを押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickKarteActiveCheckBox(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mKarteActive));

		// 検索ボタン制御
		setSearchButtonDisable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mKarteActive));
	}

	/**
	 * カルテ停止中のみチェックを押下時のイベント
	 * @param event
	 */
	@FXML
	void onClickKarteStopCheckBox(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mKarteStop));

		// 検索ボタン制御
		setSearchButtonDisable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mKarteStop));
	}

	/**
	 * 検索ボタン/条件保存ボタン制御
	 */
	private void setSearchButtonDisable() {
		// ボタンの有効化
		mSearchButton.setDisable(false);
		// Both buttons start enabled and are disabled by the checks below. This method never
		// enables the delete button; that happens in the selection listener and in
		// setSearchCriteria.
		mConditionSaveButton.setDisable(false);

		//削除ボタン制御
		if(mConditionSelectBox.getSelectionModel().getSelectedIndex() == 0) {
			// Index 0 is the blank placeholder, which has no stored row to delete.
			mConditionDeleteButton.setDisable(true);
		}

		// 条件１が未入力かつ条件２が未入力かつ条件３が未入力
		if (mConditionText1.getText().isEmpty() && mConditionText2.getText().isEmpty() && mConditionText3.getText().isEmpty()) {
			// Search and save need at least one non-empty slot summary and at least one karte box
			// checked. For example, text in condition 2 with both boxes unchecked still leaves
			// both buttons disabled.
			mSearchButton.setDisable(true);
			mConditionSaveButton.setDisable(true);
			return;
		}

		// カルテ稼働中/停止中のいずれにもチェックが入っていない
		if(!mKarteActive.isSelected() && !mKarteStop.isSelected()) {
			mSearchButton.setDisable(true);
			mConditionSaveButton.setDisable(true);
			return;
		}
	}

	/**
	 * 抽出条件ラジオボタンのフォーカス取得時の選択と方向キー操作の設定
	 */
	private void setFocusComponent() {
		// Arrow keys move focus around the three radios in a ring: from 1, up goes to 3 and down
		// goes to 2, and from 3, down goes back to 1.
		mConditionRadio1.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
	        public void handle(KeyEvent keyEvent) {
				setRadioButtonKeyPressEvent(keyEvent , mConditionRadio3 ,mConditionRadio2);
			}
		});

		mConditionRadio1.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
	                Boolean oldValue, Boolean newValue) {

				// Gaining focus selects the radio if it is not already selected. fire() selects
				// it, and onClickConditionRadio then loads its slot into the tabs, so moving onto
				// a radio with Tab or the arrow keys switches the slot being edited.
				if(newValue && !mConditionRadio1.isSelected()) {
					mConditionRadio1.fire();
					onClickConditionRadio(null);
				}
			}
		});

		mConditionRadio2.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
	        public void handle(KeyEvent keyEvent) {
				setRadioButtonKeyPressEvent(keyEvent , mConditionRadio1 ,mConditionRadio3);
			}
		});

		mConditionRadio2.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
	                Boolean oldValue, Boolean newValue) {

				if(newValue && !mConditionRadio2.isSelected()) {
					mConditionRadio2.fire();
					onClickConditionRadio(null);
				}
			}
		});

		mConditionRadio3.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
	        public void handle(KeyEvent keyEvent) {
				setRadioButtonKeyPressEvent(keyEvent , mConditionRadio2 ,mConditionRadio1);
			}
		});

		mConditionRadio3.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
	                Boolean oldValue, Boolean newValue) {

				if(newValue && !mConditionRadio3.isSelected()) {
					mConditionRadio3.fire();
					onClickConditionRadio(null);
				}
			}
		});

	}

	/**
	 * ラジオボタンKeyPressEvent設定
	 * @param keyEvent キーイベント
	 * @param up 左・上方向キー押下時にフォーカスを移す対象
	 * @param down 右・下方向キー押下時にフォーカスを移す対象
	 */
	private void setRadioButtonKeyPressEvent(KeyEvent keyEvent , RadioButton up , RadioButton down) {
		switch(keyEvent.getCode()) {
		//左・上ボタン押下時
		case LEFT:
		case UP:
			// The key is consumed before focus moves, so the radio's own arrow-key handling does
			// not act on it as well.
			keyEvent.consume();
			up.requestFocus();
			break;
		//右・下ボタン押下時
		case RIGHT:
		case DOWN:
			keyEvent.consume();
			down.requestFocus();
			break;
		default:
			break;
		}
	}

}
