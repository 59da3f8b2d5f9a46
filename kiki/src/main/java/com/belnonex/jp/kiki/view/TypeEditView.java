/*
 * Opens the classification edit screen in a window-modal popup owned by mainStage. Both entry
 * points share TypeEdit.fxml and differ only in screen ID: 403 for keeper classification and 404
 * for animal classification, each with bind false. showTypeEdit creates the Stage and stores it
 * under "SettingStage". It then passes that key, two stylesheets, the ID and the bind flag to the
 * inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 分類編集画面クラス。
 *
 */
public class TypeEditView extends KikiBaseView {

    /**
     * 分類編集画面を表示する。
     *
     * @param dispId
     *            画面ID。
     * @param bind
     *            Bindするかどうか。
     */
    public void showTypeEdit(final int dispId, final boolean bind) {

        // 画面のCSSを設定する。
        ArrayList<URL> cssList = new ArrayList<URL>();
        // Only two stylesheets are used; popUpCalendar.css is not loaded for this screen.
        cssList.add(getClass().getResource("css/assist.css"));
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
        popupStage.getIcons().add(new Image(KikiApplication.class
                .getResourceAsStream("view/image/" + "icon-titlebar.png")));

        // ダイアログのリサイズを禁止する。
        popupStage.setResizable(false);

        // Stageマップをアプリケーションに保持する。
        KikiApplication.putPrimaryStageMap("SettingStage", popupStage);
        // The key matches the one the popup was just stored under; storing first and then calling
        // show keeps them paired.
        super.show("SettingStage", KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/" + "TypeEdit.fxml"), cssList, dispId, bind);

        return;
    }

    /**
     * 飼育者分類編集画面を表示する。
     */
    public void showKeeperTypeEdit() {

        // Keeper classification: ID 403, no bind.
        showTypeEdit(403, false);
    }

    /**
     * 動物分類編集画面を表示する。
     */
    public void showAnimalTypeEdit() {

        // Animal classification: ID 404, no bind.
        showTypeEdit(404, false);
    }
}
