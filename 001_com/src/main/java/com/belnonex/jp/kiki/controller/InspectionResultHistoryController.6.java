package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

/**
 * Builds the scatoscopy history columns 4 to 10 and the urine analysis history columns. Every
 * create method follows one pattern: no sorting, the whole row bean as the cell value, and a cell
 * that shows one field of that bean as a label with a tooltip.
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable {
	
	/**
	 * FXMLLoader fills these fields through fx:id values equal to the field names. They are null
	 * until loading ends, so the create methods must run after injection, or they throw
	 * NullPointerException on the first line.
	 */
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn4;
	
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn5;
	
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn6;
	
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn7;
	
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn8;
	
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn9;
	
	@FXML
	private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn10;
	
	/**
	 * Uses the same row bean as the urine result columns. Only the getter called in updateItem
	 * differs.
	 */
	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisItemColumn;
	
	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn1;
	
	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn2;
	
	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn3;

	/**
	 * 定性結果4列作成
	 */
	private void createScatoscopyResultColumn4(){
		// Sorting is off because the cell value is the same shared bean in every column, not the
		// text this column shows, so a sort would not follow the visible values.
		mScatoscopyResultColumn4.setSortable(false);
		
		// Every column binds the whole row bean, found by name at runtime through
		// getScatoscopyHistoryListBean() or scatoscopyHistoryListBeanProperty(). Renaming that
		// accessor gives no compile error; every cell just receives null and stays empty. Each
		// column then picks its own field in updateItem.
		mScatoscopyResultColumn4.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn4
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						// call runs once for each cell the TableView creates, not once per row.
						// The same cell later shows other rows through updateItem.
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// The tooltip shows the full value with every ideographic
										// comma "、" replaced by the Common_Changeline message, so
										// each comma-separated entry becomes its own piece. For
										// "A、B、C" the tooltip holds A, B and C joined by that
										// message. If the getter returns null, replace throws and
										// the catch below blanks the cell.
										String result = item.getScatoscopyResultColumn4().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										// The label keeps the unsplit text so the row stays one
										// line high. Only the tooltip is split.
										Label label = new Label(item.getScatoscopyResultColumn4());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										// Any failure while building the label leaves the cell
										// blank instead of escaping from updateItem.
										this.setGraphic(null);
									}
								} else {
									// TableView reuses cells while scrolling, so a cell that moves
									// to an empty row must drop the label of the row it showed
									// last.
									this.setGraphic(null);
								}
							}
						};
						// The look comes from the "listitem" style class in the loaded stylesheet.
						// Every column here uses the same class, so a change to it affects both
						// tables.
						cell.getStyleClass().add("listitem");
						// Alignment acts on the graphic, because the cell never sets text and
						// shows its value only through the label.
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}

				});
	}

	/**
	 * 定性結果5列作成
	 */
	private void createScatoscopyResultColumn5(){
		// Same pattern as column 4, and only the getter differs. A change to one column's cell
		// behaviour usually needs the same change in columns 4 to 10.
		mScatoscopyResultColumn5.setSortable(false);
		
		mScatoscopyResultColumn5.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn5
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// Same comma splitting as column 4, applied to this
										// column's value.
										String result = item.getScatoscopyResultColumn5().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn5());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果6列作成
	 */
	private void createScatoscopyResultColumn6(){
		// Same pattern as column 4, reading getScatoscopyResultColumn6().
		mScatoscopyResultColumn6.setSortable(false);
		
		mScatoscopyResultColumn6.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn6
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn6().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn6());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果7列作成
	 */
	private void createScatoscopyResultColumn7(){
		// Same pattern as column 4, reading getScatoscopyResultColumn7().
		mScatoscopyResultColumn7.setSortable(false);
		
		mScatoscopyResultColumn7.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn7
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn7().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn7());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果8列作成
	 */
	private void createScatoscopyResultColumn8(){
		// Same pattern as column 4, reading getScatoscopyResultColumn8().
		mScatoscopyResultColumn8.setSortable(false);
		
		mScatoscopyResultColumn8.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn8
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn8().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn8());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果9列作成
	 */
	private void createScatoscopyResultColumn9(){
		// Same pattern as column 4, reading getScatoscopyResultColumn9().
		mScatoscopyResultColumn9.setSortable(false);
		
		mScatoscopyResultColumn9.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn9
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn9().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn9());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 定性結果10列作成
	 */
	private void createScatoscopyResultColumn10(){
		// Same pattern as column 4, reading getScatoscopyResultColumn10().
		mScatoscopyResultColumn10.setSortable(false);
		
		mScatoscopyResultColumn10.setCellValueFactory(new PropertyValueFactory<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>("scatoscopyHistoryListBean"));
		mScatoscopyResultColumn10
				.setCellFactory(new Callback<TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>, TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>>() {

					@Override
					public TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> call(
							TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> param) {
						TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> cell = new TableCell<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean>() {
							@Override
							public void updateItem(ScatoscopyHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										String result = item.getScatoscopyResultColumn10().replace("、", KikiApplication.Message.getMessage("Common_Changeline"));
										Tooltip tooltip = new Tooltip(result);
										Label label = new Label(item.getScatoscopyResultColumn10());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査キー列作成
	 */
	private void createUrineAnalysisItemColumn(){
		// Same pattern as the scatoscopy columns, but the row type is
		// UrineAnalysisResultHistoryTableViewData. The shared bean is read through
		// getUrineAnalysisHistoryListBean() or urineAnalysisHistoryListBeanProperty().
		mUrineAnalysisItemColumn.setSortable(false);
		
		mUrineAnalysisItemColumn.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisItemColumn
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// The tooltip repeats the item text unchanged. Unlike the
										// scatoscopy columns, no comma splitting is done here.
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisItem());
										Label label = new Label(item.getUrineAnalysisItem());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									// Clears the label left over from a reused cell, as in the
									// scatoscopy columns.
									this.setGraphic(null);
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
	 * 尿検査結果1列作成
	 */
	private void createUrineAnalysisResultColumn1(){
		// Same pattern as the urine item column, reading getUrineAnalysisResultColumn1().
		mUrineAnalysisResultColumn1.setSortable(false);
		
		mUrineAnalysisResultColumn1.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn1
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// Tooltip and label carry the same unsplit text, as in the
										// item column.
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn1());
										Label label = new Label(item.getUrineAnalysisResultColumn1());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査結果2列作成
	 */
	private void createUrineAnalysisResultColumn2(){
		// Same pattern as the urine item column, reading getUrineAnalysisResultColumn2().
		mUrineAnalysisResultColumn2.setSortable(false);
		
		mUrineAnalysisResultColumn2.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn2
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn2());
										Label label = new Label(item.getUrineAnalysisResultColumn2());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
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
	 * 尿検査結果3列作成
	 */
	private void createUrineAnalysisResultColumn3(){
		// Same pattern as the urine item column, reading getUrineAnalysisResultColumn3().
		mUrineAnalysisResultColumn3.setSortable(false);
		
		mUrineAnalysisResultColumn3.setCellValueFactory(new PropertyValueFactory<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn3
				.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

					@Override
					public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(
							TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {
						TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {
							@Override
							public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn3());
										Label label = new Label(item.getUrineAnalysisResultColumn3());
										label.setTooltip(tooltip);
										this.setGraphic(label);
									} catch (Exception e) {
										this.setGraphic(null);
									}
								} else {
									this.setGraphic(null);
								}
							}
						};
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}

				});
	}

}
