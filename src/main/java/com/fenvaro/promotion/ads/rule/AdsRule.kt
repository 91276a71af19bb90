/*
 * The base contract for every ad rule: each one must support clear().
 */
package com.fenvaro.promotion.ads.rule

interface AdsRule {
    fun clear()
}
