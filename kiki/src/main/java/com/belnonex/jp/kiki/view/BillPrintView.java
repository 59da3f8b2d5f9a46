/*
 * Opens the invoice print screen as a modal popup over the main window. It builds a new
 * non-resizable Stage owned by mainStage and registers it under PopupStage. It then hands that
 * key, the FXML, the stylesheets and the caller's controller to the base view's seven-argument
 * show.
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
 * 来院情報/請求書印刷画面Viewクラス
 */
public class BillPrintView extends KikiBaseView {

    /**
     * 来院情報/請求書印刷画面表示
     */
    public void showBillPrintView(KikiBaseController controller) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // ポップアップ画面を表示するための別stageを用意
        Stage settingStage = new Stage();

        // モーダルで開くように設定
        settingStage.initModality(Modality.WINDOW_MODAL);
        // With WINDOW_MODAL and mainStage as owner, input to the main window is blocked while this
        // popup is open; initModality and initOwner must be called before the stage is shown.
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        // The icon path resolves against KikiApplication's package, not this view's package.
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // リサイズ不可
        settingStage.setResizable(false);

        // stageをMapに登録
        KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

        // The key PopupStage matches the one just registered, so this show uses the newly built
        // stage.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/BillPrint.fxml"),
                cssList,
                239,
                false,
                controller);
    }
}
