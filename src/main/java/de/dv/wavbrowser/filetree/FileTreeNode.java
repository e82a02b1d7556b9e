/*
 * A tree node that holds one file and, with allowsChildren false, is always a leaf.
 */
package de.dv.wavbrowser.filetree;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileTreeNode extends DefaultMutableTreeNode {
    
    public FileTreeNode(File file) {
        super(file, false);
    }
    
}
