/*
 * Drives the combined animal and keeper search screen, which can run either on the main stage or
 * in a popup stage. initialize fills the controls from the condition beans, restores the last
 * search conditions from the login user's shift display bean when the previous display IDs match,
 * places the initial focus, and then wraps every text field in the animal and keeper panes so
 * Enter runs the search. The search handler validates input, copies the field values into the two
 * condition beans, stores them in the shift display bean and opens the result view. Each of the
 * two CSV export buttons goes through a security password dialog and a confirm dialog, sends a
 * cloud log entry, and then builds its file on a background Task while the top pane is disabled.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperSearchConditionBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.util.AnimalKeeperInfoCooperator;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;

/**
 * 動物・飼い主検索画面制御
 */
public class AnimalKeeperSearchController extends AnimalKeeperSearchDefineController implements Initializable {

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Any exception during setup goes to the outer catch, which shows an error dialog whose OK
        // leaves this screen; the finally writes the end-of-initialize log line on every path,
        // including the early returns.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(location, resources);

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
            //画面初期化
            setInitComboBox();
            setInitCalendar();
            setInitLabel();
            // The controls are first filled from this controller's current condition beans; the
            // restore branch below may swap those beans for the saved ones and fill the controls
            // again.
            setKeeperComponentsValue();
            setAnimalComponentsValue();
            // アニマルダウンロードボタン設定
            setAnimalDownloadButton();
            // EPARKダウンロードボタン設定
            setEparkDownloadButton();

            // 特定の画面から遷移した場合は、保持している検索条件を復元する
            if ((this.getStageName().equals("mainStage")
                    && KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 110)
                || (!this.getStageName().equals("mainStage")
                && KikiApplication.LoginUser.getShiftDisplayBean().getPrevPopupDispId() == 203)
                || (this.getStageName().equals("mainStage")
                && KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 108)
                || (this.getStageName().equals("PopupStage")
                && KikiApplication.LoginUser.getShiftDisplayBean().getPrevPopupDispId() == 417
                && KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 415))
            {
                // Reached only when one stage/display-ID combination above matches: mainStage with
                // previous display ID 110 or 108, any other stage with previous popup ID 203, or
                // PopupStage with previous popup ID 417 while the current ID is 415. In that case
                // the saved condition beans are reused as they are.
                mAnimalSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalSearchConditionBean();
                // カルテNo.の上部パーツ ＞ プレフィックス(体験担当No)を設定
                mAnimalSearchConditionBean.setKarteNoPrefixContractNo(mAnimalSearchConditionBean.getOrgKarteNoPrefixContractNo());
                // The Org* prefix and target contract values are copied into the live fields
                // before setAnimalComponentsValue runs, so the restored combo selections come from
                // them.
                mAnimalSearchConditionBean.setTargetContractNo(mAnimalSearchConditionBean.getOrgTargetContractNo());
                setAnimalComponentsValue();

                mKeeperSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperSearchConditionBean();
                setKeeperComponentsValue();
                
                // The external examination ID is read once and then cleared in the shared bean;
                // onClickAnimalSearchButton writes it back only when it is non-empty, so it lasts
                // only as long as this screen passes it on.
                mExtExaminationId = KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationId();
                KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(StringUtils.EMPTY);
            } else {
                // When no restore applies, the shared condition beans are replaced with empty
                // ones, so nothing that later reads the shift display bean sees an older search;
                // the controls keep the values set above from this controller's own beans.
                KikiApplication.LoginUser.getShiftDisplayBean().setAnimalSearchConditionBean(new AnimalSearchConditionBean());
                KikiApplication.LoginUser.getShiftDisplayBean().setKeeperSearchConditionBean(new KeeperSearchConditionBean());
            }

            if (KikiBaseController.isModifiedView(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId())) {
                // 編集関連の画面からに遷移された場合は戻るボタン disabledになるように制御
                mReturnButton.setDisable(true);
            }

            // カーソル制御処理追加
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            try {
                HospitalBean hospitalBean = hospitalModel.getHospitalData();
                // mDefaultCursor comes from the hospital data and chooses which field receives
                // focus in the runnables below.
                mDefaultCursor = hospitalBean.getSearchDefaultCursor();
            } catch (Exception e) {

                // If the hospital data cannot be read, the alert is shown and initialize returns
                // at once. The finally still logs, but the stage-specific button layout, the radio
                // focus listeners and the Enter-to-search wiring after the try are all skipped.
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetHospitalInfo"), e);
                return;

            }

            // Focus is requested through Platform.runLater, so it runs after initialize has
            // returned. Setting 1 focuses the keeper family name, 2 the animal first name and 3
            // the keeper phone; any other value, 0 included, focuses the first karte number field.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    switch (mDefaultCursor) {
                    case 1:
                        mKeeperFamilyName.requestFocus();
                        break;
                    case 2:
                        mAnimalFirstName.requestFocus();
                        break;
                    case 3:
                        mKeeperPhoneNumber.requestFocus();
                        break;
                    default:
                        mAnimalKarteNoFirst.requestFocus();
                        break;
                    }
                }
            });

            if (this.getStageName().equals("PopupStage")) {
                // This runnable is queued after the first one, so in the popup it runs last and
                // decides the focus. Setting 2 still lands on the animal first name, but settings
                // 1 and 3 end on the first karte number field instead of the keeper fields.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        switch (mDefaultCursor) {
                        case 2:
                            mAnimalFirstName.requestFocus();
                            break;
                        default:
                            mAnimalKarteNoFirst.requestFocus();
                            break;
                        }
                    }
                });

                // The popup shows a close button in place of the return button.
                mCloseButtonAnchor.setVisible(true);
                mReturnButtonAnchor.setVisible(false);
                if (KikiApplication.getCustomerUniformNumber() == 0) {
                    mCustomerUniformNumberBox.setVisible(false);
                }
            } else {
                // On any stage other than PopupStage, the animal search pane is enabled and the
                // return button is shown while the close button is hidden.
                mAnimalSearchPane.setDisable(false);
                mCloseButtonAnchor.setVisible(false);
                mReturnButtonAnchor.setVisible(true);
            }

            // コンボボックス設定
            setComboBoxFocusTraversable();
            if (this.getStageName().equals("PopupStage")) {
                // Header buttons are adjusted only when the screen runs in the popup stage.
                mHeaderController.setVisibleButtons();
            }

            // This check covers both stages: whenever the application reports a customer uniform
            // number of 0, the box is hidden.
            if (KikiApplication.getCustomerUniformNumber() == 0) {
                mCustomerUniformNumberBox.setVisible(false);
            }
            // フォーカスをセットするコンポーネントの処理
            setFocusComponent();

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            // Returning here also skips setInitTextField below, so text fields on a screen that
            // failed to build never trigger searches.
            showErrorDialog("Error_FailDispScreen", e);
            return;
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

        // コントロールの設定には以下の条件で固定の値が必要となるため this.initialize の実行後に呼び出す
        // 1." コントロール名.getChildrenUnmodifiable()"で取得したパーツのonActionイベントの取得
        // 2. "コントロール名.getChildrenUnmodifiable()"で取得したパーツに対して、処理を実行する
        setInitTextField();

    }

    /**
     * エラーダイアログを表示する
     *
     * @param messageId メッセージID
     * @param exception 例外
     */
    private void showErrorDialog(String messageId, final Exception exception) {

        // The dialog is built inside Platform.runLater, so it appears after the caller, usually
        // initialize, has finished. dialogStage is final so the OK handler can close it.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                final Stage dialogStage = new Stage();

                EventHandler<ActionEvent> action = null;
                action = new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // ダイアログを閉じる
                        dialogStage.close();
                        // After the dialog closes, a mainStage screen is replaced by the main
                        // menu, and any other stage is closed through closeDisplay with its own
                        // name. Either way, the screen that failed does not stay open.
                        if (getStageName().equals("mainStage")) {
                            // メインメニュー画面表示
                            MainMenuView view = new MainMenuView();
                            view.showMainMenu();
                        } else {
                            // POPUP_STAGEのとき
                            closeDisplay(getStageName());
                        }
                    }
                };
                // messageId is a message key that is resolved here; the exception and the OK
                // action are handed to the dialog together.
                DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action, exception);

            }
        });

    }

    /**
     * テキストフィールドのonActionイベントの取得と設定
     */
    private void setInitTextField() {
        // 動物情報パネルの設定
        setOnActionChildren(mAnimalSearchPane);

        // 飼い主情報パネルの設定
        setOnActionChildren(mKeeperSearchPane);
    }

    /**
     *
     * EventHandler<ActionEvent>独自クラス
     */
    private class OnSearchHandler implements EventHandler<ActionEvent> {

        /**
         * This is the onAction the field had before it was wrapped. It is null when the field had
         * none, and then only the search runs.
         */
        private EventHandler<ActionEvent> mEvent;

        /**
         * コンストラクタ<br>
         *
         * @param event 既存EventHandler<ActionEvent>
         */
        public OnSearchHandler(EventHandler<ActionEvent> event) {
            this.mEvent = event;
        }

        /**
         * { @inheritDoc }
         */
        @Override
        public void handle(ActionEvent event) {

            // The original handler runs first, so any existing per-field behaviour still happens
            // before the search starts.
            if (mEvent != null) {
                mEvent.handle(event);
            }

            // 検索ボタンを押下する
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // Focusing and then firing the search button makes Enter in any wrapped field
                    // act like a click on search. The step is queued with runLater so it runs
                    // after the current key event has finished.
                    mSearchButton.requestFocus();
                    mSearchButton.fire();

                }
            });

        }
    }

    /**
     * パーツのActionイベントを設定する。<br> 引数のパーツが持つすべてのテキストフィールドに対して、検索処理を設定する。 子のパーツを持つ場合は再帰呼び出しする
     *
     *
     * @param node setOnAction設定
     */
    private void setOnActionChildren(Parent node) {
        // getChildrenUnmodifiable returns only the direct children, so the walk recurses through
        // nested containers to reach each TextField inside the pane.
        for (Node children : node.getChildrenUnmodifiable()) {
            // TextField is tested before Parent because a TextField is itself a Parent; otherwise
            // the last branch would descend into it instead of wrapping it.
            if (children instanceof TextField) {
                TextField _control = (TextField) children;
                EventHandler<ActionEvent> tmpEvent = _control.getOnAction();

                // The current onAction is wrapped rather than replaced. Walking the same pane
                // twice would wrap a field twice and fire the search twice per Enter, so
                // setInitTextField must run only once.
                _control.setOnAction(new OnSearchHandler(tmpEvent));

            } else if (children instanceof ScrollPane) {
                // A ScrollPane is a Control whose children list holds skin nodes, not its content
                // directly, so the content is walked through getContent. The content must be a
                // Parent, or this cast fails.
                ScrollPane _control = (ScrollPane) children;
                setOnActionChildren((Parent) _control.getContent());
            } else if (children instanceof Parent) {
                // 子のパーツがある要素の処理を行う
                setOnActionChildren((Parent) children);
            }
        }
    }

    /**
     * コンボボックス初期設定
     */
    private void setComboBoxFocusTraversable() {
        // 動物情報-担当医コンボボックス
        mAnimalDoctor.setFocusTraversable(false);

        // 動物情報-毛色コンボボックス
        mAnimalFurColor.setFocusTraversable(false);

        // 動物情報-カルテ停止理由
        mAnimalKarteStopReason.setFocusTraversable(false);

        // 動物情報-管理動物種コンボボックス
        mAnimalSpecies.setFocusTraversable(false);

        // 動物情報-動物種大分類コンボボックス
        mAnimalType.setFocusTraversable(false);

        // 動物情報-品種コンボボックス
        mAnimalVariety.setFocusTraversable(false);

        // 飼い主情報-飼い主区分コンボボックス
        mKeeperType.setFocusTraversable(false);

        // 動物情報-性別コンボボックス
        mAnimalSex.setFocusTraversable(false);

        // 飼い主情報-職業コンボボックス
        mKeeperJob.setFocusTraversable(false);
        // 飼い主情報-理由マスタコンボボックス
        mKeeperVisitReason.setFocusTraversable(false);
        // 動物情報-サイズマスタコンボボックス
        mAnimalSize.setFocusTraversable(false);
        // 動物情報-性格マスタコンボボックス
        mAnimalCharacter.setFocusTraversable(false);
        // 動物情報-入手経路マスタコンボボックス
        mAnimalObtainRute.setFocusTraversable(false);
        // 動物情報-生活環境マスタコンボボックス
        mAnimalLifeEnvironment.setFocusTraversable(false);
        // 動物情報-飼料マスタコンボボックス
        mAnimalDailyMeal.setFocusTraversable(false);
    }

    /**
     * 管理動物種選択イベント
     *
     * @param event 種別IDコンボボックスイベント
     */
    public void onChangeSpeciesComboBox(ActionEvent event) {
        //種別ID設定
        setSpecies();
    }

    /**
     * カルテ停止チェック押下イベント
     *
     * @param event アクション
     */
    public void onClickKarteStopCheck(ActionEvent event) {

        mAnimalKarteStop.setSelected(mAnimalKarteStop.isSelected());
        // All stop-related controls follow the checkbox: the reason combo, both stop date fields
        // and both calendar buttons are enabled only while it is selected.
        mAnimalKarteStopReason.setDisable(!mAnimalKarteStop.isSelected());
        mAnimalStopDateStart.setDisable(!mAnimalKarteStop.isSelected());
        mAnimalStopDateStartCalendarButton.setDisable(!mAnimalKarteStop.isSelected());
        mAnimalStopDateEnd.setDisable(!mAnimalKarteStop.isSelected());
        mAnimalStopDateEndCalendarButton.setDisable(!mAnimalKarteStop.isSelected());
        // チェックを外した場合は停止理由を初期化する
        if (!mAnimalKarteStop.isSelected()) {
            // Unticking resets the reason to the first entry, so a reason chosen earlier does not
            // stay selected while the stop filter is off.
            mAnimalKarteStopReason.getSelectionModel().select(0);
        }
    }

    /**
     * ダウンロード時のタスク
     */
    class AnimalDownloadTask extends Task<Boolean> {
        // タスク内で使うためのインスタンス
        KeeperModel mKeeperModel = new KeeperModel();
        /**
         * The models and the cooperator are created when animalDownload constructs the task on the
         * FX thread. They are then used from the background thread in call and from the FX thread
         * in succeeded.
         */
        AnimalModel mAnimalModel = new AnimalModel();
        AnimalKeeperInfoCooperator mCooperator = new AnimalKeeperInfoCooperator();

        /**
         * {@inheritDoc}
         */
        @Override
        protected Boolean call() throws Exception {

            // 飼い主情報取得
            mCooperator.setKeeperList(mKeeperModel.getKeeperListAll());

            // 動物情報取得
            mCooperator.setAnimalList(mAnimalModel.getAnimalListAll());

            // CSVファイル作成
            mCooperator.createCsv();
            // Keepers are loaded before animals, and both lists reach the cooperator before
            // createCsv runs. Any exception here ends the task in failed() rather than
            // succeeded().
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void succeeded() {
            // JavaFX calls succeeded on the FX thread, so cooperate may touch the UI. The finally
            // removes the progress icon and re-enables the top pane whether or not cooperate
            // throws.
            try {
                // after実行
                mCooperator.cooperate();

            } catch (KikiException e) {
                // A KikiException from cooperate is logged and alerted. The return skips the END
                // audit line, so END for the download button is logged only after a fully finished
                // download.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(ERROR_FAIL_RUNAFTER_EXEC), "", e);
                alertDialog(getStageName(), KikiApplication.Message.getMessage(ERROR_FAIL_RUNAFTER_EXEC_MESSAGE));
                return;
            } finally {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
            }
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalDownloadButton));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void failed() {
            // failed also runs on the FX thread. It first undoes the disable and the progress icon
            // that animalDownload set up.
            removeProgress(mTopPane);
            mTopPane.setDisable(false);
            String message = getException().getMessage();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    "Error_FailCSVOutput"), message, getException());

            String messageKey = ERROR_FAIL_KEEPER_CSV_OUTPUT;
            // The exception message chooses the alert. A message of exactly "animal.csv" selects
            // the animal CSV error; any other message, including null, falls back to the keeper
            // CSV error.
            if ("animal.csv".equals(message)) {
                messageKey = ERROR_FAIL_ANIMAL_CSV_OUTPUT;
            }

            alertDialog(getStageName(), KikiApplication
                    .Message.getMessage(messageKey));
        }
    }

    /**
     * アニレセクラウドにログを送信する
     * @throws Exception 例外
     */
    private void sendIxverelCloudLogWhenAnimalDownload() throws Exception {

        SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(
                KikiApplication.Message.getMessage("IxverelCloudLog_AnimalDownload"));

        try {
            // A failed call is logged and alerted here and then rethrown. The rethrow is what lets
            // animalDownloadCallback's confirm action stop before any CSV task starts.
            apiHandler.callApi();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
            .error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLogWhenAnimalDownload"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailAllAnimalCSVOutput"));
            throw e;
        }
    }

    /**
     * ダウンロード開始
     */
    private void animalDownload() {
        // Disable 処理 追加
        mTopPane.setDisable(true);
        // プログレスアイコン追加
        showProgress(mTopPane);
        // CSV作成タスク
        Task<Boolean> task = new AnimalDownloadTask();
        // スレッド実行
        new Thread(task).start();
    }

    /**
     * 動物一括ダウンロードボタン押下イベント
     *
     * @param event アクション
     */
    public void onClickAnimalDownloadButton(ActionEvent event) {

        // The END line below is written as soon as the password dialog call returns, not when the
        // download finishes; the task writes its own END for this button after cooperate succeeds.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalDownloadButton));
        try {
            // The AnimalDownloadCallback passed here calls animalDownloadCallback, which opens the
            // confirm dialog before anything is downloaded.
            SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), new AnimalDownloadCallback(), 7);
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalDownloadButton));
    }

    /**
     * クリアボタン押下イベント
     *
     * @param event アクション
     */
    public void onClickClearButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mConditionClearButton));
        //各入力値を初期値に戻す
        setInitAnimalCondition();
        // Clearing swaps in new, empty condition beans and refills the controls from them. The
        // copies in the shift display bean stay as they were until the next search stores new
        // ones.
        setInitKeeperCondition();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mConditionClearButton));

    }

    /**
     * 検索ボタン押下イベント(動物検索)
     *
     * @param event アクション
     */
    public void onClickAnimalSearchButton(ActionEvent event) {
        // ログ出力
        String msg = mAnimalSearch.getText();
        // The text of mAnimalSearch is put in both the START and the END audit lines of this
        // search.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton) + "(" + msg + ")");
        // The error list is reset before validate because validate only appends to it; without
        // this step, errors from an earlier click would be shown again.
        setErrorMsg(new ArrayList<String>());
        // 入力チェック
        validate();

        ArrayList<String> errMsgList = getErrorMsg();
        if (errMsgList.size() > 0) {
            // All messages go into one alert, joined with a newline and a bullet, so two messages
            // A and B show as ●A and ●B on two lines. The method then returns, so no beans are
            // stored and no view opens.
            alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", errMsgList));
            return;
        }

        //各検索パラメーター設定
        setAnimalSearchConditionBean();
        // The bean setters copy the screen values into the two condition beans. The beans are then
        // stored in the shift display bean, where the result view and a later restore in
        // initialize can read them.
        setKeeperSearchConditionBean();

        // 動物、飼い主検索条件設定
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setAnimalSearchConditionBean(mAnimalSearchConditionBean);
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setKeeperSearchConditionBean(mKeeperSearchConditionBean);

        // 指定があれば引き継ぐ
        if (StringUtils.isNotEmpty(mExtExaminationId)) {
            // Puts back the ID that initialize cleared, so it follows this search to the result
            // view.
            KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(mExtExaminationId);
        }

        // 検索モード：動物検索
        KikiApplication.LoginUser.getShiftDisplayBean().setSearchMode(1);

        // The result view is opened with showAnimalSearch when the current display ID is 109; any
        // other ID uses showAnimalSearchSub, which receives the parent controller.
        AnimalSearchResultView view = new AnimalSearchResultView();
        if (KikiApplication.LoginUser.getShiftDisplayBean()
                .getCurrentDispId() == 109) {

            view.showAnimalSearch();
        } else {
            view.showAnimalSearchSub(getParentController());
        }

        //ログ出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton) + "(" + msg + ")");
    }

    /**
     * 入力チェック
     *
     */
    private void validate() {

        // 生年月日
        validate(mAnimalBirthDateStart);
        // Each date field is checked on its own by the inherited single-field validate, which
        // records any error. Start and end are not compared with each other here.
        validate(mAnimalBirthDateEnd);

        // 繁殖コントロール日
        validate(mAnimalBirthControlStart);
        validate(mAnimalBirthControlEnd);

        // マイクロチップ登録日
        validate(mAnimalMicrochipDateStart);
        validate(mAnimalMicrochipDateEnd);

        // 保険状態チェックボックス
        if (!mAnimalStatus1.isSelected() && !mAnimalStatus2.isSelected() && !mAnimalStatus3.isSelected()
                && !mAnimalStatus4.isSelected()) {
            // At least one of the four insurance status boxes must be ticked; a search with none
            // ticked is rejected.
            addErrValidateMsg("AnimalKeeperSearch_NoInsuranceSelection");
        }

        // 初回来院日
        validate(mAnimalFirstVisitedDateStart);
        validate(mAnimalFirstVisitedDateEnd);

        // 最終来院日
        validate(mAnimalLatestVisitedDateStart);
        validate(mAnimalLatestVisitedDateEnd);

        // 次回来院予定
        validate(mAnimalNextVisitedDateStart);
        validate(mAnimalNextVisitedDateEnd);

        // 死亡年月日
        validate(mAnimalDemiseDateStart);
        validate(mAnimalDemiseDateEnd);

        // カルテ停止日
        validate(mAnimalStopDateStart);
        validate(mAnimalStopDateEnd);

        // 電話番号
        if (mKeeperPhoneNumber.getText().length() > 0) {
            // Phone and mobile numbers are checked against their own named patterns only when not
            // empty; an empty field sets no condition and passes.
            if (!mValidator.validate(mKeeperPhoneNumber.getText(), "Keeper_Phone_Number_Reg")) {
                addErrValidateMsg("AnimalKeeperSearch_KeeperPhoneNumberInvalidCharacter");
            }
        }
        // 携帯電話番号
        if (mKeeperMobileNumber.getText().length() > 0) {
            if (!mValidator.validate(mKeeperMobileNumber.getText(), "Keeper_Mobile_Number_Reg")) {
                addErrValidateMsg("AnimalKeeperSearch_KeeperMobileNumberInvalidCharacter");
            }
        }
    }

    /**
     * 閉じるボタン押下イベント
     *
     * @param event アクション
     */
    public void onClickCloseButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));
        // This always closes the stage named PopupStage. initialize shows the close button only
        // when the screen runs in that stage.
        closeDisplay("PopupStage");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
    }

    /**
     * 戻るボタン押下イベント
     *
     * @param event アクション
     */
    public void onClickReturnButton(ActionEvent event) {
        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        backPreDisp();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * 遷移前画面へ遷移する
     */
    private void backPreDisp() {
        // Shows the screen named by the history previous ID. When initialize disabled the return
        // button, this path cannot be reached from that button.
        KikiBaseController.showView(
                KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());
    }

    /**
     * 動物情報初期化
     */
    private void setInitAnimalCondition() {
        // A new bean holds the default values, which setAnimalComponentsValue then writes into the
        // animal controls.
        mAnimalSearchConditionBean = new AnimalSearchConditionBean();
        // 各edit初期化
        setAnimalComponentsValue();
    }

    /**
     * 飼い主情報初期化
     */
    private void setInitKeeperCondition() {
        // The keeper side is reset the same way, using a new KeeperSearchConditionBean.
        mKeeperSearchConditionBean = new KeeperSearchConditionBean();
        // 各edit初期化
        setKeeperComponentsValue();
    }

    /**
     * 動物一括ダウンロードボタン表示設定
     */
    private void setAnimalDownloadButton() {

        // ログインユーザの権限取得
        if (KikiApplication.LoginUser.getRole() != 11990001) {
            // 対象の権限でない場合ボタン無効化
            mAnimalDownloadButton.setDisable(true);
            // A role other than 11990001 disables the button and stops here. The group and offline
            // checks below apply only to that role, and if all checks pass the button keeps its
            // current state.
            return;
        }

        // グループNoが1の場合は不可
        if (KikiApplication.getGroupNo() == 1) {
            // Group number 1 disables the button even for the permitted role.
            mAnimalDownloadButton.setDisable(true);
            return;
        }

        // オフラインモードの場合
        if (KikiApplication.isOfflineMode() == true) {
            // 無効化
            mAnimalDownloadButton.setDisable(true);
            // Offline mode is the last check and also disables the button.
            return;
        }
    }

    /**
     * EPARKダウンロードボタン表示設定
     */
    private void setEparkDownloadButton() {

        // Mac版を起動する場合は表示しない
        // epark_cooperate_clientが1以外の場合は表示しない
        // ログインユーザの権限取得
        if (CommonUtil.isMac() || !("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client")))
                || KikiApplication.LoginUser.getRole() != 11990001) {

            // 条件を満たさない場合ボタン非表示
            mEparkDownloadButton.setVisible(false);
            // The button is hidden outright on Mac, when the config value is not exactly "1" (a
            // null value also fails the equals), or when the role differs from 11990001.
            return;
        }

        // グループNoが1の場合は不可
        if (KikiApplication.getGroupNo() == 1) {
            // Group number 1 also hides the button.
            mEparkDownloadButton.setVisible(false);
            return;
        }

        // オフラインモードの場合
        if (KikiApplication.isOfflineMode() == true) {
            // 無効化
            mEparkDownloadButton.setDisable(true);
            // Offline mode differs from the checks above: the button stays visible but is
            // disabled.
            return;
        }
    }

    /**
     * カレンダーを表示する処理
     *
     * @param comp カレンダー
     * @param selectedDate 選択日
     */
    private void showCalendar(PopUpCalendar comp, String selectedDate) {
        // カレンダー選択画面表示
        comp.showPopupText(selectedDate);
    }

    /**
     * 生年月日(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickBirthDateStartCalendarButton(MouseEvent event) {
        // カレンダー選択画面表示
        setStartCalendarRange(mAnimalBirthDateStartCalendar, mAnimalBirthDateStart, mAnimalBirthDateEndCalendar,
                mAnimalBirthDateEnd);
        // setStartCalendarRange receives both calendars and both fields of the pair before the
        // popup opens, so the current values of both fields are applied each time. The start
        // field's text is passed as the preselected date.
        showCalendar(mAnimalBirthDateStartCalendar, mAnimalBirthDateStart.getText());
    }

    /**
     * 生年月日(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickBirthDateEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalBirthDateStartCalendar, mAnimalBirthDateStart, mAnimalBirthDateEndCalendar,
                mAnimalBirthDateEnd);
        // The end handlers mirror the start ones, calling setEndCalendarRange and passing the end
        // field's text as the preselected date.
        showCalendar(mAnimalBirthDateEndCalendar, mAnimalBirthDateEnd.getText());
    }

    /**
     * 繁殖コントロール期間(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickBirthControlStartCalendarButton(MouseEvent event) {
        // カレンダー選択画面表示
        setStartCalendarRange(mAnimalBirthControlStartCalendar, mAnimalBirthControlStart, mAnimalBirthControlEndCalendar,
                mAnimalBirthControlEnd);
        // Same start/end pattern as the birth date pair, applied to the birth control fields.
        showCalendar(mAnimalBirthControlStartCalendar, mAnimalBirthControlStart.getText());
    }

    /**
     * 繁殖コントロール期間(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickBirthControlEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalBirthControlStartCalendar, mAnimalBirthControlStart, mAnimalBirthControlEndCalendar,
                mAnimalBirthControlEnd);
        showCalendar(mAnimalBirthControlEndCalendar, mAnimalBirthControlEnd.getText());
    }

    /**
     * マイクロチップ登録日(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickMicrochipDateStartCalendarButton(MouseEvent event) {
        // カレンダー選択画面表示
        setStartCalendarRange(mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart, mAnimalMicrochipDateEndCalendar,
                mAnimalMicrochipDateEnd);
        showCalendar(mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart.getText());
    }

    /**
     * マイクロチップ登録日(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickMicrochipDateEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalMicrochipDateStartCalendar, mAnimalMicrochipDateStart, mAnimalMicrochipDateEndCalendar,
                mAnimalMicrochipDateEnd);
        showCalendar(mAnimalMicrochipDateEndCalendar, mAnimalMicrochipDateEnd.getText());
    }

    /**
     * 保険状態1チェックボックス押下イベント処理
     *
     * @param event アクション
     */
    @FXML
    private void onClickStatus1CheckBox(ActionEvent event) {
    }

    /**
     * 保険状態2チェックボックス押下イベント処理
     *
     * @param event アクション
     */
    @FXML
    private void onClickStatus2CheckBox(ActionEvent event) {
        // Ticking or unticking status 2, 3 or 4 re-evaluates whether the policy number input is
        // enabled.
        setAnimalPolicyNumberDisable();
    }

    /**
     * 保険状態3チェックボックス押下イベント処理
     *
     * @param event アクション
     */
    @FXML
    private void onClickStatus3CheckBox(ActionEvent event) {
        setAnimalPolicyNumberDisable();
    }

    /**
     * 保険状態4チェックボックス押下イベント処理
     *
     * @param event アクション
     */
    @FXML
    private void onClickStatus4CheckBox(ActionEvent event) {
        setAnimalPolicyNumberDisable();
    }

    /**
     * 初回来院日(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickFirstVisitedStartCalendarButton(MouseEvent event) {
        setStartCalendarRange(mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart, mAnimalFirstVisitedDateEndCalendar,
                mAnimalFirstVisitedDateEnd);
        // Each remaining date pair follows the same pattern: range setup from both fields first,
        // then the popup opens with the clicked field's text.
        showCalendar(mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart.getText());
    }

    /**
     * 初回来院日(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickFirstVisitedEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalFirstVisitedDateStartCalendar, mAnimalFirstVisitedDateStart, mAnimalFirstVisitedDateEndCalendar,
                mAnimalFirstVisitedDateEnd);
        showCalendar(mAnimalFirstVisitedDateEndCalendar, mAnimalFirstVisitedDateEnd.getText());
    }

    /**
     * 最終来院日(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickLatestVisitedStartCalendarButton(MouseEvent event) {
        setStartCalendarRange(mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart, mAnimalLatestVisitedDateEndCalendar,
                mAnimalLatestVisitedDateEnd);
        showCalendar(mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart.getText());
    }

    /**
     * 最終来院日(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickLatestVisitedEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalLatestVisitedDateStartCalendar, mAnimalLatestVisitedDateStart, mAnimalLatestVisitedDateEndCalendar,
                mAnimalLatestVisitedDateEnd);
        showCalendar(mAnimalLatestVisitedDateEndCalendar, mAnimalLatestVisitedDateEnd.getText());
    }

    /**
     * 次回来院予定(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickNextVisitedStartCalendarButton(MouseEvent event) {
        setStartCalendarRange(mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart, mAnimalNextVisitedDateEndCalendar,
                mAnimalNextVisitedDateEnd);
        showCalendar(mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart.getText());
    }

    /**
     * 次回来院予定(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickNextVisitedEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalNextVisitedDateStartCalendar, mAnimalNextVisitedDateStart, mAnimalNextVisitedDateEndCalendar,
                mAnimalNextVisitedDateEnd);
        showCalendar(mAnimalNextVisitedDateEndCalendar, mAnimalNextVisitedDateEnd.getText());
    }

    /**
     * 死亡年月日(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickDemiseDateStartCalendarButton(MouseEvent event) {
        setStartCalendarRange(mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart, mAnimalDemiseDateEndCalendar,
                mAnimalDemiseDateEnd);
        showCalendar(mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart.getText());
    }

    /**
     * 死亡年月日(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickDemiseDateEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalDemiseDateStartCalendar, mAnimalDemiseDateStart, mAnimalDemiseDateEndCalendar,
                mAnimalDemiseDateEnd);
        showCalendar(mAnimalDemiseDateEndCalendar, mAnimalDemiseDateEnd.getText());
    }

    /**
     * カルテ停止日(開始)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickStopDateStartCalendarButton(MouseEvent event) {
        setStartCalendarRange(mAnimalStopDateStartCalendar, mAnimalStopDateStart, mAnimalStopDateEndCalendar,
                mAnimalStopDateEnd);
        // These calendar buttons are enabled only while the karte stop box is ticked (see
        // onClickKarteStopCheck), so these handlers can be reached only in that state.
        showCalendar(mAnimalStopDateStartCalendar, mAnimalStopDateStart.getText());
    }

    /**
     * カルテ停止日(終了)カレンダーボタン押下イベント
     *
     * @param event アクション
     */
    @FXML
    private void onClickStopDateEndCalendarButton(MouseEvent event) {
        setEndCalendarRange(mAnimalStopDateStartCalendar, mAnimalStopDateStart, mAnimalStopDateEndCalendar,
                mAnimalStopDateEnd);
        showCalendar(mAnimalStopDateEndCalendar, mAnimalStopDateEnd.getText());
    }

    /**
     * 自分のカルテを選択したときの処理
     * @param event アクション
     */
    public void onClickMyHospital(ActionEvent event) {
        // カルテNo.の上部パーツ ＞ プレフィックス(体験担当No)を初期化
        mAnimalKarteNoPrefix.getSelectionModel().select(0);
        // Choosing own karte resets the prefix and target contract combos to their first entries
        // and locks them, so no group-specific selection stays in effect.
        mAnimalKarteNoPrefix.setDisable(true);

        mAnimalTargetContractNo.getSelectionModel().select(0);
        mAnimalTargetContractNo.setDisable(true);
    }

    /**
     * グループカルテを選択したときの処理
     * @param event アクション
     */
    public void onClickGroupHospital(ActionEvent event) {
        // Choosing group karte only unlocks the two combos and keeps their current selections.
        mAnimalKarteNoPrefix.setDisable(false);
        mAnimalTargetContractNo.setDisable(false);
    }

    /**
     * 特定の対象に対してフォーカスがあたった場合に処理を行うための共通処理
     */
    private void setFocusComponent() {

        // 自分のカルテ
        mMyHospital.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // When the radio button gains focus, for example by Tab, fire() selects it and the
                // same locking as a click is applied. The null event is fine because
                // onClickMyHospital does not read it, and losing focus does nothing.
                if (newValue) {
                    mMyHospital.fire();
                    onClickMyHospital(null);
                }
            }
        });

        // グループカルテ
        mGroupHospital.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    // Gaining focus on the group radio button likewise selects it and unlocks the
                    // two combos.
                    mGroupHospital.fire();
                    onClickGroupHospital(null);
                }
            }
        });
    }

    /**
     * EPARKダウンロードボタン押下イベント
     *
     * @param event アクション
     */
    public void onClickmEparkDownloadButton(ActionEvent event) {
        // This handler writes no END line; the END for this button is written by the download
        // task's succeeded().
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEparkDownloadButton));

        // パスワードを認証後にEPARKダウンロード処理をおこなう
        try {
            // EparkDownloadCallback leads to eparkDownloadCallback, which shows the confirm dialog
            // before any CSV work begins.
            SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), new EparkDownloadCallback(), 7);
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
        }

    }

    /**
    *  パスワード認証後にダウンロードを行う
    */
    public void eparkDownloadCallback() {

        // 確認ダイアログを表示する
        final Stage dialogStage = new Stage();

        // ダウンロードボタン押下時のイベント
        EventHandler<ActionEvent> downloadAction = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // The event source is cast to Button so its label can be logged, so this action
                // must only be attached to a button.
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalKeeperSearch_ConfirmEparkDownload"), ((Button) event.getSource()).getText()));

                try {
                    // ダイアログを閉じる
                    dialogStage.close();

                    // The confirm dialog is already closed by this point. A failed cloud log send
                    // was alerted inside the send method, so returning here only cancels the
                    // download, and the finally still writes END.
                    try {
                        // アニレセクラウドにログを送信する
                        sendIxverelCloudLogWhenEparkDownload();
                    } catch (Exception e) {
                        // エラー時は、ダウンロードを中断する
                        return;
                    }
                    // ダウンロード開始
                    eparkDownload();
                } finally {
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalKeeperSearch_ConfirmEparkDownload"), ((Button) event.getSource()).getText()));
                }
            }
        };

        // ダイアログ表示
        confirmDialog(getStageName(), dialogStage,
                KikiApplication.Message.getMessage("AnimalKeeperSearch_ConfirmEparkDownload"),
                downloadAction, null);

    }



    /**
     * アニレセクラウドにログを送信する
     * @throws Exception 例外
     */
    private void sendIxverelCloudLogWhenEparkDownload() throws Exception {

        SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(
                KikiApplication.Message.getMessage("IxverelCloudLog_EparkDownload"));

        try {
            // Same pattern as the animal send, with its own log key and the all-output error
            // message. The rethrow is what lets the confirm action cancel the download.
            apiHandler.callApi();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
            .error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLogWhenEparkDownload"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Epark_Csv_Error_OutputAll"));
            throw e;
        }
    }

    /**
     * ダウンロード開始
     */
    private void eparkDownload() {

        // Disable 処理 追加
        mTopPane.setDisable(true);
        // プログレスアイコン追加
        showProgress(mTopPane);
        // The anonymous task loads data and writes the CSV on the background thread. Its succeeded
        // and failed callbacks run on the FX thread, where they restore the top pane.
        Task<Boolean> task = new Task<Boolean>() {

            // タスク内で使うためのインスタンス
            KeeperModel mKeeperModel = new KeeperModel();
            AnimalModel mAnimalModel = new AnimalModel();
            EparkUtil mEpark = new EparkUtil();

            @Override
            protected Boolean call() throws Exception {
                // CSVファイル作成
                if (!CommonUtil.strIsEmpty(ConfigurationAccess.getConfig("epark_headline_folder")) && "1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))) {
                    // The CSV is written only when the headline folder setting is non-empty and
                    // cooperate_client is exactly "1". Otherwise call returns true without writing
                    // anything, and succeeded runs with no message to the user.
                    mEpark.createCsv(mKeeperModel.getKeeperListAll(), mAnimalModel.getAnimalListAll());
                }
                return true;
            }

            @Override
            protected void succeeded() {
                // Undoes the disable and the progress icon set by eparkDownload, then writes this
                // button's END audit line.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEparkDownloadButton));
            }

            @Override
            protected void failed() {
                // On any exception from call, the pane is restored, the cause is logged, and one
                // all-output error alert is shown.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                                                        "Error_FailCSVOutput"), getException().getMessage(), getException());

                alertDialog(getStageName(), KikiApplication
                        .Message.getMessage("Epark_Csv_Error_OutputAll"));

            }
        };

        // スレッド実行
        new Thread(task).start();
    }


    /**
     * パスワードを認証後に、動物一括ダウンロード処理をおこなう
     */
    public void animalDownloadCallback() {
        // 確認ダイアログを表示する
        final Stage dialogStage = new Stage();

        // ダウンロードボタン押下時のイベント
        EventHandler<ActionEvent> downloadAction = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // Mirrors the confirm action in eparkDownloadCallback, but logs
                // DOWNLOAD_DIALOG_MESSAGE as the title and starts animalDownload as the final
                // step.
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage(DOWNLOAD_DIALOG_MESSAGE), ((Button) event.getSource()).getText()));

                try {
                    // ダイアログを閉じる
                    dialogStage.close();

                    // A failed cloud log send was already alerted by
                    // sendIxverelCloudLogWhenAnimalDownload, so returning here only skips the CSV
                    // task.
                    try {
                        // アニレセクラウドにログを送信する
                        sendIxverelCloudLogWhenAnimalDownload();
                    } catch (Exception e) {
                        // エラー時は、ダウンロードを中断する
                        return;
                    }
                    // ダウンロード開始
                    animalDownload();
                } finally {
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage(DOWNLOAD_DIALOG_MESSAGE), ((Button) event.getSource()).getText()));
                }
            }
        };

        // ダイアログ表示
        confirmDialog(getStageName(), dialogStage,
                KikiApplication.Message.getMessage(DOWNLOAD_DIALOG_MESSAGE),
                downloadAction, null);

    }

    /**
     * パスワード認証後の処理をおこなうためのcallback
     */
    private class AnimalDownloadCallback implements AfterAuthCallback {
        /**
         * An inner class, so callbackMethod can reach the enclosing controller's
         * animalDownloadCallback.
         */
        @Override
        public void callbackMethod() {
            // パスワード認証が成功した場合、もともとの処理をおこなう
            animalDownloadCallback();
        }
    }

    /**
     * パスワード認証後の処理をおこなうためのcallback
     */
    private class EparkDownloadCallback implements AfterAuthCallback {
        /**
         * Also an inner class, so callbackMethod can call eparkDownloadCallback on this
         * controller.
         */
        @Override
        public void callbackMethod() {
            // パスワード認証が成功した場合、もともとの処理をおこなう
            eparkDownloadCallback();
        }
    }
}
