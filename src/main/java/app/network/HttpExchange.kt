/*
 * Declares the steps of one HTTP exchange: the request side writes to a Sink and the response side
 * reads from a Source over a transport, plus access to the connection and cancellation. Every
 * method except connection and reportedContentLength declares IOException.
 */
package app.network

import java.io.IOException
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealConnection
import okio.Sink
import okio.Source

/**
 * Contract for one HTTP exchange: outbound request transmission and inbound
 * response retrieval over a transport.
 */
interface HttpExchange {
    fun connection(): RealConnection?

    @Throws(IOException::class)
    fun createRequestBody(request: Request, contentLength: Long): Sink

    @Throws(IOException::class)
    fun flushRequest()

    @Throws(IOException::class)
    fun finishRequest()

    /**
     * The return type allows null, so callers must handle a missing builder.
     */
    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): Response.Builder?

    fun reportedContentLength(response: Response): Long

    @Throws(IOException::class)
    fun openResponseBody(response: Response): Source

    @Throws(IOException::class)
    fun writeRequestHeaders(request: Request)

    @Throws(IOException::class)
    fun cancel()
}
