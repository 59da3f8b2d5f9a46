/*
 * Backs the screen that shows one animal. initialize loads the animal, its photo, its keeper, the
 * keeper's other animals, the karte-number prefixes and whether a reception is possible, then
 * fills the labels and sets up tabs, buttons, navigation and keyboard focus, and finally may show
 * alert and reception dialogs. The tab contents are loaded from FXML the first time each tab is
 * selected, and call() creates their controllers and records them so other code can reach them
 * through the getters. State moves between screens through the login user's ShiftDisplayBean: IDs
 * and beans are written there before each transition, and the previous-screen history ID decides
 * navigation, which buttons are visible and where the back actions go. Deletion checks for related
 * records, asks for confirmation, deletes remote and local data, cancels pending receptions, and
 * then commits or rolls back the shared connection.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalInfoAnimalListBean;
import com.belnonex.jp.kiki.bean.AnimalInfoAnimalListTableViewData;
import com.belnonex.jp.kiki.bean.AnimalInfoReferTab;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KarteNumberingBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.EstimateModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InsuranceCompanyMasterModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KarteNumberingModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.MedicalSearchModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneAnimalImpl;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneController;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferFirstTab;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferSecondTab;
import com.belnonex.jp.kiki.util.recept.Recept;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.ExtExaminationListView;
import com.belnonex.jp.kiki.view.InoculationDateChangeView;
import com.belnonex.jp.kiki.view.KarteViewerView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.PhotoEnlargementView;
import com.belnonex.jp.kiki.view.ReserveRegistView;
import com.belnonex.jp.kiki.view.RvEnforcementListView;
import com.belnonex.jp.kiki.view.VariousCertificationPrintView;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 動物情報参照画面コントローラ
 *
 */
public class AnimalInfoReferController extends KikiBaseController
        implements Initializable, Callback<Class<?>, Object> {

    /** ツールチップ(メモ)幅 */
    private static final int TOOLTIP_MEMO_WIDTH = 260;
    /** 画像(メモ)高さ */
    private static final int IMAGE_MEMO_HEIGHT = 21;
    /** 画像(メモ)幅 */
    private static final int IMAGE_MEMO_WIDTH = 16;

    /** 参照利用状態フラグ */
    private boolean mReadOnlyFlag;

    /** ヘッダーコントローラ */
    @FXML
    private HeaderController mHeaderController;

    /** 診療状況エリア */
    /** ステータス */
    @FXML
    private ImageView mStatusImage;
    /** 入院 */
    @FXML
    private ImageView mHospitalizationImage;
    /** 主治医 */
    @FXML
    private Label mCurrentDoctor;

    /** 初診日 */
    @FXML
    private Label mFirstVisitedDate;
    /** 最終来院日 */
    @FXML
    private Label mLastVisitDate;
    /** 最終来院日変更ボタン */
    @FXML
    private EnterKeyEnableButton mLastVisitDateChange;
    /** 次回診察予定日 */
    @FXML
    private Label mNextVisitDate;
    /** 予約ボタン */
    @FXML
    private EnterKeyEnableButton mReserveButton;
    /** 診療状況(グリッドペイン) */
    @FXML
    private GridPane mHospitalSituationInfoGridPane;
    /** 最終更新情報(ラベル) */
    @FXML
    private HBox mLastUpdateBox;
    /** 最終更新情報(更新日) */
    @FXML
    private Label mLastUpdateDt;
    /** 最終更新情報(医療機関名) */
    @FXML
    private Label mLastUpdateHospital;
    /** 次回診察予定日(医療機関ラベル) */
    @FXML
    private Label mNextVisitHospitalLabel;
    /** 次回診察予定日(医療機関デリミタ) */
    @FXML
    private Label mNextVisitHospitalDelimiter;
    /** 次回診察予定日(医療機関) */
    @FXML
    private Label mNextVisitHospital;

    /*ページエリア*/
    /** ページ１ */
    @FXML
    private TabPane mTabPane;
    /** 動物情報１ */
    @FXML
    private Tab mAnimalInfoTab;
    /** 予防情報１ */
    @FXML
    private Tab mPreventInfoTab;
    /** 身体測定/写真/診療内容１ */
    @FXML
    private Tab mSomatometryMedicalPhotoTab;
    /** カルテ情報１ */
    @FXML
    private Tab mCreditInfoTab;
    /** 自由入力メモ１ */
    @FXML
    private Tab mMemoTab;
    /** 検査１ */
    @FXML
    private Tab mExaminationTab;
    /** 他院検査 */
    @FXML
    private Tab mExtExaminationTab;
    /** ページ2 */
    @FXML
    private TabPane mTabPaneSecond;
    /** 飼主の飼養動物一覧 */
    @FXML
    private Tab mAnimalListTab;
    /** 保険/診療状況 */
    @FXML
    private Tab mInsuranceAndHospitalSituationInfoTab;
    /**
     * The keeper's animals, fetched by keeper ID in initialize. setKeeperInfo ends by calling
     * setAnimalList, which loops over this list, so it must be loaded before setInitialInfo runs.
     */
    private ArrayList<AnimalInfoAnimalListBean> mAnimalListData;
    /**
     * Table of the keeper's animals. All three columns read the same whole-row bean and draw their
     * own graphic for each cell.
     */
    @FXML
    protected TableView<AnimalInfoAnimalListTableViewData> mAnimalList;
    /**
     * Shows each row's karte number, built from the row's two number parts and its target contract
     * with mKarteNoPrefixMap. The map must therefore be loaded before the table is filled.
     */
    @FXML
    private TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> mKarteNoColumn;
    @FXML
    private TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> mAnimalNameColumn;
    @FXML
    private TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> mSpeciesColumn;
    /**
     * The animal shown, loaded in initialize from the animal ID held in the shift display bean.
     * Everything that runs after that load reads it without a null check.
     */
    private AnimalBean mAnimalBean;
    /**
     * The animal's keeper, loaded from the animal's keeper ID. A null result stops initialize.
     */
    private KeeperBean mKeeperBean;
    /**
     * Starts as an empty PhotoBean. It is replaced by the fetched photo only when the animal has a
     * non-empty photo ID. delete reads its ID and contract only when mImage holds bytes.
     */
    private PhotoBean mPhotoBeen;
    /**
     * The primary doctor. It stays null when the animal has an empty doctor ID or the lookup
     * returns nothing, and the label then shows the "no selection" text.
     */
    private StaffBean mStaffBean;
    /**
     * Raw photo bytes. Null or zero length means there is no photo: the screen shows the
     * placeholder image and delete skips the photo removal.
     */
    private byte[] mImage;

    /** 動物情報エリア */
    /** 動物カルテ番号 */
    @FXML
    private Label mKarteNo;
    /** 動物氏名 */
    @FXML
    private Label mAnimalKarteInfoName;
    /** 動物氏名(カナ) */
    @FXML
    private Label mAnimalKarteInfoNameKana;
    /** 動物の属性1 */
    @FXML
    private Label mAttribute1;
    /** 動物の属性2 */
    @FXML
    private Label mAttribute2;
    /** 動物の属性3 */
    @FXML
    private Label mAttribute3;
    /** 動物の共有アイコン/ラベル */
    @FXML
    private Label mKarteShare;
    /** カルテを表示するボタン */
    @FXML
    private EnterKeyEnableButton mShowKarteButton;
    /** 種類 */
    @FXML
    private Label mAnimalSpecies;
    /** 性別 */
    @FXML
    private Label mAnimalSex;
    /** 年齢 */
    @FXML
    private Label mAnimalAge;
    /** 年齢推定表示 */
    @FXML
    private Label mAnimalEstimateBirthDate;
    /** 写真 */
    @FXML
    private ImageView mPhoto;
    /** 撮影日 */
    @FXML
    private Label mPhotoDate;
    /** 撮影日(Caption) */
    @FXML
    private Label mPhotoDateLabel;

    /** 飼主情報エリア */
    /** 飼主氏名(カナ) */
    @FXML
    private Label mKeeperInfoNameKana;
    /** 飼主氏名 */
    @FXML
    private Label mKeeperInfoName;
    /** 飼主の属性1 */
    @FXML
    private Label mKeeperInfoAttribute1;
    /** 飼主の属性2 */
    @FXML
    private Label mKeeperInfoAttribute2;
    /** 飼主の属性3 */
    @FXML
    private Label mKeeperInfoAttribute3;
    /** 飼主メモ表示 */
    @FXML
    private Label mKeeperInfoMemo;
    /** 電話番号 */
    @FXML
    private Label mKeeperPhone;

    /** 保険エリア */
    /** 保険ステータス */
    @FXML
    private Label mHokenStatus;
    /** 割引 */
    @FXML
    private AnchorPane mDiscountPane;
    /** 割引率 */
    @FXML
    private Label mHokenDiscount;
    /** 保険詳細 */
    @FXML
    private GridPane mHokenDetail;
    /** 保険名・プラン(label) */
    @FXML
    private Label mHokenNameLabel;
    /** 保険名・プラン */
    @FXML
    private Label mHokenName;
    /** 契約者名 */
    @FXML
    private Label mHokenContractName;
    /** 有効期間 */
    @FXML
    private Label mHokenDate;
    /** 証券番号 */
    @FXML
    private Label mHokenPolicyNum;
    /** 生年月日 */
    @FXML
    private Label mHokenBirthDay;

    /** ボタンエリア */
    /** 飼主情報参照ボタン */
    @FXML
    private EnterKeyEnableButton mKeeperReferButton;
    /** 動物情報削除ボタン */
    @FXML
    private EnterKeyEnableButton mAnimalDeleteButton;
    /** 動物情報修正ボタン */
    @FXML
    private EnterKeyEnableButton mAnimalEditButton;
    /** 受付ボタン */
    @FXML
    private EnterKeyEnableButton mReceptButton;
    /** 結果ボタンエリア */
    @FXML
    private AnchorPane mResultButtonPane;
    /** 結果ボタン */
    @FXML
    private EnterKeyEnableButton mResultButton;
    /** 証明書作成ボタン */
    @FXML
    private EnterKeyEnableButton mVariousCertificationButton;
    /** 閉じるボタンエリア */
    @FXML
    private AnchorPane mCloseAnchorPane;
    /** 閉じるボタン */
    @FXML
    private EnterKeyEnableButton mCloseButton;

    /**
     * Date pattern read from the messages in initialize before setInitialInfo runs. setKarteInfo
     * (photo date) and setInsuranceInfo (period and birth date) format with it, so moving that
     * read later would break them.
     */
    private String mFormatStr;

    /**
     * Injected from the included navigation FXML. setNavigation gives it the animal ID list, and
     * setFocusComponent reads its first, previous, next and last buttons to route Tab-key focus.
     */
    @FXML
    private NavigationPaneController mNavigationPaneController;

    /** 飼主属性タイプリスト */
    private HashMap<String, String> mKeeperTypeList = new HashMap<>();
    /** 動物属性タイプリスト */
    private HashMap<String, String> mAnimalTypeList = new HashMap<>();
    /** 担当者リスト */
    private HashMap<String, String> mStaffList = new HashMap<>();

    /** ツールチップ用属性 */
    private TooltipUtil mTooltipUtil = new TooltipUtil();

    /**
     * Stage shared by the delete confirmation and the reception confirmation. After a delete it is
     * closed and set to null whether the delete worked or failed, and it is also handed to Recept.
     */
    private Stage mDialogStage = null;
    /**
     * Receptions in the received or reserved state for this animal. It is filled when the delete
     * button is pressed, and delete cancels each entry one by one. It is reset to an empty array
     * at the start of every delete click.
     */
    private JSONArray mReceptInfoList = new JSONArray();

    /** Set by delete when the deletion was rolled back; the caller then stays on this screen. */
    private boolean mDeleteFailed = false;

    /** 受付情報 */
    ReceptInfoBean mReceptInfoBean = null;

    /** カルテ番号接頭辞 */
    protected Map<String, String> mKarteNoPrefixMap = null;
    /** 自院のAniLife動物ID */
    private String mAniLifeAnimalId;

    /**
     * Fixed tab header widths: 115 when the external-examination tab stays, 135 when it is
     * removed. OSEXAM_TAB_POST is the index that gets removed, so it must match the position of
     * that tab in the FXML tab order.
     */
    private static final double TAB_7_WIDTH = 115.0;
    private static final double TAB_6_WIDTH = 135.0;
    private static final int OSEXAM_TAB_POST = 6;

    /**
     * Set by isReceptable, but only when online. Offline it stays false, which disables the
     * reception button and stops showReceptDialog from prompting.
     */
    private boolean mReceptableFlg = false;

    /**
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        // Everything runs inside try/finally, so even after an early return the reception-by-refer
        // flag is cleared and the end-of-initialize log line is written.
        try {
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(arg0, arg1);

            // 参照利用フラグを取得
            mReadOnlyFlag = KikiApplication.LoginUser.getShiftDisplayBean().isDispReadOnlyFlag();

            // 種別マスタリスト用意
            try {
                // initializeType shows its own dialog and rethrows, while createStaffList catches
                // its own errors. In practice only a type-master failure reaches this catch and
                // stops setup; its dialog has already been shown.
                initializeType();
                createStaffList();
            } catch (Exception e) {
                // 失敗時メッセージ表示済み
                return; // 処理中断
            }

            // 以降は初期処理
            // 動物IDを取得
            String animalId = null;
            // One AnimalModel serves the animal lookup, the own-hospital copy lookup and, later,
            // the keeper's animal list.
            AnimalModel animalModel = new AnimalModel();
            try {
                animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
                // 動物情報を取得
                mAnimalBean = animalModel.getAnimalInfo(animalId);
                // A null animal is treated as a failure. showErrorDialog returns the user to the
                // previous screen when its OK button is pressed.
                if (mAnimalBean == null) {
                    // 動物情報取得失敗
                    showErrorDialog("Error_FailGetAnimalData");
                    return; // 処理中断
                }

                // 自院のAniLife動物ID取得
                mAniLifeAnimalId = "";
                // If the animal record belongs to the logged-in hospital, its own AniLife ID is
                // used. Otherwise the same animal's record under the login hospital ID is looked
                // up; if there is none, the ID stays "" and setKarteInfo shows no share icon.
                if (mAnimalBean.getTargetContractNo()
                        .equals(KikiApplication.LoginUser.getHospitalId())) {
                    mAniLifeAnimalId = mAnimalBean.getAniLifeAnimalId();
                } else {
                    AnimalBean myHospitalAnimalBean = animalModel.getAnimalInfoByTargetContractNo(
                            mAnimalBean.getId(), false, KikiApplication.LoginUser.getHospitalId());
                    if (myHospitalAnimalBean != null) {
                        mAniLifeAnimalId = myHospitalAnimalBean.getAniLifeAnimalId();
                    }
                }

                // The START audit line is written only after the animal has loaded, so it can
                // carry the animal ID.
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle), "animalId=" + mAnimalBean.getId());
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnimalData", e);
                return; // 処理中断
            }


            // Needs mAnimalBean, because it queries receptions by the animal ID. Lookup errors
            // inside it are logged and treated as "no reception", so this step never stops setup.
            LogUtil.getInstance().AppLog.exam("カルテステータス設定：開始", "");
            // カルテステータス設定
            setKarteStatus();
            LogUtil.getInstance().AppLog.exam("カルテステータス設定：終了", "");
            PhotoModel photoModel =  new PhotoModel();
            // 画像取得
            try {
                // The photo is fetched under the animal's target contract, not the login hospital.
                // With no photo ID, mPhotoBeen stays an empty bean and mImage stays null, and
                // setKarteInfo then shows the placeholder.
                String photoId = mAnimalBean.getPhotoId();
                String targetContractNo  = mAnimalBean.getTargetContractNo();
                mPhotoBeen = new PhotoBean();
                if (photoId != null && !photoId.equals("")) {
                    mPhotoBeen = photoModel.getPhotoInfo(targetContractNo, photoId);
                    mImage = mPhotoBeen.getFile();
                }
            } catch (Exception e) {
                showErrorDialog("Error_FailGetPhotoData", e);
                return; // 処理中断
            }
            /** 飼主情報 */
            KeeperModel keeperModel = new KeeperModel();
            // 飼主情報取得
            try {
                // 飼主IDを元に飼主情報を取得し、フォームにセット
                mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());
                // A null keeper is treated like an exception: a dialog that leaves the screen on
                // OK, and setup stops.
                if (mKeeperBean == null) {
                    // 飼主情報取得失敗
                    showErrorDialog("Error_FailGetKeeperData");
                    return; // 処理中断
                }
            } catch (Exception e) {
                showErrorDialog("Error_FailGetKeeperData", e);
                return; // 処理中断
            }

            // 飼養動物一覧情報取得
            try {
                // Loaded here, before setInitialInfo, because setKeeperInfo builds the animal
                // table from this list.
                mAnimalListData = animalModel.getAnimalList(mAnimalBean.getKeeperId());
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnimalKarteList", e);
                return; // 処理中断
            }

            // 日付フォーマットを設定
            mFormatStr = KikiApplication.Message.getMessage("AnimalRegist_DateFormat");

            // カルテ番号prefix一括取得
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            try {
                // One lookup serves both the header karte number and every row of the animal
                // table. A failure stops setup with the same message as the list fetch.
                mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
            } catch (Exception e) {
                showErrorDialog("Error_FailGetAnimalKarteList", e);
                return;
            }

            // 受付ボタンの有効/無効設定に使用
            if (!KikiApplication.isOfflineMode()) {
                try {
                    // isReceptable shows its own error dialog before it throws, so this catch only
                    // stops setup.
                    mReceptableFlg = isReceptable();
                } catch (Exception e) {
                    return;
                }
            }

            // 初期処理
            if (!setInitialInfo()) {
                return; // 処理中断
            }

            // ナビゲーションペインのセット
            setNavigation();

            //タブのIDを設定
            initializeTab();

            //選択されたタブを表示
            initializeSelectTab();

            //諸々のボタンを無効にする
            setButtonEnable();

            //フォーカスコンポーネントの登録
            setFocusComponent();

            //参照画面の表示モードを設定
            if (this.getStageName().equals("AnimalInfoReferSubStage")) {
                //参照のみ利用の場合
                mHeaderController.setVisibleButtons();
            }
            // Dialogs are shown last, after the labels, tabs and buttons are ready. The method
            // returns at once when the screen was reached through the navigation pane or opened in
            // the sub stage.
            showReceptAndAlertDialog();

            // runLater queues the focus request on the FX thread, so it runs after initialize
            // returns instead of while the controller is still being built.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    mTabPane.requestFocus();
                }
            });

            // Cleared after showReceptAndAlertDialog has read it. An ordinary later opening of
            // this screen then runs the alerts again, while navigation sets the flag again before
            // it opens the screen.
            KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMove(false);

            LogUtil.getInstance().AuditLog.info(
                    "[END]", LogUtil.getActionName(mTitle), "animalId=" + mAnimalBean.getId());
        } finally {
            // Reset in finally, after showReceptAndAlertDialog has read it. The flag only changes
            // the alert path for the one opening it was set for.
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptByAnimalInfoReferFlag(false);
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * クリニック環境設定情報、ログイン者情報より受付確認のアラートを行う。
     */
    private void showReceptAndAlertDialog() {

        //ナビゲーションによる移動の場合は、速やかに処理を終了する。
        if (isShowAlert()) {
            // Arriving through the navigation pane skips both the alert list and the reception
            // prompt.
            return;
        }

        // The sub stage, used for read-only viewing, never shows alerts or the reception prompt.
        if (!getStageName().equals("AnimalInfoReferSubStage")) {
            //参照のみ利用でない場合
            if (!KikiApplication.LoginUser.getShiftDisplayBean().getReceptByAnimalInfoReferFlag()
                    && !setAlertMsg()) { // アラートセット
                // When the reception-by-refer flag is true, the && stops before setAlertMsg, so
                // the alert list stays empty and control goes to the else branch below. When the
                // flag is false and setAlertMsg fails, it has already shown its error, so the
                // method only returns.
                return;
            }

            /*
             * クリニック環境設定から病院情報取得
             */
            HospitalBean hospitalBean;
            // The clinic settings are fetched here only for the reception setting. setAlertMsg
            // reads its own copy for the alert switches.
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            //クリニックの環境設定を取得する。
            try {
                hospitalBean = hospitalModel.getHospitalData();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error("Log_FailGetHospitalInfo", e.getMessage(), e);
                showErrorDialog("Error_FailGetHospitalInfo", e);
                return;
            }

            // With alerts present, the reception prompt is chained to the alert's OK button so the
            // two dialogs appear one after the other. With no alerts, the prompt is shown at once
            // when the setting is 1.
            if (getAlertMsg().size() > 0) {
                Stage dialogStage = new Stage();
                EventHandler<ActionEvent> action = null;
                // OKボタン押下時アクション処理
                action = new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // ダイアログをクローズ
                        dialogStage.close();
                        if (hospitalBean.getAlertSettingRecept() == 1) {
                            // 受付設定 「常に受付」の場合
                            showReceptDialog(); // 受付確認ダイアログ表示
                        }
                    }
                };

                // アラートメッセージダイアログ表示
                alertDialog(dialogStage, "mainStage", getAlertMsg(), "●", action);

                // アラートメッセージ情報をログに出力
                for (String alertMsg : getAlertMsg()) {
                    // Each alert is logged together with the animal ID from the session, so the
                    // log shows which animal produced which alert.
                    LogUtil.getInstance().AppLog
                            .info(KikiApplication.Message.formatMessage(
                                    "Log_Info_AnimalInfoRefer_InitializeAlert",
                                    KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(),
                                    alertMsg));
                }
            } else {
                if (hospitalBean.getAlertSettingRecept() == 1) {
                    // 受付設定 「常に受付」の場合
                    showReceptDialog(); // 受付確認ダイアログ表示
                }
            }
        }
    }

    /**
     * ナビゲーションの設定を行う。
     */
    private void setNavigation() {

        // Both values stay null for other origins, so the navigation pane is built without a list
        // to step through.
        String animalId = null;
        ArrayList<String> animalIdList = null;
        // Only the listed previous-screen IDs keep the stored search result for stepping from
        // animal to animal. Any other origin clears it, so an old result list is not reused on
        // this screen.
        switch (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()) {
            case 110:
            case 118:
            case 203:
            case 213:
                animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
                animalIdList = KikiApplication.LoginUser.getShiftDisplayBean()
                        .getAnimalSearchResult();
                break;
            default:
                clearNavigationData();
                break;
        }

        // The navigation pane is given this controller along with the ID and list, so it can call
        // back into it, for example through getTabAndPaneSelected.
        mNavigationPaneController
                .setNavigationPane(new NavigationPaneAnimalImpl(this, animalId, animalIdList));

    }

    /**
     * ナビゲーション用データをクリアする
     */
    private void clearNavigationData() {
        // Clears the stored search result by passing null to the bean's setter.
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setAnimalSearchResultFromAnimalSearchBean(null);
    }

    /**
     * 前回選択されていたタブを選択する(ナビゲーション用)
     */
    private void initializeSelectTab() {
        // Restores the tab state that getTabAndPaneSelected builds. With no saved state, the
        // animal info and animal list tabs are selected.
        AnimalInfoReferTab animalInfoReferTab = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalInfoReferTab();
        if (animalInfoReferTab == null) {
            mTabPane.getSelectionModel().select(mAnimalInfoTab);
            mTabPaneSecond.getSelectionModel().select(mAnimalListTab);
            return;
        }
        // With no first-tab entry, the method returns before the second pane is touched, so that
        // pane keeps whatever selection it had.
        if (animalInfoReferTab.getFirstTab() == null) {
            mTabPane.getSelectionModel().select(mAnimalInfoTab);
            return;
        }
        // initializeTab registered the selection listeners before this runs. Selecting a tab other
        // than the current one therefore fires its listener here and loads that tab's FXML right
        // away.
        switch (animalInfoReferTab.getFirstTab()) {
            case ANIMAL_INFO:
                mTabPane.getSelectionModel().select(mAnimalInfoTab);
                break;
            case PREVENT_INFO:
                mTabPane.getSelectionModel().select(mPreventInfoTab);
                break;
            case SOMATOMETRY:
                mTabPane.getSelectionModel().select(mSomatometryMedicalPhotoTab);
                break;
            case CREDIT_INFO:
                mTabPane.getSelectionModel().select(mCreditInfoTab);
                break;
            case MEMO:
                mTabPane.getSelectionModel().select(mMemoTab);
                break;
            case EXAMINATION:
                mTabPane.getSelectionModel().select(mExaminationTab);
                break;
            case EXT_EXAMINATION:
                mTabPane.getSelectionModel().select(mExtExaminationTab);
                break;
        }
        // A missing second-tab entry falls back to the animal list. The switch cases cover both
        // values of the enum.
        if (animalInfoReferTab.getSecondTab() == null) {
            mTabPaneSecond.getSelectionModel().select(mAnimalListTab);
            return;
        }
        switch (animalInfoReferTab.getSecondTab()) {
            case ANIMAL_LIST:
                mTabPaneSecond.getSelectionModel().select(mAnimalListTab);
                break;
            case HOKEN:
                mTabPaneSecond.getSelectionModel().select(mInsuranceAndHospitalSituationInfoTab);
                break;
        }
    }

    /**
     * 選択されているタブを取得する(ナビゲーション用)
     *
     * @return 選択しているタブ
     */
    public AnimalInfoReferTab getTabAndPaneSelected() {
        // Maps the selected tabs back to enums through the IDs assigned in initializeTab. An ID
        // not listed gives null, and restoring null falls back to the default tabs.
        AnimalInfoReferTab animalInfoReferTab = new AnimalInfoReferTab();
        switch (mTabPane.getSelectionModel().getSelectedItem().getId()) {
            case "mAnimalInfoTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.ANIMAL_INFO);
                break;
            case "mPreventInfoTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.PREVENT_INFO);
                break;
            case "mSomatometryMedicalPhotoTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.SOMATOMETRY);
                break;
            case "mCreditInfoTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.CREDIT_INFO);
                break;
            case "mMemoTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.MEMO);
                break;
            case "mExaminationTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.EXAMINATION);
                break;
            case "mExtExaminationTab":
                animalInfoReferTab.setFirstTab(NavitationEnumAnimalInfoReferFirstTab.EXT_EXAMINATION);
                break;
            default:
                animalInfoReferTab.setFirstTab(null);
        }
        switch (mTabPaneSecond.getSelectionModel().getSelectedItem().getId()) {
            case "mAnimalListTab":
                animalInfoReferTab.setSecondTab(NavitationEnumAnimalInfoReferSecondTab.ANIMAL_LIST);
                break;
            case "mInsuranceAndHospitalSituationInfoTab":
                animalInfoReferTab.setSecondTab(NavitationEnumAnimalInfoReferSecondTab.HOKEN);
                break;
            default:
                animalInfoReferTab.setSecondTab(null);
        }
        // The prevent tab's inner pane is recorded only when that tab's controller exists, which
        // is once its FXML has been loaded through call().
        if (mPreventInfoTabController != null) {
            animalInfoReferTab.setPane(mPreventInfoTabController.getSelectPane());
        }
        return animalInfoReferTab;
    }

    /**
     * ナビゲーションによる移動で表示されたかを判断する。
     *
     * @return true:ナビゲーションによる移動、false:それ以外
     */
    private boolean isShowAlert() {
        // True means the screen was reached through the navigation pane. showReceptAndAlertDialog
        // then skips all of its dialogs.
        if (KikiApplication.LoginUser.getShiftDisplayBean().isNavigationMove()) {
            return true;
        }
        return false;
    }

    /**
     * 初期処理
     * 画面初期表示時に行う処理
     *
     * @return true：OK false：NG
     */
    private boolean setInitialInfo() {

        // カルテ情報をセット
        setKarteInfo();

        // 飼主情報をセット
        setKeeperInfo();

        // 保険情報設定
        setInsuranceInfo();

        // setKarteInfo, setKeeperInfo and setInsuranceInfo above handle their own errors and do
        // not affect the result. Only the three guarded blocks that follow can return false.
        try {
            if (!CommonUtil.isCentralizedCustomerGroup()) {
                // 非集約ユーザの場合は最終更新情報を非活性
                Pane lastUpdateBoxPane = (Pane) mLastUpdateBox.getParent();
                // For users outside a centralized group, the last-update box is removed from its
                // parent rather than hidden, so it takes no layout space.
                lastUpdateBoxPane.getChildren().remove(mLastUpdateBox);
            } else {
                // 集約ユーザの場合は最終更新情報を表示
                // 最終更新日
                // フォーマット変換
                String lastUpdateDateFmt = new SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"),
                        KikiApplication.Message.getLocale()).format(mAnimalBean.getUpdatedAt());
                // Uses the animal's update timestamp and the KeeperInfoRefer date pattern, not
                // mFormatStr.
                mLastUpdateDt.setText(lastUpdateDateFmt);
                // 最終更新医療機関
                // 集約顧客情報取得
                CentralizedCustomerModel customerModel = new CentralizedCustomerModel();
                // Looks up the name of the contract that made the last update (getContractNo),
                // which can differ from the animal's target contract.
                String lastUpdateHospital = customerModel.getNameByContractNo(mAnimalBean.getContractNo(), false);
                mLastUpdateHospital.setText(lastUpdateHospital);
                // ツールチップ(数行表示のため省略ない場合も実施)
                mLastUpdateHospital.setTooltip(new Tooltip(lastUpdateHospital));
            }
        } catch (Exception e) {
            showErrorDialog("Error_FailGetAnimalData",e);
            return false;
        }

        // 来院実績セット
        try {
            // Besides the first and last visit dates, setVisitInfo calls refreshNextVisitInfo.
            // That method catches its own errors, so this catch only sees failures from the date
            // formatting.
            setVisitInfo();
        } catch (Exception e) {
            showErrorDialog("Error_FailGetVisitStatus",e);
            return false;
        }


        // setReceptButtonDisable only reads mReceptableFlg, which initialize set earlier.
        try {
            //受付可否に応じて受付ボタンの有効/無効を設定する。
            setReceptButtonDisable();

        } catch (Exception e) {
            showErrorDialog("Error_FailGetKarteInfo",e);
            return false;
        }

        return true;
    }

    /**
     * カルテステータスの設定
     */
    private void setKarteStatus() {

        // カルテ情報取得
        mReceptInfoBean = getReceptInfoData();
        // When there is no reception today and none for a hospital stay, the status and
        // hospitalization images keep whatever the FXML set.
        if (mReceptInfoBean == null) {
            // カルテ情報存在しない
            LogUtil.getInstance().AppLog.exam("カルテのステータス情報を設定：リターン", "");
            return;
        }

        // Example: karte status 1 with a reception 20 minutes old gives icon ID 4, and
        // getImageFileName turns that into "icon-status-recepted-15.png".
        LogUtil.getInstance().AppLog.exam("アイコンIDの設定：開始", "");
        // アイコンIDの設定
        int statusIconId = getStatusIconId(mReceptInfoBean.getKarteStatus()
                , mReceptInfoBean.getSubKarteStatus(), mReceptInfoBean.getKarteStatusDate()
                , mReceptInfoBean.getReceptionTime(), mReceptInfoBean.getId());
        LogUtil.getInstance().AppLog.exam("アイコンIDの設定：終了", "");
        String imageFileName = "";
        LogUtil.getInstance().AppLog.exam("画像ファイル名取得：開始", "");
        // 画像ファイル名取得
        imageFileName = getImageFileName(statusIconId);
        LogUtil.getInstance().AppLog.exam("画像ファイル名取得：終了", "");

        // ファイル名存在チェック
        if (!imageFileName.isEmpty()) {
            // ファイル名が取得できている
            LogUtil.getInstance().AppLog.exam("イメージリソース設定：開始", "");
            // イメージ設定
            setImageResource(mStatusImage, imageFileName);
            LogUtil.getInstance().AppLog.exam("イメージリソース設定：終了", "");
        }
        // The hospitalization icon depends only on the stay flag and is set alongside any status
        // icon.
        if (mReceptInfoBean.getStayFlag() == 1) {
            LogUtil.getInstance().AppLog.exam("イメージリソース設定２：開始", "");
            // 入院設定がされている場合
            // イメージ設定(入院用)
            setImageResource(mHospitalizationImage, "icon-status-hospital.png");
            LogUtil.getInstance().AppLog.exam("イメージリソース設定２：終了", "");
        }
    }

    /**
     * 種別マスタリスト用意
     * 飼主属性・動物属性の種別マスタをリスト保持
     *
     * @throws Exception
     */
    private void initializeType() throws Exception {
        // 飼主属性の種別マスタ
        try {
            // マスタ種別を取得
            OwnerPropertyModel model = new OwnerPropertyModel();
            // Maps each item ID string to the same string without its first two characters, and
            // that suffix later picks the icon file. Example: item ID 12345 is stored under
            // "12345" with the value "345". An ID of fewer than two digits makes substring throw,
            // and that lands in the catch below.
            ArrayList<OwnerPropertyBean> patientList = model.getTypeList(true);
            HashMap<String, String> typeMap = new HashMap<>();
            for (OwnerPropertyBean bean : patientList) {
                typeMap.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
            }
            // The field is replaced only after the whole map is built. If a failure happens first,
            // the map keeps its previous contents, which are empty on a new controller.
            mKeeperTypeList = typeMap;
            // 動物属性の種別マスタ
            PatientPropertyModel animalModel = new PatientPropertyModel();
            // Same mapping as above for the animal attribute master. setKarteInfo uses it with the
            // "animal_" icon prefix.
            ArrayList<PatientPropertyBean> animalList = animalModel.getTypeList(true);
            HashMap<String, String> animalTypeMap = new HashMap<>();
            for (PatientPropertyBean animalBean : animalList) {
                animalTypeMap.put(Integer.toString(animalBean.getItemId()), Integer.toString(animalBean.getItemId()).substring(2));
            }
            mAnimalTypeList = animalTypeMap;
        } catch (Exception e) {
            // On failure the user sees a dialog whose OK button goes to the main menu, and the
            // exception is rethrown so that initialize stops.
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = null;
            // ボタン押下時処理
            action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // ダイアログクローズ
                    dialogStage.close();

                    // メインメニュー画面に遷移
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu();
                }
            };

            DialogManager.alertDialog(dialogStage, "mainStage",
                    KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"),
                    action, e);
            throw e;
        }
    }

    /**
     * 担当者リスト用意
     */
    private void createStaffList() {
        try {
            // スタッフマスタ
            ArrayList<StaffBean> staffList = StaffModel.getStaffAll();
            // Maps each staff ID to a name. A repeated ID keeps the last name.
            for (int i = 0; i < staffList.size(); i++) {
                StaffBean bean = staffList.get(i);
                mStaffList.put(bean.getId(), bean.getName());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            // The error is shown but not rethrown, so initialize goes on. This dialog's OK button
            // still leaves the screen.
            showErrorDialog("Error_FailDispScreen");
            return;
        }
    }

    /**
     * タブの設定を行う
     */
    private boolean initializeTab() {

        //タブにIDを設定する
        mAnimalInfoTab.setId("mAnimalInfoTab");
        // getTabAndPaneSelected switches on these exact strings, so any renamed ID must be changed
        // in both places.
        mPreventInfoTab.setId("mPreventInfoTab");
        mSomatometryMedicalPhotoTab.setId("mSomatometryMedicalPhotoTab");
        mCreditInfoTab.setId("mCreditInfoTab");
        mMemoTab.setId("mMemoTab");
        mExaminationTab.setId("mExaminationTab");
        mExtExaminationTab.setId("mExtExaminationTab");
        mAnimalListTab.setId("mAnimalListTab");
        mInsuranceAndHospitalSituationInfoTab.setId("mInsuranceAndHospitalSituationInfoTab");

        //動物タブを表示する
        Node contentNode = mAnimalInfoTab.getContent();
        // The animal info tab is loaded at once because it is the default tab and its listener
        // below loads nothing. The animal and keeper beans go into the shift display bean right
        // before every tab load.
        if (contentNode == null) {
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
            KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
            loadTabFxml("view/fxml/AnimalInfoReferTabAnimalInfo.fxml",mAnimalInfoTab);
        }
        // onSelectionChanged fires when the tab is selected and when it is deselected, so the
        // isSelected check ignores the deselect event. This listener only writes audit lines.
        mAnimalInfoTab.setOnSelectionChanged(new EventHandler<Event>(){

            @Override
            public void handle(Event arg0) {
                if (!mAnimalInfoTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mAnimalInfoTab));
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mAnimalInfoTab));
            }
        });

        // The listeners are registered here, before initialize calls initializeSelectTab. That
        // order is what makes a restored tab load its content.
        initializeTabEvent();

        //オプション有無での動作
        if (KikiApplication.isExtExamOption()) {
            //他院検査を含む7タブ分の幅にする
            mTabPane.setTabMaxWidth(TAB_7_WIDTH);
            // Equal minimum and maximum widths fix every tab header at the same width.
            mTabPane.setTabMinWidth(TAB_7_WIDTH);
        } else {
            //他院検査を消す
            mTabPane.setTabMaxWidth(TAB_6_WIDTH);
            mTabPane.setTabMinWidth(TAB_6_WIDTH);
            // Removed by position. If the FXML tab order changes, a different tab would be
            // removed.
            mTabPane.getTabs().remove(OSEXAM_TAB_POST);
        }
        return true;
    }

    /**
     * 各種タブのイベントリスナー設定を行う
     */
    private void initializeTabEvent() {
        //予防タブのアクションを設定する
        mPreventInfoTab.setOnSelectionChanged(new EventHandler<Event>(){

            @Override
            public void handle(Event arg0) {
                // Each tab handler follows the same pattern: ignore the deselect event, and load
                // the FXML only while the tab's content is null, so later selections reuse the
                // nodes built the first time.
                if (!mPreventInfoTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mPreventInfoTab));
                // Null content means the tab's FXML has not been loaded yet, or an earlier load
                // failed.
                Node contentNode = mPreventInfoTab.getContent();
                if (contentNode == null) {
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
                    loadTabFxml("view/fxml/AnimalInfoReferTabPreventInfo.fxml", mPreventInfoTab);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mPreventInfoTab));
            }
        });

        //身体測定/診療内容/写真のアクションを設定する
        mSomatometryMedicalPhotoTab.setOnSelectionChanged(new EventHandler<Event>(){

            @Override
            public void handle(Event arg0) {
                if (!mSomatometryMedicalPhotoTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mSomatometryMedicalPhotoTab));
                Node contentNode = mSomatometryMedicalPhotoTab.getContent();
                if (contentNode == null) {
                    // Unlike the other tabs, only the animal bean is stored before this load.
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                    loadTabFxml("view/fxml/AnimalInfoReferTabSomatometry.fxml", mSomatometryMedicalPhotoTab);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mSomatometryMedicalPhotoTab));
            }
        });

        //カルテ情報のアクションを設定する
        mCreditInfoTab.setOnSelectionChanged(new EventHandler<Event>(){

            @Override
            public void handle(Event arg0) {
                if (!mCreditInfoTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mCreditInfoTab));
                Node contentNode = mCreditInfoTab.getContent();
                if (contentNode == null) {
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
                    loadTabFxml("view/fxml/AnimalInfoReferTabCreditInfo.fxml", mCreditInfoTab);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mCreditInfoTab));
            }
        });

        // When Enter is pressed while the tab header has focus and the karte tab is selected, the
        // karte tab's register-detail button is triggered, provided it is enabled. The controller
        // exists because selecting that tab loaded it through call(). The event is consumed so
        // nothing else handles the key.
        mTabPane.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER
                        && keyEvent.getTarget() instanceof TabPane) {
                    // Key presses from controls inside the tab content do not pass the TabPane
                    // target check, so their own Enter handling is left alone.
                    if (mCreditInfoTab.isSelected()
                        && !getCreditInfoTabController().mRegistMedicalDetailButton.isDisable()) {
                        keyEvent.consume();
                        getCreditInfoTabController().onClickRegistMedicalDetailButton(null);
                    }
                }
            }
        });

        //自由入力メモ
        mMemoTab.setOnSelectionChanged(new EventHandler<Event>(){

            @Override
            public void handle(Event arg0) {
                if (!mMemoTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mMemoTab));
                Node contentNode = mMemoTab.getContent();
                if (contentNode == null) {
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
                    loadTabFxml("view/fxml/AnimalInfoReferTabMemo.fxml", mMemoTab);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mMemoTab));
            }
        });

        //検査
        mExaminationTab.setOnSelectionChanged(new EventHandler<Event>(){

            @Override
            public void handle(Event arg0) {
                if (!mExaminationTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mExaminationTab));
                Node contentNode = mExaminationTab.getContent();
                if (contentNode == null) {
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
                    loadTabFxml("view/fxml/AnimalInfoReferTabExamination.fxml", mExaminationTab);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mExaminationTab));
            }
        });

        //他院検査
        mExtExaminationTab.setOnSelectionChanged(new EventHandler<Event>() {

            @Override
            public void handle(Event arg0) {
                // Also registered when the external-examination option is off. The tab is then
                // removed from the pane, so this listener never fires.
                if (!mExtExaminationTab.isSelected()) {
                    return;
                }
                LogUtil.getInstance().AuditLog.info("[START]",
                        LogUtil.getActionName(mTitle, mExtExaminationTab));
                Node contentNode = mExtExaminationTab.getContent();
                if (contentNode == null) {
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
                    loadTabFxml("view/fxml/AnimalInfoReferTabExtExamination.fxml", mExtExaminationTab);
                }
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mTitle, mExtExaminationTab));
            }
        });
    }

    /***
     * カルテ情報(動物情報)を画面に設定する
     */
    private void setKarteInfo() {
        try {
            // The header karte number is built like the table cells. A failure here only logs and
            // shows a dialog, and the rest of the method still runs.
            mKarteNo.setText(CommonUtil.getKarteNo(
                    mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo(), mKarteNoPrefixMap));
        } catch (Exception e1) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo")
                    , e1.getMessage(), e1);
            showErrorDialog("Error_FailGetCentralizedCustomerInfo");
        }

        try {
            //現在の主治医選択
            mStaffBean = null;
            // An empty doctor ID skips the lookup. The doctor label is written only when the
            // animal belongs to the login hospital; for other hospitals it keeps its FXML text.
            if (!mAnimalBean.getPrimaryDoctorId().equals("")) {
                mStaffBean = StaffModel.getStaffInfo(mAnimalBean.getPrimaryDoctorId());
            }
            if (mAnimalBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                //自らの医療機関である場合
                if (mStaffBean == null) {
                    mCurrentDoctor.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
                } else {
                    mCurrentDoctor.setText(mStaffBean.getName());
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetCurrentDoctor")
                    , e.getMessage(), e);
            showErrorDialog("Error_FailGetCurrentDoctor");
            return;
        }

        // The display name joins the keeper's family name and the animal's first name with a
        // space. The kana version does the same with the kana fields.
        String animalKarteInfoNameKana = CommonUtil.strJoinSpace(
        mKeeperBean.getFamilyNameKana(), mAnimalBean.getFirstNameKana());
        mAnimalKarteInfoNameKana.setText(animalKarteInfoNameKana);
        // フォントカラー変更
        CommonUtil.setAnimalNameTextColor(mAnimalKarteInfoNameKana, mAnimalBean.getDemiseDate(),
                mAnimalBean.getStopFlag());
        // ツールチップ設定
        CommonUtil.setToolTip(mAnimalKarteInfoNameKana, animalKarteInfoNameKana);

        String animalKarteInfoName = CommonUtil.strJoinSpace(
                mKeeperBean.getFamilyName(), mAnimalBean.getFirstName());
        mAnimalKarteInfoName.setText(animalKarteInfoName);
        // ツールチップ設定
        CommonUtil.setToolTip(mAnimalKarteInfoName, animalKarteInfoName);
        // フォントカラー変更
        CommonUtil.setAnimalNameTextColor(mAnimalKarteInfoName, mAnimalBean.getDemiseDate(),
                mAnimalBean.getStopFlag());

        // 属性
        mAttribute1.setGraphic(null);
        // All graphics are cleared first, so an attribute of 0 leaves an empty label.
        mAttribute2.setGraphic(null);
        mAttribute3.setGraphic(null);
        // 共有
        mKarteShare.setGraphic(null);

        // 動物の属性1-3, 共有は一覧と同じ画像表示
        if (mAnimalBean.getType1() != 0) {
            // A type of 0 means the attribute is not set. The icon suffix comes from
            // mAnimalTypeList, built in initializeType, and a type missing from that map passes
            // null to createPropertyColumnImageView.
            ImageView imageview = createPropertyColumnImageView(mAnimalTypeList.get(Integer.toString(mAnimalBean.getType1())),
                    "animal_");
            mAttribute1.setGraphic(imageview);
            // ツールチップ設定
            mAttribute1.setTooltip(mTooltipUtil.getPatientTypeTooltip(mAnimalBean.getType1(), mAnimalBean.getTargetContractNo()));
        }
        if (mAnimalBean.getType2() != 0) {
            ImageView imageview = createPropertyColumnImageView(mAnimalTypeList.get(Integer.toString(mAnimalBean.getType2())),
                    "animal_");
            mAttribute2.setGraphic(imageview);
            // ツールチップ設定
            mAttribute2.setTooltip(mTooltipUtil.getPatientTypeTooltip(mAnimalBean.getType2(), mAnimalBean.getTargetContractNo()));
        }
        if (mAnimalBean.getType3() != 0) {
            ImageView imageview = createPropertyColumnImageView(mAnimalTypeList.get(Integer.toString(mAnimalBean.getType3())),
                    "animal_");
            mAttribute3.setGraphic(imageview);
            // ツールチップ設定
            mAttribute3.setTooltip(mTooltipUtil.getPatientTypeTooltip(mAnimalBean.getType3(), mAnimalBean.getTargetContractNo()));
        }

        // AniLife動物IDが存在する場合は共有アイコンを表示
        if (!CommonUtil.strIsEmpty(mAniLifeAnimalId)) {
            ImageView imageView = new ImageView();
            imageView.setFitHeight(18.0);
            imageView.setFitWidth(18.0);
            Image img = new Image(this.getClass().getResource(
                    "/com/belnonex/jp/kiki/view/image/icon_animal_karte_share.png").toString());
            imageView.setImage(img);
            mKarteShare.setGraphic(imageView);
        }

        //動物種別
        //マスタから値を取得
        try {
            // The species label comes from the "species" master under the animal's target
            // contract, and an unselected item ID gives empty text. A failure returns at once, so
            // sex, age, photo and photo date below stay unset.
            if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
                mAnimalSpecies.setText("");
            } else {
                mAnimalSpecies.setText(MasterModel.getLabel("species",mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetDispItem")
                    , e.getMessage(), e);
            showErrorDialog("Error_FailGetSpeciesListMaster");
            return;
        }

        //動物性別
        //マスタから値を取得
        try {
            // Same master lookup as species, using the "sex" list. A failure here also skips
            // everything below.
            if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSex())) {
                mAnimalSex.setText("");
            } else {
                mAnimalSex.setText(MasterModel.getLabel("sex",mAnimalBean.getTargetContractNo(), mAnimalBean.getSex()).getLabel());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetDispItem")
                    , e.getMessage(), e);
            showErrorDialog("Error_FailGetSexListMaster");
            return;
        }

        //動物年齢
        String age = AnimalModel.getAnimaAgeString(mAnimalBean);
        if (age == null) {
            mAnimalAge.setText("");
        } else {
            mAnimalAge.setText(age);
        }

        //推定年齢を表示する。
        String estimateStr = mAnimalBean.getEstimateBirthDate() == 0
                ? "" : "(" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + ")";
        mAnimalEstimateBirthDate.setText(estimateStr);

        //写真
        if (mImage == null || mImage.length == 0) {
            //写真が登録されていない場合は、写真なしアイコンを表示する。
            mPhoto.setImage(new Image(AnimalInfoReferView.class.getResource("image/nophoto.png").toString()));
        } else {
            //画像を読み込み バイトストリームからイメージへ変換
            mPhoto.setImage(new Image(new ByteArrayInputStream(mImage)));
        }

        //写真日付
        Date photoDate = mAnimalBean.getPhotoDate();
        // Without a photo date, both the value and its caption label are hidden.
        if (photoDate != null) {
            //日付キャプションを表示する。
            mPhotoDate.setText(new SimpleDateFormat(mFormatStr, KikiApplication.Message.getLocale())
                    .format(photoDate));
        } else {
            //日付キャプションを非表示にする。
            mPhotoDate.setText("");
            mPhotoDateLabel.setVisible(false);
        }
    }

    /***
     * 飼主情報を画面に設定する
     */
    private void setKeeperInfo() {
       //飼主氏名（カナ）
        String keeperInfoNameKana = CommonUtil.strJoinSpace(
                mKeeperBean.getFamilyNameKana(), mKeeperBean.getFirstNameKana());
        mKeeperInfoNameKana.setText(keeperInfoNameKana);
        // ツールチップ設定
        CommonUtil.setToolTip(mKeeperInfoNameKana, keeperInfoNameKana);

        // 飼主氏名
        String keeperInfoName = CommonUtil.strJoinSpace(
                mKeeperBean.getFamilyName(), mKeeperBean.getFirstName());
        mKeeperInfoName.setText(keeperInfoName);
        // ツールチップ設定
        CommonUtil.setToolTip(mKeeperInfoName, keeperInfoName);

        // 飼主の属性
        mKeeperInfoAttribute1.setGraphic(null);
        mKeeperInfoAttribute2.setGraphic(null);
        mKeeperInfoAttribute3.setGraphic(null);
        // Same pattern as the animal attributes, but using mKeeperTypeList, the "keeper_" prefix
        // and owner tooltips under the keeper's target contract.
        if (mKeeperBean.getType1() != 0) {
            ImageView imageview = createPropertyColumnImageView(mKeeperTypeList.get(Integer.toString(mKeeperBean.getType1())),
                    "keeper_");
            mKeeperInfoAttribute1.setGraphic(imageview);
            // ツールチップ設定
            mKeeperInfoAttribute1.setTooltip(mTooltipUtil.getOwnerTypeTooltip(mKeeperBean.getType1(), mKeeperBean.getTargetContractNo()));
        }
        if (mKeeperBean.getType2() != 0) {
            ImageView imageview = createPropertyColumnImageView(mKeeperTypeList.get(Integer.toString(mKeeperBean.getType2())),
                    "keeper_");
            mKeeperInfoAttribute2.setGraphic(imageview);
            // ツールチップ設定
            mKeeperInfoAttribute2.setTooltip(mTooltipUtil.getOwnerTypeTooltip(mKeeperBean.getType2(), mKeeperBean.getTargetContractNo()));
        }
        if (mKeeperBean.getType3() != 0) {
            ImageView imageview = createPropertyColumnImageView(mKeeperTypeList.get(Integer.toString(mKeeperBean.getType3())),
                    "keeper_");
            mKeeperInfoAttribute3.setGraphic(imageview);
            // ツールチップ設定
            mKeeperInfoAttribute3.setTooltip(mTooltipUtil.getOwnerTypeTooltip(mKeeperBean.getType3(), mKeeperBean.getTargetContractNo()));
        }

        // 飼主メモがある場合はメモアイコンとツールチップを表示する
        String memo = mKeeperBean.getKeeperMemo();
        // A memo made only of whitespace counts as no memo, and the label keeps no icon or
        // tooltip.
        if (memo != null && !(memo.trim().isEmpty())) {
            Tooltip tooltip = new Tooltip();
            // ツールチップの幅を制御
            tooltip.setPrefWidth(TOOLTIP_MEMO_WIDTH);
            // Double.NEGATIVE_INFINITY is the JavaFX USE_PREF_SIZE value, so the maximum width is
            // held at the preferred 260 and long memos wrap onto more lines instead of widening
            // the tooltip.
            tooltip.setMaxWidth(Double.NEGATIVE_INFINITY);
            tooltip.setWrapText(true);
            tooltip.setText(memo);
            // メモアイコン
            ImageView memoImageView = new ImageView();
            memoImageView.setImage(createMemoImage());
            memoImageView.setFitHeight(IMAGE_MEMO_HEIGHT);
            memoImageView.setFitWidth(IMAGE_MEMO_WIDTH);
            mKeeperInfoMemo.setGraphic(memoImageView);
            mKeeperInfoMemo.setTooltip(tooltip);
        }

        //連絡先
        String phone = mKeeperBean.getPhoneNoFirst();
        // Falls back to the second number only when the first is an empty string. A null first
        // number is shown as it is.
        if (phone != null && phone.isEmpty()) {
            phone = mKeeperBean.getPhoneNoSecond();
        }
        mKeeperPhone.setText(phone);

        // The animal table is built as part of the keeper section, which is why mAnimalListData
        // must already be loaded.
        setAnimalList();
    }

    /**
     * 保険情報の設定
     */
    private void setInsuranceInfo() {

        // A pre-registered animal shows no insurance at all. Clearing the detail grid removes its
        // child nodes, and the contract fields below are skipped.
        if (mAnimalBean.getPreRegist() == 1) {
            //事前登録の場合は保険情報を非表示にする。
            mHokenStatus.setText("");
            //割引を非表示にして
            mDiscountPane.setStyle(null);
            mHokenDiscount.setText("");
            //保険情報を非表示にする。
            mHokenDetail.getChildren().clear();
            return;
        } else if (mAnimalBean.getStatus() == 0) {
            //未加入
            mHokenStatus.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_InsuranceNon"));
            mDiscountPane.setStyle(null);
            mHokenDiscount.setText("");
            //保険情報を非表示にする。
            mHokenDetail.getChildren().clear();
            return;
        } else if (mAnimalBean.getStatus() == 1 || mAnimalBean.getStatus() == 3) {
            //保険加入
            //保険名・プランラベル
            mHokenNameLabel.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_InsuranceName"));
            //保険名・プラン
            InsuranceMasterBean bean = null;
            try {
                InsuranceMasterModel model = new InsuranceMasterModel(KikiApplication.getAuthInfo());
                bean = model.getInsuranceMasterInfo(mAnimalBean.getCommodityName());
                // A failure in any of the three lookups returns before the contract name, period,
                // policy number and birth date are filled.
                mHokenName.setText(bean.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetDispItem")
                        , e.getMessage(), e);
                showErrorDialog("Error_FailGetHokenNameListMaster");
                return;
            }

            //保険会社
            try {
                mHokenStatus.setText(new InsuranceCompanyMasterModel(KikiApplication.getAuthInfo()).getFromItemId(bean.getInsuranceCompany()).getAbbreviation());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetDispItem")
                        , e.getMessage(), e);
                showErrorDialog("Error_FailGetInsuranceData");
                return;
            }
            //割引
            try {
                BigDecimal price = bean.getInsuranceRatio();
                //小数点以下を切り捨てる。
                price = price.setScale(0, BigDecimal.ROUND_DOWN);
                mHokenDiscount.setText(price.toString() + KikiApplication.Message.getMessage("Common_Percent"));
            } catch(Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetDispItem")
                        , e.getMessage(), e);
                showErrorDialog("Error_FailGetDiscountListMaster");
                return;
            }
        } else if (mAnimalBean.getStatus() == 2) {
            //保険情報プランラベル
            mHokenNameLabel.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_InsurancePlan"));

            //コースコード
            InsuranceMasterBean bean = null;
            try {
                InsuranceMasterModel model = new InsuranceMasterModel(KikiApplication.getAuthInfo());
                bean = model.getInsuranceMasterInfo(mAnimalBean.getCommodityName());
                mHokenName.setText(bean.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetDispItem")
                        , e.getMessage(), e);
                showErrorDialog("Error_FailGetHokenPlanListMaster");
                return;
            }
            //保険会社
            try {
                mHokenStatus.setText(new InsuranceCompanyMasterModel(KikiApplication.getAuthInfo()).getFromItemId(bean.getInsuranceCompany()).getAbbreviation());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetDispItem")
                        , e.getMessage(), e);
                showErrorDialog("Error_FailGetInsuranceData");
                return;
            }
            //割引率
            try {
                BigDecimal price = bean.getInsuranceRatio();
                //小数点以下を切り捨てる。
                price = price.setScale(0, BigDecimal.ROUND_DOWN);
                mHokenDiscount.setText(price.toString() + KikiApplication.Message.getMessage("Common_Percent"));
            } catch(Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetDispItem")
                        , e.getMessage(), e);
                showErrorDialog("Error_FailGetDiscountListMaster");
                return;
            }
        }

        // 契約者名
        mHokenContractName.setText(mAnimalBean.getContractName());
        //有効期間
        mHokenDate.setText(new SimpleDateFormat(mFormatStr, KikiApplication.Message.getLocale()).format(mAnimalBean.getStartDate())
                + KikiApplication.Message.getMessage("AnimalInfoRefer_HokenDateFromTo")
                + new SimpleDateFormat(mFormatStr, KikiApplication.Message.getLocale()).format(mAnimalBean.getEndDate()));
        //証券番号
        mHokenPolicyNum.setText(mAnimalBean.getPolicyNumber());
        //生年月日
        Date birthDate = mAnimalBean.getBirthDate();
        if (birthDate != null) {
            mHokenBirthDay.setText(new SimpleDateFormat(mFormatStr, KikiApplication.Message.getLocale()).format(birthDate));
        } else {
            mHokenBirthDay.setText("");
        }

    }

    /**
     * 来院関係情報の設定
     *
     * @throws Exception
     */
    private void setVisitInfo() throws Exception {
        //初診来院日
        SimpleDateFormat sft = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale());
        // Uses the AnimalInfoRefer date pattern, which is separate from mFormatStr. A missing date
        // shows empty text.
        Date firstVisitedDate = mAnimalBean.getFirstVisitedDate();
        if (firstVisitedDate == null) {
            mFirstVisitedDate.setText("");
        } else {
            mFirstVisitedDate.setText(sft.format(firstVisitedDate));
        }

        //最終来院日
        Date latestVisitedDate = mAnimalBean.getLatestVisitedDate();
        if (latestVisitedDate == null) {
            mLastVisitDate.setText("");
        } else {
            mLastVisitDate.setText(sft.format(latestVisitedDate));
        }

        //次回日情報
        refreshNextVisitInfo();
    }

    /**
     * 飼養動物一覧テーブル表示
     * 飼養動物一覧情報を設定する
     */
    private void setAnimalList()  {
        // The columns are set up again, the table is bound to a new empty list, the sort order is
        // cleared, and then each bean is wrapped in a row object and added.
        ObservableList<AnimalInfoAnimalListTableViewData> animalIntoAnimalList = FXCollections.observableArrayList();
        initAnimalListTableView();
        mAnimalList.setItems(animalIntoAnimalList);
        // With no sort order, the rows keep the order that getAnimalList returned.
        mAnimalList.getSortOrder().clear();
        for (AnimalInfoAnimalListBean data : mAnimalListData) {
            AnimalInfoAnimalListTableViewData tableViewData = new AnimalInfoAnimalListTableViewData(data);
            animalIntoAnimalList.add(tableViewData);
        }
        mAnimalList.setItems(animalIntoAnimalList);
    }

    /**
     * 飼養動物一覧テーブル初期処理
     */
    private void initAnimalListTableView() {

        // テーブル上の表示内容がない場合のプレースホルダーの表示情報
        mAnimalList.setPlaceholder(
                new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // Fixed 24-pixel rows, set through the base controller helper.
        setTableViewFixedCellSizeExpectJava8(mAnimalList, 24);

        /*
         * カルテ番号
         */
        createKarteNoColumn();

        /*
         * 動物名
         */
        createAnimalNameColumn();

        /*
         * 種類
         */
        createSpeciesColumn();
    }
    /**
     * カルテ番号カラムを作成する。
     */
    private void createKarteNoColumn() {
        // All three columns are unsortable and bind the whole row bean through the "AnimalList"
        // property. Each cell factory then decides what to draw.
        mKarteNoColumn.setSortable(false);
        mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>("AnimalList"));
        // セルの表示内容にLabelを設定する
        mKarteNoColumn.setCellFactory(
                new Callback<TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>,
                    TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>>() {
                @Override
                public TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> call(
                        TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> param) {

                    TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> cell
                    = new TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>() {

                        public void updateItem(AnimalInfoAnimalListBean item,
                                boolean empty) {
                            // Cells are reused as rows scroll. The null-item branch clears the
                            // graphic so an emptied cell does not keep an old label.
                            if (item != null) {
                                Label lbl = null;
                                try {
                                    lbl = new Label(CommonUtil.getKarteNo(item.getKarteNoFirst(),
                                    item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap));
                                    lbl.getStyleClass().add("text-16");
                                } catch (Exception e) {
                                    // If the number cannot be built, the cell is left blank
                                    // instead of breaking the table.
                                    lbl = null;
                                }
                                setGraphic(lbl);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                    cell.getStyleClass().add("listitem");
                    return cell;
                }
            });
    }

    /**
     * 動物名カラムを作成する。
     */
    private void createAnimalNameColumn() {
        mAnimalNameColumn.setSortable(false);
        mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>("AnimalList"));
        // セルの表示内容にHyperlinkを設定する
        mAnimalNameColumn.setCellFactory(
                new Callback<TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>,
                    TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>>() {
                @Override
                public TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> call(
                        TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> param) {

                    TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> cell
                    = new TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>() {

                        public void updateItem(AnimalInfoAnimalListBean item,
                                boolean empty) {
                            if (item != null) {
                                // In read-only mode the name is a plain label with a tooltip and
                                // no navigation.
                                if (mReadOnlyFlag) {
                                    //参照のみ利用の場合は、ラベル
                                    Tooltip tooltip = new Tooltip(item.getName());
                                    Label lbl = new Label(item.getName());
                                    lbl.setTooltip(tooltip);
                                    // フォントカラー変更
                                    CommonUtil.setAnimalNameTextColor(lbl, item.getDemiseDate(), item.getStopFlag());
                                    setGraphic(lbl);
                                } else {
                                    //参照のみ利用では無い場合は、ハイパーリンク

                                    Hyperlink hl = new Hyperlink(item.getName());
                                    Tooltip tooltip = new Tooltip(item.getName());
                                    hl.setTooltip(tooltip);
                                    hl.setUnderline(true);
                                    // フォントカラー変更
                                    CommonUtil.setAnimalNameTextColor(hl, item.getDemiseDate(), item.getStopFlag());

                                    // Clicking another animal stores its ID in the session, clears
                                    // the navigation list so the new screen opens without
                                    // stepping, and opens this same screen type for that animal.
                                    hl.setOnMouseClicked(new EventHandler<Event>() {

                                        @Override
                                        public void handle(Event arg0) {
                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()));
                                            //動物ID をセッションに設定
                                            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getId());

                                            //ナビゲーション用データをクリア
                                            clearNavigationData();
                                            //動物情報参照画面に遷移
                                            AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                            animalInfoReferView.showAnimalInfoRefer();
                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()), "animalId=" + item.getId());
                                        }
                                    });
                                    setGraphic(hl);
                                }
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                    cell.getStyleClass().add("listitem");
                    return cell;
                }
            });
    }

    /**
     * 種類カラムを作成する。
     */
    private void createSpeciesColumn() {
        mSpeciesColumn.setSortable(false);
        mSpeciesColumn.setCellValueFactory(new PropertyValueFactory<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>("AnimalList"));
        // セルの表示内容にLabelを設定する
        mSpeciesColumn.setCellFactory(
                new Callback<TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>,
                    TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>>() {
                @Override
                public TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> call(
                        TableColumn<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> param) {

                    TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean> cell
                    = new TableCell<AnimalInfoAnimalListTableViewData, AnimalInfoAnimalListBean>() {

                        public void updateItem(AnimalInfoAnimalListBean item,
                                boolean empty) {
                            if (item != null) {
                                try {
                                    // Each cell does its own species lookup in the master under
                                    // the row's target contract. A failure leaves that cell empty.
                                    setGraphic(new Label(MasterModel.getLabel("species",item.getTargetContractNo(), item.getSpecies()).getLabel()));
                                } catch (Exception e) {
                                    setGraphic(null);
                                }
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                    cell.getStyleClass().add("listitem");
                    return cell;
                }
            });
    }

    /**
     * 各種ボタンの表示制御
     */
    private void setButtonEnable() {

        // The result button is shown only for the listed previous-screen IDs. 415 also swaps the
        // button pane's style class to "img-back".
        switch (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()) {
            case 110:
            case 121:
            case 303:
                mResultButton.setVisible(true);
                break;
            case 415:
                //結果ボタンのアイコンを変更する
                mResultButtonPane.getStyleClass().clear();
                mResultButtonPane.getStyleClass().add("img-back");
                mResultButton.setVisible(true);
                break;
            default:
                mResultButton.setVisible(false);
                break;
        }
        // Offline mode disables the tabs and buttons listed here. The animal info, prevent info
        // and karte tabs stay enabled, and the karte button stays usable.
        if (KikiApplication.isOfflineMode()) {
            mInsuranceAndHospitalSituationInfoTab.setDisable(true);//保険/診療状況
            mSomatometryMedicalPhotoTab.setDisable(true);//身体/診療/写真
            mMemoTab.setDisable(true);//自由入力メモ
            mExaminationTab.setDisable(true);//検査
            mExtExaminationTab.setDisable(true);//他院検査
            mKeeperReferButton.setDisable(true);
            mAnimalDeleteButton.setDisable(true);
            mAnimalEditButton.setDisable(true);
            mReceptButton.setDisable(true);
            mVariousCertificationButton.setDisable(true);
            mCloseButton.setVisible(false);
            mCloseAnchorPane.setVisible(false);
            mShowKarteButton.setDisable(false);
        } else {
            // Read-only mode disables every first-pane tab except prevent info and then selects
            // it. This runs after initializeSelectTab, so it overrides any restored tab and
            // triggers the prevent tab's lazy load.
            if (mReadOnlyFlag) {
                // 参照のみ利用の場合
                mLastVisitDateChange.setDisable(true);
                mReserveButton.setDisable(true);
                // 上部のタブを無効化
                mAnimalInfoTab.setDisable(true);//動物情報
                mSomatometryMedicalPhotoTab.setDisable(true);//身体/診療/写真
                mCreditInfoTab.setDisable(true);//カルテ情報
                mMemoTab.setDisable(true);//自由入力メモ
                mExaminationTab.setDisable(true);//検査
                mExtExaminationTab.setDisable(true);//他院検査
                // ボタンを隠す
                mResultButton.setVisible(false);
                mKeeperReferButton.setVisible(false);
                mAnimalDeleteButton.setVisible(false);
                mAnimalEditButton.setVisible(false);
                mReceptButton.setVisible(false);
                mVariousCertificationButton.setVisible(false);
                // 閉じるボタン表示
                mCloseButton.setVisible(true);
                mCloseAnchorPane.setVisible(true);
                mShowKarteButton.setDisable(true);
                // 予防情報タブを選択にする
                SingleSelectionModel<Tab> selectionModel = mTabPane.getSelectionModel();
                selectionModel.select(mPreventInfoTab);
            } else {
                // 非表示にする
                mCloseButton.setVisible(false);
                mCloseAnchorPane.setVisible(false);
                mShowKarteButton.setDisable(false);
            }
        }
    }

    /**
     * 次回診察予定日を更新する
     *
     * @param date 次回診察予定日
     */
    public void updateNextVisitDate(Date date) {
        // Public so that code holding this controller can push a new date. It uses
        // Common_Date_Format, which setVisitInfo does not use. A null date shows empty text.
        mNextVisitDate.setText(dateFormat(date));
    }

    /**
     * 最終来院日を更新する
     *
     * @param date 最終来院日
     */
    public void updateLastVisitDate(Date date) {
        // Same formatting as updateNextVisitDate, applied to the last-visit label.
        mLastVisitDate.setText(dateFormat(date));
    }

    /**
     * 日付フォーマット共通
     *
     * @param date 変換対象の日付
     * @return String 表示用文字列
     */
    private static String dateFormat(Date date) {
        // フォーマット設定
        String format = KikiApplication.Message.getMessage("Common_Date_Format");
        // 日付文字列に変換
        String dateStr = CommonUtil.convertDateToFormattedString(date, format);
        // nullの場合は空文字列で表示する
        dateStr = (dateStr == null) ? "" : dateStr;
        // A null result from the conversion becomes "".
        return dateStr;
    }

    /**
     * 動物写真クリック時の処理
     *
     * @param event
     */
    public void onClickAnimalPhoto(MouseEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("AnimalInfoRefer_ImageView_Photo")));
        // The enlarged view opens only when the screen is not read-only and the animal has a photo
        // ID. The photo bean is passed through the shift display bean.
        if (!mReadOnlyFlag && mAnimalBean.getPhotoId() != null && !mAnimalBean.getPhotoId().equals("")) {
            KikiApplication.LoginUser.getShiftDisplayBean().setPhotoBean(mPhotoBeen);
            PhotoEnlargementView view = new PhotoEnlargementView();
            view.showPhotoEnlargement();
        }
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("AnimalInfoRefer_ImageView_Photo")));
    }

    /**
     * 飼主情報参照ボタン押下時の処理
     *
     * @param event
     */
    public void onClickKeeperInfoReferButton(ActionEvent event) {
        // Before opening the keeper screen, the read-only flag is cleared so that screen opens in
        // normal mode.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mKeeperReferButton));
        //飼主IDをセッションに保持
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
        // 参照のみ利用フラグを解除
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
        // 飼主情報参照画面に遷移
        KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
        keeperInfoReferView.showKeeperInfoRefer();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mKeeperReferButton), "keeperId=" + mKeeperBean.getId());
    }

    /**
     * 動物情報削除
     */
    private void delete() {

        // Reset at the start so a failure from an earlier attempt does not stop the handler this
        // time.
        mDeleteFailed = false;
        AnimalModel animalModel = new AnimalModel();
        KeeperModel keeperModel = new KeeperModel();
        PhotoModel photoModel = new PhotoModel();
        // The steps run in order: remote then local animal delete, photo, keeper counters,
        // reception cancels, prevent info, numbering, then commit. Any exception rolls back the
        // local connection. The remote calls made before the failure are not reversed by this
        // method.
        try {

            //飼主IDと動物IDの取得
            String keeperId = mKeeperBean.getId();
            String animalId = mAnimalBean.getId();
            String photoId = null;

            //動物情報の削除(PCS)
            animalModel.deletePcsAnimalInfo(mAnimalBean.getTargetContractNo(), animalId, "*");

            //動物情報の削除
            animalModel.deleteAnimalInfo(mAnimalBean.getTargetContractNo(), animalId);

            //写真情報が登録されている場合
            if (!(mImage == null || mImage.length == 0)) {
                //写真IDの取得
                photoId = mPhotoBeen.getId();

                //写真情報の削除
                photoModel.deletePhotoToPcs(mPhotoBeen.getTargetContractNo(), photoId, "*", new LinkedHashMap<String,Object>());
                photoModel.logicalDeletePhotoInfo(mPhotoBeen.getTargetContractNo(), photoId);
            }

            //飼養動物数の更新
            int species = mAnimalBean.getSpecies();

            // The keeper's living count for this species goes down by one and is held at zero or
            // above. Example: a counter already at 0 would become -1 and is stored as 0.
            int count = getLivingAnimalCount(mKeeperBean, species) - 1;
            if (count < 0) {
                count = 0;
            }

            //マップの生成
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            // Looks up the keeper column key for the species in the constant table. A species
            // missing from the table uses the table's entry under a fixed fallback key.
            String keySpecies = CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.get(species);
            if (keySpecies == null) {
                //取得できない場合
                keySpecies = CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.get(10999999);
            }
            map.put(keySpecies, count);
            // The same key and count are written to the remote keeper record and then, through a
            // second map, to the local keeper row.
            keeperModel.updatePcsKeeperInfo(mKeeperBean.getTargetContractNo(), keeperId, "*", map);

            //マップの生成
            LinkedHashMap<String, Object> mapLive = new LinkedHashMap<String, Object>();
            mapLive.put(keySpecies, count);
            keeperModel.updateKeeperInfo(keeperId, mapLive);

            //受付の取消
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            // Each collected reception is cancelled through the business API. The first failure
            // throws, and everything rolls back.
            for (int i = 0; i < mReceptInfoList.size(); i++) {
                receptCancelExecute((JSONObject) mReceptInfoList.get(i));
            }

            //予防情報の削除
            PreventInfoModel preventInfoModel = new PreventInfoModel(KikiApplication.getAuthInfo());
            PreventInfoBean preventInfoBean = preventInfoModel.getPreventInfoByAnimalId(mAnimalBean.getId());
            // Prevent info is removed only when a record with a non-empty ID exists. The remote
            // update uses auth for that record's own target contract and sends the delete flag 1.
            if (!CommonUtil.strIsEmpty(preventInfoBean.getId())) {
                PreventInfoModel model = new PreventInfoModel(KikiApplication.KikiDao.getTargetAuthInfo(preventInfoBean.getTargetContractNo()));
                preventInfoBean.setDeleteFlag(1);
                model.updatePreventInfoToPcs(preventInfoBean, "*");
                preventInfoModel.deletePreventInfo(preventInfoBean.getTargetContractNo(), preventInfoBean.getId());
            }

            // カルテ番号の先頭部が0以外の数字で、同じ番号の動物が他に存在しない場合は採番情報を削除する
            String karteNoFirst = mAnimalBean.getKarteNoFirst();
            // The first karte-number part must be all digits and not zero. For example "0012"
            // passes (value 12), while "000" and "A12" do not. A digit string too long for an int
            // makes Integer.valueOf throw, which leads to rollback.
            Pattern pattern = Pattern.compile("^[0-9]+$");
            if (karteNoFirst != null && pattern.matcher(karteNoFirst).matches() &&
                Integer.valueOf(karteNoFirst) != 0 &&
                !animalModel.checkKarteNoFirstAnimalExists(mAnimalBean.getTargetContractNo(), karteNoFirst, mAnimalBean.getId())) {
                KarteNumberingModel karteNumberingModel = new KarteNumberingModel();
                KarteNumberingBean bean = karteNumberingModel.getMaxKarteNo(mAnimalBean.getTargetContractNo(), karteNoFirst);
                // Deletes the numbering record with the highest karte number for that first part,
                // using its etag.
                karteNumberingModel.physicalDeleteNumberingToPcs(bean.getTargetContractNo(), bean.getId(), bean.getEtag());
            }

            //コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailOperateDB"),
                    e.getMessage(), e);
            try {
                //ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            //ダイアログのクローズ
            if (mDialogStage != null) {
                // The confirmation dialog is closed here. mDeleteFailed tells the confirm handler
                // not to go on with VMO sync or the transition.
                mDialogStage.close();
                mDialogStage = null;
            }
            //メッセージの表示
            alertDialog("mainStage"
                    , KikiApplication.Message.getMessage("Error_FailDeleteAnimalData"), e);
            mDeleteFailed = true;
            return;
        }
        // イーパークに連携する設定がONかつ、CSV出力先ディレクトリが設定されている場合、CSVファイルを生成する
        if ("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))
                && !ConfigurationAccess.getConfig("epark_headline_folder").isEmpty()) {
            // The EPARK CSV is written only after a successful commit, when the feature is on and
            // an output folder is configured.
            createEparkOutputFile();

        }

        //飼主IDをセッションに保持
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
        // 参照のみ利用フラグを解除
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
    }

    /**
     * AnimalInfoReferController.delete()からの追加処理<br />
     * イーパーク連携CSVの作成処理を行う
     */
    private void createEparkOutputFile() {
        EparkUtil eparkUtil = new EparkUtil();
        // The delete flag is set on the in-memory bean before the CSV is built, so the exported
        // row marks the animal as deleted. A CSV failure is only logged.
        mAnimalBean.setDeleteFlag(1);

        try {
            eparkUtil.createCsv(mKeeperBean, mAnimalBean, null);
        } catch (Exception event) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailOutputEparkFile", mAnimalBean.getId()),
                    event.getMessage(), event);
        }
    }

    /**
     * Returns the keeper's living-animal counter for the species item ID. Any ID not listed reads
     * the "other" counter.
     */
    private int getLivingAnimalCount(KeeperBean keeperBean, int species) {
        switch (species) {
            case 10990001: //犬
                return keeperBean.getLiveAnimalDog();
            case 10990002: //猫
                return keeperBean.getLiveAnimalCat();
            case 10990003: //鳥
                return keeperBean.getLiveAnimalBird();
            case 10990004: //フェレット
                return keeperBean.getLiveAnimalFerret();
            case 10990005: //ウサギ
                return keeperBean.getLiveAnimalRabbit();
            default: //その他
                return keeperBean.getLiveAnimalOther();
        }
    }
    /**
     * 動物情報削除ボタン押下時の処理
     *
     * @param event
     */
    public void onClickAnimalInfoDeleteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mAnimalDeleteButton));

        //受付情報リストを作成
        mReceptInfoList = new JSONArray();

        // Runs when the confirmation is accepted. After a successful delete it closes the dialog,
        // runs the VMO sync, and opens the keeper screen, first showing a warning if the sync
        // returned a message.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                try {
                    delete();
                    if (mDeleteFailed) {
                        return;
                    }

                    if (mDialogStage != null) {
                        mDialogStage.close();
                        mDialogStage = null;
                    }

                    String errorMessage = execCooperation();
                    if (errorMessage.length() > 0) {
                        showErrorDialogAndThenTransition(errorMessage);
                    } else {
                        //削除後に飼主参照に戻る
                        KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
                        keeperInfoReferView.showKeeperInfoRefer();
                    }
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            e.getMessage(), e);
                    if (mDialogStage != null) {
                        mDialogStage.close();
                        mDialogStage = null;
                    }
                    alertDialog("mainStage",
                            KikiApplication.Message.getMessage("Error_FailDeleteAnimalData"));
                }
            }
        };
        //ダイアログの作成
        mDialogStage = new Stage();
        try {
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            MedicalModel medicalModel = new MedicalModel();
            DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
            ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
            EstimateModel estimateModel = new EstimateModel();
            ExaminationModel examinationModel =
                    new ExaminationModel(KikiApplication.getAuthInfo());
            MedicalMemoModel medicalMemoModel =
                    new MedicalMemoModel(KikiApplication.getAuthInfo());
            MedicalPhotoModel medicalPhotoModel =
                    new MedicalPhotoModel(KikiApplication.getAuthInfo());
            PreventiveModel preventiveModel =
                    new PreventiveModel(KikiApplication.getAuthInfo());
            SomatometryModel somatometryModel =
                    new SomatometryModel(KikiApplication.getAuthInfo());

            String animalId = mAnimalBean.getId();

            // 関連情報(受付、診療、預り金、アクション、見積、検査、メモ、診療写真、予防、身体測定)が
            // 存在する場合は削除できない
            if (receptInfoModel.checkReceptInfoExistsNotEqualReceptedAndReserved(animalId) ||
                    medicalModel.checkMedicalExists(animalId) ||
                    depositReceiptModel.checkDepositReceiptExists(animalId) ||
                    actionModel.checkActionExists(animalId) ||
                    estimateModel.checkEstimateExists(animalId) ||
                    examinationModel.checkExaminationExists(animalId) ||
                    medicalMemoModel.checkMedicalMemoExists(animalId) ||
                    medicalPhotoModel.checkMedicalPhotoExists(animalId) ||
                    preventiveModel.checkPreventiveExists(animalId) ||
                    somatometryModel.checkSomatometryExists(animalId)) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("AnimalInfoRefer_InfomationExist_DeleteError"));
            } else {
                //メッセージの表示
                String message = "";
                //受付済み・予約中の受付情報を取得
                mReceptInfoList = receptInfoModel.getReceptInfoListEqualReceptedAndReserved(animalId);
                // The wording changes when receptions will be cancelled as part of the delete.
                if (mReceptInfoList.size() > 0) {
                    message = KikiApplication.Message.getMessage("AnimalInfoRefer_Recepted_ConfirmDelete");
                } else {
                    message = KikiApplication.Message.getMessage("AnimalInfoRefer_ConfirmDelete");
                }
                confirmDialog("mainStage", mDialogStage, message, action);
            }

        } catch (Exception e) {
            // On failure the method returns before the END audit line is written.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetReratedData"), e);
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestGetReratedInfo")
                    , e.getMessage(), e);
            return;
        }

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mAnimalDeleteButton), "animalId=" + mAnimalBean.getId());
    }

    /**
     * 動物情報修正ボタン押下時の処理
     *
     * @param event
     */
    public void onClickAnimalInfoModifyButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mAnimalEditButton));

        //セッション情報に飼主IDを設定する
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
        //セッション情報に動物IDを設定する
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());

        //飼養動物情報修正に遷移
        AnimalRegistView animalRegistView = new AnimalRegistView();
        animalRegistView.showAnimalEdit();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mAnimalEditButton), "animalId=" + mAnimalBean.getId());

    }

    /**
     * 受付ボタン押下時の処理
     *
     * @param event
     */
    public void onClickReceptButton(ActionEvent event) {
        LogUtil.getInstance().AppLog.exam("受付ボタン押下時のイベント処理：開始", "");
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mReceptButton), "", false);

        // The reception flow itself is in Recept, which receives the animal bean and the shared
        // dialog stage.
        Recept recept = new Recept(mAnimalBean, mDialogStage);
        recept.recept();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mReceptButton), "animalId=" + mAnimalBean.getId());
        LogUtil.getInstance().AppLog.exam("受付ボタン押下時のイベント処理：終了", "");
    }

    /**
     * 結果ボタン押下時の処理
     *
     * @param event
     */
    public void onClickResultButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mResultButton));

        // The back target depends on the previous-screen ID. An ID not listed here does nothing
        // besides the audit lines.
        switch (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()) {
            case 110:
                // Search-only mode returns to the keeper/animal search screen. In the main stage
                // it stores 110 as the previous screen; in a popup it stores 203 as the popup's
                // previous screen and opens the search under the parent controller. The flag is
                // then cleared.
                if (KikiApplication.LoginUser.getShiftDisplayBean().getSearchOnlyFlag()) {
                    //検索のみの場合は、飼主・動物検索画面に戻る。
                    AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
                    if (!this.getStageName().equals("PopupStage")) {
                        KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(110);
                        animalKeeperSearchView.showSearch(true);
                    } else {
                        KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(203);
                        animalKeeperSearchView.showSearchSub(true, this.getParentController());
                    }
                    KikiApplication.LoginUser.getShiftDisplayBean().setSearchOnlyFlag(false);
                } else {
                    //それ以外は、動物情報検索結果に戻る。
                    AnimalSearchResultView animalSearchResultView = new AnimalSearchResultView();
                    animalSearchResultView.showAnimalSearch(true);
                }
                break;
            case 415:
                ExtExaminationListView extExaminationListView = new ExtExaminationListView();
                extExaminationListView.showExtExaminationList(false);
                break;
            case 303:
                 RvEnforcementListView view = new RvEnforcementListView();
                 view.showRvEnforcementList();
                break;
            default:
                break;
        }
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mResultButton));
    }

    /**
     * 予約ボタン押下時の処理
     *
     * @param e ActionEvent
     */
    @FXML
    private void onClickReserveButton(ActionEvent e) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mReserveButton));

        // グローバル変数に対象の動物情報を格納
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

        if (KikiApplication.isAnicomGoOption()) {
            KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.ANICOMGO_COURSE);
        }

        // 予約登録画面に遷移
        ReserveRegistView view = new ReserveRegistView();
        view.showReserveRegist(this);

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mReserveButton));
    }

    /**
     * 次の予約日情報を更新する。次回診察予定日と次回診察予定病院を変更する処理を持つ。集約顧客の場合のみ次回診察予定病院を表示する。
     */
    public void refreshNextVisitInfo() {
        Calendar cal = Calendar.getInstance();

        // 時間を0:00:00に設定
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        try {
            // 予約テーブルから該当動物の次回日を取得
            AppointmentModel model = new AppointmentModel(KikiApplication.getAuthInfo());
            // Gets the earliest upcoming appointment from each of the two appointment tables.
            // Either one may be missing.
            AppointmentBean bean = model.getNextAppointmentDate(mAnimalBean.getId());
            Date appointmentDate = null;
            if (bean != null) {
                appointmentDate = bean.getAppointmentDate();
            }

            // アニコムGo予約テーブルから該当動物の次回日を取得
            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
            AnicomGoAppointmentBean anicomGoAppointmentBean = anicomGoAppointmentModel.getNextAppointmentDate(mAnimalBean.getId());
            Date anicomGoAppointmentDate  = null;
            if (anicomGoAppointmentBean != null) {
                anicomGoAppointmentDate = anicomGoAppointmentBean.getReserveDate();
            }

            // 予約テーブルとアニコムGo予約テーブルの日付を比較し、早いほうを次回診察予定日とする
            // 同日の場合、どちらかが自院なら自院、そうでなければ開始時間、登録日時の早いほうの医療機関とする
            Date nextVisitDate = null;
            String nextTargetContractNo  = null;
            // Example: a regular appointment on the 10th and an Anicom Go one on the 8th give the
            // 8th and the Anicom Go contract. On the same day, the login hospital wins if either
            // entry is its own; otherwise the earlier start time wins, and if the times match the
            // earlier creation wins, with a tie going to the regular appointment.
            if (appointmentDate != null && anicomGoAppointmentDate != null) {
                if (anicomGoAppointmentDate.before(appointmentDate)) {
                    // アニコムGoが優先
                    nextVisitDate = anicomGoAppointmentDate;
                    nextTargetContractNo = anicomGoAppointmentBean.getTargetContractNo();
                } else if (appointmentDate.before(anicomGoAppointmentDate)) {
                    // アニコムGo以外の予約が優先
                    nextVisitDate = appointmentDate;
                    nextTargetContractNo = bean.getTargetContractNo();
                } else {
                    // 同じ日付
                    nextVisitDate = appointmentDate;
                    if (!bean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())
                            && !anicomGoAppointmentBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                        // 他の病院同士での同日予約の場合
                        // 予約時間が早いほう
                        if (bean.getStartTime().before(anicomGoAppointmentBean.getStartTime())) {
                            // アニコムGo以外の予約が優先
                            nextTargetContractNo = bean.getTargetContractNo();
                        } else if (anicomGoAppointmentBean.getStartTime().before(bean.getStartTime())) {
                            // アニコムGoが優先
                            nextTargetContractNo = anicomGoAppointmentBean.getTargetContractNo();
                        } else {
                            // 同じ時間の場合は先に登録されたほう
                            if(bean.getCreatedAt().compareTo(anicomGoAppointmentBean.getCreatedAt()) <= 0) {
                                // アニコムGo以外の予約が優先
                                nextTargetContractNo = bean.getTargetContractNo();
                            } else {
                                // アニコムGoが優先
                                nextTargetContractNo = anicomGoAppointmentBean.getTargetContractNo();
                            }
                        }
                    } else {
                        // どちらかが自院の場合は自院
                        nextTargetContractNo = KikiApplication.LoginUser.getHospitalId();
                    }
                }
            } else if (appointmentDate != null) {
                // With only one source present, its date and contract are used directly.
                nextVisitDate = appointmentDate;
                nextTargetContractNo = bean.getTargetContractNo();
            } else if (anicomGoAppointmentDate != null) {
                nextVisitDate = anicomGoAppointmentDate;
                nextTargetContractNo = anicomGoAppointmentBean.getTargetContractNo();
            }

            // 予約がある場合のみ表示する
            if (nextVisitDate != null) {
                // フォーマット変換
                SimpleDateFormat sft = new SimpleDateFormat(
                        KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),
                        KikiApplication.Message.getLocale());
                mNextVisitDate.setText(sft.format(nextVisitDate));
                // 集約顧客情報取得
                CentralizedCustomerModel customerModel = new CentralizedCustomerModel();
                String nextVisitHospital = customerModel.getNameByContractNo(nextTargetContractNo, false);
                mNextVisitHospital.setText(nextVisitHospital);
                // ツールチップ(数行表示のため省略ない場合も実施)
                mNextVisitHospital.setTooltip(new Tooltip(nextVisitHospital));
            }
            // For users outside a centralized group, the hospital caption, delimiter and value are
            // taken out of their parents. The null-parent checks let later calls pass once the
            // nodes are already gone.
            if (!CommonUtil.isCentralizedCustomerGroup()) {
                // 非集約ユーザの場合は次回診察予定日の病院ラベルを非活性
                Pane labelPane = (Pane) mNextVisitHospitalLabel.getParent();
                if (labelPane != null) {
                    labelPane.getChildren().remove(mNextVisitHospitalLabel);
                }
                Pane delimiterPane = (Pane) mNextVisitHospitalDelimiter.getParent();
                if (delimiterPane != null) {
                    delimiterPane.getChildren().remove(mNextVisitHospitalDelimiter);
                }
                Pane valuePane = (Pane) mNextVisitHospital.getParent();
                if (valuePane != null) {
                    valuePane.getChildren().remove(mNextVisitHospital);
                }
            }
        } catch (Exception e) {
            // 次回診察予定日取得失敗
            Stage stage = new Stage();

            // Errors here show a dialog that only closes itself. showErrorDialog, by contrast,
            // leaves the screen.
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent arg0) {
                    stage.close();
                }
            };

            DialogManager.alertDialog(stage, "mainStage", KikiApplication.Message.getMessage("Error_FailGetNextDate"), action, e);
        }
    }

    /**
     * メモアイコン画像を生成する。
     *
     * @return メモアイコン画像
     */
    private Image createMemoImage() {

        // メモに入力があった際の画像
        return new Image(new StringBuilder().append(AnimalInfoReferView.class.getResource("image").toString())
                        .append("/").append("icon-memo.png").toString());

    }

    /**
     * エラー・ダイアログ表示
     *
     * @param messageId メッセージID
     */
    public void showErrorDialog(final String messageId) {
        // Passing null makes the dialog show without exception details.
        showErrorDialog(messageId, null);
    }

    /**
     * エラー・ダイアログ表示
     *
     * @param messageId メッセージID
     * @param exception 例外
     */
    public void showErrorDialog(final String messageId, final Exception exception) {

        // Queued with runLater, so the dialog appears after the current work, such as initialize,
        // has returned. Its OK button closes the dialog and leaves the screen.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                Stage dialogStage = new Stage();
                EventHandler<ActionEvent> action = null;
                // ボタンクリック時処理
                action = new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        // ダイアログクローズ
                        dialogStage.close();
                        // 本画面クローズ
                        if (AnimalInfoReferController.this.getStageName().equals("mainStage")) {
                            // The main stage goes back through backPreDisp. Any other stage, as in
                            // read-only use, is closed by name.
                            backPreDisp();
                        } else {
                            //参照のみ利用の場合
                            KikiBaseController.closeDisplay(AnimalInfoReferController.this.getStageName());
                        }
                    }
                };
                if (exception == null) {
                    DialogManager.alertDialog(dialogStage, AnimalInfoReferController.this.getStageName() , KikiApplication.Message.getMessage(messageId),
                            action);
                } else {
                    DialogManager.alertDialog(dialogStage, AnimalInfoReferController.this.getStageName() , KikiApplication.Message.getMessage(messageId),
                            action, exception);
                }

            }
        });
    }


    /**
     * 前画面(飼主情報参照)もしくはメインメニューを表示する
     */
    private void backPreDisp() {
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
        // History ID 104 returns to the keeper screen with the read-only flag cleared. Every other
        // origin goes to the main menu.
        switch (preDispId) {
        // 飼主情報参照
        case 104:
            KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
            // 参照のみ利用フラグを解除し、飼主情報参照画面に遷移
            KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
            KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
            keeperInfoReferView.showKeeperInfoRefer(true);
            break;
        // その他 → メインメニュー
        default:
            MainMenuView view = new MainMenuView();
            view.showMainMenu();
            break;
        }
    }

     /**
     * カルテステータスより、アイコンIDを返却する
     *
     * @param karteStatus
     *            カルテステータス
     * @param subKarteStatus
     *            サブカルテステータス
     * @param karteStetusDate
     *            カルテステータス更新日時
     * @param receptionTime
     *            受付時間
     * @param receptInfoId
     *            受付ID
     * @return アイコンID
     */
    private int getStatusIconId(int karteStatus, int subKarteStatus
            , Date karteStetusDate, Date receptionTime, String receptInfoId) {

        // 0 means no icon. getImageFileName returns "" for it and setKarteStatus then sets no
        // image.
        int iconId = 0;

        switch (karteStatus) {
        case 0:
            //予約
            if (receptionTime != null) {
                // A positive minute difference from the reception time selects the overdue
                // reserved icon, and zero or less the plain reserved icon. A null time leaves the
                // ID at 0.
                long diffRecepted
                    = CommonUtil.getDiffMinutes(receptionTime);
                if (diffRecepted > 0) {
                    iconId = 2; // 予約(時間超過)
                } else {
                    iconId = 1; // 予約
                }
            }
            break;
        case 1:
            //受付
            if (receptionTime != null) {
                long diffRecepted
                    = CommonUtil.getDiffMinutes(receptionTime);
                // Example: 20 minutes gives 4, 14 gives 3 and 30 gives 5. The >= 15 test is always
                // true when reached; the band limits come from the < tests.
                if (diffRecepted < 15) {
                    iconId = 3; // 受付済み  0-14分
                } else if (diffRecepted >= 15 && diffRecepted < 30) {
                    iconId = 4; // 受付済み  15-29分
                } else {
                    iconId = 5; // 受付済み  30分以上
                }
            }
            break;
        case 2:
        case 3:
            // Statuses 2 and 3 share the examining icon, unless the sub status is 20, which gives
            // the same preservation icon as status 8.
            if (subKarteStatus == 20) {
                iconId = 10; // 預かり保存
            } else {
                iconId = 6; // 診察
            }
            break;
        case 4:
            // 会計待ち
            if (karteStetusDate != null) {
                long diffWaitPayment
                    = CommonUtil.getDiffMinutes(karteStetusDate);
                // Payment-wait bands are under 5, 5 to 9, and 10 or more minutes, counted from the
                // status timestamp. A null timestamp gives 0.
                if (diffWaitPayment < 5) {
                    iconId = 11; // 会計待ち  0-4分
                } else if (diffWaitPayment >= 5 && diffWaitPayment < 10) {
                    iconId = 12; // 会計待ち  5-9分
                } else {
                    iconId = 13; // 会計待ち  10分以上
                }
            }
            break;
        case 5:
            iconId = 14; // 会計中
            break;
        case 6:
            iconId = 15; // 精算
            break;
        case 7:
            iconId = 16; // 精算済み
            break;
        case 8:
            iconId = 10; // 預かり保存
            break;
        case 9:
            iconId = 17; // EPARK予約
            break;
        case 10:
            iconId = 18; // アニコムGo予約
            break;
        case 21:
            iconId = 7; // 検査
            break;
        case 22:
            iconId = 8; // 調剤
            break;
        case 23:
            iconId = 9; // トリミング
            break;
        }
        return iconId;
    }

    /**
     * 画像ファイル名を取得する
     *
     * @param statusIconId
     *            アイコンID
     * @return ファイル名称
     */
    private String getImageFileName(int statusIconId) {

        String result = "";

        // Maps each icon ID from getStatusIconId to a bundled file name. An ID not listed returns
        // "".
        switch (statusIconId) {
        case 1: // 予約
            result = "icon-status-reserved.png";
            break;
        case 2: // 予約（時間超過）
            result = "icon-status-reserved-out.png";
            break;
        case 3: // 受付済み　小
            result = "icon-status-recepted.png";
            break;
        case 4: // 受付済み　中
            result = "icon-status-recepted-15.png";
            break;
        case 5: // 受付済み　大
            result = "icon-status-recepted-30.png";
            break;
        case 6: // 診療中
            result = "icon-status-examinating.png";
            break;
        case 7: //検査
            result = "icon-status-inspection.png";
            break;
        case 8: // 調剤
            result = "icon-status-dispensing.png";
            break;
        case 9: // トリミング
            result = "icon-status-trimming.png";
            break;
        case 10: // 預かり保存
            result = "icon-status-preservation.png";
            break;
        case 11: // 会計待ち　小
            result = "icon-status-wait-payment.png";
            break;
        case 12: // 会計待ち　中
            result = "icon-status-wait-payment-5.png";
            break;
        case 13: // 会計待ち　大
            result = "icon-status-wait-payment-10.png";
            break;
        case 14: // 会計中
            result = "icon-status-creating-account.png";
            break;
        case 15: // 精算
            result = "icon-status-pay.png";
            break;
        case 16: // 精算済み
            result = "icon-status-payed.png";
            break;
        case 17: // EPARK予約
            result = "icon-status-epark.png";
            break;
        case 18: // アニコムGo予約
            result = "icon-status-anicom-go.png";
            break;
        }
        return result;
    }

    /**
     * イメージリソースを設定する
     *
     * @param imageview
     *            設定対象画像
     * @param imageFileName
     *            画像ファイル名
     */
    private void setImageResource(ImageView imageview, String imageFileName) {
        // The path is resolved relative to the package of AnimalInfoReferView, under its "image"
        // folder.
        String imageFilePath = "image/" + imageFileName;
        imageview.setImage(new Image(AnimalInfoReferView.class.getResource(imageFilePath).toString()));
    }

    /**
     * 最新の受付情報を取得する
     *
     * @return 受付情報(存在しない場合はnull)
     */
    private ReceptInfoBean getReceptInfoData() {
        final ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        ReceptInfoBean recentKarteBean = null;
        ReceptInfoBean stayKarteBean = null;
        try {
            // 本日の受付情報を取得
            recentKarteBean = receptInfoModel.getRecentReceptInfo(mAnimalBean.getId(), HospitalBusinessHour.getToday());
            if (recentKarteBean != null) {
                // 該当が存在する場合
                return recentKarteBean;
            } else {
                // 入院中の受付情報を取得
                stayKarteBean = receptInfoModel.getStayReceptInfo(mAnimalBean.getId());
                if (stayKarteBean == null) {
                    // どちらもない場合はnull
                    return recentKarteBean;
                } else {
                    return stayKarteBean;
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetKarteInfo"),
                    e.getMessage(), e);
            return recentKarteBean;
        }
    }

    /**
     * 受付ボタンの有効無効を制御する
     *
     * @throws Exception
     */
    private void setReceptButtonDisable() throws Exception {

        // Enabled first and then disabled when not receptable, so the result depends only on
        // mReceptableFlg. Read-only mode hides the button anyway.
        mReceptButton.setDisable(false);

        if (!mReceptableFlg) {
            //受付不可能な理由が存在する場合は受付ボタンを無効化する
            mReceptButton.setDisable(true);
        }
    }

    /**
     * 受付が実行できるかを判断する
     *
     * @return true:受付可能、false:受付不可
     * @throws Exception
     */
    private boolean isReceptable() throws Exception {

        AnimalModel animalModel = new AnimalModel();
        AnimalBean animalBean = null;
        try {
            // The animal is read from the remote side by the session animal ID. A failure shows a
            // dialog and rethrows so that initialize stops.
            animalBean = animalModel.getPcsToTargetContractNo(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        } catch (Exception e) {
            //動物データ取得失敗
            showErrorDialog("Error_FailGetAnimalData",e);
            throw e;
        }
        if (animalBean == null) {
            //動物データが無い場合は受付不可
            return false;
        }

        // A stopped animal (flag 1) cannot be received. A null remote record is refused earlier.
        if (animalBean.getStopFlag() == 1) {
            return false;
        }

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();

        int count = 0;
        try {
            count = receptInfoModel.getLatestReceptInfoCountOnPcs(animalBean.getId());
        } catch (Exception e) {
            showErrorDialog("Error_FailGetKarteInfo",e);
            throw e;
        }
        // Any latest reception counted on the remote side blocks a new reception.
        if (count > 0) {
            //受付されている場合は、受付処理が出来ない
            return false;
        }
        return true;
    }

    /**
     * 動物属性のリストを返却する
     *
     * @return リスト
     */
    HashMap<String, String> getmAnimalTypeList() {
        // Returns the field itself, so changes made by a caller affect later icon lookups here.
        return mAnimalTypeList;
    }

    /**
     * 閉じるボタン押下
     *
     * @param event
     */
    public void onClickCloseButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mCloseButton));

        // Closes the stage by the same fixed name that initialize checks to decide read-only
        // display.
        Stage stage = KikiApplication.getStage("AnimalInfoReferSubStage");
        stage.close();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mCloseButton));
    }
    /**
     * 最終来院日変更ボタン押下
     *
     * @param event
     */
    public void onClickLastVisitDateChange(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mLastVisitDateChange));

        //種別に最終来院日(4)を指定して日付変更画面を表示する。
        showInoculationDateChange(4);
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mLastVisitDateChange));
    }

    /**
     * 種別を指定して日付変更画面を表示する。
     *
     * @param type 変更対象の日付種別
     */
    private void showInoculationDateChange(int type) {
        // 日付変更画面用ステージの作成
        createNewStage();
        // セッション情報に日付変更画面にて利用する動物情報と種別を格納する
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        // A new stage is created before the session values are written, and the date-change view
        // gets this controller so it can call back.
        KikiApplication.LoginUser.getShiftDisplayBean().setInoculationDateType(type);
        // 日付変更画面を生成
        InoculationDateChangeView inoculationDateChangeView = new InoculationDateChangeView();
        inoculationDateChangeView.showInoculationDateChange(this);
    }

    /**
     * 証明書作成ボタン押下時の処理
     *
     * @param event
     */
    public void onClickVariousCertificationButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mVariousCertificationButton));

        // The certification screen reads both beans from the session.
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        VariousCertificationPrintView variousCertificationPrintView = new VariousCertificationPrintView();
        variousCertificationPrintView.showVariousCertificationPrint();
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mVariousCertificationButton));
    }

    /**
     * 動的にロードする各種タブのインスタンスを生成する
     */
    @Override
    public Object call(Class<?> arg0) {
        try {
            // Creates the controller for each tab FXML load and sets this class as its parent. A
            // class that does not extend KikiBaseController throws ClassCastException, which is
            // not caught here.
            final KikiBaseController c = (KikiBaseController) arg0.newInstance();
            c.setParentController(this);
            // The matching typed field keeps the most recent instance of each tab controller type.
            // Other types are returned without being recorded.
            if (c instanceof AnimalInfoReferTabAnimalInfoController) {
                mAnimalInfoTabController = (AnimalInfoReferTabAnimalInfoController)c;
            } else if (c instanceof AnimalInfoReferTabPreventInfoController) {
                mPreventInfoTabController = (AnimalInfoReferTabPreventInfoController)c;
            } else if (c instanceof AnimalInfoReferTabCreditInfoController) {
                mCreditInfoTabController = (AnimalInfoReferTabCreditInfoController)c;
            } else if (c instanceof AnimalInfoReferTabSomatometryController) {
                mSomatometryTabController  = (AnimalInfoReferTabSomatometryController)c;
            } else if (c instanceof AnimalInfoReferTabMemoController) {
                mMemoTabController  = (AnimalInfoReferTabMemoController)c;
            } else if (c instanceof AnimalInfoReferTabExaminationController) {
                mExaminationTabController  = (AnimalInfoReferTabExaminationController)c;
            } else if (c instanceof AnimalInfoReferTabExtExaminationController) {
                mExtExaminationTabController  = (AnimalInfoReferTabExtExaminationController)c;
            }
            return c;
        } catch (InstantiationException | IllegalAccessException e) {
            // An instantiation failure returns null to the loader.
            return null;
        }
    }
    /**
     * Each tab controller field stays null until that tab's FXML has been loaded through call().
     */
    private AnimalInfoReferTabAnimalInfoController mAnimalInfoTabController = null;
    public AnimalInfoReferTabAnimalInfoController getAnimalInfoTabController () {
        return mAnimalInfoTabController;
    }
    private AnimalInfoReferTabPreventInfoController mPreventInfoTabController = null;
    public AnimalInfoReferTabPreventInfoController getPreventInfoTabController() {
        return mPreventInfoTabController ;
    }
    private AnimalInfoReferTabCreditInfoController mCreditInfoTabController = null;
    public AnimalInfoReferTabCreditInfoController getCreditInfoTabController() {
        return mCreditInfoTabController;
    }
    private AnimalInfoReferTabSomatometryController mSomatometryTabController = null;
    public AnimalInfoReferTabSomatometryController getSomatometryTabController() {
        return mSomatometryTabController;
    }
    private AnimalInfoReferTabMemoController mMemoTabController = null;
    public AnimalInfoReferTabMemoController getMemoTabController() {
        return mMemoTabController;
    }
    private AnimalInfoReferTabExaminationController mExaminationTabController = null;
    public AnimalInfoReferTabExaminationController getExaminationTabController() {
        return mExaminationTabController;
    }
    private AnimalInfoReferTabExtExaminationController mExtExaminationTabController = null;
    public AnimalInfoReferTabExtExaminationController getExtExaminationTabController() {
        return mExtExaminationTabController;
    }

    /**
     * タブ動的ロードの共通処理
     * FXMLLoader使用時に使用するユーティリティを呼び出す
     * @param fxmlFileName
     */
    private void loadTabFxml(final String fxmlFileName, final Tab tab) {
        try {
            // A load failure is logged and shows a dialog that leaves the screen on OK.
            CommonUtil.tabFxmlLoad(fxmlFileName, this, tab);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailShowDisp"),
                    e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
        }
    }

    /**
     * アラートメッセージリストを取得する。
     *
     * @return メッセージリスト
     */
    public ArrayList<String> getAlertMsg() {
        // Returns the live list that setAlertMsg and addAlertMsg fill.
        return mAlertMsg;
    }

    /** アラートメッセージリスト */
    private ArrayList<String> mAlertMsg = new ArrayList<String>();

    /**
     * クリニック環境設定に基づいて、アラートの設定を行う。
     *
     * @return true:アラート設定が完了した、false:必要な情報を取得できなかった
     */
    public boolean setAlertMsg() {

        PreventiveModel preventiveModel = new PreventiveModel();

        //クリニックの環境設定を取得する。
        HospitalBean hospitalBean = null;
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        try {
            // Each alert is added only when its clinic setting is 1. An error while fetching data
            // stops the method with false, skipping the later alerts.
            hospitalBean = hospitalModel.getHospitalData();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error("Log_FailGetHospitalInfo",e.getMessage(), e);
            showErrorDialog("Error_FailGetHospitalInfo",e);
            return false;
        }

        //薬剤異常の場合
        if (hospitalBean.getAlertSettingDrugAbnormality() == 1
                && mAnimalBean.getDrugAbnormal() == 1) {
            // The drug alert needs both the clinic switch and the animal's drug-abnormality flag
            // to be 1. The medical-history alert uses the same rule.
            addAlertMsg("AnimalInfoRefer_Alert_Medicine");//薬剤異常
        }

        //既往歴ありの場合
        if (hospitalBean.getAlertSettingAnamnesis() == 1
                && mAnimalBean.getMedicalHistory() == 1) {
            addAlertMsg("AnimalInfoRefer_Alert_Anamnesis");//既往歴
        }

        //日付の取得
        Calendar cal = Calendar.getInstance();
        //時間を0:00:00に設定
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // cal holds midnight today, so an alert fires only for a next date earlier than today.
        // Example: today the 10th, a next date of the 9th alerts; a next date of the 10th at 00:00
        // does not.
        PreventiveBean vaccineBean = null;
        //ワクチン予定の場合
        if (hospitalBean.getAlertSettingVaccine() == 1) {
            try {
                vaccineBean = preventiveModel.getVaccine(mAnimalBean.getId());
            } catch (Exception e) {
                // ワクチン情報取得失敗
                LogUtil.getInstance().AppLog.error("Log_FailGetPreventive",e.getMessage(), e);
                showErrorDialog("Log_FailGetPreventive",e);
                return false;
            }
            if (vaccineBean != null && vaccineBean.getNextDate() != null) {
                Date nextDate = vaccineBean.getNextDate();
                if (nextDate.before(cal.getTime())) {
                    addAlertMsg("AnimalInfoRefer_Alert_VaccinePlanDate",
                            CommonUtil.convertDateToString(nextDate));
                }
            }
        }

        PreventiveBean filariaBean = null;
        //フィラリア予定の場合
        if (hospitalBean.getAlertSettingFiraria() == 1) {
            try {
                filariaBean = preventiveModel.getFilaria(mAnimalBean.getId());
            } catch (Exception e) {
                // フィラリア情報取得失敗
                LogUtil.getInstance().AppLog.error("Log_FailGetPreventive",
                        e.getMessage(), e);
                showErrorDialog("Log_FailGetPreventive", e);
                return false;
            }
            if (filariaBean != null && filariaBean.getNextDate() != null) {
                Date nextDate = filariaBean.getNextDate();
                if (nextDate.before(cal.getTime())) {
                    addAlertMsg("AnimalInfoRefer_Alert_FilariaPlanDate",
                            CommonUtil.convertDateToString(nextDate));
                }
            }

        }

        //預り金相殺の場合
        if (hospitalBean.getAlertSettingDeposit() == 1) {
            // Any non-zero deposit, positive or negative, adds the offset alert with the amount
            // unit and formatted amount. A null deposit adds nothing.
            MedicalSearchModel medicalSearch = new MedicalSearchModel();
            //飼主単位の預り金を取得する
            BigDecimal deposit;
            try {
                deposit = medicalSearch.getKeeperlUnitDeposit(mKeeperBean.getId());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error("Log_FailGetKeeperInfo",e.getMessage(), e);
                showErrorDialog("Log_FailGetKeeperInfo",e);
                return false;
            }
            if (deposit != null) {
                if (deposit.compareTo(BigDecimal.ZERO) != 0) {
                    DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
                    //0以外の場合は預り金相殺アラートの表示を行う。
                    String result =  KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(deposit);//預り金
                    addAlertMsg("AnimalInfoRefer_Alert_DepositOffset", result);
                }
            }
        }


        // The list is not cleared here. Calling the method again adds only messages whose text is
        // new, because addAlertMsg skips equal strings.
        return true;
    }

    /**
     * アラートメッセージリストに追加する(同じアラートは追加しない)。
     *
     * @param key Message
     * @param value アラートメッセージ内に使用する引数
     */
    public void addAlertMsg(String key, Object ...value) {
        // An empty key is ignored. Duplicates are checked on the final formatted text, so the same
        // key with two different dates gives two entries.
        if (key.length() > 0) {
            String msg = String.format(KikiApplication.Message.getMessage(key), value);
            if (mAlertMsg.indexOf(msg) == -1) {
                mAlertMsg.add(msg);
            }
        }
    }

    /**
     * 受付確認ダイアログを表示する。
     */
    private void showReceptDialog() {

        try {
            // Prompts only when a reception is possible and the app is online. The dialog goes
            // into mDialogStage, which mReceptAction closes.
            if (mReceptableFlg && !KikiApplication.isOfflineMode()) {
                //受付処理可能である場合
                mDialogStage = new Stage();
                //メッセージの表示
                confirmDialog("mainStage", mDialogStage
                , KikiApplication.Message.getMessage("AnimalInfoRefer_ConfirmReceipt"), mReceptAction,false,true);
            }
        } catch (Exception e) {
            showErrorDialog("Error_FailGetKarteInfo",e);
            return;
        }

    }

    /** 受付実行イベントハンドラ */
    EventHandler<ActionEvent> mReceptAction
    = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // The audit line is named after the clicked control, so the event source must be a
            // Button. The dialog is closed before Recept runs.
            LogUtil.getInstance().AuditLog.info("[START]",
                    LogUtil.getActionName(mTitle, (Button) event.getSource()), "", false);
            //画面クローズ
            mDialogStage.close();
            Recept recept = new Recept(mAnimalBean, mDialogStage);
            recept.recept();

            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mTitle, (Button) event.getSource()),
                    "animalId=" + mAnimalBean.getId());
        }
    };

    /**
     * カルテ表示ボタン押下時の処理
     *
     * @param event
     */
    public void onClickShowKarteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mShowKarteButton));

        //カルテを表示できない場合はメッセージを表示する
        if (!CommonUtil.isKarteDisp()) {
            alertDialog("mainStage",
                    String.format(KikiApplication.Message.getMessage("EHR_message_karteDisp"),
                                Integer.valueOf(5)));
        } else {
            showKarte();
        }
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mShowKarteButton),
                "animalId=" + mAnimalBean.getId());
    }

    /**
     * カルテを表示する。
     */
    private void showKarte() {

        //動物情報と飼主情報をセッションに格納
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

        // モーダルでない別ウィンドウを生成する。
        final Stage newstage = new Stage();
        // The viewer window is not modal, so this screen stays usable while it is open.
        newstage.initModality(Modality.NONE);

        newstage.getIcons().add(new Image(
                KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

        // The current time in milliseconds makes each viewer stage name distinct. The stage is
        // registered before the view shows it.
        String stageName = "KarteViewer" + new Date().getTime();

        // ステージ参照を連想配列に入れておく。
        KikiApplication.putPrimaryStageMap(stageName, newstage);

        KarteViewerView view = new KarteViewerView();
        view.showKarteViewer(this, false, stageName);
    }

    /**
     * 動物IDを返す
     *
     * @return 動物ID
     */
    public String getAnimalId() {
        // Reads the session value, not mAnimalBean. After a name-link click stores a new ID, the
        // two can differ until the screen reloads.
        return KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
    }

    /**
     * 結果ボタンを返す
     *
     * @return mResultButton
     */
    protected EnterKeyEnableButton getMResultButton() {
        return mResultButton;
    }

    /**
     * 証明書作成ボタンを返す
     *
     * @return mVariousCertificationButton
     */
    protected EnterKeyEnableButton getMVariousCertificationButton() {
        return mVariousCertificationButton;
    }

    /**
     * フォーカス制御を行うキーイベントハンドラの設定
     */
    private void setFocusComponent() {
        //飼養動物一覧テーブルにフックを設定
        mAnimalList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Tab without Shift in the animal table moves to the first navigation button,
                // otherwise the next button, otherwise the first tab pane. The key is consumed so
                // default traversal does not move focus as well, and runLater applies the focus
                // after the event finishes.
                if (keyEvent.getCode() == KeyCode.TAB
                    && !keyEvent.isShiftDown()) {

                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            if (!mNavigationPaneController.getFirstBtn().isDisable()
                               && mNavigationPaneController.getFirstBtn().isVisible()) {
                                //先頭ボタンが有効の場合は先頭ボタンにフォーカスを移す
                                mNavigationPaneController.getFirstBtn().requestFocus();
                            } else if (!mNavigationPaneController.getNextBtn().isDisable()
                                    && mNavigationPaneController.getNextBtn().isVisible()) {
                                //次へボタンが有効の場合は次へボタンにフォーカスを移す
                                mNavigationPaneController.getNextBtn().requestFocus();
                            } else {
                                mTabPane.requestFocus();
                            }
                        }
                    });
                }
            }
        });

        //ナビゲーション(先頭)のフォーカス処理
        mNavigationPaneController.getFirstBtn().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Shift+Tab from the first navigation button goes back to the second tab pane.
                if (keyEvent.getCode() == KeyCode.TAB
                    && keyEvent.isShiftDown()) {

                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mTabPaneSecond.requestFocus();
                        }
                    });
                }
            }
        });

        //ナビゲーション(次へ)のフォーカス処理
        mNavigationPaneController.getNextBtn().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Shift+Tab from the next button goes to the previous button when it is enabled
                // and visible, otherwise to the second tab pane.
                if (keyEvent.getCode() == KeyCode.TAB
                    && keyEvent.isShiftDown()) {

                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            if (!mNavigationPaneController.getPrevBtn().isDisable()
                                    && mNavigationPaneController.getPrevBtn().isVisible()) {
                                //前へボタンが有効の場合は前へボタンにフォーカスを移す
                                mNavigationPaneController.getPrevBtn().requestFocus();
                            } else {
                                mTabPaneSecond.requestFocus();
                            }
                        }
                    });
                }
            }
        });

        //タブコントロールにフックを設定
        mTabPane.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            public void handle(final KeyEvent keyEvent) {
                // Acts only when the tab pane itself is the target, so Shift+Tab inside tab
                // content moves normally. This is a second filter on mTabPane next to the Enter
                // filter from initializeTabEvent, and both run.
                if (keyEvent.getTarget() instanceof TabPane) {
                    if (keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {

                        keyEvent.consume();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (!mNavigationPaneController.getLastBtn().isDisable()
                                    && mNavigationPaneController.getLastBtn().isVisible()) {
                                    //最後へボタンが有効の場合は最後へボタンにフォーカスを移す。
                                    mNavigationPaneController.getLastBtn().requestFocus();
                                } else if (!mNavigationPaneController.getPrevBtn().isDisable()
                                        && mNavigationPaneController.getPrevBtn().isVisible()) {
                                    //前へボタンが有効の場合は前へボタンにフォーカスを移す
                                    mNavigationPaneController.getPrevBtn().requestFocus();
                                } else {
                                    mTabPaneSecond.requestFocus();
                                }
                            }
                        });
                    }
                }
            }
        });

        //結果ボタンのフォーカス処理
        mResultButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Shift+Tab from the result button goes back to the first tab pane.
                if (keyEvent.getCode() == KeyCode.TAB
                    && keyEvent.isShiftDown()) {

                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mTabPane.requestFocus();
                        }
                    });
                }
            }
        });

        //証明書作成ボタンのフォーカス処理
        mVariousCertificationButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB
                    && keyEvent.isShiftDown()) {

                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Shift+Tab from the certification button goes to the result button
                            // when it is enabled and visible, otherwise to the first tab pane.
                            if (!mResultButton.isDisable()
                                  &&  mResultButton.isVisible()) {
                                mResultButton.requestFocus();
                            } else {
                                mTabPane.requestFocus();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * VMO連携を実行する
     * 戻り値は飼養情報削除処理の完了通知で使用するため、エラーが発生した場合のみワーニングメッセージを設定する
     * @return StringエラーがあればそのMessage
     */
    private String execCooperation() {
        String errorMessage = "";
        // Runs only when the vmo_cooperation_client setting is "1"; otherwise it returns "". The
        // animal and keeper are read again after the delete and passed to the VMO send.
        if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client"))) {
            try {
                AnimalModel animalModel = new AnimalModel();
                //連携用の動物情報を取得する
                AnimalBean animalBean = animalModel.getAnimalInfoByTargetContractNo(mAnimalBean.getId(), false, null);

                KeeperModel keeperModel = new KeeperModel();
                //連携用の飼主情報を取得する
                KeeperBean keeperBean = keeperModel.getKeeperInfo(mKeeperBean.getId());

                //VMO連携を実行
                errorMessage = VmoUtil.sendDeleteAnimal(animalBean, keeperBean);
            } catch (Exception e) {
                // A timeout gives the timeout message and a log entry. SQL and API errors give the
                // generic message without logging, and any other error gives the generic message
                // with logging.
                if (e instanceof SocketTimeoutException) {
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError");
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"),
                            e.getMessage(), e);
                } else if (e instanceof SQLException
                        || e instanceof ApiException) {
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");
                } else {
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"),
                            e.getMessage(), e);

                }
            }
        }
        return errorMessage;
    }

    /**
     * エラーメッセージを表示して、飼主情報参照画面に遷移する。
     *
     * @param message エラーメッセージ
     */
    private void showErrorDialogAndThenTransition(String message) {
        // Shown on the current stage. OK leads to the keeper screen, the same place a delete
        // without a VMO error goes.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        // ボタン押下時アクション処理
        action = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログをクローズ
                dialogStage.close();

                //飼主情報参照画面に遷移
                KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
                keeperInfoReferView.showKeeperInfoRefer();
            }
        };
        alertDialog(dialogStage, getStageName(), message, action);
    }

    /**
     * 受付の取消を実行する。
     *
     * @param receptJson 受付情報のJsonObject
     * @throws Exception 取消失敗時
     */
    private void receptCancelExecute(JSONObject receptJson) throws Exception {

        // Each reception JSON gives its ID and its "__metadata" value. The metadata value is sent
        // as the etag.
        String receptInfo  = (String) receptJson.get("__id");
        String eTagRecept = (String) receptJson.get("__metadata");

        // The request holds the common business block plus the reception ID and etag, and is
        // posted to "bp/receptcancel/" followed by the ID.
        final JSONObject requestJson = new JSONObject();

        // 共通
        requestJson.put("Common", CommonUtil.getBusinessProcessCommon());

        // 受付情報
        final JSONObject requestReceptInfo = new JSONObject();
        requestReceptInfo.put("id", receptInfo);
        requestReceptInfo.put("etag", eTagRecept);
        requestJson.put("receptInfo", requestReceptInfo);


        JSONObject result;
        try {
            result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(),
                    "bp/receptcancel/" + receptInfo, requestJson);
        } catch (ApiException apiEx) {
            // Rethrown so the failure reaches delete, which rolls back.
            throw apiEx;
        }

        // 受付情報
        JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");

        // The response reception is copied into a bean, and its date strings are parsed with the
        // remote timestamp pattern before the local row is updated.
        ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
        // JSON→Bean変換
        CommonUtil.setJsonToBean(responseReceptInfo, receptInfoResultBean);

        // Stringの日付をDateに変換してセット
        SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
        receptInfoResultBean.setKarteStatusDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("karteStatusDate"), timestampFormat));
        receptInfoResultBean.setReceptionTime(CommonUtil.convertStringToDate((String) responseReceptInfo.get("receptionTime"), timestampFormat));
        receptInfoResultBean.setMedicalCareDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("medicalCareDate"),timestampFormat));
        receptInfoResultBean.setInspectionDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("inspectionDate"), timestampFormat));
        receptInfoResultBean.setDispensingDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("dispensingDate"), timestampFormat));
        receptInfoResultBean.setTrimmingDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("trimmingDate"),timestampFormat));
        receptInfoResultBean.setSpecificEnteredDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("specificEnteredDate"),timestampFormat));
        receptInfoResultBean.setAccountClosedDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("accountCloseDate"),timestampFormat));

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // 受付情報テーブル更新
        receptInfoModel.updateReceptInfo(receptInfoResultBean);

        // The appointment, Anicom Go appointment and interview rows are updated only when the
        // response includes them.
        if (result.get("appointment") != null) {
            // 予約情報の場合は予約情報テーブル更新
            JSONObject responseAppointment = (JSONObject) result.get("appointment");
            AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
            appointmentModel.updateToDBFromJSON(responseAppointment);
        }

        // アニコムGo予約情報が存在する場合はアニコムGO予約情報テーブル更新
        if (result.get("anicomGoAppointment") != null) {
            JSONObject responseAppointment = (JSONObject) result.get("anicomGoAppointment");
            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
            anicomGoAppointmentModel.updateToDBFromJSON(responseAppointment);
        }

        // アニコムGo予約問診情報が存在する場合はアニコムGO予約問診情報テーブル更新
        if (result.get("anicomGoAppointmentInterviews") != null) {
            JSONArray responseInterviews = (JSONArray) result.get("anicomGoAppointmentInterviews");
            AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel = new AnicomGoAppointmentInterviewModel(KikiApplication.getAuthInfo());
            // Each interview entry is cast to JSONObject and written separately.
            for (Object interview : responseInterviews) {
                anicomGoAppointmentInterviewModel.updateToDBFromJSON((JSONObject)interview);
            }
        }
    }

}
