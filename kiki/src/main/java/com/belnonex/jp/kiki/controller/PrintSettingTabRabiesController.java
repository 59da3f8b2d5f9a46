/*
 * Maps the rabies print settings between the integer codes of a PrintSettingBean and this tab's
 * radio buttons. setCtrlRabies loads each code into a selection and then installs the
 * duplicate-copy guards. getPrintSettingRabies writes the selections back as codes. When the
 * parent PrintSettingController reports rabies duplicate printing, moving from No to Yes by focus
 * or by arrow keys is blocked with an alert whose OK button puts focus and selection back on No.
 * mAlertDialogFlag is shared by both guards so neither one reacts while that alert is open.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * getParentController() is cast to PrintSettingController in the duplicate guards, so this tab
 * only works when it is hosted under that controller.
 */
public class PrintSettingTabRabiesController extends KikiBaseController implements Initializable {

    /** 複写のYesラジオボタン */
    @FXML
    private RadioButton mRabiesDuplicateYes;

    /** 複写のNoラジオボタン */
    @FXML
    private RadioButton mRabiesDuplicateNo;

    /** 獣医師名(院長)　ラジオボタン */
    @FXML
    private RadioButton mRabiesVeterinarianNameDirector;

    /** 獣医師名(院長　元獣医)　ラジオボタン */
    @FXML
    private RadioButton mRabiesVeterinarianNameChiefPhysician;

    /** 獣医師名(担当獣医)　ラジオボタン */
    @FXML
    private RadioButton mRabiesVeterinarianNameCurrentDoctor;

    /** 獣医師名(設定しない)　ラジオボタン */
    @FXML
    private RadioButton mRabiesVeterinarianNameNoSetting;

    /** 継続出来なかった場合の印の実施ラジオボタン */
    @FXML
    private RadioButton mRabiesMarkPerform;

    /** 継続出来なかった場合の印の実施しないラジオボタン */
    @FXML
    private RadioButton mRabiesMarkNotPerform;

    /** 日付の西暦ラジオボタン */
    @FXML
    private RadioButton mRabiesDateWesternCalendar;

    /** 日付の和暦ラジオボタン */
    @FXML
    private RadioButton mRabiesDateJapaneseCalendar;


    /** 印刷設定Beanオブジェクト */
    private PrintSettingBean mPrintSettingBean = null;

    /** ポップアップ制御フラグ */
    private boolean mAlertDialogFlag = false;

    /**
     * 画面を構築する
     * @param arg0 Location
     * @param arg1 ResourceBundle
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {

        // Startログ出力
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        // Controllerの初期化
        super.initialize(arg0, arg1);

        // Endログ出力
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * 狂犬病画面にデータを設定する。
     * @param printSettingBean 印刷設定Beanオブジェクト
     */
    public void setCtrlRabies(PrintSettingBean printSettingBean) {
        mPrintSettingBean = printSettingBean;

        // 複写
        if (printSettingBean.getRabiesDuplicate() == 1) {
            // Only code 1 selects No; 0 or any other value selects Yes.
            mRabiesDuplicateNo.setSelected(true);
        } else {
            mRabiesDuplicateYes.setSelected(true);
        }
        // The focus and key guards exist only after this method has run, so calling it is a
        // precondition for the duplicate checks.
        setPrinDuplicateControl();
        // 獣医師名
        switch( printSettingBean.getRabiesVeterinarianName() )
        {
        // Codes 1, 2 and 3 select the chief physician, current doctor and no-setting buttons. 0 or
        // any unlisted value falls through to the director button, which getPrintSettingRabies
        // writes back as 0.
        case 1:
            mRabiesVeterinarianNameChiefPhysician.setSelected(true);
            break;
        case 2:
            mRabiesVeterinarianNameCurrentDoctor.setSelected(true);
            break;
        case 3:
            mRabiesVeterinarianNameNoSetting.setSelected(true);
            break;
        default:
            mRabiesVeterinarianNameDirector.setSelected(true);
            break;
        }
        // 継続出来なかった場合の印の実施
        if (printSettingBean.getRabiesMark() == 1) {
            // Code 1 means the mark is not applied; any other value selects the perform button.
            mRabiesMarkNotPerform.setSelected(true);
        } else {
            mRabiesMarkPerform.setSelected(true);
        }
        // 日付
        if (printSettingBean.getRabiesDate() == 1) {
            // Code 1 selects the Japanese calendar; any other value selects the Western calendar.
            mRabiesDateJapaneseCalendar.setSelected(true);
        } else {
            mRabiesDateWesternCalendar.setSelected(true);
        }
    }

    /**
     * 狂犬病画面の入力内容を設定する。
     * @param bean 印刷設定Beanオブジェクト
     */
    public void getPrintSettingRabies(PrintSettingBean bean) {
        // 複写
        if (mRabiesDuplicateNo.isSelected()) {
            // This is the inverse of setCtrlRabies, so unknown codes normalise on a round trip.
            // For example, a stored duplicate code of 5 loads as Yes and is saved back as 0.
            bean.setRabiesDuplicate(1);
        } else {
            bean.setRabiesDuplicate(0);
        }
        // 獣医師名
        if (mRabiesVeterinarianNameChiefPhysician.isSelected()) {
            bean.setRabiesVeterinarianName(1);
        } else if (mRabiesVeterinarianNameCurrentDoctor.isSelected()) {
            bean.setRabiesVeterinarianName(2);
        } else if (mRabiesVeterinarianNameNoSetting.isSelected()) {
            bean.setRabiesVeterinarianName(3);
        } else {
            // Reached when the director button is selected, or when none of the other three is,
            // and stores 0.
            bean.setRabiesVeterinarianName(0);
        }
        // 継続出来なかった場合の印の実施
        if (mRabiesMarkNotPerform.isSelected()) {
            bean.setRabiesMark(1);
        } else {
            bean.setRabiesMark(0);
        }
        // 日付
        if (mRabiesDateJapaneseCalendar.isSelected()) {
            bean.setRabiesDate(1);
        } else {
            bean.setRabiesDate(0);
        }
    }

    /**
     * 狂犬病画面重複無ラジオボタンを設定する
     */
    public void setRabiesDuplicateNo(){
        // Selects No without a key press or a focus change on Yes, so neither guard fires and no
        // alert is shown.
        mRabiesDuplicateNo.setSelected(true);
    }

    /**
     * 重複の制御を行う
     */
    private void setPrinDuplicateControl() {

        // 狂犬病画面の重複Yesにフォーカスが来た時の制御
        mRabiesDuplicateYes.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(
                    ObservableValue<? extends Boolean> observable,
                    Boolean oldValue,
                    Boolean newValue) {

                // While the alert is open, focus moves between windows would fire this listener
                // again and stack further dialogs; the flag suppresses that.
                if (!mAlertDialogFlag) {
                    // Acts only when Yes gains focus while not yet selected, that is, when the
                    // user is moving onto it from No.
                    if (newValue
                            && !mRabiesDuplicateYes.isSelected()) {
                        PrintSettingController printSettingController = (PrintSettingController) getParentController();

                        // 印刷設定画面の狂犬病重複有
                        if (printSettingController.isRabiesPrintDuplicate()) {
                            // ポップアップ制御中のフラグをTrueにする
                            mAlertDialogFlag = true;

                            // ポップアップ表示する。
                            Stage dialogStage = new Stage();
                            EventHandler<ActionEvent> action = null;
                            action = new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    // Closes the alert, clears the flag so later moves are checked
                                    // again, and returns focus and selection to No, so Yes is
                                    // never left selected.
                                    dialogStage.close();

                                    mAlertDialogFlag = false;
                                    mRabiesDuplicateNo.requestFocus();
                                    mRabiesDuplicateNo.setSelected(true);
                                }
                            };
                            // The alert is parented to "mainStage"; the handler above runs when it
                            // is confirmed.
                            alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("PrintSetting_Validate_PaperSizeRadioButton"), action);
                        }
                    }
                }
            }
        });

        // 狂犬病画面の重複Noアクションを設定
        mRabiesDuplicateNo.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (!mAlertDialogFlag) {
                    // Arrow keys are how a radio group moves its selection. The filter sees them
                    // before the default handling does, which is why consuming them here stops the
                    // move.
                    if (keyEvent.getCode() == KeyCode.LEFT
                            || keyEvent.getCode() == KeyCode.UP
                            || keyEvent.getCode() == KeyCode.RIGHT
                            || keyEvent.getCode() == KeyCode.DOWN) {

                        // In both branches the key is consumed. When duplicate printing is on, the
                        // alert is shown and the selection stays on No; otherwise the move to Yes
                        // is done by hand.
                        PrintSettingController printSettingController = (PrintSettingController) getParentController();

                        // 印刷設定画面の狂犬病重複有
                        if (printSettingController.isRabiesPrintDuplicate()) {
                            // ポップアップ制御中のフラグをTrueにする
                            mAlertDialogFlag = true;

                            // イベントキャンセルする。
                            keyEvent.consume();

                            // ポップアップ表示する。
                            Stage dialogStage = new Stage();
                            EventHandler<ActionEvent> action = null;
                            action = new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    dialogStage.close();

                                    mAlertDialogFlag = false;
                                    mRabiesDuplicateNo.requestFocus();
                                    mRabiesDuplicateNo.setSelected(true);
                                }
                            };
                            alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("PrintSetting_Validate_PaperSizeRadioButton"), action);
                        } else {
                            // イベントキャンセルする。
                            keyEvent.consume();

                            // Any of the four arrows moves to Yes, because there are only two
                            // choices.
                            mRabiesDuplicateYes.requestFocus();
                            mRabiesDuplicateYes.setSelected(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * エラーダイアログを表示する
     * @param messageId メッセージID
     * @param e 例外オブジェクト
     */
    private void showErrorDialog(String messageId, Exception e) {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // メイン画面に戻る
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
    }
}
