/*
 * Holds one USB interface descriptor's settings and its endpoints, and writes them as C source
 * text. The caller supplies the interface number to each generator. Both generators hand each
 * endpoint's part to that endpoint, in list order, and join the pieces with separators.
 */
package priraRia;

import java.util.Vector;

public class Interface {
	private static final String ls = System.getProperty("line.separator");
	
	private int alternateSettingNumber; //1 octe
	private int classCode; //1octe
	private int subClassCode; //1octe
	private int protocolCode; //1octe
	private int interfaceStringIndex; //1octe
	
	private Vector<Endpoint> endpoints;
	
	public Vector<Endpoint> getEndpoints() {
		return endpoints;
	}
	/**
	 * Interface number 3 gives the name i03a00. The interface line always ends with a separator,
	 * and endpoints are joined by the same one, so the last endpoint has none.
	 */
	public String generateDescriptorH(int interfaceNumber){
		StringBuffer sb=new StringBuffer();
		sb.append("    USB_INTF_DSC            "+getInum(interfaceNumber)+";	\\"+ls);
		for (int i=0;i<endpoints.size();i++){
			if(i!=0)sb.append(";	\\"+ls);
			sb.append(endpoints.elementAt(i).generateDescriptorH(interfaceNumber));
		}
		return sb.toString();
	}
	private String getInum(int interfaceNumber) {
		if (interfaceNumber<10)return "i0"+interfaceNumber+"a00";
		else return "i"+interfaceNumber+"a00";
	}
	/**
	 * Codes print in hex without padding, so 10 becomes 0xa. The endpoint count comes from the
	 * list size at call time.
	 */
	public String generateDescriptorC(int interfaceNumber){
		StringBuffer sb=new StringBuffer();
		sb.append("// Interface Descriptor"+ls+
		"sizeof(USB_INTF_DSC),   // Size of this descriptor in bytes"+ls+
		"DSC_INTF,               // INTERFACE descriptor type"+ls+
		interfaceNumber+",                      // Interface Number"+ls+
		alternateSettingNumber+",                      // Alternate Setting Number"+ls+
		endpoints.size()+",                      // Number of endpoints in this intf"+ls+
		"0x"+Integer.toHexString(classCode)+",                   // Class code"+ls+
		"0x"+Integer.toHexString(subClassCode)+",                   // Subclass code"+ls+
		"0x"+Integer.toHexString(protocolCode)+",                   // Protocol code"+ls+
		interfaceStringIndex+",                      // Interface string index"+ls+ls+
		"//				 Endpoint Descriptors"+ls);
		for (int i=0;i<endpoints.size();i++){
			if (i!=0)sb.append(","+ls);
			sb.append(endpoints.elementAt(i).generateDescriptorC());
		}
		return sb.toString();
	}
	
	public Interface(int alternateSettingNumber, int classCode,
			int subClassCode, int protocolCode, int interfaceStringIndex) {
		super();
		this.alternateSettingNumber = alternateSettingNumber;
		this.classCode = classCode;
		this.subClassCode = subClassCode;
		this.protocolCode = protocolCode;
		this.interfaceStringIndex = interfaceStringIndex;
		this.endpoints = new Vector<Endpoint>();
	}
	
	/**
	 * Add every endpoint before generating, since the count and endpoint text are read then.
	 */
	public void addEndpoint(Endpoint ep){
		endpoints.add(ep);
	}
	
}
