package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.EstimateDetailDragDroppedHandler;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.TooltipUtil;
import java.text.DecimalFormat;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;

/**
 * This controller drives the estimate detail screen. It shows the keeper, animal and karte number,
 * and holds an editable table of estimate lines with price, count, discount, insurance and tax
 * flags.
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {

    /** 画面初期化種類列挙型 */
    private enum DispKind {
        /**
         * A new estimate takes the tax rate for today.
         */
        DISP_KIND_NEW,
        /**
         * A duplicated estimate is treated like a new one for the tax rate, so it takes today's
         * rate, not the source estimate's date.
         */
        DISP_KIND_DUPLICATE,
        /**
         * An existing estimate being edited takes the tax rate for its stored estimate date.
         */
        DISP_KIND_UPDATE,
    }

    /** 動物名表示Label */
    @FXML
    private Label mAnimalName;
    /** 明細表TableView */
    @FXML
    protected TableView<EstimateDetailTableViewData> mDetailTable;
    /** 明細表数量列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableCountLabel;
    /** 明細表値引(％)列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;
    /** 明細表値引き列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableDiscountTotalLabel;
    /** 明細表保険対象列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
    /** 明細表課税列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;
    /** 明細表単価列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;
    /** 明細表区列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableSectionLabel;
    /** 明細表合計列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableTotalLabel;
    /** 見積名TextField */
    @FXML
    @Validate(max = "20", validator = ControlValidator.NONE, labelKey = "EstimateDetail_Label_EstimateInfoName")
    private TextField mEstimateName;
    /** カルテ番号表示Label */
    @FXML
    private Label mKarteNo;
    /** 飼主名表示Label */
    @FXML
    private Label mKeeperName;
    /** メッセージTextArea */
    @FXML
    @Validate(max = "1000", validator = ControlValidator.NONE, labelKey = "EstimateDetail_Label_Message")
    private TextArea mMessage;

    /** メンバ変数：動物bean */
    private AnimalBean mAnimalBean;
    /** メンバ変数：現在画面表示種類 */
    private EstimateDetailController.DispKind mDispKind = DispKind.DISP_KIND_NEW;
    /** メンバ変数：飼主bean */
    private KeeperBean mKeeperBean;
    /** メンバ変数：消費税bean */
    private TaxMasterBean mTaxBean;
    /** メンバ変数：見積bean */
    private EstimateBean mEstimateBean;

    // private methods

    /**
     * 区列設定
     */
    private void createMedicalDetailSectionColumn() {
        mDetailTableSectionLabel.setSortable(false);
        // The section, total and discount-amount columns all bind to the same estimateDetailList
        // property. Each one renders a different field of that bean.
        mDetailTableSectionLabel.setCellValueFactory(new PropertyValueFactory<>("estimateDetailList"));

        mDetailTableSectionLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) -> {
            final TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {

                @Override
                public void updateItem(final EstimateDetailBean item, final boolean empty) {
                    // A null item clears the graphic, so a reused cell never keeps another row's
                    // label.
                    if (item != null) {
                        // Any failure while building the label leaves the cell blank instead of
                        // breaking the table's rendering.
                        try {
                            final Label lbl = new Label(item.getMedicalClass());
                            // A large max width lets the label stretch across the whole cell, so a
                            // drag can start or land anywhere in it.
                            lbl.setMaxWidth(2000.0);
                            // Each label starts a drag for its own detail bean and accepts drops
                            // onto it. The drop handler is given the table together with the
                            // target bean.
                            lbl.setOnDragDetected(new DragDetectedHandler(item));
                            lbl.setOnDragOver(new DragOverHandler());
                            // Only the read-only label columns carry drag handlers. The editable
                            // text and check columns do not.
                            lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
                        } catch (final Exception e) {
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
        });
    }

    /**
     * 保険対象設定
     */
    private void createInsuranceTargetColumn() {
        mDetailTableInsuranceTargetLabel.setSortable(false);
        mDetailTableInsuranceTargetLabel.setCellValueFactory(new PropertyValueFactory<>("insuranceTargetCheck"));

        final TableColumn<EstimateDetailTableViewData, IdObjectBean> column = mDetailTableInsuranceTargetLabel;

        column.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final CheckBox check = new CheckBox();
                        // The value must be an Integer. Exactly 1 means checked and any other
                        // number means unchecked.
                        if (((int) item.getValue()) == 1) {
                            check.setSelected(true);
                        } else {
                            check.setSelected(false);
                        }

                        // A new check box and listener are made on each updateItem call, so a
                        // listener only ever sees the item it was built for.
                        check.selectedProperty().addListener(new ChangeListener<Boolean>() {

                            @Override
                            public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldVal, final Boolean newVal) {
                                for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                    // Rows are matched on modifyUuid against the cell item's id,
                                    // not on position, so the right row is found after rows are
                                    // reordered by dragging. Every matching row is updated.
                                    if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                        // A fresh IdObjectBean replaces the row's value instead of
                                        // changing the one the cell was built from.
                                        final IdObjectBean idObjectBean = new IdObjectBean();
                                        idObjectBean.setItemId(item.getUuId());

                                        // The check state is written back as 1 or 0, the same
                                        // encoding that is read when the cell is built.
                                        if (newVal) {
                                            idObjectBean.setValue(1);
                                        } else {
                                            idObjectBean.setValue(0);
                                        }
                                        mDetailTable.getItems().get(i).SetInsuranceTargetCheck(idObjectBean);
                                    }
                                }
                                // This runs after every toggle, even when no row matched the id.
                                setPayRecalButtonColor();
                            }
                        });
                        setGraphic(check);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 課税設定
     */
    private void createTaxableColumn() {
        mDetailTableTaxableLabel.setSortable(false);
        mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<>("taxableCheck"));

        // The taxable column's cells come from a separate factory method, unlike the other
        // columns, which build theirs inline.
        mDetailTableTaxableLabel.setCellFactory(param -> _lambda$createTaxableColumn$0(param));
    }

    /**
     * 単価設定
     */
    private void createPriceColumn() {
        mDetailTablePriceLabel.setSortable(false);
        mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<>("priceText"));

        mDetailTablePriceLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final HBox box = new HBox();
                        // The price value must be a String. Thousands separators are removed for
                        // editing, so "1,200" shows as "1200".
                        String value = (String) item.getValue();
                        value = value.replaceAll(",", "");
                        final TextField txt = new TextField(value);

                        txt.textProperty().addListener((final ObservableValue<? extends String> observable, final String oldVal, final String newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    final IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    // The text is stored exactly as typed, on every keystroke,
                                    // with no parsing or range check here. Separators removed
                                    // above are not added back.
                                    idObjectBean.setValue(newVal);
                                    mDetailTable.getItems().get(i).setPriceText(idObjectBean);
                                }
                            }
                            // Every keystroke in the price field reaches this, not only a finished
                            // edit.
                            setPayRecalButtonColor();
                        });

                        txt.setAlignment(Pos.CENTER_RIGHT);
                        // The price field is wider than the count and discount fields (110 against
                        // 50) to fit larger amounts.
                        txt.setPrefWidth(110);
                        box.getChildren().add(txt);
                        box.setAlignment(Pos.CENTER_RIGHT);
                        setGraphic(box);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 数量設定
     */
    private void createCountColumn() {
        mDetailTableCountLabel.setSortable(false);
        mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<>("countText"));

        final TableColumn<EstimateDetailTableViewData, IdObjectBean> column = mDetailTableCountLabel;

        column.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final HBox box = new HBox();
                        // The count value must be a String. It is shown and stored back unchanged.
                        final TextField txt = new TextField((String) item.getValue());

                        txt.textProperty().addListener((final ObservableValue<? extends String> observable, final String oldVal, final String newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    final IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);
                                    mDetailTable.getItems().get(i).setCountText(idObjectBean);
                                }
                            }
                            setPayRecalButtonColor();
                        });

                        txt.setAlignment(Pos.CENTER_RIGHT);
                        txt.setPrefWidth(50);
                        box.getChildren().add(txt);
                        box.setAlignment(Pos.CENTER_RIGHT);
                        setGraphic(box);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 合計設定
     */
    private void createTotalColumn() {
        mDetailTableTotalLabel.setSortable(false);
        mDetailTableTotalLabel.setCellValueFactory(new PropertyValueFactory<>("estimateDetailList"));

        mDetailTableTotalLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) -> {
            final TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {

                @Override
                public void updateItem(final EstimateDetailBean item, final boolean empty) {
                    if (item != null) {
                        // The total pattern comes from the message resources
                        // ("Common_TotalFormat") and the amount unit is put in front. The discount
                        // column uses a different pattern key.
                        final DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));
                        final String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getTotal());
                        final Label lbl = new Label(result);
                        lbl.setMaxWidth(2000.0);
                        lbl.setAlignment(Pos.CENTER_RIGHT);
                        lbl.setOnDragDetected(new DragDetectedHandler(item));
                        lbl.setOnDragOver(new DragOverHandler());
                        lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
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
        });
    }

    /**
     * 値引(％)設定
     */
    private void createDiscountColumn() {
        mDetailTableDiscountLabel.setSortable(false);
        mDetailTableDiscountLabel.setCellValueFactory(new PropertyValueFactory<>("discountText"));

        final TableColumn<EstimateDetailTableViewData, IdObjectBean> column = mDetailTableDiscountLabel;

        column.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final HBox box = new HBox();
                        // The discount value is a percentage kept as a String. The percent sign is
                        // a separate label, so it never enters the stored text.
                        final TextField txt = new TextField((String) item.getValue());

                        txt.textProperty().addListener((final ObservableValue<? extends String> observable, final String oldVal, final String newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    final IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);
                                    mDetailTable.getItems().get(i).setDiscountText(idObjectBean);
                                }
                            }
                            setPayRecalButtonColor();
                        });

                        txt.setAlignment(Pos.CENTER_RIGHT);
                        txt.setPrefWidth(50);
                        // The percent sign comes from the message resources so it follows the
                        // display language.
                        final Label lbl = new Label(KikiApplication.Message.getMessage("Common_Percent"));
                        box.getChildren().add(txt);
                        box.getChildren().add(lbl);
                        box.setAlignment(Pos.CENTER_RIGHT);
                        setGraphic(box);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 値引き設定
     */
    private void createDiscountTotalColumn() {
        mDetailTableDiscountTotalLabel.setSortable(false);
        mDetailTableDiscountTotalLabel.setCellValueFactory(new PropertyValueFactory<>("estimateDetailList"));

        mDetailTableDiscountTotalLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) -> {
            final TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {

                @Override
                public void updateItem(final EstimateDetailBean item, final boolean empty) {
                    if (item != null) {
                        // This column shows the discount amount from getReflectTotalDiscount,
                        // formatted with "Common_DecimalFormat", not the total pattern.
                        final DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
                        final String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getReflectTotalDiscount());
                        final Label lbl = new Label(result);
                        lbl.setMaxWidth(2000.0);
                        lbl.setAlignment(Pos.CENTER_RIGHT);
                        lbl.setOnDragDetected(new DragDetectedHandler(item));
                        lbl.setOnDragOver(new DragOverHandler());
                        lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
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
        });
    }

    /**
     * Beanクラス取得
     * @throws Exception
     */
    private void getMasterBean() throws Exception {
        // This must run before anything that needs mTaxBean. The lookup date depends on mDispKind,
        // so the display kind has to be set first.
        final TaxMasterModel taxModel = new TaxMasterModel();

        // An existing estimate is priced with the tax rate in force on its own estimate date, so
        // reopening it keeps the rate it was made with. New and duplicated estimates use today's
        // rate. In update mode mEstimateBean must already be set.
        if (mDispKind == DispKind.DISP_KIND_UPDATE) {
            mTaxBean = taxModel.getTax(mEstimateBean.getEstimateDate());
        } else {
            mTaxBean = taxModel.getTax(new Date());
        }

        // No tax row for the chosen date is a hard failure. The screen cannot price any line
        // without a rate.
        if (mTaxBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
        }
    }

    /**
     * 基本画面情報設定
     * @throws Exception
     */
    private void setBaseInfo() throws Exception {
        // The karte number is built from three parts of the animal bean: first part, second part
        // and contract number.
        mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));
        // The animal tooltip joins the keeper's family name with the animal's first name,
        // separated by the configured name separator.
        TooltipUtil.setLabelTooltip(mAnimalName,mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mAnimalBean.getFirstName()
        );
        // The keeper tooltip uses the same separator between the keeper's family and first names.
        TooltipUtil.setLabelTooltip(mKeeperName,mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mKeeperBean.getFirstName()
        );
        // mEstimateBean must not be null here, even for a new estimate.
        mEstimateName.setText(mEstimateBean.getEstimateName());
        mMessage.setText(mEstimateBean.getMessage());
    }

}
