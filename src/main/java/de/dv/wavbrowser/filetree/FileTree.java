/*
 * A Swing tree that shows a directory hierarchy with wav files, with single selection, dragging
 * through FileTransferHandler and a DirectoryTreeCellRenderer. setRoot builds a new model each
 * time; with a null directory the file system roots hang under a hidden plain node.
 */
package de.dv.wavbrowser.filetree;

import java.io.File;

import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class FileTree extends JTree {
    private FileSystemView fileSystemView;

    public FileTree(File root) {
        // must be assigned first, since setRoot and the renderer both use it.
        fileSystemView = FileSystemView.getFileSystemView();
        this.setDragEnabled(true);
        this.setTransferHandler(new FileTransferHandler(this));
        this.setRoot(root);
        this.setCellRenderer(new DirectoryTreeCellRenderer(fileSystemView));
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setRoot(File rootDir) {
        DefaultMutableTreeNode root;
        // no rootdir defined -> entries of File Roots are shown.
        if (rootDir == null) {
            root = new DefaultMutableTreeNode();
            File[] roots = fileSystemView.getRoots();
            for (int i = 0; i< roots.length; i++) {
                root.add(new DirectoryTreeNode(roots[i], fileSystemView));
            }
        } else {
            root = new DirectoryTreeNode(rootDir, fileSystemView);
        }
        // asksAllowsChildren true makes leaf status come from getAllowsChildren, so directories
        // show as expandable without loading their contents, and file nodes show as leaves.
        super.setModel(new DefaultTreeModel(root, true));
    }


}
