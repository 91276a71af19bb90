package res.ids;

/**
 * Theme attributes of the album list's icons for albums without a cover, by album type.
 */
public final class AlbumTypeIcons {

    public static final int TYPE_3 = res.R.attr.galleryAlbumIconFavorite;

    public static final int TYPE_4 = res.R.attr.galleryAlbumIconRecycleBin;

    public static final int TYPE_5 = res.R.attr.galleryAlbumIconPrivate;

    public static final int TYPE_8 = res.R.attr.galleryAlbumIconCamera;

    public static final int TYPE_18 = res.R.attr.galleryAlbumIconOther;
}
