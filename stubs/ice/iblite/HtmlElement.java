package ice.iblite;

/**
 * Stand-in for an element of the HTML layout engine (see HtmlDocument): the stand-in reads pages into
 * javax.swing.text elements, so this type, which BoxBorder names as its owner, holds nothing.
 */
class HtmlElement {
}
