/*
 * Shows the animal-information screen, display id 108, on the main stage or on a sub-stage. Before
 * the main-stage display, it may choose which tabs open from the display the user is leaving and
 * store that choice on the login user's shift display bean.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalInfoReferTab;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferFirstTab;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferSecondTab;

import java.net.URL;
import java.util.ArrayList;

public class AnimalInfoReferView extends KikiBaseView {


    public void showAnimalInfoRefer(boolean isBack){


        // When the navigation-move flag is set, the stored tab choice is kept as is; otherwise it
        // is recomputed from the current display id.
        if (!KikiApplication.LoginUser.getShiftDisplayBean().isNavigationMove()) {
            setAnimalInfoReferTab();
        }

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalInfoRefer.fxml"),
                cssList, 108, isBack);
    }

    public void showAnimalInfoRefer(){
        this.showAnimalInfoRefer(false);
    }


    /**
     * Sub-stage variant: same FXML and display id under "AnimalInfoReferSubStage", with no tab
     * recomputation.
     */
    public void showAnimalInfoReferSub(){

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        super.show("AnimalInfoReferSubStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AnimalInfoRefer.fxml"),
                cssList, 108, false, true);
    }

    public void setAnimalInfoReferTab() {
        // Nothing is stored when the login user has no shift display bean.
        if (KikiApplication.LoginUser.getShiftDisplayBean() == null) {
            return;
        }
        AnimalInfoReferTab animalInfoReferTab = getTab(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId());
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalInfoReferTab(animalInfoReferTab);
    }

    // Chooses the tab to open from the display the user came from
    public AnimalInfoReferTab getTab(int currentDispId) {

        // Starts from the stored tab object when there is one, so any tab a case below leaves
        // alone keeps its previous value.
        AnimalInfoReferTab animalInfoReferTab = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalInfoReferTab();
        if (animalInfoReferTab == null) {
            animalInfoReferTab = new AnimalInfoReferTab();
        }
        NavitationEnumAnimalInfoReferFirstTab firstTab = animalInfoReferTab.getFirstTab();
        NavitationEnumAnimalInfoReferSecondTab secondTab = animalInfoReferTab.getSecondTab();

        // Example: coming from 227 sets the first tab to SOMATOMETRY and keeps the second tab. Ids
        // 105, 106 and 405 keep both tabs. Any unlisted id resets both tabs to ANIMAL_INFO and
        // ANIMAL_LIST.
        switch(currentDispId) {
            case 105:
            case 106:
            case 405:
                break;
            case 112:
            case 113:
            case 115:
            case 117:
            case 119:
            case 120:
            case 123:
            case 124:
            case 125:
            case 126:
            case 135:
            case 136:
            case 137:
            case 435:
                firstTab = NavitationEnumAnimalInfoReferFirstTab.CREDIT_INFO;
                break;
            case 227:
                firstTab = NavitationEnumAnimalInfoReferFirstTab.SOMATOMETRY;
                break;
            case 230:
            case 303:
                firstTab = NavitationEnumAnimalInfoReferFirstTab.PREVENT_INFO;
                break;
            case 235:
            case 236:
            case 237:
            case 238:
                firstTab = NavitationEnumAnimalInfoReferFirstTab.EXAMINATION;
                break;
            case 245:
            case 415:
            case 416:
                firstTab = NavitationEnumAnimalInfoReferFirstTab.EXT_EXAMINATION;
                break;
            default:
                firstTab = NavitationEnumAnimalInfoReferFirstTab.ANIMAL_INFO;
                secondTab = NavitationEnumAnimalInfoReferSecondTab.ANIMAL_LIST;
        }
        // When the object came from the bean, these setters change the stored object directly.
        animalInfoReferTab.setFirstTab(firstTab);
        animalInfoReferTab.setSecondTab(secondTab);

        return animalInfoReferTab;
    }







}
