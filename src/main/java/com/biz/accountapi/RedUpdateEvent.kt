/*
 * An empty class with no members, so an instance carries only its type.
 */
package com.biz.accountapi

class RedUpdateEvent
