package ice.iblite;

import java.awt.Dimension;

import javax.swing.JTextField;

/** A text box of a form; the length limit is not enforced. */
class TextItem extends LayoutBox {
	protected JTextField textField;

	TextItem(HtmlDocument doc, String text, int size, int maxLength) {
		super(doc);
		textField = new JTextField(text, size);
		doc.addComponent(this, textField);
		// The box and the field get the same preferred size, so layout and component agree.
		Dimension d = textField.getPreferredSize();
		setBoxSize(d.width, d.height);
		textField.setSize(d);
	}
}
