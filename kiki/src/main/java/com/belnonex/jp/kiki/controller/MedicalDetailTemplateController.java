package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateDetailTableViewData;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.MedicalTemplateDetailDragDroppedHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicalTemplateModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.SQLException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import org.json.simple.JSONObject;

/**
 * 診療明細テンプレート画面クラスです。
 *
 */
public class MedicalDetailTemplateController extends KikiBaseController {

    /*** 定数(画面表示エリアのサイズ) */
    private static final int MAXWIDTH = 2000;

    /*** 定数(テキストフィールドの文字数) */
    public static final int TEXT_FIELD_WIDTH = 10;

    /*** テンプレートNo */
    @FXML
    private Label mTemplateNo;

    /** テンプレート名 */
    @FXML
    @Validate(max = "30", labelKey = "MedicalDetailTemplate_Label_TemplateName")
    private TextField mTemplateName;

    /*** 病名選択A　第1 */
    @FXML
    private ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisFirst;

    /*** 病名選択A　第1　詳細 */
    @FXML
    private ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisFirstDetail;

    /*** 暫定（病名選択A　第1） */
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeFirst;

    /*** 病名選択B　第2 */
    @FXML
    private ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisSecond;

    /*** 病名選択B　第2　詳細 */
    @FXML
    private ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisSecondDetail;

    /*** 暫定（病名選択B　第2） */
    @FXML
    protected EnterKeyEnableCheckBox mTreatmentInfoTentativeSecond;

    /*** 診療科目 */
    @FXML
    private ComboBox<String> mEntryComboBox;

    /*** 診療科目リスト */
    private ArrayList<String[]> mEntryList = new ArrayList<String[]>();

    /*** 検索ボタン */
    @FXML
    private EnterKeyEnableButton mEntrySearch;

    /*** 診療行為選択一覧 */
    @FXML
    protected TableView<MedicalServiceItemListTableViewData> mEntryTable;

    /** TableView表示用リスト */
    private ObservableList<MedicalTemplateDetailTableViewData> mMedicalDetailTableViewData
            = FXCollections.observableArrayList();

    /**
     * Three columns of the service item list; createMedicalServiceItemColumn gives each of them
     * the whole MedicalServiceItemBean and picks the field it shows by the name passed in (itemNo,
     * item or price).
     */
    @FXML
    private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryTableNoLabel;
    /**
     * Shows getLabelCustomerDisplay of the item, the same text that addMedicalItem copies into a
     * new detail row as its item.
     */
    @FXML
    private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryItemLabel;
    /**
     * Shows getMedicalAmount through CommonUtil.setPriceNumberFormat, right-aligned; by then
     * setMedicalServiceItemlList has already made the amount tax-included or truncated it to a
     * whole number.
     */
    @FXML
    private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryPriceLabel;

    /**
     * Upper bound on detail rows: addMedicalItem stops adding once the table holds 200 rows, and
     * setButtonEnable disables the add button at that size. Being static, the value is shared by
     * every instance of this controller.
     */
    private static int mListItemMax = 200;

    /*** 診療情報選択一覧 */
    @FXML
    protected TableView<MedicalTemplateDetailTableViewData> mDetailTable;

    /**
     * No column, the only detail column not made unsortable; it shows the item number as a label
     * with drag handlers and sorts with the comparator set in createMedicalDetailNoColumn.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> mDetailTableNoLabel;
    /**
     * Item column: an editable text field whose edits go into the row's templateDetailItemText
     * property, which setBeanForInputDataMedicalDetail later copies into the row bean.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> mDetailTableItemLabel;
    /**
     * Medical class column: a read-only label of the class name carrying the same drag handlers as
     * the No column.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> mDetailTableSectionLabel;
    /**
     * Insurance target column: a check box whose state is stored as 1 or 0 in the row's
     * insuranceTargetCheck property.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
    /**
     * Taxable column: a check box whose state is stored as 1 or 0 in the row's taxableCheck
     * property.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;
    /**
     * Unit price column: a text field shown without commas, whose raw text is kept in the row's
     * priceText property until recalculation parses it.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;
    /**
     * Count column: a text field whose raw text is kept in the row's countText property and parsed
     * to two decimals on recalculation.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> mDetailTableCountLabel;
    /**
     * Total column: a label of the bean's total, which only reflects current inputs after
     * recalculateExec has run.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> mDetailTableTotalLabel;
    /**
     * Discount column: a text field followed by a percent label, stored as raw text in the row's
     * discountText property.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;
    /**
     * Discount-applied total column: a label of the bean's reflectTotalDiscount, refreshed by
     * recalculation.
     */
    @FXML
    private TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> mDetailTableDiscountTotalLabel;

    /*** 選択した診療内容を追加ボタン */
    @FXML
    private EnterKeyEnableButton mEntryAdd;

    /*** 選択した診療内容を削除ボタン */
    @FXML
    private EnterKeyEnableButton mLineDelete;

    /*** 再計算ボタン */
    @FXML
    private EnterKeyEnableButton mPayRecalc;

    /*** 削除ボタン領域 */
    @FXML
    private javafx.scene.layout.AnchorPane mAnchorDeleteButton;

    /*** 削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /*** キャンセルボタン */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /*** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 会計小計 */
    @FXML
    private Label mSubTotal;

    /** 表示コード */
    private int mDispId = 0;

    /*** 診療明細一覧の選択数 */
    private int mMedicalDetailSelectCnt = 0;

    /*** 診療行為選択一覧の選択数 */
    private int mMedicalDetailEntrySelectCnt = 0;

    /** 税込み計算 画面表示用 0：しない 1：する */
    private static int mTaxIncluded = 0;

    /** インボイス対応フラグ 0：しない 1：する */
    private static int mInvoiceFlag = 0;

    /** 税マスタ部品情報 */
    private TaxMasterBean mTaxBean;

    /*** RV1対象の診療行為情報 */
    protected MedicalServiceItemBean mMedicalServiceItemBean1;

    /*** RV2対象の診療行為情報 */
    protected MedicalServiceItemBean mMedicalServiceItemBean2;

    /** 対象医療テンプレート情報 */
    private static MedicalTemplateBean mMedicalTemplateBean;

    /**
     * One service item model serves the RV item lookup in getRvCashPayment as well as both the
     * subject and the keyword searches.
     */
    private MedicalServiceItemModel mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());

    /** 対象医療テンプレート詳細情報リスト */
    private ArrayList<MedicalTemplateDetailBean> mMedicalDetailList;

    /** 対象医療テンプレート詳細情報削除リスト */
    private ArrayList<MedicalTemplateDetailBean> mMedicalDetailDeleteList = new ArrayList<MedicalTemplateDetailBean>();

    /**
     * アラートメッセージです
     */
    private StringBuilder mAlertMseeage = new StringBuilder();

    /** 医療テンプレートモデル */
    private MedicalTemplateModel mMedicalTemplateModel = new MedicalTemplateModel(KikiApplication.getAuthInfo());

    /** 排他制御用E_TAG */
    private String mEtag;

    /** 削除処理のエラーメッセージ */
    private String mErrorMsg = "";


    /**
     * initialize：初期化です。
     * @param location
     * @param resources
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Every loading step runs inside one try, so any failure while loading ends in the
        // Error_FailDispScreen dialog, whose close action returns to the template list view.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);
            // The current display id picks the mode: 326 starts an empty template, any other id
            // loads the template whose id is stored in the shift display bean; initView tests 327
            // on its own.
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // The table's item list is a field reused across loads, so it is emptied and both
            // selection counters reset before any rows are built.
            mMedicalDetailTableViewData.clear();
            mMedicalDetailSelectCnt = 0;
            mMedicalDetailEntrySelectCnt = 0;
            initView();

            // アカウント設定取得
            getAccountSetting();
            // The RV1 and RV2 items must be loaded before any row is added or validated, because
            // the invoice overlap checks compare row item ids with their ids.
            getRvCashPayment();

            // With id 326 nothing is fetched: a new MedicalTemplateBean and an empty detail list
            // are used, so setMedicalInfo fills the header from the new bean's values and the
            // table starts empty.
            if (mDispId == 326) {
                mMedicalTemplateBean = new MedicalTemplateBean();
                mMedicalDetailList = new ArrayList<>();
            } else {
                // 選択されたテンプレートを表示するための処理
                String templateId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTemplateId();

                // PCSから最新データを取得
                JSONObject json = mMedicalTemplateModel.getPcsData(templateId);
                // The __metadata value is kept as the E_TAG that updateTemplate and deleteTemplate
                // send back to PCS; a 412 answer to those calls is reported as an update made on
                // another terminal.
                mEtag = (String) json.get("__metadata"); // 排他制御用

                // 一覧表示用DBを更新
                medicalTemplateExecUpdate(json);

                // The bean is read from the local DB only after medicalTemplateExecUpdate has
                // committed the PCS data, so the screen shows the latest copy. A null result means
                // the template is gone; the error dialog leads back to the list and the return
                // skips the rest of the setup.
                mMedicalTemplateBean = mMedicalTemplateModel.getDBData(templateId);
                if (mMedicalTemplateBean == null) {
                    // DB取得で、テンプレートが存在しない場合
                    showErrorDialog("Error_FailGetMedicalTemplateDeleted");
                    return;
                }

                // 対象の医療テンプレート詳細情報のDB取得処理
                ArrayList<MedicalTemplateDetailBean> medicalDetailList = mMedicalTemplateModel.getTemplateDetailList(templateId);
                // A stored template must have at least one detail row; an empty list throws, and
                // the catch below turns that into the generic display error.
                if (medicalDetailList.size() == 0) {
                    // テンプレート詳細情報が取得できなかった場合
                    throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTemplateDetailInfo"));
                }
                // Rows flagged as deleted go straight into the delete list so that updateTemplate
                // sends them again with the delete flag set, while only rows with flag 0 are shown
                // and edited.
                mMedicalDetailList = new ArrayList<>();
                mMedicalDetailDeleteList = new ArrayList<>();
                for (MedicalTemplateDetailBean bean : medicalDetailList) {
                    if (bean.getDeleteFlag() == 0) {
                        mMedicalDetailList.add(bean);
                    } else {
                        mMedicalDetailDeleteList.add(bean);
                    }
                }
            }

            // Order matters from here: the header is filled first, the detail table's columns are
            // set up before its rows are loaded and recalculated, and the subject list must fill
            // mEntryList before setMedicalServiceItemTableView reads its first entry.
            setMedicalInfo();

            initDetailTableView();

            // Builds the table rows from mMedicalDetailList and runs recalculateExec, which also
            // writes the subtotal label.
            setMedicalDetailList();

            setMedicalSubjectList();

            // Column factories for the service item list are installed before the list is filled
            // with the first subject's items.
            initMedicalServiceItemTableView();

            // 初期は選択項目の最初の診療科目が選択されるようにした
            setMedicalServiceItemTableView();


            // Sets the save, delete-line and add buttons from the row count and both selection
            // counters, which were reset above.
            setButtonEnable();

            // フォーカスの制御（フォーカスを設定）
            setFocusComponent();

            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        } catch (Exception e) {
            // Any exception, including the KikiException thrown for missing tax data or missing
            // detail rows, is logged and shown through showErrorDialog, which leads back to the
            // template list.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * Writes a PCS JSON response into the local DB as one transaction: it commits on success, and
     * on failure rolls back and rethrows the original exception, so a failed rollback is only
     * logged and never hides the first error.
     */
    private void medicalTemplateExecUpdate(JSONObject json) throws Exception {
        try {
            mMedicalTemplateModel.updateToDBFromJSON(json);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // DBの操作に失敗しました。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }
    }

    /**
     * 画面の表示を設定します。
     */
    private void initView() {
        // Only display id 327 changes the title to the update title and shows the delete button
        // area; every other id keeps the delete button hidden.
        if (mDispId == 327) {
            // 編集の場合 診療明細テンプレート編集
            mTitle.setText(KikiApplication.Message.getMessage("MedicalDetailTemplate_Label_Title_Update"));
            mAnchorDeleteButton.setVisible(true);
        } else {
            mAnchorDeleteButton.setVisible(false);
        }
    }

    /**
     * アカウント設定を取得します。
     * @throws Exception 例外発生時
     */
    private void getAccountSetting() throws Exception {
        // アカウント設定マスタより設定値取得
        AccountSettingModel accountSettingModel = new AccountSettingModel();
        // The account setting values go into static fields, so they are shared by all instances of
        // this controller and are reread on each initialize.
        AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
        // mTaxIncluded equal to 1 makes setMedicalServiceItemlList show taxable items with tax
        // included; any other value truncates prices to whole numbers.
        mTaxIncluded = accountSettingBean.getAccountSettingTax();
        // インボイス対応フラグ
        mInvoiceFlag = accountSettingBean.getInvoiceFlag();

        TaxMasterModel taxMasterModel = new TaxMasterModel();
        // 消費税マスターより設定値取得
        mTaxBean = taxMasterModel.getTax(new Date());
        // The tax bean is looked up for the current date; when none exists initialize aborts
        // through this exception.
        if (mTaxBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
        }
    }

    /**
     * RV1/RV2の診療行為情報を取得します。
     * @throws Exception 例外発生時
     */
    private void getRvCashPayment() throws Exception {
        // Two cash payment entries, with item ids 12990001 and 12990002, each name a medical
        // service item number; the service items they point to become the RV1 and RV2 beans used
        // by the overlap checks.
        CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
        CashPaymentBean cashPaymentBean1 = cashPaymentModel.getCashPaymentByItemId(12990001);
        CashPaymentBean cashPaymentBean2 = cashPaymentModel.getCashPaymentByItemId(12990002);

        // Each item number is resolved to its full service item so that its item id can later be
        // compared with a row's medical item id.
        mMedicalServiceItemBean1 = mMedicalServiceItemModel.getByMedicalNumber(cashPaymentBean1.getMedicalServiceItemNo());
        mMedicalServiceItemBean2 = mMedicalServiceItemModel.getByMedicalNumber(cashPaymentBean2.getMedicalServiceItemNo());
    }

    /**
     * 病名選択　第1　コンボボックスの選択イベント
     * @param event アクションイベント
     */
    public void onClickDiagnosisClass1ComboBox(ActionEvent event) {
        // A negative index means nothing is selected, so the detail combo is left as it is.
        try {
            int selectedIndex = mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            // 病名名（コンボボックス）
            MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass", mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId());
            // 未選択の場合は入力禁止とします。
            if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
                // When the chosen class is the not-selected entry, the detail combo is disabled
                // and the tentative box cleared, so no diagnosis name or tentative flag goes with
                // an empty class.
                mTreatmentInfoDiagnosisFirstDetail.setDisable(true);
                mTreatmentInfoTentativeFirst.setSelected(false);
            } else {
                mTreatmentInfoDiagnosisFirstDetail.setDisable(false);
            }
        } catch (Exception e) {
            // A failure to load the name list only shows an alert on the main stage; the rest of
            // the screen stays as it was.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    /**
     * 病名選択　第2　コンボボックスの選択イベント
     * @param event アクションイベント
     */
    public void onClickDiagnosisClass2ComboBox(ActionEvent event) {
        // Same flow as the first diagnosis handler, applied to the second class, its detail combo
        // and its tentative check box.
        try {
            int selectedIndex = mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            // 病名名（コンボボックス）
            MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium",
                    "diagnosisClass", mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId());
            // 未選択の場合は入力禁止とします。
            if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
                mTreatmentInfoDiagnosisSecondDetail.setDisable(true);
                mTreatmentInfoTentativeSecond.setSelected(false);
            } else {
                mTreatmentInfoDiagnosisSecondDetail.setDisable(false);
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    /**
     * 医療情報選択　病名選択情報を初期表示します。
     * @throws Exception 例外発生時
     */
    private void setMedicalInfo() throws Exception {

        // Header values come from mMedicalTemplateBean, which initialize either creates fresh or
        // reads from the local DB.
        mTemplateNo.setText(mMedicalTemplateBean.getTemplateId());

        mTemplateName.setText(mMedicalTemplateBean.getTemplateName());

        // 病名選択　第1
        MasterModel.initComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass");
        // Each combo is first filled from the master and then set to the stored id, using the
        // template's target contract number; the detail combo is filled only with names belonging
        // to the stored class.
        MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass",
                mMedicalTemplateBean.getDiagnosisClassId1(), mMedicalTemplateBean.getTargetContractNo());

        // 病名選択　第1　詳細
        MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium",
                "diagnosisClass", mMedicalTemplateBean.getDiagnosisClassId1());
        MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium",
                        mMedicalTemplateBean.getDiagnosisNameId1(), mMedicalTemplateBean.getTargetContractNo());

        // 暫定　第一
        if (mMedicalTemplateBean.getInterim1() == 1) {
            // Only the stored value 1 checks the tentative box; any other value leaves it
            // unchecked.
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
        }

        // 病名選択　第1　未選択の場合は入力禁止とします。
        if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
            // Repeats the not-selected rule of the change handler for the initial values,
            // disabling the detail combo and clearing the tentative box even when the stored flag
            // was 1.
            mTreatmentInfoDiagnosisFirstDetail.setDisable(true);
            mTreatmentInfoTentativeFirst.setSelected(false);
        }

        // 病名選択　第2
        MasterModel.initComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass");
        MasterModel.setComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass",
                mMedicalTemplateBean.getDiagnosisClassId2(), mMedicalTemplateBean.getTargetContractNo());

        // 病名選択　第2　詳細
        MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium",
                "diagnosisClass", mMedicalTemplateBean.getDiagnosisClassId2());
        MasterModel.setComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium",
                mMedicalTemplateBean.getDiagnosisNameId2(), mMedicalTemplateBean.getTargetContractNo());

        // 暫定　第2
        if (mMedicalTemplateBean.getInterim2() == 1) {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
        }

        // 病名選択　第2　未選択の場合は入力禁止とします。
        if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
            // Same not-selected rule for the second diagnosis: detail combo disabled, tentative
            // box cleared.
            mTreatmentInfoDiagnosisSecondDetail.setDisable(true);
            mTreatmentInfoTentativeSecond.setSelected(false);
        }
    }

    /**
     * 選択した診療内容を追加ボタンの選択イベントです。
     * @param event アクションイベント
     */
    public void onClickAddButton(ActionEvent event) {
        // The rows already in the table are validated first, so rows with bad price, count or
        // discount values must be corrected before new ones are added and recalculated.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntryAdd));

        // 入力チェック
        if (!validateMedical()) {
            return;
        }

        // 診療情報選択　診療内容を表にセット
        addMedicalItem(false);
        // addMedicalItem resets the shared error list at its start and leaves any overlap errors
        // in it; when there are some, nothing was added and they are shown as bullet lines joined
        // by newlines.
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
            return;
        }

        // Recalculation rebuilds the rows from the beans; when validation or calculation fails it
        // has already shown its own alert.
        if (!validateAndRecalculate()) {
            return;
        }
        // The rows were just rebuilt from the beans, so the delete-line button is switched off
        // until rows are picked again.
        mLineDelete.setDisable(true);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntryAdd));
    }

    /**
     * 選択した診療内容を削除ボタンの選択イベントです。
     * @param event アクションイベント
     */
    public void onClickDeleteLineButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLineDelete));

        // 入力チェック
        if (!validateMedical()) {
            return;
        }

        // Selected rows pass through a HashSet to drop duplicates before counting; the set's order
        // is not table order, and each row is then removed from the list by object.
        List<MedicalTemplateDetailTableViewData> selectedItems = new ArrayList<>();
        Set<MedicalTemplateDetailTableViewData> medicalDetailHash = new HashSet<>();
        medicalDetailHash.addAll(mDetailTable.getSelectionModel().getSelectedItems());
        selectedItems.addAll(medicalDetailHash);
        mMedicalDetailSelectCnt = selectedItems.size();

        // 末尾から順に削除する
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            MedicalTemplateDetailTableViewData selectData = selectedItems.get(i);
            MedicalTemplateDetailBean medicalDetail = selectData.templateDetailListProperty().get();
            // Only rows that have an id go into the delete list so that the save sends them
            // flagged as deleted; a row added on this screen has an empty id and is simply
            // dropped.
            String id = medicalDetail.getId();
            if (id.length() > 0) {
                mMedicalDetailDeleteList.add(medicalDetail);
            }
            mMedicalDetailTableViewData.remove(selectData);
            // 対象医療詳細情報リスト
            mMedicalDetailList = new ArrayList<MedicalTemplateDetailBean>();
            for (MedicalTemplateDetailTableViewData targetData : mMedicalDetailTableViewData) {
                mMedicalDetailList.add(targetData.templateDetailListProperty().get());
            }
            mMedicalDetailSelectCnt--;
        }
        // Button states are refreshed from the smaller table and its selection before
        // recalculating.
        setButtonEnable();
        // 削除された時点で再計算が必要な状態にする
        setPayRecalButtonColor();

        // 再計算
        if (!validateAndRecalculate()) {
            return;
        }
        mLineDelete.setDisable(true);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLineDelete));
    }

    /**
     * 選択された診療詳細を表に表示
     * @param lastFlag 最後の選択診療項目だけ追加するか否か
     */
    private void addMedicalItem(boolean lastFlag) {

        // 選択項目の重複を除き、項目番号順に並べて追加する
        setErrorMsg(new ArrayList<String>());
        // The service item selection is read live; an empty selection returns with the error list
        // already cleared, so callers see no errors and the table does not change.
        List<MedicalServiceItemListTableViewData> selectedItems = mEntryTable.getSelectionModel().getSelectedItems();
        // 取得した医療情報の配列用
        List<MedicalServiceItemBean> items = new ArrayList<>();
        if (selectedItems.size() == 0) {
            return;
        }
        // A row click passes true and adds only the last selected item, the one just clicked in a
        // multi-selection; the add button passes false and adds every selected item.
        if (lastFlag) {
            // クリックの場合は最後の選択医療項目だけ追加する
            items.add(selectedItems.get(selectedItems.size() - 1).medicalServiceItemBeanProperty().get());
        } else {
            // 一覧での重複の削除
            Set<MedicalServiceItemListTableViewData> medicalServiceItemHash = new HashSet<>();
            // The add-button path drops duplicate selections and orders items by medical number as
            // strings, so numbers 95 and 120 are added as 120 then 95; two items sharing a medical
            // number keep only one map entry.
            medicalServiceItemHash.addAll(selectedItems);
            List<MedicalServiceItemListTableViewData> medicalServicetemArray = new ArrayList<>();
            medicalServicetemArray.addAll(medicalServiceItemHash);

            Map<String, MedicalServiceItemBean> medicalServiceItemMap = new HashMap<>();
            for (MedicalServiceItemListTableViewData data : medicalServiceItemHash) {
                MedicalServiceItemBean medicalServiceItem = data.medicalServiceItemBeanProperty().get();
                medicalServiceItemMap.put(medicalServiceItem.getMedicalNumber(), medicalServiceItem);
            }

            // キーのソート
            Object[] key = medicalServiceItemMap.keySet().toArray();
            Arrays.sort(key);

            // キーのソートの後に、キーの順にMapから取り出して配列に格納
            for (int i = 0; i < key.length; i++) {
                items.add(medicalServiceItemMap.get(key[i]));
            }
        }
        // 選択された項目数を、追加ボタンの活性判定用のカウントに入れる
        mMedicalDetailEntrySelectCnt = items.size();

        // インボイス対応ありの場合、RV1/2が二つ以上となるとき、エラーとする
        if (mInvoiceFlag == 1) {
            // 使いやすいように配列に移す
            ArrayList<String> medicalItemIdList = new ArrayList<>();
            // Item ids are turned into strings so they can be compared with the RV beans' ids in
            // the same string form used for a row's medical item id.
            items.forEach(bean -> medicalItemIdList.add(String.valueOf(bean.getItemId())));

            // RV1の二重選択判断
            if (isRv1OverlapError(medicalItemIdList)) {
                // Both the RV1 and RV2 checks run before returning, so a selection that overlaps
                // both reports both messages and adds nothing.
                addErrValidateMsg("Error_FailRv1MedicalItemAddingOverlapError");
            }
            // RV2の二重選択判断
            if (isRv2OverlapError(medicalItemIdList)) {
                addErrValidateMsg("Error_FailRv2MedicalItemAddingOverlapError");
            }
            // アラートの表示
            if (getErrorMsg().size() > 0) {
                return;
            }
        }

        // 表示順を振り直し、次に追加する表示順を取得する
        int displayOrder = getMaxDisplayOrder();
        // getMaxDisplayOrder renumbers the existing rows 0 to n-1 and returns n, the first order
        // for new rows: with three rows it returns 3 and new items get 3, 4 and so on. Scrolling
        // happens only when the table already had rows.
        boolean isScrollTo = displayOrder != 0;

        for (MedicalServiceItemBean medicalServiceItem : items) {

            // Adding stops without a message once the table reaches mListItemMax: with 199 rows
            // and three selected items only the first is added.
            if (mMedicalDetailTableViewData.size() >= mListItemMax) {
                break;
            }
            // 対象医療詳細情報
            MedicalTemplateDetailBean medicalDetail = new MedicalTemplateDetailBean();
            // 項目ID
            medicalDetail.setMedicalItemId(String.valueOf(medicalServiceItem.getItemId()));
            // 項目番号
            medicalDetail.setItemNo(medicalServiceItem.getMedicalNumber());
            // 項目
            medicalDetail.setItem(medicalServiceItem.getLabelCustomerDisplay());
            // 割引対象
            medicalDetail.setDiscountTarget(medicalServiceItem.getDiscount());
            // 診療区分
            medicalDetail.setMedicalClassId(medicalServiceItem.getMedicalServiceDivision());
            // 予防区分
            medicalDetail.setPreventionId(medicalServiceItem.getPreventionDivision());
            // 診療区分
            try {
                // Class and prevention labels come from the master using the item's contract
                // number; a lookup failure shows an error dialog that returns to the list, and
                // rows added earlier in this loop stay in the table.
                MasterItemBean masterMedicalClass = MasterModel.getLabel("medicalServiceDivision",
                        medicalServiceItem.getTargetContractNo(), medicalServiceItem.getMedicalServiceDivision());
                medicalDetail.setMedicalClass(masterMedicalClass.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
                showErrorDialog("Error_FailGetMedicalClassListMaster");
                return;
            }
            // 予防区分
            try {
                MasterItemBean masterPreventionClass = MasterModel.getLabel("preventionDivision",
                        medicalServiceItem.getTargetContractNo(), medicalServiceItem.getPreventionDivision());
                medicalDetail.setPrevention(masterPreventionClass.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
                showErrorDialog("Error_FailGetPreventionClassListMaster");
                return;
            }
            // 保険対象
            medicalDetail.setTarget(medicalServiceItem.getAnicomInsured());
            // 課税対象
            medicalDetail.setTaxable(medicalServiceItem.getTaxable());
            // 単価
            medicalDetail.setPrice(medicalServiceItem.getMedicalAmount());
            // 個数
            medicalDetail.setCount(new BigDecimal(1));
            // 小計
            medicalDetail.setTotal(medicalServiceItem.getMedicalAmount());
            // 割引適用小計
            medicalDetail.setReflectTotalDiscount(medicalServiceItem.getMedicalAmount());
            // 表示順番号
            medicalDetail.setDisplayOrder(displayOrder++);

            // TableView表示用リスト作成
            MedicalTemplateDetailTableViewData medicalDetailTableViewData = new MedicalTemplateDetailTableViewData(medicalDetail);
            // 画面表示用リストの追加
            mMedicalDetailTableViewData.add(medicalDetailTableViewData);

        }

        // ソート指定を解除し、表示順で表示する
        mDetailTable.getSortOrder().clear();
        // The new rows start with count 1 and both totals equal to the unit price, so after
        // clearing the sort order, so rows show in insertion order, the buttons are refreshed and
        // the recalc button is marked.
        setButtonEnable();
        setPayRecalButtonColor();
        // Scrolls to the end of the table so that the rows just added are in view.
        if (isScrollTo) {
            // 選択項目を追加した際は一番下まで移動する
            mDetailTable.scrollTo(mDetailTable.getItems().size());
        }

    }

    /**
     * 再計算ボタンの色を変更させます。
     *
     */
    private void setPayRecalButtonColor() {

        // CSSのスタイルクラスにより再計算が必要な色に変更させる。
        mPayRecalc.getStyleClass().add("recalc");

    }

    /**
     * 表示順番号を振り直し、次の表示順番号を取得する。
     *
     * @return int 次の表示順番号
     */
    private int getMaxDisplayOrder() {

        // Rewrites each row bean's displayOrder from its table position, closing gaps: rows
        // ordered 0, 2, 5 become 0, 1, 2 and 3 is returned.
        int orderByIndex = 0;
        for (MedicalTemplateDetailTableViewData data : mMedicalDetailTableViewData) {
            MedicalTemplateDetailBean mdb = data.templateDetailListProperty().get();
            mdb.setDisplayOrder(orderByIndex++);
        }
        return orderByIndex;
    }

    /**
     * 診療内容一覧に表示します。
     */
    private void setMedicalDetailList() throws Exception {

        mDetailTable.getItems().clear();

        // Rows are appended to mMedicalDetailTableViewData, which initialize emptied, and that
        // list then becomes the table's item list, so later adds and removals on it appear
        // directly in the table.
        for (MedicalTemplateDetailBean data : mMedicalDetailList) {
            // TableView表示用リスト作成
            MedicalTemplateDetailTableViewData rl = new MedicalTemplateDetailTableViewData(data);
            // 画面表示用リストの追加
            mMedicalDetailTableViewData.add(rl);
        }

        mDetailTable.setItems(mMedicalDetailTableViewData);

        // The first recalculation fills totals and the subtotal label; a digit-size failure only
        // shows an alert and leaves the loaded rows in place.
        if (!recalculateExec()) {
            return;
        }
    }

    /**
     * 診療科目一覧を表示します。
     */
    private void setMedicalSubjectList() {

        mEntryComboBox.getItems().clear();

        ArrayList<String> subjectList = new ArrayList<>();
        try {
            // A failure reading the category master is not shown here; it is appended to
            // mAlertMseeage and leaves the subject combo empty.
            ArrayList<MasterItemBean> masterList = MasterModel.getItemList("medicalServiceCategory");
            for (MasterItemBean masterItem : masterList) {
                subjectList.add(masterItem.getLabel());
            }
        } catch (Exception e) {
            mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemListMaster"));
            mAlertMseeage.append('\n');
        }
        // Each mEntryList entry holds the same label twice: index 0 is compared as the subject
        // keyword in searchMedicalItem and index 1 is what the combo displays.
        for (int i = 0; i < subjectList.size(); i++) {
            mEntryList.add(i, new String[]{subjectList.get(i), subjectList.get(i)});
        }

        for (int i = 0; i < mEntryList.size(); i++) {
            mEntryComboBox.getItems().add(i, mEntryList.get(i)[1]);
        }

        // Any value change runs a search, except when both the old and the new value are null or
        // empty.
        mEntryComboBox.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if ((oldValue == null || oldValue.isEmpty()) && (newValue == null || newValue.isEmpty())) {
                    return;
                }
                searchMedicalItem();
            }
        });
    }

    /**
     * 診療項目の検索を行います。
     */
    private void searchMedicalItem() {

        String keyword = "";
        String subjectKeyword = "";

        int keywordIndex = 0;
        // When the combo value equals the label of the selected entry the search is by subject;
        // any other value is searched as a free keyword.
        keyword = mEntryComboBox.getValue();
        keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex();
        if (keywordIndex != -1) {
            // 選択項目からのキーワード設定
            subjectKeyword = mEntryList.get(keywordIndex)[0];
        }

        // With no value the first subject is used as both keyword and subject, so a subject search
        // of the first category runs.
        if (keyword == null) {
            // 未選択時は一覧先頭を設定する
            keyword = mEntryList.get(0)[1];
            subjectKeyword = keyword;
        }

        // 再検索時に初期化
        mEntryTable.getItems().clear();

        // An empty keyword skips the search and shows the
        // EstimateRegist_Label_MedicalItemTooManyList placeholder over the cleared list.
        if (keyword != null && keyword.length() > 0) {
            try {
                ArrayList<MedicalServiceItemBean> list = new ArrayList<>();
                if (keyword.equals(subjectKeyword)) {
                    // 選択項目での検索
                    list = mMedicalServiceItemModel.searchBySubject(keyword);

                } else {
                    // キーワード検索
                    list = mMedicalServiceItemModel.searchByKeyword(keyword);
                }

                // An empty result leaves the list cleared and shows the no-items placeholder.
                if (list.size() > 0) {
                    setMedicalServiceItemlList(list);
                } else {
                    // 該当なしの表示
                    mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
                }
            } catch (Exception e) {
                // Search errors are appended to mAlertMseeage and not shown by this method.
                mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
                mAlertMseeage.append('\n');
            }
        } else {
            // 検索エラーに表示するテキストを設定
            mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemTooManyList")));
        }
        // Row height of the service item list is fixed at 24 after every search.
        setTableViewFixedCellSizeExpectJava8(mEntryTable, 24);
    }

    /**
     * 診療項目一覧に表示します。
     *
     * @param medicalServiceItemSearchList ArrayList<MedicalServiceItemBean>
     * 診療項目検索リスト
     * @throws Exception 例外発生時
     */
    private void setMedicalServiceItemlList(ArrayList<MedicalServiceItemBean> medicalServiceItemSearchList) throws Exception {

        ObservableList<MedicalServiceItemListTableViewData> medicalServiceItemSearchResultList = FXCollections.observableArrayList();

        // The tax rate is fetched lazily, at most once per call, and only if some item is taxable
        // while tax-included display is on.
        BigDecimal taxRate = null;

        for (MedicalServiceItemBean data : medicalServiceItemSearchList) {
            // 課税で、且つ、税込み計算する場合
            if (mTaxIncluded == 1 && data.getTaxable() == 1) {
                if (taxRate == null) {
                    Date targetDate = new Date(); 	// 対象日
                    CommonCalculation commonCal = new CommonCalculation();
                    taxRate = commonCal.getTaxRate(targetDate);		// 税率を取得
                }
                // The bean's amount is replaced by the tax-included price, so the list and any
                // detail row added from this bean carry that price.
                data.setMedicalAmount(CommonCalculation.calculationIncludingTax(data.getMedicalAmount(), taxRate));
                // それ以外の場合は小数点以下を切り捨て整数値としておく
            } else {
                // Other items are truncated toward zero to whole numbers: 1234.9 becomes 1234 and
                // -10.5 becomes -10.
                data.setMedicalAmount(data.getMedicalAmount().setScale(0, RoundingMode.DOWN));
            }

            // TableView表示用リスト作成
            MedicalServiceItemListTableViewData tableViewData = new MedicalServiceItemListTableViewData(data);
            // 画面表示用リストの追加
            medicalServiceItemSearchResultList.add(tableViewData);
        }
        // The table gets a new list on each call, replacing the one the caller cleared.
        mEntryTable.setItems(medicalServiceItemSearchResultList);
    }

    /**
     * 診療内容選択一覧を表示します
     * 最初の診療科目の項目を初期表示します。
     */
    private void setMedicalServiceItemTableView() {

        // Shows the first subject's items at startup; with an empty mEntryList the list is only
        // cleared.
        mEntryTable.getItems().clear();

        String subjectKeyword = "";
        if (mEntryList.size() > 0) {
            try {
                ArrayList<MedicalServiceItemBean> list = new ArrayList<>();
                // 選択項目の登録順が一覧の初期表示となります。
                subjectKeyword = mEntryList.get(0)[1];
                list = mMedicalServiceItemModel.searchBySubject(subjectKeyword);

                if (list.size() > 0) {
                    setMedicalServiceItemlList(list);
                } else {
                    // 該当なしの表示
                    mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
                }
            } catch (Exception e) {
                // Errors are appended to mAlertMseeage rather than shown.
                mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
                mAlertMseeage.append('\n');
            }
        }
    }

    /**
     * 診療項目一覧の初期表示します。
     */
    private void initMedicalServiceItemTableView() {
        // 複数選択を可能にします。
        mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // The three columns share one cell factory and are told apart by the name string.
        createMedicalServiceItemColumn("itemNo", mEntryTableNoLabel);
        createMedicalServiceItemColumn("item", mEntryItemLabel);
        createMedicalServiceItemColumn("price", mEntryPriceLabel);
    }

    /**
     * 診療項目各列の詳細情報をセット
     *
     * @param compName コンポーネント名
     * @param comp TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean>
     * 診療項目列
     */
    @SuppressWarnings("unused")
    private void createMedicalServiceItemColumn(String compName,
            TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> comp) {

        // Sorting is off so the list keeps the order in which the search returned items.
        comp.setSortable(false);
        // Every column takes the whole MedicalServiceItemBean from the row's
        // medicalServiceItemBean property; the cell decides which field to show.
        comp.setCellValueFactory(new PropertyValueFactory<>("medicalServiceItemBean"));
        comp.setCellFactory(new Callback<TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean>,
                TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>>() {
            @Override
            public TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> call(
                    TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> param) {
                TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> cell = new TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>() {
                    @Override
                    public void updateItem(MedicalServiceItemBean item, boolean empty) {
                        // A null item means an empty or reused cell, whose graphic is cleared so
                        // no stale label stays visible.
                        if (item != null) {
                            javafx.scene.control.Label label = new Label();
                            // A name matching no case leaves an empty label in the cell.
                            switch (compName) {
                                case "itemNo":
                                    label = new Label(item.getMedicalNumber());
                                    break;
                                case "item":
                                    label = new Label(item.getLabelCustomerDisplay());
                                    break;
                                case "price":
                                    label = new Label(CommonUtil.setPriceNumberFormat(item.getMedicalAmount()));
                                    // Only price cells become right-aligned; every cell is created
                                    // left-aligned, and this call overrides that once an item is
                                    // shown.
                                    setAlignment(Pos.CENTER_RIGHT);
                                    break;
                            }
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
     * 診療情報一覧の初期表示・更新処理を行います。
     */
    public void initDetailTableView() {

        // 複数選択を可能にします。
        mDetailTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Shown while the detail table has no rows.
        mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        setTableViewFixedCellSizeExpectJava8(mDetailTable, 24);

        // A click stores the current selection size before refreshing the buttons, so delete-line
        // follows clicks that add to or remove from the selection.
        mDetailTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // これの更新をしないと、クリックをするごとに追加・削除のボタンの状態が切り替わらない
                mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
                setButtonEnable();
            }
        });
        // Each row of the service item list adds its item to the detail table on a left click,
        // running the same validate, add and recalculate steps as the add button but with only the
        // clicked item.
        mEntryTable.setRowFactory(new Callback<TableView<MedicalServiceItemListTableViewData>, TableRow<MedicalServiceItemListTableViewData>>() {
            @Override
            public TableRow<MedicalServiceItemListTableViewData> call(TableView<MedicalServiceItemListTableViewData> tableView) {
                final TableRow<MedicalServiceItemListTableViewData> row = new TableRow<>();
                row.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        // クリックで選択項目を追加
                        mMedicalDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
                        // これの更新をしないと、クリックをするごとに追加・削除のボタンの状態が切り替わらない
                        setButtonEnable();

                        // 左クリックで、空でない行がクリックされた場合のみ追加する
                        if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && mouseEvent.getSource() != null && !((TableRow) mouseEvent.getSource()).isEmpty()) {
                            // 入力チェック
                            if (!validateMedical()) {
                                return;
                            }
                            // 診療情報選択　診療内容を表にセット
                            addMedicalItem(true);
                            // Overlap errors from addMedicalItem mean the item was not added; they
                            // are shown and the recalculation is skipped.
                            if (getErrorMsg().size() > 0) {
                                alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
                                return;
                            }
                            if (!validateAndRecalculate()) {
                                return;
                            }
                            mLineDelete.setDisable(true);
                        }
                    }
                });
                return row;
            }
        });

        // キーの選択でもボタンの状態を変化させるようにする。上下キーによる項目移動の場合は、クリックのように選択項目が変化しないため
        mDetailTable.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Arrow-key moves change the selection without a click, so the button states are
                // refreshed on key release.
                setButtonEnable();
            }
        });
        // キーの選択でもボタンの状態を変化させるようにする。上下キーによる項目移動の場合は、クリックのように選択項目が変化しないため
        mEntryTable.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // これの更新をしないと、クリックをするごとに追加・削除のボタンの状態が切り替わらない
                mMedicalDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
                setButtonEnable();
            }
        });

        // Each column's cell factory is installed here, before setMedicalDetailList gives the
        // table its rows.
        createMedicalDetailNoColumn();
        createMedicalDetailItemColumn();
        createMedicalDetailSectionColumn();
        createInsuranceTargetColumn();
        createTaxableColumn();
        createPriceColumn();
        createCountColumn();
        createTotalColumn();
        createDiscountColumn();
        createDiscountTotalColumn();
    }

    /**
     * No列の詳細情報をセット
     */
    private void createMedicalDetailNoColumn() {
        // The cell value is the whole row bean, so the cell can read its item number and hand the
        // bean to the drag handlers.
        mDetailTableNoLabel.setCellValueFactory(new PropertyValueFactory<>("templateDetailList"));
        mDetailTableNoLabel.setCellFactory(
                new Callback<TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>,
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> cell = new TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>() {
                    @Override
                    public void updateItem(MedicalTemplateDetailBean item, boolean empty) {
                        if (item != null) {
                            javafx.scene.control.Label lbl = new Label(item.getItemNo());
                            lbl.setMaxWidth(MAXWIDTH);
                            // The label gets drag-detected, drag-over and drag-dropped handlers
                            // built from this row's bean, and for drops also from the detail
                            // table.
                            lbl.setOnDragDetected(new DragDetectedHandler(item));
                            lbl.setOnDragOver(new DragOverHandler());
                            lbl.setOnDragDropped(new MedicalTemplateDetailDragDroppedHandler(item, mDetailTable));
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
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
        // Sorts by item number with the default-locale Collator; equal numbers fall back to the
        // discount-applied total, so two rows numbered A100 with totals 500 and 300 sort as 300
        // then 500.
        mDetailTableNoLabel.setComparator(new Comparator<MedicalTemplateDetailBean>() {
            @Override
            public int compare(MedicalTemplateDetailBean source, MedicalTemplateDetailBean target) {
                String src = source.getItemNo();
                String trg = target.getItemNo();
                int res = Collator.getInstance().compare(src, trg);
                // 同じ値のNoがあった場合に、順番が入れ替わるのを防ぐ
                if (res == 0) {
                    res = source.getReflectTotalDiscount().compareTo(target.getReflectTotalDiscount());
                }
                return res;
            }
        });
    }

    /**
     * 項目列の詳細情報をセット
     */
    private void createMedicalDetailItemColumn() {
        mDetailTableItemLabel.setSortable(false);
        mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<>("templateDetailItemText"));
        mDetailTableItemLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean>,
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {

                            // The field starts from the row's current item text; each change
                            // writes a new IdObjectBean with the same uuid into the row whose
                            // modify uuid matches, so the row property holds the edited text until
                            // setBeanForInputDataMedicalDetail copies it into the bean.
                            javafx.scene.control.TextField txt = new TextField((String) item.getValue());
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {

                                    // Matching by uuid finds the row this field was built for
                                    // whatever index the cell currently has.
                                    for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                        if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            idObjectBean.setValue(newVal);

                                            mDetailTable.getItems().get(i).SetTemplateDetailItemText(idObjectBean);
                                        }
                                    }
                                }
                            });

                            txt.getStyleClass().add("text-15");

                            // Unlike the price, count and discount cells, editing the item text
                            // does not mark the recalc button.
                            setGraphic(txt);
                            // 画面ID 119 の場合は編集不可
                            if (mDispId == 119) {
                                // With display id 119 each editable cell control is created
                                // disabled.
                                txt.setDisable(true);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * 診療区分列の詳細情報をセット
     */
    private void createMedicalDetailSectionColumn() {
        mDetailTableSectionLabel.setSortable(false);
        mDetailTableSectionLabel.setCellValueFactory(new PropertyValueFactory<>("templateDetailList"));
        mDetailTableSectionLabel.setCellFactory(
                new Callback<TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>,
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> cell = new TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>() {
                    @Override
                    public void updateItem(MedicalTemplateDetailBean item, boolean empty) {
                        if (item != null) {
                            // Any exception while building the label leaves the cell empty rather
                            // than breaking the table's rendering.
                            try {
                                javafx.scene.control.Label lbl = new Label(item.getMedicalClass());
                                lbl.setMaxWidth(MAXWIDTH);
                                lbl.setOnDragDetected(new DragDetectedHandler(item));
                                lbl.setOnDragOver(new DragOverHandler());
                                lbl.setOnDragDropped(new MedicalTemplateDetailDragDroppedHandler(item, mDetailTable));
                                lbl.getStyleClass().add("text-16");
                                setGraphic(lbl);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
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
     * 保険対象列の詳細情報をセット
     */
    private void createInsuranceTargetColumn() {
        mDetailTableInsuranceTargetLabel.setSortable(false);
        mDetailTableInsuranceTargetLabel.setCellValueFactory(new PropertyValueFactory<>("insuranceTargetCheck"));
        mDetailTableInsuranceTargetLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean>,
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {
                            javafx.scene.control.CheckBox check = new CheckBox();
                            // The value is cast to int, so the property must hold an Integer; 1
                            // shows the box checked and any other value unchecked.
                            if ((int) item.getValue() == 1) {
                                check.setSelected(true);
                            } else {
                                check.setSelected(false);
                            }
                            // Toggling replaces the row's property with 1 or 0 and marks the
                            // recalc button, since the flag is copied into the bean before
                            // calculationTemplate runs.
                            check.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                @Override
                                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
                                    for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                        if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            if (newVal) {
                                                idObjectBean.setValue(1);
                                            } else {
                                                idObjectBean.setValue(0);
                                            }
                                            mDetailTable.getItems().get(i).SetInsuranceTargetCheck(idObjectBean);
                                        }
                                    }
                                    setPayRecalButtonColor();
                                }
                            });
                            setGraphic(check);
                            // 画面ID 119 の場合は編集不可
                            if (mDispId == 119) {
                                check.setDisable(true);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    /**
     * 課税列の詳細情報をセット
     */
    private void createTaxableColumn() {
        mDetailTableTaxableLabel.setSortable(false);
        mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<>("taxableCheck"));
        // Same check box logic as the insurance column, written with lambdas, storing into the
        // row's taxable property.
        mDetailTableTaxableLabel.setCellFactory(param -> {
            TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> cell =
                    new TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        javafx.scene.control.CheckBox check = new CheckBox();
                        if ((int) item.getValue() == 1) {
                            check.setSelected(true);
                        } else {
                            check.setSelected(false);
                        }
                        check.selectedProperty().addListener((observable, oldVal, newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    if (newVal) {
                                        idObjectBean.setValue(1);
                                    } else {
                                        idObjectBean.setValue(0);
                                    }
                                    mDetailTable.getItems().get(i).SetTaxableCheck(idObjectBean);
                                }
                            }
                            setPayRecalButtonColor();
                        });
                        setGraphic(check);
                        // 画面ID 119 の場合は編集不可
                        if (mDispId == 119) {
                            check.setDisable(true);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 単価列の詳細情報をセット
     */
    private void createPriceColumn() {
        mDetailTablePriceLabel.setSortable(false);
        mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<>("priceText"));
        mDetailTablePriceLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean>,
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {
                            HBox box = new HBox();
                            String value = (String) item.getValue();
                            // Commas are stripped for editing, so 1,234 is shown as 1234;
                            // setBeanForInputDataMedicalDetail later parses the text with
                            // NumberFormat, which also accepts grouped input.
                            value = value.replaceAll(",", "");
                            javafx.scene.control.TextField txt = new TextField(value);
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                                    for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                        if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            idObjectBean.setValue(newVal);
                                            // Each change stores the raw text; it is only checked
                                            // by checkPrice during validation and parsed during
                                            // recalculation.
                                            mDetailTable.getItems().get(i).setPriceText(idObjectBean);
                                        }
                                    }
                                    setPayRecalButtonColor();
                                }
                            });
                            txt.setAlignment(Pos.CENTER_RIGHT);
                            // Fixed widths keep the price field at 110 and the count and discount
                            // fields at 50.
                            txt.setPrefWidth(110);
                            // 画面ID 119 の場合は編集不可
                            if (mDispId == 119) {
                                txt.setDisable(true);
                            }
                            box.getChildren().add(txt);
                            box.setAlignment(Pos.CENTER_RIGHT);
                            setGraphic(box);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    /**
     * 個数列の詳細情報をセット
     */
    private void createCountColumn() {
        mDetailTableCountLabel.setSortable(false);
        mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<>("countText"));
        mDetailTableCountLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean>,
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {

                            HBox box = new HBox();
                            // Count text is shown as stored, without removing separators.
                            javafx.scene.control.TextField txt = new TextField((String) item.getValue());
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                                    for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                        if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            idObjectBean.setValue(newVal);
                                            mDetailTable.getItems().get(i).setCountText(idObjectBean);
                                        }
                                    }
                                    // Every count edit marks the recalc button, since totals shown
                                    // are stale until recalculation.
                                    setPayRecalButtonColor();
                                }
                            });
                            txt.setAlignment(Pos.CENTER_RIGHT);
                            txt.setPrefWidth(50);
                            // 画面ID 119 の場合は編集不可
                            if (mDispId == 119) {
                                txt.setDisable(true);
                            }
                            box.getChildren().add(txt);
                            box.setAlignment(Pos.CENTER_RIGHT);
                            setGraphic(box);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    /**
     * 小計列の詳細情報をセット
     */
    private void createTotalColumn() {
        mDetailTableTotalLabel.setSortable(false);
        mDetailTableTotalLabel.setCellValueFactory(new PropertyValueFactory<>("templateDetailList"));
        mDetailTableTotalLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>,
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> cell = new TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>() {
                    @Override
                    public void updateItem(MedicalTemplateDetailBean item, boolean empty) {
                        if (item != null) {
                            // The total is formatted with the Common_TotalFormat pattern and
                            // prefixed with the Common_AmountUnit text.
                            DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));
                            String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getTotal());
                            javafx.scene.control.Label lbl = new Label(result);
                            lbl.setMaxWidth(MAXWIDTH);
                            lbl.setAlignment(Pos.CENTER_RIGHT);
                            lbl.setOnDragDetected(new DragDetectedHandler(item));
                            lbl.setOnDragOver(new DragOverHandler());
                            lbl.setOnDragDropped(new MedicalTemplateDetailDragDroppedHandler(item, mDetailTable));
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    /**
     * 割引列の詳細情報をセット
     */
    private void createDiscountColumn() {
        mDetailTableDiscountLabel.setSortable(false);
        mDetailTableDiscountLabel.setCellValueFactory(new PropertyValueFactory<>("discountText"));
        mDetailTableDiscountLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean>,
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalTemplateDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {

                            HBox box = new HBox();
                            javafx.scene.control.TextField txt = new TextField((String) item.getValue());
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                                    for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                        if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            idObjectBean.setValue(newVal);
                                            mDetailTable.getItems().get(i).setDiscountText(idObjectBean);
                                        }
                                    }
                                    setPayRecalButtonColor();
                                }
                            });

                            txt.setAlignment(Pos.CENTER_RIGHT);
                            txt.setPrefWidth(50);
                            // 画面ID 119 の場合は編集不可
                            if (mDispId == 119) {
                                txt.setDisable(true);
                            }
                            // The percent label after the field reflects that the value is a
                            // percentage, which checkDiscount keeps between 0 and 100.
                            javafx.scene.control.Label lbl = new Label(KikiApplication.Message.getMessage("Common_Percent"));
                            box.getChildren().add(txt);
                            box.getChildren().add(lbl);
                            box.setAlignment(Pos.CENTER_RIGHT);
                            setGraphic(box);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    /**
     * 割引適用小計列の詳細情報をセット
     */
    private void createDiscountTotalColumn() {
        mDetailTableDiscountTotalLabel.setSortable(false);
        mDetailTableDiscountTotalLabel.setCellValueFactory(new PropertyValueFactory<>("templateDetailList"));
        mDetailTableDiscountTotalLabel.setCellFactory(new Callback<TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>,
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>>() {
            @Override
            public TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> call(
                    TableColumn<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> param) {
                TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean> cell = new TableCell<MedicalTemplateDetailTableViewData, MedicalTemplateDetailBean>() {
                    @Override
                    public void updateItem(MedicalTemplateDetailBean item, boolean empty) {
                        if (item != null) {
                            // This column uses Common_DecimalFormat, while the total column uses
                            // Common_TotalFormat.
                            DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
                            String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getReflectTotalDiscount());
                            javafx.scene.control.Label lbl = new Label(result);
                            lbl.setMaxWidth(MAXWIDTH);
                            lbl.setAlignment(Pos.CENTER_RIGHT);
                            lbl.setOnDragDetected(new DragDetectedHandler(item));
                            lbl.setOnDragOver(new DragOverHandler());
                            lbl.setOnDragDropped(new MedicalTemplateDetailDragDroppedHandler(item, mDetailTable));
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    /*********************************************************
     *			ボタン活性処理
     **********************************************************/

    /**
     * ボタンの活性 - 非活性処理
     */
    private void setButtonEnable() {
        // 保存ボタン
        if (mMedicalDetailTableViewData.size() > 0) {
            // Saving needs at least one row in the table.
            mSaveButton.setDisable(false);
        } else {
            mSaveButton.setDisable(true);
        }

        // The selection count is reread from the table, so delete-line follows the real selection
        // even when the counter was stale.
        mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
        if (mMedicalDetailSelectCnt > 0) {
            mLineDelete.setDisable(false);
        } else {
            mLineDelete.setDisable(true);
        }

        // Add needs at least one selected service item and room below mListItemMax: with 200 rows
        // it stays disabled even when items are selected.
        if (mMedicalDetailEntrySelectCnt > 0 && mMedicalDetailTableViewData.size() < mListItemMax) {
            mEntryAdd.setDisable(false);
        } else {
            mEntryAdd.setDisable(true);
        }
    }

    /*********************************************************
     *			イベント
     **********************************************************/
    /**
     * 再計算ボタンの選択イベントです。
     * @param event アクションイベント
     */
    public void onClickRecalculateButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPayRecalc));

        // Validates only the numeric row fields, not the item text, before recalculating.
        if (!validateAndRecalculate()) {
            return;
        }
        mLineDelete.setDisable(true);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPayRecalc));
    }

    /**
     * 保存ボタンの選択イベントです。
     * @param event アクションイベント
     */
    public void onClickSaveButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // 入力チェック
        ArrayList<String> msgList = validate();
        // Full validation: the template name, every row including its item text, and, with invoice
        // handling on, at most one RV1 row and one RV2 row.
        if (msgList.size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return;
        }
        try {
            // Recalculation runs before the header is copied so the saved totals match the current
            // rows; a false result has already shown its alert.
            if (!recalculateExec()) {
                return;
            }

            // 画面の入力値をBeanにセット
            setBeanForInputDataTemplate();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
            return;
        }

        // 登録・更新
        saveTemplateInfo();

        // The audit end entry is written even when saveTemplateInfo reported an error, because
        // that method shows its own failures and returns normally.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton), "templateId=" + mMedicalTemplateBean.getId());

    }

    /**
     * キャンセルボタンの選択イベントです。
     * @param event アクションイベント
     */
    public void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                    // 診療明細テンプレート一覧へ遷移
                    MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
                    view.showMedicalDetailTemplateList(true);
                }
            };
            // The list view is opened only from the confirm action of the Common_InputDiscard
            // dialog.
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 削除ボタンの選択イベントです。
     * @param event アクションイベント
     */
    public void onClickDeleteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The error text is reset on each confirmation so an earlier failure cannot block
                // this attempt.
                mErrorMsg = "";
                try {
                    deleteTemplate();
                } catch (ApiException de) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestDeleteMedicalTemplate"), de.getMessage(), de);
                    // An ApiException code of 412 is reported as an update made on another
                    // terminal; any other code gets the generic delete error.
                    if (de.getCode().equals(String.valueOf(412))) {
                        // 他端末で更新済み
                        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                    } else {
                        mErrorMsg = KikiApplication.Message.getMessage("Error_FailDeleteMedicalTemplate");
                    }
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteExamination"), e.getMessage(), e);
                    try {
                        // Other failures roll back the DB connection; a failed rollback is only
                        // logged and the generic delete error is shown.
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch (SQLException e1) {
                        // DBの操作に失敗しました。
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
                    }
                    mErrorMsg = KikiApplication.Message.getMessage("Error_FailDeleteMedicalTemplate");
                }

                // The confirm dialog is closed in both outcomes, before either the alert or the
                // move to the list.
                dialogStage.close();

                if (!mErrorMsg.isEmpty()) {
                    alertDialog("mainStage", mErrorMsg);
                    return;
                }

                // On success the popup stage is closed and the template list view is shown.
                KikiBaseController.closeDisplay("PopupStage");

                // 一覧画面に戻る
                MedicalDetailTemplateListView medicalDetailTemplateListView = new MedicalDetailTemplateListView();
                medicalDetailTemplateListView.showMedicalDetailTemplateList(true);
            }
        };
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MedicalDetailTemplate_Confirm_Delete"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * テンプレート情報の保存処理
     */
    private void saveTemplateInfo() {

        try {
            // An empty id selects registration; any other id selects an update sent with the
            // stored E_TAG. The local DB is committed only after either path completes.
            if (!mMedicalTemplateBean.getId().isEmpty()) {
                // テンプレート情報更新
                updateTemplate();
            } else {
                // テンプレート情報登録
                registTemplate();
            }
            // DBのコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // 完了イベント
            showConfirmDialog();
        } catch (ApiException e) {
            // Code 0 while the template is still new is treated as a communication failure during
            // registration.
            if (e.getCode().equals("0") && mMedicalTemplateBean.getId().isEmpty()) {
                // 新規登録時の通信エラー
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                // A 412 on an existing template shows the lock message and stays on this screen
                // because backFlag is false; on a new template it shows the
                // Error_Fail_GetTemplateNo message.
                if (e.getCode().equals(String.valueOf(412))) {
                    // 他端末で更新済み
                    if (!mMedicalTemplateBean.getId().isEmpty()) {
                        showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
                    } else {
                        String message = String.format(KikiApplication.Message.getMessage("Error_Fail_GetTemplateNo"));
                        DialogManager.alertDialog("mainStage", message);
                    }
                } else {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistTemplateInfo"), e.getMessage(), e);
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
                }
            }
        } catch (Exception e) {
            // Other failures roll back the local DB changes made by updateToDBFromJSON before the
            // error is shown.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // DBの操作に失敗しました。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
        }
    }

    /**
     * エラーメッセージを表示します。
     * @param messageId メッセージID
     * @param backFlag 一覧画面に戻るフラグ
     */
    private void showErrorDialog(String messageId, boolean backFlag) {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // Only with backFlag true does closing the alert return to the list; with false
                // the edited screen stays open.
                if (backFlag) {
                    MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
                    view.showMedicalDetailTemplateList(true);
                }
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 完了ダイアログを表示します。
     *
     */
    protected void showConfirmDialog() {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                dialogStage.close();

                // 診療明細テンプレート一覧へ遷移
                MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
                view.showMedicalDetailTemplateList(true);

            }
        };
        
        // ダイアログの「x」ボタンを押したときの制御を追加
        EventHandler<WindowEvent> closeaction = new EventHandler<WindowEvent>() {
        	// Closing the window with its x button also goes to the list, so after a successful
        	// save the screen is left whichever way the dialog is dismissed.
        	@Override
        	public void handle(WindowEvent e) {
        		// Alertダイアログ を閉じる
        		dialogStage.close();
        		
        		// 診療明細テンプレート一覧へ遷移
                MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
                view.showMedicalDetailTemplateList(true);
        	}
        };
        
        // The template number is formatted into the completion message; for a new template
        // registTemplate set it.
        String templateNo = mMedicalTemplateBean.getTemplateId();

        confirmDialog("mainStage", dialogStage,
                String.format(KikiApplication.Message.getMessage("MedicalDetailTemplateRegist_Complete"), templateNo),
                action, closeaction, true);
    }

    /**
     * テンプレート情報の登録処理です。
     * @throws Exception 例外発生時
     */
    private void registTemplate() throws Exception {

        // テンプレートNo取得
        String templateNo = mMedicalTemplateModel.getLatestTemplateNo();
        // The next template number is fetched and set before sending, so PCS stores it and the
        // completion dialog can show it.
        mMedicalTemplateBean.setTemplateId(templateNo);

        JSONObject json = mMedicalTemplateModel.registTemplateInfoToPcs(mMedicalTemplateBean, mMedicalDetailList);
        // The __id from the response becomes the bean id, and from then on saveTemplateInfo treats
        // this template as existing.
        mMedicalTemplateBean.setId((String) json.get("__id"));
        // 一覧表示用DBを更新
        mMedicalTemplateModel.updateToDBFromJSON(json);

    }

    /**
     * テンプレート情報の更新処理です。
     * @throws Exception 例外発生時
     */
    private void updateTemplate() throws Exception {

        ArrayList<MedicalTemplateDetailBean> medicalDetailAddList = new ArrayList<>();
        ArrayList<MedicalTemplateDetailBean> medicalDetailUpdList = new ArrayList<>();
        for (MedicalTemplateDetailBean bean : mMedicalDetailList) {
            // Rows with an empty id are new and get the parent template id; the rest are updates.
            // The list sent holds new rows, then updated rows, then deleted rows with their delete
            // flag set to 1.
            if ("".equals(bean.getId())) {
                bean.setTemplateId(mMedicalTemplateBean.getId());
                medicalDetailAddList.add(bean);
            } else {
                medicalDetailUpdList.add(bean);
            }
        }

        // PCS送信用リスト作成
        ArrayList<MedicalTemplateDetailBean> medicalDetailPcsList = new ArrayList<>();
        medicalDetailPcsList.addAll(medicalDetailAddList);
        medicalDetailPcsList.addAll(medicalDetailUpdList);
        for (MedicalTemplateDetailBean medicalDetailBean : mMedicalDetailDeleteList) {
            // 削除フラグを上げる
            medicalDetailBean.setDeleteFlag(1);
            medicalDetailPcsList.add(medicalDetailBean);
        }

        // The stored E_TAG goes with the request; a rejection surfaces as an ApiException handled
        // in saveTemplateInfo.
        mMedicalTemplateModel.updateTemplateInfoToPcs(mMedicalTemplateBean, medicalDetailPcsList, mEtag);

        // 一覧表示用DBを更新
        JSONObject json = mMedicalTemplateModel.getPcsData(mMedicalTemplateBean.getId());
        // The template is read back from PCS and written to the local DB; the commit follows in
        // saveTemplateInfo.
        mMedicalTemplateModel.updateToDBFromJSON(json);

    }

    /**
     * テンプレート情報の削除処理です。
     * @throws Exception 例外発生時
     */
    private void deleteTemplate() throws Exception {
        // 削除フラグを上げる
        mMedicalTemplateBean.setDeleteFlag(1);
        // テンプレート詳細情報も削除フラグをあげる
        ArrayList<MedicalTemplateDetailBean> list = new ArrayList<>();
        // The header and every row in mMedicalDetailList are flagged with 1 and sent in a single
        // update with the stored E_TAG.
        for (MedicalTemplateDetailBean medicalDetailBean : mMedicalDetailList) {
            // 削除フラグを上げる
            medicalDetailBean.setDeleteFlag(1);
            list.add(medicalDetailBean);
        }
        try {
            mMedicalTemplateModel.updateTemplateInfoToPcs(mMedicalTemplateBean, list, mEtag);
        } catch (Exception e) {
            // 削除できなかった場合は削除フラグを戻す
            mMedicalTemplateBean.setDeleteFlag(0);
            // On failure the header and row flags go back to 0 so a later save or delete starts
            // from live data, and the exception is rethrown to onClickDeleteButton.
            for (MedicalTemplateDetailBean medicalDetailBean : list) {
                medicalDetailBean.setDeleteFlag(0);
            }
            throw e;
        }

        // 一覧表示用DBを更新
        JSONObject json = mMedicalTemplateModel.getPcsData(mMedicalTemplateBean.getId());
        // medicalTemplateExecUpdate commits the refreshed data itself, or rolls back and rethrows.
        medicalTemplateExecUpdate(json);

    }

    /*********************************************************
     *			入力チェック
     **********************************************************/

    /**
     * 入力チェックを行います。
     *
     * @return ArrayList チェック情報
     */
    protected ArrayList<String> validate() {
        // The shared error list is reset once, each check appends message text to it, and that
        // same list is returned.
        setErrorMsg(new ArrayList<>());
        // テンプレート名のチェック
        validateTemplateName();
        // 対象の診療項目詳細情報のチェック
        validateMedicalDetailList(true);
        // RVの二重登録を防ぐ
        validateRvOverlapMedicalDetailList();
        return getErrorMsg();
    }

    /**
     * バリデーション後に再計算処理を行います。
     * @return 処理結果 true:正常 false:異常
     */
    private boolean validateAndRecalculate() {

        // 診療明細エラーチェック
        ArrayList<String> msgList = validateWithoutCalcUnnecessary();
        if (msgList.size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return false;
        }
        try {
            // A false result from recalculateExec means a digit-size alert was already shown.
            if (!recalculateExec()) {
                return false;
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
            return false;
        }
        return true;
    }

    /**
     * 診療項目詳細の再計算処理を行います。
     *
     * @return 異常時 false
     * @throws Exception 例外発生時
     */
    private boolean recalculateExec() throws Exception {
        // Steps: copy row properties into beans, calculate the template and row totals, check
        // digit sizes of the rows and of the bill, update the subtotal label, rebuild the table
        // rows and reset the recalc button style.
        try {
            // 対象診療項目情報詳細リスト
            setBeanForInputDataMedicalDetail();

            // 計算クラス
            CommonCalculation calcClass = new CommonCalculation();

            // 計算処理
            calcClass.calculationTemplate(mMedicalTemplateBean, mMedicalDetailList);

            // 明細の桁数チェック
            if (mMedicalTemplateModel.checkDecimalSize(mMedicalDetailList)) {
                // Amounts that exceed the allowed digits stop here with an alert; the beans
                // already hold the new values, but the table rows are not rebuilt and the recalc
                // marker stays.
                String alertMessage = String.format(KikiApplication.Message.getMessage("Error_FailChargeMedicalDetail"),
                        KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_Total"));
                alertDialog("mainStage", alertMessage);
                return false;
            }
            // 請求金額の桁数チェック
            if (mMedicalTemplateModel.checkDecimalSize(mMedicalTemplateBean)) {
                String alertMessage = String.format(KikiApplication.Message.getMessage("Error_FailChargeMedicalDetail"),
                        KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayBill"));
                alertDialog("mainStage", alertMessage);
                return false;
            }

            // 料金内訳トータル用計算を実行
            setTotalCalc();

            // 計算結果を明細一覧に反映
            setMedicalList();

            // 再計算ボタンの色を通常に戻す
            mPayRecalc.getStyleClass().removeAll("recalc");
            // Removing auto-input-btn-s before adding it keeps exactly one copy in the style class
            // list however often this runs.
            mPayRecalc.getStyleClass().removeAll("auto-input-btn-s");

            mPayRecalc.getStyleClass().add("auto-input-btn-s");

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCalculation"), e.getMessage(), e);
            // Any exception puts the recalc marker back and is rethrown for the caller to show.
            setPayRecalButtonColor();
            throw e;
        }
        return true;
    }

    /**
     * 診療明細内容テーブルに表示します。
     */
    protected void setMedicalList() {

        // After setMedicalDetailList the table's items are mMedicalDetailTableViewData, so this
        // clear empties that shared list before new row objects are built from the freshly
        // calculated beans.
        mDetailTable.getItems().clear();

        for (MedicalTemplateDetailBean data : mMedicalDetailList) {
            // TableView表示用リスト作成
            MedicalTemplateDetailTableViewData rl = new MedicalTemplateDetailTableViewData(data);
            // 画面表示用リストの追加
            mMedicalDetailTableViewData.add(rl);
        }

        mDetailTable.setItems(mMedicalDetailTableViewData);
    }

    /**
     * 料金内訳再計算処理を行います。
     */
    protected void setTotalCalc() {
        // 会計小計
        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        // The shown subtotal is subtotal plus tax, so 1000 and 100 give 1100, formatted with
        // Common_DecimalFormat and prefixed with the amount unit; the same text becomes the
        // tooltip.
        BigDecimal decimalBuf = mMedicalTemplateBean.getSubtotal();
        decimalBuf = decimalBuf.add(mMedicalTemplateBean.getTax());
        String subTotal = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(decimalBuf);
        mSubTotal.setText(subTotal);
        CommonUtil.setToolTip(mSubTotal, subTotal);
    }

    /**
     * 画面の入力値をmMedicalTemplateBeanにセットします。
     * @throws ParseException パース例外
     */
    protected void setBeanForInputDataTemplate() throws ParseException {
        // テンプレート名
        mMedicalTemplateBean.setTemplateName(mTemplateName.getText());
        // 病名選択（A）　選択された第1
        mMedicalTemplateBean.setDiagnosisClass1(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getLabel()));
        // The class label is always stored, shortened by changeDiagnosisLength; the class id, name
        // and tentative flag are kept only for a real class, otherwise they are reset to 0, empty
        // and 0.
        if (!CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
            mMedicalTemplateBean.setDiagnosisClassId1(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId());
            // 病名　第1情報　設定
            if (mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedIndex() >= 0) {
                mMedicalTemplateBean.setDiagnosisNameId1(mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getItemId());
                mMedicalTemplateBean.setDiagnosisName1(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getLabel()));
            } else {
                // A class without a chosen name stores name id 0 and an empty name.
                mMedicalTemplateBean.setDiagnosisNameId1(0);
                mMedicalTemplateBean.setDiagnosisName1("");
            }

            // 暫定フラグ　情報　設定
            if (mTreatmentInfoTentativeFirst.isSelected()) {
                mMedicalTemplateBean.setInterim1(1);
            } else {
                mMedicalTemplateBean.setInterim1(0);
            }
        } else {
            mMedicalTemplateBean.setDiagnosisClassId1(0);
            mMedicalTemplateBean.setDiagnosisNameId1(0);
            mMedicalTemplateBean.setDiagnosisName1("");
            mMedicalTemplateBean.setInterim1(0);
        }
        // 病名選択（B）　選択された第2
        mMedicalTemplateBean.setDiagnosisClass2(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getLabel()));
        // Same rules for the second diagnosis.
        if (!CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
            mMedicalTemplateBean.setDiagnosisClassId2(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId());
            // 病名　第2情報　設定
            if (mTreatmentInfoDiagnosisSecondDetail.getSelectionModel().getSelectedIndex() >= 0) {
                mMedicalTemplateBean.setDiagnosisNameId2(mTreatmentInfoDiagnosisSecondDetail.getSelectionModel().getSelectedItem().getItemId());
                mMedicalTemplateBean.setDiagnosisName2(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisSecondDetail.getSelectionModel().getSelectedItem().getLabel()));
            } else {
                mMedicalTemplateBean.setDiagnosisNameId2(0);
                mMedicalTemplateBean.setDiagnosisName2("");
            }
            // 暫定フラグ　情報　設定
            if (mTreatmentInfoTentativeSecond.isSelected()) {
                mMedicalTemplateBean.setInterim2(1);
            } else {
                mMedicalTemplateBean.setInterim2(0);
            }
        } else {
            mMedicalTemplateBean.setDiagnosisClassId2(0);
            mMedicalTemplateBean.setDiagnosisNameId2(0);
            mMedicalTemplateBean.setDiagnosisName2("");
            mMedicalTemplateBean.setInterim2(0);
        }

    }

    /**
     * 画面の入力値をmMedicalDetailListにセットします。
     * @throws ParseException パース例外
     */
    protected void setBeanForInputDataMedicalDetail() throws ParseException {
        // NumberFormat for the default locale, used to read prices typed with grouping separators.
        NumberFormat numfmt = NumberFormat.getNumberInstance();
        // The bean list is rebuilt from scratch in table order; each bean is the one held by its
        // row, so it is updated in place.
        mMedicalDetailList.clear();

        // UI上の順番を反映する目的で、ループのインデックスを表示順とする
        int orderByIndex = 0;
        for (MedicalTemplateDetailTableViewData data : mMedicalDetailTableViewData) {

            MedicalTemplateDetailBean mdb = data.templateDetailListProperty().get();
            // 項目表示
            mdb.setItem((String) data.templateDetailItemTextProperty().get().getValue());
            // 保険対象
            mdb.setTarget((int) data.insuranceTargetCheckProperty().get().getValue());
            // 課税
            mdb.setTaxable((int) data.taxableCheckProperty().get().getValue());

            // 単価（カンマ区切りを数値に変換）
            BigDecimal price = new BigDecimal((numfmt.parse((String) data.priceTextProperty().get().getValue()).intValue()));
            // Price text like 1,234 parses to 1234 and is cut to an int, so 12.7 becomes 12; text
            // that cannot be parsed throws ParseException.
            mdb.setPrice(price);

            // 個数
            BigDecimal count = CommonUtil.parseCountNumber((String) data.countTextProperty().get().getValue()).setScale(2, RoundingMode.DOWN);
            // Count is cut to two decimals toward zero, so 1.239 becomes 1.23.
            mdb.setCount(count);

            // 割引 未入力もありえる
            String discountStr = (String) data.discountTextProperty().get().getValue();
            BigDecimal discount = BigDecimal.valueOf(0);
            // An empty discount counts as 0; any other text must be a plain decimal that new
            // BigDecimal accepts.
            if (!"".equals(discountStr)) {
                discount = new BigDecimal(discountStr);
            }
            mdb.setDiscount(discount);
            // Display order follows the row's position in the table, so reordering rows reorders
            // the saved template.
            mdb.setDisplayOrder(orderByIndex);

            mMedicalDetailList.add(mdb);
            orderByIndex++;
        }
    }

    /**
     * 診療詳細の入力チェックを行います。
     *
     * @return チェック結果 true：正常 false：異常
     */
    private boolean validateMedical() {

        // 診療明細エラーチェック
        ArrayList<String> msgList = validateWithoutCalcUnnecessary();
        if (msgList.size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return false;
        }
        return true;
    }

    /**
     * 診療明細の入力チェックを行います。
     * @return ArrayList<String> チェック情報
     */
    protected ArrayList<String> validateWithoutCalcUnnecessary() {
        // Checks only price, count and discount of each row, leaving the item text unchecked, for
        // actions that add, remove or recalculate rows.
        setErrorMsg(new ArrayList<>());
        validateMedicalDetailList(false);
        return getErrorMsg();
    }

    /**
     * 診療情報詳細のエラーチェックを行います。
     * @param checkFlag 診療項目のエラーチェックを行うか否か
     */
    private void validateMedicalDetailList(boolean checkFlag) {
        ObservableList<MedicalTemplateDetailTableViewData> dataList = FXCollections.observableArrayList();
        // The rows checked are the table's current items.
        dataList = mDetailTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {
            validateMedicalDetailItem(dataList.get(i), checkFlag);
        }
    }

    /**
     * テンプレート名に関する入力チェックします。
     */
    private void validateTemplateName() {
        // Applies the field's @Validate rule (maximum 30, label key
        // MedicalDetailTemplate_Label_TemplateName) through the inherited validate.
        validate(mTemplateName);
    }

    /**
     * 診療情報詳細単独でのエラーチェックを行います。
     * @param data 診療情報詳細データ
     * @param checkFlag 診療項目のエラーチェックを行うか否か
     */
    private void validateMedicalDetailItem(MedicalTemplateDetailTableViewData data, boolean checkFlag) {

        // 項目入力チェック
        if (checkFlag) {
            // Missing or empty item text gives the not-input error; otherwise its length is
            // checked against the Estimate_Treatment_Name_Max_Length rule.
            if (data.templateDetailItemTextProperty().getValue() == null
                    || data.templateDetailItemTextProperty().getValue().getValue().toString().length() <= 0) {
                // 項目を入力してください
                addErrValidateMsg("MedicalDetailReceipt_TreatmentNameNotInputError");
            } else {
                // 項目の入力値チェック
                validateItem(String.valueOf(data.templateDetailItemTextProperty().getValue().getValue()),
                    "Estimate_Treatment_Name_Max_Length",
                    "MedicalDetailReceipt_TreatmentNameInputOverError");
            }
        }

        // 単価
        String strDataPrice = data.priceTextProperty().getValue().getValue().toString();
        // Price, count and discount are checked on every call, and each check appends at most one
        // message for the row.
        checkPrice(strDataPrice);

        // 個数
        String strDataCnt = data.countTextProperty().getValue().getValue().toString();
        checkCount(strDataCnt);

        // 割引
        String strDiscNum = data.discountTextProperty().getValue().getValue().toString();
        checkDiscount(strDiscNum);
    }

    /**
     * 単価に対するバリデートを行います。
     *
     * @param data 単価データ
     */
    protected void checkPrice(String data) {
        // 単価　文字列を数値へ変換
        if (data != null && data.length() > 0) {
            // Format is checked first with the Estimate_Price_Input_Format rule; a value failing
            // it gets the same range message as an out-of-range value.
            if (getValidator().validate(data, "Estimate_Price_Input_Format")) {
                int iPriceNum = CommonUtil.parseAmountNumber(data);

                // The accepted range is -99999999 to 99999999 inclusive: 99999999 passes and
                // 100000000 fails.
                if (-99999999 > iPriceNum
                   || 99999999 < iPriceNum) {
                    // 単価は-99999999～99999999の範囲で入力してください
                    addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
                }
            } else {
                // 単価の入力形式エラー
                addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
            }
        } else {
            // 単価を入力してください
            addErrValidateMsg("MedicalDetailReceipt_UnitPriceNotInputError");
        }
    }

    /**
     * 個数に対するバリデートを行います。
     *
     * @param data 個数データ
     */
    protected void checkCount(String data) {
        if (data != null && data.length() > 0) {
            // A bad format, a null parse result and an out-of-range value all lead to the same
            // range error.
            if (getValidator().validate(data, "Estimate_Count_Input_Format")) {
                BigDecimal fCntNum = CommonUtil.parseCountNumber(data);

                if (fCntNum != null) {

                    // Both bounds are inclusive, since only values below the minimum or above the
                    // maximum fail.
                    if (ValidatorDefineConst.MIN_ESTIMATE_COUNT_NUM.compareTo(fCntNum) > 0
                            || ValidatorDefineConst.MAX_ESTIMATE_COUNT_NUM.compareTo(fCntNum) < 0) {
                        // 個数の範囲エラー
                        addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
                    }
                } else {
                    // 個数の範囲エラー
                    addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
                }
            } else {
                // 個数の範囲エラー
                addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
            }
        } else {
            // 個数を入力してください
            addErrValidateMsg("MedicalDetailReceipt_QuantityNotInputError");
        }
    }

    /**
     * 割引に対するバリデートを行います。
     *
     * @param data 割引データ
     */
    protected void checkDiscount(String data) {

        // An empty discount is allowed and adds no message; setBeanForInputDataMedicalDetail
        // treats it as 0.
        if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Discoun_Input_Format")) {
                float fCntNum = CommonUtil.parsePercentNumber(data);

                // 0 and 100 pass, while -1 or 100.5 fail.
                if (0.0F > fCntNum
                        || 100.0F < fCntNum) {
                    // 割引は0～100の範囲で入力してください
                    addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
                }
            } else {
                // 割引は0～100の範囲で入力してください
                addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
            }
        }
    }

    /**
     * 診療明細内容のRV1/RV2の重複を防ぐためエラーチェック処理です。
     */
    private void validateRvOverlapMedicalDetailList() {
        // インボイス対応以外の場合はRVの重複を許可する
        if (mInvoiceFlag == 1) {
            // RV1/RV2が複数選択された場合
            if (mMedicalDetailTableViewData.stream()
                    .filter(data -> data.templateDetailListProperty().getValue().getMedicalItemId().equals(String.valueOf(mMedicalServiceItemBean1.getItemId())))
                    .count() > 1) {
                // Two or more table rows whose medical item id equals RV1's item id give the
                // overlap error.
                addErrValidateMsg("Error_FailRv1MedicalItemOverlapError");
            }
            // Same count for RV2's item id.
            if (mMedicalDetailTableViewData.stream()
                    .filter(data -> data.templateDetailListProperty().getValue().getMedicalItemId().equals(String.valueOf(mMedicalServiceItemBean2.getItemId())))
                    .count() > 1) {
                addErrValidateMsg("Error_FailRv2MedicalItemOverlapError");
            }
        }
    }

    /**
     * RV1の重複が無いかのエラーチェック処理です。
     * @param medicalItemIdList 重複を確認するIDリスト
     * @return boolean 重複有無
     */
    private boolean isRv1OverlapError(ArrayList<String> medicalItemIdList) {
        // 追加対象と既に一覧にある明細の件数を合わせて重複を判断
        long selectedRv1Count = medicalItemIdList.stream()
                .filter(medicalItemId -> medicalItemId.equals(String.valueOf(mMedicalServiceItemBean1.getItemId())))
                .count();
        // Counts RV1 rows already in the table.
        long addedRv1Count = mMedicalDetailTableViewData.stream()
                .filter(data -> data.templateDetailListProperty().getValue().getMedicalItemId().equals(String.valueOf(mMedicalServiceItemBean1.getItemId())))
                .count();

        // 合計件数
        long totalRv1Count = selectedRv1Count + addedRv1Count;

        // Only a selection that itself contains RV1 can fail: 1 selected plus 1 in the table gives
        // 2 and fails, 1 selected with none in the table passes, and 0 selected passes even when
        // the table already holds two.
        if (selectedRv1Count > 0 && totalRv1Count > 1) {
            return true;
        }
        return false;
    }

    /**
     * RV2の重複が無いかのエラーチェック処理です。
     * @param medicalItemIdList 重複を確認するIDリスト
     * @return boolean 重複有無
     */
    private boolean isRv2OverlapError(ArrayList<String> medicalItemIdList) {
        // 追加対象と既に一覧にある明細の件数を合わせて重複を判断
        long selectedRv2Count = medicalItemIdList.stream()
                .filter(medicalItemId -> medicalItemId.equals(String.valueOf(mMedicalServiceItemBean2.getItemId())))
                .count();

        long addedRv2Count = mMedicalDetailTableViewData.stream()
                .filter(data -> data.templateDetailListProperty().getValue().getMedicalItemId().equals(String.valueOf(mMedicalServiceItemBean2.getItemId())))
                .count();

        // 合計件数
        long totalRv2Count = selectedRv2Count + addedRv2Count;

        // Same rule for RV2: an error only when the selection contains RV2 and the combined count
        // exceeds one.
        if (selectedRv2Count > 0 && totalRv2Count > 1) {
            return true;
        }
        return false;
    }

    /**
     * エラーメッセージを表示し、一覧画面に戻ります。
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // Unlike the two-argument version, closing this alert always returns to the template list.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
                view.showMedicalDetailTemplateList(true);
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * Tabキーでのフォーカス制御を行います。
     */
    private void setFocusComponent() {

        // An event filter sees KEY_PRESSED before the table's own handling, so consuming Tab here
        // replaces the default focus move.
        mDetailTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Tab の Keypressにより、次の項目にフォーカスを移す。
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    // デフォルトのTabキーイベントは発行せず、移動先をここで制御する。
                    keyEvent.consume();
                    // 診療明細削除ボタン
                    if (!mLineDelete.isDisable()) {
                        // Focus is requested with runLater so it happens after the current key
                        // event has finished.
                        Platform.runLater( new Runnable() {
                            @Override
                            public void run(){
                                // 診療明細削除ボタン
                                mLineDelete.requestFocus();
                            }
                        });
                        // 診療明細削除ボタンが押せないときは再計算ボタンに移動
                    } else {
                        Platform.runLater( new Runnable() {
                            @Override
                            public void run(){
                                // 再計算ボタン
                                mPayRecalc.requestFocus();
                            }
                        });
                    }
                }
            }
        });

        // Shift+Tab from the delete-line button always goes back to the detail table.
        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Shift + Tab の Keypressにより、一個前の項目にフォーカスを移す。
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater( new Runnable() {
                        @Override
                        public void run(){
                            // 診療明細テーブル
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });

        // When delete-line is disabled it cannot take focus, so Shift+Tab on the recalc button is
        // sent to the table; otherwise default traversal runs.
        mPayRecalc.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Shift + Tab の Keypressにより、一個前の項目にフォーカスを移す。
                // 診療明細削除ボタンが有効な場合は、通常どおり診療明細削除ボタンにフォーカスが移動する。
                if (mLineDelete.isDisable() && keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater( new Runnable() {
                        @Override
                        public void run(){
                            // 診療明細テーブル
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
    }
}
