/*
 * Callback that receives an int position when a gallery changes.
 */
package com.pelvitra.android.controls;

public interface OnGalleryChangeListener {
    public void onGalleryChange(int position);
}
