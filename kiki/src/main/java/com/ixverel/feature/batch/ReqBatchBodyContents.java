/*
 * Builds the text of a batch request from a JSON array in the request body, one part per array
 * element. Each part gets a fresh random UUID, recorded in order in boundaryUUIDList, and is
 * assembled from templates read through BatchYmlReader: common header, part header, part body and
 * part footer. After all parts, one common footer closes the text. Each nested builder fills its
 * template by swapping placeholder tokens for values from a map it builds.
 */
package com.ixverel.feature.batch;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.LineFeedCode;
import com.ixverel.code.feature.batch.BatchConditionChar;
import com.ixverel.code.feature.batch.BatchReserveChar;
import com.ixverel.code.feature.batch.BoundaryJson;
import com.ixverel.code.http.ReqMethod;
import com.ixverel.code.yaml.BatchCode;
import com.ixverel.component.BatchYmlReader;
import com.ixverel.util.JsonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ReqBatchBodyContents {

	/**
	 * Holds one UUID per array element in array order; it is never cleared, so a second create
	 * call on the same instance appends to it.
	 */
	private List<String> boundaryUUIDList;

	/**
	 * コンストラクタ
	 */
	public ReqBatchBodyContents() {
		this.boundaryUUIDList = new ArrayList<>();
	}

	/**
	 * 共通処理
	 * 
	 */
	public static class Common {
		protected final BatchYmlReader batchReader;

		public Common() {
			this.batchReader = BatchYmlReader.getInstance();
		}

		/**
		 * 整形処理
		 * 
		 * @param content
		 * @param reserveChar
		 * @param args
		 * @return
		 */
		protected String formatChar(String content, BatchReserveChar reserveChar, String args) {
			// The token is Reserve.val formatted with the char's val, and String.replace swaps
			// every literal occurrence rather than a regex match; a null args throws
			// NullPointerException.
			return content.replace(MessageFormat.format(BatchReserveChar.Reserve.val, reserveChar.val), args);
		}

		/**
		 * 条件処理
		 * 
		 * @param content
		 * @param conditionChar
		 * @param isDelete
		 * @return
		 */
		protected String delete(String content, BatchConditionChar conditionChar, Boolean isDelete) {
			// With isDelete true the regex built from Reserve.val is removed, otherwise the one
			// built from Condition.val; conditionChar.val goes in unescaped, so it is read as
			// regex syntax. Every match is removed, and text with no match comes back unchanged. A
			// null isDelete throws on unboxing.
			Pattern pattern;
			if (isDelete) {
				pattern = Pattern.compile(MessageFormat.format(BatchConditionChar.Reserve.val, conditionChar.val));
			} else {
				pattern = Pattern.compile(MessageFormat.format(BatchConditionChar.Condition.val, conditionChar.val));
			}
			Matcher matcher = pattern.matcher(content);

			if (!matcher.find()) {
				return content;
			}
			return matcher.replaceAll("");
		}
	}

	/**
	 * 共通フッタ
	 * 
	 */
	public static class CommonFooter extends Common {
		public CommonFooter() {
			super();
		}

		/**
		 * Batchのコンテンツ生成
		 * 
		 * @param requestBean
		 * @param commonUUID
		 * @return
		 */
		public String create(RequestBean requestBean, String commonUUID) {
			String content = super.batchReader.getVal(BatchCode.CommonFooter);

			Map<BatchReserveChar, String> map = this.createMap(commonUUID);

			// LFC is replaced before the map values go in, so the template's line breaks become
			// CRLF while any LFC token inside a value stays as written.
			content = super.formatChar(content, BatchReserveChar.LFC, LineFeedCode.CRLF.val);
			for (Map.Entry<BatchReserveChar, String> entry : map.entrySet()) {
				content = super.formatChar(content, entry.getKey(), entry.getValue());
			}

			return content;
		}

		/**
		 * 置換文字のマップを生成する
		 * 
		 * @param commonUUID
		 * @return
		 */
		protected Map<BatchReserveChar, String> createMap(String commonUUID) {
			Map<BatchReserveChar, String> entityMap = new HashMap<>();

			// Only the shared UUID is filled here, the same value every common header gets.
			entityMap.put(BatchReserveChar.HeaderUUID, commonUUID);

			return entityMap;
		}
	}

	/**
	 * 共通ヘッダ
	 * 
	 */
	public static class CommonHeader extends Common {
		public CommonHeader() {
			super();
		}

		/**
		 * Batchのコンテンツ生成
		 * 
		 * @param requestBean
		 * @param boundary
		 * @param commonUUID
		 * @return
		 */
		public String create(RequestBean requestBean, Map<String, Object> boundary, String commonUUID) {
			String content = super.batchReader.getVal(BatchCode.CommonHeader);

			Map<BatchReserveChar, String> map = this.createMap(boundary, commonUUID);

			content = super.formatChar(content, BatchReserveChar.LFC, LineFeedCode.CRLF.val);
			for (Map.Entry<BatchReserveChar, String> entry : map.entrySet()) {
				content = super.formatChar(content, entry.getKey(), entry.getValue());
			}

			return content;
		}

		/**
		 * 置換文字のマップを生成する
		 * 
		 * @param boundary
		 * @param commonUUID
		 * @return
		 */
		protected Map<BatchReserveChar, String> createMap(Map<String, Object> boundary, String commonUUID) {
			Map<BatchReserveChar, String> entityMap = new HashMap<>();

			// boundary is not read, so every part gets identical common-header text.
			entityMap.put(BatchReserveChar.HeaderUUID, commonUUID);

			return entityMap;
		}
	}

	/**
	 * 境界線内のフッタ
	 * 
	 */
	public static class BoundaryFooter extends Common {
		public BoundaryFooter() {
			super();
		}

		/**
		 * Batchのコンテンツ生成
		 * 
		 * @param requestBean
		 * @param boundary
		 * @param boundaryUUID
		 * @return
		 */
		public String create(RequestBean requestBean, Map<String, Object> boundary, String boundaryUUID) {
			String content = super.batchReader.getVal(BatchCode.BoundaryFooter);

			Map<BatchReserveChar, String> map = this.createMap(boundary, boundaryUUID);

			content = super.formatChar(content, BatchReserveChar.LFC, LineFeedCode.CRLF.val);
			for (Map.Entry<BatchReserveChar, String> entry : map.entrySet()) {
				content = super.formatChar(content, entry.getKey(), entry.getValue());
			}

			return content;
		}

		/**
		 * 置換文字のマップを生成する
		 * 
		 * @param boundary
		 * @param boundaryUUID
		 * @return
		 */
		protected Map<BatchReserveChar, String> createMap(Map<String, Object> boundary, String boundaryUUID) {
			Map<BatchReserveChar, String> entityMap = new HashMap<>();

			// Carries the part's own UUID, the same one its header and body use.
			entityMap.put(BatchReserveChar.BoundaryUUID, boundaryUUID);

			return entityMap;
		}
	}

	/**
	 * 境界線内のヘッダ
	 * 
	 */
	public static class BoundaryHeader extends Common {
		public BoundaryHeader() {
			super();
		}

		/**
		 * Batchのコンテンツ生成
		 * 
		 * @param requestBean
		 * @param boundary
		 * @param boundaryUUID
		 * @param body
		 * @return
		 */
		public String create(RequestBean requestBean, Map<String, Object> boundary, String boundaryUUID, String body) {
			String content = super.batchReader.getVal(BatchCode.BoundaryHeader);

			Map<BatchReserveChar, String> map = this.createMap(boundary, boundaryUUID, body);

			content = super.formatChar(content, BatchReserveChar.LFC, LineFeedCode.CRLF.val);
			for (Map.Entry<BatchReserveChar, String> entry : map.entrySet()) {
				content = super.formatChar(content, entry.getKey(), entry.getValue());
			}

			return content;
		}

		/**
		 * 置換文字のマップを生成する
		 * 
		 * @param boundary
		 * @param boundaryUUID
		 * @param body
		 * @return
		 */
		protected Map<BatchReserveChar, String> createMap(Map<String, Object> boundary, String boundaryUUID, String body) {
			Map<BatchReserveChar, String> entityMap = new HashMap<>();

			entityMap.put(BatchReserveChar.BoundaryUUID, boundaryUUID);
			// The length comes from the finished body text passed in and counts Java chars; a body
			// of a, b, CR, LF gives "4".
			entityMap.put(BatchReserveChar.BoundaryBodyLength, String.valueOf(body.length()));

			return entityMap;
		}
	}

	/**
	 * 境界線内の本文
	 * 
	 */
	public static class BoundaryBody extends Common {
		public BoundaryBody() {
			super();
		}

		/**
		 * Batchのコンテンツ生成
		 * 
		 * @param requestBean
		 * @param boundary
		 * @param boundaryUUID
		 * @return
		 */
		public String create(RequestBean requestBean, Map<String, Object> boundary, String boundaryUUID) {
			String content = super.batchReader.getVal(BatchCode.BoundaryBody);

			Map<BatchReserveChar, String> map = this.createMap(boundary, boundaryUUID);

			// Conditional blocks are cut before any placeholder is filled, so removed blocks take
			// their placeholders with them and the part's values cannot change what the patterns
			// match.
			content = this.condition(requestBean, boundary, content);

			content = super.formatChar(content, BatchReserveChar.LFC, LineFeedCode.CRLF.val);
			// HashMap order is unspecified, so the result is fixed only while no value contains
			// another entry's token.
			for (Map.Entry<BatchReserveChar, String> entry : map.entrySet()) {
				content = super.formatChar(content, entry.getKey(), entry.getValue());
			}

			return content;
		}

		/**
		 * 置換文字のマップを生成する
		 * 
		 * @param boundary
		 * @param boundaryUUID
		 * @return
		 */
		protected Map<BatchReserveChar, String> createMap(Map<String, Object> boundary, String boundaryUUID) {
			Map<BatchReserveChar, String> entityMap = new HashMap<>();

			entityMap.put(BatchReserveChar.BoundaryUUID, boundaryUUID);
			// Missing or blank fields become "", so formatChar never gets null from these four; a
			// non-string value, such as a numeric id, throws ClassCastException at the cast.
			entityMap.put(BatchReserveChar.Etag, StringUtils.defaultIfBlank((String) boundary.get(BoundaryJson.Etag.val), ""));
			entityMap.put(BatchReserveChar.Method, StringUtils.defaultIfBlank((String) boundary.get(BoundaryJson.Method.val), ""));
			entityMap.put(BatchReserveChar.Entity, StringUtils.defaultIfBlank((String) boundary.get(BoundaryJson.Entity.val), ""));
			entityMap.put(BatchReserveChar.Id, StringUtils.defaultIfBlank((String) boundary.get(BoundaryJson.Id.val), ""));

			// Json and JsonLength are filled only when the key exists; otherwise their tokens stay
			// in the text. A present but null value throws at length(). The length counts chars,
			// so {"a":1} gives 7.
			if (boundary.containsKey(BoundaryJson.Json.val)) {
				String json = (String) boundary.get(BoundaryJson.Json.val);
				entityMap.put(BatchReserveChar.JsonLength, String.valueOf(json.length()));
				entityMap.put(BatchReserveChar.Json, json);
			}

			return entityMap;
		}

		/**
		 * 処理条件の判定を行う
		 * 
		 * @param requestBean
		 * @param boundary
		 * @param content
		 * @return
		 */
		protected String condition(RequestBean requestBean, Map<String, Object> boundary, String content) {
			// equalsIgnoreCase treats post, POST and Post alike; a missing method compares false
			// and takes the else branch. For POST both the IfMatch and EntityId blocks go in
			// delete mode.
			if (ReqMethod.Post.val.equalsIgnoreCase((String) boundary.get(BoundaryJson.Method.val))) {
				content = super.delete(content, BatchConditionChar.IfMatch, true);
				content = super.delete(content, BatchConditionChar.EntityId, true);
			} else {
				// Only the key's presence counts: an Etag key with a blank value still takes the
				// isDelete false branch, and its placeholder is then filled with "".
				if (!boundary.containsKey(BoundaryJson.Etag.val)) {
					content = super.delete(content, BatchConditionChar.IfMatch, true);
				} else {
					content = super.delete(content, BatchConditionChar.IfMatch, false);
				}
				content = super.delete(content, BatchConditionChar.EntityId, false);
			}
			return content;
		}
	}

	/**
	 * リクエストBodyのコンテンツ生成を担う
	 * 
	 * @param requestBean
	 * @param commonUUID
	 * @return
	 */
	public String create(RequestBean requestBean, String commonUUID) {
		StringBuilder main = new StringBuilder();

		// Each element must be a map; any other element fails the unchecked cast with
		// ClassCastException. An empty array yields only the common footer.
		List<Object> listBody = JsonUtils.jsonToList(requestBean.getJsonBody());

		for (Object obj : listBody) {
			@SuppressWarnings("unchecked")
			Map<String, Object> boundary = (Map<String, Object>) obj;

			main.append(this.createMainContents(requestBean, commonUUID, boundary));
		}

		CommonFooter commonFooter = new CommonFooter();
		main.append(commonFooter.create(requestBean, commonUUID));

		return main.toString();
	}

	/**
	 * Batch本文のコンテンツを生成する
	 * 
	 * @param requestBean
	 * @param commonUUID
	 * @param boundary
	 * @return
	 */
	protected String createMainContents(RequestBean requestBean, String commonUUID, Map<String, Object> boundary) {
		StringBuilder main = new StringBuilder();

		// The random UUID ties the part's header, body and footer together and later locates its
		// answer in the response.
		String boundaryUUID = UUID.randomUUID().toString();
		this.boundaryUUIDList.add(boundaryUUID);

		// Batchの境界線内の本文を生成
		StringBuilder boundaryBodyBuilder = new StringBuilder();
		BoundaryBody boundaryBody = new BoundaryBody();
		boundaryBodyBuilder.append(boundaryBody.create(requestBean, boundary, boundaryUUID));

		// Batchの境界線内のヘッダを生成
		StringBuilder boundaryHeaderBuilder = new StringBuilder();
		BoundaryHeader boundaryHeader = new BoundaryHeader();
		// The header is built from the body text before the footer is appended to the same
		// builder, so the length placeholder counts the body alone.
		boundaryHeaderBuilder.append(boundaryHeader.create(requestBean, boundary, boundaryUUID, boundaryBodyBuilder.toString()));

		// Batchの境界線内のフッタを生成
		BoundaryFooter boundaryFooter = new BoundaryFooter();
		boundaryBodyBuilder.append(boundaryFooter.create(requestBean, boundary, boundaryUUID));

		// Batchの共通ヘッダを生成
		CommonHeader commonHeader = new CommonHeader();
		main.append(commonHeader.create(requestBean, boundary, commonUUID));

		// 以下の順で文字列を結合する
		main.append(boundaryHeaderBuilder.toString());
		main.append(boundaryBodyBuilder.toString());

		return main.toString();
	}

	/**
	 * Returns the live list, not a copy, so a holder sees UUIDs added by later create calls.
	 */
	public List<String> getBoundaryUUIDList() {
		return this.boundaryUUIDList;
	}
}
