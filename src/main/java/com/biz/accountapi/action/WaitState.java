/*
 * Marks the waiting state, which UserActionStatus compares by reference only.
 */
package com.biz.accountapi.action;

final class WaitState implements IActionState {


}
