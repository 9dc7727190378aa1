/*
 * Runs each console program and the window, directly or through reflection, and checks two kinds
 * of result: the text returned by Board.printed and the board log returned by Board.reached. Each
 * check either matches an exact substring or counts how often one occurs. TestAutomatic is the
 * exception: it runs in a child process that is killed after two temperature readings, and its
 * board log goes to a temporary file named through BELDEVIA_LOG.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.MainJFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import javax.swing.JButton;

import org.junit.Test;
import org.lorsavex.beldeviaLib.BeldeviaBoard;
import org.lorsavex.beldeviaLib.Manchester;

/**
 * The programs in src/main/java/test, the `test` console program and the window, against the
 * board stand-in (BELDEVIA_TEMP is 27.5 in the pom).
 */
public class ProgramsTest {

	private static final String[] NO_ARGS = new String[0];

	@Test
	public void usbPipeProgramListsTheModules() throws Exception {
		// The class `test` is in the default package, so it is loaded by name. The array is cast
		// to Object so that invoke passes it as the single String[] argument instead of spreading
		// it as varargs.
		String out = Board.printed(() -> Class.forName("test").getMethod("main", String[].class).invoke(null, (Object) NO_ARGS));
		assertTrue(out.contains("Cantidad de dispositivos conectados: 1"));
		assertTrue(out.contains("Funciono bien el open"));
		assertTrue(out.contains("anduvo bien el close"));
		assertTrue(out.contains("Numero de modulos cargados: 8"));
		// Seven names are checked, and each must follow the received-message line directly.
		for (String name : new String[] {"lback", "temp", "manch", "boot", "motor", "testISR", "testTpx"})
			assertTrue(name, out.contains("el mensaje recibido es:\n" + name));

		// OpenBoot is private, so it needs getDeclaredMethod plus setAccessible before it can be
		// invoked.
		Method openBoot = Class.forName("test").getDeclaredMethod("OpenBoot");
		openBoot.setAccessible(true);
		assertTrue(Board.printed(() -> openBoot.invoke(null)).contains("Handler Number: -1"));
	}

	@Test
	public void temperatureSensorReadsTheBoard() throws Exception {
		assertTrue(Board.printed(() -> TestTemperatureSensor.main(NO_ARGS)).contains("La temperatura vale: 27.5"));
	}

	@Test
	public void stepperMotorsMove() throws Exception {
		String log = Board.reached(() -> TestStepperMotor.main(NO_ARGS));
		assertTrue(log.contains("motor: speed 90\nmotor: steps 200\n"));
		assertTrue(log.contains("motor: move 200 steps direction 2, position -200\nmotor: move 200 steps direction 1, position 0\n"));
		// Splitting on "move 200" gives one piece more than the number of matches, so 41 pieces
		// minus 1 counts 40 moves.
		assertEquals(40, log.split("move 200").length - 1);

		assertTrue(Board.reached(() -> TestStepperMotor2.main(NO_ARGS)).contains("motor: speed 90\nmotor: move 200 steps direction 1, position 200\n"));

		log = Board.reached(() -> TestStepperMotorISR.main(NO_ARGS));
		assertTrue(log.contains("open motorISR"));
		assertTrue(log.contains("motorISR: speed 10\nmotorISR: steps 20\nmotorISR: move 20 steps direction 2, position -20\n"));
	}

	/** TestAutomatic never ends: it runs in its own process, one setting of BELDEVIA_TEMP at a time. */
	private static String automatic(String degrees) throws Exception {
		// The child writes its board log into this temporary file, which is read back after the
		// child is killed.
		File log = File.createTempFile("board", ".log");
		// The child reuses this JVM's java binary, class path and native library path, so it loads
		// the same classes and library. Stderr is merged into stdout so that one reader drains
		// both.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djna.library.path=" + System.getProperty("jna.library.path"),
				"-cp", System.getProperty("java.class.path"), "test.TestAutomatic").redirectErrorStream(true);
		pb.environment().put("BELDEVIA_TEMP", degrees);
		pb.environment().put("BELDEVIA_LOG", log.getPath());
		Process p = pb.start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		int readings = 0;
		// readLine blocks until the child prints a line, and the loop ends after two matching
		// lines or at end of stream. The program never exits on its own, so the loop is what
		// decides when to stop.
		for (String line; readings < 2 && (line = out.readLine()) != null; )
			if (line.equals("La temperatura vale: " + degrees))
				readings++;
		// Killing the child here leaves the log holding whatever it wrote up to this point.
		p.destroy();
		assertEquals(2, readings);
		return new String(java.nio.file.Files.readAllBytes(log.toPath()));
	}

	@Test
	public void automaticMovesTheMotorAboveTwentyFive() throws Exception {
		// 25.5 must log an 800-step move and 25.0 must log no move at all, so the motor turns only
		// strictly above 25.
		assertTrue(automatic("25.5").contains("motor: move 800 steps direction 1, position 800\n"));
		assertFalse(automatic("25.0").contains("move"));
	}

	@Test
	public void bootLoaderProgramsReadVersionFlashAndReset() throws Exception {
		assertTrue(Board.reached(() -> TestBootLoader1.main(NO_ARGS)).contains("boot: reset"));
		String out = Board.printed(() -> variasVecesTest.main(NO_ARGS));
		assertTrue(out.contains("La version es: 0 2 0 1"));
		assertTrue(out.contains("Bytes Leidos: 01 10 2a 08 00 ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff"));
	}

	/** Test1, TestISR and TestT0Proxy, without their 8 s waits. */
	@Test
	public void manchesterAndTestModules() throws Exception {
		// One initialised board is shared by the Manchester device and both test devices, and each
		// device is set up inside a lambda so its calls land in the returned text.
		BeldeviaBoard board = new BeldeviaBoard();
		board.init();
		Manchester manchester = new Manchester();
		manchester.setBoard(board);
		String log = Board.reached(() -> {
			manchester.init();
			manchester.sendByte((byte) 0xA7);
			manchester.release();
		});
		assertTrue(log.contains("manch: byte 0xA7 (command 0x10)"));

		TestISRDevice isr = new TestISRDevice();
		TestT0ProxyDevice tpx = new TestT0ProxyDevice();
		isr.setBoard(board);
		tpx.setBoard(board);
		String out = Board.printed(() -> {
			isr.init();
			tpx.init();
			isr.getVersion();
			tpx.getVersion();
			isr.release();
			tpx.release();
		});
		// In multiline mode the regex drops every line that starts with "usbin", "Antes" or
		// "Despues", leaving only the two version lines in call order.
		assertEquals("La version es: 0 1 0 0\nLa version es: 0 1 0 0\n", out.replaceAll("(?m)^usbin.*\n|^(Antes|Despues).*\n", ""));
	}

	@Test
	public void windowButtonResetsTheBoardTenTimes() throws Exception {
		MainJFrame frame = new MainJFrame();
		// The first component of the content pane is taken to be the button. doClick runs its
		// listeners on this thread, so the log is complete once reached returns.
		String log = Board.reached(() -> ((JButton) frame.getContentPane().getComponent(0)).doClick());
		frame.dispose();
		// Each of the ten resets must open and close the boot module once.
		assertEquals(10, log.split("open boot").length - 1);
		assertEquals(10, log.split("close boot").length - 1);
	}
}
