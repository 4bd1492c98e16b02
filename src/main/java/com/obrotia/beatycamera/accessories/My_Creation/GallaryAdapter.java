/*
 * Adapts a list of image file paths to a grid of fixed-height thumbnails; each item is a path, and
 * its id is its position.
 */
package com.obrotia.beatycamera.accessories.My_Creation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotia.beatycamera.base.Global;
import com.obrotia.beatycamera.base.ResizeImage;

import java.util.ArrayList;

/** The creations grid: one thumbnail per saved picture's path. */
public class GallaryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public GallaryAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is 100 dp in pixels, for example 200 at density 2.0. It sets the row height and is
        // passed to ResizeImage with the path.
        int size = Global.dpToPx(context, 100);
        // A recycled view is reused only when it is an ImageView; anything else gets a fresh one.
        ImageView thumbnail = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        thumbnail.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The file is read again on every bind, including when a recycled view is bound again.
        thumbnail.setImageBitmap(new ResizeImage().getScaledBitmap(paths.get(position), size));
        return thumbnail;
    }
}
