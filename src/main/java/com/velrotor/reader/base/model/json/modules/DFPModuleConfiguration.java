/*
 * DFP module configuration, carrying only the fields every module configuration has.
 */
package com.velrotor.reader.base.model.json.modules;

public class DFPModuleConfiguration extends ModuleItemConfiguration {
}
