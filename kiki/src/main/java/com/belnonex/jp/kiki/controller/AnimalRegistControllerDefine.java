/*
 * Holds the widgets, beans, models and lookup lists of the animal registration screen, and checks
 * what the user entered in them. FXML fills the annotated fields. The plain fields keep the state
 * of the current session: the values loaded before editing, the ETags, the insurance product and
 * plan lists, and the suggest lists keyed by species. validate() resets the error list and then
 * runs the chart, insurance, animal-info and hospital-move checks in that order. Each check adds
 * messages through addErrValidateMsg, so the caller gets every problem in one list. getVarietyId
 * and getFurColorId turn the text typed in the suggest fields into master item ids.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.SuggestTextField;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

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

/**
 * 動物登録画面 コントローラーdefineクラス
 * 
 */

public class AnimalRegistControllerDefine extends KikiBaseController implements Initializable {

    /** 契約者苗字の最大バイト数 */
    private static final int CONTRACTANT_FAMILY_NAME_MAX_BYTES = 64;
    
    /** 画面識別ID */
    protected int mDispId = 0;
    
    /** 遷移元画面 画面識別ID */
    protected int mPreDispId = 0;

    /** 飼い主Bean */
    protected KeeperBean mKeeperBean;
    /** 飼い主登録モデル */
    protected KeeperModel mKeeperModel = new KeeperModel();
    
    /** 動物Bean */
    protected AnimalBean mAnimalBean;
    /** 動物登録モデル */
    protected AnimalModel mAnimalModel = new AnimalModel();
    /** 画像Bean */
    protected PhotoBean mPhotoBean = new PhotoBean();
    /* 画像Model */
    protected PhotoModel mPhotoModel = new PhotoModel();       
    
    /** 生年月日カレンダーpane */
    @FXML
    protected Pane mCalendarBirthPane;
    /** 保険開始日付カレンダーpane */
    @FXML
    protected Pane mCalendarStartPane;
    /** 保険終了日付カレンダーpane */
    @FXML
    protected Pane mCalendarEndPane;
    
    /** 生年月日カレンダー */
    protected PopUpCalendar mCalendarBirth = new PopUpCalendar();
    /** 保険開始日付カレンダー */
    protected PopUpCalendar mCalendarStart = new PopUpCalendar();
    /** 保険終了日付カレンダー */
    protected PopUpCalendar mCalendarEnd = new PopUpCalendar();
    
    /** カルテ停止日付カレンダーpane */
    @FXML
    protected Pane mCalendarKarteStopPane;
    /** カルテ停止日付カレンダー */
    protected PopUpCalendar mCalendarKarteStop = new PopUpCalendar();
    
    /** 死亡日付カレンダーpane */
    @FXML
    protected Pane mCalendarDemisePane;
    /** 死亡日付カレンダー */
    protected PopUpCalendar mCalendarDemise = new PopUpCalendar();

    /** 初診日付カレンダーpane */
    @FXML
    protected Pane mCalendarFirstVisitPane;
    /** 初診日付カレンダー */
    protected PopUpCalendar mCalendarFirstVisit = new PopUpCalendar();
    /** 写真日付カレンダーpane */
    @FXML
    protected Pane mCalendarPhotoDatePane;
    /** 写真日付カレンダー */
    protected PopUpCalendar mCalendarPhotoDate = new PopUpCalendar();    

    /** 動物登録 出生日付カレンダーペイン */
    @FXML
    protected Pane mCalendarAnimalBirthPane;
    /** 動物登録 出生日付カレンダー */
    protected PopUpCalendar mCalendarAnimalBirth = new PopUpCalendar();
    /** 動物登録 避妊日カレンダーペイン */
    @FXML
    protected Pane mCalendarBirthControlPane;    
    /** 動物登録 避妊日カレンダー */
    protected PopUpCalendar mCalendarBirthControl = new PopUpCalendar();
    /** マイクロチップ日付カレンダーpane */
    @FXML
    protected Pane mCalendarMicrochipPane;
    /** マイクロチップ日付カレンダー */
    protected PopUpCalendar mCalendarMicrochip = new PopUpCalendar();    

    /** 飼い主名 */
    @FXML
    protected Label mKeeperName;
    /** 初診日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_FirstMedicalDay")
    protected TextField mFirstVisitedDate;
    /** カルテ番号 プレフィックスペイン */
    @FXML
    protected AnchorPane mKarteNoPrefixPane;     
    /** カルテ番号 プレフィックス */
    @FXML
    protected Label mKarteNoPrefix;
    /** カルテ番号 一連番号 */
    @FXML
    protected TextField mKarteNoFirst;
    /** カルテ番号 二連番号 */
    @FXML
    protected TextField mKarteNoSecond;
    /** カルテ番号 必須ラベル */
    @FXML
    protected Label mKarteNoMustLabel;
    /** 動物名 */
    @FXML
    protected Label mAnimalFamilyName;
    /** 動物名カナ */
    @FXML
    protected Label mAnimalFamilyNameKana;
    /** 動物名テキスト */
    @FXML
    protected TextField mFirstName;
    /** 動物名カナテキスト */
    @FXML
    protected TextField mFirstNameKana;
    /** 主担当医 */
    @FXML
    protected ComboBox<ComboBoxBean> mDoctor;
    /** 写真 */
    @FXML
    protected ImageView mPhoto;
    /** 写真選択ボタン */
    @FXML
    protected EnterKeyEnableButton mPhotoChoiceButton;
    /** 写真削除ボタン */
    @FXML
    protected EnterKeyEnableButton mPhotoDeleteButton;    
    /** 写真日付 */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_PhotographyDay")
    protected TextField mPhotoDate;

    /** 契約状況1 */
    @FXML
    protected RadioButton mHokenStatus1;
    /** 契約状況2 */
    @FXML
    protected RadioButton mHokenStatus2;
    /** 契約状況3 */
    @FXML
    protected RadioButton mHokenStatus3;
    /** 契約状況4 */
    @FXML
    protected RadioButton mHokenStatus4;
    /** 商品名コンボ */
    @FXML
    protected ComboBox<String> mHokenName;
    /** アニコム商品名のリスト */
    protected ArrayList<String[]>  mHokenNameList_Anicom = new ArrayList<String[]>();
    /** ソニー商品名のリスト */
    protected ArrayList<String[]>  mHokenNameList_Sony = new ArrayList<String[]>();

    /** プランコンボ  */
    @FXML
    protected ComboBox<String> mHokenPlan;
    /** プランのリスト */
    protected ArrayList<String[]>  mHokenPlanList = new ArrayList<String[]>();
    /** 契約者名 */
    @FXML
    protected TextField mHokenContractName;
    /** 飼い主名引用ボタン */
    @FXML
    protected EnterKeyEnableButton mQuoteKeeperNameButton;
    /** 証券番号 */
    @FXML
    protected TextField mHokenPolicyNum;
    /** 契約者生年月日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_InsuranceDateOfBirthValidateMsg")
    protected TextField mHokenBirthDay;
    /** 契約者生年月日引用ボタン */
    @FXML
    protected EnterKeyEnableButton mQuoteBirthDayButton;
    /** 契約期間 開始日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_InsurancePeriodStartValidateMsg")
    protected TextField mHokenStartDate;
    /** 契約期間 終了日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_InsurancePeriodEndValidateMsg")
    protected TextField mHokenEndDate;

    /** 1年ボタン */
    @FXML
    protected EnterKeyEnableButton mOneYearButton;
    /** 一括更新ボタン */
    @FXML
    protected EnterKeyEnableButton mContinuousUpdateButton;
    /** カルテ停止 */
    @FXML
    protected EnterKeyEnableCheckBox mKarteStop;
    /** カルテ停止年月日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_KarteStopDateValidateMsg")
    protected TextField mKarteStopDate;
    /** カルテ停止理由 */
    @FXML
    protected ComboBox<ComboBoxBean> mKarteStopReason;    
    /** 死亡年月日 */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_DeathDay")
    protected TextField mDemiseDate;
    
    /** 動物種別コンボ */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSpecies;
    /** 動物品種コンボ */
    @FXML
    protected SuggestTextField mAnimalVariety;
    /** 動物毛色コンボ */
    @FXML
    protected SuggestTextField mAnimalFurColor;
    /** 動物性別コンボ */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSex;
    /** 動物生年月年 年テキスト */
    @FXML
    protected TextField mAnimalBirthYear;
    /** 動物生年月年 月テキスト */
    @FXML
    protected TextField mAnimalBirthMonth;
    /** 動物生年月年 日テキスト */
    @FXML
    protected TextField mAnimalBirthDay;
    /** 動物生年月日 推定チェックボックス */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalEstimateBirthDate;
    /** 動物年齢 */
    @FXML
    protected Label mAnimalAge;
    /** 動物避妊日 年テキスト */
    @FXML
    protected TextField mAnimalBirthControlYear;
    /** 動物避妊日 月テキスト */
    @FXML
    protected TextField mAnimalBirthControlMonth;
    /** 動物避妊日 日テキスト */
    @FXML
    protected TextField mAnimalBirthControlDay;
    /** 動物避妊日 当日ボタン */
    @FXML
    protected EnterKeyEnableButton mBirthControlTodayButton;
    /** 動物避妊日 推定チェックボックス */
    @FXML
    protected EnterKeyEnableCheckBox mAnimalEstimateBirthControlDate;
    /** 動物体格 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSize;
    /** 動物性格 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalCharacter;
    /** 動物入手経路 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalObtainRoute;
    /** 契約者HBox */
    @FXML
    protected HBox mTargetContractNoHbox;        
    /** 契約者名プルダウン */
    @FXML
    protected ComboBox<CentralizedCustomerBean> mTargetContractNo;        
    /** マイクロチップID 前半 */
    @FXML
    protected TextField mAnimalMicrochipId1;
    /** マイクロチップID 後半 */
    @FXML
    protected TextField mAnimalMicrochipId2;
    /** マイクロチップ日付 */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "AnimalRegist_Label_AnimalMicrochipImplantationDay")
    protected TextField mAnimalMicrochipDate;
    /** マイクロチップ当日ボタン */
    @FXML
    protected EnterKeyEnableButton mAnimalMicrochipDateTodayButton;
    /** 動物属性1 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalType1;
    /** 動物属性2 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalType2;
    /** 動物属性3 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalType3;    
    /** 動物属性マスタリスト */
    protected ArrayList<PatientPropertyBean> mTypeBeanList = new ArrayList <PatientPropertyBean> ();

    /** 登録ボタン */
    @FXML
    protected EnterKeyEnableButton mRegistButton;
    
    /** キャンセルボタン */
    @FXML
    protected EnterKeyEnableButton mCancelButton;

    /** カルテNO最大値取得ボタン */
    @FXML
    protected EnterKeyEnableButton mGetMaxKarteNo;

    /** ペインTop */
    @FXML
    protected AnchorPane mTopPane;

    /** ValidatorMsg */
    protected StringBuilder mAlertMseeage = new StringBuilder();

    /** Validator */
    protected ParamaterValidator mValidator = getValidator();
    
    /** ステータス欄変更フラグ */
    protected boolean mStatusFlag = false;    
    
    /** カレンダーモディフィア抑制フラグ */
    protected boolean mCalendarFlag = false;

    /** Suggestコンボ対象マップ */
    protected HashMap<String, ArrayList<MasterItemBean>> mSuggestMap = new HashMap<String, ArrayList<MasterItemBean>>();  
        
    /** 基準日付 */
    protected Date mTargetDate = new Date();

    /** 基準フォーマット */
    protected String mFormatStr = KikiApplication.Message.getMessage("AnimalRegist_DateFormat");
    
    /** ETag Etag値を保持 */
    protected String mEtag;

    /** Photo ETag Etag値を保持 */
    protected String mPhotoEtag;
    
    /** 変更前カルテ番号 一連番号 */
    protected String mBeforeKarteNoFirst;
    /** 変更前カルテ番号 二連番号 */
    protected String mBeforeKarteNoSecond;
    /** カルテ番号 プレフィックス */
    protected String mPreKarteNoPrefix = "";

    /** 契約者:契約者Noのbeforeデータ */
    protected String mBeforeTargetContractNo;
    
    /** 契約者List */
    protected ArrayList<CentralizedCustomerBean> mCentralizedCustomerBeanList = new ArrayList<CentralizedCustomerBean>();

    /**
     * エラーメッセージ文字列をArrayListで返す.
     * 
     * @return エラーメッセージ文字列List.
     */
    protected ArrayList<String> validate() {

        // A new list replaces the old one before any check runs, so messages from an earlier
        // validation never show up in this result.
        setErrorMsg(new ArrayList<String>());
        
        // The four calls are independent and none of them stops early, so one pass collects errors
        // from every area. The list order follows the call order: chart, insurance, animal, move.
        validateKarte();
        validateInsurance();
        validateAnimalInfo();
        validateMoveAnimal();

        // The caller gets the list that setErrorMsg installed above, holding whatever the area
        // checks added to it.
        return getErrorMsg();
    }

    /**
     * 動物引越し時のみ病院特有マスタのチェックを行う.
     * 
     */
    private void validateMoveAnimal() {

        // When the screen id is 105, the hospital-specific master checks are skipped completely.
        if (mDispId == 105) {
            return;
        }

        // The contract number comes from the selected customer, so the contract combo must have a
        // selection when validation runs.
        String newTargetContractNo = mTargetContractNo.getSelectionModel().getSelectedItem().getContractNo();
        
        // The move checks run only when the selected contract number differs from the one recorded
        // in mBeforeTargetContractNo. That field must therefore be set before validation, and an
        // unchanged contract produces no move errors.
        if (mBeforeTargetContractNo.equals(newTargetContractNo)) {
            return;
        }

        // itemId is reused below for each value checked by id rather than by combo box.
        int itemId = 0;
        
        // 病院特有マスタのチェック
        isHospitalSpecificMaster(mAnimalSpecies, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalClassification"));
        // A suggest field with no resolved bean passes -1. This happens, for example, when the
        // typed text matched no master entry or nothing was typed.
        itemId = (mAnimalVariety.getComboBoxBean() == null) ? -1 : mAnimalVariety.getComboBoxBean().getItemId();
        isHospitalSpecificMaster(itemId, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalKind"));
        // The fur colour follows the same rule as the variety: -1 is passed when the suggest field
        // resolved no bean.
        itemId = (mAnimalFurColor.getComboBoxBean() == null) ? -1 : mAnimalFurColor.getComboBoxBean().getItemId();
        isHospitalSpecificMaster(itemId, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalHairColor"));
        // Each remaining combo is passed together with its localized label, so any message
        // produced by the check can name the field.
        isHospitalSpecificMaster(mAnimalSex, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalSex"));
        isHospitalSpecificMaster(mAnimalSize, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalBuild"));
        isHospitalSpecificMaster(mAnimalCharacter, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalCharacter"));
        isHospitalSpecificMaster(mAnimalObtainRoute, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalAcquisitionCourse"));
        isHospitalSpecificMaster(mAnimalType1, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalAttribute1"));
        isHospitalSpecificMaster(mAnimalType2, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalAttribute2"));
        // All three animal attribute combos are checked the same way, each with its own label.
        isHospitalSpecificMaster(mAnimalType3, KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalAttribute3"));

        // カルテ停止理由
        isHospitalSpecificMaster(mKarteStopReason, KikiApplication.Message.getMessage("AnimalRegist_Label_KarteStopReason"));
        
        // 「飼育環境」
        itemId = mAnimalBean.getLifeEnvironment();
        // Environment and meal are read from mAnimalBean, not from screen controls, so the bean
        // must already hold the animal. The itemId > 0 test short-circuits, so getUnitedFlag is
        // called only for positive ids. A selected id whose united flag is 0 adds the move error.
        if (itemId > 0 && MasterModel.getUnitedFlag(Long.valueOf(itemId)) == 0 
        && !CommonUtil.isItemIdNotSelected(itemId)) {
        addErrValidateMsg("AnimalRegist_MoveHospitalOtherError", KikiApplication.Message.getMessage("AnimalEnvironmentEdit_Label_Environment"));
        }
        // 「毎日の食事」
        itemId = mAnimalBean.getDailyMeal();
        // Daily meal uses the same three-part test as the living environment above. The value also
        // comes from mAnimalBean, and it adds the same message key with the meal label.
        if (itemId > 0 && MasterModel.getUnitedFlag(Long.valueOf(itemId)) == 0 
        && !CommonUtil.isItemIdNotSelected(itemId)) {
        addErrValidateMsg("AnimalRegist_MoveHospitalOtherError", KikiApplication.Message.getMessage("AnimalEnvironmentEdit_Label_DailyFood"));
        }
    }

    /** 
    * カルテエリアのエラーメッセージ文字列を出力.
    * カルテエリアのチェックを行う。
    * 一連番号：8桁以内
    * 二連番号：4桁以内
    * 動物名：必須、20文字以内
    * 動物名カナ：形式チェック、20文字以内
    * 
    */
    private void validateKarte() {
        // 初診日
        validate(mFirstVisitedDate);
        // カルテ番号
        if (!KikiApplication.isOfflineMode() &&
            (!mKarteNoFirst.getText().equals(mBeforeKarteNoFirst) || !mKarteNoSecond.getText().equals(mBeforeKarteNoSecond))) {
            // These checks run only online, and only when at least one part of the chart number
            // differs from the values remembered before editing. An unchanged number passes
            // without any length check.
            if (mKarteNoFirst.getText().length() == 0) {
                addErrValidateMsg("AnimalRegist_KarteNoNotInputError");
            }
            // The limit counts characters, not bytes. The constant is also passed as the message
            // argument, so the message can show the limit.
            if (mKarteNoFirst.getText().length() > ValidatorDefineConst.MAX_KARTE_NO_FIRST) {
                addErrValidateMsg("AnimalRegist_KarteNoFirstInputOverError", Integer.valueOf(ValidatorDefineConst.MAX_KARTE_NO_FIRST));
            }
            // The second part may be empty. Only its length is bounded.
            if (mKarteNoSecond.getText().length() > ValidatorDefineConst.MAX_KARTE_NO_SECOND) {
                addErrValidateMsg("AnimalRegist_KarteNoSecondInputOverError", Integer.valueOf(ValidatorDefineConst.MAX_KARTE_NO_SECOND));
            }                
        }

        // 動物名 文字数チェック
        if (mFirstName.getText().length() > ValidatorDefineConst.MAX_ANIMAL_NAME_NUM) {
            // The length limit and the empty check below are independent. An over-long name gets
            // only the first message, and an empty one only the second.
            addErrValidateMsg("AnimalRegist_AnimalNameInputOverError");
        }
        
        // 動物名
        if (mFirstName.getText().length() == 0) {
            addErrValidateMsg("AnimalRegist_AnimalNameNotInputError");
        }
        // 動物名 変換不能文字チェック
        if (mFirstName.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mFirstName.getText())) {
            // The unconvertible-character check is skipped for an empty name. The message label
            // joins the animal-name label and the first-name label.
            addErrValidateMsg("Common_IncludeModifiedUtf8",
                    KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalName") + KikiApplication.Message.getMessage("AnimalRegist_Label_FirstName"));
        }

        // 動物名カナ 文字数チェック
        if (mFirstNameKana.getText().length() > ValidatorDefineConst.MAX_ANIMAL_NAME_KANA_NUM) {
            // The kana name is optional, so there is no empty check, only a length bound and, when
            // it is non-empty, a format check.
            addErrValidateMsg("AnimalRegist_AnimalNameKanaInputOverError");
        }
        // 動物名カナ
        if (mFirstNameKana.getText().length() > 0 && !mValidator.validate(mFirstNameKana.getText(), "Animal_NameKana_Reg")) {
            // The format rule is looked up by the key Animal_NameKana_Reg through the validator
            // obtained from getValidator.
            addErrValidateMsg("AnimalRegist_AnimalNameKanaFormatError");
        }
        // 動物名カナ 変換不能文字チェック
        if (mFirstNameKana.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mFirstNameKana.getText())) {
            // The same character check as for the name, labelled with the kana-name label.
            addErrValidateMsg("Common_IncludeModifiedUtf8",
                    KikiApplication.Message.getMessage("AnimalRegist_Label_AnimalName") + KikiApplication.Message.getMessage("AnimalRegist_Label_FirstNameKana"));
        }
        
        // 写真日付
        validate(mPhotoDate);              
    }

    /** 
    * 保険エリアのエラーメッセージ文字列を出力.
    * 以下の保険エリアのチェックを行う。
    * 契約状況が未選択
    * 商品名・プランが未選択
    * 契約者名の未入力、文字数超過、苗字のバイト数超過、変換不能文字
    * 契約者生年月日の形式、未来日付
    * 証券番号の未入力、桁数、形式
    * 契約期間の形式、開始日と終了日の前後関係
    * 
    */
    private void validateInsurance() {
        
        // 契約状況1〜4のいずれも選択されていない場合のチェック
        if (!mHokenStatus1.isSelected() &&
            !mHokenStatus2.isSelected() &&
            !mHokenStatus3.isSelected() &&
            !mHokenStatus4.isSelected()) {
            // Statuses 1 to 4 are separate radio buttons, so this message appears only when none
            // of the four is selected.
            addErrValidateMsg("AnimalRegist_InsuranceStatusNoSelectedError");
        }
        
        // 商品名が「選択してください」が選択されている場合チェック
        if (mHokenStatus2.isSelected() && mHokenNameList_Anicom.get(mHokenName.getSelectionModel().getSelectedIndex())[0].equals("0") ||
            mHokenStatus4.isSelected() && mHokenNameList_Sony.get(mHokenName.getSelectionModel().getSelectedIndex())[0].equals("0")) {
            // Because && binds tighter than ||, the Anicom list is read only under status 2 and
            // the Sony list only under status 4. The selected index of the product-name combo is
            // used directly as an index into that list, so the combo's items must stay in the same
            // order as the list. An entry whose first element is "0" counts as not selected.
            addErrValidateMsg("AnimalRegist_CommodityNameNoSelectedError");
        }

        // プラン「選択してください」が選択されている場合チェック
        if (mHokenStatus3.isSelected() && mHokenPlanList.get(mHokenPlan.getSelectionModel().getSelectedIndex())[0].equals("0")) {
            // Under status 3 the plan combo's selected index is used the same way, as an index
            // into mHokenPlanList.
            addErrValidateMsg("AnimalRegist_InsurancePlanNoSelectedError");
        }

        // 契約状況2,4の場合のチェック
        if (mHokenStatus2.isSelected() || mHokenStatus4.isSelected()) {
            // The contractor name is required only under status 2 or 4. Under status 3 it may be
            // empty, but the limits below still apply.
            if (mHokenContractName.getText().length() == 0) {
                addErrValidateMsg("AnimalRegist_ContractNameNotInputError");
            }
        }

        // 契約状況2,3,4の場合のチェック
        if (mHokenStatus2.isSelected() || mHokenStatus3.isSelected() || mHokenStatus4.isSelected()) {
            // 契約者名の文字数上限チェック
            if (mHokenContractName.getText().length() > ValidatorDefineConst.MAX_HOKEN_CONTRACT_NAME) {
                // The byte check in the else branch runs only when the character count is within
                // the limit, so an over-long name gets just this one message.
                addErrValidateMsg("AnimalRegist_ContractNameInputOverError");
            } else {
                // 名前のセパレータで分割後、苗字64バイトチェック
                String contractNameSeparator = KikiApplication.Message.getMessage("Common_NameSeparator");
                // String.split treats the separator message as a regular expression. Element 0 is
                // the text before the first separator, or the whole text when there is no
                // separator.
                String contractName = mHokenContractName.getText().split(contractNameSeparator)[0];
                // Bytes are counted in UTF-8. For example, 21 Japanese kana take 63 bytes and
                // pass, while 22 take 66 bytes and fail the 64-byte limit.
                if (contractName.getBytes(Charset.forName("utf-8")).length > CONTRACTANT_FAMILY_NAME_MAX_BYTES) {
                    addErrValidateMsg("AnimalRegist_ContractFamilyNameInputOverError");
                }
            }
        }

        // 契約状況2,3,4の場合の変換不能文字チェック
        if ((mHokenStatus2.isSelected() || mHokenStatus3.isSelected() || mHokenStatus4.isSelected())
            && mHokenContractName.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mHokenContractName.getText())) {
            // The check is skipped for an empty name. It runs under status 2, 3 or 4 whether or
            // not the name is required.
            addErrValidateMsg("Common_IncludeModifiedUtf8",
                    KikiApplication.Message.getMessage("AnimalRegist_Label_InsuranceContractor"));
        }
        
        // 契約者生年月日
        if (mHokenStatus2.isSelected() || mHokenStatus4.isSelected()
            || (mHokenStatus3.isSelected() && mHokenBirthDay.getText().length() > 0)) {
            // The date rule runs for status 2 and 4, and for a non-empty birthday under status 3.
            // The future-date check below also applies.
            validate(mHokenBirthDay);
        }

        // 契約状況2,3,4の場合の契約者生年月日 未来日付チェック
        if ((mHokenStatus2.isSelected() || mHokenStatus3.isSelected() || mHokenStatus4.isSelected()) &&
            mHokenBirthDay.getText().length() > 0) {
            // checkCal holds the current date and time. targetCal starts as a copy of it, so after
            // the date fields are replaced it keeps the same time of day.
            Calendar checkCal = Calendar.getInstance();
            Calendar targetCal = (Calendar)checkCal.clone();
            Calendar convCal = Calendar.getInstance();
            String formatStr = KikiApplication.Message.getMessage("AnimalRegist_DateFormat");
            // The text is converted with the screen's date format message. When it cannot be
            // converted, the resulting date leads to the NullPointerException handled below.
            Date date = CommonUtil.ConvertStringToDate(formatStr, mHokenBirthDay.getText());
            try { 
            convCal.setTime(date);
            // Only the year, month and day are copied into targetCal. Because both calendars share
            // the same time of day, the comparison in effect compares dates alone.
            targetCal.set(convCal.get(Calendar.YEAR), convCal.get(Calendar.MONTH), convCal.get(Calendar.DATE));
            int diff = checkCal.compareTo(targetCal);
            // A birthday of today gives 0 and passes. A birthday of tomorrow makes checkCal
            // earlier than targetCal, so diff is negative and the message is added.
            if (diff < 0) {
                addErrValidateMsg("AnimalRegist_InsuranceBirthdayFutureDayError");
                }
            } catch (NullPointerException e) {
                // Calendar.setTime throws NullPointerException for a null date. If the text does
                // not convert, this catch leaves the future check silent, and any format message
                // comes from validate above, which runs for status 2 and 4, and for a non-empty
                // birthday under status 3.
                e.getStackTrace();
            }
        }

        // 証券番号 契約状況2,3,4が選択され未入力の場合はエラー
        if (!mHokenStatus2.isSelected() && !mHokenStatus3.isSelected() && !mHokenStatus4.isSelected()
                || mHokenPolicyNum.getText().length() != 0) {
            // 契約状況2,3,4の場合のチェック。10桁以外の場合はエラー
            if ((mHokenStatus2.isSelected() || mHokenStatus3.isSelected() || mHokenStatus4.isSelected())
                    && mHokenPolicyNum.getText().length() != ValidatorDefineConst.MAX_HOKEN_POLICY_NUM) {
                // The length must be exactly MAX_HOKEN_POLICY_NUM, not at most. This block is also
                // entered under status 1 with any text, but every check inside requires status 2,
                // 3 or 4, so status 1 adds no policy-number message.
                addErrValidateMsg("AnimalRegist_PolicyNumberInputOverError");
            }

            // 契約状況2の場合の形式チェック
            if (mHokenStatus2.isSelected()) {
                // Status 2 uses its own format rule key, and a length error and a format error can
                // both be reported.
                if(!mValidator.validate(mHokenPolicyNum.getText(), "Animal_Hoken_Policy_Num_Anicom_Reg")) {
                    addErrValidateMsg("AnimalRegist_AnicomPolicyNumberFormatError");
                }
            }

            // 契約状況4の場合の形式チェック
            if (mHokenStatus4.isSelected()) {
                // Status 4 is checked against the rule key for its policy number format.
                if(!mValidator.validate(mHokenPolicyNum.getText(), "Animal_Hoken_Policy_Num_Sony_Reg")) {
                    addErrValidateMsg("AnimalRegist_SonyPolicyNumberFormatError");
                }
            }

            // 契約状況3の場合の形式チェック
            if (mHokenStatus3.isSelected()) {
                // Status 3 is checked against the rule key for its policy number format.
                if(!mValidator.validate(mHokenPolicyNum.getText(), "Animal_Hoken_Policy_Num_Ipet_Reg")) {
                    addErrValidateMsg("AnimalRegist_IpetPolicyNumberFormatError");
                }
            }
        } else {
            // This branch is reached only when status 2, 3 or 4 is selected and the policy number
            // is empty.
            addErrValidateMsg("AnimalRegist_PolicyNumberNotInputError");
        }
        
        // 契約期間 開始日,終了日
        if (mHokenStatus2.isSelected() || mHokenStatus3.isSelected() || mHokenStatus4.isSelected()) {
            // The annotated date rules on the start and end fields run first. The order check
            // below also reports unparsable text, under its own message.
            validate(mHokenStartDate);
            validate(mHokenEndDate);

            // The period is parsed with the date format message under KeeperInfoRefer_DateFormat
            // and the application locale, not with mFormatStr.
            SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"), KikiApplication.Message.getLocale());

            Date startDate = null;
            Date endDate = null;
            try {
                startDate = format.parse(mHokenStartDate.getText());
                endDate = format.parse(mHokenEndDate.getText());
                // A start date after the end date fails. Equal start and end dates pass.
                if (startDate.compareTo(endDate) > 0) {
                    addErrValidateMsg("AnimalRegist_InsuranceDateInputError");
                }
            } catch (ParseException e) {
                // When either date fails to parse, the order check reports the same message as a
                // reversed period.
                addErrValidateMsg("AnimalRegist_InsuranceDateInputError");
            }
        }
    }

    /** 
    * 動物エリアのエラーメッセージ文字列を出力.
    * 動物エリアのチェックを行う。
    * カルテ停止日、死亡日、動物種別、品種・毛色、生年月日、避妊日、マイクロチップ.
    * 
    */
    private void validateAnimalInfo() {

    	// カルテ停止
    	if (mKarteStop.isSelected()) {
            // The stop date is validated only while the stop box is checked. Its annotation marks
            // it required, so the date is required only in that state.
            validate(mKarteStopDate);
        }
    	
        // 死亡年月日
        validate(mDemiseDate);

        // 動物種別
        ComboBoxBean comboBoxBean = mAnimalSpecies.getSelectionModel().getSelectedItem();
        // A species item must be selected for validation to run, since its id is read without a
        // null test.
        int id = comboBoxBean.getItemId();
        if (CommonUtil.isItemIdNotSelected(id)) {
            // The not-selected test comes from CommonUtil.isItemIdNotSelected, which the move
            // check above and the variety and fur colour branch below also use.
            addErrValidateMsg("AnimalRegist_AnimalSpeciesNotInputError");
        }

        // 存在しない品種・毛色のエラーチェック
        if (!CommonUtil.isItemIdNotSelected(id)) {
            // Variety and fur colour are checked only once a species is selected. Text that
            // resolved to no master bean is treated as an unknown entry, and an empty field
            // passes.
            String varietyValue = mAnimalVariety.getText();
            if (!varietyValue.isEmpty() && mAnimalVariety.getComboBoxBean() == null) {
                            addErrValidateMsg("AnimalRegist_VarietyInputError");
            }
            String furColorValue = mAnimalFurColor.getText();
            if (!furColorValue.isEmpty() && mAnimalFurColor.getComboBoxBean() == null) {
                            addErrValidateMsg("AnimalRegist_FurColorInputError");
            }
        }

        // 生年月日エラーチェック
        birthDayValidate();

        // 避妊日の形式チェック
        if(!CommonUtil.checkDateFormat(mAnimalBirthControlYear.getText() ,mAnimalBirthControlMonth.getText() , mAnimalBirthControlDay.getText())) {
            // The birth-control date is optional, and its three parts are checked the same way as
            // the birth date.
            addErrValidateMsg("AnimalRegist_AnimalbirthControlDaySetError");
        } else {
            String strBirthCtrl = mAnimalBirthControlYear.getText() + mAnimalBirthControlMonth.getText() + mAnimalBirthControlDay.getText();
            // When a year is given, it must have exactly MAX_ANIMAL_BIRTH_CONTROL_YEAR characters,
            // and the three parts joined with no separator must match Animal_Ex_Date_Reg.
            if (mAnimalBirthControlYear.getText().length() > 0 && (mAnimalBirthControlYear.getText().length() != ValidatorDefineConst.MAX_ANIMAL_BIRTH_CONTROL_YEAR  || !mValidator.validate(strBirthCtrl, "Animal_Ex_Date_Reg"))) {
                addErrValidateMsg("AnimalRegist_AnimalbirthControlDaySetError");
            }
        }

        // マイクロチップID 桁数チェック
        if (mAnimalMicrochipId2.getText().length() > 0) {
            // When the second part is entered, both parts must have their exact fixed lengths. A
            // second part alone with an empty first part also fails.
            if (!(mAnimalMicrochipId1.getText().length() == ValidatorDefineConst.MAX_ANIMAL_MICROCHIP_ID1 && mAnimalMicrochipId2.getText().length() == ValidatorDefineConst.MAX_ANIMAL_MICROCHIP_ID2)) {
                addErrValidateMsg("AnimalRegist_MicrochipInputOverError");
            }
        } else if (mAnimalMicrochipId1.getText().length() > 0 && !mAnimalMicrochipId1.getText().equals(KikiApplication.Message.getMessage("AnimalRegist_Hint_AnimalMicrochipIDFirst"))) {
                // A first part entered without a second part fails, even at full length, unless
                // its text equals the hint message. Text equal to the hint is treated as not
                // entered.
                addErrValidateMsg("AnimalRegist_MicrochipInputOverError");
        }

        // マイクロチップID 形式チェック
        if (mAnimalMicrochipId1.getText().length() > 0 && !mValidator.validate(mAnimalMicrochipId1.getText(), "Animal_Microchip_Id1") 
            || mAnimalMicrochipId2.getText().length() > 0 && !mValidator.validate(mAnimalMicrochipId2.getText(), "Animal_Microchip_Id2")) {
                // Each non-empty part has its own format rule, and the two tests share one
                // message.
                addErrValidateMsg("AnimalRegist_MicrochipFormatError");
        }
        
        // The implant date is optional by its annotation, so only the format is checked.
        validate(mAnimalMicrochipDate);

    }
    
    /** 生年月日エラーチェック */
    protected void birthDayValidate() {
        // 生年月日の形式チェック
        if (!CommonUtil.checkDateFormat(mAnimalBirthYear.getText(), mAnimalBirthMonth.getText(), mAnimalBirthDay.getText())) {
        	        	
        	// A bad three-part format skips the future-date and year checks in the else branch, so
        	// only one birthday message comes from this path.
        	addErrValidateMsg("AnimalRegist_AnimalBirthdaySetError");
        } else {
            // システムの現在日付を取得
            Calendar cal = Calendar.getInstance();
            // todayDate is taken before any field is applied to cal, so it keeps the current
            // moment to compare against.
            Date todayDate = cal.getTime();

            // 入力されている項目のみ現在日付に上書きする
            if (mAnimalBirthYear.getText().length() > 0) {
                // Any part left empty keeps today's value. For example, a year of 2020 alone gives
                // today's month and day in 2020.
                cal.set(Calendar.YEAR, Integer.parseInt(mAnimalBirthYear.getText()));
            }
            if (mAnimalBirthMonth.getText().length() > 0) {
                // Calendar.MONTH counts from zero, so an entry of 3 becomes 2, which is March.
                cal.set(Calendar.MONTH, Integer.parseInt(mAnimalBirthMonth.getText()) -1);
            }
            if (mAnimalBirthDay.getText().length() > 0) {
                // With only a day entered, for example 28 when today is the 10th, the result is
                // the 28th of this month, which is in the future.
                cal.set(Calendar.DATE, Integer.parseInt(mAnimalBirthDay.getText()));
            }
            // cal still holds today's time of day, so a full date equal to today compares equal
            // and passes the future check.
            Date birthDate = cal.getTime();
            // 未来日付チェック
            if (todayDate.compareTo(birthDate) < 0) {
                addErrValidateMsg("AnimalRegist_AnimalBirthdayFutureDayError");
            }

            // 年が入力されている場合は4桁かつ形式が正しいこと
            String strBirth = mAnimalBirthYear.getText() + mAnimalBirthMonth.getText() + mAnimalBirthDay.getText();
            // The year must have exactly MAX_ANIMAL_BIRTH_YEAR characters, and the three parts
            // joined with no separator must match Animal_Ex_Date_Reg. This adds the same message
            // as a format failure.
            if (mAnimalBirthYear.getText().length() > 0 && (mAnimalBirthYear.getText().length() != ValidatorDefineConst.MAX_ANIMAL_BIRTH_YEAR || !mValidator.validate(strBirth, "Animal_Ex_Date_Reg"))) {
                addErrValidateMsg("AnimalRegist_AnimalBirthdaySetError");
            }
        }
    }

    /**
     * 品種のマスタ参照.
     * @param species プルダウン参照する動物種別
     * @param value   品種名
     * @return 選択した品種ID。未入力の場合は0、該当なしの場合は-1
     */
    protected int getVarietyId(String species, String value) {
        // Null or empty text returns 0, which keeps "nothing entered" apart from the -1 that means
        // "entered but not found".
        if (value == null || value.isEmpty()) {
    	    return 0;
        }
        // プルダウン名
        String varietyKey = "variety" + species;			    
        // プルダウンマスタリスト
        ArrayList<MasterItemBean> varietyList = mSuggestMap.get(varietyKey);
	    // itemIdのリゾルブ
        for (MasterItemBean bean : varietyList) {
            // The label must match exactly, including case and spacing, and the first matching
            // entry in list order wins.
            if (bean.getLabel().equals(value)) {
                return bean.getItemId();
            }
        }
        // -1 is returned when no label in the species list matches the text.
        return -1;
    }

    /**
     * 毛色のマスタ参照.
     * @param species プルダウン参照する動物種別
     * @param value   毛色名
     * @return 選択した毛色ID。未入力の場合は0、該当なしの場合は-1
     */
    protected int getFurColorId(String species, String value) {
        // Null or empty text returns 0, the same empty-input rule as getVarietyId.
        if (value == null || value.isEmpty()) {
            return 0;
        }
        // プルダウン名
        String furColorKey = "coatColor" + species;			    
        // プルダウンマスタリスト
        ArrayList<MasterItemBean> furColorList = mSuggestMap.get(furColorKey);

        //itemIdのリゾルブ
        for (MasterItemBean bean : furColorList) {
            // The search is linear and needs an exact label match, and the first match in list
            // order wins.
            if (bean.getLabel().equals(value)) {
                return bean.getItemId();
            }
        }
        // -1 means text was entered but matches no fur colour for this species.
        return -1;
    }

}
