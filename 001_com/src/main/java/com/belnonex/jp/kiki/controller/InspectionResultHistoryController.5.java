package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class InspectionResultHistoryController extends KikiBaseController implements Initializable {
    /**
     * Columns 3 to 10 all take the same cell value, the row's whole ExaminationHistoryListBean.
     * They differ only in which getExaminationResultColumn getter their cell reads. Renaming a
     * field here without renaming its fx:id leaves it null, and the matching create method then
     * throws.
     */
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn3;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn4;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn5;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn6;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn7;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn8;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn9;
    @FXML
    private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn10;
    /**
     * The item column and the three result columns below all take the row's whole
     * ScatoscopyHistoryListBean as their cell value, in the same way as the inspection columns.
     */
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyItemColumn;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn1;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn2;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn3;
    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn3() {

        // ソート無効
        mInspectionResultColumn3.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn3.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn3.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            // The cell value factory finds "examinationHistoryListBean" by reflection on
            // InspectionResultHistoryTableViewData. If that property or its getter is renamed, the
            // lookup yields null, every cell takes the null branch, and the column shows blank
            // with no exception.
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // The style class and alignment are set once here, when the cell is built, and not
                // in updateItem. The table reuses each cell for many rows, and adding "listitem"
                // on every update would keep stacking the same class.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        // Only a null item clears the cell. The empty flag is not checked, so an
                        // empty row and a row whose bean is null render the same way.
                        if (item != null) {
                            try {

                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn3());
                                // The tooltip carries the same text as the label, so a value
                                // clipped by the column width can still be read in full.
                                Label label = new Label(item.getExaminationResultColumn3());
                                label.setTooltip(tooltip);
                                // The limits come from the row's bean, not from the column, so
                                // every result column in one row is judged against the same lower
                                // and upper limit. The result of getColor goes straight into
                                // setStyle, so it must be inline JavaFX CSS declarations.
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn3()));
                                setGraphic(label);
                            } catch (Exception e) {
                                // Any exception while building the label, including one from
                                // getColor, leaves the cell blank rather than escaping into the
                                // table's layout pass. The exception is dropped without logging.
                                setGraphic(null);
                            }
                        } else {
                            // Cells are recycled while scrolling, so the graphic must be cleared
                            // here. Otherwise a label from the row this cell showed earlier would
                            // stay visible.
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                // Right alignment applies to all eight inspection result columns; the stool test
                // columns use left alignment.
                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn4() {
        // ソート無効
        mInspectionResultColumn4.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn4.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn4.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3 except for the getter. A change to how one result column
                // renders normally belongs in all eight, columns 3 to 10.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn4());
                                Label label = new Label(item.getExaminationResultColumn4());
                                label.setTooltip(tooltip);
                                // The column 4 value is both the label text and the value passed
                                // to getColor, so what is shown and what is styled always match.
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn4()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn5() {
        // ソート無効
        mInspectionResultColumn5.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn5.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn5.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3, reading getExaminationResultColumn5 for the text, the
                // tooltip and the style.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn5());
                                Label label = new Label(item.getExaminationResultColumn5());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn5()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn6() {
        // ソート無効
        mInspectionResultColumn6.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn6.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn6.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3, reading getExaminationResultColumn6 for the text, the
                // tooltip and the style.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn6());
                                Label label = new Label(item.getExaminationResultColumn6());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn6()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn7() {
        // ソート無効
        mInspectionResultColumn7.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn7.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn7.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3, reading getExaminationResultColumn7 for the text, the
                // tooltip and the style.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn7());
                                Label label = new Label(item.getExaminationResultColumn7());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn7()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn8() {
        // ソート無効
        mInspectionResultColumn8.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn8.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn8.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3, reading getExaminationResultColumn8 for the text, the
                // tooltip and the style.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn8());
                                Label label = new Label(item.getExaminationResultColumn8());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn8()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn9() {
        // ソート無効
        mInspectionResultColumn9.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn9.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn9.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3, reading getExaminationResultColumn9 for the text, the
                // tooltip and the style.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn9());
                                Label label = new Label(item.getExaminationResultColumn9());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn9()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:健康診断結果列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createExaminationResultColumn10() {
        // ソート無効
        mInspectionResultColumn10.setSortable(false);

        // 列のセル値を設定
        mInspectionResultColumn10.setCellValueFactory(new PropertyValueFactory("examinationHistoryListBean"));

        // セルの文字列設定(健康診断結果)
        mInspectionResultColumn10.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>, TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>>() {
            @Override
            public TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> call(TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> param) {
                // Same cell as column 3, reading getExaminationResultColumn10 for the text, the
                // tooltip and the style.
                TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
                    @Override
                    public void updateItem(ExaminationHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 健康診断結果
                                Tooltip tooltip = new Tooltip(item.getExaminationResultColumn10());
                                Label label = new Label(item.getExaminationResultColumn10());
                                label.setTooltip(tooltip);
                                label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn10()));
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_RIGHT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便項目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyItemColumn() {
        // ソート無効
        mScatoscopyItemColumn.setSortable(false);
        // 列のセル値を設定
        mScatoscopyItemColumn.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便項目)
        mScatoscopyItemColumn.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                // Stool test cells follow the same pattern as the inspection cells: the style
                // class and alignment are set once at creation, and the graphic is rebuilt or
                // cleared on each update.
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {


                        if (item != null) {
                            try {
                                // 検便項目を設定する
                                Tooltip tooltip = new Tooltip(item.getScatoscopyItem());
                                // Item names carry no limits, so unlike the result columns no
                                // getColor style is applied; only the text and its tooltip are
                                // set.
                                Label label = new Label(item.getScatoscopyItem());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                setGraphic(null);
                            }
                        } else {
                            // As in the inspection columns, clearing the graphic here keeps a
                            // recycled cell from showing the previous row's item name.
                            setGraphic(null);
                        }

                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                // The item and result columns of the stool test table are left aligned, unlike the
                // right-aligned inspection results.
                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便結果一番目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyResultColumn1() {
        // ソート無効
        mScatoscopyResultColumn1.setSortable(false);
        // 列のセル値を設定
        mScatoscopyResultColumn1.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便結果)
        mScatoscopyResultColumn1.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 検便結果(ツールチップでは読点を改行に置換)
                                String scatoscopyResultColumn1 = item.getScatoscopyResultColumn1().replace("\u3001", KikiApplication.Message.getMessage("Common_Changeline"));
                                Tooltip tooltip = new Tooltip(scatoscopyResultColumn1);
                                // The label reads the getter again instead of the replaced string,
                                // so the cell itself keeps the commas on one line.
                                Label label = new Label(item.getScatoscopyResultColumn1());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                // This catches the NullPointerException from a null result as well
                                // as any other failure, and clears the cell.
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便結果二番目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyResultColumn2() {
        // ソート無効
        mScatoscopyResultColumn2.setSortable(false);
        // 列のセル値を設定
        mScatoscopyResultColumn2.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便結果)
        mScatoscopyResultColumn2.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                // Same cell as result column 1, reading getScatoscopyResultColumn2.
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // Same replacement as column 1. Only the tooltip text is altered,
                                // the label shows the unmodified value, and a null value ends in
                                // the catch with a blank cell.
                                String scatoscopyResultColumn2 = item.getScatoscopyResultColumn2().replace("\u3001", KikiApplication.Message.getMessage("Common_Changeline"));
                                // 検便結果(ツールチップでは読点を改行に置換)
                                Tooltip tooltip = new Tooltip(scatoscopyResultColumn2);
                                Label label = new Label(item.getScatoscopyResultColumn2());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                // A null result from getScatoscopyResultColumn2 lands here through
                                // the replace call and blanks the cell.
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }

    /**
     * <pre>
     * 内容:検便結果三番目列を設定する。
     * パラメータ:
     * 戻り値:無し
     * 特記事項：無し
     * </pre>
     */
    private void createScatoscopyResultColumn3() {
        // ソート無効
        mScatoscopyResultColumn3.setSortable(false);
        // 列のセル値を設定
        mScatoscopyResultColumn3.setCellValueFactory(new PropertyValueFactory("scatoscopyHistoryListBean"));
        // セルの文字列設定(検便結果)
        mScatoscopyResultColumn3.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {
            @Override
            public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
                // Same cell as result column 1, reading getScatoscopyResultColumn3.
                TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
                    @Override
                    public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
                        if (item != null) {
                            try {
                                // 検便結果(ツールチップでは読点を改行に置換)
                                String scatoscopyResultColumn3 = item.getScatoscopyResultColumn3().replace("\u3001", KikiApplication.Message.getMessage("Common_Changeline"));
                                // The tooltip gets the replaced text and the label below gets the
                                // raw value. A null value throws in the replace above and blanks
                                // the cell.
                                Tooltip tooltip = new Tooltip(scatoscopyResultColumn3);
                                Label label = new Label(item.getScatoscopyResultColumn3());
                                label.setTooltip(tooltip);
                                setGraphic(label);
                            } catch (Exception e) {
                                // A null result from getScatoscopyResultColumn3 lands here through
                                // the replace call and blanks the cell.
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // 文字列
                cell.getStyleClass().add("listitem");
                // 文字位置
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        });
    }
}
