/*
 * MobileEdition module configuration; all its data lives in the inherited fields.
 */
package com.velrotor.reader.base.model.json.modules;

public class MobileEditionModuleConfiguration extends ModuleItemConfiguration {
}
