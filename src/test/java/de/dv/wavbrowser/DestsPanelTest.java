/*
 * Drives the destination controls through the real window. It adds an existing and a missing
 * directory through the file chooser, answers the prompt to create the missing one, moves back
 * with the spinner, and deletes entries until Del is disabled.
 */
package de.dv.wavbrowser;

import static de.dv.wavbrowser.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DestsPanelTest {
	
	@AfterEach
	void close() throws Exception{
		closeAll();
	}
	
	@Test
	void addsPicksAndDeletesDestDirs(@TempDir File dir) throws Exception{
		File dest1 = new File(dir,"dest1");
		File dest2 = new File(dir,"dest2");
		File dest3 = new File(dir,"dest3");
		dest1.mkdir();
		dest2.mkdir();
		DestDirs destDirs = open(dir,dest1).getDestDirs();
		assertFalse(button("Del").isEnabled());
		
		clickLater("Add ...");
		choose(dest2);
		assertEquals(List.of(dest1,dest2),destDirs.getFiles());
		assertEquals(1,destDirs.getIndex());
		assertTrue(button("Del").isEnabled());
		
		clickLater("Add ...");
		// Adding dest1, which is already in the list, keeps the size at two and only moves the
		// index back to dest1's position, 0.
		choose(dest1);
		assertEquals(2,destDirs.size());
		assertEquals(0,destDirs.getIndex());
		
		clickLater("Add ...");
		choose(dest3);
		assertEquals("Create the Directory?",message());
		click("No");
		assertFalse(dest3.exists());
		assertEquals(2,destDirs.size());
		
		clickLater("Add ...");
		choose(dest3);
		click("Yes");
		assertTrue(dest3.isDirectory());
		assertEquals(dest3,destDirs.getFile());
		
		JSpinner spinner = find(JSpinner.class,s -> true);
		// After dest3 is added, the list is dest1, dest2, dest3 at index 2. Going back selects
		// dest2 at index 1, which the first Del then removes.
		edt(() -> spinner.setValue(spinner.getPreviousValue()));
		assertEquals(dest2,destDirs.getFile());
		click("Del");
		assertEquals(List.of(dest1,dest3),destDirs.getFiles());
		// With only one directory left, Del is disabled again, as it was at the start.
		click("Del");
		assertFalse(button("Del").isEnabled());
	}
}
