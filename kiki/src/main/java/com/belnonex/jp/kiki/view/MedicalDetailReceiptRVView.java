/*
 * Shows the screen on PopupStage as ID 208 with three stylesheets, always as a forward, non-modal
 * move.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * リハビリテーション料画面を表示します.
 */
public class MedicalDetailReceiptRVView extends KikiBaseView {

    /**
     * リハビリテーション料画面を表示します.
     */
    public void showMedicalDetailReceiptRVView(KikiBaseController controller) {
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        // The caller's controller goes to the FXML loader as parent, and the stage name routes ID
        // 208 into the popup history.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MedicalDetailReceiptRV.fxml"),
                cssList,
                208,
                false,
                controller
                );
    }
}
