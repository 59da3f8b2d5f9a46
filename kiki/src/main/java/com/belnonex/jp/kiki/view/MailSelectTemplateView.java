/*
 * Opens the mail template selection dialog on PopupStage under a screen ID chosen by the caller,
 * with two stylesheets, as a forward move.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * メールテンプレートの選択ダイアログの画面遷移処理を行う
 */
public class MailSelectTemplateView extends KikiBaseView {

    /**
     * メールテンプレートの選択ダイアログを表示する.
     *
     * @param controller
     *            子画面に対応するコントローラークラス
     */
    public void showMailSelectTemplate(int DispId, KikiBaseController controller) {
        // The controller is handed to the FXML loader as the parent, and the caller's ID becomes
        // the current popup ID and is pushed onto the popup history.
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MailSelectTemplate.fxml"),
                cssList,
                DispId,
                false,
                controller
                );



    }
}
