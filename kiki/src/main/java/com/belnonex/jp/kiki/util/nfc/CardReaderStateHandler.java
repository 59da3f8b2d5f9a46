/*
 * Handles card-read events on the reception list screen by turning a valid card id into a keeper,
 * then into an animal reception or a keeper info screen. A static flag allows only one event to be
 * processed at a time; later events are ignored until the flag is cleared. Failures are turned
 * into AlertDialogException carrying a message key. The outer catch plays the failure sound, logs
 * the failure and shows a dialog whose close handler clears the flag.
 */
package com.belnonex.jp.kiki.util.nfc;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.controller.ReceptListController;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.AuditLog;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.WaonIdCooperate;
import com.belnonex.jp.kiki.util.recept.Recept;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * カードリーダ状態イベントハンドラ
 */
public class CardReaderStateHandler implements EventHandler<CardReaderStateEvent> {

	private static final AuditLog AUDIT_LOG = LogUtil.getInstance().AuditLog;

	/** 受付一覧画面のコントローラ */
	private final ReceptListController mCtrl;

	/** 連続して呼ばれることを防ぐため処理中はtrue */
	private static final AtomicBoolean RUNNING =  new AtomicBoolean(false);

	/**
	 * The controller is used to show dialogs and to get the screen title for audit logs.
	 */
	public CardReaderStateHandler(ReceptListController ctrl) {
		this.mCtrl = ctrl;
	}

	@Override
	public void handle(CardReaderStateEvent event) {
		if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 100) {
			// 画面IDが受付一覧の画面IDでない場合は処理を行わない
			return;
		}

		// Set atomically so that two events cannot both pass; in this class it is cleared when a
		// dialog closes, when the keeper info screen opens, or through setProcFlag.
		if (!RUNNING.compareAndSet(false, true)) {
			// 処理中は新たに処理しない
			return;
		}

		// The check above runs on the calling thread, while the lookup, sound and dialog work runs
		// later on the JavaFX application thread.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					String id = null;
					try {
						id = event.getId();
					} catch (CannotConnectToNfcException e) {
						// カードリーダ未接続
						throw new AlertDialogException("WaonIdCooperate_Fail_CannotConnectToNfc");
					} catch (InterruptedException e) {
						// 割り込みされた場合は何もしない
					} catch (Exception e) {
						// 読み取り失敗
						throw new AlertDialogException("WaonIdCooperate_Fail_ReadWaonCard");
					}

					// Reached with null after an interrupt, because that catch sets no id.
					if (id == null) {
						// カードを読んでなければ終わり
						return;
					}

					if (!WaonIdCooperate.check(id)) {
						// IDがカードのものでない
						throw new AlertDialogException("WaonIdCooperate_Fail_ReadWaonCard");
					}
					// 正常にidが取れた
					CardReader.logSucceeded(id);

					// アニマルリストを取得
					KeeperModel keeperModel = new KeeperModel();
					AnimalModel animalModel = new AnimalModel();

					try {
						// 共通化番号から飼主IDを取得する
						List<KeeperBean> keeper = keeperModel.getKeeperListByCustomerUniformNumber(id);
						// Exactly one keeper must match; both none and several give the same
						// no-data alert.
						if (keeper == null || keeper.size() != 1) {
							// 対象者が見つからない場合
							throw new AlertDialogException("AnimalSearchResult_NoData");
						} else {
							// 取得した飼主IDから、アニマルリストを取得する
							String keeperId = keeper.get(0).getId();
							ArrayList<AnimalBean> animals = animalModel.getAnimalListByKeeperId(keeperId, true, false);

							SoundEffect.SUCCEEDED.play();
							// Zero animals also takes the else branch and opens the keeper info
							// screen.
							if (animals.size() == 1) {
								// アニマルが１件の場合は受付処理の履歴有無を判断して受付実施
								receipt(animals.get(0).getId());
							} else {
								// アニマルが複数件ある場合は利用者情報履歴参照画面へ遷移
								// セッションへ処理飼主IDをセット
								KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(keeperId);

								// 利用者情報履歴参照画面を表示
								KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
								keeperInfoReferView.showKeeperInfoRefer();

								// RUNNING状態の解除はここで行う
								RUNNING.set(false);
							}
						}
					} catch (AlertDialogException  e) {
						// Rethrown unchanged so that its own message key reaches the outer catch;
						// any other exception becomes the generic read-failure key.
						throw e;
					} catch (Exception e) {
						throw new AlertDialogException("WaonIdCooperate_Fail_ReadWaonCard");
					}
				} catch (AlertDialogException e) {

					// 失敗音を鳴らしてアラートダイアログを表示する
					SoundEffect.FAILED.play();
					final Stage dialogStage = new Stage();
					// The exception message is a message key, and it is resolved here into the
					// text that is shown.
					final String message = KikiApplication.Message.getMessage(e.getMessage());
					CardReader.logFaild(message);
					mCtrl.alertDialog(dialogStage, "mainStage", message,
							new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent arg0) {
							dialogStage.close();
							RUNNING.set(false);
						}
					});
				}
			}
		});
	}

	/**
	 * アラートダイアログを表示して処理を終了するための例外。メッセージにはメッセージキーを持つ。
	 */
	static class AlertDialogException extends Exception {
		private static final long serialVersionUID = 1L;

		AlertDialogException(String message) {
			super(message);
		}
	}

	/**
	 * 動物IDから受付処理を行う
	 * @param id 動物ID
	 * @throws AlertDialogException 受付に失敗した場合
	 */
	private void receipt(String id) throws AlertDialogException {
		// START is logged on entry, but END is logged only when the reception completes without
		// returning early or throwing.
		String action = KikiApplication.Message.getMessage("RECEPT_WAONID");
		AUDIT_LOG.info("[START]", LogUtil.getActionName(mCtrl.getTitle(), action), String.format("animalId=%s", id));

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		try {
			final Stage dialogStage = new Stage();

			// 受付する前に受付済みかのチェック
			int latestReceptInfoCount = receptInfoModel.getLatestReceptInfoCount(id);
			// A count above zero means the animal already has a reception; the success sound still
			// plays because the card itself was read correctly.
			if (latestReceptInfoCount > 0) {
				// 登録済みの場合、受付できない旨を画面に表示して抜ける
				SoundEffect.SUCCEEDED.play();
				String message = KikiApplication.Message.getMessage("Receptlist_Action_Message_Cannot_Recept");
				mCtrl.alertDialog(dialogStage, "mainStage", message,
						new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent arg0) {
						dialogStage.close();
						RUNNING.set(false);
					}
				});
				return;
			}

			// アニマル情報の取得
			AnimalModel animalModel = new AnimalModel();
			JSONObject jsonAnimal = ReceptListModel.getAnimalInfo(id);
			AnimalBean animal = animalModel.jsonToBean(jsonAnimal);
			Recept recept = new Recept(animal, dialogStage);
			recept.recept();
		} catch (Exception e) {
			// Any failure, including one from Recept.recept, is reported with the same
			// Error_FailRecept key.
			throw new AlertDialogException("Error_FailRecept");
		}

		AUDIT_LOG.info("[END]", LogUtil.getActionName(mCtrl.getTitle(), action));
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public static void setProcFlag(Boolean procFlag) {
		RUNNING.set(procFlag);
	}

}
