/*
 * Builds the Swing window that collects the inputs for a URLGrabber run and passes button presses
 * to that grabber. The constructor creates, lays out and shows the whole form. The grabber then
 * reads the inputs through getFormState, restores them through setFormState, reports progress
 * through the two progress-bar setters and reports problems through the two dialog methods. Start
 * calls grabber.grab() and Cancel calls grabber.shutdown(). Closing the window from the title bar
 * or from the Exit menu item runs grabber.save() and then grabber.shutdown() before the process
 * exits.
 */
package de.tudarmstadt.linglit.mmc.util.grab;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The frame's own actionPerformed serves only the Exit menu item; every other control gets its own
 * anonymous listener.
 */
public class URLGrabberGUI extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * These keys pair each text field with its FormState entry. getFormState and setFormState must
	 * use the same key for a field, so that a state read from the form can be written back into
	 * the same field.
	 */
	public static final String FORM_VOLUME_URL = "VolumeURL";
	public static final String FORM_OUTPUT_DIR = "OutputDir";
	public static final String FORM_OUTPUT_FILE = "OutputFile";
	public static final String FORM_FROM_PAGE = "FromPage";
	public static final String FORM_TO_PAGE = "ToPage";
	public static final String FORM_NOT_PAGES = "NotPages";

	/**
	 * Receives every user action from this window; the window only forwards calls and keeps no
	 * grabbing state itself.
	 */
	private final URLGrabber grabber;

	private JLabel volumeLabel;
	private JLabel outputLabel;
	private JTextField fileTF;
	private JLabel fileLabel;
	private JMenuItem aboutMenuItem;
	private JMenuItem exitMenuItem;
	private JMenu qmMenu;
	private JMenu fileMenu;
	private JMenuBar menuBar;
	private JProgressBar smallProgBar;
	private JButton cancelBtn;
	private JProgressBar bigProgBar;
	private JButton startBtn;
	private JLabel separateInfoLabel;
	private JTextField notPagesTF;
	private JLabel notPagesLabel;
	private JTextField toPageTF;
	private JLabel toPageLabel;
	private JTextField fromPageTF;
	private JLabel fromPageLabel;
	private JButton outputBtn;
	private JTextField outputTF;
	private JTextField volumeTF;

	public URLGrabberGUI(URLGrabber grabber) {
		super(URLGrabber.APP_NAME);

		// Overwrite JFrame Look and Feel with system's look and feel.
		try {
			// This runs before any component is created, so every widget picks up the system look.
			// If it fails, the trace is printed and the default look stays in effect.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.grabber = grabber;

		// Properly save session before close.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				grabber.save();
				grabber.shutdown();
			}
		});
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		GroupLayout windowLayout = new GroupLayout(getContentPane());
		// The icon path is relative to the current working directory, so the icon shows only when
		// the program is started from the folder that contains resources.
		this.setIconImage(
				Toolkit.getDefaultToolkit().getImage("resources" + File.separator + "favicon.gif"));
		getContentPane().setLayout(windowLayout);
		// The preferred size matches the setSize call further down, and the frame is not
		// resizable, so the fixed widths in the layout below always fit.
		this.setPreferredSize(new java.awt.Dimension(600, 286));

		volumeLabel = new JLabel();
		volumeLabel.setText("Volume URL:");
		volumeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		volumeLabel.setSize(100, 26);

		outputLabel = new JLabel();
		outputLabel.setText("Output Directory:");
		outputLabel.setSize(100, 26);
		outputLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		volumeTF = new JTextField();
		volumeTF.setSize(327, 26);

		fileLabel = new JLabel();
		fileLabel.setText("Output File:");
		fileLabel.setSize(100, 26);
		fileLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		fileLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		notPagesLabel = new JLabel();
		notPagesLabel.setText("Not Pages:");
		notPagesLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		notPagesTF = new JTextField();
		notPagesTF.setSize(99, 26);

		// Hint shown under the Not Pages field. It is grey, small and not focusable, so tabbing
		// skips it.
		separateInfoLabel = new JLabel();
		separateInfoLabel.setText("(Separate By Comma)");
		separateInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		separateInfoLabel.setFocusable(false);
		separateInfoLabel.setForeground(new java.awt.Color(128, 128, 128));
		separateInfoLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));

		smallProgBar = new JProgressBar();
		smallProgBar.setValue(0);

		fileTF = new JTextField();
		fileTF.setSize(327, 26);

		cancelBtn = new JButton();
		cancelBtn.setText("Cancel");
		cancelBtn.setPreferredSize(new java.awt.Dimension(33, 9));
		cancelBtn.setSize(97, 26);
		// Cancel stops the grabber but does not save and does not close the window, unlike the
		// close path.
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabber.shutdown();
			}
		});

		startBtn = new JButton();
		startBtn.setText("Start");
		startBtn.setSize(97, 26);
		startBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabber.grab();
			}
		});

		bigProgBar = new JProgressBar();
		bigProgBar.setValue(0);

		toPageLabel = new JLabel();
		toPageLabel.setText("To Page:");
		toPageLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		toPageTF = new JTextField();
		toPageTF.setSize(99, 26);

		outputTF = new JTextField();
		outputTF.setSize(327, 26);

		outputBtn = new JButton();
		outputBtn.setText("Choose...");
		outputBtn.setSize(97, 26);
		// The chooser action is given this frame as the dialog parent and outputTF as the field it
		// works on.
		outputBtn.addActionListener(new FileChooserAction(this, outputTF));

		fromPageLabel = new JLabel();
		fromPageLabel.setText("From Page:");
		fromPageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		fromPageLabel.setSize(100, 26);

		fromPageTF = new JTextField();
		fromPageTF.setSize(99, 26);

		// Vertical order from top to bottom: volume row, output directory row with Choose, output
		// file row, then the page row with from, to and not-pages fields. Below that come the hint
		// label, the big progress bar directly under it with no gap, and a last row shared by the
		// small progress bar, Start and Cancel. Every component added here must also appear in the
		// horizontal group, or GroupLayout throws when the container is laid out.
		windowLayout.setVerticalGroup(
				windowLayout.createSequentialGroup().addContainerGap()
						.addGroup(windowLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(volumeLabel, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
								.addComponent(volumeTF, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(windowLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(outputLabel, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
								.addComponent(outputTF, Alignment.BASELINE, GroupLayout.PREFERRED_SIZE,
										21, GroupLayout.PREFERRED_SIZE)
								.addComponent(outputBtn, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(windowLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(fileTF, Alignment.BASELINE, GroupLayout.PREFERRED_SIZE,
										21, GroupLayout.PREFERRED_SIZE)
								.addComponent(fileLabel, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(windowLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(fromPageLabel, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
								.addComponent(toPageLabel, Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 26,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(toPageTF, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
								.addComponent(notPagesLabel, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
								.addComponent(notPagesTF, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
								.addComponent(fromPageTF, Alignment.BASELINE,
										GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(separateInfoLabel, GroupLayout.PREFERRED_SIZE, 17,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(bigProgBar, GroupLayout.PREFERRED_SIZE, 25,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(windowLayout.createParallelGroup()
								.addGroup(windowLayout.createSequentialGroup().addComponent(smallProgBar,
										GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
								.addGroup(windowLayout.createSequentialGroup().addComponent(startBtn,
										GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
								.addGroup(windowLayout.createSequentialGroup().addComponent(cancelBtn,
										GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(21, Short.MAX_VALUE));
		// Horizontally, a 98-pixel label column is followed by the field column. volumeTF and
		// fileTF are 466 wide, and outputTF (363) plus a related gap plus a 97-pixel button column
		// fill about the same width. Start sits in that button column, so it lines up under
		// Choose. The page row is 50 + 52 + 50 + 92 + 187 wide plus four gaps. The second branch
		// places both progress bars at 328 wide, indented from fromPageLabel, then a 36-pixel gap
		// and then Cancel.
		windowLayout.setHorizontalGroup(windowLayout.createParallelGroup()
				.addGroup(windowLayout.createSequentialGroup()
						.addGroup(windowLayout.createParallelGroup()
								.addComponent(fromPageLabel, Alignment.LEADING,
										GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
								.addComponent(fileLabel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE,
										98, GroupLayout.PREFERRED_SIZE)
								.addComponent(outputLabel, Alignment.LEADING,
										GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
								.addComponent(volumeLabel, Alignment.LEADING,
										GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(windowLayout.createParallelGroup()
								.addGroup(Alignment.LEADING,
										windowLayout.createSequentialGroup()
												.addComponent(fromPageTF, GroupLayout.PREFERRED_SIZE, 50,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(toPageLabel, GroupLayout.PREFERRED_SIZE, 52,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(toPageTF, GroupLayout.PREFERRED_SIZE, 50,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(notPagesLabel, GroupLayout.PREFERRED_SIZE, 92,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(ComponentPlacement.RELATED)
												.addGroup(windowLayout.createParallelGroup()
														.addGroup(windowLayout
																.createSequentialGroup()
																.addComponent(notPagesTF,
																		GroupLayout.PREFERRED_SIZE, 187,
																		GroupLayout.PREFERRED_SIZE))
														.addGroup(windowLayout.createSequentialGroup()
																.addComponent(separateInfoLabel,
																		GroupLayout.PREFERRED_SIZE, 186,
																		GroupLayout.PREFERRED_SIZE))))
								.addGroup(
										windowLayout.createSequentialGroup().addComponent(fileTF,
												GroupLayout.PREFERRED_SIZE, 466, GroupLayout.PREFERRED_SIZE))
								.addGroup(Alignment.LEADING, windowLayout.createSequentialGroup()
										.addComponent(outputTF, GroupLayout.PREFERRED_SIZE, 363,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(windowLayout.createParallelGroup()
												.addGroup(windowLayout.createSequentialGroup()
														.addComponent(startBtn, GroupLayout.PREFERRED_SIZE,
																97, GroupLayout.PREFERRED_SIZE))
												.addGroup(windowLayout.createSequentialGroup()
														.addComponent(outputBtn, GroupLayout.PREFERRED_SIZE,
																97, GroupLayout.PREFERRED_SIZE))))
								.addGroup(windowLayout.createSequentialGroup().addComponent(volumeTF,
										GroupLayout.PREFERRED_SIZE, 466, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(10, Short.MAX_VALUE))
				.addGroup(Alignment.LEADING,
						windowLayout.createSequentialGroup()
								.addPreferredGap(fromPageLabel, smallProgBar,
										ComponentPlacement.INDENT)
								.addGroup(windowLayout.createParallelGroup()
										.addComponent(smallProgBar, Alignment.LEADING,
												GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE)
										.addComponent(bigProgBar, Alignment.LEADING,
												GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE))
								.addGap(36)
								.addComponent(cancelBtn, GroupLayout.PREFERRED_SIZE, 97,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(113, Short.MAX_VALUE)));

		// The menu bar is attached before the final setSize, so its height is taken from the fixed
		// 286-pixel frame and not added to it.
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		fileMenu = new JMenu();
		menuBar.add(fileMenu);
		fileMenu.setText("File");

		exitMenuItem = new JMenuItem();
		fileMenu.add(exitMenuItem);
		exitMenuItem.setText("Exit");
		// Handled by this frame's actionPerformed, which routes Exit through the same closing path
		// as the title bar.
		exitMenuItem.addActionListener(this);

		qmMenu = new JMenu();
		menuBar.add(qmMenu);
		qmMenu.setText("?");

		aboutMenuItem = new JMenuItem();
		qmMenu.add(aboutMenuItem);
		aboutMenuItem.setText("About");
		// Shows a fixed information text through showMessageDialog, so it uses the same modal
		// Information dialog as other messages.
		aboutMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showMessageDialog(
						"Wikisource URL Grabber (beta-0.31)\n" + "maintainer@university.example\n"
								+ "\n" + "Only for internal use at the Institut für Sprach-\n"
								+ "und Literaturwissenschaft at the TU Darmstadt.\n" + "\n");
			}
		});

		// The size is fixed and the frame is centred on the screen before it is shown. The
		// constructor returns only after the window is already visible.
		this.setSize(600, 286);
		this.setResizable(false);

		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Uses the default JProgressBar range of 0 to 100. The model clamps out-of-range values, so
	 * 150 shows as full and -5 as empty.
	 */
	public void setBigProgressBar(int val) {
		bigProgBar.setValue(val);
	}

	/**
	 * Same range and clamping as the big bar. The shown code keeps the two bars independent and
	 * has no step that links their values.
	 */
	public void setSmallProgressBar(int val) {
		smallProgBar.setValue(val);
	}

	/**
	 * Builds a new FormState from the current raw text of all six fields, without parsing or
	 * checking it. An empty field is stored as an empty string, and page numbers stay text for the
	 * caller to interpret.
	 */
	public FormState getFormState() {
		FormState formState = new FormState();
		formState.set(FORM_VOLUME_URL, volumeTF.getText());
		formState.set(FORM_OUTPUT_DIR, outputTF.getText());
		formState.set(FORM_OUTPUT_FILE, fileTF.getText());
		formState.set(FORM_FROM_PAGE, fromPageTF.getText());
		formState.set(FORM_TO_PAGE, toPageTF.getText());
		formState.set(FORM_NOT_PAGES, notPagesTF.getText());
		return formState;
	}

	/**
	 * Writes the six entries back into the fields using the same keys as getFormState. If get
	 * yields null for a key, setText clears that field instead of failing.
	 */
	public void setFormState(FormState formState) {
		volumeTF.setText(formState.get(FORM_VOLUME_URL));
		outputTF.setText(formState.get(FORM_OUTPUT_DIR));
		fileTF.setText(formState.get(FORM_OUTPUT_FILE));
		fromPageTF.setText(formState.get(FORM_FROM_PAGE));
		toPageTF.setText(formState.get(FORM_TO_PAGE));
		notPagesTF.setText(formState.get(FORM_NOT_PAGES));
	}

	/**
	 * Modal and centred on this frame. The calling thread waits until the user dismisses it.
	 */
	public void showErrorDialog(String error) {
		JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Same modal behaviour as showErrorDialog, but with the Information title and icon.
	 */
	public void showMessageDialog(String message) {
		JOptionPane.showMessageDialog(this, message, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void actionPerformed(ActionEvent e) { // "Exit" menu item
		// Sends a synthetic WINDOW_CLOSING event so that Exit takes exactly the same path as the
		// title-bar close: the listener saves and shuts down, then EXIT_ON_CLOSE ends the process.
		processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
}
