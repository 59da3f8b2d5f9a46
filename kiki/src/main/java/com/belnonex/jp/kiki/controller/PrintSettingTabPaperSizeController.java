/*
 * Turns the integer paper-size codes held in a PrintSettingBean into radio-button selections for
 * each printed form, and turns the selections back into codes; the codes are 0 = A4, 1 = B5, 2 =
 * A5 and 3 = B6. setCtrlPaperSize loads the bean into the buttons and then attaches keyboard
 * filters and focus listeners to the four multi-size forms; getPrintSettingPaperSize writes the
 * current selections into a bean. The arrow-key filters move focus and selection around each
 * form's buttons. The focus listeners report the size being chosen to the parent
 * PrintSettingController through one of three channels: medical (chart detail, estimate, receipt),
 * prevent or rabies. The isMedicalDuplicate, isPreventDuplicate and isRabiesDuplicate methods let
 * other code ask whether an A5 or B6 button is selected in each of these groups.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/********************************************************************************************/
/** プリンター設定 帳票用紙サイズ設定Controller                                             **/
/** PrintSettingTabPaperSizeController.java                                              **/
/********************************************************************************************/
public class PrintSettingTabPaperSizeController extends KikiBaseController implements Initializable {
	
	// FXML定義の変数
    @FXML private RadioButton mPaperSizeMedicalDetailA4;	//カルテ詳細
    /**
     * Each form gets one button per size it offers, and its bean code follows the same numbering
     * throughout: A4 is 0, B5 is 1, A5 is 2 and B6 is 3. The switch cases and setter values below
     * rely on this mapping.
     */
    @FXML private RadioButton mPaperSizeMedicalDetailB5;
    @FXML private RadioButton mPaperSizeMedicalDetailA5;
    @FXML private RadioButton mPaperSizeMedicalDetailB6;
    @FXML private RadioButton mPaperSizeEstimateA4;			//見積書
    @FXML private RadioButton mPaperSizeEstimateB5;
    @FXML private RadioButton mPaperSizeEstimateA5;
    @FXML private RadioButton mPaperSizeEstimateB6;
    /**
     * The receipt offers only B5 and B6, stored as 1 and 3. Codes 0 and 2 therefore have no
     * receipt button of their own.
     */
    @FXML private RadioButton mPaperSizeReceiptB5;			//レシート
    @FXML private RadioButton mPaperSizeReceiptB6;
    @FXML private RadioButton mPaperSizePreventA4;			//ワクチン証明書・接種証明書    
    @FXML private RadioButton mPaperSizePreventB5;
    @FXML private RadioButton mPaperSizePreventA5;
    @FXML private RadioButton mPaperSizePreventB6;
    @FXML private RadioButton mPaperSizeRabiesInoculatedA4;	//狂犬病注射済票
    @FXML private RadioButton mPaperSizeRabiesInoculatedB5;
    @FXML private RadioButton mPaperSizeRabiesInoculatedA5;
    @FXML private RadioButton mPaperSizeRabiesInoculatedB6;
    /**
     * The medical certificate, death certificate, agreement and memo sheet offer only A4 and B5,
     * stored as 0 and 1.
     */
    @FXML private RadioButton mPaperSizeMedicalCertificateA4;	//診断書     
    @FXML private RadioButton mPaperSizeMedicalCertificateB5;
    @FXML private RadioButton mPaperSizeDeathCertificateA4;	//死亡診断書
    @FXML private RadioButton mPaperSizeDeathCertificateB5;
    @FXML private RadioButton mPaperSizeAgreementA4;		//確認書
    @FXML private RadioButton mPaperSizeAgreementB5;
    @FXML private RadioButton mPaperSizeMemoSheetA4;		//メモシート
    @FXML private RadioButton mPaperSizeMemoSheetB5;
    /**
     * The medicine explanation offers only B5 and B6, stored as 1 and 3, the same pair as the
     * receipt.
     */
    @FXML private RadioButton mPaperSizeMedicineExplanationB5;	//薬説明書
    @FXML private RadioButton mPaperSizeMedicineExplanationB6;	

    // Controller共通の変数
    private PrintSettingBean mPrintSettingBean = null;

    /********************************************************************************************/
    /** 概要     :初期処理                                                                     **/
    /** メソッド :public void initialize(URL location, ResourceBundle resources)              **/
    /** 機能     :本クラスの初期化を行う。                                                     **/
    /** 引数     :URL location                   ：使用するロケーション                        **/
    /**         　ResourceBundle resources       ：Locale用のリソース                          **/
    /** 戻り値   :なし                                                                         **/
    /********************************************************************************************/
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Only logging and base-class setup happen here. The paper-size buttons keep whatever
        // state the FXML gave them until setCtrlPaperSize is called.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        // 共通基本クラスの初期化処理
        super.initialize(location, resources);
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /********************************************************************************************/
    /** 概要     :プリンター設定を設定する                                                     **/
    /** メソッド :public void setCtrlPaperSize(PrintSettingBean printSettingBean)             **/
    /** 機能     :設定値からプリンター画面に設定する                                           **/
    /** 引数     :PrintSettingBean printSettingBean : 設定値                                  **/
    /** 戻り値   :なし                                                                        **/
    /********************************************************************************************/    
    public void setCtrlPaperSize(PrintSettingBean printSettingBean)
    {
    	//帳票「カルテ詳細」
    	switch(printSettingBean.getPaperSizeMedicalDetail()){
    	// Codes outside 0 to 3 fall to the default and select A4. For example, a stored 7 shows
    	// A4, and getPrintSettingPaperSize later writes it back as 0.
    	case 0:
    		mPaperSizeMedicalDetailA4.setSelected(true);
    		break;
    	case 1:
    		mPaperSizeMedicalDetailB5.setSelected(true);
    		break;
    	case 2:
    		mPaperSizeMedicalDetailA5.setSelected(true);
    		break;
    	case 3:
    		mPaperSizeMedicalDetailB6.setSelected(true);
    		break;
    	default:
    		mPaperSizeMedicalDetailA4.setSelected(true);
    		break;
    	}

    	//帳票「見積書」
    	switch(printSettingBean.getPaperSizeEstimate()){
    	// The estimate uses the same four-way mapping as the chart detail, and unknown codes also
    	// fall back to A4.
    	case 0:
    		mPaperSizeEstimateA4.setSelected(true);
    		break;
    	case 1:
    		mPaperSizeEstimateB5.setSelected(true);
    		break;
    	case 2:
    		mPaperSizeEstimateA5.setSelected(true);
    		break;
    	case 3:
    		mPaperSizeEstimateB6.setSelected(true);
    		break;
    	default:
    		mPaperSizeEstimateA4.setSelected(true);
    		break;
    	}

    	//帳票「レシート」
    	switch(printSettingBean.getPaperSizeReceipt()){
    	// Only codes 1 and 3 match a case. A stored 0 or 2 falls to the default and shows B5, so
    	// saving afterwards changes it to 1.
    	case 1:
    		mPaperSizeReceiptB5.setSelected(true);
    		break;
    	case 3:
    		mPaperSizeReceiptB6.setSelected(true);
    		break;
    	default:
    		mPaperSizeReceiptB5.setSelected(true);
    		break;
    	}
    	
    	//帳票「ワクチン証明書・接種証明書」
    	switch(printSettingBean.getPaperSizePrevent()){
    	// Vaccine and inoculation certificates use the four-way mapping, and unknown codes fall
    	// back to A4.
    	case 0:
    		mPaperSizePreventA4.setSelected(true);
    		break;
    	case 1:
    		mPaperSizePreventB5.setSelected(true);
    		break;
    	case 2:
    		mPaperSizePreventA5.setSelected(true);
    		break;
    	case 3:
    		mPaperSizePreventB6.setSelected(true);
    		break;
    	default:
    		mPaperSizePreventA4.setSelected(true);
    		break;
    	}

    	//帳票「狂犬病注射済票」
    	switch(printSettingBean.getPaperSizeRabiesInoculated()){
    	// Rabies uses the four-way mapping, but its default selects B5 rather than A4. A stored -1
    	// therefore shows B5 and is saved back as 1.
    	case 0:
    		mPaperSizeRabiesInoculatedA4.setSelected(true);
    		break;
    	case 1:
    		mPaperSizeRabiesInoculatedB5.setSelected(true);
    		break;
    	case 2:
    		mPaperSizeRabiesInoculatedA5.setSelected(true);
    		break;
    	case 3:
    		mPaperSizeRabiesInoculatedB6.setSelected(true);
    		break;
    	default:
    		mPaperSizeRabiesInoculatedB5.setSelected(true);
    		break;
    	}
	        
    	// 各帳票のリスナー登録
		setPrintMedicalControl();	//カルテ詳細
		setPrintEstimateControl();	//見積書
		setPrintReceiptControl();	//レシート
		setPrintRabiesControl();	//狂犬病注射済票
		setPrintPreventControl();	//ワクチン証明書・接種証明書

    	//帳票「診断書」
    	if(printSettingBean.getPaperSizeMedicalCertificate() == 1){	//ＪＩＳのＢ５の時
    		mPaperSizeMedicalCertificateB5.setSelected(true);
    	}else{	//Ａ４の場合や、余計な設定があるときはＡ４
    		mPaperSizeMedicalCertificateA4.setSelected(true);
    	}

    	//帳票「死亡診断書」
    	if(printSettingBean.getPaperSizeDeathCertificate() == 1){	//ＪＩＳのＢ５の時
    		// Same two-way rule as the medical certificate: only 1 gives B5.
    		mPaperSizeDeathCertificateB5.setSelected(true);
    	}else{	//Ａ４の場合や、余計な設定があるときはＡ４
    		mPaperSizeDeathCertificateA4.setSelected(true);
    	} 

    	//帳票「確認書」
    	if(printSettingBean.getPaperSizeAgreement() == 1){	//ＪＩＳのＢ５の時
    		// Same two-way rule: only 1 gives B5, and anything else gives A4.
    		mPaperSizeAgreementB5.setSelected(true);
    	}else{	//Ａ４の場合や、余計な設定があるときはＡ４
    		mPaperSizeAgreementA4.setSelected(true);
    	}    	
    	
    	//帳票「メモシート」
    	if(printSettingBean.getPaperSizeMemoSheet() == 1){	//ＪＩＳのＢ５の時
    		// Same two-way rule: only 1 gives B5, and anything else gives A4.
    		mPaperSizeMemoSheetB5.setSelected(true);
    	}else{	//Ａ４の場合や、余計な設定があるときはＡ４
    		mPaperSizeMemoSheetA4.setSelected(true);
    	}
    	
    	//帳票「薬説明書」
    	if(printSettingBean.getPaperSizeMedicineExplanation() == 3){	//ＪＩＳのＢ６の時
    		// Only code 3 selects B6. Anything else, including 0 or 2, selects B5, which saves
    		// back as 1.
    		mPaperSizeMedicineExplanationB6.setSelected(true);
    	}else{
    		mPaperSizeMedicineExplanationB5.setSelected(true);
    	}
    }
    
    /********************************************************************************************/
    /** 概要     :プリンター設定値を取得する                                                   **/
    /** メソッド :public void getPrintSettingPaperSize(PrintSettingBean bean)                 **/
    /** 機能     :画面のプリンター情報を取得する                                               **/
    /** 引数     :PrintSettingBean bean          :設定値                                      **/
    /** 戻り値   :なし                                                                         **/
    /********************************************************************************************/
    public void getPrintSettingPaperSize(PrintSettingBean bean)
    {
    	//「カルテ詳細」
		if(mPaperSizeMedicalDetailB5.isSelected()){	//ＪＩＳＢ５
			// Buttons are tested in the order B5, A5, B6. If none of them is selected, whether A4
			// is selected or nothing is, the code written is 0.
			bean.setPaperSizeMedicalDetail(1);
		 }else if(mPaperSizeMedicalDetailA5.isSelected()){	//Ａ５
			 bean.setPaperSizeMedicalDetail(2);
		 }else if(mPaperSizeMedicalDetailB6.isSelected()){	//ＪＩＳＢ６
			 bean.setPaperSizeMedicalDetail(3);
		 }else{
			 bean.setPaperSizeMedicalDetail(0);	//設定がない場合のデフォルトはA4
		 }
		//「見積書」
		if(mPaperSizeEstimateB5.isSelected()){	//ＪＩＳＢ５
			// The estimate follows the same order and the same fallback to 0.
			bean.setPaperSizeEstimate(1);
		 }else if(mPaperSizeEstimateA5.isSelected()){	//Ａ５
			 bean.setPaperSizeEstimate(2);
		 }else if(mPaperSizeEstimateB6.isSelected()){	//ＪＩＳＢ６
			 bean.setPaperSizeEstimate(3);
		 }else{
			 bean.setPaperSizeEstimate(0);	//設定がない場合のデフォルトはA4
		 }
		//「レシート」
		if(mPaperSizeReceiptB5.isSelected()){	//レシートＢ５の時は
			// Any state other than B5 selected writes 3, including when neither receipt button is
			// selected.
			bean.setPaperSizeReceipt(1);	//B5
		}else{	//ＪＩＳＢ６の場合や、余計な設定があるときはＪＩＳＢ６
    		bean.setPaperSizeReceipt(3);	//B6
    	}
		//「ワクチン証明書・接種証明書」
 		if(mPaperSizePreventB5.isSelected()){	//ＪＩＳＢ５
			// The prevent form follows the same B5, A5, B6 order and falls back to 0.
			bean.setPaperSizePrevent(1);
		 }else if(mPaperSizePreventA5.isSelected()){	//Ａ５
			 bean.setPaperSizePrevent(2);
		 }else if(mPaperSizePreventB6.isSelected()){	//ＪＩＳＢ６
			 bean.setPaperSizePrevent(3);
		 }else{
			 bean.setPaperSizePrevent(0);	//設定がない場合のデフォルトはA4
		 }
	    //「狂犬病注射済票」
        if(mPaperSizeRabiesInoculatedB5.isSelected()){
        	// When no button is selected this writes 0 (A4). Loading then treats 0 as A4, although
        	// setCtrlPaperSize's own default for rabies is B5.
        	bean.setPaperSizeRabiesInoculated(1);
        }else if(mPaperSizeRabiesInoculatedA5.isSelected()){
            bean.setPaperSizeRabiesInoculated(2);
         }else if(mPaperSizeRabiesInoculatedB6.isSelected()){
        	 bean.setPaperSizeRabiesInoculated(3);
         }else{
        	 bean.setPaperSizeRabiesInoculated(0);
         }
    	
	    //帳票「診断書」
        if(mPaperSizeMedicalCertificateB5.isSelected()){	//ＪＩＳのＢ５の時
        	// The two-size forms write 1 only when B5 is selected; every other state writes 0.
        	bean.setPaperSizeMedicalCertificate(1);
        }else{	//Ａ４の場合や、余計な設定があるときはＡ４
        	bean.setPaperSizeMedicalCertificate(0);
        }

	    //帳票「死亡診断書」
        if(mPaperSizeDeathCertificateB5.isSelected()){	//ＪＩＳのＢ５の時
        	// Same two-way rule as the medical certificate.
        	bean.setPaperSizeDeathCertificate(1);
        }else{	//Ａ４の場合や、余計な設定があるときはＡ４
        	bean.setPaperSizeDeathCertificate(0);
        }
        
    	 //帳票「確認書」
    	if(mPaperSizeAgreementB5.isSelected()){	//ＪＩＳのＢ５の時
    		// Same two-way rule: B5 gives 1, anything else gives 0.
    		bean.setPaperSizeAgreement(1);
    	}else{	//Ａ４の場合や、余計な設定があるときはＡ４
    		bean.setPaperSizeAgreement(0);
    	}
    	
   	 //帳票「メモシート」
	   	if(mPaperSizeMemoSheetB5.isSelected()){	//ＪＩＳのＢ５の時
	   		// Same two-way rule: B5 gives 1, anything else gives 0.
	   		bean.setPaperSizeMemoSheet(1);
	   	}else{	//Ａ４の場合や、余計な設定があるときはＡ４
	   		bean.setPaperSizeMemoSheet(0);
	   	}

   	 //帳票「薬説明書」
	   	if(mPaperSizeMedicineExplanationB5.isSelected()){	//ＪＩＳのＢ５の時
	   		// B5 writes 1 and every other state writes 3. Stored 1 and 3 therefore round-trip to
	   		// B5 and B6 through setCtrlPaperSize.
	   		bean.setPaperSizeMedicineExplanation(1);
	   	}else{
	   		bean.setPaperSizeMedicineExplanation(3);
	   	}
    }
    
    /********************************************************************************************/
    /** 概要     :カルテ詳細・見積書・レシートのいずれかでA5/B6が選択されているか判定する     **/
    /** メソッド :protected boolean isMedicalDuplicate()                                      **/
    /** 引数     :なし                                                                         **/
    /** 戻り値   :boolean                     ：A5/B6の時true、それ以外はfalse                 **/
    /********************************************************************************************/
    protected boolean isMedicalDuplicate()
    {
		// Five selections share one answer: chart detail A5 or B6, estimate A5 or B6, and receipt
		// B6. Any one of them makes the result true. The receipt has no A5 button, so only its B6
		// is checked.
		if(mPaperSizeMedicalDetailA5.isSelected()){
			return true;
		}
		if(mPaperSizeMedicalDetailB6.isSelected()){
			return true;
		}
		if(mPaperSizeEstimateA5.isSelected()){
			return true;
		}
		if(mPaperSizeEstimateB6.isSelected()){
			return true;
		}
		if(mPaperSizeReceiptB6.isSelected()){
			return true;
		}
		return false;
    }
    
    /********************************************************************************************/
    /** 概要     :ワクチン証明書・接種証明書でA5/B6が選択されているか判定する                 **/
    /** メソッド :protected boolean isPreventDuplicate()                                      **/
    /** 引数     :なし                                                                         **/
    /** 戻り値   :boolean                     ：A5/B6の時true、それ以外はfalse                 **/
    /********************************************************************************************/
    protected boolean isPreventDuplicate()
    {
		// Only the vaccine and inoculation certificate's A5 and B6 buttons count. A4 and B5 give
		// false.
		if(mPaperSizePreventA5.isSelected()){
			return true;
		}
		if(mPaperSizePreventB6.isSelected()){
			return true;
		}
		return false;
    }
    
    /********************************************************************************************/
    /** 概要     :狂犬病注射済票でB6/A5が選択されているか判定する                             **/
    /** メソッド :protected boolean isRabiesDuplicate()                                       **/
    /** 引数     :なし                                                                         **/
    /** 戻り値   :boolean                     ：B6/A5の時true、それ以外はfalse                 **/
    /********************************************************************************************/
    protected boolean isRabiesDuplicate()
    {
		// Only the rabies A5 and B6 buttons count. A4 and B5 give false.
		if(mPaperSizeRabiesInoculatedB6.isSelected()){
			return true;
		}
		if(mPaperSizeRabiesInoculatedA5.isSelected()){
			return true;
		}
		return false;
    }
    
    // カルテ詳細の印刷リスナー登録
    private void setPrintMedicalControl()
    {
        // The key filters link the four buttons in the ring A4, B5, A5, B6 and back to A4. Each
        // button passes its ring predecessor as left and its successor as right. For example, UP
        // on A4 moves to B6 and DOWN on A4 moves to B5.
        mPaperSizeMedicalDetailA4.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeMedicalDetailB6, mPaperSizeMedicalDetailB5);
            }
        });

        // This fires only when A4 gains focus while it is not yet selected. The parent then
        // receives code 0 before the selection itself changes. The cast requires the parent
        // controller to be a PrintSettingController; any other type throws ClassCastException.
        mPaperSizeMedicalDetailA4.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeMedicalDetailA4.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(0);
            	   }
               }
            }
        });

        // B5 sits between A4 and A5 in the ring. When it gains focus unselected, it reports code
        // 1.
        mPaperSizeMedicalDetailB5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeMedicalDetailA4, mPaperSizeMedicalDetailA5);
            }
        });

        mPaperSizeMedicalDetailB5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeMedicalDetailB5.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(1);
            	   }
               }
            }
        });

        // A5 sits between B5 and B6. When it gains focus unselected, it reports code 2.
        mPaperSizeMedicalDetailA5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeMedicalDetailB5, mPaperSizeMedicalDetailB6);
            }
        });

        mPaperSizeMedicalDetailA5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeMedicalDetailA5.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(2);
            	   }
               }
            }
        });

        // B6 wraps back to A4 on RIGHT or DOWN. When it gains focus unselected, it reports code 3.
        mPaperSizeMedicalDetailB6.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeMedicalDetailA5, mPaperSizeMedicalDetailA4);
            }
        });

        mPaperSizeMedicalDetailB6.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeMedicalDetailB6.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(3);
            	   }
               }
            }
        });        

    }
    
 // 見積書の印刷リスナー登録
    private void setPrintEstimateControl()
    {
        // The estimate uses the same A4, B5, A5, B6 ring as the chart detail.
        mPaperSizeEstimateA4.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeEstimateB6, mPaperSizeEstimateB5);
            }
        });

        // The estimate reports through setMedicalPrintDuplicate, the same channel the chart detail
        // uses. The parent receives only the size code, not which form sent it.
        mPaperSizeEstimateA4.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeEstimateA4.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(0);
            	   }
               }
            }
        });

        // B5 links A4 and A5. On focus while unselected, it reports 1 to the medical channel.
        mPaperSizeEstimateB5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeEstimateA4, mPaperSizeEstimateA5);
            }
        });

        mPaperSizeEstimateB5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeEstimateB5.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(1);
            	   }
               }
            }
        });

        // A5 links B5 and B6. On focus while unselected, it reports 2.
        mPaperSizeEstimateA5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeEstimateB5, mPaperSizeEstimateB6);
            }
        });

        mPaperSizeEstimateA5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeEstimateA5.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(2);
            	   }
               }
            }
        });

        // B6 wraps to A4. On focus while unselected, it reports 3.
        mPaperSizeEstimateB6.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeEstimateA5, mPaperSizeEstimateA4);
            }
        });

        mPaperSizeEstimateB6.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeEstimateB6.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(3);
            	   }
               }
            }
        });        

    }
    
    // レシートの印刷リスナー登録
    private void setPrintReceiptControl()
    {
        // The receipt also reports to the medical channel. B5 gaining focus while unselected sends
        // 1.
        mPaperSizeReceiptB5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeReceiptB5.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(1);
            	   }
        	   }
          }
        });
        
		//キー操作
        mPaperSizeReceiptB5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
			// The receipt does not use setRadioButtonKeyPressEvent. With only two buttons, every
			// arrow direction simply switches to the other one.
			@Override
			public void handle(KeyEvent keyEvent) {
				//カーソルキー（上下左右）押下時はもう一方を選択
               if (keyEvent.getCode() == KeyCode.LEFT || keyEvent.getCode() == KeyCode.UP
            	   || keyEvent.getCode() == KeyCode.RIGHT || keyEvent.getCode() == KeyCode.DOWN) {
            	   // Focus is requested before selecting, so B6's focus listener sees it still
            	   // unselected and reports 3. The key event is not consumed here, so it continues
            	   // on to the button's own handling afterwards.
            	   mPaperSizeReceiptB6.requestFocus();
            	   mPaperSizeReceiptB6.setSelected(true);
            	}
            }
        });
        
        // B6 gaining focus while unselected sends 3 to the medical channel.
        mPaperSizeReceiptB6.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeReceiptB6.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setMedicalPrintDuplicate(3);
            	   }
        	   }
          }
        });
        
		//キー操作
        mPaperSizeReceiptB6.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
			@Override
			public void handle(KeyEvent keyEvent) {
				//カーソルキー（上下左右）押下時はもう一方を選択
               if (keyEvent.getCode() == KeyCode.LEFT || keyEvent.getCode() == KeyCode.UP
            	   || keyEvent.getCode() == KeyCode.RIGHT || keyEvent.getCode() == KeyCode.DOWN) {
            	   // This mirrors the B6 filter: any arrow key focuses and selects B5, which
            	   // reports 1 if it was unselected.
            	   mPaperSizeReceiptB5.requestFocus();
            	   mPaperSizeReceiptB5.setSelected(true);
            	}
            }
        });
	}    

    // ワクチン証明書・接種済証明書の印刷リスナー登録
    private void setPrintPreventControl()
    {
        // The prevent form uses the same four-button ring, with UP on A4 wrapping to B6.
        mPaperSizePreventA4.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizePreventB6, mPaperSizePreventB5);
            }
        });

        // Prevent focus changes go to setPreventPrintDuplicate, separate from the medical channel.
        // A4 reports 0.
        mPaperSizePreventA4.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizePreventA4.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setPreventPrintDuplicate(0);
            	   }
               }
            }
        });

        // B5 links A4 and A5 and reports 1.
        mPaperSizePreventB5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizePreventA4, mPaperSizePreventA5);
            }
        });

        mPaperSizePreventB5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizePreventB5.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setPreventPrintDuplicate(1);
            	   }
               }
            }
        });

        // A5 links B5 and B6 and reports 2.
        mPaperSizePreventA5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizePreventB5, mPaperSizePreventB6);
            }
        });

        mPaperSizePreventA5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizePreventA5.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setPreventPrintDuplicate(2);
            	   }
               }
            }
        });

        // B6 wraps to A4 and reports 3.
        mPaperSizePreventB6.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizePreventA5, mPaperSizePreventA4);
            }
        });

        mPaperSizePreventB6.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizePreventB6.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setPreventPrintDuplicate(3);
            	   }
               }
            }
        });        
	}    
    
 // 狂犬病注射済票の印刷リスナー登録
    private void setPrintRabiesControl()
    {
        // The rabies form uses the same ring, with UP on A4 wrapping to B6.
        mPaperSizeRabiesInoculatedA4.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeRabiesInoculatedB6, mPaperSizeRabiesInoculatedB5);
            }
        });

        // Rabies focus changes go to setRabiesPrintDuplicate. A4 reports 0.
        mPaperSizeRabiesInoculatedA4.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeRabiesInoculatedA4.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setRabiesPrintDuplicate(0);
            	   }
               }
            }
        });

        // B5 links A4 and A5 and reports 1.
        mPaperSizeRabiesInoculatedB5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeRabiesInoculatedA4, mPaperSizeRabiesInoculatedA5);
            }
        });

        mPaperSizeRabiesInoculatedB5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeRabiesInoculatedB5.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setRabiesPrintDuplicate(1);
            	   }
               }
            }
        });

        // A5 links B5 and B6 and reports 2.
        mPaperSizeRabiesInoculatedA5.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeRabiesInoculatedB5, mPaperSizeRabiesInoculatedB6);
            }
        });

        mPaperSizeRabiesInoculatedA5.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeRabiesInoculatedA5.isSelected() == false){
            		   ((PrintSettingController)getParentController()).setRabiesPrintDuplicate(2);
            	   }
               }
            }
        });

        // B6 wraps to A4 and reports 3.
        mPaperSizeRabiesInoculatedB6.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent keyEvent) {
                setRadioButtonKeyPressEvent(keyEvent, mPaperSizeRabiesInoculatedA5, mPaperSizeRabiesInoculatedA4);
            }
        });

        mPaperSizeRabiesInoculatedB6.focusedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> ov, Boolean before, Boolean after) {
        	   //フォーカス時
               if (after) {
            	   //フォーカス取得であり、選択されていない場合に他の帳票に通知
            	   if(mPaperSizeRabiesInoculatedB6.isSelected() == false){
            		 ((PrintSettingController)getParentController()).setRabiesPrintDuplicate(3);
            	   }
               }
            }
        });
        
	}        

    // カーソルキー入力設定を行う(上下左右キー対応)
    private void setRadioButtonKeyPressEvent(KeyEvent keyEvent, RadioButton left, RadioButton right)
    {
            //処理対象のキー押下
            switch (keyEvent.getCode()){
            // UP and LEFT both go to the left button, and RIGHT and DOWN both go to the right one.
            // Consuming the event stops the control's own arrow-key traversal, so only this ring
            // decides the target. Focus is requested before selection, so the target's focus
            // listener still sees it unselected and reports its code to the parent.
            case UP:
            case LEFT:
                //デフォルトのキー動作をキャンセル
                keyEvent.consume() ;
 
                //前にあるノードにフォーカス
                left.requestFocus() ;
                //処理対象のノードを選択状態にする
                left.setSelected(true) ;
                break ;
            case RIGHT:
            case DOWN:
                //デフォルトのキー動作をキャンセル
                keyEvent.consume() ;
 
                //次にあるノードにフォーカス
                right.requestFocus() ;
                //処理対象のノードを選択状態にする
                right.setSelected(true) ;
                break ;
            // All other keys, such as TAB or SPACE, are left unconsumed and keep their normal
            // behaviour.
            default:
                break ;
            }
    }    
    
    
    /********************************************************************************************/
    /** 概要     :エラーダイアログ表示                                                         **/
    /** メソッド :private void showErrorDialog(String messageId, Exception e)                 **/
    /** 機能     :MSGIDに対応したエラーダイアログを表示する。                                   **/
    /** 引数     :messageId                      : メッセージID                                **/
    /**         :Exception e                    : 例外                                        **/
    /** 戻り値   :なし                                                                         **/
    /********************************************************************************************/
    private void showErrorDialog(String messageId,Exception e)
    {
        // A new Stage is created for each dialog. The handler below closes this same stage.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        
        // dialogStage is effectively final, so the anonymous handler can capture it. On action,
        // the handler closes the dialog first and then shows the main menu through a fresh
        // MainMenuView.
        action = new EventHandler<ActionEvent>() {
            
            
            @Override
            public void handle(ActionEvent event) {

                dialogStage.close();

                // メインメニュー画面表示
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                
            }
        };
        
        // The message text is looked up from messageId, and the exception is passed along with the
        // close-and-return action.
        DialogManager.alertDialog(
                dialogStage,
                "mainStage",
                KikiApplication.Message.getMessage(messageId), action, e);
        
        return;
    }
}
