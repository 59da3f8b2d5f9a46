/*
 * Backs the "other animal information" tab of the multi-search screen. initialize loads company
 * names, the environment and diet choices, and the insurance plans from master models.
 * getMultiSearchAnimalEnviromentBean turns the current control state into a
 * MultiSearchAnimalEnviromentBean, and setCondition does the reverse, falling back to
 * clearCondition for a null bean. Radio groups are encoded as -1 (all), 1 (yes) or 0 (no), and
 * checkboxes as 1 or 0. mInsurancePlanList is filled in initScreen and kept index-aligned with the
 * plan combo, so the bean methods and getters expect initialize to have run first.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalEnviromentBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.InsuranceCompanyMasterModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * 動物情報（その他）タブ部分のコントローラクラスです。
 */
public class MultiSearchTabAnimal3Controller extends KikiBaseController implements Initializable {

	/** 環境 */
	@FXML
	private ComboBox<ComboBoxBean> mEnvironmentComboBox;

	/** 主食 */
	@FXML
	private ComboBox<ComboBoxBean> mDailyFoodComboBox;

	/** 投薬異常ラジオ全て */
	@FXML
	private RadioButton mDrugAbnormalAll;

	/** 投薬異常ラジオ有 */
	@FXML
	private RadioButton mDrugAbnormalYes;

	/** 投薬異常ラジオ無 */
	@FXML
	private RadioButton mDrugAbnormalNo;

	/** 投薬異常症例経過 */
	@FXML
	@Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_Animal3Tab_DrugAbnormalDisorder")
	private TextField mDrugAbnormalDisorder;

	/** 健康既往歴ラジオ全て */
	@FXML
	private RadioButton mHealthHistoryAll;

	/** 健康既往歴ラジオ有 */
	@FXML
	private RadioButton mHealthHistoryYes;

	/** 健康既往歴ラジオ無 */
	@FXML
	private RadioButton mHealthHistoryNo;

	/** 健康既往歴症例経過 */
	@FXML
	@Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_Animal3Tab_HealthHistoryDisorder")
	private TextField mHealthHistoryDisorder;

	/** 保険・証券加入状況チェックボックス(なし) */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceStatusNone;

	/** 保険・証券加入状況チェックボックスA(アニコム) */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceStatusAnicom;

	/** 保険・証券加入状況チェックボックスB(アイペット) */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceStatusIpet;

	/** 保険・証券加入状況チェックボックスC(ソニー) */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceStatusSony;

	/** 保険・証券加入プラン */
	@FXML
	private ComboBox<String> mInsurancePlanComboBox;

	/** 保険・証券加入番号 */
	@FXML
	@Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_Animal3Tab_InsuranceSecuritiesNumber")
	private TextField mInsuranceSecuritiesNumber;

	/** 保険マスタList */
	private ArrayList<InsuranceMasterBean> mInsurancePlanList;

	/** 保険名（アニコム・アイペット・ソニー） */
	private String[] mInsuranceNameList;

	/**
	 * (non-Javadoc)
	 * 
	 * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// The start message is logged before the base initialization, and the matching end message
		// is written in the finally block below.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		//KikiBaseController のinitializeを呼び出し　初期処理
		super.initialize(arg0, arg1);
		// Any exception from loading masters or setting up controls is caught here, so initialize
		// itself does not throw; the user sees an error dialog instead.
		try {
			// 画面上のオブジェクト制御
			initScreen();
		} catch (Exception e) {
			showErrorDialog("Error_FailDispScreen", e);
			return;
		} finally {
			// Because this is a finally block, the end log is written on both the normal and the
			// failure path, even after the return in the catch.
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 画面上のオブジェクトを制御します。 一覧等の初期表示処理を担います。
	 *
	 * @throws Exception
	 */
	private void initScreen() throws Exception {
		//保険マスタモデル
		InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());

		//保険会社マスタモデル
		InsuranceCompanyMasterModel insuranceCompanyMasterModel = new InsuranceCompanyMasterModel(KikiApplication.getAuthInfo());

		//保険・証券加入状況チェックボックスに保険会社マスタから会社名をセットします。
		mInsuranceNameList = new String[] {insuranceCompanyMasterModel.getFromItemId(11990001).getAbbreviation()
				,insuranceCompanyMasterModel.getFromItemId(11990002).getAbbreviation()
				,insuranceCompanyMasterModel.getFromItemId(11990003).getAbbreviation()};
		// The checkbox labels use the same three company item ids, in the same order, as
		// mInsuranceNameList, so entries 0, 1 and 2 of that array name the A, B and C checkboxes.
		mInsuranceStatusAnicom.setText(insuranceCompanyMasterModel.getFromItemId(11990001).getAbbreviation());
		mInsuranceStatusIpet.setText(insuranceCompanyMasterModel.getFromItemId(11990002).getAbbreviation());
		mInsuranceStatusSony.setText(insuranceCompanyMasterModel.getFromItemId(11990003).getAbbreviation());

		// 環境リスト設定
		mEnvironmentComboBox.getItems().clear();
		// Items are loaded from the master by key and then the not-select entry is added;
		// old-master entries are appended only for a centralized customer group.
		MasterModel.initComboBox(mEnvironmentComboBox, "livingEnvironment");
		MasterModel.addComboBoxToNotSelect(mEnvironmentComboBox);

		//集中顧客グループ時は、旧体系マスタの環境の項目をコンボボックスに追加する。
		if (CommonUtil.isCentralizedCustomerGroup()){
			//旧体系マスタの項目をコンボボックスに追加
			MasterModel.addComboBoxToOldMaster(mEnvironmentComboBox, "livingEnvironment");
		}

		// 主食リスト設定
		mDailyFoodComboBox.getItems().clear();
		// Built the same way as the environment combo above, with the dietary master key.
		MasterModel.initComboBox(mDailyFoodComboBox, "dietary");
		MasterModel.addComboBoxToNotSelect(mDailyFoodComboBox);

		//集中顧客グループ時は、旧体系マスタの主食の項目をコンボボックスに追加する。
		if (CommonUtil.isCentralizedCustomerGroup()){
			//旧体系マスタの項目をコンボボックスに追加
			MasterModel.addComboBoxToOldMaster(mDailyFoodComboBox, "dietary");
		}

		// 保険プランリスト設定
		mInsurancePlanComboBox.getItems().clear();
		// The plans of the three companies are concatenated in company order; addAll appends to
		// the list returned for the first company.
		mInsurancePlanList = insuranceMasterModel.getFromCompanyItemId(11990001);
		mInsurancePlanList.addAll(insuranceMasterModel.getFromCompanyItemId(11990002));
		mInsurancePlanList.addAll(insuranceMasterModel.getFromCompanyItemId(11990003));

		// 「選択しない」を追加
		mInsurancePlanList = addNotSelectInsurance(mInsurancePlanList);


		// Labels are added in list order, so combo index i and mInsurancePlanList.get(i) always
		// refer to the same plan; getMultiSearchAnimalEnviromentBean and setCondition depend on
		// this, so the list must not be reordered or edited without rebuilding the combo.
		for (MasterItemBean mBean : mInsurancePlanList) {
			mInsurancePlanComboBox.getItems().add(mBean.getLabel());
		}

		// Index 0 is the not-select entry that addNotSelectInsurance inserted at the head of the
		// list.
		mInsurancePlanComboBox.getSelectionModel().select(0);
	}

	/**
	 * コンボボックスに選択しない用のitemを設定します。
	 *
	 * @param addList 追加先のリスト
	 * @return 先頭に「選択しない」を追加したリスト
	 */
	private ArrayList<InsuranceMasterBean> addNotSelectInsurance(ArrayList<InsuranceMasterBean> addList) {
		// The entry is inserted at index 0, so every plan shifts by one; for example, five plans
		// become six items, with the plans at indexes 1 to 5 and item id 9999 at index 0. The same
		// list instance is returned.
		InsuranceMasterBean _insuranceMasterX = new InsuranceMasterBean();

		_insuranceMasterX.setItemId(9999);
		_insuranceMasterX.setLabel(KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"));

		// 先頭にセットします。
		addList.add(0, _insuranceMasterX);

		return addList;
	}

	/**
	 * エラーダイアログを表示します。
	 *
	 * @param messageId メッセージID
	 * @param e 例外
	 */
	private void showErrorDialog(String messageId, Exception e){
		// A new Stage is created for each dialog. Its OK handler closes it and opens the main
		// menu, leaving the screen that failed to initialize.
		Stage dialogStage = new Stage();
		//OKボタン押下後の処理 初期画面を表示します。
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				MainMenuView view = new MainMenuView();
				view.showMainMenu();
			}
		};

		// The localized text for messageId and the exception are passed to the dialog together
		// with the OK action.
		DialogManager.alertDialog(dialogStage, "mainStage",
				KikiApplication.Message.getMessage(messageId), action, e);
	}
	/**
	 * 各コンポーネントから値を取得します。
	 *
	 * @return MultiSearchAnimalEnviromentBean
	 */
	public MultiSearchAnimalEnviromentBean getMultiSearchAnimalEnviromentBean(){
		// Reads every control once and copies its state into a new bean; the controls themselves
		// are not changed.
		MultiSearchAnimalEnviromentBean mBean = new MultiSearchAnimalEnviromentBean();
		int index = 0;

		// 環境
		index = mEnvironmentComboBox.getSelectionModel().getSelectedIndex();
		// The selected index is -1 when nothing is selected; the setter is then skipped and the
		// bean keeps its own default for the field.
		if (index >= 0){
			mBean.setEnvironmentComboBox(this.mEnvironmentComboBox.getSelectionModel().getSelectedItem().getItemId());
		}

		// 主食
		index = mDailyFoodComboBox.getSelectionModel().getSelectedIndex();
		if (index >= 0){
			mBean.setDailyFoodComboBox(this.mDailyFoodComboBox.getSelectionModel().getSelectedItem().getItemId());
		}

		// 投薬異常
		if(this.mDrugAbnormalAll.isSelected()){
			// "All" becomes -1 and "yes" becomes 1; any other state becomes 0, including the case
			// where no radio in the group is selected. setCondition decodes the same three values.
			mBean.setDrugAbnormal(-1);
		}else if(this.mDrugAbnormalYes.isSelected()){
			mBean.setDrugAbnormal(1);
		}else{
			mBean.setDrugAbnormal(0);
		}


		// 投薬異常症例経過
		mBean.setDrugAbnormalDisorder(this.mDrugAbnormalDisorder.getText());

		// 健康既往歴有
		if(this.mHealthHistoryAll.isSelected()){
			// Uses the same -1/1/0 encoding as the drug-abnormality radios above.
			mBean.setHealthHistory(-1);
		}else if(this.mHealthHistoryYes.isSelected()){
			mBean.setHealthHistory(1);
		}else{
			mBean.setHealthHistory(0);
		}

		// 健康既往歴症例経過
		mBean.setHealthHistoryDisorder(this.mHealthHistoryDisorder.getText());

		//保険・証券加入状況チェックボックス(なし)
		if (this.mInsuranceStatusNone.isSelected()){
			// Each insurance checkbox is stored as 1 when checked and 0 otherwise; setCondition
			// treats only 1 as checked.
			mBean.setInsuranceStatusNone(1);
		}else{
			mBean.setInsuranceStatusNone(0);
		}

		//保険・証券加入状況チェックボックスA(アニコム)
		if (this.mInsuranceStatusAnicom.isSelected()){
			mBean.setInsuranceStatusAnicom(1);
		}else{
			mBean.setInsuranceStatusAnicom(0);
		}

		//保険・証券加入状況チェックボックスB(アイペット)
		if (this.mInsuranceStatusIpet.isSelected()){
			mBean.setInsuranceStatusIpet(1);
		}else{
			mBean.setInsuranceStatusIpet(0);
		}

		//保険・証券加入状況チェックボックスC(ソニー)
		if (this.mInsuranceStatusSony.isSelected()){
			mBean.setInsuranceStatusSony(1);
		}else{
			mBean.setInsuranceStatusSony(0);
		}

		//保険・証券加入プランComboBox
		index = mInsurancePlanComboBox.getSelectionModel().getSelectedIndex();
		if (index >= 0){
			// The combo index maps straight to the plan through the alignment set up in
			// initScreen; index 0 yields item id 9999, the not-select entry.
			InsuranceMasterBean insuranceMasterBean = mInsurancePlanList.get(index);

			mBean.setInsurancePlanComboBox(insuranceMasterBean.getItemId());
		}
		//保険・証券加入番号
		mBean.setInsuranceSecuritiesNumber(mInsuranceSecuritiesNumber.getText());

		return mBean;
	}

	/**
	 * Resets the tab: both combos and the plan combo go to index 0, both radio groups to "all",
	 * the text fields to empty, and all four insurance checkboxes to checked, which also passes
	 * the at-least-one check in validateAnimal3Tab.
	 */
	public void clearCondition() {
		/** 環境 */
		this.mEnvironmentComboBox.getSelectionModel().select(0);
		/** 主食 */
		this.mDailyFoodComboBox.getSelectionModel().select(0);
		/** 投薬異常ラジオ全て */
		this.mDrugAbnormalAll.selectedProperty().setValue(true);
		/** 投薬異常症例経過 */
		this.mDrugAbnormalDisorder.setText("");
		/** 健康既往歴ラジオ全て */
		this.mHealthHistoryAll.selectedProperty().setValue(true);
		/** 健康既往歴症例経過 */
		this.mHealthHistoryDisorder.setText("");
		/** 保険・証券加入状況チェックボックス(なし) */
		this.mInsuranceStatusNone.setSelected(true);
		/** 保険・証券加入状況チェックボックスA(アニコム) */
		this.mInsuranceStatusAnicom.setSelected(true);
		/** 保険・証券加入状況チェックボックスB(アイペット) */
		this.mInsuranceStatusIpet.setSelected(true);
		/** 保険・証券加入状況チェックボックスC(ソニー) */
		this.mInsuranceStatusSony.setSelected(true);
		/** 保険・証券加入プラン */
		this.mInsurancePlanComboBox.getSelectionModel().select(0);
		/** 保険・証券加入番号 */
		this.mInsuranceSecuritiesNumber.setText("");
	}

	/**
	 * 各コンポーネントに値を設定します。
	 *
	 * @param bean 設定する条件
	 */
	public void setCondition(MultiSearchAnimalEnviromentBean bean) {
		// A null bean means there is no saved condition, so the tab is reset rather than left with
		// its previous values.
		if (bean == null) {
			clearCondition();
		} else {
			/** 環境 */
			//モデルに合った選択肢を選択します。モデル側の項目IDと選択肢のItemIdが一致している想定です。
			for (int i = 0 ; i < this.mEnvironmentComboBox.getItems().size() ; i++){
				// This is a linear search by item id. If no item matches, the loop ends without
				// selecting anything and the previous selection stays in place.
				if (this.mEnvironmentComboBox.getItems().get(i).getItemId() == bean.getEnvironmentComboBox()){
					this.mEnvironmentComboBox.getSelectionModel().select(i);
					break;
				}
			}
			/** 主食 */
			//モデルに合った選択肢を選択します。モデル側の項目IDと選択肢のItemIdが一致している想定です。
			for (int i = 0 ; i < this.mDailyFoodComboBox.getItems().size() ; i++){
				// Matched the same way as the environment combo, by item id against the dietary
				// combo items.
				if (this.mDailyFoodComboBox.getItems().get(i).getItemId() == bean.getDailyFoodComboBox()){
					this.mDailyFoodComboBox.getSelectionModel().select(i);
					break;
				}
			}
			/** 投薬異常ラジオ全て */
			/** 投薬異常ラジオ有 */
			/** 投薬異常ラジオ無 */
			if(bean.getDrugAbnormal() == -1) {
				//-1 指定なし
				this.mDrugAbnormalAll.selectedProperty().setValue(true);
			}else if(bean.getDrugAbnormal() == 1){
				//1 有
				this.mDrugAbnormalYes.selectedProperty().setValue(true);
			}else{
				//0 無
				this.mDrugAbnormalNo.selectedProperty().setValue(true);
			}

			/** 投薬異常症例経過 */
			this.mDrugAbnormalDisorder.setText(bean.getDrugAbnormalDisorder());
			/** 健康既往歴ラジオ全て */
			/** 健康既往歴ラジオ有 */
			/** 健康既往歴ラジオ無 */
			if(bean.getHealthHistory() == -1) {
				//-1 指定なし
				this.mHealthHistoryAll.selectedProperty().setValue(true);
			}else if(bean.getHealthHistory() == 1){
				//1 有
				this.mHealthHistoryYes.selectedProperty().setValue(true);
			}else{
				//0 無
				this.mHealthHistoryNo.selectedProperty().setValue(true);
			}
			/** 健康既往歴症例経過 */
			this.mHealthHistoryDisorder.setText(bean.getHealthHistoryDisorder());
			/** 保険・証券加入状況チェックボックス(なし) */
			if (bean.getInsuranceStatusNone() == 1) {
				//1 ON
				this.mInsuranceStatusNone.setSelected(true);
			}else {
				//0 OFF
				this.mInsuranceStatusNone.setSelected(false);
			}

			/** 保険・証券加入状況チェックボックスA(アニコム) */
			if (bean.getInsuranceStatusAnicom() == 1) {
				//1 ON
				this.mInsuranceStatusAnicom.setSelected(true);
			}else {
				//0 OFF
				this.mInsuranceStatusAnicom.setSelected(false);
			}

			/** 保険・証券加入状況チェックボックスB(アイペット) */
			if (bean.getInsuranceStatusIpet() == 1) {
				//1 ON
				this.mInsuranceStatusIpet.setSelected(true);
			}else {
				//0 OFF
				this.mInsuranceStatusIpet.setSelected(false);
			}

			/** 保険・証券加入状況チェックボックスC(ソニー) */
			if (bean.getInsuranceStatusSony() == 1) {
				//1 ON
				this.mInsuranceStatusSony.setSelected(true);
			}else {
				//0 OFF
				this.mInsuranceStatusSony.setSelected(false);
			}

			/** 保険・証券加入プラン */
			for (int i = 0 ; i < this.mInsurancePlanList.size() ; i++){
				// The search runs over mInsurancePlanList rather than the combo items, which is
				// valid only because the two are index-aligned; a bean holding 9999 selects the
				// not-select entry at index 0.
				if (this.mInsurancePlanList.get(i).getItemId() == bean.getInsurancePlanComboBox()){
					this.mInsurancePlanComboBox.getSelectionModel().select(i);
					break;
				}
			}

			/** 保険・証券加入番号 */
			this.mInsuranceSecuritiesNumber.setText(bean.getInsuranceSecuritiesNumber());
		}
	}

	/**
	 * 動物情報（その他）タブの環境コンボボックスを返します。
	 *
	 * @return ComboBox<ComboBoxBean>
	 */
	public ComboBox<ComboBoxBean> getEnvironment(){
		// Returns the live control, so callers can read or change its items and selection
		// directly.
		return mEnvironmentComboBox;
	}

	/**
	 * 動物情報（その他）タブの主食コンボボックスを返します。
	 *
	 * @return ComboBox<ComboBoxBean>
	 */
	public ComboBox<ComboBoxBean> getDailyFood(){
		// Returns the live control, in the same way as getEnvironment.
		return mDailyFoodComboBox;
	}

	/**
	 * 保険マスタList戻す！
	 *
	 * @return ArrayList InsuranceMasterBean
	 */
	public ArrayList<InsuranceMasterBean> getInsurancePlanList(){
		// Returns the same list instance this controller uses to map plan combo indexes, so
		// changing it breaks the alignment with mInsurancePlanList.
		return mInsurancePlanList;
	}

	/**
	 * 保険名LIst戻す！
	 *
	 * @return String[] 保険名
	 */
	public String[] getInsuranceNameList(){
		// The array holds the three company abbreviations in checkbox order; it is null until
		// initScreen has succeeded.
		return mInsuranceNameList;
	}

	/**
	 * バリデーション (動物情報（その他）タブ)
	 *
	 * @return エラーメッセージ
	 */
	public ArrayList<String> validateAnimal3Tab() {
		// A fresh error list is set on every call so messages from earlier runs do not accumulate.
		// The text fields are checked against their @Validate settings, and a message is added
		// when none of the four insurance checkboxes is checked.
		setErrorMsg(new ArrayList<String>());

		// 投薬異常症例経過
		validate(mDrugAbnormalDisorder);
		// 健康既往歴症例経過
		validate(mHealthHistoryDisorder);

		// 保険・証券加入状況チェックボックス(なし、アニコム、アイペット、ソニー)の選択必須チェック
		if(!mInsuranceStatusNone.isSelected() && !mInsuranceStatusAnicom.isSelected()
		&& !mInsuranceStatusIpet.isSelected() && !mInsuranceStatusSony.isSelected()){
			// エラーメッセージを個別にセットします。
			addErrValidateMsg2(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_NoInsuranceSelection"));
		}
		// 保険・証券加入番号
		validate(mInsuranceSecuritiesNumber);

		// Returns the messages collected since the reset at the start of this method.
		return getErrorMsg();
	}
}
