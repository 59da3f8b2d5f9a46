/*
 * Swaps test contents into the user's config.json and the shipped config_default.json, reloads
 * ConfigurationAccess and reads keys back. Which file counts as newer is set through last-modified
 * times. Each test's files are restored and reloaded afterwards.
 */
package com.belnonex.jp.kiki.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start reads properties/config.json and lays the newer shipped config_default.json over it.
 */
class ConfigurationAccessTest {

	private Path mConfig;
	private Path mDefault;
	private byte[] mSavedConfig;
	private byte[] mSavedDefault;

	@BeforeEach
	void saveFiles() throws Exception {
		mConfig = Path.of(CommonUtil.getExecPath(), "properties", "config.json");
		mDefault = Path.of(CommonUtil.getExecPath(), "properties", "config_default.json");
		// config.json may be absent; null records that, so the restore deletes the test's copy
		// instead of writing one back.
		mSavedConfig = Files.exists(mConfig) ? Files.readAllBytes(mConfig) : null;
		mSavedDefault = Files.readAllBytes(mDefault);
	}

	@AfterEach
	void restoreFiles() throws Exception {
		Files.write(mDefault, mSavedDefault);
		if (mSavedConfig != null) {
			Files.write(mConfig, mSavedConfig);
		} else {
			Files.deleteIfExists(mConfig);
		}
		// Reloading after the restore keeps this test's values from reaching later tests that read
		// the configuration.
		ConfigurationAccess.clearConfig();
		ConfigurationAccess.initConfig();
	}

	@Test
	void newerDefaultsOverwriteListedKeysAndAddMissingOnes() throws Exception {
		Files.writeString(mConfig, "{\"pcs_url\":\"http://old\",\"main_scene_width\":\"1000\"}", StandardCharsets.UTF_8);
		Files.writeString(mDefault, "{\"pcs_url\":\"http://new\",\"main_scene_width\":\"1280\",\"list_item_max\":\"200\"}",
				StandardCharsets.UTF_8);
		// This is set after both writes, since writing a file refreshes its time. config.json is
		// made a minute older so the default counts as newer.
		new File(mConfig.toString()).setLastModified(System.currentTimeMillis() - 60_000);

		ConfigurationAccess.clearConfig();
		ConfigurationAccess.initConfig();

		assertEquals("http://new", ConfigurationAccess.getConfig("pcs_url"));
		// Not every key of a newer default wins: the user's width stays, while pcs_url is replaced
		// and the missing key is added.
		assertEquals("1000", ConfigurationAccess.getConfig("main_scene_width"));
		assertEquals("200", ConfigurationAccess.getConfig("list_item_max"));
	}

	@Test
	void olderDefaultsLeaveTheUsersFileAsItIs() throws Exception {
		Files.writeString(mDefault, "{\"pcs_url\":\"http://new\",\"list_item_max\":\"200\"}", StandardCharsets.UTF_8);
		new File(mDefault.toString()).setLastModified(System.currentTimeMillis() - 60_000);
		Files.writeString(mConfig, "{\"pcs_url\":\"http://mine\"}", StandardCharsets.UTF_8);

		ConfigurationAccess.clearConfig();
		ConfigurationAccess.initConfig();

		assertEquals("http://mine", ConfigurationAccess.getConfig("pcs_url"));
		assertEquals(null, ConfigurationAccess.getConfig("list_item_max"));
	}
}
