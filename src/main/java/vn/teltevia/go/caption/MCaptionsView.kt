/*
 * Shows subtitles in a text view. setCaptionsSource downloads a caption file with Fuel and
 * parseSubRip turns it into timed cues. A ticker then reposts itself every 100 ms, reads the
 * player's position and shows the first cue that covers it. Starting a new load and detaching from
 * the window both stop the ticker.
 */
package vn.teltevia.go.caption

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.github.kittinunf.fuel.httpGet

/**
 * Shows the subtitle cue that covers the player's position, read from a caption file.
 */
class MCaptionsView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    enum class CMime { SUBRIP }

    class Cue(val start: Long, val end: Long, val text: String)

    var player: MediaPlayer? = null
    /**
     * Stays empty until a file is parsed, and while it is empty the text is blank.
     */
    private var cues: List<Cue> = emptyList()

    /**
     * Each run posts itself again, so it keeps going until removeCallbacks stops it.
     */
    private val ticker = object : Runnable {
        override fun run() {
            showCueAt(currentPosition())
            postDelayed(this, TICK_MS)
        }
    }

    /**
     * Loads the file at uri and, once read, follows the player with its cues.
     */
    fun setCaptionsSource(uri: Uri, mime: CMime) {
        removeCallbacks(ticker)
        uri.toString().httpGet().responseString { _, _, result ->
            val (content, _) = result
            // A failed download gives null content; the old cues stay and the ticker stays
            // stopped.
            if (content != null && mime == CMime.SUBRIP) {
                cues = parseSubRip(content)
                post(ticker)
            }
        }
    }

    private fun showCueAt(positionMs: Long) {
        // Both bounds are inclusive, and file order decides overlaps; for example, position 62500
        // falls in 62500..65000.
        text = cues.firstOrNull { positionMs in it.start..it.end }?.text ?: ""
    }

    private fun currentPosition(): Long {
        return try {
            // A null player counts as position 0. MediaPlayer throws IllegalStateException in
            // states with no position, and that is also read as 0.
            player?.currentPosition?.toLong() ?: 0L
        } catch (e: IllegalStateException) {
            0L
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TICK_MS = 100L
        private val TIMES = Regex("""(\d+):(\d+):(\d+)[,.](\d+)\s*-->\s*(\d+):(\d+):(\d+)[,.](\d+)""")

        /**
         * The cues of a SubRip text: blocks of an index, a "start --> end" line and text lines.
         */
        fun parseSubRip(content: String): List<Cue> {
            // Dropping carriage returns lets CRLF files split on blank lines too.
            return content.replace("\r", "").split(Regex("\n\\s*\n")).mapNotNull { block ->
                val lines = block.trim().lines()
                val timeLine = lines.indexOfFirst { TIMES.containsMatchIn(it) }
                if (timeLine < 0) return@mapNotNull null
                // For "00:01:02,500 --> 00:01:05,000", t is 0,1,2,500,0,1,5,0, which gives a start
                // of 62500 ms and an end of 65000 ms.
                val t = TIMES.find(lines[timeLine])!!.groupValues.drop(1).map { it.toLong() }
                val start = ((t[0] * 60 + t[1]) * 60 + t[2]) * 1000 + t[3]
                val end = ((t[4] * 60 + t[5]) * 60 + t[6]) * 1000 + t[7]
                // Lines before the time line, such as the index, are dropped; the lines after it
                // are joined with newlines.
                Cue(start, end, lines.drop(timeLine + 1).joinToString("\n"))
            }
        }
    }
}
