/*
 * Runs the owner registration and edit screen: screen id 101 registers a new owner and 102 edits
 * an existing one. On entry, initialize reads the screen ids and owner from the shared
 * ShiftDisplayBean and picks the data source. An edit reloads the owner from PCS into the local
 * database, an arrival from an appointment sync screen prefills from the appointment, and a return
 * from screen 103 restores the bean held there. initializeScreen then builds the calendar and
 * combo boxes, copies the bean into the fields and wires listeners. On save, validate, a duplicate
 * check, getKeeperInfo and keeperRegist run in that order, writing to PCS and the database,
 * running cooperation and moving to the next screen. The static mKeeperBean carries the owner
 * between these steps.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ShiftDisplayBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PostalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.WaonIdCooperate;
import com.belnonex.jp.kiki.util.nfc.CannotConnectToNfcException;
import com.belnonex.jp.kiki.util.nfc.CardReader;
import com.belnonex.jp.kiki.util.nfc.SoundEffect;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.AnimalTyingForAnicomGoView;
import com.belnonex.jp.kiki.view.AnimalTyingView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.IndexRange;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.InputEvent;
import javafx.scene.input.InputMethodEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/**
 * 飼い主登録画面のコントローラクラスです。
 *
 */
public class KeeperRegistController extends KikiBaseController implements Initializable {

    /** 飼い主情報 */
    private static KeeperBean mKeeperBean;

    /** 動物情報 */
    private static AnimalBean mAnimalBean;

	/** 紹介者 */
	private String mIntroducerNameBackup = "";

	/**
	 * 飼い主 姓入力前の値を保持します。
	 */
	private String mKeeperFamilyNameBefore;
	/**
	 * 飼い主 名入力前の値を保持します。
	 */
	private String mKeeperFirstNameBefore;
	/**
     * 飼い主 姓 キーが押下されたかどうかを判定します。<br/>
     * (姓に対するキー押下状態管理用フラグ)<br/>
     * trueの場合、キーが押下状態です。<br/>
     * falseの場合、キーリリース状態です。
     */
    private boolean mKeeperFamilyNameKeyPressFlg = false;
    /**
     * 飼い主 名 キーが押下されたかどうかを判定します。<br/>
     * (名に対するキー押下状態管理用フラグ)<br/>
     * trueの場合、キーが押下状態です。<br/>
     * falseの場合、キーリリース状態です。
     */
    private boolean mKeeperFirstNameKeyPressFlg = false;
    /**
     * 飼い主 姓 キー押下前のテキストフィールド選択状態を保持します。
     */
    private IndexRange mKeeperFamilyNameSelectRangeBefore;
	/**
	 * 飼い主 名 キー押下前のテキストフィールド選択状態を保持します。
	 */
	private IndexRange mKeeperFirstNameSelectRangeBefore;

	/**
	 * Current screen id read from ShiftDisplayBean: 101 means register and 102 means edit. It
	 * selects the title, the button label, whether the duplicate check runs, whether the
	 * animal-register button shows, and which cooperation call runs.
	 */
	int mDispId = 0;
	/**
	 * Previous screen id. 103 makes initialize keep the owner bean held in ShiftDisplayBean
	 * instead of clearing it. 244 and 436 keep the pending appointment ids so their data can
	 * prefill the form.
	 */
	int mPreDispId = 0;

	// UIComponent
	// 飼い主姓と飼い主名は必須入力、飼い主姓カナと飼い主名カナは補助入力で可。
	@FXML private TextField mKeeperFamilyName;
	@FXML private TextField mKeeperFirstName;
	@FXML private TextField mKeeperFamilyNameKana;
	@FXML private TextField mKeeperFirstNameKana;

	// 顧客統一番号
  	@FXML private TextField mCustomerUniformNumber;
  	@FXML private AnchorPane mCustomerUniformNumberBox;
  	/**
  	 * Customer uniform number as loaded for an edit. keeperRegist skips the duplicate lookup while
  	 * the field still equals this value, so saving an unchanged number never reports it as taken.
  	 * For a new owner it stays "", so any non-empty entry is checked.
  	 */
  	@FXML private String mBeforeCustomerUniformNumber = "";

  	// 読み取りボタン
  	@FXML private EnterKeyEnableButton mReadCard;

	// 住所１
	@FXML private EnterKeyEnableButton mAutoAddress1;
	@FXML private TextField mPostalRegionCode1;
	@FXML private TextField mPostalTownCode1;
	@FXML private TextField mKeeperAddress1;
	@FXML private TextField mKeeperHouseNumber1;
	@FXML private TextField mKeeperBuilding1;
	@FXML private TextField mKeeperPhoneNumber1;
	@FXML private TextField mKeeperMobileNumber1;
	@FXML private TextField mKeeperFaxNumber1;
	@FXML private TextField mKeeperEmailAddress1;
	@FXML private TextField mKeeperEmPhoneNumber1;
	@FXML private TextField mKeeperWorkPhoneNumber1;

	// 住所２
	@FXML private EnterKeyEnableButton mAutoAddress2;
	@FXML private TextField mPostalRegionCode2;
	@FXML private TextField mPostalTownCode2;
	@FXML private TextField mKeeperAddress2;
	@FXML private TextField mKeeperHouseNumber2;
	@FXML private TextField mKeeperBuilding2;
	@FXML private TextField mKeeperPhoneNumber2;
	@FXML private TextField mKeeperMobileNumber2;
	@FXML private TextField mKeeperFaxNumber2;
	@FXML private TextField mKeeperEmailAddress2;
	@FXML private TextField mKeeperEmPhoneNumber2;
	@FXML private TextField mKeeperWorkPhoneNumber2;

	// 直送お知らせ、電子メール配信の可否
	@FXML private EnterKeyEnableCheckBox mRefuseDirectMail;
	@FXML private EnterKeyEnableCheckBox mRefuseEmail;

	// 登録日付
	@FXML @Validate(required = true, validator=ControlValidator.DATE, labelKey="KeeperRegist_RegistDate")
	private TextField mRegistDate;
	@FXML private Pane mCalendarPane;
	/**
	 * Popup calendar created in prepareForShow. A listener there copies its value into
	 * mRegistDate, and onClickCalendarButton opens it with the current text.
	 */
	private PopUpCalendar mCalendar;

	@FXML private VBox mKeeperInfoVbox;

	// 職業
	@FXML private ComboBox<ComboBoxBean> mJob;
	// 割引
	@FXML private ComboBox<ComboBoxBean> mDiscount;
	// 紹介者
	@FXML private TextField mIntroducer;
	@FXML private EnterKeyEnableButton mSearchIntroducerButton;
	// 来院理由
	@FXML private ComboBox<ComboBoxBean> mVisitReason;
	// 志向タイプ１
	@FXML private ComboBox<ComboBoxBean> mType1;
	// 志向タイプ２
	@FXML private ComboBox<ComboBoxBean> mType2;
	// 志向タイプ３
	@FXML private ComboBox<ComboBoxBean> mType3;
	// メモ
	@FXML private TextArea mMemo;
	@FXML private HBox mKeeperPrimaryHospitalHbox;
	// 主治医
	@FXML private ComboBox<CentralizedCustomerBean> mKeeperPrimaryHospital;

	// LiveAnimal
	@FXML private TextField mLiveAnimalDog;
	@FXML private TextField mLiveAnimalCat;
	@FXML private TextField mLiveAnimalRabbit;
	@FXML private TextField mLiveAnimalBird;
	@FXML private TextField mLiveAnimalFerret;
	@FXML private TextField mLiveAnimalOther;

	// 登録、動物登録、キャンセルボタン
	@FXML private EnterKeyEnableButton mRegistButton;
	@FXML private EnterKeyEnableButton mAnimalRegistButton;
	@FXML private EnterKeyEnableButton mCancelButton;

	/** 分割カラムパラメータチェッカー */
	private ParamaterValidator mValidator = getValidator();

	/** PCSバージョン管理番号 **/
    private String mEtag;
	/**
	 * Stage used for the cancel confirmation, the card-read wait dialog and the init error dialog.
	 * Each of those creates a fresh Stage here before showing, and the handlers close whichever
	 * stage is current.
	 */
	Stage mDialogStage = new Stage();
	/**
	 * Owner id taken from ShiftDisplayBean on entry, or null when no owner bean was passed. It is
	 * used in audit logs, for the PCS reload in edit mode, and by backPreDisp when returning to
	 * screen 104.
	 */
	String mKeeperId;
	/**
	 * Contract number the owner belonged to when the screen opened. validateMoveKeeper and
	 * keeperRegist compare it with the primary-hospital selection to tell a plain update from a
	 * move to another contract.
	 */
	String mTargetContractNo;

	// エラーが発生した際のOK時のアクション
	EventHandler<ActionEvent> mBackDispAction = new EventHandler<ActionEvent>() {
		// OK handler for the init error dialog: closing the dialog and going back means a screen
		// that failed to load is never left open.
		@Override
		public void handle(ActionEvent event) {
			mDialogStage.close();
			backPreDisp();
		}
	};


	// 顧客統一番号部分をの入力の場合のエラーメッセージ
	public final static String KEEPER_REGIST_CUSTOMERUNIFORMNUMBER_ID_INPUT_ERROR = "KeeperRegist_CustomerUniformNumberIdInputError";

	// 顧客統一番号読み取り情報メッセージ
	public final static String KEEPER_REGIST_INFO_SET_WAON_CARD_READER = "KeeperRegist_Info_SetWaonCardReader";

    /**
     * 画面を初期化します。
     */
	@Override
	public void initialize(URL url, ResourceBundle resources) {
		// Any exception during setup, including a PCS or database failure in updatePCStoDB, is
		// caught below and shown as an error dialog whose OK returns to the previous screen.
		try {
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(url, resources);

			// 呼び出し元画面のIDを取得
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
			// Both ids must be read before anything else, because the title, the clearing of
			// appointment ids and the choice of data source below all branch on them.
			mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

			// A missing owner bean leaves both id and contract number null. That is the normal
			// case for a new registration.
			KeeperBean keeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
			if (keeperBean != null) {
				mKeeperId = keeperBean.getId();
				mTargetContractNo = keeperBean.getTargetContractNo();
			} else {
				mKeeperId = null;
				mTargetContractNo = null;
			}

			// Any id other than 101 or 102 leaves the title untouched and writes no start audit
			// entry.
			if (mDispId == 102) {
				mTitle.setText(KikiApplication.Message.getMessage("KeeperRegist_Label_Title_Modify"));
				LogUtil.getInstance().AuditLog.info("[START]",
						LogUtil.getActionName(mTitle),
						"TargetContractNo=" + mTargetContractNo + " / keeperId=" + mKeeperId);

			} else if (mDispId == 101) {
				mTitle.setText(KikiApplication.Message.getMessage("KeeperRegist_Label_Title_Regist"));
				LogUtil.getInstance().AuditLog.info("[START]",
						LogUtil.getActionName(mTitle));
			}

			setLabelByLocaleRightPane();

			// E-Park予約同期画面からの遷移ではない場合、飼い主予約IDをクリアする
			if (mPreDispId != 244
					&& StringUtils.isNotEmpty(
							KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId())) {
				// Clearing the id stops an appointment picked on an earlier visit from prefilling
				// this form when the user did not come from the sync screen (244).
				KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(null);
			}

			// アニコムお出かけ予約同期画面からの遷移ではない場合、アニコムお出かけ予約IDをクリアする
			if (mPreDispId != 436
					&& StringUtils.isNotEmpty(
							KikiApplication.LoginUser.getShiftDisplayBean().getAnicomGoAppointmentId())) {
				// Same rule for the second appointment source, keyed on sync screen 436.
				KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
			}

			// 前画面IDが103ではない場合
			if (mPreDispId != 103) {

				// データをクリアする
				clearGlobalData();

				// 編集の場合keeperBeanを最新化
				if (mDispId == 102){
					// Edit mode reloads the owner from PCS and stores it locally, which also sets
					// mEtag for the later update. If PCS answers 404, an empty bean comes back and
					// the form opens blank. The loaded uniform number becomes the baseline for the
					// duplicate check in keeperRegist.
					mKeeperBean = updatePCStoDB(mTargetContractNo, mKeeperId);
					mBeforeCustomerUniformNumber = mKeeperBean.getCustomerUniformNumber();
				}

				// 飼い主予約IDが設定されている場合、飼い主予約情報の取得
				String eparkAppointmentId =
						KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId();
				// Both appointment lookups can run. Each one fills only fields that are non-empty
				// in the appointment, so when both are present the second source overwrites the
				// name, address, phone and mail fields that the first one set.
				if (StringUtils.isNotEmpty(eparkAppointmentId)) {
					EparkAppointmentModel eparkAppointmentModel = new EparkAppointmentModel();
					EparkAppointmentBean eparkAppointmentBean =
							eparkAppointmentModel.getEparkAppointmentKeyEparkId(eparkAppointmentId, false);

					// 飼い主予約情報が取得された場合、取得されたデータをセットする
					if (StringUtils.isNotEmpty(eparkAppointmentBean.getId())) {
						// Only a found appointment (non-empty id) is applied; an empty result
						// leaves the bean as cleared above.
						setKeeperBeanFromEparkAppointment(eparkAppointmentBean);
					}
				}

				// アニコムお出かけ予約IDが設定されている場合、アニコムお出かけ予約情報の取得
				String anicomGoAppointmentId =
						KikiApplication.LoginUser.getShiftDisplayBean().getAnicomGoAppointmentId();
				if (StringUtils.isNotEmpty(anicomGoAppointmentId)) {
					AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
					AnicomGoAppointmentBean anicomGoAppointmentBean =
							anicomGoAppointmentModel.getAnicomGoAppointmentById(anicomGoAppointmentId, false);

					// アニコムお出かけ予約情報が取得された場合、取得されたデータをセットする
					if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getId())) {
						// Merges the second appointment's fields into mKeeperBean with the same
						// non-empty-only rule.
						setKeeperBeanFromAnicomGoAppointment(anicomGoAppointmentBean);
					}
				}

			} else {
				// 保持されている飼い主情報を取得
				mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
			}

			// オフライン連動中の場合
			// PC連動に関するボタンを使用できないようにする
			if (KikiApplication.isOfflineMode()) {
				// Offline mode disables the address lookup and register buttons before the fields
				// are filled.
				setOfflineModeButtonDisable();
			}

			// Calls shutdownNow on the application's card-reading service, which stops that
			// service and drops any queued reads, before the screen is built.
			KikiApplication.getReadWaonCardService().shutdownNow();

			// 画面を初期化する
			initializeScreen();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailShowDisp"),
					e.getMessage(),
					e);
			// A fresh Stage is used so the error dialog does not reuse a stage that may already be
			// showing something else.
			mDialogStage = new Stage();
			alertDialog(mDialogStage, "mainStage",
					KikiApplication.Message.getMessage("Error_DisplayShowError"),
					mBackDispAction);
			// The finally block below still writes the end log after this return.
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 飼い主情報を取得する <br>
	 * PCSから飼い主情報を取得しDBを更新する。
	 *
	 * @param targetContractNo
	 * @param keeperId
	 * @return 飼い主情報を返す
	 * @throws Exception
	 */
	private KeeperBean updatePCStoDB(String targetContractNo, String keeperId) throws Exception {
		// The new empty bean is what the caller gets when PCS has no record or returns null.
		KeeperModel keeperModel = new KeeperModel();
		KeeperBean keeperBean = new KeeperBean();

		// パラメータ変換
		JSONObject keeperJson = null;

		// リクエスト
		try {
			// Reads the owner from PCS by contract number and id; an ApiException carries the HTTP
			// status as a string code.
			keeperJson = keeperModel.getPcs(targetContractNo, keeperId);
		} catch (ApiException e) {
			// 取得データが無い場合は空の飼い主情報を返す
			if (e.getCode().equals(String.valueOf("404"))){
				// Status "404" means no record, so the caller receives an empty bean instead of an
				// error; any other code is logged and rethrown to initialize.
				return keeperBean;
			}
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"),
					e.getMessage() + " /  animalId=" + keeperId, e);
			throw e;
		}


		// A null response skips the local write and returns the empty bean, just like the 404
		// case.
		if (keeperJson != null) {
			try {
				// etag
				mEtag = (String)keeperJson.get("__metadata");

				// 飼い主情報をDBに登録
				keeperJson.put("targetContractNo", targetContractNo);
				// The PCS JSON, with targetContractNo added, is written into the local keeper
				// table through the model.
				keeperModel.update(keeperJson);
				// The commit comes before the re-read, so the bean returned below is built from
				// the row just stored, in local database form.
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				// DB再読み込み
				keeperBean = keeperModel.getKeeperInfo(keeperId);

			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"),
						e.getMessage() + " /  animalId=" + keeperId, e);
				// Rethrowing lets initialize show its error dialog and go back.
				throw e;
			}
		}
		return keeperBean;
	}

    /**
     * 画面表示に必要な初期化を行う。<br>
     * @throws Exception
     */
	public void initializeScreen() throws Exception {
		// The order matters. prepareForShow creates mCalendar and fills the combo items, and
		// setValueToComponent needs both to set the date and select items. The listeners are
		// attached after the values are set.
		prepareForShow();
		setValueToComponent();
		setEventToComponent();
		setGroupToComponent();
		// 入力チェックのロケールを設定する
		mValidator.setLocale(KikiApplication.Validator.getLocale().getCountry());

		// メモにキーイベントを追加
		mMemo.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// A TextArea would take TAB as text. This filter consumes it and moves focus by hand:
			// Shift+Tab goes back to the introducer search button and Tab goes forward to the dog
			// count.
			@Override
			public void handle(KeyEvent t) {
				if (t.getCode() == KeyCode.TAB) {
					if (t.isShiftDown()){
						// 紹介者ボタンにフォーカスセット
						mSearchIntroducerButton.requestFocus();
						t.consume();

					} else {
						// 飼っている動物(犬)にフォーカスセット
						mLiveAnimalDog.requestFocus();
						t.consume();
					}
				}
			}
		});

		// 飼い主更新の場合、動物登録は使用出来ない
		if (mDispId == 102){
			// In edit mode the animal-register button is hidden, so only save is offered.
			mAnimalRegistButton.setVisible(false);
		}

		// コンボボックスのTABフォーカス移動を抑止
		mDiscount.setFocusTraversable(false);
		// Combo boxes are taken out of TAB order, so keyboard traversal skips them.
		mJob.setFocusTraversable(false);
		mType1.setFocusTraversable(false);
		mType2.setFocusTraversable(false);
		mType3.setFocusTraversable(false);
		mVisitReason.setFocusTraversable(false);
		mKeeperPrimaryHospital.setFocusTraversable(false);

		// 顧客統一番号オプションの表示設定
        if(KikiApplication.getCustomerUniformNumber() == 0){
			// With the uniform number option at 0, the box is hidden and squeezed to 0×0, so the
			// layout leaves no gap. The field text is still copied into the bean on save.
			mCustomerUniformNumberBox.setVisible(false);
			mCustomerUniformNumberBox.setMaxSize(0,0);
			mCustomerUniformNumberBox.setMinSize(0,0);
        }

        // WAONIDオプションの表示設定
        if(!KikiApplication.isWaonIdOption() || !KikiApplication.isWaonClient()) {
        	// The card read button shows only when both the card ID option and the card client
        	// setting are on.
        	mReadCard.setVisible(false);
        }

        LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle));
	}

	/**
	 * グループに属する項目をグループ権限に合わせて、画面レイアウトを設定する。
	 */
	private void setGroupToComponent() {

		// 主治医をグループ共通契約先を使用しない場合は非表示にする
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			// The primary-hospital row is removed from the layout when the group setting is off.
			// The combo is still filled and its selection is still read on save.
			mKeeperInfoVbox.getChildren().remove(mKeeperPrimaryHospitalHbox);
		}

	}

	/**
	 * 画面の入力項目及び関連する項目を取得し、イベントをセットする。
	 */
	private void setEventToComponent() {
		// 主治医の変更
		mKeeperPrimaryHospital.valueProperty().addListener(new ChangeListener<CentralizedCustomerBean>() {
			// The listener only writes an audit start/end pair with the owner id and the old and
			// new contract numbers; it changes no form data.
			@Override public void changed(ObservableValue<? extends CentralizedCustomerBean> observable,
					CentralizedCustomerBean oldValue, CentralizedCustomerBean newValue) {
				String keeperId = mKeeperId == null ? "" : mKeeperId;
				LogUtil.getInstance().AuditLog.info("[START]",
						LogUtil.getActionName(
								mTitle,
								KikiApplication.Message.getMessage("KeeperRegist_Label_KeeperPrimaryHospital")),
						"keeperId=" + keeperId
						+ ", contractNo=" + oldValue.getContractNo()
						+ ", changeNo=" + newValue.getContractNo()
						);
				LogUtil.getInstance().AuditLog.info("[END]",
						LogUtil.getActionName(
								mTitle,
								KikiApplication.Message.getMessage("KeeperRegist_Label_KeeperPrimaryHospital")),
						"keeperId=" + keeperId
						+ ", contractNo=" + oldValue.getContractNo()
						+ ", changeNo=" + newValue.getContractNo()
						);
			}
		});

		// 飼い主姓にフォーカスが移った場合、裏で保持している飼い主姓を更新する
		mKeeperFamilyName.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				// Fires when focus is gained (old value false). It snapshots the name as the
				// baseline that the furigana logic compares against on the next key release.
				if(!oldPropertyValue){
					mKeeperFamilyNameBefore = mKeeperFamilyName.getText();
				}
			}
		});

		// 飼い主姓を保持する場合のテキストチェンジリスナ
		mKeeperFamilyName.textProperty().addListener(new ChangeListener<String>() {
			// Text set by code, such as setValueToComponent or a paste, refreshes the baseline.
			// While a key is held (flag true), the baseline is left alone so
			// onKeyReleasedFamilyName can compare the text from before and after the keystroke.
			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				// キー入力中の場合は、テキストの変更は無視する
				if ( (!oldValue.equals(newValue)) && (!mKeeperFamilyNameKeyPressFlg) ){
					mKeeperFamilyNameBefore = mKeeperFamilyName.getText();
				}
			}
		});

		 // 飼い主名にフォーカスが移った場合、裏で保持している飼い主名を更新する
		mKeeperFirstName.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!oldPropertyValue){
					mKeeperFirstNameBefore = mKeeperFirstName.getText();
				}
			}
		});

		// 飼い主名を保持する場合のテキストチェンジリスナ
		mKeeperFirstName.textProperty().addListener(new ChangeListener<String>() {
			// Same baseline rule for the given name.
			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				// キー入力中の場合は、テキストの変更は無視する
				if ( (!oldValue.equals(newValue)) && (!mKeeperFirstNameKeyPressFlg) ){
					mKeeperFirstNameBefore = mKeeperFirstName.getText();
				}
			}
		});

		// Mac OS X の場合のみ、IME入力のイベント処理を追加する
		if(CommonUtil.isMac()){
			// 飼い主姓にキーリスナーを追加する。
			mKeeperFamilyName.addEventFilter(InputEvent.ANY, new EventHandler<InputEvent>(){
				public void handle(InputEvent event)
				{
					// On macOS, IME composition arrives as input method events. The first such
					// event is treated like a key press: it raises the flag and saves the
					// selection, so the release handler has a before-state.
					if( event.getEventType() == InputMethodEvent.INPUT_METHOD_TEXT_CHANGED){
						if(!mKeeperFamilyNameKeyPressFlg){
							// キー入力を保持する
							mKeeperFamilyNameKeyPressFlg = true;
							mKeeperFamilyNameSelectRangeBefore = mKeeperFamilyName.getSelection();
						}
					}

				}
			});

			// 飼い主名にキーリスナーを追加する。
			mKeeperFirstName.addEventFilter(InputEvent.ANY, new EventHandler<InputEvent>(){
				public void handle(InputEvent event)
				{
					// Same IME handling for the given name field.
					if( event.getEventType() == InputMethodEvent.INPUT_METHOD_TEXT_CHANGED ){
						if(!mKeeperFirstNameKeyPressFlg){
							// キー入力を保持する
							mKeeperFirstNameKeyPressFlg = true;
							mKeeperFirstNameSelectRangeBefore = mKeeperFirstName.getSelection();
						}
					}
				}
			});
		}
	}


    /**
     * PCSバージョン管理番号及び飼い主情報等、当該画面だけの保持情報をクリアする。
     */
	public void clearGlobalData(){
		// Clears the held etag and owner bean in ShiftDisplayBean and resets the static bean.
		// Called on a fresh entry and in backPreDisp, so data from one visit is not carried into
		// the next.
		ShiftDisplayBean shiftDisplayBean = KikiApplication.LoginUser.getShiftDisplayBean();

		shiftDisplayBean.setAnimalregistKeeperEtag(null);
		shiftDisplayBean.setKeeperBean(new KeeperBean());
		mKeeperBean = new KeeperBean();
	}

	/**
	 * 飼い主登録ボタンのラベルを動的に変更する。
	 */
	private void setLabelByLocaleRightPane() {
		// The label follows the mode; any other screen id keeps the label from the layout.
		if (mDispId == 102){
			mRegistButton.setText(KikiApplication.Message.getMessage("Common_Save"));
		} else if (mDispId == 101) {
			mRegistButton.setText(KikiApplication.Message.getMessage("Common_Regist"));
		}
	}

	/**
	 * 表示前のデータ準備を行う。<br>
	 */
	public void prepareForShow() {
		// Collects failures from the combo loads below. Each load has its own try, so one failing
		// master list does not stop the others, and all failures are shown in one dialog.
		StringBuilder alertMseeage = new StringBuilder();
		String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
		Date targetDate = new Date();
		// An edit shows the record's creation time and a register shows now. setValueToComponent
		// later replaces both with registDate when that is set.
		if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 102) {
			targetDate = mKeeperBean.getCreatedAt();
		}
		// 登録日付
		mRegistDate.setText(
				new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(
				targetDate.getTime()));

		// 登録日付カレンダーの取得
		mCalendar =	new PopUpCalendar();
    	mCalendar.setValue(targetDate);
    	// 登録日付カレンダーの値変更のイベント
    	ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override public void changed(ObservableValue<? extends Object> observable,
            		Object oldValue, Object newValue) {
            	// While the calendar is being shown from typed text, value changes are ignored, so
            	// the text the user typed is not reformatted under them.
            	if (mCalendar.isProcessingShowPopupText()) {
	            	return;
            	}
    			Date value = mCalendar.getValue();
				// A cleared calendar value empties the text field; otherwise the date is formatted
				// with the same pattern and locale used above.
				if(value != null) {
					// フォーマットを取り出し画面に値を設定する
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mRegistDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					mRegistDate.setText("");
				}
            }
        };
        mCalendar.valueProperty().addListener(listener);
    	// The calendar control lives inside mCalendarPane and is added once per screen build.
    	mCalendarPane.getChildren().addAll(mCalendar);

    	// コンボボックスの要素を取得
		try {
			MasterModel.initComboBox(mJob, "job");
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetJobListMaster"));
			alertMseeage.append('\n');
		}
		try {
			DiscountMasterModel.initComboBox(mDiscount);
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetDiscountListMaster"));
			alertMseeage.append('\n');
		}
		try {
			MasterModel.initComboBox(mVisitReason, "chance");
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReasonListMaster"));
			alertMseeage.append('\n');
		}
		try {
			OwnerPropertyModel.initComboBox(mType1);
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alertMseeage.append('\n');
		}
		try {
			OwnerPropertyModel.initComboBox(mType2);
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alertMseeage.append('\n');
		}
		try {
			OwnerPropertyModel.initComboBox(mType3);
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alertMseeage.append('\n');
		}
		try {
			CentralizedCustomerModel.initComboBox(mKeeperPrimaryHospital);
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetHospitalList"));
			alertMseeage.append('\n');
		}

		// Example: if the job and discount loads both fail, the dialog shows two lines, one per
		// failure message.
		if (alertMseeage.length() > 0) {
			alertDialog("mainStage",alertMseeage.toString());
		}
	}

	/**
	 * 画面の入力項目に値を設定する。<br>
	 * @throws Exception
	 */
	private void setValueToComponent() throws Exception {
    	// 登録日付
		if (mKeeperBean.getRegistDate() != null) {
			// A stored register date wins; without one, the calendar and text both fall back to
			// today.
			mCalendar.setValue(mKeeperBean.getRegistDate());
		} else {
			mCalendar.setValue(new Date());
		}
    	String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
		// The text field is formatted again here from the same date, so it matches the calendar
		// value set just above.
		Date date = mKeeperBean.getRegistDate();
		if (date == null) {
			date = Calendar.getInstance().getTime();
		}

		mRegistDate.setText( new SimpleDateFormat(
				formatStr,
				KikiApplication.Message.getLocale()).format(date));


    	// 飼い主姓
    	mKeeperFamilyName.setText(mKeeperBean.getFamilyName());
    	// 飼い主名
    	mKeeperFirstName.setText(mKeeperBean.getFirstName());
    	// 飼い主姓カナ
    	mKeeperFamilyNameKana.setText(mKeeperBean.getFamilyNameKana());
    	// 飼い主名カナ
    	mKeeperFirstNameKana.setText(mKeeperBean.getFirstNameKana());
    	// 顧客統一番号
    	mCustomerUniformNumber.setText(mKeeperBean.getCustomerUniformNumber());

    	// 住所１

    	// 郵便番号地域コード(家あり用)
    	mPostalRegionCode1.setText(mKeeperBean.getPostalRegionCodeFirst());
    	// 郵便番号町域コード(家あり用)
    	mPostalTownCode1.setText(mKeeperBean.getPostalTownCodeFirst());
    	// 住所（家あり用）
    	mKeeperAddress1.setText(mKeeperBean.getAddressFirst());
    	// 番地（家あり用）
    	mKeeperHouseNumber1.setText(mKeeperBean.getAddressDetailFirst());
    	// 棟名（家あり用）
    	mKeeperBuilding1.setText(mKeeperBean.getBillNameFirst());
    	// 電話番号（家あり用）
    	mKeeperPhoneNumber1.setText(mKeeperBean.getPhoneNoFirst());
    	// 携帯電話（家あり用）
    	mKeeperMobileNumber1.setText(mKeeperBean.getMobilePhoneNoFirst());
    	// FAX（家あり用）
    	mKeeperFaxNumber1.setText(mKeeperBean.getFaxNoFirst());
    	// E-MAIL（家あり用）
    	mKeeperEmailAddress1.setText(mKeeperBean.getMailAddressFirst());
    	// 携帯その他（家あり用）
    	mKeeperEmPhoneNumber1.setText(mKeeperBean.getEmContactInfoFirst());
    	// 勤務先その他（家あり用）
    	mKeeperWorkPhoneNumber1.setText(mKeeperBean.getEmPhoneNoFirst());

    	// 住所２

    	// 郵便番号地域コード（家なし用）
    	mPostalRegionCode2.setText(mKeeperBean.getPostalRegionCodeSecond());
    	// 郵便番号町域コード（家なし用）
    	mPostalTownCode2.setText(mKeeperBean.getPostalTownCodeSecond());
    	// 住所（家なし用）
    	mKeeperAddress2.setText(mKeeperBean.getAddressSecond());
    	// 番地（家なし用）
    	mKeeperHouseNumber2.setText(mKeeperBean.getAddressDetailSecond());
    	// 棟名（家なし用）
    	mKeeperBuilding2.setText(mKeeperBean.getBillNameSecond());
    	// 電話番号（家なし用）
    	mKeeperPhoneNumber2.setText(mKeeperBean.getPhoneNoSecond());
    	// 携帯電話（家なし用）
    	mKeeperMobileNumber2.setText(mKeeperBean.getMobilePhoneNoSecond());
    	// FAX（家なし用）
    	mKeeperFaxNumber2.setText(mKeeperBean.getFaxNoSecond());
    	// E-MAIL（家なし用）
    	mKeeperEmailAddress2.setText(mKeeperBean.getMailAddressSecond());
    	// 携帯その他（家なし用）
    	mKeeperEmPhoneNumber2.setText(mKeeperBean.getEmContactInfoSecond());
    	// 勤務先その他（家なし用）
    	mKeeperWorkPhoneNumber2.setText(mKeeperBean.getEmPhoneNoSecond());

    	// 直送お知らせの配信拒否
    	if (mKeeperBean.getDmPost() == 1) {
    		// Only the value 1 checks the refuse-direct-mail box; any other value leaves it
    		// unchecked. getKeeperInfo writes back 1 or 0.
    		mRefuseDirectMail.setSelected(true);
    	} else {
    		mRefuseDirectMail.setSelected(false);
    	}

    	// 案内電子メールの配信拒否
    	if (mKeeperBean.getDmMail() == 1) {
    		// Same 1/other mapping for the e-mail refusal box.
    		mRefuseEmail.setSelected(true);
    	} else {
    		mRefuseEmail.setSelected(false);
    	}

    	// 職業コンボボックス
    	MasterModel.setComboBox(mJob, String.valueOf("job"), mKeeperBean.getJob(), mKeeperBean.getTargetContractNo());
    	// 割引コンボボックス
    	DiscountMasterModel.setComboBox(mDiscount, mKeeperBean.getDiscount(), mKeeperBean.getTargetContractNo());
    	// 紹介者
    	mIntroducer.setText(mKeeperBean.getIntroducerName());

    	// 来院理由コンボボックス
    	MasterModel.setComboBox(mVisitReason, String.valueOf("chance"), mKeeperBean.getVisitReason(), mKeeperBean.getTargetContractNo());
    	// 志向タイプ１コンボボックス
    	OwnerPropertyModel.setComboBox(mType1, mKeeperBean.getType1(), mKeeperBean.getTargetContractNo());
    	// 志向タイプ２コンボボックス
    	OwnerPropertyModel.setComboBox(mType2, mKeeperBean.getType2(), mKeeperBean.getTargetContractNo());
    	// 志向タイプ３コンボボックス
    	OwnerPropertyModel.setComboBox(mType3, mKeeperBean.getType3(), mKeeperBean.getTargetContractNo());
    	// メモ
    	mMemo.setText(mKeeperBean.getKeeperMemo());
    	// 主治医
    	CentralizedCustomerModel.setComboBox(mKeeperPrimaryHospital, mKeeperBean.getTargetContractNo());

    	// 飼っている動物：犬
    	mLiveAnimalDog.setText(String.valueOf(mKeeperBean.getLiveAnimalDog()));
    	// 飼っている動物：猫
    	mLiveAnimalCat.setText(String.valueOf(mKeeperBean.getLiveAnimalCat()));
    	// 飼っている動物：ウサギ
    	mLiveAnimalRabbit.setText(String.valueOf(mKeeperBean.getLiveAnimalRabbit()));
    	// 飼っている動物：小鳥
    	mLiveAnimalBird.setText(String.valueOf(mKeeperBean.getLiveAnimalBird()));
    	// 飼っている動物：フェレット
    	mLiveAnimalFerret.setText(String.valueOf(mKeeperBean.getLiveAnimalFerret()));
    	// 飼っている動物：その他
    	mLiveAnimalOther.setText(String.valueOf(mKeeperBean.getLiveAnimalOther()));

    	//紹介者をバックアップ
    	mIntroducerNameBackup = mKeeperBean.getIntroducerName();
	}


	/**
	 * 飼い主姓コントロール [KEY PRESSED] イベントハンドラ<br>
	 * 飼い主姓変更に伴いフリガナ入力を自動処理するためのイベント別処理を実行する。
	 * @param event キーイベント
	 */
	@FXML public void onKeyPressedFamilyName(KeyEvent event) {
		// Only the first press records state, so auto-repeat or chorded keys keep the selection
		// from before the first key went down.
		if(!mKeeperFamilyNameKeyPressFlg){
			// キー入力を保持する
			mKeeperFamilyNameKeyPressFlg = true;
			mKeeperFamilyNameSelectRangeBefore = mKeeperFamilyName.getSelection();
		}
	}

	/**
	 * 飼い主姓コントロール [KEY RELEASED] イベントハンドラ<br>
	 * 飼い主姓変更に伴いフリガナ入力を自動処理するためのイベント別処理を実行する。
	 * @param event キーイベント
	 */
	@FXML public void onKeyReleasedFamilyName(KeyEvent event) {
		// 入力された文字列の取得
		String typingStr = event.getText();

		// 飼い主姓を取得
		String keeperFamilyNameAfter = mKeeperFamilyName.getText();
		IndexRange selectRangeAfter = mKeeperFamilyName.getSelection();

		// Keys with no text, such as arrows or Shift, leave the reading untouched. Ctrl or Meta
		// chords, such as copy or paste shortcuts, are skipped too.
		if( ( !typingStr.equals("") ) ){

			// 制御キー及びメタキー押下時以外、フリガナの入力制御を行う。
			if( (!event.isControlDown()) && (!event.isMetaDown())){
				// 飼い主姓のフリガナを自動入力する。
				String autoInputStr
					= CommonUtil.getAutoInputFuriganaStr(typingStr, mKeeperFamilyNameBefore,
							keeperFamilyNameAfter, mKeeperFamilyNameKana.getText(),
							mKeeperFamilyNameSelectRangeBefore, selectRangeAfter);
				// CommonUtil.getAutoInputFuriganaStr works out the new reading from the typed
				// text, the name before and after, the current reading, and both selection ranges.
				// Its result replaces the reading field.
				mKeeperFamilyNameKana.setText(autoInputStr);
			}
		}

		// 飼い主姓を保持する
		mKeeperFamilyNameBefore = keeperFamilyNameAfter;
		// Every release makes the current text the new baseline and resets the flag and saved
		// selection for the next keystroke.
		mKeeperFamilyNameKeyPressFlg = false;
		mKeeperFamilyNameSelectRangeBefore = null;
	}

	/**
	 * 飼い主名コントロール [KEY PRESSED] イベントハンドラ<br>
	 * 飼い主名変更に伴いフリガナ入力を自動処理するためのイベント別処理を実行する。
	 * @param event キーイベント
	 */
	@FXML public void onKeyPressedFirstName(KeyEvent event) {
		// Same first-press capture for the given name.
		if(!mKeeperFirstNameKeyPressFlg){
			// キー入力を保持する
			mKeeperFirstNameKeyPressFlg = true;
			mKeeperFirstNameSelectRangeBefore = mKeeperFirstName.getSelection();
		}
	}

	/**
	 * 飼い主名コントロール [KEY RELEASED] イベントハンドラ<br>
	 * 飼い主名変更に伴いフリガナ入力を自動処理するためのイベント別処理を実行する。
	 * @param event キーイベント
	 */
	@FXML public void onKeyReleasedFirstName(KeyEvent event) {
		// 入力された文字列の取得
		String typingStr = event.getText();

		// 飼い主名を取得
		String keeperFirstNameAfter = mKeeperFirstName.getText();
		IndexRange selectRangeAfter = mKeeperFirstName.getSelection();

		// Same skip rules for the given name: no text, or Ctrl/Meta held.
		if( ( !typingStr.equals("") ) ){

			// 制御キー及びメタキー押下時以外、フリガナの入力制御を行う。
			if( ( !event.isControlDown() ) && ( !event.isMetaDown() ) ){
				// 飼い主名のフリガナを自動入力する。
				String autoInputStr
					= CommonUtil.getAutoInputFuriganaStr(typingStr, mKeeperFirstNameBefore,
							keeperFirstNameAfter, mKeeperFirstNameKana.getText(),
							mKeeperFirstNameSelectRangeBefore, selectRangeAfter);
				// The reading for the given name is replaced with the computed string.
				mKeeperFirstNameKana.setText(autoInputStr);
			}
		}

		// 飼い主名を保持する
		mKeeperFirstNameBefore = keeperFirstNameAfter;
		// Resets the given-name state for the next keystroke.
		mKeeperFirstNameKeyPressFlg = false;
		mKeeperFirstNameSelectRangeBefore = null;
	}

	/**
	 * 読み取りボタンクリック<BR>
	 *
	 * @param event ActionEvent
	 */
	@FXML public void onClickReadCardButton(ActionEvent event) {
		// The end log at the bottom is written right after the reader thread starts, not when the
		// card is read.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mReadCard));

        // Background task that polls the card reader until it returns an id. succeeded and failed
        // run on the FX thread, so they can update fields and show dialogs.
        final Task<Void> readCardTask = new Task<Void>() {
			String mCardId = null;

    		@Override
    		protected Void call() throws Exception {
    			// Sleeps 500 ms before each read and loops while the reader returns null. The loop
    			// ends only when a card is read, the read throws, or the task is cancelled.
    			while ( mCardId == null ) {
    				Thread.sleep(500);

    				// カードの読み取り(WAON ID)
					try {
						// Each failure sets the task message to a localized text and rethrows,
						// which ends the loop and routes to failed(), where that message is shown.
						mCardId = WaonIdCooperate.read();
					} catch (CannotConnectToNfcException e){
						String message = "WaonIdCooperate_Fail_CannotConnectToNfc";
						updateMessage(KikiApplication.Message.getMessage(message));
						throw e;
					} catch (Exception e) {
						String message = "WaonIdCooperate_Fail_ReadWaonCard";
						updateMessage(KikiApplication.Message.getMessage(message));
						throw e;
					}
	    		}
    			return null;
    		}
    		// Closes the wait dialog first, then accepts the id only if WaonIdCooperate.check
    		// passes; otherwise it shows the read-failure message with the failure sound.
    		protected void succeeded() {
    			mDialogStage.close();

    			// チェックデジットのチェック
    			if(WaonIdCooperate.check(mCardId)) {
    				// WAONIDが取得
    				CardReader.logSucceeded(mCardId);
    				SoundEffect.SUCCEEDED.play();

    				// 顧客統一番号に読み込んだWAONIDを設定する
        			mCustomerUniformNumber.setText(mCardId);

    			} else {
    				// WAONIDがエラーだったとき
        			alertDialog("mainStage", KikiApplication.Message.getMessage("WaonIdCooperate_Fail_ReadWaonCard"));
    				CardReader.logFaild("Not WAONID");
    				SoundEffect.FAILED.play();
    			}
    		}
    		// Shows the message set in call(), logs it as a card failure, and plays the failure
    		// sound before the base handling.
    		protected void failed(){
    			mDialogStage.close();
    			String message = this.getMessage();
    			alertDialog("mainStage", message);
    			CardReader.logFaild(message);
    			SoundEffect.FAILED.play();
				super.failed();
    		}
    	};
    	// キャンセルのアクション
    	mDialogStage = new Stage();
        // Cancel closes the wait dialog and cancels the task. Task.cancel interrupts the worker,
        // which ends the polling sleep.
        EventHandler<ActionEvent> cancelEvent = new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event) {
                mDialogStage.close();
    			readCardTask.cancel();
            }
        };

        DialogManager.cancelDialog("mainStage", mDialogStage, KikiApplication.Message.getMessage(KEEPER_REGIST_INFO_SET_WAON_CARD_READER), cancelEvent, null);

        // The dialog is shown before the worker starts, so the user can cancel at any point while
        // it polls.
        new Thread(readCardTask).start();


		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mReadCard));
	}

	/**
	 * 住所自動取得ボタン クリック<br/>
	 * 有住所を郵便番号地域コード、郵便番号町域コードを元に自動取得する。
	 * @param event アクションイベント
	 */
	@FXML public void onClickAutoAddress1Button(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mAutoAddress1) + "1"
				, "postalcode=" + mPostalRegionCode1.getText() + "-" + mPostalTownCode1.getText());

		PostalModel postalModel = new PostalModel();

		// Example: region "123" and town "4567" are joined as "1234567" for the character rule.
		// That rule runs only when something is entered. The length rules below always run, so
		// empty codes still go through the region and town rules.
		String regionCode = mPostalRegionCode1.getText();
		String townCode = mPostalTownCode1.getText();
		// 郵便番号地域コード、郵便番号町域コードが入力されている場合のみチェックを実施する
		if( ( regionCode + townCode ).length() > 0){
			// 郵便番号地域+郵便番号町域コードに半角数字以外の文字が入力されていたらエラー
			if( !mValidator.validate(regionCode+townCode,"Keeper_Postal_Code_Reg") ) {
				alertDialog("mainStage",
						KikiApplication.Message.getMessage("KeeperRegist_PostalCode1InvalidCharacter"));
				return;
			}
		}
		//  郵便番号地域コードあるいは郵便番号町域コードの桁数が不正な場合はエラー
		if( ( !mValidator.validate(regionCode,"Keeper_Postal_Region_Code")) ||
			( !mValidator.validate(townCode,"Keeper_Postal_Town_Code")) ){
			alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperRegist_PostalCode1InputDigitError"));
			return;
		}
		try {
			// The lookup uses the joined code, and only the first returned address fills the
			// field; an empty list shows the confirmation alert.
			ArrayList<String> addressList = postalModel.getAddressList(mPostalRegionCode1.getText() + mPostalTownCode1.getText() );

			if( addressList.size() > 0){
				mKeeperAddress1.setText(addressList.get(0));
			}else{
				alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperRegist_PostalCodeConfirmAlert"));
			}

		} catch (Exception e) {
			// A lookup exception is reported with a retry message. The end log below still runs,
			// because the catch does not return.
			alertDialog("mainStage",	KikiApplication.Message.getMessage("Error_FailGetAddress")
					+ KikiApplication.Message.getMessage("Error_Common_Redo"), e);
		}
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mAutoAddress1) + "1");
	}

	/**
	 * 住所自動取得ボタン クリック<br/>
	 * 無住所を郵便番号地域コード、郵便番号町域コードを元に自動取得する。
	 * @param event アクションイベント
	 */
	@FXML public void onClickAutoAddress2Button(ActionEvent event) {
		// Mirrors onClickAutoAddress1Button for the second address block, with its own error
		// messages.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mAutoAddress2) + "2"
				, "postalcode=" + mPostalRegionCode2.getText() + "-" + mPostalTownCode2.getText());

		PostalModel postalModel = new PostalModel();

		String regionCode = mPostalRegionCode2.getText();
		String townCode = mPostalTownCode2.getText();
		// 郵便番号地域コード、郵便番号町域コードが入力されている場合のみチェックを実施する
		if( ( regionCode + townCode ).length() > 0){
			// 郵便番号地域+郵便番号町域コードに半角数字以外の文字が入力されていたらエラー
			if( !mValidator.validate(regionCode+townCode,"Keeper_Postal_Code_Reg") ) {
				alertDialog("mainStage",
						KikiApplication.Message.getMessage("KeeperRegist_PostalCode2InvalidCharacter"));
				return;
			}
		}

		//  郵便番号地域コードあるいは郵便番号町域コードの桁数が不正な場合はエラー
		if( ( !mValidator.validate(regionCode,"Keeper_Postal_Region_Code")) ||
			( !mValidator.validate(townCode,"Keeper_Postal_Town_Code")) ){
			// Length rule failure for the second block; the lookup is not attempted.
			alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperRegist_PostalCode2InputDigitError"));
			return;
		}
		try {
			ArrayList<String> addressList = postalModel.getAddressList(mPostalRegionCode2.getText() + mPostalTownCode2.getText() );

			if( addressList.size() > 0){
				mKeeperAddress2.setText(addressList.get(0));
			}else{
				alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperRegist_PostalCodeConfirmAlert"));
			}

		} catch (Exception e) {
			alertDialog("mainStage",	KikiApplication.Message.getMessage("Error_FailGetAddress")
					+ KikiApplication.Message.getMessage("Error_Common_Redo"), e);
		}
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mAutoAddress2) + "2");
	}

	/**
	 * カレンダー表示押下<br>
	 * @param event MouseEvent
	 */
	public void onClickCalendarButton(MouseEvent event) {
		// Opens the calendar popup from the current text. During this, the value listener in
		// prepareForShow ignores changes.
		mCalendar.showPopupText(mRegistDate.getText());
	}

	/**
	 * 紹介者検索画面から紹介者を受け取るメソッド<br/>
	 * @param id 紹介者ID
	 * @param name 紹介者名称
	 */
	public void setIntroducer(String id, String name) {
		// Called back by the search screen opened through showSearchSub(this).
		mIntroducer.setText(name);
		// 表示を切り替えて再描画する
		mIntroducer.setVisible(false);
		// Hiding and showing the field again forces a redraw of the new text.
		mIntroducer.setVisible(true);

		// Saving the chosen name as the backup lets getKeeperInfo keep this introducer id. It
		// clears the id only if the introducer text is later edited away from this name.
		mIntroducerNameBackup = name;
		mKeeperBean.setIntroducerId(id);
	}

	/**
	 * 紹介者画面表示ボタン クリック<br>
	 * @param event アクションイベント
	 */
	public void onClickIntroducerButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mSearchIntroducerButton));

		// 戻り先画面IDの設定
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

		// Any popup already open is closed first, so only one popup stage is registered at a time.
		closeSubStage();

        // 新規画面表示用Stageの生成
        Stage newstage = new Stage();
        newstage.initModality(Modality.WINDOW_MODAL);
        newstage.initOwner(KikiApplication.getStage("mainStage"));
        newstage.getIcons().add(new Image(
                KikiApplication.class
                    .getResourceAsStream("view/image/icon-titlebar.png")));
        // The stage is registered under "PopupStage", where closeSubStage looks it up next time.
        KikiApplication.putPrimaryStageMap("PopupStage", newstage);
        AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();

        animalKeeperSearchView.showSearchSub(this);
        LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mSearchIntroducerButton));
	}

	/**
	 * 飼い主登録のOKアクション<br/>
	 * @param event アクションイベント
	 */
	public void onClickKeeperRegistButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mRegistButton));

		// validate returns every message at once. Example: two errors give "●A\n●B" in one dialog,
		// and nothing is saved.
		ArrayList<String> msgList = validate();

		if (msgList.size() > 0) {
			alertDialog("mainStage",
					"●" + CommonUtil.implode("\n●", msgList));
		} else {
			boolean isDuplicateKeeperName = false;
			boolean isDuplicateMailAddress = false;

			// Duplicate name and mail checks run only outside edit mode, so saving an existing
			// owner is never flagged against its own record.
			if (mDispId != 102) {
				// 編集以外の場合、重複チェックを行う
				KeeperModel keeperModel = new KeeperModel();
				List<KeeperBean> allKeeperList = null;
				try {
					// If the owner list cannot be read, an alert is shown and nothing is saved.
					allKeeperList = keeperModel.getKeeperListAll();
				} catch (SQLException e) {
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKeeperData"));
					return;
				}

				isDuplicateKeeperName = keeperModel.isDuplicateKeeperName(allKeeperList,
						mKeeperFirstName.getText(), mKeeperFamilyName.getText());

				// Mail duplicates are checked only when the first e-mail field is non-empty.
				if(!CommonUtil.strIsEmpty(mKeeperEmailAddress1.getText())) {
					isDuplicateMailAddress = keeperModel.isDuplicateMailAddress(allKeeperList,
							mKeeperEmailAddress1.getText());
				}
			}

			// Forward id 104 is set before either path so that moveNextDisp, reached from
			// keeperRegist, opens the owner reference screen.
			KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(104);

			// Duplicates do not block saving; they ask for confirmation, and only OK saves. The
			// end log below is written before the user answers.
			if(isDuplicateKeeperName || isDuplicateMailAddress) {
				ArrayList<String> duplicateMsgs = new ArrayList<>();
				if(isDuplicateKeeperName) {
					// 名前が重複の場合
					duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_KeeperNameIsDuplicate"));
				}
				if(isDuplicateMailAddress) {
					// メールアドレスが重複の場合
					duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_EmailAddress1IsDuplicate"));
				}
				duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_IsDuplicate_Common_Confirm"));

				Stage dialogStage = new Stage();
				EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>(){
		            @Override
		            public void handle(ActionEvent event) {
		                dialogStage.close();
		                // getKeeperInfo copies every field into mKeeperBean. It parses the pet
		                // counts with Integer.valueOf, which relies on validate having passed, and
		                // clears the introducer id when the introducer text differs from the saved
		                // backup. keeperRegist needs it to run first.
		                getKeeperInfo();
		                keeperRegist();
		            }
		        };
				confirmDialog("mainStage", dialogStage,
						CommonUtil.implode(KikiApplication.Message.getMessage("Common_Changeline"), duplicateMsgs),
						okAction);
			} else {
				// No duplicates: copy the fields and save at once.
				getKeeperInfo();
				keeperRegist();
			}
		}

		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mRegistButton));
	}


	/**
	 * 動物登録ボタン押下アクション<br/>
	 * @param event アクションイベント
	 */
	public void onClickAnimalRegistButton(ActionEvent event) {
		// The start log reads the primary-hospital selection's contract number, so a selection is
		// expected here.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mAnimalRegistButton),
				"keeperId=" + mKeeperId
				+ ", contractNo=" + mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo()
				);

		// Same validation as the register button; this button is hidden in edit mode, so it always
		// works on a new owner.
		ArrayList<String> msgList = validate();

		if (msgList.size() > 0) {
			alertDialog("mainStage",
					"●" + CommonUtil.implode("\n●", msgList));
		} else {
			boolean isDuplicateKeeperName = false;
			boolean isDuplicateMailAddress = false;
			KeeperModel keeperModel = new KeeperModel();
			List<KeeperBean> allKeeperList = null;
			try {
				// Unlike the register button, the duplicate lookup always runs here, with no
				// edit-mode check.
				allKeeperList = keeperModel.getKeeperListAll();
			} catch (SQLException e) {
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKeeperData"));
				return;
			}

			isDuplicateKeeperName = keeperModel.isDuplicateKeeperName(allKeeperList,
						mKeeperFirstName.getText(), mKeeperFamilyName.getText());
			if(!CommonUtil.strIsEmpty(mKeeperEmailAddress1.getText())) {
				isDuplicateMailAddress = keeperModel.isDuplicateMailAddress(allKeeperList,
						mKeeperEmailAddress1.getText());
			}

			// Forward id 105 sends moveNextDisp to its else branch, which opens animal
			// registration.
			KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(105);

			if(isDuplicateKeeperName || isDuplicateMailAddress) {
				ArrayList<String> duplicateMsgs = new ArrayList<>();
				if(isDuplicateKeeperName) {
					// 名前が重複の場合
					duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_KeeperNameIsDuplicate"));
				}

				if(isDuplicateMailAddress) {
					// メールアドレスが重複の場合
					duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_EmailAddress1IsDuplicate"));
				}
				duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_IsDuplicate_Common_Confirm"));

				Stage dialogStage = new Stage();
				EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>(){
		            @Override
		            public void handle(ActionEvent event) {
		                dialogStage.close();
		                getKeeperInfo();
		                // keeperRegist returns null on failure, and the end log then records an
		                // empty owner id.
		                String keeperId = keeperRegist();
						LogUtil.getInstance().AuditLog.info("[END]",
								LogUtil.getActionName(mTitle, mAnimalRegistButton),
								"keeperId=" + (keeperId == null ? "" : keeperId)
								+ ", contractNo=" + mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo()
								);
		            }
		        };
		        // Cancelling writes the end log with an empty owner id, since nothing was saved.
		        EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>(){
		            @Override
		            public void handle(ActionEvent event) {
		                dialogStage.close();
						LogUtil.getInstance().AuditLog.info("[END]",
								LogUtil.getActionName(mTitle, mAnimalRegistButton),
								"keeperId=" + ""
								+ ", contractNo=" + mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo()
								);
		            }
		        };
				DialogManager.confirmDialog("mainStage", dialogStage,
						CommonUtil.implode(KikiApplication.Message.getMessage("Common_Changeline"), duplicateMsgs),
						okAction, cancelAction, null);

			} else {
				getKeeperInfo();
				// The end log is written after the save attempt, with the new id or empty on
				// failure.
				String keeperId = keeperRegist();
				LogUtil.getInstance().AuditLog.info("[END]",
						LogUtil.getActionName(mTitle, mAnimalRegistButton),
						"keeperId=" + (keeperId == null ? "" : keeperId)
						+ ", contractNo=" + mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo()
						);
			}
		}

	}


	/**
	 * 飼い主情報の登録処理<br/>
	 * @return 登録した飼い主ID。失敗した場合はnull
	 * @pre コントローラの入力制御必須項目が全てdtoに格納されていること。
	 */
	public String keeperRegist(){
		// Any failure returns null after an alert, and the screen stays open. On success the id is
		// returned after the screen transition starts.
		try{
			KeeperModel keeperModel = new KeeperModel();

			// 事前登録フラグを0に設定する
			mKeeperBean.setPreRegist(0);

			// 顧客統一番号が有効、かつ顧客統一番号が変更されている場合は既存データとの重複をチェックする
			if(KikiApplication.getCustomerUniformNumber() != 0 ) {
				if( !mCustomerUniformNumber.getText().isEmpty() ) {
					if( !mBeforeCustomerUniformNumber.equals(mCustomerUniformNumber.getText())){
						boolean isExist = keeperModel.isExistCustomerUniformNumber( mCustomerUniformNumber.getText() );
						if (isExist) {
							alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperRegist_CustomerUniformNumberDuplicateError"));
							return null;
						}
					}
				}
			}

			// 新規の場合
			if ("".equals(mKeeperBean.getId())){
				// An empty id means a new owner. Offline, a UUID and metadata are made locally.
				// Online, PCS creates the record and its "__id" becomes the bean id before the
				// local insert.
				if (KikiApplication.isOfflineMode()) {
					mKeeperBean.setId(CommonUtil.createUuid());
					CommonUtil.setMetaDate(mKeeperBean);
				} else {
					JSONObject json = keeperModel.registKeeperInfoToPcs(mKeeperBean);
					mKeeperBean.setId((String) json.get("__id"));
				}

				// DBに登録
				keeperModel.registKeeperInfo(mKeeperBean);
			} else {
				// 既存の場合
				KeeperBean preKeeperBean = null;
				// An existing owner is updated in PCS with mEtag. If the selected contract differs
				// from the loaded one, the owner is moved, and the returned previous-side bean is
				// also written locally below.
				try {
					// 契約先が変更されていない場合
					if (mTargetContractNo.equals(mKeeperBean.getTargetContractNo())) {
						keeperModel.updateKeeperInfoToPcs(mKeeperBean, mEtag);
					} else {
						// 契約先が変更されている場合
						preKeeperBean = keeperModel.moveKeeperInfoToPcs(mTargetContractNo, mKeeperBean, mEtag);
					}
				} catch (KikiException ke) {
					// KikiException from the PCS update or move shows the primary-update failure
					// and aborts before any local write.
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrimaryUpdate"));
					return null;
				} catch (ApiException e){
					// HTTP 412 means the version tag no longer matches, so another update happened
					// after this screen loaded; the user gets the lock message.
					if (e.getCode().equals(String.valueOf(412))) {
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
						return null;
					} else {
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKeeperInfo"),
								e.getMessage(), e);

						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
						return null;
					}
				}

				// DBに登録
				JSONObject json = keeperModel.joinToJson(mKeeperBean);
				// The local update needs targetContractNo in the JSON, as in updatePCStoDB.
				json.put("targetContractNo", mKeeperBean.getTargetContractNo());
				keeperModel.update(json);

				// 別施設に移動した場合
				if (preKeeperBean != null) {
					// After a move, the previous contract's copy is also written, so both
					// contracts' local rows reflect the move.
					json = keeperModel.joinToJson(preKeeperBean);
					json.put("targetContractNo", preKeeperBean.getTargetContractNo());
					keeperModel.update(json);
				}
			}
			// A single commit covers all local writes for this save.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"),
					e.getMessage(), e);

			// Code "0" means PCS could not be reached; other codes get the generic registration
			// error.
			if (e.getCode().equals("0")) {
				// PCS疎通が出来ない場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
			} else {
				// 登録処理エラーの場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			}
			return null;
		} catch (Exception e) {
			try {
				// Other exceptions roll the local connection back before the error is shown; a
				// rollback failure is only logged.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}

			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			return null;
		}

		// 連動処理の実行
		String errorMessage = execCooperation();
		// Cooperation runs only after the save is committed, and its errors do not undo it. A
		// non-empty message is shown first, and the transition follows when OK is pressed.
		if(errorMessage.length() > 0) {
			showErrorDialogAndThenTransition(errorMessage);
		} else {
			// 次画面へ遷移
			moveNextDisp();
		}
		return mKeeperBean.getId();
	}


	/**
	 * キャンセルボタン クリック<br/>
	 * 入力内容が保存されずに前の画面に戻って良いか確認のアラートダイアログを表示する。
	 * @param event アクションイベント
	 */
	public void onClickCancelButton(ActionEvent event){
		// The end log is written as soon as the dialog opens, not after the user answers.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mCancelButton));

		// OKアクション定義
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// OK discards the input: backPreDisp clears the shared bean and leaves.
				mDialogStage.close();
				backPreDisp();
			}
		};
		// 確認ダイアログ表示
		mDialogStage = new Stage();
		confirmDialog("mainStage", mDialogStage, KikiApplication.Message.getMessage("KeeperRegist_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 戻り先の画面に戻る。<br/>
	 */
	private void backPreDisp(){
		// データをクリアする
		clearGlobalData();
		// 戻り先画面の判定
		switch(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId()){
			// The destination comes from the screen history (getHistoryPrevId), not mPreDispId.
			// Any id without a case goes to the main menu.
			case  100: //受付一覧
				ReceptListView view = new ReceptListView();
				view.showReceptList(true);
				break;

			case 104: //飼い主情報参照
				// Returning to the reference screen passes the owner id from entry and opens that
				// screen as editable.
				KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperId);
				KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
				KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
				keeperInfoReferView.showKeeperInfoRefer(true);
				break;

			case 110: // 一覧 検索結果
				new AnimalSearchResultView().showAnimalSearch(true);
				break;

			case 244: // E-Park予約同期
				AnimalTyingView animalTyingView = new AnimalTyingView();
				animalTyingView.showAnimaTying(true);
				break;

			case 436: // アニコムお出かけ予約同期
				AnimalTyingForAnicomGoView animalTyingForAnicomGoView = new AnimalTyingForAnicomGoView();
				animalTyingForAnicomGoView.showAnimaTyingForAnicomGo(true);
				break;

			default:
				MainMenuView mainMenuView = new MainMenuView();
				mainMenuView.showMainMenu();
				break;
		}
	}

	/**
	 * 画面上の飼い主情報をDTOに格納する。<br/>
	 */
	private void getKeeperInfo(){
    	// 登録日付
    	mKeeperBean.setRegistDate(
    			CommonUtil.ConvertStringToDate(
    					KikiApplication.Message.getMessage("Common_Date_Format"), mRegistDate.getText()));
    	// 飼い主姓
    	mKeeperBean.setFamilyName(mKeeperFamilyName.getText());
    	// 飼い主名
    	mKeeperBean.setFirstName(mKeeperFirstName.getText());
    	// 飼い主姓カナ
    	mKeeperBean.setFamilyNameKana(mKeeperFamilyNameKana.getText());
    	// 飼い主名カナ
    	mKeeperBean.setFirstNameKana(mKeeperFirstNameKana.getText());
    	// 顧客統一番号
    	mKeeperBean.setCustomerUniformNumber(mCustomerUniformNumber.getText());

    	// 住所１

    	// 郵便番号地域コード（家あり用）
    	mKeeperBean.setPostalRegionCodeFirst(mPostalRegionCode1.getText());
    	// 郵便番号町域コード（家あり用）
    	mKeeperBean.setPostalTownCodeFirst(mPostalTownCode1.getText());
    	// 住所（家あり用）
    	mKeeperBean.setAddressFirst(mKeeperAddress1.getText());
    	// 番地（家あり用）
    	mKeeperBean.setAddressDetailFirst(mKeeperHouseNumber1.getText());
    	// 棟名（家あり用）
    	mKeeperBean.setBillNameFirst(mKeeperBuilding1.getText());
    	// 電話番号（家あり用）
    	mKeeperBean.setPhoneNoFirst(mKeeperPhoneNumber1.getText());
    	// 携帯電話（家あり用）
    	mKeeperBean.setMobilePhoneNoFirst(mKeeperMobileNumber1.getText());
    	// FAX（家あり用）
    	mKeeperBean.setFaxNoFirst(mKeeperFaxNumber1.getText());
    	// E-MAIL（家あり用）
    	mKeeperBean.setMailAddressFirst(mKeeperEmailAddress1.getText());
    	// 携帯その他（家あり用）
    	mKeeperBean.setEmContactInfoFirst(mKeeperEmPhoneNumber1.getText());
    	// 勤務先その他（家あり用）
    	mKeeperBean.setEmPhoneNoFirst(mKeeperWorkPhoneNumber1.getText());

    	// 住所２

    	// 郵便番号地域コード（家なし用）
    	mKeeperBean.setPostalRegionCodeSecond(mPostalRegionCode2.getText());
    	// 郵便番号町域コード（家なし用）
    	mKeeperBean.setPostalTownCodeSecond(mPostalTownCode2.getText());
    	// 住所（家なし用）
    	mKeeperBean.setAddressSecond(mKeeperAddress2.getText());
    	// 番地（家なし用）
    	mKeeperBean.setAddressDetailSecond(mKeeperHouseNumber2.getText());
    	// 棟名（家なし用）
    	mKeeperBean.setBillNameSecond(mKeeperBuilding2.getText());
    	// 電話番号（家なし用）
    	mKeeperBean.setPhoneNoSecond(mKeeperPhoneNumber2.getText());
    	// 携帯電話（家なし用）
    	mKeeperBean.setMobilePhoneNoSecond(mKeeperMobileNumber2.getText());
    	// FAX（家なし用）
    	mKeeperBean.setFaxNoSecond(mKeeperFaxNumber2.getText());
    	// E-MAIL（家なし用）
    	mKeeperBean.setMailAddressSecond(mKeeperEmailAddress2.getText());
    	// 携帯その他（家なし用）
    	mKeeperBean.setEmContactInfoSecond(mKeeperEmPhoneNumber2.getText());
    	// 勤務先その他（家なし用）
    	mKeeperBean.setEmPhoneNoSecond(mKeeperWorkPhoneNumber2.getText());

    	// 直送お知らせ
    	mKeeperBean.setDmPost(mRefuseDirectMail.isSelected()?1:0 );

    	// 電子メール配信
    	mKeeperBean.setDmMail(mRefuseEmail.isSelected()?1:0 );

    	// 職業
    	mKeeperBean.setJob(mJob.getSelectionModel().getSelectedItem().getItemId());
    	// 割引
    	mKeeperBean.setDiscount(mDiscount.getSelectionModel().getSelectedItem().getItemId());
    	// 紹介者名称
    	mKeeperBean.setIntroducerName(mIntroducer.getText());
    	// 来院理由
    	mKeeperBean.setVisitReason(mVisitReason.getSelectionModel().getSelectedItem().getItemId());
    	// 志向タイプ１
    	mKeeperBean.setType1(mType1.getSelectionModel().getSelectedItem().getItemId());
    	// 志向タイプ２
    	mKeeperBean.setType2(mType2.getSelectionModel().getSelectedItem().getItemId());
    	// 志向タイプ３
    	mKeeperBean.setType3(mType3.getSelectionModel().getSelectedItem().getItemId());
    	// 飼い主メモ
    	mKeeperBean.setKeeperMemo(mMemo.getText());
    	// 主治医（契約先）
    	mKeeperBean.setTargetContractNo(
    			mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo());

    	// 飼っている動物：犬
    	mKeeperBean.setLiveAnimalDog(Integer.valueOf(mLiveAnimalDog.getText()));
    	// 飼っている動物：猫
    	mKeeperBean.setLiveAnimalCat(Integer.valueOf(mLiveAnimalCat.getText()));
    	// 飼っている動物：ウサギ
    	mKeeperBean.setLiveAnimalRabbit(Integer.valueOf(mLiveAnimalRabbit.getText()));
    	// 飼っている動物：小鳥
    	mKeeperBean.setLiveAnimalBird(Integer.valueOf(mLiveAnimalBird.getText()));
    	// 飼っている動物：フェレット
    	mKeeperBean.setLiveAnimalFerret(Integer.valueOf(mLiveAnimalFerret.getText()));
    	// 飼っている動物：その他
    	mKeeperBean.setLiveAnimalOther(Integer.valueOf(mLiveAnimalOther.getText()));

    	//紹介者を変更していないか判定
    	if(!mIntroducerNameBackup.equals(mIntroducer.getText())) {
    		//変更した際には紹介者IDを消す。
    		mKeeperBean.setIntroducerId("");
    	}
	}

	/**
	 * 飼い主登録データを飼い主予約情報で補完する。<br>
	 * @param eparkAppointmentBean 飼い主予約のデータ
	 */
	private void setKeeperBeanFromEparkAppointment(EparkAppointmentBean eparkAppointmentBean) {

		// 飼い主予約に飼い主姓がある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getFamilyName())) {
			// The fill rule for every field: a value is applied only when non-empty, and readings
			// are converted from hiragana to katakana. Empty appointment fields never blank what
			// the bean already holds.
			mKeeperBean.setFamilyName(eparkAppointmentBean.getFamilyName());
		}
		// 飼い主予約に飼い主姓カナがある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getFamilyNameKana())) {
			// ひらがな→カタカナへ変換
			mKeeperBean.setFamilyNameKana(
					CommonUtil.convertHiraganaToKatakana(eparkAppointmentBean.getFamilyNameKana()));
		}
		// 飼い主予約に飼い主名がある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getFirstName())) {
			mKeeperBean.setFirstName(eparkAppointmentBean.getFirstName());
		}
		// 飼い主予約に飼い主名カナがある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getFirstNameKana())) {
			// ひらがな→カタカナへ変換
			mKeeperBean.setFirstNameKana(
					CommonUtil.convertHiraganaToKatakana(eparkAppointmentBean.getFirstNameKana()));
		}
		// 飼い主予約に有住所の郵便番号地域コードがある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getPostalRegionCodeFirst())) {
			mKeeperBean.setPostalRegionCodeFirst(eparkAppointmentBean.getPostalRegionCodeFirst());
		}
		// 飼い主予約に有住所の郵便番号町域コードがある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getPostalTownCodeFirst())) {
			mKeeperBean.setPostalTownCodeFirst(eparkAppointmentBean.getPostalTownCodeFirst());
		}
		// 飼い主予約に有住所がある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getAddressFirst())) {
			mKeeperBean.setAddressFirst(eparkAppointmentBean.getAddressFirst());
		}
		// 飼い主予約に有住所の番地がある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getAddressDetailFirst())) {
			mKeeperBean.setAddressDetailFirst(eparkAppointmentBean.getAddressDetailFirst());
		}
		// 飼い主予約に有住所の棟名がある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getBillNameFirst())) {
			mKeeperBean.setBillNameFirst(eparkAppointmentBean.getBillNameFirst());
		}
		// 飼い主予約に携帯電話番号がある場合は有住所の電話番号にセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getMobilePhoneNoFirst())) {
			// The appointment's mobile number is stored in the first phone number field, not in
			// the mobile field.
			mKeeperBean.setPhoneNoFirst(eparkAppointmentBean.getMobilePhoneNoFirst());
		}
		// 飼い主予約に有住所のE-MAILがある場合はセットする
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getMailAddressFirst())) {
			mKeeperBean.setMailAddressFirst(eparkAppointmentBean.getMailAddressFirst());
		}
    }

	/**
	 * 飼い主登録データをアニコムお出かけ予約情報で補完する。<br>
	 * @param anicomGoAppointmentBean アニコムお出かけ予約のデータ
	 */
	private void setKeeperBeanFromAnicomGoAppointment(AnicomGoAppointmentBean anicomGoAppointmentBean) {

		// アニコムお出かけ予約に飼い主姓がある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getFamilyName())) {
			// Same non-empty-only fill for the second appointment source.
			mKeeperBean.setFamilyName(anicomGoAppointmentBean.getFamilyName());
		}
		// アニコムお出かけ予約に飼い主姓カナがある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getFamilyNameKana())) {
			// ひらがな→カタカナへ変換
			mKeeperBean.setFamilyNameKana(
					CommonUtil.convertHiraganaToKatakana(anicomGoAppointmentBean.getFamilyNameKana()));
		}
		// アニコムお出かけ予約に飼い主名がある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getFirstName())) {
			mKeeperBean.setFirstName(anicomGoAppointmentBean.getFirstName());
		}
		// アニコムお出かけ予約に飼い主名カナがある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getFirstNameKana())) {
			// ひらがな→カタカナへ変換
			mKeeperBean.setFirstNameKana(
					CommonUtil.convertHiraganaToKatakana(anicomGoAppointmentBean.getFirstNameKana()));
		}
		// アニコムお出かけ予約に郵便番号がある場合はハイフンで分割してセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getPostCode())) {
			// Splits on the hyphen text from Common_HalfHyphen; String.split treats it as a regex.
			// Example: "123-4567" gives region "123" and town "4567". With no hyphen the whole
			// string goes to the region code and the town code is untouched.
			String[] postalcode = anicomGoAppointmentBean.getPostCode().split(
					KikiApplication.Message.getMessage("Common_HalfHyphen"));
			// 郵便番号地域コードがある場合はセットする
			if (StringUtils.isNotEmpty(postalcode[0])) {
				mKeeperBean.setPostalRegionCodeFirst(postalcode[0]);
			}
			// 郵便番号町域コードがある場合はセットする
			if (postalcode.length > 1 && StringUtils.isNotEmpty(postalcode[1])) {
				// The length check keeps a code with no separator from indexing past the array.
				mKeeperBean.setPostalTownCodeFirst(postalcode[1]);
			}
		}
		// アニコムお出かけ予約に住所がある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getAddress1())) {
			mKeeperBean.setAddressFirst(anicomGoAppointmentBean.getAddress1());
		}
		// アニコムお出かけ予約に番地がある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getAddress2())) {
			mKeeperBean.setAddressDetailFirst(anicomGoAppointmentBean.getAddress2());
		}
		// アニコムお出かけ予約に棟名がある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getAddress3())) {
			mKeeperBean.setBillNameFirst(anicomGoAppointmentBean.getAddress3());
		}
		// アニコムお出かけ予約に電話番号がある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getPhoneNo())) {
			mKeeperBean.setPhoneNoFirst(anicomGoAppointmentBean.getPhoneNo());
		}
		// アニコムお出かけ予約にE-MAILがある場合はセットする
		if (StringUtils.isNotEmpty(anicomGoAppointmentBean.getMailAddress())) {
			mKeeperBean.setMailAddressFirst(anicomGoAppointmentBean.getMailAddress());
		}
    }

	/** 飼い主登録入力チェック
	 * @return エラーメッセージ */
	private ArrayList<String> validate() {
		// Starts a fresh error list. The checks below all run and append in order, so the dialog
		// lists the problems in form order.
		setErrorMsg(new ArrayList<String>());

		// 登録日付
		validate(mRegistDate);
		// 飼い主姓
		if(mKeeperFamilyName.getText().length() > ValidatorDefineConst.MAX_KEEPER_NAME_NUM){
			// A name can produce both an over-length and a modified-UTF-8 error. The empty check
			// can only fire when the length check did not.
			addErrValidateMsg("KeeperRegist_FamilyNameInputOverError");
		}
		if(mKeeperFamilyName.getText().length() == 0){
			addErrValidateMsg("KeeperRegist_FamilyNameNotInputError");
		}

		// 変換文字の確認
		if (mKeeperFamilyName.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperFamilyName.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_Name")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_FamilyName"));
		}

		// 飼い主名
		if(mKeeperFirstName.getText().length() > ValidatorDefineConst.MAX_KEEPER_NAME_NUM){
			addErrValidateMsg("KeeperRegist_FirstNameInputOverError");
		}
		if(mKeeperFirstName.getText().length() == 0){
			addErrValidateMsg("KeeperRegist_FirstNameNoInputError");
		}

		// 変換文字の確認
		if (mKeeperFirstName.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperFirstName.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_Name")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_FirstName"));
		}

		// 飼い主姓カナ
		if (mKeeperFamilyNameKana.getText().length() > 20) {
			// The reading length limit is a fixed 20 characters, while the other limits come from
			// ValidatorDefineConst.
			addErrValidateMsg("KeeperRegist_FamilyNameKanaInputOverError");
		}
		if (mKeeperFamilyNameKana.getText().length() > 0) {
			if(!mValidator.validate(mKeeperFamilyNameKana.getText(), "keeper_FamilyNameKana_Reg" )){
				addErrValidateMsg("KeeperRegist_FamilyNameKanaFormatError");
			}
		}

		// 変換文字の確認
		if (mKeeperFamilyNameKana.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperFamilyNameKana.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_KeeperNameKana")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_FamilyNameKana"));
		}

		// 飼い主名カナ
		if (mKeeperFirstNameKana.getText().length() > 20) {
			addErrValidateMsg("KeeperRegist_FirstNameKanaInputOverError");
		}
		if (mKeeperFirstNameKana.getText().length() > 0) {
			if(!mValidator.validate(mKeeperFirstNameKana.getText(), "keeper_FirstNameKana_Reg" )){
				addErrValidateMsg("KeeperRegist_FirstNameKanaFormatError");
			}
		}

		// 変換文字の確認
		if (mKeeperFirstNameKana.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperFirstNameKana.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_KeeperNameKana")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_FirstNameKana"));
		}

		// 顧客統一番号
		if (mCustomerUniformNumber.getText().length() > ValidatorDefineConst.MAX_CUSTOMER_UNIFORM_NUMBER_NUM) {
			addErrValidateMsg("KeeperRegist_CustomerUniformNumberOverInputError");
		}
		// The format rule runs only on a non-empty value, so an empty uniform number is accepted.
		if ( mCustomerUniformNumber.getText().length() > 0){
			if(!mValidator.validate(mCustomerUniformNumber.getText(), "keeper_CustomerUniformNumger_Reg" )){
				addErrValidateMsg("KeeperRegist_CustomerUniformNumberFormatError");
			}
		}

		// 住所１
		validat_address1();

		// 住所２
		validat_address2();

		// 紹介者
		if(mIntroducer.getText().length() > ValidatorDefineConst.MAX_KEEPER_INTRODUCER_NUM){
			addErrValidateMsg("KeeperRegist_IntroducerInputError");
		}

		 // メモ
		if(mMemo.getText().length() > ValidatorDefineConst.MAX_KEEPER_MEMO_NUM){
			addErrValidateMsg("KeeperRegist_KeeperMemoInputError");
		}

		// Pet counts and the contract-move rules run last, so their messages come after the field
		// messages.
		validateLiveAnimal();
		validateMoveKeeper();

		return getErrorMsg();
	}

	/**
	 * 飼い主が別施設に移動する場合のチェック
	 */
	private void validateMoveKeeper() {
		// 登録の場合
		if ("".equals(mKeeperBean.getId())){
    		// A new owner (empty id) cannot be moving between contracts, so nothing is checked.
    		return;
    	}

		String newTargetContractNo =
    			mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo();

		// 契約先が変わらない場合
		if (mTargetContractNo.equals(newTargetContractNo)) {
			// An unchanged contract needs no master checks.
			return;
		}

		// 施設固有のマスタが選択されていないかチェックする
		isHospitalSpecificMaster(mJob, KikiApplication.Message.getMessage("KeeperRegist_JOB"));
		// Each master combo is passed to isHospitalSpecificMaster with its display label, for
		// selections tied to one hospital when the owner changes contract.
		isHospitalSpecificMaster(mDiscount, KikiApplication.Message.getMessage("KeeperRegist_Discount"));
		isHospitalSpecificMaster(mVisitReason, KikiApplication.Message.getMessage("KeeperRegist_VisitReason"));
		isHospitalSpecificMaster(mType1, KikiApplication.Message.getMessage("KeeperRegist_KeeperType1"));
		isHospitalSpecificMaster(mType2, KikiApplication.Message.getMessage("KeeperRegist_KeeperType2"));
		isHospitalSpecificMaster(mType3, KikiApplication.Message.getMessage("KeeperRegist_KeeperType3"));
	}

	/** 飼っている動物のチェック */
	private void validateLiveAnimal() {
    	// These three strings stay empty in this method, so each check below sees its condition
    	// met on every field that fails.
    	String notInputMsg ="";
    	String overInputMsg = "";
    	String invalidChrMsg = "";
    	ArrayList<TextField> compList = new ArrayList<TextField>();
    	compList.add(mLiveAnimalDog);
    	compList.add(mLiveAnimalCat);
    	compList.add(mLiveAnimalRabbit);
    	compList.add(mLiveAnimalBird);
    	compList.add(mLiveAnimalFerret);
    	compList.add(mLiveAnimalOther);

    	for(int i =0; i<compList.size(); i++){
			String text = compList.get(i).getText();
			// 2桁以上で先頭が0の場合は先頭の0を除去する(例：「00」→「0」に変更)
			if (text.length() > 1 && text.startsWith("0")) {
				// Only a local copy is trimmed, so the field text is unchanged. Example: "00"
				// becomes "" and then "0", and "007" becomes "7". getKeeperInfo later parses the
				// original text with Integer.valueOf, which gives the same number.
				text = text.replaceFirst("0+", "");
				if (text.length() < 1) {
					text = "0";
				}
			}

			// テキストチェック
			if (text.length() > 0) {
				// 入力値のチェック
				if ( !mValidator.validate(text, "Keeper_Live_Animal_Charactor")) {
					if ( invalidChrMsg.length() == 0 ) {
						addErrValidateMsg("KeeperRegist_LiveAnimalInvalidCharacter");
					}
				// 99を超える場合のエラー
				} else if (text.length() > String.valueOf(99).length() || Integer.valueOf(text) > 99) {
					// Passed the character rule but exceeds two digits or 99. Example: "100" fails
					// on length. The length test comes first, so a long digit string never reaches
					// Integer.valueOf and overflows.
					if (overInputMsg.length() == 0) {
						addErrValidateMsg("KeeperRegist_LiveAnimalOverInputError");
					}
				}
			// テキストフィールドが空の場合
			}  else {
				// An empty count is an error, so every pet field needs a value, even 0.
				if (notInputMsg.length() == 0) {
					addErrValidateMsg("KeeperRegist_LiveAnimalNotInputError");
				}
			}
    	}
	}

	/** 住所１のチェック */
	private void validat_address1() {
		// 郵便番号１（地域コード）
		String regionCode =  mPostalRegionCode1.getText();

		// 郵便番号１（町域コード）
		String townCode = mPostalTownCode1.getText();

		// 郵便番号地域コード、郵便番号町域コードのどちらか一方でも入力されていれば、チェックを実施する
		if( ( regionCode + townCode ).length() > 0){
			// 郵便番号地域+郵便番号町域コードに半角数字以外の文字が入力されていたらエラー
			if( !mValidator.validate(regionCode+townCode,"Keeper_Postal_Code_Reg") ) {
				// Unlike the address lookup button, both postal checks here sit inside the
				// entered-only block, so leaving both codes empty passes.
				addErrValidateMsg("KeeperRegist_PostalCode1InvalidCharacter");
			}

			//  郵便番号地域コードあるいは郵便番号町域コードの桁数が不正な場合はエラー
			if( ( !mValidator.validate(regionCode,"Keeper_Postal_Region_Code")) ||
				( !mValidator.validate(townCode,"Keeper_Postal_Town_Code")) ){
				addErrValidateMsg("KeeperRegist_PostalCode1InputDigitError");
			}
		}

		// 住所1
		if( mKeeperAddress1.getText().length() > ValidatorDefineConst.MAX_KEEPER_ADDRESS_NUM  ){
			addErrValidateMsg("KeeperRegist_KeeperAddress1InputOverError");
		}
		// 変換文字の確認
		if (mKeeperAddress1.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperAddress1.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_AddressTab1")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_Address"));
		}

		// 番地1
		if( mKeeperHouseNumber1.getText().length() > ValidatorDefineConst.MAX_KEEPER_HOUSE_NUM  ){
			addErrValidateMsg("KeeperRegist_HouseNumber1InputOverError");
		}
		// 変換文字の確認
		if (mKeeperHouseNumber1.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperHouseNumber1.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_AddressTab1")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_HouseAddress"));
		}

		// 棟名１
		if( mKeeperBuilding1.getText().length() > ValidatorDefineConst.MAX_KEEPER_BUILDING_NUM  ){
			addErrValidateMsg("KeeperRegist_Building1InputOverError");
		}
		// 変換文字の確認
		if (mKeeperBuilding1.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperBuilding1.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_AddressTab1")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_Building"));
		}

		// 電話1
		if( mKeeperPhoneNumber1.getText().length() > ValidatorDefineConst.MAX_KEEPER_PHONE_NUM ){
			addErrValidateMsg("KeeperRegist_PhoneNumber1InputOverError");
		}
		if(mKeeperPhoneNumber1.getText().length() > 0){
			// The phone format rule runs only when the field has text; over-length is checked
			// separately above.
			if(!mValidator.validate(mKeeperPhoneNumber1.getText(),"Keeper_Phone_Number_Reg")){
				addErrValidateMsg("KeeperRegist_PhoneNumber1InvalidCharacter");
			}
		}
		// 携帯電話1
		if( mKeeperMobileNumber1.getText().length() > ValidatorDefineConst.MAX_KEEPER_MOBILE_NUM ){
			addErrValidateMsg("KeeperRegist_MobileNumber1InputOverError");
		}
		if(mKeeperMobileNumber1.getText().length() > 0){
			if(!mValidator.validate(mKeeperMobileNumber1.getText(),"Keeper_Mobile_Number_Reg")){
				addErrValidateMsg("KeeperRegist_MobileNumber1InvalidCharacter");
			}
		}
		// FAX1
		if( mKeeperFaxNumber1.getText().length() > ValidatorDefineConst.MAX_KEEPER_FAX_NUM ){
			addErrValidateMsg("KeeperRegist_FaxNumber1InputOverError");
		}
		if(mKeeperFaxNumber1.getText().length() > 0){
			if(!mValidator.validate(mKeeperFaxNumber1.getText(),"Keeper_Fax_Number_Reg")){
				addErrValidateMsg("KeeperRegist_FaxNumber1InvalidCharacter");
			}
		}
		// e-mail1
		if( mKeeperEmailAddress1.getText().length() > ValidatorDefineConst.MAX_KEEPERE_MAIL_ADDRESS_NUM ){
			addErrValidateMsg("KeeperRegist_EmailAddress1OverInputError");
		}
		if(mKeeperEmailAddress1.getText().length() > 0){
			// The e-mail format uses rule key "Keeper_Postal_Address_Reg".
			if(!mValidator.validate(mKeeperEmailAddress1.getText(),"Keeper_Postal_Address_Reg")){
				addErrValidateMsg("KeeperRegist_EmailAddress1FormatError");
			}
		}

		// その他携帯1
		if( mKeeperEmPhoneNumber1.getText().length() > ValidatorDefineConst.MAX_KEEPER_EM_PHONE_NUM ){
			addErrValidateMsg("KeeperRegist_EmPhoneNumber1OverInputError");
		}
		if(mKeeperEmPhoneNumber1.getText().length() > 0){
			if(!mValidator.validate(mKeeperEmPhoneNumber1.getText(),"Keeper_Em_Phone_Number_Reg")){
				addErrValidateMsg("KeeperRegist_EmPhoneNumber1InvalidInputError");
			}
		}

		// 勤務先その他電話１
		if( mKeeperWorkPhoneNumber1.getText().length() > ValidatorDefineConst.MAX_KEEPER_WORK_PHONE_NUM ){
			addErrValidateMsg("KeeperRegist_WorkPhoneNumber1OverInputError");
		}
		if(mKeeperWorkPhoneNumber1.getText().length() > 0){
			// The workplace phone is checked with the same rule key as the other-mobile field.
			if(!mValidator.validate(mKeeperWorkPhoneNumber1.getText(),"Keeper_Em_Phone_Number_Reg")){
				addErrValidateMsg("KeeperRegist_WorkPhoneNumber1InvalidInputError");
			}
		}
	}

	/** 住所２のチェック */
	private void validat_address2() {
		// 郵便番号２（地域コード）
		String regionCode =  mPostalRegionCode2.getText();

		// 郵便番号２（町域コード）
		String townCode = mPostalTownCode2.getText();

		// 郵便番号地域コード、郵便番号町域コードのどちらか一方でも入力されていれば、チェックを実施する
		if( ( regionCode + townCode ).length() > 0){
			// 郵便番号地域+郵便番号町域コードに半角数字以外の文字が入力されていたらエラー
			if( !mValidator.validate(regionCode+townCode,"Keeper_Postal_Code_Reg") ) {
				// Same postal rules as the first block, with the second block's messages.
				addErrValidateMsg("KeeperRegist_PostalCode2InvalidCharacter");
			}

			//  郵便番号地域コードあるいは郵便番号町域コードの桁数が不正な場合はエラー
			if( ( !mValidator.validate(regionCode,"Keeper_Postal_Region_Code")) ||
				( !mValidator.validate(townCode,"Keeper_Postal_Town_Code")) ){
				addErrValidateMsg("KeeperRegist_PostalCode2InputDigitError");
			}
		}

		// 住所2
		if( mKeeperAddress2.getText().length() > ValidatorDefineConst.MAX_KEEPER_ADDRESS_NUM  ){
			addErrValidateMsg("KeeperRegist_KeeperAddress2InputOverError");
		}
		// 変換文字の確認
		if (mKeeperAddress2.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperAddress2.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_AddressTab2")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_Address"));
		}

		// 番地2
		if( mKeeperHouseNumber2.getText().length() > ValidatorDefineConst.MAX_KEEPER_HOUSE_NUM  ){
			addErrValidateMsg("KeeperRegist_HouseNumber2InputOverError");
		}
		// 変換文字の確認
		if (mKeeperHouseNumber2.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperHouseNumber2.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_AddressTab2")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_HouseAddress"));
		}

		// 棟名2
		if( mKeeperBuilding2.getText().length() > ValidatorDefineConst.MAX_KEEPER_BUILDING_NUM  ){
			addErrValidateMsg("KeeperRegist_Building2InputOverError");
		}
		// 変換文字の確認
		if (mKeeperBuilding2.getText().length() > 0 && CommonUtil.isIncludeModifiedUtf8(mKeeperBuilding2.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8",
					KikiApplication.Message.getMessage("KeeperRegist_Label_AddressTab2")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ KikiApplication.Message.getMessage("KeeperRegist_Label_Building"));
		}

		// 電話2
		if( mKeeperPhoneNumber2.getText().length() > ValidatorDefineConst.MAX_KEEPER_PHONE_NUM ){
			addErrValidateMsg("KeeperRegist_PhoneNumber2InputOverError");
		}
		if(mKeeperPhoneNumber2.getText().length() > 0){
			if(!mValidator.validate(mKeeperPhoneNumber2.getText(),"Keeper_Phone_Number_Reg")){
				addErrValidateMsg("KeeperRegist_PhoneNumber2InvalidCharacter");
			}
		}
		// 携帯電話2
		if( mKeeperMobileNumber2.getText().length() > ValidatorDefineConst.MAX_KEEPER_MOBILE_NUM ){
			addErrValidateMsg("KeeperRegist_MobileNumber2InputOverError");
		}
		if(mKeeperMobileNumber2.getText().length() > 0){
			if(!mValidator.validate(mKeeperMobileNumber2.getText(),"Keeper_Mobile_Number_Reg")){
				addErrValidateMsg("KeeperRegist_MobileNumber2InvalidCharacter");
			}
		}
		// FAX2
		if( mKeeperFaxNumber2.getText().length() > ValidatorDefineConst.MAX_KEEPER_FAX_NUM ){
			addErrValidateMsg("KeeperRegist_FaxNumber2InputOverError");
		}
		if(mKeeperFaxNumber2.getText().length() > 0){
			if(!mValidator.validate(mKeeperFaxNumber2.getText(),"Keeper_Fax_Number_Reg")){
				addErrValidateMsg("KeeperRegist_FaxNumber2InvalidCharacter");
			}
		}
		// e-mail2
		if( mKeeperEmailAddress2.getText().length() > ValidatorDefineConst.MAX_KEEPERE_MAIL_ADDRESS_NUM ){
			addErrValidateMsg("KeeperRegist_EmailAddress2OverInputError");
		}
		if(mKeeperEmailAddress2.getText().length() > 0){
			if(!mValidator.validate(mKeeperEmailAddress2.getText(),"Keeper_Postal_Address_Reg")){
				addErrValidateMsg("KeeperRegist_EmailAddress2FormatError");
			}
		}

		// その他携帯2
		if( mKeeperEmPhoneNumber2.getText().length() > ValidatorDefineConst.MAX_KEEPER_EM_PHONE_NUM ){
			addErrValidateMsg("KeeperRegist_EmPhoneNumber2OverInputError");
		}
		if(mKeeperEmPhoneNumber2.getText().length() > 0){
			if(!mValidator.validate(mKeeperEmPhoneNumber2.getText(),"Keeper_Em_Phone_Number_Reg")){
				addErrValidateMsg("KeeperRegist_EmPhoneNumber2InvalidInputError");
			}
		}

		// 勤務先その他電話２
		if( mKeeperWorkPhoneNumber2.getText().length() > ValidatorDefineConst.MAX_KEEPER_WORK_PHONE_NUM ){
			addErrValidateMsg("KeeperRegist_WorkPhoneNumber2OverInputError");
		}
		if(mKeeperWorkPhoneNumber2.getText().length() > 0){
			if(!mValidator.validate(mKeeperWorkPhoneNumber2.getText(),"Keeper_Em_Phone_Number_Reg")){
				addErrValidateMsg("KeeperRegist_WorkPhoneNumber2InvalidInputError");
			}
		}
	}

	/**
	 *
	 * 開いているポップアップウィンドウを閉じる。<br/>
	 */
	private void closeSubStage(){

		// 開いているポップアップウィンドウがあるかチェック
		Stage subStage = KikiApplication.getStage("PopupStage");
		// 開いているポップアップウィンドウがある場合は閉じる
		if (subStage != null && subStage.isShowing()) {
			// Closes only a popup that is registered and still showing.
			subStage.close();
		}
	}

	/**
	 * オフライン連動中の場合、PC連動に関するボタンを使用できないようにする。<br>
	 */
	private void setOfflineModeButtonDisable() {
		// Offline, the two address lookup buttons and the register button are disabled; the
		// animal-register button stays enabled.
		mAutoAddress1.setDisable(true);
		mAutoAddress2.setDisable(true);
		mRegistButton.setDisable(true);
	}

	/**
	 * 連動処理を実行する<br>
	 *
	 * @return エラーの場合は、エラーメッセージを格納して返却する。
	 */
	private String execCooperation() {

		// An empty return means no user-facing error. The first cooperation step below only logs,
		// and only the second one sets the message.
		String errorMessage = "";

		// ePark連動処理を行う
		if("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))
				&& !ConfigurationAccess.getConfig("epark_headline_folder").isEmpty()
				&& mDispId == 102){

			// File output runs only in edit mode with both settings present. It writes one file
			// per animal of this owner, and a failure for one animal is logged and skipped.
			EparkUtil eparkUtil = new EparkUtil();
			AnimalModel animalModel = new AnimalModel();
			try {
				ArrayList<AnimalBean> animals =
						animalModel.getAnimalListByKeeperId(mKeeperBean.getId(), true, false);

				for (int i = 0; i < animals.size(); i++) {
					try {
						eparkUtil.createCsv(mKeeperBean , animals.get(i), null);
					} catch (Exception e) {
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.formatMessage(
										"Log_FailOutputEparkFile", animals.get(i).getId()),
										e.getMessage(), e);
					}
				}
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.formatMessage(
								"Log_FailOutputEparkFile", ""),
								e.getMessage(), e);
			}
		}

		// VMO連動処理を行う
        if("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client")) && !KikiApplication.isOfflineMode() ) {
			// VMOに飼い主を送信
        	try {

        		// The send depends on the mode: register for 101, update for 102. VmoUtil's
        		// returned message becomes the error text.
        		if ( mDispId == 101 ) {
        			// 登録の場合
        			errorMessage = VmoUtil.sendRegistKeeper(mKeeperBean);

        		} else if ( mDispId == 102) {
        			// 編集の場合
        			errorMessage = VmoUtil.sendUpdateKeeper(mKeeperBean, "");
        		}

        	} catch (Exception e){
        		// A timeout gets its own message. SQLException and ApiException get the generic
        		// message without a log here, and anything else gets the generic message and a log
        		// entry.
        		if (e instanceof SocketTimeoutException) {
        			// タイムアウト
        			errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError");
        			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);

        		} else if ( e instanceof SQLException
        				|| e instanceof ApiException) {
        			errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");

        		} else {
        			errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");
        			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"), e.getMessage(), e);
        		}
        	}
        }


		return errorMessage;
	}


	/**
	 * エラーメッセージを表示した後、OKボタンクリックで次画面に遷移するダイアログを表示する。<br>
	 * @param message エラーメッセージ
	 */
	private void showErrorDialogAndThenTransition(String message) {

		// The transition waits for OK, so the user sees the cooperation error before leaving.
		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event) {
            	dialogStage.close();
            	moveNextDisp();
            }};

        alertDialog(dialogStage, getStageName(), message, action);
	}

	/**
	 * 次画面に遷移する。<br>
	 */
	private void moveNextDisp() {

		// 設定した飼い主IDを保持する
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
		// 遷移先画面を編集可能に設定する
		KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);

		// 遷移先が飼い主情報参照画面の場合
		if(KikiApplication.LoginUser.getShiftDisplayBean().getFwdDispId() == 104) {
			// Forward id 104, set by the register button, opens the reference screen; any other
			// id, including 105 from animal registration, opens animal registration.
			KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
			keeperInfoReferView.showKeeperInfoRefer(true);

		// 動物登録画面への遷移
		} else {
			// The saved owner id was put in ShiftDisplayBean above, so the next screen works on
			// this owner.
			AnimalRegistView animalRegistView = new AnimalRegistView();
			animalRegistView.showAnimalRegist();
		}
    }
}
