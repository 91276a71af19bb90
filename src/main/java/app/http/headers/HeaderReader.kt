/*
 * Reads header lines from a LineSource into okhttp Headers and stops at the first empty line. Each
 * line's length is taken from one byte budget, which is passed to the source on every read.
 */
package app.http.headers

import app.io.LineSource
import java.io.EOFException
import okhttp3.Headers

class HeaderReader(
  private val source: LineSource,
) {
  // Byte budget left for all header lines together.
  private var headerLimit: Long = 256 * 1024

  @Throws(EOFException::class)
  fun readHeaders(): Headers {
    val headers = Headers.Builder()
    while (true) {
      val line = readLine()
      // The blank line ends the header block and is not added.
      if (line.isEmpty()) break

      headers.add(line)
    }
    return headers.build()
  }

  @Throws(EOFException::class)
  fun readLine(): String {
    val line = source.readLine(headerLimit)
    // The budget is never reset, so later reads on the same reader get what earlier lines left.
    headerLimit -= line.length
    return line
  }

  companion object
}
