/*
 * Builds a project described by a .mcp file: it runs an external compiler for each C source, then
 * an external linker. compileProject gets paths, file lists and flags from MplabMcpParser and
 * builds the link command while looping over the C files. It recompiles a file only when its
 * object is missing or older than the matching .c or .h file. executeCmd runs each command through
 * Runtime.exec in the bin directory with a copy of the current environment, echoes the output and
 * returns the exit code.
 */
package tordania;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

public class PruebaExec {

	public static void main(String[] args) {
		PruebaExec pe= new PruebaExec();
		pe.compileProject("C:/beldevia/fw/Demo/BeldeVia.mcp");
	}
	
	public void compileProject(String project){
		StringBuffer linkCmd = new StringBuffer();
		MplabMcpParser mPar= new MplabMcpParser();
		mPar.parse(project);
		// The bin directory serves as the working directory for every compiler and linker run.
		String workingDir= mPar.getBinDir()+"\\";
		System.out.println("working dir:"+mPar.getBinDir());
/* ****** El string de Linkeo ****** */
		linkCmd.append("mplink.exe /l \""+mPar.getLibDir()+'"'+" /k"+'"'+mPar.getLkrDir()+'"'+" "+'"'+mPar.getLkrDir()+"\\"+mPar.getLkrFile()+'"'+" ");
		boolean linkProject=true; 
/* ****** COMPILACION ****** */
		Iterator<String> itCFiles = mPar.getCFiles().iterator();
		while (itCFiles.hasNext()){
			String cFile = itCFiles.next();
			int lastroot= cFile.lastIndexOf('\\');
			// The object name is the file name after the last backslash with its last character
			// replaced, so src\main.c gives main.o; hFile keeps the directory, giving src\main.h.
			String oFile=cFile.substring(lastroot+1,cFile.length()-1)+"o";
			String hFile=cFile.substring(0,cFile.length()-1)+"h";
			String compilerCMD="mcc18.exe -p=18F4550 " + " /i \""+mPar.getIncDir()+'"' +" "+'"'+ mPar.getIncDir()+"\\"+cFile+'"'+" -fo=\""+mPar.getBinDir()+"\\"+oFile+'"'+" "+mPar.getCcFlags();
/* ********* Parte del comando del Linkeo *********/
				linkCmd.append('"'+mPar.getBinDir()+"\\"+oFile+'"'+" ");
			
			File oF = new File (mPar.getBinDir()+"\\"+oFile);
			boolean oExists=oF.exists();
			
			boolean compileFile=false;
			// With both sources present, recompile if either is newer than the object; with only
			// one present, compare that one alone; with neither present, skip.
			if (oExists){
				long lDateO = oF.lastModified();
				File cF= new File(mPar.getIncDir()+"\\"+cFile);
				boolean cExists=cF.exists();
				File hF= new File(mPar.getIncDir()+"\\"+hFile);
				boolean hExists=hF.exists();
				
//				c y h existen
				if (cExists && hExists){
					if (lDateO<cF.lastModified()||(lDateO < hF.lastModified())){
						compileFile=true;
					}else{
						compileFile=false;
					}
				}
//				c y no h
				if (cExists && !hExists){
					if (lDateO<cF.lastModified()){
						compileFile=true;
					}else{
						compileFile=false;
					}
				}
//				no c y h
				if (!cExists && hExists){
					if (lDateO<hF.lastModified()){
						compileFile=true;
					}else{
						compileFile=false;
					}
				}
//				no c y no h
				if (!cExists && !hExists){
					compileFile=false;
				}
			}else{
//				compilar, no se encontro el objeto
				compileFile=true;
			}
			if (compileFile){
				System.out.println(compilerCMD);
				linkProject=true;
				executeCmd(compilerCMD, workingDir);
			}else{
				System.out.println(cFile+" is up to date");
			}
		}
/* ********** Linking or not linking ********/		
		if (linkProject){
			linkCmd.append("/m"+'"'+mPar.getProjectName()+".map\" /o"+'"'+mPar.getProjectName()+".cof"+'"');
			System.out.println("Linkeo: "+linkCmd.toString());
			System.out.println("El working dir para el linker es:"+workingDir);
			executeCmd(linkCmd.toString(), workingDir);
		}
	}
	private int executeCmd(String cmd, String workingDir) {
		System.out.println(System.getenv().toString());
		Map<String, String> mEnv=System.getenv();
		// Relies on each entry's toString producing key=value, the form Runtime.exec takes for
		// environment strings.
		String[] sEnv = new String[mEnv.size()];
		Iterator it = mEnv.entrySet().iterator();
		int j=0;
		while (it.hasNext()){
			sEnv[j]=it.next().toString();
			j++;
		}
		
		// creates a new process to run the command
		Runtime run = Runtime.getRuntime();
		Process pp = null;
		int exitVal=0;
		try {
			pp = run.exec(cmd, sEnv, new File(workingDir));
			BufferedReader in = new BufferedReader(new InputStreamReader(pp.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(pp.getErrorStream()));
			String line=null;
			// stderr is read by its own thread while stdout is read here, so neither pipe fills.
			Thread errReader = new Thread(() -> err.lines().forEach(System.out::println));
			errReader.start();
			while ((line=in.readLine())!=null)
				System.out.println(line);
			// Joining the stderr thread before waitFor makes all error output print before the
			// exit value line.
			errReader.join();
			
			exitVal = pp.waitFor();
			System.out.println("Process exitValue: " + exitVal);
			pp.destroy();
			return exitVal;
			
		}catch(Exception e){
			// Any failure is printed, and the method then returns exitVal, which is still 0 unless
			// waitFor had already returned.
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		return exitVal;
	}

}
