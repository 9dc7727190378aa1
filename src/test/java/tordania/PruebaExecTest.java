/*
 * Tests the MPLAB project parser and builder against a small project that project() writes into a
 * JUnit temporary folder. The parser test reads back each path, file list and flag from that
 * project. The build tests run compileProject twice and count the tools' printed lines to show
 * that the second run skips compiling but still links. The last test calls the private executeCmd
 * on a script that floods stderr, under a timeout.
 */
package tordania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import test.Board;

/**
 * The MPLAB project builder, with the C18 tool stand-ins of stubs/bin on PATH (set in the pom).
 */
public class PruebaExecTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String project() throws Exception {
		File dir = tmp.getRoot();
		// the tools run in dir_bin plus '\'
		new File(dir, "bin\\").mkdir();
		File mcp = new File(dir, "Demo.mcp");
		// Per the parser test, file_ entries are sorted by extension into C sources, headers and
		// the linker script. The two TS keys carry the linker flags (BFD27FBA…) and the compiler
		// flags (C2AF05E7…).
		Files.write(mcp.toPath(), Arrays.asList("[HEADER]", "file_version=1.0", "[PATH_INFO]",
				"dir_bin=" + dir + "/bin", "dir_inc=" + dir, "dir_lib=C:/mcc18/lib", "dir_lkr=C:/mcc18/lkr",
				"[FILE_INFO]", "file_000=main.c", "file_001=usb\\usbdrv.c", "file_002=main.h", "file_003=18f4550.lkr",
				"[TOOL_SETTINGS]", "TS{BFD27FBA-4A02-4C0E-A5E5-B812F3E7707C}=/z__MPLAB_BUILD=1",
				"TS{C2AF05E7-1416-4625-923D-E114DB6E2B96}=-Ou- -Ot-"));
		return mcp.getPath();
	}

	@Test
	public void parsesTheProject() throws Exception {
		MplabMcpParser parser = new MplabMcpParser();
		parser.parse(project());
		File dir = tmp.getRoot();
		assertEquals(dir + "/bin", parser.getBinDir());
		assertEquals(dir.getPath(), parser.getIncDir());
		assertEquals("C:/mcc18/lkr", parser.getLkrDir());
		assertEquals(Arrays.asList("main.c", "usb\\usbdrv.c"), parser.getCFiles());
		assertEquals(Arrays.asList("main.h"), parser.getHFiles());
		assertEquals("18f4550.lkr", parser.getLkrFile());
		assertEquals("-Ou- -Ot-", parser.getCcFlags());
		assertEquals("/z__MPLAB_BUILD=1", parser.getLkrFlags());
		// The project name is the .mcp path without its extension.
		assertEquals(dir + "/Demo", parser.getProjectName());
	}

	@Test
	public void compilesWhatIsMissingThenFindsItUpToDate() throws Exception {
		String mcp = project();
		String out = Board.printed(() -> new PruebaExec().compileProject(mcp));
		// The compiler runs twice, once per C file; main.h and the linker script are not compiled.
		assertEquals(2, out.split("mcc18 stand-in").length - 1);
		assertTrue(new File(tmp.getRoot(), "bin\\main.o").exists());
		assertTrue(new File(tmp.getRoot(), "bin\\usbdrv.o").exists());
		assertTrue(new File(tmp.getRoot(), "Demo.cof").exists());

		// The second run finds both objects present, reports each source up to date, and still
		// links.
		out = Board.printed(() -> new PruebaExec().compileProject(mcp));
		assertTrue(out.contains("main.c is up to date"));
		assertTrue(out.contains("usb\\usbdrv.c is up to date"));
		assertEquals(-1, out.indexOf("mcc18 stand-in"));
		assertTrue(out.contains("mplink stand-in"));
	}

	@Test
	public void toolsRunInTheBinFolder() throws Exception {
		// After the last '\' of a Windows path, the project name has no folder: map and cof are
		// written where the linker runs.
		File mcp = new File(tmp.getRoot(), "fw\\Demo.mcp");
		Files.copy(new File(project()).toPath(), mcp.toPath());
		Board.printed(() -> new PruebaExec().compileProject(mcp.getPath()));
		// The cof lands inside the bin\ folder, because the bare project name is written relative
		// to where the linker runs.
		assertTrue(new File(tmp.getRoot(), "bin\\/Demo.cof").exists());
	}

	@Test(timeout = 30000)
	public void aToolWritingMuchToStderrDoesNotHang() throws Exception {
		File tool = tmp.newFile("noisy.sh");
		// The script writes 200000 bytes to stderr before printing done. If stderr were not
		// drained while the tool runs, the full pipe would block it and the 30 s timeout would
		// fail the test.
		Files.write(tool.toPath(), Arrays.asList("#!/bin/sh", "head -c 200000 /dev/zero | tr '\\0' e >&2", "echo done"));
		tool.setExecutable(true);
		// executeCmd is private and takes the command and the folder it runs in.
		Method executeCmd = PruebaExec.class.getDeclaredMethod("executeCmd", String.class, String.class);
		executeCmd.setAccessible(true);
		String out = Board.printed(() -> executeCmd.invoke(new PruebaExec(), tool.getPath(), tmp.getRoot().getPath()));
		assertTrue(out.contains("done"));
	}
}
