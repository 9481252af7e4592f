/*
 * Lists the asset fonts folder into a grid and reports a tapped font to FontPagerAdapter. Each
 * entry is a full asset path, and the same list feeds both the adapter and the click handler.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Extra;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.FontAdapter;
import unnamed.FontPagerAdapter;

/**
 * Grid of the fonts in the assets' fonts folder. A tap reports the font's asset path through
 * FontPagerAdapter.notifyFontSelected.
 */
public class Eraser_Font_Image_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.eraser_font_image_fragment, container, false);
        // Final, so the click listener reads the same list that the adapter shows.
        final ArrayList<String> fonts = new ArrayList<>();
        try {
            for (String name : getActivity().getAssets().list("fonts")) {
                // The "fonts/" prefix turns each file name into a full asset path, the form
                // Typeface.createFromAsset takes.
                fonts.add("fonts/" + name);
            }
        } catch (IOException e) {
            // If listing fails, the grid shows whatever names were added before the failure,
            // possibly none.
            e.printStackTrace();
        }
        GridView grid = (GridView) root.findViewById(R.id.font_grid);
        grid.setAdapter(new FontAdapter(getActivity(), fonts));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FontPagerAdapter.notifyFontSelected(fonts.get(position));
            }
        });
        return root;
    }
}
