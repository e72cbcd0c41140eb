/*
 * Adds no fields or methods to ModuleItemConfiguration; its only role is being a separate type.
 */
package com.velrotor.reader.base.model.json.modules;

public class ZGOCustomNavigationGuideModuleConfiguration extends ModuleItemConfiguration {
}
