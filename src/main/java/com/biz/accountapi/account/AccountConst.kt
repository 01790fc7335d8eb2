/*
 * Declares an empty interface with no members or constants.
 */
package com.biz.accountapi.account

interface AccountConst {
}
