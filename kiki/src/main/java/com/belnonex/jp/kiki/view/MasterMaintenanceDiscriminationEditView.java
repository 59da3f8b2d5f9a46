/*
 * Shows the edit (ID 334) and reference (ID 333) variants of one FXML screen in a stage named
 * DiscriminationEdit, with the caller's controller passed to the loader as parent.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * マスタメンテの別紙２の処理を行う.
 */
public class MasterMaintenanceDiscriminationEditView extends KikiBaseView{

    /**
     * 別紙２の画面表示共通
     *
     * @param controller 親画面のコントローラ
     * @param DispId 画面ID
     */
    private void showDiscrimination(KikiBaseController controller, final int DispId){
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        // The name is not mainStage, so the base class records these IDs in the popup history.
        // modal true only takes effect when no DiscriminationEdit stage is registered; the newly
        // created stage is then modal and owned by mainStage.
        super.show("DiscriminationEdit",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MasterMaintenanceDiscriminationEdit.fxml"),
                cssList,
                DispId,
                false,
                true,
                controller
                );

    }

    /**
     * 別紙２_編集画面を表示します.
     *
     * @param controller 親画面のコントローラ
     */
    public void showDiscriminationEdit(KikiBaseController controller){
        // The edit variant uses ID 334.
        showDiscrimination(controller, 334);
    }

    /**
     * 別紙２_参照画面を表示します.
     *
     * @param controller 親画面のコントローラ
     */
    public void showDiscriminationRefer(KikiBaseController controller){
        // The reference variant uses ID 333.
        showDiscrimination(controller, 333);
    }
}
