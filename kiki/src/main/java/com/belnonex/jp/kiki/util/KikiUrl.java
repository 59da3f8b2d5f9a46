/*
 * Opens HTTP connections to a stored URL string through a proxy chosen on each call. getProxy
 * prefers proxy_host and proxy_port from the configuration and, if proxy_user and proxy_password
 * are also set, registers a process-wide authenticator. Otherwise it asks the operating system's
 * proxy settings through ProxySearch, falling back to a direct connection. getProxyHost and
 * getProxyPort read the address back out of a Proxy.
 */
package com.belnonex.jp.kiki.util;

import com.btr.proxy.search.ProxySearch;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * 任意のURLを扱う為のクラス
 *
 */
public class KikiUrl {
	
	/**
	 * The URL is kept as a raw string and parsed only when a connection is opened, so malformed
	 * input shows up there.
	 */
	String mUri = null;
	
	public KikiUrl(String url) throws URISyntaxException{
		mUri = url;
	}
	
	/**
	 * openConnection does not contact the server; the caller sets the method and headers and
	 * triggers the request.
	 */
	public HttpURLConnection getHttpURLConnection () throws IOException{
		
		HttpURLConnection httpURLConnection = null;
		Proxy proxy = KikiUrl.getProxy(mUri);
		if (proxy == null){
			httpURLConnection = (HttpURLConnection) new URL(mUri).openConnection();
		}
		else{
			httpURLConnection = (HttpURLConnection) new URL(mUri).openConnection(proxy);
		}
		
		return httpURLConnection;
	}
	
	/**
	 * プロキシ設定の取得
	 * 1. コンフィグにプロキシ関連の記載(proxy_host,proxy_port,proxy_user,proxy_password)があれば適用。
	 * 2. 無ければOSのプロキシ設定を使用。
	 *
	 * @return java.net.Proxy
	 */
	public static Proxy getProxy(String url){
		Proxy proxy = Proxy.NO_PROXY;
		String proxyHost = ConfigurationAccess.getConfig("proxy_host");
		String proxyPort = ConfigurationAccess.getConfig("proxy_port");
		
		// 記載があれば適用
		if( proxyHost != null && proxyPort != null){
			// A non-numeric proxy_port makes parseInt throw NumberFormatException to the caller.
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost.toString(), Integer.parseInt(proxyPort.toString())));
			String proxyUser = ConfigurationAccess.getConfig("proxy_user");
			String proxyPass = ConfigurationAccess.getConfig("proxy_password");
			if(proxyUser != null && proxyPass != null){
				Authenticator authenticator = new PasswordAuthenticator(proxyUser, proxyPass);
				// setDefault is JVM-wide, so these credentials answer proxy challenges for every
				// connection in the process, not only this one.
				Authenticator.setDefault(authenticator);
			}
		}
		// 記載が無ければOSに投げる。
		else{
		    ProxySearch proxySearch = new ProxySearch();
		    proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
		    ProxySelector proxySelector = proxySearch.getProxySelector();
		    if (proxySelector == null){
		    	return proxy;
		    }
		    // Only the first proxy the OS selector offers for this URL is used. A null selector,
		    // an empty list or a null entry leaves NO_PROXY, which connects directly.
		    URI home = URI.create(url);
		    List<Proxy> proxyList = proxySelector.select(home);
		    if (proxyList == null || proxyList.isEmpty()){
		    	return proxy;
		    }
		    Proxy proxyBuf = proxyList.get(0);
		    if(proxyBuf == null){
		    	return proxy;
		    }
		    proxy = proxyBuf;
		}
		return proxy;
	}
	
	// proxyHostの取得
	public static String getProxyHost(Proxy proxy){
		// A DIRECT proxy carries no address, so this returns null, and getProxyPort returns -1 for
		// the same case.
		if (proxy.type() == Proxy.Type.DIRECT){
			return null;
		}
  	    SocketAddress address = proxy.address();
	    return ((java.net.InetSocketAddress)address).getHostName();
	}
	
	// proxyPortの取得
	public static int getProxyPort(Proxy proxy){
		if (proxy.type() == Proxy.Type.DIRECT){
			return -1;
		}
  	    SocketAddress address = proxy.address();
	    return ((java.net.InetSocketAddress)address).getPort();
	}
	
	/**
	 * プロキシ認証用のユーザー・パスワードを返すAuthenticator
	 */
	private static class PasswordAuthenticator extends Authenticator {
		private final String mUser;
		private final String mPassword;
		
		PasswordAuthenticator(String user, String password) {
			mUser = user;
			mPassword = password;
		}
		
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			// Credentials are given only for proxy challenges; server challenges get null, so the
			// user and password are never offered to target sites.
			if (getRequestorType() != Authenticator.RequestorType.PROXY) {
				return null;
			}
			return new PasswordAuthentication(mUser, mPassword.toCharArray());
		}
	}
}
