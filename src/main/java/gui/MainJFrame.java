/*
 * Swing window with a single absolutely positioned button; each press lazily creates one
 * TestBootLoader2 and calls its prueba method ten times. main schedules frame construction on the
 * event dispatch thread. The constructor sizes the frame and installs the content pane, and
 * building that pane in turn builds the button, so each lazy getter runs once, in that order.
 */
package gui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import test.TestBootLoader2;

public class MainJFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton ResetjButton = null;
	/**
	 * Stays null until the first button press, then the same instance is reused on every later
	 * press.
	 */
	TestBootLoader2 tbl=null;
	/**
	 * This method initializes ResetjButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getResetjButton() {
		if (ResetjButton == null) {
			ResetjButton = new JButton();
			ResetjButton.setBounds(new Rectangle(27, 47, 119, 28));
			ResetjButton.setText("Reset BeldeVia");
			ResetjButton.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) { 
					System.out.println("Reset BeldeVia actionPerformed()");
					// The listener runs on the event dispatch thread, so the window does not
					// respond until all ten calls return.
					for (int i=0; i<10;i++){
						if (tbl==null) tbl=new TestBootLoader2();
						tbl.prueba();
					}
				}
			});
		}
		return ResetjButton;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainJFrame thisClass = new MainJFrame();
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}

	/**
	 * This is the default constructor
	 */
	public MainJFrame() {
		super();
		initialize();
		
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
		
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With a null layout, the button's setBounds rectangle alone decides its position and
			// size.
			jContentPane.setLayout(null);
			jContentPane.add(getResetjButton(), null);
		}
		return jContentPane;
	}

}
