/*
 * Builds JasperReports output from a report template and then prints or shows it. setJasper reads
 * a template, looking first in a custom folder under the execution path and then in the bundled
 * classpath resources, and records which one it used. setPrintData fills that template with
 * parameters and a bean data source. One overload adds the result to an in-memory list and the
 * other sends it straight to the default printer. The list is exported to PDF files in the temp
 * folder, which are then opened or printed by external commands on a task run through a
 * MultiTaskManager. setPrintDataConnect loads its own template and merges every filled report into
 * one, and execPrint runs the whole sequence for a single bean.
 */
package com.belnonex.jp.kiki.print;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.util.AppLog;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfReportConfiguration;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

import org.apache.commons.lang3.SystemUtils;

/**
 * Instances keep state between calls: the loaded template, whether it came from the custom folder,
 * and the filled reports. setPrintData needs a successful setJasper first, and the output methods
 * read whatever reports the list holds when they run.
 */
public class CommonPrint {

	/*--------------------------------------------------------------------------*
	 * マルチタスク関係
	 *--------------------------------------------------------------------------*/
	private MultiTaskManager mMultiTaskManager = null;


	/** jasperprint (自身が保持する印刷データ) */
	private InputStream  mJasperReport;

	/** PDFカスタマイズしているかどうか */
	private boolean mIsCustomized = false;

	/** 印刷指示が設定されている Listクラス */
	private List<JasperPrint> mPrintList = new ArrayList<JasperPrint>();

	/*--------------------------------------------------------------------------*
	 * コントラクタ関係
	 *--------------------------------------------------------------------------*/

	/** コンストラクタ */
	public CommonPrint() {
		// Each instance gets its own MultiTaskManager, which both displayPDFNoDialog and printPDF
		// register on and later end with forceTermination.
		mMultiTaskManager = new MultiTaskManager();
	}

	/*--------------------------------------------------------------------------*
	 * メンバ変数操作(印刷データ関係)
	 *--------------------------------------------------------------------------*/

	/**
	 * 指定帳票名のjasperをリソース領域から取得.
	 * 帳票カスタマイズファイルの場合も考慮する.
	 *
	 * @param jasper 帳票ID
	 *
	 * @return true:成功 false:失敗
	 */
	public Boolean setJasper ( String jasper ){
		// Returns false when neither a custom nor a bundled template exists or the read fails, and
		// in those cases mJasperReport keeps its previous value.
		boolean resultFlg = false;
		InputStream jasperIs = getJasperInputStream(jasper);
		if( jasperIs != null ) {
			// テンプレートを読み込み、ストリームを閉じる
			try ( InputStream in = jasperIs ) {
				// Copying the whole template into a ByteArrayInputStream lets setPrintData reset
				// and reread it for every fill and retry, while the file or resource stream is
				// closed here.
				mJasperReport = new ByteArrayInputStream(in.readAllBytes());
				resultFlg     = true;
			} catch ( IOException ex ) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), ex.getMessage(), ex);
			}
		}
		return resultFlg;
	}

	/**
	 * 帳票テンプレートを取得する（カスタマイズフォルダ優先）
	 *
	 * @param jasper 帳票ID
	 *
	 * @return jasperファイルのInoutStream
	 *
	 */
	InputStream getJasperInputStream(String jasper){
		InputStream jasperIs;
		// The custom copy wins: a template named, for example, "Sample.jasper" in the custom
		// folder is used before the file of the same name in the classpath folder
		// com/belnonex/jp/kiki/print/jrxml/.
		Path customizedReportFile = Paths.get(CommonUtil.getExecPath(), "custom/", jasper);
		AppLog appLog = LogUtil.getInstance().AppLog;
		if( Files.exists(customizedReportFile) ) {
			appLog.info(KikiApplication.Message.getMessage("Log_Info_Get_CustomizedReportFile") , customizedReportFile.toString() );
			try {
				// The flag reflects the template most recently looked up, including one
				// loaded by setPrintDataConnect.
				mIsCustomized = true;
				jasperIs      = Files.newInputStream(customizedReportFile);
			} catch ( IOException ex) {
				appLog.error(KikiApplication.Message.getMessage("Log_Info_Get_CustomizedReportFile") , customizedReportFile.toString() , ex );
				// Returning null here makes setJasper return false and makes setPrintDataConnect
				// raise a KikiException.
				jasperIs = null;
			}
		} else {
			appLog.debug( KikiApplication.Message.getMessage("Log_Debug_Get_NormalReportFile"), jasper );
			mIsCustomized = false;
			// getResourceAsStream gives null when no bundled template has that name, and callers
			// treat null as failure.
			jasperIs = CommonPrint.class.getClassLoader().getResourceAsStream( "com/belnonex/jp/kiki/print/jrxml/" + jasper );
		}
		return jasperIs;
	}

	/**
	 * 印刷データを設定する.
	 *
	 * @param params 印刷データを格納した Map
	 * @param ds JRBeanCollectionDataSource
	 * @throws Exception
	 */
	public void setPrintData( HashMap<String , Object> params , JRBeanCollectionDataSource ds ) throws Exception {
		// Counts failed fills. With the limit of 3 in the catch, a fill runs at most four times:
		// failures seen with retryCount 0, 1 and 2 are retried, and the fourth failure, seen with
		// retryCount 3, is rethrown.
		int retryCount = 0;

		// カスタマイズ帳票あり && サブレポートが含まれている場合
		if(mIsCustomized && params.containsKey("SUBREPORT_DIR")){

			// The custom folder replaces SUBREPORT_DIR only when the last template looked up came
			// from that folder and the caller supplied the key, so subreports load from the same
			// place as the main report. The caller's map is changed in place.
			String subDir = CommonUtil.getExecPath() + "custom/";
			LogUtil.getInstance().AppLog.debug("SUBREPORT_DIR",subDir);
			params.put("SUBREPORT_DIR", subDir);
		}

		while( true ) {

			try {

				//印刷指示を追加.
				mJasperReport.reset();
				// reset() moves the byte stream back to its start, so each fill and each retry
				// reads the whole template. This is why setJasper must have succeeded before this
				// method runs.
				JasperPrint print = JasperFillManager.fillReport( mJasperReport, params, ds );
				// The filled report is only stored here; nothing is printed or exported until an
				// output method runs.
				mPrintList.add(print);
				break;

			} catch ( JRException je ) {

				if( retryCount < 3 ) {
					// リトライカウントがリトライ最大値に満たない場合は
					// リトライログを出力しリトライを行う
					LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailSetPrintData") + "(リトライ)", je.getMessage());
					retryCount++;
					continue;
				}

				// リトライ最大回数に達した場合はエラーログを出力し、
				// Exceptionを呼び出し元に投げる
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetPrintData") + "(リトライ失敗)", je.getMessage(), je);

				// After all retries are used, the last JRException goes to the caller.
				throw je;

			} catch ( Exception e ) {

				// Any other exception, such as a runtime error from the data source, is logged and
				// rethrown at once without a retry.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetPrintData"), e.getMessage(), e);
				throw e;
			}
		}
	}

	/**
	 * 印刷データを設定する.<br/>
	 * 用紙の設定をする.
	 *
	 * @param params 印刷データを格納した Map
	 * @param ds JRBeanCollectionDataSource
	 * @param pageSize 用紙サイズ
	 * @param orientation 用紙向き
	 * @throws Exception
	 */
	public void setPrintData( HashMap<String , Object> params , JRBeanCollectionDataSource ds, MediaSizeName pageSize,
			OrientationRequested orientation ) throws Exception {
		// Uses the same retry limit as the other overload, but here a retry repeats both the fill
		// and the print job.
		int retryCount = 0;

		// カスタマイズ帳票あり && サブレポートが含まれている場合
		if(mIsCustomized && params.containsKey("SUBREPORT_DIR")){

			String subDir = CommonUtil.getExecPath() + "custom/";
			LogUtil.getInstance().AppLog.debug("SUBREPORT_DIR",subDir);
			params.put("SUBREPORT_DIR", subDir);
		}
		while( true ) {
			try {
				// 印刷データ設定
				mJasperReport.reset();
				// Unlike the other overload, the filled report is not added to mPrintList; it is
				// sent directly to the printer below.
				JasperPrint print = JasperFillManager.fillReport( mJasperReport, params, ds );

				/** JRPrintServiceExporterを生成 */
				JRPrintServiceExporter exporter = new JRPrintServiceExporter();

				// Print request attributes. 印刷属性設定
				PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
				// The request carries the paper size, the orientation and a printable area that
				// covers the full sheet.
				printRequestAttributeSet.add( pageSize );

				// 用紙の向きを指定 縦か横か
				printRequestAttributeSet.add( orientation );

				// 印刷可能領域指定
				printRequestAttributeSet.add(getPrintableArea(pageSize));

				// Print service attributes prints to the default printer.
				// 印刷サービスの属性設定。既定のプリンタに印刷します。
				String defaultPrinter = PrintServiceLookup.lookupDefaultPrintService().getName();

				PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
				// The printer is chosen by name, using the name of the current default print
				// service and the JVM's default locale.
				printServiceAttributeSet.add(new PrinterName( defaultPrinter, Locale.getDefault()));

				SimplePrintServiceExporterConfiguration configuration
						= new SimplePrintServiceExporterConfiguration();

				configuration.setPrintRequestAttributeSet(printRequestAttributeSet);
				configuration.setPrintServiceAttributeSet(printServiceAttributeSet);
				// Both dialogs are turned off, so the job is sent without any user interaction.
				configuration.setDisplayPageDialog(false);
				configuration.setDisplayPrintDialog(false);

				exporter.setConfiguration(configuration);
				exporter.setExporterInput(new SimpleExporterInput(print));

				//印刷処理を実行
				exporter.exportReport();

				break;

			} catch ( JRException je ) {

				if( retryCount < 3 ) {
					// リトライカウントがリトライ最大値に満たない場合は
					// リトライログを出力しリトライを行う
					LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailSetPrintData") + "(リトライ)", je.getMessage());
					retryCount++;
					continue;
				}

				// リトライ最大回数に達した場合はエラーログを出力し、
				// Exceptionを呼び出し元に投げる
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetPrintData") + "(リトライ失敗)", je.getMessage(), je);

				throw je;

			} catch ( Exception e ) {

				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetPrintData"), e.getMessage(), e);
				throw e;
			}
		}
	}

	/**
	 *
	 * 印刷可能領域を設定
	 *
	 * @param mediaSizeName 用紙サイズ
	 *
	 * @return MediaPrintableArea
	 */
	private MediaPrintableArea getPrintableArea(MediaSizeName mediaSizeName) {

		// マージン(mm)を指定
		final float leftMargin = 0.0f;
		final float rightMargin = 0.0f;
		final float topMargin = 0.0f;
		final float bottomMargin = 0.0f;

		/** 用紙サイズ取得 */
		MediaSize mediaSize = getMediaSize(mediaSizeName);

		// 用紙サイズ(mm)
		float mediaWidth  = mediaSize.getX(MediaSize.MM);
		float mediaHeight = mediaSize.getY(MediaSize.MM);

		// With all four margins at 0, the area is the whole sheet. For A4 (210 × 297 mm) this
		// gives x 0, y 0, width 210 and height 297, all in millimetres.
		return new MediaPrintableArea( 0.0f + leftMargin, 0.0f + topMargin,
				mediaWidth - leftMargin - rightMargin, mediaHeight - topMargin - bottomMargin,
				MediaPrintableArea.MM );
	}

	/** MediaSize取得 */
	private MediaSize getMediaSize( MediaSizeName mediaSizeName ) {

		//初期値設定
		MediaSize mediaSize = MediaSize.ISO.A4;

		// Only A5, B5 and B6 are mapped; every other size name falls back to the A4 default.
		if(mediaSizeName.equals(MediaSizeName.ISO_A5)) {
			mediaSize = MediaSize.ISO.A5;
		} else if(mediaSizeName.equals(MediaSizeName.ISO_B5)) {
			mediaSize = MediaSize.ISO.B5;
		} else if(mediaSizeName.equals(MediaSizeName.ISO_B6)) {
			mediaSize = MediaSize.ISO.B6;
		}
		return mediaSize;
	}

	/**
	 * 接続印刷を行う帳票の印刷データを設定する.
	 *
	 * @param params 印刷データを格納した Map
	 * @param ds JRBeanCollectionDataSource
	 * @param filename 帳票ファイル名
	 * @throws Exception
	 */
	public void setPrintDataConnect( HashMap<String,Object> params , JRBeanCollectionDataSource ds, String filename ) throws Exception{
		// Follows the same rule as setPrintData, at most four attempts, but each attempt reopens
		// the template.
		int retryCount = 0;

		while( true ) {

			try {
				// jasperリソース取得
				InputStream jasperIs = getJasperInputStream(filename);
				// The template is looked up again on every attempt, custom folder first, which
				// also updates mIsCustomized. The SUBREPORT_DIR value in params is used exactly as
				// given.
				if( jasperIs == null ) {
					throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
				}

				//印刷指示を追加.
				JasperPrint print;
				try {
					print = JasperFillManager.fillReport( jasperIs, params, ds );
				} finally {
					// Closing in finally releases the file or resource stream whether or not the
					// fill throws.
					jasperIs.close();
				}
				mPrintList.add(print);
				// Merging right after the add keeps mPrintList at a single report that holds every
				// page filled so far.
				connectJasperPrint();

				break;

			} catch ( JRException je ) {

				if( retryCount < 3 ) {
					// リトライカウントがリトライ最大値に満たない場合は
					// リトライログを出力しリトライを行う
					LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailSetPrintData") + "(リトライ)", je.getMessage());
					retryCount++;
					continue;
				}

				// リトライ最大回数に達した場合はエラーログを出力し、
				// Exceptionを呼び出し元に投げる
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetPrintData") + "(リトライ失敗)", je.getMessage(), je);

				throw je;

			} catch ( Exception e ) {

				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetPrintData"), e.getMessage(), e);
				throw e;
			}
		}
	}
	/**
	 * 複数の JasperPrint情報(pageリスト) を 一つに結合する.<br/>
	 * 上記情報を連結した JasperPrintを再び mPrintList に格納する.
	 *
	 */
	private void connectJasperPrint() {
		// 比較先となる JasperList が格納されている
		JasperPrint basePrint = null;
		JasperPrint connectionPrint = null;

		// 一時用 pageList
		Iterator<JRPrintPage> pageIterator = null;
		// JasperPrint(list) イテレータ
		Iterator<JasperPrint> printIterator = mPrintList.iterator();

		// The first report in the list becomes the base and receives every page of each later
		// report, in order. For example, a base of 2 pages followed by a report of 3 pages ends as
		// one report of 5 pages.
		while(printIterator.hasNext()){
			// 現在見ているJasperPrintを取得
			connectionPrint = printIterator.next();

			if( basePrint == null ) {
				basePrint = connectionPrint;
			} else {
				pageIterator = connectionPrint.getPages().iterator();
				JRPrintPage elemnt = null;
				while(pageIterator.hasNext()) {
					elemnt = pageIterator.next();
					basePrint.addPage(elemnt);
				}
			}
		}
		// The list is rebuilt to hold only the base; the later reports are dropped after their
		// pages have been appended to it.
		mPrintList = new ArrayList<JasperPrint>();
		mPrintList.add(basePrint);
	}

	/**
	 * 写真情報データ取り出し.
	 * データが無かった場合は null を返す.
	 *
	 * @param animalId 牛ID
	 *
	 * @return ByteArrayInputStream
	 */
	public ByteArrayInputStream getPhotoData( final String animalId ) {
		// null is the result on every failure path: no animal record, no photo ID, an empty photo,
		// or any exception.
		ByteArrayInputStream pdfImage = null;
		 //牛情報の取得
		AnimalModel animalModel = new AnimalModel();
		AnimalBean animalBean;
		try{
			animalBean = animalModel.getAnimalInfo(animalId);
			if (animalBean == null){
				return pdfImage;//取得失敗した場合
			}

		} catch( Exception e ){
			return pdfImage;//取得失敗した場合
		}

		PhotoModel photoModel = new PhotoModel();
		try{

			String photoId = animalBean.getPhotoId();//写真情報ID
			String targetContractNo = animalBean.getTargetContractNo();//契約先個体識別番号
			// A null or empty photo ID means there is no photo, so PhotoModel is never called and
			// null is returned.
			if( photoId != null && !photoId.equals("")){
				//ここで写真情報の実体(バイナリ)を取得
				PhotoBean photoBean = photoModel.getPhotoInfo( targetContractNo, photoId);
				//読み込んだ画像をバイト配列にする
				byte[] image = photoBean.getFile();
				// An empty byte array also counts as no photo. A null photo bean or file throws
				// inside this try, which is caught below and also gives null.
				if (image.length != 0) {
				       pdfImage = new ByteArrayInputStream(image);
				}
			}
		} catch( Exception e ){
			return pdfImage;//取得失敗した場合
		}

		return pdfImage;
	}

	/*--------------------------------------------------------------------------*
	 * 印刷処理系
	 *--------------------------------------------------------------------------*/
	/** mPrintList の中に入っている印刷情報を PDF化し 実行PDFパスを返す */
	public ArrayList<String> outputPDF() throws Exception{
		ArrayList<String> pdfList = new ArrayList<String>();
		// Each file name is the temp path, "/", a timestamp down to milliseconds, "_" and a
		// running index. Two reports give "<tempPath>/<timestamp>_0.pdf" and "..._1.pdf", and all
		// files from one call share the same timestamp.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
		String date = mDateFormat.format(new Date());
		String path = CommonUtil.getTempPath();
		int num = 0;
		try{
			for( JasperPrint print : mPrintList ){
				String file = path + "/" + date + "_" + num++ + ".pdf";
				// One file is written per JasperPrint, in list order, and the returned paths
				// follow the same order.
				JasperExportManager.exportReportToPdfFile( print, file);
				pdfList.add( file );
			}
		}catch ( Exception e ) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), e.getMessage(), e );
			throw e;
		}
		return pdfList;
	}

	/**
	 * JasperPrint ⇒ PDF 出力
	 *
	 * @param exportConfiguration PDF出力設定
	 * @return 出力したPDFパスのリスト
	 * @throws Exception
	 */
	public ArrayList<String> outputPDF( SimplePdfReportConfiguration exportConfiguration ) throws Exception{
		ArrayList<String> pdfList = new ArrayList<String>();

		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
		String date = mDateFormat.format(new Date());
		String path = CommonUtil.getTempPath();
		int num = 0;
		try{

			//pdf 出力設定
			JRPdfExporter exporter = new JRPdfExporter();
			// One exporter with the caller's configuration is reused; its output and input are
			// replaced before each export.
			exporter.setConfiguration(exportConfiguration);

			for( JasperPrint print : mPrintList ){
				String file = path + "/" + date + "_" + num++ + ".pdf";
				exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(file));
				exporter.setExporterInput(new SimpleExporterInput(print));
				exporter.exportReport();
				pdfList.add( file );
			}
		}catch ( Exception e ) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), e.getMessage(), e );
			throw e;
		}
		return pdfList;
	}

	/**
	 * mPrintList に格納されている印刷情報のページを先頭の JasperPrint に連結し、
	 * 1つのPDFとして出力する
	 *
	 * @return ArrayList<String> pdfパス
	 * @throws Exception
	 */
	public ArrayList<String> outputAddPagePDF() throws Exception{
		// Later prints are merged into mPrintList.get(0) itself for the export. The appended
		// pages are removed again afterwards.
		ArrayList<String> pdfList = new ArrayList<String>();
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
		String date = mDateFormat.format(new Date());
		String path = CommonUtil.getTempPath();
		int num = 0;
		// With an empty list nothing is exported and an empty list of paths is returned.
		if( mPrintList.size() > 0 ){
			// The first report's original page count is saved so the finally block can trim it
			// back to that size.
			int basePageCount = mPrintList.get(0).getPages().size();
			try{
				for( JasperPrint print : mPrintList){
					if( num != 0 ){
						for( JRPrintPage page : print.getPages() ){
							mPrintList.get(0).addPage( page );
						}
					}
					num++;
				}
				// Here num equals the list size, so three reports give a single file ending in
				// "_3.pdf".
				String file = path + "/" + date + "_" + num + ".pdf";
				JasperExportManager.exportReportToPdfFile( mPrintList.get(0), file);
				pdfList.add( file );

			}catch ( Exception e ) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), e.getMessage(), e );
				 throw e;
			} finally {
				// Repeatedly removing the page at index basePageCount drops the appended pages.
				// For example, a base of 2 pages that grew to 5 has index 2 removed three times.
				// This also runs when the export fails.
				while( mPrintList.get(0).getPages().size() > basePageCount ){
					mPrintList.get(0).removePage( basePageCount );
				}
			}
		}
		return pdfList;
	}

	/**
	 * PDF を印刷無しに表示する
	 *
	 * @param pdfList
	 */
	public void displayPDFNoDialog(final ArrayList<String> pdfList) {

		//---------------------------------------------------------------------------
		// マルチタスク登録
		//---------------------------------------------------------------------------
		// multiTaskManagerにこのクラスのMultiTaskManagerを登録する
		mMultiTaskManager.register();
		// The task returns any exception as its result instead of throwing it, and its finally
		// block calls arriveAndAwaitAdvance and close whether or not the files opened.
		Callable<Exception> printTask = new Callable<Exception>(){
			public Exception call() throws Exception {

				try {
					displayPDFNoDialogTask( pdfList );
				} catch (Exception e) {
					// 取得したExceptionを戻り値に設定する
					return e;
				} finally {
					// 階段の全員が到着するのを待って次の階段に行くように設定する
					mMultiTaskManager.arriveAndAwaitAdvance();
					// mMultiTaskManagerを削除する
					mMultiTaskManager.close();
				}
				return null;
			}
		};

		mMultiTaskManager.submit(6  , printTask );

		// 全員（全件）の印刷処理の完墜を待ちます。
		mMultiTaskManager.arriveAndAwaitAdvance();

		//---------------------------------------------------------------------------
		// マルチタスク強制終了
		//---------------------------------------------------------------------------
		mMultiTaskManager.forceTermination();
	}

	/**
	 * PDF を表示する
	 *
	 * @param pdfList
	 */
	public void displayPDFNoDialogTask( ArrayList<String> pdfList ) throws Exception {

		// On macOS (and every system that is not Windows, see CommonUtil.isMac) each file is handed
		// to the "open" command. On Windows the desktop's default application for the file opens it.
		for( String pdf : pdfList ){
			// Files are opened one after another; if one throws, the remaining files are not
			// opened.
			if ( CommonUtil.isMac() ){
				// The "open" command receives the absolute path of the PDF.
				PrintProcesser processer = new PrintProcesser( "open", new File( pdf ).getAbsolutePath() );
				processer.execute();
			} else {
				Desktop desktop = Desktop.getDesktop();
				desktop.open( new File( pdf ));
			}
		}
	}

	/**
	 * ★ 印刷処理を行う
	 *
	 * @param pdfList pdfパスのリスト
	 */
	public void printPDF( final ArrayList<String> pdfList ){
		//---------------------------------------------------------------------------
		// マルチタスク登録
		//---------------------------------------------------------------------------
		// multiTaskManagerにこのクラスのMultiTaskManagerを登録する
		mMultiTaskManager.register();

		// Built the same way as the task in displayPDFNoDialog, but it runs printPDFTask; a
		// printing exception comes back as the task's result.
		Callable<Exception> printTask = new Callable<Exception>(){
            public Exception call() throws Exception {

            	try {
            		printPDFTask( pdfList );
    			} catch (Exception e) {
    				// 取得したExceptionを戻り値に設定する
    				return e;
    			} finally {
    				// 階段の全員が到着するのを待って次の階段に行くように設定する
    				mMultiTaskManager.arriveAndAwaitAdvance();
    				// mMultiTaskManagerを削除する
    				mMultiTaskManager.close();
    			}
            	return null;
            }
        };

        mMultiTaskManager.submit( 6 , printTask );

        // 全員（全件）の印刷処理の完墜を待ちます。
		mMultiTaskManager.arriveAndAwaitAdvance();

		//---------------------------------------------------------------------------
		// マルチタスク強制終了
		//---------------------------------------------------------------------------
		mMultiTaskManager.forceTermination();
	}

	/**
	 * PDF を外部コマンドで印刷する
	 *
	 * @param pdfList
	 * @throws Exception
	 */
	public void printPDFTask( ArrayList<String> pdfList ) throws Exception {
		String command;
		String scriptPath;
		// 印刷処理
		if( isDebugPrint() ){
			// When the print_pdf setting is "OFF", nothing is printed and no error is raised.
			return;
		}

		if( CommonUtil.isMac() ){
            command = "osascript";
            // The print_pdf key is also used to look up the script through
            // CommonUtil.getScriptPath; osascript then runs that script with each PDF path.
            scriptPath = CommonUtil.getScriptPath( PRINT_PDF_RUNNING_KEY);
		} else {
			// The viewer comes from the .pdf file association. A null or empty result is logged
			// and ends the method without printing anything.
			command = getPdfViewerPathForWindows();
			if( CommonUtil.strIsEmpty( command )){
				// 失敗
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), "PDFビューアが見つかりません。" , new Exception() );
				return;
			}
			// "/p" takes the script's place as the first argument, so each run is the viewer, "/p"
			// and the PDF path.
			scriptPath = "/p";
		}
		// One external process is started per PDF, in list order.
		for ( String pdf : pdfList ) {
			PrintProcesser processer = new PrintProcesser( command , scriptPath , pdf );
			processer.execute();
		}
	}

	/**
	 * ファイル関連づけからPDFビューア(Acrobat、Adobe Readerなど)のパスを取得する(Windows用).<br/>
	 *
	 * @return PDFビューアのパス
	 *
	 * @throws IOException
	 */
	private String getPdfViewerPathForWindows() throws IOException {
		// The lookup uses two cmd commands: assoc maps .pdf to a file type name, then ftype maps
		// that name to its open command. Only the first output line of each command is read.
		Process process = Runtime.getRuntime().exec("cmd /c assoc .pdf");

		try(BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line = reader.readLine();
			if (line != null && line.contains("=")) {
				// Everything after the first "=" is taken as the type name, so a line "T=V" yields
				// "V".
				String txt = line.substring(line.indexOf("=") + 1);

				Process process2 = Runtime.getRuntime().exec("cmd /c ftype " + txt);
				try (BufferedReader reader2 = new BufferedReader(new InputStreamReader(process2.getInputStream()))) {
					String line2 = reader2.readLine();

					if (line2 != null && line2.contains("=")) {
						line2 = line2.substring(line2.indexOf("=") + 1);

						// "で囲まれた実行ファイルのパスを取り出す
						if (line2.contains("\"")) {
							int startIndex = line2.indexOf("\"") + 1;
							int endIndex = line2.indexOf("\"", startIndex);
							// Returns the first double-quoted part of the open command. For
							// example, "C:\Apps\viewer.exe" "%1" gives C:\Apps\viewer.exe.
							return line2.substring(startIndex, endIndex);
						}
					}
				}
			}
		} catch (IOException e1) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), e1.getMessage(), e1 );
			throw e1;
		}

		// null is returned when a line is missing, has no "=", or the open command contains no
		// quote.
		return null;
	}

	/**
	 * JasperPrint ⇒ imageClass( JavaFXフレームワーク用 ) へ変換する <br/>
	 * 変換後イメージは scene 画面に貼り付けて、印刷→動作に影響が出ないか確認する用途
	 * @return Image
	 */
	public Image outputFxImage() throws Exception{
		Image image;
		try{
			// Only page 0 of the first report is rendered, at zoom 1.0. An empty list makes get(0)
			// throw, which is logged and rethrown below.
			java.awt.Image awtImage = JasperPrintManager.printPageToImage( mPrintList.get(0), 0, (float) 1.0);
			BufferedImage bufferdImage = new BufferedImage(awtImage.getWidth(null)-1, awtImage.getHeight(null)-1, BufferedImage.TYPE_INT_ARGB);
			bufferdImage.createGraphics().drawImage(awtImage, null, null);

			// The JavaFX image is written into a new WritableImage with the AWT image's full width
			// and height.
			image = SwingFXUtils.toFXImage( bufferdImage, new WritableImage( awtImage.getWidth(null), awtImage.getHeight(null) ) );

		}catch ( Exception e ) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), e.getMessage(), e );
			throw e;
		}
		return image;
	}



	/*--------------------------------------------------------------------------*
	 * 印刷の可否
	 *--------------------------------------------------------------------------*/
	/** PDFパス指定用 settingkey */
	private static final String PRINT_PDF_RUNNING_KEY = "print_pdf";

	/** PDF印刷をしません */
	private static final String PRINT_PDF_RUNNING_OFF = "OFF";

	/** 処理途中に行うこと Log_Info_Get_CustomizedReportFile */
	private static final String LOG_INFO_GET_CUSTOMIZED_REPORT_FILE = "Log_Info_Get_CustomizedReportFile";

	/** 処理途中に行うこと Log_Debug_Get_NormalReportFile */
	private static final String LOG_DEBUG_GET_NORMAL_REPORT_FILE = "Log_Debug_Get_NormalReportFile";

	/**
	 * 印刷するかどうかを判定する
	 *
	 * @return true=印刷しない/false=印刷する
	 */
	private boolean isDebugPrint() {
		// A missing setting, or any value other than exactly "OFF", means printing goes ahead; the
		// comparison is case-sensitive.
		String printFlag = ConfigurationAccess.getConfig( PRINT_PDF_RUNNING_KEY );
		if( printFlag != null && printFlag.equals( PRINT_PDF_RUNNING_OFF )){
			return true;
		}
		return false;
	}

	/**
	 * 印刷に必要な処理
	 * @param reportBean 各帳票のデータをセットするクラス
	 * @param reportFileName jasperFile名
	 * @throws Exception
	 */
	public void execPrint(final MetaBaseBean reportBean, final String reportFileName) throws Exception {
		// setJasper must succeed first, because setPrintData fills the template it loaded.
		if ( !setJasper(reportFileName)) {
			throw new KikiException( KikiApplication.Message.getMessage("Error_FailPrint"));
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// setPrintData replaces this classpath subreport folder with the custom folder when the
		// template came from there.
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		if(SystemUtils.IS_OS_WINDOWS){
			// The OS parameter is set to "win" only on Windows; on other systems the report gets
			// no OS key.
			params.put("OS", "win");
		}
		// The bean is wrapped in a one-item list, so the data source yields exactly one record.
		ArrayList<MetaBaseBean> list = new ArrayList<MetaBaseBean>();
		list.add(reportBean);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		// Uses the overload that stores the report; the next steps export every report this
		// instance holds and then print those files.
		setPrintData(params, ds);

		ArrayList<String> pdfList = outputPDF();

		printPDF(pdfList);
	}

	/**
	 * PDFを指定パス(ファイル名)に出力する.
	 *
	 * @param filepath PDFファイル出力パス
	 * @throws Exception
	 */
	public void outputPDF(String filepath) throws Exception{
		try{
			for( JasperPrint print : mPrintList ){
				JasperExportManager.exportReportToPdfFile(print, filepath);
			}
		}catch ( Exception e ) {
			// Any export failure is logged and rethrown to the caller.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), e.getMessage(), e );
			throw e;
		}
	}
}
