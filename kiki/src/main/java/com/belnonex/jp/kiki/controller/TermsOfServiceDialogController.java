/*
 * Loads the terms-of-service page from the URL configured under "terms_url" into the WebView and
 * sends its links to the system browser. The load-state listener is attached before load(url), so
 * it sees the state changes of that load. When the page succeeds, the listener rewrites each
 * anchor href into a JavaScript alert call that carries the escaped address. The engine's alert
 * handler receives that address and opens it externally. When the load fails, or no URL is
 * configured, an error message page is shown instead (or the view is hidden on Mac) and the
 * problem is logged.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * 利用規約表示画面クラス(Controller)
 */
public class TermsOfServiceDialogController extends KikiBaseController implements
		Initializable
{

	/** メッセージ表示領域 **/
	@FXML
	public ScrollPane MessageArea;
	/** 利用規約WebView **/
	@FXML
	private WebView mSystemInfo;
	/** ログイン拒否ボタン **/
	@FXML
	public Button CancelButton;
	/** 利用規約同意ボタン **/
	@FXML
	public Button AgreeButton;

	/* メインタイトル */
	@FXML
	public Label Title;

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.fxml.Initializable#initialize(java.net.URL,
	 * java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources)
	{
		// Base initialization runs first, before the WebView is configured.
		super.initialize(location, resources);

		// 利用規約の読込
		this.initSystemInfo();
	}

	/*
	 * 利用規約の読込
	 *
	 * @return なし
	 */
	private void initSystemInfo()
	{
		// iniからURLを取得
		String url = ConfigurationAccess.getConfig("terms_url");

		// A null or empty URL skips loading entirely and falls to the else branch, which shows the
		// Terms_Nothing message.
		if (url != null && !url.isEmpty())
		{
			// 情報のロード成功時と失敗時の処理を設定
			mSystemInfo.getEngine().getLoadWorker().stateProperty()
					.addListener(new ChangeListener<Worker.State>()
					{
						@Override
						public void changed(ObservableValue<? extends Worker.State> ov,
								Worker.State oldState, Worker.State newState)
						{
							// The listener is called on every state change, but only SUCCEEDED and
							// FAILED are acted on; other states such as RUNNING pass through
							// untouched.
							if (newState == Worker.State.SUCCEEDED)
							{
								// リンクをalert経由で外部ブラウザに渡すよう書き換える
								Document doc = mSystemInfo.getEngine().getDocument();
								NodeList nodeLista = doc.getElementsByTagName("a");
								for (int i = 0; i < nodeLista.getLength(); i++)
								{
									HTMLAnchorElement anchor = null;
									// Only HTML anchor nodes are rewritten; any other node in the
									// list is left unchanged.
									if (nodeLista.item(i) instanceof HTMLAnchorElement)
									{
										anchor = (HTMLAnchorElement) nodeLista.item(i);
										if (anchor.getHref() != null)
										{
											// For example, an href of page.html is placed, escaped,
											// into a javascript:alert('...') call, and the alert
											// handler below receives page.html.
											anchor.setHref("javascript:alert('"
													+ toScriptString(anchor.getHref()) + "')");
										}
									}
								}
							}
							else if (newState == Worker.State.FAILED)
							{

								// Macの場合、WebViewの表示は行わない
								if (CommonUtil.isMac())
								{
									// On Mac a failed load hides the view rather than replacing it
									// with an error page.
									mSystemInfo.setVisible(false);
								}
								else
								{
									// 利用規約の読込みが失敗した場合、エラーメッセージを表示する
									mSystemInfo.getEngine().loadContent(
											CommonUtil.createHTML(KikiApplication.Message
													.getMessage("Login_SystemInfoError")));
								}

								// 利用規約の取得に失敗したことをログに残す
								Throwable th = mSystemInfo.getEngine().getLoadWorker()
										.getException();
								// When the worker recorded no exception, an empty string is logged
								// as the detail.
								LogUtil.getInstance().AppLog.error(
										KikiApplication.Message
												.getMessage("Log_FailGetTerms"),
										(th == null) ? "" : th.getMessage(), th);
							}
						}
					});

			// URLのロード実行
			mSystemInfo.getEngine().load(url);

			// 外部ブラウザで開く
			mSystemInfo.getEngine().setOnAlert(new EventHandler<WebEvent<String>>()
			{
				@Override
				public void handle(WebEvent<String> e)
				{
					try
					{
						// e.getData() is the alert text, which is the original href once
						// JavaScript resolves the escapes added by toScriptString.
						CommonUtil.startBrowser(e.getData());
					}
					catch (Exception ex)
					{
						// Any failure to open the browser is reported in a popup dialog and not
						// rethrown, so the view stays usable.
						alertDialog("PopupStage",
								KikiApplication.Message.getMessage("Terms_BrowserError"));
					}
				}
			});
			// 選択時に右クリックメニュー表示しない
			mSystemInfo.setContextMenuEnabled(false);
		}
		else
		{
			// The log call below records url, which in this branch is null or empty.
			mSystemInfo.getEngine().loadContent(
					CommonUtil.createHTML(KikiApplication.Message.getMessage("Terms_Nothing")));
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Terms_Nothing"), url, null);
		}
	}

	/*
	 * 文字列をスクリプトの文字列リテラル用に変換する（英数字以外をユニコードエスケープ）
	 */
	static String toScriptString(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
		{
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			{
				sb.append(c);
			}
			else
			{
				sb.append("\\u").append(String.format("%04x", (int) c));
			}
		}
		return sb.toString();
	}

}
