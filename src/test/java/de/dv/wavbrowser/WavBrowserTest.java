/*
 * End-to-end tests of the main window, each on a temporary directory and closed afterwards. They
 * cover startup from arguments or wavbrowser.ini, choosing a root, copying with its overwrite and
 * same-file prompts, the tree's popup menu, refresh and help. exitWritesIni runs this class's own
 * main in a separate JVM whose working directory is the temporary directory, so the ini that Exit
 * writes lands there. The helpers read the root text field and the spinner's list of labels.
 */
package de.dv.wavbrowser;

import static de.dv.wavbrowser.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.dv.wavbrowser.test.tester;

class WavBrowserTest {
	
	//the program started in a child JVM by exitWritesIni: it clicks Exit at once
	public static void main(String[] args) throws Exception{
		WavBrowser.main(args);
		click("Exit");
	}
	
	@AfterEach
	void close() throws Exception{
		closeAll();
	}
	
	private static File mkdir(File parent,String name){
		File dir = new File(parent,name);
		dir.mkdir();
		return dir;
	}
	
	private static String rootField() throws Exception{
		return find(JTextField.class,f -> true).getText();
	}
	
	private static List<?> destList() throws Exception{
		// The spinner's list holds display strings of the form "<n> path", not Files, and that is
		// what the tests compare.
		return ((SpinnerListModel)find(JSpinner.class,s -> true).getModel()).getList();
	}
	
	private static void press(JTree tree,int keyCode) throws Exception{
		// dispatchEvent delivers the key press straight to the tree, so it needs no keyboard
		// focus.
		edt(() -> tree.dispatchEvent(new KeyEvent(tree,KeyEvent.KEY_PRESSED,0,0,keyCode,KeyEvent.CHAR_UNDEFINED)));
	}
	
	//the items of the open popup menu with whether they are enabled
	private static List<String> menuItems(JPopupMenu menu){
		List<String> items = new ArrayList<String>();
		for(Component item : menu.getComponents()){
			if(item instanceof JMenuItem){
				items.add(((JMenuItem)item).getText()+(item.isEnabled() ? "" : " (disabled)"));
			}
		}
		return items;
	}
	
	@Test
	void startsWithArgumentsOrIni(@TempDir File dir) throws Exception{
		File root = mkdir(dir,"root");
		File dest1 = mkdir(dir,"dest1");
		File dest2 = mkdir(dir,"dest2");
		// The missing "none" directory is dropped, and the rest are numbered from <1> in argument
		// order with canonical paths.
		WavBrowser.main(new String[]{root.getPath(),dest1.getPath(),new File(dir,"none").getPath(),dest2.getPath()});
		assertEquals("Wav Browser 1.3 by John Example",find(WavBrowser.class,w -> true).getTitle());
		assertEquals(root.getCanonicalPath(),rootField());
		assertEquals(List.of("<1> "+dest1.getCanonicalPath(),"<2> "+dest2.getCanonicalPath()),destList());
		closeAll();
		
		File ini = new File("wavbrowser.ini");
		// The ini's first line becomes the root and the remaining lines become the destinations,
		// as the asserts after main show.
		Files.write(ini.toPath(),List.of(dest2.getPath(),dest1.getPath()));
		try{
			WavBrowser.main(new String[0]);
		}finally{
			// Deleting in finally keeps the ini out of the working directory for later tests, even
			// if startup throws.
			ini.delete();
		}
		assertEquals(dest2.getCanonicalPath(),rootField());
		assertEquals(List.of("<1> "+dest1.getCanonicalPath()),destList());
	}
	
	@Test
	void testerFallsBackToWorkingDir() throws Exception{
		// Started with no arguments and no wavbrowser.ini present, the program must use the
		// working directory as the root and as its only destination.
		tester.main(new String[0]);
		String dir = new File(".").getCanonicalPath();
		assertEquals(dir,rootField());
		assertEquals(List.of("<1> "+dir),destList());
	}
	
	@Test
	void choosesRootOrCancels(@TempDir File dir) throws Exception{
		File other = mkdir(dir,"other");
		wav(new File(other,"b.wav"));
		wav(new File(dir,"a.wav"));
		open(dir,dir);
		JTree tree = tree();
		select(tree,"a.wav");
		
		clickLater("Choose ...");
		// Cancelling leaves both the root and the selection as they were, so Play Sound stays
		// enabled.
		choose(null);
		assertEquals(dir.getAbsolutePath(),rootField());
		assertTrue(button("Play Sound").isEnabled());
		
		clickLater("Choose ...");
		// A new root reloads the tree with its files and clears the selection, which disables Play
		// Sound.
		choose(other);
		assertEquals(other.getAbsolutePath(),rootField());
		assertEquals(List.of("b.wav"),names(tree));
		assertFalse(button("Play Sound").isEnabled());
	}
	
	@Test
	void copiesIntoDestDir(@TempDir File dir) throws Exception{
		File root = mkdir(dir,"root");
		File dest = mkdir(dir,"dest");
		File source = new File(root,"a.wav");
		wav(source);
		// A fixed modification time checks that Copy carries the time over to the copy, not just
		// the bytes.
		source.setLastModified(1000000000000L);
		File copy = new File(dest,"a.wav");
		open(root,dest,root);
		select(tree(),"a.wav");
		
		click("Copy");
		assertArrayEquals(Files.readAllBytes(source.toPath()),Files.readAllBytes(copy.toPath()));
		assertEquals(source.lastModified(),copy.lastModified());
		
		// The one-byte copy tells whether Cancel kept it (length 1) or Overwrite replaced it.
		Files.write(copy.toPath(),new byte[1]);
		clickLater("Copy");
		assertEquals("The File already exists.",message());
		click("Cancel");
		assertEquals(1,copy.length());
		clickLater("Copy");
		click("Overwrite");
		assertEquals(source.length(),copy.length());
		
		JSpinner spinner = find(JSpinner.class,s -> true);
		// The destinations are dest and root, so the next value is root itself. Source and target
		// are then the same file, and the only answer is OK.
		edt(() -> spinner.setValue(spinner.getNextValue()));
		clickLater("Copy");
		assertEquals("Source and Destination File is equal.",message());
		click("OK");
		assertEquals(copy.length(),source.length());
	}
	
	@Test
	void popupMenuCopiesToEachDestDir(@TempDir File dir) throws Exception{
		File dest1 = mkdir(dir,"dest1");
		File dest2 = mkdir(dir,"dest2");
		wav(new File(dir,"a.wav"));
		open(dir,dest1,dest2);
		JTree tree = tree();
		// Each popup item names the destination's index and shows its path as "..." followed by
		// the last directory name.
		String copy1 = "Copy to <1> ..."+File.separator+"dest1";
		String copy2 = "Copy to <2> ..."+File.separator+"dest2";
		
		// Shift with nothing selected opens the menu with both copy items and Stop disabled; only
		// Refresh is enabled.
		press(tree,KeyEvent.VK_SHIFT);
		JPopupMenu menu = find(JPopupMenu.class,m -> true);
		assertEquals(List.of(copy1+" (disabled)",copy2+" (disabled)","Stop (disabled)","Refresh"),menuItems(menu));
		edt(() -> menu.setVisible(false));
		
		select(tree,"a.wav");
		// Once a file is selected, a right-button press flagged as popup trigger opens the same
		// menu with every item enabled.
		edt(() -> tree.dispatchEvent(new MouseEvent(tree,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON3_DOWN_MASK,10,10,1,true,MouseEvent.BUTTON3)));
		assertEquals(List.of(copy1,copy2,"Stop","Refresh"),menuItems(find(JPopupMenu.class,m -> true)));
		click(copy2);
		assertTrue(new File(dest2,"a.wav").isFile());
		// Only the chosen destination receives the file.
		assertFalse(new File(dest1,"a.wav").exists());
	}
	
	@Test
	void refreshShowsNewFilesAndDropsSelection(@TempDir File dir) throws Exception{
		wav(new File(dir,"a.wav"));
		open(dir,dir);
		JTree tree = tree();
		select(tree,"a.wav");
		wav(new File(dir,"b.wav"));
		// F5 reloads the tree: the new b.wav appears in name order, and the old selection is
		// dropped.
		press(tree,KeyEvent.VK_F5);
		assertEquals(List.of("a.wav","b.wav"),names(tree));
		assertFalse(button("Play Sound").isEnabled());
		
		wav(new File(dir,"c.wav"));
		click("Refresh");
		assertEquals(List.of("a.wav","b.wav","c.wav"),names(tree));
	}
	
	@Test
	void helpOpensOverWindow(@TempDir File dir) throws Exception{
		WavBrowser app = open(dir,dir);
		clickLater("?");
		JDialog help = find(JDialog.class,d -> true);
		assertSame(app,help.getOwner());
		assertTrue(help.isModal());
		// Only checks that the help text mentions Looped, not its full wording.
		assertTrue(find(JTextArea.class,t -> true).getText().contains("Looped"));
		click("Close");
		assertFalse(help.isShowing());
	}
	
	@Test
	void exitWritesIni(@TempDir File dir) throws Exception{
		File dest1 = mkdir(dir,"dest1");
		File dest2 = mkdir(dir,"dest2");
		// The child JVM uses the same class path and runs in dir. Its stderr is merged into stdout
		// and discarded, so a full pipe cannot stall it.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"),"bin/java").getPath(),"-cp",System.getProperty("java.class.path"),
				WavBrowserTest.class.getName(),dir.getPath(),dest1.getPath(),dest2.getPath())
				.directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// A timeout of 60 s fails the test instead of hanging it.
		assertTrue(child.waitFor(60,TimeUnit.SECONDS));
		assertEquals(0,child.exitValue());
		// Exit writes the root and then each destination as canonical paths, one per line, into
		// the working directory.
		assertEquals(List.of(dir.getCanonicalPath(),dest1.getCanonicalPath(),dest2.getCanonicalPath()),Files.readAllLines(new File(dir,"wavbrowser.ini").toPath()));
	}
}
