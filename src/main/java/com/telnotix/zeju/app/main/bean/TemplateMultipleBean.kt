/*
 * Holds one typed entry with a span size and an optional name, single item, item list or slide
 * list.
 */
package com.telnotix.zeju.app.main.bean

import java.io.Serializable

data class TemplateMultipleBean(
    var itemType: Int,
    var spanSize: Int,
    var name: String?,
    var item: ModuleItemBean?,
    var list: List<ModuleItemBean>?,
    var slide: List<ModuleSlideBean>?
):Serializable
