/*
 * Tests the catalogs that Resources.loadDatabyType builds for each picker, the colour groups that
 * ShapesParser loads into the WelbeDex singleton, and CustomDialogAdapter's reuse of rows across
 * picker kinds. Catalog entries are compared with drawables looked up by name, so a renamed
 * resource makes a test fail.
 */
package welbedex.com.welbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import java.util.List;

import welbedex.com.welbedex.adapters.CustomDialogAdapter;
import welbedex.com.welbedex.customComponents.CustomGridInfo;
import welbedex.com.welbedex.helpers.Resources;
import welbedex.com.welbedex.helpers.WelbeDex;
import welbedex.com.welbedex.models.Group;
import welbedex.com.welbedex.parsers.ShapesParser;

public class CatalogTest extends AppTestCase {

    private List<CustomGridInfo> load(int type) {
        return new Resources(activity).loadDatabyType(type);
    }

    /**
     * Positions are 0-based but resource names are 1-based; for example, with "skin" and "_icon"
     * item 0 must be skin1_icon and item 11 skin12_icon.
     */
    private void assertIcons(List<CustomGridInfo> items, int count, String prefix, String suffix) {
        assertEquals(count, items.size());
        for (int i = 0; i < count; i++) {
            assertEquals(i, items.get(i).position);
            assertEquals(drawable(prefix + (i + 1) + suffix), items.get(i).resource);
        }
    }

    @Test
    public void eachPickerListsItsCatalog() {
        assertIcons(load(WelbeDex.HAND), 12, "skin", "_icon");
        List<CustomGridInfo> coats = load(WelbeDex.POLISH);
        assertIcons(coats, 5, "tc", "icon");
        assertEquals("Lilac", coats.get(3).resourceName);
        List<CustomGridInfo> shapes = load(WelbeDex.CUTTER);
        assertIcons(shapes, 17, "shape", "icon");
        assertEquals("Almond", shapes.get(8).resourceName);
        List<CustomGridInfo> brushes = load(WelbeDex.BRUSH);
        // The brush icons have no suffix, so item 0 is icon_brush1.
        assertIcons(brushes, 5, "icon_brush", "");
        assertEquals("Thick", brushes.get(3).resourceName);

        List<CustomGridInfo> backgrounds = load(WelbeDex.BACKGROUND);
        assertEquals(15, backgrounds.size());
        // A background's name is its icon drawable's name; index 1 is bg002icon.
        assertEquals("bg002icon", backgrounds.get(1).resourceName);
        assertEquals(drawable("bg002icon"), backgrounds.get(1).resource);
        List<CustomGridInfo> stickers = load(WelbeDex.STICKER);
        assertEquals(80, stickers.size());
        for (CustomGridInfo sticker : stickers) {
            assertEquals(drawable(sticker.resourceName), sticker.resource);
            // Each sticker icon must have a full-size drawable named by the part before "_icon".
            assertNotEquals(0, drawable(sticker.resourceName.split("_icon")[0]));
        }

        // The nail-polish picker lists colour groups; each entry shares the color_holder drawable
        // and carries the group's colour.
        List<CustomGridInfo> groups = load(WelbeDex.NAIL_POLISH);
        assertEquals(4, groups.size());
        assertEquals("Blues", groups.get(2).resourceName);
        assertEquals(Color.parseColor("#1E88E5"), groups.get(2).color);
        assertEquals(drawable("color_holder"), groups.get(2).resource);
        // The colour list depends on the selected group: index 3 is the fourth group, which the
        // next test finds to hold 5 colours.
        WelbeDex.CURRENT_NAIL_GROUP = 3;
        List<CustomGridInfo> colours = load(WelbeDex.NAIL_COLORS);
        assertEquals(5, colours.size());
        assertEquals("Gold", colours.get(4).resourceName);
        assertEquals(Color.parseColor("#C9A227"), colours.get(4).color);
    }

    @Test
    public void coloursJoinTheGroupBeforeThemOnEveryParse() throws Exception {
        new ShapesParser(activity).loadColors();
        List<Group> groups = WelbeDex.getInstance().groups;
        // The expected number of colours in each of the four groups, in order.
        int[] sizes = {4, 3, 3, 5};
        assertEquals(4, groups.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(sizes[i], groups.get(i).colors.size());
        }
        assertEquals("Cherry", groups.get(0).colors.get(0).name);
        assertEquals("FAFAFA", groups.get(3).colors.get(1).hexa);
    }

    @Test
    public void aRowRecycledFromTheOtherKindOfPickerIsInflatedAnew() {
        open(activity.option1).dismiss();
        CustomDialogAdapter adapter = new CustomDialogAdapter(activity, ImageLoader.getInstance(), (info, view, position) -> true);
        ListView parent = new ListView(activity);
        adapter.addAll(WelbeDex.HAND);
        // A row inflated for the hand picker becomes the recycled view passed for the top-coat
        // picker just below.
        View picture = adapter.getView(0, null, parent);
        adapter.addAll(WelbeDex.POLISH);
        View row = adapter.getView(0, picture, parent);
        // The row shows the top coat's text, so the adapter did not reuse the hand picker's row.
        assertEquals("Pink", ((TextView) row.findViewById(R.id.text)).getText().toString());
        adapter.addAll(WelbeDex.STICKER);
        // Switching to stickers gives a row that contains the imgQueue view.
        assertNotNull(adapter.getView(0, row, parent).findViewById(R.id.imgQueue));
    }
}
