/*
 * Holds the current sound file and at most one open Clip. setFile and play both stop the previous
 * clip first, so each instance plays one sound at a time.
 */
package de.dv.wavbrowser;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class SoundFile {
	private File file;
	private Clip clip;
	
	public File getFile(){
		return file;
	}
	
	public void setFile(File file){
		stop();
		this.file = file;
	}
	
	public void play(boolean looped){
		stop();
		
		if(file == null){
			return;
		}
		
		try{
			clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(file));
			if(looped){
				clip.loop(Clip.LOOP_CONTINUOUSLY);
			}else{
				clip.start();
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(">>> Could not play sound file.");
			// Releases a clip that was obtained but failed to open or start, so clip is null again
			// after the failure.
			stop();
		}
	}
	
	public void stop(){
		if(clip != null){
			clip.stop();
			clip.close();
			clip = null;
		}
	}
}
