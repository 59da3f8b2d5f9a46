/*
 * Opens the certificate print screen as a modal popup from four public entry points that differ
 * only in screen id, stage key and owner. All four funnel into a private show. It builds a
 * non-resizable Stage owned by the stage registered under ownerId, registers the new stage under
 * stageId, and calls the base view's eight-argument show with the optional calling controller.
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
 * Holds no fields; each call builds a fresh Stage.
 */
public class CertificatePrintView extends KikiBaseView {

    /**
     *  証明書印刷画面表示
     */
    public void showCatVirus(){
        // Uses screen id 240, a PopupStage registered stage owned by mainStage, and no calling
        // controller.
        this.show(240, "PopupStage", "mainStage", null);
    }
    /**
     *  証明書印刷画面表示（ポップアップ画面から）
     */
    public void showPreventive(KikiBaseController calledController){
        // Owned by PopupStage and registered as CertificatePrintEdit, so it opens on top of an
        // existing popup without overwriting the PopupStage entry; the caller's controller is
        // passed through.
        this.show(241, "CertificatePrintEdit", "PopupStage", calledController);
    }
    /**
     *  一覧画面からの証明書印刷画面表示
     */
    public void showPreventiveFromList(){
        // Same arguments as showPreventiveFromVaccineRegist: id 241, PopupStage owned by
        // mainStage, no controller.
        this.show(241, "PopupStage", "mainStage", null);
    }
    /**
     *  ワクチン登録画面からの証明書印刷画面表示
     */
    public void showPreventiveFromVaccineRegist(){
        this.show(241, "PopupStage", "mainStage", null);
    }

    /**
     *  証明書印刷画面表示
     */
    private void show(int dispId, String stageId, String ownerId, KikiBaseController calledController) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        // ポップアップ画面を表示するための別stageを用意
        Stage settingStage = new Stage();
        // モーダルで開くように設定
        settingStage.initModality(Modality.WINDOW_MODAL);
        // ownerId is looked up at call time, so the stage registered under it must exist for the
        // popup to have an owner.
        settingStage.initOwner(KikiApplication.getStage(ownerId));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // リサイズ不可
        settingStage.setResizable(false);
        // stageをMapに登録
        KikiApplication.putPrimaryStageMap(stageId, settingStage);

        // The eight-argument overload is called with two false flags and the calling controller,
        // which is null for every entry point except showPreventive.
        super.show(stageId,
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/CertificatePrint.fxml"),
                cssList,
                dispId,
                false,
                false,
                calledController);

    }

}
