/*
 * Holds app-wide state. A lazily created singleton carries the catalogs that ShapesParser fills,
 * while static fields hold the current selections, the hand size and the category codes.
 */
package welbedex.com.welbedex.helpers;

import android.graphics.Color;

import java.util.ArrayList;

import welbedex.com.welbedex.models.Coat;
import welbedex.com.welbedex.models.Group;
import welbedex.com.welbedex.models.Shape;
import welbedex.com.welbedex.models.Skin;

public class WelbeDex {
    public static int CURRENT_BRUSH_SIZE = 1;
    public static int CURRENT_BRUSH_COLOR = Color.RED;
    public static int handWidth,handHeight,CURRENT_SKIN = 1,CURRENT_COAT = 1,CURRENT_CUTTER = 1,CURRENT_BACKGROUND_RESOURCE = 1,
            CURRENT_STICKER_RESOURCE = 1,CURRENT_NAIL_MASK = -1;
    /**
     * -1 means no group is picked; Resources indexes groups with this value for NAIL_COLORS.
     */
    public static int CURRENT_NAIL_GROUP = -1;
    public ArrayList<Shape> shapes = new ArrayList<>();
    public ArrayList<Skin> skins = new ArrayList<>();
    public ArrayList<Coat> coats = new ArrayList<>();
    public ArrayList<Group> groups = new ArrayList<>();
    public ArrayList<Nail> nails = new ArrayList<>();
    public ArrayList<Integer> usedColors = new ArrayList<>();

    /**
     * Codes compared against the type passed to Resources.loadDatabyType.
     */
    public static int HAND = 1, POLISH = 2, CUTTER = 3, BACKGROUND = 4, NAIL_POLISH = 5, BRUSH = 6, STICKER = 7, CLEAN = 8, NAIL_COLORS = 10;
    public static int SHARE = 11;
    private static WelbeDex ourInstance;
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static WelbeDex getInstance() {
        if (ourInstance==null){
            ourInstance = new WelbeDex();
        }
        return ourInstance;
    }

    private WelbeDex() {

    }

}
