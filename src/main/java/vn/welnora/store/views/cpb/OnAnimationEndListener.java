/*
 * A package-private callback invoked when an animation finishes.
 */
package vn.welnora.store.views.cpb;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
