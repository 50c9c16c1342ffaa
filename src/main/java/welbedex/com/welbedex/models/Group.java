/*
 * Polish color group: a name, a hex swatch without '#', and its colors.
 */
package welbedex.com.welbedex.models;

import java.util.ArrayList;

public class Group {
	public String name;
	public String hexa;
	public ArrayList<MyColor> colors = new ArrayList<>();
}
