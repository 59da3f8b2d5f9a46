/*
 * Writes one comma-separated line per call to a logger named after this class: hospital id, login
 * id and status, then the URL, information and body, each in double quotes.
 */
package com.belnonex.jp.kiki.util;

import org.apache.log4j.Logger;

public class InsurerLog extends LogBase
{


    //Logger
    public Logger InsurerLogger = Logger.getLogger(InsurerLog.class.getName());

    public void info(String status, String url, String info,String body)
    {
        // [病院ID] , [ログインユーザID] , [ステータス] ,[接続URL],[インフォメーション],[本文]
        String outputMsg = mLogUtil.getHospitalId() + "," + mLogUtil.getLoginId()+ "," + status + ",\"" + url + "\",\"" + info + "\",\""+ body +"\"";
        InsurerLogger.info(outputMsg);
    }
}
