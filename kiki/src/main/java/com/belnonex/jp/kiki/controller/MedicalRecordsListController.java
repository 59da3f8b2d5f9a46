/*
 * Lists the current animal's hospital kartes in a table with a check column, shows the selected
 * karte as HTML in a WebView, and copies the checked kartes' detail items into the parent medical
 * detail or estimate screen. Kartes are loaded on a background Task at startup, and again after a
 * PCS sync on reload. Both paths rebuild the table through initKarteList and then draw one karte
 * through initKarteView. mKarteBeanList is the shared state: its beans carry the taking flags that
 * the check boxes write, the taking button reads and the import collects. Links clicked in the
 * page call back through JavaConnector, which either prints a PDF fetched for a contract or opens
 * the link in the default browser. Printed PDFs become temp files, deleted when the screen closes
 * or after an import attempt.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListTableViewData;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.util.Callback;

import netscape.javascript.JSObject;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

public class MedicalRecordsListController extends KikiBaseController implements Initializable {

	/**
	 * Both ids are read from the shift display bean in initialize's background task. The animal id
	 * drives every karte query, and the keeper id goes to the detail query on import.
	 */
	private String mAnimalId = "";
	private String mKeeperId = "";

	@FXML
	private AnchorPane mAnchorMedicalRecordsPane;
	@FXML
	private TableView<MedicalRecordsKarteListTableViewData> mMedicalRecordsTableView;
	@FXML
	private TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> mTakingCheck;
	@FXML
	private TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> mAssortKarte;
	@FXML
	private TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> mMedicalDate;
	@FXML
	private WebView mKarteView;

	@FXML
	private EnterKeyEnableButton mCloseButton;
	@FXML
	private EnterKeyEnableButton mTakingButton;
	@FXML
	private EnterKeyEnableButton mReloadButton;

	/**
	 * Kartes of the current animal in display order. Load and reload replace the whole list, and
	 * their taking flags decide which kartes are imported and whether the taking button is
	 * enabled.
	 */
	private ArrayList<MedicalRecordsKarteListBean> mKarteBeanList = new ArrayList<MedicalRecordsKarteListBean>();
	/**
	 * Id of the karte last clicked in the table, empty until a row is clicked. initKarteList and
	 * the reload path use it to keep that karte selected and displayed after the list is rebuilt.
	 */
	private String mSelectedKarteId = "";
	/**
	 * When true, initKarteList checks the first row. It is true for a fresh load and false for a
	 * reload that carries over the existing check states.
	 */
	private boolean mDefaultTakingFlag = true;

	/**
	 * カルテ一覧の種別アイコン用
	 */
	private static Map<String, Image> mAssortKarteIconCache = new HashMap<String, Image>();

	/**
	 * カルテ一覧
	 */
	ObservableList<MedicalRecordsKarteListTableViewData> mMedicalRecordsKarteList = FXCollections
			.observableArrayList();

	/**
	 * PDF生成リストを定義。
	 */
	private ArrayList<String> mPdfGenelatedList = new ArrayList<String>();

	/**
	 * javaConnectorを生成。
	 */
	private JavaConnector mJavaConnector = new JavaConnector();

	/**
	 * True once the load-state listener has been added to the karte WebEngine.
	 */
	private boolean mLoadListenerAdded = false;

	/**
	 * 画面初期処理
	 *
	 * @param location
	 * @param resources
	 */
	public void initialize(URL location, ResourceBundle resources) {

		LogUtil.getInstance().AppLog
				.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		super.initialize(location, resources);

		// The karte query runs off the FX thread in call. Task runs succeeded and failed on the FX
		// application thread, so the table and WebView are only touched there. mKarteBeanList is
		// assigned in call and first read in succeeded.
		Task<Boolean> task = new Task<Boolean>() {
			@Override protected Boolean call() throws Exception {
				try  {
					// 選択されている患者から動物IDを取得
					mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
					mKeeperId = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();

					// 対象動物の病院カルテ一覧を取得
					KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
					// Each fresh load starts with the first karte checked by initKarteList.
					mDefaultTakingFlag = true;
					mKarteBeanList = karteModel.getMyHospitalKarteInfoByAnimalId(mAnimalId);

				} catch (Exception e) {
					LogUtil.getInstance().AppLog
							.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
							e.getMessage(), e);
					// Rethrowing puts the Task in the failed state, and its failed handler shows
					// the error dialog.
					throw e;
				}
				return true;
			}

			@Override protected void succeeded() {
				try  {
					// カルテ一覧画面初期化
					initKarteList();

					// カルテ一覧の初期選択状態とする
					if (mKarteBeanList.size() > 0) {
						// Draws the first karte. mSelectedKarteId is still empty at this point, so
						// initKarteList has also selected row 0 and the table and view agree.
						initKarteView(mKarteBeanList.get(0));
					}
				} catch (Exception e) {
					LogUtil.getInstance().AppLog
							.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
					alertDialog("MedicalRecordsList", KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
				}
			}

			@Override protected void failed() {
				alertDialog("MedicalRecordsList", KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
			}
		};

		// Started without waiting, so the rest of initialize, including installing the focus
		// filters, runs while the query is still in progress.
		Thread thread = new Thread(task);
		thread.start();

		// オフラインモード時、[再読み込み]ボタンを非活性にする
		mReloadButton.setDisable(KikiApplication.isOfflineMode());

		setFocusComponent();
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

	/**
	 * [閉じる]ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	private void onClickCloseButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

		// The screen is closed first, then the temp PDFs recorded by onClickPdfImage are deleted.
		closeDisplay(getStageName());

		// 生成したPDFの一時ファイルを削除。
		for (String filePath : mPdfGenelatedList) {
			CommonUtil.deleteSpecificTempFile(filePath);
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
	}

	/**
	 * [取り込む]ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickTakingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTakingButton));

		try {
			// チェックが付いたカルテのID一覧を取得
			ArrayList<String> karteIdList = new ArrayList<String>();
			// Collects, in list order, the ids of the beans whose taking flag is set.
			for (MedicalRecordsKarteListBean bean : mKarteBeanList) {
				if (bean.isTakingFlag()) {
					karteIdList.add(bean.getKarteId());
				}
			}

			MedicalModel medicalModel = new MedicalModel();

			// 取り込む行動が取り込まれなかった場合の為のListを設定する
			ArrayList<ActionBean> notTakingActionList = new ArrayList<ActionBean>();
			ArrayList<ExaminationBean> notTakingExaminationList = new ArrayList<ExaminationBean>();
			ArrayList<PreventiveBean> notTakingPreventiveList = new ArrayList<PreventiveBean>();

			// 取り込まなかった場合のメッセージを未設定にする
			KikiApplication.LoginUser.getShiftDisplayBean().setNotTakingMessage(null);

			// 現在の画面のIDを取得する(124, 123:診療明細画面、113, 112:見積明細画面)
			int currentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

			// With no checked karte the import is skipped and the screen just closes.
			// setTakingButtonDisable normally keeps the button disabled in that state.
			if (karteIdList.size() > 0) {
				// The parent screen supplies the tax base date, the insurance status and its
				// current detail item count, all of which the import checks need.
				KarteItemImportable parentCtr = (KarteItemImportable)getParentController();

				// 税区分の基準日と保険の状態を取得する
				Date targetDate = parentCtr.getTaxDate();
				int insuranceStatus = parentCtr.getInsuranceStatus();
				// The three not-taking lists go in empty and are read afterwards by
				// makeNotTakingMessage, so whatever the model adds to them becomes the message
				// shown to the user.
				ArrayList<MedicalDetailBean> medicalDetailBeanList = medicalModel.getMedicalDetailByTabletKarteId(karteIdList, insuranceStatus, mKeeperId, targetDate, notTakingActionList, notTakingExaminationList, notTakingPreventiveList);
				int currentItemCount = parentCtr.getCurrentDetailItemCount();
				ArrayList<String> errorMessage = new ArrayList<String>();

				// Screen ids 124/123 and 113/112 decide which parent class runs the overlap check.
				// For any other id, errorMessage stays empty, no import branch below runs, and the
				// screen simply closes.
				if (currentDispId == 124 || currentDispId == 123) {
					errorMessage = ((MedicalDetailReceiptController)getParentController()).checkRvOverlapForMedicalRecordTaking(medicalDetailBeanList);
				} else if (currentDispId == 113 || currentDispId == 112) {
					errorMessage = ((EstimateDetailController)getParentController()).checkRvOverlapForMedicalRecordTaking(medicalDetailBeanList);
				}

				// Any overlap message stops the whole import, and nothing is copied. The messages
				// are joined as bullets, one per line: ["x","y"] becomes "●x\n●y".
				if (errorMessage.size() > 0) {
					// 紐付けエラーの為、エラーを表示する。
					alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", errorMessage));
					return;
				}

				// 診療行為の登録上限超過の場合、上限超過エラーメッセージ表示して処理終了。
				if ((currentItemCount + medicalDetailBeanList.size()) > 200) {
					// データインポート時に登録可能な明細数を超えた場合のエラーメッセージ
					String detailTypeName = KikiApplication.Message.getMessage(parentCtr.getDetailTypeName());
					// The message is filled with the total after import and the parent's detail
					// type name, looked up as a message key.
					String msg = String.format(KikiApplication.Message.getMessage("MedicalRecordList_Message_Over_MaxCount"), (currentItemCount + medicalDetailBeanList.size()), detailTypeName);
					// 上限超過エラーメッセージ表示
					alertDialog(getStageName(), msg);
					LogUtil.getInstance().AppLog.warn(msg.replace("\n", ""),
							String.format("karteMedicalItemCount:%d+medicalItemCount:%d", medicalDetailBeanList.size(), currentItemCount));
					// Returning here skips closeDisplay, so the screen stays open and the user can
					// uncheck kartes. The finally block still deletes the temp PDFs.
					return;
				}

				if (currentDispId == 124 || currentDispId == 123) {
					// Medical header info is fetched for the same karte ids and handed to the
					// parent along with the detail rows. The not-taking message is stored on the
					// shift display bean before the parent's import call runs.
					MedicalBean medicalBean = medicalModel.getMedicalByTabletKarteId(karteIdList);
					// 取り込む行動が取り込まれなかった場合、該当の為のメッセージを設定する
					makeNotTakingMessage(notTakingActionList, notTakingExaminationList, notTakingPreventiveList);
					((MedicalDetailReceiptController)getParentController()).importMedicalInfoFromKarte(medicalBean, medicalDetailBeanList, false);
					// 数量列にフォーカスを設定
					((MedicalDetailReceiptController)getParentController()).setFocusOnCountColumn();
				} else if (currentDispId == 113 || currentDispId == 112) {
					// The estimate screen takes EstimateDetailBean, so each detail row is copied
					// field by field, with the medical id carried into the estimate id.
					ArrayList<EstimateDetailBean> estimateDetailBeanList = new ArrayList<EstimateDetailBean>();
					for(MedicalDetailBean medicalDetailBean : medicalDetailBeanList) {
						EstimateDetailBean estimateDetailBean = new EstimateDetailBean();
						estimateDetailBean.setId(medicalDetailBean.getId());
						estimateDetailBean.setEstimateId(medicalDetailBean.getMedicalId());
						estimateDetailBean.setMedicalItemId(medicalDetailBean.getMedicalItemId());
						estimateDetailBean.setItemNo(medicalDetailBean.getItemNo());
						estimateDetailBean.setItem(medicalDetailBean.getItem());
						estimateDetailBean.setDiscountTarget(medicalDetailBean.getDiscountTarget());
						estimateDetailBean.setMedicalClassId(medicalDetailBean.getMedicalClassId());
						estimateDetailBean.setMedicalClass(medicalDetailBean.getMedicalClass());
						estimateDetailBean.setPreventionId(medicalDetailBean.getPreventionId());
						estimateDetailBean.setPrevention(medicalDetailBean.getPrevention());
						estimateDetailBean.setTarget(medicalDetailBean.getTarget());
						estimateDetailBean.setTaxable(medicalDetailBean.getTaxable());
						estimateDetailBean.setPrice(medicalDetailBean.getPrice());
						estimateDetailBean.setCount(medicalDetailBean.getCount());
						estimateDetailBean.setTotal(medicalDetailBean.getTotal());
						estimateDetailBean.setDiscount(medicalDetailBean.getDiscount());
						estimateDetailBean.setReflectTotalDiscount(medicalDetailBean.getReflectTotalDiscount());
						estimateDetailBean.setDisplayOrder(medicalDetailBean.getDisplayOrder());
						estimateDetailBean.setId(medicalDetailBean.getId());
						estimateDetailBean.setDeleteFlag(medicalDetailBean.getDeleteFlag());
						estimateDetailBean.setCreatedBy(medicalDetailBean.getCreatedBy());
						estimateDetailBean.setUpdatedBy(medicalDetailBean.getUpdatedBy());
						estimateDetailBean.setCreatedAt(medicalDetailBean.getCreatedAt());
						estimateDetailBean.setUpdatedAt(medicalDetailBean.getUpdatedAt());
						estimateDetailBean.setAppKind(medicalDetailBean.getAppKind());
						estimateDetailBean.setAppVersion(medicalDetailBean.getAppVersion());
						estimateDetailBean.setContractNo(medicalDetailBean.getContractNo());
						estimateDetailBean.setTargetContractNo(medicalDetailBean.getTargetContractNo());
						estimateDetailBeanList.add(estimateDetailBean);
					}
					// 取り込む行動が取り込まれなかった場合、該当の為のメッセージを設定する
					makeNotTakingMessage(notTakingActionList, notTakingExaminationList, notTakingPreventiveList);
					((EstimateDetailController)getParentController()).setImportEstimateInfo(estimateDetailBeanList, false);
				}
			}

			// Reached after a successful import, or when nothing was checked. The early returns
			// above keep the screen open instead.
			closeDisplay(getStageName());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"), e.getMessage(), e);
			alertDialog("MedicalRecordsList", KikiApplication.Message.getMessage("Error_FailTakingMedicalRecord"));
		} finally {
			// 生成したPDFの一時ファイルを削除。
			for (String filePath : mPdfGenelatedList) {
				CommonUtil.deleteSpecificTempFile(filePath);
			}
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTakingButton));
		}
	}

	/**
	 * [再読み込み]ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickReloadButton(ActionEvent event) {
		// The order matters: auto update is paused and the pane disabled on the FX thread before
		// the sync thread starts, and succeeded or failed restores both.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));

		// 自動更新停止
		stopAutoUpdate();

		// 画面起動時と同様、本画面への操作を抑制する
		setDisable(true);

		// バックグランドでPCSから変更分を同期する
		Task<Boolean> task = new Task<Boolean>() {
			@Override protected Boolean call() throws Exception {
				try {
					SyncModel syncmodel = new SyncModel();
					// Syncs changes from PCS for the logged-in hospital before the karte list is
					// queried again in succeeded.
					syncmodel.doSync(1, KikiApplication.LoginUser.getHospitalId());

				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), "", null);
					throw e;
				}
				return true;
			}

			@Override protected void succeeded() {
				try  {
					// 対象動物の病院カルテ一覧を取得
					KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());

					// An empty list has no check states to carry over, so this reload behaves like
					// the first load and checks the first karte.
					if (mKarteBeanList.isEmpty()) {
						// 初回と同様、先頭カルテを取り込み対象とする
						mDefaultTakingFlag = true;
						mKarteBeanList = karteModel.getMyHospitalKarteInfoByAnimalId(mAnimalId);
					} else {
						// 既存の取り込み選択状態を引き継ぐ
						mDefaultTakingFlag = false;

						// 該当するカルテ一覧情報を取得
						ArrayList<MedicalRecordsKarteListBean> karteBeanList =	new ArrayList<MedicalRecordsKarteListBean>();
						// Copies each old check state onto the newly fetched karte with the same
						// id. Example: old A checked and B unchecked, new A, B, C gives A checked,
						// B unchecked, and C with whatever flag the model returned. Kartes no
						// longer returned are dropped.
						for (MedicalRecordsKarteListBean NewBean : karteModel.getMyHospitalKarteInfoByAnimalId(mAnimalId)) {
							for (MedicalRecordsKarteListBean oldBean : mKarteBeanList) {
								if (NewBean.getKarteId().equals(oldBean.getKarteId())) {
									NewBean.setTakingFlag(oldBean.isTakingFlag());
								}
							}
							karteBeanList.add(NewBean);
						}
						mKarteBeanList = karteBeanList;
					}

					// カルテ一覧画面初期化
					initKarteList();

					if (mKarteBeanList.size() > 0) {
						// If the clicked karte is no longer in the new list, no karte is redrawn
						// and the WebView keeps the old page, while initKarteList falls back to
						// selecting row 0.
						if (!mSelectedKarteId.isEmpty()) {	// 選択中のカルテがある場合
							for (MedicalRecordsKarteListBean bean : mKarteBeanList) {
								if (bean.getKarteId().equals(mSelectedKarteId)) {
									// 読み込み成功時、取得した最新のカルテ一覧から選択中のカルテを表示する
									initKarteView(bean);
									break;
								}
							}
						} else {
							// カルテ一覧の初期選択状態とする
							initKarteView(mKarteBeanList.get(0));
						}
					}

					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));

				} catch (Exception e) {
					LogUtil.getInstance().AppLog
							.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
					alertDialog("MedicalRecordsList", KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));

				} finally {
					// 本画面の操作を抑制を解除
					startAutoUpdate();
					setDisable(false);
				}
			}

			// Reached when the sync throws. The existing list and view are left as they were.
			@Override protected void failed() {
				alertDialog("MedicalRecordsList", KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));

				// 本画面の操作を抑制を解除
				setDisable(false);
				startAutoUpdate();
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Log_Reload")));
			}
		};

		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * 自動更新を停止する
	 */
	private void stopAutoUpdate() {
		// 更新処理の停止
		KikiApplication.getUpdateTask().setProcFlag(false);
	}

	/**
	 * 自動更新を開始する
	 */
	private void startAutoUpdate() {
		// 更新処理の再開
		KikiApplication.getUpdateTask().setProcFlag(true);
	}

	/**
	 * 画面の操作を抑制
	 *
	 * @param disable true:操作不可にする　false:操作可能にする
	 */
	private void setDisable(boolean disable) {
		// Disabling the whole pane blocks clicks and keys on the list, the WebView and the buttons
		// while reloading.
		mAnchorMedicalRecordsPane.setDisable(disable);

		// 読み込み中は、カーソルを変更し、グルグル表示
		if (disable) {
			// The cursor is set on the scene, reached through the reload button, so it covers the
			// whole window. showProgress adds the spinner over the pane, and removeProgress takes
			// it away again.
			mReloadButton.getScene().setCursor(Cursor.WAIT);
			showProgress(mAnchorMedicalRecordsPane, "MedicalRecordsList");
		} else {
			mReloadButton.getScene().setCursor(Cursor.DEFAULT);
			removeProgress(mAnchorMedicalRecordsPane);
		}
	}

	/**
	 * カルテ一覧画面初期化
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	private void initKarteList() throws Exception {
		// Runs on every load and reload, so the placeholder, row factory and cell factories are
		// installed again each time.
		initTableView();

		// The same observable list is cleared and refilled with one wrapper per bean, then set on
		// the table.
		mMedicalRecordsKarteList.clear();
		int defaultSelected = 0;
		for(int i = 0; i < mKarteBeanList.size(); i++)
		{
			MedicalRecordsKarteListTableViewData tableViewData = new MedicalRecordsKarteListTableViewData(mKarteBeanList.get(i));
			mMedicalRecordsKarteList.add(tableViewData);
			// Finds the row of the previously clicked karte. If none matches or nothing was
			// clicked, defaultSelected stays 0.
			if (!mSelectedKarteId.isEmpty() && mKarteBeanList.get(i).getKarteId().equals(mSelectedKarteId)) {
				defaultSelected = i;
			}
		}

		// テーブルビューへセット
		mMedicalRecordsTableView.setItems(mMedicalRecordsKarteList);
		// Selecting a row here does not redraw the WebView, because only mouse clicks on rows call
		// initKarteView. Callers draw the matching karte themselves.
		if (mMedicalRecordsKarteList.size() > 0) {
			// 初期選択を設定する
			mMedicalRecordsTableView.getSelectionModel().select(defaultSelected);

			// 初回のみ、デフォルトでチェックする
			if (mDefaultTakingFlag) {
				// 先頭行の取り込みチェックのみつける
				mMedicalRecordsTableView.getItems().get(0).medicalRecordsKarteListBeanProperty().get().setTakingFlag(true);
			}
		}

		// Refreshes the taking button after the list and the default check are in place. An empty
		// list leaves it disabled.
		setTakingButtonDisable();
	}

	/**
	 * カルテ画面を表示する
	 *
	 * @param karte　カルテ情報
	 */
	@SuppressWarnings("unchecked")
	private void initKarteView(MedicalRecordsKarteListBean karte) throws Exception {
		// VelocityUtilを呼び出し、文字列を取得する
		VelocityUtil velocityUtil = new VelocityUtil();
		// セットするリストを作成
		ArrayList<MedicalRecordsKarteListBean> karteList = new ArrayList<MedicalRecordsKarteListBean>();
		// The template takes a list, so the single karte is wrapped in a one-element list.
		karteList.add(karte);
		// 画面表示HTML文字列を作成
		String html = velocityUtil.createHTML(karteList);
		// HTML内の分割コードを削除
		html = html.replace(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")), "");
		// タブ指示を削除
		html = CommonUtil.getHTMLTabRemoved(html, "EHR_html_separator_message_report_output");
		// 特殊文字コードを置き換え
		html = CommonUtil.replaceSpecialCharCode(html);

		// cookie情報取得
		if (!KikiApplication.isOfflineMode())	{
			// The auth cookie goes into the default CookieHandler before the page loads, so the
			// page's requests to the PCS URL carry it. Offline mode skips this.
			setCookieInfo();
		}

		// webEngineを設定
		final WebEngine webengine = mKarteView.getEngine();
		// The load is asynchronous. The connector is injected only when the load worker reaches
		// SUCCEEDED, in the listener below.
		webengine.load(VelocityUtil.toPageUrl(html));
		// コンテキストメニュー(右クリックメニュー)無効
		mKarteView.setContextMenuEnabled(false);

		// アラート
		webengine.setOnAlert(new EventHandler<WebEvent<String>>() {

			@Override
			public void handle(WebEvent<String> event) {
				// Text from JavaScript alert() goes to standard output instead of a dialog.
				System.out.println(event.getData());
			}
		});

		// 読み込み完了時にJavaScriptからjavaConnectorを呼び出せるようにする
		if (!mLoadListenerAdded) {
			// The same WebEngine is reused for every karte, so the flag keeps the listener to one,
			// and it fires on each successful load. Each page load gives a new window object,
			// which is why the connector is set again every time.
			mLoadListenerAdded = true;
		webengine.getLoadWorker().stateProperty().addListener(
				(ov, oldState, newState) -> {
					if (newState == Worker.State.SUCCEEDED) {

						JSObject window = (JSObject)webengine.executeScript("window");
						// From here, page script can call javaConnector.noticeATagClicked with a
						// link's href and class attribute.
						window.setMember("javaConnector", mJavaConnector);
					}
				});
		}
	}

	/**
	 * PDFイメージがクリックされた時のイベント処理。
	 * @param targetContractNo 対象契約番号
	 * @param pdfPath PDFのパス
	 */
	public void onClickPdfImage(String targetContractNo, String pdfPath) {
		// Stays zero-length if the PCS fetch below fails. That failure is only logged, and this
		// empty array is what reaches PDDocument.load.
		byte[] pdfData = new byte[0];

		// 写真詳細モデル生成
		MedicalPhotoDetailModel medicalPhotoDetailModel;
		try {
			// Auth info is looked up for the contract number taken from the link, so the PDF is
			// fetched with that contract's credentials, not the logged-in one.
			medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
			pdfData = medicalPhotoDetailModel.getImageFromPcs(pdfPath, targetContractNo);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPdfInfo"), e.getMessage(), e);
		}
		// The file name is the current time down to milliseconds plus .pdf, written into the
		// application's temp directory.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
		String date = mDateFormat.format(new Date());
		// 一時フォルダに現在時刻+".pdf"のファイル名でPDFを保存
		String file = CommonUtil.getTempPath() + "/" + date + ".pdf";
		// The bytes are parsed and saved again through PDFBox rather than written as they are, and
		// try-with-resources closes the document. An IOException shows a dialog and returns before
		// the file is recorded or printed.
		try (PDDocument document = PDDocument.load(pdfData);)
		{
			document.save(file);
		}
		catch (IOException e)
		{
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
			return;
		}

		// printPDF gets a one-element list, and the same path also goes into mPdfGenelatedList so
		// the close and taking handlers can delete it.
		ArrayList<String> mPdfList = new ArrayList<String>();
		mPdfList.add(file);

		// 生成されたPDFのリストを取得
		mPdfGenelatedList.add(file);

		// Printing starts only after the file has been saved.
		CommonPrint print = new CommonPrint();
		print.printPDF(mPdfList);
	}

	/**
	 * cookie情報をwebViewに設定する
	 */
	private void setCookieInfo() {
		// Gives the auth cookie to the JVM-wide default CookieHandler as if the PCS URL had sent
		// it in a Set-Cookie header. Later requests from the WebView to that host then include it.
		try {
			// headersの準備....
			Map<String, List<String>> headersOwn = new LinkedHashMap<String, List<String>>();

			// URI生成
			URI uriOwn= URI.create(ConfigurationAccess.getConfig("pcs_url"));

			headersOwn.put("Set-Cookie", Arrays.asList(KikiApplication.getAuthInfo().getDcCookie()));
			CookieHandler.getDefault().put(uriOwn, headersOwn);

		} catch (Exception e) {
			// The failure is reported, but initKarteView still goes on and loads the page without
			// the cookie.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"), e.getMessage(), e);
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
		}
	}

	/**
	 * テーブルビュー初期化
	 */
	private void initTableView() {
		// テーブルカラムにエンプティテーブルを表示するようにします。
		mMedicalRecordsTableView.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// テーブルの高さ指定。
		setTableViewFixedCellSizeExpectJava8(mMedicalRecordsTableView, 24.0);

		// 行クリック時に選択したカルテを表示する。
		mMedicalRecordsTableView.setRowFactory(new Callback<TableView<MedicalRecordsKarteListTableViewData>,
																TableRow<MedicalRecordsKarteListTableViewData>>() {

			// The virtualized table reuses rows for different items, so the click handler reads
			// the current selection instead of a fixed item.
			public TableRow<MedicalRecordsKarteListTableViewData> call(TableView<MedicalRecordsKarteListTableViewData> tableView) {
				final TableRow<MedicalRecordsKarteListTableViewData> row = new TableRow<MedicalRecordsKarteListTableViewData>();

				row.setOnMouseClicked(new EventHandler<MouseEvent>() {
				      @SuppressWarnings("rawtypes")
					      @Override
				      public void handle(MouseEvent mouseEvent) {
				    	  // Only the primary button redraws the view. With nothing selected, the
				    	  // click returns without changes.
				    	  if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
				    		  try {
				    			  // 選択行のカルテ情報を取得
			    				  MedicalRecordsKarteListTableViewData selectedItem
			    				  		= mMedicalRecordsTableView.getSelectionModel().getSelectedItem();
			    				  if (selectedItem == null) {
			    					  return;
			    				  }
			    				  MedicalRecordsKarteListBean medicalRecordsKarteListBean
			    				  		= selectedItem.medicalRecordsKarteListBeanProperty().get();

			    				  // Remembered so that a reload, and the next initKarteList, keep
			    				  // this karte selected and displayed.
			    				  mSelectedKarteId = medicalRecordsKarteListBean.getKarteId();
			    				  initKarteView(medicalRecordsKarteListBean);


			    			  } catch (Exception e) {
									LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"), e.getMessage(), e);
									alertDialog("MedicalRecordsList", KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
								}
				    	  }
				      }
				});
				return row;
            }
        });

		// 取り込み確認カラム初期化
		createTakingCheckColumn();

		// 種別カラム初期化
		createAssortKarteColumn();

		// 診療日時カラム初期化
		createMedicalDateColumn();
	}

	/**
	 * 取り込み確認カラム初期化
	 */
	@SuppressWarnings("unchecked")
	private void createTakingCheckColumn() {
		mTakingCheck.setSortable(false);

		// PropertyValueFactory reads the whole bean through medicalRecordsKarteListBeanProperty.
		// All three columns therefore receive the same bean, and each cell factory takes what it
		// needs from it.
		mTakingCheck.setCellValueFactory(new PropertyValueFactory<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>("medicalRecordsKarteListBean"));
		mTakingCheck.setCellFactory(new Callback<TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>, TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>>() {

			public TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> call(TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> param) {
				final TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> cell = new TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>() {
					public void updateItem(final MedicalRecordsKarteListBean item, boolean empty) {
						if (item != null) {
							// A new CheckBox is built on every updateItem, so a listener never
							// outlives the item its cell showed when it was built.
							CheckBox box = new CheckBox();
							box.setSelected(item.isTakingFlag());
							box.selectedProperty().addListener(new ChangeListener<Boolean>() {
								public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldVal, Boolean newVal) {
									// 選択された値をBean側に保持しておく。
									item.setTakingFlag(newVal);

									setTakingButtonDisable();
								}
							});

							// Captures the column index and row index at update time. The handler
							// uses them for Enter toggling and for arrow and Tab movement between
							// check boxes.
							box.setOnKeyPressed(new TableViewKeyPressedHandler(
									mMedicalRecordsTableView.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
							setGraphic(box);
						} else {
							// Empty cells clear their graphic, so a reused cell doesn't keep
							// showing a check box.
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER);
				return cell;
			}
		});
	}

	/**
	 * アイコン画像列初期化。
	 */
	@SuppressWarnings("unchecked")
	private void createAssortKarteColumn() {
		mAssortKarte.setSortable(false);

		mAssortKarte.setCellValueFactory(new PropertyValueFactory<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>("medicalRecordsKarteListBean"));
		mAssortKarte.setCellFactory(new Callback<TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>, TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>>() {

			public TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> call(TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> param) {
				final TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> cell = new TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>() {
					public void updateItem(MedicalRecordsKarteListBean item, boolean empty) {
						if (item != null) {
							HBox box = new HBox();
							box.setSpacing(5);
							box.setAlignment(Pos.CENTER);

							ImageView imageview = new ImageView();
							Label label = new Label();
							label.setMinHeight(18);
							label.setMinWidth(18);

							// An empty karte type falls back to key "0" for both the icon and the
							// tooltip lookups.
							String karteTypeId = "0";

							if (!item.getKarteType().isEmpty()) {
								karteTypeId = item.getKarteType();
							}

							// 各区分に対応するアイコンを取得
							imageview = createAssortKarteColumnImageView(karteTypeId);

							label.setGraphic(imageview);

							// A tooltip is set only when the type has a message key, since
							// createKarteTypeTooltip returns null otherwise.
							if (createKarteTypeTooltip(karteTypeId) != null) {
								label.setTooltip(createKarteTypeTooltip(karteTypeId));
							}
							box.getChildren().add(label);
							setGraphic(box);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER);
				return cell;
			}
		});
	}

	/**
	 * 診療日時カラム初期化。
	 */
	@SuppressWarnings("unchecked")
	private void createMedicalDateColumn() {
		mMedicalDate.setSortable(false);

		mMedicalDate.setCellValueFactory(new PropertyValueFactory<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>("medicalRecordsKarteListBean"));
		mMedicalDate.setCellFactory(new Callback<TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>, TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>>() {

			public TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> call(
					TableColumn<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> param) {
				final TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean> cell = new TableCell<MedicalRecordsKarteListTableViewData, MedicalRecordsKarteListBean>() {
					public void updateItem(MedicalRecordsKarteListBean item, boolean empty) {
						if (item != null) {
							// The date pattern and its locale both come from the message
							// resources, and startedAt is always formatted.
							String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())
									.format(item.getStartedAt());
							String time = "";
							// Without a start time, the label is the date followed by the
							// separator only.
							if (item.getStartedTime() != null) {
								time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())
										.format(item.getStartedTime());
							}
							Label label = new Label(date + KikiApplication.Message.getMessage("Common_BlankSepalator") + time);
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
	 * [取り込む]ボタンの活性状態を設定する
	 */
	private void setTakingButtonDisable() {
		// The button stays disabled unless at least one bean has its taking flag set, so an empty
		// list keeps it disabled. The loop stops at the first checked bean.
		boolean disableFlag = true;
		for (int i=0; i < mKarteBeanList.size(); i++) {
			boolean takingFlag = mKarteBeanList.get(i).isTakingFlag();
			if (takingFlag) {
				disableFlag = false;
				break;
			}
		}
		mTakingButton.setDisable(disableFlag);
	}

	/**
	 * アイコン画像列取得。
	 *
	 * @return imageView
	 */
	protected static ImageView createAssortKarteColumnImageView(final String karteType) {
		final ImageView imageView = new ImageView();

		// 画像サイズを設定
		imageView.setFitHeight(18);
		// The fixed 18x18 size matches the minimum size of the label that holds it in the type
		// column.
		imageView.setFitWidth(18);

		String iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteType);
		// Types without an icon entry get an empty view and no image load.
		if (iconName == null || iconName.isEmpty()) {
			return imageView;
		}

		// 画像名を指定してパスを生成
		String imagePath = ReceptListView.class.getResource("image").toString() + "/" + iconName;

		// The cache is static and shared by every instance of this screen, so an icon loaded once
		// is reused without loading it again.
		if (mAssortKarteIconCache.containsKey(imagePath)) {
			imageView.setImage(mAssortKarteIconCache.get(imagePath));
			return imageView;
		}

		// Matches the one key equal to karteType, then loads the image, shows it and stores it in
		// the cache.
		for (final String value : CommonDefineConst.ASSORT_KARTE_ICON.keySet()) {
			if (karteType.equals(value)) {
				final Image img = new Image(imagePath);
				imageView.setImage(img);

				// キャッシュにイメージを登録
				mAssortKarteIconCache.put(imagePath, img);
			}
		}

		return imageView;
	}

	/**
	 * ツールチップ作成。
	 * @param karteType ツールチップ種別。
	 * @return tooltip カルテ表示ツールチップ。
	 */
	public Tooltip createKarteTypeTooltip(final String karteType) {

		final Tooltip tooltip = new Tooltip();

		String labelKey = CommonDefineConst.ASSORT_KARTE_TOOL_TIP.get(karteType);
		// Returns null rather than an empty tooltip when the type has no message key, so callers
		// check before setting it.
		if (labelKey == null || labelKey.isEmpty()) {
			return null;
		}

		String value = KikiApplication.Message.getMessage(labelKey);
		tooltip.setText(value);
		return tooltip;

	}

	/**
	 * 取り込まれなかった項目のメッセージを作成し、設定する。
	 *
	 * @param notTakingActionList 取り込まれなかった行動
	 * @param notTakingExaminationList 取り込まれなかった検査
	 * @param notTakingPreventiveList 取り込まれなかった予防
	 * @throws Exception
	 */
	private void makeNotTakingMessage(ArrayList<ActionBean> notTakingActionList,
			ArrayList<ExaminationBean> notTakingExaminationList, ArrayList<PreventiveBean> notTakingPreventiveList)
			throws Exception {
		// Lines are appended in this order: actions, then the examination line, then the
		// preventive lines. Each line starts with a line break and a bullet.
		StringBuilder message = new StringBuilder();

		// 行動
		if (!notTakingActionList.isEmpty()) {
			// One line per skipped action: its type name, a separator and its selected value. An
			// unknown type gives an empty name, so the line shows only the separator and the
			// value.
			for (ActionBean bean : notTakingActionList) {
				message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
				message.append("●");
				message.append(getActionTypeName(bean.getActionType()));
				message.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
				message.append(bean.getSelectValue());
			}
		}

		// 検査
		if (!notTakingExaminationList.isEmpty()) {
			// However many examinations were skipped, only one line is added. It is labelled with
			// the master display label for a fixed service item id.
			message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			message.append("●");
			message.append(KikiApplication.Message.getMessage("EHR_label_examination"));
			message.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
			message.append(MasterModel.getDisplayLabel("medicalServiceItem", KikiApplication.LoginUser.getHospitalId(),
					Integer.parseInt("12990004")));
		}

		// 予防(フィラリア検査、狂犬病はそれぞれ1件のみ表示)
		if (!notTakingPreventiveList.isEmpty()) {
			// Preventive entries are collapsed to at most one line for type 021 and one for type
			// 040, however many of each were skipped. Entries of other types add nothing.
			for (PreventiveBean bean : notTakingPreventiveList) {
				if (bean.getActionType().equals("021")) {
					message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
					message.append("●");
					message.append(KikiApplication.Message.getMessage("EHR_label_preventive"));
					message.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
					message.append(KikiApplication.Message.getMessage("EHR_label_filaria_examination"));
					break;
				}
			}
			for (PreventiveBean bean : notTakingPreventiveList) {
				if (bean.getActionType().equals("040")) {
					message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
					message.append("●");
					message.append(KikiApplication.Message.getMessage("EHR_label_preventive"));
					message.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
					message.append(KikiApplication.Message.getMessage("EHR_label_rabies"));
					break;
				}
			}
		}

		// The header is prepended only when a line was appended. Otherwise the message stays null,
		// as onClickTakingButton reset it before the import.
		if (message.length() > 0) {
			message.insert(0, KikiApplication.Message.getMessage("EHR_message_nottakingaction"));
			KikiApplication.LoginUser.getShiftDisplayBean().setNotTakingMessage(message.toString());
		}
	}

	/**
	 * 行動種別IDから行動種別名を取得する。
	 *
	 * @param actionTypeId 行動種別ID
	 * @return 行動種別名(該当なしの場合は空文字)
	 */
	private String getActionTypeName(String actionTypeId) {
		// Maps action type codes to label keys. 050 and 070 share one label, as do 300 and 301,
		// and any other code returns the empty string.
		String actionName = "";
		switch (actionTypeId) {
		case "040":
			actionName = KikiApplication.Message.getMessage("EHR_label_prescribe");
			break;
		case "050":
		case "070":
			actionName = KikiApplication.Message.getMessage("EHR_label_treatment");
			break;
		case "120":
			actionName = KikiApplication.Message.getMessage("EHR_label_examination");
			break;
		case "300":
		case "301":
			actionName = KikiApplication.Message.getMessage("EHR_label_extExamination");
			break;
		case "190":
			actionName = KikiApplication.Message.getMessage("EHR_label_meal");
			break;
		default:
			break;
		}
		return actionName;
	}

	/**
	 * JavaScriptからJavaを呼び出す場合のクラス。
	 */
	public class JavaConnector {

        /**
         * The class attribute is split on spaces. Exactly three tokens starting with pdf, as in
         * "pdf C P", send C as the contract number and P as the PDF path to onClickPdfImage. Any
         * other link opens its href in the default browser.
         */
        public void noticeATagClicked(String attributeHref, String attributeClass) {

        	List<String> classAttributes = CommonUtil.convertStringAsList(attributeClass, " ");
			if (classAttributes.size() == 3) {
				String dataType = classAttributes.get(0);
				if (dataType.equals("pdf")) {
					String targetContractNo = classAttributes.get(1);
					String pdfPath = classAttributes.get(2);
					onClickPdfImage(targetContractNo, pdfPath);
					return;
				}
			}

        	// ハイパーリンクをClick時にdefaultブラウザ起動
        	if (StringUtils.isEmpty(attributeHref)) {
        		return;
        	}
        	// A failure to start the browser is shown in a dialog rather than thrown back into the
        	// script call.
        	try {
				CommonUtil.startBrowser(attributeHref);
			} catch (Exception e) {
				alertDialog(getStageName(), KikiApplication.Message.getMessage(ERROR_FAIL_OPEN_HYPER_LINK));
			}
        }
	}

	/**
	 * Message key for the dialog shown when the default browser can't be started.
	 */
	public static final String ERROR_FAIL_OPEN_HYPER_LINK = "Error_FailOpenHyperLink";

	/**
	 * フォーカスを制御する
	 */
	private void setFocusComponent() {

		//　カルテ一覧のフォーカス
		mMedicalRecordsTableView.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			public void handle(final KeyEvent keyEvent) {

				// Shift+Tab from the table goes to the taking button, or to the close button while
				// taking is disabled. The event isn't consumed, and the runLater request runs
				// after default traversal, overriding it.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							if (mTakingButton.isDisabled()) {
								mCloseButton.requestFocus();
								return;
							}
							mTakingButton.requestFocus();
						}
					});
				} else if (keyEvent.getCode() == KeyCode.TAB) {
					// Plain Tab from the table asks for focus on the reload button.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mReloadButton.requestFocus();
						}
					});
				}
			}
		});

		// [再読み込み]ボタンのフォーカス
		mReloadButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			public void handle(final KeyEvent keyEvent) {

				// Shift+Tab from the reload button returns to the table. Plain Tab is left to
				// default traversal.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							mMedicalRecordsTableView.requestFocus();
						}
					});
				}
			}
		});

		// [取込]ボタンのフォーカス
		mTakingButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			public void handle(final KeyEvent keyEvent) {

				// Tab and Shift+Tab from the taking button both go back to the table.
				if (keyEvent.getCode() == KeyCode.TAB) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							mMedicalRecordsTableView.requestFocus();
						}
					});
				}
			}
		});

		// [閉じる]ボタンのフォーカス
		mCloseButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			public void handle(final KeyEvent keyEvent) {

				// Tab and Shift+Tab from the close button go to the taking button, or to the table
				// while taking is disabled.
				if (keyEvent.getCode() == KeyCode.TAB) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							if (mTakingButton.isDisabled()) {
								mMedicalRecordsTableView.requestFocus();
								return;
							}
							mTakingButton.requestFocus();
						}
					});
				}
			}
		});
	}

	/**
	 * TableViewのチェックボックス上で[Enter]、上下矢印、[TAB]キーを押下した場合のイベントハンドラ。
	 *
	 */
	private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {

		/**
		 * Position of the check box this handler belongs to, fixed when its cell was last updated.
		 */
		private int mCurrentColumn;
		private int mCurrentRow;

		/**
		 * コンストラクタ。
		 *
		 * @param currentColumn 現在選択中の入力コントロールが含まれるカラムのインデックス
		 * @param currentRow 現在選択中の入力コントロールが含まれる行のインデックス
		 */
		public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
			mCurrentColumn = currentColumn;
			mCurrentRow = currentRow;
		}

		@Override
		public void handle(final KeyEvent keyEvent) {

			setCheckBoxKeyPressEvent(keyEvent);
		}


		/**
		 * チェックボックス上にてキーが押下された際のイベントハンドラ。
		 *
		 * @param keyEvent キーイベント
		 */
		private void setCheckBoxKeyPressEvent(final KeyEvent keyEvent) {
			// Each handled key is consumed so the table doesn't act on it too, and the action runs
			// in runLater after the current event finishes.
			switch (keyEvent.getCode()) {
			case ENTER:
				keyEvent.consume();
				// Firing the CheckBox toggles it. That goes through its selected listener, which
				// updates the bean's flag and the taking button.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						((CheckBox)keyEvent.getSource()).fire();	// チェックが切り替わる
					}
				});
				break;
			case UP:
			case DOWN:
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;

			// Tab is handled here rather than by the table, so focus steps from check box to check
			// box in row order.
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
				// 上記のキー押下以外はイベント処理を行なわない。
				break;
			}
		}

		/**
		 * [TAB][Shift] + [TAB]キー押下時のフォーカス移動処理。
		 *
		 * @param keyEvent キーイベント
		 * @param currentCol 現在のカーソルが選択されている列
		 * @param currentRow 現在のカーソルが選択されている行
		 */
		private void moveFocusOnTab(final KeyEvent keyEvent, int currentCol, int currentRow) {

			// Example with three visible columns and check boxes only in column 0: Tab from column
			// 0, row 1 tries columns 1 and 2. Their cells hold no CheckBox, so each try returns
			// false. The search then wraps to column 0, row 2 and focuses its box. Past the last
			// row, requestFocusDetailTable returns true and the search stops with focus unchanged.
			int lastColumnNumber = mMedicalRecordsTableView.getVisibleLeafColumns().size() - 1; // 最終列番号。

			if (keyEvent.isShiftDown()) { // [Shift] + [TAB]キーの場合

				// Shift+Tab from the leftmost column wraps to the last column of the previous row.
				if (currentCol == 0) { // 現在のカーソルが最も左の列にある場合

					// 次回フォーカス候補先(最終列・一行上)が検出できるまで繰り返す
					if(requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow - 1) == false) {
						moveFocusOnTab(keyEvent, lastColumnNumber, currentRow - 1);
					}

				} else { // 現在のカーソルが最も左の列にない場合

					// 次回フォーカス候補先(1～最終列-1列目・同じ行)が検出できるまで繰り返す
					if(requestFocusDetailTable(keyEvent, (currentCol - 1), currentRow) == false) {
						moveFocusOnTab(keyEvent, (currentCol - 1), currentRow);
					}
				}
			} else { // [TAB]キーの場合

				// Tab from the last column wraps to the first column of the next row.
				if (lastColumnNumber == currentCol) { // 現在のカーソルが最も右の列にある場合

					// 次回フォーカス候補先(1列目・一行下)が検出できるまで繰り返す
					if(requestFocusDetailTable(keyEvent, 0, currentRow + 1) == false) {
						moveFocusOnTab(keyEvent, 0, currentRow + 1);
					}

				} else { // 現在のカーソルが最も右の列にない場合

					// 次回フォーカス候補先(1～最終列-1列目・同じ行)が検出できるまで繰り返す
					if(requestFocusDetailTable(keyEvent, currentCol + 1, currentRow) == false) {
						moveFocusOnTab(keyEvent, currentCol + 1, currentRow);
					}
				}
			}
		}

		/**
		 * 上下の矢印キーが押下された際のフォーカス移動処理。
		 *
		 * @param keyEvent キーイベント
		 * @param currentCol 現在のカーソルが選択されている列
		 * @param currentRow 現在のカーソルが選択されている行
		 */
		private void moveFocusOnArrow(final KeyEvent keyEvent, int currentCol, int currentRow) {
			// Stays in the same column and steps one row at a time until a check box takes focus
			// or the row leaves the table. Example: UP on row 0 tries row -1, which is out of
			// range, so it returns true and nothing moves.
			switch (keyEvent.getCode()) {
			case UP: // 上矢印キーの場合

				// 次回フォーカス候補先が検出できるまで繰り返す
				if(requestFocusDetailTable(keyEvent, currentCol, currentRow - 1) == false) {
					// 同じ列、一行上でフォーカスセットを再実行
					moveFocusOnArrow(keyEvent, currentCol, currentRow - 1);
				}
				break;
			case DOWN: // 下矢印キーの場合

				// 次回フォーカス候補先が検出できるまで繰り返す
				if(requestFocusDetailTable(keyEvent, currentCol, currentRow + 1) == false) {
					// 同じ列、一行下でフォーカスセットを再実行
					moveFocusOnArrow(keyEvent, currentCol, currentRow + 1);
				}
				break;
			default:
				// 上下の矢印キー以外のキー押下時はフォーカス移動のイベント処理を行なわない。
				break;
			}
		}

		/**
		 * 行明細テーブルでのフォーカス可能セル特定とフォーカス設定処理。<br>
		 * 指定された列のフォーカス可能セル(入力コントロールが設定可能な列)にフォーカスを持って行くことができない場合、本メソッドはfalseを応答する。<br>
		 * フォーカス可能セルにフォーカスしながら、そのセルに対する何らかの処理に成功した場合、本メソッドはtrueを応答する。
		 *
		 * @param keyEvent キーイベント
		 * @param column フォーカス対象列番号(0始まり)
		 * @param row フォーカス対象行番号(0始まり)
		 *
		 * @return true：フォーカス移行成功(本メソッド呼び出し側での再帰処理不要)、false：フォーカス移行失敗(本メソッド呼び出し側での再帰処理が必要)
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private boolean requestFocusDetailTable(final KeyEvent keyEvent, final int column, int row) {
			// 移動先が行外れの場合は、その列へのフォーカス設定を中止して応答する
			if (!(0 <= row && row < mMedicalRecordsTableView.getItems().size())) {
				// Out of range returns true, not false, so the recursive callers stop instead of
				// searching further.
				return true;
			}

			// TableViewから、行を格納しているパネル(Group)を特定。
			Parent virtualFlowClippedContainer = (Parent) ((Parent) mMedicalRecordsTableView.getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable().get(0);	//VirtualFlowClippedContainerParent
			Group detailTableGroup = (Group)virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);

			// 対象行のデータ(MedicalRecordsKarteListTableViewData)
			MedicalRecordsKarteListTableViewData viewDataParam = mMedicalRecordsTableView.getItems().get(row);

			// 格納されている行のパネルのチェック
			for (Object object : detailTableGroup.getChildren()) {

				// Only rows the virtualized table currently renders are in the Group, and rows
				// with no item are skipped. If the target row is scrolled out of view it isn't
				// found, and the method returns false so the caller tries the next candidate.
				MedicalRecordsKarteListTableViewData viewData = ((TableRow<MedicalRecordsKarteListTableViewData>) object).getItem();

				if (viewData == null) {
					continue;
				} else if (viewDataParam.equals(viewData)) {	// rowと一致した場合

					//対象の行から、columnと合致するものを取り出し、対象列へフォーカスセットを行う
					Node node = ((TableCell<MedicalRecordsKarteListTableViewData, ?>)((TableRow<MedicalRecordsKarteListTableViewData>) object).getChildrenUnmodifiable().get(column)).getGraphic();
					// フォーカス可能なnodeか確認
					if (node instanceof CheckBox) {
						// Only a CheckBox counts as focusable, and the column index is used
						// directly as the child index within the row.
						node.requestFocus();	// 対象セルへのフォーカス設定

						return true;

					} else {
						// フォーカス可能ノードでない場合は再帰処理
						return false;
					}
				}
			}
			// フォーカスセットするべきrowが検出できない場合は再帰処理
			return false;
		}
	}
}
