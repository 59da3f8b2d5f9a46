/*
 * Maps one bean type T to a row in a local SQL table and to an entity in a remote OData entity
 * set, using the DataBaseBind and PcsBind annotations on the bean class and its fields. Local
 * writes build SQL text with one "?" per column from the bean's column list and run it on the
 * application connection; when a write fails, the code logs it, asks for a rollback and rethrows.
 * Schema methods create, drop and rename the table, and migrateTable rebuilds it through a "_tmp"
 * copy whose SELECT fills newly versioned columns with default values. Remote methods stamp audit
 * fields, then post or patch JSON through KikiApplication.KikiDao and request an async ETag update
 * whose kind depends on getSyncType. The field and column name lists are cached on first use and
 * shared by later calls on the same instance.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * アプリケーションで用いるBeanに対してのDBアクセッサ
 *
 */
public abstract class AbstractBaseModel<T extends MetaBaseBean> {
	
	/**
	 * Appended to the schema-qualified table name to form the copy used during migration;
	 * createTable(true), dropTable(true) and both directions of renameTable add it the same way,
	 * so those names always agree.
	 */
	private static final String TEMPORARY_TABLE_SUFFIX = "_tmp";
	/**
	 * May be null; when it is, deleteToDB and updateToDBFromJSON fall back to the login user's
	 * hospital id, and the PCS methods use the no-argument ETag update calls.
	 */
	private final AuthInfo mAuthInfo;
	/**
	 * Bean class resolved in the constructor; every annotation lookup and every newInstance call
	 * in this class goes through it.
	 */
	private final Class<T> mTargetClass;
	/**
	 * Subclasses may set this flag; within this class only deleteToPcs reads it.
	 */
	protected boolean mDataLinkFlag = false;
	/**
	 * Contract number copied from the auth info at construction and used as targetContractNo when
	 * mAuthInfo is non-null; it stays null when no auth info was given.
	 */
	protected String mCellHospitalId;
	/**
	 * Field names of the bean, filled lazily from a fresh instance by createTable or migrateTable
	 * and then reused for every later schema call.
	 */
	private List<String> mFieldNameList = null;
	/**
	 * Column list taken from the first bean passed to registToDB or updateToDB and reused for
	 * every later call on this instance, so a later bean's own list is not consulted.
	 */
	private List<String> mTableColumnList = null;
	
	
	/**
	 * Key constraint name is this prefix followed by the schema table name; createTable and
	 * addPrimaryKey build it the same way, so a migrated table gets the same constraint name as a
	 * freshly created one.
	 */
	private static final String PRIMARY_KEY_PREFIX = "PK_";
	public static final String ERROR_FAIL_VERIFY_DB_VERSION = "Error_FailVerifyDbVersion";
	
	/**
	 * Column names found in this list are wrapped in double quotes in generated SQL; the match is
	 * exact and case-sensitive, so "Group" or "YEAR" would not be quoted.
	 */
	private static final List<String> RESERVED_WORDS = Arrays.asList("group", "year");
	
	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 * @param targetBeans Beanの実体が必要になるため
	 */
	@SafeVarargs
	public AbstractBaseModel(final AuthInfo authInfo, final T... targetBeans) {
		mAuthInfo = authInfo;
		// The compiler builds the varargs array using the T inferred at the call site, so a
		// subclass that calls super(authInfo) with no beans still yields its concrete bean class
		// here; the array elements themselves are never read.
		@SuppressWarnings("unchecked")
		Class<T> tempClass = (Class<T>)targetBeans.getClass().getComponentType();
		mTargetClass = tempClass;
		// With null auth info mCellHospitalId stays null, and later code tests mAuthInfo, not this
		// field, to choose the fallback.
		if (authInfo != null) {
			mCellHospitalId = authInfo.getContractNo();
		}
	}
	
	/**
	 * 認証情報の取得
	 * @return 認証情報
	 */
	protected AuthInfo getAuthInfo() {
		return mAuthInfo;
	}
	
	/**
	 * ボックス名の取得
	 * @return ボックス名
	 */
	protected String getBoxName() {
		return "anicom_receptor";
	}
	
	/**
	 * コレクション名の取得
	 * @return コレクション名
	 */
	protected String getCollectionName() {
		// Returns null unless a subclass overrides it.
		return null;
	}

	/**
	 * ODataコレクション名の取得
	 * @return ODataコレクション名
	 */
	protected String getODataCollectionName() {
		return "odata";
	}
	
	/**
	 * エンティティセット名の取得
	 * @return エンティティセット名
	 */
	public final String getEntitySetName() {
		// Reads the class-level PcsBind; returns null when the bean class has none, and the PCS
		// methods pass this value straight to KikiDao.
		final PcsBind pcsBind = mTargetClass.getAnnotation(PcsBind.class);
		if (pcsBind == null) {
			return null;
		}
		return pcsBind.name();
	}
	
	/**
	 * テーブル名の取得
	 * @return テーブル名
	 */
	public final String getTableName() {
		// Bare name from the class-level DataBaseBind, without the schema that getSchemaTableName
		// adds.
		final DataBaseBind dataBaseBind = mTargetClass.getAnnotation(DataBaseBind.class);
		if (dataBaseBind == null) {
			return null;
		}
		return dataBaseBind.name();
	}
	
	/**
	 * スキーマ付テーブル名の取得
	 * @return スキーマ付テーブル名
	 */
	public final String getSchemaTableName() {
		final DataBaseBind dataBaseBind = mTargetClass.getAnnotation(DataBaseBind.class);
		if (dataBaseBind == null) {
			return null;
		}
		// Schema-qualified form produced by CommonDefineSQL; most of the SQL built in this class
		// is written against this name.
		return CommonDefineSQL.getTableName(dataBaseBind.name());
	}
	
	/**
	 * PCS同期種別の取得
	 * @return PCS同期種別
	 */
	public final SyncType getSyncType() {
		final PcsBind pcsBind = mTargetClass.getAnnotation(PcsBind.class);
		if (pcsBind == null) {
			return null;
		}
		// Only TABLET is resolved at run time: it stays TABLET when the hospital's iPad federation
		// flag is 1 and otherwise becomes MANUAL; e.g. a TABLET bean on a hospital with flag 0
		// yields MANUAL. Any other declared type is returned unchanged. Each TABLET lookup loads
		// hospital data again through isIpadFederation.
		return pcsBind.syncType() != SyncType.TABLET ? pcsBind.syncType() : (isIpadFederation() ? SyncType.TABLET : SyncType.MANUAL);
	}
	
	/**
	 * PCS同期をしなくて良いかチェック
	 * @return しなくては良い場合にtrue、する必要がある場合にfalse
	 */
	public final boolean isOtherSync() {
		// Without a PcsBind the answer is false rather than null, unlike the other PcsBind
		// getters.
		final PcsBind pcsBind = mTargetClass.getAnnotation(PcsBind.class);
		if (pcsBind == null) {
			return false;
		}
		return pcsBind.otherSync();
	}
	
	/**
	 * PCS同期時に参照する項目の取得
	 * @return PCS同期時に参照する項目
	 */
	public final String getSyncKeyName() {
		final PcsBind pcsBind = mTargetClass.getAnnotation(PcsBind.class);
		if (pcsBind == null) {
			return null;
		}
		return pcsBind.syncKey();
	}
	
	/**
	 * PCSカルテ非表示フラグ同期時基準日時項目を取得
	 * @return PCSカルテ非表示フラグ同期時基準日時項目
	 */
	public final String getKarteHiddenFlagSyncKeyName() {
		final PcsBind pcsBind = mTargetClass.getAnnotation(PcsBind.class);
		if (pcsBind == null) {
			return null;
		}
		return pcsBind.karteHiddenFlagSyncKey();
	}
	
	/**
	 * Bean情報の登録（デフォルト情報登録）
	 * @param targetBean 登録するBean
	 * @throws SQLException DB登録で何か失敗したとき
	 * @see #registToDB(MetaBaseBean, boolean)
	 */
	public void registToDB(final T targetBean) throws SQLException {
		// Always stamps the audit fields, since metaFlag is true.
		registToDB(targetBean, true);
	}
	
	/**
	 * Bean情報の登録（MetaBeanの共通項目を自動で付加可能）
	 * @param targetBean 登録するBean
	 * @param metaFlag MetaBeanの共通項目を自動で付加する場合にtrue、しない場合にfalse
	 * @throws SQLException DB登録で何か失敗したとき
	 */
	public void registToDB(final T targetBean, final boolean metaFlag) throws SQLException {
		// MetaBeanプロパティ設定
		if (metaFlag) {
			// When stamping, deleteFlag is reset to 0, creator and updater are both the login
			// user, and both timestamps share one instant; with metaFlag false, as
			// updateToDBFromJSON uses it, the bean's own values are written.
			final Timestamp currentTime = new Timestamp(new Date().getTime());
			targetBean.setDeleteFlag(0);
			targetBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
			targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			targetBean.setCreatedAt(currentTime);
			targetBean.setUpdatedAt(currentTime);
		}
		
		// Cache is shared with updateToDB, so whichever of the two runs first fixes the column
		// list for both.
		if (mTableColumnList == null) {
			mTableColumnList = targetBean.getTableColumnList();
		}
		// Working copy, so the cached list is never modified here.
		List<String> tableColumnList = new ArrayList<>(); 
		tableColumnList.addAll(mTableColumnList);
		
		final StringBuilder insertSql = new StringBuilder();
		final StringBuilder valuesSql = new StringBuilder();
		
		// INSERT INTO table (
		insertSql.append("INSERT INTO ");
		insertSql.append(getSchemaTableName());
		insertSql.append(" (");
		
		// VALUES (
		valuesSql.append("VALUES (");
		
		// Each column adds its name to the column list and one "?" to VALUES; e.g. columns [id,
		// group, name] give "INSERT INTO t (id, "group", name) VALUES (?, ?, ?)". The trimming
		// below assumes at least one column.
		for (final String columnName : tableColumnList) {
			if (RESERVED_WORDS.contains(columnName)) {
				insertSql.append("\"" + columnName + "\"");
			
			} else {
				insertSql.append(columnName);
			}
			insertSql.append(", ");
			
			valuesSql.append("?, ");
		}
		
		// remove last extra ", "
		insertSql.setLength(insertSql.length() - 2);
		// The last ", " has just been cut, so the column list closes cleanly before VALUES is
		// appended.
		insertSql.append(") ");
		valuesSql.setLength(valuesSql.length() - 2);
		valuesSql.append(")");
		
		// FULL SQL
		insertSql.append(valuesSql);
		
		ArrayList<Object> params = new ArrayList<>();
		// Second pass over the same list in the same order, so the parameter at each index matches
		// the placeholder for that column.
		for (final String columnName : tableColumnList) {
			try {
				// Values are looked up by column name; a reflective failure adds null so the
				// parameter count still equals the placeholder count.
				Object obj = targetBean.getFieldValue(columnName);
				// java.util.Dateである場合、java.sql.Timestampに変換する。
				// PreparedStatementにjava.util.Dateを直接設定できないため。
				if (obj instanceof Date) {
					obj = new Timestamp(((Date)obj).getTime());
				}
				params.add(obj);
				
			} catch (ReflectiveOperationException roe) {
				// 取得できない場合はnull追加
				params.add(null);
			}
		}
		
		try {
			// Runs on the shared application connection. On failure the error is logged,
			// CommonDBAccessor is asked to roll back that connection, and the original
			// SQLException is rethrown; a failed rollback is only logged.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), insertSql.toString(), params);
			
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBRegist", getSchemaTableName()), se.getMessage(), se);
			// ロールバック処理
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				
			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			}
			throw se;
		}
	}
	
	/**
	 * Bean情報の更新（デフォルト情報登録）
	 * @param targetBean 更新するBean
	 * @throws SQLException DB登録で何か失敗したとき
	 * @see #updateToDB(MetaBaseBean, boolean)
	 */
	public void updateToDB(final T targetBean) throws SQLException {
		updateToDB(targetBean, true);
	}
	
	/**
	 * Bean情報の更新（MetaBeanの共通項目を自動で付加可能）
	 * @param targetBean 更新するBean
	 * @param metaFlag MetaBeanの共通項目を自動で付加する場合にtrue、しない場合にfalse
	 * @throws SQLException DB登録で何か失敗したとき
	 */
	public void updateToDB(final T targetBean, final boolean metaFlag) throws SQLException {
		// MetaBeanプロパティ設定
		if (metaFlag) {
			// Only updater, update time and deleteFlag are stamped; creator and creation time keep
			// the bean's values, and resetting deleteFlag to 0 makes the update bring back a
			// logically deleted row.
			final Timestamp currentTime = new Timestamp(new Date().getTime());
			targetBean.setDeleteFlag(0);
			targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			targetBean.setUpdatedAt(currentTime);
		}
		
		// Same cache as registToDB, filled by whichever method runs first.
		if (mTableColumnList == null) {
			mTableColumnList = targetBean.getTableColumnList();
		}
		List<String> tableColumnList = new ArrayList<>(); 
		tableColumnList.addAll(mTableColumnList);
		// The first column of the cached list is left out of SET, so that column keeps its stored
		// value and the SET list has one entry fewer than registToDB's column list.
		tableColumnList.remove(0);
		
		final StringBuilder updateSql = new StringBuilder();
		
		// UPDATE table
		updateSql.append("UPDATE ");
		updateSql.append(getSchemaTableName());
		
		// SET
		updateSql.append(" SET ");
		
		// E.g. remaining columns [name, year] give "UPDATE t SET name = ?, "year" = ? WHERE id = ?
		// AND targetContractNo = ?".
		for (final String columnName : tableColumnList) {
			if (RESERVED_WORDS.contains(columnName)) {
				updateSql.append("\"" + columnName + "\"");
			
			} else {
				updateSql.append(columnName);
			}
			
			updateSql.append(" = ?, ");
		}
		
		// remove last extra ", "
		updateSql.setLength(updateSql.length() - 2);
		
		// WHERE id = ? AND targetContractNo = ?
		updateSql.append(" WHERE id = ? AND targetContractNo = ?");
		// For the "head001" login, label history rows are also matched on contractNo.
		final boolean matchContractNo = targetBean instanceof MasterLabelHistoryBean
				&& "head001".equals(KikiApplication.LoginUser.getHospitalId());
		// This extra condition is paired with an extra parameter below; the two tests use the same
		// flag, so placeholders and parameters stay equal in number.
		if (matchContractNo) {
			updateSql.append(" AND contractNo = ?");
		}
		
		// Parameters follow the SET columns in list order, and then the WHERE values go last in
		// placeholder order.
		ArrayList<Object> params = new ArrayList<>();
		for (final String columnName : tableColumnList) {
			try {
				// Reflective failures add null so that the SET placeholders stay aligned with
				// their parameters.
				Object obj = targetBean.getFieldValue(columnName);
				// java.util.Dateである場合、java.sql.Timestampに変換する。
				// PreparedStatementにjava.util.Dateを直接設定できないため。
				if (obj instanceof Date) {
					obj = new Timestamp(((Date)obj).getTime());
				}
				params.add(obj);
				
			} catch (ReflectiveOperationException roe) {
				// 取得できない場合はnull追加
				params.add(null);
			}
		}
		
		// WHERE id = ? AND targetContractNo = ?
		params.add(targetBean.getId());
		// Row is matched by the bean's own id and targetContractNo, not by this model's contract
		// number.
		params.add(targetBean.getTargetContractNo());
		if (matchContractNo) {
			params.add(targetBean.getContractNo());
		}
		
		try {
			// Same failure handling as registToDB: log, request rollback of the shared connection,
			// rethrow.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), updateSql.toString(), params);
		
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBUpdate", getSchemaTableName()), se.getMessage(), se);
			// ロールバック処理
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				
			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			}
			throw se;
		}
	}

	/**
	 * modelクラスに対応するテーブルのidに該当するデータの論理削除をする
	 * @param id The data id
	 */
	public void deleteToDB(final String id) throws SQLException {
		// This is a logical delete that sets deleteFlag to 1. It matches on id and on the target
		// contract number of this model, so rows of other contracts are left alone.
		final StringBuilder updateSql = new StringBuilder();
		
		// UPDATE table
		updateSql.append("UPDATE ");
		// Only the audit columns and deleteFlag are changed; the other columns keep their values.
		updateSql.append(getSchemaTableName());
		
		// SET
		updateSql.append(" SET ");
		
		// Six SET placeholders followed by two WHERE placeholders, so the parameter list below
		// must hold eight values in exactly this order.
		updateSql.append("deleteFlag = ?, ");
		updateSql.append("updatedBy = ?, ");
		updateSql.append("updatedAt = ?, ");
		updateSql.append("appKind = ?, ");
		updateSql.append("appVersion = ?, ");
		updateSql.append("contractNo = ? ");
		
		// WHERE id = ?
		updateSql.append("WHERE id = ? AND targetContractNo = ?");
		
		ArrayList<Object> params = new ArrayList<>();
		// SET
		params.add(Integer.valueOf(1));
		params.add(KikiApplication.LoginUser.getUserId());
		params.add(new Timestamp(new Date().getTime()));
		params.add(Integer.valueOf(CommonDefineConst.AppKind));
		params.add(KikiApplication.getVersion());
		// contractNo records the hospital of the user doing the delete, which can differ from the
		// targetContractNo matched below.
		params.add(KikiApplication.LoginUser.getHospitalId());

		// WHERE id = ? AND targetContractNo = ?
		params.add(id);
		// With no auth info the login hospital id is matched; otherwise the contract number
		// captured from the auth info in the constructor.
		params.add(mAuthInfo == null ? KikiApplication.LoginUser.getHospitalId() : mCellHospitalId);
		try {
			// On failure the error is logged, a rollback is requested and the exception is
			// rethrown, as in the other writes.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), updateSql.toString(), params);
		
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBDelete", getSchemaTableName()), se.getMessage(), se);
			// ロールバック処理
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				
			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			}
			throw se;
		}
	}
	
	/**
	 * 共同利用テーブルのデータを参照する場合を考慮しつつ(自病院->共同利用先病院)のデータ取得を行う。
	 * @param id	: 対象データのID
	 * @return		: 該当する対象データ
	 * @throws SQLException
	 */
	public T getDBData(final String id) throws SQLException {
		// 自病院からデータの取得
		T ret = getDBData(id, KikiApplication.LoginUser.getHospitalId());
		// A row owned by the login hospital wins; the shared-customer lookup below runs only when
		// none is found.
		if (ret != null) {
			return ret;
		}
		
		// 取得されない場合、共同利用テーブルより共同利用先病院を取得し、共同利用先病院のデータの取得を行う。
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		// Each shared customer's contract number is tried in list order and the first hit is
		// returned; an empty list or no hit gives null.
		List<CentralizedCustomerBean> list = centralizedCustomerModel.getCentralizedCustomerInfoList();
		for (CentralizedCustomerBean bean : list) {
			ret = getDBData(id, bean.getContractNo());
			if (ret != null) {
				break;
			}
		}
		return ret;
	}
	
	
	/**
	 * modelクラスに対応するテーブルのidに該当するデータを返す
	 * @param id The data id
	 * @param contractNo 対象病院の契約番号（nullの場合は条件に含めない）
	 */
	public T getDBData(final String id, final String contractNo) throws SQLException {
		final StringBuilder selectSql = new StringBuilder();
		ResultSet res = null;
		
		// SELECT * FROM table
		selectSql.append("SELECT * FROM ");
		selectSql.append(getSchemaTableName());
		
		// WHERE id = ? AND deleteFlag = ? AND targetContractNo = ?
		selectSql.append(" WHERE ");
		selectSql.append("id = ? AND ");
		selectSql.append("deleteFlag = ?");
		// A null contractNo drops the contract filter, so the first row with that id from any
		// contract is returned, in whatever order the database yields.
		if (contractNo != null) {
			selectSql.append(" AND targetContractNo = ?");
		}

		ArrayList<Object> params = new ArrayList<>();

		params.add(id);
		// deleteFlag = 0 means logically deleted rows are never returned.
		params.add(Integer.valueOf(0));
		if (contractNo != null) {
			params.add(contractNo);
		}
		
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), selectSql.toString(), params);
			// Only the first row is read; no match returns null, and the finally block still
			// closes the result set.
			if (!res.next()) {
				return null;
			}
			// Needs a no-argument constructor on the bean class; a reflective failure is logged
			// and the method returns null, while a SQLException is rethrown.
			final T targetBean = mTargetClass.newInstance();
			targetBean.setFromResultSet(res);
			return targetBean;
			
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), se.getMessage(), se);
			throw se;
		} catch (ReflectiveOperationException roe) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), roe.getMessage(), roe);
		} finally {
			if (res != null) {
				res.close();
			}
		}
		return null;
	}

	/**
	 * テーブル作成
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void createTable() throws SQLException {
		// Builds the real table with its key constraint and indexes.
		createTable(false);
	}
	
	/**
	 * テーブル作成
	 * @param tmpFlag 一時テーブル作成の場合にtrue、通常のテーブル作成の場合にfalse
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void createTable(final boolean tmpFlag) throws SQLException {
		final String schemaTableName = getSchemaTableName();
		final String tableName;
		// E.g. a schema table name S gives S_tmp for the temporary copy.
		if (tmpFlag) {
			tableName = schemaTableName + TEMPORARY_TABLE_SUFFIX;
		} else {
			tableName = schemaTableName;
		}

		final StringBuilder sql = new StringBuilder();

		// CREATE TABLE table
		sql.append("CREATE TABLE ");
		sql.append(tableName);
		sql.append(" (");
		
		try {
			// Field list is cached on the instance, shared with migrateTable, so the column order
			// is the same in both.
			if (mFieldNameList == null) {
				mFieldNameList = mTargetClass.newInstance().getFieldNameList();	
			}
			for (final String fieldName : mFieldNameList) {
				Field field = null;
				try {
					// Only the bean class and its direct superclass are searched; a field declared
					// higher up throws NoSuchFieldException, which is caught as a
					// ReflectiveOperationException below.
					field = mTargetClass.getDeclaredField(fieldName);
				} catch (NoSuchFieldException ne) {
					field = mTargetClass.getSuperclass().getDeclaredField(fieldName);
				}
				final DataBaseBind bind = field.getAnnotation(DataBaseBind.class);
				// Every listed field must carry DataBaseBind; fields with mapping false get no
				// column.
				if (!bind.mapping()) {
					continue;
				}
				// An empty bind name derives the column from the field name by dropping its first
				// character and lowercasing the second; e.g. field mCreatedBy gives column
				// createdBy.
				final String columnName = bind.name().isEmpty() ? 
						(Character.toLowerCase(fieldName.charAt(1)) + fieldName.substring(2)) : 
							bind.name();
				
				if (RESERVED_WORDS.contains(columnName)) {
					sql.append("\"" + columnName + "\"");
				
				} else {
					sql.append(columnName);
				}
				
				sql.append(' ');
				
				// String maps to CLOB or VARCHAR(digit), BigDecimal to DECIMAL(digit), int to
				// INTEGER, Date to TIMESTAMP or DATE, and byte[] to BLOB; a field of any other
				// type gets no type text.
				final Class<?> fieldType = field.getType();
				if (fieldType.equals(String.class)) {
					switch (bind.dataType()) {
					case CLOB:
						sql.append("CLOB");
						break;
					default:
						sql.append("VARCHAR");
						sql.append('(');
						sql.append(bind.digit());
						sql.append(')');
						break;
					}
				} else if (fieldType.equals(BigDecimal.class)) {
					sql.append("DECIMAL");
					sql.append('(');
					sql.append(bind.digit());
					sql.append(')');
				} else if (fieldType.equals(int.class)) {
					sql.append("INTEGER");
				} else if (fieldType.equals(Date.class)) {
					switch (bind.dataType()) {
					case TIMESTAMP:
						sql.append("TIMESTAMP");
						break;
					// String-to-date PCS fields are stored like TIMESTAMP fields.
					case PCS_BIND_STRING_TO_DATE:
						sql.append("TIMESTAMP");
						break;
					default:
						sql.append("DATE");
						break;
					}
				} else if (fieldType.isArray() && fieldType.getComponentType().equals(byte.class)) {
					sql.append("BLOB");
				}
				if (bind.notNull()) {
					sql.append(" NOT NULL");
				}
				// 移行値がCONTRACTNOの項目には空文字のデフォルト値を設定
				if (bind.upgradeValueVarchar().equals("CONTRACTNO")) {
					sql.append(" DEFAULT ''");
				}
				// Every column ends with a comma; the real table relies on this to place the
				// CONSTRAINT clause after it.
				sql.append(',');
			}
			
			// The temporary table gets no key constraint; migrateTable adds one with addPrimaryKey
			// after the copy is renamed back.
			if (tmpFlag) {
				// Remove to tail ','
				sql.deleteCharAt(sql.length() - 1);
			} else {
				// E.g. a table named X yields "CONSTRAINT PK_X PRIMARY KEY (targetContractNo,
				// id)".
				sql.append("CONSTRAINT ");
				sql.append(PRIMARY_KEY_PREFIX);
				sql.append(schemaTableName);
				
				// The three-column key applies only when tableName equals this exact literal; any
				// other name gets the two-column key.
				if (tableName.equals("masterLabelHistory")) {
					sql.append(" PRIMARY KEY (targetContractNo, id, contractNo)");
				} else {
					sql.append(" PRIMARY KEY (targetContractNo, id)");
				}
			}
			
			sql.append(")");
			
		} catch (ReflectiveOperationException re) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", re);
		}

		// Null parameters mean the statement runs with no bindings.
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), null);
		
		// Only the real table gets indexes; the temporary copy gets them after migrateTable
		// renames it.
		if (!tmpFlag) {
			createIndexes();
		}
	}
	
	/**
	 * テーブル移行
	 * @param dbVersion 現在のDBバージョン
	 * @throws Exception DB操作で何か失敗したとき
	 */
	public void migrateTable(int dbVersion) throws Exception {
		// Assumes the bean class carries DataBaseBind; isUpgrade and getTableName make the same
		// assumption in different ways.
		final DataBaseBind tableBind = mTargetClass.getAnnotation(DataBaseBind.class);
		// ローカルDBバージョン
		final int latestVersion = 37;
		// テーブル最新DBバージョン
		int tableDbVersion = -1;
		// An empty dbVersion becomes -1, which is below any current version, so such a table takes
		// the migration path.
		if (!tableBind.dbVersion().isEmpty()) {
			tableDbVersion = Integer.parseInt(tableBind.dbVersion());
		}
		// Any table annotation version at or above latestVersion is rejected: the error is logged
		// and a KikiException is thrown before any SQL runs.
		if (tableDbVersion >= latestVersion) {
			final KikiException e = new KikiException(KikiApplication.Message.getMessage(ERROR_FAIL_VERIFY_DB_VERSION));
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBUpdate", tableBind.name()), "LocalDbVersion=" + String.valueOf(latestVersion) + ", ClassName=" + mTargetClass.getName() + ", DataBaseBindDbVersion=" + tableBind.dbVersion(), e);
			throw e;
		}
		// E.g. current dbVersion 30 and table version 32: the table is created new and no data is
		// copied.
		if (tableDbVersion >= dbVersion) {
			// 移行不要
			createTable();
			return;
		}
		
		// Counts the fields whose version is at or above dbVersion; when it stays 0 nothing is
		// migrated.
		int upgCount = 0;
		final StringBuilder sql = new StringBuilder();
		
		// INSERT INTO
		sql.append("INSERT INTO ");
		// Builds "INSERT INTO <table>_tmp SELECT ... FROM <table>", filling the copy by position,
		// so the SELECT list must follow the same field order as createTable(true).
		sql.append(getSchemaTableName() + TEMPORARY_TABLE_SUFFIX);
		
		// SELECT
		sql.append(" SELECT ");
		
		try {
			if (mFieldNameList == null) {
				mFieldNameList = mTargetClass.newInstance().getFieldNameList();	
			}
			for (final String fieldName : mFieldNameList) {
				Field field = null;
				try {
					field = mTargetClass.getDeclaredField(fieldName);
				} catch (NoSuchFieldException ne) {
					field = mTargetClass.getSuperclass().getDeclaredField(fieldName);
				}
				final DataBaseBind bind = field.getAnnotation(DataBaseBind.class);
				if (!bind.mapping()) {
					continue;
				}
				int bindDbVersion = -1;
				if (!bind.dbVersion().isEmpty()) {
					// Same parsing as the table version: empty gives -1, so unversioned fields
					// copy their column.
					bindDbVersion = Integer.parseInt(bind.dbVersion());
				}
				// A field version at or above latestVersion aborts the whole migration with a
				// logged KikiException.
				if (bindDbVersion >= latestVersion) {
					final KikiException e = new KikiException(KikiApplication.Message.getMessage(ERROR_FAIL_VERIFY_DB_VERSION));
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBUpdate", tableBind.name()), "LocalDbVersion=" + String.valueOf(latestVersion) + ", fieldName=" + fieldName + ", DataBaseBindDbVersion=" + bind.dbVersion(), e);
					throw e;
				}
				// E.g. dbVersion 35 and field version 36: a String field selects its quoted
				// upgradeValueVarchar, a Date field selects NULLIF('','') which is NULL, and other
				// types select upgradeValueInteger; older fields select their own column.
				if (bindDbVersion >= dbVersion) {
					// マイグレーション(データ移行)対象項目はデフォルト値に設定
					upgCount++;
					final Class<?> fieldType = field.getType();
					if (fieldType.equals(String.class)) {
						sql.append('\'');
						sql.append(bind.upgradeValueVarchar());
						sql.append('\'');
					} else if (fieldType.equals(Date.class)) {
						sql.append("NULLIF('','')");
					} else {
						sql.append(bind.upgradeValueInteger());
					}
				} else {
					final String columnName = bind.name().isEmpty() ? 
							(Character.toLowerCase(fieldName.charAt(1)) + fieldName.substring(2)) : bind.name();
					if (RESERVED_WORDS.contains(columnName)) {
						sql.append("\"" + columnName + "\"");
					
					} else {
						sql.append(columnName);
					}
				}
				// Each SELECT item ends with a comma, and the last one is cut before FROM is
				// added.
				sql.append(',');
			}
			
			// FROM TABLE
			// Remove to tail ','
			sql.setLength(sql.length() - 1);
			sql.append(" FROM ");
			sql.append(getSchemaTableName());
			
		} catch (ReflectiveOperationException re) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", re);
		}
		
		// 「CONTRACTNO」を契約番号に置換
		String contractNo = ConfigurationAccess.getConfig("contractNo");
		// replaceAll treats the first argument as a regular expression and the configured value as
		// a replacement string, and it replaces every occurrence in the whole statement, not only
		// in the upgrade values.
		String upgradeSql = sql.toString().replaceAll("CONTRACTNO", contractNo);
		
		// 一時テーブルレコード登録
		if (upgCount == 0) {
			// 一時テーブルに移行するカラムがない場合、一時テーブルにデータを登録しない
			return;
		}
		// 一時テーブル作成
		createTable(true);
		// Steps run in this order: create the temporary table, copy rows with defaults, drop the
		// original, rename the copy to the original name, add the key, create indexes. Nothing
		// here undoes an earlier step if a later one fails.
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), upgradeSql, null);
		dropTable(false);
		renameTable(true);
		addPrimaryKey();
		createIndexes();
	}
	
	/**
	 * Adds the key to a table renamed from the temporary copy, which was created without one; the
	 * constraint name matches what createTable builds, and the key columns are (targetContractNo,
	 * id).
	 */
	private void addPrimaryKey() throws SQLException {
		final StringBuilder sql = new StringBuilder();
		final String tableName = getSchemaTableName();
		final String pkName = PRIMARY_KEY_PREFIX + tableName;
		
		// ALTER TABLE
		sql.append("ALTER TABLE ");
		sql.append(tableName);
		// ADD CONSTRAINT XXXX
		sql.append(" ADD CONSTRAINT ");
		sql.append(pkName);
		// PRIMARY KEY (targetContractNo, id)
		sql.append(" PRIMARY KEY (targetContractNo, id)");
		
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), null);
	}
	
	/**
	 * テーブル削除(通常)
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void dropTable() throws SQLException {
		// Drops the real table, not the temporary copy.
		dropTable(false);
	}
	
	/**
	 * テーブル削除
	 * @param tmpFlag 一時テーブル削除の場合にtrue、通常のテーブル削除の場合にfalse
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void dropTable(final boolean tmpFlag) throws SQLException {
		final StringBuilder sql = new StringBuilder();
		
		// DROP TABLE table
		sql.append("DROP TABLE ");
		// true drops X_tmp, false drops X.
		if (tmpFlag) {
			sql.append(getSchemaTableName() + TEMPORARY_TABLE_SUFFIX);
		} else {
			sql.append(getSchemaTableName());
		}
		
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), null);
		
	}
	
	/**
	 * テーブル名変更（通常）
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void renameTable() throws SQLException {
		renameTable(false);
	}
	
	/**
	 * テーブル名変更
	 * @param tmpFlag 一時テーブルを通常のテーブル名に変更する場合にtrue、通常のテーブルを一時テーブル名に変更する場合にfalse
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void renameTable(boolean tmpFlag) throws SQLException {
		final StringBuilder sql = new StringBuilder();
		final String tableName = getSchemaTableName();
		
		// RENAME TABLE existing_tbl TO old_tbl
		sql.append("RENAME TABLE ");
		// true renames X_tmp to X, as migrateTable needs; false renames X to X_tmp.
		if (tmpFlag) {
			sql.append(tableName + TEMPORARY_TABLE_SUFFIX);
		} else {
			sql.append(tableName);
		}
		sql.append(" TO ");
		if (tmpFlag) {
			sql.append(tableName);
		} else {
			sql.append(tableName + TEMPORARY_TABLE_SUFFIX);
		}
		
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), null);
		
	}
	

	/**
	 * Bean情報をPCSに登録（親エンティティセット無し）
	 * @param targetBean 登録するBean
	 * @return WebDAO処理結果（JSONObject形式）
	 * @throws ApiException PCSへの登録で何か失敗したとき
	 */
	public JSONObject registToPcs(final T targetBean) throws ApiException {
		// No parent entity set is passed; this method does not use the parent arguments in any
		// case.
		return registToPcs(targetBean, null, null);
	}
	
	/**
	 * Bean情報をPCSに登録
	 * @param targetBean 登録するBean
	 * @param parentEntityTypeName 登録先の親エンティティセット
	 * @param parentId 登録先の親エンティティセットのid
	 * @return WebDAO処理結果（JSONObject形式）
	 * @throws ApiException PCSへの登録で何か失敗したとき
	 */
	public JSONObject registToPcs(final T targetBean, final String parentEntityTypeName, final String parentId) throws ApiException {
		// All audit fields are overwritten on the caller's bean, including appKind, appVersion and
		// contractNo set to the login hospital, whatever the caller put there.
		final Timestamp currentTime = new Timestamp(new Date().getTime());
		targetBean.setDeleteFlag(0);
		targetBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		targetBean.setCreatedAt(currentTime);
		targetBean.setUpdatedAt(currentTime);
		targetBean.setAppKind(CommonDefineConst.AppKind);
		targetBean.setAppVersion(KikiApplication.getVersion());
		targetBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		
		final JSONObject json = targetBean.toJSON();
		// __idにnullや空文字が設定されている場合、__idをjsonから削除する
		if (json.containsKey("__id")) {
			// Assumes __id, when present, holds a String; any other type would fail this cast.
			String id = (String)json.get("__id");
			if (id == null || id.isEmpty()) {
				json.remove("__id");
			}
		}
		
		JSONObject result;
		
		try {
			// After the post, MANUAL and TABLET sync types request the entity ETag update, and any
			// other type, including null, requests the default ETag update; null auth info selects
			// the no-argument variant. An ApiException from either call is logged and rethrown.
			result = KikiApplication.KikiDao.postOData(getAuthInfo(), getEntitySetName(), json);
			
			final SyncType syncType = getSyncType();
			if (syncType == SyncType.MANUAL || syncType == SyncType.TABLET) {
				if (getAuthInfo() == null) {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
				} else {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(getAuthInfo());
				}
			} else {
				if (getAuthInfo() == null) {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();
				} else {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(getAuthInfo());
				}
			}

		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Bean情報をPCSに更新
	 * @param targetBean 更新するBean
	 * @param revision ETag
	 * @throws ApiException PCSへの登録で何か失敗したとき
	 */
	public String updateToPcs(final T targetBean, final String revision) throws ApiException {
		// MetaBeanプロパティ設定
		final Timestamp currentTime = new Timestamp(new Date().getTime());
		// Updater, update time, deleteFlag 0, app version and login hospital as contractNo are
		// stamped on the caller's bean before it is converted to JSON.
		targetBean.setDeleteFlag(0);
		targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		targetBean.setUpdatedAt(currentTime);
		// An appKind already set to a positive value is kept; zero or negative is replaced with
		// the application default.
		if (targetBean.getAppKind() <= 0) {
			targetBean.setAppKind(CommonDefineConst.AppKind);
		}
		targetBean.setAppVersion(KikiApplication.getVersion());
		targetBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		final JSONObject targetJson = targetBean.toJSON();
		// targetContractNoを項目から削除する
		targetJson.remove("targetContractNo");
		String result;
		
		try {
			// 更新
			result = KikiApplication.KikiDao.patchOData(getAuthInfo(), getEntitySetName(), targetBean.getId(), targetJson, revision);
			
			final SyncType syncType = getSyncType();
			if (syncType == SyncType.MANUAL || syncType == SyncType.TABLET) {
				if (getAuthInfo() == null) {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
				} else {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(getAuthInfo());
				}
			} else {
				if (getAuthInfo() == null) {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();
				} else {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(getAuthInfo());
				}
			}
			
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Bean情報をPCSに更新
	 * @param targetBean 更新するBean
	 * @param parentEntitySet 親エンティティセット
	 * @param parentId 親エンティティセットで使用しているid
	 * @param childEntitySet 子エンティティセット
	 * @param childId 子エンティティセットで使用しているid
	 * @param retryCount リトライ回数
	 * @param revision ETag
	 * @param linkFlag データ連携の場合true、通常同期の場合false
	 */
	public String updateToPcs(final T targetBean, final String parentEntitySet, 
		final String parentId, final String childEntitySet, final String childId, 
		final int retryCount, final String revision, final boolean linkFlag) throws ApiException {
		String result;

		// The call below already requests the ETag update; this method then requests it again,
		// always through the variants that take an AuthInfo.
		result = updateToPcs(targetBean, revision);
		
		final SyncType syncType = getSyncType();
		if (syncType == SyncType.MANUAL || syncType == SyncType.TABLET) {
			KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(getAuthInfo());
		} else {
			KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(getAuthInfo());
		}
		
		return result;
	}
	
	
	/**
	 * 指定項目をPCSに更新
	 * @param id 更新するid
	 * @param rivision ETag
	 * @param params 更新する項目と値
	 * @throws ApiException PCSへの登録で何か失敗したとき
	 */
	public String updateToPcs(final String id, final String rivision, final LinkedHashMap<String, Object> params) throws ApiException {
		final JSONObject targetJson = new JSONObject();
		// Caller values are copied first, so the audit keys written next replace any same-named
		// keys in params.
		targetJson.putAll(params);
		final Timestamp currentTime = new Timestamp(new Date().getTime());
		targetJson.put("deleteFlag", 0);
		targetJson.put("updatedBy",  KikiApplication.LoginUser.getUserId());
		// Timestamps sent to PCS are strings formatted with the "Common_Timestamp_Pcs_Format"
		// message pattern.
		targetJson.put("updatedAt",  CommonUtil.convertDateToFormattedString(currentTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		targetJson.put("appVersion", KikiApplication.getVersion());
		targetJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		String result;
		
		try {
			// 更新
			result = KikiApplication.KikiDao.patchOData(getAuthInfo(), getEntitySetName(), id, targetJson, rivision);
			
			final SyncType syncType = getSyncType();
			if (syncType == SyncType.MANUAL || syncType == SyncType.TABLET) {
				if (getAuthInfo() == null) {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
				} else {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(getAuthInfo());
				}
			} else {
				if (getAuthInfo() == null) {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();
				} else {
					KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(getAuthInfo());
				}
			}
			
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
		return result;
	}
	
	/**
	 * Bean情報をPCSに論理削除
	 * @param id 論理削除するid
	 * @param etag ETag
	 * @throws ApiException PCSへの登録で何か失敗したとき
	 */
	public String deleteToPcs(final String id, final String etag) throws ApiException {
		// Requests the ETag update after the delete.
		return deleteToPcs(id, etag, true);
	}
	
	/**
	 * Bean情報をPCSに論理削除
	 * @param id 論理削除するid
	 * @param etag ETag
	 * @param lastUpdate 病院セルの最終更新ETagを更新する場合true、更新しない場合false
	 * @throws ApiException PCSへの登録で何か失敗したとき
	 */
	public String deleteToPcs(final String id, final String etag, final boolean lastUpdate) throws ApiException {
		final JSONObject json = new JSONObject();
		
		// MetaBeanプロパティ設定
		final Timestamp currentTime = new Timestamp(new Date().getTime());
		// Logical delete: the entity is patched with deleteFlag 1 and audit fields, not removed.
		json.put("deleteFlag", 1);
		json.put("updatedBy",  KikiApplication.LoginUser.getUserId());
		if (mDataLinkFlag) {
			json.put("updatedAt",  CommonUtil.convertDateToFormattedString(currentTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		} else {
			json.put("updatedAt",  CommonUtil.convertDateToFormattedString(currentTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		}
		json.put("appKind", CommonDefineConst.AppKind);
		json.put("appVersion", KikiApplication.getVersion());
		json.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		String result;
		
		try {
			// 更新
			result = KikiApplication.KikiDao.patchOData(getAuthInfo(), getEntitySetName(), id, json, etag);
			
			// Sync type is resolved even when lastUpdate is false; with TABLET beans this still
			// loads hospital data.
			final SyncType syncType = getSyncType();
			// 最終更新ETagを更新しない場合は更新処理を行わない
			if (lastUpdate) {
				if (syncType == SyncType.MANUAL || syncType == SyncType.TABLET) {
					if (getAuthInfo() == null) {
						KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
					} else {
						KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(getAuthInfo());
					}
				} else {
					if (getAuthInfo() == null) {
						KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();
					} else {
						KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(getAuthInfo());
					}
				}
			}
			
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
		
		return result;
	}
	
	
	/**
	 * PCSからデータを取得する
	 * @param id PCSから取得するデータのid
	 * @return WebDAO処理結果（JSONObject形式）
	 * @throws ApiException PCSから取得で何か失敗した場合
	 */
	public JSONObject getPcsData(final String id) throws ApiException {
		try {
			// Uses this model's auth info; a null id or entity set name is passed on unchanged.
			return KikiApplication.KikiDao.getOData(getAuthInfo(), getEntitySetName(), id);
			
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
	}
	
	
	/**
	 * PCSからデータを取得する
	 * @param id PCSから取得するデータのid
	 * @param targetContractNo 対象病院の契約番号
	 * @return WebDAO処理結果（JSONObject形式）
	 * @throws ApiException PCSから取得で何か失敗した場合
	 */
	public JSONObject getPcsData(final String id, final String targetContractNo) throws ApiException {
		// Reads with the auth info looked up for the given contract instead of this model's own.
		final AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
		try {
			return KikiApplication.KikiDao.getOData(authInfo, getEntitySetName(), id);
			
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * PCSから同期対象データを取得する
	 * @param targetHospitalContractNo 対象病院の契約番号
	 * @param top 取得レコード数
	 * @param skip 取得開始位置
	 * @param lastSyncDate 最終同期日時
	 * @return WebDAO処理結果（JSONArray形式）
	 * @throws ApiException PCSから取得で何か失敗した場合
	 */
	public JSONArray getSyncPcsData(final String targetHospitalContractNo, final int top, final int skip, final long lastSyncDate) throws ApiException {
		// The long is placed inside quotes as digits; e.g. 12345 gives "__updated ge '12345'".
		// Results are ordered by __updated, and top and skip page through them.
		final String syncFilterQuery = "__updated ge '" + lastSyncDate + "'";
		return KikiApplication.KikiDao.getODataList(targetHospitalContractNo, getEntitySetName(), syncFilterQuery, top, skip, "__updated");
	}
	
	/**
	 * (PCS同期処理)PCSからデータを取得する
	 * @param targetHospitalContractNo 対象病院の契約番号
	 * @param top 取得レコード数
	 * @param skip 取得開始位置
	 * @param karteHiddenStartDate 同期対象開始日
	 * @param lastSyncDate 最終同期日時
	 * @return WebDAO処理結果（JSONArray形式）
	 * @throws ApiException PCSから取得で何か失敗した場合
	 */
	public JSONArray getSyncKarteHiddenFlagPcsData(final String targetHospitalContractNo, final int top, final int skip, final long karteHiddenStartDate, final long lastSyncDate) throws ApiException {
		// Only entities with karteHiddenFlag 1 whose __updated lies between the two values, both
		// ends included, are returned.
		final String syncFilterQuery = "karteHiddenFlag eq 1 and __updated ge '" + karteHiddenStartDate + "' and __updated le '" + lastSyncDate + "'";
		return KikiApplication.KikiDao.getODataList(targetHospitalContractNo, getEntitySetName(), syncFilterQuery, top, skip, "__updated");
	}
	
	/**
	 * 「JSON形式のデータ」から「DB」の更新を施す。
	 * PCS同期時の反映に時に使用する。
	 * @param json 更新するJSON形式のデータ
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public void updateToDBFromJSON(final JSONObject json) throws SQLException {
		T bean = null;
		boolean isExist = false;
		
		try {
			// A reflective failure is logged and the method returns without writing anything and
			// without throwing.
			bean = mTargetClass.newInstance();
			bean.setFromJSON(json);
			// targetContractNoが含まれていない場合はセットする
			if (json.get("targetContractNo") == null) {
				// A missing targetContractNo is filled the same way deleteToDB chooses its
				// contract number.
				if (mAuthInfo == null) {
					bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
				} else {
					bean.setTargetContractNo(mCellHospitalId);
				}
			}
			
		} catch (ReflectiveOperationException roe) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), roe.getMessage(), roe);
			return ;
		}

		// ログイン病院がhead001の場合
		if ("head001".equals(KikiApplication.LoginUser.getHospitalId())) {
			// For the "head001" login, label history rows are checked with contractNo too,
			// matching the extra WHERE condition that updateToDB adds in the same case.
			if (bean instanceof MasterLabelHistoryBean) {
				// ラベル変更履歴マスタ: targetContractNo、id、contractNoに一致するデータが存在するかチェック
				isExist = isExistInfoForMasterLabelHistory(bean.getTargetContractNo(), bean.getId(), bean.getContractNo());
			} else {
				isExist = isExistInfo(bean.getTargetContractNo(), bean.getId());	
			}
		} else {
			isExist = isExistInfo(bean.getTargetContractNo(), bean.getId());
		}
		
		// Upsert with metaFlag false, so the audit values that came from JSON are written as
		// received.
		if (isExist) {
			// 一致するデータが存在する場合、更新処理
			updateToDB(bean, false);
			
		} else {
			// 一致するデータが存在しない場合、追加処理
			registToDB(bean, false);
		}

	}
	
	/**
	 * 業務テーブルの存在をチェックする
	 * @param targetHospitalContractNo データを保持するテーブルを検索するうえでの対象病院の契約番号
	 * @param id 存在チェックするid
	 * @return 存在チェック処理において、対象が存在する場合はtrue、存在しない場合はfalseを返す。
	 * @throws SQLException DB操作で何か失敗したとき
	 */
	public boolean isExistInfo(final String targetHospitalContractNo, final String id) throws SQLException {
		int count = 0;
		boolean exist = false;
		ArrayList<Object> params = new ArrayList<>();
		params.add(id);
		params.add(targetHospitalContractNo);
		ResultSet res = null;
		
        try {
        	// No deleteFlag filter, so a logically deleted row still counts and leads
        	// updateToDBFromJSON to update it rather than insert a new one.
        	final String sql = String.format("SELECT count(*) as count FROM %s WHERE id = ? AND targetContractNo = ?", getSchemaTableName());
        	res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            if (res.next()) {
            	count = res.getInt("count");
            }
            // Any count above zero counts as existing; an empty result leaves count at 0.
            if (count > 0) {
                exist = true;
            }

        } catch (SQLException e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
            // Query failures are logged and rethrown; the finally block closes the result set
            // either way.
            throw e;

        } finally {
			if (res != null) {
				res.close();
			}
		}

        return exist;
    }
	
	/**
	 * DB情報の存在チェックを行う。
	 * @param targetHospitalContractNo データを保持するテーブルを検索するうえでの対象病院の契約番号
	 * @param id 検索する項目id
	 * @param contractNo 検索する契約番号
	 * @return 存在チェック処理において、存在する場合はtrue、存在しなければfalseを返す。
	 */
	public boolean isExistInfoForMasterLabelHistory(final String targetHospitalContractNo, final String id, final String contractNo) throws SQLException {
		int count = 0;
		boolean exist = false;
		ArrayList<Object> params = new ArrayList<>();
		params.add(id);
		params.add(targetHospitalContractNo);
		params.add(contractNo);
		ResultSet res = null;
		
        try {
        	// Same as isExistInfo with contractNo added, so rows differing only in contractNo are
        	// told apart.
        	final String sql = String.format("SELECT count(*) as count FROM %s WHERE id = ? AND targetContractNo = ? AND contractNo = ?", getSchemaTableName());
        	res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            if (res.next()) {
            	count = res.getInt("count");
            }
            if (count > 0) {
                exist = true;
            }

        } catch (SQLException e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
            throw e;

        } finally {
			if (res != null) {
				res.close();
			}
		}

        return exist;
    }

	/**
	 * ローカルDBアップグレード移行対象チェック(false:対象外、true:対象)
	 * @return true:対象
	 */
	public boolean isUpgrade() {
		final DataBaseBind dataBaseBind = mTargetClass.getAnnotation(DataBaseBind.class);
		// Reads the flag straight from the class-level DataBaseBind, which must be present.
		return dataBaseBind.isUpgrade();
	}

	/**
	 * PCS同期用
	 * @param entityType エンティティタイプ名
	 * @param animalId 動物ID
	 * @return 該当データが存在する場合true
	 */
	protected boolean checkPcsExists(String entityType, String animalId) throws ApiException {
		// フィルタ文字列内のシングルクォートはエスケープする
		String filterQuery = "animalId eq '" + String.valueOf(animalId).replace("'", "''") + "' and deleteFlag eq " + 0;
		// Uses the application-wide auth info, not this model's; top and skip are passed as 0, and
		// any returned row makes the result true.
		JSONArray list = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), entityType, filterQuery, 0, 0, null);
		
		if(list.size() == 0) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 *　Ipad連携かどうか確認
	 *@return (true:ipad連携、false:ipad連携外)
	 */
	private boolean isIpadFederation() {
		HospitalBean hospital = null;

		try {
			// Any exception while loading hospital data makes the answer false.
			HospitalModel model = new HospitalModel(KikiApplication.getAuthInfo());
			hospital = model.getHospitalData();
			
		} catch (Exception e) {
			return false;
		}
		
		// Only a flag value of exactly 1 counts as iPad federation.
		if (hospital.getIpadFederationFlag() == 1) {
			return true;
			
		}else {
			return false;
		}
	}
	
	/**
	 * カルテ非表示フラグをオン
	 * @param targetContractNo データを保持するテーブルを変更する為に利用
	 * @param id 対象項目id
	 * @throws Exception DB操作で何か失敗したとき
	 */
	public void updateKarteHiddenFlagToOn(final String targetContractNo, final String id) throws Exception {
		ArrayList<Object> mParams = new ArrayList<>();
		// Parameter order matches the WHERE clause: contract number first, then id.
		mParams.add(targetContractNo);
		mParams.add(id);
		final String sql = String.format("UPDATE %s SET karteHiddenFlag = 1 WHERE targetContractNo = ? AND id = ?", getTableName());
		
		try {
			// Only karteHiddenFlag is changed; audit columns keep their values. Failures are
			// logged and rethrown with no rollback request.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, mParams);
			
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarteHiddenFlag"), e.getMessage(), e);
			throw e;
		}
	}

	/**
     * インデクス作成SQL取得
     * @return インデクス作成SQL
     */
    public String[] getCreateTableIndexes() {
        // Returns no statements here; a subclass may override it to supply index SQL, which
        // createIndexes runs in array order.
        return new String[] {};
    }

    /**
     * インデクス作成
     * @throws SQLException SQL例外
     */
    private void createIndexes() throws SQLException {
        // Runs after createTable builds the real table and at the end of migrateTable; an empty
        // array runs nothing.
        for (final String indexSql : getCreateTableIndexes()) {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), indexSql, null);
        }
    }
	
}
