/*
 * Runs the certificate-printing screen for the keeper and animal taken from the login user's shift
 * display bean. Most buttons open a separate print view. The patient registration card button
 * builds its report here, for one animal or for a whole keeper after a choice dialog. Both card
 * paths copy domain beans into report beans, resolving code fields through a lazily built
 * master-label map. They then check text with CommonUtil.isIncludeModifiedUtf8, render PDFs
 * through CommonPrint, record a print-history row with the first PDF and only then print. The
 * inherited error list is shared state: validation fills it, history registration resets and
 * refills it, and each step checks it before going on.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PatientRegistrationCardAnimalBean;
import com.belnonex.jp.kiki.bean.PatientRegistrationCardMultiBean;
import com.belnonex.jp.kiki.bean.PatientRegistrationCardMultiDetailBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.ReportAnimalBean;
import com.belnonex.jp.kiki.bean.ReportHospitalBean;
import com.belnonex.jp.kiki.bean.ReportKeeperBean;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.AgreementPrintView;
import com.belnonex.jp.kiki.view.BirthCertificatePrintView;
import com.belnonex.jp.kiki.view.DeathCertificatePrintView;
import com.belnonex.jp.kiki.view.MedicalCertificatePrintView;
import com.belnonex.jp.kiki.view.MicrochipCertificatePrintView;
import com.belnonex.jp.kiki.view.PreventRabiesPostponementPrintView;
import com.belnonex.jp.kiki.view.VariousCertificationPrintHistoryView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 各種証明書印刷Controller
 */
public class VariousCertificationPrintController extends KikiBaseController implements Initializable {

    /**
     * Shows the chart number built in initialize. It carries the contract prefix when
     * CommonUtil.getKarteNo succeeds and is a plain first-hyphen-second form when it throws.
     */
    @FXML
    private Label mKarteNo; // カルテNo

    /**
     * Gets no plain text here, only a tooltip. The tooltip joins the keeper's family name and
     * first name with the Common_NameSeparator message.
     */
    @FXML
    private Label mKeeperName; // 飼育者

    /**
     * Its tooltip pairs the keeper's family name with the animal's first name, joined by the same
     * separator as the keeper label.
     */
    @FXML
    private Label mAnimalName; // 動物名

    /**
     * The six certificate buttons, from this one to the birth certificate, each open a newly
     * created print view. None of their handlers passes the beans held by this controller to the
     * view.
     */
    @FXML
    private EnterKeyEnableButton mMicrochipCertificateButton; // マイクロチップ証明書

    @FXML
    private EnterKeyEnableButton mMedicalCertificateButton; // 診断書(罹患証明書)

    @FXML
    private EnterKeyEnableButton mAgreementButton; // 説明同意書

    @FXML
    private EnterKeyEnableButton mDeathCertificateButton; // 死亡証明書

    @FXML
    private EnterKeyEnableButton mPreventRabiesPostponementButton; // 狂犬病予防ワクチン接種延期証明書

    @FXML
    private EnterKeyEnableButton mBirthCertificateButton; // 出産証明書

    /**
     * Unlike the certificate buttons, this button is handled here. It asks per keeper or per
     * animal and then builds, records and prints the card in this class.
     */
    @FXML
    private EnterKeyEnableButton mPatientRegistrationCardButton; // 患者台帳

    /**
     * Before leaving the screen, its handler writes the current animal id back to the shift
     * display bean.
     */
    @FXML
    private EnterKeyEnableButton mReturnButton; // 戻る

    /**
     * Opens the certificate print history view through a method named like its class.
     */
    @FXML
    private EnterKeyEnableButton mPrintHistoryButton; // 証明書印刷履歴

    /**
     * Set in initialize from the shift display bean. Its id keys the animal photo, the printed
     * animal data and both kinds of history row, and it is written back when the user returns.
     */
    private AnimalBean mAnimalBean;

    /**
     * Set in initialize from the shift display bean. Its id selects the keeper's animals in keeper
     * mode and keys the PrintUtil keeper bean in both modes.
     */
    private KeeperBean mKeeperBean;

    /** PatientRegistrationCard_Dialog_タイトル(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_DIALOG_TITLE = "PatientRegistrationCard_Dialog_Title";

    /** PatientRegistrationCard_Dialog_メッセージ(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_DIALOG_MESSAGE = "PatientRegistrationCard_Dialog_Message";

    /** PatientRegistrationCard_Dialog_飼育者単位ボタン(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_DIALOG_EACHKEEPER = "PatientRegistrationCard_Dialog_EachKeeper";

    /** PatientRegistrationCard_Dialog_動物単位ボタン(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_DIALOG_EACHANIMAL = "PatientRegistrationCard_Dialog_EachAnimal";

    /** PatientRegistrationCard_Animal_Print_Document_Name(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_ANIMAL_PRINT_DOCUMENT_NAME = "PatientRegistrationCard_Animal_Print_Document_Name";

    /** PatientRegistrationCard_Keeper_Print_Document_Name(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_KEEPER_PRINT_DOCUMENT_NAME = "PatientRegistrationCard_Keeper_Print_Document_Name";

    /** カルテ接頭辞マップ */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** Patientregistrationcard_Closing_Day_Mon(プロパティ) */
    public static final String CLOSING_DAY_MON = "Patientregistrationcard_Closing_Day_Mon";

    /** Patientregistrationcard_Closing_Day_Tue(プロパティ) */
    public static final String CLOSING_DAY_TUE = "Patientregistrationcard_Closing_Day_Tue";

    /** Patientregistrationcard_Closing_Day_Wed(プロパティ) */
    public static final String CLOSING_DAY_WED = "Patientregistrationcard_Closing_Day_Wed";

    /** Patientregistrationcard_Closing_Day_Thu(プロパティ) */
    public static final String CLOSING_DAY_THU = "Patientregistrationcard_Closing_Day_Thu";

    /** Patientregistrationcard_Closing_Day_Fri(プロパティ) */
    public static final String CLOSING_DAY_FRI = "Patientregistrationcard_Closing_Day_Fri";

    /** Patientregistrationcard_Closing_Day_Sat(プロパティ) */
    public static final String CLOSING_DAY_SAT = "Patientregistrationcard_Closing_Day_Sat";

    /** Patientregistrationcard_Closing_Day_Sun(プロパティ) */
    public static final String CLOSING_DAY_SUN = "Patientregistrationcard_Closing_Day_Sun";

    /** Patientregistrationcard_Closing_Day_Holiday(プロパティ) */
    public static final String CLOSING_DAY_HOLIDAY = "Patientregistrationcard_Closing_Day_Holiday";

    /** PatientRegistrationCard_Print_Yes(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_PRINT_YES = "PatientRegistrationCard_Print_Yes";

    /** PatientRegistrationCard_Print_No(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_PRINT_NO = "PatientRegistrationCard_Print_No";

    /** 存在 */
    public static final int EXSIST = 1;

    /** PatientRegistrationCard_KeeperInfo(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_KEEPERINFO = "PatientRegistrationCard_KeeperInfo";

    /** PatientRegistrationCard_HospitalInfo(プロパティ) */
    public static final String PATIENTREGISTRATIONCARD_HOSPITALINFO = "PatientRegistrationCard_HospitalInfo";
    
    /** Patientregistrationcard_ValidateMessage_Animal(プロパティ) */
    public static final String VALIDATEMESSAGE_ANIMAL = "Patientregistrationcard_ValidateMessage_Animal";
    
    /** マスタ用のHashMap */
    private HashMap<String,String> mMasterMap;
            
    //CHECKSTYLE:OFF
    @Override
    public void initialize(URL location, ResourceBundle resources) {
		// Start and end of initialization are logged around the work. super.initialize runs before
		// any label is filled.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);

        // 飼育者情報
        mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
        // 動物情報
        mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

        // カルテNoの取得
        String karteNo;
        // CommonUtil.getKarteNo may throw, and any exception is swallowed so the screen still
        // opens. In that case the number is rebuilt from the raw parts: first part 12 and second
        // part 345 give 12, the KeeperRegist_Label_Hyphen message, then 345, with no contract
        // prefix.
        try {
            karteNo = CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
                    mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo());
        } catch (Exception e) {
            // 取得に失敗した場合は接頭辞なしで表示する
            karteNo = mAnimalBean.getKarteNoFirst() + KikiApplication.Message
                    .getMessage("KeeperRegist_Label_Hyphen")
                    + mAnimalBean.getKarteNoSecond();
        }
        // The chart number is set as plain text, while the two name labels below get only tooltips
        // from TooltipUtil.
        mKarteNo.setText(karteNo);

        // The tooltip text is built by plain concatenation: family name, separator message, first
        // name. A keeper named Sato with an animal named Pochi gives Sato, separator, Pochi.
        TooltipUtil.setLabelTooltip(this.mAnimalName, mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mAnimalBean.getFirstName());
        TooltipUtil.setLabelTooltip(this.mKeeperName, mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mKeeperBean.getFirstName());

		// Logged only when initialization gets this far. An exception thrown above leaves the
		// start entry without a matching end entry.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }
    //CHECKSTYLE:ON

    /**
     * 「マイクロチップ証明書」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickMicrochipCertificateButton(ActionEvent event) {
        // Every button handler in this class brackets its work with [START] and [END] audit
        // entries built from the screen title and the pressed button. If the view call in between
        // throws, only the start entry is written.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMicrochipCertificateButton));

        // A new view object is made on every click and shown at once. Nothing from this controller
        // is handed to it.
        MicrochipCertificatePrintView microchipCertificatePrintView = new MicrochipCertificatePrintView();
        microchipCertificatePrintView.showMicrochipCertificatePrint();

        // Logged after showMicrochipCertificatePrint returns, whatever the user did in that view.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMicrochipCertificateButton));
    }

    /**
     * 「診断書(罹患証明書)」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickmMedicalCertificateButton(ActionEvent event) {
        // Same bracketing as the other certificate handlers, keyed by the medical certificate
        // button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicalCertificateButton));

        // A fresh medical certificate view per click, with no arguments.
        MedicalCertificatePrintView medicalCertificatePrintView = new MedicalCertificatePrintView();
        medicalCertificatePrintView.showMedicalCertificatePrint();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicalCertificateButton));
    }

    /**
     * 「説明同意書」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickAgreementButton(ActionEvent event) {
        // Audit entries here are keyed by the agreement button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAgreementButton));

        // A fresh agreement view per click, shown with no data from this screen.
        AgreementPrintView agreementPrintView = new AgreementPrintView();
        agreementPrintView.showAgreementPrint();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAgreementButton));
    }

    /**
     * 「死亡証明書」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickDeathCertificateButton(ActionEvent event) {
        // Audit entries keyed by the death certificate button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeathCertificateButton));

        // A fresh death certificate view per click, shown with no data from this screen.
        DeathCertificatePrintView deathCertificatePrintView = new DeathCertificatePrintView();
        deathCertificatePrintView.showDeathCertificatePrint();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeathCertificateButton));
    }

    /**
     * 「狂犬病予防ワクチン接種延期証明書」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickPreventRabiesPostponementButton(ActionEvent event) {
        // Audit entries keyed by the rabies vaccination postponement button. The start and end
        // calls build the same action name.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mPreventRabiesPostponementButton));

        // A fresh postponement view per click, shown with no data from this screen.
        PreventRabiesPostponementPrintView preventRabiesPostponementPrintView = new PreventRabiesPostponementPrintView();
        preventRabiesPostponementPrintView.showPreventRabiesPostponementPrint();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPreventRabiesPostponementButton));
    }

    /**
     * 「出産証明書」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickBirthCertificateButton(ActionEvent event) {
        // Audit entries keyed by the birth certificate button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mBirthCertificateButton));

        // A fresh birth certificate view per click, shown with no data from this screen.
        BirthCertificatePrintView birthCertificatePrintView = new BirthCertificatePrintView();
        birthCertificatePrintView.showBirthCertificatePrint();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mBirthCertificateButton));
    }

    /**
     * 「患者台帳」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickPatientRegistrationCardButton(ActionEvent event) {
        // This handler only builds and shows the choice dialog. The card work runs inside
        // whichever dialog button's handler the user presses, and those handlers log their own
        // start and end entries under the dialog title.
        LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mPatientRegistrationCardButton));

        // 選択ダイアログ
        Stage dialogStage = new Stage();

        // 飼育者単位ボタン押下時イベント
        EventHandler<ActionEvent> eachKeeperAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Audit names in the dialog handlers are built from the dialog title and button
                // label messages, not from mTitle, so they name the dialog action rather than this
                // screen's button.
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE),KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_EACHKEEPER)));
                // ダイアログを閉じる
                dialogStage.close();
                // The dialog stage is closed first, then keeper mode builds one document covering
                // every animal of the keeper, grouped five animals per detail entry. The anonymous
                // classes capture dialogStage, so that local must stay effectively final.
                registAndPrintEachKeeper();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE),KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_EACHKEEPER)));
            }
        };

        // 動物単位ボタン押下時イベント
        EventHandler<ActionEvent> eachAnimalAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE),KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_EACHANIMAL)));
                // ダイアログを閉じる
                dialogStage.close();
                // Animal mode builds one card for the currently selected animal only, after the
                // dialog has been closed.
                registAndPrintEachAnimal();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE),KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_EACHANIMAL)));
            }
        };

        // キャンセルボタン押下時イベント
        EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Cancel only closes the dialog. Nothing is rendered, recorded or printed.
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE),KikiApplication.Message.getMessage("Common_Cancel")));
                // ダイアログを閉じる
                dialogStage.close();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE),KikiApplication.Message.getMessage("Common_Cancel")));
            }
        };
        // The labels are passed in cancel, per animal, per keeper order, and the three handlers
        // follow in the same order. Swapping one list without the other would put a mode's label
        // on another mode's handler. The trailing null and 1 are passed as given, with the dialog
        // title in between.
        DialogManager.choiceDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_MESSAGE), KikiApplication.Message
                        .getMessage("Common_Cancel"), KikiApplication.Message
                        .getMessage(PATIENTREGISTRATIONCARD_DIALOG_EACHANIMAL), KikiApplication.Message
                        .getMessage(PATIENTREGISTRATIONCARD_DIALOG_EACHKEEPER), cancelAction, eachAnimalAction,
                eachKeeperAction, null,
                KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_DIALOG_TITLE), 1);

        // This end entry is written after choiceDialog returns. It is logged whether or not a mode
        // has been chosen or run by then.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPatientRegistrationCardButton));
    }

    /**
     * 画面入力値を元に患者台帳帳票作成及び印刷処理(動物単位)
     */
    // To suppress Fix next problem(too long method)
    // CHECKSTYLE:OFF
    private void registAndPrintEachAnimal() {

        // Builds a single card bean for the selected animal and keeper, validates its text,
        // renders it, records history and then prints. Every step runs inside one try, so any
        // exception, including one from building the report beans or loading master labels, ends
        // in the Error_FailPrint dialog and an application-log entry with the stack trace.
        try {
            // バインドクラス
            PatientRegistrationCardAnimalBean prcAnimalBean = new PatientRegistrationCardAnimalBean();

            // 帳票作成クラス
            CommonPrint print = new CommonPrint();

            // 動物
            prcAnimalBean.setReportAnimalBean(getReportAnimalBean(mAnimalBean));
            // The card holds two forms of the animal: the ReportAnimalBean from this class, with
            // resolved master labels, and the bean that PrintUtil builds from the animal id with
            // MasterMap.createForAnimal().
            prcAnimalBean.setAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
                    MasterMap.createForAnimal()));
            // The photo is loaded by animal id through the same CommonPrint instance that later
            // renders and prints the report.
            prcAnimalBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

            // 飼育者
            prcAnimalBean.setReportKeeperBean(getReportKeeperBean(mKeeperBean));
            // The keeper is likewise set in two forms: the ReportKeeperBean from this class and
            // the PrintUtil bean built from the keeper id with MasterMap.createForKeeper().
            prcAnimalBean.setKeeperBean(PrintUtil.createReportKeeperBean(mKeeperBean.getId(),
                    MasterMap.createForKeeper()));

            // QRコード印字設定
            PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
            PrintSettingBean printSettingBean = new PrintSettingBean();
            // The freshly constructed PrintSettingBean is replaced at once by the model's result.
            // Its QR code setting is used twice: copied onto the card here and read again to
            // choose the template.
            printSettingBean = printSettingModel.getPrintSetting();
            prcAnimalBean.setPrintQrCode(printSettingBean.getPatientRegistrationCardQrCode());

            // 病院
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // The hospital bean supplies both the report hospital fields and the logo bytes. It is
            // dereferenced without a null check in both places below.
            HospitalBean hospitalBean = hospitalModel.getHospitalData();

            // The detail bean returned by this model may be null. Its plain kind value and its
            // extended kind value both feed closing-day text.
            HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

            // 定休日
            HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(3);
            // With no detail the card's closing-day field is left unset. Otherwise the
            // comma-separated kind value is turned into weekday labels by getClosingDayStr.
            if (hospitalDetailBean != null) {
                prcAnimalBean.setClosingDay(getClosingDayStr(hospitalDetailBean.getKindValue()));
            }
            
            // The detail is passed even when null; getReportHospitalBean then leaves its
            // closing-day text unset.
            prcAnimalBean.setReportHospitalBean(getReportHospitalBean(hospitalBean, hospitalDetailBean));

            // 病院ロゴ画像設定
            byte[] logoImage = hospitalBean.getLogoFile();
            // The logo stream is attached only for a non-empty byte array. A null or zero-length
            // logo leaves the field unset.
            if (logoImage != null && logoImage.length > 0) {
                prcAnimalBean.setLogoFile(new ByteArrayInputStream(logoImage));
            }
            // The PrintUtil hospital bean is built without arguments, unlike the animal and keeper
            // beans above, which are built from their ids.
            prcAnimalBean.setHospitalBean(PrintUtil.createReportHospitalBean());

            // バインドバリューバリデーション
            validateIncludeModifiedUtf8(prcAnimalBean);
            // 異体字リスト存在チェック
            if (getErrorMsg().size() > 0) {
                // 異体字リストを画面表示
                alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
                // Text-check messages stop the work before any template is loaded or any PDF is
                // written, so no history row is recorded and nothing is printed.
                return;
            }

            // 帳票優先定義ファイルからJasperファイルパス取得
            int duplicate = 1;
            // Both values are fixed at 1 and passed to getJasperFileName together with the
            // offline-mode flag, which also takes part in choosing the template path.
            int paperSize = 1;
            String jasperFileName;
            // A QR code setting of exactly 1 selects the PATIENTREGISTRATIONCARDSINGLE template.
            // Any other value, for example 0, selects PATIENTREGISTRATIONCARDSINGLEQRCODE.
            if (printSettingBean.getPatientRegistrationCardQrCode() == 1) {
                jasperFileName = ReportType.PATIENTREGISTRATIONCARDSINGLE.getJasperFileName(paperSize,
                        duplicate, KikiApplication.isOfflineMode());
            } else {

                jasperFileName = ReportType.PATIENTREGISTRATIONCARDSINGLEQRCODE.getJasperFileName(
                        paperSize, duplicate, KikiApplication.isOfflineMode());
            }
            // setJasper reports failure by returning false. That is turned into a KikiException so
            // it reaches the same catch block and dialog as every other error.
            if (!print.setJasper(jasperFileName)) {
                throw new KikiException(KikiApplication.Message.getMessage("Error_FailPrint"));
            }

            // Jasperにパラメータセット
            HashMap<String, Object> params = new HashMap<String, Object>();
            // SUBREPORT_DIR is a classpath-style folder passed to the report. The OS parameter is
            // put only on Windows and is absent from the map on other systems.
            params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
            if (SystemUtils.IS_OS_WINDOWS) {
                params.put("OS", "win");
            }

            // Jasperのレポートフィールドにデータをセット
            ArrayList<MetaBaseBean> list = new ArrayList<MetaBaseBean>();
            // The data source holds exactly one bean, so the report gets a single record for this
            // animal's card.
            list.add(prcAnimalBean);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
            print.setPrintData(params, ds);

            // outputPDF returns file paths. Only the first path is used when the history row is
            // registered.
            ArrayList<String> pdfList = print.outputPDF();

            // 帳票種別：動物の場合の登録処理
            registForAnimal(pdfList);
            // 登録エラー存在チェック
            if (getErrorMsg().size() > 0) {
                // エラーメッセージを画面表示
                alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
                // registForAnimal resets the error list before uploading, so any message present
                // now comes from history registration, not from the earlier text check. With such
                // a message the PDF is never sent to the printer.
                return;
            }

            // 印刷処理
            print.printPDF(pdfList);

        } catch (Exception e) {
            // 印刷失敗のエラーメッセージを表示
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
            // The user sees the generic failure message with the exception. The application log
            // gets the Log_FailPrint message, the exception text and the stack trace.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }
    }

    // To suppress Fix next problem(too long method)
    // CHECKSTYLE:ON

    /**
     * 患者台帳帳票作成及び印刷処理(飼育者単位)
     */
    // To suppress Fix next problem(too long method,too complex method)
    // CHECKSTYLE:OFF
    private void registAndPrintEachKeeper() {

        // Builds one document for the keeper: hospital and keeper data are prepared once, and
        // every animal of the keeper is then wrapped in a card bean. The card beans are grouped
        // five per detail entry, and one multi bean holds all entries. Any exception ends in the
        // same failure dialog and log entry as animal mode.
        try {
            // 帳票作成クラス
            CommonPrint print = new CommonPrint();
            // 病院
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // Hospital data is loaded once for the whole document, not per animal.
            HospitalBean hospitalBean = hospitalModel.getHospitalData();

            // The same detail call as in animal mode. Its result may be null and is checked before
            // use below.
            HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

            // 定休日
            HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(3);

            // Read without a null check on the hospital bean itself. An exception here goes to the
            // catch below.
            byte[] logoImage = hospitalBean.getLogoFile();

            // At most one ByteArrayInputStream is created. The same instance is set on every
            // animal bean and every detail bean built below.
            InputStream logoFile = null;
            if (logoImage != null && logoImage.length > 0) {
                logoFile = new ByteArrayInputStream(logoImage);
            }
            // Defaults to the empty string, not null, when no hospital detail exists. Every bean
            // below gets this same value.
            String closingDay = "";
            if (hospitalDetailBean != null) {
                closingDay = getClosingDayStr(hospitalDetailBean.getKindValue());
            }
            // The hospital and keeper report data are built once and shared by every card and
            // detail entry; only the animal part changes per card.
            ReportHospitalBean reportHospitalBean = getReportHospitalBean(hospitalBean, hospitalDetailBean);
            ReportKeeperBean reportKeeperBean = getReportKeeperBean(mKeeperBean);
            Hospital hospital = PrintUtil.createReportHospitalBean();
            // The keeper bean for the report is built from the keeper id and
            // MasterMap.createForKeeper(), as in animal mode.
            Keeper keeper = PrintUtil.createReportKeeperBean(mKeeperBean.getId(),MasterMap.createForKeeper());

            // 異体字リストの初期化
            setErrorMsg(new ArrayList<String>());
            
            // 異体字チェック
            validateHospital(reportHospitalBean);

            // The hospital and keeper checks run once, before the loop. Animal checks then append
            // one block per offending animal, so one dialog can list several chart numbers.
            validateKepper(reportKeeperBean);           

            AnimalModel animalModel = new AnimalModel();
            // Both flags are passed as true. The order of the returned list decides which animals
            // share a detail entry.
            ArrayList<AnimalBean> animalList = animalModel.getAnimalListByKeeperId(mKeeperBean.getId(), true, true);
            // animalCount starts at 1 and counts the current animal. animalMaxCount is the group
            // size: a group is closed when the count is a multiple of 5 or equals the list size.
            int animalCount = 1;
            int animalMaxCount = 5;
            ArrayList<PatientRegistrationCardAnimalBean> patientRegistrationCardAnimalBeanList = new ArrayList<PatientRegistrationCardAnimalBean>();
            // Collects the finished detail entries in order; the multi bean below takes this whole
            // list.
            ArrayList<PatientRegistrationCardMultiDetailBean> patientRegistrationCardMultiDetailBeanList = new ArrayList<PatientRegistrationCardMultiDetailBean>();
            
            // 動物がいない場合も飼育者情報のみで1件作成する
            if (animalList.size() < 1){
                
                // With no animals, one detail entry carrying only hospital and keeper data is
                // added. Its animal list is never set, so the keeper still gets a card. The loop
                // below then does nothing.
                PatientRegistrationCardMultiDetailBean patientRegistrationCardMultiDetailBean = getPatientRegistrationCardMultiDetailBean(
                        logoFile, closingDay, reportHospitalBean, reportKeeperBean, hospital, keeper);
                patientRegistrationCardMultiDetailBeanList.add(patientRegistrationCardMultiDetailBean);
                

            }

            for (AnimalBean bean : animalList) {
                // num is zero on every fifth animal. With 7 animals, counts 1 to 5 give num 1, 2,
                // 3, 4, 0, so the fifth closes a group of five. Counts 6 and 7 give 1 and 2, and
                // count 7 equals the size, closing a group of two.
                int num = animalCount % animalMaxCount; // 余り取得用
                PatientRegistrationCardAnimalBean patientRegistrationCardAnimalBean = new PatientRegistrationCardAnimalBean();
                // Each animal's photo is loaded by that animal's own id, not by the selected
                // animal's.
                patientRegistrationCardAnimalBean.setAnimalPhoto(print.getPhotoData(bean.getId()));

                patientRegistrationCardAnimalBean.setLogoFile(logoFile);
                patientRegistrationCardAnimalBean.setClosingDay(closingDay);
                // May query the database for master labels and the chart prefix. Both are cached
                // in fields after the first animal, so later animals reuse them.
                patientRegistrationCardAnimalBean.setReportAnimalBean(getReportAnimalBean(bean));
                patientRegistrationCardAnimalBean.setReportHospitalBean(reportHospitalBean);
                patientRegistrationCardAnimalBean.setReportKeeperBean(reportKeeperBean);
                // The PrintUtil animal bean is built per animal id, while the keeper and hospital
                // beans set next are the shared instances.
                patientRegistrationCardAnimalBean.setAnimalBean(PrintUtil.createReportAnimalBean(bean.getId(),
                        MasterMap.createForAnimal()));
                patientRegistrationCardAnimalBean.setKeeperBean(keeper);
                patientRegistrationCardAnimalBean.setHospitalBean(hospital);

                // バインドバリューバリデーション
                validateAnimal(patientRegistrationCardAnimalBean.getReportAnimalBean());

                // The animal is added to the current group whether or not its text check found
                // anything. Errors are only acted on after the loop.
                patientRegistrationCardAnimalBeanList.add(patientRegistrationCardAnimalBean);

                // A list of exactly 5 animals closes once at count 5, where both conditions hold,
                // so no empty trailing group is made.
                if (animalList.size() == animalCount || num == 0) {
                    //5件に1回または最後に追加処理
                    PatientRegistrationCardMultiDetailBean patientRegistrationCardMultiDetailBean = getPatientRegistrationCardMultiDetailBean(
                            logoFile, closingDay, reportHospitalBean, reportKeeperBean, hospital, keeper);
                    // The detail entry keeps a reference to the current list rather than a copy.
                    patientRegistrationCardMultiDetailBean
                            .setPatientRegistrationCardAnimalBeanList(patientRegistrationCardAnimalBeanList);
                    patientRegistrationCardMultiDetailBeanList.add(patientRegistrationCardMultiDetailBean);
                    // A new list is started instead of clearing the old one, because the finished
                    // detail entry still refers to the old list.
                    patientRegistrationCardAnimalBeanList = new ArrayList<PatientRegistrationCardAnimalBean>();

                }

                // Incremented after the group check, so the check always sees the 1-based position
                // of the animal just added.
                animalCount++;
            }

            // The whole keeper document is one multi bean holding every detail entry, built before
            // the error check so validation can look at all animals first.
            PatientRegistrationCardMultiBean patientRegistrationCardMultiBean = new PatientRegistrationCardMultiBean();
            patientRegistrationCardMultiBean
                    .setPatientRegistrationCardMultiDetailBeanList(patientRegistrationCardMultiDetailBeanList);
            // 異体字リスト存在チェック
            if (getErrorMsg().size() > 0) {
                // 異体字リストを画面表示
                alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
                // Checked only after every animal has been handled, so all offending chart numbers
                // appear in a single dialog. Nothing is rendered or recorded in that case.
                return;
            }

            // 帳票優先定義ファイルからJasperファイルパス取得
            int duplicate = 1;
            // Fixed values of 1 again, passed with the offline flag when looking up the template.
            int paperSize = 1;
            // Keeper mode always uses the PATIENTREGISTRATIONCARDMULTI template. The QR code print
            // setting is not read in this path.
            String jasperFileName = ReportType.PATIENTREGISTRATIONCARDMULTI.getJasperFileName(
                    paperSize, duplicate, KikiApplication.isOfflineMode());
            if (!print.setJasper(jasperFileName)) {
                // A false return from setJasper becomes a KikiException, so it ends in the shared
                // failure dialog.
                throw new KikiException(KikiApplication.Message.getMessage("Error_FailPrint"));
            }

            // Jasperにパラメータセット
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The same report parameters as animal mode, with OS set only on Windows.
            params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
            if (SystemUtils.IS_OS_WINDOWS) {
                params.put("OS", "win");
            }

            // Jasperのレポートフィールドにデータをセット
            ArrayList<MetaBaseBean> list = new ArrayList<MetaBaseBean>();
            // The data source holds the single multi bean. The detail entries inside it are what
            // vary with the number of animals.
            list.add(patientRegistrationCardMultiBean);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
            print.setPrintData(params, ds);

            // Only the first returned PDF path is registered in history.
            ArrayList<String> pdfList = print.outputPDF();

            // 帳票種別：飼育者の場合の登録処理
            registForKeeper(pdfList);
            // 登録エラー存在チェック
            if (getErrorMsg().size() > 0) {
                // エラーメッセージを画面表示
                alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
                // registForKeeper resets the error list before uploading, so a message here means
                // history registration failed, and the PDF is not printed.
                return;
            }

            // 印刷処理
            print.printPDF(pdfList);

        } catch (Exception e) {
            // 印刷失敗のエラーメッセージを表示
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
            // Shows the generic failure message with the exception after logging it with its stack
            // trace.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }
    }

    // To suppress Fix next problem(too long method,too complex method)
    // CHECKSTYLE:ON

    /**
     * 患者台帳複数枚印刷をセットする
     */
    private PatientRegistrationCardMultiDetailBean getPatientRegistrationCardMultiDetailBean(InputStream logoFile,
            String closingDay, ReportHospitalBean reportHospitalBean, ReportKeeperBean reportKeeperBean,
            Hospital hospital, Keeper keeper) {
        // Copies the shared document-level values into a new detail entry. The animal list is left
        // for the caller to set, or left unset for a keeper with no animals.
        PatientRegistrationCardMultiDetailBean patientRegistrationCardMultiDetailBean = new PatientRegistrationCardMultiDetailBean();
        patientRegistrationCardMultiDetailBean.setLogoFile(logoFile);
        patientRegistrationCardMultiDetailBean.setClosingDay(closingDay);
        patientRegistrationCardMultiDetailBean
                .setReportHospitalBean(reportHospitalBean);
        patientRegistrationCardMultiDetailBean
                .setReportKeeperBean(reportKeeperBean);
        patientRegistrationCardMultiDetailBean.setHospitalBean(hospital);
        patientRegistrationCardMultiDetailBean
                .setKeeperBean(keeper);
        return patientRegistrationCardMultiDetailBean;
    }

    /**
     * 定休日の文字列を取得する
     */
    private String getClosingDayStr(String closingDay) {
        // An empty value yields an empty label. Otherwise each comma-separated item must parse as
        // an int; a non-numeric item, or one with spaces, throws NumberFormatException, which
        // reaches the caller's catch.
        if (closingDay.equals("")){
            return "";
        }
        // Labels are appended with no separator between them. For example, 0,5,7 gives the Mon,
        // Sat and Holiday messages in that order.
        StringBuilder closingDayStr = new StringBuilder();
        String[] closingDayArr;
        closingDayArr = closingDay.split(",");
        for (String value : closingDayArr) {
            // 0 to 6 map Monday to Sunday, and 7 maps to holidays. Other numbers are skipped
            // silently, and a repeated number appends its label again.
            switch (Integer.parseInt(value)) {
            case 0:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_MON));
                break;
            case 1:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_TUE));
                break;
            case 2:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_WED));
                break;
            case 3:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_THU));
                break;
            case 4:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_FRI));
                break;
            case 5:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_SAT));
                break;
            case 6:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_SUN));
                break;
            case 7:
                closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_HOLIDAY));
                break;
            default:
                // An out-of-range item adds nothing, so a value made only of such items gives an
                // empty string.
                break;
            }
        }
        return closingDayStr.toString();
    }

    /**
     * 動物情報を取得し帳票用クラスへ格納する
     * 
     * @param animalBean AnimalBean
     * @return ReportAnimalBean
     */
    // To suppress Fix next problem(too long method, too many lines)
    // CHECKSTYLE:OFF
    private ReportAnimalBean getReportAnimalBean(AnimalBean animalBean) throws Exception {
        // Turns the animal into display strings. Code fields become master labels looked up per
        // target contract, flags become message labels, and dates are formatted with the
        // Common_Date_Format message. Lookups that miss become empty strings rather than failing.
        ReportAnimalBean reportAnimalBean = new ReportAnimalBean();
        // 対象契約先番号
        reportAnimalBean.setTargetContractNo(animalBean.getTargetContractNo());
        // カルテNo(接頭辞)
        reportAnimalBean.setKarteNoPrefix(getKarteNoPrefix(animalBean.getTargetContractNo()));
        // カルテNo(内部)
        reportAnimalBean.setKarteNoFirst(animalBean.getKarteNoFirst());
        // カルテNo(顧客)
        reportAnimalBean.setKarteNoSecond(animalBean.getKarteNoSecond());
        // 名前
        reportAnimalBean.setFirstName(animalBean.getFirstName());
        // 名前よみがな
        reportAnimalBean.setFirstNameKana(animalBean.getFirstNameKana());
        // 担当医師
        reportAnimalBean.setPrimaryDoctor(getMasterLabel("staff", animalBean.getTargetContractNo(), animalBean.getPrimaryDoctorId()));
        // 保険status
        reportAnimalBean.setStatus(getStatus(animalBean.getStatus()));
        // 保険商品名
        reportAnimalBean.setCommodityName(getMasterLabel("insurance", animalBean.getTargetContractNo(), animalBean.getCommodityName()));
        // 保険契約名
        reportAnimalBean.setContractName(animalBean.getContractName());
        // 証券番号
        reportAnimalBean.setPolicyNumber(animalBean.getPolicyNumber());
        // 生年月日
        reportAnimalBean.setBirthDate(CommonUtil.convertDateToFormattedString(animalBean.getBirthDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 加入日
        reportAnimalBean.setStartDate(CommonUtil.convertDateToFormattedString(animalBean.getStartDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 解約/満期日
        reportAnimalBean.setEndDate(CommonUtil.convertDateToFormattedString(animalBean.getEndDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 停止フラグ
        reportAnimalBean.setStopFlag(getStopFlag(animalBean.getStopFlag()));
        // 停止開始日
        reportAnimalBean.setStopDate(CommonUtil.convertDateToFormattedString(animalBean.getStopDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 停止理由
        reportAnimalBean.setStopReason(getMasterLabel("suspension", animalBean.getTargetContractNo(), animalBean.getStopReason()));
        // 死亡・消息日
        reportAnimalBean.setDemiseDate(CommonUtil.convertDateToFormattedString(animalBean.getDemiseDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 動物種別
        reportAnimalBean.setSpecies(getMasterLabel("species", animalBean.getTargetContractNo(), animalBean.getSpecies()));
        // 品種
        reportAnimalBean.setVariety(getMasterLabel("variety", animalBean.getTargetContractNo(), animalBean.getVariety()));
        // 毛色
        reportAnimalBean.setFurColor(getMasterLabel("coatColor", animalBean.getTargetContractNo(), animalBean.getFurColor()));
        // 性別
        reportAnimalBean.setSex(getMasterLabel("sex", animalBean.getTargetContractNo(), animalBean.getSex()));
        // 出生年
        reportAnimalBean.setBirthYear(animalBean.getBirthYear());
        // 出生月
        reportAnimalBean.setBirthMonth(animalBean.getBirthMonth());
        // 出生日
        reportAnimalBean.setBirthDay(animalBean.getBirthDay());
        // 推定
        reportAnimalBean.setEstimateBirthDate(getEstimateStr(animalBean.getEstimateBirthDate()));
        // 避妊・去勢年
        reportAnimalBean.setBirthControlYear(animalBean.getBirthControlYear());
        // 避妊・去勢月
        reportAnimalBean.setBirthControlMonth(animalBean.getBirthControlMonth());
        // 避妊・去勢日
        reportAnimalBean.setBirthControlDay(animalBean.getBirthControlDay());
        // 推定
        reportAnimalBean.setEstimateBirthControlDate(getEstimateStr(animalBean.getEstimateBirthControlDate()));
        // 体格
        reportAnimalBean.setSize(getMasterLabel("size", animalBean.getTargetContractNo(), animalBean.getSize()));
        // 性格
        reportAnimalBean.setCharacter(getMasterLabel("personality", animalBean.getTargetContractNo(), animalBean.getCharacter()));
        // 飼い主との出会い /取得経由
        reportAnimalBean.setObtainRoute(getMasterLabel("acquisition", animalBean.getTargetContractNo(), animalBean.getObtainRoute()));
        // マイクロチップ番号
        reportAnimalBean.setMicrochipId(animalBean.getMicrochipId());
        // マイクロチップ登録日
        reportAnimalBean.setMicrochipDate(CommonUtil.convertDateToFormattedString(animalBean.getMicrochipDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 動物プロパティ1
        reportAnimalBean.setType1(getMasterLabel("patientProperty", animalBean.getTargetContractNo(), animalBean.getType1()));
        // 動物プロパティ2
        reportAnimalBean.setType2(getMasterLabel("patientProperty", animalBean.getTargetContractNo(), animalBean.getType2()));
        // 動物プロパティ3
        reportAnimalBean.setType3(getMasterLabel("patientProperty", animalBean.getTargetContractNo(), animalBean.getType3()));
        // 居住環境
        reportAnimalBean.setLifeEnvironment(getMasterLabel("livingEnvironment", animalBean.getTargetContractNo(), animalBean
                .getLifeEnvironment()));
        // 薬関連の異常
        reportAnimalBean.setDrugAbnormal(getExistenceStr(animalBean.getDrugAbnormal()));
        // 薬関連の異常(詳細)
        reportAnimalBean.setDrugAbnormalDetail(animalBean.getDrugAbnormalDetail());
        // 食事(日常)
        reportAnimalBean.setDailyMeal(getMasterLabel("dietary", animalBean.getTargetContractNo(), animalBean.getDailyMeal()));
        // 医療歴
        reportAnimalBean.setMedicalHistory(getExistenceStr(animalBean.getMedicalHistory()));
        // 医療歴(詳細)
        reportAnimalBean.setMedicalHistoryDetail(animalBean.getMedicalHistoryDetail());
        // メモ
        reportAnimalBean.setAnimalMemo(animalBean.getAnimalMemo());
        // 初回来院日
        reportAnimalBean.setFirstVisitedDate(CommonUtil.convertDateToFormattedString(animalBean.getFirstVisitedDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 最終来院日
        reportAnimalBean.setLatestVisitedDate(CommonUtil.convertDateToFormattedString(animalBean.getLatestVisitedDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));

        // A missing master label never stops the build. Exceptions come only from loading the
        // master or prefix data, or from date formatting, and they propagate to the calling print
        // method.
        return reportAnimalBean;

    }

    // To suppress Fix next problem(too long method, too many lines)
    // CHECKSTYLE:ON
    

    /**
     * カルテ接頭辞を取得する
     * 
     * @param targetContractNo 対象契約先番号
     * @return カルテ接頭辞
     * @throws SQLException DBアクセスの失敗
     */
    private String getKarteNoPrefix(String targetContractNo) throws SQLException {
        // カルテNoプレフィックスを取得
        if (!CommonUtil.isCentralizedCustomerGroup()) {
            // Outside a centralized customer group the prefix is always the empty string, and the
            // prefix map is never loaded.
            return "";
        }

        // The prefix map is loaded once per controller and reused for every later animal,
        // including each animal in keeper mode.
        if (mKarteNoPrefixMap == null) {
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
        }
        // A contract number that is not in the map yields null here, not an empty string.
        return mKarteNoPrefixMap.get(targetContractNo);
    }

    /**
     * 保険ステータスを取得する
     */
    private String getStatus(int status) {
        // Values 1, 2 and 3 select three different insurance labels. Every other value, including
        // 0 and negatives, gives the no-insurance label.
        switch (status) {
        case 1:
            return KikiApplication.Message.getMessage("Common_Label_Insurance_Anicom");
        case 2:
            return KikiApplication.Message.getMessage("Common_Label_Insurance_Ipet");
        case 3:
            return KikiApplication.Message.getMessage("Common_Label_Insurance_Sony");
        default:
            return KikiApplication.Message.getMessage("Common_Label_Insurance_Non");
        }
    }

    /**
     * 停止フラグを設定する
     */
    private String getStopFlag(int stopFlag) {
        // Only 1 counts as stopped; any other value prints as blank.
        if (stopFlag == 1) {
            return KikiApplication.Message.getMessage("Common_Stop");
        }
        return "";
    }

    /**
     * 推定判定
     */
    private String getEstimateStr(int estimateFlag) {
        // Only 1 marks a date as estimated; any other value prints as blank.
        if (estimateFlag == 1) {
            return KikiApplication.Message.getMessage("Common_Estimate");
        }
        return "";
    }

    /**
     * 存在判定
     */
    private String getExistenceStr(int existence) {

        // EXSIST is 1. Any other value, including 0, prints the No message, so unlike the stop and
        // estimate flags this field is never blank.
        if (existence == EXSIST) {
            return KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_PRINT_YES);
        }

        return KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_PRINT_NO);

    }

    /**
     * 飼育者情報を取得し帳票用クラスへ格納する
     * 
     * @param keeperBean KeeperBean
     * @return ReportKeeperBean
     */
    // To suppress Fix next problem(too many lines)
    // CHECKSTYLE:OFF
    private ReportKeeperBean getReportKeeperBean(KeeperBean keeperBean) throws Exception {
        // Mostly a straight copy of keeper fields. Job, discount, visit reason and the three
        // property codes go through master labels, and the live-animal counts become strings with
        // String.valueOf.
        ReportKeeperBean reportKeeperBean = new ReportKeeperBean();

        // 対象契約先番号
        reportKeeperBean.setTargetContractNo(keeperBean.getTargetContractNo());
        // 登録日
        reportKeeperBean.setRegistDate(CommonUtil.convertDateToFormattedString(keeperBean.getRegistDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
        // 姓
        reportKeeperBean.setFamilyName(keeperBean.getFamilyName());
        // 姓よみがな
        reportKeeperBean.setFamilyNameKana(keeperBean.getFamilyNameKana());
        // 名
        reportKeeperBean.setFirstName(keeperBean.getFirstName());
        // 名よみがな
        reportKeeperBean.setFirstNameKana(keeperBean.getFirstNameKana());
        // 顧客統一番号
        reportKeeperBean.setCustomerUniformNumber(keeperBean.getCustomerUniformNumber());
        // 郵便区域番号1
        reportKeeperBean.setPostalRegionCodeFirst(keeperBean.getPostalRegionCodeFirst());
        // 郵便市区郡町村番号1
        reportKeeperBean.setPostalTownCodeFirst(keeperBean.getPostalTownCodeFirst());
        // 住所1
        reportKeeperBean.setAddressFirst(keeperBean.getAddressFirst());
        // 番地等1
        reportKeeperBean.setAddressDetailFirst(keeperBean.getAddressDetailFirst());
        // 請求名1
        reportKeeperBean.setBillNameFirst(keeperBean.getBillNameFirst());
        // 電話番号1
        reportKeeperBean.setPhoneNoFirst(keeperBean.getPhoneNoFirst());
        // 携帯電話番号1
        reportKeeperBean.setMobilePhoneNoFirst(keeperBean.getMobilePhoneNoFirst());
        // FAX番号1
        reportKeeperBean.setFaxNoFirst(keeperBean.getFaxNoFirst());
        // メールアドレス1
        reportKeeperBean.setMailAddressFirst(keeperBean.getMailAddressFirst());
        // 緊急連絡先1
        reportKeeperBean.setEmContactInfoFirst(keeperBean.getEmContactInfoFirst());
        // 緊急電話番号1
        reportKeeperBean.setEmPhoneNoFirst(keeperBean.getEmPhoneNoFirst());
        // 郵便区域番号2
        reportKeeperBean.setPostalRegionCodeSecond(keeperBean.getPostalRegionCodeSecond());
        // 郵便市区郡町村番号2
        reportKeeperBean.setPostalTownCodeSecond(keeperBean.getPostalTownCodeSecond());
        // 住所2
        reportKeeperBean.setAddressSecond(keeperBean.getAddressSecond());
        // 番地等2
        reportKeeperBean.setAddressDetailSecond(keeperBean.getAddressDetailSecond());
        // 請求名2
        reportKeeperBean.setBillNameSecond(keeperBean.getBillNameSecond());
        // 電話番号2
        reportKeeperBean.setPhoneNoSecond(keeperBean.getPhoneNoSecond());
        // 携帯電話番号2
        reportKeeperBean.setMobilePhoneNoSecond(keeperBean.getMobilePhoneNoSecond());
        // FAX番号2
        reportKeeperBean.setFaxNoSecond(keeperBean.getFaxNoSecond());
        // メールアドレス2
        reportKeeperBean.setMailAddressSecond(keeperBean.getMailAddressSecond());
        // 緊急連絡先2
        reportKeeperBean.setEmContactInfoSecond(keeperBean.getEmContactInfoSecond());
        // 緊急電話番号2
        reportKeeperBean.setEmPhoneNoSecond(keeperBean.getEmPhoneNoSecond());
        // 職種
        reportKeeperBean.setJob(getMasterLabel("job", keeperBean.getTargetContractNo(), keeperBean.getJob()));
        // 割引
        reportKeeperBean.setDiscount(getMasterLabel("discount", keeperBean.getTargetContractNo(), keeperBean.getDiscount()));
        // 紹介者
        reportKeeperBean.setIntroducerName(keeperBean.getIntroducerName());
        // 来院理由
        reportKeeperBean.setVisitReason(getMasterLabel("chance", keeperBean.getTargetContractNo(), keeperBean.getVisitReason()));
        // 飼育者プロパティ1
        reportKeeperBean.setType1(getMasterLabel("ownerProperty", keeperBean.getTargetContractNo(), keeperBean.getType1()));
        // 飼育者プロパティ2
        reportKeeperBean.setType2(getMasterLabel("ownerProperty", keeperBean.getTargetContractNo(), keeperBean.getType2()));
        // 飼育者プロパティ3
        reportKeeperBean.setType3(getMasterLabel("ownerProperty", keeperBean.getTargetContractNo(), keeperBean.getType3()));
        // メモ
        reportKeeperBean.setKeeperMemo(keeperBean.getKeeperMemo());
        // 飼育動物(犬)
        reportKeeperBean.setLiveAnimalDog(String.valueOf(keeperBean.getLiveAnimalDog()));
        // 飼育動物(ネコ)
        reportKeeperBean.setLiveAnimalCat(String.valueOf(keeperBean.getLiveAnimalCat()));
        // 飼育動物(ウサギ)
        reportKeeperBean.setLiveAnimalRabbit(String.valueOf(keeperBean.getLiveAnimalRabbit()));
        // 飼育動物(鳥)
        reportKeeperBean.setLiveAnimalBird(String.valueOf(keeperBean.getLiveAnimalBird()));
        // 飼育動物(フェレット)
        reportKeeperBean.setLiveAnimalFerret(String.valueOf(keeperBean.getLiveAnimalFerret()));
        // 飼育動物(その他)
        reportKeeperBean.setLiveAnimalOther(String.valueOf(keeperBean.getLiveAnimalOther()));

        // Exceptions come only from master-label loading or date formatting and propagate to the
        // print method's catch.
        return reportKeeperBean;
    }

    // To suppress Fix next problem(too many lines)
    // CHECKSTYLE:ON

    /**
     * 動物病院情報を帳票用クラスへ格納する
     * 
     * @param hospitalBean 病院情報
     * @param hospitalDetailBean 病院詳細情報(定休日)
     * @return ReportHospitalBean
     */
    private ReportHospitalBean getReportHospitalBean(HospitalBean hospitalBean, HospitalDetailBean hospitalDetailBean) {
        // Copies the hospital fields one to one. The detail bean is used only for the closing-day
        // text and may be null.
        ReportHospitalBean reportHospitalBean = new ReportHospitalBean();

        // 契約先番号
        reportHospitalBean.setContractNo(hospitalBean.getContractNo());
        // 名称
        reportHospitalBean.setName(hospitalBean.getName());
        // 名称カナ
        reportHospitalBean.setKana(hospitalBean.getKana());
        // 院長名（代表者名）
        reportHospitalBean.setDirectorName(hospitalBean.getDirectorName());
        // 郵便区域番号
        reportHospitalBean.setPostalRegionCode(hospitalBean.getPostalRegionCode());
        // 郵便市区郡町村番号
        reportHospitalBean.setPostalTownCode(hospitalBean.getPostalTownCode());
        // 住所
        reportHospitalBean.setAddress(hospitalBean.getAddress());
        // 住所詳細
        reportHospitalBean.setAddressDetail(hospitalBean.getAddressDetail());
        // 請求名
        reportHospitalBean.setBillName(hospitalBean.getBillName());
        // 電話番号
        reportHospitalBean.setPhoneNo(hospitalBean.getPhoneNo());
        // FAX番号
        reportHospitalBean.setFaxNo(hospitalBean.getFaxNo());
        // メールアドレス
        reportHospitalBean.setMailAddress(hospitalBean.getMailAddress());
        // サイト
        reportHospitalBean.setHospitalUrl(hospitalBean.getHospitalUrl());
        // 受付
        reportHospitalBean.setConsultationHours(hospitalBean.getConsultationHours());
        // アニコムコード
        reportHospitalBean.setAnicomCode(hospitalBean.getAnicomCode());
        // アイペットコード
        reportHospitalBean.setIpetCode(hospitalBean.getIpetCode());
        // 定休日
        if(hospitalDetailBean != null){
            // This closing-day text is the detail's extended kind value. It is separate from the
            // weekday labels that callers build from the plain kind value.
            reportHospitalBean.setClosingDayText(hospitalDetailBean.getExtendKindValue());
        }
        

        // Without a detail bean the closing-day text is left at whatever ReportHospitalBean starts
        // with.
        return reportHospitalBean;
    }

    /**
     * 異体字チェックをする
     * 
     * @param prcAnimalBean PatientRegistrationCardAnimalBean
     */
    private void validateIncludeModifiedUtf8(PatientRegistrationCardAnimalBean prcAnimalBean) {

        // 異体字リストの初期化
        setErrorMsg(new ArrayList<String>());

        // 異体字チェック
        validateHospital(prcAnimalBean.getReportHospitalBean());

        // 異体字チェック
        validateKepper(prcAnimalBean.getReportKeeperBean());

        // 異体字チェック
        validateAnimal(prcAnimalBean.getReportAnimalBean());
    }

    /**
     * 動物の異体字チェックをする
     * 
     * @param reportAnimalBean ReportAnimalBean
     */
    private void validateAnimal(ReportAnimalBean reportAnimalBean) {
        // Only the chart-number parts, name, variety and sex are checked. A hit on any of them
        // adds a heading line plus one line naming the chart number, so the user can find the
        // animal.
        if (CommonUtil.isIncludeModifiedUtf8(reportAnimalBean.getKarteNoPrefix())
                || CommonUtil.isIncludeModifiedUtf8(reportAnimalBean.getKarteNoFirst())
                || CommonUtil.isIncludeModifiedUtf8(reportAnimalBean.getKarteNoSecond())
                || CommonUtil.isIncludeModifiedUtf8(reportAnimalBean.getFirstName())
                || CommonUtil.isIncludeModifiedUtf8(reportAnimalBean.getVariety())
                || CommonUtil.isIncludeModifiedUtf8(reportAnimalBean.getSex())) {

            // The heading is the animal validation message after a marker character. In keeper
            // mode it is repeated for each offending animal.
            addErrValidateMsg2("\u25cf" + KikiApplication.Message.getMessage(VALIDATEMESSAGE_ANIMAL)
                    + "\n");
            StringBuilder karteNo = new StringBuilder();
            // The prefix is shown only for centralized customer groups, matching how
            // getKarteNoPrefix fills it. For example, prefix A, first 12 and second 345 become A,
            // 12 and 345 joined by the Common_HalfHyphen message.
            if (CommonUtil.isCentralizedCustomerGroup()) {
                karteNo.append(reportAnimalBean.getKarteNoPrefix());
                karteNo.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
            }
            karteNo.append(reportAnimalBean.getKarteNoFirst());
            karteNo.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
            karteNo.append(reportAnimalBean.getKarteNoSecond());
            // The chart number is put into the Common_IncludeModifiedUtf8OnPrintList format after
            // an indent and marker, one line per animal.
            addErrValidateMsg2("\u3000\u30fb"
                    + String.format(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintList"),
                            karteNo.toString()) + "\n");
        }
    }

    /**
     * 飼育者の異体字チェックをする
     * 
     * @param reportKeeperBean ReportKeeperBean
     */
    private void validateKepper(ReportKeeperBean reportKeeperBean) {
        // Only the keeper's family name and first name are checked. A hit adds one line naming the
        // keeper information block, not the field.
        if (CommonUtil.isIncludeModifiedUtf8(reportKeeperBean.getFamilyName())
                || CommonUtil.isIncludeModifiedUtf8(reportKeeperBean.getFirstName())) {
            addErrValidateMsg2("\u25cf"
                    + String.format(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8"),
                            KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_KEEPERINFO))
                    + "\n");
        }
    }

    /**
     * 病院の異体字チェックをする
     * 
     * @param reportHospitalBean ReportHospitalBean
     */
    private void validateHospital(ReportHospitalBean reportHospitalBean) {
        // Name, address, address detail, bill name and consultation hours are checked. Any hit
        // gives one line naming the hospital information block.
        if (CommonUtil.isIncludeModifiedUtf8(reportHospitalBean.getName())
                || CommonUtil.isIncludeModifiedUtf8(reportHospitalBean.getAddress())
                || CommonUtil.isIncludeModifiedUtf8(reportHospitalBean.getAddressDetail())
                || CommonUtil.isIncludeModifiedUtf8(reportHospitalBean.getBillName())
                || CommonUtil.isIncludeModifiedUtf8(reportHospitalBean.getConsultationHours())) {

            addErrValidateMsg2("\u25cf"
                    + String.format(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8"),
                            KikiApplication.Message.getMessage(PATIENTREGISTRATIONCARD_HOSPITALINFO))
                    + "\n");
        }
    }
    
    /**
     * Integer ids are converted to strings so both overloads share one lookup. An id of 0 becomes
     * the key suffix 0 like any other number.
     */
    private String getMasterLabel(String category, String targetContractNo, int id) throws Exception{
        return getMasterLabel(category, targetContractNo, String.valueOf(id));
    }

    /**
     * マスタデータからラベルを取得する
     * 
     * @param category カテゴリ
     * @param targetContractNo 対象契約先番号
     * @param id ID
     * @return ラベルデータ
     * @throws Exception マスタ取得の失敗
     */
    private String getMasterLabel(String category, String targetContractNo, String id) throws
            Exception {
        
        // The map is built on first use and kept for the life of the controller, so master changes
        // made after that are not seen here.
        if (mMasterMap == null) {
            createMasterMap();
        }
        // Keys are the plain concatenation of contract number, category and id. For contract C1,
        // category species and id 3, the key C1species3 is tried first; on a miss species3 is
        // tried, and a second miss gives the empty string.
        String label = mMasterMap.get(targetContractNo + category + id);
        // 取得失敗時は契約先番号なしのキーで取得する
        if (label == null) {
            label = mMasterMap.get(category + id);
        }
        // 取得失敗時は空文字列で出力
        label = label == null ? "" : label;
        // Never returns null, so report fields built from master labels are at worst empty.
        return label;
        
        
    }
    
    /**
     * Merges every category map into one HashMap with putAll. A key that appears again in a later
     * category replaces the earlier value, and the sex entries come from getMasterMapSexSign
     * instead of the per-category lookup.
     */
    private void createMasterMap() throws Exception {
        // The field is assigned before any category is loaded.
        mMasterMap = new HashMap<String,String>();
        try {
            // 停止理由
            mMasterMap.putAll(MasterModel.getMasterMap("suspension"));
            // 動物種別
            mMasterMap.putAll(MasterModel.getMasterMap("species"));
            // 品種
            mMasterMap.putAll(MasterModel.getMasterMap("variety"));
            // 毛色
            mMasterMap.putAll(MasterModel.getMasterMap("coatColor"));
            // 性別種別
            mMasterMap.putAll(MasterModel.getMasterMapSexSign());
            // 体格
            mMasterMap.putAll(MasterModel.getMasterMap("size"));
            // 性格
            mMasterMap.putAll(MasterModel.getMasterMap("personality"));
            // 飼い主との出会い/取得経由
            mMasterMap.putAll(MasterModel.getMasterMap("acquisition"));
            // 居住環境
            mMasterMap.putAll(MasterModel.getMasterMap("livingEnvironment"));
            // 食事(日常)
            mMasterMap.putAll(MasterModel.getMasterMap("dietary"));
            // 来院理由
            mMasterMap.putAll(MasterModel.getMasterMap("chance"));
            // 職種
            mMasterMap.putAll(MasterModel.getMasterMap("job"));
            // 飼育者プロパティ
            mMasterMap.putAll(MasterModel.getMasterMap("ownerProperty"));
            // 動物プロパティ
            mMasterMap.putAll(MasterModel.getMasterMap("patientProperty"));
            // 担当医師
            mMasterMap.putAll(MasterModel.getMasterMap("staff"));
          //割引
            mMasterMap.putAll(MasterModel.getMasterMap("discount"));
            // 保険
            mMasterMap.putAll(MasterModel.getMasterMap("insurance"));
        } catch (Exception e) {
            // The exception is rethrown unchanged, so a failed load reaches the report-building
            // caller and its print-failure dialog.
            throw e;
        }
        
    }
    
    /**
     * 「戻る」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickReturnButton(ActionEvent event) { // 戻る
        // Audit entries are keyed by the return button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        // The current animal id is stored in the shift display bean before the view switch.
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
        // showView receives the fixed value 108.
        showView(108);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * 「証明書印刷履歴」ボタンを押下された場合の処理
     * 
     * @param event イベントハンドラクラス
     */
    @FXML
    private void onClickPrintHistoryButton(ActionEvent event) {
        // Audit entries are keyed by the print history button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintHistoryButton));

        VariousCertificationPrintHistoryView view = new VariousCertificationPrintHistoryView();
        // A fresh history view is made on every click and opened through its method of the same
        // name.
        view.VariousCertificationPrintHistoryView();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintHistoryButton));
    }

    /**
     * 印刷履歴登録
     * 
     * @param pdfList PDFファイルのリスト
     */
    private void registForKeeper(ArrayList<String> pdfList) {

        // エラーメッセージリストの初期化
        setErrorMsg(new ArrayList<String>());

        // Although the document covers the keeper, the history row is attached to the currently
        // selected animal's id. Only the document name differs from registForAnimal.
        CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
        // Each row gets a new hyphen-free UUID, so printing the same card again adds another row
        // rather than replacing one.
        certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
        certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
        certificatePrintHistoryBean.setDocumentName(KikiApplication.Message
                .getMessage(PATIENTREGISTRATIONCARD_KEEPER_PRINT_DOCUMENT_NAME));
        // The print date is today's date from CommonUtil.getToday, taken when the row is built.
        certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

        // 印刷履歴を登録
        CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
        // Only the first PDF path is uploaded. An empty list would throw
        // IndexOutOfBoundsException, which the calling print method turns into the failure dialog.
        String errMessage = certificatePrintHistoryModel.registAndPdfUpload(certificatePrintHistoryBean, new File(
                pdfList.get(0)));

        // エラー処理
        addErrValidateMsg2(errMessage);
    }

    /**
     * 印刷履歴登録
     * 
     * @param pdfList PDFファイルのリスト
     */
    private void registForAnimal(ArrayList<String> pdfList) {

        // エラーメッセージリストの初期化
        setErrorMsg(new ArrayList<String>());

        // Builds the same kind of row as registForKeeper, with the per-animal document name.
        CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
        certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
        certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
        certificatePrintHistoryBean.setDocumentName(KikiApplication.Message
                .getMessage(PATIENTREGISTRATIONCARD_ANIMAL_PRINT_DOCUMENT_NAME));
        // Dated with CommonUtil.getToday, like the keeper row.
        certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

        // 印刷履歴を登録
        CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
        // The model reports problems by returning a message rather than throwing. The message goes
        // to addErrValidateMsg2 whatever its value, and the caller decides whether to print by the
        // size of getErrorMsg().
        String errMessage = certificatePrintHistoryModel.registAndPdfUpload(certificatePrintHistoryBean, new File(
                pdfList.get(0)));

        // エラー処理
        addErrValidateMsg2(errMessage);
    }

}
