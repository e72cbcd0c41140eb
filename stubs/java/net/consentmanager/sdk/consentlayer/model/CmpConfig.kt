/*
 * Stand-in for the consentmanager CMP's configuration (the CMP is a consent service that can't be had here):
 * the values that the app sets before it creates the manager.
 */
package net.consentmanager.sdk.consentlayer.model

object CmpConfig {
    var id: String = ""
    var domain: String = ""
    var appName: String = ""
    var language: String = ""
}
