package base

/**
 * An item of the media and album grids (media, albums, the camera tile, samples).
 */
interface Collectible
