package ice.iblite;

/** An input of a form: its name=value pairs (a null value is left out). */
interface FormItem {
	/**
	 * The pairs of this item are indexed 0 to getNumValues() - 1.
	 */
	int getNumValues();

	String getName(int i);

	String getValue(int i);
}
