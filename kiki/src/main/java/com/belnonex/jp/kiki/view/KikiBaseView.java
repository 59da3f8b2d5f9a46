/*
 * Shows a screen by loading an FXML file into a named stage, while keeping the current and
 * previous screen IDs and a back-navigation history on the logged-in user's display bean. Every
 * public show overload ends in the eight-argument show. That method queues the version check,
 * refreshes an expired token, updates the IDs and history, finds or creates the stage, builds a
 * scene, applies the stylesheets and shows it. Stages are shared through the application's stage
 * map, so a caller can register a preconfigured stage under a name before calling show and that
 * stage is reused. The last stage name used is kept in a static field, which the version-check
 * dialog reads.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * 画面遷移に関する共通処理クラス.
 */
public class KikiBaseView {

    /**
     * パスの区切り文字.
     */
    private static final String BREAK_CHARACTER = "/";

    /**
     * 最後に表示されたステージを保持.
     */
    private static String mLastShownStageName;

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param css
     *            画面遷移先に適用するCSSのURL
     * @param dispId
     *            画面遷移先に対応する画面ID
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void show(String stageName, String title, URL fxml, URL css, int dispId,
            boolean isBack) {
        // Wraps the single stylesheet in a one-element list and shows the screen as non-modal with
        // no parent controller.
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(css);
        show(stageName, title, fxml, cssList, dispId, isBack, false);
    }

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param css
     *            画面遷移先に適用するCSSのURLのリスト
     * @param dispId
     *            画面遷移先に対応する画面ID
     */
    public void show(String stageName, String title, URL fxml, ArrayList<URL> css, int dispId) {
        // Defaults to a forward move (isBack false), non-modal, with no parent controller.
        show(stageName, title, fxml, css, dispId, false, false);
    }

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param css
     *            画面遷移先に適用するCSSのURLのリスト
     * @param dispId
     *            画面遷移先に対応する画面ID
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void show(String stageName, String title, URL fxml, ArrayList<URL> css, int dispId,
            boolean isBack) {
        // Non-modal and without a parent controller; isBack only affects how the history is
        // updated.
        show(stageName, title, fxml, css, dispId, isBack, false);
    }

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param css
     *            画面遷移先に適用するCSSのURLのリスト
     * @param dispId
     *            画面遷移先に対応する画面ID
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     * @param parentController
     *            子画面に対応するコントローラークラスのthis
     */

    public void show(String stageName, String title, URL fxml, ArrayList<URL> css, int dispId,
            boolean isBack, KikiBaseController parentController) {
        // Keeps the stage non-modal and hands the parent controller through to the FXML loader.
        show(stageName, title, fxml, css, dispId, isBack, false, parentController);
    }

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param css
     *            画面遷移先に適用するCSSのURLのリスト
     * @param dispId
     *            画面遷移先に対応する画面ID
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     * @param modal
     *            モーダルウィンドウの場合はtrue
     */
    public void show(String stageName, String title, URL fxml, ArrayList<URL> css, int dispId,
            boolean isBack, boolean modal) {
        // A null parent controller is passed on to the FXML loader.
        show(stageName, title, fxml, css, dispId, isBack, modal, null);
    }

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param css
     *            画面遷移先に適用するCSSのURLのリスト
     * @param dispId
     *            画面遷移先に対応する画面ID
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     * @param modal
     *            モーダルウィンドウの場合はtrue
     * @param parentController
     *            子画面に対応するコントローラークラスのthis
     */
    public void show(String stageName, String title, URL fxml, ArrayList<URL> css, int dispId,
            boolean isBack, boolean modal, KikiBaseController parentController) {
        //アプリバージョンチェック&データ構造バージョンチェック
        this.checkAppVersion();

        //認証切れ自動更新処理
        long lapsedTime = new Date().getTime()
                - KikiApplication.getAuthInfo().getAuthDate();
        // A refresh is tried only when a token is held (not the empty string) and the time since
        // the auth date has reached the expiry value; for example, auth date 1000 and now 5000
        // give 4000, which triggers a refresh when expiresIn is 4000 or less.
        if (!KikiApplication.getAuthInfo().getHospitalCellToken().equals("")
                && lapsedTime >= KikiApplication.getAuthInfo().getExpiresIn()) {
            try {
                KikiApplication.KikiDao.authRefresh();
            } catch (ApiException e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailAuthRefreshError"),
                        e.getMessage(), e);
                // A 401 (unauthorized) response opens the re-login screen and abandons this
                // transition before any ID, history or stage changes. Any other API error is only
                // logged, and the requested screen is still shown.
                if (e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    // 再ログイン画面を表示する
                    ReLoginView reLoginView = new ReLoginView();
                    reLoginView.showLogin();
                    return;
                }
            }
        }


        //遷移先dispIdが現在の画面IDと異なる場合は、画面IDと画面履歴を更新する
        if(stageName.equals("mainStage")) {
            // Only the name mainStage uses the main IDs and history; every other name, such as
            // PopupStage, SettingStage or DiscriminationEdit, goes to the popup branch. Showing
            // the ID that is already current leaves the IDs and history untouched.
            int currentId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            if(currentId!=dispId) {
                KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId());
                KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(dispId);
                // This runs before the FXML is loaded, so the IDs and history already reflect the
                // new screen even if loading later fails.
                updateDispHistory(dispId, isBack);
            }
        }
        else {
            // Same bookkeeping as the main branch, but on the popup fields and the popup history.
            int currentPopId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();
            if(currentPopId!=dispId) {
                KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId());
                KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(dispId);
                updatePopupDispHistory(dispId, isBack);
            }
        }

            // Reuses any stage already registered under this name and creates one only when none
            // is found. Modality and owner are therefore set only at creation, and the modal flag
            // has no effect on a reused stage.
            Stage stage=KikiApplication.getStage(stageName);
            if (stage == null) {
                stage = new Stage();
                if(modal){
                    stage.initModality(Modality.WINDOW_MODAL);
                    // A new modal stage is owned by mainStage and blocks input to it while open.
                    stage.initOwner(KikiApplication.getStage("mainStage"));
                    }
                // try-with-resources closes the icon stream once the image has been read from it.
                try (InputStream iconStream = KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")) {
                    stage.getIcons().add(new Image(iconStream));
                } catch (IOException e) {
                    // The icon is already loaded; a failure to close the stream does not affect it.
                }
                // Registering the stage lets later show calls with the same name reuse it, until
                // the cleanup below drops it once it is no longer showing.
                KikiApplication.putPrimaryStageMap(stageName,stage);
            }

            KikiApplication.LoginUser.getShiftDisplayBean().setStageName(stageName);
            // Set before the FXML is loaded; the version-check task queued at the start reads this
            // value when it runs later.
            mLastShownStageName = stageName;

        try {

            stage.setTitle(title);

            // The parent controller goes to the loader together with the FXML. Any loading error
            // jumps to the catch block below.
            FxmlStreamBean fxmlBean = CommonUtil.fxmlLoad(fxml, parentController);
            Parent fxmlSchene = fxmlBean.getParent();

            Scene scene;

            // Sizing: a reused stage that is not fullscreen keeps its current scene size. A fresh
            // or fullscreen mainStage takes the configured main width and height. Anything else
            // sizes to its content. A config value that is not an integer throws and ends in the
            // error dialog.
            if (stage.getScene() != null && !stage.isFullScreen()) {
                // 既存Sceneのサイズを引き継いで新規にScene設定
                scene = new Scene(fxmlSchene,stage.getScene().getWidth(),stage.getScene().getHeight());
            } else if (stageName.equals("mainStage")){
                // メインステージは設定ファイルのサイズで新規にScene設定
                scene = new Scene(fxmlSchene,
                        Integer.parseInt(ConfigurationAccess.getConfig("main_scene_width")),
                        Integer.parseInt(ConfigurationAccess.getConfig("main_scene_height")));
            } else {
                // それ以外は既定のサイズで新規にScene設定
                scene = new Scene(fxmlSchene);
            }

            stage.setScene(scene);

            //引数のcssをすべて適用
            for (URL url : css) {
                // Each URL is added in list order in its string form; an empty list adds no
                // stylesheets.
                scene.getStylesheets().add(url.toExternalForm());
            }
            // 複数画面またがる可能性のあるダイアログの表示位置を決める
            CommonUtil.setDialogPosition(stage,scene);

            // Shown before the cleanup, so the stage just used counts as showing and keeps its map
            // entry.
            stage.show();

            // 画面表示後にステージマップの不要ステージ削除
            List<String> removeStageNames = new LinkedList<String>();
            // Names are collected first and removed in a second loop, so the map's key set is not
            // changed while it is being iterated. Any stage that is closed or hidden loses its
            // entry, and a later show under that name builds a fresh stage.
            for( String stgName : KikiApplication.PrimaryStageMap.keySet() ){
                Stage stg = KikiApplication.PrimaryStageMap.get(stgName);
                if( stg.isShowing() == false ) {
                    removeStageNames.add(stgName);
                }
            }
            for( String stgName : removeStageNames ){
                KikiApplication.PrimaryStageMap.remove(stgName);
            }

        } catch (Exception e) {
            // Only the file name is logged: the URL text is split on '/' and the last piece is
            // taken, so .../fxml/Login.fxml gives Login.fxml.
            String[] parts = fxml.toString().split(BREAK_CHARACTER);
            String fileName = parts[parts.length - 1];

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);

            EventHandler<ActionEvent> event = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Acknowledging the error dialog exits the JavaFX application.
                    Platform.exit();
                }
            };
            // The alert gets its own new stage, with mainStage as the stage name, and a message
            // made of two joined message entries.
            DialogManager.alertDialog(new Stage(), "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError") + KikiApplication.Message.getMessage("Error_Common_ContactManager"), event);
        }

    }

    /**
     * 画面表示.
     *
     * @param stageName
     *            画面遷移するステージ名(mainStage or PopupStage)
     * @param title
     *            ウィンドウタイトル
     * @param fxml
     *            画面遷移先のfxmlファイルパス
     * @param dispId
     *            画面遷移先に対応する画面ID
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void show(String stageName, String title, URL fxml, int dispId,
            boolean isBack) {
        // Shows the screen with an empty stylesheet list, non-modal and with no parent controller.
        show(stageName, title, fxml, new ArrayList<URL>(), dispId, isBack, false);
    }

    private void updateDispHistory(int dispId,boolean isBack) {
        // IDs 99 (main menu) and 100 start a new history that holds only themselves, whatever
        // isBack is.
        switch(dispId) {
            case 99: //メインメニュー
            case 100:
                KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory().clear();
                KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory().push(dispId);
                break;
            default:
                // Going back pops entries until dispId itself has been popped or the stack is
                // empty, then pushes dispId again. For example, history 99,118,325 going back to
                // 118 pops 325 and 118, leaves 99 and pushes 118. If dispId is absent, the whole
                // history is discarded first.
                if(isBack) {
                    while(true) {
                        if(KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory().empty()) {
                            break;
                        }
                        if(KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory().pop()==dispId) {
                            break;
                        }
                    }
                }
                // A forward move simply pushes the new ID on top.
                KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory().push(dispId);
        }
    }

    private void updatePopupDispHistory(int dispId,boolean isBack) {
        // Same scheme as the main history, except that ID 201 restarts the popup history.
        switch(dispId) {
            case 201:
                KikiApplication.LoginUser.getShiftDisplayBean().getPopupDispHistory().clear();
                KikiApplication.LoginUser.getShiftDisplayBean().getPopupDispHistory().push(dispId);
                break;
            default:
                if(isBack) {
                    while(true) {
                        if(KikiApplication.LoginUser.getShiftDisplayBean().getPopupDispHistory().empty()) {
                            break;
                        }
                        if(KikiApplication.LoginUser.getShiftDisplayBean().getPopupDispHistory().pop()==dispId) {
                            break;
                        }
                    }
                }
                KikiApplication.LoginUser.getShiftDisplayBean().getPopupDispHistory().push(dispId);
        }
    }

    /**
     * 最後に表示したステージ名を返す.
     *
     * @return ステージ名
     */
    public static String getLastShownStageName() {
        // Static, so it reflects the last show call from any view subclass; it is null until the
        // first show.
        return mLastShownStageName;
    }

    /**
     * アプリバージョンと主データ構造をチェック.
     *
     * <pre>
     * ※ステージ表示処理後に独立して実行。
     * </pre>
     */
    public void checkAppVersion() {
        // 最後に表示していたステージにメッセージを表示
        Platform.runLater(new Runnable() {
            // Queued on the JavaFX thread, so it runs only after the work already under way,
            // including the rest of the show call that queued it when that call came from the same
            // thread.
            @Override
            public void run() {
                // バージョンチェック結果の確認
                if (!KikiApplication.LoginUser.getShiftDisplayBean()
                        .getAppMinVersionCheckResult()
                        || ( !KikiApplication.LoginUser.getShiftDisplayBean()
                                .getDataStructureVersionCheckResult() && KikiApplication.LoginUser.getShiftDisplayBean()
                                .getAppMinVersionCheckResult())) {
                    // Reached when either check result is false; the second clause reduces to the
                    // data-structure result being false. The app-version message takes precedence,
                    // and the data-structure message is formatted with the hospital's current app
                    // version.
                    String message = "";
                    if (!KikiApplication.LoginUser.getShiftDisplayBean()
                            .getAppMinVersionCheckResult()) {
                        message = KikiApplication.Message
                                .getMessage("Login_AppVersionError");
                    } else if (!KikiApplication.LoginUser.getShiftDisplayBean()
                            .getDataStructureVersionCheckResult()) {
                        message = String.format(KikiApplication.Message
                                .getMessage("Login_DataStructureVersionErrorDialogClose"), KikiApplication
                                .getCurrentAppVersionInHospital());
                    }
                    // Both results are reset to true before the dialog opens, so later show calls
                    // do not queue the same dialog again.
                    KikiApplication.LoginUser.getShiftDisplayBean()
                            .setAppMinVersionCheckResult(true);
                    KikiApplication.LoginUser.getShiftDisplayBean()
                            .setDataStructureVersionCheckResult(true);

                    // アプリケーションを閉じる
                    Stage dialogStage = new Stage();
                    // The dialog button closes the dialog, stops the update task when one exists,
                    // closes the PopupStage and mainStage displays and sets the application close
                    // flag.
                    EventHandler<ActionEvent> action = null;
                    action = new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            dialogStage.close();
                            if (KikiApplication.getUpdateTask() != null) {
                                KikiApplication.getUpdateTask().setProcFlag(false);
                            }
                            KikiBaseController.closeDisplay("PopupStage");
                            KikiBaseController.closeDisplay("mainStage");
                            KikiApplication.setCloseFlag(true);
                        }
                    };
                    EventHandler<WindowEvent> closeEvent = null;
                    closeEvent = new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent windowEvent) {
                            // Consuming the close request stops the window's close button from
                            // dismissing the dialog, so the button action is the only way out.
                            windowEvent.consume();
                        }
                    };
                    dialogStage.setOnCloseRequest(closeEvent);

                    // The dialog is tied to whichever stage name was recorded last at the moment
                    // this runs.
                    DialogManager.alertDialog(dialogStage,
                            getLastShownStageName(), message, action);
                }
            }
        });
    }
}
