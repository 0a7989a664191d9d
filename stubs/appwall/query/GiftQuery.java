// Stand-in for the maker's app-wall SDK (appwall.query.GiftQuery): picks gifts out of the list.
package appwall.query;

import java.util.List;

public abstract class GiftQuery {
    public abstract Object query(List gifts);
}
