/*
 * Turns a template string and a value map into the text of an HTTP analytics event body.
 * renderTemplate copies the map and adds the sha256, firstNonNull and jsonArray helpers, which
 * reach the private render functions through the public write adapters. It can also wrap the map
 * for JSON output. Then it streams the template through a parser, restores any unclosed tag text,
 * and runs the resulting segments into one StringWriter.
 */
package fi.selbenix.common.analytics.http

import B3.m
import V4.g_2
import fi.selbenix.common.Helpers
import fi.selbenix.common.Log
import j9.A_2
import j9.C_2
import j9.D_2
import j9.e_2
import j9.f_2
import j9.k_2
import j9.l_2
import j9.y_2
import j9.z_2
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer

/**
 * Renders mustache templates of HTTP analytics event bodies.
 */
internal object HttpEventMustacheBodyRenderer {

    /**
     * Writes the Helpers.sha256Hash of the string from a.a(); does nothing when either argument is
     * null.
     */
    private fun renderSha256Hash(a: A_2?, w: Writer?) {
        if(a != null && w != null) {
            w.write(Helpers.sha256Hash(a.a()))
        }
    }

    /**
     * Splits the string from a.a() on "||" and writes the first piece that is not the literal
     * "null", so "null||abc||x" writes abc. An empty piece counts as non-null, so "||abc" writes
     * nothing. If every piece is "null", the literal null is written.
     */
    private fun renderFirstNonNull(a: A_2?, w: Writer?) {
        if(a != null && w != null) {
            val firstNonNull = a.a()
            val options = firstNonNull.split("||").toTypedArray()
            for (option in options) {
                if (option != "null") {
                    w.write(option)
                    return
                }
            }
            w.write("null")
        }
    }

    /**
     * Turns "null" or an empty string into [] so the output is an array literal; any other text is
     * written unchanged.
     */
    private fun renderJsonArray(a: A_2?, w: Writer?){
        if(a != null && w != null) {
            val jsonArray = a.a()
            if (jsonArray == "null" || jsonArray == "") {
                w.write("[]")
            } else {
                w.write(jsonArray)
            }
        }
    }

    fun writeJsonArray(h: y_2, w: StringWriter) = renderJsonArray(h, w)
    fun writeSha256Hash(h: y_2, w: StringWriter) = renderSha256Hash(h, w)
    fun writeFirstNonNull(h: y_2, w: StringWriter) = renderFirstNonNull(h, w)

    /**
     * Returns null when the template or the map is null, or when an Exception is thrown; the
     * exception goes to Log.error instead of propagating.
     */
    fun renderTemplate(templateString: String?, ec: Map<String, Any?>?, asJson: Boolean = false): String? {
        if (ec != null && templateString != null) {
            // Works on a copy, so the caller's map is not changed; the helper entries replace any
            // caller values under the same three keys.
            var context = ec.toMutableMap()
            try {
                context["sha256"] = AnalyticsJsonValue(this::writeSha256Hash)
                context["firstNonNull"] = AnalyticsJsonValue(this::writeFirstNonNull)
                context["jsonArray"] = AnalyticsJsonValue(this::writeJsonArray)

                var nullRepr = ""
                // Wrapping happens after the helpers are added, so they stay in the wrapped map;
                // JSON mode also passes "null" instead of "" as the compiler's first argument.
                if (asJson) {
                    context = JsonificatorContext(context)
                    nullRepr = "null"
                }

                val e = e_2()
                val settings = l_2()
                val formatter = f_2.a

                val compiler = k_2(nullRepr, true, formatter, e, settings)

                // Feed the template to the parser one character at a time
                val reader = StringReader(templateString)
                val parser = g_2(compiler)
                parser.e = reader
                while (true) {
                    val read = try {
                        (parser.e as Reader).read()
                    } catch (ioException: IOException) {
                        throw Ce.e_2(ioException)
                    }
                    if (read == -1) {
                        break
                    }
                    val c = read.toChar()
                    parser.a(c)
                    if (c == '\n') {
                        parser.b++
                    }
                }

                // Put back the delimiters of a tag left open at the end of the template
                val state = parser.a
                val delims = parser.c as l_2
                val text = parser.d as StringBuilder
                // State 1 appends delims.a. States 2 and 3 prepend delims.a, followed by delims.c
                // unless it is NUL, and only state 2 also appends delims.b. For example, state 3
                // with text "ab", delims.a 'x' and delims.c 'y' gives "xyab".
                if (state == 1) {
                    text.append(delims.a)
                } else if (state == 2) {
                    text.insert(0, delims.a)
                    val secondChar = delims.c
                    if (secondChar != '\u0000') {
                        text.insert(1, secondChar)
                    }
                    text.append(delims.b)
                } else if (state == 3) {
                    text.insert(0, delims.a)
                    val secondChar = delims.c
                    if (secondChar != '\u0000') {
                        text.insert(1, secondChar)
                    }
                }
                (parser.f as m).k(text)
                val accumulator = parser.f as m
                val segments: Array<C_2> = accumulator.p()
                f_2.a(segments, true)
                val template = D_2(segments, compiler)

                val writer = StringWriter()
                val executionContext = z_2(context, null, 0, false, false)
                // Every segment writes in order into the same writer with one shared z_2, so the
                // result is their outputs joined.
                for (segment in segments) {
                    segment.f(template, executionContext, writer)
                }
                return writer.toString()
            } catch (e: Exception) {
                e.let(Log::error)
            }
        }
        return null
    }
}
