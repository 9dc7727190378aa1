package test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * What reached the board stand-in (the file its BELDEVIA_LOG setting names) and what a program
 * printed, while an action ran.
 */
public class Board {

	public interface Action {
		void run() throws Exception;
	}

	private static String log() throws Exception {
		Path log = Paths.get(System.getenv("BELDEVIA_LOG"));
		// A missing log reads as empty, so the first action's output starts at offset 0.
		return Files.exists(log) ? new String(Files.readAllBytes(log)) : "";
	}

	/**
	 * Returns only what the action appended. If the log shrinks meanwhile, substring throws.
	 */
	public static String reached(Action action) throws Exception {
		int start = log().length();
		action.run();
		return log().substring(start);
	}

	public static String printed(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush lets println output reach the buffer. System.out is restored even when the
		// action throws.
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
