/*
 * LiveFeed module configuration with nothing added to the shared base fields.
 */
package com.velrotor.reader.base.model.json.modules;

public class LiveFeedModuleConfiguration extends ModuleItemConfiguration {
}
