/*
 * Main window and entry point of a browser that hands sound files picked in a directory tree to a
 * SoundFile for playback and copies them into destination directories. main takes the root and
 * destinations from the arguments or from wavbrowser.ini, falls back to the current directory, and
 * opens the window maximized. Selecting a tree node sets the SoundFile and plays it at once;
 * buttons, a popup menu and keys drive playback, copying and refreshing, all routed through
 * actionPerformed. The DestDirs instance is shared with DestsPanel, and exit writes the root and
 * destinations back to the ini file before ending the process.
 */
package de.dv.wavbrowser;

import de.dv.wavbrowser.filetree.FileTree;
import de.dv.wavbrowser.filetree.FileTreeNode;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class WavBrowser extends JFrame implements ActionListener,TreeSelectionListener{
	private File rootDir;
	private DestDirs destDirs;
	
	private SoundFile soundFile;
	
	private JTextField rootField;
	private JButton rootButton;
	
	private DestsPanel destsPanel;
	
	private FileTree fileTree;
	
	private JButton playButton;
	private JToggleButton loopButton;
	private JButton stopButton;
	private JButton copyButton;
	private JButton refreshButton;
	private JButton helpButton;
	private JButton exitButton;
	
	private JMenuItem stopItem;
	private JMenuItem refreshItem;

	/**
	 * destDirs must be set before initLayout because DestsPanel reads it through getDestDirs, and
	 * updateButtons needs both soundFile and the buttons that initLayout creates.
	 */
	public WavBrowser(File rootDir,DestDirs destDirs){
		super("Wav Browser 1.3 by John Example");
		// Closing is routed to exit through the window listener, so the ini file is written first.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		this.rootDir = rootDir;
		this.destDirs = destDirs;
		
		soundFile = new SoundFile();
		
		initLayout();
		initListeners();
		updateButtons();
	}

	private void initLayout(){
		int hgap = 10;
		int ihgap = 5;
		int vgap = 10;
		int line = 0;

		getContentPane().setLayout(new GridBagLayout());

		//root dir
		JLabel label = new JLabel("Root Dir.:");
		getContentPane().add(label, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(vgap, hgap, vgap, ihgap), 0, 0));
		
		rootField = new JTextField(rootDir.getAbsolutePath());
		rootField.setEditable(false);
		getContentPane().add(rootField, new GridBagConstraints(1, line, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(vgap, 0, vgap, ihgap), 0, 0));

		rootButton = new JButton("Choose ...");
		getContentPane().add(rootButton, new GridBagConstraints(2, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(vgap, 0, vgap, hgap), 0, 0));
		line++;
		
		//tree
		fileTree = new FileTree(rootDir);
		// The tree row is the only row with vertical weight, so it takes all extra height.
		getContentPane().add(new JScrollPane(fileTree), new GridBagConstraints(0,line,3,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,hgap,vgap,hgap),0,0));
		line++;
		
		//dest dirs
		label = new JLabel("Dest. Dir.:");
		getContentPane().add(label, new GridBagConstraints(0,line,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,hgap,vgap,ihgap),0,0));
		
		destsPanel = new DestsPanel(this);
		getContentPane().add(destsPanel,new GridBagConstraints(1,line,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,vgap,hgap),0,0));
		line++;
		
		//soundfile buttons
		JPanel panel = new JPanel();
		getContentPane().add(panel,new GridBagConstraints(0,line,3,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,hgap,vgap,hgap),0,0));
		
		playButton = new JButton("Play Sound");
		panel.add(playButton);
		
		loopButton = new JToggleButton("Looped");
		loopButton.setSelected(false);
		panel.add(loopButton);
		
		stopButton = new JButton("Stop");
		panel.add(stopButton);
		
		JPanel separator = new JPanel();
		Dimension separatorSize = new Dimension(hgap,5);
		separator.setPreferredSize(separatorSize);
		panel.add(separator);
		
		copyButton = new JButton("Copy");
		panel.add(copyButton);

		refreshButton = new JButton("Refresh");
		panel.add(refreshButton);	
		
		separator = new JPanel();
		separator.setPreferredSize(separatorSize);
		panel.add(separator);
		
		helpButton = new JButton("?");
		panel.add(helpButton);
		
		exitButton = new JButton("Exit");
		panel.add(exitButton);

		line++;
	}

	private void initListeners(){
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				exit();
			}
		});

		rootButton.addActionListener(this);
		
		playButton.addActionListener(this);
		loopButton.addActionListener(this);
		stopButton.addActionListener(this);
		copyButton.addActionListener(this);
		refreshButton.addActionListener(this);
		helpButton.addActionListener(this);
		exitButton.addActionListener(this);
		
		fileTree.getSelectionModel().addTreeSelectionListener(this);
		
		fileTree.addMouseListener(new MouseAdapter(){
			// Popup triggers fire on press on some platforms and on release on others, so both
			// events run the same check.
			public void mousePressed(MouseEvent me){
				mouseReleased(me);
			}

			public void mouseReleased(MouseEvent me){
				if(me.isPopupTrigger()){
					JPopupMenu popupMenu = createPopUpMenu();
					popupMenu.show(me.getComponent(),me.getX(),me.getY());
				}
			}
		});
		
		fileTree.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent ke){
				
			}
			
			public void keyPressed(KeyEvent ke){
				// Shift opens the same popup at a fixed point near the top centre of the window,
				// since a key event has no mouse position.
				if(ke.getKeyCode() == KeyEvent.VK_SHIFT){
					JPopupMenu popupMenu = createPopUpMenu();
					int x = WavBrowser.this.getWidth() / 2;
					int y = 70;
					popupMenu.show(WavBrowser.this.getContentPane(),x,y);
				}else if(ke.getKeyCode() == KeyEvent.VK_F5){
					refreshFiles();
				}
			}
			
			public void keyReleased(KeyEvent e){
				
			}
		});
	}
	
	/**
	 * Built anew each time; stopItem and refreshItem are reassigned so that actionPerformed
	 * compares against the items of the latest menu. The copy and Stop entries are disabled while
	 * no sound file is set.
	 */
	private JPopupMenu createPopUpMenu(){
		JPopupMenu popupMenu = new JPopupMenu();
		
		boolean enabled = soundFile.getFile() != null;
		
		for(int i=0;i<destDirs.size();i++){
			DestItem item = new DestItem(i);
			item.setEnabled(enabled);
			item.addActionListener(this);
			popupMenu.add(item);
		}
		
		popupMenu.addSeparator();
		
		stopItem = new JMenuItem("Stop");
		stopItem.setEnabled(enabled);
		stopItem.addActionListener(this);
		popupMenu.add(stopItem);
		
		refreshItem = new JMenuItem("Refresh");
		refreshItem.addActionListener(this);
		popupMenu.add(refreshItem);
		
		return popupMenu;
	}
	
	private class DestItem extends JMenuItem{
		/**
		 * Position in the DestDirs list at the time the menu was built.
		 */
		public int index;
		
		public DestItem(int index){
			super("Copy to "+destDirs.text(index,false));
			this.index = index;
		}
	}
	
	public void actionPerformed(ActionEvent ae){
		Object src = ae.getSource();

		if(src == rootButton){
			File dir = selectDir(rootDir);
				
			if(dir != null){
				// Drops the current sound file because the old selection no longer belongs to the
				// new tree.
				soundFile.setFile(null);
				rootDir = dir;
				rootField.setText(rootDir.getAbsolutePath());
				fileTree.setRoot(rootDir);
				updateButtons();
			}
		}else if(src == playButton){
			soundFile.play(loopButton.isSelected());
		}else if(src == stopButton || src == stopItem){
			soundFile.stop();
		}else if(src == copyButton){
			copyFile(destDirs.getFile());
		}else if(src instanceof DestItem){
			// Copies to the clicked entry without changing the selected destination.
			copyFile(destDirs.getFiles().get(((DestItem)src).index));
		}else if(src == refreshButton || src == refreshItem){
			refreshFiles();
		}else if(src == helpButton){
			try{
				HelpView dialog = new HelpView(this);
				dialog.setVisible(true);
			}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,"An Error occured.","",JOptionPane.ERROR_MESSAGE);
			}
		}else if(src == exitButton){
			exit();
		}
	}
	
	private void refreshFiles(){
		// Rebuilding the tree loses the selection, so the sound file is cleared and the buttons
		// are disabled.
		soundFile.setFile(null);
		fileTree.setRoot(rootDir);
		updateButtons();
	}
	
	private void exit(){
		try{
			// The path is relative, so the file lands in the working directory; the first line is
			// the root and each further line one destination, the format main reads back.
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File("wavbrowser.ini")));
			writer.write(rootDir.getPath());
			for(int i=0;i<destDirs.size();i++){
				writer.write("\n"+destDirs.getFiles().get(i).getPath());
			}
			writer.close();
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(">>> Could not write ini file.");
		}
		
		// Runs even when writing failed, so the process ends either way.
		System.exit(0);
	}
	
	public void valueChanged(TreeSelectionEvent te){
		// Ignores deselection events; only a newly added path is handled.
		if(!te.isAddedPath()){
			return;
		}

		// A node of any other type clears the sound file.
		if(!(te.getPath().getLastPathComponent() instanceof FileTreeNode)){
			soundFile.setFile(null);
			return;
		}

		File file = (File)((FileTreeNode)te.getPath().getLastPathComponent()).getUserObject();
		soundFile.setFile(file);
		// Selecting a file plays it at once, honouring the Looped toggle.
		soundFile.play(loopButton.isSelected());
		updateButtons();
	}
	
	public DestDirs getDestDirs(){
		return destDirs;
	}
	
	public File selectDir(File oldDir){
		// Playback is stopped before the modal chooser opens.
		soundFile.stop();

		JFileChooser chooser = new JFileChooser(oldDir);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		
		// Returns null on cancel or error; callers treat null as no change.
		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		
		return chooser.getSelectedFile();
	}
	
	private void copyFile(File destDir){
		soundFile.stop();
		
		if(soundFile.getFile() == null)
			return;
		
		File source = soundFile.getFile();
		
		// The copy keeps the source file name inside the destination directory.
		File dest = new File(destDir.getAbsolutePath()+File.separatorChar+source.getName());
		
		try{
			// Canonical paths catch the same file reached through different paths; opening it for
			// output would otherwise truncate the source before it is read.
			if(source.getCanonicalFile().equals(dest.getCanonicalFile())){
				JOptionPane.showMessageDialog(this,"Source and Destination File is equal.","",JOptionPane.ERROR_MESSAGE);
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,"An Error occured.","Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		boolean copy = true;
		
		if(dest.exists()){
			
			String options[] = {"Overwrite","Cancel"};   
			// showOptionDialog returns the index of the chosen option, so Overwrite at index 0
			// equals OK_OPTION (0); Cancel gives 1 and closing the dialog gives -1, and both leave
			// copy false.
			int rv = JOptionPane.showOptionDialog(this,"The File already exists.","",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE,null,options,options[1]);
			copy = rv == JOptionPane.OK_OPTION;
		}
		
		if(copy){
			try{
				BufferedInputStream input = new BufferedInputStream(new FileInputStream(source));
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(dest));
				
				byte[] buffer = new byte[1024];
				
				// read returns -1 at the end of the stream, which ends the loop.
				int count = input.read(buffer);
				while(count > 0){
					output.write(buffer,0,count);
					count = input.read(buffer);
				}
				
				input.close();
				output.close();
				
				// Gives the copy the source's modification time.
				dest.setLastModified(source.lastModified());
				
			}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,"An Error occured.","Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void updateButtons(){
		// Play, Stop and Copy are enabled only while a sound file is set.
		boolean enabled =  soundFile.getFile() != null;

		playButton.setEnabled(enabled);
		stopButton.setEnabled(enabled);
		copyButton.setEnabled(enabled);
	}
	
	/**
	 * Returns the canonical form, or the given file unchanged if resolving it throws.
	 */
	public static File canonicalFile(File file){
		File file2 = file;
		
		try{
			file2 = file.getCanonicalFile();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return file2;
	}
	
	public static void main(String[] args){
		Locale.setDefault(Locale.ENGLISH);
		JComponent.setDefaultLocale(Locale.ENGLISH);

		try{
			// Arguments are the root followed by destinations; without arguments the same values
			// come from wavbrowser.ini. Entries that are not existing directories are skipped
			// silently.
			File root = null;
			Vector<File> dests = new Vector<File>();
			//<root dir> <dest dir>...
			if(args.length > 0){
				//root
				try{
					File file = new File(args[0]);
					if(!file.isDirectory() || !file.exists()){
						throw new Exception();
					}
					
					root = canonicalFile(file);
				}catch(Exception e){
				
				}
				
				//dests
				for(int i=1;i<args.length;i++){
					try{
						File file = new File(args[i]);
						if(!file.isDirectory() || !file.exists()){
							throw new Exception();
						}
						dests.add(canonicalFile(file));

					}catch(Exception e){
						
					}
				}
			}else{
				//read from file
				try{
					BufferedReader reader = new BufferedReader(new FileReader(new File("wavbrowser.ini")));
				
					String line = reader.readLine();
				
					if(line != null){
						//root
						try{
							File file = new File(line);
							if(!file.isDirectory() || !file.exists()){
								throw new Exception();
							}
							root = canonicalFile(file);
						}catch(Exception e){
						
						}
					
						//destinations
						line = reader.readLine();
											
						while(line != null){						
							try{
								File file = new File(line);
								if(!file.isDirectory() || !file.exists()){
									throw new Exception();
								}
								dests.add(canonicalFile(file));
								
							}catch(Exception e){
								
							}
							
							line = reader.readLine();
						}
						
					}
					reader.close();
				}catch(Exception e){
					// A missing or unreadable ini file is not fatal; the defaults below apply.
					System.out.println("could not read ini file.");
				}
			}
		
			// Fills gaps with the current directory: with no root and no destinations it becomes
			// both, otherwise it is used for whichever one is missing.
			if(root == null || dests.size() <= 0){
				if(root == null && dests.size() == 0){
					File file = canonicalFile(new File("."));
					
					root = file;
					dests.add(file);
				}else if(dests.size() > 0 && root == null){
					root = canonicalFile(new File("."));
				}else{
					dests.add(canonicalFile(new File(".")));
				}
			}

			// The first destination starts selected.
			DestDirs destDirs = new DestDirs(dests,0);
			WavBrowser instance = new WavBrowser(root,destDirs);
			GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// Uses the screen area available to windows, which leaves out areas such as taskbars,
			// as both the maximized and the initial bounds.
			Rectangle bounds = graphicsEnvironment.getMaximumWindowBounds();

			instance.setMaximizedBounds(bounds);
			instance.setBounds(bounds);

			instance.setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
