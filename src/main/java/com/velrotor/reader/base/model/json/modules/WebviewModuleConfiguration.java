/*
 * Adds nothing to ModuleItemConfiguration; it is a distinct type with inherited members only.
 */
package com.velrotor.reader.base.model.json.modules;

public class WebviewModuleConfiguration extends ModuleItemConfiguration {
}
