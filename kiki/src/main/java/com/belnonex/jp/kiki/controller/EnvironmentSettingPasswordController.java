/*
 * Drives a JavaFX pane that sets or clears one of four operation passwords, chosen by an integer
 * kind (7, 8, 9 or 16). initPasswordPane must run first. It stores the kind and loads the saved
 * hospital detail for it, then either ticks the "not set" box and disables the inputs, or fills
 * both fields with a six-bullet placeholder. validatePass collects messages through the base
 * controller. getBeanForSavePassword turns the fields into a bean holding a hashed value or an
 * empty value, or returns null when nothing should be saved.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordUtil;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class EnvironmentSettingPasswordController extends KikiBaseController {
	@FXML
	private Label mPasswordTitle;
	@FXML
	private TextField mPassword;
	@FXML
	private TextField mPasswordCheck;
	@FXML
	private EnterKeyEnableCheckBox mNotSetPassword;
	@FXML
	private Label mPasswordItemTitle;
	@FXML
	private Label mPasswordCheckItemTitle;

	/**
	 * Stays -1 until initPasswordPane sets it. Both key lookups return null for any kind other
	 * than 7, 8, 9 and 16.
	 */
	private int mKind = -1;
	private HospitalDetailModel mHospitalDetailModel;
	/**
	 * Null when no detail is stored for the kind. getBeanForSavePassword changes this same object
	 * in place instead of copying it.
	 */
	private HospitalDetailBean mHospitalDetailBean = null;

	//バリデーション
	private ParamaterValidator mValidator = KikiBaseController.getValidator();
    /**
     * Each error key names a format string, and the localized password type name is substituted
     * into it.
     */
    final static String ENVIRONMENT_SETTING_PASSWORD_REQUIRED_ERROR = "EnvironmentSetting_PasswordRequiredError"; // 設定必須エラー
    final static String ENVIRONMENT_SETTING_PASSWORD_FORMAT_ERROR = "EnvironmentSetting_PasswordFormatError";// フォーマットエラー
    final static String ENVIRONMENT_SETTING_PASSWORD_MAX_LENGTH_ERROR="EnvironmentSetting_PasswordMaxLengthError";// 最大桁数エラー
    final static String ENVIRONMENT_SETTING_PASSWORD_MIN_LENGTH_ERROR="EnvironmentSetting_PasswordMinLengthError"; //最小桁数エラー
    final static String ENVIRONMENT_SETTING_PASSWORD_NOT_MATCH_ERROR="EnvironmentSetting_PasswordNotMatchError"; //　パスワード不一致エラー
    static final String ENVIRONMENT_SETTING_PASSWORD_DOWNLOAD = "EnvironmentSetting_Password_Download";
    static final String ENVIRONMENT_SETTING_PASSWORD_ACCOUNT = "EnvironmentSetting_Password_Account";
    static final String ENVIRONMENT_SETTING_PASSWORD_MASTER = "EnvironmentSetting_Password_Master";
    static final String ENVIRONMENT_SETTING_PASSWORD_ACCOUNT_MONTHLY_YEAR="EnvironmentSetting_Password_Account_Monthly_Year";
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    public void initPasswordPane(int kind) throws Exception {
    	this.mKind = kind;
        new HospitalModel(KikiApplication.getAuthInfo());
        mHospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
    	// タイトル表示
    	mPasswordTitle.setText(KikiApplication.Message.getMessage(getTitle()));
		mHospitalDetailBean = mHospitalDetailModel.getHospitalDetail(mKind);
    	// A missing record and an empty stored value are both treated as "no password set".
    	if (mHospitalDetailBean == null || CommonUtil.strIsEmpty(mHospitalDetailBean.getKindValue())) {
    		mNotSetPassword.setSelected(true);
    		mPasswordItemTitle.setDisable(true);
    		mPassword.setDisable(true);
    		mPasswordCheckItemTitle.setDisable(true);
    		mPasswordCheck.setDisable(true);
    	} else {
    		// The stored value is never shown. The same bullet literal is compared in validation
    		// and saving to detect a field the user left unchanged.
    		mPassword.setText("●●●●●●");
    		mPasswordCheck.setText("●●●●●●");
    	}
    }

    /**
     * タイトルのキーを取得
     * @return String
     */
    private String getTitle() {
    	switch (mKind) {
    	case 7:	// データダウンロード
			return "EnvironmentSetting_Label_Password_DataDownload";
		case 8:		// アカウント・権限作成
			return "EnvironmentSetting_Label_Password_CreateAccount";
		case 9: 		// マスターメンテナンス
			return "EnvironmentSetting_Label_Password_EditMaster";
		case 16: 		// 年月単位でのアカウント・権限作成
			return "EnvironmentSetting_Label_Password_AccountMonthlyYear";
		default:
			return null;
    	}
    }

    /**
     * パスワードの保存用のDetailBeanを取得する
     * @return DetailBean
     */
    public HospitalDetailBean getBeanForSavePassword() {
    	HospitalDetailBean bean = mHospitalDetailBean;
    	String afterPass = mPassword.getText();
    	// When "not set" is ticked, the typed text is ignored entirely.
    	if (mNotSetPassword.isSelected()) {
    		if(bean==null){
    			// Nothing is stored and nothing is requested, so there is nothing to save.
    			return null;
    		}else{
    		// 設定しない場合は空文字をセット
    		bean.setKindValue("");
    		return bean;
    		}
    	}
    	// bean 未作成の場合は新規作成
    	if (bean == null) {
    		// A new bean carries only the kind, which lets a first-time password be saved.
    		bean = new HospitalDetailBean();
    		bean.setKind(mKind);
    	}
    	String beforePass = bean.getKindValue();
    	// For example, if a value is stored and the field still reads "●●●●●●", this returns null
    	// and the stored password stays as it is. If nothing is stored, the bullets are hashed
    	// like any other input.
    	if (!CommonUtil.strIsEmpty(beforePass) && afterPass.equals("●●●●●●")){
    		return null;
    	}
		// The value is hashed per kind, so the clear text never reaches the bean.
		afterPass = SecurityPasswordUtil.getHashValue(mKind, afterPass);

		// When the bean came from mHospitalDetailBean, this also overwrites the held stored value.
		bean.setKindValue(afterPass);
		return bean;

    }

    /**
     * バリデートチェック
     */
    public void validatePass() {
    	//バリデートチェックエラーリスト初期化
    	setErrorMsg(new ArrayList<String>());

    	String beforePass = (mHospitalDetailBean == null) ? null : mHospitalDetailBean.getKindValue();
    	if (!mNotSetPassword.isSelected()) {
        	// No checks run while "not set" is ticked, so clearing always passes validation.
        	validatePass(beforePass, mPassword.getText(), mPasswordCheck.getText(), getPasswordTypeName());
    	}
    }

    /**
     * パスワード種別名を取得
     * @return String
     */
    private String getPasswordTypeName() {
    	switch (mKind) {
    	case 7:	// データダウンロード
			return ENVIRONMENT_SETTING_PASSWORD_DOWNLOAD;
		case 8:		// アカウント・権限作成
			return ENVIRONMENT_SETTING_PASSWORD_ACCOUNT;
		case 9: 		// マスターメンテナンス
			return ENVIRONMENT_SETTING_PASSWORD_MASTER;
		case 16: 		// データ年月単位でアカウント作成
			return ENVIRONMENT_SETTING_PASSWORD_ACCOUNT_MONTHLY_YEAR;
		default:
			return null;
    	}

    }
    
    /**
     * パスワードバリデートチェック
     * @param beforePass 変更前のパスワード
     * @param afterPass  変更後の入力クリアテキストパスワード
     * @param afterPassCheck 変更後のパスワードの確認用
     * @param name 対象パスワード名
     */
    private void validatePass(String beforePass, String afterPass, String afterPassCheck, String name) {
    	// 入力必須チェック
    	if(CommonUtil.strIsEmpty(afterPass)){
        	// This returns at once, so an empty input yields only this one message.
        	addErrValidateMsg2(String.format(KikiApplication.Message.getMessage(ENVIRONMENT_SETTING_PASSWORD_REQUIRED_ERROR),KikiApplication.Message.getMessage(name)));
    	return;
    	}
    	// 変更しないチェック(初期値がない、または初期とクリアテキストが違う場合にバリデーション）
    	if (!(CommonUtil.strIsEmpty(beforePass) || (!CommonUtil.strIsEmpty(beforePass) && !afterPass.equals("●●●●●●")))) {
    		return;
    	}

        //　最小桁数チェック
    	if(afterPass.length()<6){
        	addErrValidateMsg2(String.format(KikiApplication.Message.getMessage(ENVIRONMENT_SETTING_PASSWORD_MIN_LENGTH_ERROR),KikiApplication.Message.getMessage(name)));
    	}

    	//最大桁数チェック
    	if(afterPass.length()>32){
        	addErrValidateMsg2(String.format(KikiApplication.Message.getMessage(ENVIRONMENT_SETTING_PASSWORD_MAX_LENGTH_ERROR),KikiApplication.Message.getMessage(name)));
    	}

    	// フォーマットチェック
       	if(!mValidator.validate(afterPass, "User_Password_Input_Format")){
        	addErrValidateMsg2(String.format(KikiApplication.Message.getMessage(ENVIRONMENT_SETTING_PASSWORD_FORMAT_ERROR),KikiApplication.Message.getMessage(name)));
    	}

       	// 一致チェック
       	if(!afterPass.equals(afterPassCheck)){
           	addErrValidateMsg2(String.format(KikiApplication.Message.getMessage(ENVIRONMENT_SETTING_PASSWORD_NOT_MATCH_ERROR),KikiApplication.Message.getMessage(name)));
    	}

	}

    /**
     * 設定しない
     */
    public void onClickNotSetPasswordCheck(ActionEvent event) {
    	if (mNotSetPassword.isSelected()) {
    		mPasswordItemTitle.setDisable(true);
    		// Clearing the fields means that un-ticking later leaves them empty, so a new password
    		// must be typed to pass validation.
    		mPassword.setText("");
    		mPassword.setDisable(true);
    		mPasswordCheckItemTitle.setDisable(true);
    		mPasswordCheck.setText("");
    		mPasswordCheck.setDisable(true);
    	} else {
    		// The placeholder is not restored, so the previously stored password can no longer be
    		// kept unchanged.
    		mPasswordItemTitle.setDisable(false);
    		mPassword.setDisable(false);
    		mPasswordCheckItemTitle.setDisable(false);
    		mPasswordCheck.setDisable(false);
    	}
    }
}
