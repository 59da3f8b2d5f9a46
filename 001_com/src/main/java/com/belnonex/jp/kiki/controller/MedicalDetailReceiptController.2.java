package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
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
import javafx.stage.WindowEvent;

import org.apache.commons.lang.StringUtils;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback {

    /*
     * 適用除外事項の表示を設定します。
     */
    private void setExemptionMatters() {
        boolean visible;
        // Only a flag of exactly 1 shows the label. Every other value hides it.
        if (mMedicalBean.getExemptionFlag() == 1) {
            visible = true;
        } else {
            visible = false;
        }

        mExemptionMatters.setVisible(visible);
    }

    /**
     * アイペット保険の適用除外事項を設定します。
     * @param exclusion 適用除外事項
     */
    private void setIpetExemptionMatters(String exclusion) {
        // Visibility follows the argument: null or "" hides the label. The text is a fixed message
        // and does not show the given exclusion.
        mExemptionMatters.setVisible(!StringUtils.isEmpty(exclusion));
        mExemptionMatters.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_IpetExemptionMatters"));
    }

    /**
     * 画面コンポーネントの初期イベントを設定します。<br>
     */
    private void setComponentEvent() {

        // 診療入力、ComboBoxのテキストボックスにイベントを追加
        ((TextField) mEntryComboBox.editorProperty().getValue()).focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                // The popup opens on keyboard focus only. On a mouse press the control's own click
                // handling opens it, and opening it here as well would conflict with that. Losing
                // focus always hides it.
                if (arg2 && !mEntryComboBox.isPressed()) {
                    mEntryComboBox.show();
                } else {
                    mEntryComboBox.hide();
                }
            }
        });

        // 時刻
        mTreatmentTime.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentTime.isPressed()) {
                    mTreatmentTime.show();
                } else {
                    mTreatmentTime.hide();
                }
            }
        });

        mTreatmentInfoDiagnosisFirst.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisFirst.isPressed()) {
                    mTreatmentInfoDiagnosisFirst.show();
                } else {
                    mTreatmentInfoDiagnosisFirst.hide();
                }
            }
        });

        mTreatmentInfoDiagnosisFirstDetail.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisFirstDetail.isPressed()) {
                    mTreatmentInfoDiagnosisFirstDetail.show();
                } else {
                    mTreatmentInfoDiagnosisFirstDetail.hide();
                }
            }
        });

        mTreatmentInfoDiagnosisSecond.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisSecond.isPressed()) {
                    mTreatmentInfoDiagnosisSecond.show();
                } else {
                    mTreatmentInfoDiagnosisSecond.hide();
                }
            }
        });

        mTreatmentInfoDiagnosisSecondDetail.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisSecondDetail.isPressed()) {
                    mTreatmentInfoDiagnosisSecondDetail.show();
                } else {
                    mTreatmentInfoDiagnosisSecondDetail.hide();
                }
            }
        });

        mCurrentDoctorBox.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mCurrentDoctorBox.isPressed()) {
                    mCurrentDoctorBox.show();
                } else {
                    mCurrentDoctorBox.hide();
                }
            }
        });

        // その他割引
        mTreatmentInfoOtherDiscount.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                // Every text change marks the payment for recalculation, including changes set
                // from code.
                setPayRecalButtonColor();
            }
        });
        //入院日数
        mInsuranceKindHospitalizationDaysIpet.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                setPayRecalButtonColor();
            }
        });

        //入院日数
        mInsuranceKindHospitalizationDaysNone.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                setPayRecalButtonColor();
            }
        });

        // 処置詳細行削除ボタン

        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Shift+Tab is consumed so default traversal does not also move focus before the
                // deferred request runs.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();

                    Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        // 同名材料まとめボタン
        mMergeMedicalItem.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    // When line delete is enabled, Shift+Tab from merge is left to normal
                    // traversal, which reaches line delete. Otherwise it jumps back to the table.
                    if (mLineDelete.isDisable()) {
                        keyEvent.consume();

                        Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                            @Override
                            public void run() {
                                mDetailTable.requestFocus();
                            }
                        });
                    }
                }
            }
        });

        // The table and insurance-button handlers are attached here, after the field listeners
        // above.
        setDetailTableEvent();
        setInsuranceMedicalEvent();
    }

    /**
     * 処置詳細テーブルのキーイベントを設定します。
     */
    private void setDetailTableEvent() {
        // 処置詳細テーブルのキーイベント設定
        mDetailTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // HOME is consumed and sends focus to the entry table instead of moving the table
                // selection.
                if (keyEvent.getCode() == KeyCode.HOME) {
                    keyEvent.consume();

                    Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                        @Override
                        public void run() {
                            mEntryTable.requestFocus();
                        }
                    });
                } else if (keyEvent.getCode() == KeyCode.DOWN) {
                    // 選択件数を更新
                    mMedicalDetailSelectCnt = 1;
                    setButtonEnable();
                } else if (keyEvent.getCode() == KeyCode.ENTER) {
                    // カーソルが行内チェックボックス上なら何もしない
                    if (keyEvent.getTarget() instanceof CheckBox) {
                        // Returning before consume lets the checkbox act on Enter itself.
                        return;
                    }
                    // 明細が空の場合は何もしない
                    if (mDetailTable.getItems().isEmpty()) {
                        return;
                    }
                    // Enter opens the receipt only when the table has at least one row and the
                    // target is not a checkbox.
                    keyEvent.consume();

                    onClickReceiptButton(null);
                }

                // The class check is exact, so this runs only when the table itself is the event
                // target, not a field or checkbox inside a cell.
                if (keyEvent.getTarget().getClass().equals(mDetailTable.getClass())) {
                    if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                        keyEvent.consume();

                        // Tab goes to the first enabled button in the order: line delete, merge,
                        // then payment.
                        if (!mLineDelete.isDisable()) {
                            Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                                @Override
                                public void run() {
                                    mLineDelete.requestFocus();
                                }
                            });
                        } else if (!mMergeMedicalItem.isDisable()) {
                            Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                                @Override
                                public void run() {
                                    mMergeMedicalItem.requestFocus();
                                }
                            });
                        } else {
                            Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                                @Override
                                public void run() {
                                    mRvPayment.requestFocus();
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * 保険適用／不適用ボタンのイベントを設定します。<br>
     */
    private void setInsuranceMedicalEvent() {
        mInsuranceIpetTreatmentApply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Gaining focus, including by Tab, fires the button and applies the handler
                // immediately. Focus traversal alone therefore changes the apply state.
                if (newValue) {
                    mInsuranceIpetTreatmentApply.fire();
                    onClickApply(null);
                }
            }
        });

        mInsuranceIpetTreatmentDisapply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceIpetTreatmentDisapply.fire();
                    onClickNotApply(null);
                }
            }
        });

        mInsuranceAnicomTreatmentApply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceAnicomTreatmentApply.fire();
                    onClickApply(null);
                }
            }
        });

        mInsuranceAnicomTreatmentDisapply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceAnicomTreatmentDisapply.fire();
                    onClickNotApply(null);
                }
            }
        });
    }

    /**
     * 保険のアコーディオンの初期状態を設定します。<br>
     */
    private void initAccordion() {
        // 保険ステータスが0の場合は初期状態を縮める
        if (mMedicalBean.getInsuranceStatus() == 0) {
            // Status 0 starts collapsed. Any other value starts expanded.
            mTreatmentInsurance.setExpanded(false);
        } else {
            mTreatmentInsurance.setExpanded(true);
        }
    }

    /**
     * 消費税内税の場合は、消費税欄は表示しません。<br>
     */
    private void initTaxComponent() {

        // Only a value of 1 means tax is included. Then the tax fields are hidden and the subtotal
        // label shows the total-amount wording.
        if (mMedicalBean.getTaxIncluded() == 1) {
            mPayTaxLabel.setVisible(false);
            mPayTax.setVisible(false);

            mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotalAmount"));
        } else {
            mPayTaxLabel.setVisible(true);
            mPayTax.setVisible(true);

            mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotal"));
        }
    }

    /**
     *
     * 明細テーブル内フィールドのキーイベントを設定します。
     * @param txt
     *          対象フィールド
     * @param column
     *          カラム番号
     * @param row
     *          ロー番号
     */
    final void setKeyEvent(TextField txt, final int column, final int row) {
        txt.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.DOWN) {
                    // The count is derived from the row before the move. With 1 selected item, 5
                    // items and row 1, it is 1 + 5 - 2 = 4.
                    requestFocusDetailTable(column, row + 1);
                    // 選択件数を更新
                    mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size() + mDetailTable.getItems().size() - (row + 1);
                    setButtonEnable();
                } else if (keyEvent.getCode() == KeyCode.UP) {
                    // With 1 selected item and row 3, the count becomes 1 + 3 = 4. Moving up from
                    // row 0 still updates the count even though focus does not move.
                    requestFocusDetailTable(column, row - 1);
                    // 選択件数を更新
                    mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size() +  row;
                    setButtonEnable();
                }
            }
        });
    }

    /**
     * 明細テーブルにフォーカスを設定します。<br>
     *
     * @param column
     *          カラム番号
     * @param row
     *          ロー番号
     */
    final void requestFocusDetailTable(int column, int row) {
        requestFocusDetailTable(column, row, true);
    }

    /**
     * 明細テーブルにフォーカスを設定します。<br>
     *
     * @param column
     *            カラム番号
     * @param row
     *            ロー番号
     * @param scroll
     *            スクロールする場合はtrue
     */
    private void requestFocusDetailTable(final int column, final int row, final boolean scroll) {
        // Both guards return silently, so moving UP from row 0 or DOWN from the last row leaves
        // focus where it is.
        if (row < 0) {
            return;
        }
        if (mMedicalDetailTableViewData == null || row >= mMedicalDetailTableViewData.size()) {
            return;
        }

        // Deferred so the lookup runs after the current event, when the target row may have been
        // laid out.
        Platform.runLater(new Runnable() {   // requestFocusを後で実行する
            @Override
            public void run() {
                // The casts and child indexes depend on the table skin's node layout: child 1 is
                // the virtual flow, its child 0 the clipped container, and that container's child
                // 0 the group of rendered rows. A different skin layout throws here.
                Parent virtualFlow = (Parent) mDetailTable.getChildrenUnmodifiable().get(1);
                Parent virtualFlowClippedContainer = (Parent) virtualFlow.getChildrenUnmodifiable().get(0);
                Group detailTableGroup = (Group) virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);

                // 表示行の並びと一致しないため、UUIDで対象行を探す
                String targetModifyUUID = mMedicalDetailTableViewData.get(row).getModifyUuid();
                if (detailTableGroup.getChildren().isEmpty()) {
                    return;
                }

                // Only rows the table has currently rendered are searched. If the target row is
                // not among them, nothing is selected or focused.
                for (int i = 0; i < detailTableGroup.getChildren().size(); i++) {
                    TableRow<?> tableRow = (TableRow<?>) detailTableGroup.getChildren().get(i);
                    MedicalDetailTableViewData mdtvd = (MedicalDetailTableViewData)tableRow.getItem();
                    // Recycled rows with no item are skipped, so an empty spare row is never
                    // matched.
                    if (mdtvd == null) {
                        continue;
                    }
                    String modifyUUID =  mdtvd.getModifyUuid();
                    if (modifyUUID.equals(targetModifyUUID)) {
                        TableCell<?, ?> tableCell = (TableCell<?, ?>) tableRow.getChildrenUnmodifiable().get(column);
                        Node node = tableCell.getGraphic();

                        if (scroll) {
                            // One row above the target is kept in view when possible. Row 5
                            // scrolls to 4, while rows 0 and 1 both scroll to 0.
                            mDetailTable.scrollTo((row >= 2) ? row - 1 : 0);
                        }


                        // Selection uses the data index, while the loop matched the rendered row
                        // by its UUID. The two only agree because the UUID came from the same
                        // index.
                        mDetailTable.getSelectionModel().clearAndSelect(row);

                        // An editable cell may wrap its field in an HBox. Focus goes to the HBox's
                        // first child, so that child must be the focusable control.
                        if (node instanceof HBox) {
                            ((Node) ((HBox) node).getChildren().get(0)).requestFocus();
                        } else {
                            node.requestFocus();
                        }
                        break;
                    }
                }
            }
        });


    }

    /**
     * かかりつけ医選択ダイアログを表示します。<br>
     */
    private void showDialogCurrentDoctorSelect() {

        // One timestamp is taken so every period check in this method uses the same moment.
        Date checkDate = new Date();
        // かかりつけ医IDが設定されている場合
        if (!mReceptInfoBean.getCurrentDoctorId().equals("") && !mReceptInfoBean.getCurrentDoctorId().equals("0")) {
            // Both "" and "0" count as no doctor set. Only an actual id reaches this branch, and
            // that id is copied to the login user's shift bean before setCurrentDoctor.
            KikiApplication.LoginUser.getShiftDisplayBean()
                    .setCurrentDoctorId(mReceptInfoBean.getCurrentDoctorId());
            setCurrentDoctor();

            // アイペット保険の場合
            if (mAnimalBean.getStatus() == 2) {
                // 保険期間チェック
                if (CommonUtil.checkInsuranceDate(mAnimalBean, checkDate)) {
                    // 病院のアイペットコードが未設定の場合
                    if (mHospitalBean.getIpetCode().equals("")) {
                        showDialogInsuranceNoReceiptIpet();
                    } else {
                        // 保険期間内では承認番号を取得するか確認するメッセージを表示する
                        showDialogInsuranceCoverage();
                    }
                } else {
                    // 保険期間外の場合
                    if(KikiApplication.isOfflineMode()){
                        // Outside the insurance period, offline mode gets a dialog that still
                        // offers apply or disapply. Online mode shows the date notice instead.
                        showDialogInsuranceDateOffline();
                    }else{
                    showDialogInsuranceDate();
                    }
                }
            } else if(mAnimalBean.getStatus() == 1 || mAnimalBean.getStatus() == 3){
                // Statuses 1 and 3 share this path. The status is passed on so the dialog can pick
                // its message.
                if (CommonUtil.checkInsuranceDate(mAnimalBean, checkDate)) {
                    // 保険期間内では承認番号を取得するか確認するメッセージを表示する
                    showDialogInsuranceCoverageAnicom(mAnimalBean.getStatus());
                }else {
                    // 保険期間外の場合
                    if(KikiApplication.isOfflineMode()){
                        showDialogInsuranceDateAnicomOffline();
                    }else{
                        showDialogInsuranceDate();
                    }
                }
            } else {
                // 保険なしの場合
                setDefaultFocus();
            }
        // 設定されていない場合はかかりつけ医を選択してもらう
        } else {
            // モーダルダイアログを開くステージを作成
            final Stage dialogStage = new Stage();
            // 右上の×を押された場合は前画面に戻す
            dialogStage.onCloseRequestProperty().set(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent e) {
                    // Closing with the window's close button does not pick a doctor, so the screen
                    // returns to the previous view.
                    dialogStage.close();
                    showPrevView();
                }
            });

            // The unset value ("" or "0") is copied as is before the selection dialog opens.
            KikiApplication.LoginUser.getShiftDisplayBean()
                    .setCurrentDoctorId(mReceptInfoBean.getCurrentDoctorId());
            DialogManager.showDialogCurrentDoctorSelect("mainStage",
                    dialogStage, this);
        }


    }


    /**
     * ダイアログ「保険適用確認(アイペット)」を表示します。
     */
    public void showDialogInsuranceCoverage() {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        // ボタンのイベントを設定する
        actionLeftButton = new InsuranceDateIpetApply(dialogStage);
        actionRightButton = new InsuranceDateIpetDisapply(dialogStage);

        // 選択型ダイアログを表示
        DialogManager.selectDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("MedicalDetailReceipt_Confirm_InsuranceTreatmentIpet"),
                KikiApplication.Message.getMessage(
                        "MedicalDetailReceipt_Label_InsuranceGetAuthNumber"),
                KikiApplication.Message.getMessage(
                        "EstimateRegist_Button_InsuranceTreatmentDisapply"), actionLeftButton,
                actionRightButton);
    }

    /**
     * ダイアログ「保険適用確認(アニコム／ソニー)」を表示します。
     */
    public void showDialogInsuranceCoverageAnicom(int status) {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        // ボタンのイベントを設定する
        actionLeftButton = new InsuranceDateAnicomApply(dialogStage);
        // Status 1 selects one confirmation message. Any other value, including 3, selects the
        // other.
        actionRightButton = new InsuranceDateAnicomDisapply(dialogStage);

        // 選択型ダイアログを表示
        DialogManager.selectDialog("mainStage", dialogStage,
                                   KikiApplication.Message.getMessage(status == 1 ? "MedicalDetailReceipt_Confirm_InsuranceTreatmentAnicom"
                                                                                  : "MedicalDetailReceipt_Confirm_InsuranceTreatmentSony"),
                KikiApplication.Message.getMessage(
                        "MedicalDetailReceipt_Label_InsuranceGetAuthNumber"),
                KikiApplication.Message.getMessage(
                        "EstimateRegist_Button_InsuranceTreatmentDisapply"), actionLeftButton,
                actionRightButton);
    }

    /**
     * ダイアログ「保険適用確認(オフライン)」を表示します。
     */
    public void showDialogInsuranceDateOffline() {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        // ボタンのイベントを設定する
        actionLeftButton = new InsuranceDateIpetApply(dialogStage);
        // The same handlers as the status 2 coverage dialog are used, so choosing apply offline
        // also tries to fetch the approval number.
        actionRightButton = new InsuranceDateIpetDisapply(dialogStage);

        // 選択型ダイアログを表示
        DialogManager.selectDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatmentOffline"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"), actionLeftButton,
                actionRightButton);
    }

    /**
     * Handles the apply button of the insurance dialogs. The event source must be a Button,
     * because it is cast for the audit log.
     */
    class InsuranceDateIpetApply implements EventHandler<ActionEvent> {
        private Stage mStage;

        public InsuranceDateIpetApply(Stage stage) {
            mStage = stage;
        }

        @Override
        public void handle(ActionEvent event) {
            LogUtil.getInstance().AuditLog.info("[START]",
                    LogUtil.getActionName(mTitle, ((Button) event.getSource())));

            // ダイアログを閉じる
            mStage.close();
            // The dialog is closed before the fetch, so a failure leaves it closed. The failure is
            // only written to the application log.
            try {
                // 承認番号を取得して反映する
                getIpetApprovalNumber();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
            }

            // The END audit entry is written whether or not the fetch succeeded, so every START
            // has a matching END.
            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mTitle, ((Button) event.getSource())));
        }
    }

}
