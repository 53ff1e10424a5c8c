package ice.iblite;

/** The package's strings under the name the applet host uses. */
class MessageTable extends MessageCatalog {
}
