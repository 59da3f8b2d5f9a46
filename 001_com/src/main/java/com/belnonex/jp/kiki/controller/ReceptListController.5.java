package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReceptListUpdateTask;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateHandler;
import com.belnonex.jp.kiki.view.MailSelectTemplateView;
import com.belnonex.jp.kiki.view.PushNotificationRegistView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Controller for the reception list screen. It builds the notification column, which offers mail
 * or push notification per row. It also runs the manual refresh and handles the shared auto-update
 * task, the status icons and the saved sort condition.
 */
public class ReceptListController extends KikiBaseController implements Initializable {

    // 予約・受付履歴情報TableView
    @FXML
    protected TableView<ReceptListTableViewData> mReceptList;

    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListBean> mMailColumn;

    /**
     * 通知設定確認ダイアログ
     */
    private Stage mDialogStage = null;

    /**
     * 受付情報モデル
     */
    private ReceptInfoModel mReceptInfoModel = new ReceptInfoModel();

    /**
     * 動物情報モデル
     */
    private AnimalModel mAnimalModel = new AnimalModel();

    /**
     * アップデートフラグ
     */
    private boolean mUpdating = false;

    /**
     * プッシュ通知設定フラグ
     */
    private int mPushNotificationFlag = 0;

    /**
     *
     * 概要　：通知カラム作成
     *
     */
    private void createMailColumn() {
        // The user data serves as the column's name and is what setSortCondition stores for a
        // sorted column.
        mMailColumn.setUserData("mail");

        // Not sortable, so this button column never becomes the first sort column that
        // setSortCondition records.
        mMailColumn.setSortable(false);

        // The cell item is the whole ReceptListBean, read through the "receptList" property of
        // each row.
        mMailColumn.setCellValueFactory(new PropertyValueFactory("receptList"));

        mMailColumn.setCellFactory(new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
            @Override
            public TableCell<ReceptListTableViewData, ReceptListBean> call(TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {

                    @Override
                    public void updateItem(ReceptListBean item, boolean empty) {
                        LogUtil.getInstance().AppLog.exam("通知カラム作成：開始", "");

                        // Cells are reused while scrolling, so a null item must clear the graphic,
                        // or a stale button would stay visible. The empty flag is not consulted.
                        if (item != null) {
                            Button button = new Button();
                            button.getStyleClass().add("mail-button");
                            // Min and preferred size are both set, so the button keeps a fixed
                            // 39×30 size inside the centered cell.
                            button.setMinSize(39, 30);
                            button.setPrefSize(39, 30);

                            String localAniLifeAnimalId = item.getAniLifeAnimalId();

                            // The row's animal may belong to another contract number. Its AniLife
                            // ID is then looked up again under the logged-in hospital. Any
                            // failure, including a null bean, leaves "" so push is treated as
                            // unavailable for this row.
                            if (!KikiApplication.LoginUser.getHospitalId().equals(item.getAnimalTargetContractNo())) {
                                try {
                                    AnimalBean animalBean = null;
                                    animalBean = mAnimalModel.getAnimalInfoByTargetContractNo(item.getAnimalId(), false,
                                            KikiApplication.LoginUser.getHospitalId());

                                    localAniLifeAnimalId = animalBean.getAniLifeAnimalId();
                                } catch (Exception exception) {
                                    localAniLifeAnimalId = "";
                                }
                            }

                            // localAniLifeAnimalId is reassigned above, so it cannot be captured
                            // by the anonymous handlers below. This final copy is what they use.
                            String aniLifeAnimalId = localAniLifeAnimalId;

                            // && binds tighter than ||, so the button is enabled when (mail notify
                            // is on, the keeper has a first mail address and DM mail is 0) or
                            // (push is 1 and the row has an AniLife animal ID). Either channel
                            // alone is enough.
                            if (KikiApplication.getMailNotify() != 0
                                    && !item.getKeeperMailAddressFirst().isEmpty()
                                    && item.getKeeperDmMail() == 0
                                    || mPushNotificationFlag == 1
                                    && !CommonUtil.strIsEmpty(aniLifeAnimalId)) {
                                // When mail is on and push is 0, only the mail half of the
                                // condition can have passed, so the mail screen opens without
                                // further checks.
                                if (KikiApplication.getMailNotify() != 0 && mPushNotificationFlag == 0) {
                                    // メール設定は「送信可」、プッシュ通知は「OFF」の場合
                                    button.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event arg0) {
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));

                                            openMailSelectTemplate(item);

                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));
                                        }
                                    });
                                } else if (KikiApplication.getMailNotify() == 0 && mPushNotificationFlag == 1) {
                                    // メール設定は「送信不可」、プッシュ通知は「ON」の場合
                                    button.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event arg0) {
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));

                                            try {
                                                openPushNotificationRegist(item, aniLifeAnimalId);
                                            } catch (Exception e) {
                                                // Failures while building the search data or opening
                                                // the push screen become an alert. The END audit
                                                // entry is then not written.
                                                alertDialog("mainStage",
                                                        KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification_Get_Push_Notification"));
                                                return;
                                            }

                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));
                                        }
                                    });
                                    // メール設定は「送信可」、プッシュ通知は「ON」の場合
                                } else if (KikiApplication.getMailNotify() != 0 && mPushNotificationFlag == 1) {
                                    button.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event arg0) {
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));

                                            // A new stage is made on every click and kept in the
                                            // field. The three actions below always close the most
                                            // recent dialog through that field.
                                            mDialogStage = new Stage();

                                            EventHandler<ActionEvent> eachPushNotificationAction = new EventHandler<ActionEvent>() {
                                                @Override
                                                public void handle(ActionEvent event) {
                                                    LogUtil.getInstance().AuditLog.info("[START]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message
                                                                            .getMessage("ReceptList_Choice_Notification_Dialog_Push_Notification")));

                                                    mDialogStage.close();

                                                    // In this branch the row may have passed only on its
                                                    // mail settings, so a missing AniLife ID is reported
                                                    // here instead of opening the push screen.
                                                    if (CommonUtil.strIsEmpty(aniLifeAnimalId)) {
                                                        alertDialog("mainStage",
                                                                KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification_Not_Anilife"));
                                                    } else {
                                                        try {
                                                            openPushNotificationRegist(item, aniLifeAnimalId);
                                                        } catch (Exception e) {
                                                            alertDialog("mainStage",
                                                                    KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification_Get_Push_Notification"));
                                                            return;
                                                        }

                                                        LogUtil.getInstance().AuditLog.info("[END]",
                                                                LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                        KikiApplication.Message
                                                                                .getMessage("ReceptList_Choice_Notification_Dialog_Push_Notification")));
                                                    }
                                                }
                                            };

                                            EventHandler<ActionEvent> eachMailAction = new EventHandler<ActionEvent>() {
                                                @Override
                                                public void handle(ActionEvent event) {
                                                    LogUtil.getInstance().AuditLog.info("[START]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Mail")));

                                                    mDialogStage.close();

                                                    // In this branch the row may have passed only on
                                                    // push, so the mail settings are validated before
                                                    // the template screen opens.
                                                    ArrayList<String> msgList = validateMailSetting(item);

                                                    if (msgList.size() > 0) {
                                                        // Each message gets a bullet. For example, two
                                                        // messages "A" and "B" become "●A\n●B".
                                                        alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
                                                        return;
                                                    }

                                                    openMailSelectTemplate(item);

                                                    LogUtil.getInstance().AuditLog.info("[END]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Mail")));
                                                }
                                            };

                                            EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
                                                @Override
                                                public void handle(ActionEvent arg0) {
                                                    LogUtil.getInstance().AuditLog.info("[START]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("Common_Cancel")));

                                                    mDialogStage.close();

                                                    LogUtil.getInstance().AuditLog.info("[END]",
                                                            LogUtil.getActionName(KikiApplication.Message.getMessage("Common_Confirmation"),
                                                                    KikiApplication.Message.getMessage("Common_Cancel")));
                                                }
                                            };

                                            DialogManager.choiceDialog("mainStage", mDialogStage,
                                                    KikiApplication.Message.getMessage("Receptlist_Action_Message_Choice_Notification"),
                                                    KikiApplication.Message.getMessage("Common_Cancel"),
                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Mail"),
                                                    KikiApplication.Message.getMessage("ReceptList_Choice_Notification_Dialog_Push_Notification"),
                                                    cancelAction, eachMailAction, eachPushNotificationAction, null,
                                                    KikiApplication.Message.getMessage("Common_Confirmation"), 1);

                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle,
                                                            KikiApplication.Message.getMessage("ReceptList_Label_Mail")));
                                        }
                                    });
                                }
                            } else {
                                // Neither channel is usable for this row, so the button stays
                                // visible but cannot be clicked.
                                button.setDisable(true);
                            }

                            setGraphic(button);
                        } else {
                            setGraphic(null);
                        }

                        LogUtil.getInstance().AppLog.exam("通知カラム作成：終了", "");
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    /**
     *
     * 概要　：プッシュ通知画面に表示する項目の設定
     *
     * @param receptListBean
     * @param aniLifeAnimalId
     * @return pushNotificationSearchBeanList
     * @throws Exception
     */
    private ArrayList<PushNotificationSearchBean> setPushNotificationSearch(ReceptListBean receptListBean,
            String aniLifeAnimalId)
            throws Exception {

        // The list always holds exactly one entry, built from the clicked row.
        ArrayList<PushNotificationSearchBean> pushNotificationSearchBeanList = new ArrayList<PushNotificationSearchBean>();
        PushNotificationSearchBean pushNotificationSearchBean = new PushNotificationSearchBean();

        // 動物ID
        pushNotificationSearchBean.setAnimalId(receptListBean.getAnimalId());
        // 飼い主ID
        pushNotificationSearchBean.setKeeperId(receptListBean.getKeeperId());
        // カルテNo1
        pushNotificationSearchBean.setKarteNoFirst(receptListBean.getKarteNoFirst());
        // カルテNo2
        pushNotificationSearchBean.setKarteNoSecond(receptListBean.getKarteNoSecond());
        // 診療契約番号
        pushNotificationSearchBean.setTargetContractNo(receptListBean.getTargetContractNo());
        // 動物名
        pushNotificationSearchBean.setAnimalFirstName(receptListBean.getAnimalName());
        // アニライフ動物ID
        pushNotificationSearchBean.setAniLifeAnimalId(aniLifeAnimalId);
        // 次回来院予定日時
        pushNotificationSearchBean.setNextDate(mReceptInfoModel.getNextVisitDate(receptListBean.getAnimalId()));

        pushNotificationSearchBeanList.add(pushNotificationSearchBean);

        return pushNotificationSearchBeanList;
    }

    /**
     *
     * 概要　：メール選択画面を展開する前の入力チェック
     *
     * @param receptListBean
     * @return getErrorMsg()
     */
    private ArrayList<String> validateMailSetting(ReceptListBean receptListBean) {
        // The error list is replaced on every call, so messages from an earlier click never build
        // up.
        setErrorMsg(new ArrayList<String>());

        // The address is expected to be non-null. An empty string counts as no address.
        if (receptListBean.getKeeperMailAddressFirst().isEmpty()) {
            addErrValidateMsg("Receptlist_Action_Message_Choice_Notification_Not_Mail");
        }

        if (receptListBean.getKeeperDmMail() != 0) {
            addErrValidateMsg("Receptlist_Action_Message_Choice_Notification_Not_Send_Mail");
        }

        return getErrorMsg();
    }

    /**
     *
     * 概要　：メール選択画面を展開する。
     *
     * @param receptListBean
     */
    private void openMailSelectTemplate(ReceptListBean receptListBean) {

        createNewStage();

        // The keeper ID reaches the next screen through the shared ShiftDisplayBean, so it must be
        // set before the screen is shown.
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(receptListBean.getKeeperId());

        MailSelectTemplateView mailSelectTemplateView = new MailSelectTemplateView();
        mailSelectTemplateView.showMailSelectTemplate(340, this.getParentController());
    }

    /**
     *
     * 概要　：プッシュ通知登録画面を展開する。
     *
     * @param receptListBean
     * @param aniLifeAnimalId
     * @throws Exception
     */
    private void openPushNotificationRegist(ReceptListBean receptListBean, String aniLifeAnimalId) throws Exception {

        createNewStage();

        // The push screen reads its input from the shared ShiftDisplayBean. The search list is set
        // first, then the confirm bean is replaced with a new one.
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setPushNotificationSearchBeanList(setPushNotificationSearch(receptListBean, aniLifeAnimalId));

        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(new PushNotificationConfirmBean());

        // The push notification ID is cleared, so no value set there on an earlier use carries
        // over into this screen.
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationId(null);

        PushNotificationRegistView pushNotificationRegistView = new PushNotificationRegistView();
        pushNotificationRegistView.showPushNotificationRegist(this.getParentController());
    }

    // 担当獣医師のID・名前・カナを格納するリスト
    private ArrayList<String[]> mDoctorList = new ArrayList<String[]>();

    /**
     * 概要　：担当獣医師名取得処理(担当獣医師IDから取得)
     *
     * @param id
     * @return result
     */
    private String getDoctorname(String id) {
        String result = "";
        // An empty ID returns "" without searching. An ID with no match also gives "".
        if ("".equals(id)) {
            return result;
        }
        for (int i = 0; i < mDoctorList.size(); i++) {
            // 担当獣医師IDが取得されている場合
            if (mDoctorList.get(i)[0].equals(id) && mDoctorList.get(i)[1] != null) {
                result = mDoctorList.get(i)[1];
                break;
            }
        }
        return result;
    }

    /**
     * 概要　：担当獣医師名カナ取得処理(担当獣医師IDから取得)
     *
     * @param id
     * @return result
     */
    private String getDoctorKana(String id) {
        String result = "";
        if ("".equals(id)) {
            return result;
        }
        for (int i = 0; i < mDoctorList.size(); i++) {
            // 担当獣医師IDが取得されている場合
            if (mDoctorList.get(i)[0].equals(id) && mDoctorList.get(i)[2] != null) {
                result = mDoctorList.get(i)[2];
                break;
            }
        }
        return result;
    }

    /**
     * 概要　：更新押下時の処理
     *
     * @param event
     */
    public void onClickUpdateButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
        // Auto update is paused and the screen disabled before the sync starts, so no second
        // update runs over the manual one.
        stopAutoUpdate();
        CardReaderStateHandler.setProcFlag(true);
        setDisable(true);

        mUpdating = true;

        // The sort state is read from the TableView here on the FX thread, before the background
        // task starts.
        setSortCondition();

        // 非同期処理用クラス
        Task<Boolean> task = new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {
                // call() runs on the background thread. succeeded() and failed() run later on the
                // FX application thread.
                try {
                    HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
                    HospitalBean hospitalBean = hospitalModel.getHospitalData();
                    // A missing hospital record aborts the sync. It is logged here and logged
                    // again by the catch below before being rethrown.
                    if (hospitalBean == null) {
                        KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                                e.getMessage(), e);
                        throw e;
                    }

                    // データ連携
                    SyncModel syncmodel = new SyncModel();
                    syncmodel.setCentralizedCustomerGroupNo(hospitalBean.getCentralizedCustomerGroupNo());
                    syncmodel.doSync(1, KikiApplication.LoginUser.getHospitalId());
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), e.getMessage(), e);
                    // The rethrow makes the task fail, so failed() shows the error dialog.
                    throw e;
                }
                return true;
            }

            @Override
            protected void succeeded() {
                // State is restored only while still logged in. After a logout, the flags and the
                // disabled state are left as they are.
                if (CommonUtil.isLogin()) {
                    updateReceptList();
                    mUpdating = false;
                    setDisable(false);
                    startAutoUpdate();
                    CardReaderStateHandler.setProcFlag(false);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
            }

            @Override
            protected void failed() {
                // On failure the same state is restored as on success, so auto update and the card
                // reader resume even when the sync failed.
                if (CommonUtil.isLogin()) {
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateReceptList"));
                    mUpdating = false;
                    setDisable(false);
                    startAutoUpdate();
                    CardReaderStateHandler.setProcFlag(false);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
            }
        };

        // The manual update runs on its own thread, not on the executor from
        // KikiApplication.getService().
        new Thread(task).start();
    }

    /**
     * 概要　：自動更新
     */
    private void autoUpdate() {
        // A single update task is shared app-wide. It is created on first use, and later calls
        // re-enable it and point it at this controller before submitting it again.
        if (KikiApplication.getUpdateTask() == null) {
            KikiApplication.setUpdateTask(new ReceptListUpdateTask(true, this));
        } else {
            KikiApplication.getUpdateTask().setProcFlag(true);
            KikiApplication.getUpdateTask().setCtrl(this);
        }
        KikiApplication.getService().submit(KikiApplication.getUpdateTask());
    }

    /**
     * 概要　：自動更新停止
     */
    private void stopAutoUpdate() {
        // Expects the shared update task to exist already, so autoUpdate must have run before
        // this.
        KikiApplication.getUpdateTask().setProcFlag(false);
    }

    /**
     * 概要　：自動更新開始
     */
    private void startAutoUpdate() {
        KikiApplication.getUpdateTask().setProcFlag(true);
    }

    /**
     * 状態アイコン画像キャッシュ
     */
    private static Map<Integer, Image> mStatusIconCache = new HashMap<Integer, Image>();

    /**
     *
     * 概要　：引数のステータスIDに設定された状態アイコンのファイルパスを返す。
     *
     * @param statusIconId
     *
     * @return ファイルのパス
     *
     */
    private static String getStatusIconImagePath(int statusIconId) {

        // The path is relative to ReceptListView's package. For example, ID 3 gives
        // "image/icon-status-recepted.png".
        StringBuilder imagePath = new StringBuilder("image/");

        switch (statusIconId) {
            // 予約
            case 1:
                imagePath.append("icon-status-reserved.png");
                break;
            // 予約（時間外）
            case 2:
                imagePath.append("icon-status-reserved-out.png");
                break;
            // 受付
            case 3:
                imagePath.append("icon-status-recepted.png");
                break;
            // 受付(15分以上経過)
            case 4:
                imagePath.append("icon-status-recepted-15.png");
                break;
            // 受付(30分以上経過)
            case 5:
                imagePath.append("icon-status-recepted-30.png");
                break;
            // 診察中
            case 6:
                imagePath.append("icon-status-examinating.png");
                break;
            // 検査中
            case 7:
                imagePath.append("icon-status-inspection.png");
                break;
            // 処方
            case 8:
                imagePath.append("icon-status-dispensing.png");
                break;
            // トリミング
            case 9:
                imagePath.append("icon-status-trimming.png");
                break;
            // 預かり
            case 10:
                imagePath.append("icon-status-preservation.png");
                break;
            // 会計待ち
            case 11:
                imagePath.append("icon-status-wait-payment.png");
                break;
            // 会計待ち(5分以上経過)
            case 12:
                imagePath.append("icon-status-wait-payment-5.png");
                break;
            // 会計待ち(10分以上経過)
            case 13:
                imagePath.append("icon-status-wait-payment-10.png");
                break;
            // 会計伝票作成中
            case 14:
                imagePath.append("icon-status-creating-account.png");
                break;
            // 会計
            case 15:
                imagePath.append("icon-status-pay.png");
                break;
            // 会計済み
            case 16:
                imagePath.append("icon-status-payed.png");
                break;
            // epark
            case 17:
                imagePath.append("icon-status-epark.png");
                break;
            // アニコム
            case 18:
                imagePath.append("icon-status-anicom-go.png");
                break;
            default:
                // IDs outside 1 to 18 have no icon.
                return null;
        }

        return imagePath.toString();
    }

    /**
     *
     * 概要　：ステータスに応じた状態アイコンを返す。
     *
     * @param statusIconId
     *
     * @return 状態アイコン
     *
     */
    private static ImageView getStatusIcon(int statusIconId) {

        ImageView imgView = new ImageView();

        // 画像の割り当て処理
        if (mStatusIconCache.containsKey(statusIconId)) {
            imgView.setImage(mStatusIconCache.get(statusIconId));
        } else {
            String imagePath = getStatusIconImagePath(statusIconId);

            if (imagePath != null) {
                // The image file must exist beside ReceptListView. A null resource URL would throw
                // here.
                Image img = new Image(ReceptListView.class.getResource(imagePath).toString());
                imgView.setImage(img);
                mStatusIconCache.put(statusIconId, img);
            }
        }
        return imgView;
    }

    /**
     * 概要　：ソート条件セット
     */
    public void setSortCondition() {
        // ソート条件セット
        if (mReceptList.getSortOrder().size() > 0) {
            // Only the first sort column is stored, together with its direction.
            TableColumn<ReceptListTableViewData, ?> tableColumn = mReceptList.getSortOrder().get(0);
            KikiApplication.LoginUser.setSortCondition(tableColumn.getSortType());
            // A sortable column's user data must be a String, because it is stored as the column
            // name.
            KikiApplication.LoginUser.setSortColumnName((String) tableColumn.getUserData());
        } else {
            // No sort column means null is stored for both the direction and the name.
            KikiApplication.LoginUser.setSortCondition(null);
            KikiApplication.LoginUser.setSortColumnName(null);
        }
    }

}
