/*
 * String checks. Through its contract, a false result from isEmpty lets callers treat the argument
 * as non-null.
 */
package app.bus.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object StringUtils {
    /** Exact, case-sensitive comparison. */
    fun isEqual(a: String?, b: String?): Boolean = a == b

    @OptIn(ExperimentalContracts::class)
    fun isEmpty(s: CharSequence?): Boolean {
        contract { returns(false) implies (s != null) }
        return s.isNullOrEmpty()
    }
}
