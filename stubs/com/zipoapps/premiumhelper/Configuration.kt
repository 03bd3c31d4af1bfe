/*
 * Stand-in for the PremiumHelper SDK's remote settings: nothing is fetched, so each key answers
 * the default that the app gives.
 */
package com.zipoapps.premiumhelper

class Configuration {

    fun getString(key: String, default: String): String = default
}
