// Stand-in for the maker's app-wall SDK (appwall.gift.GiftStore): the loaded gift list.
package appwall.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftStore {
    private final List<GiftEntity> gifts = new ArrayList<>();

    public List<GiftEntity> getGifts() {
        return gifts;
    }

    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    /** Gifts not installed yet. */
    public int getCount() {
        int count = 0;
        for (GiftEntity gift : gifts) {
            if (!gift.isInstalled()) {
                count++;
            }
        }
        return count;
    }

    /** Forgets the install flags of a fresh list; they are checked again on the device. */
    public void clearFlags() {
        for (GiftEntity gift : gifts) {
            gift.setInstalled(false);
        }
    }

    public void merge(GiftStore other) {
        gifts.clear();
        gifts.addAll(other.gifts);
    }

    public void clear() {
        gifts.clear();
    }

    public boolean updateInstallState(String packageName, boolean installed) {
        boolean changed = false;
        for (GiftEntity gift : gifts) {
            if (gift.getPackageName().equals(packageName) && gift.isInstalled() != installed) {
                gift.setInstalled(installed);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public String toString() {
        return "GiftStore{" + gifts.size() + " gifts}";
    }
}
