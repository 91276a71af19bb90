package net.ralmero

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/**
 * A pluggable strategy for configuring an SSL socket and reading negotiated protocols.
 */
internal interface SocketAdapter {

    /**
     * Decides whether this adapter applies to the given socket; callers check this before
     * configuring or reading protocols.
     */
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    /** Platform supports TLS extensions and ALPN.*/
    val isSupported: Boolean

    /**
     * A null hostname means no host-specific extensions can be set.
     */
    fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)

    /**
     * Returns the negotiated protocol, or null for connections that do not negotiate a protocol.
     */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
}
