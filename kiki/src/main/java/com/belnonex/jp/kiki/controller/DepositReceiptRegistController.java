/*
 * Drives a screen that registers, edits, shows and deletes one deposit/receipt record for an
 * animal and its keeper. initialize reads the display id from the shared shift-display bean and
 * loads the animal, the keeper and, outside new registration, the record. In edit mode the record
 * is first refreshed from the remote service. It then fills the form, works out the unpaid
 * animal-level and keeper-level balances, and wires calendars and listeners. Every amount change
 * ends in calculateDeposit. Save and print both validate, then saveDeposit copies the form into
 * mDepositReceiptBean and writes the remote and local stores before a single commit or rollback.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.ReceiptBean;
import com.belnonex.jp.kiki.bean.ReceiptFrameBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneController;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneCreditImpl;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.DailyAccountListView;
import com.belnonex.jp.kiki.view.DepositReceiptRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONObject;

/**
 * 預り金・領収書登録画面コントローラ。
 *
 */
public class DepositReceiptRegistController extends KikiBaseController implements Initializable {

    /**
     * Header label filled by setBaseInfo with a chart number built from the animal's two number
     * parts and its contract number; it is left blank if building the number throws.
     */
    @FXML
    private Label mKarteNo;

    /**
     * Shows the keeper's family name, the name separator message and the animal's first name; the
     * text is set through TooltipUtil.
     */
    @FXML
    private Label mAnimalName;

    @FXML
    private Label mKeeperName;

    /**
     * Empty in new registration; otherwise setComponent copies the stored receipt number into it.
     */
    @FXML
    private Label mReceiptNo;

     /**
      * Read by the inherited validate(TextField) call inside validate(); the annotation marks the
      * field as required and date-checked and names the label key for its message. saveDeposit
      * parses the text back with the Common_Date_Format pattern, so the calendar, the today button
      * and the parser must all share that pattern.
      */
     @FXML
    @Validate(required = true, validator = ControlValidator.DATE,
        labelKey = "DepositReceiptRegist_Label_ReceiptDate")
    private TextField mReceiptDate;

    /**
     * Host pane; createReceiptDateCalendar adds the popup calendar to its children.
     */
    @FXML
    private Pane mCalendarReceiptDate;

    /**
     * Created in createCalendar near the end of initialize; the today-button and calendar-button
     * handlers use it, so it stays null if initialize returned early after a load failure.
     */
    private PopUpCalendar mReceiptDateCalendar;

    @FXML
    private EnterKeyEnableButton mReceiptDateTodayButton;

    /**
     * One of four amount fields whose parsed values are summed in validate, calculateDeposit and
     * saveDeposit; each field is checked on focus loss by its own check method.
     */
    @FXML
    private TextField mReceiptCash;

    @FXML
    private TextField mReceiptCard;

    @FXML
    private TextField mReceiptTransfer;

    /**
     * Disabled in new registration until a payment method other than the no-selection entry is
     * picked in mReceiptPaymentMethodNameOther.
     */
    @FXML
    private TextField mReceiptOther;

    /**
     * Made visible by setComponent in edit and reference mode, where it shows the stored payment
     * method name or the no-selection text.
     */
    @FXML
    private Label mReceiptPaymentMethodNameOtherLabel;

    @FXML
    private ComboBox<ComboBoxBean> mReceiptSpecies;

    @FXML
    private ComboBox<ComboBoxBean> mReceiptTitle;

    /**
     * Its selection drives setSelectListener, which enables the Other amount or clears and
     * disables it. saveDeposit stores its label, or an empty string when the item id counts as not
     * selected.
     */
    @FXML
    private ComboBox<ComboBoxBean> mReceiptPaymentMethodNameOther;

    @FXML
    private TextField mReceiptProviso;

    /**
     * Host pane for the proviso date picker built in createReceiptProvisoCalendar.
     */
    @FXML
    private Pane mCalendarReceiptProviso;

    /**
     * Used only to append a chosen date to the proviso text, never to hold a value; its listener
     * resets it to null after each pick.
     */
    private PopUpCalendar mProvisoCalendar;

    /**
     * Its text is replaced with a different message when the customer group is centralized.
     */
    @FXML
    private Label mNotDepositTotalLabel;

    /**
     * Shows the animal-level balance plus the amounts typed in, colored by sign in
     * calculateDeposit.
     */
    @FXML
    private Label mAnimalUnitDeposit;

    /**
     * Same as the animal-level label, but for the balance summed over the keeper.
     */
    @FXML
    private Label mKeeperUnitDeposit;

    /**
     * Fills the cash field with the whole unpaid animal-level amount; the three buttons below do
     * the same for card, transfer and other.
     */
    @FXML
    private EnterKeyEnableButton mReceiptAllPaymentCash;

    @FXML
    private EnterKeyEnableButton mReceiptAllPaymentCard;

    @FXML
    private EnterKeyEnableButton mReceiptAllPaymentTransfer;

    @FXML
    private EnterKeyEnableButton mReceiptAllPaymentOthers;

    @FXML
    private AnchorPane mAnchorCancelButton;

    @FXML
    private EnterKeyEnableButton mCancelButton;

    @FXML
    private AnchorPane mAnchorSaveButton;

    @FXML
    private EnterKeyEnableButton mSaveButton;

    /**
     * Prints the receipt; outside reference mode the handler saves the record first.
     */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * Items wrap StaffBean so the box can show names while saveDeposit reads the staff id of the
     * chosen issuer.
     */
    @FXML
    private ComboBox<PublisherComboBoxBean> mPublisher;

    /**
     * Wraps one staff record for the publisher combo box. No cell factory is set in this class, so
     * the shown text comes from toString.
     */
    private static class PublisherComboBoxBean {
        /**
         * Fixed at construction; setPublisherComboBox builds one wrapper per listed staff member.
         */
        private final StaffBean mStaffBean;
        PublisherComboBoxBean(StaffBean bean) {
            this.mStaffBean = bean;
        }
        StaffBean getStaffBean() {
            return mStaffBean;
        }
        @Override
        public String toString() {
            // Display text of the item. equals is not overridden, so setPublisherComboBox selects
            // the default by passing the same wrapper instance it added.
            return mStaffBean.getName();
        }
    }

    /** 表示ID */
    private int mDispId;

    /** 動物情報 */
    private AnimalBean mAnimalBean = new AnimalBean();

    /** 飼主情報 */
    private KeeperBean mKeeperBean = new KeeperBean();

    /** 預り金・領収書 */
    private DepositReceiptBean mDepositReceiptBean = new DepositReceiptBean();

    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** 動物単位預り金（未登録分） */
    private BigDecimal mAnimalUnitDepositValue;

    /** 飼主単位預り金（未登録分） */
    private BigDecimal mKeeperUnitDepositValue;

    /** 預り金・領収書ID */
    private String mDepositReceiptId;

    /** JSONObject */
    private JSONObject mDepositReceiptJson = new JSONObject();

    /** Etag */
    private String mEtag = "";

    /** ダイアログステージ */
    Stage mDialogStage = null;

    /**
     * ナビゲーションペイン
     */
    @FXML
    private NavigationPaneController mNaviagtionPaneController;

    /** 削除メッセージラベル */
    @FXML
    private Label mDeletedMessage;

    /** 削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** Message キー 削除確認メッセージ */
    private static final String MESSAGE_CONFIRM_DELETE = "DepositReceiptRegist_MessageConfirmDelete";

    /**
     * 画面初期化
     *
     * @param location
     * @param resources
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // The outer try only guarantees the end-of-initialize application log, including on the
        // early return after a load failure.
        try {
            // ログ出力
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // Base setup runs before anything here touches inherited members such as mTitle.
            super.initialize(location, resources);
            // 表示ID取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // Stays empty for new registration (display id 125). In every other mode it is
            // replaced below and used by getInfoBean to look up the record; it is also written to
            // the start audit log.
            mDepositReceiptId = "";
            // 新規登録以外
            if (mDispId != 125) {
                // Edit and reference modes take the record id chosen on the previous screen from
                // the shared shift-display bean.
                mDepositReceiptId = KikiApplication.LoginUser.getShiftDisplayBean().getDepositReceiptId();
            }
            // Needs mDispId set above: 125 gives the registration title, 126 the edit title, and
            // any other id the reference title.
            setDisplayTitleByOperationMode();

            // The audit start entry carries the record id, which is empty in new registration.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), mDepositReceiptId);

            // 日付フォーマットを取得
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
            // Any failure while loading data in this block shows an error dialog whose OK button
            // opens the animal info reference screen. initialize then returns before calendars,
            // listeners and the navigation pane are set up.
            try {
                // 画面表示
                HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
                // Fetched only for its contract number, which is compared below with the record's
                // contract number in a centralized customer group.
                HospitalBean hospitalBean = hospitalModel.getHospitalData();

                // Offline mode disables the save button only; this step leaves the print button
                // enabled.
                if (KikiApplication.isOfflineMode()) {
                    setOfflineModeButtonDisable();
                }
                // Must run first, because setBaseInfo, setDepositReceiptInfo and the balance
                // lookups all read mAnimalBean, mKeeperBean and, outside new registration, the
                // mDepositReceiptBean loaded here.
                getInfoBean();
                setBaseInfo();
                // Fills the three combo boxes from master data and, outside new registration,
                // copies the loaded record into the form.
                setDepositReceiptInfo();
                // In a centralized customer group, a record whose contract number differs from
                // this hospital's gets print and delete disabled and no balance lookup. Both
                // balance fields then stay null, so calculateDeposit and the all-payment buttons
                // do nothing.
                if (CommonUtil.isCentralizedCustomerGroup()) {
                    mNotDepositTotalLabel.setText(KikiApplication.Message.getMessage("DepositReceiptRegist_Label_InfoDepositOwn"));
                    if (mDispId == 125) {
                        // New registration measures the balances over all current deposits and
                        // charges.
                        getNotDepositInfoCreate();

                    }else if (!mDepositReceiptBean.getTargetContractNo().equals(hospitalBean.getContractNo())) {
                        mPrintButton.setDisable(true);
                        mDeleteButton.setDisable(true);
                    } else {
                        // An existing record measures its balances with the FromPast queries,
                        // bounded by its own receipt number.
                        getNotDepositInfoRefer();
                    }
                } else {
                    if (mDispId == 125) {
                        getNotDepositInfoCreate();
                    } else {
                        getNotDepositInfoRefer();
                    }
                }
                // Shows the totals for the amounts now in the form; it returns early if the
                // balances were not loaded.
                calculateDeposit();
                // Runs after the record is loaded, because in edit and reference mode the default
                // issuer comes from the stored issuer id.
                setPublisherComboBox();
            } catch (Exception e) {
                showErrorDialog("Error_FailDispScreen", e);
                return;
            }

            // 参照
            if (mDispId == 120) {
                // Reference mode (120) locks every input; the print button gets the plain print
                // caption instead of its save-and-print use.
                setAllControlDisable();
                mPrintButton.setText(KikiApplication.Message.getMessage("Common_Print"));
            }

            // カレンダー作成
            createCalendar();
            // フォーカス処理設定の適用
            setFocusListener();

            // 選択肢変更処理の設定
            setSelectListener();

            // Both combo boxes are skipped by keyboard focus traversal but stay usable with the
            // mouse.
            mReceiptSpecies.setFocusTraversable(false);
            mReceiptTitle.setFocusTraversable(false);

            // 日計からの参照の場合、登録ボタンを非活性
            if (mDispId == 120
                    && KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 306) {
                // When the reference screen was opened from the daily account list (306), both the
                // edit button and delete are disabled.
                mSaveButton.setDisable(true);
                mDeleteButton.setDisable(true);
            }

            //グループ番号1の場合、削除ボタンは使用させない
            if (KikiApplication.getGroupNo() == 1) {
                // Group number 1 cannot delete in any mode, even when the checks above left delete
                // enabled.
                mDeleteButton.setDisable(true);
            }

            //ナビゲーションペインの設定
            ArrayList<MedicalSearchBean> list = KikiApplication.LoginUser.getShiftDisplayBean().getNavigationMedicalList();
            // The current entry is the navigation item whose id equals the record id, or null when
            // none matches. The pane receives the whole list from the shift-display bean.
            mNaviagtionPaneController.setNavigationPane(new NavigationPaneCreditImpl(list, findMedicalSearchBean(list, mDepositReceiptBean), this));

            // 終了ログ出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        } finally {
            // ログ出力
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * リスト内からMedicalSearchBeanを検索して取得
     * @param list 検索対象リスト
     * @param findBean 取得したいデータ
     * @return 取得したいデータ
     */
    private MedicalSearchBean findMedicalSearchBean(ArrayList<MedicalSearchBean> list, DepositReceiptBean findBean) {
        // Linear scan that returns the first entry whose id equals the record's id. equals is
        // called on each entry's id, so ids in the list must be non-null.
        for (MedicalSearchBean item : list) {
            if (item.getId().equals(findBean.getId())) {
                return item;
            }
        }
        // No match yields null, which the navigation pane receives as the current item.
        return null;
    }

    /**
     * 操作モードに応じて画面タイトル表示を切り替える
     */
    private void setDisplayTitleByOperationMode() {
        // Titles follow the display id: new registration, edit, and a reference title for every
        // other id, including 120.
        if (mDispId == 125) {
            mTitle.setText(KikiApplication.Message.getMessage("DepositReceiptRegist_Label_Title_Regist"));
        } else if (mDispId == 126) {
            mTitle.setText(KikiApplication.Message.getMessage("DepositReceiptRegist_Label_Title_Edit"));
        } else {
            mTitle.setText(KikiApplication.Message.getMessage("DepositReceiptRegist_Label_Title_Refer"));
        }
    }

    /**
     * 動物情報・飼主情報をセットする
     */
    private void setBaseInfo() {

        // Only reference mode changes the buttons; new registration and edit keep the buttons as
        // laid out in the view.
        if(mDispId == 125 || mDispId == 126) {
            //新規・編集 とき
        } else {
            //参照 のとき
            mCancelButton.setText(KikiApplication.Message.getMessage("DepositReceiptRegist_Button_Back"));
            // removeAll before add keeps the anchor from carrying both the cancel and back icon
            // classes.
            mAnchorCancelButton.getStyleClass().removeAll("img-cancel");
            mAnchorCancelButton.getStyleClass().add("img-back");

            // The save button becomes an edit button and starts disabled here; initialize does not
            // re-enable it in any shown path.
            mSaveButton.setText(KikiApplication.Message.getMessage("DepositReceiptRegist_Button_Edit"));
            mSaveButton.setDisable(true);
            mAnchorSaveButton.getStyleClass().removeAll("img-save");
            mAnchorSaveButton.getStyleClass().add("img-edit");
        }

        // カルテ番号
        try {
            // Any exception while building the chart number, for example from missing number
            // parts, leaves the label blank instead of stopping initialization.
            mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));
        } catch (Exception e) {
            mKarteNo.setText("");
        }

        // 動物名
        TooltipUtil.setLabelTooltip(mAnimalName, mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mAnimalBean.getFirstName());
        // 飼主名
        TooltipUtil.setLabelTooltip(mKeeperName, mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mKeeperBean.getFirstName());
    }

    /**
     * 預り金・領収書の基本項目設定
     * @throws Exception 例外
     */
    private void setDepositReceiptInfo() throws Exception {

        // 預り金種別リスト取得
        MasterModel.initComboBox(mReceiptSpecies, "depositClass");
        // 領収書タイトルリスト取得
        MasterModel.initComboBox(mReceiptTitle, "receiptTitle");
        //「その他」選択肢リスト取得
        MasterModel.initComboBox(mReceiptPaymentMethodNameOther, "paymentMethod");

        // 登録と参照で表示項目を変える
        if (mDispId == 125) {
            // 登録
            mReceiptNo.setText("");
            // New registration starts with every amount field empty, so validate reports the
            // missing-amount error until at least one amount is entered.
            mReceiptDate.setText("");
            mReceiptCash.setText("");
            mReceiptCard.setText("");
            mReceiptTransfer.setText("");
            mReceiptOther.setText("");

            // Other stays locked until a payment method is chosen; setSelectListener unlocks it.
            mReceiptOther.setDisable(true);
            mReceiptAllPaymentOthers.setDisable(true);

            // The first entry of each master-backed combo becomes the starting choice. The title
            // check in validate rejects an item id of 0, and the kind check uses
            // isItemIdNotSelected.
            mReceiptPaymentMethodNameOther.getSelectionModel().select(0);

            mReceiptSpecies.getSelectionModel().select(0);
            mReceiptTitle.getSelectionModel().select(0);

            mReceiptProviso.setText("");

            // A record not yet saved cannot be deleted, so the button is hidden.
            mDeleteButton.setVisible(false);

        } else {
            // 参照と編集
            setComponent();
        }
    }


    /**
     * 預り金総合計・未計算分の取得
     *
     * @throws Exception 例外
     */
    private void getNotDepositInfoCreate() throws Exception {

        // Auth info goes to the deposit model for its remote calls; the medical model is created
        // without it.
        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
        MedicalModel medicalModel = new MedicalModel();

        // Animal balance = deposits for the animal minus its charges, so a negative value is
        // unpaid. For example, deposits of 10000 and charges of 12500 give -2500, which the
        // all-payment buttons turn into a 2500 entry.
        mAnimalUnitDepositValue = depositReceiptModel.getDepositTotalByCurrentAnimal(mAnimalBean.getId(), "").subtract(medicalModel.getChargeTotalByCurrentAnimal(mAnimalBean.getId()));
        // Same subtraction at keeper level, using the keeper id taken from the animal rather than
        // from mKeeperBean.
        mKeeperUnitDepositValue = depositReceiptModel.getDepositByKeeper(mAnimalBean.getKeeperId(), "").subtract(medicalModel.getChargeTotalByKeeper(mAnimalBean.getKeeperId()));
    }

    /**
     * 預り金総合計・未計算分の取得
     *
     * @throws Exception 例外
     */
    private void getNotDepositInfoRefer() throws Exception {

        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
        MedicalModel medicalModel = new MedicalModel();

        // Like getNotDepositInfoCreate, but both the deposit sum and the charge sum are bounded by
        // this record's receipt number, so the balance reflects the record's point in time rather
        // than the present.
        mAnimalUnitDepositValue = depositReceiptModel.getDepositTotalByCurrentAnimalFromPast(mAnimalBean.getId(), mDepositReceiptBean.getReceiptNo()).subtract(medicalModel.getChargeTotalByCurrentAnimalFromPast(mAnimalBean.getId(), mDepositReceiptBean.getReceiptNo()));
        mKeeperUnitDepositValue = depositReceiptModel.getDepositByKeeperFromPast(mAnimalBean.getKeeperId(), mDepositReceiptBean.getReceiptNo()).subtract(medicalModel.getChargeTotalByKeeperFromPast(mAnimalBean.getKeeperId(), mDepositReceiptBean.getReceiptNo()));
    }

    /**
     * 合計額の文字色変更
     * @param label スタイルを変更するLabelコントロール
     * @param deposit 預り金額
     */
    private void setColorStyle(Label label, BigDecimal deposit) {
        // Builds one inline style with the text fill color chosen by the sign of the amount.
        String cssFontColoe = "";
        // compareTo ignores scale, so a value such as 0.00 still counts as zero and gets black
        // text.
        BigDecimal decimalZero = new BigDecimal(0);

        // プラスは青、マイナスは赤、ゼロは黒
        if (deposit.compareTo(decimalZero) > 0) {
            cssFontColoe = "-fx-text-fill: #0000FF";
        } else if (deposit.compareTo(decimalZero) < 0) {
            cssFontColoe = "-fx-text-fill: #FF0000";
        } else {
            cssFontColoe = "-fx-text-fill: #000000";
        }

        // setStyle replaces the label's whole inline style, so any earlier color is dropped.
        label.setStyle(cssFontColoe);
    }

    /**
     * 保存ボタン押下時の処理<br>
     * 新規登録/更新処理を行う。
     *
     * @param event ActionEvent
     */
    public void onClickSaveButton(ActionEvent event){
        // The start entry is logged in every mode; the end entry is only logged after a successful
        // save.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        //参照のとき、保存ではなく編集であるため分岐させる
        if(mDispId == 120){
            //預り金・領収書の編集画面へ遷移
            DepositReceiptRegistView view = new com.belnonex.jp.kiki.view.DepositReceiptRegistView();
            // In reference mode this button acts as edit: it opens the edit view without
            // validation or saving.
            view.showDepositReceiptRegistViewEdit();
            return;
        }

        // validate() resets the shared error list and then fills it; any entry blocks the save.
        validate();
        if(this.getErrorMsg().size() > 0) {
            // Messages are joined with a newline and bullet, and the first one also gets a bullet;
            // for example, two errors A and B show as "●A" and "●B" on separate lines.
            alertDialog("mainStage",
                "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
        } else {
            try {
                //預り金・領収書インサート・アップデート処理
                saveDeposit();
            } catch (Exception e) {
                // Failures are already reported to the user by registDeposit or updateDeposit and
                // rolled back in saveDepositInfo, so the handler only stops here.
                return;
            }
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
        }
    }

    /**
     * 預り金・領収書インサート・アップデート処理
     *
     * @throws Exception 例外
     */
    private void saveDeposit() throws Exception {

        // Refreshes the totals from the current field text before the values are copied into the
        // bean.
        calculateDeposit();

        // Only a new record takes the animal id; an edited record keeps the animal it was loaded
        // with.
        if (mDispId == 125) {
            mDepositReceiptBean.setAnimalId(mAnimalBean.getId());
        }

        // 領収日付
        mDepositReceiptBean.setDepositDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
            mReceiptDate.getText()));
        // 預り金 - 現金
        mDepositReceiptBean.setDepositCash(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptCash.getText())));
        // 預り金 - カード
        mDepositReceiptBean.setDepositCard(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptCard.getText())));
        // 預り金 - 振込
        mDepositReceiptBean.setDepositTransfer(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptTransfer.getText())));
        // 預り金 - その他
        mDepositReceiptBean.setDepositOther(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptOther.getText())));

        // 「その他」選択肢の支払方法名
        if (CommonUtil.isItemIdNotSelected(Integer.parseInt(mReceiptPaymentMethodNameOther.getSelectionModel()
                                              .getSelectedItem().getId()))) {
            // An item id that isItemIdNotSelected accepts is stored as an empty method name;
            // setComponent later shows the no-selection message for empty names.
            mDepositReceiptBean.setPaymentMethodNameOther("");
        } else {
            // Any other choice stores the visible label text, not an id, as the method name.
            mDepositReceiptBean.setPaymentMethodNameOther(mReceiptPaymentMethodNameOther.getSelectionModel()
                    .getSelectedItem().getLabel());
        }

        // 預り金種別
        mDepositReceiptBean.setDepositKind(mReceiptSpecies.getSelectionModel()
            .getSelectedItem().getItemId());
        // 領収書タイトル
        mDepositReceiptBean.setReceiptTitle(mReceiptTitle.getSelectionModel()
            .getSelectedItem().getItemId());
         // 領収 但し書き
        mDepositReceiptBean.setReceiptProviso(mReceiptProviso.getText());
        // 発行者
        mDepositReceiptBean.setReceiptIssuer(mPublisher.getValue().getStaffBean().getId());
        // 預り金・領収書インサート・アップデート処理
        saveDepositInfo();
    }

    /**
     * 預り金・領収書インサート・アップデート処理
     *
     * @throws Exception 例外
     */
    private void saveDepositInfo() throws Exception {

        try {

            // Edit mode (126) updates; new registration, and any other mode that reaches this
            // point, registers.
            if (mDispId == 126) {
                // 領収書の更新
                updateDeposit();
            } else {
                // 領収書の登録
                registDeposit();
            }

            // The commit follows both the remote request and the local write, so a failure in
            // either rolls back the local change.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            // Runs only after a successful commit; it may navigate away from this screen.
            showConfirmDialog();
        } catch (Exception e) {
            try {
                // A failing rollback is only logged, so the original exception is the one rethrown
                // to the caller.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // Rethrown so the save and print handlers stop before their end log and, for print,
            // before printing.
            throw e;
        }
    }

    /**
     * 預り金・領収書の登録処理
     *
     * @throws Exception 例外
     */
    private void registDeposit() throws Exception {

        try {

            // One model instance serves both the remote request and the local insert.
            DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());

            // オンラインモードの場合
            if (!KikiApplication.isOfflineMode()) {

                // ＣＳへ登録用HTTPリクエストを行う
                JSONObject resultJson = depositReceiptModel.registDepositUseBP(mDepositReceiptBean);

                // 応答JSONから預り金・領収書データを取得
                JSONObject mDepositReceiptJson = (JSONObject) resultJson.get("depositReceipt");

                // 領収書番号設定
                mDepositReceiptBean.setReceiptNo((String) mDepositReceiptJson.get("receiptNo"));

                // JSONデータからDepositReceiptメタ情報を取得
                MetaBean depositReceiptMetaBean = depositReceiptModel.jsonToBean(mDepositReceiptJson);

                // Copies id, delete flag, creators and timestamps from the remote record so the
                // local row matches what the service stored.
                mDepositReceiptBean.setId(depositReceiptMetaBean.getId());
                mDepositReceiptBean.setDeleteFlag(depositReceiptMetaBean.getDeleteFlag());
                mDepositReceiptBean.setCreatedBy(depositReceiptMetaBean.getCreatedBy());
                mDepositReceiptBean.setUpdatedBy(depositReceiptMetaBean.getUpdatedBy());
                mDepositReceiptBean.setCreatedAt(depositReceiptMetaBean.getCreatedAt());
                mDepositReceiptBean.setUpdatedMetaData(depositReceiptMetaBean.getUpdatedAt());

            } else {
                // オフラインモード
                mDepositReceiptBean.setId(CommonUtil.createUuid());
                // Offline mode makes its own UUID id and local metadata; no receipt number is
                // assigned, and printing shows a fixed offline message in its place.
                CommonUtil.setMetaDate(mDepositReceiptBean);
            }

            // 領収書情報をＤＢへ登録
            depositReceiptModel.registDepositReceiptInfo(mDepositReceiptBean);

        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailPcsRequestRegistDepositReceiptInfo"),
                e.getMessage(), e);
            // Code "0" is reported as a communication failure; any other code is shown as a
            // failure to obtain the receipt number.
            if (e.getCode().equals("0")) {
                // 通信エラー
                alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                // それ以外
                alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_GetRecceiptNo"));
            }
            // Rethrown so saveDepositInfo rolls back.
            throw e;
        } catch (Exception e) {
            // Any other failure, including the local insert, shows the generic registration error
            // with the exception attached and is rethrown.
            alertDialog("mainStage",
                KikiApplication.Message.getMessage("Error_FailRegist"), e);
            throw e;
        }
    }

    /**
     * 預り金・領収書の更新処理
     *
     * @throws Exception 例外
     */
    private void updateDeposit() throws Exception {
        // Created outside the try blocks because both the remote and the local update use it.
        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());

        // The remote update carries mEtag, read from the record's "__metadata" when the edit
        // screen loaded.
        try {
            // ＣＳへ更新用HTTPリクエストを行う
            depositReceiptModel.updateDepositReceiptToPcs(mDepositReceiptBean, mEtag);
        } catch (ApiException e) {
            // Code 412 shows a choice dialog about another user's update: OK reopens the reference
            // screen, Cancel only closes the dialog. Both handlers close mDialogStage, so it must
            // be assigned before the dialog is shown.
            if (e.getCode().equals(String.valueOf(412))) {
                mDialogStage = new Stage();
                DialogManager.selectDialog("mainStage", mDialogStage, KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Without_Name"),
                        KikiApplication.Message.getMessage("Common_OK"), KikiApplication.Message.getMessage("Common_Cancel"), mBackToDepositReceiptReferScreanAction, mBackDispAction);
            } else {
                // Other codes are logged and reported as a general update failure.
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateDepositReceiptInfo"),
                        e.getMessage(), e);
                alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            // Thrown after either dialog so saveDepositInfo rolls back and the save handler
            // returns; the empty message is never shown, since the dialog was already displayed.
            throw new KikiException("");
        }
        try {
            // The local update runs only after the remote update succeeded.
            depositReceiptModel.updateDepositReceiptInfo(mDepositReceiptBean);
        } catch (Exception e) {
            // The local failure is reported here and rethrown so the caller rolls back.
            alertDialog("mainStage",
                KikiApplication.Message.getMessage("Error_FailUpdate"), e);
            throw e;
        }
    }

    /**
     * 完了メッセージダイアログの表示
     */
    private void showConfirmDialog() {
        // A fresh stage per call; the OK handler closes it before navigating.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                movePreviousPage();
            }
        };
        // Online saves show the completion message with the receipt number inserted through
        // String.format.
        if (!KikiApplication.isOfflineMode()) {
            String receiptNo = mDepositReceiptBean.getReceiptNo();
            confirmDialog("mainStage", dialogStage, String.format(
                KikiApplication.Message.getMessage("MedicalDetailRegist_Complete"), receiptNo), action, true);
        } else {
            // Offline saves skip the dialog, since there is no receipt number to show, and go
            // straight back.
            movePreviousPage();
        }
    }

    /**
     * 遷移元画面へ戻る
     */
    private void movePreviousPage() {
        // The target comes from the previous display id, not the history id that showPrevView
        // reads.
        switch(KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId()) {
            // Returning to the animal info reference screen (108).
            case 108: // 動物情報参照
                // 動物情報参照画面表示
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            // After a save that started from the reference screen (120), the animal id is set so
            // the animal info reference screen opens on this animal.
            case 120: // 預り金・領収書 参照
                KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
                // 動物情報参照画面表示
                AnimalInfoReferView animalInfoReferViewMod = new AnimalInfoReferView();
                animalInfoReferViewMod.showAnimalInfoRefer(true);
                break;
            // Any other origin returns to the main menu.
            default:
                // メインメニュー画面表示
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }
    }

    /**
     * 預り金インプットチェック
     */
    private void validate() {
        // Starts a fresh error list so messages from an earlier check or focus-loss alert are not
        // repeated.
        this.setErrorMsg(new ArrayList<>());

        // 日付
        validate(mReceiptDate);
        // 金額
        if(isAmountEmpty(mReceiptCash) && isAmountEmpty(mReceiptCard) && isAmountEmpty(mReceiptTransfer) && isAmountEmpty(mReceiptOther)) {
                //金額を入力してください。（預り金）
            this.addErrValidateMsg("DepositReceiptRegist_DepositAmountError");
        }

        // Sum of the four amounts with sign; for example, cash 3000 and card -500 give 2500.
        BigDecimal receiptCash = new BigDecimal(CommonUtil.parseAmountNumber(mReceiptCash.getText()))
                                    .add(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptCard.getText())))
                                    .add(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptTransfer.getText())))
                                    .add(new BigDecimal(CommonUtil.parseAmountNumber(mReceiptOther.getText())));

        // 預り金種別
        if (CommonUtil.isItemIdNotSelected(mReceiptSpecies.getSelectionModel()
            .getSelectedItem().getItemId()) && receiptCash.compareTo(new BigDecimal(0)) == 0) {
            // The kind error appears only when no kind is chosen and the amounts sum to zero.
            this.addErrValidateMsg("DepositReceiptRegist_DepositKindError");
        } else {
            // Also reached with no kind chosen but a non-zero sum; the selected item's id is then
            // tested against the allowed pair like any other. A chosen kind with a zero sum passes
            // without a sign check.
            String value = mReceiptSpecies.getSelectionModel().getSelectedItem().getId();

            // 合計額の符号に応じて選択可能な種別を検査する
            if (receiptCash.compareTo(new BigDecimal(0)) > 0) {
                // A positive sum accepts only the two kind ids listed here, compared as strings
                // with the selected item's id. With the 2500 example, any other kind adds the
                // plus-range error.
                if (!(value.equals(Integer.toString(11990002)) || value.equals(Integer.toString(11990003)))) {
                        // 合計額がプラスの場合の種別エラー
                        this.addErrValidateMsg("BillMedicalDetail_DepositKindPriceRangePlusError");
                    }
            } else if (receiptCash.compareTo(new BigDecimal(0)) < 0) {
                // A negative sum accepts only the other two listed ids.
                if (!(value.equals(Integer.toString(11990001)) || value.equals(Integer.toString(11990004)))) {
                        // 合計額がマイナスの場合の種別エラー
                        this.addErrValidateMsg("BillMedicalDetail_DepositKindPriceRangeMinusError");
                    }
            }
        }

        // 領収書タイトル
        if (mReceiptTitle.getSelectionModel().getSelectedItem().getItemId() == 0) {
            // 領収書タイトル未選択
            this.addErrValidateMsg("DepositReceiptRegist_DepositTitleError");
        }

        // 領収 但し書き
        if (mReceiptProviso.getText().length() > ValidatorDefineConst.MAX_PROVISO_NUM) {
            // 50文字以内か（領収 但し書き）
            this.addErrValidateMsg("DepositReceiptRegist_DepositProvisoError");
        }

    }

    /**
     * 預り金・領収書日付カレンダーボタン押下時の処理<br>
     *
     * @param event MouseEvent
     */
    public void onClickPaymentDateCalendarButton(MouseEvent event) {
        // 参照のときは活性化しない
        if (mDispId != 120) {
            // Outside reference mode, the popup opens on the date currently typed in the field.
            mReceiptDateCalendar.showPopupText(mReceiptDate.getText());
        }
    }

    /**
     * 本日の預り金・領収書日付を追加する
     *
     * @param event ActionEvent
     */
    public void onClickReceiptDateTodayButton(ActionEvent event) {
        // Sets the text and the calendar value to the current date with the same format, so the
        // calendar listener rewrites the field with identical text.
        mReceiptDate.setText(mDateFormat.format(new Date()));
        mReceiptDateCalendar.setValue(new Date());
    }

    /**
     * 但し書きカレンダーボタン押下時の処理<br>
     *
     * @param event MouseEvent
     */
    public void onClickProvisoDateCalendarButton(MouseEvent event) {
        // 参照のときは活性化しない
        if (mDispId != 120) {
            // The popup is rebuilt and its locale refreshed before every show, so it follows the
            // current message locale.
            mProvisoCalendar.initiatePopUp();
            mProvisoCalendar.refreshLocale(KikiApplication.Message.getLocale());
            mProvisoCalendar.showPopup();
        }
    }

    /**
     * 全額支払い 現金ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    public void onClickPaymentAllCashButton(ActionEvent event) {

        // The same flow applies to all four all-payment buttons; only the field that receives the
        // amount differs.
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentCash));

        // Built from Common_DecimalFormat; if that pattern groups thousands, the commas are
        // removed below.
        DecimalFormat formatter = new DecimalFormat(
                KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // 動物単位預り金額がマイナス（未払い）だったら実行
        if (mAnimalUnitDepositValue != null && mAnimalUnitDepositValue.compareTo(new BigDecimal(0)) < 0) {

            // 桁数オーバーの場合は、メッセージ
            if (mAnimalUnitDepositValue.multiply(new BigDecimal(-1)).compareTo(BigDecimal.valueOf(99999999L)) > 0) {
                // The unpaid amount must fit the 99999999 limit that the amount checks enforce; a
                // larger amount only shows an error and changes no field.
                alertDialog("mainStage",
                    KikiApplication.Message.getMessage("DepositReceiptRegist_DepositPaymentAllError"));
            } else {

                // 未払い額を設定（フォーマット後、replaceAllでカンマを取り除く）
                String value = formatter.format(mAnimalUnitDepositValue.multiply(new BigDecimal(-1)));
                // For example, a balance of -2500 gives 2500; if formatted as "2,500", it becomes
                // "2500", which the amount checks can read back.
                value = value.replaceAll(",", "");
                mReceiptCash.setText(value);
                // The other three fields are cleared so the whole amount sits in one payment
                // method.
                mReceiptCard.setText("");
                mReceiptTransfer.setText("");
                mReceiptOther.setText("");
                // With the chargeExclusionFlag at 0, the animal total now shows 0 (-2500 + 2500);
                // the keeper total rises by the same 2500.
                calculateDeposit();
            }
        }

        // Written whether or not a value was filled in.
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentCash));
    }

    /**
     * 全額支払い カードボタン押下時の処理
     *
     * @param event ActionEvent
     */
    public void onClickPaymentAllCardButton(ActionEvent event) {

        // Card version of the all-payment flow; it acts only when the animal balance is negative.
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentCard));

        DecimalFormat formatter = new DecimalFormat(
            KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // 動物単位預り金額がマイナス（未払い）だったら実行
        if (mAnimalUnitDepositValue != null && mAnimalUnitDepositValue.compareTo(new BigDecimal(0)) < 0) {

            // 桁数オーバーの場合は、メッセージ
            if (mAnimalUnitDepositValue.multiply(new BigDecimal(-1)).compareTo(BigDecimal.valueOf(99999999L)) > 0) {
                alertDialog("mainStage",
                    KikiApplication.Message.getMessage("DepositReceiptRegist_DepositPaymentAllError"));
            } else {

                // 未払い額を設定（フォーマット後、replaceAllでカンマを取り除く）
                String value = formatter.format(mAnimalUnitDepositValue.multiply(new BigDecimal(-1)));
                value = value.replaceAll(",", "");
                // The card field gets the amount; cash, transfer and other are cleared below.
                mReceiptCard.setText(value);
                mReceiptCash.setText("");
                mReceiptTransfer.setText("");
                mReceiptOther.setText("");
                calculateDeposit();
            }
        }

        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentCard));
    }

    /**
     * 全額支払い 振込ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    public void onClickPaymentAllTransferButton(ActionEvent event) {

        // Transfer version of the all-payment flow; it acts only when the animal balance is
        // negative.
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentTransfer));

        DecimalFormat formatter = new DecimalFormat(
            KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // 動物単位預り金額がマイナス（未払い）だったら実行
        if (mAnimalUnitDepositValue != null && mAnimalUnitDepositValue.compareTo(new BigDecimal(0)) < 0) {

            // 桁数オーバーの場合は、メッセージ
            if (mAnimalUnitDepositValue.multiply(new BigDecimal(-1)).compareTo(BigDecimal.valueOf(99999999L)) > 0) {
                alertDialog("mainStage",
                    KikiApplication.Message.getMessage("DepositReceiptRegist_DepositPaymentAllError"));
            } else {

                // 未払い額を設定（フォーマット後、replaceAllでカンマを取り除く）
                String value = formatter.format(mAnimalUnitDepositValue.multiply(new BigDecimal(-1)));
                value = value.replaceAll(",", "");
                // The transfer field gets the amount; the other three fields are cleared.
                mReceiptTransfer.setText(value);
                mReceiptCash.setText("");
                mReceiptCard.setText("");
                mReceiptOther.setText("");
                calculateDeposit();
            }
        }

        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentTransfer));
    }

    /**
     * 全額支払い その他ボタン押下時の処理
     *
     * @param event ActionEvent
     */
    public void onClickPaymentAllOtherMethodsButton(ActionEvent event) {

        // Other-method version; its button is disabled until a payment method is chosen, and
        // always in reference mode.
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentOthers));

        DecimalFormat formatter = new DecimalFormat(
            KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // 動物単位預り金額がマイナス（未払い）だったら実行
        if (mAnimalUnitDepositValue != null && mAnimalUnitDepositValue.compareTo(new BigDecimal(0)) < 0) {

            // 桁数オーバーの場合は、メッセージ
            if (mAnimalUnitDepositValue.multiply(new BigDecimal(-1)).compareTo(BigDecimal.valueOf(99999999L)) > 0) {
                alertDialog("mainStage",
                    KikiApplication.Message.getMessage("DepositReceiptRegist_DepositPaymentAllError"));
            } else {

                // 未払い額を設定（フォーマット後、replaceAllでカンマを取り除く）
                String value = formatter.format(mAnimalUnitDepositValue.multiply(new BigDecimal(-1)));
                value = value.replaceAll(",", "");
                // The Other field gets the amount; cash, card and transfer are cleared.
                mReceiptOther.setText(value);
                mReceiptCash.setText("");
                mReceiptCard.setText("");
                mReceiptTransfer.setText("");
                // Recalculated so the totals show the balance settled by the Other amount.
                calculateDeposit();
            }
        }

        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mReceiptAllPaymentOthers));
    }

    /**
     * 印刷ボタン押下時の処理<br>
     * 預り金・領収書の印刷<br>
     * を実施する。
     * @param event ActionEvent
     */
    public void onClickPrintButton(ActionEvent event) {

        // Printing validates the form, checks the keeper's name characters, saves the record
        // unless in reference mode, and then renders and prints the PDF.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        //入力チェック
        validate();
        if (this.getErrorMsg().size() > 0) {
            // The same bulleted list format as save.
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
            return;
        }

        //入力禁止文字のインプットチェック
        validateIncludeModifiedUtf8();
        // The modified-UTF-8 check replaces the error list, so only its message appears, joined
        // without separators.
        if (this.getErrorMsg().size() > 0) {
            alertDialog("mainStage", CommonUtil.implode("", this.getErrorMsg()));
            return;
        }

        //参照以外のときは保存してから印刷する
        if(mDispId != 120){
            //預り金・領収書インサート・アップデート処理
            try {
                // Saving first gives the printed receipt the stored receipt number and values; on
                // failure the error was already shown, and nothing is printed.
                saveDeposit();
            } catch (Exception e) {
                return;
            }
        }

        try {
            // 印刷
            CommonPrint print = new CommonPrint();

            //プリンタ・紙状態設定取得
            PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
            // The printer and paper settings decide which report file is used.
            PrintSettingBean printSetting = printSettingModel.getPrintSetting();

            //jasperファイル名取得
            String jasperFileName = ReportType.RECEIPT.getJasperFileName(printSetting.getPaperSizeReceipt(), printSetting.getMedicalDuplicate(), KikiApplication.isOfflineMode());

            // A report file that cannot be loaded gives the print error with an empty exception.
            if (!print.setJasper(jasperFileName)) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
                return;
            }

            // One frame bean per printed sheet holds the original receipt.
            ArrayList<ReceiptFrameBean> dataList = new ArrayList<ReceiptFrameBean>();
            ReceiptFrameBean frameBean = new ReceiptFrameBean();
            ReceiptBean bean = getReceiptPrintData();
            frameBean.addReceiptOrg(bean);
            dataList.add(frameBean);
            //印刷サイズがｂ５のとき、副本のレイアウトを追加
            if(jasperFileName.equals("ReceiptFrameB5.jasper")){
                // The B5 layout also holds a duplicate copy of the same receipt in the same frame.
                frameBean.addReceiptDup(bean);
            }

            // パラメータを作成します。
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Windowsの場合はパラメータを追加
            if (SystemUtils.IS_OS_WINDOWS) {
                // Only Windows adds an OS parameter for the report.
                params.put("OS", "win");
            }
            // The report looks for subreports under this classpath folder.
            params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

            // データソースを作成
            JRBeanCollectionDataSource ds =
                new JRBeanCollectionDataSource(dataList);

            // レポートのデータを設定します。
            print.setPrintData(params, ds);

            // PDFファイル出力
            ArrayList<String> pdfList = print.outputPDF();

            // PDFを印刷
            print.printPDF(pdfList);

            // Logged only after the PDF was sent to print.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));

        } catch (Exception e) {
            // Any failure while building or printing, including hospital data errors from
            // getReceiptPrintData, ends in the print error dialog.
            alertDialog("mainStage",
                KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

    }


    /**
     * 印刷データを生成する。
     *
     * @return 領収書印刷用Bean
     * @throws Exception 例外
     */
    private ReceiptBean getReceiptPrintData() throws Exception {

        // Everything is read from mDepositReceiptBean, the saved values, not from the form fields.
        ReceiptBean bean = new ReceiptBean();

        // 領収書番号
        if (KikiApplication.isOfflineMode()) {
            // Offline receipts have no number, so a fixed message is printed in its place.
            bean.setReceiptNumber(KikiApplication.Message.getMessage("BillPrint_OfflineReceiptNo"));
        } else {
            bean.setReceiptNumber(mDepositReceiptBean.getReceiptNo());
        }

        // 領収書抬頭
        bean.setTitle(MasterModel.getLabel("receiptTitle",
            mDepositReceiptBean.getTargetContractNo(), mDepositReceiptBean.getReceiptTitle())
            .getLabel());

        // 領収日
        bean.setExecutionDate(CommonUtil.convertDateToString(mDepositReceiptBean.getDepositDate()));

        // 飼主名
        bean.setKeeperName(mKeeperBean.getFamilyName()
            + KikiApplication.Message.getMessage("Common_NameSeparator")
            + mKeeperBean.getFirstName());

        // 但し書き
        bean.setProviso(mDepositReceiptBean.getReceiptProviso());

        // 金額
        DecimalFormat formatter = new DecimalFormat(
            KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // The printed amount sums the four stored amounts; for example, cash 1000 and transfer 500
        // give 1500, formatted with Common_DecimalFormat.
        BigDecimal payment = new BigDecimal(0);

        payment = payment.add(mDepositReceiptBean.getDepositCash());
        payment = payment.add(mDepositReceiptBean.getDepositCard());
        payment = payment.add(mDepositReceiptBean.getDepositTransfer());
        payment = payment.add(mDepositReceiptBean.getDepositOther());

        bean.setPaymentAmount(formatter.format(payment));

        // 請求除外フラグ
        bean.setChargeExclusionFlag(mDepositReceiptBean.getChargeExclusionFlag());

        // 病院情報
        bean.setReportHospitalBean(PrintUtil.createReportHospitalBean());

        // 飼主情報
        bean.setReportKeeperBean(PrintUtil.createReportKeeperBean(
            mAnimalBean.getKeeperId(), MasterMap.createForKeeper()));

        // 動物情報
        bean.setReportAnimalBean(PrintUtil.createReportAnimalBean(
            mAnimalBean.getId(), MasterMap.createForAnimal()));

        // The hospital header is loaded again here for name, address, phone and logo.
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        try {
            // 病院情報
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            bean.setHospitalName(hospitalBean.getName());
            // A postal code is printed only when both parts are non-empty, joined with the
            // half-width hyphen message.
            if (!hospitalBean.getPostalRegionCode().isEmpty()
                    && !hospitalBean.getPostalTownCode().isEmpty()) {
                bean.setHospitalPostalCode(hospitalBean.getPostalRegionCode()
                        + KikiApplication.Message.getMessage("Common_HalfHyphen")
                        + hospitalBean.getPostalTownCode());
            }
            bean.setHospitalAddressFirst(hospitalBean.getAddress());
            // The second address line joins the address detail and bill name with a space.
            bean.setHospitalAddressSecond(
                CommonUtil.implode(" ", hospitalBean.getAddressDetail(), hospitalBean.getBillName()));
            bean.setHospitalPhoneNumber(hospitalBean.getPhoneNo());

            // ロゴイメージ
            byte [] logoImage = hospitalBean.getLogoFile();
            // A null or empty logo leaves the image unset; otherwise ImageIO decodes the bytes.
            if (logoImage != null && logoImage.length > 0) {
                bean.setLogoImage(ImageIO.read(new ByteArrayInputStream(logoImage)));
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                e.getMessage(), e);
            // Logged here, then rethrown to onClickPrintButton, which shows the print error.
            throw e;
        }

        return bean;
    }

    /**
     * 取消ボタン押下時の処理<br>
     * 確認ダイアログを表示し、遷移元画面に遷移する<br>
     * @param event ActionEvent
     */
    public void onClickCancelButton(ActionEvent event) {
        // Reference mode leaves at once; other modes ask before discarding input.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        //確認ダイアログの作成
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                // Runs only when the user confirms discarding the input.
                showPrevView();
            }
        };
        if (mDispId == 120) {
            // Reference mode has nothing to discard, so no dialog appears.
            showPrevView();
        } else {
            //入力内容を破棄して遷移しますか？（共通メッセージ）
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
        }
        // Logged right after the dialog is requested, before the user answers.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 遷移元画面の表示
     */
    private void showPrevView() {
        // Uses the history previous id, unlike movePreviousPage, which uses the previous display
        // id.
        switch(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()) {
            // Display ids 108, 136 and 137 all return to the animal info reference screen.
            case 108:
            case 136:
            case 137:
                //動物情報参照
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            // Back to the billing data list (118).
            case 118:
                //請求データ一覧
                MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
                medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
                break;
            // Back to the deposit/receipt reference screen (120).
            case 120:
                //預り金・領収書 参照画面
                DepositReceiptRegistView depositReceiptReferView = new DepositReceiptRegistView();
                depositReceiptReferView.showDepositReceiptRefer(true);
                break;
            // Back to the daily account list (306).
            case 306:
                //日計表一覧
                DailyAccountListView dailyAccountListView = new DailyAccountListView();
                dailyAccountListView.showDailyAccountList(true);
                break;
            // Any other id goes to the main menu.
            default:
                //メインメニュー
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }
    }

    /**
     * フォーカス処理設定
     */
    private void setFocusListener() {

        // 現金
        ChangeListener<Boolean> changeReceiptCash = new ChangeListener<Boolean>() {
            // The parameter named focusOut is the old value of the focused property, so true means
            // focus has just left the field; the same holds for the three listeners below.
            public void changed(final ObservableValue<? extends Boolean> observable,
                final Boolean focusOut, final Boolean focusIn) {
                // The reformat and recalculation happen only when the field loses focus.
                if (focusOut) {
                    // フォーカスが外れた場合
                    setErrorMsg(new ArrayList<String>());

                    //サーバーに問い合わせせずに入力チェック
                    checkReceiptCash();
                    // An invalid value shows an alert for this field and leaves the text and
                    // totals unchanged.
                    if (getErrorMsg().size() > 0) {
                        alertDialog("mainStage",
                            "●" + CommonUtil.implode("\n●", getErrorMsg()), mReceiptCash);
                        return;
                    } else {

                        DecimalFormat formatter = new DecimalFormat(
                                KikiApplication.Message.getMessage("Common_DecimalFormat"));

                        // An empty field is left empty rather than turned into a formatted zero.
                        if (!mReceiptCash.getText().isEmpty()) {
                            // The text is parsed to an int and reformatted; with a grouping
                            // pattern, "1,500" would reach this line and then lose its commas
                            // below.
                            String value = formatter.format(CommonUtil.parseAmountNumber(mReceiptCash.getText()));
                            value = value.replaceAll(",", "");
                            mReceiptCash.setText(value);
                        }
                        // 合計表示へ反映
                        calculateDeposit();
                    }
                }
            }
        };
        // Attached once during initialize; the listener only fires after setup has finished.
        mReceiptCash.focusedProperty().addListener(changeReceiptCash);

        // カード
        ChangeListener<Boolean> changeReceiptCard = new ChangeListener<Boolean>() {
            // Card field listener; it follows the same steps as the cash listener with
            // checkReceiptCard.
            public void changed(final ObservableValue<? extends Boolean> observable,
                final Boolean focusOut, final Boolean focusIn) {
                if (focusOut) {
                    // フォーカスが外れた場合
                    setErrorMsg(new ArrayList<String>());

                    // 入力チェック
                    checkReceiptCard();
                    if (getErrorMsg().size() > 0) {
                        alertDialog("mainStage",
                            "●" + CommonUtil.implode("\n●", getErrorMsg()), mReceiptCard);
                        return;
                    } else {

                        DecimalFormat formatter = new DecimalFormat(
                                KikiApplication.Message.getMessage("Common_DecimalFormat"));

                        if (!mReceiptCard.getText().isEmpty()) {
                            String value = formatter.format(CommonUtil.parseAmountNumber(mReceiptCard.getText()));
                            value = value.replaceAll(",", "");
                            mReceiptCard.setText(value);
                        }
                        // 合計表示へ反映
                        calculateDeposit();
                    }
                }
            }
        };
        mReceiptCard.focusedProperty().addListener(changeReceiptCard);

        // 振込
        ChangeListener<Boolean> changeReceiptTransfer = new ChangeListener<Boolean>() {
            // Transfer field listener; it follows the same steps with checkReceiptTransfer.
            public void changed(final ObservableValue<? extends Boolean> observable,
                final Boolean focusOut, final Boolean focusIn) {
                if (focusOut) {
                    // フォーカスが外れた場合
                    setErrorMsg(new ArrayList<String>());

                    // 入力チェック
                    checkReceiptTransfer();
                    if (getErrorMsg().size() > 0) {
                        alertDialog("mainStage",
                            "●" + CommonUtil.implode("\n●", getErrorMsg()), mReceiptTransfer);
                        return;
                    } else {

                        DecimalFormat formatter = new DecimalFormat(
                                KikiApplication.Message.getMessage("Common_DecimalFormat"));

                        if (!mReceiptTransfer.getText().isEmpty()) {
                            String value = formatter.format(CommonUtil.parseAmountNumber(mReceiptTransfer.getText()));
                            value = value.replaceAll(",", "");
                            mReceiptTransfer.setText(value);
                        }
                        // 合計表示へ反映
                        calculateDeposit();
                    }
                }
            }
        };
        mReceiptTransfer.focusedProperty().addListener(changeReceiptTransfer);

        // その他支払
        ChangeListener<Boolean> changeReceiptOtherMethods = new ChangeListener<Boolean>() {
            // Other field listener; it follows the same steps with checkReceiptOtherMethods.
            public void changed(final ObservableValue<? extends Boolean> observable,
                final Boolean focusOut, final Boolean focusIn) {
                if (focusOut) {
                    // フォーカスが外れた場合
                    setErrorMsg(new ArrayList<String>());

                    // 入力チェック
                    checkReceiptOtherMethods();
                    if (getErrorMsg().size() > 0) {
                        alertDialog("mainStage",
                            "●" + CommonUtil.implode("\n●", getErrorMsg()), mReceiptOther);
                        return;
                    } else {

                        DecimalFormat formatter = new DecimalFormat(
                                KikiApplication.Message.getMessage("Common_DecimalFormat"));

                        if (!mReceiptOther.getText().isEmpty()) {
                            String value = formatter.format(CommonUtil.parseAmountNumber(mReceiptOther.getText()));
                            value = value.replaceAll(",", "");
                            mReceiptOther.setText(value);
                        }
                        // 合計表示へ反映
                        calculateDeposit();
                    }
                }
            }
        };
        mReceiptOther.focusedProperty().addListener(changeReceiptOtherMethods);
    }

    /**
     * 現金入力チェック
     */
    protected void checkReceiptCash() {
        // An empty or null field passes this check; validate reports empty amounts separately, and
        // only when all four are empty.
        if (mReceiptCash.getText() != null
            && mReceiptCash.getText().length() > 0) {
            // 入力形式チェック
            if (getValidator().validate(mReceiptCash.getText(), "Deposit_Receipt_Cash_Input_Format")) {
                //入力された値をもとにInteger型で範囲チェックを行う
                int iAmoNum = CommonUtil.parseAmountNumber(mReceiptCash.getText());
                //数値の範囲的に問題がないか判定する(±99999999のチェック)
                if (ValidatorDefineConst.MIN_RECEIPT_CASH > iAmoNum
                    || ValidatorDefineConst.MAX_RECEIPT_CASH < iAmoNum) {
                    // Values outside the MIN_RECEIPT_CASH to MAX_RECEIPT_CASH range give the range
                    // error.
                    this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
                }
            } else {
                // Text that fails the format rule gives the same range message, so a bad format
                // and an out-of-range value look alike to the user.
                this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
            }
        }
    }

    /**
     * カード入力チェック
     */
    protected void checkReceiptCard() {
        // Card check; it follows the cash check but uses the card format key and the card range
        // limits.
        if (mReceiptCard.getText() != null
            && mReceiptCard.getText().length() > 0) {
            // 入力形式チェック
            if (getValidator().validate(mReceiptCard.getText(), "Deposit_Receipt_Card_Input_Format")) {
                //入力された値をもとにInteger型で範囲チェックを行う
                int iAmoNum = CommonUtil.parseAmountNumber(mReceiptCard.getText());
                //数値の範囲的に問題がないか判定する(±99999999のチェック)
                if (ValidatorDefineConst.MIN_RECEIPT_CARD > iAmoNum
                    || ValidatorDefineConst.MAX_RECEIPT_CARD < iAmoNum) {
                    this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
                }
            } else {
                this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
            }
        }
    }

    /**
     * 振込入力チェック
     */
    protected void checkReceiptTransfer() {
        // Transfer check; it follows the cash check but uses the transfer format key and limits.
        if (mReceiptTransfer.getText() != null
            && mReceiptTransfer.getText().length() > 0) {
            // 入力形式チェック
            if (getValidator().validate(mReceiptTransfer.getText(), "Deposit_Receipt_Transfer_Input_Format")) {
                //入力された値をもとにInteger型で範囲チェックを行う
                int iAmoNum = CommonUtil.parseAmountNumber(mReceiptTransfer.getText());
                //数値の範囲的に問題がないか判定する(±99999999のチェック)
                if (ValidatorDefineConst.MIN_RECEIPT_TRANSFER > iAmoNum
                    || ValidatorDefineConst.MAX_RECEIPT_TRANSFER < iAmoNum) {
                    this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
                }
            } else {
                this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
            }
        }
    }

    /**
     * その他支払入力チェック
     */
    protected void checkReceiptOtherMethods() {
        // Other-method check; it follows the cash check but uses the other-methods format key and
        // limits.
        if (mReceiptOther.getText() != null
            && mReceiptOther.getText().length() > 0) {
            // 入力形式チェック
            if (getValidator().validate(mReceiptOther.getText(), "Deposit_Receipt_Other_Methods_Input_Format")) {
                //入力された値をもとにInteger型で範囲チェックを行う
                int iAmoNum = CommonUtil.parseAmountNumber(mReceiptOther.getText());
                //数値の範囲的に問題がないか判定する(±99999999のチェック)
                if (ValidatorDefineConst.MIN_RECEIPT_OTHER_METHODS > iAmoNum
                    || ValidatorDefineConst.MAX_RECEIPT_OTHER_METHODS < iAmoNum) {
                    this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
                }
            } else {
                this.addErrValidateMsg("DepositReceiptRegist_DepositRangeError");
            }
        }
    }

    /**
     * 合計額　＝　現金　＋　カード　＋　振込　＋　その他支払い<br>
     * ※預り金総合計を更新
     *
     */
    private void calculateDeposit() {

        // Created before the null check; it is only used when both balances are present.
        DecimalFormat formatter = new DecimalFormat(
            KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // 預り金額が未取得の場合は何もしない
        if (mAnimalUnitDepositValue == null || mKeeperUnitDepositValue == null) {
            return;
        }

        // Each field's text is parsed to an int; the four results are summed below with their
        // signs.
        BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mReceiptCash.getText()));
        BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mReceiptCard.getText()));
        BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mReceiptTransfer.getText()));
        BigDecimal otherMethods = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mReceiptOther.getText()));

        // 動物単位　預り金合計
        BigDecimal animalUnitDepositValue = mAnimalUnitDepositValue;
        // When the chargeExclusionFlag is not 0, the typed amounts are left out and the label
        // shows the bare balance. The delete action sets the flag to 1.
        if (mDepositReceiptBean.getChargeExclusionFlag() == 0) {
            // For example, a balance of -2500 and cash of 1000 give -1500, which is shown in red.
            animalUnitDepositValue = mAnimalUnitDepositValue.add(cash.add(card).add(transfer).add(otherMethods));
        }
        setColorStyle(mAnimalUnitDeposit, animalUnitDepositValue);

        // The amount unit message is placed before the formatted value.
        String animalDeposit = KikiApplication.Message.getMessage("Common_AmountUnit")
            + formatter.format(animalUnitDepositValue);

        mAnimalUnitDeposit.setText(animalDeposit);

        // 飼主単位　預り金合計
        BigDecimal keeperUnitDepositValue = mKeeperUnitDepositValue;
        // The keeper total uses the same rule and adds the same sum to the keeper-level balance.
        if (mDepositReceiptBean.getChargeExclusionFlag() == 0) {
            keeperUnitDepositValue = mKeeperUnitDepositValue.add(cash.add(card).add(transfer).add(otherMethods));
        }
        setColorStyle(mKeeperUnitDeposit, keeperUnitDepositValue);

        String keeperDeposit = KikiApplication.Message.getMessage("Common_AmountUnit")
            + formatter.format(keeperUnitDepositValue);

        mKeeperUnitDeposit.setText(keeperDeposit);
    }

    /**
     * 動物情報・飼主情報をセット
     *
     * @throws Exception
     */
    private void getInfoBean() throws Exception {

        // Neither model takes auth info; only the deposit model below does.
        AnimalModel animalModel = new AnimalModel();
        KeeperModel keeperModel = new KeeperModel();

        // 動物テーブルから動物情報をセット
        mAnimalBean = animalModel.getAnimalInfo(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

        // 飼主テーブルから飼主情報をセット
        mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

        // New registration keeps the empty bean created with the controller.
        if (mDispId != 125) {
            // あるデータを参照、編集

            // 預り金・領収書情報取得
            DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());

            // Edit mode first pulls the record from the remote service into the local database, so
            // the form and the later update start from the latest copy.
            if (mDispId != 120) {
                // 預り金領収書情報をＣＳにリクエストしてDBを更新
                JSONObject depositJson = depositReceiptModel.getPcs(mDepositReceiptId);

                // 預り金・領収レコードをDBに反映
                mEtag = (String) depositJson.get("__metadata");
                try {
                    // JSONからDepositReceiptにセット
                    CommonUtil.setJsonToBean(depositJson, mDepositReceiptBean);
                    // The local row is overwritten with the remote values and committed at once,
                    // separate from any later save.
                    depositReceiptModel.updateDepositReceiptInfo(mDepositReceiptBean);
                    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                } catch (Exception e) {
                    try {
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch (SQLException se) {
                        LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                    }
                    // Rethrown so initialize shows its load error dialog.
                    throw e;
                }
            }

            // Both edit and reference modes then read the record from the local database by id,
            // replacing the bean, so any remote refresh above is what appears.
            mDepositReceiptBean = depositReceiptModel.getDepositReceiptInfo(mDepositReceiptId);
        }
    }

    /**
     * 預り金・領収書の項目設定
     *
     * @throws Exception 例外
     */
    private void setComponent() throws Exception {

        DecimalFormat formatter = new DecimalFormat(
            KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // The receipt number and date are shown as stored.
        mReceiptNo.setText(mDepositReceiptBean.getReceiptNo());

        // 領収日付
        mReceiptDate.setText(mDateFormat.format(mDepositReceiptBean.getDepositDate()));
        // 預り金 - 現金
        if (mDepositReceiptBean.getDepositCash().intValue() >= -99999999) {
             // Each amount is shown only when its int value is at least -99999999, formatted and
             // with commas removed, matching the text the amount checks accept.
             String value = formatter.format(mDepositReceiptBean.getDepositCash()).replaceAll(",", "");
                mReceiptCash.setText(value);
        }

        mReceiptDate.setText(mDateFormat.format(mDepositReceiptBean.getDepositDate()));
        // 預り金 - カード
        if (mDepositReceiptBean.getDepositCard().intValue() >= -99999999) {
             String value = formatter.format(mDepositReceiptBean.getDepositCard()).replaceAll(",", "");
                mReceiptCard.setText(value);
        }

        // 預り金 - 振込
        if (mDepositReceiptBean.getDepositTransfer().intValue() >= -99999999) {
             String value = formatter.format(mDepositReceiptBean.getDepositTransfer()).replaceAll(",", "");
                mReceiptTransfer.setText(value);
        }

        // 預り金 - その他
        if (mDepositReceiptBean.getDepositOther().intValue() >= -99999999) {
             String value = formatter.format(mDepositReceiptBean.getDepositOther()).replaceAll(",", "");
                mReceiptOther.setText(value);
        }

        // 預り金・領収書： 預り金種別
           MasterModel.setComboBox(mReceiptSpecies, "depositClass", mDepositReceiptBean.getDepositKind(), mDepositReceiptBean.getTargetContractNo());
           // 預り金・領収書： 領収書タイトル
           MasterModel.setComboBox(mReceiptTitle, "receiptTitle", mDepositReceiptBean.getReceiptTitle(), mDepositReceiptBean.getTargetContractNo());

        //その他（支払方法）
        mReceiptPaymentMethodNameOtherLabel.setVisible(true);
        // Shows the stored method name, or the no-selection message when the name is empty.
        mReceiptPaymentMethodNameOtherLabel.setText(
                CommonUtil.strIsEmpty(mDepositReceiptBean.getPaymentMethodNameOther()) ?
                KikiApplication.Message.getMessage("Common_NoSelect") :
                mDepositReceiptBean.getPaymentMethodNameOther());
        //預り金・領収書： 領収の但し書き
        mReceiptProviso.setText(mDepositReceiptBean.getReceiptProviso());

        // 削除ボタン色
        mDeleteButton.setStyle("-fx-background-color: #d8d8d8, linear-gradient(rgb(240,105,112) 0%, rgb(217,58,68) 100%);");

        // 預り金が適用対象外の場合、削除ボタンを非表示にし、メッセージを表示する
        if (mDepositReceiptBean.getChargeExclusionFlag() == 1) {
            // A record already excluded from charges (flag 1) cannot be deleted again and shows
            // the deleted message instead.
            mDeleteButton.setVisible(false);
            mDeletedMessage.setVisible(true);
        }
    }

    /**
     * 参照時表示用全コントロールの非活性化
     */
    private void setAllControlDisable() {

        // Every input and all-payment button is disabled in reference mode; the buttons are
        // handled by setBaseInfo and initialize.
        mReceiptDate.setDisable(true);
        mReceiptDateTodayButton.setDisable(true);

        mReceiptCash.setDisable(true);
        mReceiptCard.setDisable(true);
        mReceiptTransfer.setDisable(true);
        mReceiptOther.setDisable(true);

        mReceiptPaymentMethodNameOther.setDisable(true);
        // The method combo is hidden so the text label shown by setComponent takes its place.
        mReceiptPaymentMethodNameOther.setVisible(false);
        mReceiptSpecies.setDisable(true);
        mReceiptTitle.setDisable(true);
        mReceiptProviso.setDisable(true);

        mReceiptAllPaymentCash.setDisable(true);
        mReceiptAllPaymentCard.setDisable(true);
        mReceiptAllPaymentTransfer.setDisable(true);
        mReceiptAllPaymentOthers.setDisable(true);
        mPublisher.setDisable(true);
    }

    /**
     * Both calendars are built after the record is loaded, because the date calendar copies the
     * stored date into the field.
     */
    private void createCalendar() {
        createReceiptDateCalendar();
        createReceiptProvisoCalendar();
    }

    /**
     * カレンダー作成
     */
    private void createReceiptDateCalendar() {

        // 預り金・領収書カレンダー
        mReceiptDateCalendar = new PopUpCalendar();

        // New registration has no date, so the field stays empty.
        if (mDepositReceiptBean.getDepositDate() != null) {
            mReceiptDate.setText(mDateFormat.format(mDepositReceiptBean.getDepositDate()));
        }

        // The calendar starts empty; showPopupText passes it the field text when the popup opens.
        mReceiptDateCalendar.setValue(null);

        // リスナーを登録する
        ChangeListener<Object> listener = new ChangeListener<Object>() {
            public void changed(final ObservableValue<? extends Object> observable, final Object oldValue,
                final Object newValue) {
                // Changes made while the popup is syncing from the field text are ignored, so
                // opening the calendar does not rewrite the field.
                if (mReceiptDateCalendar.isProcessingShowPopupText()) {
                    return;
                }

                Date value = mReceiptDateCalendar.getValue();
                // Picking a date writes it in the common format; clearing the calendar empties the
                // field.
                if (value != null) {
                    mReceiptDate.setText(mDateFormat.format(value));
                } else {
                    mReceiptDate.setText("");
                }
            }
        };
        // The listener is added after setValue(null), so that reset does not clear the field text
        // filled in above.
        mReceiptDateCalendar.valueProperty().addListener(listener);

        // 登録
        mCalendarReceiptDate.getChildren().addAll(new Node[] {
            mReceiptDateCalendar});
    }

    /**
     * カレンダー作成
     */
    private void createReceiptProvisoCalendar() {

        // 但し書きのカレンダー
        mProvisoCalendar = new PopUpCalendar();
        // The current date is set before the listener is attached, so it is not appended to the
        // proviso.
        mProvisoCalendar.setValue(new Date());

        // リスナーを登録する
        ChangeListener<Object> listener = new ChangeListener<Object>() {
            public void changed(final ObservableValue<? extends Object> observable, final Object oldValue,
                final Object newValue) {
                Date value = mProvisoCalendar.getValue();
                // Each pick appends the date and a fixed message suffix to whatever the proviso
                // already holds.
                if (value != null) {
                    mReceiptProviso.setText(mReceiptProviso.getText() +
                                    mDateFormat.format(value) +
                                    KikiApplication.Message.getMessage("DepositReceiptRegist_Label_ReceiptProviso_Messeage"));
                    // Resetting to null lets the same date be picked again. The null change
                    // re-enters the listener, which does nothing for a null value.
                    mProvisoCalendar.setValue(null);
                }
            }
        };
        // Attached after the initial setValue, for the reason given above.
        mProvisoCalendar.valueProperty().addListener(listener);

        // 登録
        mCalendarReceiptProviso.getChildren().addAll(new Node[] {
            mProvisoCalendar});
    }

    /**
     * データ取得異常時エラーメッセージダイアログ表示<br>
     * 動物情報参照画面へ遷移
     * @param messageId メッセージID
     * @param e 例外
     */
    private void showErrorDialog(String messageId, Exception e) {

        // The dialog's OK closes it and opens the animal info reference screen instead of leaving
        // a half-filled form.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
            }
        };
        // The dialog shows the message for the given id, with the exception attached.
        DialogManager.alertDialog(dialogStage, "mainStage",
            KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
       * 引数の項目が空かチェックする
       * @param field テキストフィールド
       * @return true 引数の項目が空  / false 引数の項目が空でない
       */
    private boolean isAmountEmpty(TextField field){
        // A null field counts as empty.
        if(field == null){
            return true;
        }else if(field.getText().equals("")){
            // Only exactly empty text counts as empty; a field holding spaces does not.
            return true;
        }

        return false;
    }

    /**
     * 発行者コンボボックス設定
     * @throws Exception 例外
     */
    private void setPublisherComboBox() throws Exception {

        /*発行者デフォルト設定
                        ・新規登録：	ログインユーザ
                        ・編集・参照：発行者が設定されていたら発行者、設定されていなければログインユーザ
        */
        String defaultUserId = "";
        //ログインユーザID
        StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
        // The login user's staff id is the default issuer when a staff record exists for the login
        // id.
        if (loginStaffBean != null) {
            defaultUserId = loginStaffBean.getId();
        }
        // Edit and reference modes prefer the stored issuer when it is not blank.
        if (mDispId != 125) {
            //編集または参照画面のとき
            String savedUser = mDepositReceiptBean.getReceiptIssuer();
            // A blank stored issuer keeps the login user as the default.
            if (savedUser != null && savedUser.trim().length() > 0) {
                defaultUserId = savedUser;
            }
        }

        // The list is rebuilt from scratch on each call.
        mPublisher.getItems().clear();
        //表示用発行者リストを作成
        for (StaffBean staffBean: StaffModel.getStaffAllIncDeactDel()) {
            //デフォルト発行者以外で停止または削除済みのスタッフは除外
            if (!staffBean.getId().equals(defaultUserId)
                    && (staffBean.getStopFlag() == 1 || staffBean.getDeleteFlag() == 1)) {
                // Stopped or deleted staff are left out, except the default issuer, so an old
                // record still shows who issued it.
                continue;
            }
            //選択肢を設定するスタッフのコンボボックスリストに設定
            PublisherComboBoxBean bean = new PublisherComboBoxBean(staffBean);
            mPublisher.getItems().add(bean);
            if (staffBean.getId().equals(defaultUserId)) {
                // The default is selected by passing the wrapper just added.
                mPublisher.setValue(bean);
            }
        }
        // With no default id, the first listed staff member is selected.
        if (CommonUtil.strIsEmpty(defaultUserId)) {
            //デフォルト発行者が取得できないときのみ
            mPublisher.getSelectionModel().select(0);
        }
    }

    /**
     * 入力禁止文字のインプットチェック
     */
    private void validateIncludeModifiedUtf8() {
        // Replaces the error list so only this check's result decides whether printing stops.
        this.setErrorMsg(new ArrayList<String>());

        // Only the keeper's family and first names are checked, as they are printed on the
        // receipt.
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
            || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName())) {
            this.addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }

    /**
     * オフラインモード時のボタン制御<br>
     * 保存ボタンを非活性にする
     */
    private void setOfflineModeButtonDisable() {
        // Only save is disabled; print, cancel and delete are untouched.
        mSaveButton.setDisable(true);
    }

    /**
     * 変更有無を返す
     * @return 常にfalse
     */
    public boolean isChanged() {
        // Always reports no unsaved changes.
        return false;
    }

    /**
     * 削除実行ハンドラ
     */
    EventHandler<ActionEvent> mDeleteAction = new EventHandler<ActionEvent>() {

        // Confirmed delete: the record is kept but marked as excluded from charges and written
        // remotely and locally before the reference screen is reopened.
        @Override
        public void handle(ActionEvent event) {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            // mDialogStage was assigned in onClickDeleteButton before the dialog opened.
            mDialogStage.close();

            //預り金消し込み
            mDepositReceiptBean.setChargeExclusionFlag(1);

            // Each amount is brought to scale 0 before sending; for example, 1500.00 becomes 1500.
            mDepositReceiptBean.setDepositCash(mDepositReceiptBean.getDepositCash().setScale(0));
            mDepositReceiptBean.setDepositCard(mDepositReceiptBean.getDepositCard().setScale(0));
            mDepositReceiptBean.setDepositTransfer(mDepositReceiptBean.getDepositTransfer().setScale(0));
            mDepositReceiptBean.setDepositOther(mDepositReceiptBean.getDepositOther().setScale(0));

            //参照画面からの削除のためetagなしで更新する
            DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
                try {
                    // ＣＳへ更新用HTTPリクエストを行う
                    depositReceiptModel.updateDepositReceiptToPcs(mDepositReceiptBean, null);

                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateDepositReceiptInfo"),
                        e.getMessage(), e);
                    alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailUpdate"));
                    // A remote failure returns before the local write, so the local database is
                    // unchanged.
                    return;
                }

                try {
                    depositReceiptModel.updateDepositReceiptInfo(mDepositReceiptBean);
                    // The local update is committed on its own, outside saveDepositInfo.
                    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                } catch (Exception e) {
                    alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailUpdate"), e);

                    try {
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch (SQLException se) {
                        LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                    }
                    // After rolling back, the user stays on the screen.
                    return;
                }

                // 遷移前画面のナビゲーションペインのリストもリセットする(再取得する)
                KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMedicalList(new ArrayList<>());
                // Reopens the reference screen to show the record with its deleted message.
                new DepositReceiptRegistView().showDepositReceiptRefer();

            // Logged only when both the remote and local updates succeeded.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    };

    /**
     * 削除アクション。
     * @param event イベント。
     */
    public void onClickDeleteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton), mDepositReceiptId);

        // Shared with mDeleteAction, which closes this stage when it runs.
        mDialogStage = new Stage();
        // Nothing is changed until the user confirms in this dialog.
        confirmDialog("mainStage", mDialogStage, KikiApplication.Message.getMessage(MESSAGE_CONFIRM_DELETE), mDeleteAction);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * 参照・更新ハンドラ
     */
    EventHandler<ActionEvent> mBackToDepositReceiptReferScreanAction = new EventHandler<ActionEvent>() {

        // OK in the 412 dialog reloads the reference screen instead of keeping the outdated edit
        // form.
        @Override
        public void handle(ActionEvent event) {
            //ダイアログ閉じる
            mDialogStage.close();
            // 参照処理
            DepositReceiptRegistView depositReceiptRegistView = new DepositReceiptRegistView();
            depositReceiptRegistView.showDepositReceiptRefer(true);
        }
    };

    /**
     * ダイアログ非表示
     */
    EventHandler<ActionEvent> mBackDispAction = new EventHandler<ActionEvent>() {

        // Cancel in the 412 dialog only closes it, leaving the edit form as it is.
        @Override
        public void handle(ActionEvent event) {
            //ダイアログ非表示
            mDialogStage.close();
        }
    };


    /**
     * 選択肢変更処理の設定。
     */
    public void setSelectListener() {

        // The method name is stored in the bean at once and compared with the no-selection message
        // text, not an id, to decide whether Other may hold an amount.
        mReceiptPaymentMethodNameOther.setOnAction((event) -> {
            mDepositReceiptBean.setPaymentMethodNameOther(mReceiptPaymentMethodNameOther.getSelectionModel().getSelectedItem().getLabel());
            // 「選択なし」なら「その他」は空、非活性。それ以外なら活性
            if (StringUtils.equals(mDepositReceiptBean.getPaymentMethodNameOther(), KikiApplication.Message.getMessage("Common_NoSelect"))) {
                // Choosing no selection clears the Other amount and locks it and its all-payment
                // button.
                mReceiptOther.setText("");
                mReceiptOther.setDisable(true);
                mReceiptAllPaymentOthers.setDisable(true);
            } else {
                // Any real method unlocks both.
                mReceiptOther.setDisable(false);
                mReceiptAllPaymentOthers.setDisable(false);
            }
            // 合計表示へ反映
            calculateDeposit();
        });

    }
}
