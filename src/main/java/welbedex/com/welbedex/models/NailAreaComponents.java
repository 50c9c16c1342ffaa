/*
 * Snapshot of a NailArea's paths, paints, their undone counterparts and its images.
 * ArrayList.clone copies each list but shares the Path, Paint and image objects, so later adds or
 * removals on the area leave the snapshot's lists unchanged.
 */
package welbedex.com.welbedex.models;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import welbedex.com.welbedex.customComponents.NailArea;

public class NailAreaComponents {

    public ArrayList<Path> paths;
    public ArrayList<Path> undonePaths;
    public ArrayList<Paint> paints;
    public ArrayList<Paint> undonePaints;
    public ArrayList<NailArea.Img> images = new ArrayList<>();

    public NailAreaComponents(NailArea na){
        this.paths = (ArrayList) na.paths.clone();
        this.undonePaths = (ArrayList) na.undonePaths.clone();
        this.paints = (ArrayList) na.paints.clone();
        this.undonePaints = (ArrayList) na.undonePaints.clone();
        this.images = (ArrayList) na.images.clone();
    }
}
