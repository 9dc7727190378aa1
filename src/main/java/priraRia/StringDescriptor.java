/*
 * Builds the C ROM declaration of one USB string descriptor, either from text or from one number.
 */
package priraRia;

public class StringDescriptor {
	private static final String ls = System.getProperty("line.separator");

	// posibles tipos de string
	private static final int stringType=0;
	private static final int intType=1;
	
	int nro;
	String string;
	int descNumber;
	int tipo;
	
	String sd;
	String stringData;
	int length;
	
	public StringDescriptor(int nro){
		this.nro=nro;
		tipo=intType;
	}
	
	public StringDescriptor(String string){
		this.string=string;
		tipo=stringType;
	}
	
	public String generateStringDescriptorH(int descNumber){
		return "";
	}
	
	/**
	 * Needs descNumber set first. Text "Hi" gives 'H','i' with length 2, and number 9 gives 0x9
	 * with length 1.
	 */
	public void calcularAtributos(){
		sd=getSd();
		if(tipo==stringType){
			StringBuffer sb=new StringBuffer();
			// agregar cada caracter como letra.
			for(int i=0;i<string.length();i++){
				if(i!=0)sb.append(",");
				sb.append("'"+string.charAt(i)+"'");
			}
			stringData=sb.toString();
			length=string.length();
		}
		if(tipo==intType){
			stringData="0x"+Integer.toHexString(nro);
			length=1;
		}
	}
	
	/**
	 * Pads to three digits: 5 gives sd005, 42 gives sd042, and 123 gives sd123.
	 */
	public String getSd(){
		if(descNumber<10)return "sd"+"00"+descNumber;
		else if(descNumber>99)return "sd"+descNumber; 
		else return "sd"+"0"+descNumber;
	}
	
	/**
	 * Stores the number before calcularAtributos, which reads it to build the name.
	 */
	public String generateDescriptorC(int descNumber){
		this.descNumber=descNumber;
		calcularAtributos();
			return "rom struct{byte bLength;byte bDscType;word string["+length+"];}"+sd+"={"+ls+
			"sizeof("+sd+"),DSC_STR,"+stringData+
			"};"+ls;
	}

}
