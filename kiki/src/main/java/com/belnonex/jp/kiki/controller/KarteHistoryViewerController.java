/*
 * Shows one saved revision of a medical record (karte) for a single animal as read-only HTML in a
 * WebView, with an animal header, PDF export and printing of linked PDFs. On initialize it takes
 * the karte id, edit count, history position, latest flag, animal and keeper handed over through
 * the login user's shift display bean, fills the header, then queues a background SearchTask on
 * the FX thread. That task calls the history API, copies the response into mKarteHistoryBean,
 * renders HTML, and on success loads it into the WebView and exposes JavaConnector to the page's
 * scripts. The print button later reuses the same mKarteHistoryBean, and the file name reuses
 * mKarteNoPrefixMap filled by setAnimalInfo, so both rely on those earlier steps. Temporary PDFs
 * made for link printing are collected and deleted when the window closes.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReport;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.handler.KarteHistoryApiHandler;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.KartePrint;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.KarteViewerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import netscape.javascript.JSObject;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class KarteHistoryViewerController extends KikiBaseController implements Initializable {

    /**
     * Values below are copied once from the shift display bean in initialize and then stay fixed
     * for the life of this window; SearchTask and CreatePrintTask read them from background
     * threads.
     */
    private String     mKarteId = null;
    /**
     * Edit count of the revision to show, passed to the history API together with mKarteId to pick
     * the revision.
     */
    private int        mKarteEditCount;
    /**
     * Position of this revision in the caller's history list, handed on to KartePrint when
     * building the PDF.
     */
    private int        mKarteHistoryListNo;
    private boolean    mIsLatestKarteHistory = false;
    private AnimalBean mAnimalBean = null;       // 動物基本情報
    private KeeperBean mKeeperBean = null;       // 飼い主基本情報

    //ヘッダ部
    @FXML
    private AnchorPane  mAnchorKarteViewerPane;
    @FXML
    private Label       mKarteNo;
    @FXML
    private Label       mAnimalName;
    @FXML
    private WebView     mKarteView;
    @FXML
    private HBox        mButtonHbox;
    @FXML
    private EnterKeyEnableButton    mCloseButton;
    @FXML
    private EnterKeyEnableButton    mPrintButton;

    // patient info
    @FXML
    private Label               mAnimalInfoAge;
    @FXML
    private ImageView           mPhoto;
    @FXML
    private Label               mAnimalInfoSex;
    @FXML
    private Label               mAnimalInfoVariety;
    @FXML
    private Label               mAttribute1;
    @FXML
    private Label               mAttribute2;
    @FXML
    private Label               mAttribute3;

    /**
     * Filled once by setKarteHistoryApiResponseToBean on the SearchTask thread, which only appends
     * to its lists; createHTML and CreatePrintTask read it afterwards, so printing before the
     * search finishes works on partial or empty data.
     */
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = new KarteHistoryApiResponseBodyBean();

    /**
     * Static, so it is shared by every open instance; setAnimalInfo replaces it on each open and
     * getPrintFileName reads it when building the PDF name.
     */
    private static Map<String, String> mKarteNoPrefixMap = null;

    /**
     * Message key, not display text; it is resolved through KikiApplication.Message when a link
     * cannot be opened.
     */
    public static final String ERROR_FAIL_OPEN_HYPER_LINK = "Error_FailOpenHyperLink";

    /**
     * Character class of the characters \ / : * ? " < > | which are removed from the karte number
     * before it is used in a file name.
     */
    private static final String REGEX_PATTERN_KARTE_NO_NAME = "[\\\\/:*?\"<>|]";

    /**
     * Temp PDF paths written by onClickPdfImage; onClickCloseButton deletes each one after closing
     * the stage.
     */
    private ArrayList<String> mPdfGenelatedList = new ArrayList<String>();

    //オブジェクトに定義された"function"を呼び出すためのクラスインスタンス
    private JavaConnector mJavaConnector = new JavaConnector();

    /**
     * コントローラの初期化メソッド。
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Each value is read and then reset to null, -1 or false right away, so a later window
        // opened without a fresh hand-over does not pick up stale values from this one.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        //基底クラスの初期化
        super.initialize(location, resources);

        try {
            // 画面に表示と共に、ShiftDisplayBeanに格納してある値を参照し表示する。
            // 一度使用したら消す。
            // 使用したら消す値は、countに-1.nullが紐づく。
            mKarteId = KikiApplication.LoginUser.getShiftDisplayBean().getKarteIdForHistory();
            // Cleared right after reading so the shared shift bean cannot feed this id to the next
            // viewer by mistake.
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteIdForHistory(null);
            mKarteEditCount = KikiApplication.LoginUser.getShiftDisplayBean().getKarteEditCountForHistory();
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteEditCountForHistory(-1);
            mKarteHistoryListNo = KikiApplication.LoginUser.getShiftDisplayBean().getKarteHistoryListNo();
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteHistoryListNo(-1);
            mIsLatestKarteHistory = KikiApplication.LoginUser.getShiftDisplayBean().getIsLatestKarteHistory();
            KikiApplication.LoginUser.getShiftDisplayBean().setIsLatestKarteHistory(false);
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBeanForHistory();
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBeanForHistory(null);
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBeanForHistory();
            KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBeanForHistory(null);

            // 画面項目設定
            initView();

            //画面閉じるボタンを押す。
            //×ボタンの挙動が閉じるボタンと同一となる。
            KikiApplication.getStage(getStageName()).setOnCloseRequest((event) -> {
                // Routes the window's close request through the close button so the audit log and
                // temp-file cleanup run the same way as a button click.
                mCloseButton.fire();
            });

            //カルテ履歴情報を取得し、WebViewへセットする。（非同期処理）
            Platform.runLater(() -> {
                // Deferred with runLater so the search starts only after initialize returns; the
                // lock and progress overlay it shows then go onto a fully built scene.
                searchKarteHistoryViewAndSetWebView();
            });

        } catch (Exception e) {
            // Any failure while reading the hand-over or building the header ends here; the
            // history search has then not been queued, so the WebView stays empty.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecordHistory"));
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 動物基本情報の編集
     */
    public void setAnimalInfo() {
        // Fills the header from mAnimalBean and mKeeperBean. Each section has its own try block,
        // so a failed master lookup only blanks its own field and the later sections still run;
        // only a failed prefix-map fetch returns early and leaves the karte number label unset.
        PhotoModel photoModel = new PhotoModel();
        byte[] image = null;
        try {
            // Photo ID
            String photoId = mAnimalBean.getPhotoId();
            String targetContractNo = mAnimalBean.getTargetContractNo();
            PhotoBean photoBean = new PhotoBean();
            // The photo is fetched only when a photo id is set; otherwise image stays null and the
            // placeholder picture is shown below.
            if (photoId != null && !photoId.equals("")) {
                photoBean = photoModel.getPhotoInfo(targetContractNo, photoId);
                image = photoBean.getFile();
            }
        } catch (Exception e) {
            // A failed photo fetch shows an error but still falls through to the placeholder
            // image.
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetPhotoData"), e);
        }

        // 写真
        if (image == null || image.length == 0) {
            mPhoto.setImage(new Image(KarteViewerView.class.getResource("image/nophoto-mini.png").toString()));
        } else {
            mPhoto.setImage(new Image(new ByteArrayInputStream(image)));
        }

        // 年令
        String age = AnimalModel.getAnimaAgeString(mAnimalBean);
        if (age == null) {
            mAnimalInfoAge.setText("");

        } else {
            // A non-zero estimate flag appends the localized "estimated age" label in parentheses;
            // for example, "3y" becomes "3y(estimated)" when that label reads "estimated".
            age = (0 == mAnimalBean.getEstimateBirthDate()) ? age : age + "(" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + ")"; 
            mAnimalInfoAge.setText(age);
        }

        // 性別
        try {
            // An unselected sex id shows an empty label instead of trying a master lookup.
            if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSex())) {
                mAnimalInfoSex.setText("");
            } else {
                mAnimalInfoSex.setText(MasterModel.getLabel("sex", mAnimalBean.getTargetContractNo(), mAnimalBean.getSex()).getLabel());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
        }

        // 動物名
        String animalName = CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mAnimalBean.getFirstName());
        mAnimalName.setText(animalName);
        CommonUtil.setToolTip(mAnimalName, animalName);

        // 品種/種別
        try {
            // The variety label is looked up together with the species, so the same variety id can
            // resolve to different labels under different species.
            String animalInfoVariety = MasterModel.getLabel("variety",
                                                            mAnimalBean.getTargetContractNo(),
                                                            mAnimalBean.getVariety(),
                                                            "species",
                                                            mAnimalBean.getSpecies()).getLabel();
            mAnimalInfoVariety.setText(animalInfoVariety);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetVarietyListMaster"));
        }

        // タイプ情報
        try {
            // タイプ欄の表示
            TooltipUtil tooltipUtil = new TooltipUtil();
            PatientPropertyModel patientPropertyModel = new PatientPropertyModel();
            // Maps each type item id to the same id with its first two digits cut off; for example
            // 10003 becomes "003", which is passed with the "animal_" prefix to
            // createPropertyColumnImageView. An id with fewer than two digits makes substring
            // throw, and that ends in the catch below with the type-master error.
            ArrayList<PatientPropertyBean> animalList = patientPropertyModel.getTypeList(true);
            HashMap<String, String> animalTypeMap = new HashMap<>();
            for (PatientPropertyBean patientPropertyBean : animalList) {
                animalTypeMap.put(Integer.toString(patientPropertyBean.getItemId()),
                                  Integer.toString(patientPropertyBean.getItemId()).substring(2));
            }

            // Graphics are cleared first, and a slot is filled only when its type value is
            // non-zero, so an unset type leaves an empty cell.
            mAttribute1.setGraphic(null);
            mAttribute2.setGraphic(null);
            mAttribute3.setGraphic(null);
            if (mAnimalBean.getType1() != 0) {
                ImageView imageview = createPropertyColumnImageView(animalTypeMap.get(Integer.toString(mAnimalBean.getType1())), "animal_");
                mAttribute1.setGraphic(imageview);
                mAttribute1.setTooltip(tooltipUtil.getPatientTypeTooltip(mAnimalBean.getType1()
                        	                                           , mAnimalBean.getTargetContractNo()));
            }
            if (mAnimalBean.getType2() != 0) {
                ImageView imageview = createPropertyColumnImageView(animalTypeMap.get(Integer.toString(mAnimalBean.getType2())), "animal_");
                mAttribute2.setGraphic(imageview);
                mAttribute2.setTooltip(tooltipUtil.getPatientTypeTooltip(mAnimalBean.getType2()
                        	                                           , mAnimalBean.getTargetContractNo()));
            }
            if (mAnimalBean.getType3() != 0) {
                ImageView imageview = createPropertyColumnImageView(animalTypeMap.get(Integer.toString(mAnimalBean.getType3())), "animal_");
                mAttribute3.setGraphic(imageview);
                mAttribute3.setTooltip(tooltipUtil.getPatientTypeTooltip(mAnimalBean.getType3()
                        	                                           , mAnimalBean.getTargetContractNo()));
            }
        } catch (Exception e) {
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"),e);
        }

        // 集中管理センタから依頼番号を取得
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        try {
            // The prefix map is needed both for the karte number label and later for
            // getPrintFileName.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
        } catch (Exception e) {
            // 集中管理センタから依頼番号を取得できなかった場合、エラー
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnimalKarteList"));
            // Returning here skips the karte number label, which stays as loaded from FXML.
            return;
        }

        // カルテ番号を取得
        try {
            // Builds the displayed karte number from its two parts, the contract number and the
            // prefix map, and uses it as the tooltip as well.
            String karteNo = CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
                    mAnimalBean.getKarteNoSecond(),mAnimalBean.getTargetContractNo(),mKarteNoPrefixMap);
            mKarteNo.setText(karteNo);
            CommonUtil.setToolTip(mKarteNo, karteNo);
        } catch (Exception e) {
            // カルテ番号を取得時のエラー
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetCentralizedCustomerInfo"));
        }
    }

    /**
     * 画面初期化処理
     */
    private void initView() {
        // The header is the only part filled synchronously; the record body comes later from
        // SearchTask.
        setAnimalInfo();
    }

    /**
     * 閉じるボタン押下処理
     * @param event
     */
    @FXML
    private void onClickCloseButton(ActionEvent event) {

        // The audit log brackets the close with START and END entries under the window title.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_History_Close")));

        closeDisplay(getStageName());

        // Deleted after the stage is closed; these are the temp files made by onClickPdfImage for
        // printing from links.
        for (String file : mPdfGenelatedList) {
            CommonUtil.deleteSpecificTempFile(file);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_History_Close")));
    }

    /**
     * 画面ロック処理
     * @param isDisable
     */
    private void setDisable(boolean isDisable) {
        //画面ロック
        mAnchorKarteViewerPane.setDisable(isDisable);

        //プログレスバーの表示・非表示
        if (isDisable) {
            // Locks input and shows a progress overlay while a background task runs; each task's
            // succeeded and failed handlers call this with false, so the lock is always paired
            // with an unlock.
            showProgress(mAnchorKarteViewerPane, getStageName());
        } else {
            removeProgress(mAnchorKarteViewerPane);
        }
    }

    /**
     * カルテ履歴表示
     * @param html
     */
    private void initKarteView(String html) {

        // cookie情報の設定
        if (!KikiApplication.isOfflineMode()) {
            // The session cookie is registered only when online; in offline mode the page is
            // loaded without it.
            setCookieInfo();
        }

        // 特殊文字コードを置き換え
        String htmlFix = CommonUtil.replaceSpecialCharCode(html);

        // The cleaned HTML is turned into a URL by VelocityUtil.toPageUrl and loaded, rather than
        // passed to loadContent.
        WebEngine webengine = mKarteView.getEngine();
        // カルテ内容を読み込む
        webengine.load(VelocityUtil.toPageUrl(htmlFix));
        // 右クリックのメニュー表示を抑える
        mKarteView.setContextMenuEnabled(false);
        // alertが発生した時に標準出力に出力する
        webengine.setOnAlert(new EventHandler<WebEvent<String>>() {
            @Override
            public void handle(WebEvent<String> event) {
                // Script alert() calls in the record page print their text to standard output
                // instead of opening a dialog.
                System.out.println(event.getData());
            }
        });

        //JavaからJavaScriptへオブジェクトを掲載し、JavaScriptからオブジェクトの関数を呼び出す。
        webengine.getLoadWorker()
                .stateProperty()
                .addListener(
                (ObservableValue<? extends Worker.State> observable, Worker.State old, Worker.State value) -> {
                    // The connector is set on window each time a load reaches SUCCEEDED, so the
                    // page's link handlers can call noticeATagClicked. It is kept in a field so
                    // that it stays strongly reachable for as long as the page uses it.
                    if (value == Worker.State.SUCCEEDED) {
                        // カルテの内容が読み込まれたら
                        JSObject window = (JSObject) webengine.executeScript("window");
                        window.setMember("javaConnector", mJavaConnector);
                    }
                });
    }

    /**
     * カルテ画面表示時にcookie情報をJavaFXに登録する
     */
    private void setCookieInfo() {
        // Puts the stored session cookie into the JVM's default CookieHandler for the configured
        // pcs_url host, so requests the WebView makes to that host send it.
        try {
            LinkedHashMap<String, List<String>> headersOwn = new LinkedHashMap<>();
            URI uriOwn = URI.create(ConfigurationAccess.getConfig("pcs_url"));
            headersOwn.put("Set-Cookie", Arrays.asList(KikiApplication.getAuthInfo().getDcCookie()));
            CookieHandler.getDefault().put(uriOwn, headersOwn);
        } catch (Exception e) {
            // A cookie failure only logs and alerts; initKarteView still goes on to load the page.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"), e.getMessage(), e);
            this.alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
        }
    }

    /**
     * カルテ履歴タイムラインを表示
     */
    private void searchKarteHistoryViewAndSetWebView() {
        //画面ロック
        setDisable(true);

        //カルテ履歴タイムラインを表示
        new Thread(new SearchTask()).start();
    }

    /**
     * カルテ履歴APIのレスポンスを各Beanへ設定する
     */
    private void setKarteHistoryApiResponseToBean(JSONObject response) {

        // カルテ
        JSONArray resKarte = (JSONArray) response.get("karte");
        if (resKarte != null) {
            for (Object karte : resKarte) {
                KarteBean karteBean = new KarteBean();
                karteBean.setFromJSON((JSONObject) karte);
                mKarteHistoryBean.getKarteBeanList().add(karteBean);
            }
        }

        // 処置
        JSONArray resAction = (JSONArray) response.get("action");
        if (resAction != null) {
            for (Object action : resAction) {
                ActionBean actionBean = new ActionBean();
                actionBean.setFromJSON((JSONObject) action);
                mKarteHistoryBean.getActionBeanList().add(actionBean);
            }
        }

        // 身体検査
        JSONArray resExamination = (JSONArray) response.get("examination");
        if (resExamination != null) {
            for (Object examination : resExamination) {
                ExaminationBean examinationBean = new ExaminationBean();
                examinationBean.setFromJSON((JSONObject) examination);
                mKarteHistoryBean.getExaminationBeanList().add(examinationBean);
            }
        }

        // 外部検査
        JSONArray resExtExamination = (JSONArray) response.get("extExamination");
        if (resExtExamination != null) {
            for (Object extExamination : resExtExamination) {
                ExtExaminationBean extExaminationBean = new ExtExaminationBean();
                JSONObject extExaminationJson = (JSONObject) extExamination;
                extExaminationBean.setFromJSON(extExaminationJson);
                mKarteHistoryBean.getExtExaminationBeanList().add(extExaminationBean);

                // A parent without a detail array is still kept; continue only skips its details.
                JSONArray extExaminationDetailJsons = (JSONArray) extExaminationJson.get("extExamination_detail");
                if (extExaminationDetailJsons == null) {
                    continue;
                }
                for (Object extExaminationDetailJson : extExaminationDetailJsons) {
                    ExtExaminationDetailBean extExaminationDetailBean = new ExtExaminationDetailBean();
                    extExaminationDetailBean.setFromJSON((JSONObject) extExaminationDetailJson);
                    // この2行に関しては、APIのレスポンス値を画面表示の為にBeanに設定
                    extExaminationDetailBean.setId(extExaminationDetailBean.getExamId());
                    extExaminationDetailBean.setExamId(extExaminationBean.getId());
                    // 契約番号は親のBeanから設定
                    extExaminationDetailBean.setTargetContractNo(extExaminationBean.getTargetContractNo());

                    mKarteHistoryBean.getExtExaminationDetailBeanList().add(extExaminationDetailBean);
                }
            }
        }

        // 富士フイルム検査
        JSONArray resFujiFilmExamination = (JSONArray) response.get("fujiFilmExamination");
        if (resFujiFilmExamination != null) {
            for (Object fujiFilmExamination : resFujiFilmExamination) {
                FujiFilmExaminationBean fujiFilmExaminationBean = new FujiFilmExaminationBean();
                JSONObject fujiFilmExaminationJson = (JSONObject) fujiFilmExamination;
                fujiFilmExaminationBean.setFromJSON(fujiFilmExaminationJson);
                mKarteHistoryBean.getFujiFilmExaminationBeanList().add(fujiFilmExaminationBean);

                // Same shape as the external examinations: a parent with no detail array is kept
                // without details.
                JSONArray fujiFilmExaminationDetailJsons = (JSONArray) fujiFilmExaminationJson.get("fujiFilmExamination_detail");
                if (fujiFilmExaminationDetailJsons == null) {
                    continue;
                }
                for (Object fujiFilmExaminationDetailJson : fujiFilmExaminationDetailJsons) {
                    FujiFilmExaminationDetailBean fujiFilmExaminationDetailBean = new FujiFilmExaminationDetailBean();
                    fujiFilmExaminationDetailBean.setFromJSON((JSONObject) fujiFilmExaminationDetailJson);
                    // この2行に関しては、APIのレスポンス値を画面表示の為にBeanに設定
                    fujiFilmExaminationDetailBean.setId(fujiFilmExaminationDetailBean.getFujiFilmExamId());
                    fujiFilmExaminationDetailBean.setFujiFilmExamId(fujiFilmExaminationBean.getId());
                    // 契約番号は親のBeanから設定
                    fujiFilmExaminationDetailBean.setTargetContractNo(fujiFilmExaminationBean.getTargetContractNo());

                    mKarteHistoryBean.getFujiFilmExaminationDetailBeanList().add(fujiFilmExaminationDetailBean);
                }
            }
        }

        // 診療メモ
        JSONArray resMedicalMemo = (JSONArray) response.get("medicalMemo");
        if (resMedicalMemo != null) {
            for (Object medicalMemo : resMedicalMemo) {
                MedicalMemoBean medicalMemoBean = new MedicalMemoBean();
                medicalMemoBean.setFromJSON((JSONObject) medicalMemo);
                mKarteHistoryBean.getMedicalMemoBeanList().add(medicalMemoBean);
            }
        }

        // 医用画像
        JSONArray resMedicalPhoto = (JSONArray) response.get("medicalPhoto");
        if (resMedicalPhoto != null) {
            for (Object medicalPhoto : resMedicalPhoto) {
                MedicalPhotoBean medicalPhotoBean = new MedicalPhotoBean();
                JSONObject medicalPhotoJson = (JSONObject) medicalPhoto;
                medicalPhotoBean.setFromJSON(medicalPhotoJson);
                mKarteHistoryBean.getMedicalPhotoBeanList().add(medicalPhotoBean);

                // Medical photo details follow the same pattern, and their contract number is
                // later used to fetch linked PDF files.
                JSONArray medicalPhotoDetailJsons = (JSONArray) medicalPhotoJson.get("medicalPhoto_detail");
                if (medicalPhotoDetailJsons == null) {
                    continue;
                }
                for (Object medicalPhotoDetailJson : medicalPhotoDetailJsons) {
                    MedicalPhotoDetailBean medicalPhotoDetailBean = new MedicalPhotoDetailBean();
                    medicalPhotoDetailBean.setFromJSON((JSONObject) medicalPhotoDetailJson);
                    // この2行に関しては、APIのレスポンス値を画面表示の為にBeanに設定
                    medicalPhotoDetailBean.setId(medicalPhotoDetailBean.getMedicalPhotoId());
                    medicalPhotoDetailBean.setMedicalPhotoId(medicalPhotoBean.getId());
                    // 契約番号は親のBeanから設定
                    medicalPhotoDetailBean.setTargetContractNo(medicalPhotoBean.getTargetContractNo());

                    mKarteHistoryBean.getMedicalPhotoDetailBeanList().add(medicalPhotoDetailBean);
                }
            }
        }

        // 予防
        JSONArray resPreventive = (JSONArray) response.get("preventive");
        if (resPreventive != null) {
            for (Object preventive : resPreventive) {
                PreventiveBean preventiveBean = new PreventiveBean();
                preventiveBean.setFromJSON((JSONObject) preventive);
                mKarteHistoryBean.getPreventiveBeanList().add(preventiveBean);
            }
        }

        // 体測定、体組成
        JSONArray resSomatometry = (JSONArray) response.get("somatometry");
        if (resSomatometry != null) {
            for (Object somatometry : resSomatometry) {
                SomatometryBean somatometryBean = new SomatometryBean();
                somatometryBean.setFromJSON((JSONObject) somatometry);
                mKarteHistoryBean.getSomatometryBeanList().add(somatometryBean);
            }
        }
    }

    /**
     * 検索対象のカルテを作成日ごとにそろえる
     */
    private ArrayList<MedicalRecordsKarteListBean> getCheckDateSearch(ArrayList<MedicalRecordsKarteListBean> list, ArrayList<String> startedAtList) {

        // 対象のリストを除外
        ArrayList<MedicalRecordsKarteListBean> beanList = new ArrayList<MedicalRecordsKarteListBean>();
        for (MedicalRecordsKarteListBean bean : list) {
            if (!"30".equals(bean.getKarteType()) && startedAtList.contains(bean.getStartedAtString())) {
                beanList.add(bean);
            }
        }

        return beanList;
    }

    /**
     * HTMLを作成
     * @return html
     */
    private String createHTML() throws Exception {
        // 選択されているカルテIDの行のカルテBeanを取得
        KarteBean karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                .filter(bean -> bean.getId().equals(mKarteId))
                .findFirst()
                .orElse(new KarteBean());

        // カルテシェアの判断
        boolean dispKarteShareFlg = !CommonUtil.strIsEmpty(karteBean.getAniLifeAnimalId());

        // HTML出力
        VelocityUtil velocityUtil = new VelocityUtil(mKarteHistoryBean);
        // Renders the whole history bean as HTML, focused on mKarteId.
        String html = velocityUtil.createKarteHistoryHTML(mKarteId, dispKarteShareFlg);
        // 区切り文字を削除
        html = html.replace(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")), "");

        // 帳票出力用の区切りタグ部分を削除
        html = CommonUtil.getHTMLTabRemoved(html, "EHR_html_separator_message_report_output");

        return html;
    }

    /**
     * 印刷ファイル名を作成
     * @return ファイル名
     */
    private String getPrintFileName(AnimalBean animalBean) {
        // Builds "<karte number without forbidden characters><underbar text><14-digit
        // timestamp>.pdf"; for example, karte number AB/12 gives AB12, then the underbar text, the
        // current time in yyyyMMddHHmmss and ".pdf". It relies on mKarteNoPrefixMap filled by
        // setAnimalInfo.
        StringBuilder filename = new StringBuilder();
        // 依頼番号＋カルテ番号を取得
        String karteNo = CommonUtil.getKarteNo(animalBean.getKarteNoFirst(),
                animalBean.getKarteNoSecond(),animalBean.getTargetContractNo(),mKarteNoPrefixMap);
        filename.append(karteNo.replaceAll(REGEX_PATTERN_KARTE_NO_NAME,""));
        filename.append(KikiApplication.Message.getMessage("Common_UnderBar"));

        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = mDateFormat.format(new Date());
        filename.append(date);
        filename.append(".pdf");

        return filename.toString();
    }

    /**
     * PDF作成処理
     * @param event
     */
    @FXML
    private void onClickPrintButton(ActionEvent event) throws Exception {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Print")));

        // 動物共通ユーティリティ初期化
        new AnimalModel();
        // ファイル保存ダイアログをカルテ印刷保存フォルダを引数に設定
        String path = CommonUtil.showSaveDialog(getPrintFileName(mAnimalBean), "PDF(*.pdf)", "*.pdf", ".pdf",
                                                getStageName(), KikiApplication.LoginUser.getKartePrintSavePath());

        // 「キャンセル」の場合
        if (path == null) {
            return;
        }

        // ログインユーザーにカルテ印刷保存フォルダを設定
        KikiApplication.LoginUser.setKartePrintSavePath(new File(path).getParent());

        // 画面ロック
        setDisable(true);

        // The window stays locked until CreatePrintTask reports success or failure.
        CreatePrintTask task = new CreatePrintTask(path);
        new Thread(task).start();
    }
    
    /**
     * 契約番号とPDFパスからファイル内容を取得し、ローカル一時ファイルにPDFファイルを出力して印刷する。
     * @param targetContractNo 契約番号
     * @param pdfPath          PDFパス
     */
    public void onClickPdfImage(String targetContractNo, String pdfPath) {

        // Fetches a linked PDF for a contract, writes it to a temp file and sends it to the
        // printer. A failed fetch is only logged, and the empty array then goes on to the load
        // step.
        byte[] pdfData = new byte[0];
        // 契約番号とPDFパスを元にファイル内容を取得する。
        try {
            MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
            pdfData = medicalPhotoDetailModel.getImageFromPcs(pdfPath, targetContractNo);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPdfInfo"), e.getMessage(), e);
        }

        // ローカル一時ファイル保存先
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
        String date = mDateFormat.format(new Date());
        String file = CommonUtil.getTempPath() + "/" + date + ".pdf";
        // 保存ファイル名をdateに。（ファイル保存済の場合は上書き）
        try (PDDocument document = PDDocument.load(pdfData)) {
            document.save(file);

        } catch (IOException erro) {
            // On a load or save failure the dialog is shown on "mainStage", not on this window,
            // and nothing is printed.
            this.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), erro);
            return;
        }

        //画面を閉じる際に一時ファイルを削除するため保持しておく
        mPdfGenelatedList.add(file);

        ArrayList<String> mPdfList = new ArrayList<>();
        mPdfList.add(file);

        //PDF印刷を実行する
        CommonPrint print = new CommonPrint();
        print.printPDF(mPdfList);
    }

    /**
     * カルテPDF作成タスク
     */
    class CreatePrintTask extends Task<String> {
        /**
         * Destination path chosen in the save dialog.
         */
        private String mFilePath;

        /**
         * コンストラクタ
         */
        protected CreatePrintTask(String filepath) {
            this.mFilePath = filepath;
        }

        @Override
        protected String call() throws Exception {
            try {
                // カルテを1つにするリクエストを行う為の対象カルテIDを追加する
                List<List<String>> karteList = new ArrayList<List<String>>();
                // One inner list per output karte; here it holds only mKarteId, so the PDF
                // contains just this revision.
                karteList.add(new ArrayList<String>(Arrays.asList(mKarteId)));

                // カルテPDF作成クラス生成
                KartePrint kartePrint = new KartePrint(mKarteHistoryBean, mKarteHistoryListNo, mIsLatestKarteHistory);
                List<KarteViewReport> reportData = new ArrayList<>();
                reportData.add(kartePrint.createPDF(karteList, new HashMap<>(), mAnimalBean.getId(), false));
                
                
                // PDF出力
                // jasperファイルを指定（jrxml不可）
                String jasperName = "KarteViewReport.jasper";
                // JasperReport用パラメータ
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
                CommonPrint print = new CommonPrint();
                // A false result from setJasper becomes a KikiException, which ends the task
                // through failed() with the download error dialog.
                if (!print.setJasper(jasperName)) {
                    throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
                }
                // The report has one bean from createPDF, supplied as the data source; subreports
                // are resolved under the SUBREPORT_DIR class path.
                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportData);
                print.setPrintData(params, ds);
                print.outputPDF(mFilePath);
             } catch (DataVersionError e) {
                // DataVersionError is handed to setException here instead of leaving call().
                setException(e);
            }
            return null;
        }

        /**
         * タスクが成功した場合
         */
        @Override protected void succeeded() {
            //画面ロック解除
            setDisable(false);

            // Task runs succeeded and failed on the FX thread, so these handlers can unlock the
            // screen and show dialogs directly.
            super.succeeded();
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Print")));
        }

        /**
         * タスクが失敗した場合
         */
        @Override protected void failed() {
            //画面ロック解除
            setDisable(false);

            super.failed();
            // The END audit entry is also written on failure, after the error dialog.
            Exception e = (Exception) getException();
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKarteDownload"), e);
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_EHR_Print")));
        }
    }

    /**
     * カルテ履歴取得・表示タスク
     */
    class SearchTask extends Task<String> {

        /**
         * カルテ履歴を取得しHTMLを生成する
         */
        @Override
        protected String call() throws Exception {

            // 画面のカルテIDから対象の契約番号を取得し、DB認証情報を取得
            KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
            // Reads the karte even if it is marked deleted, only to learn its contract number,
            // which picks the auth info for the API call.
            KarteBean karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(mKarteId);

            // カルテ履歴を取得
            KarteHistoryApiHandler handler = new KarteHistoryApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(karteBean.getTargetContractNo()), mKarteId, mKarteEditCount);
            // Asks for the revision given by mKarteId and mKarteEditCount; an exception here fails
            // the task and shows the history error.
            JSONObject response = handler.callApi();

            // カルテ履歴情報をbeanに設定
            setKarteHistoryApiResponseToBean(response);

            // カルテ履歴情報からHTMLを生成
            return createHTML();
        }

        /**
         * タスクが成功した場合
         */
        @Override
        protected void succeeded() {
            //画面ロック解除
            setDisable(false);

            //生成されたHTMLを表示する。
            initKarteView(this.getValue());
        }

        /**
         * タスクが失敗した場合
         */
        @Override
        protected void failed() {
            //画面ロック解除
            setDisable(false);

            // Logs the cause and shows a generic history error; the WebView is not loaded.
            Throwable e = this.getException();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecordHistory"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecordHistory"));
        }
    }




    /**
     * アンカータグのリンク押下を検知
     */
    public class JavaConnector {
        /**
         * カルテ内のaタグが押下された場合の挙動を設定する。
         * @param attributeHref
         * @param attributeClass
         */
        public void noticeATagClicked(String attributeHref, String attributeClass) {
            // Splits the clicked link's class attribute on spaces. Exactly three parts starting
            // with "pdf", such as "pdf C001 dir/file.pdf", prints that file for contract C001.
            // Anything else, including a path that holds spaces and so splits into more parts,
            // falls through to normal href handling.
            List<String> classAttributes = CommonUtil.convertStringAsList(attributeClass, " ");

            // classタグに"pdf XXXXX YYYYY"が設定され、空白で区切られて3つの文字列に分割される場合、PDFを印刷する処理を行う。
            if (classAttributes.size() == 3) {
                String dataType = classAttributes.get(0);

                // 押下されたリンクがpdf情報である場合、対象のPDFを印刷する。
                if (dataType.equals("pdf")) {
                    // classタグから取得した契約番号とPDFパス
                    String targetContractNo = classAttributes.get(1);
                    String pdfPath = classAttributes.get(2);
                    onClickPdfImage(targetContractNo, pdfPath);
                    return;
                }
            }

            // アンカータグの一般的なhref属性の対応
            if (StringUtils.isEmpty(attributeHref)) {
                // hrefが空のときは何もせず終了する。
                return;
            }
            try {
                // Non-PDF links open in the system browser; a failure shows the localized
                // hyperlink error.
                CommonUtil.startBrowser(attributeHref);
            } catch (Exception e) {
                alertDialog(getStageName(), KikiApplication.Message.getMessage(ERROR_FAIL_OPEN_HYPER_LINK));
            }
        }
    }
}
