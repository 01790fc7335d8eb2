/*
 * Declares a public class with no fields or methods of its own.
 */
package com.biz.accountapi.account;

public class AccountRouter {
}
