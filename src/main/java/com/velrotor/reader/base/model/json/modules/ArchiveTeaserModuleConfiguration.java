/*
 * Marks an ArchiveTeaser module; all its settings sit in the inherited fields.
 */
package com.velrotor.reader.base.model.json.modules;

public class ArchiveTeaserModuleConfiguration extends ModuleItemConfiguration {
}
