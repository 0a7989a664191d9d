package app.tag;

/**
 * A fixed number of slots holding objects that belong together (a tag's views, a result and its count).
 */
public class TagViewHolder {
    private final Object[] values;

    public TagViewHolder(int size) {
        this.values = new Object[size];
    }

    public static TagViewHolder create(Object... values) {
        TagViewHolder holder = new TagViewHolder(values.length);
        System.arraycopy(values, 0, holder.values, 0, values.length);
        return holder;
    }

    public Object get(int index) {
        return values[index];
    }

    public void put(int index, Object value) {
        values[index] = value;
    }
}
