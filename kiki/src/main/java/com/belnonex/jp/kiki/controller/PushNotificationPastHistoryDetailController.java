/*
 * Shows the details of one sent push notification: its title, body and HTML information content,
 * and a paged, sortable table of its destinations with each one's send result. initialize reads
 * the notification id from the login user's shift display bean, loads the notification, wires the
 * events and starts SearchTask. On a worker thread, SearchTask loads the karte number prefixes,
 * the species master and one row per destination into mPushNotificationSearchBean. When the task
 * succeeds, the FX thread sorts the list by karte number ascending, shows the first 1000-row page,
 * fills the placeholders in the texts from the first sorted row, and removes the content edit pane
 * when no send succeeded. Header clicks re-sort the whole list and return to page one, the
 * previous and next buttons move between 1000-row pages, and the return and content edit buttons
 * pass control to other views through state shared on the login user.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PushNotificationBean;
import com.belnonex.jp.kiki.bean.PushNotificationDestinationBean;
import com.belnonex.jp.kiki.bean.PushNotificationPastHistoryDetailListTableViewData;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PushNotificationDestinationModel;
import com.belnonex.jp.kiki.model.PushNotificationModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SortOrder;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.PushNotificationPastHistoryView;
import com.belnonex.jp.kiki.view.PushNotificationRegistView;
import javafx.scene.control.skin.TableHeaderRow;

import java.net.URL;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * プッシュ通知受信履歴画面（詳細）Controller。
 *
 */
public class PushNotificationPastHistoryDetailController extends KikiBaseController implements Initializable {

    /**
     * Central領域全体
     */
    @FXML
    private AnchorPane mTopPane;

    /**
     * スクロールペイン
     */
    @FXML
    private ScrollPane mScrollPane;
    
    /** 画面タイトル */
    @FXML
    private Label mTitle;
    
    /**
     * タイトル
     */
    @FXML
    private Label mTitleText;
    
    /**
     * 本文
     */
    @FXML
    private TextArea mBodyText;
    
    /**
     * お知らせ内容
     */
    @FXML
    private TextArea mContent;
    
    /**
     * お知らせ内容HTML
     */
    @FXML
    private WebView mInformation;

    /**
     * ソート対象項目名
     */
    @FXML
    private Label mSortColumnName;

    /**
     * ソートタイプ
     */
    @FXML
    private Label mSortTypeName;

    /**
     * ページ番号
     */
    @FXML
    private Label mPageNum;

    /**
     * 1ページ戻るボタン
     */
    @FXML
    private EnterKeyEnableButton mPrevButton;

    /**
     * 1ページ進むボタン
     */
    @FXML
    private EnterKeyEnableButton mNextButton;

    /**
     * 検索リストテーブルビュー
     */
    @FXML
    protected TableView<PushNotificationPastHistoryDetailListTableViewData> mAnimalSearchList;

    /**
     * 主のお名前(カナ)カラム
     */
    @FXML
    private TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> mKeeperNameColumn;

    /**
     * カルテNoカラム
     */
    @FXML
    private TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> mKarteNoColumn;

    /**
     * 動物名(カナ)カラム
     */
    @FXML
    private TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> mAnimalNameColumn;

    /**
     * 種カラム
     */
    @FXML
    private TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> mSpeciesColumn;
    
    /**
     * 送信状況カラム
     */
    @FXML
    private TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> mSendStatusColumn;

    /**
     * ボタンエリア(HBox)
     */
    @FXML
    protected HBox mButtonHbox;

    /**
     * 返るボタン
     */
    @FXML
    protected EnterKeyEnableButton mReturnButton;
    
    /**
     * 内容編集ペイン
     */
    @FXML
    private AnchorPane mContentEdit;
    
    /**
     * 内容編集ボタン
     */
    @FXML
    protected EnterKeyEnableButton mContentEditButton;

    /** ヒット件数 */
    private int mHitNum = 0;

    /** 現在表示中ページ番号 */
    private int mCurrentPage = 0;
    
    /** メッセージ送信成功件数 */
    private int mSendOkCnt = 0;

    /** プッシュ通知Beanリスト */
    protected ArrayList<PushNotificationSearchBean> mPushNotificationSearchBean = new ArrayList<PushNotificationSearchBean>();

    /** カルテ番号prefixMap */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** 種マスタリスト */
    private ArrayList<MasterItemBean> mSpeciesMasterList = new ArrayList<MasterItemBean>();

    /** プッシュ通知送信先Beanリスト */
    protected ArrayList<PushNotificationDestinationBean> mPushNotificationDestinationBean = new ArrayList<PushNotificationDestinationBean>();

    /** プッシュ通知Bean */
    protected PushNotificationBean mPushNotificationBean;

    /** TableViewデータ */
    private ObservableList<PushNotificationPastHistoryDetailListTableViewData> mPushNotificationPastHistoryDetailListTableViewData = FXCollections.observableArrayList();

    /** プッシュ通知ID */
    private String mPushNotificationId;
    
    /** ソート順 */
    private SortOrder mSortOrder;

    /**
     * 画面初期化処理
     * {@inheritDoc}
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Any exception from loading or setup is caught below and ends in an error dialog whose OK
        // returns to the push notification history list, instead of propagating out of initialize.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);
            
            // The audit START and END entries bracket only the synchronous setup; the search runs
            // on its own thread and may still be running when END is written.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
            
            // The notification is loaded synchronously on the FX thread, because setVisible needs
            // it right away; only the destination rows are loaded in the background.
            PushNotificationModel pushNotificationModel = new PushNotificationModel();
            // The notification id comes in through the shift display bean, which the caller fills
            // before this screen is loaded. It is kept in a field because getSearchResult reads it
            // later on the worker thread.
            mPushNotificationId = KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationId();
            // mPushNotificationBean must be set before setVisible reads its information delete
            // flag, and before the task's succeeded step reads its title, message and content.
            mPushNotificationBean = pushNotificationModel.getPushNotificationInfoById(mPushNotificationId);
            
            // setVisible runs before the search, so the content edit pane can be removed here for
            // deleted content and again in setVisibleFromSearch; removing a node that is already
            // gone leaves the children list unchanged.
            setVisible();
            
            // The Tab key filters between the table and the return button are installed once,
            // here, before any data arrives.
            setComponentEvent();
            
            // プッシュ通知受信履歴一覧項目テーブル表示処理
            initTableView();

            //テーブルビューリスナの設定
            mAnimalSearchList.addEventFilter(MouseEvent.MOUSE_RELEASED, new PastHistoryDetailListMouseEventHandler());
            
            //プログレス表示
            showProgress(mTopPane);
            // The scroll pane stays disabled while the progress overlay is shown, and both
            // succeeded and failed enable it again, so the user cannot page or sort a list that is
            // still being filled.
            mScrollPane.setDisable(true);
            
            // スレッド所得
            Task<Boolean> task = new SearchTask();
            // スレッドと関連付け
            new Thread(task).start();
            
            // This END entry is written right after the thread starts, without waiting for the
            // search result.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
            
        } catch (Exception e) {
            // The failure is logged with its message and stack trace before the dialog is built.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
            // 例外エラー発生時ダイアログ用ステージ
            Stage dialogStage = new Stage();
            // ダイアログokボタン押下イベント
            EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

                /**
                 * {@inheritDoc}
                 * @see javafx.event.EventHandler#handle(javafx.event.Event)
                 */
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                    // OK closes the dialog and reopens the history list view with the argument
                    // true, the same recovery used when the task fails and when the content fails
                    // to load.
                    new PushNotificationPastHistoryView().showPushNotificationPastHistoryView(true);
                }
            };
            //ダイアログ表示
            alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), okAction);
        }finally{
            // Runs whether or not setup failed, so each initialize start log has a matching end
            // log.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 検索スレッド
     */
    class SearchTask extends Task<Boolean> {

        /**
         * {@inheritDoc}
         * @see javafx.concurrent.Task#call()
         */
        @Override
        protected Boolean call() throws Exception {

            // カルテ番号prefixマップ取得
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // call runs off the FX application thread and only fills fields: the prefix map, the
            // species master including deleted items (so sortSpecies can still find rows of
            // deleted species) and the destination rows. It touches no control. succeeded, which
            // JavaFX runs on the FX thread after call returns normally, reads these fields.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

            // 種マスタ取得(削除も対象にする)
            mSpeciesMasterList = MasterModel.getItemListIgnoreDeleteFlag("species");

            // 検索リスト取得
            getSearchResult();
            // An exception thrown above skips this return and sends the task to failed instead of
            // succeeded.
            return true;
        }

        /**
         * {@inheritDoc}
         * @see javafx.concurrent.Task#succeeded()
         */
        @Override
        protected void succeeded() {
            // Runs on the FX application thread after call has returned; the overlay is removed
            // and the scroll pane re-enabled before the table is filled.
            removeProgress(mTopPane);
            // mHitNum is captured once here and drives the last-page check in onClickNextButton;
            // re-sorting does not change it.
            mScrollPane.setDisable(false);
            
            // 取得データ件数を保持
            mHitNum = mPushNotificationSearchBean.size();

            // ボタン制御
            mPrevButton.setDisable(true);
            // ページ情報上限
            if (mPushNotificationSearchBean.size() < 1000) {
                // Prev starts disabled because the view opens on page 1. Next stays enabled only
                // when at least 1000 rows were loaded; with 999 rows everything fits on the first
                // page.
                mNextButton.setDisable(true);
            }

            // ページ番号設定
            mPageNum.setText("1");
            
            // The initial order is ascending by karte number. The SortOrder property is the karte
            // column's header text, because both the comparator and the header click handler
            // identify columns by their visible text.
            mSortOrder = SortOrder.asc(mKarteNoColumn.getText());
            // Sorting happens before pagination and before setPushNotification, so page 1 and the
            // placeholder values, which are taken from the first row, both follow karte number
            // order.
            Collections.sort(mPushNotificationSearchBean, newPushNotificationBeanComparator(mSortOrder));
            initSortOrderLabel(mSortOrder);

            // ページネーション
            setPushNotificationDestinationSearchList(mPushNotificationSearchBean, mCurrentPage);
            
            //プッシュ通知内容格納処理
            setPushNotification();
            
            // 表示制御処理(検索完了後)
            setVisibleFromSearch();

            super.succeeded();
        }

        /**
         * {@inheritDoc}
         * @see javafx.concurrent.Task#failed()
         */
        @Override
        protected void failed() {
            // Also runs on the FX thread; it restores the screen as succeeded does, then logs the
            // task's exception and shows the error dialog.
            removeProgress(mTopPane);
            mScrollPane.setDisable(false);
            
            // getException returns the throwable that ended call, for example one raised from
            // getSearchResult.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationPastHistorySearchInfo"), getException().getMessage(), getException());
            // 例外エラー発生時ダイアログ用ステージ
            Stage dialogStage = new Stage();
            // ダイアログokボタン押下イベント
            EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

                /**
                 * {@inheritDoc}
                 * @see javafx.event.EventHandler#handle(javafx.event.Event)
                 */
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                    new PushNotificationPastHistoryView().showPushNotificationPastHistoryView(true);
                }
            };
            //ダイアログ表示
            alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_FailGetPushNotificationPastHistorySearchInfo"), okAction);
            
            // super.failed is called after the dialog is set up, as succeeded does after its own
            // steps.
            super.failed();
        }
    }

    /**
     * プッシュ通知送信先情報一覧取得
     *
     */
    public void getSearchResult() throws Exception {

        // Builds one PushNotificationSearchBean per destination, in the order the destination
        // model returns them, and appends it to mPushNotificationSearchBean. Each row combines
        // animal, keeper, contract prefix, species label and send result. It is called from
        // SearchTask.call and so runs on the worker thread.
        AnimalModel animalModel = new AnimalModel();
        KeeperModel keeperModel = new KeeperModel();
        PushNotificationDestinationModel pushNotificationDestinationModel = new PushNotificationDestinationModel();
        // The destination list is replaced, not appended to, and it drives the loop; an empty list
        // leaves mPushNotificationSearchBean empty and the table shows its placeholder.
        mPushNotificationDestinationBean = pushNotificationDestinationModel.getPushNotificationDestinationList(mPushNotificationId);
        
        for (int i = 0; i < mPushNotificationDestinationBean.size(); i++) {
            AnimalBean animalBean = new AnimalBean();
            KeeperBean keeperBean = new KeeperBean();
            PushNotificationSearchBean pushNotificationSearchBean = new PushNotificationSearchBean();
            // The animal is first looked up by id alone; a null result falls back to the lookup by
            // target contract number below.
            animalBean = animalModel.getAnimalInfo(mPushNotificationDestinationBean.get(i).getAnimalId());
            
            // 他病院の動物データの場合
            if (animalBean == null) {
                animalBean = animalModel.getAnimalInfoByTargetContractNo(mPushNotificationDestinationBean.get(i).getAnimalId(), false, "");
            }
            
            // The keeper follows the same two-step lookup as the animal: by id first, then by
            // target contract number when the first lookup returns null.
            keeperBean = keeperModel.getKeeperInfo(mPushNotificationDestinationBean.get(i).getKeeperId());
            
            // 他病院の飼い主データの場合
            if (keeperBean == null) {
                keeperBean = keeperModel.getKeeperInfoByTargetContractNo(mPushNotificationDestinationBean.get(i).getKeeperId(), false, "");
            }
            
            //自病院のAniLifeAnimalIdを取得
            String aniLifeAnimalId = "";
            
            //動物の契約病院と、ログイン者の病院が等しい場合
            if (animalBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                // When the animal belongs to the logged-in hospital, its own aniLife animal id is
                // used directly.
                aniLifeAnimalId = animalBean.getAniLifeAnimalId();
            }
            //動物の契約病院と、ログイン者の病院が等しくない場合
            else {
                new AnimalModel();
                // Otherwise the same animal id is looked up again with the login hospital id as
                // the contract argument; when that finds nothing, aniLifeAnimalId stays the empty
                // string.
                AnimalBean myHospitalAnimalBean = animalModel.getAnimalInfoByTargetContractNo(mPushNotificationDestinationBean.get(i).getAnimalId(), false, KikiApplication.LoginUser.getHospitalId());
                if (myHospitalAnimalBean!=null) {
                    aniLifeAnimalId = myHospitalAnimalBean.getAniLifeAnimalId();
                }
            }
            
            int successFlag = mPushNotificationDestinationBean.get(i).getSuccessFlag();
            // The fail label is the default and is replaced only when successFlag is exactly 1, so
            // any other value, including 0, shows as failed. mSendOkCnt therefore counts
            // destinations whose flag is 1, and setVisibleFromSearch reads it.
            String sendStatus = KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_SendStatus_Fail");
            if (1 == successFlag) {
                sendStatus = KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_SendStatus_Success");
                mSendOkCnt ++;
            }
            
            // The ids come from the beans returned by the lookups, which can be the beans of
            // another contract when the fallback lookup was used.
            pushNotificationSearchBean.setAnimalId(animalBean.getId());
            pushNotificationSearchBean.setKeeperId(keeperBean.getId());
            pushNotificationSearchBean.setKeeperFamilyName(keeperBean.getFamilyName());
            pushNotificationSearchBean.setKeeperFirstName(keeperBean.getFirstName());
            pushNotificationSearchBean.setKarteNoFirst(animalBean.getKarteNoFirst());
            pushNotificationSearchBean.setKarteNoSecond(animalBean.getKarteNoSecond());
            pushNotificationSearchBean.setTargetContractNo(animalBean.getTargetContractNo());
            // The prefix comes from the map loaded earlier in call. A contract number without an
            // entry gets "" instead of null.
            String karteNoPrefix = mKarteNoPrefixMap.get(pushNotificationSearchBean.getTargetContractNo());
            if (karteNoPrefix == null) {
                pushNotificationSearchBean.setKarteNoPrefix("");
            } else {
                pushNotificationSearchBean.setKarteNoPrefix(karteNoPrefix);
            }
            pushNotificationSearchBean.setAnimalFirstName(animalBean.getFirstName());
            pushNotificationSearchBean.setSpecies(animalBean.getSpecies());
            // The species label is looked up by the species code together with the animal's own
            // contract number, not the login hospital's.
            pushNotificationSearchBean.setSpeciesDisplay(MasterModel.getLabel("species", animalBean.getTargetContractNo(), animalBean.getSpecies()).getLabel());
            pushNotificationSearchBean.setNextDate(mPushNotificationDestinationBean.get(i).getNextDate());
            // keeperNameJoin is the sort key for the keeper column: kana family name, a space,
            // kana first name, then family name, a space and first name, with no separator between
            // the kana part and the plain part. For kana K1 and K2 and names F and G it becomes
            // "K1 K2F G". The cell itself shows only the family and first names.
            pushNotificationSearchBean.setKeeperNameJoin(keeperBean.getFamilyNameKana() + " " + keeperBean.getFirstNameKana() + keeperBean.getFamilyName() + " " + keeperBean.getFirstName());
            // animalNameJoin is the animal name sort key: the kana name directly followed by the
            // plain name, so kana A and name B give "AB".
            pushNotificationSearchBean.setAnimalNameJoin(animalBean.getFirstNameKana() + animalBean.getFirstName());
            // The status is stored as text for display and sorting, and successFlag is kept as
            // well, so rejectFailSendData can filter on the number.
            pushNotificationSearchBean.setSendStatus(sendStatus);
            pushNotificationSearchBean.setSuccessFlag(successFlag);
            // The animal's delete flag decides the grey text in every column and whether the
            // animal name is shown as a link.
            pushNotificationSearchBean.setDeleteFlag(animalBean.getDeleteFlag());
            pushNotificationSearchBean.setAniLifeAnimalId(aniLifeAnimalId);
            pushNotificationSearchBean.setPushNotificationDestinationId(mPushNotificationDestinationBean.get(i).getId());
            mPushNotificationSearchBean.add(pushNotificationSearchBean);
        }
    }
    
    /**
     * 表示制御処理(画面表示)
     * @throws Exception 
     */
    public void setVisible() throws Exception {
        
        //お知らせ内容が削除済みの場合、内容編集ボタンを非表示
        if (mPushNotificationBean.getInformationDeleteFlag() == 1) {
            // The whole mContentEdit pane is removed from the button bar instead of being
            // disabled; nothing in this class adds it back.
            mButtonHbox.getChildren().remove(mContentEdit);
        }
    }
    
    /**
     * 表示制御処理(検索後)
     * */
    public void setVisibleFromSearch() {
        
        //内容編集ボタン制御
        if (mSendOkCnt == 0) {
            // With mSendOkCnt at 0 no destination has a nonzero success flag, so
            // rejectFailSendData would keep none of them for the edit screen.
            mButtonHbox.getChildren().remove(mContentEdit);
        }
    }

    /**
     * プッシュ通知内容格納処理
     */
    public void setPushNotification() {

        //タイトル
        mTitleText.setText(replaceInsertChar(mPushNotificationBean.getTitle()));
        
        //本文
        mBodyText.setText(replaceInsertChar(mPushNotificationBean.getMessage()));
        
        // The WebView gets a fixed preferred width, no context menu and no focus traversal, so Tab
        // never stops inside it.
        mInformation.setPrefWidth(355);
        mInformation.setContextMenuEnabled(false);
        mInformation.setFocusTraversable(false);

        // Only flag 0 loads the content; with a deleted information (flag 1) the view stays empty,
        // matching the removal of the edit pane in setVisible.
        if (mPushNotificationBean.getInformationDeleteFlag() == 0) {
            
            WebEngine webengine = mInformation.getEngine();
    
            // The content HTML is loaded and its placeholders replaced as in the title. Each "<a
            // href", with spaces allowed around the a, is rewritten to "<a href=javascript:void();
            // _href", so the real target moves into a _href attribute and a click inside the
            // WebView does not navigate. For example, <a href="U"> becomes <a
            // href=javascript:void(); _href="U">. The result is then wrapped by the template.
            try {
                
                //お知らせ詳細内容を取得
                String html = PushNotificationModel.loadContentsHtml(mPushNotificationBean);
                
                //挿入キーワードの置換
                String replaceHtml = replaceInsertChar(html);
                
                //リンク処理のHTML要素を変換
                String linkHtml = replaceHtml.replaceAll("< *a *href", "<a href=javascript:void(); _href");
                
                //WebViewに設定するHTMLのテンプレート合成
                String viewHtml = getViewInformationHTML(linkHtml);
    
                // loadContent loads asynchronously. The listener attaches link handlers only once
                // the load worker reaches SUCCEEDED, because the document's anchors do not exist
                // before then.
                webengine.loadContent(viewHtml);
                // Removing the listener before adding it keeps a single registration of
                // mAnchorEventListener if this method runs again on the same engine.
                webengine.getLoadWorker().stateProperty().removeListener(mAnchorEventListener);
                webengine.getLoadWorker().stateProperty().addListener(mAnchorEventListener);
            } catch (Exception e) {
                // The failure is handled here, so the title and body already set stay on screen
                // until the dialog's OK returns to the history list.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
                // 例外エラー発生時ダイアログ用ステージ
                Stage dialogStage = new Stage();
                // ダイアログokボタン押下イベント
                EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

                    /**
                     * {@inheritDoc}
                     * @see javafx.event.EventHandler#handle(javafx.event.Event)
                     */
                    @Override
                    public void handle(ActionEvent event) {
                        dialogStage.close();
                        new PushNotificationPastHistoryView().showPushNotificationPastHistoryView(true);
                    }
                };
                //ダイアログ表示
                alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), okAction);
            }
        }
    }
    
    /**
     * お知らせ詳細HTMLの合成
     * @param htmlBody お知らせ詳細HTML本体
     * @return 表示用HTML
     * @throws Exception 
     */
    private String getViewInformationHTML(String htmlBody) throws Exception {
    
        VelocityUtil velocityUtil = new VelocityUtil();
        
        // VelocityUtil merges the body into the content view template; any exception propagates to
        // the catch in setPushNotification.
        return velocityUtil.createPushNotificationContentsViewHTML(htmlBody);
    }
    
    /**
     * リンク処理用のリスナ
     */
    ChangeListener<Worker.State> mAnchorEventListener = new ChangeListener<Worker.State>(){

        // Acts only on the transition to SUCCEEDED; the other load states, such as RUNNING or
        // FAILED, are ignored.
        @Override
        public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
            
            if(newState == Worker.State.SUCCEEDED){
                // One listener object serves all anchors. It reads _href from the element it is
                // registered on (currentTarget), which holds the target written by the rewrite in
                // setPushNotification.
                EventListener listener = new EventListener() {
                    @Override
                    public void handleEvent(Event evt) {
                        String href = ((HTMLAnchorElement) evt.getCurrentTarget()).getAttribute("_href");
                        // The link opens in an external browser; any failure shows a message
                        // dialog on this screen's stage, and the screen stays as it is.
                        try {
                            //ブラウザ起動
                            CommonUtil.startBrowser(href);
                        } catch (Exception e) {
                            //メッセージ表示
                            alertDialog(getStageName(), KikiApplication.Message.getMessage("PushNotification_Contents_Html_Fail_Open_Hyper_Link"));
                        }
                    }
                };
                // Only the anchors present when the load succeeds get the click listener,
                // registered for the bubbling phase (useCapture false).
                Document doc = mInformation.getEngine().getDocument();
                NodeList lista = doc.getElementsByTagName("a");
                for (int i = 0; i < lista.getLength(); i++) {
                    ((EventTarget) lista.item(i)).addEventListener("click", listener, false);
                }
            }
        }
    };

    /**
     * タイトル・本文・お知らせ詳細内容HTMLの文字列に挿入されている動物名、カルテNo、次回来院日に置換する
     * @param str 置換対象文字列
     * @return 置換文字列
     */
    public String replaceInsertChar(String str){
        // Replaces the three placeholder texts, taken from the messages, with values from the
        // first row of mPushNotificationSearchBean, in the order animal name, karte number, next
        // visit date. String.replace replaces every occurrence. It needs a non-null input and at
        // least one row; when called from succeeded, the first row is the one with the lowest
        // karte number after sorting.
        String replaceAnimalName = "";
        //動物名
        replaceAnimalName = str.replace(KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_Insert_AnimalName"),
                mPushNotificationSearchBean.get(0).getAnimalFirstName());
        
        // The karte number text is built the same way as in the karte number column, with its
        // prefix from mKarteNoPrefixMap.
        String replaceKarteNo = "";
        //カルテNo
        replaceKarteNo = replaceAnimalName.replace(KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_Insert_KarteNo"),
                                CommonUtil.getKarteNo(mPushNotificationSearchBean.get(0).getKarteNoFirst(),
                                        mPushNotificationSearchBean.get(0).getKarteNoSecond(),
                                        mPushNotificationSearchBean.get(0).getTargetContractNo(),
                                        mKarteNoPrefixMap));
        
        String replaceNextDay = "";
        String formatNextDay = "";
        // Both the date pattern and the locale come from the messages. A null next date replaces
        // the placeholder with the empty string.
        SimpleDateFormat format = new SimpleDateFormat(
                KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_Nextday_Date_Format"), KikiApplication.Message.getLocale());
        if (null != mPushNotificationSearchBean.get(0).getNextDate()) {
            formatNextDay = format.format(mPushNotificationSearchBean.get(0).getNextDate());
        }
        //次回来院日
        replaceNextDay = replaceKarteNo.replace(KikiApplication.Message.getMessage("PushNotificationPastHistoryDetail_Insert_NextDay"),
                                formatNextDay);
        
        // Each replacement works on the result of the previous one, so a replaced value that
        // itself contains a later placeholder text would be replaced as well.
        return replaceNextDay;
    }

    /**
     * プッシュ通知受信履歴一覧項目テーブル表示処理
     */
    private void initTableView() {
        // The placeholder text shows when the item list is empty, for example for a notification
        // with no destinations. Rows are then fixed at a height of 39.
        mAnimalSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        //セルの高さを固定
        setTableViewFixedCellSizeExpectJava8(mAnimalSearchList, 39d);
        // カラムのプロパティと一覧データとをバインドする
        createKeeperNameColumn();
        createKarteNoColumn();
        createAnimalNameColumn();
        createSpeciesColumn();
        createSendStatusColumn();
    }
    
    /**
     * 主のお名前(カナ)カラムのプロパティと一覧データとをバインドする。
     */
    private void createKeeperNameColumn() {

        // テーブルにバインドする一覧データを設定
        mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory("pushNotificationSearchBean"));

        // 取得している値を編集して表示できるようにする。
        mKeeperNameColumn.setCellFactory(new Callback<TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>, TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>>() {
            @Override
            public TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> call(TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> param) {

                // Every column's value factory yields the whole PushNotificationSearchBean of the
                // row, through the row data's pushNotificationSearchBean property, and each cell
                // factory decides what to show from it.
                TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> cell = new TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>() {
                    @Override
                    public void updateItem(final PushNotificationSearchBean item, boolean empty) {

                        // Cells are reused while scrolling, so a null item (an empty row) must
                        // clear the graphic, or an old label would remain visible.
                        if (item != null) {
                            // 取得データを設定
                            String keeperName = item.getKeeperFamilyName()
                                    + KikiApplication.Message.getMessage("Common_NameSeparator")
                                    + item.getKeeperFirstName();
                            // The cell shows the family and first names with the
                            // Common_NameSeparator message between them, not the kana join used
                            // for sorting.
                            Label label = new Label(keeperName);

                            //削除フラグONの場合グレー表示
                            if (item.getDeleteFlag() == 1) {
                                // Rows with delete flag 1 get an inline text colour that overrides
                                // the style class colour; every other flag value keeps the style
                                // class colour.
                                label.setStyle("-fx-text-fill: #808080");
                            }

                            label.getStyleClass().add("text-16");
                            // The tooltip repeats the full text for when the column is too narrow
                            // to show it.
                            label.setTooltip(new Tooltip(keeperName));
                            setGraphic(label);

                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // The listitem style class and the alignment are applied once, when the cell is
                // created, not on each update.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    
    /**
     * カルテNoカラムのプロパティと一覧データとをバインドする。
     */
    private void createKarteNoColumn() {

        // テーブルにバインドする一覧データを設定
        mKarteNoColumn.setCellValueFactory(new PropertyValueFactory("pushNotificationSearchBean"));

        // 取得している値を編集して表示できるようにする。
        mKarteNoColumn.setCellFactory(new Callback<TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>, TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>>() {
            @Override
            public TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> call(TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> param) {

                TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> cell = new TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>() {
                    @Override
                    public void updateItem(final PushNotificationSearchBean item, boolean empty) {

                        // The karte number is formatted from both parts, the contract number and
                        // the prefix map, just as replaceInsertChar does.
                        if (item != null) {
                            // 取得データを設定
                            String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(),
                                    item.getKarteNoSecond(),
                                    item.getTargetContractNo(),
                                    mKarteNoPrefixMap);
                            Label label = new Label(karteNo);

                            //削除フラグONの場合グレー表示
                            if (item.getDeleteFlag() == 1) {
                                label.setStyle("-fx-text-fill: #808080");
                            }

                            label.getStyleClass().add("text-16");
                            label.setTooltip(new Tooltip(karteNo));
                            setGraphic(label);

                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * カルテNoのソート処理
     * 2者間のカルテNoをソートする。
     * @param source ソート比較元のBean
     * @param target ソート比較先のBean
     * @return 比較結果
     */
    private int sortKarteNo(PushNotificationSearchBean source, PushNotificationSearchBean target) {

        // Orders two rows by contract prefix and then by the two karte number parts. Every other
        // column's comparator uses it as the tie-breaker, so it must stay consistent on its own.
        String src = "";
        String trg = "";
        int res = 0;
        String sourcePrefix = mKarteNoPrefixMap.get(source.getTargetContractNo());
        String targetPrefix = mKarteNoPrefixMap.get(target.getTargetContractNo());

        // Prefixes are compared first when both contract numbers have one. If both are missing,
        // res stays 0 and the comparison falls through to the karte numbers alone; if only one
        // is, the row without a prefix sorts last.
        if (sourcePrefix != null && targetPrefix != null) {
            res = Collator.getInstance().compare(sourcePrefix, targetPrefix);
        } else if (sourcePrefix == null && targetPrefix == null) {
            res = 0;
        } else {
            res = (sourcePrefix == null) ? 1 : -1;
        }

        // カルテNoと紐づくプレフィックスが同一であれば、カルテNo(第一、第二)をソートキーにする
        if (res == 0) {
            // Padding makes the string comparison numeric. First part 12 with second 3 becomes
            // "000000120003", and first 9 with second 10 becomes "000000090010", so 9-10 sorts
            // before 12-3 even though "12" sorts before "9" as plain text.
            src = CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst()) // カルテ番号(第一)を8桁左ゼロパディング
                    + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond()); // カルテ番号(第二)を4桁左ゼロパディング
            trg = CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst()) // カルテ番号(第一)を8桁左ゼロパディング
                    + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond()); // カルテ番号(第二)を4桁左ゼロパディング
            // For equal-length strings of digits the collator gives plain digit order.
            res = Collator.getInstance().compare(src, trg);
        }

        // Returns negative, zero or positive, as Comparator.compare does; the caller applies the
        // direction by swapping the arguments.
        return res;
    }
    
    /**
     * 動物名(カナ)カラムのプロパティと一覧データとをバインドする。
     */
    private void createAnimalNameColumn() {

        // テーブルにバインドする一覧データを設定
        mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory("pushNotificationSearchBean"));

        // 取得している値を編集して表示できるようにする。
        mAnimalNameColumn.setCellFactory(new Callback<TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>, TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>>() {
            @Override
            public TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> call(TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> param) {

                TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> cell = new TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>() {

                    @Override
                    public void updateItem(final PushNotificationSearchBean item, boolean empty) {

                        // Deleted animals get a grey, non-clickable label; every other animal gets
                        // a hyperlink that opens the animal information reference.
                        if (item != null) {

                            // 取得データを設定
                            String animalName = item.getAnimalFirstName();
                            Tooltip tooltip = new Tooltip(animalName);

                            // The minimum height matches the fixed row height of 39 set in
                            // initTableView.
                            setMinHeight(39);
                            
                            //削除フラグONの場合グレー表示、OFFの場合ハイパーリンク表示
                            if (item.getDeleteFlag() == 1) {
                                Label label = new Label(animalName);
                                label.getStyleClass().add("text-16");
                                label.setStyle("-fx-text-fill: #808080");
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } else {
                                // 動物名にハイパーリンクを適用
                                Hyperlink hl = new Hyperlink(animalName);
                                hl.setTooltip(tooltip);
                                hl.getStyleClass().add("text-16");
                                hl.setStyle("-fx-text-fill: #000000");
                                hl.setUnderline(true);
                                // The hyperlink's id is the animal id of the row.
                                hl.setId(item.getAnimalId());
                                // A new Hyperlink and handler are built on every update, so the
                                // item captured here always belongs to the row the cell currently
                                // shows.
                                hl.setOnMouseClicked(new EventHandler<javafx.event.Event>() {
                                    @Override
                                    public void handle(javafx.event.Event event) {
                                        LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, (Hyperlink) event.getSource()));
                                        //動物情報参照画面を表示
                                        showAnimalInfoReferSub(item);
                                        // The END entry records the animal id read back from the
                                        // shift display bean, where showAnimalInfoReferSub set it.
                                        LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, (Hyperlink) event.getSource()),"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                                    }
                                });
                                // The column index among the visible leaf columns and the row
                                // index from getIndex are fixed into the handler at this update;
                                // when the cell is reused, the next update builds a new link with
                                // the new position.
                                hl.setOnKeyPressed(new TableViewKeyPressedHandler(mAnimalSearchList.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                setGraphic(hl);
                            }

                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // The style class and the left alignment match the other label columns; only the
                // send status column centres its cells.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * 動物情報参照ダイアログ表示
     * @param item PushNotificationSearchBean
     */
    private void showAnimalInfoReferSub(PushNotificationSearchBean item) {

        //動物情報参照画面に遷移
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
        // The read-only flag and the cleared tab are set on the shared shift display bean before
        // the reference view opens, and the flag is set back to false right after the call
        // returns, so later screens do not inherit read-only mode.
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(true);
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalInfoReferTab(null);
        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
        animalInfoReferView.showAnimalInfoReferSub();
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
    }

    /**
     * 主のお名前(カナ)のソート処理
     * @param source ソート比較元のBean
     * @param target ソート比較先のBean
     * @return 比較結果
     */
    private int sortAnimalKeeperName(PushNotificationSearchBean source, PushNotificationSearchBean target) {

        // String.compareTo compares UTF-16 code units, not with locale collation; equal keys fall
        // back to the karte number order.
        int res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
        // 主のお名前が同一であれば、カルテNo(第一、第二)をソートキーにする
        if (res == 0) {
            // カルテNoでソートする
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 動物名(カナ)のソート処理
     * @param source ソート比較元のBean
     * @param target ソート比較先のBean
     * @return 比較結果
     */
    private int sortAnimalName(PushNotificationSearchBean source, PushNotificationSearchBean target) {

        // The same code-unit comparison as for keeper names, on animalNameJoin; ties fall back to
        // the karte number.
        int res = source.getAnimalNameJoin().compareTo(target.getAnimalNameJoin());
        // 動物名が同一であれば、カルテNo(第一、第二)をソートキーにする
        if (res == 0) {
            // カルテNoでソートする
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 種カラムのプロパティと一覧データとをバインドする。
     */
    private void createSpeciesColumn() {

        // テーブルにバインドする一覧データを設定
        mSpeciesColumn.setCellValueFactory(new PropertyValueFactory("pushNotificationSearchBean"));

        // 取得している値を編集して表示できるようにする。
        mSpeciesColumn.setCellFactory(new Callback<TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>, TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>>() {
            @Override
            public TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> call(TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> param) {

                TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> cell = new TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>() {
                    @Override
                    public void updateItem(final PushNotificationSearchBean item, boolean empty) {

                        // The species cell shows the display label stored per row and has no
                        // tooltip, unlike the name and karte number cells.
                        if (item != null) {
                            // 取得データを設定
                            Label label = new Label(item.getSpeciesDisplay());

                            //削除フラグONの場合グレー表示
                            if (item.getDeleteFlag() == 1) {
                                label.setStyle("-fx-text-fill: #808080");
                            }

                            label.getStyleClass().add("text-16");

                            setGraphic(label);

                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    
    /**
     * 種の表示順のソート処理
     * @param source ソート比較元のBean
     * @param target ソート比較先のBean
     * @return 比較結果
     */
    private int sortSpecies(PushNotificationSearchBean source, PushNotificationSearchBean target) {

        // Orders by the species display order in the master list loaded in call, deleted items
        // included, not by label text.
        int srcOrder = MasterModel.getItemIdToDisplayOrder(mSpeciesMasterList, source.getSpecies());
        int trgOrder = MasterModel.getItemIdToDisplayOrder(mSpeciesMasterList, target.getSpecies());
        // Subtracting the two display orders gives the sign for the comparison, so orders 3 and 5
        // give -2 and the first row sorts earlier.
        int res = srcOrder - trgOrder;

        // 表示順が同一であれば、カルテNo(第一、第二)をソートキーにする
        if (res == 0) {
            // カルテNoでソートする
            res =  sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 送信状況カラムのプロパティと一覧データとをバインドする。
     */
    private void createSendStatusColumn() {

        // テーブルにバインドする一覧データを設定
        mSendStatusColumn.setCellValueFactory(new PropertyValueFactory("pushNotificationSearchBean"));

        // 取得している値を編集して表示できるようにする。
        mSendStatusColumn.setCellFactory(new Callback<TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>, TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>>() {
            @Override
            public TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> call(TableColumn<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> param) {

                TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean> cell = new TableCell<PushNotificationPastHistoryDetailListTableViewData, PushNotificationSearchBean>() {
                    @Override
                    public void updateItem(final PushNotificationSearchBean item, boolean empty) {

                        if (item != null) {

                            // The status label shows the localised success or fail text chosen in
                            // getSearchResult.
                            Label label = new Label(item.getSendStatus());

                            //削除フラグONの場合グレー表示
                            if (item.getDeleteFlag() == 1) {
                                label.setStyle("-fx-text-fill: #808080");
                            }

                            label.getStyleClass().add("text-16");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                // This is the only column whose cells are centred.
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }
    
    /**
     * 送信状況のソート処理
     * @param source ソート比較元のBean
     * @param target ソート比較先のBean
     * @return 比較結果
     */
    private int sortSendStatus(PushNotificationSearchBean source, PushNotificationSearchBean target) {

        // Compares the localised status texts, so whether success or fail comes first depends on
        // the message strings; ties fall back to the karte number.
        int res = source.getSendStatus().compareTo(target.getSendStatus());
        // 送信ステータスが同一であれば、カルテNo(第一、第二)をソートキーにする
        if (res == 0) {
            // カルテNoでソートする
            res = sortKarteNo(source, target); 
        }
        return res;
    }
    
    /**
     * プッシュ通知受信履歴一覧Beanソート処理
     * 画面表示中の検索結果を任意の条件でソートする。
     * @param nextSortOrder ソート方法
     * @return Comparator ソート結果
     */
    private Comparator<PushNotificationSearchBean> newPushNotificationBeanComparator(SortOrder nextSortOrder) {
        // The comparator reads nextSortOrder each time compare runs. It picks the column by
        // matching the SortOrder property against each column's header text, and both sides come
        // from getText.
        return new Comparator<PushNotificationSearchBean>() {

            /**
             * 表示中の検索結果を任意の条件でソートする。
             */
            @Override
            public int compare(PushNotificationSearchBean source, PushNotificationSearchBean target) {

                SortOrder.Direction direction = nextSortOrder.getDirection();
                // Descending swaps the arguments instead of negating the result, which reverses
                // the whole order, karte tie-break included; in descending status order,
                // compare(a, b) returns sortSendStatus(b, a).
                PushNotificationSearchBean bean1 = direction.isAscending() ? source : target;
                PushNotificationSearchBean bean2 = direction.isAscending() ? target : source;
                String columnName = nextSortOrder.getProperty();

                // 主のお名前(カナ)でソートする
                if (mKeeperNameColumn.getText().equals(columnName)) {
                    return sortAnimalKeeperName(bean1, bean2);
                } else if (mKarteNoColumn.getText().equals(columnName)) { // カルテNoでソートする
                    return sortKarteNo(bean1, bean2);
                } else if (mAnimalNameColumn.getText().equals(columnName)) { //動物名(カナ)でソートする
                    return sortAnimalName(bean1, bean2);
                } else if (mSpeciesColumn.getText().equals(columnName)) { //種でソートする
                    return sortSpecies(bean1, bean2);
                } else if (mSendStatusColumn.getText().equals(columnName)) { //送信状況でソートする
                    return sortSendStatus(bean1, bean2);
                }
                // A property that matches no column returns 0 for every pair, and since
                // Collections.sort is stable it then keeps the current order.
                return 0;
            }
        };
    }
    
    /**
     * ソート順ラベル初期表示
     */
    private void initSortOrderLabel(SortOrder order) {
        // ソート方向に応じたメッセージキー
        String messageKey = order.getDirection().isAscending() ? "SORT_ORDER_ASC" : "SORT_ORDER_DESC";

        // ソート項目名とソート順（ASC/DESC）を表示
        String sortColumnName = order.getProperty();
        // The header text may contain the Common_Changeline message text; every occurrence is
        // removed before the name is shown in the sort label.
        if (sortColumnName.indexOf(KikiApplication.Message.getMessage("Common_Changeline")) >= 0) {
            sortColumnName = sortColumnName.replace(KikiApplication.Message.getMessage("Common_Changeline"), "");
        }
        mSortColumnName.setText(sortColumnName);
        // The direction text comes from the SORT_ORDER_ASC or SORT_ORDER_DESC message.
        mSortTypeName.setText(KikiApplication.Message.getMessage(messageKey));
    }
    
    /**
     * プッシュ通知受信履歴一覧テーブルビューリスナ
     */
    private class PastHistoryDetailListMouseEventHandler implements EventHandler<MouseEvent> {

        /**
         * {@inheritDoc}
         * @see javafx.event.EventHandler#handle(javafx.event.Event)
         */
        @Override
        public void handle(MouseEvent event) {

            // カラム名以外は何もしない
            String columnName = getHeaderColumnName(event);
            // The filter sees every mouse release on the table. Only a release on header text or a
            // header label yields a name; all others return here and leave the sort and the page
            // unchanged.
            if (StringUtils.isEmpty(columnName)) {
                return;
            }
            // 表示順を変更する
            mSortOrder = newSortOrder(mSortOrder, columnName);
            // The full list is re-sorted, not only the visible page, and the view then goes back
            // to page 1.
            Collections.sort(mPushNotificationSearchBean, newPushNotificationBeanComparator(mSortOrder));
            initSortOrderLabel(mSortOrder);

            //テーブルの最上部表示を設定
            mCurrentPage = 0;
            mAnimalSearchList.scrollTo(0);

            // ボタンのenable制御
            mPrevButton.setDisable(true);
            // The same 1000-row rule as in succeeded: next is enabled only when a second page can
            // exist.
            if (mPushNotificationSearchBean.size() < 1000) {
                mNextButton.setDisable(true);
            } else {
                mNextButton.setDisable(false);
            }

            // ページ方向は、表示中の1ページ目にリセットされる
            mPageNum.setText(Integer.toString(mCurrentPage + 1));
            mPageNum.setAlignment(Pos.BOTTOM_CENTER);

            // ページネーション
            setPushNotificationDestinationSearchList(mPushNotificationSearchBean, mCurrentPage);
        }

        /**
         * ヘッダカラム名を取得します。
         * @param event マウスイベント
         * @return ヘッダカラム名(ヘッダ以外の場合は空文字)
         */
        private String getHeaderColumnName(MouseEvent event) {
            // イベントの発生ノードクラスを取得
            Class<?> clazz = event.getTarget().getClass();
            // ノードクラスとヘッダ領域の判定が取れなかった場合、処理を中断
            if (!Node.class.isAssignableFrom(clazz) || !isTableHeaderRow((Node) event.getTarget())) {
                // The target must be a Node with a TableHeaderRow above it; a click on a body cell
                // finds none up to the root and yields "".
                return "";
            }
            // ヘッダ領域をクリックした場合は、ヘッダカラム名を取得
            if (Text.class.isAssignableFrom(clazz)) {
                // The name is read from the clicked Text or Label; a click on the padding of a
                // header cell hits another node type and yields "".
                return ((Text) event.getTarget()).getText();
            } else if (Label.class.isAssignableFrom(clazz)) {
                return ((Label) event.getTarget()).getText();
            } else {
                return "";
            }
        }

        /**
         * イベントの発生ノードのクラス判定を再帰処理で行い、ヘッダ領域をクリックしたかを判定します。 
         * @param target イベントの発生ノード
         * @return ヘッダ領域の場合true
         */
        private boolean isTableHeaderRow(Node target) {
            // Walks up through getParent until it finds a TableHeaderRow or reaches null above the
            // root.
            if (target == null) {
                // ルート階層に到達しても判定が取れなかった場合は、ヘッダ領域でないと判断する
                return false;
            }
            if (TableHeaderRow.class.isAssignableFrom(target.getClass())) {
                // クラスが取れた時点でヘッダ領域判定を返す
                return true;
            }
            // 上位階層のノードからヘッダ領域判定を取得
            return isTableHeaderRow(target.getParent());
        }

        /**
         * 新しいソート順を取得します。
         * 現在と異なるプロパティ(=カラム名、ヘッダー列名)を指定した場合は、ソート順を昇順に初期化します。
         * 現在と同じプロパティを指定した場合は、ソート順を逆順にします。
         * @param current 現在のソート順
         * @param columnName ヘッダカラム名
         * @return 新しいソート順
         */
        private SortOrder newSortOrder(SortOrder current, String columnName) {
            // The same column reverses the direction: clicking karte number while it is ascending
            // makes it descending, and clicking species after that starts species ascending.
            if (current.getProperty().equals(columnName)) {
                return SortOrder.reverse(current);
            }
            return SortOrder.asc(columnName);
        }
    }

    /**
     * テーブルビューを設定する。
     *
     * @param animalSearchList プッシュ通知受信履歴一覧Beanリスト
     * @param pageCount ページ番号
     */
    private void setPushNotificationDestinationSearchList(ArrayList<PushNotificationSearchBean> animalSearchList, int pageCount) {
        // Page pageCount covers rows from 1000*pageCount up to min(1000*pageCount+1000, size),
        // excluding the end. With 2500 rows, page 2 shows rows 2000 to 2499, which is 500 rows,
        // and page 0 of an empty list shows none.
        int skip = 1000 * pageCount;
        int limit = ((skip + 1000) > animalSearchList.size()) ? animalSearchList.size() : skip + 1000;
        // The same observable list is cleared and refilled, with a new table view data wrapper for
        // each row, and then set as the table items again.
        mPushNotificationPastHistoryDetailListTableViewData.clear();
        for (int i = skip; i < limit; i++) {
            PushNotificationSearchBean data = animalSearchList.get(i);
            PushNotificationPastHistoryDetailListTableViewData pushNotificationPastHistoryDetailListTableViewData = new PushNotificationPastHistoryDetailListTableViewData(data);
            mPushNotificationPastHistoryDetailListTableViewData.add(pushNotificationPastHistoryDetailListTableViewData);
        }
        mAnimalSearchList.setItems(mPushNotificationPastHistoryDetailListTableViewData);
        //テーブルにデータが存在する場合、先頭行を選択する
        if (mPushNotificationPastHistoryDetailListTableViewData.size() > 0) {
            // Selecting the first row gives the table a current row after every sort and page
            // change.
            mAnimalSearchList.getSelectionModel().select(0);
        }
    }

    /**
     * 返るボタン押下処理
     * @param event
     */
    public void onClickReturnButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        // プッシュ通知受信履歴画面表示
        PushNotificationPastHistoryView view = new PushNotificationPastHistoryView();
        // The history list is reopened without the true argument that the error paths pass.
        view.showPushNotificationPastHistoryView();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }
    
    /**
     * 内容編集ボタン押下処理
     * @param event
     */
    public void onClickContentEdittButton(ActionEvent event) {
        
        // Passes only the destinations with a nonzero success flag, taken from all pages and not
        // only the visible one, to the registration view through the shift display bean; the
        // confirm bean is cleared first.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mContentEditButton));
        
        // プッシュ通知送信成功のレコードを抽出
        ArrayList<PushNotificationSearchBean> searchBeanList = rejectFailSendData(mPushNotificationSearchBean);
        
        //Beanに値をセット
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationSearchBeanList(searchBeanList);
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(null);
        //モーダルウィンドウの作成
        Stage settingStage = new Stage();
        // A window-modal, fixed-size stage owned by mainStage, with the title bar icon, is
        // registered under PopupStage in the primary stage map before showNotificationContentsEdit
        // is called.
        settingStage.initModality(Modality.WINDOW_MODAL); 
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image((KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png"))));
        //ウインドウの大きさを変えないようにする
        settingStage.setResizable(false);
        //ポップアップのPrimaryStageを保持
        KikiApplication.putPrimaryStageMap("PopupStage", settingStage);
        //内容登録画面を表示する
        PushNotificationRegistView pushNotificationRegistView = new PushNotificationRegistView();
        pushNotificationRegistView.showNotificationContentsEdit();
        
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mContentEditButton));

    }

    /**
     * 次ページボタン押下処理
     * 処理要件：
     * テーブルに表示する検索結果を1ページ分とし、テーブル1ページ分の項目を送り進める。
     * @param event
     */
    public void onClickNextButton(ActionEvent event) {

        // The page count is mHitNum divided by 1000, rounded up. With mHitNum 2500 that is 2 + 1 =
        // 3 pages, so next is disabled when mCurrentPage reaches 2, the third page. The counter
        // advances before the table is refilled.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));

        // 次ページフラグ保持
        mCurrentPage++;

        // 最終ページの場合
        if ((mHitNum / 1000 + (mHitNum % 1000 == 0 ? 0 : 1)) == (mCurrentPage + 1)) {
            // 次ページボタンを非表示とする
            mNextButton.setDisable(true);
        }

        // 前ページボタンを表示する
        mPrevButton.setDisable(false);

        // ページ番号表示
        mPageNum.setText(Integer.toString(mCurrentPage + 1));

        // The next page is filled and the table scrolled to its top; any failure shows the error
        // dialog that returns to the history list.
        try {
            // 次ページ表示
            setPushNotificationDestinationSearchList(mPushNotificationSearchBean, mCurrentPage);
            
            //テーブルの最上部表示を設定
            mAnimalSearchList.scrollTo(0);
        } catch (Exception e) {
            showErrorDialog("Error_DisplayShowError", e);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));

    }

    /**
     * 前ページボタン押下処理
     * 処理要件：
     * テーブルに表示する検索結果を1ページ分とし、テーブル1ページ分の項目を送り戻す。
     * @param event
     */
    public void onClickPrevButton(ActionEvent event) {

        // Going back one page always leaves a later page, so next is re-enabled, and reaching page
        // 0 disables prev.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));

        // 前ページフラグ保持
        mCurrentPage--;

        // 先頭ページの場合
        if (mCurrentPage == 0) {
            // 前ページボタンを非表示とする
            mPrevButton.setDisable(true);
        }

        // 次ページボタンを表示する
        mNextButton.setDisable(false);

        // ページ番号表示
        mPageNum.setText(Integer.toString(mCurrentPage + 1));

        try {
            // ページネーション
            setPushNotificationDestinationSearchList(mPushNotificationSearchBean, mCurrentPage);

            //テーブルの最上部表示を設定
            mAnimalSearchList.scrollTo(0);
        } catch (Exception e) {
            showErrorDialog("Error_DisplayShowError", e);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));

    }

    /**
     * エラーダイアログの表示
     * @param messageId メッセージID
     * @param e 例外処理Exception
     */
    private void showErrorDialog(String messageId, Exception e) {

        //エラーダイアログ用のステージ作成
        Stage dialogStage = new Stage();

        //押下アクションハンドラ
        EventHandler<ActionEvent> action = null;

        // Closes the dialog and returns to the history list; DialogManager also receives the
        // exception.
        action = new EventHandler<ActionEvent>() {
            /**
             * {@inheritDoc}
             * @see javafx.event.EventHandler#handle(javafx.event.Event)
             */
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                //プッシュ通知受信履歴画面遷移
                new PushNotificationPastHistoryView().showPushNotificationPastHistoryView(true);
            }
        };

        //ダイアログ表示
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
    }
    
    /**
     * プッシュ通知送信成功レコード抽出処理
     * @param paramList 選択されたプッシュ通知送信先のリスト
     * @return 送信成功したプッシュ通知送信先のリスト
     */
    private ArrayList<PushNotificationSearchBean> rejectFailSendData(ArrayList<PushNotificationSearchBean> paramList) {

        // Keeps each row whose successFlag is not 0, in the current sort order, in a new list;
        // paramList is not modified.
        ArrayList<PushNotificationSearchBean> successList = new ArrayList<PushNotificationSearchBean>();
        for (PushNotificationSearchBean sendBean : paramList) {
            if (0 == sendBean.getSuccessFlag()) {
                continue;
            }
            successList.add(sendBean);
        }
        return successList;
    }
    
    /**
     * TableViewのKeyPressedHandlerクラス
     */
    private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {

        /**
         * The column index among the visible leaf columns and the row index of the cell whose
         * hyperlink holds this handler.
         */
        private int mCurrentColumn;
        private int mCurrentRow;

        public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
            mCurrentColumn = currentColumn;
            mCurrentRow = currentRow;
        }

        @Override
        public void handle(KeyEvent keyEvent) {
            // ハイパーリンク上のKeyPressEventを処理
            if (keyEvent.getSource() instanceof Hyperlink) {
                // Only events from a Hyperlink are handled; this handler is installed on the
                // animal name hyperlinks.
                setHyperlinkKeyPressEvent(keyEvent);
            }
        }

        /**
         * ハイパーリンク上でKeyPressEventをハンドリングします。
         * @param keyEvent
         */
        private void setHyperlinkKeyPressEvent(KeyEvent keyEvent) {
            switch (keyEvent.getCode()) {
            case UP:
            case RIGHT:
            case DOWN:
            case LEFT:
                // Arrow keys and Tab are consumed so the default traversal does not also move
                // focus, and the move runs through runLater, after the current event is done. LEFT
                // and RIGHT are consumed here, but moveFocusOnArrow has no case for them, so focus
                // stays where it is.
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
                    }
                });
                break;
            case TAB:
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
                    }
                });
                break;
            default:
                break;
            }
        }

        /**
         * ハイパーリンク上でTabキー押下時のフォーカス移動を行います。
         * @param keyEvent
         * @param currentColumn
         * @param currentRow
         *
         */
        private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {
            // 現在のフォーカスから次にフォーカス移動する座標
            int lastColumnNumber = mAnimalSearchList.getVisibleLeafColumns().size() - 1;
            // Shift+Tab moves left, wrapping from column 0 to the last column of the previous row;
            // Tab moves right, wrapping from the last column to column 0 of the next row. With
            // five visible columns, Tab on column 4 of row 7 tries column 0 of row 8, then column
            // 1, and so on while the cells hold labels. Recursion stops when
            // requestFocusDetailTable returns true, which it also does for a row outside the
            // items.
            if (keyEvent.isShiftDown()) {
                if (currentColumn == 0) {
                    if (!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow - 1)) {
                        // フォーカスできなかった場合は、さらに前のセルへ移動
                        moveFocusOnTab(keyEvent, lastColumnNumber, currentRow - 1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {
                        moveFocusOnTab(keyEvent, currentColumn - 1, currentRow);
                    }
                }
            } else {
                if (lastColumnNumber == currentColumn) {
                    if (!requestFocusDetailTable(keyEvent, 0, currentRow + 1)) {
                        moveFocusOnTab(keyEvent, 0, currentRow + 1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {
                        moveFocusOnTab(keyEvent, currentColumn + 1, currentRow);
                    }
                }
            }
        }

        /**
         * ハイパーリンク上で矢印キー押下時のフォーカス移動を行います。
         * @param keyEvent
         * @param currentColumn
         * @param currentRow
         */
        private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {
            // 現在のフォーカスから次にフォーカス移動する座標
            switch (keyEvent.getCode()) {
            // Up and Down keep the column and step one row at a time, passing over rows whose cell
            // in that column shows a label, as deleted animals do.
            case UP:
                if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow - 1)) {
                    moveFocusOnArrow(keyEvent, currentColumn, currentRow - 1);
                }
                break;
            case DOWN:
                if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow + 1)) {
                    moveFocusOnArrow(keyEvent, currentColumn, currentRow + 1);
                }
                break;
            default:
                break;
            }
        }

        /**
         * 引数のx座標(column)、y座標(row)のテーブルセルにフォーカス移動します。
         * @param column x座標(column)
         * @param row y座標(row)
         * @return フォーカス移動した場合、または行が範囲外の場合true
         */
        private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {
            // An out-of-range row returns true, so the recursion stops at the table edges without
            // focusing anything.
            if (row < 0 || row >= mAnimalSearchList.getItems().size()) {
                return true;
            }
            // Reaches the rendered rows through the skin's child tree: the table's second child,
            // its first child, then that container's first child as a Group of TableRow nodes.
            // Only rows currently rendered are searched, so a row that is not rendered yields
            // false.
            Parent virtualFlowClippedContainer = (Parent) ((Parent) mAnimalSearchList.getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable().get(0);
            Group detailTableGroup = (Group) virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);
            for (Object objectRow : detailTableGroup.getChildren()) {
                PushNotificationPastHistoryDetailListTableViewData tableRow = (PushNotificationPastHistoryDetailListTableViewData) ((TableRow) objectRow).getItem();
                if (tableRow == null) {
                    continue;
                }
                // The row is matched by comparing its data with the item at index row, and the
                // cell is taken as the row's child at index column.
                if (mAnimalSearchList.getItems().get(row).equals(tableRow)) {
                    Node node = ((TableCell) ((TableRow) objectRow).getChildrenUnmodifiable().get(column)).getGraphic();
                    // A null or Label graphic cannot take focus, so false tells the caller to move
                    // on. For an AnchorPane its first child is focused instead.
                    if (null == node || node instanceof Label) {
                        return false;
                    } else if (node instanceof AnchorPane) {
                        // AnchorPaneの場合は子要素にフォーカスする
                        ((AnchorPane) node).getChildren().get(0).requestFocus();
                    } else {
                        node.requestFocus();
                    }
                    // Returns true once focus has been requested on the target node.
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * コンポーネントに対しイベントを設定します。
     */
    private void setComponentEvent() {
        // TableView上でTabキーが押下された場合、返るボタンにフォーカスを移す
        mAnimalSearchList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Tab inside the table moves focus to the return button once the event is done,
                // without consuming it; Shift+Tab is excluded.
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mReturnButton.requestFocus();
                        }
                    });
                }
            }
        });

        // 返るボタン上でShift+Tabキーが押下された場合、TableViewにフォーカスを移す
        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Shift+Tab on the return button is consumed and focus goes back to the table, the
                // reverse of the table filter above.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mAnimalSearchList.requestFocus();
                        }
                    });
                }
            }
        });
    }

}
