/*
 * Shows the item choices of one category in a dialog list or grid and reports taps back to the
 * caller. The caller passes a category constant to addAll, which loads that category's
 * CustomGridInfo items from Resources into the public data list and refreshes the view. getView
 * reads currentType to choose one of three row layouts and one of two holder classes, so
 * currentType and data must change together through addAll. Each tap hands the tapped item, the
 * clicked view and its position to the CustomDialogInterface given at construction.
 */
package welbedex.com.welbedex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import welbedex.com.welbedex.R;
import welbedex.com.welbedex.customComponents.CustomGridInfo;
import welbedex.com.welbedex.helpers.WelbeDex;
import welbedex.com.welbedex.helpers.Resources;

public class CustomDialogAdapter extends BaseAdapter {
	
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Backing list for getCount, getItem and getView; addAll and clear replace its contents and
	 * notify the view, while direct edits by callers need their own notifyDataSetChanged call.
	 */
	public ArrayList<CustomGridInfo> data = new ArrayList<CustomGridInfo>();
	/**
	 * Holds the category constant last passed to addAll; it picks the row layout for every row, so
	 * all rows show in one style at a time.
	 */
	public int currentType;
	CustomDialogInterface mInterface;
	private Context context;
	
	public CustomDialogAdapter(Context context, ImageLoader imageLoader, CustomDialogInterface Interface) {
		super();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.imageLoader = imageLoader;
		this.mInterface = Interface;
		// Clears both the disc and memory caches of the given ImageLoader every time an adapter is
		// built.
		clearCache();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGridInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Sets the type before reloading, so the notifyDataSetChanged call at the end rebinds the rows
	 * with the new layout choice.
	 */
	public void addAll(int typeItem) {
		currentType=typeItem;

		data.clear();
		Resources rs=new Resources(context);
		data.addAll(rs.loadDatabyType(typeItem));
		notifyDataSetChanged();
	}

	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder holder = null;
		ViewHolderListView holder2=null;
		
		if (view == null)
		{
			// Hand, background and sticker items show as a single image tile; the other five types
			// use a list row with a preview image, an arrow and a label.
			if(currentType==WelbeDex.HAND||currentType==WelbeDex.BACKGROUND||currentType==WelbeDex.STICKER){
				view = inflater.inflate(R.layout.item_dialog, null);
				holder = new ViewHolder();
				holder.imgQueue = (ImageView) view.findViewById(R.id.imgQueue);
				view.setTag(holder);
			}
			else if(currentType==WelbeDex.POLISH||currentType==WelbeDex.CUTTER||currentType==WelbeDex.BRUSH||currentType==WelbeDex.NAIL_POLISH||currentType==WelbeDex.NAIL_COLORS){
				
				// Polish and cutter rows use list_item_for_dialog; brush, nail polish and nail
				// colour rows use list_item_for_dialog2.
				if(currentType==WelbeDex.POLISH||currentType==WelbeDex.CUTTER)
                    view = inflater.inflate(R.layout.list_item_for_dialog, null);
                else
				    view = inflater.inflate(R.layout.list_item_for_dialog2, null);
				
				holder2=new ViewHolderListView();
				holder2.previewImageView=(ImageView) view.findViewById(R.id.previewImageView);
				holder2.arrowImageView=(ImageView) view.findViewById(R.id.arrowImageView);
				holder2.arrowImageView.setVisibility(View.GONE);
				holder2.text=(TextView) view.findViewById(R.id.text);
				
				// The font is loaded from assets only when a row is inflated, not when a row is
				// reused.
				Typeface face = Typeface.createFromAsset(context.getAssets(), "font.ttf");
				holder2.text.setTypeface(face);

				view.setTag(holder2);
			}
		}
		else
		{
			// A reused row gives the holder class for the current type; a row inflated for the
			// other kind of type, before currentType changed, is inflated anew.
			if(currentType==WelbeDex.HAND||currentType==WelbeDex.BACKGROUND||currentType==WelbeDex.STICKER)
				holder = view.getTag() instanceof ViewHolder ? (ViewHolder) view.getTag() : null;
			else if(currentType==WelbeDex.POLISH||currentType==WelbeDex.CUTTER||currentType==WelbeDex.BRUSH||currentType==WelbeDex.NAIL_POLISH||currentType==WelbeDex.NAIL_COLORS){
				holder2= view.getTag() instanceof ViewHolderListView ? (ViewHolderListView) view.getTag() : null;
			}
			if(holder == null && holder2 == null)
				return getView(position, null, parent);
		}
		// Any exception while binding is printed and swallowed, and the row is still returned,
		// possibly only partly filled.
		try{
			if(currentType==WelbeDex.HAND||currentType==WelbeDex.BACKGROUND||currentType==WelbeDex.STICKER){
				holder.imgQueue.setImageResource(data.get(position).resource);
				ViewGroup panel=(ViewGroup) holder.imgQueue.getParent();
				// The listener is set on the image's parent layout and replaced on every bind, so
				// a recycled row reports its current position and item rather than the old one.
				panel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInterface.onClick(data.get(position), v, position);
	                }
	            });
			}
			else if(currentType==WelbeDex.POLISH||currentType==WelbeDex.CUTTER||currentType==WelbeDex.BRUSH||currentType==WelbeDex.NAIL_POLISH||currentType==WelbeDex.NAIL_COLORS){
				
				holder2.previewImageView.setImageResource(data.get(position).resource);
				holder2.text.setText(data.get(position).resourceName);
				// The arrow shows only for NAIL_POLISH, the swatch colour for NAIL_POLISH and
				// NAIL_COLORS; both are cleared first because a recycled row may still show them.
				holder2.arrowImageView.setVisibility(View.GONE);
				holder2.previewImageView.setBackgroundResource(0);
				if(currentType==WelbeDex.NAIL_POLISH){
					holder2.arrowImageView.setVisibility(View.VISIBLE);
					holder2.previewImageView.setBackgroundColor(data.get(position).color);
				}
				if(currentType==WelbeDex.NAIL_COLORS){
					holder2.arrowImageView.setVisibility(View.GONE);
					holder2.previewImageView.setBackgroundColor(data.get(position).color);
				}
				
				ViewGroup panel=(ViewGroup) holder2.previewImageView.getParent();
	            panel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInterface.onClick(data.get(position), v, position);
	                }
	            });
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * Called by the constructor, and callable again to free the image loader's cached images.
	 */
	public void clearCache(){
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}
	public void clear(){
		data.clear();
		notifyDataSetChanged();
	}
	
	public final class ViewHolder{
		ImageView imgQueue;
	}

	public final class ViewHolderListView{
		ImageView previewImageView;
		ImageView arrowImageView;
		TextView text;
	}
	
	/**
	 * Receives each tapped row's item, the clicked parent view and the position; the adapter
	 * ignores the boolean result.
	 */
	public interface CustomDialogInterface{
		boolean onClick(CustomGridInfo info, View view, int position);
	}

}
