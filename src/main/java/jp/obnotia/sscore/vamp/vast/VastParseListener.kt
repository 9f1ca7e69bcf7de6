/*
 * Declares VastParseListener, an internal interface with no members.
 */
package jp.obnotia.sscore.vamp.vast

internal interface VastParseListener
