/*
 * Once an id fills both {0} slots, the lazy [\s\S]*? spans lines and stops at the first
 * --changeset_{0}-- marker.
 */
package com.ixverel.code.feature.batch;

public enum BatchSeparateChar {
    // Boundary毎に分割するための定数
    SeparateKey("--changeset_{0}[\\s\\S]*?--changeset_{0}--", "Boundary毎に分割するためのKey" );
    BatchSeparateChar(String val, String description){
        this.val = val;
        this.description = description;
    }
    public String val;
    public String description;
}
