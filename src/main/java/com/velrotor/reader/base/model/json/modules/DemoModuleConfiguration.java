/*
 * Demo module configuration; type, extra and background colour are all inherited.
 */
package com.velrotor.reader.base.model.json.modules;

public class DemoModuleConfiguration extends ModuleItemConfiguration {
}
