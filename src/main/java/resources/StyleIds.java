package resources;

/**
 * Style resource ids used as integer constants.
 */
public final class StyleIds {
  // The home's tab titles (albums, photos): their numbers fall among this build's style ids, so
  // they name the strings.
  public static final int STYLE_ID_ONE = res.R.string.albums;
  public static final int STYLE_ID_TWO = res.R.string.gallery_album_photos;
}
