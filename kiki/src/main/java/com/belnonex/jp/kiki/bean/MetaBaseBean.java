/*
 * Maps a bean's annotated fields to and from three forms by walking the class hierarchy with
 * reflection: a JSON object for the PCS side, a JDBC ResultSet row, and an ordered list of table
 * column names. Fields with @DataBaseBind feed the column lists and ResultSet loading, while
 * fields with @PcsBind feed JSON reading and writing, each converted according to the annotation's
 * dataType. A key or column name is the field name with its first character dropped and the second
 * lowercased, unless the annotation supplies a name. The constructor first resets fields across
 * the whole hierarchy to type defaults and only then fills the target contract number from the
 * logged-in user. Subclasses add their own annotated fields, and the mapping and override flags
 * let them drop or replace an inherited entry.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**

 * 汎用的なデータ情報基底Bean。

 */

public class MetaBaseBean{
	/**
	 * The JSON key is "__id" instead of the derived "id", and jsonToBean reads the same key for
	 * its error messages; order 10 sorts this column ahead of the higher-ordered shared columns
	 * below.
	 */
	@DataBaseBind(notNull = true, digit = "36", order = 10)
	@PcsBind(name = "__id")
	private String mId;														        // ID
	/**
	 * Orders of 900 and above place these shared columns after any column with a lower order, e.g.
	 * a subclass column with order 20 comes before mDeleteFlag.
	 */
	@DataBaseBind(notNull = true, order = 900)
	@PcsBind()
	private int mDeleteFlag;												        // 削除フラグ
	@DataBaseBind(notNull = true, digit = "64", order = 910)
	@PcsBind()
	private String mCreatedBy;												        // 登録者ID
	@DataBaseBind(notNull = true, digit = "64", order = 920)
	@PcsBind()
	private String mUpdatedBy;												        // 更新者ID
	@DataBaseBind(notNull = true, dataType = DataType.TIMESTAMP, order = 930)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mCreatedAt;												        // 登録日時
	@DataBaseBind(notNull = true, dataType = DataType.TIMESTAMP, order = 940)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mUpdatedAt;												        // 更新日時
	@DataBaseBind(notNull = true, order = 950)
	@PcsBind()
	private int mAppKind;													        // アプリ種別
	@DataBaseBind(notNull = true, digit = "24", order = 951)
	@PcsBind()
	private String mAppVersion;												        // アプリバージョン
	@DataBaseBind(notNull = true, digit = "25", order = 952)
	@PcsBind()
	private String mContractNo;												        // 契約番号
	@DataBaseBind(notNull = true, digit = "25", order = 954, dbVersion = "8", upgradeValueVarchar = "CONTRACTNO")
	@PcsBind()
	private String mTargetContractNo;										        // 対象契約番号
	/**
	 * Carries no annotation, so it is absent from column lists, ResultSet loading and JSON, but
	 * clearField still sets it to "".
	 */
	private String mEtag;													        // データバージョン


	/**
	 * コンストラクタ

	 */
	public MetaBaseBean() {
		// Uses the runtime class so subclass fields are reset too; a subclass field initializer
		// still wins because it runs after this constructor. This must precede the assignment
		// below, or mTargetContractNo would be overwritten with "".
		clearField(this.getClass());
		
		if (KikiApplication.LoginUser == null) {
			mTargetContractNo = "";
		} else {
			mTargetContractNo = KikiApplication.LoginUser.getHospitalId();
		}
	}
	
	/**
	 * Per-instance cache of column names, filled by the first getTableColumnList call and never
	 * rebuilt once non-empty.
	 */
	private List<String> mTableColumnList = new ArrayList<>();

	// DataBaseBindから作成したカラム名のリスト
	// 未作成の場合はBeanから作成する
	public List<String> getTableColumnList(){
		// Returns a copy so a caller's changes cannot alter the cache.
		if(!mTableColumnList.isEmpty()) return new ArrayList<>(mTableColumnList);
		
		List<Object[]> columnList = createTableColumnList(this.getClass());
		
		Collections.sort(columnList, new ColumnListComparator());
		
		for (Object[] column : columnList) {
			DataBaseBind bind = (DataBaseBind) column[0];
			// The field name is turned into a column name, e.g. "mContractNo" becomes
			// "contractNo"; a non-empty bind name replaces it.
			String name = delFieldNamePrefix((String) column[1]);
			if (!bind.name().isEmpty()) {
				name = bind.name();
			}
			mTableColumnList.add(name);
		}

		return new ArrayList<>(mTableColumnList);
	}
	
	// メンバ変数名のリスト
	public List<String> getFieldNameList(){
		List<String> resultList = new ArrayList<>();
		
		List<Object[]> columnList = createTableColumnList(this.getClass());
		
		Collections.sort(columnList, new ColumnListComparator());
		
		for (Object[] column : columnList) {
			resultList.add((String) column[1]);
		}
		
		return resultList;
	}
	
	/**
	 * Sorts entries by ascending order, breaking ties by effective name; e.g. 952 comes before
	 * 954, and two entries both at order 951 named "appKind" and "appVersion" sort by string
	 * comparison.
	 */
	private class ColumnListComparator implements Comparator<Object[]> {
		@Override
		public int compare(Object[] argL, Object[] argR) {
			DataBaseBind bindL = (DataBaseBind) argL[0];
			DataBaseBind bindR = (DataBaseBind) argR[0];
			int comp = Integer.compare(bindL.order(), bindR.order());
			if (comp != 0) {
				return comp;
			}
			String nameL = (String) argL[1];
			if (!bindL.name().isEmpty()) {
				nameL = bindL.name();
			}
			String nameR = (String) argR[1];
			if (!bindR.name().isEmpty()) {
				nameR = bindR.name();
			}
			return nameL.compareTo(nameR);
		}
	}

	/**
	 * JSONのデータをBeanに格納する。
	 * @param json JSONデータ
	 */
	public void setFromJSON(JSONObject json){
		// Starts with an empty key set so every JSON key can be applied once.
		jsonToBean(json, this.getClass());
	}

	/**
	 * ResultSetのデータをBeanに格納する。
	 * @param resultSet ResultSetデータ
	 */
	public void setFromResultSet(ResultSet resultSet) {
		resultSetToBean(resultSet, this.getClass());
	}

	/**
	 * Beanのデータを、JSONのデータに変換する。
	 * @return JSONデータ
	 */
	public JSONObject toJSON(){
		JSONObject json = new JSONObject();
		// Writes superclass keys first, so a subclass entry can remove or replace them.
		beanToJson(this.getClass(), json);
		return json;
	}

	/**
	 * ID
	 * @return ID
	 */
	public String getId(){
		return mId;
	}
	/**
	 * ID
	 * @param id ID
	 */
	public void setId(String id){
		this.mId = id;
	}
	/**
	 * 削除フラグ(0:未削除,1:削除済)
	 * @return 削除フラグ
	 */
	public int getDeleteFlag(){
		return mDeleteFlag;
	}
	/**
	 * 削除フラグ(0:未削除,1:削除済)
	 * @param deleteFlag 削除フラグ
	 */
	public void setDeleteFlag(int deleteFlag){
		this.mDeleteFlag = deleteFlag;
	}
	/**
	 * 登録者ID
	 * @return 登録者ID
	 */
	public String getCreatedBy(){
		return mCreatedBy;
	}
	/**
	 * 登録者ID
	 * @param createdBy 登録者ID
	 */
	public void setCreatedBy(String createdBy){
		this.mCreatedBy = createdBy;
	}
	/**
	 * 更新者ID
	 * @return 更新者ID
	 */
	public String getUpdatedBy(){
		return mUpdatedBy;
	}
	/**
	 * 更新者ID
	 * @param updatedBy 更新者ID
	 */
	public void setUpdatedBy(String updatedBy){
		this.mUpdatedBy = updatedBy;
	}
	/**
	 * 登録日時
	 * @return 登録日時
	 */
	public Date getCreatedAt(){
		return mCreatedAt;
	}
	/**
	 * 登録日時
	 * @param createdAt 登録日時
	 */
	public void setCreatedAt(Date createdAt){
		this.mCreatedAt = createdAt;
	}
	/**
	 * 更新日時
	 * @return 更新日時
	 */
	public Date getUpdatedAt(){
		return mUpdatedAt;
	}
	/**
	 * 更新日時
	 * @param updatedAt 更新日時
	 */
	public void setUpdatedAt(Date updatedAt){
		this.mUpdatedAt = updatedAt;
	}
	/**
	 * アプリ種別
	 * @return アプリ種別
	 */
	public int getAppKind(){
		return mAppKind;
	}
	/**
	 * アプリ種別
	 * @param appKind アプリ種別
	 */
	public void setAppKind(int appKind){
		this.mAppKind = appKind;
	}
	/**
	 * アプリバージョン
	 * @return アプリバージョン
	 */
	public String getAppVersion(){
		return mAppVersion;
	}
	/**
	 * アプリバージョン
	 * @param appVersion アプリバージョン
	 */
	public void setAppVersion(String appVersion){
		this.mAppVersion = appVersion;
	}
	/**
	 * 契約番号
	 * @return 契約番号
	 */
	public String getContractNo(){
		return mContractNo;
	}
	/**
	 * 契約番号
	 * @param contractNo 契約番号
	 */
	public void setContractNo(String contractNo){
		this.mContractNo = contractNo;
	}
	/**
	 * 対象契約番号
	 * @return 対象契約番号
	 */
	public String getTargetContractNo(){
		return mTargetContractNo;
	}
	/**
	 * 対象契約番号
	 * @param contractNo 対象契約番号
	 */
	public void setTargetContractNo(String contractNo){
		this.mTargetContractNo = contractNo;
	}
	/**
	 * Etag情報
	 * @return データのバージョン
	 */
	public String getETag(){
		return mEtag;
	}
	/**
	 * Etag情報
	 * @param eTag データのバージョン
	 */
	public void setETag(String eTag){
		this.mEtag = eTag;
	}
	/**
	 * フィールドをクリア
	 * @param clazz クラスデータ
	 */
	private void clearField(Class<?> clazz){
		// Recurses to the superclass first, so base fields are reset before the subclass's own;
		// Object ends the recursion.
		if (clazz.equals(Object.class)){return;}

		// 基底クラス
		clearField(clazz.getSuperclass());

		for (Field field : clazz.getDeclaredFields()) {
			field.setAccessible(true);

			// フィールドの種類(型)を取得
			Class<?> fieldType = field.getType();

			// Only String, BigDecimal, int, Date and byte[] fields are reset; fields of other
			// types, such as mTableColumnList, keep their current value.
			try{
				// 型の判定はequalsで比較する
				if (fieldType.equals(String.class)){
					field.set(this, "");
				}else if (fieldType.equals(BigDecimal.class)){
					field.set(this, BigDecimal.valueOf(0));
				}else if (fieldType.equals(int.class)){
					field.set(this, 0);
				}else if (fieldType.equals(Date.class)){
					field.set(this, null);
				}else if (fieldType.isArray() && fieldType.getComponentType().equals(byte.class)) {
					field.set(this, new byte[] {});
				}
			}catch(IllegalAccessException iae){
				// clear失敗時は、初期化せず処理を継続する。
			}
		}
	}
	/**
	 * テーブル出力カラムリスト作成
	 * @param clazz クラスデータ
	 * @return テーブル出力カラムリスト
	 */
	private List<Object[]> createTableColumnList(Class<?> clazz){
		// Each entry is {DataBaseBind, field name}, with superclass entries first. A field with
		// mapping=false removes an inherited entry of the same field name and adds nothing;
		// override=true removes the inherited entry so this annotation replaces it. Without
		// override, a same-named subclass field would leave two entries. Matching uses field
		// names, not bind names, and removes only the first match.
		List<Object[]> resultList = new ArrayList<Object[]>();

		if (clazz.equals(Object.class)){return resultList;}

		// 基底クラス
		resultList.addAll(createTableColumnList(clazz.getSuperclass()));

		// フィールドの一覧を取得
		for (Field field : clazz.getDeclaredFields()){
			// @DataBaseBindを取得
			DataBaseBind databaseBind = field.getAnnotation(DataBaseBind.class);

			// @DataBaseBindが設定されている場合
			if(databaseBind != null){
				String name = field.getName();

				// mappingがfalseの場合
				if (!databaseBind.mapping()){
					for(int i = 0;i < resultList.size();i++){
						String objName = (String)resultList.get(i)[1];
						if(objName.equals(name)){
							resultList.remove(i);
							break;
						}
					}
					continue;
				}

				// overrideがtrueの場合
				if (databaseBind.override()){
					for(int i = 0;i < resultList.size();i++){
						String objName = (String)resultList.get(i)[1];
						if(objName.equals(name)){
							resultList.remove(i);
							break;
						}
					}
				}

				// @DataBaseBindの値とフィールド名をオブジェクト配列に入れてリストに追加する。
				Object[] column = {databaseBind,name};
				resultList.add(column);
			}
		}

		return resultList;
	}

	/**
	 * フィールド名の接頭辞を削除
	 * @param fieldName フィールド名
	 * @return 「m」接頭辞をつけないフィールド名
	 */
	private String delFieldNamePrefix(String fieldName){
		// Drops the first character, whatever it is, and lowercases the second: "mContractNo"
		// gives 'c' + "ontractNo" = "contractNo". A name shorter than two characters throws
		// StringIndexOutOfBoundsException.
		char ch = Character.toLowerCase(fieldName.charAt(1));
		return ch + fieldName.substring(2);
	}

	/**
	 * フィールド名に接頭辞「m」を付与
	 * @param fieldName フィールド名
	 * @return 「m」が接頭辞のフィールド名
	 */
	private String addFieldNamePrefix(String fieldName){
		// Inverse of delFieldNamePrefix for names starting with "m": "contractNo" gives
		// "mContractNo"; an empty name throws StringIndexOutOfBoundsException.
		char ch = Character.toUpperCase(fieldName.charAt(0));
		return "m" + ch + fieldName.substring(1);
	}

	/**
	 * クラスデータにフィールドのデータを更新する。
	 * @param json JSONデータ
	 * @param clazz クラスデータ
	 */
	private void jsonToBean(JSONObject json, Class<?> clazz) {
		HashSet<String> keySet= new HashSet<>();
		jsonToBean(json, clazz, keySet);
	}
	/**
	 * クラスデータにフィールドのデータを更新する。
	 * @param json JSONデータ
	 * @param clazz クラスデータ
	 * @param keySet JSONデータの格納先のキー(再帰している場合、すでにこのBeanよりも上位で設定しているかどうかのチェックのため)
	 */
	private void jsonToBean(JSONObject json, Class<?> clazz, HashSet<String> keySet) {
		// The date pattern comes from the message resource and is used only for AUTO Date fields;
		// the formats are built again for each class level visited.
		SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
		SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
		SimpleDateFormat timestampL = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

		// Used only in the failure message; a missing "__id" gives "".
		String targetId = (String) json.get("__id");
		if (targetId == null) {
			targetId = "";
		}
		// Unlike the other walkers, this handles the subclass's own fields before the
		// superclass's, so with keySet the subclass wins when both map to the same key.
		for (Field field : clazz.getDeclaredFields()) {
			PcsBind pcsBind = field.getAnnotation(PcsBind.class);
			// UPLOAD_ONLY fields are never read from JSON, mirroring beanToJson skipping
			// DOWNLOAD_ONLY fields.
			if (pcsBind == null || pcsBind.syncDirection() == PcsBind.SyncDirection.UPLOAD_ONLY) {
				continue;
			}
			field.setAccessible(true);
			
			// フィールドからJSONの項目名を設定する。@PcsBindにnameの値があれば優先する。
			String jsonKey = delFieldNamePrefix(field.getName());
			if (!pcsBind.name().isEmpty()) {
				jsonKey = pcsBind.name();
			}

			// JSONにデータがない場合、項目を処理(更新)しない
			if (!json.containsKey(jsonKey)) {
				continue;
			}

			// すでに設定済みであれば項目を処理(更新)しない。上位のデータ(より子供のデータ)を優先する。
			if (keySet.contains(jsonKey)) {
				continue;
			}

			// JSONの値を取得
			Object value = json.get(jsonKey);
			
			try {
				// PCS側のデータ型によって変換
				switch (pcsBind.dataType()) {
				// AUTO converts by field type: null becomes "" for String, null for BigDecimal and
				// 0 for int; null or "" also gives null for BigDecimal. An int field needs a
				// Number, e.g. Long 5 gives 5, while a String value throws ClassCastException,
				// which is wrapped below.
				case AUTO:
					// 型の判定はequalsで比較する
					Class<?> fieldType = field.getType();
					if (fieldType.equals(String.class)) {
						if (value != null) {
							value = value.toString();
						} else {
							value = "";
						}
					} else if (fieldType.equals(BigDecimal.class)) {
						if (value != null && !value.equals("")) {
							value = new BigDecimal(value.toString());
						} else {
							value = null;
						}
					} else if (fieldType.equals(int.class)) {
						if (value != null) {
							value = ((Number) value).intValue();
						} else {
							value = 0;
						}
					} else if (fieldType.equals(Date.class)) {
						String str = (String) value;
						if (str == null || str.length() == 0){
							value = null;
						} else {
							// Text with parentheses is split around them and the second part is
							// read as epoch milliseconds, e.g. "x(1000)" gives ["x","1000"] and
							// new Date(1000); other text is parsed with the date pattern.
							String[] strArray = ((String)value).split("[\\(\\)]");
							if (strArray.length > 1) {
								long lockTimeLong = new Long(strArray[1]);
								value = new Date(lockTimeLong);
							} else {
								value = CommonUtil.convertStringToDate((String)value, dateFormat);
							}
						}
					} else if (fieldType.equals(byte[].class)) {
						// A String becomes bytes in the platform default charset; any other value
						// is stored as given.
						if (value instanceof String) {
							value = ((String) value).getBytes();
						}
					} else if (MetaBaseBean.class.isAssignableFrom(fieldType)) {
						JSONParser parser = new JSONParser();
						JSONObject metaJson = (JSONObject) parser.parse(value.toString());
						MetaBaseBean metaBean = (MetaBaseBean) fieldType.newInstance();
						metaBean.setFromJSON(metaJson);
						value = metaBean;
					}
					break;
				// Tries the resource timestamp pattern first, then the ISO pattern with
				// milliseconds and offset; non-String values pass through unchanged.
				case TIMESTAMP:
					if (value instanceof String) {
						Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"), (String)value, false);
						if(date == null) {
							date = CommonUtil.ConvertStringToDate("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", (String)value, true);
						}
						value = date;
					}
					break;
				// Empty text or any non-String value becomes null. Digits are read as epoch
				// milliseconds, e.g. "1000" gives new Date(1000); otherwise the timestamp, date
				// and ISO patterns are tried in that order.
				case PCS_BIND_STRING_TO_DATE:
					{
						if (value instanceof String)
						{
							if(((String) value).isEmpty())
							{
								value = null;
							}
							else{
								try {
									value = new Date(Long.parseLong((String) value));
								}
								catch (NumberFormatException ne)
								{
									Date date = null;
									// 日時形式で解析
									date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"), (String)value, false);
									// 失敗した場合は日付形式で解析
									if(date == null) {
										date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"), (String)value, false);
									}
									// さらに失敗した場合は(yyyy-MM-dd'T'HH:mm:ss.SSSXXX)形式で解析
									if(date == null) {
										date = CommonUtil.ConvertStringToDate("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", (String)value, true);
									}
									value = date;
								}
							}
						}
						else{
							value = null;
						}
					}
					break;
				// Any other dataType stores the raw JSON value unchanged.
				default:
					break;
				}
			} catch (RuntimeException | IllegalAccessException | InstantiationException | ParseException e) {
				// Any conversion failure is rethrown with the class, "__id", key and value in the
				// message, which stops the whole load.
				throw new RuntimeException(KikiApplication.Message.formatMessage("Log_Fail_Sync_PcsToDbChange", clazz.getName(),targetId,jsonKey,value), e);
			}

			// The key is recorded before the set, so a field whose set fails still blocks a
			// superclass field with the same key.
			try {
				// キーを設定する
				keySet.add(jsonKey);
				// JSONをフィールドに設定
				field.set(this, value);
			} catch (IllegalAccessException iae) {
				continue;
			}
		}

		// 基底クラス
		if (!clazz.equals(Object.class)){
			// Superclass fields are handled after this class's, using the shared key set.
			jsonToBean(json, clazz.getSuperclass(), keySet);
		}
	}
	/**
	 * クラスデータにフィールドのデータを更新する。
	 * @param resultSet resultSetデータ
	 * @param clazz クラスデータ
	 */
	private void resultSetToBean(ResultSet resultSet, Class<?> clazz){
		// Recurses to the superclass first, so when fields map to the same column the subclass
		// field is set last; mapping and override flags are not consulted here.
		if (clazz.equals(Object.class)){return;}

		// 基底クラス
		resultSetToBean(resultSet, clazz.getSuperclass());

		for (Field field : clazz.getDeclaredFields()) {
			DataBaseBind dbBind = field.getAnnotation(DataBaseBind.class);
			if(dbBind == null){
				continue;
			}

			// フィールドからカラム名を設定する。@DataBaseBindにnameの値があれば優先する。
			String resultKey = delFieldNamePrefix(field.getName());
			if(!dbBind.name().isEmpty()){
				resultKey = dbBind.name();
			}

			// カラム名からresultSetのインデックス番号を取得する。

			int resultIdx = 0;
			// A column absent from the ResultSet is skipped and the field keeps its value. When
			// findColumn goes through a dynamic proxy, an SQLException arrives wrapped in
			// InvocationTargetException inside UndeclaredThrowableException and is treated the
			// same way; other causes are rethrown.
			try{
				resultIdx = resultSet.findColumn(resultKey);
			}catch(UndeclaredThrowableException ue){
				Throwable t = ue.getUndeclaredThrowable();
				if (t instanceof InvocationTargetException){
					Throwable te;
					te = ((InvocationTargetException)t).getTargetException();
					if (te instanceof SQLException){
						continue;
					}
				}
				throw ue;
			}catch(SQLException se){
				continue;
			}

			try{
				// フィールドのアクセス許可
				field.setAccessible(true);

				// 値の取得(null含む)(結果はObjectで取得)
				Object value = resultSet.getObject(resultIdx);

				// Timestamp becomes Date; a Blob is read whole from position 1 with its length
				// cast to int; a Clob is read into a String through CommonUtil.readAll.
				if (value instanceof Timestamp) {
					value = new Date(((Timestamp) value).getTime());
				} else if (value instanceof Blob) {
					value = ((Blob) value).getBytes(1L, (int)((Blob) value).length());
				} else if (value instanceof Clob) {
					value = new String(CommonUtil.readAll(((Clob) value).getCharacterStream()));
				}

				// String型でnullの場合は空文字にする
				if(field.getType().getName().equals("java.lang.String") && value == null){
					value = "";
				}

				field.set(this, value);
			}catch(IllegalAccessException | SQLException | IOException e){
				// The failure is wrapped with the class and column name.
				throw new RuntimeException(clazz.getName() + " " + resultKey, e);
			}
		}
	}
	/**
	 * JSONにフィールドのデータを設定する。
	 * @param clazz クラスデータ
	 * @param json JSONデータ
	 */
	private void beanToJson(Class<?> clazz, JSONObject json){
		// Recurses to the superclass first, so subclass entries processed later can remove or
		// replace keys the superclass wrote.
		if (clazz.equals(Object.class)){return;}

		// 基底クラス
		beanToJson(clazz.getSuperclass(), json);

		String dateFormatStr = KikiApplication.Message.getMessage("Common_Date_Pcs_Format");
		String timestampFormatStr = KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format");
		String timestampFormatStrL =  "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

		for (Field field : clazz.getDeclaredFields()) {
			PcsBind pcsBind = field.getAnnotation(PcsBind.class);
			if (pcsBind == null || pcsBind.syncDirection() == PcsBind.SyncDirection.DOWNLOAD_ONLY) {
				continue;
			}
			// フィールドからJSONの項目名を設定する。@PcsBindにnameの値があれば優先する。
			String keyName = delFieldNamePrefix(field.getName());
			if (!pcsBind.name().isEmpty()) {
				keyName = pcsBind.name();
			}

			// mapping=false removes a key already written by a superclass field and writes nothing
			// for this field.
			if (!pcsBind.mapping()) {
				json.remove(keyName);
				continue;
			}
			if (pcsBind.override()) {
				json.remove(keyName);
			}
			// フィールドのアクセス許可
			field.setAccessible(true);

			// 値の取得
			Object value = null;
			try {
				value = field.get(this);
			} catch (IllegalAccessException iae) {
				continue;
			}

			try {
				switch(pcsBind.dataType()){
				// BigDecimal becomes its toString text, e.g. "1.50"; Date becomes text in the date
				// pattern; a nested bean becomes JSON text, matching what jsonToBean parses; other
				// values such as int and String pass through.
				case AUTO:
					if (value instanceof BigDecimal) {
						value = ((BigDecimal) value).toString();
					} else if (value instanceof Date) {
						value = CommonUtil.convertDateToFormattedString((Date)value, dateFormatStr);
					} else if (value instanceof MetaBaseBean) {
						value = ((MetaBaseBean) value).toJSON().toString();
					}
					break;
				// A null Date becomes "". The keys "updatedAt" and "createdAt" use the ISO pattern
				// with milliseconds and offset, and all other keys use the resource timestamp
				// pattern.
				case TIMESTAMP:
					if (value == null) {
						value = "";
					}else{
						if(keyName.equals("updatedAt") || keyName.equals("createdAt")) {
							value = CommonUtil.convertDateToFormattedString((Date)value, timestampFormatStrL);
						}else {
							value = CommonUtil.convertDateToFormattedString((Date)value, timestampFormatStr);
						}
					}
					break;
				case PCS_BIND_STRING_TO_DATE:
					if (value == null) {
						value = "";
					}
					else{
						// Writes epoch milliseconds as text, e.g. new Date(1000) gives "1000",
						// which jsonToBean reads back as a number.
						value = String.valueOf(((Date)value).getTime());
					}
					break;
				default:
					break;
				}

			} catch (RuntimeException e) {
				// For example, a ClassCastException from a field that is not a Date is rethrown
				// with the class, id, key and value in the message.
				throw new RuntimeException(KikiApplication.Message.formatMessage("Log_Fail_Sync_DbToPcsChange", clazz.getName(),this.getId(),keyName,value), e);
			}

			json.put(keyName, value);
		}

	}

	/**
	 * Takes the unprefixed name, e.g. "contractNo" looks up "mContractNo", searching from the
	 * runtime class upward; NoSuchFieldException is thrown once no class below Object declares it.
	 */
	public Object getFieldValue(String fieldName) throws ReflectiveOperationException{
		return getFieldValue(fieldName, this.getClass());
	}

	private Object getFieldValue(String fieldName, Class<?> clazz) throws ReflectiveOperationException{
		try{
			String prefixFieldName = addFieldNamePrefix(fieldName);

			Field field = clazz.getDeclaredField(prefixFieldName);
			field.setAccessible(true);
			return field.get(this);

		}catch(NoSuchFieldException ne){
			Class<?> supClazz = clazz.getSuperclass();
			if (supClazz.equals(Object.class)){
				throw ne;
			}
			return getFieldValue(fieldName, supClazz);
		}

	}

	/**
	 * Uses the same name lookup as getFieldValue; the value is stored without conversion, so a
	 * value of the wrong type makes Field.set throw IllegalArgumentException.
	 */
	public void setFieldValue(String fieldName, Object value) throws ReflectiveOperationException{
		setFieldValue(fieldName, value, this.getClass());
	}

	private void setFieldValue(String fieldName, Object value, Class<?> clazz) throws ReflectiveOperationException{
		try{
			String prefixFieldName = addFieldNamePrefix(fieldName);
			Field field = clazz.getDeclaredField(prefixFieldName);
			field.setAccessible(true);
			field.set(this, value);

		}catch(NoSuchFieldException ne){
			Class<?> supClazz = clazz.getSuperclass();
			if (supClazz.equals(Object.class)){
				throw ne;
			}
			setFieldValue(fieldName, value, supClazz);
		}
	}
}
