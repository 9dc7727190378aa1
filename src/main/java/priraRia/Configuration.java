/*
 * Models one USB configuration of a device descriptor and turns it into C source text. The
 * constructor links it to its DeviceDescriptor, which then lists it; interfaces are added
 * afterwards and kept in insertion order. generateDescriptorH emits a #define of a rom struct type
 * named from the configuration index, and generateDescriptorC emits the matching initializer. Both
 * pass each interface its position and let Interface write its own part. The index passed in is
 * zero-based and both outputs use it plus one, so both must be called with the same index for the
 * names to match.
 */
package priraRia;

import java.util.Vector;

/**
 * Esta clase representa una configuracion usb del dispositivo.
 * Una configuracion consiste en al menos una interfaz.
 * Cada interfaz tiene endpoints asociados.
 * La comunicacion entre host y device son a traves de los endpoints.
 */

public class Configuration{
    
    private static final String ls = System.getProperty("line.separator");

    private int configurationStringIndex;
    private int maxPowerConsuption; 
    private Vector<Interface> interfaces; //Cada configuracion esta asociada a una o mas interfaces.

    private DeviceDescriptor myDeviceDescriptor; //Cada configuracion sabe a quien pertenece


    // Constructor
    public Configuration(DeviceDescriptor myDeviceDescriptor, int maxPowerConsuption) {
	    this.myDeviceDescriptor = myDeviceDescriptor;
	    this.configurationStringIndex = 0;
	    this.maxPowerConsuption = maxPowerConsuption;
	    interfaces = new Vector<Interface>();

	    // Registers itself during construction, so the descriptor lists this configuration before
	    // any interface is added.
	    myDeviceDescriptor.addConfiguration(this);
    }


    /**
     * Adds the descriptor to the device's list only when it is not already there (contains uses
     * equals), then stores its position. For example, with two descriptors listed and a new one,
     * the index becomes 2.
     */
    public void setConfigurationString(StringDescriptor sd){
        if (!myDeviceDescriptor.getStringDescriptors().contains(sd)){
            myDeviceDescriptor.addStringDescriptor(sd);
        }	
        this.configurationStringIndex = myDeviceDescriptor.getStringDescriptors().indexOf(sd);
    
    }

    /**
     * Agrego una interfaz a elementos que tiene la configuracion
     */
    public void addInterface(Interface i){
        interfaces.addElement(i);
    }

    public int getNumInterfaces(){
        return (interfaces.size());
    }

    /**
     * Opening of the C initializer; the total length is the sizeof of the lowercase struct name,
     * so index 0 gives sizeof(cfg01).
     */
    private String getStartDescriptorC(int configurationIndexValue){
        return( "//\t\t Configuration " + (configurationIndexValue+1) + " Descriptor" + ls +

                getCFGString(configurationIndexValue) + "=" + ls+
                "{" + ls+
                "    // Configuration Descriptor" + ls +
                "    sizeof(USB_CFG_DSC),    // Size of this descriptor in bytes" + ls +
                "    DSC_CFG,                // CONFIGURATION descriptor type" + ls +
                "    sizeof(" + getCFGString(configurationIndexValue).toLowerCase() + "),          // Total length of data for this cfg" + ls);
    }


    public String generateDescriptorH(int configurationIndexValue) {
        StringBuffer sb = new StringBuffer();

        sb.append("#define "+getCFGString(configurationIndexValue) +" rom struct \t\\" + ls);
        sb.append("{   USB_CFG_DSC             "+ getCD(configurationIndexValue) + ";\t\\" + ls);
        
        // The separator goes before each interface except the first, and the last one is appended
        // after the loop.
        for (int i=0; i< interfaces.size(); i++){
            if (i!=0) sb.append(";\t\\" + ls);
            sb.append(interfaces.elementAt(i).generateDescriptorH(i));

        }         
        sb.append(";\t\\" + ls);
        sb.append("} "+getCFGString(configurationIndexValue).toLowerCase() + ls);
        return sb.toString();
    }

    /**
     * Pads the one-based number to two digits: index 0 gives cd01, index 9 gives cd10.
     */
    private String getCD(int configurationIndexValue){
        int conf = configurationIndexValue+1;
        if (conf < 10){
            return("cd0"+conf);
        }else{
            return("cd"+conf);
        }
    }

    /**
     * Same padding as getCD: index 0 gives CFG01, index 11 gives CFG12.
     */
    private String getCFGString(int configurationIndexValue){
        int conf = configurationIndexValue+1;
        if (conf < 10){
            return ("CFG0"+conf);
        }else{ 
            return ("CFG"+conf);
        }
    }

    public String generateDescriptorC(int configurationIndexValue){
        StringBuffer sb = new StringBuffer();
        sb.append(getStartDescriptorC(configurationIndexValue));

        sb.append(interfaces.size() +",                      // Number of interfaces in this cfg" + ls);

        // Writes the one-based configuration value, matching the number in the CFG and cd names.
        sb.append((configurationIndexValue+1) +",                      // Index value of this configuration" + ls);

        sb.append(configurationStringIndex +",                      // Configuration string index" + ls);

        sb.append("_DEFAULT,               // Attributes, see usbdefs_std_dsc.h" + ls);
                
        sb.append(maxPowerConsuption +",                     // Max power consumption (2X mA)" + ls);
            

        // Commas go only between interfaces; the closing brace is appended after the loop.
        for (int i=0; i< interfaces.size(); i++){
            if (i!=0) sb.append("," + ls);
            sb.append( interfaces.elementAt(i).generateDescriptorC(i));

        }

        sb.append("};" + ls);

        return ( sb.toString());
    }

    /**
     * Retorna las interfases de este configuration Descriptor
     */
   public Vector<Interface> getInterfaces() {
	   // Returns the live Vector, so changes made by the caller show up in later generated output.
	   return(interfaces);
   }


}
