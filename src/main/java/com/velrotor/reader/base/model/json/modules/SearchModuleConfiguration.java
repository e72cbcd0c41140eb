/*
 * A subclass of ModuleItemConfiguration that adds no members of its own.
 */
package com.velrotor.reader.base.model.json.modules;

public class SearchModuleConfiguration extends ModuleItemConfiguration {
}
