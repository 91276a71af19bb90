package option;

import java.util.ArrayList;
import java.util.List;

/**
 * A poster type of the shop's poster row: the hot posters, or the posters for a number of photos
 * (the id, which also names the group "posterCollage" + id).
 */
public class OptionItem {
    public enum OptionType {
        hot, count
    }

    private final int id;
    private final OptionType type;
    private final String label;

    public OptionItem(int id, OptionType type, String label) {
        this.id = id;
        this.type = type;
        this.label = label;
    }

    /** Hot first, then one type for each photo count from 1 to 9. */
    public static List<OptionItem> getTypes() {
        List<OptionItem> types = new ArrayList<>();
        types.add(new OptionItem(0, OptionType.hot, "Hot"));
        for (int count = 1; count <= 9; count++) {
            types.add(new OptionItem(count, OptionType.count, null));
        }
        return types;
    }

    public int getId() {
        return id;
    }

    public OptionType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /** The photo count, for the types that have no label of their own. */
    public String getFallbackLabel() {
        return String.valueOf(id);
    }
}
