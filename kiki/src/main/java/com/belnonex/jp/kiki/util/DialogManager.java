/*
 * Builds and shows the application's dialogs from FXML layouts. Each full dialog method first
 * gives a caller-supplied or newly created Stage its title, icon, modality and owner. It then
 * loads a layout through CommonUtil.fxmlLoad, fills in the controller's message, title and
 * buttons, blocks the window close button, and adds the two shared stylesheets. Finally it
 * positions the stage and queues show() with Platform.runLater, so the call returns before the
 * dialog appears and answers come back only through the handlers. The many short overloads just
 * fill in defaults and forward to one full method per layout. On hiding, each dialog calls
 * toFrontIfNeeded, which raises the main stage once no modal stage in
 * KikiApplication.PrimaryStageMap is showing.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.controller.AlertDialogController;
import com.belnonex.jp.kiki.controller.AlertDialogWithTwoButtonsController;
import com.belnonex.jp.kiki.controller.AlertVScrollDialogController;
import com.belnonex.jp.kiki.controller.ChoiceDialogController;
import com.belnonex.jp.kiki.controller.InformationDialogController;
import com.belnonex.jp.kiki.controller.InformationVScrollDialogController;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.controller.SelectDialogController;
import com.belnonex.jp.kiki.controller.TermsOfServiceDialogController;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.view.KikiBaseView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public final class DialogManager {

	/**
	 * Message resource used only by the catch blocks, as the separator they split fxmlPath on to
	 * pick the last segment for the error log; String.split reads it as a regular expression, and
	 * if it never occurs in the path the whole path is logged.
	 */
	private static final String BREAK_CHARACTER = KikiApplication.Message.getMessage("Common_DateSepalator");
	/**
	 * Default title for the alert layouts when a caller passes null or an empty title; being
	 * static final, it is looked up once when the class is initialised.
	 */
	private static final String DIALOG_TITLE_ALERT = KikiApplication.Message.getMessage("Common_Alert");
	/**
	 * Node to refocus after OK in alertDialog(String, String, Node); a single static slot, so the
	 * OK handler focuses whichever node the most recent such call stored, not necessarily the one
	 * passed with its own dialog.
	 */
	private static Node mNode = null;

	/**
	 * Only static methods are offered; the private constructor keeps the class from being
	 * instantiated.
	 */
	private DialogManager() {
	}

	/**
	 * Two-button confirmation with the default size: forwards okOnlyFlag false and 0 for height
	 * and width, which leaves the stage to size itself from its scene.
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<WindowEvent> closeEvent, String title) {
		confirmDialog(ownerStage, dialogStage, msg, okEvent, closeEvent, title, false, 0, 0);
	}

	/**
	 * Same as above but keeps a caller-supplied cancel handler, which replaces the built-in
	 * close-on-cancel behaviour.
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent,
			EventHandler<WindowEvent> closeEvent, String title) {
		confirmDialog(ownerStage, dialogStage, msg, okEvent, cancelEvent, closeEvent, title, false, 0, 0);
	}

	/**
	 * Forwards a null cancelEvent, so when the cancel button is shown it gets the default handler
	 * that only closes dialogStage.
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<WindowEvent> closeEvent, String title,
			boolean okOnlyFlag, double dialogHeight, double dialogWidth) {
		confirmDialog(ownerStage, dialogStage, msg, okEvent, null, closeEvent, title, okOnlyFlag, dialogHeight,
				dialogWidth);
	}

	/**
	 * Adds okButtonFocusFlag false; the full overload below does all the work.
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent,
			EventHandler<WindowEvent> closeEvent, String title, boolean okOnlyFlag, double dialogHeight,
			double dialogWidth) {
		confirmDialog(ownerStage, dialogStage, msg, okEvent, cancelEvent, closeEvent, title, okOnlyFlag, false,
				dialogHeight, dialogWidth);
	}

	/**
	 *
	 * @param ownerStage {@link Stage}
	 * @param dialogStage {@link Stage}
	 * @param msg メッセージ
	 * @param okEvent OKボタン押下時処理
	 * @param cancelEvent キャンセルボタン押下時処理
	 * @param closeEvent Ｘボタン押下時処理
	 * @param title ダイアログタイトル
	 * @param okOnlyFlag 「OK」キャンセルボタン表示　TRUE表示しない FALSE表示する
	 * @param okButtonFocusFlag 「OK」にフォーカスを当てる　TRUEフォーカスを当てる
	 * @param dialogHeight ダイアログの高さ（指定しないときは0）
	 * @param dialogWidth ダイアログの幅（指定しないときは0）
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent,
			EventHandler<WindowEvent> closeEvent, String title, boolean okOnlyFlag,
			boolean okButtonFocusFlag, double dialogHeight, double dialogWidth) {
		// Title and icon come first, then modality and owner. initModality and initOwner must run
		// before the stage is ever shown, and because they sit outside the try their exceptions
		// reach the caller instead of the log, so each call needs a new, never-shown Stage.
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/InformationDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final InformationDialogController controller = (InformationDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			// The zero left and right anchors only apply when MessageArea lays the label out as an
			// AnchorPane; together with wrapping they keep long messages inside the area's width
			// by breaking them into lines.
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			AnchorPane.setRightAnchor(message, 0.0);
			AnchorPane.setLeftAnchor(message, 0.0);
			controller.MessageArea.getChildren().add(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				// A null or empty title falls back to the Common_Confirmation message. This sets
				// the Title label inside the layout, while the window's title bar text was set
				// earlier by setTitleIcon.
				controller.Title.setText(KikiApplication.Message.getMessage("Common_Confirmation"));
			} else {
				controller.Title.setText(title);
			}

			// OKボタン
			controller.OkButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// okEvent runs between START and END audit entries named from the Title label
					// and the clicked button. The dialog does not close itself here, so okEvent
					// must close dialogStage if it should disappear; if okEvent throws, the END
					// entry is not written.
					LogUtil.getInstance().AuditLog.info("[START]",
							LogUtil.getActionName(controller.Title, (Button)event.getSource()));
					okEvent.handle(event);
					LogUtil.getInstance().AuditLog.info("[END]",
							LogUtil.getActionName(controller.Title, (Button)event.getSource()));
				}
			});
			// The filter runs in the capture phase, before the button's own key handling, and
			// fires the button on Enter, so Enter acts like a click on whichever button has focus;
			// the key event is not consumed.
			controller.OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.OkButton.fire();
					}
				}
			});

			// キャンセルボタン
			if (okOnlyFlag) {
				// With okOnlyFlag true the cancel button is only hidden; it gets neither a handler
				// nor an Enter filter.
				controller.CancelButton.setVisible(false);
			} else {
				// The default cancel closes the stage between audit entries. A supplied
				// cancelEvent is installed as is, without audit entries and without closing the
				// stage, so it must close the dialog itself.
				if (cancelEvent == null) {
					controller.CancelButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							LogUtil.getInstance().AuditLog.info("[START]",
									LogUtil.getActionName(controller.Title, (Button)event.getSource()));
							dialogStage.close();
							LogUtil.getInstance().AuditLog.info("[END]",
									LogUtil.getActionName(controller.Title, (Button)event.getSource()));
						}
					});
				} else {
					controller.CancelButton.setOnAction(cancelEvent);
				}
				controller.CancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent keyEvent) {
						if (keyEvent.getCode() == KeyCode.ENTER) {
							controller.CancelButton.fire();
						}
					}
				});
			}

			// Ｘボタン処理無効化
			dialogStage.setOnCloseRequest(mCloseEvent);

			// Whenever the dialog hides, for example when a button handler calls close(),
			// toFrontIfNeeded decides whether the main stage should come back to the front.
			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// The focus request is delegated to the controller and happens before the scene is
			// attached and before show() runs.
			if (okButtonFocusFlag) {
				controller.setFocusOkButton();
			}

			// Zero or a negative value means not specified, and the stage keeps the size it gets
			// from the scene; for example dialogHeight 0 with dialogWidth 480 sets only the width
			// to 480.
			if (dialogHeight > 0) {
				dialogStage.setHeight(dialogHeight);
			}

			if (dialogWidth > 0) {
				dialogStage.setWidth(dialogWidth);
			}

			// Scene > Stage
			dialogStage.setScene(scene);

			// The sheets are added in this order, so where rules of equal specificity match, those
			// from button-style.css come after, and take precedence over, those from assist.css.
			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			// Positioning runs after the scene, any explicit size and the stylesheets are in
			// place, so CommonUtil.setDialogPosition is handed the finished stage and scene.
			CommonUtil.setDialogPosition(dialogStage, scene);

			// show() is queued rather than called, so this method returns before the dialog is
			// visible. Because show() is used instead of showAndWait(), no caller blocks waiting
			// for an answer.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			// Any failure from loading through positioning lands here. The error is logged with
			// the last separator-delimited part of fxmlPath and nothing is rethrown, so the caller
			// gets no signal and the stage, already modal and owned, is never shown.
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Single-button dialog on CancelDialog.fxml. There is no OK handler, no audit logging and no
	 * size option, and the cancel button closes the stage unless cancelEvent replaces that
	 * behaviour.
	 */
	public static void cancelDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> cancelEvent, String title) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/CancelDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			// The CancelDialog layout is driven through InformationDialogController; only its
			// MessageArea, Title and CancelButton are used here.
			final InformationDialogController controller = (InformationDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			AnchorPane.setRightAnchor(message, 0.0);
			AnchorPane.setLeftAnchor(message, 0.0);
			controller.MessageArea.getChildren().add(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				controller.Title.setText(KikiApplication.Message.getMessage("Common_Confirmation"));
			} else {
				controller.Title.setText(title);
			}


			// キャンセルボタン
			if (cancelEvent == null) {
				// Without a caller handler, cancel just closes the stage, which triggers the
				// hidden handler installed below.
				controller.CancelButton.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						dialogStage.close();
					}
				});
			} else {
				controller.CancelButton.setOnAction(cancelEvent);
			}
			controller.CancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.CancelButton.fire();
					}
				}
			});

			// Ｘボタン処理無効化
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Shows a controller-driven dialog from TextInputDialog.fxml. The layout is loaded with parent
	 * passed to CommonUtil.fxmlLoad, and no message, title or button handlers are set here, so all
	 * buttons and results are left to the loaded controller.
	 */
	public static void textInputDialog(String ownerStage, Stage dialogStage, KikiBaseController parent) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		final String fxmlPath = "view/fxml/TextInputDialog.fxml";
		try {
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath, parent);
			// Only the KikiBaseController base type is needed, so any controller class in the
			// layout works as long as it extends it.
			KikiBaseController controller = (KikiBaseController)fxml.getLoader().getController();
			// The controller and the stage are both tied to the name SettingStage, the same name
			// dmPrintSettingDialog and pushNotificationTemplate use, so these dialogs share one
			// registration name.
			controller.setStageName("SettingStage");
			KikiApplication.putPrimaryStageMap("SettingStage", dialogStage);

			final Scene scene = new Scene(fxml.getParent());
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			// With the close request consumed, closing is left to code that hides the stage, such
			// as the loaded controller.
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});


			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}


	/**
	 * Same flow as textInputDialog, with DmPrintSettingDialog.fxml and the same SettingStage
	 * registration.
	 */
	public static void dmPrintSettingDialog(String ownerStage, Stage dialogStage, KikiBaseController parent) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		final String fxmlPath = "view/fxml/DmPrintSettingDialog.fxml";
		try {
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath, parent);
			KikiBaseController controller = (KikiBaseController)fxml.getLoader().getController();
			controller.setStageName("SettingStage");
			KikiApplication.putPrimaryStageMap("SettingStage", dialogStage);

			final Scene scene = new Scene(fxml.getParent());
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});


			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * プッシュ通知管理画面  テンプレートメッセージポップアップ
	 * @param ownerStage ownerStageName
	 * @param dialogStage dialogStage
	 * @param parent 親クラス
	 */
	public static void pushNotificationTemplate(String ownerStage, Stage dialogStage, KikiBaseController parent) {
		// Same flow as textInputDialog, with PushNotificationTemplateDialog.fxml and the
		// SettingStage name.
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		final String fxmlPath = "view/fxml/PushNotificationTemplateDialog.fxml";
		try {
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath, parent);
			KikiBaseController controller = (KikiBaseController)fxml.getLoader().getController();
			controller.setStageName("SettingStage");
			KikiApplication.putPrimaryStageMap("SettingStage", dialogStage);

			final Scene scene = new Scene(fxml.getParent());
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});


			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}


	/**
	 * Same flow as textInputDialog with CurrentDoctorSelectDialog.fxml, but under the name
	 * PopupStage, which dataVersionErrorDialog also passes to KikiBaseController.closeDisplay.
	 */
	public static void showDialogCurrentDoctorSelect(String ownerStage, Stage dialogStage, KikiBaseController parent) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		final String fxmlPath = "view/fxml/CurrentDoctorSelectDialog.fxml";
		try {
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath, parent);
			KikiBaseController controller = (KikiBaseController)fxml.getLoader().getController();
			controller.setStageName("PopupStage");
			KikiApplication.putPrimaryStageMap("PopupStage", dialogStage);

			final Scene scene = new Scene(fxml.getParent());
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});


			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}
	/**
	 * Shortest confirm form: it passes a null title, which the full method turns into the
	 * Common_Confirmation text.
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg, EventHandler<ActionEvent> okEvent, EventHandler<WindowEvent> closeEvent) {
		confirmDialog(ownerStage, dialogStage, msg, okEvent, closeEvent, (String)null);
	}

	/**
	 * Keeps the caller's cancel handler and also passes a null title.
	 */
	public static void confirmDialog(String ownerStage, Stage dialogStage, String msg, EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent, EventHandler<WindowEvent> closeEvent) {
		confirmDialog(ownerStage, dialogStage, msg, okEvent, cancelEvent, closeEvent, (String)null);
	}

	/**
	 * Creates its own Stage and shows an OK-only confirmation with the default title and size; OK
	 * simply closes the stage, and no close handler is passed.
	 */
	public static void confirmDialog(String ownerStage, String msg) {
		final Stage dialogStage = new Stage();
		// setTitleIcon runs here and again in the full method; its emptiness checks keep the
		// second call from changing the title or adding a second icon.
		setTitleIcon(dialogStage);

		final EventHandler<ActionEvent> closeDialog = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		confirmDialog(ownerStage, dialogStage, msg, closeDialog, null, null, true, 0, 0);
	}

	/**
	 * Scrollable variant of confirmDialog with the same parameters and defaults; it forwards a
	 * null cancelEvent, so a shown cancel button just closes the stage.
	 */
	public static void confirmVScrollDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<WindowEvent> closeEvent, String title,
			boolean okOnlyFlag, double dialogHeight, double dialogWidth) {
		confirmVScrollDialog(ownerStage, dialogStage, msg, okEvent, null, closeEvent, title, okOnlyFlag,
				dialogHeight, dialogWidth);
	}

	/**
	 * Adds okButtonFocusFlag false for the full scrollable overload.
	 */
	public static void confirmVScrollDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent,
			EventHandler<WindowEvent> closeEvent, String title, boolean okOnlyFlag, double dialogHeight,
			double dialogWidth) {
		confirmVScrollDialog(ownerStage, dialogStage, msg, okEvent, cancelEvent, closeEvent, title, okOnlyFlag, false,
				dialogHeight, dialogWidth);
	}

	/**
	 *
	 * @param ownerStage {@link Stage}
	 * @param dialogStage {@link Stage}
	 * @param msg メッセージ
	 * @param okEvent OKボタン押下時処理
	 * @param cancelEvent キャンセルボタン押下時処理
	 * @param closeEvent Ｘボタン押下時処理
	 * @param title ダイアログタイトル
	 * @param okOnlyFlag 「OK」キャンセルボタン表示　TRUE表示しない FALSE表示する
	 * @param okButtonFocusFlag 「OK」にフォーカスを当てる　TRUEフォーカスを当てる
	 * @param dialogHeight ダイアログの高さ（指定しないときは0）
	 * @param dialogWidth ダイアログの幅（指定しないときは0）
	 */
	public static void confirmVScrollDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent,
			EventHandler<WindowEvent> closeEvent, String title, boolean okOnlyFlag,
			boolean okButtonFocusFlag, double dialogHeight, double dialogWidth) {
		// Same construction as the full confirmDialog, but on InformationVScrollDialog.fxml with
		// InformationVScrollDialogController. The rules described there for audit entries, Enter
		// handling, size and failure logging hold here too.
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/InformationVScrollDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final InformationVScrollDialogController controller = (InformationVScrollDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			AnchorPane.setRightAnchor(message, 0.0);
			AnchorPane.setLeftAnchor(message, 0.0);
			controller.MessageArea.getChildren().add(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				controller.Title.setText(KikiApplication.Message.getMessage("Common_Confirmation"));
			} else {
				controller.Title.setText(title);
			}

			// OKボタン
			controller.OkButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					LogUtil.getInstance().AuditLog.info("[START]",
							LogUtil.getActionName(controller.Title, (Button)event.getSource()));
					okEvent.handle(event);
					LogUtil.getInstance().AuditLog.info("[END]",
							LogUtil.getActionName(controller.Title, (Button)event.getSource()));
				}
			});
			controller.OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.OkButton.fire();
					}
				}
			});

			// キャンセルボタン
			if (okOnlyFlag) {
				controller.CancelButton.setVisible(false);
			} else {
				if (cancelEvent == null) {
					controller.CancelButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							LogUtil.getInstance().AuditLog.info("[START]",
									LogUtil.getActionName(controller.Title, (Button)event.getSource()));
							dialogStage.close();
							LogUtil.getInstance().AuditLog.info("[END]",
									LogUtil.getActionName(controller.Title, (Button)event.getSource()));
						}
					});
				} else {
					controller.CancelButton.setOnAction(cancelEvent);
				}
				controller.CancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent keyEvent) {
						if (keyEvent.getCode() == KeyCode.ENTER) {
							controller.CancelButton.fire();
						}
					}
				});
			}

			// Ｘボタン処理無効化
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			if (okButtonFocusFlag) {
				controller.setFocusOkButton();
			}

			// As in confirmDialog, 0 leaves the dimension to the scene.
			if (dialogHeight > 0) {
				dialogStage.setHeight(dialogHeight);
			}

			if (dialogWidth > 0) {
				dialogStage.setWidth(dialogWidth);
			}

			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Modeless alert on a newly created stage whose OK closes it; because the forwarding overload
	 * uses Modality.NONE, the owner window keeps accepting input while the alert is shown.
	 */
	public static void alertDialogWithModoless(String ownerStage, String msg) {
		final Stage dialogStage = new Stage();
		setTitleIcon(dialogStage);

		final EventHandler<ActionEvent> closeDialog = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		alertDialogWithModoless(dialogStage, ownerStage, msg, closeDialog);
	}

	/**
	 * アラートダイアログ表示処理
	 * Stageは本クラス生成
	 *
	 * @param ownerStage 親画面
	 * @param msg 表示するメッセージ
	 */
	public static void alertDialog(String ownerStage, String msg) {
		// The stage is created here, so callers cannot reach it afterwards; with the close request
		// consumed, the OK button, which closes it, is the only way for the user to dismiss it.
		final Stage dialogStage = new Stage();
		setTitleIcon(dialogStage);

		final EventHandler<ActionEvent> closeDialog = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		alertDialog(dialogStage, ownerStage, msg, closeDialog);
	}

	public static void alertDialog(String ownerStage, String msg, Exception e) {
		// The log entry uses msg and the exception's message and is written before the dialog is
		// built; the exception itself is neither shown to the user nor rethrown.
		LogUtil.getInstance().AppLog.error(msg, e.getMessage(), e);
		alertDialog(ownerStage, msg);
	}

	/**
	 * アラートダイアログ表示処理
	 * Stageは本クラス生成
	 *
	 * @param ownerStage 親画面
	 * @param msgList 表示するメッセージのリスト
	 * @param glue 連結文字
	 */
	public static void alertDialog(String ownerStage, ArrayList<String> msgList, String glue) {
		// List form of alertDialog(String, String): the stage is created here and OK closes it,
		// while the message lines and glue handling happen in the full list overload.
		final Stage dialogStage = new Stage();
		setTitleIcon(dialogStage);

		final EventHandler<ActionEvent> closeDialog = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		alertDialog(dialogStage, ownerStage, msgList, glue, closeDialog);
	}

	/**
	 * Two-button alert on AlertDialogWithTwoButtons.fxml. Unlike confirmDialog, okEvent is
	 * installed directly without audit entries. The close request is consumed only when closeEvent
	 * is non-null; with null, the window close button closes the dialog normally.
	 */
	public static void AlertDialog(String ownerStage, Stage dialogStage, String msg,
			EventHandler<ActionEvent> okEvent, EventHandler<ActionEvent> cancelEvent,
			EventHandler<WindowEvent> closeEvent, String title, double dialogHeight, double dialogWidth) {

		setTitleIcon(dialogStage);

		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		final String fxmlPath = "view/fxml/AlertDialogWithTwoButtons.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final AlertDialogWithTwoButtonsController controller = (AlertDialogWithTwoButtonsController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			AnchorPane.setRightAnchor(message, 0.0);
			AnchorPane.setLeftAnchor(message, 0.0);
			controller.MessageArea.getChildren().add(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				// The default title here is the Common_Alert message, the same key as
				// DIALOG_TITLE_ALERT but looked up again on each call.
				controller.Title.setText(KikiApplication.Message.getMessage("Common_Alert"));
			} else {
				controller.Title.setText(title);
			}

			// OKボタン
			controller.OkButton.setOnAction(okEvent);
			controller.OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.OkButton.fire();
					}
				}
			});

			// キャンセルボタン
			if (cancelEvent == null) {
				controller.CancelButton.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						dialogStage.close();
					}
				});
			} else {
				controller.CancelButton.setOnAction(cancelEvent);
			}

			controller.CancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.CancelButton.fire();
					}
				}
			});

			// Ｘボタン処理無効化
			if (closeEvent != null) {
				dialogStage.setOnCloseRequest(mCloseEvent);
			}

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// Zero means unspecified, as in confirmDialog, so only positive sizes override the
			// scene's size.
			if (dialogHeight > 0) {
				dialogStage.setHeight(dialogHeight);
			}

			if (dialogWidth > 0) {
				dialogStage.setWidth(dialogWidth);
			}
			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Plain alert whose OK closes the stage. setTitleIcon is not called here, but alertDialog
	 * calls it on the same stage, so the dialog still gets the default title and icon.
	 */
	public static void moveDispAlertDialog(String ownerStage, String msg, int dispId) {
		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		alertDialog(dialogStage, ownerStage, msg, action);
	}

	public static void alertDialog(String ownerStage, String msg, Node node) {
		// Stored before the dialog is built; the OK handler reads this field when clicked, not the
		// node captured at this call.
		mNode = node;
		final Stage dialogStage = new Stage();
		setTitleIcon(dialogStage);

		final EventHandler<ActionEvent> closeDialog = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				// close() fires the hidden handler synchronously, so toFrontIfNeeded has already
				// run when focus is requested. A null node stored in mNode makes this call throw.
				mNode.requestFocus();
			}
		};

		alertDialog(dialogStage, ownerStage, msg, closeDialog);
	}


	/**
	 * Core single-button alert on AlertDialog.fxml. Modality comes from the caller, which lets
	 * alertDialogWithModoless pass Modality.NONE while the other forms pass APPLICATION_MODAL.
	 */
	public static void alertDialog(Stage dialogStage, String ownerStage, String msg,
			EventHandler<ActionEvent> okEvent, String title, Modality modality) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(modality);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/AlertDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final AlertDialogController controller = (AlertDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			// Here the label becomes the content of MessageArea instead of an anchored child, so
			// no anchor constraints are set.
			controller.MessageArea.setContent(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				// The forwarding overloads pass an empty title, which also lands here and gives
				// DIALOG_TITLE_ALERT.
				controller.Title.setText(DIALOG_TITLE_ALERT);
			} else {
				controller.Title.setText(title);
			}

			// OKボタン
			controller.OkButton.setOnAction(okEvent);
			// okEvent is installed directly and the alert never closes itself, so each caller's
			// okEvent must close the stage, as the overloads that create their own stage do.
			controller.OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.OkButton.fire();
					}
				}
			});

			// ｘボタン制御
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * List alert with modality fixed to APPLICATION_MODAL; a null title, as passed by the
	 * five-argument overload, falls back to DIALOG_TITLE_ALERT.
	 */
	public static void alertDialog(Stage dialogStage, String ownerStage, ArrayList<String> msgList, String glue,
			EventHandler<ActionEvent> okEvent, String title) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/AlertDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final AlertDialogController controller = (AlertDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			VBox messageBox = new VBox();
			// A zero minimum width lets the box be laid out narrower than its labels' preferred
			// widths, so the wrapping labels break into lines instead of widening the box.
			messageBox.setMinWidth(0.0);
			for (String msg : msgList) {
				// Each entry becomes its own wrapping label with glue as a prefix, not a
				// separator. For example glue "- " with entries "A" and "B" gives two lines, "- A"
				// and "- B"; an empty list leaves the box without labels.
				Label message = new Label(glue + msg);
				message.getStyleClass().add("text-15");
				message.setWrapText(true);
				messageBox.getChildren().add(message);
			}
			controller.MessageArea.setContent(messageBox);

			// タイトル
			if (title == null || title.isEmpty()) {
				controller.Title.setText(DIALOG_TITLE_ALERT);
			} else {
				controller.Title.setText(title);
			}

			// OKボタン
			controller.OkButton.setOnAction(okEvent);
			controller.OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.OkButton.fire();
					}
				}
			});

			// ｘボタン制御
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Modeless form: an empty title, so the default alert title is used, and Modality.NONE so the
	 * owner stays usable.
	 */
	public static void alertDialogWithModoless(Stage dialogStage, String ownerStage, String msg,
			EventHandler<ActionEvent> okEvent) {
		alertDialog(dialogStage, ownerStage, msg, okEvent, "", Modality.NONE);
	}

	/**
	 * アラートダイアログ表示処理
	 *
	 * @param dialogStage ダイアログを表示するStage
	 * @param ownerStage 親画面
	 * @param msg 表示するメッセージ
	 * @param okEvent OKボタン押下時イベント
	 */
	public static void alertDialog(Stage dialogStage, String ownerStage, String msg,
			EventHandler<ActionEvent> okEvent) {
		alertDialog(dialogStage, ownerStage, msg, okEvent, "", Modality.APPLICATION_MODAL);
	}

	public static void alertDialog(Stage dialogStage, String ownerStage, String msg,
			EventHandler<ActionEvent> okEvent, Exception e) {
		// Logs first, then shows msg; the exception text appears only in the log.
		LogUtil.getInstance().AppLog.error(msg, e.getMessage(), e);
		alertDialog(dialogStage, ownerStage, msg, okEvent, "", Modality.APPLICATION_MODAL);
	}

	/**
	 * アラートダイアログ表示処理
	 *
	 * @param dialogStage ダイアログを表示するStage
	 * @param ownerStage 親画面
	 * @param msgList 表示するメッセージのリスト
	 * @param glue 連結文字
	 * @param okEvent OKボタン押下時イベント
	 */
	public static void alertDialog(Stage dialogStage, String ownerStage, ArrayList<String> msgList, String glue,
			EventHandler<ActionEvent> okEvent) {
		// A null title selects DIALOG_TITLE_ALERT in the full list overload.
		alertDialog(dialogStage, ownerStage, msgList, glue, okEvent, null);
	}

	/**
	 * Scrollable alert with the default alert title and APPLICATION_MODAL.
	 */
	public static void alertVScrollDialog(Stage dialogStage, String ownerStage, String msg,
			EventHandler<ActionEvent> okEvent) {
		alertVScrollDialog(dialogStage, ownerStage, msg, okEvent, "", Modality.APPLICATION_MODAL);
	}

	public static void alertVScrollDialog(Stage dialogStage, String ownerStage, String msg,
			EventHandler<ActionEvent> okEvent, String title, Modality modality) {
		// Same construction as the core alertDialog, on AlertVScrollDialog.fxml with
		// AlertVScrollDialogController; okEvent must close the stage itself here as well.
		setTitleIcon(dialogStage);
		dialogStage.initModality(modality);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/AlertVScrollDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final AlertVScrollDialogController controller = (AlertVScrollDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			controller.MessageArea.setContent(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				controller.Title.setText(DIALOG_TITLE_ALERT);
			} else {
				controller.Title.setText(title);
			}

			// OKボタン
			controller.OkButton.setOnAction(okEvent);
			controller.OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.OkButton.fire();
					}
				}
			});

			// ｘボタン制御
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Two-choice dialog on SelectDialog.fxml. Each button gets the caller's text and handler
	 * unchanged, so neither button closes the stage on its own, and defualtFocus picks which
	 * button requests focus.
	 */
	public static void selectDialog(String ownerStage, Stage dialogStage, String msg, String leftButtonText,
			String rightButtonText, EventHandler<ActionEvent> leftButtonEvent, EventHandler<ActionEvent> rightButtonEvent,
			String title, int defualtFocus) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/SelectDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final SelectDialogController controller = (SelectDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			AnchorPane.setRightAnchor(message, 0.0);
			AnchorPane.setLeftAnchor(message, 0.0);
			controller.MessageArea.getChildren().add(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				controller.Title.setText(KikiApplication.Message.getMessage("Common_Confirmation"));
			} else {
				controller.Title.setText(title);
			}

			// LeftButton動作制御
			controller.LeftButton.requestFocus();

			// 右ボタン
			controller.RightButton.setOnAction(rightButtonEvent);
			controller.RightButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.RightButton.fire();
					}
				}
			});

			// defualtFocus 1 requests focus for RightButton and 0 requests it again for
			// LeftButton. Any other value leaves the initial LeftButton request as the last one
			// made, so for example 2 ends like 0.
			controller.RightButton.setText(rightButtonText);
			if (defualtFocus == 1) {
				controller.RightButton.requestFocus();
			}

			// 左ボタン
			controller.LeftButton.setOnAction(leftButtonEvent);
			controller.LeftButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.LeftButton.fire();
					}
				}
			});

			controller.LeftButton.setText(leftButtonText);
			if (defualtFocus == 0) {
				controller.LeftButton.requestFocus();
			}

			// Ｘボタン処理無効化
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});


			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	/**
	 * Defaults: a null title, which becomes Common_Confirmation, and focus 0 on the left button.
	 */
	public static void selectDialog(String ownerStage, Stage dialogStage, String msg, String leftButtonText,
			String rightButtonText, EventHandler<ActionEvent> leftButtonEvent, EventHandler<ActionEvent> rightButtonEvent) {
		selectDialog(ownerStage, dialogStage, msg, leftButtonText, rightButtonText, leftButtonEvent, rightButtonEvent, null, 0);
	}
	/**
	 * Caller-chosen focus with the default confirmation title.
	 */
	public static void selectDialog(String ownerStage, Stage dialogStage, String msg, String leftButtonText,
			String rightButtonText, EventHandler<ActionEvent> leftButtonEvent, EventHandler<ActionEvent> rightButtonEvent, int defualtFocus) {
		selectDialog(ownerStage, dialogStage, msg, leftButtonText, rightButtonText, leftButtonEvent, rightButtonEvent, null, defualtFocus);
	}

	/**
	 * Three-button variant on ChoiceDialog.fxml. defualtForcus -1, 0 and 1 pick the left, center
	 * and right button; for any other value the initial LeftButton request stays the last one. The
	 * handlers are used unchanged, so each must close the stage when needed.
	 */
	public static void choiceDialog(String ownerStage, Stage dialogStage, String msg, String leftButtonText, String centerButtonText,
			String rightButtonText, EventHandler<ActionEvent> leftButtonEvent, EventHandler<ActionEvent> centerButtonEvent,
			EventHandler<ActionEvent> rightButtonEvent, EventHandler<WindowEvent> closeEvent, String title, int defualtForcus) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/ChoiceDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			final ChoiceDialogController controller = (ChoiceDialogController) fxml.getLoader().getController();

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// メッセージラベル
			Label message = new Label(msg);
			message.getStyleClass().add("text-15");
			message.setWrapText(true);
			AnchorPane.setRightAnchor(message, 0.0);
			AnchorPane.setLeftAnchor(message, 0.0);
			controller.MessageArea.getChildren().add(message);

			// タイトル
			if (title == null || title.isEmpty()) {
				controller.Title.setText(KikiApplication.Message.getMessage("Common_Confirmation"));
			} else {
				controller.Title.setText(title);
			}

			// LeftButton動作制御
			controller.LeftButton.requestFocus();

			// 右ボタン
			controller.RightButton.setOnAction(rightButtonEvent);
			controller.RightButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.RightButton.fire();
					}
				}
			});
			controller.RightButton.setText(rightButtonText);
			if (defualtForcus == 1) {
				controller.RightButton.requestFocus();
			}

			// 中央ボタン
			controller.CenterButton.setOnAction(centerButtonEvent);
			controller.CenterButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.CenterButton.fire();
					}
				}
			});
			controller.CenterButton.setText(centerButtonText);
			if (defualtForcus == 0) {
				controller.CenterButton.requestFocus();
			}

			// 左ボタン
			controller.LeftButton.setOnAction(leftButtonEvent);
			controller.LeftButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.LeftButton.fire();
					}
				}
			});

			controller.LeftButton.setText(leftButtonText);
			if (defualtForcus == -1) {
				controller.LeftButton.requestFocus();
			}

			// Here the scene is set before the close and hidden handlers; nothing depends on that
			// order, because the stage is only shown later by the queued show().
			dialogStage.setScene(scene);

			// Ｘボタン処理無効化
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
	}

	public static void choiceDialog(String ownerStage, Stage dialogStage, String msg, String leftButtonText, String centerButtonText,
			String rightButtonText, EventHandler<ActionEvent> leftButtonEvent, EventHandler<ActionEvent> centerButtonEvent,
			EventHandler<ActionEvent> rightButtonEvent, EventHandler<WindowEvent> closeEvent) {
		// Defaults: focus -1, the left button, and a null title.
		choiceDialog(ownerStage, dialogStage, msg, leftButtonText, centerButtonText,
				rightButtonText, leftButtonEvent, centerButtonEvent, rightButtonEvent, closeEvent, null, -1);
	}

	public static void choiceDialog(String ownerStage, Stage dialogStage, String msg, String leftButtonText, String centerButtonText,
			String rightButtonText, EventHandler<ActionEvent> leftButtonEvent, EventHandler<ActionEvent> centerButtonEvent,
			EventHandler<ActionEvent> rightButtonEvent, EventHandler<WindowEvent> closeEvent, int defualtForcus) {
		// Caller-chosen focus with the default confirmation title.
		choiceDialog(ownerStage, dialogStage, msg, leftButtonText, centerButtonText,
				rightButtonText, leftButtonEvent, centerButtonEvent, rightButtonEvent, closeEvent, null, defualtForcus);
	}

	/**
	 * Fills in the window title and icon only when missing, so a title or icon set on the stage
	 * beforehand survives, and repeated calls on one stage add nothing.
	 */
	private static void setTitleIcon(Stage stage) {
		// ダイアログタイトル
		if(stage.getTitle() == null || stage.getTitle().isEmpty()) {
			stage.setTitle(KikiApplication.Message.getMessage("Common_Application_Name"));
		}

		// ダイアログアイコン
		if (stage.getIcons().isEmpty()) {
			// The icon URL is resolved through KikiApplication.class.getResource, the same way as
			// the stylesheet paths.
			stage.getIcons().add(new Image(KikiApplication.class.getResource("view/image/icon-titlebar.png").toExternalForm()));
		}
	}

	// ダイアログの×ボタン無効化のため
	private static EventHandler<WindowEvent> mCloseEvent = new EventHandler<WindowEvent>() {
		// Consuming the request keeps the platform from closing the window when the user clicks
		// the title bar close button; close() or hide() called from code does not pass through
		// here. The field is declared after the methods, but it is initialised with the class, so
		// it is set before any dialog method runs.
		@Override
		public void handle(WindowEvent windowEvent) {
			windowEvent.consume();
		}
	};

	/**
	 * Shows a fatal data structure version alert owned by the last shown stage. OK closes the
	 * alert and shuts the application windows, and any exception thrown while building it is
	 * turned into a DataVersionError.
	 */
	public static void dataVersionErrorDialog() {

		try {
			final Stage dialogStage = new Stage();

			// OKボタン押下時に画面を閉じて終了フラグを立てる
			EventHandler<ActionEvent> action = null;
			action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {

					// Closing the alert first fires its hidden handler, which may bring mainStage
					// forward just before closeDisplay closes it.
					dialogStage.close();

					// A null update task is skipped; otherwise its procFlag is set false before
					// the windows are closed and the close flag is raised.
					if (KikiApplication.getUpdateTask() != null) {
						KikiApplication.getUpdateTask().setProcFlag(false);
					}

					KikiBaseController.closeDisplay("PopupStage");
					KikiBaseController.closeDisplay("mainStage");
					KikiApplication.setCloseFlag(true);
				}
			};
			EventHandler<WindowEvent> closeEvent = null;
			closeEvent = new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					windowEvent.consume();
				}
			};
			// alertDialog later replaces this handler with mCloseEvent, which also consumes the
			// request, so the window close button stays inert either way.
			dialogStage.setOnCloseRequest(closeEvent);

			// The message is formatted with the value from getCurrentAppVersionInHospital. Layout
			// failures inside alertDialog are logged there and never reach the catch below, which
			// only sees exceptions thrown outside that method's try, such as from initOwner or the
			// message lookups.
			alertDialog(dialogStage, KikiBaseView.getLastShownStageName(), KikiApplication.Message.formatMessage("Login_DataStructureVersionErrorDialogClose",KikiApplication.getCurrentAppVersionInHospital()), action);
		} catch (Exception e) {
			// The caught exception is not attached; callers see only the DataVersionError carrying
			// the Log_FailDataStructureVersionInfo text.
			throw new DataVersionError(KikiApplication.Message.getMessage("Log_FailDataStructureVersionInfo"));
		}
	}

	/**
	 * Only the exact id Log_FailDataStructureVersionInfo triggers the dialog; null or any other id
	 * returns with no effect. On a match it always throws after queuing the dialog, so the
	 * caller's flow ends here while the alert appears later through Platform.runLater.
	 */
	public static void dataVersionErrorDialog(String messageId) {
		if (messageId != null) {
			if (messageId.equals("Log_FailDataStructureVersionInfo")) {
				DialogManager.dataVersionErrorDialog();
				throw new DataVersionError(KikiApplication.Message.getMessage("Log_FailDataStructureVersionInfo"));
			}
		}
	}

	/**
	 * Any DataVersionError, including a subclass, shows the dialog and is replaced by a new
	 * DataVersionError; null and other throwables return with no effect.
	 */
	public static void dataVersionErrorDialog(Throwable t) {
		if (t instanceof DataVersionError) {
			DialogManager.dataVersionErrorDialog();
			throw new DataVersionError(KikiApplication.Message.getMessage("Log_FailDataStructureVersionInfo"));
		}
	}

	/**
	 * Terms dialog on TermsOfServiceDialog.fxml with cancel and agree buttons. Cancel closes the
	 * stage unless cancelEvent replaces that, and agreeEvent is installed unchanged, so it must
	 * close the stage itself if needed.
	 */
	public static void termsDialog(Stage dialogStage, String ownerStage, EventHandler<ActionEvent> cancelEvent, EventHandler<ActionEvent> agreeEvent) {
		setTitleIcon(dialogStage);
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));
		final String fxmlPath = "view/fxml/TermsOfServiceDialog.fxml";
		try {
			// FXML
			final FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);
			// Unlike the message dialogs, no message label or title is set here, so the text shown
			// comes entirely from the layout and its controller.
			final TermsOfServiceDialogController controller = (TermsOfServiceDialogController) fxml.getLoader().getController();

			// キャンセルボタン
			if (cancelEvent == null) {
				controller.CancelButton.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						dialogStage.close();
					}
				});
			} else {
				controller.CancelButton.setOnAction(cancelEvent);
			}
			controller.CancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.CancelButton.fire();
					}
				}
			});

			// 同意ボタン
			controller.AgreeButton.setOnAction(agreeEvent);
			controller.AgreeButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					if (keyEvent.getCode() == KeyCode.ENTER) {
						controller.AgreeButton.fire();
					}
				}
			});

			// Ｘボタン処理無効化
			dialogStage.setOnCloseRequest(mCloseEvent);

			dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent windowEvent) {
					toFrontIfNeeded();
				}
			});

			// Scene
			final Scene scene = new Scene(fxml.getParent());

			// Scene > Stage
			dialogStage.setScene(scene);

			final ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));

			for (final URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			CommonUtil.setDialogPosition(dialogStage, scene);

			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dialogStage.show();
				}
			});
		} catch (final Exception e) {
			String[] name = fxmlPath.toString().split(BREAK_CHARACTER);
			String fileName = name[name.length - 1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName,e);
		}
	}

	// モーダル画面が表示されていなければメイン画面を前面に表示
	private static void toFrontIfNeeded() {
		// Starts true and turns false at the first registered stage that is modal, meaning any
		// modality other than NONE, and still showing. For example a showing APPLICATION_MODAL
		// PopupStage leaves mainStage where it is; if only modeless or hidden stages remain,
		// mainStage is brought to the front.
		boolean toFrontFlg = true;
		for (Map.Entry<String, Stage> entry : KikiApplication.PrimaryStageMap.entrySet()) {
			// Modality is read from the stage getStage returns for the key, while the showing
			// state comes from the map entry's own value.
			if (KikiApplication.getStage(entry.getKey()).getModality() != Modality.NONE && entry.getValue().isShowing()) {
				toFrontFlg = false;
				break;
			}
		}
		if (toFrontFlg) {
			Stage mainStage = KikiApplication.getStage("mainStage");
			// A null result for mainStage leaves the window order unchanged.
			if (mainStage != null) {
				mainStage.toFront();
			}
		}
	}
}
