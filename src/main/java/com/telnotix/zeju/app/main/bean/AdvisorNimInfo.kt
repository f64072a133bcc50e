/*
 * Serializable account record with id, accid, name, token, and advisor and expiry values kept as
 * strings.
 */
package com.telnotix.zeju.app.main.bean

import java.io.Serializable

data class AdvisorNimInfo(var id:String,
                     var accid:String,
                     var name:String,
                     var token:String,
                     var is_advisor:String,
                          var expired_at:String,
                          var advisor_info:AdvisorNimInfo,
                          var customer_info:AdvisorNimInfo
                     ) :Serializable
