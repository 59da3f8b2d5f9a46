/*
 * Stores and reads deposit receipt rows in the local depositReceipt table, adds up how much has
 * been paid in for an animal or for all animals of a keeper, and sends receipts to the hospital
 * cell through KikiApplication.KikiDao. Local writes copy bean fields into positional parameter
 * lists whose order must match the column order of the INSERT or UPDATE text exactly. The total
 * methods come in pairs: a public method adds the result of a depositReceipt helper to the result
 * of a medical helper, and each helper filters by the logged-in user's hospital id. The past-total
 * family compares receipt numbers of the form year, separator, number, which is the shape
 * getLatestReceiptNo builds. The overrides near the end give the base model matching SQL,
 * parameter lists and names for syncing rows.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * <p>
 * エンティティ名：入金
 * エンティティの作成、更新を行う
 * </p>
 */
public class DepositReceiptModel extends AbstractKikiModel{

	/**
	 * Only hands the auth info to the base class; the methods below take the connection, login
	 * user, offline flag and separator text from KikiApplication statics instead.
	 */
	public DepositReceiptModel(AuthInfo authInfo) {
		super(authInfo);
	}



	/**
	 * 採番情報から入金の最大番号を取得する
	 * 年については動物病院側から取得する
	 * @return [年-採番] ex)2019-1234
	 * @throws Exception
	 */
	public String getLatestReceiptNo() throws Exception {
		// Reads the highest number stored for the "receipt" key and writes that same value back
		// through updateNumbering before building the result. The result is the server year, then
		// the text of message key Common_HalfHyphen, then the number. The FromPast methods split
		// receipt numbers on that same separator, so changing it here changes their comparisons
		// too.
		NumberingModel receiptNumberingModel = new NumberingModel("receipt");
		String receiptNo = receiptNumberingModel.getMaxNumber();

		// 採番番号情報を最大値に更新
		receiptNumberingModel.updateNumbering(receiptNo);
		return receiptNumberingModel.getServerYear() + KikiApplication.Message.getMessage("Common_HalfHyphen") + receiptNo;
	}

	/**
	 * 入金情報を取得する。
	 * @param id 入金情報プライマリキー
	 * @return 入金情報
	 * @throws Exception
	 */
	public DepositReceiptBean getDepositReceiptInfo(String id) throws Exception {

		// 返却する入金クラスの作成
		DepositReceiptBean bean = new DepositReceiptBean();

		// An empty id skips the query, and the freshly constructed bean is returned with no fields
		// set. A null id throws NullPointerException from length() before any query runs.
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		if(id.length() > 0) {
			params.add(id);
			// This fills the deleteFlag placeholder, so only rows not marked deleted can match.
			params.add(0);
			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
					"SELECT * FROM depositReceipt WHERE id = ? AND deleteFlag = ?", params,
					"Log_FailGetDepositReceiptInfo");

			try {
				// クエリ結果のResultSetからbeanに値をセットする。
				if (res.next()) {
					bean.setId(res.getString("id"));
					bean.setAnimalId(res.getString("animalId"));
					bean.setReceiptNo(res.getString("receiptNo"));
					bean.setDepositDate(res.getDate("depositDate"));
					bean.setDepositCash(res.getBigDecimal("depositCash"));
					bean.setDepositCard(res.getBigDecimal("depositCard"));
					bean.setDepositKind(res.getInt("depositKind"));
					bean.setReceiptTitle(res.getInt("receiptTitle"));
					bean.setReceiptProviso(res.getString("receiptProviso"));
					bean.setReceiptIssuer(res.getString("receiptIssuer"));
					bean.setDepositGift(res.getBigDecimal("depositGift"));
					bean.setDepositLoan(res.getBigDecimal("depositLoan"));
					bean.setDepositElectronicMoney(res.getBigDecimal("depositElectronicMoney"));
					bean.setDepositPetInsuranceOther(res.getBigDecimal("depositPetInsuranceOther"));
					bean.setDepositAnicomBaby(res.getBigDecimal("depositAnicomBaby"));
					bean.setDepositGiftAdjustment(res.getBigDecimal("depositGiftAdjustment"));
					bean.setOriginalReceiptNo(res.getString("originalReceiptNo"));
					bean.setChargeExclusionFlag(res.getInt("chargeExclusionFlag"));
					bean.setDepositTransfer(res.getBigDecimal("depositTransfer"));
					bean.setDepositOther(res.getBigDecimal("depositOther"));
					bean.setPaymentMethodNameOther(res.getString("paymentMethodNameOther"));
					bean.setDeleteFlag(res.getInt("deleteFlag"));
					bean.setCreatedBy(res.getString("createdBy"));
					bean.setUpdatedBy(res.getString("updatedBy"));
					bean.setCreatedAt(res.getTimestamp("createdAt"));
					// The updatedAt column is stored through setUpdatedMetaData. This is the same
					// setter the write methods use to stamp the update time.
					bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
					bean.setAppKind(res.getInt("appKind"));
					bean.setAppVersion(res.getString("appVersion"));
					bean.setContractNo(res.getString("contractNo"));
					bean.setTargetContractNo(res.getString("targetContractNo"));
				}
				res.close();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
						e.getMessage(), e);
				throw e;
			}
		}
		return bean;
	}

	/**
	 * 入金情報を登録する。
	 * @param bean 入金情報
	 * @throws Exception
	 */
	public void registDepositReceiptInfo(DepositReceiptBean bean) throws Exception {
		// プライマリKEY未設定の場合はUUIDを設定
		if(bean.getId().length() == 0) {
			// A random UUID is assigned only when the id is empty. A caller-supplied id is kept,
			// and a null id throws NullPointerException from length().
			bean.setId(UUID.randomUUID().toString());
		}
		//共通項目のセット
		//削除フラグ
		bean.setDeleteFlag(0);
		//作成者
		bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		//更新者
		bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		//作成日時、更新日時
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// createdAt and updatedAt get the same Timestamp object, so a new row starts with both
		// times equal.
		bean.setCreatedAt(currentTime);
		bean.setUpdatedMetaData(currentTime);

		// These values are positional: the thirty entries must follow the thirty column names of
		// the INSERT below. The deposit date passes through CommonUtil.sqlDateConvert before
		// binding. appKind, appVersion and contractNo are taken from the running app and login,
		// not from the bean.
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(bean.getId());
		mParams.add(bean.getAnimalId());
		mParams.add(bean.getReceiptNo());
		mParams.add(CommonUtil.sqlDateConvert(bean.getDepositDate()));
		mParams.add(bean.getDepositCash());
		mParams.add(bean.getDepositCard());
		mParams.add(bean.getDepositKind());
		mParams.add(bean.getReceiptTitle());
		mParams.add(bean.getReceiptProviso());
		mParams.add(bean.getReceiptIssuer());
		mParams.add(bean.getDepositGift());
		mParams.add(bean.getDepositLoan());
		mParams.add(bean.getDepositElectronicMoney());
		mParams.add(bean.getDepositPetInsuranceOther());
		mParams.add(bean.getDepositAnicomBaby());
		mParams.add(bean.getDepositGiftAdjustment());
		mParams.add(bean.getOriginalReceiptNo());
		mParams.add(bean.getChargeExclusionFlag());
		mParams.add(bean.getDepositTransfer());
		mParams.add(bean.getDepositOther());
		mParams.add(bean.getPaymentMethodNameOther());
		mParams.add(bean.getDeleteFlag());
		mParams.add(bean.getCreatedBy());
		mParams.add(bean.getUpdatedBy());
		mParams.add(bean.getCreatedAt());
		mParams.add(bean.getUpdatedAt());
		mParams.add(CommonDefineConst.AppKind);
		mParams.add(KikiApplication.getVersion());
		// contractNo is always the logged-in hospital id. targetContractNo, added next, comes from
		// the bean.
		mParams.add(KikiApplication.LoginUser.getHospitalId());
		mParams.add(bean.getTargetContractNo());

		try {
			// A failed insert is logged under Log_FailRegistDepositReceiptInfo and rethrown
			// unchanged. Callers therefore see the same exception, and nothing is retried here.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"INSERT INTO depositReceipt ( id, animalId, receiptNo, depositDate, depositCash, depositCard, depositKind, receiptTitle, receiptProviso, receiptIssuer, depositGift, depositLoan, depositElectronicMoney, depositPetInsuranceOther, depositAnicomBaby, depositGiftAdjustment, originalReceiptNo, chargeExclusionFlag, depositTransfer, depositOther, paymentMethodNameOther, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 入金情報を更新する
	 * @param bean 入金情報
	 * @throws Exception
	 */
	public void updateDepositReceiptInfo(DepositReceiptBean bean) throws Exception {
		//削除フラグ
		bean.setDeleteFlag(0);
		//更新者
		bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		//更新日時
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// Only updatedBy, the update time and deleteFlag are refreshed. createdBy and createdAt
		// are written back from the bean as given, so the bean must already hold the stored values
		// or those columns are overwritten with whatever it carries.
		bean.setUpdatedMetaData(currentTime);

		// The first twenty-eight values fill the SET list in order. The last two bind the WHERE
		// clause as id and then targetContractNo, so adding a column means inserting its value
		// before getId.
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(bean.getAnimalId());
		mParams.add(bean.getReceiptNo());
		mParams.add(CommonUtil.sqlDateConvert(bean.getDepositDate()));
		mParams.add(bean.getDepositCash());
		mParams.add(bean.getDepositCard());
		mParams.add(bean.getDepositKind());
		mParams.add(bean.getReceiptTitle());
		mParams.add(bean.getReceiptProviso());
		mParams.add(bean.getReceiptIssuer());
		mParams.add(bean.getDepositGift());
		mParams.add(bean.getDepositLoan());
		mParams.add(bean.getDepositElectronicMoney());
		mParams.add(bean.getDepositPetInsuranceOther());
		mParams.add(bean.getDepositAnicomBaby());
		mParams.add(bean.getDepositGiftAdjustment());
		mParams.add(bean.getOriginalReceiptNo());
		mParams.add(bean.getChargeExclusionFlag());
		mParams.add(bean.getDepositTransfer());
		mParams.add(bean.getDepositOther());
		mParams.add(bean.getPaymentMethodNameOther());
		mParams.add(bean.getDeleteFlag());
		mParams.add(bean.getCreatedBy());
		mParams.add(bean.getUpdatedBy());
		mParams.add(bean.getCreatedAt());
		mParams.add(bean.getUpdatedAt());
		mParams.add(CommonDefineConst.AppKind);
		mParams.add(KikiApplication.getVersion());
		mParams.add(KikiApplication.LoginUser.getHospitalId());
		mParams.add(bean.getId());
		mParams.add(bean.getTargetContractNo());

		try {
			// Rows are matched on both id and targetContractNo. A bean whose targetContractNo
			// differs from the stored row therefore updates no row.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"UPDATE depositReceipt SET animalId=?, receiptNo=?, depositDate=?, depositCash=?, depositCard=?, depositKind=?, receiptTitle=?, receiptProviso=?, receiptIssuer=?, depositGift=?, depositLoan=?, depositElectronicMoney=?, depositPetInsuranceOther=?, depositAnicomBaby=?, depositGiftAdjustment=?, originalReceiptNo=?, chargeExclusionFlag=?, depositTransfer=?, depositOther=?, paymentMethodNameOther=?, deleteFlag=?, createdBy=?, updatedBy=?, createdAt=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?",
					mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 入金情報を削除する（処理なし）
	 * @param bean 入金情報
	 * @throws Exception
	 */
	public void deleteDepositReceiptInfo(DepositReceiptBean bean) throws Exception {
	}


	/**
	 * 対象動物の入金を取得する。
	 * 会計データと入金データの入金額の合計
	 * @param animalId 動物ID
	 * @param depositId 集計から除外する入金ID
	 * @return depositTotal 入金金額の合計金額
	 * @throws Exception
	 */
	public BigDecimal getDepositTotalByCurrentAnimal(String animalId, String depositId) throws Exception {
		// Adds the depositReceipt total, which skips the row with depositId, to the medical total.
		// For example, receipts with cash 1000 and card 500 plus medical cash 2000 give 3500.
		BigDecimal depositTotal = new BigDecimal(0);
		depositTotal = depositTotal.add(getDepositTotalByCurrentAnimalDeposit(animalId,depositId));
		depositTotal = depositTotal.add(getDepositTotalByCurrentAnimalMedical(animalId));
		return depositTotal;
	}


	/**
	 * 対象動物の入金を取得する。
	 * 指定の入金ID以外で請求除外でない入金データのキャッシュ,カード,振込,その他の合計
	 * @param animalId 動物ID
	 * @param depositId 集計から除外する入金ID
	 * @return depositTotal 預り金の合計金額
	 * @throws Exception
	 */
	private BigDecimal getDepositTotalByCurrentAnimalDeposit(String animalId, String depositId) throws Exception {
		// The same five-value list serves both queries below, because both SQL texts use the
		// placeholders in the same order. The values are animal, hospital, excluded id,
		// chargeExclusionFlag 0 and deleteFlag 0.
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;
		BigDecimal depositTotal = new BigDecimal(0);
		params.add(animalId);
		params.add(KikiApplication.LoginUser.getHospitalId());
		// Excluding this id means a receipt being edited does not count its own stored amounts
		// into the total.
		params.add(depositId);
		params.add(0);
		params.add(0);

		//キャッシュ(depositCash)合計する処理を加える
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT SUM(depositCash) CNT FROM depositReceipt WHERE animalId = ? AND targetContractNo = ? AND id != ? AND chargeExclusionFlag = ? AND deleteFlag = ? ", params,
					"Log_FailGetDepositReceiptInfo");
		// Both SUM queries return a single aggregate row, so each loop runs once.
		try {
			while(res.next()) {
				// SUM over no matching rows yields NULL rather than zero. Passing null to
				// BigDecimal.add would throw, so a NULL sum is skipped.
				if (res.getBigDecimal("CNT") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("CNT"));
				}
			}
			res.close();
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		}

		//カード(depositCard),振込(depositTransfer),その他（depositOther）を合計する処理を加える
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT SUM(depositCard) depositCard,SUM(depositTransfer) depositTransfer, SUM(depositOther) depositOther FROM depositReceipt WHERE animalId = ? AND targetContractNo = ? AND id != ? AND chargeExclusionFlag = ? AND deleteFlag = ? ", params,
					"Log_FailGetDepositReceiptInfo");
		try {
			while(res.next()) {
				// Each of the three sums is checked separately, since any one can be NULL while
				// the others have values.
				if (res.getBigDecimal("depositCard") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositCard"));
				}
				if (res.getBigDecimal("depositTransfer") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositTransfer"));
				}
				if (res.getBigDecimal("depositOther") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositOther"));
				}
			}
			res.close();
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		}
		// Only cash, card, transfer and other are counted. The gift, loan, electronic money,
		// insurance and gift-adjustment columns never enter this total.
		return depositTotal;
	}

	/**
	 * 対象動物の入金を取得する。
	 * 編集ステータスが1または印刷済みの会計データのキャッシュ,カード,振込,その他の合計
	 * @param animalId 動物ID
	 * @return 入金金額の合計金額
	 * @throws Exception
	 */
	public BigDecimal getDepositTotalByCurrentAnimalMedical(String animalId) throws Exception {
		// Three placeholders are used here: animal, hospital id and deleteFlag 0. The editStatus =
		// 1 OR printedFlag = 1 filter is written into the SQL text, so medical rows outside both
		// states add nothing.
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;
		BigDecimal depositTotal = new BigDecimal(0);
		params.add(animalId);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);

		//編集ステータスが1または印刷済みが対象
		//キャッシュ(depositCash)合計する処理を加える
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT SUM(depositCash) CNT FROM medical WHERE animalId = ? AND targetContractNo = ?     AND (editStatus = 1    OR printedFlag = 1)     AND deleteFlag = ? ", params,
					"Log_FailGetMedicalInfo");
		try {
			while(res.next()) {
				// As with the receipt sums, a NULL SUM from no matching medical rows is skipped
				// instead of added.
				if (res.getBigDecimal("CNT") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("CNT"));
				}
			}
			res.close();
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
					e.getMessage(), e);
			throw e;
		}

		//編集ステータスが1または印刷済みが対象
		//カード(depositCard),振込(depositTransfer),その他（depositOther）を合計する処理を加える
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT SUM(depositCard) depositCard,SUM(depositTransfer) depositTransfer, SUM(depositOther) depositOther FROM medical WHERE animalId = ? AND targetContractNo = ?     AND (editStatus = 1    OR printedFlag = 1)     AND deleteFlag = ? ", params,
					"Log_FailGetMedicalInfo");
		try {
			while(res.next()) {
				// Card, transfer and other are null-checked one by one. A medical row with only
				// cash leaves these three NULL.
				if (res.getBigDecimal("depositCard") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositCard"));
				}
				if (res.getBigDecimal("depositTransfer") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositTransfer"));
				}
				if (res.getBigDecimal("depositOther") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositOther"));
				}
			}
			res.close();
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
					e.getMessage(), e);
			throw e;
		}
		return depositTotal;
	}


	/**
	 * 対象動物の入金を取得する。
	 * 指定の入金伝票番号より前の入金データと会計データの入金額の合計
	 * @param animalId 動物ID
	 * @param receiptNo 基準とする入金伝票番号
	 * @return depositTotal 預り金の合計金額
	 * @throws Exception
	 */
	public BigDecimal getDepositTotalByCurrentAnimalFromPast(String animalId, String receiptNo) throws Exception {
		// This mirrors getDepositTotalByCurrentAnimal, but the cut-off is a receipt number instead
		// of an excluded id. Only rows numbered before receiptNo are counted, in both tables.
		BigDecimal depositTotal = new BigDecimal(0);
		depositTotal = depositTotal.add(getDepositTotalByCurrentAnimalFromPastDeposit(animalId,receiptNo));
		depositTotal = depositTotal.add(getDepositTotalByCurrentAnimalFromPastMedical(animalId,receiptNo));
		return depositTotal;
	}

	/**
	 * 対象動物の入金を取得する。
	 * 請求除外でない入金データのうち、指定の入金伝票番号より前のものの入金額の合計
	 * @param animalId 動物ID
	 * @param receiptNo 基準とする入金伝票番号
	 * @return depositTotal 預り金の合計金額
	 * @throws Exception
	 */
	private BigDecimal getDepositTotalByCurrentAnimalFromPastDeposit(String animalId, String receiptNo) throws Exception {
		// No SUM is used here: every live, non-excluded row is read with its receiptNo. The
		// before-the-base test needs parsed parts of the receipt number, so calcDepositTotal
		// filters and adds the rows in Java.
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;
		params.add(animalId);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		params.add(0);

		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT receiptNo, depositCash, depositCard, depositTransfer, depositOther FROM depositReceipt WHERE animalId = ? AND targetContractNo = ? AND chargeExclusionFlag = ? AND deleteFlag = ? ", params,
					"Log_FailGetDepositReceiptInfo");
		// String.split reads the separator text as a regular expression. In online mode, at least
		// two parts are needed before any row is compared.
		String[] baseReceiptNo = receiptNo.split(KikiApplication.Message.getMessage("Common_HalfHyphen"));
		BigDecimal depositTotal = new BigDecimal(0);

		// オフラインモードでなく、かつ登録途中の入金伝票番号の書式が異なる場合は加算しない
		if (!KikiApplication.isOfflineMode() && baseReceiptNo.length < 2) {
			// In online mode, a base number without the separator yields zero at once. The result
			// set was already opened above, so it is closed before the early return.
			res.close();
			return depositTotal;
		}

		try {
			while(res.next()) {
				// Every row goes through calcDepositTotal. A NumberFormatException from parsing a
				// non-numeric part lands in the catch below, is logged and is rethrown.
				depositTotal = depositTotal.add(calcDepositTotal(baseReceiptNo, res.getString("receiptNo"),res.getBigDecimal("depositCash"),
						res.getBigDecimal("depositCard"), res.getBigDecimal("depositTransfer"), res.getBigDecimal("depositOther")));
			}
			res.close();
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		}
		return depositTotal;
	}

	/**
	 * 対象動物の入金を取得する。
	 * 編集ステータスが1または印刷済みの会計データのうち、指定の入金伝票番号より前のものの入金額の合計
	 * @param animalId 動物ID
	 * @param receiptNo 基準とする入金伝票番号
	 * @return 入金金額の合計金額
	 * @throws Exception
	 */
	private BigDecimal getDepositTotalByCurrentAnimalFromPastMedical(String animalId, String receiptNo) throws Exception {
		// Same row-by-row approach as the depositReceipt version, applied to medical rows that are
		// edit-status 1 or printed. It binds three values: animal, hospital id and deleteFlag 0.
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;
		params.add(animalId);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		//編集ステータスが1または印刷済みが対象
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT receiptNo, depositCash, depositCard, depositTransfer, depositOther FROM medical WHERE animalId = ? AND targetContractNo = ?    AND (editStatus = 1    OR printedFlag = 1)     AND deleteFlag = ? ", params,
					"Log_FailGetDepositReceiptInfo");
		String[] baseReceiptNo = receiptNo.split(KikiApplication.Message.getMessage("Common_HalfHyphen"));
		BigDecimal medicalTotal = new BigDecimal(0);

		// オフラインモードでなく、かつ登録途中の入金伝票番号の書式が異なる場合は加算しない
		if (!KikiApplication.isOfflineMode() && baseReceiptNo.length < 2) {
			// The same online-mode format check as in the depositReceipt version. An unsplittable
			// base returns zero after closing the open result set.
			res.close();
			return medicalTotal;
		}

		try {
			while(res.next()) {
				medicalTotal = medicalTotal.add(calcDepositTotal(baseReceiptNo, res.getString("receiptNo"),res.getBigDecimal("depositCash"),
						res.getBigDecimal("depositCard"), res.getBigDecimal("depositTransfer"), res.getBigDecimal("depositOther")));
			}
			res.close();
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		}
		return medicalTotal;
	}

	/**
	 * Returns zero when the row is filtered out. Otherwise it returns cash + card + transfer +
	 * other, with each null amount counted as zero. baseReceiptNo is read only in online mode,
	 * where the caller has already made sure it has two or more parts.
	 */
	private BigDecimal calcDepositTotal(String[] baseReceiptNo, String receiptNo, BigDecimal cash, BigDecimal card, BigDecimal transfer, BigDecimal other) {
		BigDecimal res = new BigDecimal(0);
		String[] splitReceiptNo;

		// NULL時は加算しない
		if (receiptNo == null) {
			// A row without a receipt number adds nothing in either mode.
			return res;
		}
		// ネットワークモードでは 採番番号が直列単調増加であることが条件のため、番号を比較しておく
		if (!KikiApplication.isOfflineMode()) {
			// In offline mode this whole block is skipped, so every row with a non-null receiptNo
			// is added whatever its number.
			splitReceiptNo  = receiptNo.split(KikiApplication.Message.getMessage("Common_HalfHyphen"));
			// 書式が合わない場合は加算しない
			if (splitReceiptNo.length < 2) {
				return res;
			}

			// それ以外の場合は番号を比較し、基準の番号以降の場合は加算しない
			int splitReceiptNoFirst = Integer.parseInt(splitReceiptNo[0]);
			int baseReceiptNoFirst = Integer.parseInt(baseReceiptNo[0]);
			int splitReceiptNoSecond =  Integer.parseInt(splitReceiptNo[1]);
			int baseReceiptNoSecond = Integer.parseInt(baseReceiptNo[1]);

			// 年が大きい場合は加算しない
			if (splitReceiptNoFirst > baseReceiptNoFirst) {
				// Take the base as 3 and 10. A row numbered 4-1 stops here. Rows 3-10 and 3-12
				// stop at the next check, so the base receipt itself never counts. Rows 3-9 and
				// 2-50 fall through and are added.
				return res;
			}
			// 年が等しく、数値が基準以上の場合は加算しない
			if (splitReceiptNoFirst == baseReceiptNoFirst && splitReceiptNoSecond >= baseReceiptNoSecond) {
				return res;
			}
		}

		// NullポインタExceptionが発生しないように
		res = res.add((cash != null) ? cash : BigDecimal.ZERO);
		res = res.add((card != null) ? card : BigDecimal.ZERO);
		res = res.add((transfer != null) ? transfer : BigDecimal.ZERO);
		res = res.add((other != null) ? other : BigDecimal.ZERO);
		return res;
	}
	/**
	 * 飼い主削除の際に、削除しようとする飼い主に紐づく入金の残金を取得する
	 * @param keeperId 飼い主ID
	 * @param depositId 入金reportID(新規登録時は空文字を送る。更新時はレポート入力のIDを送る)
	 * @return 預り金合計総額
	 * @throws Exception
	 */
	public BigDecimal getDepositByKeeper(String keeperId, String depositId) throws Exception {
		// Adds the per-animal total for every animal that AnimalModel returns for the keeper. An
		// empty list gives zero. depositId is excluded for every animal, and each animal costs
		// four SQL queries.
		BigDecimal keeperDeposit = new BigDecimal(0);
		AnimalModel animalModel = new AnimalModel();
		ArrayList<String> idList = animalModel.getAnimalByKeeperId(keeperId);

		for (String animalId : idList) {
			keeperDeposit = keeperDeposit.add(getDepositTotalByCurrentAnimal(animalId,depositId));
		}

		return keeperDeposit;
	}

	/**
	 * 飼い主削除の際に、削除しようとする飼い主に紐づく入金の残金を取得する
	 * @param keeperId 飼い主ID
	 * @param receiptNo 入金レポートの受領書NO
	 * @return 預り金合計総額
	 * @throws Exception
	 */
	public BigDecimal getDepositByKeeperFromPast(String keeperId, String receiptNo) throws Exception {
		// Same loop as getDepositByKeeper, but with the receipt-number cut-off. The same receiptNo
		// bounds every animal's rows.
		BigDecimal keeperDeposit = new BigDecimal(0);
		AnimalModel animalModel = new AnimalModel();
		ArrayList<String> idList = animalModel.getAnimalByKeeperId(keeperId);

		for (String animalId : idList) {
			keeperDeposit = keeperDeposit.add(getDepositTotalByCurrentAnimalFromPast(animalId,receiptNo));
		}

		return keeperDeposit;
	}

	/**
	 * 動物IDから存在する入金のIDを取得する
	 * @param animalId 動物ID
	 * @return　受領書番号をキー、入金IDを値とするマップ
	 * @throws Exception
	 */
	public HashMap<String, String> getDepositIdByAnimalId(String animalId) throws Exception {
		// Only animal and deleteFlag 0 are filtered here. Unlike the total queries, rows of any
		// targetContractNo and charge-excluded rows are included.
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		mParams.add(0);

		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT id, receiptno FROM depositreceipt WHERE animalId = ? AND deleteFlag = ? ", mParams);
			HashMap<String, String> depositIdMap = new HashMap<>();
			while(res.next()) {
				if (res.getString("id") != null) {
					// Rows with a null id are skipped. When two rows share a receipt number, the
					// later one read replaces the earlier entry. A null receipt number becomes a
					// null key, which HashMap allows.
					depositIdMap.put(res.getString("receiptno"), res.getString("id"));
				}
			}
			return depositIdMap;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			// The finally block closes the result set after both a normal return and a rethrown
			// exception.
			if (res != null) {
				res.close();
			}
		}
	}

	/**
	 * 入金データをPCSに登録する。
	 * @param depositReceiptBean 入金情報
	 * @return 登録結果
	 * @throws ApiException
	 */
	public JSONObject registDepositReceiptToPcs(DepositReceiptBean depositReceiptBean) throws ApiException {
		//共通項目のセット

		//削除フラグ
		depositReceiptBean.setDeleteFlag(0);

		//作成者
		depositReceiptBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		//更新者
		depositReceiptBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		//作成日時、更新日時
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// These fields are set on the caller's own bean, so the caller sees the new values after
		// the call. Unlike registDepositReceiptInfo, no id is generated here: the bean's id is
		// sent as is.
		depositReceiptBean.setCreatedAt(currentTime);
		depositReceiptBean.setUpdatedMetaData(currentTime);

		// For the remote copy, appKind, appVersion and contractNo are stored in the bean. The
		// local insert instead binds these values directly as parameters.
		depositReceiptBean.setAppKind(CommonDefineConst.AppKind);
		depositReceiptBean.setAppVersion(KikiApplication.getVersion());
		depositReceiptBean.setContractNo(KikiApplication.LoginUser.getHospitalId());


		// Posts the bean as JSON to the depositreceipt entity set. It then has KikiDao update the
		// last-modified marker for the hospital cell before returning the post result unchanged.
		JSONObject result = KikiApplication.KikiDao
				.postODataToHospitalCell("depositreceipt", CommonUtil.beanToJson(depositReceiptBean));

		// 最新更新日時の更新
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
		return result;
	}

	/**
	 * 入金をBP経由でPCSに登録
	 * @param depositReceiptBean 入金情報
	 * @return 登録結果
	 * @throws ApiException
	 */
	public JSONObject registDepositUseBP(DepositReceiptBean depositReceiptBean) throws ApiException {
		// No audit fields are set on the bean here; it is serialized as given. The request nests
		// the common business-process block under "Common" and the receipt under "DepositReceipt",
		// then sends it to bp/receiptcreate with the application's auth info.
		JSONObject requestJson = new JSONObject();
		JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();
		requestJson.put("Common", requestCommon);
		requestJson.put("DepositReceipt", CommonUtil.beanToJson(depositReceiptBean));

		return KikiApplication.KikiDao
				.callBussinessApi(KikiApplication.getAuthInfo(), "bp/receiptcreate", requestJson);
	}

	/**
	 * 入金データをPCS上で更新する。
	 * @param depositReceiptBean 入金情報
	 * @param revision リビジョン
	 * @return 更新結果
	 * @throws ApiException
	 */
	public String updateDepositReceiptToPcs(DepositReceiptBean depositReceiptBean, String revision) throws ApiException {
		//共通項目のセット
		//更新者
		depositReceiptBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		//更新日時
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// deleteFlag, createdBy and createdAt are left as the bean holds them. Only the update
		// stamp and the app and contract fields are refreshed before the merge.
		depositReceiptBean.setUpdatedMetaData(currentTime);
		depositReceiptBean.setAppKind(CommonDefineConst.AppKind);
		depositReceiptBean.setAppVersion(KikiApplication.getVersion());
		depositReceiptBean.setContractNo(KikiApplication.LoginUser.getHospitalId());


		// Merges by the bean's id and passes revision to KikiDao with the update. The string
		// KikiDao returns is handed back unchanged.
		String result = KikiApplication.KikiDao
				.mergeODataToHospitalCell("depositreceipt", depositReceiptBean.getId(), CommonUtil.beanToJson(depositReceiptBean), revision);

		// 最新更新日時の更新
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
		return result;

	}

	/**
	 * 入金データをPCSデータより取得する。
	 * @param id プライマリキー
	 * @return 入金情報
	 * @throws ApiException
	 */
	public JSONObject getPcs(String id) throws ApiException {
		// Reads one depositreceipt entry by id from the hospital cell and returns the JSON as
		// KikiDao gives it.
		return KikiApplication.KikiDao.getODataToHospitalCell("depositreceipt", id);
	}

	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
		// lastSyncDate is taken as epoch milliseconds and turned into a Date. top and skip page
		// through the changed entries for the given contract.
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "depositreceipt", new Date(lastSyncDate), top, skip);
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		return null;
	}

	@Override
	public String getTableName() {
		return "depositReceipt";
	}

	@Override
	public String getUpdateSql() {
		// The placeholder order here must match getUpdateParams: twenty-eight SET values, then id
		// and targetContractNo for the WHERE clause.
		return "UPDATE depositReceipt SET animalId=?, receiptNo=?, depositDate=?, depositCash=?, depositCard=?, depositKind=?, receiptTitle=?, receiptProviso=?, receiptIssuer=?, depositGift=?, depositLoan=?, depositElectronicMoney=?, depositPetInsuranceOther=?, depositAnicomBaby=?, depositGiftAdjustment=?, originalReceiptNo=?, chargeExclusionFlag=?, depositTransfer=?, depositOther=?, paymentMethodNameOther=?, deleteFlag=?, createdBy=?, updatedBy=?, createdAt=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?";
	}

	@Override
	public String getRegistSql() {
		// The thirty columns here are in the same order getRegistParams produces, with id first
		// and targetContractNo last.
		return "INSERT INTO depositReceipt ( id, animalId, receiptNo, depositDate, depositCash, depositCard, depositKind, receiptTitle, receiptProviso, receiptIssuer, depositGift, depositLoan, depositElectronicMoney, depositPetInsuranceOther, depositAnicomBaby, depositGiftAdjustment, originalReceiptNo, chargeExclusionFlag, depositTransfer, depositOther, paymentMethodNameOther, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateDepositReceiptInfo";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistDepositReceiptInfo";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistDepositReceiptInfo";
	}

	@Override
	public String getKeyName() {
		return "last_syncdate_depositReceipt";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		// CommonUtil.setJsonToBean fills a new DepositReceiptBean from the JSON. getParams later
		// casts the MetaBean back to DepositReceiptBean, so beans of any other type fail there
		// with ClassCastException.
		DepositReceiptBean depositReceiptBean = new DepositReceiptBean();
		CommonUtil.setJsonToBean(json, depositReceiptBean);
		return depositReceiptBean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		// Appends id and then targetContractNo to the twenty-eight shared values. This gives the
		// thirty values getUpdateSql expects.
		ArrayList<Object> params = this.getParams(bean);
		params.add(((DepositReceiptBean) bean).getId());
		params.add(bean.getTargetContractNo());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = this.getParams(bean);
		// Putting id at index 0 shifts the shared values one place right. Appending
		// targetContractNo then yields the thirty values in getRegistSql column order.
		params.add(0, ((DepositReceiptBean) bean).getId());
		params.add(bean.getTargetContractNo());
		return params;
	}

	/**
	 * Builds the twenty-eight values in the SET order of getUpdateSql. appKind, appVersion and
	 * contractNo come from the bean itself. depositDate is bound as the bean holds it, without the
	 * sqlDateConvert call used in registDepositReceiptInfo.
	 */
	private ArrayList<Object> getParams(MetaBean bean) {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(((DepositReceiptBean) bean).getAnimalId());
		params.add(((DepositReceiptBean) bean).getReceiptNo());
		params.add(((DepositReceiptBean) bean).getDepositDate());
		params.add(((DepositReceiptBean) bean).getDepositCash());
		params.add(((DepositReceiptBean) bean).getDepositCard());
		params.add(((DepositReceiptBean) bean).getDepositKind());
		params.add(((DepositReceiptBean) bean).getReceiptTitle());
		params.add(((DepositReceiptBean) bean).getReceiptProviso());
		params.add(((DepositReceiptBean) bean).getReceiptIssuer());
		params.add(((DepositReceiptBean) bean).getDepositGift());
		params.add(((DepositReceiptBean) bean).getDepositLoan());
		params.add(((DepositReceiptBean) bean).getDepositElectronicMoney());
		params.add(((DepositReceiptBean) bean).getDepositPetInsuranceOther());
		params.add(((DepositReceiptBean) bean).getDepositAnicomBaby());
		params.add(((DepositReceiptBean) bean).getDepositGiftAdjustment());
		params.add(((DepositReceiptBean) bean).getOriginalReceiptNo());
		params.add(((DepositReceiptBean) bean).getChargeExclusionFlag());
		params.add(((DepositReceiptBean) bean).getDepositTransfer());
		params.add(((DepositReceiptBean) bean).getDepositOther());
		params.add(((DepositReceiptBean) bean).getPaymentMethodNameOther());
		params.add(((DepositReceiptBean) bean).getDeleteFlag());
		params.add(((DepositReceiptBean) bean).getCreatedBy());
		params.add(((DepositReceiptBean) bean).getUpdatedBy());
		params.add(((DepositReceiptBean) bean).getCreatedAt());
		params.add(((DepositReceiptBean) bean).getUpdatedAt());
		params.add(((DepositReceiptBean) bean).getAppKind());
		params.add(((DepositReceiptBean) bean).getAppVersion());
		params.add(((DepositReceiptBean) bean).getContractNo());
		return params;
	}

	@Override
	public String getBoxName() {
		return null;
	}

	@Override
	public String getEntitySetName() {
		return null;
	}

	/**
	 * 指定の日付で登録された入金の一覧を取得する
	 * @param accrualDate 日付文字列(yyyy-mm-dd)
	 * @return 指定日に行われた入金の一覧
	 * @throws Exception
	 */
	public ArrayList<DepositReceiptBean> getDepositReceiptSearchResult(String accrualDate) throws Exception {
		// Binds four values in order: the date string, chargeExclusionFlag 0, the hospital id and
		// deleteFlag 0. Charge-excluded receipts are therefore never listed.
		ArrayList<DepositReceiptBean> resultList = new ArrayList<DepositReceiptBean>();
		ArrayList<Object> params = new ArrayList<Object>();

		ResultSet res = null;
		params.add(accrualDate);
		params.add(0);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);

		// CAST(? AS DATE) turns the yyyy-mm-dd string into a date so it can be compared with
		// depositDate. Only rows from exactly that day match.
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT id, animalId, receiptNo, depositDate, depositCash, depositCard, depositKind, depositTransfer, depositOther, paymentMethodNameOther FROM depositReceipt WHERE depositDate = CAST(? AS DATE) AND chargeExclusionFlag = ?AND targetContractNo = ? AND deleteFlag = ?", params,
					"Log_FailGetDepositReceiptInfo");

		try {

			// クエリ結果のResultSetからbeanに値をセットする。
			while (res.next()) {
				// Only the ten selected columns are copied; every other field of each bean keeps
				// its constructed default. No matches leave the list empty.
				DepositReceiptBean bean = new DepositReceiptBean();
				bean.setId(res.getString("id"));
				bean.setAnimalId(res.getString("animalId"));
				bean.setReceiptNo(res.getString("receiptNo"));
				bean.setDepositDate(res.getDate("depositDate"));
				bean.setDepositCash(res.getBigDecimal("depositCash"));
				bean.setDepositCard(res.getBigDecimal("depositCard"));
				bean.setDepositKind(res.getInt("depositKind"));
				bean.setDepositTransfer(res.getBigDecimal("depositTransfer"));
				bean.setDepositOther(res.getBigDecimal("depositOther"));
				bean.setPaymentMethodNameOther(res.getString("paymentMethodNameOther"));
				resultList.add(bean);
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		} finally {

			// The result set is closed whether the loop ends normally or throws. If close itself
			// fails, that SQLException is logged and thrown, and in Java it then replaces any
			// exception already leaving the try block.
			try {
				if(res != null) {
					res.close();
				}
			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
						e.getMessage(), e);
				throw e;
			}
		}

		return resultList;
	}

	/**
	 * 指定の期間に登録された入金の一覧を取得する
	 * @param startAccrualDate 起算日文字列(yyyy-mm-dd)
	 * @param endAccrualDate 終算日文字列(yyyy-mm-dd)
	 * @return 指定期間に行われた入金の一覧
	 * @throws Exception
	 */
	public ArrayList<DepositReceiptBean> getDepositReceiptSearchResultBetweenDate(String startAccrualDate, String endAccrualDate) throws Exception {
		ArrayList<DepositReceiptBean> resultList = new ArrayList<DepositReceiptBean>();
		ArrayList<Object> params = new ArrayList<Object>();

		ResultSet res = null;

		// Both ends are inclusive. A start equal to the end returns the same rows as
		// getDepositReceiptSearchResult for that day, and a start after the end matches nothing.
		params.add(startAccrualDate);
		params.add(endAccrualDate);
		params.add(0);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);

		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT id, animalId, receiptNo, depositDate, depositCash, depositCard, depositKind, depositTransfer, depositOther, paymentMethodNameOther FROM depositReceipt WHERE CAST(? AS DATE) <= depositDate AND depositDate <= CAST(? AS DATE) AND chargeExclusionFlag = ?AND targetContractNo = ? AND deleteFlag = ?", params,
					"Log_FailGetDepositReceiptInfo");

		try {

			// クエリ結果のResultSetからbeanに値をセットする。
			while (res.next()) {
				// Fills the same ten fields as the single-day search. Callers get partial beans,
				// not full records.
				DepositReceiptBean bean = new DepositReceiptBean();
				bean.setId(res.getString("id"));
				bean.setAnimalId(res.getString("animalId"));
				bean.setReceiptNo(res.getString("receiptNo"));
				bean.setDepositDate(res.getDate("depositDate"));
				bean.setDepositCash(res.getBigDecimal("depositCash"));
				bean.setDepositCard(res.getBigDecimal("depositCard"));
				bean.setDepositKind(res.getInt("depositKind"));
				bean.setDepositTransfer(res.getBigDecimal("depositTransfer"));
				bean.setDepositOther(res.getBigDecimal("depositOther"));
				bean.setPaymentMethodNameOther(res.getString("paymentMethodNameOther"));
				resultList.add(bean);
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
					e.getMessage(), e);
			throw e;
		} finally {

			try {
				// Closing follows the same pattern as the single-day search: a close failure is
				// logged and rethrown.
				if(res != null) {
					res.close();
				}
			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"),
						e.getMessage(), e);
				throw e;
			}
		}

		return resultList;
	}
	/**
	 * 入金が存在しているか確認する
	 * @param animalId 動物ID
	 * @return　入金件数が0じゃなければtrue そうでなければfalse
	 * @throws Exception
	 */
	public boolean checkDepositReceiptExists(String animalId) throws Exception{
		// Counts live rows for the animal whatever their targetContractNo or chargeExclusionFlag.
		// It therefore reports true for charge-excluded receipts, which the total methods skip.
		ArrayList<Object> params = new ArrayList<>();
		String strQuery = "SELECT count(*) FROM depositReceipt WHERE animalId = ? AND deleteFlag = ?";
		int depositNum = 0;
		params.add(animalId);
		params.add(0);
		// Try-with-resources closes the result set even when reading the count fails.
		try(ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				strQuery, params, "Log_FailGetDepositReceiptInfo");){
			if (res.next()) {
				depositNum = res.getInt(1);
			}
		}catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"), e.getMessage(), e);
			throw e;
		}
		// Any count other than zero gives true. If no row came back, depositNum stays 0 and the
		// result is false.
		return depositNum != 0;
	}
}
