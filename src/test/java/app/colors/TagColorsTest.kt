package app.colors

import android.app.Application
import android.graphics.Color
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Recipient chip colours as the mail composer picks them: a name from the e-mail's domain, then
 * that name's colour; an address without a domain, or an unknown name, is grey.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TagColorsTest {

    @Test
    fun sameDomainGetsSameColourWhateverTheCase() {
        val name = pickColorName("ann@Example.com", "7")
        assertEquals(name, pickColorName("bob@example.COM", "7"))
        assertNotEquals("grey", name)
        assertEquals(Color.parseColor(
            mapOf(
                "scarlet" to "#ef0000", "tangerine" to "#ce4c00", "raspberry" to "#e70074",
                "cerulean" to "#0081a1", "jade" to "#008850", "amber" to "#997000",
                "cobalt" to "#0044ff", "amethyst" to "#6600ff", "violet" to "#9c3ce8",
                "olive" to "#538400",
            ).getValue(name)
        ), colorFor(name))
    }

    @Test
    fun addressWithoutDomainAndUnknownNamesAreGrey() {
        assertEquals("grey", pickColorName("no-domain", "7"))
        assertEquals("grey", pickColorName(null, null))
        assertEquals(Color.GRAY, colorFor(pickColorName("x@", null)))
        assertEquals(Color.GRAY, colorFor("not-a-colour"))
    }
}
