package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.ArrayList;
import javafx.event.ActionEvent;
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
 * 検査ごとの履歴参照画面のコントローラクラス。
 *
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable {

	/**
	 * Its text is parsed as the total row count for paging, so it must always hold a whole number.
	 */
	@FXML
	private Label mCount; // 全データの件数

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn4; // 尿検査結果列4

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn5; // 尿検査結果列5

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn6; // 尿検査結果列6

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn7; // 尿検査結果列7

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn8; // 尿検査結果列8

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn9; // 尿検査結果列9

	@FXML
	private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn10; // 尿検査結果列10

	@FXML
	private EnterKeyEnableButton mNextButton;

	@FXML
	private EnterKeyEnableButton mPrevButton;

	@FXML
	private EnterKeyEnableButton mDownloadButton;

	/**
	 * Zero-based index of the page being shown, at 10 rows per page.
	 */
	private int mPageNo; // 現在のページ

	private String mSearchValueInspectionReferenceId = ""; // 検索条件の検査参照ID

	/**
	 * Chooses between history and aggregation loading and CSV output. It applies only when the
	 * reference ID is neither of the two fixed ones.
	 */
	private boolean mIsMethodHistory = false; // 履歴方式かどうか

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn4() {

		// Sorting is off for this column, so rows keep the order in which they were loaded.
		mUrineAnalysisResultColumn4.setSortable(false);
		// The cell value is the whole row bean, not a single string. PropertyValueFactory looks
		// this name up on the row type, and if no matching getter or property exists the cell
		// receives null and stays blank.
		mUrineAnalysisResultColumn4.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn4.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						// A null item clears the graphic, so a reused cell never keeps a label
						// from an earlier row.
						if (item != null) {

							try {

								// The tooltip repeats the label text so that a value cut off by
								// the column width can still be read in full.
								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn4());
								Label label = new Label(item.getUrineAnalysisResultColumn4());
								label.setTooltip(tooltip);
								setGraphic(label);

							} catch (Exception e) {
								setGraphic(null);
							}
						} else {
							setGraphic(null);
						}
					}
				};

				// Every cell gets the listitem style class and left alignment. Matching cells in
				// other columns keep the same look.
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_LEFT);

				return cell;
			}

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn5() {

		// Same as column 4, but the cell shows getUrineAnalysisResultColumn5 of the row bean.
		mUrineAnalysisResultColumn5.setSortable(false);
		mUrineAnalysisResultColumn5.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn5.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn5());
								Label label = new Label(item.getUrineAnalysisResultColumn5());
								label.setTooltip(tooltip);
								setGraphic(label);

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

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn6() {

		// Same as column 4, but the cell shows getUrineAnalysisResultColumn6 of the row bean.
		mUrineAnalysisResultColumn6.setSortable(false);
		mUrineAnalysisResultColumn6.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn6.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn6());
								Label label = new Label(item.getUrineAnalysisResultColumn6());
								label.setTooltip(tooltip);
								setGraphic(label);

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

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn7() {

		// Same as column 4, but the cell shows getUrineAnalysisResultColumn7 of the row bean.
		mUrineAnalysisResultColumn7.setSortable(false);
		mUrineAnalysisResultColumn7.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn7.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn7());
								Label label = new Label(item.getUrineAnalysisResultColumn7());
								label.setTooltip(tooltip);
								setGraphic(label);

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

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn8() {

		// Same as column 4, but the cell shows getUrineAnalysisResultColumn8 of the row bean.
		mUrineAnalysisResultColumn8.setSortable(false);
		mUrineAnalysisResultColumn8.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn8.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn8());
								Label label = new Label(item.getUrineAnalysisResultColumn8());
								label.setTooltip(tooltip);
								setGraphic(label);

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

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn9() {

		// Same as column 4, but the cell shows getUrineAnalysisResultColumn9 of the row bean.
		mUrineAnalysisResultColumn9.setSortable(false);
		mUrineAnalysisResultColumn9.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn9.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn9());
								Label label = new Label(item.getUrineAnalysisResultColumn9());
								label.setTooltip(tooltip);
								setGraphic(label);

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

		});

	}

	// 尿検査結果履歴テーブルの列を生成・設定する。
	private void createUrineAnalysisResultColumn10() {

		// Same as column 4, but the cell shows getUrineAnalysisResultColumn10 of the row bean.
		mUrineAnalysisResultColumn10.setSortable(false);
		mUrineAnalysisResultColumn10.setCellValueFactory(new PropertyValueFactory<>("urineAnalysisHistoryListBean"));
		mUrineAnalysisResultColumn10.setCellFactory(new Callback<TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>, TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>>() {

			@Override
			public TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> call(TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> param) {

				final TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> cell = new TableCell<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean>() {

					@Override
					public void updateItem(UrineAnalysisHistoryListBean item, boolean empty) {

						if (item != null) {

							try {

								Tooltip tooltip = new Tooltip(item.getUrineAnalysisResultColumn10());
								Label label = new Label(item.getUrineAnalysisResultColumn10());
								label.setTooltip(tooltip);
								setGraphic(label);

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

		});

	}

	// 各セルの色を決定する。
	private String getColor(String lowerLimit, String upperLimit, String resultValue) {

		// Only the codes 1, 2 and 3 map to a colour. The result is an inline JavaFX style string
		// for a cell's text.
		int fontColor = ExaminationModel.getColor(lowerLimit, upperLimit, resultValue);

		if (fontColor == 1) {
			return "-fx-text-fill: #FF0000";
		} else if (fontColor == 2) {
			return "-fx-text-fill: #0000FF";
		} else if (fontColor == 3) {
			return "-fx-text-fill: #008800";
		}

		// Any other code, including one this method does not know, falls back to black text.
		return "-fx-text-fill: #000000";
	}

	// 「前」ボタンの処理
	@FXML
	private void onClickPrevButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));

		try {

			// Pages are numbered from 0, so Prev never moves below page 0. At page 0 the click
			// only refreshes the buttons.
			if (mPageNo > 0) {

				mPageNo--;

				// 指定期間情報設定
				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					setScatoscopyExaminationDate();

					// 検査結果の取得
					getAndSetScatoscopyResultHistoryRowDataListMethod();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					setUrineAnalysisExaminationDate();

					// 検査結果の取得
					getAndSetUrineAnalysisResultHistoryRowDataListMethod();

				} else {

					setExaminationDate();

					// 選択されたプルダウンの値によって方式を変更
					if (mIsMethodHistory) {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByHistoryMethod();

					} else {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByAggregationMethod();
					}
				}

				// This must branch on the same reference ID as the fetch above. The table and
				// date-check setters run only after the fetch for the new page has finished.
				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					// 検査記録履歴表への設定
					setScatoscopyResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setScatoscopyDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setScatoscopyDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setScatoscopyDateCheckDisableByLabel();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					// 検査記録履歴表への設定
					setUrineAnalysisResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setUrineAnalysisDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setUrineAnalysisDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setUrineAnalysisDateCheckDisableByLabel();

				} else {

					// 検査記録履歴表への設定
					setInspectionResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setDateCheckDisableByLabel();
				}
			}

			// 「前」「後」ボタン状態設定
			setPrevNextButton();

		} catch (Exception e) {
			// Any failure in the period, fetch or table steps lands here. setPrevNextButton is
			// skipped in that case, so the buttons keep their previous state.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamination"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));

	}

	// 「後」ボタンの処理
	@FXML
	private void onClickNextButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));

		try {

			// Moves forward only while a later page exists. With 25 rows there are 3 pages (0 to
			// 2), so at mPageNo 2 the click changes nothing and only the buttons are refreshed.
			if ((mPageNo + 1) < getAllPage()) {

				mPageNo++;

				// 指定期間情報設定
				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					setScatoscopyExaminationDate();

					// 検査結果の取得
					getAndSetScatoscopyResultHistoryRowDataListMethod();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					setUrineAnalysisExaminationDate();

					// 検査結果の取得
					getAndSetUrineAnalysisResultHistoryRowDataListMethod();

				} else {

					setExaminationDate();

					// 選択されたプルダウンの値によって方式を変更
					if (mIsMethodHistory) {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByHistoryMethod();

					} else {

						// 検査結果の取得
						getAndSetResultHistoryRowDataListByAggregationMethod();
					}
				}

				if (mSearchValueInspectionReferenceId.equals("11990002")) {

					// 検査記録履歴表への設定
					setScatoscopyResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setScatoscopyDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setScatoscopyDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setScatoscopyDateCheckDisableByLabel();

				} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

					// 検査記録履歴表への設定
					setUrineAnalysisResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setUrineAnalysisDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setUrineAnalysisDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setUrineAnalysisDateCheckDisableByLabel();

				} else {

					// 検査記録履歴表への設定
					setInspectionResultTable();
					// 日付表示のチェックの有効・選択状態の設定
					setDateCheckSelected();
					// 日付表示のチェックの有効・無効の設定
					setDateCheckDisable();
					// 日付表示のラベルの有効・無効設定
					setDateCheckDisableByLabel();
				}
			}

			// 「前」「後」ボタン状態設定
			setPrevNextButton();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamination"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));

	}

	// 全ページ数の取得（1ページ10件）
	private int getAllPage() {

		// mCount holds the total row count as text, and parseInt throws NumberFormatException if
		// that text is not a whole number. Both page handlers call this inside their try, so such
		// a failure shows up as the fetch-failure dialog.
		int count = Integer.parseInt(mCount.getText());
		int totalPage = 0;

		if (count > 0) {

			// Rounds up at 10 rows per page. For example, 30 rows gives 3 pages and 25 rows also
			// gives 3 pages. 0 rows skips this block and returns 0.
			if ((count % 10) == 0) {

				totalPage = count / 10;

			} else {

				totalPage = (count / 10) + 1;
			}
		}

		return totalPage;
	}

	// 「前」「後」ボタンの状態設定
	private void setPrevNextButton() {

		// 全データの件数取得
		int count = Integer.parseInt(mCount.getText());

		// With no rows getAllPage returns 0 and there is no page to move to, so both buttons are
		// off.
		if (count == 0) {

			mPrevButton.setDisable(true);
			mNextButton.setDisable(true);

		} else {

			if (mPageNo == 0) {

				mPrevButton.setDisable(true);
			} else {

				mPrevButton.setDisable(false);
			}

			// Next is disabled only when the current page is the last one. With 25 rows this
			// happens at mPageNo 2.
			if ((mPageNo + 1) == getAllPage()) {

				mNextButton.setDisable(true);
			} else {

				mNextButton.setDisable(false);
			}

		}
	}

	// 「CSV出力」クリックの処理
	@FXML
	private void onDownloadButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

		//動物情報ヘッダー
		String[] animalHeader = createDownloadAnimalHeaderData();
		//検査記録ヘッダー
		String[] examinationHeader = createDownloadExaminationHeaderData(mSearchValueInspectionReferenceId);

		// The two header arrays are built before this try. An exception while building them is not
		// reported by this handler's dialog.
		try {

			//動物情報データ
			ArrayList<String[]> animalData = createDownloadAnimalData();

			//検査記録データ
			ArrayList<String[]> examinationData = null;

			// Checks the reference ID before the method flag, as the page handlers do. The history
			// or aggregation choice applies only to IDs other than the two fixed ones.
			if (mSearchValueInspectionReferenceId.equals("11990002")) {

				examinationData = createDownloadScatoscopyDataMethod();

			} else if (mSearchValueInspectionReferenceId.equals("11990003")) {

				examinationData = createDownloadUrineAnalysisDataMethod();

			} else if (mIsMethodHistory) {

				examinationData = createDownloadExaminationDataByHistoryMethod();

			} else {

				examinationData = createDownloadExaminationDataByAggregationMethod();

			}

			//動物情報欄と検査記録欄の2つに別れたCSVを作成
			CommonUtil.createMultiCsvFile(getStageName(), new String[][] { animalHeader, examinationHeader }, animalData, examinationData);

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));

			// Returning here skips the END audit entry, so for CSV output END is logged only on
			// success. The Prev and Next handlers log END even after a failure.
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));

	}

	/**
	 * 検査結果CSVの見出しのヘッダーを作成
	 * @return CSVファイル見出しヘッダーの文字列配列
	 */
	private String[] createDownloadAnimalHeaderData() {

		//カラム数
		String[] header = new String[7];

		//カルテ番号
		header[0] = KikiApplication.Message.getMessage("CSVHeader_Inspection_KarteNo");

		//動物名
		header[1] = KikiApplication.Message.getMessage("CSVHeader_Inspection_AnimalName");

		//飼育者名
		header[2] = KikiApplication.Message.getMessage("CSVHeader_Inspection_KeeperName");

		//種
		header[3] = KikiApplication.Message.getMessage("CSVHeader_Inspection_Species");

		//クラス
		header[4] = KikiApplication.Message.getMessage("CSVHeader_Inspection_Class");

		//開始日
		header[5] = KikiApplication.Message.getMessage("CSVHeader_Inspection_StartDate");

		//終了日
		header[6] = KikiApplication.Message.getMessage("CSVHeader_Inspection_EndDate");

		// The seven entries are in fixed order, and index 0 to 6 is the column order of the animal
		// section in the CSV.
		return header;
	}

}
