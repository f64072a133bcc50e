/*
 * Carries one dynamic entry as seven required, mutable string fields that Java serialization can
 * write whole.
 */
package com.telnotix.zeju.app.houses.house.bean

import java.io.Serializable

data class HouseDynamicBean(var dynamic_id: String, var user_name: String, var user_portrait: String,
                            var content: String, var title: String, var category: String, var created_at: String) : Serializable
