/*
 * Parses a project .mcp file, an INI-like text made of bracketed section headers and key=value
 * lines, into directory paths, C and header file lists, a linker script name and two flag strings.
 * parse changes the estado state on each line starting with '['. It reads key=value lines only
 * while in the PATH_INFO, FILE_INFO or TOOL_SETTINGS sections and ignores lines before any header
 * or in other sections. The getters return whatever the last parse call left; before any call they
 * are null.
 */
package tordania;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

public class MplabMcpParser {
	/**
	 * Section states held by estado, which starts at INIT and stays there until a recognized
	 * header appears.
	 */
	public static final int INIT=0;
	public static final int HEADER=1;
	public static final int PATH_INFO=2;
	public static final int CAT_FILTERS=3;
	public static final int OTHER_FILES=4;
	public static final int FILE_INFO=5;
	public static final int SUITE_INFO=6;
	public static final int TOOL_SETTINGS=7;
	public static final int INSTRUMENTED_TRACE=8;
	
	
	/**
	 * [PATH_INFO] 
	 */
	private String binDir; //dir_bin
	private String tmpDir; //dir_tmp
	private String incDir; //dir_inc
	private String libDir; //dir_lib
	private String lkrDir; //dir_lkr
	
	/**
	 * [FILE_INFO]
	 */
	private Vector<String> cFiles;
	private Vector<String> hFiles;
	private String lkrFile;
	
	/**
	 * [TOOL_SETTINGS]
	 */
	private String lkrFlags;
	private String ccFlags;
	
	/**
	 * A bracketed line that matches no known header leaves this unchanged, so the keys that follow
	 * are read as part of the previous section.
	 */
	private int estado;
	private String mcpFilename;
	private String projectFolder;
	private String projectName;
	
	public String getMcpFilename() {
		return mcpFilename;
	}

	public void setMcpFilename(String mcpFilename) {
		this.mcpFilename = mcpFilename;
	}
	public String getBinDir() {
		return binDir;
	}
	
	public String getCcFlags() {
		return ccFlags;
	}

	public Vector<String> getCFiles() {
		return cFiles;
	}
	public int getEstado() {
		return estado;
	}
	public Vector<String> getHFiles() {
		return hFiles;
	}
	public String getIncDir() {
		return incDir;
	}
	public String getLibDir() {
		return libDir;
	}
	public String getLkrDir() {
		return lkrDir;
	}
	public String getLkrFile() {
		return lkrFile;
	}
	public String getLkrFlags() {
		return lkrFlags;
	}
	public String getProjectFolder() {
		return projectFolder;
	}
	public String getTmpDir() {
		return tmpDir;
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void parse(String mcpFilename){
		this.mcpFilename=mcpFilename;
		int lastroot= mcpFilename.lastIndexOf('\\');
		// Takes the text after the last backslash and drops the last four characters, so
		// a\b\Proj.mcp gives Proj; with no backslash, lastIndexOf returns -1 and the name starts
		// at index 0.
		projectName=mcpFilename.substring(lastroot+1, mcpFilename.length()-4);
		estado=INIT;
		// New vectors on every call, so a second parse does not append to the first call's lists;
		// string fields are overwritten only when their keys appear again.
		cFiles= new Vector<String>();
		hFiles= new Vector<String>();
		try{
			FileReader input = new FileReader(mcpFilename);
			// Create new object that will handle the reading of the file
			BufferedReader bufRead = new BufferedReader(input);
			String line; // String that holds current file line
			while ((line = bufRead.readLine()) != null){
				if (line.startsWith("[")){
					if (line.startsWith("[HEADER]"))
						estado=MplabMcpParser.HEADER;
					if (line.startsWith("[PATH_INFO]"))
						estado=MplabMcpParser.PATH_INFO;
					if (line.startsWith("[CAT_FILTERS]"))
						estado=MplabMcpParser.CAT_FILTERS;
					if (line.startsWith("[OTHER_FILES]"))
						estado=MplabMcpParser.OTHER_FILES;
					if (line.startsWith("[FILE_INFO]"))	
						estado=MplabMcpParser.FILE_INFO;
					if (line.startsWith("[SUITE_INFO]"))	
						estado=MplabMcpParser.SUITE_INFO;
					if (line.startsWith("[TOOL_SETTINGS]"))	
						estado=MplabMcpParser.TOOL_SETTINGS;
					if (line.startsWith("[INSTRUMENTED_TRACE]"))	
						estado=MplabMcpParser.INSTRUMENTED_TRACE;
				}else{
					// A value is everything after the first '='; with no '=', equalPos is -1 and
					// the whole line is taken.
					int equalPos=line.indexOf('=');
					switch (estado){
						case PATH_INFO:
							// Keys match by prefix, so any key that starts with dir_bin also sets
							// binDir.
							if (line.startsWith("dir_bin"))
								binDir=line.substring(equalPos+1,line.length());
							if (line.startsWith("dir_tmp"))
								tmpDir=line.substring(equalPos+1,line.length());
							if (line.startsWith("dir_inc"))
								incDir=line.substring(equalPos+1,line.length());
							if (line.startsWith("dir_lib"))
								libDir=line.substring(equalPos+1,line.length());
							if (line.startsWith("dir_lkr"))
								lkrDir=line.substring(equalPos+1,line.length());
							break;
						case FILE_INFO:
							// Lines are sorted by their ending alone, so x=main.c adds main.c; a
							// later .lkr line replaces an earlier one.
							if (line.endsWith(".c")||(line.endsWith(".C"))){
									cFiles.add(line.substring(equalPos+1,line.length()));
							}
							if (line.endsWith(".h")||(line.endsWith(".H"))){
								hFiles.add(line.substring(equalPos+1,line.length()));
							}
							if (line.endsWith(".lkr")||(line.endsWith(".LKR"))){
								lkrFile=line.substring(equalPos+1,line.length());
							}
							break;
						case TOOL_SETTINGS:
							// Two fixed keys, matched by prefix, select the linker flags and the
							// compiler flags.
							if (line.startsWith("TS{BFD27FBA-4A02-4C0E-A5E5-B812F3E7707C}")){
								lkrFlags=line.substring(equalPos+1,line.length());
							}
							if (line.startsWith("TS{C2AF05E7-1416-4625-923D-E114DB6E2B96}"))
								ccFlags=line.substring(equalPos+1,line.length());
							
							break;
					}
				}
			}
			bufRead.close();
		}catch (IOException e){
			// An IOException, including a missing file, is rethrown unchecked, so callers need no
			// throws clause.
			throw new UncheckedIOException(e);
		}
	}
	
	
}
