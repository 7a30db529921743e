package com.ixtefen.sdk.android.login.ui

import android.view.View
import android.view.View.MeasureSpec
import com.ixtefen.example.ExampleGame
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SparseLayoutTest {
    private lateinit var layout: SparseLayout

    @Before
    fun setUp() {
        val game = ExampleGame().start()
        layout = SparseLayout(game) // 5 columns, 40px cells at mdpi, no row gap
    }

    private fun measure(width: Int, widthMode: Int) {
        layout.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    @Test
    fun cellsFillRowsAndEachRowIsCentred() {
        repeat(7) { layout.addEntry(android.R.drawable.star_on) {} }
        layout.getChildAt(6).visibility = View.GONE
        measure(300, MeasureSpec.EXACTLY)
        assertEquals(300, layout.measuredWidth)
        assertEquals(80, layout.measuredHeight) // two rows; the GONE child still takes a slot
        layout.layout(0, 0, 300, 80)
        // 100px left over makes 25px gaps; the first row spans the width
        assertEquals(listOf(0, 65, 130, 195, 260), (0..4).map { layout.getChildAt(it).left })
        // the second row's two cells are centred: (300 - 105) / 2
        assertEquals(97, layout.getChildAt(5).left)
        assertEquals(40, layout.getChildAt(5).top)
        assertEquals(40, layout.getChildAt(0).measuredWidth)
    }

    @Test
    fun atMostShrinksToTheNarrowerRow() {
        repeat(3) { layout.addEntry(android.R.drawable.star_on) {} }
        measure(300, MeasureSpec.AT_MOST)
        assertEquals(3 * 40 + 2 * 25, layout.measuredWidth)
        assertEquals(40, layout.measuredHeight)
        measure(0, MeasureSpec.UNSPECIFIED) // no width to share out: no gaps
        assertEquals(120, layout.measuredWidth)
    }
}
