/*
 * Holds one picker item's colour, resource, position, type and resource name.
 */
package welbedex.com.welbedex.customComponents;

public class CustomGridInfo {
    public int color;
    public int resource;
    public int position;
    public int type;
    public String resourceName;
}
