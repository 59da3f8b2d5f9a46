/*
 * Shows the same AnimalRegist.fxml on the main stage for both registration (display id 105) and
 * editing (display id 106); only the display id passed to KikiBaseView.show differs.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class AnimalRegistView extends KikiBaseView {


    public void showAnimalRegist(boolean isBack){
        this.showAnimal(105, isBack);
    }

    public void showAnimalRegist(){
        this.showAnimalRegist(false);
    }

    public void showAnimalEdit(boolean isBack){
        this.showAnimal(106, isBack);
    }

    public void showAnimalEdit(){
        this.showAnimalEdit(false);
    }

    /**
     * Any display id is accepted here; the fixed-id methods above pass 105 or 106.
     */
    public void showAnimal(int dispId, boolean isBack){


        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalRegist.fxml"), cssList, dispId, isBack);
    }

    public void showAnimal(int dispId){
        this.showAnimal(dispId, false);
    }
}
