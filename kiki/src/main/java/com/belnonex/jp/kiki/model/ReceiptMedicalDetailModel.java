/*
 * Posts a receipt claim JSON to a configured URL, checks the JSON reply, and turns the server's
 * error messages into display strings. Callers set the payload with setJsonData, call
 * sendRequestData, and on false read getReturnParam for the messages. mReturnParam keeps growing
 * across calls until clearReturnParam empties it. getFormattedData prepares text values by
 * widening halfwidth characters and stripping line breaks and quotes.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.KikiUrl;
import com.belnonex.jp.kiki.util.LogUtil;
import com.ibm.icu.text.Transliterator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ReceiptMedicalDetailModel {

	/**
	 * ol_rece_key is cast to String for the start and end log lines, outside any try, so it must
	 * be a String or absent.
	 */
	private JSONObject mJsonData = new JSONObject();
	private ArrayList<String> mReturnParam = new ArrayList<String>();
	/**
	 * Created on the first call to getTransliteratorStr and reused after that.
	 */
	private Transliterator mTransliterator;

	public ReceiptMedicalDetailModel(){

	}
	
	public void setJsonData( JSONObject object ){
		mJsonData = object;
	}

	public JSONObject getJsonData(){
		return mJsonData;
	}
	
	/**
	 * Returns true for a 200 reply whose trans_result is OK, or NG with an 受付済 error. Returns
	 * false if the connection can't be built, the reply reports errors, or another exception
	 * occurs. KikiException, SocketTimeoutException and IOException reach the caller.
	 */
	public boolean sendRequestData() throws Exception{
		String urlStr = ConfigurationAccess.getConfig("receipt_online_claim_url");
		// API通信ログ出力用
		String responseCode = "";
		// Set only when the validator rejects the reply, so the END log shows -1.
		boolean responseErrorFlag = false;
		LogUtil.getInstance().InsurerLog.info("[START]", urlStr, responseCode, (String) mJsonData.get("ol_rece_key"));
		
		HttpURLConnection http; 
		try{
			KikiUrl kikiUrl = new KikiUrl(urlStr);
			http = kikiUrl.getHttpURLConnection();
		}
	    catch ( Exception e ){
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ParametersError"), e.getMessage(), e);
	        return false;
	    }

	    try{
	    	// The read timeout defaults to 30000 ms. A non-numeric config value throws
	    	// NumberFormatException, which the generic catch turns into false.
	    	int requestTime = 30000;
	    	String temp = ConfigurationAccess.getConfig("http_request_timeout");
			if(temp != null && !temp.isEmpty()) {
				requestTime = Integer.valueOf(temp);
			}		    	
	    	http.setReadTimeout(requestTime);
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setDoInput(true);
			http.setRequestProperty("Content-Type", "application/json");
			http.setRequestProperty("charset", "utf-8");
			// The length is taken from the same toJSONString output that is written at the write
			// call.
			http.setRequestProperty("Content-Length", "" + Integer.toString(mJsonData.toJSONString().getBytes().length));
			http.setUseCaches(false);
	
			OutputStreamWriter wr = new OutputStreamWriter(new BufferedOutputStream(http.getOutputStream()),"utf-8");
			// The unescaped copy is used only for the debug log; the body sent is the raw
			// toJSONString output.
			String jsonString = StringEscapeUtils.unescapeJava(mJsonData.toJSONString());
			LogUtil.getInstance().AppLog.debug("ReceiptMedicalDetailModel：sendRequestData", jsonString);
			wr.write(mJsonData.toJSONString());
			wr.flush();
			wr.close();
	
			http.disconnect();
	
			//trans_result NG
			if( !isResponseValidator( http ) ){
				responseErrorFlag = true;
				return false;
			}
	    }
	    catch ( KikiException ke ){
	    	throw ke;
		}
	    catch ( SocketTimeoutException se ){
	    	throw se;
	    }
	    catch (IOException ie ){
	    	throw ie;
	    }
	    catch ( Exception e ){
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ParametersError"), e.getMessage(), e);
	        return false;
	    }
	    finally {
	    	// Runs on every path, including the early returns. If getResponseCode fails the code
	    	// logs as -, and a rejected reply overrides it with -1.
	    	try{
	    		responseCode = String.valueOf(http.getResponseCode());
	    	}
	    	catch (IOException e){
	    		responseCode = "-";
	    	}finally{
	    		if(responseErrorFlag){
	    			responseCode = "-1";
	    		}
				LogUtil.getInstance().InsurerLog.info("[END]", urlStr, responseCode, (String) mJsonData.get("ol_rece_key"));
	    	}
	    }
	    
	    return true;
	}

	/**
	 * On 200 the body is read line by line with the breaks dropped and parsed as a JSON object.
	 * Any other status is logged and thrown as a KikiException. A parse or cast failure is logged,
	 * rethrown, then caught below as a generic Exception, giving false.
	 */
	@SuppressWarnings( "resource" )
	private boolean isResponseValidator( HttpURLConnection http ) throws Exception {
		
	    try{
	        if (http.getResponseCode() == 200 ) {
	            // JSON 文字列の取得
		            BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(),"UTF-8"));
		            String line = "";
		            StringBuilder sb = new StringBuilder();
		            while ((line = reader.readLine()) != null) {
		            	sb.append(line);
		            }
		            reader.close();
		            JSONObject responseJson = null;
		            try {
		            	responseJson = (JSONObject) new JSONParser().parse(sb.toString());
		            } catch (Exception ej) {
		            	//JSON変換エラー
		    			LogUtil.getInstance().AppLog.error("レセプト送信のレスポンス：" + sb.toString(), ej.getMessage(), ej);
		            	throw ej;
		            }
			        LogUtil.getInstance().AppLog.debug("ReceiptMedicalDetailModel：isResponseValidator", responseJson.toJSONString());

			        // If trans_result is missing, equals is called on null, and the
			        // NullPointerException is caught below, returning false.
			        if (responseJson.get("trans_result").equals("OK")){
			            return true;
			        }else if(responseJson.get("trans_result").equals("NG") && ((JSONObject)responseJson.get("error_message")).containsKey("受付済")){
			        	// 受付済のエラーはエラーにせず、正常として扱う。
			            return true;			        	
			        }
			        else{
			            setError((JSONObject) responseJson.get("error_message"));
			            return false;
			        }
	        }
	        else{
	    		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_CommunicatingError"), http.getResponseMessage() + http.getResponseCode(), null);
				throw new KikiException(http.getResponseMessage());		        	
	        }
	    }catch ( KikiException ke ){
	    	throw ke;
		}
	    catch ( SocketTimeoutException se ){
	    	throw se;
	    }
	    catch ( IOException ie ){
	    	throw ie;
	    }
	    catch ( Exception e ){
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ParametersError"), e.getMessage(), e);
	        return false;
	    }
	}
	
	public ArrayList<String> getReturnParam(){
		return mReturnParam;
	}
	
	public void clearReturnParam(){
		mReturnParam.clear();
	}
	
	/**
	 * Logs every error key. Keys of the form medical_list[n]… are grouped by n, and other values
	 * go straight into mReturnParam. Example: {"insurer":"C","medical_list[2].code":"A"} adds "C",
	 * then the header for row 3 followed by "\nA". Groups come after the ungrouped values, sorted
	 * by row.
	 */
	@SuppressWarnings( "unchecked" )
	private void setError(JSONObject jsonErrorMessage){
        Iterator<String> iter = jsonErrorMessage.keySet().iterator();
        Integer rowNum = 0;
        Map<Integer,ArrayList<String>> detailMsgs = new HashMap<Integer,ArrayList<String>>();
        while( iter.hasNext() ){
            String key = iter.next();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ParametersError"), key + " : " + jsonErrorMessage.get(key).toString(), null);
	        if(key.contains("medical_list")){
	        	// The whole key must match, so a key containing medical_list without this form
	        	// adds nothing.
	        	Pattern pattern = Pattern.compile("medical_list\\[(.*)\\].*");
	        	Matcher matcher = pattern.matcher(key);
	        	if(matcher.matches()){
	        		rowNum = Integer.parseInt(matcher.group(1));
		        	if(detailMsgs.containsKey(rowNum)){
		        		detailMsgs.get(rowNum).add(jsonErrorMessage.get(key).toString());
		        	} else {
		        		ArrayList<String> arr = new ArrayList<String>();
		        		arr.add(jsonErrorMessage.get(key).toString());
			        	detailMsgs.put(rowNum,arr);
			        }
	        	}
	        	
	        }
	        else
	        {
	        	mReturnParam.add(jsonErrorMessage.get(key).toString());
	        }
        }
        if(detailMsgs.size() > 0){
        	List<Integer> keyList = new ArrayList<Integer>(detailMsgs.keySet());
        	Collections.sort(keyList);
    		for(final Integer i : keyList) {
    			final StringBuilder sb = new StringBuilder();
    			// The zero-based index is shown plus one, so medical_list[0] appears as row 1.
    			sb.append(String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_ErrorMessage_MedicalListHeader"), ((int)i + 1)));
                for(final String str : detailMsgs.get(i)) {
                    sb.append("\n" + str);
                }
            	mReturnParam.add(sb.toString());
            }
        }
	}
	
	/**
	 * Example: "A'1\n" widens to "Ａ＇１\n", and then the line break and fullwidth quote are removed,
	 * giving "Ａ１".
	 */
	public String getFormattedData(String data){
		String formattedData = getTransliteratorStr(data);
		return getExcludeStr(formattedData);
	}
	
	private String getTransliteratorStr(String str){
		if (mTransliterator == null) {
			mTransliterator = Transliterator.getInstance("Halfwidth-Fullwidth");
		}
		return mTransliterator.transliterate(str);
	}
	
	private String getExcludeStr(String str){
		// Fullwidth quotes are listed because ASCII quotes have already been widened by the
		// transliteration step.
		String regex = "[\r\n＂＇]";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(str);
		return m.replaceAll("");
	}
}
