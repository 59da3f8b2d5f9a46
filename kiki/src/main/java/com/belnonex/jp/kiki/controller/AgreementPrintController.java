/*
 * Handles the consent-form print screen for the current keeper and animal, along with saved form
 * templates. initialize loads the hospital record and the template rows into the combo box, then
 * wires a listener that copies the chosen template into the title and body fields. Saving and
 * deleting write first to PCS, then to the SQL database, commit, and reload the combo box.
 * Printing checks the names and the fields, estimates the line count against the paper size, fills
 * a Jasper report, records a print history with the PDF, and only then prints.
 * mHospitalDetailBeanList is shared state: searchDetail reads it, so a reload must run before any
 * save or delete.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AgreementPrintBean;
import com.belnonex.jp.kiki.bean.AgreementTemplateBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.json.simple.JSONObject;

/**
 * 診療承諾書 帳票出力画面コントローラー
 *
 */
public class AgreementPrintController extends KikiBaseController implements Initializable{

	/**
	 * Line limits per paper size, compared with the estimate in onClickPrintButton; going over
	 * only raises a warning that the user can accept.
	 */
	private static final int MAX_LINE_B5 = 23;
	private static final int MAX_LINE_A4 = 27;
	/**
	 * Characters per printed line in that estimate; each segment is divided by this plus one for
	 * its newline.
	 */
	private static final int MAX_CHARACTOR = 39;


	/**
	 * Optional for printing; validateForSave enforces the required check through the hidden
	 * mAgreementTitleRequired copy instead.
	 */
	@FXML
	@Validate(required=false,max="20",labelKey="Agreement_Label_AgreementTitle")
	private TextField mAgreementTitle;

	@FXML
	@Validate(required=false,max="1000",labelKey="Agreement_Label_Document")
	private TextArea mAgreementDocument;


	@FXML
	private EnterKeyEnableButton mInitTitleButton;

	@FXML
	private EnterKeyEnableButton mCancelButton;


	@FXML
	private EnterKeyEnableButton mPrintButton;

	@FXML
	private EnterKeyEnableButton mAgreementTemplateSaveButton;

	@FXML
	private EnterKeyEnableButton mAgreementTemplateDeleteButton;

	/**
	 * Index 0 is always a lead entry with no template, so loaded templates sit at list position
	 * plus one.
	 */
	@FXML
	private ComboBox<AgreementTemplateListBean> mAgreementTemplate;


	/** タイトル必須 バリデーション用 */
	@Validate(required=true,max="20",labelKey="Agreement_Label_AgreementTitle")
	private TextField mAgreementTitleRequired = new TextField();


	/**
	 * Taken from the login user's shift display bean in initialize, and read by the print bean,
	 * the modified UTF-8 check and the print history.
	 */
	private KeeperBean mKeeperBean;
	private AnimalBean mAnimalBean;
	private HospitalBean mHospitalBean;

	/** 診療承諾書template コンボボックスvoValue用 */
	private static class AgreementTemplateListBean {
		/**
		 * Null only for the lead entry; toString feeds both the combo display and the title lookup
		 * in the save handler.
		 */
		AgreementTemplateBean mAgreementTemplateBean;
		@Override
		public String toString() {
			if(mAgreementTemplateBean == null) {
				return KikiApplication.Message.getMessage("Common_NoSelect");
			}
			return mAgreementTemplateBean.getTemplateName();
		}
	}

	/**
	 * Holds the rows from the latest initAgreementTemplate call, not live database state;
	 * searchDetail depends on it being current.
	 */
	private List<HospitalDetailBean> mHospitalDetailBeanList;

	/**
	 * 初期化処理。
	 * @param location 初期化に使用する相対パスを解決する。未知の位置の場合はnull
	 * @param resources locale に使用する特定のオブジェクトを含む。 ルートオブジェクトがない場合は null
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		super.initialize(location, resources);

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));

		// These reads sit outside the try, so a failure here is not turned into the error dialog
		// below.
		mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
		mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();


		// If loading the hospital or templates fails, the listener is never registered, and the
		// queued dialog closes both itself and SettingStage.
		try {

			//診療施設マスタ
			HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
			mHospitalBean = hospitalModel.getHospitalData();

			//テンプレート
			initAgreementTemplate();

			// Registered after the first load, so that load does not fire it; later reloads from
			// save and delete do fire it.
			setListener();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			//エラーメッセージダイアログを表示する。
			Platform.runLater(new Runnable() {
				public void run() {
					// 新しくStageを作成
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = null;
					action = new EventHandler<ActionEvent>() {
						public void handle(ActionEvent event) {
							dialogStage.close();
							//画面を閉じる（自分自身の画面も）
							closeDisplay("SettingStage");
						}
					};

					alertDialog(dialogStage, "SettingStage",
							KikiApplication.Message.getMessage("Error_FailDispScreen"), action);

				}
			});
			// The finally block still writes its log line after this return.
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * 診療承諾書Template読み込み処理
	 * @throws Exception
	 */
	protected void initAgreementTemplate() throws Exception{
		initAgreementTemplate(null, null);
	}


	/**
	 * 診療承諾書Template読み込み処理
	 * @param id 診療施設連絡先区分詳細ID
	 * @param contractNo 診療施設連絡先区分詳細契約番号
	 * @throws Exception
	 */
	private void initAgreementTemplate(String id, String contractNo) throws Exception {
		// Clearing and re-adding the lead entry also resets the selection; if the listener is
		// attached, it sees a null template and leaves the fields as they are.
		mAgreementTemplate.getItems().clear();

		AgreementTemplateListBean leadListBean = new AgreementTemplateListBean();
		mAgreementTemplate.getItems().add(leadListBean);
		mAgreementTemplate.setValue(leadListBean);

		//テンプレ取得SQL発行
		HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());

		try {
			// Kind 15 is the same kind that registAgreementTemplate stores, so newly saved
			// templates reappear here.
			mHospitalDetailBeanList = model.getHospitalDetailTypeKindList(15);
		} catch (Exception e) {
			throw e;
		}

		List<AgreementTemplateListBean> listBeanList = new ArrayList<AgreementTemplateListBean>();
		for (HospitalDetailBean hospBean : mHospitalDetailBeanList) {
			AgreementTemplateBean tempBean = new AgreementTemplateBean();
			tempBean.setTemplateName(hospBean.getExtendKindValue());
			tempBean.setDocument(hospBean.getExtendTextValue());
			tempBean.setId(hospBean.getId());
			tempBean.setContractNo(hospBean.getContractNo());
			AgreementTemplateListBean listBean = new AgreementTemplateListBean();
			listBean.mAgreementTemplateBean = tempBean;
			mAgreementTemplate.getItems().add(listBean);
		}

		if(id != null && contractNo != null) {
			// The index is raised before the comparison to skip the lead entry. For example, a
			// match on the second row selects combo index 2, and the listener then refills the
			// fields.
			int index = 0;
			for (HospitalDetailBean selectionBean : mHospitalDetailBeanList) {
				index++;
				// Matches the caller's id and contract number against those of each
				// loaded row. When nothing matches, the lead entry set above stays selected.
				if(selectionBean.getId().equals(id) && selectionBean.getContractNo().equals(contractNo)) {
					//Idが一致した場合は選択行を設定
					mAgreementTemplate.getSelectionModel().select(index);
					break;
				}
			}
		}

		//テンプレートの選択値に応じてテンプレート系ボタンの押下可否を変更
		setButtonDisableForTemplate();
	}



	/**
	 * 診療承諾書のタイトルを初期化する。
	 */
	@FXML
	void onClickInitAgreementTitle() {
		//初期化文字をセット
		mAgreementTitle.setText(KikiApplication.Message.getMessage("Agreement_Label_InitTitle"));
	}




	/**
	* キャンセルボタン押下
	* @param event
	*/
	@FXML
	void onClickCancelButton(ActionEvent event) {
		// Closes the screen without saving anything typed.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,mCancelButton));

		//画面を閉じる
		closeDisplay("SettingStage");

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,mCancelButton));
	}

	/**
	* 情報保存ボタン押下
	* @param event
	*/
	@FXML
	public void onClickAgreementTemplateSaveButton(ActionEvent event) {

		// Templates are matched by title, not by the current selection: an existing title
		// overwrites that template's body, and a new title registers a new one.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,mAgreementTemplateSaveButton));

		//入力チェック
		validateForSave();
		// Each message is prefixed with a bullet and shown on its own line.
		if(0 < getErrorMsg().size()) {
			alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// Compares with toString, so only entries whose template name equals the typed title
		// match.
		AgreementTemplateListBean tempBean =  mAgreementTemplate.getItems().stream()
				.filter(bean -> bean.toString().equals(mAgreementTitle.getText())).findFirst().orElse(null);

		if(tempBean != null) {
			//更新処理の場合


			//DB更新
			updateAgreementTemplate(tempBean.mAgreementTemplateBean);

		} else {
			//登録処理の場合

			//DB登録
			registAgreementTemplate();

		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,mAgreementTemplateSaveButton));
	}

	/**
	 * 診療承諾書テンプレートを更新する
	 */
	private void updateAgreementTemplate(AgreementTemplateBean templateBean) {
		// Nothing is written until the user confirms; all work runs inside okAction.
		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				try {

					// Looks up the cached row by id and contract number; the body text is the only
					// field changed before writing.
					HospitalDetailBean hospitalDetailBean =  searchDetail(templateBean.getId(), templateBean.getContractNo());

					//更新処理のためSQL発行する
					HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());

					//document
					hospitalDetailBean.setExtendTextValue(mAgreementDocument.getText());

					//PCS更新のためetag取得
					String etag = model.updateHospitalDetailToPcs(hospitalDetailBean, "*");
					hospitalDetailBean.setEtag(etag);

					//SQL系DB更新
					model.updateHospitalDetail(hospitalDetailBean);

					// Commit runs only after both writes succeed. On failure, the catch rolls back
					// the connection only; the PCS call above is not undone here.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					//リロードして再選択する
					initAgreementTemplate(hospitalDetailBean.getId(), hospitalDetailBean.getContractNo());

					//成功メッセージ表示
					Stage dialogStage = new Stage();
					// The success dialog uses its own Stage, which shadows the confirmation stage
					// closed above.
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent actionEvent) {
							dialogStage.close();
						}
					};

					confirmDialog("SettingStage", dialogStage,
							KikiApplication.Message.getMessage("Agreement_Template_ActionMessage_Saved"), action, true);

				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Regist_Agreement_Template"), e.getMessage(), e);
					alertDialog("SettingStage", KikiApplication.Message.getMessage("Agreement_Template_Message_Fail_Regist"));
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException e1) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
					}
				}
			}
		};

		//確認ダイアログ表示
		confirmDialog("SettingStage", dialogStage, KikiApplication.Message.formatMessage(
				"Common_ConfirmOverwrite2",  mAgreementTitle.getText()) , okAction);
	}

	/**
	 * Registers a new template under the typed title after confirmation, mirroring the update
	 * path.
	 */
	private void registAgreementTemplate() {
		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				try {
					HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();

					hospitalDetailBean.setKind(15);
					// Title goes to the extend kind value and body to the extend text value, the
					// same mapping initAgreementTemplate reads back.
					hospitalDetailBean.setExtendKindValue(mAgreementTitle.getText());
					hospitalDetailBean.setExtendTextValue(mAgreementDocument.getText());

					//登録処理のためSQL発行する
					HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());

					//PCS登録
					JSONObject json = model.registHospitalDetailToPcs(hospitalDetailBean);

					// The bean is rebuilt from the PCS response, so the id and contract number
					// used for the SQL insert and the reselect come from PCS.
					HospitalDetailBean pcsBean = model.jsonToBean(json);

					//SQL系DB登録
					model.registHospitalDetail(pcsBean);

					// As with updates, a failure after the PCS call rolls back only the SQL
					// connection.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					//リロードして再選択する
					initAgreementTemplate(pcsBean.getId(), pcsBean.getContractNo());

					//成功メッセージ表示
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent actionEvent) {
							dialogStage.close();
						}
					};

					confirmDialog("SettingStage", dialogStage,
							KikiApplication.Message.getMessage("Agreement_Template_ActionMessage_Saved"), action, true);

				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Regist_Agreement_Template"), e.getMessage(), e);
					alertDialog("SettingStage", KikiApplication.Message.getMessage("Agreement_Template_Message_Fail_Regist"));
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException e1) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
					}
				}
			}
		};

		//確認ダイアログ表示
		confirmDialog("SettingStage", dialogStage, KikiApplication.Message.formatMessage(
				"Agreement_Template_Confirm_Save",  mAgreementTitle.getText()) , okAction);

	}

	/**
	* 情報削除ボタン押下
	* @param event
	*/
	@FXML
	public void onClickAgreementTemplateDeleteButton(ActionEvent event) {
		// The id is only read for the audit log; index 0 is the lead entry with a null template,
		// so the read is skipped there.
		String hospitalDetailId = "";
		if(mAgreementTemplate.getSelectionModel().getSelectedIndex() != 0){
			hospitalDetailId = mAgreementTemplate.getValue().mAgreementTemplateBean.getId();
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,mAgreementTemplateDeleteButton),
				"hospitalDetailId=" + hospitalDetailId );

		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The delete button is disabled on the lead entry by setButtonDisableForTemplate,
				// so the selected value here holds a template.
				dialogStage.close();

				try {
					String id = mAgreementTemplate.getValue().mAgreementTemplateBean.getId();
					String contractNo = mAgreementTemplate.getValue().mAgreementTemplateBean.getContractNo();
					HospitalDetailBean hospitalDetailBean = searchDetail(id, contractNo );

					//削除処理のためSQL発行する
					HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());

					// Deletion uses the same PCS update call as saving, with an extra argument of
					// 1, and the returned etag is written to the SQL row.
					String etag = model.updateHospitalDetailToPcs(hospitalDetailBean, "*", 1);
					hospitalDetailBean.setEtag(etag);

					//SQL系DB更新
					model.updateHospitalDetail(hospitalDetailBean);

					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					//リロードする
					initAgreementTemplate();

					//入力項目初期化
					mAgreementTitle.setText("");
					mAgreementDocument.setText("");

				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_Fail_Delete_Agreement_Template") , e.getMessage(), e);
					alertDialog("SettingStage", KikiApplication.Message.getMessage("Agreement_Template_Message_Fail_Delete"));
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException e1) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
					}
					// Returning here skips the END audit entry, so a failed delete logs only its
					// START.
					return;
				}
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,mAgreementTemplateDeleteButton));
			}
		};

		//確認ダイアログ表示
		confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("Agreement_Template_Confirm_Delete") , okAction);
	}

	/**
	 * 選択しているテンプレートのBeanを取得する。
	 * @param id
	 * @param contractNo
	 * @return　Bean
	 */
	private HospitalDetailBean searchDetail(String id, String contractNo) {

		// Returns null when no cached row has both the id and the contract number.
		HospitalDetailBean detailBean = mHospitalDetailBeanList.stream()
				.filter(bean -> bean.getContractNo().equals(contractNo) && bean.getId().equals(id)).findFirst().orElse(null);

		return detailBean;
	}


	/**
	 * テンプレートの選択値に応じてテンプレート系ボタンの押下可否を変更
	 */
	private void setButtonDisableForTemplate() {

		// Save stays enabled in both branches; only delete depends on whether a real template is
		// selected.
		AgreementTemplateListBean bean =  mAgreementTemplate.getValue();
		if (bean == null || mAgreementTemplate.getSelectionModel().getSelectedIndex() == 0) {
			//新規の場合
			mAgreementTemplateSaveButton.setDisable(false);
			mAgreementTemplateDeleteButton.setDisable(true);
		} else {
			//既存の場合
			mAgreementTemplateSaveButton.setDisable(false);
			mAgreementTemplateDeleteButton.setDisable(false);
		}

	}


	/**
	 * 印刷ボタン押下
	 * @param event
	 */
	@FXML
	void onClickPrintButton(ActionEvent event) {
		// The modified UTF-8 check on the keeper and animal data runs first, and its messages are
		// joined without bullets, unlike field validation.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,mPrintButton));
		validateIncludeModifiedUtf8();

		if(0 < getErrorMsg().size()) {
			alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		validate();
		if(0 < getErrorMsg().size()) {
			alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		try {
			//印刷設定を取得
			PrintSettingModel printSettingModel = new PrintSettingModel();
			PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

			//文字数
			String[] strs = mAgreementDocument.getText().split("\n");
			int count = 0;
			for (String str : strs) {
				//1行の場合は改行分も含める
				count += (int) Math.ceil(((double) str.length() + 1) / (MAX_CHARACTOR + 1));
			}


			//用紙サイズ 0:A4 1:B5
			if((printSettingBean.getPaperSizeAgreement() == 0
					&& (count > MAX_LINE_A4))
				|| (printSettingBean.getPaperSizeAgreement() == 1
					&& (count > MAX_LINE_B5))){
				Stage dialogStage = new Stage();
				//選択ダイアログ表示
				DialogManager.selectDialog("SettingStage", dialogStage,
						KikiApplication.Message.getMessage("Agreement_Print_Warning"),
						KikiApplication.Message.getMessage("Common_Cancel"),
						KikiApplication.Message.getMessage("Common_OK"),
						//キャンセルした場合
						new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent event) {
								dialogStage.close();
							}
						},
						//OKを押した場合
						new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent event) {

								dialogStage.close();
								try {

									print(printSettingBean);

								} catch (Exception e) {
									LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
									alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"));
								}
							}
						});
			} else {
				print(printSettingBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"));
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,mPrintButton));
		}
	}

	/**
	 * Keeps the text fields and buttons in step with the combo selection.
	 */
	private void setListener() {
		// テンプレートコンボボックスの選択イベント
		ChangeListener<AgreementTemplateListBean> changeAgreementTemplate = new ChangeListener<AgreementTemplateListBean>() {
			public void changed(ObservableValue<? extends AgreementTemplateListBean> observable,
					AgreementTemplateListBean oldVal, AgreementTemplateListBean newVal) {
				// Reads the combo's current value, which equals newVal at this point.
				AgreementTemplateListBean bean = mAgreementTemplate.getValue();

				// The lead entry and null leave the typed title and body unchanged.
				if (bean != null && bean.mAgreementTemplateBean != null) {
					mAgreementTitle.setText(bean.mAgreementTemplateBean.getTemplateName());
					mAgreementDocument.setText(bean.mAgreementTemplateBean.getDocument());
				}

				//テンプレートの選択値に応じてテンプレート系ボタンの押下可否を変更
				setButtonDisableForTemplate();
			}
		};

		mAgreementTemplate.valueProperty().addListener(changeAgreementTemplate);

	}

	/**
	 * 印刷処理
	 * @param printSettingBean
	 * @throws Exception
	 */
	private void print(PrintSettingBean printSettingBean) throws Exception {

		// Picks the report layout by paper size; if setJasper returns false, a KikiException is
		// thrown and the caller shows the print error.
		CommonPrint print = new CommonPrint();

		//用紙サイズ 0:A4
		if (printSettingBean.getPaperSizeAgreement() == 0) {
			if (!print.setJasper("AgreementReportA4.jasper")) {
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
			}
		} else {
			if (!print.setJasper("AgreementReportB5.jasper")) {
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
			}
		}

		AgreementPrintBean agreementPrintBean =  getPrintBean();

		// A one-element collection, so the report is filled from a single bean, with an empty
		// parameter map.
		ArrayList<AgreementPrintBean> list = new ArrayList<AgreementPrintBean>();
		list.add(agreementPrintBean);

		HashMap<String, Object> printParams = new HashMap<String, Object>();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(printParams, ds);

		//pdf出力
		ArrayList<String> pdfList = print.outputPDF();

		//出力履歴への登録
		regist(pdfList);

		// regist resets the error list, so any entry here comes from the history upload, and
		// printing is skipped while the PDF already exists.
		if(0 < getErrorMsg().size()) {
			alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		//印刷処理
		print.printPDF(pdfList);
	}

	/**
	 * 印刷用Beanを取得する。
	 * @return　Bean
	 * @throws Exception
	 */
	private AgreementPrintBean getPrintBean() throws Exception {

		AgreementPrintBean agreementPrintBean = new AgreementPrintBean();
		agreementPrintBean.setTitle(mAgreementTitle.getText());
		agreementPrintBean.setHospitalName(mHospitalBean.getName());
		agreementPrintBean.setDocument(mAgreementDocument.getText());

		// The animal line joins the keeper's family name and the animal's first name with a space.
		agreementPrintBean.setAnimalName(CommonUtil.implode(" ", mKeeperBean.getFamilyName(), mAnimalBean.getFirstName()));
		agreementPrintBean.setAnimalBirth(mAnimalBean.getPrintBirthDay());

		agreementPrintBean.setAnimalVariety(
				MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(),
						"species", mAnimalBean.getSpecies()).getLabel());
		// The keeper's full name is trimmed to a width of 20 before it goes to the report.
		agreementPrintBean.setKeeperName(CommonUtil.getTrimWidth(
				CommonUtil.implode(" ", mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()), 20));

		agreementPrintBean.setKeeperAddress(CommonUtil.implode(" ",
				mKeeperBean.getAddressFirst(), mKeeperBean.getAddressDetailFirst(), mKeeperBean.getBillNameFirst()));

		// The home phone number is used when non-empty, otherwise the mobile number; the phone
		// getter must not return null.
		if(0 < mKeeperBean.getPhoneNoFirst().length()) {
			agreementPrintBean.setKeeperPhoneNumber(mKeeperBean.getPhoneNoFirst());
		} else {
			agreementPrintBean.setKeeperPhoneNumber(mKeeperBean.getMobilePhoneNoFirst());
		}

		agreementPrintBean.setKeeperEmPhoneNumber(mKeeperBean.getEmContactInfoFirst());

		return agreementPrintBean;
	}


	/**
	 * 入力チェック
	 */
	private void validateForSave() {
		//エラーメッセージ初期化
		setErrorMsg(new ArrayList<String>());

		//タイトル必須
		mAgreementTitleRequired.setText(mAgreementTitle.getText());
		validate(mAgreementTitleRequired);
		validate(mAgreementDocument);
	}

	/**
	 * 印刷用入力チェック
	 */
	private void validate() {
		//エラーメッセージ初期化
		setErrorMsg(new ArrayList<String>());
		// Same fields as validateForSave, but with the optional title, so only the length rules
		// apply here.
		validate(mAgreementTitle);
		validate(mAgreementDocument);
	}

	/**
	 * 修正UTF-8文字含むかのチェック。
	 */
	private void validateIncludeModifiedUtf8() {
		//エラーメッセージ初期化
		setErrorMsg(new ArrayList<String>());

		// Covers the animal's first name and the keeper's name and address fields printed on the
		// form; the title and body are not checked here.
		if(CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst())
				) {
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/**
	 * Records the print in the certificate history and uploads the first PDF; the error message
	 * returned by that call feeds the error list that print checks.
	 */
	private void regist(ArrayList<String> pdfList) {
		//エラーメッセージ初期化
		setErrorMsg(new ArrayList<String>());

		CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
		// A new UUID without hyphens is made for each print, so repeated prints create separate
		// history rows.
		certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
		certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
		certificatePrintHistoryBean.setDocumentName(KikiApplication.Message.getMessage("Agreement_Print_Document_Name"));
		certificatePrintHistoryBean.setDocumentTitle(mAgreementTitle.getText());
		certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());


		// PCS接続情報
		CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
		String errMessage = certificatePrintHistoryModel.registAndPdfUpload(certificatePrintHistoryBean ,new File(pdfList.get(0)));
		addErrValidateMsg2(errMessage);
	}
}
