package com.fendenor.ibc.summarization.service.server.miner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Utility {
	private Utility() {}
	
	public static void printTermSet(HashMap<String, List<TermEvent>> set) {
		if (set == null) {
			// A null map prints a marker rather than throwing.
			write("[Null set]");
			return;
		}
		
		for (Map.Entry<String, List<TermEvent>> entry : set.entrySet()) {
			write(entry.getKey());
			for (TermEvent event : entry.getValue()) {
				write("  " + event.toString());
			}
		}
	}
	
	/**
	 * Output routine. To be replaced by an implementation.
	 * @param msg the message to be passed on to the output device
	 */
	public static void write(String msg) {
		// All output goes to standard output.
		System.out.println(msg);
	}

	/**
	 * Return the contents of a file. The file is read into a character buffer
	 * and returned as a string. Typographic quotes and dashes are normalized
	 * to their plain ASCII forms.
	 * @param name the name of the file to be read
	 * @return the contents of the file or null if it does not exist or is a directory
	 */
	public static String getFileContents(String name) {
		File file = new File(name);
		if (file.exists() == false || file.isDirectory()) {
			return null;
		}
		
		// Every byte becomes one char, so the text is read as a single-byte encoding and
		// multi-byte characters are not decoded.
		int size = (int)file.length();
		StringBuilder sb = new StringBuilder(1000);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			FileChannel fc = fis.getChannel();
			MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
			
			// Just copy the stuff along
			for (int i=0; i < size; i++) {
				// The byte-to-char cast sign-extends, giving the 0xFFxx values that
				// checkInputCharacter looks for.
				char ch = checkInputCharacter((char)mbb.get(i));
				sb.append(ch);
			}
			fis.close();
			fis = null;
		}
		catch (FileNotFoundException fnfe) {
			// After a read error the characters copied so far are returned, not null; null comes
			// only for a missing path or a directory.
			fnfe.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fis = null;
			}
		}
		
		return sb.toString();
	}

	/**
	 * Makes sane input characters. Typographic quotes and dashes are
	 * converted to plain ASCII quotes and hyphens.
	 * @param ch the input char
	 * @return the output char
	 */
	public static char checkInputCharacter(char ch) {
		// Values below 127 pass through unchanged; any other value not matched below is also
		// returned as is.
		if (ch < 127) {
			return ch;
		}
		// Bytes cast to char are sign-extended, so the Windows-1252 smart
		// quotes and dashes (0x91-0x97) show up as 0xFF91-0xFF97.
		switch(ch) {
			case 0xFF91:
			case 0xFF92:
				return 0x0027;
			case 0xFF93:
				return 0x0022;
			// 0x00FF94 is the same value as 0xFF94.
			case 0x00FF94:
				return 0x0022;
			case 0xFF96:
				return '-';
			case 0xFF97:
				return '-';
			default:
				break;
		}
		
		return ch;
	}
}
