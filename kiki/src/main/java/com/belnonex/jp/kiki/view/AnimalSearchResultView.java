/*
 * Shows the animal search results, display id 110 on the main stage or 203 in the shared
 * "PopupStage". The popup variant keeps the previous popup's screen position when a stage was
 * already stored under that key.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

import javafx.stage.Stage;

public class AnimalSearchResultView extends KikiBaseView {





    public void showAnimalSearch(boolean isBack){


        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalSearchResult.fxml"), cssList, 110, isBack);
    }

    public void showAnimalSearch(){
        this.showAnimalSearch(false);
    }


    public void showAnimalSearchSub(boolean isBack){
        this.showAnimalSearchSub(isBack, null);
    }

    /**
     * Reads the existing popup's position before show, because show may change which stage is
     * stored as "PopupStage".
     */
    public void showAnimalSearchSub(boolean isBack, KikiBaseController parentController){
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        // A null result means there is no earlier popup, so no position is restored.
        Stage stage = KikiApplication.getStage("PopupStage");

        Double x = null;
        Double y = null;
        boolean isStageExist = false;
        if ( stage != null ) {
            x = stage.getX();
            y = stage.getY();
            isStageExist = true;
        }

        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalSearchResult.fxml"),
                cssList, 203, isBack, parentController);
        // Keep the popup where it was before it was shown again
        stage = KikiApplication.getStage("PopupStage");
        // Only non-NaN coordinates are applied, and only to the stage stored after show.
        if (isStageExist) {
            if (!Double.isNaN(x)) stage.setX(x);
            if (!Double.isNaN(y)) stage.setY(y);
        }
    }

    public void showAnimalSearchSub(){
        this.showAnimalSearchSub(false, null);
    }

    public void showAnimalSearchSub(KikiBaseController parentController){
        this.showAnimalSearchSub(false, parentController);
    }
}
