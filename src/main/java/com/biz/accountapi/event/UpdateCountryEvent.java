/*
 * Declares no members, so an instance conveys only its own type.
 */
package com.biz.accountapi.event;

public class UpdateCountryEvent {
}
