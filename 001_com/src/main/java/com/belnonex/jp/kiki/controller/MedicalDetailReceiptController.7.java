package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable,ChangeRatioCallback {

    private void createEndDateIpet() {
        mInsuranceIpetEndDateCalendarInstance = new PopUpCalendar();
        // When the bean has no end date, the calendar starts at mTargetDate but the text field is
        // left unfilled.
        if (mMedicalBean.getEndDate() != null) {
            mInsuranceIpetEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
            mInsuranceIpetEndDateCalendarInstance.setValue(mMedicalBean.getEndDate());
        } else {
            mInsuranceIpetEndDateCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // Value changes raised while the calendar is processing popup text are ignored,
                // and the text field and pay button color are left as they are.
                if (mInsuranceIpetEndDateCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceIpetEndDateCalendarInstance.getValue();
                if (value != null) {
                    // Picked dates use the message pattern and locale, which may differ from the
                    // mDateFormat used for the initial text.
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceIpetEndDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceIpetEndDate.setText("");
                }
                // Any date change marks the payment as needing recalculation.
                setPayRecalButtonColor();
            }
        };
        // The listener is attached after the initial setValue, so the starting value neither
        // rewrites the text field nor recolors the pay button.
        mInsuranceIpetEndDateCalendarInstance.valueProperty().addListener(listener);

        mInsuranceIpetEndDateCalendar.getChildren().addAll(new Node[] {
                mInsuranceIpetEndDateCalendarInstance });
    }

    /**
     * Builds the start, end and operation date calendars for the uninsured section.
     */
    private void createCalendarNone() {
        createStartDateNone();
        createEndDateNone();
        createOperationNone();
    }

    private void createStartDateNone() {
        mInsuranceNoneStartDateCalendarInstance = new PopUpCalendar();
        if (mMedicalBean.getStartDate() != null) {
            mInsuranceNoneStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
            mInsuranceNoneStartDateCalendarInstance.setValue(mMedicalBean.getStartDate());
        } else {
            mInsuranceNoneStartDateCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceNoneStartDateCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceNoneStartDateCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceNoneStartDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceNoneStartDate.setText("");
                }
                // Any date change marks the payment as needing recalculation.
                setPayRecalButtonColor();
            }
        };
        mInsuranceNoneStartDateCalendarInstance.valueProperty().addListener(listener);

        mInsuranceNoneStartDateCalendar.getChildren().addAll(new Node[] {
                mInsuranceNoneStartDateCalendarInstance });
    }

    private void createEndDateNone() {
        mInsuranceNoneEndDateCalendarInstance = new PopUpCalendar();
        if (mMedicalBean.getEndDate() != null) {
            mInsuranceNoneEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
            mInsuranceNoneEndDateCalendarInstance.setValue(mMedicalBean.getEndDate());
        } else {
            mInsuranceNoneEndDateCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceNoneEndDateCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceNoneEndDateCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceNoneEndDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceNoneEndDate.setText("");
                }
                setPayRecalButtonColor();
            }
        };
        mInsuranceNoneEndDateCalendarInstance.valueProperty().addListener(listener);

        mInsuranceNoneEndDateCalendar.getChildren().addAll(new Node[] {
                mInsuranceNoneEndDateCalendarInstance });
    }

    private void createOperationNone() {
        mInsuranceNoneOperationCalendarInstance = new PopUpCalendar();
        // The calendar starts at mTargetDate when no operation date is stored, but the text field
        // stays empty.
        if (mMedicalBean.getOperationDateAnicom() != null) {
            mInsuranceNoneOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
            mInsuranceNoneOperationCalendarInstance.setValue(mMedicalBean.getOperationDateAnicom());
        } else {
            mInsuranceNoneOperationCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceNoneOperationCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceNoneOperationCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceNoneOperation.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceNoneOperation.setText("");
                }
                setPayRecalButtonColor();
            }
        };
        mInsuranceNoneOperationCalendarInstance.valueProperty().addListener(listener);

        mInsuranceNoneOperationCalendar.getChildren().addAll(new Node[] {
                mInsuranceNoneOperationCalendarInstance });

    }

    /**
     * The hospitalization days field is enabled only while the box is checked. Unchecking it
     * clears any entered days.
     */
    public void onClickNoneStayCheck(ActionEvent event) {
        if (mInsuranceKindHospitalizationNone.isSelected()) {
            mInsuranceKindHospitalizationDaysNone.setDisable(false);
        } else {
            mInsuranceKindHospitalizationDaysNone.setDisable(true);
            mInsuranceKindHospitalizationDaysNone.setText("");
        }
        setPayRecalButtonColor();
    }

    private void createMedicalServiceItemColumn(String compName,
            TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> comp) {

        // ソートは使用しない
        comp.setSortable(false);

        comp.setCellValueFactory(new PropertyValueFactory<MedicalServiceItemListTableViewData, MedicalServiceItemBean>("medicalServiceItemBean"));
        comp.setCellFactory(new Callback<TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean>, TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>>() {
            @Override
            public TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> call(
                    TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> param) {
                TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> cell = new TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>() {
                    @Override
                    public void updateItem(MedicalServiceItemBean item, boolean empty) {
                        // An empty row clears the graphic so a reused cell does not keep a stale
                        // label.
                        if (item != null) {
                            Label label = new Label();
                            // An unknown column name leaves an empty label in the cell.
                            switch (compName) {
                            case "itemNo":
                                label = new Label(item.getMedicalNumber());
                                break;
                            case "item":
                                label = new Label(item.getLabelCustomerDisplay());
                                break;
                            case "price":
                                label = new Label(CommonUtil.setPriceNumberFormat(item.getMedicalAmount()));
                                // Only price cells switch to right alignment, overriding the
                                // CENTER_LEFT set when the cell is created.
                                this.setAlignment(Pos.CENTER_RIGHT);
                                break;
                            default:
                                break;
                            }
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }

    /**
     * Always searches by the subject in column 1 of the first mEntryList entry. With an empty list
     * the table is only cleared, and a failed search adds to mAlertMseeage instead of throwing.
     */
    private void setMedicalServiceItemTableView() {
        // テーブルのクリア
        mEntryTable.getItems().clear();
        // 検索ワード
        String subjectKeyword = "";
        if (mEntryList.size() > 0) {
            try {
                // 検索結果一覧格納用
                ArrayList<MedicalServiceItemBean> list = new ArrayList<>();
                // 診療科目で検索
                subjectKeyword = mEntryList.get(0)[1];

                list = mMedicalServiceItemModel.searchBySubject(subjectKeyword);

                // 一覧のセット
                if (list.size() > 0) {
                    setMedicalServiceItemlList(list);
                } else {
                    // 初期表示文言変更
                    mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
                }
            } catch (Exception e) {
                mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
                mAlertMseeage.append('\n');
            }
        }
        // テーブルセルの高さ固定
        setTableViewFixedCellSizeExpectJava8(mEntryTable, 24.0);
    }

    /**
     * Amounts are overwritten in place on the given beans. Tax-included taxable items get the
     * tax-inclusive amount, and all others are truncated to whole units, e.g. 1234.56 becomes
     * 1234.
     */
    private void setMedicalServiceItemlList(ArrayList<MedicalServiceItemBean> medicalServiceItemSearchList) throws Exception {
        // 表示データ生成
        ObservableList<MedicalServiceItemListTableViewData> medicalServiceItemSearchResultList = FXCollections.observableArrayList();
        // 内税の場合に消費税額計算に必要となるため、診療年月日の消費税取得(初回のみ)
        BigDecimal taxRate = null;

        for (MedicalServiceItemBean data : medicalServiceItemSearchList) {

            // 内税区分判定(内税かつ課税対象の場合は税込金額を設定)
            if (mMedicalBean.getTaxIncluded() == 1 && data.getTaxable() == 1) {
                if (taxRate == null) {
                    // A blank treatment day falls back to today's date for the tax lookup.
                    Date targetDate = new Date();
                    if (mTreatmentInfoDay.getText() != null && !mTreatmentInfoDay.getText().isEmpty()) {
                        String formatStr = KikiApplication.Message.getMessage("Common_Date_Format"); // 日付けフォーマット
                        targetDate = CommonUtil.ConvertStringToDate(formatStr, mTreatmentInfoDay.getText());
                    }

                    // 消費税を取得
                    CommonCalculation commonCal = new CommonCalculation();
                    LogUtil.getInstance().AppLog.exam("消費税マスタから税率取得：呼び出し", "");
                    taxRate = commonCal.getTaxRate(targetDate);
                }
                data.setMedicalAmount(CommonCalculation.calculationIncludingTax(data.getMedicalAmount(), taxRate));
            } else {
                // それ以外の場合は小数点以下の数値を切り捨てる
                data.setMedicalAmount(data.getMedicalAmount().setScale(0, BigDecimal.ROUND_DOWN));
            }
            MedicalServiceItemListTableViewData tableViewData = new MedicalServiceItemListTableViewData(data);
            medicalServiceItemSearchResultList.add(tableViewData);
        }

        // 表示に反映
        mEntryTable.setItems(medicalServiceItemSearchResultList);
    }

    /**
     * Unlike the item list, this returns null rather than today when the treatment day is blank.
     */
    @Override
    public Date getTaxDate() {
        Date targetDate = null;
        // 診療年月日の未入力判定
        if (!CommonUtil.strIsEmpty(mTreatmentInfoDay.getText())) {
            String formatStr = KikiApplication.Message.getMessage("Common_Date_Format"); // 日付けフォーマット
            targetDate = CommonUtil.ConvertStringToDate(formatStr, mTreatmentInfoDay.getText());
        }
        return targetDate;
    }

    /**
     * Each entry holds the label twice, and index 1 is what the combo shows and the search uses.
     * If the master load fails, the combo stays empty but the listener is still added.
     */
    private void setMedicalSubjectList() {
        LogUtil.getInstance().AppLog.exam("診療科目をプルダウンに設定：開始", "");
        // 初期化
        mEntryComboBox.getItems().clear();
        // 診療科目一覧格納用
        ArrayList<String> subjectList = new ArrayList<>();
        try {
            LogUtil.getInstance().AppLog.exam("指定したマスタ種別のラベルをリストで返却：呼び出し", "");
            ArrayList<MasterItemBean> masterList = MasterModel.getItemList("medicalServiceCategory");
            // 科目名を取得
            for (MasterItemBean masterItem : masterList) {
                subjectList.add(masterItem.getLabel());
            }
        } catch (Exception e) {
            mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemListMaster"));
            mAlertMseeage.append('\n');
        }

        for (int i = 0; i < subjectList.size(); i++) {
            // 表示する科目分だけコンボ要素追加
            mEntryList.add(i, new String[] {
                    subjectList.get(i), subjectList.get(i) });
        }
        // 科目名をコンボボックスに反映
        for (int i = 0; i < mEntryList.size(); i++) {
            mEntryComboBox.getItems().add(i, mEntryList.get(i)[1]);
        }
        // プルダウン選択時の処理を追加
        mEntryComboBox.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // The search runs on any change except one between two empty or null values, so
                // clearing a selection still triggers it.
                if ((oldValue != null && !oldValue.isEmpty()) || (newValue != null && !newValue.isEmpty())) {
                    // 診療項目を取得し一覧を作成
                    LogUtil.getInstance().AppLog.exam("診療項目の検索を行い、診療項目一覧に反映：呼び出し", "");
                    // プルダウンで選択されたコンボボックス位置の診療科目を検索
                    searchMedicalItem();
                }
            }
        });
        LogUtil.getInstance().AppLog.exam("診療科目をプルダウンに設定：終了", "");
    }

    public void onClickMedicalDateCalendarButton(MouseEvent event) {
        // The popup opens from the current text, not from the calendar's last value.
        mTreatmentCalendar.showPopupText(mTreatmentInfoDay.getText());
    }

    public void onClickDiagnosisClass1ComboBox(ActionEvent event) {
        try {
            int selectedIndex = mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedIndex();
            // A negative index means the selection was cleared, so the detail combo is left
            // unchanged.
            if (selectedIndex < 0) {
                return;
            }

            // 診断名区分1選択項目により、詳細のコンボ再設定
            MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
                    ((ComboBoxBean) mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem()).getItemId());

            // 未選択の場合は設定不可、仮のチェックを外す
            if (CommonUtil.isItemIdNotSelected(((ComboBoxBean) mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem()).getItemId())) {
                mTreatmentInfoDiagnosisFirstDetail.setDisable(true);
                mTreatmentInfoTentativeFirst.setSelected(false);
            } else {
                mTreatmentInfoDiagnosisFirstDetail.setDisable(false);
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    public void onClickDiagnosisClass2ComboBox(ActionEvent event) {
        try {
            int selectedIndex = mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedIndex();
            // A negative index means the selection was cleared, so the detail combo is left
            // unchanged.
            if (selectedIndex < 0) {
                return;
            }

            // 診断名区分2選択項目により、詳細のコンボ再設定
            MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass",
                    ((ComboBoxBean) mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem()).getItemId());

            // 未選択の場合は設定不可、仮のチェックを外す
            if (CommonUtil.isItemIdNotSelected(((ComboBoxBean) mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem()).getItemId())) {
                mTreatmentInfoDiagnosisSecondDetail.setDisable(true);
                mTreatmentInfoTentativeSecond.setSelected(false);
            } else {
                mTreatmentInfoDiagnosisSecondDetail.setDisable(false);
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    public void onClickDiscountReflectButton(ActionEvent event) {
        // auditログ出力(開始)
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));

        // 入力内容の検証
        if (!validateMedical()) {
            return;
        }

        DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
        String keeperDiscount = mTreatmentInfoKeeperDiscount.getText();

        // 入力チェック
        ArrayList<String> msgList = validateDiscount();
        // Messages are shown as a bulleted list, one "●" per line.
        if (msgList.size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return;
        }

        // 選択状態に関係なく、割引対象の全レコードに反映
        for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {
            MedicalDetailBean medicalDetail = (MedicalDetailBean) data.medicalDetailListProperty().get();
            IdObjectBean idObject = (IdObjectBean) data.discountTextProperty().get();

            // Only rows flagged as discount targets (1) get the keeper discount, whether or not
            // they are selected. The stored value keeps the raw text's precision, and the display
            // text is formatted with the message pattern.
            if (medicalDetail.getDiscountTarget() == 1) {
                // new BigDecimal throws NumberFormatException on text it cannot parse, so this
                // depends on validateDiscount having rejected such input before the loop.
                medicalDetail.setDiscount(new BigDecimal(keeperDiscount));
                idObject.setValue(formatDiscount.format(Float.valueOf(keeperDiscount)));
            }

        }
        // 再表示
        refreshtMedicalList();

        // 支払ボタン状態更新
        setPayRecalButtonColor();

        // If recalculation fails, the method returns here, so the selection count, button states
        // and END audit log are not updated.
        if (!validateAndRecalculate()) {
            return;
        }

        // 選択件数を再取得
        mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
        // 選択状態に応じたボタンの有効化・無効化
        setButtonEnable();

        // auditログ出力(終了)
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));
    }

    /**
     * Unlike reflect, this skips validateDiscount and sets zero on every row, including rows that
     * are not discount targets.
     */
    public void onClickDiscountClearButton(ActionEvent event) {
        // auditログ出力(開始)
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));

        // 入力内容の検証
        if (!validateMedical()) {
            return;
        }

        // 選択状態に関係なく,0を全レコードに反映
        for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {
            MedicalDetailBean medicalDetail = (MedicalDetailBean) data.medicalDetailListProperty().get();
            IdObjectBean idObject = (IdObjectBean) data.discountTextProperty().get();

            medicalDetail.setDiscount(BigDecimal.valueOf(0L));
            idObject.setValue("");
        }

        // 再表示
        refreshtMedicalList();

        // 支払ボタン状態更新
        setPayRecalButtonColor();

        if (!validateAndRecalculate()) {
            return;
        }

        // 選択件数を再取得
        mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
        // 選択状態に応じたボタンの有効化・無効化
        setButtonEnable();

        // auditログ出力(終了)
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));
    }
}
