/*
 * Drives the iPet claim screen: on opening it loads the selected billing month's medical records
 * on a background task, turns each record into a list row, and lets the user send the included
 * rows as claims one at a time. Records come from the shift display bean first, and from
 * MedicalModel only when that bean hands over nothing. They are split into current-month and
 * earlier lists, and the checkbox decides whether the earlier ones join mReceiptIpetListTotal, the
 * list that every count, send and redraw works from. Each row is an FXML node whose user data is
 * its ReceiptIpetListController, which compare and resetShowCount read back. Long work runs in
 * Task threads with the progress overlay shown and the scroll pane disabled, and each task's
 * succeeded or failed callback undoes both.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IpetReceiptBean;
import com.belnonex.jp.kiki.bean.IpetReceiptItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.ReceiptIpetListItemBean;
import com.belnonex.jp.kiki.bean.ReceiptRequestBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.IpetUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.ReceiptMenuView;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

/**
 * <b>iPet 請求確定 画面のコントローラ</b>
 */
public class ReceiptIpetController extends KikiBaseController implements Initializable, Comparator<Parent> {

    /**
     * Root pane that showProgress and removeProgress cover while background tasks run.
     */
    @FXML
    AnchorPane mTopPane;
    /**
     * Disabled while a background task runs, and enabled again in the succeeded and failed
     * callbacks of each task.
     */
    @FXML
    ScrollPane mScrollpane;

    /**
     * Shows the first day of the requested month, formatted with the
     * ReceiptMedicalDetail_BillMonthFormat pattern in setListData.
     */
    @FXML
    // 請求月
    private Label mBillMonth;
    /**
     * Holds the count of rows that are not excluded, rewritten by updateHitsNumber.
     */
    @FXML
    // 件数
    private Label mHitsNumber;
    /**
     * Its initial state comes from the shift display bean, and toggling it rebuilds the list
     * through onClickNotBillDisplayCheckBox.
     */
    @FXML
    // 前月以前の診療も表示
    private EnterKeyEnableCheckBox mNotBillDisplay;
    /** 診療明細リスト */
    @FXML
    protected ListView<Parent> mReciptIpetList;
    /** ヘッダーのTableView */
    @FXML
    protected TableView<Node> mHeaderTableView;
    /**
     * Tab order is wired in setFocusComponent, so Shift+Tab from this button returns to the list.
     */
    @FXML
    // 戻るボタン
    private EnterKeyEnableButton mReturnButton;
    /** 送信ボタン */
    @FXML
    private EnterKeyEnableButton mTransmissionButton;

    // 選択対象の請求起算日
    private ReceiptRequestBean mReceiptRequestBean;
    /** 選択した請求月のリスト（前月以前除く） */
    private ArrayList<ReceiptIpetListItemBean> mReceiptIpetListCurrent = new ArrayList<>();
    /** 選択した請求月の前月以前のリスト */
    private ArrayList<ReceiptIpetListItemBean> mReceiptIpetListPast = new ArrayList<>();
    /** 請求の対象のリスト */
    private ArrayList<ReceiptIpetListItemBean> mReceiptIpetListTotal = new ArrayList<>();

    /**
     * Backing list of row nodes, reused across redraws: setListData clears it, refills it and sets
     * it as the ListView items, so sorting the ListView items sorts this same list.
     */
    private ObservableList<Parent> mAddeList = FXCollections.observableArrayList();
    /** ボタン押した後のダイアログ用Stage */
    private Stage mDialogStage = null;
    /** 送信するデータのリスト */
    private ArrayList<ReceiptIpetListItemBean> mTransmissionList;
    /** 成功数の集計用 */
    private int mSuccessNum = 0;
    /** 送信数の集計用 */
    private int mTransmissionNum = 0;

    /** 診療明細リスト */
    public ListView<Parent> getReciptIpetList() {
        return mReciptIpetList;
    }

    /** 前月以前の診療も表示 */
    public boolean getEnterKeyEnableCheckBox() {
        // Reads the live checkbox state rather than the value stored in the shift display bean.
        return mNotBillDisplay.isSelected();
    }

    /** 選択した請求月のリスト（前月以前除く） */
    public ArrayList<ReceiptIpetListItemBean> getReceiptIpetList() {
        // Returns the field itself, so callers see, and can change, the same items this screen
        // counts and sends.
        return mReceiptIpetListCurrent;
    }

    /** 選択した請求月の前月以前のリスト */
    public ArrayList<ReceiptIpetListItemBean> getReceiptIpetListPast() {
        return mReceiptIpetListPast;
    }

    /**
     * 初期化処理. 画面初期表示を行う.
     *
     * @param url URL
     * @param resourceBundle {@link ResourceBundle}
     *
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(url, resourceBundle);

        // チェックボックスの初期値を設定
        mNotBillDisplay.setSelected((KikiApplication.LoginUser.getShiftDisplayBean().getNotBillDisplay()));

        // 選択対象の請求起算日を取得
        mReceiptRequestBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceiptRequestIpet();

        // ヘッダーTableViewのプレースホルダー
        mHeaderTableView.setPlaceholder(new Text(""));

        // スレッド実行
        showProgress(mTopPane);
        // The scroll pane stays disabled until the succeeded or failed callback of ReceiptTask
        // re-enables it.
        mScrollpane.setDisable(true);
        // Focus filters are attached before loading starts and stay in place for the life of the
        // screen, because redraws replace rows but not the list or the button.
        setFocusComponent();
        // Loading runs off the FX thread. Its succeeded and failed callbacks run back on the FX
        // thread, as JavaFX Task provides, and they either build the screen or leave it.
        new Thread(new ReceiptTask()).start();

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * フォーカス制御.
     */
    private void setFocusComponent() {
        // A filter sees the key before the list's own handling, so consuming Tab stops the default
        // traversal. Focus then moves to the return button on a later pulse through runLater.
        mReciptIpetList.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    mReturnButton.requestFocus();
                });
            }
        });

        // Mirror of the list filter: Shift+Tab from the return button goes back to the list, while
        // plain Tab keeps its default behaviour.
        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    mReciptIpetList.requestFocus();
                });
            }
        });
    }

    /**
     * スクリーン表示.
     *
     * @throws IOException 一覧項目の読込に失敗した場合
     */
    private void showScreen() throws IOException {
        // データ取得
        setListData();
        
        // 非表示データのソートを最後にするため、ここでソートを行う。
        mReciptIpetList.getItems().sort(this);

        // 表示順の再設定
        resetShowCount();
    }

    /**
     * 選択した請求月のデータを取得
     */
    private void getReceiptDataList() throws Exception {
        
        // 引継ぎデータ取得
        mReceiptIpetListPast.addAll(KikiApplication.LoginUser.getShiftDisplayBean().getReceiptIpetListPast());
        // Entries handed over through the shift display bean are appended to whatever the lists
        // already hold. This method runs once per screen, from ReceiptTask.call, off the FX
        // thread.
        mReceiptIpetListCurrent.addAll(KikiApplication.LoginUser.getShiftDisplayBean().getReceiptIpetList());

        // Pastもcurrentもデータが取得出来なかった時、また取得する
        if (mReceiptIpetListCurrent.isEmpty() && mReceiptIpetListPast.isEmpty()) {
            // The database is queried only when nothing was handed over, for the range from the
            // month's first day to the next month's first day.
            MedicalModel medicalModel = new MedicalModel();
            AnimalModel animalModel = new AnimalModel();
            // DETAIL_LIST_PAST fetches the earlier records, and the conversion below marks every
            // one of them excluded.
            ArrayList<MedicalBean> medicalBeansPast = medicalModel.getReceiptSearchResultIpet(mReceiptRequestBean.getMonthFirstDate(),
                    mReceiptRequestBean.getNextMonthFirstDate(),MedicalModel.ReceiptDetailListType.DETAIL_LIST_PAST);
            for (MedicalBean medicalBean : medicalBeansPast) {
                mReceiptIpetListPast.add(convertMedicalBeanToReceiptIpetListItemBean(animalModel, medicalBean, MedicalModel.ReceiptDetailListType.DETAIL_LIST_PAST));
            }

            // DETAIL_LIST fetches the requested month, and the conversion excludes rows whose
            // charged flag is 1 or 2.
            ArrayList<MedicalBean> medicalBeans = medicalModel.getReceiptSearchResultIpet(mReceiptRequestBean.getMonthFirstDate(),
                    mReceiptRequestBean.getNextMonthFirstDate(),MedicalModel.ReceiptDetailListType.DETAIL_LIST);
            for (MedicalBean medicalBean : medicalBeans) {
                mReceiptIpetListCurrent.add(convertMedicalBeanToReceiptIpetListItemBean(animalModel, medicalBean, MedicalModel.ReceiptDetailListType.DETAIL_LIST));
            }
        }
    }

    /**
     * 選択した請求月のデータを取得(MedicalBean→ReceiptIpetListItemBean)
     *
     * @param animalModel AnimalModel
     * @param medicalBean MedicalBean
     * @param listType リスト種別
     * @return ReceiptIpetListItemBean
     * @throws Exception 取得に失敗した場合
     */
    private ReceiptIpetListItemBean convertMedicalBeanToReceiptIpetListItemBean(AnimalModel animalModel, MedicalBean medicalBean, MedicalModel.ReceiptDetailListType listType) throws Exception {
        // Builds one display row from a medical record. It adds the animal and doctor names and
        // folds the discount, and for tax-included records the tax as well, into the subtotal.
        ReceiptIpetListItemBean receiptIpetListItemBean = new ReceiptIpetListItemBean();
        
        // The row's base fields are filled from the medical bean's JSON form before the names and
        // amounts below are set.
        CommonUtil.setJsonToBean(CommonUtil.beanToJson(medicalBean), receiptIpetListItemBean);
        
        // The animal name is looked up separately for each record, one AnimalModel call per row.
        receiptIpetListItemBean.setAnimalName(animalModel.getAnimalInfo(medicalBean.getAnimalId()).getFirstName());

        // A doctor id with no staff entry shows the Common_NoSelect message instead of a name.
        StaffBean staffBean = StaffModel.getStaffInfo(medicalBean.getCurrentDoctorId(), true);
        if (staffBean != null) {
            receiptIpetListItemBean.setCurrentDoctorName(staffBean.getName());
        } else {
            receiptIpetListItemBean.setCurrentDoctorName(KikiApplication.Message.getMessage("Common_NoSelect"));
        }

        // The discount is added back onto the subtotal; for example, a subtotal of 10000 with a
        // discount of 500 gives 10500.
        BigDecimal subTotal = receiptIpetListItemBean.getSubtotal().add(receiptIpetListItemBean.getDiscountAmount());
        BigDecimal tax = receiptIpetListItemBean.getTax();
        // With tax included, the tax moves into the subtotal: 10500 plus a tax of 1050 gives a
        // subtotal of 11550 and a tax of 0. Otherwise the subtotal stays 10500 and the tax stays
        // 1050.
        if (receiptIpetListItemBean.getTaxIncluded() == 1) {
            // 税込区分が1の場合、小計に税を加え、税額は0円とする
            subTotal = subTotal.add(tax);
            tax = BigDecimal.valueOf(0);
        }
        receiptIpetListItemBean.setSubtotal(subTotal);
        receiptIpetListItemBean.setTax(tax);

        // 過去データ、または請求済みのデータは選択不可とする。
        if (listType == MedicalModel.ReceiptDetailListType.DETAIL_LIST_PAST
                || listType == MedicalModel.ReceiptDetailListType.DETAIL_LIST
                && (receiptIpetListItemBean.getChargedFlag() == 1 || receiptIpetListItemBean.getChargedFlag() == 2)) {
            // && binds tighter than ||, so earlier-month rows are always excluded, while
            // current-month rows are excluded only with charged flag 1 or 2. Excluded rows are
            // left out of the count and out of sending.
            receiptIpetListItemBean.setExclude(true);
        }

        return receiptIpetListItemBean;
    }

    /**
     * 請求一覧の表示処理.
     */
    private void setListData() throws IOException {
        
        // Both lists are cleared first so that a redraw, such as one after toggling the checkbox,
        // does not duplicate rows.
        mReceiptIpetListTotal.clear();
        mAddeList.clear();
        
        // 対象データを作成
        mReceiptIpetListTotal.addAll(mReceiptIpetListCurrent);
        
        // 「前月以前の診療も表示」のチェックボックスがオンの場合、前月以前のデータを設定する。
        if (mNotBillDisplay.selectedProperty().getValue()){
            // Earlier-month rows are appended after the current ones, and the sort in showScreen
            // decides their final position.
            mReceiptIpetListTotal.addAll(mReceiptIpetListPast);
        }
        
        // 請求月
        SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("ReceiptMedicalDetail_BillMonthFormat"), KikiApplication.Message.getLocale());
        // The header month comes from the request bean, not from any row, so it is shown even when
        // the list is empty.
        mBillMonth.setText(format.format(mReceiptRequestBean.getMonthFirstDate()));

        // Each pass loads a fresh FXML row, so every redraw replaces all row controllers while
        // keeping the same item beans.
        for (ReceiptIpetListItemBean list : mReceiptIpetListTotal) {

            FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/ReceiptIpetListItem.fxml");
            // The loaded controller is cast to ReceiptIpetListController, so the layout must use
            // that controller. The node's user data is then set to it, which compare and
            // resetShowCount rely on.
            ReceiptIpetListController receiptIpetListController = (ReceiptIpetListController) fxml.getLoader().getController();
            // 親子構造をもたせる
            receiptIpetListController.setParentController(this);

            // データをコントローラーに設定
            receiptIpetListController.setListItem(list);

            // fxmlがもつコントローラーと対にデータを保持させる
            fxml.getParent().setUserData(receiptIpetListController);

            // リストのデータとして追加
            mAddeList.add(fxml.getParent());
        }

        // リスト表示
        mReciptIpetList.setItems(mAddeList);

        // 件数表示更新
        updateHitsNumber();
    }

    /**
     * 件数表示更新
     */
    public void updateHitsNumber() {
        // Counts the rows in the total list that are not excluded; for example, 5 rows with 2
        // excluded give 3.
        long count = mReceiptIpetListTotal.stream().filter(bean -> bean.isExclude() == false).count();

        // The count is followed by the Common_HitsCount text.
        mHitsNumber.setText(count + KikiApplication.Message.getMessage("Common_HitsCount"));
    }

    /**
     * 件数情報の数を再セットする.
     */
    private void resetShowCount() {
        // 表示順を設定
        int count = 0;
        // Numbers the rows 0, 1, 2 and so on in their current ListView order, so it must run after
        // the sort.
        for (Parent parent : mReciptIpetList.getItems()) {
            ReceiptIpetListController receiptIpetListController = (ReceiptIpetListController) parent.getUserData();
            // The index is stored on the item bean, which survives redraws, not on the row node.
            receiptIpetListController.getListItem().setShowCount(count);

            count++;
        }
    }

    /**
     * 前月以前の診療も表示チェックボックス押下.
     *
     * @param event 画面イベント
     */
    public void onClickNotBillDisplayCheckBox(ActionEvent event) {
        // Audit start and end are logged around the redraw even when the redraw fails.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNotBillDisplay));

        // Only the display is rebuilt from the lists in memory; no data is reloaded.
        try {
            // 表示
            showScreen();
        } catch (IOException ex) {
            // ログを出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_DisplayShowError"), ex.getMessage(), ex);
            // アラートを表示
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"));
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNotBillDisplay));

    }

    /**
     * 戻るボタン押下.
     *
     * @param event 画面イベント
     */
    public void onClickReturnButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        //請求メニューView呼び出し
        ReceiptMenuView receiptMenuView = new ReceiptMenuView();
        // A new ReceiptMenuView replaces this screen with the claim menu, and nothing here is
        // saved first.
        receiptMenuView.showReceptMenu(true);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * 送信ボタン押下.
     *
     * @param event イベント
     */
    public void onClickTransmissionButton(ActionEvent event) {
        // Only non-excluded rows from the total list are sent, so hidden earlier-month rows and
        // already charged rows never go out.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTransmissionButton));

        // 送信対象のデータを作成
        mTransmissionList = new ArrayList<>();
        for (ReceiptIpetListItemBean receiptIpetListItemBean : mReceiptIpetListTotal) {
            if (!receiptIpetListItemBean.isExclude()) {
                mTransmissionList.add(receiptIpetListItemBean);
            }
        }

        // 送信対象データがない場合
        if (mTransmissionList.isEmpty()) {
            // アラートダイアログを表示して処理を終了
            alertDialog("mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoTargetData"));
            // With nothing to send, no confirmation stage is created. Otherwise mDialogStage must
            // be assigned before the dialog opens, because mActionTransmission closes that stage
            // when the user confirms.
            return;
        }

        // ダイアログ用Stage
        mDialogStage = new Stage();

        // 確認ダイアログ
        confirmDialog("mainStage", mDialogStage,
                String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ConfirmTransmission"), mTransmissionList.size()), mActionTransmission);
    }

    /**
     * iPet請求データを作成する.
     * 
     * @param receiptIpetListItemBean 請求対象のデータ
     * @param hospitalBean 病院情報
     * @return iPet請求データ
     */
    private IpetReceiptBean createIpetReceiptBean (ReceiptIpetListItemBean receiptIpetListItemBean, HospitalBean hospitalBean) throws Exception {

        // Maps one display row and the hospital data into a claim request. Amounts are truncated,
        // and only non-deleted detail lines become claim items.
        IpetReceiptBean ipetReceiptBean = new IpetReceiptBean();
        CommonCalculation commonCalculation = new CommonCalculation();        
        ipetReceiptBean.setId(receiptIpetListItemBean.getId());
        ipetReceiptBean.setReceiptNo(receiptIpetListItemBean.getReceiptNo());
        // The API version must be a configured integer: a missing key fails in requireNonNull and
        // a non-numeric value fails in parseInt, and either one aborts the whole send.
        ipetReceiptBean.setApiVersion(Integer.parseInt(Objects.requireNonNull(ConfigurationAccess.getConfig("ipet_apiVersion"))));
        ipetReceiptBean.setEncode("utf8");
        ipetReceiptBean.setFormat("json");
        ipetReceiptBean.setReceptorId(ConfigurationAccess.getConfig("receptorId"));
        ipetReceiptBean.setHospitalCode(hospitalBean.getIpetCode());
        // The Common_HalfHyphen text is removed from the hospital phone number before sending.
        ipetReceiptBean.setHospitalPhoneNo(hospitalBean.getPhoneNo().replace(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
        ipetReceiptBean.setApprovalNumber(receiptIpetListItemBean.getApprovalNumberAnicom());
        ipetReceiptBean.setPolicyNumber(receiptIpetListItemBean.getPolicyNumberAnicom());
        // ROUND_DOWN truncates toward zero, so a ratio of 70.9 is sent as 70.
        ipetReceiptBean.setInsuranceCoverageRatio(receiptIpetListItemBean.getRatio().setScale(0, BigDecimal.ROUND_DOWN));
        // Division code: visit 1 gives T, or TS when operation is 1; any other visit value gives
        // N, or NS when operation is 1. For example, visit 0 with operation 1 gives NS.
        String medicalDivision = "";
        if (receiptIpetListItemBean.getVisit() == 1) {
            medicalDivision = "T";
            if (receiptIpetListItemBean.getOperation() == 1) {
                medicalDivision = "TS";
            }
        } else {
            medicalDivision = "N";
            if (receiptIpetListItemBean.getOperation() == 1) {
                medicalDivision = "NS";
            }
        }
        ipetReceiptBean.setMedicalDivision(medicalDivision);
        ipetReceiptBean.setVisitCount(receiptIpetListItemBean.getVisit());
        ipetReceiptBean.setOperationCount(receiptIpetListItemBean.getOperation());
        ipetReceiptBean.setStayCount(receiptIpetListItemBean.getStayCount());
        ipetReceiptBean.setActionedBy(receiptIpetListItemBean.getCurrentDoctorName());

        // Visits carry only a visit date. Otherwise the start and end dates are sent as stay and
        // discharge dates, all in the Common_NoSeparateDate_Format pattern.
        if (receiptIpetListItemBean.getVisit() == 1) {
            ipetReceiptBean.setVisitDate(CommonUtil.convertDateToFormattedString(receiptIpetListItemBean.getStartDate(), KikiApplication.Message.getMessage("Common_NoSeparateDate_Format")));
        } else {
            ipetReceiptBean.setStayDate(CommonUtil.convertDateToFormattedString(receiptIpetListItemBean.getStartDate(), KikiApplication.Message.getMessage("Common_NoSeparateDate_Format")));
            ipetReceiptBean.setDischargeDate(CommonUtil.convertDateToFormattedString(receiptIpetListItemBean.getEndDate(), KikiApplication.Message.getMessage("Common_NoSeparateDate_Format")));
        }

        // Each amount is truncated toward zero to whole units, so 1234.9 becomes 1234 and -1.5
        // becomes -1. The subtotal is the adjusted one from the conversion, with the discount and
        // any included tax already added.
        ipetReceiptBean.setSubTotal(receiptIpetListItemBean.getSubtotal().setScale(0, BigDecimal.ROUND_DOWN));
        ipetReceiptBean.setDiscountAmount(receiptIpetListItemBean.getDiscountAmount().setScale(0, BigDecimal.ROUND_DOWN));
        ipetReceiptBean.setTax(receiptIpetListItemBean.getTax().setScale(0, BigDecimal.ROUND_DOWN));
        ipetReceiptBean.setCharge(receiptIpetListItemBean.getCharge().setScale(0, BigDecimal.ROUND_DOWN));
        ipetReceiptBean.setInsuranceTargetPrice(receiptIpetListItemBean.getInsuranceTargetPrice().setScale(0, BigDecimal.ROUND_DOWN));
        ipetReceiptBean.setInsuranceAmount(receiptIpetListItemBean.getInsuranceAmount().setScale(0, BigDecimal.ROUND_DOWN));
        // The limit-over amount is computed by CommonCalculation from the row rather than read
        // from it.
        ipetReceiptBean.setLimitOverAmount(commonCalculation.getLimitOverAmount(receiptIpetListItemBean).setScale(0, BigDecimal.ROUND_DOWN));

        // Starts from the first diagnosis. The second is appended after the Common_EmSepalator
        // text only when its class id is not 0.
        StringBuilder diagnosisClass = new StringBuilder(receiptIpetListItemBean.getDiagnosisClass1());
        StringBuilder diagnosisName = new StringBuilder(receiptIpetListItemBean.getDiagnosisName1());
        if (receiptIpetListItemBean.getDiagnosisClassId2() != 0) {
            diagnosisClass.append(KikiApplication.Message.getMessage("Common_EmSepalator"));
            diagnosisClass.append(receiptIpetListItemBean.getDiagnosisClass2());
            diagnosisName.append(KikiApplication.Message.getMessage("Common_EmSepalator"));
            diagnosisName.append(receiptIpetListItemBean.getDiagnosisName2());
        }
        // The joined texts pass through CommonUtil.getTrimWidth, with 50 for the class and 500 for
        // the name, and every claim item gets these same two values.
        String diagnosisClassStr = CommonUtil.getTrimWidth(diagnosisClass.toString(),50);
        String diagnosisNameStr = CommonUtil.getTrimWidth(diagnosisName.toString(),500);
        
        // 診療明細情報取得
        MedicalModel medicalModel = new MedicalModel();
        // Detail lines are read from the database for this medical id and animal during the send,
        // on the background thread.
        ArrayList<MedicalDetailBean> medicalDetailBeanList = medicalModel.getMedicalDetailList(receiptIpetListItemBean.getId(), receiptIpetListItemBean.getAnimalId());

        ArrayList<IpetReceiptItemBean> ipetReceiptItemBeanList = new ArrayList<>();   
        for (MedicalDetailBean medicalDetailBean : medicalDetailBeanList) {
            // 削除済み以外
            if (medicalDetailBean.getDeleteFlag() == 0) {
                // Only detail lines with delete flag 0 reach this point.
                IpetReceiptItemBean ipetReceiptItemBean = new IpetReceiptItemBean();
                ipetReceiptItemBean.setDiagnosisClass(diagnosisClassStr);
                ipetReceiptItemBean.setDiagnosisName(diagnosisNameStr);
                ipetReceiptItemBean.setMedicalServiceItem(medicalDetailBean.getItem());
                // The price comes from CommonCalculation, with the line's discount reflected.
                ipetReceiptItemBean.setPrice(commonCalculation.getReflectPriceDiscount(medicalDetailBean));
                
                // An item is marked as tax added separately (0) only when the record is not
                // tax-included and the line is taxable; for example, record taxIncluded 0 with
                // taxable 0 gives 1.
                if (receiptIpetListItemBean.getTaxIncluded() == 0 && medicalDetailBean.getTaxable() == 1) {
                    ipetReceiptItemBean.setTaxIncluded(0);// 別途
                } else {
                    ipetReceiptItemBean.setTaxIncluded(1);// 内税
                }
                ipetReceiptItemBean.setCount(medicalDetailBean.getCount());
                ipetReceiptItemBean.setTarget(medicalDetailBean.getTarget());
                ipetReceiptItemBeanList.add(ipetReceiptItemBean);
            }
        }

        // An empty item list is still attached when every detail line is deleted.
        ipetReceiptBean.setIpetReceiptItemList(ipetReceiptItemBeanList);

        return ipetReceiptBean;
    }

    /**
     * Task定義(画面初期化処理 + 画面構造変更)
     */
    class ReceiptTask extends Task<Boolean> {

        /**
         * バックグランド処理(画面初期化)
         *
         * @return 判定フラグ
         */
        @Override
        protected Boolean call() throws Exception {
            // Only data loading happens here; all UI work waits for succeeded on the FX thread.
            getReceiptDataList();

            return true;
        }

        /**
         * 正常終了時、UI要素の構築する.
         */
        @Override
        protected void succeeded() {
            // UI操作可能 + プログレス削除
            mScrollpane.setDisable(false);
            // Progress is removed before any branch, so the screen is usable even when this method
            // returns early.
            removeProgress(mTopPane);

            // データがない場合
            if (mReceiptIpetListCurrent.isEmpty() && mReceiptIpetListPast.isEmpty()) {
                // ダイアログ用Stage
                mDialogStage = new Stage();

                // With no rows at all, the alert's button runs mBackDispAction, which closes
                // mDialogStage and goes back to the claim menu.
                alertDialog(mDialogStage, "mainStage",
                        KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoData"), mBackDispAction);

                return;
            }
            // Rows are built on the FX thread. A build failure logs, shows an alert and skips the
            // 137 check below.
            try {
                // 表示
                showScreen();
            } catch (IOException ex) {
                // ログを出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), ex.getMessage(), ex);
                // アラートを表示
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDispScreen"));
                return;
            } 
            // prevIdが137の場合のみ、特定のデータを更新
            if (137 == KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId()) {

                // This path needs the handed-over medical id to be set, because equals is called
                // on it.
                String medicalId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();

                // 引継いだ診療ID、かつレスポンスコードが"304"の対象を取得
                Optional<Parent> parents = mReciptIpetList.getItems().stream()
                        .filter(p -> medicalId.equals(((ReceiptIpetListController) p.getUserData()).getListItem().getId()))
                        .filter(p -> "304".equals(((ReceiptIpetListController) p.getUserData()).getListItem().getResponseCode()))
                        .findFirst();

                // Only the first row whose id matches and whose response code is 304 is offered
                // for a manual claim.
                if (parents.isPresent()) {
                    ReceiptIpetListController receiptIpetListController = (ReceiptIpetListController) parents.get().getUserData();
                    ReceiptIpetListItemBean receiptIpetListItemBean = receiptIpetListController.getListItem();

                    // 確認ダイアログ
                    Stage dialogStage = new Stage();
                    // The handler below runs from the dialog's confirm action and acts on the
                    // matched row's bean and controller captured above.
                    confirmDialog("mainStage", dialogStage,
                            KikiApplication.Message.getMessage("ReceiptMedicalDetail_ConfirmManualTransmission"), (event) -> {

                                // The confirm dialog is closed before the progress display
                                // appears. The claim then runs on a background thread, and the
                                // progress is removed once it returns or throws.
                                dialogStage.close();
                                // プログレス表示
                                showProgress(mTopPane);
                                mScrollpane.setDisable(true);

                                // 請求処理
                                IpetUtil ipetUtil = new IpetUtil();
                                // The claim is sent by medical id, a String, rather than as a
                                // built IpetReceiptBean as in the bulk send.
                                Task<Boolean> claimTask = new Task<Boolean>() {
                                @Override
                                protected Boolean call() throws Exception {
                                    // The id is read again from the shift display bean rather than
                                    // from the matched row.
                                    ipetUtil.claim(KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId());
                                    return true;
                                }

                                @Override
                                protected void succeeded() {
                                    // 請求済みフラグ(2)を設定
                                    receiptIpetListItemBean.setChargedFlag(2);

                                    // 送信対象から除外
                                    receiptIpetListItemBean.setExclude(true);
                                    // 送信日時更新
                                    receiptIpetListItemBean.setSendLastDate(new Date());
                                    // レスポンスコードをクリア
                                    receiptIpetListItemBean.setResponseCode("");

                                    // Only the matched row's controller gets the changed bean; the
                                    // list order and the count are left as they are.
                                    receiptIpetListController.setListItem(receiptIpetListItemBean);

                                    mScrollpane.setDisable(false);
                                    removeProgress(mTopPane);
                                }

                                @Override
                                protected void failed() {
                                    // A DataVersionError gets its own dialog, and any other
                                    // failure shows Error_FailRegist. Either way the row keeps its
                                    // 304 code.
                                    Throwable ex = getException();
                                    if (ex instanceof DataVersionError) {
                                        DialogManager.dataVersionErrorDialog((DataVersionError) ex);
                                    } else {
                                        // アラート出す
                                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
                                    }

                                    // This runs after both success and errors, so the screen is
                                    // always re-enabled.
                                    mScrollpane.setDisable(false);
                                    removeProgress(mTopPane);
                                }
                                };
                                // The claim runs on its own thread, and its callbacks come back to
                                // the FX thread.
                                new Thread(claimTask).start();
                            });
                }

            }

            // Reached only when the list was built, whether or not the 137 branch ran.
            super.succeeded();
        }

        /**
         * 異常終了時の処理.
         */
        @Override
        protected void failed() {
            // UI操作可能 + プログレス削除
            mScrollpane.setDisable(false);
            // Loading failed: progress is removed first, then the error is logged and the alert's
            // button takes the user back to the claim menu through mBackDispAction.
            removeProgress(mTopPane);

            Throwable e = this.getException();
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            // アラート出す
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage",
                    KikiApplication.Message.getMessage("Error_DisplayShowError"), mBackDispAction);

            super.failed();
        }
    }

    /**
     * ダイアログのボタン押下時、請求メニューへ戻る
     */
    EventHandler<ActionEvent> mBackDispAction = (ActionEvent event) -> {
        // The event source is cast to Button, so this handler must be attached to a button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
        // Closes whichever stage mDialogStage holds at that moment, so any alert using this
        // handler must have been given that same stage.
        mDialogStage.close();
        
        //請求メニューView呼び出し
        ReceiptMenuView receiptMenuView = new ReceiptMenuView();
        receiptMenuView.showReceptMenu(true);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
    };

    /**
     * 送信ボタンクリック時の処理.
     */
    EventHandler<ActionEvent> mActionTransmission = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // Closes the confirmation opened by onClickTransmissionButton, which stored its stage
            // in mDialogStage.
            mDialogStage.close();

            // プログレス表示
            showProgress(mTopPane);
            mScrollpane.setDisable(true);

            // The send runs on a new thread, with progress shown and the scroll pane disabled
            // until a callback restores them.
            Task<?> task = createTask();
            // スレッド実行
            new Thread(task).start();
        }

        /**
         * Task定義
         *
         * @return Task
         */
        private Task<?> createTask() {
            return new Task<Boolean>() {
                @Override
                protected Boolean call() throws Exception {

                    // Hospital data is fetched once per send and shared by every claim built in
                    // the loop.
                    HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
                    HospitalBean hospitalBean = hospitalModel.getHospitalData();

                    // 成功数初期化
                    mSuccessNum = 0;
                    IpetUtil ipetUtil = new IpetUtil();

                    // 送信数を設定
                    mTransmissionNum = mTransmissionList.size();
                    // Rows are sent one after another, and every row gets the returned result code
                    // and error message. Only code 101 marks a row charged (flag 1), excluded and
                    // stamped with the send time, and adds to mSuccessNum. An exception on any row
                    // ends the loop and goes to failed, leaving later rows unsent.
                    for (ReceiptIpetListItemBean transmissionBean : mTransmissionList) {

                        // 請求処理
                        IpetReceiptBean ipetReceiptBean = ipetUtil.claim(createIpetReceiptBean(transmissionBean, hospitalBean));

                        // 戻りデータのコードの取得
                        transmissionBean.setResponseCode(ipetReceiptBean.getResultCode());

                        // 戻りデータのメッセージの取得
                        transmissionBean.setResponseMessage(ipetReceiptBean.getErrorMessage());

                        // ipet送信成功時（"101"）
                        if ("101".equals(transmissionBean.getResponseCode())) {
                            // 送信済みフラグを立てる
                            transmissionBean.setChargedFlag(1);
                            // 送信対象から除外
                            transmissionBean.setExclude(true);
                            // 送信日時更新
                            transmissionBean.setSendLastDate(new Date());

                            // 最終の表示結果に使用
                            mSuccessNum++;
                        }
                    }
                    return true;
                }

                /**
                 * 正常終了時処理
                 */
                @Override
                protected void succeeded() {
                    // UI操作可能 + プログレス削除
                    mScrollpane.setDisable(false);
                    // Rows are rebuilt before the summary, so charged rows show as excluded and
                    // error codes sort to the top.
                    removeProgress(mTopPane);

                    try {
                        // 表示
                        showScreen();
                    } catch (IOException ex) {
                        // ログを出力
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), ex.getMessage(), ex);
                        // アラートを表示
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDispScreen"));
                        return;
                    }

                    // 完了ダイアログ
                    if (mSuccessNum == mTransmissionNum) {
                        // 送信数 == 成功数の場合
                        String subject = String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Complete"), mTransmissionNum, mSuccessNum);

                        // Equal counts show only the completion message, for example 3 sent and 3
                        // succeeded.
                        confirmDialog("mainStage", subject);
                    } else {

                        // 上記以外の場合
                        String subject = String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Complete"), mTransmissionNum, mSuccessNum) 
                                + KikiApplication.Message.getMessage("ReceiptMedicalDetail_CompleteOrNG");

                        // Otherwise the CompleteOrNG text is appended, for example when 5 were
                        // sent and 3 succeeded.
                        confirmDialog("mainStage", subject);
                    }
                }

                /**
                 * 異常終了時の処理.
                 */
                @Override
                protected void failed() {
                    // UI操作可能 + プログレス削除
                    mScrollpane.setDisable(false);
                    // Progress and the lock are removed first, then the data-version dialog, an
                    // alert chosen by exception type and a redraw follow.
                    removeProgress(mTopPane);

                    // ダイアログを表示(data_version不整合)
                    DialogManager.dataVersionErrorDialog(getException());

                    Throwable e = this.getException();

                    // 完了メッセージ
                    String subject = String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Complete"), mTransmissionList.size(), mSuccessNum);

                    // ダイアログ用Stage
                    Stage dialogStage = new Stage();

                    // Closing the alert opens the completion summary, which reports
                    // mTransmissionList.size() and the successes counted before the failure, such
                    // as 5 and 2.
                    EventHandler<ActionEvent> action = (ActionEvent currentEvent) -> {
                        dialogStage.close();

                        confirmDialog("mainStage", subject);
                    };

                    // SQL例外またはAPI例外の場合
                    if (e instanceof SQLException
                            || e instanceof ApiException) {
                        // アラートダイアログ(登録失敗)
                        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), action);

                    } else if (e instanceof SocketTimeoutException) {

                        // アラートダイアログ(タイムアウト)
                        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_ConnectionTimeOutError"), action);

                        // Kikiログ出力
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);

                    } else {

                        // アラートダイアログ(通信エラー)
                        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_ConnectionError"), action);

                        // Kikiログ出力
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_TransmissionError"), e.getMessage(), e);
                    }

                    // The redraw runs right after the alert opens, so rows already sent show their
                    // new state. If the redraw fails, a second alert is shown.
                    try {
                        // 表示
                        showScreen();
                    } catch (IOException ex) {
                        // ログを出力
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), ex.getMessage(), ex);
                        // アラートを表示
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDispScreen"));
                    }

                }
            };
        }
    };

    /**
     * ソート(請求済みに関しては、最下部に表示)
     *
     * @param o1 表示順位1
     * @param o2 表示順位2
     * @return int 結果
     */
    @Override
    public int compare(Parent o1, Parent o2) {

        // Rows are compared through their item beans, found via the controller stored in each
        // node's user data.
        ReceiptIpetListItemBean bean1 = ((ReceiptIpetListController) o1.getUserData()).getListItem();
        ReceiptIpetListItemBean bean2 = ((ReceiptIpetListController) o2.getUserData()).getListItem();

        return compareBean(bean1, bean2);
    }

    /**
     * Orders rows by three keys in turn: rows with an error response come first, excluded rows go
     * last, and the rest follow by start date ascending, with no date first.
     */
    private int compareBean(ReceiptIpetListItemBean bean1, ReceiptIpetListItemBean bean2) {

        // 空文字ではない、101ではないもの(エラー)を空文字or101より先に表示
        if ((CommonUtil.strIsEmpty(bean1.getResponseCode()) || "101".equals(bean1.getResponseCode()))
                && (!CommonUtil.strIsEmpty(bean2.getResponseCode()) && !"101".equals(bean2.getResponseCode()))) {
            // bean1 has no code or 101 while bean2 has another code such as 304, so bean1 goes
            // after bean2.
            return 1;
        }

        // 空文字ではない、101ではないもの(エラー)を空文字or101より先に表示
        if ((!CommonUtil.strIsEmpty(bean1.getResponseCode()) && !"101".equals(bean1.getResponseCode()))
                && (CommonUtil.strIsEmpty(bean2.getResponseCode()) || "101".equals(bean2.getResponseCode()))) {
            return -1;
        }

        // When error status is equal, excluded rows go below included ones.
        if (bean1.isExclude() && !bean2.isExclude()) {
            return 1;
        }

        if (!bean1.isExclude() && bean2.isExclude()) {
            return -1;
        }

        // 来院日順
        if (bean1.getStartDate() == null && bean2.getStartDate() != null) {
            // A missing start date sorts before any date, and two missing dates count as equal.
            return -1;
        }

        if (bean1.getStartDate() != null && bean2.getStartDate() == null) {
            return 1;
        }

        if (bean1.getStartDate() == null && bean2.getStartDate() == null) {
            return 0;
        }

        // Otherwise the earlier start date comes first.
        return bean1.getStartDate().compareTo(bean2.getStartDate());

    }
}
