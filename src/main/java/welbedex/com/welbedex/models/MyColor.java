/*
 * One polish color from a color element: hex value, name and pack.
 */
package welbedex.com.welbedex.models;

public class MyColor {
	public String hexa, name, pack;
}
