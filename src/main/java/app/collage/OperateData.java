/*
 * Holds one operation entry: an int icon, an int name and a selected flag that can only be set,
 * though toString prints it.
 */
package app.collage;

public class OperateData {

    private int icon;
    private int name;
    private boolean selected;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setSelected(boolean isSelect) {
        this.selected = isSelect;
    }

    @Override
    public String toString() {
        return "OperateData{" +
                "icon=" + icon +
                ", name=" + name +
                ", isSelect=" + selected +
                '}';
    }
}
