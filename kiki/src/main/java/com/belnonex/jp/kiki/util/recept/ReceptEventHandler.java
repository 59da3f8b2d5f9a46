/*
 * Carries out a patient reception when invoked as an ActionEvent handler, either directly with a
 * null event or from a dialog button. It closes any dialog Stage, builds a request with Common,
 * animal and receptInfo sections, and calls the "bp/animalrecept" business API. It then writes the
 * returned animal and reception data locally, updates the appointment when one is returned, and
 * commits on the shared connection. After the commit it writes the IDEXX and FCR cooperation
 * files, sets the reception flag on the shift display bean, and moves to the screen chosen through
 * setDispId; if that is never called, mDispId stays 0 and the animal info screen is shown.
 */
package com.belnonex.jp.kiki.util.recept;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateHandler;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

public class ReceptEventHandler implements EventHandler<ActionEvent> {
    /**
     * 相手先画面を表すダイアログStage
     */
    private Stage mDialogStage;

    /**
     * 患者情報（画面引継ぎデータ）
     */
    private AnimalBean mAnimalBean;

    /**
     * 遷移先画面のID
     */
    private int mDispId;

    /**
     * コンストラクタ
     *
     * @param animalBean 患者情報
     * @param dialogStage 相手先画面を表すダイアログStage
     */
    public ReceptEventHandler(AnimalBean animalBean, Stage dialogStage) {
        this.mAnimalBean = animalBean;
        this.mDialogStage = dialogStage;
    }

    /**
     * 後の遷移先画面のID設定
     *
     * @param dispId  画面ID
     */
    public void setDispId(int dispId) {
        mDispId = dispId;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void handle(ActionEvent actionEvent) {
        LogUtil.getInstance().AppLog.exam("受付のイベントハンドラー：開始", "");

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();

        try {
            // 選択ダイアログを閉じる
            if (mDialogStage != null) {
                // The field is nulled after closing so that a second handle() on the same handler
                // does not close the window again.
                mDialogStage.close();
                mDialogStage = null;
            }

            // 共通ボディ値の取得
            JSONObject commonJsonObject = new JSONObject();
            commonJsonObject.put("dataVersion",
            		String.valueOf(KikiApplication.getDataStructureVersion()));
            commonJsonObject.put("userId",
            		KikiApplication.LoginUser.getUserId());
            commonJsonObject.put("appKind",
                    CommonDefineConst.AppKind);
            commonJsonObject.put("contractNo",
            		KikiApplication.LoginUser.getHospitalId());
            commonJsonObject.put("appVersion",
            		KikiApplication.getVersion());

            // 動物情報要求値の取得
            JSONObject animalJsonObject = new JSONObject();
            animalJsonObject.put("id",
                                    mAnimalBean.getId());
            animalJsonObject.put("targetContractNo",
            						mAnimalBean.getTargetContractNo());

            // 受付情報要求値の取得
            JSONObject receptInfoJsonObject = new JSONObject();
            // The value is the hospital start date for HospitalBusinessHour.getToday(), not the
            // clock time. It is formatted with the same Common_Timestamp_Pcs_Format pattern that
            // is later used to parse the response.
            receptInfoJsonObject.put("currentTimeStamp",
            				CommonUtil.convertDateToFormattedString(
            				HospitalBusinessHour.getHospitalStartDate(HospitalBusinessHour.getToday()),
            				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            // This handler always sends 0, including on the renew path that uses screen 106.
            receptInfoJsonObject.put("insuraceApplyFlag",
            				0);
            // The doctor id is derived by CommonUtil from the patient's primary doctor id.
            receptInfoJsonObject.put("currentDoctorId",
            		CommonUtil.getCurrentDocterIdToRecept(mAnimalBean.getPrimaryDoctorId()));

            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("Common",        commonJsonObject);
            requestJsonObject.put("animal",        animalJsonObject);
            requestJsonObject.put("receptInfo",   receptInfoJsonObject);

            // 受付処理のAPI実行
            JSONObject resultJsonObject = null;
            try {
            	resultJsonObject =
            			KikiApplication.KikiDao.callBussinessApi(
            					KikiApplication.getAuthInfo(),
            					"bp/animalrecept",
            					requestJsonObject);
            } catch (ApiException e) {
            	// An HTTP 500 whose body code is also 500 shows the contact-manager message, and
            	// any other 500 shows the retry message. A 412 shows the lock message for an
            	// update made elsewhere. These cases return without a rollback or a screen change;
            	// any other code is rethrown to the outer catch.
            	if (e.getCode().equals(String.valueOf(500))) {
            		if (String.valueOf(500)
            				.equals(CommonUtil.getApiResponseBodyCode(e))) {
            			DialogManager.alertDialog(
            					"mainStage",
    		                    KikiApplication.Message
    		                    .getMessage("Error_FailRecept_ContactManager"), e);
            		} else {
                		DialogManager.alertDialog(
                			"mainStage",
        	                KikiApplication.Message
        	                .getMessage("Error_FailRecept_SuggestRetry"), e);
            		}
            		return;
            	} else if (e.getCode().equals(String.valueOf(412))) {
            		DialogManager.alertDialog(
        					"mainStage",
        					KikiApplication.Message
        					.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            		return;
            	}
            	throw e;
            }

            AnimalModel animalModel = new AnimalModel();
            // The response's animal section is applied to the local database before the reception
            // row is written; nothing is committed yet.
            animalModel.update((JSONObject)resultJsonObject.get("animal"));

            // 受付情報の更新
            JSONObject receptInfoResultJsonObject = (JSONObject)resultJsonObject.get("receptInfo");

            // 受付情報Modelおよびその情報を退避するBean作成
            ReceptInfoBean receptInfoBean = new ReceptInfoBean();
            CommonUtil.setJsonToBean(receptInfoResultJsonObject, receptInfoBean);
            SimpleDateFormat simpleDateFormat =
            		new SimpleDateFormat(
            				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			// Both timestamps are parsed again explicitly with the PCS format after the generic
			// JSON-to-bean copy.
			receptInfoBean.setKarteStatusDate(
					CommonUtil.convertStringToDate(
							(String)receptInfoResultJsonObject.get("karteStatusDate"),
							simpleDateFormat));
			receptInfoBean.setReceptionTime(
					CommonUtil.convertStringToDate(
							(String)receptInfoResultJsonObject.get("receptionTime"),
							simpleDateFormat));

            // 受付情報の更新(既存しているかどうかで処理を分岐)
            if (receptInfoModel.isExistReceptInfo(
                    receptInfoBean.getTargetContractNo(), receptInfoBean.getId())) {
            	// The choice between update and insert is keyed by targetContractNo and id, so
            	// repeating a reception for the same record updates the row instead of adding a
            	// second one.
            	receptInfoModel.updateReceptInfo(receptInfoBean);
            } else {
            	receptInfoModel.registReceptInfo(receptInfoBean);
            }

            // 診療予約更新API実行 ※レスポンスに診療予約情報があるときのみ実行
            if (resultJsonObject.get("anicomGoAppointment") != null) {
            	// This runs only when the response has a non-null anicomGoAppointment entry.
            	// Because it comes before the commit, a failure here rolls back the animal and
            	// reception writes too.
            	AnicomGoAppointmentModel appointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
            	appointmentModel.updateAnicomGoAppointmentForRecept(receptInfoBean);
            }

            // コミット
            LogUtil.getInstance().AppLog.exam("コミット：開始", "");
            // One commit covers the animal update, the reception row and the appointment update
            // together.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            LogUtil.getInstance().AppLog.exam("コミット：終了", "");

            // 受付情報ファイル出力(IDEXX)
            LogUtil.getInstance().AppLog.exam(
              "IDEXX連携ファイルを出力：呼び出し", "");
            // This runs after the commit, so an exception here reaches the outer catch with the
            // reception already committed.
            CooperateWithIdexx.createFileWithAlertDialog(
                IdexxDefineConst.FileType.IN, receptInfoBean, "mainStage");

            // FCR連携処理
            try {
                LogUtil.getInstance().AppLog.exam(
                  "FCR連携ファイル出力：呼び出し", "");
                // FCR failures are kept local: the error is logged, a modeless alert is shown, and
                // processing continues to the screen change.
                CooperateWithFcr.createReceptDataForFcr(receptInfoBean.getAnimalId());
            } catch (Exception e) {
                // エラーログ出力してユーザに通知
                LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);

                DialogManager.alertDialogWithModoless("mainStage",
                        KikiApplication.Message.getMessage("CreateReceptDataForFcr_Message_Fail"));
            }

        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException s) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), s.getMessage(), s);
            }
            DialogManager.alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailRecept_SuggestRetry"), e);
            return;
        } finally {
        	// The card-reader flag is cleared on every path, including the early returns for
        	// handled API errors.
        	CardReaderStateHandler.setProcFlag(false);
        }
        // 受付状況を更新
        KikiApplication.LoginUser.getShiftDisplayBean().setReceptByAnimalInfoReferFlag(true);

        // 画面遷移
        LogUtil.getInstance().AppLog.exam("画面遷移：呼び出し", "");
        // This line is reached only when no exception escaped and no API error returned; the
        // reception flag set just before is also set only in that case.
        moveDisp(mDispId);

        LogUtil.getInstance().AppLog.exam("受付のイベントハンドラー：終了", "");
    }

    /**
     * 画面遷移します。
     *
     * @param  dispId 遷移先画面ID
     */
    private void moveDisp(int dispId) {
        // 遷移先画面IDにより処理を分岐
        switch (dispId) {
            // The default case matches every id other than 100 and 106, including 108 from Recept
            // and 0 when no id was set.
            default: // 動物情報参照画面
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer();
                break;
            case 100: // 受付リスト画面
            	ReceptListView receptListView = new ReceptListView();
            	receptListView.showReceptList();
            	break;
            case 106: // 動物情報登録画面
            	// The keeper and animal ids are stored in the shared shift display bean, taken
            	// from the handler's bean, before the registration view is shown.
            	KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mAnimalBean.getKeeperId());
            	KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
            	AnimalRegistView animalRegistView = new AnimalRegistView();
            	animalRegistView.showAnimalEdit();
            	break;
        }
    }
}
