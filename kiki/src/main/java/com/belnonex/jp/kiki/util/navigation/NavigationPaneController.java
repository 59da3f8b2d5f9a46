/*
 * Connects the first, prev, next and last buttons of a navigation bar to a NavigationPane.
 * setNavigationPane stores the pane and uses it to set the bar's visibility and the disabled state
 * of each button pair. It must be called before any click, because the click handler and its log
 * lines use the stored pane. A click is routed by the button's fx:id to the pane's matching
 * method, wrapped in [START] and [END] audit log lines, and any KikiException is shown as an
 * alert.
 */
package com.belnonex.jp.kiki.util.navigation;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import org.apache.commons.lang.StringUtils;

/**
 * ナビゲーションペインController クラス
 */
public class NavigationPaneController extends KikiBaseController implements Initializable {
    /** 画面遷移失敗メッセージ */
    private static final String ERROR_FAIL_MOVE_SCREEN = "Error_FailMoveScreen";

   /**
    * 最初へボタン
    */
    @FXML
    private EnterKeyEnableButton mFirstBtn;
   /**
    * 前へボタン
    */
    @FXML
    private EnterKeyEnableButton mPrevBtn;
    /**
     * 次へボタン
     */
    @FXML
    private EnterKeyEnableButton mNextBtn;

    /**
     * 最後へボタン
     */
    @FXML
    private EnterKeyEnableButton mLastBtn;

    /**
     * ナビゲーションビュー
     */
    @FXML
    private HBox mNavigationView;

    /** ナビゲーションペイン */
    NavigationPane mNavigationPane;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
    }

    /**
     * ナビゲーションペインを表示するための初期設定
     * @param naviPane ナビゲーションペイン
     */
    public void setNavigationPane(NavigationPane naviPane) {
        mNavigationPane = naviPane;

        // ナビゲーション表示・非表示
        boolean visible = mNavigationPane.getVisible();
        // Only the HBox is hidden; the disable states below are still computed from the pane.
        mNavigationView.setVisible(visible);

        // First and previous share one flag, and next and last share another, so each pair is
        // enabled or disabled together.
        setDisablePrev();
        setDisableNext();
    }

    /**
     * 前へボタン、最初へボタンの活性・非活性を設定
     */
    private void setDisablePrev() {
        boolean disable = mNavigationPane.getDisablePrev();
        mFirstBtn.setDisable(disable);
        mPrevBtn.setDisable(disable);
    }

    /**
     * 次へボタン、最後へボタンの活性・非活性を設定
     */
    private void setDisableNext() {
        boolean disable = mNavigationPane.getDisableNext();
        mNextBtn.setDisable(disable);
        mLastBtn.setDisable(disable);
    }

    /**
     * ナビゲーションボタン押下時処理
     * @param event Event
     */
    @FXML
    public void onClickNavigationButton(ActionEvent event) {
        try {

            // The source is cast to Button, so this handler can only be bound to Button controls.
            Button naviBtn = (Button)event.getSource();

            // ログ出力のアクション
            String action = getActionLabel(naviBtn);

            // START is logged before the move, and END only after it returns normally; a thrown
            // KikiException skips END.
            LogUtil.getInstance().AuditLog.info("[START]",
                    LogUtil.getActionName(mNavigationPane.getTitleStr(), action));

            // Cases match fx:id strings that equal the field names; an fx:id that matches none of
            // them falls to the default case.
            switch (naviBtn.getId()) {
            case "mFirstBtn":
                // 最初へ押下
                mNavigationPane.first();
                break;
            case "mPrevBtn":
                // 前へ押下
                mNavigationPane.prev();
                break;
            case "mNextBtn":
                // 次へ押下
                mNavigationPane.next();
                break;
            case "mLastBtn":
                // 最後へ押下
                mNavigationPane.last();
                break;

            // An unknown id throws here, and the catch below turns it into the same alert as a
            // failed move.
            default:
                // 未定義のボタン
                throw new KikiException(KikiApplication.Message.getMessage(ERROR_FAIL_MOVE_SCREEN));
            }

            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mNavigationPane.getTitleStr(), action));

        } catch (KikiException e) {
            // The alert always targets mainStage, even when the pane sits in a sub screen.
            alertDialog("mainStage", KikiApplication.Message.getMessage(ERROR_FAIL_MOVE_SCREEN), e);
        }
    }

    /**
     * ナビゲーションボタンに応じてActionコンポーネントの表示ラベルを取得する。
     * @param button ナビゲーションペインに含まれるボタンコンポーネント
     * @return コンポーネントの表示ラベル
     */
    private String getActionLabel(Button button) {
        String messageKey = StringUtils.EMPTY;
        // Uses the same fx:id strings as the click handler to pick a message catalog key.
        switch (button.getId()) {
        case "mFirstBtn":
            messageKey = "NAVIGATIONPANE_BUTTON_FIRST";
            break;
        case "mPrevBtn":
            messageKey = "NAVIGATIONPANE_BUTTON_PREV";
            break;
        case "mNextBtn":
            messageKey = "NAVIGATIONPANE_BUTTON_NEXT";
            break;
        case "mLastBtn":
            messageKey = "NAVIGATIONPANE_BUTTON_LAST";
            break;
        default:
            //マッチしない場合は空文字列を返す。
            break;
        }
        // An unmatched id yields an empty label without any catalog lookup.
        return StringUtils.isEmpty(messageKey) ? StringUtils.EMPTY : KikiApplication.Message.getMessage(messageKey);
    }

    /**
     * 最初へボタンを取得
     * @return 最初へボタン
     */
    public EnterKeyEnableButton getFirstBtn() {
        // These getters return the FXML-injected buttons, which are null until the FXML loader
        // injects them.
        return mFirstBtn;
    }

    /**
     * 前へボタンを取得
     * @return 前へボタン
     */
    public EnterKeyEnableButton getPrevBtn() {
        return mPrevBtn;
    }

    /**
     * 次へボタンを取得
     * @return 次へボタン
     */
    public EnterKeyEnableButton getNextBtn() {
        return mNextBtn;
    }

    /**
     * 最後へボタンを取得
     * @return 最後へボタン
     */
    public EnterKeyEnableButton getLastBtn() {
        return mLastBtn;
    }
}
