/*
 * Backs a popup in which the user records why treatment is not covered, using eight check boxes
 * and a free-text reason. On open it reads the medical bean from the login user's shift display
 * bean and ticks a box for each flag equal to 1. The reason field is enabled only while Other is
 * ticked. Save validates the input, writes the boxes back as 1 or 0 flags, stores the bean on the
 * shift display bean, notifies the parent receipt controller and closes the popup. Cancel closes
 * the popup through a confirmation dialog without writing anything back.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * 給付制限ポップアップ画面コントローラクラス
 */
public class MedicalDetailReceiptNotCoveredController extends KikiBaseController implements Initializable {

	/** その他ありテキスト最大バイト数 */
	private static final int OTHER_TEXT_MAX_BYTES = 128;

	/** 給付制限画面：保健予防、健康増進のためチェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mPrevention;

	/** 給付制限画面：子孫繁栄のためチェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mNonDescendant;

	/** 給付制限画面：治療上必要のないものケアチェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mDailyCare;

	/** 給付制限画面：出産費チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mPregnancy;

	/** 給付制限画面：脱腸チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mHernia;

	/** 給付制限画面：容姿チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mBeauty;

	/** 給付制限画面：療養器材で療養担当外チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mNonMedicalSupplies;

	/** 給付制限画面：その他チェックボックス */
	@FXML
	protected EnterKeyEnableCheckBox mOther;

	/** 給付制限画面：その他理由テキストボックス */
	@FXML
	protected TextField mOtherText;

	/** キャンセルボタン */
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;
	/** 保存ボタン */
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/** 選択された診療サマリ情報 */
	protected MedicalBean mMedicalBean;

	/**
	 * 初期化
	 */
	@Override
	public void initialize(URL locate, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(locate, resources);

			/** ログインユーザ情報から診療サマリ情報取得 */
			mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();

			/** 初期表示 */
			setNotCoveredInfo();
			// This call must come after the bean values are loaded, because it clears the loaded
			// reason when Other is off. The byte-limit listener is added after this point, so text
			// loaded from the bean is not truncated on open.
			setTextFieldEnable();

			// その他ありテキストの最大バイト数超過分を切り詰めるリスナーを追加
			mOtherText.textProperty().addListener(new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					// The limit counts UTF-8 bytes, not characters. For example, 50 three-byte
					// characters are 150 bytes, which is over 128, so the text is truncated.
					// Calling setText fires this listener again with the shortened text.
					if (newValue.getBytes(Charset.forName("utf-8")).length > OTHER_TEXT_MAX_BYTES) {
						mOtherText.setText(CommonUtil.truncate(newValue, Charset.forName("utf-8"), OTHER_TEXT_MAX_BYTES));
					}
				}
			});
		} finally {
			// The end of initialization is logged even if a step above throws.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * その他チェックボタン押下時のイベント
	 * @param event 押下イベント
	 */
	public void onClickOtherCheck(ActionEvent event) {
		// Applies the enable rule again on each toggle, so unticking Other erases any reason
		// already typed.
		setTextFieldEnable();
	}

	/**
	 * テキストボックス編集可・不可設定を行う
	 */
	private void setTextFieldEnable () {
		// その他ありのテキストの入力を可能とする
		if (mOther.isSelected()) {
			mOtherText.setDisable(false);
		} else {
			// その他なしの場合はテキストをクリアし、入力させないように編集不可に設定
			mOtherText.setText("");
			// The text is cleared before the field is disabled, so getNotCoveredInfo saves an
			// empty reason whenever Other is off.
			mOtherText.setDisable(true);
		}
	}

	/**
	 * 給付制限情報セット
	 */
	private void setNotCoveredInfo () {
		// A flag equal to 1 ticks its box, and any other value unticks it. The same rule applies
		// to every box below.
		if(mMedicalBean.getNotCoveredPrevention() == 1) {
			//保健予防
			mPrevention.selectedProperty().set(true);
		} else {
			mPrevention.selectedProperty().set(false);
		}

		if(mMedicalBean.getNotCoveredBirthControl() == 1) {
			//非子孫繁栄
			mNonDescendant.selectedProperty().set(true);
		} else {
			mNonDescendant.selectedProperty().set(false);
		}
		if(mMedicalBean.getNotCoveredDailyCare() == 1) {
			//治療上必要のないもの
			mDailyCare.selectedProperty().set(true);
		} else {
			mDailyCare.selectedProperty().set(false);
		}
		if(mMedicalBean.getNotCoveredBirth() == 1) {
			//出産費
			mPregnancy.selectedProperty().set(true);
		} else {
			mPregnancy.selectedProperty().set(false);
		}
		if(mMedicalBean.getNotCoveredHernia() == 1) {
			//脱腸
			mHernia.selectedProperty().set(true);
		} else {
			mHernia.selectedProperty().set(false);
		}
		if(mMedicalBean.getNotCoveredBeauty() == 1) {
			//容姿
			mBeauty.selectedProperty().set(true);
		} else {
			mBeauty.selectedProperty().set(false);
		}
		if(mMedicalBean.getNotCoveredNonDrag() == 1) {
			//非薬剤
			mNonMedicalSupplies.selectedProperty().set(true);
		} else {
			mNonMedicalSupplies.selectedProperty().set(false);
		}
		if(mMedicalBean.getNotCoveredOther() == 1) {
			//その他
			mOther.selectedProperty().set(true);
		} else {
			mOther.selectedProperty().set(false);
		}

		// The reason is loaded whatever the Other flag is; setTextFieldEnable then clears it when
		// Other is off.
		mOtherText.setText(mMedicalBean.getNotCoveredOtherDetail());
	}

	/**
	 * 給付制限情報反映
	 */
	private void getNotCoveredInfo () {

		// Reverses setNotCoveredInfo by writing 1 for a ticked box and 0 otherwise, directly into
		// the bean shared with the shift display bean.
		if(mPrevention.selectedProperty().get()) {
			//保健予防
			mMedicalBean.setNotCoveredPrevention(1);
		} else {
			mMedicalBean.setNotCoveredPrevention(0);
		}

		if(mNonDescendant.selectedProperty().get()) {
			//非子孫繁栄
			mMedicalBean.setNotCoveredBirthControl(1);
		} else {
			mMedicalBean.setNotCoveredBirthControl(0);
		}

		if(mDailyCare.selectedProperty().get()) {
			//治療上必要のないもの
			mMedicalBean.setNotCoveredDailyCare(1);
		} else {
			mMedicalBean.setNotCoveredDailyCare(0);
		}
		if(mPregnancy.selectedProperty().get()) {
			//出産費
			mMedicalBean.setNotCoveredBirth(1);
		} else {
			mMedicalBean.setNotCoveredBirth(0);
		}
		if(mHernia.selectedProperty().get()) {
			//脱腸
			mMedicalBean.setNotCoveredHernia(1);
		} else {
			mMedicalBean.setNotCoveredHernia(0);
		}
		if(mBeauty.selectedProperty().get()) {
			//容姿
			mMedicalBean.setNotCoveredBeauty(1);
		} else {
			mMedicalBean.setNotCoveredBeauty(0);
		}
		if(mNonMedicalSupplies.selectedProperty().get()) {
			//非薬剤
			mMedicalBean.setNotCoveredNonDrag(1);
		} else {
			mMedicalBean.setNotCoveredNonDrag(0);
		}
		if(mOther.selectedProperty().get()) {
			//その他
			mMedicalBean.setNotCoveredOther(1);
		} else {
			mMedicalBean.setNotCoveredOther(0);
		}

		mMedicalBean.setNotCoveredOtherDetail(mOtherText.getText());
	}

	/**
	 * キャンセルボタン押下時イベント
	 * @param event ボタン押下イベント
	 */
	public void onClickCancelButton(ActionEvent event) {
		// The START entry is written at once, but END is written only inside the confirm action,
		// so a declined confirmation leaves no END entry.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// 確定アクション処理
		Stage dialogStage = new Stage();
		// This action is passed to confirmDialog. It closes the dialog stage first and then the
		// popup.
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ポップアップ画面を閉じる
				dialogStage.close();
				closeDisplay("PopupStage");
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
			}
		};
		// 取消確認ダイアログ表示
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
	}

	/**
	 * 保存ボタン押下時イベント
	 * @param event ボタン押下イベント
	 */
	public void onClickSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		// 入力チェック
		ArrayList<String> msgList = validate();
		// When there are errors, the popup stays open, the bean is not changed and no END audit
		// entry is written.
		if (msgList.size() > 0) {
			// The messages ["A","B"] are joined and prefixed with a bullet to give "●A\n●B".
			alertDialog("PopupStage", "\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return;
		}

		// 入力済み給付制限画面情報取得
		getNotCoveredInfo();

		//サイド部分画面情報に反映
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);

		// 自部品呼出元の給付制限画面に反映
		((MedicalDetailReceiptController)getParentController()).setNotCovered();

		// 自画面を消去
		closeDisplay("PopupStage");
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

	/**
	 * 入力チェック
	 * @return エラーメッセージ一覧
	 */
	protected ArrayList<String> validate() {

		// The error list is reset so that messages from an earlier save attempt do not build up.
		setErrorMsg(new ArrayList<String>());

		// The reason is checked only while Other is ticked. It must be non-null and non-empty, and
		// it must be at most 128 bytes in UTF-8.
		if (mOther.isSelected()) {
			// その他にチェックが入ってる場合は文字列が必要。
			if (mOtherText.getText() == null || mOtherText.getText().length() <= 0) {
				addErrValidateMsg("MedicalDetailReceipt_NotCoveredOtherNotInputError");
			} else if (mOtherText.getText().getBytes(Charset.forName("utf-8")).length > OTHER_TEXT_MAX_BYTES){
				// Text loaded from the bean on open has not passed through the truncating
				// listener, so this limit can still be exceeded here.
				addErrValidateMsg("MedicalDetailReceipt_NotCoveredOtherInputOverError");
			}
		}
		// An empty list means the input is valid, and onClickSaveButton goes on to save.
		return getErrorMsg();
	}
}
