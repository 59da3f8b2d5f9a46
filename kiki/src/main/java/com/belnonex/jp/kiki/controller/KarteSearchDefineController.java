/*
 * Drives the karte search screen's form, moving values between its controls and two condition
 * beans. setInitComboBox loads the combo boxes and mSuggestMap, setInitCalendar attaches a pop-up
 * calendar to each date field, and setInitLabel sets the insurance status labels.
 * setAnimalSearchConditionBean and setKarteSearchConditionBean build fresh beans from the
 * controls, and setAnimalComponentsValue and setKarteComponentsValue write bean values back.
 * Species, variety and fur colour can only be restored after setInitComboBox has filled the
 * species combo and mSuggestMap. Load failures are added to mAlertMseeage, and the joint-operation
 * contract fields are filled only when CommonUtil.isCentralizedCustomerGroup() is true; otherwise
 * they are collapsed.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.SuggestTextField;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.InsuranceCompanyMasterModel;
import com.belnonex.jp.kiki.model.KarteSearchModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * カルテ検索 画面のControllerの入力値設定系を担うクラス<BR>
 */
public class KarteSearchDefineController extends KikiBaseController implements Initializable
{

	/** 検索条件部分のAnchorPaneの位置 */
	private static final double SEARCH_CONDITION_TOP_ANCHOR = 106.0;
	
	/** カルテ検索モデル */
	protected KarteSearchModel mKarteSearchModel = new KarteSearchModel();

	/** ヘッダ部 */
	@FXML
	protected AnchorPane mHeader;
	/** ヘッダ部のController */
	@FXML
	protected HeaderController mHeaderController;

	/** トップ部 */
	@FXML
	protected AnchorPane mTopPane;

	/** 共同運用時カルテ検索範囲コントロール配置Pane */
	@FXML
	protected AnchorPane mSearchScopePane;

	/** 自院 */
	@FXML
	protected RadioButton mMyHospital;

	/** グループ病院 */
	@FXML
	protected RadioButton mGroupHospital;

	/** 検索条件コントロール配置Pane */
	@FXML
	protected AnchorPane mSearchConditionPane;

	/** 動物検索条件Bean */
	protected AnimalSearchConditionBean mAnimalSearchConditionBean = new AnimalSearchConditionBean();

	/** カルテ検索条件Bean */
	protected KarteSearchConditionBean mKarteSearchConditionBean = new KarteSearchConditionBean();

	/** 動物検索Label */
	@FXML
	protected Label mAnimalSearch;

	/** カルテ検索Label */
	@FXML
	protected Label mKarteSearch;

	/** 動物検索スクロールPane */
	@FXML
	protected AnchorPane mAnimalSearchPane;

	/***********************************************************************************************
	 * ここから、共同運用・単独運用共通部品
	 **********************************************************************************************/
	/** 詳細検索条件(動物検索条件)Pane */
	@FXML
	protected VBox mDetailAnimalSearchCondition;

	/** カルテ番号部分 */
	@FXML
	protected HBox mAnimalKarteNoHbox;

	/** カルテ番号担当コントラクトNo配置HBox */
	@FXML
	protected HBox mAnimalKarteNoPrefixHbox;

	/** カルテ番号担当コントラクトNo */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalKarteNoPrefix;

	/** カルテ番号(1/3) */
	@FXML
	protected TextField mAnimalKarteNoFirst;

	/** カルテ番号(2/3) */
	@FXML
	protected TextField mAnimalKarteNoSecond;

	/** 患者名 */
	@FXML
	protected TextField mAnimalFirstName;

	/** 動物種別 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalSpecies;

	/** 品種 */
	@FXML
	protected SuggestTextField mAnimalVariety;

	/** 被毛色 */
	@FXML
	protected SuggestTextField mAnimalFurColor;

	/** サジェスト用HashMap */
	protected HashMap<String, ArrayList<ComboBoxBean>> mSuggestMap = new HashMap<String, ArrayList<ComboBoxBean>>();

	/** 性別 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalSex;

	/** 区分 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalType;

	/** 主担当医 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalDoctor;

	/** カルテ停止チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mAnimalKarteStop;

	/** カルテ停止理由 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalKarteStopReason;

	/** 誕生日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_DateOfBirthStart")
	protected TextField mAnimalBirthDateStart;

	/** 誕生日開始カレンダーPane */
	@FXML
	protected Pane mAnimalBirthDateStartPane;

	/** 誕生日開始PopUpCalendar */
	protected PopUpCalendar mAnimalBirthDateStartCalendar = new PopUpCalendar();

	/** 誕生日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_DateOfBirthEnd")
	protected TextField mAnimalBirthDateEnd;

	/** 誕生日終了カレンダーPane */
	@FXML
	protected Pane mAnimalBirthDateEndPane;

	/** 誕生日終了PopUpCalendar */
	protected PopUpCalendar mAnimalBirthDateEndCalendar = new PopUpCalendar();

	/** 避妊去勢日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_NonDescendantDateStart")
	protected TextField mAnimalBirthControlStart;

	/** 避妊去勢日開始カレンダーPane */
	@FXML
	protected Pane mAnimalBirthControlStartPane;

	/** 避妊去勢日開始PopUpCalendar */
	protected PopUpCalendar mAnimalBirthControlStartCalendar = new PopUpCalendar();

	/** 避妊去勢日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_NonDescendantDateEnd")
	protected TextField mAnimalBirthControlEnd;

	/** 避妊去勢日終了カレンダーPane */
	@FXML
	protected Pane mAnimalBirthControlEndPane;

	/** 避妊去勢日終了PopUpCalendar */
	protected PopUpCalendar mAnimalBirthControlEndCalendar = new PopUpCalendar();

	/** 動物サイズ */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalSize;

	/** 動物の性格 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalCharacter;

	/** 入手経路 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalObtainRute;

	/** 対象コントラクトNo配置HBox */
	@FXML
	protected HBox mAnimalTargetContractNoHbox;

	/** 対象コントラクトNo */
	@FXML
	protected ComboBox<CentralizedCustomerBean> mAnimalTargetContractNo;

	/** マイクロチップID */
	@FXML
	protected TextField mAnimalMicrochipId;

	/** マイクロチップ装着日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_MicrochipImplantationDayStart")
	protected TextField mAnimalMicrochipDateStart;

	/** マイクロチップ装着日開始カレンダーPane */
	@FXML
	protected Pane mAnimalMicrochipDateStartPane;

	/** マイクロチップ装着日開始PopUpCalendar */
	protected PopUpCalendar mAnimalMicrochipDateStartCalendar = new PopUpCalendar();

	/** マイクロチップ装着日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_MicrochipImplantationDayEnd")
	protected TextField mAnimalMicrochipDateEnd;

	/** マイクロチップ装着日終了カレンダーPane */
	@FXML
	protected Pane mAnimalMicrochipDateEndPane;

	/** マイクロチップ装着日終了PopUpCalendar */
	protected PopUpCalendar mAnimalMicrochipDateEndCalendar = new PopUpCalendar();

	/** 飼育環境 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalLifeEnvironment;

	/** 普段の食事 */
	@FXML
	protected ComboBox<ComboBoxBean> mAnimalDailyMeal;

	/** その他 */
	@FXML
	protected TextField mAnimalMemo;

	/** 薬物アレルギー 全て */
	@FXML
	protected RadioButton mAnimalDrugAbnormalAll;

	/** 薬物アレルギー あり */
	@FXML
	protected RadioButton mAnimalDrugAbnormalYes;

	/** 薬物アレルギー なし */
	@FXML
	protected RadioButton mAnimalDrugAbnormalNo;

	/** 特定疾患 全て */
	@FXML
	protected RadioButton mAnimalMedicalHistoryAll;

	/** 特定疾患 あり */
	@FXML
	protected RadioButton mAnimalMedicalHistoryYes;

	/** 特定疾患 なし */
	@FXML
	protected RadioButton mAnimalMedicalHistoryNo;

	/** ステータス１チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mAnimalStatus1;

	/** ステータス２（保険会社）チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mAnimalStatus2;

	/** ステータス３（保険会社）チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mAnimalStatus3;

	/** ステータス４（保険会社）チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mAnimalStatus4;

	/** 証券番号 */
	@FXML
	protected TextField mAnimalPolicyNumber;

	/** 初診来院日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_FirstMedicalDayStart")
	protected TextField mAnimalFirstVisitedDateStart;

	/** 初診来院日開始カレンダーPane */
	@FXML
	protected Pane mAnimalFirstVisitedDateStartPane;

	/** 初診来院日開始PopUpCalendar */
	protected PopUpCalendar mAnimalFirstVisitedDateStartCalendar = new PopUpCalendar();

	/** 初診来院日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_FirstMedicalDayEnd")
	protected TextField mAnimalFirstVisitedDateEnd;

	/** 初診来院日終了カレンダーPane */
	@FXML
	protected Pane mAnimalFirstVisitedDateEndPane;

	/** 初診来院日終了PopUpCalendar */
	protected PopUpCalendar mAnimalFirstVisitedDateEndCalendar = new PopUpCalendar();

	/** 最終来院日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_LastVisitDateStart")
	protected TextField mAnimalLatestVisitedDateStart;

	/** 最終来院日開始カレンダーPane */
	@FXML
	protected Pane mAnimalLatestVisitedDateStartPane;

	/** 最終来院日開始PopUpCalendar */
	protected PopUpCalendar mAnimalLatestVisitedDateStartCalendar = new PopUpCalendar();

	/** 最終来院日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_LastVisitDateEnd")
	protected TextField mAnimalLatestVisitedDateEnd;

	/** 最終来院日終了カレンダーPane */
	@FXML
	protected Pane mAnimalLatestVisitedDateEndPane;

	/** 最終来院日終了PopUpCalendar */
	protected PopUpCalendar mAnimalLatestVisitedDateEndCalendar = new PopUpCalendar();

	/** 次回来院日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_NextVisitDateStart")
	protected TextField mAnimalNextVisitedDateStart;

	/** 次回来院日開始カレンダーPane */
	@FXML
	protected Pane mAnimalNextVisitedDateStartPane;

	/** 次回来院日開始PopUpCalendar */
	protected PopUpCalendar mAnimalNextVisitedDateStartCalendar = new PopUpCalendar();

	/** 次回来院日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_NextVisitDateEnd")
	protected TextField mAnimalNextVisitedDateEnd;

	/** 次回来院日終了カレンダーPane */
	@FXML
	protected Pane mAnimalNextVisitedDateEndPane;

	/** 次回来院日終了PopUpCalendar */
	protected PopUpCalendar mAnimalNextVisitedDateEndCalendar = new PopUpCalendar();

	/** 逝去日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_DeathDayStart")
	protected TextField mAnimalDemiseDateStart;

	/** 逝去日開始カレンダーPane */
	@FXML
	protected Pane mAnimalDemiseDateStartPane;

	/** 逝去日開始PopUpCalendar */
	protected PopUpCalendar mAnimalDemiseDateStartCalendar = new PopUpCalendar();

	/** 逝去日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_DeathDayEnd")
	protected TextField mAnimalDemiseDateEnd;

	/** 逝去日終了カレンダーPane */
	@FXML
	protected Pane mAnimalDemiseDateEndPane;

	/** 逝去日終了PopUpCalendar */
	protected PopUpCalendar mAnimalDemiseDateEndCalendar = new PopUpCalendar();

	/** カルテ停止日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_KarteStopDateStart")
	protected TextField mAnimalStopDateStart;

	/** カルテ停止日開始カレンダーボタン */
	@FXML
	protected ImageView mAnimalStopDateStartCalendarButton;

	/** カルテ停止日開始カレンダーPane */
	@FXML
	protected Pane mAnimalStopDateStartPane;

	/** カルテ停止日開始PopUpCalendar */
	protected PopUpCalendar mAnimalStopDateStartCalendar = new PopUpCalendar();

	/** カルテ停止日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_KarteStopDateEnd")
	protected TextField mAnimalStopDateEnd;

	/** カルテ停止日終了カレンダーボタン */
	@FXML
	protected ImageView mAnimalStopDateEndCalendarButton;

	/** カルテ停止日終了カレンダーPane */
	@FXML
	protected Pane mAnimalStopDateEndPane;

	/** カルテ停止日終了PopUpCalendar */
	protected PopUpCalendar mAnimalStopDateEndCalendar = new PopUpCalendar();

	/** 詳細カルテ検索Pane */
	@FXML
	protected AnchorPane mKarteSearchPane;

	/** 詳細検索条件(カルテ検索条件)Pane */
	@FXML
	protected VBox mDetailKarteSearchCondition;

	/** カルテ識別値１チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mKarteType1;

	/** カルテ識別値２チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mKarteType2;

	/** カルテ識別値３チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mKarteType3;

	/** カルテ作成日開始 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_KarteCreateDateStart")
	protected TextField mKarteCreateDateStart;

	/** カルテ作成日開始カレンダーPane */
	@FXML
	protected Pane mKarteCreateDateStartPane;

	/** カルテ作成日開始PopUpCalendar */
	protected PopUpCalendar mKarteCreateDateStartCalendar = new PopUpCalendar();

	/** カルテ作成日終了 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "KarteSearch_Label_KarteCreateDateEnd")
	protected TextField mKarteCreateDateEnd;

	/** カルテ作成日終了カレンダーPane */
	@FXML
	protected Pane mKarteCreateDateEndPane;

	/** カルテ作成日終了PopUpCalendar */
	protected PopUpCalendar mKarteCreateDateEndCalendar = new PopUpCalendar();

	/** カルテ本文 */
	@FXML
	protected TextField mKarteContents;

	/** アラート表示文言 */
	protected StringBuilder mAlertMseeage = new StringBuilder();

	/** 検索ボタン */
	@FXML
	protected EnterKeyEnableButton mSearchButton;

	/** カルテ一括ダウンロードボタン配置アンカーPane */
	@FXML
	protected AnchorPane mAllKarteDownloadButtonAnchor;

	/** カルテ一括ダウンロードボタン */
	@FXML
	protected EnterKeyEnableButton mAllKarteDownloadButton;
	
	/** 戻るボタン配置アンカーPane */
	@FXML
	protected AnchorPane mReturnButtonAnchor;

	/** 戻るボタン */
	@FXML
	protected EnterKeyEnableButton mReturnButton;

	/** 条件クリアボタン */
	@FXML
	protected EnterKeyEnableButton mConditionClearButton;

	/** validationチェッククラス */
	protected ParamaterValidator mValidator = getValidator();

	/** date format */
	protected SimpleDateFormat mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

	/**
	 * Only the base-class initialization runs here; the combo, calendar and label setup methods
	 * are separate entry points and are not called from this method.
	 */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle)
	{
		// Passes the FXML location and bundle straight through, so anything the base controller
		// sets up at load time happens before any of this class's setup methods can run.
		super.initialize(url, resourceBundle);
	}

	/***********************************************************************************************
	 * コンボボックス等の初期化設定
	 **********************************************************************************************/
	/**
	 * コンボボックス初期化
	 * 
	 * @exception Exception 取得失敗時例外
	 */
	public void setInitComboBox() throws Exception
	{

		// 動物種別コンボボックスの初期化
		mKarteSearchModel.setInitSpeciesComboBox(mAnimalSpecies, mSuggestMap, mAlertMseeage);

		// 性別コンボボックスの初期化
		mKarteSearchModel.setInitSexComboBox(mAnimalSex, mAlertMseeage);

		// 主担当医コンボボックスの初期化
		mKarteSearchModel.setInitDoctorComboBox(mAnimalDoctor, mAlertMseeage);

		// 区分コンボボックスの初期化
		mKarteSearchModel.setInitPatientComboBox(mAnimalType, mAlertMseeage);
		// カルテ停止理由コンボボックスの初期化
		mKarteSearchModel.setInitKarteStopReasonComboBox(mAnimalKarteStopReason, mAlertMseeage);

		// 動物マスタ 動物サイズ
		mKarteSearchModel.setInitAnimalSizeComboBox(mAnimalSize, mAlertMseeage);

		// 動物マスタ 動物の性格
		mKarteSearchModel.setInitAnimalCharacterComboBox(mAnimalCharacter, mAlertMseeage);

		// 動物マスタ 入手経路
		mKarteSearchModel.setInitAnimalObtainRouteComboBox(mAnimalObtainRute, mAlertMseeage);

		// 動物マスタ 飼育環境
		mKarteSearchModel.setInitAnimalLivingEnviromentComboBox(mAnimalLifeEnvironment, mAlertMseeage);

		// 動物マスタ 普段の食事
		mKarteSearchModel.setInitAnimalDailyMealComboBox(mAnimalDailyMeal, mAlertMseeage);

		// 協力病院に関わる検索条件項目の初期化
		// 共同運用が有効の時のみ実行
		if (CommonUtil.isCentralizedCustomerGroup())
		{
			// カルテ番号担当コントラクトNo
			ObservableList<ComboBoxBean> karteNoPrefixList = mAnimalKarteNoPrefix.getItems();
			// The combo's own item list is passed, so whatever the called method adds to it shows
			// up directly as the combo's choices.
			setKarteNoPrefixList(karteNoPrefixList);

			// 対象コントラクトNo
			ObservableList<CentralizedCustomerBean> animalContractNoList = mAnimalTargetContractNo.getItems();
			// setTargetContractNoList clears and refills this list in place, so the combo's items
			// are replaced rather than appended to on a repeat call.
			setTargetContractNoList(animalContractNoList);
		}
		else
		{
			// 共同運用機能無効の時は協力病院に関わるコントラクト関連検索項目を非表示にする
			mSearchScopePane.setVisible(false);
			// Pins the condition pane's top edge 106.0 px from its AnchorPane parent, because
			// hiding mSearchScopePane with setVisible alone still leaves the hidden node taking
			// part in layout.
			AnchorPane.setTopAnchor(mSearchConditionPane, SEARCH_CONDITION_TOP_ANCHOR);
			// The prefix HBox is removed from its parent instead of hidden, so the karte number
			// fields no longer reserve space for it; the combo inside stays referenced by the
			// field but is detached from the scene.
			mAnimalKarteNoHbox.getChildren().remove(mAnimalKarteNoPrefixHbox);
			// Preferred, minimum and maximum height are all forced to 0, because a parent may size
			// a child from any of the three, and setVisible(false) at the end alone would keep the
			// row's height.
			mAnimalTargetContractNoHbox.setPrefHeight(0);
			mAnimalTargetContractNoHbox.setMinHeight(0);
			mAnimalTargetContractNoHbox.setMaxHeight(0);
			// Hidden after collapsing, so the row neither shows nor occupies vertical space in the
			// condition pane.
			mAnimalTargetContractNoHbox.setVisible(false);
		}
	}
	
	/**
	 * 対象コントラクトNo Listにアイテムをセットします
	 * @param list 対象コントラクトNo Listのリスト
	 * @throws Exception 取得失敗時例外
	 */
	private void setTargetContractNoList(ObservableList<CentralizedCustomerBean> list) throws Exception
	{
		// Clearing first means a second call yields the same entries once rather than doubling the
		// list.
		list.clear();
		// A new model instance is created per call; nothing from it is kept after this method
		// returns.
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		// The returned list is changed in place below by add, sort and addNotSelect, so the model
		// must hand back a modifiable list or these calls throw UnsupportedOperationException.
		List<CentralizedCustomerBean> hospitalList = centralizedCustomerModel.getCentralizedCustomerInfoList();
		
		// Own hospital entry is added so it can be picked as a target alongside the partner
		// hospitals the model returned.
		CentralizedCustomerBean myHospBean = CentralizedCustomerModel.createMyHospitalBean();
		// Added before sorting so the own hospital takes its alphabetical place instead of sitting
		// at the end.
		hospitalList.add(myHospBean);
		// Ordering uses hospitalNameCompare; entries added after this line are not reordered.
		hospitalList.sort(CentralizedCustomerModel::hospitalNameCompare);
		// Runs after the sort; setAnimalSearchConditionBean2 treats index 0 as the not-selected
		// entry via its selectedIndex > 0 check, so the entry added here is expected at the head
		// of the list.
		CentralizedCustomerModel.addNotSelect(hospitalList);
		
		// The combo's item list receives the sorted list with the own-hospital and not-selected
		// entries included.
		list.addAll(hospitalList);
	}


	/**
	 * カレンダーの表示制御設定
	 */
	protected void setInitCalendar()
	{
		// 動物検索 誕生日（開始）
		setCalendar(mAnimalBirthDateStartCalendar, mAnimalBirthDateStart, mAnimalBirthDateStartPane);
		// 動物検索 誕生日（終了）
		setCalendar(mAnimalBirthDateEndCalendar, mAnimalBirthDateEnd, mAnimalBirthDateEndPane);
		// 動物検索 避妊去勢日（開始）
		setCalendar(mAnimalBirthControlStartCalendar, mAnimalBirthControlStart, mAnimalBirthControlStartPane);
		// 動物検索 避妊去勢日（終了）
		setCalendar(mAnimalBirthControlEndCalendar, mAnimalBirthControlEnd, mAnimalBirthControlEndPane);
		// 動物検索 マイクロチップ装着日（開始）
		setCalendar(mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart, mAnimalMicrochipDateStartPane);
		// 動物検索 マイクロチップ装着日（終了）
		setCalendar(mAnimalMicrochipDateEndCalendar, mAnimalMicrochipDateEnd, mAnimalMicrochipDateEndPane);
		// 動物検索 初診来院日（開始）
		setCalendar(mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart, mAnimalFirstVisitedDateStartPane);
		// 動物検索 初診来院日（終了）
		setCalendar(mAnimalFirstVisitedDateEndCalendar, mAnimalFirstVisitedDateEnd, mAnimalFirstVisitedDateEndPane);
		// 動物検索 最終来院日（開始）
		setCalendar(mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart, mAnimalLatestVisitedDateStartPane);
		// 動物検索 最終来院日（終了）
		setCalendar(mAnimalLatestVisitedDateEndCalendar, mAnimalLatestVisitedDateEnd, mAnimalLatestVisitedDateEndPane);
		// 動物検索 次回来院日（開始）
		setCalendar(mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart, mAnimalNextVisitedDateStartPane);
		// 動物検索 次回来院日（終了）
		setCalendar(mAnimalNextVisitedDateEndCalendar, mAnimalNextVisitedDateEnd, mAnimalNextVisitedDateEndPane);
		// 動物検索 逝去日（開始）
		setCalendar(mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart, mAnimalDemiseDateStartPane);
		// 動物検索 逝去日（終了）
		setCalendar(mAnimalDemiseDateEndCalendar, mAnimalDemiseDateEnd, mAnimalDemiseDateEndPane);
		// 動物検索 カルテ停止日（開始）
		setCalendar(mAnimalStopDateStartCalendar, mAnimalStopDateStart, mAnimalStopDateStartPane);
		// 動物検索 カルテ停止日（終了）
		setCalendar(mAnimalStopDateEndCalendar, mAnimalStopDateEnd, mAnimalStopDateEndPane);
		// カルテ検索 カルテ作成日（開始）
		setCalendar(mKarteCreateDateStartCalendar, mKarteCreateDateStart, mKarteCreateDateStartPane);
		// カルテ検索 カルテ作成日（終了）
		setCalendar(mKarteCreateDateEndCalendar, mKarteCreateDateEnd, mKarteCreateDateEndPane);
	}

	/**
	 * カレンダー個々の設定
	 * 
	 * @param calendar ポップアップカレンダー
	 * @param text テキストボックス
	 * @param calendarPane カレンダー配置ペイン
	 */
	private void setCalendar(PopUpCalendar calendar, TextField text, Pane calendarPane)
	{

		// 提示日を設定
		calendar.setValue(new Date());

		// 日付のリスナ設定
		ChangeListener<Object> calendarChangeListener = new ChangeListener<Object>()
		{
			// Both arguments are ignored; the handler always re-reads the calendar's current
			// value.
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue)
			{

				// While the calendar reports it is processing its pop-up text, value changes are
				// ignored, so the text field is not rewritten from the calendar during that
				// processing.
				if (calendar.isProcessingShowPopupText())
				{
					// Leaving early keeps the field's text exactly as it was before the change
					// event.
					return;
				}

				// The calendar's value is read fresh here, so the text always reflects the latest
				// calendar state even if several changes fire in a row.
				Date value = calendar.getValue();
				// A chosen date becomes formatted text; a cleared calendar empties the field.
				if (value != null)
				{
					// Uses the same message key and locale as mDateFormat, so the text matches
					// what setCalendarValue writes and what the bean setters later parse with
					// ConvertStringToDate.
					String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
					// Example: picking a date writes it in the Common_Date_Format pattern, which
					// the DATE validation on the field and the bean setters then read back.
					text.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else
				{
					// An empty field is treated by every bean setter as no condition, since each
					// date is parsed only when the text is non-empty.
					text.setText("");
				}
			}
		};
		// Each call attaches one more listener, so running setInitCalendar a second time would
		// make every date change update the text twice.
		calendar.valueProperty().addListener(calendarChangeListener);
		// The calendar node becomes a child of the given pane; a JavaFX node can have only one
		// parent, so each field needs its own PopUpCalendar instance, as the fields provide.
		calendarPane.getChildren().addAll(calendar);
	}

	/** 保険会社略称ラベルの設定 */
	protected void setInitLabel()
	{

		// 保険会社略称取得
		InsuranceCompanyMasterModel insuranceMaster = new InsuranceCompanyMasterModel(KikiApplication.getAuthInfo());
		// All three lookups share one try block, so if the first fails the remaining two labels
		// keep whatever text they already had.
		try {
			// ラベル文言を設定
			mAnimalStatus2.setText(insuranceMaster.getFromItemId(11990001).getAbbreviation());
			// Status 3 gets the abbreviation for the second fixed id, in the same way as status 2.
			mAnimalStatus3.setText(insuranceMaster.getFromItemId(11990002).getAbbreviation());
			// Status 4 gets the abbreviation for the third fixed id; a missing record here still
			// aborts into the catch block.
			mAnimalStatus4.setText(insuranceMaster.getFromItemId(11990003).getAbbreviation());
		} catch (Exception e) {
			// The failure is recorded only as a message in mAlertMseeage; no exception reaches the
			// caller, so the caller must show the buffer for the user to see it.
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetInsuranceMasterAbbreviationList"));
			// The newline keeps this message on its own line when several loaders append to the
			// same buffer.
			mAlertMseeage.append('\n');
		}
	}

	/**
	 * 画面から動物検索条件Beanに条件値をセットする処理
	 */
	protected void setAnimalSearchConditionBean()
	{

		// A new bean on each call means conditions from an earlier search do not carry over; any
		// control left empty or unselected leaves its field at the bean's default value.
		mAnimalSearchConditionBean = new AnimalSearchConditionBean();

		// 詳細検索フラグ
		mAnimalSearchConditionBean.setDetailSearch(true);

		// カルテNo(1/3)
		mAnimalSearchConditionBean.setKarteNoFirst(mAnimalKarteNoFirst.getText());

		// カルテNo(2/3)
		mAnimalSearchConditionBean.setKarteNoSecond(mAnimalKarteNoSecond.getText());

		// 患者名
		mAnimalSearchConditionBean.setFirstName(mAnimalFirstName.getText());

		// 動物種別
		if (mAnimalSpecies.getSelectionModel().getSelectedIndex() != -1)
		{
			// An index of -1 means nothing is chosen and species is left at its default; otherwise
			// the item's item id, not its label, is stored.
			mAnimalSearchConditionBean.setSpecies(mAnimalSpecies.getSelectionModel().getSelectedItem().getItemId());
		}

		// 品種
		if (mAnimalVariety.getComboBoxBean() != null)
		{
			// Only a bean held by the suggest control is used, so typed text that is not tied to a
			// suggestion bean adds no variety condition.
			mAnimalSearchConditionBean.setVariety((mAnimalVariety.getComboBoxBean().getItemId()));
		}

		// 被毛色
		if (mAnimalFurColor.getComboBoxBean() != null)
		{
			// Fur colour follows the same rule as variety: the item id of the suggest control's
			// bean, or nothing.
			mAnimalSearchConditionBean.setFurColor(mAnimalFurColor.getComboBoxBean().getItemId());
		}

		// 性別
		if (mAnimalSex.getSelectionModel().getSelectedIndex() != -1)
		{
			// Sex stores the selected item's item id, and MasterModel.setComboBoxToSearch later
			// restores it from that id.
			mAnimalSearchConditionBean.setSex(mAnimalSex.getSelectionModel().getSelectedItem().getItemId());
		}

		// 誕生日（開始）
		if (!mAnimalBirthDateStart.getText().isEmpty())
		{
			// The text is parsed with the Common_Date_Format pattern, the same one the calendar
			// listener writes; it is expected to have passed the DATE validation declared on the
			// field.
			Date animalBirthDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthDateStart.getText());
			// When the start text is empty this setter is skipped, so the bean's start date stays
			// null and setCalendarValue later clears the field.
			mAnimalSearchConditionBean.setAnimalBirthDateStart(animalBirthDateStart);
		}

		// 誕生日（終了）
		if (!mAnimalBirthDateEnd.getText().isEmpty())
		{
			// End dates are parsed the same way as start dates; nothing here checks that the start
			// comes before the end.
			Date animalBirthDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthDateEnd.getText());
			// The birth-date range is stored as two independent bounds; either one can be null.
			mAnimalSearchConditionBean.setAnimalBirthDateEnd(animalBirthDateEnd);
		}

		// 避妊去勢日（開始）
		if (!mAnimalBirthControlStart.getText().isEmpty())
		{
			// Sterilization start uses the same empty check and date pattern as the birth dates.
			Date animalBirthControlStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthControlStart.getText());
			mAnimalSearchConditionBean.setAnimalBirthControlStart(animalBirthControlStart);
		}

		// 避妊去勢日（終了）
		if (!mAnimalBirthControlEnd.getText().isEmpty())
		{
			// Sterilization end follows the same parse-and-store pattern.
			Date animalBirthControlEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalBirthControlEnd.getText());
			mAnimalSearchConditionBean.setAnimalBirthControlEnd(animalBirthControlEnd);
		}

		// 動物サイズ
		if (mAnimalSize.getSelectionModel().getSelectedIndex() != -1)
		{
			// Animal size, character and route below all store item ids only when something is
			// selected.
			mAnimalSearchConditionBean.setAnimalSize(mAnimalSize.getSelectionModel().getSelectedItem().getItemId());
		}

		// 動物の性格
		if (mAnimalCharacter.getSelectionModel().getSelectedIndex() != -1)
		{
			// Character is left at its default when the combo has no selection.
			mAnimalSearchConditionBean.setAnimalCharacter(mAnimalCharacter.getSelectionModel().getSelectedItem().getItemId());
		}

		// 入手経路
		if (mAnimalObtainRute.getSelectionModel().getSelectedIndex() != -1)
		{
			// Obtain route is copied under the same -1 check as the other master combos.
			mAnimalSearchConditionBean.setAnimalObtainRute(mAnimalObtainRute.getSelectionModel().getSelectedItem().getItemId());
		}

		// マイクロチップID
		mAnimalSearchConditionBean.setAnimalMicrochipId(mAnimalMicrochipId.getText());

		// マイクロチップ装着日（開始）
		if (!mAnimalMicrochipDateStart.getText().isEmpty())
		{
			// Microchip dates are parsed only when their text is non-empty.
			Date animalMicrochipDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalMicrochipDateStart.getText());
			mAnimalSearchConditionBean.setAnimalMicrochipDateStart(animalMicrochipDateStart);
		}

		// マイクロチップ装着日（終了）
		if (!mAnimalMicrochipDateEnd.getText().isEmpty())
		{
			// Microchip end date follows the same rule.
			Date animalMicrochipDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalMicrochipDateEnd.getText());
			mAnimalSearchConditionBean.setAnimalMicrochipDateEnd(animalMicrochipDateEnd);
		}

		// 区分
		if (mAnimalType.getSelectionModel().getSelectedIndex() != -1)
		{
			// Type stores the item id of the selected patient-type entry.
			mAnimalSearchConditionBean.setType(mAnimalType.getSelectionModel().getSelectedItem().getItemId());
		}

		// 主担当医
		if (mAnimalDoctor.getSelectionModel().getSelectedIndex() != -1)
		{
			// The doctor combo stores getId() rather than getItemId(), matching
			// StaffModel.setComboBoxToSearch, which restores it from the primary doctor id.
			mAnimalSearchConditionBean.setPrimaryDoctorId(mAnimalDoctor.getSelectionModel().getSelectedItem().getId());
		}

		// 飼育環境
		if (mAnimalLifeEnvironment.getSelectionModel().getSelectedIndex() != -1)
		{
			// Living environment stores an item id when selected.
			mAnimalSearchConditionBean.setAnimalLifeEnvironment(mAnimalLifeEnvironment.getSelectionModel().getSelectedItem().getItemId());
		}

		// 普段の食事
		if (mAnimalDailyMeal.getSelectionModel().getSelectedIndex() != -1)
		{
			// Daily meal stores an item id when selected.
			mAnimalSearchConditionBean.setAnimalDailyMeal(mAnimalDailyMeal.getSelectionModel().getSelectedItem().getItemId());
		}

		// その他
		mAnimalSearchConditionBean.setAnimalMemo(mAnimalMemo.getText());

		// 薬物アレルギー
		if (mAnimalDrugAbnormalAll.isSelected())
		{
			// Three-way mapping: All gives -1, Yes gives 1, and anything else, including no radio
			// selected, gives 0; setAnimalComponentsValue maps 0 and 1 back and sends every other
			// value to All.
			mAnimalSearchConditionBean.setAnimalDrugAbnormal(-1);
		}
		else if (mAnimalDrugAbnormalYes.isSelected())
		{
			// Yes is checked only after All, so if both were somehow selected, All wins.
			mAnimalSearchConditionBean.setAnimalDrugAbnormal(1);
		}
		else
		{
			// Reached for No or when neither All nor Yes is selected.
			mAnimalSearchConditionBean.setAnimalDrugAbnormal(0);
		}

		// 特定疾患
		if (mAnimalMedicalHistoryAll.isSelected())
		{
			// Medical history uses the same -1, 1, 0 mapping as drug allergy.
			mAnimalSearchConditionBean.setAnimalMedicalHistory(-1);
		}
		else if (mAnimalMedicalHistoryYes.isSelected())
		{
			// Yes maps to 1.
			mAnimalSearchConditionBean.setAnimalMedicalHistory(1);
		}
		else
		{
			// No, or no selection, maps to 0.
			mAnimalSearchConditionBean.setAnimalMedicalHistory(0);
		}

		// ステータス１
		mAnimalSearchConditionBean.setAnimalStatus1(mAnimalStatus1.isSelected() ? 1 : 0);
		// ステータス２（保険会社）
		mAnimalSearchConditionBean.setAnimalStatus2(mAnimalStatus2.isSelected() ? 1 : 0);
		// ステータス３（保険会社）
		mAnimalSearchConditionBean.setAnimalStatus3(mAnimalStatus3.isSelected() ? 1 : 0);
		// ステータス４（保険会社）
		mAnimalSearchConditionBean.setAnimalStatus4(mAnimalStatus4.isSelected() ? 1 : 0);

		// The policy number is copied only when one of status 2 to 4 is ticked, the same test
		// setAnimalPolicyNumberDisable uses to enable the field; otherwise leftover text is
		// ignored. Example: only status 1 ticked leaves the policy number at the bean's default.
		if (mAnimalStatus2.isSelected() || mAnimalStatus3.isSelected() || mAnimalStatus4.isSelected())
		{
			// 証券番号
			mAnimalSearchConditionBean.setAnimalPolicyNumber(mAnimalPolicyNumber.getText());
		}

		// 後続処理
		setAnimalSearchConditionBean2();
	}

	/**
	 * setAnimalSearchConditionBean()からの後続処理
	 */
	private void setAnimalSearchConditionBean2()
	{

		// 初診来院日（開始）
		if (!mAnimalFirstVisitedDateStart.getText().isEmpty())
		{
			// First-visit dates are parsed with the shared date pattern; this continues filling
			// the bean created in setAnimalSearchConditionBean, so it relies on that method having
			// replaced the bean first.
			Date animalFirstVisitedDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalFirstVisitedDateStart.getText());
			mAnimalSearchConditionBean.setAnimalFirstVisitedDateStart(animalFirstVisitedDateStart);
		}

		// 初診来院日（終了）
		if (!mAnimalFirstVisitedDateEnd.getText().isEmpty())
		{
			// First-visit end date, same rule.
			Date animalFirstVisitedDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalFirstVisitedDateEnd.getText());
			mAnimalSearchConditionBean.setAnimalFirstVisitedDateEnd(animalFirstVisitedDateEnd);
		}

		// 最終来院日（開始）
		if (!mAnimalLatestVisitedDateStart.getText().isEmpty())
		{
			// Latest-visit start, parsed only when non-empty.
			Date animalLatestVisitedDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalLatestVisitedDateStart.getText());
			mAnimalSearchConditionBean.setAnimalLatestVisitedDateStart(animalLatestVisitedDateStart);
		}

		// 最終来院日（終了）
		if (!mAnimalLatestVisitedDateEnd.getText().isEmpty())
		{
			// Latest-visit end, same rule.
			Date animalLatestVisitedDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalLatestVisitedDateEnd.getText());
			mAnimalSearchConditionBean.setAnimalLatestVisitedDateEnd(animalLatestVisitedDateEnd);
		}

		// 次回来院日（開始）
		if (!mAnimalNextVisitedDateStart.getText().isEmpty())
		{
			// Next-visit start, same rule.
			Date animalNextVisitedDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalNextVisitedDateStart.getText());
			mAnimalSearchConditionBean.setAnimalNextVisitedDateStart(animalNextVisitedDateStart);
		}

		// 次回来院日（終了）
		if (!mAnimalNextVisitedDateEnd.getText().isEmpty())
		{
			// Next-visit end, same rule.
			Date animalNextVisitedDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalNextVisitedDateEnd.getText());
			mAnimalSearchConditionBean.setAnimalNextVisitedDateEnd(animalNextVisitedDateEnd);
		}

		// 逝去日（開始）
		if (!mAnimalDemiseDateStart.getText().isEmpty())
		{
			// Demise start, same rule.
			Date animalDemiseDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalDemiseDateStart.getText());
			mAnimalSearchConditionBean.setAnimalDemiseDateStart(animalDemiseDateStart);
		}

		// 逝去日（終了）
		if (!mAnimalDemiseDateEnd.getText().isEmpty())
		{
			// Demise end, same rule.
			Date animalDemiseDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalDemiseDateEnd.getText());
			mAnimalSearchConditionBean.setAnimalDemiseDateEnd(animalDemiseDateEnd);
		}

		// カルテ停止理由、カルテ停止日の設定
		int stopIndex = (mAnimalKarteStop.isSelected() ? 1 : 0);
		// The stop flag is always stored, either 1 or 0, even when no stop reason or stop date is
		// given.
		mAnimalSearchConditionBean.setStopFlag(stopIndex);
		// The reason and stop dates are read only when the checkbox is ticked, so text left in the
		// disabled stop fields is dropped. Example: unticked with a stop date typed gives flag 0
		// and a null stop start.
		if (stopIndex == 1)
		{
			// カルテ停止理由
			if (mAnimalKarteStopReason.getSelectionModel().getSelectedIndex() != -1)
			{
				// The stop reason is stored as the selected item's id, and only when something is
				// selected.
				mAnimalSearchConditionBean.setStopReason(mAnimalKarteStopReason.getSelectionModel().getSelectedItem().getItemId());
			}

			// カルテ停止日（開始）
			if (!mAnimalStopDateStart.getText().isEmpty())
			{
				// Stop start is parsed only under the ticked flag and when non-empty.
				Date animalStopDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalStopDateStart.getText());
				mAnimalSearchConditionBean.setAnimalStopDateStart(animalStopDateStart);
			}

			// カルテ停止日（終了）
			if (!mAnimalStopDateEnd.getText().isEmpty())
			{
				// Stop end is parsed under the same conditions.
				Date animalStopDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mAnimalStopDateEnd.getText());
				mAnimalSearchConditionBean.setAnimalStopDateEnd(animalStopDateEnd);
			}
		}

		// 共同運用.IDが設定された場合のみ必要になる項目

		// グループNoを取得
		String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
		// グループNoがnullでも空文字列でもない場合のみ、検索範囲とコントラクトNoを設定する
		if ((groupNo != null) && (!groupNo.isEmpty()))
		{
			// サーチスコープ 自院
			if (mMyHospital.selectedProperty().getValue())
			{
				// 自院の場合
				mAnimalSearchConditionBean.setSearchScope(0);
			}
			else
			{
				// 協力病院の場合
				mAnimalSearchConditionBean.setSearchScope(1);
			}

			// カルテ番号担当コントラクトNo（協力病院選択時）設定
			if (mAnimalKarteNoPrefix.getSelectionModel().getSelectedIndex() > 0)
			{
				// 先頭（未選択）以外が選択された場合のみ、値を条件Beanにセットする。
				mAnimalSearchConditionBean.setKarteNoPrefixContractNo(mAnimalKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
			
				// カルテ番号担当コントラクトNo（Org）にも値をセット
				mAnimalSearchConditionBean.setOrgKarteNoPrefixContractNo(mAnimalSearchConditionBean.getKarteNoPrefixContractNo());
			}

			// 対象コントラクトNo（協力病院選択時）設定
			if (mAnimalTargetContractNo.getSelectionModel().getSelectedIndex() > 0)
			{
				// 先頭（未選択）以外が選択された場合のみ、値を条件Beanにセットする。
				mAnimalSearchConditionBean.setTargetContractNo(mAnimalTargetContractNo.getSelectionModel().getSelectedItem().getContractNo());
			
				// 対象コントラクトNo（Org）にも値をセット
				mAnimalSearchConditionBean.setOrgTargetContractNo(mAnimalSearchConditionBean.getTargetContractNo());
			}
		}
	}

	/**
	 * 動物検索条件Beanの値を動物検索画面のコントロールに反映する
	 **/
	protected void setAnimalComponentsValue()
	{
		
		// Obj未設定時
		if (mAnimalSearchConditionBean == null)
		{
			// With no bean set, the method returns before touching any control, so the form keeps
			// its current values.
			return;
		}
		
		// サーチスコープ
		if (mAnimalSearchConditionBean.getSearchScope() == 0)
		{
			// 自院の場合
			mMyHospital.setSelected(true);
			// A search scope of 0 selects the own-hospital radio; both radios are set explicitly
			// so exactly one is on.
			mGroupHospital.setSelected(false);
		}
		else
		{
			// 協力病院の場合
			mMyHospital.setSelected(false);
			// Any non-zero scope, not just 1, selects the group-hospital radio.
			mGroupHospital.setSelected(true);
		}

		// 共同運用が有効の時のみ実行
		if (CommonUtil.isCentralizedCustomerGroup())
		{
			// カルテ番号担当コントラクトNo（協力病院選択時）設定
			setKarteNoPrefixComboBox(mAnimalKarteNoPrefix, mAnimalSearchConditionBean.getKarteNoPrefixContractNo());
		}

		// カルテ番号(1/3)
		mAnimalKarteNoFirst.setText(mAnimalSearchConditionBean.getKarteNoFirst());

		// カルテ番号(2/3)
		mAnimalKarteNoSecond.setText(mAnimalSearchConditionBean.getKarteNoSecond());

		// 患者名
		mAnimalFirstName.setText(mAnimalSearchConditionBean.getFirstName());
		// 動物種別（ComboBox）
		// 品種（サジェストコントロール）
		// 被毛色（サジェストコントロール）
		setSpeciesVarietyFurColor();

		// 性別（ComboBox）
		MasterModel.setComboBoxToSearch(mAnimalSex, mAnimalSearchConditionBean.getSex());

		// 区分（ComboBox）
		MasterModel.setComboBoxToSearch(mAnimalType, mAnimalSearchConditionBean.getType());

		// 主担当医（ComboBox）
		StaffModel.setComboBoxToSearch(mAnimalDoctor, mAnimalSearchConditionBean.getPrimaryDoctorId());

		// カルテ停止チェックボックス
		boolean stopFlag = (mAnimalSearchConditionBean.getStopFlag() == 1);
		// Only a stop flag of exactly 1 ticks the box; any other value unticks it.
		mAnimalKarteStop.setSelected(stopFlag);

		// カルテ停止理由（ComboBox）非活性の制御
		mAnimalKarteStopReason.setDisable(!stopFlag);
		// The reason combo is restored from the bean even while disabled, so a saved reason shows
		// greyed out until the box is ticked.
		MasterModel.setComboBoxToSearch(mAnimalKarteStopReason, mAnimalSearchConditionBean.getStopReason());

		// カルテ停止日開始（テキストボックス＆カレンダーボタン）
		mAnimalStopDateStart.setDisable(!stopFlag);
		// The calendar image button is disabled together with its text field, so no date can be
		// picked while the stop box is unticked.
		mAnimalStopDateStartCalendarButton.setDisable(!stopFlag);

		// カルテ停止日終了（テキストボックス＆カレンダーボタン）
		mAnimalStopDateEnd.setDisable(!stopFlag);
		// Stop end gets the same enable rule as stop start.
		mAnimalStopDateEndCalendarButton.setDisable(!stopFlag);

		// 誕生日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthDateStart(), mAnimalBirthDateStartCalendar, mAnimalBirthDateStart);

		// 誕生日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthDateEnd(), mAnimalBirthDateEndCalendar, mAnimalBirthDateEnd);

		// 避妊去勢日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthControlStart(), mAnimalBirthControlStartCalendar, mAnimalBirthControlStart);

		// 避妊去勢日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalBirthControlEnd(), mAnimalBirthControlEndCalendar, mAnimalBirthControlEnd);

		// 動物サイズ
		MasterModel.setComboBoxToSearch(mAnimalSize, mAnimalSearchConditionBean.getAnimalSize());

		// 動物の性格
		MasterModel.setComboBoxToSearch(mAnimalCharacter, mAnimalSearchConditionBean.getAnimalCharacter());

		// 入手経路
		MasterModel.setComboBoxToSearch(mAnimalObtainRute, mAnimalSearchConditionBean.getAnimalObtainRute());

		// マイクロチップID
		mAnimalMicrochipId.setText(mAnimalSearchConditionBean.getAnimalMicrochipId());

		// マイクロチップ装着日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalMicrochipDateStart(), mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart);

		// マイクロチップ装着日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalMicrochipDateEnd(), mAnimalMicrochipDateEndCalendar, mAnimalMicrochipDateEnd);

		// 飼育環境
		MasterModel.setComboBoxToSearch(mAnimalLifeEnvironment, mAnimalSearchConditionBean.getAnimalLifeEnvironment());

		// 普段の食事
		MasterModel.setComboBoxToSearch(mAnimalDailyMeal, mAnimalSearchConditionBean.getAnimalDailyMeal());

		// その他
		mAnimalMemo.setText(mAnimalSearchConditionBean.getAnimalMemo());

		// 薬物アレルギー
		switch (mAnimalSearchConditionBean.getAnimalDrugAbnormal())
		{
		// 0 selects No, mirroring the 0 that setAnimalSearchConditionBean stores for No.
		case 0:
			// Setting selectedProperty directly marks this radio as selected.
			mAnimalDrugAbnormalNo.selectedProperty().set(true);
			// Break stops fall-through into the Yes case.
			break;
		// 1 selects Yes.
		case 1:
			// Marks Yes as selected.
			mAnimalDrugAbnormalYes.selectedProperty().set(true);
			// Break stops fall-through into the default case.
			break;
		// Default covers -1 and any other value, all shown as All.
		default:
			// All becomes the selected radio.
			mAnimalDrugAbnormalAll.selectedProperty().set(true);
			// End of the drug allergy mapping.
			break;
		}

		// 特定疾患
		switch (mAnimalSearchConditionBean.getAnimalMedicalHistory())
		{
		// Medical history reverses the same mapping: 0 selects No.
		case 0:
			// Marks No as selected.
			mAnimalMedicalHistoryNo.selectedProperty().set(true);
			// Break stops fall-through into the Yes case.
			break;
		// 1 selects Yes.
		case 1:
			// Marks Yes as selected.
			mAnimalMedicalHistoryYes.selectedProperty().set(true);
			// Break stops fall-through into the default case.
			break;
		// Every other value selects All.
		default:
			// All becomes the selected radio.
			mAnimalMedicalHistoryAll.selectedProperty().set(true);
			// End of the medical history mapping.
			break;
		}

		// ステータス１
		boolean status1Flag = (mAnimalSearchConditionBean.getAnimalStatus1() == 1);
		// Only a stored value of 1 ticks status 1.
		mAnimalStatus1.setSelected(status1Flag);

		// ステータス２（保険会社）
		boolean status2Flag = (mAnimalSearchConditionBean.getAnimalStatus2() == 1);
		// Status 2 to 4 must be restored before setAnimalPolicyNumberDisable runs, because that
		// method reads these checkboxes.
		mAnimalStatus2.setSelected(status2Flag);

		// ステータス３（保険会社）
		boolean status3Flag = (mAnimalSearchConditionBean.getAnimalStatus3() == 1);
		// Status 3 is ticked only for a stored value of 1.
		mAnimalStatus3.setSelected(status3Flag);

		// ステータス４（保険会社）
		boolean status4Flag = (mAnimalSearchConditionBean.getAnimalStatus4() == 1);
		// Status 4 is ticked only for a stored value of 1.
		mAnimalStatus4.setSelected(status4Flag);

		// ステータス２～４のいずれかにチェックが付いた場合のみ証券番号を活性化
		setAnimalPolicyNumberDisable();
		// The text is written whether or not the field ended up disabled, so a stored policy
		// number appears greyed out when no status 2 to 4 is ticked.
		mAnimalPolicyNumber.setText(mAnimalSearchConditionBean.getAnimalPolicyNumber());

		// 初診来院日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalFirstVisitedDateStart(), mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart);

		// 初診来院日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalFirstVisitedDateEnd(), mAnimalFirstVisitedDateEndCalendar, mAnimalFirstVisitedDateEnd);

		// 最終来院日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalLatestVisitedDateStart(), mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart);

		// 最終来院日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalLatestVisitedDateEnd(), mAnimalLatestVisitedDateEndCalendar, mAnimalLatestVisitedDateEnd);

		// 次回来院日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalNextVisitedDateStart(), mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart);

		// 次回来院日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalNextVisitedDateEnd(), mAnimalNextVisitedDateEndCalendar, mAnimalNextVisitedDateEnd);

		// 逝去日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalDemiseDateStart(), mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart);

		// 逝去日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalDemiseDateEnd(), mAnimalDemiseDateEndCalendar, mAnimalDemiseDateEnd);

		// カルテ停止日（開始）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalStopDateStart(), mAnimalStopDateStartCalendar, mAnimalStopDateStart);

		// カルテ停止日（終了）（テキストボックス＆カレンダー）
		setCalendarValue(mAnimalSearchConditionBean.getAnimalStopDateEnd(), mAnimalStopDateEndCalendar, mAnimalStopDateEnd);
		
		// 共同運用が有効の時のみ必要になる項目
		// 対象コントラクトNo（協力病院選択時）
		if (CommonUtil.isCentralizedCustomerGroup())
		{
			// Selects the item whose contract number matches the stored one; with no match, the
			// combo keeps its current selection.
			setTargetContractNoComboBox(mAnimalTargetContractNo, mAnimalSearchConditionBean.getTargetContractNo());
			
			// The radios were just set from the search scope, so scope 0 disables both contract
			// combos and any other scope enables them.
			if(mMyHospital.isSelected())
			{
				// 自院選択状態の場合は無効化
				mAnimalKarteNoPrefix.setDisable(true);
				// Disabling keeps the combo's restored selection; only user interaction is
				// blocked.
				mAnimalTargetContractNo.setDisable(true);
			}
			else
			{
				// 協力病院選択状態の場合
				mAnimalKarteNoPrefix.setDisable(false);
				// Both combos become editable again in group-hospital mode.
				mAnimalTargetContractNo.setDisable(false);
			}
		}
	}

	/**
	 * 動物検索条件Beanの値を動物種別ComboBox、品種・被毛色サジェストコントロールに反映する
	 **/
	private void setSpeciesVarietyFurColor()
	{

		// 動物種別（ComboBox）
		MasterModel.setComboBoxToSearch(mAnimalSpecies, mAnimalSearchConditionBean.getSpecies());

		// 品種（サジェストコントロール）
		// 被毛色（サジェストコントロール）
		setSpecies();

		// When the stored species id equals 9999, the variety and fur colour text stays empty, as
		// setSpecies left it.
		if (mAnimalSearchConditionBean.getSpecies() != 9999)
		{
			// 品種
			String animalSpecies = mAnimalSpecies.getSelectionModel().getSelectedItem().getId();
			// Keys take the form prefix plus the selected species item's getId(), the same form
			// setSpecies uses; for example, an id "3" gives "variety3".
			String getHashKeyStr = "variety";
			// The key depends on the combo's current selection, so the species combo must already
			// be restored before this line.
			String hashKey = getHashKeyStr + animalSpecies;
			// mSuggestMap is filled by setInitSpeciesComboBox; a missing key leaves the variety
			// text empty.
			ArrayList<ComboBoxBean> arrayList = mSuggestMap.get(hashKey);
			// Null means no variety list exists for this species, and nothing is restored.
			if (arrayList != null)
			{
				// Linear scan over the species' varieties in map order.
				for (ComboBoxBean comboBoxBean : arrayList)
				{
					// The first bean whose item id matches the stored variety wins.
					if (comboBoxBean.getItemId() == mAnimalSearchConditionBean.getVariety())
					{
						// Only the label text is written here, after setSpecies has already loaded
						// the suggestion data.
						mAnimalVariety.setText(comboBoxBean.getLabel());
						// Stops at the first match, so duplicate item ids later in the list are
						// never used.
						break;
					}
				}
			}

			// 被毛色
			getHashKeyStr = "coatColor";
			// Uses the same species id as the variety key.
			hashKey = getHashKeyStr + animalSpecies;
			// A missing entry leaves the fur colour text empty.
			arrayList = mSuggestMap.get(hashKey);
			// No list, no restore.
			if (arrayList != null)
			{
				// Scan over the species' coat colours.
				for (ComboBoxBean comboBoxBean : arrayList)
				{
					// Matches on the stored fur colour item id.
					if (comboBoxBean.getItemId() == mAnimalSearchConditionBean.getFurColor())
					{
						// Only the label text is written.
						mAnimalFurColor.setText(comboBoxBean.getLabel());
						// First match wins.
						break;
					}
				}
			}
		}
	}

	/**
	 * 動物種別が選択された後の処理
	 */
	public void setSpecies()
	{

		// 品種（サジェストコントロール）
		mAnimalVariety.clearItem();
		// Both controls lose their suggestion data and text before anything else, so nothing from
		// the previous species survives, even when the new selection disables them.
		mAnimalVariety.setText("");

		// 被毛色（サジェストコントロール）
		mAnimalFurColor.clearItem();
		// Fur colour is cleared in the same way, so the two controls always change together.
		mAnimalFurColor.setText("");

		// 動物種別未選択時
		int index = mAnimalSpecies.getSelectionModel().getSelectedIndex();
		// Index 0 or no selection (-1) disables the two suggest controls and skips filling them.
		// Every other index goes on to look up the selected item.
		if (index <= 0)
		{
			// The controls are disabled with their text already cleared, so a later bean build
			// finds no variety or fur colour to copy.
			mAnimalVariety.setDisable(true);
			// Fur colour is disabled together with variety.
			mAnimalFurColor.setDisable(true);
			// Returns before the map lookup, so selectedItem is never read when index is 0 or -1.
			return;
		}

		// Re-enabled only after a real species is chosen.
		mAnimalVariety.setDisable(false);
		// Fur colour is re-enabled together with variety.
		mAnimalFurColor.setDisable(false);

		// The selected item's getId() forms the map key suffix, matching
		// setSpeciesVarietyFurColor.
		String animalSpecies = mAnimalSpecies.getSelectionModel().getSelectedItem().getId();
		// The variety lookup uses the same key form as setSpeciesVarietyFurColor.
		String getHashKeyStr = "variety";
		// For example, an id "3" gives "variety3".
		String hashKey = getHashKeyStr + animalSpecies;
		// Null when the map has no entry for this species; the control is then enabled but offers
		// no suggestions.
		ArrayList<ComboBoxBean> arrayList = mSuggestMap.get(hashKey);
		// Skips loading when there is no list.
		if (arrayList != null)
		{
			// Beans are added in the map list's order.
			for (ComboBoxBean comboBoxBean : arrayList)
			{
				// Each bean becomes one suggestion in the variety control.
				mAnimalVariety.addData(comboBoxBean);
			}
		}
		// The coat colour list is looked up with the same species suffix.
		getHashKeyStr = "coatColor";
		// For example, "coatColor3".
		hashKey = getHashKeyStr + animalSpecies;
		// May be null, independently of the variety list.
		arrayList = mSuggestMap.get(hashKey);
		// Skips loading when there is no list.
		if (arrayList != null)
		{
			// Beans are added in the list's order.
			for (ComboBoxBean comboBoxBean : arrayList)
			{
				// Each bean becomes one fur colour suggestion.
				mAnimalFurColor.addData(comboBoxBean);
			}
		}
	}

	/**
	 * ステータス２～４のいずれかのチェックボックスがONの場合のみ証券番号を活性化する。
	 */
	protected void setAnimalPolicyNumberDisable()
	{
		// Enabled when at least one of status 2, 3 or 4 is ticked; status 1 has no effect.
		// Example: only status 1 ticked leaves the policy number disabled.
		mAnimalPolicyNumber.setDisable(!(mAnimalStatus2.isSelected() || mAnimalStatus3.isSelected() || mAnimalStatus4.isSelected()));
	}

	/**
	 * カレンダーに値をセット
	 * 
	 * @param d
	 *            設定する日付
	 * @param calendar
	 *            対象カレンダー
	 * @param text
	 *            対象テキストボックス
	 */
	private void setCalendarValue(Date d, PopUpCalendar calendar, TextField text)
	{
		// A null date puts the calendar on today and empties the text, the same state setCalendar
		// sets up; otherwise both show d, with the text formatted by mDateFormat.
		if (d == null)
		{
			// 提示日
			calendar.setValue(new Date());

			// 設定日
			text.setText("");
		}
		else
		{
			// 提示日
			calendar.setValue(d);

			// 設定日
			text.setText(this.mDateFormat.format(d));
		}
	}

	/** 画面からカルテ検索条件Beanに条件値をセット */
	protected void setKarteSearchConditionBean()
	{

		// A fresh bean per call, so karte conditions from a previous search never remain.
		mKarteSearchConditionBean = new KarteSearchConditionBean();

		// カルテ識別値（チェックボックス）
		mKarteSearchConditionBean.setKarteType1(mKarteType1.isSelected() ? 1 : 0);
		// A ticked box gives 1, and unticked gives 0.
		mKarteSearchConditionBean.setKarteType2(mKarteType2.isSelected() ? 1 : 0);
		// Type 3 uses the same 1 or 0 encoding, which setKarteComponentsValue reads back by
		// comparing with 1.
		mKarteSearchConditionBean.setKarteType3(mKarteType3.isSelected() ? 1 : 0);

		// カルテ作成日（開始）
		if (!mKarteCreateDateStart.getText().isEmpty())
		{
			// Parsed with the same Common_Date_Format pattern the calendar listener writes;
			// skipped when the text is empty, so the bean's date stays null.
			Date karteCreateDateStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mKarteCreateDateStart.getText());
			// The start bound is stored independently of the end bound.
			mKarteSearchConditionBean.setKarteCreateDateStart(karteCreateDateStart);
		}

		// カルテ作成日（終了）
		if (!mKarteCreateDateEnd.getText().isEmpty())
		{
			// End date follows the same rule.
			Date karteCreateDateEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mKarteCreateDateEnd.getText());
			// Neither bound is checked against the other here.
			mKarteSearchConditionBean.setKarteCreateDateEnd(karteCreateDateEnd);
		}

		// カルテ本文
		mKarteSearchConditionBean.setKarteContents(mKarteContents.getText());
	}

	/** カルテ検索条件Beanの値をカルテ検索画面のコントロールに反映する */
	protected void setKarteComponentsValue()
	{
		
		// Obj未設定時
		if (mKarteSearchConditionBean == null)
		{
			// With no bean, the karte controls are left untouched.
			return;
		}
		
		// カルテ識別値１チェックボックス
		boolean karteType1 = (mKarteSearchConditionBean.getKarteType1() == 1);
		// Only a stored value of 1 ticks the box.
		mKarteType1.setSelected(karteType1);

		// カルテ識別値２チェックボックス
		boolean karteType2 = (mKarteSearchConditionBean.getKarteType2() == 1);
		// Type 2 is ticked only for a stored value of 1.
		mKarteType2.setSelected(karteType2);

		// カルテ識別値３チェックボックス
		boolean karteType3 = (mKarteSearchConditionBean.getKarteType3() == 1);
		// Type 3 is ticked only for a stored value of 1.
		mKarteType3.setSelected(karteType3);

		// カルテ作成日開始（テキストボックス＆カレンダー）
		setCalendarValue(mKarteSearchConditionBean.getKarteCreateDateStart(), mKarteCreateDateStartCalendar, mKarteCreateDateStart);

		// カルテ作成日終了（テキストボックス＆カレンダー）
		setCalendarValue(mKarteSearchConditionBean.getKarteCreateDateEnd(), mKarteCreateDateEndCalendar, mKarteCreateDateEnd);

		// The karte body text is restored as stored, after both creation dates have been pushed
		// into their calendars.
		mKarteContents.setText(mKarteSearchConditionBean.getKarteContents());
	}
	
	
	/*****************
	 * 以下から共同運用関連のメソッド
	 ****************/
	/**
	 * 対象コントラクトNoコンボボックスの選択設定
	 * @param comboBox 対象コントラクトNoコンボボックス
	 * @param targetContractNo 対象コントラクトNo
	 */
	private void setTargetContractNoComboBox(ComboBox<CentralizedCustomerBean> comboBox, String targetContractNo) {
		// The combo's live items are searched, so this needs setTargetContractNoList to have
		// filled them first.
		ObservableList<CentralizedCustomerBean> centralizedCustomerBeanList = comboBox.getItems();
		// Linear search by index so the match can be selected by position.
		for (int i=0; i<centralizedCustomerBeanList.size(); i++) {
			// Items are read in display order.
			CentralizedCustomerBean centralizedCustomerBean = centralizedCustomerBeanList.get(i);
			// Compares each item's contract number with the argument; a null or unmatched argument
			// selects nothing new.
			if (centralizedCustomerBean.getContractNo().equals(targetContractNo)) {
				// Selection by index, so the first matching entry is chosen.
				comboBox.getSelectionModel().select(i);
				// Stops at the first match.
				break;
			}
		}
	}
	
	/**
	 * カルテ番号担当コントラクトNoコンボボックスの選択設定
	 * @param comboBox カルテ番号担当コントラクトNoコンボボックス
	 * @param targetContractNo カルテ番号担当コントラクトNo
	 */
	private void setKarteNoPrefixComboBox(ComboBox<ComboBoxBean> comboBox, String targetContractNo) {
		// Searches the prefix combo's live items, which must already be loaded.
		ObservableList<ComboBoxBean> itemList = comboBox.getItems();
		// -1 marks that nothing has been found yet.
		int selectedIndex = -1;
		// Scans all items in display order.
		for (int i = 0; i < itemList.size(); i++)
		{
			// Each item's id is compared, the same value setAnimalSearchConditionBean2 stores from
			// the selection.
			ComboBoxBean bean = itemList.get(i);
			// An unmatched or null argument leaves selectedIndex at -1.
			if (bean.getId().equals(targetContractNo))
			{
				// Remembers the first matching position.
				selectedIndex = i;
				// Stops at the first match.
				break;
			}
		}
		// Without a match the current selection is kept rather than cleared.
		if (selectedIndex >= 0)
		{
			// Selects the matching entry by position.
			comboBox.getSelectionModel().select(selectedIndex);
		}
	}
	
	/**
	 * 開始日カレンダー活性範囲をセットします<br>
	 * 終了日カレンダー未設定時は制限もなし
	 * @param startCal   開始日カレンダーコントロール
	 * @param startTxt   開始日カレンダー入力テキストボックス
	 * @param endCal     終了日カレンダーコントロール
	 * @param endTxt     終了日カレンダー入力テキストボックス
	 */
	protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt)
	{
		// An empty end field removes any limit on the start calendar.
		if (endTxt.getText().isEmpty())
		{
			// Both bounds null means every date can be picked.
			startCal.setSelectableRange(null, null);
			// Returns without parsing an empty string.
			return;
		}
		// The end text is parsed with mDateFormat, the same formatter setCalendarValue writes
		// with.
		Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), mDateFormat);
		// Start dates become selectable only up to the end date. Example: with end text for date
		// E, the range is (no lower bound, E).
		startCal.setSelectableRange(null, endDate);
	}
	
	/**
	 * 終了日カレンダー活性範囲をセットします<br>
	 * 開始日カレンダー未設定時は制限もなし
	 * @param startCal   開始日カレンダーコントロール
	 * @param startTxt   開始日カレンダー入力テキストボックス
	 * @param endCal     終了日カレンダーコントロール
	 * @param endTxt     終了日カレンダー入力テキストボックス
	 */
	protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt)
	{
		// An empty start field removes any limit on the end calendar.
		if (startTxt.getText().isEmpty())
		{
			// Both bounds null means every date can be picked.
			endCal.setSelectableRange(null, null);
			// Returns without parsing an empty string.
			return;
		}
		// The start text is parsed with mDateFormat, the same formatter setCalendarValue writes
		// with.
		Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), mDateFormat);
		// End dates become selectable from the start date onward. Example: with start text for
		// date S, the range is (S, no upper bound).
		endCal.setSelectableRange(startDate, null);
		
	}
}
