package u8;

import android.os.Build;

import java.util.Locale;

/** The device maker's Android variant. */
public final class AndroidVersions {

    private AndroidVersions() {
    }

    /** True when brand, maker or build name names one of the given brands. */
    public static boolean isAnyBrand(String... brands) {
        String device = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.DISPLAY).toLowerCase(Locale.ROOT);
        for (String brand : brands) {
            if (device.contains(brand.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** True on makers' own Android variants (MIUI, EMUI, ColorOS...), which draw notifications their own way. */
    public static boolean isCustomRom() {
        return isAnyBrand("xiaomi", "redmi", "huawei", "honor", "oppo", "vivo", "meizu", "realme", "oneplus");
    }
}
