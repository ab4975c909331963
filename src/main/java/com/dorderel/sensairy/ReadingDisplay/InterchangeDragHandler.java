package com.dorderel.sensairy.ReadingDisplay;

import android.view.DragEvent;
import android.view.View;

/**
 * Drag helpers of the interchange screens. While a tyre is dragged over an edge strip (the
 * toolbar edge of the reading screen or the bottom edge of a reading layout), the strip's
 * EdgeDragListener keeps telling its InterchangeCallback, which scrolls the layout toward that
 * edge.
 */
public class InterchangeDragHandler {

    /**
     * x and y are the drag position inside the edge strip; diff is how far y lies below the
     * strip's middle (negative above it).
     */
    public interface InterchangeCallback {
        void onAutoScrollRange(float x, float y, float diff);
    }

    /**
     * Accepts every drag so the strip keeps receiving its events, and reports each entry into and
     * move over the strip. Drops on the strip are not handled here, so the tyre goes back to where
     * it was.
     */
    public static class EdgeDragListener implements View.OnDragListener {

        private final InterchangeCallback callback;

        public EdgeDragListener(InterchangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onDrag(View view, DragEvent event) {
            int action = event.getAction();
            if (action == DragEvent.ACTION_DRAG_ENTERED || action == DragEvent.ACTION_DRAG_LOCATION) {
                float diff = event.getY() - view.getHeight() / 2f;
                callback.onAutoScrollRange(event.getX(), event.getY(), diff);
            } else if (action == DragEvent.ACTION_DROP) {
                return false;
            }
            return true;
        }
    }
}
