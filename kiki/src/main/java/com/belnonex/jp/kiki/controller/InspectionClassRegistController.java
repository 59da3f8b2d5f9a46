/*
 * Drives the popup that registers a new inspection reference, registers a copy of one, or renames
 * one, choosing the mode from the current popup display ID (335, 336 or 337). initialize reads the
 * parent InspectionReferenceSettingController's bean and detail list, or a default list for a new
 * entry, and the save handler validates the name, checks that it is not already in use, then
 * writes through InspectionReferenceModel. Each write is sent to the remote service, mirrored into
 * the local DB and committed, with a rollback on failure. A rename deletes the old record and
 * registers a new one in the same reference group, after which the parent's combo box is refreshed
 * and the new ID selected.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * Controllerクラス 検査項目登録/改名
 *
 */
public class InspectionClassRegistController extends KikiBaseController implements Initializable{

	/** 検査項目 */
	@FXML
	@Validate(required = true, max="20", labelKey="InspectionClassRegist_Label_Field")
	private TextField mInspectionName;


	/** キャンセルボタン */
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;

	/** 保存ボタン */
	@FXML
	private EnterKeyEnableButton mSaveButton;



	/** 検査リファレンス詳細情報リスト */
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList;

	/** 検査リファレンス情報 */
	private InspectionReferenceBean mInspectionReferenceBean;

	/** 画面ID */
	private int mDispId = 0;


    /**
     * 初期化
     * @param url {@link URL}
     * @param resources {@link ResourceBundle}
     */
	@Override
	public void initialize(URL url, ResourceBundle resources) {

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		super.initialize(url, resources);

		// 表示画面IDを取得
		mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

		// 親Controller取得
		InspectionReferenceSettingController controller = (InspectionReferenceSettingController)getParentController();
		// 337 is rename and 336 is copy registration; both start from the parent's current bean
		// and details so the name field shows the existing name, while any other ID starts from an
		// empty bean and the parent's default detail list.
		if(mDispId == 337) {

			// 改名の場合
			mInspectionReferenceBean = controller.getInspectionReferenceBean();
			mInspectionName.setText(mInspectionReferenceBean.getInspectionReferenceName());
			mInspectionReferenceDetailList = controller.getInspectionReferenceDetailList();
		}
		else if(mDispId == 336) {

			// コピー新規/登録の場合
			mInspectionReferenceBean = controller.getInspectionReferenceBean();
			mInspectionName.setText(mInspectionReferenceBean.getInspectionReferenceName());
			mInspectionReferenceDetailList = controller.getInspectionReferenceDetailList();
		}
		else {

			// 新規/登録の場合
			mInspectionReferenceBean = new InspectionReferenceBean();
			mInspectionReferenceDetailList = controller.getDefaultList();
		}

		// The focus request is queued to run later on the FX thread, after initialize has
		// returned, rather than called directly here.
		Platform.runLater(new Runnable() {

            @Override
            public void run() {

            	// フォーカスを設定
            	mInspectionName.requestFocus();
            }
        });

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

    /**
     * エラーポップアップ
     *
     * @param messageId メッセージキー
     * @param close 画面を閉じるフラグ
     */
    private void showErrorDialog(String messageId, boolean close) {

		// Each call builds its own dialog Stage so that the button handler can close exactly this
		// dialog; with close set, it also closes the popup itself.
		final Stage dialogStage = new Stage();
    	EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

    		@Override
    		public void handle(ActionEvent event) {

                // ダイアログを閉じる
                dialogStage.close();
                if(close) {

                	// 画面を閉じる
                    closeDisplay("PopupStage");
                }
    		}
		};

        // ダイアログを表示
        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * キャンセルボタンonClickイベント
     *
     * @param event ActionEvent
     */
	@FXML
	void onClickCancelButton(ActionEvent event) {

		// 操作ロギング[開始]
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// ダイアログを閉じる
		KikiApplication.getStage("PopupStage").close();

		// 操作ロギング[終了]
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
     * 保存ボタンonClickイベント
     *
     * @param event ActionEvent
     */
	@FXML
	void onClickSaveButton(ActionEvent event) {

		// 操作ロギング[開始]
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		// 改名の場合、変更がない場合、ポップアップを閉じ終了する
		if(mDispId == 337 && mInspectionName.getText().equals(mInspectionReferenceBean.getInspectionReferenceName())) {

			// ダイアログを閉じる
			KikiApplication.getStage("PopupStage").close();

			// 操作ロギング[終了]
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
			// A rename to the same name closes the popup without validation, the existence check
			// or any write.
			return;
		}

        // バリデーションチェック
        if(!validateInputs()) {
    		return;
        }

        InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());
        try {
			// The name is checked against the remote data before writing; if it is already
			// present, the error dialog is shown and the popup stays open so the user can edit the
			// name.
			if (model.checkInspectionReferenceExists(mInspectionName.getText())) {

				// 登録済メッセージ
				showErrorDialog("InspectionClassRegist_Exist_Error", false);
				return;
			}
		} catch (ApiException e) {

			// ログ出力・エラーメッセージ表示
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReference"), e.getMessage(), e);
			showErrorDialog("Error_FailGetInspectionReference", false);
			return;
		}

        // The write methods show their own error dialogs and rethrow, so here an exception only
        // needs to be recorded to skip closing the popup and refreshing the parent.
        boolean isError = false;
		try {

			// An ID other than 335, 336 or 337 matches no case, so nothing is written and isError
			// stays false.
			switch (mDispId) {

			case 335:

				// 新規/登録の場合
		        registData(true);
		        break;

			case 336:

				// コピー新規/登録の場合
				registData(true);
		        break;

			case 337:

				// 改名の場合
				renameUpdateData();
		        break;
			}
		} catch (Exception e) {

			// エラーの場合、後続処理を行わない
			isError = true;
		}

		// エラー判定
		if(!isError) {

			// 正常の場合

			// ポップアップを閉じる
			KikiApplication.getStage("PopupStage").close();

			// 親Controller取得
			InspectionReferenceSettingController controller = (InspectionReferenceSettingController) getParentController();

			// コンボボックス初期化
			try {
				// If the parent's combo box cannot be reloaded after a successful write, the error
				// dialog is shown with close set, so dismissing it also closes the popup, and the
				// selection step is skipped.
				controller.initInspectionReferenceComboBox();
			} catch (Exception e) {

				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

				// 画面表示時の想定エラーメッセージ
				showErrorDialog("Error_FailDispScreen", true);
				return;
			}

			// 追加したデータを選択状態にする
			controller.selectInspectionReferenceComboBox(mInspectionReferenceBean.getId());
		}

		// 操作ロギング[終了]
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

	/**
     * 入力バリデーションチェック
     *
     * @return true/false (正常/異常)
     */
    private boolean validateInputs() {

    	// エラーメッセージリスト初期化
    	setErrorMsg(new ArrayList<String>());

        // バリデーションチェック
        validate(mInspectionName);

        if (getErrorMsg().size() > 0) {

            // The annotation on mInspectionName makes the field required with a maximum of 20.
            // Messages are joined as one bulleted block, for example two messages A and B become
            // "●A\n●B".
            alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));

            // チェックNGの場合
            return false;
        }

        // チェックOKの場合
        return true;
    }

    /**
     * 登録処理
     *
     * @param isNewGroup 新規グループ
     *
     * @throws Exception
     */
    private void registData(boolean isNewGroup) throws Exception {

        // インスタンス生成
        InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());
        // A fresh bean is always built, so a rename also produces a record with a new ID rather
        // than updating the old one.
        InspectionReferenceBean inspectionReferenceBean = new InspectionReferenceBean();

        // インスペクションリファレンスID
        String uuid = CommonUtil.createUuidNonHyphen();
        inspectionReferenceBean.setId(uuid);

        // グループID
        if(isNewGroup) {
        	// With isNewGroup the new ID also serves as the group ID, starting a new group.
        	// Otherwise the group ID comes from the existing bean, which is how a rename stays in
        	// its original group.
        	inspectionReferenceBean.setReferenceGroupId(uuid);

        }
        else {
        	inspectionReferenceBean.setReferenceGroupId(mInspectionReferenceBean.getReferenceGroupId());
        }

        // 検査名称
        inspectionReferenceBean.setInspectionReferenceName(mInspectionName.getText());
        // 帳票出力フラグ
        inspectionReferenceBean.setPrintFlags(mInspectionReferenceBean.getPrintFlags());

        // 詳細情報のIDをクリア
        for(InspectionReferenceDetailBean detailBean: mInspectionReferenceDetailList) {

        	// Detail IDs and their parent reference IDs are blanked before sending. This changes
        	// the beans held in mInspectionReferenceDetailList, which came from the parent
        	// controller.
        	detailBean.setId("");
        	detailBean.setInspectionReferenceId("");
        }

        try {

            // The remote response JSON is the source for both the local DB update and the new
            // reference ID read from its "__id" key below.
            JSONObject json = model.registToPcs(inspectionReferenceBean, mInspectionReferenceDetailList);

            // The local DB is written only after the remote registration succeeds, and the commit
            // follows the DB update.
            model.updateToDBFromJSON(json);

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // 検査リファレンスIDを親画面に引き渡す
            mInspectionReferenceBean.setId((String)json.get("__id"));
        }catch(Exception e) {

    		// ログ出力後、ロールバック
    		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistInspectionReferecne"), e.getMessage(), e);
    		// A rollback failure is only logged, so the original exception is still the one
    		// reported and rethrown.
    		try{
    			CommonDBAccessor.connectionRollback(KikiApplication.getConnection());

    		}catch(SQLException se) {
    			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
    		}

    		// An ApiException with code "0" gets the communication-error message. Any other
    		// failure, including non-API exceptions, gets the general registration-failure
    		// message.
    		if(e instanceof ApiException && ((ApiException)e).getCode().equals("0")) {

    			// 通信エラーメッセージ
    			showErrorDialog("Error_FailRegist_PcsCommunication", false);
    		}
    		else {

    			// 想定エラーメッセージ
    			showErrorDialog("Error_FailRegistInspectionReference",false);
    		}

    		// 後続処理なし
    		throw e;
    	}
    }

    /**
     * 削除処理
     *
     * @throws Exception
     */
    private void deleteData() throws Exception {

    	// 親画面Controller取得
		InspectionReferenceSettingController controller = (InspectionReferenceSettingController)getParentController();

        // インスタンス生成
        InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());

        try {

            // The parent's ETag is sent with the delete. A 412 response, handled below, means the
            // record was changed elsewhere after the parent loaded it.
            model.deleteToPcs(mInspectionReferenceBean.getId(), controller.getEtag());

            // Pcsデータを取得
            JSONObject json = model.getPcsData(mInspectionReferenceBean.getId());

            // DB更新
            model.updateToDBFromJSON(json);

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        }catch(Exception e) {

    		// ログに出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteInspectionReference"), e.getMessage(), e);

            // 更新排他 (412: Precondition Failed)
            if(e instanceof ApiException && ((ApiException)e).getCode().equals(String.valueOf(412))) {

            	// 更新してください
            	showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
            }
            else {

	    		// ロールバック
	    		try{
	    			// Only non-412 failures roll back the connection. In the 412 case the user is
	    			// shown the lock message instead.
	    			CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
	
	    		}catch(SQLException se) {
	    			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
	    		}

    			// 想定エラーメッセージ
    			showErrorDialog("Error_FailRegistInspectionReference",false);
            }

    		// 後続処理なし
    		throw e;
    	}
    }

    /**
     * 削除/登録 処理
     *
     * @throws Exception
     */
    private void renameUpdateData() throws Exception {

        // deleteData runs first, and if it throws, registData is never reached, so a failed delete
        // leaves the old record and adds no new one.
        try {

        	// 改名の場合は、旧データを削除後、登録を行う
            // 削除処理
            deleteData();

            // 登録処理
            registData(false);

        }catch(Exception e) {

	        // Rethrowing lets onClickSaveButton set isError. The dialog has already been shown by
	        // deleteData or registData, so none is added here.
	        throw e;
    	}
    }
}
