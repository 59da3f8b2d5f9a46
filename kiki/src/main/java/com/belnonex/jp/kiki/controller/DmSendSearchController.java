/*
 * Drives a JavaFX screen that collects search conditions for mail or push-notification targets and
 * hands them to a result screen. During initialization it fills the property combos, prefix combos
 * and species checkboxes, sets up two pop-up calendars, and hides controls according to the
 * display mode and the centralized-group setting. It then fills the controls either from a
 * condition bean saved in the login user's shift display bean or from the screen's own defaults.
 * On search it validates the input in two passes and builds a DmSendSearchConditionBean from the
 * selected tab, the animal conditions and the keeper conditions. It stores that bean in the shift
 * display bean and opens the result view that matches mDispId. The all-send button loads every
 * push-notification target, sorts the targets by karte number and opens a modal registration
 * pop-up.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.DmSendSearchModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.DmSendSearchResultView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.PushNotificationPastHistoryView;
import com.belnonex.jp.kiki.view.PushNotificationRegistView;
import com.belnonex.jp.kiki.view.PushNotificationSearchResultView;

import java.net.URL;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
* <p>DMお知らせ送信先検索画面のコントローラ</p>
*/
public class DmSendSearchController extends KikiBaseController implements Initializable {
	/**
	 * AnchorPane
	 */
	@FXML
	protected AnchorPane mTopPane;

	/**
	 * ScrollPane
	 */
	@FXML
	private ScrollPane mScrollPane;

	/**
	 * ３年前
	 */
	private static final int BEFORE_THREE_YEAR = -3;

	/**
	 * ５年前
	 */
	private static final int BEFORE_FIVE_YEAR = -5;

	/**
	 * BorderPane
	 */
	@FXML
	private BorderPane mBorderPane;

	/**
	 * 自病院·グループ病院[自病院]ラジオ
	 */
	@FXML
	private RadioButton mMyHospital;

	/**
	 * 自病院·グループ病院[グループ病院]ラジオ
	 */
	@FXML
	private RadioButton mGroupHospital;

	/**
	 * タブフォルダ
	 */
	@FXML
	private TabPane mTabPane;

    /**
    * タブ【ワクチン】
    */
    @FXML
	private Tab mVaccineTab;

    /**
     * includeタグのコントローラ【ワクチン】
     */
    @FXML
    private DmSendSearchTabVaccineController mVaccineIncludeController;

    /**
    * タブ【フィラリア】
    */
    @FXML
	private Tab mFilariaTab;

    /**
     * includeタグのコントローラ【フィラリア】
     */
    @FXML
    private DmSendSearchTabFilariaController mFilariaIncludeController;

    /**
    * タブ【狂犬病】
    */
    @FXML
	private Tab mRabiesTab;

    /**
     * includeタグのコントローラ【狂犬病】
     */
    @FXML
    private DmSendSearchTabRabiesController mRabiesIncludeController;

    /**
    * タブ【その他】
    */
    @FXML
	private Tab mGeneralTab;

    /**
     * includeタグのコントローラ【その他】
     */
    @FXML
    private DmSendSearchTabGeneralController mGeneralIncludeController;

	/**
	 * 絞り込み条件詳細 動物条件
	 */
	@FXML
	private TitledPane mAnimalTitledPane;

	/**
	 * カルテ番号前方一致
	 */
	@FXML
	private HBox mKarteNoMatchHbox;

	/**
	 * カルテ番号前方一致ハイフン
	 */
	@FXML
	private Label mKarteNoMatchHyphenLabel;

    /**
     * カルテ番号前方一致 プレフィックス区分
     */
    @FXML
    private ComboBox<ComboBoxBean> mKarteNoMatchPrefix;

	/**
	 * 動物条件 カルテNO1Text
	 */
	@FXML
	private TextField mAnimalKarteNoFirst;
	/**
	 * 動物条件 カルテNO2Text
	 */
	@FXML
	private TextField mAnimalKarteNoSecond;

	/**
	 * カルテ番号
	 */
	@FXML
	private HBox mAnimalSearchHbox;

	/**
	 * カルテ番号 ハイフン
	 */
	@FXML
	private Label mKarteNoPrefixHyphenLabel;

    /**
     * カルテ番号(プレフィックス区分)コンボボックス
     */
    @FXML
    private ComboBox<ComboBoxBean> mKarteNoPrefix;

	/**
	 * 動物条件 カルテNO1
	 */
	@FXML
	private TextField mKarteNoFirst;
	/**
	 * 動物条件 カルテNO2
	 */
	@FXML
	private TextField mKarteNoSecond;

	/**
	 * 科・種
	 */
	@FXML
	private VBox mHospitalClassBox;

	/**
	 * 絞り込み条件詳細 最終来院日「From」Text
	 */
	@Validate(required = false,
			 validator = ControlValidator.DATE,
             labelKey = "DmSendSearch_Label_LastVisitDateStart")
	@FXML
	private TextField mLastDateStart;

	/**
	 * 絞り込み条件詳細 最終来院日「From」日付入力補助カレンダー
	 */
	@FXML
	private Pane mLastDateStartCalendarPane;
	/** 絞り込み条件詳細 最終来院日「From」日付入力補助カレンダー */
	protected PopUpCalendar mCalendarLastDateStart = new PopUpCalendar();

	/**
	 * 絞り込み条件詳細 最終来院日「To」Text
	 */
	@Validate(required = false,
			 validator = ControlValidator.DATE,
            labelKey = "DmSendSearch_Label_LastVisitDateEnd")
	@FXML
	private TextField mLastDateEnd;

	/**
	 * 絞り込み条件詳細 最終来院日「To」日付入力補助カレンダー
	 */
	@FXML
	private Pane mLastDateEndCalendarPane;
	/** 絞り込み条件詳細 最終来院日「To」日付入力補助カレンダー */
	protected PopUpCalendar mCalendarLastDateEnd = new PopUpCalendar();

	/**
	 * 絞り込み条件詳細 飼主条件
	 */
	@FXML
	private TitledPane mKeeperTitledPane;

    /**
     * 動物条件 属性1コンボボックス
     */
	@FXML
	private ComboBox<ComboBoxBean> mAnimalPropertyFirst;

    /**
     * 動物条件 属性2コンボボックス
     */
	@FXML
	private ComboBox<ComboBoxBean> mAnimalPropertySecond;

    /**
     * 動物条件 属性3コンボボックス
     */
	@FXML
	private ComboBox<ComboBoxBean> mAnimalPropertyThird;

	/**
	 * 飼主条件 HBox
	 */
	@FXML
	private HBox mKeeperInfo;

	/**
	 * 飼主DM Label
	 */
	@FXML
	private Label mKeeperDmLabel;

	/**
	 * 飼主DM HBox
	 */
	@FXML
	private HBox mKeeperDm;

	/**
	 * 飼主条件 飼主DM[全て]ボタン
	 */
	@FXML
	private RadioButton mKeeperDmAll;

	/**
	 * 飼主条件 飼主DM[要]ボタン
	 */
	@FXML
	private RadioButton mKeeperDmNeed;

	/**
	 * 飼主条件 飼主DM[不要]ボタン
	 */
	@FXML
	private RadioButton mKeeperDmNotNeed;

	/**
	 * 飼主条件 属性1コンボボックス
	 */
	@FXML
	private ComboBox<ComboBoxBean> mKeeperPropertyFirst;

	/**
	 * 飼主条件 属性2コンボボックス
	 */
	@FXML
	private ComboBox<ComboBoxBean> mKeeperPropertySecond;

	/**
	 * 飼主条件 属性3コンボボックス
	 */
	@FXML
	private ComboBox<ComboBoxBean> mKeeperPropertyThird;

	/**
	 * 日付フォーマット
	 */
	private String mDateformat;

	/**
	 * 全員に送信ボタン
	 */
	@FXML
    private EnterKeyEnableButton mAllSendButton;

	/**
	 * 過去履歴ボタン
	 */
	@FXML
    private EnterKeyEnableButton mPastHistoryButton;

	/**
	 * 戻るボタン
	 */
	@FXML
    private EnterKeyEnableButton mReturnButton;

	/**
	 * 検索ボタン
	 */
	@FXML
    private EnterKeyEnableButton mSearchButton;

	/**
	 * クリアボタン
	 */
	@FXML
    private EnterKeyEnableButton mClearButton;

	/**
	 * ３年前
	 */
	@FXML
	private Button mBeforeThreeYearButton;

	/**
	 * ５年前
	 */
	@FXML
	private Button mBeforeFiveYearButton;

	/**
	 * 表示ID
	 */
	private int mDispId = 0;

	/**
	 * 注意文言ラベル
	 */
	@FXML
	private Label mCaution;


	/**
	 * 初期化
	 * @param location location
	 * @param resources resources
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Any exception during setup is logged, and an error dialog is shown whose OK button
		// returns to the screen recorded as the history previous ID, so the user is never left on
		// a half-built screen.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// The base class setup runs before any of this screen's controls are adjusted.
			super.initialize(location, resources);

	    	// This pattern is used by getInputDate, setInputDate and the three-year and five-year
	    	// buttons, so typed dates and generated dates share one format. validate() reads the
	    	// same message key separately.
	    	mDateformat = KikiApplication.Message.getMessage("Common_Date_Format");
	    	// mDispId must be read before setVisiblePushNotification runs, because that method and
	    	// onClickSearchButton both branch on whether it equals 418.
	    	mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

	    	//PUSH通知の場合のコントロール表示
	    	setVisiblePushNotification();

			// カレンダーコンポーネント初期化
			setCalendar();

			// 選択結果表示処理
			setDisp();

			// 属性コンボボックス設定
			setType();

	    	// 一括切替
			setKarteNoPrefixList(mKarteNoPrefix.getItems());

			// Both prefix combos get the same list before setDisableToComponent may detach them
			// from the layout. The list must be in place before setDmSendSearchCondition, which
			// selects entries by matching their IDs.
			setKarteNoPrefixList(mKarteNoMatchPrefix.getItems());

			//非集約では一括切替を無効化
			setDisableToComponent();

			//初期値をワクチンに変更
			mTabPane.getSelectionModel().select(mVaccineTab);

			// 科・種チェックボックス設定
			setSpecies();

			//前回表示画面に応じて保持していた条件を復元
	    	DmSendSearchConditionBean bean = KikiApplication.LoginUser.getShiftDisplayBean().getDmSendSearchConditionBean();
	    	// setSpecies must already have run, because restoring ticks checkboxes by item ID. A
	    	// saved bean is reused only when one exists and the previous display ID is 214 or 419.
	    	// Otherwise getDmSendSearchCondition() reads the controls as just set by setDisp, so
	    	// the defaults are: own hospital, keeper DM "needed", and the vaccine tab.
	    	if (bean != null && (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 214
	    			|| KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 419)) {
		    	//取得条件を設定
	    		setDmSendSearchCondition(bean);
	    	} else {
				//初期値を設定
				setDmSendSearchCondition(getDmSendSearchCondition());
	    	}

			// The saved condition is consumed once here. A later search stores a fresh one.
			KikiApplication.LoginUser.getShiftDisplayBean().setDmSendSearchConditionBean(null);

			// The six property combos are taken out of focus traversal, so the Tab key skips them.
			mKeeperPropertyFirst.setFocusTraversable(false);
			mKeeperPropertySecond.setFocusTraversable(false);
			mKeeperPropertyThird.setFocusTraversable(false);
			mAnimalPropertyFirst.setFocusTraversable(false);
			mAnimalPropertySecond.setFocusTraversable(false);
			mAnimalPropertyThird.setFocusTraversable(false);

			// The two karte-number prefix combos are likewise skipped by Tab-key focus movement.
			mKarteNoPrefix.setFocusTraversable(false);
			mKarteNoMatchPrefix.setFocusTraversable(false);
		} catch (Exception e) {
			// ログ出力
		  	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
		  	// The return inside the catch still lets the finally block write the end log.
		  	showErrorDialog("Error_FailDispScreen");
			return;
		} finally {
			// The end log is written on both the success path and the failure path.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * エラーダイアログ表示処理
	 * @param messageId エラーメッセージID
	 */
	private void showErrorDialog(String messageId) {
		// Each call creates its own dialog stage, and the handler below closes it.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// After the dialog closes, the handler navigates to the history previous screen. Both the
		// initialization failure and the all-send fetch failure take this route.
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				// 前画面に戻る
				MainMenuController.showView(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());

			}
		};
		// "mainStage" names the stage the alert is attached to.
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
	}


	/**
	 * 選択結果表示処理
	 */
	private void setDisp() {
		// 自病院選択
		mMyHospital.setSelected(true);
		// setDisp is shared by initialize and the clear button. It resets the hospital radios,
		// selects keeper DM "needed" and selects the vaccine tab.
		mGroupHospital.setSelected(false);

		//飼主DM[要]ボタン
		mKeeperDmNeed.setSelected(true);

		// The vaccine tab is selected here as well as in initialize, so the clear button also
		// returns to it.
		mTabPane.getSelectionModel().select(mVaccineTab);
	}


	/**
	 * 属性関連
	 * @throws Exception
	 */
	private void setType() throws Exception {
		// 属性コンボボックス設定
		PatientPropertyModel.initComboBox(mAnimalPropertyFirst);
		// The same three steps repeat for each of the six combos: fill from the master, add the
		// not-selected entry, and append old-master items only when isCentralizedCustomerGroup()
		// is true.
		MasterModel.addComboBoxToNotSelectEmpty(mAnimalPropertyFirst);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 移管後マスタも設定
			PatientPropertyModel.addComboBoxToOldMaster(mAnimalPropertyFirst);
		}

		PatientPropertyModel.initComboBox(mAnimalPropertySecond);
		MasterModel.addComboBoxToNotSelectEmpty(mAnimalPropertySecond);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 移管後マスタも設定
			PatientPropertyModel.addComboBoxToOldMaster(mAnimalPropertySecond);
		}

		PatientPropertyModel.initComboBox(mAnimalPropertyThird);
		MasterModel.addComboBoxToNotSelectEmpty(mAnimalPropertyThird);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 移管後マスタも設定
			PatientPropertyModel.addComboBoxToOldMaster(mAnimalPropertyThird);
		}

		// The keeper combos follow the same sequence using the owner property model instead of the
		// patient property model.
		OwnerPropertyModel.initComboBox(mKeeperPropertyFirst);
		MasterModel.addComboBoxToNotSelectEmpty(mKeeperPropertyFirst);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 移管後マスタも設定
			OwnerPropertyModel.addComboBoxToOldMaster(mKeeperPropertyFirst);
		}

		OwnerPropertyModel.initComboBox(mKeeperPropertySecond);
		MasterModel.addComboBoxToNotSelectEmpty(mKeeperPropertySecond);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 移管後マスタも設定
			OwnerPropertyModel.addComboBoxToOldMaster(mKeeperPropertySecond);
		}

		OwnerPropertyModel.initComboBox(mKeeperPropertyThird);
		MasterModel.addComboBoxToNotSelectEmpty(mKeeperPropertyThird);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 移管後マスタも設定
			OwnerPropertyModel.addComboBoxToOldMaster(mKeeperPropertyThird);
		}
	}

	/**
	 * 非集約時の非活性処理
	 */
	private void setDisableToComponent() {
		//非集約時は以下を非表示にする。
		//一括切替のコンボ
		//カルテ番号のコンボ
		//カルテ番号前方一致プレフィックス区分のコンボ
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			// In the non-centralized case, the top of the border pane and both prefix combos with
			// their hyphen labels leave the layout. The combos still exist and keep their items,
			// so getDmSendSearchCondition and the clear button can still read and select them.
			mBorderPane.setTop(null);
			mAnimalSearchHbox.getChildren().remove(mKarteNoPrefix);
			mAnimalSearchHbox.getChildren().remove(mKarteNoPrefixHyphenLabel);
			mKarteNoMatchHbox.getChildren().remove(mKarteNoMatchPrefix);
			mKarteNoMatchHbox.getChildren().remove(mKarteNoMatchHyphenLabel);
		}

	}

	/**
	 * 科・種チェックボックス設定
	 * @throws Exception
	 */
	private void setSpecies() throws Exception {
		// The box is emptied first so the checkboxes are not duplicated if this method runs again.
		ObservableList<Node> childrenList = mHospitalClassBox.getChildren();
        childrenList.clear();

    	// Species master items come first. Old-master species are appended only for centralized
    	// customer groups.
    	ArrayList<ComboBoxBean> animalSpeciesList = MasterModel.getComboItemList("species");

		if (CommonUtil.isCentralizedCustomerGroup()) {
			animalSpeciesList.addAll(MasterModel.getComboItemListToOldMaster("species"));
		}

		// Each checkbox carries its ComboBoxBean as user data, and the item ID is also set as its
		// node ID. Condition building, restoring and clearing all cast every child of the box to
		// CheckBox, so the box must hold nothing else.
		for (ComboBoxBean bean : animalSpeciesList) {
			CheckBox checkBox = new CheckBox(bean.getLabel());
			checkBox.setId(Integer.toString(bean.getItemId()));
			checkBox.setUserData(bean);

			childrenList.add(checkBox);
		}

	}

	/**
	 * カレンダー設定
	 */
	private void setCalendar() {
		// Both calendars start on today's date, but their text fields are blanked, so no
		// last-visit range is set until the user picks one.
		Date date = new Date();

		// カレンダー入力補助
		PopUpCalendar.initCalendar(mCalendarLastDateStart, mLastDateStart, mLastDateStartCalendarPane, date);
		mLastDateStart.setText("");

		// カレンダー入力補助
		PopUpCalendar.initCalendar(mCalendarLastDateEnd, mLastDateEnd, mLastDateEndCalendarPane, date);
		mLastDateEnd.setText("");
	}

	/**
	 * 絞り込み条件 最終来院日「From」カレンダー表示
	 */
	public void onClickLastDateStartButton(MouseEvent event) {
		// The field's current text is passed so the pop-up can open at the date already typed.
		showCalendar(mCalendarLastDateStart, mLastDateStart.getText());
	}

	/**
	 * 絞り込み条件 最終来院日「To」カレンダー表示
	 */
	public void onClickLastDateEndButton(MouseEvent ev) {
		// The To field follows the same path, using its own calendar.
		showCalendar(mCalendarLastDateEnd, mLastDateEnd.getText());
	}

	/**
	 * ポップアップカレンダーを表示する。
	 * @param comp - PopUpCalendarクラス
	 * @param text - テキストフィールドの入力値
	 */
	private void showCalendar(PopUpCalendar comp, String text) {
		// This method only forwards to the component. Parsing the text is left to showPopupText.
		comp.showPopupText(text);
	}

	/**
	 * 日付クリア
	 * @param calendar
	 * @param txt
	 */
	@Override
	protected void clearDate(PopUpCalendar calendar, TextField txt) {
		// The calendar goes back to today, but the text is blanked so that clearing does not
		// silently enter today as a condition.
		calendar.setValue(new Date());

		//カレンダーの当日を選択させないため、TextField上の表示日付を削除する。
		//現在のカレンダーの表示をクリア時⇒当日にする処理は無視した。
		txt.setText("");
	}

	/**
	 * 戻るボタン処理
	 * @param event ActionEvent
	 */
	public void onClickReturnButton(ActionEvent event) {
		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

		// The return button goes straight to the main menu, and nothing on this screen is saved
		// first.
		MainMenuView view = new MainMenuView();
		view.showMainMenu();

		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * クリアボタン処理
	 * @param event ActionEvent
	 */
	public void onClickClearButton(ActionEvent event) {
		// 選択結果表示処理
		setDisp();

		// ワクチン
		mVaccineIncludeController.setInitVaccineCondition();

		// フィラリア
		mFilariaIncludeController.setInitFilariaCondition();

		// 狂犬病
		mRabiesIncludeController.setInitRabiesCondition();

		// その他
		mGeneralIncludeController.setInitGeneralCondition();

		// 動物条件
		setInitAnimalCondition();

		// 飼主条件
		setInitKeeperCondition();
	}

	/**
	 * 動物条件の初期化
	 */
	private void setInitAnimalCondition() {
		// 閉じる
		mAnimalTitledPane.setExpanded(false);

		// カルテ番号前方一致プレフィックス区分
		mKarteNoMatchPrefix.getSelectionModel().select(0);

		// カルテ番号前方一致
		mAnimalKarteNoFirst.setText("");
		// The prefix-match fields and the range fields below are cleared separately. They map to
		// different bean properties in getDmSendSearchCondition.
		mAnimalKarteNoSecond.setText("");

		// カルテ番号(プレフィックス区分)
		mKarteNoPrefix.getSelectionModel().select(0);

		// カルテ番号
		mKarteNoFirst.setText("");
		// Clearing the range text leaves the prefix selection at index 0, as set just above.
		mKarteNoSecond.setText("");

		// 最終来院日「From」
		mLastDateStart.setText("");

		// 最終来院日「To」
		mLastDateEnd.setText("");

		// 科・種
		for (Node node : mHospitalClassBox.getChildren()) {
			// This cast relies on setSpecies having added only CheckBox nodes.
			CheckBox checkbox = (CheckBox)node;
			checkbox.setSelected(false);
		}

		// 属性1
		mAnimalPropertyFirst.getSelectionModel().select(-1);

		// 属性2
		mAnimalPropertySecond.getSelectionModel().select(-1);

		// 属性3
		mAnimalPropertyThird.getSelectionModel().select(-1);

	}


	/**
	 * 飼主条件の初期化
	 */
	private void setInitKeeperCondition() {
		// 閉じる
		mKeeperTitledPane.setExpanded(false);

		// 属性1
		mKeeperPropertyFirst.getSelectionModel().select(-1);

		// 属性2
		mKeeperPropertySecond.getSelectionModel().select(-1);

		// 属性3
		mKeeperPropertyThird.getSelectionModel().select(-1);

	}

	/**
	 * 検索ボタン処理
	 * @param event ActionEvent
	 */
	public void onClickSearchButton(ActionEvent event) {

		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton));

        // 入力チェック
    	// 日付範囲チェック
    	validateDate();
		// Date checks run first and are reported on their own. validate() starts a new error list,
		// so if a date is malformed, the karte-number and range checks are not shown until it is
		// fixed.
		if (getErrorMsg().size() > 0) {
			// Messages are joined with a newline and a bullet. For example, errors ["A", "B"]
			// display as "●A", then "●B" on the next line.
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 入力チェック
    	validate();
		// This second pass covers the selected tab's own checks, the karte-number format and
		// length, and the order of the last-visit range.
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 検索条件セット
		DmSendSearchConditionBean condition = getDmSendSearchCondition();
		// The condition is stored in the shift display bean before the view switches. initialize
		// restores it when the previous display ID is 214 or 419.
		KikiApplication.LoginUser.getShiftDisplayBean().setDmSendSearchConditionBean(condition);


		// PUSH通知の場合
		if (mDispId == 418) {
			// 結果一覧画面を表示
	        PushNotificationSearchResultView view = new PushNotificationSearchResultView();
	        // Display ID 418 leads to the push-notification result list.
	        view.showPushNotificationSearchResult();

		} else {
			// 結果一覧画面を表示
	        DmSendSearchResultView view = new DmSendSearchResultView();
	        // Every other display ID leads to the mail-send result list.
	        view.showDmSendSearchResult();
		}

		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));

	}


    /**
     * 入力チェック(日付のみ)
     */
    private void validateDate() {
        // エラーメッセージをクリア
        setErrorMsg(new ArrayList<String>());

        // A TabPane has one selected tab, so exactly one of these four date checks runs. The two
        // last-visit fields are then checked through the base validate(TextField) call, and their
        // annotations mark them as optional dates.
        if (mVaccineTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mVaccineIncludeController.validateDate());
        }
        if (mFilariaTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mFilariaIncludeController.validateDate());
        }
        if (mRabiesTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mRabiesIncludeController.validateDate());
        }
        if (mGeneralTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mGeneralIncludeController.validateDate());
        }

        // 最終来院日「From」テキストボックスの入力値をチェック
        validate(mLastDateStart);

        // 最終来院日「To」テキストボックスの入力値をチェック
        validate(mLastDateEnd);

    }

    /**
     * 入力チェック
     */
    private void validate() {
        // 日付フォーマット
    	SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
    			KikiApplication.Message.getLocale());

    	// The format uses the same message key as mDateformat, together with the message locale,
    	// so parsing matches how dates are shown.
    	Date startDate = null;
    	Date endDate = null;

    	// エラーメッセージをクリア
        setErrorMsg(new ArrayList<String>());

        // Only the selected tab's controller validates its conditions. Conditions on other tabs
        // are ignored.
        if (mVaccineTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mVaccineIncludeController.validate());
        }
        if (mFilariaTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mFilariaIncludeController.validate());
        }
        if (mRabiesTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mRabiesIncludeController.validate());
        }
        if (mGeneralTab.isSelected()) {
	    	// 入力チェック
	    	addErrValidateMsg(mGeneralIncludeController.validate());
        }

        // カルテ番号チェック
        Pattern pattern = Pattern.compile("^[0-9]+$");

        // An empty field passes. A non-empty value must be digits only and at most 8 characters.
        // The two checks are independent, so "12a456789" produces both the format error and the
        // length error.
        String karteNoFirst = mKarteNoFirst.getText();
        if (!karteNoFirst.isEmpty()) {
            if (!pattern.matcher(karteNoFirst).matches()) {
                // 数値ではない
                addErrValidateMsg("Error_FailDmSendSearchKarteNoInputFormat");
            }

            // The limit of 8 is also passed as the message argument, so the message shows the same
            // number.
            if (karteNoFirst.length() > 8) {
                // 8桁より大きい
                addErrValidateMsg("Error_FailDmSendSearchKarteNoMax", 8);
            }
        }

        // The second range field goes through the same two checks.
        String karteNoSecond = mKarteNoSecond.getText();
        if (!karteNoSecond.isEmpty()) {
            if (!pattern.matcher(karteNoSecond).matches()) {
                // 数値ではない
                addErrValidateMsg("Error_FailDmSendSearchKarteNoInputFormat");
            }

            if (karteNoSecond.length() > 8) {
                // 8桁より大きい
                addErrValidateMsg("Error_FailDmSendSearchKarteNoMax", 8);
            }
        }

		// Order is compared only when both fields are filled, so a one-sided range is accepted.
		if (mLastDateStart.getText() != null && mLastDateStart.getText().length() > 0 &&
			mLastDateEnd.getText() != null && mLastDateEnd.getText().length() > 0) {

			try {

				startDate = format.parse(mLastDateStart.getText());
				endDate = format.parse(mLastDateEnd.getText());

				// Only a start later than the end is rejected. Equal dates give compareTo 0 and
				// pass.
				if (startDate.compareTo(endDate) > 0) {
	                addErrValidateMsg("Error_FailDmSendSearchLastDateInputError");
				}

			} catch (ParseException e) {

				// A parse failure reports the same message as a reversed range.
				addErrValidateMsg("Error_FailDmSendSearchLastDateInputError");
				return;
			}
		}

	}

	/**
	 * 絞り込み条件を取得
	 * @return 絞り込み条件
	 */
	private DmSendSearchConditionBean getDmSendSearchCondition() {

		// A fresh bean is built on each call. Nothing is kept between searches except what the
		// caller stores.
		DmSendSearchConditionBean dmSendSearchConditionBean = new DmSendSearchConditionBean();

		// 自病院グループ病院
		if (mMyHospital.isSelected()) {
			// 0 means own hospital. Anything other than the own-hospital radio is recorded as 1.
			dmSendSearchConditionBean.setTargetHospital(0);
		} else {
			dmSendSearchConditionBean.setTargetHospital(1);
		}

        // The selected tab's controller writes its own fields into the shared bean. The rabies
        // controller uses a differently named method for this.
        if (mVaccineTab.isSelected()) {
        	// ワクチン
    		mVaccineIncludeController.getSearchCondition(dmSendSearchConditionBean);
        }

        if (mFilariaTab.isSelected()) {
        	//フィラリア
    		mFilariaIncludeController.getSearchCondition(dmSendSearchConditionBean);
        }

        if (mRabiesTab.isSelected()) {
        	// 狂犬病
    		mRabiesIncludeController.getRabiesSearchCondition(dmSendSearchConditionBean);
        }

        if (mGeneralTab.isSelected()) {
        	// その他
    		mGeneralIncludeController.getSearchCondition(dmSendSearchConditionBean);
        }

        //カルテ番号前方一致
		if (mKarteNoMatchPrefix.getSelectionModel().getSelectedItem() != null) {
			// The prefix combos contribute the item's string ID, while the property combos below
			// contribute the numeric item ID. setDmSendSearchCondition matches the prefixes back
			// by that string ID.
			dmSendSearchConditionBean.setKarteNoMatchPrefix(mKarteNoMatchPrefix.getSelectionModel().getSelectedItem().getId());
		}

		// カルテ番号前方一致
		dmSendSearchConditionBean.setKarteNoFirst(mAnimalKarteNoFirst.getText());
		// The prefix-match texts are copied as typed. validate() does not check these two fields.
		dmSendSearchConditionBean.setKarteNoSecond(mAnimalKarteNoSecond.getText());

		// 絞り込み条件 カルテNO設定
		if (mKarteNoPrefix.getSelectionModel().getSelectedItem() != null) {
			// The prefix is left unset when nothing is selected. The range texts are always
			// copied, including empty strings.
			dmSendSearchConditionBean.setKarteNoPrefix(mKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
		}
		dmSendSearchConditionBean.setKarteNoStart(mKarteNoFirst.getText());
		dmSendSearchConditionBean.setKarteNoEnd(mKarteNoSecond.getText());


		// 科・種
		ObservableList<Node> childrenList = mHospitalClassBox.getChildren();
        // Each ticked checkbox adds its item ID. No tick leaves the species list empty.
        for (int i = 0; i < childrenList.size(); i++) {
			CheckBox node = (CheckBox)childrenList.get(i);

			if (node.isSelected()) {
				dmSendSearchConditionBean.addSpeciesItemId(((ComboBoxBean)node.getUserData()).getItemId());
			}
		}

		// 最終来院日「From」
		dmSendSearchConditionBean.setLastDateStart(getInputDate(mLastDateStart));

		// 最終来院日「To」
		dmSendSearchConditionBean.setLastDateEnd(getInputDate(mLastDateEnd));

		// 属性1設定
		if (mAnimalPropertyFirst.getSelectionModel().getSelectedItem() != null) {
			// Each property is recorded only when the combo has a selection. Otherwise the bean's
			// own value stays.
			dmSendSearchConditionBean.setPatientProperty1(mAnimalPropertyFirst.getSelectionModel().getSelectedItem().getItemId());
		}

		// 属性2設定
		if (mAnimalPropertySecond.getSelectionModel().getSelectedItem() != null) {
			dmSendSearchConditionBean.setPatientProperty2((mAnimalPropertySecond.getSelectionModel().getSelectedItem().getItemId()));
		}

		// 属性3設定
		if (mAnimalPropertyThird.getSelectionModel().getSelectedItem() != null) {
			dmSendSearchConditionBean.setPatientProperty3(mAnimalPropertyThird.getSelectionModel().getSelectedItem().getItemId());
		}

		// 飼主DM
		if (mKeeperDmNeed.isSelected()) {
			// Keeper DM is encoded as 0 for "needed", 1 for "not needed" and -1 for "all".
			// setDmSendSearchCondition and checkKeeperBeanNod rely on the same values.
			dmSendSearchConditionBean.setKeeperDm(0);
		} else if (mKeeperDmNotNeed.isSelected()) {
			dmSendSearchConditionBean.setKeeperDm(1);
		} else {
			dmSendSearchConditionBean.setKeeperDm(-1);
		}

		// 属性1
		if (mKeeperPropertyFirst.getSelectionModel().getSelectedItem() != null) {
			// The keeper property combos follow the same rule as the animal property combos.
			dmSendSearchConditionBean.setOwnerProperty1(mKeeperPropertyFirst.getSelectionModel().getSelectedItem().getItemId());
		}

		// 属性2
		if (mKeeperPropertySecond.getSelectionModel().getSelectedItem() != null) {
			dmSendSearchConditionBean.setOwnerProperty2(mKeeperPropertySecond.getSelectionModel().getSelectedItem().getItemId());
		}

		// 属性3
		if (mKeeperPropertyThird.getSelectionModel().getSelectedItem() != null) {
			dmSendSearchConditionBean.setOwnerProperty3(mKeeperPropertyThird.getSelectionModel().getSelectedItem().getItemId());
		}

		// The caller either stores the bean for the result screen or feeds it straight back into
		// setDmSendSearchCondition as the defaults.
		return dmSendSearchConditionBean;
	}

	/**
	 * 絞り込み条件を表示
	 * @param value 絞り込み条件
	 */
	private void setDmSendSearchCondition(DmSendSearchConditionBean value) {

		// 自病院グループ病院
		if (value.getTargetHospital() == 0) {
			// A target hospital of 0 selects the own-hospital radio. Every other value selects the
			// group-hospital radio.
			mMyHospital.setSelected(true);
			mGroupHospital.setSelected(false);
		} else {
			mMyHospital.setSelected(false);
			mGroupHospital.setSelected(true);
		}

		 //選択タブを設定
		switch(value.getSearchMode()){
			// Search modes 0, 1 and 2 map to the vaccine, filaria and rabies tabs. Any other
			// value, including 3 as set by the all-send button, restores into the general tab. The
			// tab's controller is filled before its tab is selected.
			case 0:
				// ワクチン
				mVaccineIncludeController.setVaccineController(value);
				mTabPane.getSelectionModel().select(mVaccineTab);
				break;
			case 1:
				//フィラリア
				mFilariaIncludeController.setFilariaController(value);
				mTabPane.getSelectionModel().select(mFilariaTab);
				break;
			case 2:
				// 狂犬病
				mRabiesIncludeController.setRabiesController(value);
				mTabPane.getSelectionModel().select(mRabiesTab);
				break;
			default:
				// その他
				mGeneralIncludeController.setGeneralController(value);
				mTabPane.getSelectionModel().select(mGeneralTab);

        };

        // カルテ番号前方一致
		String karteNoMatchPrefix = value.getKarteNoMatchPrefix();
		// The loop has no break, so if several items share the ID, the last match stays selected.
		// No match leaves the current selection unchanged.
		for (ComboBoxBean bean: mKarteNoMatchPrefix.getItems()) {
			if (bean.getId().equals(karteNoMatchPrefix)) {
				mKarteNoMatchPrefix.getSelectionModel().select(bean);
			}
		}

		// 動物条件 カルテ番号
		String karteNoPrefix = value.getKarteNoPrefix();
		// The range prefix combo is restored the same way, by string ID.
		for (ComboBoxBean bean: mKarteNoPrefix.getItems()) {
			if (bean.getId().equals(karteNoPrefix)) {
				mKarteNoPrefix.getSelectionModel().select(bean);
			}
		}

		mAnimalKarteNoFirst.setText(value.getKarteNoFirst());
		// These texts come back unvalidated, exactly as they were stored.
		mAnimalKarteNoSecond.setText(value.getKarteNoSecond());

		// カルテ番号
		mKarteNoFirst.setText(value.getKarteNoStart());
		// The range fields are restored from the start and end values.
		mKarteNoSecond.setText(value.getKarteNoEnd());

		// 科・種
		ObservableList<Node> childrenList = mHospitalClassBox.getChildren();
		List<Integer> selectList = value.getSpeciesItemId();
        // Each checkbox is ticked if its item ID appears anywhere in the saved list. Unmatched
        // checkboxes keep their current state, so unticking relies on the checkboxes starting
        // unticked.
        for (int i = 0; i < childrenList.size(); i++) {
			CheckBox node = (CheckBox)childrenList.get(i);

			for (int j = 0; j < selectList.size(); j++) {
				int selectItemId = selectList.get(j);

				if (((ComboBoxBean)node.getUserData()).getItemId() == selectItemId) {
					node.setSelected(true);
					break;
				}
			}
		}

        // 最終来院日「From・To」
		setInputDate(mCalendarLastDateStart, mLastDateStart, value.getLastDateStart());
		// A null date clears the text field. Otherwise both the text field and its calendar are
		// set.
		setInputDate(mCalendarLastDateEnd, mLastDateEnd, value.getLastDateEnd());

		// 属性コンボボックス
		MasterModel.setComboBoxToSearch(mAnimalPropertyFirst, value.getPatientProperty1());
		// Property combos are selected by numeric item ID through MasterModel.
		MasterModel.setComboBoxToSearch(mAnimalPropertySecond, value.getPatientProperty2());
		MasterModel.setComboBoxToSearch(mAnimalPropertyThird, value.getPatientProperty3());

		// 飼主DM
		if (value.getKeeperDm() == 0) {
			// This reverses the 0 / 1 / -1 keeper DM encoding. Any other value selects "all".
			mKeeperDmNeed.setSelected(true);
		} else if (value.getKeeperDm() == 1) {
			mKeeperDmNotNeed.setSelected(true);
		} else {
			mKeeperDmAll.setSelected(true);
		}

		// 属性コンボボックス
		MasterModel.setComboBoxToSearch(mKeeperPropertyFirst, value.getOwnerProperty1());
		// The keeper property combos are restored the same way as the animal property combos.
		MasterModel.setComboBoxToSearch(mKeeperPropertySecond, value.getOwnerProperty2());
		MasterModel.setComboBoxToSearch(mKeeperPropertyThird, value.getOwnerProperty3());

		// 値を設定している。どれかが選択されていたら、TitledPaneを開く
		if (checkKeeperBeanNod(value)) {
			// The panes are only ever opened here, never collapsed. Because the default condition
			// has keeper DM 0 (set by setDisp), checkKeeperBeanNod returns true and the keeper
			// pane opens on first display.
			mKeeperTitledPane.setExpanded(true);
		}

		// 値を設定している。どれかが選択されていたら、TitledPaneを開く
		if (checkAnimalBeanNod(value)) {
			// The animal pane opens when any animal condition differs from empty.
			mAnimalTitledPane.setExpanded(true);
		}
	}

	/**
	 * 動物条件のTitledPaneを開く、また閉じるためのチェックメソッド
	 * @param value DmSendSearchConditionBean
	 */
	private boolean checkAnimalBeanNod(DmSendSearchConditionBean value) {
		// The method returns true at the first condition found. isEmpty is called directly, so
		// these string getters must not return null.
		if (!value.getKarteNoMatchPrefix().isEmpty()) {
			return true;
		}

		if (!value.getKarteNoFirst().isEmpty()) {
			return true;
		}

		if (!value.getKarteNoSecond().isEmpty()) {
			return true;
		}

		if (!value.getKarteNoPrefix().isEmpty()) {
			return true;
		}

		if (!value.getKarteNoStart().isEmpty()) {
			return true;
		}

		if (!value.getKarteNoEnd().isEmpty()) {
			return true;
		}

		// An empty species list counts as no species condition.
		if (value.getSpeciesItemId().size() > 0) {
			return true;
		}

		// A null date means that end of the range is unset.
		if (value.getLastDateStart() != null) {
			return true;
		}

		if (value.getLastDateEnd() != null) {
			return true;
		}

		// Property values greater than 0 count as a selection, so 0 and negative values mean none.
		if (value.getPatientProperty1() > 0) {
			return true;
		}

		if (value.getPatientProperty2() > 0) {
			return true;
		}

		if (value.getPatientProperty3() > 0) {
			return true;
		}

        // False leaves the animal pane in its current state.
        return false;
	}

	/**
     * 絞り込み条件一覧画面の飼主条件のTitledPaneを開く、また閉じるためのチェックメソッド
     * @param value DmSendSearchConditionBean
     */
    private boolean checkKeeperBeanNod(DmSendSearchConditionBean value) {
		// Only -1 ("all") counts as no keeper DM condition. Both 0 and 1 open the pane.
		if (value.getKeeperDm() != -1) {
			return true;
		}

		// As with the animal properties, only values greater than 0 count as a selection.
		if (value.getOwnerProperty1() > 0) {
			return true;
		}

		if (value.getOwnerProperty2() > 0) {
			return true;
		}

		if (value.getOwnerProperty3() > 0) {
			return true;
		}

        // False leaves the keeper pane in its current state.
        return false;
    }

	/**
	 * テキストフィールドに入力されている日付値を日付フォーマットに従って取得する
	 * @param textField 検索文字列が入力されたテキストフィールド
	 * @return Date 入力された日付
	 */
	private Date getInputDate(TextField textField) {
		// An empty field yields null, which the bean treats as no date. Any other text is
		// converted with mDateformat.
		if (textField.getLength() <= 0) {
			return null;
		}

		// validate() has already checked the text through the date validator before a search
		// reaches here.
		return CommonUtil.ConvertStringToDate(mDateformat, textField.getText());
	}

	/**
	 * テキストフィールドに日付値をセットする
	 * @param date 取得した日付
	 */
	private void setInputDate(PopUpCalendar cal, TextField textField, Date date) {
		// On null the calendar keeps its current value, and only the text is cleared.
		if (date == null) {
			textField.setText("");
			return;
		}

		// The calendar is updated along with the text, so the pop-up opens at the restored date.
		textField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
	    cal.setValue(date);
	}

	/**
	 * 日付変換
	 * @param base 基準日付
	 * @param year 加減
	 * @return 加減後の日付
	 */
	public Date changeDate(Date base, int year) {
		// A new Calendar is created on each call, so the base Date is not changed.
		Calendar cal = Calendar.getInstance();

		cal.setTime(base);

		// Only the year field is shifted. Calendar's lenient handling normalizes impossible
		// results, so 29 February moved to a non-leap year becomes 1 March.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + year);

		// The month, day and time of day come through unchanged from the base date.
		return cal.getTime();
	}


	/**
	 * ３年前押下時
	 */
	public void onClickBeforeThreeYearButton(MouseEvent event) {
		//現在日時の３年前
		Date dateStart = changeDate(new Date(), BEFORE_THREE_YEAR);
		// The range becomes three years ago through today. The text and the calendar are both set,
		// so the pop-up matches what is typed.
		mLastDateStart.setText(CommonUtil.convertDateToFormattedString(dateStart, mDateformat));
	    mCalendarLastDateStart.setValue(dateStart);

	    //今日
		Date date = new Date();
		// The To side is set to the current moment, formatted with the same pattern.
		mLastDateEnd.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
	    mCalendarLastDateEnd.setValue(date);
	}


	/**
	 * ５年前押下時
	 */
	public void onClickBeforeFiveYearButton(MouseEvent event) {
		//現在日時の５年前
		Date dateStart = changeDate(new Date(), BEFORE_FIVE_YEAR);
		// This is the same as the three-year button, with an offset of -5 years.
		mLastDateStart.setText(CommonUtil.convertDateToFormattedString(dateStart, mDateformat));
	    mCalendarLastDateStart.setValue(dateStart);

	    //今日
		Date date = new Date();
		// The To side again gets today's date.
		mLastDateEnd.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
	    mCalendarLastDateEnd.setValue(date);
	}

	/**
	 * 全員に送信ボタン処理
	 * @param event ActionEvent
	 */
	public void onClickAllSendButton(ActionEvent event) {
		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAllSendButton));

    	// A progress overlay is shown and the scroll pane is disabled while targets load. The
    	// finally block below undoes both, even on failure.
    	showProgress(mTopPane);
    	mScrollPane.setDisable(true);

    	// PUSH通知Bean
		ArrayList<PushNotificationSearchBean> pushNotificationSearchBeanList = new ArrayList<PushNotificationSearchBean>();

		// Any exception from the fetch or the copy is caught here, so the rest of the method
		// always runs.
		try {
			// 絞り込み条件を設定
			DmSendSearchConditionBean condition = new DmSendSearchConditionBean();

			// The condition carries only search mode 3. No filter from the screen is read, so
			// every target the model returns is used.
			condition.setSearchMode(3);

	    	DmSendSearchModel dmSendSearchModel = new DmSendSearchModel();

	    	// Each mail-search result is copied field by field into a push-notification bean.
	    	// Fields not copied here do not reach the registration screen.
	    	ArrayList<DmSendSearchBean> dmSendSearchBeanList = dmSendSearchModel.getPushNotificationSearchResult(condition);
    		for(DmSendSearchBean dmSendSearchBean : dmSendSearchBeanList){
    			PushNotificationSearchBean pushNotificationSearchBean = new PushNotificationSearchBean();
    			pushNotificationSearchBean.setAnimalId(dmSendSearchBean.getAnimalId());
    			pushNotificationSearchBean.setKeeperId(dmSendSearchBean.getKeeperId());
    			pushNotificationSearchBean.setKarteNoFirst(dmSendSearchBean.getKarteNoFirst());
    			pushNotificationSearchBean.setKarteNoSecond(dmSendSearchBean.getKarteNoSecond());
    			pushNotificationSearchBean.setKarteNoPrefix(dmSendSearchBean.getKarteNoPrefix());
    			pushNotificationSearchBean.setKeeperNameJoin(dmSendSearchBean.getKeeperNameJoin());
    			pushNotificationSearchBean.setTargetContractNo(dmSendSearchBean.getTargetContractNo());
    			pushNotificationSearchBean.setAnimalFirstName(dmSendSearchBean.getAnimalFirstName());
    			pushNotificationSearchBean.setNextDate(dmSendSearchBean.getNextDate());
    			pushNotificationSearchBean.setAniLifeAnimalId(dmSendSearchBean.getAniLifeAnimalId());
    			pushNotificationSearchBeanList.add(pushNotificationSearchBean);
    		}

        } catch (Exception e) {
			// ログ出力
		  	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
		  	// After the error dialog, execution continues. The list is still empty, so the no-data
		  	// check below also runs.
		  	showErrorDialog("Error_FailGetAnimalSearchInfo");
        } finally {
			// The scroll pane is re-enabled before the overlay is removed, on both the success
			// path and the failure path.
			mScrollPane.setDisable(false);
	    	removeProgress(mTopPane);
        }

		// データが存在しない場合
		if (pushNotificationSearchBeanList.size() == 0) {
			// アラートダイアログを表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("PushNotificationSearchResult_NoData"));
			// With no targets, nothing is stored and no pop-up opens.
			return;
		}

		// Sorting happens before the list is stored, so the registration screen receives it in
		// karte-number order.
		Collections.sort(pushNotificationSearchBeanList, newPushNotificationSearchBeanComparator());

		// The confirmation bean and the notification ID are cleared, so the registration screen
		// starts a new notification rather than editing a previous one.
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationSearchBeanList(pushNotificationSearchBeanList);
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(null);
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationId(null);

		// Any pop-up still showing is closed before a new stage is registered under the same key.
		Stage subStage = KikiApplication.getStage("PopupStage");
		if (subStage != null && subStage.isShowing()) {
			subStage.close();
		}

		// The new stage is window-modal to the main stage, not resizable, and registered as
		// "PopupStage" so the next call can find it and close it.
		Stage settingStage = new Stage();

		// Modal指定
    	settingStage.initModality(Modality.WINDOW_MODAL);

    	// オーナー画面を指定
    	settingStage.initOwner(KikiApplication.getStage("mainStage"));

    	// The icon is loaded from the application's resources, relative to KikiApplication.
    	settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
    	settingStage.setResizable(false);
    	// The stage must be registered before the view is shown, since the view is given only this
    	// controller.
    	KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

    	PushNotificationRegistView view = new PushNotificationRegistView();
		// The registration view receives this controller as its argument.
		view.showPushNotificationRegist(this);

		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAllSendButton));

	}

	/**
	 * 検索結果一覧を並び替えるComparatorを生成する
	 * @return 並び替え用Comparator
	 */
	private Comparator<PushNotificationSearchBean> newPushNotificationSearchBeanComparator() {
		// A new anonymous comparator is created on each call, and it delegates entirely to
		// sortKarteNo.
		return new Comparator<PushNotificationSearchBean>() {
			@Override
			public int compare(PushNotificationSearchBean source, PushNotificationSearchBean target) {
				return sortKarteNo(source, target);
			}
		};
	}

	/**
	 * カルテ番号で並べ替え
	 * @param source
	 * @param target
	 * @return
	 */
	private int sortKarteNo(PushNotificationSearchBean source, PushNotificationSearchBean target) {
		// The key is the prefix, followed by the first part passed through getZeroPaddingStr with
		// width 8, then the second part with width 4.
		String src = source.getKarteNoPrefix()
				+ CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst())
				+ CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());
		String trg = target.getKarteNoPrefix()
						+ CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst())
						+ CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());

		// Keys are compared with the default-locale Collator rather than String.compareTo.
		int res = Collator.getInstance().compare(src, trg);

		// カルテ番号が同じであれば飼主名にてソート
		if (res == 0) {
			// Ties fall back to the joined keeper name in plain String order. That name must be
			// non-null when karte numbers are equal.
			res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
		}
		return res;

	}

	/**
	 * 過去履歴ボタン処理
	 * @param event ActionEvent
	 */
	public void onClickPastHistoryButton(ActionEvent event) {
		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPastHistoryButton));

		// The past-history view opens directly, and no condition is stored first.
		PushNotificationPastHistoryView view = new PushNotificationPastHistoryView();
		view.showPushNotificationPastHistoryView();

		// ログ出力
    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPastHistoryButton));

	}

	/**
	 * Tab changes do nothing here. Which tab counts is decided by isSelected() when validating and
	 * building the condition.
	 */
	@FXML
	void onTabSelectionChanged(Event event) {

	}

	/**
	 * PUSH通知の場合
	 */
	private void setVisiblePushNotification() {
		// In push-notification mode (418), the title and caution text change, the bulk-switch area
		// is removed, and the keeper DM label and radios leave the keeper row. The radios still
		// hold the "needed" value set by setDisp, so the condition sends keeper DM 0 even though
		// it is hidden.
		if (mDispId == 418) {

			mTitle.setText(KikiApplication.Message.getMessage("PushNotificationSearch_Title"));

			mBorderPane.setTop(null);

			mKeeperInfo.getChildren().remove(mKeeperDmLabel);
			mKeeperInfo.getChildren().remove(mKeeperDm);

			mCaution.setText(KikiApplication.Message.getMessage("PushNotificationSearch_Label_Caution"));

		} else {

			// Outside push-notification mode, the all-send and past-history buttons are hidden,
			// though they stay in the layout.
			mAllSendButton.setVisible(false);
			mPastHistoryButton.setVisible(false);
		}
	}

}
