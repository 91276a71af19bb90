package option;

import java.util.ArrayList;
import java.util.List;

/**
 * A splicing (collage strip) type of the shop's splicing row: the strips for a number of photos
 * (the id, which also names the group "splicingCollage" + id).
 */
public class ChoiceItem {
    public enum ChoiceType {
        count
    }

    private final int id;

    public ChoiceItem(int id) {
        this.id = id;
    }

    /** One type for each photo count from 2 to 9. */
    public static List<ChoiceItem> getTypes() {
        List<ChoiceItem> types = new ArrayList<>();
        for (int count = 2; count <= 9; count++) {
            types.add(new ChoiceItem(count));
        }
        return types;
    }

    public int getId() {
        return id;
    }

    public ChoiceType getType() {
        return ChoiceType.count;
    }

    public String getLabel() {
        return String.valueOf(id);
    }
}
