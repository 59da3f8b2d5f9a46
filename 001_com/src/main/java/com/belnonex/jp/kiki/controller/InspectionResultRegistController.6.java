package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ScatoscopyResult;
import com.belnonex.jp.kiki.util.UrinalysisResult;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * This controller drives the inspection result registration screen. mDispId selects the behaviour:
 * 235 inserts a record, 237 only opens the edit view and closes without confirmation, and any
 * other id updates the record when something has changed.
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

	/*****************************
   	 * Component
   	 *****************************/
	@FXML
    private Label mKarteNo;

	@FXML
	private Label mAnimalName;

	@FXML
	private Label mKeeperName;

	@FXML
    private Label mSpecies;

    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDate")
	private TextField mExaminationDate;

    @FXML
	private Pane mCalendarPane;

	private PopUpCalendar mCalendarPopup;

    @FXML
	private TextField mExaminationTimeHour;

    @FXML
	private TextField mExaminationTimeMinute;

    @FXML
    private Label mAnimalAge;

    /**
     * Null when the birth date is unknown or cannot be parsed; the age is then shown blank.
     */
    private Date mAnimalBirthday;

    @FXML
    private EnterKeyEnableButton mJudgmentButton;

    /**
     * These caches belong to this controller instance and are kept across reloads of the table
     * data.
     */
    Map<String, ArrayList<ComboBoxBean>> mScatoscopyResultComboBoxListMap = new HashMap<String, ArrayList<ComboBoxBean>>();
    Map<String, ArrayList<ComboBoxBean>> mUrinalysisResultComboBoxListMap = new HashMap<String, ArrayList<ComboBoxBean>>();

    @FXML
	private EnterKeyEnableButton mSaveButton;

    @FXML
    private EnterKeyEnableButton mCancelButton;

    /*****************************
     * Logic
     *****************************/
    private int mDispId = 0;

    private SimpleDateFormat mDateFormat;

    private AnimalBean mAnimalBean;

    private KeeperBean mKeeperBean;

    private KarteBean mKarteBean = new KarteBean();
    private ExaminationBean mExaminationBean = new ExaminationBean();

    /**
     * An empty string means no error has been recorded.
     */
    private String mErrorMsg = "";

    /*****************************
     * InspectionResultListBeanの配列を返却します。
     *****************************/
    private ArrayList<InspectionResultListBean> getInspectionResultTableViewData(String id) {
    	ArrayList<InspectionResultListBean> inspectionResultListBean = new ArrayList<InspectionResultListBean>();

    	InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());

    	InspectionReferenceBean inspectionReferenceBean = null;
    	ArrayList<InspectionReferenceDetailBean> beanList = null;
    	try {
    	    beanList = model.getInspectionReferenceDetailListByInspectionReferenceId(id) ;
    	    inspectionReferenceBean = model.getInspectionReferenceByInspectionReferenceId(id, false);
    	} catch (SQLException e){
            showErrorDialog("Error_FailGetInspectionReferenceList", e);
            // A database failure returns null, while no data returns an empty list. Callers can
            // tell the two apart.
            return null;
    	}

    	inspectionResultListBean.clear();

    	// When there is no header or no detail rows, the judgment button is disabled and an empty
    	// list is returned. Nothing here enables it again.
    	if(inspectionReferenceBean == null || beanList == null || beanList.isEmpty()){
    	    //0件の場合判定ボタンを使用不可とします。
            mJudgmentButton.setDisable(true);
    	}else{
        	int count = 0;

        	for (InspectionReferenceDetailBean referenceBean : beanList) {
        	    InspectionResultListBean resultBean = new InspectionResultListBean();

        	    // Print flags are read by position, so the n-th detail row takes flag n. The
        	    // detail list and the flags must stay in the same order, and only a flag of
        	    // exactly 1 marks the row for printing.
        	    resultBean.setItemPrint(inspectionReferenceBean.getPrintFlag(count++) == 1);

        	    resultBean.setItemId(referenceBean.getItemId());
        	    resultBean.setItemSection(referenceBean.getItemSection());
        	    resultBean.setItemLabel(referenceBean.getItemLabel());
        	    resultBean.setUnitLabel(referenceBean.getUnitLabel());

        	    try {
			        resultBean.setResult((String) mExaminationBean.getFieldValue(referenceBean.getItemId()));
			        // Every 'r' in the item id is replaced, not just the first, so for an id like
			        // "r12" the symbol field is "s12" and the check-item field is "c12". Ids must
			        // keep that letter scheme for these lookups to work.
			        resultBean.setSymbol((String) mExaminationBean.getFieldValue(referenceBean.getItemId().replace('r', 's')));
			        resultBean.setCheckItem((String) mExaminationBean.getFieldValue(referenceBean.getItemId().replace('r', 'c')));
            	} catch (ReflectiveOperationException e) {
            		showErrorDialog("Error_FailGetExamination", e);
                    return null;
				}

        	    //下限上限範囲
                switch (mAnimalBean.getSpecies()) {
                    //10990001:犬
                    case 10990001:
                      resultBean.setLowerLimit(referenceBean.getLowerLimitDog());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitDog());
                      break;
                    //10990002:猫
                    case 10990002:
                      resultBean.setLowerLimit(referenceBean.getLowerLimitCat());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitCat());
                      break;
                    //10990005:うさぎ
                    case 10990005:
                      resultBean.setLowerLimit(referenceBean.getLowerLimitRabbit());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitRabbit());
                      break;
                    //その他
                    default:
                      // Every species code other than the three above uses the "other" limits.
                      resultBean.setLowerLimit(referenceBean.getLowerLimitOther());
                      resultBean.setUpperLimit(referenceBean.getUpperLimitOther());
                      break;
                }
                //上限外コメント、下限外コメント
                resultBean.setUpperComment(referenceBean.getMaxOverComment());
                resultBean.setLowerComment(referenceBean.getMinUnderComment());
                inspectionResultListBean.add(resultBean);

        	}
    	}
    	return inspectionResultListBean;
    }

    /*****************************
     * ScatoscopyResultListBeanの配列を返却します。
     *****************************/
    private ArrayList<ScatoscopyResultListBean> getScatoscopyResultTableViewData() {
        try {
            ArrayList<ScatoscopyResultListBean> scatoscopyResultListBean = new ArrayList<ScatoscopyResultListBean>();

            for (ScatoscopyResult item : ScatoscopyResult.values()) {
                ScatoscopyResultListBean resultBean = new ScatoscopyResultListBean();
                resultBean.setNo(item.getNo());
                resultBean.setMasterCategory(item.getMasterCategory());
                resultBean.setIsHeading(item.getIsHeading());
                resultBean.setIsSingleSelection(item.getIsSingleSelection());
                resultBean.setIsLastFlagForGroup(item.getIsLastFlagForGroup());
                //項目見出し
                if(!CommonUtil.strIsEmpty(item.getItemSectionMessageKey())){
                    resultBean.setItemSection(KikiApplication.Message.getMessage(item.getItemSectionMessageKey()));
                }
                //項目ラベル
                if(!CommonUtil.strIsEmpty(item.getItemLabelMessageKey())){
                    resultBean.setItemLabel(KikiApplication.Message.getMessage(item.getItemLabelMessageKey()));
                }
                resultBean.setResultDbFieldName(item.getResultDbFieldName());
                resultBean.setTextDbFieldName(item.getTextDbFieldName());

                // Heading rows carry no result, text or combo list and are never printed.
                if (item.getIsHeading()) {
                    //見出し行
                    resultBean.setItemPrint(false);
                } else {
                    resultBean.setItemPrint(true);

                    resultBean.setItemResult((String) mExaminationBean.getFieldValue(item.getResultDbFieldName()));
                    resultBean.setItemText((String) mExaminationBean.getFieldValue(item.getTextDbFieldName()));

                    // 初回のみ、コンボボックスリストを作成
                    if (!mScatoscopyResultComboBoxListMap.containsKey(item.getMasterCategory())) {
                        // Combo lists are built once per master category and cached, and every row
                        // of that category shares the same list instance. The first item seen for
                        // a category decides whether the blank entry is present for all of them.
                        ArrayList<ComboBoxBean> comboBoxBeanList = MasterModel.getComboItemList(item.getMasterCategory(), null, null, -1, false, true, true);
                        if (item.getIsSingleSelection()) {
                            // The blank entry (-1, 0, "") goes at index 0 so that a
                            // single-selection result can be left unselected.
                            ComboBoxBean comboBean = new ComboBoxBean(-1, 0, "");
                            comboBoxBeanList.add(0, comboBean);
                        }
                        mScatoscopyResultComboBoxListMap.put(item.getMasterCategory(), comboBoxBeanList);
                    }
                    resultBean.setResultComboBoxList(mScatoscopyResultComboBoxListMap.get(item.getMasterCategory()));
                }

                scatoscopyResultListBean.add(resultBean);
            }
            return scatoscopyResultListBean;

        } catch (Exception e) {
            showErrorDialog("Error_FailGetExamination", e);
            return null;
        }
    }

    /*****************************
     * UrinalysisResultListBeanの配列を返却します。
     *****************************/
    private ArrayList<UrinalysisResultListBean> getUrinalysisResultTableViewData() {
        try {
            ArrayList<UrinalysisResultListBean> urinalysisResultListBean = new ArrayList<UrinalysisResultListBean>();

            for (UrinalysisResult item : UrinalysisResult.values()) {
                UrinalysisResultListBean resultBean = new UrinalysisResultListBean();
                resultBean.setMasterCategory(item.getMasterCategory());
                resultBean.setItemPrint(true);
                resultBean.setIsResultText(item.getIsResultText());
                resultBean.setItemLabel(KikiApplication.Message.getMessage(item.getItemLabelMessageKey()));
                resultBean.setItemResult((String) mExaminationBean.getFieldValue(item.getResultDbFieldName()));
                resultBean.setItemText((String) mExaminationBean.getFieldValue(item.getTextDbFieldName()));
                resultBean.setResultDbFieldName(item.getResultDbFieldName());
                resultBean.setTextDbFieldName(item.getTextDbFieldName());

                // 初回のみ、コンボボックスリストを作成
                if (!mUrinalysisResultComboBoxListMap.containsKey(item.getMasterCategory())) {
                    // Unlike the stool rows, every urinalysis category always gets the blank entry
                    // at index 0.
                    ArrayList<ComboBoxBean> comboBoxBeanList = MasterModel.getComboItemList(item.getMasterCategory(), null, null, -1, false, true, true);
                    ComboBoxBean comboBean = new ComboBoxBean(-1, 0, "");
                    comboBoxBeanList.add(0, comboBean);
                    mUrinalysisResultComboBoxListMap.put(item.getMasterCategory(), comboBoxBeanList);
                }
                resultBean.setResultComboBoxList(mUrinalysisResultComboBoxListMap.get(item.getMasterCategory()));

                urinalysisResultListBean.add(resultBean);
            }
            return urinalysisResultListBean;

        } catch (Exception e) {
            showErrorDialog("Error_FailGetExamination", e);
            return null;
        }
    }

    /*****************************
     * Viewの初期化
     *****************************/
    private void initView() throws Exception {
        // カルテ番号
        mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));
        // 動物名
        mAnimalName.setText(mKeeperBean.getFamilyName() + " " + mAnimalBean.getFirstName());
        CommonUtil.setToolTip(mAnimalName, mKeeperBean.getFamilyName() + " " + mAnimalBean.getFirstName());
        // 飼い主名
        mKeeperName.setText(mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
        CommonUtil.setToolTip(mKeeperName, mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
        // 動物種別
        mSpecies.setText(MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel());
    }

    /*****************************
     * 検査日、検査時刻の初期化
     *****************************/
    private void initExaminationDateTime() throws Exception {
    	// カレンダーのポップアップを作成する。
        mCalendarPopup = new PopUpCalendar();

        // 入力日付の初期値：現在の日付
    	mExaminationDate.setText(mDateFormat.format(new Date()));
    	// カレンダーにも初期値を設定
    	mCalendarPopup.setValue(new Date());
    	// 日付が変更された時に年齢を再計算する
    	mExaminationDate.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
			// The age is recomputed on every key release. A half-typed date fails validation and
			// leaves the age blank until the date is complete.
			@Override
			public void handle(KeyEvent event) {
				recalculateAge();
			}
		});

    	// カレンダーの値が変更された場合の処理
    	ChangeListener<Object> listener = new ChangeListener<Object>() {
    		@Override
    		public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
    			// ポップアップ表示処理中は以降の処理は処理しない
    			if (mCalendarPopup.isProcessingShowPopupText()) {
    				return;
    			}
    			Date value = mCalendarPopup.getValue();
    			if (value != null) {
    	            // カレンダーで選択された日付を入力日付にセットする
    	            mExaminationDate.setText(mDateFormat.format(value));
    			} else {
    				// 入力日付をクリア
    				mExaminationDate.setText("");
    			}
    			recalculateAge();
    		}
    	};
        mCalendarPopup.valueProperty().addListener(listener);
    	mCalendarPane.getChildren().addAll(mCalendarPopup);

        // 入力時刻の初期値：現在の時刻
        Calendar cal = Calendar.getInstance();
        // Two-digit padding means 9:05 shows as "09" and "05".
        mExaminationTimeHour.setText(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
        mExaminationTimeMinute.setText(String.format("%02d", cal.get(Calendar.MINUTE)));
    }

    /*****************************
     * カレンダーポップアップ処理
     *****************************/
    public void onClickCalendarButton(MouseEvent event) {
        // 画面ID 237 の場合はポップアップを表示しない
        if (mDispId != 237) {
	        mCalendarPopup.showPopupText(mExaminationDate.getText());
        }
    }

    /*****************************
     * 年齢計算のための生年月日取得
     *****************************/
    private void prepareDateForCalculateAge() {
    	// An empty birth year leaves mAnimalBirthday unchanged and skips the age calculation. A
    	// missing month defaults to January and a missing day to the 1st. For example, "2015" with
    	// no month or day gives 2015-01-01 00:00:00.000.
    	if (!mAnimalBean.getBirthYear().isEmpty()) {
	    	try {
	        	Calendar cal = Calendar.getInstance();
	    		cal.set(Calendar.YEAR, Integer.parseInt(mAnimalBean.getBirthYear()));
	    		if (mAnimalBean.getBirthMonth().isEmpty()) {
		    		cal.set(Calendar.MONTH, Calendar.JANUARY);
	    		} else {
		    		// The stored month is 1-based, while Calendar months start at 0.
		    		cal.set(Calendar.MONTH, Integer.parseInt(mAnimalBean.getBirthMonth()) - 1);
	    		}
	    		if (mAnimalBean.getBirthDay().isEmpty()) {
		    		cal.set(Calendar.DATE, 1);
	    		} else {
		    		cal.set(Calendar.DATE, Integer.parseInt(mAnimalBean.getBirthDay()));
	    		}
	    		// The time is cleared so that only the calendar date affects the month difference.
	    		cal.set(Calendar.HOUR_OF_DAY, 0);
	    		cal.set(Calendar.MINUTE, 0);
	    		cal.set(Calendar.SECOND, 0);
	    		cal.set(Calendar.MILLISECOND, 0);
	    		mAnimalBirthday = cal.getTime();
	    	} catch (Exception e) {
	    		// A birth date that cannot be parsed clears the birthday, so the age shows blank.
	    		mAnimalBirthday = null;
	    	}
	    	// 検査日での月齢を再計算
	    	recalculateAge();
    	}
    }

    /*****************************
     * 検査日での月齢再計算処理
     *****************************/
    private void recalculateAge() {

        // 検査日のバリデーションを行う
        setErrorMsg(new ArrayList<String>());
        // The error list is reset first, so that earlier errors do not blank the age.
        validate(mExaminationDate);
        if (getErrorMsg().size() > 0) {
        	mAnimalAge.setText("");
        	return;
        }
        if ((mAnimalBirthday != null) && (mExaminationDate.getText() != null)) {
        	// 動物誕生日から月齢計算
        	int month = CommonUtil.differenceMonth(mAnimalBirthday, CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExaminationDate.getText()));
        	// Months are split into years and months. For example, 27 months becomes 2 years 3
        	// months.
        	int ageY = month / 12;
            int ageM = month % 12;
            // 検査日→X歳Xヶ月表示
            mAnimalAge.setText(KikiApplication.Message.formatMessage("InspectionResultRegist_AnimalAgeFormat", ageY, ageM));
        } else {
        	mAnimalAge.setText("");
        }
    }

    /*****************************
     *  画面閉じるボタン押下処理
     *****************************/
    public void onClickCancelButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
        	@Override
        	public void handle(ActionEvent event) {

        		// ダイアログを閉じる
        		dialogStage.close();

                showPrevView();
        	}
        };
        // 画面ID 237 の場合は確認なしで前画面に戻る
        if (mDispId == 237) {
        	showPrevView();
        } else {
            // 入力内容を破棄しても良いか
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /*****************************
     * 保存ボタン押下処理
     *****************************/
    public void onClickSaveButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // For screen id 237 saving opens the edit view, with no validation and no write.
        if (mDispId == 237) {
            InspectionResultRegistView inspectionResultRegistView = new InspectionResultRegistView();
            inspectionResultRegistView.showInspectionResultEdit();

        } else {

    		// 入力チェック
    		mErrorMsg = "";
    		validateOnSave();
    		// Validation errors use the getErrorMsg list, which is a separate channel from
    		// mErrorMsg.
    		if (!getErrorMsg().isEmpty()) {
    			alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
    			return;
    		}

    		// The examination bean is filled from the screen before either branch, so both insert
    		// and update use the current input.
    		try {
        		// 検査結果情報を設定する
    			setExaminationBean();
    		} catch (ReflectiveOperationException e) {
    			// エラーダイアログ～
    			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
                alertDialog("PopupStage", mErrorMsg, e);
                return;
    		}

    		// Screen id 235 inserts a new record, and the karte data must be prepared before the
    		// examination is registered.
    		if (mDispId == 235) {
    	        // カルテ登録情報を設定する
    	        setKarteBean();
    	        if (!mErrorMsg.isEmpty()) {
    	            // エラーダイアログ～
    	            alertDialog("PopupStage", mErrorMsg);
    	            return;
    	        }
    	        // 検査結果を新規登録する
        		registExamination();

        		if (!mErrorMsg.isEmpty()) {
        			// エラーダイアログ～
        			alertDialog("PopupStage", mErrorMsg);
        			return;
        		}
    		} else {
        		boolean modify = false;
    			try {
    				modify = isModify();
    			} catch (ReflectiveOperationException e) {
        			// エラーダイアログ～
                    alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_Fail_Update_Examination"));
                    return;
    			}
        		// When nothing has changed, no update is issued and the screen still returns to
        		// the previous view.
        		if (modify) {
                	// 検査結果を更新する
            		updateExamination();

            		if (!mErrorMsg.isEmpty()) {
            			// エラーダイアログ～
            			alertDialog("PopupStage", mErrorMsg);
            			return;
            		}
        		}
    		}

    		// 登録更新が終わった後は前画面に戻る
    		showPrevView();
        }

        // Early returns skip this end entry, so it is logged only when the save path finishes.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /*****************************
     * カルテ情報の初期化
     * 新規登録の場合のみ呼び出される
     *****************************/
    private void setKarteBean() {
        try {
            // A failure here only sets mErrorMsg. The caller must check it before registering.
            KarteModel.initKarteBean(mKarteBean, mAnimalBean.getId());
    } catch (Exception e) {
        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
    }
    }
}
