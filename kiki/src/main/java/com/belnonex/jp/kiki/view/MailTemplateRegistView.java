/*
 * Opens the mail template register screen (ID 410) and edit screen (ID 411). Both use one FXML
 * file and one stylesheet set on PopupStage and differ only in screen ID.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * メールテンプレート登録画面に関する遷移処理を行う.
 */
public class MailTemplateRegistView extends KikiBaseView{

    /**
     * メールテンプレート登録画面を表示します.
     * @param controller
     *            子画面に対応するコントローラークラス
     *
     */
    public void showMailTemplateRegist(KikiBaseController controller) {
        showMailTemplate(410, controller);
    }

    /**
     * メールテンプレート編集画面を表示します.
     * @param controller
     *            子画面に対応するコントローラークラス
     */
    public void showMailTemplateEdit(KikiBaseController controller) {
        showMailTemplate(411, controller);

    }

    /**
     * メールテンプレート画面を表示します.
     * @param controller
     *            子画面に対応するコントローラークラス
     */
    public void showMailTemplate(int DispId, KikiBaseController controller) {
        // Always a forward move with the caller's controller as parent. Switching between 410 and
        // 411 changes the current popup ID and pushes the new ID onto the popup history.
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MailTemplateRegist.fxml"),
                cssList,
                DispId,
                false,
                controller
                );
    }
}
