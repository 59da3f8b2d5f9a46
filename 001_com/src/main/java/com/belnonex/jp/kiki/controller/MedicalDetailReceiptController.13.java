package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback {

    // ------------------ inner class ----------- //

    /**
     * 診療明細テーブルキーイベントハンドラー
     */
    private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {
        private int mCurrentColumn;
        private int mCurrentRow;
        public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
            this.mCurrentColumn = currentColumn;
            this.mCurrentRow = currentRow;
        }
        @Override
        public void handle(final KeyEvent keyEvent) {
            setCheckBoxKeyPressEvent(keyEvent);
        }
        private void setCheckBoxKeyPressEvent(final KeyEvent keyEvent) {
            switch (keyEvent.getCode()) {
            case ENTER:
                // Each handled key is consumed so the table's own key handling does not act on it
                // too. The action runs later through Platform.runLater, after this event has
                // finished dispatching.
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ((CheckBox)keyEvent.getSource()).fire();
                    }
                });
                break;

            case UP:
            case RIGHT:
            case DOWN:
            case LEFT:
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
                    }
                });
                break;

            case TAB:
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
                    }
                });
                break;

            default:
                break;
            }
        }

        // Tab / Shift+Tab で次 / 前のフォーカス可能なセルへ移動する
        private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {
            // Tab wraps between rows: forward from the last column goes to column 0 of the next
            // row, and Shift+Tab from column 0 goes to the last column of the previous row.
            int lastColumnNumber = mDetailTable.getVisibleLeafColumns().size() - 1;

            if (keyEvent.isShiftDown()) {
                if (currentColumn == 0) {
                    // A false result means the target cell has nothing focusable, so the search
                    // steps one more cell in the same direction. It stops once a row index falls
                    // outside the items, because that branch always returns true.
                    if (!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow - 1)) {
                        moveFocusOnTab(keyEvent, lastColumnNumber, currentRow -1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn -1, currentRow)){
                        moveFocusOnTab(keyEvent, currentColumn - 1, currentRow);
                    }
                }
            } else {
                if (lastColumnNumber == currentColumn) {
                    if (!requestFocusDetailTable(keyEvent, 0, currentRow + 1)){
                        moveFocusOnTab(keyEvent, 0, currentRow + 1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)){
                        moveFocusOnTab(keyEvent, currentColumn + 1, currentRow);
                    }
                }
            }

        }

        private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {
            switch (keyEvent.getCode()) {
                case UP:
                    // セル選択処理
                    if (currentRow > 0) {
                        mDetailTable.getSelectionModel().clearSelection();
                        mDetailTable.getSelectionModel().select(currentRow - 1);
                    }
                    if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow - 1)) {
                        moveFocusOnArrow(keyEvent, currentColumn, currentRow - 1);
                    }
                    setButtonEnable();
                    break;

                case RIGHT:
                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {
                        moveFocusOnArrow(keyEvent, currentColumn + 1, currentRow);
                    }
                    break;

                case DOWN:
                    // セル選択処理
                    if (currentRow < mDetailTable.getItems().size() - 1) {
                        mDetailTable.getSelectionModel().clearSelection();
                        mDetailTable.getSelectionModel().select(currentRow + 1);
                    }
                    if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow + 1)) {
                        moveFocusOnArrow(keyEvent, currentColumn, currentRow + 1);
                    }
                    setButtonEnable();
                    break;

                case LEFT:
                    if (!requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {
                        moveFocusOnArrow(keyEvent, currentColumn - 1, currentRow);
                    }
                    break;

                default:
                    break;

            }
        }

        /**
         * Returns true when focus was placed, or when the row is out of range and focus has left
         * the table. Returns false when the cell's graphic cannot take focus or the row is not
         * found.
         */
        private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {
            // 診療明細があるか判定
            if (row >= 0 && row < mDetailTable.getItems().size()) {

                // The rendered rows are found by walking the table's child nodes by fixed index.
                // Only rows currently rendered are there, so a row scrolled out of view is not
                // found and the method returns false.
                Parent virtualFlowClippedContainer = (Parent)((Parent)mDetailTable.getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable().get(0);
                Group detailTableGroup = (Group)virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);
                for (Node rowNode : detailTableGroup.getChildren()) {
                    // テーブル行を取得
                    TableRow tableRow = (TableRow)rowNode;
                    MedicalDetailTableViewData tableViewBean = (MedicalDetailTableViewData)tableRow.getItem();
                    if (tableViewBean == null) {
                        continue;
                    }
                    // 対象行を取得
                    if (mDetailTable.getItems().get(row).equals(tableViewBean)) {
                        // The cell is taken by its position among the row's children, which is the
                        // same index as in the visible column list.
                        Node node = ((TableCell)tableRow.getChildrenUnmodifiable().get(column)).getGraphic();
                        if (node instanceof HBox) {
                            HBox hBox = (HBox)node;
                            // For an HBox graphic, only its first child gets focus.
                            node = ((Node)hBox.getChildren().get(0));
                            node.requestFocus();
                        } else if ((node instanceof TextField) || (node instanceof CheckBox)) {
                            // Scrolls so that the row before the target stays visible. For
                            // example, row 5 scrolls to 4, while rows 0 and 1 scroll to 0.
                            mDetailTable.scrollTo((row >= 2) ? row - 1 : 0);
                            node.requestFocus();
                        } else {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            } else {
                // Out of range: Shift+Tab leaves to the add button, or to the entry table when
                // that button is disabled. Tab leaves to the line-delete button, or to the merge
                // button when delete is disabled. Arrow keys move no focus here.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    if (mEntryAdd.isDisable()) {
                        mEntryTable.requestFocus();
                    } else {
                        mEntryAdd.requestFocus();
                    }
                } else if(keyEvent.getCode() == KeyCode.TAB){
                    //明細追加のフォーカス制御
                    if(!mLineDelete.isDisable()){
                        mLineDelete.requestFocus();
                    }else{
                        mMergeMedicalItem.requestFocus();
                    }
                }
                // Returning true here also ends the arrow and tab search at the table edges.
                return true;
            }
        }
    }

    /**
     * Anicom接続からのレスポンス格納用
     */
    private static class AnicomResponse {
        String mKekka1 = null;
        String mKekka2 = null;
        String mKekka3 = null;
        String mCoverageRate = null;
        String mCode = null;
        String mReceptId = null;

        String getMessage(){
            StringBuilder message = new StringBuilder();
            // Matches <br>, <br/> and <br /> in any case, and also plain newlines.
            Pattern newLines = Pattern.compile("(?i)<br\\s*/?>|\\n");
            String changeLine = KikiApplication.Message.getMessage("Common_Changeline");
            String[] results = { mKekka1, mKekka2, mKekka3 };
            for (String target : results) {
                if(target != null) {
                    // Texts that already hold breaks only have those breaks replaced. Other texts
                    // get a break after each 。 except a final one. For example, "A。B。" becomes
                    // "A。", a break, then "B。".
                    if (newLines.matcher(target).find()) {
                        message.append(newLines.matcher(target).replaceAll(changeLine));
                    } else {
                        String formatted = target.replaceAll("。(?!$)", "。" + changeLine);
                        message.append(formatted);
                    }
	                // Every non-null result ends with a break, and null results are skipped
	                // entirely.
	                message.append(changeLine);
                }
            }
            // trim removes only surrounding whitespace, so the last break is dropped only when the
            // break text is whitespace.
            return message.toString().trim();
        }

        String getKekka1(){
            return mKekka1;
        }
    }

    // ------------------------ inner class for AnicomConnection ---------------------------//

    class InsuranceDateAnicomDisapply implements EventHandler<ActionEvent> {
        private Stage mStage;

        public InsuranceDateAnicomDisapply(Stage stage) {
            this.mStage = stage;
        }

        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            mStage.close();
            // Insurance status 1 or 3 selects the Anicom option, and any other status selects the
            // iPet option.
            if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
                mInsuranceAnicomTreatmentDisapply.selectedProperty().set(true);
            } else {
                mInsuranceIpetTreatmentDisapply.selectedProperty().set(true);
            }
            setTreatmentInfoRequired();
            setDefaultFocus();
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }

    class InsuranceDateAnicomApply implements EventHandler<ActionEvent> {
        private Stage mStage;

        public InsuranceDateAnicomApply(Stage stage) {
            this.mStage = stage;
        }

        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            mStage.close();
            if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
                mInsuranceAnicomTreatmentApply.selectedProperty().set(true);
            } else {
                mInsuranceIpetTreatmentApply.selectedProperty().set(true);
            }
            setTreatmentInfoRequired();
            // The apply option is selected and the required fields updated before the approval
            // number is requested and its response is applied.
            AnicomResponse response = getApprovalNumber(true);
            reflectInsuranceAnicom(response);
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }

    // ------------------------ inner class for IpetConnection ---------------------------//

    class InsuranceDateIpetDisapply implements EventHandler<ActionEvent> {
        private Stage mStage;

        public InsuranceDateIpetDisapply(Stage stage) {
            this.mStage = stage;
        }

        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            mStage.close();

            // 未連携を選択する
            mInsuranceIpetTreatmentDisapply.selectedProperty().set(true);
            // Choosing not to link clears any iPet authorization number already entered.
            mInsuranceIpetAuthNumber.setText("");
            setTreatmentInfoRequired();
            setDefaultFocus();

            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }

    class InsuranceDateIpetApply implements EventHandler<ActionEvent>{
        private Stage mStage;

        public InsuranceDateIpetApply(Stage stage) {
            this.mStage = stage;
        }

        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            mStage.close();
            // A failure is only logged. The dialog is already closed and the END audit entry is
            // still written.
            try {
                getIpetApprovalNumber();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
            }
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }
}
