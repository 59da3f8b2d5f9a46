/*
 * Sends keeper and animal records to Vmo as JSON over HTTP and keeps a send-management record for
 * each entity in both pcs and the local kiki database. Each public send method first reads the
 * stored record to choose register, update, delete or skip. It then builds the payload and passes
 * it through sendVmoKeeper, sendVmoAnimal or sendVmoKeeperChange to sendData. On an empty error
 * message it writes the record and commits KikiApplication's connection. syncFlag true skips the
 * record checks, the record writes and the per-field error text; "" means success, any other
 * string is a message for the user.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.VmoSendManagementBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.VmoSendManagementModel;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.simple.JSONObject;

/**
 * Every member is static and the constructor is private, so the lists below live for the whole
 * process and each caller sees the same instances.
 */
public final class VmoUtil {

	//送信対象の飼い主ID・動物IDのリスト
	private static ArrayList<String> mSendRegistKeeperIdList = new ArrayList<String>();
	/**
	 * The six ID lists act as ordered sets: each add method appends an ID only when a linear
	 * contains check does not find it. Each getter returns the field itself, not a copy, so a
	 * caller that changes the returned list changes the shared state. No send method in this class
	 * reads these lists.
	 */
	private static ArrayList<String> mSendUpdateKeeperIdList = new ArrayList<String>();
	private static ArrayList<String> mSendDeleteKeeperIdList = new ArrayList<String>();
	private static ArrayList<String> mSendRegistAnimalIdList = new ArrayList<String>();
	private static ArrayList<String> mSendUpdateAnimalIdList = new ArrayList<String>();
	private static ArrayList<String> mSendDeleteAnimalIdList = new ArrayList<String>();
	/**
	 * Collects owner-change error lines across sends. sendVmoKeeperChange seeds it with the
	 * generic failure message, and setDialogMessage appends lines to it. setDialogMessage also
	 * takes a non-empty list as the signal to strip keeper and pet prefixes from error keys.
	 * clearSendIdList leaves it untouched, so its entries carry over from one send to the next
	 * unless a caller clears the list returned by getKeeperChangeMessageList.
	 */
	private static ArrayList<String> mKeeperChangeMessageList = new ArrayList<String>();

	//送信項目変換
	private static HashMap<String, String> mConvertPhysicalNameList = new HashMap<String, String>() {
		{
			 // Maps each JSON key used in a Vmo payload to a display label read from the message
			 // resources; setDialogMessage uses it to name the fields in error items. An instance
			 // initializer of an anonymous HashMap subclass fills it when VmoUtil is initialized,
			 // so KikiApplication.Message must already resolve messages before this class is first
			 // touched.
			 put("token", KikiApplication.Message.getMessage("Vmo_LogicalName_Token"));
			 put("connectId",  KikiApplication.Message.getMessage("Vmo_LogicalName_ConnectId"));
			 put("sendDatetime",  KikiApplication.Message.getMessage("Vmo_LogicalName_SendDateTime"));
			 put("contractNo",  KikiApplication.Message.getMessage("Vmo_LogicalName_ContractNo"));
			 put("keeperId",  KikiApplication.Message.getMessage("Vmo_LogicalName_keeperId"));
			 put("familyName",  KikiApplication.Message.getMessage("Vmo_LogicalName_FamilyName"));
			 put("familyNameKana",  KikiApplication.Message.getMessage("Vmo_LogicalName_FamilyNameKana"));
			 put("firstName",  KikiApplication.Message.getMessage("Vmo_LogicalName_FirstName"));
			 put("firstNameKana",  KikiApplication.Message.getMessage("Vmo_LogicalName_FirstNameKana"));
			 put("postalRegionCodeFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_PostalRegionCodeFirst"));
			 put("postalTownCodeFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_PostalTownCodeFirst"));
			 put("addressFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_AddressFirst"));
			 put("addressDetailFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_AddressDetailFirst"));
			 put("billNameFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_BillNameFirst"));
			 put("phoneNoFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_PhoneNoFirst"));
			 put("mobilePhoneNoFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_MobilePhoneNoFirst"));
			 put("faxNoFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_FaxNoFirst"));
			 put("mailAddressFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_MailAddressFirst"));
			 put("animalId",  KikiApplication.Message.getMessage("Vmo_LogicalName_AnimalId"));
			 put("karteNoFirst",  KikiApplication.Message.getMessage("Vmo_LogicalName_KarteNoFirst"));
			 put("karteNoSecond",  KikiApplication.Message.getMessage("Vmo_LogicalName_KarteNoSecond"));
			 put("name",  KikiApplication.Message.getMessage("Vmo_LogicalName_Name"));
			 put("species",  KikiApplication.Message.getMessage("Vmo_LogicalName_Species"));
			 put("variety",  KikiApplication.Message.getMessage("Vmo_LogicalName_variety"));
			 put("sex",  KikiApplication.Message.getMessage("Vmo_LogicalName_Sex"));
			 put("birthYear",  KikiApplication.Message.getMessage("Vmo_LogicalName_BirthYear"));
			 put("birthMonth",  KikiApplication.Message.getMessage("Vmo_LogicalName_BirthMonth"));
			 put("birthDay",  KikiApplication.Message.getMessage("Vmo_LogicalName_BirthDay"));
			 put("birthControlYear",  KikiApplication.Message.getMessage("Vmo_LogicalName_BirthControlYear"));
			 put("birthControlMonth",  KikiApplication.Message.getMessage("Vmo_LogicalName_BirthControlMonth"));
			 put("birthControlDay",  KikiApplication.Message.getMessage("Vmo_LogicalName_BirthControlDay"));
	   }
	};

	/*
		Constractor
	*/
	private VmoUtil() {
	}

	/**
	 * 送信対象の飼い主IDを登録(新規)
	 * @param keeperId 新規登録する飼い主id
	 */
	public static void addSendRegistKeeperIdList(String keeperId) {
		// Adding the same keeperId twice leaves the list unchanged, so each ID appears at most
		// once in insertion order; the other add methods below follow the same rule.
		if(!mSendRegistKeeperIdList.contains(keeperId)) {
			mSendRegistKeeperIdList.add(keeperId);
		}
	}

	/**
	 * 送信対象の飼い主ID取得(新規)
	 * @return 送信対象の新規の飼い主IDのリスト
	 */
	public static ArrayList<String> getSendRegistKeeperIdList() {
		// The live list is returned, so anything the caller adds or removes is seen by every later
		// call.
		return mSendRegistKeeperIdList;
	}

	/**
	 * 送信対象の飼い主IDを登録(更新)
	 * @param keeperId 更新する飼い主id
	 */
	public static void addSendUpdateKeeperIdList(String keeperId) {
		if(!mSendUpdateKeeperIdList.contains(keeperId)) {
			mSendUpdateKeeperIdList.add(keeperId);
		}
	}

	/**
	 * 送信対象の飼い主ID取得(更新)
	 * @return 送信対象の更新の飼い主IDのリスト
	 */
	public static ArrayList<String> getSendUpdateKeeperIdList() {
		return mSendUpdateKeeperIdList;
	}

	/**
	 * 送信対象の飼い主IDを登録(削除)
	 * @param keeperId 削除する飼い主id
	 */
	public static void addSendDeleteKeeperIdList(String keeperId) {
		if(!mSendDeleteKeeperIdList.contains(keeperId)) {
			mSendDeleteKeeperIdList.add(keeperId);
		}
	}

	/**
	 * 送信対象の飼い主ID取得(削除)
	 * @return 送信対象の削除の飼い主IDのリスト
	 */
	public static ArrayList<String> getSendDeleteKeeperIdList() {
		return mSendDeleteKeeperIdList;
	}

	/**
	 * 送信対象の動物IDを登録(新規)
	 * @param animalId 新規登録する動物id
	 */
	public static void addSendRegistAnimalIdList(String animalId) {
		if(!mSendRegistAnimalIdList.contains(animalId)) {
			mSendRegistAnimalIdList.add(animalId);
		}
	}

	/**
	 * 送信対象の動物ID取得(新規)
	 * @return 送信対象の新規の動物IDのリスト
	 */
	public static ArrayList<String> getSendRegistAnimalIdList() {
		return mSendRegistAnimalIdList;
	}

	/**
	 * 送信対象の動物IDを登録(更新)
	 * @param animalId 更新する動物id
	 */
	public static void addSendUpdateAnimalIdList(String animalId) {
		if(!mSendUpdateAnimalIdList.contains(animalId)) {
			mSendUpdateAnimalIdList.add(animalId);
		}
	}

	/**
	 * 送信対象の動物ID取得(更新)
	 * @return 送信対象の更新の動物IDのリスト
	 */
	public static ArrayList<String> getSendUpdateAnimalIdList() {
		return mSendUpdateAnimalIdList;
	}

	/**
	 * 送信対象の動物IDを登録(削除)
	 * @param animalId 削除する動物id
	 */
	public static void addSendDeleteAnimalIdList(String animalId) {
		if(!mSendDeleteAnimalIdList.contains(animalId)) {
			mSendDeleteAnimalIdList.add(animalId);
		}
	}

	/**
	 * 送信対象の動物ID取得(削除)
	 * @return 送信対象の削除の動物IDのリスト
	 */
	public static ArrayList<String> getSendDeleteAnimalIdList() {
		return mSendDeleteAnimalIdList;
	}

	/**
	 * 送信IDリスト初期化
	 */
	public static void clearSendIdList() {
		// Empties only the six ID lists; the owner-change message list is not cleared here.
		mSendRegistKeeperIdList.clear();
		mSendUpdateKeeperIdList.clear();
		mSendDeleteKeeperIdList.clear();
		mSendRegistAnimalIdList.clear();
		mSendUpdateAnimalIdList.clear();
		mSendDeleteAnimalIdList.clear();
	}

	/**
	 * 所有者変更エラーメッセージリスト取得
	 * @return 所有者変更エラーメッセージリスト
	 */
	public static ArrayList<String> getKeeperChangeMessageList() {
		// Returns the live list; setDialogMessage changes its behaviour depending on whether this
		// list is empty, so clearing it also resets that choice.
		return mKeeperChangeMessageList;
	}

	/**
	 * vmo送信管理情報Beanセット
	 * @param metaBean 飼い主Bean or 動物Bean
	 * @param kbn 0:飼い主、1:動物
	 * @param deleteFlag 0:未削除、1:削除済
	 * @return vmo送信管理情報Bean
	 */
	private static VmoSendManagementBean setVmoSendManagement(MetaBean metaBean, int kbn, int deleteFlag) {
		// Builds a management record from either bean type. kbn 0 casts metaBean to KeeperBean and
		// any other kbn casts it to AnimalBean, so a kbn that does not match the bean type fails
		// with ClassCastException. The entity's updatedAt is stored as the record's send date;
		// selectSendKeeper later compares a keeper's updatedAt with the sendDate it reads back to
		// decide whether to resend.
		VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();

		if(kbn == 0) {
			KeeperBean keeperBean = (KeeperBean)metaBean;
			vmoSendManagementBean.setManagementId(keeperBean.getId());
			vmoSendManagementBean.setSendDate(keeperBean.getUpdatedAt());
		} else {
			AnimalBean animalBean = (AnimalBean)metaBean;
			vmoSendManagementBean.setManagementId(animalBean.getId());
			vmoSendManagementBean.setSendDate(animalBean.getUpdatedAt());
		}

		// kbn and deleteFlag are copied unchanged; only the delete paths pass deleteFlag 1.
		vmoSendManagementBean.setKbn(kbn);
		vmoSendManagementBean.setDeleteFlag(deleteFlag);

		return vmoSendManagementBean;
	}

	/**
	 * vmo送信管理検索処理
	 * @param keeperBean 飼い主Bean
	 * @param syncFlag true:同期処理 false:同期処理以外
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	private static String selectSendKeeper(KeeperBean keeperBean, boolean syncFlag) throws Exception {
		//飼い主管理情報を取得
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		// The kind-0 management record decides what happens. No record, or one whose __id is
		// empty, means the keeper was never sent, so it is registered. A keeper not marked deleted
		// that changed after the recorded send is updated. In every other case nothing is sent and
		// "" is returned, including a deleted keeper that already has a record.
		JSONObject keeperJson = vmoSendManagementModel.getVmoSendDate(0, keeperBean.getId());

		//データが無い場合、未連携
		if(keeperJson == null || CommonUtil.strIsEmpty((String) keeperJson.get("__id"))) {
			return sendRegistKeeper(keeperBean, syncFlag);
		} else if(keeperBean.getDeleteFlag() == 0) {
			//削除済ではない場合
			//pcsに登録されている管理情報の送信時刻を取得
			SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			Date sendDate = CommonUtil.convertStringToDate((String) keeperJson.get("sendDate"), timestampFormat);

			// Integer division drops the milliseconds so that a difference below one second does
			// not count as newer. Example: an updatedAt of 12345678 ms becomes 12345000; against a
			// stored 12344000 it is newer and an update is sent, against a stored 12345000 it is
			// not and nothing is sent.
			long updatedAt = (keeperBean.getUpdatedAt().getTime() / 1000) * 1000;

			// Strictly greater: equal times mean the current state has already been sent.
			if(updatedAt > sendDate.getTime()) {
				//遠隔連携情報更新送信
				return sendUpdateKeeper(keeperBean, (String) keeperJson.get("__id"), syncFlag);
			}
		}

		// Reached when the keeper is unchanged since its last send or is marked deleted; the empty
		// string tells callers to continue.
		return "";
	}

	/**
	 * <p>飼い主登録時データ・管理情報Bean登録</p>
	 * <p>トランザクション管理する</p>
	 * @param keeperBean 飼い主Bean
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendRegistKeeper(KeeperBean keeperBean) throws Exception {
		// Screen-path overload: passes syncFlag false, so the management record is written after a
		// successful send.
		return sendRegistKeeper(keeperBean, false);
	}

	/**
	 * <p>飼い主登録時データ・管理情報Bean登録</p>
	 * <p>トランザクション管理する</p>
	 * @param keeperBean 飼い主Bean
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendRegistKeeper(KeeperBean keeperBean, boolean syncFlag) throws Exception {
		// POSTs the full keeper payload to the configured registration URL. The management record
		// is written only on the screen path and only when the send returned "". A send that fails
		// therefore leaves the keeper without a record, and a later selectSendKeeper call will try
		// to register it again.
		String urlStr = ConfigurationAccess.getConfig("vmo_regist_keeper_url");

		//vmoへ送信
		JSONObject registJson = getRegistUpdateKeeperJsonData(keeperBean);
		String errorMessage = sendVmoKeeper(urlStr, registJson, "POST", keeperBean.getId(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && "".equals(errorMessage)) {
			try {
				// pcs is written first because the __id it returns becomes the id of the local
				// record. Commit and rollback act on KikiApplication's connection; the Vmo request
				// has already been sent at this point and is not undone by the rollback.
				VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();

				//飼い主IDで管理情報Beanを作成
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(keeperBean, 0, 0);

				//vmo送信管理データ登録処理
				JSONObject resultJson = vmoSendManagementModel.registVmoSendManagementInfoToPcs(vmoSendManagementBean, true);

				//飼い主管理情報に登録
				vmoSendManagementBean.setId( (String) resultJson.get("__id"));
				// The local record is stored under the pcs id, so both stores use the same
				// identifier for this keeper.
				vmoSendManagementModel.registVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				// Any failure in this bookkeeping replaces the result with the Error_FailRegist
				// message, even though Vmo accepted the data; a rollback that itself fails is only
				// logged.
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		// "" here means the send succeeded and, on the screen path, both management writes were
		// committed.
		return errorMessage;
	}

	/**
	 * 飼い主更新時データ・管理情報Bean更新
	 * <p>トランザクション管理する</p>
	 * @param keeperBean 飼い主Bean
	 * @param id vmo送信管理ID
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendUpdateKeeper(KeeperBean keeperBean, String id) throws Exception {
		return sendUpdateKeeper(keeperBean, id, false);
	}

	/**
	 * 飼い主更新時データ・管理情報Bean更新
	 * <p>トランザクション管理する</p>
	 * @param keeperBean 飼い主Bean
	 * @param id vmo送信管理ID
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendUpdateKeeper(KeeperBean keeperBean, String id, boolean syncFlag) throws Exception {
		// On the screen path, a call with no management id looks the record up. With no record the
		// keeper was never registered with Vmo, so the call becomes a registration, and that
		// method's result is returned. The sync path uses the given id as it is and does no
		// lookup.
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		String vmoSendManagementId = id;

		//未連携のデータをチェック
		if(!syncFlag && CommonUtil.strIsEmpty(vmoSendManagementId)) {
			//飼い主管理情報を取得
			JSONObject managementJson = vmoSendManagementModel.getVmoSendDate(0, keeperBean.getId());

			//更新対象のデータ無い場合、連携を行う
			if(managementJson == null || managementJson.size() <= 0) {
				return sendRegistKeeper(keeperBean, syncFlag);
			} else {
				vmoSendManagementId = (String) managementJson.get("__id");
			}
		}

		//1.遠隔連携情報更新送信
		String urlStr = ConfigurationAccess.getConfig("vmo_regist_keeper_url") + keeperBean.getId();

		//vmoへデータ送信
		JSONObject updateJson = getRegistUpdateKeeperJsonData(keeperBean);
		// The update is a PUT to the registration URL with the keeper ID appended, and it carries
		// the same payload as a registration.
		String errorMessage = sendVmoKeeper(urlStr, updateJson, "PUT", keeperBean.getId(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && "".equals(errorMessage)) {
			try {
				//飼い主IDの管理情報を更新する
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(keeperBean, 0, 0);
				// The existing record id is kept. Only the send date and delete flag are pushed to
				// pcs; the local record also gets the login user and the current time before its
				// update.
				vmoSendManagementBean.setId(vmoSendManagementId);

				//pcsのvmo送信管理情報を更新
				vmoSendManagementModel.updatePcsVmoSendManagementInfo(vmoSendManagementBean.getId(), vmoSendManagementBean.getSendDate(), vmoSendManagementBean.getDeleteFlag());

				//kiki管理DBのvmo送信管理情報を更新
				vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				// The update metadata is the local clock at this moment, not the keeper's
				// updatedAt, which went into the send date.
				vmoSendManagementBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));
				vmoSendManagementModel.updateVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		return errorMessage;
	}

	/**
	 * Vmo通信処理 飼い主削除送信
	 * <p>トランザクション管理する</p>
	 * @param keeperBean 飼い主Bean
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendDeleteKeeper(KeeperBean keeperBean) throws Exception {
		return sendDeleteKeeper(keeperBean, false);
	}

	/**
	 * Vmo通信処理 飼い主削除送信
	 * <p>トランザクション管理する</p>
	 * @param keeperBean 飼い主Bean
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendDeleteKeeper(KeeperBean keeperBean, boolean syncFlag) throws Exception {
		// On the screen path a keeper with no management record was never sent to Vmo, so there is
		// nothing to delete there and "" is returned without a request. The sync path skips this
		// check and always sends the DELETE.
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		String vmoSendManagementId = "";

		//未連携のデータをチェック
		if(!syncFlag) {
			//飼い主管理情報を取得
			JSONObject managementJson = vmoSendManagementModel.getVmoSendDate(0, keeperBean.getId());

			//管理情報に存在していないデータの場合は処理しない
			if(managementJson == null || managementJson.size() <= 0) {
				return "";
			} else {
				vmoSendManagementId = (String) managementJson.get("__id");
			}
		}

		//1.遠隔連携情報削除
		String urlStr = ConfigurationAccess.getConfig("vmo_regist_keeper_url") + keeperBean.getId();

		//vmoへデータ送信
		JSONObject deleteJson = getDeleteKeeperJsonData(keeperBean);
		// The DELETE body carries only the auth fields, the contract number and the keeper ID.
		String errorMessage = sendVmoKeeper(urlStr, deleteJson, "DELETE", keeperBean.getId(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && "".equals(errorMessage)) {
			try {
				 //飼い主IDの管理情報を更新する
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(keeperBean, 0, 1);
				vmoSendManagementBean.setId(vmoSendManagementId);

				//pcsのvmo送信管理情報を更新
				vmoSendManagementModel.updatePcsVmoSendManagementInfo(vmoSendManagementBean.getId(), vmoSendManagementBean.getSendDate(), vmoSendManagementBean.getDeleteFlag());

				//kiki管理DBのvmo送信管理情報を更新
				vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				vmoSendManagementBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));
				vmoSendManagementModel.updateVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		return errorMessage;
	}

	/**
	 * 動物登録時データ・管理情報Bean登録
	 * <p>トランザクション管理する</p>
	 * @param animalBean 動物Bean
	 * @param keeperBean 飼い主Bean
	 * @param keeperUpdateFlag 飼い主更新時に飼い主送信している場合
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendRegistAnimal(AnimalBean animalBean, KeeperBean keeperBean, boolean keeperUpdateFlag) throws Exception {
		return sendRegistAnimal(animalBean, keeperBean, keeperUpdateFlag, false);
	}

	/**
	 * 動物登録時データ・管理情報Bean登録
	 * <p>トランザクション管理する</p>
	 * @param animalBean 動物Bean
	 * @param keeperBean 飼い主Bean
	 * @param keeperUpdateFlag 飼い主更新時に飼い主送信している場合
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendRegistAnimal(AnimalBean animalBean, KeeperBean keeperBean, boolean keeperUpdateFlag, boolean syncFlag) throws Exception {
		// On the screen path the animal's keeper must be in step with Vmo before the animal is
		// sent. selectSendKeeper may first register or update the keeper, and any message from it
		// stops the animal send. The step is skipped when keeperUpdateFlag is true, on the sync
		// path, and for an animal whose preRegist is not 0.
		String errorMessage = "";
		if(!syncFlag && !keeperUpdateFlag) {
			//未連携のデータをチェック
			if(animalBean.getPreRegist() == 0) {
				errorMessage = selectSendKeeper(keeperBean, syncFlag);
				if(!"".equals(errorMessage)) {
					return errorMessage;
				}
			}
		}

		//1.遠隔連携情報登録送信
		String urlStr = ConfigurationAccess.getConfig("vmo_regist_animal_url");

		//vmoへデータ送信
		JSONObject registJson = getRegistUpdateAnimalJsonData(animalBean);
		// sendVmoAnimal may answer an owner conflict reported by Vmo by sending an owner change
		// and repeating this POST, so a "" result here can stand for several requests.
		errorMessage = sendVmoAnimal(urlStr, registJson, "POST", animalBean.getId(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && "".equals(errorMessage)) {
			try {
				VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();

				//動物IDで管理情報Beanを作成
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(animalBean, 1, 0);

				//vmo送信管理データ登録処理
				JSONObject resultJson = vmoSendManagementModel.registVmoSendManagementInfoToPcs(vmoSendManagementBean, true);

				//管理情報に登録処理
				vmoSendManagementBean.setId((String) resultJson.get("__id"));
				vmoSendManagementModel.registVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		return errorMessage;
	}

	/**
	 * 動物更新時データ・管理情報Bean更新
	 * <p>トランザクション管理する</p>
	 * @param animalBean 動物Bean
	 * @param keeperBean 飼い主Bean
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendUpdateAnimal(AnimalBean animalBean, KeeperBean keeperBean) throws Exception {
		return sendUpdateAnimal(animalBean, keeperBean, false);
	}

	/**
	 * 動物更新時データ・管理情報Bean更新
	 * <p>トランザクション管理する</p>
	 * @param animalBean 動物Bean
	 * @param keeperBean 飼い主Bean
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendUpdateAnimal(AnimalBean animalBean, KeeperBean keeperBean, boolean syncFlag) throws Exception {
		String errorMessage = "";
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		String vmoSendManagementId = "";

		//更新対象のデータチェック
		if(!syncFlag) {
			// Order on the screen path: the keeper is brought up to date first, then the animal's
			// own kind-1 record is read. With no animal record the update becomes a registration,
			// with keeperUpdateFlag true because the keeper was checked just above.
			errorMessage = selectSendKeeper(keeperBean, syncFlag);
			if(!"".equals(errorMessage)) {
				return errorMessage;
			}

			//動物管理情報を取得
			JSONObject managementJson = vmoSendManagementModel.getVmoSendDate(1, animalBean.getId());

			//更新対象のデータ無い場合、連携を行う
			if(managementJson == null || managementJson.size() <= 0) {
				return sendRegistAnimal(animalBean, keeperBean, true, syncFlag);
			} else {
				vmoSendManagementId = (String) managementJson.get("__id");
			}
		}

		//1.遠隔連携情報更新送信
		String urlStr = ConfigurationAccess.getConfig("vmo_regist_animal_url") + animalBean.getKeeperId() + KikiApplication.Message.getMessage("Common_Sepalator") + animalBean.getId();

		//vmoへデータ送信
		JSONObject updateJson = getRegistUpdateAnimalJsonData(animalBean);
		// The URL is the animal base, then the keeperId, the separator message and the animalId,
		// so the animal is addressed under the keeper currently stored on the bean.
		errorMessage = sendVmoAnimal(urlStr, updateJson, "PUT", animalBean.getId(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && "".equals(errorMessage)) {
			try {
				//動物IDの管理情報を更新する
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(animalBean, 1, 0);
				vmoSendManagementBean.setId(vmoSendManagementId);

				//pcsのvmo送信管理情報を更新
				vmoSendManagementModel.updatePcsVmoSendManagementInfo(vmoSendManagementBean.getId(), vmoSendManagementBean.getSendDate(), vmoSendManagementBean.getDeleteFlag());

				//kiki管理DBのvmo送信管理情報更新
				vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				vmoSendManagementBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));
				vmoSendManagementModel.updateVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		return errorMessage;
	}

	/**
	 * Vmo通信処理 動物削除
	 * <p>トランザクション管理する</p>
	 * @param animalBean 動物Bean
	 * @param keeperBean 飼い主Bean
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendDeleteAnimal(AnimalBean animalBean, KeeperBean keeperBean) throws Exception {
		return sendDeleteAnimal(animalBean, keeperBean, false);
	}

	/**
	 * Vmo通信処理 動物削除
	 * <p>トランザクション管理する</p>
	 * @param animalBean 動物Bean
	 * @param keeperBean 飼い主Bean
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendDeleteAnimal(AnimalBean animalBean, KeeperBean keeperBean, boolean syncFlag) throws Exception {
		String errorMessage = "";
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		String vmoSendManagementId = "";

		//削除対象のデータチェック
		if(!syncFlag) {
			// The keeper is still synchronised before an animal delete. An animal with no
			// management record was never sent, so "" is returned without any request.
			errorMessage = selectSendKeeper(keeperBean, syncFlag);
			if(!"".equals(errorMessage)) {
				return errorMessage;
			}

			//動物管理情報を取得
			JSONObject managementJson = vmoSendManagementModel.getVmoSendDate(1, animalBean.getId());

			//管理情報に存在していないデータの場合は処理しない
			if(managementJson == null || managementJson.size() <= 0) {
				return "";
			} else {
				vmoSendManagementId = (String) managementJson.get("__id");
			}
		}

		//1.遠隔連携情報削除
		String urlStr = ConfigurationAccess.getConfig("vmo_regist_animal_url") + animalBean.getKeeperId() + KikiApplication.Message.getMessage("Common_Sepalator") + animalBean.getId();

		//vmoへデータ送信
		JSONObject deleteJson = getDeleteAnimalJsonData(animalBean);
		// The DELETE body identifies the animal by keeper, animal ID and both chart numbers.
		errorMessage = sendVmoAnimal(urlStr, deleteJson, "DELETE", animalBean.getId(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && "".equals(errorMessage)) {
			try {
				//動物IDの管理情報を更新する
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(animalBean, 1, 1);
				vmoSendManagementBean.setId(vmoSendManagementId);

				//pcsのvmo送信管理情報を更新
				vmoSendManagementModel.updatePcsVmoSendManagementInfo(vmoSendManagementBean.getId(), vmoSendManagementBean.getSendDate(), vmoSendManagementBean.getDeleteFlag());

				//kiki管理DBのvmo送信管理情報を更新
				vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				vmoSendManagementBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));
				vmoSendManagementModel.updateVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try{
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		return errorMessage;
	}

	/**
	 * 飼い主所有動物の所有者変更前の遷移元・遷移先飼い主の未連携チェック
	 * @param fromKeeperbean 遷移元飼い主
	 * @param toKeeperbean 遷移先飼い主
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String getKeeperChangeFromToKeeper(KeeperBean fromKeeperbean, KeeperBean toKeeperbean) throws Exception {
		// Brings both keepers up to date with Vmo before an owner change. The source keeper is
		// handled first, and the target only when the source gave no message. Each step may
		// register or update its keeper with a real request.
		String errorMessage = "";

		//遷移元の未連携のデータをチェック
		errorMessage = selectSendKeeper(fromKeeperbean, false);
		if(!"".equals(errorMessage)) {
			return errorMessage;
		}

		//遷移先の未連携のデータをチェック
		errorMessage = selectSendKeeper(toKeeperbean, false);

		// Either the target keeper's message or "" when both keepers are in step.
		return errorMessage;
	}

	/**
	 * 飼い主所有動物の所有者変更送信
	 * @param toKeeperBean 飼い主
	 * @param animalBean 動物
	 * @param fromAnimalRegistFlag true:動物送信処理からの呼び出し、false:その他
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendKeeperChange(KeeperBean toKeeperBean, AnimalBean animalBean, boolean fromAnimalRegistFlag) throws Exception {
		return sendKeeperChange(toKeeperBean, animalBean, fromAnimalRegistFlag, false);
	}

	/**
	 * 飼い主所有動物の所有者変更送信
	 * @param toKeeperBean 飼い主
	 * @param animalBean 動物
	 * @param fromAnimalRegistFlag true:動物送信処理からの呼び出し、false:その他
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception ex
	 */
	@SuppressWarnings("unchecked")
	public static String sendKeeperChange(KeeperBean toKeeperBean, AnimalBean animalBean, boolean fromAnimalRegistFlag, boolean syncFlag) throws Exception {
		// On the screen path, and when not called back from sendVmoAnimal, an animal with no
		// management record is registered under the target keeper instead of moved. When
		// fromAnimalRegistFlag is true, the lookup and the record update at the end are both
		// skipped. The animal send that triggered the change writes its own record after its
		// repeated send succeeds.
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		String vmoSendManagementId = "";

		//未連携のデータをチェック
		if(!syncFlag && !fromAnimalRegistFlag) {
			//動物管理情報を取得
			JSONObject managementJson = vmoSendManagementModel.getVmoSendDate(1, animalBean.getId());

			//更新対象のデータ無い場合、連携を行う
			if(managementJson == null || managementJson.size() <= 0) {
				return sendRegistAnimal(animalBean, toKeeperBean, true, syncFlag);
			} else {
				vmoSendManagementId = (String) managementJson.get("__id");
			}
		}

		//1.遠隔連携情報更新送信
		String urlStr = ConfigurationAccess.getConfig("vmo_keeper_change_url");

		//vmoへデータ送信
		JSONObject json = getKeeperChangeJsonData(toKeeperBean, animalBean);

		//Vmo通信処理
		String errorMessage = sendVmoKeeperChange(urlStr, json, "PUT", toKeeperBean.getId(), animalBean.getId(), animalBean.getKarteNoFirst() + KikiApplication.Message.getMessage("Common_HalfHyphen") + animalBean.getKarteNoSecond(), syncFlag);

		//vmo未連携データ・管理情報処理
		if(!syncFlag && !fromAnimalRegistFlag && "".equals(errorMessage)) {
			try {
				 //動物IDの管理情報を更新する
				VmoSendManagementBean vmoSendManagementBean = setVmoSendManagement(animalBean, 1, 0);
				vmoSendManagementBean.setId(vmoSendManagementId);

				//pcsのvmo送信管理情報を更新
				vmoSendManagementModel.updatePcsVmoSendManagementInfo(vmoSendManagementBean.getId(), vmoSendManagementBean.getSendDate(), vmoSendManagementBean.getDeleteFlag());

				//kiki管理DBのvmo送信管理情報更新
				vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				vmoSendManagementBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));
				vmoSendManagementModel.updateVmoSendManagementInfo(vmoSendManagementBean);

				//コミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch(Exception e) {
				try{
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch(SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				errorMessage = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}

		return errorMessage;
	}

	/**
	 * Vmoに飼い主登録更新送信JSONデータ取得
	 * @param keeperBean 飼い主Bean
	 * @return Vmoに飼い主登録更新送信JSONデータ
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getRegistUpdateKeeperJsonData(KeeperBean keeperBean) {
		// familyName is always put, even when blank. Every other personal field is added only when
		// CommonUtil.strIsEmpty reports content, so a blank field sends no key at all.
		JSONObject keeperJson = new JSONObject();

		//JSONセット処理
		String connectId = "YOUR_CONNECT_ID";
		String connectPw = "YOUR_CONNECT_PASSWORD";
		String sendDateTime = CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format_NoSlash"));
		// The token is the SHA-256 hex digest of the connect ID, the password and the formatted
		// send time, concatenated. It changes whenever the formatted time changes, and the same
		// time string goes out in sendDatetime.
		String token = DigestUtils.sha256Hex(connectId + connectPw + sendDateTime);

		keeperJson.put("token", token);
		keeperJson.put("connectId", connectId);
		keeperJson.put("sendDatetime", sendDateTime);
		// contractNo comes from the logged-in user's hospital ID, so building any payload requires
		// KikiApplication.LoginUser to be set.
		keeperJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		keeperJson.put("keeperId", keeperBean.getId());
		keeperJson.put("familyName", keeperBean.getFamilyName());
		if(!CommonUtil.strIsEmpty(keeperBean.getFamilyNameKana())) {
			keeperJson.put("familyNameKana", keeperBean.getFamilyNameKana());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getFirstName())) {
			keeperJson.put("firstName", keeperBean.getFirstName());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getFirstNameKana())) {
			keeperJson.put("firstNameKana", keeperBean.getFirstNameKana());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getPostalRegionCodeFirst())) {
			keeperJson.put("postalRegionCodeFirst", keeperBean.getPostalRegionCodeFirst());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getPostalTownCodeFirst())) {
			keeperJson.put("postalTownCodeFirst", keeperBean.getPostalTownCodeFirst());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getAddressFirst())) {
			keeperJson.put("addressFirst", keeperBean.getAddressFirst());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getAddressDetailFirst())) {
			keeperJson.put("addressDetailFirst", keeperBean.getAddressDetailFirst());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getBillNameFirst())) {
			keeperJson.put("billNameFirst", keeperBean.getBillNameFirst());
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getPhoneNoFirst())) {
			// replaceAll treats the half-hyphen message as a regular expression and removes every
			// match from the number before it is sent; the mobile and fax numbers below are
			// handled the same way.
			keeperJson.put("phoneNoFirst", keeperBean.getPhoneNoFirst().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getMobilePhoneNoFirst())) {
			keeperJson.put("mobilePhoneNoFirst", keeperBean.getMobilePhoneNoFirst().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
		}
		if(!CommonUtil.strIsEmpty(keeperBean.getFaxNoFirst())) {
			keeperJson.put("faxNoFirst", keeperBean.getFaxNoFirst().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
		}
		//メールアドレスは最大255文字に切り詰め
		if(!CommonUtil.strIsEmpty(keeperBean.getMailAddressFirst())) {
			keeperJson.put("mailAddressFirst", CommonUtil.getTrimWidth(keeperBean.getMailAddressFirst(), 255));
		}

		return keeperJson;
	}

	/**
	 * Vmoに飼い主削除送信JSONデータ取得
	 * @param keeperBean 飼い主Bean
	 * @return Vmoに飼い主削除送信JSONデータ
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getDeleteKeeperJsonData(KeeperBean keeperBean) {
		// The delete payload carries only the auth fields, the contract number and the keeper ID,
		// with no personal fields.
		JSONObject keeperJson = new JSONObject();

		//JSONセット処理
		String connectId = "YOUR_CONNECT_ID";
		String connectPw = "YOUR_CONNECT_PASSWORD";
		String sendDateTime = CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format_NoSlash"));
		String token = DigestUtils.sha256Hex(connectId + connectPw + sendDateTime);

		keeperJson.put("token", token);
		keeperJson.put("connectId", connectId);
		keeperJson.put("sendDatetime", sendDateTime);
		keeperJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		keeperJson.put("keeperId", keeperBean.getId());

		return keeperJson;
	}

	/**
	 * Vmoに動物登録更新送信JSONデータ取得
	 * @param animalBean 動物Bean
	 * @return Vmoに動物登録更新送信JSONデータ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getRegistUpdateAnimalJsonData(AnimalBean animalBean) throws Exception {
		JSONObject animalJson = new JSONObject();

		//JSONセット処理
		String connectId = "YOUR_CONNECT_ID";
		String connectPw = "YOUR_CONNECT_PASSWORD";
		String sendDateTime = CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format_NoSlash"));
		String token = DigestUtils.sha256Hex(connectId + connectPw + sendDateTime);

		animalJson.put("token", token);
		animalJson.put("connectId", connectId);
		animalJson.put("sendDatetime", sendDateTime);
		animalJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		animalJson.put("keeperId", animalBean.getKeeperId());
		animalJson.put("animalId", animalBean.getId());
		animalJson.put("karteNoFirst", animalBean.getKarteNoFirst());
		animalJson.put("karteNoSecond", animalBean.getKarteNoSecond());
		// The animal's name is sent from getFirstName.
		animalJson.put("name", animalBean.getFirstName());

		// Species code 100 is left out. Any other code is sent as the label text that MasterModel
		// returns for it under the animal's target contract number.
		if(animalBean.getSpecies() != 100) {
			animalJson.put("species", MasterModel.getLabel("species", animalBean.getTargetContractNo(), animalBean.getSpecies()).getLabel());
		}

		// Variety is sent only when its code is neither 0 nor -1, and its label lookup is also
		// keyed by the species code.
		if(animalBean.getVariety() != 0 && animalBean.getVariety() != -1) {
			animalJson.put("variety", MasterModel.getLabel("variety", animalBean.getTargetContractNo(), animalBean.getVariety(), "species", animalBean.getSpecies()).getLabel());
		}

		//性別は定義済みのコードの場合のみ送信
		if(animalBean.getSex() == 10990001 || animalBean.getSex() == 10990002 || animalBean.getSex() == 10990003 || animalBean.getSex() == 10990004) {
			// The code goes out as its decimal string, not as a number; any code outside the four
			// listed leaves the key out.
			animalJson.put("sex", String.valueOf(animalBean.getSex()));
		}

		// The birth and birth-control parts are compared only with "". A null part is not equal to
		// "", so it is put into the payload as null.
		if(!"".equals(animalBean.getBirthYear())) {
			animalJson.put("birthYear", animalBean.getBirthYear());
		}
		if(!"".equals(animalBean.getBirthMonth())) {
			animalJson.put("birthMonth", animalBean.getBirthMonth());
		}
		if(!"".equals(animalBean.getBirthDay())) {
			animalJson.put("birthDay", animalBean.getBirthDay());
		}
		if(!"".equals(animalBean.getBirthControlYear())) {
			animalJson.put("birthControlYear", animalBean.getBirthControlYear());
		}
		if(!"".equals(animalBean.getBirthControlMonth())) {
			animalJson.put("birthControlMonth", animalBean.getBirthControlMonth());
		}
		if(!"".equals(animalBean.getBirthControlDay())) {
			animalJson.put("birthControlDay", animalBean.getBirthControlDay());
		}

		return animalJson;
	}

	/**
	 * Vmoに動物削除送信JSONデータ取得
	 * @param animalBean 動物Bean
	 * @return Vmoに動物削除送信JSONデータ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getDeleteAnimalJsonData(AnimalBean animalBean) throws Exception {
		// The animal delete payload identifies the animal by keeper, animal ID and chart numbers,
		// without name, species, sex or dates.
		JSONObject animalJson = new JSONObject();

		//JSONセット処理
		String connectId = "YOUR_CONNECT_ID";
		String connectPw = "YOUR_CONNECT_PASSWORD";
		String sendDateTime = CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format_NoSlash"));
		String token = DigestUtils.sha256Hex(connectId + connectPw + sendDateTime);

		animalJson.put("token", token);
		animalJson.put("connectId", connectId);
		animalJson.put("sendDatetime", sendDateTime);
		animalJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		animalJson.put("keeperId", animalBean.getKeeperId());
		animalJson.put("animalId", animalBean.getId());
		animalJson.put("karteNoFirst", animalBean.getKarteNoFirst());
		animalJson.put("karteNoSecond", animalBean.getKarteNoSecond());

		return animalJson;
	}

	/**
	 * Vmoに飼い主所有変更送信JSONデータ取得
	 * @param toKeeperBean 飼い主Bean
	 * @param animalBean 動物Bean
	 * @return Vmoに飼い主所有変更送信JSONデータ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getKeeperChangeJsonData(KeeperBean toKeeperBean, AnimalBean animalBean) throws Exception {
		//JSONセット処理
		String connectId = "YOUR_CONNECT_ID";
		String connectPw = "YOUR_CONNECT_PASSWORD";
		String sendDateTime = CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format_NoSlash"));
		// One token and one send time are shared by the keeper object and the pet object built
		// below.
		String token = DigestUtils.sha256Hex(connectId + connectPw + sendDateTime);

		//飼い主JSONデータ作成
		JSONObject toKeeperJson = new JSONObject();

		toKeeperJson.put("token", token);
		toKeeperJson.put("connectId", connectId);
		toKeeperJson.put("sendDatetime", sendDateTime);
		toKeeperJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		// The keeper object is built from the target keeper with the same field rules as
		// getRegistUpdateKeeperJsonData, including hyphen removal and the mail-address trim.
		toKeeperJson.put("keeperId", toKeeperBean.getId());
		toKeeperJson.put("familyName", toKeeperBean.getFamilyName());
		if(!CommonUtil.strIsEmpty(toKeeperBean.getFamilyNameKana())) {
			toKeeperJson.put("familyNameKana", toKeeperBean.getFamilyNameKana());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getFirstName())) {
			toKeeperJson.put("firstName", toKeeperBean.getFirstName());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getFirstNameKana())) {
			toKeeperJson.put("firstNameKana", toKeeperBean.getFirstNameKana());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getPostalRegionCodeFirst())) {
			toKeeperJson.put("postalRegionCodeFirst", toKeeperBean.getPostalRegionCodeFirst());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getPostalTownCodeFirst())) {
			toKeeperJson.put("postalTownCodeFirst", toKeeperBean.getPostalTownCodeFirst());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getAddressFirst())) {
			toKeeperJson.put("addressFirst", toKeeperBean.getAddressFirst());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getAddressDetailFirst())) {
			toKeeperJson.put("addressDetailFirst", toKeeperBean.getAddressDetailFirst());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getBillNameFirst())) {
			toKeeperJson.put("billNameFirst", toKeeperBean.getBillNameFirst());
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getPhoneNoFirst())) {
			toKeeperJson.put("phoneNoFirst", toKeeperBean.getPhoneNoFirst().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getMobilePhoneNoFirst())) {
			toKeeperJson.put("mobilePhoneNoFirst", toKeeperBean.getMobilePhoneNoFirst().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
		}
		if(!CommonUtil.strIsEmpty(toKeeperBean.getFaxNoFirst())) {
			toKeeperJson.put("faxNoFirst", toKeeperBean.getFaxNoFirst().replaceAll(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
		}
		//メールアドレスは最大255文字に切り詰め
		if(!CommonUtil.strIsEmpty(toKeeperBean.getMailAddressFirst())) {
			toKeeperJson.put("mailAddressFirst", CommonUtil.getTrimWidth(toKeeperBean.getMailAddressFirst(), 255));
		}

		//動物JSONデータ作成
		JSONObject animalJson = new JSONObject();
		animalJson.put("token", token);
		animalJson.put("connectId", connectId);
		animalJson.put("sendDatetime", sendDateTime);
		animalJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		// The pet's keeperId is taken from the animal bean, not from toKeeperBean. On the
		// sendVmoAnimal path, the target keeper is loaded by this same keeper ID.
		animalJson.put("keeperId", animalBean.getKeeperId());
		animalJson.put("animalId", animalBean.getId());
		animalJson.put("karteNoFirst", animalBean.getKarteNoFirst());
		animalJson.put("karteNoSecond", animalBean.getKarteNoSecond());
		animalJson.put("name", animalBean.getFirstName());

		// In this payload only species code 0 is left out; any other code is sent as its label.
		if(animalBean.getSpecies() != 0) {
			animalJson.put("species", MasterModel.getLabel("species", animalBean.getTargetContractNo(), animalBean.getSpecies()).getLabel());
		}

		if(animalBean.getVariety() != 0 && animalBean.getVariety() != -1) {
			animalJson.put("variety", MasterModel.getLabel("variety", animalBean.getTargetContractNo(), animalBean.getVariety(), "species", animalBean.getSpecies()).getLabel());
		}

		if(animalBean.getSex() == 10990001 || animalBean.getSex() == 10990002 || animalBean.getSex() == 10990003 || animalBean.getSex() == 10990004) {
			animalJson.put("sex", String.valueOf(animalBean.getSex()));
		}

		if(!"".equals(animalBean.getBirthYear())) {
			animalJson.put("birthYear", animalBean.getBirthYear());
		}
		if(!"".equals(animalBean.getBirthMonth())) {
			animalJson.put("birthMonth", animalBean.getBirthMonth());
		}
		if(!"".equals(animalBean.getBirthDay())) {
			animalJson.put("birthDay", animalBean.getBirthDay());
		}
		if(!"".equals(animalBean.getBirthControlYear())) {
			animalJson.put("birthControlYear", animalBean.getBirthControlYear());
		}
		if(!"".equals(animalBean.getBirthControlMonth())) {
			animalJson.put("birthControlMonth", animalBean.getBirthControlMonth());
		}
		if(!"".equals(animalBean.getBirthControlDay())) {
			animalJson.put("birthControlDay", animalBean.getBirthControlDay());
		}

		// The two objects are nested under keeper and pet. When owner-change messages are pending,
		// setDialogMessage strips these prefixes from the error item keys.
		JSONObject toKeeperAnimalsJson = new JSONObject();
		toKeeperAnimalsJson.put("keeper", toKeeperJson);
		toKeeperAnimalsJson.put("pet", animalJson);

		return toKeeperAnimalsJson;
	}

	/**
	 * Vmoに飼い主登録更新削除送信
	 * @param url URL
	 * @param json jsonデータ
	 * @param httpMethod HTTPメソッド
	 * @param keeperId 飼い主ID
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return エラーメッセージ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static String sendVmoKeeper(String url, JSONObject json, String httpMethod, String keeperId, boolean syncFlag) throws Exception {
		// errorMessage stays "" when the response reports success. In a failure response, code 100
		// or 200 throws on the sync path, so a sync caller gets an exception rather than a
		// message. Every other failure becomes dialog text from setDialogMessage with kind 0.
		String errorMessage = "";

		try{
			//Vmoデータ送信処理
			String auditLogText = KikiApplication.Message.formatMessage("Log_Info_Vmo_TransmissionKeeper", keeperId);
			HashMap<String, Object> result = sendData(url, json, httpMethod, auditLogText, syncFlag);

			//送信結果によるログ記録
			if((Boolean) result.get("success")) {
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_Send_Keeper_Vmo", keeperId));
			} else {
				LinkedTreeMap<String, Object> responseError = ((LinkedTreeMap<String, Object>) result.get("error"));
				LogUtil.getInstance().AppLog.error((String) responseError.get("message"), "keeperId=" + keeperId, null);

				// Gson parses every JSON number as a Double, hence the casts; a code of 100
				// compares equal to 100.0.
				double code = (Double) responseError.get("code");
				double subCode = (Double) responseError.get("subCode");
				//同期の場合は例外をスロー
				if(syncFlag && (code == 100 || code == 200)) {
					// The Exception thrown here has no message; the catch below logs it with the
					// keeper ID and rethrows it to the caller.
					throw new Exception();
				}
				ArrayList<LinkedTreeMap<String, Object>> errorItems = (ArrayList<LinkedTreeMap<String, Object>>) responseError.get("error_items");

				errorMessage = setDialogMessage(errorItems, "", 0, syncFlag);
			}

		} catch(Exception e) {
			// Every exception is logged with the keeper ID and rethrown unchanged, including those
			// from sendData such as timeouts and statuses other than 200 and 400.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_Fail_Send_Keeper_Vmo", keeperId), e.getMessage(), e);

			throw e;
		}

		return errorMessage;
	}

	/**
	 * Vmoに動物登録更新削除送信
	 * @param url URL
	 * @param json jsonデータ
	 * @param httpMethod HTTPメソッド
	 * @param animalId 動物ID
	 * @param syncFlag 同期処理
	 * @return エラーメッセージ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static String sendVmoAnimal(String url, JSONObject json, String httpMethod, String animalId, boolean syncFlag) throws Exception {
		// Same contract as sendVmoKeeper, with one exception: code 300 with subCode 11 is treated
		// as an owner conflict and is resolved here instead of being reported.
		String errorMessage = "";

		try {
			//Vmoデータ送信処理
			String auditLogText = KikiApplication.Message.formatMessage("Log_Info_Vmo_TransmissionAnimal", animalId);
			HashMap<String, Object> result = sendData(url, json, httpMethod, auditLogText, syncFlag);

			//送信結果によるログ記録
			if((Boolean) result.get("success")) {
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_Send_Animal_Vmo", animalId));
			} else {
				LinkedTreeMap<String, Object> responseError = ((LinkedTreeMap<String, Object>) result.get("error"));

				double code = (Double) responseError.get("code");
				double subCode = (Double) responseError.get("subCode");
				ArrayList<LinkedTreeMap<String, Object>> errorItems = (ArrayList<LinkedTreeMap<String, Object>>) responseError.get("error_items");

				//別飼い主に動物が存在中の場合
				if(code == 300 && subCode == 11) {
					// The owner is resolved from local data. The animal is loaded by ID, falling
					// back to a lookup by target contract number, and then its keeper is loaded
					// the same way. sendKeeperChange then moves the animal to that keeper with
					// fromAnimalRegistFlag true, so that call writes no management record of its
					// own.
					LogUtil.getInstance().AppLog.info((String) responseError.get("message"), "animalId=" + animalId);

					AnimalModel animalModel = new AnimalModel();
					AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
					if(animalBean == null) {
						animalBean = animalModel.getAnimalInfoByTargetContractNo(animalId, false, null);
					}

					KeeperModel keeperModel = new KeeperModel();
					KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());
					if(keeperBean == null) {
						keeperBean = keeperModel.getKeeperInfoByTargetContractNo(animalBean.getKeeperId(), false, null);
					}

					//所有者変更処理
					errorMessage = sendKeeperChange(keeperBean, animalBean, true, syncFlag);

					//所有者変更成功の場合、再び動物登録
					if("".equals(errorMessage)) {
						// After a successful owner change, the same url, method and json are sent
						// again, including the token and sendDatetime computed for the first
						// attempt. A failed owner change returns its message without a resend.
						errorMessage = sendVmoAnimal(url, json, httpMethod, animalId, syncFlag);
					}
					return errorMessage;
				} else {
					// Other failures are logged as errors before the code check, unlike the
					// owner-conflict case, which is logged at info level.
					LogUtil.getInstance().AppLog.error((String) responseError.get("message"), "animalId=" + animalId, null);
					//同期の場合は例外をスロー
					if(syncFlag && (code == 100 || code == 200)) {
						throw new Exception();
					}
					// Kind 1 adds the animal line to the generic failure text.
					errorMessage = setDialogMessage(errorItems, "", 1, syncFlag);
				}
			}
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_Fail_Send_Animal_Vmo", animalId), e.getMessage(), e);

			throw e;
		}

		return errorMessage;
	}

	/**
	 * Vmoに飼い主所有変更送信
	 * @param url URL
	 * @param json jsonデータ
	 * @param httpMethod HTTPメソッド
	 * @param keeperId 飼い主ID
	 * @param animalId 動物ID
	 * @param karteNo カルテNO
	 * @param syncFlag 同期処理
	 * @return エラーメッセージ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static String sendVmoKeeperChange(String url, JSONObject json, String httpMethod, String keeperId, String animalId, String karteNo, boolean syncFlag) throws Exception {
		// Unlike the keeper and animal senders, code 100 or 200 throws here whatever syncFlag is.
		// karteNo is the first and second chart numbers joined by the half-hyphen message, and it
		// is used only in the text for pet fields.
		String errorMessage = "";

		try {
			//Vmoデータ送信処理
			String auditLogText = KikiApplication.Message.formatMessage("Log_Info_Vmo_TransmissionKeeperAnimal", keeperId, animalId);
			HashMap<String, Object> result = sendData(url, json, httpMethod, auditLogText, syncFlag);

			//送信結果によるログ記録
			if((Boolean) result.get("success")) {
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_Send_KeeperChange_Vmo", animalId));
			} else {
				LinkedTreeMap<String, Object> responseError = ((LinkedTreeMap<String, Object>) result.get("error"));
				LogUtil.getInstance().AppLog.error((String) responseError.get("message"), "animalId=" + animalId, null);

				double code = (Double) responseError.get("code");
				if(code == 100 || code == 200) {
					throw new Exception();
				}
				ArrayList<LinkedTreeMap<String, Object>> errorItems = (ArrayList<LinkedTreeMap<String, Object>>) responseError.get("error_items");

				//メッセージをセット
				if(mKeeperChangeMessageList.size() == 0) {
					// Seeding the shared list makes it non-empty, so setDialogMessage handles
					// keeper and pet prefixed keys and records its lines. The seed is added only
					// once, however many owner changes fail before the list is cleared.
					mKeeperChangeMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
				}
				// Kind -1 adds neither the keeper nor the animal line after the generic text.
				errorMessage = setDialogMessage(errorItems, karteNo, -1, syncFlag);
			}
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_Fail_Send_KeeperChange_Vmo", animalId), e.getMessage(), e);

			throw e;
		}

		return errorMessage;
	}

	/**
	 * 接続処理
	 * @param url エンドポイントURL
	 * @param json Vmoに送信するJSONデータ
	 * @param httpMethod メソッド
	 * @param logText 監査ログ用テキスト
	 * @param syncFlag true:同期処理、false:画面機能
	 * @return HTTPリクエストの結果
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> sendData(String url, JSONObject json, String httpMethod, String logText, boolean syncFlag) throws Exception {
		// Opens one connection, writes the JSON body and returns the parsed response body. A 200
		// body and a 400 error body are both parsed; any other status is logged and thrown as
		// KikiException. Gson yields LinkedTreeMap for objects, ArrayList for arrays and Double
		// for numbers, which are the types the callers cast to.
		HttpURLConnection connection = null;
		BufferedReader read = null;
		HashMap<String, Object> result = new JSONObject();
		try {
			//読み込みタイムアウト時間取得
			int requestTime = 15000;
			String requestTimeSetting = ConfigurationAccess.getConfig("vmo_request_time");
			if(!CommonUtil.strIsEmpty(requestTimeSetting)) {
				requestTime = Integer.parseInt(requestTimeSetting);
			}

			//コネクション張る
			KikiUrl kikiUrl = new KikiUrl(url);
			connection = kikiUrl.getHttpURLConnection();

			connection.setReadTimeout(requestTime);
			connection.setRequestMethod(httpMethod);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			// Content-Length is the UTF-8 byte count, not the character count. For example, a
			// 10-character body holding two three-byte Japanese characters is 8 + 2 × 3 = 14
			// bytes.
			connection.setRequestProperty("Content-Length", Integer.toString(json.toString().getBytes("utf-8").length));
			// The logging call that follows gets a shallow clone, so its removal of personal
			// fields does not touch the object written below.
			connection.setUseCaches(false);

			//送信前にログ出力(監査ログ、送信JSON)
			logOutputBeforeSend((JSONObject) json.clone(), httpMethod, logText, syncFlag);

			//JSON送信
			int retryMax = Integer.parseInt(ConfigurationAccess.getConfig("vmo_retry_count"));
			// vmo_retry_count must parse as an integer. With a count of 3, write failures in
			// attempts 0 and 1 are swallowed and retried, and a failure in attempt 2 is rethrown.
			// A count of 0 or less writes nothing. getOutputStream is called outside the inner
			// try, so a failure to open the stream is thrown at once without a retry.
			for(int i = 0; i < retryMax; i++) {
				OutputStreamWriter writer = new OutputStreamWriter(new BufferedOutputStream(connection.getOutputStream()), "utf-8");
				try{
					writer.write(json.toString());
					writer.flush();
					break;
				} catch(Exception e) {
					//送信が最大数までは例外をスローしない
					if(i >= retryMax - 1) {
						throw e;
					} else {
						continue;
					}
				}
				finally
				{
					// The writer is closed after each attempt, which also closes the connection's
					// output stream.
					writer.close();
				}
			}

			//リクエストの結果取得
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				read = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			} else if(connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
				read = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "utf-8"));
			} else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_CommunicatingError"), connection.getResponseMessage() + connection.getResponseCode(), null);

				throw new KikiException(connection.getResponseMessage());
			}

			StringBuffer sb = new StringBuffer();
			String line;
			// Lines are joined without separators, which leaves JSON content intact.
			while((line = read.readLine()) != null) {
				sb.append(line);
			}

			//JSONをHashMapに変換
			Gson gson = new Gson();
			Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
			// An empty body makes fromJson return null, and that null is what the method returns.
			result = gson.fromJson(sb.toString(), type);
		} finally {
			// The reader is closed and the connection released on every exit, while exceptions
			// from the try still propagate to the caller.
			if(read != null) {
				read.close();
			}
			if(connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	/**
	 * vmo送信前ログ出力
	 * @param json Vmo送信用json
	 * @param httpMethod HTTPメソッド
	 * @param logText 監査ログ用テキスト
	 * @param syncFlag true:同期処理、false:画面機能
	 */
	private static void logOutputBeforeSend(JSONObject json, String httpMethod, String logText, boolean syncFlag) {
		// The audit title depends on the caller. The sync path uses the sync title. The screen
		// path picks a title message key by the current display ID, and for two cases by the
		// current popup ID. A display that matches no case and lacks the matching popup leaves the
		// title empty, and the audit entry is still written.
		String title = new String();

		//送信元画面判断用
		if(syncFlag) {
			title = LogUtil.getActionNameSync(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Sync"), logText);
		} else {
			switch(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId()) {
				case 100:
					title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Recept_List"), logText);
					break;
				case 101:
					title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Keeper_Regist"), logText);
					break;
				case 102:
					title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Keeper_Edit"), logText);
					break;
				case 104:
					if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 203) {
						title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Animal_Search_Result"), logText);
					} else {
						title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Keeper_Info_Refer"), logText);
					}
					break;
				case 105:
					title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Animal_Regist"), logText);
					break;
				case 106:
					title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Animal_Edit"), logText);
					break;
				case 108:
					title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Animal_Info_Refer"), logText);
					break;
				default:
					if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 319) {
						title = LogUtil.getActionName(KikiApplication.Message.getMessage("Log_Info_Vmo_Title_Reserve_Regist"), logText);
					}
					break;
			}
		}

		//監査ログ出力
		LogUtil.getInstance().AuditLog.info(httpMethod, title);

		//個人情報はログに出力しない
		JSONObject keeper = json;
		// For owner-change payloads, the nested keeper object is cloned and put back into the
		// outer clone before fields are removed. The outer clone is shallow, so without this step
		// the removals would also strip the keeper object about to be sent. For flat payloads,
		// keeper is the outer clone itself.
		if(!Objects.isNull(json.get("keeper"))) {
			JSONObject tempKeeper = (JSONObject) json.get("keeper");
			keeper = (JSONObject) tempKeeper.clone();
			json.put("keeper", keeper);
		}

		// Only these keeper personal fields are removed; every other key is logged as it is.
		keeper.remove("familyName");
		keeper.remove("familyNameKana");
		keeper.remove("firstName");
		keeper.remove("firstNameKana");
		keeper.remove("postalRegionCodeFirst");
		keeper.remove("postalTownCodeFirst");
		keeper.remove("addressFirst");
		keeper.remove("addressDetailFirst");
		keeper.remove("billNameFirst");
		keeper.remove("phoneNoFirst");
		keeper.remove("mobilePhoneNoFirst");
		keeper.remove("faxNoFirst");
		keeper.remove("mailAddressFirst");

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_Vmo_TransmissionJson", json.toString()));
	}

	/**
	 * エラーメッセージ作成
	 * @param errorItems エラー項目リスト
	 * @param karteNo カルテNO
	 * @param kbn 0:飼い主、1:動物、-1:所有者変更
	 * @param syncFlag 同期処理
	 * @return エラーメッセージ
	 */
	private static String setDialogMessage(ArrayList<LinkedTreeMap<String, Object>> errorItems, String karteNo, int kbn, boolean syncFlag) {
		// The text always starts with the generic failure message. Kind 0 or 1 adds a line naming
		// keeper or animal, and kind -1 adds nothing. Item lines are added only on the screen path
		// and only when errorItems is not null; each item map holds field names as keys and error
		// texts as values.
		StringBuilder result = new StringBuilder();
		result.append(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));

		//飼い主画面送信の場合
		if(kbn == 0) {
			result.append(KikiApplication.Message.getMessage("Common_Changeline"));
			result.append(KikiApplication.Message.getMessage("Error_Fail_Vmo_Keeper_Message"));
		} else if(kbn == 1) {
			result.append(KikiApplication.Message.getMessage("Common_Changeline"));
			result.append(KikiApplication.Message.getMessage("Error_Fail_Vmo_Animal_Message"));
		}

		//画面送信の場合、エラー項目を表示
		if(!syncFlag) {
			if(errorItems != null) {
				//所有者変更メッセージがある場合、keeper/pet付きの項目名を変換して表示
				if(mKeeperChangeMessageList.size() > 0) {
					for(LinkedTreeMap<String, Object> keyMap : errorItems) {
						for(String key : keyMap.keySet()) {
							//送信項目にkeeperやpetが付いているため、パース処理
							String replaceKey = key.replaceFirst("keeper" + KikiApplication.Message.getMessage("Common_Half_Full_Stop"), "");
							replaceKey = replaceKey.replaceFirst("pet" + KikiApplication.Message.getMessage("Common_Half_Full_Stop"), "");

							//送信パラメータの場合は処理せず
							if("token".equals(replaceKey) || "connectId".equals(replaceKey) || "sendDatetime".equals(replaceKey) || "contractNo".equals(replaceKey) || "keeperId".equals(replaceKey) || "animalId".equals(replaceKey)) {
								continue;
							}

							String animalMessage = new String();

							//飼い主項目は重複なしで表示、それ以外はカルテNOを付けて表示
							if("familyName".equals(replaceKey) || "familyNameKana".equals(replaceKey) || "firstName".equals(replaceKey) || "firstNameKana".equals(replaceKey)
							|| "postalRegionCodeFirst".equals(replaceKey) || "postalTownCodeFirst".equals(replaceKey) || "addressFirst".equals(replaceKey) || "addressDetailFirst".equals(replaceKey)
							|| "billNameFirst".equals(replaceKey) || "phoneNoFirst".equals(replaceKey) || "mobilePhoneNoFirst".equals(replaceKey)
							|| "faxNoFirst".equals(replaceKey) || "mailAddressFirst".equals(replaceKey)) {
								// Each line is a bullet, the field's label, a delimiter and the
								// error text Vmo returned for that key.
								animalMessage = KikiApplication.Message.getMessage("EHR_label_common_bigdot") + mConvertPhysicalNameList.get(replaceKey) + KikiApplication.Message.getMessage("Common_DelimiterEm") + keyMap.get(key);

								if(!mKeeperChangeMessageList.contains(animalMessage)) {
									mKeeperChangeMessageList.add(animalMessage);

									result.append(KikiApplication.Message.getMessage("Common_Changeline"));
									result.append(animalMessage);
								}
							} else {
								// Pet lines also end with the chart-number message formatted with
								// karteNo, which tells apart errors from different animals.
								animalMessage = KikiApplication.Message.getMessage("EHR_label_common_bigdot") + mConvertPhysicalNameList.get(replaceKey) + KikiApplication.Message.getMessage("Common_DelimiterEm") + keyMap.get(key) + KikiApplication.Message.formatMessage("Error_Fail_Vmo_KeeperChange_Response_Message", karteNo);
								mKeeperChangeMessageList.add(animalMessage);

								result.append(KikiApplication.Message.getMessage("Common_Changeline"));
								result.append(animalMessage);
							}
						}
					}
				} else {
					// Without pending owner-change messages, keys are looked up as they are, and
					// the lines go only into the returned text, not into the shared list.
					for(LinkedTreeMap<String, Object> keyMap : errorItems) {
						for(String key : keyMap.keySet()) {
							//送信パラメータの場合は処理せず
							if("token".equals(key) || "connectId".equals(key) || "sendDatetime".equals(key) || "contractNo".equals(key) || "keeperId".equals(key) || "animalId".equals(key)) {
								continue;
							}

							result.append(KikiApplication.Message.getMessage("Common_Changeline"));
							result.append(KikiApplication.Message.getMessage("EHR_label_common_bigdot"));
							result.append(mConvertPhysicalNameList.get(key));
							result.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
							result.append(keyMap.get(key));
						}
					}
				}
			}
		}

		return result.toString();
	}
}
