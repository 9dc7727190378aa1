/*
 * Byte constants for three motor states; STOP is zero, the other two nonzero.
 */
package datatypes;

public class DataMotorWay {
	
	/**Estados del motor**/
    public static final byte DERECHA = 0x01;
    public static final byte IZQUIERDA = 0x02;
    public static final byte STOP = 0x00;

    public DataMotorWay() {
        
    }
}
