/*
 * Wraps a Swing check box as a laid-out form item sized to the box's preferred size. It reports
 * one name/value pair, whose value is the "on" value while selected and null otherwise. reset
 * restores the checked state given at construction.
 */
package ice.iblite;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JCheckBox;

/**
** Checkbox input of a form.
**/

class CheckboxItem extends LayoutBox implements FormItem {
    private boolean checked;
    private String onValue;
    private String name;
    protected JCheckBox checkbox;
    protected Form form;

    public void reset() {
	checkbox.setSelected(checked);
    }

    public String getValue(int i) {
	if (checkbox.isSelected()) {
	    return onValue;
	}
	return null;
    }

    public String getName(int i) {
	return name;
    }

    public int getNumValues() {
	return 1;
    }

    int getHeightValue() {
	return height - 4;
    }

    void paint(Graphics g) {

	/** Painting errors are ignored */

	try {
	    checkbox.paint(g);
	} catch (Exception e) {
	}
    }

    CheckboxItem(HtmlDocument ib, Form f, String n, String ov, boolean c) {
	super(ib);
	form = f;
	this.name = n;
	// A null value falls back to "on", so a selected box with no value still submits something.
	if (ov == null) {
	    ov = "on";
	}
	this.onValue = ov;
	checked = c;
	checkbox = new JCheckBox();
	checkbox.setSelected(c);
	doc.addComponent(this, checkbox);
	Dimension d = checkbox.getPreferredSize();
	setBoxSize(d.width, d.height);
	checkbox.setSize(d.width, d.height);
    }

}
