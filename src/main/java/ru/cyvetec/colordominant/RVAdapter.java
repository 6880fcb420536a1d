/*
 * Shows the saved palettes as cards in a RecyclerView, reading everything straight from
 * SharedPreferences. colors_size gives the item count, and colors_<n>, title_<n> and path_<n> give
 * each entry. Positions are mapped in reverse, so the highest stored index appears at the top.
 * Each palette becomes a row of equal-width buttons, one per color, under a thumbnail decoded from
 * the stored path. When there is no path or decoding throws, the thumbnail and edit button are
 * hidden and each button shows its hex code instead.
 */
package ru.cyvetec.colordominant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PaletteViewHolder>{

    List<PaletteProfile> palettes = new ArrayList<PaletteProfile>();
    Context context = null;

    RVAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Read from preferences on every call, so the count follows whatever is stored rather than
        // the palettes list.
        SharedPreferences mSettings = context.getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getInt("colors_size", 0);
    }

    @Override
    public PaletteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_main, viewGroup, false);
        PaletteViewHolder pvh = new PaletteViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder paletteViewHolder, int i) {
        SharedPreferences mSettings = context.getSharedPreferences(Utils.APP_PREFERENCES, Context.MODE_PRIVATE);
        int colorsSize = mSettings.getInt("colors_size", 0);
        // With colors_size 5, position 0 maps to index 4 and position 4 maps to index 0.
        int index = colorsSize - i - 1;
        String colors = mSettings.getString("colors_"+index, "");

        // The tags are set before the empty check, so even a blank row carries its stored index
        // for the delete and edit buttons.
        paletteViewHolder.deleteBtn.setTag(index);
        paletteViewHolder.editBtn.setTag(index);

        if (colors.isEmpty()) {
            // A recycled holder still shows its previous entry, so this one is left blank.
            paletteViewHolder.paletteTitle.setText("");
            paletteViewHolder.palettePhoto.setVisibility(View.GONE);
            paletteViewHolder.editBtn.setVisibility(View.GONE);
            paletteViewHolder.colorsLayout.removeAllViews();
            return;
        }

        // Entries are decimal ints, for example "-16777216,-1". A string made only of commas
        // splits into an empty array, which the check below catches.
        String[] container_s = colors.split(",");
        List<String> container =  Arrays.asList(container_s);



        if (container.isEmpty()) {
            return;
        }

        String title = mSettings.getString("title_"+index, "");
        paletteViewHolder.paletteTitle.setText(title);
        boolean failed = false;

        String path = mSettings.getString("path_"+index, "");
        if (!path.isEmpty()) {
            try {
                Uri uri = Uri.parse(path);
                // The decoder that takes a Uri is tried first; if it returns null, the one that
                // takes the raw path string is tried.
                Bitmap bitmap = Utils.reduceResolution(uri, 100, 100, this.context);
                if (bitmap == null) {
                    bitmap = Utils.reduceResolution2(path, 100, 100, this.context);
                }
                paletteViewHolder.palettePhoto.setImageBitmap(bitmap);
                paletteViewHolder.palettePhoto.setVisibility(View.VISIBLE);
                paletteViewHolder.editBtn.setVisibility(View.VISIBLE);
            } catch (RuntimeException e) {
                paletteViewHolder.palettePhoto.setVisibility(View.GONE);
                paletteViewHolder.editBtn.setVisibility(View.GONE);
                failed = true;
            } catch (OutOfMemoryError e) {
                paletteViewHolder.palettePhoto.setVisibility(View.GONE);
                paletteViewHolder.editBtn.setVisibility(View.GONE);
                failed = true;
            }
        } else {
            paletteViewHolder.palettePhoto.setVisibility(View.GONE);
            paletteViewHolder.editBtn.setVisibility(View.GONE);
            // With no stored path there is no photo, so the colors get hex labels as well.
            failed = true;
        }

        // A recycled holder still holds the previous entry's buttons, so they are cleared first.
        paletteViewHolder.colorsLayout.removeAllViews();

        for(int j = 0; j < container.size(); j++) {

            Button bt = new Button(this.context);
            // A weight of 1.0 on every button gives each color an equal share of the row.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

            bt.setLayoutParams(param);

            // An entry that is not a decimal int throws NumberFormatException here.
            int color = Integer.parseInt(container.get(j));
            bt.setBackgroundColor(color);

            paletteViewHolder.colorsLayout.addView(bt);

            if (failed) {
                // An opaque red, -65536, formats as "#FFFF0000", and removing "#FF" leaves
                // "FF0000". A color that is not fully opaque keeps its "#" and alpha digits.
                String hex = String.format("#%03X", color);
                hex = hex.replace("#FF", "");
                bt.setText(hex);
                bt.setSingleLine();
                bt.setTextSize(14);
                bt.setGravity(Gravity.TOP);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the card's child views once, so binding can reuse them.
     */
    public static class PaletteViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView paletteTitle;
        ImageView palettePhoto;
        LinearLayout colorsLayout;
        ImageButton editBtn;
        ImageButton deleteBtn;

        PaletteViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            paletteTitle = (TextView)itemView.findViewById(R.id.palette_title);
            palettePhoto = (ImageView)itemView.findViewById(R.id.palette_photo);
            colorsLayout = (LinearLayout) itemView.findViewById(R.id.palette_colors);
            editBtn = (ImageButton) itemView.findViewById(R.id.palette_edit);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.palette_delete);
        }
    }
}
