/*
 * Runs TestBootLoader2.prueba once; tbl is null at the check, so a new instance is always created.
 */
package test;

public class variasVecesTest {

    public static void main(String[] args) {
        
        TestBootLoader2 tbl = null;
        
        System.out.println("Reset BeldeVia actionPerformed()");
        if (tbl == null) {
            tbl = new TestBootLoader2();
        }
            tbl.prueba();

    }

}
