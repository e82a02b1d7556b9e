/*
 * Plays real WAV data through the window and compares it byte for byte with what the audio output
 * wrote to sound.raw in the working directory. A single play must deliver exactly the samples. A
 * looped play must deliver more than two copies, starting with the samples. After Stop, nothing
 * more is written.
 */
package de.dv.wavbrowser;

import static de.dv.wavbrowser.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundFileTest {
	
	@AfterEach
	void close() throws Exception{
		closeAll();
	}
	
	//what the sound card stand-in (stubs/asound.conf) was given, once it has written all of it
	private static byte[] played() throws Exception{
		File raw = new File("sound.raw");
		long length = -1;
		// Polls every 500 ms, at most 40 times (20 s), until the file is non-empty and its size
		// stayed the same over one interval.
		for(int i=0;i<40 && (length <= 0 || length != raw.length());i++){
			length = raw.length();
			Thread.sleep(500);
		}
		return Files.readAllBytes(raw.toPath());
	}
	
	@Test
	void playsLoopsAndStops(@TempDir File dir) throws Exception{
		byte[] samples = new byte[44100];
		for(int i=0;i<samples.length;i++){
			// Byte i holds the low eight bits of i, so a shifted or cut copy fails the comparison.
			samples[i] = (byte)i;
		}
		wav(new File(dir,"a.wav"),samples);
		Files.write(new File(dir,"bad.wav").toPath(),"no sound".getBytes());
		open(dir,dir);
		JTree tree = tree();
		assertFalse(button("Play Sound").isEnabled());
		
		// Selecting the unplayable bad.wav first checks that its failure does not keep a.wav from
		// playing in full afterwards.
		select(tree,"bad.wav");
		select(tree,"a.wav");
		click("Stop");
		assertArrayEquals(samples,played());
		
		click("Looped");
		click("Play Sound");
		Thread.sleep(1000);
		click("Stop");
		byte[] looped = played();
		// 44100 bytes are 11025 frames, which is 0.25 s, so one second of looping gives about four
		// copies. More than two leaves a margin.
		assertTrue(looped.length > 2*samples.length);
		assertArrayEquals(samples,Arrays.copyOf(looped,samples.length));
		Thread.sleep(1000);
		// An unchanged size a second later shows that Stop ended the loop.
		assertEquals(looped.length,new File("sound.raw").length());
	}
}
