/*
 * Checks FileTree on a temporary directory: which entries it lists and in what order, how its
 * renderer labels a directory, and that its transfer handler exports the selected file as a file
 * list. A private Clipboard instance keeps the export off the system clipboard.
 */
package de.dv.wavbrowser.filetree;

import static org.junit.jupiter.api.Assertions.*;

import de.dv.wavbrowser.Gui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTreeTest {

    @Test
    void showsFoldersThenWavFilesByName(@TempDir File dir) throws Exception {
        new File(dir, "b").mkdir();
        new File(dir, "a").mkdir();
        // Folders and names ending in .wav or .wave in any case are kept, while x.txt and a file
        // named just wav are left out. Folders come first, then files, each sorted by name.
        for (String name : new String[] {"z.WAV", "c.wave", "x.txt", "wav", "a/inner.wav"}) {
            new File(dir, name).createNewFile();
        }
        FileTree tree = new FileTree(dir);
        assertEquals(List.of("a", "b", "c.wave", "z.WAV"), Gui.names(tree));

        TreeNode a = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
        // Directory a lists its single wav file as a FileTreeNode child, so folders are filled
        // with their contents.
        assertEquals(1, a.getChildCount());
        assertTrue(a.getChildAt(0) instanceof FileTreeNode);
        // The renderer gives the directory its system display name and a non-null system icon.
        JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, a, false, false, false, 0, false);
        assertEquals("a", label.getText());
        assertNotNull(label.getIcon());
    }

    @Test
    void copiesSelectedFileAsFileList(@TempDir File dir) throws Exception {
        File file = new File(dir, "a.wav");
        file.createNewFile();
        FileTree tree = new FileTree(dir);
        Clipboard clipboard = new Clipboard("test");

        tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
        // With nothing selected the export puts nothing on the clipboard, so its contents stay
        // null.
        assertNull(clipboard.getContents(null));
        Gui.select(tree, "a.wav");
        tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
        // After the selection, the clipboard holds a list with exactly that file.
        assertEquals(List.of(file), clipboard.getData(DataFlavor.javaFileListFlavor));
    }
}
