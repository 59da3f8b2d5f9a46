/*
 * Drives a popup that shows one medicine's details read-only and lets the user step to the
 * previous or next medicine. initialize takes the medicine id from the login user's shift display
 * bean, clears it there, and defers refreshSyncMedicine to the FX thread. refreshSyncMedicine runs
 * a background Task that, when online, fetches the medicine through MedicineModel and stores its
 * photo record when it is newer than the last sync date. On success setData fills the controls and
 * works out the neighbouring ids. The prev and next buttons swap mCurrentMedicineId and repeat the
 * same refresh, and every error path ends in a dialog that closes the popup.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicineReferView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * 医薬品情報参照画面のコントローラクラス。
 *
 */
public class MedicineReferController extends KikiBaseController implements Initializable {

	/* インジェクションしたコンポーネント */

	/** 医薬品情報参照画面のトップPane */
	@FXML protected AnchorPane mTopPane;

	/** 医薬品写真 */
	@FXML private ImageView mMedicinePhoto;

	/** 科名 */
	@FXML private TextField mSubjectName;

	/** 医薬品名 */
	@FXML private TextField mMedicineName;

	/** 成分 */
	@FXML private TextField mIngredient;

	/** 朝 */
	@FXML private EnterKeyEnableCheckBox mDosingTimeMorning;

	/** 昼 */
	@FXML private EnterKeyEnableCheckBox mDosingTimeNoon;

	/** 夜 */
	@FXML private EnterKeyEnableCheckBox mDosingTimeNight;

	/** 就寝前 */
	@FXML private EnterKeyEnableCheckBox mDosingTimeBeforeSleep;

	/** 服用 */
	@FXML private TextField mUsage;

	/** 単位 */
	@FXML private TextField mUsageUnit;

	/** 効能効果 */
	@FXML private TextArea mEfficacy;

	/** 使用上の注意 */
	@FXML private TextArea mImportantPoint;

	/** 備考欄 */
	@FXML private TextArea mNote;

	/** 医薬品管理コードHBox */
	@FXML private HBox mMedicineManagementCodeHBox;

	/** 医薬品管理コード */
	@FXML private Label mMedicineManagementCode;

	/**
	 * Disabled by setData whenever mPrevMedicineId is null.
	 */
	@FXML private EnterKeyEnableButton mPrevButton;

	/**
	 * Disabled by setData whenever mNextMedicineId is null.
	 */
	@FXML private EnterKeyEnableButton mNextButton;

	/** 閉じるボタン */
	@FXML private EnterKeyEnableButton mCloseButton;

	/**
	 * Id of the medicine being shown; the prev and next handlers overwrite it before each reload.
	 */
	private String mCurrentMedicineId;
	/**
	 * Set only when the parent stage is MedicineSearchStage; with any other parent both ids stay
	 * null, so both buttons stay disabled.
	 */
	private String mPrevMedicineId;
	private String mNextMedicineId;

	/**
	 * @see KikiBaseController
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

			super.initialize(url, rb);

			// The id is read once and then cleared in the shared bean, so this controller works
			// only from its own copy.
			mCurrentMedicineId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicineId();
			// 医薬品IDをクリア
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicineId(null);

	    	// Loading is queued on the FX thread instead of run inline, so initialize returns
	    	// before the progress overlay and background task start.
	    	Platform.runLater(new Runnable() {
	    		@Override
	            public void run() {
	    			refreshSyncMedicine();
	            }
	    	});
		} catch (Exception e) {
			// The return sits inside try, so the finally block still writes the END audit entry,
			// including the id read so far.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen");
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle), "medicineId=" + mCurrentMedicineId);
		}
	}

	/**
	 * Every dialog built here closes both itself and the PopupStage on OK, so any error shown this
	 * way also closes the reference screen.
	 */
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
	        @Override
	        public void handle(ActionEvent event) {
	        	dialogStage.close();
	        	closeDisplay("PopupStage");
	        }
	    };

	    DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * Runs on the FX thread from the Task's succeeded(). getMedicineBeanAndSubjectName fills the
	 * passed bean and returns the subject name separately.
	 */
	private void setData() throws Exception {
		MedicineBean medicineBean = new MedicineBean();
		medicineBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		medicineBean.setId(mCurrentMedicineId);
		MedicineModel medicineModel = new MedicineModel();
		String subjectName = "";
		try {
			subjectName = medicineModel.getMedicineBeanAndSubjectName(medicineBean);
		}
		catch(Exception e) {
			// Only the no-data case from the search or edit stage shows its own dialog and stops.
			// Any other failure is rethrown, so the caller shows the generic error dialog.
			if (e.getMessage().equals(KikiApplication.Message.getMessage("Common_NoData"))) {
		    	// The message that is shown depends on which stage opened this popup. No data from
		    	// any other parent falls through to the rethrow.
		    	if (this.getParentController().getStageName().equals("MedicineSearchStage")) {
		    		showErrorDialog("Error_FailGetMedicineEfficacyDeletedFromSearch");
		    		return;
		    	}
		    	else if (this.getParentController().getStageName().equals("MedicalServiceItemEdit")) {
		    		showErrorDialog("Error_FailGetMedicineEfficacyDeletedFromEdit");
		    		return;
		    	}
			}
			// The rethrow reaches succeeded(), which logs it and shows the generic display error.
			throw e;
		}

    	mSubjectName.setText(subjectName);
    	mMedicineName.setText(medicineBean.getName());
    	mIngredient.setText(medicineBean.getIngredient());
    	// Dosing flags are ints: only 1 checks the box, so 0 or 2 both leave it unchecked.
    	mDosingTimeMorning.setSelected(medicineBean.getDosingTimeMorning() == 1 ? true : false);
    	mDosingTimeNoon.setSelected(medicineBean.getDosingTimeNoon() == 1 ? true : false);
    	mDosingTimeNight.setSelected(medicineBean.getDosingTimeNight() == 1 ? true : false);
    	mDosingTimeBeforeSleep.setSelected(medicineBean.getDosingTimeBeforeSleep() == 1 ? true : false);
    	mUsage.setText(medicineBean.getUsage());
    	mUsageUnit.setText(medicineBean.getUsageUnit());
    	mEfficacy.setText(medicineBean.getEfficacy());
    	mImportantPoint.setText(medicineBean.getImportantPoint());
    	// 法人管理コードが10の場合は、備考の代わりにメーカー名を表示する
    	if (medicineBean.getCorporateManagementCode().equals(String.valueOf(10))) {
    		mNote.setText(medicineBean.getManufacturerName());
    	}
    	else {
    		mNote.setText(medicineBean.getNote());
    	}
		// A null or zero-length photo falls back to the bundled placeholder image instead of
		// decoding an empty stream.
		if (medicineBean.getPhotoFile() != null && medicineBean.getPhotoFile().length != 0) {
    		mMedicinePhoto.setImage(new Image(new ByteArrayInputStream(medicineBean.getPhotoFile())));
		}
		else {
			mMedicinePhoto.setImage(new Image(MedicineReferView.class.getResource("/com/belnonex/jp/kiki/view/image/nophoto-mini.png").toString()));
		}
    	// Only the container is hidden; the code label below is still filled, so its value stays
    	// in the scene graph.
    	if (!CommonUtil.isCentralizedCustomerGroup()) {
    		// 医薬品管理コードを非表示にする
    		mMedicineManagementCodeHBox.setVisible(false);
    	}
    	mMedicineManagementCode.setText(String.valueOf(medicineBean.getMedicineManagementCode()));

    	// 医薬品検索画面から呼ばれた場合
    	if (this.getParentController().getStageName().equals("MedicineSearchStage")) {
    		// Neighbours come from the search controller's result order relative to the current
    		// id. With other parents, values left from an earlier load are kept.
    		mPrevMedicineId = ((MedicineSearchController) this.getParentController()).getPrevId(mCurrentMedicineId);
    		mNextMedicineId =((MedicineSearchController) this.getParentController()).getNextId(mCurrentMedicineId);
    	}
    	mPrevButton.setDisable(mPrevMedicineId == null);
    	mNextButton.setDisable(mNextMedicineId == null);
	}
	/**
	 * Greys out the pane and shows progress, then syncs off the FX thread. JavaFX calls
	 * succeeded() and failed() back on the FX thread, which is where the controls are touched.
	 */
	private void refreshSyncMedicine() {
		showProgress(mTopPane, "PopupStage");
		mTopPane.setDisable(true);
	    Task<Void> task = new Task<Void>(){
	        @Override
			protected Void call() throws Exception {
	        	// In offline mode call() does nothing and succeeds at once, so setData shows
	        	// whatever is already stored.
	        	if(!KikiApplication.isOfflineMode()){
	        		try {
	        	        MedicineModel medicineModel = new MedicineModel();
	        	        MedicineBean medicineBean = medicineModel.getMedicineInfo(
	        	        		KikiApplication.LoginUser.getHospitalId(), mCurrentMedicineId);
	        	        // An empty id means nothing usable came back for this medicine, so the
	        	        // photo store is left unchanged.
	        	        if (!CommonUtil.strIsEmpty(medicineBean.getId())) {
	        	        	MedicinePhotoModel medicinePhotoModel = new MedicinePhotoModel();
        	        		SyncModel syncModel = new SyncModel();
        	        		// Both timestamps are parsed as long, and a non-numeric value throws
        	        		// into the catch below. Example: pcsUpdated 150 against a last sync of
        	        		// 120 updates the photo; 120 against 120 does not.
        	        		long medicinePhotoDate = Long.parseLong(syncModel.getLastUpdateDate(KikiApplication.LoginUser.getHospitalId(), medicinePhotoModel.getKeyName()));
        	        		long pcsUpdated = Long.parseLong(medicineBean.getPcsUpdated());
	        	        	if (pcsUpdated > medicinePhotoDate) {
	        					JSONObject medicineJson = CommonUtil.beanToJson(medicineBean);
	        					medicinePhotoModel.update(medicineJson);

	        					//　DBをコミット
	        					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
	        	        	}
	        	        }
	        		} catch (Exception e) {
	        			// ApiException gets its own log message; every other exception uses the
	        			// generic efficacy-info message.
	        			String message = KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo");
	        			if (e instanceof ApiException) {
	        				message = KikiApplication.Message.getMessage("Log_FailPcsRequestGetMedicinePhoto");
	        			}
	        			LogUtil.getInstance().AppLog.error(message, e.getMessage() + KikiApplication.Message.getMessage("Common_DateSepalator") + "medicineId=" + mCurrentMedicineId, e);
						// Rethrowing fails the Task, so failed() shows the error dialog instead of
						// setData running.
						throw e;
					}
	        	}
	            return null;
	        }

	        @Override
	        protected void succeeded() {
	        	// Progress and pane state are restored in both succeeded and failed, so the screen
	        	// never stays disabled.
	        	removeProgress(mTopPane);
	    		mTopPane.setDisable(false);

				try {
					// Any exception from setData, including the rethrow for unexpected lookup
					// failures, ends here in the generic error dialog.
					setData();
				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
	        		showErrorDialog("Error_FailDispScreen");
				}
	        }

	        @Override
	        protected void failed() {
	        	removeProgress(mTopPane);
	        	mTopPane.setDisable(false);

	        	// getException holds whatever call() threw, such as the rethrown sync error.
	        	Throwable e = this.getException();
	        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
	        	showErrorDialog("Error_FailDispScreen");
	        }
	    };
	    // The Task runs on a freshly started plain thread; nothing here keeps a reference to it or
	    // cancels it.
	    new Thread(task).start();
	}

	/**
	 * 前ボタン押下。前の医薬品の内容を表示する。
	 * @param evt アクションイベント
	 */
	@FXML
	private void onClickToPrevButton(ActionEvent evt) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));

		// There is no null check here; the button is disabled by setData when no previous id
		// exists. The reload repeats the full sync and display.
		mCurrentMedicineId = mPrevMedicineId;

		// 再読み込み
    	refreshSyncMedicine();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
	}

	/**
	 * 次ボタン押下。次の医薬品の内容を表示する。
	 * @param evt アクションイベント
	 */
	@FXML
	private void onClickToNextButton(ActionEvent evt) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));

		// Same as the prev handler: it relies on setData having disabled the button when
		// mNextMedicineId is null.
		mCurrentMedicineId = mNextMedicineId;

		// 再読み込み
    	refreshSyncMedicine();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
	}

	/**
	 * 閉じるボタン押下処理
	 * @param event ActionEvent
	 */
    @FXML
    void onClickCloseButton(ActionEvent event) {
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

    	// Closes the popup directly, and neither id nor any shared bean is reset here.
    	closeDisplay("PopupStage");

    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
    }
}
