/*
 * Archive module configuration: only the shared type, extra and background colour fields.
 */
package com.velrotor.reader.base.model.json.modules;

public class ArchiveModuleConfiguration extends ModuleItemConfiguration {
}
