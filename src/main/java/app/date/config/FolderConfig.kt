package app.date.config

/**
 * The folder name the app keeps its private and recycle-bin folders under.
 */
class FolderConfig(var folderName: String? = null)
