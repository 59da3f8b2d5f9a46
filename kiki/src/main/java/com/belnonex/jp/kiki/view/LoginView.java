/*
 * Opens the login screen (ID 98) in the stage named PopupStage. The stageName overloads build that
 * window themselves: modal, owned by the given stage's window and not resizable. They register it
 * under PopupStage before the base show runs, so the base show finds it and reuses it. Closing the
 * window with its close button either closes every registered stage or, during a user exchange,
 * resets the header's user selection and restores the earlier auth info.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.controller.HeaderController;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * ログイン画面に関する遷移処理を行う.
 */
public class LoginView extends KikiBaseView{

    /**
     * ログイン画面を表示します.
     *
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     * @param parentController
     *            子画面に対応するコントローラークラスのthis
     */
    public void showLogin(boolean isBack, KikiBaseController parentController) {
        // Login always goes to PopupStage as ID 98, so it updates the popup history. Called
        // directly without a registered stage, the base show would create a plain non-modal stage.
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        super.show("PopupStage", KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/Login.fxml"), cssList, 98, isBack, parentController);
    }

    /**
     * ログイン画面を表示します.
     */
    public void showLogin() {
        // With no arguments, the login window is owned by mainStage and has no parent controller.
        showLogin("mainStage", null);
    }

    /**
     * ログイン画面を表示します.
     *
     * @param stageName
     *            ヘッダー画面を表示しているステージ名
     */
    public void showLogin(String stageName) {
        showLogin(stageName, null);
    }

    /**
     * ログイン画面を表示します.
     *
     * @param stageName
     *            ヘッダー画面を表示しているステージ名
     * @param parentController
     *            子画面に対応するコントローラークラスのthis
     */
    public void showLogin(String stageName, KikiBaseController parentController) {
        Stage newstage = new Stage();
        // The auth info in effect now is captured by the close handler, so closing during an
        // exchange can restore it.
        KikiBaseController controller = parentController;
        //権限切り替えのダイアログを×で閉じた時の動作を定義
        AuthInfo authInfo = KikiApplication.getAuthInfo();
        newstage.initModality(Modality.WINDOW_MODAL);
        newstage.initOwner(KikiApplication.getStage(stageName));
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        newstage.setResizable(false);

        newstage.setOnCloseRequest(new EventHandler<WindowEvent>(){
            @Override
            public void handle(WindowEvent e) {
                //権限切り替え以外の状態での×ボタンの動作
                String exchangeId = KikiApplication.LoginUser.getShiftDisplayBean().getExchangeUserId();
                // An empty exchange user ID means no exchange is under way, so closing login
                // closes all registered stages. Otherwise the parent controller must be a
                // HeaderController, because it is cast to reset the user combo box.
                if(exchangeId.isEmpty()) {
                    for (Map.Entry<String, Stage> currentStage : KikiApplication.PrimaryStageMap.entrySet()){
                        currentStage.getValue().close();
                    }
                }else{
                    //権限切り替えの時のを×ボタンの時の動作
                    ((HeaderController) controller).setUserComboBox();
                    KikiApplication.LoginUser.getShiftDisplayBean().setExchangeUserId("");
                    KikiApplication.setAuthInfo(authInfo);
                }

            }
          });
        // Registered before show so the base show reuses this modal stage instead of creating one;
        // it replaces any earlier PopupStage entry.
        KikiApplication.putPrimaryStageMap("PopupStage", newstage);
        showLogin(false,parentController);
    }

}
