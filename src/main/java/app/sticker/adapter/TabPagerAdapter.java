/*
 * Pages a fixed list of fragments and routes selection events to the poster page at index 0 and
 * the free sticker page at index 1.
 */
package app.sticker.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.shop.ui.FreeShopFragment2;
import app.shop.ui.PosterShopFragment;

import java.util.List;

import option.OptionItem.OptionType;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TabPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for an empty list; otherwise position must be a valid index.
        return fragments.isEmpty() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Intentionally empty: pages are not destroyed
    }

    public void dispatchSelection(String channelName, int episodeNumber, OptionType type) {
        int index = 0;
        // Assumes index 0 holds a PosterShopFragment; any other type makes the cast throw
        // ClassCastException. The hot type loads favourites and ignores the name and number.
        PosterShopFragment fragment = (PosterShopFragment) fragments.get(index);

        if (type == OptionType.hot)
            fragment.loadFavorites();
        else
            fragment.loadGroup(channelName, episodeNumber);
    }

    public void dispatchUpdate(String channelName, int episode) {
        int index = 1;
        // Index 1 must hold a FreeShopFragment2, or the cast throws.
        FreeShopFragment2 fragment = (FreeShopFragment2) fragments.get(index);
        fragment.loadStickers(channelName, episode, true);
    }
}
