/*
 * Hides and shows a FloatingActionMenu as an AppBarLayout collapses and expands, through the
 * Behavior that the DefaultBehavior annotation attaches. Each dependent change measures the app
 * bar inside the parent and compares its bottom edge with the bar's minimum height for overlapping
 * content. At or below that height the menu animates out and turns GONE when the animation ends;
 * above it, a hidden menu turns visible and animates in. The isAnimating flag keeps a second
 * out-animation from starting while one is fading.
 */
package android.support.design.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.support.v4.widget.ViewGroupUtils;

import com.github.clans.fab.FloatingActionMenu;
import com.welmenex.irib.R;

@CoordinatorLayout.DefaultBehavior(SupportFloatingActionsMenu.Behavior.class)
public final class SupportFloatingActionsMenu extends FloatingActionMenu {


    protected SupportFloatingActionsMenu() {
        super(null);
    }

    public static class Behavior extends CoordinatorLayout.Behavior {

        /**
         * Constant false, so a() returns false for every child.
         */
        private static final boolean enabled = false;

        /**
         * Created on first use and reused on every later change, so no new Rect is allocated each
         * time.
         */
        private Rect cachedRect;
        boolean isAnimating;

        @Override
        public final boolean a(View parent, View child) {
            return enabled && (child instanceof Snackbar.SnackbarLayout);
        }

        @Override
        public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

            final SupportFloatingActionsMenu menu = (SupportFloatingActionsMenu) child;
            if (dependency instanceof AppBarLayout) {
                // Show or hide the menu as the AppBarLayout collapses and expands
                AppBarLayout appBarLayout = (AppBarLayout) dependency;
                if (this.cachedRect == null) {
                    this.cachedRect = new Rect();
                }

                // First, let's get the rect of the dependency inside the parent
                final Rect rect = this.cachedRect;
                // Fills rect with the app bar's bounds in parent coordinates, so rect.bottom is
                // the bar's lower edge.
                ViewGroupUtils.getDescendantRect(parent, dependency, rect);

                // Example: a minimum height of 56 and a bottom of 40 gives 40 <= 56, the hide
                // branch; a bottom of 200 takes the show branch.
                if (rect.bottom <= appBarLayout.getMinimumHeightForVisibleOverlappingContent()) {
                    // The app bar has collapsed, so animate the menu out
                    if (!this.isAnimating && menu.getVisibility() == View.VISIBLE) {
                        final Animation anim = AnimationUtils.loadAnimation(menu.getContext(),
                                R.anim.design_fab_out);
                        anim.setInterpolator(android.support.design.widget.a_2.b);
                        anim.setDuration(200L);
                        anim.setAnimationListener(new android.support.design.widget.a_2.a_3() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                Behavior.this.isAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Behavior.this.isAnimating = false;
                                // GONE is set only after the fade, so the show branch, which needs
                                // a non-visible menu, cannot fire mid-animation.
                                menu.setVisibility(View.GONE);
                            }
                        });
                        menu.startAnimation(anim);
                    }
                } else {
                    // Otherwise if the menu is hidden, we'll animate it in
                    if (menu.getVisibility() != View.VISIBLE) {
                        menu.setVisibility(View.VISIBLE);

                        final Animation anim = AnimationUtils.loadAnimation(menu.getContext(), R.anim.design_fab_in);
                        anim.setDuration(200L);
                        anim.setInterpolator(android.support.design.widget.a_2.b);
                        menu.startAnimation(anim);
                    }
                }
            }
            // False tells CoordinatorLayout that the child's size and position were not changed.
            return false;
        }
    }
}
