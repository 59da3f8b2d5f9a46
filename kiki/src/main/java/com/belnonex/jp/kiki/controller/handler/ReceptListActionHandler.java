/*
 * Runs the reception-list actions for one karte and animal: reception, the examination-type steps,
 * payment and completion. Each action reads the karte's eTag and its reception data, checks the
 * status, calls the status-update API and then picks the next display. The result goes out through
 * the login user's shift display bean, where the forward display ID names the next display and -1
 * means none, and through two fields that collect one blocking alert and a list of modeless
 * alerts. A karte in a reserved status is re-received first, and the later step runs only if that
 * succeeds. The only explicit commit in this class is on completion; failure paths roll the shared
 * connection back.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.IdexxException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * An instance is tied to one list row. Its identifiers and flags are fixed when it is built, and
 * while an action runs it fills in the alert fields and, for the insurance choice, the dialog
 * stage.
 */
public class ReceptListActionHandler {

    /**
     * Used only to build the action name in the audit log entries written around confirmed
     * stay-animal actions.
     */
    private final Label mTitle;
    /**
     * Compared with 100. If the caller is display 100, the flows hand back through the return
     * action; otherwise they set forward 100 or open a new ReceptListView.
     */
    private final int mCallerDispId;
    /**
     * Read only on completion, to derive the leave date for a staying animal.
     */
    private final Calendar mReceptSelectDate;
    /**
     * Chooses the status-update action through getReceptStatusUpdateApiAction and the message key
     * used when an examination-type step fails.
     */
    private final int mReceptListButtonId;
    private final String mKarteId;
    private final String mAnimalId;
    /**
     * Not final because the examination path sets it to 1 after a successful re-reception, so the
     * status check that follows tests the new status.
     */
    private int mKarteStatus;
    /**
     * A value of 1 puts a confirmation dialog in front of payment and completion. For completion
     * it also makes postComplete run whatever the immediate flag says.
     */
    private final int mKarteStayFlag;
    /**
     * When false, examination, payment and completion leave navigation and alerts to the caller,
     * who reads them through getAlertMessage and getModolessAlertMessage.
     */
    private final boolean mIsImmediateShowDisp;

    /**
     * Set only while the insurance renewal choice is open. Whichever inner handler the dialog runs
     * closes it and sets it back to null.
     */
    private Stage mDialogStage = null;
    /**
     * Holds at most one message. Each later assignment replaces the earlier one, and an empty
     * value per strIsEmpty lets the post-steps navigate at once instead of waiting for an alert's
     * OK.
     */
    private String mAlertMessage = null; // アラートメッセージ（処理後にアラートを表示する場合に使用）
    // モドレスで表示するアラートメッセージ
    private ArrayList<String> mModolessAlertMessage = new ArrayList<String>();
    /**
     * 受付一覧へ戻る際に実行するイベント<br>
     */
    private EventHandler<ActionEvent> mReceptListReturnAction;

    public ReceptListActionHandler(Label title,
            int callerDispId,
            Calendar receptSelectDate,
            int receptListButtonId,
            String karteId,
            String animalId,
            int karteStatus,
            int karteStayFlag,
            boolean isImmediateShowDisp) {
        this.mTitle = title;
        this.mCallerDispId = callerDispId;
        this.mReceptSelectDate = receptSelectDate;
        this.mReceptListButtonId = receptListButtonId;
        this.mKarteId = karteId;
        this.mAnimalId = animalId;
        this.mKarteStatus = karteStatus;
        this.mKarteStayFlag = karteStayFlag;
        this.mIsImmediateShowDisp = isImmediateShowDisp;
        // Resets the shared forward target, because every post-step reads -1 as "no next display".
        // A target left over from an earlier action would otherwise be opened here.
        KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);
    }

    /**
     * 「受付」処理を実行します。
     *
     * @param receptListReturnAction 受付一覧へ戻る際の処理
     */
    public void advanceToReceptStatus(EventHandler<ActionEvent> receptListReturnAction) {
        // postRecept runs this when reception ends without a forward target.
        this.mReceptListReturnAction = receptListReturnAction;

        try {
            // 患畜データの取得
            JSONObject jsonAnimal = ReceptListModel.getAnimalInfo(this.mAnimalId);
            // Converts the fetched animal JSON into the bean whose status and insurance dates
            // decide the flow below.
            AnimalModel animalModel = new AnimalModel();
            AnimalBean animalBean = animalModel.jsonToBean(jsonAnimal);
            String eTagAnimal = (String) jsonAnimal.get("__metadata");

            // 受付データの取得（予約状態の場合のみ、既に受付があるかどうか）
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            // A reserved karte can be received only while the animal has no latest reception on
            // the PCS side. A count above zero stops here with an alert, before any update or
            // dialog.
            if (CommonUtil.isAllReservedKarteStatus(this.mKarteStatus)
                    && receptInfoModel.getLatestReceptInfoCountOnPcs(this.mAnimalId) > 0) {
                DialogManager.alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Receptlist_Action_Message_Cannot_Recept"));
                return;
            }

            // 保険状態の判定
            if (animalBean.getStatus() == 0
                    || animalBean.getStatus() == -1) {
                // 保険期間の確認をせずに受付
                ReceptEventHandler receptHandler = new ReceptEventHandler();
                // Any dispId other than 106 makes the handler set forward 100 after a successful
                // reception. handle(null) runs it now, with no dialog involved.
                receptHandler.setDispId(100);
                receptHandler.setAnimalBean(animalBean);
                receptHandler.handle(null);

            } else {
                // The window runs from the start date to one day past the end date, so the end
                // date itself counts. Example: if the end date holds midnight, endCal becomes
                // midnight of the next day, and a check at 18:00 on the end date passes because
                // endCal is not before now.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(animalBean.getStartDate());
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(animalBean.getEndDate());
                endCal.add(Calendar.DATE, 1); // 保険終了日の最終時間まで含める
                Calendar nowCal = Calendar.getInstance();
                // True before the start instant, or once the day after the end date has begun.
                // Either case offers the renewal choice instead of receiving straight away.
                if (nowCal.before(startCal) || endCal.before(nowCal)) {
                    // 現在日が保険有効期間外の場合は更新継続するか、しないかの選択
                    this.mDialogStage = new Stage();

                    // 更新ボタン選択時の処理
                    ReceptEventHandler okHandler = new ReceptEventHandler();
                    // Choosing renewal: after a successful reception, dispId 106 stores the keeper
                    // and animal IDs and sets forward 106.
                    okHandler.setDispId(106);
                    okHandler.setAnimalBean(animalBean);

                    // 更新しない場合の処理
                    ReceptEventHandler cancelHandler = new ReceptEventHandler();
                    // Declining renewal still performs the reception, exactly as for an animal
                    // inside its period.
                    cancelHandler.setDispId(100);
                    cancelHandler.setAnimalBean(animalBean);

                    // The buttons run the handlers later, so this method returns before the
                    // reception happens, and the catch below does not see errors raised by the
                    // buttons.
                    DialogManager.selectDialog("mainStage",
                            this.mDialogStage,
                            KikiApplication.Message.getMessage("Insurance_RenewConfirm"),
                            KikiApplication.Message.getMessage("Insurance_Button_RenewApply"),
                            KikiApplication.Message.getMessage("Insurance_Button_RenewDisapply"),
                            okHandler,
                            cancelHandler);

                } else {
                    // 有効期間内の場合
                    ReceptEventHandler receptHandler = new ReceptEventHandler();
                    receptHandler.setDispId(100);
                    receptHandler.setAnimalBean(animalBean);
                    receptHandler.handle(null);
                }
            }
        } catch (Exception e) {

            // A failed rollback is only logged. The user still gets the retry alert, which carries
            // the original exception.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ロールバックに失敗した場合はログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // 処理失敗
            DialogManager.alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"),
                    e);
        }

    }

    /**
     * 診察、検査、調剤、トリミングの各処理を実行します。
     *
     * @param isInsurancePeriodConfirmed 保険有効期間を確認する場合true
     */
    public void advanceToExamineStatus(boolean isInsurancePeriodConfirmed) {
        // A no-op return action: if examination ends with forward -1, postExamine calls this and
        // nothing happens.
        EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
            // 何もしない
        };
        // The insurance check runs only when the caller asks for it.
        advanceToExamineStatus(receptListReturnAction, isInsurancePeriodConfirmed);
    }

    /**
     * 診察、検査、調剤、トリミングの各処理を実行します。
     *
     * @param receptListReturnAction 受付一覧へ戻る際の処理
     */
    public void advanceToExamineStatus(EventHandler<ActionEvent> receptListReturnAction) {
        // This overload always checks the insurance period.
        advanceToExamineStatus(receptListReturnAction, true);
    }

    /**
     * 診察、検査、調剤、トリミングの各処理を実行します。
     *
     * @param receptListReturnAction 受付一覧へ戻る際の処理
     * @param isInsurancePeriodConfirmed 保険有効期間を確認する場合true
     */
    public void advanceToExamineStatus(EventHandler<ActionEvent> receptListReturnAction, boolean isInsurancePeriodConfirmed) {
        // postExamine runs this when no forward target is set.
        this.mReceptListReturnAction = receptListReturnAction;

        try {
            // 患畜データの取得
            JSONObject jsonAnimal = ReceptListModel.getAnimalInfo(this.mAnimalId);
            AnimalModel animalModel = new AnimalModel();
            AnimalBean animalBean = animalModel.jsonToBean(jsonAnimal);

            // 保険有効期間の確認が必要かどうかの判定
            if (isInsurancePeriodConfirmed && animalBean.getStatus() != 0) {
                // Uses the same window as reception: start date up to one day after the end date.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(animalBean.getStartDate());
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(animalBean.getEndDate());
                endCal.add(Calendar.DATE, 1); // 保険終了日の最終時間まで含める
                Calendar nowCal = Calendar.getInstance();
                if (nowCal.before(startCal) || endCal.before(nowCal)) {
                    // 現在日が保険有効期間外の場合は更新継続するか、しないかの選択
                    this.mDialogStage = new Stage();

                    // 更新ボタン選択時の処理
                    ExamineEventHandler okHandler = new ExamineEventHandler();
                    // Renewal: after the step succeeds, the handler stores the keeper and animal
                    // IDs and sets forward 106.
                    okHandler.setDispId(106);
                    okHandler.setAnimalBean(animalBean);

                    // 更新しない場合の処理
                    ExamineEventHandler cancelHandler = new ExamineEventHandler();
                    // Declining goes to 108, the same target an in-period animal gets.
                    cancelHandler.setDispId(108);
                    cancelHandler.setAnimalBean(animalBean);

                    DialogManager.selectDialog("mainStage",
                            this.mDialogStage,
                            KikiApplication.Message.getMessage("Insurance_RenewConfirm"),
                            KikiApplication.Message.getMessage("Insurance_Button_RenewApply"),
                            KikiApplication.Message.getMessage("Insurance_Button_RenewDisapply"),
                            okHandler,
                            cancelHandler);
                } else {
                    // 有効期間内の場合
                    ExamineEventHandler examineHandler = new ExamineEventHandler();
                    // In period: the handler runs now and, on success, sets forward 108 with the
                    // animal ID.
                    examineHandler.setDispId(108);
                    examineHandler.setAnimalBean(animalBean);
                    examineHandler.handle(null);
                }
            } else {
                // 未登録 or チェックしない場合
                ExamineEventHandler examineHandler = new ExamineEventHandler();
                // Status 0, or the check switched off: no dates are read, and the step runs
                // directly.
                examineHandler.setDispId(108);
                examineHandler.setAnimalBean(animalBean);
                examineHandler.handle(null);
            }
        } catch (Exception e) {
            // エラーが発生した場合は遷移先をクリアする
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);

            // The forward target was cleared just before this, so a partly set target cannot be
            // opened later. The rollback then undoes DB work left by the lookups.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ロールバックに失敗した場合はログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            // The message key comes from ReceptListModel, chosen by the button ID, and the same
            // text is logged and shown or stored.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage(ReceptListModel.getExamineAlertMessageKey(this.mReceptListButtonId)),
                    e.getMessage(), e);
            // 即座に遷移画面を開かない場合はエラー情報を退避させておく
            if (this.mIsImmediateShowDisp) {
                // Shown at once only in immediate mode; otherwise the caller picks the message up
                // through getAlertMessage.
                DialogManager.alertDialog("mainStage",
                        KikiApplication.Message.getMessage(ReceptListModel.getExamineAlertMessageKey(this.mReceptListButtonId)));
            } else {
                this.mAlertMessage = KikiApplication.Message.getMessage(ReceptListModel.getExamineAlertMessageKey(this.mReceptListButtonId));
            }
        }
    }

    /**
     * 以下の各種処理を実行します。<br>
     * ・「処方」処理<br>
     * ・「会計」処理
     */
    public void advanceToPaymentStatus() {
        // A no-op return action: with forward -1 after payment, postPayment calls this and nothing
        // happens.
        EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
            // 何もしない
        };
        advanceToPaymentStatus(receptListReturnAction);
    }

    /**
     * 以下の各種処理を実行します。
     * <p>
     * ・「処方」処理<br>
     * ・「会計」処理<br>
     * </p>
     *
     * @param receptListReturnAction 受付一覧へ戻る際の処理
     */
    public void advanceToPaymentStatus(EventHandler<ActionEvent> receptListReturnAction) {
        // postPayment runs this when payment ends with no forward target.
        this.mReceptListReturnAction = receptListReturnAction;

        // 対象の受付情報を設定
        ReceptListBean receptListBean = new ReceptListBean();
        // A snapshot of the row. executeToPayment may change this bean's status without touching
        // mKarteStatus.
        receptListBean.setKarteId(this.mKarteId);
        receptListBean.setAnimalId(this.mAnimalId);
        receptListBean.setKarteStatus(this.mKarteStatus);

        // For a staying animal, nothing runs until the user confirms.
        if (this.mKarteStayFlag == 1) {
            // 入院中の場合は確認ダイアログを表示する
            Stage dialogStage = new Stage();
            // Audit entries bracket the confirmed run. The dialog closes before executeToPayment,
            // so any alert that executeToPayment opens does not sit under the confirmation.
            final EventHandler<ActionEvent> action = (ActionEvent event) -> {
                // ログ出力
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, (Button) event.getSource()));
                dialogStage.close();

                // 確認後に各処理に進む
                executeToPayment(receptListBean);

                // ログ出力
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, (Button) event.getSource()));
            };
            DialogManager.confirmDialog("mainStage",
                    dialogStage,
                    KikiApplication.Message.getMessage("Receptlist_Action_Message_Stay_Animal_Payment"),
                    action,
                    null);
            // OKボタンが押される以外は各処理に進まない
        } else {
            // 入院中でない場合は各処理に進む
            executeToPayment(receptListBean);
        }
    }

    /**
     * 「会計」処理及び「処方」処理の実行と後処理を行う<br>
     *
     * @param receptListBean 患畜ID等を含む受付一覧画面Bean
     */
    private void executeToPayment(ReceptListBean receptListBean) {
        // A reserved status needs a successful re-reception before payment. When re-reception
        // fails, payment is skipped and its alert stays in mAlertMessage.
        if (CommonUtil.isAllReservedKarteStatus(this.mKarteStatus)) {
            // 予約状態からの遷移はまず再受付を実行する
            if (receptExecuteForReserved(receptListBean)) {
                // The bean's status is set to 1 so the checkStatus in executePayment tests against
                // the status after re-reception.
                receptListBean.setKarteStatus(1);
                // その上で後続の処置を続けて実行できる
                executePayment(receptListBean);
            }
        } else {
            // 再受付なし
            executePayment(receptListBean);
        }

        // 以下、共通後処理
        if (KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId() == -1) {
            // Forward still -1 means executePayment set no target, for example after a failed
            // lookup or a failed re-reception. The stored reception bean is cleared, and forward
            // becomes 100 unless the caller already is 100, where postPayment runs the return
            // action instead.
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);
            if (this.mCallerDispId != 100) {
                KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(100);
            }
        }

        // 即座に遷移画面を開く場合
        if (this.mIsImmediateShowDisp) {
            // アラートダイアログ
            for (String message : this.mModolessAlertMessage) {
                // Modeless alerts appear first and do not block, so navigation below still goes
                // ahead.
                DialogManager.alertDialogWithModoless("mainStage", message);
            }
            // No blocking alert: navigate at once.
            if (CommonUtil.strIsEmpty(this.mAlertMessage)) {
                // アラートなしの場合は即座に遷移処理
                postPayment();
            } else {
                // アラートありの場合OK押下時に遷移処理
                Stage alertDialog = new Stage();
                // With an alert, navigation waits for its OK: the lambda closes the alert and then
                // runs postPayment.
                EventHandler<ActionEvent> alertAction = null;
                alertAction = (ActionEvent event) -> {
                    alertDialog.close();
                    postPayment();
                };
                DialogManager.alertDialog(alertDialog, "mainStage", this.mAlertMessage, alertAction);
            }
        }
    }

    /**
     * 「会計」処理及び「処方」処理を行う<br>
     *
     * @param receptListBean 患畜ID等を含む受付一覧画面Bean
     */
    private void executePayment(ReceptListBean receptListBean) {
        // カルテIDの取得
        String karteId = receptListBean.getKarteId();

        // カルテ、受付データの取得
        ReceptInfoBean receptInfoBean = new ReceptInfoBean();
        // Both lookups share one catch. A failure rolls back and returns with forward still -1, so
        // the after-steps in executeToPayment send the user back.
        try {
            // The returned eTag is not kept; payment makes no status-update call here.
            ReceptListModel.getKarteInfo(karteId);
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            receptInfoBean = receptInfoModel.getReceptInfo(karteId);
        } catch (Exception e) {
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ロールバックに失敗した場合はログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Error_FailGetKarteInfo"),
                    e.getMessage(), e);

            this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailGetKarteInfo");
            return;
        }

        // ステータスチェック
        if (!ReceptListModel.checkStatus(receptListBean.getKarteStatus(), receptInfoBean)) {
            this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus");
            return;
        }

        MedicalModel medicalModel = new MedicalModel();

        // 受付IDに紐づく診療データを1件取得
        JSONObject json;
        try {
            // Fetches one medical row for the reception. A null result means the reception has no
            // medical record.
            json = medicalModel.getPcsMedicalByReceptInfoIdOneRow(receptInfoBean.getId());
        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicalData"), e.getMessage(), e);
            this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailGetMedicalData");
            return;
        }

        if (json == null) {
            // 診療なし
            // 一時情報を退避
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(receptListBean.getAnimalId());

            // With no medical record, the reception bean is stored next to the animal ID, and
            // forward 123 is set for the following display.
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(receptInfoBean);
            // 遷移先の設定
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(123);
        } else {
            // 診療があれば、診療内容表示画面の遷移情報を設定
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(receptListBean.getAnimalId());
            // The reception bean is cleared; instead transitionMedicalDetailForPaymentProcess
            // records the medical ID and hospital.
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);
            // The hospital passed is the login hospital, so from here the edit-0/printed-1 case
            // always takes the own-hospital branch. json-simple parses integral JSON numbers as
            // Long, hence the casts before intValue.
            transitionMedicalDetailForPaymentProcess((String) json.get("__id"), KikiApplication.LoginUser.getHospitalId(),
                    ((Long) json.get("editStatus")).intValue(), ((Long) json.get("printedFlag")).intValue());
        }
    }

    /**
     * 「会計」処理完了後に実行<br>
     */
    private void postPayment() {
        // clearAnimalTyingShiftDisplayItem runs before navigation whatever the target is.
        ReceptListModel.clearAnimalTyingShiftDisplayItem();

        // With -1 the return action runs. Otherwise the target opens and forward is reset to -1,
        // so the next action starts with no target.
        if (KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId() == -1) {
            this.mReceptListReturnAction.handle(null); // 受付一覧へ戻る
        } else {
            CommonUtil.showNextByDispId(KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId());
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);
        }
    }

    /**
     * 会計処理をするときの診療内容参照画面の画面遷移情報を設定<br>
     *
     * @param id 診療ID
     * @param targetContractNo 対象の病院ID
     * @param editStatus 編集ステータス値
     * @param printedFlag 印刷済みフラグ値
     */
    public static void transitionMedicalDetailForPaymentProcess(String id, String targetContractNo, int editStatus, int printedFlag) {
        // Records the medical ID and target hospital, then picks forward from the two flags. 0/0
        // gives 124; 0/1 gives 136 for the login hospital and 137 for any other; any pair with
        // edit 1 gives 137. Values outside 0 and 1 match no branch and leave forward unchanged.
        // Example: editStatus 1 with printedFlag 0 gives 137.
        MedicalDetailReceiptView medicalDetailReceiptView = new MedicalDetailReceiptView();
        BillMedicalDetailView billMedicalDetailView = new BillMedicalDetailView();

        // 診療内容表示画面への遷移情報の設定
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(id, targetContractNo);
        // 編集状態と印刷状態に応じた遷移先の設定
        if (editStatus == 0 && printedFlag == 0) {
            // 編集なし、未印刷
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(124);
        } else if (editStatus == 0 && printedFlag == 1) {
            // 編集なし、印刷済みの場合
            if (targetContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
                // 自院の場合
                KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(136);
            } else {
                // 他院の場合
                KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(137);
            }
        } else if (editStatus == 1 && printedFlag == 0) {
            // 編集あり、未印刷
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(137);
        } else if (editStatus == 1 && printedFlag == 1) {
            // 編集あり、印刷済み
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(137);
        }
    }

    /**
     * 以下の各種処理を実行します。<br>
     * ・「完了」処理
     */
    public void advanceToCompleteStatus() {
        // A no-op return action: when the caller is display 100, returnToReceptListWhenComplete
        // calls this and nothing happens.
        EventHandler<ActionEvent> afterCompleteAction = (ActionEvent event) -> {
            // 何もしない
        };
        advanceToCompleteStatus(afterCompleteAction);
    }

    /**
     * 以下の各種処理を実行します。<br>
     * ・「完了」処理
     *
     * @param receptListReturnAction 受付一覧へ戻る際の処理
     */
    public void advanceToCompleteStatus(EventHandler<ActionEvent> receptListReturnAction) {
        // returnToReceptListWhenComplete runs this when the caller is display 100.
        this.mReceptListReturnAction = receptListReturnAction;

        // 対象の受付情報を設定
        ReceptListBean receptListBean = new ReceptListBean();
        // A snapshot of the row; executeToComplete may set its status to 1.
        receptListBean.setKarteId(this.mKarteId);
        receptListBean.setAnimalId(this.mAnimalId);
        receptListBean.setKarteStatus(this.mKarteStatus);

        if (this.mKarteStayFlag == 1) {
            Stage dialogStage = new Stage();
            // Here completion runs before the confirmation closes, and postComplete runs whether
            // or not the immediate flag is set.
            final EventHandler<ActionEvent> confirmAction = (ActionEvent event) -> {
                // ログ出力
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, (Button) event.getSource()));

                executeToComplete(receptListBean);

                dialogStage.close();

                postComplete();
                // ログ出力
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, (Button) event.getSource()));
            };
            // 入院中の場合は完了確認を表示する
            DialogManager.confirmDialog("mainStage",
                    dialogStage,
                    KikiApplication.Message.getMessage("Receptlist_Action_Message_Complete_Stay_Animal"),
                    confirmAction,
                    null);
        } else {
            // 「完了」処理
            executeToComplete(receptListBean);

            // 即座に遷移画面を開く場合
            if (this.mIsImmediateShowDisp) {
                // Only in immediate mode are alerts shown and navigation done here; otherwise the
                // caller handles both.
                postComplete();
            }
        }
    }

    /**
     * [完了]の受付完了処理<br>
     *
     * @param receptListBean 患畜ID等を含む受付一覧画面Bean
     */
    private void executeToComplete(ReceptListBean receptListBean) {
        // 「完了」処理
        // 遷移元が予約状態から[完了]の場合は再受付を実行した後に[完了]を実行する
        if (CommonUtil.isAllReservedKarteStatus(this.mKarteStatus)) {
            // A reserved karte must be re-received first. If that fails, completion does not run
            // and the re-reception alert remains.
            if (receptExecuteForReserved(receptListBean)) {
                // The bean's status becomes 1 so executeComplete's status check sees the state
                // after re-reception.
                receptListBean.setKarteStatus(1);
                // その上で後続の[完了]処理を実行
                executeComplete(receptListBean);
            }
        } else {
            executeComplete(receptListBean);
        }
    }

    /**
     * [完了]の「再受付」を伴わない受付完了処理<br>
     *
     * @param receptListBean 患畜ID等を含む受付一覧画面Bean
     */
    private void executeComplete(ReceptListBean receptListBean) {
        try {
            String karteId;
            String eTagKarte; // PUT/DELETE時に必要なeTag
            ReceptInfoBean receptInfoBean;

            // カルテIDの取得
            karteId = receptListBean.getKarteId();
            // The eTag is read before the edit-status updates below and is sent with the
            // completion call.
            eTagKarte = ReceptListModel.getKarteInfo(karteId);

            // 受付データの取得
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            receptInfoBean = receptInfoModel.getReceptInfo(karteId);

            // ステータスチェック
            if (!ReceptListModel.checkStatus(receptListBean.getKarteStatus(), receptInfoBean)) {
                this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus");
                return;
            }

            // 診療データを同期した上で受付に紐づく診療を取得
            SyncModel syncModel = new SyncModel();
            // The sync runs first so the not-printed check and the edit-status update see the
            // hospital's latest medical rows.
            syncModel.doMedicalSync(KikiApplication.LoginUser.getHospitalId());
            MedicalModel medicalModel = new MedicalModel();
            // In each row, index 0 goes into the not-printed message and index 1 is parsed as the
            // printed flag.
            ArrayList<String[]> medicalList = medicalModel.getPcsMedicalByReceptInfoId(receptInfoBean.getId(), 0);

            int receiptNo = 0;
            int printedFlag = 1;
            ArrayList<String> errorMsg = new ArrayList<String>();
            // 未印刷の診療があればレシート番号ごとにメッセージを作成
            for (String[] medical : medicalList) {
                // A flag of 0 means not printed. A non-numeric value throws NumberFormatException
                // and ends in the outer catch with Error_FailComplete.
                if (Integer.parseInt(medical[1]) == 0) {
                    String msg = String.format(
                            KikiApplication.Message.getMessage("ReceptList_Action_Message_Check_Medical_NotPrinted_ReceiptNo"),
                            medical[0]);
                    // The same formatted text is added only once, so rows that share an index-0
                    // value give one line. Example: rows (A,0), (A,0), (B,1) give one message, for
                    // A.
                    if (!errorMsg.contains(msg)) {
                        errorMsg.add(msg);
                    }
                }
            }
            if (!errorMsg.isEmpty()) {
                // The header line, then a newline and bullet before the first message, with the
                // rest joined by the same newline-and-bullet separator passed to implode.
                this.mAlertMessage = KikiApplication.Message.getMessage("ReceptList_Action_Message_Check_Medical_NotPrinted")
                        + "\n" + "●" + CommonUtil.implode("\n" + "●", errorMsg);
                // Returning here happens before any write, so no edit status changes and no
                // completion is sent.
                return;
            }
            // 診療ごとに編集ステータスを更新
            ArrayList<String> medicalIdList = medicalModel.getPcsMedicalIdByReceptInfoId(receptInfoBean.getId(), 0);
            for (String medicalId : medicalIdList) {
                medicalModel.updateMedicalInfoEditStatus(medicalId);
            }

            ReceptInfoBean updatedReceptInfoBean = null;
            try {
                // 退院日時
                Date leaveDate = null;
                // A leave date is sent only when the reception is a stay; otherwise null is
                // passed.
                if (receptInfoBean.getStayFlag() == 1) {
                    // 入院中の場合は選択日の病院営業開始日時を設定する
                    leaveDate = HospitalBusinessHour.getHospitalStartDate(this.mReceptSelectDate.getTime());
                }
                // カルテと受付の更新
                ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler
                        = new ReceptStatusUpdateApiHandler(karteId, eTagKarte, ReceptStatusUpdateApiAction.COMPLETED);
                // The returned bean is the updated reception, later written to the OUT file.
                updatedReceptInfoBean = receptStatusUpdateApiHandler.callApiAndSaveWhenCompleted(leaveDate);
                // The edit status updates are committed together, only after the status update succeeds.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            } catch (ApiException apiEx) {
                // HTTP 412 means the karte's eTag no longer matches because it was updated
                // elsewhere. The edit status updates are rolled back and the method returns with
                // the lock message. Any other ApiException goes to the outer catch, which rolls
                // back and reports Error_FailComplete.
                if (apiEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    this.mAlertMessage = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                    return;
                } else {
                    throw apiEx;
                }
            }

            // 以下の連携はエラーが発生しても処理自体は成功とする
            // 連携OUTファイルに情報出力する
            try {
                // This runs after the commit, so a file failure cannot undo the completion; it
                // only adds a modeless alert.
                CooperateWithIdexx.createFile(IdexxDefineConst.FileType.OUT, updatedReceptInfoBean);
            } catch (IdexxException idexxEx) {
                // 連携OUTファイルへの出力エラーの場合はモドレスで表示する
                this.mModolessAlertMessage.add(IdexxDefineConst.FileType.OUT.getErrorMessage());
            }
        } catch (Exception e) {
            // Any failure not handled above rolls back the uncommitted edit-status updates and
            // leaves the generic completion alert.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ロールバックに失敗した場合はログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Error_FailComplete"), e.getMessage(), e);
            this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailComplete");
        }
    }

    /**
     * [完了]処理終了後のアラート表示と受付一覧への戻りを実行する
     */
    private void postComplete() {
        // Modeless alerts are shown first and do not block the return below.
        for (String message : this.mModolessAlertMessage) {
            DialogManager.alertDialogWithModoless("mainStage", message);
        }

        // No alert: return to the list now. With an alert, the return waits for its OK.
        if (CommonUtil.strIsEmpty(this.mAlertMessage)) {
            // アラートなしの場合は即座に遷移処理
            returnToReceptListWhenComplete();
        } else {
            Stage completeAlertDialog = new Stage();
            // アラートありの場合OK押下時に遷移処理
            EventHandler<ActionEvent> action;
            action = (ActionEvent event) -> {
                completeAlertDialog.close();
                returnToReceptListWhenComplete();
            };
            // The lambda closes this stage before returning, so the alert does not stay over the
            // list.
            DialogManager.alertDialog(completeAlertDialog, "mainStage", this.mAlertMessage, action);
        }
    }

    /**
     * [完了]処理終了後の受付一覧への戻りを実行する
     */
    private void returnToReceptListWhenComplete() {
        // Clears the animal-related shift items and the stored reception bean before any list is
        // shown.
        ReceptListModel.clearAnimalTyingShiftDisplayItem();
        KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);
        // Caller 100 hands back through the return action; any other caller gets a new
        // ReceptListView shown.
        if (this.mCallerDispId == 100) {
            this.mReceptListReturnAction.handle(null);
        } else {
            ReceptListView receptview = new ReceptListView();
            receptview.showReceptList();
        }
    }

    /**
     * エラーメッセージキーを取得します。
     *
     * @param receptListButtonId 受付一覧ボタンID
     * @return エラーメッセージキー
     */
    private String getExamineAlertMessageKey(int receptListButtonId) {
        // Buttons 1 to 4 map to step-specific failure keys; any other ID gives an empty key.
        switch (receptListButtonId) {
            case 1:
                return "Error_FailExamine";
            case 2:
                return "Error_FailInspection";
            case 3:
                return "Error_FailDispensing";
            case 4:
                return "Error_FailTrimming";
            default:
                return "";
        }
    }

    /**
     * 受付一覧ボタンIDとAPIActionの対応付け<br>
     *
     * @param receptListButtonId 受付一覧ボタンID
     * @return 処理種別
     */
    private ReceptStatusUpdateApiAction getReceptStatusUpdateApiAction(int receptListButtonId) {
        // Button IDs 0 to 6 map in order onto the update actions. Example: button 3 gives
        // DISPENSE; an ID outside 0 to 6 gives NONE.
        switch (receptListButtonId) {
            case 0:
                return ReceptStatusUpdateApiAction.RECEPT;
            case 1:
                return ReceptStatusUpdateApiAction.EXAMINE;
            case 2:
                return ReceptStatusUpdateApiAction.INSPECT;
            case 3:
                return ReceptStatusUpdateApiAction.DISPENSE;
            case 4:
                return ReceptStatusUpdateApiAction.TRIMMING;
            case 5:
                return ReceptStatusUpdateApiAction.ACCOUNTING;
            case 6:
                return ReceptStatusUpdateApiAction.COMPLETED;
            default:
                return ReceptStatusUpdateApiAction.NONE;
        }
    }

    /**
     * 予約状態の場合の再受付処理を実行する<br>
     *
     * @param receptListBean 患畜ID等を含む受付一覧画面Bean
     * @return 処理成否真偽値
     */
    private boolean receptExecuteForReserved(ReceptListBean receptListBean) {
        // Returns false with mAlertMessage set on every failure path, so callers just stop. True
        // means the reception was updated, even if the IDEXX or FCR output failed.
        try {
            String karteId;
            String animalId;
            int karteStatus;
            String eTagKarte; // PUT/DELETE時に必要なeTag
            ReceptInfoBean receptInfoBean;

            karteId = receptListBean.getKarteId();
            animalId = receptListBean.getAnimalId();
            karteStatus = receptListBean.getKarteStatus();

            // 患畜データの取得
            JSONObject jsonAnimal = ReceptListModel.getAnimalInfo(animalId);
            AnimalModel animalModel = new AnimalModel();
            AnimalBean animalBean = animalModel.jsonToBean(jsonAnimal);

            // 受付データの取得
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            // The same duplicate-reception guard as advanceToReceptStatus, using the ID from the
            // fetched animal data.
            if (CommonUtil.isAllReservedKarteStatus(karteStatus)
                    && receptInfoModel.getLatestReceptInfoCountOnPcs(animalBean.getId()) > 0) {
                this.mAlertMessage = KikiApplication.Message.getMessage("Receptlist_Action_Message_Cannot_Recept");
                return false;
            }

            // カルテ情報の取得
            eTagKarte = ReceptListModel.getKarteInfo(karteId);
            receptInfoBean = receptInfoModel.getReceptInfo(karteId);

            // ステータスチェック
            if (!ReceptListModel.checkStatus(karteStatus, receptInfoBean)) {
                this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus");
                return false;
            }

            try {
                // カルテと受付の更新
                ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler
                        = new ReceptStatusUpdateApiHandler(this.mKarteId, eTagKarte, ReceptStatusUpdateApiAction.RECEPT);
                // Keeps the updated reception bean; the IDEXX IN file and FCR data are built from
                // it.
                receptInfoBean = receptStatusUpdateApiHandler.callApiAndSave();
            } catch (ApiException apiEx) {
                // 412: the karte changed elsewhere, so the user gets the lock message.
                if (apiEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                    this.mAlertMessage = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                    return false;
                }
                // A 500 status is split by the code in the response body. Body code 500 asks the
                // user to contact a manager without logging here; any other body code is logged
                // and asks for a retry. These returns skip the outer catch and its rollback.
                if (apiEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR))) {
                    if (String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR).equals(CommonUtil.getApiResponseBodyCode(apiEx))) {
                        this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailRecept_ContactManager");
                        return false;
                    }
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), apiEx.getMessage(), apiEx);
                    this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry");
                    return false;
                }
                // Any other code goes to the outer catch, which rolls back and gives the retry
                // message.
                throw apiEx;
            }

            // 以下の連携はエラーが発生しても処理自体は成功とする
            // 連携INファイルに情報出力する
            try {
                // A failure writing the IN file only adds a modeless alert, so the reception still
                // counts as done.
                CooperateWithIdexx.createFile(IdexxDefineConst.FileType.IN, receptInfoBean);
            } catch (IdexxException e) {
                // 連携INファイル出力エラーの場合はモドレスで表示する
                this.mModolessAlertMessage.add(IdexxDefineConst.FileType.IN.getErrorMessage());
            }

            // Any exception from the FCR step is logged and turned into a modeless alert; the
            // method still returns true.
            try {
                // FCR連携
                CooperateWithFcr.createReceptDataForFcr(receptInfoBean.getAnimalId());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
                this.mModolessAlertMessage.add(KikiApplication.Message.getMessage("CreateReceptDataForFcr_Message_Fail"));
            }
            return true;
        } catch (Exception e) {

            // A failed rollback is only logged, and the retry message is set either way.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ロールバックに失敗した場合はログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e.getMessage(), e);
            this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry");
            return false;
        }
    }

    /**
     * アラートメッセージを取得する
     *
     * @return 取得するアラートメッセージ文字列
     */
    public String getAlertMessage() {
        // May be null or empty when no blocking alert was set.
        return this.mAlertMessage;
    }

    /**
     * モドレスアラートメッセージを取得する
     *
     * @return 取得するモドレスアラートメッセージ文字ArrayList
     */
    public ArrayList<String> getModolessAlertMessage() {
        // Returns the field's own list, so anything the caller adds or removes changes the list
        // this handler shows.
        return this.mModolessAlertMessage;
    }

    /**
     * 診察、検査、調剤、トリミングの処理を実行するイベントハンドラ<br>
     */
    private class ExamineEventHandler implements EventHandler<ActionEvent> {

        /**
         * 106 leads to the keeper-and-animal path on success; any other value sets forward 108.
         */
        private int mDispId;
        /**
         * Gives the animal and keeper IDs stored on success, and the animal ID for re-reception.
         */
        private AnimalBean mAnimalBean;

        /**
         * @param dispId 画面ＩＤ
         */
        public void setDispId(int dispId) {
            this.mDispId = dispId;
        }

        /**
         * @param animalBean 患畜Bean
         */
        public void setAnimalBean(AnimalBean animalBean) {
            this.mAnimalBean = animalBean;
        }

        @Override
        public void handle(ActionEvent event) {
            // Closes and forgets the insurance choice dialog if one is open, before any work or
            // follow-up alert.
            if (ReceptListActionHandler.this.mDialogStage != null) {
                ReceptListActionHandler.this.mDialogStage.close();
                ReceptListActionHandler.this.mDialogStage = null;
            }

            // The switch runs only on success, so a failed step never sets 106 or 108.
            if (this.executeExamineProcessing()) {
                switch (this.mDispId) {
                    case 106:
                        // The keeper ID is stored only for 106; the default path stores just the
                        // animal ID.
                        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(this.mAnimalBean.getKeeperId());
                        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(this.mAnimalBean.getId());
                        KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(106);
                        break;
                    default:
                        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(this.mAnimalBean.getId());
                        KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(108);
                        break;
                }
            } else {
                // エラーが発生したときは受付一覧に戻す
                if (ReceptListActionHandler.this.mCallerDispId != 100) {
                    KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(100);
                }
            }

            // 即座に遷移画面を開く場合
            if (ReceptListActionHandler.this.mIsImmediateShowDisp) {
                // アラートダイアログ
                for (String message : ReceptListActionHandler.this.mModolessAlertMessage) {
                    // Shown only in immediate mode; otherwise the caller reads the same list
                    // through the getter.
                    DialogManager.alertDialogWithModoless("mainStage", message);
                }
                // No alert: navigate now. Otherwise navigation waits for the alert's OK.
                if (CommonUtil.strIsEmpty(ReceptListActionHandler.this.mAlertMessage)) {
                    // アラートなしの場合は即座に遷移処理
                    this.postExamine();
                } else {
                    // アラートありの場合ＯＫ押下時に遷移処理
                    Stage alertDialog = new Stage();
                    EventHandler<ActionEvent> alertAction = null;
                    alertAction = (ActionEvent alertEvent) -> {
                        alertDialog.close();
                        this.postExamine();
                    };
                    DialogManager.alertDialog(alertDialog, "mainStage", ReceptListActionHandler.this.mAlertMessage, alertAction);
                }
            }
        }

        /**
         * Returns false with mAlertMessage set on each failure. Unlike reception, no rollback is
         * done here.
         */
        private boolean executeExamineProcessing() {
            try {
                // 予約状態からの遷移は再受付を先に実行する
                if (CommonUtil.isAllReservedKarteStatus(ReceptListActionHandler.this.mKarteStatus)) {

                    // Built from the outer fields and the fetched animal's ID for the re-reception
                    // only.
                    ReceptListBean receptListBean = new ReceptListBean();
                    receptListBean.setKarteId(ReceptListActionHandler.this.mKarteId);
                    receptListBean.setAnimalId(this.mAnimalBean.getId());
                    receptListBean.setKarteStatus(ReceptListActionHandler.this.mKarteStatus);

                    if (!receptExecuteForReserved(receptListBean)) {
                        return false;
                    }
                    // Updating the field makes the status check below, and any later use of this
                    // handler, see the post-reception status.
                    ReceptListActionHandler.this.mKarteStatus = 1;
                }
                String karteId;
                String eTagKarte; // PUT/DELETE時に必要なeTag
                ReceptInfoBean receptInfoBean;

                // カルテ情報の取得
                karteId = ReceptListActionHandler.this.mKarteId;
                // Read after any re-reception, so the update uses the eTag as it stands after that
                // update.
                eTagKarte = ReceptListModel.getKarteInfo(karteId);

                // 受付データの取得
                ReceptInfoModel receptInfoModel = new ReceptInfoModel();
                receptInfoBean = receptInfoModel.getReceptInfo(karteId);

                // ステータスチェック
                if (!ReceptListModel.checkStatus(ReceptListActionHandler.this.mKarteStatus, receptInfoBean)) {
                    ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus");
                    return false;
                }

                try {
                    // カルテと受付の更新
                    ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler = new ReceptStatusUpdateApiHandler(ReceptListActionHandler.this.mKarteId,
                            eTagKarte,
                            getReceptStatusUpdateApiAction(ReceptListActionHandler.this.mReceptListButtonId));
                    // The returned bean is not used; this path writes no IDEXX or FCR output.
                    receptStatusUpdateApiHandler.callApiAndSave();
                } catch (ApiException apiEx) {
                    // 412 gives the lock message; any other ApiException reaches the catch below.
                    if (apiEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                        ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                        return false;
                    } else {
                        throw apiEx;
                    }
                }

                return true;
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage(getExamineAlertMessageKey(ReceptListActionHandler.this.mReceptListButtonId)),
                        e.getMessage(), e);
                // A button ID outside 1 to 4 gives an empty key, and that key is passed to
                // getMessage.
                ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage(getExamineAlertMessageKey(ReceptListActionHandler.this.mReceptListButtonId));
                return false;
            }
        }

        /**
         * Clears the animal-related shift items and the reception bean before either branch.
         */
        private void postExamine() {
            ReceptListModel.clearAnimalTyingShiftDisplayItem();
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);
            // 遷移先が設定されていない場合は受付一覧へ戻る
            if (KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId() == -1) {
                // No target: the return action given to advanceToExamineStatus runs, possibly the
                // no-op.
                ReceptListActionHandler.this.mReceptListReturnAction.handle(null);
            } else {
                // Opens the target, then resets forward so the next action starts with none.
                CommonUtil.showNextByDispId(KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId());
                KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);
            }
        }
    }

    /**
     * 受付処理を実行するイベントハンドラ<br>
     * 保険有効期間外による保険更新ダイアログの場合もこれを利用する<br>
     */
    private class ReceptEventHandler implements EventHandler<ActionEvent> {

        /**
         * 106 leads to the keeper-and-animal path on success; any other value sets forward 100.
         */
        private int mDispId;
        private AnimalBean mAnimalBean;

        /**
         * @param dispId 画面ＩＤ
         */
        public void setDispId(int dispId) {
            this.mDispId = dispId;
        }

        /**
         * @param animalBean 患畜Bean
         */
        public void setAnimalBean(AnimalBean animalBean) {
            this.mAnimalBean = animalBean;
        }

        @Override
        public void handle(ActionEvent event) {
            // Closes and forgets the insurance dialog that may have run this handler.
            if (ReceptListActionHandler.this.mDialogStage != null) {
                ReceptListActionHandler.this.mDialogStage.close();
                ReceptListActionHandler.this.mDialogStage = null;
            }

            // On failure forward stays as the constructor left it (-1), so postRecept falls back
            // to the return action.
            if (this.executeReceptProcessing()) {

                switch (this.mDispId) {
                    // Renewal choice: the keeper and animal are stored for display 106.
                    case 106:
                        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(this.mAnimalBean.getKeeperId());
                        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(this.mAnimalBean.getId());
                        KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(106);
                        break;
                    default:
                        // Any other dispId after success sets forward 100.
                        KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(100);
                        break;
                }
            }

            // アラートダイアログ
            for (String message : ReceptListActionHandler.this.mModolessAlertMessage) {
                // Unlike the examination handler, these alerts always show here, whatever the
                // immediate flag says.
                DialogManager.alertDialogWithModoless("mainStage", message);
            }
            // 処理において発生したエラーメッセージを表示する
            if (CommonUtil.strIsEmpty(ReceptListActionHandler.this.mAlertMessage)) {
                // アラートなしの場合は即座に遷移処理
                this.postRecept();
            } else {
                // アラートありの場合OK押下時に遷移処理
                Stage alertDialog = new Stage();
                // Navigation waits for the alert's OK; the lambda closes the alert first.
                EventHandler<ActionEvent> alertAction = null;
                alertAction = (ActionEvent alertEvent) -> {
                    alertDialog.close();
                    this.postRecept();
                };
                DialogManager.alertDialog(alertDialog, "mainStage", ReceptListActionHandler.this.mAlertMessage, alertAction);
            }
        }

        /**
         * Re-reads the eTag and reception data for mKarteId. The duplicate-reception check was
         * already done in advanceToReceptStatus.
         */
        private boolean executeReceptProcessing() {
            try {
                String karteId;
                String eTagKarte; // PUT/DELETE時に必要なeTag
                ReceptInfoBean receptInfoBean;

                // カルテ情報の取得
                karteId = ReceptListActionHandler.this.mKarteId;
                // Read just before the update so the eTag is current; a stale one comes back as
                // 412.
                eTagKarte = ReceptListModel.getKarteInfo(karteId);

                // 受付データの取得
                ReceptInfoModel receptInfoModel = new ReceptInfoModel();
                receptInfoBean = receptInfoModel.getReceptInfo(karteId);

                // ステータスチェック
                if (!ReceptListModel.checkStatus(ReceptListActionHandler.this.mKarteStatus, receptInfoBean)) {
                    ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus");
                    return false;
                }

                try {
                    // カルテと受付の更新
                    ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler
                            = new ReceptStatusUpdateApiHandler(ReceptListActionHandler.this.mKarteId, eTagKarte, getReceptStatusUpdateApiAction(ReceptListActionHandler.this.mReceptListButtonId));
                    receptInfoBean = receptStatusUpdateApiHandler.callApiAndSave();
                } catch (ApiException apiEx) {
                    if (apiEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                        ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                        return false;
                    }
                    // For 500 the body code decides the message. Both branches log here, and
                    // neither rolls back.
                    if (apiEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR))) {
                        if (String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR).equals(CommonUtil.getApiResponseBodyCode(apiEx))) {
                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRecept_ContactManager"), apiEx.getMessage(), apiEx);
                            ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailRecept_ContactManager");
                            return false;
                        } else {
                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), apiEx.getMessage(), apiEx);
                            ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry");
                            return false;
                        }
                    }
                    // Any other ApiException goes to the outer catch: rollback and the retry
                    // message.
                    throw apiEx;
                }

                // 以下の連携はエラーが発生しても処理自体は成功とする
                // 連携INファイルに情報出力する
                try {
                    // A failure writing the IN file only adds a modeless alert; reception still
                    // succeeds.
                    CooperateWithIdexx.createFile(IdexxDefineConst.FileType.IN, receptInfoBean);
                } catch (IdexxException idexxEx) {
                    // 連携INファイル出力エラーの場合はモドレスで表示する
                    ReceptListActionHandler.this.mModolessAlertMessage.add(IdexxDefineConst.FileType.IN.getErrorMessage());
                }

                // Any FCR exception is logged and becomes a modeless alert; the method still
                // returns true.
                try {
                    // FCR連携
                    CooperateWithFcr.createReceptDataForFcr(receptInfoBean.getAnimalId());
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
                    ReceptListActionHandler.this.mModolessAlertMessage.add(KikiApplication.Message.getMessage("CreateReceptDataForFcr_Message_Fail"));
                }
                return true;
            } catch (Exception e) {
                // A failed rollback is only logged; the retry alert is set regardless.
                try {
                    // ロールバック
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    // ロールバックに失敗した場合はログ出力
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                }

                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e.getMessage(), e);
                ReceptListActionHandler.this.mAlertMessage = KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry");
                return false;
            }
        }

        private void postRecept() {
            // With -1 the return action runs. Otherwise the target opens and forward goes back to
            // -1; no shift items are cleared on this path.
            if (KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId() == -1) {
                ReceptListActionHandler.this.mReceptListReturnAction.handle(null); // 受付一覧へ戻る
            } else {
                CommonUtil.showNextByDispId(KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId());
                KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);
            }
        }
    }

}
