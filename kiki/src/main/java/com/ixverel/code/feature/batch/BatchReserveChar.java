/*
 * Lists reserved names for batch templates, each with a label; putting a name into Reserve's {0}
 * gives its placeholder, so Json yields <%=JSON%>.
 */
package com.ixverel.code.feature.batch;

public enum BatchReserveChar {
    // 予約言の書式 ({0} に予約言名が入る)
    Reserve("<%={0}%>", "予約言" ),
    /**
     * Most values equal their constant's name, but Json's value is upper-case JSON.
     */
    LFC("LFC", "改行コード" ),
    HeaderUUID("HeaderUUID", "HeaderのUUID" ),
    BoundaryUUID("BoundaryUUID", "各PartsのUUID" ),
    BoundaryBodyLength("BoundaryBodyLength", "各PartsのLength" ),
    Etag("Etag", "ETag" ),
    Method("Method", "Method" ),
    Entity("Entity", "Entity名" ),
    Id("Id", "ID名" ),
    JsonLength("JsonLength", "JsonのLength" ),
    Json("JSON", "Json" )
    ;
    BatchReserveChar(String val, String description){
        this.val = val;
        this.description = description;
    }
    public String val;
    public String description;
}
