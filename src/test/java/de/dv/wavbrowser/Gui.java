/*
 * Static helpers shared by the tests. They start the program's window on the event dispatch
 * thread, find showing components by type and predicate, press buttons, answer file choosers and
 * option panes, read and select tree rows, and write small WAV files. Lookups poll every window
 * because dialogs appear only after clickLater's click has run. Changes to Swing state go through
 * edt or invokeLater, and closeAll after each test keeps stale windows out of later lookups.
 */
package de.dv.wavbrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

//the tests' hands: opens the program's window, finds its components, clicks them and answers its dialogs
public class Gui {
	
	public static WavBrowser open(File root,File... dests) throws Exception{
		// The one-element array lets the lambda on the event thread hand the new window back.
		// invokeAndWait has returned before app[0] is read.
		WavBrowser[] app = new WavBrowser[1];
		edt(() -> {
			// The window starts on the first given destination, index 0.
			app[0] = new WavBrowser(root,new DestDirs(new Vector<File>(Arrays.asList(dests)),0));
			app[0].setBounds(0,0,800,600);
			app[0].setVisible(true);
		});
		return app[0];
	}
	
	public static void closeAll() throws Exception{
		edt(() -> {
			for(Window window : Window.getWindows()){
				window.dispose();
			}
		});
	}
	
	public static void edt(Runnable runnable) throws Exception{
		SwingUtilities.invokeAndWait(runnable);
	}
	
	//the first showing component of that type which passes the test, waited for up to 5 s
	public static <T extends Component> T find(Class<T> type,Predicate<T> test) throws Exception{
		for(int i=0;i<100;i++){
			// Each round searches every open window again, since a dialog opened by clickLater may
			// not exist yet on the first rounds.
			for(Window window : Window.getWindows()){
				T found = find(window,type,test);
				if(found != null){
					return found;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName()+" not found");
	}
	
	private static <T extends Component> T find(Component component,Class<T> type,Predicate<T> test){
		// The search is depth-first in child order, and only showing components match, so hidden
		// or disposed windows are passed over.
		if(component.isShowing() && type.isInstance(component) && test.test(type.cast(component))){
			return type.cast(component);
		}
		if(component instanceof Container){
			for(Component child : ((Container)component).getComponents()){
				T found = find(child,type,test);
				if(found != null){
					return found;
				}
			}
		}
		return null;
	}
	
	public static AbstractButton button(String text) throws Exception{
		return find(AbstractButton.class,b -> text.equals(b.getText()));
	}
	
	public static void click(String text) throws Exception{
		AbstractButton button = button(text);
		edt(button::doClick);
		// This empty task runs after everything the click queued on the event thread, so the
		// click's effects are done before the test checks them.
		edt(() -> {});
	}
	
	//for a button that opens a modal dialog: the click goes on until the dialog is answered
	public static void clickLater(String text) throws Exception{
		AbstractButton button = button(text);
		// invokeAndWait would block the test thread until the dialog closed, leaving nothing to
		// answer it, so the click is only queued.
		SwingUtilities.invokeLater(button::doClick);
	}
	
	public static String message() throws Exception{
		// The message is cast to String, so this suits only panes built with a plain text message.
		return (String)find(JOptionPane.class,p -> true).getMessage();
	}
	
	//answers an open file chooser with that directory, or cancels it with null
	public static void choose(File dir) throws Exception{
		JFileChooser chooser = find(JFileChooser.class,c -> true);
		edt(() -> {
			if(dir == null){
				chooser.cancelSelection();
			}else{
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			}
		});
		// Flushes the event queue as click does, so the caller's reaction to the chooser has run
		// before the test goes on.
		edt(() -> {});
	}
	
	public static JTree tree() throws Exception{
		return find(JTree.class,t -> true);
	}
	
	//the names that the tree shows under its root
	public static List<String> names(JTree tree) throws Exception{
		List<String> names = new ArrayList<String>();
		edt(() -> {
			TreeNode root = (TreeNode)tree.getModel().getRoot();
			// Only direct children of the root are read, in tree order, each by its File's name.
			for(int i=0;i<root.getChildCount();i++){
				names.add(((File)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()).getName());
			}
		});
		return names;
	}
	
	public static void select(JTree tree,String name) throws Exception{
		// A name not in the tree gives index -1, which getChildAt rejects on the event thread.
		int index = names(tree).indexOf(name);
		edt(() -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)((TreeNode)tree.getModel().getRoot()).getChildAt(index);
			tree.setSelectionPath(new TreePath(node.getPath()));
		});
	}
	
	//writes a WAV file of 16 bit stereo samples at 44100 Hz
	public static void wav(File file,byte[] samples) throws Exception{
		AudioFormat format = new AudioFormat(44100,16,2,true,false);
		// Signed little-endian 16-bit stereo takes four bytes per frame, hence samples.length/4
		// frames.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples),format,samples.length/4),AudioFileFormat.Type.WAVE,file);
	}
	
	public static void wav(File file) throws Exception{
		// Zero bytes are silence in signed PCM. 4410 bytes give 1102 frames, about 25 ms at 44100
		// Hz.
		wav(file,new byte[4410]);
	}
}
