/*
 * Builds the grid cells that a picker shows for one category type. loadDatabyType clears and
 * refills the shared data list. For hands, coats, shapes and nail colors it reads the WelbeDex
 * singleton's parsed catalogs. For backgrounds, brushes and stickers it reads drawables found by
 * name prefix through listRaw, which replaces the resources and names fields that the loop then
 * reads. The sticker, nail polish and nail colors types also change MainActivity's upper and lower
 * buttons, so for those types the context must be that activity.
 */
package welbedex.com.welbedex.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;

import welbedex.com.welbedex.MainActivity;
import welbedex.com.welbedex.R;
import welbedex.com.welbedex.customComponents.CustomGridInfo;
import welbedex.com.welbedex.customComponents.NailArea;

public class Resources {
    /**
     * Reused on every load: the list returned by loadDatabyType is this same object, so a caller
     * holding an earlier result sees it cleared and refilled.
     */
    public ArrayList<CustomGridInfo> data = new ArrayList<>();
    Context context;
    int type;
    /**
     * Kept in step with names by listRaw, so entry i of both describes the same drawable.
     */
    public ArrayList<Integer> resources = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();

    public Resources(Context context) {
        this.context = context;
    }

    /**
     * Any type without a branch, such as CLEAN or SHARE, returns an empty list. getIdentifier
     * yields 0 when no drawable has the built name.
     */
    public ArrayList<CustomGridInfo> loadDatabyType(int type) {
        data.clear();
        if (type == WelbeDex.HAND) {
            for (int i = 0; i < WelbeDex.getInstance().skins.size(); i++) {
                CustomGridInfo d = new CustomGridInfo();
                // The icon name is the skin name plus "_icon", so a skin named "tan" maps to
                // "tan_icon". Hand cells get no resourceName.
                d.resource = context.getResources().getIdentifier(WelbeDex.getInstance().skins.get(i).name + "_icon",
                        "drawable", context.getPackageName());
                d.type = type;
                d.position = i;
                data.add(d);
            }
        } else if (type == WelbeDex.POLISH) {
            for (int i = 0; i < WelbeDex.getInstance().coats.size(); i++) {
                CustomGridInfo d = new CustomGridInfo();
                // Icons are numbered from 1 while positions start at 0, so the coat at index 0
                // uses "tc1icon" and the shape at index 2 below uses "shape3icon".
                d.resource = context.getResources().getIdentifier("tc" + (i + 1) + "icon", "drawable", context.getPackageName());
                d.resourceName = WelbeDex.getInstance().coats.get(i).name;
                d.type = type;
                d.position = i;
                data.add(d);
            }
        } else if (type == WelbeDex.BACKGROUND) {
            listRaw("bg");
            for (int i = 0; i < resources.size(); i++) {
                // Only names containing "icon" become cells, but position keeps the index within
                // the full listRaw result. With names bg1 and bg1icon in that order, the single
                // cell gets position 1.
                if (names.get(i).contains("icon")){
                    CustomGridInfo d = new CustomGridInfo();
                    d.resource = context.getResources().getIdentifier(names.get(i), "drawable", context.getPackageName());
                    d.resourceName = names.get(i);
                    d.type = type;
                    d.position = i;
                    data.add(d);
                }
            }
        } else if (type == WelbeDex.CUTTER) {
            for (int i = 0; i < WelbeDex.getInstance().shapes.size(); i++) {
                CustomGridInfo d = new CustomGridInfo();
                d.resource = context.getResources().getIdentifier("shape" + (i + 1) + "icon", "drawable", context.getPackageName());
                d.resourceName = WelbeDex.getInstance().shapes.get(i).name;
                d.type = type;
                d.position = i;
                data.add(d);
            }
        } else if (type == WelbeDex.BRUSH) {
            // brush_names needs at least as many entries as there are drawables starting with
            // "icon_brush", because entry i is read for each one.
            String[] brushNames = context.getResources().getStringArray(R.array.brush_names);
            listRaw("icon_brush");
            for (int i = 0; i < resources.size(); i++) {
                CustomGridInfo d = new CustomGridInfo();
                // Only the count from listRaw is used here. Icons are looked up as icon_brush1 up
                // to icon_brushN, so a gap in that numbering gives that cell resource 0.
                d.resource = context.getResources().getIdentifier("icon_brush" + (i + 1), "drawable", context.getPackageName());
                d.resourceName = brushNames[i];
                d.type = type;
                d.position = i;
                data.add(d);
            }
        } else if (type == WelbeDex.STICKER) {
            // Drawing is turned off before stickers are listed.
            NailArea.DRAW_MODE = false;
            ((MainActivity) context).upperImage.setImageResource(R.drawable.delete);
            ((MainActivity) context).downImage.setVisibility(View.INVISIBLE);
            listRaw("stickergroup");
            for (int i = 0; i < resources.size(); i++) {
                if (names.get(i).contains("icon")) {
                    CustomGridInfo d = new CustomGridInfo();
                    d.resource = context.getResources().getIdentifier(names.get(i), "drawable", context.getPackageName());
                    d.resourceName = names.get(i);
                    d.type = type;
                    d.position = i;
                    data.add(d);
                }
            }
        } else if (type == WelbeDex.NAIL_POLISH) {
            ((MainActivity) context).upperImage.setImageResource(R.drawable.undo);
            ((MainActivity) context).upperImage.requestLayout();
            ((MainActivity) context).downImage.setVisibility(View.VISIBLE);
            ((MainActivity) context).downImage.requestLayout();
            for (int i = 0; i < WelbeDex.getInstance().groups.size(); i++) {
                CustomGridInfo d = new CustomGridInfo();
                d.resource = context.getResources().getIdentifier("color_holder", "drawable", context.getPackageName());
                // Hex values are stored without '#', so "FF0000" becomes "#FF0000".
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                d.color = Color.parseColor("#" + WelbeDex.getInstance().groups.get(i).hexa);
                d.resourceName = WelbeDex.getInstance().groups.get(i).name;
                d.type = type;
                d.position = i;
                data.add(d);
            }
        } else if (type == WelbeDex.NAIL_COLORS) {
            ((MainActivity) context).upperImage.setImageResource(R.drawable.undo);
            ((MainActivity) context).upperImage.requestLayout();
            ((MainActivity) context).downImage.setVisibility(View.VISIBLE);
            ((MainActivity) context).downImage.requestLayout();
            // CURRENT_NAIL_GROUP starts at -1, so it must hold a valid group index before this
            // type is loaded, or get throws IndexOutOfBoundsException.
            for (int i = 0; i < WelbeDex.getInstance().groups.get(WelbeDex.CURRENT_NAIL_GROUP).colors.size(); i++) {
                CustomGridInfo d = new CustomGridInfo();
                d.resource = context.getResources().getIdentifier("color_holder", "drawable", context.getPackageName());
                d.color = Color.parseColor("#" + WelbeDex.getInstance().groups.get(WelbeDex.CURRENT_NAIL_GROUP).colors.get(i).hexa);
                d.resourceName = WelbeDex.getInstance().groups.get(WelbeDex.CURRENT_NAIL_GROUP).colors.get(i).name;
                d.type = type;
                d.position = i;
                data.add(d);
            }
        }
        return data;
    }

    public void listRaw(String s) {
        // Reflection over the generated R class returns fields in an order Java does not specify,
        // so positions derived from this list follow no fixed order.
        Field[] drawables = R.drawable.class.getFields();
        // New lists replace the old ones instead of being cleared, so lists handed out earlier
        // keep their contents.
        this.resources = new ArrayList<>();
        this.names = new ArrayList<>();
        for (Field field : drawables) {
            if (field.getName().startsWith(s)) {

                int resImg = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
                names.add(field.getName());
                this.resources.add(resImg);
            }
        }
    }
    }
