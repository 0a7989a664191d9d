// Stand-in for the maker's app-wall SDK (appwall.query.GiftFilter): checks which gifts are installed on the
// device now and returns those whose state changed.
package appwall.query;

import android.content.pm.PackageManager;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;

public class GiftFilter {

    public List<GiftEntity> filter(List gifts) {
        PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
        List<GiftEntity> changed = new ArrayList<>();
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            boolean installed;
            try {
                pm.getPackageInfo(gift.getPackageName(), 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed != gift.isInstalled()) {
                gift.setInstalled(installed);
                changed.add(gift);
            }
        }
        return changed;
    }
}
