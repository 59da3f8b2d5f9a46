/*
 * Backs an animal and owner selection screen: it fills the species combo box and runs two searches
 * built from one AnimalSearchBean. Each search starts from a fixed SELECT that already ends its
 * base WHERE clause. setSearchSql then appends condition fragments from CommonDefineSQL and pushes
 * parameters in the same order, so each fragment's placeholder count must equal the values added
 * for it. The animal search always joins keeper, while the keeper search joins animal only when an
 * animal-side criterion is set. Query failures are logged with a message key and rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperSearchBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

import javafx.scene.control.ComboBox;

/**
*
* あにこむ機連携（動物入力・選択画面）Model
*
*/
public class AnimalTyingForAnicomGoModel {

	/**
	 * 種別コンボボックス初期設定
	 * @param comboBox 設定するコンボボックス
	 * @throws Exception 例外
	 */
	public void setInitSpeciesComboBox(ComboBox<ComboBoxBean> comboBox) throws Exception {
		// Clearing first keeps repeated initialisation from duplicating entries.
		comboBox.getItems().clear();

		MasterModel.initComboBox(comboBox, "species", null, -1, false);

		// 未選択追加
		MasterModel.addComboBoxToNotSelect(comboBox);

		// Extra entries from the old master are offered only for the centralized customer group.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 集中合併残データをマスタ追加
			MasterModel.addComboBoxToOldMaster(comboBox, "species");
		}
	}

	/**
	 * 動物情報取得
	 * @param animalSearchBean AnimalSearchBean
	 * @return 取得結果
	 * @throws Exception 例外
	 */
	public ArrayList<AnimalSearchBean> getAnimalSearchResult(AnimalSearchBean animalSearchBean) throws Exception {
		ArrayList<AnimalSearchBean> resList = new ArrayList<>();
		// keeperNameJoin is the kana full name followed directly by the written full name, each
		// with a space between family and first name. The base WHERE ends in a space, so appended
		// fragments follow it directly.
		StringBuilder strQuery = new StringBuilder("SELECT a.id AS animalId, k.familyName, k.firstName, k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName AS keeperNameJoin, a.targetContractNo, a.karteNoFirst, a.karteNoSecond, a.name, a.kana || a.name as animalNameJoin, a.keeperId FROM animal AS a INNER JOIN keeper AS k ON a.keeperId = k.id WHERE a.deleteFlag = 0 AND k.deleteFlag = 0 AND a.stopFlag = 0 AND a.preRegist = 0 ");
		ArrayList<Object> params = new ArrayList<>();

		// strQuery and params are both extended in place.
		setSearchSql(animalSearchBean, strQuery, params);

		// Parameters are bound in the order setSearchSql added them.
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery.toString(), params, "Log_FailGetAnimalSearchInfo")) {
			while(res.next()) {
				AnimalSearchBean resBean = new AnimalSearchBean();
				resBean.setAnimalId(res.getString("animalId"));
				resBean.setFamilyName(res.getString("familyName"));
				resBean.setFirstName(res.getString("firstName"));
				resBean.setKeeperNameJoin(res.getString("keeperNameJoin"));
				resBean.setTargetContractNo(res.getString("targetContractNo"));
				resBean.setKarteNoFirst(res.getString("karteNoFirst"));
				resBean.setKarteNoSecond(res.getString("karteNoSecond"));
				resBean.setAnimalName(res.getString("name"));
				resBean.setAnimalNameJoin(res.getString("animalNameJoin"));
				resBean.setKeeperId(res.getString("keeperId"));

				resList.add(resBean);
			}
		} catch (Exception e) {
			// After logging, the exception propagates, so a partial result list is never returned.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalSearchInfo"), e.getMessage(), e);
			throw e;
		}

		return resList;
	}

	/**
	 * 飼主情報取得
	 * @param animalSearchBean AnimalSearchBean
	 * @return 取得結果
	 * @throws Exception 例外
	 */
	public ArrayList<KeeperSearchBean> getKeeperSearchResult(AnimalSearchBean animalSearchBean) throws Exception {
		ArrayList<KeeperSearchBean> resList = new ArrayList<>();
		// DISTINCT collapses the one row per animal that the join below produces for a keeper with
		// several matching animals.
		StringBuilder strQuery =new StringBuilder("SELECT DISTINCT k.id AS keeperId, k.familyName, k.firstName, k.familyNameKana, k.firstNameKana, k.postalRegionCodeFirst, k.postalTownCodeFirst, k.addressFirst, k.addressDetailFirst, k.billNameFirst, k.phoneNoFirst, k.mailAddressFirst FROM keeper as k ");
		ArrayList<Object> params = new ArrayList<>();

		// 動物名、動物カルテ番号、対象契約、種別の条件有無で取得方法を切替
		if (animalSearchBean.getTargetContractNo().isEmpty() &&
				animalSearchBean.getKarteNoFirst().isEmpty() &&
				animalSearchBean.getKarteNoSecond().isEmpty() &&
				animalSearchBean.getAnimalName().isEmpty() &&
				animalSearchBean.getSpecies() == 9999) {
			// 一致条件が入力されていない場合、飼主マスタの内容を取得
			strQuery.append(" WHERE k.deleteFlag = 0 ");

		} else {
			// 一致条件が入力されている場合、動物と結合して飼主マスタの内容を取得
			strQuery.append(" INNER JOIN animal AS a" +
									" ON k.id = a.keeperId " +
									"WHERE k.deleteFlag = 0 " +
									"AND a.deleteFlag = 0 " +
									"AND a.stopFlag = 0 " +
									"AND a.preRegist = 0 ");
		}

		// 検索条件セット
		setSearchSql(animalSearchBean, strQuery, params);

		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery.toString(), params, "Log_FailGetKeeperSearchInfo")) {
			// A new bean is created for every row, so the list entries are distinct objects.
			KeeperSearchBean resBean = null;
			while(res.next()) {
				resBean = new KeeperSearchBean();
				resBean.setId(res.getString("keeperId"));
				resBean.setFamilyName(res.getString("familyName"));
				resBean.setFirstName(res.getString("firstName"));
				resBean.setFamilyNameKana(res.getString("familyNameKana"));
				resBean.setFirstNameKana(res.getString("firstNameKana"));
				resBean.setPostalRegionCodeFirst(res.getString("postalRegionCodeFirst"));
				resBean.setPostalTownCodeFirst(res.getString("postalTownCodeFirst"));
				resBean.setAddressFirst(res.getString("addressFirst"));
				resBean.setAddressDetailFirst(res.getString("addressDetailFirst"));
				resBean.setBillNameFirst(res.getString("billNameFirst"));
				resBean.setPhoneNoFirst(res.getString("phoneNoFirst"));
				resBean.setMailAddressFirst(res.getString("mailAddressFirst"));

				// With no matches, the method returns an empty list.
				resList.add(resBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
			throw e;
		}

		return resList;
	}

	/**
	 * 検索条件をセットする
	 * @param animalSearchBean 検索条件
	 * @param strQuery クエリ文字列
	 * @param params SQLパラメータリスト
	 */
	private void setSearchSql(AnimalSearchBean animalSearchBean, StringBuilder strQuery, ArrayList<Object> params) {
		// 飼主ID
		if (animalSearchBean.getKeeperId().isEmpty()) {
			// 飼主IDが未入力の場合、飼主の情報から検索
			if(!animalSearchBean.getFamilyName().isEmpty()) {
				// 苗字が入力されている場合、苗字の条件追加
				strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("familyName"));
				// The familyName fragment receives two copies of the same pattern, so it must
				// contain exactly two placeholders, in that order.
				params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getFamilyName()));
				params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getFamilyName()));
			}

			// Name, mail and phone criteria are reached only when no keeper ID is given; a keeper
			// ID makes them all ignored.
			if(!animalSearchBean.getFirstName().isEmpty()) {
				// 名が入力されている場合、名の条件追加
				strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("firstName"));
				params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getFirstName()));
				params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getFirstName()));
			}

			if (!animalSearchBean.getMailAddress().isEmpty()) {
				// メールアドレスが入力されている場合、メールアドレスの条件追加
				strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("mailAddressFirst"));
				// The mail fragment takes a single parameter.
				params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getMailAddress()));
			}

			if (!animalSearchBean.getPhoneNumber().isEmpty()) {
				// 電話番号が入力されている場合、電話番号の条件追加
				strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("phoneNoFirst"));

				// Hyphens are stripped before wrapping, so "03-1234-5678" is searched as
				// "0312345678" passed through setPartialLikeChar.
				String keeperPhone = CommonDBAccessor.setPartialLikeChar(animalSearchBean.getPhoneNumber().replaceAll("-",""));
				// The same pattern is added ten times, so the phoneNoFirst fragment must hold
				// exactly ten placeholders; adding or removing one here shifts every later
				// parameter.
				params.add(keeperPhone);
				params.add(keeperPhone);
				params.add(keeperPhone);
				params.add(keeperPhone);
				params.add(keeperPhone);

				params.add(keeperPhone);
				params.add(keeperPhone);
				params.add(keeperPhone);
				params.add(keeperPhone);
				params.add(keeperPhone);
			}
		} else {
			// 飼主IDが入力されている場合、条件に飼主ID追加
			strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("keeperId"));
			// The keeper ID is bound as entered, without setPartialLikeChar, unlike the name
			// fields.
			params.add(animalSearchBean.getKeeperId());
		}

		// 対象契約
		if (!animalSearchBean.getTargetContractNo().isEmpty()) {
			// 対象契約が入力されている場合、条件に対象契約追加
			strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("targetContractNo"));
			// The contract number is also bound as entered, not passed through setPartialLikeChar.
			params.add(animalSearchBean.getTargetContractNo());
		}

		// 動物カルテ番号(前半)
		if (!animalSearchBean.getKarteNoFirst().isEmpty()) {
			// 条件に動物カルテ番号(前半)追加
			strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("karteNoFirst"));
			// Both karte number halves are wrapped with setPartialLikeChar and handled
			// independently, so either half may be given alone.
			params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getKarteNoFirst()));
		}

		// 動物カルテ番号(後半)
		if (!animalSearchBean.getKarteNoSecond().isEmpty()) {
			// 条件に動物カルテ番号(後半)追加
			strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("karteNoSecond"));
			params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getKarteNoSecond()));
		}

		// 動物名
		if (!animalSearchBean.getAnimalName().isEmpty()) {
			// 動物名が入力されている場合、動物名の条件追加
			strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("name"));
			// The name fragment takes two copies of the pattern, like the keeper name fragments.
			params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getAnimalName()));
			params.add(CommonDBAccessor.setPartialLikeChar(animalSearchBean.getAnimalName()));
		}

		// 種別
		if (animalSearchBean.getSpecies() != 9999) {
			// 条件に種別追加
			strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS.get("species"));
			// The species is bound as its numeric value, and only when it is not 9999.
			params.add(animalSearchBean.getSpecies());
		}
	}
}
