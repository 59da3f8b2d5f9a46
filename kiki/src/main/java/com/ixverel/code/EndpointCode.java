/*
 * Catalogue of the REST endpoints, one constant per interface, each bundling a path template, HTTP
 * method, request media type, the body type of a normal response and of a processing-error
 * response, and three descriptive labels. Path templates use numbered placeholders such as {0} and
 * {1}, and the last argument records what each placeholder holds, for example entity name and id.
 * Several constants share one path and differ only in method or body type, so the constant, not
 * the path, identifies the call.
 */
package com.ixverel.code;

import com.ixverel.code.http.MediaTypeVal;
import com.ixverel.code.http.ReqMethod;
import com.ixverel.code.http.ResBodyType;

public enum EndpointCode {

	/**
	 * Heartbeat is the only path outside /api/v1.
	 */
	Heartbeat("/heartbeat", 
			ReqMethod.Get,	
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"死活監視", 
			"死活監視", ""),
	
	Auth(
			"/api/v1/auth", 
			ReqMethod.Post,	
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"認証機能", 
			"認証", 
			""),

	BatchAuth(
			"/api/v1/batchauth", 
			ReqMethod.Post,	
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"認証機能", 
			"バッチ認証", 
			""),

	/**
	 * Its description says it uses an already authenticated token to obtain a token for another
	 * hospital.
	 */
	CrossAuth(
			"/api/v1/crossauth", 
			ReqMethod.Post,	
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"認証機能", 
			"本院分院トークン取得", 
			"認証済のトークンでアクセスして、他病院用のトークンを取得する"),
	
	Refresh("/api/v1/refresh",
			ReqMethod.Post,	
			MediaTypeVal.JsonType,
			ResBodyType.GZip, ResBodyType.GZip, "認証機能", "トークンリフレッシュ", ""),


	EntityGetOne(
			"/api/v1/entity/{0}/{1}", 
			ReqMethod.Get, 
			MediaTypeVal.JsonType, 
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"取得", 
			"{0}: EntityName, {1}:id"),

	EntityGetList(
			"/api/v1/entity/{0}", 
			ReqMethod.Get, 
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"一覧取得", 
			"{0}: EntityName"),

	EntityRegister(
			"/api/v1/entity/{0}", 
			ReqMethod.Post,	
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"登録", 
			"{0}: EntityName"),
	
	/**
	 * Patch, Put and Delete share EntityGetOne's {0}/{1} path and return no body on success (None)
	 * but a GZip body on a processing error.
	 */
	EntityPatch(
			"/api/v1/entity/{0}/{1}", 
			ReqMethod.Patch, 
			MediaTypeVal.JsonType,
			ResBodyType.None, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"更新(差分更新)", 
			"{0}: EntityName, {1}: id"),

	EntityPut(
			"/api/v1/entity/{0}/{1}", 
			ReqMethod.Put, 
			MediaTypeVal.JsonType, 
			ResBodyType.None, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"更新(上書更新)", 
			"{0}: EntityName, {1}: id"),

	EntityDelete(
			"/api/v1/entity/{0}/{1}", 
			ReqMethod.Delete, 
			MediaTypeVal.JsonType,
			ResBodyType.None, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"削除", 
			"{0}: EntityName, {1}: id"),

	EntityRegisterWithSubEntity(
			"/api/v1/entity/{EntityName}/:{0}/:{1}}",
			ReqMethod.Get,
			MediaTypeVal.JsonType, 
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"エンティティアクセス機能", 
			"紐付け登録", 
			"{0}: id, {1}: SubEntityName"),


	/**
	 * The three storage Get constants share one path and method; the normal body type decides
	 * whether content comes back as String, InputStream or byte array, while errors come back as
	 * JSON.
	 */
	StorageStringGet(
			"/api/v1/storage/{0}", 
			ReqMethod.Get, 
			MediaTypeVal.JsonType,
			ResBodyType.String, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"String取得", 
			"ファイル名には\"/\"で区切られたパス情報が含まれていてもOK"),

	StorageStreamGet(
			"/api/v1/storage/{0}", 
			ReqMethod.Get, 
			MediaTypeVal.JsonType,
			ResBodyType.InputStream, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"InputStream取得", 
			"ファイル名には\"/\"で区切られたパス情報が含まれていてもOK"),

	StorageByteGet("/api/v1/storage/{0}", 
			ReqMethod.Get, 
			MediaTypeVal.JsonType,
			ResBodyType.ByteArray, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"ByteArray取得", 
			"ファイル名には\"/\"で区切られたパス情報が含まれていてもOK"),

	/**
	 * The register variants differ only in request media type and body types: binary for strings,
	 * Stream and Byte for raw content.
	 */
	StorageStringRegister(
			"/api/v1/storage/{0}", 
			ReqMethod.Put, 
			MediaTypeVal.BinaryType, 
			ResBodyType.None, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"登録", 
			"ファイル名には\"/\"で区切られたパス情報が含まれていてもOK"),

	StorageStreamRegister(
			"/api/v1/storage/{0}", 
			ReqMethod.Put, 
			MediaTypeVal.Stream, 
			ResBodyType.JSon, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"Stream登録", 
			"InputStreamにて登録"),

	StorageByteRegister(
			"/api/v1/storage/{0}", 
			ReqMethod.Put, 
			MediaTypeVal.Byte, 
			ResBodyType.JSon, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"Byte登録", 
			"Byte[]にて登録"),

	StorageDelete(
			"/api/v1/storage/{0}", 
			ReqMethod.Delete, 
			MediaTypeVal.JsonType,
			ResBodyType.JSon, 
			ResBodyType.JSon, 
			"ストレージアクセス機能", 
			"削除", 
			"ファイル名には\"/\"で区切られたパス情報が含まれていてもOK"),

	/**
	 * {0} is the business API name placed directly under /api/v1.
	 */
	Api(
			"/api/v1/{0}", 
			ReqMethod.Post, 
			MediaTypeVal.JsonType,
			ResBodyType.GZip, 
			ResBodyType.GZip, 
			"業務API機能", 
			"○○業務API呼び出し", ""),
	
	/**
	 * Batch alone uses the batch media type, and the Batch body type for both outcomes.
	 */
	Batch(
			"/api/v1/batch",
			ReqMethod.Post,	
			MediaTypeVal.BatchType,
			ResBodyType.Batch, 
			ResBodyType.Batch, "＄バッチ機能",
			"一括バッチ処理", "");


	/**
	 * Only copies its arguments, in the order path, method, media type, normal body type, error
	 * body type, feature name, interface name, description.
	 */
	EndpointCode(String path, 
			ReqMethod reqMethod, 
			MediaTypeVal mediaTypeVal,			
			ResBodyType normalBodyType,
			ResBodyType processErrorBodyType, 
			String featureName, 
			String ifName, 
			String description) {
		this.path = path;
		this.reqMethod = reqMethod;
		this.mediaTypeVal = mediaTypeVal;
		this.normalBodyType = normalBodyType;
		this.processErrorBodyType = processErrorBodyType;
		this.featureName = featureName;
		this.ifName = ifName;
		this.description = description;
	}


	public String path;

	public ReqMethod reqMethod;
	public MediaTypeVal mediaTypeVal;

	/**
	 * normalBodyType applies to successful responses, processErrorBodyType to responses that
	 * report a processing error.
	 */
	public ResBodyType normalBodyType;
	public ResBodyType processErrorBodyType;

	public String featureName;
	public String ifName;
	public String description;
}
