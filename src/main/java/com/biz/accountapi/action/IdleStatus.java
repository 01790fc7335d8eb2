/*
 * Marks the idle state, which UserActionStatus uses as its starting status.
 */
package com.biz.accountapi.action;

final class IdleStatus implements IActionState{

}
