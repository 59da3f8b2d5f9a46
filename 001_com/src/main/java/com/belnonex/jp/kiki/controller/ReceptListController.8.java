package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ReceptListController extends KikiBaseController implements Initializable {

    /*********Member********/

    private ContextMenu mContextMenu = null;

    /**
     * One model instance is shared by all reception actions of this controller.
     */
    private ReceptInfoModel mReceptInfoModel = new ReceptInfoModel();

    /**
     * Keys are either contract number followed by species code, or species code alone, as
     * getSpeciesLabel reads them.
     */
    private Map<String, String> mSpeciesLabelMap;

    /*********Method********/

    private String execCooperation(KeeperBean keeperBean,
            AnimalBean animalBean) {
        // Collects one entry per VMO send, with an empty entry when a send reports no error. The
        // joined result is empty when VMO cooperation is off or every send succeeded.
        ArrayList<String> errorMessageList = new ArrayList<String>();
        // VMO連携するかどうかの判断とVMOへの送信
        if ("1"
                .equals(ConfigurationAccess
                        .getConfig("vmo_cooperation_client"))) {
            try {
                // The animal is sent only when the keeper result is empty. A non-empty keeper
                // result is kept as its error text.
                String keeperResult = VmoUtil.sendRegistKeeper((keeperBean));
                errorMessageList.add(keeperResult);

                // 飼い主のVMO送信でエラーが発生した場合は、動物のVMO送信処理を中止する
                if ("".equals(keeperResult)) {
                    String animalResult = VmoUtil.sendRegistAnimal(
                            animalBean, keeperBean, false);
                    errorMessageList.add(animalResult);
                }
            }   catch (Exception e) {
                // A timeout gets its own message and is logged. SQL and API errors add the generic
                // VMO message without logging, and any other exception adds it and is logged.
                if (e instanceof SocketTimeoutException) {
                    // 接続タイムアウトの場合
                    errorMessageList.add(KikiApplication.Message
                            .getMessage("Error_Fail_Vmo_ConnectionTimeOutError"));
                    LogUtil.getInstance().AppLog
                            .error(KikiApplication.Message
                                    .getMessage("Log_FailRequestTimeOut"),
                                    e.getMessage(), e);
                } else if (e instanceof SQLException
                        || e instanceof ApiException) {
                    errorMessageList.add(KikiApplication.Message
                            .getMessage("Error_Fail_Vmo_Message"));
                } else {
                    errorMessageList.add(KikiApplication.Message
                            .getMessage("Error_Fail_Vmo_Message"));
                    LogUtil.getInstance().AppLog
                            .error(KikiApplication.Message
                                    .getMessage("Log_Fail_Vmo_Message"),
                                    e.getMessage(), e);
                }
            }
        } // else VMO連携しない設定ならVMO連携処理は行わない
        // Joins the non-empty messages with the line-break message. For example, "", "A", "B"
        // gives "A" + break + "B".
        String errorMessage = "";
        for (String message : errorMessageList) {
            if (message.length() <= 0) {
                continue;
            }
            if (errorMessage.length() > 0) {
                errorMessage += KikiApplication.Message
                        .getMessage("Common_Changeline");
            }
            errorMessage += message;
        }
        return errorMessage;
    }

    /**
     * エラーダイアログを表示し、受付一覧画面へ遷移する
     * 
     * @param message エラーメッセージ
     */
    private void showErrorDialogAndThenTransition(String message) {
        // ダイアログを閉じた後、受付一覧画面に遷移
        Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        // The dialog stage is captured so the handler can close it before the reception list is
        // shown again.
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                ReceptListView view = new ReceptListView();
                view.showReceptList();
            }
        };
        // エラーメッセージを表示
        alertDialog(dialogStage, getStageName(), message, action);
    }

    /**
     * 契約番号・種類コードをもとにラベルを取得する
     * 
     * @param targetContractNo 対象の契約番号
     * @param species 種類のコード
     * @return ラベル
     */
    private String getSpeciesLabel(final String targetContractNo,
            final int species) {
        // 契約番号と種類コードの組み合わせで検索
        String speciesLabel =
                mSpeciesLabelMap.get(targetContractNo + species);
        // Looks up contract number plus species code first, then the species code alone. For
        // example, contract "12" and species 4 try "124" and then "4". Returns null when neither
        // key exists.
        if (speciesLabel == null) {
            // 見つからないときは種類コードのみで検索
            speciesLabel = mSpeciesLabelMap.get(Integer.toString(species));
        }
        return speciesLabel;
    }

    /**
     * Stops auto update while the appointment is flagged, deleted and committed, so the list is
     * not reloaded mid-change. The event source must be a Button for the audit log.
     */
    private void eparkAppointmentDeleteAction(Stage dialogStage,
            ReceptListBean receptListBean, ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
        // 自動更新停止
        stopAutoUpdate();
        dialogStage.close();
        try {
            // 予約の取得
            EparkAppointmentModel eparkAppointmentModel =
                    new EparkAppointmentModel();
            EparkAppointmentBean eparkAppointmentBean =
                    eparkAppointmentModel
                            .getEparkAppointmentKeyEparkId(String.valueOf(receptListBean
                                    .getAnimalId()), true);
            // The PCS record is stored locally before the delete flag is sent. Both run under the
            // same commit or rollback.
            JSONObject eparkAppointmentJson =
                    eparkAppointmentModel.getPcs(eparkAppointmentBean.getId(),
                            KikiApplication.LoginUser.getHospitalId());
            // The eTag read here is sent with the delete-flag update as an optimistic lock. If
            // another client changed the record in between, the server answers 412.
            String eTag = (String) eparkAppointmentJson.get("__metadata");
            eparkAppointmentModel.update(eparkAppointmentJson);
            // 削除フラグ更新
            try {
                LinkedHashMap<String, Object> params =
                        new LinkedHashMap<String, Object>();
                params.put("deleteFlag", 1);
                eparkAppointmentModel.updatePcsInfo(eparkAppointmentBean.getId(), eTag,
                        params);
            } catch (ApiException apiEx) {
                // A 412 means another update won. The method shows the lock message and returns
                // before commit, so the END audit line is not written, but the finally block still
                // restarts auto update.
                if (apiEx.getCode().equals(String
                        .valueOf(412))) {
                    // 楽観ロックエラー
                    alertDialog("mainStage", KikiApplication.Message
                            .getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    return;
                } else {
                    throw apiEx;
                }
            }

            // 予約の削除
            EparkAppointmentBean updateEparkAppointmentBean=eparkAppointmentModel.getEparkAppointmentKeyEparkId(receptListBean.getAnimalId(), true);
            // The appointment is fetched again after the flag update, and its id is used for the
            // delete.
            eparkAppointmentModel.deleteInfo(KikiApplication.LoginUser.getHospitalId(),
                    updateEparkAppointmentBean.getId(),
                    "0");
            // コミット
            CommonDBAccessor
                    .connectionCommit(KikiApplication.getConnection());
            // The list is reloaded only after the commit succeeded.
            setSortCondition();
            updateReceptList();
        } catch (Exception e) {
            // ロールバック
            try {
                // A failing rollback is only logged. The user still sees the original error.
                CommonDBAccessor.connectionRollback(KikiApplication
                        .getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message
                                .getMessage("Log_FailOperateDB"),
                                se.getMessage(), se);
            }
            // エラー表示
            alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailCancel"),
                    e);
            // Returning here skips the END audit line. The finally block still restarts auto
            // update.
            return;
        } finally {
            // 自動更新開始
            startAutoUpdate();
        }
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    /**
     * Cancels a reception through the business API, writes the returned records to the local DB
     * and commits. Auto update is stopped for the whole call.
     */
    private void receptCancelAction(final Stage dialogStage,
            final ReceptListBean bean, final ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));

        // 自動更新停止
        stopAutoUpdate();
        dialogStage.close();

        try {
            // リクエストデータ：受付情報取得
            String karteId = bean.getKarteId();
            // This eTag goes into the request as the lock value for the karte, so the cancel API
            // answers 412 when the karte changed since it was read.
            String eTagKarte = ReceptListModel.getKarteInfo(karteId);
            ReceptInfoBean receptInfoBean =
                    mReceptInfoModel.getReceptInfo(karteId);

            // 状態チェック
            boolean checkStatus =
                    ReceptListModel.checkStatus(bean.getKarteStatus(),
                            receptInfoBean);
            // The status shown in the list may be stale. If it no longer matches the stored
            // reception, nothing is sent, and the list is reloaded so the user sees the current
            // state.
            if (!checkStatus) {
                DialogManager.alertDialog("mainStage",
                        KikiApplication.Message
                                .getMessage("Error_FailReceptListCheckStatus"));
                setSortCondition();
                updateReceptList();
                return;
            }

            // リクエストデータの作成
            JSONObject requestJson = new JSONObject();
            // リクエストデータ：共通項目
            JSONObject commonJson = CommonUtil.getBusinessProcessCommon();
            requestJson.put("Common", commonJson);
            // 受付情報（bp要求仕様）
            JSONObject requestReceptInfo = new JSONObject();
            requestReceptInfo.put("id", karteId);
            requestReceptInfo.put("etag", eTagKarte);
            requestJson.put("receptInfo", requestReceptInfo);

            // 受付取消API
            JSONObject result = null;
            try {
                // The karte id is part of the API path and is also sent in the request body.
                result = KikiApplication.KikiDao.callBussinessApi(
                        KikiApplication.getAuthInfo(),
                        "bp/receptcancel/" + karteId,
                        requestJson);
            } catch (ApiException apiEx) {
                // Only a 400 whose JSON body carries the medical-exists message gets its own
                // dialog. Any other 400 is rethrown to the outer catch, which rolls back and shows
                // the generic cancel error. A body that is not JSON fails in the parser and ends
                // up there too.
                if (apiEx.getCode().equals(String
                        .valueOf(400))) {
                    // 診療情報が存在し削除に失敗した場合
                    JSONObject response =
                            (JSONObject) new JSONParser()
                                    .parse(apiEx.getMessage());
                    if (response.get("message") != null
                            && response.get("message")
                                    .equals(KikiApplication.Message
                                            .getMessage("Receptlist_Response_Message_Cancel_MedicalExist_DeleteError"))) {
                        alertDialog(
                                "mainStage",
                                KikiApplication.Message
                                        .getMessage("Receptlist_Action_Message_Cancel_MedicalExist_DeleteError"));
                        return;
                    } else {
                        throw apiEx;
                    }
                } else if (apiEx.getCode().equals(String
                        .valueOf(412))) {
                    // 楽観ロックエラー
                    alertDialog("mainStage", KikiApplication.Message
                            .getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    return;
                } else if (apiEx.getCode().equals(String
                        .valueOf(500))) {
                    // レスポンスボディに登録されているコードが500
                    if (String.valueOf(500)
                            .equals(CommonUtil.getApiResponseBodyCode(apiEx))) {
                        alertDialog(
                                "mainStage",
                                KikiApplication.Message
                                        .getMessage("Error_FailCancel_ContactManager"),
                                apiEx);
                        return;
                    }
                    // HTTPステータスコードが500
                    alertDialog(
                            "mainStage",
                            KikiApplication.Message
                                    .getMessage("Error_FailCancel_SuggestRetry"),
                            apiEx);
                    return;
                } else {
                    throw apiEx;
                }
            }

            // レスポンスデータ：受付情報
            JSONObject responseReceptInfo =
                    (JSONObject) result.get("receptInfo");

            // 受付情報更新
            ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
            // After the generic copy, each date field is set again by parsing its string with the
            // PCS timestamp format.
            CommonUtil.setJsonToBean(responseReceptInfo, receptInfoResultBean);
            // 日付をDate型に変換
            SimpleDateFormat timestampFormat =
                    new SimpleDateFormat(
                            KikiApplication.Message
                                    .getMessage("Common_Timestamp_Pcs_Format"));
            receptInfoResultBean.setKarteStatusDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("karteStatusDate"),
                            timestampFormat));
            receptInfoResultBean.setReceptionTime(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("receptionTime"),
                            timestampFormat));
            receptInfoResultBean.setMedicalCareDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("medicalCareDate"),
                            timestampFormat));
            receptInfoResultBean.setInspectionDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("inspectionDate"),
                            timestampFormat));
            receptInfoResultBean.setDispensingDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("dispensingDate"),
                            timestampFormat));
            receptInfoResultBean.setTrimmingDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("trimmingDate"),
                            timestampFormat));
            receptInfoResultBean.setSpecificEnteredDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("specificEnteredDate"),
                            timestampFormat));
            receptInfoResultBean.setAccountClosedDate(CommonUtil
                    .convertStringToDate((String) responseReceptInfo
                            .get("accountCloseDate"),
                            timestampFormat));

            mReceptInfoModel.updateReceptInfo(receptInfoResultBean);

            // レスポンスデータ：変更された予約情報
            if (result.get("appointment") != null) {
                // The appointment, anicomGo appointment and interview sections are optional in the
                // response. Each one is written to the local DB only when present, and all of them
                // before the single commit below.
                JSONObject responseAppointment =
                        (JSONObject) result
                                .get("appointment");
                AppointmentModel appointmentModel = new AppointmentModel(
                        KikiApplication.getAuthInfo());
                appointmentModel.updateToDBFromJSON(responseAppointment);
            }

            // レスポンスデータ：変更されたanicomGo予約情報
            if (result.get("anicomGoAppointment") != null) {
                JSONObject responseAppointment =
                        (JSONObject) result
                                .get("anicomGoAppointment");
                AnicomGoAppointmentModel anicomGoAppointmentModel =
                        new AnicomGoAppointmentModel(
                                KikiApplication.getAuthInfo());
                anicomGoAppointmentModel
                        .updateToDBFromJSON(responseAppointment);
            }


            // レスポンスデータ：変更されたanicomGo予約問診情報
            if (result.get("anicomGoAppointmentInterviews") != null) {
                JSONArray responseInterviews =
                        (JSONArray) result
                                .get("anicomGoAppointmentInterviews");
                AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel =
                        new AnicomGoAppointmentInterviewModel(
                                KikiApplication.getAuthInfo());
                // Every element of the interview array is cast to JSONObject, so a non-object
                // element throws, and the outer catch rolls back the whole cancel.
                for (Object interview : responseInterviews) {
                    anicomGoAppointmentInterviewModel
                            .updateToDBFromJSON((JSONObject) interview);
                }
            }

            // コミット
            CommonDBAccessor
                    .connectionCommit(KikiApplication.getConnection());
            // The list is reloaded only after the commit, so it shows the cancelled state.
            setSortCondition();
            updateReceptList();

            // IDEXXファイル作成
            CooperateWithIdexx.createFileWithAlertDialog(IdexxDefineConst.FileType.OUT,
                    receptInfoBean, "mainStage");

        } catch (Exception e) {
            // ロールバック
            try {
                // A failing rollback is only logged. The dialog below still reports the original
                // exception.
                CommonDBAccessor.connectionRollback(KikiApplication
                        .getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message
                                .getMessage("Log_FailOperateDB"),
                                se.getMessage(), se);
            }
            // エラー表示
            alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailCancel"),
                    e);
            // Returning here skips the END audit line. The finally block still restarts auto
            // update.
            return;
        } finally {
            // 自動更新開始
            startAutoUpdate();
        }
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    /**
     * Unlike cancel, this action does not stop auto update around the payment cancel.
     */
    private void paymentCancelAction(final Stage dialogStage,
            final String eTagKarte, final ReceptInfoBean receptInfoBean,
            final ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
        dialogStage.close();
        executePaymentCancel(eTagKarte, receptInfoBean);
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    /**
     * The event is unused. The sort condition is set again before the list is reloaded.
     */
    private void completeRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        updateReceptList();
    }

    private void paymentRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        updateReceptList();
    }

    private void examineRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        updateReceptList();
    }

    private void receptRefresh(ActionEvent event) {
        // 画面をリロードする
        setSortCondition();
        updateReceptList();
    }

    /**
     * Completion needs an animal tied to the row. Otherwise tying opens with mode 6, the same code
     * the menu uses for the end button.
     */
    private void onCompleteAction(final Stage dialogStage,
            final ReceptListBean bean, final ActionEvent event) {
        dialogStage.close();
        if (isAnimalTied(bean)) {
            completeExecute(bean);
        } else {
            showAnimalTying(bean, 6);
        }
    }

    /**
     * Without a tied animal, tying opens with mode 5, the payment code.
     */
    private void onPaymentAction(final Stage dialogStage,
            final ReceptListBean bean, final ActionEvent event) {
        dialogStage.close();
        if (isAnimalTied(bean)) {
            paymentExecute(bean);
        } else {
            showAnimalTying(bean, 5);
        }
    }

    /**
     * The examination mode, 1 to 4, is passed on to tying unchanged when no animal is tied.
     */
    private void onExamineAction(final Stage dialogStage,
            final ReceptListBean bean, final int mode, final ActionEvent event) {
        dialogStage.close();
        if (isAnimalTied(bean)) {
            examineExecute(bean, mode);
        } else {
            showAnimalTying(bean, mode);
        }
    }

    /**
     * Button codes are 0 accept, 1 to 4 examinations, 5 payment, 6 end, 7 cancel and 8 stay
     * discharge. Any other code only refreshes and logs. The event source must be a CheckMenuItem.
     */
    private void createMenuAction(final int button, final ReceptListBean bean,
            ActionEvent t) {
        // 監査ログ開始出力
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, (CheckMenuItem) t.getSource()));

        // 各ボタンで処理分け
        switch (button) {
            // 受付
            case 0:
                onReceptClick(bean);
                break;
            // 診察１
            case 1:
                onExamineClick(bean, 1);
                break;
            // 終了ボタン
            case 6:
                onCompleteClick(bean);
                break;
            // 取消
            case 7:
                onCancelClick(bean);
                break;
            // 会計
            case 5:
                onPaymentClick(bean);
                break;
            // 診察２
            case 2:
                onExamineClick(bean, 2);
                break;
            // 診察３
            case 3:
                onExamineClick(bean, 3);
                break;
            // 診察４
            case 4:
                onExamineClick(bean, 4);
                break;
            case 8:
                onStayDischargeClick(bean);
                break;
            default:
                break;
        }

        // 画面の更新
        updateReceptList();

        // 監査ログ終了出力
        LogUtil.getInstance().AuditLog
                .info("[END]",
                        LogUtil.getActionName(mTitle,
                                (CheckMenuItem) t.getSource()),
                        "status=" + button);
    }


    /**
     * [作成内容]
     * 操作ボタンカラムにボタンを描画
     *
     * @param param カラム情報
     * @return 操作ボタンカラム
     */
    private TableCell createOperationButtonCell(final TableColumn param) {

        // Each updateItem call builds a new box and new buttons for the row's current item. A null
        // item clears the graphic so reused cells show nothing.
        TableCell<ReceptListTableViewData, ReceptListBean> cell =
                new TableCell<ReceptListTableViewData, ReceptListBean>() {
                    @Override
                    public void updateItem(ReceptListBean item, boolean empty) {
                        LogUtil.getInstance().AppLog.exam(
                                "操作ボタンカラム作成：開始", "");

                        if (item != null) {
                            // The status is fixed when the cell is drawn, and the click handlers
                            // use that value, not a re-read.
                            int status = item.getKarteStatus();

                            HBox box = new HBox();

                            Button btn =
                                    new Button(KikiApplication.Message
                                            .getMessage(getOperationButtonDefaultName(status)));
                            Button menu = new Button(
                                    KikiApplication.Message.getMessage("Common_Triangle"));

                            // 状態3・5・7の場合はコマンドなしの表示にする
                            if (status == 3
                                    || status == 5
                                    || status == 7) {
                                btn.getStyleClass().add(
                                        "detail-operate-left-button-no-command");
                                menu.getStyleClass()
                                        .add("detail-operate-right-button-no-command");
                            } else {
                                btn.getStyleClass().add(
                                        "detail-operate-left-button");
                                menu.getStyleClass().add(
                                        "detail-operate-right-button");
                            }

                            // 91 is the sum of the 71-wide main button and the 20-wide menu
                            // button.
                            box.setPrefWidth(91);
                            btn.setPrefWidth(71);
                            menu.setMaxWidth(20);

                            btn.setOnMouseClicked(e -> {
                                // The START line is written for any mouse button, but actions run
                                // only on a left click.
                                LogUtil.getInstance().AuditLog
                                        .info("[START]",
                                                LogUtil.getActionName(mTitle,
                                                        (Button) e.getSource()));

                                // 左クリックのみ動作
                                if (e.getButton() == MouseButton.PRIMARY) {
                                    // Maps the row's status to its default action: 0, 9 and 10
                                    // accept, 1 opens examination 1, 2, 4, 8, 21, 22 and 23 open
                                    // payment, and 6 completes. Other statuses, including 3, 5 and
                                    // 7, do nothing on click but still refresh the list and write
                                    // the audit log.
                                    switch (status) {
                                        case 0:
                                        case 9:
                                        case 10:
                                            onReceptClick(item);
                                            break;
                                        case 1:
                                            onExamineClick(item, 1);
                                            break;
                                        case 2:
                                        case 4:
                                        case 8:
                                        case 21:
                                        case 22:
                                        case 23:
                                            onPaymentClick(item);
                                            break;
                                        case 6:
                                            onCompleteClick(item);
                                            break;
                                        default:
                                    }

                                    // The list is reloaded after every left click, even when the
                                    // status had no action.
                                    updateReceptList();
                                }

                                LogUtil.getInstance().AuditLog.info(
                                        "[END]", LogUtil
                                                .getActionName(mTitle,
                                                        (Button) e.getSource()),
                                        "status=" + status);
                            });

                            menu.setOnMouseClicked(e -> {
                                // 左クリックのみ動作
                                if (e.getButton() == MouseButton.PRIMARY) {
                                    // Only one row menu stays open. The previous one is hidden,
                                    // and a new menu is built from this row's item on each click.
                                    if (mContextMenu != null
                                            && mContextMenu.isShowing()) {
                                        mContextMenu.hide();
                                    }

                                    mContextMenu = createMenu(item);

                                    mContextMenu.show(menu, e.getScreenX(),
                                            e.getScreenY());
                                }
                            });

                            box.getChildren().addAll(btn, menu);

                            box.setAlignment(Pos.CENTER);
                            setGraphic(box);
                        } else {
                            setGraphic(null);
                        }

                        LogUtil.getInstance().AppLog.exam(
                                "操作ボタンカラム作成：終了", "");

                    };
                };

        cell.getStyleClass().add("listitem");
        cell.setAlignment(Pos.CENTER);

        return cell;
    }
}
