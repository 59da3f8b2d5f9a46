/*
 * Backs the keeper detail screen. initialize reads the target keeper id from the shared
 * ShiftDisplayBean, or the keeper's introducer id when the screen is opened as a popup. It copies
 * that keeper from PCS into the local DB for every contract in the group, then loads the keeper
 * bean and the per-animal karte/unpaid list. From these it fills the labels, the live-animal icon
 * panel and a multi-select TableView. Fields set there (mKeeperBean, mEtag,
 * mKeeperKarteListBeanList, mKarteNoPrefixMap, mReadOnlyFlag) are read later by the button
 * handlers. Deletion sends the etag captured during sync; reception stages its list in fields for
 * actionRecept, which posts one API call per animal and commits each result.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.KeeperKarteListBean;
import com.belnonex.jp.kiki.bean.KeeperKarteListTableViewData;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.IdexxException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperInfoReferModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.BillPrintView;
import com.belnonex.jp.kiki.view.DepositNotPaymentView;
import com.belnonex.jp.kiki.view.ExtExaminationListView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.json.simple.JSONObject;

/**
 * 飼主情報参照のコントローラー.<br>
 *
 * 飼主情報参照のプレゼンテーションロジック
 *
 */
public class KeeperInfoReferController extends KikiBaseController implements Initializable {
    /** ヘッダー */
    @FXML
    private AnchorPane mHeader;

    /** ヘッダーコントローラ */
    @FXML
    private HeaderController mHeaderController;

    /** 読み取り専用かどうか */
    private boolean mReadOnlyFlag;

    /** ポップアップ表示かどうか */
    private boolean mPopupFlag;

    /** 飼主名カナ */
    @FXML
    private Label mKeeperNameKana;

    /** 飼主名 */
    @FXML
    private Label mKeeperName;

    /** 種別１ */
    @FXML
    private Label mKeeperType1Label;

    /** 種別２ */
    @FXML
    private Label mKeeperType2Label;

    /** 種別３ */
    @FXML
    private Label mKeeperType3Label;

    /** 統一顧客番号 */
    @FXML
    private Label mCustomerUniformNumber;

    /** 統一顧客番号と対象契約番号の同じレイアウト用VBox */
    @FXML
    private VBox mTargetVbox;

    /** 統一顧客番号 */
    @FXML
    private HBox mCustomerUniformNumberBox;

    /** ＤＭ送付の拒否／普通郵便 */
    @FXML
    private Label mRefuseDirectMail;

    /** ＤＭメールの拒否 */
    @FXML
    private Label mRefuseEmail;

    /** 職業 */
    @FXML
    private Label mJob;

    /** 対象契約番号 */
    @FXML
    private HBox mTargetContractNoHbox;

    /** 対象契約番号 */
    @FXML
    private Label mTargetContractNo;

    /** 来院動機 */
    @FXML
    private Label mVisitReason;

    /** 紹介者 */
    @FXML
    private Label mIntroducer;

    /** 割引 */
    @FXML
    private Label mDiscount;

    /** 郵便番号①住所１ */
    @FXML
    private Label mAddress1PostalCode;

    /** 住所１ */
    @FXML
    private Label mAddress1Address;

    /** 電話番号（自宅）①住所１ */
    @FXML
    private Label mAddress1PhoneNumber;

    /** ＦＡＸ番号①住所１ */
    @FXML
    private Label mAddress1FaxNumber;

    /** 携帯電話番号①住所１ */
    @FXML
    private Label mAddress1MobileNumber;

    /** 緊急連絡先①住所１ */
    @FXML
    private Label mAddress1EmPhoneNumber;

    /** 緊急連絡先電話番号①住所１ */
    @FXML
    private Label mAddress1WorkPhoneNumber;

    /** Ｅメール①住所１ */
    @FXML
    private Label mAddress1EmailAddress1;

    /** 郵便番号②住所２ */
    @FXML
    private Label mAddress2PostalCode;

    /** 住所２ */
    @FXML
    private Label mAddress2Address;

    /** 電話番号（自宅）②住所２ */
    @FXML
    private Label mAddress2PhoneNumber;

    /** ＦＡＸ番号②住所２ */
    @FXML
    private Label mAddress2FaxNumber;

    /** 携帯電話番号②住所２ */
    @FXML
    private Label mAddress2MobileNumber;

    /** 緊急連絡先②住所２ */
    @FXML
    private Label mAddress2EmPhoneNumber;

    /** 緊急連絡先電話番号②住所２ */
    @FXML
    private Label mAddress2WorkPhoneNumber;

    /** Ｅメール②住所２ */
    @FXML
    private Label mAddress2EmailAddress1;

    /** 飼主備考 */
    @FXML
    private TextArea mMemo;

    /** 最終更新日 */
    @FXML
    private Label mLastUpdateDateLabel;

    /** 最終更新日 */
    @FXML
    private Label mLastUpdateDate;

    /** 最終更新施設 */
    @FXML
    private Label mLastUpdateHospitalLabel;

    /** 最終更新施設 */
    @FXML
    private Label mLastUpdateHospital;

    /** 登録日 */
    @FXML
    private Label mRegistDate;

    /** 飼育動物 */
    @FXML
    private VBox mLiveAnimalBox;

    /** 犬VBox */
    @FXML
    private VBox mLiveAnimalDogBox;

    /** 猫VBox */
    @FXML
    private VBox mLiveAnimalCatBox;

    /** うさぎVBox */
    @FXML
    private VBox mLiveAnimalRabbitBox;

    /** 鳥VBox */
    @FXML
    private VBox mLiveAnimalBirdBox;

    /** フェレットVBox */
    @FXML
    private VBox mLiveAnimalFerretBox;

    /** その他VBox */
    @FXML
    private VBox mLiveAnimalOtherBox;

    /** 犬表示用 */
    @FXML
    private Group mLiveAnimalDogGroup;

    /** カルテ保有数 */
    @FXML
    private Label mLiveAnimalDogKarteNum;

    /** カルテ保有数 */
    @FXML
    private FlowPane mLiveAnimalDogPane;

    /** 猫表示用 */
    @FXML
    private Group mLiveAnimalCatGroup;

    /** カルテ保有数 */
    @FXML
    private Label mLiveAnimalCatKarteNum;


    /** カルテ保有数 */
    @FXML
    private FlowPane mLiveAnimalCatPane;

    /** うさぎ表示用 */
    @FXML
    private Group mLiveAnimalRabbitGroup;

    /** カルテ保有数 */
    @FXML
    private Label mLiveAnimalRabbitKarteNum;

    /** カルテ保有数 */
    @FXML
    private FlowPane mLiveAnimalRabbitPane;

    /** 鳥表示用 */
    @FXML
    private Group mLiveAnimalBirdGroup;

    /** カルテ保有数 */
    @FXML
    private Label mLiveAnimalBirdKarteNum;

    /** カルテ保有数 */
    @FXML
    private FlowPane mLiveAnimalBirdPane;

    /** フェレット表示用 */
    @FXML
    private Group mLiveAnimalFerretGroup;

    /** カルテ保有数 */
    @FXML
    private Label mLiveAnimalFerretKarteNum;

    /** カルテ保有数 */
    @FXML
    private FlowPane mLiveAnimalFerretPane;

    /** その他表示 */
    @FXML
    private Group mLiveAnimalOtherGroup;

    /** カルテ保有数 */
    @FXML
    private Label mLiveAnimalOtherKarteNum;

    /** カルテ保有数 */
    @FXML
    private FlowPane mLiveAnimalOtherPane;

    /** 飼主ーカルテ関連リスト */
    @FXML
    protected TableView<KeeperKarteListTableViewData> mKeeperKarteList;

    /**
     * 飼主－カルテ関連：操作カラム<br>
     * 飼主－カルテ関連の操作ボタン情報がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mOperationButtonColumn;

    /**
     * 飼主－カルテ関連：カルテNoカラム<br>
     * 既存動物のカルテ番号がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mKarteNoColumn;

    /**
     * 飼主－カルテ関連：動物名カラム<br>
     * 既存動物の動物名情報がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mAnimalNameColumn;

    /**
     * 飼主－カルテ関連：動物属性カラム<br>
     * 既存動物の動物属性1-3がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mAnimalPropertyColumn;

    /**
     * 飼主－カルテ関連：性別カラム<br>
     * 既存動物の性別情報がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mSexColumn;

    /**
     * 飼主－カルテ関連：動物種カラム<br>
     * 既存動物の動物種情報がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mSpeciesColumn;

    /**
     * 飼主－カルテ関連：前回来院日カラム<br>
     * 既存動物の前回来院日情報がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mLastVisitDateColumn;

    /**
     * 飼主－カルテ関連：次回来院日カラム<br>
     * 既存動物の次回来院日情報がセットされる
     */

    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mNextVisitDateColumn;

    /**
     * 飼主－カルテ関連：未入金カラム<br>
     * 既存動物の未入金金額がセットされる
     */
    @FXML
    private TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> mNotDepositColumn;

    /** 未入金合計ラベル */
    @FXML
    private Label mNotDepositTotalLabel;

    /** 未入金合計 */
    @FXML
    private Label mNotDepositTotal;

    /** 飼主情報修正ボタン */
    @FXML
    private EnterKeyEnableButton mModifyButton = new EnterKeyEnableButton();

    /** 飼主情報削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton = new EnterKeyEnableButton();

    /** 紹介者参照ボタン */
    @FXML
    private EnterKeyEnableButton mReferenceButton = new EnterKeyEnableButton();

    /** 住所１メール作成ボタン */
    @FXML
    private EnterKeyEnableButton mAddress1EmailButton = new EnterKeyEnableButton();

    /** 住所２メール作成ボタン */
    @FXML
    private EnterKeyEnableButton mAddress2EmailButton = new EnterKeyEnableButton();

    /** 動物追加ボタン */
    @FXML
    private EnterKeyEnableButton mAddAnimalButton = new EnterKeyEnableButton();

    /** 請求書作成ボタン */
    @FXML
    private EnterKeyEnableButton mCreateBillButton = new EnterKeyEnableButton();

    /** 　結果ボタン */
    @FXML
    private AnchorPane mResultButtonPane;

    /** 　結果ボタン */
    @FXML
    private EnterKeyEnableButton mResultButton = new EnterKeyEnableButton();

    /** 飼主異動ボタン */
    @FXML
    private EnterKeyEnableButton mChangeKeeperButton = new EnterKeyEnableButton();

    /** 受付情報送信ボタン */
    @FXML
    private EnterKeyEnableButton mReceiptButton = new EnterKeyEnableButton();

    /** 閉じるボタン */
    @FXML
    private EnterKeyEnableButton mCloseButton = new EnterKeyEnableButton();

    /** 閉じるボタン親ペイン */
    @FXML
    private AnchorPane mCloseAnchorPane;

    /** 飼主一覧Bean */
    private KeeperBean mKeeperBean;

    /** 排他用Etag */
    private String mEtag;

    /** 修正対象動物情報 */
    private AnimalBean mEditAnimalBean;

    /** 動物一覧Bean */
    private ArrayList<KeeperKarteListBean> mKeeperKarteListBeanList = new ArrayList<KeeperKarteListBean>();

    /** 選択データ */
    private ObservableList<KeeperKarteListTableViewData> mSelectedList = null;

    /** 飼主種別リスト */
    private HashMap<String, String> mKeeperTypeList = new HashMap<String, String>();

    /** 動物種別リスト */
    private HashMap<String, String> mAnimalTypeList = new HashMap<String, String>();

    /** 種別ツールチップ用 */
    private TooltipUtil mTooltipUtil = new TooltipUtil();

    /** 犬カルテの保有数 */
    private int mDogKareNum = 0;

    /** 猫カルテの保有数 */
    private int mCatKareNum = 0;

    /** うさぎカルテの保有数 */
    private int mRabbitKareNum = 0;

    /** 鳥カルテの保有数 */
    private int mBirdKareNum = 0;

    /** フェレットカルテの保有数 */
    private int mFerretKareNum = 0;

    /** その他カルテの保有数 */
    private int mOtherKareNum = 0;

    /** ETAGマップ */
    private HashMap<String, String> mEtagMap = null;

    /** 受付ステージ */
    private Stage mDialogStageRecept = null;

    /** ステージ */
    private Stage mDialogStage = null;

    /** 受付済動物リスト */
    private ArrayList<KeeperKarteListBean> mReceptAnimalList = null;

    /** 施設別カルテ番号接頭辞マップ */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** 生育動物View欄のWeb View Height */
    private double mLiveAnimalViewHeight = 0;

    /**
     * 初期化処理<br>
     *
     * 飼主情報参照画面の起動時に、初期化を行う<br>
     * @param  location 起動された場所
     *         resources ロケーションを解決する為のリソース
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The body is wrapped in try/finally so the end-of-initialize application log line is
        // written on every early return below, including each path that stops after queuing an
        // error dialog.
        try{
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // すべての画面に共通する共通ロジック
            super.initialize(location, resources);

            /** ポップアップ表示フラグをつくる  */
            mPopupFlag = KikiApplication.LoginUser.getShiftDisplayBean().isDispPopupFlag();
            // A popup instance, opened from onClickIntroducerButton, is always read-only whatever
            // the shared read-only flag says; a normal instance takes the read-only flag exactly
            // as the calling screen left it in the shared bean.
            if (mPopupFlag) {
                mReadOnlyFlag = true;
            } else {
                mReadOnlyFlag = KikiApplication.LoginUser.getShiftDisplayBean().isDispReadOnlyFlag();
            }

            // 操作ログをINFOで出力する
            String infoId = "";
            // The combined read-only-and-popup condition means the screen shows the introducer of
            // the keeper held in the shared bean, so every lookup below uses getIntroducerId
            // instead of getKeeperId; the same test is repeated before each fetch and all copies
            // must stay consistent.
            if (mReadOnlyFlag && mPopupFlag) {
                infoId = "introduceId=" + KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getIntroducerId();
            } else {
                infoId = "keeperId=" + KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();
            }
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), infoId);

            // 種別リスト作成
            if (!this.initTypeList()) {
                // Stopping here leaves every label and the table unset; initTypeList has already
                // queued an error dialog whose OK either shows the main menu or closes this stage.
                return;
            }

            // グループ化対応
            setGroupToComponent();

            // テーブル初期化
            this.initTableView();

            // 飼主一覧情報取得
            KeeperModel keeperModel = new KeeperModel();
            // The sync must run before getKeeperInfo. updatePCStoDB writes the keeper from PCS
            // into the local DB for each contract and records mEtag, which
            // onClickKeeperInfoDeleteButton later sends with the delete request.
            try {

                if (mReadOnlyFlag && mPopupFlag) {
                    updatePCStoDB(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getIntroducerId());
                } else {
                    updatePCStoDB(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId());
                }

                if (mReadOnlyFlag && mPopupFlag) {
                    mKeeperBean = keeperModel.getKeeperInfo(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getIntroducerId());
                } else {
                    mKeeperBean = keeperModel.getKeeperInfo(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId());
                }
                // A null bean means the local DB holds no row for the id even after syncing. The
                // dialog is queued with Platform.runLater, so initialize returns here before the
                // dialog is built.
                if (null == mKeeperBean) {
                    showErrorDialog("Error_FailGetKeeperData");
                    return;
                }
                // The order matters. setButtonEnable reads the introducer and mail fields of
                // mKeeperBean and always disables billing. setAnimalList, called near the end of
                // initialize, may enable billing again, so it has to run after this call.
                this.setButtonEnable();
                this.setKeeperInfo();
                // Installs the TAB and Shift+TAB filters that move focus between the karte table
                // and the add-animal button.
                this.setFocusComponent();
            } catch (Exception e) {
                showErrorDialog("Error_FailGetKeeperData", e);
                return;
            }

            KeeperInfoReferModel keeperInfoReferModel = new KeeperInfoReferModel();
            try{
                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                // The prefix map is loaded before the list because the karte-number column and the
                // reception reason messages both format karte numbers through
                // CommonUtil.getKarteNo with this map.
                mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

                // 飼主ーカルテ関連リスト　取得
                if (mReadOnlyFlag && mPopupFlag) {
                    // Same popup/introducer rule as above. The returned list has one bean per
                    // animal with its species and unpaid amount, and it feeds both the live-animal
                    // counts and the table rows.
                    mKeeperKarteListBeanList = keeperInfoReferModel.getAnimalNotDepositList(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getIntroducerId());
                } else {
                    mKeeperKarteListBeanList = keeperInfoReferModel.getAnimalNotDepositList(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId());
                }

            } catch (Exception e) {
                // On failure the keeper details already filled stay on screen but no animal list
                // is set; the dialog's OK then leaves the screen.
                showErrorDialog("Error_FailGetAnimalKarteList", e);
                return;
            }

            // 飼育動物表示
            this.setLiveAnimalList();

            // 飼主ーカルテ関連リスト　設定
            this.setAnimalList(mKeeperKarteListBeanList);

            // The header buttons are adjusted only when this controller runs inside the stage
            // registered as "KeeperInfoReferSubStage" by onClickIntroducerButton.
            if(this.getStageName().equals("KeeperInfoReferSubStage")) {
                mHeaderController.setVisibleButtons();
            }

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * エラーダイアログを表示する<br>
     *
     *
     * @param       messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // Delegates with a null exception, which makes the two-argument version pick the
        // alertDialog overload without exception details.
        showErrorDialog(messageId, null);
    }

    /**
     * エラーダイアログを表示する<br>
     *
     *
     * @param       messageId メッセージID
     * @param       exception 例外 ログに出す情報
     */
    private void showErrorDialog(final String messageId, final Exception exception) {
        // The dialog is built later on the FX thread rather than inline. This lets initialize
        // return right after calling it, and the error is shown once the screen's own loading has
        // finished.
        Platform.runLater(
                new Runnable() {
                    @Override
                    public void run() {
                        final Stage dialogStage = new Stage();
                        EventHandler<ActionEvent> action = null;
                        action = new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                dialogStage.close();
                                // After OK, a screen hosted in the main stage falls back to the
                                // main menu, while an instance in any other stage, such as the
                                // introducer popup, just closes its own stage.
                                if(KeeperInfoReferController.this.getStageName().equals("mainStage")){
                                    MainMenuView view = new MainMenuView();
                                    view.showMainMenu();
                                } else {
                                    closeDisplay(KeeperInfoReferController.this.getStageName());
                                }
                            }
                        };
                        // Only when an exception was supplied is it handed to the dialog, so a
                        // message-only error such as a missing keeper shows no exception detail.
                        if (exception == null) {
                            DialogManager.alertDialog(dialogStage, KeeperInfoReferController.this.getStageName(), KikiApplication.Message.getMessage(messageId), action);
                        } else {
                            DialogManager.alertDialog(dialogStage, KeeperInfoReferController.this.getStageName(), KikiApplication.Message.getMessage(messageId), action, exception);
                        }
                    }
                }
        );
    }

    /**
     * グループ化対応<br>
     *
     * 飼主情報参照画面の起動時に、単体施設の場合はグループ用項目を非表示にする<br>
     *
     */
    private void setGroupToComponent() {
        if(!CommonUtil.isCentralizedCustomerGroup()){                // 単体施設
            // In a single-facility setup the contract-number row is removed from its VBox, so it
            // takes no space. The last-update labels are only made invisible and still keep their
            // layout slot.
            mTargetVbox.getChildren().remove(mTargetContractNoHbox); // 対象契約番号を非表示
            mLastUpdateDateLabel.setVisible(false);                  // 最終更新日を非表示
            mLastUpdateDate.setVisible(false);                       // 最終更新日を非表示
            mLastUpdateHospitalLabel.setVisible(false);              // 最終更新施設を非表示
            mLastUpdateHospital.setVisible(false);                   // 最終更新施設を非表示
        }
    }

    /**
     * 飼主種別、動物種別リストを作成する<br>
     *
     *
     * @return true  …成功時
     *         false …失敗時
     */
    private boolean initTypeList() {
        try {
            // 飼主種別
            OwnerPropertyModel model = new OwnerPropertyModel();
            ArrayList<OwnerPropertyBean> ownertList = model.getTypeList(true);
            HashMap<String, String> typeMap = new HashMap<String, String>();
            for (OwnerPropertyBean bean : ownertList) {
                // Each map key is the item id as decimal text, and its value is that text with the
                // first two characters dropped; an id of 1234 gives "1234" -> "34". An id with
                // fewer than two digits makes substring throw, which the catch turns into the
                // error dialog and a false return.
                typeMap.put((Integer.toString(bean.getItemId())), (Integer.toString(bean.getItemId())).substring(2));
            }
            // The field is replaced only after the whole loop has succeeded, so a failure part way
            // leaves the previous, initially empty, map in place.
            mKeeperTypeList = typeMap;

            // 動物種別
            PatientPropertyModel animalModel = new PatientPropertyModel();
            ArrayList<PatientPropertyBean> animalList = animalModel.getTypeList(true);
            HashMap<String, String> animalTypeMap = new HashMap<String, String>();
            for (PatientPropertyBean animalBean : animalList) {
                // Patient property items get the same key/value transform.
                // createAnimalPropertyColumn looks these up with the "animal_" prefix, and
                // setKeeperInfo uses the keeper map with "keeper_".
                animalTypeMap.put((Integer.toString(animalBean.getItemId())), (Integer.toString(animalBean.getItemId())).substring(2));
            }
            mAnimalTypeList = animalTypeMap;

            return true;
        } catch (Exception e) {
            // Returning false makes initialize stop before the table, keeper data and animal list
            // are set up.
            showErrorDialog("Error_FailGetTypeListMaster", e);
            return false;
        }
    }

    /**
     * 飼育動物一覧を表示する<br>
     *
     */
    private void setLiveAnimalList() {
        // どの種からもライブ数もカルテ数も０の時は、未登録表示
        if (mKeeperBean.getLiveAnimalDog() == 0
                && mKeeperBean.getLiveAnimalCat() == 0
                && mKeeperBean.getLiveAnimalRabbit() == 0
                && mKeeperBean.getLiveAnimalBird() == 0
                && mKeeperBean.getLiveAnimalFerret() == 0
                && mKeeperBean.getLiveAnimalOther() == 0
                && mKeeperKarteListBeanList.size() == 0) {
            // When the keeper records no live animal of any species and has no karte rows, all six
            // species boxes are emptied and one "not registered" label is appended instead. Each
            // clear adds 10 to mLiveAnimalViewHeight, but this branch returns before any height is
            // applied.
            this.clearLiveAnimalView(mLiveAnimalDogBox);
            this.clearLiveAnimalView(mLiveAnimalCatBox);
            this.clearLiveAnimalView(mLiveAnimalRabbitBox);
            this.clearLiveAnimalView(mLiveAnimalBirdBox);
            this.clearLiveAnimalView(mLiveAnimalFerretBox);
            this.clearLiveAnimalView(mLiveAnimalOtherBox);

            // 未登録項目を設定
            Label emptyLabel = new Label(KikiApplication.Message.getMessage("KeeperInfoRefer_Label_NotExistLiveAnimal"));
            mLiveAnimalBox.getChildren().add(emptyLabel);
            return;
        }

        // 種別ごとのカルテ発行枚数を数える
        for(KeeperKarteListBean karteListBean: mKeeperKarteListBeanList){
            // Counts kartes per species code. Codes not listed fall to default and are counted
            // with the explicit other code. The six counters are fields starting at zero and are
            // incremented only here.
            switch(karteListBean.getAnimalSpecies()){
            case 10990001: // 犬
                mDogKareNum++;
                break;
            case 10990002: // 猫
                mCatKareNum++;
                break;
            case 10990003:  // 鳥
                mBirdKareNum++;
                break;
            case 10990004: // フェレット
                mFerretKareNum++;
                break;
            case 10990005: // ウサギ
                mRabbitKareNum++;
                break;
            case 10999999: // その他
                mOtherKareNum++;
                break;
            // A species code outside the five named ones plus the explicit other code still gets
            // an icon, shown in the other group rather than being dropped.
            default: // その以外もその他とする
                mOtherKareNum++;
                break;
            }
        }
        // ViewのLayoutを変更するため、Heightをリセットする
        mLiveAnimalViewHeight = 0.0;

        // 犬
        if (mDogKareNum == 0 && mKeeperBean.getLiveAnimalDog() == 0) {
            // A species box is emptied only when both its karte count and the keeper's recorded
            // live count are zero. Otherwise showLiveAnimalView fills its label and pane and adds
            // that species' height to the running total.
            this.clearLiveAnimalView(mLiveAnimalDogBox);
        } else {
            // The first image path is the karte icon and the second the live-animal icon, matching
            // the karteImagePath/liveImagePath parameter order of showLiveAnimalView.
            this.showLiveAnimalView(mLiveAnimalDogKarteNum, mLiveAnimalDogPane, mDogKareNum, mKeeperBean.getLiveAnimalDog(), "image/icon-dog02.png", "image/icon-dog01.png");
        }

        // 猫
        if (mCatKareNum == 0 && mKeeperBean.getLiveAnimalCat() == 0) {
            this.clearLiveAnimalView(mLiveAnimalCatBox);
        } else {
            this.showLiveAnimalView(mLiveAnimalCatKarteNum, mLiveAnimalCatPane, mCatKareNum, mKeeperBean.getLiveAnimalCat(), "image/icon-cat02.png", "image/icon-cat01.png");
        }

        // うさぎ
        if (mRabbitKareNum == 0 && mKeeperBean.getLiveAnimalRabbit() == 0) {
            this.clearLiveAnimalView(mLiveAnimalRabbitBox);
        } else {
            this.showLiveAnimalView(mLiveAnimalRabbitKarteNum, mLiveAnimalRabbitPane, mRabbitKareNum, mKeeperBean.getLiveAnimalRabbit(), "image/icon-rabbit02.png", "image/icon-rabbit01.png");
        }

        // 鳥
        if (mBirdKareNum == 0 && mKeeperBean.getLiveAnimalBird() == 0) {
            this.clearLiveAnimalView(mLiveAnimalBirdBox);
        } else {
            this.showLiveAnimalView(mLiveAnimalBirdKarteNum, mLiveAnimalBirdPane,  mBirdKareNum, mKeeperBean.getLiveAnimalBird(), "image/icon-bird02.png", "image/icon-bird01.png");
        }

        // フェレット
        if (mFerretKareNum == 0 && mKeeperBean.getLiveAnimalFerret() == 0) {
            this.clearLiveAnimalView(mLiveAnimalFerretBox);
        } else {
            this.showLiveAnimalView(mLiveAnimalFerretKarteNum, mLiveAnimalFerretPane, mFerretKareNum, mKeeperBean.getLiveAnimalFerret(), "image/icon-fillet02.png", "image/icon-fillet01.png");
        }

        // その他
        if (mOtherKareNum == 0 && mKeeperBean.getLiveAnimalOther() == 0) {
            this.clearLiveAnimalView(mLiveAnimalOtherBox);
        } else {
            this.showLiveAnimalView(mLiveAnimalOtherKarteNum, mLiveAnimalOtherPane, mOtherKareNum, mKeeperBean.getLiveAnimalOther(), "image/icon-other02.png", "image/icon-other01.png");
        }
        // The total is applied as an inline pref-height only when positive. For example, dogs with
        // 7 live animals add 40+31*2=102 and five cleared boxes add 50, giving 152px.
        if (0.0 < mLiveAnimalViewHeight) {
            mLiveAnimalBox.setStyle("-fx-pref-height: " + mLiveAnimalViewHeight + "px");
        }
    }

    /**
     * 生育動物View欄をクリアし、Heightに１０pxを加算する<br>
     *
     * @param box Web View Layout
     */
    private void clearLiveAnimalView(VBox box) {
        // All children of the species box are removed. The fixed 10px still counts toward the
        // panel height for each hidden species.
        box.getChildren().clear();
        mLiveAnimalViewHeight += 10;
    }
    /**
     * 生育動物View欄を設定する<br>
     *
     * @param karteNum カルテを持つ動物の数
     * @param liveAnimalNum 表示したいライブ動物の数（karteNum以上の数字をいれる）
     */
    private void showLiveAnimalView(Label numLabel, FlowPane flowPane, int karteNum, int liveAnimalNum, String karteImagePath, String liveImagePath) {
        // Both images are resolved as resources relative to the KeeperInfoReferView class, so the
        // paths are looked up beside that view's package.
        Image karteImage = new Image(KeeperInfoReferView.class.getResource(karteImagePath).toString());
        Image liveImage = new Image(KeeperInfoReferView.class.getResource(liveImagePath).toString());
        // The label starts with the live count and appends the karte count through the message
        // format; live 3 and karte 2 gives "3" followed by the formatted message with 2.
        numLabel.setText(liveAnimalNum + String.format(KikiApplication.Message.getMessage("KeeperInfoRefer_OutpatientAnimal"), karteNum));
        flowPane.getChildren().clear();
        // Karte icons are drawn first, one per karte, then the live icon for each live animal
        // beyond those. When karteNum exceeds liveAnimalNum, otherNum is negative, the second loop
        // draws nothing, and the pane shows karteNum icons.
        for (int index = 0; index < karteNum; index++) {
            ImageView karteImageView = new ImageView();
            karteImageView.setImage(karteImage);
            flowPane.getChildren().add(karteImageView);
        }
        int otherNum = liveAnimalNum - karteNum;
        for (int liveIndex = 0; liveIndex < otherNum; liveIndex++) {
            ImageView liveImageView = new ImageView();
            liveImageView.setImage(liveImage);
            flowPane.getChildren().add(liveImageView);
        }
        // The height assumes five icons per line: ceil(liveAnimalNum/5) lines of 31px plus 40px
        // for the label. For 12 live animals that is 3 lines and 40+93=133; the line count is
        // based on liveAnimalNum alone.
        double liveAnimalLine = Math.ceil((double) liveAnimalNum / 5);
        mLiveAnimalViewHeight += 40 + (31 * liveAnimalLine);
    }

/**
 * 飼主情報修正ボタンをクリックする<br>
 *
 * 飼主情報修正画面へ遷移する<br>
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickKeeperInfoModifyButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mModifyButton));

    // Hands the bean shown here to the shared ShiftDisplayBean before showKeeperEdit is called.
    // The introducer sub-stage is closed first so it does not stay open over the next screen.
    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
    closeSubStage();

    KeeperRegistView keeperRegistView = new KeeperRegistView();
    keeperRegistView.showKeeperEdit();

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mModifyButton), "keeperId=" + mKeeperBean.getId());
}

/**
 * 飼主情報削除ボタンをクリックする<br>
 *
 * 対象の飼主に登録されている動物が存在しない場合、メインメニュー画面へ遷移する<br>
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickKeeperInfoDeleteButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

    // Any open introducer sub-stage is closed before the sync, checks and dialogs, all of which
    // target the main stage.
    this.closeSubStage();

    // 削除処理実行の有無確認ダイアログのOKが押下された場合の処理
    final Stage dialogStage = new Stage();
    // This action runs only after the user accepts the confirmation. It deletes on PCS first, then
    // deletes the local row, and commits only when both succeed.
    EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {

            // 他端末で変更/削除されている場合の処理
            KeeperModel keeperModel = new KeeperModel();
            try {
                // The confirmation stage is closed before any network call, so the later error
                // alerts appear on the main stage without it.
                dialogStage.close();

                String id = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();
                try {
                    // The PCS delete is sent with the keeper's target contract number, the keeper
                    // id from the shared bean and the etag captured during updatePCStoDB.
                    keeperModel.deletePcsKeeperInfo(
                            mKeeperBean.getTargetContractNo(),
                            id,
                            mEtag);
                } catch (ApiException e) {
                    // HTTP 412 means the etag no longer matches, so the keeper was changed or
                    // deleted on another terminal. The user is told and the local delete is never
                    // reached.
                    if (e.getCode().equals(String.valueOf(412))) {
                        DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                        return;
                    }
                    // Other API failures are logged and shown as an update failure, returning
                    // before the local delete is attempted.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKeeperInfo"), e.getMessage(), e);
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
                    return;
                }
                // 施設DBも削除
                keeperModel.deleteKeeperInfo(mKeeperBean.getTargetContractNo(), id);

                // The commit comes only after both deletes. An exception from the local delete or
                // the commit falls to the catch below, which rolls the connection back.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            } catch (Exception e) {
                try {
                    // A rollback failure is only logged; the delete-failed dialog is still shown
                    // afterwards.
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                }
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteKeeperData"));
                return;
            }

            // Cooperation runs after the commit, so its failure cannot undo the delete. A
            // non-empty message is shown, and its OK goes to the main menu instead of the direct
            // navigation below.
            String errorMessage = execCooperation();
            if(errorMessage.length() > 0){
                showErrorDialogAndThenTransition(errorMessage);
                return;
            }

            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        }
    };

    //動物情報存在チェック
    AnimalModel animalModel = new AnimalModel();
    try {

        // Before the existence check, animals and photos are synced from PCS for every contract in
        // the group, so the check runs against freshly synced local rows.
        updateAnimalAndPhotoPcsToDb();

        // A keeper with any animal cannot be deleted. The confirmation carrying the delete action
        // is offered only when no animal exists.
        if (animalModel.checkAnimalExists(mKeeperBean.getId())){
            alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperInfoRefer_AnimalExists_DeleteError"));
        } else {
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("KeeperInfoRefer_ConfirmDelete"), action);
        }
    } catch (Exception e) {
        // A failure in the sync or the check shows the animal-data error and returns before the
        // END audit line is written.
        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnimalData"));
        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetAnimalInfo"), e.getMessage(), e);
        return;
    }

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton), "keeperId=" + mKeeperBean.getId());
}

/**
 * 住所１のメール作成ボタンをクリックする<br>
 *
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickAddress1EmailButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAddress1EmailButton) + "1");

    try {
        // Starts the mail client with address 1. setButtonEnable disables this button when that
        // address is empty, and a failure to start the client is shown in a dialog instead of
        // being propagated.
        CommonUtil.StartMail(mKeeperBean.getMailAddressFirst());
    } catch(Exception e) {
        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStartMailer"), e);
    }
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAddress1EmailButton) + "1");
}

/**
 * 住所２のメール作成ボタンをクリックする<br>
 *
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickAddress2EmailButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAddress2EmailButton) + "2");

    try {
        // Same as for address 1, using the second mail address; it is disabled in setButtonEnable
        // when that address is empty.
        CommonUtil.StartMail(mKeeperBean.getMailAddressSecond());
    } catch(Exception e) {
        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStartMailer"), e);
    }

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAddress2EmailButton) + "2");
}

/**
 * 紹介者参照ボタンをクリックする<br>
 *
 * 紹介者参照画面へ遷移する<br>
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickIntroducerButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReferenceButton));

    closeSubStage();

    // A fresh stage is registered under "KeeperInfoReferSubStage". closeSubStage,
    // onClickCloseButton, setButtonEnable and initialize all use this key to recognise the popup
    // instance.
    Stage newstage = new Stage();
    newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
    KikiApplication.putPrimaryStageMap("KeeperInfoReferSubStage", newstage);

    //飼主一覧Beanを遷移画面共有情報に渡す
    KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().setIntroducerId(mKeeperBean.getIntroducerId());
    KikiApplication.LoginUser.getShiftDisplayBean().setDispPopupFlag(true);

    KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
    keeperInfoReferView.showKeeperInfoReferSub();
    // The popup flag is reset once showKeeperInfoReferSub returns, so later screens opened from
    // the main stage do not start as popups; the popup controller reads the flag in its own
    // initialize.
    KikiApplication.LoginUser.getShiftDisplayBean().setDispPopupFlag(false);
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReferenceButton), "introducerId=" + mKeeperBean.getIntroducerId());
}

/**
 * 動物追加ボタンをクリックする<br>
 *
 * 動物登録画面へ遷移する<br>
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickAnimalAddButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAddAnimalButton));

    closeSubStage();
    AnimalRegistView view = new AnimalRegistView();
    view.showAnimalRegist();

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAddAnimalButton), "keeperId=" + mKeeperBean.getId());
}

/**
 * 請求書作成ボタンをクリックする<br>
 *
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickBillingButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCreateBillButton));

    closeSubStage();
    BillPrintView billPrintView = new BillPrintView();
    // The controller itself is passed to the bill view, which gives it access to the public
    // getters for the keeper name and the unpaid total near the end of this class.
    billPrintView.showBillPrintView(this);

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCreateBillButton));
}

/**
 * 結果ボタンをクリックする<br>
 *
 * 前画面へ遷移する
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickResultButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mResultButton));

    closeSubStage();

    // 画面遷移用遷移元画面ID取出し
    switch(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()) {
    // The previous-screen id stored in the shared bean selects the view to return to. Only three
    // ids lead anywhere; any other id leaves the current screen in place after closing the
    // sub-stage.
    case 110:
        AnimalSearchResultView animalSearchResultView = new AnimalSearchResultView();
        animalSearchResultView.showAnimalSearch(true);
        break;

    case 142:
        DepositNotPaymentView depositNotPaymentView = new DepositNotPaymentView();
        depositNotPaymentView.showDepositNotPayment(true);
        break;

    case 415:
        ExtExaminationListView extExaminationListView = new ExtExaminationListView();
        // This return passes false where the other two pass true; the effect of the flag is
        // decided by the target view.
        extExaminationListView.showExtExaminationList(false);
        break;

    default:
        break;
    }

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mResultButton));
}

/**
 * 飼主異動ボタンをクリックする<br>
 *
 * 飼主詳細画面へ遷移する<br>
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickKeeperChangeButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mChangeKeeperButton));

    // The keeper id is placed in the shared bean before the search view opens, together with the
    // selected animal ids set below.
    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());

    // サブ画面を閉じる
    closeSubStage();

    // A window-modal stage owned by the main stage is registered under "PopupStage" before the
    // search view is shown.
    Stage newstage = new Stage();
    newstage.initModality(Modality.WINDOW_MODAL);
    newstage.initOwner(KikiApplication.getStage("mainStage"));
    newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
    KikiApplication.putPrimaryStageMap("PopupStage", newstage);

    //選択動物を遷移画面共有情報に渡す
    KikiApplication.LoginUser.getShiftDisplayBean().setSelectedAnimaIdList(getAnimalSelectionItems());

    AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
    animalKeeperSearchView.showSearchSub();

    //選択動物の動物IDを取得
    String animalId = "";
    // The audit line reads the id list back from the shared bean after showSearchSub returns, so
    // it logs the list as it stands then, joined with commas; ids a1 and a2 give "a1,a2".
    for(int i = 0; i < KikiApplication.LoginUser.getShiftDisplayBean().getSelectedAnimaIdList().size(); i++){
        if(i == 0){
            animalId = KikiApplication.LoginUser.getShiftDisplayBean().getSelectedAnimaIdList().get(i);
        } else {
            animalId += ("," + KikiApplication.LoginUser.getShiftDisplayBean().getSelectedAnimaIdList().get(i));
        }
    }
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mChangeKeeperButton),
            "animalId=" + animalId);
}

/**
 * 受付情報送信ボタンをクリックする<br>
 *
 * リスト画面へ遷移する
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickReceptButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReceiptButton));

    closeSubStage();
    try {
        KeeperInfoReferModel keeperInfoReferModel = new KeeperInfoReferModel();
        // テーブル表示データ取得
        ArrayList<KeeperKarteListBean> selectedKeeperList = getKeeperKarteSelectedItems();    // 選択したデータ
        // The three lists hold the selected animals that pass the first reception check, those
        // among them that also pass the karte-stop check, and one reason line for each animal that
        // will be skipped.
        ArrayList<KeeperKarteListBean> receptKeeperList = new ArrayList<KeeperKarteListBean>();        // 受付済カルテ
        ArrayList<KeeperKarteListBean> notKarteStopList = new ArrayList<KeeperKarteListBean>();        // 休診以外カルテ
        ArrayList<String> notReceptMessageList = new ArrayList<String>();       // 受付未実施理由メッセージ
        AnimalModel animalModel = new AnimalModel();
        // ETAGマップ
        mEtagMap = new HashMap<String, String>();
        // Each selected animal is refreshed from PCS into the local DB and committed one by one,
        // and its etag is cached in mEtagMap keyed by animal id. An exception here aborts the
        // action through the outer catch, but the commits already made stay.
        for (int i = 0; i < selectedKeeperList.size(); i++) {
            KeeperKarteListBean keeperKarteListBean = selectedKeeperList.get(i);
            // The target contract number is resolved from the local animal row and added to the
            // PCS JSON before update, so the stored row keeps its contract.
            String targetContractNo = animalModel.getTargetContractNoById(keeperKarteListBean.getAnimalId(), true);
            JSONObject jsonAnimal = animalModel.getPcs(keeperKarteListBean.getAnimalId(), targetContractNo);
            // 動物 Pcs => DB
            jsonAnimal.put("targetContractNo", targetContractNo);
            animalModel.update(jsonAnimal);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            // etagのキャッシュを取得
            String eTag = (String) jsonAnimal.get("__metadata");
            mEtagMap.put(keeperKarteListBean.getAnimalId(), eTag);
        }
        try {
            // 受付済の動物をチェック
            receptKeeperList = keeperInfoReferModel.receptStartCheckRecepted(selectedKeeperList);
            if (receptKeeperList.size() > 0) {
                // 休診以外の選択動物リストをチェック
                notKarteStopList = keeperInfoReferModel.receptStartCheckKarteStop(receptKeeperList);
            }
        } catch (Exception e) {
            DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e);
            return;
        }
        // 受付未実施のメッセージを作成
        for (int i = 0; i < selectedKeeperList.size(); i++) {
            boolean checkFlag = false;
            // 受付済ステータスの判定
            for (int j = 0; j < receptKeeperList.size(); j++) {
                if (selectedKeeperList.get(i).getAnimalId().equals(receptKeeperList.get(j).getAnimalId())) {
                    checkFlag = true;
                    break;
                }
            }
            if (checkFlag) {
                // 休診以外ステータスの判定
                checkFlag = false;
                for (int k = 0; k < notKarteStopList.size(); k++) {
                    if (selectedKeeperList.get(i).getAnimalId().equals(notKarteStopList.get(k).getAnimalId())) {
                        checkFlag = true;
                        break;
                    }
                }
                if (!checkFlag) {
                    notReceptMessageList.add(CommonUtil.getKarteNo(selectedKeeperList.get(i).getKarteNoFirst(), selectedKeeperList.get(i).getKarteNoSecond(), selectedKeeperList.get(i).getTargetContractNo(), mKarteNoPrefixMap)
                            + KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonKarteStop"));
                }
            } else {
                notReceptMessageList.add(CommonUtil.getKarteNo(selectedKeeperList.get(i).getKarteNoFirst(), selectedKeeperList.get(i).getKarteNoSecond(), selectedKeeperList.get(i).getTargetContractNo(), mKarteNoPrefixMap)
                        + KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonRecepted"));
            }
        }
        // アラートか確認ダイアログを表示
        if (notKarteStopList.isEmpty()) {
            // With no animal left to receive, only an alert listing the reasons is shown, and the
            // method returns before the END audit line.
            DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperInfoRefer_ReceptAnimalNotRecept") + "\n" + CommonUtil.implode("\n", notReceptMessageList));
            return;
        } else {
            // The stage and the list go into fields because actionRecept reads both, whether it is
            // called directly here or later from mActionRecept after the user confirms.
            mDialogStageRecept = new Stage();
            mReceptAnimalList = notKarteStopList;
            // When every selected animal qualifies there is nothing to confirm, so reception runs
            // at once. actionRecept still closes mDialogStageRecept, which here was created but
            // never shown.
            if (notReceptMessageList.size() == 0) {
                actionRecept();
            } else {
                // If some animals were skipped, the user confirms the partial reception with the
                // reasons listed. Declining leaves mReceptAnimalList set but sends nothing.
                confirmDialog("mainStage", mDialogStageRecept, KikiApplication.Message.getMessage("KeeperInfoRefer_ReceptAnimalNotRecept") + "\n" + CommonUtil.implode("\n", notReceptMessageList), mActionRecept);
            }
        }
        // 操作ログをINFOで出力する
        String animalId = "";
        // The END audit line lists the ids queued in mReceptAnimalList, joined by commas in
        // selection order.
        for(int i = 0; i < mReceptAnimalList.size(); i++){
            if(i == 0){
                animalId = mReceptAnimalList.get(i).getAnimalId();
            } else {
                animalId += ("," + mReceptAnimalList.get(i).getAnimalId());
            }
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReceiptButton),
                "animalId=" + animalId);
    } catch (Exception ex) {
        DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), ex);
        return;
    }
    return;
}

/** 受付処理　アクション  */
EventHandler<ActionEvent> mActionRecept = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {

        // Used as the OK action of the partial-reception confirm dialog, so the queued list is
        // sent only after the user agrees.
        actionRecept();
    }
};

/**
 * 受付処理<br>
 *
 */
private void actionRecept() {
    try {
        // The confirm dialog is closed before any network call; when reception starts directly,
        // the stage was never shown and closing it is harmless.
        mDialogStageRecept.close();
        AnimalModel animalModel = new AnimalModel();
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        boolean hasIdexxAlert = false;
        boolean hasFcrAlert = false;
        // （１）受付アクション
        for (int i = 0; i < mReceptAnimalList.size(); i++) {
            KeeperKarteListBean keeperKarteListBean = mReceptAnimalList.get(i);
            // ▼動物情報DBデータ取得
            AnimalBean animalBean = animalModel.getAnimalInfo(keeperKarteListBean.getAnimalId());
            // リクエストJSON作成
            JSONObject requestCommon = new JSONObject();
            // The common block carries the data-structure version, user id, app kind, login
            // hospital contract number and app version for the business API.
            requestCommon.put("dataVersion", String.valueOf(KikiApplication.getDataStructureVersion()));
            requestCommon.put("userId", KikiApplication.LoginUser.getUserId());
            requestCommon.put("appKind", CommonDefineConst.AppKind);
            requestCommon.put("contractNo", KikiApplication.LoginUser.getHospitalId());
            requestCommon.put("appVersion", KikiApplication.getVersion());

            JSONObject requestAnimal = new JSONObject();
            requestAnimal.put("id", animalBean.getId());
            requestAnimal.put("targetContractNo", animalBean.getTargetContractNo());

            JSONObject requestReceptInfo = new JSONObject();
            // The reception timestamp is taken from HospitalBusinessHour for today rather than
            // from the clock, and formatted with the same PCS timestamp pattern used to parse the
            // response below.
            requestReceptInfo.put("currentTimeStamp", CommonUtil.convertDateToFormattedString(HospitalBusinessHour.getHospitalStartDate(HospitalBusinessHour.getToday()), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            // The insurance-apply flag is sent as 0 for every reception made from this screen.
            requestReceptInfo.put("insuraceApplyFlag",0);
            // The doctor id is chosen by CommonUtil.getCurrentDocterIdToRecept from the animal's
            // primary doctor id.
            requestReceptInfo.put("currentDoctorId",CommonUtil.getCurrentDocterIdToRecept(animalBean.getPrimaryDoctorId()));

            JSONObject requestJson = new JSONObject();
            requestJson.put("Common", requestCommon);
            requestJson.put("animal", requestAnimal);
            requestJson.put("receptInfo", requestReceptInfo);
            JSONObject result = null;

            // ◆受付リクエスト発行
            try {
                result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/animalrecept", requestJson);
            }
            catch (ApiException e) {
                // 500 Internal Server Error時の処理
                if (e.getCode().equals(String.valueOf(500))) {
                    // レスポンスボディのコードが500の場合
                    if(String.valueOf(500).equals(CommonUtil.getApiResponseBodyCode(e))){
                        // For HTTP 500 the response body code decides the text: a body code of 500
                        // gets the contact-administrator message, and any other 500 gets the retry
                        // message. Both return before anything is written for this animal, leaving
                        // earlier animals committed and skipping the move to the reception list.
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRecept_ContactManager"), e);
                        return;
                    // その他500ｅｒｒｏｒ
                    }else{
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e);
                        return;
                    }
                }
                else if (e.getCode().equals(String.valueOf(412))) {
                    // HTTP 412 means the animal was changed elsewhere since its etag was read. The
                    // user is told and the loop stops without moving to the reception list.
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    return;
                } else {
                    // Any other API status is rethrown to the outer catch, which rolls back and
                    // shows the retry dialog.
                    throw e;
                }
            }

            // ▼受付後の動物情報DB登録
            // 動物 Pcs => DB
            animalModel.update((JSONObject) result.get("animal"));

            // ▼受付情報JSON => DB
            ReceptInfoBean receptInfoBean = new ReceptInfoBean();
            // The response's receptInfo object is copied onto a new bean by setJsonToBean. The
            // timestamp fields are then parsed one by one with the PCS pattern and set on the
            // bean's date fields.
            JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
            CommonUtil.setJsonToBean(responseReceptInfo, receptInfoBean);
            SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
            // 各種Date型項目へタイムスタンプ文字列を変換してセット
            receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("karteStatusDate"), timestampFormat));
            receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String) responseReceptInfo.get("receptionTime"), timestampFormat));

            receptInfoBean.setMedicalCareDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("medicalCareDate"), timestampFormat));
            receptInfoBean.setInspectionDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("inspectionDate"), timestampFormat));
            receptInfoBean.setDispensingDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("dispensingDate"), timestampFormat));
            receptInfoBean.setTrimmingDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("trimmingDate"), timestampFormat));
            receptInfoBean.setSpecificEnteredDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("specificEnteredDate"), timestampFormat));
            receptInfoBean.setAccountClosedDate(CommonUtil.convertStringToDate((String) responseReceptInfo.get("accountCloseDate"), timestampFormat));

            // An existing reception row with the same target contract number and id is updated;
            // otherwise a new row is inserted, so a repeated response does not create duplicates.
            if (receptInfoModel.isExistReceptInfo(receptInfoBean.getTargetContractNo(), receptInfoBean.getId())) {
                receptInfoModel.updateReceptInfo(receptInfoBean);
            } else {
                receptInfoModel.registReceptInfo(receptInfoBean);
            }

            // ▼紐付くanicomGo予約があれば、受付に合わせて更新
            if(result.get("anicomGoAppointment") != null){
                // When the response carries a linked appointment object, that appointment is
                // updated from the new reception bean before the commit below.
                AnicomGoAppointmentModel anicomGoAppointmentModel = new  AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
                anicomGoAppointmentModel.updateAnicomGoAppointmentForRecept(receptInfoBean);
            }
            // ▼コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // ▼保険満了日チェック
            this.checkInsuranceTerm(animalModel);

            // ▼idexx受付情報を作成
            try {
                // Both file-based cooperation exports run after the commit, so their failures
                // cannot undo the reception. They only set flags, the loop continues, and at most
                // one alert per kind appears after all animals are done.
                CooperateWithIdexx.createFileThrowsException(IdexxDefineConst.FileType.IN, receptInfoBean);
            } catch (IdexxException e) {
                // Only the specific exception type caught here is absorbed; any other exception
                // from this export reaches the outer catch and its rollback.
                hasIdexxAlert = true;
            }

            // FCR連携用の受付データを作成
            try{
                // Any exception from this export is logged and flagged, and the loop goes on to
                // the next animal.
                CooperateWithFcr.createReceptDataForFcr(receptInfoBean.getAnimalId());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
                hasFcrAlert = true;
            }
        }

        // ▼Idexx連携でエラーがあれば、Idexx連携失敗ダイアログを表示
        if(hasIdexxAlert){
            // The cooperation alerts are modeless, so the navigation to the reception list below
            // still takes place.
            DialogManager.alertDialogWithModoless("mainStage", IdexxDefineConst.FileType.IN.getErrorMessage());
        }

        // ▼FCR連携でエラーがあれば、FCR連携失敗ダイアログを表示
        if(hasFcrAlert){
            DialogManager.alertDialogWithModoless("mainStage", String.format(KikiApplication.Message.getMessage("CreateReceptDataForFcr_Message_Fail")));
        }
    } catch (Exception e) {
        try{
            // The rollback covers only writes since the last commit, that is, the animal being
            // processed when the error occurred.
            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        } catch (SQLException se) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
        }
        DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e);
        return;
    }
    // Reached only when every queued animal was processed without an early return or exception.
    ReceptListView receptListView = new ReceptListView();
    receptListView.showReceptList();
}

/**
 * 保険満了日チェック<br>
 *
 *
 * @throws Exception 例外
 */
private void checkInsuranceTerm(AnimalModel animalModel) throws Exception {
    // 施設情報を取得
    HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
    hospitalModel.getHospitalData();
    // 選択されたレコードが1つの場合
    if(mReceptAnimalList.size() == 1){
        // The animal is reread from the DB after the reception update so the status and insurance
        // dates are current. The bean is kept in mEditAnimalBean for mRenewAnimalHandler.
        mEditAnimalBean = animalModel.getAnimalInfo(mReceptAnimalList.get(0).getAnimalId());
        // 保険ステータスが0、-1以外の場合
        if((mEditAnimalBean.getStatus() != 0
                && mEditAnimalBean.getStatus() != -1)) {
            // 保険満了日チェック(当日が満了日内以外の場合)
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(mEditAnimalBean.getStartDate());
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(mEditAnimalBean.getEndDate());
            // 満了日当日を期間内とするため1日加算
            endCal.add(Calendar.DATE, 1);
            Calendar nowCal = Calendar.getInstance();
            // The prompt appears when now is before the start or after the extended end. Renew
            // goes to animal edit through mRenewAnimalHandler; declining opens the reception list
            // through mShowReceptHandler.
            if (nowCal.before(startCal) || endCal.before(nowCal)) {
                // 新しいステージ作成
                mDialogStage = new Stage();

                // 確認ダイアログを表示
                DialogManager.selectDialog("mainStage", mDialogStage,
                        KikiApplication.Message.getMessage("Insurance_RenewConfirm"),
                        KikiApplication.Message.getMessage("Insurance_Button_RenewApply"),
                        KikiApplication.Message.getMessage("Insurance_Button_RenewDisapply"),
                        mRenewAnimalHandler,
                        mShowReceptHandler);
            }
        }
    }
}

/** 保険更新後アクション */
private final EventHandler<ActionEvent> mRenewAnimalHandler = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
        // ダイアログステージをクローズ
        mDialogStage.close();
        // 選択された、動物データ
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
        // The keeper and animal ids are both put in the shared bean before the animal edit view
        // opens, since views here receive their target through that bean.
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mEditAnimalBean.getId());
        // 動物更新画面
        AnimalRegistView animalRegistView = new AnimalRegistView();
        animalRegistView.showAnimalEdit();
    }
};

/** 保険更新後なしアクション */
private final EventHandler<ActionEvent> mShowReceptHandler = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
        // ダイアログステージをクローズ
        mDialogStage.close();
        // 受付一覧画面へ遷移する
        ReceptListView receptListView = new ReceptListView();
        // Declining renewal still lands on the reception list, the same destination actionRecept
        // opens.
        receptListView.showReceptList();
    }
};

/**
 * 閉じるボタンをクリックする<br>
 *
 * 紹介者参照のサブ画面をクローズする
 *
 * @param event ボタンを押下したときのイベント
 */
public void onClickCloseButton(ActionEvent event) {
    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

    // Closes the introducer popup looked up by its registered name. The button is visible only in
    // read-only mode, per setButtonEnable.
    Stage stage = KikiApplication.getStage("KeeperInfoReferSubStage");
    stage.close();

    // 操作ログをINFOで出力する
    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
}

/**
 * 飼主情報設定<br>
 *
 * @throws Exception 例外
 */
public void setKeeperInfo() throws Exception {
    CentralizedCustomerModel customerModel = new CentralizedCustomerModel();

    // 登録日
    String registDateFmt = new  SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"), KikiApplication.Message.getLocale()).format(mKeeperBean.getRegistDate());
    // Dates use the message-defined pattern and the message locale. If format throws, for example
    // on a null date, the exception reaches initialize and is shown as a keeper load failure.
    mRegistDate.setText(registDateFmt);

    // （グループ化対応）　更新日
    String lastUpdateDateFmt = new  SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"), KikiApplication.Message.getLocale()).format(mKeeperBean.getUpdatedAt());
    mLastUpdateDate.setText(lastUpdateDateFmt);
    // The last-update facility name comes from the keeper's contract number, while the
    // target-contract label below uses the target contract number; both lookups pass false.
    String lastUpdateHospital = customerModel.getNameByContractNo(mKeeperBean.getContractNo(), false);
    mLastUpdateHospital.setText(lastUpdateHospital);
    mLastUpdateHospital.setTooltip(new Tooltip(lastUpdateHospital));

    // フリガナ
    String keeperInfoNameKana = CommonUtil.strJoinSpace(mKeeperBean.getFamilyNameKana(), mKeeperBean.getFirstNameKana());
    mKeeperNameKana.setText(keeperInfoNameKana);
    CommonUtil.setToolTip(mKeeperNameKana, keeperInfoNameKana);

    // 飼主氏名
    String keeperInfoName = CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mKeeperBean.getFirstName());
    mKeeperName.setText(keeperInfoName);
    CommonUtil.setToolTip(mKeeperName, keeperInfoName);

    // 飼主種別1-3
    mKeeperType1Label.setGraphic(null);
    mKeeperType2Label.setGraphic(null);
    mKeeperType3Label.setGraphic(null);
    ImageView imageview = null;
    if(mKeeperBean.getType1() != 0 ){
        // A non-zero type is looked up in mKeeperTypeList by its decimal text, and the trimmed id
        // from initTypeList is passed to createPropertyColumnImageView with the "keeper_" prefix.
        // The tooltip comes from TooltipUtil for the type and target contract.
        imageview = createPropertyColumnImageView(mKeeperTypeList.get(Integer.toString(mKeeperBean.getType1())), "keeper_");
        mKeeperType1Label.setGraphic(imageview);
        mKeeperType1Label.setTooltip(mTooltipUtil.getOwnerTypeTooltip(mKeeperBean.getType1(), mKeeperBean.getTargetContractNo()));
    }
    if(mKeeperBean.getType2() != 0 ){
        imageview = createPropertyColumnImageView(mKeeperTypeList.get(Integer.toString(mKeeperBean.getType2())), "keeper_");
        mKeeperType2Label.setGraphic(imageview);
        mKeeperType2Label.setTooltip(mTooltipUtil.getOwnerTypeTooltip(mKeeperBean.getType2(), mKeeperBean.getTargetContractNo()));
    }
    if(mKeeperBean.getType3() != 0 ){
        imageview = createPropertyColumnImageView(mKeeperTypeList.get(Integer.toString(mKeeperBean.getType3())), "keeper_");
        mKeeperType3Label.setGraphic(imageview);
        mKeeperType3Label.setTooltip(mTooltipUtil.getOwnerTypeTooltip(mKeeperBean.getType3(), mKeeperBean.getTargetContractNo()));
    }

    // 統一顧客番号
    if(KikiApplication.getCustomerUniformNumber() == 0){
        // When the application-level customer uniform number is 0 the box is hidden. setVisible
        // keeps its layout space.
        mCustomerUniformNumberBox.setVisible(false);
    } else {
        mCustomerUniformNumber.setText(mKeeperBean.getCustomerUniformNumber());
    }

    // ＤＭ送付拒否
    if(mKeeperBean.getDmPost() == 0){
        // A DM post value of 0 is shown as accepted and any other value as refused; the DM mail
        // label below follows the same rule.
        mRefuseDirectMail.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_Accept"));
    } else {
        mRefuseDirectMail.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_Refuse"));
    }

    // ＤＭメール拒否
    if(mKeeperBean.getDmMail() == 0){
        mRefuseEmail.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_Accept"));
    } else {
        mRefuseEmail.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_Refuse"));
    }

    // 職業
    try {
        // Job and visit-reason labels come from the master by category key and target contract
        // number. Any exception during the lookup shows the no-selection text instead.
        mJob.setText(MasterModel.getLabel("job", mKeeperBean.getTargetContractNo(),
                mKeeperBean.getJob()).getLabel());
    } catch (Exception e) {
        mJob.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
    }

    // 来院動機
    try {
        mVisitReason.setText(MasterModel.getLabel("chance", mKeeperBean.getTargetContractNo(),
                mKeeperBean.getVisitReason()).getLabel());
    } catch (Exception e) {
        mVisitReason.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
    }

    // （グループ化対応）　対象契約番号
    String targetContractNo = customerModel.getNameByContractNo(mKeeperBean.getTargetContractNo(), false);
    mTargetContractNo.setText(targetContractNo);
    mTargetContractNo.setTooltip(new Tooltip(targetContractNo));

    // 紹介者
    mIntroducer.setText(mKeeperBean.getIntroducerName());
    CommonUtil.setToolTip(mIntroducer, mKeeperBean.getIntroducerName());

    // 割引
    try {
        // A discount of 0 means no discount. Otherwise the discount master value for the target
        // contract is shown with a "%" suffix, and any failure falls back to the no-discount text.
        if(mKeeperBean.getDiscount() == 0){
            mDiscount.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_NotDiscount"));
        } else {
            DiscountMasterModel discountMasterModel = new DiscountMasterModel();
            mDiscount.setText(discountMasterModel.getLabel(mKeeperBean.getDiscount(),
                    mKeeperBean.getTargetContractNo()).getDiscount() + "%");
        }
    } catch (Exception e) {
        mDiscount.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_NotDiscount"));
    }

    // 住所１、２
    this.setKeeperAddress();

    // 飼主備考
    mMemo.setText(mKeeperBean.getKeeperMemo());
}

/**
 * 住所１、２設定<br>
 *
 */
public void setKeeperAddress(){
    // 郵便番号①住所１
    if(mKeeperBean.getPostalRegionCodeFirst().length() > 0 && mKeeperBean.getPostalTownCodeFirst().length() > 0){
        // The hyphen is inserted only when both postal parts are non-empty. Otherwise the parts
        // are joined directly, so a single part shows alone and two empty parts give an empty
        // label.
        mAddress1PostalCode.setText(mKeeperBean.getPostalRegionCodeFirst() + "-" + mKeeperBean.getPostalTownCodeFirst());
    } else {
        mAddress1PostalCode.setText(mKeeperBean.getPostalRegionCodeFirst() + mKeeperBean.getPostalTownCodeFirst());
    }

    // 住所１
    mAddress1Address.setText(mKeeperBean.getAddressFirst() + mKeeperBean.getAddressDetailFirst() + mKeeperBean.getBillNameFirst());
    // The address label joins address, detail and bill name with no separator. The tooltip repeats
    // the same text so long values can be read in full.
    CommonUtil.setToolTip(mAddress1Address, mKeeperBean.getAddressFirst() + mKeeperBean.getAddressDetailFirst() + mKeeperBean.getBillNameFirst());

    // 電話番号（自宅）①住所１
    mAddress1PhoneNumber.setText(mKeeperBean.getPhoneNoFirst());
    CommonUtil.setToolTip(mAddress1PhoneNumber, mKeeperBean.getPhoneNoFirst());

    // ＦＡＸ番号①住所１
    mAddress1FaxNumber.setText(mKeeperBean.getFaxNoFirst());
    CommonUtil.setToolTip(mAddress1FaxNumber, mKeeperBean.getFaxNoFirst());

    // 携帯電話番号①住所１
    mAddress1MobileNumber.setText(mKeeperBean.getMobilePhoneNoFirst());
    CommonUtil.setToolTip(mAddress1MobileNumber, mKeeperBean.getMobilePhoneNoFirst());

    // 緊急連絡先①住所１
    mAddress1EmPhoneNumber.setText(mKeeperBean.getEmContactInfoFirst());
    CommonUtil.setToolTip(mAddress1EmPhoneNumber, mKeeperBean.getEmContactInfoFirst());

    // 緊急連絡先電話番号①住所１
    mAddress1WorkPhoneNumber.setText(mKeeperBean.getEmPhoneNoFirst());
    CommonUtil.setToolTip(mAddress1WorkPhoneNumber, mKeeperBean.getEmPhoneNoFirst());

    // Ｅメール①住所１
    mAddress1EmailAddress1.setText(mKeeperBean.getMailAddressFirst());
    CommonUtil.setToolTip(mAddress1EmailAddress1, mKeeperBean.getMailAddressFirst());

    // 郵便番号②住所２
    if(mKeeperBean.getPostalRegionCodeSecond().length() > 0 && mKeeperBean.getPostalTownCodeSecond().length() > 0){
        // Address 2 uses the same postal-code rule: a hyphen only when both parts are non-empty.
        mAddress2PostalCode.setText(mKeeperBean.getPostalRegionCodeSecond() + "-" + mKeeperBean.getPostalTownCodeSecond());
    } else {
        mAddress2PostalCode.setText(mKeeperBean.getPostalRegionCodeSecond() + mKeeperBean.getPostalTownCodeSecond());
    }

    // 住所２
    mAddress2Address.setText(mKeeperBean.getAddressSecond() + mKeeperBean.getAddressDetailSecond() + mKeeperBean.getBillNameSecond());
    CommonUtil.setToolTip(mAddress2Address, mKeeperBean.getAddressSecond() + mKeeperBean.getAddressDetailSecond() + mKeeperBean.getBillNameSecond());

    // 電話番号（自宅）②住所２
    mAddress2PhoneNumber.setText(mKeeperBean.getPhoneNoSecond());
    CommonUtil.setToolTip(mAddress2PhoneNumber, mKeeperBean.getPhoneNoSecond());

    // ＦＡＸ番号②住所２
    mAddress2FaxNumber.setText(mKeeperBean.getFaxNoSecond());
    CommonUtil.setToolTip(mAddress2FaxNumber, mKeeperBean.getFaxNoSecond());

    // 携帯電話番号②住所２
    mAddress2MobileNumber.setText(mKeeperBean.getMobilePhoneNoSecond());
    CommonUtil.setToolTip(mAddress2MobileNumber, mKeeperBean.getMobilePhoneNoSecond());

    // 緊急連絡先②住所２
    mAddress2EmPhoneNumber.setText(mKeeperBean.getEmContactInfoSecond());
    CommonUtil.setToolTip(mAddress2EmPhoneNumber, mKeeperBean.getEmContactInfoSecond());

    // 緊急連絡先電話番号②住所２
    mAddress2WorkPhoneNumber.setText(mKeeperBean.getEmPhoneNoSecond());
    CommonUtil.setToolTip(mAddress2WorkPhoneNumber, mKeeperBean.getEmPhoneNoSecond());

    // Ｅメール②住所２
    mAddress2EmailAddress1.setText(mKeeperBean.getMailAddressSecond());
    CommonUtil.setToolTip(mAddress2EmailAddress1, mKeeperBean.getMailAddressSecond());
}

/**
 * ボタンEnable設定<br>
 *
 * 読み取り専用フラグがtrue場合、飼主情報修正ボタン、飼主情報削除ボタン、
 * 紹介者参照ボタン、住所１のメール作成ボタン、住所２のメール作成ボタン、
 * 動物追加ボタン請求書作成ボタンと飼主異動ボタンは必ず非活性化させる<br>
 * メール作成ボタンは住所でメールアドレスが空の場合、非活性化<br>
 *
 * @throws Exception 例外
 */
public void setButtonEnable() throws Exception {
    KeeperModel model = new KeeperModel();
    // In read-only mode every editing and navigation button is disabled, the close button and its
    // pane appear, and the reception button is hidden. The karte table itself stays selectable.
    if (mReadOnlyFlag) {
        mModifyButton.setDisable(true);
        mDeleteButton.setDisable(true);
        mReferenceButton.setDisable(true);
        mAddress1EmailButton.setDisable(true);
        mAddress2EmailButton.setDisable(true);
        mAddAnimalButton.setDisable(true);
        mCreateBillButton.setDisable(true);
        mChangeKeeperButton.setDisable(true);
        mCloseButton.setVisible(true);
        mCloseAnchorPane.setVisible(true);

        // 受付ボタン非表示
        mReceiptButton.setVisible(false);

    } else {
        // Outside read-only mode the close pane is hidden because closing is only meaningful for
        // the popup stage.
        mCloseAnchorPane.setVisible(false);
        mModifyButton.setDisable(false);
        mDeleteButton.setDisable(false);

        // 紹介者IDが未登録の場合
        if ("".equals(mKeeperBean.getIntroducerId())) {
            // Introducer reference is enabled only when an introducer id is set and
            // KeeperModel.isKeeperEnable confirms that keeper; an empty id skips the lookup.
            mReferenceButton.setDisable(true);

        } else {
            // 紹介者が有効な場合のみ活性化
            if (model.isKeeperEnable(mKeeperBean.getIntroducerId())) {
                mReferenceButton.setDisable(false);

            } else {
                mReferenceButton.setDisable(true);

            }
        }
        // 住所１アドレスが未登録の場合
        if ("".equals(mKeeperBean.getMailAddressFirst())) {
            // Each mail button follows its own address: an empty address disables it.
            mAddress1EmailButton.setDisable(true);
        } else {
            mAddress1EmailButton.setDisable(false);
        }
        // 住所２アドレスが未登録の場合
        if ("".equals(mKeeperBean.getMailAddressSecond())) {
            mAddress2EmailButton.setDisable(true);
        } else {
            mAddress2EmailButton.setDisable(false);
        }
        mAddAnimalButton.setDisable(false);
        // The bill button always starts disabled here; setAnimalList enables it afterwards when
        // the unpaid total is negative and the screen is not read-only.
        mCreateBillButton.setDisable(true);
        mChangeKeeperButton.setVisible(true);
        mCloseButton.setVisible(false);

        // 受付ボタン表示
        mReceiptButton.setVisible(true);
    }
    // 結果ボタンの制御
    if (this.getStageName().equals("KeeperInfoReferSubStage")) {
        // The popup instance never offers the result button, whatever previous-screen id is
        // stored.
        mResultButton.setVisible(false);
    } else {

        // 画面遷移用遷移元画面ID取出し
        switch(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()) {
        // The previous-screen id decides whether the result button shows. For 415 the pane's style
        // classes are replaced by "img-back", so the same button appears as a back button.
        case 110:
        case 122:
        case 142:
            mResultButton.setVisible(true);
            break;

        case 415:
            // 戻るボタンの表示に切り替える
            mResultButtonPane.getStyleClass().clear();
            mResultButtonPane.getStyleClass().add("img-back");
            mResultButton.setVisible(true);
            break;

        default:
            mResultButton.setVisible(false);
            break;
        }
    }
}

/**
 * 飼主-カルテ関連一覧表作成<br>
 *
 * 飼主に紐付く動物の一覧表と未入金合計を設定する
 *
 * @param keeper 飼主-カルテ関連Beanのリスト<br>
 */
public void setAnimalList(ArrayList<KeeperKarteListBean> keeper) {

    // Each bean is wrapped in a table row and its unpaid amount added to a BigDecimal total, which
    // avoids rounding on currency sums.
    ObservableList<KeeperKarteListTableViewData> keeperKarteList = FXCollections.observableArrayList();
    BigDecimal notDepositTotal = BigDecimal.valueOf(0);
    for (KeeperKarteListBean data : keeper) {
        KeeperKarteListTableViewData rl = new KeeperKarteListTableViewData(data);
        keeperKarteList.add(rl);
        notDepositTotal = notDepositTotal.add(data.getNotDeposit());
    }
    mKeeperKarteList.setItems(keeperKarteList);

    String cssFontColor = "";
    // The sign of the total picks the CSS class: positive is blue, negative is red and shown as
    // its absolute value, zero is normal. Only a negative total enables billing, and only outside
    // read-only mode. Amounts of -300 and 100 give -200, shown red as 200 with billing enabled.
    if (notDepositTotal.compareTo(BigDecimal.valueOf(0)) > 0) {
        cssFontColor = "text-blue";
    } else if (notDepositTotal.compareTo(BigDecimal.valueOf(0)) < 0) {
        cssFontColor = "text-red";
        notDepositTotal = notDepositTotal.multiply(BigDecimal.valueOf(-1));
        if(!mReadOnlyFlag){
            mCreateBillButton.setDisable(false);
        }
    } else {
        cssFontColor = "text-normal";
    }

    // Both the number pattern and the currency unit come from the message resources, and the
    // amount is formatted after the sign has been removed.
    DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
    String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(notDepositTotal);
    mNotDepositTotal.setText(result);
    mNotDepositTotal.getStyleClass().add(cssFontColor);

    if (keeperKarteList.size() > 0) {
        // The first row is preselected so reception and keeper change act on it without a click.
        // With no rows, billing, keeper change and reception are all disabled.
        mKeeperKarteList.getSelectionModel().select(0);
    } else {
        mCreateBillButton.setDisable(true);
        mChangeKeeperButton.setDisable(true);
        mReceiptButton.setDisable(true);
    }
    // A zero total disables billing again; a positive total leaves it disabled as setButtonEnable
    // set it.
    if(notDepositTotal.compareTo(BigDecimal.valueOf(0)) == 0){
        mCreateBillButton.setDisable(true);
    }
}

/**
 * テーブル初期化<br>
 *
 */
public void initTableView() {
    // Multiple selection is what lets reception and keeper change act on several animals at once.
    mKeeperKarteList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    mKeeperKarteList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
    // FixedCellSizeを設定 描画遅延対策
    setTableViewFixedCellSizeExpectJava8(mKeeperKarteList, 34.8);

    // Button enablement follows the selection only on mouse click and key release, not on
    // programmatic selection such as the preselect in setAnimalList.
    mKeeperKarteList.setOnMouseClicked(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            setScreanTransButtonEnable();
        }
    });
    mKeeperKarteList.setOnKeyReleased(new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent keyEvent) {
            setScreanTransButtonEnable();
        }
    });

    // Every column factory builds its cells from the whole row bean, so the order of these calls
    // has no effect on the data shown.
    createOperationButtonColumn();
    createKarteNoColumn();
    createAnimalNameColumn();
    createAnimalPropertyColumn();
    createSexColumn();
    createSpeciesColumn();
    createLastVisitDateColumn();
    createNextVisitDateColumn();
    createNotDepositColumn();
    // （グループ化対応）
    if(CommonUtil.isCentralizedCustomerGroup()){
        // In a group setup the unpaid column and the total label switch to the own-facility
        // wording.
        mNotDepositColumn.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_Label_NotDepositOwn"));
        mNotDepositTotalLabel.setText(KikiApplication.Message.getMessage("KeeperInfoRefer_Label_NotDepositTotalOwn"));
    }
}

/**
 * 画面遷移用ボタンの活性/非活性をセットする<br>
 *
 * 選択が無ければ画面遷移用ボタンは非活性状態、選択があれば活性状態にする
 *
 */
private void setScreanTransButtonEnable() {

    // The current selection is cached in mSelectedList. With none, reception and keeper change are
    // disabled; with some, reception is enabled and keeper change only outside read-only mode.
    mSelectedList = getSelectionAnimalList();
    if (mSelectedList.size() == 0) {
        mReceiptButton.setDisable(true);
        mChangeKeeperButton.setDisable(true);
    } else {
        mReceiptButton.setDisable(false);
        if (!mReadOnlyFlag) {
            mChangeKeeperButton.setDisable(false);
        }
    }
}

/**
 * 選択された動物をgetする<br>
 *
 *
 * @return ObservableList<KeeperKarteListTableViewData> 飼主-カルテ関連TableView選択行情報
 */
private ObservableList<KeeperKarteListTableViewData> getSelectionAnimalList() {
    // Returns the selection model's own selected-items list, so its contents change with later
    // selections.
    return mKeeperKarteList.getSelectionModel().getSelectedItems();
}

/**
 * 飼主-カルテ関連の操作カラムを生成する<br>
 *
 */
private void createOperationButtonColumn() {
    mOperationButtonColumn.setSortable(false);
    // Every column binds the same "keeperKarteList" property, so each cell receives the whole
    // KeeperKarteListBean and picks its own fields.
    mOperationButtonColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mOperationButtonColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 飼主-カルテ関連画面の飼主-カルテ関連＞操作のセットを行なう<br>
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {
            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(final KeeperKarteListBean item, boolean empty) {
                    // A null item means an empty or reused row, so the graphic is cleared.
                    // Otherwise a new reference button is built on each update.
                    if (item != null) {
                        Button btn = new Button(KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference"));
                        btn.getStyleClass().add("detail-karte-button");
                        btn.setPrefWidth(75);
                        btn.setOnMouseClicked(new EventHandler<Event>() {
                            @Override
                            public void handle(Event event) {
                                // 操作ログをINFOで出力する
                                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference")));

                                // The sub-stage is closed and the row's animal id placed in the
                                // shared bean before the animal detail view opens.
                                closeSubStage();
                                KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
                                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                animalInfoReferView.showAnimalInfoRefer();
                                // 操作ログをINFOで出力する
                                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference")),
                                        "animalId=" + item.getAnimalId());
                            }
                        });
                        // In read-only mode the button is shown but disabled, so rows look the
                        // same in both modes.
                        btn.setDisable(mReadOnlyFlag);
                        setGraphic(btn);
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
 * 飼主-カルテ関連のカルテNoカラムを生成する<br>
 *
 */
private void createKarteNoColumn() {
    mKarteNoColumn.setSortable(false);
    mKarteNoColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mKarteNoColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {
            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        Label lbl;
                        try {
                            // The karte number is composed from its two parts, the row's target
                            // contract number and the prefix map loaded in initialize. If
                            // composing throws, the cell shows nothing.
                            lbl = new Label(CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap));
                            lbl.getStyleClass().add("text-16");
                        } catch (Exception e) {
                            lbl = null;
                        }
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
}
/**
 * 飼主-カルテ関連の動物名カラムを生成する<br>
 *
 */
private void createAnimalNameColumn() {
    mAnimalNameColumn.setSortable(false);
    mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mAnimalNameColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 動物リスト画面の動物名セットを行なう<br>
         *
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {
            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        // 読み取り専用の場合はリンクなしで表示
                        if (mReadOnlyFlag) {
                            // Read-only rows get a plain label; otherwise an underlined hyperlink
                            // opens the animal detail. Both are colored by setAnimalNameTextColor
                            // from the demise date and stop flag.
                            Tooltip tooltip = new Tooltip(item.getAnimalName());
                            Label lbl = new Label(item.getAnimalName());
                            lbl.getStyleClass().add("text-16");
                            CommonUtil.setAnimalNameTextColor(lbl, item.getAnimalDemiseDate(), item.getAnimalStopFlag());

                            lbl.setTooltip(tooltip);
                            setGraphic(lbl);
                        } else {

                            Hyperlink hl = new Hyperlink(item.getAnimalName());
                            Tooltip tooltip = new Tooltip(item.getAnimalName());
                            hl.setTooltip(tooltip);
                            hl.getStyleClass().add("text-16");
                            CommonUtil.setAnimalNameTextColor(hl, item.getAnimalDemiseDate(), item.getAnimalStopFlag());
                            hl.setUnderline(true);

                            /* 一覧行リンクのクリックイベント */
                            hl.setOnMouseClicked(new EventHandler<Event>() {
                                @Override
                                public void handle(Event event) {
                                    // 操作ログをINFOで出力する
                                    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()));

                                    // The link exists only outside read-only mode, so it never
                                    // appears in the popup; the animal id goes into the shared
                                    // bean before the detail view opens.
                                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
                                    AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                    animalInfoReferView.showAnimalInfoRefer();
                                    // 操作ログをINFOで出力する
                                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()),
                                            "animalId=" + item.getAnimalId());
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
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        }
    });
}

/**
 * 飼主-カルテ関連の動物属性1-3カラムを生成する<br>
 *
 */
private void createAnimalPropertyColumn() {
    mAnimalPropertyColumn.setSortable(false);
    mAnimalPropertyColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mAnimalPropertyColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 動物リスト画面の動物属性1-3セットを行なう<br>
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {
            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        // Three labels with a minimum size of IMAGE_SIZE are always added, so the
                        // column keeps its width even when a type is unset.
                        HBox box = new HBox();
                        box.setSpacing(5);
                        box.setAlignment(Pos.CENTER);
                        ImageView imageview = new ImageView();

                        Label label1 = new Label();
                        label1.setMinHeight(IMAGE_SIZE);
                        label1.setMinWidth(IMAGE_SIZE);
                        // Types are looked up by decimal text in mAnimalTypeList. A type with no
                        // entry yields null, and that null is passed to
                        // createPropertyColumnImageView as is.
                        imageview = createPropertyColumnImageView(mAnimalTypeList.get(Integer.toString(item.getAnimalType1())), "animal_");
                        label1.setGraphic(imageview);
                        label1.setTooltip(mTooltipUtil.getPatientTypeTooltip(item.getAnimalType1(), item.getTargetContractNo()));
                        box.getChildren().add(label1);

                        Label label2 = new Label();
                        label2.setMinHeight(IMAGE_SIZE);
                        label2.setMinWidth(IMAGE_SIZE);
                        imageview = createPropertyColumnImageView(mAnimalTypeList.get(Integer.toString(item.getAnimalType2())), "animal_");
                        label2.setGraphic(imageview);
                        label2.setTooltip(mTooltipUtil.getPatientTypeTooltip(item.getAnimalType2(), item.getTargetContractNo()));
                        box.getChildren().add(label2);

                        Label label3 = new Label();
                        label3.setMinHeight(IMAGE_SIZE);
                        label3.setMinWidth(IMAGE_SIZE);
                        imageview = createPropertyColumnImageView(mAnimalTypeList.get(Integer.toString(item.getAnimalType3())), "animal_");
                        label3.setGraphic(imageview);
                        label3.setTooltip(mTooltipUtil.getPatientTypeTooltip(item.getAnimalType3(), item.getTargetContractNo()));
                        box.getChildren().add(label3);

                        setGraphic(box);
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
 * 飼主-カルテ関連の性別カラムを生成する<br>
 *
 */
private void createSexColumn() {
    mSexColumn.setSortable(false);
    mSexColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mSexColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 動物リスト画面の性別セットを行なう<br>
         *
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {

            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        try {
                            // The sex label comes from the master "sex" category for the row's
                            // target contract; any lookup failure leaves the cell empty.
                            setGraphic(new Label(MasterModel.getLabel("sex", item.getTargetContractNo(),
                                                item.getAnimalSex()).getLabel()));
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
 * 飼主-カルテ関連の動物種カラムを生成する<br>
 *
 */
private void createSpeciesColumn() {
    mSpeciesColumn.setSortable(false);
    mSpeciesColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mSpeciesColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 動物リスト画面の動物種セットを行なう<br>
         *
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {

            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        try {
                            // The species label comes from the master "species" category; any
                            // lookup failure leaves the cell empty.
                            setGraphic(new Label(MasterModel.getLabel("species", item.getTargetContractNo(),
                                    item.getAnimalSpecies()).getLabel()));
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
 * 飼主-カルテ関連の前回来院日カラムを生成する<br>
 *
 */
private void createLastVisitDateColumn() {
    mLastVisitDateColumn.setSortable(false);
    mLastVisitDateColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mLastVisitDateColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 動物リスト画面の前回来院日セットを行なう<br>
         *
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {

            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        try {
                            // The last-visit date is formatted with the screen's date pattern and
                            // locale; if formatting throws, for example on a null date, the cell
                            // stays empty.
                            String sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"), KikiApplication.Message.getLocale()).format(item.getLatestVisitDate());
                            Label lbl = new Label(sdf);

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
 * 飼主-カルテ関連の次回来院日カラムを生成する<br>
 *
 */
private void createNextVisitDateColumn() {
    mNextVisitDateColumn.setSortable(false);
    mNextVisitDateColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mNextVisitDateColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        /**
         * 動物リスト画面の次回来院日セットを行なう<br>
         *
         */
        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {

            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        try {
                            // Each cell update queries two appointment models for this animal, so
                            // lookups run for every visible row on each refresh.
                            AppointmentModel model = new AppointmentModel();
                            AppointmentBean bean = model.getNextAppointmentDate(item.getAnimalId());
                            Date appointmentDate = null;
                            if ( bean != null) {
                                appointmentDate = bean.getAppointmentDate();
                            }

                            /** anicomGo予約情報 */
                            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
                            AnicomGoAppointmentBean  anicomGoAppointmentBean = anicomGoAppointmentModel.getNextAppointmentDate(item.getAnimalId());
                            Date anicomGoAppointmentDate = null;
                            if(anicomGoAppointmentBean != null) {
                                anicomGoAppointmentDate = anicomGoAppointmentBean.getReserveDate();
                            }

                            /** より現在日付に近いほうの日付を採用する。 */
                            Date nextVisitDate = null;
                            // Takes the earlier of the two dates, and the regular appointment when
                            // they are equal or only it exists. A regular date on day 10 and a
                            // linked one on day 8 shows day 8.
                            if (appointmentDate != null || anicomGoAppointmentDate != null) {
                                if (appointmentDate == null) {
                                    nextVisitDate = anicomGoAppointmentDate;
                                } else if (anicomGoAppointmentDate == null) {
                                    nextVisitDate = appointmentDate;
                                } else {
                                    if (anicomGoAppointmentDate.before(appointmentDate)) {
                                        nextVisitDate = anicomGoAppointmentDate;
                                    } else {
                                        nextVisitDate = appointmentDate;
                                    }
                                }
                            }
                            if (nextVisitDate == null) {
                                setGraphic(null);
                            } else {
                                String sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"), KikiApplication.Message.getLocale()).format(nextVisitDate);
                                Label lbl = new Label(sdf);

                                setGraphic(lbl);
                            }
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
 * 飼主-カルテ関連の未入金カラムを生成する<br>
 *
 */
private void createNotDepositColumn() {
    mNotDepositColumn.setSortable(false);
    mNotDepositColumn.setCellValueFactory(new PropertyValueFactory("keeperKarteList"));
    mNotDepositColumn.setCellFactory(new Callback<TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean>, TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>>() {

        @Override
        public TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> call(TableColumn<KeeperKarteListTableViewData, KeeperKarteListBean> param) {
            TableCell<KeeperKarteListTableViewData, KeeperKarteListBean> cell = new TableCell<KeeperKarteListTableViewData, KeeperKarteListBean>() {
                @Override
                public void updateItem(KeeperKarteListBean item, boolean empty) {
                    if (item != null) {
                        try {
                        String cssFontColoe = "";
                        BigDecimal notDeposit = BigDecimal.valueOf(0);
                        // Positive amounts are blue, negative ones red and shown as absolute
                        // values, and zero is black showing 0. This is the same sign rule as the
                        // total, applied through inline styles instead of style classes.
                        if (item.getNotDeposit().compareTo(BigDecimal.valueOf(0)) > 0) {
                            cssFontColoe = "-fx-text-fill: #0000FF";
                            notDeposit = item.getNotDeposit();
                        } else if (item.getNotDeposit().compareTo(BigDecimal.valueOf(0)) < 0) {
                            cssFontColoe = "-fx-text-fill: #FF0000";
                            notDeposit = item.getNotDeposit().multiply(BigDecimal.valueOf(-1));
                        } else {
                            cssFontColoe = "-fx-text-fill: #000000";
                        }

                        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
                        String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(notDeposit);
                        Label lbl = new Label(result);
                        lbl.setStyle(cssFontColoe);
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
            // Amounts are right-aligned, unlike every other column in the table.
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        }
    });
}

/**
 * 選択されたデータをgetする<br>
 *
 * @return 飼主-カルテ関連で選択した動物データ
 */
private ArrayList<KeeperKarteListBean> getKeeperKarteSelectedItems() {
    ArrayList<KeeperKarteListBean> resultList = new ArrayList<KeeperKarteListBean>();
    // 選択された動物のアイテム数分ループ
    List<KeeperKarteListTableViewData> selectedItems = mKeeperKarteList.getSelectionModel().getSelectedItems();
    // Duplicates in the selection list are dropped using a HashSet, which relies on the row
    // object's equals and hashCode. The first occurrence keeps its place in the order.
    Set<KeeperKarteListTableViewData> selectedSet = new HashSet<KeeperKarteListTableViewData>(selectedItems.size());
    for (KeeperKarteListTableViewData data : selectedItems) {
        // 同じアイテムが既にセットへ入っている場合は除外
        if (selectedSet.contains(data)) {
            continue;
        }

        selectedSet.add(data);
        // 選択された動物の飼主-カルテ関連Beanをリストに追加する。
        resultList.add(data.keeperKarteListProperty().get());
    }
    return resultList;
}
/**
 * サブ画面の閉じる<br>
 *
 *
 */
private void closeSubStage() {
    // Does nothing when the sub-stage was never registered or is already hidden.
    Stage subStage = KikiApplication.getStage("KeeperInfoReferSubStage");
    if (subStage != null) {
        // 表示されている場合
        if (subStage.isShowing()) {
            subStage.close();
        }
    }
}

/**
 * 選択された動物のIDをgetする<br>
 *
 * @return 選択された動物IDのリスト
 */
private ArrayList<String> getAnimalSelectionItems() {
    ArrayList<String> list = new ArrayList<String>();

    // 選択された動物のアイテム数分ループ
    List<KeeperKarteListTableViewData> selectedItems = mKeeperKarteList.getSelectionModel().getSelectedItems();
    // Unlike getKeeperKarteSelectedItems, duplicate selected rows are not removed here.
    for (KeeperKarteListTableViewData data : selectedItems) {
        list.add(data.keeperKarteListProperty().get().getAnimalId());
    }
    return list;
}

/**
 * 未入金合計表示ラベルを取得する<br>
 *
 * @return 未入金合計表示ラベルの文字列
 */
public String getNotDepositTotalText() {
    // Returns the formatted text set in setAnimalList, including the unit and the absolute amount,
    // rather than a number.
    return mNotDepositTotal.getText();
}

/**
 * 飼主名を取得する<br>
 *
 * @return 飼主名
 */
public String getKeeperNameText() {
    // Returns the name as joined with a space in setKeeperInfo.
    return mKeeperName.getText();
}

/**
 * フォーカスの調整を行う<br>
 *
 */
private void setFocusComponent() {
    //飼主-カルテ関連リストの時、[TAB]押下によりフォーカスが動物追加ボタンへ遷移する。
    mKeeperKarteList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent keyEvent) {
            // Event filters run before the table's own key handling. Consuming TAB stops the
            // table's default focus move, and the focus request is deferred with runLater until
            // event dispatch is done.
            if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(new Runnable(){
                    @Override
                    public void run() {
                        mAddAnimalButton.requestFocus();
                    }
                });
            }
        }
    });
    //動物追加ボタンの時、[TAB+Shift]押下でフォーカスが飼主-カルテ関連リストへ遷移する。
    mAddAnimalButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent keyEvent) {
            // Shift+TAB from the add button goes back to the table, completing the pair with the
            // filter above.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {

                keyEvent.consume();
                Platform.runLater(new Runnable(){
                    @Override
                    public void run() {
                        mKeeperKarteList.requestFocus();
                    }
                });
            }
        }
    });
}

    /**
     * 連携処理を行う<br>
     *
     *
     * @return 対象なしはブランク 対象ありの場合はエラーメッセージ
     */
    private String execCooperation(){
        // An empty string tells the caller there is nothing to report: either the cooperation is
        // off in configuration, where "1" turns it on, or the send returned an empty message.
        String errorMessage = "";

        // VMO
        if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client"))) {
            try {
                KeeperModel keeperModel = new KeeperModel();
                // The keeper is read again by id, and the delete-notification call's return value
                // becomes the message shown to the user.
                errorMessage = VmoUtil.sendDeleteKeeper(keeperModel.getKeeperInfoByTargetContractNo(mKeeperBean.getId(), false, null));
            } catch (Exception e) {
                // Timeouts get their own message and are logged. SQL and API errors get the
                // generic message without logging here, and anything else gets the generic message
                // and is logged.
                if(e instanceof SocketTimeoutException){
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError");
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);
                }else if(e instanceof SQLException ||  e instanceof ApiException){
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");
                }else{
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");
                    LogUtil.getInstance().AppLog.error(  KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"), e.getMessage(), e);
                }
            }
        }
        return errorMessage;
    }

    /**
     * エラーダイアログを表示する<br>
     *
     *
     * @param message エラー文言
     */
    private void showErrorDialogAndThenTransition(String message) {
        // Unlike showErrorDialog, this shows the dialog immediately, and its OK always goes to the
        // main menu because the keeper has already been deleted.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
            }
        };
        alertDialog(dialogStage, getStageName(), message, action);
    }

    /**
     * 飼主情報のpcs情報をDBに格納する<br>
     *
     *
     * @param keeperId 飼主ID
     * @throws Exception 例外
     */
    private void updatePCStoDB(String keeperId) throws Exception {
        KeeperModel keeperModel = new KeeperModel();

        try {

            // 対象契約番号リストを取得
            List<String> contractNos = new ArrayList<>();
            // The contract list holds the login hospital first, followed by each group member
            // returned by CentralizedCustomerModel.
            contractNos.add(KikiApplication.LoginUser.getHospitalId());
            List<Integer> isTolerantoryFlags = new ArrayList<Integer>();
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            centralizedCustomerModel.getCentralizedCustomerInfoList().forEach(bean -> contractNos.add(bean.getContractNo()));

            // Each contract is queried in order. A 404 means that contract holds no such keeper
            // and the loop moves on; other API errors are logged and rethrown, which aborts the
            // keeper load in initialize.
            for (String contractNo : contractNos) {
                JSONObject keeperJson = null;
                try {
                    keeperJson = keeperModel.getPcs(contractNo, keeperId);
                } catch (ApiException e) {
                    if (e.getCode().equals(String.valueOf(404))) {       // 404なら次の施設へ
                        continue;
                    }
                    // PCS
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage() + " /  keeperId=" + keeperId, e);
                    throw e;
                }
                if (null != keeperJson) {

                    try {
                        // The etag is taken only from a record with deleteFlag 0, and with several
                        // contracts the last such record wins. The flag is cast to Long because
                        // json-simple parses integers as Long.
                        if (((Long) keeperJson.get("deleteFlag")) == 0) {
                            mEtag = (String) keeperJson.get("__metadata");
                        }
                        // targetContractNo is added before update so the local row records the
                        // contract it came from. Each contract's row is committed separately, so a
                        // later failure leaves earlier ones stored.
                        keeperJson.put("targetContractNo", contractNo);
                        keeperModel.update(keeperJson);
                        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                    } catch (Exception e) {
                        try {
                            // The rollback discards only this contract's uncommitted update; its
                            // own failure is logged and the original exception is still rethrown.
                            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                        } catch (SQLException se) {
                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                        }
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"), e.getMessage() + " /  keeperId=" + keeperId, e);
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch logs again and rethrows, so an inner failure is logged twice before
            // reaching initialize.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage() + " /  keeperId=" + keeperId, e);
            throw e;
        }
    }

    /**
     * 対象契約番号ごとに動物・写真のpcs情報をDBへ同期する<br>
     *
     * @throws Exception 例外
     */
    private void updateAnimalAndPhotoPcsToDb() throws Exception {

        // 対象契約番号リストを取得
        List<String> contractNos = new ArrayList<>();
        // The contract list is built in the same way as in updatePCStoDB, starting with the login
        // hospital and adding each group member.
        contractNos.add(KikiApplication.LoginUser.getHospitalId());
        List<Integer> isTolerantoryFlags = new ArrayList<Integer>();
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        centralizedCustomerModel.getCentralizedCustomerInfoList().forEach(bean -> contractNos.add(bean.getContractNo()));

        // 取得した対象契約番号でループ
        for (String contractNo : contractNos) {
            AnimalModel animalModel = new AnimalModel();
            // For each contract, animals are synced and then photos. Any exception stops the loop
            // and reaches the delete handler, which shows the animal-data error.
            animalModel.syncAnimal(contractNo);
            PhotoModel photoModel = new PhotoModel();
            photoModel.syncPhoto(contractNo);
        }
    }
}
