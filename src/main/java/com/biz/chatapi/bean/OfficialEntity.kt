/*
 * Mutable holder for an official account's number, name and icon, all nullable.
 */
package com.biz.chatapi.bean

class OfficialEntity {
     var officialNumber: String? = null
     var officialName: String? = null
     var officialIcon: String? = null
}
