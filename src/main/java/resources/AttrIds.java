package resources;

/**
 * Attribute resource ids used as integer constants: the home's gift colour and tab text colour. They were
 * 0x7F040270 and 0x7F040290, type 0x04, but aapt 1 gives attrs type 0x01, so they are named.
 */
public final class AttrIds {
  public static final int ATTR_ID_ONE = app.camera.R.attr.attr_toolbar_gift;
  public static final int ATTR_ID_TWO = app.camera.R.attr.attr_tab_text_select;
}
