/*
 * Draws tree nodes that hold a File with the file system's display name and icon in place of the
 * default label. Other nodes keep what the default renderer set.
 */
package de.dv.wavbrowser.filetree;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DirectoryTreeCellRenderer extends DefaultTreeCellRenderer {
    private final FileSystemView fileSystemView;

    public DirectoryTreeCellRenderer(FileSystemView fileSystemView) {
        this.fileSystemView = fileSystemView;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The super call first sets the selection colours and the default text on this reused
        // label. The value must be a DefaultMutableTreeNode, since the next line casts it.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof File) {
            File file = (File) userObject;
            setText(fileSystemView.getSystemDisplayName(file));
            setIcon(fileSystemView.getSystemIcon(file));
        }
        return this;
    }
}
