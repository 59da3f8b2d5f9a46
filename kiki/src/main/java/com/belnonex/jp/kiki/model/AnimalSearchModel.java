/*
 * Builds and runs the patient-animal and owner searches, storing matches in the session tables
 * SESSION.searchTemp and SESSION.searchResult, then reads those tables back into AnimalSearchBean
 * lists. The detailed search first inserts matching owner ids into searchTemp and then inserts
 * animal ids joined to those owners into searchResult. The keyword search fills searchResult
 * directly. The read methods join the stored ids back to animal and keeper, and map each row
 * through setResultToBean. Deposit balances can then be laid over a result list from medical and
 * deposit-receipt totals for the animals held in searchResult.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KeeperSearchConditionBean;
import com.belnonex.jp.kiki.controller.HeaderController;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 患畜検索モデルクラス **/
public class AnimalSearchModel {

	/**
	 * Bind values for the owner-search INSERT, shared by createKeeperSearchQuery,
	 * createIsTargetQuery and createAddresQuery. Each builder appends values in the same order as
	 * the placeholders in the SQL fragment it appends, so the finished string and this list must
	 * stay in step.
	 */
	private ArrayList<Object> mParams = new ArrayList<Object>();

	/** 検索項目入力結果をテーブルSESSION.searchTemp、SESSION.searchResultへ保存.
	 * 既存のテーブル内容をクリア→オーナー検索出力結果を保存→ペット検索出力結果を保存.
	 *
	 * @param animalConditionBean 患畜検索入力項目クラス
	 * @param keeperConditionBean オーナー検索入力項目クラス
	 * @throws Exception */
	public void getAnimalKeeperSearchResult(AnimalSearchConditionBean animalConditionBean, KeeperSearchConditionBean keeperConditionBean) throws Exception {

		// Both session tables are emptied before anything else. The early return below therefore
		// leaves them empty rather than holding an earlier search.
		MultiSearchModel multiModel = new MultiSearchModel();
		// テーブルSESSION.searchResult、SESSION.searchTempをクリア
		multiModel.truncateSearchResult();
		multiModel.truncateSearchTemp();

		// 一元クラウド利用フラグがtrueの場合
		String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
		// With a centralized group number set, an empty contract number is copied from the other
		// one. For example, prefix contract "X" with an empty target contract becomes "X" and "X".
		// If both are filled and differ, the search stops with no results.
		if (groupNo != null && !groupNo.isEmpty()) {
			if (animalConditionBean.getKarteNoPrefixContractNo().isEmpty() && !animalConditionBean.getTargetContractNo().isEmpty()) {
				animalConditionBean.setKarteNoPrefixContractNo(animalConditionBean.getTargetContractNo());
			} else if (!animalConditionBean.getKarteNoPrefixContractNo().isEmpty() && animalConditionBean.getTargetContractNo().isEmpty()) {
				animalConditionBean.setTargetContractNo(animalConditionBean.getKarteNoPrefixContractNo());
			}
			// 自病院＜主治医指定＞、主治医のPrefixContractNo　≠　取得したPrefixのcontractNo
			if (!animalConditionBean.getKarteNoPrefixContractNo().equals(animalConditionBean.getTargetContractNo())) {
				return;
			}
		}

		// オーナー検索出力結果抽出/テーブルへ保存
		CommonDBAccessor.callUpdateSql(
				KikiApplication.getConnection(),
				createKeeperSearchQuery(keeperConditionBean),
				mParams,
				"Log_FailGetAnimalSearchInfoByKeeperId"
		);
		// The owner ids must be committed in searchTemp before the second INSERT, which joins
		// against that table.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		// INSERT句
		ArrayList<Object> params= new ArrayList<Object>();
		// The CASE columns store the animal id with entity type 1 when an animal joined, and the
		// keeper id with type 0 otherwise.
		AnimalKeeperSearchModel model = new AnimalKeeperSearchModel();
		StringBuilder strQuery = new StringBuilder(
				"INSERT INTO SESSION.searchResult ( " +
						"SELECT " +
								"CASE WHEN a.id IS NULL THEN k.id ELSE a.id END, " +
								"CASE WHEN a.id IS NULL THEN 0 ELSE 1 END ");

		// 次回来院日の指定有無判断
		if (animalConditionBean.getAnimalNextVisitedDateStart() == null
				&& animalConditionBean.getAnimalNextVisitedDateEnd() == null) {
			// Without next-visit bounds, the query only needs to join the owners matched in
			// searchTemp to their animals.
			strQuery.append(
					"FROM SESSION.searchTemp AS st " +
							"INNER JOIN keeper AS k ON st.id = k.id " +
							"LEFT JOIN animal AS a ON k.id = a.keeperId ");
		} else {
			//１．animalと予約情報をANIMALIDで結合
			//２．予約日が当日以降の日付のもの、削除フラグが落ちているものはすべて、ANIMALIDごとに
			//３．次回来院日が未来の日付で最も早い日付を取得
			strQuery.append(
					"FROM keeper AS k " +
							"INNER JOIN SESSION.searchTemp AS st ON k.id = st.id " +
							"LEFT JOIN animal AS a ON k.id = a.keeperId AND a.deleteFlag = ? " +
							"INNER JOIN ( " +
							"SELECT " +
								"animalId, " +
								"MIN(nextVisitDate) AS nextVisitDate " +
							"FROM (" +
							"SELECT " +
								"animalId, " +
								"MIN(appointmentDate) AS nextVisitDate " +
							"FROM appointment " +
							"WHERE appointmentDate >= CURRENT_DATE " +
							"AND deleteFlag = ? " +
							"GROUP BY animalId " +
							" UNION " +
							" SELECT " +
								"animalId, " +
								"MIN(reserveDate) AS nextVisitDate " +
							"FROM anicomGoAppointment " +
							"WHERE reserveDate >= CURRENT_DATE " +
							"AND deleteFlag = ? " +
							"GROUP BY animalId" +
						") AS minAp " +
						"GROUP BY animalId " +
						") AS ap2 ON a.id = ap2.animalId ");
			// These three zeros bind, in order, the animal deleteFlag in the LEFT JOIN, the
			// appointment deleteFlag and the anicomGoAppointment deleteFlag, matching placeholder
			// order. Any placeholder added to the subquery must be paired here in the same
			// position.
			params.add(0);
			params.add(0);
			params.add(0);
		}

		// The INNER JOIN to ap2 keeps only animals with a future appointment or reservation. The
		// outer MIN picks the earlier of the two sources. For example, if the next appointment is
		// five days away and the next reservation three days away, nextVisitDate comes out three
		// days away.
		strQuery.append(
				"WHERE a.deleteFlag = ? ");
		// This is the final base parameter. The animal-search model continues the WHERE clause
		// after this point.
		params.add(0);

		// WHERE句：患畜検索入力項目取得
		model.setParams(params);
		// The same params list goes to the model and then to callUpdateSql. Any placeholder the
		// model adds must therefore have its value in this list, after the zeros above.
		strQuery = new StringBuilder(model.createAnimalSearchQuery(animalConditionBean, strQuery.toString()));
		// Closes the parenthesized SELECT opened by "INSERT INTO SESSION.searchResult (".
		strQuery.append(')');

		// ペット検索出力結果抽出/テーブルへ保存
		CommonDBAccessor.callUpdateSql(
				KikiApplication.getConnection(),
				strQuery.toString(),
				params,
				"Log_FailGetAnimalSearchInfo"
		);
		// Commits so that later reads such as getAnimalMultiSearchResult see the inserted rows.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
	}

	/** オーナーIDに紐づくペット情報を取得.
	 *
	 * @param keeperId オーナーＩＤ
	 * @return ペット検索結果情報リスト
	 * @throws Exception */
	public ArrayList<AnimalSearchBean> getAnimalSearchResultByKeeperId(String keeperId) throws Exception {

		// An empty keeperId skips the query and returns this empty list. A null keeperId would
		// fail on length().
		ArrayList<AnimalSearchBean> resList = new ArrayList<AnimalSearchBean>();

		if (keeperId.length() > 0) {
			ArrayList<Object> params = new ArrayList<Object>();

			// Each master label subquery takes an entry shared by all hospitals (unitedFlag = 1)
			// or one owned by the animal's own contract (unitedFlag = 0). Results are ordered by
			// joined karte number, then by kana plus name.
			String strQuery =
					"SELECT "
							+ "a.id, "
							+ "a.karteNoFirst, "
							+ "a.karteNoSecond, "
							+ "a.name, "
							+ "a.kana, "
							+ "a.type1 as animalProperty1, "
							+ "a.type2 as animalProperty2, "
							+ "a.type3 as animalProperty3, "
							+ "a.sex, "
							+ "(select m.label from master m where m.category='sex' and m.itemid=a.sex AND ((m.unitedFlag = 0 AND m.targetContractNo = a.targetContractNo) OR m.unitedFlag = 1)) as sexDisplay, "
							+ "a.species, "
							+ "(select m.label from master m where m.category='species' and m.itemid=a.species AND ((m.unitedFlag = 0 AND m.targetContractNo = a.targetContractNo) OR m.unitedFlag = 1)) as speciesDisplay, "
							+ "a.variety, "
							+ "(select m.label from master m where m.category='variety' and m.parentitemid = a.species and m.itemid=a.variety AND ((m.unitedFlag = 0 AND m.targetContractNo = a.targetContractNo) OR m.unitedFlag = 1)) as varietyDisplay, "
							+ "a.latestVisitedDate, "
							+ "a.nextVisitedDate, "
							+ "k.phoneNoFirst, "
							+ "k.mobilePhoneNoFirst, "
							+ "k.emContactInfoFirst, "
							+ "a.keeperId, "
							+ "k.familyName || ' ' || k.firstName as keeperName,"
							+ "k.type1 as keeperProperty1, "
							+ "k.type2 as keeperProperty2, "
							+ "k.type3 as keeperProperty3, "
							+ "k.addressFirst || k.addressDetailFirst || k.billNameFirst as address,"
							+ "k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName as keeperNameJoin,"
							+ "a.karteNoFirst || '-' || a.karteNoSecond as karteNoJoin, "
							+ "a.kana || a.name as animalNameJoin, "
							+ "a.preRegist, "
							+ "a.demiseDate, "
							+ "a.primaryDoctorId, "
							+ "a.firstVisitedDate, "
							+ "a.furColor, "
							+ "(select m.label from master m where m.category='coatColor' and m.itemid=a.furColor AND ((m.unitedFlag = 0 AND m.targetContractNo = a.targetContractNo) OR m.unitedFlag = 1)) as furColorDisplay, "
							+ "a.birthYear, "
							+ "a.birthMonth, "
							+ "a.birthDay, "
							+ "a.estimateBirthDate, "
							+ "a.birthControlYear, "
							+ "a.birthControlMonth, "
							+ "a.birthControlDay, "
							+ "a.estimateBirthControlDate, "
							+ "a.size, "
							+ "a.animalCharacter, "
							+ "a.obtainRute, "
							+ "a.microchipId, "
							+ "a.microchipDate, "
							+ "a.status, "
							+ "a.stopFlag, "
							+ "a.stopDate, "
							+ "a.stopReason, "
							+ "a.targetContractNo, "
							+ "k.targetContractNo as keeperTargetContractNo, "
							+ "k.firstName, "
							+ "k.firstNameKana, "
							+ "k.familyName, "
							+ "k.familyNameKana, "
							+ "k.postalRegionCodeFirst, "
							+ "k.postalTownCodeFirst, "
							+ "k.mailAddressFirst, "
							+ "k.faxNoFirst, "
							+ "k.emPhoneNoFirst, "
							+ "d.depositTotal " +
							"FROM animal as a inner join keeper as k on a.keeperId = k.id " 	+
							"LEFT JOIN depositTotalCache AS d ON a.id = d.id " +
							"WHERE a.keeperid = ? AND a.deleteFlag = ? AND k.deleteFlag = ? " +
							"ORDER BY karteNoJoin ASC, animalNameJoin ASC ";
			// These bind the three placeholders in order: the keeper id, then deleteFlag 0 for
			// animal and for keeper.
			params.add(keeperId);
			params.add(0);
			params.add(0);

			// The try-with-resources closes the ResultSet even when mapping throws.
			try (ResultSet res = CommonDBAccessor.callExecSql(
					KikiApplication.getConnection(),
					strQuery,
					params,
					"Log_FailGetAnimalSearchInfoByKeeperId")
					) {

				while (res.next()) {
					AnimalSearchBean resItem = new AnimalSearchBean();
					// false makes the mapper also read targetContractNo and depositTotal, which
					// this SELECT provides.
					resItem = setResultToBean(res, false);
					resList.add(resItem);
				}

			} catch (Exception e) {
				// The error is logged and rethrown, so the caller gets the exception rather than a
				// partial list.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalSearchInfoByKeeperId"), e.getMessage(), e);
				throw e;
			}
		}
		return resList;
	}

	/** 一元データか否かに応じた検索条件クエリを作成
	 * @param itemId	選択項目ID
	 * @param key		検索条件のキー
	 * @return			クエリ文字列 */
	private String createIsTargetQuery(int itemId, String key) {

		// The fragment comes from CommonDefineSQL under either key or key + "TargetContractNo".
		// For example, "keeperJob" becomes "keeperJobTargetContractNo" for items that are not
		// centralized.
		String result = "";
		// 選択項目が一元データか判断
		if (MasterModel.getUnitedFlag(Long.valueOf(itemId)) != 1) {
			// 病院契約番号で絞り込む場合
			result = CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get(key + "TargetContractNo");
			// The hospital-scoped fragment binds two values, the item id and then the login user's
			// hospital id. The centralized fragment binds only the item id.
			mParams.add(itemId);
			mParams.add(KikiApplication.LoginUser.getHospitalId());
		} else {
			// 一元データの場合
			result = CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get(key);
			mParams.add(itemId);
		}

		return result;
	}


	/** オーナー検索入力項目取得クエリ作成.
	 *
	 * @param params オーナー検索入力項目取得クラス
	 * @return INSERT用クエリ文字列 */
	private String createKeeperSearchQuery(KeeperSearchConditionBean params) {

		// Each matched keeper id is stored with 0 in the second column. The statement stays open
		// until the closing parenthesis is added at the end.
		String ret = "INSERT INTO SESSION.searchTemp ( SELECT k.id, 0 FROM keeper k ";
		ret += "WHERE k.deleteFlag = ? ";
		// Every fragment appended below starts with its own connector, because it follows this
		// base WHERE condition.
		mParams.add(0);

		// The family-name fragment takes the partial-match value twice, so both values are added
		// here. The first-name fragment below does the same.
		if (params.getFamilyName().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("familyName");
			mParams.add(CommonDBAccessor.setPartialLikeChar(params.getFamilyName()));
			mParams.add(CommonDBAccessor.setPartialLikeChar(params.getFamilyName()));
		}

		if (params.getFirstName().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("firstName");
			mParams.add(CommonDBAccessor.setPartialLikeChar(params.getFirstName()));
			mParams.add(CommonDBAccessor.setPartialLikeChar(params.getFirstName()));
		}

		// 9999 means no type was chosen. The type fragments bind the type three times, and the
		// contract-scoped form adds the hospital id as a fourth value.
		if(params.getType() != 9999){
			// 選択項目が一元データか判断
			if (MasterModel.getUnitedFlag(Long.valueOf(params.getType())) != 1) {
				// 病院契約番号で絞り込む場合
				ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("typeTargetContractNo");
				mParams.add(params.getType());
				mParams.add(params.getType());
				mParams.add(params.getType());
				mParams.add(KikiApplication.LoginUser.getHospitalId());
			} else {
				// 一元データの場合
				ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("type");
				mParams.add(params.getType());
				mParams.add(params.getType());
				mParams.add(params.getType());
			}
		}

		//検索結果に主連絡先住所を含むか
		if (params.getPostalRegionCode().length() > 0
				|| params.getAddress().length() > 0
				|| params.getAddressDetail().length() > 0
				|| params.getBillName().length() > 0
				|| params.getPhoneNo().length() > 0
				|| params.getMobilePhoneNo().length() > 0
			) {
			// The First address conditions are built first. The Second conditions are then built
			// from the same inputs, so the values are appended to mParams twice, once per
			// fragment, in First-then-Second order.
			String firstQuery = createAddresQuery(params, "First");

			//「First」で設定された値が存在したら、FirstとSecondでOR検索
			if(firstQuery.length() > 0 ) {
				// The block is added only when First produced something. For example, a phone
				// number of only hyphens passes the gate above but becomes empty after the hyphens
				// are removed. No condition or parameter is then added.
				ret += "AND (" + firstQuery;
				ret += " OR " + createAddresQuery(params, "Second");
				ret += ") ";
			}
		}

		// 職業
		if (params.getJob() != 9999) {
			// 9999 marks an unselected job, and the same applies to visit reason below.
			// createIsTargetQuery appends its own parameters.
			ret += createIsTargetQuery(params.getJob(), "keeperJob");
		}

		// 来院理由
		if (params.getVisitReason() != 9999) {
			ret += createIsTargetQuery(params.getVisitReason(), "keeperVisitReason");
		}

		// 紹介者（半角・全角スペースを除去）
		if (params.getIntroducer().length() > 0) {
			// Both half-width and full-width spaces are removed. An introducer made only of spaces
			// therefore adds no condition.
			String introducer = params.getIntroducer().replaceAll(" ", "").replaceAll("\u3000", "");
			if (introducer.length() > 0) {
				ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("keeperIntroducer");
				mParams.add(
						CommonDBAccessor.setPartialLikeChar(introducer)
				);
			}
		}

		// メモ
		if (params.getMemo().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("keeperMemo");
			mParams.add(CommonDBAccessor.setPartialLikeChar(params.getMemo()));
		}

		// お客様統一番号
		if (params.getCustomerUniformNumber().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("customerUniformNumber");
			mParams.add(
					CommonDBAccessor.setPartialLikeChar(params.getCustomerUniformNumber())
			);
		}

		// 一元対応
		// 病院契約ＩＤ
		String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
		// The contract filter applies only when a centralized group number exists and a contract
		// number was entered.
		if (groupNo != null && !groupNo.isEmpty() && params.getTargetContractNo().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("targetContractNo");
			mParams.add(params.getTargetContractNo());
		}

		// Closes the parenthesis opened after INSERT INTO SESSION.searchTemp.
		ret += ")";

		return ret;
	}


	/** オーナー検索入力項目取得クエリ(住所関連)作成.
	 *
	 * @param params オーナー検索入力項目取得クラス
	 * @param partStr 項目名の接尾辞（"First" or "Second"）
	 * @return 住所関連の条件クエリ */
	private String createAddresQuery(KeeperSearchConditionBean params, String partStr) {

		String ret = "";
		// A town code counts only together with a region code, and binds region then town. A lone
		// region code uses the region-only fragment. A lone town code is ignored.
		if (params.getPostalTownCode().length() > 0 && params.getPostalRegionCode().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("postalTownCode" + partStr);
			mParams.add(params.getPostalRegionCode());
			mParams.add(params.getPostalTownCode());
		} else if (params.getPostalRegionCode().length() > 0) {
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("postalRegionCode" + partStr);
			mParams.add(params.getPostalRegionCode());
		}

		// 住所
		if (params.getAddress().length() > 0) {
			// Each later condition is joined with AND once something precedes it. The result is a
			// conjunction of the filled fields for the given suffix.
			ret = ret.equals("") ? ret : ret + " AND ";
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("address" + partStr);
			mParams.add(
					CommonDBAccessor.setPartialLikeChar(params.getAddress())
			);
		}

		// 住所詳細
		if (params.getAddressDetail().length() > 0) {
			ret = ret.equals("") ? ret : ret + " AND ";
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("addressDetail" + partStr);
			mParams.add(
					CommonDBAccessor.setPartialLikeChar(params.getAddressDetail())
			);
		}

		// 請求先
		if (params.getBillName().length() > 0) {
			ret = ret.equals("") ? ret : ret + " AND ";
			ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("billName" + partStr);
			mParams.add(
					CommonDBAccessor.setPartialLikeChar(params.getBillName())
			);
		}

		// 電話番号(-を除去して検索)
		if (params.getPhoneNo().length() > 0) {
			// Hyphens are removed before matching. For example, "03-1234" is searched as "031234",
			// and input of only hyphens adds nothing.
			String phoneNo = params.getPhoneNo().replaceAll("-", "");
			if (phoneNo.length() > 0) {
				ret = ret.equals("") ? ret : ret + " AND ";
				ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("phoneNo" + partStr);
				mParams.add(
						CommonDBAccessor.setPartialLikeChar(phoneNo)
				);
			}
		}

		// 携帯電話(-を除去して検索)
		if (params.getMobilePhoneNo().length() > 0) {
			String mobilePhoneNo = params.getMobilePhoneNo().replaceAll("-", "");
			if (mobilePhoneNo.length() > 0) {
				ret = ret.equals("") ? ret : ret + " AND ";
				ret += CommonDefineSQL.SELECT_KEEPER_SEARCH_CONDITIONS.get("mobilePhoneNo" + partStr);
				mParams.add(
						CommonDBAccessor.setPartialLikeChar(mobilePhoneNo)
				);
			}
		}

		// Wrapping in parentheses lets the caller OR the First and Second groups without mixing
		// them up with the AND inside. An empty result stays empty, which the caller checks.
		if (ret.length() > 0) {
			ret  = "(" + ret + ")";
		}
		return ret;
	}


	/** DB検索結果「AnimalSearchBean」設定.
	 * 共通呼び出し
	 *
	 * @return 検索結果情報
	 * @param res 検索結果
	 * @param nonAnimalFlag ペット情報を持たない検索結果か
	 * @throws Exception */
	private AnimalSearchBean setResultToBean(ResultSet res, boolean nonAnimalFlag) throws Exception {
		// Columns are read by name, so every caller's SELECT must supply each alias used here.
		// JDBC getInt returns 0 for SQL NULL, so a keeper with no animal gets 0 in the animal
		// numeric fields and null in the animal string and date fields.
		AnimalSearchBean resItem = new AnimalSearchBean();

		// 患畜ＩＤ
		resItem.setAnimalId(res.getString("id"));

		resItem.setKarteNoFirst(res.getString("karteNoFirst"));

		// 患畜カルテ番号(後)
		resItem.setKarteNoSecond(res.getString("karteNoSecond"));
		// ペット名
		resItem.setAnimalName(res.getString("name"));

		resItem.setAnimalProperty1(res.getInt("animalProperty1"));
		resItem.setAnimalProperty2(res.getInt("animalProperty2"));
		resItem.setAnimalProperty3(res.getInt("animalProperty3"));

		// 性別
		resItem.setSex(res.getInt("sex"));
		// 種別
		resItem.setSpecies(res.getInt("species"));
		// 種類
		resItem.setVariety(res.getInt("variety"));

		// 最終来院日
		resItem.setLastVisitDate(res.getDate("latestVisitedDate"));
		// 次回来院日
		resItem.setNextVisitDate(res.getDate("nextVisitedDate"));

		// オーナーID
		resItem.setKeeperId(res.getString("keeperId"));
		// オーナー名
		resItem.setKeeperName(res.getString("keeperName"));

		resItem.setKeeperProperty1(res.getInt("keeperProperty1"));

		resItem.setKeeperProperty2(res.getInt("keeperProperty2"));

		resItem.setKeeperProperty3(res.getInt("keeperProperty3"));

		// 住所（住所詳細＋請求先）
		resItem.setAddress(res.getString("address"));
		// 電話番号
		resItem.setPhoneNumber(res.getString("phoneNoFirst"));
		// 携帯電話番号
		resItem.setMobilePhoneNumber(res.getString("mobilePhoneNoFirst"));
		// 緊急連絡先
		resItem.setEmContactInfo(res.getString("emContactInfoFirst"));
		// 顧客名称
		resItem.setKeeperNameJoin(res.getString("keeperNameJoin"));
		// カルテ番号（印刷用）
		resItem.setKarteNoJoin(res.getString("karteNoJoin"));
		// 動物名称（患畜名）+ フリガナ（印刷用）
		resItem.setAnimalNameJoin(res.getString("animalNameJoin"));
		// 事前登録フラグ
		resItem.setPreRegist(res.getInt("preRegist"));
		// 死亡日
		resItem.setAnimalDemiseDate(res.getDate("demiseDate"));
		// ペット名カナ
		resItem.setAnimalNameKana(res.getString("kana"));

		resItem.setPrimaryDoctorId(res.getString("primaryDoctorId"));

		// 初診日
		resItem.setFirstVisitedDate(res.getDate("firstVisitedDate"));

		resItem.setFurColor(res.getInt("furColor"));

		resItem.setBirthYear(res.getString("birthYear"));

		resItem.setBirthMonth(res.getString("birthMonth"));

		resItem.setBirthDay(res.getString("birthDay"));

		resItem.setEstimateBirthDate(res.getInt("estimateBirthDate"));

		resItem.setBirthControlYear(res.getString("birthControlYear"));

		resItem.setBirthControlMonth(res.getString("birthControlMonth"));

		resItem.setBirthControlDay(res.getString("birthControlDay"));

		resItem.setEstimateBirthControlDate(res.getInt("estimateBirthControlDate"));

		resItem.setSize(res.getInt("size"));

		resItem.setAnimalCharacter(res.getInt("animalCharacter"));

		resItem.setObtainRute(res.getInt("obtainRute"));

		resItem.setMicrochipId(res.getString("microchipId"));

		resItem.setMicrochipDate(res.getDate("microchipDate"));

		resItem.setStatus(res.getInt("status"));

		resItem.setStopFlag(res.getInt("stopFlag"));

		resItem.setStopDate(res.getDate("stopDate"));

		resItem.setStopReason(res.getInt("stopReason"));

		resItem.setFirstName(res.getString("firstName"));

		resItem.setFamilyName(res.getString("familyName"));

		resItem.setFamilyNameKana(res.getString("familyNameKana"));

		resItem.setFirstNameKana(res.getString("firstNameKana"));

		resItem.setPostalRegionCode(res.getString("postalRegionCodeFirst"));

		resItem.setPostalTownCode(res.getString("postalTownCodeFirst"));

		resItem.setMailAddress(res.getString("mailAddressFirst"));

		resItem.setFaxNo(res.getString("faxNoFirst"));

		resItem.setEmPhoneNo(res.getString("emPhoneNoFirst"));

		// 飼い主の医療機関情報
		resItem.setKeeperTargetContractNo(res.getString("keeperTargetContractNo"));

		// ペット情報を含む検索結果の場合
		if (!nonAnimalFlag) {
			// ペットの医療機関情報
			resItem.setTargetContractNo(res.getString("targetContractNo"));

			// A NULL total from the LEFT JOIN to depositTotalCache leaves the bean's own default
			// deposit in place.
			if (res.getBigDecimal("depositTotal") != null) {
				resItem.setAnimalUnitDeposit(res.getBigDecimal("depositTotal"));
			}
		}

		return resItem;
	}


	/** ペット検索結果情報取得.
	 *
	 * @throws Exception
	 * @return 検索結果情報リスト */
	public ArrayList<AnimalSearchBean> getAnimalMultiSearchResult() throws Exception {

		ArrayList<AnimalSearchBean> resList = new ArrayList<AnimalSearchBean>();

		// Reads back the animals stored by either search. DISTINCT collapses repeated ids in
		// searchResult, and entityType = 1 skips keeper-only rows.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("a.id, ");
		sql.append("a.karteNoFirst, ");
		sql.append("a.karteNoSecond, ");
		sql.append("a.name, ");
		sql.append("a.kana, ");
		sql.append("a.type1 as animalProperty1, ");
		sql.append("a.type2 as animalProperty2, ");
		sql.append("a.type3 as animalProperty3, ");
		sql.append("a.sex, ");
		sql.append("a.species, ");
		sql.append("a.variety, ");
		sql.append("a.latestVisitedDate, ");
		sql.append("a.nextVisitedDate, ");
		sql.append("k.id as keeperId, ");
		sql.append("k.familyName || ' ' || k.firstName as keeperName,");
		sql.append("k.type1 as keeperProperty1, ");
		sql.append("k.type2 as keeperProperty2, ");
		sql.append("k.type3 as keeperProperty3, ");
		sql.append("k.addressFirst || k.addressDetailFirst || k.billNameFirst as address,");
		sql.append("k.phoneNoFirst, ");
		sql.append("k.mobilePhoneNoFirst, ");
		sql.append("k.emContactInfoFirst, ");
		sql.append("k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName as keeperNameJoin,");
		sql.append("a.karteNoFirst || '-' || a.karteNoSecond as karteNoJoin, ");
		sql.append("a.kana || a.name as animalNameJoin, ");
		sql.append("a.preRegist, ");
		sql.append("a.demiseDate, ");
		sql.append("a.primaryDoctorId, ");
		sql.append("a.firstVisitedDate, ");
		sql.append("a.furColor, ");
		sql.append("a.birthYear, ");
		sql.append("a.birthMonth, ");
		sql.append("a.birthDay, ");
		sql.append("a.estimateBirthDate, ");
		sql.append("a.birthControlYear, ");
		sql.append("a.birthControlMonth, ");
		sql.append("a.birthControlDay, ");
		sql.append("a.estimateBirthControlDate, ");
		sql.append("a.size, ");
		sql.append("a.animalCharacter, ");
		sql.append("a.obtainRute, ");
		sql.append("a.microchipId, ");
		sql.append("a.microchipDate, ");
		sql.append("a.status, ");
		sql.append("a.stopFlag, ");
		sql.append("a.stopDate, ");
		sql.append("a.stopReason, ");
		sql.append("k.firstName, ");
		sql.append("k.firstNameKana, ");
		sql.append("k.familyName, ");
		sql.append("k.familyNameKana, ");
		sql.append("k.postalRegionCodeFirst, ");
		sql.append("k.postalTownCodeFirst, ");
		sql.append("k.mailAddressFirst, ");
		sql.append("k.faxNoFirst, ");
		sql.append("k.emPhoneNoFirst, ");
		sql.append("k.targetContractNo as keeperTargetContractNo , ");
		sql.append("d.depositTotal , ");
		sql.append("a.targetContractNo ");
		sql.append("FROM ");
		sql.append("(SELECT DISTINCT id FROM SESSION.searchResult WHERE entityType = 1) AS sr ");
		sql.append("INNER JOIN animal AS a ON sr.id = a.id ");
		sql.append("INNER JOIN keeper AS k ON a.keeperId = k.id ");
		sql.append("LEFT JOIN depositTotalCache AS d ON a.id = d.id");
		// The deleteFlag checks use literal zeros, so the parameter list below stays empty. No
		// ORDER BY is given, so row order is whatever the database returns.
		sql.append(" WHERE a.deleteFlag = 0 AND k.deleteFlag = 0");

		ArrayList<Object> params = new ArrayList<Object>();

		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql.toString(), params, "Log_FailGetAnimalSearchInfo")) {

			while (res.next()) {

				AnimalSearchBean resItem = new AnimalSearchBean();
				resItem = setResultToBean(res, false);
				resList.add(resItem);
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalSearchInfo"), e.getMessage(), e);
			throw e;
		}

		return resList;
	}


	/** 共通検索結果取得.
	 *
	 * @param searchKeyword 検索文字列
	 * @throws Exception */
	public void getAnimalSearchResult(String searchKeyword) throws Exception {


		// 病院情報の取得
		HospitalModel hospitalModel = new HospitalModel();
		// The hospital data supplies the common search scope and contract number used to restrict
		// and interpret the keyword.
		HospitalBean hospitalBean = hospitalModel.getHospitalData();

		// --飼い主テーブル、患畜テーブルどちらも検索を行う項目
		String[] targetArray = {
				"a.karteNoFirst",
				"a.karteNoSecond",

				"k.familyName",
				"k.firstName",
				"k.familyNameKana",
				"k.firstNameKana",

				"k.mailAddressFirst",
				"k.mailAddressSecond",

				"k.phoneNoFirst",
				"k.phoneNoSecond",
				"k.mobilePhoneNoFirst",
				"k.mobilePhoneNoSecond",
				"k.faxNoFirst",
				"k.faxNoSecond",
				"k.emContactInfoFirst",
				"k.emContactInfoSecond",
				"k.emPhoneNoFirst",
				"k.emPhoneNoSecond",

				"a.policyNumber",
				"a.name",
				"a.kana"

		};

		// Only searchResult is cleared here. searchTemp keeps whatever the detailed search left in
		// it.
		MultiSearchModel multiModel = new MultiSearchModel();

		// テーブルSESSION.searchResultをクリア
		multiModel.truncateSearchResult();

		// INSERT句
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO SESSION.searchResult ( ");
		sql.append("SELECT ");
		sql.append("CASE WHEN a.id IS NULL THEN k.id ELSE a.id END, ");
		sql.append("CASE WHEN a.id IS NULL THEN 0 ELSE 1 END ");
		// Keepers with no live animal still produce a row, stored with the keeper id and type 0.
		// The two zeros below bind the animal deleteFlag and then the keeper deleteFlag.
		sql.append("FROM keeper as k left join animal as a on k.id = a.keeperId AND "
											+ " a.deleteFlag = ? "
											+ "WHERE k.deleteFlag = ? ");

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(0);
		params.add(0);

		// Scope 0 limits matches to animals under the logged-in hospital's contract number.
		if(hospitalBean.getCommonSearchScope() == 0) {
			sql.append("AND a.targetContractNo = ? ");
			params.add(hospitalBean.getContractNo());
		}

		// 他院検索のため入力された文字列は最初の要素に"-"を含むかもしれない
		String[] searchKeywordList = HeaderController.splitSearchKeyword(searchKeyword);
		// Each keyword becomes its own AND group. A row must match every keyword, and each keyword
		// may match any one of the listed columns.
		for(String searchKeywordValue: searchKeywordList) {
			sql.append("AND (");
			// The limit of 3 keeps any further separators inside the third part. For example, a
			// keyword of parts P, N1 and N2 gives three elements. A keyword with no separator
			// gives one element and skips the prefix lookup.
			String[] keywordList = searchKeywordValue.split(KikiApplication.Message.getMessage("Common_HalfHyphen"), 3);

			// 最初の要素がカルテ番号のプレフィックスかもしれない場合
			// 該当するcontractNoを検索する
			ArrayList<String> targetContractNoList = new ArrayList<String>();
			if(keywordList.length > 2) {
				targetContractNoList = getTargetContractNo(keywordList[0], hospitalBean, hospitalModel);
			}

			// targetContractNoが取得できた場合⇒プレフィックス以降のカルテ番号と医療機関で検索
			if(keywordList.length > 2 && targetContractNoList.size() > 0) {
				sql.append(
						" ( a.karteNoFirst || '"
								+ KikiApplication.Message.getMessage("Common_HalfHyphen")
								+ "' || a.karteNoSecond LIKE ? ");
				params.add("%"
						+ keywordList[1]
						+ KikiApplication.Message.getMessage("Common_HalfHyphen")
						+ keywordList[2]
						+ "%");
				StringBuilder and = new StringBuilder("");
				for(String contractNo: targetContractNoList) {
					and.append(",");
					and.append("?");
					params.add(contractNo);
				}
				// Each contract adds a leading comma and a placeholder. Dropping the first
				// character turns ",?,?" into "?,?" for two contracts. The list is non-empty here,
				// so this always removes a comma.
				and.delete(0,1);
				sql.append(
						String.format(
								" AND a.targetContractNo IN ( %s ) ",
								and
						)
				);
				// The trailing OR chains this karte-number group to the column conditions added
				// below.
				sql.append(") OR ");
			} else {
				// targetContractNoが取得できなかった場合⇒受け取った文字列のままカルテ番号を検索
				sql.append("a.karteNoFirst || '" + KikiApplication.Message.getMessage("Common_HalfHyphen") + "' || a.karteNoSecond LIKE ? OR ");
				// Without a prefix match, the whole keyword is matched anywhere in the joined
				// karte number.
				params.add("%" + searchKeywordValue + "%");
			}
			String or = "";
			for(int i = 0; i < targetArray.length; i++) {
				// The first column gets no OR because the previous segment already ended with OR.
				// Later columns are joined with OR, and every column binds the same partial
				// pattern.
				sql.append(or + " " + targetArray[i] + " LIKE ? ");
				or = "OR";
				params.add("%" + searchKeywordValue + "%");
			}
			// お客様統一番号が利用可能の場合の処理
			if(KikiApplication.getCustomerUniformNumber() == 1) {
				sql.append(" OR k.customerUniformNumber LIKE ? ");
				params.add("%" + searchKeywordValue + "%");
			}
			sql.append(")");
		}

		// Closes the parenthesis opened after INSERT INTO SESSION.searchResult.
		sql.append(")");

		CommonDBAccessor.callUpdateSql(
				KikiApplication.getConnection(),
				sql.toString(),
				params,
				"Log_FailGetAnimalSearchInfo"
		);

		// Commits so that the read methods and the deposit queries see the new rows.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

	}


	/** 医療機関情報取得.
	 *
	 * @param prefix カルテ番号のプレフィックス
	 * @param hospitalBean 病院情報
	 * @param hospitalModel 病院モデル
	 * @return 該当する病院契約番号のリスト
	 * @throws Exception */
	private ArrayList<String> getTargetContractNo(
			String prefix, HospitalBean hospitalBean, HospitalModel hospitalModel
	) throws Exception {
		ArrayList<String> rtn = new ArrayList<String>();
		ArrayList<CentralizedCustomerBean> beanList = new ArrayList<CentralizedCustomerBean>();
		// The prefix is wrapped in % so that any hospital whose karte prefix contains it matches.
		// The own-hospital contract is added only when one was found and it is non-empty.
		HospitalBean bean = hospitalModel.getHospitalDataByKarteNoPrefix("%" + prefix + "%");
		// 自院データを取得
		if (bean != null && !bean.getContractNo().isEmpty()) {
			rtn.add(bean.getContractNo());
		}
		// 一元データ取得可の場合
		if(hospitalBean.getCommonSearchScope() == 1) {
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			beanList = centralizedCustomerModel.getCentralizedCustomerInfoByKarteNoPrefix("%" + prefix + "%", true);
			for (CentralizedCustomerBean tmp :beanList) {
				if (!tmp.getContractNo().isEmpty()) {
					rtn.add(tmp.getContractNo());
				}
			}
		}

		return rtn;
	}


	/** 関連していないｵｰﾅｰﾃｰﾌﾞﾙの方の値を表示.
	 *
	 * @return ペットを持たないオーナーの検索結果リスト
	 * @param useTemp SESSION.searchTempを使用するか
	 * @throws Exception */
	public ArrayList<AnimalSearchBean> getNonAnimalKeeper(boolean useTemp) throws Exception {

		ArrayList<AnimalSearchBean> resList = new ArrayList<AnimalSearchBean>();

		String sqlPart = "";
		// ｵｰﾅｰ検索ｾｯｼｮﾝﾃｰﾌﾞﾙを使用するか
		if (useTemp) {
			// useTemp reads the owners matched by the detailed search. Otherwise the ids come from
			// searchResult, filled by either search.
			sqlPart = "FROM keeper AS k INNER JOIN SESSION.searchTemp AS st ON k.id = st.id ";
		} else {
			sqlPart = "FROM keeper AS k INNER JOIN SESSION.searchResult AS sr ON k.id = sr.id ";
		}

		// The LEFT JOIN only considers non-deleted animals. Combined with "a.id is null" below, it
		// keeps owners who have no live animal.
		sqlPart += " LEFT JOIN animal AS a ON k.id = a.keeperId AND a.deleteFlag = 0";
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT "
						+ "a.id, "
						+ "a.karteNoFirst, "
						+ "a.karteNoSecond, "
						+ "a.name, "
						+ "a.kana, "
						+ "a.type1 as animalProperty1, "
						+ "a.type2 as animalProperty2, "
						+ "a.type3 as animalProperty3, "
						+ "a.sex, "
						+ "a.species, "
						+ "a.variety, "
						+ "a.latestVisitedDate, "
						+ "a.nextVisitedDate, "
						+ "k.id as keeperId, "
						+ "k.familyName || ' ' || k.firstName as keeperName,"
						+ "k.type1 as keeperProperty1, "
						+ "k.type2 as keeperProperty2, "
						+ "k.type3 as keeperProperty3, "
						+ "k.addressFirst || k.addressDetailFirst || k.billNameFirst as address,"
						+ "k.phoneNoFirst, "
						+ "k.mobilePhoneNoFirst, "
						+ "k.emContactInfoFirst, "
						+ "k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName as keeperNameJoin,"
						+ "a.karteNoFirst || '-' || a.karteNoSecond as karteNoJoin, "
						+ "a.kana || a.name as animalNameJoin, "
						+ "a.preRegist, "
						+ "a.demiseDate, "
						+ "a.primaryDoctorId, "
						+ "a.firstVisitedDate, "
						+ "a.furColor, "
						+ "a.birthYear, "
						+ "a.birthMonth, "
						+ "a.birthDay, "
						+ "a.estimateBirthDate, "
						+ "a.birthControlYear, "
						+ "a.birthControlMonth, "
						+ "a.birthControlDay, "
						+ "a.estimateBirthControlDate, "
						+ "a.size, "
						+ "a.animalCharacter, "
						+ "a.obtainRute, "
						+ "a.microchipId, "
						+ "a.microchipDate, "
						+ "a.status, "
						+ "a.stopFlag, "
						+ "a.stopDate, "
						+ "a.stopReason, "
						+ "k.firstName, "
						+ "k.firstNameKana, "
						+ "k.familyName, "
						+ "k.familyNameKana, "
						+ "k.postalRegionCodeFirst, "
						+ "k.postalTownCodeFirst, "
						+ "k.mailAddressFirst, "
						+ "k.faxNoFirst, "
						+ "k.emPhoneNoFirst, "
						+ "k.targetContractNo as keeperTargetContractNo "
						+ sqlPart
						+ "WHERE k.deleteFlag = ? AND a.id is null ");

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(0);

		try (ResultSet res = CommonDBAccessor.callExecSql(
				KikiApplication.getConnection(),
				sql.toString(),
				params,
				"Log_FailGetKeeperSearchInfo")
			) {
			while (res.next()) {
				AnimalSearchBean resItem = new AnimalSearchBean();
				// true tells the mapper to skip targetContractNo and depositTotal, which this
				// SELECT does not return.
				resItem = setResultToBean(res, true);
				resList.add(resItem);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
			throw e;
		}

		return resList;
	}


	/** 患畜検索結果画面に表示する預かり金を取得.
	 *
	 * @param list 検索結果情報リスト
	 * @return 預かり金を設定した検索結果情報リスト
	 * @throws Exception */
	public ArrayList<AnimalSearchBean> setAnimalListUnitDeposit(ArrayList<AnimalSearchBean> list) throws Exception {

		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		// Feature-control item 5 switches the deposit display. A missing row counts as enabled,
		// and any present value must parse as an integer, 1 meaning enabled.
		HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(5);
		HashMap<String, BigDecimal>  medicalList = new HashMap<String, BigDecimal>();
		HashMap<String, BigDecimal>  depositList = new HashMap<String, BigDecimal>();
		HashMap<String, BigDecimal>  sumList = new HashMap<String, BigDecimal>();

		// 預かり金(機能制御マスタ[FEATURE_CONTROL ＝ 5])が未設定または有効の場合
		if (hospitalDetailBean == null
				|| (hospitalDetailBean != null && Integer.parseInt(hospitalDetailBean.getKindValue()) == 1)) {
			medicalList = getAnimalUnitDepositListFromMedical();
			depositList = getAnimalUnitDepositListFromDepositreceipt();
			// The medical and receipt totals are merged per animal id before being set on the
			// beans.
			sumList = sumDeposit(medicalList, depositList);
			for (int cnt=0; cnt<list.size(); cnt++) {
				// Beans whose animal id has no entry keep their existing deposit, such as the
				// value from depositTotalCache. The list is changed in place and the same object
				// is returned.
				if (sumList.containsKey(list.get(cnt).getAnimalId())) {
					BigDecimal value = sumList.get(list.get(cnt).getAnimalId());
					list.get(cnt).setAnimalUnitDeposit(value);
				}
			}
		}

		return list;
	}


	/** 検索結果画面に表示する預かり金の合計を取得.
	 *
	 * @param medicalList 電子カルテからの預かり金
	 * @param deposotlist 預かり金エントリーからの預かり金
	 * @return 動物IDごとの預かり金合計 */
	private HashMap<String, BigDecimal> sumDeposit(HashMap<String, BigDecimal> medicalList, HashMap<String, BigDecimal> deposotlist) {

		HashMap<String, BigDecimal> retList = new HashMap<String, BigDecimal>();
		// tempList is the caller's map, not a copy, so removing keys here also changes the
		// depositList passed in.
		HashMap<String, BigDecimal> tempList = deposotlist;
		// 動物IDが重なった場合の処理
		for (Map.Entry<String, BigDecimal> item : medicalList.entrySet()) {
			// Ids found in both maps get the sum. For example, medical {A: -500, B: 300} and
			// receipts {A: 1000, C: 200} give A 500, B 300 and C 200.
			if (tempList.containsKey(item.getKey())) {
				BigDecimal value = deposotlist.get(item.getKey());
				retList.put(item.getKey(), value.add(item.getValue()));
				tempList.remove(item.getKey());
			} else {
				// Ids found only in the medical map keep their medical value.
				retList.put(item.getKey(), item.getValue());
			}
		}
		// ここの時点で変更しているため、二重にループを使用しても問題なし
		for (Map.Entry<String, BigDecimal> item : tempList.entrySet()) {
			// After the first loop, tempList holds only ids that have no medical entry, and these
			// are copied across unchanged.
			if (!retList.containsKey(item.getKey())) {
				retList.put(item.getKey(), item.getValue());
			}
		}
		return retList;
	}


	/** 預かり金の合計を取得（電子カルテより）.
	 *
	 * @return 動物IDごとの預かり金
	 * @throws Exception */
	private HashMap<String, BigDecimal> getAnimalUnitDepositListFromMedical() throws Exception {

		HashMap<String, BigDecimal> resItems = new HashMap<String, BigDecimal>();

		ArrayList<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		ResultSet res = null;
		// 合算後の値を取得（預かり金使用額・預かり金受取額合算＝Depositcash列,預かり金・預かり金過入金の合算＝Depositcard列 とした合計確認）
		sql.append(
				"SELECT "
						+ "m.animalId AS animalId, "
						+ "SUM(m.depositCash) AS depositCash, "
						+ "SUM(m.depositCard) AS depositCard, "
						+ "SUM(m.charge) AS charge "
						+ "FROM medical AS m "
						+ "WHERE m.deleteFlag = ? AND (m.printedflag = 1 OR m.editstatus = 1) "
						+ "AND m.animalId in (select id from SESSION.searchResult) GROUP BY animalId");

		// Binds deleteFlag 0. Only records that are printed or have edit status 1 count, and only
		// for ids present in searchResult.
		params.add(0);

		try {
			res = CommonDBAccessor.callExecSql(
					KikiApplication.getConnection(),
					sql.toString(),
					params, "Log_FailGetMedicalDepositSummaryByAnimalId");

			// Each animal id appears once because of GROUP BY. The put stores the balance computed
			// from the three sums.
			while (res.next()) {
				resItems.put(
						res.getString("animalId"),
						calculationDepositMedical(
								res.getBigDecimal("depositCash"),
								res.getBigDecimal("depositCard"),
								res.getBigDecimal("charge"))
				);
			}
		} catch (Exception e) {
			// ログを未表示実績のエラーの場合の出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
			throw e;
		} finally {
			// The ResultSet is closed in finally, whether the loop completes or throws.
			if (res != null) {
				res.close();
			}
		}

		return resItems;
	}


	/** 預かり金の計算（電子カルテより）.
	 *
	 * @return 預かり金（入金額 − 請求額） */
	private BigDecimal calculationDepositMedical(BigDecimal cash, BigDecimal card, BigDecimal charge) {

		BigDecimal retValue = new BigDecimal(0);
		// This equals cash + card − charge. For example, cash 3000, card 2000 and charge 4000 give
		// 1000, and a charge above the payments gives a negative balance.
		retValue = retValue.subtract(charge.subtract(cash.add(card)));

		return retValue;
	}


	/** 預かり金の合計を取得（預かり金エントリーより）.
	 *
	 * @return 動物IDごとの預かり金
	 * @throws Exception */
	private HashMap<String, BigDecimal> getAnimalUnitDepositListFromDepositreceipt() throws Exception {

		HashMap<String, BigDecimal> resItems = new HashMap<String, BigDecimal>();

		ArrayList<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		ResultSet res = null;
		// 合算後の値を取得
		sql.append(
				"SELECT "
						+ "d.animalId AS animalId, "
						+ "SUM(d.depositCash) AS depositCash, "
						+ "SUM(d.depositCard) AS depositCard "
						+ "FROM depositreceipt AS d "
						+ "WHERE d.deleteFlag = ? "
						+ "AND d.animalId in (select id from SESSION.searchResult) GROUP BY animalId");

		// Binds deleteFlag 0. Receipts are summed only for ids present in searchResult.
		params.add(0);

		try {
			res = CommonDBAccessor.callExecSql(
					KikiApplication.getConnection(),
					sql.toString(),
					params, "Log_FailGetMedicalDepositSummaryByAnimalId");

			while (res.next()) {
				resItems.put(
						res.getString("animalId"),
						calculationDepositDepositreceipt(
								res.getBigDecimal("depositCash"),
								res.getBigDecimal("depositCard"))
				);
			}
		} catch (Exception e) {
			// ログを未表示実績のエラーの場合の出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
			throw e;
		} finally {
			// The ResultSet is closed here even when reading fails.
			if (res != null) {
				res.close();
			}
		}

		return resItems;
	}


	/** 預かり金の計算（預かり金エントリーより）.
	 *
	 * @return 預かり金（現金 ＋ カード） */
	private BigDecimal calculationDepositDepositreceipt(BigDecimal cash, BigDecimal card) {

		BigDecimal retValue = new BigDecimal(0);
		// The balance is simply cash plus card. For example, 1000 and 500 give 1500.
		retValue = cash.add(card);

		return retValue;
	}
}
