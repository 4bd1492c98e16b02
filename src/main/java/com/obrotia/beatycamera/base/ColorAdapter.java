/*
 * Feeds a RecyclerView one plain coloured View per entry in the colors array, in array order; the
 * holder keeps nothing but the view.
 */
package com.obrotia.beatycamera.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** One swatch per palette colour: round, or square when rounded is false. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    private final Context context;
    private final int[] colors;
    private final boolean rounded;

    public ColorAdapter(Context context, int[] colors, boolean rounded) {
        this.context = context;
        this.colors = colors;
        this.rounded = rounded;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A 40 dp square with a margin of an eighth of that on every side; at density 3.0 that is
        // 120 px and 15 px.
        int size = Global.dpToPx(context, 40);
        View swatch = new View(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        // Wrapped as RecyclerView.LayoutParams, the type a RecyclerView child needs, keeping the
        // size and margins.
        swatch.setLayoutParams(new RecyclerView.LayoutParams(params));
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // A fresh drawable on each bind, so recycled swatches never share one and a rebind fully
        // replaces the old colour and shape.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(rounded ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        drawable.setColor(colors[position]);
        holder.itemView.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
