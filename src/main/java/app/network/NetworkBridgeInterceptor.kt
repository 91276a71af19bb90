/*
 * Performs the network step of an interceptor chain. It writes the request headers, then sends the
 * body, unless a 100-continue reply arrives first. It reads the response headers, skipping one
 * interim 100 response, and attaches a body. It bars new exchanges on the connection when either
 * side sends Connection: close, and rejects a 204 or 205 with a positive Content-Length. The empty
 * flag swaps a 101 response's body for Util.EMPTY_RESPONSE.
 */
package app.network

import app.internal.Util
import java.io.IOException
import java.net.ProtocolException
import okhttp3.Interceptor
import okhttp3.Response
import okio.buffer

class NetworkBridgeInterceptor(private val empty: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        // The chain must carry an exchange; the !! throws if none is set.
        val exchange = realChain.exchange!!
        val request = realChain.request
        val requestBody = request.body
        // Captured before the headers are written and used as the sent time on every response
        // built below.
        val requestExchangeMillis = System.currentTimeMillis()
        exchange.writeRequestHeaders(request)
        var invokeStartEvent = true
        var responseBuilder: Response.Builder? = null
        if (!HttpMethod.permitsRequestBody(request.method) || requestBody == null) {
            exchange.noRequestBody()
        } else {
            // With Expect: 100-continue, the headers are flushed and the response headers are read
            // early. A non-null builder means the body is never sent.
            if ("100-continue".equals(
                    request.header("Expect"),
                    ignoreCase = true,
                )) {
                exchange.flushRequest()
                responseBuilder = exchange.readResponseHeaders(true)
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
            if (responseBuilder != null) {
                exchange.noRequestBody()
                // Only non-multiplexed connections are barred from further exchanges here.
                if (!exchange.connection.isMultiplexed) {
                    exchange.noNewExchangesOnConnection()
                }
            } else if (requestBody.isDuplex()) {
                // A duplex body is written after a flush and its sink is left open. finishRequest
                // is skipped below for duplex bodies.
                exchange.flushRequest()
                requestBody.writeTo(exchange.createRequestBody(request, true).buffer())
            } else {
                val bufferedRequestBody =
                    exchange.createRequestBody(request, false).buffer()
                requestBody.writeTo(bufferedRequestBody)
                bufferedRequestBody.close()
            }
        }
        if (requestBody == null || !requestBody.isDuplex()) {
            exchange.finishRequest()
        }
        if (responseBuilder == null) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
        }
        var response = responseBuilder
            .request(request)
            .handshake(exchange.connection.handshake())
            .sentRequestAtMillis(requestExchangeMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
        var code = response.code
        // An interim 100 is replaced by reading the next headers. Only one is skipped: for
        // example, 100 then 200 yields the 200.
        if (code == 100) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
            }
            response = responseBuilder
                .request(request)
                .handshake(exchange.connection.handshake())
                .sentRequestAtMillis(requestExchangeMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            code = response.code
        }
        exchange.responseHeadersEnd(response)
        val interceptedResponse =
            if (this.empty && code == 101) {
                response.newBuilder()
                .body(Util.EMPTY_RESPONSE)
                .build()
            } else {
                response.newBuilder()
                .body(exchange.openResponseBody(response))
                .build()
            }
        if ("close".equals(interceptedResponse.request.header("Connection"), ignoreCase = true) ||
            "close".equals(interceptedResponse.header("Connection"), ignoreCase = true)
        ) {
            exchange.noNewExchangesOnConnection()
        }
        // Example: a 204 whose body reports contentLength 10 throws. A length of 0 or -1 passes,
        // and a null body counts as -1.
        if ((code == 204 || code == 205) && (interceptedResponse.body?.contentLength() ?: -1L) > 0L) {
            throw ProtocolException(
                "HTTP " + code + " had non-zero Content-Length: " + interceptedResponse.body?.contentLength()
            )
        }
        return interceptedResponse
    }
}
