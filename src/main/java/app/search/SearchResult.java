package app.search;

/**
 * One background image of the Background table: id, name, icon, full-size image (highRes), its
 * group, its type and, once downloaded, its local file.
 */
public class SearchResult {
    private final int id;
    private final String name;
    private final String icon;
    private final String highRes;
    private final String groupName;
    private final String type;
    private final String localPath;

    public SearchResult(int id, String name, String icon, String highRes, String groupName, String type, String localPath) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.highRes = highRes;
        this.groupName = groupName;
        this.type = type;
        this.localPath = localPath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getHighRes() {
        return highRes;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getType() {
        return type;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * The image to show: the downloaded file when there is one, else the full-size image.
     */
    public String getPath() {
        return localPath != null ? localPath : highRes;
    }
}
