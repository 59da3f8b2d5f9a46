/*
 * Moves reservation data between this application and CSV files in both directions. For export,
 * beanToArray flattens a keeper, an animal and an optional EparkAppointmentBean into a 29-column
 * row. outputCsvOne writes that row to one file per animal in the configured headline folder, and
 * outputCsv writes many rows to one bulk file. For import, importCsv reads yoyaku files in name
 * order and, for each row, creates, updates or deletes a visit record and an appointment, writing
 * to PCS first and then to the DB before a commit. execAnimalLink links a stored reservation to an
 * animal in the same PCS-then-DB order, and three static lists hold IDs shared by every caller.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.EparkImportCsvException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/*
 * EparkUtil Eparkクラス
 */
public class EparkUtil {

	/**
	 * Keeper IDs added through addCsvTargetKeeperIdList. Because the field is static, one list is
	 * shared by every caller for as long as the class is loaded, and the contains check on add
	 * keeps duplicates out.
	 */
	private static ArrayList<String> mCsvTargetKeeperIdList = new ArrayList<String>();
	/**
	 * Animal IDs added through addCsvTargetAnimalIdList. It is static and shared in the same way
	 * as the keeper list and is kept free of duplicates by the same contains check.
	 */
	private static ArrayList<String> mCsvTargetAnimalIdList = new ArrayList<String>();
	/**
	 * Reservation beans added through addCsvTargetEparkAppointmentBeanList. The duplicate check
	 * uses contains, so whether two beans count as the same depends on how EparkAppointmentBean
	 * defines equals.
	 */
	private static ArrayList<EparkAppointmentBean> mCsvTargetEparkAppointmentBeanList = new ArrayList<EparkAppointmentBean>();

	/**
	 * ●createCsv メソッド
	 * ・飼い主、動物、予約データより、csvデータを作成する。
	 * ・EparkCsvアウトプットに対応。
	 * @param KeeperBean keeperBean : 飼主情報
	 * @param AnimalBean animalBean : 動物情報
	 * @param EparkAppointmentBean eparkAppointmentBean : EPARK予約情報
	 */
	public void createCsv(KeeperBean keeperBean, AnimalBean animalBean, EparkAppointmentBean eparkAppointmentBean) throws Exception {

		// A pre-registered animal (preRegist 1) or offline mode returns before anything else runs.
		// No file is deleted or written, and linkKbn keeps its old value.
		if (animalBean.getPreRegist() == 1 || KikiApplication.isOfflineMode()) {
			return;
		}

		// csvデータ作成
		List<String> csvData = beanToArray(keeperBean, animalBean, eparkAppointmentBean);

		// 指定フォルダより、同じ動物コードを含むcsvファイルの削除
		String id = csvData.get(12).toString();
		// id holds row index 12, the animal code column, which is already cut to 32 characters
		// when longer. outputCsvOne uses the same value as the file-name prefix, so the delete
		// filter finds files written for this animal earlier.
		File headLineDir = new File(ConfigurationAccess.getConfig("epark_headline_folder"));
		// The filter matches files whose name starts with the animal code and the underbar, since
		// outputCsvOne names the file that way. listFiles returns null when the
		// folder is missing or unreadable, so the configured folder must exist before this runs.
		File[] headLineList = headLineDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getName().startsWith(id + KikiApplication.Message.getMessage("Common_UnderBar"));
			}
		});

		// Older files for the same animal code are removed before the new one is written, so each
		// write replaces the earlier output for that code.
		for (File f : headLineList) {
			try {
				// File.delete reports failure by returning false rather than by throwing. A file
				// that cannot be removed is therefore left in place and the loop moves on to the
				// next one.
				f.delete();

			} catch (Exception ex) {
				continue;
			}
		}

		// The new file is written only after the deletions. Its name is the animal code, the
		// Common_UnderBar text, the current time in the Epark_Output_FileName_Date_Format pattern,
		// and ".csv".
		outputCsvOne(csvData);

		// Only a reservation whose linkKbn is 1 is moved on to 2. A null bean, or any other
		// linkKbn value, skips the PCS update, the DB update and the commit.
		if(eparkAppointmentBean != null && "1".equals(String.valueOf(eparkAppointmentBean.getLinkKbn()))) {
			// EPARK予約情報を処理済み状態へ更新
			EparkAppointmentModel eparkAppointmentModel = new EparkAppointmentModel();
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			// The new linkKbn is sent to PCS with the eTag argument "*", then set on the bean and
			// written to the RDB, and only then committed. A failure at any step throws before the
			// commit.
			params.put("linkKbn", "2");
			
			// ロック状態のeParkを更新
			eparkAppointmentModel.updatePcsInfo(eparkAppointmentBean.getId(), "*", params);
			// The bean is changed only after the PCS call returns, so a PCS failure leaves the
			// in-memory linkKbn at 1.
			eparkAppointmentBean.setLinkKbn(Integer.parseInt("2"));

			// RDBの更新状態更新
			eparkAppointmentModel.updateInfo(eparkAppointmentBean);
			
			// コミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		}
	}

	/**
	 * ●createCsv メソッド
	 * ・飼い主、動物データより、csvデータを作成する。
	 */
	public void createCsv(List<KeeperBean> keeperBeans, List<AnimalBean> animalBeans) throws Exception {

		// One row is collected per qualifying animal, and all rows go to a single outputCsv call.
		// FileOutputStream opens without append, so EPARK_OutputAll.csv is replaced on every call.
		List<List<String>> csvData = new ArrayList<List<String>>();

		for (AnimalBean animalBean : animalBeans) {

			// 飼主情報を取得
			KeeperBean keeperBean = new KeeperBean();
			// Searches the keeper list linearly by ID. When no keeper matches, the keeper columns
			// are filled from a new, empty KeeperBean.
			for (KeeperBean bean : keeperBeans) {
				if (animalBean.getKeeperId().equals(bean.getId())) {
					keeperBean = bean;
					// Stops at the first match, so if two keepers share an ID, the one earlier in
					// the list is used.
					break;
				}
			}

			// Only animals with preRegist 0 get a row. This matches the early return for preRegist
			// 1 in the single-record createCsv.
			if (animalBean.getPreRegist() == 0) {
				// No reservation bean is passed here, so the customer ID and pet ID columns are
				// written as empty strings.
				csvData.add(beanToArray(keeperBean, animalBean, null));
			}
		}

		// Called even when no animal qualifies; in that case the file holds only the header text.
		outputCsv(csvData);
	}

	/**
	 * ●outputCsv メソッド
	 * CsvファイルをListより作成する。
	 *
	 * @param List<List<String>> csvData：csvレコードのリスト<br>
	 * @throws IOException 入出力エラーの場合起動
	 */
	private void outputCsv(List<List<String>> csvData) throws IOException {

		PrintWriter writer = null;
		try {
			// ファイルオブジェクト生成
			File fileOut = new File(ConfigurationAccess.getConfig("epark_headline_folder"), "EPARK_OutputAll.csv");

			// ライター生成
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(fileOut),"UTF-8")));

			// csvヘッダー出力
			writer.print(KikiApplication.Message.getMessage("Epark_Csv_Output_Header"));

			// csv内容出力
			for (List<String> rowData : csvData) {

				// Cleans each cell in place. A null becomes an empty string, and every comma
				// becomes the Common_BlankSepalator text, so splitting the line on commas later
				// gives back the same column count. The caller's row lists are changed by this.
				for(int i = 0; i < rowData.size(); i++) {
					if(rowData.get(i) == null) {
						rowData.set(i, "");
					} else {
						// データ中にカンマが存在したら、半角スペースに置換
						rowData.set(i, rowData.get(i).replaceAll(",", KikiApplication.Message.getMessage("Common_BlankSepalator")));
					}
				}

				// Cells are joined with commas, and the Epark_Csv_ChangeLine text is appended, so
				// each row ends up as one record line after the header.
				StringBuilder sb = new StringBuilder(String.join(",", rowData));
				sb.append(KikiApplication.Message.getMessage("Epark_Csv_ChangeLine"));
				writer.print(sb.toString());
			}

		} catch (IOException e) {
			// An IOException here comes from opening the output file, for example when the folder
			// is missing, because PrintWriter print calls do not throw. The finally block still
			// closes the writer.
			throw e;
		} finally {
			// writer stays null only when opening failed. The check avoids a NullPointerException
			// while still closing any file that was opened.
			if(writer != null) writer.close();
		}
	}

	/**
	 * ●outputCsvOne メソッド
	 * 1レコード分のCsvファイルをListより作成する。
	 *
	 * @param List<String> csvData：csvレコード<br>
	 * @throws Exception 出力エラーの場合起動
	 */
	private void outputCsvOne(List<String> csvData) throws Exception {

		PrintWriter writer = null;
		try {
			// 日時
			SimpleDateFormat sdFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Epark_Output_FileName_Date_Format"));

			// ファイルオブジェクト生成
			File fileOut = new File(ConfigurationAccess.getConfig("epark_headline_folder")
					, csvData.get(12).toString()
					+ KikiApplication.Message.getMessage("Common_UnderBar")
					+ sdFormat.format(new Date())
					+ ".csv");

			// ライター生成
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(fileOut),"UTF-8")));

			// csvヘッダー出力
			writer.print(KikiApplication.Message.getMessage("Epark_Csv_Output_Header"));

			// csv内容出力
			for(int i = 0; i < csvData.size(); i++) {
				// Applies the same null and comma cleaning as outputCsv to the list from
				// beanToArray. No line-end text is written after this single row, unlike in
				// outputCsv.
				if(csvData.get(i) == null) {
					csvData.set(i, "");
				} else {
					// データ中にカンマが存在したら、半角スペースに置換
					csvData.set(i, csvData.get(i).replaceAll(",", KikiApplication.Message.getMessage("Common_BlankSepalator")));
				}
			}

			// カンマ区切りで連結
			writer.print(String.join(",", csvData));


		} catch (Exception e) {
			// Exceptions are rethrown to createCsv after the finally block closes the writer. By
			// that point the older files for this animal have already been deleted.
			throw e;
		} finally {
			if(writer != null) writer.close();
		}
	}

	/**
	 * ●beanToArray メソッド
	 * 飼主と動物の情報よりcsvデータに変換する。
	 */
	private List<String> beanToArray(KeeperBean keeperBean, AnimalBean animalBean, EparkAppointmentBean eparkAppointmentBean)
			throws Exception {

		// Columns are added in a fixed CSV order, 29 in all. Callers depend on these positions,
		// for example index 12 for the animal code and index 13 for its cut flag.
		List<String> csvLine = new ArrayList<>();

		// ここからcsv順でデータを作成

		// ①飼主コード（32文字を超える場合は32文字に短縮し、短縮区分を1とする）
		String keeperId = animalBean.getKeeperId();
		// Codes longer than 32 characters are cut to their first 32, and the flag column becomes
		// "1". For example, a 35-character code writes its first 32 characters and "1". On import,
		// convertedToIxverelAnimalId appends a hyphen when this flag is "1".
		if (keeperId.length() > 32) {
			csvLine.add(keeperId.substring(0, 32));
			csvLine.add(String.valueOf(1));
		} else {
			csvLine.add(keeperId);
			csvLine.add(String.valueOf(0));
		}

		// ②ＥＰＡＲＫ顧客ID
		if(eparkAppointmentBean == null) {
			// Without a reservation bean, the customer ID column is an empty string. With one, it
			// is the ID converted to text by String.valueOf.
			csvLine.add("");
		} else {
			csvLine.add(String.valueOf(eparkAppointmentBean.getCustomerId()));
		}

		// ③姓（漢字）
		csvLine.add(keeperBean.getFamilyName());

		// ④名（漢字）
		csvLine.add(keeperBean.getFirstName());

		// ⑤姓（カナ）
		csvLine.add(keeperBean.getFamilyNameKana());

		// ⑥名（カナ）
		csvLine.add(keeperBean.getFirstNameKana());

		// ⑦郵便番号
		csvLine.add(keeperBean.getPostalRegionCodeFirst() + keeperBean.getPostalTownCodeFirst());

		// ⑧住所１
		csvLine.add(keeperBean.getAddressFirst());

		// ⑨住所２
		csvLine.add(keeperBean.getAddressDetailFirst()+keeperBean.getBillNameFirst());

		// ⑩電話番号（携帯）ハイフンは除去
		csvLine.add(keeperBean.getMobilePhoneNoFirst().replace(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));

		// ⑪電話番号（自宅）ハイフンは除去
		csvLine.add(keeperBean.getPhoneNoFirst().replace(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));

		// ⑫動物コード（32文字を超える場合は32文字に短縮し、短縮区分を1とする）
		String animalId = animalBean.getId();
		// Same 32-character rule as for the keeper code: the code goes to index 12 and the flag to
		// index 13. For example, a 40-character animal ID writes its first 32 characters and "1".
		if (animalId.length() > 32) {
			csvLine.add(animalId.substring(0, 32));
			csvLine.add(String.valueOf(1));
		} else {
			csvLine.add(animalId);
			csvLine.add(String.valueOf(0));
		}

		// ⑬ＥＰＡＲＫペットID
		if(eparkAppointmentBean == null) {
			// The pet ID column follows the customer ID rule: empty without a reservation bean,
			// otherwise the value from String.valueOf.
			csvLine.add("");
		} else {
			csvLine.add(String.valueOf(eparkAppointmentBean.getPetId()));
		}

		// ⑭動物名
		csvLine.add(animalBean.getFirstName());

		// ⑮動物名（カナ）
		csvLine.add(animalBean.getFirstNameKana());

		// ⑯種類
		csvLine.add(getSpecies(animalBean.getSpecies()));

		// ⑰品種
		csvLine.add(MasterMap.createForAnimal().getLabel(animalBean.getTargetContractNo(), "variety", animalBean.getVariety()));

		// ⑱性別
		csvLine.add(getSex(animalBean.getSex()));

		// ⑲生年月日
		if (animalBean.getBirthYear().isEmpty() || animalBean.getBirthMonth().isEmpty() || animalBean.getBirthDay().isEmpty()) {
			// The birth date is written only when year, month and day are all non-empty. If any
			// part is empty, the column is left empty.
			csvLine.add("");
		} else {
			// The three parts are joined and parsed with the no-separator pattern. The same
			// formatter is then switched to the PCS date pattern to reformat the date. A parse
			// failure throws ParseException out of beanToArray and so out of createCsv.
			SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_NoSeparateDate_Format"));
			Date date = fmt.parse(animalBean.getBirthYear() + animalBean.getBirthMonth() + animalBean.getBirthDay());
			fmt.applyPattern(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
			csvLine.add(fmt.format(date));
		}

		// ⑳初診記録日
		SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
		// fmt uses the PCS date pattern and is reused further down for the demise and stop dates,
		// which are each checked for null first.
		csvLine.add(fmt.format(animalBean.getFirstVisitedDate()));

		// ㉑飼主カルテNo
		String keeperPrefix = new String();
		// Both prefixes stay empty strings unless CommonUtil reports a centralized customer group.
		String animalPrefix = new String();

		// In a group, every hospital's contract number is mapped to its karte-number prefix. The
		// keeper and the animal are looked up by their own contract numbers, so the two prefixes
		// can differ.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 契約番号とカルテNo接頭辞のマッピングを作成
			ArrayList<CentralizedCustomerBean> centralizedCustomerBeanList = (ArrayList<CentralizedCustomerBean>) CentralizedCustomerModel
					.getHospitalList(true);
			// The TreeMap keeps one prefix per contract number. If two hospitals in the list share
			// a number, the later entry overwrites the earlier one.
			Map<String, String> map = new TreeMap<String, String>();
			for (CentralizedCustomerBean centralizedCustomerBean : centralizedCustomerBeanList) {
				map.put(centralizedCustomerBean.getContractNo(), centralizedCustomerBean.getKarteNoPrefix());
			}
			// map.get returns null for a contract number that is not in the list, and string
			// concatenation then writes the text "null" in front of the hyphen text.
			keeperPrefix = map.get(keeperBean.getTargetContractNo()) + KikiApplication.Message.getMessage("Common_HalfHyphen");
			animalPrefix = map.get(animalBean.getTargetContractNo()) + KikiApplication.Message.getMessage("Common_HalfHyphen");
		}
		// Both karte columns are built from the animal's karte numbers. With prefix A, hyphen text
		// "-", karteNoFirst 100 and karteNoSecond 2, the keeper column is "A-100" and the animal
		// column is "A-100-2"; outside a group they are "100" and "100-2".
		csvLine.add(keeperPrefix + animalBean.getKarteNoFirst());

		// ㉒動物カルテNo
		csvLine.add(animalPrefix + animalBean.getKarteNoFirst()
				+ KikiApplication.Message.getMessage("Common_HalfHyphen") + animalBean.getKarteNoSecond());

		// ㉓飼主メモ
		csvLine.add(keeperBean.getKeeperMemo().replaceAll(KikiApplication.Message.getMessage("Epark_Csv_ChangeLine"),
				KikiApplication.Message.getMessage("Common_BlankSepalator")));

		// ㉔動物メモ
		csvLine.add(animalBean.getAnimalMemo().replaceAll(KikiApplication.Message.getMessage("Epark_Csv_ChangeLine"),
				KikiApplication.Message.getMessage("Common_BlankSepalator")));

		// ㉕死亡日
		if (animalBean.getDemiseDate() != null) {
			// Formatted with the same PCS date pattern as the first-visit date. A null demise date
			// gives an empty column.
			csvLine.add(fmt.format(animalBean.getDemiseDate()));
		} else {
			csvLine.add("");
		}

		// ㉖休止日
		if (animalBean.getStopDate() != null) {
			// A null stop date gives an empty column, the same as the demise date.
			csvLine.add(fmt.format(animalBean.getStopDate()));
		} else {
			csvLine.add("");
		}

		// ㉗飼主・動物削除フラグ
		csvLine.add(String.valueOf(animalBean.getDeleteFlag()));

		// The returned list is mutable. outputCsvOne and outputCsv clean its cells in place.
		return csvLine;

	}

	/**
	 * ●getSpecies メソッド
	 * 動物種類を取得する
	 *
	 * @param int species
	 *            ：種類ID<br>
	 */
	private static String getSpecies(int species) {

		// Fixed mapping from the species item ID to the CSV species code. Any ID not listed,
		// including 0, becomes "99".
		switch (species) {
		case 104:
			return "7";
		case 106:
			return "6";
		case 107:
			return "8";
		case 10990001:
			return "1";
		case 10990002:
			return "2";
		case 10990003:
			return "3";
		case 10990004:
			return "5";
		case 10990005:
			return "4";
		default:
			return "99";
		}
	}

	/**
	 * ●getSex メソッド
	 * 動物性別を取得する
	 *
	 * @param int sexItemId
	 *            ：動物性別ID<br>
	 */
	private static String getSex(int sexItemId) {

		// Fixed mapping from the sex item ID to the CSV sex code. Any ID not listed becomes "5".
		switch (sexItemId) {
		case 10990001:
			return "1";
		case 10990002:
			return "2";
		case 10990003:
			return "3";
		case 10990004:
			return "4";
		default:
			return "5";
		}
	}

	/**
	 * ●importCsv メソッド
	 * Csvファイルを登録する
	 * @throws Exception
	 *             例外発生時のスロー<br>
	 */
	public static void importCsv() throws Exception {
		// When CommonUtil.strIsEmpty reports the cooperation folder setting as empty, no import
		// runs at all.
		String folderPath = ConfigurationAccess.getConfig("epark_cooperation_folder");
		if (CommonUtil.strIsEmpty(folderPath)) {
			return;
		}

		// 連携フォルダよりEPARK連携CSVファイルを取得
		FilenameFilter filter = new FilenameFilter(){
			@Override
			public boolean accept(File file, String name) {
				// String.matches must match the whole name, such as "yoyaku_00000000000001.csv":
				// the prefix, exactly 14 digits, then the extension.
				return name.matches("yoyaku_\\d{14}.csv$");
			}
		};
		File[] eparkApoList = new File(folderPath).listFiles(filter);

		// Every matched name has the same prefix and length, so comparing names orders the files
		// by their 14 digits. Files are processed in that numeric order.
		Arrays.sort(eparkApoList, new Comparator<File>() {
			public int compare(File file1, File file2) {
				return file1.getName().compareTo(file2.getName());
			}
		});

		// csvファイルの日付順に処理
		for (File eparkApo : eparkApoList) {
			// Each file has its own reader and its own error handling. A failure in one file is
			// logged, and the loop then moves on to the next file.
			try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(eparkApo), "UTF-8"))) {

				String line = null;
				while ((line = br.readLine()) != null) {
					// A line equal to the Epark_Csv_Input_Header text is skipped wherever it
					// appears in the file, not only on the first line.
					if (KikiApplication.Message.getMessage("Epark_Csv_Input_Header").equals(line)) {
						continue;
					}
					// 分解
					String[] data = line.split(",", -1);

					/**
					 * 0	ＥＰ＠ＲＫ予約番号
					 * 23	連携動物コード
					 * 24	動物コード短縮区分（1の場合は動物IDにハイフンを付加）
					 * 26	処理済区分
					 * 28	来院予定日
					 * 29	来院予定時刻
					 * 30	来院終了予定時刻
					 * 37	予約内容
					 * 38	取消（"1"の場合は取消）
					 * 39	削除（"2"の場合は削除）
					*/

					// カラム数が40でない場合はエラーファイルに分ける
					if (data.length != 40) {
						// split with limit -1 keeps trailing empty fields, so a row whose last
						// columns are empty still counts as 40. Any other count fails the whole
						// file, but rows handled earlier in the same file stay committed.
						throw new EparkImportCsvException(KikiApplication.Message.getMessage("Epark_Csv_Error_Csv_Format")); // Csvフォーマットが異なる
					}

					// 処理済区分が"1"以外の場合は処理対象外とする
					if (!data[26].equals("1")) {
						// Only rows whose column 26 is exactly "1" are handled. Every other row is
						// passed over without an error.
						continue;
					}

					//EPARKCSV「EP@RK予約番号」未指定チェック
					//EPARKCSV「来院予定日」チェック
					if (data[0].isEmpty() || data[28].isEmpty()) {
						// A missing reservation number (column 0) or visit date (column 28) throws
						// EparkImportCsvException, which sends the file to the error folder.
						throw new EparkImportCsvException(KikiApplication.Message.getMessage("Epark_Csv_Error_Required")); // 必須エラー
					}

					// 動物コードが連携されていない場合は EPARK予約情報の登録
					if(data[23].isEmpty()) {
						// With no animal code, the row is kept only as a stored reservation
						// through createEparkAppointment, and no visit or appointment is made.
						createEparkAppointment(data);
						continue;
					}

					// 動物がアニレセに登録されていない場合は EPARK予約情報の登録
					String ixverelAnimalId = convertedToIxverelAnimalId(data);
					AnimalModel animalModel = new AnimalModel();
					// Columns 23 and 24 are turned into the local animal ID. If no animal has that
					// ID, the row falls back to createEparkAppointment, just like a row without a
					// code.
					AnimalBean animalBean = animalModel.getAnimalInfo(ixverelAnimalId);
					if(animalBean == null) {
						createEparkAppointment(data);
						continue;
					}

					// アニレセ予約情報の存在を確認する
					AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
					// Looks up the local appointment by the reservation number in column 0. A null
					// result means no appointment exists for it yet.
					AppointmentBean appointmentBean = appointmentModel.getAppointmentIdKeyEparkAppointmentId(data[0]);

					// アニレセ予約情報が存在しない、かつ 取消or削除リクエストが連携された場合 → エラーファイル
					if (appointmentBean == null && isCanselOrDelete(data)) {
						// A cancel or delete for a reservation that was never created locally
						// throws EparkImportCsvException, so the file is moved to the error
						// folder.
						throw new EparkImportCsvException(KikiApplication.Message.getMessage("Epark_GetAppointmentInfoError"));
					}

					// アニレセ予約情報が存在しない かつ 取消、削除リクエストでない場合、
					if (appointmentBean == null && !isCanselOrDelete(data)) {
						// 新規予約登録
						createReceptInfoAndAppointment(data, animalBean.getPrimaryDoctorId());
						// New reservation: a visit record and an appointment are created using the
						// animal's primary doctor, then committed.
						continue;
					}

					// 来院情報IDをもとに、Karte情報を取得
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
					// eTagを取得
					String eTagKarte = receptInfoModel.getKarteInfo(appointmentBean.getReceptInfoId());

					// The visit ID comes from the appointment that was found. getKarteInfo is
					// called first to obtain the eTag needed later to update or delete this visit
					// in PCS.
					ReceptInfoBean receptInfoBean = receptInfoModel
							.getReceptInfo(appointmentBean.getReceptInfoId());

					// アニレセ来院情報がない、かつ 取消、削除リクエストでない場合 → 新規予約登録
					if (receptInfoBean == null && !isCanselOrDelete(data)) {
						// The appointment exists but its visit does not, so a fresh visit and
						// appointment are created. A cancel or delete in this case fails every
						// later check, and the row does nothing.
						createReceptInfoAndAppointment(data, animalBean.getPrimaryDoctorId());
						continue;
					}

					// カルテステータスが9以外の場合 → エラーファイル
					if (receptInfoBean != null && receptInfoBean.getKarteStatus() != 9) {
						// Only visits still at karte status 9 may be changed. New visits here are
						// created with 9, so a visit whose status has moved on fails the file.
						throw new EparkImportCsvException(KikiApplication.Message.getMessage("Epark_Recepted_EditError"));// 更新不可エラー
					}

					// 来院情報が存在する（カルテステータスが9）場合
					if (receptInfoBean != null) {

						// eTagを取得
						String eTagAppointment = appointmentModel.getAppointmentInfo(appointmentBean.getId());
						// 予約情報を再取得
						AppointmentBean newAppointmentBean = appointmentModel.getAppointmentIdKeyEparkAppointmentId(data[0]);
						// 予約情報が削除されておらず、取消、削除リクエストが連携された場合 → 予約・来院情報の削除
						if (newAppointmentBean.getDeleteFlag() == 0 && isCanselOrDelete(data)) {
							// 予約削除 PCS
							AppointmentBean updateAppointmentBean = updateAppointmentInfoPcs(data, receptInfoBean, newAppointmentBean, eTagAppointment, true);
							// 予約削除 DB
							updateAppointmentInfoDB(updateAppointmentBean, true);

							// 来院情報削除 PCS
							LinkedHashMap<String, Object> paramsKarte = updateReceptInfoPcs(data, newAppointmentBean.getReceptInfoId(), eTagKarte, true);
							// 来院情報削除 DB
							updateReceptInfoDB(receptInfoBean, paramsKarte, true);

							// One commit covers the DB deletions of both the appointment and the
							// visit. If any earlier step throws, the commit is skipped.
							CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
							continue;
						}

						// 予約情報が削除されておらず、取消・削除リクエストでない場合 → 予約・来院情報の更新
						if (newAppointmentBean.getDeleteFlag() == 0 && !isCanselOrDelete(data)) {

							// Update path: a visit belonging to the same animal is changed in
							// place; otherwise it is replaced by a visit for the new animal. The
							// appointment is then pointed at whichever visit results.
							ReceptInfoBean updateReceptInfoBean = null;
							// 来院情報の動物IDが連携された動物IDと同じ場合は 来院情報修正処理
							if (receptInfoBean.getAnimalId().equals(ixverelAnimalId)) {
								// 来院情報更新リクエスト
								LinkedHashMap<String, Object> paramsKarte = updateReceptInfoPcs(data, newAppointmentBean.getReceptInfoId(), eTagKarte, false);
								// 来院情報更新DB
								updateReceptInfoBean = updateReceptInfoDB(receptInfoBean, paramsKarte, false);

							// 動物IDが違う場合 来院情報を新規で設定する
							} else {
								// reCreateReceptInfo deletes the old visit using its eTag and
								// registers a new one, so the appointment receives a new
								// receptInfoId.
								updateReceptInfoBean = reCreateReceptInfo(data, receptInfoBean, eTagKarte, animalBean.getPrimaryDoctorId());
							}
							// 予約更新リクエスト
							AppointmentBean updateAppointmentBean = updateAppointmentInfoPcs(data, updateReceptInfoBean, newAppointmentBean, eTagAppointment, false);
							// 予約更新DB
							updateAppointmentInfoDB(updateAppointmentBean, false);

							// Commits the visit and appointment DB changes together, after both
							// PCS calls have succeeded.
							CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
							// Of the remaining cases, an appointment marked deleted with a
							// non-cancel row is created anew below. A deleted appointment with a
							// cancel or delete row does nothing.
							continue;
						}

						// 予約情報が削除済み かつ 取消・削除リクエストでない場合 → 新規登録
						if (newAppointmentBean.getDeleteFlag() == 1 && !isCanselOrDelete(data)) {
							// 予約登録リクエスト
							createReceptInfoAndAppointment(data, animalBean.getPrimaryDoctorId());
						}
					}

				}
			} catch (EparkImportCsvException e) {
				// 取込エラーの場合はエラーフォルダへ移動
				try {
					// The error folder is anirecef/epark/error, placed under the user's home on
					// Mac and under "C:" otherwise. It is created when missing, and the file keeps
					// its name.
					String filePath = "C:";
					if (CommonUtil.isMac()) {
						filePath = System.getProperty("user.home");
					}
					File folder = new File(filePath + "/anirecef/epark/error");
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// No replace option is given, so Files.move fails if a file with the same name
					// already exists in the error folder. That failure is only logged, and the
					// file stays where it was.
					Files.move(eparkApo.toPath(),
							Paths.get(folder.getPath() + KikiApplication.Message.getMessage("Common_Sepalator") + eparkApo.getName()));
				} catch (Exception ex) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailMoveEpark", eparkApo.getName()),
							ex.getMessage(), ex);
				}

				// The import error is logged whether or not the move succeeded, and processing
				// goes on with the next file.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailEparkImportCsvError", eparkApo.getName()),
						e.getMessage(), e);
				continue;
			} catch (Exception e) {
				// Any other exception, such as a PCS 412 turned into a plain Exception or a bad
				// number in column 0, is only logged. The file stays in the folder and is matched
				// again on the next import.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailCaptureEpark", eparkApo.getName()),
						e.getMessage(), e);
				continue;
			}

			// A file read to the end without an exception is deleted. A failed delete is only
			// logged, so the file is matched again on the next import.
			if(!eparkApo.delete()) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDeleteEpark", eparkApo.getName()), "", null);
			}
		}
	}

	/**
	 * ●isCanselOrDelete
	 * csv連携されたデーターにキャンセル、または削除リクエストが含まれるか判定するメソッド.<br>
	 * @param data EPARK CSV リクエストデータ<br>
	 * @return boolean<br>
	 */
	private static boolean isCanselOrDelete(String[] data) {
		// 取消が "1" または 削除が "2" の場合
		return "1".equals(data[38]) || "2".equals(data[39]);
	}

	/**
	 * ●createReceptInfoAndAppointment
	 * 来院情報をpcs, DB 連携後、予約情報を連携するメソッド.<br>
	 * @param data EPARK CSV リクエストデータ<br>
	 * @param primaryDoctorId 主治医情報<br>
	 */
	private static void createReceptInfoAndAppointment(String[] data, String primaryDoctorId) throws Exception {

		// The visit is written to PCS before the DB so that the appointment can carry the visit ID
		// assigned by PCS. The appointment follows the same order, and one commit finishes both.
		ReceptInfoBean receptInfoBean = createReceptInfoPcs(data, primaryDoctorId);
		createReceptInfoDB(receptInfoBean);

		AppointmentBean createAppointmentBean = createAppointmentInfoPcs(data, receptInfoBean);
		createAppointmentInfoDB(createAppointmentBean);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
	}

	/**
	 * ●reCreateReceptInfo
	 * 旧来院情報を削除し、来院情報を新規登録するメソッド.<br>
	 * @param data EPARK CSV リクエストデータ<br>
	 * @param receptInfoBean 旧来院情報Bean<br>
	 * @param eTagKarte ロック情報data<br>
	 * @param primaryDoctorId 主治医情報<br>
	 * @return 新規登録した来院情報Bean<br>
	 * @throws Exception
	 */
	private static ReceptInfoBean reCreateReceptInfo(String[] data, ReceptInfoBean receptInfoBean, String eTagKarte, String primaryDoctorId) throws Exception {

		// 旧来院情報は削除
		LinkedHashMap<String, Object> paramsKarte = updateReceptInfoPcs(data, receptInfoBean.getId(), eTagKarte, true);
		// The old visit is deleted using the eTag read in importCsv. A 412 from PCS is turned into
		// a lock-error Exception.
		updateReceptInfoDB(receptInfoBean, paramsKarte, true);

		// 新来院情報登録
		ReceptInfoBean updateReceptInfoBean = createReceptInfoPcs(data, primaryDoctorId);
		// The new visit takes its date and time from the row and its doctor from the primary
		// doctor. No commit happens here; the caller commits after updating the appointment.
		createReceptInfoDB(updateReceptInfoBean);

		return updateReceptInfoBean;
	}

	/**
	 * ●createEparkAppointmentメソッド
	 * Epark予約を登録するメソッド
	 */
	private static void createEparkAppointment(String[] data) throws Exception {
		EparkAppointmentModel eparkAppointmentModel = new EparkAppointmentModel();
		// Looks up the stored reservation by number. getId is read at once, so the model is
		// expected to return a bean even when nothing is stored, with an empty ID marking a
		// reservation never stored here.
		EparkAppointmentBean eparkAppointmentBean = eparkAppointmentModel.getEparkAppointmentKeyEparkId(data[0], false);

		// アニレセで一回連携したことがある場合→idがあるはず
		if (StringUtils.isNotEmpty(eparkAppointmentBean.getId())) {
			// For an existing record, the PCS copy is fetched for the logged-in hospital. When it
			// exists, its targetContractNo is set to the current hospital, saved through update
			// and committed.
			JSONObject eparkAppointmentJson = eparkAppointmentModel.getPcs(eparkAppointmentBean.getId(), KikiApplication.LoginUser.getHospitalId());
			// PCSに情報が存在する場合は、契約番号を現在の医院で更新
			if(eparkAppointmentJson != null) {
				try {
					// eparkAppointmentを更新
					eparkAppointmentJson.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());
					eparkAppointmentModel.update(eparkAppointmentJson);
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				} catch(Exception e) {
					// On failure, the DB is rolled back, the error is logged twice with the record
					// ID, and the exception goes up to importCsv.
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateEparkAppointmentInfo"),
									e.getMessage() + " /  Id=" + eparkAppointmentBean.getId(), e);
					throw e;
				}
			}
			// 更新後のEPARK予約情報を再取得
			eparkAppointmentBean = eparkAppointmentModel.getEparkAppointmentKeyEparkId(data[0], false);

			// 削除済み かつ 取消・削除リクエストでない場合は再登録する
			if(eparkAppointmentBean.getDeleteFlag() == 1 && !"1".equals(data[38])
					&& !"2".equals(data[39])) {
				// 予約情報に登録されているかチェック→エラーメッセージ
				AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
				// Recreating a deleted record is refused when an appointment already uses this
				// reservation number. The refusal throws EparkImportCsvException, which fails the
				// file.
				if(appointmentModel.getAppointmentInfoKeyEparkAppointmentId(String.valueOf(eparkAppointmentBean.getEparkAppointmentId()))) {
					throw new EparkImportCsvException(KikiApplication.Message.getMessage("Epark_Recepted_EditError"));
				}

				// eparkAppoinmentBeanに変換
				EparkAppointmentBean createEparkAppointmentBean = eparkAppointmentModel.csvToBean(data);
				// registInfoToPcs registers the bean built from the row in PCS. The JSON it
				// returns is then saved through update and committed.
				JSONObject reCreateJson = eparkAppointmentModel.registInfoToPcs(createEparkAppointmentBean);
				eparkAppointmentModel.update(reCreateJson);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			} else if(eparkAppointmentBean.getDeleteFlag() == 0 && eparkAppointmentJson != null) {
				// eparkAppoinment更新
				// csvから変換したBeanにはIDが無いため設定する
				EparkAppointmentBean eparkAppointmentUpdateBean = eparkAppointmentModel.csvToBean(data);
				// csvToBean builds a bean with no ID, so the stored ID is copied in first. The PCS
				// update then uses the __metadata value of the fetched JSON as its eTag.
				eparkAppointmentUpdateBean.setId(eparkAppointmentBean.getId());
				eparkAppointmentModel.updateInfoToPcs(eparkAppointmentUpdateBean, (String)eparkAppointmentJson.get("__metadata"));
				eparkAppointmentModel.update(eparkAppointmentModel.joinToJson(eparkAppointmentUpdateBean));

				// Other cases change nothing beyond the earlier contract-number update. These
				// include a live record with no PCS copy and a deleted record with a cancel or
				// delete row.
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			}

		// アニレセで一回も連携されたことがない場合→idが無い
		} else {
			// eparkAppointmentBeanに変換
			EparkAppointmentBean createEparkAppointmentBean = eparkAppointmentModel.csvToBean(data);
			// Never stored before: the row is registered in PCS and the result is saved, the same
			// as in the recreate branch.
			JSONObject reCreateJson = eparkAppointmentModel.registInfoToPcs(createEparkAppointmentBean);
			eparkAppointmentModel.update(reCreateJson);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		}
	}

	/**
	 * ●createReceptInfoPcs
	 * 来院情報の新規登録するメソッド.<br>
	 * @param data EPARK CSV リクエストデータ<br>
	 * @param primaryDoctorId 主治医情報<br>
	 */
	private static ReceptInfoBean createReceptInfoPcs(String[] data, String primaryDoctorId) throws Exception {
		JSONObject jsonKarte = null;
		ReceptInfoBean receptInfoBean = new ReceptInfoBean();

		try {
			// PCSより、serverから現在時刻を取得
			KikiPcsLock kikiPcsLock = new KikiPcsLock();
			// The visit's status time comes from the PCS server clock rather than the local clock.
			long serverTime = kikiPcsLock.getServerDate(); // サーバーのミリ秒
			Date serverDate = new Date(serverTime);

			// 来院情報
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();

			//アニレセ登録用の動物IDのフォーマットに変換する
			receptInfoBean.setAnimalId(convertedToIxverelAnimalId(data));
			// Column 28 is parsed with the Common_Date_Format pattern, and importCsv has already
			// checked that it is not empty.
			receptInfoBean.setReceptionDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), data[28]));
			receptInfoBean.setReceptionNo("");
			// New visits start at karte status 9 with previous status -1. importCsv later changes
			// only visits that are still at 9.
			receptInfoBean.setKarteStatus(9);
			receptInfoBean.setPreKarteStatus(-1);
			receptInfoBean.setKarteStatusDate(serverDate);

			// EPARKからの場合は来院予定時刻をそのまま登録する
			if (data[29].length() > 0) {
				// Column 29 is parsed with the timestamp pattern. When it is empty, startTime
				// gives the current time if the date is today, and otherwise the date itself.
				receptInfoBean.setReceptionTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"), data[29]));
			} else {
				receptInfoBean.setReceptionTime(startTime(receptInfoBean.getReceptionDate()));
			}
			receptInfoBean.setPrescriptionFlag(0);
			receptInfoBean.setStayFlag(0);
			receptInfoBean.setCurrentDoctorId(CommonUtil.getCurrentDocterIdToRecept(primaryDoctorId));

			//PCS連携
			jsonKarte = receptInfoModel.registReceptInfoToPcs(receptInfoBean);
			// The __id from the PCS response becomes the bean's ID, which createReceptInfoDB and
			// createAppointmentInfoPcs then use.
			receptInfoBean.setId((String) jsonKarte.get("__id"));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistReceptInfo"),
					e.getMessage(), e);
			// Logged and rethrown. Nothing from this row has reached the DB at this point.
			throw e;
		}
		return receptInfoBean;
	}

	/**
	 * ●createReceptInfoDB
	 * 来院情報を DB へ反映するメソッド.<br>
	 * @param receptInfoBean 来院情報Bean<br>
	 */
	private static void createReceptInfoDB(ReceptInfoBean receptInfoBean) throws Exception {
		try {
			//DB連携
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			receptInfoModel.registReceptInfo(receptInfoBean);
		} catch (Exception e) {
			try {
				// On a DB failure, the connection is rolled back so no partial writes from this
				// row remain for a later commit. A failed rollback is only logged, and the
				// original exception still goes up.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistReceptInfo"),
					e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * ●createAppointmentInfoPcs
	 * 予約情報を新規登録するメソッド
	 * @param data EPARK CSV リクエストデータ<br>
	 * @param receptInfoBean 来院情報Bean<br>
	 */
	private static AppointmentBean createAppointmentInfoPcs(String[] data, ReceptInfoBean receptInfoBean) throws Exception {
		JSONObject json = null;
		AppointmentBean appointmentBean = new AppointmentBean();

		// 予約情報
		// 来院情報より取得したデータを予約情報の値にセット
		appointmentBean.setAppointmentDate(receptInfoBean.getReceptionDate());
		// The start time is copied from the visit, so an empty column 29 gives the same time the
		// visit received from startTime.
		appointmentBean.setStartTime(receptInfoBean.getReceptionTime());
		appointmentBean.setEndTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"), data[30]));
		appointmentBean.setAppointmentContent(-1); //アニレセ予約項目
		appointmentBean.setAppointmentContentText(data[37]); //予約内容テキスト
		appointmentBean.setAnimalId(receptInfoBean.getAnimalId());
		appointmentBean.setReceptInfoId(receptInfoBean.getId());
		// parseInt throws NumberFormatException for a non-numeric reservation number or one above
		// the int range, such as "3000000000". importCsv logs this without moving the file.
		appointmentBean.setEparkAppointmentId(Integer.parseInt(data[0])); // EPARK予約番号

		try {
			//PCS連携
			AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
			json = appointmentModel.registToPcs(appointmentBean);
			appointmentBean.setId((String) json.get("__id"));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAppointmentInfo"),
					e.getMessage(), e);
			throw e;
		}
		return appointmentBean;
	}

	/**
	 * ●createAppointmentInfoDB
	 * 予約情報を DB へ反映する
	 * @param appointmentBean 予約情報Bean<br>
	 */
	private static void createAppointmentInfoDB(AppointmentBean appointmentBean) throws Exception {
		try {
			//DB連携
			AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
			appointmentModel.registToDB(appointmentBean);
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"));
			throw e;
		}
	}

	/**
	 * ●updateAppointmentInfoPcs
	 * 予約情報を更新（削除）pcs へリクエストするメソッド.<br>
	 * @param data EPARK CSV リクエストデータ<br>
	 * @param receptInfoBean 来院情報Bean<br>
	 * @param appointmentBean 予約情報Bean<br>
	 * @param eTagAppointment ロック情報data<br>
	 * @param deleteFlag 削除用 true<br>
	 */
	private static AppointmentBean updateAppointmentInfoPcs(String[] data, ReceptInfoBean receptInfoBean, AppointmentBean appointmentBean,
			String eTagAppointment, boolean deleteFlag) throws Exception {
		try {
			AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
			// Delete sends only the ID and eTag. Update first copies the dates, times, content
			// text, animal, visit ID and reservation number onto the bean, so the returned bean
			// carries the new values for updateAppointmentInfoDB.
			if(deleteFlag) {
				// 削除
				appointmentModel.deleteToPcs(appointmentBean.getId(), eTagAppointment);
			} else {
				// 予約情報を最新の連携データで変更する
				appointmentBean.setAppointmentDate(receptInfoBean.getReceptionDate());
				appointmentBean.setStartTime(receptInfoBean.getReceptionTime());
				appointmentBean.setEndTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),data[30]));
				appointmentBean.setAppointmentContentText(data[37]); //予約内容テキスト
				appointmentBean.setAnimalId(receptInfoBean.getAnimalId());
				appointmentBean.setReceptInfoId(receptInfoBean.getId());
				appointmentBean.setEparkAppointmentId(Integer.parseInt(data[0])); // EPARK予約番号
				appointmentModel.updateToPcs(appointmentBean, eTagAppointment);
			}

		} catch (ApiException daoEx) {
			// 412エラーの場合は他で更新済みの為、エラーメッセージの例外を上げる
			String code = daoEx.getCode();
			KikiDao dao = KikiApplication.KikiDao;
			// Code "412" is replaced by an Exception carrying the lock message, and any other
			// ApiException is rethrown unchanged. Exceptions of other types pass through without
			// being caught here.
			if (code.equals(String.valueOf(412))) {
				throw new Exception(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			}
			throw daoEx;
		}
		// 更新した予約情報を返す
		return appointmentBean;
	}

	/**
	 * ●updateAppointmentInfoDB
	 * 予約情報の更新（削除）を DB へ反映するメソッド.<br>
	 * @param appointmentBean 予約情報Bean<br>
	 * @param deleteFlag 削除用 true<br>
	 */
	private static void updateAppointmentInfoDB(AppointmentBean appointmentBean, boolean deleteFlag) throws Exception {
		try {
			AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
			// Applies the delete or update to the DB without committing; the caller commits once
			// the visit is also done.
			if(deleteFlag) {
				// 削除
				appointmentModel.deleteToDB(appointmentBean.getId());
			} else {
				// 予約情報を最新の連携データで変更する
				appointmentModel.updateToDB(appointmentBean);
			}

		} catch (Exception e) {
			try {
				// Rolls back on failure and rethrows the original exception, logging a failed
				// rollback without replacing that exception.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailUpdateAppointmentInfo"));
			throw e;
		}
	}


	/**
	 * ●updateReceptInfoPcs
	 * 来院情報を更新（削除）pcs　へ リクエストするメソッド.<br>
	 * @param data EPARK CSV リクエストデータ<br>
	 * @param receptInfoId 来院情報ID<br>
	 * @param eTagKarte ロック情報data<br>
	 * @param deleteFlag 削除用 true<br>
	 */
	private static LinkedHashMap<String, Object> updateReceptInfoPcs(String[] data, String receptInfoId, String eTagKarte, boolean deleteFlag) throws Exception {
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<String, Object>();

		try {
			// Delete sends only deleteFlag 1. Update sends the column 28 date with each
			// Common_Sepalator replaced by the hyphen text, and the time in the PCS timestamp
			// pattern.
			if (deleteFlag) {
				paramsKarte.put("deleteFlag", 1);
			} else {
				paramsKarte.put("receptionDate", data[28].replaceAll(KikiApplication.Message.getMessage("Common_Sepalator"),
						KikiApplication.Message.getMessage("Common_HalfHyphen"))); // 区切り文字をハイフンに
				if (data[29].length() > 0) {
					Date receptionTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"), data[29]);
					paramsKarte.put("receptionTime",
							CommonUtil.convertDateToFormattedString(receptionTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				} else {
					// An empty column 29 sends the current local time whatever the date, whereas
					// createReceptInfoPcs uses startTime in that case.
					paramsKarte.put("receptionTime",
							CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				}
			}
			// Sent with the visit's eTag. A 412 is turned into a lock-error Exception below, and
			// other ApiException codes are rethrown.
			receptInfoModel.updatePcsReceptInfo(receptInfoId, eTagKarte, paramsKarte);
		} catch (ApiException daoEx) {
			// 412エラーの場合は他で更新済みの為、エラーメッセージの例外を上げる
			String code = daoEx.getCode();
			KikiDao dao = KikiApplication.KikiDao;
			if (code.equals(String.valueOf(412))) {
				throw new Exception(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			} else {
				throw daoEx;
			}
		}
		// The map is returned so that updateReceptInfoDB can apply the same values to the DB
		// record.
		return paramsKarte;
	}

	/**
	 * ●updateReceptInfoDB
	 * 来院情報の更新（削除）を DB へ反映するメソッド.<br>
	 * @param receptInfoBean 来院情報Bean
	 * @param paramsKarte 来院情報更新データ<br>
	 * @param deleteFlag 削除用 true<br>
	 */
	private static ReceptInfoBean updateReceptInfoDB(ReceptInfoBean receptInfoBean, LinkedHashMap<String, Object> paramsKarte, boolean deleteFlag) throws Exception {
		try {
			if (deleteFlag) {
				receptInfoBean.setDeleteFlag(1);
			} else {
				// Parses the values back from the map using the PCS patterns, so the DB receives
				// exactly what PCS was sent. Both keys are present only when the map comes from
				// the update branch of updateReceptInfoPcs.
				receptInfoBean.setReceptionDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"),
						paramsKarte.get("receptionDate").toString()));
				receptInfoBean.setReceptionTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"),
						paramsKarte.get("receptionTime").toString()));
			}

			// DB連携
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			// Writes either the delete flag or the new date and time to the DB without committing.
			receptInfoModel.updateReceptInfo(receptInfoBean);
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailUpdateReceptInfo"));
			throw e;
		}
		return receptInfoBean;
	}

	/**
	 * ●addCsvTargetKeeperIdList メソッド
	 * ｃｓｖファイルの出力対象とした飼主IDリストに飼主IDを追加する。
	 * ・ただし、既に同一の飼主IDが存在する場合は追加しない。
	 * @param String keeperId：飼主ID
	 */
	public static void addCsvTargetKeeperIdList(String keeperId) {

		// contains uses equals and scans the whole list, so each add takes time proportional to
		// the list size.
		if (!mCsvTargetKeeperIdList.contains(keeperId)) {
			mCsvTargetKeeperIdList.add(keeperId);
		}
	}

	/**
	 * ●getCsvTargetKeeperIdList メソッド
	 * 出力対象とした飼主IDリストを戻す。
	 */
	public static ArrayList<String> getCsvTargetKeeperIdList() {

		// Returns the shared static list itself, not a copy, so a caller's changes are seen by
		// every later reader.
		return mCsvTargetKeeperIdList;
	}
	/**
	 * ●addCsvTargetAnimalIdList メソッド
	 * ｃｓｖファイルの出力対象とした動物IDリストに動物IDを追加する。
	 * ・ただし、既に同一の動物IDが存在する場合は追加しない。
	 * @param String animalId：動物ID
	 */
	public static void addCsvTargetAnimalIdList(String animalId) {

		if (!mCsvTargetAnimalIdList.contains(animalId)) {
			mCsvTargetAnimalIdList.add(animalId);
		}
	}

	/**
	 * ●getCsvTargetAnimalIdList メソッド
	 * 出力対象とした動物IDリストを戻す。
	 */
	public static ArrayList<String> getCsvTargetAnimalIdList() {

		// Returns the shared static list itself, not a copy, just as the keeper ID getter does.
		return mCsvTargetAnimalIdList;
	}

	/**
	 * ●addCsvTargetEparkAppointmentBeanList メソッド
	 * ｃｓｖファイルの出力対象としたEPARK予約情報リストにEPARK予約情報を追加する。
	 * ・ただし、既に同一の EPARK予約情報が存在する場合は追加しない。
	 * @param EparkAppointmentBean eparkAppointmentBean
	 */
	public static void addCsvTargetEparkAppointmentBeanList(EparkAppointmentBean eparkAppointmentBean) {
		// Adds the bean only when no equal bean is already in the list.
		if (!mCsvTargetEparkAppointmentBeanList.contains(eparkAppointmentBean)) {
			mCsvTargetEparkAppointmentBeanList.add(eparkAppointmentBean);
		}
	}

	/**
	 * ●getCsvTargetEparkAppointmentBeanList メソッド
	 * 出力対象としたEPARK予約情報リストを戻す。
	 */
	public static ArrayList<EparkAppointmentBean> getCsvTargetEparkAppointmentBeanList() {
		// Returns the shared static list itself, not a copy.
		return mCsvTargetEparkAppointmentBeanList;
	}

	/**
	 * ●updateLatestEparkAppointment メソッド
	 * EPARK予約情報を更新し、更新後のEpark予約情報Beanと、eTagを返す
	 * @param String eparkAppointmentId ：Epark ID
	 */
	public static Object[] updateLatestEparkAppointment(String eparkAppointmentId) throws Exception{

		// 返値のインスタンス
		Object[] result = new Object[2];
		try {
			EparkAppointmentModel eparkAppointmentModel = new EparkAppointmentModel();
			// Loads the stored record by reservation number, then loads its PCS copy for the
			// logged-in hospital.
			EparkAppointmentBean eparkAppointmentBean = eparkAppointmentModel.getEparkAppointmentKeyEparkId(eparkAppointmentId, false);
			JSONObject eparkAppointmentJson = eparkAppointmentModel.getPcs(eparkAppointmentBean.getId(), KikiApplication.LoginUser.getHospitalId());
			// eTagの取得
			String eTag = (String)eparkAppointmentJson.get("__metadata");
			// eparkAppointemntを更新
			eparkAppointmentModel.update(eparkAppointmentJson);

			// The returned bean is rebuilt from the PCS JSON, so it reflects PCS rather than the
			// record loaded first.
			eparkAppointmentBean = eparkAppointmentModel.jsonToBean(eparkAppointmentJson);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			// Index 0 holds the eTag String and index 1 the EparkAppointmentBean, matching the
			// types of execAnimalLink's first two arguments. Callers must cast them in that order.
			result[0] = eTag;
			result[1] = eparkAppointmentBean;
			return result;

		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailUpdateEparkAppointmentInfo"));
			throw e;
		}

	}

	/**
	 * ●isLinkedAnimalメソッド
	 * Epark予約が紐づけされている場合にtrueを返す
	 */
	public static boolean isLinkedAnimal(EparkAppointmentBean eparkAppointmentBean) throws Exception{
		// Returns false only when linkKbn is 0 and deleteFlag is 0. For example, linkKbn 2 with
		// deleteFlag 0 returns true, and so does linkKbn 0 with deleteFlag 1.
		if("0".equals(String.valueOf(eparkAppointmentBean.getLinkKbn())) && eparkAppointmentBean.getDeleteFlag() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ●execAnimalLink メソッド
	 * EPARK予約情報を紐づけ処理し、結果を返す
	 * @param String eTag ：EparkPCSのEtag値
	 * @param EparkAppointmentBean eparkAppointmentBean : EPARK予約情報
	 * @param String animalId : 紐づけ対象となる動物ID
	 */
	public static ReceptInfoBean execAnimalLink(String eTag, EparkAppointmentBean eparkAppointmentBean, String animalId) throws Exception{
		try {
			AnimalModel animalModel = new AnimalModel();
			AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
			// 来院情報リクエスト
			ReceptInfoBean receptInfoBean = createReceptInfo(eparkAppointmentBean, animalBean);
			// 予約情報リクエスト
			createAppointment(eparkAppointmentBean, receptInfoBean);
			// eparkappointmentの更新
			updateEparkAppointment(eTag, eparkAppointmentBean);
			// One commit covers the visit, the appointment and the reservation update. Because
			// updateEparkAppointment sets linkKbn to 1 on the bean, createOutput then moves it to
			// 2 and commits again when the file is written.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			// Runs after the commit. createOutput logs and swallows its own errors, so a file
			// problem does not undo the link.
			createOutput(eparkAppointmentBean, animalBean);

			return receptInfoBean;
		} catch (Exception e) {
			// The rollback covers this link's DB writes, and the log names both the reservation
			// number and the animal ID.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailAnimalTying", eparkAppointmentBean.getEparkAppointmentId(), animalId), e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * ● createReceptInfo メソッド
	 * EPARK予約情報から来院情報を生成して返す
	 * @param EparkAppointmentBean eparkAppointmentBean : EPARK予約情報
	 * @param AnimalBean animalBean : 来院を作成する動物のBean
	 */
	private static ReceptInfoBean createReceptInfo(EparkAppointmentBean eparkAppointmentBean, AnimalBean animalBean) throws Exception {
		ReceptInfoBean receptInfoBean = new ReceptInfoBean();
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		JSONObject jsonKarte = null;
		try {
			// PCSより、serverから現在時刻を取得
			KikiPcsLock kikiPcsLock = new KikiPcsLock();
			long serverTime = kikiPcsLock.getServerDate(); //サーバーのミリ秒
			Date serverDate = new Date(serverTime);

			// EPARKからの場合は来院予定時刻をそのまま登録する
			receptInfoBean.setAnimalId(animalBean.getId());
			// The date and start time come from the stored reservation instead of CSV columns, and
			// the status fields are set the same way as in createReceptInfoPcs.
			receptInfoBean.setReceptionDate(eparkAppointmentBean.getAppointmentDate());
			receptInfoBean.setReceptionNo("");
			receptInfoBean.setKarteStatus(9);
			receptInfoBean.setPreKarteStatus(-1);
			receptInfoBean.setKarteStatusDate(serverDate);
			receptInfoBean.setReceptionTime(eparkAppointmentBean.getStartTime());
			receptInfoBean.setPrescriptionFlag(0);
			receptInfoBean.setStayFlag(0);
			receptInfoBean.setCurrentDoctorId(CommonUtil.getCurrentDocterIdToRecept(animalBean.getPrimaryDoctorId()));

			//PCS連携
			jsonKarte = receptInfoModel.registReceptInfoToPcs(receptInfoBean);
			// The PCS __id becomes the visit ID, which createAppointment copies into the
			// appointment.
			receptInfoBean.setId((String)jsonKarte.get("__id"));


		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistReceptInfo"), e.getMessage(), e);
			throw e;
		}

		try {
			//DB連携
			receptInfoModel.registReceptInfo(receptInfoBean);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistReceptInfo"), e.getMessage(), e);
			// No rollback happens here; execAnimalLink's catch block rolls back the whole link.
			throw e;
		}
		return receptInfoBean;
	}

	/**
	 * ● createAppointment メソッド
	 * EPARK予約情報と来院情報から予約情報を生成して登録する
	 * @param EparkAppointmentBean eparkAppointmentBean : EPARK予約情報
	 * @param ReceptInfoBean receptInfoBean : 予約を作成する元となる来院情報
	 */
	private static void createAppointment(EparkAppointmentBean eparkAppointmentBean, ReceptInfoBean receptInfoBean) throws Exception {
		AppointmentBean appointmentBean = new AppointmentBean();
		AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
		JSONObject json = null;
		try {
			appointmentBean.setAppointmentDate(eparkAppointmentBean.getAppointmentDate());
			appointmentBean.setStartTime(eparkAppointmentBean.getStartTime());
			appointmentBean.setEndTime(eparkAppointmentBean.getEndTime());
			appointmentBean.setAppointmentContent(-1);
			appointmentBean.setAppointmentContentText(eparkAppointmentBean.getAppointmentContentText());
			appointmentBean.setAnimalId(receptInfoBean.getAnimalId());
			appointmentBean.setReceptInfoId(receptInfoBean.getId());
			// The reservation number is copied from the bean, so no parsing of text happens on
			// this path.
			appointmentBean.setEparkAppointmentId(eparkAppointmentBean.getEparkAppointmentId());

			//PCS連携
			json = appointmentModel.registToPcs(appointmentBean);
			appointmentBean.setId((String)json.get("__id"));

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAppointmentInfo"), e.getMessage(), e);
			throw e;
		}
		try {
			//DB連携
			appointmentModel.registToDB(appointmentBean);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"));
			// Logged and rethrown, and execAnimalLink then performs the rollback.
			throw e;
		}

		return;
	}

	/**
	 * ● updateEparkAppointment メソッド
	 * @param eTag
	 * @param eparkAppointmentBean : EPARK予約情報
	 */
	private static void updateEparkAppointment(String eTag, EparkAppointmentBean eparkAppointmentBean) throws Exception{
		EparkAppointmentModel eparkAppointmentModel = new EparkAppointmentModel();
		try {
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			// linkKbn 1 and deleteFlag 1 are sent together using the caller's eTag. The bean is
			// changed only after PCS accepts the update.
			params.put("linkKbn","1");
			params.put("deleteFlag", 1);
			// ロック状態のeParkを更新
			eparkAppointmentModel.updatePcsInfo(eparkAppointmentBean.getId(), eTag, params);
			eparkAppointmentBean.setLinkKbn(1);
			eparkAppointmentBean.setDeleteFlag(1);
		} catch (ApiException daoEx) {
			// A 412 is logged as an update made by someone else and is still rethrown, so the link
			// fails and is rolled back.
			if (daoEx.getCode().equals(String.valueOf(412))) {
				// 412エラーの場合は他で更新済みの為、ログを出力する
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Fail_Common_Updated_By_Other"));
			}
			throw daoEx;
		}
		// EPARK予約情報の削除
		eparkAppointmentModel.deleteInfo(KikiApplication.LoginUser.getHospitalId(), eparkAppointmentBean.getId(), "1");
	}

	/**
	 * ● createOutput メソッド
	 */
	private static void createOutput(EparkAppointmentBean eparkAppointmentBean, AnimalBean animalBean) throws Exception{
		// File output runs only when epark_cooperate_client is "1" and the headline folder setting
		// is not empty.
		if ("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))
				&& !ConfigurationAccess.getConfig("epark_headline_folder").isEmpty()) {

			KeeperModel keeperModel = new KeeperModel();
			// A new instance is needed because createCsv is an instance method, while this method
			// is static.
			EparkUtil eparkUtil = new EparkUtil();
			try {
				KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());


				eparkUtil.createCsv(keeperBean, animalBean, eparkAppointmentBean);

			} catch (Exception e) {
				// Any failure while reading the keeper or writing the file is logged with the
				// animal ID and not rethrown.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailOutputEparkFile", animalBean.getId()), e.getMessage(), e);
				// CSVの出力に失敗した場合もエラーとはしない
			}

		}
	}

	/**
	 * ● startTime メソッド
	 * 来院時間を設定
	 * 当日入力の場合は現在時刻を開始時間にする
	 */
	public static Date startTime(Date date) {
		// When date compares equal to CommonUtil.getToday, the current time is returned. Otherwise
		// the given date is returned unchanged.
		if(CommonUtil.getToday().compareTo(date) == 0) {
			return new Date();
		}
		return date;
	}

	/**
	 * ● convertedToIxverelAnimalId メソッド
	 * 連携されたEPARKCSVの動物コードをアニレセの動物IDに成型して返す。
	 */
	private static String convertedToIxverelAnimalId(String[] importedCsvCSVData) {

		// 短縮区分が1の場合はハイフンを付加する
		StringBuilder ixverelAnimalId = new StringBuilder(importedCsvCSVData[23]);
		// Rebuilds the Ixverel animal ID from columns 23 and 24. Code "ABC" with flag "1" gives
		// "ABC" followed by the Common_HalfHyphen text. Any other flag returns the code unchanged.
		if (importedCsvCSVData[24].equals(String.valueOf(1))) {
			ixverelAnimalId.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
		}
		return ixverelAnimalId.toString();
	}

}
