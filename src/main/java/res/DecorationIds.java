/*
 * Holds the album grid's horizontal, vertical and edge spacing as dimension ids from res.R, which
 * resolves in this package without an import.
 */
package res;

/**
 * Spacing of the album grid.
 */
public final class DecorationIds {

    public static final int album_horizontal_spacing = R.dimen.gallery_album_horizontal_spacing;

    public static final int album_vertical_spacing = R.dimen.gallery_album_vertical_spacing;

    public static final int album_edge_spacing = R.dimen.gallery_album_edge_spacing;
}
