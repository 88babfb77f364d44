package jp.Obmetra.PanecalST

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TapeTest : TapeTestBase() {
    @Test
    fun keysAndEqualsCommitAResultLine() {
        press("1", "+", "2", "=")
        assertEquals("1+2\n=3\n", tape)
    }
}
