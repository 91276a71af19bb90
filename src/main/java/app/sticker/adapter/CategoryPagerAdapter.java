/*
 * Supplies the pages of a fragment pager from a list of PlaylistEntry objects set through
 * setCategories, one page per entry, titled by the entry's hash. The first page is a
 * StickerCustomShowFragment that receives the title and colours stored by setTitleStyle, and every
 * later page is an ItemFragment built from the entry's hash. setTitleStyle only stores values, so
 * it must be called before the first page is created for them to reach that fragment.
 */
package app.sticker.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.sticker.model.PlaylistEntry;

import app.shop.ui.ItemFragment;
import app.shop.ui.StickerCustomShowFragment;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private List<PlaylistEntry> categories;
    private String title = "DEFAULT";
    private int titleColor = Color.BLACK;
    private int indicatorColor = Color.WHITE;

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for ItemFragment pages makes the pager drop and re-create them
        // on notifyDataSetChanged, while the first page keeps the default handling.
        if (object instanceof ItemFragment) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories != null ? categories.get(position).getHash() : super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (categories != null && position >= 0 & position < categories.size()) {
            String type = categories.get(position).getHash();
            if (position == 0) {
                return StickerCustomShowFragment.newInstance(type, title, titleColor, indicatorColor);
            } else {
                return ItemFragment.newInstance(type);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The entry's id serves as the item id that FragmentPagerAdapter uses to find an existing
        // fragment for a page.
        return categories != null ? categories.get(position).getId() : super.getItemId(position);
    }

    public void setCategories(List<PlaylistEntry> items) {
        categories = items;
        this.notifyDataSetChanged();
    }

    public void setTitleStyle(String title, int titleColor, int indicatorColor) {
        this.title = title;
        this.titleColor = titleColor;
        this.indicatorColor = indicatorColor;
    }
}
