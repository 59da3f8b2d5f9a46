/*
 * Loads profile.yml once from the system class path into a YmlBean and returns its active
 * environment value.
 */
package com.ixverel.component;

import com.ixverel.bean.YmlBean;
import com.ixverel.code.yaml.ProfileCode;
import com.ixverel.code.yaml.YmlFileCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.yaml.snakeyaml.Yaml;

/**
 * profile.yml Reader
 */
public class ProfileYmlReader {
  /** Yml インスタンス */
  private final YmlBean ymlBean;

  /**
   * コンストラクタ
   * プライベート
   */
  private ProfileYmlReader() {
    Yaml yaml = new Yaml();

    // profile.yml
    try (InputStream in = ClassLoader.getSystemResourceAsStream(YmlFileCode.Profile.val)) {
      ymlBean = yaml.loadAs(in, YmlBean.class);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Instance取得
   * @return ProfileYmlReader
   */
  public static ProfileYmlReader getInstance() {
    return ProfileYmlReaderHolder.Instance;
  }

  /**
   * 値取得
   * @return String
   */
  public String getVal() {
    // Unlike BatchYmlReader.getVal, no presence check is made, so a missing active key does not
    // raise ClientLibraryException.
    return ymlBean.getStringMap().get(ProfileCode.Active.val);
  }

  /**
   * ProfileYmlReader Holder
   */
  public static class ProfileYmlReaderHolder {
    /**
     * Initialising this field runs the constructor; the JVM does so once, on first access from
     * getInstance, and safely across threads.
     */
    private static final ProfileYmlReader Instance = new ProfileYmlReader();
  }
}
