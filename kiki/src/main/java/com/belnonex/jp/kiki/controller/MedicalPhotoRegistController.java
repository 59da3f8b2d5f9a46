/*
 * Runs the screen for registering or editing one image record for an animal. A record holds a
 * shooting date, a general comment and six numbered detail slots, and each slot is driven by its
 * own MedicalPhotoRegistDetailController. initialize first refreshes the animal through the
 * model's getPcs call into the local DB, then either prepares a blank record or loads an existing
 * one with loadPhotos, which also works out the head, previous, next and last neighbours used for
 * navigation. Save and delete run on a background Task that uploads image files, sends one
 * karte-save request and rolls back the shared DB connection on failure. Detail controllers call
 * back into comapreTargetSelected, compareTargetCleared and setPrintButtonOperation, and
 * left/right compare choices are kept across reloads by matching detail ids.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoListReportBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.MedicalPhotoCompareView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 画像カルテ登録画面のコントローラクラス
 *
 */
public class MedicalPhotoRegistController
    extends KikiBaseController
    implements Initializable {

    /**
     * 親ペイン
     */
    @FXML
    AnchorPane mTopPane;

    /**
     * 画像詳細の数.
     */
    private static final int DETAIL_COUNT = 6;

   /**
    * 月数.
    */
   private static final int MONTH_COUNT = 12;

    /**
     * 飼養者名.
     */
    @FXML private Label mKeeperName;

    /**
     * 動物名.
     */
    @FXML private Label mAnimalName;

    /**
     * 動物年齢.
     */
    @FXML private Label mAnimalAge;

    /**
     * 撮影日.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "MedicalPhotoRegist_ShootingDate")
    private TextField mShootingDate;

    /**
     * 撮影日カレンダー.
     */
    private PopUpCalendar mShootingDateCalendar = new PopUpCalendar();

    /**
     * 撮影日カレンダーペイン.
     */
    @FXML private Pane mShootingDateCalendarPane;

    /**
     * コメント.
     */
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MedicalPhotoRegist_Label_Comment")
    private TextArea mComment;

    /**
     * 画像のGrid.
     */
    @FXML
    private GridPane mImageGrid;

    /**
     * 画像1のペイン.
     */
    @FXML
    private AnchorPane mDetail1;

    /**
     * 画像1のコントローラ.
     */
    @FXML
    private MedicalPhotoRegistDetailController mDetail1Controller;

    /**
     * 画像2のペイン.
     */
    @FXML
    private AnchorPane mDetail2;

    /**
     * 画像2のコントローラ.
     */
    @FXML
    private MedicalPhotoRegistDetailController mDetail2Controller;

    /**
     * 画像3のペイン.
     */
    @FXML
    private AnchorPane mDetail3;

    /**
     * 画像3のコントローラ.
     */
    @FXML
    private MedicalPhotoRegistDetailController mDetail3Controller;

    /**
     * 画像4のペイン.
     */
    @FXML
    private AnchorPane mDetail4;

    /**
     * 画像4のコントローラ.
     */
    @FXML
    private MedicalPhotoRegistDetailController mDetail4Controller;

    /**
     * 画像5のペイン.
     */
    @FXML
    private AnchorPane mDetail5;

    /**
     * 画像5のコントローラ.
     */
    @FXML
    private MedicalPhotoRegistDetailController mDetail5Controller;

    /**
     * 画像6のペイン.
     */
    @FXML
    private AnchorPane mDetail6;

    /**
     * 画像6のコントローラ.
     */
    @FXML
    private MedicalPhotoRegistDetailController mDetail6Controller;

    /**
     * 先頭へボタン.
     */
    @FXML
    private EnterKeyEnableButton mToHeadButton;

    /**
     * 前へボタン.
     */
    @FXML
    private EnterKeyEnableButton mToPrevButton;

    /**
     * 次へボタン.
     */
    @FXML
    private EnterKeyEnableButton mToNextButton;

    /**
     * 最後へボタン.
     */
    @FXML
    private EnterKeyEnableButton mToLastButton;

    /**
     * 削除ボタン.
     */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /**
     * 比較ボタン.
     */
    @FXML
    private EnterKeyEnableButton mCompareButton;

    /**
     * 印刷ボタン.
     */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * 保存ボタン.
     */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /**
     * キャンセルボタン.
     */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 画像詳細コントローラ. */
    private MedicalPhotoRegistDetailController[] mDetailControllers;

    /**
     * 動物情報.
     */
    private AnimalBean mAnimalBean;

    /**
     * 画像情報.
     */
    private MedicalPhotoBean mPhotoBean;

    /**
     * 元の画像情報.
     */
    private MedicalPhotoBean mOriginPhotoBean = new MedicalPhotoBean();

    /**
     * 元の画像詳細情報.
     */
    private MedicalPhotoDetailBean[] mOriginDetailBeans = new MedicalPhotoDetailBean[DETAIL_COUNT];

    /**
     * 最新の画像詳細情報.
     */
    private MedicalPhotoDetailBean[] mDetailPhotoBeans = new MedicalPhotoDetailBean[DETAIL_COUNT];

    /**
     * カルテモデル.
     */
    private KarteModel mKarteModel = null;

    /**
     * 動物の誕生日.
     */
    private Date mAnimalBirthday;

    /**
     * 現在の画像ID.
     */
    private String mCurrentPhotoId;

    /**
     * 先頭の画像ID.
     */
    private String mHeadPhotoId;

    /**
     * 先頭の契約NO.
     */
    private String mHeadContractNo;

    /**
     * 前の画像ID.
     */
    private String mPrevPhotoId;

    /**
     * 前の契約NO.
     */
    private String mPrevContractNo;

    /**
     * 次の画像ID.
     */
    private String mNextPhotoId;

    /**
     * 次の契約NO.
     */
    private String mNextContractNo;

    /**
     * 最後の画像ID.
     */
    private String mLastPhotoId;

    /**
     * 最後の契約NO.
     */
    private String mLastContractNo;

    /**
     * 比較画像（左）の撮影日.
     */
    private Date mLeftDate;

    /**
     * 比較画像（左）の画像詳細情報.
     */
    private MedicalPhotoDetailBean mLeftPhoto;

    /**
     * 比較画像（右）の撮影日.
     */
    private Date mRightDate;

    /**
     * 比較画像（右）の画像詳細情報.
     */
    private MedicalPhotoDetailBean mRightPhoto;

    /**
     * 画像モデル.
     */
    private MedicalPhotoModel mMedicalPhotoModel;

    /**
     * 画像詳細モデル.
     */
    private MedicalPhotoDetailModel mMedicalPhotoDetailModel;

    /**
     * 画像カルテの日付フォーマット.
     */
    SimpleDateFormat mDateFormat;

    /**
     * 一時フォルダに作ったPDFのリスト.
     */
    private ArrayList<String> mCreatedPdfFileList;

    /**
     * 画像登録API、画像メイン情報のリクエストフィールド.
     */
    private static final String[] REGIST_MEDICALPHOTO_REQUEST_ITEMS =
        {"animalId", "karteId",
                "shootingDate", "generalComment"};

   /**
    * 画像登録API、画像詳細情報のリクエストフィールド.
    */
    private static final String[] REGIST_MEDICALPHOTODETAIL_REQUEST_ITEMS =
        {"versionId", "medicalPhotoId",
                "photoNo", "photoMemo",
                "pdfFlag", "thumbnailVersionId"};

   /**
    * 画像更新API、画像メイン情報のリクエストフィールド.
    */
   private static final String[] UPDATE_MEDICALPHOTO_REQUEST_ITEMS =
       {"animalId", "karteId",
               "shootingDate", "generalComment",
               "createdBy", "createdAt"};

  /**
   * 画像更新API、画像詳細情報のリクエストフィールド.
   */
   private static final String[] UPDATE_MEDICALPHOTODETAIL_REQUEST_ITEMS =
       {"versionId", "medicalPhotoId",
               "photoNo", "photoMemo",
               "pdfFlag", "thumbnailVersionId"};

   /**
    * (非 Javadoc)
    * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
    * @param url            URL
    * @param resource       ResourceBundle
    */
    @Override
    public void initialize(URL url, ResourceBundle resource) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(url, resource);


        // create pdf file list
        mCreatedPdfFileList = new ArrayList<String>();

        // add event handler to recalculate animal age
        mShootingDate.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent arg0) {
                // Runs on every key release so the age label follows the typed date;
                // recalculateAge validates first, so a half-typed date blanks the label instead of
                // failing.
                recalculateAge();
            }
        });

        // pretreatment for calculating age
        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
                KikiApplication.Message.getLocale());

        // calendar init
        initCalendar();

        // create detail controller
        initDetails();

        // The animal and the photo to edit arrive through the login user's shift display bean; a
        // null photo bean means a new registration, which the branch further down relies on.
        mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
        mPhotoBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalPhotoBean();

        // The animal JSON is fetched, tagged with its contract number, written to the DB and
        // committed, then read back so mAnimalBean holds the refreshed row. Any failure rolls
        // back, logs and returns before the keeper and photo data are loaded.
        try {
            // PCSから動物情報を取得しDBを更新する
            AnimalModel aniModel = new AnimalModel();
            JSONObject json = aniModel.getPcs(mAnimalBean.getId(), mAnimalBean.getTargetContractNo());
            // The fetched JSON goes straight into update, so the contract number must be inside it
            // for the row to be written under the right contract.
            json.put("targetContractNo", mAnimalBean.getTargetContractNo());
            aniModel.update(json);

            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            // 動物情報を更新
            mAnimalBean = aniModel.getAnimalInfo(mAnimalBean.getId());

            mAnimalName.setText(mAnimalBean.getFirstName());
            CommonUtil.setToolTip(mAnimalName, mAnimalBean.getFirstName());

            // pretreatment for calculating age
            prepareDateForCalculateAge();

        } catch (Exception e) {
            try {
                // Rolls back whatever the failed fetch or update left uncommitted on the shared
                // application connection; a rollback failure is only logged, so the original error
                // still reaches the dialog.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                    se.getMessage(), se);
            }
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // The dialog is queued on the JavaFX thread rather than shown in the middle of
            // initialize; passing true makes its OK button leave for the animal info screen.
            Platform.runLater(new Runnable() {
                    public void run() {
                        showErrorDialog("Error_FailGetAnimalData", true);
                    }
                });
            // Returning here leaves the keeper name, the models and the photo slots unset, so the
            // screen is not usable past the error dialog.
            return;
        }

        try {
            KeeperModel keeperModel = new KeeperModel();
            // The keeper is looked up by the id from the refreshed animal bean, so this block
            // depends on the first block having succeeded.
            KeeperBean keeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());
            // Family and first name are joined with a space; the tooltip is set from the label
            // text so a name cut off by the label width can still be read.
            mKeeperName.setText(CommonUtil.strJoinSpace(keeperBean.getFamilyName(), keeperBean.getFirstName()));
            CommonUtil.setToolTip(mKeeperName, mKeeperName.getText());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            Platform.runLater(new Runnable() {
                    public void run() {
                        showErrorDialog("Error_FailGetKeeperData", true);
                    }
                });
            return;
        }

        try {

            // 登録・更新を分別処理
            if (mPhotoBean == null) {

                // モデル生成
                mMedicalPhotoModel = new MedicalPhotoModel(KikiApplication.getAuthInfo());
                // For a new record all three models use the logged-in auth info; the edit branch
                // below instead uses the auth info of the photo's own contract.
                mMedicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
                mKarteModel = new KarteModel(KikiApplication.getAuthInfo());

                // 撮影日の初期値設定
                Date d = new Date();
                // The text is set first and then the calendar value; the calendar listener from
                // initCalendar also rewrites the text and recalculates age whenever that value
                // changes.
                mShootingDate.setText(mDateFormat.format(d));
                mShootingDateCalendar.setValue(d);
                // 年齢の計算
                recalculateAge();

                // 一部ボタンの非表示
                mToHeadButton.setVisible(false);
                // In the new-record case navigation, delete, compare and print are hidden, leaving
                // only save and cancel for an unsaved record.
                mToPrevButton.setVisible(false);
                mToNextButton.setVisible(false);
                mToLastButton.setVisible(false);
                mDeleteButton.setVisible(false);
                mCompareButton.setVisible(false);
                mPrintButton.setVisible(false);

                // 画像と画像詳細を設定
                int i = 1;
                // Each slot gets an empty detail bean numbered 1 to 6 in array order, matching the
                // number that initDetails gave the controller, and loses its print and
                // compare-target buttons.
                for (MedicalPhotoRegistDetailController ctrl : mDetailControllers) {
                    MedicalPhotoDetailBean bean = new MedicalPhotoDetailBean();
                    bean.setPhotoNo(i++);
                    ctrl.setPhotoBean(bean);
                    ctrl.removePrintButton();
                    ctrl.removeCompareTargetButton();
                }

            } else {
                // 画像の表示処理
                mMedicalPhotoModel = new MedicalPhotoModel(
                        KikiApplication.KikiDao.getTargetAuthInfo(mPhotoBean.getTargetContractNo()));
                // The detail and karte models are built against the contract of the photo being
                // edited, so reads and writes go to that contract even if it differs from the
                // login's own.
                mMedicalPhotoDetailModel = new MedicalPhotoDetailModel(
                        KikiApplication.KikiDao.getTargetAuthInfo(mPhotoBean.getTargetContractNo()));
                mKarteModel = new KarteModel(
                        KikiApplication.KikiDao.getTargetAuthInfo(mPhotoBean.getTargetContractNo()));

                // 取得した画像IDをカレントで保持しておく
                mCurrentPhotoId = mPhotoBean.getId();

               // タイトル更新
               mTitle.setText(KikiApplication.Message.getMessage("MedicalPhotoRegist_Label_Title_Edit"));

               // 比較ボタンを非活性
               mCompareButton.setDisable(true);

                // 画像データ読み込み
                loadPhotos(mPhotoBean.getTargetContractNo(), mCurrentPhotoId);

               // 削除済みの場合
               if (mPhotoBean == null) {
                   // loadPhotos clears mPhotoBean when the record returns 404 or is missing from
                   // the DB; the dialog then returns to the animal screen and initialize stops.
                   Platform.runLater(() -> showErrorDialog("Error_Fail_Get_MedicalPhoto_Deleted", true));
                   return;
               }
           }


        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            Platform.runLater(new Runnable() {
                    public void run() {
                        // Any other exception from the registration or edit setup ends here with a
                        // dialog that returns to the animal screen.
                        showErrorDialog("Error_FailGetKeeperData", true);
                    }
                });
            return;
        }

        // Reached only when all three blocks succeed; every failure path returns earlier without
        // this end log.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * date pretreatment for calculate age.
     */
    private void prepareDateForCalculateAge() {
        // pretreatment for calculating age

        if (!mAnimalBean.getBirthYear().isEmpty()) {
            // Builds the birthday from year, month and day strings; with year "2015" and blank
            // month and day the result is 1 January 2015 at 00:00:00.000. If the year is blank the
            // birthday keeps its current value, which is null on first load.
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(mAnimalBean.getBirthYear()));

                // 月・日が未設定の場合は1月・1日とする
                if (mAnimalBean.getBirthMonth().isEmpty()) {
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    // Months are stored 1-based but Calendar months are 0-based, so "3" becomes
                    // MARCH. Calendar.getInstance is lenient by default, so an out-of-range month
                    // or day rolls into the following month or year rather than throwing.
                    cal.set(Calendar.MONTH, Integer.parseInt(mAnimalBean.getBirthMonth()) - 1);
                }
                if (mAnimalBean.getBirthDay().isEmpty()) {
                    cal.set(Calendar.DATE, 1);
                } else {
                    cal.set(Calendar.DATE, Integer.parseInt(mAnimalBean.getBirthDay()));
                }

                // 時刻は0時固定
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                mAnimalBirthday = cal.getTime();

            } catch (Exception e) {

                // 日付のパースエラー
                mAnimalBirthday = null;
            }
        }
    }

    /**
     * 画像データ取得.
     * @param targetContractNo target contractNo
     * @param photoId  photo id
     *
     */
    private void loadPhotos(String targetContractNo, String photoId) {
        try {
            // Both models are rebuilt for the given contract on every load, because the neighbour
            // list carries a contract number per photo and navigation may move to another
            // contract.
            mMedicalPhotoModel = new MedicalPhotoModel(
                    KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
            mMedicalPhotoDetailModel = new MedicalPhotoDetailModel(
                    KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));

            // PCSから画像情報を取得しDBを更新する
            JSONObject json = mMedicalPhotoModel.getPcsJsonData(photoId);
            json.put("targetContractNo", targetContractNo);
            mMedicalPhotoModel.updateToDBFromJSON(json);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // 関連する画像情報を取得
            mPhotoBean = mMedicalPhotoModel.getDBData(photoId);
            // 取得データがnullの場合処理なし
            if (mPhotoBean == null) {
                // A missing DB row ends the load without touching the screen; the callers see the
                // null mPhotoBean and show the deleted-record dialog.
                return;
            }
            // The fetched "__metadata" value is cast to String and stored as the ETag of the bean
            // read from the DB.
            mPhotoBean.setETag((String) json.get("__metadata"));

            // The snapshot is a separate bean filled through a JSON round trip, so later edits to
            // mPhotoBean do not change it; isModify compares against it and deleteData sends it.
            mOriginPhotoBean.setFromJSON(mPhotoBean.toJSON());

            mShootingDate.setText(mDateFormat.format(mPhotoBean.getShootingDate()));
            mShootingDateCalendar.setValue(mPhotoBean.getShootingDate());
            // The age is recomputed against the loaded shooting date; the calendar listener may
            // also run it when the value set above differs from the previous one.
            recalculateAge();
            mComment.setText(mPhotoBean.getGeneralComment());

            /*
             * 画像と画像詳細を設定
             */
             for (int i = 0; i < mDetailPhotoBeans.length; i++) {
                 // Fresh beans replace the previous photo's details; getDataFromUI later
                 // overwrites these slots with the controllers' beans before any save.
                 mDetailPhotoBeans[i] = new MedicalPhotoDetailBean();
             }

             List<MedicalPhotoDetailBean> detailBeans = mMedicalPhotoDetailModel
                     .getMedicalPhotoDetailByMedicalPhotoId(mPhotoBean.getId());
             for (int i = 0; i < detailBeans.size(); i++) {
                 MedicalPhotoDetailBean detailBean = detailBeans.get(i);

                 // 元の画像詳細情報を保持
                 MedicalPhotoDetailBean originDetaiBean = new MedicalPhotoDetailBean();
                 // The origin copy is filled from JSON and its file content is copied across
                 // explicitly with setFile.
                 originDetaiBean.setFromJSON(detailBean.toJSON());
                 originDetaiBean.setFile(detailBean.getFile());
                 // The origin array is filled in list order by i, while controllers are picked by
                 // photoNo, so the origin index and the slot number need not match.
                 mOriginDetailBeans[i] = originDetaiBean;

                 // photoNo is 1-based and picks the slot, so photoNo 3 goes to index 2; a photoNo
                 // outside 1 to 6 would throw ArrayIndexOutOfBoundsException and end in the
                 // generic catch.
                 mDetailControllers[detailBean.getPhotoNo() - 1].setPhotoBean(detailBean);

                 // 前回のleft,rightが再取得で選択画像と同じなら、選択対象のデータを更新
                 if (mLeftPhoto != null && detailBean.getId().equals(mLeftPhoto.getId())) {
                     mLeftPhoto = detailBean;
                     mDetailControllers[detailBean.getPhotoNo() - 1].setIsCompareTarget(true);
                 }

                 // 前回のleft,rightが再取得で選択画像と同じなら、選択対象のデータを更新
                 if (mRightPhoto != null && detailBean.getId().equals(mRightPhoto.getId())) {
                     mRightPhoto = detailBean;
                     mDetailControllers[detailBean.getPhotoNo() - 1].setIsCompareTarget(true);
                 }
             }

             // レフトorライトが未設定の場合比較ボタンを押下不可にする
             mCompareButton.setDisable(mLeftPhoto == null || mRightPhoto == null);

             // The current position is found by id in the animal's photo list in the order the
             // model returns it; currentIndex stays -1 if the id is not in the list.
             List<MedicalPhotoBean> photoList = mMedicalPhotoModel
                     .getMedicalPhotoIdtByAnimalId(mAnimalBean.getId());
             int currentIndex = -1;
             for (int i = 0; i < photoList.size(); i++) {
                 MedicalPhotoBean medicalPhotoBean = photoList.get(i);
                 if (medicalPhotoBean.getId().equals(mPhotoBean.getId())) {
                     currentIndex = i;
                     break;
                 }
             }

             // Example: four photos with the current one at index 2 gives head 0 and previous 1,
             // both buttons enabled; at index 0 head and previous are cleared and both buttons
             // disabled.
             if (currentIndex > 0) {
                 mHeadPhotoId = photoList.get(0).getId();
                 mHeadContractNo = photoList.get(0).getTargetContractNo();
                 mPrevPhotoId = photoList.get(currentIndex - 1).getId();
                 mPrevContractNo = photoList.get(currentIndex - 1).getTargetContractNo();
                 mToHeadButton.setDisable(false);
                 mToPrevButton.setDisable(false);
             } else {

                 // 現在の画像が先頭の場合
                 mHeadPhotoId = null;
                 mHeadContractNo = null;
                 mPrevPhotoId = null;
                 mPrevContractNo = null;
                 mToHeadButton.setDisable(true);
                 mToPrevButton.setDisable(true);
             }

             // Same four photos at index 2 gives next 3 and last 3; at index 3, or with only one
             // photo in the list, next and last are cleared and both buttons disabled.
             if (photoList.size() > 1 && currentIndex != photoList.size() - 1 ) {
                 mLastPhotoId = photoList.get(photoList.size() - 1).getId();
                 mLastContractNo = photoList.get(photoList.size() - 1).getTargetContractNo();
                 mNextPhotoId = photoList.get(currentIndex + 1).getId();
                 mNextContractNo = photoList.get(currentIndex + 1).getTargetContractNo();
                 mToLastButton.setDisable(false);
                 mToNextButton.setDisable(false);
             } else {
                 // 現在の画像が最後の場合
                 mLastPhotoId = null;
                 mLastContractNo = null;
                 mNextPhotoId = null;
                 mNextContractNo = null;
                 mToLastButton.setDisable(true);
                 mToNextButton.setDisable(true);
             }
        } catch (ApiException e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            // A 404 is only logged, with no dialog here. mPhotoBean is cleared so that the caller
            // shows the deleted message.
            if (e.getCode().equals("404")) {
                // 404の場合はダイアログを表示しない
                mPhotoBean = null;
                return;
            }

            // Other API error codes are logged and shown with a dialog that goes back to the
            // animal screen; mPhotoBean is left as it was.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Error_Fail_Get_MedicalPhoto", true);
                }
            });
            return;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // A non-API failure may come after the DB update but before the commit, so the shared
            // connection is rolled back before the error dialog.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                    e1.getMessage(), e1);
            }
            Platform.runLater(new Runnable() {
                    public void run() {
                        showErrorDialog("Error_Fail_Get_MedicalPhoto", true);
                    }
                });
            return;
        }
    }

    /**
     * 年数計算を行う.<br>
     * 年数計算に失敗した場合、年数欄は空白で表示する.
     */
    private void recalculateAge() {

        // Resets the shared error list, so it also clears any messages left there by
        // validateInputs or validateIncludeModifiedUtf8.
        setErrorMsg(new ArrayList<String>());

        // Checks the field against its @Validate rules (required date); any message means the text
        // is not a usable date and the age label is blanked.
        validate(mShootingDate);
        if (getErrorMsg().size() > 0) {
            mAnimalAge.setText("");
            return;
        }

        Date shootingDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                mShootingDate.getText());

        // nullチェック
        if (mAnimalBirthday != null && shootingDate != null) {

            // The age comes from the month difference between birthday and shooting date; 30
            // months gives ageY 2 and ageM 6, which fill the two slots of the age format message.
            int month = CommonUtil.differenceMonth(mAnimalBirthday, shootingDate);
            int ageY = month / MONTH_COUNT;
            int ageM = month % MONTH_COUNT;

            mAnimalAge.setText(KikiApplication.Message.formatMessage("AnimalInfoRefer_ShootingAgeFormat", ageY, ageM));

        } else {

            // どれかのDateがnullの場合は空文字で表示.
            mAnimalAge.setText("");
        }

    }

    /**
     *
     * エラーダイアログを表示する.
     *
     * @param messageId  message id
     * @param back       戻る判定
     */
    public void showErrorDialog(String messageId, boolean back) {

        // Each error dialog gets its own stage; OK closes it and, when back is true, opens the
        // animal info screen, leaving this screen. With back false the user stays here.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = event -> {
                dialogStage.close();
                if (back) {
                    AnimalInfoReferView view = new AnimalInfoReferView();
                    view.showAnimalInfoRefer(true);
                }
        };

        // The dialog is attached to the stage registered as "mainStage" and shows the message text
        // looked up by messageId.
        DialogManager.alertDialog(dialogStage, "mainStage",
            KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 撮影日カレンダーの初期化.
     */
    private void initCalendar() {
        ChangeListener<Object> startlistener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // Value changes that happen while showPopupText is running are ignored, so the
                // text field is rewritten and the age recalculated only for other value changes.
                if (mShootingDateCalendar.isProcessingShowPopupText()) {
                    // ポップアップ表示処理中は処理を行わない
                    return;
                }
                // A cleared calendar empties the text field; recalculateAge then fails the
                // required check and blanks the age.
                Date value = mShootingDateCalendar.getValue();
                if (value != null) {
                    mShootingDate.setText(mDateFormat.format(value));
                } else {
                    mShootingDate.setText("");
                }

                recalculateAge();
            }
        };

        // Only the calendar-to-text direction is wired here; typing in the text field does not
        // change the calendar value.
        mShootingDateCalendar.valueProperty().addListener(startlistener);
        mShootingDateCalendarPane.getChildren().addAll(mShootingDateCalendar);
    }

    /**
     * detail 初期化.
     */
    private void initDetails() {

        // Array order fixes the slot mapping: index i belongs to detail number i + 1, and the
        // number - 1 and photoNo - 1 lookups elsewhere depend on it.
        mDetailControllers = new MedicalPhotoRegistDetailController[] {
                mDetail1Controller, mDetail2Controller, mDetail3Controller,
                mDetail4Controller, mDetail5Controller, mDetail6Controller };

        int i = 1;
        for (MedicalPhotoRegistDetailController ctrl : mDetailControllers) {
            // Each detail controller is given this controller and its 1-based number; the
            // callbacks such as comapreTargetSelected receive that number back.
            ctrl.setParent(this);
            ctrl.setNumber(i++);
        }
    }

    /**
     * Cancelボタン押下.<br>
     * 入力破棄の確認ダイアログを出力する.
     * @param  event   ActionEvent
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // ダイアログボタン押下動作
        Stage dialogStage = new Stage();
        // Runs only when the discard is confirmed: closes the dialog, returns to the animal info
        // screen and deletes every temporary PDF recorded through addTempFileToTempFileList.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                AnimalInfoReferView view = new AnimalInfoReferView();
                view.showAnimalInfoRefer(true);

                for (String file : mCreatedPdfFileList) {
                    CommonUtil.deleteSpecificTempFile(file);
                }
            }
        };

        // ダイアログ表示処理
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));

    }

    /**
     * 比較確認画面遷移.
     * @param event ActionEvent
     */
    @FXML
    void onClickCompareButton(ActionEvent event) {
        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCompareButton));

        // The compare view reads both sides from the shift display bean, so all four values are
        // stored there before it opens; each side keeps its own shooting date because the sides
        // may come from different photos.
        KikiApplication.LoginUser.getShiftDisplayBean().setLeftShootingDate(mLeftDate);
        KikiApplication.LoginUser.getShiftDisplayBean().setLeftPhotoDetail(mLeftPhoto);

        KikiApplication.LoginUser.getShiftDisplayBean().setRightShootingDate(mRightDate);
        KikiApplication.LoginUser.getShiftDisplayBean().setRightPhotoDetail(mRightPhoto);

        MedicalPhotoCompareView v = new MedicalPhotoCompareView();
        // The view is given this controller as well as the shift display values.
        v.showMedicalPhotoCompare(this);

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCompareButton));
    }

    /**
     * 削除ボタン押下時の処理.
     * @param  event  ActionEvent
     */
    @FXML
    void onClickDeleteButton(ActionEvent event) {

        // ボタン押下ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        // 削除確認画面表示
        // ダイアログボタン押下動作
        Stage dialogStage = new Stage();
        // Runs on OK only; the pane is disabled and a progress indicator shown while the delete
        // runs off the JavaFX thread.
        EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                // 非同期処理（プログレス表示）
                showProgress(mTopPane);
                mTopPane.setDisable(true);

                // 画像の削除
                Task<Void> task = new Task<Void>() {

                    @Override
                    protected Void call() throws Exception {

                        try {
                            deleteData();
                        } catch (DataVersionError e) {
                            this.setException(e);

                            try {
                                // A data-version failure is recorded with setException and call
                                // still returns normally. Under JavaFX Task rules that ends in succeeded, which
                                // hands the recorded exception to the data-version dialog and then
                                // returns to the animal screen.
                                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                            } catch (SQLException e1) {
                                LogUtil.getInstance().AppLog.error(
                                    KikiApplication.Message.getMessage("Log_FailOperateDB"),
                                    e1.getMessage(), e1);
                            }
                        } catch (Exception e) {
                            this.setException(e);

                            try {
                                // Other failures roll back and are rethrown, so the task ends in
                                // failed and shows the delete error.
                                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                            } catch (SQLException e1) {
                                LogUtil.getInstance().AppLog.error(
                                    KikiApplication.Message.getMessage("Log_FailOperateDB"),
                                    e1.getMessage(), e1);
                            }
                            throw e;
                        }

                        return null;
                    }

                    @Override
                    protected void succeeded() {
                        // JavaFX runs succeeded on its application thread, so the progress
                        // indicator and pane can be changed here directly.
                        removeProgress(mTopPane);
                        mTopPane.setDisable(false);

                        // dataVersionError の場合の対応
                        DialogManager.dataVersionErrorDialog(getException());

                        // After a successful delete, or a data-version failure passed to the
                        // dialog above, the screen returns to the animal info view.
                        AnimalInfoReferView view = new AnimalInfoReferView();
                        view.showAnimalInfoRefer(true);

                        // ボタン押下ログ
                        LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionName(mTitle, mDeleteButton));
                    }

                    @Override
                    protected void failed() {
                        // On failure the progress indicator is removed, the error is logged and a
                        // dialog is shown with back false, so the user stays on this record.
                        removeProgress(mTopPane);
                        mTopPane.setDisable(false);

                        // dataVersionError の場合の対応
                        DialogManager.dataVersionErrorDialog(getException());

                        // 業務ログ
                        Throwable e = this.getException();
                        LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailDeleteMedicalPhoto"), e.getMessage(), e);

                        showErrorDialog("Error_Fail_Delete_MedicalPhoto", false);
                    }
                };

                // The task runs on a plain new thread; the user sees the result only through
                // succeeded or failed.
                new Thread(task).start();
            }
        };

        // No cancel action is passed, so cancelling only closes the confirmation with no delete.
        DialogManager.confirmDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("MedicalPhotoRegist_PhotoDelete"), okAction, null);
    }

    /**
     * 印刷ボタン押下.</br>
     * 印刷処理を行う.
     * @param event  ActionEvent
     */
    @FXML
    void onClickPrintButton(ActionEvent event) {

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // validateInputs shows its own dialog, so a failure here just stops printing.
        if (!validateInputs()) {
            return;
        }

        // modified-utf8チェック
        validateIncludeModifiedUtf8();
        // The modified-UTF-8 check resets the error list and adds one message per name that fails
        // it; messages are joined with no separator, so two failures show the same text twice in a
        // row.
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
            return;
        }

        // Print errors from building or printing the report are shown with the exception and do
        // not leave the screen.
        try {
            // レポートの値設定して印刷
            execPrint();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
    }

    /**
     * 保存ボタン押下.</br>
     * 画像登録か画像保存処理を行う.
     * @param event  ActionEvent
     */
    @FXML
    void onClickSaveButton(ActionEvent event) {

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // 入力チェック
        if (!validateInputs()) {
            // Validation messages were already shown by validateInputs.
            return;
        }

        try {
            // Copies the screen into mPhotoBean and mDetailPhotoBeans on the JavaFX thread before
            // the task starts; any failure shows an update error and saves nothing.
            getDataFromUI();
        } catch (Exception e) {
            showErrorDialog("Error_Fail_Update_MedicalPhoto", false);
            return;
        }

        // Temporary PDFs from this screen are deleted before the background save begins.
        for (String file : mCreatedPdfFileList) {
            CommonUtil.deleteSpecificTempFile(file);
        }

        // 非同期処理（プログレス表示）
        mTopPane.setDisable(true);
        // The pane stays disabled until succeeded or failed re-enables it.
        showProgress(mTopPane);

        // 保存処理
        Task<Void> task = new Task<Void>() {

            // Records which branch ran so failed can choose the registration or update log and
            // message.
            boolean mIsRegist;

            @Override
            protected Void call() throws Exception {

                try {

                    // A new record has no id yet, because getDataFromUI creates it without one, so
                    // an empty id selects registration.
                    if (mPhotoBean.getId() == null || mPhotoBean.getId().isEmpty()) {

                        // 登録処理
                        mIsRegist = true;
                        registData();
                    } else {

                        // Editing a record with no karte id always updates and creates a karte
                        // with it; a record that has one is sent only when isModify finds a
                        // change, otherwise the task succeeds with nothing sent.
                        mIsRegist = false;

                        // 編集の場合はカルテIDがNULLの場合カルテ情報も登録
                        if (mPhotoBean.getKarteId() == null || mPhotoBean.getKarteId().isEmpty()) {

                            // 更新処理
                            updateData(true);
                        } else {

                            // 修正有の場合は更新処理
                            if (isModify()) {

                                // 更新処理
                                updateData(false);
                            }

                        }
                    }
                } catch (DataVersionError e) {

                    // Unlike the delete task, a data-version failure here is rethrown after
                    // rollback, so it reaches failed and its dialog.
                    this.setException(e);
                    try {
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch (SQLException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            e1.getMessage(), e1);
                    }

                    // 上位に例外をthrow
                    throw e;
                } catch (Exception e) {
                    this.setException(e);
                    try {
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch (SQLException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            e1.getMessage(), e1);
                    }

                    // 上位に例外をthrow
                    throw e;
                }
                return null;
            }

            @Override
            protected void succeeded() {

                // On success, including the case where nothing was modified, the animal info
                // screen is shown again.
                mTopPane.setDisable(false);
                removeProgress(mTopPane);

                // dataVersionError の場合の対応
                DialogManager.dataVersionErrorDialog(getException());

                // 画面再読込
                AnimalInfoReferView view = new AnimalInfoReferView();
                view.showAnimalInfoRefer(true);

                // インフォメーションメッセージ
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
            }

            @Override
            protected void failed() {

                mTopPane.setDisable(false);
                removeProgress(mTopPane);

                // dataVersionError の場合の対応
                DialogManager.dataVersionErrorDialog(getException());

                // 業務ログ
                Throwable e = this.getException();

                // Registration errors: code "0" shows the communication error, "412" the
                // registration error, and any other error rolls back again before showing the same
                // registration error; every dialog uses back false.
                if (mIsRegist) {
                    LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailRegistMedicalPhoto"), e.getMessage(), e);
                    // ERROR_CODE:0の場合は通信エラーを表示する
                    if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
                        showErrorDialog("Error_FailRegist_PcsCommunication", false);
                    } else if (e instanceof ApiException && ((ApiException) e).getCode().equals(String.valueOf(412))) {
                        // PCSからERROR(412)の場合は登録失敗メッセージを表示する

                        showErrorDialog("Error_Fail_Regist_MedicalPhoto", false);
                    } else {

                        try {
                            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                        } catch (SQLException se) {
                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                                se.getMessage(), se);
                        }

                        // それ以外はAPI登録に失敗した旨のメッセージを表示する
                        showErrorDialog("Error_Fail_Regist_MedicalPhoto", false);
                    }
                } else {
                    // Update errors: "412" shows the update error directly; anything else rolls
                    // back first and then shows the same message.
                    LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailUpdateMedicalPhoto"), e.getMessage(), e);
                    // PCSからERROR(412)の場合は更新失敗メッセージを表示する
                    if (e instanceof ApiException && ((ApiException) e).getCode().equals(String.valueOf(412))) {

                       showErrorDialog("Error_Fail_Update_MedicalPhoto", false);
                    } else {

                        try {
                            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                        } catch (SQLException se) {
                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                                se.getMessage(), se);
                        }

                        // それ以外はAPI更新に失敗した旨のメッセージを表示する
                        showErrorDialog("Error_Fail_Update_MedicalPhoto", false);
                    }
                }
            }
        };

        new Thread(task).start();
    }

    /**
     * カルテ情報を生成する.
     * @return             KarteBean
     * @throws Exception   Exception
     */
    private KarteBean createKarteBean() throws Exception {

        // A new karte is initialised through KarteModel for the animal id held in the shift
        // display bean and given a fresh id from createUuidNonHyphen.
        KarteBean karteBean = new KarteBean();

        // KarteModelのメソッドを利用して初期化
        KarteModel.initKarteBean(karteBean, KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        karteBean.setId(CommonUtil.createUuidNonHyphen());

        return karteBean;

    }

    /**
     * 画面からデータを取得する.
     * @throws Exception          Exception
     */
    private void getDataFromUI() throws Exception {

        // 画像データ設定
        if (mPhotoBean == null || mPhotoBean.getId() == null) {
            // A new bean is made when there is no record or it has no id, carrying only the animal
            // id; in edit mode the loaded bean is updated in place, so its id, karte id and ETag
            // are kept.
            mPhotoBean = new MedicalPhotoBean();
            mPhotoBean.setAnimalId(mAnimalBean.getId());

        }

        // 撮影日を日付型で保持する
        Date shootingDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                mShootingDate.getText());
        // validateInputs has already checked the text, so this parse is expected to give a date.
        mPhotoBean.setShootingDate(shootingDate);

        // The comment text is taken as is, with no trimming.
        mPhotoBean.setGeneralComment(mComment.getText());

        for (int i = 0; i < mDetailControllers.length; i++) {
            // Each slot's current bean is taken in array order; only beans without their own id
            // take the parent photo's id, so existing details keep theirs.
            mDetailPhotoBeans[i] = mDetailControllers[i].getPhotoBean(true);
            if (mDetailPhotoBeans[i].getId() == null || mDetailPhotoBeans[i].getId().isEmpty()) {
                mDetailPhotoBeans[i].setMedicalPhotoId(mPhotoBean.getId());
            }

            // PDFファイルの変更状態をクリア
            mDetailControllers[i].setUnchangedPdfFile();
        }
    }

    /**
     * 入力チェック.
     *
     * @return boolean true:入力OK false:入力NG
     */
    private boolean validateInputs() {

        // Clears the shared error list before the checks below add to it.
        setErrorMsg(new ArrayList<String>());

        /*
         * 撮影日
         */
        validate(mShootingDate, new ExtendValidator() {
            @Override
            public void validate(Control control) {
                // Extra rule on top of the annotation: a date before the birthday is rejected.
                // Birthday 2015-01-01 00:00 with shooting date 2014-12-31 fails; the birthday
                // itself passes because before() is strict. Either date being null skips the
                // check.
                Date shootingDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mShootingDate.getText());
                if (shootingDate != null && mAnimalBirthday != null
                    && shootingDate.before(mAnimalBirthday)) {
                    addErrValidateMsg("Error_InvalidShootingDate");
                }
            }
        });
        // Validated by its @Validate annotation, which caps the comment at 100 characters.
        validate(mComment);

        /*
         * 画像詳細
         */
        for (MedicalPhotoRegistDetailController ctrl : mDetailControllers) {
            // 詳細バリデーションチェック
            ctrl.validateInputs();
        }

        if (getErrorMsg().size() > 0) {
            // Each message becomes a bullet line: two errors A and B show as "●A" then "●B" on the
            // next line.
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
            return false;
        }

        return true;
    }

    /**
     * 画像を登録する.<br>
     *
     *
     * @throws Exception Exception
     */
    private void registData() throws Exception {

        // 最初にカルテ情報生成
        KarteBean karteBean = createKarteBean();

        // 画像情報
        mPhotoBean.setId(CommonUtil.createUuidNonHyphen());
        // The karte is created first so the photo can point at its id before any request is built.
        mPhotoBean.setKarteId(karteBean.getId());

        // 画像詳細情報
        List<MetaBaseBean> detailList = Arrays.asList(mDetailPhotoBeans);
        // Arrays.asList returns a view backed by mDetailPhotoBeans, so setting ids here changes
        // the array's beans; all six slots get an id, empty ones included.
        for (MetaBaseBean bean : detailList) {
            MedicalPhotoDetailBean detailBean = (MedicalPhotoDetailBean) bean;
            detailBean.setId(CommonUtil.createUuid());
        }

        // blob添付処理
        mMedicalPhotoModel.uploadImageFile(mPhotoBean, mDetailPhotoBeans);

        // カルテAPI
        KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
        // Files are uploaded before the API request is built. The request holds one karte entry
        // and one photo entry whose nested "medicalPhoto_detail" array carries the six details
        // linked through "medicalPhotoId".
        JSONArray karteJson = new JSONArray();
        karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean,
                SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));

        requestBean.setKarteJson(karteJson);

        JSONArray medicalPhotoJson = new JSONArray();
        JSONObject requestDetailJson = new JSONObject();
        requestDetailJson.put("medicalPhoto_detail", SaveKarteApiUtil.createRequestDetailJson(detailList,
                        "medicalPhotoId", REGIST_MEDICALPHOTODETAIL_REQUEST_ITEMS));

        medicalPhotoJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mPhotoBean, REGIST_MEDICALPHOTO_REQUEST_ITEMS,
                requestDetailJson));
        requestBean.setMedicalPhotoJson(medicalPhotoJson);

        // Registration builds the handler without explicit auth info, while update and delete pass
        // the auth info of the photo's contract.
        KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                mPhotoBean.getKarteId(), mPhotoBean.getAnimalId(), requestBean);

        // Sends the combined request and stores the result; any exception propagates to the task's
        // call and is handled there.
        karteSaveHandler.callApiAndSave();

       // 最後にエンティティの最終更新ETagを非同期更新
       KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(
               mPhotoBean.getTargetContractNo());

    }

    /**
     * 画像を更新する.<br>
     *
     * @param isKarteRegist カルテ登録判定
     * @throws Exception Exception
     */
    private void updateData(boolean isKarteRegist) throws Exception {

       // 1．添付処理
       mMedicalPhotoModel.uploadImageFileWithEtag(mPhotoBean, mDetailPhotoBeans, mOriginDetailBeans);

       // 2．カルテapi
       KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
       // The karte array stays empty when the record already has a karte, so only the photo entry
       // is updated.
       JSONArray karteJson = new JSONArray();
       if (isKarteRegist) {
           KarteBean karteBean = createKarteBean();
           // The new karte id is put on the photo before its JSON is built, so the updated photo
           // entry points at the new karte.
           mPhotoBean.setKarteId(karteBean.getId());

           // カルテ新規登録処理
           karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean,
                   SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
       }

       requestBean.setKarteJson(karteJson);

       JSONArray medicalPhotoJson = new JSONArray();
       JSONObject requestDetailJson = new JSONObject();
       // Details are sent from the screen's beans with the update field list; files were already
       // uploaded above using the origin beans for comparison.
       requestDetailJson.put("medicalPhoto_detail", SaveKarteApiUtil.createRequestDetailJson(Arrays.asList(mDetailPhotoBeans),
           "medicalPhotoId", UPDATE_MEDICALPHOTODETAIL_REQUEST_ITEMS));

       // The update field list adds createdBy and createdAt to the registration fields.
       medicalPhotoJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mPhotoBean, UPDATE_MEDICALPHOTO_REQUEST_ITEMS,
           requestDetailJson));

       requestBean.setMedicalPhotoJson(medicalPhotoJson);

       // The handler uses the auth info of the photo's own contract, matching the models built in
       // loadPhotos.
       KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao
            .getTargetAuthInfo(mPhotoBean.getTargetContractNo()), mPhotoBean.getKarteId(), mPhotoBean.getAnimalId(), requestBean);

       karteSaveHandler.callApiAndSave();

       // 最後にエンティティの最終更新ETagを非同期更新
       KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(
               mPhotoBean.getTargetContractNo());

    }

    /**
     * 画像を削除する.<br>
     *
     * @throws Exception Exception
     */
    private void deleteData() throws Exception {

       // 添付処理
       List<MetaBaseBean> detailList = Arrays.asList(mOriginDetailBeans);

       // Deletion works from the snapshots taken by the last loadPhotos, not from the screen, so
       // unsaved edits have no effect on what is deleted.
       mMedicalPhotoModel.uploadDeletionImageFileWithEtag(mOriginPhotoBean, detailList);

       // カルテapi
       KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
       JSONArray medicalPhotoJson = new JSONArray();
       JSONObject requestDetailJson = new JSONObject();
       // The same detail and photo request shape as an update is used; the extra true argument to
       // createRequestJsonForUpdate is passed only by this method.
       requestDetailJson.put("medicalPhoto_detail", SaveKarteApiUtil.createRequestDetailJson(detailList,
               "medicalPhotoId", UPDATE_MEDICALPHOTODETAIL_REQUEST_ITEMS));
       medicalPhotoJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mOriginPhotoBean,
               UPDATE_MEDICALPHOTO_REQUEST_ITEMS, requestDetailJson, true));

       requestBean.setMedicalPhotoJson(medicalPhotoJson);

       // The karte id, animal id and contract are all taken from the origin snapshot.
       KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
               KikiApplication.KikiDao.getTargetAuthInfo(mOriginPhotoBean.getTargetContractNo()),
               mOriginPhotoBean.getKarteId(), mOriginPhotoBean.getAnimalId(), requestBean);

       karteSaveHandler.callApiAndSave();

       // 最後にエンティティの最終更新ETagを非同期更新
       KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(
               mOriginPhotoBean.getTargetContractNo());
    }

    /**
     * 撮影日カレンダーのポップアップ表示処理.
     * @param event click event
     */
    @FXML
    void onClickShootingDateCalendarButton(MouseEvent event) {
        // 誕生日以降を選択可能とする
        mShootingDateCalendar.setSelectableRange(mAnimalBirthday, null);
        // The popup is limited to dates from the birthday on and opens on the date currently typed
        // in the text field.
        mShootingDateCalendar.showPopupText(mShootingDate.getText());
    }

    /**
     * 先頭へボタン押下.
     * @param event ActionEvent
     */
    @FXML
    void onClickToHeadButton(ActionEvent event) {
        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mToHeadButton));

        try {
           // The target was worked out by the last loadPhotos; a failure returns before the end
           // audit log is written.
           moveOtherPhoto(mHeadContractNo, mHeadPhotoId);
        } catch (Exception e) {
            return;
        }

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mToHeadButton));
    }

    /**
     * 最後へボタン押下.
     * @param event ActionEvent
     */
    @FXML
    void onClickToLastButton(ActionEvent event) {
        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mToLastButton));

        try {
           // Same pattern as the head button, with the last photo of the animal's list.
           moveOtherPhoto(mLastContractNo, mLastPhotoId);
        } catch (Exception e) {
            return;
        }

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mToLastButton));
    }

    /**
     *  次へボタン押下.
     * @param event ActionEvent
     */
    @FXML
    void onClickToNextButton(ActionEvent event) {
        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mToNextButton));

        try {
           // Same pattern, with the photo after the current one.
           moveOtherPhoto(mNextContractNo, mNextPhotoId);
        } catch (Exception e) {
            return;
        }

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mToNextButton));
    }

    /**
     * 前へボタン押下.
     * @param event ActionEvent
     */
    @FXML
    void onClickToPrevButton(ActionEvent event) {
        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mToPrevButton));

        try {
           // Same pattern, with the photo before the current one.
           moveOtherPhoto(mPrevContractNo, mPrevPhotoId);
        } catch (Exception e) {
            return;
        }

        // インフォメーションメッセージ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mToPrevButton));
    }

    /**
     * 画像切り替え処理.
     * @param targetContractNo target contractNo
     * @param photoId photo id
     * @throws Exception Exception
     */
    private void moveOtherPhoto(String targetContractNo, String photoId) throws Exception {
        // 修正有の場合は入力破棄の確認ダイアログを出力
        if (isModify()) {

            // With unsaved changes the load waits for the discard confirmation; declining leaves
            // the current record and its edits in place.
            Stage stg = new Stage();
            confirmDialog("mainStage", stg, KikiApplication.Message.getMessage("Common_InputDiscard"),
            event -> {
                    stg.close();
                   // The current id is switched before the load; a record found deleted leads to
                   // the dialog that returns to the animal screen.
                   mCurrentPhotoId = photoId;
                   loadPhotos(targetContractNo, mCurrentPhotoId);
                   // 削除済みの場合
                   if (mPhotoBean == null) {
                       Platform.runLater(() -> showErrorDialog("Error_Fail_Get_MedicalPhoto_Deleted", true));
                       return;
                   }
                });
        } else {

            // 修正なしの場合

            mCurrentPhotoId = photoId;
            // Without changes the target is loaded straight away.
            loadPhotos(targetContractNo, mCurrentPhotoId);
            // 削除済みの場合
            if (mPhotoBean == null) {
                Platform.runLater(() -> showErrorDialog("Error_Fail_Get_MedicalPhoto_Deleted", true));
                return;
            }
        }
    }

    /**
     * 比較対象選択時処理.
     * @param number               詳細番号
     */
    public void comapreTargetSelected(int number) {

        // 現在の画像情報
        MedicalPhotoDetailBean selectedBean = mDetailControllers[number - 1].getPhotoBean(false);

        // The selected bean is taken before the dialog opens, so the handlers store the bean the
        // slot held when it was clicked.
        Stage stg = new Stage();

        // Each side line shows the chosen image's shooting date and slot number, or a "no image"
        // message when that side is empty.
        String leftImageInfo = KikiApplication.Message.getMessage("MedicalPhotoRegist_NoLeftImage");
        if (mLeftPhoto != null) {
            leftImageInfo = String.format(
                KikiApplication.Message.getMessage("MedicalPhotoRegist_LeftImage"),
                mDateFormat.format(mLeftDate), mLeftPhoto.getPhotoNo());
        }

        String rightImageInfo = KikiApplication.Message.getMessage("MedicalPhotoRegist_NoRightImage");
        if (mRightPhoto != null) {
            rightImageInfo = String.format(
                KikiApplication.Message.getMessage("MedicalPhotoRegist_RightImage"),
                mDateFormat.format(mRightDate), mRightPhoto.getPhotoNo());
        }

        // The dialog text is three lines: the select-side prompt, then the left line, then the
        // right line.
        String dialogMsg = String.format("%1$s\n%2$s\n%3$s",
                KikiApplication.Message.getMessage("MedicalPhotoRegist_SelectSide"),
                leftImageInfo,
                rightImageInfo);

        // 比較対象選択画面を閉じた場合、cancelと同様の動きとする
        EventHandler<WindowEvent> closeAction = new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent arg0) {
                // Closing the window is treated like Cancel: the clicked slot is unmarked.
                stg.close();
                mDetailControllers[number - 1].setIsCompareTarget(false);
            }
        };

        // cancelの場合は何も選択しない状態に戻す
        EventHandler<ActionEvent> mCancelSelectAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                stg.close();
                mDetailControllers[number - 1].setIsCompareTarget(false);
            }
        };

        // 左選択の場合は左の画像を上書きする
        EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                stg.close();
                // 左が選択済みの場合はその選択状態を消す
                if (mLeftPhoto != null) {
                    // The previous left slot is unmarked only if that slot still holds the very
                    // same bean; after moving to another photo the slot shows a different bean and
                    // its mark is left alone.
                    int idx = mLeftPhoto.getPhotoNo() - 1;
                    if (mLeftPhoto == mDetailControllers[idx].getPhotoBean(false)) {
                        mDetailControllers[idx].setIsCompareTarget(false);
                    }
                }
                // The date comes from the stored record, not the typed text, so an unsaved date
                // change does not reach the compare view.
                mLeftDate = mPhotoBean.getShootingDate();
                mLeftPhoto = selectedBean;
                mDetailControllers[number - 1].setIsCompareTarget(true);
                // Compare is enabled once both sides are chosen.
                mCompareButton.setDisable(mLeftPhoto == null || mRightPhoto == null);
            }
        };

        // 右選択の場合は右の画像を上書きする
        EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                stg.close();
                // 右が選択済みの場合はその選択状態を消す
                if (mRightPhoto != null) {
                    // Same identity check as for the left side, applied to the previous right
                    // choice.
                    int idx = mRightPhoto.getPhotoNo() - 1;
                    if (mRightPhoto == mDetailControllers[idx].getPhotoBean(false)) {
                        mDetailControllers[idx].setIsCompareTarget(false);
                    }
                }
                // The right side takes the stored shooting date of the photo currently shown.
                mRightDate = mPhotoBean.getShootingDate();
                mRightPhoto = selectedBean;
                mDetailControllers[number - 1].setIsCompareTarget(true);
                mCompareButton.setDisable(mLeftPhoto == null || mRightPhoto == null);
            }
        };

        // The three buttons map in order to cancel, left and right; the close action handles the
        // window being closed.
        DialogManager.choiceDialog("mainStage", stg, dialogMsg,
                KikiApplication.Message.getMessage("Common_Cancel"),
                KikiApplication.Message.getMessage("MedicalPhotoRegist_LeftSide"),
                KikiApplication.Message.getMessage("MedicalPhotoRegist_RightSide"),
                mCancelSelectAction, mLeftSelectAction, mRightSelectAction, closeAction);

    }

    /**
     * 対象画像選択クリア時処理.
     * @param number               詳細番号
     */
    public void compareTargetCleared(int number) {

        // 画像情報
        if (mPhotoBean == null) {
            // A new registration has no loaded record and no compare choices, so there is nothing
            // to clear.
            return;
        }

        // Matching is by object identity, so only the bean this slot currently holds counts; a
        // slot chosen for both sides clears both.
        if (mLeftPhoto == mDetailControllers[number - 1].getPhotoBean(false)) {
            mLeftPhoto = null;
            mLeftDate = null;
            mCompareButton.setDisable(true);
        }

        if (mRightPhoto == mDetailControllers[number - 1].getPhotoBean(false)) {
            mRightPhoto = null;
            mRightDate = null;
            mCompareButton.setDisable(true);
        }

    }

    /**
     * レポートの値をセットし印刷を行う.
     *
     * @throws Exception 例外処理
     */
    private void execPrint() throws Exception {

        CommonPrint print = new CommonPrint();

        //プリント用リソースファイル読込
        if (!print.setJasper("MedicalPhotoListReport.jasper")) {
            // Without the report template an error is shown with a new empty exception and nothing
            // is printed.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        //アイテムをセット
        ArrayList<MedicalPhotoListReportBean> list = new ArrayList<MedicalPhotoListReportBean>();
        // The report gets one bean, so it prints this single record.
        list.add(setReportBean());

        //テンプレートにセットするパラメータを設定
        HashMap<String, Object> params = new HashMap<String, Object>();

        //レポートフォーマットをセット
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        // No extra parameters are passed; every report value comes from the bean.
        print.setPrintData(params, ds);

        //PDFを出力
        ArrayList<String> pdfList = print.outputPDF();

        //印刷実行
        print.printPDF(pdfList);

    }

    /**
     * プリント用のパラメータセット.
     *
     * @return セットしたパラメータを設定したJavaBean
     */
    private MedicalPhotoListReportBean setReportBean() {

        MedicalPhotoListReportBean bean = new MedicalPhotoListReportBean();
        // Names are cut to a width of 20 before going into the report.
        bean.setKeeperName(CommonUtil.getTrimWidth(mKeeperName.getText(), 20));
        bean.setAnimalName(CommonUtil.getTrimWidth(mAnimalName.getText(), 20));

        // テンプレートの仕様文字列にする
        Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                mShootingDate.getText());

        // The printed date uses its own print format pattern, separate from the screen format used
        // to parse the typed text.
        SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));
        bean.setShootingDate(fmt.format(date));

        bean.setAnimalAge(mAnimalAge.getText());
        bean.setGeneralComment(mComment.getText());

        // A photo stream is set only when the slot has file content, while the memo is always set;
        // slots 2 to 6 below follow the same pattern.
        if (mDetail1Controller.getPhotoBean(false).getFile().length != 0) {
            bean.setPhoto1(new ByteArrayInputStream(mDetail1Controller.getPhotoBean(false).getFile()));
        }
        bean.setPhotoMemo1(mDetail1Controller.getPhotoBean(false).getPhotoMemo());

        if (mDetail2Controller.getPhotoBean(false).getFile().length != 0) {
            bean.setPhoto2(new ByteArrayInputStream(mDetail2Controller.getPhotoBean(false).getFile()));
        }
        bean.setPhotoMemo2(mDetail2Controller.getPhotoBean(false).getPhotoMemo());

        if (mDetail3Controller.getPhotoBean(false).getFile().length != 0) {
            bean.setPhoto3(new ByteArrayInputStream(mDetail3Controller.getPhotoBean(false).getFile()));
        }
        bean.setPhotoMemo3(mDetail3Controller.getPhotoBean(false).getPhotoMemo());

        if (mDetail4Controller.getPhotoBean(false).getFile().length != 0) {
            bean.setPhoto4(new ByteArrayInputStream(mDetail4Controller.getPhotoBean(false).getFile()));
        }
        bean.setPhotoMemo4(mDetail4Controller.getPhotoBean(false).getPhotoMemo());

        if (mDetail5Controller.getPhotoBean(false).getFile().length != 0) {
            bean.setPhoto5(new ByteArrayInputStream(mDetail5Controller.getPhotoBean(false).getFile()));
        }
        bean.setPhotoMemo5(mDetail5Controller.getPhotoBean(false).getPhotoMemo());

        if (mDetail6Controller.getPhotoBean(false).getFile().length != 0) {
            bean.setPhoto6(new ByteArrayInputStream(mDetail6Controller.getPhotoBean(false).getFile()));
        }
        bean.setPhotoMemo6(mDetail6Controller.getPhotoBean(false).getPhotoMemo());
        // The bean reflects the slots' current beans, including any unsaved memo text.
        return bean;
    }

    /**
     * 画像詳細の修正状態から印刷ボタンの活性を制御する.
     * @throws Exception Exception
     */
    protected void setPrintButtonOperation() throws Exception {

       // いずれかの説明コメント、画像ファイルが修正済みの場合は印刷不可
       for (MedicalPhotoRegistDetailController ctrl : mDetailControllers) {
          // Any slot with a changed memo or image file disables printing and stops the check at
          // once.
          if (ctrl.isModifyOfPhotoMemoAndFile()) {
              mPrintButton.setDisable(true);
              return;
            }
        }

       // いずれかのpdfファイルが修正済みの場合は印刷不可
       for (MedicalPhotoRegistDetailController ctrl : mDetailControllers) {
           try {
             // A changed PDF in any slot also disables printing; if the PDF check throws, printing
             // is disabled and the exception goes to the caller.
             if (ctrl.isModifyOfPdfFile()) {
                 mPrintButton.setDisable(true);
                 return;
               }
           } catch (Exception e) {
               mPrintButton.setDisable(true);
               throw e;
           }
       }

       // Printing is enabled only when no slot has a changed memo, file or PDF.
       mPrintButton.setDisable(false);
    }

    /**
     * @return mOriginDetailBeans
     */
    public MedicalPhotoDetailBean[] getOriginDetailBeans() {
        // Returns the array itself, so callers see and share the snapshots loaded by loadPhotos.
        return mOriginDetailBeans;
    }

    /**
     * @return mAnimalBean
     */
    public AnimalBean getAnimalBean() {
        return mAnimalBean;
    }

    /**
     * @return mKeeperName
     */
    public String getKeeperName() {
        // Returns the label text, which is the joined keeper name or empty if the keeper lookup
        // failed.
        return mKeeperName.getText();
    }

    /**
     * @return mAnimalName
     */
    public String getAnimalName() {
        return mAnimalName.getText();
    }

    /**
     *
     * @return mShootingDate
     */
    public String getShootingDate() {
        return mShootingDate.getText();
    }
    /**
    * @return mAnimalBirthday
    */
    public Date getAnimalBirthDay() {
        // May be null when the birth year is blank or a birth field fails to parse.
        return mAnimalBirthday;
    }
    /**
     * @return mShootingDateCalendar.getValue()
     */
    public Date getShootingDateCallndarValue() {
        // The calendar value is only updated by the calendar itself, so it can lag behind a date
        // typed into the text field.
        return mShootingDateCalendar.getValue();
    }

    /**
     * @param fileName ファイル名
     */
    public void addTempFileToTempFileList(String fileName) {
        // Every name added here is deleted when the user confirms cancel and just before a save
        // starts.
        mCreatedPdfFileList.add(fileName);
    }

    /**
     * modified-UTF8チェック.
     */
    private void validateIncludeModifiedUtf8() {
        // Resets the shared error list; the print handler then checks its size to decide whether
        // to stop.
        setErrorMsg(new ArrayList<String>());

        /* 飼養者名称 */
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText())) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
        /* 動物名称 */
        if (CommonUtil.isIncludeModifiedUtf8(mAnimalName.getText())) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }

    /**
     * 修正判定処理.
     * @return             修正判定
     * @throws Exception   Exception
     */
    private boolean isModify() throws Exception {

        // 1. 画像撮影日
        Date shootingDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                mShootingDate.getText());

        // Checks run in order of shooting date, comment, memo and file, then PDF, and the first
        // change found returns true; dates are compared without their time part.
        if (!CommonUtil.isDateWithoutTimeMatches(mOriginPhotoBean.getShootingDate(), shootingDate)) {
            return true;
        }

        // 2. 全般管理コメント
        if (!mOriginPhotoBean.getGeneralComment().equals(mComment.getText())) {
            // The comment is compared as an exact string, so even an added trailing space counts
            // as a change.
            return true;
        }

        // 3．詳細管理メモのいずれかがtrueの場合
        for (MedicalPhotoRegistDetailController detaiCtrl : mDetailControllers) {
            if (detaiCtrl.isModifyOfPhotoMemoAndFile()) {
                return true;
            }
        }

        // 4．画像詳細のいずれかのpdfファイルが修正済みの場合
        for (MedicalPhotoRegistDetailController detaiCtrl : mDetailControllers) {
            // PDF checks run after all memo and file checks, and any exception they throw goes to
            // the caller.
            if (detaiCtrl.isModifyOfPdfFile()) {
                return true;
            }
        }

        // Reached only when no field differs from the snapshot taken by the last loadPhotos.
        return false;

    }
}
