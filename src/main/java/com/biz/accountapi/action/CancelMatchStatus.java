/*
 * Marks the cancel-match state; UserActionStatus compares its single instance by reference.
 */
package com.biz.accountapi.action;

final class CancelMatchStatus implements IActionState {


}
