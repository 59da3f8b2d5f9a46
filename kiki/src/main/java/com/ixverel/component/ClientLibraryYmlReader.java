/*
 * Loads one profile-specific YAML resource and returns its string values by ClientLibraryCode key.
 * The constructor first asks ProfileYmlReader for the active profile, puts it into the resource
 * name, and parses that file into a YmlBean. getVal then reads from the bean's string map.
 */
package com.ixverel.component;

import com.ixverel.bean.YmlBean;
import com.ixverel.code.yaml.ClientLibraryCode;
import com.ixverel.code.yaml.YmlFileCode;
import com.ixverel.exception.ClientLibraryException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;

import org.yaml.snakeyaml.Yaml;

/**
 * clientLibrary_{0}.yml Reader
 */
public class ClientLibraryYmlReader {
  /** Yml インスタンス */
  protected final YmlBean ymlBean;

  /**
   * コンストラクタ
   */
  private ClientLibraryYmlReader() {
    Yaml yaml = new Yaml();

    // 環境設定取得
    ProfileYmlReader profile = ProfileYmlReader.getInstance();

    // clientLibrary_*.ymlを読み込む
    try (InputStream in = ClassLoader.getSystemResourceAsStream(
        MessageFormat.format(YmlFileCode.ClientLibrary.val, profile.getVal()))) {
      // The whole file is parsed once here, and every later getVal reads this bean.
      ymlBean = yaml.loadAs(in, YmlBean.class);
    } catch (IOException e) {
      // An IOException can come from closing the stream, and it is rethrown unchecked so the
      // private constructor needs no throws clause.
      throw new UncheckedIOException(e);
    }
  }

  /**
   * 値を返す
   * @param key ClientLibraryCode
   * @return String
   */
  public String getVal(ClientLibraryCode key) {
    if (ymlBean.getStringMap().containsKey(key.val)) {
      return ymlBean.getStringMap().get(key.val);
    } else {
      // Missing keys throw instead of returning null, so callers need no null check.
      throw new ClientLibraryException(MessageFormat.format("Yml key is undefined. key:[{0}]", key.val));
    }
  }

  /**
   * Holderパターンでシングルトンを担保する
   * @return ClientLibraryYmlReader
   */
  public static ClientLibraryYmlReader getInstance() {
    // Loading the holder class here builds the single instance on the first call.
    return ClientLibraryYmlReaderHolder.Instance;
  }

  /**
   * 内部のHolderクラス
   */
  public static class ClientLibraryYmlReaderHolder {
    /** ClientLibraryYmlReader インスタンス */
    private static final ClientLibraryYmlReader Instance = new ClientLibraryYmlReader();
  }
}
