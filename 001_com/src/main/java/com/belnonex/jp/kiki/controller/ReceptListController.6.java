package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.controller.handler.ReceptListActionHandler;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.CheckMenuItemBuilder;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

public class ReceptListController extends KikiBaseController implements Initializable {
	private Calendar mSelectDate = Calendar.getInstance();
	@FXML
	protected TableView<ReceptListTableViewData> mReceptList;
	/** 診察情報Model */
	private ReceptInfoModel mReceptInfoModel = new ReceptInfoModel();

	/** 受付時間比較セル値の取得
	 *   @param sorceTime
	 *   @param targetTime
	 */
	private int getCompareReceptionTime(long sorceTime, long targetTime) {

		// The result is 1 when the target time is later than the source, -1 when it is earlier,
		// and 0 when they are equal or either value is negative. For example, source 100 and
		// target 200 give 1 under an ascending sort and -1 under a descending one.
		int res = 0;

		long sTime = sorceTime;
		long tTime = targetTime;
		// 降順の場合、比較対象となる値を逆にする
		if (mReceptList.getSortOrder().size() > 0) {
			@SuppressWarnings("unchecked")
			TableColumn<ReceptListTableViewData, ?> tableColumn = (TableColumn<ReceptListTableViewData, ?>) mReceptList.getSortOrder().get(0);
			if (tableColumn.getSortType() == TableColumn.SortType.DESCENDING) {
				sTime = targetTime;
				tTime = sorceTime;
			}
		}
		// 戻り値比較
		if ((sTime >= 0L) && (tTime >= 0L)) {
			if ((tTime - sTime) > 0L) {
				res = 1;
			} else if ((tTime - sTime) < 0L) {
				res = -1;
			}
		}
		return res;
	}

	/**
	 * Unknown statuses give icon 0. Statuses 0, 1 and 4 also give 0 when their date is null.
	 */
	private int getStatusIconId (int karteStatus, int subKarteStatus, Date karteStetusDate, Date karteReceptionTime, String receptInfoId) {
		int iconId = 0;

		switch (karteStatus) {
			case 0:
				if (karteReceptionTime != null) {
					long diffRecepted = CommonUtil.getDiffMinutes(karteReceptionTime);
					if (diffRecepted > 0) {
						iconId = 2;
					} else {
						iconId = 1;
					}
				}
				break;
			case 1:
				// 待ち時間アイコン設定
				if (karteReceptionTime != null) {
					long diffRecepted = CommonUtil.getDiffMinutes(karteReceptionTime);
					// Bands of 0–14, 15–29 and 30 or more minutes. For example, 20 minutes gives
					// icon 4.
					if (diffRecepted < 15L) {
						iconId = 3;
					} else if ((diffRecepted >= 15L) && (diffRecepted < 30L)) {
						iconId = 4;
					} else {
						iconId = 5;
					}
				}
				break;
			case 2:
			case 3:
				// 記録中か否か
				if (subKarteStatus == 20) {
					iconId = 10;
				} else {
					iconId = 6;
				}
				break;
			case 4:
				// 待ち時間アイコン設定
				if (karteStetusDate != null) {
					long diffWaitPayment = CommonUtil.getDiffMinutes(karteStetusDate);
					// Bands of 0–4, 5–9 and 10 or more minutes since the status date. For example,
					// 7 minutes gives icon 12.
					if (diffWaitPayment < 5L) {
						iconId = 11;
					} else if ((diffWaitPayment >= 5L) && (diffWaitPayment < 10L)) {
						iconId = 12;
					} else {
						iconId = 13;
					}
				}
				break;
			case 5:
				iconId = 14;
				break;
			case 6:
				iconId = 15;
				break;
			case 7:
				iconId = 16;
				break;
			case 8:
				iconId = 10;
				break;
			case 9:
				iconId = 17;
				break;
			case 10:
				iconId = 18;
				break;
			case 21:
				iconId = 7;
				break;
			case 22:
				iconId = 8;
				break;
			case 23:
				iconId = 9;
				break;
			default:
				break;
		}

		return iconId;
	}

	/** 右クリックメニュー作成
	 * @param receptListBean
	 * @return ContextMenu
	 */
	private ContextMenu createMenu(ReceptListBean receptListBean) {
		ContextMenu conMenu = new ContextMenu();
		int status = receptListBean.getKarteStatus();

		// 「Ｅｐａｒｋ予約」の場合「予約」とする
		if ((status == 9)
			|| (status == 10)) {
			// Ｅｐａｒｋ予約(前回診察あり)の場合
			if (receptListBean.getKarteNoFirst().length() > 0) {
				status = 0;
			}
		}

		// 病院情報取得Model
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());

		// 病院情報格納Bean
		HospitalBean hospitalBean = new HospitalBean();

		// A failure here is only logged, and the menu is still built.
		try {
			// 病院情報取得
			hospitalBean= hospitalModel.getHospitalData();


		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCreateContextMenu"), e.getMessage(), e);
		}

		//メニューの項目設定
		Boolean[] operationTable = CommonDefineConst.KARTE_STATUS_OPERATION_TABLE.get(status);

		// Each array index is a button position. It is used both for the label and for the action.
		for(int i = 0; i < operationTable.length; i++){
			// This is an effectively final copy of i so the lambda can capture it.
			int button = i;
			CheckMenuItem item = new CheckMenuItem();
			boolean flag = false;
			// The status's default button gets the check mark. The table entry sets whether each
			// item is enabled.
			if (i == CommonDefineConst.KARTE_STATUS_DEFAULT_BUTTON.get(status)) {
				flag = true;
			}

			item = CheckMenuItemBuilder.create().text(getContextMenuItemName(i, receptListBean)).selected(flag).build();

			// 処理メニューのイベント設定
			item.setDisable(!operationTable[i]);
			// メニューイベント
			item.setOnAction(event -> _lambda$createMenu$3(button, receptListBean ,event));
			//接続
			conMenu.getItems().add(item);
		}

		return conMenu;
	}

	/**
	 * 受付
	 * @param receptListBean
	 */
	private void onReceptClick(ReceptListBean receptListBean) {
		// 動物が紐付いていない場合は紐付けを行う
		if (isAnimalTied(receptListBean)) {
			receptExecute(receptListBean);
		} else {
			showAnimalTying(receptListBean, 0);
		}
	}

	/**
	 * 診察
	 * @param receptListBean
	 * @param receptListButtonId
	 */
	private void onExamineClick(ReceptListBean receptListBean, int receptListButtonId) {
		// 予約状態の場合は確認ダイアログを表示する
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			// Reserved statuses run the action only after the user confirms. All other statuses
			// run it at once.
			Stage dialogStage = new Stage();
			EventHandler<ActionEvent> action = (ActionEvent event) -> {
				_lambda$onExamineClick$4(dialogStage, receptListBean, receptListButtonId, event);
			};
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage(getActionReceptConfirmMessageKey(receptListButtonId)), action);
		} else {
			examineExecute(receptListBean, receptListButtonId);
		}
	}

	/**
	 * 会計
	 * @param receptListBean
	 */
	private void onPaymentClick(ReceptListBean receptListBean) {
		// 予約状態の場合は確認ダイアログを表示する
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			Stage dialogStage = new Stage();
			EventHandler<ActionEvent> action = (ActionEvent event) -> {
				_lambda$onPaymentClick$5(dialogStage, receptListBean, event);
			};
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage(getActionReceptConfirmMessageKey(5)), action);
		} else {
			paymentExecute(receptListBean);
		}
	}

	/**
	 * 完了
	 * @param receptListBean
	 */
	private void onCompleteClick(ReceptListBean receptListBean) {
		// 予約状態の場合は確認ダイアログを表示する
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			Stage dialogStage = new Stage();
			EventHandler<ActionEvent> action = (ActionEvent event) -> {
				_lambda$onCompleteClick$6(dialogStage, receptListBean, event);
			};
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage(getActionReceptConfirmMessageKey(6)), action);
		} else {
			completeExecute(receptListBean);
		}
	}

	/** 処理ボタン名称変更
	 * @param operationButtonPosition
	 * @param receptListBean
	 * @return
	 */
	private String getContextMenuItemName(int operationButtonPosition, ReceptListBean receptListBean) {
		String itemName = KikiApplication.Message.getMessage(
				CommonDefineConst.KARTE_STATUS_OPERATION_BUTTON[operationButtonPosition]);

		// Labels are chosen from the bean's unmapped karte status. Position 7 becomes payment
		// cancel for statuses 3 and 5 and complete cancel for status 7. Position 8 becomes
		// discharge while the stay flag is 1.
		switch (operationButtonPosition) {
			// キャンセルボタン
			case 7:
				switch (receptListBean.getKarteStatus()) {
					case 3:
					case 5:
						itemName = KikiApplication.Message.getMessage("ReceptList_Button_PaymentCancel");
						break;
					case 7:
						// 完了取消
						itemName = KikiApplication.Message.getMessage("ReceptList_Button_CompleteCancel");
						break;
				}
				break;

			case 8:
				if (receptListBean.getKarteStayFlag() == 1) {
					itemName = KikiApplication.Message.getMessage("ReceptList_Button_Discharge");
				}
				break;
		}

		return itemName;
	}

	/**
	 * 選択アイテムを受付する
	 */
	private void receptExecute(ReceptListBean receptListBean) {
		//パラメータ
		final int TREATMENT_DURATION = 100;
		// The reception step always passes button id 0. Payment passes 5, complete passes 6, and
		// examine passes the clicked id.
		final int ANIMAL_AND_APPOINTMENT_TIED = 0;

		// Auto update is paused while the handler runs, and the finally block always resumes it,
		// even if the handler throws.
		stopAutoUpdate();

		try {
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, ANIMAL_AND_APPOINTMENT_TIED,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
				_lambda$receptExecute$7(event);
			};

			receptListActionHandler.advanceToReceptStatus(receptListReturnAction);
		} finally {
			startAutoUpdate();
		}
	}

	/**
	 * 選択アイテムを診察する
	 */
	private void examineExecute(ReceptListBean receptListBean, int receptListButtonId) {
		//パラメータ
		final int TREATMENT_DURATION = 100;

		stopAutoUpdate();
		try {
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, receptListButtonId,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
				_lambda$examineExecute$8(event);
			};

			receptListActionHandler.advanceToExamineStatus(receptListReturnAction);
		} finally {
			startAutoUpdate();
		}
	}

	/**
	 * 処理ボタンに対応する確認メッセージキーを取得する
	 * @param receptListButtonId
	 * @return メッセージキー（該当なしの場合は空文字）
	 */
	private String getActionReceptConfirmMessageKey(int receptListButtonId) {
		// Callers pass ids 1–6. Any other id gives the empty key.
		switch (receptListButtonId) {
			case 1:
				return "Receptlist_Action_Message_Examine";
			case 2:
				return "Receptlist_Action_Message_Inspection";
			case 3:
				return "Receptlist_Action_Message_Dispensing";
			case 4:
				return "Receptlist_Action_Message_Trimming";
			case 5:
				return "Receptlist_Action_Message_Payment";
			case 6:
				return "Receptlist_Action_Message_Complete";
			default:
				return "";
		}
	}

	/**
	 * 会計する
	 */
	private void paymentExecute(ReceptListBean receptListBean) {
		//パラメータ
		final int TREATMENT_DURATION = 100;
		final int PAYMENT_AFTER_EXAMINE_NOTED = 5;

		stopAutoUpdate();

		try {
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, PAYMENT_AFTER_EXAMINE_NOTED,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			EventHandler<ActionEvent> receptListReturnAction = (ActionEvent event) -> {
				_lambda$paymentExecute$9(event);
			};

			receptListActionHandler.advanceToPaymentStatus(receptListReturnAction);
		} finally {
			startAutoUpdate();
		}
	}

	/**
	 * 処置を完了する
	 */
	private void completeExecute(ReceptListBean receptListBean) {
		//パラメータ
		final int TREATMENT_DURATION = 100;

		stopAutoUpdate();

		try {
			ReceptListActionHandler receptListActionHandler = new ReceptListActionHandler(
					mTitle, TREATMENT_DURATION, mSelectDate, 6,
					receptListBean.getKarteId(), receptListBean.getAnimalId(),
					receptListBean.getKarteStatus(), receptListBean.getKarteStayFlag(), true);

			EventHandler<ActionEvent> afterCompleteAction = (ActionEvent e) -> {
				_lambda$completeExecute$10(e);
			};

			receptListActionHandler.advanceToCompleteStatus(afterCompleteAction);
		} finally {
			startAutoUpdate();
		}
	}
	/**
	 * キャンセル
	 * @param receptListBean
	 */
	private void onCancelClick(ReceptListBean receptListBean) {
		// Status 8 and any unlisted status do nothing. Status 10 always cancels the reception.
		switch (receptListBean.getKarteStatus()) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 6:
			case 10:
			case 21:
			case 22:
			case 23:
				// 受付キャンセル
				receptCancelExecute(receptListBean);
				break;
			case 3:
			case 5:
				// 会計取消・清算取消
				paymentCancelExecute(receptListBean);
				break;
			case 7:
				// 完了取消
				completeCancelExecute(receptListBean);
				break;
			case 9:
				// Status 9 deletes the appointment only when there is no first karte number.
				// Otherwise it cancels the reception like the other statuses.
				if (receptListBean.getKarteNoFirst().isEmpty()) {
					eparkAppointmentDeleteExecute(receptListBean);
				} else {
					receptCancelExecute(receptListBean);
				}
				break;
			default:
				break;
		}
	}

	private void paymentCancelExecute(ReceptListBean receptListBean) {
		try {
			//検索の停止
			stopAutoUpdate();
			String karteId = receptListBean.getKarteId();
			//最新のカルテ情報（ETag）を取得
			String eTagKarte = ReceptListModel.getKarteInfo(karteId);
			//最新の受付情報を取得してチェック
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(karteId);
			// If the row's status no longer matches the latest reception info, the user is
			// alerted, the list is re-sorted and reloaded, and nothing is cancelled.
			if (!ReceptListModel.checkStatus(receptListBean.getKarteStatus(), receptInfoBean)) {
				DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus"));
				setSortCondition();
				updateReceptList();
				return;
			}
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = (ActionEvent event) -> {
            	_lambda$paymentCancelExecute$11(dialogStage, eTagKarte, receptInfoBean, event);
            };
            // 担当者の取得
            StaffBean staffBean = StaffModel.getStaffInfoByUserId(receptInfoBean.getUpdatedBy());
            // If the lookup by user id finds nothing, the same updatedBy value is tried with
            // getStaffInfo. If neither finds a staff member, a deleted-user text replaces the
            // name.
            if (staffBean == null) {
            	staffBean = StaffModel.getStaffInfo(receptInfoBean.getUpdatedBy());
            }
            String staffName = "";
            if (staffBean != null) {
            	staffName = staffBean.getName();
            } else {
            	// 更新者が見つからない場合
            	staffName = KikiApplication.Message.getMessage("Receptlist_Action_Message_Payment_Cancel_Deleted_User");
            }
            // 確認ダイアログ呼び出し
            confirmDialog("mainStage", dialogStage,
            		KikiApplication.Message.formatMessage("Receptlist_Action_Message_Payment_Cancel", staffName) , action);
        } catch (Exception e) {
        	//ロールバック処理
        	try {
        		 // Any failure while preparing rolls back the shared connection before the alert
        		 // is shown.
        		 CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        	 } catch(SQLException se) {
        		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
	        }
            showAlertDialogExamineOrPaymentCancel(e);
        }
	}

	private void executePaymentCancel(String eTagKarte, ReceptInfoBean receptInfoBean) {
		try {
			try {
				//PCS更新API
				ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler =
						new ReceptStatusUpdateApiHandler(receptInfoBean.getId(), eTagKarte,
								ReceptStatusUpdateApiAction.CANCEL_ACTION);
				//API呼び出し、ローカルDBの更新
				receptStatusUpdateApiHandler.callApiAndSave();
			} catch (ApiException apiEx) {
				// Code 412 means the record was changed elsewhere. The user is told, the list is
				// not reloaded, and the finally block still restarts auto update. Any other
				// ApiException goes to the outer catch.
				if (apiEx.getCode().equals(String.valueOf(412))) {
					//楽観的排他エラー処理
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
					return;
				}
				throw apiEx;
			}
			// The list is reloaded only after the API call and the save succeed.
			updateReceptList();
		}catch (Exception e) {
			showAlertDialogExamineOrPaymentCancel(e);
		} finally {
			startAutoUpdate();
		}
	}

	private void showAlertDialogExamineOrPaymentCancel(Exception e) {
		alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPaymentCancel"), e);
	}

	private void completeCancelExecute(ReceptListBean receptListBean) {
		try {
			stopAutoUpdate();
			String karteId = receptListBean.getKarteId();
			//最新のカルテ情報（ETag）を取得
			String eTagKarte = ReceptListModel.getKarteInfo(karteId);
			//最新の受付情報を取得してチェック
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(karteId);
			if (!ReceptListModel.checkStatus(receptListBean.getKarteStatus(), receptInfoBean)) {
				DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReceptListCheckStatus"));
				setSortCondition();
				updateReceptList();
				return;
			}
			try {
				//PCS更新API
				ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler =
						new ReceptStatusUpdateApiHandler(karteId, eTagKarte, ReceptStatusUpdateApiAction.CANCEL_ACTION);
				//API呼び出し、ローカルDBの更新
				receptStatusUpdateApiHandler.callApiAndSave();
			} catch (ApiException apiEx) {
				if (apiEx.getCode().equals(String.valueOf(412))) {
					//楽観的排他エラー処理
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
					return;
				}
				throw apiEx;
			}
		} catch (Exception e) {
        	//ロールバック処理
        	try {
        		 CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        	 } catch(SQLException se) {
        		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
        	 }
        	alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCompleteCancel"), e);
        } finally {
			startAutoUpdate();
		}
	}

	private void onStayDischargeClick(ReceptListBean receptListBean) {
		try {
			stopAutoUpdate();
			String karteId = receptListBean.getKarteId();
			// 最新のカルテ情報（ETag）を取得
			String eTagKarte = ReceptListModel.getKarteInfo(karteId);
			// 最新の受付情報を取得してチェック
			ReceptInfoBean receptInfoBean = mReceptInfoModel.getReceptInfo(karteId);
			// If the stay flag changed since the list was drawn, the list is reloaded without any
			// message and nothing is toggled.
			if (receptInfoBean.getStayFlag() != receptListBean.getKarteStayFlag()) {
				setSortCondition();
				updateReceptList();
				return;
			}

			// 完了状態の動物を入院させる場合、確認ダイアログが起動する
			if ((receptListBean.getKarteStatus() == 7)
					&& (receptInfoBean.getStayFlag() != 1)) {
				// 確認ダイアログ呼び出し
				Stage dialogStage = new Stage();
				final EventHandler<ActionEvent> confirmConfigEvent = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						// The event source must be a Button, or the cast fails.
						LogUtil.getInstance().AuditLog.info("[START]",
								LogUtil.getActionName(mTitle, (Button) event.getSource()));
						stayDischargeStatusUpdate(receptListBean, receptInfoBean, eTagKarte);
						dialogStage.close();
						LogUtil.getInstance().AuditLog.info("[END]",
								LogUtil.getActionName(mTitle, (Button) event.getSource()));
					}
				};
				confirmDialog("mainStage", dialogStage,
						KikiApplication.Message.getMessage("Receptlist_Action_Message_Stay_Complete_Animal"),
						confirmConfigEvent);
			} else {
				stayDischargeStatusUpdate(receptListBean, receptInfoBean, eTagKarte);
			}
		} catch (Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStay"),
					e);
		} finally {
			startAutoUpdate();
		}
	}

	/**
	 * 入院・退院操作状態更新
	 *
	 * @param receptListBean
	 * @param receptInfoBean
	 * @param eTagKarte
	 */
	private void stayDischargeStatusUpdate(ReceptListBean receptListBean, ReceptInfoBean receptInfoBean,
			String eTagKarte) {

		// 自動更新停止
		stopAutoUpdate();
		try {
			String karteId = receptListBean.getKarteId();
			// Computed once so that the API and the local record get the same leave date. It is
			// the hospital's business start for the selected date.
			Date leaveHospitalStartDate = HospitalBusinessHour.getHospitalStartDate(mSelectDate.getTime());
			try {
				// 診察切替情報更新パラメータ
				LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<String, Object>();
				// The flag is read before it is changed. Discharge sends stayFlag 0 plus
				// leaveDate. Admission sends only stayFlag 1 and leaves leaveDate untouched.
				if (receptInfoBean.getStayFlag() == 1) {
					// 退院
					paramsKarte.put("stayFlag", 0);
					paramsKarte.put("leaveDate",
							CommonUtil.convertDateToFormattedString(leaveHospitalStartDate,
									KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				} else {
					// 入院
					paramsKarte.put("stayFlag", 1);
				}
				// 診察切替PCSAPI呼び出し
				mReceptInfoModel.updatePcsReceptInfo(karteId, eTagKarte, paramsKarte);
			} catch (ApiException apiEx) {
				// On 412 nothing is written locally and no rollback is done.
				if (apiEx.getCode().equals(String.valueOf(412))) {
					//楽観的排他エラー処理
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
					return;
				}
				throw apiEx;
			}

			// This check must stay ahead of setStayFlag, because it reads the same flag the API
			// branch used.
			if (receptInfoBean.getStayFlag() == 1) {
				// 退院
				receptInfoBean.setStayFlag(0);
				// 退院日（病院の営業開始日時を設定する）
				receptInfoBean.setLeaveDate(leaveHospitalStartDate);
			} else {
				// 入院
				receptInfoBean.setStayFlag(1);
			}

			// 受付情報更新
			mReceptInfoModel.updateReceptInfo(receptInfoBean);

			// コミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			// 一覧更新
			setSortCondition();
			updateReceptList();
		} catch (Exception e) {
			// ロールバック処理
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}
			// 失敗メッセージ表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailStay"),
					e);
		} finally {
			// 自動更新開始
			startAutoUpdate();
		}
	}


	/**
	 * 受付キャンセルの確認ダイアログを表示する。
	 */
	private void receptCancelExecute(ReceptListBean receptListBean) {
		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = (ActionEvent event) -> {
			_lambda$receptCancelExecute$12(dialogStage, receptListBean, event);
		};

		// 予約状態かどうか判定
		if (CommonUtil.isAllReservedKarteStatus(receptListBean.getKarteStatus())) {
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage("Receptlist_Action_Message_Cancel_Reserved"), action);
		} else {
			confirmDialog("mainStage", dialogStage,
					KikiApplication.Message.getMessage("Receptlist_Action_Message_Cancel"), action);
		}
	}

}
