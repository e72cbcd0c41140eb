/*
 * MyDownloads item configuration, adding nothing to ModuleItemConfiguration's shared fields.
 */
package com.velrotor.reader.base.model.json.modules;

public class MyDownloadsItemConfiguration extends ModuleItemConfiguration {
}
