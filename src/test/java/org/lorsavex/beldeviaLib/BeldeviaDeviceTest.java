/*
 * Tests the board and its devices: a loopback echo, the exception each wrong call order throws,
 * flash writes through the boot loader, and a device whose silence reaches the caller as an
 * exception.
 */
package org.lorsavex.beldeviaLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import examples.LoopBack;
import exceptions.BeldeviaAlreadyInitializedException;
import exceptions.BeldeviaAlreadyReleasedException;
import exceptions.BeldeviaBoardNotInitializedException;
import exceptions.BeldeviaDeviceNotInitializedException;
import exceptions.BeldeviaDllException;
import exceptions.BeldeviaOpenError;

import org.junit.Test;
import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;

/**
 * The board and its devices over the Beldevia API stand-in.
 */
public class BeldeviaDeviceTest {

	/**
	 * Returns a board that is already initialised, because a device's init adds itself to its
	 * board and that fails on a board that is not initialised.
	 */
	private static BeldeviaBoard board() throws Exception {
		BeldeviaBoard board = new BeldeviaBoard();
		board.init();
		return board;
	}

	@Test
	public void loopBackEchoesThroughTheBoard() throws Exception {
		assertEquals(1, BeldeviaAPIWrapper.getU4ABoards());
		BeldeviaBoard board = board();
		assertEquals(Integer.toString(BeldeviaAPIWrapper.firmwareVersion()), board.getVersion());
		LoopBack loopBack = new LoopBack();
		loopBack.setBoard(board);
		loopBack.init();
		byte[] bytes = {1, 2, (byte) 0xFE, 0x7F};
		assertArrayEquals(bytes, loopBack.sendReceive(bytes));
		loopBack.release();
		board.release();
		// Once released, the board counts as not initialised again.
		assertThrows(BeldeviaBoardNotInitializedException.class, board::getVersion);
	}

	@Test
	public void deviceLifeCycleErrors() throws Exception {
		LoopBack noBoard = new LoopBack();
		// The first call throws because there is no board. The second throws the same exception
		// because the assigned board was never initialised.
		assertThrows(BeldeviaBoardNotInitializedException.class, noBoard::init);
		noBoard.setBoard(new BeldeviaBoard());
		assertThrows(BeldeviaBoardNotInitializedException.class, noBoard::init);

		BeldeviaBoard board = board();
		LoopBack loopBack = new LoopBack();
		loopBack.setBoard(board);
		assertThrows(BeldeviaDeviceNotInitializedException.class, () -> loopBack.send(new byte[] {1}));
		loopBack.init();
		// A second init throws because the state is already INITIALIZED. A second release throws
		// because the state is RELEASED.
		assertThrows(BeldeviaAlreadyInitializedException.class, loopBack::init);
		loopBack.release();
		assertThrows(BeldeviaAlreadyReleasedException.class, loopBack::release);

		LoopBack unknown = new LoopBack("nothing");
		unknown.setBoard(board);
		// An unknown module name gets a negative handler from openDevice, so init releases the
		// device from the board and throws BeldeviaOpenError.
		assertThrows(BeldeviaOpenError.class, unknown::init);
	}

	@Test
	public void bootLoaderFlashAndFailuresReachTheCaller() throws Exception {
		BeldeviaBoard board = board();
		BootLoader boot = new BootLoader();
		boot.setBoard(board);
		// Calling getVersion before init throws rather than reaching the module.
		assertThrows(BeldeviaDeviceNotInitializedException.class, boot::getVersion);
		boot.init();
		assertTrue(boot.writeFlash(0x300, new byte[] {1, 2, 3, 4}));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, boot.readFlash(0x300, 4));
		boot.release();

		// testISR does not answer a temperature request
		TemperatureSensor silent = new TemperatureSensor("testISR");
		silent.setBoard(board);
		silent.init();
		// The missing answer surfaces from getTemp as BeldeviaDllException, the exception receive
		// throws when nothing is read.
		assertThrows(BeldeviaDllException.class, silent::getTemp);
		silent.release();
	}
}
