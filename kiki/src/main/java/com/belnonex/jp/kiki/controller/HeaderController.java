/*
 * Builds the shared header bar and routes every navigation from it, all on the JavaFX thread. On
 * initialization it loads staff into the user-switch combo box when a hospital cell token and a
 * user name are already set. It also applies offline styling, shows the hospital name and logo,
 * and wires the cross-search field. The menu, animal keeper search, recept list, logout and
 * cross-search handlers share one sequence: run and clear the one-shot mBeforeEvent, then ask for
 * confirmation if the current display has unsaved input. On OK they may revert the karte status
 * through updateKarteStatus before opening the next view. State is shared through
 * KikiApplication.LoginUser's ShiftDisplayBean, mUserList (whose row order matches the combo
 * items) and mDispId, which setCommonSearch captures during initialization.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.LoginView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.json.simple.JSONObject;

/**
 * 全ヘッダー画面コントローラ
 */
public class HeaderController extends KikiBaseController {

    /** ヘッダーイメージ */
    @FXML
    private ImageView mHeaderImage;
    /** ヘッダータイトル */
    @FXML
    private Label mHeaderTitle;
    /** メインメニューボタン */
    @FXML
    private EnterKeyEnableButton mMenuButton;
    /** SQL実行ボタン */
    @FXML
    private Button mSqlButton;
    /** Q&Aボタン */
    @FXML
    private Button mQaButton;
    /** 診療一覧ボタン */
    @FXML
    private EnterKeyEnableButton mReceptListButton;
    /** 動物飼い主検索ボタン */
    @FXML
    private EnterKeyEnableButton mAnimalKeeperSearchButton;
    /** クロス検索アンカー */
    @FXML
    private AnchorPane mCommonSearchAnchor;
    /** クロス検索 */
    @FXML
    private TextField mCommonSearch;
    /** クロス検索ボタン */
    @FXML
    private EnterKeyEnableButton mCommonSearchButton;
    /** ユーザ */
    @FXML
    private ComboBox<String> mLoginUser;
    /** ユーザリスト */
    protected ArrayList<String[]> mUserList = new ArrayList<String[]>();
    /** ログアウトボタン */
    @FXML
    private EnterKeyEnableButton mLogoutButton;
    /** 病院情報 */
    private static HospitalBean mHospitalBean;
    /** 現在表示画面ID */
    private int mDispId;

    /**
     * One-shot hook run at the start of the menu, search, recept list and logout handlers with the
     * click event, then set back to null, so each registration runs at most once.
     */
    private EventHandler<ActionEvent> mBeforeEvent;

    /**
     * Replaces any hook already stored, so only the most recently registered one runs on the next
     * navigation.
     */
    public void setBeforeEvent(EventHandler<ActionEvent> event) {
        this.mBeforeEvent = event;
    }

    /** ヘッダーペイン */
    @FXML
    private AnchorPane mHeaderPane;
    /** ヘッダーイメージペイン */
    @FXML
    private AnchorPane mHeaderImagePane;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        //遷移時の設定
        mTitle = new Label(KikiApplication.Message.getMessage("NavigationTitle"));

        //コンボボックス初期化
        mLoginUser.getItems().clear();

        //事前ログイン有無フラグ
        boolean preLoginFlg = true;

        //事前ログイン初期化処理
        if (!KikiApplication.getAuthInfo().getHospitalCellToken().equals("")
                && !KikiApplication.LoginUser.getUserName().isEmpty()) {

            //事前ログインの場合、フラグをfalseにする
            preLoginFlg = false;

            //ユーザ情報取得
            try {
                // Staff rows including deleted ones; on a database error the fatal dialog closes
                // every primary stage, and the return skips the hospital load, cross search and
                // SQL button setup.
                mUserList = StaffModel.getStaffAllIncDel();
            } catch (SQLException e) {
                alertDialog(e);
                return;
            }
            //事前ログイン担当者以外の退職済みを除外
            if (mUserList.size() > 0) {
                // Keeps the logged-in user's row even if retired, so setUserComboBox can still
                // find and select it.
                organizeUser();
            }

            // Items are inserted at the same index as their row, so combo index i maps to
            // mUserList row i; the selection listener depends on this to read the staff id from
            // column 3.
            for (int i = 0; i < mUserList.size(); i++) {
                mLoginUser.getItems().add(i, mUserList.get(i)[1]);
            }
            // The current user is selected before the listener is attached, so this first
            // selection does not start a user switch.
            setUserComboBox();
            // Fires on every selection change, including the reselection done by setUserComboBox
            // after a cancelled switch.
            mLoginUser.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> ov, String oldVal, String newVal) {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionName(mHeaderTitle, KikiApplication.Message.getMessage("Header_ExchangeUser")));
                    try {
                        // Column 3 of the row at the selected index is the staff id, the same
                        // column setUserComboBox and organizeUser compare against the logged-in
                        // user id.
                        String exchangeId = mUserList.get(mLoginUser.getSelectionModel().getSelectedIndex())[3];
                        // Choosing the user who is already logged in does nothing; this is also
                        // the path taken when a cancelled switch reselects the current user.
                        if (KikiApplication.LoginUser.getUserId().equals(exchangeId)) {
                            return;
                        }
                        // The pending user id is stored before any dialog, so the login view can
                        // read it; both cancel paths reset it to an empty string.
                        KikiApplication.LoginUser.getShiftDisplayBean().setExchangeUserId(exchangeId);
                        // Unsaved input on the current display needs confirmation first; otherwise
                        // the switch proceeds at once.
                        if (isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId())) {
                            showDialogForExcangeUser();
                        } else {
                            // Sets the background update task's process flag to false, when a task
                            // exists, before leaving for the login view.
                            if (KikiApplication.getUpdateTask() != null) {
                                KikiApplication.getUpdateTask().setProcFlag(false);
                            }
                            // Karte, history, search and external examination windows are closed
                            // so none stay open across the user change.
                            closeSubStage();
                            // ログイン画面へ遷移する。
                            showLoginViewChangeUser();
                        }
                    } finally {
                        // Runs in finally, so the END audit line is written even when the same
                        // user was reselected and the method returned early.
                        LogUtil.getInstance().AuditLog.info("[END]",
                                LogUtil.getActionName(mHeaderTitle, KikiApplication.Message.getMessage("Header_ExchangeUser")),
                                "userId=" + KikiApplication.LoginUser.getShiftDisplayBean().getExchangeUserId());
                    }
                }
            });
        }

        //オフラインの場合、色を変更する
        if (KikiApplication.isOfflineMode()) {
            // Offline mode adds alternate style classes to both the header and the logo pane.
            mHeaderPane.getStyleClass().add("header-background-image-offline");
            mHeaderImagePane.getStyleClass().add("header-logo-image-offline");
        }

        //病院情報取得
        HospitalModel hosp_mdl = new HospitalModel(KikiApplication.getAuthInfo());
        // Any exception from the offline setup, hospital lookup or logo decoding reaches the fatal
        // alertDialog below, which closes every primary stage.
        try {
            //オフラインの場合
            if (KikiApplication.isOfflineMode() && !KikiApplication.LoginUser.getUserName().isEmpty()) {
                //事前ログインの場合、オフライン初期化処理
                offLineInit();
            }
            // The result is kept in a static field, so every header instance sees the most
            // recently loaded hospital.
            mHospitalBean = hosp_mdl.getHospitalData();
            // With a token and user name already set, a missing hospital is fatal and routed to
            // the catch below; otherwise initialization ends quietly without the hospital name,
            // the cross-search listener or the SQL button.
            if (mHospitalBean == null) {
                //事前ログインでない場合、エラー処理は行わない
                if (!preLoginFlg) {
                    KikiException e = new KikiException(
                            KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                            e.getMessage(), e);
                    throw e;
                }
                return;
            }

            /**病院名*/
            mHeaderTitle.setText(mHospitalBean.getName());
            // The tooltip repeats the hospital name set on the label.
            CommonUtil.setToolTip(mHeaderTitle, mHospitalBean.getName());

            // Starts as an empty stream, so the available() check below is false when there are no
            // logo bytes.
            InputStream is = new ByteArrayInputStream(new byte[0]);
            /**病院ロゴ*/
            if (mHospitalBean.getLogoFile() != null) {
                is = new ByteArrayInputStream(mHospitalBean.getLogoFile());
            }

            //編集イメージ取得
            if (is.available() != 0) {
                // Only non-empty logo data becomes an image; clearing the pane's style classes
                // removes the CSS logo, including the offline class added above.
                mHeaderImage.setImage(new Image(is));
                mHeaderImagePane.getStyleClass().clear();
            }
            //イメージをClose
            is.close();
        } catch (Exception e1) {
            alertDialog(e1);
            return;
        }
        // Must run during initialization because it also captures mDispId, which the discard
        // message and the karte-status checks in every navigation handler read.
        setCommonSearch();
        // Whether the SQL button shows depends only on the sql_debug setting.
        setVisibleSqlButton();
    }

    /**
     * Rebuilds mUserList in its original order. The logged-in user's row is always kept; any other
     * row is kept only when columns 4 and 5 both parse to 0. Example: a logged-in row with flags
     * "1","0" stays, and another user's row with "0","1" is dropped.
     */
    private void organizeUser() {

        // Sized to the unfiltered list, the most rows that can survive.
        ArrayList<String[]> tmpList = new ArrayList<String[]>(mUserList.size());

        for (String[] staffInfo : mUserList) {

            //事前ログインの担当者と一致するならコンボボックスに表示
            if (staffInfo[3].equals(KikiApplication.LoginUser.getUserId())) {
                tmpList.add(staffInfo);

            } else {

                //事前ログインの担当者と一致しない場合、退職済みの表示は抑止する
                if (Integer.parseInt(staffInfo[4]) == 0 && Integer.parseInt(staffInfo[5]) == 0) {
                    tmpList.add(staffInfo);
                }
            }
        }

        //リスト入れ替え
        mUserList = tmpList;
    }

    /**
    *
    * オフライン時の初期化処理。<br>
    */
    private void offLineInit() throws SQLException {

        //ユーザ情報取得
        mUserList = StaffModel.getStaffAllIncDel();
        // Offline, the full unfiltered staff list is shown, and the combo box is disabled below,
        // so no user switch can start from it.
        for (int i = 0; i < mUserList.size(); i++) {
            mLoginUser.getItems().add(i, mUserList.get(i)[1]);
        }
        setUserComboBox();
        //disableに設定する
        mReceptListButton.setDisable(true); //診療一覧ボタン
        // Disabling the combo box blocks user switching while offline.
        mLoginUser.setDisable(true); //ユーザコンボボックス
    }
    /**
     * 
     * 現在ユーザ選択
     */
    public void setUserComboBox() {
        // Passes the logged-in user id and column 3, the column that holds staff ids, so the
        // matching row's index becomes the selection.
        mLoginUser.getSelectionModel().select(CommonUtil.getIndexMasterList(mUserList,
                KikiApplication.LoginUser.getUserId(), 3));
    }

    /** 
     * 画面遷移前にダイアログを表示する。
     */
    private void showDialogForExcangeUser() {
        // OK sets the update task's flag to false, closes sub-windows and opens the login view for
        // the pending user; cancel and the window close button drop the pending id and restore the
        // selection.
        Stage dialogStage = new Stage();
        //OKボタン押下イベントハンドラ
        EventHandler<ActionEvent> okEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (KikiApplication.getUpdateTask() != null) {
                    KikiApplication.getUpdateTask().setProcFlag(false);
                }
                dialogStage.close();
                closeSubStage();
                // ログイン画面へ遷移する。
                showLoginViewChangeUser();
            }
        };

        //キャンセルボタン押下イベントハンドラ
        EventHandler<ActionEvent> cancelEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Clearing the pending id first means the reselection just below hits the
                // same-user early return in the selection listener.
                KikiApplication.LoginUser.getShiftDisplayBean().setExchangeUserId("");
                dialogStage.close();
                setUserComboBox();
            }
        };

        //ダイアログの右上の「×」イベントハンドラ
        //キャンセルボタンが押下された場合と同等の処理を行う
        dialogStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent e) {
                // The close-button path does the same work as cancel, wrapped in audit log lines.
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Common_Cancel")));
                KikiApplication.LoginUser.getShiftDisplayBean().setExchangeUserId("");
                dialogStage.close();
                setUserComboBox();
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Common_Cancel")));
            }
        });

        // Labels and handlers are passed in cancel-then-OK order.
        DialogManager.selectDialog("mainStage", dialogStage, getInputDiscardMessage(),
                KikiApplication.Message.getMessage("Common_Cancel"),
                KikiApplication.Message.getMessage("Common_OK"), cancelEvent, okEvent);
    }

    /**
     * 画面表示失敗のエラーダイアログを表示し、アプリケーションを終了する。
     * 
     * @param e 例外
     */
    private void alertDialog(final Exception e) {

        // Both the close button and the OK callback close every stage in PrimaryStageMap, so this
        // dialog always ends the application.
        Stage dialogStage = new Stage();
        dialogStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent e) {
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Common_OK")));
                //ステージからアプリケーションを終了する
                for (Map.Entry<String, Stage> currentStage : KikiApplication.PrimaryStageMap.entrySet()) {
                    currentStage.getValue().close();
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Common_OK")));
            }
        });

        //コールバック
        EventHandler<ActionEvent> action = null;
        // OK closes the dialog itself first, then every primary stage.
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                //ステージからアプリケーションを終了する
                for (Map.Entry<String, Stage> currentStage : KikiApplication.PrimaryStageMap.entrySet()) {
                    currentStage.getValue().close();
                }
            }
        };

        //エラーメッセージを表示する
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_FailDispScreen"),
                action, e);
    }

    /**
     * メインメニューボタンクリックイベントハンドラ
     * @param event イベント
     */
    public void onClickMenuButton(ActionEvent event) {
        // The END audit line is written only after OK or on the direct path; cancelling the dialog
        // leaves only START.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMenuButton));
        // The hook runs before the unsaved-input check, so it runs even when the user later
        // cancels the dialog.
        if (mBeforeEvent != null) {
            mBeforeEvent.handle(event);
            mBeforeEvent = null;
        }

        // Shows the confirmation only when the current display reports modified input.
        if (isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId())) {
            Stage dialogStage = new Stage();
            //OKボタン押下イベントハンドラ
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The karte status is reverted only on displays 123, 124, 135 or 136, and only
                    // if that display's controller reports a changed status.
                    if ((mDispId == 123 || mDispId == 124 || mDispId == 135
                            || mDispId == 136) && isChangedKarteStatus()) {
                        updateKarteStatus();
                    }

                    dialogStage.close();
                    // false keeps the logged-in user name, unlike logout.
                    showMainMenuView(false);
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMenuButton));
                }

                // Displays 123 and 124 use the medical detail receipt controller's flag, and 135
                // and 136 use the bill detail controller's; every other display returns false.
                private boolean isChangedKarteStatus() {
                    if (mDispId == 123 || mDispId == 124) {
                        return MedicalDetailReceiptController.isChangedKarteStatus();
                    } else if (mDispId == 135 || mDispId == 136) {
                        return BillMedicalDetailController.isChangedKarteStatus();
                    }
                    return false;
                }
            };
            // The OK action runs only if the user confirms discarding input; cancel stays on the
            // current display.
            confirmDialog("mainStage", dialogStage, getInputDiscardMessage(), action);
        } else {
            showMainMenuView(false);
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMenuButton));
        }
    }

    /**
     * 動物飼い主検索ボタンクリックイベントハンドラ
     * @param event イベント
     */
    public void onClickSearchButton(ActionEvent event) {

        // Audit START for the animal keeper search button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalKeeperSearchButton));
        // The hook runs and is cleared before the stored search conditions are reset.
        if (mBeforeEvent != null) {
            mBeforeEvent.handle(event);
            mBeforeEvent = null;
        }
        //検索条件をクリアする。
        KikiApplication.LoginUser.getShiftDisplayBean().clearSearchConditionBean();
        // Search conditions are already cleared at this point, so they stay cleared even if the
        // user cancels the dialog.
        if (isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId())) {
            Stage dialogStage = new Stage();
            //OKボタン押下イベントハンドラ
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Same karte-status revert rule as the menu handler, checked against the
                    // mDispId captured at initialization.
                    if ((mDispId == 123 || mDispId == 124 || mDispId == 135
                            || mDispId == 136) && isChangedKarteStatus()) {
                        updateKarteStatus();
                    }
                    dialogStage.close();
                    // A new search view is built on each visit.
                    showAnimalKeeperSearchView();
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalKeeperSearchButton));
                }

                // Chooses the controller flag by display id; any other display returns false.
                private boolean isChangedKarteStatus() {
                    if (mDispId == 123 || mDispId == 124) {
                        return MedicalDetailReceiptController.isChangedKarteStatus();
                    } else if (mDispId == 135 || mDispId == 136) {
                        return BillMedicalDetailController.isChangedKarteStatus();
                    }
                    return false;
                }
            };
            // Uses the display-specific discard message.
            confirmDialog("mainStage", dialogStage, getInputDiscardMessage(), action);
        } else {
            // Direct path when nothing is modified.
            showAnimalKeeperSearchView();
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalKeeperSearchButton));
        }
    }

    /**
     * Q&Aボタンクリックイベントハンドラ<br />
     * @param event:イベント
     */
    public void onClickQAButton(MouseEvent event) {

        // Audit START for the Q&A button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mQaButton));
        // The Q&A URL comes from system configuration.
        String url = ConfigurationAccess.getConfig("q_and_a_url");
        // Both a missing and an empty setting show an error and return before the END audit line.
        if (url == null || url.equals("")) {
            String errMsg = KikiApplication.Message.getMessage("Error_FailGetHeaderQaUrl");
            alertDialog("mainStage", errMsg);
            return;
        }

        // A browser launch failure is shown as an error but does not stop the END audit line.
        try {
            CommonUtil.startBrowser(url);
        } catch (Exception e) {
            String errMsg = KikiApplication.Message.getMessage("Error_FailQABrowser");
            alertDialog("mainStage", errMsg);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mQaButton));
    }

    /**
     * 診療一覧ボタンクリックイベントハンドラ
     * @param event イベント
     */
    public void onClickReceptListButton(ActionEvent event) {
        // Audit START for the recept list button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReceptListButton));
        // The hook is consumed before the unsaved-input check.
        if (mBeforeEvent != null) {
            mBeforeEvent.handle(event);
            mBeforeEvent = null;
        }

        // Shows the confirmation only when the current display reports modified input.
        if (isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId())) {
            Stage dialogStage = new Stage();
            //OKボタン押下イベントハンドラ
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The karte status is reverted before the dialog closes and the recept list
                    // opens.
                    if ((mDispId == 123 || mDispId == 124 || mDispId == 135
                            || mDispId == 136) && isChangedKarteStatus()) {
                        updateKarteStatus();
                    }

                    dialogStage.close();
                    // A new recept list view is built on each visit.
                    showReceptListView();
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReceptListButton));
                }

                // Same display-to-controller mapping as the other handlers.
                private boolean isChangedKarteStatus() {
                    if (mDispId == 123 || mDispId == 124) {
                        return MedicalDetailReceiptController.isChangedKarteStatus();
                    } else if (mDispId == 135 || mDispId == 136) {
                        return BillMedicalDetailController.isChangedKarteStatus();
                    }
                    return false;
                }
            };
            // The recept list opens only after confirmation.
            confirmDialog("mainStage", dialogStage, getInputDiscardMessage(), action);
        } else {
            showReceptListView();
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReceptListButton));
        }
    }

    /**
     * ログアウトボタンクリックイベントハンドラ
     * @param event イベント
     */
    public void onClickLogoutButton(ActionEvent event) {
        // This handler logs against the header title label, while the other handlers log against
        // mTitle.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mHeaderTitle, mLogoutButton));
        // The hook is consumed before anything is reset.
        if (mBeforeEvent != null) {
            mBeforeEvent.handle(event);
            mBeforeEvent = null;
        }

        // Shows the confirmation only when the current display reports modified input.
        if (isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId())) {
            Stage dialogStage = new Stage();
            //OKボタン押下イベントハンドラ
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Reverts the karte status while the session and auth info still exist, before
                    // the reset below.
                    if ((mDispId == 123 || mDispId == 124 || mDispId == 135
                            || mDispId == 136) && isChangedKarteStatus()) {
                        updateKarteStatus();
                    }
                    // Logout order: set the update task's flag to false, clear search conditions,
                    // drop the login flag, replace auth info with an empty one, clear KikiDao,
                    // close windows, blank the user name via the main menu, then show login.
                    if (KikiApplication.getUpdateTask() != null) {
                        KikiApplication.getUpdateTask().setProcFlag(false);
                    }
                    KikiApplication.LoginUser.clearSearchCondition();
                    KikiApplication.setLoginFlag(false);
                    KikiApplication.setAuthInfo(new AuthInfo());
                    KikiApplication.KikiDao.clear();
                    dialogStage.close();
                    closeSubStage();
                    // true clears LoginUser's user name before the main menu is built.
                    showMainMenuView(true);
                    // The login view is opened after the main menu.
                    showLoginView();
                }

                // Same display-to-controller mapping as the other handlers.
                private boolean isChangedKarteStatus() {
                    if (mDispId == 123 || mDispId == 124) {
                        return MedicalDetailReceiptController.isChangedKarteStatus();
                    } else if (mDispId == 135 || mDispId == 136) {
                        return BillMedicalDetailController.isChangedKarteStatus();
                    }
                    return false;
                }
            };
            // On the confirm path the END line below is written as soon as the dialog is shown,
            // before the user answers.
            confirmDialog("mainStage", dialogStage, getInputDiscardMessage(), action);
        } else {
            // Same reset sequence as the OK action, without the karte-status revert or the dialog
            // close.
            if (KikiApplication.getUpdateTask() != null) {
                KikiApplication.getUpdateTask().setProcFlag(false);
            }
            KikiApplication.LoginUser.clearSearchCondition();
            KikiApplication.setLoginFlag(false);
            KikiApplication.setAuthInfo(new AuthInfo());
            KikiApplication.KikiDao.clear();
            closeSubStage();
            showMainMenuView(true);
            showLoginView();
        }
        // Written on both paths right after the dialog or the direct reset.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mHeaderTitle, mLogoutButton));
    }

    /**
     * SQL実行ボタンの表示制御<br/>
     * システム設定でファイルパスが指定されている場合のみ
     * 表示する。
     */
    public void setVisibleSqlButton() {

        //システム設定からファイルパスを取得
        String option = ConfigurationAccess.getConfig("sql_debug");
        // Any non-null setting, even an empty one, makes the button visible; otherwise its
        // visibility is left as initialized.
        if (option != null) {
            //表示
            mSqlButton.setVisible(true);
        }
    }

    /**
     * SQL実行ボタンクリックイベントハンドラ<br/>
     * システム設定で指定されたsqlを実行します。
     * <ul>
     *   <li>正常終了：確認ダイアログ表示</li>
     *   <li>例外発生：エラーダイアログ表示</li>
     * </ul>
     * @param event イベント
     */
    public void onClickSqlButton(ActionEvent event) {

        // Audit START for the SQL button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSqlButton));
        //SQL実行ボタンの制御
        mSqlButton.setDisable(true);
        // The button stays disabled while the configured file runs and is re-enabled on success,
        // on failure and when the file is missing.
        try {
            //システム設定からファイルパスを取得
            String filePath = ConfigurationAccess.getConfig("sql_debug");
            //ファイルの存在チェック
            File file = new File(filePath);
            // A missing file shows an error, re-enables the button and returns before the END
            // audit line.
            if (!file.exists()) {
                //エラーメッセージ表示用ダイアログ表示(ファイルが存在しない)
                alertDialog("mainStage", KikiApplication.Message.getMessage("SQL_FILENOTFOUND"));
                //ボタン制御
                mSqlButton.setDisable(false);
                return;
            }
            //Sql実行
            CommonUtil.execSQL(file);
            //確認ダイアログ表示(SQL実行終了)
            confirmDialog("mainStage", KikiApplication.Message.getMessage("SQL_COMPLETE"));

        } catch (KikiException ke) {
            //エラーメッセージ表示用ダイアログ表示(KIKIException)
            alertDialog("mainStage",
                    KikiApplication.Message.getMessage("SQL_ERROR")
                            + "\n" + ke.getCause().getMessage() + "\n\n" + ke.getMessage(), ke);
        } catch (Exception e) {
            //エラーメッセージ表示用ダイアログ表示(その他)
            alertDialog("mainStage", KikiApplication.Message.getMessage("SQL_ERROR"), e);
        }
        //ボタン制御
        mSqlButton.setDisable(false);
        // Reached after both success and caught exceptions.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSqlButton));
    }

    /**
     * ボタン非表示設定<br/>
     * <ul>
     *   <li>処理：ヘッダーのボタン・ユーザ選択・クロス検索を非表示にする。</li>
     * </ul>
     */
    @FXML
    public void setVisibleButtons() {
        // Hides navigation, the user combo box, logout and the cross-search anchor; the SQL button
        // is left unchanged.
        mAnimalKeeperSearchButton.setVisible(false);
        mMenuButton.setVisible(false);
        mReceptListButton.setVisible(false);
        mQaButton.setVisible(false);
        mLoginUser.setVisible(false);
        mLogoutButton.setVisible(false);
        mCommonSearchAnchor.setVisible(false);
    }

    /**
     * ボタン非活性設定<br/>
     * <ul>
     *   <li>処理：ヘッダーのボタンをdisableにする。</li>
     * </ul>
     */
    @FXML
    public void setDisableButtons() {
        // Disables the same controls except Q&A and SQL; the cross search is disabled field and
        // button rather than hidden.
        mAnimalKeeperSearchButton.setDisable(true);
        mMenuButton.setDisable(true);
        mReceptListButton.setDisable(true);
        mCommonSearch.setDisable(true);
        mCommonSearchButton.setDisable(true);
        mLoginUser.setDisable(true);
        mLogoutButton.setDisable(true);
    }

    /**
     * 診察一覧非活性setter
     * @param disableFlag
     */
    public void setDisableRecept(boolean disableFlag) {
        // Sets the recept list button's disabled state to the given flag.
        mReceptListButton.setDisable(disableFlag);
    }

    /**
     * クロス検索フォーカス要求
     */
    public void requestFocusCrossSearch() {
        // Moves keyboard focus to the cross-search field.
        mCommonSearch.requestFocus();
    }

    /**
     * 動物飼い主検索画面に遷移する。<br />
     */
    private void showAnimalKeeperSearchView() {
        // Opens the search screen through a new view instance.
        AnimalKeeperSearchView view = new AnimalKeeperSearchView();
        view.showSearch();
    }

    /**
     * 診療一覧画面に遷移する。<br />
     */
    private void showReceptListView() {
        // Opens the recept list through a new view instance.
        ReceptListView view = new ReceptListView();
        view.showReceptList();
    }

    /**
     * メインメニュー画面に遷移する。<br />
     * @param clearFlg クリアフラグ（trueの場合はクリアする。）
     */
    private void showMainMenuView(boolean clearFlg) {

        // Only logout passes true; menu navigation keeps the user name.
        if (clearFlg) {
            //ユーザ名変数をクリアする
            KikiApplication.LoginUser.setUserName("");
        }
        // The main menu is built after any name clearing.
        MainMenuView view = new MainMenuView();
        view.showMainMenu();
    }

    /**
     * ログイン画面に遷移する。<br />
     */
    private void showLoginView() {

        // Plain login, used after logout.
        LoginView view = new LoginView();
        view.showLogin();
    }

    /**
     * ログイン画面に遷移する。<br />
     */
    private void showLoginViewChangeUser() {

        // Passes the main stage name and this controller, unlike the plain logout login.
        LoginView view = new LoginView();
        view.showLogin("mainStage", this);
    }

    /**
     * サブステージ（カルテ等）の終了を行う。
     */
    private void closeSubStage() {
        // 動物飼い主検索画面のステージのチェック
        Stage subStage = KikiApplication.getStage("KeeperInfoReferSubStage");
        // Each lookup may return null or a hidden stage; only stages still showing are closed.
        if (subStage != null && subStage.isShowing()) {
            subStage.close();
        }
        // カルテ画面のステージのチェック
        List<Stage> karteStageList = KikiApplication.getKarteStages();
        // The karte list may hold null entries, which are skipped.
        for (Stage karteStage : karteStageList) {
            if (karteStage != null && karteStage.isShowing()) {
                karteStage.close();
            }
        }

        //カルテ履歴画面(旧型)のステージクローズ処理
        List<Stage> karteHistoryStageList = KikiApplication.getKarteHistoryStages();
        // Old-style karte history stages are closed the same way.
        for (Stage karteHistoryStage : karteHistoryStageList) {
            if (karteHistoryStage != null && karteHistoryStage.isShowing()) {
                karteHistoryStage.close();
            }
        }

        //カルテ履歴画面(新型)のステージクローズ処理
        List<Stage> karteHistoryViewerStageList = KikiApplication.getKarteHistoryViewerStages();
        // New-style history viewer stages are closed the same way.
        for (Stage karteHistoryViewerStage : karteHistoryViewerStageList) {
            if (karteHistoryViewerStage != null && karteHistoryViewerStage.isShowing()) {
                karteHistoryViewerStage.close();
            }
        }

        //カルテ画面・請求書画面のステージクローズ処理
        List<Stage> karteSeachStageList = KikiApplication.getKarteSearchStages();
        // Karte and bill search stages are closed the same way.
        for (Stage karteSeachStage : karteSeachStageList) {
            if (karteSeachStage != null && karteSeachStage.isShowing()) {
                karteSeachStage.close();
            }
        }

        //外部検査結果参照画面のステージクローズ処理
        Stage extExaminationDetailStage = KikiApplication.getStage("ExtExaminationDetail");
        // The external examination detail stage is looked up by name and closed if it is showing.
        if (extExaminationDetailStage != null && extExaminationDetailStage.isShowing()) {
            extExaminationDetailStage.close();
        }
    }

    /**
     * カルテステータス更新処理<br>
     * 画面遷移時にカルテステータスを変更前の状態に戻す。
     */
    public static void updateKarteStatus() {
        // Static, and works on the recept held in LoginUser's ShiftDisplayBean; with no recept it
        // does nothing.
        ReceptInfoBean receptInfoBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
        if (receptInfoBean == null) {
            return;
        }
        // The model is created once and used both to reload and to save the recept.
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // The recept's id is the karte id used for the server refresh, the local reload and the
        // API call.
        String karteId = receptInfoBean.getId();
        try {
            // Online, this first refreshes the local row from the server and returns its
            // __metadata value, used as the ETag below; offline it returns an empty string and
            // changes nothing.
            String eTagKarte = getReceptInfo(karteId);
            // Reloads the recept from the local database, so the values below reflect the refresh
            // just committed.
            receptInfoBean = receptInfoModel.getReceptInfo(karteId);

            // Offline, the current and previous statuses are swapped locally. Example: status 3
            // with previous 1 becomes status 1 with previous 3, stamped with the current time.
            if (KikiApplication.isOfflineMode()) {

                //DBから取得したカルテステータス
                int karteStatus = receptInfoBean.getKarteStatus();
                // Both values are read before either is set, so the swap does not lose one.
                int preKarteStatus = receptInfoBean.getPreKarteStatus();

                //カルテステータスの値を変更する
                receptInfoBean.setKarteStatus(preKarteStatus);
                // The old current status becomes the previous status, so running this again swaps
                // them back.
                receptInfoBean.setPreKarteStatus(karteStatus);
                // The change time comes from the local clock in the offline branch.
                receptInfoBean.setKarteStatusDate(CommonUtil.sqlDateConvert(new Date()));

                //カルテ情報の更新を行う
                receptInfoModel.updateReceptInfo(receptInfoBean);

                //コミット処理
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            } else {

                // Online, the server performs the cancel action; the ETag ties the call to the
                // version just fetched.
                try {
                    //カルテステータス更新APIの呼び出し
                    ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler = new ReceptStatusUpdateApiHandler(karteId,
                            eTagKarte, ReceptStatusUpdateApiAction.CANCEL_ACTION);
                    // Calls the status API and stores the result.
                    receptStatusUpdateApiHandler.callApiAndSave();

                } catch (ApiException daoEx) {
                    //エラーコード：412
                    codeCheck(daoEx);
                    // For 412, codeCheck has already shown the lock message; the local row is then
                    // refreshed from the server. Any other code was rethrown by codeCheck to the
                    // outer catch.
                    if (daoEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                        //最新の情報を取得し直し、DBを更新し直す
                        getReceptInfo(karteId);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a rethrown API error, rolls back the shared connection and
            // shows an error.
            rollback(e);
        }
    }

    /**
     * サーバ日時の取得
     * 
     * @return 取消日
     * @throws Exception 例外
     */
    private static Date getServerDate() throws Exception {
        // Reads the server time in milliseconds and wraps it in a Date.
        KikiPcsLock kikiPcsLock = new KikiPcsLock();
        // The server clock value, in milliseconds, from KikiPcsLock.
        long serverTime = kikiPcsLock.getServerDate();
        //取消日設定
        return new Date(serverTime);
    }

    /** カルテ情報取得
     * 
     * @param id カルテID
     * @return
     * @exception Exception
     */
    private static String getReceptInfo(String id) throws Exception {
        // オフライン時は実際にAPI通信を行わないため、空を返す。
        if (KikiApplication.isOfflineMode()) {
            // An empty string stands in for the ETag offline, and no server or database call is
            // made.
            return "";
        }
        // Online refresh path: fetch, save locally, commit, return the metadata.
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        //出力Jsonデータ生成
        JSONObject jsonKarte = receptInfoModel.getPcs(id);
        // The fetched JSON overwrites the local copy before the commit.
        receptInfoModel.update(jsonKarte);
        // Commits right away, so a later rollback in updateKarteStatus does not undo this refresh.
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        // __metadata is cast to a String and becomes the ETag passed to the status API.
        return (String) jsonKarte.get("__metadata");
    }

    /** DBエラー処理呼び出し
     * 
     * @param e Exception
     */
    private static void rollback(Exception e) {

        // A failed rollback is only logged; the error dialog is shown either way.
        try {
            //DBのロールバック処理
            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        } catch (SQLException se) {
            //エラーログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(),
                    se);
        }

        // Reports the original exception, not the rollback error.
        DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRecept"), e);
    }

    /**
     * 例外処理
     * @param daoEx API例外
     * @throws ApiException API例外
     */
    private static void codeCheck(ApiException daoEx) throws ApiException {

        // HTTP 412 (precondition failed) is absorbed with a lock-conflict message; every other
        // code is rethrown to the caller.
        if (daoEx.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
            DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
        } else {
            // Rethrown errors go to updateKarteStatus's outer catch and end in rollback.
            throw daoEx;
        }
    }

    /**
     * クロス検索文字列listner設定
     */
    public void setCommonSearch() {
        // Starts disabled; the text listener below enables it whenever the field is non-empty.
        mCommonSearchButton.setDisable(true);
        // Keeps the button state and the stored keyword in step with every edit.
        mCommonSearch.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                // An empty field disables the button, which also stops Enter from running a
                // search.
                mCommonSearchButton.setDisable(newVal.isEmpty());
                if (newVal.isEmpty()) {
                    // An empty field stores an empty keyword.
                    KikiApplication.LoginUser.getShiftDisplayBean().setCommonSearchKeyword("");
                } else {
                    // Each edit stores the field's current text as the keyword.
                    KikiApplication.LoginUser.getShiftDisplayBean().setCommonSearchKeyword(newVal);
                }
            };
        });
        // Restores the keyword left by an earlier screen; the text change fires the listener
        // above, enabling the button when the keyword is non-empty.
        mCommonSearch.setText(KikiApplication.LoginUser.getShiftDisplayBean().getCommonSearchKeyword());
        // Captured once here; the discard message and every karte-status check read this value
        // rather than the live display id.
        mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

        // Enter in the field triggers the search button.
        mCommonSearch.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent event) {
                // Only the Enter key is handled.
                if (event.getCode().equals(KeyCode.ENTER)) {
                    // runLater defers focus and fire until after the current key event finishes;
                    // fire does nothing while the button is disabled.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // The button takes focus before it is fired.
                            mCommonSearchButton.requestFocus();
                            mCommonSearchButton.fire();
                        }
                    });
                }
            }
        });
    }

    /**
     * クロス検索イベントハンドラ
     * @param event イベント
     */
    public void onClickCommonSearchButton(ActionEvent event) {
        // An empty keyword returns before the END audit line.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCommonSearchButton));
        // Reads the raw field text; the keyword limit check splits it.
        String searchKeyword = mCommonSearch.getText();
        // Empty text stops here without searching.
        if (searchKeyword.length() == 0) {
            return;
        }

        // 動物飼い主検索キーワードの妥当性チェック
        if (!checkSearchKeyword(searchKeyword)) {
            return;
        }
        // Search mode 2 is stored with the keyword before any dialog, so both remain set even if
        // the user cancels.
        KikiApplication.LoginUser.getShiftDisplayBean().setCommonSearchKeyword(searchKeyword);
        // The search mode is set before the search results view opens.
        KikiApplication.LoginUser.getShiftDisplayBean().setSearchMode(2);
        // Shows the confirmation only when the current display reports modified input.
        if (isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId())) {

            // Dialog stage used for the discard confirmation.
            Stage dialogStage = new Stage();
            //OKボタン押下イベントハンドラ
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The karte-status revert happens before the search results are shown.
                    if ((mDispId == 123 || mDispId == 124 || mDispId == 135
                            || mDispId == 136) && isChangedKarteStatus()) {
                        updateKarteStatus();
                    }
                    dialogStage.close();
                    // The results view reads the keyword and mode stored above.
                    AnimalSearchResultView view = new AnimalSearchResultView();
                    view.showAnimalSearch();
                }

                // Same display-to-controller mapping as the other handlers.
                private boolean isChangedKarteStatus() {
                    if (mDispId == 123 || mDispId == 124) {
                        return MedicalDetailReceiptController.isChangedKarteStatus();
                    } else if (mDispId == 135 || mDispId == 136) {
                        return BillMedicalDetailController.isChangedKarteStatus();
                    }
                    return false;
                }
            };
            // Uses the display-specific discard message.
            confirmDialog("mainStage", dialogStage, getInputDiscardMessage(), action);
        } else {
            // Direct path when nothing is modified.
            AnimalSearchResultView view = new AnimalSearchResultView();
            view.showAnimalSearch();
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCommonSearchButton));
    }

    /**
     * 動物飼い主検索キーワード妥当性チェック
     * @param searchKeyword
     */
    private boolean checkSearchKeyword(String searchKeyword) {
        // 半角空白区切りで分割
        String[] keywordList = splitSearchKeyword(searchKeyword);
        // 検索キーワードの上限件数を超える場合
        if (keywordList.length > 8) {
            // The limit of 8 is both checked and inserted into the message. Example: nine
            // space-separated words are rejected, while eight pass.
            alertDialog("mainStage", String.format(KikiApplication.Message.getMessage("CommonSearch_KeywordCountLimitError"),
                    8));
            // false stops the search in onClickCommonSearchButton.
            return false;
        }
        // true lets the search continue.
        return true;
    }

    /**
     * 検索キーワードを分割する。
     * @param searchKeyword
     * @return
     */
    public static String[] splitSearchKeyword(String searchKeyword) {

        //「　」を「 」に変換する
        String searchKeywordTmp = searchKeyword.replace(KikiApplication.Message.getMessage("Common_BlankEm"),
                KikiApplication.Message.getMessage("Common_BlankSepalator"));

        //連続する空白を1文字に変換する。
        searchKeywordTmp = searchKeywordTmp.replaceAll(KikiApplication.Message.getMessage("Common_BlankSepalator") + "{2,}",
                KikiApplication.Message.getMessage("Common_BlankSepalator"));

        //前後の空白を削除
        searchKeywordTmp = searchKeywordTmp.trim();

        //半角空白で区切る
        String[] searchKeywordList = searchKeywordTmp
                .split(KikiApplication.Message.getMessage("Common_BlankSepalator"));

        //空白の場合、特別処理
        if (searchKeywordTmp.equals("") || searchKeywordList.length == 0) {
            // All-blank input is returned whole as one element, so the caller always gets at least
            // one keyword.
            return new String[] { searchKeyword };
        }

        // Example: two spaces before cat, a full-width space before dog and trailing spaces become
        // cat and dog.
        return searchKeywordList;

    }

    /**
     * 遷移時のキャンセルダイアログのメッセージを取得する
     * @return キャンセルダイアログのメッセージ
     */
    private String getInputDiscardMessage() {
        // Displays 426 and 435 use a different discard message key; every other display gets the
        // common one.
        if (mDispId == 426 || mDispId == 435) {
            // Message for displays 426 and 435.
            return KikiApplication.Message.getMessage("MedicineEfficacyRegist_InputDiscard");
        } else {
            // Common message for all other displays.
            return KikiApplication.Message.getMessage("Common_InputDiscard");
        }
    }

    /**
     * ログアウトボタンを取得する
     * @return ログアウトボタン
     */
    protected EnterKeyEnableButton getLogoutButton() {
        // Exposes the logout button to subclasses.
        return mLogoutButton;
    }
}
