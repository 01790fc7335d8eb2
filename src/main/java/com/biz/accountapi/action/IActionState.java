/*
 * Declares no methods; implementing states are told apart only by object identity.
 */
package com.biz.accountapi.action;

public interface IActionState {


}
