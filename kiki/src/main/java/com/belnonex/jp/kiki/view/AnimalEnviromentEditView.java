/*
 * Shows the animal-environment edit screen, display id 216, under the stage key
 * "AnimalEnviromentEditSubStage", handing the caller's controller to KikiBaseView.show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

public class AnimalEnviromentEditView extends KikiBaseView {

    /**
     * Unlike the modal views, this builds no stage here and passes false and true plus the
     * controller to show.
     */
    public void showAnimalEnviromentEditSub(KikiBaseController controller){

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));


        super.show("AnimalEnviromentEditSubStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),getClass().getResource("fxml/AnimalEnvironmentEdit.fxml"),
                cssList, 216, false, true, controller);
    }
}
