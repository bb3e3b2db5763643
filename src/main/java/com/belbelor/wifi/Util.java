/*
 * Static helpers that tokenize a string, read a properties file into Properties for Device's
 * control nodes, and center an AWT frame.
 */
package com.belbelor.wifi;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Various utility functions
 */

public class Util
{
	public static String [] split (String s, String delim)
	{
		int count = 0;
		StringTokenizer st = new StringTokenizer (s, delim);
		// The array is sized by countTokens, so split("a,,b", ",") gives two entries.
		String[] strings = new String [st.countTokens()];
		while(st.hasMoreTokens())
			strings[count++] = st.nextToken();
		return strings;
	}

	/**
	 * Loads a Properties object from the passed in
	 * file name
	 *
	 * @throws IOException upon error
	 * @see Properties
	 *
	 **/

	public static Properties loadPropertiesFile(String name) throws IOException
	{
		FileInputStream in = new FileInputStream(name);
		Properties p = new Properties();
		try {
			// The finally block closes the stream even when load throws.
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	public static void centerFrame(Frame f)
	{
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension framesize = f.getSize();
		// Half the spare space goes on each side, so a 400-wide frame on a 1024-wide screen gets
		// x=312.
		f.setLocation( (screensize.width - framesize.width)/2,
			(screensize.height - framesize.height)/2);
	}
}
