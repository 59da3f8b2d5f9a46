/*
 * Checks whether a patient can be received and starts the reception, which ReceptEventHandler
 * carries out. The constructor keeps the patient bean and dialog Stage and loads the karte-number
 * prefix map, which is used here only to build the refusal message. recept() reloads the patient,
 * refuses with an alert when the block check returns non-zero, and otherwise runs a handler at
 * once or, when today is outside the insurance period, shows a two-button dialog whose handlers
 * share a new Stage. Any exception rolls back the shared connection and shows a retry alert.
 */
package com.belnonex.jp.kiki.util.recept;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;

import javafx.stage.Stage;

public class Recept {

	 /** 受付対象の患者情報を表すBean */
    private AnimalBean mAnimalBean;

    /** 保険切替確認画面を表すダイアログStage */
    private Stage mDialogStage;

    /** 診療券情報リスト（key=中央管理コード） */
    private Map<String, String> mKarteNoPrefixMap;

	/**
     * コンストラクタ。
     *
     * @param animalBean 受付対象の患者情報
     * @param dialogStage 保険切替確認画面を表すダイアログStage
     */
    public Recept(AnimalBean animalBean, Stage dialogStage) {
    	LogUtil.getInstance().AppLog.exam("受付処理コンストラクタ：開始", "");

        mAnimalBean = animalBean;
        mDialogStage = dialogStage;

        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();

        // 中央カルテ番号を取得。中央管理コードをKEYとしたMapを生成します。
        try {
			// On failure the alert is shown and the constructor returns early, so the map stays
			// null and the end log is skipped; the object is still created and recept() can still
			// be called.
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
		} catch (Exception e) {
			DialogManager.alertDialog("mainStage",
					KikiApplication.Message.getMessage("Error_FailGetAnimalKarteList"), e);
			return;
		}
        LogUtil.getInstance().AppLog.exam("受付処理コンストラクタ：終了", "");
    }


	/**
     * 受付処理実行。
     *
     */
	 public void recept() {
	    	LogUtil.getInstance().AppLog.exam("受付処理：開始", "");

	    	try {
		    	AnimalModel animalModel = new AnimalModel();

		        // 最新の患者情報を取得
		        AnimalBean animalBean = animalModel.getPcsToTargetContractNo(mAnimalBean.getId());

		        // 受付禁止チェック
		        int animalInfoStatus = animalModel.checkReceptInpossible(animalBean);
		        LogUtil.getInstance().AppLog.exam("受付処理：受付判定完了", "");
		        // Zero means reception is allowed. Codes 1 to 3 pick the reason text; any other
		        // non-zero code still refuses, with an empty reason.
		        if (animalInfoStatus != 0) {
		            String reason = "";
		            // 削除・カルテ停止・受付済みとなっている場合
		            switch (animalInfoStatus) {
		                case 1:
		                    reason = KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonAnimalDelete");
		                    break;
		                case 2:
		                    reason = KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonKarteStop");
		                    break;
		                case 3:
		                    reason = KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonRecepted");
		                    break;
		            }

		            // The karte number is built from the constructor's bean together with the
		            // prefix map loaded in the constructor.
		            DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperInfoRefer_ReceptAnimalNotRecept")
		                            + "\n" + CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(),
		                                    mAnimalBean.getTargetContractNo(), mKarteNoPrefixMap)
		                            + reason);
		            return;
		        }

		        LogUtil.getInstance().AppLog.exam("受付処理：患者情報を取得完了", "");

		        // ステータスチェック
		        if (animalBean.getStatus() == 0
		                || animalBean.getStatus() == -1) {
		            // Status 0 or -1 skips the insurance period check entirely.
		            LogUtil.getInstance().AppLog.exam("受付処理：保険適用", "");
		            // このステータスのときは、保険契約確認なし
		            ReceptEventHandler okHandler = new ReceptEventHandler(mAnimalBean, mDialogStage);
		            okHandler.setDispId(getDispId());
		            okHandler.handle(null);
		        } else {
		            // 他ステータスのときは、保険契約確認ありで、実行
		            Calendar insuranceStartDate = Calendar.getInstance();
		            insuranceStartDate.setTime(animalBean.getStartDate());
		            Calendar insuranceEndDate = Calendar.getInstance();
		            insuranceEndDate.setTime(animalBean.getEndDate());
		            // The end bound moves one day later, so the whole end day counts as inside.
		            // For example, an end date of day D at 00:00 becomes D+1 at 00:00, so a
		            // reception at 15:00 on day D passes the check.
		            insuranceEndDate.add(Calendar.DAY_OF_MONTH, +1);
		            Calendar today = Calendar.getInstance();

		            // 保険期間内のとき
		            if (!(today.before(insuranceStartDate)) && !(insuranceEndDate.before(today))) {
		            	 LogUtil.getInstance().AppLog.exam("受付処理：保険適用", "");
		                 // 開始日＜＝現在日＜=終了日の場合、保険契約確認なし
		            	 ReceptEventHandler okHandler = new ReceptEventHandler(mAnimalBean, mDialogStage);
		            	 okHandler.setDispId(getDispId());
		                 okHandler.handle(null);
		            } else {
		            	 LogUtil.getInstance().AppLog.exam("受付処理：保険期間　範囲外", "");
		            	// 期間範囲外のとき、保険更新の確認ダイアログを表示
			            mDialogStage = new Stage();
						ReceptEventHandler okHandler = new ReceptEventHandler(mAnimalBean, mDialogStage);
						// Both buttons perform the reception. Only the screen shown afterwards
						// differs: 106 leads to the animal registration screen, while cancel keeps
						// the usual destination.
						okHandler.setDispId(106);

						ReceptEventHandler cancelHandler = new ReceptEventHandler(mAnimalBean, mDialogStage);
						cancelHandler.setDispId(getDispId());
						// selectDialog only shows the choice here; the reception runs later in a
						// handler, and that handler catches its own exceptions rather than this
						// method.
						DialogManager.selectDialog("mainStage", mDialogStage, KikiApplication.Message
			                        .getMessage("Insurance_RenewConfirm"), KikiApplication.Message
			                        .getMessage("Insurance_Button_RenewApply"), KikiApplication.Message
			                        .getMessage("Insurance_Button_RenewDisapply"), okHandler,
			                        cancelHandler);
		            }
		        }
	        } catch (Exception e) {
	            try {
	                // The rollback runs on the application-wide connection, the same one the
	                // handler commits on.
	                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
	            } catch (SQLException s) {
	                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), s.getMessage(), s);
	            }
	            DialogManager.alertDialog("mainStage", KikiApplication.Message
	                    .getMessage("Error_FailRecept_SuggestRetry"), e);
	            return;
	        }
	        LogUtil.getInstance().AppLog.exam("受付処理：終了", "");
    }

	 /**
     * 受付後遷移先画面のID取得。受付リスト以外は動物情報参照画面へと遷移する。
     *
     * @return 画面ID
     */
    private int getDispId() {
    	// 受付リストから操作しているか否かで後の遷移を変える
        return KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 100 ?
                100 :
                108;
    }

}
