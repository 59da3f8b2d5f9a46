/*
 * Provides the shared base for FXML screen controllers. On initialization it binds the controller
 * to its named Stage and wires × and hide handlers. It also registers the controller's TableView
 * and ListView fields in the login user's shift display bean so they can be emptied later, and
 * stops the update task's processing on most screens. Input checks read @Validate annotations from
 * the controller's fields by reflection, and failures are collected without duplicates into a
 * per-controller error list that subclasses read with getErrorMsg. Dialog, progress, combo-box and
 * stage helpers mostly delegate to DialogManager, KikiApplication and the model classes, while the
 * validator and the icon cache are static and shared by all controllers.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.CalendarView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * コントローラーのベースクラス
 *
 */
public class KikiBaseController implements Initializable {

    // 閉じるボタン名称(ログ出力用)
    private static final String CLOSE_BUTTON = "×ボタン";

    /**
     * Side length of the square progress indicator in pixels; together with
     * PROGRESSINDICATOR_ADJUST it centres the indicator on the scene.
     */
    private static final Double PROGRESSINDICATOR_WIDTH = 100.0;

    private static final Double PROGRESSINDICATOR_HEIGHT = 100.0;

    /**
     * Half of the 100-pixel indicator size; subtracting it from the scene midpoint puts the
     * indicator's centre, not its top-left corner, at that midpoint.
     */
    private static final Double PROGRESSINDICATOR_ADJUST = 50.0;

    // パラメータ検証クラス
    private static ParamaterValidator mValidator;

    // プロパティボタン画像キャッシュマップ
    private static Map<String, Image> mPropertyIconCache = new HashMap<String, Image>();

    /**
     * Stage名称
     */
    private String mStageName;

    /**
     * 検証エラーリスト
     */
    private ArrayList<String> mErrorMsg = new ArrayList<String>();

    /**
     * タイトル画面項目
     */
    @FXML
    protected Label mTitle;

    /**
     * 親Controller
     */
    private KikiBaseController mParentController;

    /**
     * 編集系画面ID一覧
     */
    private static final int[] MODIFIED_DISP_IDS = { 101, 102, 103, 105, 106, 107, 112, 113, 114, 123, 124, 125, 126,
            127, 128, 129, 130, 131, 135, 136, 401, 317, 227, 229, 323, 235, 236, 326, 327, 325, 426, 435, 433, 434 };

    /**
     * タイトルと種類の区切り
     */
    public static final int TYPE_SPACE = 5;

    /******** プロパティ表示項目表示幅 ************/
    public static final int IMAGE_SIZE = 18;

    protected void validate(final Control control) {
        validate(control, null);
    }

    /**
     * コントロールの検証を行う
     *
     * @param control
     */
    protected void validate(final Control control, final ExtendValidator extendValidator) {
        // Finds the field holding this exact control instance, searching fields declared in this
        // class first and then those of the direct superclass only, so a control declared two or
        // more levels up is not found and the method returns without checking it.
        Field field = getField(this.getClass(), control);
        if (field == null) {
            field = getField(this.getClass().getSuperclass(), control);

            if (field == null) {
                return;
            }
        }

        // A control whose field lacks @Validate is skipped without error; the annotation supplies
        // the validator, label key, required flag and min/max bounds.
        Validate validateBind = field.getAnnotation(Validate.class);

        if (validateBind == null) {
            return;
        }

        // The ControlValidator named in the annotation returns a list of message texts; an empty
        // list counts as passed in the extra-validator step below.
        ControlValidator validator = validateBind.validator();
        List<String> errMsgs = null;

        // Text inputs are checked with the required flag and the min and max bounds, while combo
        // boxes get only the required check. Any other Control subclass throws
        // IllegalArgumentException, so callers must pass only these two kinds.
        if (control instanceof TextInputControl) {
            errMsgs = validator.validate((TextInputControl) control, validateBind.labelKey(), validateBind.required(),
                    validateBind.min(), validateBind.max());
        } else if (control instanceof ComboBox) {
            errMsgs = validator.validate((ComboBox<?>) control, validateBind.labelKey(), validateBind.required());
        } else {
            throw new IllegalArgumentException("Unsupported control type.(Supported types: TextInputControl,ComboBox)");
        }

        // Messages go through addErrValidateMsg2, which drops empty strings and texts already in
        // mErrorMsg, so validating the same field twice does not duplicate its errors.
        for (String errMsg : errMsgs) {
            addErrValidateMsg2(errMsg);
        }

        // The extra validator runs only when the annotation rules found nothing, so a field
        // failing a built-in rule reports that one result and skips the custom check.
        if (extendValidator != null && errMsgs.isEmpty()) {
            extendValidator.validate(control);
        }
    }

    /**
     * Same as the three-argument form with no extra validator.
     */
    protected void validateWithLabelKey(final Control control, final String labelKey) {
        validateWithLabelKey(control, labelKey, null);
    }

    /**
     * コントロールの検証を行う
     *
     * @param control
     * @param labelKey
     *            指定名ラベルキー
     */
    protected void validateWithLabelKey(final Control control, final String labelKey,
            final ExtendValidator extendValidator) {
        // Same lookup, annotation and dispatch as validate, except that the caller's labelKey
        // replaces the annotation's label key in the messages, so one annotated control can be
        // reported under a different label.
        Field field = getField(this.getClass(), control);
        if (field == null) {
            field = getField(this.getClass().getSuperclass(), control);

            if (field == null) {
                return;
            }
        }

        Validate validateBind = field.getAnnotation(Validate.class);
        if (validateBind == null) {
            return;
        }

        ControlValidator validator = validateBind.validator();
        List<String> errMsgs = null;

        if (control instanceof TextInputControl) {
            errMsgs = validator.validate((TextInputControl) control, labelKey, validateBind.required(),
                    validateBind.min(), validateBind.max());
        } else if (control instanceof ComboBox) {
            errMsgs = validator.validate((ComboBox<?>) control, labelKey, validateBind.required());
        } else {
            throw new IllegalArgumentException("Unsupported control type.(Supported types: TextInputControl,ComboBox)");
        }

        for (String errMsg : errMsgs) {
            addErrValidateMsg2(errMsg);
        }

        if (extendValidator != null && errMsgs.isEmpty()) {
            extendValidator.validate(control);
        }
    }

    /*
     * 指定クラスの検証対象コントロールを検索します。
     *
     * @param targetClass
     * @param control
     * @return
     */
    private Field getField(final Class targetClass, final Control control) {
        // Compares each declared field's current value with the control by reference, not equals,
        // so the field must hold the very instance passed in.
        Field field = null;
        for (Field f : targetClass.getDeclaredFields()) {
            try {
                // setAccessible lets private fields of subclasses be read; a field that still
                // cannot be read is passed over by the empty catch and the search goes on.
                f.setAccessible(true);
                Object value = f.get(this);
                if (value == control) {
                    field = f;
                    break;
                }
            } catch (IllegalAccessException ie) {
            }
        }
        // Null when no declared field of targetClass holds the control.
        return field;
    }

    /**
     * 画面を表示する
     *
     * @param dispId
     *            表示ID
     */
    public static void showView(final int dispId) {

        // 画面表示
        switch (dispId) {
        // 担当者一覧
        case 104:
            // Each listed display ID creates a fresh view instance and calls its show method with
            // true.
            KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
            keeperInfoReferView.showKeeperInfoRefer(true);
            break;
        // 動物検索
        case 110:
            AnimalSearchResultView animalSearchResultView = new AnimalSearchResultView();
            animalSearchResultView.showAnimalSearch(true);
            break;
        // 動物一覧
        case 108:
            AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
            animalInfoReferView.showAnimalInfoRefer(true);
            break;
        // カルテ
        case 100:
            ReceptListView receptListView = new ReceptListView();
            receptListView.showReceptList(true);
            break;
        // カレンダー
        case 133:
            CalendarView calendarView = new CalendarView();
            calendarView.showCalendarView(true);
            break;
        // 動物の医療明細＞領収書一覧
        case 118:
            MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
            medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
            break;
        // メインメニュー
        default:
            // Every ID not listed above falls back to the main menu, including the edit-screen IDs
            // in MODIFIED_DISP_IDS.
            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        }
    }

    /**
     * 初期化
     *
     * @param url
     * @param resourceBundle
     */
    @Override
    public void initialize(final URL url, final ResourceBundle resourceBundle) {
        // The static validator is set again on each initialization, and validateItem depends on it
        // being set.
        setValidator(ParamaterValidator.getInstance());
        // メイン画面IDをセットする
        setStageName(KikiApplication.LoginUser.getShiftDisplayBean().getStageNameAndClear());
        // The stage name comes from the login user's shift display bean and must be set here,
        // since every later step looks up or registers under it.
        Stage targetStage = KikiApplication.getStage(mStageName);
        if (targetStage != null) {
            // Data registered earlier under this stage name is emptied before this controller's
            // own views are registered, so a screen reusing the stage starts with empty tables and
            // lists.
            clearTableAndListView();
        }

        // This must follow the clearing above; in the reverse order the new controller's views
        // would be emptied and unregistered at once.
        setCommonAreaTableListView();

        // ×ボタンの処理を追加する
        if (targetStage != null && !"mainStage".equals(mStageName)
                && targetStage.getOnCloseRequest() == null) {
            // Only non-main stages get the handler, and only when none is set yet, so the first
            // controller initialized on a stage keeps handling its × button even if later
            // controllers load into that stage.
            KikiApplication.getStage(mStageName).setOnCloseRequest(new WindowCloseHandler(this));
        }

        // 非表示時の処理を追加する
        if (targetStage != null && !"mainStage".equals(mStageName)) {
            // Unlike the close handler, the hidden handler is replaced on each initialization;
            // hiding the stage empties its registered tables and lists.
            KikiApplication.getStage(mStageName).setOnHidden(new WindowHiddenHandler());
        }

        // 更新タスクを一時停止
        if (KikiApplication.getUpdateTask() != null
                && KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 100) {
            // The update task keeps its process flag only while display 100, the karte screen in
            // showView, is current; on any other screen the flag is set to false.
            KikiApplication.getUpdateTask().setProcFlag(false);
        }

        // 動物一覧のタブ選択状態をクリアする
        int currentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
        // The saved animal-list tab selection is reset only when the current display is 99 or 100;
        // other screens keep it.
        if (currentDispId == 99 || currentDispId == 100) {
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalInfoReferTab(null);
        }
    }

    /**
     * 「×」ボタンの処理を追加する
     */
    private final class WindowCloseHandler implements EventHandler<WindowEvent> {

        /**
         * Same instance as the enclosing controller; its runtime class is what the annotated-field
         * search below scans.
         */
        private final KikiBaseController mController;

        WindowCloseHandler(final KikiBaseController controller) {
            mController = controller;
        }

        /**
         * Redirects the window's × button to the screen's own close button so both paths run the
         * same close logic.
         */
        @Override
        public void handle(final WindowEvent evt) {
            // ログ書込(処理開始)
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, CLOSE_BUTTON));
            // 「×」ボタンを押された場合は閉じるボタンの処理を呼ぶ
            for (Field f : CommonUtil.findFields(mController.getClass(), Button.class)) {
                // The first Button field with @WindowCloseAction is used, and the loop stops after
                // it even if firing failed. With no annotated field the request is not consumed
                // and the window closes normally.
                if (f.getAnnotation(WindowCloseAction.class) != null) {
                    try {
                        Stage stage = (Stage) evt.getSource();
                        // A minimized window is restored so it is on screen when the close
                        // button's handler runs.
                        if (stage.isIconified()) {
                            stage.setIconified(false);
                        }

                        Button b = (Button) (f.get(mController));
                        // fire() runs the button's action handler as a click would.
                        b.fire();

                        // Consuming the request stops JavaFX from closing the window itself,
                        // leaving that to the fired button's handler. If reading the field or
                        // firing throws, this line is skipped, the error is logged, and the window
                        // closes by default.
                        evt.consume();
                    } catch (Exception e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCloseActionError"),
                                e.getMessage(), e);
                    }
                    break;
                }
            }

            // ログ書込(処理終了)
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, CLOSE_BUTTON));
        }
    }

    /**
     * 画面非表示時にTableViewとListViewのデータを削除する
     */
    private final class WindowHiddenHandler implements EventHandler<WindowEvent> {

        public WindowHiddenHandler() {
        }

        @Override
        public void handle(final WindowEvent evt) {
            // Runs on every hide, not only on close, and relies on mStageName having been set, as
            // initialize does before installing this handler.
            clearTableAndListView();
        }

    }

    /**
     * Stage名称を取得する
     *
     * @return String
     */
    public String getStageName() {
        return mStageName;
    }

    /**
     * Stage名称をセットする
     *
     * @param value
     *            Stage名称
     */
    public void setStageName(final String value) {
        mStageName = value;
    }

    /**
     * 確認ダイアログ表示(本文・OKイベントハンドラ・ダイアログ表示ウィンドウ)
     * @param ownerStage 親画面
     * @param dialogStage 表示画面
     * @param msg 本文
     * @param okEvent OKボタン押下時の動作
     * @param okOnlyFlag OKボタンのみ表示フラグ
     */
    public void confirmDialog(final String ownerStage,
                              Stage dialogStage,
                              String msg,
                              EventHandler<ActionEvent> okEvent,
                              boolean okOnlyFlag){
        // Zero for both size arguments is what every overload without explicit height and width
        // passes.
        DialogManager.confirmDialog(ownerStage, dialogStage, msg, okEvent, null, null, okOnlyFlag, 0 ,0);
    }

    public void confirmDialog(final String ownerStage,
                              Stage dialogStage,
                              String msg,
                              EventHandler<ActionEvent> okEvent,
                              boolean okOnlyFlag,
                              boolean okButtonFocusFlag){
        // Uses the DialogManager overload that also takes okButtonFocusFlag and has one more null
        // handler slot than the form above.
        DialogManager.confirmDialog(ownerStage, dialogStage, msg, okEvent, null, null, null, okOnlyFlag, okButtonFocusFlag, 0 ,0);
    }

    public void confirmDialog(final String ownerStage,
                              Stage dialogStage,
                              String msg,
                              EventHandler<ActionEvent> okEvent,
                              EventHandler<WindowEvent> closeEvent,
                              boolean okOnlyFlag){
        // Like the first form, but the caller's closeEvent fills the handler slot after okEvent.
        DialogManager.confirmDialog(ownerStage, dialogStage, msg, okEvent, closeEvent, null, okOnlyFlag, 0 ,0);
    }

    public void confirmDialog(final String ownerStage,
            Stage dialogStage,
            String msg,
            EventHandler<ActionEvent> okEvent,
            double dialogHeight,
            double dialogWidth){
        // Passes true where the first form passes okOnlyFlag, so this sized variant always
        // requests the OK-only layout; height comes before width.
        DialogManager.confirmDialog(ownerStage, dialogStage, msg, okEvent, null, null, true, dialogHeight, dialogWidth);
    }

    /**
     * 確認ダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param dialogStage
     *            表示Stage
     * @param msg
     *            表示メッセージ
     * @param okEvent
     *            OK押下時処理
     */
    public void confirmDialog(final String ownerStage, Stage dialogStage, String msg,
            EventHandler<ActionEvent> okEvent) {
        // Short form without okOnlyFlag or sizes; the defaults are left to DialogManager.
        DialogManager.confirmDialog(ownerStage, dialogStage, msg, okEvent, null);
    }

    /**
     * 確認ダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param dialogStage
     *            表示Stage
     * @param msg
     *            表示メッセージ
     * @param okEvent
     *            OK押下時処理
     * @param closeEvent
     *            クローズ時処理
     */
    public void confirmDialog(final String ownerStage,
                              final Stage dialogStage,
                              final String msg,
                              final EventHandler<ActionEvent> okEvent,
                              final EventHandler<WindowEvent> closeEvent) {
        DialogManager.confirmDialog(ownerStage, dialogStage, msg, okEvent, closeEvent);
    }

    /**
     * 確認ダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param labelKey
     *            表示メッセージ
     */
    public void confirmDialog(final String ownerStage, final String labelKey) {
        DialogManager.confirmDialog(ownerStage, labelKey);
    }

    /**
     * スクロールバー付きの確認ダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param dialogStage
     *            表示Stage
     * @param msg
     *            表示メッセージ
     * @param okEvent
     *            OK押下時処理
     * @param okOnlyFlag
     *            OKボタンのみ表示フラグ
     */
    public void confirmVScrollDialog(final String ownerStage, final Stage dialogStage, final String msg,
            final EventHandler<ActionEvent> okEvent, boolean okOnlyFlag) {
        // Same argument layout as the first confirmDialog, sent to the scrollable variant.
        DialogManager.confirmVScrollDialog(ownerStage, dialogStage, msg, okEvent, null, null, okOnlyFlag, 0 ,0);
    }

    /**
     * アラートダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param labelKey
     *            表示メッセージ
     */
    public void alertDialog(final String ownerStage, String labelKey) {
        DialogManager.alertDialog(ownerStage, labelKey);
    }

    /**
     * アラートダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param labelKey
     *            表示メッセージ
     * @param e
     *            例外
     */
    public void alertDialog(final String ownerStage, String labelKey, Exception e) {
        DialogManager.alertDialog(ownerStage, labelKey, e);
    }

    /**
     * アラートダイアログを表示する
     *
     * @param ownerStage
     *            親Stage
     * @param msgList
     *            メッセージ配列
     * @param glue
     *            メッセージ区切り
     */
    public void alertDialog(final String ownerStage, ArrayList<String> msgList, String glue) {
        // msgList entries are combined with glue as the separator, per the Javadoc.
        DialogManager.alertDialog(ownerStage, msgList, glue);
    }

    /**
     * アラートダイアログを表示する
     *
     * @param dialogStage
     *            表示Stage
     * @param ownerStage
     *            親Stage
     * @param msgList
     *            メッセージ配列
     * @param glue
     *            メッセージ区切り
     * @param okEvent
     *            OK押下時処理
     */
    public void alertDialog(final Stage dialogStage, final String ownerStage, final ArrayList<String> msgList,
            final String glue, EventHandler<ActionEvent> okEvent) {
        DialogManager.alertDialog(dialogStage, ownerStage, msgList, glue, okEvent);
    }

    /**
     * アラートダイアログを表示する
     *
     * @param dialogStage
     *            表示Stage
     * @param ownerStage
     *            親Stage
     * @param msg
     *            メッセージ
     * @param okEvent
     *            OK押下時処理
     */
    public void alertDialog(final Stage dialogStage, final String ownerStage, final String msg,
            EventHandler<ActionEvent> okEvent) {
        DialogManager.alertDialog(dialogStage, ownerStage, msg, okEvent);
    }

    public void alertDialog(final Stage dialogStage, final String ownerStage, final String msg,
            EventHandler<ActionEvent> okEvent, Exception e) {
        DialogManager.alertDialog(dialogStage, ownerStage, msg, okEvent, e);
    }

    public void alertDialog(final String ownerStage, final String msg, Node node) {
        DialogManager.alertDialog(ownerStage, msg, node);
    }

    public void alertDialog(final String ownerStage,
                            final Stage dialogStage,
                            final String msg,
                            final EventHandler<ActionEvent> okEvent,
                            final EventHandler<ActionEvent> cancelEvent,
                            final EventHandler<WindowEvent> closeEvent) {
          // Calls DialogManager.AlertDialog, a different method from alertDialog, passing OK,
          // cancel and close handlers, an empty string and zero sizes.
          DialogManager.AlertDialog(ownerStage, dialogStage, msg, okEvent, cancelEvent, closeEvent, "", 0 ,0);
    }

    /**
     * スクロールバー付きのアラートダイアログを表示する
     *
     * @param dialogStage
     *            表示Stage
     * @param ownerStage
     *            親Stage
     * @param msg
     *            メッセージ
     * @param okEvent
     *            OK押下時処理
     */
    public void alertVScrollDialog(final Stage dialogStage, final String ownerStage, final String msg,
            EventHandler<ActionEvent> okEvent) {
        DialogManager.alertVScrollDialog(dialogStage, ownerStage, msg, okEvent);
    }

    /**
     * パラメータ検証クラスを取得する
     *
     * @return パラメータ検証クラス
     */
    public static ParamaterValidator getValidator() {
        // Static, so it returns the validator set by the most recent initialization, and null
        // before any controller has initialized.
        return mValidator;
    }

    /**
     * パラメータ検証クラスをセットする
     *
     * @param value
     *            パラメータ検証クラス
     */
    public static void setValidator(final ParamaterValidator value) {
        mValidator = value;
    }

    /**
     * このウィンドウを閉じる
     */
    public static void closeDisplay(final String stageName) {
        // An empty name skips the lookup; the name must not be null, since length() is called on
        // it.
        Stage subStage = null;
        if (stageName.length() > 0) {
            subStage = KikiApplication.getStage(stageName);
        }
        // The stage is closed and removed from PrimaryStageMap only while it is showing, so a
        // registered but hidden stage stays in the map.
        if (subStage != null && subStage.isShowing()) {
            subStage.close();
            KikiApplication.PrimaryStageMap.remove(stageName);
        }
    }

    /**
     * 検証エラーリストを取得する
     *
     * @return 検証リスト
     */
    public ArrayList<String> getErrorMsg() {
        // Returns the live list, which grows across validate calls until a caller clears it or
        // replaces it with setErrorMsg.
        return mErrorMsg;
    }

    /**
     * 検証エラーリストをセットする
     *
     * @param errorMsg
     *            検証エラーリスト
     */
    public void setErrorMsg(final ArrayList<String> errorMsg) {
        // Replaces the list object; later add calls write into the one given here.
        mErrorMsg = errorMsg;
    }

    /**
     * 画面項目の検証エラーリストを追加する
     *
     * @param key
     *            文言KEY
     */
    public void addErrValidateMsg(final String key) {
        // An empty key adds nothing; otherwise the key is resolved to its message text, and the
        // text, not the key, is checked for duplicates.
        if (key.length() > 0) {
            String msg = KikiApplication.Message.getMessage(key);
            if (mErrorMsg.indexOf(msg) == -1) {
                mErrorMsg.add(msg);
            }
        }
    }

    /**
     * 引数付き画面項目の検証エラーリストを追加する
     *
     * @param key
     *            文言KEY
     * @param value
     *            文言の引数
     */
    public void addErrValidateMsg(final String key, Object ... value) {
        // The resolved message is a String.format template filled with value, so the same key with
        // different arguments gives separate entries. A call with only a key binds to the
        // one-argument overload above, which Java prefers over varargs.
        if (key.length() > 0) {
            String msg = String.format(KikiApplication.Message.getMessage(key), value);
            if (mErrorMsg.indexOf(msg) == -1) {
                mErrorMsg.add(msg);
            }
        }
    }

    /**
     * 画面項目の検証エラーリストを追加する
     *
     * @param msgList
     *            文言配列
     */
    public void addErrValidateMsg(final ArrayList<String> msgList) {
        // Entries are taken as finished texts, not message keys.
        for (String errMsg : msgList) {
            addErrValidateMsg2(errMsg);
        }
    }

    /**
     * 画面項目の検証エラーリストを追加する
     *
     * @param msg
     *            エラー文言
     */
    public void addErrValidateMsg2(final String msg) {
        // Takes already-resolved text; the duplicate check is a linear indexOf over the list.
        if (msg.length() > 0 && mErrorMsg.indexOf(msg) == -1) {
            mErrorMsg.add(msg);
        }
    }

    /**
     * 個別パラメータ検証の処理をする
     *
     * @param value
     *            項目値
     * @param ruleName
     *            ルール名称
     * @param msgKey
     *            メッセージキー
     */
    public void validateItem(final String value, final String ruleName, final String msgKey) {
        // Does nothing when value is null or ruleName or msgKey is empty, though both must be
        // non-null. The check uses the static validator, so a controller must have initialized
        // first.
        if (value != null && ruleName.length() > 0 && msgKey.length() > 0) {
            boolean ret = mValidator.validate(value, ruleName);
            if (ret == false) {
                // Only the key is passed, so the message is added without format arguments.
                addErrValidateMsg(msgKey);
            }
        }
    }

    /**
     * 編集系画面判定
     * 対象画面が編集系画面ID一覧に含まれる場合にtrueを返却
     * @param targetDispId 対象画面のID
     * @return true or false
     */
    public static boolean isModifiedView(int targetDispId) {
        // Linear scan of MODIFIED_DISP_IDS; for example 101 returns true, and 104 returns false
        // because it is not in the list.
        boolean isEditable = false;
        for (int currentId : MODIFIED_DISP_IDS) {
            if (targetDispId == currentId) {
                isEditable = true;
                break;
            }
        }
        return isEditable;
    }

    /**
     * 日付ボタンクリック後のイベントを定義する
     *
     * @param calendar
     *            カレンダ部品
     * @param txt
     *            表示用テキストフィールド
     */
    protected void clearDate(final PopUpCalendar calendar, final TextField txt) {
        // The popup calendar is reset to today while the text field is emptied, so the field shows
        // no date even though the calendar holds one.
        calendar.setValue(new Date());
        txt.setText("");
    }

    /**
     * 新しいStageを生成する
     */
    protected void createNewStage() {
        Stage newstage = new Stage();
        // Window-modal with the main stage as owner, so the main window takes no input while this
        // stage is open.
        newstage.initModality(Modality.WINDOW_MODAL);
        newstage.initOwner(KikiApplication.getStage("mainStage"));
        // 画面アイコンを設定する
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // Registered under the fixed key "PopupStage", so every call registers its new stage under
        // that same key.
        KikiApplication.putPrimaryStageMap("PopupStage", newstage);
    }

    /**
     * プロパティ表示項目の画像を生成して返します。
     *
     * @param item 種別値
     * @param prefix アイコンのプレフィックス
     * @return 画像を表す{@link ImageView}
     */
    protected static ImageView createPropertyColumnImageView(String item, String prefix) {

        // The fit size is set before the null check, so a null item still gets an 18-by-18
        // ImageView, only without an image.
        ImageView imageView = new ImageView();
        imageView.setFitHeight(IMAGE_SIZE);
        imageView.setFitWidth(IMAGE_SIZE);

        if (item == null) {
            return imageView;
        }

        // The path joins the URL of the image directory beside ReceptListView, a slash, the prefix
        // and the name mapped to item in TYPE_ICON. It is also the cache key, so one item under
        // two prefixes is cached twice.
        String imagePath = ReceptListView.class.getResource("image").toString() + "/" + prefix
                + CommonDefineConst.TYPE_ICON.get(item);

        // キャッシュに画像が無い場合はキャッシュに追加する
        if (!mPropertyIconCache.containsKey(imagePath)) {
            // 種別が一致する項目がある場合にはアイコンを適用
            for (Iterator<String> iterator = CommonDefineConst.TYPE_ICON.keySet().iterator(); iterator.hasNext(); ) {
                // The image is loaded and cached only when item is one of TYPE_ICON's keys;
                // otherwise the view stays empty, nothing is cached, and the key scan repeats on
                // the next call for that item.
                if (item.equals(iterator.next())) {
                    Image img = new Image(imagePath);
                    imageView.setImage(img);
                    mPropertyIconCache.put(imagePath, img);
                }
            }
        } else {
            // A cached Image object is shared by every ImageView showing that icon, and this class
            // never removes cache entries.
            imageView.setImage(mPropertyIconCache.get(imagePath));
        }
        return imageView;
    }

    /**
     * 画面をロックする
     *
     * @param anchorPane
     *            表示画面コントロール
     */
    protected void showProgress(AnchorPane anchorPane) {
        // Centres on the main stage's scene.
        showProgress(anchorPane, "mainStage");
    }

    /**
     * 画面をロックする
     *
     * @param anchorPane
     *            表示画面コントロール
     */
    protected void showProgress(AnchorPane anchorPane, String stageKind) {
        // stageKind must name a registered stage that has a scene, because the scene size is used
        // for centring.
        Stage stage = KikiApplication.getStage(stageKind);

        // プログレスバーの設定
        ProgressIndicator pin = new ProgressIndicator();
        // A negative progress value makes the indicator indeterminate, spinning without a
        // percentage.
        pin.setProgress(-1.0f);
        pin.setPrefSize(PROGRESSINDICATOR_WIDTH, PROGRESSINDICATOR_HEIGHT);
        // Converts the scene centre into pane coordinates by subtracting the pane's offset. For
        // example, an 800-pixel-wide scene and a pane at x 20 give 400 − 20 − 50 = 330, so the
        // 100-pixel indicator spans 350 to 450 in the scene, centred on 400.
        pin.setLayoutX((stage.getScene().getWidth() / 2.0) - anchorPane.getLayoutX() - PROGRESSINDICATOR_ADJUST);
        pin.setLayoutY((stage.getScene().getHeight() / 2.0) - anchorPane.getLayoutY() - PROGRESSINDICATOR_ADJUST);

        // Inserted at index 1, so the pane must already have at least one child; the indicator
        // draws above child 0 and below any later children.
        anchorPane.getChildren().add(1, pin);
    }

    /**
     * 画面をアンロックする
     *
     * @param anchorPane
     *            表示画面コントロール
     */
    protected void removeProgress(AnchorPane anchorPane) {
        // Removes whatever sits at index 1, so each call must pair with showProgress, and no other
        // child may be inserted at index 1 in between.
        anchorPane.getChildren().remove(1);
    }

    /**
     * 親Create画面を設定する。
     *
     * @param controller
     *            親コントローラ
     */
    public void setParentController(KikiBaseController controller) {
        mParentController = controller;
    }

    /**
     * 親Create画面を取得する。
     *
     * @return 親コントローラ
     */
    public KikiBaseController getParentController() {
        return mParentController;
    }

    /**
     * StageのTableViewとListViewのデータを削除する
     */
    protected void clearTableAndListView() {
        // ステージごとのTableViewのデータをクリアする
        clearTableView(mStageName);
        // mStageName must be non-null here, because equals is called on it below.
        clearListView(mStageName);
        // 共通エリアのTableViewのデータをクリアする
        if (mStageName.equals("mainStage")) {
            // Only the main stage also clears the views registered under the empty name, which
            // stands for the common area.
            clearTableView("");
            clearListView("");
        }
    }

    private void clearTableView(String stageName) {
        List<TableView<?>> tableViewList = KikiApplication.LoginUser.getShiftDisplayBean()
                .getTableViewList(stageName);

        if (tableViewList != null) {
            for (TableView<?> tableView : tableViewList) {
                // Items are emptied in place, so each table keeps its columns and loses only its
                // rows.
                tableView.getItems().clear();
            }
            // Setting the registration to null makes the next registration for this name start a
            // new list instead of appending to the cleared one.
            KikiApplication.LoginUser.getShiftDisplayBean().setTableViewList(stageName, null);
        }
    }

    /**
     * Same steps as clearTableView, for ListView controls.
     */
    private void clearListView(String stageName) {
        List<ListView<?>> listViewList = KikiApplication.LoginUser.getShiftDisplayBean()
                .getListViewList(stageName);

        if (listViewList != null) {
            for (ListView<?> listView : listViewList) {
                listView.getItems().clear();
            }
            KikiApplication.LoginUser.getShiftDisplayBean().setListViewList(stageName, null);
        }
    }

    /**
     * 画面のTableViewとListViewを登録する
     */
    private void setCommonAreaTableListView() {
        List<TableView<?>> tableViewList = new LinkedList<>();
        List<ListView<?>> listViewList = new LinkedList<>();

        // Reads this controller's TableView and ListView fields, as returned by
        // CommonUtil.findFields, by reflection.
        for (Field f : CommonUtil.findFields(this.getClass(), TableView.class, ListView.class)) {
            // isAssignableFrom matches fields declared as TableView itself or a supertype of it; a
            // field declared as a TableView subclass falls through both branches and is not
            // registered.
            if (f.getType().isAssignableFrom(TableView.class)) {
                try {
                    f.setAccessible(true);
                    tableViewList.add((TableView<?>) f.get(this));
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // A field that cannot be read is printed to standard error and passed over,
                    // and the remaining fields are still registered.
                    e.printStackTrace();
                }
            } else if (f.getType().isAssignableFrom(ListView.class)) {
                try {
                    f.setAccessible(true);
                    listViewList.add((ListView<?>) f.get(this));
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        if (tableViewList.size() > 0) {
            List<TableView<?>> viewList = KikiApplication.LoginUser.getShiftDisplayBean()
                    .getTableViewList(mStageName);
            // The first controller for a stage name stores its own list, and later controllers on
            // that stage append to it, so one clear empties the views of every controller on the
            // stage.
            if (viewList == null) {
                KikiApplication.LoginUser.getShiftDisplayBean().setTableViewList(mStageName, tableViewList);
            } else {
                viewList.addAll(tableViewList);
            }
        }

        if (listViewList.size() > 0) {
            List<ListView<?>> viewList = KikiApplication.LoginUser.getShiftDisplayBean()
                    .getListViewList(mStageName);
            if (viewList == null) {
                KikiApplication.LoginUser.getShiftDisplayBean().setListViewList(mStageName, listViewList);
            } else {
                viewList.addAll(listViewList);
            }
        }
    }

    /**
     * カルテNo項目のコンボボックスに設定する病院プレフィックスをセットする
     *
     * ・自院と登録済み連携先病院のKarte No.のプレフィックスを昇順に並べる。
     * ・カルテNo項目のコンボボックスに自院と登録済み連携先病院のKarte No.のプレフィックスを表示する。
     *
     * @param list
     * @throws Exception
     */
    protected void setKarteNoPrefixList(ObservableList<ComboBoxBean> list) throws Exception {

        // リストを初期化する
        list.clear();

        // 連携病院登録一覧取得
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // The model's list is changed in place: the own-hospital bean is appended and the whole
        // list is then sorted.
        List<CentralizedCustomerBean> hospitalList = centralizedCustomerModel.getCentralizedCustomerInfoList();
        // 自院のKarteNo
        hospitalList.add(CentralizedCustomerModel.createMyHospitalBean());
        // Sorting uses String.compareTo on the karte number prefix, so order is by character code,
        // and "A10" comes before "A9".
        Collections.sort(hospitalList, new Comparator<CentralizedCustomerBean>() {
            @Override
            public int compare(final CentralizedCustomerBean source, final CentralizedCustomerBean target) {
                return source.getKarteNoPrefix().compareTo(target.getKarteNoPrefix());
            }
        });
        // addNotSelect runs after the sort, so whatever it adds keeps its own position rather than
        // being sorted in.
        hospitalList = CentralizedCustomerModel.addNotSelect(hospitalList);

        // リストにセット
        for (CentralizedCustomerBean centralizedCustomerBean : hospitalList) {
            // Each combo item is built from the contract number and the karte number prefix, in
            // that order.
            ComboBoxBean bean = new ComboBoxBean(centralizedCustomerBean.getContractNo(),
                    centralizedCustomerBean.getKarteNoPrefix());
            list.add(bean);
        }
    }

    /**
     * <p>
     * コンボボックスで引数idに一致するアイテムを選択します。<br>
     * 引数idが選択可能なアイテムの中に含まれていない場合は、指定されたインデックスのアイテムを選択します。
     * </p>
     *
     * @param comboBox
     * @param id
     * @param noneSelectIndex
     */
    protected void selectComboBoxIndex(final ComboBox<ComboBoxBean> comboBox, final String id, final int noneSelectIndex) {
        ObservableList<ComboBoxBean> itemList = comboBox.getItems();

        int selectedIndex = -1;

        // The first item whose id equals id wins. With item ids A, B, C and id "B", index 1 is
        // selected; an id not in the list selects noneSelectIndex.
        for (int i = 0; i < itemList.size(); i++) {
            ComboBoxBean bean = itemList.get(i);
            // Every item's getId() must be non-null, and a null id argument matches nothing.
            if (bean.getId().equals(id)) {
                selectedIndex = i;
                break;
            }
        }

        if (selectedIndex >= 0) {
            comboBox.getSelectionModel().select(selectedIndex);
        } else {
            comboBox.getSelectionModel().select(noneSelectIndex);
        }
    }

    /**
     * 統合のない病院固有マスタかチェックする。
     *
     * @param comboBox
     *            対象コンボボックス
     * @param itemName
     *            項目名
     */
    protected void isHospitalSpecificMaster(final ComboBox<ComboBoxBean> comboBox, final String itemName) {
        // A combo item must be selected; its item ID is passed on.
        isHospitalSpecificMaster(comboBox.getSelectionModel().getSelectedItem().getItemId(), itemName);
    }

    /**
     * 統合のない病院固有マスタかチェックする。
     *
     * @param itemId
     *            対象項目ID
     * @param itemName
     *            項目名
     */
    protected void isHospitalSpecificMaster(final int itemId, final String itemName) {
        // Non-positive item IDs are not checked.
        if (itemId <= 0) {
            return;
        }

        // 統合フラグが0で、未選択でない項目のマスタIDか確認
        if (MasterModel.getUnitedFlag(Long.valueOf(itemId)).longValue() == 0L
                && !CommonUtil.isItemIdNotSelected(itemId)) {

            // The message for this key is formatted with itemName and added to the error list;
            // nothing is returned to the caller.
            addErrValidateMsg("KeeperRegist_MoveHospitalError", itemName);
        }
    }

    /**
     * タイトル欄文言取得
     *
     * @return タイトル文言
     */
    public String getTitleStr() {
        // mTitle is injected by FXML, so the screen's FXML must define an mTitle element.
        return mTitle.getText();
    }

    /**
     * JDKバージョン別TableViewの設定
     *
     * @param tableView
     * @param height
     */
    protected void setTableViewFixedCellSizeExpectJava8(TableView<?> tableView, double height) {
        // Java8の場合はセットしない。
        if (!System.getProperty("java.specification.version").equals("1.8")) {
            // The fixed cell size is set on every runtime whose java.specification.version is not
            // exactly "1.8", such as "11" or "17".
            tableView.setFixedCellSize(height);
        }
    }

    /**
     * Callback run only after the annotation checks pass. Because it returns nothing, an
     * implementation reports failures itself, for example through addErrValidateMsg on the
     * controller.
     */
    protected interface ExtendValidator {
        void validate(final Control control);
    }
}
