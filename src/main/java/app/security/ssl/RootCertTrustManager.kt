/*
 * Accepts a server chain when some leading run of it is currently valid, each certificate in it is
 * signed by the next one (which must be a CA), and the last one is signed by the root's key. With
 * no root, and for client chains, the platform's default trust manager decides.
 */
package app.security.ssl

import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trusts a server whose chain is signed by the given root certificate. Without a root it leaves
 * the decision to the platform's trust store.
 */
class RootCertTrustManager(private val root: Certificate?) : X509TrustManager {
    /**
     * Built on first use with the default algorithm over the platform's own key store, which is
     * what the null init selects.
     */
    private val platform: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        platform.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (root == null) {
            platform.checkServerTrusted(chain, authType)
            return
        }
        val certs = chain.orEmpty()
        // For example, with the chain [leaf, intermediate], i = 0 accepts a leaf signed directly
        // by the root, and i = 1 needs the intermediate to be a CA that signed the leaf and is
        // itself signed by the root. Any exception counts as failure for that i, and a null or
        // empty chain fails.
        val signed = certs.indices.any { i ->
            try {
                for (j in 0..i) certs[j].checkValidity()
                for (j in 0 until i) {
                    if (certs[j + 1].basicConstraints < 0) throw CertificateException("Not a CA certificate")
                    certs[j].verify(certs[j + 1].publicKey)
                }
                certs[i].verify(root.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
        if (!signed) throw CertificateException("Server certificate is not signed by the root certificate")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> =
        (root as? X509Certificate)?.let { arrayOf(it) } ?: platform.acceptedIssuers
}
