package app.constant

import app.channel.ServerConfig

/** The addresses of the agreements the user accepts, on the app's web host. */
object AgreementUrls {
    fun userAgreementUrl(): String = ServerConfig.webUrl + "agreement/user.html"

    fun privacyPolicyUrl(): String = ServerConfig.webUrl + "agreement/privacy.html"
}
