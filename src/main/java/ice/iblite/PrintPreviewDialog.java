/*
 * Shows an application-modal progress dialog while a print job runs. Opening the window starts a
 * background thread, which prints the panel through printWithLabel and updates the label as it
 * goes; when printing returns, the thread disposes the dialog.
 */
package ice.iblite;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Modal while the panel prints on its own thread, showing the progress; closes when done. */
class PrintPreviewDialog extends JDialog implements Runnable {
	private ScrollPanel panel;
	private PrinterJob job;
	/**
	 * Starts with the preparing message; printWithLabel is handed this label so it can show
	 * progress.
	 */
	private JLabel label = new JLabel(MessageCatalog.getMessage(45));

	PrintPreviewDialog(ScrollPanel panel, PrinterJob job) {
		super(SwingUtilities.getWindowAncestor(panel), MessageCatalog.getMessage(46), ModalityType.APPLICATION_MODAL);
		this.panel = panel;
		this.job = job;
		label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(label);
		setSize(300, 100);
		setLocationRelativeTo(panel);
		// Printing starts on windowOpened because setVisible on a modal dialog blocks its caller
		// until the dialog closes, so work started after that call would only run once the dialog
		// was gone.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				new Thread(PrintPreviewDialog.this, "print").start();
			}
		});
	}

	public void run() {
		panel.printWithLabel(job, label);
		// Called on the print thread once printing returns; closing the dialog releases the
		// blocked setVisible call.
		dispose();
	}
}
