/*
 * Builds the direct-mail print settings popup and runs its two print jobs. At startup it keeps
 * only the print-flagged rows of the extracted search list in mDmSendList, which every report
 * builder reads, and fills a one-row preview from the first of them. The postcard print renders
 * the chosen Jasper template with page offsets on a background Task, then stamps the server date
 * into the remote animal records, the local database and the in-memory list. The list print builds
 * one summary report of animal or keeper details. Validation, address and per-unit warnings all
 * collect in the shared error-message list, which the Task's succeeded handler shows.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.DirectMailReportAnimalDetailBean;
import com.belnonex.jp.kiki.bean.DirectMailReportBean;
import com.belnonex.jp.kiki.bean.DmImageTemplateBean;
import com.belnonex.jp.kiki.bean.DmMessageTemplateBean;
import com.belnonex.jp.kiki.bean.DmReportBean;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.DmTemplateModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.export.SimplePdfReportConfiguration;

import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONArray;

/**
 * <p>
 * ファイル名:DmPrintSettingController.java
 * </p>
 * <p>
 * 説明:ダイレクトメール印刷設定画面Controller
 * </p>
 *
 */

public class DmPrintSettingController extends KikiBaseController implements Initializable {

	/**
	 * Root pane that is disabled while a print Task runs and hosts the progress indicator; both
	 * succeeded and failed re-enable it.
	 */
	@FXML
	AnchorPane mTopPane;

	/**
	 * Upper limit on names per printed piece; makeReportData only adds a warning when it is
	 * exceeded and still prints every name.
	 */
	private static final int PRINT_UNIT_MAX = 5;

	/**
	 * Optional body text, limited by the validation annotation; it is validated before both print
	 * buttons and before saving a template.
	 */
	@FXML
	@Validate(required = false, validator = ControlValidator.NONE, max = "200", labelKey = "DmPrintSetting_Label_BodyText")
	private TextArea mBodyTextMessage;
	/**
	 * Items always start with a placeholder whose template is null at index 0; the save, delete
	 * and reselect logic all rely on that position.
	 */
	@FXML
	private ComboBox<MessageListBean> mBodyTextTitle;
	@FXML
	private EnterKeyEnableButton mCloseButton;
	@FXML
	private RadioButton mDirectMailHospitalInfoNotPerform;
	@FXML
	private RadioButton mDirectMailHospitalInfoPerform;
	@FXML
	private RadioButton mDirectMailKarteNoNotPerform;
	@FXML
	private RadioButton mDirectMailKarteNoPerform;
	@FXML
	private RadioButton mDirectMailNextDateNotPerform;
	@FXML
	private RadioButton mDirectMailNextDatePerform;
	@FXML
	private RadioButton mDirectMailSpeceiesNotPerform;
	@FXML
	private RadioButton mDirectMailSpeceiesPerform;
	@FXML
	private RadioButton mDirectMailPrintFormatComment;
	@FXML
	private RadioButton mDirectMailPrintFormatDate;
	/**
	 * Shows how many rows of the extracted list are flagged for printing, not the total extracted.
	 */
	@FXML
	private Label mHitsNumber;
	@FXML
	private RadioButton mPostCardKindFree;
	@FXML
	private RadioButton mPostCardKindLabel;
	@FXML
	private RadioButton mPostCardKindStylized;
	@FXML
	private EnterKeyEnableButton mPrintButton;
	@FXML
	private EnterKeyEnableButton mListPrintButton;
	/**
	 * Filled by initComboBoxTemp for the current postcard kind; selecting an item regenerates the
	 * preview.
	 */
	@FXML
	private ComboBox<TemplateListBean> mPrintTemplate;
	@FXML
	private ImageView mPreview;
	@FXML
	private RadioButton mPrintUnitAnimal;
	@FXML
	private RadioButton mPrintUnitKeeper;
	@FXML
	private RadioButton mPrintUnitKeeperDate;
	/**
	 * Text mirror of the horizontal slider; the print job reads the slider value, not this text,
	 * as the PDF X offset.
	 */
	@FXML
	@Validate(required = false, validator = ControlValidator.INTEGER, min = "-100", max = "100", labelKey = "DmPrintSetting_Label_SidePosition")
	private TextField mSidePosition;
	@FXML
	private Slider mSidePositionSlider;
	/**
	 * Text mirror of the vertical slider, read through the slider as the PDF Y offset.
	 */
	@FXML
	@Validate(required = false, validator = ControlValidator.INTEGER, min = "-100", max = "100", labelKey = "DmPrintSetting_Label_VerticalPosition")
	private TextField mVerticalPosition;
	@FXML
	private Slider mVerticalPositionSlider;

	/**
	 * 印刷単位
	 */
	public static enum PrintUnitKind {
		/**
		 * One printed piece per flagged row.
		 */
		ANIMAL,
		/**
		 * One piece per keeper id, listing every flagged animal of that keeper; the next date is
		 * never printed.
		 */
		KEEPER,
		/**
		 * One piece per keeper id and next-date pair, listing only animals that share that date.
		 */
		KEEPER_DATE
	};
	
	/**
	 * Combo item wrapping a message template; a null template marks the placeholder row.
	 */
	private static class MessageListBean {
		DmMessageTemplateBean mDmMessageTemplateBean;
		
		/**
		 * toString()のオーバーライド<br/>
		 * コンボボックスへ表示させる文字列を定義します。
		 * @return 表示する文字列
		 */
		@Override
		public String toString() {
			// The placeholder row shows the localized no-selection label, which checkTemplateName
			// also compares against.
			if (mDmMessageTemplateBean == null) return KikiApplication.Message.getMessage("Common_NoSelect");
			
			return mDmMessageTemplateBean.getTemplateName();
		}
	}

	/**
	 * Combo item wrapping an image template for the print template combo.
	 */
	private static class TemplateListBean {
		DmImageTemplateBean mDmImageTemplateBean;
		
		/**
		 * toString()のオーバーライド<br/>
		 * コンボボックスへ表示させる文字列を定義します。
		 * @return 表示する文字列
		 */
		@Override
		public String toString() {
			// A null template shows the no-selection label; initComboBoxTemp itself only adds
			// non-placeholder wrappers.
			if (mDmImageTemplateBean == null) return KikiApplication.Message.getMessage("Common_NoSelect");
			
			return mDmImageTemplateBean.getTemplateName();
		}
	}


	/** DM抽出データ */
	private ArrayList<DmSendSearchBean> mDmSendSearchList = KikiApplication.LoginUser.getShiftDisplayBean().getDmSendSearchListBeanList();
	
	/** DM抽出データ（印刷対象のみ） */
	private List<DmSendSearchBean> mDmSendList = new ArrayList<>();
	
	/** DM抽出条件詳細 */
	private DmSendSearchConditionBean mDmSendSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getDmSendSearchConditionBean();

	/** プレビュー用サンプルデータ */
	private DmReportBean mSampleBean = new DmReportBean();

	/** 日付の書式フォーマッタ（コメント用） */
	private SimpleDateFormat mCommentDateFormat;

	/** 日付の書式フォーマッタ */
	private SimpleDateFormat mDateFormat;

	/** 印刷設定 */
	private PrintSettingBean mPrintSettingBean;
	/** 医療機関 */
	private HospitalBean mHospitalBean;
	
	/**
	 * Hospital detail records loaded by initBodyText; read by serchDetail and by the reselect
	 * loop, and left unchanged when a reload fails.
	 */
	private List<HospitalDetailBean> mHospitalDetailBeanList;
	
	/** 一覧保存ボタン */
	@FXML
	private EnterKeyEnableButton mDmTemplateSaveButton;
	/** 一覧削除ボタン */
	@FXML
	private EnterKeyEnableButton mDmTemplateDeleteButton;
	// ResourceBundleキー
	public static final String DMPRINT_ACTIONMESSAGE_SAVED = "DmPrintSetting_ActionMessage_Saved";
	public static final String DMPRINT_ACTIONMESSAGE_DELETED = "DmPrintSetting_ActionMessage_Deleted";
	public static final String DMPRINT_DELETE_CONFIRM = "DmPrintSetting_DeleteConfirm";
	public static final String ERROR_FAIL_DELETE_DMPRINTCONDITION = "Error_Fail_Delete_DmPrintCondition";
	public static final String DMTEMPLATE_DELETE_CONFIRM = "DmTemplate_DeleteConfirm";
	public static final String DMTEMPLATE_ACTIONMESSAGE_SAVED = "DmTemplate_ActionMessage_Saved";

	
	/**
	 * String search-mode codes passed to the list report; onClickListPrintButton maps the integer
	 * search modes 0 to 3 onto them in order.
	 */
	public static final String VACCINE = "0";
	public static final String FILARIA = "1";
	public static final String RABIES = "2";
	public static final String GENERAL = "3";



	/**
	 * 本画面のインスタンス化以降に１回のみ実行される画面初期化処理
	 * (非 Javadoc)
	 * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Any exception, including one from an empty print list, is logged and shows an error
		// dialog whose OK button closes the popup.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(location, resources);
			
			// 印刷対象のみ抽出
			for (int i = 0; i < mDmSendSearchList.size(); i++) {
				if (mDmSendSearchList.get(i).getPrintFlag()) {
					mDmSendList.add(mDmSendSearchList.get(i));
				}
			}
			
			// Two date formats are kept: the comment format feeds the preview and comment-style
			// next dates, and the plain format feeds date-style next dates.
			mCommentDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("DmCommentDateFormat") ,KikiApplication.Message.getLocale());
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("DmDateFormat") ,KikiApplication.Message.getLocale());
			// 医療機関情報の取得
			HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
			mHospitalBean = hospitalModel.getHospitalData();
			
			// Runs after the formatters are created, since the sample bean formats its next date
			// with mCommentDateFormat.
			initSampleBean();
			initPrintSetting();

			// Listeners are attached before the combos are filled, so selecting the first print
			// template later fires refreshPreview.
			setListner();

			initBodyText();

			// 該当件数設定
			mHitsNumber.setText(String.valueOf(mDmSendList.size()));

			// 初期値
			mSidePosition.setText("0");
			mVerticalPosition.setText("0");
			initPosition();

			// Starts with the fixed-letter kind, the same kind the stylized radio button loads;
			// selecting its first entry triggers the first preview.
			initComboBoxTemp(DmImageTemplateBean.PostCardKind.FIXED_LATTER);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
					e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen");
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 画面のプレビューに使用するデータを初期化
	 * @throws Exception 
	 */
	private void initSampleBean() throws Exception {
		// Throws when no row is flagged for printing; initialize catches that and shows the error
		// dialog.
		DmSendSearchBean printBean = mDmSendList.get(0);
		mSampleBean.setPostalRegionCode(printBean.getPostalRegionCode());
		mSampleBean.setPostalTownCode(printBean.getPostalTownCode());
		mSampleBean.setAddress(printBean.getAddressFirst());
		mSampleBean.setAddressDetail(printBean.getAddressDetailFirst());
		mSampleBean.setBillName(printBean.getBillNameFirst());
		// Keeper name is family name plus the separator message plus first name, the same form the
		// print data uses.
		mSampleBean.setKeeperName(printBean.getKeeperFamilyName()
				+ KikiApplication.Message.getMessage("Common_NameSeparator") + printBean.getKeeperFirstName());
		List<String> animalList = new ArrayList<String>();
		animalList.add(printBean.getAnimalFirstName());
		mSampleBean.setAnimalName(animalList);
		List<String> karteList = new ArrayList<String>();
		// Only the first animal and karte number are used, so the preview always shows a
		// single-animal piece.
		karteList.add(CommonUtil.getKarteNo(printBean.getKarteNoJoin(), printBean.getTargetContractNo()));
		mSampleBean.setKarteNo(karteList);
		String nextDateList = "";
		// Without a next date the preview shows today's date so the date area of the template is
		// never empty.
		if(printBean.getNextDate() == null) {
			nextDateList = mCommentDateFormat.format(new Date());
		} else {
			nextDateList = mCommentDateFormat.format(printBean.getNextDate());
		}
		mSampleBean.setNextDate(nextDateList);
	}

	/**
	 * 印刷設定情報の取得
	 * 
	 * @throws SQLException
	 */
	private void initPrintSetting() throws SQLException {
		// DB接続・クエリ発行クラス
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		// 印刷設定情報の取得
		mPrintSettingBean = printSettingModel.getPrintSetting();
		// A stored value of 1 selects the not-perform button and any other value selects perform;
		// the karte setting below follows the same rule.
		if (mPrintSettingBean.getDirectMailSpeceies() == 1) {
			mDirectMailSpeceiesNotPerform.setSelected(true);
		} else {
			mDirectMailSpeceiesPerform.setSelected(true);
		}
		if (mPrintSettingBean.getDirectMailKarte() == 1) {
			mDirectMailKarteNoNotPerform.setSelected(true);
		} else {
			mDirectMailKarteNoPerform.setSelected(true);
		}
	}

	/**
	 * 本文テンプレートの初期化
	 */
	protected void initBodyText(){
		// Plain reset with no reselection, used at startup and after deleting a template.
		initBodyText(null, null);
	}
	/**
	 * 本文テンプレートの初期化
	 * @param id 選択する医療機関詳細ID
	 * @param no 選択する契約番号
	 */
	protected void initBodyText(String id, String no){
		// Rebuilds the list from scratch with the placeholder first; setting it as value fires the
		// title listener, which appends nothing because its template is null.
		mBodyTextMessage.setText("");
		mBodyTextTitle.getItems().clear();
		MessageListBean listBean = new MessageListBean();
		listBean.mDmMessageTemplateBean = null;
		mBodyTextTitle.getItems().add(listBean);
		mBodyTextTitle.setValue(listBean); // 初期値

		// 医療機関詳細情報からDM本文を取得する。
		HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());
		// A failed load is only logged, so the previous list (null on first use) is passed on to
		// getMessageTemplates.
		try {
			mHospitalDetailBeanList = model.getHospitalDetailList();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Error_FailDispScreen"), e.getMessage(), e);
		}
		List<DmMessageTemplateBean> list = DmTemplateModel.getMessageTemplates(null, mHospitalDetailBeanList);
		for (DmMessageTemplateBean bean : list) {
			listBean = new MessageListBean();
			listBean.mDmMessageTemplateBean = bean;
			mBodyTextTitle.getItems().add(listBean);
		}
		
		// 選択
		if (id != null && no != null) {
			// The index rises for each record of kind 6 up to the match, so with records [A kind
			// 6, B kind 3, C kind 6] a match on C selects index 2; records of other kinds never
			// move it.
			int index = 0;
			for (HospitalDetailBean bean : mHospitalDetailBeanList) {
				if (bean.getKind() == 6) {
					index++;
				}
				// Matching uses the target contract number, and the break stops at the first
				// match.
				if (bean.getId().equals(id) && bean.getTargetContractNo().equals(no)) {
					mBodyTextTitle.getSelectionModel().select(index);
					break;
				}
			}
		}
		// Called last so the save and delete buttons reflect the final selection, including a
		// reselected template.
		setButtonDisable();
	}

	/**
	 * 印刷位置初期化処理
	 */
	private void initPosition() {

		// Writes the slider value back as a rounded integer, so a slider value of 12.6 shows as
		// "13".
		mVerticalPositionSlider.valueProperty().addListener(new InvalidationListener() {
			public void invalidated(Observable observable) {
				int vertical = Math.round(((DoubleProperty) observable).floatValue());
				mVerticalPosition.setText(String.valueOf(vertical));
			}

		});

		// Typed text drives the slider: the parsed value is bound into the slider, whose listener
		// then rewrites the text in integer form.
		mVerticalPosition.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {

				double doubleValue = 0.0; // 数字以外の場合は０を表示

				// Setting "0" here re-enters this listener, and the nested call parses and binds 0
				// before this call continues.
				if (mVerticalPosition.getText().isEmpty()) {
					mVerticalPosition.setText("0"); // 空は無効
				}

				// 数字以外の場合０を表示
				try {
					// "abc" fails here: the catch writes "0", which re-enters and binds 0, and the
					// finally block still runs on return and binds 0.0 again.
					doubleValue = Double.valueOf(mVerticalPosition.getText());
				} catch (NumberFormatException ne) {
					mVerticalPosition.setText("0");
					return;
				} finally {
					// bindBidirectional gives the slider the new property's value at once, which
					// is how the typed number reaches the slider; a new property is created on
					// every change.
					SimpleDoubleProperty valueVerticalTxt = new SimpleDoubleProperty(doubleValue);
					mVerticalPositionSlider.valueProperty().bindBidirectional(valueVerticalTxt);
				}

			}

		});

		// Same rounding write-back as the vertical slider, for the horizontal offset.
		mSidePositionSlider.valueProperty().addListener(new InvalidationListener() {
			public void invalidated(Observable observable) {
				int side = Math.round(((DoubleProperty) observable).floatValue());
				mSidePosition.setText(String.valueOf(side));
			}

		});

		// Same parse, default-to-zero and bind sequence as the vertical text field.
		mSidePosition.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {

				double doubleValue = 0.0; // 数字以外の場合は０を表示

				if (mSidePosition.getText().isEmpty()) {
					mSidePosition.setText("0"); // 空は無効
				}

				// 数字以外の場合０を表示
				try {
					doubleValue = Double.valueOf(mSidePosition.getText());
				} catch (NumberFormatException ne) {
					mSidePosition.setText("0");
					return;
				} finally {
					SimpleDoubleProperty valueSideTxt = new SimpleDoubleProperty(doubleValue);
					mSidePositionSlider.valueProperty().bindBidirectional(valueSideTxt);
				}

			}

		});

	}

	/**
	 * コンボボックスの初期化
	 * @param kind はがきの種類
	 */
	private void initComboBoxTemp(DmImageTemplateBean.PostCardKind kind) {

		// Clearing first makes the value listener see null, which skips refreshPreview, so the old
		// image stays until a new selection or clearPreview.
		mPrintTemplate.getItems().clear();

		// A null kind leaves the combo empty and the preview unchanged.
		if (kind == null) {
			return;
		}

		List<DmImageTemplateBean> list = DmTemplateModel.getImageTemplates(kind);
		for (DmImageTemplateBean bean : list) {
			TemplateListBean listBean = new TemplateListBean();
			listBean.mDmImageTemplateBean = bean;
			mPrintTemplate.getItems().add(listBean);
		}
		
		// Selecting index 0 fires the template listener, which regenerates the preview; an empty
		// kind clears it instead.
		if (mPrintTemplate.getItems().size() > 0) {
			mPrintTemplate.getSelectionModel().select(0); // 初期値
		} else {
			clearPreview(); // 選択なしはプレビュー消す
		}
	}

	/**
	 * プレビューのクリア
	 */
	private void clearPreview() {
		mPreview.setImage(null);
	}
	
	/**
	 * プレビューの更新
	 */
	private void refreshPreview() {
		// The preview renders the selected template with mSampleBean as its only row and fixed
		// sample parameters instead of the user's settings.
		TemplateListBean bean = mPrintTemplate.getValue();
		if (bean == null || bean.mDmImageTemplateBean == null) {
			clearPreview(); // 選択なしは消す
			return;
		}
		
		try {
			DmImageTemplateBean templateBean = bean.mDmImageTemplateBean;

			CommonPrint print = new CommonPrint();
			// コンパイル済みのjasperファイルを指定
			print.setJasper(templateBean.getJasperName());
			// パラメータの設定
			HashMap<String, Object> params = new HashMap<String, Object>();

			// The OS key is only present on Windows; the same rule is applied in setParams for
			// real printing.
			if (SystemUtils.IS_OS_WINDOWS) {
				params.put("OS", "win");
			}
			
			// Unlike setParams, the preview always prints karte number and next date and uses only
			// the region part of the postal code.
			params.put("MESSAGE", KikiApplication.Message.getMessage("DmSampleMessage"));
			params.put("HONORIFIC", KikiApplication.Message.getMessage("Common_Animal_Honorific_title"));
			params.put("HOSPITAL_NAME", mHospitalBean.getName());
			params.put("HOSPITAL_REGION_CODE", mHospitalBean.getPostalRegionCode());
			params.put("HOSPITAL_ADDRESS", mHospitalBean.getAddress());
			params.put("HOSPITAL_PHONE_NUMBER", mHospitalBean.getPhoneNo());
			params.put("PRINT_KARTE_NO", true);
			params.put("PRINT_NEXT_DATE", true);

			// Logo bytes are decoded with ImageIO; an exception here is handled by the catch
			// below, which clears the preview and shows an alert.
			BufferedImage hospitalLogo = ImageIO.read(new ByteArrayInputStream(mHospitalBean.getLogoFile()));
			params.put("HOSPITAL_LOGO", hospitalLogo);

			// 帳票に出力する項目を設定
			List<DmReportBean> sampleList = new ArrayList<>();
			sampleList.add(mSampleBean);
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(sampleList);

			// プレビューイメージを生成
			print.setPrintData(params, ds);
			// Renders the filled report to a JavaFX image instead of a PDF.
			Image img = print.outputFxImage();
			mPreview.setImage(img);
			
		} catch (Exception e) {
			// Any failure clears the preview first so a stale image is not left next to the error.
			clearPreview();
			alertDialog(getStageName(),
					KikiApplication.Message.getMessage("Error_FailDmPreview"), e);
		}
	}

	/**
	  * 閉じるボタン押下時の動作を記述する
	  * [概要]
	  * 本画面を閉じる。
	  * [詳細]
	  * <ul>
	  *  <li>本画面を閉じる。
	  * </ul>
	  * 
	  * @param event ActionEvent
	  * @return なし
	  * @throws なし
	  * @see なし
	  */
	@FXML
	public void onClickCloseButton(ActionEvent event) {
		// Closing the popup is the whole action; no settings are saved.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

		closeDisplay("PopupStage");

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
	}

	/**
	  * 印刷ボタン押下時の動作を記述する
	  * [概要]
	  * 選択されたテンプレートでDMを印刷する。
	  * [詳細]
	  * <ul>
	  *  <li>前処理
	  *  <li>DM印刷
	  *  <li>DM印刷日更新
	  *  <li>抽出リスト再描画
	  * </ul>
	  * 
	  * @param event ActionEvent
	  * @return なし
	  * @see なし
	  */
	@FXML
	public void onClickPrintButton(ActionEvent event) {
		// Checks run on the FX thread; printing, the date stamping and the list update run in a
		// background Task.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		// テンプレートが未選択の場合は処理を停止
		if (mPrintTemplate.getValue() == null) {
			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_TemplateNotSelected"));
			return;
		}
		
		// エラーメッセージ保存リスト初期化
		setErrorMsg(new ArrayList<String>());
		
		// 印刷前のチェック
		validate(mBodyTextMessage);
		validate(mVerticalPosition);
		validate(mSidePosition);

		// チェックでエラーが存在したらエラーメッセージで表示
		if (getErrorMsg().size() > 0) {
			// Messages are shown as bullets, so "A" and "B" become "●A\n●B".
			alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// チェック項目の値を取得
		final boolean printAnimalSpecies = mDirectMailSpeceiesPerform.isSelected();
		final boolean printAsComment = mDirectMailPrintFormatComment.isSelected();
		final PrintUnitKind printUnit;
		// With neither animal nor keeper selected the unit falls through to KEEPER_DATE.
		if (mPrintUnitAnimal.isSelected()) {
			printUnit = PrintUnitKind.ANIMAL;
		} else if (mPrintUnitKeeper.isSelected()) {
			printUnit = PrintUnitKind.KEEPER;
		} else {
			printUnit = PrintUnitKind.KEEPER_DATE;
		}
		
		// BlockUIとプログレスダイアログ表示
		mTopPane.setDisable(true);
		showProgress(mTopPane, "PopupStage");
 		Task<Boolean> task = new Task<Boolean>() {
 			
			@Override
			protected Boolean call() throws Exception {
				try {
          
					// Any over-long address means nothing is printed; returning false makes
					// succeeded show the address-over prefix.
					checkAddressLimitOver();
					if (getErrorMsg().size() > 0) {
						// メッセージを表示し印刷処理は行わない
						return false;
					}
					
					// 帳票データの設定
					List<DmReportBean> reportData = makeReportData(printAnimalSpecies, printAsComment, printUnit);
					
					// テンプレートの設定
					String jasperName = mPrintTemplate.getValue().mDmImageTemplateBean.getJasperName();
					
					// 印刷位置の設定
					int sidePosition = (int) mSidePositionSlider.getValue();
					int verticalPosition = (int) mVerticalPositionSlider.getValue();
					
					CommonPrint print = new CommonPrint();
					// A template that cannot be loaded raises KikiException, which ends in
					// failed() with the generic print error.
					if(!print.setJasper(jasperName)) {
						throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
					}
					// パラメータの設定
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Copies hospital data, honorific and the print option radios into the Jasper
					// parameters.
					setParams(params, printUnit);

					JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportData);
				
					// 帳票に出力する項目を設定
					print.setPrintData(params, ds);

					// 印刷位置の設定
					SimplePdfReportConfiguration exporterConfiguration = new SimplePdfReportConfiguration();
					// Offsets go into the PDF export configuration, shifting the whole page
					// content.
					exporterConfiguration.setOffsetX(sidePosition);
					exporterConfiguration.setOffsetY(verticalPosition);

					ArrayList<String> pdfList = print.outputPDF(exporterConfiguration) ;

					// 印刷含む
					print.displayPDFNoDialog(pdfList);

					// The server time becomes the print date, fetched only after output so a
					// failed print records no date.
					KikiPcsLock kikiPcsLock = new KikiPcsLock(); 
					long serverTime = kikiPcsLock.getServerDate();
					Date serverDate = new Date(serverTime);
					// PCSへの反映
					updateDmPrintDate(serverDate);
					updateDmPrintList(serverDate);
					
				} catch (DataVersionError e) {
					setException(e);
					return false;
				}	
				return true;
			}
			
			@Override
			protected void succeeded() {
				// Runs on the FX thread; the parent list is refreshed on every successful end,
				// including address-check stops and version errors.
				mTopPane.setDisable(false);
				removeProgress(mTopPane);
				super.succeeded();
				// This cast requires the popup to have been opened by
				// DmSendSearchResultController; any other parent throws ClassCastException.
				DialogManager.dataVersionErrorDialog(getException()); 
				// リストの再描画
				((DmSendSearchResultController) getParentController()).refreshList();
								
				// 住所長すぎ・印刷単位超過のメッセージ表示
				List<String> errList = getErrorMsg();
				// Messages after printing are per-unit overflow warnings and get the print-alert
				// prefix; after a false result they are address warnings.
				if (errList.size() != 0) {
					String prefix ="";
					if(getValue()) {
						prefix =  KikiApplication.Message.getMessage("DmPrintSetting_PrintAlert");
					}else {
						prefix =   KikiApplication.Message.getMessage("DmPrintSetting_AddressOverMessage");
					}
					alertDialog(getStageName(), prefix + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
				}
				
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
			}
			
			@Override
			protected void failed() {
				// Any exception that escapes call(), including KikiException and database errors,
				// ends here and shows the generic print error.
				mTopPane.setDisable(false);
				removeProgress(mTopPane);
				super.failed();
				DialogManager.dataVersionErrorDialog(getException());

				Throwable e = getException();
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
				alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailPrint"));

				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
			}
		};
		
		// タスクを使ってスレッド起動
		Thread thread = new Thread(task);
		thread.start();
		return;
	}

	/**
	  * 一覧印刷ボタン押下時の動作を記述する
	  * [概要]
	  * 印刷対象の一覧を印刷する。
	  * [詳細]
	  * <ul>
	  *  <li>前処理
	  *  <li>一覧印刷
	  *  <li>抽出リスト再描画
	  * </ul>
	  * 
	  * @param event ActionEvent
	  * @return なし
	  * @see なし
	  */
	@FXML
	public void onClickListPrintButton(ActionEvent event) {
		// Shares the validation and address checks with the postcard print, but prints no
		// postcards and stamps no print dates.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mListPrintButton));
		
		// エラーメッセージ保存リスト初期化
		setErrorMsg(new ArrayList<>());
		
		// 印刷前のチェック
		validate(mBodyTextMessage);
		validate(mVerticalPosition);
		validate(mSidePosition);

		if (getErrorMsg().size() > 0) {
			alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 印刷内容設定
		final PrintUnitKind printUnit;
		// KEEPER_DATE also maps to KEEPER here; the unit listener disables this button while that
		// unit is selected.
		if (mPrintUnitAnimal.isSelected()) {
			printUnit = PrintUnitKind.ANIMAL;
		} else {
			printUnit = PrintUnitKind.KEEPER;
		}
		
		// BlockUIとプログレスダイアログ表示
		mTopPane.setDisable(true);
		showProgress(mTopPane, "PopupStage");
 		Task<Boolean> task = new Task<Boolean>() {
 			
			@Override
			protected Boolean call() throws Exception {
				
				try {

					checkAddressLimitOver();
					if (getErrorMsg().size() > 0) {
						// メッセージを表示し印刷処理は行わない
						return false;
					}
					
					// 検索モード
					String searchMode = new String();
					// Integer modes 0 to 3 map to the string codes; any other value leaves an
					// empty search mode string.
					switch (mDmSendSearchConditionBean.getSearchMode()) {
					case 0:
						searchMode = VACCINE;
						break;
					case 1:
						searchMode = FILARIA;
						break;
					case 2:
						searchMode = RABIES;
						break;
					case 3:
						searchMode = GENERAL;
						break;
					default:
					}
					
					// ジャスパーレポートのリスト設定
					String jasperName = new String();
					List<DirectMailReportBean> reportData = new ArrayList<>();
					// Both builders return a single-element list whose one bean holds the whole
					// detail list.
					if (printUnit == PrintUnitKind.ANIMAL) {
						jasperName = "DirectMailReportAnimal.jasper";
						reportData = makeReportAnimalDataList(searchMode);
					} else {
						jasperName = "DirectMailReportKeeper.jasper";
						reportData = makeReportKeeperDataList(searchMode);
					}

					// パラメータの設定
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Tells the main report where to load its subreports from.
					params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
					
					CommonPrint print = new CommonPrint();
					if(!print.setJasper(jasperName)) {
						throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
					}
					
					JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportData);
				
					// 帳票に出力する項目を設定
					print.setPrintData(params, ds);

					// 帳票の印刷
					ArrayList<String> pdfList = print.outputPDF();
					print.displayPDFNoDialog(pdfList);

				} catch (DataVersionError e) {
					setException(e);
					return false;
				}	
				return true;
			}
			
			@Override
			protected void succeeded() {
				mTopPane.setDisable(false);
				removeProgress(mTopPane);
				super.succeeded();
				DialogManager.dataVersionErrorDialog(getException()); 
				// リストの再描画
				((DmSendSearchResultController) getParentController()).refreshList();
								
				
				List<String> errList = getErrorMsg();
				if (errList.size() != 0) {
					String prefix ="";
					if(getValue()) {
						prefix =  KikiApplication.Message.getMessage("DmPrintSetting_PrintAlert");
					}else {
						prefix =   KikiApplication.Message.getMessage("DmPrintSetting_AddressOverMessage");
					}
					alertDialog(getStageName(), prefix + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
				}
				
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mListPrintButton));
			}
			
			@Override
			protected void failed() {
				mTopPane.setDisable(false);
				removeProgress(mTopPane);
				super.failed();
				DialogManager.dataVersionErrorDialog(getException());

				Throwable e = getException();
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
				alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailPrint"));

				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mListPrintButton));
			}
		};
		
		// タスクを使ってスレッド起動
		Thread thread = new Thread(task);
		thread.start();
		return;
	}

	/**
	  * DMの印刷に必要な情報を設定する
	  * [概要]
	  * 医療機関情報や印刷項目の設定を、引数のパラメータへ設定する。
	  * [詳細]
	  * <ul>
	  *  <li>DM印刷向けパラメータなどの設定
	  * </ul>
	  * 
	  * @param params HashMap<String, Object>
	  * @param printUnit PrintUnitKind
	  * @return なし
	  * @throws IOException 
	  * @see なし
	  */
	private void setParams(HashMap<String, Object> params, PrintUnitKind printUnit) throws IOException {

		// チェック項目の値を取得
		final boolean printKarteNo = mDirectMailKarteNoPerform.isSelected();
		final boolean printHospitalInfo = mDirectMailHospitalInfoPerform.isSelected();
		final boolean printNextDate = mDirectMailNextDatePerform.isSelected();

		// The body text is passed exactly as typed.
		params.put("MESSAGE", mBodyTextMessage.getText());

		// 印刷設定（敬称）
		switch (mPrintSettingBean.getDirectMailHonorific()) {
		// Honorific 0 and 1 map to two message texts; any other value prints no honorific.
		case 0:
			params.put("HONORIFIC", KikiApplication.Message.getMessage("PrintSetting_Radio_HonorificIntimate"));
			break;
		case 1:
			params.put("HONORIFIC", KikiApplication.Message.getMessage("PrintSetting_Radio_HonorificRespect"));
			break;
		default:
			params.put("HONORIFIC", "");
			break;
		}
		
		params.put("HOSPITAL_NAME", mHospitalBean.getName());
		// Postal code is region code, "-", town code, for example "123" and "4567" give
		// "123-4567".
		params.put("HOSPITAL_REGION_CODE", mHospitalBean.getPostalRegionCode() + "-" + mHospitalBean.getPostalTownCode());
		// The hospital address joins address, detail and building name with the blank-separator
		// message.
		params.put("HOSPITAL_ADDRESS", mHospitalBean.getAddress()
									+ KikiApplication.Message.getMessage("Common_BlankSepalator") + mHospitalBean.getAddressDetail()
									+ KikiApplication.Message.getMessage("Common_BlankSepalator") + mHospitalBean.getBillName());
		params.put("HOSPITAL_PHONE_NUMBER", mHospitalBean.getPhoneNo());
		
		// An IOException from decoding propagates out of the print Task and ends in failed().
		BufferedImage hospitalLogo = ImageIO.read(new ByteArrayInputStream(mHospitalBean.getLogoFile()));
		params.put("HOSPITAL_LOGO", hospitalLogo);
		params.put("PRINT_KARTE_NO", printKarteNo);
		// For KEEPER the next date is always suppressed whatever the radio says; ANIMAL and
		// KEEPER_DATE follow the radio.
		if (printUnit == PrintUnitKind.KEEPER) {
			// 飼い主単位の場合は、次回予定日は出力しない
			params.put("PRINT_NEXT_DATE", false);
		} else {
			params.put("PRINT_NEXT_DATE", printNextDate);
		}
		params.put("PRINT_HOSPITAL_INFO", printHospitalInfo);
		// 名前印刷項目
		params.put("PRINT_ANIMAL_NAME", mPrintSettingBean.getDirectMailAnimalName() == 0);
		
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}
	}
	
	/**
	  * 帳票データ作成
	  * [概要]
	  * 帳票データ作成
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param printAnimalSpecies 動物種類を印刷するか
	  * @param printAsComment コメントとして印刷するか
	  * @param printUnitKind 出力単位
	  * @return 帳票データ
	  */
	private List<DmReportBean> makeReportData(boolean printAnimalSpecies, boolean printAsComment, PrintUnitKind printUnitKind) throws Exception {
		
		// An empty prefix when species are not printed; getName then uses the bare animal name.
		String speciesPrefix = "";
		if (printAnimalSpecies) {
			speciesPrefix = KikiApplication.Message.getMessage("DmSpeciesPrefix");
		}
		
		// The name and karte lists are reused across rows and cleared at the end of every pass.
		List<DmReportBean> list = new ArrayList<>();
		List<String> nameList = new ArrayList<>();
		List<String> karteNoList = new ArrayList<>();
		List<String> keys = new ArrayList<>();
		String nextDate = "";
		
		// Next dates before this date are left blank on the piece.
		Date toDay = CommonUtil.getToday();
		for (int i = 0; i < mDmSendList.size(); i++) {
			// 抽出結果を取り出す
			DmSendSearchBean searchBean = mDmSendList.get(i);
			// 飼い主、飼い主＋次回日付単位で集計しているので、すでにキーに入っている場合は後続の処理はスキップ
			switch (printUnitKind) {
			case KEEPER:
				// A keeper already printed in KEEPER mode is skipped, so each keeper produces one
				// piece built from its first row.
				if (keys.contains(searchBean.getKeeperId())) {
					continue;
				}
				break;
			case KEEPER_DATE:
				// The key is keeper id plus the date's string; a null date adds "null", so a
				// keeper's undated rows share one piece.
				if (keys.contains(searchBean.getKeeperId() + searchBean.getNextDate())) {
					continue;
				}
				break;
			default:
			}
			
			DmReportBean reportBean = new DmReportBean();

			reportBean.setPostalRegionCode(searchBean.getPostalRegionCode());
			reportBean.setPostalTownCode(searchBean.getPostalTownCode());
			
			// 住所の表示情報を設定
			int lineFeedLimit = 22;
			boolean addressFirstUnderLimit = true;
			boolean addressFirstDetailUnderLimit = true;
			boolean addressBillNameUnderLimit = true;
			if (searchBean.getAddressFirst().length() > 22) {
				addressFirstUnderLimit = false;
			}
			if (searchBean.getAddressDetailFirst().length() > 22) {
				addressFirstDetailUnderLimit = false;
			}
			if (searchBean.getBillNameFirst().length() > 22) {
				addressBillNameUnderLimit = false;
			}
			
			// All three within 22 gives three lines: address, detail, building name.
			if (addressFirstUnderLimit && addressFirstDetailUnderLimit && addressBillNameUnderLimit) {
				reportBean.setAddress(searchBean.getAddressFirst() + "\n"
						+ searchBean.getAddressDetailFirst() + "\n"
						+ searchBean.getBillNameFirst());
			} else if (addressBillNameUnderLimit && searchBean.getAddressFirst().length() + searchBean.getAddressDetailFirst().length() <= 44) {
				// 住所と住所詳細を続けて、建物名の前で改行
				if ((!addressFirstUnderLimit || !addressFirstDetailUnderLimit) && addressBillNameUnderLimit) {
					reportBean.setAddress(searchBean.getAddressFirst() + searchBean.getAddressDetailFirst()
											+ "\n" + searchBean.getBillNameFirst());
				}
			} else {
				// 改行なし
				reportBean.setAddress(searchBean.getAddressFirst() + searchBean.getAddressDetailFirst() 
										+ searchBean.getBillNameFirst());
			}

			// 印刷単位で取得するデータが変化
			if (printUnitKind == PrintUnitKind.ANIMAL) {
				// 動物単位
				nameList.add(getName(printAnimalSpecies, searchBean.getSpecies(), speciesPrefix, searchBean.getSpeciesDisplay(), searchBean.getAnimalFirstName()));
				karteNoList.add(CommonUtil.getKarteNo(searchBean.getKarteNoJoin(), searchBean.getTargetContractNo()));
			} else if (printUnitKind == PrintUnitKind.KEEPER) {
				// 飼い主単位
				for (DmSendSearchBean searchBeanAnimal : mDmSendList) {	
					if (searchBean.getKeeperId().equals(searchBeanAnimal.getKeeperId())) {
						nameList.add(getName(printAnimalSpecies, searchBeanAnimal.getSpecies(), speciesPrefix, searchBeanAnimal.getSpeciesDisplay(), searchBeanAnimal.getAnimalFirstName()));
						karteNoList.add(CommonUtil.getKarteNo(searchBeanAnimal.getKarteNoJoin(), searchBeanAnimal.getTargetContractNo()));
					}
				}
			} else {
				// 飼い主＋次回日付単位
				for (DmSendSearchBean searchBeanAnimal : mDmSendList) {	
					if (searchBean.getKeeperId().equals(searchBeanAnimal.getKeeperId())) {
						// KEEPER_DATE adds an animal when both dates are null or both compare
						// equal, matching the key used for skipping.
						if (searchBean.getNextDate() == null && searchBeanAnimal.getNextDate() == null) {
							nameList.add(getName(printAnimalSpecies, searchBeanAnimal.getSpecies(), speciesPrefix, searchBeanAnimal.getSpeciesDisplay(), searchBeanAnimal.getAnimalFirstName()));
							karteNoList.add(CommonUtil.getKarteNo(searchBeanAnimal.getKarteNoJoin(), searchBeanAnimal.getTargetContractNo()));
						} else if (searchBean.getNextDate() != null && searchBeanAnimal.getNextDate() != null && searchBeanAnimal.getNextDate().compareTo(searchBean.getNextDate()) == 0) {
							nameList.add(getName(printAnimalSpecies, searchBeanAnimal.getSpecies(), speciesPrefix, searchBeanAnimal.getSpeciesDisplay(), searchBeanAnimal.getAnimalFirstName()));
							karteNoList.add(CommonUtil.getKarteNo(searchBeanAnimal.getKarteNoJoin(), searchBeanAnimal.getTargetContractNo()));						
						}
					}
				}
			}
			
			// 今日以降でない場合は、次回予定日なし
			if (searchBean.getNextDate() != null && searchBean.getNextDate().compareTo(toDay) > -1) {
				// The radio chooses between the comment date format and the plain date format.
				if (printAsComment) {
					nextDate = mCommentDateFormat.format(searchBean.getNextDate());
				} else {
					nextDate = mDateFormat.format(searchBean.getNextDate());
				}
			}
			
			// The keeper name comes from the row that opened the group, which is also the row the
			// address came from.
			reportBean.setKeeperName(searchBean.getKeeperFamilyName()
									+ KikiApplication.Message.getMessage("Common_NameSeparator") + searchBean.getKeeperFirstName());
			// Copies into a new list because nameList and karteNoList are cleared at the end of
			// this pass and reused for the next bean.
			reportBean.setAnimalName(Arrays.asList(nameList.toArray(new String[0])));
			reportBean.setKarteNo(Arrays.asList(karteNoList.toArray(new String[0])));
			reportBean.setNextDate(nextDate);

			list.add(reportBean);
			
			// 集計済みキーの登録
			if (PrintUnitKind.KEEPER_DATE.equals(printUnitKind)) {
				keys.add(searchBean.getKeeperId() + searchBean.getNextDate());
			} else {
				keys.add(searchBean.getKeeperId());
			}
			
			// 印刷単位の上限を超えた飼い主はエラーメッセージに追加
			if (nameList.size() > PRINT_UNIT_MAX) {
				addErrValidateMsg("DmPrintSetting_PrintUnitOverAlert", searchBean.getKeeperFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + searchBean.getKeeperFirstName(), PRINT_UNIT_MAX);
			}
			
			// 名前・カルテ番号リスト、次回予定日のクリア
			nameList.clear();
			karteNoList.clear();
			nextDate = "";

		}
		
		return list;
	}

	/**
	  * 名前を取得する
	  * [概要]
	  * 名前を取得する
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param printAnimalSpecies 名前に動物種類を使用するかどうか
	  * @param species 動物種類
	  * @param speciesPrefix 動物種類の前置きする文字列
	  * @param speciesDisplay 動物種類の表示区分
	  * @param animalFirstName 動物の名前
	  * @return 名前
	  */
	private String getName(final boolean printAnimalSpecies, int species, final String speciesPrefix,
			String speciesDisplay, String animalFirstName) {
		// With species printing on and species not 100, the name is prefix + species display +
		// blank-separator message + animal name; otherwise it is the bare name.
		String name = null;
		if (printAnimalSpecies && species != 100) {
			// nameを作成する。
			name = speciesPrefix
					+ speciesDisplay
					+ KikiApplication.Message.getMessage("Common_BlankSepalator")
					+ animalFirstName;
		} else {
			// 動物の名前のみ
			name = animalFirstName;
		}
		return name;
	}

	/**
	  * 住所長すぎチェック
	  * [概要]
	  * 住所長すぎチェック
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param なし
	  * @return なし
	  * @throws なし
	  * @see なし
	  */
	private void checkAddressLimitOver() {
		// Totals address, detail and building length per row; 30 + 25 + 12 = 67 exceeds 66 and
		// adds a message naming the keeper.
		int maxLength = 66;

		// Runs over every flagged row, so a keeper with several rows can appear more than once in
		// the messages.
		for (int i = 0; i < mDmSendList.size(); i++) {
			DmSendSearchBean searchBean = mDmSendList.get(i);
			
			if (searchBean.getAddressFirst().length()
					+ searchBean.getAddressDetailFirst().length()
					+ searchBean.getBillNameFirst().length() > maxLength) {
				addErrValidateMsg("DmPrintSetting_AddressOverAlert", 
						searchBean.getKeeperFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + searchBean.getKeeperFirstName());
			}
		}
	}

	/**
	  * イベントの設定
	  * [概要]
	  * イベント、リスナーの設定を行う。
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @return なし
	  * @throws なし
	  * @see なし
	  */
	private void setListner() {

		// Choosing a template appends its message to the existing body instead of replacing it;
		// the placeholder appends nothing.
		ChangeListener<MessageListBean> changeBodyTitle = new ChangeListener<MessageListBean>() {

			@Override
			public void changed(ObservableValue<? extends MessageListBean> observable,
					MessageListBean oldVal, MessageListBean newVal) {
				MessageListBean bean = mBodyTextTitle.getValue();
				if (bean != null && bean.mDmMessageTemplateBean != null) {
					mBodyTextMessage.setText(mBodyTextMessage.getText() + bean.mDmMessageTemplateBean.getMessage());
				}
				// Runs for every selection change, including the placeholder, to update save and
				// delete buttons.
				setButtonDisable();
			}
		};
		mBodyTextTitle.valueProperty().addListener(changeBodyTitle);

		// Only a real template refreshes the preview; a null value from clearing the combo leaves
		// the image alone.
		ChangeListener<TemplateListBean> changePrintTemplate = new ChangeListener<TemplateListBean>() {

			@Override
			public void changed(ObservableValue<? extends TemplateListBean> observable,
					TemplateListBean oldVal, TemplateListBean newVal) {

				TemplateListBean bean = mPrintTemplate.getValue();
				if (bean != null && bean.mDmImageTemplateBean != null) {
					refreshPreview();
				}
			}
		};
		mPrintTemplate.valueProperty().addListener(changePrintTemplate);
		
		// はがきの種類が変更
		EventHandler<ActionEvent> changePostCardKind = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent evt) {
				// The handler tells the three radio buttons apart by source identity and reloads
				// the template list for that kind.
				if (evt.getSource() == mPostCardKindStylized) {
					initComboBoxTemp(DmImageTemplateBean.PostCardKind.FIXED_LATTER);
				} else if (evt.getSource() == mPostCardKindFree) {
					initComboBoxTemp(DmImageTemplateBean.PostCardKind.FREE_LATTER);
				} else if (evt.getSource() == mPostCardKindLabel) {
					initComboBoxTemp(DmImageTemplateBean.PostCardKind.LABEL);
				}
			}
		};
		mPostCardKindStylized.setOnAction(changePostCardKind);
		mPostCardKindFree.setOnAction(changePostCardKind);
		mPostCardKindLabel.setOnAction(changePostCardKind);

		// 印刷単位が変更された場合
		EventHandler<ActionEvent> changePrintUnit = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent evt) {

				// 印刷単位で利用可能なチェックを選択
				if (mPrintUnitKeeper.isSelected()) {
					// 飼い主単位の場合、印刷項目の次回日付は利用不可とし、連動して日付の表示設定も無効とする
					mDirectMailNextDateNotPerform.setDisable(true);
					// KEEPER disables the next-date and date-format radios because setParams never
					// prints a date for that unit.
					mDirectMailNextDatePerform.setDisable(true);
					mDirectMailPrintFormatComment.setDisable(true);
					mDirectMailPrintFormatDate.setDisable(true);
					
					// 印刷単位が飼い主単位の場合、一覧印刷可能
					mListPrintButton.setDisable(false);
				} else if (mPrintUnitKeeperDate.isSelected()) {
					// 飼い主＋次回日付単位の場合、印刷項目の次回日付と日付の表示設定は有効とする
					mDirectMailNextDateNotPerform.setDisable(false);
					mDirectMailNextDatePerform.setDisable(false);
					mDirectMailPrintFormatComment.setDisable(false);
					mDirectMailPrintFormatDate.setDisable(false);
					
					// 印刷単位が飼い主＋次回日付の場合、一覧印刷不可
					mListPrintButton.setDisable(true);
				} else {
					// 動物単位の場合
					mDirectMailNextDateNotPerform.setDisable(false);
					mDirectMailNextDatePerform.setDisable(false);
					mDirectMailPrintFormatComment.setDisable(false);
					mDirectMailPrintFormatDate.setDisable(false);
					
					// 印刷単位が動物単位の場合、一覧印刷可能
					mListPrintButton.setDisable(false);
				}
			}
		};
		// The same handler serves all three unit radios and reads their selection state rather
		// than the event source.
		mPrintUnitAnimal.setOnAction(changePrintUnit);
		mPrintUnitKeeper.setOnAction(changePrintUnit);
		mPrintUnitKeeperDate.setOnAction(changePrintUnit);
	}

	/**
	  * エラーダイアログの表示
	  * [概要]
	  * Modalで１ボタンのエラーダイアログを表示する
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param messageId メッセージID
	  * @return なし
	  * @throws なし
	  * @see なし
	  */
	private void showErrorDialog(String messageId) {

		// The dialog's OK closes both the dialog and the whole popup, so each caller of this
		// method ends the screen.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				closeDisplay("PopupStage"); // 閉じる
			}
		};
		DialogManager.alertDialog(dialogStage, "PopupStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	  * DM関連印刷日の更新
	  * [概要]
	  * DM関連印刷日をPCSと内部DBに反映させる
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param serverDate 印刷日
	  * @return なし
	  * @throws Exception
	  * @see なし
	  */
	private void updateDmPrintDate(Date serverDate) throws Exception {

		// The column stamped depends on the search mode; an unknown mode returns before any remote
		// or local update.
		String updateColumn = "";
		switch (mDmSendSearchConditionBean.getSearchMode()) {
		case 0:
			updateColumn = "vaccineDmPrintDate";
			break;
		case 1:
			updateColumn = "filariaDmPrintDate";
			break;
		case 2:
			updateColumn = "rabiesDmPrintDate";
			break;
		case 3:
			updateColumn = "commonDmPrintDate";
			break;
		default:
			return;
		}

		AnimalModel animalModel = new AnimalModel();
		
		// BATCH_COUNT数ずつバッチ処理する
		int start = 0;
		// Works through the full extracted list, not mDmSendList, in chunks of the batch count:
		// 250 rows with a count of 100 give chunks 0-100, 100-200 and 200-250.
		int end = KikiApplication.KikiDao.getBatchCount();

		while (start < mDmSendSearchList.size()) {
			JSONArray batch = null;
			// Authentication is refreshed before each chunk is built and sent.
			KikiApplication.KikiDao.authRefresh();
			// リクエストの有無
			boolean requestFlag = false;
			// 最終ループの場合（件数が足らない場合）
			end = mDmSendSearchList.size() < end ? mDmSendSearchList.size() : end;
			for (int i = start; i < end; i++) {

				// 印刷対象のみ
				if (mDmSendSearchList.get(i).getPrintFlag() && 
						mDmSendSearchList.get(i).getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
					// DM関連印刷日更新（PCS更新）
					requestFlag = true;
					LinkedHashMap<String, Object> params = new LinkedHashMap<>();
					params.put(updateColumn, CommonUtil.convertDateToFormattedString(serverDate,
							KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
					params.put("updatedBy", KikiApplication.LoginUser.getId());
					// Each patch is appended to the chunk's batch, which starts as null and is
					// built by the model; "*" is passed as the match tag.
					batch = animalModel.patchPcsDataByBatch(batch, "animal",
							mDmSendSearchList.get(i).getAnimalId(), params, "*");
				}
			}

			// バッチ処理がある場合のみ、PCSリクエストを発行
			if (requestFlag) {
				JSONArray response = animalModel.sendODataBatch(batch);
				animalModel.checkResponseBatch(response);
			}

			// スタートインデックスのインクリメント
			start = start + KikiApplication.KikiDao.getBatchCount();
			// エンドインデックスのインクリメント
			end = end + KikiApplication.KikiDao.getBatchCount();
		}

		// 内部DBの更新
		// BATCH処理後、ローカルセッションのコミット
		try {
			// The local update runs only after every remote chunk succeeded; it is committed once,
			// and on any failure rolled back and the exception rethrown.
			for (DmSendSearchBean dssb : mDmSendSearchList) {
				// 印刷対象のみ
				if (dssb.getPrintFlag() && 
						dssb.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
					LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
					map.put(updateColumn, serverDate);
					animalModel.updateAnimalInfo(dssb.getAnimalId(), map);
				}
			}
			// 全てコミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			throw e;
		}
		
	}

	/**
	  * DM印刷リストの更新
	  * [概要]
	  * 抽出リストの印刷対象に印刷日を設定する
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param printDate 印刷日
	  * @return なし
	  * @throws なし
	  * @see なし
	  */
	private void updateDmPrintList(Date printDate) {
		// Uses the same filter as updateDmPrintDate so the in-memory rows match what was stamped
		// remotely and locally.
		for (DmSendSearchBean dssb : mDmSendSearchList) {
			// 印刷対象のみ
			if (dssb.getPrintFlag() && dssb.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
				dssb.setPrintDate(printDate);
			}
		}
	}

	/**
	  * テンプレートの存在チェック
	  * [概要]
	  * 受領したテンプレート名が存在することを確認する
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param inputStr チェック対象文字列
	  * @return true: 存在する
	  * @throws なし
	  * @see なし
	  */
	protected boolean checkTemplateName(String inputStr){
		// Compares display labels, so the placeholder's no-selection label also counts as an
		// existing name.
		for(MessageListBean ite: mBodyTextTitle.getItems()){
			if(ite.toString().equals(inputStr)){
				return true;
			}
		}
		return false;
	}
	
	/**
	  * 未加工の本文を取得
	  * 
	  * @param なし
	  * @return 未加工文字列
	  * @throws なし
	  * @see なし
	  */
	protected String getBodyText() {
		// Returns the body exactly as typed in the text area.
		return mBodyTextMessage.getText();
	}


	/**
	  * 一覧保存ボタン押下処理
	  * [概要]
	  * 本文をテンプレートとして保存する
	  * [詳細]
	  * <ul>
	  *  <li>なし
	  * </ul>
	  * 
	  * @param event ActionEvent
	  * @return なし
	  * @throws なし
	  * @see なし
	  */
	@FXML
	public void onClickDmTemplateSaveButton(ActionEvent event) {

		// 操作ログ出力
		String hospitalDetailIdLog = "";
		// The hospital detail id is logged only when a real template is selected.
		if (mBodyTextTitle.getSelectionModel().getSelectedIndex() != 0) {
			hospitalDetailIdLog = "hospitalDetailId=" + mBodyTextTitle.getValue().mDmMessageTemplateBean.getId();
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDmTemplateSaveButton),
				hospitalDetailIdLog);

		// エラーメッセージ保存リスト初期化
		setErrorMsg(new ArrayList<String>());

		// Only the body is validated; the position fields do not affect saving.
		validate(mBodyTextMessage);
		
		// チェックでエラーが存在したらエラーメッセージで表示
		if (getErrorMsg().size() > 0) {
			// Messages are joined with no separator here, unlike the bullet list used before
			// printing.
			alertDialog(getStageName(), CommonUtil.implode("", getErrorMsg()));
			return;
		}

		
		Stage stg = new Stage();
		DmPrintSettingController cont = this;
		// With the placeholder selected there is nothing to overwrite, so the name dialog opens
		// directly with this controller passed to it.
		if (mBodyTextTitle.getSelectionModel().getSelectedIndex() == 0) {
			stg.close();
			Stage dialogStage = new Stage();
			DialogManager.dmPrintSettingDialog(getStageName(), dialogStage, cont);
		} else {
			// The confirmation text is formatted with the selected wrapper, whose toString is the
			// template name.
			String dialogMsg = KikiApplication.Message.formatMessage("Common_ConfirmOverwrite2",mBodyTextTitle.getValue());
			
			EventHandler<ActionEvent> mCancelSelectAction = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					stg.close();
				}
			};
			
			// 上書き保存（更新処理）
			EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					try {
						// Overwrite finds the selected record, sends the new text remotely with
						// "*", stores the returned etag locally, commits, then reloads and
						// reselects the record.
						HospitalDetailBean hospitalDetailBean = serchDetail();
						HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());
						hospitalDetailBean.setTextValue(mBodyTextMessage.getText());
						String etag = model.updateHospitalDetailToPcs(hospitalDetailBean, "*");
						hospitalDetailBean.setEtag(etag);
						model.updateHospitalDetail(hospitalDetailBean);
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						stg.close();
						
						// 画面の再取得（更新）
						initBodyText(hospitalDetailBean.getId(), hospitalDetailBean.getContractNo());

						Stage dialogStage = new Stage();
						EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent arg0) {
								dialogStage.close();
							}
						};
						confirmDialog(getStageName(), dialogStage, KikiApplication.Message.getMessage(DMTEMPLATE_ACTIONMESSAGE_SAVED), action, null, true);
					} catch (Exception e) {
						// Failure is logged, the error dialog (whose OK closes the popup) is
						// shown, and the local connection rolled back.
						LogUtil.getInstance().AppLog
								.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitaldetailInfo"), e.getMessage(), e);
						showErrorDialog("Log_FailUpdateHospitaldetailInfo");
						try {
							CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
						} catch (SQLException e1) {
							LogUtil.getInstance().AppLog
									.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
						}
					}
				}
			};
			
			// 新規保存
			EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					// Saving under another name closes the choice dialog and opens the name
					// dialog, as with the placeholder case.
					stg.close();

					Stage dialogStage = new Stage();
					DialogManager.dmPrintSettingDialog(getStageName(), dialogStage, cont);
				}
			};
			
			// Three buttons: cancel, overwrite on the left, save under another name on the right.
			DialogManager.choiceDialog(getStageName(), stg, dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"),
					KikiApplication.Message.getMessage("MultiSearch_ButtonLabel_OverWrite"),
					KikiApplication.Message.getMessage("MultiSearch_ButtonLabel_OtherName"),
					mCancelSelectAction, mLeftSelectAction, mRightSelectAction, null);
		}
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDmTemplateSaveButton));
	}
	

	/**
	 * 一覧削除ボタン押下処理
	 * @param event
	 */
	@FXML
	public void onClickDmTemplateDeleteButton(ActionEvent event) {
		// 操作ログ出力
		String hospitalDetailId = "";
		// With the placeholder selected the log records an empty id; setButtonDisable keeps delete
		// disabled in that state.
		if (mBodyTextTitle.getSelectionModel().getSelectedIndex() != 0) {
			hospitalDetailId = mBodyTextTitle.getValue().mDmMessageTemplateBean.getId();
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDmTemplateDeleteButton),
				"hospitalDetailId=" + hospitalDetailId);

		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログを閉じる。
				dialogStage.close();
				try {
					// Delete sends the record remotely with an extra argument of 1, stores the
					// returned etag locally, commits, then reloads the list with no reselection.
					HospitalDetailBean hospitalDetailBean = serchDetail();
					HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());
					// 削除実行
					String etag = model.updateHospitalDetailToPcs(hospitalDetailBean, "*", 1);
					hospitalDetailBean.setEtag(etag);
					model.updateHospitalDetail(hospitalDetailBean);
					
					// 各変更をCOMMIT
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					// 画面の再取得（更新）
					initBodyText();
				} catch (Exception e) {
					LogUtil.getInstance().AppLog
							.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);
					showErrorDialog(ERROR_FAIL_DELETE_DMPRINTCONDITION);
				}
				// The END audit entry is only written from the OK handler, so cancelling leaves no
				// END entry.
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDmTemplateDeleteButton));
			}
		};
		DialogManager.confirmDialog(getStageName(), dialogStage,
				KikiApplication.Message.getMessage(DMTEMPLATE_DELETE_CONFIRM), okAction, null);

	}
	/**
	 * Finds the record by contract number and id of the selected template; returns null when the
	 * list was never loaded or nothing matches.
	 */
	private HospitalDetailBean serchDetail() {
		String no = mBodyTextTitle.getValue().mDmMessageTemplateBean.getContractNo();
		String id = mBodyTextTitle.getValue().mDmMessageTemplateBean.getId();
		if (mHospitalDetailBeanList != null) {
			for (HospitalDetailBean bean : mHospitalDetailBeanList) {
				if (bean.getContractNo().equals(no) && bean.getId().equals(id)) {
					return bean;
				}
			}
		}
		return null;
	}
	
	/**
	 * 本文テンプレートの選択状態で保存・削除ボタンのdisabled設定
	 */
	private void setButtonDisable() {
		// Placeholder: delete off and save on (a new template can be saved); message kind 1: both
		// off; any other template: both on.
		MessageListBean bean = mBodyTextTitle.getValue();
		if (bean == null || mBodyTextTitle.getSelectionModel().getSelectedIndex() == 0) {
			// 未選択状態では、削除ボタンがdisable
			mDmTemplateDeleteButton.setDisable(true);
			mDmTemplateSaveButton.setDisable(false);
		} else if (mBodyTextTitle.getValue().mDmMessageTemplateBean.getMessageKind() == 1) {
			// メッセージ種別が1の場合、保存ボタン・削除ボタンがdisable
			mDmTemplateDeleteButton.setDisable(true);
			mDmTemplateSaveButton.setDisable(true);
		} else {
			mDmTemplateDeleteButton.setDisable(false);
			mDmTemplateSaveButton.setDisable(false);
		}
	}

	/**
	 * All master lists are loaded once before the loop so each row's ids can be turned into labels
	 * without further lookups.
	 */
	private List<DirectMailReportBean> makeReportAnimalDataList(String searchMode) throws Exception {
		// マスタ情報取得
		KeeperModel keeperModel = new KeeperModel();
		
			ArrayList<MasterItemBean> masterListJob = MasterModel.getItemList("job", null, null, -1, true, false);
			DiscountMasterModel discountModel = new DiscountMasterModel(KikiApplication.getAuthInfo());
			ArrayList<MasterItemBean> masterListDiscount = discountModel.getItemList(false);
			ArrayList<MasterItemBean> masterListChance = MasterModel.getItemList("chance", null, null, -1, true, false);
			OwnerPropertyModel ownerPropertyModel = new OwnerPropertyModel(KikiApplication.getAuthInfo());
			ArrayList<OwnerPropertyBean> masterListOwnerProperty = ownerPropertyModel.getTypeListAll();
		
			AnimalModel animalModel = new AnimalModel();
			ArrayList<MasterItemBean> masterListSpecies = MasterModel.getItemList("species", null, null, -1, true, false);
			ArrayList<MasterItemBean> masterListVariety = MasterModel.getItemList("variety", null, null, -1, true, false);
			ArrayList<MasterItemBean> masterListCoatColor = MasterModel.getItemList("coatColor", null, null, -1, true, false);
			SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
			ArrayList<MasterItemBean> sexList = sexModel.getItemList(false);
			ArrayList<MasterItemBean> masterListSize = MasterModel.getItemList("size", null, null, -1, true, false);
			ArrayList<MasterItemBean> masterListPersonality = MasterModel.getItemList("personality", null, null, -1, true, false);
			ArrayList<MasterItemBean> masterListAcquisition = MasterModel.getItemList("acquisition", null, null, -1, true, false);
			ArrayList<MasterItemBean> masterListLivingEnvironment = MasterModel.getItemList("livingEnvironment", null, null, -1, true, false);
			ArrayList<MasterItemBean> masterListDietary = MasterModel.getItemList("dietary", null, null, -1, true, false);
			PatientPropertyModel patientPropertyModel = new PatientPropertyModel(KikiApplication.getAuthInfo());
			ArrayList<PatientPropertyBean> masterListPatientProperty = patientPropertyModel.getTypeListAll();
			StaffModel staffModel = new StaffModel(KikiApplication.getAuthInfo());
			HashMap<String, String> masterListStaff = staffModel.getStaffAllOnlySortKey();
			ArrayList<MasterItemBean> masterListSuspension = MasterModel.getItemList("suspension", null, null, -1, true, false);
			InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
			ArrayList<InsuranceMasterBean> masterListInsurance = insuranceMasterModel.getAllItems();
		
		// レポートデータ設定
		List<DirectMailReportAnimalDetailBean> animalDetail = new ArrayList<>();
		for ( DmSendSearchBean searchBean : mDmSendList ) {
			DirectMailReportAnimalDetailBean reportBean = new DirectMailReportAnimalDetailBean();
			// -----------------------------------
			// 飼い主データ取得
			// -----------------------------------
			KeeperBean keeper = keeperModel.getKeeperInfo(searchBean.getKeeperId());
			// Keeper and animal data are copied into report beans through a JSON round trip, then
			// their ids are replaced with labels.
			Keeper reportKeeper = new Keeper();
			CommonUtil.setJsonToBean(CommonUtil.beanToJson(keeper), reportKeeper);
			// マスタラベル情報を設定
			reportKeeper.setJobStr(getReportStr(masterListJob, reportKeeper.getJob()));
			reportKeeper.setDiscountStr(getReportStr(masterListDiscount, reportKeeper.getDiscount()));
			reportKeeper.setVisitReasonStr(getReportStr(masterListChance, reportKeeper.getVisitReason()));
			reportKeeper.setType1Str(getOwnerPropertyStr(masterListOwnerProperty, reportKeeper.getType1()));
			reportKeeper.setType2Str(getOwnerPropertyStr(masterListOwnerProperty, reportKeeper.getType2()));
			reportKeeper.setType3Str(getOwnerPropertyStr(masterListOwnerProperty, reportKeeper.getType3()));
			reportBean.setKeeperBean(reportKeeper);
			// -----------------------------------
			// 患者データ取得
			// -----------------------------------
			AnimalBean animal = animalModel.getAnimalInfo(searchBean.getAnimalId());
			Animal reportAnimal = new Animal();
			CommonUtil.setJsonToBean(CommonUtil.beanToJson(animal), reportAnimal);
			// マスタラベル情報を設定
			reportAnimal.setSpeciesStr(getReportStr(masterListSpecies, reportAnimal.getSpecies()));
			// Variety, coat colour, sex and stop reason get their label through the field's own
			// setter instead of a separate label setter.
			reportAnimal.setVariety(getReportStr(masterListVariety, reportAnimal.getVariety()));
			reportAnimal.setFurColor(getReportStr(masterListCoatColor, reportAnimal.getFurColor()));
			for(MasterItemBean sex : sexList) {
				if (sex.getItemId() == reportAnimal.getSex()) {
					reportAnimal.setSex(sex.getLabel());
					break;
				}
			}
			reportAnimal.setSizeStr(getReportStr(masterListSize, reportAnimal.getSize()));
			reportAnimal.setCharacterStr(getReportStr(masterListPersonality, reportAnimal.getCharacter()));
			reportAnimal.setObtainRouteStr(getReportStr(masterListAcquisition, reportAnimal.getObtainRoute()));
			reportAnimal.setLifeEnvironmentStr(getReportStr(masterListLivingEnvironment, reportAnimal.getLifeEnvironment()));
			reportAnimal.setDailyMealStr(getReportStr(masterListDietary, reportAnimal.getDailyMeal()));
			reportAnimal.setType1Str(getPatientPropertyStr(masterListPatientProperty, reportAnimal.getType1()));
			reportAnimal.setType2Str(getPatientPropertyStr(masterListPatientProperty, reportAnimal.getType2()));
			reportAnimal.setType3Str(getPatientPropertyStr(masterListPatientProperty, reportAnimal.getType3()));
			// The primary doctor label comes from a map keyed by doctor id; an unknown id gives
			// null.
			reportAnimal.setPrimaryDoctorStr(masterListStaff.get(reportAnimal.getPrimaryDoctorId()));
			reportAnimal.setStopReason(getReportStr(masterListSuspension, reportAnimal.getStopReason()));
			for (InsuranceMasterBean insuranceMasterBean : masterListInsurance) {
				if (insuranceMasterBean.getItemId() == reportAnimal.getCommodityName()) {
					reportAnimal.setCommodityNameStr(insuranceMasterBean.getLabel());
					break;
				}
			}
			reportBean.setAnimalBean(reportAnimal);
			// Karte number and next date come from the search row rather than from the fetched
			// animal.
			reportBean.setKarteNo(CommonUtil.getKarteNo(searchBean.getKarteNoJoin(), searchBean.getTargetContractNo()));
			reportBean.setNextDate(searchBean.getNextDate());
			animalDetail.add(reportBean);
		}
		
		// 共通情報
		SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format") ,KikiApplication.Message.getLocale());
		// One summary bean carries the animal rows, the search mode, today's date in the common
		// format and the row count as text.
		DirectMailReportBean mailReport = new DirectMailReportBean();
		mailReport.setAnimalDetail(animalDetail);
		mailReport.setSearchMode(searchMode);
		mailReport.setSelectDate(dateFormat.format(new Date()));
		mailReport.setCount(Integer.toString(animalDetail.size()));
		//帳票出力するのがリストのため
		List<DirectMailReportBean> retList = new ArrayList<>();
		retList.add(mailReport);
		
		return retList;
	}

	/**
	 * Produces one keeper row per distinct keeper id among the flagged rows, in first-seen order.
	 */
	private List<DirectMailReportBean> makeReportKeeperDataList(String searchMode) throws Exception {
		// レポートデータ設定
		List<Keeper> keeperDetail = new ArrayList<>();
		
			KeeperModel keeperModel = new KeeperModel();
			ArrayList<MasterItemBean> masterListJob = MasterModel.getItemList("job", null, null, -1, true, false);
			DiscountMasterModel discountModel = new DiscountMasterModel(KikiApplication.getAuthInfo());
			ArrayList<MasterItemBean> masterListDiscount = discountModel.getItemList(false);
			ArrayList<MasterItemBean> masterListChance = MasterModel.getItemList("chance", null, null, -1, true, false);
			OwnerPropertyModel ownerPropertyModel = new OwnerPropertyModel(KikiApplication.getAuthInfo());
			ArrayList<OwnerPropertyBean> masterListOwnerProperty = ownerPropertyModel.getTypeListAll();
		
		// 同一飼い主のレコードはスキップするためキーを保持
		List<String> keys = new ArrayList<>();
		for ( DmSendSearchBean searchBean : mDmSendList ) {
			// A keeper with several flagged animals appears once, so the count is the number of
			// distinct keepers.
			if (keys.contains(searchBean.getKeeperId())) {
				continue;
			}
			KeeperBean keeper = keeperModel.getKeeperInfo(searchBean.getKeeperId());
			Keeper reportKeeper = new Keeper();
			CommonUtil.setJsonToBean(CommonUtil.beanToJson(keeper), reportKeeper);
			// マスタラベル情報を設定
			reportKeeper.setJobStr(getReportStr(masterListJob, reportKeeper.getJob()));
			reportKeeper.setDiscountStr(getReportStr(masterListDiscount, reportKeeper.getDiscount()));
			reportKeeper.setVisitReasonStr(getReportStr(masterListChance, reportKeeper.getVisitReason()));
			reportKeeper.setType1Str(getOwnerPropertyStr(masterListOwnerProperty, reportKeeper.getType1()));
			reportKeeper.setType2Str(getOwnerPropertyStr(masterListOwnerProperty, reportKeeper.getType2()));
			reportKeeper.setType3Str(getOwnerPropertyStr(masterListOwnerProperty, reportKeeper.getType3()));
			keeperDetail.add(reportKeeper);
			keys.add(searchBean.getKeeperId());
		}
		
		// 共通情報
		SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format") ,KikiApplication.Message.getLocale());
		DirectMailReportBean mailReport = new DirectMailReportBean();
		mailReport.setKeeperDetail(keeperDetail);
		mailReport.setSearchMode(searchMode);
		mailReport.setSelectDate(dateFormat.format(new Date()));
		mailReport.setCount(Integer.toString(keeperDetail.size()));
		//帳票出力するのがリストのため
		List<DirectMailReportBean> retList = new ArrayList<>();
		retList.add(mailReport);
		
		return retList;
	}
	
	/*
	 *  マスタリストからIDに対応するラベルを取得
	 */
	private String getReportStr(ArrayList<MasterItemBean> masterList, int id){
		// Linear search by item id that returns the first label found, or null when the id is not
		// in the list; the two methods below do the same for property lists.
		for(MasterItemBean reportData : masterList) {
			if (reportData.getItemId() == id) {
				return reportData.getLabel();
			}
		}
		return null;
	}

	/*
	 *  患者属性リストからIDに対応するラベルを取得
	 */
	private String getPatientPropertyStr(ArrayList<PatientPropertyBean> masterList, int id){
		for(PatientPropertyBean reportData : masterList) {
			if (reportData.getItemId() == id) {
				return reportData.getLabel();
			}
		}
		return null;
	}

	/*
	 *  飼い主属性リストからIDに対応するラベルを取得
	 */
	private String getOwnerPropertyStr(ArrayList<OwnerPropertyBean> masterList, int id){
		for(OwnerPropertyBean reportData : masterList) {
			if (reportData.getItemId() == id) {
				return reportData.getLabel();
			}
		}
		return null;
	}
}
