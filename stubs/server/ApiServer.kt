// Stand-in for the call API server, on this machine's loopback: it answers every request with 200
// and keeps each one as "METHOD path body".
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ApiServer {
    val requests = CopyOnWriteArrayList<String>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        http.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            requests.add("${exchange.requestMethod} ${exchange.requestURI.path} $body")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        http.start()
    }

    /** The base URL, the client config that points the app here. */
    val url get() = "http://localhost:${http.address.port}/"

    fun stop() = http.stop(0)
}
