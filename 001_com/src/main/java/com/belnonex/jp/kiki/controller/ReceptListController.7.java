package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalTyingForAnicomGoView;
import com.belnonex.jp.kiki.view.AnimalTyingView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import org.json.simple.JSONObject;

/**
 * 受付一覧表示処理
 */
public class ReceptListController extends KikiBaseController implements Initializable {

	/** アンカーペイン */
	@FXML private AnchorPane mAnchorReceptPane;
	/** 新規受付ボタン */
	@FXML private EnterKeyEnableButton mNewReceptButton = new EnterKeyEnableButton();
	/** 表示対象日付 */
	private Calendar mSelectDate = Calendar.getInstance();
	/** 当日表示ボタン */
	@FXML private EnterKeyEnableButton mTodayButton = new EnterKeyEnableButton();
	/** 一日戻るボタン */
	@FXML private EnterKeyEnableButton mPrevDateBtn;
	/** 一日進むボタン */
	@FXML private EnterKeyEnableButton mNextDateBtn;
	/** ステータスによる表示フィルタの設定CheckBox(予約済) */
	@FXML private EnterKeyEnableCheckBox mReserved;
	/** ステータスによる表示フィルタの設定CheckBox(受付済) */
	@FXML private EnterKeyEnableCheckBox mRecepted;
	/** ステータスによる表示フィルタの設定CheckBox(診察中) */
	@FXML private EnterKeyEnableCheckBox mExaminating;
	/** ステータスによる表示フィルタの設定CheckBox(検査) */
	@FXML private EnterKeyEnableCheckBox mInspection;
	/** ステータスによる表示フィルタの設定CheckBox(調剤) */
	@FXML private EnterKeyEnableCheckBox mDispensing;
	/** ステータスによる表示フィルタの設定CheckBox(トリミング) */
	@FXML private EnterKeyEnableCheckBox mTrimming;
	/** ステータスによる表示フィルタの設定CheckBox(支払待ち) */
	@FXML private EnterKeyEnableCheckBox mWaitPayment;
	/** ステータスによる表示フィルタの設定CheckBox(明細作成中) */
	@FXML private EnterKeyEnableCheckBox mDetailMaking;
	/** ステータスによる表示フィルタの設定CheckBox(支払中) */
	@FXML private EnterKeyEnableCheckBox mPaying;
	/** ステータスによる表示フィルタの設定CheckBox(支払済) */
	@FXML private EnterKeyEnableCheckBox mPayed;
	/** 表示フィルタの設定CheckBox(入院のみ) */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimal;
	/** 表示フィルタの設定CheckBox(入院以外) */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimalNone;
	/** 担当医選択コンボボックス */
	@FXML private ComboBox<String> mSelectDoctor;
	/** 受付一覧表示用TableView */
	@FXML protected TableView<ReceptListTableViewData> mReceptList;
	/** 事前受付ボタン */
	@FXML private EnterKeyEnableButton mPreRegistButton;
	/** 職業リスト */
	private ArrayList<String[]> mJobList = new ArrayList<String[]>();
	/** 来院理由リスト */
	private ArrayList<String[]> mVisitReasonList = new ArrayList<String[]>();
	/** 最新の情報に更新ボタン */
	@FXML private EnterKeyEnableButton mReloadBtn;
	/** オーナー属性リスト */
	private HashMap<String, String> mOwnerTypeList = new HashMap<String, String>();
	/** 動物属性リスト */
	private HashMap<String, String> mPatientTypeList = new HashMap<String, String>();
	/** 受付情報モデル */
	private ReceptInfoModel mReceptInfoModel = new ReceptInfoModel();
	/** ヘッダーコントローラクラス */
	@FXML private HeaderController mHeaderController;
	/** フッターコントローラクラス */
	@FXML private FooterController mFooterController;

	/**
	 * 予約削除処理
	 * @param receptListBean 受付一覧Bean
	 */
	private void eparkAppointmentDeleteExecute(ReceptListBean receptListBean) {
		// 確認ダイアログ用のStageを生成
		Stage dialogStage = new Stage();

		// The handler captures the same dialogStage passed to confirmDialog, so the delete step
		// gets the stage of the dialog it was started from. Nothing is deleted unless the dialog
		// fires this action.
		EventHandler<ActionEvent> action = (ActionEvent event) -> 
			lambdaEparkAppointmentDeleteExecute(dialogStage, receptListBean, event);
		confirmDialog("mainStage", dialogStage, 
				KikiApplication.Message.getMessage("Receptlist_Action_Message_Cancel_Reserved"), action);
	}

	/**
	 * 動物未紐づきか否か判別する
	 * 
	 * @param receptListBean 受付一覧Bean
	 * @return 動物未紐づけの場合false、それ以外の場合true
	 */
	private boolean isAnimalTied(ReceptListBean receptListBean) {
		// Statuses 9 and 10 are the two appointment kinds handled in showAnimalTying. A row with
		// either status and an empty first karte number has no animal linked yet. Any other
		// combination counts as linked.
		if ((receptListBean.getKarteStatus() == 9 ||
				receptListBean.getKarteStatus() == 10) &&
				receptListBean.getKarteNoFirst().isEmpty()) {
			return false;
		}
		return true;
	}


	/**
	 * 動物紐づけ画面を起動する
	 * 
	 * @param receptListBean 受付一覧Bean
	 * @param receptListButtonId 受付一覧の操作ボタンボタンのID
	 */
	private void showAnimalTying(ReceptListBean receptListBean, int receptListButtonId) {
		// eParkアポイントメントの紐付け
		if (receptListBean.getKarteStatus() == 9) {
			// The tying screen reads its inputs from the login user's shift bean, so these values
			// must be set before the view is shown.
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptSelectDate(mSelectDate);
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptListButtonId(receptListButtonId);
			// For this status the row's animal ID holds the appointment ID. The AnicomGo ID is
			// cleared so the screen sees only one appointment kind.
			KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(receptListBean.getAnimalId());
			KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
			AnimalTyingView animalTyingView = new AnimalTyingView();
			animalTyingView.showAnimaTying();
		// AnicomGoアポイントメントの紐付け
		} else if (receptListBean.getKarteStatus() == 10) {
			boolean isPossibleToAnimalTie = false;
			try {
				// 動物IDによるAnicomGoアポイントメントの予約状態の確認
				isPossibleToAnimalTie = AnicomGoUtil.isPossibleToAnimalTie(receptListBean.getAnimalId());
			} catch (Exception e) {
				// If the status check cannot be made, no screen opens and auto-update is restarted
				// before returning.
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"));
				startAutoUpdate();
				return;
			}
			if (!isPossibleToAnimalTie) {
				// エラーメッセージを表示
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus"));
				// The appointment can no longer be tied, so the list is reloaded to show its
				// current state before auto-update resumes.
				setSortCondition();
				updateReceptList();
				startAutoUpdate();
				return;
			}
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptSelectDate(mSelectDate);
			KikiApplication.LoginUser.getShiftDisplayBean().setReceptListButtonId(receptListButtonId);
			// The mirror of the status 9 branch: the AnicomGo ID is set and the ePark ID is
			// cleared.
			KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(receptListBean.getAnimalId());
			KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(null);
			AnimalTyingForAnicomGoView animalTyingForAnicomGoView = new AnimalTyingForAnicomGoView();
			animalTyingForAnicomGoView.showAnimaTyingForAnicomGo();
		}
	}
	
	/**
	 * ステータスのデフォルトボタン名を取得する。
	 * @param status ステータス
	 * @return ボタン名
	 */
	private String getOperationButtonDefaultName(int status) {
		// The status must be a key in KARTE_STATUS_DEFAULT_BUTTON. The mapped value is unboxed and
		// used as an index into KARTE_STATUS_OPERATION_BUTTON.
		int btnDefault = CommonDefineConst.KARTE_STATUS_DEFAULT_BUTTON.get(status);
		return CommonDefineConst.KARTE_STATUS_OPERATION_BUTTON[btnDefault];
	}

	/**
	 * タイプ一覧作成
	 * 
	 * @throws Exception モジュール内の例外 
	 */
	private void createTypeList() throws Exception {
		PatientPropertyModel patientPropertyModel = new PatientPropertyModel();
		ArrayList<PatientPropertyBean> patientList = patientPropertyModel.getTypeList(true);
		HashMap<String, String> typeMap = new HashMap<String, String>();
		for (PatientPropertyBean bean : patientList) {
			// The key is the full item ID as text and the value drops its first two characters.
			// For example, item 10203 maps "10203" to "203". IDs need at least two digits.
			typeMap.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
		}
		// The field is replaced by a newly built map rather than updated in place.
		mPatientTypeList = typeMap;
		OwnerPropertyModel ownerPropertyModel = new OwnerPropertyModel();
		ArrayList<OwnerPropertyBean> ownertList = ownerPropertyModel.getTypeList(true);
		typeMap = new HashMap<String, String>();
		for (OwnerPropertyBean bean : ownertList) {
			typeMap.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
		}
		mOwnerTypeList = typeMap;
	}

	/**
	 * 画面非活性設定
	 * 
	 * @param disable true:非活性、false:活性化
	 */
	private void setDisable(boolean disable) {
		mNewReceptButton.setDisable(disable);
		mPreRegistButton.setDisable(disable);
		mTodayButton.setDisable(disable);
		mPrevDateBtn.setDisable(disable);
		mNextDateBtn.setDisable(disable);
		mReserved.setDisable(disable);
		mRecepted.setDisable(disable);
		mExaminating.setDisable(disable);
		mInspection.setDisable(disable);
		mDispensing.setDisable(disable);
		mTrimming.setDisable(disable);
		mWaitPayment.setDisable(disable);
		mDetailMaking.setDisable(disable);
		mPaying.setDisable(disable);
		mPayed.setDisable(disable);
		mHospitalizationAnimal.setDisable(disable);
		mHospitalizationAnimalNone.setDisable(disable);
		mSelectDoctor.setDisable(disable);
		mReceptList.setDisable(disable);
		mReloadBtn.setDisable(disable);
		mHeaderController.setDisableRecept(disable);
		if (disable) {
			mReloadBtn.getScene().setCursor(Cursor.WAIT);
			showProgress(mAnchorReceptPane);
		} else {
			mReloadBtn.getScene().setCursor(Cursor.DEFAULT);
			removeProgress(mAnchorReceptPane);
		}
	}

	/**
	 * カルテ.現担当医IDを更新する。
	 * 
	 * @param bean 対象カルテBean
	 * @param staffId 担当医ID
	 */
	private void updateCurrentDoctor(ReceptListBean bean, String staffId) {
		// Order matters: the server karte is updated first under its eTag, then the local
		// receptInfo, and the local commit comes only after both succeed.
		try {
			// カルテ情報の取得
			String eTagKarte = ReceptListModel.getKarteInfo(bean.getKarteId());
			// カルテ情報の更新
			// 更新値の設定
			LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<String, Object>();
			paramsKarte.put("currentDoctorId", staffId);
			// カルテ情報の更新
			mReceptInfoModel.updatePcsReceptInfo(bean.getKarteId(), eTagKarte, paramsKarte);
			// カルテ情報の取得
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(bean.getKarteId());
			// カルテ（現担当医ID）の更新
			// 更新値の設定
			receptInfoBean.setCurrentDoctorId(staffId);
			// カルテ情報の更新
			mReceptInfoModel.updateReceptInfo(receptInfoBean);
			// 正常終了
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (ApiException e) {
			// HTTP 412 (Precondition Failed) means the eTag no longer matches, so another client
			// updated the karte first.
			if (e.getCode().equals(String.valueOf(412))) {
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"), 
						e.getMessage(), e);
			} else {
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateCurrentDoctor"));
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"), 
						e.getMessage(), e);
			}
		} catch (Exception e) {
			// Any other failure rolls back the local connection so the partial local update is not
			// kept.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
						se.getMessage(), se);
			}
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateCurrentDoctor"), e);
		} 
	}

	/**
	 * 受付リスト再表示処理
	 */
	private void refreshReceptList() {
		// Auto-update is stopped so it cannot run during the manual reload. The finally block
		// restarts it even if the reload throws.
		try {
			stopAutoUpdate();
			setSortCondition();
			updateReceptList();
		} finally {
			startAutoUpdate();
		}
	}

	/**
	 * 事前受付ボタン押下時の処理
	 * 
	 * @param event アクションイベント
	 */
	public void onClickPreRegistButton(ActionEvent event) {
		// Early returns skip the END entry, so only START is logged when registration fails.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPreRegistButton));
		KeeperBean keeperBean = null;
		AnimalBean animalBean = null;
		try {
			// 事前受付API(パラメータ作成開始)
			// 飼い主情報のパラメータ(keeperParams)を作成
			JSONObject keeperJson = new JSONObject();
			ArrayList<MasterItemBean> beanList = new ArrayList<MasterItemBean>();
			// マスタエラー発生時のアラート表示用文字列
			StringBuilder alertMseeage = new StringBuilder();

			// 職業一覧の取得
			try {
				// If the fetch fails, beanList keeps its previous contents and the failure text is
				// only collected.
				beanList = MasterModel.getItemList("job");
			} catch (Exception e) {
				alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetJobListMaster"));
				alertMseeage.append('\n');
			}

			// 職業一覧を保持
			for (int i = 0; i < beanList.size(); i++) {
				MasterItemBean bean = beanList.get(i);
				// add(i, …) inserts, so entries from an earlier press move back. Index 0 is the
				// first item of the latest fetch. If nothing was ever fetched, get(0) throws and
				// the outer catch reports Error_FailRegist.
				mJobList.add(i, new String[] {Integer.toString(bean.getItemId()), bean.getLabel()});
			}
			// 職業をパラメータに設定
			keeperJson.put("job", Integer.parseInt(mJobList.get(0)[0]));
			// 来院理由一覧の取得
			try {
				beanList = MasterModel.getItemList("chance");
			} catch (Exception e) {
				alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReasonListMaster"));
				alertMseeage.append('\n');
			}

			// 来院理由一覧を保持
			for (int i = 0; i < beanList.size(); i++) {
				MasterItemBean bean = beanList.get(i);
				mVisitReasonList.add(i, new String[] {Integer.toString(bean.getItemId()), bean.getLabel()});
			}
			// 来院理由をパラメータに設定
			keeperJson.put("visitReason", Integer.parseInt(mVisitReasonList.get(0)[0]));

			// 動物情報のパラメータ(animalParams)を作成
			JSONObject animalJson = new JSONObject();
			// 動物種別 初期値の設定(マスタの1件目)
			ArrayList<MasterItemBean> itemList = MasterModel.getItemList("species");
			// Each animal field defaults to the first item of its master. An empty master throws
			// and is handled by the outer catch.
			animalJson.put("species", itemList.get(0).getItemId());
			// 性別 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("sex");
			animalJson.put("sex", itemList.get(0).getItemId());
			// サイズ 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("size");
			animalJson.put("size", itemList.get(0).getItemId());
			// 性格 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("personality");
			animalJson.put("animalCharacter", itemList.get(0).getItemId());
			// 入手ルート 初期値の設定(マスタの1件目)
			itemList = MasterModel.getItemList("acquisition");
			animalJson.put("obtainRute", itemList.get(0).getItemId());
			// 動物属性1以降の初期値(未選択)を設定
			animalJson.put("type1", MasterModel.getNotSelectedItemId("patientProperty"));
			animalJson.put("type2", MasterModel.getNotSelectedItemId("patientProperty"));
			animalJson.put("type3", MasterModel.getNotSelectedItemId("patientProperty"));

			// 受付情報のパラメータ(receptInfoParams)を作成
			JSONObject receptInfoJson = new JSONObject();
			// 現担当医IDを設定する。
			receptInfoJson.put("currentDoctorId", CommonUtil.getCurrentDocterIdToRecept(""));

			// 共通部分の情報を取得
			JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

			// リクエストのBodyをJSON形式で作成
			JSONObject requestJson = new JSONObject();
			requestJson.put("Common", requestCommon);
			requestJson.put("keeper", keeperJson);        // パラメータ(飼い主)を設定
			requestJson.put("animal", animalJson);        // パラメータ(動物)を設定
			requestJson.put("receptInfo", receptInfoJson);// パラメータ(受付)を設定

			// 事前受付API(パラメータ作成終了)

			// 事前受付APIの呼び出し
			JSONObject result = null;
			try {
				// One business call creates the keeper, animal, prevention info and receptInfo on
				// the server. The returned objects are then stored locally under the same keys.
				result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/receptregist", requestJson);
			} catch (ApiException e) {
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
				return;
			}

			// 事前受付処理(飼い主情報の登録) レスポンスより飼い主情報Beanに設定
			KeeperModel keeperModel = new KeeperModel();
			// The local keeper is built from the server response so both sides share the
			// server-assigned values.
			keeperBean = keeperModel.jsonToBean((JSONObject)result.get("keeper"));
			// 飼い主情報を作成
			try {
				keeperModel.registKeeperInfo(keeperBean);
			} catch (ApiException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"), 
						e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			} catch (Exception e) {
				try {
					// A non-API failure while storing the keeper rolls back the local connection
					// before returning.
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
							se.getMessage(), se);
				}
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
				return;
			}

			// 事前受付処理(動物情報の登録)レスポンスより動物情報Beanに設定
			AnimalModel animalModel = new AnimalModel();
			animalBean = animalModel.jsonToBean((JSONObject)result.get("animal"));
			// 動物情報を登録
			try {
				animalModel.registAnimalInfo(animalBean);
			} catch (ApiException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAnimalInfo"), 
						e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAnimalInfo"), 
						e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			}

			// 予防情報のレスポンスをBeanに設定して登録
			PreventInfoModel preventInfoModel = new PreventInfoModel();
			// Prevention info is registered without its own catch, so any failure falls through to
			// the outer rollback.
			PreventInfoBean preventInfoBean = (PreventInfoBean)preventInfoModel.jsonToBean((JSONObject)result.get("preventInfo"));
			preventInfoModel.registPreventInfo(preventInfoBean);

			// 受付情報のBeanを生成
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			JSONObject jsonObject = (JSONObject)result.get("receptInfo");
			// Both date patterns come from the message resources, so the response strings must
			// follow those formats.
			SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
			SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			ReceptInfoBean receptInfoBean = new ReceptInfoBean();
			receptInfoBean.setId((String)jsonObject.get("__id"));
			// json-simple parses JSON integers as Long, so numeric fields are read with toString()
			// and Integer.parseInt instead of being cast.
			receptInfoBean.setNewReceiptFlag(Integer.parseInt(jsonObject.get("newReceiptFlag").toString()));
			receptInfoBean.setAnimalId((String)jsonObject.get("animalId"));
			receptInfoBean.setReceptionDate(CommonUtil.convertStringToDate((String)jsonObject.get("receptionDate"), dateFormat));
			receptInfoBean.setReceptionNo((String)jsonObject.get("receptionNo"));
			receptInfoBean.setKarteStatus(Integer.parseInt(jsonObject.get("karteStatus").toString()));
			receptInfoBean.setPreKarteStatus(Integer.parseInt(jsonObject.get("preKarteStatus").toString()));
			receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String)jsonObject.get("karteStatusDate"), timestampFormat));
			receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String)jsonObject.get("receptionTime"), timestampFormat));
			receptInfoBean.setPrescriptionFlag(Integer.parseInt(jsonObject.get("prescriptionFlag").toString()));
			receptInfoBean.setStayFlag(Integer.parseInt(jsonObject.get("stayFlag").toString()));
			receptInfoBean.setCurrentDoctorId((String)jsonObject.get("currentDoctorId"));
			receptInfoBean.setCreatedAt(CommonUtil.convertStringToDate((String)jsonObject.get("createdAt"), timestampFormat));
			receptInfoBean.setCreatedBy((String)jsonObject.get("createdBy"));
			receptInfoBean.setUpdatedAt(CommonUtil.convertStringToDate((String)jsonObject.get("updatedAt"), timestampFormat));
			receptInfoBean.setUpdatedBy((String)jsonObject.get("updatedBy"));
			receptInfoBean.setAppKind(Integer.parseInt(jsonObject.get("appKind").toString()));
			receptInfoBean.setContractNo((String)jsonObject.get("contractNo"));
			receptInfoBean.setAppVersion((String)jsonObject.get("appVersion"));
			// 受付情報を作成
			receptInfoModel.registReceptInfo(receptInfoBean);
			// A single commit on the application connection follows all local registrations.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			// Any failure not returned earlier rolls back the local connection and shows the
			// registration error.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
						se.getMessage(), se);
			}
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			return;
		}

		// 連携処理実行
		String errorMessage = execCooperation(keeperBean, animalBean);
		// An empty message means the cooperation step succeeded. Either way the screen moves on to
		// the reception list.
		if (errorMessage.length() > 0) {
			// エラーダイアログ表示後、受付一覧画面へ遷移
			showErrorDialogAndThenTransition(errorMessage);
		} else {
			// 受付一覧画面へ遷移
			ReceptListView view = new ReceptListView();
			view.showReceptList();
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPreRegistButton));
	}

	/**
	 * 受付リスト Title Getter
	 */
	public Label getTitle() {
		return mTitle;
	}

	/**
	 * フォーカス設定 
	 */
	private void setFocusComponent() {
		// 受付一覧のTab押下時、フッターのマニュアルリンクへフォーカス移動
		mReceptList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Tab without Shift is consumed so normal traversal does not also move the focus.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					// UIスレッド協調
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mFooterController.getMManualLink().requestFocus();
						}
					});
				}
			}
		});
		// マニュアルリンクのShift＋Tab押下時、受付一覧へフォーカス移動
		mFooterController.getMManualLink().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Shift+Tab on the manual link is consumed and sends focus back to the list, the
				// reverse of the filter above.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					// UIスレッド協調
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mReceptList.requestFocus();
						}
					});
				}
			} 
		});
	}
}
