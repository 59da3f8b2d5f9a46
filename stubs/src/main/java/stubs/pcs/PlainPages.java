/*
 * Stand-in for the web pages the program opens in the browser or a WebView (config system_info,
 * terms_url, manual_url, q_and_a_url, anicom_jobs_url, easy_order_url, easy_order_hyper_link_url,
 * secret_mall_url, approval_number_history_url, receipt_online_url): not the real pages. See
 * OutsideServices.
 */
package stubs.pcs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * {@code GET /pages/<name>.html}: one plain UTF-8 HTML page per name (no gzip). A file of that
 * name in the data folder's {@code pages/} is served instead when there is one. The Anicom pages
 * list what the Anicom stand-in took: approval_number_history ({@code ?hCode=&ym=}) the approval
 * numbers of the month, receipt_online ({@code ?hCode=}) the claims.
 */
final class PlainPages implements OutsideServices.Service {

	/** name → title, text. */
	private static final Map<String, String[]> PAGES = Map.of(
			"system_info", new String[] { "お知らせ", "現在お知らせはありません。<br>よくある質問は<a href=\"q_and_a.html\">こちら</a>。" },
			"terms", new String[] { "利用規約", "本サービスをご利用いただくには、以下の利用規約に同意していただく必要があります。"
					+ "<ol><li>本サービスは動物病院の業務のためにご利用ください。</li><li>ログインIDとパスワードは適切に管理してください。</li>"
					+ "<li>飼い主様の個人情報は法令に従って取り扱ってください。</li></ol>"
					+ "操作方法は<a href=\"manual.html\">マニュアル</a>をご覧ください。" },
			"manual", new String[] { "操作マニュアル", "各画面の操作方法をご案内します。" },
			"q_and_a", new String[] { "よくある質問", "よくある質問と回答をご案内します。" },
			"anicom_jobs", new String[] { "アニコム 求人情報", "動物病院の求人情報をご案内します。" },
			"easy_order", new String[] { "簡単発注", "商品のご注文はこちらから承ります。" },
			"easy_order_link", new String[] { "簡単発注のご案内", "簡単発注サービスのご案内です。" },
			"secret_mall", new String[] { "会員専用モール", "会員様専用の商品をご案内します。" },
			"approval_number_history", new String[] { "承認番号取得履歴", "" },
			"receipt_online", new String[] { "レセプトオンライン請求", "" });

	private final Path mFolder;
	private final AnicomStandIn mAnicom;

	PlainPages(Path folder, AnicomStandIn anicom) {
		mFolder = folder;
		mAnicom = anicom;
	}

	@Override
	public void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		String file = PcsStandInServer.decode(rest);
		String name = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
		Path own = mFolder.resolve(file).normalize();
		if (!method.equals("GET") && !method.equals("HEAD")) {
			OutsideServices.send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
		} else if (own.startsWith(mFolder) && !file.isEmpty() && Files.isRegularFile(own)) {
			OutsideServices.send(ex, 200, file.endsWith(".html") ? "text/html; charset=utf-8" : null, Files.readAllBytes(own));
		} else if (PAGES.containsKey(name) && file.endsWith(".html")) {
			Map<String, String> q = PcsStandInServer.query(ex.getRequestURI().getRawQuery());
			String text = PAGES.get(name)[1];
			if (name.equals("approval_number_history")) {
				text = "病院コード " + escape(q.getOrDefault("hCode", "")) + "、" + escape(q.getOrDefault("ym", "")) + " の取得履歴"
						+ list(mAnicom.approvals(q.getOrDefault("hCode", ""), q.getOrDefault("ym", "")));
			} else if (name.equals("receipt_online")) {
				text = "病院コード " + escape(q.getOrDefault("hCode", "")) + " の請求" + list(mAnicom.claims(q.getOrDefault("hCode", "")));
			}
			String html = "<!DOCTYPE html>\n<html lang=\"ja\"><head><meta charset=\"utf-8\"><title>" + PAGES.get(name)[0]
					+ "</title></head>\n<body><h1>" + PAGES.get(name)[0] + "</h1>\n<div>" + text + "</div>\n</body></html>\n";
			OutsideServices.send(ex, 200, "text/html; charset=utf-8", method.equals("HEAD") ? null : html.getBytes(StandardCharsets.UTF_8));
		} else {
			OutsideServices.send(ex, 404, "text/html; charset=utf-8",
					("<html><body><p>ページが見つかりません: " + escape(file) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String list(List<String> rows) {
		if (rows.isEmpty()) {
			return "<br>ありません。";
		}
		StringBuilder sb = new StringBuilder("<ul>");
		rows.forEach(r -> sb.append("<li>").append(escape(r)).append("</li>"));
		return sb.append("</ul>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
