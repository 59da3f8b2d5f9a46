/*
 * Opens the vaccine register or edit screen in a window-modal popup owned by mainStage.
 * showVaccineInfoRegist and showVaccineInfoEdit pass IDs 321 and 322, with the caller's
 * controller, to show. show creates the popup, stores it under "SettingStage" and picks the FXML
 * from the ID before calling the inherited show. Unlike the other register views here, register
 * and edit load different FXML files.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * ワクチン登録編集画面クラス。
 *
 */
public class VaccineInfoRegistView extends KikiBaseView {

    /**
     * ワクチン登録画面を表示します。
     */
    public void showVaccineInfoRegist(KikiBaseController prevController) {
        show(321, prevController);
    }

    /**
     * ワクチン編集画面を表示します。
     *
     * @param prevController
     *            前画面のController。
     */
    public void showVaccineInfoEdit(KikiBaseController prevController) {
        show(322, prevController);
    }

    /**
     * 画面IDに応じてワクチン登録画面または編集画面を表示します。
     */
    public void show(final int dispId , KikiBaseController prevController) {

        // 画面のCSSを設定する。
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // 新規Stageのインスタンスを生成する。
        Stage popupStage = new Stage();

        // 親ウィンドウ非活性を設定します（子ウィンドウが前面に表示されている間は、親ウィンドウ操作は不可となります）
        popupStage.initModality(Modality.WINDOW_MODAL);

        // 所有者であるmainStageを取得します
        Stage mainStage = KikiApplication.getStage("mainStage");

        // 新規Stageの所有者にmainStageを設定します
        popupStage.initOwner(mainStage);

        // This path resolves relative to KikiApplication's package, to
        // com/belnonex/jp/kiki/view/image/icon-titlebar.png.
        popupStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/" + "icon-titlebar.png")));

        // ダイアログのリサイズを禁止する。
        popupStage.setResizable(false);

        // Stageマップをアプリケーションに保持する。

        KikiApplication.putPrimaryStageMap("SettingStage", popupStage);
        String fxml = "";
        // Only 321 selects the register FXML; 322 and any other ID fall to VaccineInfoEdit.fxml,
        // so show(500, c) would load the edit screen with ID 500.
        if (dispId == 321) {
            fxml = "VaccineInfoRegist.fxml";
        } else {
            fxml = "VaccineInfoEdit.fxml";
        }
        // The chosen file resolves relative to this class, for example fxml/VaccineInfoRegist.fxml
        // under com/belnonex/jp/kiki/view.
        super.show("SettingStage", KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/" + fxml), cssList, dispId, false, prevController);

    }
}
