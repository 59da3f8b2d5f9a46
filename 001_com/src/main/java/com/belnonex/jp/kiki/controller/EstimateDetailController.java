package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.MainMenuView;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {
	
	 /**
     * 交付者コンボボックス項目
     */
    private static class PublisherComboBoxBean {
    	
    	 /** StaffBean */
    	private final StaffBean mStaffBean;
    	
    	/**
         * コンストラクタ
         * @param bean StaffBean
         */
    	PublisherComboBoxBean(StaffBean bean) {
    		mStaffBean = bean;
    	}
    	
    	/**
         * 交付者取得
         * @return 交付者
         */
        StaffBean getStaffBean() {
            return mStaffBean;
        }
    	
    	@Override
        public String toString() {
            // With no converter set, the ComboBox shows each item through toString, so the staff
            // name is what appears in the issuer list.
            return mStaffBean.getName();
        }
    }



    /** 見積一覧類型名称 */
    private static final String MEDICALRECORDLIST_TYPENAME = "Estimate";

    /** Split Pane Controlサイズ(最大幅) */
    private static final int MAXWIDTH = 2000;

    /** 画面項目：動物名 */
    @FXML
    private Label mAnimalName;

    /** 画面項目：カルテ情報表示ボタン */
    @FXML
    private EnterKeyEnableButton mShowKarteButton;

    /** 画面項目：キャンセルボタン */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 画面項目：診察担当医 */
    @FXML
    private Label mCurrentDoctor;

    /** 画面項目：診察担当医 */
    @FXML
    private ComboBox<String> mCurrentDoctorBox;

    /** 担当医一覧 */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();

    /** 画面項目：見積明細テーブル */
    @FXML
    protected TableView<EstimateDetailTableViewData> mDetailTable;

    /** 数量 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableCountLabel;

    /** 割引 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;

    /** 割引料金 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableDiscountTotalLabel;

    /** 保険対象項目 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;

    /** 消費税対象項目 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;

    /** 項目 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableItemLabel;

    /** No */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableNoLabel;

    /** 単価 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;

    /** 区分 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableSectionLabel;

    /** 合計金額 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableTotalLabel;

    /** 画面項目：項目追加ボタン */
    @FXML
    private EnterKeyEnableButton mEntryAdd;

    /** 画面項目：項目検索ボタン */
    @FXML
    private EnterKeyEnableButton mEntrySearch;

    /** 画面項目：項目リスト */
    @FXML
    private ComboBox<String> mEntryComboBox;

    /** 項目一覧 */
    private ArrayList<String[]> mEntryList = new ArrayList<String[]>();

    /** 画面項目：項目リストテーブル */
    @FXML
    protected TableView<MedicalServiceItemListTableViewData> mEntryTable;

    /** No */
    @FXML
    private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryTableNoLabel;

    /** 名称 */
    @FXML
    private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryItemLabel;

    /** 単価 */
    @FXML
    private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryPriceLabel;

    /** 画面項目：見積日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "EstimateRegist_Label_EstimateInfoDate")
    private TextField mEstimateDate;

    /** 画面項目：見積日（ポップアップカレンダーペイン） */
    @FXML
    private Pane mEstimateCalendarPane;

    /** 見積日（デートピッカー） */
    private PopUpCalendar mEstimateCalendar;

    /** 画面項目：見積タイトル */
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "20", labelKey = "EstimateDetail_Label_EstimateInfoName")
    private TextField mEstimateName;

    /** 画面項目：保険項目表示 */
    @FXML
    private AnchorPane mInsuranceApplyPane;

    /** 画面項目：補償割合 */
    @FXML
    private Label mInsuranceCoverageRatio;

    /** 画面項目：契約情報 */
    @FXML
    private Label mInsuranceInfoContract;

    /** 画面項目：通院チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindAmublant;

    /** 画面項目：入院日数ラベル */
    @FXML
    private Label mInsuranceKindDaysLabel;

    /** 画面項目：入院チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindHospitalization;

    /** 画面項目：入院日数 */
    @FXML
    private TextField mInsuranceKindHospitalizationDays;

    /** 画面項目：手術チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindOperation;

    /** 画面項目：証券番号 */
    @FXML
    private Label mInsuranceSecuritiesNumber;

    /** 画面項目：保険項目表示用ラベル */
    @FXML
    private HBox mInsuranceInfomationLabel;

    /** 画面項目：保険適用ラジオボタン*/
    @FXML
    private RadioButton mInsuranceTreatmentApply;

    /** 画面項目：保険非適用ラジオボタン */
    @FXML
    private RadioButton mInsuranceTreatmentDisapply;

    /** 画面項目：交付者 */
    @FXML
    private ComboBox<PublisherComboBoxBean> mIssuer;

    /** 画面項目：カルテ番号 */
    @FXML
    private Label mKarteNo;

    /** 画面項目：飼主名 */
    @FXML
    private Label mKeeperName;

    /** 画面項目：項目削除ボタン */
    @FXML
    private EnterKeyEnableButton mLineDelete;

    /** 画面項目：項目合算ボタン */
    @FXML
    protected EnterKeyEnableButton mMergeMedicalItem;

    /** 画面項目：明細削除ボタン */
    @FXML
    protected Button mRvPayment;

    /** 画面項目：メッセージ */
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "1000", labelKey = "EstimateDetail_Label_Message")
    private TextArea mMessage;

    /** 画面項目：割引料 */
    @FXML
    private Label mPayDiscount;

    /** 割引された金額 */
    private BigDecimal mDisCount;

    /** 画面項目：総計 */
    @FXML
    private Label mPayFees;

    /** 画面項目：負担額 */
    @FXML
    private Label mPayObligationFees;

    /** 画面項目：再計算ボタン */
    @FXML
    private EnterKeyEnableButton mPayRecalc;

    /** 画面項目：消費税 */
    @FXML
    private Label mPayTax;

    /** 画面項目：消費税ラベル */
    @FXML
    private Label mPayTaxLabel;

    /** 画面項目：請求金額 */
    @FXML
    private Label mPayTotal;

    /** 画面項目：削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** 画面項目：印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /** 画面項目：登録ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 画面項目：小計ラベル */
    @FXML
    private Label mSubtotalLabel;

    /** 画面項目：フォーマット取込ボタン */
    @FXML
    private EnterKeyEnableButton mTemplateTaking;

    /** 画面項目：カルテ取込ボタン */
    @FXML
    private EnterKeyEnableButton mMedicalRecordTaking;

    /** 画面項目：本日ボタン */
    @FXML
    private EnterKeyEnableButton mTodayButton;

    /** 画面項目：飼主割引クリアボタン */
    @FXML
    private EnterKeyEnableButton mTreatmentInfoClear;

    /** 画面項目：飼主割引 */
    @FXML
    private TextField mTreatmentInfoKeeperDiscount;

    /** 画面項目：その他割引 */
    @FXML
    private TextField mTreatmentInfoOtherDiscount;

    /** 画面項目：レシート番号 */
    @FXML
    private Label mTreatmentInfoReceiptNo;

    /** 画面項目：飼主割引再計算ボタン */
    @FXML
    private EnterKeyEnableButton mTreatmentInfoReflect;

    /** 画面項目：見積項目必須項目ラベル */
    @FXML
    private Label mTreatmentInfoRequired;

    /** 画面ID */
    private int mDispId = 0;

    /** 印刷データ最大行数 */
    private int[] mPrintRowMax;

    /** 画面区分：見積登録、複写、更新 */
    private enum DispKind {DISP_KIND_NEW, DISP_KIND_DUPLICATE, DISP_KIND_UPDATE};
    /**
     * Stays NEW until initialize works out the mode from the screen ID.
     */
    private DispKind mDispKind = DispKind.DISP_KIND_NEW;

    /** 日付フォーマットオブジェクト */
    private SimpleDateFormat mDateFormat;

    /** 小数フォーマットオブジェクト */
    private DecimalFormat mDecimalFormat;

    /** 数量のフォーマット */
    private DecimalFormat mCountFormat;

    /** 合計のフォーマット */
    private DecimalFormat mTotalFormat;

    /** 飼主情報 */
    private KeeperBean mKeeperBean;

    /** 動物情報 */
    private AnimalBean mAnimalBean;

    /** 保険マスタ情報 */
    private InsuranceMasterBean mInsuranceMasterBean;

    /** 消費税情報 */
    private TaxMasterBean mTaxBean;

    /** 見積情報 */
    private EstimateBean mEstimateBean;

    /** モデル処理（MedicalServiceItem） */
    private MedicalServiceItemModel mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());

    /** アラートメッセージ */
    private StringBuilder mAlertMseeage = new StringBuilder();

    /** 見積一覧 */
    private ArrayList<EstimateDetailBean> mEstimateDetailList;

    /** 見積一覧 (削除用)*/
    private ArrayList<EstimateDetailBean> mEstimateDetailDeleteList;

    /** テーブル表示用リスト */
    private ObservableList<EstimateDetailTableViewData> mEstimateDetailTableViewData = FXCollections.observableArrayList();

    /**テキストフィールド幅 */
    public static final int TEXT_FIELD_WIDTH = 10;

    /** 見積一覧テーブルの行選択数 */
    private int mEstimateDetailSelectCnt  = 0;

    /** 項目一覧テーブルの行選択数 */
    private int mEstimateDetailEntrySelectCnt = 0;

    /** 最大表示（表内）件数*/
    private int mListItemMax = 200;

   /** 排他処理用タイムスタンプ */
    private String mEtag;

    /** 保険申請選択ダイアログステージ */
    private Stage mDialogStage = null;
    /** 保険申請選択ダイアログ表示可否 true:表示する false:表示しない */
    private boolean mShowDialog = true;

    /** 会計情報Bean */
    protected CashPaymentBean mCashPaymentBean1;

    protected CashPaymentBean mCashPaymentBean2;

    /** 項目マスタBean */
    protected MedicalServiceItemBean mMedicalServiceItemBean1;

    protected MedicalServiceItemBean mMedicalServiceItemBean2;

    /** ダイアログを閉じる処理 */
    EventHandler<ActionEvent> mCloseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // This relies on mDialogStage having been assigned when the dialog was shown. The
            // field starts as null.
            mDialogStage.close();
        }
    };

    /** ダイアログを閉じて遷移元画面に戻る処理 */
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // The dialog is closed before navigating, so it does not stay open over the previous
            // screen.
            mDialogStage.close();
            showPrevView();
        }
    };

    /**
     * 画面のinitializeメソッド
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(url, rb);

            // 現在の画面IDを取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

            // 見積IDを取得
            String estimateId = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId();

            // 画面区分の設定
            if (mDispId == 113) {
                // Screen ID 113 always opens an existing estimate for update. ID 112 is treated as
                // a duplicate only when an estimate ID was passed; with a null or empty ID it
                // falls through to a new estimate.
                mDispKind = DispKind.DISP_KIND_UPDATE;
            } else if (mDispId == 112 && !(estimateId == null || estimateId.equals(""))) {
                mDispKind = DispKind.DISP_KIND_DUPLICATE;
            } else {
                mDispKind = DispKind.DISP_KIND_NEW;
            }

            // 見積一覧(テーブル表示用リスト)初期化
            mEstimateDetailTableViewData.clear();

            // 選択行数初期化
            mEstimateDetailSelectCnt = 0;
            mEstimateDetailEntrySelectCnt = 0;

            // 画面の活性化
            initView();

            // 監査ログ用に見積IDを付加
            if (mDispKind == DispKind.DISP_KIND_UPDATE) {
                // From here on estimateId holds only the audit-log suffix, not a usable ID. In
                // update mode it becomes ",estimateId=<id>"; in the other modes the raw value read
                // above is appended to the START audit line unchanged.
                estimateId = ",estimateId=" + KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId();
            }

            // メッセージ欄でのTABキーによるフォーカス移動
            mMessage.addEventFilter(KeyEvent.KEY_PRESSED,
                new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent event) {
                        // This is an event filter, so it runs before the TextArea's own key
                        // handling. Consuming TAB stops a tab character being inserted and moves
                        // focus instead: Shift+TAB goes back to the recalculation button, and
                        // plain TAB goes forward to the cancel button.
                        if (event.getCode() == KeyCode.TAB) {
                            if (event.isShiftDown()) {
                                mPayRecalc.requestFocus();
                                event.consume();
                            } else {
                                mCancelButton.requestFocus();
                                event.consume();
                            }
                        }
                    }
                });

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId() + estimateId);

            // 日付フォーマットを画面用に再設定
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("EstimateRegist_DateFormat"), KikiApplication.Message.getLocale());
            mDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
            mCountFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
            mTotalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));

            // 情報の取得
            try {
                // オンライン時のみ実行
                if (!KikiApplication.isOfflineMode()) {
                    // Syncing to the database is done only when the application is online; offline
                    // mode goes straight to reading the info beans.
                    updatePCStoDB();
                }

                // 情報の取得
                getInfoBean();

                // 消費税リスト初期化
                this.initTaxComponent();

                // 明細テーブル初期化
                initDetailTableView();

                // マスタ情報取得
                getMasterBean();

                // 見積基本情報の設定
                setBaseInfo();

                // 見積情報の設定
                setEstimateInfo();

                // 保険情報の設定
                setInsuranceInfo();

                // 診療科の取得
                setMedicalSubjectList();

                // 明細の設定
                setEstimateDetailList();

                // ボタン活性化
                setButtonEnable();

                // ボタン表示
                setButtonVisible();

                // 集計
                setTotalCalc();

                // 交付者のコンボボックス設定
                setPublisherComboBox();

                // 飼主割引率の変更イベント
                mTreatmentInfoKeeperDiscount.textProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                        setDiscountReflectButtonEnable();
                    }
                });

                // 飼主割引再計算ボタン初期状態設定
                setDiscountReflectButtonEnable();

                // コンポーネントイベント設定
                setComponentEvent();

                // 保険適用・非適用の選択
                if (mDispKind != DispKind.DISP_KIND_NEW && mDispKind != DispKind.DISP_KIND_DUPLICATE) {
                    //保険対象の場合
                    if (isInsuranceEnable()) {
                        // Only update mode reaches this branch, and only when insurance is
                        // enabled. A coverage of 1 selects the apply button and marks the receipt
                        // fields as required; any other value selects the non-apply button.
                        if (mEstimateBean.getCoverage() == 1) {
                            // 保険適用ラジオボタンを選択状態にして、レセ番系のラベルを必須にする。
                            mInsuranceTreatmentApply.selectedProperty().set(true);
                            setTreatmentInfoRequired();
                        } else {
                            // 保険非適用ラジオボタンを選択状態にする
                            mInsuranceTreatmentDisapply.selectedProperty().set(true);
                        }
                    }
                } else {
                    // 新規・複写の場合
                    // 保険申請選択を表示する
                    showDialogInsuranceApplySelect();
                }

                // 項目リストテーブル初期化
                initMedicalServiceItemTableView();

                // 項目リストの登録
                setMedicalServiceItemTableView();
            } catch (Exception e) {
                // Any failure while loading or laying out the screen ends initialization here. The
                // list_item_max lookup and the END audit line are skipped, mListItemMax keeps its
                // field default of 200, and the finally block still writes the end-of-initialize
                // log.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                showErrorDialog("Error_FailDispScreen");
                return;
            }

            // 設定ファイルから上限値情報取得
            try {
                // A missing key or a non-numeric value falls back to 200. Any value that parses as
                // an integer is taken unchanged.
                String value = ConfigurationAccess.getConfig("list_item_max");
                if (value != null) {
                    mListItemMax = Integer.parseInt(value);
                } else {
                    mListItemMax = 200;
                }
            } catch (NumberFormatException ne) {
                mListItemMax = 200;
            }
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } finally {
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 遷移元画面に戻る
     *
     */
    private void showPrevView(){
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
        // Return target by previous screen ID: 108 and 117 each reopen their own view, and any
        // other ID, including an unknown one, goes to the main menu.
        switch (preDispId) {
        case 108 : {
            AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
            animalInfoReferView.showAnimalInfoRefer(true);
            break;
        }
        case 117 : {
            EstimateDetailListView estimateDetailListView = new EstimateDetailListView();
            estimateDetailListView.showEstimateDetailList();
            break;
        }
        default :
            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        }
    }

    /**
     * 画面入力値の深いバリデーション
     */
    private void validate() {

        // 保持のエラーを移さない
        setErrorMsg(new ArrayList<>());

        // 見積情報のバリデーション
        validateEstimateInfo(true);

        // 割引のバリデーション
        validateEstimateDiscount();

        // 保険の入院のバリデーション
        validateInsuranceInfo();

        // 明細のバリデーション
        validateEstimateDetailList(true);

        // 明細重複のバリデーション
        validateRvOverlapMedicalDetailList();
    }

    /**
     * 画面入力値の深いバリデーション
     */
    private ArrayList<String> validateWithoutCalcUnnecessary() {

        // 保持のエラーを移さない
        setErrorMsg(new ArrayList<>());

        // 見積情報のバリデーション
        validateEstimateInfo(false);

        // 割引のバリデーション
        validateEstimateDiscount();

        // 保険の入院のバリデーション
        validateInsuranceInfo();

        // 明細のバリデーション
        validateEstimateDetailList(false);

        // This is the lighter check: the date may be blank, and the duplicate-detail check is not
        // run. The error list is reset first, so only messages from this pass are returned.
        return getErrorMsg();
    }

    /**
     * 割引関係のチェック
     *
     * @return エラーメッセージ
     */
    private ArrayList<String> validateDiscount() {

        // 保持のエラーを移さない
        setErrorMsg(new ArrayList<>());

        // 割引部分バリデーション
        validateEstimateDiscount();

        // Only the two discount fields are checked. The list is reset first, so errors from an
        // earlier full validation are not returned.
        return getErrorMsg();
    }

    /**
     * 見積情報のバリデーション
     *
     * @param checkFlag フラグ
     */
    private void validateEstimateInfo(boolean checkFlag) {
        // With checkFlag true, date, title and message are all validated, so an empty date is
        // caught as required. With false, only the date is checked, and only when something was
        // entered; title and message are skipped.
        if (checkFlag) {
            // バリデートメソッドを呼び出す。
            validate(mEstimateDate);
            validate(mEstimateName);
            validate(mMessage);
        } else {
            if (mEstimateDate.getText().length() > 0) {
                // バリデートメソッドを呼び出す。
                validate(mEstimateDate);
            }
        }
    }

    /**
     * 割引関係のチェック関係をまとめて実行する。
     *
     */
    private void validateEstimateDiscount() {
        // 飼主割引率のバリデーションを行う
        checkTreatmentInfoKeeperDiscount();

        // その他割引のバリデーションを行う
        checkTreatmentInfoOtherDiscount();
    }

    /**
     * 飼主割引率のバリデーションを行う
     *
     */
    private void checkTreatmentInfoKeeperDiscount() {

        // An empty or null field means no owner discount and passes. A format failure and an
        // out-of-range value both report the same range error key.
        if (mTreatmentInfoKeeperDiscount.getText() != null && mTreatmentInfoKeeperDiscount.getText().length() > 0) {

            // 形式チェック
            if (getValidator().validate(mTreatmentInfoKeeperDiscount.getText(), "Keeper_Discount_Input_Format")) {

                // 数値取得
                float fPerNum = CommonUtil.parsePercentNumber(mTreatmentInfoKeeperDiscount.getText());
                // The accepted percentage range is 0 to 100 inclusive, so 0 and 100 pass and 100.5
                // fails.
                if (0.0F > fPerNum || 100.0F < fPerNum) {

                    // エラーを追加
                    addErrValidateMsg("MedicalDetailReceipt_KeeperDiscountRangeError");
                }
            } else {

                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_KeeperDiscountRangeError");
            }
        }
    }

    /**
     * その他割引のバリデーションを行う
     *
     */
    private void checkTreatmentInfoOtherDiscount() {
        // An empty field means no other discount and passes. Bad format and out-of-range values
        // share one error key.
        if (mTreatmentInfoOtherDiscount.getText() != null && mTreatmentInfoOtherDiscount.getText().length() > 0) {

            // 形式チェック
            if (getValidator().validate(mTreatmentInfoOtherDiscount.getText(), "Other_Discount_Input_Format")) {

                // 数値取得
                int iAmoNum = CommonUtil.parseAmountNumber(mTreatmentInfoOtherDiscount.getText());

                // Negative amounts are allowed. The bounds are inclusive, so -99999999 and
                // 99999999 pass and 100000000 fails.
                if (-99999999 > iAmoNum || 99999999 < iAmoNum) {

                    // エラーを追加
                    addErrValidateMsg("MedicalDetailReceipt_NotDiscountRangeError");
                }
            } else {

                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_NotDiscountRangeError");
            }
        }
    }

    /**
     * 保険入院のバリデーションを行う
     *
     */
    private void validateInsuranceInfo() {
        // 入院日数のバリデーション
        validateKindHospitalizationDays();

        // The kind checks apply only when insurance is set to apply. At least one of outpatient,
        // hospitalization or operation must be ticked, and outpatient may not be combined with
        // hospitalization. Operation may be combined with either.
        if (mInsuranceTreatmentApply.selectedProperty().getValue()) {
            // 種類通院、入院、手術のバリデーションを行う。
            if (!mInsuranceKindAmublant.selectedProperty().getValue()
                    && !mInsuranceKindOperation.selectedProperty().getValue()
                    && !mInsuranceKindHospitalization.selectedProperty().getValue()) {
                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotSelectedError");
            }
            // 通院、入院の複数選択を許可させない。
            if (mInsuranceKindAmublant.selectedProperty().getValue() && mInsuranceKindHospitalization.selectedProperty().getValue()) {
                // エラーを追加
                addErrValidateMsg("EstimateDetail_InsuranceDateMultiInputError");
            }
        }

    }

    /**
     * 入院日数のバリデーションを行う
     *
     */
    private void validateKindHospitalizationDays() {

        // The day count is checked whenever the hospitalization box is ticked, even when insurance
        // is set to non-apply. Empty input, bad format and out-of-range values each report their
        // own error key.
        if (mInsuranceKindHospitalization.selectedProperty().getValue()) {

            // 形式チェック
            if (mInsuranceKindHospitalizationDays.getText().length() > 0) {
                if (getValidator().validate(mInsuranceKindHospitalizationDays.getText(), "Hospitalization_Input_Format")) {

                    // 数値取得
                    int iDaysNum = Integer.parseInt(mInsuranceKindHospitalizationDays.getText());
                    // Valid stays are 1 to 365 days inclusive, so 0 and 366 are rejected.
                    if (1 > iDaysNum || 365 < iDaysNum) {
                        // エラーを追加
                        addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysRangeError");
                    }
                } else {
                    // エラーを追加
                    addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysFormatError");
                }
            } else {
                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotInputError");
            }
        }

    }

    /**
     * 見積詳細アイテムのリストをバリデーションを行う
     *
     * @param checkFlag チェックフラグ
     */
    private void validateEstimateDetailList(boolean checkFlag) {

        // 見積詳細アイテムのリストをバリデーションを行う
        ObservableList<EstimateDetailTableViewData> dataList = FXCollections.observableArrayList();

        // 明細テーブルのリスト取得
        dataList = mDetailTable.getItems();

        // Each row of the detail table is validated in display order. An empty table adds no
        // errors here.
        for (int i = 0; i < dataList.size(); i++) {

            // 明細のバリデーションを行う
            validateEstimateDetailItem(dataList.get(i), checkFlag);
        }

    }

}
