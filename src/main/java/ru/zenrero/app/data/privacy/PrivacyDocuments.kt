/*
 * Constant privacy consent version and path strings for the consent and policy pages.
 */
package ru.zenrero.app.data.privacy

object PrivacyDocuments {
    const val CONSENT_VERSION = "2026-10-21"
    const val CONSENT_PATH = "/privacy/consent"
    const val POLICY_PATH = "/privacy"
}
