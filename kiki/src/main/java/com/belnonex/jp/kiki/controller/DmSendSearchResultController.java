/*
 * Drives the screen that lists direct-mail send search results, and, when the current display id
 * is 419, the push-notification variant of the same list. initialize reads the search condition
 * and display id from the login user's ShiftDisplayBean, adjusts buttons and columns, builds a
 * species and sex label map and installs cell factories. It then loads results on a background
 * Task into mDmSendSearchListBeanList. That full list is the shared state: header-click sorting
 * reorders it in place, paging copies 1000-row slices of it into the table, and check boxes write
 * print flags onto its beans. Printing, CSV download and transfer to push-notification
 * registration all read that list.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.DmSendSearchListTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.bean.SexBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DmSendSearchModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SortOrder;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.DmPrintSettingView;
import com.belnonex.jp.kiki.view.DmSendSearchView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.PushNotificationRegistView;
import com.belnonex.jp.kiki.view.PushNotificationSearchView;
import javafx.scene.control.skin.TableHeaderRow;

import java.net.URL;
import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the whole search result in mDmSendSearchListBeanList while the table shows only one page
 * of wrapper rows. The sort order, current page and hit count fields track how that list is
 * viewed. The class also implements AfterAuthCallback and passes itself to the security password
 * dialog, which is how callbackMethod comes to run the CSV export.
 */
public class DmSendSearchResultController extends KikiBaseController implements Initializable, AfterAuthCallback {

    /**
     * CSVヘッダー「次回来院日」のメッセージキー
     */
    public static final String CSV_HEADER_SEND_SEARCH_NEXT_VISIT_DATE = "CSVHeader_SendSearch_NextVisitDate";

    /**
     * メインペイン
     */
    @FXML
    protected AnchorPane mTopPane;

    /**
     * 全選択チェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mAllCheck;

    /**
     * 検索結果件数
     */
    @FXML
    private Label mHitsNumber;

    /**
     * 現在ページ
     */
    @FXML
    private Label mPageNum;

    /**
     * 戻るボタン
     */
    @FXML
    private EnterKeyEnableButton mPrevButton;

    /**
     * 進むボタン
     */
    @FXML
    private EnterKeyEnableButton mNextButton;

    /**
     * ダイレクトメール検索結果テーブル
     */
    @FXML
    protected TableView<DmSendSearchListTableViewData> mDmSendSearchList;

    /**
     * 印刷カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mPrintColumn;

    /**
     *  飼い主名カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mKeeperNameColumn;

    /**
     *  郵便番号カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mPostalCodeColumn;

    /**
     * 住所カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mAddressColumn;

    /**
     * カルテ番号カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mKarteNoColumn;

    /**
     * 動物名カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mAnimalNameColumn;

    /**
     * 種別カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mSpeciesColumn;

    /**
     * 性別カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mSexColumn;

    /**
     * 最終来院日カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mLastVisitDateColumn;

    /**
     * 次回予定日カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mPlanDateColumn;

    /**
     * 最終DM印刷日カラム
     */
    @FXML
    private TableColumn<DmSendSearchListTableViewData, DmSendSearchBean> mLastDmPrintDateColumn;

    /**
     * ボタン領域
     */
    @FXML
    private HBox mButtonHbox;

    /**
     * 検索結果に戻るボタン
     */
    @FXML
    private EnterKeyEnableButton mReturnSearchDisp;

    /**
     * 送付リスト印刷ペイン
     */
    @FXML
    private AnchorPane mPrintOutPane;

    /**
     * 送付リスト印刷ボタン
     */
    @FXML
    private EnterKeyEnableButton mPrintOut;

    /**
     * ダウンロードペイン
     */
    @FXML
    private AnchorPane mDownLoadPane;

    /**
     * ダウンロードボタン
     */
    @FXML
    private EnterKeyEnableButton mDownLoadButton;

    /**
     * 送信リスト転送ペイン
     */
    @FXML
    private AnchorPane mTransmissionPane;

    /**
     * 送付リスト転送ボタン
     */
    @FXML
    private EnterKeyEnableButton mTransmission;

    /**
     * 並び替え列名ラベル
     */
    @FXML
    private Label mSortColumnName;

    /**
     * 昇順/降順ラベル
     */
    @FXML
    private Label mSortTypeName;

    /**
     * ダイレクトメール送付検索条件Bean
     */
    private DmSendSearchConditionBean mDmSendSearchConditionBean;

    /**
     * DM送付検索結果
     */
    private ArrayList<DmSendSearchBean> mDmSendSearchListBeanList = new ArrayList<>();

    /**
     * 種別マスタ
     */
    private ArrayList<MasterItemBean> mSpeciesMasterList = new ArrayList<>();

    /**
     * 性別マスタ
     */
    private ArrayList<MasterItemBean> mSexMasterList = new ArrayList<>();

    /**
     * エラーメッセージ
     */
    private StringBuilder mAlertMseeage = new StringBuilder();

    /**
     * 検索結果件数
     */
    private int mHitNum = 0;

    /**
     * 現在ページ
     */
    private int mCurrentPage = 0;

    /**
     * マスタマップ<br>
     * 種別・性別のマスタを格納
     */
    private HashMap<String, String> mMasterMap;

    /**
     * カルテ番号プレフィックスMap<br>
     * ・一括契約先番号<br>
     * ・カルテ番号プレフィックス
     */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /**
     * 並び替え情報
     */
    private SortOrder mSortOrder ;

    /**
     * ダイレクトメール検索結果・テーブルビューデータ
     */
    private ObservableList<DmSendSearchListTableViewData> mDmSendSearchListTableViewData = FXCollections
            .observableArrayList();

    /**
     * 現在活性化しているディスプレイID
     */
    private int mCurrentDispId;

    /**
     * Runs the setup in an order later steps depend on. The condition bean and display id are read
     * first because setVisible, initTableView and result loading all branch on them.
     * initMasterData must fill mMasterMap before refreshSearchResult starts the background task
     * that looks labels up in it. The header-click sort filter and the keyboard focus filters are
     * attached last. The finally block writes the end-of-initialize log line even when a step
     * throws.
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(arg0, arg1);
            LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle));

            // The condition bean is kept for the whole screen: createNextDateColumn and
            // createDownloadHeaderData read its search mode, and refreshSearchResult passes it to
            // the model query.
            mDmSendSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getDmSendSearchConditionBean();

            // The display id selects the mode. With 419, the push-notification query, title,
            // columns and transfer button are used. Any other value keeps the DM print and
            // download layout.
            mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // 画面IDに応じてボタン・列の表示を制御
            setVisible();

            // マスタ情報の取得
            initMasterData();

            // コンポーネントの初期化
            initTableView();

            // 動物検索結果を画面に表示
            refreshSearchResult();

            // ソート
            mDmSendSearchList.addEventFilter(MouseEvent.MOUSE_RELEASED ,  new DmSendSearchListMouseEventHandler());

    		// フォーカス制御
    		setFocusComponent();

    		// Reached only when every step above returned normally; an exception skips this audit
    		// line while the finally block below still writes the application log line.
    		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle));
        }finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }


    /**
     * 遷移元の画面に戻る
     */
    public void backPrevDisp() {
        // 診療明細一覧画面から遷移した場合
        if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 118) {
            //診療明細一覧の表示
            MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
            // The return target comes from the previous display id in ShiftDisplayBean. With 118,
            // the medical detail receipt list opens; with 418, the push notification search
            // screen; with any other value, the DM send search screen. Each view is shown with the
            // argument true.
            medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
            return;
        } else if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 418) { // プッシュ通知検索画面から遷移した場合
            //プッシュ通知検索画面の表示
            PushNotificationSearchView pushNotificationSearchView = new PushNotificationSearchView();
            pushNotificationSearchView.showPushNotificationSearch(true);
            return;
        } else {
            // ダイレクトメール送付検索画面の表示
            DmSendSearchView dmSendSearchView = new DmSendSearchView();
            dmSendSearchView.showDmSendSearch(true);
        }
    }

    /**
     * 『検索結果に戻る』ボタンを押下した場合の処理
     * @param event
     */
    public void onReturnSearchButton(ActionEvent event) {
		// The audit start and end lines both name the return button, so the navigation done by
		// backPrevDisp is bracketed by a matching pair in the audit log.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mReturnSearchDisp));
        backPrevDisp();
        LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mReturnSearchDisp));
    }

    /**
     * エラーダイアログを表示する
     * ＜エラーダイアログ閉じ処理＞
     * ・現在のシーンを閉じる
     * ・遷移元の画面に戻る
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // A fresh Stage is handed to DialogManager, and the close action captures it, so pressing
        // the dialog button closes that same stage and then calls backPrevDisp. Callers use this
        // for states the screen cannot continue from, such as an empty result or a failed load, so
        // closing the message leads off the result screen.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                backPrevDisp();
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * エラーダイアログを表示する
     * ＜エラーダイアログ閉じ処理＞
     * ・現在のシーンを閉じる
     * ・遷移元の画面に戻る
     * @param messageId メッセージID
     * @param e 例外
     */
    private void showErrorDialog(String messageId, Exception e) {
        // Same close behaviour as the overload above, except that the exception is passed on to
        // DialogManager.alertDialog together with the message; the paging handlers use this one
        // when building a page throws.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                backPrevDisp();
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
     * マスタ初期処理
     * マスタデータを取得しリストとマップにセットする。
     */
    private void initMasterData(){
        // The map is rebuilt from scratch on each call. Each master fetch is tried on its own. A
        // failure appends its message and a newline to mAlertMseeage and leaves that list as it
        // was, which is empty on a new controller. The other master still loads, and the loops
        // below simply find nothing for the failed one. All collected messages are shown together
        // in a single dialog.
        mMasterMap = new HashMap<>();
        try {
            mSpeciesMasterList = MasterModel
                    .getItemListIgnoreDeleteFlag("species");
        } catch (Exception e) {
            mAlertMseeage
                    .append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster"));
            mAlertMseeage.append('\n');
        }
        try {
            mSexMasterList = MasterModel.getItemListIgnoreDeleteFlag("sex");
        } catch (Exception e) {
            mAlertMseeage.append(KikiApplication.Message
                    .getMessage("Error_FailGetSexListMaster"));
            mAlertMseeage.append('\n');
        }
        if (mAlertMseeage.length() > 0) {
            alertDialog("mainStage", mAlertMseeage.toString());
        }

        // 種別マスタのマップ化
        for (int i = 0; i < mSpeciesMasterList.size(); i++) {
            // Contract-specific items are keyed by category, target contract number and item id
            // run together; united items are keyed by category and item id only. For example,
            // category "species", contract "C01" and item id 5 give "speciesC015", while a united
            // item 5 gives "species5". getMasterMap tries the first shape and falls back to the
            // second.
            if (mSpeciesMasterList.get(i).getUnitedFlag() == 0) {
                // 種別が一括ではない場合、契約先番号で整理
                mMasterMap.put(mSpeciesMasterList.get(i).getCategory()
                        + mSpeciesMasterList.get(i).getTargetContractNo()
                        + String.valueOf(mSpeciesMasterList.get(i).getItemId()),
                        mSpeciesMasterList.get(i).getLabel());
            } else {
                // 種別が一括の場合、契約先番号で整理しない
                mMasterMap.put(mSpeciesMasterList.get(i).getCategory()
                        + String.valueOf(mSpeciesMasterList.get(i).getItemId()),
                        mSpeciesMasterList.get(i).getLabel());
            }
        }

        // 性別マスタのマップ化
        for (int i = 0; i < mSexMasterList.size(); i++) {
            // Sex entries use the same two key shapes but store the SexBean abbreviation instead
            // of the label, so the sex column shows the short form; the cast requires every item
            // in the sex master list to be a SexBean.
            if (mSexMasterList.get(i).getUnitedFlag() == 0) {
                // 性別が一括ではない場合、契約先番号で整理
                mMasterMap.put(mSexMasterList.get(i).getCategory()
                        + mSexMasterList.get(i).getTargetContractNo()
                        + String.valueOf(mSexMasterList.get(i).getItemId()),
                        ((SexBean) mSexMasterList.get(i)).getAbbreviation());
            } else {
                // 性別が一括の場合、契約先番号で整理しない
                mMasterMap.put(mSexMasterList.get(i).getCategory()
                        + String.valueOf(mSexMasterList.get(i).getItemId()),
                        ((SexBean) mSexMasterList.get(i)).getAbbreviation());
            }
        }
    }

    /**
     * 動物検索リスト作成
     * @param dmSendSearchList ダイレクトメール検索結果
     * @param pageCount ページ数
     */
    private void setDmList(ArrayList<DmSendSearchBean> dmSendSearchList, int pageCount) {
        // Pages hold 1000 rows and the page index is zero-based. skip is the first index on the
        // page and limit is one past its last, capped at the list size. With 2500 results, page 2
        // gives skip 2000 and limit 2500, so the last page holds 500 rows.
        int skip = 1000 * pageCount;
        int limit = ((skip + 1000) > dmSendSearchList
                .size()) ? dmSendSearchList.size()
                : (skip + 1000);
        // 現在表示中のページを削除
        mDmSendSearchListTableViewData.clear();

        // Each bean in the page range gets a new DmSendSearchListTableViewData wrapper; the
        // observable list was cleared just before, so no row from the previously shown page
        // remains.
        for (int i = skip; i < limit; i++) {

            DmSendSearchBean data = dmSendSearchList.get(i);
            DmSendSearchListTableViewData tableViewData = new DmSendSearchListTableViewData(
                    data);
            mDmSendSearchListTableViewData.add(tableViewData);
        }

        // The table is pointed at the same observable list instance on every call; the first call
        // is what binds it, and later pages only change its contents.
        mDmSendSearchList.setItems(mDmSendSearchListTableViewData);

        // フォーカス
        if (mDmSendSearchListTableViewData.size() > 0) {
            // Selecting row 0 gives each newly shown page a current row; an empty page leaves the
            // selection as it is.
            mDmSendSearchList.getSelectionModel().select(0);
        }
    }

    /**
     * 全選択ボタンを押下した場合の処理
     * @param event
     */
    public void setCheckAll(ActionEvent event){
        // The all-check state is applied to every bean in the full result list, not only the up to
        // 1000 rows on screen, so printing and transfer see the same flag on other pages.
        // refreshList then forces the cells to redraw so the check boxes show the new flags, and
        // setPrintButtonDisable updates the print and transfer buttons.
        boolean allcheck = mAllCheck.selectedProperty().getValue();
        for (int i = 0; i < mDmSendSearchListBeanList.size(); i++) {
            mDmSendSearchListBeanList.get(i).setPrintFlag(allcheck);
        }
        refreshList();
        setPrintButtonDisable();
    }

    /**
     * 進むボタン押下
     * @param event
     */
    public void onClickNextButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]"
                ,LogUtil.getActionName(mTitle, mNextButton));
        // The page count is mHitNum / 1000 rounded up: 2500 hits give 2 + 1 = 3 pages, 2000 hits
        // give exactly 2. After the increment, Next is disabled when the new zero-based page is
        // the last one. For 2500 hits that happens when moving from index 1 to index 2, and the
        // label then shows 3. Prev is re-enabled unconditionally because the page just left lies
        // behind.
        mCurrentPage++;
        if ((mHitNum / 1000 + ((mHitNum % 1000) == 0 ? 0 : 1)) == mCurrentPage + 1) {
            mNextButton.setDisable(true);
        }
        mPrevButton.setDisable(false);
        mPageNum.setText(Integer.toString(mCurrentPage + 1));
        // scrollTo(0) puts the new page at its top. If building the page throws, the error dialog
        // opens, and its close action leaves this screen through backPrevDisp.
        try {
            setDmList(mDmSendSearchListBeanList, mCurrentPage);
            mDmSendSearchList.scrollTo(0);
        } catch (Exception e) {
            showErrorDialog("Error_DisplayShowError", e);
        }
        LogUtil.getInstance().AuditLog.info("[END]"
                ,LogUtil.getActionName(mTitle, mNextButton));
    }

    /**
     * 戻るボタン押下
     * @param event
     */
    public void onClickPrevButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]"
                ,LogUtil.getActionName(mTitle, mPrevButton));
        // Mirror of the Next handler: reaching page index 0 disables Prev, Next is re-enabled
        // because the page just left follows, and the label shows the one-based page number.
        mCurrentPage--;
        if (mCurrentPage == 0) {
            mPrevButton.setDisable(true);
        }
        mNextButton.setDisable(false);
        mPageNum.setText(Integer.toString(mCurrentPage + 1));
        try {
            setDmList(mDmSendSearchListBeanList, mCurrentPage);
            mDmSendSearchList.scrollTo(0);
        } catch (Exception e) {
            showErrorDialog("Error_DisplayShowError", e);
        }
        LogUtil.getInstance().AuditLog.info("[END]"
                ,LogUtil.getActionName(mTitle, mPrevButton));


    }

    /**
     * 印刷ボタンを押下した場合の処理
     * @param event
     */
    @FXML
    public void onClickPrintOutButton(ActionEvent event) {
		// The character check runs before anything is stored. If any checked row holds an unusable
		// character in its names or address, the dialog lists one bulleted line per offending row
		// under a header message. In that case the print settings screen is not opened.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mPrintOut));
		try {
		    // 氏名、住所、動物名の使用不可文字チェック。
		    validateIncludeModifiedUtf8();

	        // エラーが存在する場合、エラー情報を出力し処理を終了する。
	        if (getErrorMsg().size() > 0) {
	            alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader")
	                                    + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
	            return;
	        }
	        // 選択された動物リスト情報をShiftDisplayBeanに格納。
            KikiApplication.LoginUser.getShiftDisplayBean().setDmSendSearchListBeanList(mDmSendSearchListBeanList);
            // DM印刷設定画面を表示。
            DmPrintSettingView dmPrintSettingView = new DmPrintSettingView();
            // The whole result list, unchecked rows included, is put on ShiftDisplayBean with each
            // bean carrying its print flag, and the settings view receives this controller when it
            // is shown.
            dmPrintSettingView.show(this);
		} catch (Exception e) {
		    // Any exception from the check or from opening the view ends here. The dialog shows
		    // the karte-number failure message, followed by whatever entries getErrorMsg holds at
		    // that moment, and the finally block still writes the audit end line.
		    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteNo")
                                    + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
		    return;
		} finally {
            LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mPrintOut));

		}
    }

    /**
     * ダウンロードボタンを押下した場合の処理
     * @param event
     */
    public void onDownLoadButton(ActionEvent event) {
        // No file is written here. The security password dialog is opened with this controller as
        // the callback and the value 7, and callbackMethod does the export afterwards. A failure
        // opening the dialog shows a display error on the current stage.
        LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mDownLoadButton));
        // セキュリティパスワード入力画面表示
        try {
            SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), this, 7);
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
        }
        LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mDownLoadButton));
    }

    /**
     * ダウンロードヘッダーデータを作成する
     * @return CSVヘッダーデータ配列
     */
    private String[] createDownloadHeaderData() {
        // The header has 21 entries in the same order as the value arrays built by
        // createDownloadData, so adding or moving a column means changing both. Only the next-date
        // header varies: search mode 3 uses the next-visit-date label, just as
        // createNextDateColumn renames the table column in that mode.
        String nextDateColumnName = KikiApplication.Message.getMessage("CSVHeader_SendSearch_NextDate");
            // 検索モードが3の場合のみ 次回来院日 の文言を取得
        if (mDmSendSearchConditionBean.getSearchMode() == 3) {
            nextDateColumnName = KikiApplication.Message.getMessage(CSV_HEADER_SEND_SEARCH_NEXT_VISIT_DATE);
        }
        String[] dataStr = {
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_KeeperId"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_AnimalId"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_KeeperFamilyName"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_KeeperFirstName"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_PostalCode"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_Address"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_HouseAddress"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_Building"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_Mail"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_KarteNo"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_AnimalName"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_Species"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_Sex"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_DateOfBirthYear"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_DateOfBirthMonth"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_DateOfBirthDay"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_LastVisitDate"),
                nextDateColumnName,
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_LastPrintDate"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_LastMailDate"),
                KikiApplication.Message.getMessage("CSVHeader_SendSearch_SearchFlag")
        };
        return dataStr;
    }

    /**
     * ダウンロードデータを作成する
     * @return ダウンロードデータ
     * @throws Exception 例外
     */
    private ArrayList<String[]> createDownloadData() throws Exception {
        ArrayList<String[]> rtn = new ArrayList<String[]>();
        // One formatter, built from the Common_Date_Format pattern and the message locale, formats
        // every date in the file. Today is fetched once, so all rows compare against the same
        // value. Every bean in the full result is exported, whatever its print flag.
        DateFormat dateFormat = new SimpleDateFormat(
                KikiApplication.Message.getMessage("Common_Date_Format"),
                KikiApplication.Message.getLocale());
        Date toDay = CommonUtil.getToday();
        for (DmSendSearchBean bean : mDmSendSearchListBeanList) {
            String nextDate = new String();
            // A next date earlier than today is written as an empty field, as is a null one; today
            // or later is formatted. The table treats past dates the same way by showing a hyphen
            // outside display id 419.
            if(bean.getNextDate() != null){
                int nextDatetDiff = bean.getNextDate().compareTo(toDay);
                if(nextDatetDiff == 0 || nextDatetDiff > 0){
                    nextDate = dateFormat.format(bean.getNextDate());
                }
            }
            // The other dates become empty strings when null instead of reaching the formatter.
            // The karte number goes through CommonUtil.getKarteNo with the prefix map loaded
            // during the search, the same call the table cell uses, so file and screen agree.
            String values[] = {
                    bean.getKeeperId(),
                    bean.getAnimalId(),
                    bean.getKeeperFamilyName(),
                    bean.getKeeperFirstName(),
                    bean.getPostalCodeFirst(),
                    bean.getAddressFirst(),
                    bean.getAddressDetailFirst(),
                    bean.getBillNameFirst(),
                    bean.getMail(),
                    CommonUtil.getKarteNo(bean.getKarteNoFirst(), bean.getKarteNoSecond(),bean.getTargetContractNo(),mKarteNoPrefixMap),
                    bean.getAnimalFirstName(),
                    bean.getSpeciesDisplay(),
                    bean.getSexDisplay(),
                    bean.getDateOfBirthYear(),
                    bean.getDateOfBirthMonth(),
                    bean.getDateOfBirthDay(),
                    bean.getLastVisitDate() == null ? "" : dateFormat.format(bean.getLastVisitDate()),
                    nextDate,
                    bean.getPrintDate() == null ? "" : dateFormat.format(bean.getPrintDate()),
                    bean.getLastMailDate() == null ? "" : dateFormat.format(bean.getLastMailDate()),
                    bean.getSearchFlag()
            };
            rtn.add(values);
        }
        return rtn;
    }

    /**
     * ダウンロードの場合、IxveRelCLoudログ出力要求処理呼び出し
     * @throws Exception 呼び出し出来なかった場合例外が発生する
     */
    private void sendIxverelCloudLogWhenDownload() throws Exception {
        // The log request has to succeed before the CSV is created. On failure, the error is
        // written to the application log, the CSV failure message is shown here, and the exception
        // is rethrown. callbackMethod then stops without writing the file and without showing a
        // second dialog.
        SendIxverelCloudLogApiHandler apiHandler
            = new SendIxverelCloudLogApiHandler(KikiApplication.Message.getMessage("IxverelCloudLog_DmSendSearchResult_Download"));
        try {
            apiHandler.callApi();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLogWhenDownload"),e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
            throw e;
        }
    }

    /**
     * 各カラムの表示を一度非表示にしてから再表示し、一覧を再描画する
     */
    public void refreshList(){
        // Turning each column off and back on makes the table rebuild its cells, so updateItem
        // runs again. That is how check boxes come to show print flags changed directly on the
        // beans, as setCheckAll does.
        mPrintColumn.setVisible(false);
        mKeeperNameColumn.setVisible(false);
        mKarteNoColumn.setVisible(false);
        mAnimalNameColumn.setVisible(false);
        mSpeciesColumn.setVisible(false);
        mSexColumn.setVisible(false);
        mLastVisitDateColumn.setVisible(false);
        mPlanDateColumn.setVisible(false);
        mLastDmPrintDateColumn.setVisible(false);

        mPrintColumn.setVisible(true);
        mKeeperNameColumn.setVisible(true);
        mKarteNoColumn.setVisible(true);
        mAnimalNameColumn.setVisible(true);
        mSpeciesColumn.setVisible(true);
        mSexColumn.setVisible(true);
        mLastVisitDateColumn.setVisible(true);
        mPlanDateColumn.setVisible(true);
        mLastDmPrintDateColumn.setVisible(true);
        // Postal code and address are toggled only outside display id 419, because setVisible
        // hides them in that mode and switching them on here would make them reappear.
        if(mCurrentDispId != 419) {
            mPostalCodeColumn.setVisible(false);
            mAddressColumn.setVisible(false);
            mPostalCodeColumn.setVisible(true);
            mAddressColumn.setVisible(true);
        }
    }

    /**
     * テーブルビューを初期化する
     */
    private void initTableView() {

        // 該当データなし
        mDmSendSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // セルの高さを固定
        setTableViewFixedCellSizeExpectJava8(mDmSendSearchList, 31.9);

        // コンポーネントの初期化
        // 印刷チェックボックス
        createPrintCheckBoxColumn();

        // 飼い主名
        createKeeperNameColumn();

        // カルテ番号列の初期化
        createKarteNoColumn();

        // 動物名列の初期化
        createAnimalNameColumn();

        // 種別列の初期化
        createSpeciesColumn();

        // 性別列の初期化
        createSexColumn();

        // 最終来院日の初期化
        createLastVisitColumn();

        // 次回予定日の初期化
        createNextDateColumn();

        // 最終DM印刷日の初期化
        createPrintDateColumn();

        // 画面IDが419以外の場合のみ郵便番号と住所の列を初期化する
        if(mCurrentDispId != 419){
            // 郵便番号の初期化
            createPostalCodeColumn();

            // 住所の初期化
            createAddressColumn();
        }
    }

    /**
     * 印刷チェックボックスの初期化
     */
    private void createPrintCheckBoxColumn() {
        // Every column uses the same cell value, the row's whole DmSendSearchBean, and leaves all
        // rendering to its own cell factory; this column's cells show a check box seeded from, and
        // writing back to, the bean's print flag.
        mPrintColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mPrintColumn
                .setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData,//
                                        DmSendSearchBean> param) {
                            TableCell<DmSendSearchListTableViewData, //
                            DmSendSearchBean> cell;
                                   cell = new TableCell<DmSendSearchListTableViewData, //
                                   DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(final DmSendSearchBean item,
                                            boolean empty) {
                                        // A new CheckBox is built on each update, so the listener
                                        // added below belongs to that box only and a reused cell
                                        // does not pile listeners onto one control. Its state is
                                        // set before the listener is attached, so seeding it from
                                        // the bean does not write back or recount the buttons.
                                        if (item != null) {
                                            //チェックボックスにキーの移動の動作を追加する

                                            CheckBox check = new CheckBox();
                                            // データがtrueの時のセルはcheckをtrueに
                                            if (item.getPrintFlag())
                                                check.setSelected(true);
                                            else
                                                check.setSelected(false);

                                            // チェックボックスが押下されたら
                                            // 更新処理を加える。
                                            check.selectedProperty()
                                                    .addListener(new ChangeListener<Boolean>() {
                                                        public void changed(
                                                                ObservableValue<? extends Boolean> arg0,
                                                                Boolean oldVal, Boolean newVal) {
                                                            // A user toggle writes the new value into the row's
                                                            // bean and rechecks whether any row is checked,
                                                            // which enables or disables print and transfer.
                                                            item.setPrintFlag(newVal);
                                                            setPrintButtonDisable();
                                                        }
                                                    });
                                            // The key handler is given the cell's position among
                                            // the visible columns and its row index within the
                                            // current page, both taken when the cell is filled;
                                            // arrow, Tab and Enter handling work from those two
                                            // numbers.
                                            check.setOnKeyPressed(
                                                    new TableViewKeyPressedHandler(
                                                            mDmSendSearchList
                                                            .getVisibleLeafColumns()
                                                                    .indexOf(getTableColumn()),
                                                                    getIndex()));
                                            setGraphic(check);
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).getStyleClass().add("form-s");

                                (cell).setAlignment(Pos.CENTER);
                                // セルを返す
                                return cell;
                            }
                        });
    }

    /*
     * チェックされている行がない場合、印刷ボタンと転送ボタンを非活性にする
     */
    private void setPrintButtonDisable(){
        // Scans the full list and stops at the first checked bean. Print and transfer stay enabled
        // while at least one row on any page is checked. They are disabled together when none is,
        // which includes an empty list.
        boolean disableFlag = true;
        for (int i = 0; i < mDmSendSearchListBeanList.size(); i++) {
            boolean printFlag = mDmSendSearchListBeanList.get(i).getPrintFlag();
            if (printFlag) {
                disableFlag = false;
                break;
            }
        }
        mPrintOut.setDisable(disableFlag);
        mTransmission.setDisable(disableFlag);
    }

    /**
     * 飼い主列の初期化
     */
    private void createKeeperNameColumn() {
        // The shown name is the family name, the Common_NameSeparator message and the first name.
        // The same text goes into a tooltip, so the full name can still be read when the column is
        // too narrow.
        mKeeperNameColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mKeeperNameColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                                TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean> cell;
                                cell = new TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(DmSendSearchBean item,
                                             boolean empty) {
                                        if (item != null) {
                                            // 表示用の飼い主名設定
                                            String keeperName = item.getKeeperFamilyName()
                                                                    + KikiApplication.Message.getMessage("Common_NameSeparator")
                                                                    + item.getKeeperFirstName();
                                            // ツールチップの生成
                                            Tooltip tooltip = new Tooltip(keeperName);
                                            // ラベルの生成
                                            Label label = new Label(keeperName);
                                            label.getStyleClass().add("text-16");
                                            label.setTooltip(tooltip);
                                            // ラベルをセルに追加
                                            setGraphic(label);
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                return cell;
                            }
                        });
    }

    /**
     * 郵便番号列の初期化
     */
    private void createPostalCodeColumn() {
        // Shows the first postal code as a plain Label. This column and the address column get
        // cell factories only outside display id 419, the only mode in which they stay visible.
        mPostalCodeColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mPostalCodeColumn.setCellFactory(
                new Callback<TableColumn<DmSendSearchListTableViewData, //
                DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                DmSendSearchBean>>() {
                    @Override
                    public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                TableColumn<DmSendSearchListTableViewData, //
                                DmSendSearchBean> param) {

                        TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean> cell;

                        cell = new TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>() {
                            @Override
                            public void updateItem(DmSendSearchBean item,
                                     boolean empty) {
                                if (item != null) {
                                    setGraphic(new Label(item.getPostalCodeFirst()));
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        (cell).getStyleClass().add("listitem");
                        (cell).setAlignment(Pos.CENTER_LEFT);

                        return cell;
                    }
                });
    }

    /**
     * 住所列の初期化
     */
    private void createAddressColumn() {
        // getFullAddressFirst is called inside a try, so if building the address throws, only this
        // cell is left blank and the rest of the row still renders.
        mAddressColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mAddressColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                            TableCell<DmSendSearchListTableViewData, //
                            DmSendSearchBean> cell;
                                   cell = new TableCell<DmSendSearchListTableViewData, //
                                   DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(DmSendSearchBean item,
                                             boolean empty) {
                                        if (item != null) {
                                            try {
                                                setGraphic(new Label(item.getFullAddressFirst()));
                                            } catch (Exception e) {
                                                setGraphic(null);
                                            }
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                return cell;
                            }
                        });
    }

    /**
     * カルテ番号列初期化
     */
    private void createKarteNoColumn() {

        // The number shown is built by CommonUtil.getKarteNo from both karte number parts, the
        // target contract number and the prefix map loaded by refreshSearchResult. The CSV export
        // uses the same call, so table and file agree.
        mKarteNoColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mKarteNoColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                            TableCell<DmSendSearchListTableViewData, //
                            DmSendSearchBean> cell;
                                cell = new TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean>() {
                                           @Override
                                    public void updateItem(DmSendSearchBean item,
                                             boolean empty) {
                                           Label label;
                                        // If building the number throws, label is left null and
                                        // setGraphic clears the cell, so one bad row does not stop
                                        // the rest of the table from rendering.
                                        if (item != null) {
                                            // カルテ番号の設定
                                               try {
                                                // カルテ番号表示
                                                String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(),
                                                        item.getKarteNoSecond(), item.getTargetContractNo(),
                                                        mKarteNoPrefixMap);

                                                label = new Label(karteNo);
                                                label.getStyleClass().add("text-16");
                                                Tooltip tooltip = new Tooltip(karteNo);
                                                label.setTooltip(tooltip);
                                               } catch (Exception e) {
                                                   label = null;
                                            }
                                            setGraphic(label);
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                // セルを返す
                                return cell;
                            }
                        });
    }

    /**
     * 動物名列の初期化
     */
    private void createAnimalNameColumn() {
        // Rendered as a Hyperlink so the row can open the animal reference screen. Because a
        // Hyperlink can take focus, keyboard navigation in TableViewKeyPressedHandler stops on
        // this column, while cells holding only a Label are skipped.
        mAnimalNameColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));
        mAnimalNameColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                                TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean> cell;
                                cell = new TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(final DmSendSearchBean item,
                                            boolean empty) {
                                        if (item != null) {
                                            // The link text joins the keeper's family name, the
                                            // separator message and the animal's first name, not
                                            // the animal name alone; sorting by this column uses
                                            // getAnimalNameJoin instead.
                                            String animalName = item.getKeeperFamilyName()
                                                    + KikiApplication.Message.getMessage("Common_NameSeparator")+ item.getAnimalFirstName();
                                            // ツールチップ
                                            Tooltip tooltip = new Tooltip(animalName);

                                            /*
                                             * ハイパーリンク
                                             */
                                            Hyperlink hl = new Hyperlink(animalName);
                                            hl.setTooltip(tooltip);
                                            hl.getStyleClass().add("text-16");
                                            // 死亡日、診療中止フラグに応じて文字色変更
                                            CommonUtil.setAnimalNameTextColor(hl, item.getAnimalDemiseDate(), item.getAnimalStopFlag());
                                            hl.setUnderline(true);
                                            hl.setId(item.getAnimalId());
                                            // Clicking opens the reference screen for the bean
                                            // captured by this cell. The end audit line adds the
                                            // animal id that showAnimalInfoReferSub stored in
                                            // ShiftDisplayBean.
                                            hl.setOnMouseClicked(new EventHandler<Event>() {
                                                @Override
                                                public void handle(final Event arg0) {
                                                    LogUtil.getInstance().AuditLog.info("[START]"
                                                            ,LogUtil.getActionName(mTitle, (Hyperlink) arg0.getSource()));
                                                    showAnimalInfoReferSub(item);
                                                    LogUtil.getInstance().AuditLog.info("[END]"
                                                            ,LogUtil.getActionName(mTitle, (Hyperlink) arg0.getSource())
                                                            , "animalId="+KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                                                }
                                            });
                                            // Same navigation handler as the check box, so arrows
                                            // and Tab move between focusable cells from the link
                                            // as well; Enter is not intercepted for links and
                                            // stays with the Hyperlink.
                                            hl.setOnKeyPressed(
                                                    new TableViewKeyPressedHandler(
                                                            mDmSendSearchList
                                                            .getVisibleLeafColumns()
                                                                    .indexOf(getTableColumn()),
                                                                    getIndex()));
                                            // ラベルをセルに追加
                                            setGraphic(hl);
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                // セルを返す
                                return cell;
                            }
                        });
    }

    /**
     * 動物詳細画面（参照）を表示する
     * @param item
     *            押下された行のアイテム
     */
    private void showAnimalInfoReferSub(DmSendSearchBean item) {
        // 該当動物画面情報
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
        // The read-only flag is raised only around the call that shows the reference screen and
        // lowered right after it. The list handed over comes from getResult, so it holds only the
        // current page's beans, and the selected tab is reset to null before the view is shown.
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(true);
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalSearchResultFromDMSearchBean(getResult());
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalInfoReferTab(null);
        // 動物情報関連画面を表示
        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
        animalInfoReferView.showAnimalInfoReferSub();
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
    }

    /**
     * 検索結果をArrayListに返す
     * @return 動物検索結果Bean.ArrayList
     */
    private ArrayList<DmSendSearchBean> getResult() {
        // Collects beans from the table's items, which hold only the page on screen, so at most
        // 1000 beans are returned even when the search found more.
        ArrayList<DmSendSearchBean> list = new ArrayList<DmSendSearchBean>();
        Iterator<DmSendSearchListTableViewData> iterator = mDmSendSearchList.getItems()
                .iterator();
        while (iterator.hasNext()) {
            DmSendSearchListTableViewData data = iterator.next();
            list.add(data.dmSendSearchBeanProperty().get());
        }
        return list;
    }

    /**
     * 種別列の初期化
     */
    private void createSpeciesColumn() {
        // The label text is the speciesDisplay value that the loading task filled in from the
        // master map; any exception while building the label leaves the cell blank.
        mSpeciesColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));
        mSpeciesColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                            TableCell<DmSendSearchListTableViewData, //
                            DmSendSearchBean> cell;
                                cell = new TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(DmSendSearchBean item,
                                             boolean empty) {
                                        if (item != null) {
                                            try {
                                                Label label = new Label(item.getSpeciesDisplay());
                                                label.getStyleClass().add("text-16");
                                                setGraphic(label);
                                            } catch (Exception e) {
                                                setGraphic(null);
                                            }
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                return cell;
                            }
                        });

    }

    /**
     * 性別列の初期化
     */
    private void createSexColumn() {
        // Shows the sexDisplay value, which holds the SexBean abbreviation put into the master
        // map, rather than the full label.
        mSexColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mSexColumn.setCellFactory(
                new Callback<TableColumn<DmSendSearchListTableViewData, DmSendSearchBean>,//
                TableCell<DmSendSearchListTableViewData, //
                DmSendSearchBean>>() {
                    @Override
                    public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                TableColumn<DmSendSearchListTableViewData, //
                                DmSendSearchBean> param) {
                        TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean> cell;
                        cell = new TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>() {
                            @Override
                            public void updateItem(DmSendSearchBean item,
                                     boolean empty) {
                                if (item != null) {
                                    try {
                                        Label label = new Label(item.getSexDisplay());
                                        label.getStyleClass().add("text-16");
                                        setGraphic(label);
                                    } catch (Exception e) {
                                        setGraphic(null);
                                    }
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        (cell).getStyleClass().add("listitem");
                        (cell).setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * 最終来院日の初期化
     */
    private void createLastVisitColumn() {
        // A new formatter from the Common_Date_Format pattern and the message locale is made on
        // each update. A missing last visit date makes the format call throw, and the catch then
        // leaves the cell blank.
        mLastVisitDateColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mLastVisitDateColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                                TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean> cell;
                                cell = new TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(DmSendSearchBean item,
                                             boolean empty) {
                                        if (item != null) {
                                            try {
                                                // 最終来院日の設定
                                                String lastVisitDateFmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale())
                                                        .format(item.getLastVisitDate());
                                                Label label = new Label(lastVisitDateFmt);
                                                label.getStyleClass().add("text-16");
                                                // ラベルをセルに追加
                                                setGraphic(label);
                                            } catch (Exception e) {
                                                // 来院日が取得できなかったらnullを設定
                                                setGraphic(null);
                                            }
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                return cell;
                            }
                        });
    }

    /**
     * 次回予定日の初期化
     */
    private void createNextDateColumn() {

        // 検索モードが3の場合、列名を「次回来院日」にする
        if(mDmSendSearchConditionBean.getSearchMode() == 3){
            // Search mode 3 renames the header. That title is also the name the comparator matches
            // when sorting by this column, so the rename has to happen before any sort order is
            // built from header text.
            mPlanDateColumn.setText(KikiApplication.Message.getMessage("DmSendSearchResult_Label_NextVisitedDate"));
        }

        mPlanDateColumn
                .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));

        mPlanDateColumn.setCellFactory(
                        new Callback<TableColumn<DmSendSearchListTableViewData, //
                        DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>>() {
                            @Override
                            public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                        TableColumn<DmSendSearchListTableViewData, //
                                        DmSendSearchBean> param) {
                                TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean> cell;
                                cell = new TableCell<DmSendSearchListTableViewData, //
                                DmSendSearchBean>() {
                                    @Override
                                    public void updateItem(DmSendSearchBean item,
                                             boolean empty) {
                                        if (item != null) {
                                            try {
                                                // Outside display id 419, a date before today is
                                                // shown as the DmSendSearchHyphen message in gray. A
                                                // date of today or later, where compareTo gives 0 or
                                                // more, keeps its formatted text in black. In 419
                                                // mode, past dates also keep their text and color.
                                                String cssFontColor = "-fx-text-fill: #000000";
                                                // A null next date makes the format call throw, and
                                                // the catch leaves the cell blank; the gray hyphen
                                                // is only for dates that exist and are in the past.
                                                Date nextDate = item.getNextDate();
                                                String lastVisitDateFmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format")
                                                                            , KikiApplication.Message.getLocale())
                                                                            .format(nextDate);
                                                // 次回予定日が本日より前の場合文字色をグレー、表示を「-」にする
                                                // 画面IDが419の場合はスキップ
                                                if(mCurrentDispId != 419
                                                && (nextDate.compareTo(CommonUtil.getToday())<0)) {
                                                    cssFontColor = "-fx-text-fill: #808080";
                                                    lastVisitDateFmt = KikiApplication.Message.getMessage("DmSendSearchHyphen");
                                                }
                                                // 次回予定日の設定
                                                Label label = new Label(lastVisitDateFmt);
                                                label.getStyleClass().add("text-16");
                                                label.setStyle(cssFontColor);
                                                // ラベルをセルに追加
                                                setGraphic(label);
                                            } catch (Exception e) {
                                                // 予定日が取得できなかったらnullを設定
                                                setGraphic(null);
                                            }
                                        } else {
                                            setGraphic(null);
                                        }
                                    }
                                };
                                (cell).getStyleClass().add("listitem");
                                (cell).setAlignment(Pos.CENTER_LEFT);
                                return cell;
                            }
                        });

    }

    /**
     * 最終DM印刷日の初期化
     */
    private void createPrintDateColumn() {
        mLastDmPrintDateColumn
        .setCellValueFactory(new PropertyValueFactory<DmSendSearchListTableViewData, DmSendSearchBean>("dmSendSearchBean"));
        mLastDmPrintDateColumn.setCellFactory(
                new Callback<TableColumn<DmSendSearchListTableViewData, //
                DmSendSearchBean>, TableCell<DmSendSearchListTableViewData, //
                DmSendSearchBean>>() {
                    @Override
                    public TableCell<DmSendSearchListTableViewData, DmSendSearchBean> call(
                                TableColumn<DmSendSearchListTableViewData, //
                                DmSendSearchBean> param) {
                        TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean> cell;
                        cell = new TableCell<DmSendSearchListTableViewData, //
                        DmSendSearchBean>() {
                            @Override
                            public void updateItem(DmSendSearchBean item,
                                     boolean empty) {
                                if (item != null) {
                                    try {
                                        // 最終DM印刷日（画面IDが419の場合は送信日）の設定
                                        String lastVisitDateFmt = null;
                                        // In display id 419, this column, renamed by setVisible,
                                        // shows the transmission date; in any other mode it shows
                                        // the last print date. A missing date of either kind
                                        // leaves the cell blank through the catch.
                                        if(mCurrentDispId == 419) {
                                            lastVisitDateFmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
                                                    KikiApplication.Message.getLocale())
                                            .format(item.getTransmissionDate());
                                        } else {
                                            lastVisitDateFmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
                                                    KikiApplication.Message.getLocale())
                                            .format(item.getPrintDate());
                                        }
                                        Label label = new Label(lastVisitDateFmt);
                                        label.getStyleClass().add("text-16");
                                        // ラベルをセルに追加
                                        setGraphic(label);
                                    } catch (Exception e) {
                                        // 日付が取得できなかったらnullを設定
                                        setGraphic(null);
                                    }
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        (cell).getStyleClass().add("listitem");
                        (cell).setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * 印刷チェックボックス単位のソート
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortCheckBox(DmSendSearchBean source, DmSendSearchBean target) {
        // String.valueOf turns the flags into "false" and "true", and "false" sorts first. An
        // ascending sort therefore lists unchecked rows before checked ones, and rows with equal
        // flags fall back to karte number order.
        int res = String.valueOf(source.getPrintFlag()).compareTo(String.valueOf(target.getPrintFlag()));
        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 飼い主列単位のソート
     * 以下の順にソートする
     * ・飼い主名（苗字+名前）
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortKeeperName(DmSendSearchBean source, DmSendSearchBean target) {
        // Compares the joined keeper names with String.compareTo, which orders by character code
        // rather than by locale rules; equal names fall back to karte number order.
        int res = source.getKeeperNameJoin().compareTo(
                target.getKeeperNameJoin());
        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 郵便番号列単位のソート
     * 郵便番号、カルテNoの順にソートする。
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortPostalCode(DmSendSearchBean source, DmSendSearchBean target) {
        // CommonUtil.sortString makes the first comparison on the postal codes; equal codes fall
        // back to karte number order.
        int res = CommonUtil.sortString(source.getPostalCodeFirst(), target.getPostalCodeFirst());
        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 住所列単位のソート
     * 郵便番号が空の場合は「999-9999」として扱い、以下の順にソートする
     * ・郵便番号
     * ・住所
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortAddress(DmSendSearchBean source, DmSendSearchBean target) {
        // An empty postal code is replaced with "999-9999" before comparing, so in ascending order
        // it sorts after codes such as "123-4567" and rows without a code gather at the end.
        // Postal code, then full address through CommonUtil.sortString, then karte number decide
        // the order.
        String srcPostalCode = source.getPostalCodeFirst();
        if (srcPostalCode.isEmpty()) {
            srcPostalCode = "999-9999";
     }
        String trgPostalCode = target.getPostalCodeFirst();
        if (trgPostalCode.isEmpty()) {
            trgPostalCode = "999-9999";
     }
        int res = srcPostalCode.compareTo(trgPostalCode);

        if (res == 0) {
            res = CommonUtil.sortString(source.getFullAddressFirst(), target.getFullAddressFirst());
        }

        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 一括契約先番号毎に0埋めを行ってカルテNoの昇順にソートする。
     * カルテNoまで一致した場合、飼い主名でソートする。
     * @param source
     * @param target
     * @return 比較結果
     */
    private int sortKarteNo(PushNotificationSearchBean source, PushNotificationSearchBean target) {
        // Same rule as the DmSendSearchBean overload below, written for PushNotificationSearchBean
        // so the transfer list can be put in karte order: prefix, first part padded to 8, second
        // part padded to 4, compared as one string.
        String src = source.getKarteNoPrefix()
                + CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst())
                + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());

        String trg = target.getKarteNoPrefix()
                + CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst())
                + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());

        // Collator compares with the default locale's rules; equal karte strings fall back to the
        // joined keeper name.
        int res = Collator.getInstance().compare(src, trg);
        if (res == 0) {
            res = source.getKeeperNameJoin().compareTo(
                    target.getKeeperNameJoin());
        }
        return res;
    }

    /**
     * 一括契約先番号毎に0埋めを行ってカルテNoの昇順にソートする
     * カルテNoまで一致した場合、飼い主名でソートする。
     * @param source
     * @param target
     * @return 比較結果
     */
    private int sortKarteNo(DmSendSearchBean source, DmSendSearchBean target) {
        // The prefix, set on each bean from mKarteNoPrefixMap during loading and empty when the
        // map has none, leads the key, so rows group by prefix before number. Zero padding the two
        // parts to fixed widths of 8 and 4 lets a string comparison follow the numbers' order.
        String src = source.getKarteNoPrefix()
                + CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst())
                + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());

        String trg = target.getKarteNoPrefix()
                + CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst())
                + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());

        // Equal keys, such as the same animal appearing twice, fall back to the joined keeper
        // name; every other column's comparison ends up here on a tie.
        int res = Collator.getInstance().compare(src, trg);
        if (res == 0) {
            res = source.getKeeperNameJoin().compareTo(
                    target.getKeeperNameJoin());
        }
        return res;
    }

    /**
     * 動物氏名単位のソート
     * 以下の順にソートする
     * ・動物名
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortAnimalName(DmSendSearchBean source, DmSendSearchBean target) {
        // Uses the joined animal name with String.compareTo; equal names fall back to karte number
        // order.
        int res = source.getAnimalNameJoin().compareTo(
                target.getAnimalNameJoin());
        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 種別単位のソート
     * 以下の順にソートする
     * ・種別（マスタの表示順）
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortSpecies(DmSendSearchBean source, DmSendSearchBean target) {

        // Orders by the display order from the species master, looked up through
        // MasterModel.getItemIdToDisplayOrder, not by label text. Subtracting the two orders gives
        // the sign: with orders 2 and 5 the result is -3, so the first bean comes first.
        int srcOrder = MasterModel.getItemIdToDisplayOrder(mSpeciesMasterList,
                source.getSpecies());
        int trgOrder = MasterModel.getItemIdToDisplayOrder(mSpeciesMasterList,
                target.getSpecies());
        int res = srcOrder - trgOrder;
        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 性別単位のソート
     * 以下の順にソートする
     * ・性別（マスタの表示順）
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortSex(DmSendSearchBean source, DmSendSearchBean target) {

        // Same approach as species, using the sex master's display order; equal orders fall back
        // to karte number order.
        int srcOrder = MasterModel.getItemIdToDisplayOrder(mSexMasterList,
                source.getSex());
        int trgOrder = MasterModel.getItemIdToDisplayOrder(mSexMasterList,
                target.getSex());
        int res = srcOrder - trgOrder;
        if (res == 0) {
            res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 最終来院日単位のソート
     * 以下の順にソートする
     * ・最終来院日
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortLastVisitDate(DmSendSearchBean source, DmSendSearchBean target) {
        // CommonUtil.sortDate decides how the two last visit dates compare; equal dates fall back
        // to karte number order.
        int res = 0;
        // 日付の昇順でソート
        res = CommonUtil.sortDate(source.getLastVisitDate(), target.getLastVisitDate());
        if (res == 0) {
           res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 次回予定日単位のソート
     * 以下の順にソートする
     * ・次回予定日
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortPlanDate(DmSendSearchBean source, DmSendSearchBean target) {
        // Compares next dates through CommonUtil.sortDate, including past dates that the table
        // shows as a hyphen; ties go to karte number.
        int res = 0;
        // 日付の昇順でソート
        res = CommonUtil.sortDate(source.getNextDate(), target.getNextDate());
        if (res == 0) {
           res = sortKarteNo(source, target);
        }
        return res;
    }

    /**
     * 最終DM印刷日単位のソート
     * 以下の順にソートする
     * ・最終DM印刷日
     * ・カルテNo
     * @param source-ソート元
     * @param target-ソート先
     * @return 比較結果
     */
    private int sortPrintDate(DmSendSearchBean source, DmSendSearchBean target) {
        // Compares the print dates through CommonUtil.sortDate; in display id 419 the column shows
        // transmission dates but sorting still uses the print date.
        int res = 0;
        // 日付の昇順でソート
        res = CommonUtil.sortDate(source.getPrintDate(), target.getPrintDate());
        if (res == 0) {
           res = sortKarteNo(source, target);
        }
        return res;
    }
    /**
     * 動物検索結果更新処理
     */
    public void refreshSearchResult() {

        // グループ番号と権限に応じてダウンロードボタンの活性を制御
        if (KikiApplication.getGroupNo() == 1) {
            // Download availability: group number 1 disables it in every case; otherwise only role
            // 11990001 enables it.
            mDownLoadButton.setDisable(true);
        } else if (KikiApplication.LoginUser.getRole() == 11990001) {
            mDownLoadButton.setDisable(false);
        } else {
            mDownLoadButton.setDisable(true);
        }

        // 全選択チェックボックスをtrueで初期化
        mAllCheck.selectedProperty().setValue(true);

        //別スレッド処理
        showProgress(mTopPane);

        // The progress overlay is shown and the whole pane disabled until succeeded or failed
        // re-enables it, so no paging, sorting or button can act on a list still being loaded.
        mTopPane.setDisable(true);

        // The Task's call method runs on the thread started below, while JavaFX runs succeeded and
        // failed on the application thread; that is why every control update sits in those two
        // methods and none in call.
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {

                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                // The prefix map is loaded first because the loop below reads it for every bean;
                // the karte number cells and the CSV export use it later as well.
                mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

                DmSendSearchModel dmSendSearchModel = new DmSendSearchModel();

                // Display id 419 loads push notification results with the same condition bean;
                // either query replaces mDmSendSearchListBeanList as a whole.
                if(mCurrentDispId == 419) {
                    mDmSendSearchListBeanList = dmSendSearchModel.getPushNotificationSearchResult(mDmSendSearchConditionBean);
                } else {
                    mDmSendSearchListBeanList = dmSendSearchModel.getSearchResult(mDmSendSearchConditionBean);
                }

                // マスタ情報をセット
                for (DmSendSearchBean bean : mDmSendSearchListBeanList) {
                        // Display labels and karte prefixes are filled in here, off the
                        // application thread, so cells and comparators can read them directly. A
                        // contract missing from the prefix map gets an empty prefix instead of
                        // null, which string concatenation in sortKarteNo would turn into the text
                        // "null".
                        bean.setSexDisplay(getMasterMap("sex",
                                bean.getTargetContractNo(),
                                String.valueOf(bean.getSex())));
                        bean.setSpeciesDisplay(getMasterMap("species",
                                bean.getTargetContractNo(), String.valueOf(bean.getSpecies())));
                        String karteNoPrefix = mKarteNoPrefixMap.get(bean.getTargetContractNo());
                        if (karteNoPrefix == null) {
                            bean.setKarteNoPrefix("");
                        } else {
                            bean.setKarteNoPrefix(karteNoPrefix);
                        }
                    }

                return null;
            }


            @Override
            protected void succeeded() {
                //別スレッド処理終了
                removeProgress(mTopPane);

                mTopPane.setDisable(false);

                // An empty result opens the error dialog, whose close action navigates back, and
                // the hit count, sort labels and table are left unfilled.
                if (mDmSendSearchListBeanList.size() == 0) {
                    // 該当情報がない場合、エラー表示
                    showErrorDialog("DmSendSearchResult_NoData");
                    return;
                }
                // The hit count is stored for the Next button's page-count calculation and shown
                // on screen.
                mHitNum = mDmSendSearchListBeanList.size();
                mHitsNumber.setText(String.valueOf(mHitNum));

                // カルテNo昇順にソートする
                mSortOrder = SortOrder.asc(mKarteNoColumn.getText());

                // The first order is ascending by karte number. It is expressed through the karte
                // column's header text because the comparator identifies the sort column by its
                // title.
                Collections.sort(
                        mDmSendSearchListBeanList,
                        newDmSendSearchBeanComparator(mSortOrder));

                // ソート条件表示の更新
                initSortOrderLabel(mSortOrder);

                // Paging starts at page 1 with Prev disabled, and Next is disabled only when every
                // row fits on one 1000-row page; mCurrentPage starts at 0 on a new controller.
                mPrevButton.setDisable(true);
                if (mDmSendSearchListBeanList.size() <= 1000) {
                    mNextButton.setDisable(true);
                }
                mPageNum.setText("1");
                mPageNum.setAlignment(Pos.BOTTOM_CENTER);
                setDmList(mDmSendSearchListBeanList, mCurrentPage);
            }

            @Override
            protected void failed() {
                // Restores the pane, logs the task's exception and shows the load-failure dialog,
                // whose close action returns to the previous screen.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                Throwable e = this.getException();
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
                showErrorDialog("Error_FailGetAnimalSearchInfo");
            }
        };
        //別スレッドで実行
        Thread thread = new Thread(task);
        // A plain thread runs the task and nothing waits for it, so initialize returns while
        // loading is still in progress.
        thread.start();
    }

	/**
	 * 氏名、住所、動物名の入力エラーチェック処理。
	 *
	 * @throws Exception
	 */
	private void validateIncludeModifiedUtf8() throws Exception {

	    // エラーメッセージをリセット。
	    setErrorMsg(new ArrayList<String>());

	    // 動物リスト一覧分ループ。
	    for (int i = 0; i < mDmSendSearchListBeanList.size(); i++) {
            // Only rows checked for printing are tested. Each one with an unusable character in
            // any of the seven address, name or animal fields adds a single message, naming its
            // karte number built from getKarteNoJoin and the target contract number.
            if (mDmSendSearchListBeanList.get(i).getPrintFlag()){

                // 使用不可文字が含まれているかを判断する。
                if (CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getAddressFirst())
                        || CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getAddressDetailFirst())
                        || CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getBillNameFirst())
                        || CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getFullAddressFirst())
                        || CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getKeeperFirstName())
                        || CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getKeeperFamilyName())
                        || CommonUtil.isIncludeModifiedUtf8(mDmSendSearchListBeanList.get(i).getAnimalFirstName())){
                    addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", CommonUtil.getKarteNo(
                                        mDmSendSearchListBeanList.get(i).getKarteNoJoin(), mDmSendSearchListBeanList.get(i).getTargetContractNo()));
                }
	        }
	    }
     }

    /**
     * マスタマップより値を返す
     * @param category カテゴリ
     * @param targetContractNo 契約先番号
     * @param itemId アイテムID
     * @return マスタで使用する名前(種別,性別等)
     */
    private String getMasterMap(String category, String targetContractNo, String itemId) {
        // Tries the contract-specific key first and falls back to the united key, so a contract's
        // own item wins over a shared one with the same id; with neither present, null is returned
        // and becomes the display value.
        String name = mMasterMap.get(category + targetContractNo + itemId);
        if (name == null) {
            name = mMasterMap.get(category + itemId);
        }
        return name;
    }

    /* (非 Javadoc)
     * @see com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback#callbackMethod()
     */
    @Override
    public void callbackMethod() {
        // Reached through AfterAuthCallback, the interface this controller hands to the password
        // dialog in onDownLoadButton. The header and rows are built first, and the cloud log must
        // be sent before the file is written. If sending the log fails, the method returns quietly
        // because sendIxverelCloudLogWhenDownload has already logged the error and shown the
        // message. Only after that is the CSV created on the current stage.
        String[] header = createDownloadHeaderData();
        ArrayList<String[]> data;
        try {
            data = createDownloadData();
            // ダウンロードログ出力
            try {
                sendIxverelCloudLogWhenDownload();
            } catch (Exception e) {
                return;
            }
            CommonUtil.createCsvFile(header, data, getStageName());
        } catch (Exception e) {
            // Failures while building the rows or writing the file are logged and reported with
            // the CSV failure message.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"),e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
        }
    }

    /**
     * DM送付検索結果ソート用の比較クラスを構築する。
     * @param nextSortOrder 次回表示列の並び順指定オブジェクト
     * @return 比較クラス（Comparator）
     */
    private Comparator<DmSendSearchBean> newDmSendSearchBeanComparator(
                        final SortOrder nextSortOrder) {
        // Descending order is done by swapping the two beans before calling the ascending rule.
        // Each sort helper therefore implements only one direction, and its tie-breakers reverse
        // along with it.
        return new Comparator<DmSendSearchBean>() {
            @Override
            public int compare(DmSendSearchBean source,
                    DmSendSearchBean target) {

                SortOrder.Direction direction = nextSortOrder.getDirection();

                DmSendSearchBean bean1 = (direction.isAscending()) ? source : target;
                DmSendSearchBean bean2 = (direction.isAscending()) ? target : source;

                // The sort order holds a header title, and the column is found by comparing it
                // with each column's current title. The renames in setVisible and
                // createNextDateColumn keep sorting consistent because they run before any order
                // is built. An unmatched name compares all rows as equal, and the stable
                // Collections.sort then leaves the list as it was.
                String columnName = nextSortOrder.getProperty();
                if (mPrintColumn.getText().equals(columnName)) {
                    return sortCheckBox(bean1, bean2);
                } else if (mKeeperNameColumn.getText().equals(columnName)) {
                    return sortKeeperName(bean1, bean2);
                } else if (mPostalCodeColumn.getText().equals(columnName)) {
                    return sortPostalCode(bean1, bean2);
                } else if (mAddressColumn.getText().equals(columnName)) {
                    return sortAddress(bean1, bean2);
                } else if (mKarteNoColumn.getText().equals(columnName)) {
                    return sortKarteNo(bean1, bean2);
                } else if (mAnimalNameColumn.getText().equals(columnName)) {
                    return sortAnimalName(bean1, bean2);
                } else if (mSpeciesColumn.getText().equals(columnName)) {
                    return sortSpecies(bean1, bean2);
                } else if (mSexColumn.getText().equals(columnName)) {
                    return sortSex(bean1, bean2);
                } else if (mLastVisitDateColumn.getText().equals(columnName)) {
                    return sortLastVisitDate(bean1, bean2);
                } else if (mPlanDateColumn.getText().equals(columnName)) {
                    return sortPlanDate(bean1, bean2);
                } else if (mLastDmPrintDateColumn.getText().equals(columnName)) {
                    return sortPrintDate(bean1, bean2);
                } else {
                    return 0;
               }
            }
        };
    }

    /**
     * ソート順表示初期化
     * @param currentSortOrder 現在の並び順指定オブジェクト
     */
    private void initSortOrderLabel(SortOrder currentSortOrder) {

        // Shows the header title of the sorted column and the ascending or descending message that
        // matches the current direction.
        String messageKey = currentSortOrder.getDirection().isAscending() ? //
        "SORT_ORDER_ASC" ://
        "SORT_ORDER_DESC";

        mSortColumnName.setText(currentSortOrder.getProperty());
        mSortTypeName.setText(KikiApplication.Message.getMessage(messageKey));
    }

    /**
     * ソート用マウス参照クラス。
     */
    private class DmSendSearchListMouseEventHandler implements
            EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent event) {

            // The filter sees every mouse release on the table. Only a release on header text
            // yields a column name, so clicks on rows return here without sorting.
            String columnName = getHeaderColumnName(event);
            if (StringUtils.isEmpty(columnName)) {
                return;
            }

            // Clicking the column already sorted reverses its direction; any other column starts
            // ascending.
            mSortOrder = newSortOrder(mSortOrder, columnName);

            // The full result is re-sorted, not just the visible page. The view then returns to
            // the first page, with Prev disabled and Next enabled only when more than 1000 rows
            // exist.
            Collections.sort(
                    mDmSendSearchListBeanList,
                    newDmSendSearchBeanComparator(mSortOrder));

            // ソート条件表示の更新
            initSortOrderLabel(mSortOrder);

            mCurrentPage = 0;
            mDmSendSearchList.scrollTo(0);
        	mPrevButton.setDisable(true);
        	if (mDmSendSearchListBeanList.size() <= 1000) {
        	    mNextButton.setDisable(true);
        	}else{
        	    mNextButton.setDisable(false);
        	}
        	mPageNum.setText(Integer.toString(mCurrentPage + 1));
        	mPageNum.setAlignment(Pos.BOTTOM_CENTER);
            setDmList(mDmSendSearchListBeanList, mCurrentPage);
        }

        /**
         * ヘッダー名取得。
         * @param event イベント
         * @return ヘッダー名
         */
        private String getHeaderColumnName(MouseEvent event) {

            // The target must be a Node inside a TableHeaderRow and itself a Text or a Label. Its
            // text is the header title that the comparator matches against column titles. Anything
            // else returns an empty string, which handle treats as not a header click.
            Class<?> clazz = event.getTarget().getClass();
            if (!Node.class.isAssignableFrom(clazz)) {
                return StringUtils.EMPTY;
            }

            if (!isTableHeaderRow((Node) event.getTarget())) {
                return StringUtils.EMPTY;
            }

            if (Text.class.isAssignableFrom(clazz)) {
                return ((Text) event.getTarget()).getText();

            } else if (Label.class.isAssignableFrom(clazz)) {
                return ((Label) event.getTarget()).getText();

            } else {
                return StringUtils.EMPTY;
            }
        }

        /**
         * ヘッダー行特定。
         *
         * 指定したイベントターゲット先の親から、ヘッダー行を辿る。
         *
         * @param target イベントターゲット
         * @return ヘッダー行であれば true。
         */
        private boolean isTableHeaderRow(Node target) {
            // Walks up the parent chain recursively until it meets a TableHeaderRow, or reaches a
            // node with no parent, where the null check returns false.
            if (target == null) {
                return false;
            }

            if (TableHeaderRow.class.isAssignableFrom(target.getClass())) {
                return true;
            }

            return isTableHeaderRow(target.getParent());
        }

        /**
         * 新規並び順指定オブジェクト（SortOrder）を構築する。
         *
         * @param current 現在の並び順指定オブジェクト
         * @param columnName 次回ソート時のカラム名
         * @return 新規並び順指定オブジェクト
         */
        private SortOrder newSortOrder(SortOrder current, String columnName) {
            if (current.getProperty().equals(columnName)) {
                return SortOrder.reverse(current);
            } else {
                return SortOrder.asc(columnName);
            }
        }
    }

    /**
     * フォーカス設定<br>
     */
    private void setFocusComponent() {

        // ダイレクトメール検索結果
        mDmSendSearchList.addEventFilter(KeyEvent.KEY_PRESSED,
                new EventHandler<KeyEvent>() {

                    // Shift+Tab from the table goes to the first enabled control among Next, Prev
                    // and the all-check box, and plain Tab goes to the return button. The focus
                    // requests are posted with Platform.runLater, so they apply after the current
                    // key event has been handled.
                    public void handle(final KeyEvent keyEvent) {
                        if ((keyEvent.getCode() == KeyCode.TAB)
                                && keyEvent.isShiftDown()) {

                            Platform.runLater(new Runnable() {
                                public void run() {
                                    if (!mNextButton.isDisable()) {
                                        mNextButton.requestFocus();
                                    } else if (!mPrevButton.isDisabled()) {
                                        mPrevButton.requestFocus();
                                    } else {
                                        mAllCheck.requestFocus();
                                    }
                                }
                            });

                        } else if (keyEvent.getCode() == KeyCode.TAB) {
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mReturnSearchDisp.requestFocus();
                                }
                            });
                            return;

                        }
                    }
                });
        // 検索結果に戻るボタン
        mReturnSearchDisp.addEventFilter(KeyEvent.KEY_PRESSED,
                new EventHandler<KeyEvent>() {

                    // Shift+Tab on the return button sends focus back to the table, closing the
                    // loop with the Tab handling above.
                    public void handle(final KeyEvent keyEvent) {
                        if ((keyEvent.getCode() == KeyCode.TAB)
                                && keyEvent.isShiftDown()) {

                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mDmSendSearchList.requestFocus();
                                }
                            });

                        }
                    }
                });

    }

    /**
     * キー押下用ハンドラ。
     * テーブルビュー内のキー移動処理を設定する。
     */
    private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {

        /**
         * Column index in visible-column order and row index within the current page, fixed when
         * the owning cell was last filled and used as the starting point of every move.
         */
        private int mCurrentColumn;
        private int mCurrentRow;

        /**
         * コンストラクタ
         * @param currentColumn 現在の列
         * @param currentRow 現在の行
         */
        public TableViewKeyPressedHandler(final int currentColumn,
                   final int currentRow) {
            this.mCurrentColumn = currentColumn;
            this.mCurrentRow = currentRow;
        }

        @Override
        public void handle(final KeyEvent keyEvent) {

            // Dispatches on the control the handler was attached to; other sources are ignored,
            // and only check boxes react to Enter.
            if (keyEvent.getSource() instanceof CheckBox) {
                //　チェックボックスのキー操作の際はこちらを使用
                setCheckBoxKeyPressEvent(keyEvent);
            } else if (keyEvent.getSource() instanceof Hyperlink) {
                // ハイパーリンクのキー操作の際はこちらを使用
                setHyperlinkKeyPressEvent(keyEvent);
            }
        }

        /**
         * 印刷チェックボックスコンポーネントのキーイベントを設定
         * @param keyEvent キーイベント
         */
        private void setCheckBoxKeyPressEvent(final KeyEvent keyEvent) {

            // Enter is consumed, and the box is fired later on the application thread, which
            // toggles it and runs its listener so the bean and buttons update. Arrows and Tab are
            // consumed so they do not also reach the table's own key handling, and the move itself
            // is deferred with runLater.
            switch (keyEvent.getCode()) {

            // ENTER …押下されたもののチェックを切り替える。
            case ENTER:
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    public void run() {
                        ((CheckBox) keyEvent.getSource()).fire();
                    }
                });
                break;

            // 上下左右
            case UP:
            case RIGHT:
            case DOWN:
            case LEFT:

                keyEvent.consume();

                Platform.runLater(new Runnable() {
                    public void run() {
                        moveFocusOnArrow(keyEvent, mCurrentColumn,
                                mCurrentRow);
                    }
                });

                break;

            // TAB
            case TAB:

                keyEvent.consume();

                Platform.runLater(new Runnable() {
                    public void run() {
                        moveFocusOnTab(keyEvent, mCurrentColumn,
                                mCurrentRow);
                    }
                });

                break;

            default:
                break;
            }

        }

        /**
         * ハイパーリンクコンポーネントのキーイベント設定
         * @param keyEvent キーイベント
         */
        private void setHyperlinkKeyPressEvent(final KeyEvent keyEvent) {
            // Same arrow and Tab moves as for check boxes; any other key, Enter included, is left
            // to the Hyperlink.
            switch (keyEvent.getCode()) {

            // 上下左右
            case UP:
            case RIGHT:
            case DOWN:
            case LEFT:

                keyEvent.consume();

                Platform.runLater(new Runnable() {
                    public void run() {
                        moveFocusOnArrow(keyEvent, mCurrentColumn,
                                mCurrentRow);
                    }
                });

                break;

            // TAB
            case TAB:

                keyEvent.consume();

                Platform.runLater(new Runnable() {
                    public void run() {
                        moveFocusOnTab(keyEvent, mCurrentColumn,
                                mCurrentRow);
                    }
                });

                break;

            default:
                break;
            }

        }

        /**
         * TABキー押下時の処理アクション
         * @param keyEvent キーイベント
         * @param currentColumn 現在の列
         * @param currentRow 現在のセル
         */
        private void moveFocusOnTab(final KeyEvent keyEvent,
                final int currentColumn, final int currentRow) {

            // Tab walks right and wraps from the last visible column to column 0 of the next row.
            // Shift+Tab walks left and wraps from column 0 to the last column of the previous row.
            // When a target cell has nothing focusable, requestFocusDetailTable returns false and
            // the method recurses one more step. For example, Tab from column 0 of row 4 tries
            // column 1, then 2, and so on, until a focusable graphic takes focus.
            int lastColumnNumber = mDmSendSearchList.getVisibleLeafColumns().size() - 1;

            if (keyEvent.isShiftDown()) {
                // カラム番号0の場合は前の行の最終カラムに移動
                if (currentColumn == 0) {

                    if (!requestFocusDetailTable(keyEvent, lastColumnNumber,
                            currentRow - 1)) {
                        moveFocusOnTab(keyEvent, lastColumnNumber, currentRow - 1);
                    }

                } else {

                    if (!requestFocusDetailTable(keyEvent, currentColumn - 1,
                            currentRow)) {
                        moveFocusOnTab(keyEvent, currentColumn - 1, currentRow);
                    }

                }

            } else {
                if (lastColumnNumber == currentColumn) {

                    if (!requestFocusDetailTable(keyEvent, 0, currentRow + 1)) {

                        moveFocusOnTab(keyEvent, 0, currentRow + 1);
                    }

                } else {

                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1,
                            currentRow)) {
                        moveFocusOnTab(keyEvent, currentColumn + 1,
                                currentRow);
                    }
                }

            }

        }

        /**
         * 十字キーが押された際の処理アクション
         * @param keyEvent キーイベント
         * @param currentColumn 現在の列
         * @param currentRow 現在のセル
         */
        private void moveFocusOnArrow(final KeyEvent keyEvent,
                        final int currentColumn, final int currentRow) {

            // Each arrow keeps stepping one cell in its direction, skipping cells without a
            // focusable graphic, until one takes focus or requestFocusDetailTable reports that the
            // move cannot go further.
            switch (keyEvent.getCode()) {
            case UP:
                // 上
                if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow - 1)) {

                    moveFocusOnArrow(keyEvent, currentColumn, currentRow - 1);
                }
                break;

            case RIGHT:
                // 右
                if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {

                    moveFocusOnArrow(keyEvent, currentColumn + 1, currentRow);
                }
                break;

            case DOWN:
                // 下
                if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow + 1)) {

                    moveFocusOnArrow(keyEvent, currentColumn, currentRow + 1);
                }
                break;

            case LEFT:
                // 左
                if (!requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {

                    moveFocusOnArrow(keyEvent, currentColumn - 1, currentRow);
                }
                break;

            default:
                break;
            }

        }

        /**
         * 移動先のプロパティを取得しフォーカスを移動。
         * @param keyEvent キーイベント
         * @param column 現在の列
         * @param row 現在のセル
         * @return 移動を終了する場合true、次のセルを探す場合false
         */
        @SuppressWarnings("unchecked")
        private boolean requestFocusDetailTable(final KeyEvent keyEvent,
                        final int column, final int row) {

            // 行が範囲内の場合のみ移動先を探す
            if (row >= 0 && row < mDmSendSearchList.getItems().size()) {

                // The rendered rows are reached through the table skin's children: child 1 of the
                // table, that node's first child, and its first child, a Group whose children are
                // the TableRow nodes. Only rows currently rendered appear there, so each one is
                // matched against the requested item with equals.
                Parent virtualFlowClippedContainer = (Parent) ((Parent) mDmSendSearchList
                        .getChildrenUnmodifiable().get(1))
                        .getChildrenUnmodifiable().get(0);
                Group detailTableGroup = (Group) virtualFlowClippedContainer
                        .getChildrenUnmodifiable().get(0);

                for (Object objectRow : detailTableGroup.getChildren()) {

                    DmSendSearchListTableViewData tableRow = ((TableRow<DmSendSearchListTableViewData>) objectRow)
                            .getItem();

                    if (tableRow != null) {

                        // Rows showing other items are passed over, and so are rendered rows with
                        // no item, which the null check above already skips.
                        if (!mDmSendSearchList.getItems().get(row).equals(tableRow)) {
                            continue;
                        }

                        // The column number is an index into the row's cells. This relies on the
                        // row's children being its cells in visible-column order, the same order
                        // used to build the handler's column index. A column outside the row's
                        // cells (Left from the first cell, Right past the last) ends the search.
                        if (column < 0 || column >= ((TableRow<DmSendSearchListTableViewData>) objectRow)
                                .getChildrenUnmodifiable().size()) {
                            return true;
                        }
                        Node node = ((TableCell<DmSendSearchListTableViewData, ?>) ((TableRow<DmSendSearchListTableViewData>) objectRow)
                                .getChildrenUnmodifiable().get(column))
                                .getGraphic();

                        // Empty cells and plain Label cells cannot take focus, so false tells the
                        // caller to keep searching. An AnchorPane graphic passes focus to its
                        // first child, and any other graphic, such as the check box or hyperlink,
                        // is focused directly.
                        if (node == null || node instanceof Label) {
                            return false;

                        } else if (node instanceof AnchorPane) {
                            ((AnchorPane) node).getChildren().get(0)
                                    .requestFocus();

                            return true;
                        } else {
                            node.requestFocus();
                            return true;
                        }
                    }

                }
                // No rendered row held the requested item, so false lets the caller step on to the
                // next cell in the same direction.
                return false;
            }
            // An out-of-range row (or column, above) returns true, and that is what stops the
            // recursion in moveFocusOnArrow and moveFocusOnTab. Without it, the search would keep
            // stepping past the first or last row. For example, Down on the last row asks for row
            // size(), gets true, and focus stays where it was.
            return true;
        }

    }

    /**
     * 画面IDに応じてボタンと列の表示を切り替える
     */
    private void setVisible() {
        // 画面IDが419の場合
        if(mCurrentDispId == 419){
            // In display id 419, the title changes and the download and print panes are taken out
            // of the button box. The postal code and address columns are hidden, and the keeper
            // and animal columns widen to 285 and 287. The print and last-print-date headers are
            // renamed, and because this runs before any sort is set up, the comparator sees the
            // new titles.
            mTitle.setText(KikiApplication.Message.getMessage("PushNotificationSearchResult_Label_Title"));
            mButtonHbox.getChildren().remove(mDownLoadPane);
            mButtonHbox.getChildren().remove(mPrintOutPane);
            mPostalCodeColumn.setVisible(false);
            mAddressColumn.setVisible(false);
            mKeeperNameColumn.setPrefWidth(285);
            mAnimalNameColumn.setPrefWidth(287);
            // ヘッダー部の「印刷する」を「転送」に名称を変更
            mPrintColumn.setText(KikiApplication.Message.getMessage("Common_Transmission"));
            mLastDmPrintDateColumn.setText(KikiApplication.Message.getMessage("PushNotificationSearchResult_Label_LastTimeSendDate"));
        } else {
            // Outside 419 only the transfer pane is removed, leaving the print and download
            // buttons in the box.
            mButtonHbox.getChildren().remove(mTransmissionPane);
        }
    }

    /**
     * 転送ボタンを押下した場合の処理
     * @param event
     */
    public void onTransmissionButton(ActionEvent event) {
        // Copies the fields needed for registration from each checked bean into a new
        // PushNotificationSearchBean, so only selected rows are handed over and the full result
        // list itself is not passed on.
        LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mTransmission));

        // プッシュ通知登録画面へ
        ArrayList<PushNotificationSearchBean> pushNotificationSearchBeanList = new ArrayList<PushNotificationSearchBean>();

        // 選択されたデータを移し替え
        for(DmSendSearchBean dmSendSearchBean : mDmSendSearchListBeanList){
            if(dmSendSearchBean.getPrintFlag() == true){
                PushNotificationSearchBean pushNotificationSearchBean = new PushNotificationSearchBean();
                pushNotificationSearchBean.setAnimalId(dmSendSearchBean.getAnimalId());
                pushNotificationSearchBean.setKeeperId(dmSendSearchBean.getKeeperId());
                pushNotificationSearchBean.setKarteNoFirst(dmSendSearchBean.getKarteNoFirst());
                pushNotificationSearchBean.setKarteNoSecond(dmSendSearchBean.getKarteNoSecond());
                pushNotificationSearchBean.setKarteNoPrefix(dmSendSearchBean.getKarteNoPrefix());
                pushNotificationSearchBean.setKeeperNameJoin(dmSendSearchBean.getKeeperNameJoin());
                pushNotificationSearchBean.setTargetContractNo(dmSendSearchBean.getTargetContractNo());
                pushNotificationSearchBean.setAnimalFirstName(dmSendSearchBean.getAnimalFirstName());
                pushNotificationSearchBean.setNextDate(dmSendSearchBean.getNextDate());
                pushNotificationSearchBean.setAniLifeAnimalId(dmSendSearchBean.getAniLifeAnimalId());
                pushNotificationSearchBeanList.add(pushNotificationSearchBean);
            }
        }
        // カルテ番号昇順に並び替え
        Collections.sort(
                pushNotificationSearchBeanList,
                newPushNotificationSearchBeanComparator());

        // 選択された動物リスト情報をShiftDisplayBeanに格納。
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationSearchBeanList(pushNotificationSearchBeanList);

        // The confirm bean and the notification id are cleared so values left on ShiftDisplayBean
        // from an earlier registration are not carried into the new one.
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(null);

        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationId(null);

        // 表示中のポップアップ画面を閉じる
        Stage subStage = KikiApplication.getStage("PopupStage");
        // Any popup already shown under the PopupStage key is closed first; the new stage is then
        // registered under that same key, so a later press closes it in turn.
        if (subStage!=null && subStage.isShowing()) {
            subStage.close();
        }
        //プッシュ通知登録画面の作成
        Stage settingStage = new Stage();
        // The new stage is window-modal to the main stage and cannot be resized, so the result
        // screen cannot be used while registration is open.
        settingStage.initModality(Modality.WINDOW_MODAL);
        // モーダルウィンドウの親ウィンドウを指定
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(
                new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        settingStage.setResizable(false);
        //ステージをマップに設定
        KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

        //プッシュ通知登録画面の表示
        PushNotificationRegistView pushNotificationRegistView = new PushNotificationRegistView();
        // The registration view receives this controller when it is shown, after the stage is
        // registered under the PopupStage key.
        pushNotificationRegistView.showPushNotificationRegist(this);

        LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mTransmission));
    }
    /**
     * プッシュ通知登録画面用のカルテ番号順ソート
     * @return 比較クラス（Comparator）
     */
    private Comparator<PushNotificationSearchBean> newPushNotificationSearchBeanComparator() {
        // Orders the transfer list with the PushNotificationSearchBean overload of sortKarteNo:
        // prefix plus zero-padded karte parts, then keeper name on a tie.
        return new Comparator<PushNotificationSearchBean>() {
            @Override
            public int compare(PushNotificationSearchBean source,
                    PushNotificationSearchBean target) {
                    return sortKarteNo(source, target);
            }
        };
    }
}
