/*
 * Lets the tree hand its selected file to other programs by dragging or through the clipboard.
 * Only copying is offered. Each export wraps the file of the node selected at that moment in a
 * Transferable, which offers it in one flavor only, as a one-element Java file list.
 */
package de.dv.wavbrowser.filetree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileTransferHandler extends TransferHandler {
    private final JTree tree;

    public FileTransferHandler(JTree tree) {
        this.tree = tree;
    }

    public int getSourceActions(JComponent c) {
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        TreePath path = tree.getSelectionPath();
        // With nothing selected no Transferable is made, so nothing is exported and the target
        // clipboard keeps its old contents.
        if (path == null) {
            return null;
        }
        // The file is read once and captured here, so changing the selection later does not change
        // what this transfer delivers.
        final File file = (File) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return Collections.singletonList(file);
            }
        };
    }
}
