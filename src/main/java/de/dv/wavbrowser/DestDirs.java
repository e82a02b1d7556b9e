/*
 * Holds the destination directory list and the selected index, and builds numbered labels for its
 * entries.
 */
package de.dv.wavbrowser;

import java.io.File;
import java.util.Vector;

public class DestDirs {
	private Vector<File> files;
	private int index;
	
	public DestDirs(Vector<File> files,int index) {
		this.files = files;
		this.index = index;
	}
	
	public File getFile(){
		return files.get(index);
	}
	
	public Vector<File> getFiles(){
		return files;
	}
	
	public int getIndex(){
		return index;
	}
	
	public void setIndex(int index){
		this.index = index;
	}
	
	public int size(){
		return files.size();
	}
	
	/**
	 * Returns null when out of range; numbering starts at 1, so index 0 yields "<1> " plus the
	 * full path or only the last name.
	 */
	public String text(int index,boolean full){
		if(index < 0 || index >= files.size()){
			return null;
		}
		
		if(full){
			return "<"+(index+1)+"> "+files.get(index).getPath();
		}
		return "<"+(index+1)+"> ..."+File.separatorChar+files.get(index).getName();	
	}
}
