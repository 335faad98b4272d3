/*
 * Turns encrypted certificate strings from NativeLib into a TLS socket factory that presents a
 * client certificate. decryptStream splits each string into ciphertext and IV and decrypts it with
 * AES-GCM. createSocketFactory uses it to build a root X.509 certificate and a PKCS12 client
 * keystore, wires them into key and trust managers, and caches the resulting factory in the
 * object-level socketFactory. createAuthenticatedSocketFactory first refuses to run when a system
 * HTTP proxy is set, then probes a fixed HTTPS endpoint with that factory before returning it.
 */
package app.security.ssl

import android.util.Base64
import android.util.Log
import app.extensions.ViewUtils.getStackTraceString
import app.logging.AppLogger
import app.websocket.HostVerifier
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.secure.NativeLib
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import javax.security.cert.CertificateException

internal object SslUtils {
    /**
     * Cached factory shared by every CertificateHelper; it is assigned only after an SSLContext
     * initializes successfully, so a failed build leaves it null and the next call rebuilds from
     * the start.
     */
    private var socketFactory: SSLSocketFactory? = null
    @JvmField
    val certificateHelper = CertificateHelper()

    /**
     * A null KeyStore makes TrustManagerFactory.init fall back to the platform's default CA store,
     * so this manager trusts the system roots; a new one is built on each read.
     */
    val defaultTrustManager: X509TrustManager
        get() {
            val ks: KeyStore? = null
            return certificateHelper.createTrustManager(ks)
        }

    /*
     * create SSL socket factory using root Certificate and Client Certificate
     */
    internal class CertificateHelper {

        fun decryptStream(value: String?): InputStream? {
            try {
                // Without the separator, indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException, which none of the catch clauses below handles,
                // so it reaches the caller.
                val split = (value ?: return null).substring(0, value.indexOf("/*/?*"))
                // Removing the ciphertext plus separator leaves the text after the separator as
                // the IV; replace removes every occurrence of that prefix, not only the leading
                // one.
                val iv = value.replace(split + "/*/?*", "")
                val encryptedBytes = Base64.decode(split, Base64.DEFAULT)
                val ivByte = Base64.decode(iv, Base64.DEFAULT)
                val cipher: Cipher;
                cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // 128 is the GCM tag length in bits, and the tag is expected at the end of
                // encryptedBytes, where a JCE GCM cipher appends it on encryption.
                val gcmParameterSpec = GCMParameterSpec(128, ivByte)
                val key = NativeLib.INSTANCE.getSecretKeyFromJNI()
                // The key string's bytes in the platform default charset become the raw AES key,
                // so they must be 16, 24 or 32 bytes long or init throws InvalidKeyException.
                val skeySpec = SecretKeySpec(key.toByteArray(), "AES")

                cipher.init(Cipher.DECRYPT_MODE, skeySpec, gcmParameterSpec)
                // doFinal checks the GCM tag; a wrong key, wrong IV or altered data raises
                // AEADBadTagException, a BadPaddingException subtype that is caught below.
                val decodedValue = cipher.doFinal(encryptedBytes)
                return ByteArrayInputStream(decodedValue)
            } catch (e: UnrecoverableEntryException) {
                Log.e("", "")
            } catch (e: NoSuchAlgorithmException) {
                Log.e("", "")
            } catch (e: KeyStoreException) {
                Log.e("", "")
            } catch (e: NoSuchPaddingException) {
                Log.e("", "")
            } catch (e: NoSuchProviderException) {
                Log.e("", "")
            } catch (e: IOException) {
                Log.e("", "")
            } catch (e: InvalidKeyException) {
                Log.e("", "")
            } catch (e: CertificateException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            }

            // Reached only after one of the caught exceptions.
            return null

        }


        /**
         * Initializes the platform's default TrustManagerFactory with store (null means system
         * CAs) and requires exactly one X509TrustManager back; any other result throws
         * IllegalStateException.
         */
        @Throws(KeyManagementException::class, NoSuchAlgorithmException::class, KeyStoreException::class)
        fun createTrustManager(store: KeyStore?): X509TrustManager {

            /*
             * get the trust manager but use this particular keystore and not
             * the default one.
             */
            val trustManagerFactory: TrustManagerFactory
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(store)
            val trustManagers = trustManagerFactory.getTrustManagers()
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            val trustManager = trustManagers[0] as X509TrustManager
            SSLContext.getInstance("SSL").run {
                init(null, arrayOf<TrustManager>(trustManager), null)
            }
            return trustManager
        }


        /**
         * Returns the cached factory when present; otherwise it builds, in order, the root
         * certificate, client keystore, key managers, trust managers and TLS context. Failures
         * reading the root or client material are only logged and leave cert or keystore null,
         * while trust-manager or context failures throw SslException carrying a localized message.
         */
        @Throws(SslException::class)
        fun createSocketFactory(): SSLSocketFactory? {
            if (socketFactory == null) {

                /*
                 * for Root CA certificate
                 */
                var cert: Certificate? = null
                var caInput: InputStream? = null
                var caCertificateValue: String? = null
                val cf: CertificateFactory
                var keystore: KeyStore? = null

                caCertificateValue = NativeLib.INSTANCE.getAppHardeningRoot()
                // decryptStream may return null here; generateCertificate then fails, and the
                // exception is recorded below instead of being thrown.
                caInput = decryptStream(caCertificateValue)

                var exception: Exception? = null
                cf = CertificateFactory.getInstance("X.509")
                try {
                    cert = cf.generateCertificate(caInput)

                } catch (e: Exception) {
                    exception = e
                } finally {
                    // Closing in finally releases the stream whether parsing succeeded or failed.
                    if (caInput != null) {
                        caInput.close()
                    }
                }
                if (exception != null) {
                    // Logging is the only handling, so execution continues with cert still null.
                    AppLogger.getInstance().log("Exception in Utilities -> sslTrustallCertificate() : " + getStackTraceString(exception))

                }
                /*
                 * for Client certificate
                 */
                try {
                    val pin: String = ""
                    var p12Certificate: String? = null

                    p12Certificate = NativeLib.INSTANCE.getAppHardeningClient()
                    caInput = decryptStream(p12Certificate)

                    // If decryptStream returned null, load with a null stream creates an empty
                    // PKCS12 store instead of failing.
                    keystore = KeyStore.getInstance("PKCS12")
                    keystore.load(caInput, pin.toCharArray())

                }catch (exp: NoSuchAlgorithmException){
                    AppLogger.getInstance().log("NoSuchAlgorithmException in Utilities -> sslTrustallCertificate()------> " + getStackTraceString(exp))
                }
                catch (exp: UnrecoverableKeyException){
                    AppLogger.getInstance().log("UnrecoverableKeyException in Utility -> sslTrustallCertificate()------> " + getStackTraceString(exp))
                }
                catch (exp: KeyStoreException){
                    AppLogger.getInstance().log("KeyStoreException in Utility -> sslTrustallCertificate()------> " + getStackTraceString(exp))
                }
                catch (exp: java.lang.Exception){
                    AppLogger.getInstance().log("Exception in Utility -> sslTrustallCertificate()------> " + getStackTraceString(exp))
                }


                //setup managers factories
                val kmf: KeyManagerFactory?
                kmf = KeyManagerFactory.getInstance("X509")
                val newpass: String = ""

                // kmf.init sits outside any try, so its KeyStoreException,
                // NoSuchAlgorithmException or UnrecoverableKeyException reaches the caller
                // unwrapped.
                kmf.init(keystore, newpass.toCharArray())
                val trustManagers: Array<TrustManager>
                try {
                    // Two trust managers are installed: RootCertTrustManager over the decrypted
                    // root certificate, and the platform manager built over the client keystore,
                    // which falls back to system CAs when keystore is null.
                    trustManagers = arrayOf<TrustManager>(RootCertTrustManager(cert), createTrustManager(keystore))
                } catch (e: NoSuchAlgorithmException) {
                    AppLogger.getInstance().log("NoSuchAlgorithmException1 in Utility -> sslTrustallCertificate()------> " + getStackTraceString(e))
                    throw SslException(
                        IDrivePhotosApp.appContext.getString(R.string.client_certificate_exception)
                    )
                } catch (exp: KeyStoreException){
                    AppLogger.getInstance().log("KeyStoreException1 in Utility -> sslTrustallCertificate()------> " + getStackTraceString(exp))
                    throw SslException(
                        IDrivePhotosApp.appContext.getString(R.string.client_certificate_exception)
                    )
                }
                val sslCtx: SSLContext
                try {
                    sslCtx = SSLContext.getInstance("TLS")
                    sslCtx.init(kmf.getKeyManagers(), trustManagers, SecureRandom())
                    // The cache is set only after init succeeds, so a failure here leaves
                    // socketFactory null.
                    socketFactory = sslCtx.socketFactory
                } catch (e: Exception) {
                    AppLogger.getInstance().log("Exception1 in Utility -> sslTrustallCertificate()------> " + getStackTraceString(e))
                    throw SslException(
                        IDrivePhotosApp.appContext.getString(R.string.client_certificate_exception)
                    )
                }

            }
            return socketFactory
        }


        /**
         * Returns the factory only when no system proxy host is set and the probe GET through it,
         * checked by HostVerifier, completes. A probe exception is tolerated only if its message
         * equals "Root Certificate is Valid"; every other exception becomes SslException.
         */
        fun createAuthenticatedSocketFactory(): SSLSocketFactory? {
            var proxyAddress: String? = ""
            try {
                proxyAddress = System.getProperty("http.proxyHost")
            } catch (e: Exception) {
            }

            // toString on a null String? yields the text "null", which is why that literal is
            // checked along with the empty string.
            val proxyHostName = proxyAddress.toString()
            if (proxyHostName.equals("null", ignoreCase = true) || proxyHostName.length <= 0) {
            } else {
                AppLogger.getInstance().log("Proxy address is enabled in user device")
                throw SslException("Client authentication failed")
            }
            var sslSocketFactory: SSLSocketFactory? = null
            try {
                val url = URL("https://ping-app1.example")
                // Any SslException from createSocketFactory is caught below like every other probe
                // failure and rethrown as the generic SslException.
                sslSocketFactory = createSocketFactory()
                val connection = url.openConnection() as HttpsURLConnection
                connection.setSSLSocketFactory(sslSocketFactory)
                connection.hostnameVerifier = HostVerifier
                connection.requestMethod = "GET"
                try {
                    connection.connect()
                } finally {
                    // disconnect runs in finally, so the probe connection is released even when
                    // connect throws.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                val err = e.message
                if (err != null && err.equals("Root Certificate is Valid", ignoreCase = true)) {
                } else {
                    throw SslException("Client authentication failed")
                }
            }

            // May return the cached factory even though connect failed, when the failure carried
            // the tolerated message.
            return sslSocketFactory
        }

    }


}
