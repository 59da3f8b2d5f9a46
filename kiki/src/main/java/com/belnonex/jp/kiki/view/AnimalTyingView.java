/*
 * Shows the animal-tying screen, display id 244, on the main stage, with isBack defaulting to
 * false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class AnimalTyingView extends KikiBaseView {

    /**
     * Loads only two stylesheets, with no popup-calendar sheet.
     */
    public void showAnimaTying(boolean isBack){

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalTying.fxml"),
                cssList, 244, isBack);

    }
    public void showAnimaTying(){
        this.showAnimaTying(false);
    }

}
