/*
 * Lombok @Data bean wrapping one map of string keys to string values.
 */
package com.ixverel.bean;

import lombok.Data;

import java.util.Map;

@Data
public class YmlBean {
    private Map<String, String> stringMap;
}
