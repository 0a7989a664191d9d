/*
 * Static colour helpers: alpha replacement, palette-based dominant colour, per-channel dark and
 * light checks, and lenient hex parsing. The palette and parsing helpers fall back to a
 * caller-given default when they fail.
 */
package app.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import util.AppConfig;

public abstract class ColorUtils {
   /**
    * Clamps alpha to 0..1 and replaces the top byte of color with alpha*255 truncated. For
    * example, 0xFF112233 with 0.5 gives (int)127.5 = 127 = 0x7F, so the result is 0x7F112233.
    */
   public static int withAlpha(int color, float alpha) {
      float clamped = alpha;
      if (alpha < 0.0F) {
         clamped = 0.0F;
      }

      alpha = clamped;
      if (clamped > 1.0F) {
         alpha = 1.0F;
      }

      return color & 16777215 | (int)(alpha * 255.0F) << 24;
   }

   public static int getDominantColor(Bitmap bitmap, int defaultColor) {
      try {
         Palette palette = Palette.from(bitmap).generate();
         Palette.Swatch swatch = palette.getVibrantSwatch();
         Palette.Swatch otherSwatch = palette.getMutedSwatch();
         // The muted swatch wins unless the vibrant one exists and has a strictly larger
         // population, so a tie goes to muted; if both are null, defaultColor is returned.
         if (swatch == null || otherSwatch != null && swatch.getPopulation() <= otherSwatch.getPopulation()) {
            swatch = otherSwatch;
         }

         if (swatch != null) {
            return swatch.getRgb();
         }
      } catch (Exception e) {
         AppConfig.logError("ColorUtils", e);
      }

      return defaultColor;
   }

   /**
    * All three channels must be at or below 77, so a colour with one bright channel is neither
    * dark nor, unless all reach 179, light.
    */
   public static boolean isDark(int color) {
      return Color.red(color) <= 77 && Color.green(color) <= 77 && Color.blue(color) <= 77;
   }

   public static boolean isLight(int color) {
      return Color.red(color) >= 179 && Color.green(color) >= 179 && Color.blue(color) >= 179;
   }

   public static int parseColor(String value, int defaultColor) {
      if (value != null) {
         String color = value;
         // Normalises the value to a leading '#': "ff0000" and "0xff0000" both become "#ff0000".
         // Text that Color.parseColor rejects is logged, and defaultColor is returned.
         if (!value.startsWith("#")) {
            if (!value.startsWith("0x") && !value.startsWith("0X")) {
               color = "#";
               color = color + value;
            } else {
               color = "#";
               color = color + value.substring(2);
            }
         }

         try {
            defaultColor = Color.parseColor(color);
         } catch (Exception e) {
            AppConfig.logError("ColorUtils", e);
         }
      }

      return defaultColor;
   }
}
