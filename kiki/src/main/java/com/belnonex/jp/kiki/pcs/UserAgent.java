/*
 * Builds a one-line user-agent string from the app version, contract number, operating system,
 * memory size and a machine identifier; it is computed once in the constructor and returned by
 * getUserAgentStr. On Windows it runs wmic and picks fields out of the output, falling back to the
 * JVM's OperatingSystemMXBean if any step fails; on other systems it uses the MXBean directly. The
 * machine identifier is the last group of the Windows product UUID, or the serial number read from
 * system_profiler, with a shortened MD5 of the host name as the fallback. execCommand runs each
 * external command and returns one chosen line of its standard output.
 */
package com.belnonex.jp.kiki.pcs;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAgent {

    /**
     * These are indexes into the comma-split CSV line from getOsInfoByWindows; column 0 is not
     * used.
     */
    private static final int OS_INFO_COLUMN_NUM_OSNAME = 1;
    private static final int OS_INFO_COLUMN_NUM_ARCH = 2;
    private static final int OS_INFO_COLUMN_NUM_TOTALPHYSICALMEMORYSIZE = 3;
    private static final int OS_INFO_COLUMN_NUM_OSVERSION = 4;

    // Windowsの場合 wmic os get Caption,Version,TotalVisibleMemorySize,OSArchitecture /format:csvの戻り値は４行目（0始まり）のデータがOS情報になる
    private static final int RESULT_LINE_OS_INFO = 4;

    // Windowsの場合 wmic csproduct get uuid の戻り値は２行目（0始まり）のデータがUUID情報になる
    private static final int RESULT_LINE_UUID = 2;

    // system_profiler SPHardwareDataType の戻り値のシリアル番号の行
    private static final int RESULT_LINE_SERIAL_NUMBER = 15;

    // Windowsの場合の UUID情報
    private static final int UUID_COLUMN_NUM = 4;

    /**
     * The constructor always assigns this, so "" only remains until construction finishes.
     */
    private String mUserAgentStr = "";
    private static final String LOG_INFO_EXEC_COMMAND_GET_OS_INFO = "Log_Info_ExecCommandGetOsInfo";

    public UserAgent(){
        String osName = "";
        String osVersion = "";
        String arch = "";
        int calcMb = 1024;
        long totalPhysicalMemorySize;

        OperatingSystemMXBean bean =
            (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        if(System.getProperty("os.name").contains("Windows")){
            try{
                String[] osInfo = getOsInfoByWindows();
                // This takes the third space-separated word of the caption, so "w1 w2 w3 w4" gives
                // "Windows w3". A version "X.Y.Z" becomes "X.Y", and an architecture "64-bit"
                // becomes "64 bit" and then "64".
                osName = "Windows " + osInfo[OS_INFO_COLUMN_NUM_OSNAME].split(" ")[2];
                String[] ver = osInfo[OS_INFO_COLUMN_NUM_OSVERSION].split("\\.");
                osVersion = ver[0] + "." + ver[1];
                arch = osInfo[OS_INFO_COLUMN_NUM_ARCH].replace("-", " ").split(" ")[0];

                // wmic reports this column in kilobytes; dividing by 1024 and rounding half-up
                // gives MB, so 8388608 becomes 8192. Division by 1024 always terminates, so divide
                // without a scale cannot throw here.
                BigDecimal bd = new BigDecimal(osInfo[OS_INFO_COLUMN_NUM_TOTALPHYSICALMEMORYSIZE]).divide(new BigDecimal(calcMb));
                totalPhysicalMemorySize = bd.setScale(0,BigDecimal.ROUND_HALF_UP).longValue();

            }catch (Exception e) {
                // Any failure above, such as a short CSV line or a failed command, lands here.
                // 64-bit is inferred from the presence of the ProgramFiles(x86) variable, and
                // bytes are divided by 1024 twice to give MB.
                osName = bean.getName();
                osVersion = bean.getVersion();
                arch = System.getenv("ProgramFiles(x86)") != null ? "64" : "32";
                totalPhysicalMemorySize = bean.getTotalPhysicalMemorySize() / 1024 / 1024;
            }
        }else{
            osName = bean.getName();
            osVersion = bean.getVersion();
            // Any os.arch value containing "64", such as "amd64" or "aarch64", reports "64";
            // everything else reports "32".
            arch = System.getProperty("os.arch").indexOf("64") != -1 ? "64" : "32";
            totalPhysicalMemorySize = bean.getTotalPhysicalMemorySize() / 1024 / 1024;
        }

        String appVersion = KikiApplication.getVersion();
        // A version equal to the localized no-version message is replaced by "Unknown", so that
        // message text never appears in the string.
        if(appVersion.equals(KikiApplication.Message.getMessage("EnvironmentSetting_NoVersion"))){
            appVersion = "Unknown";
        }
        String contractNo = KikiApplication.LoginUser.getHospitalId();
        if(contractNo == null){
            contractNo = "";
        }

        String hostName = "";
        try{
            if(System.getProperty("os.name").contains("Windows")){
                // The UUID line is split on hyphens and the fifth group is kept with its spaces
                // removed, so "AAAAAAAA-BBBB-CCCC-DDDD-EEEEEEEEEEEE  " gives "EEEEEEEEEEEE". An
                // empty or short line throws and falls through to getHostName.
                hostName = getHostNameByWindows().split("-")[UUID_COLUMN_NUM].replace(" ", "");
            }else{
        		hostName = getSerialNumber();
            }
        }catch (Exception e) {
            hostName = getHostName();

        }
        // The resulting shape is prefix/appVersion/contractNo (osName osVersion
        // arch;memoryMB;hostName).
        mUserAgentStr = "ixverel cloud/" + appVersion + "/" + contractNo + " (" + osName
                + " " + osVersion + " " + arch + ";" + String.valueOf(totalPhysicalMemorySize) + "MB;" + hostName + ")";
    }



    public String getUserAgentStr(){
        return mUserAgentStr;
    }

    private String[] getOsInfoByWindows() throws Exception{
        String[] command = {"wmic", "os", "get", "Caption,Version,TotalVisibleMemorySize,OSArchitecture", "/format:csv"};
        String result = execCommand(command, RESULT_LINE_OS_INFO);
        // Vistaの後ろに付く文字を除去してOSタイプを判定できるようにする
        result = result.replace("Vista?", "Vista");
        return result.split(",");
    }

    private String getHostNameByWindows() throws Exception{
        String[] command = {"wmic", "csproduct", "get", "uuid"};
        return execCommand(command, RESULT_LINE_UUID);
    }

    String getSerialNumber() throws Exception{
    	String[] command = {"system_profiler", "SPHardwareDataType"};
    	String serial =  execCommand(command, RESULT_LINE_SERIAL_NUMBER);
    	Pattern p = Pattern.compile("[\\s]+?Serial Number \\(system\\): ([0-9a-zA-Z]+$)");
    	Matcher m = p.matcher(serial);
    	if(m.find()) {
    		return m.group(1);
    	}
    	return getHostName();
    }

    private String execCommand(String[] command, int resultLine) throws Exception{

        String result = "";

        ProcessBuilder pb = new ProcessBuilder();
        pb.command(command);
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage(LOG_INFO_EXEC_COMMAND_GET_OS_INFO,
                    CommonUtil.implode(",", new ArrayList<String>(pb.command()))));

        Process process = null;

        try{
            process = pb.start();
            try(InputStream is = process.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is))){

                String line;
                int i = 0;
                // Lines are counted from 0 until the index reaches resultLine. If the output is
                // shorter than that, result stays "" and the caller's parsing has to cope with it.
                while((line = br.readLine()) != null){
                    if(i == resultLine){
                      result = line;
                      break;

                    }else{
                        i++;
                    }
                }
                // The output stays open until the command ends, so the rest of its output does not
                // meet a closed pipe.
                process.waitFor();
            }
        }catch(IOException e){
            // A failure to start the command or read its output is logged and rethrown unchanged.
            LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetOsInfo"), e.getMessage());
            throw e;
        }

        // ↓　順番注意
        // waitFor must come before exitValue, which throws while the process is still running. Any
        // text on standard error counts as failure even with exit code 0. process is non-null here
        // because a start failure rethrows above.
        if(process.exitValue() != 0 || readStream(process.getErrorStream()).length() > 0){

            KikiException e = new KikiException(KikiApplication.Message.formatMessage(
                        "Log_FailGetOsInfoExitValue", process.exitValue()));
            LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetOsInfo"), "exitValue="+process.exitValue());
            throw e;

        }
        //↑　順番注意

        return result;
    }

    private String readStream(InputStream input) throws IOException{
        StringBuilder stringBuilder = new StringBuilder();
        try{
            try(BufferedReader reader = new BufferedReader(new InputStreamReader(input));){
                String line;
                line = reader.readLine();
                while(line != null){
                    // Every line, even a blank one, adds at least a newline, so any standard-error
                    // output at all makes the length check in execCommand non-zero.
                    stringBuilder.append(line).append('\n');
                    line = reader.readLine();
                }
            }
        }catch(IOException e){
            LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetOsInfo"), e.getMessage());
            throw e;
        }
        return stringBuilder.toString();

    }

    String getHostName(){
        //ホスト名のMD5ハッシュの先頭10文字を固有名として使う
    	final int beginIndex = 0;
    	final int endIndex = 10;
    	try {
    		String hostName = InetAddress.getLocalHost().getHostName();
    		// A null or empty host name and an unresolvable local host both yield the fixed text
    		// "UnknownHost" instead of a hash.
    		if(hostName == null || hostName.isEmpty()){
    			return "UnknownHost";
    		}
    		return CommonUtil.stringToMD5(hostName).substring(beginIndex, endIndex);
    	} catch (UnknownHostException e) {
    		return "UnknownHost";
    	}
    }
}
