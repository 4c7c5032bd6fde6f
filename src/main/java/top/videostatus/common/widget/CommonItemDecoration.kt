/*
 * Computes item offsets so that spacing stays even across grid columns. Settings are looked up per
 * view type, and the column comes from the GridLayoutManager's span lookup.
 */
package top.videostatus.common.widget

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing by view type (key 0 when the type has no entry): horizontalSpace between columns,
 * verticalSpace between rows, and on the outer edges only when asked.
 */
class CommonItemDecoration(private val props: SparseArray<ItemDecorationProps>) : RecyclerView.ItemDecoration() {

    /**
     * Spacing in pixels. hasHorizontalEdge adds space at the left and right edges; hasVerticalEdge
     * adds it above the first row and below every row.
     */
    class ItemDecorationProps(
        val horizontalSpace: Int,
        val verticalSpace: Int,
        val hasVerticalEdge: Boolean,
        val hasHorizontalEdge: Boolean
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        /**
         * With no adapter the key is 0. With no entry for the type and none for 0, no offsets are
         * set.
         */
        val prop = props.get(parent.adapter?.getItemViewType(position) ?: 0) ?: props.get(0) ?: return
        val layoutManager = parent.layoutManager as? GridLayoutManager
        /**
         * Any other layout manager is treated as one column.
         */
        val spanCount = layoutManager?.spanCount ?: 1
        val column = layoutManager?.spanSizeLookup?.getSpanIndex(position, spanCount) ?: 0
        val h = prop.horizontalSpace
        if (prop.hasHorizontalEdge) {
            // Each column gives up a share of h so every cell keeps the same width. With 3 spans
            // and h 30, the left/right offsets are 30/10, 20/20 and 10/30, leaving 30 at both
            // edges and between columns.
            outRect.left = h - column * h / spanCount
            outRect.right = (column + 1) * h / spanCount
        } else {
            // Without edges, the same 3 spans and h 30 give 0/20, 10/10 and 20/0, so neighbours
            // still add up to 30.
            outRect.left = column * h / spanCount
            outRect.right = h - (column + 1) * h / spanCount
        }
        /**
         * The first row is taken as the first spanCount positions.
         */
        val firstRow = position < spanCount
        if (prop.hasVerticalEdge) {
            outRect.top = if (firstRow) prop.verticalSpace else 0
            outRect.bottom = prop.verticalSpace
        } else {
            // Without vertical edges the bottom offset is left untouched.
            outRect.top = if (firstRow) 0 else prop.verticalSpace
        }
    }
}
