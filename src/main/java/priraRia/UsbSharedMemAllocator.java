package priraRia;

import java.util.Vector;

public class UsbSharedMemAllocator {
	private static final String ls = System.getProperty("line.separator");


	private DeviceDescriptor dd;

	public UsbSharedMemAllocator(DeviceDescriptor dd) {
		this.dd = dd;
	}
	
	public Vector<Endpoint> getAllEndpoints(){
		Vector<Interface> interfaces; 
		// obtener las interfaces
		interfaces = dd.getConfigurations().elementAt(0).getInterfaces();
		// usar solo una configuracion
		// obtener los Endpoints de la primer intefaz
		Vector<Endpoint> endpoints = interfaces.elementAt(0).getEndpoints();
		return endpoints;
	}
	
	public int getMAX_EP_NUMBER(){
		Vector<Endpoint> endpoints = getAllEndpoints();
		
		// The result is at least 1 even when there are no endpoints or all numbers are lower.
		int maxEpNum = 1;
		
		// calcular el mayor numero de endpoint
		for (int i=0;i<endpoints.size();i++){
			int epNumber = endpoints.elementAt(i).getEndpointNumber();
			if(epNumber>maxEpNum)maxEpNum=epNumber;
		}
		
		return maxEpNum;
	}
	
	public String getUsbEndpointBuffers(int ppBuffering){
		StringBuffer sb=new StringBuffer();
		Vector<Endpoint> endpoints = getAllEndpoints();
		
		// generar los buffers para cada uno de los endpoints
		for (int i=0;i<endpoints.size();i++){
			// extraer valores relevantes del endpoint
			int epNumber = endpoints.elementAt(i).getEndpointNumber();
			int epSize = endpoints.elementAt(i).getEndpointSize();
			int epDirection = endpoints.elementAt(i).getDirection();
			
			sb.append("volatile far byte "+getEndpointBufferName(epNumber, epDirection,ppBuffering)+
					"["+epSize+"];"+ls);
		}
		return sb.toString();
	}


	private String getEndpointBufferName(int epNumber, int epDirection, int ppBuffering) {
		// Direction 0 means OUT; any other value gives "in". ppBuffering does not affect the name,
		// so the definitions and externs always match.
		return "ep"+epNumber+"_"+((epDirection==0)? "out":"in")+"_buffer";
	}
	
	public String getUSBInitEPs(int ppBuffering){
		StringBuffer sb=new StringBuffer();
		Vector<Endpoint> endpoints = getAllEndpoints();
		
		sb.append("void USBInitEPs(void){"+ls);
		
		// generar los inits para cada uno de los endpoints
		for (int i=0;i<endpoints.size();i++){
			// extraer valores relevantes del endpoint
			int epNumber = endpoints.elementAt(i).getEndpointNumber();
			int epDirection = endpoints.elementAt(i).getDirection();
			int epSize = endpoints.elementAt(i).getEndpointSize();
			int epType = endpoints.elementAt(i).getEndpointType();
			
			if(epDirection==0){ // si es de salida
				
				// Both branches emit the same UEP setting, so the endpoint type currently has no
				// effect on the output.
				if (epType==2){
					sb.append(getUEP(epNumber)+" = EP_OUT_IN|HSHK_EN;"+
							"             // Enable 2 data pipes"+ls);
				} else {
					sb.append(getUEP(epNumber)+" = EP_OUT_IN|HSHK_EN;"+
							"             // Enable 2 data pipes"+ls);
				}
				
				// The OUT descriptor is given a size, an address and a status that hands it to the
				// USB engine (_USIE) expecting DATA0, so the host can send to it right away.
				sb.append(dd.getEpBDT(epNumber, epDirection)+".Cnt = sizeof("
							+getEndpointBufferName(epNumber, epDirection,0)+
						");     // Set buffer size"+ls+
					dd.getEpBDT(epNumber, epDirection)+".ADR = (byte*)&"
						+getEndpointBufferName(epNumber, epDirection,0)+
						";     // Set buffer address"+ls+
					dd.getEpBDT(epNumber, epDirection)+
					".Stat._byte = _USIE|_DAT0|_DTSEN;// Set status"+ls
					);
				
			} else { // si es de entrada
				// An IN endpoint with no OUT endpoint of the same number enables its pipes here.
				boolean hasOut = false;
				for (Endpoint ep : endpoints)
					hasOut |= ep.getEndpointNumber() == epNumber && ep.getDirection() == 0;
				if (!hasOut)
					sb.append(getUEP(epNumber)+" = EP_OUT_IN|HSHK_EN;"+
							"             // Enable 2 data pipes"+ls);
				// The IN descriptor is left owned by the CPU (_UCPU) with DATA1 and no count, so
				// nothing is sent until firmware fills and arms it.
				sb.append(dd.getEpBDT(epNumber, epDirection)+".ADR = (byte*)&"
						+getEndpointBufferName(epNumber, epDirection,0)+
						";      // Set buffer address"+ls+
					dd.getEpBDT(epNumber, epDirection)+
					".Stat._byte = _UCPU|_DAT1;      // Set buffer status"+ls
					);
			}
			
		}
		
		sb.append(ls);
		sb.append("boot_trf_state = WAIT_FOR_CMD;"+ls);

		sb.append("}//end USBGenInitEP"+ls);
		sb.append("	#pragma code sys"+ls);
		
		return sb.toString();
	}


	private String getUEP(int epNumber) {
		return "UEP"+epNumber;
	}

	

	public String getBDTsExterns(int ppBuffering){
		StringBuffer sb=new StringBuffer();
		// Externs are emitted for all 16 endpoint numbers, 0 to 15, for both directions, whatever
		// endpoints are configured; the highest endpoint number does not limit them.
		for (int i=0;i<=15;i++){
			sb.append("extern volatile far BDT ep"+i+"Bo;          //Endpoint #"+i+" BD Out"+ls+
					"extern volatile far BDT ep"+i+"Bi;          //Endpoint #"+i+" BD In"+ls);
		}
		sb.append(ls);
		
		return sb.toString();
	}
	
	public String getUSBBuffersExterns(int ppBuffering){
		StringBuffer sb=new StringBuffer();
		Vector<Endpoint> endpoints = getAllEndpoints();

		// generar los buffers para cada uno de los endpoints
		for (int i=0;i<endpoints.size();i++){
			// extraer valores relevantes del endpoint
			int epNumber = endpoints.elementAt(i).getEndpointNumber();
			int epDirection = endpoints.elementAt(i).getDirection();
			int epSize = endpoints.elementAt(i).getEndpointSize();
			
			sb.append("extern volatile far byte "+getEndpointBufferName(epNumber, epDirection,0)
					+"["+epSize+"];"+ls);
		}
		return sb.toString();
	}

}
