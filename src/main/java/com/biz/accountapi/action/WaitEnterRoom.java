/*
 * Marks the wait-enter-room state, compared by reference in UserActionStatus.
 */
package com.biz.accountapi.action;

final class WaitEnterRoom implements IActionState {

}
