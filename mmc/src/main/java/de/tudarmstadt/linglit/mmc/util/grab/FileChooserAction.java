package de.tudarmstadt.linglit.mmc.util.grab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * An implementation of the java.awt.event.ActionListener interface.
 * Opens a new directory chooser dialog and saves the path to
 * the chosen directory in a JTextField.
 * @see java.awt.event.ActionListener
 * @see javax.swing.JTextField
 */
public class FileChooserAction implements ActionListener {
	
	private JFrame		window;
	private JTextField	textField;

	public FileChooserAction(JFrame window, JTextField textField) {
		this.window		= window;
		this.textField	= textField;
	}
	
	/**
	 * Opens the chooser in the working directory and allows a single directory only. The text
	 * field changes only on approval, so cancelling keeps the old path.
	 */
	public void actionPerformed(ActionEvent e) {
		
		JFileChooser fileChooser = new JFileChooser(new File(System.getProperty("user.dir")));
		
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle("Choose Ouput Directory...");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fileChooser.showOpenDialog(window);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
		}
	}
}
