package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.MedicalDetailDragDroppedHandler;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.text.Collator;
import java.util.Comparator;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * 明細書画面のコントローラ。
 */
public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements
		KarteItemImportable, ChangeRatioCallback {

	
	/**
	 * REV1・REV2情報設定
	 */
	private void setRvInfo() {
		// Slot 1 takes its id, payment, label and price from cash payment bean 1, but its medical
		// item id from service item bean 1. The two beans of a slot must refer to the same entry.
		this.mMedicalBean.setRv1Id(String.valueOf(this.mCashPaymentBean1.getItemId()));
		this.mMedicalBean.setRv1MedicalItemId(String.valueOf(this.mMedicalServiceItemBean1.getItemId()));
		this.mMedicalBean.setRv1Payment(this.mCashPaymentBean1.getCashPayment());
		this.mMedicalBean.setRv1(this.mCashPaymentBean1.getPretext());
		this.mMedicalBean.setRv1Price(this.mCashPaymentBean1.getCashPaymentAmount());

		// Slot 2 follows the same pairing with the beans numbered 2.
		this.mMedicalBean.setRv2Id(String.valueOf(this.mCashPaymentBean2.getItemId()));
		this.mMedicalBean.setRv2MedicalItemId(String.valueOf(this.mMedicalServiceItemBean2.getItemId()));
		this.mMedicalBean.setRv2Payment(this.mCashPaymentBean2.getCashPayment());
		this.mMedicalBean.setRv2(this.mCashPaymentBean2.getPretext());
		this.mMedicalBean.setRv2Price(this.mCashPaymentBean2.getCashPaymentAmount());
	}
	
	/**
	 * 医療内容一覧にフォーカスを合わせる
	 */
	private void requestFocusEntryTable() {
		// Deferring the focus request lets it run after the current mouse or key event has
		// finished, so the entry table ends up holding focus.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				mEntryTable.requestFocus();
			}});
	}

	/**
	 * 詳細テーブルViewの初期化設定をします。<br>
	 */
	public void initDetailTableView() {
		// 自費の場合の処理
		if (this.mMedicalBean.getInsuranceStatus() == 0) {
			// Status 0 is self-pay. Hiding this column takes it out of the visible leaf columns,
			// so every column to its right moves one place left. That is why the index pairs 5/6
			// and 4/5 used below differ by one.
			this.mDetailTableInsuranceTargetLabel.setVisible(false);
		}
		// 一覧行選択設定 -------------------------
		this.mDetailTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// Every row is fixed at 24 pixels high.
		setTableViewFixedCellSizeExpectJava8(mDetailTable, 24);
		
		//一覧行クリック動作
		this.mDetailTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                    // The count is read after the click, so it reflects the selection the table
                    // has just applied.
                    mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
                    //ボタンのenable/disable
                    setButtonEnable();
            }
		});
		
		//行クリック動作
		this.mEntryTable.setRowFactory(new Callback<TableView<MedicalServiceItemListTableViewData>, TableRow<MedicalServiceItemListTableViewData>>() {
            @Override
            public TableRow<MedicalServiceItemListTableViewData> call(TableView<MedicalServiceItemListTableViewData> arg0) {
                    final TableRow<MedicalServiceItemListTableViewData> row = new TableRow<MedicalServiceItemListTableViewData>();
                    row.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent mouseEvent) {
                    		//医療内容一覧のフォーカスを要求
                    		requestFocusEntryTable();
                            mMedicalDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
                            
							//左ボタンクリック時
                            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
								//空の行をクリックした際は何もしない
								if (mouseEvent.getSource() != null
										&& !((TableRow<?>) mouseEvent.getSource()).isEmpty()) {
									//バリデーションチェック
									if (!validateMedical()) {
										// These early returns also skip setButtonEnable at the end
										// of the handler.
										return;
									}
									//医科明細追加
									addMedicalItem(true);
									//エラーが包含されている場合はエラー内容をアラート
									if(getErrorMsg().size() > 0) {
										alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
										return;
									}
									//算定日、部位点数を再計算
									if(!validateAndRecalculate()) {
										return;
									}
									//詳細一覧にアイテムがある場合は、最終行を選択状態とする
									if (mDetailTable.getItems().size() > 0) {
										if(mMedicalBean.getInsuranceStatus() == 0) {
											//自費の場合はインデックスが１つ減る
											requestFocusDetailTable(5, mDetailTable.getItems().size() - 1);
										}else {
											// Visible column 6 is the count column when the
											// insurance column is shown: No 0, item 1, section 2,
											// insurance 3, taxable 4, price 5, count 6. Focus
											// therefore lands on the count field of the new last
											// row.
											requestFocusDetailTable(6, mDetailTable.getItems().size() - 1);
										}
										// This is kept at 1 to match the single last row selected
										// just above, so the buttons reflect one selected detail
										// row.
										mMedicalDetailSelectCnt = 1;
									}
					            }
							}
                            //ボタンのenable/disable
                            setButtonEnable();
						}
					});
                    return row;
            }
		});
		this.mEntryTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
            	//医療内容一覧のフォーカスを要求
            	requestFocusEntryTable();
                mMedicalDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
                //ENTERボタンを押されたとき
                if (keyEvent.getCode() == KeyCode.ENTER) {
					// Enter with nothing selected only refreshes the buttons.
					if (mMedicalDetailEntrySelectCnt > 0) {
						//バリデーションチェック
						if (!validateMedical()) {
							return;
						}
						//医科明細追加
						addMedicalItem(false);
						//エラーが包含されている場合はエラー内容をアラート
						if(getErrorMsg().size() > 0) {
							alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
							return;
						}
						//算定日、部位点数を再計算
						if(!validateAndRecalculate()) {
							return;
						}
						//詳細一覧にアイテムがある場合は、最終行を選択状態とする
						if (mDetailTable.getItems().size() > 0) {
							if(mMedicalBean.getInsuranceStatus() == 0) {
								//自費の場合はインデックスが１つ減る
								requestFocusDetailTable(5, mDetailTable.getItems().size() - 1);
							}else {
								requestFocusDetailTable(6, mDetailTable.getItems().size() - 1);
							}
							mMedicalDetailSelectCnt = 1;
						}
					}
                }

                //ボタンのenable/disable
                setButtonEnable();
            }
		});

		// 詳細テーブル-------------------------
		// 項目列----------
		createMedicalDetailNoColumn();

		// 点数列----------
		createMedicalDetailItemColumn();

		// 診療区分列----------
		createMedicalDetailSectionColumn();

		// 保険対象チェック列----------
		createInsuranceTargetColumn();

		// 課税列----------
		createTaxableColumn();

		// 部位点数列----------
		createPriceColumn();

		// 回数列----------
		createCountColumn();

		// 合計点数列----------
		createTotalColumn();

		// 割引列（割引率）----------
		createDiscountColumn();
		
		// 割引合計列（割引率）----------
		createDiscountTotalColumn();
	}
	
	/**
	 * 項目列を作成する。<br>
	 */
	private void createMedicalDetailNoColumn() {
		// The whole bean is the cell value, so the comparator can read both the item number and
		// the total discount.
		this.mDetailTableNoLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		this.mDetailTableNoLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
				final TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
					@Override
					public void updateItem(MedicalDetailBean item, boolean empty) {
						if(item != null){
							final Label lbl = new Label(item.getItemNo());
							// A large max width lets the label stretch across the cell, so the
							// whole cell width acts as a drag source and drop target.
							lbl.setMaxWidth(2000);
							// Drag handlers are bound to this row's bean, and a new label is built
							// on every update, so a reused cell never keeps the previous row's
							// bean.
							lbl.setOnDragDetected(new DragDetectedHandler(item));
							lbl.setOnDragOver(new DragOverHandler());
							lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item, mDetailTable));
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
		});
		
		// 項目番号のComparator
		this.mDetailTableNoLabel.setComparator(new Comparator<MedicalDetailBean>(){
		    @Override
		    public int compare(MedicalDetailBean source, MedicalDetailBean target) {
		        final String src = source.getItemNo();
		        final String trg = target.getItemNo();
		        // Item numbers compare as text under the default-locale Collator, not as numbers.
		        // For example, "10" sorts before "9".
		        int res = Collator.getInstance().compare(src, trg); // 文字列が昇順になるように比較
		        if (res == 0) {
			        // Equal item numbers fall back to the reflected total discount, in ascending
			        // order.
			        res = source.getReflectTotalDiscount().compareTo(target.getReflectTotalDiscount()); // 一致する場合は合計
		        }
		        return res;
		    }
		});
	}

	/**
	 * 点数列を作成する。<br>
	 */
	private void createMedicalDetailItemColumn() {
		this.mDetailTableItemLabel.setSortable(Boolean.FALSE);
		this.mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("medicalDetailItemText"));
		this.mDetailTableItemLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							// A null value is shown as the text "null".
							final Label lbl = new Label(String.valueOf(item.getValue()));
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
		});
	}
	

	/**
	 * 診療区分列を作成する。<br>
	 */
	private void createMedicalDetailSectionColumn() {
		this.mDetailTableSectionLabel.setSortable(Boolean.FALSE);
		this.mDetailTableSectionLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		this.mDetailTableSectionLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
				final TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
					@Override
					public void updateItem(MedicalDetailBean item, boolean empty) {
						if(item != null){
							try {
								final Label lbl = new Label(item.getMedicalClass());
								lbl.setMaxWidth(2000);
								lbl.setOnDragDetected(new DragDetectedHandler(item));
								lbl.setOnDragOver(new DragOverHandler());
								lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item, mDetailTable));
								lbl.getStyleClass().add("text-16");
								setGraphic(lbl);
							} catch( Exception e) {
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
		});
	}

	/**
	 * 保険対象チェック列を作成する。<br>
	 */
	private void createInsuranceTargetColumn() {
		this.mDetailTableInsuranceTargetLabel.setSortable(Boolean.FALSE);
		this.mDetailTableInsuranceTargetLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("insuranceTargetCheck"));
		this.mDetailTableInsuranceTargetLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							final CheckBox check = new CheckBox();
							// The value must be an Integer. 1 shows as checked; any other number
							// shows as unchecked.
							if(((int)item.getValue()) == 1) {
								check.setSelected(true);
							} else {
								check.setSelected(false);
							}
							check.selectedProperty().addListener(new ChangeListener<Boolean>(){
								@Override
								public void changed(ObservableValue<? extends Boolean> arg0,
										Boolean oldVal, Boolean newVal) {
										for(int i = 0; i < mDetailTable.getItems().size() ; i++) {
											// Rows are matched by UUID rather than by position, so
											// the write still reaches the right row after sorting
											// or drag reordering. Every matching row is updated,
											// not only the first.
											if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
												// A new IdObjectBean replaces the old one rather
												// than changing the cell's item. Its value is 1 when
												// checked and 0 otherwise.
												final IdObjectBean idObjectBean = new IdObjectBean();
												idObjectBean.setItemId(item.getUuId());
												if(newVal) {
													idObjectBean.setValue(1);
												}else{
													idObjectBean.setValue(0);
												}
												mDetailTable.getItems().get(i).SetInsuranceTargetCheck(idObjectBean);
											}
										}
										//保険対象チェックの変更に応じてボタンの活性状態を更新
										setInsuranceAnicomNotCoveredButtonDisable();
										//部位点数再計算ボタンの色を変える
										setPayRecalButtonColor();
								}});
							// The column position is taken from the visible columns, so it already
							// reflects the hidden insurance column. The row index is captured when
							// the cell is filled, so it moves with the cell when that cell is
							// reused for another row.
							check.setOnKeyPressed(new TableViewKeyPressedHandler(mDetailTable.getVisibleLeafColumns().indexOf(getTableColumn()),getIndex()));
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
			}
		});
	}

	/**
	 * 課税列を作成する。<br>
	 */
	private void createTaxableColumn() {
		this.mDetailTableTaxableLabel.setSortable(Boolean.FALSE);
		this.mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("taxableCheck"));
		this.mDetailTableTaxableLabel.setCellFactory((column) -> _lambda$createTaxableColumn$0((TableColumn) column));
	}

	/**
	 * 部位点数列を作成する。<br>
	 */
	private void createPriceColumn() {
		this.mDetailTablePriceLabel.setSortable(Boolean.FALSE);
		this.mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("priceText"));
		this.mDetailTablePriceLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							final HBox box = new HBox();
							// Thousands separators are removed before editing, so "1,200" is shown
							// as "1200". The value must be a String.
							final String value = ((String)item.getValue()).replaceAll(",", "");
							final TextField txt = new TextField(value);
							txt.textProperty().addListener(new ChangeListener<String>(){
								@Override
								public void changed(ObservableValue<? extends String> arg0,
										String oldVal, String newVal) {
										for(int i = 0; i < mDetailTable.getItems().size() ; i++) {
											if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
												final IdObjectBean idObjectBean = new IdObjectBean();
												idObjectBean.setItemId(item.getUuId());
												// Whatever text is typed is stored as it is, and
												// only the button colour signals that a
												// recalculation is due.
												idObjectBean.setValue(newVal);
												mDetailTable.getItems().get(i).setPriceText(idObjectBean);
											}
										}
										
										//部位点数再計算ボタンの色を変える
										setPayRecalButtonColor();
								}});
							txt.setAlignment(Pos.CENTER_RIGHT);
							txt.setPrefWidth(110);
							box.getChildren().add(txt);
							box.setAlignment(Pos.CENTER_RIGHT);
							if(mMedicalBean.getInsuranceStatus() == 0) {
								//自費の場合はインデックスが１つ減る
								setKeyEvent(txt, 4, getIndex());
							}else {
								// Price sits at visible column 5, or 4 for self-pay. If the column
								// order changes, these numbers must change too.
								setKeyEvent(txt, 5, getIndex());
							}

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
			}
		});
	}

	/**
	 * 回数列を作成する。<br>
	 */
	private void createCountColumn() {
		this.mDetailTableCountLabel.setSortable(Boolean.FALSE);
		this.mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("countText"));
		this.mDetailTableCountLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							final HBox box = new HBox();
							final TextField txt = new TextField((String)item.getValue());
							txt.textProperty().addListener(new ChangeListener<String>(){
								@Override
								public void changed(ObservableValue<? extends String> arg0,
										String oldVal, String newVal) {
										for(int i = 0; i < mDetailTable.getItems().size() ; i++) {
											if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
												final IdObjectBean idObjectBean = new IdObjectBean();
												idObjectBean.setItemId(item.getUuId());
												idObjectBean.setValue(newVal);
												mDetailTable.getItems().get(i).setCountText(idObjectBean);
											}
										}
										
										//部位点数再計算ボタンの色を変える
										setPayRecalButtonColor();
								}});
							txt.setAlignment(Pos.CENTER_RIGHT);
							txt.setPrefWidth(50);
							box.getChildren().add(txt);
							box.setAlignment(Pos.CENTER_RIGHT);
							if(mMedicalBean.getInsuranceStatus() == 0) {
								//自費の場合はインデックスが１つ減る
								setKeyEvent(txt, 5, getIndex());
							}else {
								// Count sits at visible column 6, or 5 for self-pay. This matches
								// the index passed to requestFocusDetailTable after an item is
								// added.
								setKeyEvent(txt, 6, getIndex());
							}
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
			}
		});
	}
}
