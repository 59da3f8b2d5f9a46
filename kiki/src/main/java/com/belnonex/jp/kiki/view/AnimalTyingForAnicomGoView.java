/*
 * Shows the AnimalTyingForAnicomGo screen, display id 436, on the main stage, with isBack
 * defaulting to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class AnimalTyingForAnicomGoView extends KikiBaseView {

    /**
     * Loads only two stylesheets; the popup-calendar sheet is not added.
     */
    public void showAnimaTyingForAnicomGo(boolean isBack){

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalTyingForAnicomGo.fxml"),
                cssList, 436, isBack);

    }
    public void showAnimaTyingForAnicomGo(){
        this.showAnimaTyingForAnicomGo(false);
    }

}
