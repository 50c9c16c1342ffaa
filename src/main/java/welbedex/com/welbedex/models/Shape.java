/*
 * Nail shape entry holding the name read from a shape element.
 */
package welbedex.com.welbedex.models;

public class Shape {
	public String name;

	public Shape(String name) {
		this.name = name;
	}
}
