package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.ApiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ログ収集
 */
public final class LogCollector {
	/** ログアップロードの保存期間プロパティ名 */
	public final static String LOGUPLOAD_TERM = "logupload_term";
	/** ログアップロードの保存期間デフォルト */
	private final static String LOGUPLOAD_TERM_DEFAULT = "30";
	/** ログ日付のindex */
	private final static int INDEX_ROTATE_DATE = 2;
	
	private LogCollector() {
	}
	
	/**
	 * ログ群のPathを取得する
	 * @param rootDir ログ取得対象のルートディレクトリ
	 * @param collectionPeriod 収集対象となる期間（直近n日間）
	 * @return 引数のディレクトリ配下のpathリスト（ディレクトリも含む）
	 * @throws IOException ファイル操作でスローされる例外
	 */
	public static List<Path> getFilePaths(final Path rootDir, final int collectionPeriod) throws IOException {
		
		// Only first-level subdirectories are scanned, and files directly under rootDir are
		// skipped. Each directory is listed before its files, in directory-stream order.
		List<Path> logfileAndDir = new ArrayList<Path>();
		// ルートディレクトリ配下のディレクトリを走査(ファイルはスキップ)
		try (DirectoryStream<Path> logDirs = Files.newDirectoryStream(rootDir)) {
			for (Path logDir : logDirs) {
				if (Files.isDirectory(logDir)) {
					// ログファイル群のディレクトリ
					logfileAndDir.add(logDir);
					// あればファイルを取得
					List<Path> pathList = getLogFiles(collectionPeriod, logDir);
					logfileAndDir.addAll(pathList);
				}
		    }
		}
		return logfileAndDir;
	}
	
	/**
	 * ログファイルのリストを取得する
	 * @param collectionPeriod 期間(日)
	 * @param logDir ログディレクトリのパス
	 * @return ログファイルのリスト
	 * @throws IOException ログディレクトリのreadでスローされる例外
	 */
	private static List<Path> getLogFiles(final int collectionPeriod, Path logDir) throws IOException {
		List<Path> logfileAndDir = new ArrayList<Path>();
		try (DirectoryStream<Path> logFiles = Files.newDirectoryStream(logDir)) {
			for (Path logFile : logFiles) {
				// 保存期間内で保存対象のファイルのみ
				if (isTagetFile(logFile.getFileName().toString(), collectionPeriod)) {
					logfileAndDir.add(logFile);
				}
			}
		}
		return logfileAndDir;
	}
	
	/**
	 * ファイル名より、保存期間内のファイルかを判定する
	 * 本日のログ.logは対象。ローテート日付を含まない場合対象外とする
	 * @param logFileName ログファイル名
	 * @param collectionPeriod 保持期間(n日前)
	 * @return true:対象 false:対象外
	 */
	static boolean isTagetFile(final String logFileName, final int collectionPeriod) {
		// .logで終わる場合、当日ログなのでtrueを返す
		if (logFileName.endsWith(".log")) {
			return true;
		}
		
		// ローテート日付を取得
		String[] nameParts = logFileName.split("\\.");  // "."はエスケープ対象
		// Names are split on dots, so "KA.log.yyyyMMdd" gives the rotate date as the third part.
		// The string comparison is valid because yyyyMMdd sorts lexicographically. It is strict,
		// so with a 30-day period a file from exactly 30 days ago is excluded and one from 29 days
		// ago is included.
		if (nameParts.length > INDEX_ROTATE_DATE) {
			// 3番目の要素がローテート日付(日付形式 yyyyMMdd)
			String rotateDate = nameParts[INDEX_ROTATE_DATE];
			// 収集対象日付より後のファイルを返す
			return rotateDate.compareTo(getTargetDateString(collectionPeriod)) > 0;
		} else {
		// 日付が無い場合は対象外
			return false;
		}
	}

	/**
	 * 基準日と保存期間から、収集対象を判断する日付を算出する
	 * 例:2016/08/31の30日前 2016/08/01。8/1よりも直近のファイルは対象とする。
	 * @param collectionPeriod 保存期間(日)
	 * @return yyyyMMdd形式の収集対象開始の日付
	 */
	static String getTargetDateString(final int collectionPeriod) {
		long targetLong = getToday().getTime();
		// The period is subtracted in milliseconds from the current time, and only the date part
		// of the result is kept.
		targetLong -= TimeUnit.DAYS.toMillis(collectionPeriod);
		Date target = new Date(targetLong);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(target);
	}
	
	/**
	 * 本日の日付を取得して返す
	 * @return 本日のDate
	 */
	static Date getToday() {
		return new Date();
	}
	
	/**
	 * ログをまとめたzipファイルを作成する
	 * zipファイル中の構造はディレクトリ単位でlogにする
	 * @param zipFilePath 書き出し先のzipのパス
	 * @param targetFileAndDir ログファイル、ディレクトリのリスト
	 * @throws IOException ファイル操作でスローされる例外
	 */
	public static void compressFiles(final Path zipFilePath, final List<Path> targetFileAndDir) throws IOException {
		
		// zipファイルの作成
		try (ZipOutputStream zipStream = new ZipOutputStream(Files.newOutputStream(zipFilePath))) {
		
			// Directory entries use only the last name segment. Two source directories with the
			// same final name therefore produce duplicate entries, which ZipOutputStream rejects.
			for (Path path : targetFileAndDir) {
				
				// ディレクトリの場合
				if (Files.isDirectory(path)) {
					String dirName = path.getFileName().toString() + "/";
					ZipEntry dirEntry = new ZipEntry(dirName);
					// Entry記録
					zipStream.putNextEntry(dirEntry);
					// 次のディレクトリの為に閉じる
					zipStream.closeEntry();
					
				} else {
					// ファイルの場合
					// 親ディレクトリ名＋ファイル名のPathを作る
					// 例: /root/app/ka/KA1/KA.log -> KA1/KA.log
					//     /root/app/cc/CC1/CC.log -> CC1/CC.log
					Path logPath = path.getParent().getFileName().resolve(path.getFileName());
					String logfileName = logPath.toString();
					ZipEntry fileEntry = new ZipEntry(logfileName);
					// Entry記録
					zipStream.putNextEntry(fileEntry);
					// zipに記録
					Files.copy(path, zipStream);
					// エントリを閉じる
					zipStream.closeEntry();
				}
			}
			// zip作成終了
			zipStream.closeEntry();
		}
	}
	
	/**
	 * 対象のログを削除する
	 * @param targetFileAndDir ログファイルのリスト
	 * @throws IOException ファイル削除でスロー
	 */
	public static void deleteLog(List<Path> targetFileAndDir) throws IOException {
		
		// 全削除を試みる
		// IOExceptionを拾ってロールバックするための削除済みリストは作らない
		for (Path path : targetFileAndDir) {
			// ディレクトリはskip
			if (Files.isDirectory(path)) {
				// Directories and current .log files are kept. The first failed delete throws, and
				// files already deleted stay deleted.
				continue;
			} else if (path.getFileName().toString().endsWith(".log")) {
				// 当日ログはskip
				continue;
			}
			Files.delete(path);
		}
	}
	
	/**
	 * PCSにアップロードする
	 * @param logZipFile ログのzip
	 * @param targetContractNo 対象契約No
	 * @param cellPath PCS上のパス
	 * @throws ApiException アップロードでスロー
	 * @throws IOException ログの読み取りでスロー
	 */
	public static void uploadPCS(Path logZipFile, String targetContractNo, String cellPath) throws ApiException, IOException {
		// The whole zip is read into memory before upload.
		KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetContractNo, cellPath, new ByteArrayInputStream(Files.readAllBytes(logZipFile)));
	}
	
	/**
	 * ログ収集処理全体を実施
	 * @return 収集対象となったログファイル、ディレクトリのリスト
	 * @throws IOException ファイル操作でエラーが発生した
	 * @throws ApiException PCSアップロード失敗
	 */
	public static List<Path>collect() throws IOException, ApiException {
		// ログのルートディレクトリを取得
		Path rootDir = getLogRootDir();
		// 期間（直近・・・）取得
	    int collectionPeriod = getCollectionPeriod();
		// 対象を特定
		List<Path> targetPathList = getFilePaths(rootDir, collectionPeriod);
		
		// zipファイルの名前を作成(施設コード_年月日時分秒ミリ.zip)
		String contractNo = KikiApplication.LoginUser.getHospitalId();
		// The hospital ID serves as both the upload contract number and the zip name prefix.
		Path zipFilePath = getZipFilePath(contractNo);
		
		//zipファイルを特定したパスで作成する
		compressFiles(zipFilePath, targetPathList);
		
		// PCSへのパスを作成
		String cellPath = getCellPath(zipFilePath);
		//logzipファイルのPCSへのアップロード
		uploadPCS(zipFilePath, contractNo, cellPath);
		
		//該当ログの削除は行わない

		//今回アップロードしたログのリストを返す
		return targetPathList;
	}

	/**
	 * ログのルートディレクトリを取得
	 * @return ログのルートディレクトリ
	 */
	public static Path getLogRootDir() {
		AppLog appLog = LogUtil.getInstance().AppLog;
		appLog.getLogFilePath();
		// ログファイルの2階層上をルートディレクトリとする
		Path rootDir = appLog.getLogFilePath().getParent().getParent();
		appLog.debug("ログディレクトリのパス: " + rootDir.toString() ,"");
		return rootDir;
	}
	
	/**
	 * ログの収集対象となる期間を取得
	 * @return 取得期間（日数）
	 */
	private static int getCollectionPeriod() {
		// 設定からlogupload_termを取得
		String collectionPeriodString = ConfigurationAccess.getConfig(LOGUPLOAD_TERM);
		// プロパティのレコードが無い場合はデフォルト値を適用
		if (collectionPeriodString == null) {
			collectionPeriodString = LOGUPLOAD_TERM_DEFAULT;
		}
		// Text that is not a number falls back to 30 days, and values below 1 become 1.
		int collectionPeriod;
		try {
			collectionPeriod = Integer.parseInt(collectionPeriodString);
		} catch (NumberFormatException e) {
			// 異常値はデフォルト
			collectionPeriod = Integer.parseInt(LOGUPLOAD_TERM_DEFAULT);
		}
		if (collectionPeriod < 1) {
			collectionPeriod = 1; // 設定値が0以下の場合は一応1日保存する
		}
		LogUtil.getInstance().AppLog.debug("logupload_term: " + collectionPeriod, "");
		
		return collectionPeriod;
	}
	
	/**
	 * zipファイル名を取得(施設コード_年月日時分秒ミリ.zip)
	 * @param contractNo 施設コード
	 * @return zipファイル名
	 */
	private static Path getZipFilePath(String contractNo) {
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String zipFileName = String.format("%s_%s.zip", contractNo, format.format(new Date()));
		Path zipFilePath =Paths.get(CommonUtil.getTempPath(),zipFileName);
		LogUtil.getInstance().AppLog.debug("Zipファイル名:" + zipFilePath.toString() ,"");
		return zipFilePath;
	}

	/**
	 * Cell上のアップロード先パスを返す（vsa/log/年/xxx_YYYYMMDDHHMMSSSSS.zip）
	 * @param zipFilePath zipファイルのパス
	 * @return Cellのパス(年別にフォルダを作成)
	 */
	private static String getCellPath(Path zipFilePath) {
		
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		// 年別のパスを返す
		String cellPath = String.format("vsa/log/%s/%s", year.format(new Date()), zipFilePath.getFileName());
		
		LogUtil.getInstance().AppLog.debug("Cellのパス:" + cellPath ,"");
		return cellPath;
	}
}
