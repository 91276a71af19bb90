/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package res.ids;

final public class ColorResourceIds {

    public static final int resId = 2131099681;
}
