package de.dv.wavbrowser.test;

import de.dv.wavbrowser.WavBrowser;

public class tester {
    /*
    this class starts wavbrowser with fixed test directories for debugging purposes.
     */
    public static void main(String[] args) {
        // Passed unchanged as program arguments; the backslashes are escaped for Java string
        // literals.
        String[] param = new String[] {
                "D:\\test\\wavsearch",
                "D:\\test\\wavsearch\\storage",
                "D:\\test\\wavsearch\\storage\\a",
                "D:\\test\\wavsearch\\storage\\b"};
        WavBrowser.main(param);
    }
}
