/*
 * Stands in for libcpng.so, the PNG library the camera filter library (native-effects) links to.
 * The stand-in of native-effects decodes pictures through BitmapFactory, so this holds nothing.
 */
