/*
 * Top coat entry holding the name read from a coat element.
 */
package welbedex.com.welbedex.models;

public class Coat {
	public String name;

	public Coat(String name) {
		this.name = name;
	}
}
