/*
 * Drives a confirmation screen that previews a push notification and then either sends it as a new
 * notification or saves edits to an existing one. initialize reads the handed-over animal list,
 * edit spec and notification ID from the login user's shift display bean. It decides whether the
 * text is single or per-animal by scanning for insert tags, and renders the title, body and HTML
 * with those tags filled in from the animal at mCurrentPageNo; the navigation pane pages through
 * the animals. The action button confirms, then runs SendTask or SaveTask on a background thread.
 * Those tasks chain local-DB and PCS writes, batch destination records, WebDAV uploads and
 * hospital API calls, sharing mSendFailNotificationDestinationList and
 * mErrorLogMessageTransmission across the steps.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.PushNotificationBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationDestinationBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.PushNotificationDestinationModel;
import com.belnonex.jp.kiki.model.PushNotificationModel;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneController;
import com.belnonex.jp.kiki.util.navigation.NavigationPanePushNotificationConfirm;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.PushNotificationRegistView;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.api.HospitalApi;
import io.swagger.client.model.Body;
import io.swagger.client.model.Body1;
import io.swagger.client.model.Body3;
import io.swagger.client.model.InlineResponse200;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * プッシュ通知内容確認画面のコントローラークラス。
 */
public class PushNotificationConfirmController extends KikiBaseController implements Initializable {

    /** 最上位Pane */
    @FXML
    private AnchorPane mTopPane;

    /** スクロールPane */
    @FXML
    private ScrollPane mScrollPane;

    /** ヒット件数 */
    @FXML
    private Label mHitsNumber;

    /** 件名 */
    @FXML
    private Label mTitleText;

    /** メッセージ本文 */
    @FXML
    private TextArea mBodyText;

    /** お知らせ内容 */
    @FXML
    private WebView mContentsWebView;

    /** 戻るボタン */
    @FXML
    private EnterKeyEnableButton mReturnButton;

    /** 送信ボタンPane */
    @FXML
    private AnchorPane mTransmissionButtonPane;

    /** 送信ボタン */
    @FXML
    private EnterKeyEnableButton mTransmissionButton;

    /** ナビゲーションボタン */
    @FXML
    private NavigationPaneController mNavigationPaneController;

    /** 遷移元画面で条件によって絞られた動物情報のリスト */
    private ArrayList<PushNotificationSearchBean> mSendBeanList = new ArrayList<PushNotificationSearchBean>();

    /** プッシュ通知情報編集仕様 */
    private PushNotificationConfirmBean mPushNotificationConfirmBean = new PushNotificationConfirmBean();

    /** プッシュ通知情報（プッシュ通知情報IDから取得） */
    private PushNotificationBean mPushNotificationBean;

    /** カルテNo.接頭辞マップ */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** 挿入タグ(動物名)含有フラグ */
    private boolean mIsExistInsertTagAnimalName = false;

    /** 挿入タグフラグ(カルテ・個人登録番号) */
    private boolean mIsExistInsertTagKarteNo = false;

    /** 挿入タグフラグ(予定日) */
    private boolean mIsExistInsertTagPlanDate = false;

    /** 挿入タグフラグ(件名) */
    private boolean mIsExistInsertTagTitle = false;

    /** 挿入タグフラグ(メッセージ) */
    private boolean mIsExistInsertTagMessage = false;

    /** 挿入タグフラグ(お知らせ内容Html) */
    private boolean mIsExistInsertTagContents = false;

    /** 検索モード */
    private int mSearchMode = 3;

    /** 現在のページ数 */
    private int mCurrentPageNo = 0;

    /** API呼び出し時のリトライ回数*/
    private int mApiRetryCnt = 0;

    /** プッシュ通知 送信時のエラーログ用メッセージ */
    private String mErrorLogMessageTransmission = "";

    /** ナビゲーションパネル(お知らせ領域のページが増加した時用に、フィールド変数に置く) */
    private NavigationPanePushNotificationConfirm mNavigationPanePushNotificationConfirm;

    /** 遷移元のダイアログID */
    private int mDispId;

    /** プッシュ通知情報ID */
    private String mPushNotificationId;

    /** 送信単位 0: 単一, 1: 個別 */
    private int mUnit;

    /** VelocityUtil */
    private VelocityUtil mVelocityUtil;

    /** お知らせ内容Html(クライアント側) */
    private String mContentsHtmlText;

    /** お知らせ内容Html(サービス送信用) */
    private String mContentsHtmlTextSend;

    /** イメージファイル名 */
    private String mImageFileName;

    /** イメージファイルマップ キー:イメージファイル名 値:ローカルイメージファイルフルパス */
    private HashMap<String, String> mImageFileMap;

    /** プッシュ通知送信失敗リスト */
    private ArrayList<PushNotificationSearchBean> mSendFailNotificationDestinationList;

    /**
     * 
     * 画面を開く時に初期化を実行する。
     *
     * @param url URL
     * @param resourceBundle リソースバンドル
     *
     * @see KikiBaseController#initialize(java.net.URL, java.util.ResourceBundle)
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Every setup step sits in one try: any exception is logged, an error dialog is queued,
        // and the method returns, while the finally block still writes the end-of-initialize log
        // line.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // Base initialization runs first; mTitle, read by the audit log on the next line, is
            // not declared in this class.
            super.initialize(url, resourceBundle);
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // 遷移元のダイアログIDを取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

            // 遷移元画面で条件によって絞られた動物情報リストを取得する。
            mSendBeanList = KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationSearchBeanList();

            // プッシュ通知情報編集仕様を取得する。
            mPushNotificationConfirmBean = KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationConfirmBean();

            // プッシュ通知情報IDを取得する。
            mPushNotificationId = KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationId();

            // プッシュ通知情報IDが空でない場合、プッシュ通知情報を取得
            if (!CommonUtil.strIsEmpty(mPushNotificationId)) {
                // The bean is loaded only when a notification ID was handed over.
                // postApiInformationRegistReplaceText later reads its unit when the source dialog
                // ID is 423.
                PushNotificationModel pushNotificationDestinationModel = new PushNotificationModel();

                // プッシュ通知情報の取得
                mPushNotificationBean = pushNotificationDestinationModel.getPushNotificationInfoById(mPushNotificationId);
            }

            // カルテNo.接頭辞マップ取得
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // The prefix map is kept for the screen's lifetime and passed to CommonUtil.getKarteNo
            // both for the preview and for each per-animal API replacement.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

            // 検索パラメータを取得する
            DmSendSearchConditionBean sendSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean()
                                                                                          .getDmSendSearchConditionBean();
            // Without a search condition the default mSearchMode of 3 stays, which
            // updateDeliveryDate maps to the commonPushDeliveryDate column.
            if (sendSearchConditionBean != null) {
                // The search mode chosen on the source screen decides which animal delivery-date
                // column is stamped after a successful send.
                mSearchMode = sendSearchConditionBean.getSearchMode();
            }

            // VelocityUtil
            mVelocityUtil = new VelocityUtil();

            // 送信単位を決定する。
            judgeSendUnit();

            // 画面初期化
            initView();

            // ナビゲーション初期化
            initNavigation();

            // 初期フォーカス設定
            setDefaultFocus();

            // This line is reached only after judgeSendUnit, initView, initNavigation and
            // setDefaultFocus have returned in that order. The order matters: initNavigation reads
            // mUnit set by judgeSendUnit, and initView needs mVelocityUtil, created just above, to
            // build the preview HTML.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        } catch (Exception e) {
            // The log gets the exception message and stack trace before the user sees anything.
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // The dialog is deferred with Platform.runLater so it opens on the FX thread after
            // initialize has returned and the screen has been built.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // エラー画面
                    showErrorDialog("Error_FailDispScreen");
                }
            });
            // The method returns after queuing the dialog; the dialog's handler in showErrorDialog
            // closes both itself and the PopupStage.
            return;
        } finally {
            // Runs on success and on failure, so each start line in the application log gets a
            // matching end line.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 送信単位を決定する。
     */
    private void judgeSendUnit() {
        // 件名
        String title = mPushNotificationConfirmBean.getTitle();
        // メッセージ本文
        String message = mPushNotificationConfirmBean.getMessage();
        // お知らせ内容
        String contentsHtmlText = mPushNotificationConfirmBean.getInformation();

        // 個別以外
        mUnit = 0;

        // 挿入タグ含有判定
        if (judgeInsertTag(title)) {
            // 個別
            mUnit = 1;
            // The title flag makes postApiInformationRegist send the title through
            // setTitleTemplate instead of setTitle. For example, a title containing the
            // animal-name tag sets mUnit to 1 and this flag to true.
            mIsExistInsertTagTitle = true;
        }

        // Each field is checked on its own rather than in an else chain, so every field that holds
        // a tag gets its own template flag. mUnit ends as 1 if any one of the three fields
        // contains a tag.
        if (judgeInsertTag(message)) {
            // 個別
            mUnit = 1;
            // Only the message field sets this flag; postApiInformationRegist reads it to pick
            // setMessageTemplate over setMessage.
            mIsExistInsertTagMessage = true;
        }

        // The contents check runs on the raw information HTML as edited, before any tag
        // replacement or link rewriting.
        if (judgeInsertTag(contentsHtmlText)) {
            // 個別
            mUnit = 1;
            // postApiInformationRegist and postApiInformationUpdate both read this flag to pick
            // setContentsTemplate over setContents.
            mIsExistInsertTagContents = true;
        }
    }

    /**
     * 挿入タグ含有判定
     * @param text 件名／メッセージ内容／お知らせ内容
     * @return boolean true：個別 false : 単一
     */
    private boolean judgeInsertTag(String text) {

     // 個別以外
        boolean result = false;

        // 「[動物名]」含有
        if (text.contains(KikiApplication.Message.getMessage("PushNotification_InsertTag_AnimalName"))) {
            // 含有フラグOn
            mIsExistInsertTagAnimalName = true;
            // 個別
            result = true;
        }

        // 「[カルテ・個人登録No.]」含有
        if (text.contains(KikiApplication.Message.getMessage("PushNotification_InsertTag_KarteNo"))) {
            // 含有フラグOn
            mIsExistInsertTagKarteNo = true;
            // 個別
            result = true;
        }

        // 「[予定日]」含有
        if (text.contains(KikiApplication.Message.getMessage("PushNotification_InsertTag_PlanDate"))) {
            // 含有フラグOn
            mIsExistInsertTagPlanDate = true;
            // 個別
            result = true;
        }
        // The result is true if any one of the three tags is found. The per-tag flags it sets
        // accumulate across the three calls from judgeSendUnit; this class only ever sets them to
        // true.
        return result;
    }

    /**
     * 画面初期化
     *
     */
    private void initView() throws Exception {

        // ヘッダ・ボタンの設定
        if (mDispId == 422) {
            // プッシュ通知登録

            // ヘッダ
            mTitle.setText(KikiApplication.Message.getMessage("PushNotificationConfirm_Label_Title"));
            // ボタン
            mTransmissionButton.setText(KikiApplication.Message.getMessage("Common_Transmission"));
            // ボタン名称のスタイル
            mTransmissionButtonPane.getStyleClass().add("img-transmission");

        } else {
            // お知らせ内容編集

            // ヘッダ
            mTitle.setText(KikiApplication.Message.getMessage("NotificationContentsEditConfirm_Label_Title"));
            // ボタン
            mTransmissionButton.setText(KikiApplication.Message.getMessage("Common_Save"));
            // ボタン名称のスタイル
            mTransmissionButtonPane.getStyleClass().add("img-save");

        }

        // ヒット件数
        mHitsNumber.setText(String.valueOf(mSendBeanList.size()));

        // 件名
        mTitleText.setText(convertInsertTextTag(mPushNotificationConfirmBean.getTitle()));

        // メッセージ本文
        mBodyText.setText(convertInsertTextTag(mPushNotificationConfirmBean.getMessage()));

        // お知らせ内容Html
        initContentsWebView(mPushNotificationConfirmBean.getInformation());
    }

    /**
     * ナビゲーション初期化
     *
     */
    private void initNavigation() {

        //最終ページ番号
        int maxPageNo = mSendBeanList.size() - 1;

        // With a single unit every animal receives the same text, so one page is enough. For
        // example, with 5 animals, mUnit 0 gives maxPageNo 0, while mUnit 1 gives pages 0 to 4.
        if (0 == mUnit) {
            // 単一の場合、件名／メッセージ本文／お知らせ内容の各領域のページ構造は（1ページ）となる。
            maxPageNo = 0;
        }

        // ナビゲーションパネル
        mNavigationPanePushNotificationConfirm = new NavigationPanePushNotificationConfirm(this, maxPageNo);
        // The pane object is kept in a field so viewCurrentPage can hand the same instance back to
        // the controller after each page change.
        mNavigationPaneController.setNavigationPane(mNavigationPanePushNotificationConfirm);
    }

    /**
     * 初期フォーカスを設定する。
     */
    public void setDefaultFocus() {
        // Focus is requested through runLater so it applies after the scene is shown; a request
        // made during initialize could be lost.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // 戻るボタンにフォーカスを設定する
                mReturnButton.requestFocus();
            }
        });
    }

    /**
     * エラー画面を表示する。
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {

        // A new Stage is created for each error dialog and is closed by its own OK handler.
        Stage dialogStage = new Stage();

        // The variable is declared separately and then assigned the handler below; the handler
        // captures dialogStage, which is effectively final.
        EventHandler<ActionEvent> action = null;

        // The handler runs when the user acknowledges the error.
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The alert's own stage is closed first so it does not outlive the popup it
                // belongs to.
                dialogStage.close();
                // The confirmation popup is closed as well, because initialization failed and the
                // screen cannot be used.
                closeDisplay("PopupStage");
            }
        };
        // The message ID is resolved through the application's message resources before it is
        // shown.
        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId),
                action);
    }

    /**
     * 戻るボタンのイベント処理
     * @param event actionEvent
     */
    @FXML
    public void onClickReturnButton(ActionEvent event) {

        // Each button action is bracketed by START and END audit entries that name the screen
        // title and the button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        // 別の画面へ遷移する。
        PushNotificationRegistView pushNotificationRegistView = new PushNotificationRegistView();

        // Dialog ID 422 takes the registration branch, matching initView and
        // onClickTransmissionButton. Any other ID goes back to the contents-edit screen, with true
        // passed to both show methods along with the parent controller.
        if (mDispId == 422) {
            // プッシュ通知登録画面
            pushNotificationRegistView.showPushNotificationRegist(true, getParentController());
        } else {
            // お知らせ内容画面
            pushNotificationRegistView.showNotificationContentsEdit(true, getParentController());
        }

        // This END entry is written as soon as the next view has been requested; it does not wait
        // for that view to close.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * 送信ボタンのイベント処理
     * @param event actionEvent
     */
    @FXML
    public void onClickTransmissionButton(ActionEvent event) {

        // The START entry is written before the confirm dialog, so it records the click and not
        // the outcome of the send.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTransmissionButton));

        // The same 422 test as in initView picks between the send workflow and the save workflow.
        if (mDispId == 422) {
            // プッシュ通知登録

            Stage dialogStage = new Stage();

            // 確認ダイアログ表示
            EventHandler<ActionEvent> sendAction = new EventHandler<ActionEvent>() {
                // This handler runs only when the user confirms the send dialog; cancelling starts
                // nothing.
                @Override
                public void handle(ActionEvent event) {

                    // 送信中アイコン表示
                    showProgress(mTopPane);
                    // スクロール領域を押下不能に変更する。
                    mScrollPane.setDisable(true);

                    // バックグラウンド実行（送信）
                    new Thread(new SendTask()).start();

                    // The confirm dialog is closed after the thread starts. The progress overlay
                    // and the disabled scroll pane block further input until SendTask's succeeded
                    // or failed callback restores them.
                    dialogStage.close();
                }
            };
            // The dialog is named under the PopupStage key, the same key closeDisplay uses when
            // the workflow finishes.
            confirmDialog("PopupStage",
                    dialogStage,
                    KikiApplication.Message.getMessage("PushNotification_ConfirmSend"),
                    sendAction);

        } else {
            // お知らせ内容編集

            Stage dialogStage = new Stage();

            // 確認ダイアログ表示
            EventHandler<ActionEvent> saveAction = new EventHandler<ActionEvent>() {
                // Mirrors the send handler, but starts SaveTask, which updates the existing
                // notification instead of creating a new one.
                @Override
                public void handle(ActionEvent event) {

                    // 保存中アイコン表示
                    showProgress(mTopPane);
                    // スクロール領域を押下不能に変更する。
                    mScrollPane.setDisable(true);

                    // バックグラウンド実行（保存）
                    new Thread(new SaveTask()).start();

                    // Closing happens after the background thread is started, just as in the send
                    // path.
                    dialogStage.close();
                }
            };
            // The update confirmation uses its own message key, PushNotification_ConfirmUpdate.
            confirmDialog("PopupStage",
                    dialogStage,
                    KikiApplication.Message.getMessage("PushNotification_ConfirmUpdate"),
                    saveAction);
        }

        // This END entry is written as soon as the dialog is shown; the background task may still
        // be running long after it.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTransmissionButton));

    }

    /**
     * プッシュ通知の送信・保存完了後の画面遷移処理
     */
    private void closeDisplayPushNotificationConfirm() {

        // ポップアップを閉じる。
        closeDisplay("PopupStage");

        // For a registration opened while the current screen ID is 100 (the main menu, per the
        // comment below), closing the popup is enough. Every other case redraws the main menu.
        if (mDispId == 422
                && KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 100) {
            // プッシュ通知登録 表示元がメインメニュー表示画面の場合、ここで処理終了
            return;
        }

        // メインメニュー表示画面に遷移する。
        MainMenuView view = new MainMenuView();
        // A new MainMenuView is built and shown, so the main menu is re-rendered after a save or
        // after a send from any other screen.
        view.showMainMenu();
    }

    /**
     * 
     * お知らせ内容入力に、リンクを設定する
     * 
     * @param html html
     * @throws Exception ex
     */
    private void initContentsWebView(String html) throws Exception {

        // レイアウトを設定
        mContentsWebView.setPrefWidth(355.0);
        // The fixed preferred size keeps the preview the same width and height on every page.
        mContentsWebView.setPrefHeight(482.0);

        // 挿入タグを置換したお知らせ内容Html
        String convertInformationHtml = convertInsertTextTag(mPushNotificationConfirmBean.getInformation());
        // WebEngineの作成
        WebEngine webengine = mContentsWebView.getEngine();

        // 右クリックを無効にする。
        mContentsWebView.setContextMenuEnabled(false);

        // aタグのhref属性を取り除き、別属性で保存
        String convertLinkHtml = convertInformationHtml.replaceAll("< *a *href", "<a href=javascript:void(); _href");

        // VelocityTemplate
        String convertViewHtml = getViewInformationHTML(convertLinkHtml);

        // コンテンツのロード
        webengine.loadContent(convertViewHtml);

        // ロードの状態を監視
        webengine.getLoadWorker().stateProperty().removeListener(mAnchorEventListener);
        // The listener is removed before it is added, so repeated calls from viewCurrentPage for
        // each page never stack duplicate listeners. The removal works because the same field
        // instance is used every time.
        webengine.getLoadWorker().stateProperty().addListener(mAnchorEventListener);
    }

    /**
     * 
     * ロードの状態を監視してロード完了したらaタグに対してイベントを設定する
     * 
     */
    ChangeListener<Worker.State> mAnchorEventListener = new ChangeListener<Worker.State>() {
        // The listener fires on every load-state change but acts only on SUCCEEDED, when the DOM
        // exists and its anchors can be found.
        public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
            // Earlier states such as SCHEDULED and RUNNING are ignored, because the document is
            // not ready yet.
            if (newState == Worker.State.SUCCEEDED) {

                // クリック時の処理
                EventListener listener = new EventListener() {
                    // One handler instance is shared by every anchor; it tells them apart through
                    // the event's current target.
                    public void handleEvent(Event evt) {

                        // イベントが発生したアンカー要素から_href属性(jsが動かないようaタグのhref属性を
                        // 退避しておいた属性)に格納されているURLを取得
                        String href = ((HTMLAnchorElement) evt.getCurrentTarget()).getAttribute("_href");

                        // A failure to launch the desktop browser becomes an alert instead of an
                        // exception thrown out of the DOM event.
                        try {
                            // リンクを標準ブラウザで開く。
                            CommonUtil.startBrowser(href);
                        } catch (Exception e) {

                            // ハイパーリンクをブラウザの既定のアプリで開くのに失敗しました。
                            alertDialog(getStageName(),
                                    KikiApplication.Message.getMessage("PushNotification_Contents_Html_Fail_Open_Hyper_Link"));

                        }
                    }
                };

                // WebViewに表示された内容のDocumentを取得
                Document doc = mContentsWebView.getEngine().getDocument();
                // html中のaタグを取得
                NodeList lista = doc.getElementsByTagName("a");
                // The loop covers every anchor found after the load, and useCapture false
                // registers each listener for the bubbling phase.
                for (int i = 0; i < lista.getLength(); i++) {
                    // aタグに対してリスナーを登録（イベント「click」で上記の「処理」を実行）
                    ((EventTarget) lista.item(i)).addEventListener("click", listener, false);

                }
            }
        }

    };

    /**
     * 挿入タグ部分をPageNo番目の動物情報に従って置き換える
     *
     * @param orgStr 変換予定の文字列
     * @return 変換後の文字列
     */
    private String convertInsertTextTag(String orgStr) {

        // 変換後の文字列
        String convertStr = orgStr;

        // 動物情報リストのPageNoに該当する情報を取得
        PushNotificationSearchBean pushNotificationSearchBean = mSendBeanList.get(mCurrentPageNo);

        // 挿入タグに対応する値を取得
        String animalName = pushNotificationSearchBean.getAnimalFirstName();
        // The record number is built from the two karte parts and the contract number, with the
        // prefix map loaded in initialize.
        String karteNo = CommonUtil.getKarteNo(pushNotificationSearchBean.getKarteNoFirst(),
                pushNotificationSearchBean.getKarteNoSecond(), 
                pushNotificationSearchBean.getTargetContractNo(),
                mKarteNoPrefixMap);
        // The default stays empty when there is no next date, so the plan-date tag is removed
        // instead of being replaced by "null".
        String nextDate = "";
        if(pushNotificationSearchBean.getNextDate() != null){
            // Both the pattern and the locale come from message resources. A new formatter is
            // built on each call, so no SimpleDateFormat instance is shared between threads.
            SimpleDateFormat format = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_Nextday_Date_Format"),
                    KikiApplication.Message.getLocale());
            // The formatted value is what the preview shows for the plan-date tag on this page.
            nextDate = format.format(pushNotificationSearchBean.getNextDate());
        }

        // 文字列の置き換え
        convertStr = convertStr.replace(KikiApplication.Message.getMessage("PushNotification_InsertTag_AnimalName"),
                animalName);
        // String.replace is a literal, non-regex replacement of every occurrence. For example, a
        // body that contains the karte tag twice gets the same number in both places.
        convertStr = convertStr.replace(KikiApplication.Message.getMessage("PushNotification_InsertTag_KarteNo"),
                karteNo);
        // The date tag is replaced last; the order makes no difference because the three tags are
        // distinct literal strings.
        convertStr = convertStr.replace(KikiApplication.Message.getMessage("PushNotification_InsertTag_PlanDate"),
                nextDate);

        // The stored edit spec is left unchanged; only the returned copy holds the values for this
        // page.
        return convertStr;
    }

    /**
     * お知らせ内容Html読み込み (API送信前に読み込む)
     */
    private void loadContentsHtmlInfo() {
        // The raw information HTML, still holding its insert tags, is the input for building both
        // stored variants.
        String contentsHtmlText = mPushNotificationConfirmBean.getInformation();
        PushNotificationConfirmBean pushNotificationConfirmBean = PushNotificationModel
                .loadContentsHtmlRegistInfo(contentsHtmlText, true);
        // The client-side HTML is what the send and save paths upload via WebDAV.
        mContentsHtmlText = pushNotificationConfirmBean.getInformation();
        // The send variant is what getApiInformationHTML wraps for the hospital API body.
        mContentsHtmlTextSend = pushNotificationConfirmBean.getInformationSend();
        // The image file name is stored on the notification record in registPushNotification and
        // updatePushNotification.
        mImageFileName = pushNotificationConfirmBean.getImageFileName();
        // Keys are image file names and values are local full paths. postApiInformationRegistImage
        // and the WebDAV image upload both iterate this map.
        mImageFileMap = pushNotificationConfirmBean.getImageFileMap();
    }

    /**
     * SendTaskクラス
     */
    class SendTask extends Task<Boolean> {

        /**
         * call runs on the background thread started by the confirm handler, so the network and
         * database work stays off the FX thread.
         */
        @Override
        protected Boolean call() throws Exception {

            // This must come first, because the WebDAV and API steps below read the content fields
            // it fills.
            loadContentsHtmlInfo();

            // Any exception thrown here makes the task fail, so failed runs instead of succeeded.
            sendRegistPushNotification();

            // The value is always true; the caller tells success from failure only by which
            // callback runs.
            return true;
        }

        /**
         * succeeded runs on the FX thread after call returns normally. A send can still succeed
         * with some animals skipped, because 404 replies are recorded in
         * mSendFailNotificationDestinationList instead of aborting.
         */
        @Override
        protected void succeeded() {
            // 送信中アイコン非表示
            removeProgress(mTopPane);

            // スクロール領域を押下可に変更する。
            mScrollPane.setDisable(false);

            // 送信失敗リストで判定
            if (mSendFailNotificationDestinationList.size() > 0) {
                // 送信失敗件数
                int failCnt = mSendFailNotificationDestinationList.size();
                // 送信成功件数
                int sendCnt = mSendBeanList.size() - failCnt;

                // The summary gets its own Stage, so it is independent of the confirm dialog that
                // is already closed.
                Stage doneMsgStage = new Stage();

                // 確認ダイアログ表示
                confirmDialog("PopupStage",
                        doneMsgStage,
                        KikiApplication.Message.formatMessage("PushNotification_Done_Send", sendCnt, failCnt),
                        new EventHandler<ActionEvent>() {
                    // The screen closes only after the user acknowledges the partial-failure
                    // summary; for example, 10 targets with 3 failures gives sendCnt 7 and failCnt
                    // 3.
                    @Override
                    public void handle(ActionEvent event) {
                        // プッシュ通知送信成功
                        closeDisplayPushNotificationConfirm();
                    }
                }, true);

            } else {
                // プッシュ通知送信成功
                closeDisplayPushNotificationConfirm();
            }

            // The base class callback runs after this class's UI cleanup.
            super.succeeded();
        }

        /**
         * failed also runs on the FX thread; the detailed cause has already been logged in
         * sendRegistPushNotification, so the user sees only a generic message.
         */
        @Override
        protected void failed() {
            // 送信中アイコン非表示
            removeProgress(mTopPane);

            // スクロール領域を押下可に変更する。
            mScrollPane.setDisable(false);

            // 送信失敗
            alertDialog(getStageName(), KikiApplication.Message.getMessage("PushNotification_FailSend"));

            // The base class callback runs after this class's UI cleanup.
            super.failed();
        }

    }

    /**
     * SaveTaskクラス
     */
    class SaveTask extends Task<Boolean> {

        /**
         * The save path runs on a background thread, just like SendTask.
         */
        @Override
        protected Boolean call() throws Exception {

            // The HTML variants and image map must be rebuilt from the edited contents before any
            // API or WebDAV step reads them.
            loadContentsHtmlInfo();

            // An exception from the save chain fails the task and leads to the save-failure alert.
            savePushNotification();

            // As in SendTask, the value is always true and only the callback path carries meaning.
            return true;
        }

        /**
         * savePushNotification resets the failure list and fills it only through text replacement,
         * so failCnt counts animals whose PUT returned 404.
         */
        @Override
        protected void succeeded() {
            // 保存中アイコン非表示
            removeProgress(mTopPane);

            // スクロール領域を押下可に変更する。
            mScrollPane.setDisable(false);

            // 送信失敗リストで判定
            if (mSendFailNotificationDestinationList.size() > 0) {
                // 送信失敗件数
                int failCnt = mSendFailNotificationDestinationList.size();
                // 送信成功件数
                int sendCnt = mSendBeanList.size() - failCnt;

                // The summary message uses PushNotification_Done_Edit with the same success and
                // failure counts as the send path.
                Stage doneMsgStage = new Stage();

                // 確認ダイアログ表示
                confirmDialog("PopupStage",
                        doneMsgStage,
                        KikiApplication.Message.formatMessage("PushNotification_Done_Edit", sendCnt, failCnt),
                        new EventHandler<ActionEvent>() {
                    // The screen closes after acknowledgement, just as in the send task.
                    @Override
                    public void handle(ActionEvent event) {
                        // プッシュ通知保存成功
                        closeDisplayPushNotificationConfirm();
                    }
                }, true);

            } else {
                // プッシュ通知保存成功
                closeDisplayPushNotificationConfirm();
            }

            // The base class callback runs after this class's UI cleanup.
            super.succeeded();
        }

        /**
         * Restores the screen before showing the save-failure alert, so the user can go back or
         * retry.
         */
        @Override
        protected void failed() {
            // 保存中アイコン非表示
            removeProgress(mTopPane);

            // スクロール領域を押下可に変更する。
            mScrollPane.setDisable(false);

            // 保存失敗
            alertDialog(getStageName(), KikiApplication.Message.getMessage("PushNotification_FailSave"));

            // The base class callback runs after this class's UI cleanup.
            super.failed();
        }

    }

    /**
     * プッシュ通知送信処理
     * <ol>
     * <li>プッシュ通知情報登録</li>
     * <li>プッシュ通知送信先リスト登録</li>
     * <li>お知らせコンテンツHtml登録(WebDAV)</li>
     * <li>プッシュ通知(API)登録</li>
     * <li>プッシュ通知情報更新</li>
     * <li>プッシュ通知送信先リスト更新</li>
     * <li>動物マスタの配信日更新</li>
     * </ol>
     *
     *
     * @throws Exception
     */
    private void sendRegistPushNotification() throws Exception {

        // The message is cleared at the start so a specific message left by an earlier attempt
        // cannot be logged for this one.
        mErrorLogMessageTransmission = "";
        // A fresh failure list is created for each run; it is filled during text replacement and
        // read by the steps after it and by SendTask.succeeded.
        mSendFailNotificationDestinationList = new ArrayList<PushNotificationSearchBean>();

        // The flag records whether a notification record now exists that must be deleted if a
        // later step throws.
        boolean isSuccessRegist = false;
        // The ID stays null until registration returns; deletion is attempted only once the flag
        // is true.
        String pushNotificationId = null;

        // The steps run in a fixed order: the destination records need the new ID, and the API
        // steps need the uploaded HTML and the destination IDs that registration stored on the
        // send beans.
        try {
            // プッシュ通知情報登録
            pushNotificationId = registPushNotification();
            // Set only after registPushNotification has returned an ID, so deletion is never
            // attempted for a record that was not created.
            isSuccessRegist = true;

            // プッシュ通知送信先リスト登録
            registPushNotificationDestination(pushNotificationId);

            // お知らせコンテンツHtml登録(WebDAV)
            PushNotificationModel.putWebDAVContentsHtml(pushNotificationId, mContentsHtmlText);

            // イメージファイル登録(WebDAV)
            PushNotificationModel.putWebDAVImageFile(pushNotificationId, mImageFileMap);

            // プッシュ通知情報登録(API)
            String informationId = requestRegistAPI(pushNotificationId);

            // プッシュ通知情報更新（APIから取得したinformationIdを更新）
            updatePushNotificationAfterAPI(pushNotificationId, informationId);

            // プッシュ通知送信先リスト更新
            updatePushNotificationDestinationAfterAPI(pushNotificationId);

            // 動物マスタの配信日更新
            updateDeliveryDate();

        } catch (Exception e) {

            // A failing API step stores a specific message with its response code first; the
            // generic send-failure text is used only when none was set.
            if (CommonUtil.strIsEmpty(mErrorLogMessageTransmission)) {
                // プッシュ通知送信失敗
                mErrorLogMessageTransmission = KikiApplication.Message.getMessage("PushNotification_FailSend");
            }
            // The message, the exception text and the stack trace go to the application log before
            // cleanup.
            LogUtil.getInstance().AppLog.error(mErrorLogMessageTransmission, e.getMessage(), e);

            // The cleanup has its own try, so a failure to delete cannot replace the original
            // exception.
            try {
                // Only the notification record is deleted here; the destination records and WebDAV
                // files already written are not touched in this path.
                if (isSuccessRegist) {
                    // プッシュ通知情報削除(プッシュ通知情報登録成功した場合)
                    deletePushNotification(pushNotificationId);
                }
            } catch (Exception e1) {
                // プッシュ通知削除に失敗
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePushNotification"),
                        e1.getMessage(), e1);
            }

            // The original exception is rethrown so SendTask.failed runs and the user is told the
            // send failed.
            throw e;
        }
    }

    /**
     * プッシュ通知保存処理
     * <ol>
     * <li>プッシュ通知(API)更新</li>
     * <li>お知らせコンテンツHtml登録(WebDAV)</li>
     * <li>イメージファイル登録(WebDAV)</li>
     * <li>イメージファイル削除(WebDAV)</li>
     * <li>プッシュ通知情報更新</li>
     * <li>プッシュ通知送信先リスト更新</li>
     * </ol>
     *
     *
     * @throws Exception
     */
    private void savePushNotification() throws Exception {

        // As in sendRegistPushNotification, this is reset so only this run's API step can set a
        // specific log message.
        mErrorLogMessageTransmission = "";
        // Text replacement adds 404 animals here, and updatePushNotificationDestinationAfterAPI
        // later clears their success flags.
        mSendFailNotificationDestinationList = new ArrayList<PushNotificationSearchBean>();

        // No rollback of created records is needed in this path; a failure is logged and rethrown.
        try {
            // プッシュ通知情報取得
            PushNotificationModel model = new PushNotificationModel();
            // The stored record supplies the old image names to delete and the API informationId
            // to update.
            PushNotificationBean oldBean = model.getPushNotificationInfoById(mPushNotificationId);

            // 旧イメージファイル名
            String oldImageFileNames = oldBean.getImageFileName();
            // プッシュ通知情報ID
            String informationId = oldBean.getInformationId();

            // プッシュ通知(API)更新
            requestUpdateAPI(mPushNotificationId, informationId);

            // お知らせコンテンツHtml登録(WebDAV)
            PushNotificationModel.putWebDAVContentsHtml(mPushNotificationId, mContentsHtmlText);

            // イメージファイル登録(WebDAV)
            PushNotificationModel.putWebDAVImageFile(mPushNotificationId, mImageFileMap);

            // イメージファイル削除(WebDAV)
            PushNotificationModel.deleteWebDAVImageFile(mPushNotificationId, oldImageFileNames);

            // プッシュ通知情報更新
            updatePushNotification(mPushNotificationId);

            // プッシュ通知送信先リスト更新
            updatePushNotificationDestinationAfterAPI(mPushNotificationId);

        } catch (Exception e) {

            // The generic save-failure text is used only when no API step recorded a more specific
            // one.
            if (CommonUtil.strIsEmpty(mErrorLogMessageTransmission)) {
                // プッシュ通知保存失敗
                mErrorLogMessageTransmission = KikiApplication.Message.getMessage("PushNotification_FailSave");
            }
            // The message, the exception text and the stack trace go to the application log.
            LogUtil.getInstance().AppLog.error(mErrorLogMessageTransmission, e.getMessage(), e);

            // The exception is rethrown so SaveTask.failed shows the save-failure alert.
            throw e;
        }
    }

    /**
     * プッシュ通知情報登録
     *
     *
     * @throws Exception
     */
    private String registPushNotification() throws Exception {

        // The PCS write and the local insert are committed together; any exception rolls back the
        // local connection.
        try{
            // One model instance handles both the PCS registration and the local insert.
            PushNotificationModel model = new PushNotificationModel();
            // A new bean is filled with the values to store; the ID is assigned by the PCS
            // registration.
            PushNotificationBean bean = new PushNotificationBean();

            // 施設契約No(ログイン施設キー)
            String targetContractNo = KikiApplication.LoginUser.getHospitalId();

            // Bean設定
            bean.setTitle(mPushNotificationConfirmBean.getTitle());
            // The title and message are stored raw, insert tags and all; replacement happens only
            // in the preview and the API calls.
            bean.setMessage(mPushNotificationConfirmBean.getMessage());
            // 単位 0:単一 1:個別
            bean.setUnit(mUnit);
            // The send date is the local clock at registration time.
            bean.setSendDate(new Date());
            // The send count is the total number of targets, including any that may later fail
            // with 404.
            bean.setSendCount(mSendBeanList.size());
            // プッシュ通知登録時、お知らせID未設定
            bean.setInformationId("");
            // The image file name comes from loadContentsHtmlInfo, which must run before this
            // method.
            bean.setImageFileName(mImageFileName);
            // お知らせ削除フラグ
            bean.setInformationDeleteFlag(0);

            // JSONオブジェクト作成
            JSONObject json = model.registToPcs(bean);
            // The contract number is added to the PCS JSON before it is converted, so the local
            // row carries the login hospital's key.
            json.put("targetContractNo", targetContractNo);

            // PushNotificationInfoを登録(ローカルDB)
            model.registPushNotificationInfo(model.jsonToBean(json));

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // プッシュ通知情報ID
            return (String)json.get("__id");

        } catch(Exception e){
            // The rollback runs on the shared application connection; its own SQLException is only
            // logged, so the original error survives.
            try{
                // ローカルDB登録失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch(SQLException e1){
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The original exception is rethrown; sendRegistPushNotification sees that
            // registration failed and skips deletion.
            throw e;
        }
    }

    /**
     * プッシュ通知情報更新
     *
     * @throws Exception
     */
    private void updatePushNotification(String pushNotificationId) throws Exception {

        // Used only by the save path; only the image file name is updated, first in PCS and then
        // in the local table.
        try{
            // One model instance handles both the PCS update and the local update.
            PushNotificationModel model = new PushNotificationModel();
            // The new bean is not read later in this method; the update works from the params map.
            PushNotificationBean bean = new PushNotificationBean();

            // 施設契約No(ログイン施設キー)
            String targetContractNo = KikiApplication.LoginUser.getHospitalId();

            // 更新項目
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            // The same params map, in insertion order, drives both the PCS update and the local
            // update.
            params.put("imageFileName", mImageFileName);

            // PcsDataを更新
            model.updateToPcs(pushNotificationId, "*", params);

            // PushNotificationInfoを更新(ローカルDB)
            model.updatePushNotificationInfo(targetContractNo, pushNotificationId, params);

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch(Exception e){
            // The rollback covers only the local connection; a PCS update that already succeeded
            // is not undone here.
            try{
                // ローカルDB更新失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch(SQLException e1){
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The exception is rethrown so savePushNotification logs it and fails the task.
            throw e;
        }
    }

    /**
     * プッシュ通知情報削除
     *
     * @throws Exception
     */
    private void deletePushNotification(String pushNotificationId) throws Exception {

        // Called only from sendRegistPushNotification's cleanup, which catches and logs any
        // exception rethrown here.
        try{
            // One model instance handles both the PCS delete and the local delete.
            PushNotificationModel model = new PushNotificationModel();
            // The new bean is not read later in this method; the delete works from the ID and
            // contract number.
            PushNotificationBean bean = new PushNotificationBean();

            // 施設契約No(ログイン施設キー)
            String targetContractNo = KikiApplication.LoginUser.getHospitalId();

            // Pcsデータを削除
            model.deleteToPcs(pushNotificationId, "*");

            // プッシュ通知を削除(ローカルDB)
            model.deletePushNotificationInfo(targetContractNo, pushNotificationId);

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch(Exception e){
            // A local rollback failure is logged but does not hide the original delete error.
            try{
                // ローカルDB削除失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch(SQLException e1){
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The exception is rethrown to the cleanup block, which only logs it.
            throw e;
        }
    }

    /**
     * プッシュ通知送信先リスト登録
     *
     * @throws Exception
     */
    private void registPushNotificationDestination(String pushNotificationId) throws Exception {

        // The destination records are created in PCS in batches first and then inserted locally in
        // a single transaction.
        PushNotificationDestinationModel model = new PushNotificationDestinationModel();

        // 施設契約No(ログイン施設キー)
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();

        // 動物IDと送信データのマップを保持する
        HashMap<String, PushNotificationSearchBean> sendBeanMap = new HashMap<String, PushNotificationSearchBean>();

        // 一時配列に処理結果をマージする
        JSONArray resultArray = new JSONArray();

        // Chunking example: with 250 targets and a batch count of 100, the chunks are 0 to 99, 100
        // to 199 and 200 to 249, and the loop exits when start reaches 300.
        int start = 0;
        // end starts at one batch size and is clamped below to the list size.
        int end = KikiApplication.KikiDao.getBatchCount();

        // An empty send list skips the loop, leaving resultArray empty, so nothing is inserted.
        while (start < mSendBeanList.size()) {

            // 基準時刻
            Timestamp currentTime = new Timestamp(new Date().getTime());
            // トークン有効期限確認
            KikiApplication.KikiDao.authRefresh();

            // Batchリクエストの組み立て
            boolean requestFlag = false;
            // end is clamped to the list size so the last partial chunk does not index past the
            // list.
            end = mSendBeanList.size() < end ? mSendBeanList.size() : end;
            // A fresh request array is built for each chunk, so each batch call sends at most
            // getBatchCount entries.
            JSONArray jsonArray = new JSONArray();

            // Each target in the chunk becomes one POST entry.
            for (int i = start; i < end; i++) {
                // The flag stays false only if the chunk is empty, and then no batch is sent.
                requestFlag = true;
                // jsonObject is the batch envelope; params is the entity body that is serialized
                // into its json field.
                JSONObject jsonObject = new JSONObject();
                JSONObject params = new JSONObject();
                // The bean is the record to create; it is converted to JSON just below.
                PushNotificationDestinationBean bean = new PushNotificationDestinationBean();

                // The source bean is kept in sendBeanMap so the registered ID can be copied back
                // to it later.
                PushNotificationSearchBean sendBean = mSendBeanList.get(i);

                // Bean設定
                bean.setPushNotificationId(pushNotificationId);
                // The keeper and animal IDs link the record to its target; the animal ID is also
                // the map key used below.
                bean.setKeeperId(sendBean.getKeeperId());
                bean.setAnimalId(sendBean.getAnimalId());
                // The next date is copied so the stored record keeps the date used for the
                // plan-date tag.
                bean.setNextDate(sendBean.getNextDate());
                // 送信成功フラグON
                bean.setSuccessFlag(1);
                // 削除フラグOFF
                bean.setDeleteFlag(0);
                // createdBy and updatedBy use getUserId, while the later PATCH calls in this class
                // set updatedBy from getId.
                bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
                bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
                // All records in one chunk share the timestamp taken at the top of the loop.
                bean.setCreatedAt(currentTime);
                // updatedMetaDataに登録日時をセット
                bean.setUpdatedMetaData(currentTime);
                // UUID形式のIDを設定
                bean.setId(UUID.randomUUID().toString());

                // Json形式に変換
                params.putAll(model.joinToJson(bean));

                jsonObject.put("method", "POST");
                // The client-side UUID is the batch entry ID as well as the record ID.
                jsonObject.put("id", bean.getId());
                // The entity name must match the one used by the PATCH calls in
                // updatePushNotificationDestinationAfterAPI.
                jsonObject.put("entity", "pushnotificationdestination");
                // Json形式でJSONObject の構造をjsonObjectに格納
                jsonObject.put("json", params.toJSONString());

                // batchリクエストに対し、jsonObjectを追加
                jsonArray.add(jsonObject);

                // The map is keyed by animal ID. If the same animal appears twice, the later bean
                // replaces the earlier one, and only that bean receives the destination ID below.
                sendBeanMap.put(sendBean.getAnimalId(), sendBean);
            }

            // batch送信
            if (requestFlag) {
                // The batch is sent once per chunk, after the token refresh at the top of the
                // loop.
                JSONArray response = KikiApplication.KikiDao.sendODataBatch(jsonArray);
                // batch レスポンスチェック
                KikiApplication.KikiDao.checkResponse(response);
                // Results from every chunk are merged, so the local insert sees the full set at
                // once.
                resultArray.addAll(model.getResultResponseBatch(response));
            }

            // The window advances by a full batch size; the clamp above keeps end in range on the
            // last chunk.
            start = start + KikiApplication.KikiDao.getBatchCount();
            end = end + KikiApplication.KikiDao.getBatchCount();

        }

        // The local inserts are done in one transaction, committed after the loop or rolled back
        // on any exception.
        try {
            // Each result from the PCS batch becomes one local row.
            for (int i = 0; i < resultArray.size(); i++) {
                // Each result entry is cast to a JSONObject and tagged with the contract number
                // before conversion.
                JSONObject jsonObj = (JSONObject)resultArray.get(i);
                jsonObj.put("targetContractNo", targetContractNo);
                // The registered bean carries the PCS-assigned values, including its ID and
                // success flag.
                PushNotificationDestinationBean registBean = model.jsonToBean(jsonObj);

                // PushNotificationDestinationInfoを登録(ローカルDB)
                model.registPushNotificationDestinationInfo(registBean);

                // 送信データマップから対象データ取得
                PushNotificationSearchBean sendBean = sendBeanMap.get(registBean.getAnimalId());
                // A result whose animal ID is not in the map is still stored locally but is not
                // linked to a send bean.
                if (sendBean != null) {
                    // プッシュ通知送信先リストUUID反映 (送信成功フラグ反映)
                    sendBean.setPushNotificationDestinationId(registBean.getId());
                    // The destination ID is needed later when
                    // updatePushNotificationDestinationAfterAPI patches failed targets, and the
                    // success flag feeds rejectFailSendData.
                    sendBean.setSuccessFlag(registBean.getSuccessFlag());
                }
            }

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // The rollback covers only the local inserts; records already created in PCS by the
            // batches remain.
            try {
                // ローカルDB登録失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The exception is rethrown so the send aborts and the notification record is deleted.
            throw e;
        }
    }

    /**
     * 動物マスタの配信日更新
     *
     * @throws Exception
     */
    private void updateDeliveryDate() throws Exception {

        // 送信成功データのリストを取得
        ArrayList<PushNotificationSearchBean> updateBeanList = rejectFailSendData(mSendBeanList);

        // 送信成功データリストが0件の場合、処理を終了する
        if (updateBeanList.size() == 0) {
            // Nothing is stamped when every target failed or the list is empty.
            return;
        }

        // 日付取得
        KikiPcsLock kikiPcsLock = new KikiPcsLock();
        // The timestamp comes from the server clock, so every updated animal gets the same
        // server-side delivery date.
        long serverTime = kikiPcsLock.getServerDate();
        Date serverDate = new Date(serverTime);
        // The PCS PATCH gets the formatted string, while the local update further down gets the
        // Date object itself.
        String formatServerDate = CommonUtil.convertDateToFormattedString(serverDate,
                KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));

        // updateColumn holds the animal column to stamp; the switch below chooses it from the
        // search mode.
        String updateColumn = "";

        // The search mode from the source screen chooses the column: 0 vaccine, 1 filaria, 2
        // rabies, 3 common.
        switch (mSearchMode) {
        case 0:
            // ワクチン
            updateColumn = "vaccinePushDeliveryDate";
            break;
        case 1:
            // フィラリア
            updateColumn = "filariaPushDeliveryDate";
            break;
        case 2:
            // 狂犬病
            updateColumn = "rabiesPushDeliveryDate";
            break;
        case 3:
            // 共通情報
            updateColumn = "commonPushDeliveryDate";
            break;
        // Any other mode leaves every animal record unchanged.
        default:
            // This return also skips the local update, so PCS and the local DB stay consistent.
            return;
        }

        // The animal model builds the PATCH batches and runs the local updates.
        AnimalModel animalModel = new AnimalModel();

        // 施設契約No(ログイン施設キー)
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();

        // The batching follows the same window scheme as registPushNotificationDestination, but
        // over the success list only.
        int start = 0;
        int end = KikiApplication.KikiDao.getBatchCount();

        // The loop ends once start passes the end of the success list.
        while (start < updateBeanList.size()) {

            // Starting from null makes patchPcsDataByBatch begin a new batch array for each chunk
            // and append to it on later calls.
            JSONArray batch = null;

            // トークン有効期限確認
            KikiApplication.KikiDao.authRefresh();
            // Batchリクエストの組み立て
            boolean requestFlag = false;
            // end is clamped to the list size, as in the destination batching.
            end = updateBeanList.size() < end ? updateBeanList.size() : end;

            for (int i = start; i < end; i++) {
                // The flag guards against sending an empty batch.
                requestFlag = true;
                // 動物ID取得
                String animalId = updateBeanList.get(i).getAnimalId();
                // 更新項目
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                // Each PATCH sets only the chosen delivery-date column and updatedBy.
                params.put(updateColumn, formatServerDate);
                params.put("updatedBy", KikiApplication.LoginUser.getId());
                // 動物マスタへ送る。
                batch = animalModel.patchPcsDataByBatch(batch, "animal", animalId, params, "*");
            }

            // batch送信
            if (requestFlag) {
                // The batch is sent once per chunk.
                JSONArray response = animalModel.sendODataBatch(batch);
                // A bad batch response throws and aborts before any local update.
                animalModel.checkResponseBatch(response);
            }

            // The window advances by a full batch size for the next chunk.
            start = start + KikiApplication.KikiDao.getBatchCount();
            end = end + KikiApplication.KikiDao.getBatchCount();
        }

        // The local updates run only after every PCS batch has succeeded and are committed as one
        // transaction.
        try {
            for (PushNotificationSearchBean bean : updateBeanList) {
                // 更新項目
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                // The local column gets the Date object, not the formatted string sent to PCS.
                map.put(updateColumn, serverDate);

                // 動物マスタの配信日を更新（ローカルDB）
                animalModel.updateAnimalInfo(targetContractNo, bean.getAnimalId(), map);
            }

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // A local rollback failure is logged but does not hide the original error.
            try {
                // ローカルDB登録失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The exception is rethrown, so a failure here still fails the whole send and deletes
            // the notification record.
            throw e;
        }
    }

    /**
     * プッシュ通知(API)登録
     *
     * @return informationId
     * @throws Exception
     */
    private String requestRegistAPI(String pushNotificationId) throws Exception {

        // The flag marks that an API information entry exists and must be deleted if a later step
        // throws.
        boolean isSuccessRegist = false;

        // HospitalApi
        HospitalApi api = null;
        // informationId stays null until registration returns; deletion is attempted only after
        // the flag is set.
        String informationId = null;

        // Registration, images and text replacement all come before the notify call, so per-animal
        // 404 failures are known before anything is pushed.
        try {
            // APIモデル作成
            api = createAPI();

            // プッシュ通知(API)登録
            informationId = postApiInformationRegist(api, pushNotificationId);
            // Set only after the POST returned an ID, so a failed registration never triggers a
            // delete.
            isSuccessRegist = true;

            // イメージ追加・置換(API)
            postApiInformationRegistImage(api, pushNotificationId, informationId);

            // テキスト置換(API)
            postApiInformationRegistReplaceText(api, pushNotificationId, informationId);

            // 全件送信失敗の場合
            if (mSendFailNotificationDestinationList.size() == mSendBeanList.size()) {
                // プッシュ通知(API)削除
                deleteApiInformation(api, pushNotificationId, informationId);

                // When every target failed text replacement, the API entry is deleted and no
                // notify call is made. For example, 3 targets with 3 404 replies gives 3 == 3. The
                // ID is still returned, and the caller stores it on the record.
                return informationId;
            }

            // プッシュ通知実行(API)
            postApiInformationNotify(api, pushNotificationId, informationId);

            // The information ID is returned for updatePushNotificationAfterAPI to store.
            return informationId;

        } catch (Exception e) {
            // Delete errors are swallowed here so the original exception is the one rethrown.
            try {
                // A delete is attempted only when the POST itself succeeded and an information ID
                // exists.
                if (isSuccessRegist) {
                    // プッシュ通知(API)削除(プッシュ通知(API)登録成功時)
                    deleteApiInformation(api, pushNotificationId, informationId);
                }
            } catch (Exception e1) {
                // 削除に失敗しても元の例外を送出する
            }

            // The original exception is rethrown so sendRegistPushNotification rolls back its
            // records.
            throw e;
        }
    }

    /**
     * プッシュ通知(API)更新
     *
     * @throws Exception
     */
    private void requestUpdateAPI(String pushNotificationId, String informationId) throws Exception {
        // HospitalApi
        HospitalApi api = null;

        // APIモデル作成
        api = createAPI();

        // プッシュ通知(API)更新
        postApiInformationUpdate(api, pushNotificationId, informationId);

        // イメージ追加・置換(API)
        postApiInformationRegistImage(api, pushNotificationId, informationId);

        // テキスト置換(API)
        postApiInformationRegistReplaceText(api, pushNotificationId, informationId);
    }

    /**
     * プッシュ通知情報更新（APIから取得したinformationIdを更新）
     *
     * @throws Exception
     */
    private void updatePushNotificationAfterAPI(String pushNotificationId, String informationId) throws Exception {
        // The PCS update and the local update are committed together; a failure rolls back the
        // local side.
        try{
            // One model instance handles both the PCS update and the local update.
            PushNotificationModel model = new PushNotificationModel();

            // 施設契約No(ログイン施設キー)
            String targetContractNo = KikiApplication.LoginUser.getHospitalId();

            // 更新項目
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            // This stores the hospital API's ID on the notification record; savePushNotification
            // later reads it back to PATCH the same entry.
            params.put("informationId", informationId);

            // PcsDataを更新
            model.updateToPcs(pushNotificationId, "*", params);

            // PushNotificationInfoを更新(ローカルDB)
            model.updatePushNotificationInfo(targetContractNo, pushNotificationId, params);

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch(Exception e){
            // A local rollback failure is logged but does not hide the original error.
            try{
                // ローカルDB更新失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch(SQLException e1){
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The exception is rethrown so the send aborts and cleanup runs.
            throw e;
        }
    }

    /**
     * プッシュ通知送信先リスト更新（送信失敗分のsuccessFlagを更新）
     *
     * @throws Exception
     */
    private void updatePushNotificationDestinationAfterAPI(String pushNotificationId) throws Exception {

        // When nothing failed there is nothing to update, so no batch or transaction is opened.
        if (mSendFailNotificationDestinationList.size() == 0) {
            return;
        }

        // The destination model builds the PATCH batches and runs the local updates.
        PushNotificationDestinationModel model = new PushNotificationDestinationModel();

        // 施設契約No(ログイン施設キー)
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();

        // Windowed batching over the failed targets, using the same scheme as the other batch
        // loops.
        int start = 0;
        int end = KikiApplication.KikiDao.getBatchCount();

        // The loop ends once start passes the end of the failure list.
        while (start < mSendFailNotificationDestinationList.size()) {

            // Starting from null makes patchPcsDataByBatch begin a new batch for each chunk.
            JSONArray batch = null;

            // トークン有効期限確認
            KikiApplication.KikiDao.authRefresh();
            // Batchリクエストの組み立て
            boolean requestFlag = false;
            // end is clamped to the list size, as in the other batch loops.
            end = mSendFailNotificationDestinationList.size() < end ? mSendFailNotificationDestinationList.size() : end;

            for (int i = start; i < end; i++) {
                // The flag guards against sending an empty batch.
                requestFlag = true;
                // Each failed bean carries the destination ID copied back during registration.
                PushNotificationSearchBean sendBean = mSendFailNotificationDestinationList.get(i);

                // プッシュ通知送信先リストID取得
                String pushNotificationDestinationId = sendBean.getPushNotificationDestinationId();
                // 更新項目
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                // successFlag 0 marks the target as failed, overriding the 1 written at
                // registration.
                params.put("successFlag", 0);
                params.put("updatedBy", KikiApplication.LoginUser.getId());
                // プッシュ通知送信先リストへ送る。
                batch = model.patchPcsDataByBatch(batch, "pushnotificationdestination",
                        pushNotificationDestinationId, params, "*");
            }

            // batch送信
            if (requestFlag) {
                // The batch is sent once per chunk.
                JSONArray response = model.sendODataBatch(batch);
                // A bad batch response throws and aborts before any local update.
                model.checkResponseBatch(response);
            }

            // The window advances by a full batch size for the next chunk.
            start = start + KikiApplication.KikiDao.getBatchCount();
            end = end + KikiApplication.KikiDao.getBatchCount();
        }

        // The local rows are updated in one transaction after every PCS batch has succeeded.
        try {
            // Each failed target's local destination row is updated in turn.
            for (PushNotificationSearchBean bean : mSendFailNotificationDestinationList) {
                // 更新項目
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

                // プッシュ通知送信先リストID取得
                String pushNotificationDestinationId = bean.getPushNotificationDestinationId();

                // The local row gets the same successFlag 0 as the PCS PATCH.
                map.put("successFlag", 0);
                // プッシュ通知送信先リスト更新（ローカルDB）
                model.updatePushNotificationInfo(targetContractNo, pushNotificationDestinationId, map);
            }

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // A local rollback failure is logged but does not hide the original error.
            try {
                // ローカルDB登録失敗の場合ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                // DB操作の失敗をログに出力する。（これ以上処理はしない）
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(),
                        e1);
            }

            // The exception is rethrown so the calling send or save fails.
            throw e;
        }
    }

    /**
     * API呼び出し用モデル作成
     * @return HospitalApi
     */
    private HospitalApi createAPI() {

        // A new client is built for each workflow run, using configuration read at that moment.
        ApiClient apiClient = new ApiClient();
        // The base path comes from the push_notification_url configuration key.
        apiClient.setBasePath(ConfigurationAccess.getConfig("push_notification_url"));
        apiClient.setApiKey("YOUR_API_KEY");

        // リクエストタイムアウト設定時間
        int timeout = 30000;
        // The timeout stays at 30000 unless push_notification_request_time is set; a non-numeric
        // value makes Integer.parseInt throw.
        String timeoutStr = ConfigurationAccess.getConfig("push_notification_request_time");
        if (!CommonUtil.strIsEmpty(timeoutStr)) {
            timeout = Integer.parseInt(timeoutStr);
        }
        // The same value is used for the connect, read and write timeouts.
        apiClient.setConnectTimeout(timeout);
        apiClient.setReadTimeout(timeout);
        apiClient.setWriteTimeout(timeout);

        // API呼び出し時のリトライ回数
        mApiRetryCnt = Integer.parseInt(ConfigurationAccess.getConfig("push_notification_retry_count"));

        // Besides returning the API, this call also sets mApiRetryCnt, so every API helper that
        // follows uses the count read here.
        return new HospitalApi(apiClient);
    }

    /**
     * プッシュ通知情報登録(POST)
     *
     * @throws Exception
     */
    private String postApiInformationRegist(HospitalApi api, String pushNotificationId) throws Exception {

        // responseCode lives outside the try so the catch can append the last known status to the
        // error message.
        String responseCode = "";
        // response stays null until a call succeeds; it is read only after the retry loop.
        ApiResponse<InlineResponse200> response = null;

        try {
            // API送信データ作成
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // The hospital record supplies the sender name and the contract number, which is
            // hashed with MD5 before being sent.
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            // Body is the registration payload; the API fills its own ID into the response.
            Body body = new Body();

            // 施設名
            body.setSenderName(hospitalBean.getName());
            // 施設契約番号ハッシュ値
            body.setContractNoHash(CommonUtil.stringToMD5(hospitalBean.getContractNo()));
            // ユーザID
            body.setUserId(KikiApplication.LoginUser.getUserId());
            // A field that holds tags is sent as a template and the plain field is left unset;
            // otherwise the plain field is filled.
            if (mIsExistInsertTagTitle) {
                // 件名
                body.setTitleTemplate(mPushNotificationConfirmBean.getTitle());
            } else {
                // 件名
                body.setTitle(mPushNotificationConfirmBean.getTitle());
            }
            if (mIsExistInsertTagMessage) {
                // メッセージ本文
                body.setMessageTemplate(mPushNotificationConfirmBean.getMessage());
            } else {
                // メッセージ本文
                body.setMessage(mPushNotificationConfirmBean.getMessage());
            }
            // The contents are always wrapped through getApiInformationHTML; only the choice of
            // template or plain field depends on the flag.
            if (mIsExistInsertTagContents) {
                // お知らせ内容Html
                body.setContentsTemplate(getApiInformationHTML(mContentsHtmlTextSend));
            } else {
                // お知らせ内容Html
                body.setContents(getApiInformationHTML(mContentsHtmlTextSend));
            }

            // mApiRetryCnt is the total number of attempts, not the number of extra retries. With
            // 3, the attempts are i = 0, 1 and 2, and an unbroken run of failures throws on the
            // third.
            for (int i = 0; i < mApiRetryCnt; i++) {
                try {
                    // 送信
                    LogUtil.getInstance().AuditLog.info("POST", mTitle.getText());
                    // The WithHttpInfo variant is used so the status code can be checked below.
                    response = api.hospitalInformationPostWithHttpInfo(body);
                    // A successful call breaks out of the retry loop at once.
                    break;
                } catch (ApiException e) {
                    // The code is recorded before deciding whether to retry, so the error message
                    // can include it.
                    responseCode = String.valueOf(e.getCode());
                    // AWSExceptionを検知した場合、リトライしない。
                    if (isAWSErrorCode(responseCode)) {
                        // A 400, 404 or 500 fails at once without using up the remaining attempts.
                        throw e;
                    }
                    // Any other code, such as 503, is retried until the last attempt.
                    if (i + 1 < mApiRetryCnt) {
                        // リトライ可能な回数内ならリトライする。
                        continue;
                    }
                    // The last attempt rethrows the ApiException to the outer catch.
                    throw e;
                }
            }

            // 結果データ取得
            InlineResponse200 responseData = response.getData();
            // ステータスコード取得
            responseCode = String.valueOf(response.getStatusCode());

            // Any status other than 200 counts as a failure, even without an exception.
            if (!"200".equals(responseCode)) {
                throw new Exception();
            }
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .formatMessage("PushNotification_PostInformationSuccess", pushNotificationId));
            // The API-assigned ID is returned as the informationId used by every later API call.
            return responseData.getId();

        } catch (Exception e) {
            // プッシュ通知(API)登録失敗
            String errorMessage = KikiApplication.Message.formatMessage("PushNotification_PostInformationFail",
                    pushNotificationId);
            // The message gets ",<code>" when a status is known; for example, a 400 appends
            // ",400".
            errorMessage = errorMessage + (CommonUtil.strIsEmpty(responseCode) ? "" : "," + responseCode);

            // Storing the message here makes sendRegistPushNotification log this text instead of
            // the generic one.
            mErrorLogMessageTransmission = errorMessage;
            throw e;
        }
    }

    /**
     * プッシュ通知情報更新(PATCH)
     *
     * @throws Exception
     */
    private void postApiInformationUpdate(HospitalApi api, String pushNotificationId, String informationId) throws Exception {

        // responseCode lives outside the try so the catch can report the last status.
        String responseCode = "";
        // response stays null until a call succeeds.
        ApiResponse<Void> response = null;

        try {
            // API送信データ作成
            Body1 body = new Body1();

            // Only the contents are sent in an update; the title and message are not part of the
            // PATCH body.
            if (mIsExistInsertTagContents) {
                // お知らせ内容Html
                body.setContentsTemplate(getApiInformationHTML(mContentsHtmlTextSend));
            } else {
                // お知らせ内容Html
                body.setContents(getApiInformationHTML(mContentsHtmlTextSend));
            }
            // 前回設定したイメージを削除する。
            body.deleteImage(true);

            // The retry loop follows the same rules as postApiInformationRegist.
            for (int i = 0; i < mApiRetryCnt; i++) {
                try {
                    // 送信
                    LogUtil.getInstance().AuditLog.info("PATCH", mTitle.getText());
                    // The PATCH targets the informationId read from the stored notification
                    // record.
                    response = api.hospitalInformationIdPatchWithHttpInfo(body, informationId);
                    // A successful call breaks out of the retry loop.
                    break;
                } catch (ApiException e) {
                    // The code is kept so the error message can include it.
                    responseCode = String.valueOf(e.getCode());
                    // AWSExceptionを検知した場合、リトライしない。
                    if (isAWSErrorCode(responseCode)) {
                        // A 400, 404 or 500 is not retried.
                        throw e;
                    }
                    // Other codes are retried until the attempts run out.
                    if (i + 1 < mApiRetryCnt) {
                        // リトライ可能な回数内ならリトライする。
                        continue;
                    }
                    // The final failure rethrows to the outer catch.
                    throw e;
                }
            }

            // ステータスコード取得
            responseCode = String.valueOf(response.getStatusCode());

            // PATCH success is 204; any other status throws.
            if (!"204".equals(responseCode)) {
                throw new Exception();
            }
            // The success is logged with the local notification ID.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .formatMessage("PushNotification_PostInformationEditSuccess", pushNotificationId));

        } catch (Exception e) {
            // プッシュ通知情報更新失敗
            String errorMessage = KikiApplication.Message.formatMessage("PushNotification_PostInformationEditFail",
                    pushNotificationId);
            // The status code is appended when known.
            errorMessage = errorMessage + (CommonUtil.strIsEmpty(responseCode) ? "" : "," + responseCode);

            // Stored so savePushNotification logs this specific message.
            mErrorLogMessageTransmission = errorMessage;
            // The exception is rethrown so the save aborts.
            throw e;
        }
    }

    /**
     * イメージ追加・置換(POST)
     *
     * @throws Exception
     */
    private void postApiInformationRegistImage(HospitalApi api, String pushNotificationId, String informationId) throws Exception {

        // One upload per image; an empty map makes this method a no-op.
        for (String imageFileName : mImageFileMap.keySet()) {

            // ローカルイメージファイルフルパス
            String imageFilePath = mImageFileMap.get(imageFileName);

            // responseCode and response are reset for each image, so one image's status never
            // leaks into the next.
            String responseCode = "";
            ApiResponse<Void> response = null;

            // tempFile stays null if opening the source stream fails, and the finally block then
            // skips the delete.
            File tempFile = null;

            try {
                // ファイル作成(input stream → temp file)
                InputStream inputStream = PushNotificationModel.getInputStreamFromFilePath(imageFilePath);
                // The temp copy is named after the image file name inside the application's temp
                // directory, so the API receives that name.
                Path tmpImgPath = Paths.get(CommonUtil.getTempPath(), imageFileName);
                tempFile = new File(tmpImgPath.toString());
                // The image is copied to a real file because the API call takes a File.
                FileUtils.copyInputStreamToFile(inputStream, tempFile);

                // The retry loop follows the same rules as the other API calls.
                for (int i = 0; i < mApiRetryCnt; i++) {
                    try {
                        // 送信
                        LogUtil.getInstance().AuditLog.info("POST", mTitle.getText());
                        // The upload targets the information entry and passes the image file name
                        // along with the file.
                        response = api.hospitalInformationIdImagePostWithHttpInfo(informationId, imageFileName, tempFile);
                        // A successful upload breaks out of the retry loop.
                        break;
                    } catch (ApiException e) {
                        // The code is kept so the error message can include it.
                        responseCode = String.valueOf(e.getCode());
                        // AWSExceptionを検知した場合、リトライしない。
                        if (isAWSErrorCode(responseCode)) {
                            // A 400, 404 or 500 is not retried.
                            throw e;
                        }
                        // Other codes are retried until the attempts run out.
                        if (i + 1 < mApiRetryCnt) {
                            // リトライ可能な回数内ならリトライする。
                            continue;
                        }
                        // The final failure rethrows to the outer catch.
                        throw e;
                    }
                }

                // ステータスコード取得
                responseCode = String.valueOf(response.getStatusCode());
                // The image POST succeeds only with 204.
                if (!"204".equals(responseCode)) {
                    throw new Exception();
                }
                // The success is logged once for each image.
                LogUtil.getInstance().AppLog.info(KikiApplication.Message
                        .formatMessage("PushNotification_PostInformationImageSuccess", pushNotificationId));
            } catch (Exception e) {
                // イメージ追加・置換失敗
                String errorMessage = KikiApplication.Message.formatMessage("PushNotification_PostInformationImageFail",
                        pushNotificationId);
                // The status code is appended when known.
                errorMessage = errorMessage + (CommonUtil.strIsEmpty(responseCode) ? "" : "," + responseCode);

                // Stored so the calling workflow logs this message.
                mErrorLogMessageTransmission = errorMessage;
                // The first failing image aborts the loop; later images are not sent.
                throw e;
            } finally {
                // The temp copy is deleted whether the upload succeeded or failed.
                if (tempFile != null) {
                    // 一時イメージファイルを削除
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * テキスト置換(PUT)
     *
     * @throws Exception
     */
    private void postApiInformationRegistReplaceText(HospitalApi api, String pushNotificationId, String informationId) throws Exception {

        // The two counters only feed the summary log line at the end.
        int sendCnt = 0;
        int failCnt = 0;
        // The IDs are declared outside the loop's try so the catch can name the animal being
        // processed.
        String animalId = "";
        // The AniLife ID, not the local animal ID, is the path parameter of the PUT.
        String aniLifeAnimalId = "";

        // One PUT is sent per target animal.
        for (PushNotificationSearchBean sendBean : mSendBeanList) {

            // The response and code are reset for each animal so the outcome is judged per animal.
            String responseCode = "";
            // response stays null if the loop exits on a 404 break.
            ApiResponse<Void> response = null;

            // 動物ID
            animalId = sendBean.getAnimalId();
            // AniLife動物ID
            aniLifeAnimalId = sendBean.getAniLifeAnimalId();
            // 動物名
            String animalName = sendBean.getAnimalFirstName();
            // カルテNO
            String karteNo = CommonUtil.getKarteNo(sendBean.getKarteNoFirst(), sendBean.getKarteNoSecond(),
                    sendBean.getTargetContractNo(),
                    mKarteNoPrefixMap);
            // 次回予定日
            String nextDate = "";
            // The date is formatted as in convertInsertTextTag, so the API receives the same text
            // the preview shows.
            if (sendBean.getNextDate() != null) {
                SimpleDateFormat format = new SimpleDateFormat(
                        KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_Nextday_Date_Format"),
                        KikiApplication.Message.getLocale());
                nextDate = format.format(sendBean.getNextDate());
            }

            // Each animal's request and outcome handling sit in their own try, so the error
            // message can name that animal.
            try {
                // API送信データ作成
                Body3 body = new Body3();

                // The values default to empty, so a single-unit send fills every replacement key
                // with an empty string.
                String paramAnimalName = "";
                String paramKarteNo = "";
                String paramNextDate = "";

                // For a new send the unit computed by judgeSendUnit is used.
                int unit = mUnit;
                // プッシュ通知情報修正の場合
                if (mDispId == 423) {
                    // For dialog 423 the unit stored on the existing notification is used instead
                    // of recomputing it from the edited text.
                    unit = mPushNotificationBean.getUnit();
                }

                // 個別送信の場合のみ置換値を設定
                if (1 == unit) {
                    // Only an individual send passes this animal's real values.
                    paramAnimalName = animalName;
                    paramKarteNo = karteNo;
                    paramNextDate = nextDate;
                }

                // All three keys are always sent, whatever tags the text actually contains.
                body.putParameterItem(KikiApplication.Message.getMessage("PushNotification_PostInformationReplaceTextAnimalNameKey"), paramAnimalName);
                body.putParameterItem(KikiApplication.Message.getMessage("PushNotification_PostInformationReplaceTextKarteNoKey"), paramKarteNo);
                body.putParameterItem(KikiApplication.Message.getMessage("PushNotification_PostInformationReplaceTextNextDateKey"), paramNextDate);

                // Unlike the other calls, a 404 here ends the loop without throwing and marks only
                // this animal as failed.
                for (int i = 0; i < mApiRetryCnt; i++) {
                    try {
                        // 送信
                        LogUtil.getInstance().AuditLog.info("PUT", mTitle.getText());
                        // The path holds the information ID and the AniLife animal ID.
                        response = api.hospitalInformationIdIndividualAnimalIdPutWithHttpInfo(body, informationId,
                                aniLifeAnimalId);
                        // A successful call breaks out of the retry loop.
                        break;
                    } catch (ApiException e) {
                        // The code is kept both for the 404 check below and for the error message.
                        responseCode = String.valueOf(e.getCode());
                        // AWSExceptionを検知した場合、リトライしない。
                        if ("404".equals(responseCode)) {
                            // 404の場合は送信失敗として扱う
                            break;
                        } else if (isAWSErrorCode(responseCode)) {
                            // 404以外の400、500の場合
                            throw e;
                        }
                        // Codes other than 400, 404 and 500 are retried until the attempts run
                        // out.
                        if (i + 1 < mApiRetryCnt) {
                            // リトライ可能な回数内ならリトライする。
                            continue;
                        }
                        // The final failure rethrows and aborts the whole send.
                        throw e;
                    }
                }

                // After a 404 break response is still null, so the "404" taken from the exception
                // is kept.
                if (response != null) {
                    // ステータスコード取得
                    responseCode = String.valueOf(response.getStatusCode());
                }
                // A 404 counts as a per-animal failure and processing continues with the next
                // animal. A 204 is a success. Any other status throws and aborts the send.
                if ("404".equals(responseCode)) {
                    // 送信失敗件数カウントUP
                    failCnt++;
                    // 送信成功フラグOFF
                    sendBean.setSuccessFlag(0);
                    // 送信失敗リストに追加
                    mSendFailNotificationDestinationList.add(sendBean);
                } else if ("204".equals(responseCode)) {
                    // 送信成功件数カウントUP
                    sendCnt++;
                } else {
                    // 404,204以外の場合
                    throw new Exception();
                }

            } catch (Exception e) {
                // テキスト置換失敗
                String errorMessage = KikiApplication.Message.formatMessage("PushNotification_PostInformationReplaceTextFail",
                        pushNotificationId, animalId, aniLifeAnimalId);
                // The status code is appended when known.
                errorMessage = errorMessage + (CommonUtil.strIsEmpty(responseCode) ? "" : "," + responseCode);

                // Stored so sendRegistPushNotification or savePushNotification logs this message.
                mErrorLogMessageTransmission = errorMessage;

                // The exception is rethrown so the whole send or save fails.
                throw e;
            }

        }

        // テキスト置換成功
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("PushNotification_PostInformationReplaceTextSuccess",
                sendCnt, failCnt, pushNotificationId));
    }

    /**
     * プッシュ通知実行(POST)
     *
     * @throws Exception
     */
    private void postApiInformationNotify(HospitalApi api, String pushNotificationId, String informationId) throws Exception {

        // responseCode lives outside the try so the catch can report it.
        String responseCode = "";
        // response stays null until a call succeeds.
        ApiResponse<Void> response = null;

        try {
            // The retry loop follows the same rules as the other API calls.
            for (int i = 0; i < mApiRetryCnt; i++) {
                try {
                    // 送信
                    LogUtil.getInstance().AuditLog.info("POST", mTitle.getText());
                    // This is the call that actually pushes the notification; it runs only after
                    // text replacement and only when at least one target succeeded.
                    response = api.hospitalInformationIdNotifyPostWithHttpInfo(informationId);
                    // A successful call breaks out of the retry loop.
                    break;
                } catch (ApiException e) {
                    // The code is kept so the error message can include it.
                    responseCode = String.valueOf(e.getCode());
                    // AWSExceptionを検知した場合、リトライしない。
                    if (isAWSErrorCode(responseCode)) {
                        // A 400, 404 or 500 is not retried.
                        throw e;
                    }
                    // Other codes are retried until the attempts run out.
                    if (i + 1 < mApiRetryCnt) {
                        // リトライ可能な回数内ならリトライする。
                        continue;
                    }
                    // The final failure rethrows to the outer catch.
                    throw e;
                }
            }

            // ステータスコード取得
            responseCode = String.valueOf(response.getStatusCode());

            // Notify success is 202, unlike the 204 expected by the other calls.
            if (!"202".equals(responseCode)) {
                throw new Exception();
            }
            // The success is logged with the local notification ID.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .formatMessage("PushNotification_PostInformationNotifySuccess", pushNotificationId));
        } catch (Exception e) {
            // プッシュ通知実行失敗
            String errorMessage = KikiApplication.Message.formatMessage("PushNotification_PostInformationNotifyFail",
                    pushNotificationId);
            // The status code is appended when known.
            errorMessage = errorMessage + (CommonUtil.strIsEmpty(responseCode) ? "" : "," + responseCode);

            // Stored so sendRegistPushNotification logs this message.
            mErrorLogMessageTransmission = errorMessage;
            // The exception is rethrown so requestRegistAPI can delete the API entry.
            throw e;
        }
    }

    /**
     * プッシュ通知(API)削除
     *
     * @throws Exception
     */
    private void deleteApiInformation(HospitalApi api, String pushNotificationId, String informationId) throws Exception {

        // responseCode lives outside the try so the catch can report it.
        String responseCode = "";
        // response stays null until a call succeeds.
        ApiResponse<Void> response = null;

        try{
            // The retry loop follows the same rules as the other API calls.
            for (int i = 0; i < mApiRetryCnt; i++) {
                try {
                    // 送信
                    LogUtil.getInstance().AuditLog.info("DELETE", mTitle.getText());
                    // The DELETE removes the API information entry for the given ID.
                    response = api.hospitalInformationIdDeleteWithHttpInfo(informationId);
                    // A successful call breaks out of the retry loop.
                    break;
                } catch (ApiException e) {
                    // The code is kept so the error message can include it.
                    responseCode = String.valueOf(e.getCode());
                    // AWSExceptionを検知した場合、リトライしない。
                    if (isAWSErrorCode(responseCode)) {
                        // A 400, 404 or 500 is not retried.
                        throw e;
                    }
                    // Other codes are retried until the attempts run out.
                    if (i + 1 < mApiRetryCnt) {
                        // リトライ可能な回数内ならリトライする。
                        continue;
                    }
                    // The final failure rethrows to the outer catch.
                    throw e;
                }
            }

            // ステータスコード取得
            responseCode = String.valueOf(response.getStatusCode());

            // Delete success is 204.
            if (!"204".equals(responseCode)) {
                throw new Exception();
            }

            // The success is logged with the local notification ID.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .formatMessage("PushNotification_DeleteInformationSuccess", pushNotificationId));
        } catch (Exception e) {
            // プッシュ通知情報削除失敗
            String errorMessage = KikiApplication.Message.formatMessage("PushNotification_DeleteInformationFail",
                    pushNotificationId);
            // The status code is appended when known.
            errorMessage = errorMessage + (CommonUtil.strIsEmpty(responseCode) ? "" : "," + responseCode);
            // This method logs its own failure because requestRegistAPI's cleanup path swallows
            // the exception; it does not touch mErrorLogMessageTransmission.
            LogUtil.getInstance().AppLog.error(errorMessage, e.getMessage(), e);
            // The exception is rethrown; in the all-failed path of requestRegistAPI it reaches the
            // send's error handling.
            throw e;
        }
    }

    /**
     * 指定のエラーコードであるかを判定
     * @param code コード
     * @return true:指定のエラーコード false:指定外のエラーコード
     */
    private boolean isAWSErrorCode(String code) {

        // 400：BadRequest、500：InternalServerError、404：リソースなし
        if ("400".equals(code) || "404".equals(code)
                || "500".equals(code)) {
            // Only 400, 404 and 500 stop the retry loops; for example "503" returns false and is
            // retried.
            return true;
        }

        // Every other code, including codes from exceptions that carry no HTTP status, is left to
        // the retry logic.
        return false;
    }

    /**
     * 動物情報リストから送信失敗リストを排除し返却
     *
     * @param paramList List
     * @return List(送信成功リスト)
     */
    private ArrayList<PushNotificationSearchBean> rejectFailSendData(ArrayList<PushNotificationSearchBean> paramList) {

        // A new list is returned and the input is left unchanged.
        ArrayList<PushNotificationSearchBean> successList = new ArrayList<PushNotificationSearchBean>();

        for (PushNotificationSearchBean sendBean : paramList) {
            // 送信失敗判定
            if (0 != sendBean.getSuccessFlag()) {
                // 送信成功リストに追加
                successList.add(sendBean);
            }
        }
        // Any nonzero successFlag counts as success; only beans set to 0 are excluded. Those are
        // the 404 targets, or targets whose registered record came back with flag 0.
        return successList;
    }

    /**
     * お知らせコンテンツ表示HTML作成
     *
     * @param htmlBody HtmlBody
     * @return HTML
     * @throws Exception
     */
    private String getViewInformationHTML(String htmlBody) throws Exception {
        // HTML作成
        return mVelocityUtil.createPushNotificationContentsViewHTML(htmlBody);
    }

    /**
     * お知らせコンテンツAPI送信用HTML作成
     *
     * @param htmlBody HtmlBody
     * @return HTML
     * @throws Exception
     */
    private String getApiInformationHTML(String htmlBody) throws Exception {
        // HTML作成
        return mVelocityUtil.createPushNotificationContentsForMobileHTML(htmlBody);
    }

    /**
     * 現在設定されているページ位置を元に各項目の表示を切り替える。  外部から呼び出し用
     */
    public void viewCurrentPage() throws Exception {

        // 件名
        mTitleText.setText(convertInsertTextTag(mPushNotificationConfirmBean.getTitle()));

        // メッセージ本文
        mBodyText.setText(convertInsertTextTag(mPushNotificationConfirmBean.getMessage()));

        // お知らせ内容Html
        initContentsWebView(mPushNotificationConfirmBean.getInformation());
        // ナビゲーションパネルへ最新情報を設定する。
        mNavigationPaneController.setNavigationPane(mNavigationPanePushNotificationConfirm);
    }

    /**
     * 現在のページ番号を設定する。ナビゲーションパネルから呼び出される。
     *
     * @param currentPageNo currentPageNo
     */
    public void setCurrentPageNo(int currentPageNo) {
        // This only stores the index; nothing is redrawn until viewCurrentPage runs and
        // convertInsertTextTag reads it. The value indexes mSendBeanList, from 0 to size minus 1
        // for an individual send, and 0 for a single one.
        this.mCurrentPageNo = currentPageNo;
    }
}
