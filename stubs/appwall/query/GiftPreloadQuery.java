// Stand-in for the maker's app-wall SDK (appwall.query.GiftPreloadQuery): the gift after the shown one (and the
// shown one itself if asked), whose posters are worth loading ahead.
package appwall.query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftPreloadQuery extends GiftQuery {
    private final GiftEntity current;
    private final boolean containsSelf;

    public GiftPreloadQuery(GiftEntity current, boolean containsSelf) {
        this.current = current;
        this.containsSelf = containsSelf;
    }

    @Override
    public Object query(List gifts) {
        List<GiftEntity> result = new ArrayList<>();
        int index = gifts.indexOf(current);
        if (containsSelf && index >= 0) {
            result.add(current);
        }
        if (index + 1 < gifts.size()) {
            result.add((GiftEntity) gifts.get(index + 1));
        }
        return result;
    }
}
