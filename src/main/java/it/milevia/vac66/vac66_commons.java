/*
 * Holds shared string keys for stored properties, so all callers use identical key names.
 */
package it.milevia.vac66;

public class vac66_commons {

    public static final String PROPERTY_N_RUNS = "VAC66_N_RUNS";
    public static final String PROPERTY_SERIAL_NUMBER = "VAC66_SERIAL_NUMBER";
    public static final String PROPERTY_AUTH_CODE = "VAC66_AUTH_CODE";
    /**
     * Shared prefix for the permission keys below, e.g. PROPERTY_PERMISSION_BASIC is
     * VAC66_PERMISSION_BASIC.
     */
    public static final String PROPERTY_PERMISSION = "VAC66_PERMISSION_";
    public static final  String PROPERTY_PERMISSION_BASIC = PROPERTY_PERMISSION + "BASIC";
    public static final  String PROPERTY_PERMISSION_TESTER = PROPERTY_PERMISSION + "TESTER";
    public static final  String PROPERTY_PERMISSION_BLOCKDOWN = PROPERTY_PERMISSION + "BLOCKDOWN";
}
