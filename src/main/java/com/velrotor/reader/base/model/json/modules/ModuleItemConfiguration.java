package com.velrotor.reader.base.model.json.modules;

import com.squareup.moshi.Json;

import java.util.Map;

/**
 * What every module's configuration has. A plain Java class, so that a plain Moshi builds its
 * subclasses by reflection.
 */
public abstract class ModuleItemConfiguration {
    @Json(name = "type")
    public String type;
    @Json(name = "extra")
    public Map<String, Object> extra;
    @Json(name = "module_background_color")
    public String moduleBackgroundColor;
}
