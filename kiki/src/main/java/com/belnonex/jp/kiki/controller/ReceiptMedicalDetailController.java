/*
 * JavaFX controller for a receipt claim screen that runs in one of two modes, chosen from the
 * current display id. In send mode (id 139) it loads current and past receipts, checks every bean
 * and posts the non-excluded ones as JSON through ReceiptMedicalDetailModel. In unbilled mode it
 * pages through unbilled receipt ids 100 at a time and can print them as a PDF report. Loading and
 * sending run as JavaFX Tasks on new threads, and their succeeded or failed callbacks rebuild the
 * ListView of FXML row nodes. Bean lists, page counters and success counters are instance fields
 * shared by the UI thread and these workers.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.ReceiptListAnicomDetailReportBean;
import com.belnonex.jp.kiki.bean.ReceiptListAnicomReportBean;
import com.belnonex.jp.kiki.bean.ReceiptMedicalListItemBean;
import com.belnonex.jp.kiki.bean.ReceiptMedicalListItemDetailBean;
import com.belnonex.jp.kiki.bean.ReceiptRequestBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.ReceiptMedicalDetailModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceiptMenuView;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * アニコム請求明細画面のクラスです。
 *
 */
public class ReceiptMedicalDetailController extends KikiBaseController implements Initializable, Comparator<Parent> {
                
    /**
     * Vertical gap between the header label and the error grid in the list-style
     * modelessAlertDialog.
     */
    private static final double VBOX_SPACING = 10.0;
    
    /**
     * Horizontal gap between the item-name column and the message column of that dialog's grid,
     * used when a message is split at its character-code-0 separator.
     */
    private static final double GRIDPANE_HGAP = 10.0;
    
    private static final String HALF_SPACE = " ";
    
    /**
     * replaceComma swaps every half-width comma in a free-text field for the full-width one before
     * the value goes into the request, e.g. "a,b" becomes "a，b".
     */
    private static final String HALF_COMMA = ",";
    
    private static final String FULL_COMMA = "，";

    /** リストの最大値 */
    public static final int LIST_MAX_COLUMN = 100;
    
    /** トップペイン */
    @FXML
    AnchorPane mTopPane;

    /** ヘッダーのコントローラー */
    @FXML
    HeaderController mHeaderController;
    
    /** スクロールペイン */
    @FXML
    ScrollPane mScrollpane;
    
    /** 請求月表示ラベル */
    @FXML
    private Label mBillMonth;

    /** 件数 */
    @FXML
    private Label mHitsNumber;
    
    /** 未請求分表示チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mNotBillDisplay;
    
    /** ページ制御 */
    @FXML
    private HBox mPageControll;
    
    /** ページ数 */
    @FXML
    private Label mPageNumber;
    
    /** 未請求一覧コントロール */
    @FXML
    private HBox mNotBillControll;
    
    /** 参照日（入院日）*/
    @FXML
    private RadioButton mStayDate;
    
    /** 参照日（来院日）*/
    @FXML
    private RadioButton mVisitDate;
    
    /** 参照日（手術日）*/
    @FXML
    private RadioButton mOperationDate;
    
    /** 参照日（うち請求してないレセプトを表示する）*/
    @FXML
    private RadioButton mNotBillDisplayList;
    
    /** リスト */
    @FXML
    protected ListView<Parent> mReciptMedicalDetailList;
    
    /** ヘッダ―テーブルビュー */
    @FXML
    protected TableView<Node> mHeaderTableView;
    
    /** ヘッダーテーブルビューの「番号」カラム */
    @FXML
    protected TableColumn<?, ?> mHeaderTableViewNum;
    
    /** ヘッダーテーブルビューの「請求除外」カラム */
    @FXML
    protected TableColumn<?, ?> mHeaderTableViewClaimExclusion;
    
    /** メッセージラベル */
    @FXML
    private Label mDitailLabelNote;
    
    /** メッセージ */
    @FXML
    private AnchorPane mDitaliMessageAnchorPane;
        
    /** 送信ボタン */
    @FXML
    private EnterKeyEnableButton mTransmissionButton;
    
    /** キャンセルボタン */
    @FXML
    private EnterKeyEnableButton mCancelButton;
    
    /** 印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintButton;
    
    /** 前ページへボタン */
    @FXML
    private EnterKeyEnableButton mPrevButton;
    
    /** 次ページへボタン */
    @FXML
    private EnterKeyEnableButton mNextButton;

    /** 医療データとアニコム用の共通の情報、画面要求用のレセプト情報クラス */
    private ReceiptRequestBean mReceiptRequestBean;
    /** リスト */
    private ArrayList<ReceiptMedicalListItemBean> mReceiptMedicalList = new ArrayList<ReceiptMedicalListItemBean>();
    /** 日付が違うリスト */
    private ArrayList<ReceiptMedicalListItemBean> mReceiptMedicalListPast = new ArrayList<ReceiptMedicalListItemBean>();
    /** 未請求リスト */
    private ArrayList<ReceiptMedicalListItemBean> mReceiptMedicalNotBillList = new ArrayList<ReceiptMedicalListItemBean>();
    /** リスト（２つを統合したもの）*/
    private ArrayList<ReceiptMedicalListItemBean> mReceiptMedicalListTotal = new ArrayList<ReceiptMedicalListItemBean>();
    /** 未請求idリスト */
    private ArrayList<String> mReceiptMedicalNotBillIdList = new ArrayList<String>();
    
    /** リストに追加するアイテム */
    private ObservableList<Parent> mAddeList = FXCollections.observableArrayList();
    
    /** 確認ダイアログ */
    private Stage mConfirmDialog;
    
    /** 結果ダイアログ */
    private Stage mResultDialog;

    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** 複数の診断名の区切り文字*/
    private String mDiagnosisSeparetor;
    
    /** 空白文字*/
    private String mBlankString;

    /** 病院マスタ */
    private HospitalBean mHospitalBean;

    /** ダイアログステージ */
    private Stage mDialogStage = null;

    /** 送信する請求明細リスト */
    private ArrayList<ReceiptMedicalListItemBean> mTransmissionList;

    /** 成功件数 */
    private int mSuccessNum = 0;
    
    /** 送信件数 */
    private int mTransmissionNum = 0;
    
    /** ヒット数*/
    private int mHitNum = 0;
    
    /** 現在のページ番号 */
    private int mCurrentPage = 0;
    
    /** 遷移元 */
    private int mCurrentDispId;
    
    /** カルテ番号接頭辞 */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /**
     * ダイアログを閉じて前の画面に戻ります。
     */
    EventHandler<ActionEvent> mBackDispAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // This handler is the OK action of fatal error dialogs. It closes whichever Stage
            // mDialogStage currently holds, so every caller stores a fresh Stage in that field
            // just before calling alertDialog with it.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
            mDialogStage.close();
            // Leaves the screen by display history rather than to a fixed screen; backPreDisp
            // chooses between the receipt menu and the main menu.
            backPreDisp();
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
        }
    };

    /**
     * 画面表示処理を実行します。
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            
            // mTitle, which is set below, is not declared in this class, so it is inherited along
            // with the showProgress, removeProgress and alertDialog helpers used throughout.
            super.initialize(url, resourceBundle);
            
            // ヘッダーのイベント発生前に結果ダイアログを閉じる
            mHeaderController.setBeforeEvent(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Any action started from the header first closes the shared non-modal result
                    // dialog, so that dialog is not left open over the next screen.
                    if(mResultDialog != null && mResultDialog.isShowing()) {
                        mResultDialog.close();
                    }
                }
            });
            
            // 日付フォーマットを作成
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("ReceiptMedicalDetail_DateFormat"));
            // Diagnosis classes or names joined into one request field are separated by this
            // message-defined string. mBlankString is the value sent for each absent optional
            // field.
            mDiagnosisSeparetor = KikiApplication.Message.getMessage("ReceiptMedicalDetail_DiagnosisSeparator");
            mBlankString = "";
            
            // The display id fixes the mode for the life of the controller. 139 selects the send
            // layout and ReceiptTask, and any other id selects the unbilled layout and
            // ReceiptNotBillTask. setFocusComponent and the load step at the end test the same
            // value.
            mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            
            if(mCurrentDispId == 139) {
                // 請求済み分一覧画面の場合
                mTitle.setText(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Title"));

                // setVisible(false) shows the bill month, the notes, the past-receipt checkbox and
                // the send button, and hides paging and printing; setVisible(true) does the
                // reverse.
                setVisible(false);
            } else {
                // 未請求分画面の場合
                mTitle.setText(KikiApplication.Message.getMessage("ReceiptMedicalDetail_BillNot_Title"));
                setVisible(true);
            }
            
            // 病院マスタを取得
            HospitalModel hospitalModel = new HospitalModel();
            // The hospital bean is loaded before any worker thread starts because
            // checkReceiptDataBean and the request builders read the hospital code from it.
            mHospitalBean = hospitalModel.getHospitalData();

            // The karte-number prefix map must also be ready before loading, since the send-mode
            // queries and the print check both pass it on.
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // 実行時に必要なカルテ番号の接頭辞データの取得
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

            // The request bean supplies the search conditions for the send-mode queries, the bill
            // month shown by setListData, and the year and month written to the print log.
            mReceiptRequestBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceiptRequestBean();

            // ヘッダーの配置
            mHeaderTableView.setPlaceholder(new Text(""));
            
            // プログレスを表示
            showProgress(mTopPane);
            // スクロールペインを非活性にする
            mScrollpane.setDisable(true);

            // フォーカス設定
            setFocusComponent();
            
            // Progress is shown and the scroll pane disabled before the thread starts. Each task's
            // succeeded and failed callbacks undo both, so any new loading path must do the same
            // in both callbacks.
            if(mCurrentDispId == 139) {
                // 請求済み一覧画面の場合
                // 別スレッドでレセプト情報を取得する
                Thread receiptThread = new Thread(new ReceiptTask());
                receiptThread.start();
            } else {
                // 未請求分画面の場合
                // 別スレッドでレセプト情報を取得する
                Thread receiptThread = new Thread(new ReceiptNotBillTask());
                receiptThread.start();
            }
        
        } catch (Exception e) {
            // A failure during setup leaves the screen unusable, so the OK action of the error
            // dialog leaves the screen through mBackDispAction.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }
    
    /**
     * 別スレッドでレセプト情報を取得する
     */
    class ReceiptTask extends Task<Boolean> {
        @Override
        protected Boolean call() throws Exception {
            
            // Runs on the worker thread and only fills mReceiptMedicalListPast and
            // mReceiptMedicalList. All UI work waits for succeeded, which JavaFX calls on the
            // application thread.
            getReceiptDataList();
            
            return true;
        }
        
        @Override
        protected void succeeded() {
            // スクロールペインを戻す
            mScrollpane.setDisable(false);
            removeProgress(mTopPane);
            
            // With neither current nor past rows there is nothing to send, so the user is told and
            // sent back through mBackDispAction, and no rows are built.
            if(mReceiptMedicalList.size() + mReceiptMedicalListPast.size() == 0) {
                mDialogStage = new Stage();
                alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoData"), mBackDispAction);
                return;
            }
            // 必須項目チェック
            checkReceiptData();
            // Validation runs before the rows are built, so each bean's error flag and list are
            // already set when its row controller receives it and when the comparator sorts it.
            // The first build always includes past-dated rows (pastFlag true).
            try {
                // リストの配置
                setListData(true);
            } catch (IOException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
                alertDialog("mainStage" ,KikiApplication.Message.getMessage("Error_FailDispScreen"));
                return;
            }

            // compareBean puts rows with errors first, then non-excluded rows before excluded
            // ones, then rows with no display-order date, then ascending dates. For example, an
            // error-free excluded row with an early date still sorts after an error-free
            // non-excluded row with a later date.
            Collections.sort(mReciptMedicalDetailList.getItems() , ReceiptMedicalDetailController.this);
            
            // 表示数をリセットする
            resetShowCount();
            
            super.succeeded();
        }
                
        @Override
        protected void failed() {
            // スクロールペインを戻す
            mScrollpane.setDisable(false);
            removeProgress(mTopPane);

            // getException returns what call threw, which includes any exception from the two
            // database queries in getReceiptDataList.
            Throwable e = getException();

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
            
            super.failed();
        }
    }
    
    /**
     * 別スレッドでレセプト未請求情報を取得する
     */
    class ReceiptNotBillTask extends Task<Boolean> {
        @Override
        protected Boolean call() throws Exception {
            
            // Reads the selected radio to choose the query and stores only the matching receipt
            // ids and their count. The rows of a page are fetched later, in setNotBillListData.
            getReceiptNotBillDataList();
            
            return true;
        }
        
        @Override
        protected void succeeded() {
            // スクロールペインを戻す
            mScrollpane.setDisable(false);
            removeProgress(mTopPane);
            
            // An empty result closes the screen only when the last radio, the one held in
            // mNotBillDisplayList, is selected. For the three date radios the page is still
            // rebuilt, with a count of 0.
            if(mReceiptMedicalNotBillIdList.size() == 0 && mNotBillDisplayList.isSelected()) {
                mDialogStage = new Stage();
                alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoData"), mBackDispAction);
                return;
            }

            // Every reload, whether from startup or a radio click, starts again on the first page.
            // The counter returns to 0 and the label shows page 1 before setNotBillListData
            // fetches that page for the new id list.
            try {
                // リストの配置
                // リストの初期化
                mCurrentPage = 0;

                // ページを設定する
                mPageNumber.setText(Integer.toString(mCurrentPage + 1));
                // 件数を表示する
                mHitsNumber.setText(Integer.toString(mHitNum)
                                 + KikiApplication.Message.getMessage("Common_HitsCount"));
                
                // 未請求リストを設定する
                setNotBillListData();
                
                // データが100件を超える場合に、「次ページへ」ボタンを活性にする
                if (mHitNum > LIST_MAX_COLUMN) {
                    // For example, 100 hits fit on one page and leave Next disabled, while 101
                    // hits need a second page and enable it. Because a reload always starts at the
                    // first page, Prev is disabled unconditionally here.
                    mNextButton.setDisable(false);
                } else {
                    mNextButton.setDisable(true);
                }
                // 前ページボタンは完全に非活性にする
                mPrevButton.setDisable(true);
                
            } catch (Exception e) {
                // A failure while building the page keeps the screen open and shows a plain alert.
                // A failure in the id query instead goes through failed, which leaves the screen.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
                alertDialog("mainStage" ,KikiApplication.Message.getMessage("Error_FailDispScreen"));
                return;
            }
            
            super.succeeded();
        }
                
        @Override
        protected void failed() {
            // スクロールペインを戻す
            mScrollpane.setDisable(false);
            removeProgress(mTopPane);

            Throwable e = getException();

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            
            // A failed id query ends the screen the same way as a failed initial load in
            // ReceiptTask.
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
            
            super.failed();
        }
    }

    /**
     * 未請求用のレイアウトにする場合のプロパティをセット
     */
    private void setVisible(boolean flag) {
        // flag true selects the unbilled layout. Only one header column is relabelled per mode:
        // the number column in the unbilled layout, and the claim-exclusion column in the send
        // layout.
        mNotBillControll.setVisible(flag);
        mPageControll.setVisible(flag);
        if (flag) {
            mHeaderTableViewNum.setText(KikiApplication.Message.getMessage("Common_Number"));
        } else {
            mHeaderTableViewClaimExclusion.setText(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Label_ClaimExclude"));
        }
        mBillMonth.setVisible(!flag);
        mDitailLabelNote.setVisible(!flag);
        mDitaliMessageAnchorPane.setVisible(!flag);
        mNotBillDisplay.setVisible(!flag);
        // In the send layout the past-receipt checkbox starts checked. This matches the first
        // setListData(true), so the checkbox value later passed as pastFlag agrees with what is on
        // screen.
        mNotBillDisplay.setSelected(!flag);
        mTransmissionButton.setVisible(!flag);
        mPrintButton.setVisible(flag);
    }
    
    /**
     * レセプト（アニコム）データを取得します。
     */
    private void getReceiptDataList() throws Exception {
        // 医療データベースへアクセス
        MedicalModel medicalModel = new MedicalModel();
        // 過去分リストを作成
        mReceiptMedicalListPast = medicalModel.getReceiptSearchResultAnicom(mReceiptRequestBean, MedicalModel.ReceiptDetailListType.DETAIL_LIST_PAST, mKarteNoPrefixMap);
        // リストを作成
        mReceiptMedicalList = medicalModel.getReceiptSearchResultAnicom(mReceiptRequestBean, MedicalModel.ReceiptDetailListType.DETAIL_LIST, mKarteNoPrefixMap);
    }

    /**
     * 未請求分レセプト（アニコム）データを取得します。
     */
    private void getReceiptNotBillDataList() throws Exception {
        // 医療データベースへアクセス
        MedicalModel medicalModel = new MedicalModel();
        // Maps the selected radio to a query condition: visit date 0, stay date 1, operation date
        // 2, and 3 when none of these is selected (the last radio). onClickPrintButton repeats
        // this mapping, so both places must change together.
        int condition;
        // 抽出条件を取得
        if(mVisitDate.isSelected()) {
            condition = 0;
        } else if (mStayDate.isSelected()) {
            condition = 1;
        } else if (mOperationDate.isSelected()) {
            condition = 2;
        } else {
            condition = 3;
        }
        // リストを作成
        mReceiptMedicalNotBillIdList = medicalModel.getReceiptNotBillSearchIdResultAnicom(condition);
        // ヒット数を設定
        mHitNum = mReceiptMedicalNotBillIdList.size();
    }
    
    /**
     * 必須項目チェックを行います。
     */
    private void checkReceiptData() {
        // 日付がマイナスのリスト
        for ( ReceiptMedicalListItemBean bean : mReceiptMedicalListPast) {
            // Both lists are checked the same way. Results are stored on each bean, so a later
            // setListData shows them without checking again.
            checkReceiptDataBean(bean);
        }
        // 日付が正常なリスト
        for ( ReceiptMedicalListItemBean bean : mReceiptMedicalList) {
            checkReceiptDataBean(bean);
        }
    }

    /**
     * 必須項目チェックを行います。
     */
    private void checkReceiptDataBean(ReceiptMedicalListItemBean bean) {
        // Messages are collected here, and the bean is flagged only when at least one is found. A
        // bean that passes every check keeps whatever error state it already had.
        List<String> m_errorList = new ArrayList<String>();
        // Each validate call below counts as failed when it returns more than 0. The message key
        // names the format rule to apply.
        ParamaterValidator pv = ParamaterValidator.getInstance();
        
        // オンライン決済、証券番号チェック
        if(pv.validate(bean.getReceiptNo().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""), true, "Receipt_Online_Key_Input_Format") > 0) {
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_OnlineKey_Error"));
        }
        // 証券システムにより、フォーマットを変更
        if(pv.validate(bean.getPolicyNumberAnicom(), true, (bean.getInsuranceStatus() == 1) ? "Receipt_Policy_Number_Input_Format_Anicom" : "Receipt_Policy_Number_Input_Format_Sony") > 0) {
            // Insurance status 1 selects the first policy-number format key; any other status
            // selects the second one.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_PolicyNumber_InputFormatError"));
        }
        // 認可番号（重要事由番号）チェック
        if(pv.validate(bean.getApprovalNumberAnicom(), true, "Receipt_Approval_Number_Input_Format") > 0) {
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_ApprovalNumber_InputFormatError"));
        }
        // 傷病名/傷病コードチェック
        // 傷病名１が入っているかのチェック
        if(bean.getDiagnosisClass1().isEmpty() && bean.getDiagnosisClass2().isEmpty()) {
            // The first diagnosis message is raised only when both class fields are empty, so
            // filling one class is enough.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_Diagnosis1_InputFormatError"));
        }

        // 傷病コード２が入っているかのチェック
        if(bean.getDiagnosisName1().isEmpty() && bean.getDiagnosisName2().isEmpty()) {
            // In the same way, the second diagnosis message needs both name fields to be empty.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_Diagnosis2_InputFormatError"));
        }

        // 来院日・入院日・退院日いずれかの必須入力チェック
        if(bean.getVisitDateAnicom() == null && bean.getStayDateAnicom() == null && bean.getDischargeDateAnicom() == null) {
            // 少なくともどれか一つの日付は入っていないとエラー（項目だけエラー出す）
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_VisitDate_Error"));
            // No date at all flags every date field, so the user sees all three as places to fill.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_StayDate_Error"));
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_DischargeDate_Error"));
        } else if(bean.getVisitDateAnicom() != null && (bean.getStayDateAnicom() != null || bean.getDischargeDateAnicom() != null)) {
            // 来院日と入院日と退院日の組みあわせはNGとする
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_VisitDate_Error"));
            // A visit date may not be combined with a stay date or a discharge date. A bean passes
            // only with a visit date alone, or with both a stay date and a discharge date.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_StayDate_Error"));
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_DischargeDate_Error"));
        } else if(bean.getStayDateAnicom() == null && bean.getDischargeDateAnicom() != null) {
            // 入院日がない かつ 退院日に入力があればエラー（項目だけエラーだす）
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_StayDate_Error"));
        } else if(bean.getStayDateAnicom() != null && bean.getDischargeDateAnicom() == null) {
            // A stay date without a discharge date flags only the discharge field.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_DischargeDate_Error"));
        } else if(bean.getStayDateAnicom() != null && bean.getDischargeDateAnicom() != null) {
            // after is strict, so a stay and discharge on the same day pass. For example, stay on
            // the 10th and discharge on the 9th fails, while the 10th and the 10th passes.
            if (bean.getStayDateAnicom().after(bean.getDischargeDateAnicom())) {
                // 入院日と退院日が存在し、退院日が入院日より前ならエラー（項目だけエラーだす）
                m_errorList.add(KikiApplication.Message.getMessage("Receipt_StayDate_Error"));
                m_errorList.add(KikiApplication.Message.getMessage("Receipt_DischargeDate_Error"));
            }
        }

        // 負担金額の場合
        // 整数チェック
        if(bean.getSubTotalWithTax() == null || (bean.getSubTotalWithTax().compareTo(BigDecimal.ZERO) != 0 && bean.getSubTotalWithTax().stripTrailingZeros().scale() > 0)) {
            // The amount must be present and whole. stripTrailingZeros leaves a positive scale
            // only when a fraction remains: 1500.00 becomes 1.5E+3 with scale -2 and passes, while
            // 1500.50 becomes 1500.5 with scale 1 and fails. Zero is accepted before stripping,
            // whatever its scale.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_Subtotalwithtax_Error"));
        }

        // 保険請求対象額の場合
        if(bean.getInsuranceTargetPrice() == null || (bean.getInsuranceTargetPrice().compareTo(BigDecimal.ZERO) != 0 && bean.getInsuranceTargetPrice().stripTrailingZeros().scale() > 0)) {
            // Same whole-number rule as the subtotal. createJSONData sends these amounts through
            // toBigInteger, which drops fractions, so this check makes the sent value equal the
            // stored value.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_InsuranceTargetPrice_Error"));
        }

        // 保険請求額の場合
        if(bean.getInsuranceAmount() == null || (bean.getInsuranceAmount().compareTo(BigDecimal.ZERO) != 0 && bean.getInsuranceAmount().stripTrailingZeros().scale() > 0)) {
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_InsuranceAmount_Error"));
        }


        // 負担割合チェック
        if(bean.getRatio() == null) {
            // Only the presence of the ratio is checked, not whether it is whole; the request
            // sends its integer part.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_Ratio_Error"));
        }

        // 施設コード
        if(mHospitalBean.getAnicomCode() == null || mHospitalBean.getAnicomCode().isEmpty()) {
            // The hospital code is the same for every bean, so a missing code adds this message to
            // every receipt on the screen.
            m_errorList.add(KikiApplication.Message.getMessage("Receipt_AnicomCode_Error"));
        }
        // 預り金
        if(bean.getRecAmount() != null) {
            // The deposit, discount and estimate amounts are checked only when present. Absent
            // ones are sent as blank strings by createJSONData.
            if(bean.getRecAmount().compareTo(new BigDecimal(0)) != 0 && bean.getRecAmount().stripTrailingZeros().scale() > 0) {
                m_errorList.add(KikiApplication.Message.getMessage("Receipt_RecAmount_InputFormatError"));
            }
        }
        
        // 割り引き
        if(bean.getDiscountAmount() != null) {
            if(bean.getDiscountAmount().compareTo(new BigDecimal(0)) != 0 && bean.getDiscountAmount().stripTrailingZeros().scale() > 0) {
                m_errorList.add(KikiApplication.Message.getMessage("Receipt_DiscountAmount_InputFormatError"));
            }
        }

        // 概算金額
        if(bean.getSummaryBill() != null) {
            if(bean.getSummaryBill().compareTo(new BigDecimal(0)) != 0 && bean.getSummaryBill().stripTrailingZeros().scale() > 0) {
                m_errorList.add(KikiApplication.Message.getMessage("Receipt_SummaryBill_InputFormatError"));
            }
        }

        // Detail lines are numbered from 1 in list order. All problems of one line are joined into
        // a single message: the numbered header first, then each problem after a newline. The
        // list-style modelessAlertDialog renders such a message as one bullet with indented
        // sub-items.
        if(bean.getReceiptMedicalListItemDetails() != null && bean.getReceiptMedicalListItemDetails().size() > 0) {
            // 医療明細
            int cnt = 0;
            for(ReceiptMedicalListItemDetailBean detailBean :  bean.getReceiptMedicalListItemDetails()) {
                ArrayList<String> strarr = new ArrayList<String>();
                ++cnt;
                // 設定金額
                if(detailBean.getPrice() == null || (detailBean.getPrice().compareTo(new BigDecimal(0)) != 0 && detailBean.getPrice().stripTrailingZeros().scale() > 0)) {
                    strarr.add(KikiApplication.Message.getMessage("Receipt_Detail_Price_InputFormatError"));
                }
                    
                // 還元後合計割引
                if(detailBean.getReflectTotalDiscount() == null || (detailBean.getReflectTotalDiscount().compareTo(new BigDecimal(0)) != 0 && detailBean.getReflectTotalDiscount().stripTrailingZeros().scale() > 0)) {
                    strarr.add(KikiApplication.Message.getMessage("Receipt_Detail_ReflectTotalDiscount_InputFormatError"));
                }
                if(strarr.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ErrorMessage_MedicalListHeader"), cnt));
                    for(String str : strarr) {
                        sb.append("\n" + str);
                    }
                    m_errorList.add(sb.toString());
                }
            }
        }

        // compareBean sorts beans marked here to the top of the list.
        if(m_errorList.size() > 0) {
            bean.setErrorList(m_errorList);
            bean.setErrorFlg(true);
        }
    }

    /**
     * リストに設定します。
     * @param pastFlag trueの場合は過去日付のリストも追加する
     */
    private void setListData(boolean pastFlag) throws IOException {
        // mReceiptMedicalListTotal is rebuilt from scratch on every call. The send button, the hit
        // count and the print check read it. Current rows come first, and past rows follow only
        // when pastFlag is true.
        mReceiptMedicalListTotal.clear();

        // mAddeList is the same ObservableList object on every call. Once it is the ListView's
        // item list, clearing it also empties the view.
        mAddeList.clear();
        for (ReceiptMedicalListItemBean list : mReceiptMedicalList) {
            mReceiptMedicalListTotal.add(list);
        }
        if(pastFlag) {
            for (ReceiptMedicalListItemBean list : mReceiptMedicalListPast) {
                mReceiptMedicalListTotal.add(list);
            }
        }
        // The bill month label formats the first day of the month from the request bean, using the
        // message locale.
        SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("ReceiptMedicalDetail_BillMonthFormat"), KikiApplication.Message.getLocale());
        mBillMonth.setText(format.format(mReceiptRequestBean.getMonthFirstDate()));
        
        // showCount first holds the position in the unsorted total list. Callers then sort, and
        // resetShowCount rewrites it in the sorted order.
        int count = 0;
        for (ReceiptMedicalListItemBean list : mReceiptMedicalListTotal) {
            // 表示順を作成（除外されると毎回やり直しが発生するので配置の時に入れる）
            list.setShowCount(count);
            
            // Each row is a freshly loaded FXML node. Its controller receives this controller as
            // parent plus the bean, and is stored as the node's user data so that compare and
            // resetShowCount can reach the bean again.
            FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/ReceiptMedicalDetailListItem.fxml");

            // パラメータ設定
            ReceiptMedicalDetailListController receiptMedicalDetailListController = (ReceiptMedicalDetailListController) fxml.getLoader().getController();
            receiptMedicalDetailListController.setParentController(this);
            receiptMedicalDetailListController.setListItem(list);
            fxml.getParent().setUserData(receiptMedicalDetailListController);

            mAddeList.add(fxml.getParent());
            count++;
        }
        mReciptMedicalDetailList.setItems(mAddeList);
        
        // ヒット件数の表示処理を追加
        updateHitsNumber();
    }
    
    /**
     * 未請求リストに設定します。
     */
    private void setNotBillListData() throws Exception {
        // リストクリア
        mReciptMedicalDetailList.getItems().clear();
        // Both the current items and mAddeList are cleared, so no row or empty-list label from the
        // previous page remains.
        mAddeList.clear();
        
        // 未請求リストを取得する
        MedicalModel model = new MedicalModel();
        // Fetches the rows of page mCurrentPage for the id list stored by the last
        // ReceiptNotBillTask. A page change reuses those ids and runs no new id query.
        mReceiptMedicalNotBillList = model.getReceiptSearchNotBillResultAnicom(mReceiptMedicalNotBillIdList, mCurrentPage);
        
        // 表示番号の開始値
        int count = mCurrentPage * LIST_MAX_COLUMN + 1;

        // Row numbers continue across pages: page index 2 starts at 2 * 100 + 1 = 201. Exclusion
        // is disabled on every row in this mode.
        for (ReceiptMedicalListItemBean list : mReceiptMedicalNotBillList) {
            FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/ReceiptMedicalDetailListItem.fxml");

            // パラメータ設定
            ReceiptMedicalDetailListController receiptMedicalDetailListController = (ReceiptMedicalDetailListController) fxml.getLoader().getController();
            receiptMedicalDetailListController.setParentController(this);
            receiptMedicalDetailListController.setCount(count);
            receiptMedicalDetailListController.setListItem(list);

            receiptMedicalDetailListController.setExcludeDisable(true);
            
            fxml.getParent().setUserData(receiptMedicalDetailListController);
            
            mAddeList.add(fxml.getParent());

            count++;
        }
        
        // With no rows, a centred label fills the list instead. Its height is the list's current
        // height minus 25. It carries no user data, which is fine because nothing sorts or
        // renumbers the list in this mode.
        if (mAddeList.size() > 0) {
            mReciptMedicalDetailList.setItems(mAddeList);
        } else {
            // 一覧が無い場合の表示追加
            Label label = new Label(KikiApplication.Message.getMessage("Common_NoList"));
            label.setPrefHeight(mReciptMedicalDetailList.getHeight() - 25.0);

            label.setPrefWidth(mReciptMedicalDetailList.getWidth());
            label.setStyle("-fx-font-weight: normal;");
            label.setAlignment(Pos.CENTER);
            mReciptMedicalDetailList.getItems().add(label);
        }
    }

    /**
     * 次ページへボタン押下時の処理を実行する。
     * 
     * @param event イベント情報
     */
    public void onClickNextButton(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));     // アクション(START)ログ

        // 現在のページを加算
        mCurrentPage++;
        
        // 最終ページなら「次ページへ」ボタンを無効にする
        if((mHitNum / LIST_MAX_COLUMN) + (mHitNum % LIST_MAX_COLUMN == 0 ? 0 : 1) == mCurrentPage + 1) {
            // The page count is the ceiling of hits / 100. For 250 hits, 250 / 100 = 2, plus 1 for
            // the remainder of 50, gives 3, so moving to index 2 (page 3) disables Next.
            mNextButton.setDisable(true);
        }
        // 次ページにいくなら前ページボタンは有効
        mPrevButton.setDisable(false);
        
        // ページを設定
        mPageNumber.setText(Integer.toString(mCurrentPage + 1));

        // リスト表示
        try {
            // The page query runs here on the application thread, not in a Task, and no progress
            // indicator is shown for a page change.
            setNotBillListData();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        }

        // アクション(END)ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
    }

    /**
     * 前へボタン押下時の処理を実行する。
     * 
     * @param event イベント情報
     */
    public void onClickPrevButton(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));     // アクション(START)ログ

        // 現在のページを減算
        mCurrentPage--;
        
        // ページが0ページになったら「前ページへ」ボタンを無効にする
        if(mCurrentPage == 0) {
            // Moving from index 1 to 0 disables Prev. Next is enabled again on any backward move,
            // because a later page now exists.
            mPrevButton.setDisable(true);
        }
        // 前ページに前にいくなら次ページボタンは有効
        mNextButton.setDisable(false);
        
        // ページを設定
        mPageNumber.setText(Integer.toString(mCurrentPage + 1));

        // リスト表示
        try {
            setNotBillListData();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        }

        // アクション(END)ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
    }

    /**
     * 参照日（来院日）選択時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickVisitDate(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mVisitDate));
        
        try {
            // プログレスを表示及びスクロールペインの非活性化
            showProgress(mTopPane);
            // The radio is already selected when this runs. ReceiptNotBillTask reads that
            // selection to pick condition 0, returns to page 1, and re-enables the scroll pane
            // when it finishes.
            mScrollpane.setDisable(true);

            // 未請求の再検索
            Thread receiptThread = new Thread(new ReceiptNotBillTask());
            receiptThread.start();
        
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mVisitDate));
        }
    }
    
    /**
     * 参照日（入院日）選択時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickStayDate(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mStayDate));
        
        try {
            // プログレスを表示及びスクロールペインの非活性化
            showProgress(mTopPane);
            // Same reload as onClickVisitDate; only the selected radio differs, which gives query
            // condition 1.
            mScrollpane.setDisable(true);

            // 未請求の再検索
            Thread receiptThread = new Thread(new ReceiptNotBillTask());
            receiptThread.start();
        
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mStayDate));
        }
    }
    
    /**
     * 参照日（手術日）選択時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickOperationDate(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOperationDate));
        
        try {
            // プログレスを表示及びスクロールペインの非活性化
            showProgress(mTopPane);
            // Same reload again; the operation-date radio gives query condition 2.
            mScrollpane.setDisable(true);

            // 未請求の再検索
            Thread receiptThread = new Thread(new ReceiptNotBillTask());
            receiptThread.start();
        
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOperationDate));
        }
    }
    
    /**
     * うち請求してないレセプトを表示する選択時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickNotBillDisplayList(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNotBillDisplayList));
        
        try {
            // プログレスを表示及びスクロールペインの非活性化
            showProgress(mTopPane);
            // Same reload with condition 3. This is the one selection where an empty result closes
            // the screen.
            mScrollpane.setDisable(true);

            // 未請求の再検索
            Thread receiptThread = new Thread(new ReceiptNotBillTask());
            receiptThread.start();
        
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),e);
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNotBillDisplayList));
        }
    }
    
    /**
     * キャンセルボタン押下時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickCancelButton(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        

        // The result dialog is non-modal and may still be open, so it is closed before leaving.
        if(mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.close();
        }
        
        // レセプトメニュー画面に遷移
        ReceiptMenuView receiptMenuView = new ReceiptMenuView();
        // Always returns to the receipt menu, whatever the history holds, unlike the error path
        // through backPreDisp.
        receiptMenuView.showReceptMenu(true);
    
        // アクション(END)ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }
    
    /**
     * 確認ダイアログでOKボタン押下時処理セットします。
     */
    EventHandler<ActionEvent> mActionTransmission = new EventHandler<ActionEvent>() {

        /**
         * 
         * 確認ダイアログでOKボタン押下時処理のクラスです。
         *
         */
        class EventResult {
            /** エラーメッセージリスト */
            ArrayList<String> mErrorMsgList = new ArrayList<String>();
            /** エラーメッセージ */
            String mErrorMessage = null;
            /** データバージョンエラー */
            DataVersionError mDataVersionError = null;
        }
        /**
         * 確認ダイアログでOKボタン押下時処理動作を登録します。
         */
        @Override
        public void handle(ActionEvent event) {

            // ダイアログを消す
            mConfirmDialog.close();

            // プログレスを表示及びスクロールペインの非活性化
            showProgress(mTopPane);
            // The confirm dialog is closed and the screen blocked before the worker starts. Both
            // callbacks of the created Task restore the scroll pane and remove the progress
            // indicator.
            mScrollpane.setDisable(true);

            // A new Task is created for each confirmation, because a JavaFX Task can run only
            // once.
            Task<EventResult> task = createTask();
            Thread thread = new Thread(task);
            thread.start();
        }

        /**
         * Taskを生成して返します。
         * 
         * @return
         */
        private Task<EventResult> createTask() {
            Task<EventResult> task = new Task<EventResult>() {

                @Override
                protected EventResult call() throws Exception {
                    // EventResult carries outcomes that still end in succeeded: a general error
                    // message or a DataVersionError. Exceptions that should end in failed are
                    // rethrown instead.
                    EventResult eventResult = new EventResult();
                    try {
                        // The counters are reset on the worker thread and read afterwards by
                        // succeeded or failed. mTransmissionNum is the planned count, not the
                        // number actually attempted.
                        mSuccessNum = 0;
                        mTransmissionNum = mTransmissionList.size();
                        for( ReceiptMedicalListItemBean transmissionBean : mTransmissionList) {

                            // Beans are sent one at a time in list order. An exception from any
                            // claim stops the loop, so later beans are not sent and keep their
                            // state. A rejected bean does not throw, so sending continues after
                            // it.
                            claim(transmissionBean);
                        }

                    } catch (ApiException e) {
                        // An API error ends the loop but still reaches succeeded. There the
                        // general error message is shown and the list rebuilt, and since fewer
                        // beans succeeded than planned, the not-complete alert follows.
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
                        eventResult.mErrorMsgList.clear();
                        eventResult.mErrorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
                    } catch (KikiException ke) {
                        // KikiException, socket timeouts and other IOExceptions are rethrown, so
                        // the Task fails and failed shows a connection dialog. The
                        // SocketTimeoutException clause must come before IOException, its
                        // superclass, or the code would not compile.
                        throw ke;
                    } catch (SocketTimeoutException se) {
                        throw se;
                    } catch (IOException ie) {
                        throw ie;
                    } catch (Exception e) {
                        try {
                            // For any other exception the shared connection is rolled back,
                            // undoing work not yet committed. Beans whose claim already committed
                            // stay committed.
                            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                        } catch (SQLException se) {
                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                        }
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalInfo"), e.getMessage(), e);
                        eventResult.mErrorMsgList.clear();
                        eventResult.mErrorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
                    } catch (DataVersionError e) {
                        // This clause comes after catch (Exception), which compiles only because
                        // DataVersionError is not an Exception subclass. The error is stored
                        // rather than rethrown, so succeeded can show its dialog.
                        eventResult.mDataVersionError = e;
                    }
                    return eventResult;
                }

                @Override
                protected void succeeded() {
                    // スクロールペインを戻す
                    mScrollpane.setDisable(false);
                    removeProgress(mTopPane);
                    
                    // The result holds an error here only when the DataVersionError catch in call
                    // recorded one. Every other throwable that leaves call goes to failed instead.
                    DialogManager.dataVersionErrorDialog(getValue().mDataVersionError);

                    EventResult eventResult = getValue();
                    // The error message from the API catch or the general catch is shown first.
                    // The list is still rebuilt, so rows sent before the error appear as excluded.
                    if (eventResult.mErrorMessage != null) {
                        alertDialog("mainStage" ,eventResult.mErrorMessage);
                    }
                    
                    // リストの配置
                    try {
                        // 再配置
                        boolean pastFlag = mNotBillDisplay.selectedProperty().getValue();
                        // Rows are rebuilt using the checkbox state, so the charged and excluded
                        // flags set by claim, and any rejection errors, become visible. Sorting
                        // then moves rejected rows to the top.
                        setListData(pastFlag);
                        
                        Collections.sort(mReciptMedicalDetailList.getItems() , ReceiptMedicalDetailController.this);

                        // 表示数をリセットする
                        resetShowCount();
                        
                    } catch (IOException e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(),e);
                        alertDialog("mainStage" ,KikiApplication.Message.getMessage("Error_FailDispScreen"));
                        return;
                    }
                    
                    // Equal counts show the complete dialog with both numbers, e.g. 5 of 5.
                    // Otherwise the alert also gives the difference, e.g. 5 planned, 3 sent, 2 not
                    // sent. After an early stop, the beans never sent count in that difference
                    // too.
                    if (mSuccessNum == mTransmissionNum) {
                        // 完了メッセージを出す
                        String subject = String.format(
                                KikiApplication.Message.getMessage("ReceiptMedicalDetail_Complete"),
                                mTransmissionNum,
                                mSuccessNum);
                        confirmDialog("mainStage" ,subject);
                    } else {
                        // エラーが発生した場合
                        String subject = String.format(
                                KikiApplication.Message.getMessage("ReceiptMedicalDetail_NotComplete"),
                                mTransmissionNum,
                                mSuccessNum,
                                (mTransmissionNum - mSuccessNum));
                        alertDialog("mainStage" ,subject);
                    }
                }

                @Override
                protected void failed() {
                    // スクロールペインを戻す
                    mScrollpane.setDisable(false);
                    removeProgress(mTopPane);
                    
                    // dataVersionErrorDialog receives whatever exception failed the task; that
                    // helper decides whether it applies.
                    DialogManager.dataVersionErrorDialog(getException());

                    // The closing summary uses the list size and the number of successes reached
                    // before the failure. It appears only after the user presses OK on the
                    // connection dialog, through the action below.
                    Throwable t = getException();
                    // 途中で失敗した場合
                    String subject = String.format(
                            KikiApplication.Message.getMessage("ReceiptMedicalDetail_Complete"),
                            mTransmissionList.size(),
                            mSuccessNum);
                    Stage dialogStage = new Stage();
                    // 完了後は「実行しました」を表示
                    EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            dialogStage.close();
                            confirmDialog("mainStage" ,subject);
                        }
                    };


                    // A socket timeout gets its own timeout message. Every other failure,
                    // including KikiException, gets the general connection message.
                    if(getException() instanceof SocketTimeoutException) {
                        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_ConnectionTimeOutError"), action);
                        String message = KikiApplication.Message.getMessage("Log_FailRequestTimeOut");
                        LogUtil.getInstance().AppLog.error(message, t.getMessage(), t);
                    } else {
                        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_ConnectionError"), action);
                        String message = KikiApplication.Message.getMessage("ReceiptMedicalDetail_TransmissionError");
                        LogUtil.getInstance().AppLog.error(message, t.getMessage(), t);
                    }

                    // リストの配置
                    try {
                        // 再配置
                        boolean pastFlag = mNotBillDisplay.selectedProperty().getValue();
                        // The list is rebuilt after a failure as well, so beans committed before
                        // the failure appear as excluded.
                        setListData(pastFlag);

                        Collections.sort(mReciptMedicalDetailList.getItems() , ReceiptMedicalDetailController.this);

                        // 表示数をリセットする
                        resetShowCount();
                        
                    } catch (IOException e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(),e);
                        alertDialog("mainStage" ,KikiApplication.Message.getMessage("Error_FailDispScreen"));
                        return;
                    }
                }
            };
            return task;
        }
    };

    /**
     * 請求処理。
     * 
     * @param transmissionBean 送信するレセプト情報
     */
    private void claim(ReceiptMedicalListItemBean transmissionBean) throws Exception {

        // Sends one bean. On success it updates both database flags and commits before counting
        // the bean. A failing update or commit throws into the Task's catch clauses, which roll
        // back whatever is not yet committed.
        MedicalModel medicalModel = new MedicalModel();
        ReceiptMedicalDetailModel receiptMedicalDetailModel = new ReceiptMedicalDetailModel();

        // 「-」を除去
        String replaceTarget = (KikiApplication.Message.getMessage("Common_HalfHyphen"));
        // The hyphen-free receipt number becomes the request's ol_rece_key; checkReceiptDataBean
        // validated the same form.
        String olReceKey = transmissionBean.getReceiptNo().replace(replaceTarget, ""); 

        JSONObject jsonData = createJSONData(transmissionBean, olReceKey);

        // アクションログ
        LogUtil.getInstance().AuditLog.info("POST", LogUtil.getActionName(mTitle, transmissionBean.getId()));

        receiptMedicalDetailModel.setJsonData(jsonData);
        // sendRequestData returning false marks a rejected request. The model then holds the names
        // of the request fields it returned, which makeErrorMsg reads.
        if( receiptMedicalDetailModel.sendRequestData() ) {

            /*
             * 請求完了したデータのチェックフラグとフラグを更新する。
             */
            medicalModel.updatePCSMedicalInfoChargeFlag(transmissionBean.getId(), "*", 1);

            /*
             * 医療データのチェックフラグを更新する。
             */
            medicalModel.updateMedicalInfoChargedFlag(transmissionBean.getId(), 1);

            // The in-memory bean is updated to match the database: charged, excluded from further
            // sending, and stamped with the current time, which the print report shows as the send
            // date.
            transmissionBean.setChargedFlag(1);

            // 請求済みなので請求から除外
            transmissionBean.setExclude(true);

            // 日時を更新
            transmissionBean.setReceptDate(new Date());
            
            // Committing after each bean means every success survives a later failure in the same
            // batch.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            
            // 成功件数を１足す
            mSuccessNum++;
        } else {
            // A rejected bean is flagged both as invalid and as rejected, with one message per
            // returned field name. Its exclude flag stays unset, so the next send includes it
            // again.
            ArrayList<String> errorList = new ArrayList<String>();

            // エラーメッセージを作成
            errorList = makeErrorMsg(transmissionBean, receiptMedicalDetailModel);
            // エラーを表示
            transmissionBean.setErrorList(errorList);
            transmissionBean.setErrorFlg(true);
            transmissionBean.setReceiptErrorFlg(true);
        }
    }
    
    /**
     * エラーメッセージを作成して返します。
     * 
     * @param bean
     * @param model
     * @return
     */
    private ArrayList<String> makeErrorMsg(ReceiptMedicalListItemBean bean ,ReceiptMedicalDetailModel model) {

        ArrayList<String> arrayList = new ArrayList<String>();

        // Each returned field name is turned into its screen label, in the order the model
        // returned them, and the model's list is cleared afterwards.
        if(model.getReturnParam().size() > 0) {
            for(int i =0;i < model.getReturnParam().size(); i++) {
                // 表示用項目名に変更
                arrayList.add(returnLabel(model.getReturnParam().get(i)));
            }
            model.clearReturnParam();
        }

        return arrayList;
    }

    /**
     * エラーリターンメッセージを日本語表記に変更して返します
     * @param param
     * @return
     */
    private String returnLabel(String param) {
        // Maps request field names, the same keys createJSONData writes, to display labels. h_cd
        // and system_ver share the hospital-code label, and rece_o_id shares the approval-number
        // label with rezept_cd. Any unknown name, e.g. prog_cd, is shown unchanged.
        switch(param) {
            case "ol_rece_key":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelOnlineKey");
            case "c_id":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelPolicyNumber");
            case "rezept_cd":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelApprovalNumber");
            case "c_sname":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelKeeperName");
            case "ani_name":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelAnimalName");
            case "diagnosis_1":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelDiagnosis1");
            case "diagnosis_2":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelDiagnosis2");
            case "dic_date":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelVisitDate");
            case "his_date":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelStayDate");
            case "hie_date":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelDischargeDate");
            case "op_date":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelOperationDate");
            case "onset_date":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelInsuranceDisorderTime");
            case "dic_amount":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelSubtotalwithtax");
            case "tgt_amount":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelInsuranceTargetPrice");
            case "ins_amount":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelInsuranceAmount");
            case "pledge_rate":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelRatio");
            case "reason_01":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason1");
            case "reason_02":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason2");
            case "reason_03":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason3");
            case "reason_04":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason4");
            case "reason_05":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason5");
            case "reason_06":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason6");
            case "reason_07":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason7");
            case "reason_08":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason8");
            case "reason_09":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason9");
            case "reason_09_txt":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelNotCoveredReason9_Text");
            case "h_cd":
            case "system_ver":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelAnicomCode");
            case "rece_o_id":
                return KikiApplication.Message.getMessage("ReceiptMedicalDetail_LabelApprovalNumber");
            default:
                return param;
        }
    }

    /**
     * メッセージ用モダレスダイアログ表示処理をします。<br>ダイアログは表示するが、各コントロールの活性・非活性は変化させない
     * @param ownerStage オーナーウィンドウのーダイアログ
     * @param msg メッセージ
     */
    public void modelessAlertDialog(String ownerStage, String msg) {

        // アラートダイアログタイトル
        String dialogTitleAlert = KikiApplication.Message.getMessage("Common_Alert");

        //使い回したいので、一度作ったら作らない
        if (mResultDialog == null) {
            // The result Stage is created once and reused. Modality and owner can be set only
            // before a stage is first shown, so they are set only here, with the owner taken from
            // the window named at that first call.
            mResultDialog = new Stage();
            mResultDialog.initModality(Modality.NONE);
            mResultDialog.initOwner(KikiApplication.getStage(ownerStage));
        }
        
        String fxmlPath = "view/fxml/AlertDialog.fxml";
        try {
            // Each call loads a new AlertDialog FXML and replaces the scene, so a later message
            // replaces the earlier one in the same window.
            FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);

            AlertDialogController controller = (AlertDialogController)fxml.getLoader().getController();

            Scene scene = new Scene(fxml.getParent());

            Label message = new Label(msg);
            message.getStyleClass().add("text-15");

            controller.MessageArea.setContent(message);

            controller.Title.setText(dialogTitleAlert);
            // ボタンを有効に
            controller.OkButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // OK only closes the window; the Stage stays in mResultDialog for the next
                    // call.
                    mResultDialog.close();
                }
            });
            mResultDialog.setScene(scene);

            //CSSをセット
            ArrayList<URL> cssList = new ArrayList<URL>();
            cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
            cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));
            for (URL url : cssList){
                scene.getStylesheets().add(url.toExternalForm());
            }

            CommonUtil.setDialogPosition(mResultDialog, scene);
            mResultDialog.show();

        } catch (Exception e) {
            // On a load failure only the file name is logged: the path is split on a
            // message-defined separator and the last piece is kept.
            String breakCharacter = KikiApplication.Message.getMessage("Common_DateSepalator");
            String[] parts = fxmlPath.toString().split(breakCharacter);
            String fileName = parts[parts.length - 1];
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName ,e);
        }
    }


    /**
     * メッセージ用モダレスダイアログ表示処理をします。<br>ダイアログは表示するが、各コントロールの活性・非活性は変化させない（リスト表示）
     * @param ownerStage オーナーウィンドウのーダイアログ
     * @param header ヘッダーメッセージ
     * @param errorList エラーメッセージのリスト
     */
    public void modelessAlertDialog(String ownerStage, String header, List<String> errorList) {
        // アラートダイアログタイトル
        String dialogTitleAlert = KikiApplication.Message.getMessage("Common_Alert");
        
        //使い回したいので、一度作ったら作らない
        if (mResultDialog == null) {
            // Shares mResultDialog with the single-message version, so whichever of the two ran
            // first fixed the owner window.
            mResultDialog = new Stage();
            mResultDialog.initModality(Modality.NONE);
            mResultDialog.initOwner(KikiApplication.getStage(ownerStage));
        }

        String fxmlPath = "view/fxml/AlertDialog.fxml";
        try {
            FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);

            AlertDialogController controller = (AlertDialogController)fxml.getLoader().getController();

            Scene scene = new Scene(fxml.getParent());
            // VBoxを作成
            VBox vbox = new VBox();
            vbox.setSpacing(VBOX_SPACING);
            controller.MessageArea.setContent(vbox);

            // ヘッダ部分
            Label headerLabel = new Label(header);
            headerLabel.getStyleClass().add("text-15");
            
            vbox.getChildren().add(headerLabel);
            
            GridPane gridPane =  new GridPane();
            gridPane.setHgap(GRIDPANE_HGAP);
            vbox.getChildren().add(gridPane);

            // GridPaneを使用し、間にセパレータが来た場合とそれ以外で処理を分ける。
            // セパレータが来た場合は左に項目名を、右にそのメッセージを入れる
            // それ以外の場合は2列分を結合して表示を行う
            for( int i = 0; i < errorList.size(); i++) {
                String msg = errorList.get(i);

                // A message containing the character with code 0 is split at its first occurrence.
                // The text before it becomes the bulleted item name in column 0, and the text
                // after it the message in column 1. Messages without that character span both
                // columns.
                int index = msg.indexOf(0);
                Label itemlabel = new Label();
                itemlabel.getStyleClass().add("text-15");
                if(index >= 0) {
                    itemlabel.setText("●" + msg.substring(0, index));
                    // Each message takes its own grid row i, so the rows follow the order of
                    // errorList.
                    gridPane.add(itemlabel, 0, i);
                    Label msglabel = new Label();
                    msglabel.getStyleClass().add("text-15");
                    msglabel.setText(msg.substring(index + 1));
                    gridPane.add(msglabel, 1, i);
                } else {
                    if (msg.contains("\n")) {
                        StringBuilder sb = new StringBuilder();
                        String[] strarr =  msg.split("\n");
                        for(int j = 0; j < strarr.length; j++) {
                            // A multi-line message, such as a detail-line error from
                            // checkReceiptDataBean, shows its first line with a bullet and each
                            // following line indented with a middle dot. For example, header plus
                            // price error becomes two lines.
                            if(j ==0) {
                                sb.append("●" + strarr[j]);
                            } else {
                                sb.append("\n　・" + strarr[j]);
                            }
                        }
                        itemlabel.setText(sb.toString());
                    } else {
                        itemlabel.setText("●" + msg);
                    }
                    gridPane.add(itemlabel, 0, i);
                    // 2列分を結合
                    GridPane.setColumnSpan(itemlabel, 2);
                }
            }
            
            controller.Title.setText(dialogTitleAlert);
            // ボタンを有効に
            controller.OkButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    mResultDialog.close();
                }
            });
            mResultDialog.setScene(scene);

            //CSSをセット
            ArrayList<URL> cssList = new ArrayList<URL>();
            cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
            cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));
            for (URL url : cssList){
                scene.getStylesheets().add(url.toExternalForm());
            }

            CommonUtil.setDialogPosition(mResultDialog, scene);
            mResultDialog.show();

        } catch (Exception e) {
            String breakCharacter = KikiApplication.Message.getMessage("Common_DateSepalator");
            String[] parts = fxmlPath.toString().split(breakCharacter);
            String fileName = parts[parts.length - 1];
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName ,e);
        }
    }

    /**
     * 未請求分表示チェックボックス押下時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickNotBillDisplayCheckBox(ActionEvent event) {
        
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNotBillDisplay));

        // リストの再配置
        try {
            // The checkbox only rebuilds from the lists already in memory; no query runs.
            // Unchecking removes past rows from mReceiptMedicalListTotal, so they are neither
            // counted nor sent.
            setListData(mNotBillDisplay.selectedProperty().getValue());
            Collections.sort(mReciptMedicalDetailList.getItems() , ReceiptMedicalDetailController.this);

            // 表示数をリセットする
            resetShowCount();
            
        } catch (IOException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_DisplayShowError"), e.getMessage(),e);
            mDialogStage = new Stage();
            // Unlike load failures, this error dialog only closes itself and leaves the screen
            // open.
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    mDialogStage.close();
                }
            });
        }

        // アクション(END)ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNotBillDisplay));
    }
    
    /**
     * 送信ボタン押下時処理をします。
     * 
     * @param event イベント情報
     */
    public void onClickTransmissionButton(ActionEvent event) {

        // アクション(START)ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTransmissionButton));
        // An earlier result dialog is closed so it does not show old errors during the new send.
        if(mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.close();
        }
        
        // mTransmissionList is a new snapshot of the non-excluded rows in
        // mReceiptMedicalListTotal, so rows hidden by the checkbox are never included. The Task
        // later iterates over this list.
        mTransmissionList = new ArrayList<ReceiptMedicalListItemBean>();
        
        // 送信リストを抽出
        for( ReceiptMedicalListItemBean receiptMedicalListItemBean : mReceiptMedicalListTotal ) {
            if( !receiptMedicalListItemBean.isExclude()) {
                mTransmissionList.add( receiptMedicalListItemBean );
            }
        }

        // When nothing is selected, only an information dialog appears and no confirmation is
        // offered.
        if(mTransmissionList.isEmpty()) {
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoTargetData"), new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    mDialogStage.close();
                }
            });
            return;
        }
        // 確認ダイアログを表示
        mConfirmDialog = new Stage();

        // The confirmation text includes the count. Sending starts only from mActionTransmission,
        // once the user confirms.
        confirmDialog("mainStage" ,mConfirmDialog , String.format(
                                                        KikiApplication.Message.getMessage(
                                                                "ReceiptMedicalDetail_ConfirmTransmission"),
                                                                mTransmissionList.size()),
                                                                mActionTransmission);

        // アクション(END)ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTransmissionButton));
    }
    
    /**
     * POST用パラメータを作成します。
     * 
     * @param olReceKey
     * @return hashMap
     */
    private HashMap<String, Object> createParamData(ReceiptMedicalListItemBean receiptMedicalListItemBean, String olReceKey) {
        
        // Builds the same core request fields as createJSONData, but as a plain map. op_date and
        // rece_o_id are left out when null, and there is no detail list, karte number or deposit,
        // discount and estimate fields.
        HashMap<String, Object> paramData = new HashMap<String, Object>();
        ReceiptMedicalDetailModel receiptMedicalDetailModel = new ReceiptMedicalDetailModel();

        paramData.put("ol_rece_key",olReceKey); // オンライン決済キー

        paramData.put("c_id", receiptMedicalListItemBean.getPolicyNumberAnicom()); // 証券番号
        // 認可番号は入ってなかったらブランク
        String approvalNumberAnicom = receiptMedicalListItemBean.getApprovalNumberAnicom();
        if(approvalNumberAnicom != null && !approvalNumberAnicom.isEmpty()) {
            paramData.put("rezept_cd", approvalNumberAnicom); // 認可番号
        } else {
            paramData.put("rezept_cd", mBlankString);
        }

        String contractName = receiptMedicalListItemBean.getContractName();
        if (contractName == null) {
            contractName = "";
        }
        // 契約者名に区切り文字が含まれている場合は、区切り文字より前の部分のみを取得
        String contractNameSeparator = KikiApplication.Message.getMessage("Common_NameSeparator");
        if (contractName.contains(contractNameSeparator)) {
            contractName = contractName.split(contractNameSeparator)[0];
        }
        paramData.put("c_sname", replaceComma(contractName)); // 契約者名
        paramData.put("ani_name", replaceComma(receiptMedicalListItemBean.getAnimalName())); // 動物名

        StringBuilder sb = new StringBuilder();
        sb.append(receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisClass1()));

        if(receiptMedicalListItemBean.getDiagnosisClassId2() != 0) {
            sb.append(mDiagnosisSeparetor);
            sb.append(receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisClass2()));
        }
        paramData.put("diagnosis_1", sb.toString()); // 傷病名１
        if(receiptMedicalListItemBean.getDiagnosisName2() != null && receiptMedicalListItemBean.getDiagnosisName2().length() > 0) {
            paramData.put("diagnosis_2", receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisName1())
                    + mDiagnosisSeparetor
                    + receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisName2())); // 傷病名２
        } else {
            paramData.put("diagnosis_2", receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisName1())); // 傷病名２
        }

        Date visitDate = receiptMedicalListItemBean.getVisitDateAnicom();
        Date stayDate = receiptMedicalListItemBean.getStayDateAnicom();
        Date dischargeDate = receiptMedicalListItemBean.getDischargeDateAnicom();

        if(visitDate == null) {
            paramData.put("dic_date",mBlankString);
        } else {
            paramData.put("dic_date",mDateFormat.format(visitDate));    // 来院日
        }

        if(stayDate == null) {
            paramData.put("his_date",mBlankString);
        } else {
            paramData.put("his_date", mDateFormat.format(stayDate));    // 入院日
        }

        if(dischargeDate == null) {
            paramData.put("hie_date",mBlankString);
        } else {
            paramData.put("hie_date",mDateFormat.format(dischargeDate));    // 退院日
        }

        Date operationDate = receiptMedicalListItemBean.getOperationDateAnicom();
        if(operationDate != null) {
            paramData.put("op_date", mDateFormat.format(operationDate));
        }

        paramData.put("onset_date", replaceComma(receiptMedicalListItemBean.getDiseaseDateAnicom()));  // 事故発生日
        paramData.put("dic_amount", receiptMedicalListItemBean.getSubTotalWithTax().toBigInteger().toString()); // 負担金額
        paramData.put("tgt_amount", receiptMedicalListItemBean.getInsuranceTargetPrice().toBigInteger().toString()); // 保険対象金額
        paramData.put("ins_amount", receiptMedicalListItemBean.getInsuranceAmount().toBigInteger().toString()); // 保険支払金額

        paramData.put("pledge_rate",receiptMedicalListItemBean.getRatio().toBigInteger().toString());

        paramData.put("reason_01",Integer.toString(receiptMedicalListItemBean.getNotCoveredPrevention()));
        paramData.put("reason_02",Integer.toString(receiptMedicalListItemBean.getNotCoveredBirthControl()));
        paramData.put("reason_03",Integer.toString(receiptMedicalListItemBean.getNotCoveredDailyCare()));
        paramData.put("reason_04",Integer.toString(receiptMedicalListItemBean.getNotCoveredBirth()));
        paramData.put("reason_05",Integer.toString(receiptMedicalListItemBean.getNotCoveredHernia()));
        paramData.put("reason_06",Integer.toString(receiptMedicalListItemBean.getNotCoveredBeauty()));
        paramData.put("reason_07",Integer.toString(receiptMedicalListItemBean.getNotCoveredNonDrag()));
        paramData.put("reason_08","0");

        paramData.put("reason_09",Integer.toString(receiptMedicalListItemBean.getNotCoveredOther()));
        if(receiptMedicalListItemBean.getNotCoveredOther() == 1) {
            paramData.put("reason_09_txt",replaceComma(receiptMedicalListItemBean.getNotCoveredOtherDetail()));
        }

        paramData.put("h_cd",mHospitalBean.getAnicomCode()); // 動物病院コード
        
        // アプリ名_バージョンの文字列作成
        StringBuilder version = new StringBuilder();
        version.append(KikiApplication.Message.getMessage("Common_Application_Name"));
        if(KikiApplication.getVersion() != null) {
            version.append(KikiApplication.Message.getMessage("Common_UnderBar"));
            version.append(KikiApplication.getVersion());
        }
        paramData.put("system_ver",version.toString());
        
        // 再送のレセプトIDがあるかチェック
        if(receiptMedicalListItemBean.getReceptId() != null) {
            paramData.put("rece_o_id", receiptMedicalListItemBean.getReceptId());
        }
        
        return paramData;
    }
    
    /**
     * JSONデータを作成して返します。
     * 
     * @param receiptMedicalListItemBean
     * @param olReceKey
     * @return
     */
    @SuppressWarnings({ "unchecked"})
    private JSONObject createJSONData(ReceiptMedicalListItemBean receiptMedicalListItemBean , String olReceKey) {
        
        // Builds one request object. Absent optional values are sent as blank strings rather than
        // left out, except reason_09_txt, which appears only when the other-reason flag is 1.
        JSONObject jsonData = new JSONObject();
        ReceiptMedicalDetailModel receiptMedicalDetailModel = new ReceiptMedicalDetailModel();

        
        jsonData.put("ol_rece_key",olReceKey); // オンライン決済キー

        jsonData.put("c_id", receiptMedicalListItemBean.getPolicyNumberAnicom()); // 証券番号
        // 認可番号は入ってなかったらブランク
        String approvalNumberAnicom = receiptMedicalListItemBean.getApprovalNumberAnicom();
        // A null or empty approval number is sent as a blank string.
        if(approvalNumberAnicom != null && !approvalNumberAnicom.isEmpty()) {
            jsonData.put("rezept_cd", approvalNumberAnicom); // 認可番号
        } else {
            jsonData.put("rezept_cd", mBlankString);
        }
        
        String contractName = receiptMedicalListItemBean.getContractName();
        if (contractName == null) {
            contractName = "";
        }
        // 契約者名に区切り文字が含まれている場合は、区切り文字より前の部分のみを取得
        String contractNameSeparator = KikiApplication.Message.getMessage("Common_NameSeparator");
        if (contractName.contains(contractNameSeparator)) {
            // Only the part before the first name separator is sent. A contract name with the
            // separator between two parts therefore sends just the first part. A null name was
            // turned into an empty string first, so contains and replaceComma can run.
            contractName = contractName.split(contractNameSeparator)[0];
        }
        jsonData.put("c_sname", replaceComma(contractName)); // 契約者名
        jsonData.put("ani_name", replaceComma(receiptMedicalListItemBean.getAnimalName())); // 動物名
        
        StringBuilder sb = new StringBuilder();
        // Each diagnosis part passes through the model's getFormattedData before it is joined.
        sb.append(receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisClass1()));
        // The second diagnosis class is appended after the separator only when its id is non-zero;
        // otherwise diagnosis_1 holds the first class alone.
        if(receiptMedicalListItemBean.getDiagnosisClassId2() != 0) {
            sb.append(mDiagnosisSeparetor);
            sb.append(receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisClass2()));

        }
        jsonData.put("diagnosis_1", sb.toString()); // 傷病名１（ICD系）
        // diagnosis_2 joins the two diagnosis names when the second is non-empty, and otherwise
        // sends the first name alone.
        if(receiptMedicalListItemBean.getDiagnosisName2() != null && receiptMedicalListItemBean.getDiagnosisName2().length() > 0) {
            jsonData.put("diagnosis_2", receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisName1())
                    + mDiagnosisSeparetor
                    + receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisName2())); // 傷病名２（ICD系）
        } else {
            jsonData.put("diagnosis_2", receiptMedicalDetailModel.getFormattedData(receiptMedicalListItemBean.getDiagnosisName1())); // 傷病名２（ICD系）
        }

        Date visitDate = receiptMedicalListItemBean.getVisitDateAnicom();    // 来院日
        Date stayDate = receiptMedicalListItemBean.getStayDateAnicom();      // 入院日
        Date dischargeDate = receiptMedicalListItemBean.getDischargeDateAnicom();      // 退院日

        // 来院日
        if(visitDate == null) {
            // Dates use the pattern from ReceiptMedicalDetail_DateFormat. The validation lets
            // through either dic_date alone, or his_date together with hie_date.
            jsonData.put("dic_date",mBlankString);
        } else {
            jsonData.put("dic_date",mDateFormat.format(visitDate));
        }

        //入院日
        if(stayDate == null) {
            jsonData.put("his_date",mBlankString);
        } else {
            jsonData.put("his_date", mDateFormat.format(stayDate));
        }

        // 退院日
        if(dischargeDate == null) {
            jsonData.put("hie_date",mBlankString);
        } else {
            jsonData.put("hie_date",mDateFormat.format(dischargeDate));
        }

        // 手術日
        Date operationDate = receiptMedicalListItemBean.getOperationDateAnicom();
        if(operationDate != null) {
            jsonData.put("op_date", mDateFormat.format(operationDate));
        } else {
            jsonData.put("op_date", mBlankString);
        }

        // 事故発生日（文字列として送信）
        jsonData.put("onset_date", replaceComma(receiptMedicalListItemBean.getDiseaseDateAnicom()));

        // Amounts go out as integer strings. toBigInteger drops any fraction, e.g. 1500.00 is sent
        // as 1500, and checkReceiptDataBean has already rejected fractional amounts.
        jsonData.put("dic_amount", receiptMedicalListItemBean.getSubTotalWithTax().toBigInteger().toString()); // 負担金額
        jsonData.put("tgt_amount", receiptMedicalListItemBean.getInsuranceTargetPrice().toBigInteger().toString()); // 保険対象金額
        jsonData.put("ins_amount", receiptMedicalListItemBean.getInsuranceAmount().toBigInteger().toString()); // 保険支払金額

        // pledge_rate also sends only the integer part of the ratio, e.g. 70.0 becomes 70.
        jsonData.put("pledge_rate",receiptMedicalListItemBean.getRatio().toBigInteger().toString());

        // Each reason flag is sent as its int value in decimal. reason_08 is always 0 and reads no
        // bean field.
        jsonData.put("reason_01",Integer.toString(receiptMedicalListItemBean.getNotCoveredPrevention()));
        jsonData.put("reason_02",Integer.toString(receiptMedicalListItemBean.getNotCoveredBirthControl()));
        jsonData.put("reason_03",Integer.toString(receiptMedicalListItemBean.getNotCoveredDailyCare()));
        jsonData.put("reason_04",Integer.toString(receiptMedicalListItemBean.getNotCoveredBirth()));
        jsonData.put("reason_05",Integer.toString(receiptMedicalListItemBean.getNotCoveredHernia()));
        jsonData.put("reason_06",Integer.toString(receiptMedicalListItemBean.getNotCoveredBeauty()));
        jsonData.put("reason_07",Integer.toString(receiptMedicalListItemBean.getNotCoveredNonDrag()));
        jsonData.put("reason_08","0");

        jsonData.put("reason_09",Integer.toString(receiptMedicalListItemBean.getNotCoveredOther()));
        if(receiptMedicalListItemBean.getNotCoveredOther() == 1) {
            jsonData.put("reason_09_txt",replaceComma(receiptMedicalListItemBean.getNotCoveredOtherDetail()));

        }

        jsonData.put("h_cd",mHospitalBean.getAnicomCode()); // 動物病院コード
        
        // アプリ名_バージョンの文字列作成
        StringBuilder version = new StringBuilder();
        // system_ver is the application name, followed by the underbar message and the version
        // when a version is known; with no version only the name is sent.
        version.append(KikiApplication.Message.getMessage("Common_Application_Name"));
        if(KikiApplication.getVersion() != null) {
            version.append(KikiApplication.Message.getMessage("Common_UnderBar"));
            version.append(KikiApplication.getVersion());
        }
        jsonData.put("system_ver",version.toString());

        // 再送のレセプトIDがあるかチェック
        if(receiptMedicalListItemBean.getReceptId() != null) {
            // A bean with a receipt id sends it here; otherwise the field is blank.
            jsonData.put("rece_o_id", receiptMedicalListItemBean.getReceptId());
        } else {
            jsonData.put("rece_o_id", mBlankString);
        }
        
        // プログラムコード
        // 空文字で送信する
        jsonData.put("prog_cd", mBlankString);
        
        // 完治日
        jsonData.put("heal_date", mBlankString);
        
        // 病院カルテ番号
        if ((receiptMedicalListItemBean.getKarteNo() != null) && (receiptMedicalListItemBean.getKarteNo().isEmpty() == false)) {
            // The karte number is sent only when non-empty; both null and empty become blank.
            jsonData.put("h_carte_no", receiptMedicalListItemBean.getKarteNo());
        } else {
            jsonData.put("h_carte_no", mBlankString);
        }
        if (receiptMedicalListItemBean.getRecAmount() != null) {
            // Deposit, discount and estimate are optional whole amounts, sent as rec_amount,
            // dis_amount and bur_amount.
            jsonData.put("rec_amount", receiptMedicalListItemBean.getRecAmount().toBigInteger().toString());
        } else {
            jsonData.put("rec_amount", mBlankString);
        }
        if (receiptMedicalListItemBean.getDiscountAmount() != null) {
            jsonData.put("dis_amount", receiptMedicalListItemBean.getDiscountAmount().toBigInteger().toString());
        } else {
            jsonData.put("dis_amount", mBlankString);
        }
        if (receiptMedicalListItemBean.getSummaryBill() != null) {
            jsonData.put("bur_amount", receiptMedicalListItemBean.getSummaryBill().toBigInteger().toString());
        } else {
            jsonData.put("bur_amount", mBlankString);
        }
        // medical_list is always present, and is an empty array when the bean has no detail list.
        JSONArray detailsData = new JSONArray();
        
        // 診療明細あればそれも送信
        if(receiptMedicalListItemBean.getReceiptMedicalListItemDetails() != null) {
            for(ReceiptMedicalListItemDetailBean detailBean : receiptMedicalListItemBean.getReceiptMedicalListItemDetails()) {
                JSONObject jsonDetail = new JSONObject();
                
                // 診療行為コード
                if (detailBean.getItemNo() != null) {
                    // Each detail line becomes one object. Text and amount fields fall back to
                    // blank. Price, quantity and subtotal lose any fraction through toBigInteger.
                    // The three category fields are int values sent as strings, with no null case.
                    jsonDetail.put("m_detail_code", detailBean.getItemNo());
                } else {
                    jsonDetail.put("m_detail_code", mBlankString);
                }
                
                // 診療行為名
                if (detailBean.getMedicalClass() != null) {
                    jsonDetail.put("m_detail_code_name", detailBean.getMedicalClass());
                } else {
                    jsonDetail.put("m_detail_code_name", mBlankString);
                }
                
                // 内訳
                if (detailBean.getItem() != null) {
                    jsonDetail.put("m_detail_breakdown_name", detailBean.getItem());
                } else {
                    jsonDetail.put("m_detail_breakdown_name", mBlankString);
                }

                // 設定金額
                if (detailBean.getPrice() != null) {
                    jsonDetail.put("m_detail_price", detailBean.getPrice().toBigInteger().toString());
                } else {
                    jsonDetail.put("m_detail_price", mBlankString);
                }

                // 数量
                if (detailBean.getCount() != null) {
                    jsonDetail.put("m_detail_quantity", detailBean.getCount().toBigInteger().toString());
                } else {
                    jsonDetail.put("m_detail_quantity", mBlankString);
                }

                // 小計
                if (detailBean.getReflectTotalDiscount() != null) {
                    jsonDetail.put("m_detail_subtotal", detailBean.getReflectTotalDiscount().toBigInteger().toString());
                } else {
                    jsonDetail.put("m_detail_subtotal", mBlankString);
                }
                
                // 保険請求対象
                jsonDetail.put("m_detail_compensation_category", Integer.toString(detailBean.getTarget()));
                // 割引区分
                jsonDetail.put("m_detail_discount_rate", Integer.toString(detailBean.getDiscount()));

                // 消費税区分
                jsonDetail.put("m_detail_taxable", Integer.toString(detailBean.getTaxable()));
                
                detailsData.add(jsonDetail);

            }
        }
        jsonData.put("medical_list", detailsData);
        return jsonData;
    }
    
    /**
     * カンマを全角カンマへ変換します。
     * 
     * @param str 原文字列
     * @return String 変換後文字列
     */
    private String replaceComma(String str) {
        // replaceAll reads its first argument as a regular expression. A comma has no special
        // meaning there, so every half-width comma is replaced.
        return str.replaceAll(HALF_COMMA, FULL_COMMA);
    }
    
    /**
     * 現在の画面の履歴から、一つ前の表示に戻ります。
     */
    private void backPreDisp() {

        // Returns to the receipt menu when the previous display id is 138, and to the main menu
        // for any other id.
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
        switch (preDispId) {
            case 138:
                // 前回のレセプトメニューの矢印位置を描画
                ReceiptMenuView receiptMenuView = new ReceiptMenuView();
                receiptMenuView.showReceptMenu(true);
                break;
            default:
                // デフォルトはメインメニュー
                MainMenuView mainMenuView = new MainMenuView();
                mainMenuView.showMainMenu();
                break;
        }
    }
    /**
     * リスト内の文字列が使用可能文字か否かのチェック
     * 
     * @param list 対象のリスト
     */
    private void validateIncludeModifiedUtf8(ArrayList<ReceiptMedicalListItemBean> list) {
        // エラーリストを初期化
        setErrorMsg(new ArrayList<String>());
        // The error list is reset first, so getErrorMsg afterwards holds only this run's results.
        // Excluded rows are skipped. A row adds one message, identified by its karte number, when
        // the CommonUtil check is true for its contract name or its animal name.
        for (int i = 0; i < list.size(); i++) {
            // 除外チェックが入っている場合は印刷対象外なのでチェックしない
            if (!list.get(i).isExclude()) {
                // Modified UTF-8以外の文字列が含まれている場合
                if (CommonUtil.isIncludeModifiedUtf8(list.get(i).getContractName())
                        || CommonUtil.isIncludeModifiedUtf8(list.get(i).getAnimalName())) {
                    // エラーリストに文字列を追加
                    addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", 
                            CommonUtil.getKarteNo(list.get(i).getKarteNoFirst(), list.get(i).getKarteNoSecond(),
                                    list.get(i).getTargetContractNo(), mKarteNoPrefixMap));
                }
            }
        }
    }

    /**
     * 印刷ボタン押下時処理をします。
     * 
     * @param event イベント情報
     */
    @FXML
    private void onClickPrintButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));
        try {
            // Printing runs entirely in this handler on the application thread: the print query,
            // the check and the PDF output.
            MedicalModel model = new MedicalModel();
            int condition;
            // 抽出条件を取得
            if (mVisitDate.isSelected()) {
                // Same radio-to-condition mapping as getReceiptNotBillDataList; it is read here at
                // click time.
                condition = 0;
            } else if (mStayDate.isSelected()) {
                condition = 1;
            } else if (mOperationDate.isSelected()) {
                condition = 2;
            } else {
                condition = 3;
            }
            // 印刷対象リストを取得
            ArrayList<ReceiptMedicalListItemBean> printList =
                    model.getReceiptNotBillSearchPrintResultAnicom(condition);
            // Modified UTF-8以外の文字列チェック
            validateIncludeModifiedUtf8(printList);
            // エラーが無かった場合印刷処理へ進む
            if (getErrorMsg().size() > 0) {
                // All flagged rows are listed in one alert, each starting on a new line with a
                // bullet, and nothing is printed.
                alertDialog("mainStage", KikiApplication.Message.getMessage(
                        "Common_IncludeModifiedUtf8OnPrintListHeader")
                        + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
            } else {
                execPrint(printList);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(),
                    e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
        } finally {
            // The finally block logs the request bean's year and month in every case, including
            // unbilled mode and failures.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton),
                    "year=" + mReceiptRequestBean.getYears() + ", month=" + mReceiptRequestBean.getMonth());
        }
    }

    /**
     * 印刷処理を実行します。
     * 
     * @throws Exception 
     */
    private void execPrint(ArrayList<ReceiptMedicalListItemBean> receiptBeanList) throws Exception {
        
        CommonPrint print = new CommonPrint();
        
        // Jasperセット
        if(!print.setJasper("ReceiptNotBillListAnicomReport.jasper")) {
            
            // If the report template cannot be set, a print error is shown and nothing more runs.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        ArrayList<ReceiptListAnicomReportBean> list = new ArrayList<ReceiptListAnicomReportBean>();
        
        // 合計などがあるのでBeanにしちゃう
        ReceiptListAnicomReportBean bean = setReceiptListAnicomReportBean(receiptBeanList ,0 ,0);
        
        // The report bean is built with year and month 0. An empty detail list, e.g. when every
        // row is excluded, ends with a no-data alert instead of an empty PDF.
        if(bean.getReceiptAnicomDetail().isEmpty()) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoTargetPrintData"));
            return;
        }
        list.add(bean);
            
        // パラメータセット
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        // OSがWindowsの場合のみ指定する
        if(SystemUtils.IS_OS_WINDOWS) {
            // The OS parameter is set only on Windows; on other systems the report receives no OS
            // value.
            params.put("OS", "win");
        }
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

        // The data source holds a single report bean; its detail list and totals feed the template
        // and the subreport under SUBREPORT_DIR.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        
        print.setPrintData(params, ds);
        // ファイル出力
        ArrayList<String> pdfList = print.outputPDF();
        
        // The generated PDF files are opened directly, without a dialog.
        print.displayPDFNoDialog(pdfList);
    }
    
    /**
     * レセプト用のリスト情報Beanを設定します。
     * 
     * @param receiptBeanList
     * @param years
     * @param month
     * @return bean
     * @throws Exception 
     */
    private ReceiptListAnicomReportBean setReceiptListAnicomReportBean(ArrayList<ReceiptMedicalListItemBean> receiptBeanList , int years, int month) throws Exception {
        
        // One formatter serves both the creation date and every row date, using the
        // EstimateRegist_DateFormat pattern and the message locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                KikiApplication.Message.getMessage("EstimateRegist_DateFormat"),
                KikiApplication.Message.getLocale()
                );
        
        DecimalFormat decimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        DecimalFormat ratioFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormatInt"));

        ReceiptListAnicomReportBean bean = new ReceiptListAnicomReportBean();
        
        // 対象年
        bean.setBillYear(String.valueOf(years));
        // 対象月
        bean.setMonth(String.valueOf(month));
        // 作成日
        bean.setCreatedDate(simpleDateFormat.format(new Date()));

        ArrayList<ReceiptListAnicomDetailReportBean> detailList = new ArrayList<ReceiptListAnicomDetailReportBean>();
        
        // Totals start at zero and add only the non-null amounts of printed rows, so excluded rows
        // never count.
        BigDecimal insuranceTargetPriceSummary = new BigDecimal(0);
        BigDecimal insuranceAmountSumarry = new BigDecimal(0);
        BigDecimal paymentTotalSummary = new BigDecimal(0);
        
        
        for(ReceiptMedicalListItemBean itemBean : receiptBeanList) {
            ReceiptListAnicomDetailReportBean detailBean = new ReceiptListAnicomDetailReportBean();

            // 除外リストは表示しない
            if(itemBean.isExclude()) {
                // Excluded rows are skipped before any field is read, so they leave no detail row.
                continue;
            }
            
            // チェック状態
            if(itemBean.isErrorFlg()) {
                // Only rows with errors get a check-state text; the field stays unset for the
                // others.
                detailBean.setCheckState(KikiApplication.Message.getMessage("ReceiptMedicalDetailListItem_Button_Ng"));
            }
            
            // 送信状態
            if(itemBean.getChargedFlag() == 1) {
                detailBean.setReceiptState(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Label_Charged"));
            } else {
                detailBean.setReceiptState(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Label_NoCharged"));
            }
            
            // 送信日
            if(itemBean.getChargedFlag() == 1 && itemBean.getReceptDate() != null) {
                // The send date appears only for charged rows that have a date, such as beans
                // charged by claim during this session.
                detailBean.setSendDate(simpleDateFormat.format(itemBean.getReceptDate()));
            }
            
            // 証券番号
            detailBean.setSecuritiesNumber(itemBean.getPolicyNumberAnicom());
            
            // 認可番号
            detailBean.setAuthNumber(itemBean.getApprovalNumberAnicom());
            
            // 契約者氏
            detailBean.setKeeperName(itemBean.getContractName());
            
            // 動物名
            detailBean.setAnimalName(itemBean.getAnimalName());

            // 来院日
            if(itemBean.getVisitDateAnicom() != null) {
                detailBean.setAmublantDate(simpleDateFormat.format(itemBean.getVisitDateAnicom()));
            }
            
            // 入院～退院日
            if(itemBean.getStayDateAnicom() != null && itemBean.getDischargeDateAnicom() != null) {
                // Hospitalization shows stay date, range separator and discharge date when both
                // exist. With only a stay date it shows that date. A discharge date alone is not
                // shown.
                detailBean.setHospitalizationDate(simpleDateFormat.format(itemBean.getStayDateAnicom()) + KikiApplication.Message.getMessage("Common_DateFromTo") + simpleDateFormat.format(itemBean.getDischargeDateAnicom()));
            } else if(itemBean.getStayDateAnicom() != null) {
                detailBean.setHospitalizationDate(simpleDateFormat.format(itemBean.getStayDateAnicom()));
            }
            
            // 手術日
            if(itemBean.getOperationDateAnicom() != null) {
                detailBean.setOperationDate(simpleDateFormat.format(itemBean.getOperationDateAnicom()));
            }
            
            //  主傷病名
            detailBean.setMajorDisorder(createDiagnosis(itemBean));
            
            // 従傷病名
            if(itemBean.getDiagnosisName2() != null && itemBean.getDiagnosisName2().length() > 0) {
                // The minor disorder joins the two diagnosis names with an ideographic comma when
                // the second is non-empty.
                detailBean.setMinorDisorder(itemBean.getDiagnosisName1() + "、" + itemBean.getDiagnosisName2());
            } else {
                detailBean.setMinorDisorder(itemBean.getDiagnosisName1());
            }
            
            // 事故日
            if(itemBean.getDiseaseDateAnicom() != null) {
                detailBean.setDisorderDate(itemBean.getDiseaseDateAnicom());
            }
            
            // 不担保事由
            ArrayList<String> list = setNotCoveredList(itemBean);
            if(list.size() == 1) {
                // A single reason is shown as it is. Several reasons are joined with the period
                // message: three reasons give first, period, second, period, third.
                detailBean.setNotCoverdDetail(list.get(0));
            } else if (list.size() > 1) {
                String viewString = list.get(0);
                for(int i = 1; i < list.size() ; i++) {
                    viewString = viewString + KikiApplication.Message.getMessage("Common_Period") + list.get(i); 
                }
                detailBean.setNotCoverdDetail(viewString);
            }
            
            // 定率3
            if(itemBean.getRatio() != null) {
                detailBean.setPaymentRatio(ratioFormat.format(itemBean.getRatio()));
            }

            // 支払対象3
            if(itemBean.getInsuranceTargetPrice() != null) {
                // Each amount cell is the unit message, a space, and the number formatted with
                // Common_DecimalFormat; the totals below use the blank-separator message instead
                // of a literal space.
                detailBean.setPaymentCovered(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(itemBean.getInsuranceTargetPrice()));
                insuranceTargetPriceSummary = insuranceTargetPriceSummary.add(itemBean.getInsuranceTargetPrice());
            }
            
            // 支払請求総額2
            if(itemBean.getInsuranceAmount() != null) {
                detailBean.setPaymentBill(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(itemBean.getInsuranceAmount()));
                insuranceAmountSumarry = insuranceAmountSumarry.add(itemBean.getInsuranceAmount());
            }
            
            // 支払い合計
            if(itemBean.getSubTotalWithTax() != null) {
                detailBean.setPaymentTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(itemBean.getSubTotalWithTax()));
                paymentTotalSummary = paymentTotalSummary.add(itemBean.getSubTotalWithTax());
            }
            
            detailList.add(detailBean);

        }

        // ヒット件数
        bean.setHitCount(String.valueOf(detailList.size()));
        
        // リストをセット
        bean.setReceiptAnicomDetail(detailList);
        
        // 合計をセット
        bean.setInsuranceTargetPriceSummary(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + KikiApplication.Message.getMessage("Common_BlankSepalator") + decimalFormat.format(insuranceTargetPriceSummary));
        // The totals use the same unit and format as the cells, so they line up with the per-row
        // amounts.
        bean.setInsuranceAmountSumarry(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + KikiApplication.Message.getMessage("Common_BlankSepalator") + decimalFormat.format(insuranceAmountSumarry));
        bean.setPaymentTotalSummary(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + KikiApplication.Message.getMessage("Common_BlankSepalator") + decimalFormat.format(paymentTotalSummary));
        
        return bean;
    }

    /**
     * 傷病を作成して返します。
     * 
     * @param itemBean
     * @return
     */
    private String createDiagnosis(ReceiptMedicalListItemBean itemBean) {
     
        // The second class is appended unless it equals the no-select message. The request makes
        // the same choice by class id instead.
        String diagnosisName = itemBean.getDiagnosisClass1();
        String noSelect = KikiApplication.Message.getMessage("Common_NoSelect");
        if (!itemBean.getDiagnosisClass2().equals(noSelect)) {
            diagnosisName = diagnosisName + "、" + itemBean.getDiagnosisClass2();
        }
        
        return diagnosisName;
    }
    
    /**
     * 不担保事由のリストを作成して返します。
     * 
     * @return
     */
    private ArrayList<String> setNotCoveredList(ReceiptMedicalListItemBean itemBean) {
        
        ArrayList<String> list = new ArrayList<String>();

        // Reasons are listed in the same order as reason_01 to reason_07 and reason_09. Any
        // non-zero flag counts, and the other reason adds its detail in parentheses.
        if(itemBean.getNotCoveredPrevention() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention"));

        }
        if(itemBean.getNotCoveredBirthControl() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant"));

        }
        if(itemBean.getNotCoveredDailyCare() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare"));

        }
        if(itemBean.getNotCoveredBirth() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy"));

        }
        if(itemBean.getNotCoveredHernia() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia"));

        }
        if(itemBean.getNotCoveredBeauty() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty"));

        }
        if(itemBean.getNotCoveredNonDrag() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies"));

        }
        if(itemBean.getNotCoveredOther() != 0){
            list.add (KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other") +  "(" + itemBean.getNotCoveredOtherDetail() + ")");
        }
        
        return list;
    }

    /**
     * 
     * リストを比較して並び替えます。
     *
     */
    @Override
    public int compare(Parent o1, Parent o2) {

        // Both nodes must be row nodes whose user data is a ReceiptMedicalDetailListController, as
        // set by setListData; the comparison itself works on the beans.
        ReceiptMedicalListItemBean bean1 = ((ReceiptMedicalDetailListController)o1.getUserData()).getListItem();
        ReceiptMedicalListItemBean bean2 = ((ReceiptMedicalDetailListController)o2.getUserData()).getListItem();

        return compareBean(bean1, bean2);
    }
    
    private int compareBean(ReceiptMedicalListItemBean bean1,ReceiptMedicalListItemBean bean2) {
        
        // エラーチェック
        if((bean1.getErrorList() == null || bean1.getErrorList().size() == 0) && bean2.getErrorList() != null && bean2.getErrorList().size() > 0) {
            // Rows with errors sort first: a bean with a non-empty error list is less than one
            // with a null or empty list.
            return 1;
        } else if (bean1.getErrorList() != null && bean1.getErrorList().size() > 0 && (bean2.getErrorList() == null || bean2.getErrorList().size() == 0)) {
            return -1;
        }
        
        // 除外表示
        if(bean1.isExclude() && bean2.isExclude() == false) {
            // Next, non-excluded rows come before excluded ones.
            return 1;
        } else if (bean1.isExclude() == false && bean2.isExclude()) {
            return -1;
        }

        // 日付のチェック
        if(bean1.getDispOrderDate() == null && bean2.getDispOrderDate() != null) {
            // Next, a missing display-order date sorts first. Two missing dates compare equal, and
            // Collections.sort is stable, so such rows keep their previous order.
            return -1;
        } else if (bean1.getDispOrderDate() != null && bean2.getDispOrderDate() == null) {
            return 1;
        } else if (bean1.getDispOrderDate() == null && bean2.getDispOrderDate() == null) {
            return 0;
        }
        
        // Otherwise rows are in ascending display-order date.
        return bean1.getDispOrderDate().compareTo(bean2.getDispOrderDate());
    }
    
    /**
     * ヒット数を更新します。
     */
    public void updateHitsNumber() {
        // Counts only the non-excluded rows of the total list, so the hit label drops as rows are
        // excluded or sent.
        int count = 0;
        
        for(ReceiptMedicalListItemBean bean : mReceiptMedicalListTotal) {
            if(bean.isExclude() == false) {
                count++;
            }
        }
        mHitsNumber.setText(String.valueOf(count) + KikiApplication.Message.getMessage("Common_HitsCount"));
    }
    
    /**
     * フォーカスを設定します。
     */
    private void setFocusComponent() {
        // フォーカス設定
        if(mCurrentDispId == 139) {
            // In send mode, Tab from the list jumps to the cancel button, and Shift+Tab from
            // cancel returns to the list. The event is consumed and the focus change deferred with
            // runLater, so default traversal does not also run.
            mReciptMedicalDetailList.addEventFilter(KeyEvent.KEY_PRESSED,  new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() == false) {
                        keyEvent.consume();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mCancelButton.requestFocus();
                            }
                        });
                    }
                }
            });
            mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED,  new EventHandler<KeyEvent>() {
               @Override
               public void handle(KeyEvent keyEvent) {
                   if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() ) {
                       keyEvent.consume();
                       Platform.runLater(new Runnable() {
                           @Override
                           public void run() {
                               mReciptMedicalDetailList.requestFocus();
                           }
                       });
                   }
               }
           });
        } else {
            // The unbilled mode does the same with the print button in place of the cancel button.
            mReciptMedicalDetailList.addEventFilter(KeyEvent.KEY_PRESSED,  new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() == false) {
                        keyEvent.consume();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mPrintButton.requestFocus();
                            }
                        });
                    }
                }
            });
            mPrintButton.addEventFilter(KeyEvent.KEY_PRESSED,  new EventHandler<KeyEvent>() {
               @Override
               public void handle(KeyEvent keyEvent) {
                   if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() ) {
                       keyEvent.consume();
                       Platform.runLater(new Runnable() {
                           @Override
                           public void run() {
                               mReciptMedicalDetailList.requestFocus();
                           }
                       });
                   }
               }
           });

            // Arrow keys move focus around the four radios as a ring: visit, stay, operation, the
            // last radio, then visit again. Up or Left goes the other way.
            mVisitDate.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    setRadioButtonKeyPressEvent(keyEvent , mNotBillDisplayList, mStayDate);
                }
            });
            // When an unselected radio gains focus it is selected and a reload starts at once, so
            // each arrow step reloads. A radio that is already selected does nothing.
            mVisitDate.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    
                    if (newValue) {
                        if(!mVisitDate.isSelected()) {
                            // fire selects the radio, and the reload is then started by calling
                            // the click handler directly.
                            mVisitDate.fire();
                            onClickVisitDate(null);
                        }
                    }
                }
            });
            mStayDate.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    setRadioButtonKeyPressEvent(keyEvent ,mVisitDate, mOperationDate);
                }
            });
            mStayDate.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    
                    if (newValue) {
                        if(!mStayDate.isSelected()) {
                            mStayDate.fire();
                            onClickStayDate(null);
                        }
                    }
                }
            });
            mOperationDate.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    setRadioButtonKeyPressEvent(keyEvent ,mStayDate, mNotBillDisplayList);
                }
            });
            mOperationDate.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    
                    if (newValue) {
                        if(!mOperationDate.isSelected()) {
                            mOperationDate.fire();
                            onClickOperationDate(null);
                        }
                    }
                }
            });
            mNotBillDisplayList.addEventFilter(KeyEvent.KEY_PRESSED,new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    setRadioButtonKeyPressEvent(keyEvent ,mOperationDate, mVisitDate);
                }
            });
            mNotBillDisplayList.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    
                    if (newValue) {
                        if(!mNotBillDisplayList.isSelected()) {
                            mNotBillDisplayList.fire();
                            onClickNotBillDisplayList(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * ラジオボタンのフォーカス制御を行う
     * @param keyEvent キーイベント
     * @param left 左のラジオ
     * @param right 右のラジオ
     */
    private void setRadioButtonKeyPressEvent(KeyEvent keyEvent, RadioButton left, RadioButton right) {
        // Consuming the arrow key stops the radio's default arrow navigation, so only the given
        // neighbour gets focus. Other keys pass through unchanged.
        switch (keyEvent.getCode()) {
        case UP:
        case LEFT:
            keyEvent.consume();
            left.requestFocus();
            break;
        case RIGHT:
        case DOWN:
            keyEvent.consume();
            right.requestFocus();
            break;
        default:
            return;
        }
    }
    
    /**
     * 表示項目を初期値に戻します。
     */
    private void resetShowCount() {
        
        // Rewrites each bean's showCount with its position in the current ListView order, starting
        // at 0. Callers run it after sorting, so the numbers follow the order on screen.
        int count = 0;
        
        for(Parent parent : mReciptMedicalDetailList.getItems()) {

            ReceiptMedicalDetailListController receiptMedicalDetailListController = (ReceiptMedicalDetailListController)parent.getUserData();
            receiptMedicalDetailListController.getListItem().setShowCount(count);
            count++;
        }
    }
    
    /**
     * リストを取得します。
     * @return ListView<Parent>
     */
    public ListView<Parent> getReciptMedicalDetailList() {
        return mReciptMedicalDetailList;
    }

}
