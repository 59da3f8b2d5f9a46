/*
 * Drives the environment settings screen. initialize pulls the hospital record and its detail
 * records from PCS, commits them locally, loads one HospitalDetailBean per setting kind (building
 * defaults when absent), fills the controls and removes panes ruled out by the hospital's options,
 * the OS or the director flag. Folder and file buttons only edit labels, and refuse a folder that
 * another label already holds. Save validates, may probe the FujiFilmExam list URL, rewrites the
 * configuration file, writes changed hospital and detail data to PCS and the database under one
 * commit, then saves the password sub-controllers' records. mHospitalBean, mEtag and the loaded
 * beans are the baseline that isModified compares against.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.twoFactorAuth.TwoFactorAuthSecurityCodeDestinationInputCallback;
import com.belnonex.jp.kiki.controller.twoFactorAuth.TwoFactorAuthSecurityCodeDestinationInputDialogController;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.KikiUrl;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 環境設定画面のコントローラ.
 *
 */
public class EnvironmentSettingController extends KikiBaseController implements Initializable {

    // FXMLファイルと結合する変数群

    /** 現在使用しているアプリケーションのversion. */
    @FXML
    private Label mVersion;

    /** 基本設定領域. */
    @FXML
    private VBox mSettingVbox;

    /** IPad連携. */
    @FXML
    private Label mIpad;

    /** 外部受託検査. */
    @FXML
    private Label mExamFetchOption;

    /** 問診票. */
    @FXML
    private Label mInterviewSheet;

    /** トリミング. */
    @FXML
    private Label mTrimming;

    /** 2段階認証. */
    @FXML
    private AnchorPane mTwoFactorAuthPane;

    /** 2段階認証(Email). */
    @FXML
    private Label mEmailAddress;

    /** 2段階認証(Email解除ボタン). */
    @FXML
    private EnterKeyEnableButton mTwoFactorAuthEmailAddressClearButton;

    /** 2段階認証(Email設定ボタン). */
    @FXML
    private EnterKeyEnableButton mTwoFactorAuthEmailAddressSettingButton;

    /** 2段階認証(電話). */
    @FXML
    private Label mPhoneNumber;

    /** 2段階認証(電話解除ボタン). */
    @FXML
    private EnterKeyEnableButton mTwoFactorAuthPhoneNumberClearButton;

    /** 2段階認証(電話設定ボタン). */
    @FXML
    private EnterKeyEnableButton mTwoFactorAuthPhoneNumberSettingButton;

    /** 2段階認証(電子カルテ). */
    @FXML
    private EnterKeyEnableCheckBox mTwoFactorAuthWithElectronicKarte;

    // 共通設定領域

    /** カルテNo、検索デフォルトカーソル設定領域. */
    @FXML
    private VBox mTargetVbox;

    /** カルテNo連携の設定領域. */
    @FXML
    private HBox mKarteNoPrefixHbox;

    /** カルテNo 接頭辞. */
    @FXML
    @Validate(required = true, validator = ControlValidator.NONE,
        max = "3", labelKey = "EnvironmentSetting_Label_KartePrefix")
    private TextField mKarteNoPrefix;

    /** カルテNo 1部. */
    @FXML
    @Validate(required = true, validator = ControlValidator.HALF_WIDTH_DIGIT,
        min = "1", max = "8", labelKey = "EnvironmentSetting_KarteNoFirst")
    private TextField mKarteNoFirst;

    /** カルテNo 2部. */
    @FXML
    @Validate(required = true, validator = ControlValidator.HALF_WIDTH_DIGIT,
        min = "1", max = "4", labelKey = "EnvironmentSetting_KarteNoSecond")
    private TextField mKarteNoSecond;

    /** 受付確認. */
    @FXML
    private EnterKeyEnableCheckBox mReceptionConfirmation;

    /** 投薬異常. */
    @FXML
    private EnterKeyEnableCheckBox mDrugAbnormal;

    /** アナムネ. */
    @FXML
    private EnterKeyEnableCheckBox mAnamnesis;

    /** ワクチン予定日. */
    @FXML
    private EnterKeyEnableCheckBox mVaccinePlanDate;

    /** フィラリア予定日. */
    @FXML
    private EnterKeyEnableCheckBox mFilariaPlanDate;

    /** 預り金なし. */
    @FXML
    private EnterKeyEnableCheckBox mKeeperNotDeposit;

    /** 検索デフォルトカーソル. */
    @FXML
    @Validate(required = true, labelKey = "EnvironmentSetting_Label_cursor")
    private ComboBox<CursorPos> mCursor;

    /** 検索デフォルトカーソルの選択値とDB値との対応クラス. */
    private enum CursorPos {
        /** カルテNo. */
        KARTE_NO(0, "EnvironmentSetting_CursorPos_KarteNo"),
        /** 飼主名. */
        KEEPER_NAME(1, "EnvironmentSetting_CursorPos_KeeperName"),
        /** 動物名. */
        ANIMAL_NAME(2, "EnvironmentSetting_CursorPos_AnimalName"),
        /** 電話番号. */
        PHONE_NUMBER(3, "EnvironmentSetting_CursorPos_PhoneNumber");

        /**
         * Integer kept in the hospital record's search default cursor column.
         * setEnvironmentSetting maps it back to a constant through getFromDbValue, and saveData
         * and isModified read it through getDbValue, so changing a number here changes what is
         * stored.
         */
        private final int mDbValue;
        /**
         * Message key rather than display text. toString resolves it on every call, so the combo
         * box shows the localized label while the selected value stays the enum constant.
         */
        private final String mLabelKey;

        /**
         * Dbの値から一致する列挙値を取得する.
         *
         * @param v Dbの値
         * @return 列挙値
         */
        private static CursorPos getFromDbValue(int v) {
            // Linear scan over the four constants, comparing stored integers. A stored 2 returns
            // ANIMAL_NAME. A value no constant carries, such as 7, falls through and yields null,
            // which setEnvironmentSetting passes straight to the combo box selection.
            for (CursorPos cp : CursorPos.values()) {
                if (cp.getDbValue() == v) {
                    return cp;
                }
            }
            return null;
        }

        /**
         * コンストラクタ。.
         *
         * @param v Dbの値
         * @param k ラベルキー
         */
        private CursorPos(int v, String k) {
            // Each constant pairs its stored integer with its label key. Both are final, so the
            // mapping is fixed per constant.
            mDbValue = v;
            mLabelKey = k;
        }

        /**
         * Dbの値を取得する.
         *
         * @return Dbの値
         */
        private int getDbValue() {
            return mDbValue;
        }

        /**
         * 文字列表現を返す.
         *
         * @return 文字列表現
         */
        @Override
        public String toString() {
            // メッセージ文言から取得
            return KikiApplication.Message.getMessage(mLabelKey);
        }
    }

    /** 最請求書印刷後の戻り先. */
    @FXML
    @Validate(required = true, labelKey = "EnvironmentSetting_Label_BillPrintReturn")
    private ComboBox<BillPrintReturnPos> mBillPrintReturn;

    /** 最請求書印刷後の戻り先の選択値を表す列挙値。. */
    private enum BillPrintReturnPos {
        /** デフォルト. */
        DEFAULT(0, "EnvironmentSetting_BillPrintReturn_Default"),
        /** 来院リスト. */
        RECEPT_LIST(1, "EnvironmentSetting_BillPrintReturn_ReceptList"),
        /** 動物情報照会. */
        ANIMAL_INFO_REFER(2, "EnvironmentSetting_BillPrintReturn_AnimalInfoRefer"),
        /** 移動しない. */
        NOT_MOVE(3, "EnvironmentSetting_BillPrintReturn_NotMove");

        /**
         * Stored form of the after-reprint destination. It lives in the kind-4 detail record as a
         * string, so saveData writes String.valueOf of this number and setEnvironmentSetting
         * parses it back before calling getFromDbValue.
         */
        private final int mDbValue;
        private final String mLabelKey;

        /**
         * Dbの値から一致する列挙値を取得する.
         *
         * @param v Dbの値
         * @return 列挙値
         */
        private static BillPrintReturnPos getFromDbValue(int v) {
            // Same lookup as CursorPos, applied to the parsed kind value. A record holding "3"
            // parses to 3 and selects NOT_MOVE, while an unmatched number returns null.
            for (BillPrintReturnPos pos : BillPrintReturnPos.values()) {
                if (pos.getDbValue() == v) {
                    return pos;
                }
            }
            return null;
        }

        /**
         * コンストラクタ。.
         *
         * @param v Dbの値
         * @param k ラベルキー
         */
        private BillPrintReturnPos(int v, String k) {
            // Pairs the stored integer with the message key that toString turns into combo box
            // text.
            mDbValue = v;
            mLabelKey = k;
        }

        /**
         * Dbの値を取得する.
         *
         * @return Dbの値
         */
        private int getDbValue() {
            return mDbValue;
        }

        /**
         * 文字列表現を返す.
         *
         * @return 文字列表現
         */
        @Override
        public String toString() {
            // メッセージ文言から取得
            return KikiApplication.Message.getMessage(mLabelKey);
        }

    }

    /**　単位預り金表示 表示する. */
    @FXML
    private RadioButton mUnitDepositDisp;

    /** 単位預り金表示　非表示. */
    @FXML
    private RadioButton mUnitDepositHidden;

    /** 基本検索範囲の設定領域. */
    @FXML
    private HBox mMyGroupHospitalHbox;

    /** 基本検索範囲 当院. */
    @FXML
    private RadioButton mMyHospital;

    /** 基本検索範囲 関連法人 選択時. */
    @FXML
    private RadioButton mGroupHospital;

    /** カルテ共有の設定領域. */
    @FXML
    private HBox mKarteShareHbox;

    /** カルテ共有 実施する. */
    @FXML
    private RadioButton mKarteShareDo;

    /** カルテ共有 実施しない. */
    @FXML
    private RadioButton mKarteShareNot;

    /** プッシュ通知の設定領域. */
    @FXML
    private HBox mPushNotificationHbox;

    /** プッシュ通知 表示する. */
    @FXML
    private RadioButton mPushNotificationDisp;

    /** プッシュ通知 非表示. */
    @FXML
    private RadioButton mPushNotificationHidden;

    /** ペット割予防 表示する. */
    @FXML
    private RadioButton mPreventiveUpdateDo;

    /** ペット割予防 非表示. */
    @FXML
    private RadioButton mPreventiveUpdateNot;

    /** ペット割予防Toggle Group. */
    @FXML
    private ToggleGroup mPreventiveUpdateToggleGroup;

    /** ペット診断書印刷の設定領域. */
    @FXML
    private HBox mCertificationPrintHbox;

    /** ペット診断書印刷 表示する. */
    @FXML
    private RadioButton mCertificationPrintDo;

    /** ペット診断書印刷 非表示. */
    @FXML
    private RadioButton mCertificationPrintNot;

    /** お薬の効用の印刷の設定領域. */
    @FXML
    private HBox mMedicineEfficacyPrintHbox;

    /** お薬の効用の印刷する. */
    @FXML
    private RadioButton mMedicineEfficacyPrintDo;

    /** お薬の効用の印刷しない. */
    @FXML
    private RadioButton mMedicineEfficacyPrintNot;

    /** 外部検査結果履歴参照方法・総合表. */
    @FXML
    private RadioButton mInspectionResultHistoryMethodAggregation;

    /** 外部検査結果履歴参照方法・時系列. */
    @FXML
    private RadioButton mInspectionResultHistoryMethodHistory;

    /** 外部受託結果履歴検索条件の設定領域. */
    @FXML
    private HBox mExtExaminationResultHistorySearchHbox;

    /** 外部受託結果履歴検索条件 報告日. */
    @FXML
    private RadioButton mExtExaminationResultHistorySearchReportDate;

    /** 外部受託結果履歴検索条件 採材日. */
    @FXML
    private RadioButton mExtExaminationResultHistorySearchSamplingDate;

    // 来院リストのオプション設定領域
    @FXML
    private VBox mOptionVbox;

    /** 動物ダウンロード設定領域. */
    @FXML
    private AnchorPane mAnimalDownloadPane;

    /** 動物ダウンロード.
     *  ユーザ選択  ダウンロードした動物データをインポートするフォルダ. */
    @FXML
    private Label mAnimalDlFolder;

    /** 動物ダウンロードフォルダー 動物ダウンロードフォルダー選択ボタン. */
    @FXML
    private EnterKeyEnableButton mAnimalDlFolderSelectButton;

    /** 動物ダウンロード終了後実行ファイル. */
    @FXML
    private Label mAnimalDlRunAfterExecFile;

    /** 動物ダウンロード終了後実行 終了後実行ファイルクリアボタン. */
    @FXML
    private EnterKeyEnableButton mAnimalDlRunAfterExecFileClearButton;

    /** 動物ダウンロード終了後実行 終了後実行ファイル選択ボタン. */
    @FXML
    private EnterKeyEnableButton mAnimalDlRunAfterExecFileSelectButton;

    /** パスワードつき。 */
    @FXML
    private AnchorPane mPasswordPane;

    /** 動物ダウンロード. */
    @FXML
    private EnvironmentSettingPasswordController mPasswordDownloadController;

    /** 会計. */
    @FXML
    private EnvironmentSettingPasswordController mPasswordAccountController;

    /** 会計（月・年単位）. */
    @FXML
    private EnvironmentSettingPasswordController mPasswordAccountMonthlyYearController;

    /** マスター管理. */
    @FXML
    private EnvironmentSettingPasswordController mPasswordEditMasterController;

    /** パスワードつきコントローラ。. */
    private List<EnvironmentSettingPasswordController> mPasswordControllers =
        new ArrayList<EnvironmentSettingPasswordController>();

    // 来院リストのオプション設定領域
    /** 外部受託検査連携. */
    @FXML
    private AnchorPane mExamFetchPane;

    /** クライアント機能のUseflag. */
    @FXML
    private EnterKeyEnableCheckBox mExamFetchClient;

    /** クライアント機能のフォルダー 外部受託検査連携フォルダ. */
    @FXML
    private Label mExamFetchFolder;

    /** クライアント機能のフォルダー 外部受託検査連携フォルダ 選択ボタン. */
    @FXML
    private EnterKeyEnableButton mExamFetchFolderSelectButton;

    /** IDEXX連携. */
    @FXML
    private AnchorPane mIdexxCooperatePane;

    /** クライアント機能のUseflag. */
    @FXML
    private EnterKeyEnableCheckBox mIdexxCooperateClient;

    /** クライアント機能のフォルダー IDEXX連携フォルダ. */
    @FXML
    private Label mIdexxCooperateFolder;

    /** クライアント機能のフォルダー IDEXX連携フォルダ 選択ボタン. */
    @FXML
    private EnterKeyEnableButton mIdexxCooperateFolderSelectButton;

    /** 富士フイルム外部検査連携. */
    @FXML
    private AnchorPane mFujiFilmExamPane;

    /** 施設コード. */
    @FXML
    @Validate(max = "10", labelKey = "EnvironmentSetting_FujiFilmExamFacilityCode")
    private TextField mFujiFilmExamFacilityCode;

    /** ユーザID. */
    @FXML
    @Validate(max = "15", labelKey = "EnvironmentSetting_FujiFilmExamUserID")
    private TextField mFujiFilmExamUserID;

    /** パスワード. */
    @FXML
    @Validate(max = "15", labelKey = "EnvironmentSetting_FujiFilmExamPassword")
    private TextField mFujiFilmExamPassword;

    /** パスワード確認用. */
    @FXML
    private TextField mFujiFilmExamPasswordCheck;

    /** FCR連携. */
    @FXML
    private AnchorPane mFcrCooperatePane;

    /** クライアント機能のUseflag. */
    @FXML
    private EnterKeyEnableCheckBox mFcrCooperateClient;

    /** クライアント機能のフォルダー 受付同期ファイル格納先. */
    @FXML
    private Label mFcrCooperateReceptFolder;

    /** クライアント機能のフォルダー ビュー読み込みファイル格納先. */
    @FXML
    private Label mFcrCooperateViewFolder;

    /** クライアント機能のフォルダー 受付同期ファイル格納先 選択ボタン. */
    @FXML
    private EnterKeyEnableButton mFcrCooperateReceptFolderSelectButton;

    /** クライアント機能のフォルダー ビュー読み込みファイル格納先 選択ボタン. */
    @FXML
    private EnterKeyEnableButton mFcrCooperateViewFolderSelectButton;

    /** WAON-ID設定領域. */
    @FXML
    private AnchorPane mWaonIdSettingPane;

    /** WAON-ID設定. */
    @FXML
    private EnterKeyEnableCheckBox mWaonIdSetting;

    /** その他(イーパーク). */
    @FXML
    private AnchorPane mEparkCooperatePane;

    /** イーパーク用動物来院リスト情報の保存先 選択ボタン. */
    @FXML
    private EnterKeyEnableButton mEparkHeadlineFolderSelectButton;

    /** イーパーク用ステータスコード情報の保存先 選択ボタン. */
    @FXML
    private EnterKeyEnableButton mEparkCooperationFolderSelectButton;

    /** イーパーク連携. */
    @FXML
    private EnterKeyEnableCheckBox mEparkCooperationClient;

    /** イーパーク用動物来院リスト一覧情報の保存先. */
    @FXML
    private Label mEparkHeadlineFolder;

    /** イーパーク用ステータスコード情報の保存先. */
    @FXML
    private Label mEparkCooperationFolder;

    /** VMO共通アプリ連携. */
    @FXML
    private EnterKeyEnableCheckBox mVmoCooperationClient;

    /** 閉じるボタン. */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 保存ボタン. */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    // その他フィールド
    /** PCSから取得データのEtag. */
    private String mEtag = "";

    /** 基本マスタ介入モデル. */
    private HospitalModel mHospitalModel;

    /** 基本マスタ詳細介入モデル. */
    private HospitalDetailModel mHospitalDetailModel;

    /** 病院情報. */
    private HospitalBean mHospitalBean = new HospitalBean();

    /** 病院詳細情報 最請求書印刷後の戻り先. */
    private HospitalDetailBean mHdBillPrintReturnBean;

    /** バリデータ. */
    private ParamaterValidator mValidator = KikiBaseController.getValidator();

    /** 単位預り金設定 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdUnitDepositBean;

    /** カルテ共有 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdKarteShareBean;

    /** プッシュ通知 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdPushNotificationBean;

    /** ペット割予防 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdPreventiveUpdateBean;

    /** ペット診断書印刷 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdCertificationPrintBean;

    /** お薬の効用の印刷 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdMedicineEfficacyPrintBean;

    /** 外部検査結果履歴参照方法 病院情報 内部テーブルから生成. */
    private HospitalDetailBean mHdInspectionResultHistoryBean;

    /** 外部受託結果履歴検索条件. */
    private HospitalDetailBean mHdExtExaminationResultHistoryBean;

    /** 2段階認証. */
    private HospitalDetailBean mHdTwoFactorAuthBean;

    /** 富士フイルム外部検査FTP接続情報. */
    private HospitalDetailBean mHdFujiFilmExamFTPConnectionBean;

    /** 2段階認証(アニレセクラウド). */
    private boolean mTwoFactorAuthWithIxverelCloud;

    /** パスワード 必須エラーメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_REQUIRED_ERROR = "EnvironmentSetting_PasswordRequiredError";

    /** パスワード 形式エラーメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_FORMAT_ERROR = "EnvironmentSetting_PasswordFormatError";

    /** パスワード 最大桁数エラーメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_MAX_LENGTH_ERROR = "EnvironmentSetting_PasswordMaxLengthError";

    /** パスワード 最小桁数エラーメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_MIN_LENGTH_ERROR = "EnvironmentSetting_PasswordMinLengthError";

    /** パスワード 不一致エラーメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_NOT_MATCH_ERROR = "EnvironmentSetting_PasswordNotMatchError";

    /** 動物ダウンロード パスワードのメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_DOWNLOAD = "EnvironmentSetting_Password_Download";

    /** 会計 パスワードのメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_ACCOUNT = "EnvironmentSetting_Password_Account";

    /** マスター管理 パスワードのメッセージキー. */
    static final String ENVIRONMENT_SETTING_PASSWORD_MASTER = "EnvironmentSetting_Password_Master";

    /** ディレクター権限有無. */
    private boolean mDirectorFlag;

    /* (非 Javadoc)
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The outer try/finally writes the end-of-initialize application log even when an
        // exception escapes. That can come from super.initialize or the model constructors, which
        // sit outside the inner catch.
        try {
            LogUtil.getInstance().AppLog.info(
                KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // Base initialization runs first. The audit log just after it reads mTitle, and the
            // handlers below use mTitle for every start and end log line.
            super.initialize(location, resources);
            LogUtil.getInstance().AuditLog.info(
                "[START]", LogUtil.getActionName(mTitle));

            // Both models are built from the current auth info. They must exist before
            // updatePCStoDB, which uses them to fetch from PCS and to read the local tables.
            mHospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            mHospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

            // The order inside this block matters. The combo boxes are filled before
            // setEnvironmentSetting selects values in them. mDirectorFlag is read before
            // updatePCStoDB, which loads the two-factor and FujiFilmExam beans only for directors.
            // updatePCStoDB runs before initOptionPane and setEnvironmentSetting, because both
            // read mHospitalBean and the detail beans it loads.
            try {
                // コンボボックス初期化
                initCursorComboBox();
                // 最請求書印刷後の戻り先コンボボックス初期化
                initBillPrintReturnComboBox();

                // ディレクター権限有無取得
                mDirectorFlag = CommonUtil.isDirectorUser();

                // PCSの情報をDBに更新
                updatePCStoDB();

                // オプション領域初期化
                initOptionPane();

                // 各設定に値セット
                setEnvironmentSetting();

                // 関連法人グループ番号がない場合、カルテNo接頭辞、基本検索範囲を非表示
                String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
                // With no group number (null or empty), the karte prefix row and the search-scope
                // row leave the layout. Their controls still exist and are still read by
                // isModified and saveData, so their loaded values are written back unchanged.
                if (groupNo == null || groupNo.isEmpty()) {
                    mTargetVbox.getChildren().remove(mKarteNoPrefixHbox);
                    mTargetVbox.getChildren().remove(mMyGroupHospitalHbox);
                }

                // iPad連携なしの場合2段階認証非表示
                if (mHospitalBean.getIpadFederationFlag() == 0) {
                    // Removing the two-factor pane only hides it. Saving the two-factor record
                    // depends on mDirectorFlag alone, so a director whose iPad flag is 0 still has
                    // the loaded email and phone written back as they were.
                    mSettingVbox.getChildren().remove(mTwoFactorAuthPane);
                }
                // ディレクター権限がない場合も2段階認証非表示
                if (!mDirectorFlag) {
                    // This can remove the same pane a second time. Removing a node that is no
                    // longer a child leaves the list unchanged, so the two independent checks need
                    // no coordination.
                    mSettingVbox.getChildren().remove(mTwoFactorAuthPane);
                }

                // パスワード欄を初期化
                initPasswordPane();

                // Listenerの登録
                setupListeners();

                // The end audit line is written only on the success path. When the catch below
                // runs, only the application log in finally records the end.
                LogUtil.getInstance().AuditLog.info(
                    "[END]", LogUtil.getActionName(mTitle));
            } catch (Exception error) {
                // Any failure inside the block is swallowed here. The alert is queued with
                // runLater instead of being shown inside initialize, and the controller keeps
                // whatever state had loaded before the failure, so later handlers can see beans
                // that were never set.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {

                        // エラーメッセージ処理
                        alertDialog("SettingStage", KikiApplication.Message
                            .getMessage("Error_FailGetEnviromentSetting"), error);
                    }
                });
            }
        } finally {
            // Pairs with the start log at the top. It runs on every exit path because it sits in
            // finally.
            LogUtil.getInstance().AppLog.info(
                KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 2段階認証の送信先の入力状態によって電子カルテを利用する2段階認証のチェックボックスを設定する.
     */
    private void setTwoFactorAuthWithElectronicKarte() {
        // When no email and no phone destination is set, the electronic-karte option is disabled
        // and unchecked, so saveData cannot store "1" without a destination. With either one
        // present the box is only re-enabled and its checked state is left as it was. The load
        // path and each set or clear of a destination call this.
        if (CommonUtil.strIsEmpty(mEmailAddress.getText()) &&
            CommonUtil.strIsEmpty(mPhoneNumber.getText())) {
            mTwoFactorAuthWithElectronicKarte.setDisable(true);
            mTwoFactorAuthWithElectronicKarte.setSelected(false);
        } else {
            mTwoFactorAuthWithElectronicKarte.setDisable(false);
        }
    }

    /**
     * オプション領域表示制御を行う.
     */
    private void initOptionPane() {
        // 外部検査オプションが1（利用）以外だった場合
        if (!(mHospitalBean.getExtExamOption() == 1)) {
            // 外部受託結果履歴検索条件削除
            mTargetVbox.getChildren().remove(mExtExaminationResultHistorySearchHbox);
        }

        // 外部受託検査連携フラグが0（利用しない）だった場合、もしくはMacの場合
        if ((mHospitalBean.getExamFetchOption() == 0) || CommonUtil.isMac()) {
            // 外部受託検査連携以下のペインを削除する
            mOptionVbox.getChildren().remove(mExamFetchPane);
            // The exam-fetch and Idexx panes are removed together on the same condition.
            // getEnvironmentFile writes their four keys only when the option is 1 and the OS is
            // not Mac, so hidden controls are not written.
            mOptionVbox.getChildren().remove(mIdexxCooperatePane);
        }

        // 富士フイルム外部連携フラグが許可されていない場合
        if (!isFujiFilmExam()) {
            // 富士フイルム外部検査連携ペインを削除する
            mOptionVbox.getChildren().remove(mFujiFilmExamPane);
        }

        // FCRフラグが0（利用しない）だった場合、もしくはMacの場合
        if ((mHospitalBean.getFcrExamOption() == 0) || CommonUtil.isMac()) {
            // FCR連携以下のペインを削除する
            mOptionVbox.getChildren().remove(mFcrCooperatePane);
        }

        // Macの場合
        if (CommonUtil.isMac()) {
            // イーパーク連携以下のペインを削除する
            mOptionVbox.getChildren().remove(mEparkCooperatePane);
        }

        // WAON-IDオプションを利用しない場合
        if (!KikiApplication.isWaonIdOption()) {
            // WAON-ID連携以下のペインを削除する
            mOptionVbox.getChildren().remove(mWaonIdSettingPane);
        }
    }

    /**
     * 終了後実行ファイル読込のクリアを行う.
     *
     * @param event アクションイベント情報
     */
    public void onAnimalDlRunAfterExecFileClearButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mAnimalDlRunAfterExecFileClearButton));

        // An empty label is turned into the file value through convertEmptyString in
        // getEnvironmentFile, so clearing here removes the run-after file on the next save.
        mAnimalDlRunAfterExecFile.setText("");

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mAnimalDlRunAfterExecFileClearButton));
    }

    /**
     * 終了後実行ファイル選択ダイアログを表示する.
     *
     * @param event アクションイベント情報
     */
    public void onClickAnimalDlRunAfterExecFileSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mAnimalDlRunAfterExecFileSelectButton));

        // 実行可能ファイル(Windows)またはアプリケーション(Mac)を選択する
        selectFile(mAnimalDlRunAfterExecFile);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mAnimalDlRunAfterExecFileSelectButton));
    }

    /**
     * ファイル選択ダイアログを表示する.
     * 
     * @param fileLabel 選択した結果を表示するファイル（画面項目）
     */
    private void selectFile(Label fileLabel) {
        // 前回値の親フォルダ
        File parentFolder = null;

        // The previous value seeds the chooser. If the label holds an existing path, such as a
        // file under a tools folder, that file's parent becomes the initial directory. A null,
        // missing or stale path leaves the chooser at its own default.
        String folder = fileLabel.getText();
        if (folder != null) {
            File tmpFile = new File(folder);
            if (tmpFile.exists()) {
                // 前回値のパスが存在する場合は前回値の親フォルダをセット
                parentFolder = new File(tmpFile.getParent());
            }
        }

        // ファイル選択ダイアログ表示
        FileChooser fc = new FileChooser();
        // The extension filter depends on the OS, so Mac users pick .app bundles and other systems
        // pick .exe or .bat files. Both patterns share one filter entry.
        if (CommonUtil.isMac()) {
            // OSがMacの場合は".app"を選択できるようにする
            fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("App Files", "*.app"));
        } else {
            // OSがWindowsの場合は".exe、”.bat”を選択できるようにする
            fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("実行可能ファイル", "*.exe; *.bat"));
        }
        if (parentFolder != null) {
            fc.setInitialDirectory(parentFolder);
        }
        // The dialog is owned by the settings stage and blocks until closed. Cancelling returns
        // null, which leaves the label untouched.
        File resultFile = fc.showOpenDialog(KikiApplication
            .getStage("SettingStage"));

        // 選択された場合
        if (resultFile != null) {
            // パス表示ラベルに追加
            fileLabel.setText(resultFile.getAbsolutePath());
        }
    }

    /**
     * フォルダ選択ダイアログを表示する.
     *
     * @param event アクションイベント情報
     */
    public void onClickAnimalDlFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mAnimalDlFolderSelectButton));

        // 他の設定値と重複を許さない
        String[] targetFolder = {
            // 外部受託検査連携フォルダ
            mExamFetchFolder.getText(),
            // IDEXX連携フォルダ
            mIdexxCooperateFolder.getText(),
            // FCR連携(受付同期ファイル格納先)フォルダ
            mFcrCooperateReceptFolder.getText(),
            // FCR連携(ビュー読み込みファイル格納先)フォルダ
            mFcrCooperateViewFolder.getText(),
            // E-park連携用動物来院リスト情報の保存先フォルダ
            mEparkHeadlineFolder.getText(),
            // E-park連携用ステータスコード情報の保存先フォルダ
            mEparkCooperationFolder.getText()
        };
        // The array holds the other six folder labels and not this one, so picking the folder
        // already shown is allowed. Picking any folder another label holds is refused. The
        // comparison is exact string equality of absolute paths, so a different spelling of the
        // same folder is not caught.
        selectFolder(mAnimalDlFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mAnimalDlFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する(外部受託検査連携).
     *
     * @param event アクションイベント情報
     */
    public void onClickExamFetchFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mExamFetchFolderSelectButton));

        // 他の設定値と重複を許さない
        String[] targetFolder = {
            // 動物ダウンロードフォルダ
            mAnimalDlFolder.getText(),
            // IDEXX連携フォルダ
            mIdexxCooperateFolder.getText(),
            // FCR連携(受付同期ファイル格納先)フォルダ
            mFcrCooperateReceptFolder.getText(),
            // FCR連携(ビュー読み込みファイル格納先)フォルダ
            mFcrCooperateViewFolder.getText(),
            // E-park連携用動物来院リスト情報の保存先フォルダ
            mEparkHeadlineFolder.getText(),
            // E-park連携用ステータスコード情報の保存先フォルダ
            mEparkCooperationFolder.getText()
        };
        // The exam-fetch path chosen here reaches the configuration file only when the hospital's
        // exam fetch option is 1 and the OS is not Mac. Otherwise the label changes but
        // getEnvironmentFile skips the key.
        selectFolder(mExamFetchFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mExamFetchFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する(IDEXX連携).
     *
     * @param event アクションイベント情報
     */
    public void onClickIdexxCooperateFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mIdexxCooperateFolderSelectButton));

        // 他の設定値と重複を許さない
        String[] targetFolder = {
            // 動物ダウンロードフォルダ
            mAnimalDlFolder.getText(),
            // 外部受託検査フォルダ
            mExamFetchFolder.getText(),
            // FCR連携(受付同期ファイル格納先)フォルダ
            mFcrCooperateReceptFolder.getText(),
            // FCR連携(ビュー読み込みファイル格納先)フォルダ
            mFcrCooperateViewFolder.getText(),
            // E-park連携用動物来院リスト情報の保存先フォルダ
            mEparkHeadlineFolder.getText(),
            // E-park連携用ステータスコード情報の保存先
            mEparkCooperationFolder.getText()
        };
        // As with the exam-fetch folder, the Idexx folder is written to configuration only under
        // the same option-and-OS condition in getEnvironmentFile.
        selectFolder(mIdexxCooperateFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mIdexxCooperateFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する(受付同期ファイル格納先)
     *
     * @param event アクションイベント情報
     */
    public void onClickFcrCooperateReceptFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mFcrCooperateReceptFolderSelectButton));

        // 他の設定値と重複を許さない。自分自身はNG
        String[] targetFolder = {
            // 動物ダウンロードフォルダ
            mAnimalDlFolder.getText(),
            // 外部受託検査フォルダ
            mExamFetchFolder.getText(),
            // IDEXX連携フォルダ
            mIdexxCooperateFolder.getText(),
            // FCR連携(ビュー読み込みファイル格納先)フォルダ
            mFcrCooperateViewFolder.getText(),
            // E-park連携用動物来院リスト情報の保存先フォルダ
            mEparkHeadlineFolder.getText(),
            // E-park連携用ステータスコード情報の保存先
            mEparkCooperationFolder.getText()
        };
        // The reception-sync folder goes to the fcr_recept_cooperate_folder key, which
        // getEnvironmentFile writes only when the FCR option is 1 and the OS is not Mac.
        selectFolder(mFcrCooperateReceptFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mFcrCooperateReceptFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する(ビュー読み込みファイル格納先)
     *
     * @param event アクションイベント情報
     */
    public void onClickFcrCooperateViewFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mFcrCooperateViewFolderSelectButton));

        // 他の設定値と重複を許さない。自分自身はNG
        String[] targetFolder = {
            // 動物ダウンロードフォルダ
            mAnimalDlFolder.getText(),
            // 外部受託検査フォルダ
            mExamFetchFolder.getText(),
            // IDEXX連携フォルダ
            mIdexxCooperateFolder.getText(),
            // FCR連携(受付同期ファイル格納先)フォルダ
            mFcrCooperateReceptFolder.getText(),
            // E-park連携用動物来院リスト情報の保存先フォルダ
            mEparkHeadlineFolder.getText(),
            // E-park連携用ステータスコード情報の保存先
            mEparkCooperationFolder.getText()
        };
        // The view folder is checked against the reception-sync folder too, so the two FCR folders
        // can never point to the same path.
        selectFolder(mFcrCooperateViewFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mFcrCooperateViewFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する(E-park用動物来院リスト情報の保存先)
     *
     * @param event アクションイベント情報
     */
    public void onClickEparkHeadlineFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mEparkHeadlineFolderSelectButton));

        // 他の設定値と重複を許さない。自分自身はNG
        String[] targetFolder = {
            // 動物ダウンロードフォルダ
            mAnimalDlFolder.getText(),
            // 外部受託検査フォルダ
            mExamFetchFolder.getText(),
            // IDEXX連携フォルダ
            mIdexxCooperateFolder.getText(),
            // FCR連携(ビュー読み込みファイル格納先)フォルダ
            mFcrCooperateViewFolder.getText(),
            // FCR連携(受付同期ファイル格納先)フォルダ
            mFcrCooperateReceptFolder.getText(),
            // E-park連携用ステータスコード情報の保存先
            mEparkCooperationFolder.getText()
        };
        // Unlike the exam, Idexx and FCR folders, the Epark folders are written to configuration
        // on every save, even on Mac where their pane is removed from the layout.
        selectFolder(mEparkHeadlineFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mEparkHeadlineFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する(E-park用ステータスコード情報の保存先)
     *
     * @param event アクションイベント情報
     */
    public void onClickEparkCooperationFolderSelectButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mEparkCooperationFolderSelectButton));

        // 他の設定値と重複を許さない。自分自身はNG
        String[] targetFolder = {
            // 動物ダウンロードフォルダ
            mAnimalDlFolder.getText(),
            // 外部受託検査フォルダ
            mExamFetchFolder.getText(),
            // IDEXX連携フォルダ
            mIdexxCooperateFolder.getText(),
            // FCR連携(ビュー読み込みファイル格納先)フォルダ
            mFcrCooperateViewFolder.getText(),
            // FCR連携(受付同期ファイル格納先)フォルダ
            mFcrCooperateReceptFolder.getText(),
            // E-park連携用動物来院リスト情報の保存先
            mEparkHeadlineFolder.getText()
        };
        // Completes the set of seven mutually exclusive folder labels. Each handler passes the
        // other six, so any new folder label must be added to every array for the rule to hold.
        selectFolder(mEparkCooperationFolder, targetFolder);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mEparkCooperationFolderSelectButton));
    }

    /**
     * フォルダ選択ダイアログを表示する.
     * 
     * @param folderLabel 選択した結果を表示するフォルダ（画面項目）
     * @param checkTargetFolder 重複確認を行う対象フォルダ名配列
     */
    private void selectFolder(Label folderLabel, String[] checkTargetFolder) {
        // 前回値のフォルダ、存在しなければ存在する親フォルダ
        File folderFile = null;

        // Walks up from the stored path to the nearest existing ancestor. For a stored path a\b\c
        // where only a exists, it tries c, then b, then a, and opens the chooser at a.
        String folder = folderLabel.getText();
        while (folderFile == null) {
            File tmpFile = new File(folder);
            if (tmpFile.exists()) {
                folderFile = tmpFile;
                break;
            }
            // getParent returns null once the root has been passed. The loop then stops with
            // folderFile still null and the chooser opens at its default.
            folder = tmpFile.getParent();
            if (folder == null) {
                break;
            }
        }

        // ディレクトリ選択ダイアログ表示
        DirectoryChooser dc = new DirectoryChooser();
        if (folderFile != null) {
            dc.setInitialDirectory(folderFile);
        }
        File resultFile = dc.showDialog(KikiApplication
            .getStage("SettingStage"));

        // 選択された場合
        if (resultFile != null) {
            // 文字列パスを取得
            String selectFolder = resultFile.getAbsolutePath();

            // 重複フォルダが選択されたことを知らせるメッセージを表示し、画面項目をセットしない
            if (Arrays.asList(checkTargetFolder).contains(selectFolder)) {
                // A duplicate leaves the label unchanged and only shows the alert, so the previous
                // valid folder is kept.
                alertDialog("SettingStage", KikiApplication.Message
                    .getMessage("Error_FailFolderSelect"));
            } else {
                // 有効フォルダが選択された場合は、画面項目に選択結果をセットする
                folderLabel.setText(selectFolder);
            }
        }
    }

    /**
     * 閉じるボタン押下時の処理.
     *
     * @param event アクションイベント情報
     */
    public void onClickCancelButton(ActionEvent event) {

        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mCancelButton));

        // 入力内容破棄確認
        final Stage dialogStage = new Stage();
        // Closes the confirmation stage first, then the settings stage through closeDisplay.
        // Nothing is saved on this path, so edits are discarded.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("SettingStage");
            }
        };
        confirmDialog("SettingStage", dialogStage, KikiApplication.Message
            .getMessage("Common_InputDiscard"), action);

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 保存ボタン押下時の処理.
     *
     * @param event アクションイベント情報
     */
    public void onClickSaveButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mSaveButton));

        // バリデーションチェック
        setErrorMsg(new ArrayList<String>());
        // The prefix is checked only when the loaded hospital has a group number or the user typed
        // a prefix. A hospital without a group keeps an empty prefix without tripping the required
        // rule.
        if ((mHospitalBean.getCentralizedCustomerGroupNo() != null &&
            !mHospitalBean.getCentralizedCustomerGroupNo().isEmpty())
            || !mKarteNoPrefix.getText().isEmpty()) {

            // 関連法人グループ番号があるか、カルテNo接頭辞が入力されている場合のみチェックする
            validate(mKarteNoPrefix);
            // A second check on top of the annotation rules. A non-empty prefix must also pass the
            // named validator rule, or a separate format message is added to the same list.
            if (!mKarteNoPrefix.getText().isEmpty() &&
                !mValidator.validate(mKarteNoPrefix.getText(), "Environment_Setting_Karte_No_Prefix")) {
                // カルテNo接頭辞に入力されている値が形式に従っていない場合
                addErrValidateMsg("EnvironmentSetting_KarteNoPrefixFormatError");
            }

        }
        // The remaining checks add to the message list reset above, and their order is the order
        // the messages appear in. The password and FujiFilmExam checks come last.
        validate(mKarteNoFirst);
        validate(mKarteNoSecond);
        validate(mCursor);
        validate(mBillPrintReturn);
        validatePass();
        validateFujiFilmExam();

        if (!getErrorMsg().isEmpty()) {
            // All messages are shown in one dialog, joined with a bullet prefix. Two messages A
            // and B become "●A\n●B", and the method returns before any network call or write.
            alertDialog("SettingStage", "●" + CommonUtil.implode("\n●",
                getErrorMsg()));
            return;
        }

        // The connection probe runs only when all three FujiFilmExam fields are filled.
        // isFujiFilmExamEffective shows its own alert and rethrows on a connection error, so the
        // catch below just returns without adding a second dialog.
        try {
            // 以下の項目が入力されていて有効チェックNGの場合
            if (!CommonUtil.strIsEmpty(mFujiFilmExamFacilityCode.getText()) && // 施設コードを入力
                !CommonUtil.strIsEmpty(mFujiFilmExamUserID.getText()) && // ユーザIDを入力
                !CommonUtil.strIsEmpty(mFujiFilmExamPassword.getText()) && // パスワードを入力
                !isFujiFilmExamEffective()) { // 有効チェックNG

                // 有効確認エラーメッセージを出力
                alertDialog("SettingStage",
                    KikiApplication.Message.getMessage("EnvironmentSetting_FujiFilmExamEffectiveError"));
                // A reachable server that rejects the credentials (a status of 300 or more) lands
                // here. The save stops before the configuration file or database is touched.
                return;
            }

        } catch (Exception e) {
            // 表示中のエラーメッセージのままとする
            return;
        }

        // 環境設定ファイル設定値の設定と保存処理
        ConfigurationAccess.setConfig(getEnvironmentFile());

        try {
            // When isModified reports no change, saveData is skipped but savePassword still runs,
            // because password edits are not part of that comparison.
            if (isModified()) {
                // 変更がある場合データを保存
                saveData();
            }
            // パスワードを保存。
            savePassword();
        } catch (ApiException e) {
            // A 412 code from PCS gets the lock message. saveData sends mEtag, captured at load,
            // with the hospital update, so a 412 means the save did not proceed past that point.
            // Other API codes are logged and get the generic update failure message.
            if (e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                // エラーメッセージ出力
                alertDialog("SettingStage",
                    KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                // ログ出力、画面表示メッセージ
                LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateHospitalInfo"),
                    e.getMessage(), e);
                alertDialog("SettingStage",
                    KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            // This branch rolls back the connection in the same way as the generic branch below.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // A failed rollback is only logged at info level. The user has already seen the
                // alert above and the method returns anyway.
                LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"));
            }
            // The screen stays open after any save failure so the user can retry. closeDisplay is
            // reached only when both saves complete.
            return;

        } catch (Exception e) {
            // Any other failure, such as a database error or a parse error in saveData, is rolled
            // back and shown with the exception attached.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"));
            }
            alertDialog("SettingStage",
                KikiApplication.Message.getMessage("Error_FailUpdate"), e);
            return;
        }

        closeDisplay("SettingStage");

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mSaveButton));
    }

    /** データを保存する. トランザクションを掛けるため、例外は全てスローする. */
    private void saveData() throws Exception {
        // 更新日時をDB登録処理用に変換
        Timestamp currentTime = new Timestamp((new Date()).getTime());
        // Update time and user are stamped on the bean before it is sent, so PCS and the local
        // table receive the same metadata.
        mHospitalBean.setUpdatedMetaData(currentTime);
        mHospitalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 画面項目設定
        mHospitalBean.setKarteNoPrefix(mKarteNoPrefix.getText());
        // The text was already checked as half-width digits of allowed length, so Integer.valueOf
        // succeeds. Leading zeros are dropped, and "0005" is stored as 5.
        mHospitalBean.setKarteNoFirstDigit(Integer.valueOf(mKarteNoFirst.getText()));
        mHospitalBean.setKarteNoSecondDigit(Integer.valueOf(mKarteNoSecond.getText()));
        mHospitalBean.setAlertSettingRecept(
            CommonUtil.getCheckBoxValue(mReceptionConfirmation));
        mHospitalBean.setAlertSettingDrugAbnormality(
            CommonUtil.getCheckBoxValue(mDrugAbnormal));
        mHospitalBean.setAlertSettingAnamnesis(
            CommonUtil.getCheckBoxValue(mAnamnesis));
        mHospitalBean.setAlertSettingVaccine(
            CommonUtil.getCheckBoxValue(mVaccinePlanDate));
        mHospitalBean.setAlertSettingFiraria(
            CommonUtil.getCheckBoxValue(mFilariaPlanDate));
        mHospitalBean.setAlertSettingDeposit(
            CommonUtil.getCheckBoxValue(mKeeperNotDeposit));
        // The required rule on mCursor ensures a selection exists, so getValue is non-null by the
        // time this runs.
        mHospitalBean.setSearchDefaultCursor(mCursor.getValue().getDbValue());

        // Search scope 0 means this hospital and 1 means the group. The radio buttons are read
        // even when their row was removed for hospitals without a group.
        if (mMyHospital.selectedProperty().getValue()) {
            mHospitalBean.setCommonSearchScope(0);
        } else {
            mHospitalBean.setCommonSearchScope(1);
        }

        // PCSに送信
        mHospitalModel.updateHospitalDataToPcs(mHospitalBean, mEtag);
        // 基本マスタ更新
        mHospitalModel.updateHospitalData(mHospitalBean);
        // PCS receives the hospital record first, with mEtag, and the local table is updated after
        // it, including the separate common-search-scope update. Nothing is committed until the
        // end of saveData, so a later failure can still be rolled back locally.
        mHospitalModel.updateHospitalDataCommonSearchScope(mHospitalBean);

        // 最請求書印刷後の戻り先。
        mHdBillPrintReturnBean.setKindValue(
            String.valueOf(mBillPrintReturn.getValue().getDbValue()));
        // 単位預り金表示。
        if (mUnitDepositDisp.isSelected()) {
            // Each two-button setting is stored as "1" when its first button is selected and "0"
            // otherwise. This mirrors setEnvironmentSetting, which selects the first button for 1
            // and the second for 0.
            mHdUnitDepositBean.setKindValue(String.valueOf(1));
        } else {
            mHdUnitDepositBean.setKindValue(String.valueOf(0));
        }
        // カルテ共有
        if (mKarteShareDo.isSelected()) {
            mHdKarteShareBean.setKindValue(String.valueOf(1));
        } else {
            mHdKarteShareBean.setKindValue(String.valueOf(0));
        }
        // プッシュ通知
        if (mPushNotificationDisp.isSelected()) {
            mHdPushNotificationBean.setKindValue(String.valueOf(1));
        } else {
            mHdPushNotificationBean.setKindValue(String.valueOf(0));
        }
        // ペット割予防区分
        if (mPreventiveUpdateDo.isSelected()) {
            mHdPreventiveUpdateBean.setKindValue(String.valueOf(1));
        } else {
            mHdPreventiveUpdateBean.setKindValue(String.valueOf(0));
        }
        // ペット診断書印刷区分
        if (mCertificationPrintDo.isSelected()) {
            mHdCertificationPrintBean.setKindValue(String.valueOf(1));
        } else {
            mHdCertificationPrintBean.setKindValue(String.valueOf(0));
        }
        // お薬の効用の印刷
        if (mMedicineEfficacyPrintDo.isSelected()) {
            mHdMedicineEfficacyPrintBean.setKindValue(String.valueOf(1));
        } else {
            mHdMedicineEfficacyPrintBean.setKindValue(String.valueOf(0));
        }
        // 結果の推移の参照方法
        if (mInspectionResultHistoryMethodAggregation.isSelected()) {
            mHdInspectionResultHistoryBean.setKindValue(String.valueOf(1));
        } else {
            mHdInspectionResultHistoryBean.setKindValue(String.valueOf(0));
        }

        // 病院詳細情報保存実施
        saveHospitalDetail(mHdBillPrintReturnBean);
        // Each detail bean either registers a new record or updates the existing one, depending on
        // whether it has an id yet. An exception from any of them aborts the rest and skips the
        // commit.
        saveHospitalDetail(mHdUnitDepositBean);
        saveHospitalDetail(mHdPreventiveUpdateBean);
        saveHospitalDetail(mHdCertificationPrintBean);
        saveHospitalDetail(mHdMedicineEfficacyPrintBean);
        saveHospitalDetail(mHdInspectionResultHistoryBean);
        saveHospitalDetail(mHdKarteShareBean);
        saveHospitalDetail(mHdPushNotificationBean);

        // 外部受託結果履歴検索条件画面で非表示になっていた場合は保存しない
        if (mHospitalBean.getExtExamOption() == 1) {
            // 外部受託結果履歴検索条件。
            if (mExtExaminationResultHistorySearchReportDate.isSelected()) {
                // Only saved when the external exam option is 1. updatePCStoDB loads or creates
                // this bean only in that case, so otherwise it is never touched.
                mHdExtExaminationResultHistoryBean.setKindValue(String.valueOf(1));
            } else {
                mHdExtExaminationResultHistoryBean.setKindValue(String.valueOf(0));
            }
            // 病院詳細情報保存実施
            saveHospitalDetail(mHdExtExaminationResultHistoryBean);
        }

        // 2段階認証画面で非表示になっていた場合は保存しない
        if (mDirectorFlag) {
            // 2段階認証
            mHdTwoFactorAuthBean.setExtendTextValue(mEmailAddress.getText());
            // The email is kept in the extended text value and the phone number in the text value
            // of the same detail record. setEnvironmentSetting and isModified read them from the
            // same slots.
            mHdTwoFactorAuthBean.setTextValue(mPhoneNumber.getText());
            // 2段階認証(電子カルテ)
            ArrayList<String> twoFactorAuthTargetList = new ArrayList<String>();
            // アニレセクラウドは以前有効だった場合元の値を引き継ぐ
            if (mTwoFactorAuthWithIxverelCloud) {
                // A "0" that was present at load is carried over, because the screen has no
                // control for it. This keeps that setting from being dropped on save.
                twoFactorAuthTargetList.add("0");
            }
            if (mTwoFactorAuthWithElectronicKarte.isSelected()) {
                // Checked electronic karte adds "1". A record loaded with "0" and saved with the
                // box checked gives the list [0, 1].
                twoFactorAuthTargetList.add("1");
            }
            // 2段階の設定値のリストを,区切りで結合して設定値を設定する。
            String twoFactorAuthKindValue = "";
            // The list is joined with commas. [0, 1] becomes "0,1", [1] becomes "1", and an empty
            // list leaves the empty string, which clears both options.
            if (twoFactorAuthTargetList.size() != 0) {
                twoFactorAuthKindValue = CommonUtil.implode(",", twoFactorAuthTargetList);
            }
            mHdTwoFactorAuthBean.setKindValue(twoFactorAuthKindValue);
            // 病院詳細情報保存実施
            saveHospitalDetail(mHdTwoFactorAuthBean);
        }

        // 富士フイルムが利用可能な場合
        if (isFujiFilmExam()) {
            // 施設コード
            mHdFujiFilmExamFTPConnectionBean.setKindValue(mFujiFilmExamFacilityCode.getText());
            // ユーザID
            mHdFujiFilmExamFTPConnectionBean.setExtendKindValue(mFujiFilmExamUserID.getText());
            // パスワード
            if (CommonUtil.strIsEmpty(mFujiFilmExamPassword.getText())) {
                // 画面が空欄の場合、空欄にするためセットする
                mHdFujiFilmExamFTPConnectionBean.setTextValue("");
            } else {
                // Password rules: an empty screen field clears the stored password. If nothing was
                // stored, the typed text is stored. If a password was stored, the six-bullet mask
                // shown at load means it is unchanged, and anything else replaces it.
                if (CommonUtil.strIsEmpty(mHdFujiFilmExamFTPConnectionBean.getTextValue())) {
                    // DBが空欄の場合はセットする
                    mHdFujiFilmExamFTPConnectionBean.setTextValue(mFujiFilmExamPassword.getText());
                } else {
                    // DBが空欄でなければ、画面が●●●●●●以外の場合のみパスワードを変更する
                    if (!mFujiFilmExamPassword.getText().equals("●●●●●●")) {
                        // セットする
                        mHdFujiFilmExamFTPConnectionBean.setTextValue(mFujiFilmExamPassword.getText());
                    }
                }
            }
            // 病院詳細情報保存実施
            saveHospitalDetail(mHdFujiFilmExamFTPConnectionBean);
        }

        // コミット
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
    }

    /** 環境設定ファイル修正用のHashMapを取得する. */
    private HashMap<String, String> getEnvironmentFile() {

        // 環境設定ファイルの再セット＆保存
        HashMap<String, String> map = new HashMap<String, String>();
        // 動物データダウンロードフォルダ
        map.put("animal_download_folder", mAnimalDlFolder.getText());
        // 動物データダウンロード終了後実行ファイル
        map.put("animal_download_runafter_exec_file",
            CommonUtil.convertEmptyString(mAnimalDlRunAfterExecFile.getText()));
        // 外部受託検査連携フラグが1（利用）かつOSがMacでない場合
        if ((mHospitalBean.getExamFetchOption() == 1) && (!CommonUtil.isMac())) {
            // 外部受託検査サーバの設定領域
            map.put("exam_fetch_client",
                (mExamFetchClient.selectedProperty().getValue()) ? Integer.toString(1)
                    : Integer.toString(0));
            // 外部受託検査サーバからの自動検査取込をするフォルダの設定領域
            map.put("exam_fetch_folder", mExamFetchFolder.getText());
            // IDEXXサーバの設定領域
            map.put("idexx_cooperate_client",
                (mIdexxCooperateClient.selectedProperty()
                    .getValue()) ? Integer.toString(1) : Integer.toString(0));
            // IDEXXからの自動検査取込をするフォルダの設定領域
            map.put("idexx_cooperate_folder", mIdexxCooperateFolder.getText());
        }
        // FCRフラグが1（利用）かつMacでないの場合
        if ((mHospitalBean.getFcrExamOption() == 1) && (!CommonUtil.isMac())) {
            // クライアント機能のUseflag
            map.put("fcr_cooperate_client",
                (mFcrCooperateClient.selectedProperty().getValue())
                    ? Integer.toString(1) : Integer.toString(0));
            // クライアント機能のフォルダー 受付同期ファイル格納先
            map.put("fcr_recept_cooperate_folder", mFcrCooperateReceptFolder.getText());
            // クライアント機能のフォルダー ビュー読み込みファイル格納先
            map.put("fcr_view_cooperate_folder", mFcrCooperateViewFolder.getText());
        }
        // E-park連携フラグの設定領域
        map.put("epark_cooperate_client",
            (mEparkCooperationClient.selectedProperty().getValue())
                ? Integer.toString(1) : Integer.toString(0));
        // E-park用動物来院リスト一覧情報の保存先
        map.put("epark_headline_folder", mEparkHeadlineFolder.getText());
        // E-park用ステータスコード情報の保存先
        map.put("epark_cooperation_folder", mEparkCooperationFolder.getText());
        // VMO共通アプリ連携フラグの設定領域
        map.put("vmo_cooperation_client",
            (mVmoCooperationClient.selectedProperty().getValue())
                ? Integer.toString(1) : Integer.toString(0));
        // WAON-IDオプションを利用する場合
        if (KikiApplication.isWaonIdOption()) {
            // WAON-ID連携フラグの設定領域
            map.put("waon_client",
                (mWaonIdSetting.selectedProperty().getValue())
                    ? Integer.toString(1) : Integer.toString(0));
        }
        // Only keys for enabled features are put in the map. Exam, Idexx, FCR and waon keys are
        // left out when their option or the OS rules them out, while the animal download, Epark
        // and VMO keys are always included.
        return map;
    }

    /** パスワードを保存する. トランザクションを掛けるため、例外は全てスローする. */
    private void savePassword() throws Exception {
        // The controllers are visited in the order initPasswordPane added them. A controller that
        // returns null has nothing to save and is skipped.
        for (EnvironmentSettingPasswordController controller : mPasswordControllers) {
            HospitalDetailBean bean = controller.getBeanForSavePassword();
            if (bean != null) {
                saveHospitalDetail(bean);
            }
        }
    }

    /**
     * 病院詳細情報をPCSとDBに保存する.
     *
     * @param detailBean 保存する病院詳細情報
     */
    private void saveHospitalDetail(HospitalDetailBean detailBean) throws Exception {
        // IDが無い場合は新規登録
        if (detailBean.getId() == null || detailBean.getId().isEmpty()) {
            // 自身のデータを登録
            JSONObject json = mHospitalDetailModel.registHospitalDetailToPcs(detailBean);

            // DBのデータを更新
            detailBean.setId((String)json.get("__id"));
            // A record without an id is registered in PCS first. The "__id" PCS returns is copied
            // onto the bean so any later save updates it, and the local row is written from the
            // JSON PCS returned.
            mHospitalDetailModel.update(json);
        } else {
            // Existing records are updated in PCS with "*" in the etag position, unlike the
            // hospital record, which uses mEtag. The local row is then updated from the bean.
            mHospitalDetailModel.updateHospitalDetailToPcs(detailBean, "*");
            // DBのデータを更新
            mHospitalDetailModel.updateHospitalDetail(detailBean);
        }
    }

    /**
     * PCSから取得した病院データをDBに反映する.
     * 取得失敗、DB反映失敗の場合、例外をスローする
     */
    private void updatePCStoDB() throws Exception {
        // hospitalInfoArray carries the PCS data at index 0 and its etag at index 1. If the model
        // returns null, the local update is skipped and mHospitalBean stays the empty bean created
        // with the field.
        Object[] hospitalInfoArray = null;
        JSONArray hospitalDetailList = null;

        // 病院情報を取得
        try {
            // An API failure is logged and rethrown. initialize then reports it through its
            // runLater alert.
            hospitalInfoArray = mHospitalModel.getPcsDataAndEtag();
        } catch (ApiException e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailPcsRequestGetHospitalInfo"),
                e.getMessage(), e);
            // 例外をThrow
            throw e;
        }

        // PCSから病院情報を取得できた場合
        if (hospitalInfoArray != null) {
            // DB更新
            try {
                JSONObject jsonMeta = (JSONObject) hospitalInfoArray[0];
                // Etagセット
                mEtag = (String) hospitalInfoArray[1];
                // The PCS JSON is converted to a bean and written to the local table, then
                // committed on its own before the details are fetched.
                mHospitalModel.updateHospitalData(mHospitalModel.jsonToBean(jsonMeta));
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                // mHospitalBean is reloaded from the local table rather than taken from the JSON.
                // The screen and isModified therefore compare against what the database holds
                // after the update.
                mHospitalBean = mHospitalModel.getHospitalData();
            } catch (Exception e) {
                try {
                    // ロールバック
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.info(
                        KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"));
                }
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetHospitalInfo"),
                    e.getMessage(), e);
                // 例外をThrow
                throw e;
            }
        }

        // PCSから病院詳細情報を取得
        try {
            // A 404 from PCS means no detail resources exist. That case leaves hospitalDetailList
            // null, so the local update below is skipped and only other API errors are rethrown.
            hospitalDetailList = mHospitalDetailModel.getHospitalDetailPcs();
        } catch (ApiException e) {
            // リソースがなし：404を除くエラーの場合
            if (!e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetPCSHospitalDetail"),
                    e.getMessage(), e);
                // 例外をThrow
                throw e;
            }
        }

        // PCSから病院詳細情報を取得できた場合
        if (hospitalDetailList != null) {
            // DB更新
            try {
                // Each PCS detail object is written to the local table one by one. A failure
                // partway rolls all of them back through the catch below, since the commit comes
                // only after the loop.
                for (int i = 0; i < hospitalDetailList.size(); i++) {
                    JSONObject json = (JSONObject) hospitalDetailList.get(i);
                    mHospitalDetailModel.update(json);
                }
                // This commit is separate from the hospital commit above. If it fails, the
                // hospital update stays committed while the detail updates are rolled back.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            } catch (Exception e) {
                try {
                    // ロールバック
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.info(
                        KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"));
                }
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailUpdateDBHospitalDetail"),
                    e.getMessage(), e);
                // 例外をThrow
                throw e;
            }
        }

        // 最請求書印刷後の戻り先を取得。
        mHdBillPrintReturnBean = mHospitalDetailModel.getHospitalDetail(4);

        // 単位預り金設定の病院情報を内部テーブルから生成。
        mHdUnitDepositBean = mHospitalDetailModel.getHospitalDetail(5);
        // カルテ共有の病院情報を内部テーブルから生成。
        mHdKarteShareBean = mHospitalDetailModel.getHospitalDetail(11);
        // プッシュ通知の病院情報を内部テーブルから生成。
        mHdPushNotificationBean = mHospitalDetailModel.getHospitalDetail(12);
        // ペット割予防の病院情報を内部テーブルから生成。
        mHdPreventiveUpdateBean = mHospitalDetailModel.getHospitalDetail(26);
        // ペット診断書印刷の病院情報を内部テーブルから生成。
        mHdCertificationPrintBean = mHospitalDetailModel.getHospitalDetail(14);
        // お薬の効用印刷の病院情報を内部テーブルから生成。
        mHdMedicineEfficacyPrintBean = mHospitalDetailModel.getHospitalDetail(13);
        // 外部検査結果履歴参照方法の病院情報を内部テーブルから生成。
        mHdInspectionResultHistoryBean = mHospitalDetailModel.getHospitalDetail(19);

        // 最請求書印刷後の戻り先のデータがない場合、新規に作成。
        if (mHdBillPrintReturnBean == null) {
            // A missing record gets a fresh bean with the hospital id, kind 4 and value "0", which
            // selects DEFAULT. With no id set, saveHospitalDetail registers it in PCS on the next
            // save.
            mHdBillPrintReturnBean = new HospitalDetailBean();
            mHdBillPrintReturnBean.setHospitalId(mHospitalBean.getId());
            mHdBillPrintReturnBean.setKind(4);
            mHdBillPrintReturnBean.setKindValue(String.valueOf(0));
        }
        // 単位預り金設定の病院情報がない場合、新規に作成。
        if (mHdUnitDepositBean == null) {
            // The same default pattern follows for kinds 5, 11, 12, 26, 14, 13 and 19. Each starts
            // at "0", so its second radio button is selected until saved.
            mHdUnitDepositBean = new HospitalDetailBean();
            mHdUnitDepositBean.setHospitalId(mHospitalBean.getId());
            mHdUnitDepositBean.setKind(5);
            mHdUnitDepositBean.setKindValue(String.valueOf(0));
        }
        // カルテ共有の病院情報がない場合、新規に作成。
        if (mHdKarteShareBean == null) {
            mHdKarteShareBean = new HospitalDetailBean();
            mHdKarteShareBean.setHospitalId(mHospitalBean.getId());
            mHdKarteShareBean.setKind(11);
            mHdKarteShareBean.setKindValue(String.valueOf(0));
        }
        // プッシュ通知の病院情報がない場合、新規に作成。
        if (mHdPushNotificationBean == null) {
            mHdPushNotificationBean = new HospitalDetailBean();
            mHdPushNotificationBean.setHospitalId(mHospitalBean.getId());
            mHdPushNotificationBean.setKind(12);
            mHdPushNotificationBean.setKindValue(String.valueOf(0));
        }
        // ペット割予防の病院情報がない場合、新規に作成。
        if (mHdPreventiveUpdateBean == null) {
            mHdPreventiveUpdateBean = new HospitalDetailBean();
            mHdPreventiveUpdateBean.setHospitalId(mHospitalBean.getId());
            mHdPreventiveUpdateBean.setKind(26);
            mHdPreventiveUpdateBean.setKindValue(String.valueOf(0));
        }
        // ペット診断書印刷の病院情報がない場合、新規に作成。
        if (mHdCertificationPrintBean == null) {
            mHdCertificationPrintBean = new HospitalDetailBean();
            mHdCertificationPrintBean.setHospitalId(mHospitalBean.getId());
            mHdCertificationPrintBean.setKind(14);
            mHdCertificationPrintBean.setKindValue(String.valueOf(0));
        }
        // お薬の効用印刷の病院情報がない場合、新規に作成。
        if (mHdMedicineEfficacyPrintBean == null) {
            mHdMedicineEfficacyPrintBean = new HospitalDetailBean();
            mHdMedicineEfficacyPrintBean.setHospitalId(mHospitalBean.getId());
            mHdMedicineEfficacyPrintBean.setKind(13);
            mHdMedicineEfficacyPrintBean.setKindValue(String.valueOf(0));
        }
        // 外部検査結果履歴参照方法の病院情報がない場合、新規に作成。
        if (mHdInspectionResultHistoryBean == null) {
            mHdInspectionResultHistoryBean = new HospitalDetailBean();
            mHdInspectionResultHistoryBean.setHospitalId(mHospitalBean.getId());
            mHdInspectionResultHistoryBean.setKind(19);
            mHdInspectionResultHistoryBean.setKindValue(String.valueOf(0));
        }

        // 外部検査オプションが1（利用）の場合
        if (mHospitalBean.getExtExamOption() == 1) {
            // 外部受託結果履歴検索条件の病院情報を内部テーブルから生成。
            mHdExtExaminationResultHistoryBean = mHospitalDetailModel.getHospitalDetail(23);

            // 外部受託結果履歴検索条件の病院情報がない場合、新規に作成。
            if (mHdExtExaminationResultHistoryBean == null) {
                mHdExtExaminationResultHistoryBean = new HospitalDetailBean();
                mHdExtExaminationResultHistoryBean.setHospitalId(mHospitalBean.getId());
                mHdExtExaminationResultHistoryBean.setKind(23);
                // This default differs from the others: a new kind-23 record starts at "1", so the
                // report-date button is selected for hospitals with no saved choice.
                mHdExtExaminationResultHistoryBean.setKindValue(String.valueOf(1));
            }
        }
        // ディレクター権限がある場合
        if (mDirectorFlag) {
            // 2段階認証の病院情報を内部テーブルから生成。
            mHdTwoFactorAuthBean = mHospitalDetailModel.getHospitalDetail(17);
            // 2段階認証の病院情報がない場合、新規に作成。
            if (mHdTwoFactorAuthBean == null) {
                // The new kind-17 bean gets no kind value, email or phone. setEnvironmentSetting
                // and saveData then work from whatever defaults HospitalDetailBean has for those
                // fields.
                mHdTwoFactorAuthBean = new HospitalDetailBean();
                mHdTwoFactorAuthBean.setHospitalId(mHospitalBean.getId());
                mHdTwoFactorAuthBean.setKind(17);
            }

            // 外部受託検査オプションが1(利用)の場合
            if (mHospitalBean.getExtExamOption() == 1) {
                // 富士フイルム外部受託検査FTP接続情報のデータを内部テーブルから生成。
                mHdFujiFilmExamFTPConnectionBean = mHospitalDetailModel.getHospitalDetail(22);
                // データがない場合、新規に作成。
                if (mHdFujiFilmExamFTPConnectionBean == null) {
                    // Kind 22 is loaded only when both the director flag and the external exam
                    // option hold, the same condition isFujiFilmExam checks. Every later use is
                    // guarded by that method.
                    mHdFujiFilmExamFTPConnectionBean = new HospitalDetailBean();
                    mHdFujiFilmExamFTPConnectionBean.setHospitalId(mHospitalBean.getId());
                    mHdFujiFilmExamFTPConnectionBean.setKind(22);
                }
            }
        }
    }

    /** 各設定の値をコントロールに設定する. */
    private void setEnvironmentSetting() {

        // 現在のバージョン。
        String version = KikiApplication.getVersion();
        // A null version falls back to a message text, so the label never shows "null".
        if (version == null) {
            version = KikiApplication.Message.getMessage("EnvironmentSetting_NoVersion");
        }
        mVersion.setText(version);

        // 0(利用しない)、1(利用)のフラグを取得し、文字列を設定
        String yesText = KikiApplication.Message.getMessage("EnvironmentSetting_Common_Yes");
        String noText = KikiApplication.Message.getMessage("EnvironmentSetting_Common_No");

        // These four flags are display-only. 0 shows the "no" text and any other value shows
        // "yes".
        mIpad.setText(mHospitalBean.getIpadFederationFlag() == 0 ? noText : yesText);
        mExamFetchOption.setText(mHospitalBean.getExamFetchOption() == 0 ? noText : yesText);
        mInterviewSheet.setText(mHospitalBean.getInterviewSheetFlag() == 0 ? noText : yesText);
        mTrimming.setText(mHospitalBean.getTrimingFlag() == 0 ? noText : yesText);

        // 2段階認証が利用可能な場合
        if (mDirectorFlag) {
            // 2段階認証の設定値を設定
            mEmailAddress.setText(mHdTwoFactorAuthBean.getExtendTextValue());
            // The destinations are shown exactly as stored. isModified later compares the labels
            // with the same bean fields to spot edits.
            mPhoneNumber.setText(mHdTwoFactorAuthBean.getTextValue());
            // 2段階認証(電子カルテ)の設定値を設定
            List<String> twoFactorAuthKindValueList = CommonUtil.convertStringAsList(
                mHdTwoFactorAuthBean.getKindValue(), ",");
            // アニレセクラウドの値がセットされているかチェック
            if (twoFactorAuthKindValueList.contains("0")) {
                // Remembers whether "0" was stored, since no control shows it. saveData re-adds
                // "0" when this is true. For "0,1" both this flag and the checkbox end up set.
                mTwoFactorAuthWithIxverelCloud = true;
            } else {
                mTwoFactorAuthWithIxverelCloud = false;
            }
            // 電子カルテの値がセットされているかチェック
            if (twoFactorAuthKindValueList.contains("1")) {
                // Only sets the box when "1" is present and never clears it. The call just below
                // then disables and unchecks it if both destinations are empty.
                mTwoFactorAuthWithElectronicKarte.setSelected(true);
            }
            setTwoFactorAuthWithElectronicKarte();
        }

        // 基本設定
        mKarteNoPrefix.setText(mHospitalBean.getKarteNoPrefix());
        // The digit counts are shown as plain integers, so 5 appears as "5" and the field
        // validators apply to that text.
        mKarteNoFirst.setText(Integer.toString(mHospitalBean.getKarteNoFirstDigit()));
        mKarteNoSecond.setText(Integer.toString(mHospitalBean.getKarteNoSecondDigit()));
        mReceptionConfirmation.setSelected(mHospitalBean.getAlertSettingRecept() == 1);
        mDrugAbnormal.setSelected(mHospitalBean.getAlertSettingDrugAbnormality() == 1);
        mAnamnesis.setSelected(mHospitalBean.getAlertSettingAnamnesis() == 1);
        mVaccinePlanDate.setSelected(mHospitalBean.getAlertSettingVaccine() == 1);
        mFilariaPlanDate.setSelected(mHospitalBean.getAlertSettingFiraria() == 1);
        mKeeperNotDeposit.setSelected(mHospitalBean.getAlertSettingDeposit() == 1);
        // Selects the constant whose stored number matches. An unknown stored number yields null
        // from getFromDbValue.
        mCursor.getSelectionModel().select(CursorPos
            .getFromDbValue(mHospitalBean.getSearchDefaultCursor()));

        // 最請求書印刷後の戻り先。
        mBillPrintReturn.getSelectionModel()
            .select(BillPrintReturnPos.getFromDbValue(Integer.valueOf(mHdBillPrintReturnBean.getKindValue())));
        // 単位預り金表示。
        mUnitDepositDisp.setSelected(Integer.parseInt(mHdUnitDepositBean.getKindValue()) == 1);
        // Each radio pair is set from one parsed value. 1 selects the first button and 0 the
        // second, and any other number selects neither, which isModified and saveData then read as
        // whatever the buttons show.
        mUnitDepositHidden.setSelected(Integer.parseInt(mHdUnitDepositBean.getKindValue()) == 0);
        // 当院or法人選択.
        if (mHospitalBean.getCommonSearchScope() == 0) {
            // Scope 0 selects this hospital, and any other value selects the group button.
            mMyHospital.setSelected(true);
            mGroupHospital.setSelected(false);
        } else {
            mMyHospital.setSelected(false);
            mGroupHospital.setSelected(true);
        }
        // カルテ共有
        mKarteShareDo.setSelected(Integer.parseInt(mHdKarteShareBean.getKindValue()) == 1);
        mKarteShareNot.setSelected(Integer.parseInt(mHdKarteShareBean.getKindValue()) == 0);
        // プッシュ通知
        mPushNotificationDisp.setSelected(Integer.parseInt(mHdPushNotificationBean.getKindValue()) == 1);
        mPushNotificationHidden.setSelected(Integer.parseInt(mHdPushNotificationBean.getKindValue()) == 0);
        // ペット割予防区分
        mPreventiveUpdateDo.setSelected(Integer.parseInt(mHdPreventiveUpdateBean.getKindValue()) == 1);
        // When the preventive setting is on, the certification row is disabled and forced to
        // "not", ignoring the stored certification value. Saving then stores "0" for
        // certification.
        mPreventiveUpdateNot.setSelected(Integer.parseInt(mHdPreventiveUpdateBean.getKindValue()) == 0);
        // ペット割予防実施の場合は、
        if (mPreventiveUpdateDo.isSelected()) {
            // ペット診断書印刷を使用不可とし、「しない」を選択とする
            setDisableForPreventiveUpdateDo();
        } else {
            // ペット診断書印刷区分
            mCertificationPrintDo.setSelected(Integer.parseInt(mHdCertificationPrintBean.getKindValue()) == 1);
            // The stored certification choice is shown only when the preventive setting is off.
            mCertificationPrintNot.setSelected(Integer.parseInt(mHdCertificationPrintBean.getKindValue()) == 0);
        }
        // お薬の効用の印刷
        mMedicineEfficacyPrintDo.setSelected(Integer.parseInt(mHdMedicineEfficacyPrintBean.getKindValue()) == 1);
        mMedicineEfficacyPrintNot.setSelected(Integer.parseInt(mHdMedicineEfficacyPrintBean.getKindValue()) == 0);
        // 結果の推移の参照方法
        mInspectionResultHistoryMethodAggregation.setSelected(Integer.parseInt(
            mHdInspectionResultHistoryBean.getKindValue()) == 1);
        mInspectionResultHistoryMethodHistory.setSelected(Integer.parseInt(
            mHdInspectionResultHistoryBean.getKindValue()) == 0);

        // 外部検査オプションが1(利用)の場合
        if (mHospitalBean.getExtExamOption() == 1) {
            // 外部受託結果履歴検索条件。
            mExtExaminationResultHistorySearchReportDate.setSelected(
                Integer.parseInt(mHdExtExaminationResultHistoryBean.getKindValue()) == 1);
            // Only set when the external exam option is 1, because the bean is null otherwise and
            // its row was removed in initOptionPane.
            mExtExaminationResultHistorySearchSamplingDate.setSelected(
                Integer.parseInt(mHdExtExaminationResultHistoryBean.getKindValue()) == 0);
        }

        // 以下環境設定ファイルの値を設定
        String examFetchClient = ConfigurationAccess.getConfig("exam_fetch_client");
        // Configuration flags count as on only for the exact string "1". A missing key or any
        // other text leaves the box unchecked.
        if (examFetchClient != null && examFetchClient.equals("1")) {
            mExamFetchClient.setSelected(true);
        } else {
            mExamFetchClient.setSelected(false);
        }

        String idexxCooperateClient = ConfigurationAccess.getConfig("idexx_cooperate_client");
        if (idexxCooperateClient != null && idexxCooperateClient.equals("1")) {
            mIdexxCooperateClient.setSelected(true);
        } else {
            mIdexxCooperateClient.setSelected(false);
        }

        // 富士フイルムが利用可能な場合
        if (isFujiFilmExam()) {
            // 設定値を設定
            mFujiFilmExamFacilityCode.setText(mHdFujiFilmExamFTPConnectionBean.getKindValue());
            // Facility code and user id come from the kind value and extended kind value of the
            // kind-22 record, the same slots saveData writes.
            mFujiFilmExamUserID.setText(mHdFujiFilmExamFTPConnectionBean.getExtendKindValue());
            // データが入っていれば●●●●●●をセット
            if (!CommonUtil.strIsEmpty(mHdFujiFilmExamFTPConnectionBean.getTextValue())) {
                // A stored password is never shown. Both fields get the six-bullet mask, which
                // saveData, isModified, validateFujiFilmExam and getAuthString all treat as "keep
                // the stored password".
                mFujiFilmExamPassword.setText("●●●●●●");
                mFujiFilmExamPasswordCheck.setText("●●●●●●");
            }
        }

        // FCR設定
        // null：アサインされていない。1：FCR連携を使用する
        if (ConfigurationAccess.getConfig("fcr_cooperate_client") != null
            && ConfigurationAccess.getConfig("fcr_cooperate_client").equals("1")) {
            // The FCR checkbox is filled from configuration even when its pane was removed on Mac
            // or with the option off. getEnvironmentFile writes it back only when the pane
            // applies.
            mFcrCooperateClient.setSelected(true);
        } else {
            mFcrCooperateClient.setSelected(false);
        }

        // E-parkフラグ
        if (ConfigurationAccess.getConfig("epark_cooperate_client") != null
            && ConfigurationAccess.getConfig("epark_cooperate_client").equals("1")) {
            mEparkCooperationClient.setSelected(true);
        } else {
            mEparkCooperationClient.setSelected(false);
        }

        // VMO共通アプリ連携フラグ
        if (ConfigurationAccess.getConfig("vmo_cooperation_client") != null
            && ConfigurationAccess.getConfig("vmo_cooperation_client").equals("1")) {
            mVmoCooperationClient.setSelected(true);
        } else {
            mVmoCooperationClient.setSelected(false);
        }

        // 各種フォルダ
        // 動物ダウンロードフォルダ
        mAnimalDlFolder.setText(CommonUtil.FolderType.ANIMAL_DOWNLOAD.getFolder());
        // 動物ダウンロード終了後実行
        mAnimalDlRunAfterExecFile.setText(ConfigurationAccess.getConfig("animal_download_runafter_exec_file"));
        // 外部受託検査
        mExamFetchFolder.setText(CommonUtil.FolderType.EXAM_FETCH.getFolder());
        // IDEXX連携
        mIdexxCooperateFolder.setText(CommonUtil.FolderType.IDEXX_COOPERATE.getFolder());
        // FCR連携
        mFcrCooperateReceptFolder.setText(CommonUtil.FolderType.FCR_RECEPT_COOPERATE.getFolder());
        // Folder labels come from CommonUtil.FolderType, while the run-after file comes straight
        // from configuration. The duplicate checks in the folder handlers compare against these
        // loaded values.
        mFcrCooperateViewFolder.setText(CommonUtil.FolderType.FCR_VIEW_COOPERATE.getFolder());

        // E-park用フォルダ
        mEparkHeadlineFolder.setText(CommonUtil.FolderType.EPARK_HEADLINE.getFolder());
        mEparkCooperationFolder.setText(CommonUtil.FolderType.EPARK_COOPERATION.getFolder());

        // WAON-IDオプションを利用する場合
        if (KikiApplication.isWaonIdOption()) {
            // WAON-ID連携アプリフラグ
            String waonClient = ConfigurationAccess.getConfig("waon_client");
            // The waon flag is read only when the option is on, matching getEnvironmentFile, which
            // writes waon_client only in that case.
            if (waonClient != null && waonClient.equals("1")) {
                mWaonIdSetting.setSelected(true);
            } else {
                mWaonIdSetting.setSelected(false);
            }

        }
    }

    /**
     * パスワードつき領域を初期化する.
     */
    private void initPasswordPane() throws Exception {
        // パスワードつき領域コントローラ初期化
        mPasswordDownloadController.initPasswordPane(7);
        // Each password sub-controller is bound to its detail kind: 7 for download, 8 for account,
        // 16 for monthly and yearly account, and 9 for master edit. The number decides which
        // record each one loads and saves.
        mPasswordAccountController.initPasswordPane(8);
        mPasswordAccountMonthlyYearController.initPasswordPane(16);
        mPasswordEditMasterController.initPasswordPane(9);

        // コントローラをリストに登録
        mPasswordControllers.add(mPasswordDownloadController);
        // The list order fixes the order of password error messages in validatePass and of saves
        // in savePassword. The list stays empty if initialize fails before this point.
        mPasswordControllers.add(mPasswordAccountController);
        mPasswordControllers.add(mPasswordAccountMonthlyYearController);
        mPasswordControllers.add(mPasswordEditMasterController);

        // ディレクター権限以外の場合、パスワード欄を非表示
        if (!mDirectorFlag) {
            // The password pane is hidden for non-directors, but the controllers stay in the list,
            // so their validation and saves still run on every save.
            mOptionVbox.getChildren().remove(mPasswordPane);
        }
    }

    /**
     * カルテNoの入力欄のフォーカスリスナーを設定する.
     */
    private void setKarteNoFocusEvent() {
        // カルテNo 1部
        mKarteNoFirst.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean focusOut, Boolean focusIn) {
                // In a ChangeListener the second argument is the old value. Despite its name,
                // focusOut is true exactly when the field had focus and has just lost it.
                if (focusOut) {
                    // バリデーションチェック
                    setErrorMsg(new ArrayList<String>());
                    // The shared message list is reset before validating, so only this field's
                    // messages are shown. A full save later resets it again.
                    validate(mKarteNoFirst);
                    ArrayList<String> errorMsgList = getErrorMsg();
                    if (errorMsgList.size() > 0) {
                        // エラー画面の表示
                        alertDialog("SettingStage",
                            "●" + CommonUtil.implode("\n●", errorMsgList), mKarteNoFirst);
                        // The alert is given the field, and that field is passed to alertDialog
                        // along with the message on leaving it.
                        return;
                    }
                }
            }

        });

        // カルテNo 2部
        mKarteNoSecond.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    // バリデーションチェック
                    setErrorMsg(new ArrayList<String>());
                    validate(mKarteNoSecond);
                    ArrayList<String> errorMsgList = getErrorMsg();
                    if (errorMsgList.size() > 0) {
                        // エラー画面の表示
                        alertDialog("SettingStage",
                            "●" + CommonUtil.implode("\n●", errorMsgList), mKarteNoSecond);
                        return;
                    }
                }
            }
        });
    }

    /** 検索デフォルトカーソルコンボボックスを初期化する. */
    private void initCursorComboBox() {
        // Clearing first keeps the four constants from being duplicated if this runs again. Items
        // are added in declaration order, so the combo box lists them in that order.
        mCursor.getItems().clear();
        for (CursorPos cp : CursorPos.values()) {
            mCursor.getItems().add(cp);
        }
    }

    /** 最請求書印刷後の戻り先コンボボックスを初期化する. */
    private void initBillPrintReturnComboBox() {
        // Same pattern for the four after-reprint destinations, filled before
        // setEnvironmentSetting selects the stored one.
        mBillPrintReturn.getItems().clear();
        for (BillPrintReturnPos pos : BillPrintReturnPos.values()) {
            mBillPrintReturn.getItems().add(pos);
        }
    }

    /**
     * 変更点があるかチェックする.
     *
     * @return true：変更あり、false：変更なし
     */
    private boolean isModified() {

        // Two-factor fields are compared only for directors, matching saveData, which writes the
        // two-factor record only in that case.
        if (mDirectorFlag) {
            // 2段階認証
            if (!mHdTwoFactorAuthBean.getExtendTextValue().equals(mEmailAddress.getText())) {
                return true;
            }
            if (!mHdTwoFactorAuthBean.getTextValue().equals(mPhoneNumber.getText())) {
                return true;
            }
            // 元々有効だったがチェックが外された場合(アニレセクラウドはここでは比較しない)
            List<String> twoFactorAuthKindValueList = CommonUtil.convertStringAsList(
                mHdTwoFactorAuthBean.getKindValue(), ",");
            // Only the electronic-karte value "1" is compared with the checkbox. A "0" has no
            // control and is carried over by saveData whatever happens here.
            if (twoFactorAuthKindValueList.contains("1")) {
                if (!mTwoFactorAuthWithElectronicKarte.isSelected()) {
                    return true;
                }
            } else {
                // 以前無効だったのにチェックがつけられた場合
                if (mTwoFactorAuthWithElectronicKarte.isSelected()) {
                    return true;
                }
            }
        }
        //カルテNo接頭辞
        if (!mHospitalBean.getKarteNoPrefix().equals(mKarteNoPrefix.getText())) {
            // Each hospital field is compared with its control. The first difference returns true
            // at once, so the checks after it are skipped.
            return true;
        }
        // カルテNo 1部
        if (mHospitalBean.getKarteNoFirstDigit() != Integer.valueOf(mKarteNoFirst.getText())) {
            // The field text is parsed with Integer.valueOf before comparing, so the check relies
            // on the digit validation that ran earlier in onClickSaveButton.
            return true;
        }
        // カルテNo 2部
        if (mHospitalBean.getKarteNoSecondDigit() != Integer.valueOf(mKarteNoSecond.getText())) {
            return true;
        }
        // 受付確認
        if (mHospitalBean.getAlertSettingRecept()
            != CommonUtil.getCheckBoxValue(mReceptionConfirmation)) {
            return true;
        }
        // 投薬異常
        if (mHospitalBean.getAlertSettingDrugAbnormality()
            != CommonUtil.getCheckBoxValue(mDrugAbnormal)) {
            return true;
        }
        // アナムネ
        if (mHospitalBean.getAlertSettingAnamnesis()
            != CommonUtil.getCheckBoxValue(mAnamnesis)) {
            return true;
        }
        // ワクチン予定日
        if (mHospitalBean.getAlertSettingVaccine()
            != CommonUtil.getCheckBoxValue(mVaccinePlanDate)) {
            return true;
        }
        // フィラリア予定日
        if (mHospitalBean.getAlertSettingFiraria()
            != CommonUtil.getCheckBoxValue(mFilariaPlanDate)) {
            return true;
        }
        // 預り金なし
        if (mHospitalBean.getAlertSettingDeposit()
            != CommonUtil.getCheckBoxValue(mKeeperNotDeposit)) {
            return true;
        }
        // 検索デフォルトカーソル
        if (mHospitalBean.getSearchDefaultCursor()
            != mCursor.getValue().getDbValue()) {
            return true;
        }
        // 最請求書印刷後の戻り先
        if (mHdBillPrintReturnBean.getId().isEmpty()
            || Integer.valueOf(mHdBillPrintReturnBean.getKindValue()) != mBillPrintReturn.getValue().getDbValue()) {
            // An empty id (a record not yet registered in PCS) also counts as a change, so a
            // default bean gets saved on the first save.
            return true;
        }
        // レコードが削除済or選択状態が変更された場合
        if (mHdUnitDepositBean.getId().isEmpty()
            || (Integer.parseInt(mHdUnitDepositBean.getKindValue()) == 1 && !mUnitDepositDisp.isSelected())
            || (Integer.parseInt(mHdUnitDepositBean.getKindValue()) == 0 && !mUnitDepositHidden.isSelected())) {
            // Changed when the stored value is 1 and its first button is not selected, or 0 and
            // its second is not. A stored value outside 0 and 1 compares as unchanged unless the
            // id is empty.
            return true;
        }
        // 検索範囲 基本が当院なのに法人にチェックされた場合
        if (mHospitalBean.getCommonSearchScope() == 0
            && mGroupHospital.selectedProperty().getValue()) {
            // The scope checks are split by stored value. Scope 0 with the group button selected,
            // or 1 with this hospital selected, counts as a change.
            return true;
        }
        // 検索範囲 基本が法人なのに当院にチェックされた場合
        if (mHospitalBean.getCommonSearchScope() == 1
            && mMyHospital.selectedProperty().getValue()) {
            return true;
        }

        // レコードが削除済or選択状態が変更された場合
        if (mHdPreventiveUpdateBean.getId().isEmpty()
            || (Integer.parseInt(mHdPreventiveUpdateBean.getKindValue()) == 1 && !mPreventiveUpdateDo.isSelected())
            || (Integer.parseInt(mHdPreventiveUpdateBean.getKindValue()) == 0 && !mPreventiveUpdateNot.isSelected())) {
            // The same stored-value-against-button test is repeated for preventive, certification,
            // medicine, inspection history, karte share and push notification. These are the same
            // records saveData writes.
            return true;
        }

        // レコードが削除済or選択状態が変更された場合
        if (mHdCertificationPrintBean.getId().isEmpty()
            || (Integer.parseInt(mHdCertificationPrintBean.getKindValue()) == 1 && !mCertificationPrintDo.isSelected())
            || (Integer.parseInt(mHdCertificationPrintBean.getKindValue()) == 0 && !mCertificationPrintNot.isSelected())) {
            return true;
        }

        // レコードが削除済or選択状態が変更された場合
        if (mHdMedicineEfficacyPrintBean.getId().isEmpty()
            || (Integer.parseInt(mHdMedicineEfficacyPrintBean.getKindValue()) == 1
            && !mMedicineEfficacyPrintDo.isSelected())
            || (Integer.parseInt(mHdMedicineEfficacyPrintBean.getKindValue()) == 0
            && !mMedicineEfficacyPrintNot.isSelected())) {
            return true;
        }

        // レコードが削除済or選択状態が変更された場合
        if (mHdInspectionResultHistoryBean.getId().isEmpty()
            || (Integer.parseInt(mHdInspectionResultHistoryBean.getKindValue()) == 1
            && !mInspectionResultHistoryMethodAggregation.isSelected())
            || (Integer.parseInt(mHdInspectionResultHistoryBean.getKindValue()) == 0
            && !mInspectionResultHistoryMethodHistory.isSelected())) {
            return true;
        }

        // レコードが削除済or選択状態が変更された場合
        if (mHdKarteShareBean.getId().isEmpty()
            || (Integer.parseInt(mHdKarteShareBean.getKindValue()) == 1 && !mKarteShareDo.isSelected())
            || (Integer.parseInt(mHdKarteShareBean.getKindValue()) == 0 && !mKarteShareNot.isSelected())) {
            return true;
        }

        // レコードが削除済or選択状態が変更された場合
        if (mHdPushNotificationBean.getId().isEmpty()
            || (Integer.parseInt(mHdPushNotificationBean.getKindValue()) == 1 && !mPushNotificationDisp.isSelected())
            || (Integer.parseInt(mHdPushNotificationBean.getKindValue()) == 0 && !mPushNotificationHidden.isSelected())) {
            return true;
        }

        // 外部検査オプションが1(利用)の場合
        if (mHospitalBean.getExtExamOption() == 1) {
            // レコードが削除済or選択状態が変更された場合
            if (mHdExtExaminationResultHistoryBean.getId().isEmpty()
                || (Integer.parseInt(mHdExtExaminationResultHistoryBean.getKindValue()) == 1
                    && !mExtExaminationResultHistorySearchReportDate.isSelected())
                || (Integer.parseInt(mHdExtExaminationResultHistoryBean.getKindValue()) == 0
                    && !mExtExaminationResultHistorySearchSamplingDate.isSelected())) {
                // Compared only when the option is 1, since the bean and row exist only then.
                return true;
            }
        }

        // 富士フイルム
        // 利用可能な場合
        if (isFujiFilmExam()) {
            // 施設コードが内容を変わった場合
            if (!mHdFujiFilmExamFTPConnectionBean.getKindValue().equals(
                mFujiFilmExamFacilityCode.getText())) {
                // Facility code and user id are compared as plain strings with the loaded kind-22
                // values.
                return true;
            }

            // ユーザIDが内容を変わった場合
            if (!mHdFujiFilmExamFTPConnectionBean.getExtendKindValue().equals(
                mFujiFilmExamUserID.getText())) {
                return true;
            }

            // パスワード
            if (CommonUtil.strIsEmpty(mHdFujiFilmExamFTPConnectionBean.getTextValue())) {
                // DBが空欄の場合、画面に空欄以外が設定された場合
                if (!CommonUtil.strIsEmpty(mFujiFilmExamPassword.getText())) {
                    // With no stored password, any typed text counts as a change.
                    return true;
                }
            } else {
                // DBが空欄ではない場合、画面に●●●●●●以外が設定された場合
                if (!mFujiFilmExamPassword.getText().equals(
                    "●●●●●●")) {
                    // With a stored password, anything other than the mask counts as a change,
                    // including clearing the field, which saveData then stores as empty.
                    return true;
                }
            }
        }

        // Reached only when every compared field matches. Password sub-controllers are not part of
        // this check.
        return false;
    }

    /**
     * 全パスワードのバリデーションを行う.
     */
    private void validatePass() {
        // コントローラ使用
        for (EnvironmentSettingPasswordController controller : mPasswordControllers) {
            // Each sub-controller validates its own fields. Its messages are then added to this
            // controller's list, so they appear in the same save dialog.
            controller.validatePass();
            addErrValidateMsg(controller.getErrorMsg());
        }
    }

    /**
     * 富士フイルム外部検査コントロールのバリデーションを行う.
     */
    private void validateFujiFilmExam() {
        // 利用可能でない場合
        if (!isFujiFilmExam()) {
            // 何もしない
            return;
        }

        // 施設コード、ユーザID、パスワードが入っていない場合
        if (CommonUtil.strIsEmpty(mFujiFilmExamFacilityCode.getText()) &&
            CommonUtil.strIsEmpty(mFujiFilmExamUserID.getText()) &&
            CommonUtil.strIsEmpty(mFujiFilmExamPassword.getText())) {
            // 何もしない
            return;
        }

        // いずれかが入っていないがその他が入っている場合
        if (CommonUtil.strIsEmpty(mFujiFilmExamFacilityCode.getText()) ||
            CommonUtil.strIsEmpty(mFujiFilmExamUserID.getText()) ||
            CommonUtil.strIsEmpty(mFujiFilmExamPassword.getText())) {
            // エラーメッセージ表示
            addErrValidateMsg("EnvironmentSetting_FujiFilmExamRequiredError");
        }

        // Facility code and user id are checked against their length limits even after a
        // required-field error, so one save can report both.
        validate(mFujiFilmExamFacilityCode);
        validate(mFujiFilmExamUserID);

        // DBに値があって●●●●●●のままの場合、パスワードのバリデーションは実施しない
        String beforePass = mHdFujiFilmExamFTPConnectionBean.getTextValue();
        String afterPass = mFujiFilmExamPassword.getText();
        String afterPassCheck = mFujiFilmExamPasswordCheck.getText();
        // The password is validated when nothing is stored, or when a stored password exists and
        // the field no longer shows the mask. Leaving the mask in place skips both the rule check
        // and the match check.
        if (CommonUtil.strIsEmpty(beforePass) ||
            (!CommonUtil.strIsEmpty(beforePass) && !afterPass.equals("●●●●●●"))) {

            // The confirmation field must equal the password exactly. Typing "abc" and "abd" adds
            // the mismatch message.
            validate(mFujiFilmExamPassword);

            // パスワード一致チェック
            if (!afterPass.equals(afterPassCheck)) {
                // メッセージキー追加
                addErrValidateMsg("EnvironmentSetting_FujiFilmExamPasswordNotMatchError");
            }
        }
    }

    /**
     * メールアドレス 入力ボタン を押下した際の処理.
     * 
     * @param event アクションイベント情報
     */
    public void onClickTwoFactorAuthEmailAddressSettingButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthEmailAddressSettingButton));

        try {
            // The dialog reports the entered address through the callback below, which updates the
            // label. The dialog gets this screen's stage name, and a failure to open it only shows
            // an alert.
            TwoFactorAuthSecurityCodeDestinationInputDialogController.twoFactorAuthSecurityCodeDestinationEmailAddressInputDialog(
                getStageName(), new EmailAddressTwoFactorAuthSecurityCodeDestinationInputCallback());
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
        }

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthEmailAddressSettingButton));
    }

    /**
     * メールアドレスの入力値クリアボタン押下時の処理.
     * 
     * @param event アクションイベント情報
     */
    public void onClickTwoFactorAuthEmailAddressClearButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthEmailAddressClearButton));

        // Clearing the label may leave no destination, so the checkbox state is recomputed right
        // away.
        mEmailAddress.setText("");
        // 電子カルテ連携用の2段階認証チェックボックス設定
        setTwoFactorAuthWithElectronicKarte();

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthEmailAddressClearButton));
    }
    /**
     * メールアドレスの入力ダイアログ完了後callback.
     */
    private class EmailAddressTwoFactorAuthSecurityCodeDestinationInputCallback
            implements TwoFactorAuthSecurityCodeDestinationInputCallback {
        @Override
        public void callbackMethod(String emailAddress) {
            // Puts the entered address in the label and refreshes the checkbox. The value reaches
            // the database only when the user saves.
            mEmailAddress.setText(emailAddress);
            // 電子カルテ連携用の2段階認証チェックボックス設定
            setTwoFactorAuthWithElectronicKarte();
        }
    };

    /**
     * 電話番号 入力ボタン を押下した際の処理.
     * 
     * @param event アクションイベント情報
     */
    public void onClickTwoFactorAuthPhoneNumberSettingButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthPhoneNumberSettingButton));

        try {
            TwoFactorAuthSecurityCodeDestinationInputDialogController.twoFactorAuthSecurityCodeDestinationPhoneNumberInputDialog(
                getStageName(), new PhoneNumberTwoFactorAuthSecurityCodeDestinationInputCallback());
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
        }

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthPhoneNumberSettingButton));
    }

    /**
     * 電話番号の入力値クリアボタン押下時の処理.
     * 
     * @param event アクションイベント情報
     */
    public void onClickTwoFactorAuthPhoneNumberClearButton(ActionEvent event) {
        // 処理開始ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthPhoneNumberClearButton));

        mPhoneNumber.setText("");
        // 電子カルテ連携用の2段階認証チェックボックス設定
        setTwoFactorAuthWithElectronicKarte();

        // 処理終了ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
            LogUtil.getActionName(mTitle, mTwoFactorAuthPhoneNumberClearButton));
    }

    /**
     * 電話番号の入力ダイアログ完了後callback.
     */
    private class PhoneNumberTwoFactorAuthSecurityCodeDestinationInputCallback
            implements TwoFactorAuthSecurityCodeDestinationInputCallback {
        @Override
        public void callbackMethod(String PhoneNumber) {
            // Same as the email callback, for the phone label.
            mPhoneNumber.setText(PhoneNumber);
            // 電子カルテ連携用の2段階認証チェックボックス設定
            setTwoFactorAuthWithElectronicKarte();
        }
    };

    /**
     * 富士フイルム外部検査を利用できるかどうかを返す.
     *
     * @return true：利用可能、false：利用不可能
     */
    private boolean isFujiFilmExam() {
        // ディレクター権限 && 外部受託検査オプションの場合
        if (mDirectorFlag && mHospitalBean.getExtExamOption() == 1) {
            // FujiFilmExam features require both the director flag and the external exam option 1.
            // This is the same condition under which updatePCStoDB loads the kind-22 bean, so
            // every guarded use has a bean.
            return true;
        }

        return false;
    }

    /**
     * 富士フイルム外部検査URLに接続して有効かどうかを判定する.
     * 失敗した場合はエラーメッセージ表示処理も行う
     *
     * @return true：有効、false：無効
     */
    private boolean isFujiFilmExamEffective() throws Exception {

        HttpURLConnection connection = null;

        try {
            // Fujifilm外部受託検査の情報を取得する
            KikiUrl kikiUrl = new KikiUrl(getFujiFilmExamFileListUrl());
            // The URL is built from the configured base and the facility code, and one connection
            // is opened. The finally block disconnects it on every path.
            connection = kikiUrl.getHttpURLConnection();

            // タイムアウト設定
            int requestTime = 30000;
            // The read timeout defaults to 30000 ms and is replaced by the http_request_timeout
            // setting when present. A non-numeric setting throws NumberFormatException, which the
            // generic catch reports.
            String timeoutSetting = ConfigurationAccess.getConfig("http_request_timeout");
            if (!CommonUtil.strIsEmpty(timeoutSetting)) {
                requestTime = Integer.parseInt(timeoutSetting);
            }
            connection.setReadTimeout(requestTime);

            // A plain GET with Basic credentials built from getAuthString, encoded as Base64 of
            // "user:password", plus a fixed User-Agent header.
            connection.setRequestMethod("GET");
            // Basic認証処理
            connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(getAuthString().getBytes()));
            // ユーザーエージェント設定
            connection.setRequestProperty("User-Agent", "MS HOKOKU");
            connection.connect();
            // Any status below 300 counts as valid. A 401 returns false, and onClickSaveButton
            // then shows the effectiveness error.
            return (connection.getResponseCode() < 300);

        } catch (SocketTimeoutException se) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailRequestTimeOut"), se.getMessage(), se);
            alertDialog("SettingStage", KikiApplication.Message
                .getMessage("Error_FailFujiFilmEffectiveTimeOut"));
            // A timeout gets its own alert before being rethrown. The caller's catch returns
            // without another dialog.
            throw se;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailRequestFujiFilmExam"), e.getMessage(), e);
            alertDialog("SettingStage", KikiApplication.Message
                .getMessage("Error_FailFujiFilmEffective"));
            // Any other failure, such as a malformed URL or refused connection, is logged, alerted
            // and rethrown the same way.
            throw e;
        } finally {
            // connectionがOpenしている場合
            if (connection != null) {
                // connectionを切断
                connection.disconnect();
            }
        }
    }

    /**
     * 富士フイルム外部連携のリストのURLを取得する.
     *
     * @return URL（リスト取得用）
     */
    private String getFujiFilmExamFileListUrl() {

        // The path uses the last two characters of the facility code as a directory. Facility
        // "123456" gives base + "56/123456/list.php", and facility "7" gives base +
        // "7/7/list.php".
        String baseUrl = ConfigurationAccess.getConfig("fujifilm_exam_url");
        String facilityCode = mFujiFilmExamFacilityCode.getText();
        String facilityCodeLast2 = "";
        // 施設コードの長さが2以上の場合末尾の2文字取得
        if (facilityCode.length() >= 2) {
            facilityCodeLast2 = facilityCode.substring(facilityCode.length() - 2);
        } else {
            // 2もなければそのまま
            facilityCodeLast2 = facilityCode;
        }

        return baseUrl + facilityCodeLast2 + "/" + facilityCode + "/" + "list.php";
    }

    /**
     * 富士フイルム外部検査連携用の認証文字列を返す.
     *
     * @return 認証文字列
     */
    private String getAuthString() {

        String password = "";
        String afterPass = mFujiFilmExamPassword.getText();
        String beforePass = mHdFujiFilmExamFTPConnectionBean.getTextValue();

        // Picks the password to send. With nothing stored, the typed text is used. With a stored
        // password and the mask still shown, the stored one is used, so unchanged credentials can
        // still be probed.
        if (CommonUtil.strIsEmpty(beforePass)) {
            password = afterPass;
        } else {
            if (afterPass.equals("●●●●●●")) {
                password = beforePass;
            } else {
                password = afterPass;
            }
        }

        return mFujiFilmExamUserID.getText() + ":" + password;
    }

    /**
     * ペット割予防区分に応じて関連する設定項目の使用可否を切り替える.
     */
    private void setDisableForPreventiveUpdate() {

        // Called from the toggle listener whenever the preventive choice changes, so the
        // certification row follows it.
        if (mPreventiveUpdateDo.isSelected()) {
            setDisableForPreventiveUpdateDo();
        } else {
            setDisableForPreventiveUpdateNot();
        }
    }

    /**
     * ペット割予防実施の場合に、関連する設定項目をDisableにする.
     */
    private void setDisableForPreventiveUpdateDo() {
        // ペット診断書印刷を使用不可とし、「しない」を選択とする
        mCertificationPrintHbox.setDisable(true);
        // Forcing "not" keeps certification printing off while the preventive setting is on.
        // saveData then stores "0" for it.
        mCertificationPrintNot.setSelected(true);
    }

    /**
     * ペット割予防未実施の場合に、関連する設定項目をEnableにする.
     */
    private void setDisableForPreventiveUpdateNot() {
        // ペット診断書印刷を使用可とする
        mCertificationPrintHbox.setDisable(false);
    }

    /**
     * Runs last in initialize, after setEnvironmentSetting. Loading values therefore fires no
     * listener, which is why setEnvironmentSetting applies the preventive rule itself.
     */
    private void setupListeners() {
        // Listenerの登録
        setKarteNoFocusEvent();
        // The listener reacts only to a non-null new toggle. The certification row is then enabled
        // or disabled through setDisableForPreventiveUpdate, and turning the setting off
        // re-enables the row without restoring its earlier choice.
        mPreventiveUpdateToggleGroup.selectedToggleProperty().
                addListener((observable, oldValue, newValue) -> {
            // 選択項目が変更された場合、関連項目の設定を行う
            if (newValue != null) {
                setDisableForPreventiveUpdate();
            }
        });
    }
}
