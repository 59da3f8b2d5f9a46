/*
 * Reads the AnicomGo course master from the local database. It supports three uses: a single
 * course by id, a JavaFX combo box of courses, and a plain list of id and name pairs. The combo
 * and list queries bind the logged-in user's hospital id as targetContractNo and deleteFlag 0, and
 * order rows by displayOrder then createdAt. initComboBox fills the box from getComboItemList,
 * which always puts an unselected placeholder with id "0" first, so selecting index 0 picks that
 * placeholder. setComboBox later moves the selection to the item whose id matches.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoCourseInfoBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

/**
 * コースマスタモデルクラス
 */
public class AnicomGoCourseInfoModel extends AbstractBaseModel<AnicomGoCourseInfoBean> {

	/** CREATE INDEX 定義 */
	private static final String[] INDEXES = {
			"CREATE INDEX anicomGoCourseInfo_index_deleteFlag ON anicomGoCourseInfo (targetContractNo, id, deleteFlag)",
			"CREATE INDEX anicomGoCourseInfo_index_deleteFlag_displayOrder ON anicomGoCourseInfo (targetContractNo, deleteFlag, displayOrder, createdAt)",
	};
	
	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public AnicomGoCourseInfoModel(AuthInfo authInfo) {
		super(authInfo, new AnicomGoCourseInfoBean[0]);
	}

	/**
	 * コンストラクタ
	 */
	public AnicomGoCourseInfoModel() {
		super(null, new AnicomGoCourseInfoBean[0]);
	}

	/**
	 * ID指定でコース情報取得
	 * @param targetContractNo 対象契約番号
	 * @param id コースマスタId
	 * @return コースマスタ情報
	 * @throws Exception
	 */
	public AnicomGoCourseInfoBean getAnicomGoCourseInfoById(String targetContractNo, String id) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(targetContractNo);
		params.add(id);
		params.add(0);
		// callExecSql also receives the log key; when no row matches, control falls through to the
		// empty-bean return below.
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), "SELECT * FROM anicomGoCourseInfo WHERE targetContractNo = ? AND id = ? AND deleteFlag = ?", params, "Log_FailGetAnicomGoCourseInfo");) {
			// Only the first matching row is used.
			if (res.next()) {
				return resultSetToAnicomGoCourseInfoBean(res);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoCourseInfo"), e.getMessage(), e);
			throw e;
		}
		// When nothing matches, an empty bean is returned instead of null, so callers must check
		// its fields to tell a miss from a hit.
		return new AnicomGoCourseInfoBean();
	}

	/**
	 * リザルトセットをAnicomGoコース情報Beanへ変換する
	 * @param resultSet リザルトセット
	 * @return AnicomGoコース情報Bean
	 * @throws SQLException
	 */
	private AnicomGoCourseInfoBean resultSetToAnicomGoCourseInfoBean(ResultSet resultSet) throws SQLException {
		AnicomGoCourseInfoBean bean = new AnicomGoCourseInfoBean();
		bean.setTargetContractNo(resultSet.getString("targetContractNo"));
		bean.setId(resultSet.getString("id"));
		bean.setName(resultSet.getString("name"));
		bean.setDisplayOrder(resultSet.getInt("displayOrder"));
		bean.setManualDeleteFlag(resultSet.getInt("manualDeleteFlag"));
		bean.setDeleteFlag(resultSet.getInt("deleteflag"));
		bean.setCreatedBy(resultSet.getString("createdBy"));
		bean.setUpdatedBy(resultSet.getString("updatedBy"));
		bean.setCreatedAt(resultSet.getTimestamp("createdAt"));
		bean.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
		bean.setAppKind(resultSet.getInt("appKind"));
		bean.setContractNo(resultSet.getString("contractNo"));
		bean.setAppVersion(resultSet.getString("appVersion"));
		return bean;
	}


	/**
	 * 対象コンボボックス初期化
	 * @param comboBox 対象コンボボックス
	 * @throws Exception
	 */
	public static void initComboBox(ComboBox<ComboBoxBean> comboBox) throws Exception {
		// The list is built before the box is cleared, so a query failure throws before any
		// existing items are removed.
		ArrayList<ComboBoxBean> itemList = getComboItemList();
		ObservableList<ComboBoxBean> currentItemList = comboBox.getItems();
		currentItemList.clear();

		for (int i = 0; i < itemList.size(); i++) {
			ComboBoxBean itemBean = itemList.get(i);
			currentItemList.add(itemBean);
		}

		// 初期値
		comboBox.getSelectionModel().select(0);
	}

	/**
	 * コンボボックス表示リスト取得
	 * @return ArrayList<ComboBoxBean> 表示対象リスト
	 * @throws Exception
	 */
	private static ArrayList<ComboBoxBean> getComboItemList() throws Exception {
		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

		ComboBoxBean cdata = null;
		try {
			// The placeholder has id "0", so setComboBox(comboBox, "0") selects it again.
			cdata = new ComboBoxBean(String.valueOf(0), "未選択", "-1");
			labelList.add(cdata);

			String queryStr =
					"SELECT * FROM anicomGoCourseInfo WHERE targetContractNo = ? AND deleteFlag = ? order by displayOrder, createdAt";
			ArrayList<Object> mParams = new ArrayList<Object>();
			// The hospital id of the logged-in user is what gets compared with targetContractNo.
			mParams.add(KikiApplication.LoginUser.getHospitalId());
			mParams.add(0);
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams)) {

				while (res.next()) {
					// Each course row adds one item after the placeholder, in query order; no
					// course rows leaves only the placeholder.
					cdata = new ComboBoxBean(res.getString("id"), res.getString("name"), "-1");
					labelList.add(cdata);
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoCourseInfo"), e.getMessage(), e);
			throw e;
		}

		return labelList;
	}

	/**
	 * コンボボックスの選択値を設定する
	 * @param comboBox 対象コンボボックス
	 * @param id ID
	 */
	public static void setComboBox(ComboBox<ComboBoxBean> comboBox, String id) {
		ObservableList<ComboBoxBean> comboList = comboBox.getItems();

		for (int i = 0; i < comboList.size(); i++) {
			ComboBoxBean comboBoxBean = comboList.get(i);
			// If no item's id matches, the loop ends without a change and the current selection is
			// kept.
			if (comboBoxBean.getId().equals(id)) {
				comboBox.getSelectionModel().select(i);
				// Stops at the first match, so when ids repeat the earliest item is selected.
				break;
			}
		}
	}
	
	/**
	 * AnicomGoのコース情報コンボボックス用リストを取得する
	 * コース情報ID + コース情報名を取得する。
	 * @return 取得したコース情報コンボボックス用リスト
	 * @throws Exception
	 */
	public static ArrayList<String[]> getAnicomGoCourseForComboBoxList() throws Exception {
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(KikiApplication.LoginUser.getHospitalId());
		mParams.add(0);
		ArrayList<String[]> courseList = new ArrayList<String[]>();
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT id, name FROM anicomGoCourseInfo WHERE targetContractNo = ? AND deleteFlag = ? order by displayOrder, createdAt", mParams)) {
			while (res.next()) {
				// Element 0 holds the id and element 1 the name; the filter and order are the same
				// as the combo list, but no placeholder is added.
				String[] course = new String[2];
				course[0] = res.getString("id");
				course[1] = res.getString("name");
				courseList.add(course);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoCourseInfo"), e.getMessage(), e);
			throw e;
		}
		return courseList;
	}

	@Override
	public String[] getCreateTableIndexes() {
		return INDEXES;
	}
}
