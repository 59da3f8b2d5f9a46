/*
 * Pairs batch template condition patterns with labels; in Reserve, the lazy [\s\S]*? lets a block
 * span line breaks and stop at the nearest matching closing tag.
 */
package com.ixverel.code.feature.batch;

public enum BatchConditionChar {

    // <%{0}%> から <%/{0}%> までのブロックに一致する
    Reserve("<%{0}%>[\\s\\S]*?<%/{0}%>", "予約言" ),
    // 開始タグ <%{0}%> または終了タグ <%/{0}%> に一致する
    Condition("<%{0}%>|<%/{0}%>", "条件文字列" ),
    IfMatch("IfMatch", "eTagが存在しない場合やpostの場合は本行は設定しない" ),
    EntityId("EntityId", "methodがpostの場合は/('{JSONのid}')を設定しない" );

    BatchConditionChar(String val, String description){
        this.val = val;
        this.description = description;
    }
    public String val;
    public String description;
}
