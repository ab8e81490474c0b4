/*
 * Builds a star menu item that toggles favorite state, kept as a Boolean view tag; each click
 * flips the tag, icon and content description, then calls the add or remove hook.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.view.View;
import android.widget.ImageView;

import ru.GallaLix.ETransport.R;

public abstract class FragmentWithFavoriteMenu extends FragmentViewPager implements View.OnClickListener {

    public ImageView createFavoriteMenuItem(boolean isFavorite) {
        ImageView imageView = getMenuViewItem();
        int id = getIconResourceId(isFavorite);
        imageView.setContentDescription(getContentDescription(isFavorite));
        imageView.setImageResource(id);
        imageView.setOnClickListener(this);
        imageView.setTag(isFavorite);
        return imageView;
    }

    @Override
    public void onClick(View view) {
        // The tag must be the Boolean set in createFavoriteMenuItem; tag true becomes false, shows
        // ic_star_add and calls removeObjectFromFavorite.
        boolean isFavorite = !((Boolean) view.getTag());
        int id = getIconResourceId(isFavorite);
        ((ImageView)view).setImageResource(id);
        view.setTag(isFavorite);
        view.setContentDescription(getContentDescription(isFavorite));
        if(isFavorite){
            addObjectToFavorite();
        }else{
            removeObjectFromFavorite();
        }
    }

    private int getIconResourceId(boolean isFavorite){
        return isFavorite ? R.drawable.ic_star : R.drawable.ic_star_add;
    }

    protected abstract String getContentDescription(boolean isFavorite);
    protected abstract void addObjectToFavorite();
    protected abstract void removeObjectFromFavorite();
}
