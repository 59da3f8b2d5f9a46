/*
 * Starts the JavaFX desktop application and holds process-wide state in static fields that other
 * classes read and write through static accessors. init() prepares executors, logging, GC
 * monitoring, configuration and message bundles, and cleans up old log files. It does not throw on
 * failure: it stores an error code in mErrorNum and returns early. start() checks that code first
 * and shows a dialog instead of continuing. If all checks pass, start() blocks a second running
 * instance, shows a loading stage and runs CreateDataBaseTask on its own thread. Database work
 * uses a per-thread connection map with a shared default connection, which stop() tears down
 * through dbShutdown().
 */
package com.belnonex.jp.kiki;

import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.UserBean;
import com.belnonex.jp.kiki.controller.LoadingController;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CreateDataBaseTask;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.DataStructureVersionModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.Internarionalization;
import com.belnonex.jp.kiki.util.LogCollector;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReadWaonCardTask;
import com.belnonex.jp.kiki.util.ReceptListUpdateTask;
import com.sun.management.GarbageCollectionNotificationInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * JavaFX calls init() on the launcher thread, then start() on the FX application thread, then
 * stop() on exit. The static fields below therefore outlive any single method call and are shared
 * by every screen.
 */
public class KikiApplication extends Application {

	/* Internationalizationの初期化失敗(メッセージ) */
	private static final int		INIT_FAIL_INTERNATIONALIZATION_MESSAGE = 2;
	/* CONFIG.INI読み込み失敗 */
	private static final int		INIT_FAIL_READ_CONFIGURATION = 3;

	/* Internationalizationの初期化失敗(バリデータ) */
	private static final int		INIT_FAIL_INTERNATIONALIZATION_VALIDATOR = 6;

	/* CONFIG.INI書き込み失敗 */
	private static final int		INIT_FAIL_WRITE_CONFIGURATION = 8;
	
	//メッセージリソースが使用できない場合の起動失敗エラーメッセージ
	private static final String ERROR_FAIL_START_APPLICATION
								= "Starting the application has failed. Please reboot.";

	// ログメッセージ
	private static final String LOG_FAIL_INTERNATIONALIZATION = "Initialization of the bundle for internationalization has failed.";

	/**
	 * Set only in start() after every startup check passes, and cleared in stop(). getInstance()
	 * returns null before that point, after stop, and whenever startup was aborted.
	 */
	private static KikiApplication					mInstance;
	/** プライマリステージ Map */
	public static HashMap<String, Stage> PrimaryStageMap = new HashMap<String,Stage>();

	/** メッセージリソースを取得するインスタンス */
	public static Internarionalization Message = null;
	/** バリデーションチェック用リソースを取得するインスタンス */
	public static Internarionalization Validator = null;
	/** プロパティ：ログインしているユーザ情報 */
	public static UserBean LoginUser = new UserBean();
	/** ExecutorService */
	public static ExecutorService Service = null;
	/** ReadWaonCardタスクExecutorService */
	public static ScheduledExecutorService ReadWaonCardService = null;
	/** 定期ポーリング用ExecutorService */
	public static ExecutorService PollingService = null;

	/** 既定のデータベース接続とスレッド毎のデータベース接続情報 */
	private static Connection mConnection = null;
	/**
	 * Keyed by Thread object. Entries are added only by createThreadConnection and removed only by
	 * dbShutdown. Each connection has auto-commit off, so the owning thread must commit its own
	 * work.
	 */
	private static Map<Thread, Connection> mThreadConnections = new HashMap<Thread, Connection>();
	/** 現在のスレッド用のデータベースコネクションが未生成であれば生成する */
	public static void createThreadConnection() throws Exception {
		// Worked case: on a thread's first call a new connection is opened and stored. A second
		// call on the same thread returns at the containsKey check and opens nothing.
		Thread targetThread = Thread.currentThread();
		if(mThreadConnections.containsKey(targetThread)) return;
		Connection newConnection = null;
		try{
			newConnection = CommonDBAccessor.connectionStart();
			newConnection.setAutoCommit(false);
		}catch(Exception e){
			// This relies on init() having loaded Message; before that, building the log text
			// would itself fail.
			LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailDBAccess"), "", e);
			// Rethrown after logging, and nothing is stored, so the caller sees the failure and a
			// later call on the same thread tries again.
			throw e;
		}
		mThreadConnections.put(targetThread, newConnection);
	}
	/** スレッド毎のデータベースコネクションの取得 */
	public static Connection getConnection(){
		Thread targetThread = Thread.currentThread();
		// A thread without its own connection falls back to the default set through setConnection.
		// The result is null if neither was set.
		if(mThreadConnections.containsKey(targetThread)) return mThreadConnections.get(targetThread);
		return mConnection;
	}
	/** データベースコネクションの変更 */
	public static void setConnection(Connection connection){
		// The previous default connection is not closed here, so closing it is up to the caller.
		mConnection = connection;
	}
	
	/** データベースアクセスクラス */
	public static KikiDao KikiDao = null;

	/** ログイン情報 */
	private static AuthInfo mAuthInfo = new AuthInfo();
	/** 定期的にQRコードデータを受診一覧に取込むスレッド */
	private static ReceptListUpdateTask mUpdateTask;
	/** 定期的にWAONカードCDを監視するスレッド */
	private static ReadWaonCardTask mReadWaonCardTask;
	/** 同期処理受信中フラグ(true:処理中) */
	private static boolean mSyncRunning;
	/** 他の端末で未反映の同期処理処理フラグ(true:処理中) */
	private static boolean mOtherSyncRunning;
	/** 各エンティティ毎のLastModify最終格納用のHashMap（同期処理用）　※病医院の契約番号をキーとする */
	private static Map<String, String> mEntityLastModifyEtagMapDoSync = new HashMap<String, String>();
	/** 各エンティティ毎のLastModify最終格納用のHashMap（他の端末で未反映の同期処理用）　※病医院の契約番号をキーとする */
	private static Map<String, String> mEntityLastModifyEtagMapDoOtherSync = new HashMap<String, String>();
	/** 各エンティティ毎のLastModifyのデフォルト値格納用のHashMap　※病医院の契約番号をキーとする */
	private static Map<String, String> mEntityLastModifyDefaultEtagMap = new HashMap<String, String>();
	/** マスタデータのLastModifyの値格納用のHashMap　※病医院の契約番号をキーとする */
	private static Map<String, String> mMasterLastModifyEtagMap = new HashMap<String, String>();
	/** 定期ポーリング処理における集配信同期処理の最終完了日 */
	private static String mPollingSyncCompleteDate = "";
	/** グループ番号 **/
	private static int mGroupNo;
	/** 顧客統一番号 **/
	private static int mCustomerUniformNumber;
	/** 共同メール通知オプション **/
	private static int mMailNotify;
	/** 集中型顧客開封用のグループ番号 **/
	private static String mCentralizedCustomerGroupNo;
	/** 外部検査取込オプション */
	private static int mExamFetchOption;
	/** 拡張検査管理オプション */
	private static int mExtExamOption;
	/** 添付文書出力オプション */
	private static int mReportOutputOption;
	/** カルテ全件取込 (システム)設定項目 */
	private static int mAllKarteDownload;
	/** WAON_ID取得 (システム)設定項目 */
	private static int mWaonIdSetting;
	/** 在庫連携 (システム)設定項目 */
	private static int mFcrExamOption;
	/** リンダメニュー (システム)設定項目 */
	private static int mAnicomGoOption;

	// 原則閉じる対応
	/** ポップアップ表示判定用 */
	private static boolean mCloseFlag = false;
	/** ポップアップ表示判定用（ログイン判定） */
	private static boolean mLoginFlag = false;

	/** 同期処理確認用の現在アプリバージョン **/
	private static String mCurrentAppVersionInHospital = "";

	// 施設内同期対応
	/** データ構造バージョン **/
	private static int mDataStructureVersion = 0;

	/** 初期化時のエラー番号 **/
	private int mErrorNum = 0;

	// JAR版アプリケーションのバージョン
	private static String mVersion = null;
	
	/**
	 * Steps run in dependency order: config before the log hospital id, Message before anything
	 * that logs localized text. Each early return leaves the later fields unset; for example,
	 * Message is still null when the code is INIT_FAIL_READ_CONFIGURATION.
	 */
	public void init() {
		// All three executors are single-threaded, so tasks sent to one of them run one at a time
		// in the order submitted.
		Service = Executors.newSingleThreadExecutor();	/** ExecutorService */
		ReadWaonCardService = Executors.newSingleThreadScheduledExecutor();	/** WAONカードCD読み取りExecutorService */
		PollingService = Executors.newSingleThreadExecutor();	/** 定期ポーリング用ExecutorService */

		// ロギング
		LogUtil.getInstance().initialize();
		// GC listeners are registered before config is read, so collections during startup are
		// logged too.
		initGarbageMBean();

		// CONFIG.INIの取得
		if(!ConfigurationAccess.initConfig()){
			// CONFIG.INIの取得に失敗した場合処理中断
			mErrorNum = INIT_FAIL_READ_CONFIGURATION;
			// Message is not loaded yet, so the fixed English text is logged instead of a resource
			// message.
			LogUtil.getInstance().AppLog.error(ERROR_FAIL_START_APPLICATION, "", new KikiException(""));
			return;
		}
		
		// System.err/出力をLogUtilに差し替え
		LogUtil.getInstance().setHospitalId(CommonUtil.ConvertNullToEmptyStr(ConfigurationAccess.getConfig("contractNo")));
		// Only print(String) and println(String) are overridden. println forwards to print, so
		// each string goes to SystemLog.out through one path and this code adds no line separator
		// to it.
		System.setOut(new PrintStream(System.out) {
			@Override
			public void print(String s) {
				LogUtil.getInstance().SystemLog.out(s);
			}
			@Override
			public void println(String s) {
				print(s);
			}
		});
		// Same redirection as System.out, but strings go to SystemLog.err.
		System.setErr(new PrintStream(System.err) {
			@Override
			public void print(String s) {
				LogUtil.getInstance().SystemLog.err(s);
			}
			@Override
			public void println(String s) {
				print(s);
			}
		});
		
		// Internationalizationの初期化
		try {
			// The locale_message value is used as the language code for Locale. When the key is
			// absent, the JVM default locale is used.
			String messageLocale = ConfigurationAccess.getConfig("locale_message");
			if(messageLocale!=null) {
				Message = new Internarionalization(new Locale(messageLocale));
			} else {
				Message = new Internarionalization(Locale.getDefault());
			}
		} catch(Exception e) {
			// Internationalization(メッセージ)の取得に失敗した場合処理中断
			mErrorNum = INIT_FAIL_INTERNATIONALIZATION_MESSAGE;
			LogUtil.getInstance().AppLog.error(LOG_FAIL_INTERNATIONALIZATION, "", e);
			return;
		}
		try {
			// Validation resources always use Japanese, whatever locale_message says.
			Validator = new Internarionalization(Locale.JAPAN);
		} catch(Exception e) {
			// Internationalization(Validator)の取得に失敗した場合処理中断
			mErrorNum = INIT_FAIL_INTERNATIONALIZATION_VALIDATOR;
			LogUtil.getInstance().AppLog.error(LOG_FAIL_INTERNATIONALIZATION, "", e);
			return;
		}

		// Both cleanups run only after Message exists, because their catch blocks build log text
		// from it.
		rollOverDerbyLog();
		deletePastJvmDumpFiles();

		// OSバージョン、プロセッサ数のログ出力
		OperatingSystemMXBean opeSysMXBean = ManagementFactory.getOperatingSystemMXBean();
		// The processor count and OS version are logged once per start.
		LogUtil.getInstance().AppLog.info("OperationSystemMXBean#AvailableProcessors : " + opeSysMXBean.getAvailableProcessors());
		LogUtil.getInstance().AppLog.info("OperationSystemMXBean#Version : " + opeSysMXBean.getVersion());
		
		// 環境変数の出力を出力
		Map<String, String> envMap = System.getenv();
		// The whole environment map is logged as one string.
		LogUtil.getInstance().AppLog.info(envMap.toString());
		

		//ここでLoginUserに格納される
		LoginUser.setHospitalId(ConfigurationAccess.getConfig("contractNo"));

		// When the config has no contractNo, a placeholder value is written to the config file.
		// LoginUser keeps a null hospital id for this run, because the written value is not copied
		// back to it.
		if(LoginUser.getHospitalId() == null){
			HashMap<String, String> mapBuf = new HashMap<String, String>();
			mapBuf.put("contractNo", "dummyHospitalContractNo");
			if(!ConfigurationAccess.setConfig(mapBuf)){
				// CONFIG.INIの書込みに失敗した場合処理中断
				mErrorNum = INIT_FAIL_WRITE_CONFIGURATION;
				// Unlike the earlier failures, Message is loaded here, so start() can show a
				// localized dialog for this code.
				LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailWriteConfigFile"), "error", new Exception());
				return;
			}
		}

		DataStructureVersionModel dataStructureVersionModel = new DataStructureVersionModel();
		// This is the last step, reached only when every earlier step succeeded. Its value is then
		// available through getDataStructureVersion().
		setDataStructureVersion(dataStructureVersionModel.getDataStructureVersion());
	}

	// * /Kiki/log/db/derby.logを毎日ローテートする
	// * 過去のderby.logは90日分残す
	// * ファイル名は derby.log.yyyyMMdd で保存する
	private void rollOverDerbyLog() {
		// A derby.log created on an earlier day is renamed to derby.log, a dot, and its creation
		// day in yyyyMMdd form. Rotated copies older than the threshold are then deleted.
		try {
			String derbyLogPath = LogCollector.getLogRootDir().resolve("db").resolve("derby.log").toFile().getAbsolutePath();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

			File derbyLogFile = new File(derbyLogPath);
			// With no current log there is nothing to rotate, and old copies are not pruned on
			// this run either.
			if(!derbyLogFile.exists()){
				return;
			}

			// ファイルの作成日を取得
			BasicFileAttributes attrs = Files.readAttributes(Paths.get(derbyLogFile.getAbsolutePath()), BasicFileAttributes.class);
			String createdFormatted= dateFormat.format(new Date(attrs.creationTime().toMillis()));
			String todayFormatted = dateFormat.format(new Date());

			// Dates are compared as calendar-day strings. A log created earlier today stays in
			// place, so a second start on the same day does nothing here.
			if(createdFormatted.equals(todayFormatted)){
				// 作成日==本日の場合はローテート済みなので退避不要
				return;
			}

			File renameFile = new File(derbyLogPath + "." + createdFormatted);
			// A copy for the same day is removed first so the rename does not collide with it.
			if(renameFile.exists()){
				renameFile.delete();
			}
			derbyLogFile.renameTo(renameFile);

			// 過去ファイルの削除
			String derbyLogFileName = derbyLogFile.getName();
			File dbDir = derbyLogFile.getParentFile();

			// The pattern is the log name, any one character, then one or more digits, dots or
			// hyphens. The rotated name derby.log.yyyyMMdd matches, but plain derby.log does not,
			// because at least one trailing character is required.
			File[] files = dbDir.listFiles((dir, name)-> name.matches(derbyLogFileName + ".[-.0-9]+$"));
			if(files == null || files.length == 0){
				return;
			}

			// 90日より前のローテーションファイルを削除
			Date thresholdDate = CommonUtil.getPastDate(90);

			for(File pastFile : files){
				// Age is taken from the file's last-modified time, not from the date in its name.
				// yyyyMMdd strings sort the same way as the days they represent.
				String pastFileFormatted = dateFormat.format(new Date(pastFile.lastModified()));
				String thresholdFormatted = dateFormat.format(thresholdDate);
				// Only files last modified strictly before the threshold day are deleted; a file
				// from the threshold day itself is kept.
				if(pastFileFormatted.compareTo(thresholdFormatted) < 0){
					// 90日以前に最終更新されたファイルは削除
					if(pastFile.exists()){
						pastFile.delete();
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and rotation is skipped, but init() carries on.
			LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailDerbyLogRotation"), e.getMessage(), e);
			return;
		}
	}

	// * /Kiki/log/ ディレクトリ直下に置かれた*.hprofファイルのうち最終更新日が90日より前のものは削除する
	private void deletePastJvmDumpFiles() {
		try {

			// Only files directly in the log root are scanned; subdirectories are not searched.
			String logDirPath = LogCollector.getLogRootDir().toFile().getAbsolutePath();
			File logDir = new File(logDirPath);
			if(!logDir.exists()){
				return;
			}

			// The suffix match is case-sensitive, so a file ending in ".HPROF" is kept.
			File[] hprofFiles = logDir.listFiles((dir, name)-> name.endsWith(".hprof"));

			// listFiles returns null when the path is not a directory or cannot be read, so both
			// null and empty mean there is nothing to delete.
			if (hprofFiles == null || hprofFiles.length == 0) return;

			// The threshold comes from CommonUtil.getPastDate(90) and is compared by day, as in
			// rollOverDerbyLog.
			Date thresholdDate = CommonUtil.getPastDate(90);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

			for(File hprofFile : hprofFiles){
				String hprofFileDateFormatted = dateFormat.format(new Date(hprofFile.lastModified()));
				String thresholdDateFormatted= dateFormat.format(thresholdDate);
				if(hprofFileDateFormatted.compareTo(thresholdDateFormatted) < 0){
					if(hprofFile.exists()){
						hprofFile.delete();
					}
				}
			}
		} catch (Exception e) {
			// A failure is logged only. It does not stop init().
			LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailDeleteJvmDumpFile"), e.getMessage(), e);
		}
	}

	/**
	 * One listener is added per garbage collector bean. If a bean does not implement
	 * NotificationEmitter, the cast throws ClassCastException out of init().
	 */
	private void initGarbageMBean() {
		List<GarbageCollectorMXBean> gcbeans = java.lang.management.ManagementFactory
				.getGarbageCollectorMXBeans();
		for (GarbageCollectorMXBean gcbean : gcbeans) {
			NotificationEmitter gcEmitter = (NotificationEmitter) gcbean;

			NotificationListener listener = new NotificationListener() {
				public void handleNotification(Notification notification,
						Object handback) {
					// "com.sun.management.gc.notification"以外は処理しない
					if (!notification.getType()
							.equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) {
						return;
					}

					GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo
							.from((CompositeData) notification.getUserData());
					StringBuilder message = new StringBuilder();
					boolean isGc = false;
					// Only the exact action "end of minor GC" is tagged "GC,". Every other action,
					// including major collections, is tagged "FULL GC,".
					if ("end of minor GC".equals(info.getGcAction())) {
						message.append("GC,");
						isGc = true;
					} else { // "end of major GC"
						message.append("FULL GC,");
					}
					// minor GCはデバッグ出力が有効でなければ処理しない
					if(!LogUtil.getInstance().SystemLog.isDebugEnable() && isGc){
						 // Minor collections are dropped unless debug output is on. Full
						 // collections are always logged.
						 return;
					}
					// 計測した時間
					message.append(info.getGcInfo().getDuration());
					message.append(" ms,");

					Map<String, MemoryUsage> memBefore = info.getGcInfo()
							.getMemoryUsageBeforeGc();
					Map<String, MemoryUsage> memAfter = info.getGcInfo()
							.getMemoryUsageAfterGc();
					// Used percentages are computed per mille and then split with calcPer. For
					// example, 750 MB used of 1000 MB committed gives 750, printed as "75.0%".
					// Committed memory of 268435456 bytes divided by 1024 times 1024 prints as
					// "256MB".
					long calcMemory=1000;
					int calcPer=10;
					int calcMb=1024;
					for (String key : memBefore.keySet()) {
						// 回収前，回収後のメモリ使用量
						MemoryUsage before = memBefore.get(key);
						MemoryUsage after = memAfter.get(key);
						// Pools that appear in only one of the two maps are skipped.
						if (before == null || after == null)
							continue;
						// committedに対するusedの割合(千分率)
						long beforePer = ((before.getUsed()*calcMemory) / before.getCommitted());
						long afterPer =  ((after.getUsed()*calcMemory) / after.getCommitted());
						// メモリ名称
						message.append(key).append(",");
						// Integer division truncates, so 999 per mille prints as "99.9%" and is
						// never rounded up.
						message.append(beforePer/calcPer).append(".").append(beforePer%calcPer).append("%,");// 回収前
						message.append(afterPer/calcPer).append(".").append(afterPer%calcPer).append("%,");// 回収後
						message.append(after.getCommitted()/(calcMb*calcMb)).append("MB,");// ヒープサイズ
					}
					// One line per collection, for example "FULL GC,12 ms," followed by the pool
					// name, before %, after % and committed MB for each pool, each field ending in
					// a comma.
					LogUtil.getInstance().SystemLog.gc(message.toString());
				}
			};
			// With a null filter every notification reaches the listener, which is why it checks
			// the notification type first.
			gcEmitter.addNotificationListener(listener, null, null);
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// launch() creates the application instance and drives init(), start() and stop().
		launch(args);
	}

	@Override
	public void start(Stage stage) {

		// Setting the stylesheet before any stage is created makes CASPIAN the default look for
		// every window.
		setUserAgentStylesheet("CASPIAN");

		// 初期化に失敗している場合処理中断
		switch(mErrorNum){
			// Codes 2, 3 and 6 fall through to one branch. Message may be null for these codes, so
			// fixed English text is shown. Returning leaves KikiDao and mInstance unset.
			case INIT_FAIL_INTERNATIONALIZATION_MESSAGE:
			case INIT_FAIL_INTERNATIONALIZATION_VALIDATOR:
			case INIT_FAIL_READ_CONFIGURATION:
				//ここでエラーが発生している場合は、Message表示ができないため、固定文言表示
				DialogManager.alertDialog("", ERROR_FAIL_START_APPLICATION);
				return;

			//CONFIG.INI書き込みに失敗した場合表示ダイアログを変更
			case INIT_FAIL_WRITE_CONFIGURATION:
				// Code 8 happens after Message loaded, so the localized text is available.
				DialogManager.alertDialog("", Message.getMessage("Error_FailStartApplication"));
				return;
		}

		//APP多重起動を防ぐための処理
		//コマンドを使用して、起動されているプロセスを取得し、APPの実行ファイル名がいくつあるか数える
		try {
			//OSがMacOSXの時の処理
			if(CommonUtil.isMac()){
				// The whole process list includes this instance. One matching line is therefore
				// normal, and a second match means another copy is running.
				String command = "ps -e";
				Process p = Runtime.getRuntime().exec(command);
				//コマンドの結果を取得
				try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					String line;
					int cnt = 0;
					while ((line = input.readLine()) != null) {
						if(line.contains("anirecef_recept")){
							if(++cnt > 1){
								DialogManager.alertDialog("", Message.getMessage("Error_FailStartAppDuplicate"));
								return;							}
						}
					}
				} finally {
					// destroy() runs in finally, so the child process is ended even when the loop
					// returns early on a duplicate.
					p.destroy();
				}
			}else{
				//起動されているプロセスコマンドの作成 WINDOWSディレクトリ内の環境変数を参照し取得
				String command = System.getenv("windir")+"\\system32\\tasklist.exe /fi \"imagename eq anirecef_recept.exe\"";
				// tasklist is filtered to the executable's image name, so each matching row is one
				// running copy. If windir is not set, the path starts with "null" and exec fails
				// into the catch below.
				Process p = Runtime.getRuntime().exec(command);
				//コマンドの結果を取得
				try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					String line;
					int cnt = 0;
					while ((line = input.readLine()) != null) {
						//起動されているプロセスの中にAPP実行ファイルが２個以上ある場合はエラー
						if(line.contains("anirecef_recept.exe")){
							// cnt > 1 stops at the second match, because this instance is always
							// one of the listed rows.
							if(++cnt > 1){
								DialogManager.alertDialog("", Message.getMessage("Error_FailStartAppDuplicate"));
								return;
							}
						}
					}
				} finally {
					p.destroy();
				}
			}
		} catch (Exception e) {
			//エラーが発生した場合、起動しないようにする
			DialogManager.alertDialog("", Message.getMessage("Error_FailStartApplication"));
			LogUtil.getInstance().AppLog.error(Message.getMessage("Error_FailStartApplication"), e.getMessage(), e);
			// Any failure of the check itself, such as a command that cannot run, also stops
			// startup.
			return;
		}

		//・スプラッシュ画面のみのStage作成・表示
		Stage startupStage = new Stage(StageStyle.UTILITY);
		// showStartup returns null when the loading screen fails to load. The database task still
		// runs, just without progress display.
		LoadingController loadingController = showStartup(startupStage);

		KikiDao = new KikiDao();
		// Set only once all checks passed, so getInstance() returning non-null means start() got
		// this far.
		mInstance = this;

		// データベース作成タスクを起動し、進捗をローディング画面に表示する
		CreateDataBaseTask task = new CreateDataBaseTask(stage, startupStage);
		// The progress bar follows the task's progress, the progress label its message, and the
		// message label its title.
		if(loadingController != null){
			loadingController.getProgressBar().progressProperty().bind(task.progressProperty());
			loadingController.getProgressLabel().textProperty().bind(task.messageProperty());
			loadingController.getMsgLabel().textProperty().bind(task.titleProperty());
		}
		// The task runs on a new thread, not the FX thread. It receives both the main stage and
		// the loading stage.
		new Thread(task).start();
	}

	/**
	 * ステージのタイトルとタイトルバーアイコンを設定します.<br>
	 *
	 * 【本メソッドを利用する際の注意】<br>
	 * <ul>
	 * <li>ステージのsetTitleを事前に行うこと</li>
	 * </ul>
	 *
	 * @param stage :Stageクラス
	 */
	private void setTitleIcon(Stage stage) {

		// タイトルを設定(設定されていない場合(nullまたは空文字)にApplication_Nameを設定)
		if(stage.getTitle() == null || stage.getTitle().isEmpty()){
			// Callers must set a title first; a null or empty title is replaced with the
			// application name. The icon is loaded relative to this class's package.
			stage.setTitle(Message.getMessage("Common_Application_Name"));
		}

		// タイトルバーアイコンを設定
		stage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
	}

	/**
	 * Builds the undecorated-utility loading window from Loading.fxml and returns its controller,
	 * or null on any load error.
	 */
	public LoadingController showStartup(Stage startupStage) {
		// Stage:リサイズ不可
		startupStage.setResizable(false);
		// タイトルバーアイコンのセット
		setTitleIcon(startupStage);
		String fxmlPath = "view/fxml/Loading.fxml";

		try {
			FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			Scene scene = new Scene(fxml.getParent());
			//set Stage
			startupStage.setScene(scene);
			//表示されるフォーム別にCSSのURLを設定
			ArrayList<URL> cssList = new ArrayList<>();

			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			//設定したCSSのURLを追加
			for(URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			// ウィンドウを閉じる操作の抑制
			startupStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
				 public void  handle(WindowEvent windowEvent) {
					 // Consuming every close request keeps the user from closing the loading
					 // window, so only code can close it.
					 windowEvent.consume();
				 }
			});

			startupStage.show();

			// Loading コントローラーを返却
			return (LoadingController) fxml.getLoader().getController();
		} catch (Exception e) {
			//　ここでException発生した場合はトレース出力のみ行う
			e.printStackTrace();
		}

		// Reached only after an exception whose stack trace was printed. Callers must handle the
		// null result.
		return null;
	}

	public static KikiApplication getInstance() {
		return mInstance;
	}

	/**
	 * アカウント設定をログ出力します
	 */
	public void printAccountSetting() {
		// Each print method builds its model from the current auth info and logs the setting as
		// JSON. A failure is logged as a warning without a stack trace and never propagates.
		try {
			AccountSettingModel model = new AccountSettingModel(getAuthInfo());
			AccountSettingBean bean = model.getAccountSetting();
			LogUtil.getInstance().AppLog.info("AccountSetting: ", model.joinToJson(bean).toJSONString());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.warn(Message.getMessage("Error_FailGetAccountSetting"), e.getMessage());
		}
	}

	/**
	 * 病医院情報をログ出力します
	 */
	public void printEnvironmentSetting() {
		try {
			HospitalModel model = new HospitalModel(getAuthInfo());
			HospitalBean bean = model.getHospitalData();
			LogUtil.getInstance().AppLog.info("HospitailSetting: ", model.joinToJson(bean).toJSONString());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.warn(Message.getMessage("Log_FailGetHospitalInfo"), e.getMessage());
		}
	}

	/**
	 * 印刷設定をログ出力します
	 */
	public void printPrintSetting() {
		try {
			PrintSettingModel model = new PrintSettingModel(getAuthInfo());
			PrintSettingBean bean = model.getPrintSetting();
			// Unlike the other two methods, this one serializes through the bean's own toJSON, not
			// through the model.
			LogUtil.getInstance().AppLog.info("PrintSetting: ", bean.toJSON().toJSONString());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.warn(Message.getMessage("Log_FailGetPrintSetting"), e.getMessage());
		}
	}

	@Override
	public void stop() {
		// The database is shut down before temp files are deleted. If tempDelete throws,
		// super.stop() is skipped, but mInstance is still cleared in finally.
		try {
			dbShutdown();
			CommonUtil.tempDelete();
			super.stop();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailShutdownDataBase"), e.getMessage(), e);
		} finally {
			mInstance = null;
		}
	}

	/* データベースのシャットダウン */
	public void dbShutdown() {
		try {
			Thread[] currentKeyArray = new Thread[0];
			// Keys are copied into an array first, so removing entries inside the loop does not
			// change the map being iterated.
			currentKeyArray = mThreadConnections.keySet().toArray(currentKeyArray);
			for(Thread currentKey : currentKeyArray){
				Connection currentConnection = mThreadConnections.remove(currentKey);
				if (currentConnection != null) {
					try {
						// Rolling back before close discards each thread's uncommitted work, since
						// auto-commit is off. A failure on one connection is logged and the loop
						// moves on.
						currentConnection.rollback();
						currentConnection.close();
					} catch (Exception e) {
						LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailShutdownDataBase"), e.getMessage(), e);
					}
				}
			}

			// shutdownNow interrupts running tasks and drops queued ones. This method does not
			// wait for the executors to finish.
			if(getService() != null)
				getService().shutdownNow();

			if(getReadWaonCardService() != null)
				getReadWaonCardService().shutdownNow();

			if(getPollingService() != null)
				getPollingService().shutdownNow();

			//マルチタスク実施後オブジェクトの破棄
			KikiDao.closeMultiTask();

			// DBコネクションのCLOSE前にCHECKPOINTを実施
			try {
				// Derby's checkpoint procedure writes cached pages to disk before the connection
				// closes. An SQLException here is logged, and the close below still runs.
				CallableStatement cs = mConnection.prepareCall("CALL SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()");
				cs.execute();
				cs.close();
			}catch(SQLException e) {
				LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailShutdownDataBase"), e.getMessage(), e);
			}
			// Whatever connectionEnd returns is kept only briefly, because finally always sets
			// mConnection to null.
			mConnection = CommonDBAccessor.connectionEnd(mConnection);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(Message.getMessage("Log_FailShutdownDataBase"), e.getMessage(), e);
		} finally {
			mConnection = null;
		}
	}

	/**
	 * ステージの取得
	 */
	public static Stage getStage(String key){
		// Returns null for a name that was never registered.
		return PrimaryStageMap.get(key);
	}

	/**
	 * 開かれているカルテ画面ステージのリストを返します
	 */
	public static List<Stage> getKarteStages(){
		// Matching is by key prefix, so "KarteViewer" matches only keys that start with it, not
		// "KarteHistoryViewer". The list order follows HashMap iteration and is not fixed.
		List<Stage> retList = new ArrayList<Stage>();
		for(String key : PrimaryStageMap.keySet()){
			if(key.startsWith("KarteViewer")){
				retList.add(PrimaryStageMap.get(key));
			}
		}
		return retList;
	}

	/**
	 * Collects every stage whose key starts with "KarteHistoryList", in no fixed order.
	 */
	public static List<Stage> getKarteHistoryStages(){
		List<Stage> retList = new ArrayList<Stage>();
		for(String key : PrimaryStageMap.keySet()){
			if(key.startsWith("KarteHistoryList")){
				retList.add(PrimaryStageMap.get(key));
			}
		}
		return retList;
	}

	/**
	 * Collects every stage whose key starts with "KarteHistoryViewer", in no fixed order.
	 */
	public static List<Stage> getKarteHistoryViewerStages(){
		List<Stage> retList = new ArrayList<Stage>();
		for(String key : PrimaryStageMap.keySet()){
			if(key.startsWith("KarteHistoryViewer")){
				retList.add(PrimaryStageMap.get(key));
			}
		}
		return retList;
	}

	/**
	 * Collects every stage whose key starts with "KarteSearchResult", in no fixed order.
	 */
	public static List<Stage> getKarteSearchStages(){
		List<Stage> retList = new ArrayList<Stage>();
		for(String key : PrimaryStageMap.keySet()){
			if(key.startsWith("KarteSearchResult")){
				retList.add(PrimaryStageMap.get(key));
			}
		}
		return retList;
	}

	/**
	 * ステージの追加
	 * @param stageName ステージ名
	 * @param stage ステージ
	 */
	public static void putPrimaryStageMap(String stageName, Stage stage){
		// Registering a name that is already in use replaces the earlier stage. This class has no
		// removal method.
		PrimaryStageMap.put(stageName, stage);
	}

	/**
	 * ExecutorServiceの取得
	 */
	public static ExecutorService getService() {
		return Service;
	}

	/**
	 * ReadWaonCardタスクExecutorServiceの取得
	 */
	public static ScheduledExecutorService getReadWaonCardService() {
		return ReadWaonCardService;
	}

	/**
	 * ReadWaonCardタスクExecutorServiceの再起動
	 */
	public static void restartReadWaonCardService() {
		// Tasks scheduled on the old executor are cancelled and must be scheduled again by the
		// caller. A reference fetched earlier from getReadWaonCardService still points at the
		// shut-down executor.
		ReadWaonCardService.shutdownNow();
		ReadWaonCardService  = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * 定期ポーリング用ExecutorServiceの取得
	 */
	public static ExecutorService getPollingService() {
		return PollingService;
	}

	/**
	 * 認証情報を返します。<br>
	 *
	 * @return 認証情報
	 */
	public static AuthInfo getAuthInfo(){
		return mAuthInfo;
	}

	/**
	 * 認証情報を設定します。<br>
	 *
	 * @param value 認証情報
	 */
	public static void setAuthInfo(AuthInfo value)
	{
		mAuthInfo = value;
	}

	/**
	 * 定期的にQRコードデータを受診一覧に取込むスレッドを返します。
	 * @return mUpdateTask 定期的にQRコードデータを受診一覧に取込むスレッド
	 */
	public static ReceptListUpdateTask getUpdateTask() {
		return mUpdateTask;
	}

	/**
	 * 定期的にQRコードデータを受診一覧に取込むスレッドを設定します。
	 * @param updateTask 定期的にQRコードデータを受診一覧に取込むスレッド
	 */
	public static void setUpdateTask(ReceptListUpdateTask updateTask) {
		KikiApplication.mUpdateTask = updateTask;
	}

	/**
	 * 定期的にWAONカードCDを監視するスレッドを返します。
	 * @return mReadWaonCardTask 定期的にWAONカードCDを監視するスレッド
	 */
	public static ReadWaonCardTask getReadWaonCardTask() {
		return mReadWaonCardTask;
	}

	/**
	 * 定期的にWAONカードCDを監視するスレッドを設定します。
	 * @param readWaonCardTask 定期的にWAONカードCDを監視するスレッド
	 */
	public static void setReadWaonCardTask(ReadWaonCardTask readWaonCardTask) {
		KikiApplication.mReadWaonCardTask = readWaonCardTask;
	}

	/**
	 * 同期処理受信中フラグを取得
	 *
	 * @return 同期処理受信中フラグ
	 */
	public static boolean isSyncRunning() {
		return mSyncRunning;
	}

	/**
	 * 同期処理受信中フラグを設定
	 *
	 * @param syncRunning 同期処理中
	 */
	public static void setSyncRunning(boolean syncRunning) {
		mSyncRunning = syncRunning;
	}

	/**
	 * 他の端末で未反映の同期処理中フラグを取得
	 *
	 * @return 他の端末で未反映の同期処理受信中フラグ
	 */
	public static boolean isOtherSyncRunning() {
		return mOtherSyncRunning;
	}

	/**
	 * 他の端末で未反映の同期処理受信中フラグを設定
	 *
	 * @param syncRunning 同期処理中
	 */
	public static void setOtherSyncRunning(boolean syncRunning) {
		mOtherSyncRunning = syncRunning;
	}

	// JAR版アプリケーションのバージョン
	public static String getVersion(){
		// The value is read once from the manifest and cached, including the fallback text. After
		// that the manifest is not checked again, and the first call needs Message to be loaded.
		if(mVersion == null){
			mVersion = CommonUtil.getManifestInfo("version");
			if(mVersion == null){
				mVersion = Message.getMessage("EnvironmentSetting_NoVersion");
			}
		}
		return mVersion;
	}

	// Jar版の中身のバージョン(メジャー.マイナー.ビルド)
	public static String getMajorVersion(){
		String version = getVersion();
		if(!version.equals(Message.getMessage("EnvironmentSetting_NoVersion"))){
			String[] versionArray = version.split("\\.");
			version = versionArray[0] + "." + versionArray[1] + "." + versionArray[2];
		}
		return version;
	}
	
	public static String getGroupInvalidFlag(){
		// Read from the manifest on every call, with no caching. "0" is returned when the
		// attribute is absent.
		String groupInvalidFlag = CommonUtil.getManifestInfo("groupInvalidFlag");
		if(groupInvalidFlag == null){
			groupInvalidFlag="0";
		}
		return groupInvalidFlag;
	}

	/**
	 * グループ番号を返します
	 * @return グループ番号
	 */
	public static int getGroupNo() {
		return mGroupNo;
	}

	/**
	 * グループ番号を設定します
	 * @param groupNo グループ番号
	 */
	public static void setGroupNo(int groupNo) {
		mGroupNo = groupNo;
	}

	/**
	 * 指定した病医院のエンティティ毎のLastModify最終値を返します。
	 * @return エンティティ毎のLastModify最終値
	 */
	public static String getEntityLastModifyEtag(String targetHospitalContractNo) {
		// All four etag maps are keyed by contract number and kept separate, so the values for
		// sync, other-terminal sync, defaults and master data never mix. get returns null for a
		// contract that was never set.
		return mEntityLastModifyEtagMapDoSync.get(targetHospitalContractNo);
	}

	/**
	 * エンティティ毎のLastModify最終値を設定します。
	 * @param entityLastModifyEtag エンティティ毎のLastModify最終値
	 */
	public static void setEntityLastModifyEtag(String targetHospitalContractNo, String entityLastModifyEtag) {
		// put replaces any earlier value for the same contract.
		mEntityLastModifyEtagMapDoSync.put(targetHospitalContractNo, entityLastModifyEtag);
	}
	
	/**
	 * 指定した病医院のエンティティ毎のLastModify最終値を返します。
	 * @return エンティティ毎のLastModify最終値
	 */
	public static String getEntityLastModifyEtagDoOtherSync(String targetHospitalContractNo) {
		// Kept apart from the map used by getEntityLastModifyEtag, so other-terminal sync tracks
		// its own position.
		return mEntityLastModifyEtagMapDoOtherSync.get(targetHospitalContractNo);
	}

	/**
	 * エンティティ毎のLastModify最終値を設定します。
	 * @param entityLastModifyEtag エンティティ毎のLastModify最終値
	 */
	public static void setEntityLastModifyEtagDoOtherSync(String targetHospitalContractNo, String entityLastModifyEtag) {
		mEntityLastModifyEtagMapDoOtherSync.put(targetHospitalContractNo, entityLastModifyEtag);
	}

	/**
	 * 指定した病医院のエンティティ毎のLastModifyのデフォルト値を返します。
	 * @return エンティティ毎のLastModifyのデフォルト値
	 */
	public static String getEntityLastModifyDefaultEtag(String targetHospitalContractNo) {
		// Returns null until a default has been set for that contract.
		return mEntityLastModifyDefaultEtagMap.get(targetHospitalContractNo);
	}

	/**
	 * 指定した病医院のエンティティ毎のLastModifyのデフォルト値を設定します。
	 * @param entityLastModifyDefaultEtag エンティティ毎のLastModifyのデフォルト値
	 */
	public static void setEntityLastModifyDefaultEtag(String targetHospitalContractNo, String entityLastModifyDefaultEtag) {
		mEntityLastModifyDefaultEtagMap.put(targetHospitalContractNo, entityLastModifyDefaultEtag);
	}

	/**
	 * 指定した病医院のマスタデータのLastModifyの値を返します。
	 * @return マスタデータのLastModifyの値
	 */
	public static String getMasterLastModifyEtag(String targetHospitalContractNo) {
		// Returns null until a value has been set for that contract.
		return mMasterLastModifyEtagMap.get(targetHospitalContractNo);
	}

	/**
	 * 指定した病医院の各マスタデータのLastModifyの値を設定します。
	 * @param masterLastModifyEtag マスタデータのLastModifyの値
	 */
	public static void setMasterLastModifyEtag(String targetHospitalContractNo, String masterLastModifyEtag) {
		mMasterLastModifyEtagMap.put(targetHospitalContractNo, masterLastModifyEtag);
	}

	/**
	 * 定期ポーリング処理における集配信同期処理の最終完了日を返します。
	 */
	public static String getPollingSyncCompleteDate() {
		// Starts as an empty string, not null.
		return mPollingSyncCompleteDate;
	}

	/**
	 * 定期ポーリング処理における集配信同期処理の最終完了日を設定します。
	 * @param pollingSyncCompleteDate 完了日
	 */
	public static void setPollingSyncCompleteDate(String pollingSyncCompleteDate) {
		KikiApplication.mPollingSyncCompleteDate = pollingSyncCompleteDate;
	}

	/**
	 * 顧客統一番号を返します
	 * @return 顧客統一番号
	 */
	public static int getCustomerUniformNumber() {
		// Stored as a raw int. isWaonIdOption treats only the value 1 as on.
		return mCustomerUniformNumber;
	}

	/**
	 * 顧客統一番号を設定します
	 * @param customerUniformNumber 顧客統一番号
	 */
	public static void setCustomerUniformNumber(int customerUniformNumber) {
		KikiApplication.mCustomerUniformNumber = customerUniformNumber;
	}

	/**
	 * 共同メール通知オプションを返します
	 * @return 共同メール通知オプション
	 */
	public static int getMailNotify() {
		return mMailNotify;
	}

	/**
	 * 共同メール通知オプションを設定します
	 * @param mailNotify 共同メール通知オプション
	 */
	public static void setMailNotify(int mailNotify) {
		KikiApplication.mMailNotify = mailNotify;
	}

	/**
	 * 集中型顧客開封用のグループ番号を返します
	 * @return 集中型顧客開封用のグループ番号
	 */
	public static String getCentralizedCustomerGroupNo() {
		return mCentralizedCustomerGroupNo;
	}

	/**
	 * 集中型顧客開封用のグループ番号を設定します
	 * @param centralizedCustomerGroupNo 集中型顧客開封用のグループ番号
	 */
	public static void setCentralizedCustomerGroupNo(String centralizedCustomerGroupNo) {
		KikiApplication.mCentralizedCustomerGroupNo = centralizedCustomerGroupNo;
	}

	/**
	 * 外部検査取込オプションを返します
	 * @return 外部検査取込オプション
	 */
	public static boolean isExamFetchOption() {
		// Only exactly 1 counts as enabled. 0, 2 or any negative value all read as false; the int
		// option getters below follow the same rule.
		return mExamFetchOption == 1;
	}

	/**
	 * 外部検査取込オプションを設定します
	 * @param examFetchOption 外部検査取込オプション
	 */
	public static void setExamFetchOption(int examFetchOption) {
		KikiApplication.mExamFetchOption = examFetchOption;
	}

	/**
	 * 拡張検査管理オプションを返します
	 * @return 拡張検査管理オプション
	 */
	public static boolean isExtExamOption() {
		return mExtExamOption == 1;
	}

	/**
	 * 拡張検査管理オプションを設定します
	 * @param extExamOption 拡張検査管理オプション
	 */
	public static void setExtExamOption(int extExamOption) {
		KikiApplication.mExtExamOption = extExamOption;
	}

	/**
	 * 添付文書自動出力オプションを返します
	 * @return 添付文書自動出力オプション
	 */
	public static boolean isReportOutputOption() {
		return mReportOutputOption == 1;
	}

	/**
	 * 添付文書自動出力オプションを設定します
	 * @param reportOutputOption 添付文書自動出力オプション
	 */
	public static void setReportOutputOption(String reportOutputOption) {
		try {
			// "1" enables the option. null, " 1" or "true" cause NumberFormatException, which
			// stores 0, so the option reads as off.
			KikiApplication.mReportOutputOption = Integer.parseInt(reportOutputOption);
		} catch (NumberFormatException numberFormatException) {
			KikiApplication.mReportOutputOption = 0;
		}
	}
	
	/**
	 * カルテ全件取込オプション設定を返します
	 * @return カルテ全件取込オプション設定
	 */
	public static boolean isAllKarteDownloadOption() {
		return mAllKarteDownload == 1;
	}

	/**
	 * カルテ全件取込オプション設定を設定します
	 * @param allKarteDownload カルテ全件取込オプション設定
	 */
	public static void setAllKarteDownloadOption(String allKarteDownload) {
		try {
			// Same parsing as setReportOutputOption: any unparsable value, including null, is
			// stored as 0.
			KikiApplication.mAllKarteDownload = Integer.parseInt(allKarteDownload);
		} catch (NumberFormatException numberFormatException) {
			KikiApplication.mAllKarteDownload = 0;
		}
	}

	/**
	 * WAON対応オプション設定が行われているか
	 * @return  true waonを使用する場合
	 * 		   false　waonを使用しない場合
	 */
	public static boolean isWaonClient() {
		String waonClient = ConfigurationAccess.getConfig("waon_client");
		// The config is read on every call, not cached. Only the exact string "1" counts.
		return (waonClient != null && waonClient.equals("1"));
	}

	/**
	 * WAON_ID取得 (システム)設定を返します
	 * @return WAON_ID取得 (システム)設定
	 */
	public static boolean isWaonIdSetting() {
		return mWaonIdSetting == 1;
	}

	/**
	 * WAON_ID取得 (システム)設定を設定します
	 * @param waonIdSetting WAON_ID取得 (システム)設定
	 */
	public static void setWaonIdSetting(int waonIdSetting) {
		KikiApplication.mWaonIdSetting = waonIdSetting;
	}

	/**
	 *  WAON_IDの通信が有効か（mWaonIdSetting=1、mCustomerUniformNumber=1、Mac以外）
	 * @return 顧客統一番号有り＆WAON_ID取得 (システム)設定がＯＮ、かつMac以外かどうか
	 */
	public static boolean isWaonIdOption() {
		// All three conditions must hold. For example, with both values at 1 on a Mac the result
		// is false.
		return mWaonIdSetting == 1 && mCustomerUniformNumber == 1 && !CommonUtil.isMac();
	}
		
	/**
	 * 在庫連携 オプションを返します
	 * @return 在庫連携 オプション
	 */
	public static boolean isFcrExamOption() {
		return mFcrExamOption == 1;
	}

	/**
	 * 在庫連携 オプションを設定します
	 * @param fcrExamOption 在庫連携 オプション
	 */
	public static void setFcrExamOption(int fcrExamOption) {
		KikiApplication.mFcrExamOption = fcrExamOption;
	}
	
	/**
	 * リンダメニュー機能オプションを返します
	 * @return リンダメニュー機能オプション
	 */
	public static boolean isAnicomGoOption() {
		return mAnicomGoOption == 1;
	}

	/**
	 * リンダメニュー機能オプションを設定します
	 * @param anicomGoOption リンダメニュー機能オプション
	 */
	public static void setAnicomGoOption(int anicomGoOption) {
		KikiApplication.mAnicomGoOption = anicomGoOption;
	}

	//  原則閉じる対応
	/**
	 * mCloseFlagを返します。
	 * @return mCloseFlag
	 */
	public static boolean isCloseFlag() {
		return mCloseFlag;
	}

	/**
	 * CloseFlagを設定します。
	 * ログインフラグが同じ値の場合は反転させます。
	 * @param flag mCloseFlag
	 */
	public static void setCloseFlag(boolean flag) {
		// After this call the two flags always differ. Worked case: with login false,
		// setCloseFlag(false) sets login to true. With login false, setCloseFlag(true) leaves
		// login false. setLoginFlag alone does not keep this rule.
		if (flag == mLoginFlag) {
			setLoginFlag(!flag);
		}
		mCloseFlag = flag;
	}

	/**
	 * mLoginFlagを返します。
	 * @return mLoginFlag
	 */
	public static boolean isLoginFlag() {
		return mLoginFlag;
	}

	/**
	 * mLoginFlagを設定します。
	 * @param loginFlag mLoginFlag
	 */
	public static void setLoginFlag(boolean loginFlag) {
		mLoginFlag = loginFlag;
	}

	/**
	 * 同期処理確認用の現在アプリバージョンを返します
	 */
	public static String getCurrentAppVersionInHospital() {
		return mCurrentAppVersionInHospital;
	}

	/**
	 * 同期処理確認用の現在アプリバージョンを設定します。
	 * @param currentAppVersionInHospital 現在アプリバージョン
	 */
	public static void setCurrentAppVersionInHospital(String currentAppVersionInHospital) {
		KikiApplication.mCurrentAppVersionInHospital = currentAppVersionInHospital;
	}

	// 施設内同期対応
	/**
	 * データ構造バージョンを返します
	 * @return データ構造バージョン
	 */
	public static int getDataStructureVersion() {
		return mDataStructureVersion;
	}

	/**
	 * データ構造バージョンを設定します
	 * @param version データ構造バージョン
	 */
	public static void setDataStructureVersion(int version) {
		// Set by init() from DataStructureVersionModel, and otherwise by any caller.
		KikiApplication.mDataStructureVersion = version;
	}

	/**
	 * 現在の端末がオフラインモードか
	 */
	public static boolean isOfflineMode() {
		// Depends only on the compile-time value in CommonDefineConst.AppKind; no config is read
		// here.
		return CommonDefineConst.AppKind == CommonDefineConst.APP_KIND_OFFLINE;
	}
}
