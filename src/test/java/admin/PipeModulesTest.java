/*
 * Tests the handler packet layout, and then the admin and boot loader modules working over the
 * pipe functions, including what happens once a pipe is closed.
 */
package admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import beldevia.HandlerPacket;
import beldevia.PcHandlerManager;
import boot.BootLoaderModule;

import java.util.Arrays;

import org.junit.Test;
import org.lorsavex.usbDllAdapter.UsbDllAdapter;

/**
 * The admin and bootloader modules over the pipe library stand-in.
 */
public class PipeModulesTest {

	@Test
	public void handlerPacketFraming() {
		// Handler 1 with payload {5, 6} gives byte 0 = 1 << 3 = 0x08, byte 1 = 3 + 2 = 5 for the
		// total length, byte 2 = 0, and then the payload.
		HandlerPacket hp = new PcHandlerManager(1).send(new byte[] {5, 6});
		assertArrayEquals(new byte[] {0x08, 5, 0, 5, 6}, hp.getPacket());

		HandlerPacket reply = new HandlerPacket();
		// Byte 1 says 4, so parsePacket keeps only the first 4 of the 6 bytes, and the payload is
		// byte 3 alone.
		reply.parsePacket(new byte[] {0, 4, 0, 5, 0, 0});
		assertArrayEquals(new byte[] {0, 4, 0, 5}, reply.getPacket());
		assertArrayEquals(new byte[] {5}, reply.getPayload());
	}

	@Test
	public void adminOpensBootAndTheBootLoaderWorksOverItsHandler() {
		adminModule admin = new adminModule();
		admin.init(0, 0);
		assertTrue(admin.open());
		// A reply of 0x00 in byte 0 means the module opened. Byte 1 is the handler that boot.init
		// uses below.
		byte[] opened = admin.openModule("boot", 1, 1);
		assertEquals(0x00, opened[0]);
		int handler = opened[1];
		assertTrue(handler > 0);

		BootLoaderModule boot = new BootLoaderModule();
		boot.init(0, handler, 1, 1);
		assertTrue(boot.open());
		assertArrayEquals(new byte[] {0, 2, 0, 1}, boot.getVersion());
		assertTrue(boot.writeFlash(0x200, new byte[] {1, 2, 3}));
		byte[] page = new byte[16];
		Arrays.fill(page, (byte) 0xFF);
		// Only the three written bytes change, and the rest of the 16-byte read stays 0xFF. After
		// eraseFlash, those three bytes read 0xFF again.
		page[0] = 1; page[1] = 2; page[2] = 3;
		assertArrayEquals(page, boot.readFlash(0x200, 16));
		assertTrue(boot.eraseFlash(0x200));
		Arrays.fill(page, 0, 3, (byte) 0xFF);
		assertArrayEquals(page, boot.readFlash(0x200, 16));
		assertEquals((byte) 0xFF, boot.reset()[0]);
		assertTrue(boot.close());

		assertArrayEquals(new byte[] {0x01, 1}, admin.closeModule(handler));
		// An unknown module name answers 0xFF in place of a handler.
		assertArrayEquals(new byte[] {0x00, (byte) 0xFF}, admin.openModule("nothing", 1, 1));
		assertTrue(admin.close());
	}

	@Test
	public void aClosedPipeFails() throws Exception {
		adminModule admin = new adminModule();
		admin.init(0, 0);
		// The pipe is closed before use, so the send over it returns -1, while the admin module's
		// own open and close still succeed. After that close, openModule returns null.
		int pipe = UsbDllAdapter.MPUSBOpen(0, "vid_04d8&pid_000c", "\\MCHP_EP1", 0, 0);
		assertEquals(1, UsbDllAdapter.MPUSBClose(pipe));
		assertEquals(-1, admin.SendReceivePacket(pipe, pipe, new byte[] {0, 4, 0, 5}, 4, 5, 1000, 1000).getRetVal());
		assertTrue(admin.open());
		assertTrue(admin.close());
		assertNull(admin.openModule("boot", 1, 1));
	}
}
