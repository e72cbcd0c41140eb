/*
 * An empty ModuleItemConfiguration subclass; everything it carries is inherited from the base.
 */
package com.velrotor.reader.base.model.json.modules;

public class SpacerModuleConfiguration extends ModuleItemConfiguration {
}
