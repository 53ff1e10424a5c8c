package ice.iblite;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
** Password input field of a form.
**/

class PasswordItem extends LayoutBox implements FormItem {
    private int maxLength;
    private int size;
    private String initialValue;
    private String label;
    protected JTextField textField;
    protected Form form;

    /**
     * Restores the text given at construction, not the last submitted text.
     */
    public void reset() {
	textField.setText(initialValue);
    }

    /**
     * The index is ignored; a password field always contributes exactly one value.
     */
    public String getValue(int i) {
	return textField.getText();
    }

    public String getName(int i) {
	return label;
    }

    public int getNumValues() {
	return 1;
    }

    int getHeightValue() {
	return height - 4;
    }

    void paint(Graphics g) {
	textField.paint(g);
    }

    PasswordItem(HtmlDocument ib, Form f, String label, String iv, int size, int maxLength) {
	super(ib);
	form = f;
	this.label = label;
	initialValue = iv;
	// A size below 1 falls back to the initial value's length, or to 20 columns when there is no
	// initial value or it is empty.
	if (size < 1) {
	    if (initialValue != null && initialValue.length() > 0) {
		size = initialValue.length();
	    } else {
		size = 20;
	    }
	}
	this.size = size;
	// maxLength is raised to at least size, so size 20 with maxLength 5 keeps 20.
	if (maxLength < size) {
	    maxLength = size;
	}
	this.maxLength = maxLength;
	textField = new JPasswordField(initialValue, size);
	doc.addComponent(this, textField);
	// The box takes the field's preferred size so layout and the Swing component occupy the same
	// area.
	Dimension d = textField.getPreferredSize();
	setBoxSize(d.width, d.height);
	textField.setSize(d.width, d.height);
    }

}
