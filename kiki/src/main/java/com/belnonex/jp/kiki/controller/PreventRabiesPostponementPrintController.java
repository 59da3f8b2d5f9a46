/*
 * Prints a rabies-vaccination postponement certificate for the keeper and animal held in the login
 * user's shift display bean. initialize sets up the date formats and then the screen: the
 * certificate issue date (today) and the postponement end date (one year later), each with its own
 * pop-up calendar. It also fills the submission-area and veterinarian combo boxes, sets the radio
 * buttons from saved print settings, and loads the hospital and preventive records. On print,
 * onClickPrintButton runs validate and then validateIncludeModifiedUtf8, builds one report bean
 * through getPrintBean and getDateData, fills the Jasper template, writes the PDF, registers print
 * history through regist, and only then prints. validate, validateIncludeModifiedUtf8 and regist
 * share the base class's error list, and each resets it before adding messages.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PreventRabiesPostponementPrintBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class PreventRabiesPostponementPrintController extends KikiBaseController implements Initializable {

    /**
     * Optional, half-width letters and digits, at most 20 characters; getPrintBean copies it to
     * the injection number only when it is non-empty.
     */
    @FXML
    @Validate(required=false, validator=ControlValidator.HALF_WIDTH_ALPHA_DIGIT, max="20", labelKey="PreventRabiesPostponementPrint_PostponementNo")
    private TextField mPostponementNo;

    /**
     * Calendar for the issue date; a value listener added in initCalendar copies each picked date
     * into mCertificationDate.
     */
    private PopUpCalendar mCertificationDatePopUpCalendar = new PopUpCalendar();

    /**
     * Issue-date text in Common_Date_Format; validate and getDateData parse it back with
     * mDateFormat.
     */
    @FXML
    @Validate(required=false, validator=ControlValidator.DATE,labelKey="PreventRabiesPostponementPrint_Label_CertificationDate")
    private TextField mCertificationDate;

    /**
     * Container that initCalendar fills with the issue-date calendar node.
     */
    @FXML
    private Pane mCalendarCertificationPane;

    /**
     * Calendar for the postponement end date, wired to mPostponementDate in the same way as the
     * issue-date calendar.
     */
    private PopUpCalendar mPostponementDatePopUpCalendar = new PopUpCalendar();

    /**
     * End of the postponement period; it defaults to one year after the issue date, and validate
     * rejects a value earlier than the issue date.
     */
    @FXML
    @Validate(required=false, validator=ControlValidator.DATE,labelKey="PreventRabiesPostponementPrint_Label_PostponementDate")
    private TextField mPostponementDate;

    @FXML
    private Pane mCalendarPostponementPane;

    /**
     * Labels from the "rvSubmissionArea" master list; a selection equal to the Common_NoSelect
     * label prints as an empty submission area.
     */
    @FXML
    @Validate(required=false, max="20", labelKey="PreventRabiesPostponementPrint_HealthCenter")
    private ComboBox<String> mHealthCenter;

    /**
     * A blank first entry followed by doctor names; the selected text is printed as the doctor
     * name.
     */
    @FXML
    private ComboBox<String> mVeterinarian;

    /**
     * Free text printed as the reason or disease name, checked against a 200-character maximum.
     */
    @FXML
    @Validate(required=false, max="200", labelKey="PreventRabiesPostponementPrint_ReasonDiseaseName")
    private TextArea mReasonDiseaseName;

    /**
     * Its selected state is passed to the report as the PRINT_STAMP parameter.
     */
    @FXML
    private RadioButton mMarkPrintYes;

    @FXML
    private RadioButton mMarkPrintNo;

    /**
     * Chooses the branch in getDateData: this one uses mDatePrintFormat, while
     * mDateJapaneseCalendar uses the imperial-era formats.
     */
    @FXML
    private RadioButton mDateWesternCalendar;

    @FXML
    private RadioButton mDateJapaneseCalendar;

    /**
     * When selected, onClickPrintButton adds the same bean to the data source twice, so the report
     * receives two identical records.
     */
    @FXML
    private RadioButton mPrintDuplicateYes;

    @FXML
    private RadioButton mPrintDuplicateNo;

    /**
     * Used with mTitle to build the action name in the audit log.
     */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /**
     * Used with mTitle to build the action name in the audit log.
     */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * Screen date format; every date typed or picked on this screen is formatted and parsed with
     * it.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Western-calendar output format for the report's dates.
     */
    private SimpleDateFormat mDatePrintFormat;
    /**
     * Keeper whose name, address and phone are printed; taken from the shift display bean in
     * initialize.
     */
    private KeeperBean mKeeperBean;
    /**
     * Animal whose id is used for the doctor default, the preventive lookup and print history.
     */
    private AnimalBean mAnimalBean;
    /**
     * Loaded in initialize; supplies the hospital name, postal code, address and phone for the
     * report.
     */
    private HospitalBean mHospitalBean;
    /**
     * Preventive record loaded in initialize; getPrintBean may fill in missing registration fields
     * on it, and both getDateData and getPrintBean check it for null.
     */
    private PreventiveBean mPreventiveBean;

    /** 提出先最大長 */
    private static final int HEALTH_CENTER_MAX_SIZE = 50;

    /**
     * Builds the screen state in a fixed order: the formats and beans first, then the controls and
     * records. Any exception in the try block is logged, and an error dialog is then queued that
     * closes the SettingStage screen; the end-of-initialize log line is written in every case.
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(arg0, arg1);

        // Both formats must exist before initCalendar, which formats today's date with
        // mDateFormat.
        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
        mDatePrintFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"), KikiApplication.Message.getLocale());
        // Set before the try block because initVeterinarian and the preventive lookup both read
        // mAnimalBean.getId().
        mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
        mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

        try {

            initCalendar();
            initHealthCenter();
            initVeterinarian();
            initRadioInfo();

            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            mHospitalBean = hospitalModel.getHospitalData();

            PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
            // Loads this animal's preventive record for the fixed code "040"; getDateData and
            // getPrintBean read its registration date and numbers from it.
            mPreventiveBean = preventiveModel.getPreventiveInfo(mAnimalBean.getId(), "040");

        } catch(Exception e) {
            /*  ログ出力 */
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            // Platform.runLater queues the dialog to run later on the JavaFX application thread,
            // so it appears only after initialize has returned.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    Stage dialogStage = new Stage();
                    // Pressing the dialog's button closes the dialog first and then the whole
                    // SettingStage screen.
                    EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            dialogStage.close();
                            KikiBaseController.closeDisplay("SettingStage");
                        }
                    };

                    alertDialog(dialogStage,
                            "SettingStage",
                            KikiApplication.Message.getMessage("Error_FailDispScreen"), action);
                }
            });

        } finally {
             LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * カレンダー初期化
     */
    private void initCalendar() throws Exception{
        // 診断書の交付日
        mCertificationDate.setText(mDateFormat.format(new Date()));
        // Parsing the formatted text back, rather than passing new Date() directly, gives the
        // calendar only the fields the screen format keeps, so it matches what the field shows.
        mCertificationDatePopUpCalendar.setValue(mDateFormat.parse(mCertificationDate.getText()));
        // Mirrors the calendar's value into the text field. Changes are ignored while
        // isProcessingShowPopupText() is true, so setting the calendar from the field's own text
        // does not write back into the field.
        ChangeListener<Object> certificationlistener = new ChangeListener<Object>()
        {
            public void changed(final ObservableValue<? extends Object> arg0, final Object arg1, final Object arg2)
            {
                // カレンダークラス from 変換中はsetしない
                if(mCertificationDatePopUpCalendar.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mCertificationDatePopUpCalendar.getValue();
                if(value != null){
                    mCertificationDate.setText(mDateFormat.format(value));
                } else{
                    // A cleared calendar value empties the field; validate treats an empty date as
                    // absent.
                    mCertificationDate.setText("");
                }
            }
        };
        // The listener is added after the initial setValue, so the default date does not trigger
        // it.
        mCertificationDatePopUpCalendar.valueProperty().addListener(certificationlistener);
        // The calendar is shown inside the pane defined in FXML rather than in the text field.
        mCalendarCertificationPane.getChildren().addAll(new Node[]{mCertificationDatePopUpCalendar});

        // 猶予期間のFrom～To
        Date date = mCertificationDatePopUpCalendar.getValue();
        // The end date is derived from the calendar value, not from today. For example, day D of a
        // month gives the same day one year later; Calendar.add turns 29 February into 28
        // February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, 1);
        date = calendar.getTime();
        mPostponementDate.setText(mDateFormat.format(date));
        // The same text round trip as for the issue date keeps the calendar and the field in step.
        mPostponementDatePopUpCalendar.setValue(mDateFormat.parse(mPostponementDate.getText()));
        // Same mirroring rule as certificationlistener, applied to the postponement field.
        ChangeListener<Object> postponementlistener = new ChangeListener<Object>()
        {
            public void changed(final ObservableValue<? extends Object> arg0, final Object arg1, final Object arg2)
            {
                // カレンダークラス from 変換中はsetしない
                if(mPostponementDatePopUpCalendar.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mPostponementDatePopUpCalendar.getValue();
                if(value != null){
                    mPostponementDate.setText(mDateFormat.format(value));
                } else{
                    mPostponementDate.setText("");
                }
            }
        };
        // Registered after the default value is set, so that default is not written back into the
        // field.
        mPostponementDatePopUpCalendar.valueProperty().addListener(postponementlistener);
        // The postponement calendar is placed inside its own FXML pane.
        mCalendarPostponementPane.getChildren().addAll(new Node[]{mPostponementDatePopUpCalendar});
    }

    /**
     * 提出先の初期化
     */
    private void initHealthCenter() throws Exception {
        // Master items are read in list order, and only their labels go into the combo box.
        ArrayList<MasterItemBean> masterList = MasterModel.getItemList("rvSubmissionArea");
        ObservableList<String> healthCenterList = mHealthCenter.getItems();
        // Clearing first means calling this again does not duplicate the entries.
        healthCenterList.clear();
        for (MasterItemBean masterItemBean : masterList) {
            healthCenterList.add(masterItemBean.getLabel());
        }
        // Selects the first label; validate later measures its length, and getPrintBean compares
        // it with Common_NoSelect.
        mHealthCenter.getSelectionModel().select(0);
    }

    /**
     * 獣医師のComboBox初期化
     * @throws Exception
     */
    private void initVeterinarian() throws Exception {

        // 発行者氏名のデフォルト値設定
        StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 2, false);
        // 登録されている獣医師のリスト取得
        ArrayList<String[]> doctorList = StaffModel.getDoctor();
        // Index 0 is the blank entry, which stays selected when no doctor name matches the default
        // issuer.
        int comboIndex = 0;

        ObservableList<String> veterinarianList = mVeterinarian.getItems();
        veterinarianList.clear();

        // The blank entry at index 0 shifts each doctor one place down, which is why a match at
        // doctor i selects index i + 1.
        veterinarianList.add("");
        // Example: doctors A, B, C with default issuer B give the items "", A, B, C, and B is
        // selected at index 2. If several doctors share a name, the last match wins.
        for(int i=0; i< doctorList.size(); i++){
            if (staffBean.getName().equals(doctorList.get(i)[1])) {
                comboIndex=i + 1;
            }
            veterinarianList.add(doctorList.get(i)[1]);
        }
        // Selects the matched doctor, or the blank entry at index 0 when none matched.
        mVeterinarian.getSelectionModel().select(comboIndex);
    }

    /**
     * ラジオボタンの初期化
     */
    private void initRadioInfo() throws Exception {

        // The saved print settings decide the initial state of the three radio-button pairs.
        PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

        //　押印
        if(printSettingBean.getRabiesMark() == 0){
            // A setting of 0 means the stamp is printed; any other value selects No.
            mMarkPrintYes.setSelected(true);
        }else{
            mMarkPrintNo.setSelected(true);
        }

        //　日付
        if(printSettingBean.getRabiesDate() == 0){
            // A setting of 0 means Western dates; any other value selects the Japanese calendar.
            mDateWesternCalendar.setSelected(true);
        }else{
            mDateJapaneseCalendar.setSelected(true);
        }

        //　複製
        if(printSettingBean.getRabiesDuplicate() == 0){
            // A setting of 0 means a duplicate copy is printed; any other value selects No.
            mPrintDuplicateYes.setSelected(true);
        }else{
            mPrintDuplicateNo.setSelected(true);
        }
    }

    /**
     * 診断書の交付日カレンダー
     *
     * @param event マウスイベント
     */
    @FXML
    void onClickCertificationCalendarButton(MouseEvent event) {
        // Opens the calendar from the field's current text; a later pick reaches the field through
        // certificationlistener.
        mCertificationDatePopUpCalendar.showPopupText(mCertificationDate.getText());
    }

    /**
     * 猶予期間カレンダー
     *
     * @param event マウスイベント
     */
    @FXML
    void onClickPostponementCalendarButton(MouseEvent event) {
        // Opens the postponement calendar from the field's current text; a pick is written back
        // through postponementlistener.
        mPostponementDatePopUpCalendar.showPopupText(mPostponementDate.getText());
    }

    /**
     * 戻るボタン
     *
     * @param event ActionEvent
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {
        // Audit entries bracket the close so the action is recorded even though the screen goes
        // away.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        closeDisplay("SettingStage");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 発行ボタン
     *
     * @param event ActionEvent
     */
    @FXML
    void onClickPrintButton(ActionEvent event) {
        // Validation and printing both stop at the first failing stage, and no printer output
        // happens unless the print history was registered without error.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // Messages are shown as a bulleted list: ["a","b"] is joined into "●a\n●b".
        ArrayList<String> msgList = validate();
        if (msgList.size() > 0) {
            alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", msgList));
            return;
        }
        // Runs only after the input checks pass, and resets the error list that validate filled.
        validateIncludeModifiedUtf8();
        if (getErrorMsg().size() > 0) {
            // These messages are joined with no separator.
            alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
            return;
        }

        try{
            // A new printer object is created for each press, so no template or data carries over
            // between prints.
            CommonPrint print = new CommonPrint();
            // A template that fails to load ends the print here; the finally block still writes
            // the [END] audit entry.
            if(!print.setJasper("PreventRabiesPostponementReport.jasper")){
                alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
                return;
            }

            // getPrintBean may first fill in missing registration data on mPreventiveBean before
            // it builds the bean.
            PreventRabiesPostponementPrintBean preventRabiesPostponementPrintBean = getPrintBean();
            ArrayList<PreventRabiesPostponementPrintBean> list = new ArrayList<PreventRabiesPostponementPrintBean>();
            list.add(preventRabiesPostponementPrintBean);

            HashMap<String, Object> printParams = new HashMap<>();
            // The stamp choice reaches the report as a Boolean parameter, not as a bean field.
            printParams.put("PRINT_STAMP", mMarkPrintYes.selectedProperty().get());

            if (mPrintDuplicateYes.selectedProperty().get()) {
                // Adds the same bean instance a second time, so the duplicate copy matches the
                // first record exactly.
                list.add(preventRabiesPostponementPrintBean);
            }

            // Each element of the list becomes one record in the report.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
            print.setPrintData(printParams,ds);
            // outputPDF returns the paths of the PDF files it wrote; the first path is passed to
            // regist.
            ArrayList<String> pdfList = print.outputPDF();

            // Print history is registered and uploaded before printing; a registration error shows
            // its message and skips printPDF.
            regist(pdfList);
            if (getErrorMsg().size() > 0) {
                alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
                return;
            }

            // Printing happens only after the history registration succeeded.
            print.printPDF(pdfList);

        } catch(Exception e) {
            /*  ログ出力 */
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);

            // Any exception from template filling, data building, registration or printing ends up
            // here as one generic print-error dialog.
            alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"));

        } finally {
            // Runs on both normal and early returns inside the try block, closing the audit entry.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
        }
    }

    /**
     * 入力チェック
     * @return メッセージリスト
     */
    private ArrayList<String> validate() {
        // Starts a fresh shared error list, and the same list is returned at the end.
        setErrorMsg(new ArrayList<String>());

        /*  必須チェック、属性チェック、文字列サイズ（最大）チェック   */
        validate(mPostponementNo);
        // Format checks for the date fields come before the ordering check below, which parses
        // both fields itself.
        validate(mCertificationDate);
        validate(mPostponementDate);

        try{
            /* 診断書の交付日、猶予期間のFrom～Toの大小チェック */
            if (mCertificationDate.getText().length() > 0 && mPostponementDate.getText().length() > 0) {
                // Both dates are parsed with the screen format; text that will not parse is caught
                // below.
                Date certificationDate = mDateFormat.parse(mCertificationDate.getText());
                Date postponementDate = mDateFormat.parse(mPostponementDate.getText());

                // Only an issue date strictly after the end date is an error; equal dates pass.
                // For example, issuing on day 10 with an end on day 9 adds the message.
                if (certificationDate.compareTo(postponementDate) > 0) {
                    addErrValidateMsg("PreventRabiesPostponementPrint_Date_Input_Error");
                }
            }
        }
        catch(ParseException pe){
            // Unparseable date text also adds the date ordering message, on top of whatever the
            // format check reported.
            addErrValidateMsg("PreventRabiesPostponementPrint_Date_Input_Error");
        }

        /* 提出先の文字サイズチェック */
        if (HEALTH_CENTER_MAX_SIZE < mHealthCenter.getSelectionModel().getSelectedItem().length()) {
            // The selected submission-area label may be at most HEALTH_CENTER_MAX_SIZE (50)
            // characters; a 51-character label adds this message.
            addErrValidateMsg("PreventRabiesPostponementPrint_HealthCenter_Input_Error");
        }

        /*  必須チェック、属性チェック、文字列サイズ（最大）チェック   */
        validate(mReasonDiseaseName);

        // The caller treats a non-empty list as a validation failure.
        return getErrorMsg();
    }

    /**
     * 更新文字チェック
     */
    private void validateIncludeModifiedUtf8() {
        // Resets the shared list so only this check's messages are reported.
        setErrorMsg(new ArrayList<String>());

        // 飼い主住所
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst())) {
            // Each of the three groups adds at most one identical message, so up to three copies
            // of Common_IncludeModifiedUtf8OnPrint can appear.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

        // 飼い主名
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstNameKana())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName())) {
            // Keeper-name fields are checked as a separate group from the address fields.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

        // 動物の名前
        if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
            // Only the animal's first name is checked, because it is the animal name field
            // getPrintBean prints.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }

    /**
     *帳票用和暦変換を行う
     * @return 和暦に変換された日付データの文字列配列
     */
    private String[] getDateData(){
        // 戻り文字列配列の生成
        int size = 4;
        // Slots in order: birth date, registration date, issue date, postponement end date;
        // getPrintBean reads them back in this same order.
        String[] strDate = new String[size];
        // 設定日付文字列生成
        String      strBirthDay = "";              //生年月日（犬の生年月日）
        // Each value defaults to "", so any date that is missing stays empty on the report.
        String srtRegistDate = "";                 //登録年月（直近の登録変更の登録日）
        String srtCertificationDate = "";          //診断書の交付日
        String strPostponementDate = "";           //猶予期間のFrom～To

        // The Japanese branch converts each date to imperial-era text; the other branch keeps
        // Western format.
        if(mDateJapaneseCalendar.selectedProperty().get()){

            // 各日付の変換を行う
            String strYear = mAnimalBean.getBirthYear();
            // Which birth-date parts are present decides the precision used below.
            String strMonth = mAnimalBean.getBirthMonth();
            String strDay = mAnimalBean.getBirthDay();
            // Each more complete case overwrites the previous one. Year only gives an era year,
            // year and month give era year and month, and all three give a full date. For example,
            // a birth year and month with an empty day prints era year and month only.
            if (strYear != null && !strYear.isEmpty()) {
                //年の情報があれば年の日付を変換する→アバウトな年の代入ケースがあるため、和暦（年のみ）の出力とする
                strBirthDay = getConvertJapaneseYearString(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Year"),mAnimalBean.getPrintBirthDay()));
                // The print birth-day string is parsed with the format whose precision matches the
                // parts that are present.
                if (strMonth != null && !strMonth.isEmpty()) {
                    //〇〇年〇〇月日's→アバウトな年月日の代入ケースがあるため、和暦（年・月のみ）の出力とする
                    strBirthDay = getConvertJapaneseYearMonthString(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_FormatPrint_YearMonth"),mAnimalBean.getPrintBirthDay()));
                    // The day is considered only when both the year and the month are present.
                    if (strDay != null && !strDay.isEmpty()) {
                        //〇〇年〇〇月〇〇日's→アバウトな年月＋日の代入ケースがあるため、和暦（年・月・日）の出力とする
                        strBirthDay = getConvertJapaneseDateString(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_FormatPrint"),mAnimalBean.getPrintBirthDay()));
                    }
                }
            }
            // The registration date may have been filled in by getPrintBean before this method is
            // called.
            if (mPreventiveBean != null && mPreventiveBean.getRegistDate() != null) {
                // Uses the Date overload, since the registration date is already a Date.
                srtRegistDate = getConvertJapaneseDateString(mPreventiveBean.getRegistDate());
            }
            if (mCertificationDate.getText()  != null && !mCertificationDate.getText().isEmpty()) {
                // The String overload parses the text with mDateFormat before converting it to the
                // Japanese calendar.
                srtCertificationDate = getConvertJapaneseDateString(mCertificationDate.getText());
            }
            if (mPostponementDate.getText()  != null && !mPostponementDate.getText().isEmpty()) {
                // The end date is converted in the same way as the issue date.
                strPostponementDate = getConvertJapaneseDateString(mPostponementDate.getText());
            }

        }else{

            // The birth date is printed as the animal bean's print string, without reformatting.
            strBirthDay = mAnimalBean.getPrintBirthDay();
            if (mPreventiveBean != null && mPreventiveBean.getRegistDate() != null) {
                // The registration date is formatted directly with the print format.
                srtRegistDate = mDatePrintFormat.format(mPreventiveBean.getRegistDate());
            }
            if (mCertificationDate.getText()  != null && !mCertificationDate.getText().isEmpty()) {
                try {
                    // Converts from the screen format to the print format by parsing and then
                    // reformatting.
                    srtCertificationDate = mDatePrintFormat.format(mDateFormat.parse(mCertificationDate.getText()));
                } catch (ParseException pe) {
                    // Text that will not parse prints as an empty issue date.
                    srtCertificationDate = "";
                }
            }
            if (mPostponementDate.getText()  != null && !mPostponementDate.getText().isEmpty()) {
                try {
                    // The postponement date is converted from screen format to print format in the
                    // same way.
                    strPostponementDate = mDatePrintFormat.format(mDateFormat.parse(mPostponementDate.getText()));
                } catch (ParseException pe) {
                    // Text that will not parse prints as an empty end date.
                    strPostponementDate = "";
                }
            }
        }

        // 最終的な変換後を配列に追加する
        int count = 0;
        // The order here must match the reads in getPrintBean.
        strDate[count++] = strBirthDay;
        strDate[count++] = srtRegistDate;
        strDate[count++] = srtCertificationDate;
        strDate[count++] = strPostponementDate;

        // 日付文字列配列をリターンする
        return strDate;
    }

    /**
     * 帳票用データ取得
     *
     * @return 帳票用Bean
     */
    private PreventRabiesPostponementPrintBean getPrintBean() throws Exception {
        // Every call returns a new bean, while registration data it finds is written back into
        // mPreventiveBean and so persists.
        PreventRabiesPostponementPrintBean preventRabiesPostponementPrintBean = new PreventRabiesPostponementPrintBean();

        // 直近の登録情報が存在するかを確認
        if(mPreventiveBean != null && mPreventiveBean.getRegistDate() == null && CommonUtil.strIsEmpty(mPreventiveBean.getRegistNo1()) && CommonUtil.strIsEmpty(mPreventiveBean.getRegistNo2())) {
            // Reached when the preventive record has no registration date and both registration
            // numbers are empty. It loads the latest rabies registration before that record's
            // createdAt.
            PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
            PreventiveBean rabiesRegistInfoBean = new PreventiveBean();
            // The new PreventiveBean above is replaced straight away by this query's result.
            rabiesRegistInfoBean =  preventiveModel.getLatestRabiesRegistInfo(mAnimalBean.getId(), mPreventiveBean.getCreatedAt());
            // Only non-empty fields are copied over, so the existing blank values stay when the
            // lookup has nothing.
            if(rabiesRegistInfoBean != null){
                if(rabiesRegistInfoBean.getRegistDate() != null){
                    mPreventiveBean.setRegistDate(rabiesRegistInfoBean.getRegistDate());
                }
                if(!CommonUtil.strIsEmpty(rabiesRegistInfoBean.getRegistNo1())){
                    mPreventiveBean.setRegistNo1(rabiesRegistInfoBean.getRegistNo1());
                }
                if(!CommonUtil.strIsEmpty(rabiesRegistInfoBean.getRegistNo2())){
                    mPreventiveBean.setRegistNo2(rabiesRegistInfoBean.getRegistNo2());
                }
            }
        }

        // 日付の変換を行う
        int count = 0;
        // Must run after the lookup above, because getDateData formats mPreventiveBean's
        // registration date.
        String[] strDate = getDateData();
        String      strBirthDay =strDate[count++];                // 生年月日（犬の生年月日）
        String srtRegistDate = strDate[count++];                  // 登録年月（直近の登録変更の登録日）
        String srtCertificationDate = strDate[count++];           // 診断書の交付日
        String strPostponementDate= strDate[count++];             // 猶予期間のFrom～To

        // 1.注射番号
        if(!mPostponementNo.getText().isEmpty()){
            // An empty number leaves the bean's injection number unset rather than set to "".
            preventRabiesPostponementPrintBean.setInjectionNumber(mPostponementNo.getText());
        }

        // 2.飼い主の住所
        preventRabiesPostponementPrintBean.setKeeperAddress(CommonUtil.implode(" ", mKeeperBean.getAddressFirst(), mKeeperBean.getAddressDetailFirst(), mKeeperBean.getBillNameFirst()));

        // 3.飼い主の電話番号
        if(mKeeperBean.getPhoneNoFirst().length() > 0){
            // The landline is preferred; the mobile number is used only when the landline is
            // empty.
            preventRabiesPostponementPrintBean.setKeeperPhoneNumber(mKeeperBean.getPhoneNoFirst());
        }else{
            preventRabiesPostponementPrintBean.setKeeperPhoneNumber(mKeeperBean.getMobilePhoneNoFirst());
        }

        // 4.飼い主のフリガナ
        preventRabiesPostponementPrintBean.setKeeperNameKana(CommonUtil.implode(" ", mKeeperBean.getFamilyNameKana(), mKeeperBean.getFirstNameKana()));

        // 5.飼い主の名前
        preventRabiesPostponementPrintBean.setKeeperName(CommonUtil.getTrimWidth(CommonUtil.implode(" ", mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()), 20));

        // 6.犬の品種名
        preventRabiesPostponementPrintBean.setAnimalVariety(MasterModel.getLabel("variety",mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(),"species",mAnimalBean.getSpecies()).getLabel());

        // 7.犬の被毛色
        preventRabiesPostponementPrintBean.setAnimalCoatColor(MasterModel.getLabel("coatColor",mAnimalBean.getTargetContractNo(),mAnimalBean.getFurColor(),"species",mAnimalBean.getSpecies()).getLabel());

        // 8.犬の名前
        preventRabiesPostponementPrintBean.setAnimalName(mAnimalBean.getFirstName());

        // 9.生年月日
        preventRabiesPostponementPrintBean.setAnimalBirth(strBirthDay);

        // 10.犬の性別
        SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
        // The report shows the sex's sign, looked up by the animal's contract number and sex item.
        preventRabiesPostponementPrintBean.setAnimalSex(sexModel.getSexByItemId(mAnimalBean.getTargetContractNo(),mAnimalBean.getSex(),false).getSign());

        // 11.犬の体格
        if(KikiApplication.Message.getMessage("Common_NoSelect").equals(MasterModel.getLabel("size",mAnimalBean.getTargetContractNo(),mAnimalBean.getSize()).getLabel())){
            // The Common_NoSelect label for size prints as empty.
            preventRabiesPostponementPrintBean.setAnimalBuild("");
        } else{
            // Any other size label prints as stored.
            preventRabiesPostponementPrintBean.setAnimalBuild(MasterModel.getLabel("size",mAnimalBean.getTargetContractNo(),mAnimalBean.getSize()).getLabel());
        }

        // 12.犬のマイクロチップiD・鑑札番号
        preventRabiesPostponementPrintBean.setAnimalMicrochipId(mAnimalBean.getMicrochipId());

        // 13.登録番号
        if(mPreventiveBean != null){
            // Prints empty when both numbers are null, or when both are empty strings. Otherwise
            // the two are concatenated with null read as "": "12" and null give "12", and "12" and
            // "34" give "1234". With a null mPreventiveBean the field is left unset.
            if((mPreventiveBean.getRegistNo1() == null && mPreventiveBean.getRegistNo2() == null) ||
               (mPreventiveBean.getRegistNo1() != null && mPreventiveBean.getRegistNo1().isEmpty() && mPreventiveBean.getRegistNo2() != null && mPreventiveBean.getRegistNo2().isEmpty())){
                preventRabiesPostponementPrintBean.setAnimalRegistNumber("");
            }else{
                preventRabiesPostponementPrintBean.setAnimalRegistNumber((mPreventiveBean.getRegistNo1() == null ? "" : mPreventiveBean.getRegistNo1()) + (mPreventiveBean.getRegistNo2() == null ? "" : mPreventiveBean.getRegistNo2()));
            }
        }

        // 14.登録日
        preventRabiesPostponementPrintBean.setAnimalRegistDate(srtRegistDate);

        // 15.病院名
        preventRabiesPostponementPrintBean.setHospitalName(mHospitalBean.getName());

        // 16.病院郵便番号
        preventRabiesPostponementPrintBean.setHospitalPostalNumber(CommonUtil.implode("-", mHospitalBean.getPostalRegionCode(), mHospitalBean.getPostalTownCode()));

        // 17.病院住所1
        preventRabiesPostponementPrintBean.setHospitalAddressFirst(mHospitalBean.getAddress());

        // 18.病院住所2
        preventRabiesPostponementPrintBean.setHospitalAddressSecond(CommonUtil.implode(" ", mHospitalBean.getAddressDetail(), mHospitalBean.getBillName()));

        // 19.病院電話番号
        preventRabiesPostponementPrintBean.setHospitalPhoneNumber(mHospitalBean.getPhoneNo());

        // 20.獣医師の名前
        preventRabiesPostponementPrintBean.setDoctorName(mVeterinarian.getSelectionModel().getSelectedItem());

        // 21.狂犬病の罹患理由、病名
        preventRabiesPostponementPrintBean.setReasonDiseaseName(mReasonDiseaseName.getText());

        // 22.診断書の交付日
        preventRabiesPostponementPrintBean.setCertificationDate(srtCertificationDate);

        // 23.猶予期間のFrom～To
        if(!srtCertificationDate.isEmpty() && !strPostponementDate.isEmpty()){
            // The period is printed as "issue + Common_DateFromTo + end" only when both dates
            // produced text.
            preventRabiesPostponementPrintBean.setPostponementDate(srtCertificationDate + KikiApplication.Message.getMessage("Common_DateFromTo") + strPostponementDate);
        }else {
            // The period prints empty if either date is empty.
            preventRabiesPostponementPrintBean.setPostponementDate("");
        }

        // 24.提出先
        if(KikiApplication.Message.getMessage("Common_NoSelect").equals(mHealthCenter.getSelectionModel().getSelectedItem())){
            // The Common_NoSelect label prints as an empty submission area.
            preventRabiesPostponementPrintBean.setSubmissionArea("");
        } else {
            // Any other selected label is printed unchanged.
            preventRabiesPostponementPrintBean.setSubmissionArea(mHealthCenter.getSelectionModel().getSelectedItem());
        }

        // onClickPrintButton puts this bean into the report data source once, or twice for a
        // duplicate.
        return preventRabiesPostponementPrintBean;
    }

    /**
     * 日付を和暦に変換する（年月日）
     *
     * @param dateStr 変換対象の日付（String型）
     * @return 変換後の和暦（String型：例)令和2年 > 2020年
     */
    private String getConvertJapaneseDateString(String dateStr){
        // Parses screen-format text and formats it with Japanese_Imperial_Calendar_Format through
        // CommonUtil.
        try {
            return CommonUtil.convertDateToJapaneseFormattedString(mDateFormat.parse(dateStr),KikiApplication.Message.getMessage("Japanese_Imperial_Calendar_Format"));
        } catch (ParseException pe) {
            // Returns null, not "", when the text does not parse.
            return null;
        }
    }

    /**
     * 日付を和暦に変換する（年月日）
     *
     * @param date 変換対象の日付（Date型）
     * @return 変換後の和暦（String型：例)令和2年 > 2020年
     */
    private String getConvertJapaneseDateString(Date date){
        // Same format as the String overload, for values that are already Dates.
        return CommonUtil.convertDateToJapaneseFormattedString(date,KikiApplication.Message.getMessage("Japanese_Imperial_Calendar_Format"));
    }

    /**
     * 日付を和暦に変換する（年）
     * @param date 変換対象の日付
     * @return 変換後の和暦（例)令和2年 > 2020年
     */
    private String getConvertJapaneseYearString(Date date){
        // Era year only, used when just the birth year is known.
        return CommonUtil.convertDateToJapaneseFormattedString(date,KikiApplication.Message.getMessage("Japanese_Imperial_Year_Format"));
    }

    /**
     * 日付を和暦に変換する（年月）
     * @param date 変換対象の日付
     * @return 変換後の和暦（例)令和2年2月 > 2020年02月
     */
    private String getConvertJapaneseYearMonthString(Date date){
        // Era year and month, used when the birth day is unknown.
        return CommonUtil.convertDateToJapaneseFormattedString(date,KikiApplication.Message.getMessage("Japanese_Imperial_Year_Month_Format"));
    }

    /**
     * 帳票履歴のDB登録を行う
     * @param pdfList PDFファイルリスト
     */
    private void regist(ArrayList<String> pdfList) {
        // Resets the shared list, which onClickPrintButton checks straight after this call.
        setErrorMsg(new ArrayList<String>());

        // 帳票履歴Beanに値設定
        CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
        // Each print gets a new hyphen-free UUID as its history id.
        certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
        certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
        certificatePrintHistoryBean.setDocumentName(KikiApplication.Message.getMessage("PreventRabiesPostponementPrint_Document_Name"));
        // The history records today's date, not the issue date shown on the certificate.
        certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

        // 帳票履歴テーブルへの登録・ファイルアップロード
        CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
        // Uploads only the first path in pdfList. An empty list makes get(0) throw
        // IndexOutOfBoundsException, which onClickPrintButton's catch handles.
        String errMessage = certificatePrintHistoryModel.registAndPdfUpload(certificatePrintHistoryBean, new File(pdfList.get(0)));
        // Whatever message registAndPdfUpload returns is handed to addErrValidateMsg2, and
        // onClickPrintButton then stops if the list is non-empty.
        addErrValidateMsg2(errMessage);
    }
}
