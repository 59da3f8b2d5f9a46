/*
 * Lists the JSON key names for each batch boundary part, each with a label; keys are lower camel
 * case, such as eTag.
 */
package com.ixverel.code.feature.batch;

public enum BoundaryJson {
    Method("method", "RequestMethod"),
    Id("id", "EntityId"),
    Entity("entity", "entity"),
    Etag("eTag", "eTag"),
    Json("json", "json中身")
    ;
    BoundaryJson(String val, String description){
        this.val = val;
        this.description = description;
    }
    public String val;
    public String description;
}
