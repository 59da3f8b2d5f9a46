package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * Controller for the medical bill detail screen. It loads the bill, its detail rows and the
 * deposit balance for the current animal, and sets up the detail table and print settings.
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    @FXML
    protected TableView<MedicalDetailTableViewData> mDetailTable;

    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableNoLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableItemLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableSectionLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableCountLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableTotalLabel;

    @FXML
    private HBox mPrintReceiptPayBox;
    @FXML
    private Label mPrintReceiptPayLabel;
    @FXML
    private RadioButton mPrintReceiptPayYes;
    @FXML
    private RadioButton mPrintReceiptPayNo;

    @FXML
    private HBox mDiagnosisNameDisplayBox;
    @FXML
    private Label mDiagnosisNameDisplayLabel;
    @FXML
    private RadioButton mDiagnosisNameDisplayYes;
    @FXML
    private RadioButton mDiagnosisNameDisplayNo;

    @FXML
    private HBox mBillDecisionBox;
    @FXML
    private ComboBox<PublisherComboBoxBean> mPublisher;

    @FXML
    private Label mPublisherEditLabel;

    @FXML
    private EnterKeyEnableButton mDeleteButton;
    @FXML
    private EnterKeyEnableButton mEditButton;

    /**
     * Selects the layout in initPrintSettingView; value 137 strips the print settings and the bill
     * decision controls.
     */
    private int mDispId = 0;
    /**
     * Used by the total column's cells, so it must be assigned before the table receives any rows.
     */
    private DecimalFormat mTotalFormat;

    /**
     * Only set when a MedicalBean was handed over; it stays null when the bill is fetched again.
     */
    private String mEtag;
    private MedicalBean mMedicalBean;
    private ArrayList<MedicalDetailBean> mMedicalDetailList;
    /**
     * Rows whose deleteFlag is not 0, kept apart from the displayed rows.
     */
    private ArrayList<MedicalDetailBean> mMedicalDetailDeleteList;
    protected MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;
    /**
     * Static, so the value is shared by every instance of this controller and outlives the screen.
     */
    private static String mReceptInfoId;

    /**
     * Builds the print-setting area. Each removal casts the parent to Pane, so a node must sit
     * directly inside a Pane or this throws ClassCastException.
     */
    private void initPrintSettingView() throws Exception {
        if (mDispId == 137) {
            ((Pane) mPrintReceiptPayBox.getParent()).getChildren()
                .remove(mPrintReceiptPayBox);
            ((Pane) mDiagnosisNameDisplayBox.getParent()).getChildren()
                .remove(mDiagnosisNameDisplayBox);
            ((Pane) mBillDecisionBox.getParent()).getChildren().remove(mBillDecisionBox);
            ((Pane) mPublisher.getParent()).getChildren().remove(mPublisher);

            // With the publisher combo box removed, the publisher is shown only as a read-only
            // label.
            setPublisherLabel();
            mPublisherEditLabel.setPrefWidth(55);
        } else {
            setPrintSetting();
            setPublisherComboBox();

            // The bill decision radio buttons are offered only while editStatus and printedFlag
            // are both 0; otherwise the box is removed and the remaining rows are restyled to fill
            // the space.
            if ((mMedicalBean.getEditStatus() == 0)
                && (mMedicalBean.getPrintedFlag() == 0)) {
                setBillDecisionRadioButton();
            } else {
                ((Pane) mBillDecisionBox.getParent()).getChildren().remove(mBillDecisionBox);

                // The boxes get 40 px on the right, and each "No" button gets 10 px on the left.
                Insets boxMargin = new Insets(0, 40, 0, 0);
                Insets radioButtonMargin = new Insets(0, 0, 0, 10);

                // "hbox-margin" is the key HBox.setMargin stores a child's margin under, so this
                // sets the HBox margin directly.
                mPrintReceiptPayBox.getProperties().remove("hbox-margin");
                mPrintReceiptPayBox.getProperties().put("hbox-margin", boxMargin);
                mPrintReceiptPayLabel.setPrefWidth(110);
                // clear() also drops the control's default style class, so "label" is added back
                // to keep the default look.
                mPrintReceiptPayLabel.getStyleClass().clear();
                mPrintReceiptPayLabel.getStyleClass().add("label");
                mPrintReceiptPayLabel.getStyleClass().add("null");
                mPrintReceiptPayLabel.getStyleClass().add("text-bold");
                // "radio-button" is added back after clear() for the same reason.
                mPrintReceiptPayYes.getStyleClass().clear();
                mPrintReceiptPayYes.getStyleClass().add("radio-button");
                mPrintReceiptPayYes.getStyleClass().add("text-15");
                mPrintReceiptPayYes.getStyleClass().add("text-bold");
                mPrintReceiptPayNo.getStyleClass().clear();
                mPrintReceiptPayNo.getStyleClass().add("radio-button");
                mPrintReceiptPayNo.getStyleClass().add("text-15");
                mPrintReceiptPayNo.getStyleClass().add("text-bold");
                mPrintReceiptPayNo.getProperties().remove("hbox-margin");
                mPrintReceiptPayNo.getProperties().put("hbox-margin", radioButtonMargin);

                mDiagnosisNameDisplayBox.getProperties().remove("hbox-margin");
                mDiagnosisNameDisplayBox.getProperties().put("hbox-margin", boxMargin);
                mDiagnosisNameDisplayLabel.setPrefWidth(110);
                mDiagnosisNameDisplayLabel.getStyleClass().clear();
                mDiagnosisNameDisplayLabel.getStyleClass().add("label");
                mDiagnosisNameDisplayLabel.getStyleClass().add("null");
                mDiagnosisNameDisplayLabel.getStyleClass().add("text-bold");
                mDiagnosisNameDisplayYes.getStyleClass().clear();
                mDiagnosisNameDisplayYes.getStyleClass().add("radio-button");
                mDiagnosisNameDisplayYes.getStyleClass().add("text-15");
                mDiagnosisNameDisplayYes.getStyleClass().add("text-bold");
                mDiagnosisNameDisplayNo.getStyleClass().clear();
                mDiagnosisNameDisplayNo.getStyleClass().add("radio-button");
                mDiagnosisNameDisplayNo.getStyleClass().add("text-15");
                mDiagnosisNameDisplayNo.getStyleClass().add("text-bold");
                mDiagnosisNameDisplayNo.getProperties().remove("hbox-margin");
                mDiagnosisNameDisplayNo.getProperties().put("hbox-margin", radioButtonMargin);

                mPublisherEditLabel.setPrefWidth(55);
            }
        }
    }

    private HospitalBean mHospitalBean;
    private KeeperBean mKeeperBean;
    private AnimalBean mAnimalBean;
    protected ReceptInfoBean mReceptInfoBean;
    private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0);

    /**
     * Loads every bean the screen needs. The handover values on the shift display bean are read
     * once and then set to null, so the next opening without a handover fetches fresh data.
     */
    private void getInfoBean() throws Exception {
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        mHospitalBean = hospitalModel.getHospitalData();

        AnimalModel animalModel = new AnimalModel();
        mAnimalBean = animalModel.getAnimalInfo(
                KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        KeeperModel keeperModel = new KeeperModel();
        mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

        MedicalModel medicalModel = new MedicalModel();

        String id = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
        mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(null);
        ArrayList<MedicalDetailBean> medicalDetailList = KikiApplication.LoginUser.getShiftDisplayBean()
            .getMedicalDetailList();
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(null);
        mMedicalInsuranceCoverageBean = KikiApplication.LoginUser.getShiftDisplayBean()
            .getMedicalInsuranceCoverageBean();
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(null);

        //受け渡されたMedicalBeanがない場合は再取得する
        if (mMedicalBean == null) {
            String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
            String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo();
            // No bill was handed over, so the bill and its detail rows are fetched by id and
            // contract number.
            mMedicalBean = medicalModel.getMedicalData(id, targetContractNo);
            medicalDetailList = medicalModel.getMedicalDetailList(mMedicalBean.getId(), animalId);
            // Insurance coverage is fetched only for insurance status 1 or 3; otherwise it keeps
            // whatever value was handed over, which may be null.
            if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
                MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
                mMedicalInsuranceCoverageBean = medicalInsuranceCoverageModel
                        .getMedicalInsuranceCoverageByMedicalId(mMedicalBean.getId(), targetContractNo);
            }
        } else {//受け渡されたMedicalBeanのETagを保持する
            mEtag = mMedicalBean.getEtag();
        }

        // With no detail rows, an error is shown and the method stops here. The row lists stay
        // unassigned and the deposit balance and button states are left untouched.
        if (medicalDetailList.size() == 0) {
            this.showErrorDialog("Error_FailGetMedicalData");
            return;
        }
        //明細を表示用と削除用に分ける
        mMedicalDetailList = new ArrayList<>();
        mMedicalDetailDeleteList = new ArrayList<>();
        // Rows with deleteFlag 0 are displayed; any other value goes to the delete list.
        for (MedicalDetailBean bean : medicalDetailList) {
            if (bean.getDeleteFlag() == 0) {
                mMedicalDetailList.add(bean);
            } else {
                mMedicalDetailDeleteList.add(bean);
            }
        }

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        mReceptInfoBean = receptInfoModel.getReceptInfo(mMedicalBean.getReceptId());

        if (mMedicalBean != null) {
            mReceptInfoId = mMedicalBean.getReceptInfoId();
        } else {
            mReceptInfoId = mReceptInfoBean.getId();
        }

        //当該動物の当該請求までの累計入金額からチャージ合計額を差し引く
        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
        mDepositAnimalUnitValue = new BigDecimal(0);
        // Balance equals deposits minus charges for this animal, both totalled up to this bill's
        // receipt number. For example, 10000 deposited and 7500 charged gives 2500; charges larger
        // than deposits give a negative value.
        mDepositAnimalUnitValue = depositReceiptModel
            .getDepositTotalByCurrentAnimalFromPast(mAnimalBean.getId(), mMedicalBean.getReceiptNo())
            .subtract(medicalModel
            .getChargeTotalByCurrentAnimalFromPast(mAnimalBean.getId(), mMedicalBean.getReceiptNo()));

        //領収区分が1または2の場合、削除・編集ボタンを無効にする
        if ((mMedicalBean.getReceiptType() == 1) || (mMedicalBean.getReceiptType() == 2)) {
            // Receipt type 1 or 2 locks the bill against deletion and editing.
            mDeleteButton.setDisable(true);
            mEditButton.setDisable(true);
        }
    }

    /**
     * Columns are set up in display order. Each column uses its own cell factory, and none can be
     * sorted.
     */
    private void initDetailTableView() {
        //画面にリストが0件の場合に表示するメッセージを指定
        mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        //各行の高さを固定
        setTableViewFixedCellSizeExpectJava8(mDetailTable, 24);
        //番号列
        createMedicalDetailNoColumn();
        //項目列
        createMedicalDetailItemColumn();
        //医療区分列
        createMedicalDetailSectionColumn();
        //保険対象列
        createInsuranceTargetColumn();
        //税区分列
        createTaxableColumn();
        //単価列
        createPriceColumn();
        //数量列
        createCountColumn();
        //合計金額列
        createTotalColumn();
        //割引列
        createDiscountColumn();
        //割引集計列
        createDiscountTotalColumn();

    }

    //番号表示処理
    private void createMedicalDetailNoColumn() {
        //列のソートを無効にする
        mDetailTableNoLabel.setSortable(false);
        //MedicalDetailBean型の値をセット
        mDetailTableNoLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>(
                    "medicalDetailList"
                )
        );
        // Shows the row's item number as a label; empty rows get no graphic.
        mDetailTableNoLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
                TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
                TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                // The cell value comes from the row's "medicalDetailList" property, which
                // PropertyValueFactory looks up by name. Renaming that getter on
                // MedicalDetailTableViewData leaves the column blank without any error.
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                        @Override
                        public void updateItem(MedicalDetailBean item, boolean empty) {
                            if (item != null) {
                                Label lbl = new Label(item.getItemNo());
                                lbl.getStyleClass().add("text-16");

                                setGraphic(lbl);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        }
        );
    }

    //項目表示処理
    private void createMedicalDetailItemColumn() {
        //列のソートを無効にする
        mDetailTableItemLabel.setSortable(false);
        // The property name is resolved by reflection on MedicalDetailTableViewData, so it must
        // match a getter or property there.
        mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "medicalDetailItemText"));
        mDetailTableItemLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                        TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {
                            // The value must be a String; any other type throws ClassCastException
                            // while the cell renders.
                            Label lbl = new Label((String) item.getValue());
                            lbl.getStyleClass().add("text-16");

                            setGraphic(lbl);
                        } else {
                            setGraphic(null);
                        }
                    }
                };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        }
        );
    }

    //医療区分表示処理
    private void createMedicalDetailSectionColumn() {
        //列のソートを無効にする
        mDetailTableSectionLabel.setSortable(false);
        //MedicalDetailBean型の値をセット
        mDetailTableSectionLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>(
                    "medicalDetailList"
                )
        );
        mDetailTableSectionLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
                TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
                TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                        @Override
                        public void updateItem(MedicalDetailBean item, boolean empty) {
                            if (item != null) {
                                // Any exception from getMedicalClass leaves the cell empty rather
                                // than breaking the row.
                                try {
                                    Label lbl = new Label(item.getMedicalClass());
                                    lbl.getStyleClass().add("text-16");

                                    setGraphic(lbl);
                                } catch (Exception e) {
                                    setGraphic(null);
                                }
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        }
        );
    }

    //保険対象区分表示処理
    private void createInsuranceTargetColumn() {
        //列のソートを無効にする
        mDetailTableInsuranceTargetLabel.setSortable(false);
        mDetailTableInsuranceTargetLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
                    "insuranceTargetCheck"
                )
        );
        mDetailTableInsuranceTargetLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // A disabled check box, so the flag is shown read-only.
                                CheckBox check = new CheckBox();

                                // The value must be an Integer. Only 1 shows as checked, and any
                                // other number shows as unchecked.
                                if (((Integer) item.getValue()).intValue() == 1) {
                                    check.setSelected(true);
                                } else {
                                    check.setSelected(false);
                                }
                                setGraphic(check);
                                check.setDisable(true);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER);

                return cell;
            }
        }
        );
    }

    //税区分表示処理
    private void createTaxableColumn() {
        //列のソートを無効にする
        mDetailTableTaxableLabel.setSortable(false);
        // The cell factory for this column is set on the next statement.
        mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "taxableCheck"));
        mDetailTableTaxableLabel
                .setCellFactory(param -> _lambda$createTaxableColumn$0((TableColumn) param));
    }

    //単価表示処理
    private void createPriceColumn() {
        //列のソートを無効にする
        mDetailTablePriceLabel.setSortable(false);
        mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "priceText"));
        mDetailTablePriceLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // The amount-unit message is prepended to the price text
                                // unchanged, since the value already arrives as formatted text.
                                // For example, a unit of "¥" and "1,200" give "¥1,200".
                                String result = KikiApplication.Message.getMessage("Common_AmountUnit")
                                    + (String) item.getValue();

                                Label lbl = new Label(result);
                                lbl.getStyleClass().add("text-16");

                                setGraphic(lbl);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                // Amount columns are right-aligned so the figures line up.
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        }
        );
    }

    //数量表示処理
    private void createCountColumn() {
        //列のソートを無効にする
        mDetailTableCountLabel.setSortable(false);
        mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "countText"));
        mDetailTableCountLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // The count arrives as text and is shown as is.
                                Label lbl = new Label((String) item.getValue());
                                lbl.getStyleClass().add("text-16");

                                setGraphic(lbl);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        }
        );
    }

    //合計金額表示処理
    private void createTotalColumn() {
        //列のソートを無効にする
        mDetailTableTotalLabel.setSortable(false);
        //MedicalDetailBean型の値をセット
        mDetailTableTotalLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>(
                    "medicalDetailList"
                )
        );
        mDetailTableTotalLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
                TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
                TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                        @Override
                        public void updateItem(MedicalDetailBean item, boolean empty) {
                            if (item != null) {
                                // The total is formatted through mTotalFormat before the unit
                                // prefix is added, unlike the price column, which uses its text as
                                // is.
                                String result = KikiApplication.Message.getMessage("Common_AmountUnit")
                                    + mTotalFormat.format(item.getTotal());

                                Label lbl = new Label(result);
                                lbl.getStyleClass().add("text-16");

                                setGraphic(lbl);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        }
        );
    }
}
