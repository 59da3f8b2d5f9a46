/*
 * Loads batch.yml once from the system class path into a YmlBean and serves its values by
 * BatchCode key; the holder class builds the single instance lazily on the first getInstance call.
 */
package com.ixverel.component;

import com.ixverel.bean.YmlBean;
import com.ixverel.code.yaml.BatchCode;
import com.ixverel.code.yaml.YmlFileCode;
import com.ixverel.exception.ClientLibraryException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;

import org.yaml.snakeyaml.Yaml;

/**
 * batch.yml Reader
 */
public class BatchYmlReader {
  /** Yml インスタンス */
  protected final YmlBean ymlBean;

  /**
   * コンストラクタ
   */
  private BatchYmlReader() {
    Yaml yaml = new Yaml();

    // batch.yml
    try (InputStream in = ClassLoader.getSystemResourceAsStream(YmlFileCode.Batch.val)) {
      ymlBean = yaml.loadAs(in, YmlBean.class);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Batch Yml Reader Instance取得
   * @return BatchYmlReader
   */
  public static BatchYmlReader getInstance() {
    return BatchYmlReaderHolder.Instance;
  }

  /**
   * 値取得
   * @param key BatchCode
   * @return String
   */
  public String getVal(BatchCode key) {
    // A missing key throws ClientLibraryException naming the key, while a key that is present with
    // a null value returns null.
    if (ymlBean.getStringMap().containsKey(key.val)) {
      return ymlBean.getStringMap().get(key.val);
    } else {
      throw new ClientLibraryException(MessageFormat.format("Yml key is undefined. key:[{0}]", key.val));
    }
  }

  /**
   * BatchYmlReader Holder
   */
  public static class BatchYmlReaderHolder {
    private static final BatchYmlReader Instance = new BatchYmlReader();
  }
}
