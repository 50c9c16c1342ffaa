/*
 * Placement of one nail on the hand: index, size, margins, rotation angle, drawing area and
 * rendered bitmap.
 */
package welbedex.com.welbedex.helpers;

import android.graphics.Bitmap;

import welbedex.com.welbedex.customComponents.NailArea;

public class Nail {
	public int position,height,width,marginLeft,marginBottom;
	public NailArea nailArea;
	public float angle;
	public Bitmap currentLook = null;
}
