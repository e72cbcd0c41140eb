/*
 * Bookmarks module configuration; its settings, if any, travel in the inherited extra map.
 */
package com.velrotor.reader.base.model.json.modules;

public class BookmarksModuleConfiguration extends ModuleItemConfiguration {
}
