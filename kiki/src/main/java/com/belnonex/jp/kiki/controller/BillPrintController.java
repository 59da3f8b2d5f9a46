/*
 * Drives a popup that prints one bill for the keeper shown in the parent screen. On startup the
 * create-date field is filled with today's date, a PopUpCalendar is attached whose value changes
 * are written back to that field, and the duplicate radio buttons are preselected from the stored
 * print setting. Pressing print checks the keeper name for extended characters, validates the date
 * and note fields, loads hospital data, builds one BillReportBean and passes it to CommonPrint,
 * which fills BillReport.jasper, writes PDFs and prints them. The parent controller must be a
 * KeeperInfoReferController, because it is cast to that type to read the keeper name and the
 * billing amount.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.BillReportBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

public class BillPrintController extends KikiBaseController implements Initializable
{
	/**
	 * Optional input. When it is filled, the text must match the Common_Date_Format pattern,
	 * because makePrintData parses it back with that pattern.
	 */
	@FXML
	@Validate(required=false,validator=ControlValidator.DATE,labelKey="BillPrint_Label_CreateDate")
	private TextField mCreateDate;
	@FXML
	private ImageView mCreateDateCalendar;
	@FXML private Pane mCreateDateCalendarPane;
	/**
	 * Built in code by initCalendar rather than injected from FXML, and added to
	 * mCreateDateCalendarPane there.
	 */
	private PopUpCalendar mCreateDateCalendarPopup;
	/**
	 * Only this button is read when printing; when it is selected the bill data source gets a
	 * second copy of the record.
	 */
	@FXML private RadioButton mPrintDuplicateYes;
	@FXML private RadioButton mPrintDuplicateNo;
	@FXML
	@Validate(max="100",labelKey="BillPrint_Label_Note")
	private TextArea mNote;
	@FXML private EnterKeyEnableButton mCloseButton;
	@FXML private EnterKeyEnableButton mPrintButton;

	/** 日付 formatter */
	private SimpleDateFormat mDateFormat;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle)
	{
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		// The base setup runs before this screen's own fields are prepared.
		super.initialize(url, resourceBundle);

		// formatter 設定
		mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format") , KikiApplication.Message.getLocale());

		// Must follow the creation of mDateFormat, because initCalendar formats today's date with
		// it.
		this.initCalendar();
		this.initPrintDuplicate();

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}
	/**
	 * カレンダー ポップアップ初期化設定
	 */
	private void initCalendar()
	{
		mCreateDateCalendarPopup = new PopUpCalendar();
		// The popup value and the text field both start at today, so the two agree before the user
		// changes either one.
		mCreateDateCalendarPopup.setValue(new Date());
		mCreateDate.setText(mDateFormat.format(new Date()));

		ChangeListener<Object> listener = new ChangeListener<Object>()
		{
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue)
			{
				// While the popup is handling showPopupText, which is fed from the field's text,
				// value changes are not written back into the field.
				if(mCreateDateCalendarPopup.isProcessingShowPopupText())
				{
					return;
				}

				Date value = mCreateDateCalendarPopup.getValue();
				if (value != null)
				{
					mCreateDate.setText(mDateFormat.format(value));
				}
				else
				{
					// A cleared calendar value empties the field. This is allowed because the date
					// is not required, and makePrintData leaves the created date unset when the
					// text is empty.
					mCreateDate.setText("");
				}
			}
		};
		mCreateDateCalendarPopup.valueProperty().addListener( listener );
		mCreateDateCalendarPane.getChildren().addAll(mCreateDateCalendarPopup);
	}

	/**
	 * 再発行選択 初期化設定
	 */
	private void initPrintDuplicate()
	{
		PrintSettingModel psModel = null;
		PrintSettingBean psBean = null;
		try
		{
			psModel = new PrintSettingModel(KikiApplication.getAuthInfo());
			psBean = psModel.getPrintSetting();

			// 再発行のデフォルト表示
			int duplicateValue = psBean.getMedicalDuplicate();
			// A stored value of 0 selects "yes". Any other value selects "no".
			if (duplicateValue == 0)
			{
				// あり
				mPrintDuplicateYes.setSelected(true);
			}
			else
			{
				// なし
				mPrintDuplicateNo.setSelected(true);
			}
		}
		catch (SQLException e)
		{
			// If reading the setting fails, neither button is selected here. The print step then
			// treats the bill as having no duplicate, since it checks only mPrintDuplicateYes.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPrintSetting"), e.getMessage(), e);
		}
	}

	/**
	 * カレンダーボタン押下時
	 *
	 */
	public void onClickCalendarButton(MouseEvent event)
	{
		// Sends the field's current text to the popup. Value changes raised while the popup
		// processes it are ignored by the listener from initCalendar.
		mCreateDateCalendarPopup.showPopupText(mCreateDate.getText());
	}

	/**
	 * 閉じるボタン押下時
	 * @param event
	 */
	@FXML
	void onClickCloseButton(ActionEvent event)
	{
		// The close action is bracketed by START and END audit entries.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

		// 画面を閉じる
		closeDisplay("PopupStage");

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
	}

	/**
	 * 入力チェック
	 */
	private void validate()
	{
		// Resets the error list so that only the messages from this check remain for the caller to
		// read.
		setErrorMsg(new ArrayList<String>());

		validate(mCreateDate);
		validate(mNote);
	}

	/**
	 * 入力チェック (拡張漢字チェック)
	 */
	private void validateIncludeModifiedUtf8()
	{
		setErrorMsg(new ArrayList<String>());
		// The cast fails unless the parent controller is a KeeperInfoReferController.
		KeeperInfoReferController keeperCtl = (KeeperInfoReferController)getParentController();
		if (CommonUtil.isIncludeModifiedUtf8(keeperCtl.getKeeperNameText()))
		{
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/**
	 * 印刷ボタン押下時
	 * @param event
	 */
	@FXML
	void onClickPrintButton(ActionEvent event)
	{
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		/* 拡張漢字チェック */
		this.validateIncludeModifiedUtf8();
		// Extended-character errors are joined with no separator and shown before any field
		// validation runs. The early return skips the END audit entry.
		if(getErrorMsg().size() > 0)
		{
			alertDialog(this.getStageName(), CommonUtil.implode("", getErrorMsg()));
			return;
		}

		/* 入力チェック */
		this.validate();
		if(getErrorMsg().size() > 0)
		{
			// Each validation message gets its own "●" line. For example, messages A and B appear
			// as "●A\n●B".
			alertDialog(this.getStageName(), "●" +  CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospitalBean = new HospitalBean();

		// 病院情報取得
		try
		{
			// Any failure while loading hospital data stops printing after an alert. No report is
			// built.
			hospitalBean = hospitalModel.getHospitalData();
		}
		catch (Exception e)
		{
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalInfo"), e.getMessage(), e);
			alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetHospitalInfo"));
			return;
		}

		/* PDF出力及び印刷 */
		try
		{
			CommonPrint print = new CommonPrint();

			// A template that fails to load is turned into a KikiException, so it ends in the same
			// print-failure alert as the other errors in this block.
			if (!print.setJasper("BillReport.jasper"))
			{
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
			}

			ArrayList<BillReportBean> printData = new ArrayList<>();
			BillReportBean billReportBean = makePrintData(hospitalBean);
			printData.add(billReportBean);

			// 再発行あり
			if (mPrintDuplicateYes.isSelected())
			{
				// The same bean instance is added twice, so the data source holds 2 records
				// instead of 1.
				printData.add(billReportBean);
			}

			// OS用パラメータ設定
			HashMap<String,Object> params = new HashMap<String,Object>();
			// The OS parameter is put only on Windows. On other systems the parameter map stays
			// empty.
			if( SystemUtils.IS_OS_WINDOWS )
			{
				params.put("OS", "win");
			}

			// 印刷
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(printData);
			print.setPrintData(params, ds);
			// The PDF paths returned by outputAddPagePDF are what printPDF sends to the printer.
			ArrayList<String> pdfList = print.outputAddPagePDF();
			print.printPDF(pdfList);

		}
		catch (Exception e)
		{
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailPrint"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
	}

	/**
	 * 印刷データ生成
	 * @return 印刷データ
	 */
	private BillReportBean makePrintData(HospitalBean hospitalBean)
	{
		BillReportBean billReportBean = new BillReportBean();
		// The print format can differ from the input format. The entered date is parsed with
		// Common_Date_Format and then re-formatted with Common_Date_FormatPrint.
		SimpleDateFormat sft = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint") , KikiApplication.Message.getLocale());

		// 作成日
		if(!mCreateDate.getText().isEmpty())
		{
			Date createDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mCreateDate.getText());
			billReportBean.setCreatedDate(sft.format(createDate));
		}
		// 飼い主名
		KeeperInfoReferController keeperCtl = (KeeperInfoReferController) this.getParentController();
		// The keeper name and the unpaid total are read from the parent screen's current text at
		// print time.
		billReportBean.setKeeperName(keeperCtl.getKeeperNameText());
		// 請求額
		billReportBean.setBillingAmount(keeperCtl.getNotDepositTotalText());

		// 病院名
		billReportBean.setHospitalName(hospitalBean.getName());
		// 郵便番号
		billReportBean.setHospitalPostalCode(hospitalBean.getPostalRegionCode() + "-" + hospitalBean.getPostalTownCode());
		// 住所１
		billReportBean.setHospitalAddressFirst(hospitalBean.getAddress());
		// 住所２
		billReportBean.setHospitalAddressSecond(hospitalBean.getAddressDetail() + " " + hospitalBean.getBillName());
		// 電話番号
		billReportBean.setHospitalPhone(hospitalBean.getPhoneNo());
		// 備考
		billReportBean.setNote(mNote.getText());
		// 銀行名
		billReportBean.setBankName(hospitalBean.getBankName());
		// 支店名
		billReportBean.setBranchName(hospitalBean.getBankBranchName());
		// 預金種別
		billReportBean.setAccountType(hospitalBean.getBankAccountType());
		// 口座番号
		billReportBean.setAccountNumber(hospitalBean.getBankAccountNo());
		// 口座名義
		billReportBean.setAccountHolder(hospitalBean.getBankAccountHolder());
		// The postal code is region + "-" + town code. The second address line is the address
		// detail + " " + the bill name.
		return billReportBean;
	}
}
