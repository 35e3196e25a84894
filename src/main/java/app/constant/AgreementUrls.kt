package app.constant

import app.channel.ServerConfig

/** The addresses of the agreements the user accepts, on the app's web host. */
object AgreementUrls {
    fun userAgreementUrl(): String = ServerConfig.webUrl + "agreement/user.html"

    fun privacyPolicyUrl(): String = ServerConfig.webUrl + "agreement/privacy.html"

    /** The same addresses under the names the splash uses. */
    fun getUserAgreementUrl(): String = userAgreementUrl()

    fun getPrivacyUrl(): String = privacyPolicyUrl()
}
