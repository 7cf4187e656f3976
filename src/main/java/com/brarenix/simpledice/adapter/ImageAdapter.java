package com.brarenix.simpledice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarenix.simpledice.model.dice.Dice;

import java.util.List;

/**
 * Adapter showing each dice of a list as its face image, turned toward a player
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The list is kept, not copied, so changes made to it show at the next notifyDataSetChanged
     */
    private final List<Dice> listDices;

    /**
     * Rotation of every dice image, in degrees
     */
    private int rotation;

    /**
     * Create a new adapter
     *
     * @param context context of the image views
     * @param listDices the dice to show
     */
    public ImageAdapter(Context context, List<Dice> listDices) {
        this.context = context;
        this.listDices = listDices;
    }

    /**
     * @param rotation the rotation of the dice images, in degrees
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return listDices.size();
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return listDices.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                : new ImageView(context);
        imageView.setImageResource(listDices.get(position).getImageNumber());
        imageView.setRotation(rotation);
        return imageView;
    }
}
