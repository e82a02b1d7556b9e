/*
 * Shows a modal help dialog over the main window. A read-only text area with the controls and the
 * command line fills the center, and one Close button sits below it. The dialog listens to that
 * button itself, so a click on Close disposes it.
 */
package de.dv.wavbrowser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class HelpView extends JDialog implements ActionListener{
	
	public HelpView(WavBrowser owner){
		// The true argument makes the dialog modal, so calling setVisible on it blocks the caller
		// until Close disposes it.
		super(owner,"Help",true);
		
		JTextArea text = new JTextArea(
			"Select a WAV file in the tree to play it.\n"+
			"\"Play Sound\" plays it again from the start, with \"Looped\" down over and over.\n"+
			"\"Stop\" stops it.\n"+
			"\"Copy\" copies it into the current destination directory.\n"+
			"Choose the destination directory with the spinner, \"Add ...\" adds one, \"Del\" removes it.\n"+
			"A right-click or the Shift key in the tree opens a menu to copy the file into any destination directory.\n"+
			"F5 in the tree or \"Refresh\" reloads the tree.\n"+
			"Drag a file out of the tree, or copy it with Ctrl+C, to hand it to another program.\n"+
			"\"Choose ...\" changes the root directory.\n\n"+
			"Command line: java -jar wavbrowser.jar <root dir> <dest dir>...\n"+
			"Without arguments the directories are read from wavbrowser.ini, which \"Exit\" writes.");
		text.setEditable(false);
		text.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		getContentPane().add(text,BorderLayout.CENTER);
		
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		JPanel panel = new JPanel();
		panel.add(closeButton);
		getContentPane().add(panel,BorderLayout.SOUTH);
		
		// pack must run before setLocationRelativeTo, because the dialog can only be centred over
		// the owner once its final size from the text is known.
		pack();
		setLocationRelativeTo(owner);
	}
	
	public void actionPerformed(ActionEvent ae){
		dispose();
	}
}
