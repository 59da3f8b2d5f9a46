/*
 * Stand-in for FUJIFILM's exam list (config fujifilm_exam_url): not the real service. See
 * OutsideServices.
 */
package stubs.pcs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * {@code GET /fujifilm/examlist/{last two characters of the code}/{facility code}/list.php} with
 * Basic authentication, as EnvironmentSettingController checks the login it is given. The logins
 * are in {@code fujifilm/accounts.json} ({@code {"<facility code>":{"userId","password"}}}; on the
 * first start it holds facility 1234567, user kiki, password kiki1234). The answer is 200 with
 * the names of the files in {@code fujifilm/<facility code>/}, one a line; 401 for a wrong user or
 * password; 404 for a facility it doesn't know or another path.
 */
final class FujifilmStandIn implements OutsideServices.Service {

	private final Path mFolder;
	private final JsonObject mAccounts;

	FujifilmStandIn(Path folder) throws IOException {
		mFolder = folder;
		Path file = folder.resolve("accounts.json");
		if (!Files.exists(file)) {
			JsonObject accounts = new JsonObject();
			accounts.add("1234567", DataStore.obj("userId", "kiki", "password", "kiki1234"));
			OutsideServices.save(file, accounts);
		}
		mAccounts = OutsideServices.load(file);
	}

	@Override
	public void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] login = { "", "" };
		if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			login = pair.split(":", 2).length == 2 ? pair.split(":", 2) : new String[] { pair, "" };
		}
		OutsideServices.record(mFolder, ex, method, DataStore.obj("userId", login[0], "userAgent",
				String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"))));
		String[] seg = rest.split("/");
		String code = seg.length == 3 ? PcsStandInServer.decode(seg[1]) : "";
		boolean listPath = method.equals("GET") && seg.length == 3 && seg[2].equals("list.php")
				&& seg[0].equals(code.length() >= 2 ? code.substring(code.length() - 2) : code);
		if (!listPath || !mAccounts.has(code)) {
			OutsideServices.send(ex, 404, "text/plain; charset=utf-8", ("not found: " + rest).getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject account = mAccounts.getAsJsonObject(code);
		if (!OutsideServices.nvl(account, "userId").equals(login[0]) || !OutsideServices.nvl(account, "password").equals(login[1])) {
			PcsStandInServer.log("fujifilm: wrong login for facility " + code);
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"examlist\"");
			OutsideServices.send(ex, 401, "text/plain; charset=utf-8", "unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path files = mFolder.resolve(code);
		String list = "";
		if (Files.isDirectory(files)) {
			try (Stream<Path> s = Files.list(files)) {
				list = s.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().collect(Collectors.joining("\n"));
			}
		}
		OutsideServices.send(ex, 200, "text/plain; charset=utf-8", (list.isEmpty() ? "" : list + "\n").getBytes(StandardCharsets.UTF_8));
	}
}
