/*
 * Stand-in (stubs/): the old package name of the proxy search library was never published.
 * This class keeps the members util/KikiUrl calls and hands the work on to the served
 * proxy-vole (com.github.markusbernhardt.proxy.ProxySearch).
 */
package com.btr.proxy.search;

import java.net.ProxySelector;

public class ProxySearch {

	/** The search strategies KikiUrl asks for. */
	public enum Strategy {
		OS_DEFAULT(com.github.markusbernhardt.proxy.ProxySearch.Strategy.OS_DEFAULT);

		private final com.github.markusbernhardt.proxy.ProxySearch.Strategy mStrategy;

		Strategy(com.github.markusbernhardt.proxy.ProxySearch.Strategy strategy) {
			mStrategy = strategy;
		}
	}

	private final com.github.markusbernhardt.proxy.ProxySearch mSearch = new com.github.markusbernhardt.proxy.ProxySearch();

	public void addStrategy(Strategy strategy) {
		mSearch.addStrategy(strategy.mStrategy);
	}

	/** The proxy selector found by the strategies, or null when none found one. */
	public ProxySelector getProxySelector() {
		return mSearch.getProxySelector();
	}
}
