/*
 * Integer ids of bindable variables; setVariable implementations compare against them.
 */
package top.videostatus.status;

public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int tag = 2;
}
