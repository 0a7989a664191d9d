/*
 * Shows a placeholder in place of a RecyclerView when its list is empty, and shows a delayed
 * loading spinner found in the same parent. The placeholder comes from a ViewStub inflated on the
 * first showEmpty call. Text, image, button and extra-line settings made before that are stored in
 * fields and applied during inflation, while later text, image and theme changes go straight to
 * the inflated views. The content block stays invisible until onViewSizeChanged has computed a top
 * margin for it. showEmpty and hide both post to the RecyclerView, so their visibility swaps run
 * on the UI thread in call order.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.configuration.ConfigurationLinearLayout;

import skin.SkinTheme;
import app.theme.ThemeManager;

import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import w8.OnViewSizeChangeListener;

public class EmptyViewModel implements OnViewSizeChangeListener {
  private RecyclerView recyclerView;
  private ViewStub viewStub;
  private boolean showButton;
  private View.OnClickListener buttonClickListener;
  private String buttonText;
  private String text;
  private boolean showExtra;
  private View emptyView;
  private ProgressBar progressBar;
  private int imageRes;
  private SkinTheme theme;
  private ConfigurationLinearLayout linearLayout;
  private int topOffset;

  /**
   * The progress bar is looked up in the RecyclerView's parent, so it stays null when there is no
   * parent or no view with that id; setLoading then does nothing. Its indeterminate drawable is
   * tinted white.
   */
  public EmptyViewModel(RecyclerView recyclerView, ViewStub viewStub) {
    this.recyclerView = recyclerView;
    this.viewStub = viewStub;
    View parent = (View) recyclerView.getParent();
    if (parent != null) {
      progressBar = (ProgressBar) parent.findViewById(R.id.loading_progress_bar);
      if (progressBar != null) {
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
          DrawableCompat.setTintMode(indeterminateDrawable, PorterDuff.Mode.SRC_ATOP);
          DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(Color.WHITE));
        }
      }
    }
  }

  /**
   * Called for size changes of the content block, which showEmpty registers. Zero sizes are
   * ignored, and the work is posted so both heights are read after layout.
   */
  @Override
  public void onViewSizeChanged(View view, int w, int h) {
    if (AppConfig.DEBUG) {
      Log.i("RecyclerEmptyModel", "onViewSizeChanged width:" + w + " height:" + h);
    }
    if (w > 0 && h > 0) {
      view.post(
          () -> {
            if (linearLayout != null && linearLayout.getParent() != null) {
              int parentHeight = ((View) linearLayout.getParent()).getHeight();
              int contentHeight = linearLayout.getHeight();
              int reservedHeight =
                  DensityUtil.dp2px(linearLayout.getContext(), 80.0F) + topOffset;
              // Centres the block in the space left after reserving 80dp plus topOffset. Example:
              // a 1000px parent at density 2 reserves 160px with topOffset 0; a 300px block then
              // gets (1000-160-300)/2 = 270px. A block taller than the space gets 0.
              int topMargin = Math.max(0, (parentHeight - reservedHeight - contentHeight) / 2);
              if (parentHeight > 0 && reservedHeight > 0) {
                ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                layoutParams.topMargin = topMargin;
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                  ((FrameLayout.LayoutParams) layoutParams).gravity =
                      Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                }
                linearLayout.setLayoutParams(layoutParams);
                // This is the only place the block leaves the INVISIBLE state set at inflation, so
                // it never appears at an unadjusted spot.
                linearLayout.setVisibility(View.VISIBLE);
              }
            }
          });
    }
  }

  /**
   * Does nothing before the first showEmpty, because there is no placeholder yet and the
   * RecyclerView was never hidden.
   */
  public void hide() {
    if (emptyView != null) {
      recyclerView.post(
          new Runnable() {
            @Override
            public void run() {
              emptyView.setVisibility(View.GONE);
              recyclerView.setVisibility(View.VISIBLE);
            }
          });
    }
  }

  /**
   * The theme is kept so that showEmpty can style a placeholder inflated later; before inflation
   * only the field changes. The callback styles the button and the image by tag, with colours
   * chosen by isCustomizable, and returns true for those two tags and false for any other.
   */
  public void applyTheme(SkinTheme theme) {
    this.theme = theme;
    if (emptyView != null) {
      ThemeManager.getInstance()
          .applyTheme(
              emptyView,
              theme,
              (skin, tag, view) -> {
                if ("emptyButton".equals(tag)) {
                  TextView tv = (TextView) view;
                  tv.setTextColor(skin.getTextColor());
                  TextViewCompat.setCompoundDrawableTintList(
                      tv, ColorStateList.valueOf(skin.getTextColor()));
                  ViewUtil.setBackground(
                      view,
                      DrawableUtil.createStrokeDrawable(
                          DensityUtil.dp2px(view.getContext(), 100.0F),
                          DensityUtil.dp2px(view.getContext(), 1.0F),
                          skin.isCustomizable() ? 436207616 : 872415231,
                          skin.getKey()));
                  return true;
                } else if ("empty_image".equals(tag)) {
                  ImageViewCompat.setImageTintList(
                      (ImageView) view,
                      ColorStateList.valueOf(skin.isCustomizable() ? 855638016 : -2130706433));
                  return true;
                }
                return false;
              });
    }
  }

  public void setButtonClickListener(View.OnClickListener buttonClickListener) {
    this.buttonClickListener = buttonClickListener;
  }

  public void setButtonText(String buttonText) {
    this.buttonText = buttonText;
  }

  /**
   * Before inflation the resource is only stored. A value of 0 clears the image on an inflated
   * view and is skipped at inflation time.
   */
  public void setEmptyImage(int imageRes) {
    this.imageRes = imageRes;
    if (emptyView != null) {
      ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_image);
      if (imageRes != 0) {
        imageView.setImageResource(imageRes);
      } else {
        imageView.setImageDrawable(null);
      }
    }
  }

  public void setEmptyText(String text) {
    this.text = text;
    if (emptyView != null) {
      ((TextView) emptyView.findViewById(R.id.empty_text)).setText(text);
    }
  }

  public void setEmpty(boolean empty) {
    if (empty) {
      showEmpty();
    } else {
      hide();
    }
  }

  private final Runnable showProgressTask =
      new Runnable() {
        @Override
        public void run() {
          if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
          }
        }
      };

  /**
   * A show is delayed by 1000ms, and any pending show is cancelled first, so repeated true calls
   * restart the delay and a load that ends within a second never shows the bar. Passing false
   * hides the bar and drops the reference, so every later call is a no-op for this model.
   */
  public void setLoading(boolean loading) {
    if (progressBar != null) {
      progressBar.removeCallbacks(showProgressTask);
      if (loading) {
        progressBar.postDelayed(showProgressTask, 1000);
      } else {
        progressBar.setVisibility(View.GONE);
        progressBar = null;
      }
    }
  }

  /**
   * Read only while inflating in showEmpty, so changing it afterwards has no effect; the same
   * holds for setShowExtra, setButtonText and setButtonClickListener.
   */
  public void setShowButton(boolean showButton) {
    this.showButton = showButton;
  }

  public void setShowExtra(boolean showExtra) {
    this.showExtra = showExtra;
  }

  /**
   * Inflates at most once, guarded by emptyView, because a ViewStub can only be inflated once;
   * later calls only re-post the visibility swap. Styling uses the theme last passed to
   * applyTheme, or ThemeManager's current theme if none was passed.
   */
  public void showEmpty() {
    if (emptyView == null) {
      emptyView = viewStub.inflate();
      linearLayout = emptyView.findViewById(R.id.empty_linear_layout);
      linearLayout.setVisibility(View.INVISIBLE);
      linearLayout.setOnViewSizeChangeListener(this);
      TextView emptyBtn = emptyView.findViewById(R.id.empty_button);
      if (showButton) {
        if (buttonText != null) {
          emptyBtn.setText(buttonText);
        }
        emptyBtn.setVisibility(View.VISIBLE);
        if (buttonClickListener != null) {
          emptyBtn.setOnClickListener(buttonClickListener);
        }
      } else {
        emptyBtn.setVisibility(View.GONE);
      }

      emptyView.findViewById(R.id.empty_text_extra).setVisibility(showExtra ? View.VISIBLE : View.GONE);
      if (text != null) {
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(text);
      }

      if (imageRes != 0) {
        ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(imageRes);
      }

      if (theme == null) {
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
      } else {
        applyTheme(theme);
      }
    }
    recyclerView.post(
        new Runnable() {
          @Override
          public void run() {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
          }
        });
  }
}
