/*
 * ArticleTeaser module configuration with no fields beyond the shared base ones.
 */
package com.velrotor.reader.base.model.json.modules;

public class ArticleTeaserModuleConfiguration extends ModuleItemConfiguration {
}
