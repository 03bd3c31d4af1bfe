/*
 * Stand-in for the online GIF services that the search tab calls, which cannot be reached from
 * here: the Giphy API (/v1/gifs/search, /v1/gifs/trending, /v1/trending/searches), the Tenor API
 * (/v1/search, /v1/trending, /v1/trending_terms), Reddit's listings (/r/{subreddit}/hot.json) and
 * the media servers that hold their GIFs. It answers from a folder of GIF files: Giphy and Tenor
 * offer every GIF in the folder and its subfolders, searched by file name; Reddit offers the GIFs
 * of the subfolder named after the subreddit (any other subreddit is not found). The answers have
 * the JSON shapes that com.dalvavel.gifs.*.model read, page as the services do (Giphy offset and
 * limit, Tenor pos, Reddit after), and point at the GIF files on this server (/media/...) and at a
 * still of their first frame (/still/...).
 *
 * The app reaches it when the system properties gifs.giphy.url, gifs.tenor.url and gifs.reddit.url
 * hold its address (see app.reddit.net.RemoteServices). Run it alone with
 * `java -cp CLASSPATH gifserver.GifServer FOLDER [PORT]`.
 */
package gifserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import javax.imageio.ImageIO

/**
 * Serves plain HTTP on the loopback address only and rebuilds every answer from the folder on each
 * request, so files that are added or removed show up at once. Unlike the real services, which
 * rank results and serve resized renditions, pages here come in file path order, and every
 * rendition points at the same full-size file or at its full-size first-frame still.
 */
class GifServer(private val folder: File, port: Int = 0) {

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The port the server listens on (a free one when 0 was asked for). */
    val port: Int
        get() = server.address.port

    /** The address to give the app as the base URL of each service. */
    val baseUrl: String
        get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    /** One GIF of the folder. */
    private class Gif(val file: File, val path: String) {
        val id: String = path.substringBeforeLast('.').replace(Regex("[^A-Za-z0-9]+"), "_")
        val title: String = file.nameWithoutExtension.replace(Regex("[_\\-.]+"), " ").trim()
        val words: List<String> = title.lowercase().split(' ').filter { it.isNotEmpty() }

        /** Width and height from the GIF's logical screen descriptor. */
        val size: Pair<Int, Int> by lazy {
            val header = file.inputStream().use { it.readNBytes(10) }
            if (header.size < 10) 0 to 0 else {
                fun le(i: Int) = (header[i].toInt() and 0xff) or ((header[i + 1].toInt() and 0xff) shl 8)
                le(6) to le(8)
            }
        }
    }

    private fun route(exchange: HttpExchange) {
        if (exchange.requestMethod != "GET") {
            send(exchange, 405, "text/plain", "Method not allowed".toByteArray())
            return
        }
        val path = exchange.requestURI.rawPath
        val query = parseQuery(exchange.requestURI.rawQuery)
        val host = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
        val reddit = Regex("^/r/([^/]+)/hot\\.json$").find(path)
        when {
            path == "/v1/gifs/search" -> giphyGifs(exchange, host, query, query["q"].orEmpty())
            path == "/v1/gifs/trending" -> giphyGifs(exchange, host, query, null)
            path == "/v1/trending/searches" -> giphyTrendingSearches(exchange, query)
            path == "/v1/search" -> tenorGifs(exchange, host, query, query["q"].orEmpty())
            path == "/v1/trending" -> tenorGifs(exchange, host, query, null)
            path == "/v1/trending_terms" -> tenorTrendingTerms(exchange, query)
            reddit != null -> redditHot(exchange, host, query, decode(reddit.groupValues[1]))
            path.startsWith("/media/") -> media(exchange, decode(path.removePrefix("/media/")), still = false)
            path.startsWith("/still/") -> media(exchange, decode(path.removePrefix("/still/")), still = true)
            else -> sendJson(exchange, 404, JsonObject().apply { addProperty("message", "Not Found") })
        }
    }

    /** Every GIF under [dir], in file name order. */
    private fun gifsIn(dir: File): List<Gif> {
        val root = folder.canonicalFile
        return dir.walkTopDown()
            .filter { it.isFile && it.extension.equals("gif", ignoreCase = true) }
            .map { Gif(it, it.canonicalFile.relativeTo(root).invariantSeparatorsPath) }
            .sortedBy { it.path.lowercase() }
            .toList()
    }

    /** The GIFs whose name holds every word of [query]; all of them for a blank query. */
    private fun search(query: String?): List<Gif> {
        val all = gifsIn(folder)
        val terms = query.orEmpty().lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        return all.filter { gif -> terms.all { term -> gif.words.any { it.contains(term) } } }
    }

    /** The words of the file names, the most frequent first. */
    private fun popularTerms(count: Int): List<String> =
        gifsIn(folder).flatMap { gif -> gif.words.filter { word -> word.any { it.isLetter() } }.distinct() }
            .groupingBy { it }
            .eachCount()
            .entries
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .take(count)
            .map { it.key }

    private fun mediaUrl(host: String, gif: Gif) = "$host/media/" + encode(gif.path)

    private fun stillUrl(host: String, gif: Gif) = "$host/still/" + encode(gif.path)

    private fun giphyMeta(status: Int, message: String) = JsonObject().apply {
        addProperty("status", status)
        addProperty("msg", message)
        addProperty("response_id", Integer.toHexString(System.identityHashCode(this)))
    }

    private fun giphyImage(url: String, gif: Gif) = JsonObject().apply {
        addProperty("url", url)
        addProperty("width", gif.size.first.toString())
        addProperty("height", gif.size.second.toString())
        addProperty("size", gif.file.length().toString())
    }

    private fun giphyGifs(exchange: HttpExchange, host: String, query: Map<String, String>, q: String?) {
        if (query["api_key"].isNullOrEmpty()) {
            sendJson(exchange, 401, JsonObject().apply { add("meta", giphyMeta(401, "No API key found in request.")) })
            return
        }
        val limit = (query["limit"]?.toIntOrNull() ?: 25).coerceIn(1, 50)
        val offset = query["offset"]?.toIntOrNull() ?: 0
        // Giphy takes offsets up to 4999 only.
        if (offset !in 0..4999) {
            sendJson(exchange, 400, JsonObject().apply { add("meta", giphyMeta(400, "Bad Request")) })
            return
        }
        val found = search(q)
        val page = found.drop(offset).take(limit)
        val data = JsonArray()
        page.forEach { gif ->
            data.add(JsonObject().apply {
                addProperty("type", "gif")
                addProperty("id", gif.id)
                addProperty("slug", gif.id)
                addProperty("rating", "g")
                addProperty("title", gif.title)
                add("images", JsonObject().apply {
                    add("original", giphyImage(mediaUrl(host, gif), gif))
                    // Real Giphy's fixed_width renditions are 200 pixels wide. Here this entry and
                    // the still below repeat the original file's width, height and byte size, so
                    // the still's size is the GIF's length, not the length of the PNG that /still/
                    // sends.
                    add("fixed_width_downsampled", giphyImage(mediaUrl(host, gif), gif))
                    add("fixed_width_still", giphyImage(stillUrl(host, gif), gif))
                })
            })
        }
        sendJson(exchange, 200, JsonObject().apply {
            add("data", data)
            add("pagination", JsonObject().apply {
                addProperty("total_count", found.size)
                addProperty("count", page.size)
                addProperty("offset", offset)
            })
            add("meta", giphyMeta(200, "OK"))
        })
    }

    private fun giphyTrendingSearches(exchange: HttpExchange, query: Map<String, String>) {
        if (query["api_key"].isNullOrEmpty()) {
            sendJson(exchange, 401, JsonObject().apply { add("meta", giphyMeta(401, "No API key found in request.")) })
            return
        }
        sendJson(exchange, 200, JsonObject().apply {
            add("data", JsonArray().apply { popularTerms(20).forEach { add(it) } })
            add("meta", giphyMeta(200, "OK"))
        })
    }

    private fun tenorGifs(exchange: HttpExchange, host: String, query: Map<String, String>, q: String?) {
        if (query["key"].isNullOrEmpty()) {
            sendJson(exchange, 401, JsonObject().apply { addProperty("error", "API key missing") })
            return
        }
        val limit = (query["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 50)
        // Tenor treats pos as an opaque token taken from a previous next value, not as an index.
        // Here it is read as a count of results to skip, and text that is not a whole number
        // starts at the first result.
        val pos = query["pos"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val found = search(q)
        val page = found.drop(pos).take(limit)
        val results = JsonArray()
        page.forEach { gif ->
            results.add(JsonObject().apply {
                addProperty("id", gif.id)
                addProperty("title", gif.title)
                add("media_formats", JsonObject().apply {
                    add("gif", JsonObject().apply {
                        addProperty("url", mediaUrl(host, gif))
                        addProperty("preview", stillUrl(host, gif))
                        addProperty("size", gif.file.length())
                    })
                    // Tenor's tinygif and nanogif are smaller renditions. Here both give the
                    // full-size file, and nanogif carries no preview.
                    add("tinygif", JsonObject().apply {
                        addProperty("url", mediaUrl(host, gif))
                        addProperty("preview", stillUrl(host, gif))
                    })
                    add("nanogif", JsonObject().apply { addProperty("url", mediaUrl(host, gif)) })
                })
            })
        }
        // "0" tells that no results follow.
        val next = if (pos + page.size < found.size) (pos + page.size).toString() else "0"
        sendJson(exchange, 200, JsonObject().apply {
            add("results", results)
            addProperty("next", next)
        })
    }

    private fun tenorTrendingTerms(exchange: HttpExchange, query: Map<String, String>) {
        if (query["key"].isNullOrEmpty()) {
            sendJson(exchange, 401, JsonObject().apply { addProperty("error", "API key missing") })
            return
        }
        sendJson(exchange, 200, JsonObject().apply {
            add("results", JsonArray().apply { popularTerms(20).forEach { add(it) } })
        })
    }

    private fun redditHot(exchange: HttpExchange, host: String, query: Map<String, String>, subreddit: String) {
        val dir = folder.listFiles()?.firstOrNull { it.isDirectory && it.name.equals(subreddit, ignoreCase = true) }
        if (dir == null) {
            sendJson(exchange, 404, JsonObject().apply {
                addProperty("message", "Not Found")
                addProperty("error", 404)
            })
            return
        }
        val limit = (query["limit"]?.toIntOrNull() ?: 25).coerceIn(1, 100)
        val gifs = gifsIn(dir)
        // The after cursor names the last post of the previous page.
        // A cursor that names no post of the subreddit gives an empty page.
        val start = query["after"]?.let { after ->
            gifs.indexOfFirst { "t3_" + it.id == after }.let { if (it < 0) gifs.size else it + 1 }
        } ?: 0
        val page = gifs.drop(start).take(limit)
        val children = JsonArray()
        page.forEach { gif ->
            val source = { url: String ->
                JsonObject().apply {
                    addProperty("url", url)
                    addProperty("width", gif.size.first)
                    addProperty("height", gif.size.second)
                }
            }
            children.add(JsonObject().apply {
                addProperty("kind", "t3")
                add("data", JsonObject().apply {
                    addProperty("id", gif.id)
                    addProperty("name", "t3_" + gif.id)
                    addProperty("title", gif.title)
                    addProperty("subreddit", dir.name)
                    addProperty("is_self", false)
                    addProperty("over_18", false)
                    // Reddit's thumbnail is a small image. Here it is the full-size first-frame
                    // still.
                    addProperty("thumbnail", stillUrl(host, gif))
                    addProperty("url", mediaUrl(host, gif))
                    addProperty("post_hint", "image")
                    add("preview", JsonObject().apply {
                        add("images", JsonArray().apply {
                            add(JsonObject().apply {
                                addProperty("id", gif.id)
                                add("source", source(stillUrl(host, gif)))
                                // Reddit fills resolutions with scaled-down copies. Here the list
                                // is empty, so source is the only size on offer.
                                add("resolutions", JsonArray())
                                add("variants", JsonObject().apply {
                                    add("gif", JsonObject().apply {
                                        add("source", source(mediaUrl(host, gif)))
                                        add("resolutions", JsonArray())
                                    })
                                })
                            })
                        })
                        addProperty("enabled", true)
                    })
                })
            })
        }
        val after = if (start + page.size < gifs.size) "t3_" + page.last().id else null
        sendJson(exchange, 200, JsonObject().apply {
            addProperty("kind", "Listing")
            add("data", JsonObject().apply {
                addProperty("modhash", "")
                add("children", children)
                add("after", after?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
                add("before", JsonNull.INSTANCE)
            })
        })
    }

    private fun media(exchange: HttpExchange, path: String, still: Boolean) {
        val root = folder.canonicalFile
        val file = File(root, path).canonicalFile
        if (!file.path.startsWith(root.path + File.separator) || !file.isFile) {
            send(exchange, 404, "text/plain", "Not Found".toByteArray())
            return
        }
        if (!still) {
            send(exchange, 200, "image/gif", file.readBytes())
            return
        }
        // The first frame, as PNG.
        val frame = ImageIO.read(file)
        if (frame == null) {
            send(exchange, 415, "text/plain", "Not a readable image".toByteArray())
            return
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(frame, "png", it) }.toByteArray()
        send(exchange, 200, "image/png", png)
    }

    private fun sendJson(exchange: HttpExchange, status: Int, body: JsonObject) =
        send(exchange, status, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        // A length of -1 tells an empty body.
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1L else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            decode(pair.substringBefore('=')) to decode(pair.substringAfter('=', ""))
        }

    private fun decode(text: String): String = URLDecoder.decode(text, "UTF-8")

    private fun encode(path: String): String =
        path.split('/').joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }

    companion object {

        /** Serves FOLDER on 127.0.0.1, on PORT or a free port, until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            require(args.isNotEmpty()) { "usage: GifServer FOLDER [PORT]" }
            val server = GifServer(File(args[0]), args.getOrNull(1)?.toInt() ?: 0)
            server.start()
            println(server.baseUrl)
        }
    }
}
