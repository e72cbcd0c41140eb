package com.velrotor.reader.base.model

class Section(val sectionNumber: Int = 0, val title: String? = null)
