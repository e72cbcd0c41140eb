package com.velrotor.reader.base.model

/**
 * The category of an issue's page.
 */
class Category(val name: String)
