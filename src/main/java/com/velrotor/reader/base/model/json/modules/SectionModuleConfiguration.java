/*
 * Extends ModuleItemConfiguration without adding fields or behaviour; it only gives the type.
 */
package com.velrotor.reader.base.model.json.modules;

public class SectionModuleConfiguration extends ModuleItemConfiguration {
}
