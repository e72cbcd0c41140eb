/*
 * NewestIssue module configuration; only the base type, extra and background colour.
 */
package com.velrotor.reader.base.model.json.modules;

public class NewestIssueModuleConfiguration extends ModuleItemConfiguration {
}
