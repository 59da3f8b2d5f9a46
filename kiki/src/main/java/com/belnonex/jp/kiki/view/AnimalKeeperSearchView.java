/*
 * Shows the animal-keeper search, display id 109 on the main stage or 201 in a "PopupStage"
 * window. The popup variants either reuse the stage already stored under that key, keeping its
 * position, or create a window-modal stage owned by a chosen parent.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class AnimalKeeperSearchView extends KikiBaseView {


    public void showSearch(boolean isBack){
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));


        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalKeeperSearch.fxml"), cssList, 109, isBack);
    }


    public void showSearchSub(boolean isBack){
        this.showSearchSub(isBack, null);
    }

    /**
     * The parentController is passed through to show; null is used by the overloads without one.
     */
    public void showSearchSub(boolean isBack, KikiBaseController parentController){
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        Stage stage = KikiApplication.getStage("PopupStage");

        // The coordinates are boxed and stay null when no popup stage exists; the isStageExist
        // check keeps them from being unboxed in that case.
        Double x = null;
        Double y = null;
        boolean isStageExist = false;
        if ( stage != null ) {
            x = stage.getX();
            y = stage.getY();
            isStageExist = true;
        }

        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalKeeperSearch.fxml"),
                cssList, 201, isBack, parentController);

        // Keep the popup where it was before it was shown again
        stage = KikiApplication.getStage("PopupStage");
        // Coordinates that are NaN are skipped, leaving the position that show set.
        if (isStageExist) {
            if (!Double.isNaN(x)) stage.setX(x);
            if (!Double.isNaN(y)) stage.setY(y);
        }
    }

    public void showSearch(){
        this.showSearch(false);
    }


    public void showSearchSub(){
        this.showSearchSub(false);
    }

    public void showSearchSub(KikiBaseController parentController){
        this.showSearchSub(false, parentController);
    }

    /**
     * Always creates a new modal stage and stores it as "PopupStage", replacing the reuse path
     * above.
     */
    public void showSearchSubModal(String key){
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        Stage newstage = new Stage();
        newstage.initModality(Modality.WINDOW_MODAL);
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

        // Owned by the stage stored under key, or by the main stage when key is empty or maps to
        // no stage.
        if (!CommonUtil.strIsEmpty(key)) {
            Stage parentStage = KikiApplication.getStage(key);
            if (parentStage != null) {
                newstage.initOwner(parentStage);
            } else {
                newstage.initOwner(KikiApplication.getStage("mainStage"));
            }
        } else {
            newstage.initOwner(KikiApplication.getStage("mainStage"));
        }

        KikiApplication.putPrimaryStageMap("PopupStage", newstage);

        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalKeeperSearch.fxml"), cssList, 201, false);
    }
}
