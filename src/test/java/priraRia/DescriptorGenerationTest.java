/*
 * Checks that the header and C source generated from one device descriptor agree. Each CFG01
 * member must have one initialiser, each referenced string descriptor must be defined, and each
 * buffer and BDT entry in the memory map must be both declared and defined. It also checks the
 * per-endpoint size arrays, and a second configuration with two interfaces.
 */
package priraRia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DescriptorGenerationTest {

	/**
	 * Builds a device with one configuration and one interface holding eps. The constructors and
	 * addInterface link the parts, so returning dd alone reaches all of them.
	 */
	private static DeviceDescriptor device(Endpoint... eps) {
		DeviceDescriptor dd = new DeviceDescriptor(2, 0, 0, 0, 64, 0x4d8, 0x1, 0x1);
		Configuration cfg = new Configuration(dd, 50);
		Interface intf = new Interface(0, 0xff, 0, 0, 0);
		for (Endpoint ep : eps) intf.addEndpoint(ep);
		cfg.addInterface(intf);
		return dd;
	}

	/**
	 * Collects group 1 of every match of regex, in order.
	 */
	private static List<String> all(String regex, String text) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) found.add(m.group(1));
		return found;
	}

	@Test
	public void generatedFilesAgreeOnNames() {
		// Endpoint 1 is used in both directions, bulk, with 64-byte packets.
		DeviceDescriptor dd = device(new Endpoint(1, 0, 2, 64, 0), new Endpoint(1, 1, 2, 64, 0));
		dd.addStringDescriptor(new StringDescriptor(0x409));
		dd.setManufacturerString(new StringDescriptor("Maker"));
		dd.setProductString(new StringDescriptor("Board"));
		// The language, manufacturer and product strings plus these 8 make the 11 descriptors
		// whose references are counted below.
		for (int i = 0; i < 8; i++) dd.addStringDescriptor(new StringDescriptor("s" + i));
		String h = dd.generateDescriptorH(), c = dd.generateDescriptorC();
		String mh = dd.generateMmapH(0), mc = dd.generateMmapC(0);

		// CFG01 macro: one member per descriptor, separated by exactly one ';'
		String macro = h.substring(h.indexOf("#define CFG01"), h.indexOf("} cfg01") + 7);
		// With whitespace and backslashes removed, the members must be joined by single
		// semicolons, so a doubled separator would show as ";;".
		assertEquals("#defineCFG01romstruct{USB_CFG_DSCcd01;USB_INTF_DSCi00a00;"
				+ "USB_EP_DSCep01o_i00a00;USB_EP_DSCep01i_i00a00;}cfg01",
				macro.replaceAll("[\\s\\\\]", ""));
		// ...and one initialiser per member, comma separated, no trailing comma
		String code = c.replaceAll("//[^\\r\\n]*|/\\*.*?\\*/|\\s", "");
		// There must be as many endpoint members in the header as endpoint initialisers in the C
		// file.
		assertEquals(all("USB_EP_DSC\\s+(\\w+)", h).size(), all("(sizeof\\(USB_EP_DSC\\))", c).size());
		// Comments are stripped first. The tail "0};" shows that the last endpoint's interval is
		// followed directly by the closing brace, with no trailing comma.
		assertTrue(code.contains("0,sizeof(USB_EP_DSC),DSC_EP,_EP01_OUT,_BULK,64,0,"
				+ "sizeof(USB_EP_DSC),DSC_EP,_EP01_IN,_BULK,64,0};"));

		// Each &sdN reference must have a matching definition "}sdN={" in the C file.
		List<String> sds = all("&(sd\\d+)", c);
		assertEquals(11, sds.size());
		for (String sd : sds) assertTrue(sd, c.contains("}" + sd + "={"));

		// Each of the two endpoint buffers defined in the C file must be declared extern in the
		// header.
		List<String> buffers = all("\\bvolatile far byte (\\w+\\[\\d+\\]);", mc);
		assertEquals(2, buffers.size());
		for (String b : buffers) assertTrue(b, mh.contains("extern volatile far byte " + b + ";"));
		// Each BDT entry used in the C file must be declared extern in the header and also defined
		// in the C file.
		List<String> bdts = all("\\b(ep\\d+B[oi])\\.", mc);
		assertTrue(bdts.contains("ep1Bo") && bdts.contains("ep1Bi"));
		for (String b : bdts) {
			assertTrue(b, mh.contains("extern volatile far BDT " + b + ";"));
			assertTrue(b, mc.contains("volatile far BDT " + b + ";"));
		}
	}

	@Test
	public void endpointSizeArrays() {
		// The endpoints are added out of number order, yet both arrays come out as {64,32},
		// endpoint 1's size first.
		String mc = device(new Endpoint(2, 1, 2, 32, 0), new Endpoint(1, 0, 2, 64, 0),
				new Endpoint(2, 0, 3, 32, 10), new Endpoint(1, 1, 3, 64, 10)).generateMmapC(0);
		assertTrue(mc.contains("byte epOutSize[MAX_EP_NUMBER] = {64,32};"));
		assertTrue(mc.contains("byte epInSize[MAX_EP_NUMBER] = {64,32};"));
	}

	@Test
	public void inOnlyEndpointsAndASecondConfiguration() {
		DeviceDescriptor dd = device(new Endpoint(2, 0, 2, 32, 0), new Endpoint(1, 1, 2, 64, 0));
		String mc = dd.generateMmapC(0);
		// Only endpoint 2 is OUT, so the array has one entry, 32. Endpoints 1 and 2 each still get
		// EP_OUT_IN with handshake enabled.
		assertTrue(mc.contains("byte epOutSize[MAX_EP_NUMBER] = {32};"));
		assertTrue(mc.contains("UEP1 = EP_OUT_IN|HSHK_EN;"));
		assertTrue(mc.contains("UEP2 = EP_OUT_IN|HSHK_EN;"));

		// A second configuration on the same device is named CFG02 and cd02. Both interfaces are
		// built as number 0 but come out as i00 and i01, in the order they were added.
		Configuration second = new Configuration(dd, 50);
		Interface a = new Interface(0, 0xff, 0, 0, 0), b = new Interface(0, 0xff, 0, 0, 0);
		a.addEndpoint(new Endpoint(1, 0, 2, 64, 0));
		b.addEndpoint(new Endpoint(2, 1, 2, 64, 0));
		second.addInterface(a);
		second.addInterface(b);
		assertEquals("#defineCFG02romstruct{USB_CFG_DSCcd02;USB_INTF_DSCi00a00;USB_EP_DSCep01o_i00a00;"
				+ "USB_INTF_DSCi01a00;USB_EP_DSCep02i_i01a00;}cfg02",
				second.generateDescriptorH(1).replaceAll("[\\s\\\\]", ""));
		String code = second.generateDescriptorC(1).replaceAll("//[^\\r\\n]*|/\\*.*?\\*/|\\s", "");
		// After the total length come 2 interfaces and the configuration value 2.
		assertTrue(code.startsWith("CFG02={sizeof(USB_CFG_DSC),DSC_CFG,sizeof(cfg02),2,2,"));
		// The second interface descriptor follows the first interface's endpoint and carries
		// interface number 1.
		assertTrue(code.contains("_EP01_OUT,_BULK,64,0,sizeof(USB_INTF_DSC),DSC_INTF,1,"));
	}
}
