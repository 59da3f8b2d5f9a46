/*
 * Controls the popup where a push notification is composed for a list of target animals, or where
 * the HTML content of an already sent notification is edited. initialize reads the display id and
 * the target list from the shared ShiftDisplayBean, then fills the fields from the notification
 * being edited, from a confirm bean handed back by the confirm screen, or leaves them blank. It
 * then loads the HTML editor page into a WebView. Because that page loads asynchronously, content
 * set before loading finishes is parked in mPendingContents and pushed in by the load listener,
 * and reads made before then return the parked text. Choosing a template fills the fields, and the
 * template save dialog calls back into the public getters and WebDAV put methods. The confirm
 * button validates the input, packs the title, message and HTML into a new confirm bean on the
 * ShiftDisplayBean, and opens the matching confirm screen.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.PushNotificationBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.bean.PushNotificationTemplateBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.PushNotificationModel;
import com.belnonex.jp.kiki.model.PushNotificationTemplateModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.PushNotificationConfirmView;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.IOUtils;

/**
 * プッシュ通知登録画面（画面ID 420）、お知らせ内容編集画面（画面ID 421）のコントローラークラス。
 * <p>
 * 送信先の動物リストは ShiftDisplayBean の PushNotificationSearchBeanList で受け取り、
 * 入力した件名・メッセージ本文・お知らせ内容（HTML）を PushNotificationConfirmBean に設定して
 * プッシュ通知内容確認画面（422/423）へ遷移する。確認画面から戻った場合は、その内容を再表示する。
 * <p>
 * お知らせ内容は WebView に表示した HTML エディタ（VelocityUtil#createPushNotificationContentsHTML）で編集する。
 * エディタのページには、内容の取得・設定・挿入用の JavaScript 関数 getContents() / setContents(html) /
 * insertContents(html) を置く（無い場合は最初の textarea の CLEditor を直接操作する）。
 */
public class PushNotificationRegistController extends KikiBaseController implements Initializable {

    /** 画面ID：プッシュ通知登録 */
    private static final int DISP_ID_REGIST = 420;

    /** 画面ID：お知らせ内容編集 */
    private static final int DISP_ID_CONTENTS_EDIT = 421;

    /** お知らせ内容取得スクリプト */
    private static final String SCRIPT_GET_CONTENTS = "(function(){"
            + "if(typeof getContents==='function'){return getContents();}"
            + "var e=jQuery('textarea').cleditor()[0];e.updateTextArea();return e.$area.val();"
            + "})()";

    /** お知らせ内容設定スクリプト（引数はJSON文字列） */
    private static final String SCRIPT_SET_CONTENTS = "(function(h){"
            + "if(typeof setContents==='function'){setContents(h);return;}"
            + "var e=jQuery('textarea').cleditor()[0];e.$area.val(h);e.updateFrame();"
            + "})(%s)";

    /** お知らせ内容挿入スクリプト（引数はJSON文字列） */
    private static final String SCRIPT_INSERT_CONTENTS = "(function(h){"
            + "if(typeof insertContents==='function'){insertContents(h);return;}"
            + "var e=jQuery('textarea').cleditor()[0];e.focus();e.execCommand('inserthtml',h,false);"
            + "})(%s)";

    /** 最上位Pane */
    @FXML
    private AnchorPane mTopPane;

    /** ヒット件数（送信先の動物数） */
    @FXML
    private Label mHitsNumber;

    /** テンプレート選択 */
    @FXML
    private ComboBox<ComboBoxBean> mTemplateComboBox;

    /** テンプレート保存ボタン */
    @FXML
    private EnterKeyEnableButton mTemplateSaveButton;

    /** 件名 */
    @FXML
    @Validate(required = true, max = "100", labelKey = "PushNotificationRegist_Caption_Title")
    private TextField mTitleText;

    /** メッセージ本文 */
    @FXML
    @Validate(required = true, max = "1000", labelKey = "PushNotificationRegist_Caption_Message")
    private TextArea mBodyText;

    /** お知らせ内容（HTMLエディタ） */
    @FXML
    private WebView mContentsWebView;

    /** 挿入タグ[動物名]ボタン */
    @FXML
    private EnterKeyEnableButton mInsertTagAnimalNameButton;

    /** 挿入タグ[カルテ・個人登録No.]ボタン */
    @FXML
    private EnterKeyEnableButton mInsertTagKarteNoButton;

    /** 挿入タグ[予定日]ボタン */
    @FXML
    private EnterKeyEnableButton mInsertTagPlanDateButton;

    /** 画像挿入ボタン */
    @FXML
    private EnterKeyEnableButton mImageButton;

    /** キャンセルボタン */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;

    /** 確認ボタン */
    @FXML
    private EnterKeyEnableButton mConfirmButton;

    /** 画面ID */
    private int mDispId;

    /** 送信先の動物リスト */
    private ArrayList<PushNotificationSearchBean> mSendBeanList = new ArrayList<PushNotificationSearchBean>();

    /** 編集対象のプッシュ通知（お知らせ内容編集の場合） */
    private PushNotificationBean mPushNotificationBean;

    /** テンプレート一覧 */
    private ArrayList<PushNotificationTemplateBean> mTemplateList = new ArrayList<PushNotificationTemplateBean>();

    /** エディタのロード完了後に設定するお知らせ内容 */
    private String mPendingContents = null;

    /** エディタのロード完了フラグ */
    private boolean mEditorLoaded = false;

    /** 挿入タグの挿入先（最後にフォーカスのあった入力欄） */
    private Node mLastFocusedInput;

    /** テンプレート保存用のお知らせ内容（画像を{{ファイル名}}に置換えたもの） */
    private PushNotificationConfirmBean mTemplateContentsBean;

    /**
     * 画面を開く時に初期化を実行する。
     *
     * @param url URL
     * @param resourceBundle リソースバンドル
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(url, resourceBundle);
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // The popup display id selects the mode. 421 edits the content of an existing
            // notification, and any other value is treated as a new registration.
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

            ArrayList<PushNotificationSearchBean> sendBeanList = KikiApplication.LoginUser.getShiftDisplayBean()
                    .getPushNotificationSearchBeanList();
            // A null list keeps the empty list created with the field, so the hit count shows 0
            // and the confirm button reports that there is no destination.
            if (sendBeanList != null) {
                mSendBeanList = sendBeanList;
            }

            if (mDispId == DISP_ID_CONTENTS_EDIT) {
                // 編集対象のプッシュ通知
                PushNotificationModel pushNotificationModel = new PushNotificationModel();
                // initView reads the title and message of this bean without a null check, so a
                // failed lookup ends in the catch below and the popup closes after the error
                // dialog.
                mPushNotificationBean = pushNotificationModel.getPushNotificationInfoById(
                        KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationId());
            }

            // initView runs before initEditor, so any content it chooses is queued in
            // mPendingContents and applied when the page finishes loading.
            initView();

            initEditor();

            setDefaultFocus();

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            // The error dialog is deferred with runLater, so it opens after initialization
            // returns, and the true argument makes it close the popup as well.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Error_FailDispScreen", true);
                }
            });
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 画面表示内容の初期化
     */
    private void initView() throws Exception {

        // 送信先件数
        mHitsNumber.setText(String.valueOf(mSendBeanList.size()));

        // 挿入タグボタンのラベル
        mInsertTagAnimalNameButton.setText(KikiApplication.Message.getMessage("PushNotification_InsertTag_AnimalName"));
        mInsertTagKarteNoButton.setText(KikiApplication.Message.getMessage("PushNotification_InsertTag_KarteNo"));
        mInsertTagPlanDateButton.setText(KikiApplication.Message.getMessage("PushNotification_InsertTag_PlanDate"));

        // 挿入先の記録
        mTitleText.focusedProperty().addListener(new InputFocusListener(mTitleText));
        mBodyText.focusedProperty().addListener(new InputFocusListener(mBodyText));
        mContentsWebView.focusedProperty().addListener(new InputFocusListener(mContentsWebView));
        // Until the user focuses a field, the insert-tag buttons target the title.
        mLastFocusedInput = mTitleText;

        // テンプレート
        initComboBoxTemplate(null);
        // The handler is attached only after the first fill. initComboBoxTemplate also detaches it
        // while it reselects, so loading the list never overwrites the fields.
        mTemplateComboBox.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                onSelectTemplate();
            }
        });

        // 確認画面から戻った場合は、その内容を表示する
        PushNotificationConfirmBean confirmBean = KikiApplication.LoginUser.getShiftDisplayBean()
                .getPushNotificationConfirmBean();
        // A confirm bean counts as a return from the confirm screen only if one of its three texts
        // is non-empty. A freshly created empty bean, such as the one ReceptListController stores
        // before opening this screen, therefore does not count.
        boolean isBack = confirmBean != null
                && (!CommonUtil.strIsEmpty(confirmBean.getTitle()) || !CommonUtil.strIsEmpty(confirmBean.getMessage())
                        || !CommonUtil.strIsEmpty(confirmBean.getInformation()));

        if (mDispId == DISP_ID_CONTENTS_EDIT) {
            // お知らせ内容編集：件名・本文は送信済みのものを表示のみ、テンプレートは使わない
            mTitleText.setText(mPushNotificationBean.getTitle());
            mBodyText.setText(mPushNotificationBean.getMessage());
            mTitleText.setEditable(false);
            mBodyText.setEditable(false);
            mTemplateComboBox.setDisable(true);
            mTemplateSaveButton.setDisable(true);
            // Title and body are read-only in this mode and insertTag skips non-editable fields,
            // so tags inserted before any focus change go into the editor.
            mLastFocusedInput = mContentsWebView;
            if (isBack) {
                mPendingContents = confirmBean.getInformation();
            } else {
                // When not returning from the confirm screen, the editor starts from the HTML
                // already stored for this notification.
                mPendingContents = PushNotificationModel.loadContentsHtml(mPushNotificationBean);
            }
        } else if (isBack) {
            mTitleText.setText(confirmBean.getTitle());
            mBodyText.setText(confirmBean.getMessage());
            // On a return, the title and body are set at once, while the HTML waits in the queue
            // until the editor has loaded.
            mPendingContents = confirmBean.getInformation();
        }
    }

    /**
     * お知らせ内容エディタを読み込む
     */
    private void initEditor() throws Exception {
        mContentsWebView.setContextMenuEnabled(false);
        mContentsWebView.getEngine().setJavaScriptEnabled(true);
        // The listener is registered before loadContent starts the load, so the SUCCEEDED
        // transition is observed.
        mContentsWebView.getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
            @Override
            public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue,
                    Worker.State newValue) {
                if (newValue == Worker.State.SUCCEEDED) {
                    // This flag is never set back to false in this class, so every later call goes
                    // straight to the page scripts.
                    mEditorLoaded = true;
                    if (mPendingContents != null) {
                        // setContentsHtml runs the script now because the flag was set first.
                        // Clearing mPendingContents afterwards makes getContentsHtml read from the
                        // page.
                        setContentsHtml(mPendingContents);
                        mPendingContents = null;
                    }
                }
            }
        });
        mContentsWebView.getEngine().loadContent(new VelocityUtil().createPushNotificationContentsHTML());
    }

    /**
     * 初期フォーカスを設定する。
     */
    public void setDefaultFocus() {
        // Focus is requested after the scene is shown, which also puts the WebView first in edit
        // mode, where title and body cannot be typed in.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (mDispId == DISP_ID_CONTENTS_EDIT) {
                    mContentsWebView.requestFocus();
                } else {
                    mTitleText.requestFocus();
                }
            }
        });
    }

    /**
     * テンプレートコンボボックスを再読込し、指定のテンプレートを選択する。
     *
     * @param id 選択するテンプレートID（null・空の場合は未選択）
     * @throws Exception テンプレートの取得に失敗した場合
     */
    public void initComboBoxTemplate(String id) throws Exception {
        // The list is fetched again on each call, so after a template save both the combo and
        // checkTemplateName see the new entry.
        PushNotificationTemplateModel model = new PushNotificationTemplateModel(KikiApplication.getAuthInfo());
        mTemplateList = model.getPushNotificationTemplateList();

        ObservableList<ComboBoxBean> list = FXCollections.observableArrayList();
        // Row 0 is a not-selected entry with an empty id, which onSelectTemplate ignores.
        list.add(new ComboBoxBean("", KikiApplication.Message.getMessage("Common_NoSelect")));
        int selectIndex = 0;
        for (PushNotificationTemplateBean bean : mTemplateList) {
            list.add(new ComboBoxBean(bean.getId(), bean.getTemplateName()));
            // With no match or a null id, selectIndex stays 0. If the second template in
            // mTemplateList matches, the list then holds the blank row plus two entries, so
            // selectIndex is 2.
            if (id != null && id.equals(bean.getId())) {
                selectIndex = list.size() - 1;
            }
        }
        // 再読込での選択は内容を書き換えないよう、イベントを外して設定する
        EventHandler<ActionEvent> handler = mTemplateComboBox.getOnAction();
        mTemplateComboBox.setOnAction(null);
        mTemplateComboBox.setItems(list);
        mTemplateComboBox.getSelectionModel().select(selectIndex);
        mTemplateComboBox.setOnAction(handler);
    }

    /**
     * テンプレート選択時、テンプレートの件名・本文・お知らせ内容を表示する。
     */
    private void onSelectTemplate() {
        ComboBoxBean selected = mTemplateComboBox.getSelectionModel().getSelectedItem();
        // The blank row and a cleared selection do nothing, so the fields keep what was typed.
        if (selected == null || CommonUtil.strIsEmpty(selected.getId())) {
            return;
        }
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, selected.getId()));
        // Only the first template with the selected id is applied.
        for (PushNotificationTemplateBean bean : mTemplateList) {
            if (selected.getId().equals(bean.getId())) {
                mTitleText.setText(bean.getTitle());
                mBodyText.setText(bean.getMessage());
                // If loading the HTML fails, the title and message already taken from the template
                // stay, and the error dialog leaves the popup open.
                try {
                    setContentsHtml(loadContentsHtmlTemplate(bean));
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationTemplateInfo"),
                            e.getMessage(), e);
                    showErrorDialog("Error_FailDispScreen", false);
                }
                break;
            }
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, selected.getId()));
    }

    /**
     * テンプレート名が未使用か判定する（テンプレート保存ダイアログから呼び出される）。
     *
     * @param templateName テンプレート名
     * @return true:未使用 false:同名のテンプレートあり
     */
    public boolean checkTemplateName(String templateName) {
        // Names are compared exactly against the list from the last initComboBoxTemplate call, and
        // templateName must not be null.
        for (PushNotificationTemplateBean bean : mTemplateList) {
            if (templateName.equals(bean.getTemplateName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 件名を取得する。
     * @return 件名
     */
    public String getTitleText() {
        return mTitleText.getText();
    }

    /**
     * メッセージ本文を取得する。
     * @return メッセージ本文
     */
    public String getBodyText() {
        return mBodyText.getText();
    }

    /**
     * テンプレート保存用に、お知らせ内容の画像ファイル名（","区切り）を取得する。
     * お知らせ内容の画像は、ここで決めたファイル名でテンプレートのWebDAVに保存する。
     *
     * @return 画像ファイル名
     */
    public String getImageFileName() {
        // A new bean is built from the current editor HTML on each call and kept in the field, so
        // the put methods that follow use the same image file names.
        mTemplateContentsBean = PushNotificationModel.loadContentsHtmlRegistInfo(getContentsHtml(), false);
        return mTemplateContentsBean.getImageFileName();
    }

    /**
     * テンプレートのお知らせ内容HTMLをWebDAVに保存する。
     *
     * @param templateId テンプレートID
     * @throws Exception 保存に失敗した場合
     */
    public void putWebDAVContentsHtmlTemplate(String templateId) throws Exception {
        // This reuses the bean that getImageFileName stored, so the HTML and the image names
        // uploaded below agree.
        PushNotificationConfirmBean bean = getTemplateContentsBean();
        // The HTML is stored as UTF-8 under the name templateId.html, which is the name
        // loadContentsHtmlTemplate reads back.
        InputStream stream = new ByteArrayInputStream(bean.getInformation().getBytes("UTF-8"));
        KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(getWebDavPathTemplate(templateId, templateId + ".html"), stream);
    }

    /**
     * テンプレートのお知らせ内容の画像をWebDAVに保存する。
     *
     * @param templateId テンプレートID
     * @throws Exception 保存に失敗した場合
     */
    public void putWebDAVImageFileTemplate(String templateId) throws Exception {
        PushNotificationConfirmBean bean = getTemplateContentsBean();
        HashMap<String, String> imageFileMap = bean.getImageFileMap();
        for (String imageFileName : imageFileMap.keySet()) {
            // Each map key is the file name to store and its value is the local path. Each image
            // is read fully into memory, and try-with-resources closes the source stream even if
            // the upload throws.
            try (InputStream inputStream = PushNotificationModel.getInputStreamFromFilePath(imageFileMap.get(imageFileName))) {
                KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(getWebDavPathTemplate(templateId, imageFileName),
                        new ByteArrayInputStream(IOUtils.toByteArray(inputStream)));
            }
        }
    }

    /**
     * テンプレート保存用のお知らせ内容（未作成なら作成する）
     */
    private PushNotificationConfirmBean getTemplateContentsBean() {
        // onClickTemplateSaveButton clears the cached bean, so each save dialog starts from the
        // current editor content.
        if (mTemplateContentsBean == null) {
            mTemplateContentsBean = PushNotificationModel.loadContentsHtmlRegistInfo(getContentsHtml(), false);
        }
        return mTemplateContentsBean;
    }

    /**
     * テンプレートのWebDAVパス（プッシュ通知と同じ構成で push/template 配下）
     *
     * @param templateId テンプレートID
     * @param fileName ファイル名
     * @return WebDAVパス
     */
    private static String getWebDavPathTemplate(String templateId, String fileName) {
        String sep = KikiApplication.Message.getMessage("Common_Sepalator");
        // The third segment is the first two characters of the id, so ids need at least two
        // characters. With a separator of "/", id "ab123" and file "x.png" give
        // anicom_receptor/push/template/ab/ab123/x.png.
        return "anicom_receptor" + sep + "push/template" + sep + templateId.substring(0, 2) + sep + templateId + sep + fileName;
    }

    /**
     * テンプレートのお知らせ内容HTMLをWebDAVから読み、画像の{{ファイル名}}をストレージのURLにする。
     *
     * @param bean テンプレート
     * @return お知らせ内容HTML（無い場合は空文字）
     */
    private String loadContentsHtmlTemplate(PushNotificationTemplateBean bean) throws Exception {
        String targetContractNo = bean.getTargetContractNo();
        // A template with no target contract number is read from the logged-in contract.
        if (CommonUtil.strIsEmpty(targetContractNo)) {
            targetContractNo = KikiApplication.getAuthInfo().getContractNo();
        }
        Object[] objs;
        try {
            objs = KikiApplication.KikiDao.getWebDAVStreamToHospitalCell(targetContractNo,
                    getWebDavPathTemplate(bean.getId(), bean.getId() + ".html"));
        } catch (com.belnonex.jp.kiki.exception.ApiException e) {
            // お知らせ内容の無いテンプレート
            if ("404".equals(e.getCode())) {
                // A 404 means the template has no HTML, so the editor is cleared instead of an
                // error being shown. Any other API error reaches the catch in onSelectTemplate.
                return "";
            }
            throw e;
        }
        // The first element of the returned array holds the file bytes, which are decoded as UTF-8
        // to match how putWebDAVContentsHtmlTemplate wrote them.
        String html = new String((byte[]) objs[0], "UTF-8");

        PushNotificationModel.setCookieInfo();
        String sep = KikiApplication.Message.getMessage("Common_Sepalator");
        // $1 and $2 are regex group references. $1 keeps the img tag up to the opening quote of
        // src, and $2 is the file name between the double braces.
        String replaceText = "$1" + ConfigurationAccess.getConfig("pcs_url") + sep + "api/v1/storage" + sep
                + getWebDavPathTemplate(bean.getId(), "$2");
        // For example, <img src="{{a.png}}"> becomes <img
        // src="PCS-URL/api/v1/storage/anicom_receptor/push/template/.../a.png">, where PCS-URL
        // stands for the pcs_url setting. The closing quote is kept because only the braces are
        // consumed.
        return html.replaceAll("(< *img[^>]*src *= *[\"']?)\\{\\{([^\"']*)\\}\\}", replaceText);
    }

    /**
     * エディタのお知らせ内容HTMLを取得する。
     *
     * @return お知らせ内容HTML
     */
    private String getContentsHtml() {
        if (!mEditorLoaded) {
            // Before the page loads, the queued content is the only copy, so it is returned
            // instead of an empty editor.
            return mPendingContents == null ? "" : mPendingContents;
        }
        Object result = mContentsWebView.getEngine().executeScript(SCRIPT_GET_CONTENTS);
        // A null script result becomes an empty string.
        return result == null ? "" : result.toString();
    }

    /**
     * エディタにお知らせ内容HTMLを設定する（ロード前ならロード完了時に設定）。
     *
     * @param html お知らせ内容HTML
     */
    private void setContentsHtml(String html) {
        // Null becomes empty, so the script receives a JSON string rather than null. Before
        // loading, only the latest call survives, because each call overwrites the queued value.
        String value = html == null ? "" : html;
        if (!mEditorLoaded) {
            mPendingContents = value;
            return;
        }
        // Gson quotes and escapes the HTML as a JSON string, which is also a JavaScript literal,
        // so quotes and line breaks in the HTML are escaped rather than ending the argument.
        mContentsWebView.getEngine().executeScript(String.format(SCRIPT_SET_CONTENTS, new Gson().toJson(value)));
    }

    /**
     * エディタのカーソル位置にHTMLを挿入する。
     *
     * @param html 挿入するHTML
     */
    private void insertContentsHtml(String html) {
        // Inserts made before the page loads are dropped, not queued.
        if (!mEditorLoaded) {
            return;
        }
        mContentsWebView.getEngine().executeScript(String.format(SCRIPT_INSERT_CONTENTS, new Gson().toJson(html)));
    }

    /**
     * 挿入タグを最後にフォーカスのあった入力欄へ挿入する。
     *
     * @param tagKey 挿入タグのメッセージキー
     */
    private void insertTag(String tagKey) {
        String tag = KikiApplication.Message.getMessage(tagKey);
        // Title and body are text controls. Anything else recorded here is the WebView, so the tag
        // goes into the editor.
        if (mLastFocusedInput instanceof TextInputControl) {
            TextInputControl input = (TextInputControl) mLastFocusedInput;
            // The read-only fields of edit mode ignore the tag.
            if (!input.isEditable()) {
                return;
            }
            // replaceSelection overwrites any selected text, or inserts at the caret when nothing
            // is selected.
            input.replaceSelection(tag);
            input.requestFocus();
        } else {
            insertContentsHtml(tag);
            // Focus returns to the editor, so the focus listener keeps it as the insert target.
            mContentsWebView.requestFocus();
        }
    }

    /**
     * [動物名]ボタン押下
     * @param event ActionEvent
     */
    public void onClickInsertTagAnimalNameButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsertTagAnimalNameButton));
        insertTag("PushNotification_InsertTag_AnimalName");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsertTagAnimalNameButton));
    }

    /**
     * [カルテ・個人登録No.]ボタン押下
     * @param event ActionEvent
     */
    public void onClickInsertTagKarteNoButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsertTagKarteNoButton));
        insertTag("PushNotification_InsertTag_KarteNo");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsertTagKarteNoButton));
    }

    /**
     * [予定日]ボタン押下
     * @param event ActionEvent
     */
    public void onClickInsertTagPlanDateButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsertTagPlanDateButton));
        insertTag("PushNotification_InsertTag_PlanDate");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsertTagPlanDateButton));
    }

    /**
     * 画像挿入ボタン押下：選択した画像をお知らせ内容に挿入する。
     * @param event ActionEvent
     */
    public void onClickImageButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mImageButton));

        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Image", "*.jpg", "*.jpeg", "*.png", "*.gif", "*.JPG", "*.JPEG", "*.PNG", "*.GIF"));
        File file = fileChooser.showOpenDialog(KikiApplication.getStage(getStageName()));
        // Cancelling the chooser returns null and inserts nothing.
        if (file != null) {
            // "file:///"を除けばローカルのフルパスになる形で埋め込む（PushNotificationModel.loadContentsHtmlRegistInfo）
            String path = file.getAbsolutePath().replace("\\", "/");
            insertContentsHtml("<img src=\"file:///" + path + "\">");
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mImageButton));
    }

    /**
     * テンプレート保存ボタン押下：テンプレート名入力ダイアログを表示する。
     * @param event ActionEvent
     */
    public void onClickTemplateSaveButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTemplateSaveButton));

        // 保存内容の入力チェック
        setErrorMsg(new ArrayList<String>());
        // Only title and body are validated here, and the editor content is not checked before the
        // template dialog opens.
        validate(mTitleText);
        validate(mBodyText);
        if (getErrorMsg().size() > 0) {
            // Each message gets a bullet. For example, two errors A and B show as ●A, a line
            // break, then ●B.
            alertDialog("PopupStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
            return;
        }
        // Clearing the cached bean makes getImageFileName or the put methods rebuild it from the
        // current editor.
        mTemplateContentsBean = null;
        // The dialog is given this controller so it can call back into its public methods.
        DialogManager.pushNotificationTemplate("PopupStage", new Stage(), this);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTemplateSaveButton));
    }

    /**
     * 確認ボタン押下：入力内容を確認画面へ渡して遷移する。
     * @param event ActionEvent
     */
    public void onClickConfirmButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mConfirmButton));

        setErrorMsg(new ArrayList<String>());
        // In edit mode, title and body are read-only copies of the sent notification, so only the
        // destination check applies.
        if (mDispId != DISP_ID_CONTENTS_EDIT) {
            validate(mTitleText);
            validate(mBodyText);
        }
        // An empty destination list is an error in both modes.
        if (mSendBeanList.isEmpty()) {
            addErrValidateMsg("PushNotificationRegist_NoDestination");
        }
        if (getErrorMsg().size() > 0) {
            alertDialog("PopupStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
            return;
        }

        PushNotificationConfirmBean confirmBean = new PushNotificationConfirmBean();
        confirmBean.setTitle(mTitleText.getText());
        confirmBean.setMessage(mBodyText.getText());
        // If the editor has not loaded yet, getContentsHtml returns the queued content, so a quick
        // confirm still carries the HTML.
        confirmBean.setInformation(getContentsHtml());
        // The bean is stored on the shared ShiftDisplayBean, so initView can show this input again
        // when the confirm screen returns here.
        KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(confirmBean);

        PushNotificationConfirmView confirmView = new PushNotificationConfirmView();
        if (mDispId == DISP_ID_CONTENTS_EDIT) {
            confirmView.showNotificationContentsEditConfirm(getParentController());
        } else {
            confirmView.showPushNotificationConfirm(getParentController());
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mConfirmButton));
    }

    /**
     * キャンセルボタン押下：入力を破棄して画面を閉じる。
     * @param event ActionEvent
     */
    public void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // Clearing the confirm bean means a later opening of this screen does not treat
                // old input as a return from the confirm screen.
                KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(null);
                closeDisplay("PopupStage");
            }
        };
        confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * エラーダイアログ表示
     *
     * @param messageId メッセージID
     * @param close trueの場合ポップアップ画面を閉じる
     */
    private void showErrorDialog(String messageId, boolean close) {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // Passing true closes the popup itself after the dialog, as initialize does when
                // setup fails.
                if (close) {
                    closeDisplay("PopupStage");
                }
            }
        };
        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 入力欄のフォーカス取得を記録するリスナー
     */
    private class InputFocusListener implements ChangeListener<Boolean> {

        private final Node mInput;

        InputFocusListener(Node input) {
            mInput = input;
        }

        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // Only gaining focus is recorded. Losing focus, for example when an insert-tag button
            // is clicked, keeps the last field, so the tag lands where the user was typing.
            if (Boolean.TRUE.equals(newValue)) {
                mLastFocusedInput = mInput;
            }
        }
    }
}
