/*
 * Lets the user pick, remove and add destination directories in the shared DestDirs obtained from
 * the WavBrowser. A spinner shows one label per entry. Each change to the list rebuilds the
 * spinner model from the current entries, and each spinner change writes the chosen position back
 * as the selected index. Adding asks the WavBrowser for a directory, reuses an existing entry when
 * the canonical paths match, and may create the directory first.
 */
package de.dv.wavbrowser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DestsPanel extends JPanel implements ActionListener,ChangeListener{
	private WavBrowser wavBrowser;
	private DestDirs destDirs;
	/**
	 * Labels from the latest createModel, in list order; stateChanged matches spinner values
	 * against these exact String objects.
	 */
	private String[] list;
	private JSpinner destSpinner;
	private JButton destAddButton;
	private JButton destRemoveButton;
	
	public DestsPanel(WavBrowser wavBrowser){
		this.wavBrowser = wavBrowser;
		
		destDirs = wavBrowser.getDestDirs();
		
		int hgap = 10;
		int ihgap = 5;
		int vgap = 10;
		int line = 0;
		
		setLayout(new GridBagLayout());
		
		destSpinner = new JSpinner(createModel());
		this.add(destSpinner,new GridBagConstraints(0,line,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,ihgap),0,0));
		destSpinner.setEditor(new JSpinner.DefaultEditor(destSpinner));
		destSpinner.addChangeListener(this);
		
		destRemoveButton = new JButton("Del");
		this.add(destRemoveButton,new GridBagConstraints(1,line,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,ihgap),0,0));
		// Removal is allowed only while more than one entry exists, so this panel cannot empty the
		// list.
		destRemoveButton.setEnabled(destDirs.size() > 1);
		destRemoveButton.addActionListener(this);
		
		destAddButton = new JButton("Add ...");
		this.add(destAddButton,new GridBagConstraints(2,line,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		destAddButton.addActionListener(this);
	}
	
	private SpinnerModel createModel(){
		list = new String[destDirs.size()];
		
		for(int i=0;i<list.length;i++){
			list[i] = destDirs.text(i,true);
		}
		
		SpinnerModel model = new SpinnerListModel(list);
		// Starts the spinner on the currently selected entry.
		model.setValue(list[destDirs.getIndex()]);
		
		return model;
	}
	
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == destRemoveButton){
			destDirs.getFiles().removeElementAt(destDirs.getIndex());
			// Keeps the index in range when the last entry was removed; for example, three entries
			// with index 2 leave two entries and index 1.
			if(destDirs.getIndex() >= destDirs.size()){
				destDirs.setIndex(destDirs.size()-1);
			}
			// Rebuilds the labels, since a removal shifts the numbering of later entries.
			destSpinner.setModel(createModel());
			destSpinner.setEditor(new JSpinner.DefaultEditor(destSpinner));
			destRemoveButton.setEnabled(destDirs.size() > 1);
		}else if(ae.getSource() == destAddButton){
			File file = wavBrowser.selectDir(destDirs.getFile());
			
			if(file == null){
				return;
			}
			
			int index = -1;
			Vector<File> files = destDirs.getFiles();
			
			for(int i=0;i<files.size();i++){
				if(WavBrowser.canonicalFile(file).equals(WavBrowser.canonicalFile(files.get(i)))){
					index = i;
					break;
				}
			}
			
			// A directory that is already listed is only selected, not added again.
			if(index >= 0){
				destDirs.setIndex(index);
				destSpinner.getModel().setValue(list[index]);
				return;
			}
			
			if(!file.exists()){
				int rv = JOptionPane.showConfirmDialog(this,"Create the Directory?","New Directory",JOptionPane.YES_NO_OPTION);
				if(rv != JOptionPane.YES_OPTION){
					return;
				}
				
				try{
					file.mkdirs();
				}catch(Exception e){
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,"An Error occured.","Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			files.add(file);
			destDirs.setIndex(files.size()-1);
			destSpinner.setModel(createModel());
			destSpinner.setEditor(new JSpinner.DefaultEditor(destSpinner));
			destRemoveButton.setEnabled(true);
		}
		
	}

	public void stateChanged(ChangeEvent ce) {
		int index = -1;
		
		for(int i = 0;i < list.length; i++){
			// Compares references, not text; this works because the model values are the very
			// strings stored in list.
			if(list[i] == destSpinner.getModel().getValue()){
				index = i;
			}
		}
		
		destDirs.setIndex(index);
	}
			
}
