/*
 * A lazily filled tree node for one directory: the first call to getChildCount or
 * ensureChildrenAreLoaded lists the directory through the FileSystemView and adds a
 * DirectoryTreeNode for each traversable entry, then a FileTreeNode for each other entry with a
 * wav or wave extension, each group sorted. Children are loaded only once per node, so later
 * changes on disk are not shown.
 */
package de.dv.wavbrowser.filetree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

public class DirectoryTreeNode extends DefaultMutableTreeNode {
    private final FileSystemView fileSystemView;
    /**
     * stays true after the first load even if the listing failed, so the listing is never retried.
     */
    private boolean childrenAreLoaded;
    private File directory;


    public DirectoryTreeNode(File directory, FileSystemView fileSystemView) {
        this.directory = directory;
        this.userObject = directory;
        this.fileSystemView = fileSystemView;
    }

    public File getDirectory() {
        return this.directory;
    }

    public void ensureChildrenAreLoaded() {
        if (!childrenAreLoaded){
            loadChildren();
        }
    }

    public int getChildCount() {
        ensureChildrenAreLoaded();
        return super.getChildCount();
    }

    /*
    loads all files in folder the first time user navigates.
     */
    private void loadChildren() {
        // set before any add, because DefaultMutableTreeNode.add calls getChildCount, which would
        // otherwise start loading again and recurse without end.
        childrenAreLoaded =true;
        // false means hidden files are listed too; a null listing leaves the node with no
        // children.
        File[] fileList = fileSystemView.getFiles(getDirectory(), false);
        if (null == fileList) {
            return;
        }
        List<File> childDirectories = new ArrayList<>();
        List<File> childFiles = new ArrayList<>();
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            // traversable entries become directory nodes whatever their name, so folders are never
            // filtered by extension.
            if (fileSystemView.isTraversable(file)) {
                childDirectories.add(file);
            } else {
                childFiles.add(file);
            }
        }
        // sort alphabetically, first all folders then all files.
        Collections.sort(childDirectories);
        // File.compareTo orders by path name, so case handling follows the platform.
        Collections.sort(childFiles);
        Iterator<File> i = childDirectories.iterator();
        while (i.hasNext()) {
            File aDirectory = i.next();
            this.add(new DirectoryTreeNode(aDirectory, fileSystemView));
        }
        i = childFiles.iterator();
        while (i.hasNext()){
            File aFile = i.next();
            if (acceptFile(aFile)) {
                this.add(new FileTreeNode(aFile));
            }
        }
    }

    /*
    queries file name. returns true if extension fits to our filter.
     */
    private boolean acceptFile(File file) {
        String name = file.getName();
        String suffix = "";
        int index = name.lastIndexOf('.');
        // index > 0 skips names that begin with a dot, and the upper bound skips a trailing dot;
        // e.g. take.WAV gives suffix WAV and is accepted, while take. keeps the empty suffix and
        // is rejected.
        if (index > 0 && index < name.length() -1) {
            suffix = name.substring(index+1);
        }
        return suffix.equalsIgnoreCase("wav") || suffix.equalsIgnoreCase("wave");
    }



}
