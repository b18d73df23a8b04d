package okhttp3.internal.platform.android

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Fixed fallbacks for [SocketAdapter]: [a] always answers false and [b] never offers a trust manager.
 */
object a_2 {
    @JvmStatic
    fun a(adapter: SocketAdapter?, sslSocketFactory: SSLSocketFactory): Boolean {
        return false
    }

    @JvmStatic
    fun b(
        adapter: SocketAdapter?,
        sslSocketFactory: SSLSocketFactory,
    ): X509TrustManager? {
        return null
    }

    @JvmStatic
    fun c(adapter: SocketAdapter?, factory: SSLSocketFactory): Boolean {
        // Delegates to [a], so this also always returns false.
        return a(adapter, factory)
    }

    @JvmStatic
    fun d(adapter: SocketAdapter?, factory: SSLSocketFactory): X509TrustManager? {
        // Delegates to [b], so this always returns null.
        return b(adapter, factory)
    }
}
