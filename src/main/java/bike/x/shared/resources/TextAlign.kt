/*
 * Lists the three text alignments: start, end and center.
 */
package bike.x.shared.resources

enum class TextAlign {
    START, END, CENTER
}
