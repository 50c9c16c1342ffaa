/*
 * Hand skin entry; Resources builds the icon drawable name from this name.
 */
package welbedex.com.welbedex.models;

public class Skin {
	public String name;

	public Skin(String name) {
		this.name = name;
	}
}
