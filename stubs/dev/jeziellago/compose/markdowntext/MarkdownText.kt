// Stand-in for compose-markdown (dev.jeziellago.compose.markdowntext), which Maven Central doesn't
// serve: shows the markdown as text in the given style, with **bold**, *italic* / _italic_ and
// [links](url) (as underlined text) rendered and heading/list markers kept as plain text.
package dev.jeziellago.compose.markdowntext

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

@Composable
fun MarkdownText(markdown: String, modifier: Modifier = Modifier, style: TextStyle = LocalTextStyle.current) {
    Text(text = markdownToAnnotated(markdown), modifier = modifier, style = style)
}

private val inline = Regex("""\*\*(.+?)\*\*|__(.+?)__|\*(.+?)\*|_(.+?)_|\[(.+?)]\((.+?)\)""")

private fun markdownToAnnotated(markdown: String): AnnotatedString = buildAnnotatedString {
    // This stub only strips "#" heading markers and applies no heading style, unlike
    // compose-markdown, which renders headings larger.
    val text = markdown.lines().joinToString("\n") { it.replace(Regex("^#{1,6}\\s+"), "") }
    var last = 0
    for (m in inline.findAll(text)) {
        append(text.substring(last, m.range.first))
        val g = m.groupValues
        val (content, span) = when {
            g[1].isNotEmpty() || g[2].isNotEmpty() -> (g[1] + g[2]) to SpanStyle(fontWeight = FontWeight.Bold)
            g[3].isNotEmpty() || g[4].isNotEmpty() -> (g[3] + g[4]) to SpanStyle(fontStyle = FontStyle.Italic)
            else -> g[5] to SpanStyle(textDecoration = TextDecoration.Underline)
        }
        pushStyle(span); append(content); pop()
        last = m.range.last + 1
    }
    append(text.substring(last))
}
