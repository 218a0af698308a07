/*
 * Calls toString on a non-null argument and discards the result.
 */
package com.telsaria.idiomccsec.activity;

final class ToStringHelper {
    // 非空时调用toString
    static void toStringIfNotNull(Object target) {
        if (target != null) {
            target.toString();
        }
    }
}
