/*
 * Sends every request this client makes to the PCS server through one pattern. Each method builds
 * a header map (agent, gzip, usually a bearer token), a RequestURL on the configured base URL and
 * a RequestBean with the shared timeout, then runs the matching client-library feature. It turns a
 * ClientLibraryException, or a status of 300 or more (300 to 499 for batches), into ApiException
 * and parses the JSON body. The login, refresh and cross-auth calls fill the AuthInfo objects
 * whose tokens all later calls read, and other-hospital AuthInfo is cached per contract number.
 * Request methods that take a count retry a 401 through refreshAuth, and entity and storage writes
 * and batches first pass checkDataStructureVersion.
 */
package com.belnonex.jp.kiki.pcs;

import com.ixverel.bean.RequestBean;
import com.ixverel.bean.ResponseBean;
import com.ixverel.code.feature.api.ReqApiHead;
import com.ixverel.code.feature.auth.ReqAuthHead;
import com.ixverel.code.feature.auth.ReqCrossAuthHead;
import com.ixverel.code.feature.auth.ReqRefreshBody;
import com.ixverel.code.feature.auth.ReqRefreshHead;
import com.ixverel.code.feature.auth.ResAuthBody;
import com.ixverel.code.feature.auth.ResAuthHead;
import com.ixverel.code.feature.auth.ResCrossAuthBody;
import com.ixverel.code.feature.auth.ResRefreshBody;
import com.ixverel.code.feature.auth.ResRefreshHead;
import com.ixverel.code.feature.batch.ReqBatchHead;
import com.ixverel.code.feature.entity.ReqEntityDeleteHead;
import com.ixverel.code.feature.entity.ReqEntityGetListHead;
import com.ixverel.code.feature.entity.ReqEntityGetOneHead;
import com.ixverel.code.feature.entity.ReqEntityPatchHead;
import com.ixverel.code.feature.entity.ReqEntityPutHead;
import com.ixverel.code.feature.entity.ReqEntityRegisterHead;
import com.ixverel.code.feature.entity.ResEntityPutHead;
import com.ixverel.code.feature.storage.ReqStorageGetHead;
import com.ixverel.code.feature.storage.ReqStorageRegisterHead;
import com.ixverel.code.feature.storage.ResStorageGetHead;
import com.ixverel.code.header.AcceptEncoding;
import com.ixverel.code.header.Authorization;
import com.ixverel.code.http.ReqHead;
import com.ixverel.exception.ClientLibraryException;
import com.ixverel.feature.api.Api;
import com.ixverel.feature.auth.Auth;
import com.ixverel.feature.auth.CrossAuth;
import com.ixverel.feature.auth.Refresh;
import com.ixverel.feature.batch.Batch;
import com.ixverel.feature.entity.EntityDelete;
import com.ixverel.feature.entity.EntityGetList;
import com.ixverel.feature.entity.EntityGetOne;
import com.ixverel.feature.entity.EntityPatch;
import com.ixverel.feature.entity.EntityPut;
import com.ixverel.feature.entity.EntityRegister;
import com.ixverel.feature.storage.StorageByteGet;
import com.ixverel.feature.storage.StorageDelete;
import com.ixverel.feature.storage.StorageStreamRegister;
import com.ixverel.feature.storage.StorageStringGet;
import com.ixverel.util.JsonUtils;
import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.EntityNotFoundException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.KikiUrl;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.view.ReLoginView;
import com.squareup.okhttp.Headers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Only the methods that touch the authentication cache and the token refresh are synchronized. The
 * request builders share just the read-only URL, agent and timeout fields, plus mServerDate, which
 * is written without a lock.
 */
public class KikiDao {

    /**
     * Multiplier from seconds to milliseconds. The expires-in values from the auth responses use
     * it (3600 becomes 3600000), and the constructor uses it to divide the timeout back to
     * seconds.
     */
    private static final long MILLI_SECONDS = 1000l;
    /**
     * Minutes-to-seconds factor, because the pcs_timeout setting is read as minutes. A setting of
     * "5" becomes 5 * 60 * 1000 = 300000 ms.
     */
    private static final long SECONDS = 60l;
    /**
     * Five minutes in milliseconds. It is used when pcs_timeout is missing, is not a whole number,
     * or gives a negative or too-large product.
     */
    private static final int DEFAULT_TIMEOUT = 300 * 1000;
    /**
     * Upper bound on batch size that callers read through getBatchCount. The constructor sets it
     * and no request in this class reads it.
     */
    private int mBatchCount = 0;
    /**
     * Cap for the batch_count setting: any configured value above 1000 is replaced by 1000.
     */
    private static final int BATCH_COUNT_DEFAULT = 1000;


    /**
     * The three WEBDAV_* names are used as entity ids in the lastupdatemanagement entity set, not
     * as storage paths. They are passed as keyName to getLastModifyEtag and updateLastModifyEtag.
     */
    private static final String WEBDAV_MASTER_PATH_TYPENAME = "MasterLastUpdate";
    private static final String WEBDAV_ENTITY_PATH_TYPENAME = "EntityLastUpdate";

    private static final String WEBDAV_ENTITY_POLLING_PATH_TYPENAME = "EntityPollingLastUpdate";

    /**
     * Base URL for every request, read once from the pcs_url setting in the constructor. It is
     * also used to look up the proxy.
     */
    private String mPcsUrl = "";
    /**
     * Sent as the Agent header on every request. It is built by setUserAgent at construction and
     * can be rebuilt by calling that method again.
     */
    private String mUserAgent = "";
    /**
     * Only stored by setHostpitalCell and returned by getHospitalCell; no request in this class
     * reads it.
     */
    private String mHospitalCellName = "";

    public static final String UNKNOWN_CODE = "0";
    /**
     * ApiException.getCode() is compared as a string, so these codes are always checked through
     * String.valueOf. For example, 401 is matched as "401".
     */
    public static final int HTTP_CODE_400 = 400;
    public static final int HTTP_CODE_404 = 404;
    public static final int HTTP_CODE_412 = 412;
    public static final int HTTP_CODE_401 = 401;
    public static final int HTTP_CODE_405 = 405;
    public static final int HTTP_CODE_409 = 409;
    public static final int HTTP_CODE_500 = 500;
    public static final int HTTP_CODE_503 = 503;

    /**
     * Cache of cross-hospital AuthInfo keyed by target contract number. authOtherHospital and
     * authOtherHospitalRefresh fill it, clear() empties it, and refreshAuth uses whether a key is
     * present to decide whether a cross-auth must follow the own refresh.
     */
    private Map<String, AuthInfo> mOtherAuthInfoList = new HashMap<>();


    /**
     * Retry limit checked as count <= RETRY_COUNT with count starting at 0. A call that keeps
     * getting 401 is therefore retried at counts 1, 2 and 3, which makes four requests and three
     * refreshes in all before the 401 is rethrown.
     */
    public static final int RETRY_COUNT = 2;

    /**
     * Time parsed from the HTTP Date header of the last successful postOData, getOData or
     * getODataList response. It stays null until one of those succeeds.
     */
    private Date mServerDate;

    /**
     * Starts true. When set false through setCheckDataStructureVersionFlag,
     * checkDataStructureVersion returns at once and write calls skip the version check.
     */
    private boolean mCheckDataStructureVersionFlag;

    /**
     * One timeout object is shared by every RequestBean this instance builds. The read, write and
     * connect values are all the same number of seconds.
     */
    RequestBean.RequestTimeout mRequestTimeout;

    /**
     * Runs the asynchronous lastupdatemanagement PUTs started by
     * asyncUpdateLastModifyEtagToHospitalCell; closeMultiTask waits for them and closes the
     * manager.
     */
    private MultiTaskManager mMultiTaskManager = new MultiTaskManager();

    /**
     * Reads every setting once, so changes to the configuration after construction do not reach
     * this instance.
     */
    public KikiDao() {
        mPcsUrl = ConfigurationAccess.getConfig("pcs_url");

        mServerDate = null;

        mCheckDataStructureVersionFlag = true;

        // batch_count must be present, non-empty and at most 1000 to be used. "500" gives 500 and
        // "2000" falls back to 1000. Zero or negative values pass the check unchanged.
        if (ConfigurationAccess.getConfig("batch_count") != null
                && !ConfigurationAccess.getConfig("batch_count").equals("")
                && Integer.valueOf(ConfigurationAccess.getConfig("batch_count")) <= BATCH_COUNT_DEFAULT) {
            mBatchCount = Integer.valueOf(ConfigurationAccess.getConfig("batch_count"));
        } else {
            mBatchCount = BATCH_COUNT_DEFAULT;
        }

        int timeout = DEFAULT_TIMEOUT;
        String configTimeout = ConfigurationAccess.getConfig("pcs_timeout");
        if (configTimeout != null) {
            try {
                // The int from parseInt is multiplied by long constants, so the product is
                // computed as a long and cannot wrap. "10" gives 10 * 60 * 1000 = 600000 ms.
                long longtime = Integer.parseInt(configTimeout) * SECONDS * MILLI_SECONDS;
                // A negative product, or one at or above Integer.MAX_VALUE, is ignored and the
                // 300000 ms default stays. That keeps the intValue conversion below lossless.
                if (longtime >= 0 && longtime < Integer.MAX_VALUE) {
                    timeout = Long.valueOf(longtime).intValue();
                }
            } catch (Exception e) {
                timeout = DEFAULT_TIMEOUT;
            }
        }
        // Converts back to whole seconds by long division: the default 300000 ms becomes 300, and
        // 600000 becomes 600. These seconds go to all three timeouts below.
        Long timeoutSeconds = timeout / MILLI_SECONDS;
        mRequestTimeout = new RequestBean.RequestTimeout();

        mRequestTimeout.setReadTimeout(timeoutSeconds);
        mRequestTimeout.setWriteTimeout(timeoutSeconds);
        mRequestTimeout.setConnectionTimeout(timeoutSeconds);

        // Only an HTTP-type proxy found for the base URL is applied. It is applied through
        // JVM-wide system properties, so it is visible process-wide. A null result or any other
        // proxy type leaves the properties untouched.
        Proxy proxy = KikiUrl.getProxy(mPcsUrl);
        if (proxy != null) {
            if (proxy.type() == Proxy.Type.HTTP) {
                System.setProperty("proxyHost", KikiUrl.getProxyHost(proxy));
                System.setProperty("proxyPort", Integer.toString(KikiUrl.getProxyPort(proxy)));
            }
        }

        // Done last so the Agent header value exists before any request method can be called.
        setUserAgent();
    }

    /**
     * Builds the agent string from UserAgent, logs it and stores it for the Agent header of all
     * later requests.
     */
    public void setUserAgent() {
        UserAgent userAgent = new UserAgent();
        String userAgentStr = userAgent.getUserAgentStr();
        LogUtil.getInstance().AppLog.info("User-Agent=" + userAgentStr);

        mUserAgent = userAgentStr;
    }

    public void setHostpitalCell(String hospitalCell) {
        mHospitalCellName = hospitalCell;
    }

    /**
     * Password login for the logged-in user's own contract. It updates the application-wide
     * AuthInfo in place with the access token, refresh token, expiry, cookie and auth time, so
     * every later call that reads KikiApplication.getAuthInfo() uses the new token. On any failure
     * the AuthInfo is left as it was.
     */
    public void authHospitalCell() throws ApiException {
        // PcsLog holds per-call state (path, method, start time, contract), so each request method
        // sets it before sending. PcsLog.info or error then writes the entry.
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/auth");
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setStartTime();
        LogUtil.getInstance().PcsLog.setContractNo(KikiApplication.LoginUser.getHospitalId());

        AuthInfo authInfo = KikiApplication.getAuthInfo();

        // No Authorization header here, because this request is the credential exchange that
        // produces the token.
        Map<ReqHead, String> reqHeadMap = new HashMap<>();
        reqHeadMap.put(ReqAuthHead.Agent.key, mUserAgent);
        reqHeadMap.put(ReqAuthHead.AcceptEncoding.key, AcceptEncoding.GZip.val);

        RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
        requestURL.setBaseUrl(mPcsUrl);

        // The login id and password come from the stored AuthInfo, and the target contract from
        // the logged-in user's hospital id.
        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());
        reqBody.put("userId", authInfo.getLoginId());
        reqBody.put("password", authInfo.getLoginPassword());

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestTimeout(mRequestTimeout);
        requestBean.setRequestURL(requestURL);
        requestBean.setReqHeadMap(reqHeadMap);
        requestBean.setMapBody(reqBody);

        ResponseBean responseBean;
        Auth auth = new Auth();

        try {
            responseBean = auth.execute(requestBean);

            // Any status of 300 or more becomes an ApiException carrying the response body and
            // status code. Only 2xx and 1xx responses reach the parsing below.
            if (responseBean.getResponseCode() >= 300) {
                throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
            }

            Map<String, Object> responseBody = JsonUtils.jsonToMap(responseBean.getResponseResult());

            authInfo.setContractNo(KikiApplication.LoginUser.getHospitalId());
            authInfo.setHospitalCellToken((String) responseBody.get(ResAuthBody.AccessToken.key));
            authInfo.setHospitalRefreshToken((String) responseBody.get(ResAuthBody.RefreshToken.key));
            // The JSON helper hands numbers back as Double here. The value in seconds is scaled to
            // milliseconds, so 3600 becomes 3600000.
            authInfo.setExpiresIn(((Double) responseBody.get(ResAuthBody.ExpireIn.key)).longValue() * MILLI_SECONDS);

            // The cookie from the response's Set-Cookie header is kept on the AuthInfo alongside
            // the tokens.
            authInfo.setDcCookie(responseBean.getResponseHeader().get(ResAuthHead.SetCookie.key.val));
            authInfo.setAuthDate(new Date().getTime());

            LogUtil.getInstance().PcsLog.info();

        } catch (ClientLibraryException e) {
            // Client-library failures have no HTTP status, so they are reported as 500. They never
            // match the 401 retry paths that callers take.
            throw new ApiException(e.getMessage(), HTTP_CODE_500);
        }
    }

    /**
     * Returns the cached AuthInfo for another hospital's contract if one exists, whatever its
     * authDate. Otherwise it runs crossAuth with the own token and caches the result. Being
     * synchronized, two threads asking for the same new contract produce one crossAuth request.
     */
    public synchronized AuthInfo authOtherHospital(String targetHospitalContractNo) throws ApiException {

        AuthInfo authInfo = mOtherAuthInfoList.get(targetHospitalContractNo);
        if (authInfo != null) {
            return authInfo;
        }

        LogUtil.getInstance().PcsLog.setRequest("/api/v1/crossAuth");
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setStartTime();
        LogUtil.getInstance().PcsLog.setContractNo(targetHospitalContractNo);

        Map<ReqHead, String> reqHeadMap = new HashMap<>();
        reqHeadMap.put(ReqCrossAuthHead.Agent.key, mUserAgent);
        reqHeadMap.put(ReqCrossAuthHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
        // Cross-auth is authorized with the logged-in user's own token, so that token must be
        // valid. Bearer.val is used as a MessageFormat pattern with the token as argument 0.
        reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, KikiApplication.getAuthInfo().getHospitalCellToken()));

        RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
        requestURL.setBaseUrl(mPcsUrl);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestTimeout(mRequestTimeout);
        requestBean.setRequestURL(requestURL);
        requestBean.setReqHeadMap(reqHeadMap);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("targetContractNo", targetHospitalContractNo);
        requestBean.setJsonBody(jsonObject.toJSONString());

        ResponseBean responseBean;
        CrossAuth crossAuth = new CrossAuth();

        try {
            responseBean = crossAuth.execute(requestBean);

            if (responseBean.getResponseCode() >= 300) {
                throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
            }

            Map<String, Object> responseBody = JsonUtils.jsonToMap(responseBean.getResponseResult());

            authInfo = new AuthInfo();
            authInfo.setContractNo(targetHospitalContractNo);
            authInfo.setHospitalCellToken((String) responseBody.get(ResCrossAuthBody.AccessToken.key));
            authInfo.setAccessHash((String) responseBody.get(ResCrossAuthBody.Access_hash.key));
            // The expiry is read with the key name from the auth response, scaled from seconds to
            // milliseconds like the other auth calls.
            authInfo.setExpiresIn(((Double) responseBody.get(ResAuthBody.ExpireIn.key)).longValue() * MILLI_SECONDS);
            authInfo.setAuthDate(new Date().getTime());

            // The entry is cached only after a successful response. A failed crossAuth leaves no
            // entry, so the next call to this method tries again.
            mOtherAuthInfoList.put(targetHospitalContractNo, authInfo);

            LogUtil.getInstance().PcsLog.info();
        } catch (ClientLibraryException e) {
            throw new ApiException(e.getMessage(), HTTP_CODE_500);
        }

        return authInfo;
    }

    /**
     * Sends the same crossAuth request as authOtherHospital but skips the cache lookup. It always
     * authenticates again and overwrites the cached entry. It relies on the own token already
     * being current, which refreshAuth ensures by refreshing the own cell first.
     */
    public synchronized AuthInfo authOtherHospitalRefresh(String targetHospitalContractNo) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/crossAuth");
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setStartTime();
        LogUtil.getInstance().PcsLog.setContractNo(targetHospitalContractNo);

        Map<ReqHead, String> reqHeadMap = new HashMap<>();
        reqHeadMap.put(ReqCrossAuthHead.Agent.key, mUserAgent);
        reqHeadMap.put(ReqCrossAuthHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
        reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, KikiApplication.getAuthInfo().getHospitalCellToken()));

        RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
        requestURL.setBaseUrl(mPcsUrl);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestTimeout(mRequestTimeout);
        requestBean.setRequestURL(requestURL);
        requestBean.setReqHeadMap(reqHeadMap);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("targetContractNo", targetHospitalContractNo);
        requestBean.setJsonBody(jsonObject.toJSONString());

        ResponseBean responseBean;
        CrossAuth crossAuth = new CrossAuth();

        try {
            responseBean = crossAuth.execute(requestBean);

            if (responseBean.getResponseCode() >= 300) {
                throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
            }

            Map<String, Object> responseBody = JsonUtils.jsonToMap(responseBean.getResponseResult());

            AuthInfo authInfo = new AuthInfo();
            authInfo.setContractNo(targetHospitalContractNo);
            authInfo.setHospitalCellToken((String) responseBody.get(ResCrossAuthBody.AccessToken.key));
            authInfo.setAccessHash((String) responseBody.get(ResCrossAuthBody.Access_hash.key));
            authInfo.setExpiresIn(((Double) responseBody.get(ResAuthBody.ExpireIn.key)).longValue() * MILLI_SECONDS);
            authInfo.setAuthDate(new Date().getTime());

            mOtherAuthInfoList.put(targetHospitalContractNo, authInfo);

            LogUtil.getInstance().PcsLog.info();

            return authInfo;
        } catch (ClientLibraryException e) {
            throw new ApiException(e.getMessage(), HTTP_CODE_500);
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens and updates the application-wide AuthInfo
     * in place. Synchronization keeps two threads on this instance that both hit a 401 from
     * sending refreshes at the same time.
     */
    public synchronized void authHospitalRefresh() throws ApiException {
        AuthInfo authInfo = KikiApplication.getAuthInfo();

        LogUtil.getInstance().PcsLog.setRequest("/api/v1/refresh");
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setStartTime();
        LogUtil.getInstance().PcsLog.setContractNo(KikiApplication.LoginUser.getHospitalId());

        Map<ReqHead, String> reqHeadMap = new HashMap<>();
        reqHeadMap.put(ReqRefreshHead.Agent.key, mUserAgent);
        reqHeadMap.put(ReqRefreshHead.AcceptEncoding.key, AcceptEncoding.GZip.val);

        RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
        requestURL.setBaseUrl(mPcsUrl);

        JSONObject reqestBody = new org.json.simple.JSONObject();
        // Only the refresh token is sent; the request carries no Authorization header.
        reqestBody.put(ReqRefreshBody.RefreshToken.key, authInfo.getHospitalRefreshToken());

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestTimeout(mRequestTimeout);
        requestBean.setRequestURL(requestURL);
        requestBean.setReqHeadMap(reqHeadMap);
        requestBean.setJsonBody(reqestBody.toJSONString());

        ResponseBean responseBean;
        Refresh refresh = new Refresh();

        try {
            responseBean = refresh.execute(requestBean);

            if (responseBean.getResponseCode() >= 300) {
                throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
            }

            Map<String, Object> responseBody = JsonUtils.jsonToMap(responseBean.getResponseResult());

            authInfo.setHospitalCellToken((String) responseBody.get(ResRefreshBody.AccessToken.key));
            // The refresh token is replaced too, so the next refresh must use the value stored
            // here.
            authInfo.setHospitalRefreshToken((String) responseBody.get(ResRefreshBody.RefreshToken.key));
            authInfo.setExpiresIn(((Double) responseBody.get(ResAuthBody.ExpireIn.key)).longValue() * MILLI_SECONDS);

            // Cookie and auth time are renewed together with the token, as in the login.
            authInfo.setDcCookie(responseBean.getResponseHeader().get(ResRefreshHead.SetCookie.key.val));
            authInfo.setAuthDate(new Date().getTime());
            LogUtil.getInstance().PcsLog.info();

        } catch (ClientLibraryException e) {
            throw new ApiException(e.getMessage(), HTTP_CODE_500);
        }
    }

    /**
     * Refreshes for the contract recorded on the application-wide AuthInfo. authHospitalCell sets
     * that contract to the own hospital id, so normally only the own refresh runs.
     */
    public void authRefresh() throws ApiException {
        refreshAuth(KikiApplication.getAuthInfo().getContractNo());
    }

    /**
     * Always refreshes the own cell first, because a cross-auth is authorized with the own token.
     * For a contract found in the cross-hospital cache it then re-runs crossAuth and returns the
     * new entry. Otherwise it returns the refreshed application AuthInfo.
     */
    public synchronized AuthInfo refreshAuth(String contractNo) throws ApiException {
        AuthInfo otherAuth = mOtherAuthInfoList.get(contractNo);
        if (otherAuth == null) {
            authHospitalRefresh();
            return KikiApplication.getAuthInfo();
        } else {
            authHospitalRefresh();
            return authOtherHospitalRefresh(contractNo);
        }
    }

    public String getHospitalCell() {
        return mHospitalCellName;

    }

    /**
     * Entry point with count 0, so a 401 gets the full set of retries.
     */
    public JSONObject postOData(AuthInfo authInfo, String entitySetName, JSONObject json) throws ApiException {
        return postOData(authInfo, entitySetName, json, 0);
    }

    /**
     * Resolves the token through getTargetAuthInfo, which may send a crossAuth request before the
     * POST.
     */
    public JSONObject postOData(String targetHospitalContractNo, String entityName, JSONObject json) throws ApiException {
        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);

        return postOData(authInfo, entityName, json, 0);
    }

    /**
     * Creates one entity and returns the first element of the response's d.result array. The count
     * argument tracks retries and callers start it at 0.
     */
    public JSONObject postOData(AuthInfo authInfo, String entityName, JSONObject json, int count) throws ApiException {
        // Runs outside the try below, so a version failure is thrown straight to the caller
        // without 401 handling. Each retry runs the check again.
        checkDataStructureVersion();

        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entityName);
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        // Entities must carry createdAt. The check also sits outside the try, so this ApiException
        // gets no PcsLog error entry and no retry.
        if (json.get("createdAt") == null) {
            throw new ApiException("createdAtが指定されていない ：" + json.toJSONString());
        }

        try {

            // The start time is set inside the try, so a retry resets it for the new attempt.
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityRegisterHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityRegisterHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entityName);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            // Removes targetContractNo from the caller's own object, so the field is gone for the
            // caller afterwards. The retry sends the already-stripped object.
            json.remove("targetContractNo");
            requestBean.setJsonBody(json.toJSONString());

            ResponseBean responseBean;
            EntityRegister entityRegister = new EntityRegister();

            try {
                responseBean = entityRegister.execute(requestBean);
                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                Headers headers = responseBean.getResponseHeader();
                // The server time is recorded before parsing. An unparsable Date header turns an
                // otherwise successful POST into an ApiException from setServerTime.
                setServerTime(headers.get("Date"));

                JSONObject result = null;
                try {
                    JSONParser jsonParser = new JSONParser();
                    result = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    // A body that is not JSON is reported as 400, so it does not match the 401
                    // retry check.
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }

                // Expects a body shaped like {"d":{"result":[{...}]}}; the single created record
                // is the first array element.
                JSONArray jsonArray = (JSONArray) ((JSONObject) result.get("d")).get("result");

                LogUtil.getInstance().PcsLog.info();

                return (JSONObject) jsonArray.get(0);

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    // Refreshes the token belonging to the failed request's contract, which may be
                    // the own cell or a cross-hospital entry.
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    // This still tests the original exception, which is always 401 inside this
                    // branch. Any refresh failure therefore opens the re-login view before the
                    // refresh error is rethrown.
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    // Retries with the refreshed AuthInfo and count + 1. If that retry also gets a
                    // 401, it handles the refresh and next retry itself, until the count passes
                    // RETRY_COUNT.
                    return postOData(refreshAuthInfo, entityName, json, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            // Non-401 errors, and 401s after the retries are used up, reach the caller unchanged.
            throw e;
        }
    }

    /**
     * Starts the retry count at 0. Pass null as etag for an unconditional PUT.
     */
    public String putOData(AuthInfo authInfo, String entitySetName, String id, JSONObject json, String etag) throws ApiException {
        return putOData(authInfo, entitySetName, id, json, etag, 0);
    }

    /**
     * Replaces one entity by id and returns the new ETag from the response header, or null if the
     * header is absent. Retries on 401 follow the same path as postOData.
     */
    public String putOData(AuthInfo authInfo, String entityName, String id, JSONObject json, String etag, int count) throws ApiException {

        // Writes to the datastructureversion entity skip the version check; PUTs to any other
        // entity run it first.
        if (!entityName.equals("datastructureversion")) {
            checkDataStructureVersion();
        }

        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entityName + "/" + id);
        LogUtil.getInstance().PcsLog.setMethod("PUT");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityPutHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityPutHead.AcceptEncoding.key, AcceptEncoding.GZip.val);

            reqHeadMap.put(ReqEntityPutHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));
            // An If-Match header is sent only for a non-null etag; "*" is passed by
            // updateLastModifyEtag.
            if (etag != null) {
                reqHeadMap.put(ReqEntityPutHead.IfMatch.key, etag);
            }

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entityName);
            requestURL.setId(id);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            // Strips targetContractNo from the caller's object before sending, as the POST does.
            json.remove("targetContractNo");
            requestBean.setJsonBody(json.toJSONString());
            ResponseBean responseBean;

            EntityPut entityPut = new EntityPut();
            try {
                responseBean = entityPut.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                Headers headers = responseBean.getResponseHeader();
                LogUtil.getInstance().PcsLog.info();

                // PUT responses do not update mServerDate; only the ETag is read.
                return headers.get(ResEntityPutHead.Etag.key.val);

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    return putOData(refreshAuthInfo, entityName, id, json, etag, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    /**
     * Starts the retry count at 0 with the given AuthInfo.
     */
    public String patchOData(AuthInfo authInfo, String entitySetName, String id, JSONObject json, String etag) throws ApiException {
        return patchOData(authInfo, entitySetName, id, json, etag, 0);
    }

    /**
     * Resolves the target contract's AuthInfo, which may trigger a crossAuth, before patching.
     */
    public String patchOData(String targetHospitalContractNo, String entityName, String id, JSONObject json, String etag) throws ApiException {

        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);

        return patchOData(authInfo, entityName, id, json, etag, 0);
    }

    /**
     * Sends a PATCH (partial update) for one entity and returns the new ETag header. Unlike
     * putOData, it runs the version check for every entity name.
     */
    public String patchOData(AuthInfo authInfo, String entityName, String id, JSONObject json, String etag, int count) throws ApiException {

        checkDataStructureVersion();

        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entityName + "/" + id);
        LogUtil.getInstance().PcsLog.setMethod("PATCH");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityPatchHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityPatchHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));
            if (etag != null) {
                // The If-Match key is the generic ReqHead.IfMatch here. A null etag sends the
                // PATCH without a precondition.
                reqHeadMap.put(ReqHead.IfMatch, etag);
            }

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entityName);
            requestURL.setId(id);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            // targetContractNo, lockTime and lockUser are removed from the caller's object, so a
            // patch never sends them and the caller's copy loses them too.
            json.remove("targetContractNo");
            json.remove("lockTime");
            json.remove("lockUser");
            requestBean.setJsonBody(json.toJSONString());
            ResponseBean responseBean;

            EntityPatch entityPatch = new EntityPatch();
            try {
                responseBean = entityPatch.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                Headers headers = responseBean.getResponseHeader();
                LogUtil.getInstance().PcsLog.info();

                // The ETag is read with the same header key as a PUT.
                return headers.get(ResEntityPutHead.Etag.key.val);

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    return patchOData(refreshAuthInfo, entityName, id, json, etag, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    /**
     * Pairs an ETag with an entity body for mergeODataGetBody. As a non-static inner class, each
     * instance is tied to a KikiDao instance.
     */
    public class BodyBean {
        private String mEtag;
        private JSONObject mBody;

        public String getEtag() {
            return mEtag;
        }

        public void setEtag(String etag) {
            mEtag = etag;
        }

        public JSONObject getBody() {
            return mBody;
        }

        public void setBody(JSONObject body) {
            mBody = body;
        }
    }

    /**
     * Sends a full PUT and then a GET of the same entity. The result holds the ETag from the PUT
     * and the body from the GET. A failed PUT throws before the GET, and count applies only to the
     * PUT, since the GET starts at 0.
     */
    public BodyBean mergeODataGetBody(AuthInfo authInfo, String entitySetName, String id, JSONObject modifyJson, String etag, int count) throws ApiException {
        BodyBean result = new BodyBean();
        result.setEtag(putOData(authInfo, entitySetName, id, modifyJson, etag, count));
        result.setBody(getOData(authInfo, entitySetName, id));
        return result;
    }

    public void deleteOData(AuthInfo authInfo, String entitySetName, String id, String etag) throws ApiException {
        deleteOData(authInfo, entitySetName, id, etag, 0);
    }

    /**
     * Deletes one entity by id. The etag argument adds no header to the request; it is only
     * carried into the retry call.
     */
    public void deleteOData(AuthInfo authInfo, String entityName, String id, String etag, int count) throws ApiException {

        checkDataStructureVersion();
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entityName + "/" + id);
        LogUtil.getInstance().PcsLog.setMethod("DELETE");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityDeleteHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityDeleteHead.AcceptEncoding.key, AcceptEncoding.GZip.val);

            // DELETE sends no body; only the headers and the id in the URL identify the target.
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entityName);
            requestURL.setId(id);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            ResponseBean responseBean;

            EntityDelete entityDelete = new EntityDelete();

            try {
                responseBean = entityDelete.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }
                // A successful delete returns nothing, so no response body is parsed.
                LogUtil.getInstance().PcsLog.info();

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }

        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    // The explicit return after the retry keeps execution from falling through to
                    // the rethrow of the original 401.
                    deleteOData(refreshAuthInfo, entityName, id, etag, count + 1);
                    return;
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    public ArrayList<String> putWebDAVStream(AuthInfo authInfo, String path, InputStream is) throws ApiException {
        return putWebDAVStream(authInfo, path, is, "*");
    }

    public ArrayList<String> putWebDAVStream(AuthInfo authInfo, String path, InputStream is, String etag) throws ApiException {
        return putWebDAVStream(authInfo, path, is, etag, 0);
    }

    /**
     * Uploads a stream to the storage path given. Storage PUT carries no If-Match, so etag ("*"
     * through the shorter overloads) is only passed on to the retry.
     */
    public ArrayList<String> putWebDAVStream(AuthInfo authInfo, String path, InputStream is, String etag, int count) throws ApiException {
        // The version check runs before the stream is touched. A version failure leaves the stream
        // unread.
        checkDataStructureVersion();
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/storage/" + path);
        LogUtil.getInstance().PcsLog.setMethod("PUT");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqStorageRegisterHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqStorageRegisterHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setFileName(path);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            // The stream is handed to the request as is; this method does not close it.
            requestBean.setInputStream(is);

            ResponseBean responseBean;

            StorageStreamRegister storageStreamRegister = new StorageStreamRegister();
            try {
                responseBean = storageStreamRegister.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                LogUtil.getInstance().PcsLog.info();

                JSONObject responseResult;
                try {
                    JSONParser jsonParser = new JSONParser();
                    responseResult = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }
                // Returns a two-element list: index 0 is the ETag header (null if absent) and
                // index 1 is the body's versionid as a string. A body {"versionid":3} gives "3" at
                // index 1.
                return new ArrayList<String>() {{
                    add(responseBean.getResponseHeader().get(ResEntityPutHead.Etag.key.val));
                    add(responseResult.get("versionid").toString());
                }};

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    // the first attempt read the stream to its end; rewind it for the retry
                    is.reset();
                    return putWebDAVStream(refreshAuthInfo, path, is, etag, count + 1);
                } catch (IOException e1) {
                    throw e;
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    /**
     * Reads run no version check; only writes do.
     */
    public JSONObject getOData(AuthInfo authInfo, String entitySetName, String id) throws ApiException {
        return getOData(authInfo, entitySetName, id, 0);
    }

    /**
     * The contract's AuthInfo is resolved first, which may send a crossAuth request.
     */
    public JSONObject getOData(String targetContractNo, String entitySetName, String id) throws ApiException {

        AuthInfo authInfo = getTargetAuthInfo(targetContractNo);

        return getOData(authInfo, entitySetName, id, 0);
    }


    /**
     * Fetches one entity by id and returns the first element of d.result. The server's count of
     * zero is mapped to a 404.
     */
    public JSONObject getOData(AuthInfo authInfo, String entityName, String id, int count) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entityName + "/" + id);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityGetOneHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityGetOneHead.AcceptEncoding.key, AcceptEncoding.GZip.val);

            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entityName);
            requestURL.setId(id);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            LogUtil.getInstance().PcsLog.setStartTime();

            ResponseBean responseBean;

            EntityGetOne entityGetOne = new EntityGetOne();
            try {
                responseBean = entityGetOne.execute(requestBean);
                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                JSONObject jsonObject = null;
                try {
                    JSONParser jsonParser = new JSONParser();
                    jsonObject = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    // A non-JSON body is reported with code 0 rather than 400. It triggers neither
                    // the 401 retry nor the 404 fallback in getLastModifyEtag.
                    throw new ApiException(e.getMessage(), 0);
                }
                JSONObject jsonObjectD = (JSONObject) jsonObject.get("d");
                // The parser returns whole numbers as Long. A __count of 0 becomes a 404
                // ApiException, which getLastModifyEtag treats as a missing record.
                Long resultCount = (Long) jsonObjectD.get("__count");
                if (resultCount == 0) {
                    throw new ApiException("対象データが存在しません。", HTTP_CODE_404);
                }
                JSONArray resultArray = (JSONArray) jsonObjectD.get("result");
                Headers headers = responseBean.getResponseHeader();
                // The server time is recorded only after the record is known to exist, so a
                // zero-count response leaves mServerDate unchanged.
                setServerTime(headers.get("Date"));
                LogUtil.getInstance().PcsLog.setNum(1);
                LogUtil.getInstance().PcsLog.info();
                return (JSONObject) resultArray.get(0);

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {

            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    return getOData(refreshAuthInfo, entityName, id, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    /**
     * Resolves the contract's AuthInfo, possibly through crossAuth, and then queries with count 0
     * and no $select.
     */
    public JSONArray getODataList(String targetHospitalContractNo, String entitySetName, String filterQuery, int top, int skip, String order) throws ApiException {

        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);

        return getODataList(authInfo, entitySetName, filterQuery, top, skip, order);
    }

    public JSONArray getODataList(AuthInfo authInfo, String entitySetName, String filterQuery, int top, int skip, String order) throws ApiException {
        return getODataList(authInfo, entitySetName, filterQuery, top, skip, order, 0, null);
    }

    /**
     * Queries an entity set with optional $filter, $top, $skip, $orderby and $select and returns
     * the d.result array. A 401 is retried as in the other calls, and an extExamination 404
     * becomes EntityNotFoundException.
     */
    public JSONArray getODataList(AuthInfo authInfo, String entitySetName, String filterQuery, int top, int skip, String order, int count, String select)
            throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entitySetName);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityGetListHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityGetListHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entitySetName);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            List<String> queryParams = new ArrayList<>();
            if (filterQuery != null) {
                try {
                    // URLEncoder turns spaces into '+', which the replace turns into %20. "a eq 'x
                    // y'" becomes a%20eq%20%27x%20y%27. A literal '+' in the filter was already
                    // encoded as %2B, so the replace does not touch it.
                    queryParams.add("$filter=" + URLEncoder.encode(filterQuery, "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUrlEncode"),
                            e.getMessage() + " /  filter=" + filterQuery, e);
                    // UTF-8 is a charset every Java runtime must support, so this raw fallback
                    // only runs if the encoder reports otherwise.
                    queryParams.add("$filter=" + filterQuery);
                }
            }

            // Zero or negative top and skip leave those parameters off, so the page size and
            // offset are left to the server.
            if (top > 0) {
                queryParams.add("$top=" + top);
            }
            if (skip > 0) {
                queryParams.add("$skip=" + skip);
            }
            if (order != null) {
                // orderby and select are appended without URL encoding, unlike the filter.
                queryParams.add("$orderby=" + order);
            }
            if (select != null) {
                queryParams.add("$select=" + select);
            }
            // Parameters go in the order filter, top, skip, orderby, select, and only those that
            // were set are included.
            requestBean.setQueryParams(queryParams);

            LogUtil.getInstance().PcsLog.debug(filterQuery, order == null ? "" : order);
            LogUtil.getInstance().PcsLog.setStartTime();
            ResponseBean responseBean;
            EntityGetList entityGetList = new EntityGetList();

            try {
                responseBean = entityGetList.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                Headers headers = responseBean.getResponseHeader();
                // The server time is updated from every successful list response, before the body
                // is parsed.
                setServerTime(headers.get("Date"));

                JSONObject jsonObject = null;
                try {
                    JSONParser jsonParser = new JSONParser();
                    jsonObject = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }

                JSONArray jsonArray = (JSONArray) ((JSONObject) jsonObject.get("d")).get("result");
                LogUtil.getInstance().PcsLog.setNum(jsonArray.size());
                LogUtil.getInstance().PcsLog.info();
                return jsonArray;

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {

            // For extExamination, a 404 is converted before logging. It gets no PcsLog error entry
            // and no retry and reaches the caller as EntityNotFoundException with the original as
            // cause.
            if (entitySetName.equals("extExamination") && e.getCode().equals(String.valueOf(HTTP_CODE_404))) {
                throw new EntityNotFoundException(e.getMessage(), e);
            }

            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    return getODataList(refreshAuthInfo, entitySetName, filterQuery, top, skip, order, count + 1, select);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    /**
     * Difference query with no extra filter and no $expand, using the contract's AuthInfo.
     */
    public JSONArray getODataListDiff(String targetHospitalContractNo, String entitySetName, Date lastSyncDate, int top, int skip) throws ApiException {
        AuthInfo targetAuthInfo = getTargetAuthInfo(targetHospitalContractNo);
        return getODataListDiff(targetAuthInfo, entitySetName, lastSyncDate, top, skip, null);
    }

    /**
     * Passes the caller's filter as filterQuery with no $expand, and starts the retry count at 0.
     */
    public JSONArray getODataListDiff(String targetHospitalContractNo, String entitySetName, Date lastSyncDate, int top, int skip, String filterQuery) throws ApiException {
        AuthInfo targetAuthInfo = getTargetAuthInfo(targetHospitalContractNo);
        return getODataListDiff(targetAuthInfo, entitySetName, lastSyncDate, top, skip, null, 0, filterQuery);
    }

    public JSONArray getODataListDiff(AuthInfo authInfo, String entitySetName, Date lastSyncDate, int top, int skip) throws ApiException {
        return getODataListDiff(authInfo, entitySetName, lastSyncDate, top, skip, null);
    }

    public JSONArray getODataListDiff(AuthInfo authInfo, String entitySetName, Date lastSyncDate, int top, int skip, String expand)
            throws ApiException {
        return getODataListDiff(authInfo, entitySetName, lastSyncDate, top, skip, expand, 0);
    }

    public JSONArray getODataListDiff(AuthInfo authInfo, String entitySetName, Date lastSyncDate, int top, int skip, String expand, int count)
            throws ApiException {
        return getODataListDiff(authInfo, entitySetName, lastSyncDate, top, skip, expand, count, null);
    }

    /**
     * Fetches records updated at or after lastSyncDate, ordered by __updated. It does not set
     * mServerDate, unlike getODataList.
     */
    public JSONArray getODataListDiff(AuthInfo authInfo, String entitySetName, Date lastSyncDate, int top, int skip, String expand, int count,
                                      String filterQuery) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entitySetName);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            // The sync point is sent as epoch milliseconds in quotes. A lastSyncDate of
            // 1700000000000 ms gives __updated ge '1700000000000'. A null lastSyncDate throws a
            // NullPointerException before the try can handle it as an ApiException.
            String filter = "__updated ge '" + lastSyncDate.getTime() + "'";
            if (filterQuery != null && !filterQuery.isEmpty()) {
                // An extra filter is wrapped in parentheses so its own or clauses cannot escape
                // the __updated bound, for example: __updated ge '0' and (status eq 1).
                filter += " and (" + filterQuery + ")";
            }
            // Fixed ordering by __updated, so successive top and skip pages walk the changes in
            // update order.
            String order = "__updated";

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityGetListHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityGetListHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entitySetName);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            List<String> queryParams = new ArrayList<>();
            try {
                queryParams.add("$filter=" + URLEncoder.encode(filter, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUrlEncode"),
                        e.getMessage() + " /  filter=" + filter, e);
                queryParams.add("$filter=" + filter);
            }
            if (top > 0) {
                queryParams.add("$top=" + top);
            }
            if (skip > 0) {
                queryParams.add("$skip=" + skip);
            }
            if (order != null) {
                queryParams.add("$orderby=" + order);
            }
            // $expand is added raw, like orderby.
            if (expand != null) {
                queryParams.add("$expand=" + expand);
            }
            requestBean.setQueryParams(queryParams);

            // The debug entry logs the unencoded filter and the fixed order.
            LogUtil.getInstance().PcsLog.debug(filter, "__updated");
            LogUtil.getInstance().PcsLog.setStartTime();
            ResponseBean responseBean;
            EntityGetList entityGetList = new EntityGetList();

            try {
                responseBean = entityGetList.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                JSONObject jsonObject = null;
                try {
                    JSONParser jsonParser = new JSONParser();
                    jsonObject = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }

                JSONArray jsonArray = (JSONArray) ((JSONObject) jsonObject.get("d")).get("result");
                LogUtil.getInstance().PcsLog.setNum(jsonArray.size());
                LogUtil.getInstance().PcsLog.info();

                return jsonArray;

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    return getODataListDiff(refreshAuthInfo, entitySetName, lastSyncDate, top, skip, expand, count + 1, filterQuery);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    public Object[] getWebDAVJson(AuthInfo authInfo, String path) throws ApiException {
        return getWebDAVJson(authInfo, path, 0);
    }

    /**
     * Reads a storage file as JSON and returns {parsed JSONObject, ETag header}. A 401 is retried
     * like the entity calls, and a non-JSON body becomes a 400.
     */
    public Object[] getWebDAVJson(AuthInfo authInfo, String path, int count) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/storage/" + path);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqStorageGetHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqStorageGetHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqStorageGetHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setFileName(path);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            ResponseBean responseBean;
            StorageStringGet storageStringGet = new StorageStringGet();
            try {
                responseBean = storageStringGet.execute(requestBean);
                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }
                JSONObject jsonObject = null;
                try {
                    JSONParser jsonParser = new JSONParser();
                    jsonObject = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }

                // Callers index the result: element 0 is the JSONObject and element 1 is the ETag
                // string, or null if the header is missing.
                Object[] result = new Object[]{
                        jsonObject,
                        responseBean.getResponseHeader().get(ResStorageGetHead.Etag.key.val),
                };
                LogUtil.getInstance().PcsLog.setNum(1);
                LogUtil.getInstance().PcsLog.info();
                return result;

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }

        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }
                try {
                    return getWebDAVJson(refreshAuthInfo, path, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    public Object[] getWebDAVStream(AuthInfo authInfo, String path) throws ApiException {
        return getWebDAVStream(authInfo, path, 0);
    }

    /**
     * Reads a storage file as raw bytes and returns {byte array, ETag header} without parsing the
     * content.
     */
    public Object[] getWebDAVStream(AuthInfo authInfo, String path, int count) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/storage/" + path);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqStorageGetHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqStorageGetHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqStorageGetHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setFileName(path);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            ResponseBean responseBean;
            StorageByteGet storageByteGet = new StorageByteGet();
            try {
                responseBean = storageByteGet.execute(requestBean);
                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                Object[] result = new Object[]{
                        responseBean.getResponseByteArray(),
                        responseBean.getResponseHeader().get(ResStorageGetHead.Etag.key.val),
                };
                LogUtil.getInstance().PcsLog.setNum(1);
                LogUtil.getInstance().PcsLog.info();
                return result;

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }

        } catch (ApiException e) {
            // A missing "logo" file is logged at info level and rethrown at once, with no error
            // entry and no retry. Any other path with a 404 takes the normal error path.
            if (path.equals("logo") && e.getCode().equals(String.valueOf(HTTP_CODE_404))) {
                LogUtil.getInstance().PcsLog.info(e.getCode(), e.getMessage());
                throw e;
            } else {
                LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
                if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                    AuthInfo refreshAuthInfo = null;
                    try {
                        refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                    } catch (ApiException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                        if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                            ReLoginView reLoginView = new ReLoginView();
                            reLoginView.showLogin();
                        }
                        throw e1;
                    }
                    try {
                        return getWebDAVStream(refreshAuthInfo, path, count + 1);
                    } catch (ApiException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                        throw e1;
                    }
                }
                throw e;
            }
        }
    }

    public void deleteWebDAVStream(AuthInfo authInfo, String path) throws ApiException {
        deleteWebDAVStream(authInfo, path, "*");
    }

    public void deleteWebDAVStream(AuthInfo authInfo, String path, String etag) throws ApiException {
        deleteWebDAVStream(authInfo, path, etag, 0);
    }

    /**
     * Deletes a storage file. The etag argument adds no If-Match header; it is only carried into
     * the retry, and the shorter overloads pass "*".
     */
    public void deleteWebDAVStream(AuthInfo authInfo, String path, String etag, int count) throws ApiException {

        checkDataStructureVersion();
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/storage/" + path);
        LogUtil.getInstance().PcsLog.setMethod("DELETE");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityRegisterHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityRegisterHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setFileName(path);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            ResponseBean responseBean;
            StorageDelete storageDelete = new StorageDelete();
            try {
                responseBean = storageDelete.execute(requestBean);
                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }
                LogUtil.getInstance().PcsLog.info();

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    // The explicit return keeps a successful retry from falling through to the
                    // rethrow below.
                    deleteWebDAVStream(refreshAuthInfo, path, etag, count + 1);
                    return;
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }

            throw e;
        }
    }


    /**
     * Uses the application-wide AuthInfo directly, so no cross-auth lookup happens.
     */
    public JSONObject postODataToHospitalCell(String entityName, JSONObject json) throws ApiException {
        return postOData(KikiApplication.getAuthInfo(), entityName, json);
    }

    /**
     * For the own contract number, this resolves to the same AuthInfo as the overload above; for
     * any other it goes through the cross-auth cache.
     */
    public JSONObject postODataToHospitalCell(String targetHospitalContractNo, String entitySetName, JSONObject json) throws ApiException {
        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);
        return postOData(authInfo, entitySetName, json);
    }

    /**
     * Despite the merge wording, this sends a PATCH through patchOData with the own AuthInfo, so
     * lockTime, lockUser and targetContractNo are stripped.
     */
    public String mergeODataToHospitalCell(String entitySetName, String id, JSONObject json, String etag) throws ApiException {
        return patchOData(KikiApplication.getAuthInfo(), entitySetName, id, json, etag);
    }

    public String mergeODataToHospitalCell(String targetHospitalContractNo, String entitySetName, String id, JSONObject json, String etag) throws ApiException {
        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);
        return patchOData(authInfo, entitySetName, id, json, etag);
    }


    public JSONObject getODataToHospitalCell(String entityName, String id) throws ApiException {
        return getOData(KikiApplication.getAuthInfo(), entityName, id);
    }

    /**
     * getAuthInfo only forwards to getTargetAuthInfo, so this behaves the same as the other
     * contract-number overloads.
     */
    public JSONObject getODataToHospitalCell(String targetHospitalContractNo, String entitySetName, String id) throws ApiException {
        AuthInfo authInfo = getAuthInfo(targetHospitalContractNo);
        return getOData(authInfo, entitySetName, id);
    }

    /**
     * The "*" is passed as etag, but storage PUT sends no If-Match, so it only travels to a retry.
     */
    public ArrayList<String> putWebDAVStreamToHospitalCell(String path, InputStream is) throws ApiException {
        return putWebDAVStream(KikiApplication.getAuthInfo(), path, is, "*");
    }

    public ArrayList<String> putWebDAVStreamToHospitalCell(String targetHospitalContractNo, String path, InputStream is) throws ApiException {
        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);
        return putWebDAVStream(authInfo, path, is, "*");
    }

    /**
     * The revision is passed in the etag position and, as for any storage PUT, is not sent as a
     * header.
     */
    public ArrayList<String> putWebDAVStreamWithEtagToHospitalCell(String path, InputStream is, String revision) throws ApiException {
        return putWebDAVStream(KikiApplication.getAuthInfo(), path, is, revision);
    }

    public ArrayList<String> putWebDAVStreamWithEtagToHospitalCell(String targetHospitalContractNo, String path, InputStream is, String revision)
            throws ApiException {
        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);
        return putWebDAVStream(authInfo, path, is, revision);
    }

    public Object[] getWebDAVStreamToHospitalCell(String targetHospitalContractNo, String path) throws ApiException {
        AuthInfo authInfo = getAuthInfo(targetHospitalContractNo);
        return getWebDAVStream(authInfo, path);
    }

    /**
     * The param string is used as the raw $filter expression and is URL-encoded in getODataList.
     */
    public JSONArray getODataListToHospitalCell(String entitySetName, String param, int top, int skip, String order) throws ApiException {
        return getODataList(KikiApplication.getAuthInfo(), entitySetName, param, top, skip, order);
    }


    public void deleteODataToHospitalCell(String entitySetName, String id, String etag) throws ApiException {
        deleteOData(KikiApplication.getAuthInfo(), entitySetName, id, etag);
    }

    public void deleteODataToHospitalCell(String targetHospitalContractNo, String entitySetName, String id, String etag) throws ApiException {
        AuthInfo authInfo = getAuthInfo(targetHospitalContractNo);
        deleteOData(authInfo, entitySetName, id, etag);
    }

    /**
     * Master download uses the same __updated filter as getODataListDiff but goes through
     * getODataList. It also records mServerDate and has no $expand. A lastSyncDate of 0 ms gives
     * __updated ge '0'.
     */
    public JSONArray downloadMasterData(AuthInfo authInfo, String entityName, Date lastSyncDate, int top, int skip) throws ApiException {
        String filterQuery = "__updated ge '" + lastSyncDate.getTime() + "'";
        return getODataList(authInfo, entityName, filterQuery, top, skip, "__updated");
    }


    public JSONArray getPostalDataList(String postalcode) throws ApiException {
        return getPostalDataList(postalcode, 0);
    }


    public JSONArray getPostalDataList(String postalcode, int count) throws ApiException {
        String entitySetName = "postalmaster";
        // Single quotes are doubled so the value stays inside the OData string literal
        String escapedPostalcode = postalcode == null ? null : postalcode.replace("'", "''");
        // Only records in the postal category with deleteFlag 0 match. A null postalcode ends up
        // in the filter as the text null inside the quotes.
        String filterQuery = "category eq 'postal' and postalcode eq '" + escapedPostalcode + "' and deleteFlag eq 0";
        // Uses the own cell's AuthInfo with no top, skip, order or select, and passes the caller's
        // count through to the retry logic.
        return getODataList(KikiApplication.getAuthInfo(), entitySetName, filterQuery, 0, 0, null, count, null);
    }

    public String getMasterLastModifyEtagToHospitalCell(String targetHospitalContractNo) throws ApiException {
        return getLastModifyEtagToHospitalCell(targetHospitalContractNo, WEBDAV_MASTER_PATH_TYPENAME);
    }

    public String getEntityLastModifyEtagToHospitalCell(String targetHospitalContractNo) throws ApiException {
        return getLastModifyEtagToHospitalCell(targetHospitalContractNo, WEBDAV_ENTITY_PATH_TYPENAME);
    }

    public String getEntityLastModifyDefaultEtagToHospitalCell(String targetHospitalContractNo) throws ApiException {
        return getLastModifyEtagToHospitalCell(targetHospitalContractNo, WEBDAV_ENTITY_POLLING_PATH_TYPENAME);
    }

    /**
     * Resolves the contract's AuthInfo, which may cross-authenticate, before reading the key's
     * record.
     */
    public String getLastModifyEtagToHospitalCell(String targetHospitalContractNo, String keyName) throws ApiException {

        AuthInfo authInfo = getTargetAuthInfo(targetHospitalContractNo);

        return getLastModifyEtag(authInfo, keyName);
    }

    /**
     * Returns the lastUpdated field of the lastupdatemanagement record named keyName. If that
     * record is missing (404, including a zero __count), it creates the record through
     * updateLastModifyEtag and returns that PUT's ETag header instead.
     */
    public String getLastModifyEtag(AuthInfo authInfo, String keyName) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/lastupdatemanagement/" + keyName);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            // getOData sets its own PcsLog request path, so the path set just above is overwritten
            // for this read.
            JSONObject result = getOData(authInfo, "lastupdatemanagement", keyName, 0);
            return (String) result.get("lastUpdated");

        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            // Only a 404 triggers creation. A 401 has already been retried inside getOData, and
            // any other code is rethrown.
            if (e.getCode().equals(String.valueOf(HTTP_CODE_404))) {
                return updateLastModifyEtag(authInfo, keyName);
            }
            throw e;
        }
    }

    /**
     * Synchronous update of the master key, so PUT errors reach the caller, unlike the async
     * variants below.
     */
    public String updateMasterLastModifyEtagToHospitalCell() throws ApiException {
        return updateLastModifyEtagToHospitalCell(KikiApplication.getAuthInfo(), WEBDAV_MASTER_PATH_TYPENAME);

    }

    /**
     * Runs the entity-key update through the task manager instead of on the caller's thread.
     */
    public void asyncUpdateEntityLastModifyEtagToHospitalCell() throws ApiException {
        asyncUpdateLastModifyEtagToHospitalCell(KikiApplication.getAuthInfo(), WEBDAV_ENTITY_PATH_TYPENAME);
    }

    public void asyncUpdateEntityLastModifyDefaultEtagToHospitalCell() throws ApiException {
        asyncUpdateLastModifyEtagToHospitalCell(KikiApplication.getAuthInfo(), WEBDAV_ENTITY_POLLING_PATH_TYPENAME);
    }

    /**
     * The contract's AuthInfo is resolved on the caller's thread, so a crossAuth failure is thrown
     * here before any task is submitted.
     */
    public void asyncUpdateEntityLastModifyEtagToHospitalCell(String targetHospitalContractNo) throws ApiException {
        asyncUpdateLastModifyEtagToHospitalCell(getTargetAuthInfo(targetHospitalContractNo), WEBDAV_ENTITY_PATH_TYPENAME);
    }

    public void asyncUpdateEntityLastModifyEtagToHospitalCell(AuthInfo authInfo) throws ApiException {
        asyncUpdateLastModifyEtagToHospitalCell(authInfo, WEBDAV_ENTITY_PATH_TYPENAME);
    }

    public void asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(String targetHospitalContractNo) throws ApiException {
        asyncUpdateLastModifyEtagToHospitalCell(getTargetAuthInfo(targetHospitalContractNo), WEBDAV_ENTITY_POLLING_PATH_TYPENAME);
    }

    public void asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(AuthInfo authInfo) throws ApiException {
        asyncUpdateLastModifyEtagToHospitalCell(authInfo, WEBDAV_ENTITY_POLLING_PATH_TYPENAME);
    }

    public String updateLastModifyEtagToHospitalCell(AuthInfo authInfo, String keyName) throws ApiException {
        return updateLastModifyEtag(authInfo, keyName);
    }

    /**
     * Submits updateLastModifyEtag for keyName as a task. The method declares no checked
     * exception, so a failed PUT inside the task cannot be thrown from it. Every key is submitted
     * under task number 5.
     */
    public void asyncUpdateLastModifyEtagToHospitalCell(AuthInfo authInfo, String keyName) {

        mMultiTaskManager.register();

        // The Callable returns null on success; an ApiException thrown by the PUT leaves the
        // Callable as its exception.
        Callable<Exception> saveTask = () -> {
            updateLastModifyEtag(authInfo, keyName);
            return null;
        };

        mMultiTaskManager.submit(5, saveTask);

        mMultiTaskManager.register();
        mMultiTaskManager.arriveAndDeregister();
        mMultiTaskManager.forceTermination();
    }


    /**
     * Waits for every task reported by checkTaskError by polling isDone once a second, then closes
     * the manager. An interrupt stops waiting on the current task only and moves to the next. When
     * the map is null or empty, the manager is not closed.
     */
    public void closeMultiTask() {
        HashMap<Integer, FutureTask<Exception>> resultMap = mMultiTaskManager.checkTaskError();
        if (resultMap != null && resultMap.size() > 0) {
            for (Map.Entry<Integer, FutureTask<Exception>> entry : resultMap.entrySet()) {
                while (true) {
                    if (entry.getValue().isDone()) {
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            LogUtil.getInstance().AppLog.error("", ex.getMessage(), ex);
                            break;
                        }
                    }
                }
            }
            mMultiTaskManager.close();
        }
    }

    /**
     * Writes an empty JSON object to the key's record with If-Match "*", which creates the record
     * or touches it. Returns the new ETag header. The version check runs because the entity is not
     * datastructureversion.
     */
    public String updateLastModifyEtag(AuthInfo authInfo, String keyName) throws ApiException {
        JSONObject updateObject = new JSONObject();
        return putOData(authInfo, "lastupdatemanagement", keyName, updateObject, "*");
    }


    public AuthInfo getAuthInfo(String targetContractNo) throws ApiException {
        return getTargetAuthInfo(targetContractNo);
    }

    /**
     * Appends one POST item to a batch array and returns the array. When jsonArray is null, a new
     * array is created, so callers must keep the returned value. An empty or null entity name
     * throws KikiException and leaves the array unchanged.
     */
    public JSONArray postPcsDataByBatch(JSONArray jsonArray, String entityName, String id, HashMap<String, Object> params) throws Exception {
        if (entityName != null && !entityName.isEmpty()) {

            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject postJson = new JSONObject();

            if (params != null) {
                // params are copied first so the __id put below wins over any __id the caller
                // supplied.
                postJson.putAll(params);
            }
            postJson.put("__id", id);

            jsonObject.put("method", "POST");
            // The item-level id is added only for a non-empty id, while __id is always set in the
            // payload, even to null.
            if (id != null && !id.isEmpty()) {
                jsonObject.put("id", id);
            }
            jsonObject.put("entity", entityName);
            // The payload is stored as a JSON string, not a nested object, for example
            // {"method":"POST","entity":"e","id":"x1","json":"{\"__id\":\"x1\"}"}.
            jsonObject.put("json", postJson.toJSONString());

            jsonArray.add(jsonObject);

            return jsonArray;
        } else {
            throw new KikiException("Log_FailPcsBatchInit");
        }
    }

    /**
     * Appends one PUT item carrying the id, entity and payload, plus an eTag field when etag is
     * non-null. An empty entity name throws KikiException.
     */
    public JSONArray updatePcsDataByBatch(JSONArray jsonArray, String entityName, String id, HashMap<String, Object> params, String etag) throws Exception {
        if (entityName != null && !entityName.isEmpty()) {

            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject mergeJson = new JSONObject();

            if (params != null) {
                mergeJson.putAll(params);
            }
            mergeJson.put("__id", id);
            // updatedBy is set from the logged-in user after params are copied, so a
            // caller-supplied updatedBy is overwritten. The PATCH builder below does not add it.
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getId());

            jsonObject.put("method", "PUT");
            jsonObject.put("id", id);
            jsonObject.put("entity", entityName);
            if (etag != null) {
                jsonObject.put("eTag", etag);
            }
            jsonObject.put("json", mergeJson.toJSONString());

            jsonArray.add(jsonObject);

            return jsonArray;
        } else {
            throw new KikiException("Log_FailPcsBatchInit");
        }
    }

    /**
     * Appends one PATCH item. It matches the PUT builder except that updatedBy is not added to the
     * payload.
     */
    public JSONArray patchPcsDataByBatch(JSONArray jsonArray, String entityName, String id, HashMap<String, Object> params, String etag) throws Exception {
        if (entityName != null && !entityName.isEmpty()) {

            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject mergeJson = new JSONObject();

            if (params != null) {
                mergeJson.putAll(params);
            }
            mergeJson.put("__id", id);

            jsonObject.put("method", "PATCH");
            jsonObject.put("id", id);
            jsonObject.put("entity", entityName);
            if (etag != null) {
                jsonObject.put("eTag", etag);
            }
            jsonObject.put("json", mergeJson.toJSONString());

            jsonArray.add(jsonObject);

            return jsonArray;

        } else {
            throw new KikiException("Log_FailPcsBatchInit");
        }
    }

    /**
     * POSTs the collected items to the batch endpoint with the own cell's token and returns the
     * parsed per-item results for checkResponse. It has no 401 retry and no cross-hospital token.
     */
    public JSONArray sendODataBatch(JSONArray jsonArray) throws ApiException {
        // The check runs on the application-wide KikiDao instance, so that instance's flag decides
        // whether it runs, not this one's.
        KikiApplication.KikiDao.checkDataStructureVersion();
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/batch");
        LogUtil.getInstance().PcsLog.setContractNo(KikiApplication.LoginUser.getHospitalId());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqBatchHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqBatchHead.AcceptEncoding.key, AcceptEncoding.GZip.val);

            reqHeadMap.put(ReqBatchHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, KikiApplication.getAuthInfo().getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            requestBean.setJsonBody(jsonArray.toJSONString());

            ResponseBean responseBean;
            Batch batch = new Batch();
            try {
                responseBean = batch.execute(requestBean);
                // Only 300 to 499 are thrown here. A 5xx response is still parsed, and if its body
                // is not a JSON array, the ApiException carries the real status, for example 503.
                if (responseBean.getResponseCode() >= 300 && responseBean.getResponseCode() < 500) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }
                JSONArray result;
                try {
                    JSONParser jsonParser = new JSONParser();
                    result = (JSONArray) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), responseBean.getResponseCode());
                }
                LogUtil.getInstance().PcsLog.info();

                return result;

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            throw e;
        }
    }

    /**
     * Checks each batch result in order and throws at the first item whose statusCode is neither
     * 201 nor 204; 200 also throws. The results
     * [{"statusCode":"201"},{"statusCode":"412","body":"x"}] throw an ApiException with code 412.
     * An empty array passes.
     */
    public void checkResponse(JSONArray response) throws Exception {
        int size = response.size();
        if (response.size() == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = (JSONObject) response.get(i);
            // statusCode arrives as a string and is parsed, so a missing or non-numeric value
            // makes parseInt throw.
            int statusCode = Integer.parseInt((String) jsonObject.get("statusCode"));
            if (statusCode == 201 || statusCode == 204) {
            } else {

                LogUtil.getInstance().PcsLog.setRequest("/api/v1/batch");
                LogUtil.getInstance().PcsLog.error(String.valueOf(statusCode), "[ResponseBody]" + (String) jsonObject.get("body"));
                throw new ApiException("[ResponseBody]" + (String) jsonObject.get("body"), statusCode);
            }
        }
    }

    public int getBatchCount() {
        return mBatchCount;
    }

    /**
     * Returns at once in offline mode or when the flag is off. Otherwise it asks CommonUtil for
     * the cached version result. A mismatch shows the version error dialog before throwing, and
     * every failure reaches the caller as ApiException.
     */
    public void checkDataStructureVersion() throws ApiException {
        if (KikiApplication.isOfflineMode()) {
            return;
        }
        if (!mCheckDataStructureVersionFlag) {
            return;
        }
        LogUtil.getInstance().AppLog.debug("called checkDataStructureVersionCache()", "");

        boolean correctVersion;
        try {
            correctVersion = CommonUtil.checkDataStructureVersionCache();
            if (!correctVersion) {
                DialogManager.dataVersionErrorDialog();
                throw new DataVersionError(KikiApplication.Message.getMessage("Log_FailDataStructureVersionInfo"));
            }
        } catch (Exception e) {
            // An ApiException from the check is rethrown as is; any other exception, the
            // DataVersionError included unless it is itself an ApiException, is wrapped with its
            // message and cause.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            throw new ApiException(e.getMessage(), e);
        }
    }

    /**
     * The own contract number returns the application-wide AuthInfo with no request. Any other
     * number, null included, goes through authOtherHospital, which may send a crossAuth request
     * and cache the result.
     */
    public AuthInfo getTargetAuthInfo(String targetHospitalContractNo) throws ApiException {
        AuthInfo authInfo = null;
        if (KikiApplication.LoginUser.getHospitalId().equals(targetHospitalContractNo)) {
            authInfo = KikiApplication.getAuthInfo();
        } else {
            authInfo = authOtherHospital(targetHospitalContractNo);
        }
        return authInfo;
    }


    /**
     * Discards all cached cross-hospital tokens by replacing the map; the application-wide
     * AuthInfo is not touched.
     */
    public synchronized void clear() {
        mOtherAuthInfoList = new HashMap<>();
    }

    private void setServerTime(String serverDate) throws ApiException {
        // Parses the HTTP Date header form, such as "Day, D Mon YYYY HH:MM:SS GMT". Locale.ENGLISH
        // keeps the day and month names parsable under any default locale, and a new formatter per
        // call means no formatter state is shared between threads.
        DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        try {
            mServerDate = df.parse(serverDate);
        } catch (java.text.ParseException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            // A parse failure is logged and rethrown as ApiException, so the calling request fails
            // even though the server accepted it.
            throw new ApiException(e.getMessage(), e);
        }

    }

    /**
     * Null until a successful postOData, getOData or getODataList has returned a Date header.
     */
    public Date getServerDate() {
        return mServerDate;
    }

    public void setCheckDataStructureVersionFlag(boolean value) {
        mCheckDataStructureVersionFlag = value;
    }

    /**
     * Serializes the object to JSON and calls the API with retry count 0.
     */
    public JSONObject callBussinessApi(AuthInfo authInfo, String apiName, JSONObject json) throws ApiException {
        return callBussinessApi(authInfo, apiName, json.toJSONString(), 0);
    }

    /**
     * Array payloads are serialized the same way; the response handling is identical.
     */
    public JSONObject callBussinessApi(AuthInfo authInfo, String apiName, JSONArray jsonArray) throws ApiException {
        return callBussinessApi(authInfo, apiName, jsonArray.toJSONString(), 0);
    }

    /**
     * POSTs a JSON string to /api/v1/<apiName>, with no version check, and retries a 401 like the
     * entity calls. A response {"result":{"a":1}} returns {"a":1}; a response without a result key
     * is returned whole.
     */
    public JSONObject callBussinessApi(AuthInfo authInfo, String apiName, String jsonString, int count) throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/" + apiName);
        LogUtil.getInstance().PcsLog.setMethod("POST");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            LogUtil.getInstance().PcsLog.setStartTime();

            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqApiHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqApiHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqApiHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setApiName(apiName);

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);
            requestBean.setJsonBody(jsonString);

            // The full request body is written to the debug log before sending.
            LogUtil.getInstance().PcsLog.debug(jsonString, "");

            ResponseBean responseBean;
            Api api = new Api();

            try {
                responseBean = api.execute(requestBean);
                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                JSONObject result;
                try {
                    JSONParser jsonParser = new JSONParser();
                    result = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }

                LogUtil.getInstance().PcsLog.info();

                // Responses without a result member are passed back unchanged instead of being
                // unwrapped.
                if (!result.containsKey("result")) {
                    return result;
                }
                return (JSONObject) result.get("result");

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {
            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    // The retry reuses the already-serialized string, so the payload is not
                    // rebuilt.
                    return callBussinessApi(refreshAuthInfo, apiName, jsonString, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

    /**
     * Overload that takes $expand instead of $select and starts the retry count at 0.
     */
    public JSONArray getODataList(AuthInfo authInfo, String entitySetName, String filterQuery, String expand, int top, int skip, String order)
            throws ApiException {
        return getODataList(authInfo, entitySetName, filterQuery, expand, top, skip, order, 0);
    }

    /**
     * Same flow as the $select variant of getODataList, including setting mServerDate and the
     * extExamination 404 conversion. $expand is appended raw after $orderby.
     */
    public JSONArray getODataList(AuthInfo authInfo, String entitySetName, String filterQuery, String expand, int top, int skip, String order, int count)
            throws ApiException {
        LogUtil.getInstance().PcsLog.setRequest("/api/v1/entity/" + entitySetName);
        LogUtil.getInstance().PcsLog.setMethod("GET");
        LogUtil.getInstance().PcsLog.setContractNo(authInfo.getContractNo());

        try {
            Map<ReqHead, String> reqHeadMap = new HashMap<>();
            reqHeadMap.put(ReqEntityGetListHead.Agent.key, mUserAgent);
            reqHeadMap.put(ReqEntityGetListHead.AcceptEncoding.key, AcceptEncoding.GZip.val);
            reqHeadMap.put(ReqCrossAuthHead.Authorization.key, MessageFormat.format(Authorization.Bearer.val, authInfo.getHospitalCellToken()));

            RequestBean.RequestURL requestURL = new RequestBean.RequestURL();
            requestURL.setBaseUrl(mPcsUrl);
            requestURL.setEntityName(entitySetName);
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestTimeout(mRequestTimeout);
            requestBean.setRequestURL(requestURL);
            requestBean.setReqHeadMap(reqHeadMap);

            List<String> queryParams = new ArrayList<>();
            if (filterQuery != null) {
                try {
                    queryParams.add("$filter=" + URLEncoder.encode(filterQuery, "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUrlEncode"),
                            e.getMessage() + " /  filter=" + filterQuery, e);
                    queryParams.add("$filter=" + filterQuery);
                }
            }

            if (top > 0) {
                queryParams.add("$top=" + top);
            }
            if (skip > 0) {
                queryParams.add("$skip=" + skip);
            }
            if (order != null) {
                queryParams.add("$orderby=" + order);
            }

            // $expand is added last, so the order is filter, top, skip, orderby, expand.
            if (expand != null) {
                queryParams.add("$expand=" + expand);
            }
            requestBean.setQueryParams(queryParams);

            LogUtil.getInstance().PcsLog.debug(filterQuery, order == null ? "" : order);
            LogUtil.getInstance().PcsLog.setStartTime();
            ResponseBean responseBean;
            EntityGetList entityGetList = new EntityGetList();

            try {
                responseBean = entityGetList.execute(requestBean);

                if (responseBean.getResponseCode() >= 300) {
                    throw new ApiException(responseBean.getResponseResult(), responseBean.getResponseCode());
                }

                Headers headers = responseBean.getResponseHeader();
                setServerTime(headers.get("Date"));

                JSONObject jsonObject = null;
                try {
                    JSONParser jsonParser = new JSONParser();
                    jsonObject = (JSONObject) jsonParser.parse(responseBean.getResponseResult());
                } catch (org.json.simple.parser.ParseException e) {
                    throw new ApiException(e.getMessage(), HTTP_CODE_400);
                }

                JSONArray jsonArray = (JSONArray) ((JSONObject) jsonObject.get("d")).get("result");
                LogUtil.getInstance().PcsLog.setNum(jsonArray.size());
                LogUtil.getInstance().PcsLog.info();
                return jsonArray;

            } catch (ClientLibraryException e) {
                throw new ApiException(e.getMessage(), HTTP_CODE_500);
            }
        } catch (ApiException e) {

            // As in the $select variant, the 404 for extExamination is converted before any
            // logging or retry.
            if (entitySetName.equals("extExamination") && e.getCode().equals(String.valueOf(HTTP_CODE_404))) {
                throw new EntityNotFoundException(e.getMessage(), e);
            }

            LogUtil.getInstance().PcsLog.error(e.getCode(), e.getMessage());
            if (e.getCode().equals(String.valueOf(HTTP_CODE_401)) && count <= RETRY_COUNT) {
                AuthInfo refreshAuthInfo = null;
                try {
                    refreshAuthInfo = refreshAuth(authInfo.getContractNo());
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"), e.getMessage(), e);
                    if (e.getCode().equals(String.valueOf(HTTP_CODE_401))) {
                        ReLoginView reLoginView = new ReLoginView();
                        reLoginView.showLogin();
                    }
                    throw e1;
                }

                try {
                    // The retry keeps expand, paging and ordering and passes only the refreshed
                    // AuthInfo and the incremented count.
                    return getODataList(refreshAuthInfo, entitySetName, filterQuery, expand, top, skip, order, count + 1);
                } catch (ApiException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthError"), e.getMessage(), e);
                    throw e1;
                }
            }
            throw e;
        }
    }

}
