/*
 * Podcast module configuration, holding just the fields inherited from ModuleItemConfiguration.
 */
package com.velrotor.reader.base.model.json.modules;

public class PodcastModuleConfiguration extends ModuleItemConfiguration {
}
