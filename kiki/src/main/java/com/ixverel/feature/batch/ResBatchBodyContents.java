/*
 * Turns the batch response text into a JSON array with one object per sent part. For each UUID, in
 * the given list order, separate cuts that part out with a regex and process reads its status
 * code, ETag and JSON line into a map; JsonUtils writes the maps as a list.
 */
package com.ixverel.feature.batch;

import com.ixverel.code.LineFeedCode;
import com.ixverel.code.feature.batch.BatchJson;
import com.ixverel.code.feature.batch.BatchSeparateChar;
import com.ixverel.code.feature.batch.ResBatchJson;
import com.ixverel.util.JsonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResBatchBodyContents {

	/**
	 * コンストラクタ
	 */
	public ResBatchBodyContents() {
	}

	/**
	 * 本文のコンテンツ生成
	 * 
	 * @param result
	 * @param boundaryUUIDList
	 * @return
	 */
	public String create(String result, List<String> boundaryUUIDList) {
		List<Map<String, Object>> list = new ArrayList<>();

		for (String boundaryUUID : boundaryUUIDList) {
			// BatchのレスポンスからboundaryUUID単位で切り出し
			String boundary = this.separate(result, boundaryUUID);
			// boundaryUUID単位の文字列からKey-Valueに変換
			Map<String, Object> map = this.process(boundary);
			// List<Map>に追加
			list.add(map);
		}

		return JsonUtils.listToJson(list);
	}

	/**
	 * Batchレスポンスからboundary単位で切り出す
	 * 
	 * @param result
	 * @param boundaryUUID
	 * @return
	 */
	protected String separate(String result, String boundaryUUID) {
		String pattern = MessageFormat.format(BatchSeparateChar.SeparateKey.val, boundaryUUID);

		// MULTILINE lets ^ and $ in the pattern match at each line.
		Pattern regex = Pattern.compile(pattern, Pattern.MULTILINE);

		Matcher matcher = regex.matcher(result);

		// Only the first match is used; with none, the part still gets a list entry, parsed from
		// empty text.
		if (matcher.find()) {
			return matcher.group();
		}

		return "";
	}

	/**
	 * 切り出した文字列をKey-Valueで保持する
	 * 
	 * @param boundary
	 * @return
	 */
	protected Map<String, Object> process(String boundary) {
		Map<String, Object> map = new HashMap<>();

		for (String line : boundary.split(LineFeedCode.LF.val)) {
			if (line.indexOf(BatchJson.Http.key) == 0) {
				// The line is split again on the LineFeedCode key, so separators left inside it
				// are examined piece by piece; split reads every key as a regex.
				for (String split : line.split(BatchJson.LineFeedCode.key)) {
					if (split.indexOf(BatchJson.Http.key) == 0) {
						// The status is the second token after splitting on the Space key; a
						// status line with one token throws ArrayIndexOutOfBoundsException.
						map.put(ResBatchJson.StatusCode.key, split.split(BatchJson.Space.key)[1]);
					}
				}
			}
			if (line.indexOf(BatchJson.Etag.key) == 0) {
				for (String split : line.split(BatchJson.LineFeedCode.key)) {
					if (split.indexOf(BatchJson.Etag.key) == 0) {
						// An ETag line with nothing after the separator is stored as "".
						if (split.split(BatchJson.Space.key).length == 1) {
							map.put(ResBatchJson.Etag.key, "");
						} else {
							map.put(ResBatchJson.Etag.key, split.split(BatchJson.Space.key)[1]);
						}
					}
				}
			}
			if (line.indexOf(BatchJson.Json.key) == 0) {
				// The whole line is kept as the JSON; a later matching line overwrites an earlier
				// one.
				map.put(ResBatchJson.Json.key, line);
			}
		}

		return map;
	}
}
