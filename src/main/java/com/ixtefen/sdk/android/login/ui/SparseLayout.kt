/*
 * Arranges children as fixed-size cells in a grid of mColumnCount columns, with cell sizes chosen
 * by the current orientation. Sizes start as dp defaults in the field initializers and are
 * replaced by XML attributes in resolveCustomAttr. onMeasure forces every visible child to exactly
 * one cell and derives the grid's natural size, and onLayout spreads the cells across each row and
 * centres the row. addEntry builds padded ImageView cells, and onConfigurationChanged resizes all
 * children when the orientation flips, because getItemWidth and getItemHeight read the orientation
 * on every call.
 */
package com.ixtefen.sdk.android.login.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import com.ixtefen.sdk.android.MSDK
import kotlin.math.roundToInt

/**
 * Children have no size of their own: each one fills one cell, and a cell's position depends only
 * on the child's index.
 */
internal class SparseLayout : ViewGroup {
    /**
     * Defaults to 5 and is replaced by the column_count attribute when the layout is inflated from
     * XML; measuring and layout divide by it, so it must be at least 1.
     */
    private var mColumnCount = 5
    /**
     * Gap in pixels between rows. It stays 0 for the single-argument constructor, while XML
     * inflation falls back to 20dp.
     */
    private var mVerticalSpacing: Int = 0
    /**
     * Cell sizes are in pixels, converted from dp with the application's display metrics; the
     * portrait pair is used for every orientation other than landscape.
     */
    private var itemWidthPortrait: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            MSDK.application.resources.displayMetrics
        ).roundToInt()
    private var itemHeightPortrait: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            MSDK.application.resources.displayMetrics
        ).roundToInt()
    private var itemWidthLandscape: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            MSDK.application.resources.displayMetrics
        ).roundToInt()
    private var itemHeightLandscape: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            MSDK.application.resources.displayMetrics
        ).roundToInt()
    /**
     * Last orientation seen, so onConfigurationChanged resizes children only when the orientation
     * actually changes.
     */
    private var prevOrientation: Int = resources.configuration.orientation

    /**
     * Built in code, the view keeps the dp defaults from the field initializers and a row gap of
     * 0.
     */
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        resolveCustomAttr(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        resolveCustomAttr(attrs, defStyleAttr)
    }

    /**
     * Reads the SparseLayout styleable attributes, falling back to the same dp defaults as the
     * fields. The TypedArray is recycled in finally, so it is released even if a read throws.
     */
    private fun resolveCustomAttr(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SparseLayout, defStyleAttr, 0)
        try {
            mColumnCount = a.getInteger(R.styleable.SparseLayout_column_count, 5)
            mVerticalSpacing =
                a.getDimensionPixelSize(
                    R.styleable.SparseLayout_vertical_gap,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        MSDK.application.resources.displayMetrics
                    ).roundToInt()
                )
            itemWidthPortrait = a.getDimensionPixelSize(
                R.styleable.SparseLayout_item_width_portrait,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40f,
                    MSDK.application.resources.displayMetrics
                ).roundToInt()
            )
            itemHeightPortrait = a.getDimensionPixelSize(
                R.styleable.SparseLayout_item_height_portrait,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40f,
                    MSDK.application.resources.displayMetrics
                ).roundToInt()
            )
            itemWidthLandscape = a.getDimensionPixelSize(
                R.styleable.SparseLayout_item_width_landscape,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48f,
                    MSDK.application.resources.displayMetrics
                ).roundToInt()
            )
            itemHeightLandscape = a.getDimensionPixelSize(
                R.styleable.SparseLayout_item_height_landscape,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48f,
                    MSDK.application.resources.displayMetrics
                ).roundToInt()
            )
        } finally {
            a.recycle()
        }
    }

    /**
     * Every visible child is measured to exactly one cell. Horizontal spacing is the width left
     * after the cells, shared among the gaps between columns: with 300px of content width, 40px
     * cells and 5 columns, 100px remains and each of the 4 gaps is 25px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var myWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)

        var myHeight: Int = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val w = myWidth - paddingLeft - paddingRight
        val itemWidth = getItemWidth()
        val itemHeight = getItemHeight()
        val hGap = Math.max(0, w - (itemWidth * mColumnCount))
        val horizontalSpacing =
            if (mColumnCount > 1) hGap / (mColumnCount - 1) else 0

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                child.measure(
                    MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                )
            }
        }
        // Rows are counted from all children, GONE ones included, matching onLayout, where they
        // still take a slot. For example, 7 children in 5 columns give (7+4)/5 = 2 rows, and with
        // 40px cells and a 20px row gap the natural height is 100px plus padding.
        val rows = (count + mColumnCount - 1) / mColumnCount  // ceil
        val naturalHeight = paddingTop + paddingBottom + (if (rows > 0)
            itemHeight * rows + mVerticalSpacing * (rows - 1)
        else 0)
        // Natural width is the width of the widest row, so fewer children than columns give a
        // narrower row; for example, 3 children give 3 cells and 2 gaps, and none give no gap.
        val naturalWidth = run {
            val columns = Math.min(mColumnCount, count) // actual column count
            val eWidth = itemWidth * columns + horizontalSpacing * Math.max(0, columns - 1) // effective width
            (eWidth + paddingLeft) + paddingRight
        }

        // resolve actual dimensions; UNSPECIFIED takes the natural size
        when (widthMode) {
            // AT_MOST shrinks the view to its natural width but never grows it past the limit, and
            // EXACTLY keeps the parent's size.
            MeasureSpec.AT_MOST -> myWidth = Math.min(myWidth, naturalWidth)
            MeasureSpec.EXACTLY -> {}
            else -> myWidth = naturalWidth
        }
        when (heightMode) {
            MeasureSpec.AT_MOST -> myHeight = Math.min(myHeight, naturalHeight)
            MeasureSpec.EXACTLY -> {}
            else -> myHeight = naturalHeight
        }
        setMeasuredDimension(myWidth, myHeight)
    }

    /**
     * Spacing is recomputed from the final bounds rather than taken from onMeasure, so it matches
     * whatever width the parent granted.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val itemHeight = getItemHeight()
        val availableWidth = r - l - paddingLeft - paddingRight
        val columns = mColumnCount
        val count = childCount

        val itemWidth = getItemWidth()
        val hGap = Math.max(0, availableWidth - (itemWidth * columns))
        val horizontalSpacing =
            if (columns > 1) hGap / (columns - 1) else 0

        var verticalPos = paddingTop
        var horizontalPos = paddingLeft
        var horizontalSlotCounter = 0
        var createNewRow = true
        // Children are placed row by row in index order. A GONE child is not laid out but still
        // counts toward horizontalSlotCounter, which leaves its cell empty.
        for (i in 0 until count) {
            if (createNewRow) {
                // 'centerize' the childs in each row
                val cellsInBlock = Math.min(columns, count - i)
                val widthNeeded = itemWidth * cellsInBlock + horizontalSpacing * (cellsInBlock - 1)
                horizontalPos = paddingLeft + (availableWidth - widthNeeded) / 2
                createNewRow = false
            }
            horizontalSlotCounter++

            val child = getChildAt(i)
            if (child.visibility != GONE) {
                child.layout(
                    horizontalPos,
                    verticalPos,
                    horizontalPos + itemWidth,
                    verticalPos + itemHeight
                )
            }

            // After the last column, the next child starts a new row one cell height plus the row
            // gap lower; otherwise the position moves right by one cell plus the spacing.
            if (horizontalSlotCounter == columns) {
                horizontalSlotCounter = 0
                createNewRow = true
                verticalPos += itemHeight + mVerticalSpacing
            } else {
                horizontalPos += itemWidth + horizontalSpacing
            }
        }
    }

    /**
     * Children must carry MarginLayoutParams, and addView converts any other params through
     * generateLayoutParams(p); margins play no part in measuring or layout.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams =
        MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean =
        p is MarginLayoutParams

    /**
     * Inner padding of each image cell: 8dp in landscape and 6dp otherwise, rounded to pixels.
     */
    private fun itemPadding(): Int {
        return when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                MSDK.application.resources.displayMetrics
            )
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                MSDK.application.resources.displayMetrics
            )
        }.roundToInt()
    }

    /**
     * Adds an image cell sized for the current orientation, with the given drawable and click
     * listener, and returns it so the caller can adjust it further. Its plain LayoutParams are
     * turned into MarginLayoutParams on addView, because checkLayoutParams rejects them.
     */
    fun addEntry(id: Int, onClick: OnClickListener): ImageView {
        val padding = itemPadding()
        val image = ImageView(context)
        image.layoutParams = LayoutParams(getItemWidth(), getItemHeight())
        image.setPadding(padding, padding, padding, padding)
        image.setOnClickListener(onClick)
        image.setImageResource(id)
        addView(image)

        requestLayout()

        return image
    }

    /**
     * prevOrientation is updated only after resizeItem has applied the new cell size and padding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != prevOrientation) {
            resizeItem()
            prevOrientation = newConfig.orientation
        }
    }

    /**
     * Reads the live configuration on every call, so measuring, layout, addEntry and resizeItem
     * all use the size for the current orientation.
     */
    private fun getItemWidth() =
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> itemWidthLandscape
            else -> itemWidthPortrait
        }

    private fun getItemHeight() =
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> itemHeightLandscape
            else -> itemHeightPortrait
        }

    /**
     * Writes the current orientation's cell size and padding into each child and then requests a
     * new layout pass; a child without layout params is left unchanged.
     */
    private fun resizeItem() {
        if (childCount == 0) return
        val padding = itemPadding()
        val width = getItemWidth()
        val height = getItemHeight()
        val childCount = childCount
        for (childIndex in 0 until childCount) {
            getChildAt(childIndex).apply {
                val lp = layoutParams
                if (lp != null) {
                    lp.width = width
                    lp.height = height
                    layoutParams = lp
                    setPadding(padding, padding, padding, padding)
                }
            }
        }
        requestLayout()
    }
}
