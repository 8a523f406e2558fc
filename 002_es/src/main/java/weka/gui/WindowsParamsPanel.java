/*
 * Shows a small frame where the user picks a file and enters two integers, width and displacement,
 * both preset to 480. Open shows the chooser and copies the chosen file's name into the text
 * field, and Ok only hides the frame. Callers then read the chooser's selection through getFile
 * and parse the two fields through getWindowWidth and getDisp. Because getFile reads the chooser
 * and not the text field, a name typed into that field does not change what getFile returns.
 */
package weka.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WindowsParamsPanel extends JFrame {
	JTextField m_fileNameTF;
	JTextField m_widthTF;
	JTextField m_dispTF;
	/**
	 * The chooser is kept as a field so that its selection from OpenAction is still there for
	 * getFile after the dialog closes.
	 */
	JFileChooser m_fileChooser;
	
	WindowsParamsPanel(){
		m_fileChooser = new JFileChooser();
		    
		m_fileNameTF = new JTextField(20);
		m_widthTF = new JTextField(4);
		m_dispTF = new JTextField(4);
		m_fileNameTF.setEditable(true);
		m_widthTF.setEditable(true);
		m_dispTF.setEditable(true);
		
		JButton openButton = new JButton("Open");
		JButton okButton = new JButton("Ok");

		openButton.addActionListener(new OpenAction());
		okButton.addActionListener(new OkAction());

		JPanel content = new JPanel();
		content.setLayout(new FlowLayout());
		content.setPreferredSize(new Dimension(325, 75));
		content.add(openButton);
		content.add(m_fileNameTF);
		content.add(new JLabel("width"));
		content.add(m_widthTF);
		content.add(new JLabel("displacement"));
		content.add(m_dispTF);
		content.add(okButton);
		
		m_widthTF.setText("480");
		m_dispTF.setText("480");
		
		this.setTitle("Values");
		// Closing the window exits the whole JVM, whereas Ok only hides the frame and leaves its
		// values readable.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setContentPane(content);
		this.pack();		
	}
	
	public String getFile(){
		File file = m_fileChooser.getSelectedFile();
		// This returns null while the chooser has no selected file.
		return file == null ? null : file.getPath();
	}

	public int getWindowWidth(){
		// Throws NumberFormatException unless the field holds an integer. It is not the frame's
		// getWidth, which Swing reads to lay out and paint the frame.
		return Integer.parseInt(m_widthTF.getText());
	}

	/**
	 * Like getWindowWidth, this throws NumberFormatException unless the displacement field holds
	 * an integer.
	 */
	public int getDisp(){
		return Integer.parseInt(m_dispTF.getText());
	}
	
	class OpenAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// The button's default action command is its label, so this prints "comando=Open".
			System.out.println("comando="+ae.getActionCommand());			
			int retval = m_fileChooser.showOpenDialog(WindowsParamsPanel.this);
			if (retval == JFileChooser.APPROVE_OPTION) {
				File file = m_fileChooser.getSelectedFile();
				m_fileNameTF.setText(file.getName());				
			}
		}
	}

	class OkAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			System.out.println("comando="+ae.getActionCommand());
			// Hiding the frame keeps it and its fields alive, so the getters still work after Ok.
			WindowsParamsPanel.this.setVisible(false);
		}
	}


	
	

	public static void main(String args[]){
		JFrame window = new WindowsParamsPanel();
		window.setVisible(true);
	}
}
